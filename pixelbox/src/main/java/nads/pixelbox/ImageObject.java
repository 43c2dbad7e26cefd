/*
 * Holds the metadata of an image as a CustomerObject: pixel size and orientation, resolution and
 * unit, colour count, caption-style text fields and a creation date. handleIPTCBlock copies
 * datasets from the shared iptcBlock into these properties, and fillIPTCBlock rebuilds a fresh
 * block from them, so the block and the properties only agree after one of the two has run. The
 * creation date lives in two fields that are edited together: a Timestamp and a fixed-width string
 * whose first 8 characters hold the IPTC date and whose next 11 hold the IPTC time. The date and
 * time setters each rewrite their own half of the string and add their parsed value to the
 * Timestamp. The class also converts pixel sizes to physical lengths, collects search words per
 * chosen property, and hands out raw data objects per raw data type 0, 1 or 2.
 */
package nads.pixelbox;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import nads.pixelbox.pbrawdata.RawData;
import nads.pixelbox.pbrawdata.RawDataDirFile;
import nads.pixelbox.test.Assert;

/**
 * Abstract base for image objects; it extends the customer object's properties, words, equality
 * and update with the image-specific ones and with the IPTC record 2 mapping.
 */
public abstract class ImageObject extends CustomerObject {
                
    public final static String TYPE = "image/*";
    
    /**
     * Unit codes used both for the stored unit and for the unit wanted by getWidth and getHeight;
     * getSize treats any value other than CM as inches.
     */
    public final static int INCH = 1;
    public final static int CM = 2;
    
    /**
     * Patterns for the date half and the time half of the creation string; the date is always
     * parsed in GMT, and the time pattern reads its own zone from the trailing characters.
     */
    public final static String IPTC_DATEFORMAT = "yyyyMMdd";
    public final static String IPTC_TIMEFORMAT = "HHmmssz";
    
    /**
     * Creation instant; the date and time string setters add to it rather than replace it, so it
     * should be null before a date and time pair is read in.
     */
    private java.sql.Timestamp      creationdate            = null;
    /**
     * Fixed layout of 19 characters when set through the date or time setters: date in characters
     * 0 to 7 and time in 8 to 18, with blanks for a missing half; fillIPTCBlock relies on exactly
     * this length.
     */
    private String                  creationstrdate         = "";
    private int                     filesizeuncompressed;
    private String                  mode;
    /**
     * One of INCH or CM; left at 0 it is described as "?" and treated like inches when converting
     * sizes.
     */
    private int                     unit;
    private int                     xresolution;
    private int                     yresolution;
    private float                   xresolutionf;
    private float                   yresolutionf;
    /**
     * Pixel dimensions; their setters recompute portrait after every change.
     */
    private int                     xsize;
    private int                     ysize;
    private String                  captionwriter;  
    private String                  specialinstructions;
    private String                  byline;
    private String                  bylinetitle;
    private String                  credit;
    private String                  source;
    private String                  objectname;
    private String                  city;
    private String                  provincestate;
    private String                  countryname;
    private String                  originaltransmissionreference;
    private String                  category;
    private String                  keywords;
    private String                  supplementalcategory;
    private String                  imageprocess;
    private String                  comment;
    /**
     * Starts empty rather than null, unlike the other text fields.
     */
    private String                  application = "";
    private int                     imagecolors;
    /**
     * Derived from the pixel sizes by calculatePortrait, though setPortrait can overwrite it until
     * the next size change.
     */
    private boolean                 portrait;
    boolean                 hasiccprofile = false;
    
    public static final String DELIMITER = "<PbNxT>";
    /**
     * Delimiter characters used by fillIPTCBlock to split keywords and supplemental categories
     * into one dataset per token; a single space matches how handleIPTCBlock joins them.
     */
    private String delim = " ";
    /**
     * Shared IPTC block that handleIPTCBlock reads and fillIPTCBlock replaces; starts empty with
     * the default dataset encoding.
     */
    protected IPTCBlock iptcBlock = new IPTCBlock(IPTCDataset.DEFAULT_ENCODING);

   /**
    * Raw data set explicitly through setRawData, indexed by raw data type 0, 1 or 2; a null slot
    * makes getRawData build a directory-backed default instead.
    */
   private RawData[] rawDataList = new RawData[3];

    /**
     * Constructor for ImageObject
     */
    public ImageObject() {
        super(TYPE);
    }
    
    public ImageObject(String newType) {
        super(newType);
    }

    public ImageObject(String newType, boolean testmode) {
        super(newType, testmode);
    }

    /**
     * Returns the filesizeuncompressed.
     * @return int
     */
    public int getFilesizeuncompressed() {
        return filesizeuncompressed;
    }

    /**
     * Sets the filesizeuncompressed.
     * @param value The filesizeuncompressed to set
     */
    public void setFilesizeuncompressed(int value) {
        this.filesizeuncompressed = value;
    }

    /**
     * Returns the mode.
     * @return String
     */
    public String getMode() {
        return mode;
    }

    /**
     * Sets the mode.
     * @param value The mode to set
     */
    public void setMode(String value) {
        this.mode = value;
    }

