package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * A value of the internal type 7 (double), held as a Double; the getters of BaseData convert it.
 */
public class DoubleData extends BaseData {

  private static String footprint = "$Revision: #1 $";

  private Double value;

  public DoubleData() {
    sqlType = 7;
  }

  /**
   * Populate this object with the value of another BaseData.
   */
  public void populate(BaseData dd) throws SQLException {
    super.populate(dd);
    if (!isNull) {
      // Another DoubleData hands over its Double as is; any other type is converted by getDouble,
      // with no error factory when detached.
      if (dd instanceof DoubleData)
        value = ((DoubleData) dd).value;
      else
        value = Double.valueOf(dd.getDouble(connection != null ? connection.exceptions : null));
    }
    sqlType = 7;
  }

  public void setObject(int v, Object o) throws SQLException {
    if (o == null) {
      isNull = true;
      value = null;
    }
    else {
      // Any other Number goes through doubleValue, so a long beyond 2^53 or a long BigDecimal can
      // lose digits; a non-Number throws ClassCastException.
      value = (o instanceof Double) ? (Double) o : Double.valueOf(((Number) o).doubleValue());
      isNull = false;
    }
    sqlType = 7;
  }

  public void setNull(int v) throws SQLException {
    isNull = true;
    value = null;
    sqlType = 7;
  }

  public Object getObject() throws SQLException {
    return isNull ? null : value;
  }
}
