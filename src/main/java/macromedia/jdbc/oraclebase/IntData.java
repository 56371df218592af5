/*
 * Holds a single int column value with a null flag and converts it to the other JDBC types on
 * request. Values come in through setInt, setObject, populate or the values slot. Every setter
 * clears the cached values slot. getByte and getShort check the range and throw error 6104, while
 * the wider types are plain widenings. getString takes common small numbers from the NumberStrings
 * tables instead of building new strings.
 */
package macromedia.jdbc.oraclebase;

import java.math.BigDecimal;
import java.sql.SQLException;

//
// This class is fully "slotted"
//
		
public class IntData extends BaseData {

  private static String footprint = "$Revision: #1 $";
  
  /**
   * Left unchanged when the value is set to null, so only isNull tells a null apart from a stale
   * number.
   */
  private int value;
		
      public IntData() {
    sqlType = 4;
  }

  /**
   * Populate this object with the value of another BaseData.
   */
  public void populate(BaseData dd) throws SQLException {
    super.populate(dd);
    if (!isNull) {
      if (dd instanceof IntData)
	value = ((IntData) dd).value;
      else
	value = dd.getInt(context.exceptions);
    }
    sqlType = 4;
  }

  /**
   * Fill in all the fields based on the values vector.
   * Assumes the 0th slot contains the Integer type as an object.
   */
  protected void loadFromValues() throws SQLException {
    Integer i = (Integer)values[0];
    if (i == null) {
      isNull = true;
    }
    else {
      isNull = false;
      value = i.intValue();
    }
  }

  //
  // Set methods
  //
  public void setInt(int _i) throws SQLException {
    value = _i;
    sqlType = 4;
    isNull = false;
    valuesValid = false;
    values = null;
  }

  public void setObject(int v, Object o) throws SQLException {
    if (o == null) {
      isNull = true;
    }
    else {
      // The type argument is ignored and the code is always 4. Only an Integer is accepted, and
      // any other object fails the cast.
      value = ((Integer) o).intValue();
      isNull = false; 
    }
    sqlType = 4; 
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
    return ((isNull) ? null : (Object) new Integer(value));
  }

  public BigDecimal getBigDecimal(ErrorFactory ef) throws SQLException {
        
    if (isNull)
      {
        return null;
      }
    try
      {
                    
	// An int fits exactly in a BigDecimal, so the result has scale 0. For example, 42 becomes 42.
	return new BigDecimal(value);
            
      }
    catch(Exception e)
      {
	if(e instanceof SQLException)
	  throw (SQLException)e;

	throw ef.createErrorCode(6024);
      }
  }

  public boolean getBoolean(ErrorFactory ef) throws SQLException {
    return (isNull) ? false : value != 0;
  }

  public byte getByte(ErrorFactory ef) throws SQLException {
    if (isNull)  {
      return 0;
    }

    // Values outside -128..127 throw error 6104. For example, 300 throws while 100 returns 100.
    if ((value > Byte.MAX_VALUE) ||
	(value < Byte.MIN_VALUE))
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

  public int getIntValue() throws SQLException {
     // Unlike getInt, this method does not check isNull, so after a null it returns whatever
     // number was last stored.
     return value;
  }    

  public int getInt(ErrorFactory ef) throws SQLException {
    return (isNull) ? 0 : value;
  }

  public long getLong(ErrorFactory ef) throws SQLException {
    return (isNull) ? 0 : (long) value;
  }

  public float getFloat(ErrorFactory ef) throws SQLException {
    return (isNull) ? 0 : (float) value;
  }

  public double getDouble(ErrorFactory ef) throws SQLException {
    return (isNull) ? 0 : (double) value;
  }

  public String getString(int limit, ErrorFactory ef) throws SQLException {
    if (isNull) {
      return null;
    }

	//For IntData, we can shortcut by using our own strings
	if ((value >= 0) && (value <= 7000)) {
	     // Values from 0 to 7000 and from -1000 to -1 come from the precomputed tables. For
	     // example, -5 uses negative[5]. These table strings are returned without applying the
	     // limit.
	     return NumberStrings.nonNegative[(int)value];
	} else if ((value < 0) && (value >= -1000)) {
             return NumberStrings.negative[(int)(- value)];
	} 
   	else  { 
	   try {
	       // Only numbers outside the table ranges are formatted here, and their text is cut to
	       // limit characters when limit is not -1.
	       String sLongValue = String.valueOf(value);
	       if (limit == -1)
		  return sLongValue;
               else {
	         if (sLongValue.length() > limit)
			  return sLongValue.substring(0,limit);
		 else
		          return sLongValue;
	     }

	} catch(Exception e) {
           if(e instanceof SQLException)
             throw (SQLException)e;
           else
             throw ef.createErrorCode(6024);
        }
  }
  }
}
