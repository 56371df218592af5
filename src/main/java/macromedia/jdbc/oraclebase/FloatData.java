/*
 * Holds a single float column value with a null flag and converts it to the other JDBC types on
 * request. Values come in through setFloat, setObject, populate or the values slot. Every setter
 * clears the cached values slot. The narrowing getters throw error 6104 when the float is outside
 * the target type's range and otherwise cut off the fraction. A null value reads as 0, false or
 * null.
 */
package macromedia.jdbc.oraclebase;

import java.math.BigDecimal;
import java.sql.SQLException;

//
// This class is fully "slotted"
//
public class FloatData extends BaseData {

  private static String footprint = "$Revision: #2 $";
  
  /**
   * Not changed when the value is set to null. The isNull flag hides whatever is left here.
   */
  private float value;
		
      public FloatData() {
    sqlType = 6;
  }

  /**
   * Populate this object with the value of another BaseData.
   */
  public void populate(BaseData dd) throws SQLException {
    super.populate(dd);
    if (!isNull) {
      if (dd instanceof FloatData)
	value = ((FloatData) dd).value;
      else
	value = dd.getFloat(context.exceptions);
    }
    sqlType = 6;
  }

  /**
   * Fill in all the fields based on the values vector.
   * Assumes the 0th slot contains the Float type as an object.
   */
  protected void loadFromValues() throws SQLException {
    Float f = (Float)values[0];
    if (f == null) {
      isNull = true;
    }
    else {
      isNull = false;
      value = f.floatValue();
    }
  }

  //
  // Set methods
  //
  public void setFloat(float _f) throws SQLException {
    value = _f;
    sqlType = 6;
    isNull = false;
    valuesValid = false;
    values = null;
  }

  /**
   * The type argument is ignored, and the code is always set to 6. A non-Float object fails the
   * cast.
   */
  public void setObject(int v, Object o) throws SQLException {
    if (o == null) {
      isNull = true;
    }
    else { 
      value = ((Float) o).floatValue();
      isNull = false; 
    }
    sqlType = 6; 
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
    return ((isNull) ? null : (Object) new Float(value));
  }

  public BigDecimal getBigDecimal(ErrorFactory ef) throws SQLException {
        
    if (isNull)
      {
        return null;
      }
    try
      {
                    
	// Converting through Float.toString keeps the short decimal form. For example, 0.1f becomes
	// BigDecimal 0.1 rather than the long exact binary expansion.
	return new BigDecimal(Float.toString(value));
            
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

    // Values outside -128..127 throw. Values inside are cut toward zero, so 12.9 gives 12 and -3.7
    // gives -3.
    if ((value > Byte.MAX_VALUE) ||
	(value < Byte.MIN_VALUE))
      {
		  throw ef.createErrorCode(6104);
      }
    else  {
      return (byte) value;
    }
  }

  public short getShort(ErrorFactory ef) throws SQLException  {
    if (isNull)  {
      return 0;
    }

    if ((value > Short.MAX_VALUE) ||
	(value < Short.MIN_VALUE)) 
      {
		  throw ef.createErrorCode(6104);
      }
    else {
      return (short) value;
    }
  }

  public int getInt(ErrorFactory ef) throws SQLException {
    if (isNull)  {
      return 0;
    }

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
    if (isNull)  {
      return 0;
    }

    if ((value > Long.MAX_VALUE) ||
	(value < Long.MIN_VALUE))
      {
		   throw ef.createErrorCode(6104);
      }
    else {
      return (long) value;
    }
  }

  public float getFloat(ErrorFactory ef) throws SQLException {
    return (isNull) ? 0 : value;
  }

  public double getDouble(ErrorFactory ef) throws SQLException {
    return (isNull) ? 0 : value;
  }

  public String getString(int limit, ErrorFactory ef) throws SQLException {
    // The limit argument is not applied here. The text is always the full String.valueOf form.
    return (isNull) ? null : String.valueOf(value);
  }
}