    /**
     * Builds a new DateTime from both the Timestamp and the string, so the two stay paired for the
     * caller.
     */
    public DateTime getCreationDateTime() {
        DateTime dtObj = new DateTime(creationdate, creationstrdate);
        return dtObj;
        
    }
    
    /**
     * Overwrites both creation fields from the given object, replacing any value built up by the
     * date and time setters; dtObj must not be null.
     */
    public void setCreationDateTime(DateTime dtObj) {
        creationdate = dtObj.getTimestamp();
        creationstrdate = dtObj.getTimestampAsString();        
    }
    /**
     * Returns the creationdate.
     * @return java.sql.Timestamp
     */
    public java.sql.Timestamp getCreationdate() {
        return creationdate;
    }

    /**
     * Returns the creationstrdate.
     * @return String
     */
    public String getCreationstrdate() {
        return creationstrdate;
    }

    /**
     * Sets the creationdate.
     * @param value The creationdate to set
     */
    public void setCreationdate(java.sql.Timestamp value) {
        creationdate = value;
    }
    
    /**
     * Sets the creationdate.
     * @param value The creationdate to set
     */
    protected void setCreationdate(java.sql.Date value) {

        if(value != null) {
            creationdate = new java.sql.Timestamp(value.getTime());
        }
    }
    
    /**
     * Sets the creationdate.
     * does not set the creation String
     * @param value The creationdate to set
     */
    protected void setCreationdate(long value) {
        creationdate = new java.sql.Timestamp(value);
    }
    
    /**
     * Sets the creationdate, adding to an already set value.
     * @param value The creationdate to set
     */
    protected void setCreationdate(java.util.Date value) {

    if(value != null) {
        if(creationdate == null) {
            creationdate = new java.sql.Timestamp(value.getTime());
        } else {
            creationdate = new java.sql.Timestamp(value.getTime() + creationdate.getTime());
        }
    }
    }

    /**
     * Sets the creationdate from an IPTC date string.
     * @param value The creationdate to set
     */
    protected void setCreationdate(String value) {

        java.util.Date date = null;
        
        // A null value throws here with a NullPointerException, before any field changes.
        if(!value.equalsIgnoreCase("")) {
                     
            // fill the date string
            if(creationstrdate.equalsIgnoreCase("")) {
                // With no string yet, pads with 11 blanks so the time half exists and the total
                // length is 19; otherwise the date half is swapped and the old time half,
                // characters 8 onward, is kept.
                creationstrdate = value + "           "; //HHMMSSTMZ
            } else {
                creationstrdate = value +
                creationstrdate.substring(8, creationstrdate.length()); //time part
            }
            
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(IPTC_DATEFORMAT);
                // Parsing in GMT makes the date midnight GMT, so adding a time parsed with its own
                // zone yields the right instant: "20040315" gives midnight GMT of that day, and a
                // time of 01:30 GMT adds 5,400,000 ms.
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                date = formatter.parse(value);
                if(date != null) {
                    // Negative millis mean a date before 1970; the Timestamp is then left
                    // unchanged although the string already holds the date.
                    if(date.getTime() < 0) {
                        date = null; // dates before 1970 are ignored
                    }
                }
                
            } catch (Exception e) {
                date = null;
            }
    
                // Adds to any Timestamp already produced by setCreationtime, so reading time
                // before date gives the same sum as date before time.
                if(date != null) {
                    if(creationdate == null) {
                        creationdate = new java.sql.Timestamp(date.getTime());
                    } else {
                        creationdate = new java.sql.Timestamp(date.getTime() + creationdate.getTime());
                    }
                }

        } else {
            // Blanks the 8 date characters and keeps characters 8 to 18; the string must already
            // be at least 19 characters long here.
            if(!creationstrdate.equalsIgnoreCase("")) {
                creationstrdate = "        " +
                    creationstrdate.substring(8, 19);
            }
            
            // Rebuilds the Timestamp from the time half alone; for an empty string the substring
            // call throws inside the try, date stays null and the Timestamp is kept.
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(IPTC_TIMEFORMAT);
                date = formatter.parse(creationstrdate.substring(8, 19));
            } catch (Exception e) {
                date = null;
            }
    
