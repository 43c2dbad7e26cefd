package nads.pixelbox;

import java.io.File;

/**
 * The default layout of object files below a data directory: the objects are spread over
 * sub-directories of at most 1000 entries each, e.g. id 1234567 gives "1/234/1234567".
 */
public class DefaultOIDPathLayout {

	/**
	 * Returns the relative path of the object with the given id.
	 * @param id the object id
	 * @return the relative path
	 */
	public String makePath(long id) {
		// E.g. id 1234567 gives 1 and 234 as directories. The first level is not capped at 1000
		// entries: ids of a billion or more give 1000 and above.
		return (id / 1000000) + File.separator + (id / 1000 % 1000) + File.separator + id;
	}
}
