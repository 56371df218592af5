package macromedia.jdbc.informixbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 *  BaseData object holding a float value.
 * @version $Revision: #2 $
 */
public class FloatData extends BaseData
{
  private static String footprint = "$Revision: #2 $";

  /**
   *  the float value
   */
  private float value;

  /**
   * Holds a float for one column or parameter; as in the other holders, a JDBC null reads as 0,
   * false or null.
   */
  public FloatData()
  {
    // Every setter and populate store type 6 again, and setNull accepts only the type currently
    // held.
    type = 6;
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
    // The base populate sets the null flag, so the value is copied only when the source is not
    // null.
    super.populate(other);

    if (!isNull)
    {
      // A FloatData source is copied directly, with no conversion through getFloat.
      if (other instanceof FloatData)
      {
        value = ((FloatData) other).value;
      }
      else
      {
        // A source of another class is converted through its own getFloat, which may round or
        // throw.
        value = other.getFloat(super.connection.exceptions);
      }
    }

    // The type is stored last, so after populate this holder reports type 6 whatever the source's
    // class.
    type = 6;
  }

  /**
   *  Fill this object with data supplied with a call to setXXX()
   * 
   * @exception  SQLException  if the data can't be unpacked
   */
  protected void loadFromParams() throws SQLException
  {
    // params[0] must be a Float or null; any other object fails with a ClassCastException.
    Float d = (Float) params[0];

    if (d == null)
    {
      // The previous value is left in place; every getter tests isNull before reading it.
      isNull = true;
    }
    else
    {
      isNull = false;
      value = d.floatValue();
    }
  }

  /**
   *  Sets the JDBC float data within this BaseData object.
   * 
   * @param  param        The JDBC float data to put in this BaseData object
   * @exception  SQLException  if the float could not be set
   */
  public void setFloat(float param) throws SQLException
  {
    // Clearing params and unpacked makes this value override anything still waiting to be
    // unpacked.
    value = param;
    type = 6;
    isNull = false;
    paramsPending = false;
    params = null;
  }

  /**
   *  Sets the data within this BaseData object from the float value
   *  which is contained within the specified object.
   * 
   * @param  param        The object which contains a float to put in this BaseData object
   * @exception  SQLException  if the float could not be set
   */
  public void setObject(int length, Object param) throws SQLException
  {
    if (param == null)
    {
      // As in loadFromParams, a null keeps the old value, which no getter reads while isNull is
      // set.
      isNull = true;
    }
    else
    {
      // Only a Float is accepted; a Double argument throws a ClassCastException.
      value = ((Float) param).floatValue();
      isNull = false;
    }
    type = 6;
    paramsPending = false;
    params = null;
  }

  /**
   *  Set this BaseData object to a NULL database value with the specified
   *  type.
   * 
   * @param  param        The type of null database value to set within the data.
   * @exception  SQLException  if the data type is not setable
   */
  public void setNull(int param) throws SQLException
  {
    // The requested null type must equal the current type, otherwise HY000 is raised.
    if (type != param)
    {
      // Since the current type doesn't match the type specified, then the type
      // of the original BaseData object wasn't the type expected.
      throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
    }
    isNull = true;
    type = param;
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

    // A new Float is created on each call, so two calls give equal but separate objects.
    return new Float(value);
  }

  /**
   *  Returns a BigDecimal version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace        source of the SQL exceptions
   * @return                The JDBC data as a BigDecimal
   * @exception  SQLException  if the data could not be obtained.
   */
  public BigDecimal getBigDecimal(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return null;

    try
    {
      // Float.toString keeps the short decimal form, so 0.1f gives 0.1 rather than
      // 0.100000001490116...; NaN or infinity end up as error 6024.
      return new BigDecimal(Float.toString(value));
    }
    catch (Exception e)
    {
      if (e instanceof SQLException)
      {
        throw (SQLException) e;
      }
      else
      {
        // Only exceptions other than SQLException are mapped to 6024; an SQLException passes
        // through with its own code.
        throw trace.newSqlException(6024);
      }
    }
  }

  /**
   *  Returns a boolean version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace        source of the SQL exceptions
   * @return                The JDBC data as a boolean
   * @exception  SQLException  if the data could not be obtained.
   */
  public boolean getBoolean(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return false;

    // Any non-zero value is true, so 0.5f gives true, while -0.0f equals 0 and gives false.
    return (value != 0);
  }

  /**
   *  Returns a byte version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace        source of the SQL exceptions
   * @return                The JDBC data as a byte
   * @exception  SQLException  if the data could not be obtained.
   */
  public byte getByte(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // The range is checked before the cast so that out-of-range values raise 6104 instead of
    // wrapping; fractions are truncated toward zero.
    if ((value > Byte.MAX_VALUE) || (value < Byte.MIN_VALUE))
    {
      throw trace.newSqlException(6104);
    }
    return (byte) value;
  }

  /**
   *  Returns a short version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace        source of the SQL exceptions
   * @return                The JDBC data as a short
   * @exception  SQLException  if the data could not be obtained.
   */
  public short getShort(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // Fractions are truncated after the range test, so 32767.9f gives 32767 and 40000f raises
    // 6104.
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
   * @param  trace        source of the SQL exceptions
   * @return                The JDBC data as a int
   * @exception  SQLException  if the data could not be obtained.
   */
  public int getInt(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // Integer.MAX_VALUE is promoted to float, becoming 2^31, so 2^31 itself passes and the cast
    // clamps it to 2147483647.
    if ((value > Integer.MAX_VALUE) || (value < Integer.MIN_VALUE))
    {
      throw trace.newSqlException(6104);
    }
    return (int) value;
  }

  /**
   *  Returns a long version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace        source of the SQL exceptions
   * @return                The JDBC data as a long
   * @exception  SQLException  if the data could not be obtained.
   */
  public long getLong(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // Long.MAX_VALUE is promoted to float for this comparison, becoming 2^63, so only larger
    // values are rejected.
    if (value > Long.MAX_VALUE)
    {
      throw trace.newSqlException(6104);
    }
    if (value < Long.MIN_VALUE)
    {
      throw trace.newSqlException(6104);
    }

    // The cast truncates toward zero, so -2.7f gives -2.
    return (long) value;
  }

  /**
   *  getFloat
   * 
   * @param  trace          source of the SQL exceptions
   * @return                a float value or 0.0 if this is a JDBC null
   * @exception  SQLException  if there is an error in retrieving the value
   */
  public float getFloat(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // The stored float is returned as it is, with no rounding.
    return value;
  }

  /**
   *  Returns a double version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace        source of the SQL exceptions
   * @return                The JDBC data as a double
   * @exception  SQLException  if the data could not be obtained.
   */
  public double getDouble(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // Widening a float to a double exposes its binary error, so 0.1f reads back as about
    // 0.10000000149.
    return value;
  }

  /**
   *  Returns a String version of the JDBC data, within this BaseData
   *  object.
   * 
   * @param  maxlen  the maximum number of characters to be returned
   * @param  trace        source of the SQL exceptions
   * @return              a String value or null if this is a JDBC null
   * @exception  SQLException  if there is an error in retrieving the value
   */
  public String getString(int maxlen, ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return null;

    // Unlike the integer holders, maxlen is not applied here, so the full text is always returned.
    return String.valueOf(value);
  }
}
