package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

/**
 * Base of the impl-side row sources behind a result set: the rows a statement returns, the
 * in-memory rows of metadata and generated keys, and the decorators (DelegatingRowCursor) that cache,
 * spool, update or check them.
 *
 * Rows are numbered from 1; currentRow 0 is before the first row and rowCount + 1 after the last.
 * Here the rows are held in memory (rowCount of them); subclasses that read from the wire
 * override the fetch methods.
 */
public abstract class BaseRowCursor
{
    /** 
     * Version footprint
     */
    private static String footprint = "$Revision: #1 $";

    /** Current row, 1-based (0 = before the first row). */
    protected int currentRow;
    /** Number of rows held, -1 while it is not known. */
    protected int rowCount;
    /** Current row of a scrollable cursor as the decorators see it. */
    protected int position;
    /** Slot in the connection's object pool (AbstractConnection.releaseToPool). */
    public int poolIndex;
    /** 1 = rows are read as they are asked for, else they are all read at once. */
    protected int fetchMode;
    /** The statement whose rows these are; set while the rows are pooled with the connection. */
    protected LobOwner owner;
    protected AbstractConnection settings;
    protected ErrorFactory exceptionFactory;
    protected WarningCollector warnings;

    //-------------------------------------------------------------------------
    public void setColumnInfo(WarningCollector warnings)
    {
        this.warnings = warnings;
    }

    /**
     * Only the position is reset; rowCount keeps its value.
     */
    public void open() throws SQLException
    {
        currentRow = 0;
        position = 0;
    }

    /**
     * Closes the rows; rows owned by a statement go back to its connection's pool for reuse.
     */
    public void close() throws SQLException
    {
        // owner is cleared before releaseToPool, so a second close does nothing.
        if (owner != null) {
            // The owner is cast to AbstractStatement; any other LobOwner throws
            // ClassCastException.
            AbstractConnection connection = ((AbstractStatement)owner).connection;
            owner = null;
            connection.releaseToPool(this);
        }
    }

    /**
     * Skips the rows not read yet.
     */
    public void flush() throws SQLException
    {
        // While the count is unknown (-1), the position does not move.
        if (rowCount >= 0) {
            currentRow = rowCount + 1;
        }
    }

    public int getFlags()
    {
        return(0);
    }

    protected boolean hasFlag(int flag) throws SQLException
    {
        return((getFlags() & flag) != 0);
    }

    /** Number of rows held. */
    public int getCount()
    {
        return(rowCount);
    }

    /** Number of rows known so far, -1 when not known. */
    public int getSize()
    {
        return(rowCount);
    }

    public void setSize(int len)
    {
        rowCount = len;
    }

    /**
     * Positions on the given absolute row and tells whether it exists.
     */
    public boolean supportsOption(int row) throws SQLException
    {
        // Rows outside 1..rowCount fail without moving the cursor. While the count is unknown, any
        // row of 1 or more is accepted.
        if (row < 1 || (rowCount >= 0 && row > rowCount)) {
            return(false);
        }
        currentRow = row;
        position = row;
        return(true);
    }

    /**
     * Moves to the next row; false once there is none. This is the one forward fetch: the other
     * names (next(int), fetchNext, next()) come here, and the row sources that read from the wire
     * or from a delegate override it.
     */
    public boolean hasNext() throws SQLException
    {
        // Past the end, the cursor stays at rowCount + 1 instead of climbing. Example: rowCount 2
        // moves 0, 1, 2, 3, then stays at 3. With rowCount -1 this returns false at once.
        if (currentRow > rowCount) {
            return(false);
        }
        currentRow++;
        position = currentRow;
        return(currentRow <= rowCount);
    }

    /** The argument is not used. */
    public boolean next(int row) throws SQLException
    {
        return(hasNext());
    }

    public boolean fetchNext() throws SQLException
    {
        return(hasNext());
    }

    /**
     * Returns the value of the given column (1-based) of the current row.
     */
    public abstract BaseData getValue(int column, int flags) throws SQLException;

    //-------------------------------------------------------------------------
    // the result-set-like moves (scrollable in-memory rows)
    protected boolean next() throws SQLException
    {
        return(hasNext());
    }

    protected boolean previous() throws SQLException
    {
        // The floor at 0 keeps absolute from reading a negative row as counted from the end, so
        // previous from row 1 lands before the first row.
        return(absolute(Math.max(0, currentRow - 1)));
    }

    protected boolean relative(int skip) throws SQLException
    {
        // Example: relative(-5) from row 2 goes to 0, before the first row, not to a row counted
        // from the end.
        return(absolute(Math.max(0, currentRow + skip)));
    }

    protected boolean absolute(int targetRow) throws SQLException
    {
        // Negative rows count from the end. With rowCount 5, -1 gives row 5, -5 gives row 1, and
        // -6 gives 0.
        int row = targetRow < 0 ? rowCount + 1 + targetRow : targetRow;
        // Targets out of range are clamped to 0 or rowCount + 1, and the move returns false.
        currentRow = Math.max(0, Math.min(rowCount + 1, row));
        position = currentRow;
        if (currentRow < 1 || currentRow > rowCount) {
            return(false);
        }
        // The row is read only when the move lands on an existing row.
        fetchCurrent();
        return(true);
    }

    /** Reads the row a move landed on; KeyLookupCursor selects it again by its key. */
    protected void fetchCurrent() throws SQLException
    {
    }

    protected void beforeFirst() throws SQLException
    {
        currentRow = 0;
        position = 0;
    }

    protected void afterLast() throws SQLException
    {
        // While rowCount is -1, this puts the cursor at 0.
        currentRow = rowCount + 1;
        position = currentRow;
    }

