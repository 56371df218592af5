package macromedia.jdbc.informixbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 *  BaseData object holding a double value.
 * @version $Revision: #2 $
 */
public class DoubleData extends BaseData
{
  private static String footprint = "$Revision: #2 $";

  /**
   *  the double value
   */
  private double value;

  /**
   *  character buffer used to convert data to a string
   */
  char[] charBuffer = null;

  /**
   * Holds a double for one column or parameter; every getter returns 0, false or null when isNull
   * is set, so callers must check for a JDBC null separately.
   */
  public DoubleData()
  {
    // Code 7 is the type that ExtendedResultSet.getDouble asks a column for. Every setter and
    // populate sets it again.
    super.type = 7;
  }

  /**
   *  Reinitialize this object with the values of the specified object
   * 
   * @param  other        The object with the information to be used for
   *      reinitialization
   * @exception  SQLException  if the object can't be reinitialized
   */
  public void populate(BaseData other) throws SQLException
  {
    // The base populate copies the null flag first, so the value is only read when the source is
    // not null.
    super.populate(other);

    if (!isNull)
    {
      if (other instanceof DoubleData)
      {
        value = ((DoubleData) other).value;
      }
      else
      {
        // A source of another class is converted through its own getDouble, which may throw if it
        // cannot be expressed as a double.
        value = other.getDouble(super.connection.exceptions);
      }
    }
    
    // Reset after the copy, so this object keeps code 7 whatever class the source was.
    super.type = 7;
  }

  /**
   *  Fill this object with data supplied with a call to setXXX()
   * 
   * @exception  SQLException  if the data can't be unpacked
   */
  protected void loadFromParams() throws SQLException
  {
    // params[0] must be a Double or null; any other object fails with a ClassCastException here.
    Double d = (Double) params[0];

    // A null argument only sets the flag. The old value stays in the field, but every getter
    // checks isNull first and never returns it.
    if (d == null)
    {
      isNull = true;
    }
    else
    {
      isNull = false;
      value = d.doubleValue();
    }
  }

  /**
   *  Sets the JDBC double data within this BaseData object.
   * 
   * @param  param        The JDBC double data to put in this BaseData object
   * @exception  SQLException  if the double could not be set
   */
  public void setDouble(double param) throws SQLException
  {
    // Clearing params and unpacked makes the direct value win over any pending setXXX arguments,
    // so a later unpack cannot overwrite it.
    value = param;
    super.type = 7;
    isNull = false;
    paramsPending = false;
    params = null;
  }

  /**
   *  Sets the data within this BaseData object from the double value
   *  which is contained within the specified object.
   * 
   * @param  param        The object which contains a double to put in this BaseData object
   * @exception  SQLException  if the double could not be set
   */
  public void setObject(int length, Object param) throws SQLException
  {
    if (param == null)
    {
      isNull = true;
    }
    else
    {
      // Only a Double is accepted; a Float or Integer argument throws a ClassCastException rather
      // than being widened.
      value = ((Double) param).doubleValue();
      isNull = false;
    }
    // A null argument also clears params and paramsPending, so a later unpack cannot bring back a
    // value that was set before.
    super.type = 7;
    paramsPending = false;
    params = null;
  }

  /**
   *  Set this BaseData object to a NULL database value with the specified type.
   * 
   * @param  param        The type of null database value to set within the data.
   * @exception  SQLException  if the data type is not setable
   */
  public void setNull(int param) throws SQLException
  {
    // setNull only accepts the type this object already holds, so it cannot be used to change the
    // column type.
    if (super.type != param)
    {
      // Since the current type doesn't match the type specified, then the type
      // of the original BaseData object wasn't the type expected.
      throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
    }
    // Only the flag changes here. value keeps its old contents and is hidden by the isNull checks
    // in the getters.
    isNull = true;
    super.type = param;
    paramsPending = false;
    params = null;
  }

  /**
   *  Returns the JDBC object from within this BaseData object.
   * 
   * @return                The JDBC object of some Java type
   * @exception  SQLException  if the object could not be obtained.
   */
  public Object getObject() throws SQLException
  {
    if (isNull)
      return null;

    // A new Double is made on each call, so two calls return equal but distinct objects.
    return new Double(value);
  }

  /**
   *  Returns a BigDecimal version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace     source of the SQL exceptions
   * @return                The JDBC data as a BigDecimal
   * @exception  SQLException  if the data could not be obtained.
   */
  public BigDecimal getBigDecimal(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return null;

    try
    {
      // Going through Double.toString keeps the short decimal form, so 0.1 becomes 0.1 rather than
      // the exact binary expansion; NaN or infinity make the constructor throw, which is reported
      // as error 6024.
      return new BigDecimal(Double.toString(value));
    }
    catch (Exception e)
    {
      if (e instanceof SQLException)
      {
        throw (SQLException) e;
      }
      else
      {
        throw trace.newSqlException(6024);
      }
    }
  }

