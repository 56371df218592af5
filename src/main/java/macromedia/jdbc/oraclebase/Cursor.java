package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * The rows of a result as the result set reads them. A cursor is positioned on a row with
 * {@link #supports(int)} and hands out the values of the current row with
 * {@link #getSubRange(int, int)}; its columns are described by {@link #rowDescription}.
 * A cursor that works on the rows of another one (a caching or sorting layer) keeps that one in
 * {@link #cursor}.
 */
public abstract class Cursor
{
    /**
     * Never read in this class.
     */
    private static String footprint = "$Revision: #1 $";

    /** Where warnings of the fetch go. */
    protected DataListener listener;
    /** The connection context of the statement the rows come from. */
    protected ConnectionContext session;
    /** The cursor this one reads its rows from, if it is a layer over another. */
    protected Cursor cursor;
    /** The columns of the rows. */
    protected ResultSetMetaDataImpl rowDescription;
    /** Number of rows, -1 while not known. */
    protected int totalRows = -1;
    /** The current row (from 1), 0 before the first row. */
    protected int rowPosition;
    /** Set once the cursor is closed. */
    protected boolean closed;
    /** Set once the rows were given up after a failure. */
    protected boolean failed;

    /**
     * Moves to row <i>row</i> (from 1). Returns false when there is no such row; the cursor is
     * then after the last row. The default serves a cursor whose rows are all known
     * (totalRows); a cursor that reads its rows as they come overrides it.
     */
    public boolean supports(int row) throws SQLException
    {
        // A row is out of range when it is below 1 or, once the row count is known, past the last
        // row. While totalRows is -1 every row from 1 up is accepted.
        if (row < 1 || (totalRows != -1 && row > totalRows)) {
            // A miss leaves the position before the first row or just after the last one. With 3
            // rows, supports(0) leaves 0 and supports(5) leaves 4.
            rowPosition = row < 1 ? 0 : totalRows + 1;
            return false;
        }
        rowPosition = row;
        return true;
    }

    /**
     * The value of column <i>column</i> (from 1) in the current row; <i>type</i> is the internal
     * data type the caller expects, 0 for the value as the cursor holds it.
     */
    public abstract BaseData getSubRange(int column, int type) throws SQLException;

    public void setTarget(DataListener listener)
    {
        this.listener = listener;
    }

    public void setDescription(ResultSetMetaDataImpl description)
    {
        rowDescription = description;
    }

    public ResultSetMetaDataImpl getDescription()
    {
        return rowDescription;
    }

    /** Number of rows read so far. */
    public int getCount()
    {
        // While the count is not known, the current position stands for the rows read so far.
        return totalRows != -1 ? totalRows : rowPosition;
    }

    /** Number of rows, -1 while not known. */
    public int getSize()
    {
        return totalRows;
    }

    /** The result set type the rows offer (ResultSet.TYPE_*): a layer names its own, else the one under it. */
    public int getPosition()
    {
        return cursor != null ? cursor.getPosition() : java.sql.ResultSet.TYPE_FORWARD_ONLY;
    }

    /** Reads the row after the current one; false at the end (for a layer that reads it once). */
    public boolean fetchNext() throws SQLException
    {
        return supports(rowPosition + 1);
    }

    /** The number of rows to read at a time (fetch size); a cursor that reads ahead keeps it. */
    void ignoreIndex(int fetchSize)
    {
    }

    /** Sets the position without reading a row. */
    public void seek(int position)
    {
        rowPosition = position;
    }

    /** Whether the cursor has no rows; reads the first row to find out when not known. */
    public boolean isEmpty() throws SQLException
    {
        if (totalRows != -1)
            return totalRows == 0;
        // A cursor already on a row has at least one.
        if (rowPosition > 0)
            return false;
        boolean any = supports(1);
        // Back to before the first row, which is where the cursor stood, since rowPosition was 0.
        seek(0);
        return !any;
    }

    /** Whether the cursor can go back to rows it has passed (a scrollable result). */
    public boolean isScrollable()
    {
        return getPosition() != java.sql.ResultSet.TYPE_FORWARD_ONLY;
    }

    /** Prepares the cursor for reading its rows (again). */
    public void flush() throws SQLException
    {
        rowPosition = 0;
    }

    /** Ends the reading of the rows: the cursor is closed and gives up what it holds. */
    public void commit() throws SQLException
    {
        // Closing happens once, so a repeated commit does not pass the close down again.
        if (closed)
            return;
        closed = true;
        if (cursor != null)
            cursor.commit();
    }

    /** Gives up the rows after a failure; they cannot be read any more. */
    public void rollback() throws SQLException
    {
        // The flag is set before the close, so checkState refuses the rows even after they are
        // closed.
        failed = true;
        commit();
    }

    /** Whether row <i>index</i> exists. */
    protected boolean isValid(int index) throws SQLException
    {
        return index >= 1 && (totalRows == -1 || index <= totalRows);
    }

    /** The statement the rows belong to (set before the rows are handed out). */
    public void setSession(ConnectionContext session)
    {
        this.session = session;
    }

    /** Refuses the use of rows that were given up after a failure. */
    public void checkState() throws SQLException
    {
        // Needs setSession to have been called.
        if (failed)
            throw session.exceptions.createException(6009);
    }

    // ---------------------------------------------------------------- changes of rows
    // A cursor that can change its rows (an updatable result) overrides these; the others
    // refuse them.

    public boolean isUpdatable()
    {
        return getConcurrency() == java.sql.ResultSet.CONCUR_UPDATABLE;
    }

    /** The concurrency the rows offer (ResultSet.CONCUR_*): a layer names its own, else the one under it. */
    public int getConcurrency()
    {
        return cursor != null ? cursor.getConcurrency() : java.sql.ResultSet.CONCUR_READ_ONLY;
    }

    /**
     * 1 while the values of the current row can only be read in column order, 0 when they can be
     * read in any order (as all cursors of this family hold the whole row).
     */
    public int getFetchState()
    {
        return cursor != null ? cursor.getFetchState() : 0;
    }

    // ---------------------------------------------------------------- moves in row terms
    // What a layer (UpdatableRowCache) asks of the cursor under it, in terms of supports/seek.

    protected boolean moveToFirst() throws SQLException
    {
        return supports(1);
    }

    protected boolean moveToLast() throws SQLException
    {
        // Steps forward until supports misses, which leaves the position one past the last row.
        // With 3 rows the loop stops at 4, and the step back lands on 3. With no rows it stops at
        // 1, and the step back to 0 returns false.
        while (supports(rowPosition + 1))
            ;
        return supports(rowPosition - 1);
    }

    protected boolean moveRelative(int offset) throws SQLException
    {
        return supports(rowPosition + offset);
    }

    protected boolean skipRows(int num) throws SQLException
    {
        return moveRelative(num);
    }

    protected void resetCursor() throws SQLException
    {
        seek(0);
    }

    protected boolean moveNext() throws SQLException
    {
        return supports(rowPosition + 1);
    }

    protected boolean movePrevious() throws SQLException
    {
        return supports(rowPosition - 1);
    }

    protected void moveBeforeFirst() throws SQLException
    {
        seek(0);
    }

    protected void moveAfterLast() throws SQLException
    {
        moveToLast();
        // From the last row, one more failing step sets the position to totalRows + 1.
        supports(rowPosition + 1);
    }

    protected boolean isBeforeFirst() throws SQLException
    {
        // An empty cursor is never before its first row.
        return rowPosition == 0 && !isEmpty();
    }

    protected boolean isAfterLast() throws SQLException
    {
        // False while the count is unknown or the cursor has no rows.
        return totalRows != -1 && totalRows > 0 && rowPosition > totalRows;
    }

    protected boolean isFirst() throws SQLException
    {
        return rowPosition == 1 && isValid(1);
    }

    protected boolean isLast() throws SQLException
    {
        // While the count is unknown, the answer depends on whether the next row exists.
        return rowPosition >= 1 && (totalRows != -1 ? rowPosition == totalRows : !isValid(rowPosition + 1));
    }

    protected int getRowNumber() throws SQLException
    {
        // 0 when the cursor is before the first row or after the last one.
        return isValid(rowPosition) ? rowPosition : 0;
    }

    protected boolean hasMoreRows() throws SQLException
    {
        return totalRows == -1 || rowPosition < totalRows;
    }

    protected int getRowCount() throws SQLException
    {
        return totalRows;
    }

    /** Sets the new value of <i>column</i> in the current (or the insert) row. */
    public void setAccessor(int column, BaseData value) throws SQLException
    {
        throw readOnly();
    }

    public void insertRow() throws SQLException
    {
        throw readOnly();
    }

    public void updateRow() throws SQLException
    {
        throw readOnly();
    }

    public void deleteRow() throws SQLException
    {
        throw readOnly();
    }

    public void refreshRow() throws SQLException
    {
        throw readOnly();
    }

    protected void moveToInsertRow() throws SQLException
    {
        throw readOnly();
    }

    protected void moveToCurrentRow() throws SQLException
    {
        throw readOnly();
    }

    public void cancelRowUpdates() throws SQLException
    {
        throw readOnly();
    }

    protected boolean rowUpdated() throws SQLException
    {
        return false;
    }

    public boolean rowInserted() throws SQLException
    {
        return false;
    }

    /** Whether the current row is gone: a layer answers for itself, else the one under it. */
    public boolean rowDeleted() throws SQLException
    {
        return cursor != null && cursor.rowDeleted();
    }

    private SQLException readOnly()
    {
        // Needs setSession to have been called.
        return session.exceptions.createException(6204);
    }

    // ---------------------------------------------------------------- spooling of LOB values
    // A caching cursor keeps the LOB values of the rows it has read in a temporary file.

    /** Writes the bytes of <i>blob</i> to <i>file</i>: their count, then the bytes. */
    public void writeBlock(java.io.RandomAccessFile file, BlobSource blob) throws SQLException, java.io.IOException
    {
        // Layout: a long count, then the bytes.
        long length = blob.length();
        file.writeLong(length);
        byte[] buffer = new byte[4096];
        // LOB positions start at 1. With length 5000 the reads are 4096 bytes from position 1,
        // then 904 bytes from 4097.
        for (long pos = 1; pos <= length; ) {
            int n = blob.readAt(buffer, 0, pos, (int) Math.min(buffer.length, length - pos + 1));
            if (n <= 0)
                break;
            file.write(buffer, 0, n);
            pos += n;
        }
    }

    /** Reads back a BLOB value writeBlock wrote. */
    public BlobSource readHeader(java.io.RandomAccessFile file) throws SQLException, java.io.IOException
    {
        byte[] bytes = new byte[(int) file.readLong()];
        file.readFully(bytes);
        return new ByteArrayBlobSource(session.exceptions, new java.io.ByteArrayInputStream(bytes));
    }

    /** Writes the characters of <i>clob</i> to <i>file</i>: their count, then the characters. */
    public void writeTrailer(java.io.RandomAccessFile file, AbstractClob clob) throws SQLException, java.io.IOException
    {
        // Layout: a long count, then two bytes per character as written by writeChar. readTrailer
        // reads the same layout back.
        long length = clob.length();
        file.writeLong(length);
        char[] buffer = new char[2048];
        for (long pos = 1; pos <= length; ) {
            // Each read asks for at most the characters left. With length 3000 the reads are 2048
            // from position 1, then 952 from 2049.
            int n = clob.getChars(buffer, 0, pos, (int) Math.min(buffer.length, length - pos + 1));
            if (n <= 0)
                break;
            for (int i = 0; i < n; i++)
                file.writeChar(buffer[i]);
            pos += n;
        }
    }

    /** Reads back a CLOB value writeTrailer wrote. */
    public AbstractClob readTrailer(java.io.RandomAccessFile file) throws SQLException, java.io.IOException
    {
        char[] chars = new char[(int) file.readLong()];
        for (int i = 0; i < chars.length; i++)
            chars[i] = file.readChar();
        return new BufferedClob(session.exceptions, new java.io.CharArrayReader(chars));
    }
}
