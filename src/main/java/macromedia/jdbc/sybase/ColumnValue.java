package macromedia.jdbc.sybase;

import macromedia.jdbc.sybasebase.BaseConnection;
import macromedia.jdbc.sybasebase.BaseColumnValue;
import macromedia.jdbc.sybasebase.MetaRowList;
import macromedia.sybaseutil.DataBuffer;
import macromedia.sybaseutil.UtilException;

/**
 * Column value holder for Sybase result and parameter data; `status` and the connection drive type
 * and charset decisions.
 */
public class ColumnValue extends BaseColumnValue {
  
  private static String footprint = "$Revision: #1 $";
  
  /** The Status */
  public ColumnStatus status = null;
  
  /** The type information */
  private MetaRowList typeInfo;

  /** The buffer */
  public DataBuffer buffer;

  /** The value of the column
   *  <br>
   *  Note:  This is the value in its base form (ie... String, byte[], int
   *  etc)  It will need to be converted to the proper type during 
   *  the get methods based on the users request.
   */
  public Object value;

  /** The length of the data */
   public int length;

  /** This is true if the data represented by 
   *  this class has been truncated
   */
  public boolean truncated = false;

  /** The owning connection. **/
  BaseConnection connection;
  
  /** The constructor */
  public ColumnValue(BaseConnection c) {
    value = null;
    typeInfo = null;
    buffer = null;
    connection = c;
  }

  public boolean isLob() {
    // Without a status the inherited check answers, so this is usable before the column status has
    // been set.
    return (status != null) ? status.isLob() : super.isLob();
  }

  public boolean isStringType() {
    // The status must be set before calling, since a null status throws NullPointerException here.
    // Any type code other than these three returns false.
    if (status.dataType == 35 || 
        status.dataType == 34 || 
        status.dataType == -82) 
      return true;
    else 
      return false;
  }
  
  /**
   * Gets the buffer for this column or creates a new one
   * if one doesn't exist.
   * 
   * @param bufferSize Suggested buffer length.  If using a new buffer,
   * this will be the size of the new buffer.
   * @return The newly created buffer
   * @exception UtilException
   */
  public DataBuffer getBuffer(int bufferSize) throws UtilException {
    // The size only matters when the buffer is first created. An existing buffer is returned
    // whatever its size, so a larger request later does not grow it.
    if (buffer == null)
      buffer = new DataBuffer(bufferSize);
    return buffer;
  }

  /**
   * Return the type information rows of the connection (DatabaseMetaData.getTypeInfo).
   *
   * @return The Typeinfo
   */
  public MetaRowList getTypeInfo() throws java.sql.SQLException {
    // Fetched from the connection's server info once and then kept for this object. A null result
    // is not kept, so the next call asks again.
    if (typeInfo == null) {
      typeInfo = connection.serverInfo.getTypeInfo(null);
    }
    return typeInfo;
  }

  /**
   * Sets the value for this column.
   *
   * @param value The value
   * @param length length of the data
   */
  public void setValue(Object value, int length) {
    this.value = value;
    this.length = length;
  }

  /**
   * A value holder of the internal type the value is handed out as (for a LOB column that is
   * not the column's own type: a clob, blob or stream); the caller sets the value.
   */
  public macromedia.jdbc.sybasebase.BaseData toParamValue(int type) throws java.sql.SQLException {
    return macromedia.jdbc.sybasebase.BaseData.createEmpty(type, connection);
  }

  public String getCharsetName() {
    // Type -82 always decodes as UTF-16LE. Every other type uses the connection's Java charset
    // name, which is null when the server charset has no mapping.
    if (status.dataType == -82)
      return "UTF-16LE";
    else if (status.dataType == -82 && (status.underlyingType == 34 ||
                                        status.underlyingType == 35))
      return "UTF-16LE";

    // The connection's implConnection must be a SybaseImplConnection, or this cast throws
    // ClassCastException.
    SybaseImplConnection sc = (SybaseImplConnection)connection.implConnection;
    return sc.getJavaCharset();
  }
}
