package nads.pixelbox.lang;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * A property access method together with the flag that it belongs to the extra
 * data object of a bean rather than to the bean itself.
 */
public class XMethod implements Serializable {

	/**
	 * Method is not Serializable, so it is left out when this object is serialized and is null in
	 * a deserialized copy.
	 */
	private transient Method method;

	private boolean extra;

	/**
	 * @param method the access method
	 * @param extra <code>true</code> if the method is to be called on the extra data object
	 */
	public XMethod(Method method, boolean extra) {
		this.method = method;
		this.extra = extra;
	}
}
