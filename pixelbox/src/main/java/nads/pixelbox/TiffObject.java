/*
 * Parses the first image file directory of a TIFF file into typed fields and inherited image
 * properties, and writes a big-endian copy of the file that can carry an updated IPTC block.
 * Reading starts in the File constructor: init checks the byte-order header, getTags walks each
 * 12-byte directory entry, and getOneTag sends each entry by data type to setByteValue,
 * setAsciiValue, setShortValue, setLongValue or setRationalValue, which decode the value and call
 * the matching setter. write re-reads the tags with IPTC parsing turned off and builds a new
 * header, directory and out-of-line data area in the file given to setTempFile. It then copies the
 * strips or tiles after that data and streams the whole file to the caller. Scaling is handed to
 * an external program whose path setContext builds from the server configuration; without that
 * path both scale methods report failure.
 */
package nads.pixelbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Vector;

import nads.pixelbox.base.SystemIO;
import nads.pixelbox.io.StreamUtil;
import nads.pixelbox.log.SLog;
import nads.pixelbox.test.Assert;
import nads.pixelbox.util.ByteUtil;

/**
 * This is the imageobject for TIFFs (Tagged Image File Format).
 * It reads and writes the TIFF tags it knows about.
 */
public final class TiffObject
    extends nads.pixelbox.ImageObject
    implements nads.pixelbox.server.JDBCSerializable, nads.pixelbox.Scalable, FineIptcWriteable {

    private static final boolean debug = false;
    /**
     * Directory tag number that getOneTag routes to readIptcHeader instead of the typed readers,
     * and that write inserts in sorted position when an IPTC block exists but the source directory
     * had no such entry.
     */
    private static final int TAG_IPTC = 33723;
    /**
     * Directory tag number of the embedded ICC profile; on reading only its count and offset are
     * recorded, and write copies the raw profile bytes through writeByteData.
     */
    private static final int TAG_ICC_PROFILE = 34675;
    /**
     * When false, getOneTag still notes the IPTC entry but does not parse it; write clears it so
     * the IPTC block held in memory, possibly edited, is not replaced by the file's copy, and sets
     * it back afterwards.
     */
    private boolean readIPTC = true;
    /**
     * Set once an IPTC entry is seen in the directory, whether parsed or not; write uses it to
     * decide whether a new IPTC entry has to be added.
     */
    private boolean foundIPTCTag = false;
    /** The official mime-type for TIFF */
    public static final String TYPE = "image/tiff";
    /** The MimeType for TIFF */
    public static final MimeType MIME_TYPE = new MimeType(TYPE);

    /**
     * Absolute command built in setContext from the bin directory and the type's scaleprog
     * setting; null makes both scale methods return without doing anything.
     */
    private String scaleProg;
    /**
     * Byte order of the source file as detected by getHeader; getWord, getLong and
     * get2UnsignedBytes decode with it. The written copy is big-endian regardless, since
     * RandomAccessFile writes multi-byte values in that order.
     */
    private boolean littleEndian = false;
    private long ifdOffset;
    /**
     * Both are recorded by writeTag when the strip or tile offsets entry is written: the file
     * position just after its tag number, and the free offset its value array was placed at.
     * writeImageData seeks back to them to rewrite the entry with the new data positions.
     */
    private long stripOffsetStart;
    private long stripOffsetOffset;
    /**
     * Entry count and tag numbers of the directory last read by getTags; write may grow both by
     * one for a new IPTC entry.
     */
    private int numDirEntries;
    /**
     * Gates the second switch in setShortValue, setLongValue and setRationalValue; while it is
     * false only the size, compression, resolution unit, resolution and position tags are taken.
     * init and write set it to true.
     */
    private boolean readAllTags = false;
    private int[] tagArray;
    private String artist; // 0x013b;  // 315
    private short[] bitspersample; // 0x0102;
    private short celllength; // 0x0109;
    private short cellwidth; // 0x0108;
    private short[] colormap; // 0x0140;
    private short compression; // 0x0103;
    private String copyright; // 0x8298;
    private String datetime; // 0x0132;
    private String documentname; // 0x010d;
    private short[] dotrange; //0x0150
    /**
     * Starts empty rather than null, so initImagecolors can derive the color count from
     * samplesperpixel alone when the file has no extra-samples tag.
     */
    private short[] extrasamples = new short[0]; //0x0152
    private short fillorder; //0x010a
    private short[] grayresponsecurve; //0x0123
    private short grayresponseunit; //0x0122
    private short[] halftonehints; //0x0141
    private String hostcomputer; //0x013c
    private String imagedescription; //0x010e
    private long imagelength;
    private long imagewidth;
    private String inknames; //0x014d
    private short inkset; // 0x014c;
    private long[] jpegacttables; // 0x0209;
    private long[] jpegdcttables; // 0x0208;
    private long jpeginterchangeformat; // 0x0201;
    private long jpeginterchangeformatlength; // 0x0202;
    private short[] jpeglosslesspredictors; // 0x0205;
    private short[] jpegpointtransforms; // 0x0206;
    private short jpegproc; // 0x0200;
    private short jpegrestartinterval; // 0x0203;
    private long[] jpegqtables; // 0x0207;
    private String make; // 0x010f;
    private short[] maxsamplevalue; // 0x0119;
    private short[] minsamplevalue; //0x0118;
    private String model; //0x0110;
    private long newsubfiletype; // 0x00fe;
    private short numberofinks; // 0x014e
    private short orientation; // 0x0112;
    private String pagename; // 0x011d;
    private short[] pagenumber; // 0x0129;
    private short photometricinterpretation; // 0x0106;
    private short planarconfiguration; // 0x011c;
    private short predictor; // 0x013d;
    private long[] primarychromaticities; // 0x013f;
    private long[] referenceblackwhite; // 0x0214;
    private short resolutionunit; // 0x0128;
    private long rowsperstrip; // 0x0116;
    private short[] sampleformat; // 0x0153;
    private short samplesperpixel; //0x0115;
    private float[] smaxsamplevalue;
    private float[] sminsamplevalue;
    private String software; //0x0131
    private long[] stripbytecounts; //0x0117;
    private long[] stripoffsets; //0x0111;
    private short subfiletype; //0x00ff;
    private long t4options; //0x0124;
    private long t6options; //0x0125;
    private String targetprinter; //0x0151;
    private short thresholding; //0x0107;
    private long[] tilebytecounts; //0x0145;
    private long tilelength; //0x0143;
    private long[] tileoffsets; //0x0144;
    private long tilewidth; //0x0142;
    private short[] transferfunction; //0x012d;
    private short[] transferrange; //0x0156;
    private float xposition; //0x011e;
    /**
     * Raw rationals held as {numerator, denominator} so write can emit the exact value, while
     * xposition and the inherited resolution hold only the derived number.
     */
    private long[] exactxposition = new long[2]; //0x011e;
    private long[] xresolution = new long[2]; // 0x011a;
    private long[] ycbcrcoefficients; // 0x0211;
    private short ycbcrpositioning;
    private short[] ycbcrsubsampling; //0x0212;
    private float yposition; //0x011f;
    private long[] exactyposition = new long[2]; //0x011f;
    private long[] yresolution = new long[2]; // 0x011b;
    private long[] whitepoint; // 0x013e;
    /**
     * Scratch file in which write assembles the new TIFF before streaming it; it has to be set
     * through setTempFile first, because write asserts it is non-null.
     */
    File tempFile = null;
    /**
     * Count and offset fields of the ICC profile entry as read; writeByteData copies exactly that
     * many bytes from that offset of the source.
     */
    private long icctagLength = 0;
    private long icctagOffset = 0;

    /**
     * Raw bytes of each ASCII tag as read, NUL terminator included. write emits these rather than
     * the string fields, so changes made through setArtist and the other string setters do not
     * reach the written file.
     */
    private byte[] iArtist;
    private byte[] iCopyright;
    private byte[] iDatetime;
    private byte[] iDocumentname;
    private byte[] iHostcomputer;
    private byte[] iImagedescription;
    private byte[] iInknames;
    private byte[] iMake;
    private byte[] iModel;
    private byte[] iPagename;
    private byte[] iSoftware;
    private byte[] iTargetprinter;

    /** constructs an uninitialized Object of the TIFF-Type */
    public TiffObject() {
        // Leaves every tag field at its default; no file is read.
        super(TYPE);
    }

    /** constructs an Tiff-Object, reading values into the datastructures */
    public TiffObject(File newFile)
        throws IllegalFileException {
        super(TYPE);

        // Parsing happens in init; an unopenable file or a read error surfaces here as
        // IllegalFileException.
        setFile(newFile);
        init(newFile);

        // When reading left the headline null or empty, the file name is used both as headline and
        // as name.
        String headline = getHeadline();

        if ((headline == null) || "".equals(headline)) {
            setHeadline(getFilename());
            headline = getFilename();
        }

        setName(headline);
    }

    /** constructs an Tiff-Object, reading values into the datastructures */
    public TiffObject(File newFile, ServerContext context)
        throws IllegalFileException {
        // The file is parsed before the context is applied, so a failed scale-program lookup in
        // setContext does not affect the tag values.
        this(newFile);
        setContext(context);
    }

    /**
     * Scale a <code>PixelBoxImage</code> to new Dimensions.
     * @param dim requested size.
     * @param file The file to write to
     * @return true, if the scaling was succesful */
    public boolean scale(Dimension dim, File file) {
        // Without a configured scale program nothing is produced, not even a plain copy for an
        // unchanged size.
        if (scaleProg == null) {
            return (false);
        }

        if ((dim == null) || (file == null)) {
            return false;
        }

        File in = getFile();

        // The source must be readable and the target must pass checkNew before anything is run or
        // copied.
        if (!(SystemIO.checkReadable(in) && SystemIO.checkNew(file)))
            return (false);

        // check if the image needs to be scaled at all
        if (dim.isNop())
            return relocate(file);

        // never produce an image larger than the original
        int x = Math.min(dim.getXsize(), getXsize());
        // Each axis is clamped on its own. Example: a request for 1024x768 on a 640x480 image
        // becomes 640x480, while 320x900 becomes 320x480.
        int y = Math.min(dim.getYsize(), getYsize());

        // The external program gets input path, output path, width and height as separate
        // arguments; whatever SystemIO.exec reports is the result.
        String[] arguments =
            {
                scaleProg,
                in.getAbsolutePath(),
                file.getAbsolutePath(),
                Integer.toString(x),
                Integer.toString(y)
        };

        return (SystemIO.exec(arguments));
    }

    /** Scale a <code>PixelBoxImage</code> to several new Dimensions.
     * @param dims array of requested sizes.
     * @param files array of the files to write to
     * @return number of successfully scaled objects */
    public int scale(Dimension[] dims, File[] files) {
        // Counts successes: one for each successful relocation, plus every scaled target, but only
        // if the single external run succeeds.
        int ret = 0;

        if (scaleProg == null) {
            return ret;
        }

        if ((dims == null) || (files == null)) {
            return ret;
        }

        File in = getFile();

        if (!SystemIO.checkReadable(in)) {
            return ret;
        }

        // Number of targets added to the one shared command; all of them are credited to ret at
        // once after exec.
        int remain = 0;

        // Calculate 'smallest size' !
        int isX = getXsize();
        int isY = getYsize();

        // Builds one command: program and input path, then an output path, width and height triple
        // for each target that needs scaling. Example: dims {nop, 200x100, 800x600} on a 640x480
        // image give prog, in, f1, 200, 100, f2, 640, 480, while f0 is copied directly.
        Vector args = new Vector();
        args.addElement(scaleProg);
        args.addElement(in.getAbsolutePath());

        for (int i = 0; i < dims.length; i++) {
            File file = files[i];
            Dimension dim = dims[i];

            // A target of unchanged size whose file fails checkNew is skipped and not counted.
            if (dim.isNop() && !SystemIO.checkNew(file)) {
                continue;
            }

            // Targets of unchanged size are copied straight away and never passed to the external
            // program.
            if (dim.isNop()) {
                if (relocate(file)) {
                    ret++;
                }
            }
            else {
                args.addElement(file.getAbsolutePath());
                args.addElement(Integer.toString(Math.min(dim.getXsize(), isX)));
                args.addElement(Integer.toString(Math.min(dim.getYsize(), isY)));
                remain++;
            }
        }

        String[] arguments = new String[args.size()];
        args.copyInto(arguments);

        // All scaled targets succeed or fail together, because one exec covers them.
        if (SystemIO.exec(arguments)) {
            ret += remain;
        }

        return (ret);
    }

    /**
     * Copies the source file unchanged to the target; returns false if the source is unreadable,
     * the target fails checkNew, or the copy fails.
     */
    public boolean relocate(File file) {
        File in = getFile();

        if (SystemIO.checkReadable(in) && SystemIO.checkNew(file)) {
            return (SystemIO.copy(in, file));
        }

        return (false);
    }

    public void setContext(ServerContext context) {
        super.setContext(context);

        try {
            // The program path is a plain concatenation of the two settings, so any path separator
            // has to come from the directory value.
            scaleProg =
                context.getConfiguration().getDirProperty("server.bindir")
                    + context.getConfiguration().getTypeProperty(getType(), "scaleprog");
        }
        catch (ResourceNotFoundException e) {
            // A missing setting, or a null anywhere along the lookup chain, disables scaling
            // instead of failing the call.
            scaleProg = null;
        }
        catch (NullPointerException e) {

            scaleProg = null;
        }
    }
    /**
     * Lists the descriptive fields; the resolutions print through the default toString of long
     * arrays, and extra samples only as a count.
     */
    public String toString() {
        return super.toString()
            + " xposition="
            + getXposition()
            + " yposition="
            + getYposition()
            + " artist="
            + getArtist()
            + " copyright="
            + getCopyright()
            + " documentname="
            + getDocumentname()
            + " hostcomputer="
            + getHostcomputer()
            + " imagedescription="
            + getImagedescription()
            + " inknames="
            + getInknames()
            + " make="
            + getMake()
            + " model="
            + getModel()
            + " pagename="
            + getPagename()
            + " software="
            + getSoftware()
            + " targetprinter="
            + getTargetprinter()
            + " compression="
            + getCompression()
            + " xresolutions="
            + getXresolutions()
            + " yresolutions="
            + getYresolutions()
            + " resolutionunit="
            + getResolutionunit()
            + " datetime="
            + getDatetime()
            + " samplesperpixel="
            + getSamplesperpixel()
            + " extrasamples="
            + (getExtrasamples() != null ? String.valueOf(getExtrasamples().length) : "null");
    }

    public String getArtist() {
        return this.artist;
    }

    public void setArtist(String value) {
        // Passed through assureMaxLength with the artist limit from TiffObjectBeanInfo before
        // storing; write does not use this field but the raw iArtist bytes.
        artist = assureMaxLength(value, TiffObjectBeanInfo.PBOA_artist);
    }

    public short[] getBitspersample() {
        return this.bitspersample;
    }

    public void setBitspersample(short[] value) {
        this.bitspersample = value;
    }

    public short getCelllength() {
        return this.celllength;
    }

    public void setCelllength(short value) {
        this.celllength = value;
    }

    public short getCellwidth() {
        return this.cellwidth;
    }

    public void setCellwidth(short value) {
        this.cellwidth = value;
    }

    public short[] getColormap() {
        return this.colormap;
    }

    public void setColormap(short[] value) {
        this.colormap = value;
    }

    public short getCompression() {
        return this.compression;
    }

    public void setCompression(short value) {
        this.compression = value;
    }

    public String getCopyright() {
        return this.copyright;
    }

    public void setCopyright(String value) {
        this.copyright = assureMaxLength(value, TiffObjectBeanInfo.PBOA_copyright);
    }

    public String getDatetime() {
        return this.datetime;
    }

    public void setDatetime(String value) {
        this.datetime = value;
    }

    public String getDocumentname() {
        return this.documentname;
    }

    public void setDocumentname(String value) {
        this.documentname = assureMaxLength(value, TiffObjectBeanInfo.PBOA_documentname);
    }

    public short[] getDotrange() {
        return this.dotrange;
    }

    public void setDotrange(short[] value) {
        this.dotrange = value;
    }

    /**
     * Widens each byte as unsigned, so -1 becomes 255; a null array leaves dotrange unchanged.
     */
    private void setDotrange(byte[] value) {
        if (value != null) {
            dotrange = new short[value.length];
            for (int i = 0; i < value.length; i++) {
                dotrange[i] = (short) (0xff & value[i]);
            }
        }
    }

    public short[] getExtrasamples() {
        return this.extrasamples;
    }

    public void setExtrasamples(short[] value) {
        this.extrasamples = value;
        // Keeps the inherited image color count in step with the new number of extra samples.
        initImagecolors();
    }

    public short getFillorder() {
        return this.fillorder;
    }

    public void setFillorder(short value) {
        this.fillorder = value;
    }

    public short[] getGrayresponsecurve() {
        return this.grayresponsecurve;
    }

    public void setGrayresponsecurve(short[] value) {
        this.grayresponsecurve = value;
    }

    public short getGrayresponseunit() {
        return this.grayresponseunit;
    }

    public void setGrayresponseunit(short value) {
        this.grayresponseunit = value;
    }

    public short[] getHalftonehints() {
        return this.halftonehints;
    }

    public void setHalftonehints(short[] value) {
        this.halftonehints = value;
    }

    public String getHostcomputer() {
        return this.hostcomputer;
    }

    public void setHostcomputer(String value) {
        this.hostcomputer = value;
    }

    public String getImagedescription() {
        return this.imagedescription;
    }

    public void setImagedescription(String value) {
        this.imagedescription = assureMaxLength(value, TiffObjectBeanInfo.PBOA_imagedescription);
    }

    private long getImagelength() {
        return (this.imagelength);
    }

    private void setImagelength(long value) {
        this.imagelength = value;
        // Also sets the inherited y size, narrowed to int.
        setYsize((int) imagelength);
    }

    private long getImagewidth() {
        return (this.imagewidth);
    }

    private void setImagewidth(long value) {
        this.imagewidth = value;
        // Also sets the inherited x size, narrowed to int.
        setXsize((int) imagewidth);
    }

    public String getInknames() {
        return this.inknames;
    }

    public void setInknames(String value) {
        this.inknames = value;
    }

    public short getInkset() {
        return this.inkset;
    }

    public void setInkset(short value) {
        this.inkset = value;
    }

    public long[] getJpegacttables() {
        return this.jpegacttables;
    }

    public void setJpegacttables(long[] value) {
        this.jpegacttables = value;
    }

    public long[] getJpegdcttables() {
        return this.jpegdcttables;
    }

    public void setJpegdcttables(long[] value) {
        this.jpegdcttables = value;
    }

    public long getJpeginterchangeformat() {
        return this.jpeginterchangeformat;
    }

    public void setJpeginterchangeformat(long value) {
        this.jpeginterchangeformat = value;
    }

    public long getJpeginterchangeformatlength() {
        return this.jpeginterchangeformatlength;
    }

    public void setJpeginterchangeformatlength(long value) {
        this.jpeginterchangeformatlength = value;
    }

    public short[] getJpeglosslesspredictors() {
        return this.jpeglosslesspredictors;
    }

    public void setJpeglosslesspredictors(short[] value) {
        this.jpeglosslesspredictors = value;
    }

    public short[] getJpegpointtransforms() {
        return this.jpegpointtransforms;
    }

    public void setJpegpointtransforms(short[] value) {
        this.jpegpointtransforms = value;
    }

    public short getJpegproc() {
        return this.jpegproc;
    }

    public void setJpegproc(short value) {
        this.jpegproc = value;
    }

    public short getJpegrestartinterval() {
        return this.jpegrestartinterval;
    }

    public void setJpegrestartinterval(short value) {
        this.jpegrestartinterval = value;
    }

    public long[] getJpegqtables() {
        return this.jpegqtables;
    }

    public void setJpegqtables(long[] value) {
        this.jpegqtables = value;
    }

    public String getMake() {
        return this.make;
    }

    public void setMake(String value) {
        this.make = assureMaxLength(value, TiffObjectBeanInfo.PBOA_make);
    }

    public short[] getMaxsamplevalue() {
        return this.maxsamplevalue;
    }

    public void setMaxsamplevalue(short[] value) {
        this.maxsamplevalue = value;
    }

    public short[] getMinsamplevalue() {
        return this.minsamplevalue;
    }

    public void setMinsamplevalue(short[] value) {
        this.minsamplevalue = value;
    }

    public String getModel() {
        return this.model;
    }

    public void setModel(String value) {
        this.model = assureMaxLength(value, TiffObjectBeanInfo.PBOA_model);
    }

    public long getNewsubfiletype() {
        return this.newsubfiletype;
    }

    public void setNewsubfiletype(long value) {
        this.newsubfiletype = value;
    }

    public short getNumberofinks() {
        return this.numberofinks;
    }

    public void setNumberofinks(short value) {
        this.numberofinks = value;
    }

    public short getOrientation() {
        return this.orientation;
    }

    public void setOrientation(short value) {
        this.orientation = value;
    }

    public String getPagename() {
        return this.pagename;
    }

    public void setPagename(String value) {
        this.pagename = assureMaxLength(value, TiffObjectBeanInfo.PBOA_pagename, true);
    }

    public short[] getPagenumber() {
        return this.pagenumber;
    }

    public void setPagenumber(short[] value) {
        this.pagenumber = value;
    }

    public short getPhotometricinterpretation() {
        return this.photometricinterpretation;
    }

    public void setPhotometricinterpretation(short value) {
        this.photometricinterpretation = value;
    }

    public short getPlanarconfiguration() {
        return this.planarconfiguration;
    }

    public void setPlanarconfiguration(short value) {
        this.planarconfiguration = value;
    }

    public short getPredictor() {
        return this.predictor;
    }

    public void setPredictor(short value) {
        this.predictor = value;
    }

    private long[] getPrimarychromaticities() {
        return this.primarychromaticities;
    }

    private void setPrimarychromaticities(long[] numerator, long[] denominator) {
        int arrayLength = numerator.length;
        // Interleaves the pairs: numerator[i] at 2i and denominator[i] at 2i+1, so 6 rationals
        // give 12 longs. denominator must be at least as long as numerator.
        this.primarychromaticities = new long[arrayLength * 2];

        for (int i = 0; i < arrayLength; i++) {
            primarychromaticities[i * 2] = numerator[i];
            primarychromaticities[i * 2 + 1] = denominator[i];
        }
    }

    public long[] getReferenceblackwhite() {
        return this.referenceblackwhite;
    }

    public void setReferenceblackwhite(long[] value) {
        this.referenceblackwhite = value;
    }

    private short getResolutionunit() {
        return this.resolutionunit;
    }

    private void setResolutionunit(short value) {
        this.resolutionunit = value;
        // Also hands the unit to the inherited setUnit.
        setUnit(resolutionunit);
    }

    public long getRowsperstrip() {
        return this.rowsperstrip;
    }

    public void setRowsperstrip(long value) {
        this.rowsperstrip = value;
    }

    public short[] getSampleformat() {
        return this.sampleformat;
    }

    public void setSampleformat(short[] value) {
        this.sampleformat = value;
    }

    public short getSamplesperpixel() {
        return this.samplesperpixel;
    }

    public void setSamplesperpixel(short value) {
        this.samplesperpixel = value;
        // Recomputes the inherited color count from the new sample count and the current extra
        // samples.
        initImagecolors();
    }

    public String getSoftware() {
        return this.software;
    }

    public void setSoftware(String value) {
        this.software = assureMaxLength(value, TiffObjectBeanInfo.PBOA_software);
    }

    public long[] getStripbytecounts() {
        return this.stripbytecounts;
    }

    public void setStripbytecounts(long[] value) {
        this.stripbytecounts = value;
    }

    /**
     * Masks each 16-bit value to its unsigned range, so (short) -1 becomes 65535; null leaves the
     * field as it was. setShortValue reaches this overload because it passes a short[].
     */
    private void setStripbytecounts(short[] value) {
        if (value != null) {
            stripbytecounts = new long[value.length];
            for (int i = 0; i < value.length; i++) {
                stripbytecounts[i] = value[i] & 0xffff; // SHORT is unsigned
            }
        }
    }

    public long[] getStripoffsets() {
        return this.stripoffsets;
    }

    public void setStripoffsets(long[] value) {
        this.stripoffsets = value;
    }

    /**
     * Same unsigned widening as the short[] stripbytecounts setter, so a stored offset of 40000 is
     * not read back as negative.
     */
    private void setStripoffsets(short[] value) {
        if (value != null) {
            stripoffsets = new long[value.length];
            for (int i = 0; i < value.length; i++) {
                stripoffsets[i] = value[i] & 0xffff; // SHORT is unsigned
            }
        }
    }

    public short getSubfiletype() {
        return this.subfiletype;
    }

    public void setSubfiletype(short value) {
        this.subfiletype = value;
    }

    public long getT4options() {
        return this.t4options;
    }

    public void setT4options(long value) {
        this.t4options = value;
    }

    public long getT6options() {
        return this.t6options;
    }

    public void setT6options(long value) {
        this.t6options = value;
    }

    public String getTargetprinter() {
        return this.targetprinter;
    }

    public void setTargetprinter(String value) {
        this.targetprinter = value;
    }

    public short getThresholding() {
        return this.thresholding;
    }

    public void setThresholding(short value) {
        this.thresholding = value;
    }

    public long[] getTilebytecounts() {
        return this.tilebytecounts;
    }

    public void setTilebytecounts(long[] value) {
        this.tilebytecounts = value;
    }

    /**
     * Widens each value into a new long array; null leaves the field as it was.
     */
    private void setTilebytecounts(short[] value) {
        if (value != null) {
            tilebytecounts = new long[value.length];
            for (int i = 0; i < value.length; i++) {
                tilebytecounts[i] = value[i];
            }
        }
    }

    public long getTilelength() {
        return this.tilelength;
    }

    public void setTilelength(long value) {
        this.tilelength = value;
    }

    public long[] getTileoffsets() {
        return this.tileoffsets;
    }

    public void setTileoffsets(long[] value) {
        this.tileoffsets = value;
    }

    public long getTilewidth() {
        return this.tilewidth;
    }

    public void setTilewidth(long value) {
        this.tilewidth = value;
    }

    public short[] getTransferfunction() {
        return this.transferfunction;
    }

    public void setTransferfunction(short[] value) {
        this.transferfunction = value;
    }

    public short[] getTransferrange() {
        return this.transferrange;
    }

    public void setTransferrange(short[] value) {
        this.transferrange = value;
    }

    public float getXposition() {
        return this.xposition;
    }

    public void setXposition(float value) {
        this.xposition = value;
    }

    private long[] getExactXPosition() {
        return this.exactxposition;
    }

    /**
     * Keeps the exact rational and derives the float position; a zero denominator yields 0 instead
     * of a division. Example: 3/2 gives 1.5.
     */
    private void setExactXposition(long numerator, long denominator) {
        exactxposition[0] = numerator;
        exactxposition[1] = denominator;

        if (denominator != 0) {
            setXposition((float) numerator / denominator);
        }
        else {
            setXposition(0);
        }
    }

    private long[] getXresolutions() {
        return this.xresolution;
    }

    /**
     * Integer division truncates, so 300/1 gives 300 and 7/2 gives 3, and a zero denominator gives
     * 0. The exact pair, not the truncated value, is what write emits.
     */
    private void setXresolutions(long numerator, long denominator) {
        xresolution[0] = numerator;
        xresolution[1] = denominator;

        if (denominator != 0) {
            setXresolution((int) (numerator / denominator));
        }
        else {
            setXresolution(0);
        }
    }

    private long[] getYcbcrcoefficients() {
        return this.ycbcrcoefficients;
    }

    /**
     * Same interleaved numerator/denominator layout as setPrimarychromaticities.
     */
    private void setYcbcrcoefficients(long[] numerator, long[] denominator) {
        int arrayLength = numerator.length;
        this.ycbcrcoefficients = new long[arrayLength * 2];

        for (int i = 0; i < arrayLength; i++) {
            ycbcrcoefficients[i * 2] = numerator[i];
            ycbcrcoefficients[i * 2 + 1] = denominator[i];
        }
    }

    public short getYcbcrpositioning() {
        return this.ycbcrpositioning;
    }

    public void setYcbcrpositioning(short value) {
        this.ycbcrpositioning = value;
    }

    public short[] getYcbcrsubsampling() {
        return this.ycbcrsubsampling;
    }

    public void setYcbcrsubsampling(short[] value) {
        this.ycbcrsubsampling = value;
    }

    public float getYposition() {
        return this.yposition;
    }

    public void setYposition(float value) {
        this.yposition = value;
    }

    private long[] getExactYPosition() {
        return this.exactyposition;
    }

    /**
     * Same handling as setExactXposition, for the vertical position.
     */
    private void setExactYposition(long numerator, long denominator) {
        exactyposition[0] = numerator;
        exactyposition[1] = denominator;

        if (denominator != 0) {
            setYposition((float) numerator / denominator);
        }
        else {
            setYposition(0);
        }
    }

    private long[] getYresolutions() {
        return this.yresolution;
    }

    /**
     * Same truncating division as setXresolutions, for the vertical resolution.
     */
    private void setYresolutions(long numerator, long denominator) {
        yresolution[0] = numerator;
        yresolution[1] = denominator;

        if (denominator != 0) {
            setYresolution((int) (numerator / denominator));
        }
        else {
            setYresolution(0);
        }
    }

    private long[] getWhitepoint() {
        return this.whitepoint;
    }

    /**
     * Same interleaved layout as setPrimarychromaticities; writeRationalTag reads it back as
     * pairs.
     */
    private void setWhitepoint(long[] numerator, long[] denominator) {
        int arrayLength = numerator.length;
        this.whitepoint = new long[arrayLength * 2];

        for (int i = 0; i < arrayLength; i++) {
            whitepoint[i * 2] = numerator[i];
            whitepoint[i * 2 + 1] = denominator[i];
        }
    }

    /**
     * Besides the inherited comparison, only the two positions and the white point are compared;
     * every other tag field leaves equality unaffected.
     */
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }

        try {
            // Any object that is not a TiffObject fails this cast, which is turned into false.
            TiffObject po = (TiffObject) other;

            return super.equals(other)
                && (
                    (this.xposition == po.xposition)
                        && (this.yposition == po.yposition)
                        && java.util.Arrays.equals(this.whitepoint, po.whitepoint));
        }
        catch (ClassCastException e) {
            return false;
        }
    } //----------------------- private routines ---------------------

    /**
     * Opens the file read-only, detects the byte order, reads the first directory's offset and
     * parses every entry with readAllTags on; the file is closed in every case.
     */
    private void init(File file)
        throws IllegalFileException {
        RandomAccessFile raf = null;

        try {
            try {
                raf = new RandomAccessFile(file, "r");
            }
            catch (IOException e) {
                // An open failure, such as a missing file, is reported as IllegalFileException, as
                // are read errors below.
                throw new IllegalFileException("Could not find TIFF-file");
            }

            try {
                int i = getHeader(raf);

                // An unrecognised header skips tag reading without an error, leaving every field
                // at its default.
                if (i != -1) {
                    // The four bytes after the header hold the first directory's offset; this read
                    // continues at the position getHeader left.
                    long ifdOffset = getLong(raf);
                    readAllTags = true;
                    getTags(raf, ifdOffset);
                }
            }
            catch (IOException e) {
                throw new IllegalFileException("Error reading TIFF-file");
            }
        }
        finally {
            if (raf != null) {
                try {
                    raf.close();
                }
                catch (Exception ignore) {
                }
            }
        }
    }

    /**
     * Checks the 4-byte header and sets littleEndian. Example: bytes 'I','I',42,0 give
     * little-endian and return 1, bytes 'M','M',0,42 give big-endian and return 2, and anything
     * else returns -1 and leaves littleEndian unchanged. Fewer than four bytes throw.
     */
    private int getHeader(RandomAccessFile raf)
        throws IOException {
        byte[] b = new byte[4];

        int i = raf.read(b);

        if (i < 4) {
            throw new IOException("Tiff header too short");
        }

        if (((b[0] == 'I') && (b[1] == 'I'))
            && ((b[2] == 42) && (b[3] == 0))) {
            littleEndian = true;
            return (1);
        }
        else if (((b[0] == 'M') && (b[1] == 'M'))
            && ((b[2] == 0) && (b[3] == 42))) {
            littleEndian = false;
            return (2);
        }
        else {
            return (-1);
        }
    }

    /**
         * Get the offset of the Image File Directory from the start of the TIFF file
         * @return  position from file start
         */
    private long getIfdOffset(RandomAccessFile raf)
        throws IOException {
        // The first-directory offset is the 4-byte field that follows the byte-order mark and the
        // version number.
        return (getLong(raf, 4));
    }

    /**
         * Get the number of tags in this TIFF file
         * @return  number of tags
         */
    private int getNumDirEntries(RandomAccessFile raf, long offset)
        throws IOException {
        return (getWord(raf, offset)); // 0 -> 2 bytes
    }

    /**
     * Writes 'M','M',0,42, the big-endian form that getHeader accepts, matching the big-endian
     * order RandomAccessFile uses for all later writes.
     */
    private void writeHeader(RandomAccessFile writeRaf) throws IOException {
        writeRaf.writeByte(77);
        writeRaf.writeByte(77);
        writeRaf.writeByte(0);
        writeRaf.writeByte(42);
    }

    /**
     * Reads at the current position. Because getWord only seeks for a positive offset, 0 means "do
     * not seek", so no overload here can seek to the very start of the file.
     */
    private int getWord(RandomAccessFile raf)
        throws IOException {
        return (getWord(raf, 0));
    }

    private int getWord(RandomAccessFile raf, long offset)
        throws IOException {
        // Decodes two bytes in the source byte order through ByteUtil.bytesToLong.
        byte[] b = new byte[2];

        if (offset > 0) {
            raf.seek(offset);
        }

        b[0] = raf.readByte();
        b[1] = raf.readByte();
        return ((int) ByteUtil.bytesToLong(b, 0, 2, littleEndian));
    }

    private int getUnsignedByte(RandomAccessFile raf) throws IOException {
        return (raf.readUnsignedByte());
    }

    private byte getByte(RandomAccessFile raf)
        throws IOException {
        return (raf.readByte());
    }

    /**
     * Same as getWord without any seek: two bytes from the current position, in the source byte
     * order.
     */
    private int get2UnsignedBytes(RandomAccessFile raf)
        throws IOException {
        byte[] b = new byte[2];

        b[0] = raf.readByte();
        b[1] = raf.readByte();

        return (int) ByteUtil.bytesToLong(b, 0, 2, littleEndian);
    }

    private long getLong(RandomAccessFile raf)
        throws IOException {
        return (getLong(raf, 0));
    }

    /**
     * Reads four bytes in the source byte order, seeking first only for a positive offset.
     */
    private long getLong(RandomAccessFile raf, long offset)
        throws IOException {
        byte[] b = new byte[4];

        if (offset > 0) {
            raf.seek(offset);
        }

        b[0] = raf.readByte();
        b[1] = raf.readByte();
        b[2] = raf.readByte();
        b[3] = raf.readByte();

        return ByteUtil.bytesToLong(b, 0, 4, littleEndian);
    }

    /**
     * Reads the two-byte entry count at ifdOffset and decodes each entry in turn. Only this first
     * directory is read; the next-directory pointer after the entries is never followed.
     */
    private void getTags(RandomAccessFile raf, long ifdOffset)
        throws IOException {
        numDirEntries = getWord(raf, ifdOffset);
        tagArray = new int[numDirEntries];

        for (int i = 0; i < numDirEntries; i++) {
            getOneTag(i, raf, (int) ifdOffset);
        }
    }

    /**
     * Decodes directory entry tagNumber into tag id, type, count and the four-byte value-or-offset
     * field, recording the id in tagArray. IPTC and ICC entries are handled here and never reach
     * the typed readers; all others are sent on by type code.
     */
    private void getOneTag(int tagNumber, RandomAccessFile raf, int ifdOffset)
        throws IOException {
        // Each entry is 12 bytes and follows the 2-byte count. Example: with the directory at 8,
        // entry 3 starts at 8 + 2 + 36 = 46, its type is at 48, its count at 50 and its value
        // field at 54.
        long currentOffset = ifdOffset + (tagNumber * 12) + 2;

        int tagId = getWord(raf, currentOffset);
        tagArray[tagNumber] = tagId;

        int dataType = getWord(raf, currentOffset + 2);

        long dataCount = getLong(raf, currentOffset + 4);
        long dataOffset = getLong(raf, currentOffset + 8);

        if (tagId == TAG_IPTC) {
            foundIPTCTag = true; // mark found as true, even if not read ... is for modification !!

            if (readIPTC) {
                int multFactor = 1; // byte is default

                // Converts the entry's count into a byte length: type 3 counts 2-byte units, types
                // 4 and 5 count 4-byte units, and any other type counts single bytes. Example:
                // type 4 with count 25 gives a 100-byte block.
                switch (dataType) {
                    case 3 : // integer (empirical test`result !!)
                        multFactor = 2;
                        break;

                    case 4 :
                    case 5 :
                        multFactor = 4;
                        break;
                }

                // readIptcHeader gets the absolute data offset and the computed byte length.
                readIptcHeader(raf, dataOffset, (int) (multFactor * dataCount));
            }

            return;
        }
        else if (tagId == TAG_ICC_PROFILE) {
            // Only presence, length and offset are stored here; the profile bytes are copied when
            // writing.
            setHasiccprofile(true);
            icctagLength = dataCount;
            icctagOffset = dataOffset;
            return;
        }

        // Entries with any other type code are skipped.
        switch (dataType) {
            case 1 : // Byte
                setByteValue(raf, tagId, dataType, dataCount, dataOffset, currentOffset);
                break;

            case 2 : // Ascii-String
                setAsciiValue(raf, tagId, dataType, dataCount, dataOffset, currentOffset);
                break;

            case 3 : // [Unsigned] Short (16 bit)
                setShortValue(raf, tagId, dataType, dataCount, dataOffset, currentOffset);
                break;

            case 4 : // [Unsigned] Long (32 bit)
                setLongValue(raf, tagId, dataType, dataCount, dataOffset, currentOffset);
                break;

            case 5 : // Fractions
                setRationalValue(raf, tagId, dataType, dataCount, dataOffset, currentOffset);
                break;
        }
    }

    /**
     * Reads BYTE entries, where up to four values fit in the entry's own value field. Only
     * dotrange is kept, through the byte[] overload that widens to unsigned shorts.
     */
    private void setByteValue(
        RandomAccessFile raf,
        int tagId,
        int dataType,
        long dataCount,
        long dataOffset,
        long currentOffset)
        throws IOException {
        byte[] value = new byte[(int) dataCount];
        long offset = ((dataCount > 4) ? dataOffset : currentOffset + 8);

        raf.seek(offset);

        for (int i = 0; i < dataCount; i++) {
            value[i] = getByte(raf);
        }

        switch (tagId) {
            case 336 :
                setDotrange(value);
                break;
        }
    }

    private void setAsciiValue(
        RandomAccessFile raf,
        int tagId,
        int dataType,
        long dataCount,
        long dataOffset,
        long currentOffset)
        throws IOException {
        String value;
        // Up to four bytes, terminator included, sit in the entry's value field at currentOffset +
        // 8, and longer strings at dataOffset. Example: count 4 is read inline, count 5 from
        // dataOffset.
        long offset = ((dataCount > 4) ? dataOffset : currentOffset + 8);

        raf.seek(offset);

        // read bytes
        byte[] data = new byte[(int) dataCount];
        StreamUtil.getBytes(raf, data, (int) dataCount); // throws exception if can't read enough

        // The raw bytes stay intact in data; only the string copy has its NUL characters replaced.
        value = replaceNUL(new String(data));

        // Each known tag keeps both the cleaned string, through its setter, and the raw bytes that
        // write emits; other tag numbers are read and discarded.
        switch (tagId) {
            case 269 : // documentname
                setDocumentname(value);
                iDocumentname = data;
                break;

            case 270 : // imagedescription
                setImagedescription(value);
                iImagedescription = data;
                break;

            case 271 : // Make
                setMake(value);
                iMake = data;
                break;

            case 272 : // Model
                setModel(value);
                iModel = data;
                break;

            case 285 : // Pagename
                setPagename(value);
                iPagename = data;
                break;

            case 305 : // software
                setSoftware(value);
                iSoftware = data;
                break;

            case 306 : // datetime
                setDatetime(value);
                iDatetime = data;
                break;

            case 315 : // artist
                setArtist(value);
                iArtist = data;
                break;

            case 316 : // hostcomputer
                setHostcomputer(value);
                iHostcomputer = data;
                break;

            case 333 : // Inknames
                setInknames(value);
                iInknames = data;
                break;

            case 337 : // Targetprinter
                setTargetprinter(value);
                iTargetprinter = data;
                break;

            case 33432 : // copyright
                setCopyright(value);
                iCopyright = data;
                break;
        }
    }

    /**
     * Reads SHORT entries into a short[] and assigns them by tag. A zero count returns before any
     * read, so value[0] is never touched for empty entries.
     */
    private void setShortValue(
        RandomAccessFile raf,
        int tagId,
        int dataType,
        long dataCount,
        long dataOffset,
        long currentOffset)
        throws IOException {
        short[] value = new short[(int) dataCount];

        if (dataCount == 0) {
            return;
        }

        // Up to two 16-bit values fit in the four-byte value field 8 bytes into the entry; more
        // are read from dataOffset. Example: bitspersample with count 3 is read from dataOffset,
        // compression with count 1 from currentOffset + 8.
        long offset = ((dataCount > 2) ? dataOffset : currentOffset + 8);

        raf.seek(offset);

        for (int i = 0; i < dataCount; i++) {
            // Each element is fetched by its own absolute position, two bytes apart, in the source
            // byte order.
            value[i] = (short) getWord(raf, offset + (i * 2));
        }

        // These four tags are taken whatever readAllTags says.
        switch (tagId) {
            case 256 : // ImageWidth
                // The width arrives as a signed short; masking restores the unsigned value, so a
                // stored 40000 read back as -25536 becomes 40000 again.
                setImagewidth(value[0] & 0xffff); // SHORT is unsigned
                break;

            case 257 : // ImageLength
                setImagelength(value[0] & 0xffff);
                break;

            case 259 : // compression
                setCompression(value[0]);
                break;

            case 296 : // resolutionunit
                setResolutionunit(value[0]);
                break;
        }

        if (readAllTags) {
            switch (tagId) {
                case 255 : // subfiletype
                    setSubfiletype(value[0]);
                    break;

                case 258 : // bitspersample
                    setBitspersample(value);
                    break;

                case 262 : // photometricinterpretation
                    setPhotometricinterpretation(value[0]);
                    break;

                case 263 : // thresholding
                    setThresholding(value[0]);
                    break;

                case 264 : // cellwidth
                    setCellwidth(value[0]);
                    break;

                case 265 : // celllength
                    setCelllength(value[0]);
                    break;

                case 266 : // fillorder
                    setFillorder(value[0]);
                    break;

                case 273 : // stripoffsets
                    // Resolves to the private short[] overload, which widens the unsigned values
                    // into a long array.
                    setStripoffsets(value);
                    break;

                case 274 : // orientation
                    setOrientation(value[0]);
                    break;

                case 277 : // samplesperpixel
                    setSamplesperpixel(value[0]);
                    break;

                case 278 : // rowsperstrip
                    setRowsperstrip(value[0]);
                    break;

                case 279 : // stripbytecounts
                    setStripbytecounts(value);
                    break;

                case 280 : // minsamplevalue
                    setMinsamplevalue(value);
                    break;

                case 281 : // maxsamplevalue
                    setMaxsamplevalue(value);
                    break;

                case 284 : // planarconfiguration
                    setPlanarconfiguration(value[0]);
                    break;

                case 290 : // grayresponseunit
                    setGrayresponseunit(value[0]);
                    break;

                case 291 : // grayresponsecurve
                    setGrayresponsecurve(value);
                    break;

                case 297 : // pagenumber
                    setPagenumber(value);
                    break;

                case 301 : // transferfunction
                    setTransferfunction(value);
                    break;

                case 317 : // predictor
                    setPredictor(value[0]);
                    break;

                case 320 : // colormap
                    setColormap(value);
                    break;

                case 321 : // halftonehints
                    setHalftonehints(value);
                    break;

                case 322 : // tilewidth
                    setTilewidth(value[0]);
                    break;

                case 323 : // tilelength
                    setTilelength(value[0]);
                    break;

                case 325 : // tilebytecounts
                    setTilebytecounts(value);
                    break;

                case 332 : // inkset
                    setInkset(value[0]);
                    break;

                case 334 : // numberofinks
                    setNumberofinks(value[0]);
                    break;

                case 336 : // dotrange
                    setDotrange(value);
                    break;

                case 338 : // Extrasamples
                    setExtrasamples(value);
                    break;

                case 339 : // sampleformat
                    setSampleformat(value);
                    break;

                case 512 : // jpegproc
                    setJpegproc(value[0]);
                    break;

                case 515 : // jpegrestartinterval
                    setJpegrestartinterval(value[0]);
                    break;

                case 517 : // jpeglosslesspreditors
                    setJpeglosslesspredictors(value);
                    break;

                case 518 : // jpegpointtransforms
                    setJpegpointtransforms(value);
                    break;

                case 530 : // ycbcrsubsampling
                    setYcbcrsubsampling(value);
                    break;

                case 531 : // ycbcrpositioning
                    setYcbcrpositioning(value[0]);
                    break;
            }
        }
    }

    /**
     * Reads LONG entries; as with shorts, a zero count returns before value[0] could be used.
     */
    private void setLongValue(
        RandomAccessFile raf,
        int tagId,
        int dataType,
        long dataCount,
        long dataOffset,
        long currentOffset)
        throws IOException {
        long offset;
        long[] value = new long[(int) dataCount];

        if (dataCount == 0) {
            return;
        }

        // A single 32-bit value sits in the entry itself; two or more are read from dataOffset.
        offset = ((dataCount > 1) ? dataOffset : currentOffset + 8);

        raf.seek(offset);

        for (int i = 0; i < dataCount; i++) {
            // Values follow one another from the position sought above, each decoded in the source
            // byte order.
            value[i] = getLong(raf);
        }

        switch (tagId) {
            case 256 : // ImageWidth
                setImagewidth(value[0]);
                break;

            case 257 : // ImageLength
                setImagelength(value[0]);
                break;
        }

        if (readAllTags) {
            switch (tagId) {
                case 254 : // newsubfiletype
                    setNewsubfiletype(value[0]);
                    break;

                case 273 : // stripoffsets
                    setStripoffsets(value);
                    break;

                case 277 : // samplesperpixel
                    // The long value is narrowed to short before it reaches initImagecolors.
                    setSamplesperpixel((short) value[0]);
                    break;

                case 278 : // rowsperstrip
                    setRowsperstrip(value[0]);
                    break;

                case 279 : // stripbytecounts
                    setStripbytecounts(value);
                    break;

                case 292 : // t4options
                    setT4options(value[0]);
                    break;

                case 293 : // t6options
                    setT6options(value[0]);
                    break;

                case 322 : // tilewidth
                    setTilewidth(value[0]);
                    break;

                case 323 : // tilelength
                    setTilelength(value[0]);
                    break;

                case 324 : // tileoffsets
                    setTileoffsets(value);
                    break;

                case 325 : // tilebytecounts
                    setTilebytecounts(value);
                    break;

                case 513 : // jpeginterchangeformat
                    setJpeginterchangeformat(value[0]);
                    break;

                case 514 : // jpeginterchangeformatlength
                    setJpeginterchangeformatlength(value[0]);
                    break;

                case 519 : // jpegqtables
                    setJpegqtables(value);
                    break;

                case 520 : // jpegdcttables
                    setJpegdcttables(value);
                    break;

                case 521 : // jpegacttables
                    setJpegacttables(value);
                    break;

                case 532 : // ReferenceBlackWhite
                    setReferenceblackwhite(value);
                    break;
            }
        }
    }

    /**
     * Each rational is two consecutive 32-bit values, numerator then denominator; numerator[i] and
     * denominator[i] stay paired by index.
     */
    private void setRationalValue(
        RandomAccessFile raf,
        int tagId,
        int dataType,
        long dataCount,
        long dataOffset,
        long currentOffset)
        throws IOException {
        long offset;
        long[] numerator = new long[(int) dataCount];
        long[] denominator = new long[(int) dataCount];

        if (dataCount == 0) {
            return;
        }

        // rationals never fit into the entry itself
        offset = dataOffset;

        raf.seek(offset);

        for (int i = 0; i < dataCount; i++) {
            numerator[i] = getLong(raf);
            denominator[i] = getLong(raf);
        }

        // Resolutions and positions use only the first rational; the multi-valued tags in the
        // second switch keep all of them.
        switch (tagId) {
            case 282 : // xresolutions
                setXresolutions(numerator[0], denominator[0]);
                break;

            case 283 : // yresolutions
                setYresolutions(numerator[0], denominator[0]);
                break;

            case 286 : // xposition
                setExactXposition(numerator[0], denominator[0]);
                break;

            case 287 : // yposition
                setExactYposition(numerator[0], denominator[0]);
                break;
        }

        if (readAllTags) {
            switch (tagId) {
                case 318 : // whitepoint
                    setWhitepoint(numerator, denominator);
                    break;

                case 319 : // primarychromaticities
                    setPrimarychromaticities(numerator, denominator);
                    break;

                case 529 : // ycbcrcoefficients
                    setYcbcrcoefficients(numerator, denominator);
                    break;
            }
        }
    }

    /**
     * Parses one IPTC block from the tag's data area. The block is accepted only if its first byte
     * is the IPTC marker; otherwise the method returns and the object keeps whatever IPTC block it
     * had. On success the block replaces the object's block and handleIPTCBlock derives further
     * attributes from it.
     */
    private void readIptcHeader(RandomAccessFile raf, long offset, int length) throws IOException {
        raf.seek(offset);

        int readBytes = 0; // number of read bytes

        // A single check, not a loop: at most one block is read whatever the length, and a zero
        // length skips reading entirely.
        if (readBytes < length) {
            int marker = getUnsignedByte(raf);

            if (marker != 28) { // first byte not IPTC marker => no futher attempt
                return;
            }

            IPTCBlock iptcBlock = new IPTCBlock();

            readBytes += iptcBlock.read(raf, true);

            setIPTCBlock(iptcBlock);

            handleIPTCBlock(); // set other attributes from iptc-data
        }
    }

    /**
     * Writes one 12-byte directory entry at the current file position for a known tag: the tag
     * number here, then a typed helper writes type, count and either the inline value or a pointer
     * to data it places at availableOffset. Returns the next free offset, unchanged when the value
     * fit inline. An unknown tag number writes nothing and returns availableOffset, which write
     * relies on to reuse the slot.
     */
    private long writeTag(RandomAccessFile writeRaf, int tagNr, long availableOffset) throws IOException {
        long offset = availableOffset;

        switch (tagNr) {
            case 0x10f : // make
                writeRaf.writeShort(tagNr);
                offset = writeAsciiTag(writeRaf, iMake, availableOffset);
                break;

            case 0xfe : // newsubfiletype
                writeRaf.writeShort(tagNr);
                offset = writeLongTag(writeRaf, getNewsubfiletype(), availableOffset);
                break;

            case 0xff : // subfiletype
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getSubfiletype(), availableOffset);
                break;

            case 0x100 : // imagewidth
                writeRaf.writeShort(tagNr);
                // Width and length are written as 32-bit LONG whatever type the source used.
                offset = writeLongTag(writeRaf, getImagewidth(), availableOffset);
                break;

            case 0x101 : // imageLength
                writeRaf.writeShort(tagNr);
                offset = writeLongTag(writeRaf, getImagelength(), availableOffset);
                break;

            case 0x102 : // bitspersample
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getBitspersample(), availableOffset);
                break;

            case 0x103 : // compression
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getCompression(), availableOffset);
                break;

            case 0x106 : // photometricInterpretation
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getPhotometricinterpretation(), availableOffset);
                break;

            case 0x107 : // thresholding
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getThresholding(), availableOffset);
                break;

            case 0x108 : // cellwidth
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getCellwidth(), availableOffset);
                break;

            case 0x109 : // cellLength
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getCelllength(), availableOffset);
                break;

            case 0x10a : // fillorder
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getFillorder(), availableOffset);
                break;

            case 0x10d : // documentname
                writeRaf.writeShort(tagNr);
                offset = writeAsciiTag(writeRaf, iDocumentname, availableOffset);
                break;

            case 0x10e : // imagedescription
                writeRaf.writeShort(tagNr);
                offset = writeAsciiTag(writeRaf, iImagedescription, availableOffset);
                break;

            case 0x110 : // model
                writeRaf.writeShort(tagNr);
                offset = writeAsciiTag(writeRaf, iModel, availableOffset);
                break;

            case 0x111 : // stripoffsets
                writeRaf.writeShort(tagNr);
                // Remembers where this entry's type, count and value fields start and where its
                // array goes, so writeImageData can overwrite both once the new strip positions
                // are known.
                stripOffsetStart = writeRaf.getFilePointer();
                stripOffsetOffset = availableOffset;
                offset = writeLongTag(writeRaf, getStripoffsets(), availableOffset);
                break;

            case 0x112 : // orientation
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getOrientation(), availableOffset);
                break;

            case 0x115 : // samplesperpixel
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getSamplesperpixel(), availableOffset);
                break;

            case 0x116 : // rowsperstrip
                writeRaf.writeShort(tagNr);
                offset = writeLongTag(writeRaf, getRowsperstrip(), availableOffset);
                break;

            case 0x117 : // stripbytecounts
                writeRaf.writeShort(tagNr);
                offset = writeLongTag(writeRaf, getStripbytecounts(), availableOffset);
                break;

            case 0x118 : // minsamplevalue
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getMinsamplevalue(), availableOffset);
                break;

            case 0x119 : // maxsamplevalue
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getMaxsamplevalue(), availableOffset);
                break;

            case 0x11a : // xresolution
                writeRaf.writeShort(tagNr);
                offset = writeRationalTag(writeRaf, getXresolutions(), availableOffset);
                break;

            case 0x11b : // yresolutions
                writeRaf.writeShort(tagNr);
                offset = writeRationalTag(writeRaf, getYresolutions(), availableOffset);
                break;

            case 0x11c : // planarconfiguration
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getPlanarconfiguration(), availableOffset);
                break;

            case 0x11d : // pagename
                writeRaf.writeShort(tagNr);
                offset = writeAsciiTag(writeRaf, iPagename, availableOffset);
                break;

            case 0x11e : // exactxposition
                writeRaf.writeShort(tagNr);
                offset = writeRationalTag(writeRaf, getExactXPosition(), availableOffset);
                break;

            case 0x11f : // yposition
                writeRaf.writeShort(tagNr);
                offset = writeRationalTag(writeRaf, getExactYPosition(), availableOffset);
                break;

            case 0x122 : // grayresponseunit
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getGrayresponseunit(), availableOffset);
                break;

            case 0x123 : // grayresponsecurve
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getGrayresponsecurve(), availableOffset);
                break;

            case 0x124 : // t4options
                writeRaf.writeShort(tagNr);
                offset = writeLongTag(writeRaf, getT4options(), availableOffset);
                break;

            case 0x125 : // t6options
                writeRaf.writeShort(tagNr);
                offset = writeLongTag(writeRaf, getT6options(), availableOffset);
                break;

            case 0x128 : // resolutionunit
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getResolutionunit(), availableOffset);
                break;

            case 0x129 : // pagenumber
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getPagenumber(), availableOffset);
                break;

            case 0x12d : // transferfunction
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getTransferfunction(), availableOffset);
                break;

            case 0x131 : // software
                writeRaf.writeShort(tagNr);
                offset = writeAsciiTag(writeRaf, iSoftware, availableOffset);
                break;

            case 0x132 : // datetime
                writeRaf.writeShort(tagNr);
                offset = writeAsciiTag(writeRaf, iDatetime, availableOffset);
                break;

            case 0x13b : // artist
                writeRaf.writeShort(tagNr);
                offset = writeAsciiTag(writeRaf, iArtist, availableOffset);
                break;

            case 0x13c : // hostcomputer
                writeRaf.writeShort(tagNr);
                offset = writeAsciiTag(writeRaf, iHostcomputer, availableOffset);
                break;

            case 0x13d : // predictor
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getPredictor(), availableOffset);
                break;

            case 0x13e : // WhitePoint
                writeRaf.writeShort(tagNr);
                offset = writeRationalTag(writeRaf, getWhitepoint(), availableOffset);
                break;

            case 0x13f : // primarychromaticities
                writeRaf.writeShort(tagNr);
                offset = writeRationalTag(writeRaf, getPrimarychromaticities(), availableOffset);
                break;

            case 0x140 : // colormap
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getColormap(), availableOffset);
                break;

            case 0x141 : // halftonehints
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getHalftonehints(), availableOffset);
                break;

            case 0x142 : // tilewidth
                writeRaf.writeShort(tagNr);
                offset = writeLongTag(writeRaf, getTilewidth(), availableOffset);
                break;

            case 0x143 : // tilelength
                writeRaf.writeShort(tagNr);
                offset = writeLongTag(writeRaf, getTilelength(), availableOffset);
                break;

            case 0x144 : // tileoffsets
                writeRaf.writeShort(tagNr);
                stripOffsetStart = writeRaf.getFilePointer(); // a tiled image has tiles in place of strips
                stripOffsetOffset = availableOffset;
                offset = writeLongTag(writeRaf, getTileoffsets(), availableOffset);
                break;

            case 0x145 : // tilebytecounts
                writeRaf.writeShort(tagNr);
                offset = writeLongTag(writeRaf, getTilebytecounts(), availableOffset);
                break;

            case 0x14c : // inkset
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getInkset(), availableOffset);
                break;

            case 0x14d : // inknames
                writeRaf.writeShort(tagNr);
                offset = writeAsciiTag(writeRaf, iInknames, availableOffset);
                break;

            case 0x14e : // numberofinks
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getNumberofinks(), availableOffset);
                break;

            case 0x150 : // dotrange
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getDotrange(), availableOffset);
                break;

            case 0x151 : // targetprinter
                writeRaf.writeShort(tagNr);
                offset = writeAsciiTag(writeRaf, iTargetprinter, availableOffset);
                break;

            case 0x152 : // extrasamples
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getExtrasamples(), availableOffset);
                break;

            case 0x153 : // sampleformat
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getSampleformat(), availableOffset);
                break;

            case 0x156 : // transferrange
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getTransferrange(), availableOffset);
                break;

            case 0x200 : // jpegproc
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getJpegproc(), availableOffset);
                break;

            case 0x201 : // jpeginterchangeformat
                writeRaf.writeShort(tagNr);
                offset = writeLongTag(writeRaf, getJpeginterchangeformat(), availableOffset);
                break;

            case 0x202 : // jpeginterchangeformatlength
                writeRaf.writeShort(tagNr);
                offset = writeLongTag(writeRaf, getJpeginterchangeformatlength(), availableOffset);
                break;

            case 0x203 : // jpegrestartinterval
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getJpegrestartinterval(), availableOffset);
                break;

            case 0x205 : // jpeglosslesspredictors
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getJpeglosslesspredictors(), availableOffset);
                break;

            case 0x206 : // jpegpointransforms
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getJpegpointtransforms(), availableOffset);
                break;

            case 0x207 : // jpegqtables
                writeRaf.writeShort(tagNr);
                offset = writeLongTag(writeRaf, getJpegqtables(), availableOffset);
                break;

            case 0x208 : // jpegdcttables
                writeRaf.writeShort(tagNr);
                offset = writeLongTag(writeRaf, getJpegdcttables(), availableOffset);
                break;

            case 0x209 : // jpegacttables
                writeRaf.writeShort(tagNr);
                offset = writeLongTag(writeRaf, getJpegacttables(), availableOffset);
                break;

            case 0x211 : // ycbcrcoefficients
                writeRaf.writeShort(tagNr);
                offset = writeRationalTag(writeRaf, getYcbcrcoefficients(), availableOffset);
                break;

            case 0x212 : // ycbcrsubsampling
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getYcbcrsubsampling(), availableOffset);
                break;

            case 0x213 : // ycbcrpositioning
                writeRaf.writeShort(tagNr);
                offset = writeShortTag(writeRaf, getYcbcrpositioning(), availableOffset);
                break;

            case 0x214 : // referenceblackwhite
                writeRaf.writeShort(tagNr);
                offset = writeLongTag(writeRaf, getReferenceblackwhite(), availableOffset);
                break;

            case 0x8298 : // copyright
                writeRaf.writeShort(tagNr);
                offset = writeAsciiTag(writeRaf, iCopyright, availableOffset);
                break;

            case 0x83bb : // iptc
                writeRaf.writeShort(tagNr);
                // Reached for the IPTC tag whether it came from the source directory or was
                // inserted by write.
                offset = writeIptcTag(writeRaf, availableOffset);
                break;
        }

        return offset;
    }

    /**
     * Writes the rest of the IPTC entry and places the block's bytes at availableOffset, returning
     * the offset advanced by the block's length as lengthAsASCII reports it.
     */
    private long writeIptcTag(RandomAccessFile writeRaf, long availableOffset) throws IOException {
        IPTCBlock iptcBlock = getIPTCBlock();

        // IMPORTANT !!
        // Even if tag is existing but no datasets exists => add DUMMY !!
        // (Otherwise filesize '0')
        if (iptcBlock.lengthAsASCII() == 0) {
            iptcBlock.add(IPTCDataset.DUMMY_DATASET);
        }

        long lengthOfData = iptcBlock.lengthAsASCII();

        // Type code 4, the block length as count, then the offset at which the block will start.
        writeRaf.writeShort(4); // long type
        writeRaf.writeInt((int) lengthOfData); // data length
        writeRaf.writeInt((int) availableOffset); // offset => actual file position

        writeRaf.seek(availableOffset); // go to file position
        iptcBlock.write(writeRaf, false, IPTCBlock.WRITE_TIFF); // write the IPTC data

        // correct new global offset !!
        return (availableOffset + lengthOfData);
    }

    /**
     * Writes type 2 and the raw byte count. Up to four bytes go straight into the value field;
     * longer strings are placed at availableOffset and the field holds that offset. Example: a
     * 20-byte string at offset 300 returns 320, while a 4-byte value returns availableOffset
     * unchanged.
     */
    private long writeAsciiTag(RandomAccessFile writeRaf, byte[] value, long availableOffset) throws IOException {
        writeRaf.writeShort(2);

        int tagLength = value.length;
        writeRaf.writeInt(tagLength);

        if (tagLength < 5) {
            writeRaf.write(value);

            return availableOffset;
        }

        writeRaf.writeInt((int) availableOffset);
        writeRaf.seek(availableOffset);
        writeRaf.write(value);

        return (availableOffset + tagLength);
    }

    /**
     * Single SHORT entry: type 3, count 1 and the 16-bit value in the first half of the value
     * field; no data area is used.
     */
    private long writeShortTag(RandomAccessFile writeRaf, short value, long availableOffset) throws IOException {
        writeRaf.writeShort(3); // Type short
        writeRaf.writeInt(1);
        writeRaf.writeShort(value);

        return availableOffset;
    }

    /**
     * Two values fit inline, while three or more go to availableOffset. Example: bitspersample {8,
     * 8, 8} at offset 200 occupies 200 to 205 and 206 is returned. An empty array writes neither
     * type nor count.
     */
    private long writeShortTag(RandomAccessFile writeRaf, short[] value, long availableOffset) throws IOException {
        int tagLength = value.length;

        if (tagLength == 0) {
            return availableOffset;
        }

        writeRaf.writeShort(3); // Type short
        writeRaf.writeInt(tagLength);

        if (tagLength < 3) {
            for (int i = 0; i < tagLength; i++) {
                writeRaf.writeShort(value[i]);
            }

            return availableOffset;
        }

        writeRaf.writeInt((int) availableOffset);
        writeRaf.seek(availableOffset);

        for (int i = 0; i < tagLength; i++) {
            writeRaf.writeShort(value[i]);
        }

        return (availableOffset + (tagLength * 2));
    }

    /**
     * BYTE entry: up to four bytes inline, otherwise stored at availableOffset, returning the
     * offset advanced by the byte count; an empty array writes nothing.
     */
    private long writeByteTag(RandomAccessFile writeRaf, byte[] value, long availableOffset) throws IOException {
        int tagLength = value.length;

        if (tagLength == 0) {
            return availableOffset;
        }

        writeRaf.writeShort(1); // Type byte
        writeRaf.writeInt(tagLength);

        if (tagLength < 5) {
            for (int i = 0; i < tagLength; i++) {
                writeRaf.writeByte(value[i]);
            }

            return availableOffset;
        }

        writeRaf.writeInt((int) availableOffset);
        writeRaf.seek(availableOffset);

        for (int i = 0; i < tagLength; i++) {
            writeRaf.writeByte(value[i]);
        }

        return (availableOffset + tagLength);
    }

    /**
     * Single LONG entry: type 4, count 1 and the value, narrowed to 32 bits, in the value field.
     */
    private long writeLongTag(RandomAccessFile writeRaf, long value, long availableOffset) throws IOException {
        writeRaf.writeShort(4); // Type long
        writeRaf.writeInt(1);
        writeRaf.writeInt((int) value);

        return (availableOffset);
    }

    /**
     * One value is stored inline; more go to availableOffset. Example: eight strip offsets at
     * offset 400 occupy 400 to 431 and 432 is returned.
     */
    private long writeLongTag(RandomAccessFile writeRaf, long[] value, long availableOffset) throws IOException {
        int tagLength = value.length;

        if (tagLength == 0) {
            return availableOffset;
        }

        writeRaf.writeShort(4); // Type long
        writeRaf.writeInt(tagLength);

        if (tagLength < 2) {
            writeRaf.writeInt((int) value[0]);

            return availableOffset;
        }

        writeRaf.writeInt((int) availableOffset);
        writeRaf.seek(availableOffset);

        for (int i = 0; i < tagLength; i++) {
            writeRaf.writeInt((int) value[i]);
        }

        return (availableOffset + (tagLength * 4));
    }

    /**
     * value holds interleaved numerator/denominator pairs, so the count is half its length, and
     * rationals are always placed at availableOffset. Example: a white point of two rationals has
     * length 4, count 2, and advances the offset by 16.
     */
    private long writeRationalTag(RandomAccessFile writeRaf, long[] value, long availableOffset) throws IOException {
        int tagLength = value.length / 2;

        if (tagLength == 0) {
            return availableOffset;
        }

        writeRaf.writeShort(5); // Type rational
        writeRaf.writeInt(tagLength);
        writeRaf.writeInt((int) availableOffset);
        writeRaf.seek(availableOffset);

        for (int i = 0; i < tagLength; i++) {
            writeRaf.writeInt((int) value[i * 2]);
            writeRaf.writeInt((int) value[i * 2 + 1]);
        }

        return (availableOffset + (tagLength * 8));
    }

    /**
     * Copies every strip, or every tile when there are no strip offsets, from the source to
     * consecutive positions starting at availableOffset in source order, then rewrites the offsets
     * entry recorded by writeTag with the new positions. The byte counts decide both how much is
     * copied and how far the position advances. Example: strips of 1000 and 800 bytes copied from
     * 500 land at 500 and 1500.
     */
    private void writeImageData(RandomAccessFile raf, RandomAccessFile writeRaf, long availableOffset)
        throws IOException {
        long[] soff = (getStripoffsets() != null) ? getStripoffsets() : getTileoffsets();
        long[] sbyte = (getStripbytecounts() != null) ? getStripbytecounts() : getTilebytecounts();
        long currentPos = availableOffset;

        // Array for the new Stripoffsets
        long[] newsoff = new long[soff.length];

        for (int i = 0; i < soff.length; i++) {
            raf.seek(soff[i]);

            int len = (int) sbyte[i];

            newsoff[i] = currentPos;

            writeRaf.seek(currentPos);
            // Only uncompressed 16-bit samples from a little-endian source are byte-swapped, so
            // bytes 0x34 0x12 become 0x12 0x34; all other data is copied as is.
            if (littleEndian && getCompression() == 1 && getBitspersample() != null && getBitspersample()[0] == 16) {
                // the new file is big-endian (writeHeader): turn each 16-bit sample round
                byte[] strip = new byte[len];
                raf.readFully(strip);
                for (int j = 0; j + 1 < len; j += 2) { byte b = strip[j]; strip[j] = strip[j + 1]; strip[j + 1] = b; }
                writeRaf.write(strip);
            } else {
                StreamUtil.copy(raf, writeRaf, len); // copy to writeRaf
            }

            currentPos += sbyte[i];
        }

        // Write the new stripoffsets in the tag struct
        writeRaf.seek(stripOffsetStart);
        // The new array is as long as the one written earlier, so it fits the same data area at
        // stripOffsetOffset; the returned offset is not needed.
        writeLongTag(writeRaf, newsoff, stripOffsetOffset);
    }

    /**
     * Writes the rest of the ICC entry as type 7, with the profile length as count and
     * availableOffset as the pointer, then copies tagLength bytes from tagOffset in the source to
     * that position. Returns the offset advanced by the length; the whole profile is buffered in
     * memory.
     */
    private long writeByteData(
        RandomAccessFile raf,
        RandomAccessFile writeRaf,
        long tagOffset,
        long tagLength,
        long availableOffset)
        throws IOException {
        writeRaf.writeShort(7);
        writeRaf.writeInt((int) tagLength);
        writeRaf.writeInt((int) availableOffset);

        // write the ICC profile at the next free offset of the new file
        writeRaf.seek(availableOffset);

        byte[] buffer = new byte[(int) tagLength];

        // load the data from the orginal file and write it into the new file
        raf.seek(tagOffset);
        raf.readFully(buffer);
        writeRaf.write(buffer);
        return availableOffset + tagLength;
    }

    /**
     * Joins the values with a space after each one, so {8, 16} gives "8 16 " and an empty array
     * gives an empty string.
     */
    private String arrayToString(short[] shortArray) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < shortArray.length; i++) {
            sb.append(
                String.valueOf(
                    new StringBuffer()
                        .append(shortArray[i])
                        .append(" ")
                        .toString()));
        }

        return sb.toString();
    }

    /**
     * Same joining as the short[] overload, for long values.
     */
    private String arrayToString(long[] longArray) {
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < longArray.length; i++) {
            sb.append(String.valueOf(new StringBuffer().append(longArray[i]).append(" ").toString()));
        }

        return sb.toString();
    }

    /**
     * Colors are samples per pixel minus extra samples, so 4 samples with one extra sample give 3.
     * Both setters call this, so the result is right whichever of the two tags is read last.
     */
    private void initImagecolors() {
        if (getExtrasamples() != null) {
            setImagecolors(getSamplesperpixel() - getExtrasamples().length);
        }
    }

    /**
     * Builds a complete TIFF in tempFile and copies it to outstream. Layout: big-endian header,
     * the directory at offset 8 with 12-byte slots from offset 10, out-of-line tag data after the
     * slots, four zero bytes, then the image data. Values come from re-reading the source, so any
     * tag present in the file overrides values set in memory, except the IPTC block. IOExceptions
     * are logged and rethrown as IllegalFileException.
     */
    public void write(OutputStream outstream) throws IllegalFileException {

        Assert.assertNotNull("tempFile is Null!", tempFile);

        try {
            RandomAccessFile raf = new RandomAccessFile(getFile(), "r");

            // Full tag reading is needed so every field that writeTag emits is filled; IPTC
            // parsing is off so the current block is kept.
            readAllTags = true;
            readIPTC = false;

            // Re-reads the whole directory from the source, refreshing numDirEntries and tagArray
            // and possibly setting foundIPTCTag.
            getTags(raf, getIfdOffset(raf));

            RandomAccessFile writeRaf = new RandomAccessFile(tempFile, "rw");

            writeHeader(writeRaf);
            // The first directory starts right after the 8-byte header.
            writeRaf.writeInt(8); // offset to index

            int[] newTagArray = null;

            // A new entry is needed only when there are IPTC datasets to store and the source
            // directory had none; otherwise the old tag list is written as is.
            if ((getIPTCBlock().count() > 0) && (!foundIPTCTag)) {
                numDirEntries++;

                newTagArray = new int[numDirEntries];

                // search/write position to put new tag=33723 (insert sorted)
                boolean insertIptcTag = false; // created ?

                // Merges TAG_IPTC into the ascending tag list. Example: {256, 34675} becomes {256,
                // 33723, 34675}: 256 stays at index 0, and at 34675 the IPTC tag takes index 1
                // while 34675 moves to index 2.
                for (int i = 0; i < (numDirEntries - 1); i++) {
                    if (tagArray[i] < TAG_IPTC) {
                        newTagArray[i] = tagArray[i]; // copy old content

                        continue;
                    }
                    else if (tagArray[i] > TAG_IPTC) {
                        if (!insertIptcTag) {
                            insertIptcTag = true;
                            newTagArray[i] = TAG_IPTC; // insert current tag
                        }

                        newTagArray[i + 1] = tagArray[i]; // copy old content
                    }
                }

                // No existing tag is larger, so the IPTC entry goes last; for example {256, 257}
                // becomes {256, 257, 33723}.
                if (!insertIptcTag) {
                    newTagArray[numDirEntries - 1] = TAG_IPTC; // well - greater than all others :)
                }
            }
            else
                newTagArray = tagArray; // use old tagArray as is !!

            // Provisional count; it is corrected at offset 8 once the number of filled slots is
            // known.
            writeRaf.writeShort(numDirEntries);

            // header (8 bytes) + entry count (2 bytes) + entries
            int ifdLength = 10 + numDirEntries * 12;

            // Out-of-line data starts four bytes past the last slot, and space is reserved for
            // every entry even if some are later dropped. Example: 12 entries give 10 + 144 = 154,
            // so the first free offset is 158.
            long avail = ifdLength + 4;

            int written = 0; // tags writeTag doesn't know are left out
            for (int i = 0; i < numDirEntries; i++) {
                // Each entry goes to the next unfilled slot rather than slot i, so dropped tags
                // leave no gaps.
                writeRaf.seek(10 + written * 12);

                // writeTag has no case for the ICC entry, so it is handled here; its bytes are
                // copied from the source at the recorded offset.
                if (newTagArray[i] == TAG_ICC_PROFILE) {
                    writeRaf.writeShort(newTagArray[i]);
                    avail = writeByteData(raf, writeRaf, icctagOffset, icctagLength, avail);
                }
                else {
                    avail = writeTag(writeRaf, newTagArray[i], avail); // update avail !!!!
                }
                // A slot counts as filled only if the file pointer moved, either within the slot
                // or off to the data area. An unknown tag leaves it at the slot start, so the next
                // tag reuses that slot: tags 256, 40000, 257 end up in slots 0 and 1 with written
                // 2.
                if (writeRaf.getFilePointer() != 10 + written * 12) written++;
            }
            // Replaces the provisional entry count with the number of slots actually filled.
            writeRaf.seek(8);
            writeRaf.writeShort(written);

            // Marks the end of the out-of-line data with four zero bytes; the image data starts
            // right after them.
            writeRaf.seek(avail);
            writeRaf.writeInt(0); // end mark
            avail += 4; // correct avail !

            // Has to follow the directory, because it seeks back to the offsets entry that
            // writeTag recorded.
            writeImageData(raf, writeRaf, avail); // copies all Image-Data

            // Restores the reading flags to their defaults; this runs only on the path without an
            // IOException.
            readAllTags = false;
            readIPTC = true; // restore default
            raf.close();
            writeRaf.close();

            // The finished temporary file is copied to the caller's stream in 4096-byte chunks;
            // the caller's stream is not closed here.
            FileInputStream fis = new FileInputStream(tempFile);

            try {
                byte buf[] = new byte[4096];
                int read;

                while ((read = fis.read(buf)) != -1) {
                    outstream.write(buf, 0, read);
                }
            }
            finally {
                if (fis != null) {
                    fis.close();
                }
            }
        }
        catch (IOException e) {
            log("Can not read or write file!", e, SLog.LEVEL_ERROR);
            throw new IllegalFileException("Can not read or write file!");
        }
    }

    /**
         * @return  true, if this writeable works only on a temporary file
         */
    public boolean worksWithTempFile() {
        // write assembles the output in tempFile before streaming it, so callers have to supply
        // one.
        return true;
    }

    /** sets the temporary file to be used ... */
    public void setTempFile(File tempFile) {
        // Rejects null at once, since write would otherwise fail its own assertion later.
        Assert.assertNotNull("tempFile is Null!", tempFile);
        this.tempFile = tempFile;
    }

    /** modes we can write IPTC: coded as 0,1,2 */
    public int[] getCanWriteIPTC() {
        // Returns a new array on each call, holding the mode codes 0, 1 and 2.
        int[] retValue;

        int[] canWriteIPTC =
        {
            0, 1, 2
        };
        retValue = canWriteIPTC;
        return retValue;
    }

    /**
     * Turns NUL characters, such as the terminator of an ASCII tag, into spaces, so "abc\0"
     * becomes "abc ".
     */
    private String replaceNUL(String in) {
        return in.replace('\0', ' ');
    }

}
