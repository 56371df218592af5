package macromedia.jdbc.db2base;

import java.sql.PreparedStatement;
import java.sql.SQLException;

// Keyset result set: only the key values of the rows are cached and each
// row is selected again by its key when it is accessed.
public final class KeyedResultSet extends ResultSetBase
{
    private static String footprint = "$Revision: #1 $";

    private BaseConnection connection;

    // The rowset. Only the key values are stored
    private macromedia.db2util.ObjectList rowList;

    // The means by which the select is executed
    private PreparedStatement statement;

    // Parameters used to build the select statement for a single row.
    private String tableName;
    private String keyColumn;
    private int keyIndex;
    private String selectColumns;

    private boolean exhausted;

    /**
     * keyIndex is the column of the key value in the keyset cursor; the other names are pasted
     * into the single-row select as given.
     */
    KeyedResultSet(BaseConnection connection,
                   String tableName,
                   String selectColumns,
                   String keyColumn,
                   int keyIndex)
    {
        this.connection = connection;
        this.tableName = tableName;
        this.selectColumns = selectColumns;
        this.keyColumn = keyColumn;
        this.keyIndex = keyIndex;
    }

    public int getType()
    {
        // 1005 is ResultSet.TYPE_SCROLL_SENSITIVE; each row is selected again when it is accessed.
        return 1005;
    }

    public void close() throws SQLException
    {
        if (statement != null)
        {
            statement.close();
            statement = null;
            // The delegate belongs to the statement's last query, so it is dropped together with
            // the statement.
            super.delegate = null;
        }

        super.close();

        rowList = null;
    }

    public void reset() throws SQLException
    {
        if (statement != null)
        {
            // As in close(), the statement is closed and dropped here.
            statement.close();
            statement = null;
            super.delegate = null;
        }

        super.reset();

        rowList = null;
    }

    /**
     * Reads all keys and then closes the keyset cursor, so the rows themselves come only from the
     * prepared select.
     */
    public void flush() throws SQLException
    {
        super.flush();

        // Read and save the keys
        int rowCount = 0;
        rowList = new macromedia.db2util.ObjectList();
        while(super.delegate.isAvailable(rowCount + 1))
        {
            rowList.add(super.delegate.getValueAt(keyIndex, 10).getObject());
            rowCount++;
            // -1 means the row count is not known yet; otherwise reading stops at the known count.
            if ((super.totalRows != -1) && (rowCount == super.totalRows))
            {
                break;
            }
        }

        // Close the keyset cursor and release everything.
        super.delegate.close();
        super.delegate = null;

        // Update the row count
        super.totalRows = rowCount;

        // Build the select statement needed to retrieve the row data
        StringBuffer sqlstring = new StringBuffer();
        // Example: selectColumns "A, B", tableName "T" and keyColumn "ID" give SELECT A, B FROM T
        // WHERE ID = ?.
        sqlstring.append("SELECT ");
        sqlstring.append(selectColumns);
        sqlstring.append(" FROM ");
        sqlstring.append(tableName);
        sqlstring.append(" WHERE ");
        sqlstring.append(keyColumn);
        sqlstring.append(" = ?");
        
        // Create a prepared statement for the select
        int oldNoScanLevel = connection.scanLevel;
        try
        {
            // These flags apply only while preparing. The finally block sets cursorMode to 0 and
            // scanLevel back to its saved value, even if prepareStatement throws.
            connection.cursorMode = 2;
            connection.scanLevel = 0;
            statement = connection.prepareStatement(sqlstring.toString());
            if (statement != null)
            {
                ((BaseStatement)statement).internal = true;
            }
        }
        finally
        {
            // Restore the connection flags.
            connection.cursorMode = 0;
            connection.scanLevel = oldNoScanLevel;
        }
    }

    /**
     * index is the 1-based key position. Every call runs the select again. It returns false only
     * when there are no keys; a key whose row is gone still returns true, with exhausted set.
     */
    public boolean isAvailable(int index) throws SQLException
    {
        try
        {
            // No rows in the result set
            if (rowList.size() == 0)
            {
                return false;
            }

            exhausted = false;

            // Select the current row
            statement.setObject(1, rowList.get(index - 1));
            // Cleared before the query, so a failed or empty select never leaves the previous
            // row's data behind.
            super.delegate = null;

            // Mark the connection for the internal row query.
            connection.cursorMode = 2;
            QueryResults leaf = (QueryResults)statement.executeQuery();

            // Retrieve the row
            if (leaf.next())
            {
                super.delegate = leaf.implementation;
            }
            else
            {
                exhausted = true;
            }
        }
        catch (SQLException e)
        {
            // Reset the internal connection flag.
            connection.cursorMode = 0;
            
            throw e;
        }
        return true;
    }

    protected void fetchCurrent() throws SQLException
    {
        isAvailable(super.position);
    }

    /**
     * True when the last select found no row for its key.
     */
    public boolean isExhausted() throws SQLException
    {
        return exhausted;
    }

    public BaseData getValueAt(int rowIndex, int colIndex) throws SQLException
    {
        // A row deleted since its key was read has no values.
        if (exhausted)
            throw super.exceptions.createException(6064);
        return super.delegate.getValueAt(rowIndex, colIndex);
    }
}
