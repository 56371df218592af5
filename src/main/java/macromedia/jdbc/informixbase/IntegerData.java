package macromedia.jdbc.informixbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 *  BaseData object holding an int value.
 * @version $Revision: #1 $
 */
public class IntegerData extends BaseData
{
  private static String footprint = "$Revision: #1 $";

  /**
   *  the Integer value
   */
  private int value;

  /**
   * Holds an int for one column or parameter; a JDBC null reads as 0, false or null.
   */
  public IntegerData()
  {
    // Type 4 is stored again by every setter and by populate; setNull accepts only the type
    // currently held.
    type = 4;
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
    // The null flag comes from the base populate, so the value is converted only for a non-null
    // source.
    super.populate(other);

    if (!isNull)
    {
      if (other instanceof IntegerData)
      {
        // An IntegerData source is copied directly, without conversion through getInt.
        value = ((IntegerData) other).value;
      }
      else
      {
        // A source of another class is converted through its own getInt, which raises 6104 in the
        // other holders when the value is out of range.
        value = other.getInt(super.connection.exceptions);
      }
    }

    // Stored last, so populate always leaves this holder at type 4 whatever the source's class.
    type = 4;
  }

  /**
   *  Fill this object with data supplied with a call to setXXX()
   * 
   * @exception  SQLException  if the data can't be unpacked
   */
  protected void loadFromParams() throws SQLException
  {
    // params[0] must be an Integer or null; any other object fails with a ClassCastException.
    Integer i = (Integer) params[0];

    if (i == null)
    {
      // The old value is kept; the getters read it only when isNull is false.
      isNull = true;
    }
    else
    {
      isNull = false;
      value = i.intValue();
    }
  }

  /**
   *  Sets the JDBC int data within this BaseData object.
   * 
   * @param  param        The JDBC int data to put in this BaseData object
   * @exception  SQLException  if the int could not be set
   */
  public void setInt(int param) throws SQLException
  {
    // Clearing params and unpacked keeps a later unpack from overwriting this direct value.
    value = param;
    type = 4;
    isNull = false;
    paramsPending = false;
    params = null;
  }

  /**
   *  Sets the data within this BaseData object from the int value
   *  which is contained within the specified object.
   * 
   * @param  param        The object which contains a Int to put in this BaseData object
   * @exception  SQLException  if the object could not be set
   */
  public void setObject(int length, Object param) throws SQLException
  {
    if (param == null)
    {
      // A null keeps the old value, which is never read while isNull is set.
      isNull = true;
    }
    else
    {
      // Only an Integer is accepted; a Long or Short argument throws a ClassCastException.
      value = ((Integer) param).intValue();
      isNull = false;
    }
    type = 4;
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
    // setNull accepts only the type this object already holds, otherwise HY000 is raised.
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

    // A new Integer is created on each call, so two calls give equal but separate objects.
    return new Integer(value);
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
      // An int fits exactly in a double, so the resulting BigDecimal is exact and has scale 0.
      return new BigDecimal((double) value);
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
   * @param  trace        source of the SQL exceptions
   * @return                The JDBC data as a boolean
   * @exception  SQLException  if the data could not be obtained.
   */
  public boolean getBoolean(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
    {
      return false;
    }
    // Negative values count as true as well, so -1 gives true.
    return value != 0;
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
    {
      return 0;
    }
    // The range is checked before the cast, so 300 raises 6104 instead of wrapping to 44.
    if (value > Byte.MAX_VALUE || value < Byte.MIN_VALUE)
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
    {
      return 0;
    }
    // 40000 raises 6104 instead of wrapping to -25536.
    if (value > Short.MAX_VALUE || value < Short.MIN_VALUE)
    {
      throw trace.newSqlException(6104);
    }
    return (short) value;
  }

  /**
   *  getInt
   *
   * @param  trace        source of the SQL exceptions
   * @return                The JDBC data as an int
   * @exception  SQLException  if the data could not be obtained.
   */
  public int getInt(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
    {
      return 0;
    }
    // No range test is needed, as the value is already an int.
    return value;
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
    {
      return 0;
    }
    // Widening to long, and to double in getDouble, is exact for every int value.
    return value;
  }

  /**
   *  Returns a float version of the JDBC data within this BaseData
   *  object.
   *
   * @param  trace        source of the SQL exceptions
   * @return                The JDBC data as a float
   * @exception  SQLException  if the data could not be obtained.
   */
  public float getFloat(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
    {
      return 0;
    }
    // Ints above 2^24 lose low digits as a float; 16777217 reads back as 16777216.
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
    {
      return 0;
    }
    return value;
  }

  /**
   *  Returns a String version of the JDBC data, within this BaseData
   *  object.
   *
   * @param  maxlen  the maximum number of characters to be returned
   * @param  trace        source of the SQL exceptions
   * @return                The JDBC data as a String
   * @exception  SQLException  if the data could not be obtained.
   */
  public String getString(int maxlen, ErrorBuilder trace) throws SQLException
  {
    if (isNull)
    {
      return null;
    }
    // small values come from the precomputed string tables
    if (value >= 0 && value <= 7000)
    {
      // The table bounds fix the fast-path range: index 0 through 7000 for positives and 1 through
      // 1000 for negatives. The table strings are returned without applying maxlen.
      return NumberStrings.positive[value];
    }
    if (value < 0 && value >= -1000)
    {
      // Negating is only safe because the range test already keeps the value at -1000 or above.
      return NumberStrings.negative[-value];
    }

    try
    {
      // Only values outside the table ranges reach here; the longest text is "-2147483648", 11
      // characters.
      String stringValue = String.valueOf(value);

      // A maxlen of -1 means no limit; otherwise the text is cut from the left, so -12345 with
      // maxlen 3 gives "-12".
      if (maxlen != -1 && stringValue.length() > maxlen)
      {
        stringValue = stringValue.substring(0, maxlen);
      }

      return stringValue;
    }
    catch (Exception e)
    {
      // A maxlen below -1 makes substring throw StringIndexOutOfBoundsException, which ends up as
      // error 6024 here.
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

}
