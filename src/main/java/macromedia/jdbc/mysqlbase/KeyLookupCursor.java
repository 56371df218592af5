/*
 * Turns a cursor of key values into a cursor of looked-up rows. open() drains the inherited
 * delegate, collecting the value at keyIndex from each row into keys, then closes it and prepares
 * a one-parameter SELECT of column from table matching keyColumn. Each later positioning call
 * (supportsOption, also reached through fetchCurrent) binds the key for that position and runs the
 * query. The first row of the query's result becomes the delegate that getValue reads. A key with
 * no matching row still counts as a row, flagged through isCurrentRowEmpty, and open() has to run
 * before any positioning.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import macromedia.mysqlutil.ObjectList;

public final class KeyLookupCursor extends DelegatingRowCursor
{

    private static String footprint = "$Revision: #1 $";
    private BaseConnection connection;
    /**
     * Key values in source-row order; keys.get(i - 1) is the key for row i.
     */
    private ObjectList keys;
    private PreparedStatement statement;
    private String table;
    private String keyColumn;
    /**
     * 1-based column of the source delegate that holds each key.
     */
    private int keyIndex;
    private String column;
    /**
     * Set by the last supportsOption call when its lookup found no row; the delegate is then left
     * null.
     */
    private boolean atEnd;

    KeyLookupCursor(BaseConnection connection, String table, String column, String keyColumn, int keyIndex)
    {

        this.connection = connection;
        this.table = table;
        this.column = column;
        this.keyColumn = keyColumn;
        this.keyIndex = keyIndex;
    }


    public int getSize()
    {

        return 1005;
    }


    public void close()
        throws SQLException
    {

        if(statement != null)
        {
            statement.close();
            statement = null;
            super.delegate = null;
        }
        super.close();
        keys = null;
    }


    public void flush()
        throws SQLException
    {

        if(statement != null)
        {
            statement = null;
            super.delegate = null;
        }
        super.flush();
        keys = null;
    }


    public void open()
        throws SQLException
    {

        super.open();
        int i = 0;
        keys = new ObjectList();
        // Reads every key before the delegate is closed. When rowCount is set beforehand (the
        // statement's row limit), it stops there.
        while(super.delegate.supportsOption(i + 1))
        {
            keys.add(super.delegate.getValue(keyIndex, 10).getObject());
            i++;
            if(super.rowCount != -1 && i == super.rowCount)
                break;
        }

        // Once the source delegate is gone, i is the number of keys collected, and it becomes the
        // row count this cursor reports.
        super.delegate.close();
        super.delegate = null;
        super.rowCount = i;
        StringBuffer stringbuffer = new StringBuffer();
        stringbuffer.append("SELECT ");
        stringbuffer.append(column);
        stringbuffer.append(" FROM ");
        stringbuffer.append(table);
        stringbuffer.append(" WHERE ");
        stringbuffer.append(keyColumn);
        stringbuffer.append(" = ?");
        // prepareMode and savedPrepareFlag are connection-wide settings read during
        // prepareStatement; the finally block restores them (prepareMode to 0) even when preparing
        // throws.
        int savedFlag = connection.savedPrepareFlag;
        try
        {
            connection.prepareMode = 2;
            connection.savedPrepareFlag = 0;
            statement = connection.prepareStatement(stringbuffer.toString());
            // The cast assumes prepareStatement returned the driver's BaseStatement, whose
            // useCursor flag is set here.
            if(statement != null)
                ((macromedia.jdbc.mysqlbase.BaseStatement)statement).useCursor = true;
        }
        finally
        {
            connection.prepareMode = 0;
            connection.savedPrepareFlag = savedFlag;
        }
    }


    public boolean supportsOption(int i)
        throws SQLException
    {

        try
        {
            if(keys.size() == 0)
                return false;
            atEnd = false;
            // Positions are 1-based, so supportsOption(3) binds keys.get(2), the third collected
            // key.
            statement.setObject(1, keys.get(i - 1));
            super.delegate = null;
            // Set again before each execution because open() put it back to 0; it is reset here
            // only on failure.
            connection.prepareMode = 2;
            macromedia.jdbc.mysqlbase.ArrayResultSet arrayresultset = (macromedia.jdbc.mysqlbase.ArrayResultSet)statement.executeQuery();
            if(arrayresultset.next())
                super.delegate = arrayresultset.cursor;
            else
                atEnd = true;
            // Every position reports true once keys exist, whether or not the lookup matched; only
            // an empty key list gives false.
            return true;
        }
        catch(SQLException sqlexception)
        {
            connection.prepareMode = 0;
            throw sqlexception;
        }
    }


    protected boolean next()
        throws SQLException
    {

        // Steps over the keys; the delegate's next would read on from the last lookup.
        return absolute(super.currentRow + 1);
    }


    protected void fetchCurrent()
        throws SQLException
    {

        supportsOption(super.position);
    }


    public boolean isCurrentRowEmpty()
        throws SQLException
    {

        // This returns true when the row for the current key was not found.
        return atEnd;
    }


    public macromedia.jdbc.mysqlbase.BaseData getValue(int i, int j)
        throws SQLException
    {

        // Column numbers refer to the lookup query's select list, not to the source rows.
        return super.delegate.getValue(i, j);
    }

}
