package nads.pixelbox.pbo;

/**
 * base class for PBO attribute structures (aka PBO attribute schemas).
 * A {@link PBOAttribute} encapsulates information about an attribute.
 */
public abstract class PBOAttribute {
    /** attribute name */
    protected String name;

    /** constructor for {@link PBOAttribute}.
     * note that {@link PBOAttribute} is an abstract class that may only
     * be instantiated by subclasses of itself.
     * 
     * @param name the name of the attribute to be defined.
     */
    public PBOAttribute(String name) {
        // The name is stored exactly as given. It is not checked, so null or duplicate names are
        // kept.
        this.name = name;
    }

    /** get the name of the attribute.
     * 
     * @return the name of the attribute.
     */
    public String getName() {
        return name;
    }
}
