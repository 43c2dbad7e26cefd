package nads.pixelbox.pbo;

/**
 * Boolean Attribute.
 */
public class PBOBoolean extends PBOAttribute {
    /** Creates an PBOBoolean instance.
     *
     * @param name Name of the Boolean Attribute to be defined.
     */
    public PBOBoolean(String name) {
        // Holds only the name; no extra schema data.
        super(name);
    }
}
