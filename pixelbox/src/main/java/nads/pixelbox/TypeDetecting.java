package nads.pixelbox;

import java.io.File;

/**
 * A MimeType detection facility. Used to determine a more complete MimeType with
 * paramaters where one may not be present or when the MimeType provided when 
 * importing a file to PixelBox has not enough detail.<P>
 * Used rather for handleing simple file formats like gif, bmp etc.
 * 
 */
public interface TypeDetecting {
	/**
	 * The MIME type detection priority. A higher number means the type is more prefered
	 * than a type with a lower number when the caller wants any type. 
	 * @return the type detection priority for external Mime Type detection
	 */
	public int getTypeDetectingPriority();
	
	/**
	 * This methods returns a null if it can't handle the data, else it should return
	 * a MimeType object describing the data passed to it. At a minimum this should contain
	 * the primary mime type and sub type (e.g. text/plain) but if it can happen to determine
	 * something about the data passed to it it should also provide mime-type parameters
	 * (like e.g. <code>'charset=iso-8859-1'</code>). The group will provide a serialized
	 * string as a representation for organisational storage, this string can be parsed by
	 * the MimeType(...) constructor if needed.
	 * <p><B>Note:</B> The means to pass the data are made for some flexibility but currently
	 * it's undefined which way PixelBox will pass data to the handler if it can choose 
	 * several types (e.g. if it can handle both given Files and InputStreams it has no means
	 * of telling the caller which possible way to actual use to pass the Data).
	 * @param bytes an array of bytes maybe giving up to 64 Bytes of the first part of a file if the
	 * 		data is associated to a file 
	 * @param file a file containing the byte streams
	 * @param importFileName a file name (e.g. 'theMacBook.gif') containing the import file name, may be
	 * 			null if the data isn't associated to a file or the file name can't be determined
	 * @return the MIME type or null if it can't handle the data passed.
	 */
	public MimeType canHandleFileType(byte[] bytes, File file, String importFileName);
}
