package nads.pixelbox.util.prop;

/**
 * A source of configuration properties, e.g. the server configuration.
 */
public interface PropertyProviding {

	/**
	 * Returns the boolean value of a property.
	 * @param key the property key
	 * @param defaultValue the value returned if the property is not set
	 * @return the property value or <code>defaultValue</code>
	 */
	public boolean getBoolean(String key, boolean defaultValue);
}
