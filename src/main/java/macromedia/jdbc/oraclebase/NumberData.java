/*
 * Holds an Oracle number as a FixedDecimal under SQL type code 21 and converts it on demand to
 * Java numeric, boolean and string forms. Values arrive through setObject, through readParams from
 * values[0], or through copyFrom, which shares another NumberData's FixedDecimal or asks any other
 * BaseData for getNumber. Every getter except getNumber first honours the isNull flag, returning
 * null, false or zero, and only then reads numberValue.
 */
package macromedia.jdbc.oraclebase;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

import macromedia.oracleutil.FixedDecimal;

public
class NumberData extends BaseData
{
	// do not localize the footprint

	private static String footprint = "$Revision: #1 $";	// $NON-NLS-1$

	/**
	 * Stays untouched when setObject gets null, so isNull, not this field, decides whether there
	 * is a value.
	 */
	private FixedDecimal numberValue;

	public NumberData() {
		super.sqlType = 21;
	}

	public void copyFrom(BaseData dataObj) throws SQLException
	{
		super.copyFrom( dataObj );
		// Runs only when the base copy left the flag non-null, so a null source never reaches
		// getNumber.
		if ( !super.isNull ) {
			if ( dataObj instanceof NumberData )	{
				numberValue = ((NumberData)dataObj).numberValue;
			}
			else {
				numberValue = dataObj.getNumber( super.context.exceptions );
			}
		}
		super.sqlType	= 21;
	}

	protected void readParams() throws SQLException {
		macromedia.oracleutil.FixedDecimal param = (macromedia.oracleutil.FixedDecimal) values[0];

		if (param == null)
			isNull = true;
		else {
			isNull = false;
			numberValue = param;
		}
	}
	
	public void setNull(int inSqlType)
	throws SQLException
	{
		// Only the current type code, normally 21, is accepted; any other code throws SQLState
		// HY000 before anything changes.
		if( super.sqlType != inSqlType )
		{
			throw new SQLException( "It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000" );	 // $NON-NLS-1$
		}

		isNull = true;
		super.sqlType = inSqlType;
		numberValue = null;
		modified = false;
		values = null;
	}
	
	public void clearValue(){
		isNull = true;
		numberValue = null;
		modified = false;
		values = null;
	}

	public void setObject( int intype, Object inobj ) throws SQLException
	{
		//
		// We do NOT check the in type against our type.
		//
		if ( inobj == null ) {
			isNull = true;
		} else {
			// The input type is ignored and the cast requires a FixedDecimal; the stored code is
			// reset to 21 either way.
			numberValue = (FixedDecimal) inobj;
			isNull = false;
		}
		super.sqlType = 21;
		modified = false;
		values = null;
	}


	public Object getObject() throws SQLException
			{
		if ( isNull )
			return null;
		return numberValue;

			}

	public BigDecimal getBigDecimal(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return null;
		try {
			// toBytes is read by BigInteger as a big-endian two's-complement unscaled value, and
			// getScale places the decimal point: unscaled 12345 with scale 2 gives 123.45. Non-SQL
			// failures become error 6024.
			BigInteger basebig = new BigInteger( numberValue.toBytes() );
			return new BigDecimal( basebig, numberValue.getScale() );
		}
		catch (Exception e) {
			if( e instanceof SQLException )
				throw (SQLException)e;
			throw context.createErrorCode( 6024 );
		}
	}

	public boolean getBoolean(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return false;
		// Any non-zero value, including a fraction such as 0.5, reads as true.
		return (numberValue.toDouble() != 0.0);
	}


	public byte getByte(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0;
		// The cast keeps only the low 8 bits of the long, so 300 comes back as 44 with no range
		// error; getShort and getInt narrow the same way.
		return (byte)numberValue.toLong();
	}

	public short getShort(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0;
		return (short)numberValue.toLong();
	}


	public int getInt(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0;
		return (int)numberValue.toLong();
	}

	public long getLong(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0;
		return numberValue.toLong();
	}

	public float getFloat(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0;
		return (float)numberValue.toDouble();
	}

	public double getDouble(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0;
		return numberValue.toDouble();
	}

	public String getString(int maxChars, ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return null;
		return numberValue.toString();
	}
	
	public FixedDecimal getNumber(ErrorFactory context) throws SQLException {
		// Returns the field directly, without the isNull check the other getters make.
		return numberValue;
	}
}
