package nads.pixelbox;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import nads.pixelbox.base.SystemIO;
import nads.pixelbox.io.StreamUtil;
import nads.pixelbox.log.SLog;
import nads.pixelbox.server.JDBCSerializable;
import nads.pixelbox.util.ByteUtil;

/**
 * Special functions for the Object (Bild, JPEG, Media)
 */
public class JpegObject extends ImageObject implements JDBCSerializable, Scalable, FineIptcWriteable {
    // output extra debug messages
    private static boolean debug = false;
    /*
     * mimetype
     */
    public static final String TYPE = "image/jpeg";
    public static final MimeType MIME_TYPE = new MimeType(TYPE);

    public static final int MAX_CAPTION_LENGTH = 2000;
    public static final int MAX_NAME_LENGTH = 64;
    public static final int MAX_CATEGORY_LENGTH = 3;
    public static final int MAX_SUPPLEMENTALCATEGORY_LENGTH = 32;
    public static final int MAX_SPECIALINSTRUCTIONS_LENGTH = 256;
    public static final int MAX_BYLINE_LENGTH = 32;
    public static final int MAX_BYLINETITLE_LENGTH = 32;
    public static final int MAX_CITY_LENGTH = 32;
    public static final int MAX_PROVINCESTATE_LENGTH = 32;
    public static final int MAX_COUNTRY_LENGTH = 64;
    public static final int MAX_ORIGINALTRANSMISSIONREFERENCE_LENGTH = 32;
    public static final int MAX_HEADLINE_LENGTH = 256;
    public static final int MAX_CREDIT_LENGTH = 32;
    public static final int MAX_SOURCE_LENGTH = 32;
    public static final int MAX_CAPTIONWRITER_LENGTH = 32;

    /**
     * SOI (2) + APP0 marker (2) + minimal APP0 segment (16).
     */
    private static final int JFIF_HEADER_LENGTH = 20;

    /**
     * Static, so the switch applies to every instance at once.
     */
    private static boolean importingApisEnabled = false;

    public static void setImportingApisEnabled(boolean b) {
        importingApisEnabled = b;
    }

    /**
     * Empty constructur for testing
     */
    public JpegObject(boolean testmode) {
        super(TYPE, testmode);
        if (debug) {
            log("<init>", SLog.LEVEL_DEBUG);
        }
    }

    /**
     * Empty constructur
     */
    public JpegObject() {
        super(TYPE);
        if (debug) {
            log("<init>", SLog.LEVEL_DEBUG);
        }
    }

    /**
     * Constructor with a BufferedInputStream
     */
    public JpegObject(BufferedInputStream in) throws IllegalFileException, IOException {
        // Only the headers are parsed and no file is set, so methods that call getFile() need
        // setFile first.
        initJpeg(in);
    }

    /**
     * Constructur with type
     */
    JpegObject(String type) {
        super(type);
        if (debug) {
            log("<initS>: " + type, SLog.LEVEL_DEBUG);
        }
    }

    private transient boolean foundJpeg = false;

    // set once a valid Photoshop/IPTC block has been read, further ones are skipped
    private transient boolean foundValidPhotoshopMarker = false;

    /**
     * Constructor with file
     */
    public JpegObject(File newFile) throws IllegalFileException {
        super(TYPE);
        if (debug) {
            log("<initF>: " + newFile, SLog.LEVEL_DEBUG);
        }
        setFile(newFile);
        init(newFile);
        // An empty or missing IPTC headline is replaced by the file name, and the name always
        // follows the headline.
        String headline = getHeadline();
        if (headline == null || "".equals(headline)) {
            setHeadline(getFilename());
            headline = getFilename();
        }
        setName(headline);
    }

    /**
     * Constructor with file
     */
    public JpegObject(File newFile, ServerContext pixelServer) throws IllegalFileException {
        this(newFile);
        setContext(pixelServer);

        if (debug) {
            log("<initFC>: " + newFile, SLog.LEVEL_DEBUG);
        }
    }

    private String version;

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    private float pixelAspectRatio;

    public float getPixelAspectRatio() {
        return pixelAspectRatio;
    }

    public void setPixelAspectRatio(float value) {
        this.pixelAspectRatio = value;
    }

    /**
     * Checks the consistency of the Object.
     * 
     * @return true if Object is consistent
     */
    @Override
    public boolean isValid() {
        return super.isValid();
    }

    public String toString() {
        return super.toString() + " version=" + getVersion();
    }

    private String scaleProg;

    public boolean scale(Dimension dim, File file) {
        if (isTestmode()) {
            return true;
        }
        if (scaleProg == null) {
            log(".scale: internal error, no scale program", SLog.LEVEL_ERROR);
            return false;
        }
        if (dim == null || file == null) {
            log(".scale: internal error dim == null or file == null", SLog.LEVEL_ERROR);
            return false;
        }
        File in = getFile();
        // A no-op dimension means a plain copy, which needs a readable source and a new target
        // file.
        if (dim.isNop() && (!SystemIO.checkReadable(in) || !SystemIO.checkNew(file))) {
            return false;
        }
        if (dim.isNop()) {
            return relocate(file);
        }
        int x = dim.getXsize();
        int y = dim.getYsize();
        // Images that already fit in the target box and have a known size are copied rather than
        // scaled.
        if (getXsize() <= x && getYsize() <= y && getXsize() > 0 && getYsize() > 0) {
            return relocate(file);
        }

        // Argument order for the scale program: input, output, "1/n" pre-reduction factor, target
        // width, target height.
        String[] arguments = { scaleProg, in.getAbsolutePath(), file.getAbsolutePath(),
                "1/" + Integer.toString(scaleFactor(x, y)), Integer.toString(x), Integer.toString(y), };
        return SystemIO.exec(arguments);
    }

