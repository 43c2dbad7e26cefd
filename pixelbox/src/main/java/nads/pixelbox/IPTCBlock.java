package nads.pixelbox;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

import nads.pixelbox.util.ByteUtil;

/**
 * This class is a Vector of IPTCDatasets. You can add an IPTCDataset to the block or write itself to a File or
 * read it from a file.
 */
public class IPTCBlock implements Serializable {

    /**
     * The debug boolean constant.
     */
    private final static boolean debug = false;
    private final static boolean debug1 = false;
    private final static boolean debug2 = false;

    /**
     * A Vector of IPTCDatasets!
     *
     * @see IPTCDataset
     */
    private Vector iptcDatasets = new Vector();
    /**
     * The encoding to read the datasets (e.g. UTF-8) [default=ISO8859_1]
     */
    private String encoding = IPTCDataset.DEFAULT_ENCODING;


    /**
     * Writes a block with the unpadded length
     */
    public static final int WRITE_DEFAULT = 0;
    /**
     * Writes a block Jpeg style with the length padded to an even size
     */
    public static final int WRITE_JPEG = 1;
    /**
     * Writes a block TIFF style
     */
    public static final int WRITE_TIFF = 2;
    /**
     * Writes a block EPS style
     */
    public static final int WRITE_EPS = 3;

    /**
     * Simple constructor which constructs an empty IPTCBlock. You can add IPTCDatasets afterwards.
     *
     * @see nads.pixelbox.IPTCDataset
     */
    public IPTCBlock() {
    }

    public IPTCBlock(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Constructs an IPTCBlock with IPTCDatasets.
     *
     * @param datasets The IPTCDatasets to add to the block.
     * @see nads.pixelbox.IPTCDataset
     */
    public IPTCBlock(IPTCDataset[] datasets) {
        this.add(datasets);
    }


    /**
     * Tells the block to use an alternative String encoding to parse the datasets
     */

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }


    public String getEncoding() {
        return this.encoding;
    }

    /**
     * This function adds an array of IPTCDatasets to the block.
     * This method calls add(IPTCDataset) for every object in the array!
     *
     * @see #add(IPTCDataset)
     */
    public void add(IPTCDataset[] datasets) {
        if ((datasets != null) && (datasets.length > 0)) {
            for (int i = 0; i < datasets.length; i++) {
                this.add(datasets[i]);
            }
        }
    }

    /**
     * This adds a single IPTCDataset to the block.
     *
     * @see #add(IPTCDataset[])
     */
    public void add(IPTCDataset dataset) {
        if (dataset != null) {
            this.iptcDatasets.addElement(dataset);
        }
    }

    /**
     * Gets an Enumeration of the contained IPTCDatasets
     */
    public Enumeration elements() {
        return this.iptcDatasets.elements();
    }

    /**
     * Returns the number of IPTCDatasets contained in this block
     */
    public int count() {

        return this.iptcDatasets.size();
    }

    /**
     * Returns a clone of the Vector which stores the IPTCDatasets.
     *
     * @return A clone of the Vector containing the IPTCDatasets.
     */
    public Vector getIPTCDatasets() {
        // Vector.clone() is shallow, so the datasets themselves stay shared with this block.
        return (Vector) this.iptcDatasets.clone();
    }

    /**
     * This function gets a String representation of the block. The representation contains a line for each contained IPTCDataset.
     *
     * @return A String representation of this IPTCBlock.
     */
    @Override
    public String toString() {
        StringBuffer retValue = new StringBuffer();
        Enumeration e = this.elements();

        while (e.hasMoreElements()) {
            retValue.append(((IPTCDataset) e.nextElement()).toString() + System.getProperty("line.separator"));
        }

        return retValue.toString();
    }

    /**
     * This function gets the <B>length in Bytes</B> of the block, padded to an even size.
     *
     * @return The number of Bytes of this IPTCBlock.
     */
    public int length() {
        int retValue = this.internalLength();

        // E.g. datasets with 3 and 6 content bytes give (3+5)+(6+5) = 19, padded to 20.
        if (((retValue % 2) == 1)) {
            retValue++;
        }

        return retValue;
    }

    /**
     * This is a internal method to calculate the unpadded length of the block.
     */
    private int internalLength() {
        int retValue = 0;

        for (int i = 0; i < this.iptcDatasets.size(); i++) {
            retValue += ((IPTCDataset) this.iptcDatasets.elementAt(i)).length();
            // 5 header bytes per dataset: start byte 0x1C, record, marker and a 2-byte length,
            // matching what the readers below consume.
            retValue += 5;
        }

        return retValue;
    }

    /**
     * This is the same as length() but it uses the ASCII length of the contained datasets.
     *
     * @see #length()
     */
    public int lengthAsASCII() {
        int retValue = this.internalLengthAsASCII();

        if (((retValue % 2) == 1)) {
            retValue++;
        }

        return retValue;
    }

