/*
 * Scales JPEG, TIFF and EPS files through the programs in ../stubs/bin, copies files, runs the
 * SystemIO commands, and checks the directory paths made from object ids. Before each test,
 * configureServer points SysConfig, SystemIO and a fresh ServerContext at one Configuration built
 * from props. Tests then change props to swap or remove a program.
 */
package nads.pixelbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import javax.imageio.ImageIO;

import nads.pixelbox.base.SysConfig;
import nads.pixelbox.base.SystemIO;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Renditions through the server's programs, here the replacements in stubs/bin. */
public class RenditionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Properties props;
    private ServerContext context;

    @Before
    public void configureServer() throws Exception {
        // The stub directory is found relative to the working directory, and a trailing separator
        // is added to its path.
        String bin = new File("../stubs/bin").getCanonicalPath() + File.separator;
        props = new Properties();
        props.setProperty("server.bindir", bin);
        props.setProperty("PBDB.types.image/jpeg.scaleprog", "scalejpeg");
        props.setProperty("PBDB.types.image/tiff.scaleprog", "scaleimage");
        props.setProperty("PBDB.types.image/eps.scaleprog", "scaleimage");
        Configuration conf = new Configuration(props);
        SysConfig.setBinDir(bin);
        SystemIO.configure(conf);
        context = new ServerContext();
        context.setConfiguration(conf);
    }

    private static void assertSize(File file, int width, int height) throws Exception {
        BufferedImage image = ImageIO.read(file);
        assertEquals(file + " width", width, image.getWidth());
        assertEquals(file + " height", height, image.getHeight());
    }

    private File target(String name) {
        return new File(tmp.getRoot(), name);
    }

    @Test
    public void jpegIsScaledToOneAndToSeveralSizes() throws Exception {
        JpegObject jpeg = new JpegObject(TestFiles.image(tmp.newFile("a.jpg"), "jpg", 400, 300), context);
        // The 400 x 300 image is fitted into 120 x 120 with the factor min(120/400, 120/300) =
        // 0.3, giving 120 x 90.
        assertTrue(jpeg.scale(new Dimension(Dimension.THUMBNAIL, 120, 120), target("thumb")));
        assertSize(target("thumb"), 120, 90);

        Dimension[] dims = { new Dimension(Dimension.LAYOUT, 200, 200), new Dimension(Dimension.THUMBNAIL, 100, 50),
                new Dimension(Dimension.LAYOUT, 800, 800) };
        File[] files = { target("layout"), target("small"), target("large") };
        // All three renditions succeed; the 100 x 50 box takes the factor 50/300, which gives a
        // width of 66.7, written as 67.
        assertEquals(3, jpeg.scale(dims, files));
        assertSize(files[0], 200, 150);
        assertSize(files[1], 67, 50);
        assertSize(files[2], 400, 300); // never larger than the original: a copy
    }

    @Test
    public void tiffAndEpsAreScaled() throws Exception {
        TiffObject tiff = new TiffObject(TestFiles.image(tmp.newFile("a.tif"), "tiff", 300, 200), context);
        assertTrue(tiff.scale(new Dimension(Dimension.THUMBNAIL, 120, 120), target("tiffthumb")));
        // 300 x 200 fitted into 120 x 120 takes the factor 0.4, giving 120 x 80.
        assertSize(target("tiffthumb"), 120, 80);

        EpsObject eps = new EpsObject(TestFiles.photoshopEps(tmp.newFile("a.eps"), 40, 20), context);
        Dimension[] dims = { new Dimension(Dimension.THUMBNAIL, 100, 100), new Dimension(Dimension.LAYOUT, 60, 60) };
        File[] files = { target("epsthumb"), target("epslayout") };
        assertEquals(2, eps.scale(dims, files));
        // Unlike the JPEG, the 40 x 20 EPS is drawn larger: 100 x 100 gives the factor 2.5 and a
        // size of 100 x 50, while 60 x 60 gives 1.5 and 60 x 30.
        assertSize(files[0], 100, 50);
        assertSize(files[1], 60, 30);
    }

    @Test
    public void relocateCopiesOnlyToANewFile() throws Exception {
        File file = TestFiles.image(tmp.newFile("a.jpg"), "jpg", 40, 30);
        JpegObject jpeg = new JpegObject(file, context);
        assertTrue(jpeg.relocate(target("copy.jpg")));
        // relocate copies the bytes unchanged, and it refuses once the target exists.
        assertArrayEquals(Files.readAllBytes(file.toPath()), Files.readAllBytes(target("copy.jpg").toPath()));
        assertFalse(jpeg.relocate(target("copy.jpg")));
    }

    @Test
    public void withoutAScaleProgramScaleFails() throws Exception {
        File file = TestFiles.image(tmp.newFile("a.jpg"), "jpg", 400, 300);
        // Neither a missing scaleprog key nor a program that is absent from the bin directory
        // gives a rendition, and neither leaves a target file behind.
        props.remove("PBDB.types.image/jpeg.scaleprog");
        assertFalse(new JpegObject(file, context).scale(new Dimension(Dimension.THUMBNAIL, 120, 120), target("t1")));
        props.setProperty("PBDB.types.image/jpeg.scaleprog", "noscale");
        assertFalse(new JpegObject(file, context).scale(new Dimension(Dimension.THUMBNAIL, 120, 120), target("t2")));
        assertFalse(target("t1").exists() || target("t2").exists());
    }

    @Test
    public void systemCommandsDefaultToTheirNamesInTheBinDirectory() throws Exception {
        File dir = target("sub");
        assertTrue(SystemIO.mkdir(dir));
        File a = TestFiles.write(new File(dir, "a.txt"), "Ein Text mit Bildern".getBytes());
        File b = new File(dir, "b.txt");
        assertTrue(SystemIO.move(a, b));
        assertFalse(a.exists());
        // The boolean chooses matching that ignores case: "BILDERN" matches "Bildern" only with
        // true.
        assertTrue(SystemIO.grep(b, "BILDERN", true));
        assertFalse(SystemIO.grep(b, "BILDERN", false));
        assertTrue(SystemIO.link(b, a));
        assertTrue(SystemIO.print(b));
        assertTrue(SystemIO.copy(b, target("c.txt")));
        assertTrue(SystemIO.remove(b));
        assertFalse(b.exists());

        // a configured util.* name replaces the default one
        props.setProperty("util.copy", "nocopy");
        // SystemIO is configured again so that it reads the new util.copy name; "nocopy" is not a
        // program in the stub directory, so the copy returns false.
        SystemIO.configure(new Configuration(props));
        assertFalse(SystemIO.copy(target("c.txt"), target("d.txt")));
    }

    @Test(timeout = 10000)
    public void aCommandThatWritesMuchOutputStillEnds() throws Exception {
        // The script floods both stdout and stderr, and exec ends within the timeout only if both
        // streams are drained, since a full pipe blocks the child.
        File command = TestFiles.write(target("chatty"),
            "#!/bin/sh\nyes | head -n 100000\nyes | head -n 100000 >&2\n".getBytes());
        assertTrue(command.setExecutable(true));
        assertTrue(SystemIO.exec(new String[] { command.getPath() }));
    }

    @Test
    public void objectPathsSpreadOverSubdirectories() {
        OID oid = new OID(1234567L);
        String s = File.separator;
        // 1234567 splits into 1 for the millions and 234 for the thousands, followed by the full
        // id.
        assertEquals("1" + s + "234" + s + "1234567", oid.getPath());
        assertEquals(new File("/data" + s + "2" + s + "1" + s + "234" + s + "1234567"), SystemIO.getPath("/data", 2, oid));
        // Id 7 gives 0 and 0, and the trailing slash of "/data/" adds no empty path part.
        assertEquals(new File("/data" + s + "0" + s + "0" + s + "0" + s + "7"), SystemIO.getPath("/data/", 0, new OID(7L)));
    }
}
