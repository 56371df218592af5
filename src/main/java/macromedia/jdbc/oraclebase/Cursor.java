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
     * then after the last row.
     */
    public abstract boolean supports(int row) throws SQLException;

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
        return totalRows != -1 ? totalRows : rowPosition;
    }

    /** Number of rows, -1 while not known. */
    public int getSize()
    {
        return totalRows;
    }

    public int getPosition()
    {
        return rowPosition;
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
        if (rowPosition > 0)
            return false;
        boolean any = supports(1);
        seek(0);
        return !any;
    }

    /** Whether the cursor can go back to rows it has passed (a scrollable result). */
    public boolean isScrollable()
    {
        return cursor != null && cursor.isScrollable();
    }

    /** Prepares the cursor for reading its rows (again). */
    public void flush() throws SQLException
    {
        rowPosition = 0;
    }

    /** Ends the reading of the rows: the cursor is closed and gives up what it holds. */
    public void commit() throws SQLException
    {
        if (closed)
            return;
        closed = true;
        if (cursor != null)
            cursor.commit();
    }

    /** Gives up the rows after a failure; they cannot be read any more. */
    public void rollback() throws SQLException
    {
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
        if (failed)
            throw session.exceptions.createException(6009);
    }

    // ---------------------------------------------------------------- changes of rows
    // A cursor that can change its rows (an updatable result) overrides these; the others
    // refuse them.

    public boolean isUpdatable()
    {
        return false;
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

    public void moveToInsertRow() throws SQLException
    {
        throw readOnly();
    }

    public void moveToCurrentRow() throws SQLException
    {
        throw readOnly();
    }

    public void cancelRowUpdates() throws SQLException
    {
        throw readOnly();
    }

    public boolean rowUpdated() throws SQLException
    {
        return false;
    }

    public boolean rowInserted() throws SQLException
    {
        return false;
    }

    public boolean rowDeleted() throws SQLException
    {
        return false;
    }

    private SQLException readOnly()
    {
        return session.exceptions.createException(6204);
    }
}
