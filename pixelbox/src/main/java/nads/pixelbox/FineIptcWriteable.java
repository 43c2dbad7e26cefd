package nads.pixelbox;

import java.io.File;
import java.io.OutputStream;

/**
 * Codecs that write to an output stream, optionally through a temporary file.
 */
public interface FineIptcWriteable {

    public void write(OutputStream os) throws IllegalFileException;

    /**
     * Specifies if this codec works with temporary files.
     */
    public boolean worksWithTempFile();

    /**
     * This method can set a temporary file to the codec.
     */
    public void setTempFile(File file);

}
