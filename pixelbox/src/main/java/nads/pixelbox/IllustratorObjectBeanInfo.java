package nads.pixelbox;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import nads.pixelbox.io.StreamUtil;
import nads.pixelbox.log.SLog;
import nads.pixelbox.pbo.PBOAttribute;
import nads.pixelbox.pbo.PBOConstrainedString;
import nads.pixelbox.pbo.PBOInteger;

/**
the XPB representation of a Illustrator object. The Illustrator version is saved in aicreator.
*/
public final class IllustratorObjectBeanInfo extends ImageObjectBeanInfo implements TypeDetecting {

  private static final int    MAX_LINES         = 20;

  public static final String PS_CREATOR        = "%%Creator:";  // Adobe Illustrator(TM) 5.0
  public static final String PS_BEGINBINARY    = "%%BeginBinary";
  public static final String PS_BEGINDATA      = "%%BeginData";
  public static final String PS_BEGINPHOTOSHOP = "%BeginPhotoshop";
  public static final String PS_ENDCOMMENTS    = "%%EndComments";

  public static final String PDF_CREATOR = "/Creator";  // "/Creator (Adobe Illustrator(TM) 5.0)"


  private static final String ILLUSTRATOR = "Illustrator";
  private static final String  className  = "IllustratorObject";
  public static final String[] propNames  = {
    "aicreator",
    "aifiletype"
  };

  /*
      create PBO from those definitions.
  */
  private final static PBOAttribute[] myLocalPropPBOInfos = {
    new PBOInteger("id"),
    new PBOConstrainedString("aicreator",32),
    new PBOConstrainedString("aifiletype",4)
  };

  public IllustratorObjectBeanInfo() {
    super(className,propNames,myLocalPropPBOInfos);
  }



  public  String          getPreferedFileExtension(MimeType internalMimeType) {
    // The extension is the same for the EPS and the PDF form.
    return ".ai";
  }
  public  MimeType        getPreferedExternalMimeType(MimeType internalMimeType) {
    // The attribute set by IllustratorObject.getMimeType carries the external type. Without it,
    // the generic illustrator type is returned.
    if(internalMimeType.getAttributes()!=null && !"".equals(internalMimeType.getAttributes())) {
      return new MimeType(internalMimeType.getAttributes());
    } else {
      return new MimeType("application", "x-illustrator");
    }
  }
  public int[]            getSupportedRawDataTypes() {
    return new int[] { 0, 1, 2 } ;
  }

  /**
   * returns the mime type the type detecting mechanism can handle, null if it
   * cannot handle the passed arguments.
   */
  public   MimeType canHandleFileType(byte[] magic16, File file, String importFileName) {
    return internalCanHandleFileType(magic16,file);
  }

  /**
     how important this detecting provider is among all the providers of a single
     mime type.
  */
  public    int getTypeDetectingPriority() { return 50; }

  static    MimeType internalCanHandleFileType(byte[] magic16, File content) {
    MimeType          retValue = null            ;

    // The header bytes and an Illustrator creator line are both required, so EPS or PDF files from
    // other programs are not claimed. magic16 must not be null.
    if(    magic16.length > 3
           &&    ( isEps(magic16,content) || isPdf(magic16))
           &&        isCreatorIllustrator(content)         ) {
        retValue = new MimeType(IllustratorObject.TYPE);
    }
    return retValue;
  }
  /* checks the creator line in the file header for Illustrator
  @param  content  file to test
  return  true    if the creator is Illustrator
  */
   static   boolean isCreatorIllustrator(File content) {
      boolean retValue = false;
      int    countLines = 0;
      try (BufferedInputStream bis  = new BufferedInputStream(new FileInputStream(content))) {
        String              line = null;

        while( (line=StreamUtil.readLine(bis,100L))!=null) {
          countLines++;

          if(line.startsWith(PS_CREATOR) || line.startsWith(PDF_CREATOR)) {
            // "Illustrator" has to appear after the start of the line. Since the line begins with
            // a creator prefix, any occurrence counts. Only the first creator line is examined.
            if( line.indexOf(ILLUSTRATOR) > 0) retValue = true;
	    break;
          }
          // The counter is tested after the creator check, so the scan examines at most 21 lines.
          // It also stops at the end of the comment header or at the start of embedded binary,
          // data or Photoshop sections.
          if(   countLines > MAX_LINES
             || line.startsWith(PS_BEGINDATA)
             || line.startsWith(PS_BEGINBINARY)
             || line.startsWith(PS_BEGINPHOTOSHOP)
             || line.startsWith(PS_ENDCOMMENTS)

	  ) {
            break;
          }
        }
      } catch (IOException e) {
        // A read error is logged, and the file is treated as not created by Illustrator.
        SLog.log("Can not read file",e,SLog.LEVEL_ERROR)    ;
      }
      return retValue;
   }
  /**
  looks if this is at least probably a PDF file
  */
  static boolean isPdf(byte []magic) {
    // Only the four bytes "%PDF" are tested; the version is not checked.
    if(    magic.length > 3
       && magic[0] ==  '%'
       && magic[1] == 'P'
       && magic[2] == 'D'
       && magic[3] == 'F'   ) {
       return true;
    } else {
      return false;
    }
  }
  /**
  looks if this is a PostScript file whose first line does not mark it as a real EPS
  */
  static boolean isEps(byte []magic, File content) {
    boolean retValue = false;
    if(    magic.length > 3
       && magic[0] == '%'
       && magic[1] == '!'
       && magic[2] == 'P'
       && magic[3] == 'S'  ) {
      String line = null;
      // A magic array longer than 25 bytes is used whole as the first line. A shorter one makes
      // the file be reopened to read up to 25 bytes, and a read failure leaves line null and the
      // result false.
      if( magic.length > 25) {
        line = new String(magic);
      } else {
        try (BufferedInputStream bis  = new BufferedInputStream(new FileInputStream(content))) {
          line=StreamUtil.readLine(bis,25L);
        } catch (IOException e) {
          SLog.log("Can not read file",e,SLog.LEVEL_ERROR)    ;
        }
      }
      // a real EPS includes the 3 letters EPS in it's first line
      if(line!=null && line.toUpperCase().indexOf("EPS")<0) {
        retValue = true;
      }
    }
    return retValue;
  }
}
