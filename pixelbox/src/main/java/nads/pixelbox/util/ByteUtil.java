package nads.pixelbox.util;

import nads.pixelbox.test.Assert;

/**
 * Contains static utility methods for byte[].
 */
public class ByteUtil {

    private ByteUtil() {
    }
    
    /**
     * Get conversion of a byte array into a long.
     *  
     * @param      buf buffer.
     * @param      start start index in buffer for conversion.
     * @param      len length to be converted, at most 8; <code>start + len</code>
     *              must not exceed the buffer length.
     * @param      lsbfirst If set, convert with LSB first (ie LSB has
     *              smallest index) and MSB last. If not set, convert with
     *              MSB first (ie MSB has smallest index) and LSB last.
     *              <br>
     *              examples:
     *               <pre>
     *               buf: 0x12, 0x34, 0x56, 0x78
     *               lsbfirst bytesToLong(buf, 0, 2, true)  = 0x3412
     *               lsbfirst bytesToLong(buf, 0, 4, true)  = 0x78563412
     *               lsbfirst bytesToLong(buf, 1, 2, true)  = 0x5634
     *               lsbfirst bytesToLong(buf, 2, 2, true)  = 0x7856
     *               msbfirst bytesToLong(buf, 0, 2, false) = 0x1234
     *               msbfirst bytesToLong(buf, 0, 4, false) = 0x12345678
     *               msbfirst bytesToLong(buf, 1, 2, false) = 0x3456
     *               msbfirst bytesToLong(buf, 2, 2, false) = 0x5678
     *               </pre>
     * @return     Converted value, 0 for <code>len==0</code>.
     */
    public static long bytesToLong(byte[] buf, int start, int len, boolean lsbfirst) {  	
        // MASK is a long so each masked byte is a long before shifting. An int shifted by 32 or
        // more uses only the low five bits of the shift count, which would misplace bytes 4 to 7.
        final long MASK = 0x00ff;
        // A negative len passes all three checks. The loop then runs zero times and 0 is returned.
        Assert.assertTrue("len <= 8", len <= 8);
        // buf must be checked before buf.length is read in the next check, which would otherwise
        // throw NullPointerException.
        Assert.assertNotNull("buf", buf);
        Assert.assertTrue("start + len <= buf.length", start + len <= buf.length);
        
        // m is the shift for the byte at start. It is 0 for LSB first and (len-1)*8 for MSB first,
        // and it moves by 8 per byte. For example, with {0x12, 0x34}, MSB first and len 2, the
        // result is 0x12<<8 | 0x34 = 0x1234.
        int m = lsbfirst ? 0 : (len-1)*8;
        long ret = 0;
        for(int i = start; i < start + len; ++i) {
        	// byte is signed, so without the mask 0x87 would widen to 0xffffffffffffff87 and set
        	// every higher bit.
        	ret |= (buf[i] & MASK) << m;
        	m += lsbfirst ? 8 : -8;
        }
        // With len 8 and a top byte of 0x80 or above, the result is negative.
        return ret;
    }

    /**
     * Get conversion of a <code>byte[]</code> MSB (most significant byte) first.
     * 
     * @return conversion to <code>long</code> value.
     * 
     * @see #bytesToLong(byte[], int, int, boolean)
     */
    public static long msbToLong(byte[] buf, int len) {
        // This always reads from index 0.
        return bytesToLong(buf, 0, len, false);
    }
    
    /**
     * Get conversion of a <code>byte[]</code> LSB (least significant byte) first.
     * 
     * @return conversion to <code>long</code> value.
     * 
     * @see #bytesToLong(byte[], int, int, boolean)
     */
    public static long lsbToLong(byte[] buf, int len) {
        // This always reads from index 0.
        return bytesToLong(buf, 0, len, true);
    }

    /**
     * conversion of a <code>long</code> into
     * a <code>byte[]</code>, first byte is LSB (least significant byte),
     * last byte is MSB.
     * 
     * @param      l long number to be converted.
     * @return     converted value.
     */
    public static byte[] longToLSB(long l) {
        return longToLSB(l, 8);
    }
    
