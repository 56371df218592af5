package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

/**
 * The rows of one result as the driver reads them: a result set (ArrayResultSet) reads its
 * values through getColumnValue and moves through the rows with the navigation below.
 * <p>
 * A cursor holding its rows in memory sets rowCount and moves rowPosition (1-based; 0 is before
 * the first row). A cursor reading rows from the server overrides advance (the next row; false
 * at the end). Scrollable cursors over such a source (SpoolCursor, BufferedRowCursor) override
 * isSupported(row) (make row reachable; false if it does not exist) and isEnabled (read all rows,
 * so that knownRowCount holds their number).
 */
public abstract class CursorLink
{
    private static String footprint = "$Revision: #1 $";

    /** The statement whose result this is. */
    public StatementContext context;

    /** The warnings of the statement, handed to the requests that read the rows. */
    public WarningCollector warnings;

    /** The implementation statement that produced the rows. */
    public BaseImplStatement parentStatement;

    public BaseImplConnection implConnection;

    /** The error factory of the values made by this cursor. */
    public ErrorFactory exceptions;

    public int fetchSize;

    public void setFetchSize(int rows)
    {
        fetchSize = rows;
    }

    /** Rows held (in-memory cursors) or read so far (spooling cursors). */
    public int rowCount;

    /** The current row, 1-based; 0 before the first row, rowCount + 1 after the last. */
    public int rowPosition;

    /** The number of rows once known, else -1. */
    public int knownRowCount = -1;

    /** Whether the last value read was SQL NULL. */
    protected boolean lastNull;

    /** The value of the column in the current row, in the internal type asked for. */
    public abstract BaseData getColumnValue(int column, int type) throws SQLException;

    /**
     * Moves to the next row; false after the last one. The number is a hint some sources ignore.
     */
    public boolean advance(int count) throws SQLException
    {
        // Once the row count is known, a position past the end stays there. Example: knownRowCount
        // 3 and rowPosition 4 gives false.
        if (knownRowCount >= 0 && rowPosition > knownRowCount)
            return false;
        boolean onRow = isSupported(rowPosition + 1);
        // The position moves even when there is no row, so after the last row it sits at rowCount
        // + 1.
        rowPosition++;
        return onRow;
    }

    public void open() throws SQLException
    {
    }

    public void close() throws SQLException
    {
    }

    /** Reads and drops the rows not read yet. */
    public void flush() throws SQLException
    {
    }

    public void reset() throws SQLException
    {
        rowPosition = 0;
    }

    public void setContext(StatementContext context)
    {
        this.context = context;
    }

    /** 0: values may be read in any order; 1: columns must be read left to right. */
    public int getColumnAccessMode()
    {
        return 0;
    }

    /** Extra state flags of the source; 0 none. */
    public int getState()
    {
        return 0;
    }

    /** The result set type the cursor can serve (ResultSet.TYPE_*). */
    public int getFlags()
    {
        // 1004 is TYPE_SCROLL_INSENSITIVE and 1003 is TYPE_FORWARD_ONLY. An empty in-memory result
        // with no known count reports forward only.
        return (rowCount > 0 || knownRowCount >= 0) ? 1004 : 1003;
    }

    public int getResultSetType()
    {
        return getFlags();
    }

    /** ResultSet.CONCUR_READ_ONLY. */
    public int getConcurrency()
    {
        return 1007;
    }

    public int getCount()
    {
        return rowCount;
    }

    public void setMode(int mode)
    {
    }

    /** Whether the current row has gone since the result was read (a keyset cursor's hole). */
    public boolean isReady() throws SQLException
    {
        return false;
    }

    public String getCursorName() throws SQLException
    {
        return null;
    }

    /** Makes row (1-based) reachable; false if the result has fewer rows. */
    public boolean isSupported(int row) throws SQLException
    {
        return row <= rowCount;
    }

    /** Reads all rows so that knownRowCount holds their number. */
    protected boolean isEnabled(int feature) throws SQLException
    {
        // For an in-memory cursor, the rows held are all the rows.
        if (knownRowCount < 0)
            knownRowCount = rowCount;
        return true;
    }

    private int lastRow() throws SQLException
    {
        isEnabled(0);
        return knownRowCount;
    }

    // ------------------------------------------------------------------ navigation

    protected boolean next() throws SQLException
    {
        return advance(1);
    }

    protected boolean previous() throws SQLException
    {
        if (rowPosition > 0)
            rowPosition--;
        // The row is read again only when the cursor lands on a row, not before the first.
        if (rowPosition > 0)
            refetchCurrent();
        return rowPosition > 0;
    }

    /** Reads the current row again, for cursors that fetch a row when they move to it. */
    protected void refetchCurrent() throws SQLException
    {
    }

