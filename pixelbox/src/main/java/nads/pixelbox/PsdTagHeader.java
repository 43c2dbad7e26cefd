package nads.pixelbox;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import nads.pixelbox.util.ByteUtil;

	/**
	* Maintains one PSD Tag header.
	*
	*/
public class PsdTagHeader
{
	/**
	 * Bytes the tag takes on disk: marker, type, name length byte, name, padding, size field, data
	 * and data padding.
	 */
	private long length = 0;
	private int type = 0;
	private byte marker[] = new byte[4];
	private byte typeText[] = new byte[0];
	private byte data[] = null;

	public static final int NEW_WINDOWS_THUMBNAIL = 0x040c;
	public static final int IPTC = 0x0404;
	public static final int RESOLUTION_INFO = 0x03ed;
	public static final int EPS_INFO = 0x03fd;
	public static final int VERSION_COMPATIBILITY_INFO = 0x0421;

	/**
	 * Both constructors use this marker, and the stream reader rejects a tag with any other.
	 */
	private static final byte[] DEFAULT_MARKER =
		{ '8', 'B', 'I', 'M' }; // default marker

	private static final int READ_CHUNK_SIZE = 8192;

	/**
	 * Seven data bytes, so the tag gets one pad byte.
	 */
	private static final byte[] epsInfoBytes =
		{ 0, 0, 0, 0, 0, 0, 0 };
	/** Minimal EPS Info header */
	public static final PsdTagHeader EPS_INFO_HEADER = new PsdTagHeader(EPS_INFO, "EPS Info", epsInfoBytes);

	private static final byte[] versionCompatibilyInfoBytes =
		{
			0,
			0,
			0,
			1,
			1,
			0,
			0,
			0,
			15,
			0,
			65,
			0,
			100,
			0,
			111,
			0,
			98,
			0,
			101,
			0,
			32,
			0,
			80,
			0,
			104,
			0,
			111,
			0,
			116,
			0,
			111,
			0,
			115,
			0,
			104,
			0,
			111,
			0,
			112,
			0,
			0,
			0,
			19,
			0,
			65,
			0,
			100,
			0,
			111,
			0,
			98,
			0,
			101,
			0,
			32,
			0,
			80,
			0,
			104,
			0,
			111,
			0,
			116,
			0,
			111,
			0,
			115,
			0,
			104,
			0,
			111,
			0,
			112,
			0,
			32,
			0,
			54,
			0,
			46,
			0,
			48,
			0,
			0,
			0,
			1 };
	/** Minimal Version Compatibility Info-Header */
	public static final PsdTagHeader VERSION_COMPATIBILITY_INFO_HEADER =
		new PsdTagHeader(
			VERSION_COMPATIBILITY_INFO,
			"Version compatibility info",
			versionCompatibilyInfoBytes);

	/**
	* Constructs PsdTagHeader by reading an psd tag header/data from the input stream.
	*/
	public PsdTagHeader(InputStream in) throws IOException, IllegalFileException
	{
		init(in);
	}

	/** 
	 * Constructs PsdTagHeader with no type text.
	 * @param type the type of the tag.
	 * @param data data, can be of size 0.
	 */
	public PsdTagHeader(int type, byte[] data) throws IllegalArgumentException
	{
		init(type, null, data);
	}

	/** 
	 * @param type the type of the tag.
	 * @param typeText can be null or "".
	 * @param data data, can be of size 0.
	 */
	public PsdTagHeader(int type, String typeText, byte[] data) throws IllegalArgumentException
	{
		init(type, typeText, data);
	}

	/**
	 * Worked length for EPS_INFO_HEADER: 4 marker + 2 type + (1 + 8 + 1) name + 4 size + (7 + 1)
	 * data = 28. data must not be null.
	 */
	private void init(int type, String typeText, byte[] data) throws IllegalArgumentException
	{
		int typeLenText = 0;

		marker = DEFAULT_MARKER;
		length = 4; // 4
		this.type = type; // 2
		length += 2;
		if (typeText == null || "".equals(typeText)) {
			length += 2; // 1 byte type text length which is 0 + 1 byte padding
		} else {
			typeLenText = typeText.getBytes().length; // the bytes written
			// Counted in bytes of the default-charset encoding, which can exceed the character
			// count.
			if (typeLenText > 255) { // its length is written in one byte
				throw new IllegalArgumentException("psd tag text to long: " + typeLenText);
			}
			this.typeText = typeText.getBytes();
			// The length byte plus the name is padded to an even count: a 3-byte name takes 4
			// bytes, a 4-byte name takes 6.
			length += 1 + typeLenText + (typeLenText + 1) % 2;
		}
		this.data = data;

		length += 4; // 4 byte of data length
		length += data.length + (data.length % 2); // +1 for padding
	}

