package nads.pixelbox.test;

/**
 * This class provides an simple mechanism to insert assertions in
 * to the java code and to verify them at runtime.
 * 
 * This class provides a collection of static methods that fulfil the most common
 * requirements for asserts, it is not intended to provide all possible asserts.
 * 
 * This class will throw an {@link AssertException} if an assert fails.
 * In some cases the exception message also contains additional information
 * on the failure. They can be caught like a usual exception.
 */
public class Assert {

    /**
     * All members are static, so no instance is ever needed.
     */
    private Assert() {
    }

    public static void assertTrue(boolean b) {
        if(!b) throw new AssertException("assertion failed");
    }
    public static void assertTrue(String msg, boolean b) {
        // The message is always embedded in the text, so a null msg shows up as "null".
        if(!b) throw new AssertException("assertion failed (" + msg + ")");
    }

    public static void assertNotNull(Object o) {
        if(o == null) throw new AssertException("assertion failed: object is null");
    }
    public static void assertNotNull(String msg, Object o) {
        if(o == null) throw new AssertException("assertion failed (" + msg + "): object is null");
    }
    /**
     * For primitive ids, 0 stands for a missing value.
     */
    public static void assertNotNull(long o) {
        if(o == 0) throw new AssertException("assertion failed: value is 0");
    }
    public static void assertNotNull(String msg, long o) {
        if(o == 0) throw new AssertException("assertion failed (" + msg + "): value is 0");
    }

    public static void assertNull(Object o) {
        if(o != null) throw new AssertException("assertion failed: object is not null: " + o);
    }
    public static void assertNull(String msg, Object o) {
        if(o != null) throw new AssertException("assertion failed (" + msg + "): object is not null: " + o);
    }

    public static void assertEquals(int expected, int actual) {
        if(expected != actual) throw new AssertException("assertion failed: expected " + expected + ", got " + actual);
    }
    /**
     * This is null-safe for expected. When expected is non-null, only expected.equals is
     * consulted, never actual.equals.
     */
    public static void assertEquals(Object expected, Object actual) {
       	if(expected == null) {
       	    if(actual != null) throw new AssertException("assertion failed: expected " + expected + ", got " + actual);
       	} else {
       	    if(!expected.equals(actual)) throw new AssertException("assertion failed: expected " + expected + ", got " + actual);
    	}
    }
    public static void assertEquals(String msg, int expected, int actual) {
        if(expected != actual) throw new AssertException("assertion failed (" + msg + "): expected " + expected + ", got " + actual);
    }
    public static void assertEquals(String msg, Object expected, Object actual) {
       	if(expected == null) {
       	    if(actual!= null) throw new AssertException("assertion failed (" + msg + "): expected " + expected + ", got " + actual);
       	} else {
       	    if(!expected.equals(actual)) throw new AssertException("assertion failed (" + msg + "): expected " + expected + ", got " + actual);
    	}
    }

}
