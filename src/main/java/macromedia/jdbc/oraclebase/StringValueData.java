/*
 * Holds a SQL character value as a Java String, under type code 10 unless setObject(int, Object)
 * supplies another, and parses or streams it on read. Numeric, date and time getters trim the text
 * and parse it with standard Java parsers or inherited helpers, mapping any non-SQL failure to
 * error 6024. Streams wrap the text so reads can be tracked and capped at maxChars, and the
 * streamable flag decides whether character readers get that wrapping. getClob turns streamable
 * off around its own reader so the text is buffered whole into a BufferedClob.
 */
package macromedia.jdbc.oraclebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

public
class StringValueData extends BaseData
{
	// do not localize the footprint

	private static String footprint = "$Revision: #2 $";	// $NON-NLS-1$

	private String 			stringValue;

	public StringValueData() {
		super.sqlType = 10;
	}
	
	
	/**
	 * Sets whether toReader wraps its reader in a TrackingReader.
	 * 
	 * @param theValue
	 */
	public void setStreamable (boolean theValue) {
		streamable = theValue;
	}
	/**
	 * Defaults to true; getClob clears it only for the duration of its own getCharacterStream
	 * call.
	 */
	private boolean streamable = true; 

	public void copyFrom(BaseData dataObj) throws SQLException
	{
		super.copyFrom( dataObj );
		if ( !super.isNull ) {
			if ( dataObj instanceof StringValueData )	{
				stringValue = ((StringValueData)dataObj).stringValue;
			}
			else {
				// Sources of other kinds render themselves as text with no length limit (-1).
				stringValue = dataObj.getString( -1, super.context.exceptions );
			}
		}
		super.sqlType	= 10;
	}

	protected void readParams() throws SQLException {
		String param = (String) values[0];

		if (param == null)
			isNull = true;
		else {
			isNull = false;
		}
		// Assigned in both branches, so a null parameter also clears the held string.
		stringValue = param;
	}

	public void setObject( int intype, Object inobj ) throws SQLException
	{
		// Unlike setStringValue, this adopts the caller's type code, which later changes
		// getBoolean's path and which setNull must match.
		super.sqlType = intype;
		modified = false;
		values = null;
		if ( inobj == null ) {
			isNull = true;
			stringValue = null;
		} else {
			isNull = false;
			stringValue = (String)inobj;
		}
	}

	public void setObject( Object inobj ) throws SQLException
	{
		// typeOf picks the type code from the object itself, and the two-argument overload then
		// casts it to String.
		setObject( typeOf( inobj ), inobj );
	}

	public void setNull(int inSqlType)
	throws SQLException
	{
		// Because setObject can change the type code, callers must pass the code currently held or
		// get SQLState HY000.
		if( super.sqlType != inSqlType )
		{
			throw new SQLException( "It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000" );	 // $NON-NLS-1$
		}

		isNull = true;
		super.sqlType = inSqlType;
		stringValue = null;
		modified = false;
		values = null;
	}
	
	public void clearValue(){
		isNull = true;
		stringValue = null;
		modified = false;
		values = null;
	}

	public void setStringValue(String value) throws SQLException {
		super.sqlType = 10;
		modified = false;
		values = null;
		if ( value == null ) {
			isNull = true;
			stringValue = null;
		} else {
			isNull = false;
			stringValue = value;
		}
	}

	public Object getObject() throws SQLException
			{
		if ( isNull )
			return null;
		return stringValue;

			}

	public InputStream toInputStream(int maxChars, BaseConnection connection, ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return null;

		// The wrapper is built with the full string length and is capped only when maxChars is not
		// -1; a stream that already is a LimitedInputStream is reused as is.
		InputStream is = macromedia.oracleutil.CharUtil.stringToInputStream( stringValue );
		int inputLength = stringValue.length();

		if (is != null) {
			if (!(is instanceof LimitedInputStream))
				is = new LimitedInputStream (is, inputLength, connection, context);

			if (maxChars != -1)
				((LimitedInputStream)is).limit = maxChars;
		}
		return is;
	}
	
