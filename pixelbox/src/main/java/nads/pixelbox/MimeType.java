/*
 * Holds a MIME type as non-null major and minor strings plus an optional attributes string. The
 * single-string constructor splits text such as "image/jpeg" at the slash and never sets
 * attributes; only the three-argument constructor does. equals and hashCode take attributes into
 * account, while toString, matches and isCollection use only major and minor, so two instances
 * that print the same text can still be unequal.
 */
package nads.pixelbox;

import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * a MIME type made of a major and a minor part with optional attributes
 */
public final class MimeType implements Serializable {

  /**
   * Text forms for the single-string constructor; IMAGE and COMMON contain the ANY wildcard that
   * matches and isAmbiguous test for.
   */
  public static final String TEXT            ="text/basic";
  public static final String COLLECTION      ="application/xpbcollection";
  public static final String USER            ="application/xpbuser";
  public static final String UPDATE          ="application/xpbupdate";
  public static final String GROUP           ="application/xpbgroup";
  public static final String LICENSE         ="application/xpblicense";
  public static final String JPEG            ="image/jpeg";
  public static final String GIF             ="image/gif";
  public static final String TIFF            ="image/tiff";
  public static final String EPS             ="image/eps";
  public static final String MSWORD          ="application/msword";
  public static final String MSEXCEL         ="application/msexcel";
  public static final String MSPOWERPOINT    ="application/mspowerpoint";
  public static final String ZIP             ="application/zip";
  public static final String GZIP            ="application/x-gzip";
  public static final String PDF             ="image/pdf";
  public static final String IMAGE           ="image/*";
  public static final String CWARDJPEG       ="image/cwardjpeg";
  public static final String JETPIX          ="image/jetpix";
  public static final String OCTETSTREAM     ="application/octet-stream";
  public static final String RTF             ="text/rtf";
  public static final String COMMON          ="*/*";
  public static final String ANY             ="*";

  private String major;
  private String minor;
  /**
   * Null unless the three-argument constructor supplied it; IllustratorObjectBeanInfo reads it
   * back through getAttributes as a whole type string.
   */
  private String attributes = null;

  public MimeType(String newMajor, String newMinor) {
    // Major and minor are kept non-null because equals, matches and isAmbiguous call methods on
    // them without null checks.
    if(newMajor == null) {
      throw new IllegalArgumentException("major is null");
    }
    if(newMinor == null) {
      throw new IllegalArgumentException("minor is null");
    }
    major = newMajor;
    minor = newMinor;
  }
  public MimeType(String newMajor, String newMinor, String aAttributes) {
    if(newMajor == null) {
      throw new IllegalArgumentException("major is null");
    }
    if(newMinor == null) {
      throw new IllegalArgumentException("minor is null");
    }
    major = newMajor;
    minor = newMinor;
    attributes = aAttributes;
  }
  public MimeType(String newType) {
    if(newType == null) throw new IllegalArgumentException("illegal mimetype: "+newType);
    // StringTokenizer skips empty tokens, so "image//jpeg" is accepted as image/jpeg, while
    // "/jpeg" and "image" throw; "image/jpeg;q=1" keeps ";q=1" inside the minor part.
    StringTokenizer tokenizer = new StringTokenizer(newType,"/");
    if(tokenizer.hasMoreElements()) {
      major = (String) tokenizer.nextElement();
      if(tokenizer.hasMoreElements()) {
        minor = (String) tokenizer.nextElement();
        // A third token, as in "a/b/c", is rejected.
        if(tokenizer.hasMoreElements()) {
          throw new IllegalArgumentException("illegal mimetype: "+newType);
        }
      } else {
        throw new IllegalArgumentException("illegal mimetype: "+newType);
      }
    } else {
      throw new IllegalArgumentException("illegal mimetype: "+newType);
    }
  }
  public String toString() {
    return (new StringBuffer()).append(major).append("/").append(minor).toString();
  }

  /**
     Two instances that hold the same MIME type are equal.
     @return true if the MIME types of the two instances are equal.
  */
  public boolean equals(Object aOther) {
    boolean res = false;
    if ( (aOther!=null) && (aOther instanceof MimeType) ) {
      // Two instances that hold the same MIME type are equal.
      MimeType other = (MimeType)aOther;
      // Attributes must also match, and null equals only null, so MimeType("image","jpeg","x")
      // differs from MimeType("image/jpeg").
      if ( major.equals(other.major) && minor.equals(other.minor) ) {

        if( attributes==null ) {
          res = (other.attributes==null);
        } else {
          res = attributes.equals(other.attributes);
        }
      }
    }
    return res;
  }

  public int hashCode() {
    // Includes attributes to stay consistent with equals; StringBuffer appends a null attributes
    // value as the text "null", giving "image/jpeg;null".
    return (new StringBuffer()).append(major).append("/").append(minor).append(";").append(attributes).toString().hashCode();
  }

  public boolean matches(MimeType other) {
    return    (major.equals(MimeType.ANY) || major.equals(other.major))
           && (minor.equals(MimeType.ANY) || minor.equals(other.minor));
  }

  /**
     @return false if the instance uniquely identifies a MIME type.
  */
  public boolean isAmbiguous() {
    return major.equals(MimeType.ANY) || minor.equals(MimeType.ANY);
  }
  public String getMajor() {
    return major;
  }
  public String getMinor() {
    return minor;
  }
  public String getAttributes() {
    return attributes;
  }
  public boolean isCollection() {
    // Ignores attributes, so any instance with major application and minor xpbcollection counts.
    return "application".equals(major)&&"xpbcollection".equals(minor);
  }
}
