/*
 * Holds a single long column value with a null flag and converts it to the other JDBC types on
 * request. Values come in through setLong, setObject, populate or the values slot. Every setter
 * clears the cached values slot. getByte, getShort and getInt check the range and throw error
 * 6104. getBigDecimal builds its result from the big-endian bytes of the value. getString uses the
 * NumberStrings tables or BaseData.longToString, and then applies the limit.
 */
package macromedia.jdbc.oraclebase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

//
// This class is fully "slotted"
//
public class LongData extends BaseData {

  private static String footprint = "$Revision: #1 $";

  /**
   * Not cleared when the value is set to null. Getters test isNull first.
   */
  private long value;

  public LongData() {
    sqlType = 5;
  }

  /**
   * Populate this object with the value of another BaseData.
   */
  public void populate(BaseData dd) throws SQLException {
    super.populate(dd);
    if (!isNull) {
      if (dd instanceof LongData)
	value = ((LongData) dd).value;
      else
	value = dd.getLong(context.exceptions);
    }
    sqlType = 5;
  }

  /**
   * Fill in all the fields based on the values vector.
   * Assumes the 0th slot contains the Long type as an object.
   */
  protected void loadFromValues() throws SQLException {
    Long i = (Long)values[0];
    if (i == null) {
      isNull = true;
    }
    else {
      isNull = false;
      value = i.longValue();
    }
  }

  //
  // Set methods
  //
  public void setLong(long _i) throws SQLException {
    value = _i;
    sqlType = 5;
    isNull = false;
    valuesValid = false;
    values = null;
  }

  public void setObject(int v, Object o) throws SQLException {
    if (o == null) {
      isNull = true;
    }
    else {
      // The type argument is ignored and the code is always 5. Any non-Long object fails the cast.
      value = ((Long) o).longValue();
      isNull = false; 
    }
    sqlType = 5; 
    valuesValid = false;
    values = null;
  }

  public void setNull(int v) throws SQLException {
    if (sqlType != v) {
      throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");    
    }
    isNull = true;
    sqlType = v;
    valuesValid = false;
    values = null;
  }

  //
  // Get methods
  //
  public Object getObject() throws SQLException {
    return ((isNull) ? null : (Object) new Long(value));
  }

  public BigDecimal getBigDecimal(ErrorFactory ef) throws SQLException {
        
        
    if (isNull)
      {
        return null;
      }
        // Splits the long into eight bytes, high byte first. BigInteger reads them as a signed
        // two's-complement number, so the sign is kept. For example, -1 gives eight bytes of 255
        // and back to -1, while 256 gives bytes 0,0,0,0,0,0,1,0.
        byte[] b = new byte[8];
        b[0] = (byte) (value >>>56);
        b[1] = (byte) (value >>>48);
        b[2] = (byte) (value >>>40);
        b[3] = (byte) (value >>> 32);
        b[4] = (byte)(value >>> 24);
        b[5] = (byte)(value >>> 16);
        b[6] = (byte)(value >>> 8);
        b[7] = (byte)value;
                    
	return new BigDecimal(new BigInteger(b));
  }

  public boolean getBoolean(ErrorFactory ef) throws SQLException {
    return (isNull) ? false : value != 0;
  }

  public byte getByte(ErrorFactory ef) throws SQLException {
    if (isNull)  {
      return 0;
    }

    // Values outside -128..127 throw. For example, 1000 gives error 6104 while 100 gives 100.
    if ((value > Byte.MAX_VALUE) || (value < Byte.MIN_VALUE))
      {
		   throw ef.createErrorCode(6104);
      }
    else  {
      return (byte) value;
    }
  }

  public short getShort(ErrorFactory ef) throws SQLException {
    if (isNull)  {
      return 0;
    }

    if ((value > Short.MAX_VALUE) ||
	(value < Short.MIN_VALUE))
      {
		   throw ef.createErrorCode(6104);
      }
    else  {
      return (short) value;
    }
  }

  public int getInt(ErrorFactory ef) throws SQLException {
    if (isNull)  {
      return 0;
    }

    // Values outside the int range throw. For example, 3000000000 gives error 6104.
    if ((value > Integer.MAX_VALUE) ||
	(value < Integer.MIN_VALUE))
      {
		   throw ef.createErrorCode(6104);
      }
    else  {
      return (int) value;
    }
  }

  public long getLong(ErrorFactory ef) throws SQLException {
    return (isNull) ? 0 : value;
  }

  public float getFloat(ErrorFactory ef) throws SQLException {
    return (isNull) ? 0 : (float) value;
  }

  public double getDouble(ErrorFactory ef) throws SQLException {
    return (isNull) ? 0 : (double) value;
  }

  public String getString(int limit, ErrorFactory ef) throws SQLException {
    String sLongValue=null;
    if (isNull) {
      return null;
    }

    // Values from 0 to 7000 and from -1000 to -1 reuse the NumberStrings tables. Other values are
    // formatted by BaseData.longToString.
    if ((value >= 0) && (value <= 7000)) {
	 sLongValue = NumberStrings.nonNegative[(int)value];
    }
    else if ((value < 0) && (value >= -1000)) {
         sLongValue = NumberStrings.negative[(int)(- value)];
    }
    else  {
        sLongValue = BaseData.longToString(value);
    }

    // Unlike IntData, the limit is applied to every result, table strings included. For example,
    // 7000 with a limit of 2 returns "70".
    if (limit == -1)
      return sLongValue;
    else {
      if (sLongValue.length() > limit)
        return sLongValue.substring(0,limit);
      else
        return sLongValue;
     }

  }
}
