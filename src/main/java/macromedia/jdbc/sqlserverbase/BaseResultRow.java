package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.ByteArrayInputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The rows of one result as the driver's result set reads them. Rows are numbered from 1;
 * position 0 stands before the first row. A source reads forward (next, or advance in the TDS
 * sources); hasRow(n) stands the source on row n; getChunk reads a column of the current row.
 * Sources that can go back (lists in memory, the spooling and sorting operators) override hasRow.
 */
public abstract class BaseResultRow
{
    private static String footprint = "$Revision: #1 $";

    /** The statement whose result this is. */
    public BaseStatement statement;

    /** Error factory of the owning connection. */
    public ErrorFactory context;

    /** The current row: 1 is the first row, 0 before the first. */
    public int position;

    /** The number of rows once known, else -1. */
    public int rowLimit = -1;

    /** The row the source reads (or has asked the server for) next. */
    public int rowNumber;

    /** The connection the rows come from. */
    public ConnectionBase connection;

    /** Slot of the connection's row cache this object is kept in (ConnectionBase.releaseStatement). */
    public int cacheType;

    /** Set once the source has read past its last row. */
    protected boolean exhausted;

    /** Whether rowLimit was learned by reading to the end (reset forgets it then). */
    private boolean limitFromEnd;

    /**
     * Makes the rows those of the statement's result: its connection and error factory with it.
     */
    public void attach(BaseStatement stmt)
    {
        // The connection and error factory always come from the statement, so the three fields
        // stay consistent.
        statement = stmt;
        connection = stmt.connection;
        context = stmt.connection.exceptionGenerator;
    }

    /**
     * Puts the source back before its first row.
     */
    public void reset() throws SQLException
    {
        position = 0;
        rowNumber = 0;
        exhausted = false;
        // Only a count learned by reading to the end is forgotten, so the next pass learns it
        // again. A count a list source set up front stays.
        if (limitFromEnd)
        {
            rowLimit = -1;
            limitFromEnd = false;
        }
    }

    /**
     * Frees what the source holds. A forward source reads past its remaining rows so the
     * connection can go on.
     */
    public void close() throws SQLException
    {
        flush();
    }

    /**
     * Reads past the rows not yet read, without keeping them.
     */
    public void flush() throws SQLException
    {
        // next sets exhausted when it runs out. The check also skips the call when the source has
        // already run out.
        while (!exhausted && next())
            ;
    }

    /**
     * Reads the row with the given number from the source. The default knows its row count
     * (rowLimit, set by the list sources); the TDS sources read the row from the server.
     */
    public boolean advance(int row) throws SQLException
    {
        // With the count unknown (rowLimit -1), no row exists here. Otherwise rows 1..rowLimit do.
        return rowLimit >= 0 && row >= 1 && row <= rowLimit;
    }

    /**
     * Moves to the next row; false past the last, where rowLimit becomes the row count.
     */
    public boolean next() throws SQLException
    {
        if (exhausted)
            return false;
        // rowNumber is set before advance so a subclass's advance knows which row to read.
        rowNumber = position + 1;
        if (advance(rowNumber))
        {
            position = rowNumber;
            return true;
        }
        exhausted = true;
        // Running out with no known count makes the rows read so far the count. For example, 3
        // rows read leaves position 3, so rowLimit becomes 3.
        if (rowLimit < 0)
        {
            rowLimit = position;
            limitFromEnd = true;
        }
        // The source ends one past the last row, so 3 rows leave position 4. Later calls return
        // false without moving.
        position = position + 1;
        return false;
    }

    /**
     * Stands the source on row n (1-based); false when there is no such row. A forward source
     * reads on to it and can't go back.
     */
    public boolean hasRow(int n) throws SQLException
    {
        // A forward source cannot step back, so this is reported as unsupported (6003). n equal to
        // position passes.
        if (n < position)
            throw context.createException(6003, new String[] {"ResultSet.absolute"});
        // Reads forward row by row. If the rows run out first, position is left past the last row.
        while (position < n)
            if (!next())
                return false;
        // hasRow(0) at position 0 moves nowhere and reports no row.
        return n >= 1;
    }

    /**
     * Reads the current row again.
     */
    protected void fetchCurrent() throws SQLException
    {
        hasRow(position);
    }

    protected boolean hasCurrentRow() throws SQLException
    {
        // While the count is unknown, any position from 1 up counts as a row.
        return position >= 1 && (rowLimit < 0 || position <= rowLimit);
    }

    /**
     * Makes the source ready before its first row is read. It keeps what a subclass was given
     * (ServerCursorResult's reply, an operator's delegate); reset() is the rewind that drops it.
     */
    public void initialize() throws SQLException
    {
        position = 0;
        rowNumber = 0;
        exhausted = false;
    }

