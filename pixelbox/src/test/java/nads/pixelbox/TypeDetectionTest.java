/*
 * Checks that file-type detection is exclusive. Each file is first built in a temporary folder
 * through the TestFiles helpers. The bean infos in DETECTORS are then each given the file's first
 * 20 bytes, the File and its name, and only the detector at the expected index may return a MIME
 * type; every other detector must return null. An expected index of -1 means no detector may
 * answer. A separate test checks that the JPEG bean info's descriptor points at JpegObject.
 */
package nads.pixelbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TypeDetectionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Each detector's position in this array is the index that the tests pass as expected, so
     * reordering it breaks them.
     */
    private static final TypeDetecting[] DETECTORS = { new JpegObjectBeanInfo(), new TiffObjectBeanInfo(),
            new EpsObjectBeanInfo(), new IllustratorObjectBeanInfo() };

    /** Asks every bean info; exactly the expected one may answer. */
    private static void assertDetected(File file, int expected, String type) throws Exception {
        // The head holds at most the first 20 bytes from a single read; any position the read does
        // not fill stays zero.
        byte[] head = new byte[20];
        InputStream in = new FileInputStream(file);
        in.read(head);
        in.close();
        for (int i = 0; i < DETECTORS.length; i++) {
            MimeType answer = DETECTORS[i].canHandleFileType(head, file, file.getName());
            // With expected -1 no index matches, so all four detectors must return null. A null
            // from the expected detector fails through a NullPointerException on toString.
            if (i == expected) {
                assertEquals(type, answer.toString());
            } else {
                assertNull(DETECTORS[i].getClass() + " took " + file, answer);
            }
        }
    }

    @Test
    public void eachTypeIsDetectedByItsBeanInfoAlone() throws Exception {
        assertDetected(TestFiles.image(tmp.newFile("a.jpg"), "jpg", 8, 8), 0, "image/jpeg");
        assertDetected(TestFiles.image(tmp.newFile("a.tif"), "tiff", 8, 8), 1, "image/tiff");
        assertDetected(TestFiles.photoshopEps(tmp.newFile("a.eps"), 8, 8), 2, "image/eps");
        // PostScript from Illustrator without "EPS" in its first line is an Illustrator file, not an EPS
        assertDetected(TestFiles.write(tmp.newFile("a.ai"),
                "%!PS-Adobe-3.0\n%%Creator: Adobe Illustrator(R) 10\n%%EndComments\n".getBytes()), 3, "image/illustrator");
        assertDetected(TestFiles.write(tmp.newFile("b.ai"), // the creator line ends the file
                "%!PS-Adobe-3.0\n%%Creator: Adobe Illustrator(R) 10".getBytes()), 3, "image/illustrator");
        // Plain text is the negative case: -1 makes every detector's answer be checked for null.
        assertDetected(TestFiles.write(tmp.newFile("a.txt"), "plain text, no image".getBytes()), -1, null);
    }

    @Test
    public void eachBeanInfoDescribesItsOwnClass() {
        assertEquals(JpegObject.class, new JpegObjectBeanInfo().getBeanDescriptor().getBeanClass());
    }
}