    /**
     * This is the internal method for lengthAsASCII().
     *
     * @see #lengthAsASCII()
     */
    private int internalLengthAsASCII() {
        int retValue = 0;

        for (int i = 0; i < this.iptcDatasets.size(); i++) {
            retValue += ((IPTCDataset) this.iptcDatasets.elementAt(i)).lengthAsASCII();
            retValue += 5;
        }

        return retValue;
    }

    /**
     * This writes the IPTCBlock to a stream.
     *
     * @param stream The stream you want to write to.
     * @throws IOException If writing to the stream fails.
     */
    public void write(OutputStream stream) throws IOException {
        this.write(stream, WRITE_DEFAULT);
    }

    /**
     * This writes the IPTCBlock to a stream in every given format.
     *
     * @param stream   The stream you want to write to.
     * @param writeFor The format the IPTCBlock is written
     * @throws IOException If writing to the stream fails.
     */
    public void write(OutputStream stream, int writeFor) throws IOException {
        Enumeration toWrite = this.elements();
        IPTCDataset temp = null;

        // An empty block writes nothing, not even a length.
        if (toWrite.hasMoreElements()) {
            // The 4-byte MSB-first length is unpadded except for JPEG. An unknown format writes
            // the datasets without any length.
            switch (writeFor) {
                case WRITE_TIFF:
                case WRITE_DEFAULT:
                case WRITE_EPS:
                    stream.write(ByteUtil.longToMSB(this.internalLengthAsASCII(), 4));
                    break;

                case WRITE_JPEG:
                    stream.write(ByteUtil.longToMSB(this.lengthAsASCII(), 4));
                    break;

                default:
                    // unknown format: no length is written
                    break;
            }

            while (toWrite.hasMoreElements()) {
                temp = ((IPTCDataset) toWrite.nextElement());
                stream.write(temp.getBytesAsASCII());
            }

            // The pad byte is written for every format, so for an odd size the unpadded lengths
            // are one less than the bytes written.
            if ((this.internalLengthAsASCII() % 2) == 1) {
                // pad the block to an even size!
                stream.write(0x0);
            }

            stream.flush();
        }
    }


    /**
     * This method is the same as write(), this allows the access to the byte stream without writing to a file
     */
    public byte[] getBytes() {
        // Unlike write(), this adds no length field and no pad byte. The arrays from
        // getBytesAsASCII() must fill this size exactly.
        byte[] buf = new byte[this.internalLengthAsASCII()];
        Enumeration toWrite = this.elements();
        IPTCDataset temp = null;
        int pos = 0;
        byte toAdd[] = null;
        int len = 0;

        while (toWrite.hasMoreElements()) {
            temp = ((IPTCDataset) toWrite.nextElement());
            toAdd = temp.getBytesAsASCII();
            len = toAdd.length;

            System.arraycopy(toAdd, 0, buf, pos, len);
            pos += len;
        }

        return buf;
    }

    /**
     * This writes the IPTCBlock to a RandomAccessFile.
     *
     * @param raf         The RandomAccessFile you want to write to.
     * @param writeLength Boolean specifying whether to write the length of the block.
     * @throws IOException If the given RandomAccessFile is not opened for writing.
     */
    public void write(RandomAccessFile raf, boolean writeLength) throws IOException {
        this.write(raf, writeLength, WRITE_DEFAULT);
    }

    /**
     * This writes the complete IPTCBlock in one of the know formats via a RandomAccessFile.
     *
     * @param raf         The RandomAccessFile you want to write to.
     * @param writeLength Boolean specifying whether to write the length of the block.
     * @throws IOException If the given RandomAccessFile is not opened for writing.
     */
    public void write(RandomAccessFile raf, boolean writeLength, int writeFor) throws IOException {
        Enumeration toWrite = this.elements();
        IPTCDataset temp = null;

        if (toWrite.hasMoreElements()) {
            if (writeLength) {
                switch (writeFor) {
                    case WRITE_TIFF:
                    case WRITE_DEFAULT:
                    case WRITE_EPS:
                        raf.write(ByteUtil.longToMSB(this.internalLengthAsASCII(), 4));
                        break;

                    case WRITE_JPEG:
                        raf.write(ByteUtil.longToMSB(this.lengthAsASCII(), 4));
                        break;

                    default:
                        // unknown format: no length is written
                        break;
                }
            }

            while (toWrite.hasMoreElements()) {
                temp = ((IPTCDataset) toWrite.nextElement());
                raf.write(temp.getBytesAsASCII());
            }

            if ((this.internalLengthAsASCII() % 2) == 1) {
                raf.write((byte) 0x0);
            }
        }
    }

