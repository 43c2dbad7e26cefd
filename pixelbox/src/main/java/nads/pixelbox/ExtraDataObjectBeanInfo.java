package nads.pixelbox;

import java.beans.SimpleBeanInfo;

import nads.pixelbox.pbo.PBOAttribute;

/**
 * Base class of the BeanInfo of an extra data class (a subclass of {@link ExtraDataObject}
 * configured by {@link BaseDataObjectBeanInfo#PROP_BASEDATAOBJECT_EXTRACLASS}). The BeanInfo
 * must be named like the extra class with the suffix "BeanInfo".
 */
public abstract class ExtraDataObjectBeanInfo extends SimpleBeanInfo {

	/**
	 * Returns the PBO attributes of the extra properties, in the order of {@link #getPropertyNames()}.
	 */
	public abstract PBOAttribute[] getPBOAttributes();

	/**
	 * Returns the names of the extra properties.
	 */
	public abstract String[] getPropertyNames();
}