    @Override
    public int scale(Dimension[] dims, File[] files) {
        // Test mode reports every target as done before any null check.
        if (isTestmode()) {
            return dims.length;
        }
        int ret = 0;
        if (scaleProg == null) {
            return ret;
        }
        if (dims == null || files == null) {
            return ret;
        }
        File in = getFile();
        if (!SystemIO.checkReadable(in)) {
            return ret;
        }
        int remain = 0;
        // All scaled outputs are passed to one run of the scale program: scaleProg, the input
        // path, then four arguments per target (output path, "1/n" factor, width, height).
        Vector args = new Vector();
        args.addElement(scaleProg);
        args.addElement(in.getAbsolutePath());
        for (int i = 0; i < dims.length; i++) {
            // files is indexed in step with dims, so it must be at least as long.
            File file = files[i];
            Dimension dim = dims[i];
            int x = dim.getXsize();
            int y = dim.getYsize();
            // A no-op target whose output file is not new is skipped and not counted.
            if (!dim.isNop() || SystemIO.checkNew(file)) {
                if (dim.isNop()) {
                    if (relocate(file)) {
                        ret++;
                    }
                    continue;
                } else if (getXsize() <= x && getYsize() <= y && getXsize() > 0 && getYsize() > 0) {
                    if (relocate(file)) {
                        ret++;
                    }
                    continue;
                }
                args.addElement(file.getAbsolutePath());
                args.addElement("1/" + Integer.toString(scaleFactor(x, y)));
                args.addElement(Integer.toString(x));
                args.addElement(Integer.toString(y));
                remain++;
            }
        }
        String[] arguments = new String[args.size()];
        args.copyInto(arguments);
        // One exec result counts for all scaled targets: either all of them are added to ret or
        // none.
        if (SystemIO.exec(arguments)) {
            ret += remain;
        }
        return ret;
    }

    public boolean relocate(File file) {
        if (isTestmode()) {
            return true;
        }
        File in = getFile();
        // The copy is done only onto a new target file, so an existing file is never overwritten
        // here.
        if (SystemIO.checkReadable(in) && SystemIO.checkNew(file)) {
            return SystemIO.copy(in, file);
        }
        return false;
    }

    @Override
    public boolean equals(Object other) {
        if (other == null) {
            return false;
        }
        if (!(other instanceof JpegObject)) {
            return false;
        }
        try {
            JpegObject po = (JpegObject) other;
            return
                 super.equals(other)
                    && safeEquals(version, po.version);
        } catch (ClassCastException e) {
            return false;
        }
    }

    //----------------------------------------------------------------------
    // FineIptcWriteable Implementation
    //----------------------------------------------------------------------
    public int[] getCanWriteIPTC() {
        int[] retValue = { 0, 1, 2 };
        return retValue;
    }

    public void setContext(ServerContext context) {
        super.setContext(context);
        try {
            // The program path is the configured bin directory plus the per-type "scaleprog"
            // property. If either lookup fails or the context is null, scaleProg stays null and
            // scaling returns failure.
            this.scaleProg = context.getConfiguration().getDirProperty("server.bindir")
                    + context.getConfiguration().getTypeProperty(getType(), "scaleprog");
        } catch (ResourceNotFoundException e) {
            scaleProg = null;
        } catch (NullPointerException e) {
            scaleProg = null;
        }

    }

    /**
     * Writes the Object as JPEG Stream to the Stream outstream
     *
     * @param outstream Stream to write
     */

    public void write_off(OutputStream outstream) throws IllegalFileException {
        FileInputStream instream = null;
        BufferedInputStream binstream = null; // temporarly buffer
        BufferedOutputStream boutstream = null; // temporarly buffer
        // The buffer sizes follow the bytes available, capped at 200000.
        int maxbuflength = 200000;

        try {
            instream = new FileInputStream(getFile());

            // ### Achtung! Wenn die Datei zu groß ist, kann es bei den Programmen
            // die noch einen Stream auslesen zu schwierigkeiten kommen. Deshalb
            // wird die Buffergröße auf maxbuflength beschränkt.

            int tmplength;
            if (instream.available() > maxbuflength) {
                tmplength = maxbuflength;
            } else {
                tmplength = instream.available();
            }
            binstream = new BufferedInputStream(instream, tmplength);
            boutstream = new BufferedOutputStream(outstream, tmplength);
        } catch (IOException e) {
            log("Errow writing file:" + e, SLog.LEVEL_ERROR);
            throw new IllegalFileException("Error writing file: " + e);
        }

        try {
            byte[] jpegStart = new byte[2];
            binstream.read(jpegStart);
            boutstream.write(jpegStart);
            boutstream.flush();
            writePhotoshopComment(boutstream);

            if (getComment() != null) {
                writeComment(boutstream, getComment());
            } else {
                writeComment(boutstream, "File written by Obtenex");
            }
            int intRead;
            // Unlike write(), every byte is checked for 0xFF here, including image data after
            // start of scan.
            while ((intRead = binstream.read()) > -1) {
                if (debug) {
                    log("write(): intRead 1 =" + intRead, SLog.LEVEL_DEBUG);
                }
                if (intRead == 255) {
                    intRead = getValueFromOne(binstream);
                    if (debug) {
                        log("write(): intRead 2 =" + intRead, SLog.LEVEL_DEBUG);
                    }
                    switch (intRead) {
                    case 254:
                    case 237:
                        skipMarker(binstream);
                        break;
                    default:
                        boutstream.write(255);
                        boutstream.write(intRead);
                    } // switch
                } // if
                else {
                    boutstream.write(intRead);
                }
            } // while intRead
            instream.close();
            boutstream.flush();
        } catch (IOException e) {
            throw new IllegalFileException("Error writing file: " + e);
        }
    } // write_off

