package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * A value of the internal type 11 (date), held as a java.sql.Date; the getters of BaseData convert it.
 */
public class DateData extends BaseData {

  private static String footprint = "$Revision: #1 $";

  private java.sql.Date value;

  public DateData() {
    sqlType = 11;
  }

  /**
   * Populate this object with the value of another BaseData.
   */
  public void populate(BaseData dd) throws SQLException {
    super.populate(dd);
    if (!isNull) {
      // Another DateData hands over its Date object as is; any other type goes through getDate,
      // with no error factory when this value has no connection.
      if (dd instanceof DateData)
        value = ((DateData) dd).value;
      else
        value = dd.getDate(-1, connection != null ? connection.exceptions : null);
    }
    sqlType = 11;
  }

  public void setObject(int v, Object o) throws SQLException {
    if (o == null) {
      isNull = true;
      value = null;
    }
    else {
      // Any other java.util.Date, a Timestamp included, becomes a java.sql.Date of the same
      // milliseconds; an object that is no Date throws ClassCastException.
      value = (o instanceof java.sql.Date) ? (java.sql.Date) o : new java.sql.Date(((java.util.Date) o).getTime());
      isNull = false;
    }
    sqlType = 11;
  }

  public void setNull(int v) throws SQLException {
    isNull = true;
    value = null;
    sqlType = 11;
  }

  public Object getObject() throws SQLException {
    return isNull ? null : value;
  }
}
