/*
 * Describes the TiffObject class: its property names and attribute descriptors, which are handed
 * to ImageObjectBeanInfo on construction, plus its preferred file extension, external MIME type
 * and type description. It also detects TIFF data on import by checking the first four bytes for a
 * byte-order mark followed by the value 42. A match yields a MimeType built from TiffObject.TYPE,
 * anything else null. The check lives in a static, package-visible helper, callable without an
 * instance.
 */
package nads.pixelbox;

import java.io.File;

import nads.pixelbox.pbo.PBOAttribute;
import nads.pixelbox.pbo.PBOConstrainedString;
import nads.pixelbox.pbo.PBOFloat;
import nads.pixelbox.pbo.PBOInteger;

/**
 * specific class information for TiffObjects
 *
 */
public final class TiffObjectBeanInfo extends ImageObjectBeanInfo implements TypeDetecting {
	// constants
	
	/**
	 * The Java PBO name for this class.
	 */
	private final static String className = "TiffObject";
	
	// properties
	private final static String[] propNames = {
		"xposition",
		"yposition",
		"artist", // 20
		"copyright", // 16
		"documentname",	// 16
		"hostcomputer",	// 20
		"imagedescription", // 32
		"inknames", // 16
		"make",	// 8
		"model", // 8
		"pagename",	// 8
		"software", // 16
		"targetprinter", // 16
	};//-----------------------------------------------------
	/**
	 * Shared descriptors for the constrained string attributes; each number matches the one noted
	 * beside the name in propNames, e.g. artist with 20.
	 */
	static final PBOConstrainedString PBOA_artist = new PBOConstrainedString("artist",20);
	static final PBOConstrainedString PBOA_copyright = new PBOConstrainedString("copyright",16);
	static final PBOConstrainedString PBOA_documentname = new PBOConstrainedString("documentname",16);
	static final PBOConstrainedString PBOA_imagedescription = new PBOConstrainedString("imagedescription",32);
	static final PBOConstrainedString PBOA_make = new PBOConstrainedString("make",8);
	static final PBOConstrainedString PBOA_model = new PBOConstrainedString("model",8);
	static final PBOConstrainedString PBOA_pagename = new PBOConstrainedString("pagename",8);
	static final PBOConstrainedString PBOA_software = new PBOConstrainedString("software",16);
	
	/**
	 * One descriptor per property in propNames order, led by an integer id descriptor that
	 * propNames does not list.
	 */
	private final static PBOAttribute[] myLocalPropPBOInfos = {
		new PBOInteger("id"),
		new PBOFloat("xposition"),
		new PBOFloat("yposition"),
		PBOA_artist,
		PBOA_copyright,
		PBOA_documentname,
		new PBOConstrainedString("hostcomputer",20),
		PBOA_imagedescription,
		new PBOConstrainedString("inknames",16),
		PBOA_make,
		PBOA_model,
		PBOA_pagename,
		PBOA_software,
		new PBOConstrainedString("targetprinter",16),
	};//---------------------------------------------------------------------

	// constructor
	/**
	 * Creates an instance of TiffObjectBeanInfo
	 * @see nads.pixelbox.ImageObjectBeanInfo
	 */
	public TiffObjectBeanInfo() {
		// Passes the class name, property names and descriptors up to ImageObjectBeanInfo, which
		// holds them.
		super(className,propNames,myLocalPropPBOInfos);
	}//--------------------------------------------------------------------------------------------------------------------------

	
	/**
	 * Returns the prefered File Extension of this PixelboxObject class
	 * @param internalMimeType
	 * @return ".tif"
	 */
	public String getPreferedFileExtension(MimeType internalMimeType) {
		// The internal MIME type is ignored, so every call yields the same extension.
		return ".tif";
	}//-----------------------------------------------------------

	/**
	 * Returns the prefered MIME_Type of this PixelboxObject class
	 * @param internalMimeType
	 * @return "image/tiff"
	 */
	public MimeType getPreferedExternalMimeType(MimeType internalMimeType) {
		// A new MimeType is built on each call, so callers each get their own instance.
		return new MimeType("image","tiff");
	}
	
	
	public String getTypeDescription() {
		return "TIFF image";
	}//--------------------------------------------------------------------------------------------------------------------------

	public int[] getSupportedRawDataTypes() {
		return new int[] {
				0,
				1,
				2,
		};
	}//--------------------------------------------------------------------------------------------------------------------------

	// methods of interface TypeDetecting
	
	public int getTypeDetectingPriority() {
		// Per TypeDetecting, a higher value is preferred when several detectors accept the same
		// data.
		return 40;
	}//--------------------------------------------------------------------------------------------------------------------------
	
	

	public MimeType canHandleFileType(byte[] bytes, File file, String importFileName) {
		// The file and import name are not used; detection rests on the leading bytes alone.
		return internalCanHandleFileType(bytes, file);
	}//--------------------------------------------------------------------------------------------------------------------------
	
	static MimeType internalCanHandleFileType(byte[] bytes, File file) {
		final MimeType retValue;
		// At least four bytes are needed, so shorter arrays return null before any index is read.
		// The bytes 49 49 2A 00 match the first branch, 4D 4D 00 2A the second.
		if(bytes.length > 3 && ((bytes[0] == (byte)0X49  // 'I'
				&& bytes[1] == (byte)0X49 // 'I' - intel fmt
				&& bytes[2] == (byte)0X2A // TIFF
				&& bytes[3] == 0X0)||
				(bytes[0] == (byte)0X4D  // 'M'
						&& bytes[1] == (byte)0X4D // 'M' - motorola fmt
						&& bytes[2] == (byte)0X00 // TIFF
						&& bytes[3] == 0X2A))) {
			retValue = new MimeType(TiffObject.TYPE);
		} else {
			retValue = null;
		}
		return retValue;
	}//--------------------------------------------------------------------------------------------------------------------------
}
