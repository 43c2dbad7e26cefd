package nads.pixelbox.io;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.Reader;

import nads.pixelbox.test.Assert;

/**
 * StreamUtil provides static methods that combine useful functionality for use on input streams. These methods are concerned
 * with the number of actual bytes read rather than the number requested.
 */

public final class StreamUtil {

    /**
     * Buffer size for the copy methods, 8192 bytes.
     */
    private static final int BUFLEN = 8 * 1024;

    private static final boolean debug = false;

    /**
     * Private constructor to prevent making instances.
     */
    private StreamUtil() {
    }

    /**
     * Skip to position in input stream; has to do this in a loop according to API
     *
     * @param in
     *            the input stream
     * @param skipbytes
     *            number of bytes to discard
     * @return actual number of bytes skipped
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public static long skip(InputStream in, long skipbytes) throws IOException {

        long totalskipped = 0;
        long skipped = 0;

        // A count of zero or less returns 0 without calling skip.
        while (skipbytes > 0) {
            skipped = in.skip(skipbytes);
            // if nothing could be skipped then return
            if (skipped <= 0) {
                return totalskipped;
            }
            skipbytes -= skipped;
            totalskipped += skipped;
        }
        return totalskipped;
    }

    /**
     * Skip to position in reader; has to do this in a loop according to API
     *
     * @param in
     *            the reader
     * @param skipbytes
     *            number of characters to discard
     * @return actual number of characters skipped
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public static long skip(Reader in, long skipbytes) throws IOException {

        long totalskipped = 0;
        // Starting at 1 makes the loop call skip at least once; a negative count makes Reader.skip
        // throw IllegalArgumentException.
        long skipped = 1; // 1st time round the loop
        // The loop ends only when a skip call returns 0, so once all characters are skipped one
        // more call is made with a count of 0.
        while (skipped > 0) {
            skipped = in.skip(skipbytes);
            // if something goes wrong then return
            if (skipped < 0) {
                return totalskipped;
            }
            skipbytes -= skipped;
            totalskipped += skipped;
        }
        return totalskipped;
    }

    /**
     * Get all or up to n bytes in an input stream into buffer byte[]
     *
     * @param in
     *            Input stream
     * @param buf
     *            output data buffer
     * @param n
     *            maximum bytes to read from <i>in</i>
     * @return the number of ACTUAL bytes read
     * @exception IOException
     *                reading or writing fails
     */
    public static int getBytes(InputStream in, byte buf[], int n) throws IOException {

        int pos = 0 // position to write newly read data
                , num = n; // number of bytes to read
        // A read may return fewer bytes than asked, so reading continues until n bytes are in or
        // the stream ends. buf must hold n bytes from index 0.
        while (num > 0) { // read until we have all data
            int actual = in.read(buf, pos, num); // read in some data
            if (actual == -1) // end of file detection
                break;
            pos += actual; // adjust output position
            num -= actual; // adjust the number to read
        }

        return pos;
    }

    /**
     * Get all or up to n bytes in an random access file into buffer byte[] taking one buffer read at a time.
     *
     * @param in
     *            Input file
     * @param buf
     *            output data buffer
     * @param n
     *            maximum bytes to read from <i>in</i>
     * @return the number of bytes of the last successful read
     * @exception IOException
     *                reading or writing fails
     */

    public static int getBytes(RandomAccessFile in, byte buf[], int n) throws IOException {

        // Returns the size of the last read, not the total. With n = 10, reads of 6 then 4 return
        // 4; a read of 6 then end of file returns 6.
        int pos = 0 // position to write newly read data
                , num = n // number of bytes to read
                , actual = 0 // number of bytes read in
                , lastActual = 0; // lastActual at end of file

        while (num > 0) // read until we have all data
        {
            actual = in.read(buf, pos, num);
            // actual is compared with the bytes still wanted, so a read completing the data
            // returns only its own part.
            if (actual == num) { // successfully read the rest of the data
                return actual;
            } else if (actual == -1) { // end of file, return the count of the previous read
                return lastActual;
            }
            lastActual = actual;
            pos += actual; // adjust output position
            num -= actual; // adjust the number to read
        }

        return actual;
    }

