/*
 * Declares the JPEG object's version property and recognizes JPEG data from the leading bytes
 * given to canHandleFileType. Bytes 0xFF 0xD8 always yield JpegObject.MIME_TYPE, while 0x1C
 * followed by 0x00, 0x01 or 0x02 does so only while the static flag set by setPhraseaEnabled is
 * true.
 */
package nads.pixelbox;

import java.io.File;

import nads.pixelbox.pbo.PBOAttribute;
import nads.pixelbox.pbo.PBOConstrainedString;
import nads.pixelbox.pbo.PBOInteger;

/**
 * the XPB representation of a Jpeg object.
 *
 */
public class JpegObjectBeanInfo extends ImageObjectBeanInfo  implements TypeDetecting{

  private static final String  className   = "JpegObject";
  public  static final String[] propNames  = { "version" };

  /*
      create PBO from those definitions.
  */
  private final static PBOAttribute[] propPBOInfos = {
    new PBOInteger("id"),
    new PBOConstrainedString("version",16)
  };

  /**
   * Shared by all instances and false until setPhraseaEnabled is called.
   */
  private static boolean phraseaEnabled=false;

  public JpegObjectBeanInfo() {
    super(className,propNames,propPBOInfos);
  }
  protected JpegObjectBeanInfo(String newClass, String[] newNames, PBOAttribute[] attrs) {
    super(newClass,newNames,attrs);
  }

  public    String          getPreferedFileExtension(MimeType internalMimeType) {
    return ".jpg";
  }
  public    MimeType        getPreferedExternalMimeType(MimeType internalMimeType) {
    return new MimeType(MimeType.JPEG);
  }
  public    String          getTypeDescription() {
    return "JPEG/JFIF image";
  }
  public int[]            getSupportedRawDataTypes() {
    return new int[] { 0, 1, 2 } ;
  }
  public int getTypeDetectingPriority() { return 40; }

   public MimeType canHandleFileType(byte[] magic16, File file, String importFileName) {
    MimeType          retValue = null            ;

    // The casts are needed because Java bytes are signed and 0xFF compares as -1, so input
    // starting FF D8 FF E0 matches. The length check avoids an index error on short input.
    if(    magic16.length > 1
       && magic16[0] == (byte)0xff
       && magic16[1] == (byte)0xD8  ) {
       retValue = JpegObject.MIME_TYPE;
    }
    // Reached only when the first test failed; input starting 1C 02 yields null unless the flag is
    // on.
    if(    phraseaEnabled && retValue == null
       && magic16.length > 1
       && (
            (magic16[0] == 0x1c && magic16[1] == 0x00 )
         || (magic16[0] == 0x1c && magic16[1] == 0x01 )
         || (magic16[0] == 0x1c && magic16[1] == 0x02 )
       )
    ) {
       retValue = JpegObject.MIME_TYPE;
    }
    return retValue;
  }
  public static void setPhraseaEnabled(boolean b) {
    phraseaEnabled=b;
  }
}
