package nads.pixelbox;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.rmi.RemoteException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import nads.pixelbox.base.IOUtil;
import nads.pixelbox.base.SystemIO;
import nads.pixelbox.log.SLog;
import nads.pixelbox.pbo.PBOConstrainedString;
import nads.pixelbox.pbrawdata.RawData;
import nads.pixelbox.pbrawdata.RawDataDirFile;
import nads.pixelbox.test.Assert;

/**
 * This is the base class for the PixelBOX database objects. A pixel object represents
 * all information about the storage of the media object, e.g. the filename, file path,
 * creation date, group in which the object is in contained and so forth. Base properties,
 * valid for all media objects (grey, rgb, text and the rest), are name, doi, headline,
 * caption etc. This class does not contain any media specific information like width,
 * height, resolution etc.
 *
 */
public class PixelObject
  implements Serializable, Cloneable
{

  /************************************************************
   * constants
   ***********************************************************/

  /** MimeType as string representation. */
  public static final String TYPE = "*/*";

  /** MimeType as object representation. */
  public static final MimeType MIME_TYPE = new MimeType("*", "*");

  /** property key for the default customertype of PixelObject */
  public final static String PROP_PIXELOBJECT_CUSTOMERTYPE =
    "PBDB.classes.nads.pixelbox.PixelObject.customertype";

  /** default customertype which is set by the static method setDefaultCustomertype */
  private static int defaultCustomertype = 1;

  /** boolean value for switching of valid digest */
  private static boolean validDigest = false;

  /************************************************************
   *  members
   ***********************************************************/

  /**
   * The date of this version.
   */
  private Timestamp versiondate;

  /**
   * The start date of this version.
   */
  private Timestamp versionstart;

  /**
   * The version number of this object.
   */
  private int versionnumber;

  /**
   * The user who created this version.
   */
  private String whocreatedit;

  /** database name of this object */
  private String name;

  /** date of import */
  private Timestamp importdate;

  /** date of exp */
  private Timestamp deathdate;

  /** original filename */
  private String filename;

  /** user who has imported this object */
  private String user;

  /** filesize of object */
  private long filesize;

  /** mortal flag set when object is not fixed */
  private boolean mortal;

  /** zipped flag set when image data is compressed */
  private boolean zipped;

  /** ID of the object */
  private long id;

  /** type of the object */
  private String objtype;

  /** digest of the file */
  private String digest;

  /** current header */
  private String headline = "";

  /**
   * current caption in terms of IPTC standard 'description'
   */
  private String caption;

  /** digital object identifier (persistent identifier) */
  private String doi;

  /** file path */
  private String filepath;

  /** owner (user-id) */
  private long creator;

  /** group-id */
  private long cgroup;

  private int thumbx;

  private int thumby;

  /** delete flag for object owner */
  private boolean ud;

  // flag determines if thumbnail read is allowed for a group
  private boolean grt;

  // flag determines if layout image read is allowed for a group
  private boolean grl;

  // flag determines if fine image read is allowed for a group
  private boolean grf;

  private boolean grm;

  // flag giving the group the right to write meta data
  private boolean gwm;

  private boolean gd;

  private boolean grc;

  private boolean gwc;

  private boolean gao;

  // flag determines if thumbnail read is allowed for the world
  private boolean wrt;

  // flag determines if layout image read is allowed for the world
  private boolean wrl;

  // flag determines if fine image read is allowed for the world
  private boolean wrf;

  private boolean wrm;

  // flag giving the world the right to write meta data
  private boolean wwm;

  private boolean wd;

  private boolean wrc;

  private boolean wwc;

  private boolean wao;

  /**
   * Together with mortal and the collection type, this flag marks a search collection.
   */
  private boolean internal = false;

  /**
   * Taken from the static default when the object is built; later setDefaultCustomertype calls
   * leave existing objects unchanged.
   */
  private int customertype = PixelObject.defaultCustomertype;

  // view tag
  private String viewtag = "";

  // dimensions in the form x,y,z,..(one String)
  private String dimensions = "";

  private String lang = "de"; //default

  // objref
  private long objref = 0;

  // objversion
  private long objversion = 0;

  // state
  private long state = 0;

  // manager
  private long objmanager;

  // server context
  private transient ServerContext context;

  //is this object orderable
  private boolean orderable = false;

  /** the original created file */
  private File file;

  /**
   * Sticky flag: the setters of headline, caption, name and filename only ever raise it; only
   * setUpdateKeywords can lower it.
   */
  private boolean updateKeywords = false;

  private boolean systemAttributesSet = false;

  /* is this object in testmode
  * if true no rawdata is created */
  private boolean isTestmode = false;

  /**
   * Handed out directly by getErrormessagekey and shared with copies made by copy(), so additions
   * show up in both.
   */
  private Vector errormessagekey = new Vector();

  private boolean isFileValid = true;

  // cached class object of PixelObject
  static Class pixelObjectClass;

  /******************************************************
   * constructors
   ***************************************************** */

  /**
   * Creates new pixelobject which is not memory-db related or image imp./exp related.
   */
  public PixelObject()
  {
    this(PixelObject.TYPE);
  }

  /**
   * Creates new PixelObject object related with memory-db.
   *
   * @param newType
   */
  public PixelObject(String newType)
  {
    // The import date is stored truncated to whole seconds.
    setImportdate(new Date());
    setType(newType);
  }

  /**
   * Test mode can only be chosen here; it makes getRawDataTypes report no raw data.
   */
  public PixelObject(String newType, boolean testmode)
  {
    setImportdate(new Date());
    setType(newType);
    this.isTestmode = testmode;
  }

  /******************************************************
   * methods
   ***************************************************** */

  /**
   * Set the context for this bean.
   */
  public void setContext(ServerContext context)
  {
    this.context = context;
  }

  /**
   * Returns the context for this bean.
   */
  public ServerContext getContext()
  {
    return this.context;
  }

  /**
   * Returns <code>true</code> if a server context has been set.
   */
  public boolean hasContext()
  {
    return (this.context != null);
  }

  /**
   * Returns <code>true</code> if this object is valid. Validity is
   * determined by the existence of the type property and a possible
   * configured validation script.
   *
   * @return boolean indicating if this object is valid
   */
  public boolean isValid()
  {
    // The key is built from the lower-cased class name, e.g.
    // "pbdb.classes.nads.pixelbox.pixelobject.hasimportvalidationscript". Without a context or
    // with the key unset, only the type is checked.
    if ((context != null) && context.getConfiguration().getBoolean(
      "pbdb." + "classes." + getClass().getName().toLowerCase() +
      ".hasimportvalidationscript", false))
    {
      ServerScriptProviding ss = (ServerScriptProviding) context.getService(
        "ServerScriptProviding");

      // If the service is not registered, the script check is skipped and only the type decides.
      if (ss != null)
      {
        try
        {
          // A rejected object is also marked as having an invalid file; a RemoteException returns
          // false without that mark.
          if (!ss.isValid(this))
          {
            setFileValid(false);
            return false;
          }
        }
        //try
        catch (RemoteException e)
        {
          log("isValid: ", e, SLog.LEVEL_ERROR);
          return false; // not validated is not valid
        }
        //catch (RemoteException e)
      }
      //if (ss != null)
    }
    //if ((context != null) && ...

    return (null != getType());
  }

  /**
   * Return boolean value indicating the existence of an attached
   * file. Only if a file is attached, this object represents
   * more than pure metadata.
   *
   * @return  true if object has a file
   */
  public boolean isFileBased()
  {
    return (file != null);
  }

  /**
   *  Return current file.
   *
   * @return   the file which the object is based on
   */
  public File getFile()
  {
    return file;
  }

  /**
   * Set file and take over its size, name, path and digest.
   *
   * @param   file file to set
   *
   * @throws IllegalFileException
   */
  public void setFile(File file) throws IllegalFileException
  {
    // Readability is checked before any field changes, so a failing call leaves the object as it
    // was.
    Assert.assertNotNull("File ", file);

    if (!SystemIO.checkReadable(file))
    {
      throw new IllegalFileException("file is not readable: '" + file +
        "'");
    }
    //if (!SystemIO.checkReadable(file))

    this.file = file;

    // Attach file infos to properties
    setFilesize(this.file.length());
    // Goes through setFilename, so the name may be truncated and may raise the keyword update
    // flag.
    setFilename(this.file.getName());
    setFilepath(this.file.getParent());

    // The process-wide validDigest switch selects which digest routine runs.
    if (validDigest)
    {
      setDigest(IOUtil.validDigestFile(this.file));
    }
    else
    {
      setDigest(IOUtil.digestFile(this.file));
    }
    //if(validDigest)
  }

  /**
   * Returns the current headline of this object.
   *
   * @return  current headline
   */
  public String getHeadline()
  {
    return headline;
  }

  /**
   * Sets the headline of this object.
   */
  public void setHeadline(String headLine)
  {
    // The old value is compared before it is overwritten; only a real change raises the flag.
    setUpdateKeywords(getUpdateKeywords() || !safeEquals(this.headline, headLine));
    this.headline = headLine;
  }

  /**
   *  Returns the current caption of this object.
   *
   * @return   caption of this object
   */
  public String getCaption()
  {
    return caption;
  }

  /**
   *  Sets the caption in terms of the IPTC standard 'description'.
   */
  public void setCaption(String caption)
  {
    setUpdateKeywords(getUpdateKeywords() || !safeEquals(this.caption, caption));
    this.caption = caption;
  }

  public int getCustomertype()
  {
    return customertype;
  }

  public void setCustomertype(int customertype)
  {
    this.customertype = customertype;
  }

  /**
   * Returns the current digest of the imported file
   *
   */
  public String getDigest()
  {
    return digest;
  }

  /**
   * Sets the digest of the imported file
   */
  public void setDigest(String digest)
  {
    this.digest = digest;
  }

  /**
   * Returns the id of the user who has created this object.
   *
   * @return unique user id acting as creator
   */
  public long getCreator()
  {
    return creator;
  }

  /**
   *  Sets the user id of the creator.
   *
   * @param uid unique user id specifying the creator
   */
  public void setCreator(long uid)
  {
    this.creator = uid;
  }

  /**
   * Sets the user id of the creator.
   */
  public void setCreator(OID userGroup)
  {
    creator =
      (userGroup != null)
      ? userGroup.getValue()
      : -1;
  }

  /**
   *  Gets the group id of the creator.
   *
   * @return unique group id currently associated with this object
   */
  public long getCgroup()
  {
    return cgroup;
  }

  /**
   * Sets the creator's group id.
   *
   * @param uid setting unique group id specifying the creator
   */
  public void setCgroup(long uid)
  {
    this.cgroup = uid;
  }

  /**
   * Sets the creator's group id.
   */
  public void setCgroup(OID userGroup)
  {
    cgroup =
      (userGroup != null)
      ? userGroup.getValue()
      : -1;
  }

  /**
   * Gets the digital object identifier as String.
   *
   * @return DOI
   *
   */
  public String getDoi()
  {
    return doi;
  }

  /**
   * Set the digital object identifier. Do not use.
   *
   * @param  value DOI
   */
  public void setDoi(String value)
  {
    // Longer values are cut to the doi limit, keeping the head, and logged; null is stored as "".
    this.doi =
      assureMaxLength(value, PixelObjectBeanInfo.PBOA_doi);
  }

  /**
   *  Get the absolute file path.
   *
   * @return The filepath value
   */
  public String getFilepath()
  {
    return filepath;
  }

  /**
   *  Set the filepath property.
   *
   * @param  String filepath
   */
  public void setFilepath(String value)
  {
    filepath = value;
  }

  /**
   * Return the database name of this object.Do not use.
   *
   * @return the database name of this object
   */
  public String getName()
  {
    return name;
  }

  /**
   *  Set the database name of this object. Do not use.
   */
  public void setName(String value)
  {
    // The comparison uses the truncated value, so a value that only differs beyond the limit does
    // not raise the flag.
    setUpdateKeywords(getUpdateKeywords() ||
      !safeEquals(this.name,
      assureMaxLength(value, PixelObjectBeanInfo.PBOA_name)));
    name = assureMaxLength(value, PixelObjectBeanInfo.PBOA_name);
  }

  /**
   *  Get the filename.
   *
   * @return The filename value
   */
  public String getFilename()
  {
    return filename;
  }

  /**
   *  Set the filename.
   *
   * @param String value
   */
  public void setFilename(String value)
  {
    // Unlike setName, the comparison uses the untruncated value, so an over-long name that equals
    // the stored one after truncation still raises the flag.
    setUpdateKeywords(getUpdateKeywords() || !safeEquals(this.filename, value));
    filename = assureMaxLength(value, PixelObjectBeanInfo.PBOA_filename);
  }

  /**
   *  Get the filesize allocated by this object
   *
   * @return The filesize value
   */
  public long getFilesize()
  {
    return filesize;
  }

  /**
   *  Set the filesize.
   *
   * @param long value filesize
   */
  public void setFilesize(long value)
  {
    filesize = value;
  }

  /**
   * Gets the object id currently in use.
   *
   * @return unique id
   */
  public long getId()
  {
    return id;
  }

  /**
   * Sets the object id referenced by this instance.
   *
   * @param uid Id of this pixel object
   */
  public void setId(long uid)
  {
    id = uid;
  }

  /**
   * Returns the object identification.
   */
  public OID getOid()
  {
    // A new OID is built on every call.
    return new OID(getId());
  }

  public void setOid(OID oid)
  {
    // A null OID throws NullPointerException.
    setId(oid.getValue());
  }

  /**
   * Get the object type field.
   *
   * @return objtype The type of object
   */
  public String getType()
  {
    return objtype;
  }

  /**
   *  Set the objtype property.
   *
   * @param String type name of this object
   */
  public void setType(String value)
  {
    // assureMaxLength never returns null, so a null argument is stored as "" and the type is never
    // null after construction.
    objtype = assureMaxLength(value, PixelObjectBeanInfo.PBOA_type);
  }

  /**
   *  Gets the name of the user who has imported this object.
   *
   * @return   The importuser value
   */
  public String getImportuser()
  {
    return user;
  }

  /**
   *  Set the name of the importuser.
   *
   * @param   String user who has imported this object
   */
  public void setImportuser(String value)
  {
    user = assureMaxLength(value, PixelObjectBeanInfo.PBOA_importuser);
  }

  /**
   * Get the mime type field.
   *
   * @return the converted mimetype
   */
  public MimeType getMimeType()
  {
    // Parsed anew on each call; a type without exactly one '/', such as "", throws
    // IllegalArgumentException.
    return new MimeType(objtype);
  }

  /**
   * Set the mime type field.
   *
   * @param MimeType type mime type
   */
  public void setMimeType(MimeType value)
  {
    setType(value.toString());
  }

  /**
   *  Get the date of import/creation of this object.
   *
   * @return Importdate
   */
  public java.sql.Timestamp getImportdate()
  {
    return importdate;
  }

  /**
   * Set the import/creation date.
   *
   * @param value importdate
   */
  public void setImportdate(java.sql.Timestamp value)
  {
    // truncate to whole seconds
    if (value != null)
    {
      long ms = value.getTime();
      // Integer division cuts toward zero: 1234567 ms becomes 1234000, and -1500 ms becomes -1000.
      ms = (ms / 1000) * 1000;
      importdate = new Timestamp(ms);
    }
    else
    {
      // Null clears the date.
      importdate = value;
    }
  }

  /**
   * Convertes a <code>Date</code> to a <code>Timestamp</code> and set
   * import date.
   *
   * @see #setImportdate(java.sql.Timestamp)
   */
  public void setImportdate(java.util.Date value)
  {
    // A null Date is ignored and keeps the old date, whereas the Timestamp overload clears it.
    if (value != null)
    {
      setImportdate(new java.sql.Timestamp(value.getTime())); // whole seconds, as the Timestamp setter keeps them
    }
    //if (value != null)
  }

  /**
   * Get the death date of the object, may be null if the lifetime
   * of this object is infinite.

   * @return  Deathdate
   */
  public java.sql.Timestamp getDeathdate()
  {
    return deathdate;
  }

  /**
   * Set the death date of the object, maybe null in case the
   * lifetime of this object is infinite.
   *
   * @param  deathdate of this object
   */
  public void setDeathdate(java.sql.Timestamp value)
  {
    deathdate = value;
  }

  /**
   * Sets the death date of this object.
   */
  public void setDeathdate(java.util.Date value)
  {
    // Null is ignored here, while setDeathdate(Timestamp) stores it; neither overload truncates to
    // seconds.
    if (value != null)
    {
      deathdate = new java.sql.Timestamp(value.getTime());
    }
    //if (value != null)
  }

  /**
   * Get the zip status of this object
   *
   * @return  true in case this object (image data) is zipped
   */
  public boolean isZipped()
  {
    return zipped;
  }

  /**
   * Set the zip status property of this object.
   *
   * @param  boolean zipped
   */
  public void setZipped(boolean value)
  {
    zipped = value;
  }

  /**
   * Get the mortal status of this object
   *
   * @return  true in case this object is mortal
   */
  public boolean isMortal()
  {
    return mortal;
  }

  /**
   * Set the mortal status property of this object.
   *
   * @param  boolean mortal flag
   */
  public void setMortal(boolean value)
  {
    mortal = value;
  }

  /**
   *  Return the delete flag for the current owner
   *
   * @return   Owner has right to delete this object
   */
  public boolean isUserdelete()
  {
    return ud;
  }

  /**
   * Set the user delete flag of this pixel object.
   *
   * @param value user delete flag
   */
  public void setUserdelete(boolean value)
  {
    ud = value;
  }

  /**
   * Returns <code>true</code> if the current creator group has the
   * right to read the thumbnail of this object
   *
   * @return Creatorgroup is allowed to read the thumbnail of this object
   */
  public boolean isGroupreadthumb()
  {
    return grt;
  }

  /**
   * Set the creator group read thumbnail flag of this pixel object.
   *
   * @param flag creator group status
   */
  public void setGroupreadthumb(boolean value)
  {
    grt = value;
  }

  /**
   * Returns <code>true</code> if the current creator group has the
   * right to access the layout images of this object.
   *
   * @return Creatorgroup is allowed to read the layout image of this object
   */
  public boolean isGroupreadlayout()
  {
    return grl;
  }

  /**
   * Set the creator group read layout flag of this pixel object.
   *
   * @param flag creator group status
   */
  public void setGroupreadlayout(boolean value)
  {
    grl = value;
  }

  /**
   * Get the group read fine flag of this object.
   *
   * @return Group has permission to read the fine images of this object
   */
  public boolean isGroupreadfine()
  {
    return grf;
  }

  /**
   * Set the creator group read fine status property of this pixel object.
   *
   * @param flag Group has permission to read the fine images of this object
   */
  public void setGroupreadfine(boolean value)
  {
    grf = value;
  }

  /**
   *  Get the creator group read meta flag.
   *
   * @return   true if group has the permission to read meta data
   */
  public boolean isGroupreadmeta()
  {
    return grm;
  }

  /**
   * Set the creator group read meta flag of this pixel object.
   *
   * @param flag Group has permission to read meta data
   */
  public void setGroupreadmeta(boolean value)
  {
    grm = value;
  }

  /**
   *  Get the creator group write meta flag.
   *
   * @return   True if group has the permission to write meta data
   */
  public boolean isGroupwritemeta()
  {
    return gwm;
  }

  /**
   * Check if a folder can be modified. This is a synonym of isGroupwritemeta.
   *
   * @return  boolean indicating if folder can be modified
   *
   */
  public boolean isGroupfoldermodify()
  {
    // Reads the same flag as isGroupwritemeta; the two cannot differ.
    return gwm;
  }

  /**
   * Set the creator group write meta flag of this pixel object.
   *
   * @param flag Group has permission to write meta data
   */
  public void setGroupwritemeta(boolean value)
  {
    gwm = value;
  }

  /**
   *  Get the creator group read common flag.
   *
   * @return   true if group has the permission to read common data
   */
  public boolean isGroupreadcommon()
  {
    return grc;
  }

  /**
   * Set the creator group read common flag of this pixel object
   *
   * @param flag Group has permission to read common data
   */
  public void setGroupreadcommon(boolean value)
  {
    grc = value;
  }

  /**
   * Get the creator group write common flag of this pixel object.
   *
   * @return Group has permission to write common data of this object
   *
   */
  public boolean isGroupwritecommon()
  {
    return gwc;
  }

  /**
   * Set the creator group write common flag of this pixel object.
   *
   * @param flag writecommon flag
   */
  public void setGroupwritecommon(boolean value)
  {
    gwc = value;
  }

  /**
   * Get the group add object flag
   *
   * @return  boolean indicating if group members may add objects
   *
   */
  public boolean isGroupaddobject()
  {
    return gao;
  }

  /**
   * Set the group add object flag.
   *
   * @param flag Add to folder allowed for group members
   */
  public void setGroupaddobject(boolean value)
  {
    gao = value;
  }

  /**
   * Get the creator group delete flag of this pixel object.
   *
   * @return true if creator group is allowed to destroy this object
   */
  public boolean isGroupdelete()
  {
    return gd;
  }

  /**
   * Set the creator group delete property of this pixel object.
   *
   * @param flag flag
   */
  public void setGroupdelete(boolean value)
  {
    gd = value;
  }

  /**
   * Get the world read thumbnail flag.
   *
   * @return   The worldreadthumb value
   */
  public boolean isWorldreadthumb()
  {
    return wrt;
  }

  /**
   * Set the world read thumbnail flag of this pixel object.
   *
   * @param flag thumb flag
   */
  public void setWorldreadthumb(boolean value)
  {
    wrt = value;
  }

  /**
   * Get the world read layout flag.
   *
   * @return   The worldreadlayout value
   */
  public boolean isWorldreadlayout()
  {
    return wrl;
  }

  /**
   * Set the world read layout flag.
   *
   * @param  value The new worldreadlayout value
   */
  public void setWorldreadlayout(boolean value)
  {
    wrl = value;
  }

  /**
   * Get the world read fine flag.
   *
   * @return   The worldreadfine value
   */
  public boolean isWorldreadfine()
  {
    return wrf;
  }

  /**
   * Set the world read fine flag.
   *
   * @param  value The new worldreadfine value
   */
  public void setWorldreadfine(boolean value)
  {
    wrf = value;
  }

  /**
   * Get the world read meta flag.
   *
   * @return   The worldreadmeta value
   */
  public boolean isWorldreadmeta()
  {
    return wrm;
  }

  /**
   * Set the world read meta flag.
   *
   * @param  value The new worldreadmeta value
   */
  public void setWorldreadmeta(boolean value)
  {
    wrm = value;
  }

  /**
   * Get the world write meta flag.
   *
   * @return   The worldwritemeta value
   */
  public boolean isWorldwritemeta()
  {
    return wwm;
  }

  /**
   * Check if the current pb object has worldfoldermodify set.
   *
   * @return boolean indication worldfoldermodify
   */
  public boolean isWorldfoldermodify()
  {
    // Reads the same flag as isWorldwritemeta; the two cannot differ.
    return wwm;
  }

  /**
   *  Set the world write meta flag.
   *
   * @param  value The new worldwritemeta value
   */
  public void setWorldwritemeta(boolean value)
  {
    wwm = value;
  }

  /**
   * Get the world read common flag.
   *
   * @return   The worldreadcommon value
   */
  public boolean isWorldreadcommon()
  {
    return wrc;
  }

  /**
   *  Set the world readcommon status of this pixel object.
   *
   */
  public void setWorldreadcommon(boolean value)
  {
    wrc = value;
  }

  /**
   *  Get the world write common flag.
   *
   * @return   The worldwritecommon value
   */
  public boolean isWorldwritecommon()
  {
    return wwc;
  }

  /**
   *  Set the world write common flag of this pixel object.
   *
   */
  public void setWorldwritecommon(boolean value)
  {
    wwc = value;
  }

  /**
   * Get the world delete flag.
   *
   * @return   The worlddelete value
   */
  public boolean isWorlddelete()
  {
    return wd;
  }

  /**
   * Set delete flag for the whole world.
   *
   * @param flag whole world may destroy this object
   */
  public void setWorlddelete(boolean value)
  {
    wd = value;
  }

  /**
   *  Get the x dimension of the thumbnail image.
   *
   * @return   The thumbx value
   */
  public int getThumbx()
  {
    return thumbx;
  }

  /**
   * Set the x dimension of the thumbnail image.
   */
  public void setThumbx(int value)
  {
    thumbx = value;
  }

  /**
   * Get the y dimension of the thumbnail image.
   */
  public int getThumby()
  {
    return thumby;
  }

  /**
   * Set the y-dimension of the thumbnail image.
   */
  public void setThumby(int value)
  {
    thumby = value;
  }

  /**
   * Returns the internal flag of this object.
   *
   * @return boolean internal flag
   */
  public boolean isInternal()
  {
    return internal;
  }

  /**
   * Sets the internal flag of this object.
   *
   * @param boolean internal  internal parameter
   */
  public void setInternal(boolean internal)
  {
    this.internal = internal;
  }

  /**
   * Returns true if this object is neither a collection, user, group,
   * external user nor license.
   *
   * @return true if this is a data object
   */
  public boolean isDataObject()
  {
    return !(isCollection() || isUser() || isGroup() || isExtUser() ||
      isLicense());
  }

  /**
   * Return <code>true</code> in case this object is an instance of a
   * class derived from <code>PixelObject</code>.
   */
  public boolean isFullObject()
  {
    // Compares the exact class, so any subclass counts as a full object. The Class is looked up
    // once and cached in a static field.
    return this.getClass() !=
      (pixelObjectClass == null
      ? (pixelObjectClass = classForName("nads.pixelbox.PixelObject"))
      : pixelObjectClass);
  }

  /**
   * Return <code>true</code> in case this object is NO derived instance
   * of the class <code>PixelObject</code>.
   */
  public boolean isCommonData()
  {
    // Exact complement of isFullObject.
    return this.getClass() ==
      (pixelObjectClass == null
      ? (pixelObjectClass = classForName("nads.pixelbox.PixelObject"))
      : pixelObjectClass);
  }

  /**
   * Return boolean flag if the pixel object represents a collection.
   *
   * @return boolean indicating if this pixelbox object represents a collection
   */
  public boolean isCollection()
  {
    // getType never returns null, since setType stores "" for null, so these type checks do not
    // throw.
    return this.getType().equals("application/xpbcollection");
  }

  public boolean isSearchCollection()
  {
    // A search collection is a collection that is both internal and mortal.
    return (this.getType().equals("application/xpbcollection") &&
      this.isInternal() && this.isMortal());
  }

  public boolean isUser()
  {
    return getType().equals("application/xpbuser");
  }

  public boolean isExtUser()
  {
    // No MimeType constant exists for this type, so the string is spelled out.
    return getType().equals("application/xpbextuser");
  }

  public boolean isGroup()
  {
    return getType().equals("application/xpbgroup");
  }

  /**
   * Return boolean indicating if this object represents a license.
   */
  public boolean isLicense()
  {
    return getType().equals("application/xpblicense");
  }

  /**
   * Null-safe equality check of two objects.
   */
  protected final boolean safeEquals(Object o1, Object o2)
  {
    if (o1 == null)
    {
      return (o2 == null);
    }
    else
    {
      return o1.equals(o2);
    }
  }

  /**
   * Override equals method from base class. Returns true if the given
   * object is a pixel object and has only equal attribute values.
   *
   */
  public boolean equals(Object other)
  {
    // Only the listed fields take part; customertype, viewtag, lang, dimensions, object
    // references, version data, gao and wao do not.
    if (other == null)
    {
      return false;
    }

    try
    {
      // Anything that is not a PixelObject fails this cast and yields false; the runtime classes
      // themselves are not compared.
      PixelObject po = (PixelObject) other;
      boolean equals =
        (safeEquals(file, po.file) &&
          safeEquals(name, po.name) &&
          safeEquals(importdate, po.importdate) &&
          safeEquals(deathdate, po.deathdate) &&
          safeEquals(filename, po.filename) &&
          safeEquals(user, po.user) &&
          safeEquals(objtype, po.objtype) &&
          safeEquals(digest, po.digest) &&
          safeEquals(doi, po.doi) &&
          safeEquals(filepath, po.filepath) &&
          safeEquals(headline, po.headline) &&
          safeEquals(caption, po.caption) &&
          (filesize == po.filesize) &&
          (mortal == po.mortal) &&
          (zipped == po.zipped) &&
          (id == po.id) &&
          (creator == po.creator) &&
          (cgroup == po.cgroup) &&
          (thumbx == po.thumbx) &&
          (thumby == po.thumby) &&
          (grt == po.grt) &&
          (grl == po.grl) &&
          (grf == po.grf) &&
          (grm == po.grm) &&
          (gwm == po.gwm) &&
          (gd == po.gd) &&
          (grc == po.grc) &&
          (gwc == po.gwc) &&
          (wrt == po.wrt) &&
          (wrl == po.wrl) &&
          (wrf == po.wrf) &&
          (wrm == po.wrm) &&
          (wwm == po.wwm) &&
          (wd == po.wd) &&
          (wrc == po.wrc) &&
          (wwc == po.wwc) && (internal == po.internal));
      return equals;
    }
    catch (ClassCastException e)
    {
      return false;
    }
  }

  /**
   * Override toString() method from base class
   *
   */
  public String toString()
  {
    // Only some flags are listed; the write, delete and common flags are left out.
    return getClass() + " id=" + getId() + " name=" + getName() + " type=" +
      getType() + " importdate=" + getImportdate() + " deathdate=" +
      getDeathdate() + " filename=" + getFilename() + " filepath=" +
      getFilepath() + " filesize=" + getFilesize() + " digest=" + getDigest() +
      " doi=" + getDoi() + " zipped=" + isZipped() + " mortal=" + isMortal() +
      " importuser=" + getImportuser() + " creator=" + getCreator() +
      " cgroup=" + getCgroup() + " viewtag=" +
      getViewtag() + " grt=" + grt + " grl=" + grl + " grf=" + grf + " grm=" +
      grm + " wrt=" + wrt + " wrl=" + wrl + " wrf=" + wrf + " wrm=" + wrm +
      " objmanager=" + objmanager + " headline=" + getHeadline() +
      " caption=" + getCaption();
  }

  /**
   * Returns the super classes string representation.
   */
  protected String objectToString()
  {
    // Object's identity form of class name and hash, bypassing the override above.
    return super.toString();
  }

  /**
   * Relocate object by moving the associated file to the passed directory.
   * The default implementation does nothing and returns <code>false</code>.
   *
   * @param destDir destDir
   * @return true-> Relocate was successfully
   */
  public boolean relocate(File destDir)
  {
    return false;
  }

  /**
   * Only fields present in the info are changed; a null info is ignored.
   */
  public void modify(FileInfo fileInfo)
  {
    if (fileInfo == null)
    {
      return;
    }

    String filename = fileInfo.getFilename();
    String user = fileInfo.getUser();
    String client = fileInfo.getClient();
    long size = fileInfo.getSize();
    java.util.Date date = fileInfo.getDate();

    if (filename != null)
    {
      setFilename(filename);
    }

    // Zero counts as a real size; only negative sizes are skipped.
    if (size >= 0)
    {
      setFilesize(size);
    }

    if (date != null)
    {
      setImportdate(date);
    }

    // User and client join as user@client, e.g. "u@c"; with no user it becomes "@c", with no
    // client just "u"; with neither the import user stays unchanged.
    if ((user != null) || (client != null))
    {
      user =
        (user == null)
        ? ""
        : user;
      client = (client == null)
        ? ""
        : ("@" + client);
      setImportuser(user + client);
    }
  }

  /**
   * Copy object members from another pixelobject instance.
   *
   * @param pixelObject nads.pixelbox.PixelObject
   */
  public void equalize(PixelObject pixelObject)
  {
    if (pixelObject == null)
    {
      return;
    }

    // The context is shared by reference, not copied.
    setContext(pixelObject.getContext());

    try
    {
      // setFile also fills name, path, size and digest, but the explicit copies below overwrite
      // them with the source's values. An unreadable file is logged and the rest is still copied.
      if (pixelObject.getFile() != null)
      {
        setFile(pixelObject.getFile());
      }
    }
    //try
    catch (IllegalFileException e)
    {
      log("equalize, unexpected", e, SLog.LEVEL_ERROR);
    }
    //catch(IllegalFileException e)

    setDigest(pixelObject.getDigest());
    setCreator(pixelObject.getCreator());
    setCgroup(pixelObject.getCgroup());
    setDoi(pixelObject.getDoi());
    setFilepath(pixelObject.getFilepath());
    // Name and filename go through their setters, so copying may raise the keyword update flag.
    setName(pixelObject.getName());
    setFilename(pixelObject.getFilename());
    setFilesize(pixelObject.getFilesize());
    setOid(pixelObject.getOid());
    setImportuser(pixelObject.getImportuser());
    // Goes through the Timestamp setter, so the date is truncated to seconds and a null source
    // date clears it.
    setImportdate(pixelObject.getImportdate());
    // The static type is Timestamp, so a null death date from the source clears this one.
    setDeathdate(pixelObject.getDeathdate());
    setThumbx(pixelObject.getThumbx());
    setThumby(pixelObject.getThumby());
    setZipped(pixelObject.isZipped());
    setMortal(pixelObject.isMortal());
    setGroupreadthumb(pixelObject.isGroupreadthumb());
    setGroupreadlayout(pixelObject.isGroupreadlayout());
    setGroupreadfine(pixelObject.isGroupreadfine());
    setGroupreadmeta(pixelObject.isGroupreadmeta());
    setGroupwritemeta(pixelObject.isGroupwritemeta());
    setGroupreadcommon(pixelObject.isGroupreadcommon());
    setGroupwritecommon(pixelObject.isGroupwritecommon());
    setGroupdelete(pixelObject.isGroupdelete());
    setWorldreadthumb(pixelObject.isWorldreadthumb());
    setWorldreadlayout(pixelObject.isWorldreadlayout());
    setWorldreadfine(pixelObject.isWorldreadfine());
    setWorldreadmeta(pixelObject.isWorldreadmeta());
    setWorldwritemeta(pixelObject.isWorldwritemeta());
    setWorldreadcommon(pixelObject.isWorldreadcommon());
    setWorldwritecommon(pixelObject.isWorldwritecommon());
    setWorlddelete(pixelObject.isWorlddelete());
    setInternal(pixelObject.isInternal());
    setCustomertype(pixelObject.getCustomertype());
    // Type, headline, caption, dimensions, lang, object references, version, state, manager,
    // orderable and gao are not copied.
    setViewtag(pixelObject.getViewtag());
  }

  /**
   * Gets a hashtable with all the meta informations as words
   * of this object.
   *
   * @param toLowerCase convert words to lower case
   * @param toSaveList fields to include, <code>null</code> for all
   * @return Hashtable with the words as keys. Typically overridden in
   * derived classes.
   */
  public Hashtable getWords(boolean toLowerCase, Hashtable toSaveList)
    throws IOException
  {
    Hashtable hash = new Hashtable();

    if ((getImportdate() != null) && contains(toSaveList, "importdate"))
    {
      // The import date is added as one whole key, not split into words.
      hash.put(getImportdate().toString(), new Object());
    }

    if (contains(toSaveList, "type"))
    {
      // Only the keys matter; a null field yields a null table, which addElements skips.
      addElements(getSingleWords(getType(), toLowerCase), hash);
    }

    if (contains(toSaveList, "filepath"))
    {
      addElements(getSingleWords(getFilepath(), toLowerCase), hash);
    }

    if (contains(toSaveList, "name"))
    {
      addElements(getSingleWords(getName(), toLowerCase), hash);
    }

    if (contains(toSaveList, "filename"))
    {
      addElements(getSingleWords(getFilename(), toLowerCase), hash);
    }

    if (contains(toSaveList, "importuser"))
    {
      addElements(getSingleWords(getImportuser(), toLowerCase), hash);
    }

    if (contains(toSaveList, "caption"))
    {
      addElements(getSingleWords(getCaption(), toLowerCase), hash);
    }

    if (contains(toSaveList, "headline"))
    {
      addElements(getSingleWords(getHeadline(), toLowerCase), hash);
    }

    return hash;
  }

  /**
   * Set the view tag which is bound to this object.
   * A <code>null</code> value is stored as empty string.
   */
  public void setViewtag(String newViewTag)
  {
    this.viewtag = (newViewTag != null) ? newViewTag : "";
  }

  /**
   * Gets the viewtag.
   *
   */
  public String getViewtag()
  {
    return viewtag;
  }

  /**
   * Set the language to be used for filling content into this object.
   * ISO code is expected, e.g. "en-GB" or "de".
   *
   */
  public void setLang(String v)
  {
    lang = (v != null)
      ? v
      : "";
  }

  /**
   * Return the language to be used to filling content to this object.
   *
   */
  public String getLang()
  {
    return lang;
  }

  /**
   * Set reference to non-logical version.
   *
   */
  public void setObjref(long v)
  {
    objref = v;
  }

  /**
   * Get reference to non-logical version.
   *
   */
  public long getObjref()
  {
    return objref;
  }

  /**
   * Set object reference.
   *
   */
  public void setObjref(OID v)
  {
    if (v == null)
    {
      throw new IllegalArgumentException("oid == null");
    }

    objref = v.getValue();
  }

  /**
   * Get object reference.
   *
   */
  public OID getObjrefAsOID()
  {
    // Zero means unset and maps to OID.BASE_OID.
    return (objref == 0)
      ? OID.BASE_OID
      : new OID(objref);
  }

  /**
   * Sets objversion; it may be set only once.
   *
   */
  final public void setObjversion(long v)
  {
    // Zero counts as unset, so setObjversion(0) leaves the version open for a later call; any
    // nonzero value locks it.
    if (objversion != 0)
    {
      throw new IllegalStateException("version already set!");
    }

    objversion = v;
  }

  /**
   * Gets objversion.
   */
  final public long getObjversion()
  {
    return objversion;
  }

  /**
   * Sets the state.
   */
  final public void setState(long v)
  {
    state = v;
  }

  /**
   * Gets the state.
   */
  public long getState()
  {
    return state;
  }

  /**
   * Returns <code>true</code> in case the objmanager attribute
   * is set (a value greater than zero).
   */
  public boolean hasObjmanager()
  {
    // setObjmanager clamps values to zero or above, so zero is the only unset value.
    return objmanager > 0;
  }

  /**
   * Gets the manager.
   */
  public long getObjmanager()
  {
    return objmanager;
  }

  /**
   * Gets the objmanager.
   */
  public OID getObjmanagerAsOID()
  {
    return (objmanager == 0)
      ? OID.NULL
      : new OID(objmanager);
  }

  /**
   * Sets the manager.
   */
  public void setObjmanager(long v)
  {
    // Negative ids are stored as 0, e.g. -5 becomes 0.
    objmanager = (v <= 0)
      ? 0
      : v;
  }

  /**
   * Set the manager of this object.
   */
  public void setManager(OID v)
  {
    // A null OID throws NullPointerException.
    setObjmanager(v.getValue());
  }

  // special methods concerning data associated with the pixel object

  /**
   *  Return an array of data file types that can be associated with this
   *  particular type of object.
   *
   */
  public int[] getSupportedRawDataTypes()
  {
    int[] retValue = {};

    return retValue;
  }

  /*
   *  Returns a list of types of raw data files that were created from this object and
   *  are available ( stored in the file system, can be loaded from the system ).
   *
   *  This array always has to been cropped to the array size elements are
   *  stored in.
   *
   */
  public int[] getRawDataTypes()
  {
    // Parses the comma list in dimensions, e.g. "0,2" gives {0, 2}; a non-numeric entry throws
    // NumberFormatException.
    int[] retValue = {};

    if (isTestmode())
    {
      return retValue;
    }

    Vector dims = new Vector();
    String token = null;

    if ((dimensions != null) && !dimensions.equals(""))
    {
      StringTokenizer tokens = new StringTokenizer(dimensions, ",");

      while (tokens.hasMoreTokens())
      {
        token = tokens.nextToken();

        if ((token != null) && !token.equals(""))
        {
          dims.addElement(token);
        }
      }
    }

    retValue = new int[dims.size()];

    for (int i = 0; i < dims.size(); i++)
    {
      retValue[i] = Integer.parseInt((String) dims.elementAt(i));
    }

    return retValue;
  }

  /**
   * Set the array of available dimensions. The decoding of the integer/byte
   * types is done automatically
   *
   * @param types types
   */
  public void setRawDataTypes(int[] types)
  {
    // The inverse of getRawDataTypes: {0, 2} becomes "0,2"; null or an empty array clears the list
    // to "".
    StringBuffer dims = new StringBuffer();

    if (types != null)
    {
      if (types.length > 0)
      {
        for (int i = 0; i < types.length; i++)
        {
          dims.append(String.valueOf(types[i]));

          if (i < (types.length - 1))
          {
            dims.append(",");
          }
          //if( i<types.length )
        }
        //for( int i=0; i<types.length; i++)
      }
      //if (types.length > 0)
    }
    //if( types != null )

    dimensions = dims.toString();

  }

  /*
   *  Return true, in case the rawdata type is in the list of available rawdata types.
   *
   */
  public boolean hasRawData(int dataFileType)
  {
    int[] rawDataTypes = getRawDataTypes();

    if ((rawDataTypes != null) && (rawDataTypes.length > 0))
    {
      for (int i = 0; i < rawDataTypes.length; i++)
      {
        if (dataFileType == rawDataTypes[i])
        {
          return true;
        }

        //if( dataFileType == rawDataTypes[i] )
      }
      //for( int i=0; i<rawDataTypes.length; i++)

      return false;
    }
    //if( (rawDataTypes != null) && (rawDataTypes > 0) )
    else
    {
      return false;
    }
  }

  /**
   *  Returns the requested rawDataFile object.
   *
   */
  public RawData getRawData(int dataFileType)
  {
    // The result is unused; hasRawData parses the list again.
    getRawDataTypes();

    if (!hasRawData(dataFileType))
    {
      return null;
    }

    // The type indexes Dimension.CODES directly, so it must be a valid index there.
    return new RawDataDirFile(dataFileType,
      nads.pixelbox.Dimension.CODES[dataFileType],
      getMimeType(), getOid());
  }

  /**
   *  Sets the requested rawDataFile object.
   *
   * @param dataFileType
   * @param rawData
   */
  public void setRawData(int dataFileType, RawData rawData)
  {
    // Every call ends in an exception; the first branch only gives type 0 its own message.
    if ((dataFileType == rawData.getRawDataType()) &&
        (rawData.getRawDataType() == 0))
    {
      // TODO: not yet supported
      throw new IllegalArgumentException("setting of rawData not supported");
    }

    throw new IllegalArgumentException("type of RawData not supported");
  }

  /******************************************************
   * protected
   ***************************************************** */

  /**
   * Get the words of the given string as a variable sized hash.
   *
   * @param text text to split
   * @param toLowerCase convert the text to lower case first
   * @return Hashtable with all the words of the given string
   *
   */
  protected Hashtable getSingleWords(String text, boolean toLowerCase)
  {
    if (text == null)
    {
      return null;
    }

    if (toLowerCase)
    {
      text = text.toLowerCase();
    }

    Object obj = new Object();

    // Splitting happens on whitespace and these punctuation marks, e.g. "Foo-Bar, baz" lowercased
    // gives foo, bar and baz. Repeated words collapse into one key, and an empty text gives an
    // empty table rather than null.
    String delimiter = " \t\n\r,;-#/\\&!?'`\u00b4\":.()";

    Hashtable hash = new Hashtable();
    StringTokenizer parser = new StringTokenizer(text, delimiter);
    String param;

    try
    {
      while (parser.hasMoreElements())
      {
        param = parser.nextToken();
        hash.put(param, obj);
      }
      //while (parser.hasMoreElements())

      return hash;
    }
    catch (NoSuchElementException e)
    {
      return null;
    }
  //catch (NoSuchElementException e)

  }

  /**
   * Add all elements from given source vector to end of destination vector.
   * Destination vector will do all reallocation stuff automatically.
   * After adding they will be returned.
   *
   * @return   Source vector added to destination vector
   */
  protected Vector addElements(Vector source, Vector destination)
  {
    if (source == null)
    {
      return destination;
    }

    for (int i = 0; i < source.size(); i++)
    {
      destination.addElement(source.elementAt(i));
    }

    return destination;
  }

  /**
   *  Add all keys from given source hashtable to destination hashtable (the values
   * will not be copied only a new empty object instance will be added) .
   *
   * @return   Source keys added to destination hashlist
   *
   */
  protected Hashtable addElements(Hashtable source, Hashtable destination)
  {
    if (source == null)
    {
      return destination;
    }

    // All copied keys share one placeholder value; source values are dropped.
    Object obj = new Object();

    for (Enumeration keys = source.keys(); keys.hasMoreElements(); )
    {
      destination.put(keys.nextElement(), obj);
    }

    return destination;
  }

  /**
   * Check if the given hash contains the given field. Passing a
   * <code>null</code> hash means that all fields are included.
   */
  protected boolean contains(Hashtable hash, String field)
  {
    // A null table means every field is included.
    if (hash == null)
    {
      return true;
    }

    if (hash.containsKey(field))
    {
      return true;
    }

    return false;
  }

  /**
   * Returns given string but all chars other than # $ % &amp;, digits,
   * &#64; and letters converted to "_".
   */
  protected String convertSpecialChar(String text)
  {

    // replace changes every occurrence of c at once and keeps the length, so i stays valid; the
    // '_' written is outside the kept set and is later replaced by itself. Example: "a b.c"
    // becomes "a_b_c". A null text throws NullPointerException.
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);

      if (
        ((c >= 0x23) && (c <= 0x26)) //# $ % &
          ||
          ((c >= 0x30) && (c <= 0x39)) // 0-9
          ||
          ((c >= 0x40) && (c <= 0x5a)) // @ A-Z
          ||
          ((c >= 0x61) && (c <= 0x7a))
        ) // a-z
      {
        continue;
      }

      text = text.replace(c, '_');
    }

    return text;
  }

  /**
   * Log given string and exception message with given level to the active
   * logger(s).
   *
   */
  protected void log(String msg, Exception ex, int level)
  {
    msg = this.getClass().getName() + ": " + msg;
    SLog.log(msg, ex, level);
  }

  /**
   * Log given string with given level to the active logger(s).
   *
   */
  protected void log(String msg, int level)
  {
    msg = this.getClass().getName() + ": " + msg;
    SLog.log(msg, level);
  }

  /**
   * Pass the debug message to the logging system.
   */
  protected void debug(String msg)
  {
    log(msg, SLog.LEVEL_DEBUG);
  }

  /**
   * Check the maximum allowed length of the constrained string
   * and notify if the assured value is truncated. The head of the
   * string is kept.
   */
  protected String assureMaxLength(String value,
                                   PBOConstrainedString constr)
  {
    return assureMaxLength(value, constr, false);
  }

  /**
   * Check the maximum allowed length of the constrained string.
   * After that the assured value will returned. Numbers are
   * handled exactly like other chars.
   *
   * @param value value to truncate
   * @param andRight if <code>true</code>, the tail of the value is kept
   * (else the head is kept)
   * @return assured value
   */
  protected String assureMaxLength(String value,
                                   PBOConstrainedString constr,
                                   boolean andRight)
  {
    // Null yields "", never null. With max 16 and a 20-character value, the head form keeps
    // characters 0 to 15 and the tail form keeps 4 to 19. Truncation is logged at warn level with
    // the object id.
    String val = "";
    String info = "";
    int len = 0;

    if (value != null)
    {
      len = value.length();

      int max = constr.getMaxLength();

      if (len <= max)
      {
        val = value;
      }
      else
      {
        info = " (attribute='" + constr.getName() + "')";

        if (andRight)
        {
          val = value.substring(len - max);
        }
        else
        {
          val = value.substring(0, max);
        }

        // Log only
        log("attribute value truncated: (" + "id=" + getId() +
          "," + "value='" + value + "') " +
          "length=" + len + "," + "max=" + max + info, SLog.LEVEL_WARN);
      }
    }
    //if(value != null)

    return val;
  }

  /**
   * Sets the dimensions.
   *
   * @param dimensions
   */
  public void setDimensions(String dimensions)
  {
    // Null is ignored, unlike setRawDataTypes which clears the list.
    if (dimensions != null)
    {
      this.dimensions = dimensions;
    }
  }

  /**
   * Gets the dimensions.
   *
   */
  public String getDimensions()
  {
    return dimensions;
  }

  /**
   * Update this object with modification data outside from other pixel object.
   * To rename the filename or the importuser additionaly the method
   * {@link #modify(FileInfo)} must be called.<br>
   *
   * @param pov Pixel object including all content which shall be copied
   * to this object.
   */
  public void update(PixelObject pov)
  {
    // Only these three fields are copied; caption and headline may raise the keyword update flag.
    setCaption(pov.getCaption());
    setHeadline(pov.getHeadline());
    setCustomertype(pov.getCustomertype());
  }

  /**
   * Get the caption to be displayed, e.g. in lightbox or on thumbnails.
   *
   * @return String caption, default implementation calls getCaption().
   *
   */
  public String getDisplayCaption()
  {
    String retValue = getCaption();

    return retValue;
  }


  /**
   * Checks whether an object can write IPTC information into its rawdata
   * of the given dimension.
   */
  public boolean canWriteIPTC(int dimension)
  {
    int[] canWriteIPTC = getCanWriteIPTC();

    if ((canWriteIPTC != null) && (canWriteIPTC.length > 0))
    {
      for (int i = 0; i < canWriteIPTC.length; i++)
      {
        if (canWriteIPTC[i] == dimension)
        {
          return true;
        }
      }

      return false;
    }
    else
    {
      return false;
    }
  }

  /**
   * Available dimensions for which a given object is able to write IPTC data.
   */
  public int[] getCanWriteIPTC()
  {
    int[] retValue =
    {
    };

    return retValue;

  }

  /**
   * Returns a boolean value that indicates wether the image is CMYK or not.
   */
  public boolean isCMYK()
  {
    boolean retValue = false;

    return retValue;
  }

  public static synchronized void setValidDigest(boolean validDigest)
  {
    // Process-wide: affects setFile on every object from the next call on.
    PixelObject.validDigest = validDigest;
  }

  public static synchronized void setDefaultCustomertype(int customertype)
  {
    // Only objects built afterwards take the new default.
    PixelObject.defaultCustomertype = customertype;
  }

  /**
   * the "updateKeywords" property has to be set "true" when any relevant fields
   * were changed something (e.g. "headline", "caption", "name" or "filename")
   */
  public void setUpdateKeywords(boolean update)
  {
    this.updateKeywords = update;
  }

  public boolean getUpdateKeywords()
  {
    return this.updateKeywords;
  }

  /**
   * Returns the dimensions that can be shown in a browser.
   */
  public int[] getShowInBrowser()
  {
    int[] retValue =
    {
    };

    return retValue;
  }

  public boolean canShowInBrowser(int dimension)
  {
    int[] showInBrowser = getShowInBrowser();

    if ((showInBrowser != null) && (showInBrowser.length > 0))
    {
      for (int i = 0; i < showInBrowser.length; i++)
      {
        if (showInBrowser[i] == dimension)
        {
          return true;
        }
      }

      return false;
    }
    else
    {
      return false;
    }
  }

  /**
   * Set the orderable property of this pixel object.
   *
   * @param flag orderable flag
   */
  public void setOrderable(boolean value)
  {
    orderable = value;
  }

  /**
   *  Returns the orderable property.
   *
   * @return   The orderable value
   */
  public boolean getOrderable()
  {
    return isOrderable();
  }

  /**
   *  Return the orderable property.
   *
   * @return   The orderable value
   */
  public boolean isOrderable()
  {
    return orderable;
  }

  /**
   * Check if all system attributes were copied to
   * to this pixel object, e.g. filename, filepath, etc.
   */
  public boolean isSystemAttributesSet()
  {
    return systemAttributesSet;
  }

  public void setSystemAttributesSet(boolean v)
  {
    this.systemAttributesSet = v;
  }

  /**
   * Return a flat copy of this object.
   * Just the server context is copied as references.
   * Java primitives and object references of this instance
   * are copied to the returned object and thus doesn´t
   * need a deep copy.
   */
  public PixelObject copy()
  {
    try
    {

      // Shallow copy: the file, timestamps and error key vector are shared with the original.
      PixelObject res = (PixelObject) super.clone();
      res.context = this.context;

      return res;
    }
    catch (CloneNotSupportedException e)
    {
      log("copy", e, SLog.LEVEL_ERROR);
      // The clone failure is rethrown unchecked with only its text kept.
      throw new RuntimeException(e.toString());
    }
  //catch(CloneNotSupportedException e)
  }

  /**
   * Return boolean indicating if this object is in testmode. An objsect may set into
   * tesmode some operations like rawdata may not performed. Thus a test import may work,
   * but rawdata will be not created.
   *
   * @return boolean If true, this object is only switches to testmode.
   */
  public boolean isTestmode()
  {
    return isTestmode;
  }

  /**
   * addErrormessagekey.
   *
   * @param key
   */
  public void addErrormessagekey(String key)
  {
    errormessagekey.add(key);
  }

  /**
   * getErrormessagekey.
   *
   */
  public Vector getErrormessagekey()
  {
    return errormessagekey;
  }

  public boolean isFileValid()
  {
    return isFileValid;
  }

  public void setFileValid(boolean isFileValid)
  {
    this.isFileValid = isFileValid;
  }

  public void setVersiondate(Timestamp arg)
  {
    versiondate = arg;
  }

  public Timestamp getVersiondate()
  {
    return versiondate;
  }

  public void setVersionnumber(int arg)
  {
    versionnumber = arg;
  }

  public int getVersionnumber()
  {
    return versionnumber;
  }

  public void setVersionstart(Timestamp arg)
  {
    versionstart = arg;
  }

  public Timestamp getVersionstart()
  {
    return versionstart;
  }

  public void setWhocreatedit(String arg)
  {
    whocreatedit = arg;
  }

  public String getWhocreatedit()
  {
    return whocreatedit;
  }

  // Loads a class by name, turning a missing class into an error
  static Class classForName(String className)
  {
    try
    {
      // Turns the checked ClassNotFoundException into a NoClassDefFoundError so callers need no
      // handler.
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
}
//public class PixelObject
