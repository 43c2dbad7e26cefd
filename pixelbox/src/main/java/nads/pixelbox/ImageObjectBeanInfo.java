/*
 * Describes the stored properties of an image object. propNames lists the property names, and
 * myLocalPropPBOInfos gives one attribute per name in the same order, preceded by an integer id
 * attribute that has no entry in propNames. The class name and both arrays go to the
 * CustomerObjectBeanInfo constructor. Subclasses such as JpegObjectBeanInfo and
 * IllustratorObjectBeanInfo use the protected constructor to pass their own name and arrays
 * instead of these.
 */
package nads.pixelbox;

import nads.pixelbox.pbo.PBOAttribute;
import nads.pixelbox.pbo.PBOBoolean;
import nads.pixelbox.pbo.PBOConstrainedString;
import nads.pixelbox.pbo.PBOInteger;
import nads.pixelbox.pbo.PBOTimestamp;

/**
the XPB representation of an image object.
*/
public class ImageObjectBeanInfo extends CustomerObjectBeanInfo {

  /**
   * Only the public constructor passes this name upward; the protected one passes the caller's
   * name instead.
   */
  private static final String  className = "ImageObject";

  /* PROPERTIES supported here */
  public static final String[] propNames = {
    "filesizeuncompressed",
    "mode",
    "xsize",
    "ysize",

    "captionwriter",
    "specialinstructions",
    "byline",
    "bylinetitle",
    "credit",
    "source",
    "objectname",
    "city",
    "provincestate",
    "countryname",
    "originaltransmissionreference",
    "category",
    "keywords",
    "supplementalcategory",

    "imageprocess",
    "comment",
    "application",
    "imagecolors",
    "portrait",
    "creationdate",
    "creationstrdate",
    "unit",
    "xresolution",
    "yresolution",

    "hasiccprofile"
  };

  /**
   * These attribute objects are kept in fields so other code can reach the same instances that are
   * placed in myLocalPropPBOInfos. The public ones are visible outside nads.pixelbox, the others
   * only inside the package.
   */
  public final static PBOConstrainedString PBOA_byline           = new PBOConstrainedString("byline", 32);
  public final static PBOConstrainedString PBOA_bylinetitle      = new PBOConstrainedString("bylinetitle", 32);
  public final static PBOConstrainedString PBOA_captionwriter    = new PBOConstrainedString("captionwriter", 32);
  static         final PBOConstrainedString PBOA_comment         = new PBOConstrainedString("comment", 32);
  public final static PBOConstrainedString PBOA_credit           = new PBOConstrainedString("credit", 32);
  public final static PBOConstrainedString PBOA_source           = new PBOConstrainedString("source", 32);
  static         final PBOConstrainedString PBOA_countryname      = new PBOConstrainedString("countryname", 64);
  static         final PBOConstrainedString PBOA_category         = new PBOConstrainedString("category", 3);
  public final static PBOConstrainedString PBOA_keywords         = new PBOConstrainedString("keywords", 256);
  static         final PBOConstrainedString PBOA_specialinstructions = new PBOConstrainedString("specialinstructions", 256);
  static         final PBOConstrainedString PBOA_supplementalcategory = new PBOConstrainedString("supplementalcategory", 128);


  /*
      create PBO from those definitions
  */
  private final static PBOAttribute[] myLocalPropPBOInfos = {

    new PBOInteger("id"),
    new PBOInteger("filesizeuncompressed"),
    new PBOConstrainedString("mode",32),
    new PBOInteger("xsize"),
    new PBOInteger("ysize"),

    PBOA_captionwriter,
    PBOA_specialinstructions,
    PBOA_byline,
    PBOA_bylinetitle,
    PBOA_credit,
    PBOA_source,
    new PBOConstrainedString("objectname", 64),
    new PBOConstrainedString("city", 32),
    new PBOConstrainedString("provincestate", 32),
    PBOA_countryname,
    new PBOConstrainedString("originaltransmissionreference", 32),
    PBOA_category,
    PBOA_keywords,
    PBOA_supplementalcategory,

    new PBOConstrainedString("imageprocess",32),
    PBOA_comment,
    new PBOConstrainedString("application",32),
    new PBOInteger("imagecolors"),
    new PBOBoolean("portrait"),
    new PBOTimestamp("creationdate"),
    new PBOConstrainedString("creationstrdate", 19),
    new PBOInteger("unit"),
    new PBOInteger("xresolution"),
    new PBOInteger("yresolution"),

    new PBOBoolean("hasiccprofile")
  };

  /**
   * Registers exactly the image properties under the name ImageObject.
   */
  public ImageObjectBeanInfo() {
    super(className,propNames,myLocalPropPBOInfos);
  }

  /**
   * Lets a subclass pass its own class name, property names and attribute array straight to the
   * superclass in place of the image ones; each subclass array shown here begins with its own id
   * attribute.
   */
  protected ImageObjectBeanInfo(String newClass, String[] newNames, PBOAttribute[] attrs) {
    super(newClass,newNames,attrs);
  }
}
