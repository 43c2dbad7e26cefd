/*
 * Writes the files the tests work on: a colour gradient saved through ImageIO, a Photoshop-style
 * EPS that carries a JPEG in ASCII85, raw bytes, and files whose IPTC is written anew. The EPS
 * builder uses ascii85 as its encoder. writeIptc fills the object's IPTC block and writes the
 * object to memory before copying the bytes to the target.
 */
package nads.pixelbox;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

/** Makes the small image files the tests work on. */
final class TestFiles {

    private static BufferedImage picture(int width, int height) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // Red rises with x and green with y over a fixed blue of 0x80, so pixels in
                // different places differ; at width 40, x = 35 gives red 35 * 255 / 40 = 223.
                image.setRGB(x, y, (x * 255 / width) << 16 | (y * 255 / height) << 8 | 0x80);
            }
        }
        return image;
    }

    static File image(File file, String format, int width, int height) throws IOException {
        // ImageIO.write returns false when no writer knows the format, and the file would then
        // stay unwritten.
        if (!ImageIO.write(picture(width, height), format, file)) {
            throw new IOException("no writer for " + format);
        }
        return file;
    }

    static byte[] jpegBytes(int width, int height) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(picture(width, height), "jpg", bytes);
        return bytes.toByteArray();
    }

    /** A Photoshop EPS whose image is a JPEG (width x height) in ASCII85, drawn by its prolog. */
    static File photoshopEps(File file, int width, int height) throws IOException {
        String nl = "\r\n";
        String data = ascii85(jpegBytes(width, height)) + "~>";
        String eps = "%!PS-Adobe-3.0 EPSF-3.0" + nl
            + "%%Creator: Adobe Photoshop Version 7.0" + nl
            + "%%Title: " + file.getName() + nl
            + "%%BoundingBox: 0 0 " + width + " " + height + nl
            + "%ImageData: " + width + " " + height + " 8 3 0 1 2 \"beginimage\"" + nl
            + "%%EndComments" + nl
            + "%%BeginProlog" + nl
            + "/beginimage { gsave " + width + " " + height + " scale /DeviceRGB setcolorspace" + nl
            + "<< /ImageType 1 /Width " + width + " /Height " + height + " /BitsPerComponent 8"
            + " /Decode [0 1 0 1 0 1] /ImageMatrix [" + width + " 0 0 -" + height + " 0 " + height + "]" + nl
            + "/DataSource currentfile /ASCII85Decode filter /DCTDecode filter >> image grestore } bind def" + nl
            + "%%EndProlog" + nl
            + "%%BeginBinary: " + (data.length() + 12) + nl
            + "beginimage" + nl + data + nl
            + "%%EndBinary" + nl + "%%EOF" + nl;
        // The BeginBinary count is the data length plus 12 for "beginimage" and its CRLF;
        // ISO-8859-1 turns each character into one byte, so the count also holds in bytes.
        return write(file, eps.getBytes("ISO-8859-1"));
    }

    static File write(File file, byte[] bytes) throws IOException {
        OutputStream os = new FileOutputStream(file);
        os.write(bytes);
        os.close();
        return file;
    }

    /** ASCII85 as PostScript writes it: groups of five, "z" for zeros, lines of 64. */
    static String ascii85(byte[] bytes) {
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < bytes.length; i += 4) {
            int n = Math.min(4, bytes.length - i);
            long value = 0;
            for (int j = 0; j < 4; j++) {
                // Bytes past the end of the input count as zeros, so a short group is padded on
                // the right.
                value = value << 8 | (j < n ? bytes[i + j] & 0xff : 0);
            }
            // Only a full group of four zero bytes becomes 'z'; a short group of zeros is still
            // written out in digits.
            if (value == 0 && n == 4) {
                out.append('z');
                continue;
            }
            char[] group = new char[5];
            for (int j = 4; j >= 0; j--) {
                group[j] = (char) ('!' + value % 85);
                value /= 85;
            }
            // A group of n bytes needs n + 1 digits, so two final bytes give three characters.
            out.append(group, 0, n + 1);
        }
        // Each inserted CRLF adds two characters, so the next break lies 66 characters on, which
        // keeps 64 characters per line.
        for (int i = 64; i < out.length(); i += 66) {
            out.insert(i, "\r\n");
        }
        return out.toString();
    }

    /** Writes the object's IPTC anew the way the IPTC Writer does and returns the new file. */
    static File writeIptc(ImageObject image, File target) throws IOException, IllegalFileException {
        FineIptcWriteable writeable = (FineIptcWriteable) image;
        // The IPTC block is filled from the object's fields before write uses it.
        image.fillIPTCBlock();
        File work = new File(target.getPath() + ".work");
        // Only formats that need a temp file get one, named after the target plus ".work", and it
        // is deleted once the bytes are in memory.
        if (writeable.worksWithTempFile()) {
            writeable.setTempFile(work);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writeable.write(bytes);
        work.delete();
        return write(target, bytes.toByteArray());
    }
}
