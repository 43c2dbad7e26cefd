package nads.pixelbox.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Ascii85InputStream decodes ASCII base-85 data (as used by PostScript) read from another stream.
 * White space is ignored, an optional leading "&lt;~" is skipped, "z" stands for four zero bytes and
 * "~&gt;" ends the data.
 */
public class Ascii85InputStream extends FilterInputStream {

    /** decoded bytes not yet returned */
    private final byte[] decoded = new byte[4];

    /** number of valid bytes in <code>decoded</code> */
    private int count = 0;

    /** position of the next byte to return in <code>decoded</code> */
    private int position = 0;

    /** <code>true</code> after the end of the data */
    private boolean eof = false;

    /** <code>true</code> before the first character has been read */
    private boolean start = true;

    /**
     * Constructor
     *
     * @param in
     *            the stream with the ASCII85 characters
     */
    public Ascii85InputStream(InputStream in) {
        super(in);
    }

    /**
     * Reads one decoded byte.
     *
     * @return -1 for the end of the data, the byte read otherwise
     * @throws IOException
     *             if the data is not valid ASCII85 or the underlying stream fails
     */
    public int read() throws IOException {
        if (position == count) {
            // Once the end of the data is seen, nothing more is decoded, even if the underlying
            // stream still has characters.
            if (eof || !decodeGroup()) {
                return -1;
            }
        }
        // The mask keeps a byte of 0xFF at 255, so it is not mistaken for the end of the data
        // (-1).
        return decoded[position++] & 0xff;
    }

    public int read(byte[] buf, int off, int len) throws IOException {
        int i = 0;
        for (; i < len; i++) {
            int c = read();
            if (c < 0) {
                break;
            }
            buf[off + i] = (byte) c;
        }
        // -1 only when nothing was read and len is positive; a request for 0 bytes returns 0.
        return (i == 0 && len > 0) ? -1 : i;
    }

    public long skip(long n) throws IOException {
        long i = 0;
        while (i < n && read() >= 0) {
            i++;
        }
        return i;
    }

    /**
     * @return the decoded bytes at hand plus an estimate of those the undecoded characters give
     */
    public int available() throws IOException {
        // Five characters give four bytes, so 100 undecoded characters count as 80. White space
        // and "z" make this inexact.
        return count - position + (eof ? 0 : in.available() * 4 / 5);
    }

    public boolean markSupported() {
        return false;
    }

    /**
     * Decodes the next group of up to five characters.
     *
     * @return false if no byte was decoded
     */
    private boolean decodeGroup() throws IOException {
        long value = 0;
        int chars = 0;
        position = 0;
        count = 0;
        while (chars < 5) {
            int c = nextChar();
            // "z" is accepted only at the start of a group; elsewhere it is beyond 'u' and
            // rejected below.
            if (c == 'z' && chars == 0) {
                decoded[0] = decoded[1] = decoded[2] = decoded[3] = 0;
                count = 4;
                return true;
            }
            // "~" ends the data; the ">" after it is not read.
            if (c < 0 || c == '~') {
                eof = true;
                break;
            }
            if (c < '!' || c > 'u') {
                throw new IOException("illegal ASCII85 character: " + c);
            }
            // Five digits give at most 85^5 - 1, which needs more than 32 bits, so a long holds
            // it; only the low 32 bits are stored.
            value = value * 85 + (c - '!');
            chars++;
        }
        // A single character carries fewer than 8 bits and cannot make a byte.
        if (chars == 1) {
            throw new IOException("illegal ASCII85 final group");
        }
        if (chars == 0) {
            return false;
        }
        // a short final group is padded with 'u'
        for (int i = chars; i < 5; i++) {
            // Padding with 84 and keeping chars - 1 bytes: a final group of 3 characters yields 2
            // bytes.
            value = value * 85 + 84;
        }
        count = chars - 1;
        for (int i = 0; i < count; i++) {
            // Most significant byte first: i = 0 takes bits 31 to 24.
            decoded[i] = (byte) (value >>> (24 - 8 * i));
        }
        return true;
    }

    /**
     * Returns the next character that is not white space, skipping a leading "&lt;~".
     */
    private int nextChar() throws IOException {
        int c;
        do {
            c = in.read();
        } while (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '\f' || c == 0);
        if (start) {
            start = false;
            // Only the first non-white character can open "<~", and the "~" must follow the "<"
            // directly.
            if (c == '<') {
                if (in.read() != '~') {
                    throw new IOException("illegal ASCII85 start");
                }
                // start is already false, so at most one "<~" is skipped.
                return nextChar();
            }
        }
        return c;
    }
}