    /**
     * Writes the Object as JPEG Stream to the Stream outstream
     *
     * @param outstream
     *          Stream to write
     */

    public void write(OutputStream outstream) throws IllegalFileException {
        BufferedInputStream binstream = null; // temporarly buffer
        BufferedOutputStream boutstream = null; // temporarly buffer
        try {
            binstream = new BufferedInputStream(new FileInputStream(getFile()));
            boutstream = new BufferedOutputStream(outstream);

            // The first two bytes are taken to be SOI; the new APP13 and COM segments are inserted
            // directly after them.
            byte[] jpegStart = new byte[2];
            binstream.read(jpegStart);
            boutstream.write(jpegStart);
            boutstream.flush();
            writePhotoshopComment(boutstream);

            if (getComment() != null) {
                writeComment(boutstream, getComment());
            } else {
                writeComment(boutstream, "File written by Obtenex");
            }
            int intRead;
            while ((intRead = binstream.read()) > -1) {
                if (debug) {
                    log("write(): intRead 1 =" + intRead, SLog.LEVEL_DEBUG);
                }
                if (intRead == 255) {
                    intRead = getValueFromOne(binstream);
                    if (debug) {
                        log("write(): intRead 2 =" + intRead, SLog.LEVEL_DEBUG);
                    }
                    switch (intRead) {
                    // The old COM and APP13 segments are dropped here because fresh ones were
                    // written right after SOI; copying them as well would leave two comments and
                    // two IPTC blocks.
                    case 254:
                    case 237:
                        if (debug) {
                            log("skipping: " + intRead + " " + Integer.toHexString(intRead), SLog.LEVEL_DEBUG);
                        }
                        skipMarker(binstream);
                        break;
                    // Start of scan: the entropy-coded data after it may hold 0xFF bytes that are
                    // not markers, so everything up to the end of the file is copied verbatim
                    // instead of being parsed.
                    case 218:
                        boutstream.write(255);
                        boutstream.write(intRead);
                        while (StreamUtil.copy(binstream, boutstream, 4096) > 0)
                            ;
                        break; // the copy ends with the EOI marker already
                    case 217:
                        // EOF marker 
                        boutstream.write(255);
                        boutstream.write(intRead);
                        break;
                    default:
                        if (debug) {
                            log("copy: " + Integer.toHexString(intRead), SLog.LEVEL_DEBUG);
                        }
                        boutstream.write(255);
                        boutstream.write(intRead);
                        // Other segments are copied whole with their 2-byte length, so their
                        // payload is never scanned for 0xFF and cannot be mistaken for a marker.
                        copyMarker(2, binstream, boutstream);
                    } // switch
                } // if
                else {
                    boutstream.write(intRead);
                }
            } // while intRead
            // The output stream is only flushed, never closed; it belongs to the caller.
            binstream.close();
            boutstream.flush();
        } catch (IOException e) {
            throw new IllegalFileException("Error writing file: " + e);
        } finally {
            try { if (binstream != null) binstream.close(); } catch (IOException e) { }
        }
    } // write

    private void writeComment(BufferedOutputStream boutstream, String s) throws IOException {
        boutstream.write(255);
        boutstream.write(254);
        // The length counts the two length bytes plus the text encoded with the platform charset,
        // the same encoding writeText uses, so the two stay in step. The field is 16 bits, so the
        // encoded text has to stay below 65534 bytes.
        writeLength(boutstream, s.getBytes().length + 2); // the bytes writeText writes
        writeText(boutstream, s);
        boutstream.flush();
    }

