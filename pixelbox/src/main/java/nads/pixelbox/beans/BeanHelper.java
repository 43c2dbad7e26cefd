package nads.pixelbox.beans;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import nads.pixelbox.BaseDataObject;

/**
 * Reads the properties of a bean by name through introspection of its getters.
 * Properties that a {@link BaseDataObject} does not have itself are read from its
 * extra data object, if there is one.
 */
public class BeanHelper {

    private Object bean;

    /**
     * Constructs a helper for the given bean.
     *
     * @param bean
     *            the bean whose properties are read
     */
    public BeanHelper(Object bean) {
        this.bean = bean;
    }

    /**
     * Returns the value of a property as string.
     *
     * @param name
     *            the property name
     * @return the value as string, or null if the value is null
     * @throws NoSuchFieldException
     *             if the bean has no readable property of that name
     * @throws BeanHelperException
     *             if the getter fails
     */
    public String getPropertyAsString(String name) throws NoSuchFieldException, BeanHelperException {
        Object target = bean;
        Method getter = findGetter(target, name);
        // The extra data is searched only when the bean itself has no readable property of that
        // name, so a getter on the bean wins over one of the same name on the extra data.
        if (getter == null && bean instanceof BaseDataObject && ((BaseDataObject) bean).getExtraData() != null) {
            target = ((BaseDataObject) bean).getExtraData();
            getter = findGetter(target, name);
        }
        if (getter == null) {
            // The message names the bean's class even when the extra data was searched as well.
            throw new NoSuchFieldException(bean.getClass().getName() + "." + name);
        }
        try {
            // The getter is invoked on the object it was found on, which may be the extra data
            // rather than the bean.
            Object value = getter.invoke(target, (Object[]) null);
            return (value == null) ? null : value.toString();
        } catch (Exception e) {
            throw new BeanHelperException("getPropertyAsString(" + name + ")", e);
        }
    }

    private static Method findGetter(Object target, String name) throws BeanHelperException {
        PropertyDescriptor[] pds;
        try {
            // Explicit BeanInfo classes are ignored, so only getters found by reflection count.
            pds = Introspector.getBeanInfo(target.getClass(), Introspector.IGNORE_ALL_BEANINFO).getPropertyDescriptors();
        } catch (IntrospectionException e) {
            throw new BeanHelperException("introspection of " + target.getClass().getName(), e);
        }
        for (int i = 0; i < pds.length; i++) {
            // A property with only a setter has no read method and is treated as absent.
            if (pds[i].getName().equals(name) && pds[i].getReadMethod() != null) {
                return pds[i].getReadMethod();
            }
        }
        return null;
    }
}