    /**
     * Drops the rows the source holds and puts it before its first row.
     */
    public void clear() throws SQLException
    {
        flush();
        reset();
    }

    /**
     * Reads the given row number: the move every cursor move below ends in.
     */
    public boolean fetch(int row) throws SQLException
    {
        // Any row below 1, including 0, puts the source before the first row.
        if (row < 1)
        {
            position = 0;
            return false;
        }
        if (hasRow(row))
        {
            position = row;
            return true;
        }
        // A missed row leaves the source after the last row when the count is known. For example,
        // 5 rows and fetch(9) give position 6. Otherwise the source stays on the asked row.
        position = (rowLimit >= 0) ? rowLimit + 1 : row;
        return false;
    }

    /**
     * Goes back to a row saved by getRow.
     */
    public void restore(int row) throws SQLException
    {
        fetch(row);
    }

    /**
     * Whether the current row was deleted (ResultSet.rowDeleted); only a server cursor's rows
     * are marked so (CursorResultSet).
     */
    public boolean isRowDeleted() throws SQLException
    {
        return false;
    }

    protected boolean moveNext() throws SQLException
    {
        // A forward-only source goes through next, which never meets hasRow's back-check.
        if (getLimit() == ResultSet.TYPE_FORWARD_ONLY)
            return next();
        return fetch(position + 1);
    }

    protected boolean movePrevious() throws SQLException
    {
        return fetch(position - 1);
    }

    protected boolean moveAbsolute(int row) throws SQLException
    {
        if (row < 0)
        {
            // counted from the end: -1 is the last row
            isAvailable(Integer.MAX_VALUE);
            // Counts from the end. With 10 rows, -1 gives 10, -10 gives 1 and -11 gives 0, which
            // is before the first row. If the count stays -1, every negative row lands before the
            // first.
            row = rowLimit + 1 + row;
            if (row < 1)
            {
                position = 0;
                return false;
            }
        }
        return fetch(row);
    }

    protected boolean moveRelative(int rows) throws SQLException
    {
        return fetch(position + rows);
    }

    protected void refresh() throws SQLException
    {
        fetchCurrent();
    }

    protected boolean moveFirst() throws SQLException
    {
        return fetch(1);
    }

    protected boolean moveLast() throws SQLException
    {
        isAvailable(Integer.MAX_VALUE);
        // With no rows, or the count still unknown, this fetches a row below 1. That returns false
        // before the first row.
        return fetch(rowLimit);
    }

    protected void moveBeforeFirst() throws SQLException
    {
        position = 0;
    }

    protected void moveAfterLast() throws SQLException
    {
        // a forward source learns its row count by reading past the rest of its rows
        if (!isAvailable(Integer.MAX_VALUE))
            flush();
        // After flush, next has set rowLimit even on a source that did not know it.
        position = rowLimit + 1;
    }

    protected boolean isBeforeFirst() throws SQLException
    {
        // An empty result is never before its first row.
        return position == 0 && !isEmpty();
    }

    protected boolean isAfterLast() throws SQLException
    {
        // An empty result (rowLimit 0) is never after its last row.
        return rowLimit >= 0 && position > rowLimit && rowLimit > 0;
    }

    protected boolean isFirst() throws SQLException
    {
        return position == 1;
    }

    protected boolean isLast() throws SQLException
    {
        if (position < 1)
            return false;
        // Lets a source learn whether a row follows before getRowCount asks for the full count.
        isAvailable(position + 1);
        return position == getRowCount();
    }

    /**
     * The number of rows; the source reads them all first where it must.
     */
    protected int getRowCount() throws SQLException
    {
        isAvailable(Integer.MAX_VALUE);
        return rowLimit;
    }

    protected boolean isEmpty() throws SQLException
    {
        if (rowLimit >= 0)
            return rowLimit == 0;
        if (position > 0)
            return false;
        // a forward source that has not read yet does not know; it is taken to have rows
        return isAvailable(1) && rowLimit == 0;
    }

    protected int getRow() throws SQLException
    {
        // Row 0 is reported after the last row, as well as before the first.
        return (rowLimit >= 0 && position > rowLimit) ? 0 : position;
    }

    /**
     * A row source reads only; the updatable operator (UpdatableResultSetDecorator) overrides these.
     */
    public int getConcurrency()
    {
        return ResultSet.CONCUR_READ_ONLY;
    }

    public String getCursorName() throws SQLException
    {
        return null;
    }

    public void setColumn(int col, BaseData value) throws SQLException
    {
        // Every update call on a read-only source is reported as unsupported (6003).
        throw context.createException(6003, new String[] {"ResultSet.updateXXX"});
    }