    /**
     * Initializes a JPEG-File, reads the IPTC-Block and initializes the IPTC Data
     * Library if necessary
     *
     * @param file
     */
    protected void init(File file) throws IllegalFileException {

        BufferedInputStream stream;
        try {
            stream = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            throw new IllegalFileException("Could not find JPEG-file");
        }

        if (debug) {
            debug(" init(" + file + ")");
        }
        // A .jbh file's IPTC data uses the APIS encoding; this must be set before any datasets are
        // parsed.
        if (file.getName().toLowerCase().endsWith(".jbh")) {
            iptcBlock.setEncoding(IPTCDataset.APIS_ENCODING);
        }

        try {
            // if the first byte is 255 it is a jpeg file, if not it is
            // a news file

            // we read the first byte of the Stream
            stream.mark(2);
            if (getValueFromOne(stream) == 255) {
                // reset the strem so the jpeg reader can read it again
                stream.reset();
                initJpeg(stream);
                stream.close();
                // For APIS images the IPTC data is taken from the companion .txt file with the
                // same base name, which has to start with the 0x1C tag byte.
                if (importingApisEnabled && file.getName().endsWith(".jbh")) {
                    File apisIptcFile = new File(file.getAbsolutePath().substring(0,
                            file.getAbsolutePath().indexOf(".jbh")) + ".txt");
                    if (!apisIptcFile.canRead() || !apisIptcFile.canWrite() || !apisIptcFile.isFile()) {
                        throw new IllegalFileException("Could not read APIS-JPEG-file");
                    }
                    stream = new BufferedInputStream(new FileInputStream(apisIptcFile));

                    int head = -1;
                    try {
                        head = stream.read();
                    } catch (IOException e) {
                        throw new IllegalFileException("Could not read IPTC-file");
                    }
                    if (head != 28) { // if not 28 there isn't a iptc-data
                        throw new IllegalFileException("It is not a IPTC-file");
                    }

                    // The tag byte has already been read, hence the length minus 1.
                    getIptcData2(stream, apisIptcFile.length() - 1);
                    stream.close();
                }
            }

            else { // if it isn't a jpeg-file then we do some other stuff
                // A file that does not start with 0xFF is treated as an IPTC text file whose image
                // lives in a companion file.
                stream.reset();
                initIptcJpeg(stream);
                stream.close();
            }
        } catch (IOException e) {
            debug("init(" + file + "): " + e);
            throw new IllegalFileException("Could not read IPTC-JPEG-file");
        } finally {
            // Also closes the stream after a failed read; closing it twice is harmless.
            try { stream.close(); } catch (IOException e) { } // also when reading failed
        }
    }

    private void initJpeg(BufferedInputStream stream) throws IllegalFileException, IOException {
        // Flag zum Abbruch (falls keine Informationen mehr gefunden werden
        // sollen)
        boolean stillMore = true;

        // the stream has to start with the SOI marker
        if (nextMarker(stream) != 0xd8) {
            throw new IllegalFileException("Could not find SOI marker");
        }
        while (stillMore && stream.available() > 0) {
            int marker = nextMarker(stream);
            if (debug) {
                debug("found marker: " + Integer.toHexString(marker));
            }
            switch (marker) {
            // Start of frame markers 0xC0 to 0xCF, except 0xC4, 0xC8 and 0xCC, which are not frame
            // headers.
            case 192: // ### Baseline
            case 193: // ### Extended sequential
            case 194:
                case 195:
                case 197:
                case 198:
                case 199:
                case 201:
                case 202:
                case 203:
                case 205:
                case 206:
                case 207:
                    getSpecialInformations(marker, stream);
                    break;

                case 0xe0: // APP0 - Enthaelt wahrscheinlich Informationen ueber
                    // den Inhalt
                    getAPP0(stream);
                    break;
                case 0xed: // APP13 - Erstelltzeit, IPTC-Informationen,
                    // Kamerasettings etc.
                    if (foundValidPhotoshopMarker) {
                        skipMarker(stream);
                    } else {
                        getIptcData(stream);
                    }
                    break;
                case 0xfe: // COM-Marker - enthsult Kommentar
                    getCommentData(stream);
                    break;

                // MANDATORY fuer Base Profile
                case 0xda: // Columnrun-Code - hier beginnen die
                    // Bilddaten
                    stillMore = false;
                    break;
                case 0xd9: // EOI-Marker - Ende der Datei

                    stillMore = false;
                    break;

                // ueberspringen der Marker ausser comment
                case 0xe2: // ICC Profile Header
                    setHasiccprofile(true);
                    skipMarker(stream);
                    break;
                default:
                    skipMarker(stream);
                    break;
            } // switch
            if (debug) {
                debug("still more data to read: " + stillMore);
            }
        } // while
    } // initJpeg

    /**
     * Parse a big endian (MSB first) int from the input.
     *
     * @param msb
     *          The most significant byte read
     * @param lsb
     *          The least significant byte read
     * @return The int value
     */
    private int parseBigEndian(int msb, int lsb) {
        // For example, 0x01 and 0x2C give 256 + 44 = 300. Both inputs are 0..255, so the result is
        // 0..65535 and never negative.
        return (msb << 8) + lsb;
    }

    /**
     * skip the given amount of bytes from the input stream
     *
     * @param stream
     *          The stream to skip on
     * @param toSkip
     *          The amount of bytes to skip
     */
    protected void skip(InputStream stream, int toSkip) throws IllegalFileException {
        try {
            StreamUtil.skip(stream, toSkip);
        } catch (IOException e) {
            throw new IllegalFileException("Error reading file: " + e);
        }
    }

    /**
     * Searches for next marker, always starts with 0xff. Skips fill bytes.
     *
     * @param input
     *          The stream to read from
     * @return The marker found
     */
    protected int nextMarker(InputStream input) throws IllegalFileException {
        // Skips any bytes up to the next 0xFF, then any 0xFF fill bytes, and returns the byte
        // after them. An EOF inside the search throws from getValueFromOne instead of looping.
        int intRead = 0;
        do {
            intRead = getValueFromOne(input);
        } while (intRead != 0xff);
        // now various 0xff could follow
        do {
            intRead = getValueFromOne(input);
        } while (intRead == 0xff);

        // we have found a marker
        return intRead;
    }