	/**
	 * This from a PSD file. Reads PsdTag-header and Psd Tag data.
	 * @param in
	 * @throws IOException
	 * @throws IllegalFileException
	 */
	private void init(InputStream in) throws IOException, IllegalFileException
	{
		byte datalenBytes[] = new byte[4];
		byte typeBytes[] = new byte[2];
		int typeLenText = 0;
		int len = 0;

		// readNBytes reads until the count or end of stream, so a short count means end of stream,
		// not a partial read to retry.
		len = in.readNBytes(marker, 0, marker.length);
		if (len < 4)
			throw new IllegalFileException("Unexpected end off file.");
		length += 4;
		// check for valid header marker
		if (marker[0] != DEFAULT_MARKER[0]
			|| marker[1] != DEFAULT_MARKER[1]
			|| marker[2] != DEFAULT_MARKER[2]
			|| marker[3] != DEFAULT_MARKER[3]) {

			throw new IllegalFileException(
				"Not a PSD Tag, found: 0x"
					+ Integer.toHexString(marker[0])
					+ " 0x"
					+ Integer.toHexString(marker[1])
					+ " 0x"
					+ Integer.toHexString(marker[2])
					+ " 0x"
					+ Integer.toHexString(marker[3]));
		}
		// get the type
		len = in.readNBytes(typeBytes, 0, typeBytes.length);
		if (len < 2)
			throw new IllegalFileException("Unexpected end off file.");
		length += 2;
		setType((int) ByteUtil.msbToLong(typeBytes, 2));
		// type text length
		typeLenText = in.read();
		if (typeLenText < 0)
			throw new IllegalFileException("Unexpected end off file.");
		length += 1;
		// type text
		if (typeLenText > 0) {
			typeText = new byte[typeLenText];
			len = in.readNBytes(typeText, 0, typeText.length);
			if (len < typeLenText)
				throw new IllegalFileException("Unexpected end off file.");
			length += typeLenText;
		}
		// Counterpart of the writer. An even name length makes length byte plus name odd, so one
		// pad byte follows; an empty name gives 2 bytes.
		if (typeLenText % 2 == 0) {
			// read pad byte
			if (in.read() < 0)
				throw new IllegalFileException("Unexpected end off file.");
			length += 1;
		}
		// get the length
		len = in.readNBytes(datalenBytes, 0, datalenBytes.length);
		if (len < 4)
			throw new IllegalFileException("Unexpected end off file.");
		length += 4;
		long dataLength = ByteUtil.msbToLong(datalenBytes, 4);
		// The size field is unsigned 32 bits. Values above Integer.MAX_VALUE cannot be held in one
		// array.
		if (dataLength < 0 || dataLength > Integer.MAX_VALUE)
			throw new IllegalFileException("Invalid psd tag data length: " + dataLength);

		// put the data...
		data = readData(in, (int) dataLength);
		length += dataLength;
		// odd ?
		if (dataLength % 2 == 1) {
			// pad and throw away ;)
			in.read();
			length += 1;
		}
	}

	/**
	 * Reads the given number of data bytes, growing the buffer only as data arrives.
	 */
	private static byte[] readData(InputStream in, int dataLength) throws IOException, IllegalFileException
	{
		// Capacity grows only with the bytes actually read. A large size field from a damaged file
		// therefore does not allocate all at once before the end of stream is found.
		ByteArrayOutputStream buffer = new ByteArrayOutputStream(Math.min(dataLength, READ_CHUNK_SIZE));
		byte[] chunk = new byte[READ_CHUNK_SIZE];
		int remaining = dataLength;
		while (remaining > 0) {
			int n = in.read(chunk, 0, Math.min(remaining, chunk.length));
			if (n < 0)
				throw new IllegalFileException("Unexpected end off file.");
			buffer.write(chunk, 0, n);
			remaining -= n;
		}
		return buffer.toByteArray();
	}

	/**
	 * Get the psd Tag type.
	 */
	public int getType()
	{
		return type;
	}

	/**
	 * Get the psd Tag type text.
	 */
	public String getTypetext()
	{
		// Decoded with the default charset, as init encodes it.
		if (typeText != null && typeText.length > 0) {
			return new String(typeText);
		} else {
			return "";
		}
	}

	/**
	 * Set the psd Tag type.
	 */
	private void setType(int type)
	{
		this.type = type;
	}

	/**
	 * Get the psd Tag data length.
	 */
	public int getDatalength()
	{
		int retValue = 0;
		if (data != null) {
			retValue = data.length;
		}
		return retValue;
	}

	/**
	 * Get the psd Header length with data. Length includes padding byte if odd.
	 */
	public long length()
	{
		return length;
	}

	/**
	 * Get string.
	 */
	public String toString()
	{
		return "type="
			+ type
			+ " ("
			+ Integer.toHexString(type)
			+ ")"
			+ " type text="
			+ getTypetext()
			+ " data length="
			+ getDatalength();
	}

	/**
	 * Get data.
	 */
	public byte[] getData()
	{
		return data;
	}
	/**
	 * Write psd tag.
	 * @param out
	 */
	public void write(OutputStream out) throws IOException
	{
		out.write(marker); // 4
		out.write(ByteUtil.longToMSB(type, 2)); // 2
		// The layout mirrors the one counted in length().
		if (typeText.length > 0) { // typeTextLength+pad 1
			out.write(typeText.length);
			out.write(typeText);
			if ((typeText.length + 1) % 2 == 1) {
				out.write(0);
			}
		}
		else {
			out.write(0); // type length
			out.write(0); // type length pad
		}
		out.write(ByteUtil.longToMSB(data.length, 4)); // 4
		out.write(data);
		if (data.length % 2 == 1) {
			out.write(0); // pad
		}
	}
}
