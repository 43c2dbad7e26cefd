package nads.pixelbox.pbo;

/**
 * Float Attribute.
 */
public class PBOFloat extends PBOAttribute {
	/**
	 * Creates an PBOFloat instance.
	 * 
	 * @param name Name of the Float Attribute to be defined.
	 */
	public PBOFloat(String name) {
		// Holds only the name; no extra schema data.
		super(name);
	}
}