    /**
     * Read two bytes from the input.
     *
     * @param input
     *          The stream to read from
     * @return The integer value of the two bytes read
     * @see #parseBigEndian(int,int)
     */
    protected int getValueFromTwo(InputStream input) throws IllegalFileException {
        return parseBigEndian(getValueFromOne(input), getValueFromOne(input));
    }

    /**
     * Reads one byte from the input
     *
     * @param input
     *          The input stream to read from
     * @return The read byte
     */

    protected int getValueFromOne(InputStream input) throws IllegalFileException {
        int intRead = 0;
        try {
            if ((intRead = input.read()) == -1) {
                throw new IllegalFileException("Premature EOF in JPEG file");
            }
        } catch (IOException e) {
            throw new IllegalFileException("Can't read 1 byte");
        }
        return intRead;
    }

    /**
     * skip the next marker-segment. The next two bytes should be the length (big
     * endian) of the marker.
     */
    protected void skipMarker(InputStream stream) throws IllegalFileException {
        int length = getValueFromTwo(stream);
        if (debug) {
            log("skipMarker(): length=" + length, SLog.LEVEL_DEBUG);
        }
        // The length field counts its own two bytes, so a value below 2 cannot describe a segment,
        // and length - 2 bytes remain to be skipped.
        if (length < 2) {
            // illegal length
            throw new IllegalFileException("Illegal JPEG marker length found: " + length);
        }
        skip(stream, length - 2);
    }

    private void copyMarker(int lenBytes, InputStream in, OutputStream out) throws IllegalFileException {
        try {
            byte[] len = new byte[lenBytes]; // length field
            if (in.read(len) != lenBytes) {
                throw new IllegalFileException("Unexpected EOF.");
            }
            long length = ByteUtil.msbToLong(len, lenBytes);
            if (debug) {
                log("copyMarker(): length=" + length, SLog.LEVEL_DEBUG);
            }
            if (length < 2) {
                // illegal length
                throw new IllegalFileException("Illegal JPEG marker length found: " + length);
            }
            out.write(len);
            // The length field counts its own bytes, so only length - lenBytes payload bytes
            // follow; for example, a field of 0x0010 means 2 length bytes and then 14 more.
            StreamUtil.copy(in, out, length - lenBytes);
        } catch (IOException e) {
            throw new IllegalFileException("Can not copy JPEG marker.", e);
        }
    }

    /**
     * Reads information of Marker Segment APP0 of the JPEG file and stores them
     * as attributes to the Object
     *
     * @param stream
     */
    protected void getAPP0(InputStream stream) throws IllegalFileException {
        int headerLength = getValueFromTwo(stream);
        // Skips the 5-byte identifier ("JFIF" and a 0 byte) after the length field.
        skip(stream, 5);

        // Major and minor version bytes; for example, 1 and 2 give "JFIF 1.02".
        setVersion("JFIF " + getValueFromOne(stream) + ".0" + getValueFromOne(stream));

        int units = getValueFromOne(stream);
        setUnit(units);
        int xDensity = getValueFromTwo(stream); // X-density
        int yDensity = getValueFromTwo(stream); // Y-density

        // Units 0 means the densities only give the pixel aspect ratio. Float division by a y
        // density of 0 gives Infinity or NaN rather than an exception.
        if (units == 0) {
            setPixelAspectRatio((float) xDensity / yDensity);
        } else {
            setXresolution(xDensity);
            setYresolution(yDensity);
        }

        // thumbnailwidth / thumbnailheight
        // don't know what to do with it :-)
        skip(stream, 2);

        // Bytes consumed after the marker: length 2, identifier 5, version 2, units 1, densities
        // 4, thumbnail size 2, which is 16. The rest of headerLength is thumbnail data, skipped
        // here.
        skip(stream, headerLength - 16);
    }

