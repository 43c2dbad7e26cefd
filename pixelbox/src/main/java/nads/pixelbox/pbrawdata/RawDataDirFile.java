package nads.pixelbox.pbrawdata;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

import nads.pixelbox.MimeType;
import nads.pixelbox.OID;
import nads.pixelbox.base.SystemIO;

public class RawDataDirFile extends RawData {
    /**
     * This is static and shared by all instances. getFile reads it on each call, so changing it
     * redirects existing oid-based objects too.
     */
    private static String dataDir = null;
    /**
     * This is non-null only for objects made by the file constructor. For them, oid stays null.
     */
    private File file = null;
    
    public static void setDataDir(String newDataDir) {
        dataDir = newDataDir;
    }
    
    /** oid of the raw data, or null if a file is given directly */
    private OID oid = null;
    
    public RawDataDirFile(int rawDataType, String rawDataTypeDescription,
            MimeType mimeType, OID oid) {
        super(rawDataType, rawDataTypeDescription, mimeType);
        this.oid = oid;
        URL res = null;
        try {
            res = new URL(RawData.DEFAULT_PROTOCOL+"://localhost/datadir/"
                    +SystemIO.getRelativeURLPath(rawDataType, oid));
        } catch (MalformedURLException e) {
            System.err.println(e.toString());
            e.printStackTrace(System.err);
        }
        setURL(res);
    }

    /**
     * Objects built here have no oid and no object URL. getFile always returns this file, and
     * dataDir is never consulted.
     */
    protected RawDataDirFile(int rawDataType, String rawDataTypeDescription,
            MimeType mimeType, File file) {
        super(rawDataType, rawDataTypeDescription, mimeType);
        this.file = file;
    }

    /**
     * Get the {@link File} for this RawData.
     * 
     * @return the {@link File} for this RawData.
     * @throws IllegalStateException if no file is given and the data dir is not set.
     */
    public File getFile() {
        // A given file takes precedence. dataDir is required only for oid-based objects.
        if (file != null)
            return file;
        else if (dataDir == null)
            throw new IllegalStateException("dataDir not set");
        else
            return SystemIO.getPath(dataDir, getRawDataType(), oid);
    }

    /**
     * getFile may throw IllegalStateException when dataDir is unset. A file that does not exist is
     * skipped.
     */
    public void delete() {
        File f = getFile();
        if (f.exists())
            f.delete();
    }
}
