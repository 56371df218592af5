/*
 * Wraps another AbstractRowSource and passes metadata and value reads straight through to it,
 * while next adds a row window. On the first fetch, next discards startRow - 1 source rows. It
 * then counts the rows it returns in rowCount and stops after maxRows, unless isOpenEnded reports
 * true. setStartRow and setMaxRows must be called before the first next, because startRow can no
 * longer change once rowCount is nonzero. Binary and character-stream reads are reshaped here
 * rather than delegated: byte arrays are built from two readBytes calls, and readers are built
 * from the whole text value.
 */
package macromedia.jdbc.oraclebase;

import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Row source backed by a AbstractRowSource object.
 */
class ArrayResultSetAccessor extends AbstractRowSource
{
    /**
     * Every value read is delegated to AbstractRowSource. This class only applies the startRow and maxRows
     * window in next.
     */
    AbstractRowSource rowData;

    /**
     * sourceType 1 is what getMode reports for this wrapper. The source reference is stored as is,
     * so the wrapper and any other holder of that source share one cursor position.
     */
    ArrayResultSetAccessor(AbstractRowSource rd, ErrorFactory errors)
    {
        this.rowData = rd;
        super.errorFactory=errors;
        sourceType = 1;
    }

    public int getColumnCount() throws SQLException
    {
        return rowData.getColumnCount();
    }

    public int getColumnType(int column) throws SQLException
    {
        return rowData.getColumnType(column);
    }

    /**
     * Returns null for every column. getVarchar, which the base class maps to getColumnName, is
     * overridden below to ask the wrapped source instead.
     */
    public String getColumnName(int column) throws SQLException
    {
        return null;
    }

    /**
     * Asks the wrapped source's getVarchar rather than this class's getColumnName, so the name
     * comes from the source.
     */
    public String getVarchar(int column) throws SQLException
    {
        return rowData.getVarchar(column);
    }

    public String getString(int column) throws SQLException
    {
        return rowData.getString(column);
    }

    public boolean getBoolean(int column) throws SQLException
    {
        return rowData.getBoolean(column);
    }

    public int getInt(int column) throws SQLException
    {
        return rowData.getInt(column);
    }
    public short getShort(int column) throws SQLException
    {
        return rowData.getShort(column);
    }

        public short getShortValue(int column) throws SQLException
    {
        return rowData.getShortValue(column);
    }

    /**
     * Worked example with startRow 3 and maxRows 2. The first call advances the source twice, then
     * reads the third source row and sets rowCount to 1. The second call returns the fourth row
     * with rowCount 2, so getCurrentRow gives 3 - 1 + 2 = 4. The third call returns false without
     * touching the source.
     */
    public boolean next() throws SQLException
    {
        // skip the rows before the starting row on the first fetch
        if(this.rowCount == 0 && this.startRow  > 1)
        {
            // Runs startRow - 1 times and ignores each result, so a source with fewer rows than
            // the skip is not detected here.
            for(int count = 1; count < this.startRow; ++count)
            {
                rowData.next();
            }
        }
        
        // No row is returned once maxRows rows have been returned, unless the source reports itself
        // open-ended.
        if ( isOpenEnded() || this.rowCount < this.maxRows )
        {
            boolean success =  rowData.next();
            // rowCount only grows on a successful source fetch, so a false result leaves both the
            // count and getCurrentRow unchanged.
            if(success)
            {
                 this.rowCount++;
                 return true;
            }
            else
            	return false;
        }
       else
        	return false;
    }

    public boolean wasNull(int column) throws SQLException
    {
        return rowData.wasNull(column);
    }

    public boolean getBit(int column) throws SQLException
    {
        return rowData.getBit(column);
    }

    public byte getByte(int column) throws SQLException
    {
        return rowData.getByte(column);
    }

    public short getSmallInt(int column) throws SQLException
    {
        return rowData.getSmallInt(column);
    }

    public int getIntValue(int column) throws SQLException
    {
        return rowData.getIntValue(column);
    }

    public long getLong(int column) throws SQLException
    {
        return rowData.getLong(column);
    }

    public String getText(int column) throws SQLException
    {
        return rowData.getText(column);
    }
    
    public long getCharacters(int columnIndex, long off, char[] buf, int bytesOffset, int toRead) throws SQLException {
    	return rowData.getCharacters(columnIndex, off, buf, bytesOffset, toRead);
    }

    public double getDouble(int column) throws SQLException
    {
        return rowData.getDouble(column);
    }

    public float getFloat(int column) throws SQLException
    {
        return rowData.getFloat(column);
    }

    public byte[] getBinary(int column) throws SQLException
    {
		// The first call passes a null buffer and a zero count, and its return is taken as the
		// value's length. A zero length skips the second read and yields an empty array rather
		// than null.
		int len = (int)rowData.readBytes(column, 0, (byte[])null, 0, 0);
		byte[] value = new byte[len];
		if(len > 0)
			rowData.readBytes(column, 0, value, 0, len);
		return value;
    }

    public SqlDateTime getTimestamp(int column) throws SQLException
    {
        return rowData.getTimestamp(column);
    }

    public Reader getReader(int column) throws SQLException
    {
        // The whole text value is read at once and served from memory. getCharacterStream also
        // routes here.
        return new StringReader(rowData.getText(column));
    }
    
	public long readBytes(int columnIndex, long off, byte[] buf, int bytesOffset, int toRead) throws SQLException {
		return rowData.readBytes(columnIndex, off, buf, bytesOffset, toRead);
	}
	
	public long readBinary(int columnIndex, long off, byte[] buf,
			int bytesOffset, int toRead) throws SQLException {
		return rowData.readBinary(columnIndex, off, buf, bytesOffset, toRead);
	}
	
	public boolean hasValue(int column) throws SQLException {
		return rowData.hasValue(column);
	}

	public BigDecimal getBigDecimal(int column) throws SQLException {
		return rowData.getBigDecimal(column);
	}

    public String getColumnTypeName(int column) throws SQLException {
        return rowData.getColumnTypeName(column);
    }

    public String getEncoding(int column) throws SQLException {
        return rowData.getEncoding(column);
    }

    public boolean isNullable(int column) throws SQLException {
        return rowData.isNullable(column);
    }

    public int getPrecision(int column) throws SQLException {
        return rowData.getPrecision(column);
    }

    public short getShortPrecision(int column) throws SQLException {
        return rowData.getShortPrecision(column);
    }

    public short getShortScale(int column) throws SQLException {
        return rowData.getShortScale(column);
    }

    public boolean isNull(int column) throws SQLException {
        return rowData.isNull(column);
    }

    /**
     * Goes through getBinary, so the bytes come from the wrapped source's readBytes in two passes
     * rather than from its getByteArray.
     */
    public byte[] getByteArray(int column) throws SQLException {
        return getBinary(column);
    }

    public Reader getCharacterStream(int column) throws SQLException {
        return getReader(column);
    }

    public long getChars(int column, long off, char[] buf, int bufferOffset, int toRead) throws SQLException {
        return rowData.getChars(column, off, buf, bufferOffset, toRead);
    }

    public long getBytes(int column, long off, byte[] buf, int bufferOffset, int toRead) throws SQLException {
        return rowData.getBytes(column, off, buf, bufferOffset, toRead);
    }

    public long getBytesForChar(int column, long off, byte[] buf, int bufferOffset, int toRead) throws SQLException {
        return rowData.getBytesForChar(column, off, buf, bufferOffset, toRead);
    }
}
