package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import macromedia.sybaseutil.ObjectList;

/**
 * Introduces a row accessor that is used for the result row output
 * when executing procedures.
 */
public abstract class ColumnAccessor
{
    private static String footprint = "$Revision: #1 $";       

    /*
     *  Creates the exceptions of this accessor
     */
    ErrorFactory messages;

    /**
     * The kind of row source: 0 rows held in memory, 1 a server row reader, 2 a JDBC result set.
     */
    int sourceType;
    
    /**
     * The processing row number.
     */
    int currentRow;
  
    
    /**
     * The number of rows counted so far; the start row can only be
     * changed while this is zero.
     */
    public int pendingRows = 0;
    
    /**
     * The maximum number of rows to process
     */
    public long maxRows = 0x7fffffff;
    
    /**
     * The row at which processing begins.
     */
    public long firstRow = 1;

    
    abstract public int rowCount() throws SQLException;
    

    /**
     * Returns the value of the column at the given column index.
     */
    abstract public boolean getBoolean(
        int      columnIndex) throws SQLException ;
    abstract public short getShort(
        int      columnIndex) throws SQLException;
    abstract public short getUnsignedShort(
        int      columnIndex) throws SQLException;
    abstract public int getInt(
        int      columnIndex) throws SQLException;
    abstract public int getUnsignedInt(
        int      columnIndex) throws SQLException;
    abstract public String getString(
        int      columnIndex) throws SQLException;
    abstract public String getDateString(
        int      columnIndex) throws SQLException;
    abstract public String getTypeName(
        int      columnIndex) throws SQLException;

    /**
     * Returns {@code true} is there are more rows available
     * for this cursor.
     */
    abstract public boolean next() throws SQLException;

    /**
     * Determines if the value of the column at the given index
     * is null.
     */
    abstract public boolean isNull(
        int         columnIndex) throws SQLException;

    
    abstract public boolean isSigned(
        int         columnIndex) throws SQLException;
    
    abstract public byte getByte(
        int         columnIndex) throws SQLException;

    abstract public short getSmallInt(
        int         columnIndex) throws SQLException;

    abstract public int getLength(
        int         columnIndex) throws SQLException;

    abstract public long getLong(
        int         columnIndex) throws SQLException;

    abstract public double getDouble(
        int         columnIndex) throws SQLException;

    abstract public float getFloat(
        int         columnIndex) throws SQLException;

    abstract public BigDecimal getBigDecimal(
        int         columnIndex) throws SQLException;

    abstract public DateTimeValue getDateTime(
        int         columnIndex) throws SQLException;

    abstract public String getText(
        int         columnIndex) throws SQLException;

    abstract public byte[] getBytes(
        int         columnIndex) throws SQLException;
    
    /**
     * Reads part of the binary value of the given column, starting at
     * position, into buffer.
     */
    abstract public long getBinaryChunk(int columnIndex,
                                        long position,
                                        byte[] buffer,
                                        int offset,
                                        int bufferLength) throws SQLException;


    /**
     * Creates an instance for the given processor and
     * the raw list of rows.
     */
    public static ColumnAccessor forRowBuffer(
        ObjectList      rowBuffer,
        ErrorFactory  iface)
    {
        return new ListResultRowSource(rowBuffer, iface);
    }

    /**
     * Creates an instance for the given processor and
     * the cursor of result rows.
     */
    public static ColumnAccessor forCursor(
        ServerRowReader     cursor,
        ErrorFactory  iface)
    {
        return new ServerResultRowSource(cursor, iface);
    }

    /**
     * Creates an instance for the given processor and
     * the result set.
     */
    public static ColumnAccessor forResultSet(
        ResultSet     rs,
        ErrorFactory  iface)
    {
        return new JdbcResultRowSource(rs, iface);
    }
    
    /**
     *  This returns true if the access is forward only 
     */
    public boolean isForwardOnly()
    {
        return false;
    }

    
    /**
     * Sets the maximum number of rows processed by this accessor.
     */
    public void setMaxRows(
        long      maxRows)
    {
        this.maxRows = maxRows;                  
    }
    

    /**
     * Sets the row at which processing begins.
     */
    public void setStartRow(
        long      startRow)
    {
        //  Only applies before processing begins
        if (pendingRows == 0)
        {
            firstRow = startRow;
        }
    }


    /**
     * Returns the current row position, counted on from the first row.
     */
    public long getRowPosition()
    {
        // With firstRow 1 and 3 pending rows this is 3; with firstRow 10 it is 12.
        return (firstRow - 1 + pendingRows);
    }

    
    /**
     * Returns the processing row number.
     */
    public int getCurrentRow()
    {
        return currentRow;
    }
}
