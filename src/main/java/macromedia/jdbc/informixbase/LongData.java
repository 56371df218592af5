package macromedia.jdbc.informixbase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

/**
 *  BaseData object holding a long value.
 * @version $Revision: #1 $
 */
public class LongData extends BaseData
{
  private static String footprint = "$Revision: #1 $";

  /**
   *  the Long value
   */
  private long value;

  /**
   * Holds a long for one column or parameter; a JDBC null reads as 0, false or null.
   */
  public LongData()
  {
    type = 5;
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
    // The base populate sets the null flag, so the value is copied only for a non-null source.
    super.populate(other);

    if (!isNull)
    {
      if (other instanceof LongData)
      {
        // A LongData source is copied directly, with no conversion or range check.
        value = ((LongData) other).value;
      }
      else
      {
        // A source of another class is converted through its own getLong, which may throw when it
        // is out of range.
        value = other.getLong(super.connection.exceptions);
      }
    }

    // This is reset after super.populate, so the holder keeps type 5 whatever the source's type
    // is.
    type = 5;
  }

  /**
   *  Fill this object with data supplied with a call to setXXX()
   * 
   * @exception  SQLException  if the data can't be unpacked
   */
  protected void loadFromParams() throws SQLException
  {
    // params[0] must be a Long or null; any other object fails with a ClassCastException.
    Long l = (Long) params[0];

    if (l == null)
    {
      // The old value is left in place. Every getter tests isNull first, so a stale value is never
      // returned.
      isNull = true;
    }
    else
    {
      isNull = false;
      value = l.longValue();
    }
  }

  /**
   *  Sets the JDBC long data within this BaseData object.
   * 
   * @param  param        The JDBC long data to put in this BaseData object
   * @exception  SQLException  if the long could not be set
   */
  public void setLong(long param) throws SQLException
  {
    // Clearing params and unpacked keeps a pending unpack from replacing this value.
    value = param;
    type = 5;
    isNull = false;
    paramsPending = false;
    params = null;
  }

  /**
   *  Sets the data within this BaseData object from the long value
   *  which is contained within the specified object.
   * 
   * @param  param        The object which contains a Long to put in this BaseData object
   * @exception  SQLException  if the object could not be set
   */
  public void setObject(int length, Object param) throws SQLException
  {
    if (param == null)
    {
      // As in loadFromParams, a null keeps the previous value, and isNull hides it from the
      // getters.
      isNull = true;
    }
    else
    {
      // Only a Long is accepted; an Integer argument throws a ClassCastException.
      value = ((Long) param).longValue();
      isNull = false;
    }
    type = 5;
    // Clearing the pending parameters here too keeps a later unpack from overwriting the object
    // just set.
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

    return new Long(value);
  }

  /**
   *  Returns a BigDecimal version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace         source of the SQL exceptions
   * @return                The JDBC data as a BigDecimal
   * @exception  SQLException  if the data could not be obtained.
   */
  public BigDecimal getBigDecimal(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return null;

    // The value is split into big-endian two's-complement bytes, the layout BigInteger(byte[])
    // expects, so the BigDecimal is exact; -1 becomes eight 0xFF bytes and reads back as -1.
    byte bytes[] = new byte[8];
    bytes[0] = (byte) (value >>> 56);
    bytes[1] = (byte) (value >>> 48);
    bytes[2] = (byte) (value >>> 40);
    bytes[3] = (byte) (value >>> 32);
    bytes[4] = (byte) (value >>> 24);
    bytes[5] = (byte) (value >>> 16);
    bytes[6] = (byte) (value >>> 8);
    bytes[7] = (byte) value;

    // For example, 256 gives the bytes 00 00 00 00 00 00 01 00, and the result is a BigDecimal of
    // 256 with scale 0.
    return new BigDecimal(new BigInteger(bytes));
  }

