package nads.pixelbox;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

import nads.pixelbox.lang.XMethod;
import nads.pixelbox.pbo.PBOAttribute;
import nads.pixelbox.pbo.PBOBoolean;
import nads.pixelbox.pbo.PBOConstrainedString;
import nads.pixelbox.pbo.PBOInteger;

/**
 * This BeanInfo calls classes which have this BaseDataObject as superclass
 * and adds our attributes to these.
 *
 * @see BaseDataObject
 * @see PixelObject
 * @see PixelObjectBeanInfo
 */
public class BaseDataObjectBeanInfo
  extends PixelObjectBeanInfo
{
  // *** static final constants
  public static final String PROP_BASEDATAOBJECT_EXTRACLASS = "PBDB.classes.nads.pixelbox.BaseDataObject.extraclass";        

  private final static boolean debug = false;  

  /** the constants for this class */
  private final static String className = "BaseDataObject";

  /*
   * Name of the local properties of this class
   *
   * In addition to the properties from PixelObjectBeanInfo
   *
   */
  /** <tt>extreftitle</tt> provides the name of the BaseDataObject attribute. */
  public static final String NAME_EXTREFTITLE = "extreftitle";


  /** 
   * The attributes of this class (in additon to superclass attributes) to be managed.
   *
   * @see allPropNames
   */
  private final static String[] propNames = { "extrefurl", "extreftitle", "extrefnewwin" };

  /** Additional information on the mapping to the PBO model.<br>
   *
   * The following info is corresponding to the additionally listed attributes
   * in <tt>propnames</tt>:<br> 
   * <ul>
   * <li>attr 1: EXTREF_URL, (URL) of the text, image, etc. referenced by the current item (250 chars)
   * <li>attr 2: EXTREF_TITLE, (alternate) title for the referenced resource (250 chars)
   * <li>attr 3: EXTREF_NEWWIN (boolean)  if true: open link (extrefurl) in new window
   * </ul>
   *
   * All other attributes are taken from the superclass PixelObjectBeanInfo.
   */
  private final static PBOAttribute[] myLocalPropPBOInfos = {
      // attr. 0
    new PBOInteger("id"),          
      // attr. 1
    new PBOConstrainedString("extrefurl", 250),
      // attr. 2
    new PBOConstrainedString(NAME_EXTREFTITLE, 250), 
      // attr. 3
    new PBOBoolean("extrefnewwin")};  


  /** If existent: provides information on mapping of methods for a class derived from BaseDataObject. */
  private static String extraClassname = null;

  /** If existent: provides information on mapping of methods for a class derived from BaseDataObject. */
  private static Class extraClass = null;

  /** If existent: provides information on mapping of methods for a class derived from BaseDataObject. */
  private static ExtraDataObjectBeanInfo extraClassBeanInfo = null;
  
  /** For checking if we have tried to load extraclass. */
  private static boolean triedLoadingClass = false;

  /** Contains all attributes of this class (BaseDataObject) and the corresponding super classes. */
  private static String[] allPropNames = null;

  /** Contains all corresponding PBO attributes for allPropNames. */
  private static PBOAttribute[] allPropAttributes = null;


  /**
   * Create a property descriptor information object for a class with 
   * given property names, types and mapping information.
   */
  public BaseDataObjectBeanInfo() {
    // No names are passed here; the full list, including any extra class, is set by initProperties
    // below.
    super(BaseDataObjectBeanInfo.className, null);

    // The system property must be checked before init, or an extra class named there would be
    // missing from allPropNames.
    if(triedLoadingClass == false) {
      tryLoadingClass();
    }

    // The names are static and shared: they are built once for all instances.
    if(allPropNames == null) {
      init();         // initializes allPropNames and allPropAttributres
    }

    initProperties(BaseDataObjectBeanInfo.className, allPropNames, allPropAttributes);    
  }


  /**
   * Same as superclass but accepts derived classes.
   */
  protected BaseDataObjectBeanInfo(String newClass,
                                   String[] newNames,
                                   PBOAttribute[] attrs) {
    super(newClass, newNames, attrs);
  } 

  /** Return the property names of this object.
   */
  public static String[] getPropertyNames() {
    String[] res = null;

    // Static, so this must build the names itself when no instance has been constructed yet.
    if(allPropNames == null) {
      init();           // initializes "String[] allPropNames
    }

    // A clone, because allPropNames may be the shared propNames constant itself.
    res = allPropNames.clone();
    return res;
  }


  public int[] getSupportedRawDataTypes() {
    return new int[] { 0 };
  }


  /**
   * Build the property names and attributes and add extra class attributes 
   * if they are set (see system property 
   * "PBDB.classes.nads.pixelbox.BaseDataObject.extraclass").
   */
  private static synchronized void init() {
    // Checked again inside the lock, since callers test allPropNames without synchronization.
    if(allPropNames == null) {            // once!
	if(triedLoadingClass == false) {
	  tryLoadingClass();
	}

	if((extraClass == null)) {    // means there is no extra class
	  allPropNames = propNames;         // we only reference, changing makes not sense
	  allPropAttributes = myLocalPropPBOInfos;
	}                                   // else we need to build the union
	else {                              // all=propnames+(extrapropname_0,...)
	  String[] allNames = null;
          PBOAttribute[] extraAttrs = null;
	  PBOAttribute[] newAttrs = null;
	  String[] extraNames = null;
          Class biClass = null;
          
          // first get the beaninfo for the specified extra class
          try {
            // The BeanInfo is found by convention, as the extra class name plus "BeanInfo". If it
            // is missing, an IllegalArgumentException is thrown.
            biClass = Class.forName(BaseDataObjectBeanInfo.extraClassname + "BeanInfo");
          }
          catch(ClassNotFoundException e) {
            throw new IllegalArgumentException("class " + 
                                               BaseDataObjectBeanInfo.extraClassname   +
                                               ": BeanInfo not found");
          }

	  try {
            // A ClassCastException is thrown if that BeanInfo is not an ExtraDataObjectBeanInfo.
            BaseDataObjectBeanInfo.extraClassBeanInfo = 
              (ExtraDataObjectBeanInfo) biClass.newInstance();
	  }
          catch(IllegalAccessException e) {
            System.err.println("BaseDataObjectBeanInfo: exception2 " + e);

            throw new IllegalArgumentException("Can't instantiate new " +
                                               "object" + e);
	    
          }
          catch(InstantiationException e) {
            System.err.println("BaseDataObjectBeanInfo: exception2 " + e);

            throw new IllegalArgumentException("Can't instantiate new " +
                                               "object" + e);
          }

          extraAttrs = BaseDataObjectBeanInfo.extraClassBeanInfo.getPBOAttributes();
          extraNames = BaseDataObjectBeanInfo.extraClassBeanInfo.getPropertyNames();

          // concatenate both
          newAttrs = new PBOAttribute[myLocalPropPBOInfos.length + extraAttrs.length];

          System.arraycopy(myLocalPropPBOInfos,
                           0,
                           newAttrs,
                           0,
                           myLocalPropPBOInfos.length);

          System.arraycopy(extraAttrs,
                           0,
                           newAttrs,
                           myLocalPropPBOInfos.length,
                           extraAttrs.length);

          allNames = new String[BaseDataObjectBeanInfo.propNames.length + extraNames.length];

	  System.arraycopy(BaseDataObjectBeanInfo.propNames,
			   0,
			   allNames,
			   0,
			   BaseDataObjectBeanInfo.propNames.length);

	  System.arraycopy(extraNames,
			   0,
			   allNames,
			   BaseDataObjectBeanInfo.propNames.length,
			   extraNames.length);

          // The attributes are assigned before the names, because a non-null allPropNames marks
          // initialization as done.
          allPropAttributes = newAttrs;
	  allPropNames = allNames;
	}
    }
  }

  /**
   * This method is overwritten so we can dispatch all attributes we do not
   * know to the <code>extraClass</code>.
   *
   * @param newClass the class name
   * @param name the property name
   * @param beanClass the bean class
   * @exception IntrospectionException if the property name cannot be handled
   */
  protected PropertyDescriptor createPropertyDescriptor(String newClass,
                                                        String name,
                                                        Class beanClass)
    throws IntrospectionException
  {
    PropertyDescriptor pd = null;

    if(triedLoadingClass == false) {
      tryLoadingClass();
    }

    // A reference comparison: it matches the className constant or an equal literal, since
    // literals are interned. A name built at runtime takes the last branch.
    if(newClass == BaseDataObjectBeanInfo.className) {
      if(extraClass != null) {              // check mapping to our own attributes first
        try {
          return super.createPropertyDescriptor(newClass, name, beanClass);
        }
        catch(IntrospectionException e) {   // should be extra attribute
          pd = new PropertyDescriptor(name,
                                      extraClass);

          pd.setValue("xreadMethod", 
		      new XMethod(pd.getReadMethod(), true));
          pd.setValue("xwriteMethod", 
	      new XMethod(pd.getWriteMethod(), true));

          return pd;
	}
      }
      else {                            // create normal props
        return super.createPropertyDescriptor(newClass, name, beanClass); // they themselves should throw exception
      }
    }
    else {
      return super.createPropertyDescriptor(newClass, name, beanClass);
    }
  }

  /** Sets the class from which we map additional methods to our properties. */
  public static synchronized void setExtraclass(String classname) {
    // Can be set only once. The names are also built only once, so an extra class set after init
    // has run does not appear in them.
    if(extraClass != null) {
      throw new IllegalStateException("extra class already set");
    }

    try {
      BaseDataObjectBeanInfo.extraClass = Class.forName(classname);
      BaseDataObjectBeanInfo.extraClassname = classname;
    }
    catch(ClassNotFoundException e) {
      System.err.println("BaseDataObjectBeanInfo.setExtraclass(" + 
                         classname + "): " + e);

      throw new IllegalArgumentException("class " + classname +
                                         ":" + e);
    }

    // Set after a successful load, so the system property is then never consulted.
    if(extraClass != null) {
      triedLoadingClass = true;   // do not try loading from the system property
    }
  }

  /** 
   * Create an extra object. 
   * It returns null if no extra class is configured.
   *
   * This method is called from {@link BaseDataObject}
   * @return the new extra object or null if none exists
   */
  static ExtraDataObject createExtraObject() {
    // Called by the field initializer of every BaseDataObject, so a failure here surfaces as an
    // IllegalArgumentException from object construction.
    ExtraDataObject res = null;


    if(extraClass == null) {    // not set yet: check the system property
      if(triedLoadingClass == true) {
        return null;            // no extra class configured
      }
      else {
        tryLoadingClass();    // set the members
      }
    }

    if(extraClass != null) {
      try {
        // Needs an accessible no-arg constructor; a class that is not an ExtraDataObject gives a
        // ClassCastException.
        res = (ExtraDataObject) extraClass.newInstance();
      }
      catch(IllegalAccessException e) {
        System.err.println("BaseDataObjectBeanInfo: exception" + e);
        throw new IllegalArgumentException("Can't instantiate new " +
                                           "object" + e);
      }
      catch(InstantiationException e) {
        System.err.println("BaseDataObjectBeanInfo: exception" + e);
        throw new IllegalArgumentException("Can't instantiate new " +
                                           "object" + e);
      }
    }
    else {
      res = null;
    }

    return res;
  }

  /**
   * Reads the system property only once. An unknown class name is silently ignored and never
   * retried, unlike setExtraclass, which throws.
   */
  private static void tryLoadingClass() {
    if(triedLoadingClass == false) {
      String s = System.getProperty(BaseDataObjectBeanInfo.PROP_BASEDATAOBJECT_EXTRACLASS);
      
      if(s != null) {
        try {
          BaseDataObjectBeanInfo.extraClass = Class.forName(s);
          BaseDataObjectBeanInfo.extraClassname = s;
        }
        catch(ClassNotFoundException e) {
          /* just leave vars unset */
        }
      }

      triedLoadingClass = true;
    }
  }
}