    /**
     * This reads an IPTCBlock from a stream.
     *
     * @param stream The InputStream that you want to read from.
     * @return The last byte read, or -1 at the end of the stream.
     */
    public int read(InputStream stream, long maxBytes) throws IOException {

        return this.read(stream, false, maxBytes);
    }

    public int read(InputStream stream) throws IOException {

        return this.read(stream, false);
    }


    public int readAndReset(InputStream stream, boolean foundFirst) throws IOException {
        byte[] con = null;
        int b = -1;
        boolean exit = false;

        // A mark before every start byte lets reset() put back the first byte that does not begin
        // a dataset. The stream must support mark.
        stream.mark(2);

        while (!exit && ((b = stream.read()) > -1)) {
            if ((b != 0x1c) && !foundFirst) {
                exit = true;
            } else {
                foundFirst = false;

                int record = stream.read();
                int marker = stream.read();

                int i1 = stream.read();

                if (i1 < 0) {
                    i1 += 256;
                }

                int i2 = stream.read();

                if (i2 < 0) {
                    i2 += 256;
                }

                // Big-endian 16-bit length, e.g. bytes 0x01 0x02 give 258.
                int len = (i1 * 256) + i2;

                con = new byte[len];

                // At the end of the stream fewer bytes may be read; the rest of con then stays
                // zero.
                stream.readNBytes(con, 0, len);
                this.add(new IPTCDataset(record, marker, con, this.encoding));
            }

            if (!exit) stream.mark(2);
        }

        stream.reset();

        return b;
    }


    /**
     * This reads an IPTCBlock from a RandomAccessFile.
     * If the given RandomAccessFile is not correct, this method reads some unparseable datasets or throws an Exception
     *
     * @param raf The RandomAccessFile you want to read from.
     * @return The first byte read that is not a dataset start byte.
     */
    public int read(RandomAccessFile raf) throws IOException {
        return read(raf, false);
    }

    public int read(RandomAccessFile raf, boolean foundFirst) throws IOException {
        byte[] con = null;
        int b = -1;

        while (true) {
            if (!foundFirst) {
                b = raf.read(); // -1 at the end of the file
                // The terminating byte is consumed and returned; -1 means the end of the file.
                if (b < 0 || (b != 0x1c)) break;
            }
            foundFirst = false;

            // readUnsignedByte() throws EOFException when a dataset is cut short.
            int record = this.getUnsignedByte(raf);
            int marker = this.getUnsignedByte(raf);

            int i1 = this.getUnsignedByte(raf);
            if (i1 < 0) {
                i1 += 256;
            }

            int i2 = this.getUnsignedByte(raf);
            if (i2 < 0) {
                i2 += 256;
            }

            int len = (i1 * 256) + i2;

            con = new byte[len];

            for (int i = 0; i < len; i++) {
                con[i] = this.getByte(raf);
            }
            this.add(new IPTCDataset(record, marker, con, this.encoding));
        }
        return b;
    }

    /**
     * Reads datasets from a RandomAccessFile until a byte other than the start byte is read.
     *
     * @param raf        The RandomAccessFile you want to read from.
     * @param foundFirst Whether the start byte of the first dataset was already consumed.
     * @return The number of bytes of the datasets read.
     */
    public int readCountingBytes(RandomAccessFile raf, boolean foundFirst) throws IOException {
        int b = -1;
        boolean exit = false;
        int retValue = 0;

        while (!exit && ((b = raf.read()) > -1)) {
            if ((b != 0x1c) && !foundFirst) {
                exit = true;
                continue;
            }

            // with foundFirst the byte just read is already the record
            int record;
            if (foundFirst) {
                record = b;
            } else {
                record = this.getUnsignedByte(raf);
            }
            foundFirst = false;

            int marker = this.getUnsignedByte(raf);
            int len = this.get2UnsignedBytes(raf);

            byte[] con = new byte[len];

            for (int i = 0; i < len; i++) {
                con[i] = this.getByte(raf);
            }
            // Every dataset counts 5 header bytes, including a start byte the caller consumed for
            // foundFirst. The terminating byte is not counted.
            retValue += 5 + len;
            this.add(new IPTCDataset(record, marker, con, this.encoding));
        }

        return retValue;
    }

    /**
     * Gets the unsigned byte from a RandomAccessFile
     *
     * @param raf the RandomAccessFile
     * @return the unsigned value
     * @throws IOException if something goes wrong
     */
    private int getUnsignedByte(RandomAccessFile raf) throws IOException {
        return raf.readUnsignedByte();
    }

    /**
     * Get a single byte
     */
    private byte getByte(RandomAccessFile raf) throws IOException {
        return raf.readByte();
    }

    /**
     * Get 2 unsigned bytes
     */
    private int get2UnsignedBytes(RandomAccessFile raf) throws IOException {
        int[] b = new int[2];

        b[0] = this.getUnsignedByte(raf);
        b[1] = this.getUnsignedByte(raf);


        return b[1] + b[0] * 256;
    }

