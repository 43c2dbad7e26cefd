/*
 * Describes the JavaBeans properties of a PixelObject class, or of a subclass, and keeps a table
 * of typed PBO attributes. A constructor resolves the simple class name under nads.pixelbox with
 * Class.forName. It then builds one PropertyDescriptor for each listed name, and an
 * IndexedPropertyDescriptor for each indexed name, adds "id" last, and stores the array that
 * getPropertyDescriptors hands back. Subclasses pass their own class name, names and attribute
 * table through the protected constructor or the init methods. getBeanDescriptor puts the instance
 * itself on the descriptor, so code holding only the descriptor can reach it.
 */
package nads.pixelbox;

import java.beans.BeanDescriptor;
import java.beans.IndexedPropertyDescriptor;
import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.beans.SimpleBeanInfo;
import java.util.Vector;

import nads.pixelbox.log.Logger;
import nads.pixelbox.pbo.PBOAttribute;
import nads.pixelbox.pbo.PBOBoolean;
import nads.pixelbox.pbo.PBOConstrainedString;
import nads.pixelbox.pbo.PBOInteger;
import nads.pixelbox.pbo.PBOTimestamp;

public class PixelObjectBeanInfo extends SimpleBeanInfo
{
	private static final Logger log = Logger.getLogger(PixelObjectBeanInfo.class);

	// bean-descriptor attributes
	public static final String BD_ATTR_SELECT_MAY_NEED_SPLIT = "selectMayNeedSplit";
	public static final String BD_ATTR_CUSTOM_PK_FIELD = "customPKField";
	public static final String BD_ATTR_IMPORT_REPLACE_WITH_NEW = "importReplaceWithNew";

	// property-descriptor attributes
	public static final String PD_ATTR_XREAD_METHOD = "xreadMethod";
	public static final String PD_ATTR_XWRITE_METHOD = "xwriteMethod";
	/**
	 * Key under which getBeanDescriptor stores this BeanInfo instance among the descriptor's named
	 * values.
	 */
	public static final String BD_BEANINFO = "beanInfo";

	/**
	 * Joined with a simple class name by getClass(String), so "PixelObject" resolves to
	 * nads.pixelbox.PixelObject.
	 */
	private static final String packageName = "nads.pixelbox.";
	private static final String className = "PixelObject";

	/**
	 * Property names for the default constructor. "id" is left out because getProperties adds it
	 * after every list. A name with no matching accessor on the class is logged and dropped, not
	 * thrown.
	 */
	public static final String propNames[] = {
		"importuser",
		"doi",
		"digest",
		"filepath",
		"filename",
		"filesize",
		"zipped",
		"importdate",
		"name",
		"mortal",
		"type",
		"deathdate",
		"creator",
		"cgroup",
		"thumbx",
		"thumby",
		"internal",
		"groupreadcommon",
		"groupwritecommon",
		"userdelete",
		"groupreadthumb",
		"groupreadlayout",
		"groupreadfine",
		"groupreadmeta",
		"groupwritemeta",
		"groupdelete",
		"worldreadcommon",
		"worldwritecommon",
		"worldreadthumb",
		"worldreadlayout",
		"worldreadfine",
		"worldreadmeta",
		"worldwritemeta",
		"worlddelete",
		"headline",
		"caption",
		"customertype",
		"viewtag",
		"dimensions",
		"lang",
		"objref",
		"state",
		"objversion",
		"orderable",
		"objmanager",
		"versiondate",
		"versionnumber",
		"versionstart",
		"whocreatedit", };

	public static final String[] dataPropNames = {
		"headline",
		"caption",
		"lang", };

	public static final PBOConstrainedString PBOA_name = new PBOConstrainedString("name", 50);
	public static final PBOConstrainedString PBOA_headline = new PBOConstrainedString("headline", 256);
	public static final PBOConstrainedString PBOA_caption = new PBOConstrainedString("caption", 2000);
	static final PBOConstrainedString PBOA_importuser = new PBOConstrainedString("importuser", 32);
	public static final PBOConstrainedString PBOA_doi = new PBOConstrainedString("doi", 30);
	public static final PBOConstrainedString PBOA_type = new PBOConstrainedString("type", 30);
	public static final PBOConstrainedString PBOA_filename = new PBOConstrainedString("filename", 30);

