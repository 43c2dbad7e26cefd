package nads.pixelbox;

import nads.pixelbox.pbo.PBOAttribute;
import nads.pixelbox.pbo.PBOInteger;

public class CustomerObjectBeanInfo extends BaseDataObjectBeanInfo
{
  /** the constants for this class */
  private final static String className = "CustomerObject";

  /**
   * Sized by CustomerObject.MAX_FIELDS with null entries, so with zero fields it is empty.
   */
  private final static String[] propNames = new String[CustomerObject.MAX_FIELDS];

  /** Additional information on the mapping to the PBO model.<br>
   *
   * The following info is corresponding to the additionally listed attributes
   * in <tt>propnames</tt>:<br> 
   * <ul>
   * <li>attr 0: id
   * </ul>
   *
   * All other attributes are taken from the superclass PixelObjectBeanInfo.
   */
  private final static PBOAttribute[] myLocalPropPBOInfos = {
    // attr. 0
    new PBOInteger("id")};

  public CustomerObjectBeanInfo() {
    super(className, propNames, myLocalPropPBOInfos);
  }

  /**
   * Lets subclasses pass their own class name, property names and PBO attributes.
   */
  protected CustomerObjectBeanInfo(String newClass,
                                   String[] newNames,
                                   PBOAttribute[] attrs) {
    super(newClass, newNames, attrs);
  }
}