    public void updateRow() throws SQLException
    {
        throw context.createException(6003, new String[] {"ResultSet.updateRow"});
    }

    public void deleteRow() throws SQLException
    {
        throw context.createException(6003, new String[] {"ResultSet.deleteRow"});
    }

    public void insertRow() throws SQLException
    {
        throw context.createException(6003, new String[] {"ResultSet.insertRow"});
    }

    public void cancelRowUpdates() throws SQLException
    {
        throw context.createException(6003, new String[] {"ResultSet.cancelRowUpdates"});
    }

    public void moveToInsertRow() throws SQLException
    {
        throw context.createException(6003, new String[] {"ResultSet.moveToInsertRow"});
    }

    public void moveToCurrentRow() throws SQLException
    {
        throw context.createException(6003, new String[] {"ResultSet.moveToCurrentRow"});
    }

    /**
     * Sets the current row without reading it.
     */
    public void seek(int pos)
    {
        // The position is not checked against the count.
        position = pos;
    }

    /**
     * Whether the current row has no data (the source ran out).
     */
    public boolean atEnd() throws SQLException
    {
        return exhausted;
    }

    /**
     * The widest result set type the source can serve: a source reads forward only unless it
     * keeps its rows (the spooling and lookup operators override this).
     */
    public int getLimit()
    {
        return ResultSet.TYPE_FORWARD_ONLY;
    }

    /**
     * How the source holds its rows: 1 = only the current row (read from the server), 2 = a copy
     * of every row read (ScrollableTempResultSet).
     */
    public int getPosition()
    {
        return 1;
    }

    /**
     * The last row the source has read.
     */
    public int getMark()
    {
        // rowNumber is set before a row is read, so it can run ahead of position.
        return Math.max(position, rowNumber);
    }

    /**
     * Whether the source serves result sets of the given type (ResultSet.TYPE_*).
     */
    public boolean hasFeature(int feature) throws SQLException
    {
        // This relies on the JDBC order of the types: FORWARD_ONLY < SCROLL_INSENSITIVE <
        // SCROLL_SENSITIVE.
        return feature <= getLimit();
    }

    /**
     * Whether the source knows its row count up to the given row; once true, rowLimit holds the
     * count. The spooling operator reads all rows for this.
     */
    protected boolean isAvailable(int row) throws SQLException
    {
        return rowLimit >= 0;
    }

    /**
     * Column col (1-based) of the current row, as a value of the given internal type.
     */
    public abstract BaseData getChunk(int col, int type) throws SQLException;

    /**
     * Writes a blob at the file's position: its length, then its bytes.
     */
    public void writeEntry(RandomAccessFile file, BlobAccessor entry) throws SQLException, IOException
    {
        long length = entry.length();
        // The length goes first so readEntry can size its buffer. An entry takes 8 + length bytes.
        file.writeLong(length);
        byte[] buf = new byte[4096];
        for (long off = 0; off < length; )
        {
            // The blob is copied at most 4096 bytes at a time.
            int n = entry.readAt(buf, 0, off, (int) Math.min(buf.length, length - off));
            if (n <= 0)
                break;
            file.write(buf, 0, n);
            off += n;
        }
    }

    /**
     * Reads back a blob written by writeEntry at the file's position.
     */
    public BlobAccessor readEntry(RandomAccessFile file) throws SQLException, IOException
    {
        // The whole blob is read into memory.
        byte[] data = new byte[(int) file.readLong()];
        file.readFully(data);
        return new BufferBlobAccessor(context, (InputStream) new ByteArrayInputStream(data));
    }

    /**
     * Writes a clob at the file's position: its length in chars, then its chars.
     */
    public void writeIndex(RandomAccessFile file, ClobValue value) throws SQLException, IOException
    {
        long length = value.length();
        // writeChar writes two bytes per char, so 3 chars take 8 + 6 = 14 bytes.
        file.writeLong(length);
        char[] buf = new char[2048];
        for (long off = 0; off < length; )
        {
            int n = value.readChars(buf, 0, off, (int) Math.min(buf.length, length - off));
            if (n <= 0)
                break;
            for (int i = 0; i < n; i++)
                file.writeChar(buf[i]);
            off += n;
        }
    }

    /**
     * Reads back a clob written by writeIndex at the file's position.
     */
    public ClobValue readIndex(RandomAccessFile file) throws SQLException, IOException
    {
        char[] data = new char[(int) file.readLong()];
        for (int i = 0; i < data.length; i++)
            data[i] = file.readChar();
        return new CharStreamSource(context, new java.io.CharArrayReader(data));
    }
}
