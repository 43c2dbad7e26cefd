package nads.pixelbox;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Objects;
import java.util.Vector;

import nads.pixelbox.base.SystemIO;
import nads.pixelbox.server.JDBCSerializable;

/**
 * Represents an object of type image/illustrator
 */
public final class IllustratorObject extends ImageObject 
								   implements JDBCSerializable, Scalable
{   
	private final boolean debug = false;
	private static final String AIFILETYPE_EPS="eps";
	private static final String AIFILETYPE_PDF="pdf";
	private static final String AIFILETYPE_UNKNOWN="";

	private static final String EPS_EXTERNAL_MIMETYPE="application/postscript";
	private static final String PDF_EXTERNAL_MIMETYPE="application/pdf";
	

	public static final String TYPE = "image/illustrator";
	public static final MimeType MIME_TYPE = new MimeType(TYPE);

	private String scaleProg;
		
	private String aicreator;
	/**
	 * Holds "eps", "pdf" or ""; the PBO attribute allows at most 4 characters.
	 */
	private String aifiletype = AIFILETYPE_UNKNOWN;

	/** Creates a new IllustratorObject without any specific attributes or information.
	 * The type of the object will be set to image/illustrator. 
	 */
	public IllustratorObject()
	{
		super(TYPE);
	}

	/** Creates a new IllustratorObject for a file. The type 
	 * of the object will be set automatically to image/illustrator. 
	 * @param newFile the file used to initialize all attributes
	 * @exception IllegalFileException if the file can not be read
	 */
	public IllustratorObject(File newFile) throws IllegalFileException
	{
		super(TYPE);
		// The file must be set before init reads it. The headline falls back to the file name and
		// then becomes the object name.
		setFile(newFile);
		init(newFile);
		String headline = getHeadline();
		if ((headline == null) || headline.equals(""))
		{
			setHeadline(getFilename());
			headline = getFilename();
		}
		setName(headline);		
	}

	/** Creates a new IllustratorObject for a File accessible by the
	 * server. The type of the object will be set automatically to image/illustrator. 
	 * @param newFile the File used to initialize all information
	 * @param pixelServer the server context used to access this IllustratorObject
	 * @exception IllegalFileException if the file can not be read
	 */
	public IllustratorObject(File newFile, ServerContext pixelServer) throws IllegalFileException
	{
		this(newFile);
		// The scale program is resolved from this context; without a context scaleProg stays null.
		setContext(pixelServer);
	}

	public String getAicreator()
	{
		return (aicreator);
	}
	
	public void setAicreator(String value)
	{
		aicreator = value;
	}
 
 	public String getAifiletype()
	{
		return (aifiletype);
	}
	
	public void setAifiletype(String value)
	{
		aifiletype = value;
	}
	

	public boolean isValid()
	{
		return (super.isValid());
	}

	// nicer ToString
	public String toString()
	{
		return new StringBuffer().append(super.toString())
								 .append(" aicreator=").append(this.getAicreator())
								 .append(" aifiletype=").append(this.getAifiletype())
								 .toString();
	}

	/**
	 * Scales the object with the configured scale program.
	 * If the scale() method is called with an NOP-Dimension (X=0 and Y=0),
	 * the method will call a relocate to create a copy to a new location. 
	 * @param dim the dimension
	 * @param file the score file to be scaled to
	 * @return true on success, false if no scale program is configured
	 *         or the files can not be used
	 */
	public boolean scale(Dimension dim, File file)
	{
      	if (scaleProg == null)
    		return (false);

		// check the inputs
		if ((dim == null) || (file == null))
			return (false);

		// get the file to be scaled
		File in = this.getFile();
			
		// check the file, no checkDir necessary, because we have the resource!
		if ((!SystemIO.checkReadable(in)) ||
			(!SystemIO.checkNew(file)))
			return (false);

		// no image to be scaled, thus copy and convert to new format
    	if (dim.isNop())
			return (relocate(file));
		
		// convert the image to the given format and filesize
		int x = dim.getXsize();
		int y = dim.getYsize();
		// The scale program expects its arguments in this order: program, source path, target
		// path, width, height.
		String[] arguments = { this.scaleProg, in.getAbsolutePath(), file.getAbsolutePath(),
		                  	   Integer.toString(x), Integer.toString(y)
		                     };       
		return (SystemIO.exec(arguments));
	}
	
	/**
	 * Scales the object to several dimensions with one call of the
	 * configured scale program. Each NOP-Dimension (X=0 and Y=0) is
	 * handled by the relocate()-Method, which creates a copy of the
	 * object at a new location.
	 * @param dims the dimensions
	 * @param files the score files to be scaled to
	 * @return number of sucessfully created files
	 */
	public int scale(Dimension[] dims, File[] files)
	{
      	if (scaleProg == null)
    		return (0);

		// check the inputs
		if ((dims == null) || (files == null))
			return (0);

		// get the file to be scaled
		File in = this.getFile();
			
		// check the file, no checkDir necessary, because we have the resource!
		if (!SystemIO.checkReadable(in))
			return (0);
		
		int ret = 0;
		int remain = 0;
		this.getXsize();
		this.getYsize();
			
		// arguments of the system call: program, source, then file/x/y per target
		Vector args = new Vector();
		args.addElement(this.scaleProg);
		args.addElement(in.getAbsolutePath());

		// scale the objectimage to its custom array files
		for (int i = 0; i < dims.length; i++)
		{
			File file = files[i];
			Dimension dim = dims[i];
			int x = dim.getXsize();   
			int y = dim.getYsize();
			// Targets rejected by SystemIO.checkNew are skipped and never counted.
			if (!SystemIO.checkNew(file))
				continue;
			if (dim.isNop())		
			{
				// create a file with another filename
				if (this.relocate(file))
					ret++;
			}
			else
			{	
				// add custom script to system call
				args.addElement(file.getAbsolutePath());
				args.addElement(Integer.toString(x));
				args.addElement(Integer.toString(y));
				// delegate to system call later
				remain++;
			}
		}
		// When every target was skipped or relocated, the program still runs with only its name
		// and the source path. remain is then 0, so ret is unchanged.
		String[] arguments = new String[args.size()];
		args.copyInto(arguments);
		// All targets handed to the one program call succeed or fail together. With three targets,
		// one NOP relocated and two scaled, the result is 3 when exec succeeds and 1 when it
		// fails.
		if (SystemIO.exec(arguments))
			ret = ret + remain;

		return (ret);
	}

	public boolean relocate(File file)
	{
		// get the file to be scaled
		File in = this.getFile();
			
		if ((!SystemIO.checkReadable(in)) ||
			(!SystemIO.checkNew(file)))
			return (false);

		// The source bytes are copied as they are, without conversion.
		return (SystemIO.copy(in, file));
	}

	public boolean equals(Object other)
	{
		if (other == null)
			return (false);
		try
		{
			// Any object that is not an IllustratorObject fails the cast and compares unequal.
			IllustratorObject po = (IllustratorObject)other;
	
			return
				(super.equals(other) &&		
				 Objects.equals(this.aicreator, po.aicreator)) &&
				 Objects.equals(this.aifiletype, po.aifiletype);
		}
		catch (ClassCastException e)
		{
			return(false);
		}	
	}

	public void setContext(ServerContext context)
	{
		super.setContext(context);
	
		try
		{
			// The bin directory and the configured program name are joined with no separator
			// between them. A missing property, or a null context or configuration, leaves
			// scaleProg null, and then both scale methods report failure.
			this.scaleProg =
			  context.getConfiguration().getDirProperty("server.bindir") +
		        context.getConfiguration().getTypeProperty(this.getType(), "scaleprog");
		}
		catch (ResourceNotFoundException e)
		{
			this.scaleProg = null;
		}
		catch (NullPointerException e)
		{
			this.scaleProg = null;
		}
	}

	/**
	 * Reads the file as text. The first line decides aifiletype, later lines are scanned only for
	 * the first creator line, and a file without one is read to its end. Any exception, including
	 * a missing file, becomes an IllegalFileException. The raw data types are set only after a
	 * successful read.
	 */
	private void init(File file) throws IllegalFileException
	{
		try (BufferedReader br = new BufferedReader(new FileReader(file)))
		{
			String line = null;
			boolean firstline = true;
			while ((line = br.readLine()) !=null)
			{
				if (firstline)				// first line?
				{
					firstline=false;
					// isEps is true only for a first line that starts with "%!PS" and does not
					// contain the letters EPS in any case. A line that fails both tests leaves the
					// type unknown.
					if (IllustratorObjectBeanInfo.isEps(line.getBytes(), file))
					{ // %!PS-Adobe-3.0 EPSF-3.0
						this.setAifiletype(AIFILETYPE_EPS);
					}
					else
					if (IllustratorObjectBeanInfo.isPdf(line.getBytes()))
					{ // %PDF-1.2%âãÏÓ²¶ 
						this.setAifiletype(AIFILETYPE_PDF);
					}
					else
					{
						this.setAifiletype(AIFILETYPE_UNKNOWN);	
					}
				}
				else
				{
					// seems that ps-lines start with "%%Creator",
					// pdf-lines start with "/Creator"
					if (!line.startsWith("%%Creator:") && !line.startsWith("/Creator"))
					{ // next Line
						continue;
					}
					// the first creator line ends the search
					if (this.getAifiletype().equals(AIFILETYPE_EPS))
					{
						// An EPS creator line with nothing after the prefix still ends the search
						// and leaves aicreator unchanged.
						if (line.length() > "%%Creator:".length()) 
						{	
							this.setAicreator(line.substring("%%Creator:".length()).trim());
						}
						break;
					}
					if (this.getAifiletype().equals(AIFILETYPE_PDF) && line.length() > "/Creator".length())
					{	
						// Keeps only the text inside the brackets: "/Creator (Adobe
						// Illustrator(TM) 5.0)" becomes "Adobe Illustrator TM  5.0".
						this.setAicreator(line.substring("/Creator".length())
						                      .replace('(',' ')
						                      .replace(')',' ')
						                      .trim()
						                  );
					}
					// Any creator line ends the search, even when the file type is unknown and
					// nothing is stored.
					break;
				}
			} // while
		}	
		catch (Exception e)
		{
			throw (new IllegalFileException("Can not read file: " + file, e));
		}
		// These are the same three raw data types that getSupportedRawDataTypes reports.
		int[] rdt = { 0, 1, 2 };
		this.setRawDataTypes(rdt);
	}

	public MimeType getMimeType()
	{

		// The external mime type travels as the attribute of image/illustrator;
		// IllustratorObjectBeanInfo.getPreferedExternalMimeType reads it back.
		if (AIFILETYPE_EPS.equals(this.getAifiletype()))
		{
			return (new MimeType("image","illustrator", EPS_EXTERNAL_MIMETYPE));
		}
		if (AIFILETYPE_PDF.equals(this.getAifiletype()))
		{
			return (new MimeType("image","illustrator", PDF_EXTERNAL_MIMETYPE));
		}
		return (new MimeType(TYPE));
	}
   
	public int[] getSupportedRawDataTypes()
	{
		return new int[] { 0, 1, 2 };
	}

}