  /**
   *  Returns a boolean version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace         source of the SQL exceptions
   * @return                The JDBC data as a boolean
   * @exception  SQLException  if the data could not be obtained.
   */
  public boolean getBoolean(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return false;

    // Any nonzero value counts as true, negatives included; for example, -5 reads as true.
    return value != 0;
  }

  /**
   *  Returns a byte version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace         source of the SQL exceptions
   * @return                The JDBC data as a byte
   * @exception  SQLException  if the data could not be obtained.
   */
  public byte getByte(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // The range is checked before narrowing so out-of-range values raise 6104 instead of wrapping.
    if ((value > Byte.MAX_VALUE || value < Byte.MIN_VALUE))
    {
      // For example, 127 and -128 pass, while 128 or -129 raise 6104.
      throw trace.newSqlException(6104);
    }
    return (byte) value;
  }

  /**
   *  Returns a short version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace         source of the SQL exceptions
   * @return                The JDBC data as a short
   * @exception  SQLException  if the data could not be obtained.
   */
  public short getShort(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // For example, 32767 passes and 32768 raises 6104.
    if ((value > Short.MAX_VALUE || value < Short.MIN_VALUE))
    {
      throw trace.newSqlException(6104);
    }
    return (short) value;
  }

  /**
   *  Returns a int version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace         source of the SQL exceptions
   * @return                The JDBC data as an int
   * @exception  SQLException  if the data could not be obtained.
   */
  public int getInt(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // For example, 2147483648 raises 6104, while -2147483648 passes.
    if ((value > Integer.MAX_VALUE || value < Integer.MIN_VALUE))
    {
      throw trace.newSqlException(6104);
    }
    return (int) value;
  }

  /**
   *  Returns a long version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace         source of the SQL exceptions
   * @return                The JDBC data as a long
   * @exception  SQLException  if the data could not be obtained.
   */
  public long getLong(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // The long is returned as is, so no range check is needed.
    return value;
  }

  /**
   *  Returns a float version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace         source of the SQL exceptions
   * @return                The JDBC data as a float
   * @exception  SQLException  if the data could not be obtained.
   */
  public float getFloat(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // Longs above 2^24 as a float, or above 2^53 as a double, are rounded and lose low digits.
    return value;
  }

  /**
   *  Returns a double version of the JDBC data within this BaseData
   *  object.
   * 
   * @param  trace         source of the SQL exceptions
   * @return                The JDBC data as a double
   * @exception  SQLException  if the data could not be obtained.
   */
  public double getDouble(ErrorBuilder trace) throws SQLException
  {
    if (isNull)
      return 0;

    // For example, 9007199254740993 (2^53 + 1) comes back as 9007199254740992.0.
    return value;
  }

  /**
   *  getString
   * 
   * @param  maxlen  the maximum number of characters to be returned
   * @param  trace         source of the SQL exceptions
   * @return                The corresponding string
   */
  public String getString(int maxlen, ErrorBuilder trace) throws SQLException
  {
    String result = null;
    if (isNull)
      return null;

    // small values come from the precomputed string tables
    if (value >= 0 && value <= 7000)
    {
      // The range test keeps these casts within the table indexes 0 to 7000 and 1 to 1000, so no
      // truncation occurs.
      result = NumberStrings.positive[(int) value];
    }
    else if (value < 0 && value >= -1000)
    {
      // This index is always between 1 and 1000. Zero goes to the positive table, so negative[0]
      // is never read.
      result = NumberStrings.negative[(int) -value];
    }
    else
    {
      // Long.MIN_VALUE always lands here. The range tests keep it out of the negative table, where
      // -value would overflow back to itself.
      result = BaseData.longToString(value);
    }

    // Unlike the int holder, the cut also applies to table strings; -1 means no limit.
    if (maxlen != -1 && result.length() > maxlen)
    {
      // The cut keeps the leading characters, so a cut number reads as a different value. For
      // example, -12345 with maxlen 3 gives "-12", and maxlen 0 gives "".
      result = result.substring(0, maxlen);
    }

    return result;
  }
}