    /**
     * Reads information of one of the Start Of Frame marker segments 192 - 207
     * (except 196, 200 and 204) and stores them as attributes to the Object
     *
     * @param marker
     *          The marker found
     */
    protected void getSpecialInformations(int marker, InputStream input) throws IllegalFileException {
        String imageProcess;

        // Frame header layout: length 2, precision 1, height 2, width 2, component count 1, which
        // is 8 bytes; the component specs after them are skipped below with length - 8. Height
        // comes before width.
        int length = getValueFromTwo(input);

        getValueFromOne(input); // skip precision

        int imageHeight = getValueFromTwo(input);

        int imageWidth = getValueFromTwo(input);

        int numberOfComponents = getValueFromOne(input);

        // -table
        //
        //  value | type |
        //  ------------------------------
        //   192    $c0             Start Of Frame marker (baseline DCT)
        //   193    $c1             Start Of Frame marker (extended sequential DCT)
        //   194    $c2             Start Of Frame marker (progressive DCT)
        //   195    $c3             Start Of Frame marker (lossless)
        //   197    $c5             Start Of Frame marker (differential sequential DCT)
        //   198    $c6             Start Of Frame marker (differential progressive DCT)
        //   199    $c7             Start Of Frame marker (differential lossless)
        //   201    $c9             Start Of Frame marker (extended sequential DCT, arithmetic coding)
        //   202    $ca             Start Of Frame marker (progressive DCT, arithmetic coding)
        //   203    $cb             Start Of Frame marker (lossless, arithmetic coding)
        //   205    $cd             Start Of Frame marker (differential sequential DCT, arithmetic coding)
        //   206    $ce             Start Of Frame marker (differential progressive DCT, arithmetic coding)
        //   207    $cf             Start Of Frame marker (differential lossless, arithmetic coding)
        switch (marker) {
        case 0xc0:
            imageProcess = "Baseline";
            break;
        case 0xc1:
            imageProcess = "Extended sequential";
            break;
        case 0xc2:
            imageProcess = "Progressive";
            break;
        case 0xc3:
            imageProcess = "Lossless";
            break;
        case 0xc5:
            imageProcess = "Differential sequential";
            break;
        case 0xc6:
            imageProcess = "Differential progressive";
            break;
        case 0xc7:
            imageProcess = "Differential lossless";
            break;
        case 0xc9:
            imageProcess = "Extended sequential, arithmetic coding";
            break;
        case 0xca:
            imageProcess = "Progressive, arithmetic coding";
            break;
        case 0xcb:
            imageProcess = "Lossless, arithmetic coding";
            break;
        case 0xcd:
            imageProcess = "Differential sequential, arithmetic coding";
            break;
        case 0xce:
            imageProcess = "Differential progressive, arithmetic coding";
            break;
        case 0xcf:
            imageProcess = "Differential lossless, arithmetic coding";
            break;
        default:
            imageProcess = "Unknown";
            break;
        }
        skip(input, length - 8);

        if (debug) {
            debug("getSpecialInformations: file = " + getFile() + ",width=" + imageWidth + ",height=" + imageHeight);
        }

        // ### Werte setzen
        setXsize(imageWidth);
        setYsize(imageHeight);
        setImageprocess(imageProcess);
        setImagecolors(numberOfComponents);

        // ### Portrait oder Landscape?
        if (imageHeight >= imageWidth) {
            setPortrait(true);
        } else {
            setPortrait(false);
        }
    }

    // Liest die IPTC-Definitionen aus dem Header der Datei.
    /**
     * gets the IPTC-Informations for the preview of the pictures
     */
    private void getIptcData(InputStream input) throws IllegalFileException {
        int record = 0;
        int marker = 0;
        int length = 0;
        int contentLength = 0;

        // The segment length includes its own two bytes; what remains is the payload that this
        // method has to consume completely.
        length = getValueFromTwo(input) - 2;

        boolean foundHeader = false;

        // A payload shorter than the 26-byte Photoshop header is skipped unread and does not mark
        // the IPTC block as found, so a later APP13 segment is still parsed.
        if (length >= 26) {
            // ### Photoshop-Header
            setApplication(getIptcContent(input, 26));
            length -= 26;

            for (; length >= 1 && !foundHeader; length--) // find 1C
            {
                if (getValueFromOne(input) == 28) {
                    foundHeader = true;
                }
            }
            foundHeader = false;

            IPTCDataset dataset = null;
            // Each dataset starts after a 0x1C tag with 1 byte record, 1 byte dataset number and a
            // 2-byte content length; fewer than 4 remaining bytes cannot hold another header.
            while (length >= 4) { // get next data set
                // ### 1 byte record ID, 1 byte dataset number, 2 byte content length
                record = getValueFromOne(input);
                marker = getValueFromOne(input);
                contentLength = getValueFromTwo(input);
                length -= 4;

                // A dataset longer than the rest of the segment is not read; the scan for the next
                // 0x1C then resynchronises inside the remaining bytes.
                if (contentLength > -1 && contentLength <= length) {
                    length -= contentLength;

                    // ### now reading contentLength elements
                    byte[] content2 = new byte[contentLength];
                    try {
                        StreamUtil.getBytes(input, content2, contentLength);
                        dataset = new IPTCDataset(record, marker, content2, iptcBlock.getEncoding());
                        // ### read datasets and add to the running block
                        iptcBlock.add(dataset);
                    } catch (UnsupportedEncodingException e) {
                        throw new IllegalFileException(e.toString(), e);
                    } catch (IOException e) {
                        throw new IllegalFileException(e.toString(), e);
                    }
                }
                // skip the trailing chars up to the next 0x1c
                for (; length >= 1 && !foundHeader; length--) // find 1C
                {
                    if (getValueFromOne(input) == 28) {
                        foundHeader = true;
                    }
                }
                foundHeader = false;
            }
            // Consumes the tail of fewer than 4 bytes so the stream ends up exactly at the next
            // marker.
            skip(input, length);
            // Set only after a full parse; initJpeg then skips any later APP13 segments.
            foundValidPhotoshopMarker = true;
        } else {
            skip(input, length);
        }

        // Runs after both branches, so the block is processed even when the segment was too short
        // to parse.
        handleIPTCBlock();
    } // getIptcData

    /**
     * gets the JPEG-Comment
     *
     * @param input
     *          comment body (input stream)
     * @throws IllegalFileException
     */
    protected void getCommentData(InputStream input) throws IllegalFileException {
        int length = getValueFromTwo(input);
        length = length - 2;
        setComment(getIptcContent(input, length));
    }

