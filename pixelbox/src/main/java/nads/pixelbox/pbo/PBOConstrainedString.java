package nads.pixelbox.pbo;

/**
 * length-constrained String Attribute.
 */
public class PBOConstrainedString extends PBOAttribute {
	/**
	 * max length of strings stored in this attribute.
	 */
	protected int maxLen = 0;

	/**
	 * Creates an PBOConstrainedString instance.
	 * 
	 * @param name   name of the String Attribute.
	 * @param maxLen max length of the String stored in this attribute.
	 */
	public PBOConstrainedString(String name, int maxLen) {
		super(name);
		// maxLen is not validated, so a value of zero or a negative value is stored unchanged.
		this.maxLen = maxLen;
	}

	/**
	 * returns the maximum length of strings to be stored in this attribute.
	 * 
	 * @return the maximum length of strings to be stored in this attribute.
	 */
	public int getMaxLength() {
		return maxLen;
	}
}