	/**
	 * Typed attribute table, returned by getLocalPBOAttributeInfos only for an exact
	 * PixelObjectBeanInfo instance; unlike propNames it starts with "id", so it holds 50 entries
	 * against 49 names.
	 */
	private static final PBOAttribute myLocalPropPBOInfos[] =
		{
			new PBOInteger("id"),
			PBOA_importuser,
			PBOA_doi,
			new PBOConstrainedString("digest", 32),
			new PBOConstrainedString("filepath", 130),
			PBOA_filename,
			new PBOInteger("filesize"),
			new PBOBoolean("zipped"),
			new PBOTimestamp("importdate"),
			PBOA_name,
			new PBOBoolean("mortal"),
			PBOA_type, // mime type
			new PBOTimestamp("deathdate"),
			new PBOInteger("creator"),
			new PBOInteger("cgroup"),
			new PBOInteger("thumbx"),
			new PBOInteger("thumby"),
			new PBOBoolean("internal"),
			new PBOBoolean("groupreadcommon"),
			new PBOBoolean("groupwritecommon"),
			new PBOBoolean("userdelete"),
			new PBOBoolean("groupreadthumb"),
			new PBOBoolean("groupreadlayout"),
			new PBOBoolean("groupreadfine"),
			new PBOBoolean("groupreadmeta"),
			new PBOBoolean("groupwritemeta"),
			new PBOBoolean("groupdelete"),
			new PBOBoolean("worldreadcommon"),
			new PBOBoolean("worldwritecommon"),
			new PBOBoolean("worldreadthumb"),
			new PBOBoolean("worldreadlayout"),
			new PBOBoolean("worldreadfine"),
			new PBOBoolean("worldreadmeta"),
			new PBOBoolean("worldwritemeta"),
			new PBOBoolean("worlddelete"),
			PBOA_headline,
			PBOA_caption,
			new PBOInteger("customertype"),
			new PBOConstrainedString("viewtag", 16),
			new PBOConstrainedString("dimensions", 20),
			new PBOConstrainedString("lang", 3),
			new PBOInteger("objref"),
			new PBOInteger("objversion"),
			new PBOInteger("state"),
			new PBOBoolean("orderable"),
			new PBOInteger("objmanager"),
			new PBOInteger("versionnumber"),
			new PBOConstrainedString("whocreatedit", 20),
			new PBOTimestamp("versiondate"),
			new PBOTimestamp("versionstart"),
		};

	/**
	 * German display labels that match propNames index by index for the first 37 entries, from
	 * importuser ("Benutzer") to customertype; the later names have no label here, so an index
	 * past 36 is out of range.
	 */
	protected static final String[] attributeInfos =
		{
			"Benutzer",
			"Digital Object Identifier",
			"Digest",
			"Dateipfad",
			"Dateiname",
			"Dateigröße",
			"gepackt",
			"Aufnahmedatum",
			"Resourcename",
			"temporär",
			"MIME-Typ",
			"Todesdatum",
			"Eigentümer",
			"Eigentümergruppe",
			"Thumbnailbreite",
			"Thumbnailhöhe",
			"Internes Objekt",
			"groupreadcommon",
			"groupwritecommon",
			"userdelete",
			"groupreadthumb",
			"groupreadlayout",
			"groupreadfine",
			"groupreadmeta",
			"groupwritemeta",
			"groupdelete",
			"worldreadcommon",
			"worldwritecommon",
			"worldreadthumb",
			"worldreadlayout",
			"worldreadfine",
			"worldreadmeta",
			"worldwritemeta",
			"worlddelete",
			"Überschrift",
			"Beschreibung",
			"customertype"
		};

	private PropertyDescriptor[] properties;
	private String realClassName = null;
	/**
	 * Attribute table for subclasses; it stays null unless a constructor or init method is given
	 * one.
	 */
	private PBOAttribute[] localPropPBOInfos = null;

	public PixelObjectBeanInfo()
	{
		super();
		realClassName = className;
		initProperties(className, propNames);
	}

	/**
	 * Public subclass constructor without an attribute table. It clears localPropPBOInfos after
	 * building the descriptors, so getLocalPBOAttributeInfos returns null for such a subclass
	 * until something sets the table.
	 */
	public PixelObjectBeanInfo(String newClass, String[] newNames)
	{
		super();
		realClassName = newClass;
		initProperties(newClass, newNames);
		localPropPBOInfos = null;
	}

	protected PixelObjectBeanInfo(String newClass, String[] newNames, PBOAttribute[] propInfos)
	{
		super();
		realClassName = newClass;
		initProperties(newClass, newNames);
		localPropPBOInfos = propInfos;
	}

	protected void initProperties(String newClass, String[] newNames)
	{
		setPropertyDescriptors(getProperties(newClass, newNames, null));
	}

	/**
	 * Sets the attribute table before building the descriptors, while the four-argument
	 * initMixedProperties sets it afterwards; the shown getProperties and createPropertyDescriptor
	 * do not read it, so here the order does not change the result.
	 */
	protected void initProperties(String newClass, String[] newNames, PBOAttribute[] propInfos)
	{
		localPropPBOInfos = propInfos;
		setPropertyDescriptors(getProperties(newClass, newNames, null));
	}

	protected void initIndexedProperties(String newClass, String[] newNames)
	{
		setPropertyDescriptors(getProperties(newClass, null, newNames));
	}

	protected void initMixedProperties(String newClass, String[] propNames, String[] indexedPropNames)
	{
		setPropertyDescriptors(getProperties(newClass, propNames, indexedPropNames));

	}

	protected void initMixedProperties(
		String newClass,
		String[] propNames,
		String[] indexedPropNames,
		PBOAttribute[] propInfos)
	{
		setPropertyDescriptors(getProperties(newClass, propNames, indexedPropNames));
		localPropPBOInfos = propInfos;
	}

