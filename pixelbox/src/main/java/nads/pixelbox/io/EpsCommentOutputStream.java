package nads.pixelbox.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * EpsCommentOutputStream is used for binary output written to EPS files as comments. The decorated output stream writes binary
 * bytes as lines of hexdigits, each line being formatted as an EPS comment (starting with "% "). Each line holds at most 32 bytes
 * (64 hexdigits). The line terminator is by default <code>CR</code> (<code>\r</code>).
 */
public class EpsCommentOutputStream extends java.io.OutputStream {

    OutputStream out;

    private static final boolean debug = true;

    private boolean upperCase = false;
    /**
     * Starts at 0, so the very first byte written emits a line terminator and "% " before any hex
     * digits. Output therefore begins with a line break.
     */
    private int count = 0; // bytes still allowed on the current line

    // number of bytes per line
    private static final int maxCount = 32;

    private static final byte[] linestart = new byte[] { '%', ' ' }; // comment and space are start of line
    private byte[] newline = new byte[] { 13 }; // default is carriage return

    /**
     * Constructor.
     */
    public EpsCommentOutputStream() {
    }

    /**
     * Constructor.
     *
     * @param out
     *            the output stream
     */
    public EpsCommentOutputStream(OutputStream out) {
        this.out = out;
    }

    /**
     * Constructor.
     *
     * @param out
     *            the output stream
     * @param newline
     *            line terminator
     */
    public EpsCommentOutputStream(OutputStream out, byte[] newline) {
        this.out = out;
        // The array is kept by reference and written as is before every line, so later changes to
        // it show up in the output.
        this.newline = newline;
    }

    /**
     * Overridden to write a single byte.
     *
     * @param b
     *            the data byte
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public void write(int b) throws IOException {
        // Goes through write(byte[], int, int), so single bytes share the same per-line count as
        // buffered writes.
        byte[] buf = new byte[1];
        buf[0] = (byte) b;
        write(buf);
    }

    /**
     * Overridden to write the bytes as hex digits.
     *
     * @param b
     *            the data buffer
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public void write(byte[] b) throws IOException {
        write(b, 0, b.length);
    }

    /**
     * Overridden to write the bytes as hex digits.
     *
     * @param b
     *            the data buffer
     * @param off
     *            the start position
     * @param len
     *            number of bytes to write
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public void write(byte[] b, int off, int len) throws IOException {

        String temp = null;

        for (int i = 0; i < len; i++) {
            // if needed, add one line to hex dump
            if (count == 0) {
                // The break comes before the data, not after, so the last line is left without a
                // terminator.
                out.write(newline);
                out.write(linestart);
                // Allows 32 bytes, which is 64 hex digits per line after the "% " prefix.
                count = maxCount;
            }
            count--;
            // Without the mask, a negative byte such as -1 would print as "ffffffff" instead of
            // "ff".
            temp = Integer.toHexString(b[off + i] & 0xFF); // keep only 8 bits
            if (upperCase)
                temp = temp.toUpperCase();
            // For example, 0x0A gives "a", which is padded to "0a" so every byte takes exactly two
            // digits.
            if (temp.length() == 1) out.write("0".getBytes()); // need to make it a 2-digit hexdigit
            out.write(temp.getBytes());
        }
    }

    /**
     * Writes a string that already consists of hex digits, two digits per byte.
     *
     * @param s
     *            the data string (hexdigits)
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public void write(String s) throws IOException {

        String temp = null;

        // Each pair of characters counts as one byte against the same count, so mixed byte and
        // string writes still break at 32 bytes per line. The digits are passed through unchanged
        // and the upperCase flag is not applied.
        for (int i = 0; i < s.length(); i += 2) {
            // if needed, add one line to hex dump
            if (count == 0) {
                out.write(newline);
                out.write(linestart);
                count = maxCount;
            }
            count--;
            // The length of s must be even. An odd length makes this substring throw, after
            // earlier pairs have already been written.
            temp = s.substring(i, i + 2);
            out.write(temp.getBytes());
        }
    }

    /**
     * Overridden to make sure result is also flushed.
     *
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public void flush() throws IOException {
        out.flush();
    }

    /**
     * Overridden to close the underlying output stream as well.
     *
     * @throws java.io.IOException
     *             if error occurs during reading or writing
     */
    public void close() throws IOException {
        out.close();
    }

    /**
     * Set the uppercase enable/disable flag. By default uppercase is false.
     * <p>
     * If true, hex digits A-F are uppercase, else lowercase.
     *
     * @param f
     *            <code>true</code> to enable the uppercase flag, <code>false</code> otherwise
     */
    public void setUpperCase(boolean f) {
        upperCase = f;
    }

    /**
     * Return the uppercase flag.
     *
     * @return <code>true</code> <code>false</code>
     * @see #setUpperCase(boolean f)
     */
    public boolean getUpperCase() {
        return upperCase;
    }

}
