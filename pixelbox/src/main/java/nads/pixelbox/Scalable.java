package nads.pixelbox;

import java.io.File;

/**
 * Neither method declares a checked exception, so failures come back as false or as a count below
 * the number of targets.
 */
public interface Scalable
{
	/**
	 * Creates a single scale to the target.
	 * 
	 * @param dimension Dimension of the scaled image
	 * @param target where the scaled image is stored
	 * @return true if successful, false if not
	 */
	public boolean scale(Dimension dimension, File target);

	/**
	 * Creates multiple scales to the targets.
	 * 
	 * @param dimensions Dimension of scaled images
	 * @param targets where the scaled images are stored
	 * @return the number of successfull converted images
	 */
	public int scale(Dimension[] dimensions, File[] targets);
}
