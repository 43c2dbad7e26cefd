/*
 * Tests Ascii85InputStream, which decodes ASCII85 text from an underlying stream one byte at a
 * time. The decode helper reads it to the end into a byte array. The cases cover an optional <~
 * start mark, z standing for four zero bytes, skipped line breaks, a short final group, and
 * stopping at ~> while ignoring any text after it. They also cover available() while groups remain
 * and an IOException for a character outside the alphabet.
 */
package nads.pixelbox.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.junit.Test;

public class Ascii85InputStreamTest {

    private static byte[] decode(String text) throws IOException {
        // ISO-8859-1 maps each char to one byte, so the encoded text reaches the decoder
        // unchanged.
        InputStream in = new Ascii85InputStream(new ByteArrayInputStream(text.getBytes("ISO-8859-1")));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int c;
        while ((c = in.read()) >= 0) {
            out.write(c);
        }
        return out.toByteArray();
    }

    @Test
    public void decodesGroupsZerosShortEndAndStopsAtTheEndMark() throws Exception {
        // "Man " is 9jqo^, "z" four zero bytes, "sure" F*2M7, "." alone /c
        assertArrayEquals("Man \0\0\0\0sure.".getBytes(), decode("<~9jqo^z\r\nF*2M7\n/c~>rest"));
        // A stream without the <~ start mark still decodes.
        assertArrayEquals("Man ".getBytes(), decode("9jqo^~>"));
    }

    @Test
    public void availableCountsTheGroupsNotYetDecoded() throws Exception {
        // a BufferedInputStream over it reports its end through available()
        InputStream in = new Ascii85InputStream(new ByteArrayInputStream("9jqo^F*2M7~>".getBytes("ISO-8859-1")));
        // Four reads use up the first group, "Man ". The second group is not yet decoded, so
        // available() must stay positive.
        for (int i = 0; i < 4; i++) {
            in.read();
        }
        assertTrue(in.available() > 0);
        for (int i = 0; i < 4; i++) {
            in.read();
        }
        // After eight bytes both groups are spent and ~> is reached, so read gives -1 and
        // available() gives 0.
        assertEquals(-1, in.read());
        assertEquals(0, in.available());
    }

    @Test(expected = IOException.class)
    public void refusesCharactersOutsideTheAlphabet() throws Exception {
        // '{' lies outside the ASCII85 alphabet of '!' to 'u' plus 'z'.
        decode("9jqo{~>");
    }
}
