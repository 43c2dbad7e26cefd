package nads.pixelbox;

import java.io.Serializable;

/**
 * An object id of a pixel box.
 */
public final class OID implements Serializable {
  /** the base OID of the root collection (here 0) */
  public final static OID BASE_OID = new OID(0L);
  /** the NULL OID */
  public final static OID NULL     = new OID(0L);
  /**
   * Same as the NULL value, so isBase and isNull always agree and BASE_OID equals NULL.
   */
  private final static long baseValue = 0L;

  /** the value of this oid */
  private long value;

  /**
   * Cached hash where 0 means not yet computed, so OIDs hashing to 0, such as value 0, recompute
   * it on every call. Being transient, it starts at 0 again after deserialization.
   */
  private transient int hashCode = 0;

  /** creates an instance with the value 0; useful to create some base OID */
  public OID(){
    value=0L;
  }
  /** an unparsable value results in 0 */
  public OID(String newValue) {
    try {
      // Null, empty or non-integer text lands in the catch and yields the NULL OID.
      value=Long.parseLong(newValue);
    } catch(Exception e) {
      System.err.println("[ERROR] new OID: illegal value: '"+newValue+"'");
      value=0L;
    }
  }
  /** a value that cannot be read results in 0 */
  public OID(Number newValue) {
    try {
      value=newValue.longValue();
    } catch(Exception e) {
      System.err.println("[ERROR] new OID: illegal value: '"+newValue+"'");
      value=0L;
    }
  }
  public OID(Long newValue) {
    value=newValue.longValue();
  }
  public OID(long newValue) {
    value=newValue;
  }
  public long getValue() {
    return value;
  }
  public Long getValueObject() {
    return new Long(value);
  }
  public String toString() {
    return String.valueOf(value);
  }
  public String getPath() {
    return new DefaultOIDPathLayout().makePath(value);
  }
  public boolean equals(Object other) {
    if(other==null || !(other instanceof OID)) return false;
    try {
      return this.value== ((OID)other).value;
    } catch(ClassCastException e) {
      return false;
    }
  }
  public int hashCode() {
    if(hashCode==0) {
      hashCode=getValueObject().hashCode();
    }
    return hashCode;
  }
  /**
  * compares this with another oid
  * @return 0 if equals, -1 if this OID is smaller and 1 if bigger.
  */
  public int compareTo(OID other) {
    if(this.equals(other)) return 0;
    if(this.value<other.value) return -1;
    return 1;
  }
  public OID next() {
    // At Long.MAX_VALUE the addition wraps to Long.MIN_VALUE.
    return new OID(this.value+1L);
  }
  public boolean isBase() {
    return this.value==baseValue;
  }
  public boolean isNull() {
    return this.value==0L;
  }
}
