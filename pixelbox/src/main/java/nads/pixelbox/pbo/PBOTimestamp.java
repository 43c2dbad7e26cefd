package nads.pixelbox.pbo;

/**
 * Timestamp Attribute.
 */
public class PBOTimestamp extends PBOAttribute {
	/**
	 * Creates an PBOTimestamp instance.
	 * 
	 * @param name Name of the Timestamp Attribute to be defined.
	 */
	public PBOTimestamp(String name) {
		// Holds only the name; no extra schema data.
		super(name);
	}
}
