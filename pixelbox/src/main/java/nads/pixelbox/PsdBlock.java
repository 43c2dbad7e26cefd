package nads.pixelbox;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Tag headers keyed by type; a separate list keeps first-seen order, which length, write and
 * toString follow.
 */
public class PsdBlock
{
	private static final boolean debug = false;

	private Hashtable ptds;
	private Vector ptdTypesOrder;

	public PsdBlock()
	{
		ptds = new Hashtable();
		ptdTypesOrder = new Vector();
	}

	/**
	 * Call read immediatly.
	 * @param in
	 * @param psdBlockLength
	 * @throws IOException
	 * @throws IllegalFileException
	 */
	public PsdBlock(InputStream in, int psdBlockLength) throws IOException, IllegalFileException
	{
		this();
		read(in, psdBlockLength);
	}

	/**
	 * Reads psd tags from the stream until the given block length is consumed.
	 * 
	 * @param in input stream
	 * @param psdBlockLength length of total psd block, not the header data from tag, but the whole psd header length!!!
	 * @throws IOException, IllegalFileException
	 */
	public void read(InputStream in, int psdBlockLength) throws IOException, IllegalFileException
	{
		PsdTagHeader ptd = null;

		// Stops once the summed tag lengths reach or pass the block length; a last tag running
		// past it is still kept.
		while (psdBlockLength > 0) {
			ptd = new PsdTagHeader(in);
			psdBlockLength -= ptd.length();
			// A duplicate type aborts the read, leaving the earlier tags in the block.
			if (hasHeader(ptd.getType())) {
				throw new IllegalFileException("psd type already exists: " + ptd.toString());
			}
			ptds.put(new Integer(ptd.getType()), ptd);
			ptdTypesOrder.add(new Integer(ptd.getType()));
		}
	}

	public boolean hasHeader(int type)
	{
		return ptds.containsKey(new Integer(type));
	}

	public PsdTagHeader getHeader(int type)
	{
		return (PsdTagHeader) ptds.get(new Integer(type));
	}

	public int length()
	{
		long len = 0;

		for (int i = 0; i < ptdTypesOrder.size(); i++) {
			len += getHeader(((Integer) ptdTypesOrder.get(i)).intValue()).length();
		}
		return (int) len;
	}

	public void put(PsdTagHeader header)
	{
		// Replacing a type keeps its original position; only new types go to the end.
		if (!hasHeader(header.getType())) {
			ptdTypesOrder.add(new Integer(header.getType()));
		}
		ptds.put(new Integer(header.getType()), header);
	}

	public void write(OutputStream out) throws IOException
	{
		for (int i = 0; i < ptdTypesOrder.size(); i++) {
			getHeader(((Integer) ptdTypesOrder.get(i)).intValue()).write(out);
		}
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < ptdTypesOrder.size(); i++) {
			sb.append(getHeader(((Integer) ptdTypesOrder.get(i)).intValue()).toString());
			sb.append("\n");
		}
		return sb.toString();
	}
}
