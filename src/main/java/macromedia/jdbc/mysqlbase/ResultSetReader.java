package macromedia.jdbc.mysqlbase;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * A high level wrapper around a result set.   Classes that read values 
 * from a result set should use this object to obtain data.  
 */
public abstract class ResultSetReader
{

	private static String footprint = "$Revision: #1 $";

	ErrorFactory connectionRef;
	int columnCount;

	public int state = 0;
	/**
	 * Unlimited rows are represented by Integer.MAX_VALUE rather than 0.
	 */
	public long maxRows = Integer.MAX_VALUE;
	public long fetchSize = 1; // Defaults to one row

	/**
	 * Retrieve the column count of the result set.
	 *
	 * @return the column count of the result set
	 * @throws SQLException if there is a problem reading the column count
	 */
	public abstract int getColumnCount() throws SQLException;


	/**
	 * Retrieves the column as a boolean.
	 * @param column the column number
	 * @return true if truth, false otherwise
	 */
	public abstract boolean getBoolean(int column) throws SQLException;


	/**
	 * Retrieves the column as a short.
	 * @param column the column number
	 * @return the short result of the column
	 */
	public abstract short getShort(int column) throws SQLException;


	/**
	 * Retrieves the column as a small int.
	 * @param column the column number
	 * @return the small int for the column
	 */
	public abstract short getSmallInt(int column) throws SQLException;


	/**
	 * Retrieves the column as an integer.
	 * @param column the column number
	 * @return the integer value for the column
	 */
	public abstract int getInt(int column) throws SQLException;


	/**
	 * Retrieves the column as an unsigned integer
	 * @param column the column number
	 * @return the integer value for the column
	 */
	public abstract int getUnsignedInt(int column) throws SQLException;


	/**
	 * Retrieves the column as a string.
	 * @param column the number of the column
	 * @return the string for the column
	 */
	public abstract String getString(int column) throws SQLException;


	/**
	 * Retrieves the column as an ASCII string
	 * @param column the column number
	 * @return the string for the column
	 */
	public abstract String getAsciiString(int column) throws SQLException;


	/**
	 * Retrieves the column as a Unicode string
	 * @param column the column number
	 * @return the string for the column
	 */
	public abstract String getUnicodeString(int column) throws SQLException;


	/**
	 * Tests if the last column value was null
	 *
	 * @return true if the last column value was null
	 */
	public abstract boolean wasNull() throws SQLException;


	/**
	 * Retrieves the column as a flag value
	 * @param column the column number
	 * @return the flag value for the column
	 */
	public abstract boolean getFlag(int column) throws SQLException;


	/**
	 * Gets a column boolean value
	 * @param column the column number
	 * @return the boolean value for the column
	 */
	public abstract boolean getBooleanValue(int column) throws SQLException;


	/**
	 * Gets a column byte value
	 * @param column the column number
	 * @return the byte value for the column
	 */
	public abstract byte getByte(int column) throws SQLException;


	/**
	 * Gets a column short value
	 * @param column the column number
	 * @return the short value for the column
	 */
	public abstract short getShortValue(int column) throws SQLException;


	/**
	 * Gets a column int value
	 * @param column the column number
	 * @return the int value for the column
	 */
	public abstract int getIntValue(int column) throws SQLException;


	/**
	 * Gets a column long value
	 * @param column the column number
	 * @return the long value for the column
	 */
	public abstract long getLong(int column) throws SQLException;


	/**
	 * Gets a column double value
	 * @param column the column number
	 * @return the double value for the column
	 */
	public abstract double getDouble(int column) throws SQLException;


	/**
	 * Gets a column float value
	 * @param column the column number
	 * @return the float value for the column
	 */
	public abstract float getFloat(int column) throws SQLException;


	/**
	 * Gets a column Big Decimal value
	 * @param column the column number
	 * @return the BigDecimal value for the column
	 */
	public abstract BigDecimal getBigDecimal(int column) throws SQLException;


	/**
	 * Gets a column date value
	 * @param column the column number
	 * @return the date value for the column
	 */
	public abstract DateTimeValue getDateTime(int column) throws SQLException;


	/**
	 * Gets a column time value
	 * @param column the column number
	 * @return the time value for the column
	 */
	public abstract String getTimeString(int column) throws SQLException;


	/**
	 * Gets a column using a byte array
	 * @param column the column number
	 * @return the byte array for the column
	 */
	public abstract byte[] getBytes(int column) throws SQLException;


	/**
	 * Gets a column of binary or lo data and reads it into the given array.
	 * @param column the column to read of binary data
	 * @param position the start position of the column
	 * @param buffer the destination byte array
	 * @param buffPosition the position in the buffer to copy the values to
	 * @param length the number of bytes to read
	 * @return the number of bytes read
	 */
	public abstract long readBytes(int column, long position, byte[] buffer, int buffPosition, int length) throws SQLException;


	/**
	 * Creates a reader over the given statement.
	 *
	 * @param stmt the statement to read from
	 * @param cRef the connection reference
	 *
	 * @return the new reader
	 */
	public static ResultSetReader createFromStatement(RowSource stmt, ErrorFactory cRef)
	{
		// Statement-backed reads use the internal metadata reader.
		return new InternalResultSetMetaData(stmt,cRef);
	}


	/**
	 * Creates a reader over a java.sql.ResultSet.
	 *
	 * @param rset the result set to read from
	 * @param cRef the connection reference
	 *
	 * @return the new reader
	 */
	public static ResultSetReader createFromResultSet(java.sql.ResultSet rset, ErrorFactory cRef)
	{
		// Wraps an external result set through the JDBC metadata reader.
		return new JdbcResultSetMetaData(rset,cRef);
	}


	/**
	 * Tests whether the reader supports updates.
	 * @return false for this base implementation
	 */
	public boolean isUpdatable()
	{
		return false;
	}


	/**
	 * Sets the maximum number of rows to read.
	 * @param size the new maximum number of rows to be read
	 */
	public void setMaxRows(long size)
	{
		maxRows = size;
	}


	/**
	 * Sets the fetch size to retrieve rows.
	 * @param size the size of the fetch
	 */
	public void setFetchSize(long size)
	{
		// Only applied while the state is still 0
		if (state == 0)
		{
			fetchSize = size;
		}
	}
}