  /**
   *  Returns a boolean version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace     source of the SQL exceptions
   * @return                The JDBC data as a boolean
   * @exception  SQLException  if the data could not be obtained.
   */
  public boolean getBoolean(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return false;

    // Any nonzero value is true, and NaN is true as well. Both 0.0 and -0.0 are false.
    return (value != 0);
  }

  /**
   *  Returns a byte version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace     source of the SQL exceptions
   * @return                The JDBC data as a byte
   * @exception  SQLException  if the data could not be obtained.
   */
  public byte getByte(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // Range checks run before the cast because a narrowing cast would wrap silently; 200.0 fails
    // here instead of becoming a negative byte, and fractions such as 1.7 are truncated toward
    // zero.
    if ((value > Byte.MAX_VALUE) || (value < Byte.MIN_VALUE))
    {
      throw trace.newSqlException(6104);
    }
    // NaN fails both comparisons, so it gets past the range check and the cast turns it into 0.
    return (byte) value;
  }

  /**
   *  Returns a short version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace     source of the SQL exceptions
   * @return                The JDBC data as a short
   * @exception  SQLException  if the data could not be obtained.
   */
  public short getShort(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // Same rule as getByte. 40000.0 is rejected with 6104, while 12.9 becomes 12 and -12.9 becomes
    // -12.
    if ((value > Short.MAX_VALUE) || (value < Short.MIN_VALUE))
    {
      throw trace.newSqlException(6104);
    }
    return (short) value;
  }

  /**
   *  Returns a int version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace     source of the SQL exceptions
   * @return                The JDBC data as a int
   * @exception  SQLException  if the data could not be obtained.
   */
  public int getInt(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // Integer.MAX_VALUE is exact as a double. 2147483647.0 passes, and 2147483647.5 is rejected.
    if ((value > Integer.MAX_VALUE) || (value < Integer.MIN_VALUE))
    {
      throw trace.newSqlException(6104);
    }
    // As in getByte, NaN reaches the cast and comes back as 0.
    return (int) value;
  }

  /**
   *  Returns a long version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace     source of the SQL exceptions
   * @return                The JDBC data as a long
   * @exception  SQLException  if the data could not be obtained.
   */
  public long getLong(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // The comparison promotes Long.MAX_VALUE to a double, which rounds it up to 2^63, so only
    // values above that are rejected here.
    if (value > Long.MAX_VALUE)
    {
      throw trace.newSqlException(6104);
    }
    // Long.MIN_VALUE is exactly -2^63 as a double, so -2^63 itself passes and converts exactly.
    if (value < Long.MIN_VALUE)
    {
      throw trace.newSqlException(6104);
    }
    
    // 2^63 itself passes the first check, and the cast clamps it to Long.MAX_VALUE. NaN becomes 0.
    return (long) value;
  }

  /**
   *  Returns a float version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace     source of the SQL exceptions
   * @return                The JDBC data as a float
   * @exception  SQLException  if the data could not be obtained.
   */
  public float getFloat(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // Values beyond the float range become infinity and extra digits are rounded; no error is
    // raised.
    return (float) value;
  }

  /**
   *  Returns a double version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace     source of the SQL exceptions
   * @return                The JDBC data as a double
   * @exception  SQLException  if the data could not be obtained.
   */
  public double getDouble(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    return value;
  }

  /**
   *  Returns a String version of the JDBC data, within this BaseData
   *  object.
   * 
   * @param  maxlen    the maximum number of characters to be returned
   * @param  trace     source of the SQL exceptions
   * @return           a String value or null if this is a JDBC null
   * @exception  SQLException  if there is an error in retrieving the value
   */
  public String getString(int maxlen, ErrorBuilder trace) throws SQLException
  {
    String result = null;
    if (isNull)
      return null;

    // The formatting choice lives on the result set, so a value with no result set cannot be
    // turned into a string.
    if (super.connection == null)
      throw trace.newSqlException(6024);

    // The Java form follows Double.toString, so ten billion comes out as "1.0E10". The other
    // branch lets formatDouble write into charBuffer.
    if (super.connection.useJavaDoubleFormat)
    {
      result = String.valueOf(value);
    }
    else
    {
      // The 32-character buffer is created once and reused by every later call on this object.
      if (charBuffer == null)
        charBuffer = new char[32];

      result = formatDouble(value, charBuffer);
    }
    return result;
  }
}
