package nads.pixelbox;

import java.io.File;
import java.io.Serializable;
import java.util.Properties;

import nads.pixelbox.util.prop.PropertyProviding;

/**
 * The configuration of the PixelBox server, backed by a set of properties.
 * Per-type properties are kept under the key <code>PBDB.types.&lt;mime type&gt;.&lt;key&gt;</code>.
 */
public class Configuration implements PropertyProviding, Serializable {

	private static final String TYPE_PREFIX = "PBDB.types.";

	private final Properties properties;

	/**
	 * Creates a configuration over the given properties.
	 * @param properties the configuration properties
	 */
	public Configuration(Properties properties) {
		this.properties = properties;
	}

	/**
	 * Returns a property.
	 * @param key the property key
	 * @return the property value
	 * @throws ResourceNotFoundException if the property is not set
	 */
	public String getProperty(String key) throws ResourceNotFoundException {
		// A key that is present with an empty value returns the empty string here; only an absent
		// key throws.
		String value = properties.getProperty(key);
		if (value == null) {
			throw new ResourceNotFoundException("property not set: " + key);
		}
		return value;
	}

	/**
	 * Returns a property or the default value if it is not set.
	 */
	public String getProperty(String key, String defaultValue) {
		return properties.getProperty(key, defaultValue);
	}

	/**
	 * Returns a property or the default value if it is not set.
	 */
	public String getString(String key, String defaultValue) {
		return getProperty(key, defaultValue);
	}

	/**
	 * Returns a boolean property ("true", case ignored) or the default value if it is not set.
	 */
	public boolean getBoolean(String key, boolean defaultValue) {
		String value = properties.getProperty(key);
		// The value is trimmed first, so " TRUE " reads as true; any other text that is set, such
		// as "yes" or "1", reads as false, not as the default.
		return (value == null) ? defaultValue : Boolean.valueOf(value.trim()).booleanValue();
	}

	/**
	 * Returns a directory property, always ending with a file separator.
	 * @throws ResourceNotFoundException if the property is not set
	 */
	public String getDirProperty(String key) throws ResourceNotFoundException {
		String dir = getProperty(key);
		// The platform separator is added only when missing: "/data/pb" becomes "/data/pb/" on
		// Unix, and "/data/pb/" stays as it is.
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	/**
	 * Returns a property of a MIME type.
	 * @param mimeType the MIME type, e.g. "image/jpeg"
	 * @param key the key below the type, e.g. "scaleprog"
	 * @throws ResourceNotFoundException if the property is not set
	 */
	public String getTypeProperty(String mimeType, String key) throws ResourceNotFoundException {
		// For "image/jpeg" and "scaleprog" this looks up "PBDB.types.image/jpeg.scaleprog".
		return getProperty(TYPE_PREFIX + mimeType + "." + key);
	}
}
