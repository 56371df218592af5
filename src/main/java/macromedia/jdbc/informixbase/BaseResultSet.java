package macromedia.jdbc.informixbase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.sql.SQLException;

/**
 * The driver side of a result: the rows a statement produced, read one at a time. The
 * JDBC result set moves with fetchNext and reads the current row's columns with getColumn.
 * The defaults serve results held in memory: rowCount rows, currentRow numbered from 1 (0 before
 * the first row). Protocol cursors override the movement and the column access.
 * A subclass gives its columns either as ColumnValue (getColumn) or as BaseData (getValue);
 * each default reads the other.
 */
public abstract class BaseResultSet
{
    private static String footprint = "$Revision: #1 $";

    /** The statement whose result this is; set by attach. */
    protected StatementOwner statement;

    /** The error builder of the statement's connection; set by attach. */
    protected ErrorBuilder errors;

    /** The warnings of the statement, handed over with setOptions. */
    protected WarningCollector warnings;

    /** The current row, from 1; 0 before the first row. */
    protected int currentRow;

    /** The number of rows of an in-memory result. */
    protected int rowCount;

    /** The most rows fetchNext moves through; 0 for no limit. */
    protected int maxRows;

    public void attach(StatementOwner stmt)
    {
        statement = stmt;
        // Without a statement or an owner, the earlier error builder is kept.
        if (stmt != null && stmt.owner != null)
            errors = stmt.owner.errors;
    }

    public void detach() throws SQLException
    {
        // Only the statement is dropped; errors and warnings stay, so the refusals below still
        // have an error builder.
        statement = null;
    }

    /** Opens the result before its first fetch; results held in memory are open already. */
    public void open() throws SQLException
    {
    }

    /** Releases what the result holds; results held in memory hold nothing else. */
    public void close() throws SQLException
    {
    }

    /** Moves back before the first row. */
    public void reset() throws SQLException
    {
        currentRow = 0;
    }

    public void setOptions(WarningCollector options)
    {
        warnings = options;
    }

    public void setMaxRows(int max)
    {
        maxRows = max;
    }

    public void setDirection(int direction)
    {
    }

    /**
     * Moves to the next row; false after the last one (or after maxRows rows).
     */
    public boolean fetchNext(int direction) throws SQLException
    {
        // Stopping on maxRows also parks the row at rowCount + 1, so isAfterLast holds and
        // repeated calls stay false. Example: rowCount 5, maxRows 3: the fourth call sets
        // currentRow to 6.
        if (currentRow >= rowCount || (maxRows > 0 && currentRow >= maxRows))
        {
            currentRow = rowCount + 1;
            return false;
        }
        currentRow++;
        // The subclass hook sees the row number after the increment, never 0.
        onFetch(currentRow);
        return true;
    }

    /**
     * Moves to the given row (from 1); false when there is no such row.
     */
    public boolean absolute(int row) throws SQLException
    {
        // An invalid row leaves currentRow where it was, so a failed move keeps the old position.
        if (!isPositionValid(row))
            return false;
        currentRow = row;
        return true;
    }

    protected boolean isPositionValid(int row) throws SQLException
    {
        return row >= 1 && row <= rowCount;
    }

    /*
     * The moves and row changes of the JDBC result set. A wrapper (DelegatingResultSet) passes
     * them on to the result it wraps; a result of its own moves with fetchNext and absolute.
     */

    protected boolean next() throws SQLException
    {
        return fetchNext(1);
    }

    protected boolean previous() throws SQLException
    {
        // From row 1 the move goes before the first row. From before the first row absolute(-1)
        // fails and leaves 0. From after the last row (rowCount + 1) it lands on rowCount.
        if (currentRow == 1)
        {
            currentRow = 0;
            return false;
        }
        return absolute(currentRow - 1);
    }

    protected boolean relative(int rows) throws SQLException
    {
        return absolute(currentRow + rows);
    }

    protected boolean moveToRow(int row) throws SQLException
    {
        return absolute(row);
    }

    protected boolean first() throws SQLException
    {
        return absolute(1);
    }

    protected boolean last() throws SQLException
    {
        // Running fetchNext to the end always leaves currentRow at rowCount + 1, so one less is
        // the last row. For an empty result this is 0, and absolute refuses it.
        while (fetchNext(1))
            ;
        int row = currentRow - 1;
        // Example: rowCount 10, maxRows 4: the loop ends at 11, row is 10 and is clamped to 4, the
        // last row fetchNext would reach.
        if (maxRows > 0 && row > maxRows)
            row = maxRows;
        return absolute(row);
    }

