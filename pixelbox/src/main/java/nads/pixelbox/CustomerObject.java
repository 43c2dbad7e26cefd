/*
 * Stores a customer object's string field values in a Hashtable, on top of its superclass's
 * hyperlink and extra data. Numbered fields share storage with string names. getWords, toString
 * and update walk field indices below MAX_FIELDS to index, print and copy those values.
 */
package nads.pixelbox;

import java.io.IOException;
import java.util.Hashtable;

public abstract class CustomerObject
    extends BaseDataObject {
  public final static String TYPE = "customer/*";
  public final static int MAX_FIELDS = 0;

  /*
   * field values keyed by name
   */
  private Hashtable values = new Hashtable();

  public CustomerObject() {
    super(TYPE);
  }

  /**
   * Create a customer object with the given type.
   */
  public CustomerObject(String newType) {
    super(newType);
  }

  /**
   * This is for Testing purposes.
   */
  public CustomerObject(String newType, boolean testmode) {
    super(newType, testmode);
  }

  /**
   * An int name becomes its decimal string, so getValue(3) reads the same entry as getValue("3").
   */
  public String getValue(int name) {
    return (String) values.get(String.valueOf(name));
  }

  public String getValue(String name) {
    return (String) values.get(name);
  }

  public void setValue(int name, String value) {
    // Null values are skipped, so an existing entry is kept rather than removed.
    if (value != null) {
      values.put(String.valueOf(name), value);
    }
  }

  public void setValue(String name, String value) {
    if (value != null) {
      values.put(String.valueOf(name), value);
    }
  }

  public boolean equals(Object other) {
    if (other == null) {
      return false;
    }
    else {
      CustomerObject po;

      // If other is not a CustomerObject, the failed cast returns false instead of throwing.
      try {
        po = (CustomerObject) other;
        return super.equals(po);
      }
      catch (ClassCastException e) {
        return false;
      }
    }
  }

  public Hashtable getWords(boolean toLowerCase, Hashtable toSaveList)
      throws IOException {
    Hashtable hash;

    hash = super.getWords(toLowerCase, toSaveList);

    for (int i = 0; i < MAX_FIELDS; ++i) {
      if (contains(toSaveList, "field_" + String.valueOf(i))) {
        addElements(getSingleWords(getValue(i), toLowerCase), hash);
      }
    }

    return hash;
  }

  public String toString() {
    StringBuffer retValue = new StringBuffer();

    retValue.append(super.toString());

    for (int i = 0; i < MAX_FIELDS; ++i) {
      retValue.append(" " + getValue(i));
    }

    return retValue.toString();
  }

  public void update(PixelObject other) {
    super.update(other);

    for (int i = 0; i < MAX_FIELDS; ++i) {
      // A null field in other leaves this value unchanged, because setValue skips nulls.
      setValue(i, ((CustomerObject) other).getValue(i));
    }
  }
}
