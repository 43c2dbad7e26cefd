package nads.pixelbox;

import java.io.File;
import java.io.IOException;
import java.rmi.RemoteException;
import java.util.Hashtable;
import java.util.StringTokenizer;

import nads.pixelbox.base.SystemIO;
import nads.pixelbox.beans.BeanHelper;
import nads.pixelbox.beans.BeanHelperException;
import nads.pixelbox.log.SLog;
import nads.pixelbox.server.JDBCSerializable;

/**
 * This is the main superclass of all PixelBox data objects.<br>
 * <br>
 * Note: The static initialization of some class attributes is done in the 
 * corresponding BeanInfo class.
 *
 * @see PixelObjectBeanInfo
 * @see BaseDataObjectBeanInfo
 */
public abstract class BaseDataObject
    extends PixelObject
  implements JDBCSerializable
{
  /** 
   * The MIME type which must be supported by any subclass of BaseDataObject.
   */
  public static final String TYPE = "application/xpbdata";

  /**
   * The keys are built as prefix + type + suffix, e.g.
   * "PBDB.types.application/xpbdata.extracttext" for this class's own TYPE.
   */
  private final String PROP_EXTRACT_KEYWORDS_PREFIX = "PBDB.types.";
  private final String PROP_EXTRACT_KEYWORDS_SUFFIX = ".extracttext";
  private final String PROP_EXTRACT_KEYWORDS_EXEC_SUFFIX =
                                               ".extracttext.prog";


  /** The hyperlink referenced by this object.<br>
   * See HTML 4 standard for a description of object tag and object fields.
   */
  private String extrefurl = "";

  /** The title of the hyperlink.<br>
   * See HTML 4 standard for a description of object tag and object fields.
   */
  private String extreftitle = "";

  /** If true: open link (extrefurl) in new window.
   */
  private boolean extrefnewwin = false;

  /** If existent: provides all methods for accessing an extra class. */
  private ExtraDataObject extraData = BaseDataObjectBeanInfo.createExtraObject();


  public BaseDataObject() {
    super(TYPE);
  }

  /**
   * Create a data object with the given type.
   */
  public BaseDataObject(String newType) {
    super(newType);
  }

  /**
   * This constructor is used for testing purposes.
   */
  public BaseDataObject(String newType, boolean testmode) {
    super(newType, testmode);
  }

  /**
   * Return the url of the referenced document. This is used for BItems 
   * which are hyperlinks.
   */
  public String getExtrefurl() {
    return extrefurl;
  }

  /**
   * Set the url for a referenced external document. Used for hyperlinks.
   */
  public void setExtrefurl(String v) {
    extrefurl = v;
  }

  /** 
   * Returns an alternate title for the referenced document. This is used
   * for hyperlinks.
   */
  public String getExtreftitle() {
    return extreftitle;
  }

  /** 
   * Sets an alternate title for the referenced document. This is used
   * for hyperlinks.
   */
  public void setExtreftitle(String v) {
    extreftitle = v;
  }

  /**
   * Indicates whether the referenced document should be opened in a new
   * window. This information is used to open the hyperlinks on the
   * client computer.
   * This is used for BItems which are hyperlinks.
   */
  public boolean isExtrefnewwin() {
    return extrefnewwin;
  }

  /**
   * Sets an indicator if the referenced document should be opened in a
   * new window. This information is used to open the hyperlinks on the 
   * client computer.<br>
   */
  public void setExtrefnewwin(boolean v) {
    extrefnewwin = v;
  }

  /**
   * This returns an extra object if there exists one or null.
   */
  public ExtraDataObject getExtraData() {
    return extraData;
  }

  /**
   * Copy the data file to target. Return true
   * if the operation was successful, false otherwise.
   *
   * @param target Should be a completely new file not existent or at least empty.
   */
  public boolean relocate(File target) {
    final File source = getFile();
    boolean supportsFile = false;
    final int[] types = getSupportedRawDataTypes();

    // Only objects whose supported raw data types include 0 (the data file) can be copied.
    // Otherwise relocate returns false.
    if(types.length > 0) {
      for(int i = 0; i < types.length; i++) {
        if(types[i] == 0) {
          supportsFile = true;
          break;
        }
      }
    }
    
    if(supportsFile) {
      // Fails without copying if the source is unreadable or the target is not new.
      if(SystemIO.checkReadable(source) && SystemIO.checkNew(target))  {
        return SystemIO.copy(source, target);
      }
      else {
        return false;
      }
    }
    else {
      return false;
    }
  }

  public String toString() {
    return super.toString() + " extrefurl=" + extrefurl +
      " extreftitle=" + extreftitle + " extrefnewwin=" + extrefnewwin + " " +
      (( extraData != null ) ? extraData.toString() : "");
  }

  /**
   * Type 0 is the data file, the only kind relocate copies.
   */
  public int[] getSupportedRawDataTypes() {
    return new int[] { 0 };
  }

  public int[] getRawDataTypes() {
    int[] retValue;

    retValue = super.getRawDataTypes();

    // A data object always has its file, so an empty list from the superclass becomes { 0 }.
    if(retValue.length == 0) { // there is for sure a file
      retValue = new int[] { 0 };
    }

    return retValue;
  }

  /**
   * Append the words of the saved properties and of any externally
   * extracted text to the word list.
   */
  public Hashtable getWords(boolean toLowerCase, Hashtable toSaveList)
    throws IOException
  {
    String val;                 // the current property value to split
    Hashtable res;
    BaseDataObjectBeanInfo bi;  // for accessing our property names
    String[] propertyNames;     // our property names
    BeanHelper bh;              // for accessing our property values dynamically

    // The superclass words are the start; property words and extracted words are added to the same
    // table.
    res = super.getWords(toLowerCase, toSaveList);  // first init

    // add all words which might become keywords
    bi = new BaseDataObjectBeanInfo();
    // Includes the names of any configured extra class, not only the three local properties.
    propertyNames = bi.getPropertyNames();

    if(propertyNames.length > 0) {
      try {
        bh = new BeanHelper(this);

        for(int i = 0; i < propertyNames.length; i++) {
          // check if property is contained in save list...
          final String name = propertyNames[i];

          // Only properties named in toSaveList contribute words.
          if(contains(toSaveList, name)) {
            // ...if yes, get value and add to result list
            val = bh.getPropertyAsString(name);

            // Null values are skipped; no words are added for them.
            if(val != null) {
              Hashtable dummy;

              dummy = getSingleWords(val, toLowerCase);
              addElements(dummy, res);
            }
          }
        }
      }
      catch(BeanHelperException e) {
        // Bean access failures are turned into an unchecked IllegalStateException, since only
        // IOException is declared.
        log("getWords", e, SLog.LEVEL_ERROR);
        throw new IllegalStateException("getWords: " + e);
      }
      catch(NoSuchFieldException e) {
        log("getWords", e, SLog.LEVEL_ERROR);
        throw new IllegalStateException("getWords: " + e);
      }
    }

    // now extract words from any external data (like text etc.)
    if(useExternalExtract()) {
      // This is reached only when a context exists, so getContext() is non-null in
      // getExternalExtractor and getExternalKeywords.
      res = getExternalKeywords(toLowerCase, res, getExternalExtractor());
    }

    return res;
  }

  /**
   * Return true if for this type extractText should be used.
   * False otherwise.
   *
   * @exception IOException if something goes wrong
   */
  protected boolean useExternalExtract()
    throws IOException
  {
    // Without a context there is no configuration to read, so extraction is off. A RemoteException
    // from the configurer becomes an IOException.
    if(hasContext()) {
      try {
        return getContext().getConfigurer()
                           .getBoolean(PROP_EXTRACT_KEYWORDS_PREFIX + 
                                       getType() + PROP_EXTRACT_KEYWORDS_SUFFIX,
                                       false);
      }
      catch(RemoteException e) {
        throw new IOException("useExternalExtract: " + e);
      }
    }
    else {
      return false;
    }
  }

  /**
   * This method returns a {@link File} representing the program file
   * to execute which provides keywords to the {@link #getWords} method.
   *
   * @return the extractor
   */
  protected File getExternalExtractor() {
    File res;
    String binDir;
    String exec;

    try {
      String progProp;
      String progDefault;

      progProp =  PROP_EXTRACT_KEYWORDS_PREFIX + 
                  getType() + PROP_EXTRACT_KEYWORDS_EXEC_SUFFIX;

      // The default name is derived from the type, e.g. "application/xpbdata" gives
      // "textfrom-application-xpbdata". Replacing '/' keeps it a single file name.
      progDefault = "textfrom-" + getType();
      progDefault = progDefault.replace('/','-');

      // A missing server.bindir surfaces as an unchecked RuntimeException, not an IOException.
      binDir = getContext().getConfiguration().getDirProperty("server.bindir"); // might throw exception
      exec = getContext().getConfiguration().getString(progProp, progDefault);
    }
    catch (ResourceNotFoundException e) {
      throw new RuntimeException("getExternalExtractor: " + e);
    }

    if(exec == null) {
      throw new RuntimeException("getExternalExtractor: " + 
                                 "no extractor for " + getType());
    }

    // Plain concatenation, so server.bindir must end in a path separator.
    res = new File(binDir+exec);
    return res;
  }

  /**
   * Call the external command extractor with our data file to extract plain
   * text and handle the returned text like the result of {@link #getWords}.
   * In this case we have the words extracted from standard output of the given
   * <code>file</code> in the result list.
   *
   * @param toLower if true normalize words to lowercase
   * @param hash where the resulting hashtable is saved
   * @param file the program to extract keywords
   * @return the hash with the words contained in extractfiles output
   * @exception IOException if something goes wrong.
   */
  protected Hashtable getExternalKeywords(boolean toLower, 
					  Hashtable hash, File file)
    throws IOException
  {
    StringBuffer output = new StringBuffer();
    StringBuffer errors = new StringBuffer();
    String[] cmdArray;
    String aPath;

    try {
      String dataDir;

      // Without server.datadir the data file cannot be located, so this fails with an IOException.
      dataDir = getContext().getConfiguration().getDirProperty("server.datadir"); // might throw exception
      aPath = SystemIO.getPath(dataDir, 0, getOid()).getAbsolutePath();
    }
    catch(ResourceNotFoundException e) {
      throw new IOException("getExternalKeywords: datadir not set");
    }

    // The extractor receives exactly one argument: the absolute path of the type-0 data file.
    cmdArray = new String[] { file.getAbsolutePath(), aPath };

    if(!file.exists()) {
      throw new IOException("getExternalKeywords: could not find " + file);
    }

    // Output is split on whitespace. Each word becomes a key mapped to "exists", so repeated words
    // collapse into one entry.
    if(SystemIO.exec(cmdArray, output, errors) == true) {
      StringTokenizer tokens = new StringTokenizer(output.toString());
      
      while(tokens.hasMoreTokens()) {
	final String tok;

	tok = tokens.nextToken();

	if(tok != null) {
	  // optionally normalize tokens to lowercase
	  if(toLower == true) {
	    hash.put(tok.toLowerCase(), "exists");
	  }
	  else {
	    hash.put(tok, "exists");
	  }
	}
      }
    }
    else {
      // On failure no extracted words are added, and the caller receives an IOException.
      throw new IOException("internal problem, " + file.getName() + " failed");
    }

    return hash;
  }

  public void update(PixelObject other) {
    super.update(other);
  }
}