	/**
	 * Collects descriptors in list order: plain names, then indexed names, then id. Null names are
	 * skipped, and names that fail introspection are logged as fatal and left out. Example: names
	 * {"name", null, "bogus"}, where bogus has no accessors, yield [name, id].
	 */
	private PropertyDescriptor[] getProperties(String newClass, String[] newNames, String[] newIndexedNames)
	{

		// The one-argument getClass is the private lookup below; the no-argument getClass() in the
		// log lines is Object's and names the actual BeanInfo subclass.
		Class beanClass = getClass(newClass);
		Vector newProperties = new Vector();
		String name;

		if (newNames != null) {
			for (int i = 0; i < newNames.length; i++) {
				name = newNames[i];
				if (name == null)
					continue;
				if (log.isDebugEnabled())
					log.debug(getClass() + ".getProperties(): adding " + name);
				try {
					// Plain names go through the overridable hook, so a subclass can supply its
					// own descriptors; indexed names below bypass it.
					newProperties.addElement(createPropertyDescriptor(newClass, name, beanClass));
				} catch (IntrospectionException e) {
					log.fatal("PixelObjectBeanInfo.getProperties: ERROR name=" + name + ": ", e);
				}
			}
		}

		if (newIndexedNames != null) {
			for (int i = 0; i < newIndexedNames.length; i++) {
				name = newIndexedNames[i];
				if (name == null)
					continue;
				try {
					newProperties.addElement(new IndexedPropertyDescriptor(name, beanClass));
				} catch (IntrospectionException e) {
					log.fatal("PixelObjectBeanInfo.getProperties: ERROR name=" + name + ": ", e);
				}
			}
		}

		try {
			// Added after both lists, so id is the last descriptor whenever it resolves.
			newProperties.addElement(new PropertyDescriptor("id", beanClass));
		} catch (IntrospectionException e) {
			log.fatal("PixelObjectBeanInfo.getProperties: ERROR name=id: ", e);
		}

		PropertyDescriptor[] ret = new PropertyDescriptor[newProperties.size()];
		newProperties.copyInto(ret);
		if (log.isDebugEnabled())
			log.debug(getClass() + ".getProperties(): finished ");
		return ret;

	}

	/**
	 * Hook for each non-indexed name; the default ignores newClass and introspects beanClass using
	 * the standard get/is/set accessor names.
	 */
	protected PropertyDescriptor createPropertyDescriptor(String newClass, String name, Class beanClass)
		throws IntrospectionException
	{
		if (log.isDebugEnabled())
			log.debug(getClass() + ".createPD(): adding " + name);
		return new PropertyDescriptor(name, beanClass);

	}

	/**
	 * Returns null instead of throwing when the class is missing, so descriptor creation then
	 * receives a null bean class.
	 */
	private Class getClass(String newClass)
	{
		Class beanClass;
		try {
			beanClass = Class.forName(packageName + newClass);
		} catch (ClassNotFoundException e) {
			beanClass = null;
		}
		return beanClass;
	}

	/**
	 * Gets the beanDescriptor associated with this bean.
	 */
	public BeanDescriptor getBeanDescriptor()
	{
		// SimpleBeanInfo returns null here, so each call builds a fresh descriptor for the class
		// named by realClassName and stores this instance under BD_BEANINFO.
		BeanDescriptor bd = super.getBeanDescriptor();
		if (bd == null)
			bd = new BeanDescriptor(getClass(realClassName));
		bd.setValue(BD_BEANINFO, this);
		return bd;
	}

	/**
	* Gets the PropertyDescriptors associated with this bean.
	*/
	public PropertyDescriptor[] getPropertyDescriptors()
	{
		// Returns the stored array itself, not a copy, so changes a caller makes show up in later
		// calls.
		return properties;
	}

	private void setPropertyDescriptors(PropertyDescriptor[] newProperties)
	{
		properties = newProperties;
	}

	public String getPreferedFileExtension(MimeType internalMimeType)
	{
		return null;
	}

	public MimeType getPreferedExternalMimeType(MimeType internalMimeType)
	{
		return null;
	}

	public String getTypeDescription()
	{
		return "Obtenex Object";
	}

	public int[] getSupportedRawDataTypes()
	{
		return (new int[0]);
	}

	public PBOAttribute[] getLocalPBOAttributeInfos()
	{
		// Exact class comparison: a subclass does not inherit myLocalPropPBOInfos and gets its own
		// table, which may be null.
		if (this.getClass() == PixelObjectBeanInfo.class) {
			return myLocalPropPBOInfos;
		} else {
			return localPropPBOInfos;
		}
	}

	public PBOAttribute[] getPBOAttributeInfos()
	{
		throw new RuntimeException("not implemented!");
	}

	/**
	 * Passes the message through to the shared static logger at an explicit level.
	 */
	protected void log(String message, Exception ex, int level)
	{
		log.log(message, ex, level);
	}

	protected void log(String message, int level)
	{
		log.log(message, level);
	}

}
