package nads.pixelbox.pbo;

/**
 * Integer Attribute.
 */
public class PBOInteger extends PBOAttribute {
	/**
	 * Creates an PBOInteger instance.
	 * 
	 * @param name Name of the Integer Attribute to be defined.
	 */
	public PBOInteger(String name) {
		// Holds only the name; no extra schema data.
		super(name);
	}
}