    /**
     * conversion of a <code>long</code> into
     * a <code>byte[]</code>, first byte is LSB (least significant byte),
     * last byte is MSB.
     * 
     * @param      l long number to be converted.
     * @param      numBytes  length of returned array (0 - 8).
     * @return     converted value as byte array.
     */
    public static byte[] longToLSB(long l, int numBytes) {
        byte[] res = null;
        // numBytes 0 is accepted and yields an empty array.
        Assert.assertTrue("1 <= numBytes <= 8", numBytes >= 0 && numBytes <= 8);
        res = new byte[numBytes];
        // Bytes above numBytes are dropped. For example, longToLSB(0x12345678, 2) gives {0x78,
        // 0x56}.
        for(int i = 0; i < numBytes; ++i) {
            res[i] = (byte)(l & 0xff);
            // The shift is arithmetic, so a negative l fills higher bytes with 0xff. For example,
            // longToLSB(-1, 3) gives {0xff, 0xff, 0xff}.
            l >>= 8;
        }
        return res;
    }
    
    /**
     * conversion of a <code>long</code> into
     * a <code>byte[]</code>, first byte is MSB (most significant byte),
     * last byte is LSB.
     * 
     * @param      l long number to be converted.
     * @return     converted value as byte array of length 8.
     */
    public static byte[] longToMSB(long l) {
        return longToMSB(l, 8);
    }
    
    /**
     * conversion of a <code>long</code> into
     * a <code>byte[]</code>, first byte is MSB (most significant byte),
     * last byte is LSB.
     * 
     * @param      l long number to be converted.
     * @param      numBytes  length of returned array (0 - 8).
     * @return     converted value as byte array.
     */
    public static byte[] longToMSB(long l, int numBytes) {
        byte[] res = null;
        // numBytes 0 is accepted and yields an empty array.
        Assert.assertTrue("1 <= numBytes <= 8", numBytes >= 0 && numBytes <= 8);
        res = new byte[numBytes];
        // The array is filled from the last index backwards, so the least significant byte ends up
        // last. For example, longToMSB(0x1234, 3) gives {0x00, 0x12, 0x34}.
        for(int i = numBytes - 1; i >= 0; --i) {
            res[i] = (byte)(l & 0xff);
            l >>= 8;
        }
        return res;
    }

