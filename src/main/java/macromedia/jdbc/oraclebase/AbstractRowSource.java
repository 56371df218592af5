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
	ErrorFactory messages;
	int mode;
    /**
     * fetchedRows counts the rows returned by next and is capped by maxRows. startRow is the
     * 1-based first row to return.
     */
    public int fetchedRows=0;
    public long maxRows =  Integer.MAX_VALUE;
    public long startRow=1;

    abstract public int getRowCount() throws SQLException;

    abstract public int         getColumnType (int column)    throws SQLException;
    abstract public String      getColumnName (int column)    throws SQLException;

    abstract public String      getVarchar    (int column)    throws SQLException;
    abstract public String      getString     (int column)    throws SQLException;

    abstract public boolean             getBoolean    (int column)    throws SQLException;
    abstract public short       getShort      (int column)    throws SQLException;

    abstract public short       getShortValue (int column)    throws SQLException;

    abstract public int     getInt        (int column)    throws SQLException;

    abstract public boolean next          ()                      throws SQLException;
    abstract public boolean wasNull       (int column)    throws SQLException;

    abstract public boolean getBit        (int column)    throws SQLException;
    abstract public byte        getByte       (int column)    throws SQLException;

    abstract public short       getSmallInt   (int column)    throws SQLException;
    abstract public int  getIntValue   (int column)    throws SQLException;
    abstract public long        getLong       (int column)    throws SQLException;

    abstract public double      getDouble     (int column)    throws SQLException;
    abstract public float       getFloat      (int column)    throws SQLException;
    abstract public BigDecimal  getBigDecimal (int column)    throws SQLException;

    abstract public SqlDateTime getTimestamp  (int column)    throws SQLException;

    abstract public long		getCharacters(int column, long off, char[] buf, int bytesOffset, int toRead) throws SQLException;
    
    abstract public String      getText       (int column)    throws SQLException;
    abstract public Reader      getReader     (int column)    throws SQLException;

    abstract public byte[]      getBinary     (int column)    throws SQLException;

    abstract public long		readBytes(int columnIndex, long off, byte[] buf, int bytesOffset, int toRead) throws SQLException;
    abstract public long		readBinary(int columnIndex, long off, byte[] buf, int bytesOffset, int toRead) throws SQLException;
    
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
        // While this returns true, ArrayResultSetAccessor.next returns no further rows.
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
        if (fetchedRows == 0)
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
        return startRow - 1 + fetchedRows;
    }

    
    public int getMode() {
    	return mode;
    }
}
