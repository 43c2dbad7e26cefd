/*
 * Builds a Configuration from plain Properties and checks its lookups: directory values, keys per
 * MIME type, string and boolean defaults, and the exception for a missing type key.
 */
package nads.pixelbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.Properties;

import org.junit.Test;

public class ConfigurationTest {

    @Test
    public void looksUpPlainDirectoryAndTypeKeysAndRefusesMissingOnes() throws Exception {
        Properties props = new Properties();
        props.setProperty("server.bindir", "/opt/pixelbox/bin");
        props.setProperty("server.datadir", "/data/");
        props.setProperty("PBDB.types.image/jpeg.scaleprog", "scalejpeg");
        props.setProperty("util.logexecerrors", "TRUE");
        Configuration conf = new Configuration(props);

        // A directory value without a trailing separator gets File.separator appended, while one
        // already ending in '/' comes back unchanged.
        assertEquals("/opt/pixelbox/bin" + File.separator, conf.getDirProperty("server.bindir"));
        assertEquals("/data/", conf.getDirProperty("server.datadir"));
        // The key is put together as "PBDB.types." + type + "." + name, and when it is absent the
        // ResourceNotFoundException names that full key.
        assertEquals("scalejpeg", conf.getTypeProperty("image/jpeg", "scaleprog"));
        assertEquals("x", conf.getString("util.none", "x"));
        // "TRUE" counts as true, so the boolean lookup ignores case.
        assertTrue(conf.getBoolean("util.logexecerrors", false));
        assertFalse(conf.getBoolean("util.none", false));
        try {
            conf.getTypeProperty("image/tiff", "scaleprog");
            fail("missing key");
        } catch (ResourceNotFoundException e) {
            assertTrue(e.getMessage().contains("PBDB.types.image/tiff.scaleprog"));
        }
    }
}