    /**
     * This runs the self-checks. The first mismatch stops the run and is printed, and "all tests
     * ok!" appears only when every check passed.
     */
    public static void main(String[] args) {
        try {
            // test longToLSB
            testEqual("longToLSB1", longToLSB(0x12345678),
                    new byte[]{0x78, 0x56, 0x34, 0x12, 0x00, 0x00, 0x00, 0x00});
            testEqual("longToLSB2", longToLSB(0x12345687),
                    new byte[]{(byte)0x87, 0x56, 0x34, 0x12, 0x00, 0x00, 0x00, 0x00});
            testEqual("longToLSB3", longToLSB(0x1234567891234567L),
                    new byte[]{0x67, 0x45, 0x23, (byte)0x91,
                               0x78, 0x56, 0x34, 0x12});
            // 0x87654321 without L is a negative int, so it is sign-extended to long, giving four
            // 0xff high bytes. longToLSB5 with the L suffix gives zeros instead.
            testEqual("longToLSB4", longToLSB(0x87654321),
                    new byte[]{0x21, 0x43, 0x65, (byte)0x87,
                               (byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff});
            testEqual("longToLSB5", longToLSB(0x87654321L),
                    new byte[]{0x21, 0x43, 0x65, (byte)0x87,
                               0x00, 0x00, 0x00, 0x00});
            testEqual("longToLSB6", longToLSB(0x8654321987654321L),
                    new byte[]{0x21, 0x43, 0x65, (byte)0x87,
                               0x19, 0x32, 0x54, (byte)0x86});
            testEqual("longToLSB11", longToLSB(0x12345678, 4),
                    new byte[]{0x78, 0x56, 0x34, 0x12});
            testEqual("longToLSB12", longToLSB(0x12345687, 4),
                    new byte[]{(byte)0x87, 0x56, 0x34, 0x12});
            testEqual("longToLSB13", longToLSB(0x1234567891234567L, 8),
                    new byte[]{0x67, 0x45, 0x23, (byte)0x91,
                               0x78, 0x56, 0x34, 0x12});
            testEqual("longToLSB14", longToLSB(0x87654321, 4),
                    new byte[]{0x21, 0x43, 0x65, (byte)0x87});
            testEqual("longToLSB15", longToLSB(0x87654321L, 4),
                    new byte[]{0x21, 0x43, 0x65, (byte)0x87});
            testEqual("longToLSB16", longToLSB(0x8654321987654321L, 8),
                    new byte[]{0x21, 0x43, 0x65, (byte)0x87,
                               0x19, 0x32, 0x54, (byte)0x86});
            testEqual("longToLSB21", longToLSB(0x1234, 2),
                    new byte[]{0x34, 0x12});
            testEqual("longToLSB22", longToLSB(0x00001234L, 2),
                    new byte[]{0x34, 0x12});
            testEqual("longToLSB24", longToLSB(0x00008765L, 2),
                    new byte[]{0x65, (byte)0x87});
            testEqual("longToLSB25", longToLSB(0x00008765L, 2),
                    new byte[]{0x65, (byte)0x87});
            // test longToMSB
            testEqual("longToMSB1", longToMSB(0x12345678),
                    new byte[]{0x00, 0x00, 0x00, 0x00, 0x12, 0x34, 0x56, 0x78});
            testEqual("longToMSB2", longToMSB(0x12345687),
                    new byte[]{0x00, 0x00, 0x00, 0x00, 0x12, 0x34, 0x56, (byte)0x87});
            testEqual("longToMSB3", longToMSB(0x1234567891234567L),
                    new byte[]{0x12, 0x34, 0x56, 0x78,
                               (byte)0x91, 0x23, 0x45, 0x67});
            // This is the same sign extension as longToLSB4, so the 0xff bytes come first in MSB
            // order.
            testEqual("longToMSB4", longToMSB(0x87654321),
                    new byte[]{(byte)0xff, (byte)0xff, (byte)0xff, (byte)0xff,
                               (byte)0x87, 0x65, 0x43, 0x21});
            testEqual("longToMSB5", longToMSB(0x87654321L),
                    new byte[]{0x00, 0x00, 0x00, 0x00,
                               (byte)0x87, 0x65, 0x43, 0x21});
            testEqual("longToMSB6", longToMSB(0x8654321987654321L),
                    new byte[]{(byte)0x86, 0x54, 0x32, 0x19,
                               (byte)0x87, 0x65, 0x43, 0x21});
            testEqual("longToMSB11", longToMSB(0x12345678, 4),
                    new byte[]{0x12, 0x34, 0x56, 0x78});
            testEqual("longToMSB12", longToMSB(0x12345687, 4),
                    new byte[]{0x12, 0x34, 0x56, (byte)0x87});
            testEqual("longToMSB13", longToMSB(0x1234567891234567L, 8),
                    new byte[]{0x12, 0x34, 0x56, 0x78,
                               (byte)0x91, 0x23, 0x45, 0x67});
            testEqual("longToMSB14", longToMSB(0x87654321, 4),
                    new byte[]{(byte)0x87, 0x65, 0x43, 0x21});
            testEqual("longToMSB15", longToMSB(0x87654321L, 4),
                    new byte[]{(byte)0x87, 0x65, 0x43, 0x21});
            testEqual("longToMSB16", longToMSB(0x8654321987654321L, 8),
                    new byte[]{(byte)0x86, 0x54, 0x32, 0x19,
                               (byte)0x87, 0x65, 0x43, 0x21});
            testEqual("longToMSB21", longToMSB(0x1234, 2),
                    new byte[]{0x12, 0x34});
            testEqual("longToMSB22", longToMSB(0x00001234L, 2),
                    new byte[]{0x12, 0x34});
            testEqual("longToMSB24", longToMSB(0x00008765L, 2),
                    new byte[]{(byte)0x87, 0x65});
            testEqual("longToMSB25", longToMSB(0x00008765L, 2),
                    new byte[]{(byte)0x87, 0x65});
            System.out.println("all tests ok!");
        } catch(Exception e) {
            System.err.println(e.toString());
            e.printStackTrace();
        }
    }
    
    /**
     * b1 is the actual value and b2 the expected one. Lengths are compared first, so the loop
     * never indexes past b2.
     */
    private static void testEqual(String msg, byte[] b1, byte[] b2) {
        if(b1.length != b2.length)
            throw new RuntimeException("length mismatch " + msg + ": expected " + b2.length + ", got " + b1.length);
        for(int i = 0; i < b1.length; ++i)
            if(b1[i] != b2[i])
                throw new RuntimeException("byte mismatch " + msg + 
                        ", byte[" + i + "]: expected " + b2[i] + ", got " + b1[i]);
    }
}
