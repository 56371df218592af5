package macromedia.jdbc.oraclebase;

import java.io.Reader;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * An interface representing a rectangular data grid,
 * more or less equivalent to JDBC ResultSet.
 * <p>
 * This is most useful for sources of data that
 * have some row/column layout but data that does
 * not directly support the JDBC API.
 */
public abstract class AbstractRowSource
{
    private static String footprint="$Revision: #1 $";
	ErrorFactory errorFactory;
	int sourceType;
	protected boolean closed;
    /**
     * rowCount counts the rows returned by next and is capped by maxRows. startRow is the
     * 1-based first row to return.
     */
    public int rowCount=0;
    public long maxRows =  Integer.MAX_VALUE;
    public long startRow=1;

    abstract public int         getColumnCount()              throws SQLException;
    abstract public int         getColumnType (int column)    throws SQLException;
    abstract public String      getColumnTypeName (int column) throws SQLException;
    abstract public String      getColumnName (int column)    throws SQLException;
    abstract public String      getEncoding   (int column)    throws SQLException;
    abstract public boolean     isNullable    (int column)    throws SQLException;
    abstract public int         getPrecision  (int column)    throws SQLException;
    abstract public short       getShortPrecision (int column) throws SQLException;
    abstract public short       getShortScale (int column)    throws SQLException;

    abstract public boolean     next          ()              throws SQLException;
    abstract public boolean     isNull        (int column)    throws SQLException;

    abstract public String      getString     (int column)    throws SQLException;
    abstract public boolean     getBoolean    (int column)    throws SQLException;
    abstract public byte        getByte       (int column)    throws SQLException;
    abstract public short       getShort      (int column)    throws SQLException;
    abstract public int         getInt        (int column)    throws SQLException;
    abstract public long        getLong       (int column)    throws SQLException;
    abstract public double      getDouble     (int column)    throws SQLException;
    abstract public float       getFloat      (int column)    throws SQLException;
    abstract public BigDecimal  getBigDecimal (int column)    throws SQLException;
    abstract public SqlDateTime getTimestamp  (int column)    throws SQLException;
    abstract public byte[]      getByteArray  (int column)    throws SQLException;
    abstract public Reader      getCharacterStream (int column) throws SQLException;

    abstract public long getChars(int column, long off, char[] buf, int bufferOffset, int toRead) throws SQLException;
    abstract public long getBytes(int column, long off, byte[] buf, int bufferOffset, int toRead) throws SQLException;
    abstract public long getBytesForChar(int column, long off, byte[] buf, int bufferOffset, int toRead) throws SQLException;

    // The same members under the names of the row-data interface (ArrayResultSetAccessor,
    // RowBuffer): getRowCount is the column count, getVarchar the column name, getShortValue
    // the scale; the others are the values.

    public int getRowCount() throws SQLException { return getColumnCount(); }
    public String getVarchar(int column) throws SQLException { return getColumnName(column); }
    public String getText(int column) throws SQLException { return getString(column); }
    public short getShortValue(int column) throws SQLException { return getShortScale(column); }
    public short getSmallInt(int column) throws SQLException { return getShort(column); }
    public int getIntValue(int column) throws SQLException { return getInt(column); }
    public boolean getBit(int column) throws SQLException { return getBoolean(column); }
    public boolean wasNull(int column) throws SQLException { return isNull(column); }
    public byte[] getBinary(int column) throws SQLException { return getByteArray(column); }
    public Reader getReader(int column) throws SQLException { return getCharacterStream(column); }
    public long getCharacters(int column, long off, char[] buf, int bytesOffset, int toRead) throws SQLException
    { return getChars(column, off, buf, bytesOffset, toRead); }
    public long readBytes(int column, long off, byte[] buf, int bytesOffset, int toRead) throws SQLException
    { return getBytes(column, off, buf, bytesOffset, toRead); }
    public long readBinary(int column, long off, byte[] buf, int bytesOffset, int toRead) throws SQLException
    { return getBytesForChar(column, off, buf, bytesOffset, toRead); }

    /** The value of a date/time column (BulkLoader). */
    public SqlDateTime getDateTime(int column) throws SQLException { return getTimestamp(column); }

    public boolean isClosed()
    {
        return closed;
    }

    public void close()
    {
        closed = true;
    }

    /**
     * By default no column reports a value, and subclasses override this.
     */
    public boolean hasValue(int columnIndex) throws SQLException {
		return false;
	}

    /**
     * Factory method converts Vector into an AbstractRowSource.
     */
    static public AbstractRowSource forObjectList( macromedia.oracleutil.ObjectList v, ErrorFactory errors)
    {
        return new ListResultSet( v,  errors);
    }

    static public AbstractRowSource forRowData(AbstractRowSource rd, ErrorFactory errors) {
        return new ArrayResultSetAccessor(rd, errors);
    }

    static public AbstractRowSource forResultSet(ResultSet resultSet, ErrorFactory messages) {
    	return new ResultSetAdapter(resultSet, messages);
    }
    
    
    /**
     * return if the current row is open-ended
     */
    public boolean isOpenEnded()
    {
        // While this returns true, ArrayResultSetAccessor.next is not limited by maxRows.
        return false;
    }

    /**
     * Set the maximum cursor output row
     *
     */
    public void setMaxRows(long p)
    {
        maxRows = p;
    }

    /**
     * Sets the starting row for the cursor
     *
     */
    public void setStartRow(long p)
    {
        // The start row can only change before the first row is fetched. Later calls are ignored.
        if (rowCount == 0)
            startRow = p;
    }

    /**
     * Get the current cursor output row
     *
     */
    public long getCurrentRow()
    {

        // The absolute 1-based number of the current row. With startRow 5 and 3 rows fetched this
        // is 7. Before the first fetch it is startRow - 1.
        return startRow - 1 + rowCount;
    }

    
    public int getMode() {
    	return sourceType;
    }
}
