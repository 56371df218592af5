package macromedia.jdbcx.sqlserverbase;

import java.sql.*;

/**
 * A statement made through a ProtocolConnection: calls go to the driver's statement, result sets
 * come back as ExtendedResultSets and getConnection gives the handle, not the physical connection.
 */
public class PooledStatementWrapper implements Statement
{
    private static String footprint = "$Revision: #1 $";

    protected ProtocolConnection parent;
    protected Statement statement;
    private boolean closed;

    public PooledStatementWrapper(ProtocolConnection parent, Statement statement)
    {
        init(parent, statement);
    }

    /**
     * For the class creator, which makes the object first and then calls init.
     */
    public PooledStatementWrapper()
    {
    }

    public void init(ProtocolConnection parent, Statement statement)
    {
        this.parent = parent;
        this.statement = statement;
    }

    void check() throws SQLException
    {
        if (closed)
            throw parent.messages.createError(6009);
        parent.check();
    }

    SQLException fail(SQLException e)
    {
        return parent.fail(e);
    }

    ResultSet wrapResultSet(ResultSet rs)
    {
        return (rs == null) ? null : new ExtendedResultSet(this, rs, parent);
    }

    public void close() throws SQLException
    {
        if (!closed)
        {
            closed = true;
            statement.close();
        }
    }

    public boolean isClosed() throws SQLException
    {
        return closed || statement.isClosed();
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this))
            return iface.cast(this);
        check();
        return statement.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface.isInstance(this) || statement.isWrapperFor(iface);
    }

    public void addBatch(String p0) throws SQLException
    {
        check();
        try { statement.addBatch(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void cancel() throws SQLException
    {
        check();
        try { statement.cancel(); } catch (SQLException e) { throw fail(e); }
    }

    public void clearBatch() throws SQLException
    {
        check();
        try { statement.clearBatch(); } catch (SQLException e) { throw fail(e); }
    }

    public void clearWarnings() throws SQLException
    {
        check();
        try { statement.clearWarnings(); } catch (SQLException e) { throw fail(e); }
    }

    public void closeOnCompletion() throws SQLException
    {
        check();
        try { statement.closeOnCompletion(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean execute(String p0) throws SQLException
    {
        check();
        try { return statement.execute(p0); } catch (SQLException e) { throw fail(e); }
    }

    public boolean execute(String p0, int[] p1) throws SQLException
    {
        check();
        try { return statement.execute(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public boolean execute(String p0, String[] p1) throws SQLException
    {
        check();
        try { return statement.execute(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public boolean execute(String p0, int p1) throws SQLException
    {
        check();
        try { return statement.execute(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public int[] executeBatch() throws SQLException
    {
        check();
        try { return statement.executeBatch(); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet executeQuery(String p0) throws SQLException
    {
        check();
        try { return wrapResultSet(statement.executeQuery(p0)); } catch (SQLException e) { throw fail(e); }
    }

    public int executeUpdate(String p0) throws SQLException
    {
        check();
        try { return statement.executeUpdate(p0); } catch (SQLException e) { throw fail(e); }
    }

    public int executeUpdate(String p0, int[] p1) throws SQLException
    {
        check();
        try { return statement.executeUpdate(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public int executeUpdate(String p0, String[] p1) throws SQLException
    {
        check();
        try { return statement.executeUpdate(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public int executeUpdate(String p0, int p1) throws SQLException
    {
        check();
        try { return statement.executeUpdate(p0, p1); } catch (SQLException e) { throw fail(e); }
    }

    public Connection getConnection() throws SQLException
    {
        check();
        return parent;
    }

    public int getFetchDirection() throws SQLException
    {
        check();
        try { return statement.getFetchDirection(); } catch (SQLException e) { throw fail(e); }
    }

    public int getFetchSize() throws SQLException
    {
        check();
        try { return statement.getFetchSize(); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getGeneratedKeys() throws SQLException
    {
        check();
        try { return wrapResultSet(statement.getGeneratedKeys()); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxFieldSize() throws SQLException
    {
        check();
        try { return statement.getMaxFieldSize(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxRows() throws SQLException
    {
        check();
        try { return statement.getMaxRows(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean getMoreResults() throws SQLException
    {
        check();
        try { return statement.getMoreResults(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean getMoreResults(int p0) throws SQLException
    {
        check();
        try { return statement.getMoreResults(p0); } catch (SQLException e) { throw fail(e); }
    }

    public int getQueryTimeout() throws SQLException
    {
        check();
        try { return statement.getQueryTimeout(); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getResultSet() throws SQLException
    {
        check();
        try { return wrapResultSet(statement.getResultSet()); } catch (SQLException e) { throw fail(e); }
    }

    public int getResultSetConcurrency() throws SQLException
    {
        check();
        try { return statement.getResultSetConcurrency(); } catch (SQLException e) { throw fail(e); }
    }

    public int getResultSetHoldability() throws SQLException
    {
        check();
        try { return statement.getResultSetHoldability(); } catch (SQLException e) { throw fail(e); }
    }

    public int getResultSetType() throws SQLException
    {
        check();
        try { return statement.getResultSetType(); } catch (SQLException e) { throw fail(e); }
    }

    public int getUpdateCount() throws SQLException
    {
        check();
        try { return statement.getUpdateCount(); } catch (SQLException e) { throw fail(e); }
    }

    public SQLWarning getWarnings() throws SQLException
    {
        check();
        try { return statement.getWarnings(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean isCloseOnCompletion() throws SQLException
    {
        check();
        try { return statement.isCloseOnCompletion(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean isPoolable() throws SQLException
    {
        check();
        try { return statement.isPoolable(); } catch (SQLException e) { throw fail(e); }
    }

    public void setCursorName(String p0) throws SQLException
    {
        check();
        try { statement.setCursorName(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setEscapeProcessing(boolean p0) throws SQLException
    {
        check();
        try { statement.setEscapeProcessing(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setFetchDirection(int p0) throws SQLException
    {
        check();
        try { statement.setFetchDirection(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setFetchSize(int p0) throws SQLException
    {
        check();
        try { statement.setFetchSize(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setMaxFieldSize(int p0) throws SQLException
    {
        check();
        try { statement.setMaxFieldSize(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setMaxRows(int p0) throws SQLException
    {
        check();
        try { statement.setMaxRows(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setPoolable(boolean p0) throws SQLException
    {
        check();
        try { statement.setPoolable(p0); } catch (SQLException e) { throw fail(e); }
    }

    public void setQueryTimeout(int p0) throws SQLException
    {
        check();
        try { statement.setQueryTimeout(p0); } catch (SQLException e) { throw fail(e); }
    }

}