                if(date != null) {
                    // Replaces rather than adds, dropping the date that was just removed from the
                    // string.
                    creationdate = new java.sql.Timestamp(date.getTime());
                }
        }
        
    }
    
    /**
     * Sets the creationtime from an IPTC time string.
     * @param value The creationtime to set
     */
    protected void setCreationtime(String value) {
        java.util.Date date = null;
        
        if(!value.equalsIgnoreCase("")) {
            if(creationstrdate.equalsIgnoreCase("")) {
                // Eight blanks stand for the missing date so the time still starts at index 8; the
                // value itself is not padded, so the total length is 19 only for an 11-character
                // time.
                creationstrdate = "        " + value; //HHMMSSTMZ
            } else {
                creationstrdate = creationstrdate.substring(0, 8) +
                    value;
            }
                
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(IPTC_TIMEFORMAT);
                // No zone is set on the formatter; the zone comes from the value's trailing
                // characters, and a value that fails to parse leaves the Timestamp unchanged while
                // the string is already updated.
                date = formatter.parse(value);
            } catch (Exception e) {
                date = null;
            }
    
            if(date != null) {
                // Adds to a Timestamp set by an earlier date, giving date plus time of day
                // regardless of which dataset came first.
                if(creationdate == null) {
                    creationdate = new java.sql.Timestamp(date.getTime());
                } else {
                    creationdate = new java.sql.Timestamp(date.getTime() + creationdate.getTime());
                }
            }

        } else {
            if(!creationstrdate.equalsIgnoreCase("")) {
                // Keeps the date half and re-pads the time with 11 blanks so the string stays 19
                // characters long.
                creationstrdate = creationstrdate.substring(0, 8) +
                    "           ";   //HHMMSSTMZ
            }
            
            try {
                SimpleDateFormat formatter = new SimpleDateFormat(IPTC_DATEFORMAT);
                formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
                // Parsed in GMT like setCreationdate, so the Timestamp becomes midnight GMT of the
                // stored date; an empty string throws inside the try and leaves the Timestamp as
                // it was.
                date = formatter.parse(creationstrdate.substring(0, 8));
            } catch (Exception e) {
                date = null;
            }
    
            if(date != null) {
                creationdate = new java.sql.Timestamp(date.getTime());
            }
        }

    }
    
    /**
     * Sets the creationstrdate.
     * @param value The creationstrdate to set
     */
    public void setCreationstrdate(String value) {
        this.creationstrdate = value;
    }

    /**
     * Returns the unit.
     * @return int
     */
    public int getUnit() {
        return unit;
    }

    /**
     * Returns the unit ('inch' or 'cm')
     * @return String
     */
    public String getUnitAsString() {
        return(getUnitDescriptor(unit));
    }

    /**
     * Maps a unit code to its label; 0 and any other value not equal to INCH or CM give "?".
     */
    public static String getUnitDescriptor(int unit) {
        switch(unit) {
            case INCH:
                return("inch");
            case CM:
                return("cm");
            default:
                return("?");
        }
    }
    
    /**
     * Sets the unit.
     * @param value The unit to set
     */
    public void setUnit(int value) {
        this.unit = value;
    }

    /**
     * Returns the xresolution.
     * @return int
     */
    public int getXresolution() {
        return xresolution;
    }

    /**
     * Sets the xresolution.
     * @param value The xresolution to set
     */
    public void setXresolution(int value) {
        this.xresolution = value;
    }

    /**
     * Returns the yresolution.
     * @return int
     */
    public int getYresolution() {
        return yresolution;
    }

    /**
     * Sets the yresolution.
     * @param value The yresolution to set
     */
    public void setYresolution(int value) {
        this.yresolution = value;
    }

    /**
     * Returns the xsize.
     * @return int
     */
    public int getXsize() {
        return xsize;
    }

    /**
     * Sets the xsize.
     * @param value The xsize to set
     */
    public void setXsize(int value) {
        this.xsize = value;

        calculatePortrait();
    }

    /**
     * Returns the ysize.
     * @return int
     */
    public int getYsize() {
        return ysize;
    }

    /**
     * Sets the ysize.
     * @param value The ysize to set
     */
    public void setYsize(int value) {
        this.ysize = value;

        calculatePortrait();
    }


    /**
     * Returns the captionwriter.
     * @return String
     */
    public String getCaptionwriter() {
        return captionwriter;
    }

    /**
     * Sets the captionwriter.
     * @param value The captionwriter to set
     */
    public void setCaptionwriter(String value) {
        this.captionwriter = value;
    }

    /**
     * Returns the specialinstructions.
     * @return String
     */
    public String getSpecialinstructions() {
        return specialinstructions;
    }

    /**
     * Sets the specialinstructions.
     * @param value The specialinstructions to set
     */
    public void setSpecialinstructions(String value) {
        // Passed through assureMaxLength with the limit ImageObjectBeanInfo defines for this
        // property; the same applies to every setter that calls it, including when handleIPTCBlock
        // or update uses them.
        this.specialinstructions = assureMaxLength(value,
            ImageObjectBeanInfo.PBOA_specialinstructions);
    }

    /**
     * Returns the byline.
     * @return String
     */
    public String getByline() {
        return byline;
    }

    /**
     * Sets the byline.
     * @param value The byline to set
     */
    public void setByline(String value) {
        this.byline = value;
    }

    /**
     * Returns the bylinetitle.
     * @return String
     */
    public String getBylinetitle() {
        return bylinetitle;
    }

    /**
     * Sets the bylinetitle.
     * @param value The bylinetitle to set
     */
    public void setBylinetitle(String value) {
        this.bylinetitle = value;
    }

    /**
     * Returns the credit.
     * @return String
     */
    public String getCredit() {
        return credit;
    }

    /**
     * Sets the credit.
     * @param value The credit to set
     */
    public void setCredit(String value) {
        this.credit = assureMaxLength(value, ImageObjectBeanInfo.PBOA_credit);
    }

    /**
     * Returns the source.
     * @return String
     */
    public String getSource() {
        return source;
    }

    /**
     * Sets the source.
     * @param value The source to set
     */
    public void setSource(String value) {
        this.source = assureMaxLength(value, ImageObjectBeanInfo.PBOA_source);
    }

    /**
     * Returns the objectname.
     * @return String
     */
    public String getObjectname() {
        return objectname;
    }

    /**
     * Sets the objectname.
     * @param value The objectname to set
     */
    public void setObjectname(String value) {
        this.objectname = value;
    }

    /**
     * Returns the city.
     * @return String
     */
    public String getCity() {
        return city;
    }

    /**
     * Sets the city.
     * @param value The city to set
     */
    public void setCity(String value) {
        this.city = value;
    }

    /**
     * Returns the provincestate.
     * @return String
     */
    public String getProvincestate() {
        return provincestate;
    }

    /**
     * Sets the provincestate.
     * @param value The provincestate to set
     */
    public void setProvincestate(String value) {
        this.provincestate = value;
    }

    /**
     * Returns the countryname.
     * @return String
     */
    public String getCountryname() {
        return countryname;
    }

    /**
     * Sets the countryname.
     * @param value The countryname to set
     */
    public void setCountryname(String value) {
        this.countryname = assureMaxLength(value, ImageObjectBeanInfo.PBOA_countryname);
    }

    /**
     * Returns the originaltransmissionreference.
     * @return String
     */
    public String getOriginaltransmissionreference() {
        return originaltransmissionreference;
    }

    /**
     * Sets the originaltransmissionreference.
     * @param value The originaltransmissionreference to set
     */
    public void setOriginaltransmissionreference(String value) {
        this.originaltransmissionreference = value;
    }

    /**
     * Returns the category.
     * @return String
     */
    public String getCategory() {
        return category;
    }

    /**
     * Sets the category.
     * @param value The category to set
     */
    public void setCategory(String value) {
        this.category = assureMaxLength(value, ImageObjectBeanInfo.PBOA_category);
    }

    /**
     * Returns the keywords.
     * @return String
     */
    public String getKeywords() {
        return keywords;
    }

    /**
     * Sets the keywords.
     * @param value The keywords to set
     */
    public void setKeywords(String value) {
        this.keywords = assureMaxLength(value, ImageObjectBeanInfo.PBOA_keywords);
    }

    /**
     * Returns the supplementalcategory.
     * @return String
     */
    public String getSupplementalcategory() {
        return supplementalcategory;
    }

    /**
     * Sets the supplementalcategory.
     * @param value The supplementalcategory to set
     */
    public void setSupplementalcategory(String value) {

        this.supplementalcategory = assureMaxLength(value,
        ImageObjectBeanInfo.PBOA_supplementalcategory);
    }

    /**
     * Returns the imageprocess.
     * @return String
     */
    public String getImageprocess() {
        return imageprocess;
    }

    /**
     * Sets the imageprocess.
     * @param value The imageprocess to set
     */
    public void setImageprocess(String value) {
        this.imageprocess = value;
    }

    /**
     * Returns the comment.
     * @return String
     */
    public String getComment() {
        return comment;
    }

    /**
     * Sets the comment.
     * @param value The comment to set
     */
    public void setComment(String value) {
        this.comment = assureMaxLength(value, ImageObjectBeanInfo.PBOA_comment);
    }
    
    /**
     * Returns the application.
     * @return String
     */
    public String getApplication() {
        return application;
    }

    /**
     * Sets the application.
     * @param value The application to set
     */
    public void setApplication(String value) {
        this.application = value;
    }
    
    /**
     * Returns the imagecolors.
     * @return int
     */
    public int getImagecolors() {
        return imagecolors;
    }

    /**
     * Sets the imagecolors.
     * @param value The imagecolors to set
     */
    public void setImagecolors(int value) {
        this.imagecolors = value;
    }

    /**
     * Returns the portrait.
     * @return boolean
     */
    public boolean isPortrait() {
        return portrait;
    }

    /**
     * Sets the portrait.
     * @param value The portrait to set
     */
    public void setPortrait(boolean value) {
        this.portrait = value;
    }

    /**
     * Physical width at the stored x resolution, expressed in the wanted unit (INCH or CM).
     */
    public double getWidth(int wanted) {
        return (getSize(xsize, xresolution, unit, wanted));
    }

    /**
     * Physical width for a caller-supplied resolution, taken to be in the stored unit rather than
     * in the wanted one.
     */
    public double getWidth(double res, int wanted) {
        return (getSize(xsize, res, unit, wanted));
    }

    public double getHeight(int wanted) {
        return (getSize(ysize, yresolution, unit, wanted));
    }

    public double getHeight(double res, int wanted) {
        return (getSize(ysize, res, unit, wanted));
    }

    /**
     * Divides pixels by resolution to get a length in the image's unit, then converts: for example
     * 3000 px at 300 per inch with CM wanted gives 10 × 2.54 = 25.4. A zero resolution gives
     * Infinity, or NaN when size is also zero, since the division is done in double.
     */
    private static double getSize(double size, double res, int imageUnit,
        int unit) {

        // converts between the image unit and the wanted unit
        double factor = 1;

        // Only two cases convert, CM to INCH and non-CM to CM; matching units and any other wanted
        // value leave the factor at 1.
        if(imageUnit==CM) {
            if(unit == INCH) {
                factor *= (1.0/2.54);
            }
        } else {
            if(unit == CM) {
                factor *= (2.54);
            }
        }

        return (size / res) * factor;
    }


    /**
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object other) {

    // Any non-ImageObject is rejected through the ClassCastException below; the comparison covers
    // the inherited fields, the headline and the listed image fields, but not unit, resolutions,
    // creation date or the ICC flag.
    if (other == null)
        return false;

    try {
        ImageObject po = (ImageObject) other;

            return  super.equals(po) &&
            filesizeuncompressed == po.filesizeuncompressed &&

            safeEquals(mode, po.mode) &&

            xsize == po.xsize &&

            ysize == po.ysize &&

            safeEquals(getHeadline(), po.getHeadline()) &&


            safeEquals(captionwriter, po.captionwriter) &&

            safeEquals(specialinstructions, po.specialinstructions) &&

            safeEquals(byline, po.byline) &&

            safeEquals(bylinetitle, po.bylinetitle) &&

            safeEquals(credit, po.credit) &&

            safeEquals(source, po.source) &&

            safeEquals(objectname, po.objectname) &&

            safeEquals(city, po.city) &&

            safeEquals(provincestate, po.provincestate) &&

            safeEquals(countryname, po.countryname) &&

            safeEquals(originaltransmissionreference, po.originaltransmissionreference) &&

            safeEquals(category, po.category) &&

            safeEquals(keywords, po.keywords) &&

            safeEquals(supplementalcategory, po.supplementalcategory) &&

            safeEquals(imageprocess, po.imageprocess) &&

            safeEquals(comment, po.comment) &&

            safeEquals(application, po.application) &&

            imagecolors == po.imagecolors &&

            portrait == po.portrait;

    } catch (ClassCastException e) {
        return false;
    }
    }


    /**
    * Returns a hashtable containing words relevant for the associated image
    * @return hashtable
    */

    public Hashtable getWords(boolean toLowerCase, Hashtable toSaveList)
    throws IOException {

    // Starts from the words collected by the superclass and adds to the same table; toSaveList
    // names the properties to include, so a property missing from it contributes nothing.
    Hashtable hash = super.getWords(toLowerCase, toSaveList);

        // The creation date goes in as one key, its Timestamp toString form, and is not split into
        // words; the values stored are placeholder Objects because only the keys matter.
        if(getCreationdate() != null && contains(toSaveList, "creationdate")) {
            hash.put(getCreationdate().toString(), new Object());
        }

        if(contains(toSaveList, "captionwriter")) {
            addElements(getSingleWords(getCaptionwriter(), toLowerCase), hash);
        }

        if(contains(toSaveList, "specialinstructions")) {
            addElements(getSingleWords(getSpecialinstructions(), toLowerCase), hash);
        }

        if(contains(toSaveList, "byline")) {
            addElements(getSingleWords(getByline(), toLowerCase), hash);
        }

        if(contains(toSaveList, "bylinetitle")) {
            addElements(getSingleWords(getBylinetitle(), toLowerCase), hash);
        }

        if(contains(toSaveList, "credit")) {
            addElements(getSingleWords(getCredit(), toLowerCase), hash);
        }

        if(contains(toSaveList, "source")) {
            addElements(getSingleWords(getSource(), toLowerCase), hash);
        }

        if(contains(toSaveList, "objectname")) {
            addElements(getSingleWords(getObjectname(), toLowerCase), hash);
        }

        if(contains(toSaveList, "city")) {
            addElements(getSingleWords(getCity(), toLowerCase), hash);
        }

        if(contains(toSaveList, "provincestate")) {
            addElements(getSingleWords(getProvincestate(), toLowerCase), hash);
        }

        if(contains(toSaveList, "countryname")) {
            addElements(getSingleWords(getCountryname(), toLowerCase), hash);
        }

        if(contains(toSaveList, "originaltransmissionreference")) {
            addElements(getSingleWords(getOriginaltransmissionreference(), toLowerCase),
            hash);
        }

        if(contains(toSaveList, "category")) {
            addElements(getSingleWords(getCategory(), toLowerCase), hash);
        }

        if(contains(toSaveList, "keywords")) {
            addElements(getSingleWords(getKeywords(), toLowerCase), hash);
        }

        if(contains(toSaveList, "supplementalcategory")) {
            addElements(getSingleWords(getSupplementalcategory(),
                                    toLowerCase), hash);
        }

        if(contains(toSaveList, "comment")) {
            addElements(getSingleWords(getComment(), toLowerCase), hash);
        }

        if( contains( toSaveList, "application" ) ) {
            addElements(getSingleWords(getApplication(), toLowerCase), hash);
        }
    return hash;
    }

   /**
    * The three raw data type codes this class can hold in rawDataList.
    */
   public int[] getSupportedRawDataTypes() {
      return new int[]{0, 1, 2};
   }

   public int[] getRawDataTypes() {

      // With no dimensions recorded, all three types are offered; otherwise the superclass decides
      // which types exist.
      if ( getDimensions() == null || "".equals(getDimensions()) ) {
         return new int[]{0, 1, 2};
      } else {
         return super.getRawDataTypes();      
      }
   }

   /**
    * @param dataFileType raw data type 0, 1 or 2
    * @return A default RawData, RawDataDirFile which read RawData from default directory
    */
   public RawData getRawData(int dataFileType) {

      // is there a raw data?

      int[] supportedTypes = getRawDataTypes();
      int i = 0;
      for ( i = 0; i < supportedTypes.length; i ++) {
         if ( dataFileType == supportedTypes[i] ) break;
      }

      if ( i == supportedTypes.length) return null; // is there any back-end raw data
      
      // An explicitly set entry wins; otherwise a new RawDataDirFile is built on each call from
      // the type, the dimension code at that index, the MIME type and the object id, and it is not
      // stored in rawDataList.
      return rawDataList[dataFileType] != null?rawDataList[dataFileType]:
                              new RawDataDirFile(dataFileType, Dimension.CODES[dataFileType],getMimeType(),getOid());

   }

   /**
    * @param dataFileType  raw data type 0, 1 or 2
    */
   public void setRawData(int dataFileType,RawData rawData) {

      // The type must equal the one the raw data reports; a null rawData fails here with a
      // NullPointerException before the range check.
      if ( dataFileType != rawData.getRawDataType() ) 
         throw new IllegalArgumentException("raw data type mismatch");

      // Only 0, 1 and 2 fit the three-slot rawDataList, so any other type is rejected before
      // indexing.
      if ( dataFileType != 0 && dataFileType != 1 && dataFileType != 2) {
         throw new IllegalArgumentException("type of raw data not supported: " + dataFileType);
      }

      rawDataList[dataFileType] = rawData;
   }
    
    /**
     * @see nads.pixelbox.CustomerObject#toString()
     */
    public String toString() {
        return (super.toString() + " " +
            "caption=" + getCaption() + " " +
            "creationdate=" + getCreationdate() + " " +
            "filesizeuncompressed=" + getFilesizeuncompressed() + " " +
            "mode=" + getMode() + " " +
            "xsize=" + getXsize() + " " +
            "ysize=" + getYsize() + " " +
            "captionwriter=" + getCaptionwriter() + " " +
            "specialinstructions=" + getSpecialinstructions() + " " +
            "byline=" + getByline() + " " +
            "bylinetitle=" + getBylinetitle() + " " +
            "credit=" + getCredit() + " " +
            "source=" + getSource() + " " +
            "objectname=" + getObjectname() + " " +
            "city=" + getCity() + " " +
            "provincestate=" + getProvincestate() + " " +
            "countryname=" + getCountryname() + " " +
            "originaltransmissionreference=" +
                getOriginaltransmissionreference() + " " +
            "category=" + getCategory() + " " +
            "keywords=" + getKeywords() + " " +
            "supplementalcategory=" + getSupplementalcategory() + " " +
            "imageprocess=" + getImageprocess() + " " +
            "comment=" + getComment() + " " +
            "imagecolors=" + getImagecolors() + " " +
            "portrait=" + isPortrait() + " " +
            "application=" + getApplication() + " " +
            "xresolution=" + getXresolution() + " " +
            "yresolution=" + getYresolution() + " " +
            "hasICCprofile=" + getHasiccprofile());
    }

    /**
     * Copies properties from the specified PixelObject to this object.
     *
     * @param   other      the other PixelObject to copy the properties from
     */
    public void update(PixelObject other) {

        // Copies the inherited properties first; the cast below throws ClassCastException if other
        // is not an ImageObject.
        super.update(other);

        // Copies these 15 caption-style fields through their setters, so length limits apply
        // again; sizes, resolutions, mode, colours and the creation date are not copied.
        setCaptionwriter(((ImageObject) other).getCaptionwriter());
        setSpecialinstructions(((ImageObject) other).getSpecialinstructions());
        setSupplementalcategory(((ImageObject) other).getSupplementalcategory());
        setByline(((ImageObject) other).getByline());
        setBylinetitle(((ImageObject) other).getBylinetitle());
        setCredit(((ImageObject) other).getCredit());
        setSource(((ImageObject) other).getSource());
        setObjectname(((ImageObject) other).getObjectname());
        setCity(((ImageObject) other).getCity());
        setProvincestate(((ImageObject) other).getProvincestate());
        setCountryname(((ImageObject) other).getCountryname());
        setOriginaltransmissionreference(((ImageObject) other).getOriginaltransmissionreference());
        setCategory(((ImageObject) other).getCategory());
        setKeywords(((ImageObject) other).getKeywords());
        setComment(((ImageObject) other).getComment());

    }
    
    /**
     * Each character of the given string acts as a separator when fillIPTCBlock tokenizes keywords
     * and supplemental categories; it has no effect on how handleIPTCBlock joins them.
     */
    public void setDelimiter(String delim) {
    	this.delim = delim;
    }

    /**
     * Returns a new array holding both unit codes, 1 and 2, on every call, so callers may change
     * it freely.
     */
    public int[] getCanWriteIPTC() {
        int[] retValue = {INCH,CM};
        return retValue;
    }
    
    public int[] getShowInBrowser() {
        int[] retValue = {INCH,CM};
        return retValue;
    }
    /**
     * A square image counts as portrait because the test is height greater than or equal to width;
     * with both sizes still 0 it is also portrait.
     */
    private void calculatePortrait() {
        if(getYsize() >= getXsize()) {
            setPortrait(true);
        } else {
            setPortrait(false);
        }
    }
    /**
     * Copies the values of the IPTC application record (record 2)
     * into the properties of this object.
     */
    protected void handleIPTCBlock() {
        IPTCDataset dataset = null;
        StringBuffer keywords = new StringBuffer();
        StringBuffer supcat = new StringBuffer();
        String readDate = null;
        String readTime = null;
        // Walks every dataset but acts only on the default record; for repeated single-value
        // markers the last one read wins.
        for (Enumeration datasets = iptcBlock.elements(); datasets.hasMoreElements(); ) {
            dataset = (IPTCDataset) datasets.nextElement();

            if (dataset.getRecord() == IPTCDataset.DEFAULT_RECORD) {

                switch (dataset.getMarker()) {
                    case IPTCDataset.ObjectName:
                        setObjectname(dataset.getContent());
                        break;
                    case IPTCDataset.Category:
                        setCategory(dataset.getContent());
                        break;
                    case IPTCDataset.SupplCategory:
                        // Keywords and supplemental categories may repeat, so each occurrence is
                        // appended with a trailing space and the joined text is trimmed once after
                        // the loop.
                        supcat.append(dataset.getContent()+" ");
                        break;
                    case IPTCDataset.Keywords:
                        keywords.append(dataset.getContent()+" ");
                        break;
                    case IPTCDataset.SpecialInstruc:
                        setSpecialinstructions(dataset.getContent());
                        break;
                    // Date and time go through their string setters, which add to the Timestamp,
                    // so a block with both yields date plus time in either order.
                    case IPTCDataset.DateCreated:
                        readDate = dataset.getContent();
                        setCreationdate(readDate);
                        break;
                    case IPTCDataset.TimeCreated:
                        readTime = dataset.getContent();
                        setCreationtime(readTime);
                        break;
                    case IPTCDataset.Byline:
                        setByline(dataset.getContent());
                        break;
                    case IPTCDataset.BylineTitle:
                        setBylinetitle(dataset.getContent());
                        break;
                    case IPTCDataset.City:
                        setCity(dataset.getContent());
                        break;
                    case IPTCDataset.ProvinceState:
                        setProvincestate(dataset.getContent());
                        break;
                    case IPTCDataset.CountryName:
                        setCountryname(dataset.getContent());
                        break;
                    case IPTCDataset.OriginalRef:
                        setOriginaltransmissionreference(dataset.getContent());
                        break;
                    case IPTCDataset.Headline:
                        setHeadline(dataset.getContent());
                        break;
                    case IPTCDataset.Credit:
                        setCredit(dataset.getContent());
                        break;
                    case IPTCDataset.Source:
                        setSource(dataset.getContent());
                        break;
                    case IPTCDataset.Caption:
                        setCaption(dataset.getContent());
                        break;
                    case IPTCDataset.Caption_Writer:
                        setCaptionwriter(dataset.getContent());
                        break;
                    default:
                        break;
                }
            }
        }
        // Set after the loop even when no dataset was found, which replaces any earlier value with
        // an empty string.
        setSupplementalcategory(supcat.toString().trim());
        setKeywords(keywords.toString().trim());
    }

    /**
     * Builds a new IPTCBlock (application record 2) from the properties
     * of this object; empty properties are left out.
     */
    public void fillIPTCBlock() {
        // Builds the datasets in a fixed order, skipping null or empty properties, then swaps in a
        // new block, so datasets this object did not produce are no longer in iptcBlock.
        String content = null;
        StringTokenizer tokens = null;
        String token = null;

        Vector datasets = new Vector();

        content = getByline();
        if (content != null && !content.equals("")) {
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.Byline,
                                            content));
        }
        content = getBylinetitle();
        if (content != null && !content.equals("")) {
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.BylineTitle,
                                            content));
        }
        content = getCaption();
        if (content != null && !content.equals("")) {
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.Caption,
                                            content));
        }
        content = getCaptionwriter();
        if (content != null && !content.equals("")) {
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.Caption_Writer,
                                            content));
        }
        content = getCategory();
        if (content != null && !content.equals("")) {
            // Category is cut to its first 3 characters before writing, so "SPORTS" becomes "SPO".
            if(content.length()>3) {
                content = content.substring(0, 3);
            }
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.Category,
                                            content));
        }
        content = getCity();
        if (content != null && !content.equals("")) {
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.City,
                                            content));
        }
        content = getCountryname();
        if (content != null && !content.equals("")) {
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.CountryName,
                                            content));
        }
        content = getCredit();
        if (content != null && !content.equals("")) {
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.Credit,
                                            content));
        }
        content = getHeadline();
        if (content != null && !content.equals("")) {
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.Headline,
                                            content));
        }
        content = getKeywords();
        if (content != null && !content.equals("")) {
            // Each token becomes its own Keywords dataset; with the default delimiter "red car"
            // gives two datasets, "red" and "car", and empty tokens are never produced.
            tokens = new StringTokenizer(content, delim);
            while (tokens.hasMoreTokens()) {
                token = tokens.nextToken();
		datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.Keywords,
                                            token));
            }
        }
        content = getObjectname();
        if (content != null && !content.equals("")) {
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.ObjectName,
                                            content));
        }
        content = getOriginaltransmissionreference();
        if (content != null && !content.equals("")) {
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.OriginalRef,
                                            content));
        }
        content = getProvincestate();
        if (content != null && !content.equals("")) {
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.ProvinceState,
                                            content));
        }
        content = getSpecialinstructions();
        if (content != null && !content.equals("")) {
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.SpecialInstruc,
                                            content));
        }
        content = getSource();
        if (content != null && !content.equals("")) {
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.Source,
                                            content));
        }
        content = getSupplementalcategory();

        if (content != null && !content.equals("")) {
            // Split the same way as keywords, one SupplCategory dataset per token.
            tokens = new StringTokenizer(content, delim);

            while (tokens.hasMoreTokens()) {
                token = tokens.nextToken();
                datasets.addElement( new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                        IPTCDataset.SupplCategory, token));
            }
        }
        content = getCreationstrdate();
        // A date dataset is always added: empty content unless the creation string is exactly 19
        // characters with a non-blank date half, in which case characters 0 to 7 are written.
        if (content==null || content.length()!=19 || content.substring(0,8).equals("        ")) {
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.DateCreated,""));
        } else {
            String dateContent = content.substring(0,8);
                datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                                IPTCDataset.DateCreated,
                                                dateContent));
        }
        content = getCreationstrdate();
        // Likewise a time dataset is always added, carrying characters 8 to 18 or empty content
        // when the string is malformed or the time half is all blanks.
        if (content==null || content.length()!=19 || content.substring(8,19).equals("           ")) {
            datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                            IPTCDataset.TimeCreated,""));
        } else {
           String timeContent = content.substring(8, 19);
                datasets.addElement(new IPTCDataset(IPTCDataset.DEFAULT_RECORD,
                                                IPTCDataset.TimeCreated,
                                                timeContent));
        }

        IPTCDataset[] iptcDatasets = new IPTCDataset[datasets.size()];

        datasets.copyInto(iptcDatasets);

        // Goes through setIPTCBlock, so the non-null check applies and the previous block object
        // is dropped rather than edited.
        setIPTCBlock(new IPTCBlock(iptcDatasets));
    }

    /**
     * Returns the IPTCBlock.
     */
    public IPTCBlock getIPTCBlock() {
        return iptcBlock;
    }

    /**
     * Sets the IPTCBlock; it must not be null.
     */
    public void setIPTCBlock(IPTCBlock iptcBlock) {
        // Rejects null through the project's own Assert helper before replacing the shared block.
        Assert.assertNotNull("IPTCBlock is NULL!", iptcBlock);
        this.iptcBlock = iptcBlock;
    }

    /**
     * Merges the given IPTCBlock into this object's block.
     */
    public void mergeIPTCBlock(IPTCBlock other) {
        // Edits the current block in place, unlike fillIPTCBlock and setIPTCBlock, which swap in a
        // new one.
        iptcBlock.merge(other);
    }

    /**
     * Determines if the ImageObject is a CMYK image (four image colors).
     */
    public boolean isCMYK() {
        // True only when imagecolors is exactly 4; the default of 0 counts as not CMYK.
        return imagecolors == 4;
    }

    /**
     * Replaces the contents of this object's IPTCBlock with the given one.
     */
    public void replaceIPTCBlock(IPTCBlock other) {
        // Edits the current block in place rather than swapping the reference, so any holder of
        // the old reference sees the new contents.
        iptcBlock.replace(other);
    }

    public void setHasiccprofile( boolean hasiccprofile ) {
        this.hasiccprofile = hasiccprofile;
    }

    public boolean getHasiccprofile( ) { return hasiccprofile; }

    /**
     * Float resolutions are stored apart from the int ones; getWidth and getHeight use only the
     * int values.
     */
    public float getXresolutionf() {
    return xresolutionf;
    }

    public void setXresolutionf(float xresolutionf) {
    this.xresolutionf = xresolutionf;
    }

    public float getYresolutionf() {
    return yresolutionf;
    }

    public void setYresolutionf(float yresolutionf) {
    this.yresolutionf = yresolutionf;
    }

} //ImageObject