    protected boolean first() throws SQLException
    {
        return moveToRow(1);
    }

    protected boolean last() throws SQLException
    {
        return moveToRow(-1);
    }

    protected void beforeFirst() throws SQLException
    {
        rowPosition = 0;
    }

    protected void afterLast() throws SQLException
    {
        rowPosition = lastRow() + 1;
    }

    /** Moves to row (1-based; negative counts from the end). */
    protected boolean moveToRow(int row) throws SQLException
    {
        if (row < 0)
            row = lastRow() + 1 + row;
        if (row <= 0)
        {
            rowPosition = 0;
            return false;
        }
        if (isSupported(row))
        {
            rowPosition = row;
            return true;
        }
        // A row past the end leaves the cursor after the last row, not where it was.
        rowPosition = lastRow() + 1;
        return false;
    }

    protected boolean relative(int rows) throws SQLException
    {
        int target = rowPosition + rows;
        // A move before the start leaves the cursor before the first row and returns false.
        if (target <= 0)
        {
            rowPosition = 0;
            return false;
        }
        return moveToRow(target);
    }

    protected boolean isBeforeFirst() throws SQLException
    {
        // This is false for an empty result, which has no row to be before.
        return rowPosition == 0 && isSupported(1);
    }

    protected boolean isAfterLast() throws SQLException
    {
        return rowPosition > 0 && !isSupported(rowPosition);
    }

    protected boolean isFirst() throws SQLException
    {
        return rowPosition == 1;
    }

    protected boolean isLast() throws SQLException
    {
        return rowPosition > 0 && rowPosition == lastRow();
    }

    /** The row number ResultSet.getRow reports; 0 when not on a row. */
    protected int getRow() throws SQLException
    {
        // Before the first row or after the last, this reports 0.
        return (rowPosition > 0 && isSupported(rowPosition)) ? rowPosition : 0;
    }

    protected int currentRow() throws SQLException
    {
        return rowPosition;
    }

    protected boolean wasNull() throws SQLException
    {
        return lastNull;
    }

    // ------------------------------------------------------------------ changes (updatable cursors)

    private SQLException notUpdatable(String method)
    {
        // Without a factory of its own, the cursor uses the connection's.
        ErrorFactory ef = (exceptions != null) ? exceptions : implConnection.exceptionFactory;
        return ef.createException(6003, new String[] {method});
    }

    protected void cancelRowUpdates() throws SQLException
    {
        throw notUpdatable("ResultSet.cancelRowUpdates");
    }

    public void setValue(int column, BaseData value) throws SQLException
    {
        throw notUpdatable("ResultSet.updateXXX");
    }

    public void clearPendingValues() throws SQLException
    {
    }

    public void insertRow() throws SQLException
    {
        throw notUpdatable("ResultSet.insertRow");
    }

    public void updateRow() throws SQLException
    {
        throw notUpdatable("ResultSet.updateRow");
    }

    public void deleteRow() throws SQLException
    {
        throw notUpdatable("ResultSet.deleteRow");
    }

    public void moveToInsertRow() throws SQLException
    {
        throw notUpdatable("ResultSet.moveToInsertRow");
    }

    public void moveToCurrentRow() throws SQLException
    {
    }

    // ------------------------------------------------------------------ spooling of LOB values

    /** Writes the value to the spool file: its length, then its bytes. */
    public void writeBlob(RandomAccessFile to, BlobBase value) throws SQLException, IOException
    {
        byte[] data = new byte[(int) value.length()];
        value.readAt(data, 0, 1, data.length);
        // The length goes first so readBlob knows how many bytes to read back.
        to.writeInt(data.length);
        to.write(data);
    }

    /** Reads back a value written by writeBlob, at the file's position. */
    public BlobBase readBlob(RandomAccessFile from) throws SQLException, IOException
    {
        byte[] data = new byte[from.readInt()];
        from.readFully(data);
        return new MemoryBlob(exceptions, new java.io.ByteArrayInputStream(data));
    }

    /** Writes the value to the spool file: its length in chars, then the chars. */
    public void writeClob(RandomAccessFile to, ClobBase value) throws SQLException, IOException
    {
        char[] data = new char[(int) value.length()];
        value.readAt(data, 0, 1, data.length);
        to.writeInt(data.length);
        // writeChars writes 2 bytes per char, which readClob reads back with readChar. Example: 3
        // chars take 4 + 6 bytes.
        to.writeChars(new String(data));
    }

    public ClobBase readClob(RandomAccessFile from) throws SQLException, IOException
    {
        char[] data = new char[from.readInt()];
        for (int i = 0; i < data.length; i++)
            data[i] = from.readChar();
        return new MemoryClob(exceptions, new java.io.CharArrayReader(data));
    }
}
