/*
 * Checks that a ServerContext finds services through its ServiceRegistry, and that a JpegObject
 * asks the validation script service about its validity only while the configuration switch for
 * its class is on.
 */
package nads.pixelbox;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;

import nads.pixelbox.server.ServiceRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ServerContextTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theValidationScriptServiceDecidesValidity() throws Exception {
        // The script accepts an object exactly when its headline starts with "ok".
        final ServerScriptProviding script = object -> object.getHeadline().startsWith("ok");
        ServerContext context = new ServerContext();
        context.setServiceRegistry(new ServiceRegistry() {
            public PixelInterface findService(String name) {
                return "ServerScriptProviding".equals(name) ? script : null;
            }

            public Enumeration getServiceNames() {
                return Collections.enumeration(Collections.singletonList("ServerScriptProviding"));
            }
        });
        Properties props = new Properties();
        // The key is all lower case, class name included, and it still switches validation on for
        // JpegObject.
        props.setProperty("pbdb.classes.nads.pixelbox.jpegobject.hasimportvalidationscript", "true");
        context.setConfiguration(new Configuration(props));
        assertSame(script, context.getService("ServerScriptProviding"));
        assertNull(context.getService("Mailing"));

        JpegObject jpeg = new JpegObject(TestFiles.image(tmp.newFile("a.jpg"), "jpg", 8, 8));
        jpeg.setContext(context);
        jpeg.setHeadline("ok, geprüft");
        assertTrue(jpeg.isValid());
        jpeg.setHeadline("abgelehnt");
        assertFalse(jpeg.isValid());
        // When the script rejects the object, isFileValid returns false as well.
        assertFalse(jpeg.isFileValid());

        // without the configuration switch the script is not asked
        context.setConfiguration(new Configuration(new Properties()));
        // Once the configuration lacks the switch, the headline "abgelehnt" no longer makes the
        // object invalid.
        assertTrue(jpeg.isValid());
    }
}
