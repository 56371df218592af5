/*
 * Adapts a RowSource to the ResultSetReader interface, so code that reads through the reader's
 * typed getters can consume row-source metadata and values. Each getter forwards to one row-source
 * call whose meaning can differ from the getter's own name; for example, getUnsignedInt returns
 * the column type and getSmallInt the scale. Column indexes are passed through unchanged. wasNull
 * is the cursor: it advances the row source, and the value getters then read the current row.
 */
package macromedia.jdbc.mysqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

// ----------------------------------------------------------------------------
// InternalResultSetMetaData
// ----------------------------------------------------------------------------

class InternalResultSetMetaData extends ResultSetReader
{
	RowSource rowSource;
	
	/**
	 * Stores the row source and error factory in the inherited fields and sets the inherited
	 * columnCount to 1, where JdbcResultSetMetaData sets 2.
	 */
	InternalResultSetMetaData(RowSource rowSource, ErrorFactory connectionRef)
	{
		this.rowSource = rowSource;
		super.connectionRef = connectionRef;
		super.columnCount = 1;
	}
	
	@Override
    public int getColumnCount() throws SQLException
	{
		return rowSource.getColumnCount();
	}
	
	@Override
    public int getUnsignedInt(int columnIndex) throws SQLException
	{
		return rowSource.getColumnType(columnIndex);
	}

	@Override
    public String getString(int columnIndex) throws SQLException
	{
		return null;
	}

	@Override
    public String getAsciiString(int columnIndex) throws SQLException
	{
		return rowSource.getColumnName(columnIndex);
	}

	@Override
    public String getUnicodeString(int columnIndex) throws SQLException
	{
		return rowSource.getColumnEncoding(columnIndex);
	}

	@Override
    public boolean getBoolean(int columnIndex) throws SQLException
	{
		return rowSource.isNullable(columnIndex);
	}

	@Override
    public int getInt(int columnIndex) throws SQLException
	{
		return rowSource.getPrecision(columnIndex);
	}

	@Override
    public short getShort(int columnIndex) throws SQLException
	{
		return rowSource.getShortPrecision(columnIndex);
	}

	@Override
    public short getSmallInt(int columnIndex) throws SQLException
	{
		return rowSource.getScale(columnIndex);
	}

	/**
	 * On the first call, when state is 0 and fetchSize is above 1, first discards fetchSize-1 rows
	 * and ignores the results of those next calls. It then reads one more row, unless the reader
	 * is updatable or state has reached maxRows. Only rows read after the skip increment state.
	 * For example, with fetchSize 3 and maxRows 10, the first call skips two rows and returns the
	 * third, and at most ten calls return true.
	 */
	@Override
    public boolean wasNull() throws SQLException
	{
		if (state == 0 && fetchSize > 1)
		{
			// Skip enough records to satisfy the requested fetch size.
			for (int skip = 1; skip < fetchSize; skip++)
			{
				rowSource.next();
			}
		}
		// If we're updatable or if we've gone beyond max rows, return false;
		// otherwise advance to the next row and return whether one was read.
		if(!isUpdatable() && state < maxRows)
		{
			if (rowSource.next())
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
		return rowSource.isNull(columnIndex);
	}

	@Override
    public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		return rowSource.getBigDecimal(columnIndex);
	}

	@Override
    public boolean getBooleanValue(int columnIndex) throws SQLException
	{
		return rowSource.getBoolean(columnIndex);
	}

	@Override
    public byte getByte(int columnIndex) throws SQLException
	{
		return rowSource.getByte(columnIndex);
	}

	@Override
    public short getShortValue(int columnIndex) throws SQLException
	{
		return rowSource.getShort(columnIndex);
	}

	@Override
    public int getIntValue(int columnIndex) throws SQLException
	{
		return rowSource.getInt(columnIndex);
	}

	@Override
    public long getLong(int columnIndex) throws SQLException
	{
		return rowSource.getLong(columnIndex);
	}

	@Override
    public String getTimeString(int columnIndex) throws SQLException
	{
		return rowSource.getString(columnIndex);
	}

	@Override
    public double getDouble(int columnIndex) throws SQLException
	{
		return rowSource.getDouble(columnIndex);
	}

	@Override
    public float getFloat(int columnIndex) throws SQLException
	{
		return rowSource.getFloat(columnIndex);
	}

	@Override
    public byte[] getBytes(int columnIndex) throws SQLException
	{
		// A null buffer asks for the total length first.
		int length = (int)rowSource.readBytes(columnIndex, 0L, null, 0, 0);
		// Reads the length as a long, casts it to int, and sizes the array to exactly that many
		// bytes. A zero length returns an empty array without a second read.
		byte[] returnBytes	= new byte[length];
		if(length > 0)
		{
			rowSource.readBytes(columnIndex, 0L, returnBytes, 0, length);
		}
		return returnBytes;
	}

	@Override
    public DateTimeValue getDateTime(int columnIndex) throws SQLException
	{
		return rowSource.getTimestamp(columnIndex);
	}

	@Override
    public long readBytes(int columnIndex, long offset, byte[] buffer, int bufferOffset, int length) throws SQLException
	{
		return rowSource.readBytes(columnIndex, offset, buffer, bufferOffset, length);
	}
}