    public int read(InputStream stream, boolean foundFirst) throws IOException {
        return read(stream, foundFirst, -1);
    }

    /**
     * This reads an IPTCBlock from a stream.
     *
     * @param stream The InputStream that you want to read from.
     * @return The last byte read, or -1 at the end of the stream.
     */
    public int read(InputStream stream, boolean foundFirst, long maxBytes) throws IOException {
        byte[] con = null;
        int b = -1;

        long read = 0;
        // maxBytes -1 means no limit. The limit is checked only between datasets, so the last one
        // may run past it. E.g. maxBytes 10 and a dataset with 8 content bytes stop with 13
        // counted.
        while (((maxBytes <= -1) || (read < maxBytes))) {
            b = -1;
            if (!foundFirst) {
                b = stream.read();
                if (b < 0) break;
                // A byte other than 0x1C ends the block; it is consumed and returned.
                if (b != 0x1c) break;
            }

            // The start byte counts even when the caller already consumed it.
            read++;
            foundFirst = false;

            int record = stream.read();
            read++;
            int marker = stream.read();
            read++;

            int i1 = stream.read();
            read++;

            if (i1 < 0) {
                i1 += 256;
            }

            int i2 = stream.read();
            read++;

            if (i2 < 0) {
                i2 += 256;
            }

            int len = (i1 * 256) + i2;

            con = new byte[len];

            stream.readNBytes(con, 0, len);
            read += len;
            this.add(new IPTCDataset(record, marker, con, this.encoding));
        }
        return b;
    }

    /**
     * This skips to the first dataset start byte of a stream and reads the IPTCBlock from there.
     *
     * @param stream The InputStream that you want to read from.
     * @return The last byte read, or -1 at the end of the stream.
     */
    public int searchAndReadNG(InputStream stream) throws IOException {
        int b = -1;

        // Everything before the first 0x1C is discarded; without one, -1 is returned.
        while ((((b = stream.read()) > -1) && (b != 0x1c))) {
            // read till end or next start byte
        }

        return (b < 0) ? b : this.read(stream, true);
    }

    /**
     * This method merges this IPTCBlock and block.
     *
     * @param block The block to merge into this one.
     */
    public void merge(IPTCBlock block) {
        // Appends all datasets, duplicates included, sharing the objects with block.
        Enumeration toMerge = block.elements();

        while (toMerge.hasMoreElements()) {
            this.add(((IPTCDataset) toMerge.nextElement()));
        }
    }

    /**
     * This method merges this IPTCBlock and other. The datasets of other replace the own ones with the same
     * record and marker; own datasets not contained in other are kept. Datasets with empty content are dropped.
     *
     * @param other The block to merge into this one.
     */
    public void replace(IPTCBlock other) {
        other = new IPTCBlock((IPTCDataset[]) other.getIPTCDatasets().toArray(new IPTCDataset[0])); // the given block stays as it is
        Vector otherIPTCDatasets = other.getIPTCDatasets();

        Vector skipList = new Vector();
        Enumeration e = otherIPTCDatasets.elements();
        IPTCDataset temp = null;
        String skip = "";

        while (e.hasMoreElements()) {
            temp = (IPTCDataset) e.nextElement();
            // Datasets match by "record:marker", so every own dataset with such a key is dropped,
            // even if other holds fewer of them.
            skip = new StringBuffer().append(String.valueOf(temp.getRecord())).append(":").append(String.valueOf(temp.getMarker())).toString();

            if (!skipList.contains(skip)) {
                skipList.addElement(skip);
            }
        }

        e = this.elements();

        while (e.hasMoreElements()) {
            temp = (IPTCDataset) e.nextElement();
            skip = new StringBuffer().append(String.valueOf(temp.getRecord())).append(":").append(String.valueOf(temp.getMarker())).toString();

            if (!skipList.contains(skip)) {
                // The result lists other's datasets first, then the own ones kept. E.g. own 2:5
                // "A" and 2:25 "x" with other 2:25 "y" and 2:25 "z" gives y, z, A.
                other.add(temp);
            }
        }

        // add all not deleted from the own block
        otherIPTCDatasets = other.getIPTCDatasets();
        IPTCDataset aIPTCDataset = null;
        Vector cleanIPTCDataset = new Vector();

        for (int i = 0; i < otherIPTCDatasets.size(); i++) { // remove those with "" data
            aIPTCDataset = (IPTCDataset) otherIPTCDatasets.elementAt(i);
            // Only content equal to the empty string is removed; a null content is kept.
            if ((aIPTCDataset != null) && !("".equals(aIPTCDataset.getContent()))) {
                cleanIPTCDataset.addElement(aIPTCDataset);
            }
        }

        this.iptcDatasets = cleanIPTCDataset;
    }
}