    /**
     * gets the JPEG-Content for IPTC-Datasets or Comment
     *
     * @param input
     *          comment or iptcdata ( input stream)
     * @param length
     *          length of input
     * @throws IllegalFileException
     */
    protected String getIptcContent(InputStream input, int length) throws IllegalFileException {
        StringBuffer content = new StringBuffer();
        int current;
        // Always consumes exactly `length` bytes: a 0 byte ends the text and the rest is skipped,
        // so callers can rely on the stream position.
        while (length > 0) {
            current = getValueFromOne(input);
            length--;

            switch (current) {
            case 0:
                // truncate trailing chars after 0
                skip(input, length);
                return content.toString();
            case 8: // Backspace, dropped
                break;
            case 13: // CR
                content.append(" -- ");
                break;
            case 10: // LF
                content.append(" -- ");
                break;
            case 34: // "
            case 39: // '
                content.append(" ");
                break;
            // replace umlaute
            case 196: // Ä
            case 142: // Ä
            case 128: // Ä
            // The 7-bit codes [ \ ] { | } ~ are also mapped here, so these ASCII characters in the
            // input come out as umlaut or ss spellings too.
            case  91: // Ä
                content.append("Ae");
                break;
            case 214: // Ö
            case 133: // Ö
            case 153: // Ö
            case  92: // Ö
                content.append("Oe");
                break;
            case 220: // Ü
            case 134: // Ü
            case  93: // Ü
                content.append("Ue");
                break;
            case 228: // ä
            case 138: // ä
            case 123: // ä
                content.append("ae");
                break;
            case 246: // ö
            case 148: // ö
            case 154: // ö
            case 124: // ö
                content.append("oe");
                break;
            case 252: // ü
            case 129: // ü
            case 159: // ü
            case 125: // ü
                content.append("ue");
                break;
            case 126: // ~
            case 223: // ß
            case 167: // ß
                content.append("ss");
                break;
            case 164:
                content.append("Par.");
                break;
            case   7: // Bell
                content.append(" - ");
                break;
            default:
                // Any other byte is taken as the Latin-1 character with that value.
                content.append((char) current);
                break;
            }
        }
        return content.toString();
    }

    /**
     * Copies the part of the JPEG Stream before the IPTC Block and the default
     * header to the Outputstream
     *
     * @param binstream
     *          Stream with JPEG-code
     * @param boutstream
     *          Stream to write
     * @exception IOException
     * @exception IllegalFileException
     */
    protected void writeFirst(InputStream binstream, OutputStream boutstream) throws IOException, IllegalFileException {
        // ### Standard JFIF Header
        for (int i = 0; i < JFIF_HEADER_LENGTH; i++) {
            boutstream.write(getValueFromOne(binstream));
        }
        boutstream.flush();
    } // writeFirst

    /**
     * Copies the part of the JPEG Stream after the IPTC Block to the Outputstream
     *
     * @param binstream
     *          Stream with JPEG-code
     * @param boutstream
     *          Stream to write
     * @exception IOException
     * @exception IllegalFileException
     */
    protected void writeLast(InputStream binstream, OutputStream boutstream) throws IOException, IllegalFileException {

        int laenge = binstream.available(); // ### stream available ???
        for (int i = 0; i < laenge; i++) {
            boutstream.write(getValueFromOne(binstream));
        }

        boutstream.flush();

    } // writeLast

    private void writeText(BufferedOutputStream boutstream, String s) throws IOException {
        byte[] buf = s.getBytes();
        boutstream.write(buf, 0, buf.length);
        boutstream.flush();
    }

    private void writePhotoshopComment(BufferedOutputStream boutstream) throws IOException {
        // An empty block gets a dummy dataset, so the APP13 segment written below always carries
        // at least one dataset.
        if (iptcBlock.lengthAsASCII() == 0)
            iptcBlock.add(IPTCDataset.DUMMY_DATASET);
        // 22 bytes: "Photoshop 3.0" with its terminating 0 (14), "8BIM" (4), resource id 0x0404
        // (2) and two zero bytes.
        byte iPhotoshop[] = { (byte) 0x50, // P
                (byte) 0x68, // h
                (byte) 0x6F, // o
                (byte) 0x74, // t
                (byte) 0x6F, // o
                (byte) 0x73, // s
                (byte) 0x68, // h
                (byte) 0x6F, // o
                (byte) 0x70, // p
                (byte) 0x20, // " "
                (byte) 0x33, // 3
                (byte) 0x2E, // .
                (byte) 0x30, // 0
                (byte) 0x00, // null
                (byte) 0x38, // 8
                (byte) 0x42, // B
                (byte) 0x49, // I
                (byte) 0x4D, // M
                (byte) 0x04, // resource id 0x0404
                (byte) 0x04,
                (byte) 0x00, (byte) 0x00 };

        int laengePhotosCom = 0;

        // The segment length covers the 22-byte header, the IPTC block plus 4 bytes, and the
        // 2-byte length field itself; for example, a 100-byte block gives 22 + 104 + 2 = 128. It
        // must match what iptcBlock.write emits with WRITE_JPEG, or readers will lose sync at the
        // next marker.
        laengePhotosCom = iPhotoshop.length + (iptcBlock.lengthAsASCII() + 4) + 2;

        boutstream.write(255);
        boutstream.write(0xed);
        writeLength(boutstream, laengePhotosCom);

        boutstream.write(iPhotoshop);
        iptcBlock.write(boutstream, IPTCBlock.WRITE_JPEG);
    }

    /**
     * Writes a 2 byte length field (MSB first)
     */
    private void writeLength(BufferedOutputStream boutstream, int l) throws IOException {
        byte[] bytLaenge = ByteUtil.longToMSB(l, 2);

        boutstream.write(bytLaenge, 0, bytLaenge.length);
        boutstream.flush();
    }

