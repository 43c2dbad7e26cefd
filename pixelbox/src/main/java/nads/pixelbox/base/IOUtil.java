package nads.pixelbox.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import nads.pixelbox.log.SLog;

/**
 * Static helpers that produce lowercase hex digests of files and strings.
 */
public class IOUtil {

	
	//private constructor - not instantiable
	private IOUtil() {
	}//-----------------------------------------------------
	
	private final static String DEFAULT_ALGORITHM = "MD5";
	private final static int BUFFER_LENGTH = 8192;
	
	/**
	 * Calculate Digest string of a content
	 * 
	 * @param file
	 * @return the hex digest of the start of the file, or null
	 */
	public static String digestFile(final File file) {
		// Only the first BUFFER_LENGTH (8192) bytes are hashed, so two files that share their
		// first 8 KiB get the same result.
		return digestFile(file, BUFFER_LENGTH, DEFAULT_ALGORITHM);
	}//-------------------------------------------------------

	/**
	 * Calculate Digest string of a content
	 * 
	 * @param file
	 * @return the hex digest of the whole file, or null
	 */
	public static String validDigestFile(final File file) {
		return validDigestFile(file, DEFAULT_ALGORITHM);
	}//-------------------------------------------------------


	/**
	 * Calculate Digest string of a content
	 * 
	 * @param file
	 * @param len
	 * @return the hex digest of the start of the file, or null
	 */
	public static String digestFile(final File file, final long len) {
		return digestFile(file, len, DEFAULT_ALGORITHM);
	}//-------------------------------------------------------

	/**
	 * Calculate Digest string of a content
	 * 
	 * @param file
	 * @param len must be at least 1, else null is returned
	 * @param algo
	 * @return the hex digest of at most the first BUFFER_LENGTH bytes of the file, or null
	 */
	public static String digestFile(final File file, long len, String algo) {
		
		String theDigest = null;
		// A null file, or a len of zero or less, gives null instead of an exception.
		if (file == null || len < 1) {
			return null;
		}
		MessageDigest md = null;
		DigestInputStream dis = null;
		
		if (algo == null) {
			algo = DEFAULT_ALGORITHM;
		}
		
		
		try {
			// An unknown algorithm falls back to MD5 without notice, so the digest may not use the
			// requested algorithm.
			md = MessageDigest.getInstance(algo);
		} catch(NoSuchAlgorithmException e) {
			
			algo = DEFAULT_ALGORITHM;
			try {
				md = MessageDigest.getInstance(algo);			
			} catch (NoSuchAlgorithmException e2) {
				return null;
			}
		}
		
		try {
			dis = new DigestInputStream(new FileInputStream(file), md);
		} catch (FileNotFoundException e) {
			return null;
		}
		
		
		try {
			// The size is bounded by 8192, so the int cast cannot overflow. For example,
			// len=100000 on a 3000-byte file gives 3000. An empty file gives a zero-length buffer
			// and the digest of no data.
			byte buffer[] = new byte[(int) Math.min(Math.min(BUFFER_LENGTH, len), file.length())];
			
			// Digesting is switched on explicitly, so the bytes read below update md.
			dis.on(true);
			
			try {
				dis.read(buffer, 0, buffer.length);
			} catch(IOException e) {
				SLog.log("IOUtil.digestFile",e, SLog.LEVEL_ERROR);
				return null; // no digest of a part read
			}
			
			byte digest[] = md.digest();
			
			buffer = null;
			
			StringBuffer digestString = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Each byte becomes two hex digits, so the 16 bytes of MD5 give 32 characters.
				appendHexByte(digestString, digest[i]);
			}
			
			theDigest = digestString.toString();
		} finally {
			try {
				// A close failure is ignored because the digest has already been computed.
				dis.close();
			} catch(Exception e) {
			}
		}
		
		return theDigest;
	}//-------------------------------------------------------


	/**
	 * Calculate Digest string of a content
	 * 
	 * @param file
	 * @param algo
	 * @return the hex digest of the whole file, or null
	 */
	public static String validDigestFile(final File file, String algo) {

		String theDigest = null;
		MessageDigest md = null;
		DigestInputStream dis = null;
		
		if (file == null) {
			// Unlike digestFile, a null file throws here instead of returning null.
			throw new IllegalArgumentException("file is null");
		}
		
		if (algo == null) {
			algo = DEFAULT_ALGORITHM;
		}
		
		try {
			md = MessageDigest.getInstance(algo);
		} catch(NoSuchAlgorithmException e) {
			
			algo = DEFAULT_ALGORITHM;
			try {
				md = MessageDigest.getInstance(algo);			
			} catch (NoSuchAlgorithmException e2) {
				return null;
			}
		}
		
		try {
			dis = new DigestInputStream(new FileInputStream(file), md);
		} catch (FileNotFoundException e) {
			return null;
		}

		
		
		try {
			byte buffer[] = new byte[BUFFER_LENGTH];
			
			dis.on(true);
			
			try {
				while(dis.read(buffer, 0, buffer.length) >= 0);
			} catch(IOException e) {
				SLog.log("IOUtil.digestFile", e, SLog.LEVEL_ERROR);
				return null; // no digest of a part read
			}
			
			byte digest[] = md.digest();
			
			buffer = null;
			
			StringBuffer digestString = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				appendHexByte(digestString, digest[i]);
			}
			
			theDigest = digestString.toString();
		} finally {
			try {
				dis.close();
			} catch(Exception e) {
			}
		}
		
		return theDigest;
	}//-------------------------------------------------------



    /**
	 * Calculate the MD5 Digest string of a content
	 * 
	 * @param s any string
	 * @return a string presenting the content's digest
	 */
	public static String makeMD5Digest(final String s) {
		String algo = DEFAULT_ALGORITHM;
		MessageDigest md = null;
		if (s == null) {
			throw new IllegalArgumentException("s is null");
		}
		
		
		try {
			md = MessageDigest.getInstance(algo);
		} catch(NoSuchAlgorithmException e) {
			// Every Java platform is required to provide MD5, so this is not expected on a
			// standard runtime.
			throw new IllegalStateException("could not find "+algo);
		}
		
		// getBytes() uses the platform default charset, so for non-ASCII text the digest depends
		// on that charset.
		byte digest[] = md.digest(s.getBytes());
			
		StringBuffer digestString = new StringBuffer();
		for (int i = 0; i < digest.length; i++) {
			appendHexByte(digestString, digest[i]);
		}
		
		return digestString.toString();
	}//-------------------------------------------------------


    /**
	 * takes a byte and appends its hex representation to sb
	 * @param sb the StringBuffer to append the two hex digits to
	 * @param x the byte that should be appended as two hex digits.
	 * @return the passed StringBuffer
	 */
	public static StringBuffer appendHexByte(StringBuffer sb, byte x) {
		// The sign-extended shift is masked to one nibble. For example, x=(byte)0xA7 gives high
		// nibble 10 ('a') and low nibble 7, so "a7" is appended.
		char c = (char)(((int)x >> 4) & 0xf);
		if(c > 9) {
			c =(char)(c-(char)10+'a');
		} else {
			c =(char)(c+'0');
		}
		sb.append(c);
		c=(char) ((int)x & 0xF);
		if(c > 9) {
			c =(char)(c-(char)10+'a');
		} else {
			c=(char)(c+'0');
		}
		sb.append(c);
		return sb;
	}//-------------------------------------------------------
}//--------------------------- END OF FILE ----------------------------
