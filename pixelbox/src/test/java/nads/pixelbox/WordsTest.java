/*
 * Tests how a JpegObject turns its properties and its extra data into a Hashtable of words. Before
 * any test, the extra data class is set to Extra so that getExtraData() can be cast to it. Called
 * with true and no table, getWords collects words from every property, lowercased. Called with
 * false and a save table, it takes only the named properties and keeps their case. The second test
 * gives the object a ServerContext whose configurer enables text extraction for image/jpeg and
 * whose bin directory holds a shell script. It then checks that the script's output is added to
 * the words.
 */
package nads.pixelbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Hashtable;
import java.util.Properties;

import nads.pixelbox.pbo.PBOAttribute;
import nads.pixelbox.pbo.PBOConstrainedString;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WordsTest {

    /** The extra data class that a deployment may configure for all data objects. */
    public static class Extra extends ExtraDataObject {
        private String remark;

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }
    }

    /**
     * Declares remark as the only property of Extra, as a PBOConstrainedString with a limit of
     * 100.
     */
    public static class ExtraBeanInfo extends ExtraDataObjectBeanInfo {
        public PBOAttribute[] getPBOAttributes() {
            return new PBOAttribute[] { new PBOConstrainedString("remark", 100) };
        }

        public String[] getPropertyNames() {
            return new String[] { "remark" };
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @BeforeClass
    public static void configureExtraClass() {
        // This runs once before any JpegObject is built, because jpeg() casts getExtraData() to
        // Extra.
        BaseDataObjectBeanInfo.setExtraclass(Extra.class.getName());
    }

    private JpegObject jpeg() throws Exception {
        JpegObject jpeg = new JpegObject(TestFiles.image(tmp.newFile("a.jpg"), "jpg", 8, 8));
        jpeg.setHeadline("Dom bei Nacht");
        jpeg.setExtrefurl("http://example.org/dom");
        ((Extra) jpeg.getExtraData()).setRemark("Sonderwunsch Kunde");
        return jpeg;
    }

    @Test
    public void propertiesAndExtraDataGiveTheWordsOfTheSaveList() throws Exception {
        JpegObject jpeg = jpeg();
        Hashtable all = jpeg.getWords(true, null);
        assertTrue(all.containsKey("nacht"));
        assertTrue(all.containsKey("example"));
        assertTrue(all.containsKey("sonderwunsch"));
        assertTrue(all.containsKey("false")); // extrefnewwin

        Hashtable save = new Hashtable();
        save.put("remark", "");
        Hashtable some = jpeg.getWords(false, save);
        // The save table names only remark, so "Sonderwunsch Kunde" gives exactly two words, in
        // their original case.
        assertEquals(2, some.size());
        assertTrue(some.containsKey("Kunde"));
        assertFalse(some.containsKey("Nacht"));
    }

    @Test
    public void theExternalExtractorAddsItsOutputWhenTheConfigurerSaysSo() throws Exception {
        File bin = tmp.newFolder("bin");
        // The script sits under server.bindir and echoes "Volltext aus" followed by the base name
        // of its first argument.
        File extractor = TestFiles.write(new File(bin, "textfrom-image-jpeg"),
                "#!/bin/sh\necho Volltext aus \"$(basename \"$1\")\"\n".getBytes());
        extractor.setExecutable(true);
        Properties props = new Properties();
        props.setProperty("server.bindir", bin.getPath());
        props.setProperty("server.datadir", tmp.getRoot().getPath());
        ServerContext context = new ServerContext();
        context.setConfiguration(new Configuration(props));
        // The lambda ignores defaultValue and returns true only for the jpeg extracttext key, so
        // every other setting reads as false.
        context.setConfigurer((key, defaultValue) -> key.equals("PBDB.types.image/jpeg.extracttext"));
        JpegObject jpeg = jpeg();
        jpeg.setContext(context);

        Hashtable words = jpeg.getWords(true, new Hashtable());
        // The three expected words are volltext, aus and the base name the script echoes, which
        // the last assertion takes to be the oid string.
        assertEquals(3, words.size());
        assertTrue(words.containsKey("volltext"));
        assertTrue(words.containsKey(jpeg.getOid().toString()));
    }
}
