package nads.pixelbox;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import nads.pixelbox.base.SystemIO;
import nads.pixelbox.io.Ascii85InputStream;
import nads.pixelbox.io.EpsCommentOutputStream;
import nads.pixelbox.io.HexStringInputStream;
import nads.pixelbox.io.StreamUtil;
import nads.pixelbox.log.SLog;
import nads.pixelbox.server.JDBCSerializable;
import nads.pixelbox.util.ByteUtil;

/**
 * This class is a Representation of a binary or ascii eps-file.
 * It could get all data needed for import/export.
 */
public final class EpsObject extends ImageObject
	implements JDBCSerializable, Scalable, FineIptcWriteable
{
	private final boolean debug = true;
	
	private transient PsdBlock psdBlock = null;
	
	/**
	 * if this is true, the binary eps header will be removed and the
	 * resulting file will be a normal ascii eps.
	 */
	private static final boolean removeBinaryEpsHeader = true;
	
	/**
	 * <code>true</code> if a file is read that is bounded by the magic number at its beginning,
	 * <code>false</code> otherwise.
	 */
	private boolean isBinaryEps = false;
	
	/**
	 * offset of postscript segment relative to the beginning of the file
	 * for bounded files, 0 otherwise.
	 */
	private long psStart = 0;
	
	/**
	 * if <code>true</code>, the file seems to contain Photoshop header information,
	 * <code>false</code> otherwise.
	 */
	private boolean isPhotoshopEps = false;

	/**
	 * if <code>true</code>, need to read photoshop header info.
	 */
	private final boolean readPhotoshop = true;

	/**
	 * if <code>true</code>, need to read the embedded image data.
	 */
	private final boolean readImageData = true;
	
	
	/* strings to look out for */
	private static final String EndPhotoshop = "%EndPhotoshop";
	private static final String BeginPhotoshop = "%BeginPhotoshop";
	private static final String BeginBinary = "%%BeginBinary";
	private static final String beginimage = "beginimage";
	private static final String BeginData = "%%BeginData";
	private static final String gsave = "gsave";
	private static final String EndComments = "%%EndComments";
	private static final String BeginICCProfile = "%%BeginICCProfile";
	
	private static final byte[] NEWLINE_MAC = { (byte) 0x0D };
	private static final byte[] NEWLINE_PC = { (byte) 0x0D, (byte) 0x0A };
	
	/** newline used in this file */
	private byte[] newline = NEWLINE_MAC;
	
	private static final String AdobePhotoshopVersion = "Adobe Photoshop Version ";
	// tag names:
	private static final String Creator = "%%Creator";

	public static final String TYPE = "image/eps";
	public static final MimeType MIME_TYPE = new MimeType(TYPE);
	
	private String scaleProg;
	
	private String version;
	private String psversion;

	private static final int HEADER_LENGTH = 32;

	private int index = 0;
	private int n = 0;
	private boolean eof = false;
	private byte[] ascii = new byte[5];
	private byte[] b = new byte[4];

	/**
	 * Get EPS-version 
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * Set Version of EPS
	 */
	public void setVersion(String value) {
		version = value;
	}
	/**
	 * Returns the postscriptversion
	 * @return String
	 */
	public String getPsversion() {
		return psversion;
	}

	/**
	 * Set postscriptversion
	 * 
	 * @param value
	 */
	public void setPsversion(String value) {
		psversion = value;
	}

	/**
	 * Constructor
	 */
	public EpsObject() {
		super(TYPE);
	}

    /**
     * Constructor with file
     * @param newFile the images file.
     */
	public EpsObject(File newFile) throws IllegalFileException {
		super(TYPE);
	
		// set file-object
		setFile(newFile);
		// read headdata from file
		init(newFile);

		// An empty or missing title falls back to the file name, which also becomes the name.
		String headline = getHeadline();
		if (headline==null || "".equals(headline)) {
			// set headline ( = shortfilename)
			setHeadline(getFilename());
			headline = getFilename();
		};
		setName(headline);
	}

	/**
	 * this is needed to get preferences from the server.
	 * @param newFile the images file.
	 * @param pixelServer the servercontext.
	 */
	public EpsObject(File newFile, ServerContext pixelServer)
		throws IllegalFileException
	{
		this(newFile);
		setContext(pixelServer);
	}
	  /**
	   * Is this a valid Eps-object?
	   * @return true when valid, else false.
	   */
	public boolean isValid() {
		return super.isValid();
	}
	
	/**
	 * Creates a String version of this object.
	 */
	public String toString() {
		return super.toString() +
		  " version=" + getVersion() +
		  " psversion=" + getPsversion();
	}

	/**
	 * Scale original image to a given size.
	 * @param dim the size of the new image.
	 * @param file the target file.
	 * @return true if scaling was successfull, else false.
	 */
	public boolean scale(Dimension dim, File file) {
		// Without a scale program from setContext() nothing can be scaled, so this fails before
		// any file is touched.
		if (scaleProg==null)
			return false;

		if (dim==null || file==null)
			return false;
			
		File in = getFile();
		if (!SystemIO.checkReadable(in) || !SystemIO.checkNew(file))
			return false;

		// relocate() copies rather than moves, so the original stays in place.
		if (dim.isNop()) {
			// if no change necessary, just move file
			return relocate(file);
		}

		int x = dim.getXsize();
		int y = dim.getYsize();
		
		// The scale program is called as: program, source path, target path, width, height.
		String arguments[] = {
			scaleProg,
			in.getAbsolutePath(),
			file.getAbsolutePath(),
			Integer.toString(x),
			Integer.toString(y) };
		return SystemIO.exec(arguments);
	}

	/**
	 * Scale original image into several smaller images.
	 * @param dims the sizes to scale the image to.
	 * @param file the target files.
	 * @return how many images were createed.
	 */
	public int scale(Dimension[] dims, File[] file) {
		// Returns the copies made plus every scaled size, but the scaled sizes count only when the
		// single program call succeeds.
		int ret = 0;
	
		if (scaleProg==null)
			return ret;
		if (dims==null || file==null)
			return ret;

		File in = getFile();
		if (!SystemIO.checkReadable(in))
			return ret;
			
		boolean wroteSmallEPS = false;
		int k = 0;
		int x = getXsize();
		int y = getYsize();

		// instead of calling the scale program for every
		// thumbnail size, make up one call with multiple target files.
		Vector args = new Vector();
		args.addElement(scaleProg);
		args.addElement(in.getAbsolutePath());

		for (int i=0; i < dims.length; i++) {
			// file must hold at least as many entries as dims; they are paired by index.
			File f = file[i];
			Dimension dim = dims[i];
			x = dim.getXsize();
			y = dim.getYsize();
	
			// only need to write if dimension is not identical to original
			if (!dim.isNop() || SystemIO.checkNew(f)) {
				if (dim.isNop()) {
					// only need to copy file, not scale
					wroteSmallEPS = relocate(f);
					if (wroteSmallEPS)
						ret++;
				} else {
                    k++;
					// Each scaled size adds a triple to one argument list. E.g. two sizes give:
					// program, source, target1, x1, y1, target2, x2, y2.
					args.addElement(f.getAbsolutePath());
					args.addElement(Integer.toString(x));
					args.addElement(Integer.toString(y));
				}
			}
		}
		String arguments[] = new String[args.size()];
		args.copyInto(arguments);
    		
		if (SystemIO.exec(arguments))
			ret += k;
		return ret;
	}
	
    /**
     * Copy original image to another place.
     * @param target the target file.
     * @return if copying was successful.
     */
    public boolean relocate(File target) {
        File source = getFile();
		if (!SystemIO.checkReadable(source) || !SystemIO.checkNew(target))
			return false;
		return SystemIO.copy(source, target);
    }

    /**
     * Compare this ImageObject with another object.
     * @param other the other object.
     * @return true if both objects are equal.
     */
	public boolean equals(Object other) {
		if (other==null)
			return false;
		try {
			// An object that is not an EpsObject fails this cast and ends up as false.
			EpsObject po = (EpsObject) other;
			return (super.equals(other) && java.util.Objects.equals(version, po.version) && java.util.Objects.equals(psversion, po.psversion));
		} catch (ClassCastException e) {
		}
		return false;
	}
	/**
	 * Set servercontext of the eps and look up the scale program.
	 */
	public void setContext(ServerContext context) {
		super.setContext(context);//Call setContext of ImageObject
		try {
			// The program path is the bin directory joined directly to the type's scaleprog value.
			// A missing property, or a null along the way, leaves scaling disabled.
			scaleProg=context.getConfiguration().getDirProperty("server.bindir")
						+ context.getConfiguration().getTypeProperty(this.getType(), "scaleprog");
		} catch (ResourceNotFoundException e) {
			scaleProg = null;
		} catch (NullPointerException e) {
			scaleProg = null;
		}
	}
	/**
	 * Writes Eps to a file.
	 * @param fout the target file
	 */
	public void saveFile(File fout) throws IllegalFileException {
		try (FileOutputStream outstream = new FileOutputStream(fout)) {
			write(outstream);
		} catch (IOException e) {
			throw new IllegalFileException("Error writing file: " + e);
		}
	}
	/**
	 * Not supported for Eps, always returns false.
	 * @param fout the target file
	 * @return false
	 */
	public boolean saveFileAndVerify(File fout) throws IllegalFileException {
		return false;
	}
	
	/**
	 * Reads the Eps-header and data from File
	 */
	private void init(File file) throws IllegalFileException{

	  init(file, true, null);
	}

	private void init(File file, boolean init, OutputStream outstream)
		throws IllegalFileException
	{
		byte[] buffer = new byte[28];
		long psLength = 0;
		long metafileLength = 0;
		long tiffLength = 0;
		long metafileStart = 0;
		long tiffStart = 0;
		
		try (FileInputStream in = new FileInputStream(file)) {
			// A pushback capacity of 32 covers unreading either the 28 header bytes here or the 32
			// bytes read in init(PushbackInputStream).
			PushbackInputStream fis = new PushbackInputStream(in, 32);
			// check for header
			fis.read(buffer);
			// A bound file starts with four magic bytes. Then come the start and length of the
			// postscript (offsets 4, 8), metafile (12, 16) and TIFF (20, 24) sections.
			if (buffer[0] == (byte) 0xC5 &&
			    buffer[1] == (byte) 0xD0 &&
			    buffer[2] == (byte) 0xD3 &&
			    buffer[3] == (byte) 0xC6) {
				// begins with magic number

				isBinaryEps = true;

				psStart        = ByteUtil.bytesToLong(buffer, 4, 4, true);
				psLength       = ByteUtil.bytesToLong(buffer, 8, 4, true);

				metafileStart  = ByteUtil.bytesToLong(buffer, 12, 4, true);
				metafileLength = ByteUtil.bytesToLong(buffer, 16, 4, true);

				tiffStart      = ByteUtil.bytesToLong(buffer, 20, 4, true);
				tiffLength     = ByteUtil.bytesToLong(buffer, 24, 4, true);
				log("DOS EPS Binary File: " + file, SLog.LEVEL_DEBUG);
				log("psStart: " + String.valueOf(psStart), SLog.LEVEL_DEBUG);
				log("psLength: " + String.valueOf(psLength), SLog.LEVEL_DEBUG);
				log("metafileStart: " + String.valueOf(metafileStart), SLog.LEVEL_DEBUG);
				log("metafileLength: " + String.valueOf(metafileLength), SLog.LEVEL_DEBUG);
				log("tiffStart: " + String.valueOf(tiffStart), SLog.LEVEL_DEBUG);
				log("tiffLength: " + String.valueOf(tiffLength), SLog.LEVEL_DEBUG);
				// The 28 header bytes are already consumed, so only the rest of the way to psStart
				// is skipped. E.g. psStart 30 skips 2 bytes.
				StreamUtil.skip(fis, psStart - 28);
			} else {
				// restore buffers
				fis.unread(buffer);
			}
			
			// The same opening and positioning serves both reading the header data and writing a
			// copy.
			if (init) {
				init(fis);
			} else {
				internalWrite(fis, outstream);
			}
			log("init: " + iptcBlock.toString(), SLog.LEVEL_DEBUG);
		} catch (FileNotFoundException e) {
			throw new IllegalFileException("Could not find EPS-file");
		} catch (IOException e) {
			throw new IllegalFileException("Could not find EPS-file");
		}
	}

	private void init(PushbackInputStream fis) throws IllegalFileException {
		try {
			byte[] buf = new byte[32];
			// read the first 32 bytes
			fis.read(buf);
			SLog.log(".init(): " +ByteUtil.bytesToLong(buf, 16, 4, true), SLog.LEVEL_DEBUG);
			SLog.log(".init(): " + ByteUtil.bytesToLong(buf, 24, 4, true), SLog.LEVEL_DEBUG);
			if (buf != null &&
			    buf[0] == (byte) 0xC5 &&
			    buf[1] == (byte) 0xD0 &&
			    buf[2] == (byte) 0xD3 &&
			    buf[3] == (byte) 0xC6) {
				// a EPS file with binary header
				// skip to the postscript segment:
				StreamUtil.skip(fis, ByteUtil.bytesToLong(buf, 4, 4, true) - 32);
				// check for different types of preview:
				boolean wmf = ByteUtil.bytesToLong(buf, 16, 4, true) != 0;
				boolean tiff = ByteUtil.bytesToLong(buf, 24, 4, true) != 0;
				StringBuffer mode = new StringBuffer("Binary");
				if (wmf || tiff) {
					mode.append(" with ");
					if (wmf)
						mode.append("WMF");
					if (tiff)
						mode.append((wmf ? " and " : "") + "TIFF");
					mode.append(" preview");
				}
				this.setMode(mode.toString());
			} else if (buf[0] == '%' && buf[1] == '!') {
				// an EPS file:
				fis.unread(buf);
				this.setMode("ASCII");
			} else {
				throw new IllegalFileException("File is not EPS");
			}
		} catch (IOException e) {
			throw new IllegalFileException(e.toString());
		}

		try {
			BufferedInputStream reader = new BufferedInputStream(fis);
			String line;
			while ((line = StreamUtil.readLine(reader, 100)) != null) {
				if (!line.startsWith("%")) {
					continue;
				}
				if (line.startsWith("%!")) {
					// For "%!PS-Adobe-3.0 EPSF-3.0" the space is at 14, which gives psversion
					// "PS-Adobe-3.0" and version "EPSF-3.0". Without a space the end index is 3.
					int i = Math.max(3, line.indexOf(' '));
					this.setPsversion(line.substring(2, i++));
					this.setVersion(line.substring(i));
				} else if (line.startsWith("%%BoundingBox")) {
					continue;
				} else if (line.startsWith(Creator)) {
					if ("".equals(this.getApplication())) {
		  				this.setApplication(line.substring(Math.max(7, line.indexOf(": ")) + 2));
					}
					// The value starts two characters after ": ". Without ": ", Math.max gives 9,
					// just past "%%Creator".
					this.setApplication(line.substring(Math.max(7, line.indexOf(": ")) + 2));
					// This flag later decides whether the embedded image is decoded and whether
					// write() inserts a Photoshop block.
					if (this.getApplication().indexOf(AdobePhotoshopVersion) > -1) {
						isPhotoshopEps = true;
					}
				} else if (line.startsWith("%%Title")) {
					if ("".equals(getHeadline())) {
						// Without ": ", the text after "%%Title" (7 characters) is taken.
						this.setHeadline(line.substring(Math.max(5, line.indexOf(": ")) + 2));
					}
				} else if (line.startsWith("%%CreationDate")) {
					if (this.getCreationdate() != null) {
						// Skips the colon and at most one following space, so "%%CreationDate:
						// 01/02/03 10:00:00" parses from "01". The time is read as GMT, and dates
						// that cannot be parsed are ignored.
						int i = line.indexOf(":");
						if (i > 0 && i + 1 < line.length() && line.charAt(i + 1) == ' ') {
							i++;
						}
						i++;
						DateFormat format =
							new SimpleDateFormat("MM/dd/yy HH:mm:ss", Locale.UK);
						try {
							format.setTimeZone(TimeZone.getTimeZone("GMT"));
						} catch (Exception e) {
							// ignore
						}
						try {
							this.setCreationdate(format.parse(line.substring(i)));
						} catch (Exception e) {
							// ignore
						}
					}
				} else if (line.startsWith(EndComments)) {
					continue;
				} else if (line.startsWith(BeginBinary) ||
					line.startsWith(BeginData) ||
					line.startsWith(gsave)
					) {
					// Header parsing stops at the first data section. line keeps that line for the
					// check after the loop.
					break;
				} else if (line.startsWith(BeginICCProfile)) {
					this.setHasiccprofile(true);
				} else if (line.startsWith(EndPhotoshop)) {
					break;
				} else if (line.startsWith(BeginPhotoshop)) {
					StringBuffer photoshopData = new StringBuffer();
					int photoshopDataLen = 0;

					// The length follows the tag and ": ", e.g. "%BeginPhotoshop: 1234" gives
					// 1234. A missing or unreadable length ends the header parsing.
					if (line.length() > BeginPhotoshop.length() + 2) {
						String temp = line.substring(BeginPhotoshop.length() + 2).trim();
						try {
							photoshopDataLen = Integer.parseInt(temp);
						} catch (NumberFormatException e) {
							log("Can not read Photoshop header length: " + line, SLog.LEVEL_ERROR);
							break;
						}
					} else {
						break;
					}
					while((line = StreamUtil.readLine(reader, 100)) != null && !line.startsWith(EndPhotoshop)) {
						// Each data line is hex text behind a comment sign. Dropping '%' and the
						// surrounding whitespace joins the lines into one hex string.
						photoshopData.append(line.replace('%', ' ').trim());
					}
					HexStringInputStream hsis = new HexStringInputStream(photoshopData.toString());
					
					psdBlock = new PsdBlock(hsis, photoshopDataLen);
					
					PsdTagHeader psdTagHeader = null;
					if (psdBlock.hasHeader(PsdTagHeader.IPTC)) {
						psdTagHeader = psdBlock.getHeader(PsdTagHeader.IPTC);
						SLog.log("psdTagHeader=" + psdTagHeader.toString(), SLog.LEVEL_DEBUG);
						ByteArrayInputStream bais = new ByteArrayInputStream(psdTagHeader.getData());
						
						// Only the IPTC resource's own data length is read into the block.
						iptcBlock.read(bais, psdTagHeader.getDatalength());
						SLog.log("IPTCBlock\n" + iptcBlock.toString(), SLog.LEVEL_DEBUG);
						
						handleIPTCBlock();
					}
					if (psdBlock.hasHeader(PsdTagHeader.RESOLUTION_INFO)) {
						// resolution info
						psdTagHeader = psdBlock.getHeader(PsdTagHeader.RESOLUTION_INFO);
						// Resolution info of 16 bytes holds X at bytes 0-3 and Y at bytes 8-11 as
						// fixed-point values with 16 fraction bits. Any other length ends the
						// header parsing.
						if (psdTagHeader.getDatalength() == 16) {
							byte[] dpi = new byte[4];
							System.arraycopy(psdTagHeader.getData(), 0, dpi, 0, 4);
							
							// E.g. 0x00488000 / 65536 = 72.5, which is stored as 73 when rounded
							// and as 72.5 when cut to three decimals.
							float dpif = ByteUtil.msbToLong(dpi, dpi.length) / 65536f;
 							
							setXresolution((int) (dpif + 0.5));
							setXresolutionf(((int)(dpif * 1000f)) / 1000f);
							log("Xresolutionf: " + getXresolutionf(), SLog.LEVEL_DEBUG);
							System.arraycopy(psdTagHeader.getData(), 8, dpi, 0, 4);
							dpif = ByteUtil.msbToLong(dpi, dpi.length) / 65536f;
							setYresolution((int)(dpif + 0.5));
							setYresolutionf(((int) (dpif * 1000f)) / 1000f);
							log("Yresolutionf: " + getYresolutionf(), SLog.LEVEL_DEBUG);
						} else {
							// error, incorrect data length!
							break;
						}
					}
				}
			}
			// Only a Photoshop file that stopped at %%BeginBinary is searched for "beginimage".
			// Reaching the end first returns without image sizes.
			if (isPhotoshopEps && line != null && line.startsWith(BeginBinary)) {
				String line1;
				do {
					if ((line1 = StreamUtil.readLine(reader, 50)) == null) {
						// error
						reader.close();
						return;
					}
				} while (!line1.startsWith(beginimage));
				// The data after "beginimage" is decoded as ASCII85 and read as a JPEG only to
				// take width, height and colours; failures are just logged.
				readBinaryImageData(reader);
			}
			reader.close();
		} catch (IOException e) {
			log(e.toString(), e, SLog.LEVEL_DEBUG);
			throw new IllegalFileException("Error reading EPS-file");
		}
	}
	
	private static int getNumber(StringTokenizer tokenizer) {
	  int i = -1;
	  if (tokenizer.hasMoreTokens()) {
		try {
		  i = Integer.parseInt(tokenizer.nextToken());
		} catch (Exception e) {
		  // ignore
		}
	  }
	  return i;
	}
    

	public void write(OutputStream stream) throws IllegalFileException {
		// Writing reopens the source file. For a bound file the stream already starts at the
		// postscript segment, so the binary header is not copied.
		init(getFile(), false, stream);
	}
	
	private void internalWrite(PushbackInputStream fis,
			OutputStream outstream)
		throws IllegalFileException
	{
		try {
			BufferedInputStream br =  new BufferedInputStream(fis);
			if (isBinaryEps)
				;
			/*
			 * look for newline in first ca. 2000 bytes:
			 */
			int max = 2000;
			// Scans up to 2000 bytes for the first CR: CR LF selects PC line ends, a lone CR Mac
			// ones. reset() puts every scanned byte back. Without a CR the current newline stays.
			br.mark(max);
			int value = 0;
			boolean resetDone = false;
			for ( int i=0; i < max; i++) {
				if ((value = br.read()) == NEWLINE_PC[0]) {
					if ((value = br.read()) == NEWLINE_PC[1]) {
						newline = NEWLINE_PC;
					} else {
						newline = NEWLINE_MAC;
					}
					br.reset();
					resetDone = true;
					break;
				}
			}
			if (!resetDone) {
				br.reset();
			}
			
			String line = null;
			boolean wrotePhotoshop = false;
			while ((line = StreamUtil.readLine(br, 1000)) != null) {
				// The old Photoshop block is dropped; writePhotoshop() writes a new one.
				if (line.startsWith("%BeginPhotoshop")) {
					while ((line = StreamUtil.readLine(br, 100)) != null && !line.startsWith("%EndPhotoshop")) {
						// ignore old Photoshop data block
					}
				} else if (line.startsWith("%%") || line.startsWith("%!")) {
					outstream.write(line.getBytes());
					outstream.write(newline);
				} else if (!wrotePhotoshop && isPhotoshopEps) {
					outstream.write(line.getBytes());
					outstream.write(newline);
					writePhotoshop(outstream);
					wrotePhotoshop = true;
				} else {
					outstream.write(line.getBytes());
					outstream.write(newline);
				}
				// From the first non-comment line after the new block, the rest is copied byte for
				// byte. Leading CR and LF bytes are skipped, and mark(2) with reset() keeps the
				// first other byte.
				if (wrotePhotoshop && !line.startsWith("%")) {
					// Photoshop data has been written:
					// skip newlines and copy the rest of the file unchanged.
					value = -1;
					br.mark(2);
					while ((value = br.read()) > -1) {
						if (value != NEWLINE_PC[0] && value != NEWLINE_PC[1]) {
							br.reset();
							break;
						}
						br.mark(2);
					}
					// write binary image data:
					while (StreamUtil.copy(br, outstream, 2048) > 0) {
						// nothing
					}
				}
			}
			br.close();
		} catch (IOException e) {
			throw new IllegalFileException("Can not write IPTC", e);
		}
	}
	
	private void writePhotoshop(OutputStream outstream) throws IOException {
		// An empty IPTC block still gets a dataset, so the written section is never empty.
		if (iptcBlock.length() == 0) {
			/* just write a dummy dataset so Photoshop
			 * can identify IPTC section!
			 */
			iptcBlock.add(IPTCDataset.DUMMY_DATASET);
		}
		log("writePhotoshop: " + iptcBlock.toString() + '\n' +
			psdBlock, SLog.LEVEL_DEBUG);	

		// The IPTC resource must be put before psdBlock.length() is written, because the length
		// has to cover the new data.
		PsdTagHeader psdIptcHeader =
			new PsdTagHeader(PsdTagHeader.IPTC, "Caption", iptcBlock.getBytes());
 		// Without a block read from the file, a new one holds only the IPTC and version
 		// compatibility resources.
 		if (psdBlock == null) {
			psdBlock = new PsdBlock();
			psdBlock.put(psdIptcHeader);
			psdBlock.put(PsdTagHeader.VERSION_COMPATIBILITY_INFO_HEADER);
		} else {
			psdBlock.put(psdIptcHeader);
		}
		outstream.write(BeginPhotoshop.getBytes());
		outstream.write(": ".getBytes());
		outstream.write(String.valueOf(psdBlock.length()).getBytes());

		EpsCommentOutputStream ecos = 
			new EpsCommentOutputStream(outstream, newline);
		// The block goes out as uppercase hex comment lines that use this file's newline.
		ecos.setUpperCase(true);
		psdBlock.write(ecos);
		
		outstream.write(newline);
		outstream.write(EndPhotoshop.getBytes());
		outstream.write(newline);
	}

	/**
	 * Eps-files can only be written with raw data
	 * @return int[] with raw data types
	 */
	public int[] getCanWriteIPTC() {
		int[] retValue = { 0, 1, 2 };
		return retValue;
	}
    
    public boolean worksWithTempFile() {
        return false;
    }
    
    public void setTempFile(File tempFile) {
    	// do nothing
    }

	private void readBinaryImageData(InputStream reader) {
		try {
			JpegObject jpg = new JpegObject(
				new BufferedInputStream(
					new Ascii85InputStream(reader)));
			this.setXsize(jpg.getXsize());
			this.setYsize(jpg.getYsize());
			this.setImagecolors(jpg.getImagecolors());
			log("binary file:" + jpg.toString(), SLog.LEVEL_DEBUG);
		} catch (Exception e) {
			log("Can not read embeded JPEG file.", SLog.LEVEL_WARN);
			log("Can not read embeded JPEG file.", e, SLog.LEVEL_WARN);
		}
	}

	public PsdBlock getPsdBlock() {
		// Without a block read from the file, a fresh empty one is returned on every call, so
		// changes to it are not kept.
		if (psdBlock == null) {
			return new PsdBlock();
		}
		return psdBlock;
	}
}
