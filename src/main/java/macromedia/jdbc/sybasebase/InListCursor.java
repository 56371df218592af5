/*
 * Turns a result of key values into rows fetched one key at a time. flush reads the column at
 * columnIndex from each delegate row into keyValues, closes that delegate and prepares a
 * one-parameter SELECT on the key column. Each positioning binds that row's key, runs the query
 * and makes the returned cursor the delegate, so getColumnValue reads a freshly queried row. open
 * and close release the statement and drop the key list, so flush has to run again before
 * positioning.
 */
package macromedia.jdbc.sybasebase;

import java.sql.PreparedStatement;

import macromedia.sybaseutil.ObjectList;

public final class InListCursor extends DelegatingResultStream
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Prepares and runs the lookup query; its nullMode and sleepMode are switched around those
     * calls.
     */
    private BaseConnection connection;
    /**
     * Keys in delegate order; entry row-1 belongs to row.
     */
    private ObjectList keyValues;
    private PreparedStatement statement;
    private String tableName;
    private String keyColumn;
    /**
     * 1-based column of the original result that holds the key.
     */
    private int columnIndex;
    private String selectColumns;
    /**
     * Set when the last lookup returned no row for its key; cleared at each positioning.
     */
    private boolean exhausted;

    InListCursor(BaseConnection connection, String tableName, String selectColumns,
                 String keyColumn, int columnIndex)
    {
        super();

        this.connection = connection;
        this.tableName = tableName;
        this.selectColumns = selectColumns;
        this.keyColumn = keyColumn;
        this.columnIndex = columnIndex;
    }

    public int getFlags()
    {
        return 1005;
    }

    public void open() throws java.sql.SQLException
    {
        // The statement's cursor may be the current delegate, so both are released before the
        // parent reopens.
        if (statement != null)
        {
            statement.close();
            statement = null;
            super.delegate = null;
        }

        super.open();

        keyValues = null;
    }

    public void close() throws java.sql.SQLException
    {
        if (statement != null)
        {
            statement.close();
            statement = null;
            super.delegate = null;
        }

        super.close();

        keyValues = null;
    }

    // Collects the key values from the delegate, then prepares the per-key lookup query.
    public void flush()
        throws java.sql.SQLException
    {
        super.flush();

        int totalRows = 0;
        keyValues = new ObjectList();

        // Rows are requested from 1 upward; the loop stops at the first missing row or, when a
        // count is already known (not -1), at that count.
        while (super.delegate.moveToRow(totalRows + 1))
        {
            // Each key is read as type 10 and kept as a plain object for setObject.
            keyValues.add(super.delegate.getColumnValue(columnIndex, 10).getObject());
            totalRows++;

            if (super.knownRowCount != -1 && totalRows == super.knownRowCount)
                break;
        }

        super.delegate.close();
        super.delegate = null;
        // The row count becomes the key count, so 3 keys give 3 rows even if later lookups find
        // nothing.
        super.knownRowCount = totalRows;

        // Produces SELECT selectColumns FROM tableName WHERE keyColumn = ?, with the three strings
        // inserted as given.
        StringBuffer query = new StringBuffer();
        query.append("SELECT ");
        query.append(selectColumns);
        query.append(" FROM ");
        query.append(tableName);
        query.append(" WHERE ");
        query.append(keyColumn);
        query.append(" = ?");

        // sleepMode is restored to its earlier value, while nullMode is set back to 0 in the
        // finally block.
        int oldHideSleepResultSet = connection.sleepMode;

        try {
            connection.nullMode = 2;
            connection.sleepMode = 0;
            statement = connection.prepareStatement(query.toString());
            if (statement != null)
                ((BaseStatement) statement).internalQuery = true;
        } finally {
            connection.nullMode = 0;
            connection.sleepMode = oldHideSleepResultSet;
        }
    }

    /**
     * Returns true for every row within the key list, whether or not the lookup found a row; a
     * missing row is recorded in exhausted instead.
     */
    public boolean isSupported(int row) throws java.sql.SQLException
    {
        try {
            // No row past the last key.
            if (row > keyValues.size())
                return false;

            exhausted = false;

            // each positioning runs the lookup query for that row's key
            statement.setObject(1, keyValues.get(row - 1));

            // The old delegate is dropped first, so a failed query leaves none in place.
            super.delegate = null;

            connection.nullMode = 2;
            // next() places the result's cursor on the first returned row before it becomes the
            // delegate.
            ArrayResultSet results = (ArrayResultSet) statement.executeQuery();

            if (results.next())
            {
                super.delegate = results.cursor;
            }
            else
            {
                exhausted = true;
            }
            return true;
        } catch (java.sql.SQLException exception) {
            connection.nullMode = 0;
            throw exception;
        } finally {
            // nullMode returns to 0 on every exit, normal or failing.
            connection.nullMode = 0;
        }
    }

    protected void refetchCurrent() throws java.sql.SQLException
    {
        // Reruns the lookup for the current row, picking up its current values or noticing that it
        // is gone.
        isSupported(super.rowPosition);
    }

    public boolean isReady() throws java.sql.SQLException
    {
        // Reports whether the current key's lookup returned no row.
        return exhausted;
    }

    /** The row count is the key count, known since flush. */
    protected boolean isEnabled(int feature)
    {
        return true;
    }

    public BaseData getColumnValue(int columnIndex, int requestedType)
    throws java.sql.SQLException
    {
        // A row deleted since its key was read has no values.
        if (exhausted)
            throw super.exceptions.createException(6076);
        // Values come from the lookup cursor, whose columns follow selectColumns.
        return super.delegate.getColumnValue(columnIndex, requestedType);
    }
}
