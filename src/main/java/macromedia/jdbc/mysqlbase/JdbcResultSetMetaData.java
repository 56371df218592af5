/*
 * Adapts a plain JDBC ResultSet to the ResultSetReader interface: type information comes from its
 * ResultSetMetaData and values from the result set itself. Reader column indexes are zero-based,
 * and each call adds 1 before reaching JDBC, so reader column 0 is JDBC column 1. wasNull moves
 * the cursor, and the value getters read whichever row it last advanced to.
 */
package macromedia.jdbc.mysqlbase;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import macromedia.jdbcspymysql.SpyResultSet;
import macromedia.jdbcx.mysqlbase.ResultSetWrapper;

// ----------------------------------------------------------------------------
// JdbcResultSetMetaData
// ----------------------------------------------------------------------------

class JdbcResultSetMetaData extends ResultSetReader
{
	ResultSet resultSet;
	ResultSetMetaData metaData;

	/**
	 * If getMetaData throws, the exception is dropped and metaData stays null. The metadata
	 * getters then fail with a NullPointerException.
	 */
	JdbcResultSetMetaData(ResultSet resultSet, ErrorFactory connectionRef){
		this.resultSet = resultSet;
		super.connectionRef = connectionRef;
		super.columnCount = 2;
		try
		{
			metaData = resultSet.getMetaData();
		}
		catch(SQLException ex)
		{
		}
	}

	@Override
    public int getColumnCount() throws SQLException
	{
		return metaData.getColumnCount();
	}

	@Override
    public int getUnsignedInt(int columnIndex) throws SQLException
	{
		return metaData.getColumnType(columnIndex + 1);
	}

	@Override
    public String getString(int columnIndex) throws SQLException
	{
		return metaData.getColumnTypeName(columnIndex +1);
	}

	@Override
    public String getAsciiString(int columnIndex) throws SQLException
	{
		return metaData.getColumnName(columnIndex +1);
	}

	// Unwraps known wrappers to read the column encoding; defaults to UTF-8.
	@Override
    public String getUnicodeString(int columnIndex) throws SQLException
	{
		// Peels off one SpyResultSet layer, then one ResultSetWrapper layer, in that order. Only
		// an ArrayResultSet reached that way reports its column's server type name. For example,
		// an ArrayResultSet inside a ResultSetWrapper inside a SpyResultSet is found, but one
		// under two nested SpyResultSets is not.
		ResultSet rs = resultSet;
		if(rs instanceof SpyResultSet)
		{
			rs = ((SpyResultSet)rs).resultSet;
		}
		if(rs instanceof ResultSetWrapper)
		{
			rs = ((ResultSetWrapper)rs).resultSet;
		}
		if(rs instanceof ArrayResultSet)
		{
			ArrayResultSet ars = (ArrayResultSet)rs;
			return ars.columnInfo.getColumn(columnIndex + 1).getServerTypeName();
		}
		else
		{
			return "UTF-8";
		}
	}

	@Override
    public boolean getBoolean(int columnIndex) throws SQLException
	{
		// Only columnNullable counts as nullable. A column reported as columnNullableUnknown
		// yields false, because its flag shares no bit with columnNullable.
		return (metaData.isNullable(columnIndex + 1) & ResultSetMetaData.columnNullable) != 0;
	}

	@Override
    public int getInt(int columnIndex) throws SQLException
	{
		return metaData.getPrecision(columnIndex + 1);
	}

	@Override
    public short getShort(int columnIndex) throws SQLException
	{
		// Precision is narrowed to short, so values above 32767 wrap.
		return (short)metaData.getPrecision(columnIndex + 1);
	}

	@Override
    public short getSmallInt(int columnIndex) throws SQLException
	{
		return (short)metaData.getScale(columnIndex + 1);
	}

	@Override
    public boolean wasNull() throws SQLException
	{
		// Follows the same cursor rules as the internal reader. The difference is that running out
		// of rows while skipping the first fetchSize-1 rows returns false at once.
		if (state == 0 && fetchSize > 1)
		{
			// Skip enough records to satisfy the requested fetch size.
			for (int skip = 1; skip < fetchSize; skip++)
			{
				if(!resultSet.next())
				{
					return false;
				}
			}
		}
		// If we're updatable or if we've gone beyond max rows, return false;
		// otherwise advance to the next row and return whether one was read.
		if(!isUpdatable() && state < maxRows)
		{
			if (resultSet.next())
			{
				state++;
				return true;
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}

	@Override
    public boolean getFlag(int columnIndex) throws SQLException
	{
		// Nullness is decided by fetching the whole value with getObject and comparing it to null,
		// not by calling ResultSet.wasNull.
		return resultSet.getObject(columnIndex + 1) == null;
	}

	@Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		return resultSet.getBigDecimal(columnIndex + 1);
	}

	@Override
    public boolean getBooleanValue(int columnIndex) throws SQLException
	{
		return resultSet.getBoolean(columnIndex + 1);
	}

	@Override
    public byte getByte(int columnIndex) throws SQLException
	{
		return resultSet.getByte(columnIndex + 1);
	}

	@Override
    public short getShortValue(int columnIndex) throws SQLException
	{
		return resultSet.getShort(columnIndex + 1);
	}

	@Override
    public int getIntValue(int columnIndex) throws SQLException
	{
		return resultSet.getInt(columnIndex + 1);
	}

	@Override
    public long getLong(int columnIndex) throws SQLException
	{
		return resultSet.getLong(columnIndex + 1);
	}

	@Override
    public String getTimeString(int columnIndex) throws SQLException
	{
		return resultSet.getString(columnIndex + 1);
	}

	@Override
    public double getDouble(int columnIndex) throws SQLException
	{
		return resultSet.getDouble(columnIndex + 1);
	}

	@Override
    public float getFloat(int columnIndex) throws SQLException
	{
		return resultSet.getFloat(columnIndex + 1);
	}

	@Override
    public byte[] getBytes(int columnIndex) throws SQLException
	{
		return resultSet.getBytes(columnIndex + 1);
	}

	@Override
    public DateTimeValue getDateTime(int columnIndex) throws SQLException
	{
		return new DateTimeValue(resultSet.getTimestamp(columnIndex + 1), null);
	}

	// If buffer is null, returns the total number of bytes.
	@Override
    public long readBytes(int columnIndex, long offset, byte[] buffer, int bufferOffset, int length) throws SQLException
	{
		// Fetches the entire column with getBytes on every call, including calls that only ask for
		// the length, and a null column makes bytes.length throw NullPointerException. The copy is
		// capped at the bytes left after offset; for example, 10 bytes with offset 4 and length 8
		// copy 6 bytes and return 6.
		byte[] bytes   = resultSet.getBytes(columnIndex + 1);

		if(buffer == null)
		{
			return bytes.length;
		}
		if(offset > bytes.length)
		{
		}
		// otherwise return min(length, length of remaining bytes)
		if(length > bytes.length - (int)offset)
		{
			length	= bytes.length - (int)offset;
		}

		System.arraycopy(bytes, (int)offset, buffer, bufferOffset, length);

		return length;
	}
}
