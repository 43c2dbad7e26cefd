package nads.pixelbox.io;

import java.io.IOException;

/**
 * HexStringInputStream reads the input from a hex-digit string.
 */
public class HexStringInputStream extends java.io.InputStream {

    private static final boolean debug = false;

    String hexstring = null;
    int position = 0;
    int length = 0;

    /**
     * Constructor
     *
     * @param in
     *            string with hexdigits
     */
    public HexStringInputStream(String in) {
        hexstring = in;
        // in must not be null; its length is fixed here.
        length = hexstring.length();
    }

    /**
     * Return false; this stream doesn't support mark.
     *
     * @return the mark supported flag
     */
    public boolean markSupported() {
        return false;
    }

    /**
     * @return always 0
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public int available() throws IOException {
        // Returns 0 however many digits are left.
        return 0;
    }

    /**
     * Override to do nothing.
     *
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public void close() throws IOException {
    }

    /**
     * Override to do nothing. Mark not supported.
     *
     * @param readlimit
     *            read upper limit
     */
    public void mark(int readlimit) {
    }

    /**
     * Overridden to read a single byte given by two hex digits.
     *
     * @return -1 for EOF, byte read otherwise
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public int read() throws IOException {

        int retValue = -1;
        String temp = null;

        // Two characters must remain; a trailing odd digit is never read and yields -1.
        if (position < length - 1) {
            try {
                temp = hexstring.substring(position, position + 2);

                // Digits in either case are accepted; a pair that does not parse becomes an
                // IOException.
                retValue = Integer.parseInt(temp, 16);

                // The position advances only after a successful parse, so a failing pair is met
                // again on the next read.
                position += 2;
            } catch (Throwable t) {
                throw new IOException(t.toString());
            }
        }

        return retValue;
    }

    /**
     * Overridden to read bytes into the buffer.
     *
     * @param b
     *            the data buffer
     * @return -1 for EOF, number of bytes read otherwise
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    /**
     * Overridden to read bytes into the buffer.
     *
     * @param b
     *            the data buffer
     * @param off
     *            the start position
     * @param len
     *            maximum number of bytes to read
     * @return -1 for EOF, number of bytes read otherwise
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public int read(byte[] b, int off, int len) throws IOException {

        int r = 0;
        int d = -1;

        for (int i = 0; i < len; i++) {
            d = read();
            if (d < 0) break;
            r++;
            b[off + r - 1] = (byte) d;
        }

        // -1 only when nothing was read and len is positive.
        if (r == 0 && len > 0) return -1;

        return r;
    }

    /**
     * Override to do nothing. Mark not supported.
     *
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public void reset() throws IOException {
    }

    /**
     * Skips the given number of bytes (two hex digits each).
     *
     * @param n
     *            number of bytes to skip
     * @throws java.io.IOException
     *             if n is negative
     * @return the number of bytes skipped
     */
    public long skip(long n) throws IOException {

        long skipped;

        // Negative counts are refused with an IOException.
        if (n < 0) throw new IOException("Can not skip value < 0!");

        // Each byte is two characters. With length 10 and position 4, skipping 3 moves to 10 and
        // returns 3; skipping 5 also ends at 10 but returns (10 - 4) / 2 = 3.
        if ((position + n * 2) <= length) {
            position += (int) n * 2;
            skipped = n;
        } else {
            skipped = (length - position) / 2;
            position = length;
        }
        return skipped;
    }

} // HexStringInputStream