    protected void beforeFirst() throws SQLException
    {
        reset();
    }

    protected void afterLast() throws SQLException
    {
        while (fetchNext(1))
            ;
    }

    protected boolean isBeforeFirst() throws SQLException
    {
        return currentRow == 0;
    }

    protected boolean isAfterLast() throws SQLException
    {
        // The check on 0 keeps before-first apart from after-last. An empty result that was
        // fetched sits at row 1, which is invalid, so it reads as after the last row.
        return currentRow > 0 && !isPositionValid(currentRow);
    }

    protected boolean isFirst() throws SQLException
    {
        return currentRow == 1;
    }

    protected boolean isLast() throws SQLException
    {
        return isPositionValid(currentRow) && !isPositionValid(currentRow + 1);
    }

    protected int getRow() throws SQLException
    {
        // Before the first row and after the last, the row number reads as 0, not currentRow.
        return isPositionValid(currentRow) ? currentRow : 0;
    }

    /** The number of the current row, as the moves report it to a wrapper. */
    protected int getRowPosition() throws SQLException
    {
        return currentRow;
    }

    protected boolean rowUpdated() throws SQLException
    {
        return false;
    }

    /** True on a row deleted since the result read it (a hole of a sensitive result). */
    protected boolean rowDeleted() throws SQLException
    {
        return false;
    }

    protected void clearWarnings() throws SQLException
    {
        // Warnings are absent until setOptions hands them over.
        if (warnings != null)
            warnings.reset();
    }

    public String getCursorName() throws SQLException
    {
        return (statement != null) ? statement.getCursorName() : null;
    }

    /** Row changes need an updatable result (UpdatableResultSet): here they are refused. */
    public void setColumn(int column, ColumnValue value) throws SQLException
    {
        throw errors.newSqlException(6056);
    }

    public void updateRow() throws SQLException
    {
        throw errors.newSqlException(6056);
    }

    public void deleteRow() throws SQLException
    {
        throw errors.newSqlException(6056);
    }

    public void insertRow() throws SQLException
    {
        throw errors.newSqlException(6056);
    }

    public void moveToInsertRow() throws SQLException
    {
        throw errors.newSqlException(6056);
    }

    public void moveToCurrentRow() throws SQLException
    {
        throw errors.newSqlException(6056);
    }

    public void clearPendingValues() throws SQLException
    {
    }

    /** Called after each move of fetchNext with the new row number. */
    void onFetch(int row)
    {
    }

    public ColumnValue getColumn(int column, int type) throws SQLException
    {
        // A subclass must override getColumn or getValue. Each default calls the other, so with
        // neither overridden the calls never end.
        ColumnValue value = new ColumnValue(null);
        value.setValueHolder(getValue(column, type));
        return value;
    }

    public BaseData getValue(int column, int type) throws SQLException
    {
        return getColumn(column, type).getValueHolder();
    }

    /** java.sql.ResultSet.TYPE_FORWARD_ONLY unless the result says otherwise. */
    public int getType()
    {
        return 1003;
    }

    /** java.sql.ResultSet.CONCUR_READ_ONLY unless the result says otherwise. */
    public int getConcurrency()
    {
        return 1007;
    }

    /** 0 for a result read from the server, 2 for one held by the driver. */
    public int getMode()
    {
        return 0;
    }

    public int getState()
    {
        return 0;
    }

    /** True when the result tracks changes to its rows (sensitive cursors). */
    public boolean isTracking() throws SQLException
    {
        return false;
    }

    /**
     * Writes a binary locator of a cached row to the cache file (readRow reads it back);
     * a result whose rows hold no locators has none to write.
     */
    public void writeRow(RandomAccessFile out, BinaryLocator locator) throws SQLException, IOException
    {
        throw errors.newSqlException(6085);
    }

    public BinaryLocator readRow(RandomAccessFile in) throws SQLException, IOException
    {
        throw errors.newSqlException(6085);
    }

    /** As writeRow, for a character locator. */
    public void writeLob(RandomAccessFile out, LobLocator locator) throws SQLException, IOException
    {
        throw errors.newSqlException(6085);
    }

    public LobLocator readLob(RandomAccessFile in) throws SQLException, IOException
    {
        throw errors.newSqlException(6085);
    }
}
