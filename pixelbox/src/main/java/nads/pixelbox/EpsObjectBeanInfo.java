/*
 * Supplies bean metadata and file-type detection for EpsObject. The two properties, version and
 * psversion, go with their attribute constraints to the superclass constructor. The output
 * extension and external MIME type are fixed. A file is detected as EPS from its first four bytes,
 * unless the Illustrator check claims it first.
 */
package nads.pixelbox;

import java.io.File;

import nads.pixelbox.pbo.PBOAttribute;
import nads.pixelbox.pbo.PBOConstrainedString;
import nads.pixelbox.pbo.PBOInteger;

/**
 * Bean info and type detection for EpsObject.
 */
public final class EpsObjectBeanInfo extends ImageObjectBeanInfo implements TypeDetecting {

	private static final String className = "EpsObject";

	private static final String[] propNames = { 
		"version",
		"psversion"
	 };
	 
	/**
	 * Besides the two properties, an integer id attribute is listed, and both strings are limited
	 * to 32 characters.
	 */
	private static final PBOAttribute[] myLocalPropPBOInfos = {
	  	new PBOInteger("id"),
		new PBOConstrainedString("version", 32),
	  	new PBOConstrainedString("psversion", 32)
	};
	
    public EpsObjectBeanInfo() {
        super(className, propNames, myLocalPropPBOInfos);
    }
    
    public String getPreferedFileExtension(MimeType internalMimeType) {
    	return ".eps";
    }
    
    public MimeType getPreferedExternalMimeType(MimeType internalMimeType) {
    	return new MimeType("application","postscript");
    }
    
    /** get short textual description of type for user interfaces.
     *  @return short textual description, e.g. "JPEG".
     */
    
    public String getTypeDescription() {
    	return "(encapsulated) Postscript";
    }
    
    public int[] getSupportedRawDataTypes() {
    	return new int[] { 0, 1, 2 };
    }
    
    public int getTypeDetectingPriority() {
        return 40;
    }
    
    public MimeType canHandleFileType(byte[] bytes, File file,
            String importFileName)
    {
        return internalCanHandleFileType(bytes,file);
    }

    static MimeType internalCanHandleFileType(byte[] bytes, File file) {
        MimeType retValue=null;
		
		// Needs at least four bytes and one of three signatures, the third being the binary header
		// that EpsObject.init also tests. The result is null whenever the Illustrator check
		// returns non-null, so those files are left to that type.
		if ((bytes.length>3) && (
		 (((bytes[0]==(byte)0x25) && (bytes[1]==(byte)0x21) && (bytes[2]==(byte)0x50) && (bytes[3]==(byte)0x53))
		 || ((bytes[0]==(byte)0x45) && (bytes[1]==(byte)0x50) && (bytes[2]==(byte)0x53) && (bytes[3]==(byte)0x46))
		 || ((bytes[0]==(byte)0xC5) && (bytes[1]==(byte)0xD0) && (bytes[2]==(byte)0xD3) && (bytes[3]==(byte)0xC6)))
		 )&& (IllustratorObjectBeanInfo.internalCanHandleFileType(bytes, file)==null)
		) {
            retValue=new MimeType(EpsObject.TYPE);
        }
        return retValue;
    }
}
