/*
 * Holds a SQL value with type code 3 as a Java short and converts it to other Java types on read.
 * setObject, setShortValue, readParams and copyFrom load the value, and the setters also reset the
 * modified flag and pending values. Every getter except getShortValue returns null, false or zero
 * while isNull is set. Narrowing to byte is range-checked, and getString serves most small values
 * from precomputed string tables.
 */
package macromedia.jdbc.oraclebase;

import java.math.BigDecimal;
import java.sql.SQLException;

public
class ShortData extends BaseData
{
	// do not localize the footprint

	private static String footprint = "$Revision: #1 $";	// $NON-NLS-1$

	/**
	 * Keeps its last value after setObject(null) or setNull; isNull decides whether it counts.
	 */
	private short 						shortValue;

	public
	ShortData()
	{
		super.sqlType = 3;
	}

	public void copyFrom(BaseData dataObj) throws SQLException
	{
		super.copyFrom( dataObj );
		if ( !super.isNull ) {
			if ( dataObj instanceof ShortData )	{
				shortValue = ((ShortData)dataObj).shortValue;
			}
			else {
				// Sources of other kinds convert themselves through their own getShort.
				shortValue = dataObj.getShort( super.context.exceptions );
			}
		}
		super.sqlType	= 3;
	}

	protected void readParams() throws SQLException {
		Short param = (Short) values[0];

		if (param == null)
			isNull = true;
		else {
			isNull = false;
			shortValue = param.shortValue();
		}
	}
	
	public void setShortValue(short value) throws SQLException {
		shortValue = value;
		super.sqlType = 3;
		isNull = false;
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
			// The cast requires a Short whatever intype says, and the type code is forced back to
			// 3.
			shortValue = ((Short)inobj).shortValue();
			isNull = false;
		}

		super.sqlType = 3;
		modified = false;
		values = null;
	}

	public void setNull(int inSqlType)
	throws SQLException
	{
		// Only the current type code is accepted; otherwise SQLState HY000 is thrown with nothing
		// changed.
		if( super.sqlType != inSqlType )
		{
			throw new SQLException( "It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000" );	 // $NON-NLS-1$
		}

		isNull = true;
		super.sqlType = inSqlType;
		modified = false;
		values = null;
	}

	public Object getObject() throws SQLException
	{
		if ( isNull )
			return null;
		return new Short( shortValue );

	}

	public BigDecimal getBigDecimal(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return null;
		try {
			// Going through double is exact because every short fits in a double's mantissa, so
			// 1234 gives BigDecimal 1234.
			return new BigDecimal((double)shortValue);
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
		return (shortValue != 0);
	}

	public byte getByte(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0;
		// Only -128 to 127 fits a byte; 200, for example, raises error 6104 instead of wrapping.
		if ( shortValue <= 127 && shortValue >= -128 )
			return (byte)shortValue;
		else
			throw context.createErrorCode( 6104 );
	}

	public short getShort(ErrorFactory context) throws SQLException {
		if ( isNull )
			return 0;
		return shortValue;
	}

	/**
	 * Returns the raw field as an int even when isNull is set.
	 */
	public int getShortValue() throws SQLException
	{
		return shortValue;
	}

	public int getInt(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0;
		return (int)shortValue;
	}

	public long getLong(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0;
		return (long)shortValue;
	}

	public float getFloat(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0;
		return shortValue;
	}

	public double getDouble(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0;
		return shortValue;
	}

	public String getString(int maxChars, ErrorFactory context) throws SQLException
	{
		String retstr;

		if ( isNull )
			return null;
		// Values 0 to 7000 index the nonNegative table directly, and -1 to -1000 index the
		// negative table by magnitude, so -5 reads negative[5]. These table strings are returned
		// without the maxChars cut.
		if ( shortValue >= 0 && shortValue <= 7000 ) {
			return NumberStrings.nonNegative[(int)shortValue];
		}
		else if ( shortValue < 0 && shortValue >= -1000 ) {
			return NumberStrings.negative[(int)-shortValue];
		}
		else {
			try {
				// Values outside the tables, such as 8000 or -2000, are formatted here and cut to
				// maxChars, so 8000 with maxChars 2 gives "80"; -1 means no limit.
				retstr = String.valueOf( shortValue );
				if( maxChars != -1 && retstr.length() > maxChars )
					return retstr.substring( 0, maxChars );
				return retstr;
			}
			catch (Exception e) {
				if( e instanceof SQLException )
					throw (SQLException)e;
				throw context.createErrorCode( 6024 );
			}
		}
	}


}
