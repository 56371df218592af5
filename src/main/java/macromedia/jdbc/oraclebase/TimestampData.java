package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * A value of the internal type 13 (timestamp), held as a java.sql.Timestamp; the getters of BaseData convert it.
 */
public class TimestampData extends BaseData {

  private static String footprint = "$Revision: #1 $";

  private java.sql.Timestamp value;

  public TimestampData() {
    sqlType = 13;
  }

  /**
   * Populate this object with the value of another BaseData.
   */
  public void populate(BaseData dd) throws SQLException {
    super.populate(dd);
    if (!isNull) {
      if (dd instanceof TimestampData)
        value = ((TimestampData) dd).value;
      else
        value = dd.getTimestamp(-1, connection != null ? connection.exceptions : null).toTimestamp();
    }
    // The type is set back to 13 whatever super.populate left in it.
    sqlType = 13;
  }

  public void setObject(int v, Object o) throws SQLException {
    if (o == null) {
      isNull = true;
      value = null;
    }
    else {
      // Accepts a Timestamp, a SqlDateTime or any java.util.Date; any other object fails with
      // ClassCastException.
      value = (o instanceof java.sql.Timestamp) ? (java.sql.Timestamp) o : (o instanceof SqlDateTime) ? ((SqlDateTime) o).toTimestamp() : new java.sql.Timestamp(((java.util.Date) o).getTime());
      isNull = false;
    }
    sqlType = 13;
  }

  public void setNull(int v) throws SQLException {
    isNull = true;
    value = null;
    sqlType = 13;
  }

  public Object getObject() throws SQLException {
    return isNull ? null : value;
  }
}
