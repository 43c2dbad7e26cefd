/*
 * Checks that SLog switches debugging on per class from the key PBDB.classes.<class>.debug, and
 * that SysConfig keeps its default date pattern when it is given a bad one.
 */
package nads.pixelbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;
import java.util.TimeZone;

import nads.pixelbox.base.SysConfig;
import nads.pixelbox.log.Logger;
import nads.pixelbox.log.SLog;

import org.junit.After;
import org.junit.Test;

public class LoggingTest {

    @After
    public void resetConfig() {
        // Resets the global configuration so that the debug switch set here doesn't reach loggers
        // made in other tests.
        SLog.setConfig(null);
    }

    @Test
    public void debugIsSwitchedOnPerClassFromTheConfig() {
        Properties props = new Properties();
        props.setProperty("PBDB.classes.nads.pixelbox.OID.debug", "true");
        SLog.setConfig(new Configuration(props));

        Logger debugging = Logger.getLogger(OID.class);
        assertTrue(debugging.isDebugEnabled());

        Logger quiet = Logger.getLogger(MimeType.class);
        assertFalse(quiet.isDebugEnabled());
    }

    @Test
    public void anInvalidDatePatternFallsBackToTheDefault() {
        // "qq" is not a valid SimpleDateFormat pattern, so the default pattern is kept.
        SysConfig.setTimeZone(TimeZone.getDefault().getID(), "dd.MM.yyyy qq");
        assertEquals("dd.MM.yyyy HH:mm:ss z", SysConfig.getFormatter().toPattern());
    }
}
