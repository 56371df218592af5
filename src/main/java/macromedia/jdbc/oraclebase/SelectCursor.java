package macromedia.jdbc.oraclebase;

import java.sql.PreparedStatement;
import java.sql.SQLException;

/** Data request forwarder that re-selects a column one row at a time,
 *  looking each row up by its key value.
 */

public final class SelectCursor extends ForwardingData {

    private static String footprint = "$Revision: #1 $";

    private BaseConnection connection;
    private macromedia.oracleutil.ObjectList keys;
    private PreparedStatement statement;
    private String tableName, keyColumn;
    private int columnIndex;
    private String selectColumn;
    private boolean atEnd;

    /**
     * keyColumnIndex is the 1-based column in the source cursor whose values become the lookup
     * keys.
     */
    SelectCursor(BaseConnection connection, String tableName, String selectColumn, String keyColumn,
                 int keyColumnIndex)
    {
        this.connection = connection;
        this.tableName = tableName;
        this.selectColumn = selectColumn;
        this.keyColumn = keyColumn;
        this.columnIndex = keyColumnIndex;
    }
    
    /** Retrieve the key indicating what type of forward-only cursor this is */
    public int getPosition() {
        return 1005;
    }


    /** Implement ForwardingData.commit.
     *  Close the prepared statement if it has been created.
     */
     
    public void commit() throws SQLException {
        if (statement != null) {
            statement.close();
            statement = null;
            super.cursor = null;
        }

        super.commit();
        keys = null;
    }
    
    /** Implement ForwardingData.rollback.
     *  The prepared statement is dropped without being closed.
     */
    public void rollback() throws SQLException {
        if (statement != null) {
            statement = null;
            super.cursor = null;
        }

        super.rollback();
        keys = null;
    }

    /** Implement ForwardingData.flush.
     *  Copy the key values into a list and prepare the statement
     *  that selects the column for one key.
     */
    public void flush() throws SQLException {
        super.flush();

        int i = 0;
        // Cursor is positioned before starting spot
        keys = new macromedia.oracleutil.ObjectList();

        while(super.cursor.supports(i+1))
        {
            keys.add(super.cursor.getSubRange(columnIndex, 10).getObject());
            i++;
            if (super.totalRows != -1 && i == super.totalRows)
                break;
        }
        
        // Release the source cursor
        super.cursor.commit();
        super.cursor = null;
        super.totalRows = i;

        // Select string
        StringBuffer select = new StringBuffer();
        select.append("SELECT "); select.append(selectColumn); select.append(" FROM "); 
        select.append(tableName); select.append(" WHERE "); select.append(keyColumn); select.append(" = ?");

        // The prepare runs in statementMode 2 with skipCount 0. The finally block restores mode 0
        // and the saved skipCount even if prepare throws.
        int tempSkip = connection.skipCount;
        
        try {
            connection.statementMode = 2;
            connection.skipCount = 0; // We don't have to skip anything
            statement = connection.prepareStatement(select.toString());
            if(statement != null){
				((CursorHandle)statement).reusable = true;
            }
		}
		finally {
		    connection.statementMode = 0; // go back to normal
		    connection.skipCount = tempSkip;
		}
    }
    
    /** Implement ForwardingData.supports.
     *  Push the desired key onto the prepared statement as the parameter
     *  then execute the statement to obtain a cursor for this row.
     *  If the query returns no row, mark the end of data.
     */
    public boolean supports(int index) throws SQLException {
        try {
            if (keys.size() == 0 || index < 1 || index > keys.size())
                return false;
        
            atEnd = false;
            statement.setObject(1, keys.get(index-1));
            super.cursor = null;
            connection.statementMode = 2;
            EmptyResultSet result = (EmptyResultSet)statement.executeQuery();
            connection.statementMode = 0; // go back to normal
            if (result.next()) {
                // This will set us up with a query that
                // only returns 1 row, that of the specified key ID.
                super.cursor = result.cursor;
            }
            else {
                atEnd = true;
            }
            return true;
        }
        catch (SQLException e) {
            // On success statementMode is reset right after execution. The failure path resets it
            // here.
            connection.statementMode = 0;
            throw e;
        }
    }

    /**
     *  Refetch.
     *  Used to reset us to the current position.
     */
    protected void refetch() throws SQLException {
        supports(super.rowPosition);
    }

    /**
     *  Check for end.
     *  Because we are re-querying we must keep track of this ourselves.
     */
        
    public boolean isEmpty() throws SQLException {
        return atEnd;
    }

    /** Retrieve the column we're working on. */
    public BaseData getSubRange(int index, int field) throws SQLException {
        return super.cursor.getSubRange(index, field);
    }

    /** The rows come from a new cursor at each move: the listener is kept here only. */
    public void setTarget(DataListener listener) {
        this.listener = listener;
    }

    /** The number of rows: the keys read by flush. */
    public int getSize() {
        return super.totalRows;
    }

    /** A row another statement deleted is found no more (a hole). */
    public boolean rowDeleted() throws SQLException {
        return atEnd;
    }

   
}
