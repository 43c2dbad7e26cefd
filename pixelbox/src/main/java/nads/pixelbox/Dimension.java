package nads.pixelbox;

import java.io.Serializable;

/**
 * This class describes a fixed image dimension.<br>
 * <br>
 * TODO: A dimension should be not only fixed but also optional with min/max.
 *
 * See javax.swing.JComponent for setMinimumSize and minimumSizeIsSet.
 */
public final class Dimension
    implements Serializable {
  /** FINE */
  public static final int FINE = 0;

  /** Neither size nor accuracy matter, just performance:
      Additional image data (e.g. a preview image pattern) must be static
      such that the imager can use a fast cached value. */
  public static final int LAYOUT = 1;
  /** User shall get at least a miniature of the object. The image itself
      is not very important. */
  public static final int THUMBNAIL = 2;

  /** JPEG dimension */
  public static final int JPEG = 3;

  /**
   * Indexed by the scale constants, e.g. CODES[THUMBNAIL] is "THUMBNAIL"; keep in step with them.
   */
  public static final String[] CODES = new String[] {
      "FINE", "LAYOUT", "THUMBNAIL", "JPEG"};

  /** The type of this dimension (see public constants). */
  private int scale;
  /** The 'x' or 'horizontal' size in pixels.
      Defaults to 0 = invalid = use original. */
  private int xsize;
  /** The 'y' or 'vertical' size in pixels.
      Defaults to 0 = invalid = use original. */
  private int ysize;

  /**
   * Create an 'invalid' dimension, i.e. there will be no images fitting
   * such a dimension-object.
   *
   * @precondition 0 <= scale <= JPEG
   */
  public Dimension(int scale) {
    // Both sizes 0 means the original size is used.
    setScale(scale);
    setXsize(0);
    setYsize(0);
  }

  /**
   * Create an image dimension with all directions set to the same
   * value. <code>size</code> may be 0 to set every direction to the
   * images original size.
   *
   * @precondition 0 <= scale <= JPEG
   */
  public Dimension(int scale, int size) {
    setScale(scale);
    // Square dimension, e.g. Dimension(LAYOUT, 100) gives 100x100.
    setXsize(size);
    setYsize(size);
  }

  /**
   * Create an IMage dimension with all attributes set to the given
   * values. <code>x</code> and <code>y</code> may be 0 to set every
   * direction to the images original size. If only <code>x</code> is
   * zero, <code>y</code> must have a non-zero value and vice versa.
   *
   * @precondition 0 <= scale <= JPEG &&
   *               (x == 0 && y == 0 || x > 0 && y > 0)
   */
  public Dimension(int scale, int x, int y) {
    setScale(scale);
    setXsize(x);
    setYsize(y);
  }

  /**
   * Set the scale of the dimension to <code>newScale</code>.
   *
   * @precondition 0 <= newScale <= JPEG
   */
  public void setScale(int newScale) {
    // The range precondition is not checked here; any int is stored.
    scale = newScale;
  }

  /** Return the dimensions scale. */
  public int getScale() {
    return scale;
  }

  /** Set the 'x' size of the dimension to *size*. */
  public void setXsize(int size) {
    xsize = size;
  }

  /** Return the 'x' or 'horizontal' size. */
  public int getXsize() {
    return xsize;
  }

  public boolean isNop() {
    // Only a FINE scale with both sizes 0 leaves the image unchanged; any other scale or a
    // non-zero size counts as work.
    return scale == FINE && xsize == 0 && ysize == 0;
  }

    /** Set the 'y' size of the dimension to *size*. */
  public void setYsize(int size) {
    ysize = size;
  }

  /** Return the 'y' or 'vertical' size. */
  public int getYsize() {
    return ysize;
  }

  public String toString() {
    // Scale prints as its number, e.g. Dimension(THUMBNAIL, 64, 48) gives "2: 64x48".
    return "" + scale + ": " + xsize + 'x' + ysize;
  }
}