	/**
	 * Same as toInputStream(); isCacheable is not used.
	 *   
	 * @param maxChars
	 * @param connection
	 * @param context
	 * @param isCacheable
	 * @throws SQLException
	 */
	public InputStream toInputStreamChecked(int maxChars, BaseConnection connection, ErrorFactory context, boolean isCacheable) throws SQLException
	{
		if ( isNull )
			return null;

		InputStream is = macromedia.oracleutil.CharUtil.stringToInputStream( stringValue );
		int inputLength = stringValue.length();

		if (is != null) {
			if (!(is instanceof LimitedInputStream))
				is = new LimitedInputStream (is, inputLength, connection, context);

			if (maxChars != -1)
				((LimitedInputStream)is).limit = maxChars;
		}
		return is;
	}

	public BigDecimal getBigDecimal(ErrorFactory context) throws SQLException
			{
		if ( isNull )
			return null;
		try {
			// Leading and trailing blanks are removed first, so " 12.50 " gives 12.50, while text
			// such as "12a" fails and becomes error 6024.
			return new BigDecimal( stringValue.trim() );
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

		String stemp;
		// For type 10 the raw text is used; for other adopted types getString supplies it, which
		// here yields the same string with no length limit.
		if (super.sqlType == 10 )
			stemp = stringValue.trim();
		else
			stemp = getString(-1, context).trim();

		// Case is ignored after trimming: " T " is true and "0" is false, while "yes" or "2" raise
		// error 6024.
		if (stemp.equalsIgnoreCase("true") ||
                stemp.equalsIgnoreCase("t") ||
                stemp.equalsIgnoreCase("1") )
			return true;
		else if (stemp.equalsIgnoreCase("false") ||
                stemp.equalsIgnoreCase("f") ||
                stemp.equalsIgnoreCase("0") )
			return false;
		else
			throw context.createErrorCode( 6024 );
	}

	public byte getByte(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0;
		try {
			return Byte.parseByte(stringValue.trim());
		}
		catch (Exception e) {
			if( e instanceof SQLException )
				throw (SQLException)e;
			throw context.createErrorCode( 6024 );
		}
	}

	public byte[] toBytes( int maxChars, macromedia.oracleutil.CharsetConverter charconvert, ErrorFactory context  ) throws SQLException {
		if ( isNull )
			return null;
		byte[] retbytes;

		// Here maxChars cuts the converted bytes, not characters, so a 10-byte result with
		// maxChars 4 keeps its first 4 bytes.
		retbytes = stringToBytes( stringValue, charconvert, context );
		if ( maxChars != -1 && retbytes.length > maxChars ) {
			byte[] tempbytes = new byte[maxChars];
			System.arraycopy( retbytes, 0, tempbytes, 0, maxChars );
			retbytes = tempbytes;
		}
		return retbytes;
	}

	public Reader getCharacterStream(int maxChars, BaseConnection connection, ErrorFactory context) throws SQLException
	{
		Reader is = null;

		if ( isNull )
			return null;
		
		is = new java .io.StringReader(stringValue);
		int inputLength = stringValue.length();

		// When streamable is false, the plain StringReader comes back with no TrackingReader and
		// no maxChars limit.
		if ((is != null) && streamable){
			if (!(is instanceof TrackingReader))
				is = new TrackingReader(is, inputLength, connection, context);

			if (maxChars != -1)
				((TrackingReader)is).limit = maxChars;
		}
		return is;
	}

	/**
	 * Same as getCharacterStream(); isCacheable is not used.
	 *   
	 * @param maxChars
	 * @param connection
	 * @param context
	 * @param isCacheable
	 * @throws SQLException
	 */
	public Reader toReaderChecked(int maxChars, BaseConnection connection, ErrorFactory context, boolean isCacheable) throws SQLException
	{
		Reader is = null;

		if ( isNull )
			return null;
		
		is = new java .io.StringReader(stringValue);
		int inputLength = stringValue.length();

		if ((is != null) && streamable){
			if (!(is instanceof TrackingReader))
				is = new TrackingReader(is, inputLength, connection, context);

			if (maxChars != -1)
				((TrackingReader)is).limit = maxChars;
		}
		return is;
	}

	public short getShort(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0;
		try {
			return Short.parseShort(stringValue.trim());
		}
		catch (Exception e) {
			if( e instanceof SQLException )
				throw (SQLException)e;
			throw context.createErrorCode( 6024 );
			
		}
	}

	public int getInt(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0;
		try {
			return Integer.parseInt(stringValue.trim());
		}
		catch (Exception e) {
			if( e instanceof SQLException )
				throw (SQLException)e;
			throw context.createErrorCode( 6024 );
		}
	}

	public long getLong(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0;
		try {
			return parseLong(stringValue.trim());
		}
		catch (Exception e) {
			if( e instanceof SQLException )
				throw (SQLException)e;
			throw context.createErrorCode( 6024 );
		}
	}

	public float getFloat(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0.0F;
		try {
			return Float.valueOf(stringValue.trim()).floatValue();
		}
		catch (Exception e) {
			if( e instanceof SQLException )
				throw (SQLException)e;
			throw context.createErrorCode( 6024 );
		}
	}

	public double getDouble(ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return 0.0;
		try {
				// Unlike the other numeric getters, this one hands the untrimmed text to
				// parseDouble.
				return parseDouble(stringValue);
		}
		catch (Exception e) {
			if( e instanceof SQLException )
				throw (SQLException)e;
			throw context.createErrorCode( 6024 );
		}
	}

	public String getStringValue() throws SQLException
	{
		return stringValue;
	}

	public String getString(int maxChars, ErrorFactory context) throws SQLException
	{
		String ret;

		if ( isNull )
			return null;
		ret = stringValue;
		// maxChars counts characters: "abcdef" with maxChars 3 gives "abc", and -1 keeps the whole
		// string.
		if ( maxChars != -1 && ret.length() > maxChars )
			ret = ret.substring( 0, maxChars );
		return ret;
	}

	public Date getDate( int sqltype, ErrorFactory context) throws SQLException
			{
		if ( isNull )
			return null;
		try {
			// Date.valueOf accepts only the yyyy-[m]m-[d]d layout; any other layout becomes error
			// 6024.
			return Date.valueOf(stringValue.trim());
		}
		catch (Exception e) {
			if( e instanceof SQLException )
				throw (SQLException)e;
			throw context.createErrorCode( 6024 );
		}
			}

	public Time getTime( int sqltype, ErrorFactory context) throws SQLException
			{
		if ( isNull )
			return null;
		try {
			// Time.valueOf accepts only hh:mm:ss; any other layout becomes error 6024.
			return Time.valueOf(stringValue.trim());
		}
		catch (Exception e) {
			if( e instanceof SQLException )
				throw (SQLException)e;
			throw context.createErrorCode( 6024 );
		}
			}

	public SqlDateTime getTimestamp( int targetType, ErrorFactory context) throws SQLException {
		// Any target other than -9999 is parsed untrimmed against the object's own connection
		// context, and its failures are not remapped; only -9999 reaches the trimmed generic parse
		// below.
		if( isNull == false && targetType != -9999 )
			return SqlDateTime.parseWithConnection(stringValue, super.context); 

		if ( isNull )
			return null;

		try {
			return SqlDateTime.parse(stringValue.trim());
		}
		catch (Exception e) {
			if( e instanceof SQLException )
				throw (SQLException)e;
			throw context.createErrorCode( 6024 );
		}
	}


	public Clob getClob(BaseConnection connection, ErrorFactory context) throws SQLException {
		if (isNull)
			return null;

		//make streaming not work inside here since we buffer the clob
		streamable = false;
		// With streamable off, this returns a plain StringReader over the whole text for
		// BufferedClob to read; the flag is restored before the clob is built.
		Reader reader = getCharacterStream(-1, connection, context);
		streamable = true;

		BufferedClob bufClob = new BufferedClob(context, reader);
		return new ClobImpl(bufClob, connection, context);
	}
}
