/*
 * Writes IPTC fields into JPEG, TIFF and EPS files made by TestFiles, reads them back and checks
 * both the fields and the image data. It also reads Illustrator and APIS files, and drives
 * IPTCBlock directly over files, buffered streams and streams that return one byte per call.
 * setFields and assertFields work as a pair: the first sets text with umlauts and accents, and the
 * second states what survives the round trip.
 */
package nads.pixelbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class IptcReadWriteTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A stream that hands out one byte per call, as a network or decoding stream may. */
    private static InputStream trickle(byte[] bytes) {
        // Only the bulk read is capped at one byte, so a reader must loop until it has what it
        // asked for; mark, reset and markSupported still go to the ByteArrayInputStream.
        return new FilterInputStream(new ByteArrayInputStream(bytes)) {
            public int read(byte[] b, int off, int len) throws IOException {
                return super.read(b, off, Math.min(len, 1));
            }
        };
    }

    private static void setFields(ImageObject image) {
        image.setHeadline("Grüße aus Köln");
        image.setCaption("Der Dom bei Nacht, vom Caf\u00e9 aus");
        image.setKeywords("dom nacht");
        image.setByline("Max Mustermann");
        image.setCity("Köln");
        image.setCategory("REISE");
    }

    private static void assertFields(ImageObject image) {
        // IPTC is written as ASCII: umlauts become their two-letter forms, other letters stay
        assertEquals("Gruesse aus Koeln", image.getHeadline());
        assertEquals("Der Dom bei Nacht, vom Caf\u00e9 aus", image.getCaption());
        assertEquals("dom nacht", image.getKeywords());
        assertEquals("Max Mustermann", image.getByline());
        assertEquals("Koeln", image.getCity());
        // The category comes back cut to its first three characters.
        assertEquals("REI", image.getCategory());
    }

    @Test
    public void jpegIptcIsWrittenAndReadBack() throws Exception {
        File file = TestFiles.image(tmp.newFile("a.jpg"), "jpg", 64, 48);
        JpegObject jpeg = new JpegObject(file);
        assertEquals(64, jpeg.getXsize());
        assertEquals(48, jpeg.getYsize());
        assertEquals("a.jpg", jpeg.getHeadline()); // no IPTC yet: the file name
        setFields(jpeg);
        File out = TestFiles.writeIptc(jpeg, tmp.newFile("b.jpg"));

        // The fields are read from the new file, and ImageIO still decodes its image at the width
        // of 64.
        assertFields(new JpegObject(out));
        assertEquals(64, ImageIO.read(out).getWidth());
        byte[] bytes = java.nio.file.Files.readAllBytes(out.toPath());
        assertEquals(0xd9, bytes[bytes.length - 1] & 0xff); // ends with the EOI marker, nothing after it
        // written again, the old IPTC block is replaced, not added to
        JpegObject again = new JpegObject(out);
        again.setHeadline("Zweiter Titel");
        assertEquals("Zweiter Titel", new JpegObject(TestFiles.writeIptc(again, tmp.newFile("c.jpg"))).getHeadline());
    }

    @Test
    public void tiffIptcIsWrittenThroughTheTempFileAndReadBack() throws Exception {
        File file = TestFiles.image(tmp.newFile("a.tif"), "tiff", 30, 20);
        TiffObject tiff = new TiffObject(file);
        assertEquals(30, tiff.getXsize());
        assertEquals(20, tiff.getYsize());
        // A TIFF reports that it needs a temp file, so TestFiles.writeIptc hands it one.
        assertTrue(tiff.worksWithTempFile());
        setFields(tiff);
        File out = TestFiles.writeIptc(tiff, tmp.newFile("b.tif"));

        assertFields(new TiffObject(out));
        assertEquals(20, ImageIO.read(out).getHeight());

        // a tag writeTag doesn't know (here a private one in place of ResolutionUnit) is left out
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // The first directory's offset stands at byte 4. readInt and readUnsignedShort read
            // big-endian, so this edit assumes the file ImageIO wrote uses that byte order.
            raf.seek(4);
            raf.seek(raf.readInt());
            int entries = raf.readUnsignedShort();
            // Skips the first entries - 1 entries of 12 bytes each and overwrites the tag number
            // of the last entry.
            raf.seek(raf.getFilePointer() + (entries - 1) * 12);
            raf.writeShort(50000);
        }
        tiff = new TiffObject(file);
        tiff.setHeadline("Kiel");
        try (RandomAccessFile raf = new RandomAccessFile(TestFiles.writeIptc(tiff, tmp.newFile("c.tif")), "r")) {
            // In the output the entry count is read at byte 8, where the directory starts, so the
            // last entry's tag lies at 10 + (count - 1) * 12.
            raf.seek(8);
            raf.seek(10 + (raf.readUnsignedShort() - 1) * 12);
            assertEquals(33723, raf.readUnsignedShort()); // the IPTC tag ends the directory
        }
    }

    @Test
    public void tiledTiffIsWrittenWithItsTiles() throws Exception {
        File file = tmp.newFile("tiles.tif");
        javax.imageio.ImageWriter writer = ImageIO.getImageWritersByFormatName("tiff").next();
        javax.imageio.ImageWriteParam param = writer.getDefaultWriteParam();
        param.setTilingMode(javax.imageio.ImageWriteParam.MODE_EXPLICIT);
        // 16 x 16 tiles over a 40 x 30 image give 3 x 2 tiles, and the last row and column of
        // tiles run past the image edges.
        param.setTiling(16, 16, 0, 0);
        try (javax.imageio.stream.ImageOutputStream out = ImageIO.createImageOutputStream(file)) {
            writer.setOutput(out);
            writer.write(null, new javax.imageio.IIOImage(ImageIO.read(TestFiles.image(tmp.newFile("a.png"), "png", 40, 30)), null, null), param);
        }
        TiffObject tiff = new TiffObject(file);
        tiff.setHeadline("Kacheln");
        File out = TestFiles.writeIptc(tiff, tmp.newFile("b.tif"));

        assertEquals("Kacheln", new TiffObject(out).getHeadline());
        // Pixel (35, 25) lies in tile column 35 / 16 = 2 and tile row 25 / 16 = 1, the corner tile
        // that is only partly inside the image.
        assertEquals(ImageIO.read(file).getRGB(35, 25), ImageIO.read(out).getRGB(35, 25));
    }

    @Test
    public void littleEndianSixteenBitTiffKeepsItsSamples() throws Exception {
        // 2 x 2 grey pixels of 16 bits, uncompressed, in Intel byte order
        ByteBuffer tiff = ByteBuffer.allocate(130).order(ByteOrder.LITTLE_ENDIAN);
        // The header is "II", 42 and the directory offset 8, followed by the count of 9 entries of
        // 12 bytes each.
        tiff.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(8).putShort((short) 9);
        int[][] tags = { {256, 3, 2}, {257, 3, 2}, {258, 3, 16}, {259, 3, 1}, {262, 3, 1}, {273, 4, 122}, {277, 3, 1},
                {278, 3, 2}, {279, 4, 8} };
        for (int[] tag : tags) {
            tiff.putShort((short) tag[0]).putShort((short) tag[1]).putInt(1);
            // Entries of type 3 write their value as a short followed by a zero short, and the
            // others write it as an int, so every entry is 12 bytes long.
            if (tag[1] == 3) tiff.putShort((short) tag[2]).putShort((short) 0); else tiff.putInt(tag[2]);
        }
        // After a zero next-directory offset come the four samples, at byte 8 + 2 + 9 * 12 + 4 =
        // 122, which is the value of one entry; these 8 bytes end the 130-byte buffer.
        tiff.putInt(0).putShort((short) 0x1234).putShort((short) 0).putShort((short) 0).putShort((short) 0xabcd);
        TiffObject image = new TiffObject(TestFiles.write(tmp.newFile("le.tif"), tiff.array()));
        image.setHeadline("Intel");
        File out = TestFiles.writeIptc(image, tmp.newFile("out.tif"));

        // Both samples read back with their values unchanged, through the rewrite of a
        // little-endian 16-bit file.
        assertEquals(0x1234, ImageIO.read(out).getRaster().getSample(0, 0, 0));
        assertEquals(0xabcd, ImageIO.read(out).getRaster().getSample(1, 1, 0));
    }

    @Test
    public void epsIptcIsWrittenAndItsAscii85JpegPreviewGivesTheSize() throws Exception {
        File file = TestFiles.photoshopEps(tmp.newFile("a.eps"), 40, 30);
        EpsObject eps = new EpsObject(file);
        assertEquals(40, eps.getXsize());
        assertEquals(30, eps.getYsize());
        // The %%Creator line of the EPS is returned as the application.
        assertEquals("Adobe Photoshop Version 7.0", eps.getApplication());
        setFields(eps);
        File out = TestFiles.writeIptc(eps, tmp.newFile("b.eps"));

        EpsObject read = new EpsObject(out);
        assertFields(read);
        // The width still comes from the ASCII85 JPEG preview after the rewrite.
        assertEquals(40, read.getXsize());
    }

    @Test
    public void illustratorCreatorAndApisPairAreRead() throws Exception {
        File ai = TestFiles.write(tmp.newFile("a.ai"), ("%!PS-Adobe-3.0\n%%Creator: Adobe Illustrator(R) 10\n"
            + "%%BoundingBox: 0 0 100 50\n%%EndComments\nnewpath 10 10 moveto 90 40 lineto stroke\nshowpage\n").getBytes());
        IllustratorObject illustrator = new IllustratorObject(ai);
        assertEquals("Adobe Illustrator(R) 10", illustrator.getAicreator());
        // A PostScript file whose creator is Illustrator is reported with the file type "eps".
        assertEquals("eps", illustrator.getAifiletype());

        // APIS keeps the IPTC of a JPEG (.jbh) in a text file (.txt) beside it
        File jbh = TestFiles.image(tmp.newFile("b.jbh"), "jpg", 16, 8);
        // The .txt holds one IPTC dataset: the 0x1c marker, two bytes that select the dataset, a
        // two-byte length of 5, and then the text.
        File txt = TestFiles.write(tmp.newFile("b.txt"), new byte[] {0x1c, 2, 105, 0, 5, 'H', 'a', 'l', 'l', 'o'});
        // APIS import is a static switch, so it is turned off again in finally to keep other tests
        // from seeing it on.
        JpegObject.setImportingApisEnabled(true);
        try {
            JpegObject apis = new JpegObject(jbh);
            assertEquals("Hallo", apis.getHeadline());
            assertEquals(16, apis.getXsize());
        } finally {
            JpegObject.setImportingApisEnabled(false);
        }
        // the other way in: through the .txt, which finds its .jbh
        JpegObject throughTxt = new JpegObject(txt);
        // Opened through the .txt, the object takes its size from the .jbh with the same base
        // name, even with APIS import switched off.
        assertEquals("Hallo", throughTxt.getHeadline());
        assertEquals(16, throughTxt.getXsize());
        TestFiles.image(tmp.newFile("c.jbh"), "jpg", 16, 8);
        File upper = TestFiles.write(tmp.newFile("c.TXT"), java.nio.file.Files.readAllBytes(txt.toPath()));
        // A .TXT extension in upper case is found as well.
        assertEquals("Hallo", new JpegObject(upper).getHeadline());
    }

    @Test
    public void iptcBlockReadsItsDatasetsUpToTheEndOrTheFirstOtherByte() throws Exception {
        // Two datasets of 9 bytes each make 18 bytes in all, and the first dataset's content holds
        // the byte 0xe9, which lies above 0x7f.
        byte[] datasets = {0x1c, 2, 105, 0, 4, 'C', 'a', 'f', (byte) 0xe9, 0x1c, 2, 90, 0, 4, 'K', 'i', 'e', 'l'};
        byte[] followed = Arrays.copyOf(datasets, datasets.length + 2); // then 0 and 'x'
        followed[19] = 'x';

        // a TIFF's datasets may run to the end of the file
        IPTCBlock block = new IPTCBlock();
        try (RandomAccessFile raf = new RandomAccessFile(TestFiles.write(tmp.newFile("a"), Arrays.copyOfRange(datasets, 1, 18)), "r")) {
            // The file starts after the first 0x1c, and reading up to the end of the file returns
            // -1.
            assertEquals(-1, block.read(raf, true));
        }
        // The single byte 0xe9 reads back as the one character é.
        assertEquals("Caf\u00e9", ((IPTCDataset) block.getIPTCDatasets().elementAt(0)).getContent());
        assertEquals("Kiel", ((IPTCDataset) block.getIPTCDatasets().elementAt(1)).getContent());
        try (RandomAccessFile raf = new RandomAccessFile(TestFiles.write(tmp.newFile("b"), Arrays.copyOf(datasets, 19)), "r")) {
            // 18 is the count of dataset bytes, and the zero byte added after them ends the block.
            assertEquals(18, new IPTCBlock().readCountingBytes(raf, false));
            assertEquals(19, raf.getFilePointer()); // only the byte that ended the block is taken
        }

        InputStream in = new ByteArrayInputStream(followed);
        assertEquals(0, new IPTCBlock().readAndReset(in, false));
        assertEquals(0, in.read()); // the stream stands before the byte that ended the block

        block = new IPTCBlock();
        // Both reads must gather both datasets from a stream that hands out one byte per bulk
        // read.
        block.read(trickle(followed));
        assertEquals("Kiel", ((IPTCDataset) block.getIPTCDatasets().elementAt(1)).getContent());
        block = new IPTCBlock();
        block.readAndReset(trickle(followed), false);
        assertEquals("Kiel", ((IPTCDataset) block.getIPTCDatasets().elementAt(1)).getContent());

        block = new IPTCBlock();
        // Without an IPTC marker the search returns -1 and the block stays empty.
        assertEquals(-1, block.searchAndReadNG(new ByteArrayInputStream("no IPTC here".getBytes())));
        assertEquals(0, block.count());
    }

    @Test(expected = IllegalFileException.class)
    public void aFileThatIsNoJpegIsRefused() throws Exception {
        // Bytes with no JPEG structure make the constructor throw IllegalFileException.
        new JpegObject(TestFiles.write(tmp.newFile("x.jpg"), "no image".getBytes()));
    }
}