    /**
     * calulates the Scalefactor
     *
     * @param x
     * @param y
     * @return int
     */
    private int scaleFactor(int x, int y) {
        int scaleFactor = 1;
        // An unknown source size (0) gives no pre-reduction.
        if (getXsize() == 0 || getYsize() == 0) {
            return 1;
        }
        // Whole-number ratio of source to target size; a target of 0 in either axis throws
        // ArithmeticException. Example: 3000x2000 scaled to 400x400 gives mX 7 and mY 5, so 7 is
        // used.
        int mX = getXsize() / x; // durch 0
        int mY = getYsize() / y;

        // ### Größere Berechnung
        if (mX >= mY) {
            scaleFactor = mX;
        } else {
            scaleFactor = mY;
        }

        // ### Prüfen und Festsetzen der Skalierungsfaktoren
        if (scaleFactor < 2) {
            scaleFactor = 1;
        } else if (scaleFactor >= 2 && scaleFactor < 4) {
            scaleFactor = 2;
        } else if (scaleFactor >= 4 && scaleFactor < 8) {
            scaleFactor = 4;
        } else if (scaleFactor >= 8 && scaleFactor < 16) {
            scaleFactor = 8;
        } else if (scaleFactor >= 16 && scaleFactor < 32) {
            scaleFactor = 16;
        } else if (scaleFactor >= 32 && scaleFactor < 64) {
            scaleFactor = 32;
        } else if (scaleFactor >= 64 && scaleFactor < 128) {
            scaleFactor = 64;
        }
        return scaleFactor;
    }

    /**
     * Initializes a APIS-JPEG-IPTC-File, if it is a IPTC-file.
     *
     * @param stream
     */
    private void initIptcJpeg(BufferedInputStream stream) throws IllegalFileException {
        // read the first 2 bytes to see if it is a iptc-file

        byte[] head = new byte[2];
        try {
            // Peeks at two bytes, rewinds, then steps over the 0x1C so that getIptcData2 starts at
            // the record number.
            stream.mark(2);
            stream.read(head);
            stream.reset();
            stream.skip(1); // getIptcData2 reads from behind the first 0x1c
        } catch (IOException e) {
            throw new IllegalFileException("Could not read IPTC-file");
        }
        // Accepts only 0x1C followed by record 0, 1 or 2.
        if (head[0] != 28 || head[1] != 0) { // iptc-data starts with 28 0, 28 1 or 28 2
            if (head[0] != 28 || head[1] != 1) {
                if (head[0] != 28 || head[1] != 2) {
                    throw new IllegalFileException("It is not a IPTC-file");
                }
            }
        }

        getIptcData2(stream);
        // Set before the JPEG is parsed, so any APP13 segment in the image is skipped and the text
        // file's data is kept.
        foundValidPhotoshopMarker = true;

        if (foundJpeg) {
            try {
                initJpeg(stream);
            } catch (IOException e) {
                throw new IllegalFileException(e.toString());
            }
        } else {
            // searching jpeg-file
            String apisIptcFilename = getFile().getAbsolutePath();
            if (!apisIptcFilename.toLowerCase().endsWith(".txt")) {
                throw new IllegalFileException("APIS-IPTC-file doesn't ends with '.txt'");
            }
            String apisJpegFilename = apisIptcFilename.substring(0, apisIptcFilename.length() - ".txt".length()) + ".jbh";
            File apisJpegFile = new File(apisJpegFilename);
            if (!apisJpegFile.canRead() || !apisJpegFile.canWrite() || !apisJpegFile.isFile()) {
                throw new IllegalFileException("Could not read APIS-JPEG-file");
            }
            // From here on getFile() refers to the image, so scaling and writing use the .jbh
            // file, not the text file.
            setFile(apisJpegFile);

            // close old stream
            try {
                stream.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            try {
                // This reassigns only the local variable; the caller's finally still closes the
                // original text file stream.
                stream = new BufferedInputStream(new FileInputStream(apisJpegFile));
            } catch (FileNotFoundException e) {
                throw new IllegalFileException("Could not read APIS-JPEG-file");
            }

            try {
                initJpeg(stream);
                stream.close(); // the caller closes only the text file's stream
            } catch (IOException e) {
                throw new IllegalFileException(e.toString());
            }
        }
    } // initIptcJpeg

    /**
     * check if the iptc-data is readeble
     *
     * @param input
     *          comment or iptcdata ( input stream)
     * @throws IllegalFileException
     */
    private void getIptcData2(InputStream input) throws IllegalFileException {
        // 2 is the length of the marker + content length
        long length = getFilesize() - 2;
        getIptcData2(input, length);
    }

    private void getIptcData2(InputStream input, long length) throws IllegalFileException {

        try {
            iptcBlock.read(input, true);
            handleIPTCBlock();
        } catch (IOException e) {
            throw new IllegalFileException("Can not read APIS-IPTC-File!", e);
        }
    }

    public int[] getShowInBrowser() {
        int[] retValue = { 0, 1, 2 };
        return retValue;
    }

    public boolean worksWithTempFile() {
        return false;
    }

    public void setTempFile(File tempFile) {
    }

    public static void setDebug(boolean b) {
        SLog.log("JpegObject: debugging " + (b ? "enabled" : "disabled"), SLog.LEVEL_DEBUG);
        debug = b;
    }

    public static boolean getDebug() {
        return debug;
    }
} // JpegObject