    /**
     * A simple transfer method.
     *
     * @param in
     *            the input stream
     * @param out
     *            the output stream
     * @return the number of bytes read
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public static long copy(InputStream in, OutputStream out) throws IOException {

        byte[] buf = new byte[BUFLEN];
        int i = 0;
        long len = 0;

        // Reads of 0 bytes are passed over; only -1 ends the copy. out is neither flushed nor
        // closed.
        while ((i = in.read(buf, 0, BUFLEN)) > -1) {
            if (i > 0) {
                out.write(buf, 0, i);
                len += i;
            }
        }

        return len;

    }

    /**
     * A simple transfer method.
     *
     * @param in
     *            the input stream
     * @param out
     *            the output stream
     * @param max
     *            maximum number of bytes to read
     * @return the number of bytes read
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public static long copy(InputStream in, OutputStream out, long max) throws IOException {

        byte[] buf = new byte[BUFLEN];
        int i = 0;
        long len = 0;

        // Whole buffers are read only while more than BUFLEN remain, so no read goes past max.
        // With max 20000 and full reads this gives 8192, 8192, then 3616 in the loop below.
        while ((max > BUFLEN) && ((i = in.read(buf, 0, BUFLEN)) > -1)) {
            if (i > 0) {
                out.write(buf, 0, i);
                len += i;
                max -= i;
            }
        }

        // When the first loop stops because max fell to BUFLEN or less, the cast keeps the value
        // and the read fits in buf.
        while ((max > 0) && ((i = in.read(buf, 0, (int) max)) > -1)) {
            if (i > 0) {
                out.write(buf, 0, i);
                len += i;
                max -= i;
            }
        }

        return len;

    } // copy (InputStream, OutputStream, long)

    /**
     * A copy method for random access files.
     *
     * @param in
     *            the input file
     * @param out
     *            the output file
     * @param max
     *            maximum number of bytes to read
     * @return the number of bytes read
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public static long copy(RandomAccessFile in, RandomAccessFile out, long max) throws IOException {

        byte[] buf = new byte[BUFLEN];
        int i = 0;
        long len = 0;

        // Both files are read and written at their current file pointers, which the copy advances.
        while ((max > BUFLEN) && ((i = in.read(buf, 0, BUFLEN)) > -1)) {
            if (i > 0) {
                out.write(buf, 0, i);
                len += i;
                max -= i;
            }
        }

        while ((max > 0) && ((i = in.read(buf, 0, (int) max)) > -1)) {
            if (i > 0) {
                out.write(buf, 0, i);
                len += i;
                max -= i;
            }
        }

        return len;

    } // copy (RandomAccessFile, RandomAccessFile, long)

    /**
     * Read a single line of text from an input stream.
     * <p>
     * Read an ASCII line from specified input stream. A line can be terminated by either carriage return or line feed (or any
     * combination of these two). Leading line terminators are skipped.
     *
     * @param in
     *            The input stream
     * @param maxlength
     *            Maximum buffer length to use
     * @param encoding
     *            the character encoding; <code>null</code> for the default
     * @return the line read, or <code>null</code> if the end of the stream was reached
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public static String readLine(InputStream in, long maxlength, String encoding) throws IOException {

        Assert.assertTrue("max length is less than 1", maxlength > 0);

        String retValue = null;
        // buf is sized to maxlength, so each call allocates that many bytes.
        byte[] buf = new byte[(int) maxlength];
        int c = -1;

        // 1. start by reading a byte
        int i = 0;
        // At most maxlength bytes form a line; with maxlength 4, "abcdef\n" is returned as "abcd"
        // and then "ef".
        for (i = 0; i < maxlength; i++) {
            c = in.read();
            if (c == -1) {
                break; // a last line without terminator is returned too
            }
            // For CR LF the LF stays in the stream and is skipped as a leading terminator by the
            // next call.
            if (c == '\n' || c == '\r') { // last char read is terminator
                // make sure we're not leading with a newline
                if (i == 0) {
                    // skip all leading terminators
                    do {
                        c = in.read();
                        if (c == -1) {
                            return null;
                        }
                    } while ((c == '\n') || (c == '\r'));
                } else {
                    break;
                }
            }
            buf[i] = (byte) c;
        }

        // return data
        if (i > 0) {
            if (encoding == null)
                retValue = new String(buf, 0, i);
            else
                retValue = new String(buf, 0, i, encoding);
        }

        return retValue;
    }

    /**
     * Get a single line.
     *
     * @param in
     *            the input stream
     * @param maxlength
     *            the maximum number of bytes to read
     * @return the string read
     * @exception IOException
     *                reading or writing fails
     */
    public static String readLine(InputStream in, long maxlength) throws IOException {
        return readLine(in, maxlength, null);
    }

    /**
     * Read 4 byte LSB Integer
     *
     * @param bis
     *            the input stream
     * @return the resulting <code>int</code> number
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public static int readLSBInt4(InputStream bis) throws IOException {
        byte b[] = new byte[4];
        int l = 0;

        // With fewer than 4 bytes before the end, the bytes read are consumed and an EOFException
        // follows.
        if ((l = getBytes(bis, b, 4)) != 4) {
            throw new EOFException("readLSBInt4: expected 4 bytes, got " + l);
        }
        // Least significant byte first: 01 02 03 04 gives 0x04030201. A last byte of 0x80 or more
        // makes the result negative.
        return makeUByte(b[0]) + ((makeUByte(b[1])) << 8) + ((makeUByte(b[2])) << 16) + ((makeUByte(b[3])) << 24);
    }

    /**
     * Read 4 byte unsigned LSB Integer
     *
     * @param dis
     *            the input stream
     * @return the resulting <code>long</code> number
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public static long readULSBInt4(InputStream dis) throws IOException {
        byte b[] = new byte[4];
        int n = 0;

        if ((n = getBytes(dis, b, 4)) != 4) {
            throw new EOFException("readULSBInt4: expected 4 bytes, got " + n);
        }

        // Widening the last byte before the shift keeps the result in 0 to 4294967295; FF FF FF FF
        // gives 4294967295.
        long l = makeUByte(b[0]) + ((makeUByte(b[1])) << 8) + ((makeUByte(b[2])) << 16) + (((long) makeUByte(b[3])) << 24);

        Assert.assertTrue("l >= 0", l >= 0);

        return l;
    }

    /**
     * Utility routine to make an unsigned value from a byte.
     *
     * @param b
     *            the byte to convert
     * @return the <code>int</code> unsigned byte
     */
    private static int makeUByte(byte b) {
        // Maps -128..-1 to 128..255, the same as b & 0xff.
        int i = (b < 0) ? (b + 256) : ((int) b);
        return i;
    }

} // StreamUtil
