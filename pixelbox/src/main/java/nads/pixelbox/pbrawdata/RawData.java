package nads.pixelbox.pbrawdata;

import java.net.URL;

import nads.pixelbox.MimeType;

/**
 * abstract base class for RawData Objects.
 * 
 * <p>RawData Objects encapsulate binary (or possibly binary) data of various formats.
 * {@link nads.pixelbox.MimeType MimeTypes} can be used to describe the formats.
 * 
 * <p>Each RawData is referenced by an {@link #getObjectURL Object URL}.
 */
public abstract class RawData {
    
    /** protocol of the object URLs of locally stored raw data */
    public static final String DEFAULT_PROTOCOL = "pbrawdata"; 
    
    /** MIME type of the raw data */
    private MimeType mimeType = null;
    
    /**
     * ctor for RawData with a known object URL.
     * 
     * @param rawDataType value of a SRV_RAWDATATYPE_* constant.
     * @param rawDataTypeDescription value of attribute <code>rawdatatypes.name</code>.
     * @param mimeType value for <code>mimeType</code> attribute or <code>null</code>
     * @param url object URL of the raw data.
     */
    public RawData(int rawDataType, String rawDataTypeDescription,
    	    MimeType mimeType, URL url) {
    	this.mimeType = mimeType;
    	this.rawDataType = rawDataType;
    	this.rawDataTypeDescription = rawDataTypeDescription;
        // Field initializers such as url = null run before this body, even though they are
        // declared further down, so this assignment is kept.
        this.url = url;
    }
    
    /**
	 * protected ctor for RawData, leaves the object URL unset.
	 * 
	 * @param rawDataType value of a SRV_RAWDATATYPE_* constant.
	 * @param rawDataTypeDescription value of attribute <code>rawdatatypes.name</code>.
	 * @param mimeType value for <code>mimeType</code> attribute or <code>null</code>
	 */
    protected RawData(int rawDataType, String rawDataTypeDescription,
            MimeType mimeType) {
    	// The object URL stays null here, so a subclass can assign it exactly once through setURL.
    	this.mimeType = mimeType;
    	this.rawDataType = rawDataType;
    	this.rawDataTypeDescription = rawDataTypeDescription;
    }
    
    /**
     * object url for the raw data.
     */
    private URL url = null;

    /**
     * type of the raw data.
     * value of a SRV_RAWDATATYPE_* constant.
     */
    private int rawDataType = 0;

    /**
     * description of raw data type.
     * Value of attribute <code>rawdatatypes.name</code>.
     */
    private String rawDataTypeDescription = null;

    /**
     * delete the RawData Object from storage.
     */
    public abstract void delete();

    /**
     * Sets the Object URL for this RawData.
     *
     * <p>Once assigned, the Object URL can not be changed.
     *
     * @param url Object URL for this RawData
     * @throws IllegalStateException if this method is called after the Object URL
     * has already been set.
     */
    protected void setURL(URL url) {
    	// Only a non-null URL locks the field. After setURL(null), a later call can still set a
    	// real URL.
    	if (this.url != null)
    		throw new IllegalStateException("url already set");
    	this.url = url;
    }
    
    /**
     * Returns type of this RawData.
     * Attribute <code>rawDatatype</code>.
     *
     * @return type of this RawData, 
     * value of a SRV_RAWDATATYPE_* constant.
     */
    public int getRawDataType() {
    	return rawDataType;
    }

    /**
     * Returns Description of this RawData's rawDatatype.
     * Value for <code>rawDatatypes.name</code> Attribute.
     *
     * @return Description of this RawData's rawDatatype,
     * <code>null</code> is a possible value.
     */
    public String getRawDataTypeDescription() {
    	// The description is not checked against rawDataType; both are stored as given.
    	return rawDataTypeDescription;
    }

    /**
     * Returns the mime type of the raw data.
     *
     * @return the mime type or null if the mime type is not set.
     */
    public MimeType getMimeType() {
    	return mimeType;
    }
    
    /**
     * Returns the Object URL for this RawData.
     *
     * @return Object URL for this RawData, or null if no url is set.
     */
    public URL getObjectURL() {
        return url;
    }
    
}