    protected boolean first() throws SQLException
    {
        return(absolute(1));
    }

    protected boolean last() throws SQLException
    {
        // With no rows, or an unknown count, the cursor ends at 0 and the move returns false.
        return(absolute(rowCount));
    }

    protected boolean isFirst() throws SQLException
    {
        // This check and the three after it are false while there are no rows or the count is
        // unknown.
        return(rowCount > 0 && currentRow == 1);
    }

    protected boolean isLast() throws SQLException
    {
        return(rowCount > 0 && currentRow == rowCount);
    }

    protected boolean isBeforeFirst() throws SQLException
    {
        return(rowCount > 0 && currentRow == 0);
    }

    protected boolean isAfterLast() throws SQLException
    {
        return(rowCount > 0 && currentRow > rowCount);
    }

    protected int getRowCount() throws SQLException
    {
        return(rowCount);
    }

    protected int getCurrentRow() throws SQLException
    {
        // The result is 0 whenever the cursor is not on a row, as ResultSet.getRow reports.
        return(currentRow >= 1 && currentRow <= rowCount ? currentRow : 0);
    }

    /** 1 = forward only, 2 = scrollable. In-memory rows are scrollable. */
    public int getCursorType()
    {
        return(2);
    }

    /** java.sql.ResultSet type of the rows. */
    public int getResultSetType()
    {
        // 1003 and 1004 are ResultSet.TYPE_FORWARD_ONLY and TYPE_SCROLL_INSENSITIVE.
        return(getCursorType() == 1 ? 1003 : 1004);
    }

    public int getFetchMode()
    {
        return(fetchMode);
    }

    public void setFetchMode(int mode)
    {
        fetchMode = mode;
    }

    public String getCursorName() throws SQLException
    {
        return(null);
    }

    //-------------------------------------------------------------------------
    // updates: rows held here are read only; UpdatableRowCache does the updating
    protected void clearRowFlags() throws SQLException
    {
    }

    /** A visited row that is gone (KeyLookupCursor: its current row is empty) is a hole. */
    protected boolean isRowDeleted() throws SQLException
    {
        // Here isCurrentRowEmpty is true only off a row, so without an override this is always
        // false.
        return(getCurrentRow() != 0 && isCurrentRowEmpty());
    }

    public boolean isCurrentRowEmpty() throws SQLException
    {
        return(getCurrentRow() == 0);
    }

    public void enterInsertMode() throws SQLException
    {
        // Every update entry point below throws the same error 6062, since rows held here are read
        // only.
        throw exceptionFactory().createException(6062);
    }

    public void exitInsertMode() throws SQLException
    {
    }

    public void prepareInsert() throws SQLException
    {
        throw exceptionFactory().createException(6062);
    }

    public void prepareUpdate() throws SQLException
    {
        throw exceptionFactory().createException(6062);
    }

    public void prepareDelete() throws SQLException
    {
        throw exceptionFactory().createException(6062);
    }

    public void clearPendingValues() throws SQLException
    {
    }

    public void setColumnValue(int column, BaseData data) throws SQLException
    {
        throw exceptionFactory().createException(6062);
    }

    private ErrorFactory exceptionFactory()
    {
        // The factory is taken from the owning statement's connection on first use. With no owner
        // and none set, it stays null.
        if (exceptionFactory == null && owner != null) {
            exceptionFactory = ((AbstractStatement)owner).connection.exceptionFactory;
        }
        return(exceptionFactory);
    }

    //-------------------------------------------------------------------------
    // spooling of a row's LOB values to a file (RowSpool): the length, then the contents
    public void write(RandomAccessFile fd, LobStream ls) throws SQLException, IOException
    {
        long length = ls.getLength();
        // The layout is an 8-byte length and then the bytes; read expects exactly this.
        fd.writeLong(length);
        byte[] buffer = new byte[8192];
        for (long offset = 0; offset < length; ) {
            // readBytes takes 1-based positions, hence offset + 1. Example: a length of 20000 is
            // read as 8192, 8192, then 3616 bytes.
            int n = ls.readBytes(buffer, 0, offset + 1, (int)Math.min(buffer.length, length - offset));
            // A read of zero or fewer bytes ends the copy before the length is reached.
            if (n <= 0) {
                break;
            }
            fd.write(buffer, 0, n);
            offset += n;
        }
    }

    public LobStream read(RandomAccessFile fd) throws SQLException, IOException
    {
        // The stored length is cast to int, and the whole value is held in memory.
        byte[] data = new byte[(int)fd.readLong()];
        fd.readFully(data);
        return(new PagedLobStream(exceptionFactory(), new java.io.ByteArrayInputStream(data)));
    }

    public void writeRecord(RandomAccessFile fd, AbstractClob blob) throws SQLException, IOException
    {
        long length = blob.length();
        // The layout is an 8-byte length in chars, then two bytes per char from writeChar;
        // readRecord reads it back the same way.
        fd.writeLong(length);
        char[] buffer = new char[4096];
        for (long offset = 0; offset < length; ) {
            // writeChars is the method that reads out of the Clob (1-based position)
            int n = blob.writeChars(buffer, 0, offset + 1, (int)Math.min(buffer.length, length - offset));
            if (n <= 0) {
                break;
            }
            for (int i = 0; i < n; i++) {
                fd.writeChar(buffer[i]);
            }
            offset += n;
        }
    }

    public AbstractClob readRecord(RandomAccessFile fd) throws SQLException, IOException
    {
        char[] data = new char[(int)fd.readLong()];
        for (int i = 0; i < data.length; i++) {
            data[i] = fd.readChar();
        }
        return(new UnicodeClob(exceptionFactory(), new java.io.CharArrayReader(data)));
    }
}
