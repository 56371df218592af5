/*
 * Implements BaseClassCreator by loading each driver class by its fully qualified name and
 * creating it through its no-argument constructor with Class.newInstance. For all but the
 * connection, it then passes the factory arguments to an init or initialize method in place of a
 * constructor. Each named class therefore needs a public no-argument constructor and a setup
 * overload that matches those arguments. Failures follow one of two patterns: some methods guard
 * only the loading step and let init errors escape, while the rest put loading and init in one try
 * and return null on any Exception. The statement, prepared statement and result set methods
 * choose between two class names by implementationMode.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbcx.sqlserverbase.ExtendedCallableStatement;
import macromedia.jdbcx.sqlserverbase.ProtocolConnection;
import macromedia.jdbcx.sqlserverbase.JdbcxDatabaseMetaData;
import macromedia.jdbcx.sqlserverbase.BasePooledConnection;
import macromedia.jdbcx.sqlserverbase.PreparedStatementWrapper;
import macromedia.jdbcx.sqlserverbase.ExtendedResultSet;
import macromedia.jdbcx.sqlserverbase.PooledStatementWrapper;
import macromedia.jdbcx.sqlserverbase.XAConnectionBase;
import macromedia.jdbcx.sqlserverbase.XAConnectionSource;

public class ReflectiveClassCreator implements BaseClassCreator
{
    private static String footprint = "$Revision: #2 $";

    /**
     * Class.forName reads these names on every call. A replacement class must be a subtype of the
     * cast in the matching method; otherwise the cast fails inside the try, and that method
     * returns null.
     */
    private static String statementWrapperClassName = "macromedia.jdbcx.sqlserverbase.PooledStatementWrapper";
    /**
     * DirectClassCreator builds CallableStatementBase itself, while this creator loads
     * JdbcCallableStatement, so the runtime types of callable statements differ between the two
     * creators.
     */
    private static String callableStatementClassName = "macromedia.jdbc.sqlserverbase.JdbcCallableStatement";
    private static String resultHandlerClassName = "macromedia.jdbc.sqlserverbase.ResultHandler";
    /**
     * sqlWrapperClassName and pooledConnectionClassName name the same class. createSqlWrapper
     * inits it with a java.sql.Connection, and createConnectionHelper inits it with a
     * BaseConnection.
     */
    private static String sqlWrapperClassName = "macromedia.jdbcx.sqlserverbase.BasePooledConnection";
    private static String connectionClassName = "macromedia.jdbc.sqlserverbase.BaseConnection";
    private static String metaDataClassName = "macromedia.jdbc.sqlserverbase.BaseDatabaseMetaData";
    private static String callbackClassName = "macromedia.jdbc.sqlserverbase.CallbackHandler";
    private static String preparedStatementClassName = "macromedia.jdbc.sqlserverbase.BaseStatement2";
    private static String xaConnectionClassName = "macromedia.jdbcx.sqlserverbase.XAConnectionBase";
    private static String preparedWrapperClassName = "macromedia.jdbcx.sqlserverbase.PreparedStatementWrapper";
    private static String resultSetWrapperClassName = "macromedia.jdbcx.sqlserverbase.ExtendedResultSet";
    private static String pooledConnectionClassName = "macromedia.jdbcx.sqlserverbase.BasePooledConnection";
    private static String metaDataHelperClassName = "macromedia.jdbcx.sqlserverbase.JdbcxDatabaseMetaData";
    private static String callableWrapperClassName = "macromedia.jdbcx.sqlserverbase.ProtocolConnection";
    private static String callableStatementWrapperClassName = "macromedia.jdbcx.sqlserverbase.ExtendedCallableStatement";
    private static String statementClassName = "macromedia.jdbc.sqlserverbase.DriverStatement";
    private static String resultSetMetaDataClassName = "macromedia.jdbc.sqlserverbase.BaseResultSetMetaData";
    private static String resultSetClassName = "macromedia.jdbc.sqlserverbase.ArrayResultSet";
    /**
     * Differs from DirectClassCreator, which builds StatementWrapper.
     */
    private static String rowSetHandlerClassName = "macromedia.jdbc.sqlserverbase.Jdbc4StatementWrapper";
    /**
     * Both message methods load this subclass; DirectClassCreator builds ErrorFactory itself.
     */
    private static String messagesClassName = "macromedia.jdbc.sqlserverbase.ExtendedErrorFactory";
    /**
     * The three alternate names are used only when the connection's implementationMode is not 0.
     */
    private static String alternateStatementClassName = "macromedia.jdbc.sqlserverbase.AlternateCursor";
    private static String alternatePreparedStatementClassName = "macromedia.jdbc.sqlserverbase.AlternateStatement2";
    private static String alternateResultSetClassName = "macromedia.jdbc.sqlserverbase.RetryingResultSet";

    public BaseConnection createConnection()
    {
        BaseConnection conn = null;
        try
        {
            // No init call follows; DriverFactory.createConnection sets implConnection and
            // driverName afterwards. Any Exception, such as ClassNotFoundException or
            // InstantiationException, gives null. An Error such as ExceptionInInitializerError is
            // not an Exception, so it passes through this catch and every other catch here.
            conn = (BaseConnection)Class.forName(connectionClassName).newInstance();
        }
        catch (Exception ex)
        {
            //do nothing
        }
        return conn;
    }

    public XAConnectionBase createXAConnection(XAConnectionSource db,
                                        BaseConnection conn)
                                            throws SQLException
    {
        XAConnectionBase adapter = null;

        try
        {
            adapter = (XAConnectionBase)Class.forName(xaConnectionClassName).newInstance();
        }
        catch (Exception ex)
        {
            //do nothing
        }

        // init sits outside the try, so an SQLException from it reaches the caller. A failed load
        // leaves adapter null, skips init and returns null.
        if (adapter != null)
        {
            adapter.init(db, conn);
        }

        return adapter;
    }

    public CallableStatementBase createCallableStatement(BaseConnection conn,
                                                    String sql,
                                                    int resultSetType,
                                                    int resultSetConcurrency)
                                                        throws SQLException
    {
        // The same pattern as createXAConnection: reflection failures give null, while errors
        // from init propagate.
        CallableStatementBase stmt = null;

        try
        {
            stmt = (CallableStatementBase)Class.forName(callableStatementClassName).newInstance();
        }
        catch(Exception ex)
        {
            //nothing
        }
        if(stmt != null)
        {
            stmt.init(conn, sql, resultSetType, resultSetConcurrency);
        }
        return stmt;
    }

    public ResultHandler createResultHandler(CallableStatementBase stmt,
                                                StatementPool cb)
    {
        ResultHandler handler = null;
        try
        {
            handler = (ResultHandler)Class.forName(resultHandlerClassName).newInstance();
        }
        catch(Exception ex)
        {
            //nothing
        }
        if(handler != null)
        {
            // Also outside the try, but the method declares no exception, so only an unchecked
            // exception from init can escape.
            handler.init(stmt, cb);
        }
        return handler;
    }

    public BasePooledConnection createSqlWrapper(Connection conn)
    {
        BasePooledConnection sqlWrapper = null;

        try
        {
            sqlWrapper = (BasePooledConnection)Class.forName(sqlWrapperClassName).newInstance();
            // Here init sits inside the try, so any exception from it is swallowed as well, and
            // the caller gets null.
            sqlWrapper.init(conn);
        }
        catch (Exception ex)
        {
            //do nothing
        }
        return sqlWrapper;
    }

    public BaseDatabaseMetaData createMetaData(BaseConnection conn,
                                                ImplDatabaseMetaData properties)
    {
        BaseDatabaseMetaData metaData = null;
        try
        {
            // This method declares no exception, while DirectClassCreator's version declares
            // SQLException. Every failure, including one in init, comes back as null.
            metaData = (BaseDatabaseMetaData)Class.forName(metaDataClassName).newInstance();
            metaData.init(conn, properties);
        }
        catch (Exception ex)
        {
            //do nothing
        }
        return metaData;
    }

    public CallbackHandler createCallbackHandler(CallbackSource cco)
    {
        CallbackHandler handler = null;
        try
        {
            handler = (CallbackHandler)Class.forName(callbackClassName).newInstance();
            // Inside the try: a failed init gives null, not an exception.
            handler.init(cco);
        }
        catch (Exception ex)
        {
            //do nothing
        }
        return handler;
    }

    public BaseStatement2 createPreparedStatement(BaseConnection conn,
                                                    String sql,
                                                    int resultSetType,
                                                    int resultSetConcurrency,
                                                    boolean sqlWarnOnCursorFallback,
                                                    RowReader resultSource,
                                                    String[] columnNames)
                                                        throws SQLException
    {
        BaseStatement2 stmt = null;

        // Mode 0 selects preparedStatementClassName, and any other value selects alternatePreparedStatementClassName.
        // DirectClassCreator branches on the same test, so the two creators must stay in step.
        try
        {
            if(conn.implementationMode == 0)
            {
                stmt = (BaseStatement2)Class.forName(preparedStatementClassName).newInstance();
            }
            else
            {
               stmt = (BaseStatement2)Class.forName(alternatePreparedStatementClassName).newInstance();
            }
        }
        catch(Exception ex)
        {
            //nothing
        }

        if(stmt != null)
        {
            // init takes all seven arguments and runs outside the try. Its SQLException
            // propagates, as it does with DirectClassCreator's constructor.
            stmt.init(conn, sql, resultSetType, resultSetConcurrency,
                   sqlWarnOnCursorFallback, resultSource, columnNames);
        }
        return stmt;
    }

    public StatementWrapper createRowSetHandler(BaseStatement2 stmt,
                                                    StatementPool cb)
    {
        StatementWrapper handler = null;
        try
        {
            handler = (StatementWrapper)Class.forName(rowSetHandlerClassName).newInstance();
            // This class's setup method is initialize, not init; a failure in it is swallowed and
            // null is returned.
            handler.initialize(stmt, cb);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return handler;
    }

    public ArrayResultSet createResultSet(DriverStatement cursor,
                                                    RowReader rowSource,
                                                    BaseResultRow row)
                                                        throws SQLException
    {
        ArrayResultSet rowSet = null;

        try
        {
            // The mode is read from the cursor's connection, not from a connection argument. Mode
            // 0 selects resultSetClassName, and any other value selects alternateResultSetClassName.
            if(cursor.connection.implementationMode == 0)
            {
                rowSet = (ArrayResultSet)Class.forName(resultSetClassName).newInstance();
            }
            else
            {
                rowSet = (ArrayResultSet)Class.forName(alternateResultSetClassName).newInstance();
            }
        }
        catch(Exception ex)
        {
            //nothing
        }
        if(rowSet != null)
        {
            // Outside the try, so an SQLException from init propagates.
            rowSet.init(cursor, rowSource, row);
        }
        return rowSet;
    }

    public BaseResultSetMetaData createResultSetMetaData(Object databaseSpiValue,
                                    ErrorFactory messages)
    {
        BaseResultSetMetaData value = null;
        try
        {
            value = (BaseResultSetMetaData)Class.forName(resultSetMetaDataClassName).newInstance();
            // databaseSpiValue reaches init as a plain Object with no cast here, whereas
            // DirectClassCreator casts it to ColumnInfoList. Any exception init throws is
            // swallowed, and null is returned.
            value.init(databaseSpiValue, messages);
        }
        catch (Exception ex)
        {
            //do nothing
        }
        return value;
    }

    public DriverStatement createStatement(BaseConnection conn,
                                    int resultSetType,
                                    int resultSetConcurrency)
                                        throws SQLException
    {
        DriverStatement cursor = null;

        try
        {
            // Mode 0 selects statementClassName, and any other value selects alternateStatementClassName.
            if(conn.implementationMode == 0)
            {
                cursor = (DriverStatement)Class.forName(statementClassName).newInstance();
            }
            else
            {
                cursor = (DriverStatement)Class.forName(alternateStatementClassName).newInstance();
            }
        }
        catch(Exception ex)
        {
            //nothing
        }

        if(cursor != null)
        {
            // The fourth argument, false, has no counterpart in DirectClassCreator's
            // three-argument constructor. init runs outside the try, so its SQLException
            // propagates.
            cursor.init(conn,
                    resultSetType,
                    resultSetConcurrency,
                    false);
        }
        return cursor;
    }

    public ExtendedCallableStatement createCallableWrapper(ProtocolConnection parent,
                                            CallableStatement callableStatement)
    {
        ExtendedCallableStatement callable = null;
        try
        {
            callable = (ExtendedCallableStatement)Class.forName(callableStatementWrapperClassName).newInstance();
            // A load, cast or init failure gives null.
            callable.init(parent, callableStatement);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return callable;
    }

    public ProtocolConnection createStatementHelper(BasePooledConnection stmt,
                                    ErrorFactory messages)
    {
        ProtocolConnection handler = null;
        // This loads the class named by callableWrapperClassName and casts it to ProtocolConnection.
        // If that name pointed at another type, the ClassCastException would be caught and null
        // returned.
        try
        {
            handler = (ProtocolConnection)Class.forName(callableWrapperClassName).newInstance();
            handler.init(stmt, messages);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return handler;
    }

    public JdbcxDatabaseMetaData createMetaDataHelper(DatabaseMetaData m,
                                        ProtocolConnection parent)
    {
        JdbcxDatabaseMetaData helper = null;
        try
        {
            helper = (JdbcxDatabaseMetaData)Class.forName(metaDataHelperClassName).newInstance();
            // Loads the same class that FinalizingReflectiveClassCreator's override loads, with
            // the same null-on-failure handling.
            helper.init(m, parent);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return helper;
    }

    public BasePooledConnection createConnectionHelper(BaseConnection conn)
    {
        BasePooledConnection helper = null;
        try
        {
            helper = (BasePooledConnection)Class.forName(pooledConnectionClassName).newInstance();
            helper.init(conn);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return helper;
    }

    public PreparedStatementWrapper createPreparedWrapper(ProtocolConnection parent,
                                        PreparedStatement preparedStatement)
    {
        PreparedStatementWrapper pstmt = null;
        try
        {
            pstmt = (PreparedStatementWrapper)Class.forName(preparedWrapperClassName).newInstance();
            pstmt.init(parent, preparedStatement);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return pstmt;
    }

    public ExtendedResultSet createResultSetWrapper(PooledStatementWrapper stmtWrapper,
                                        ResultSet rs,
                                        ProtocolConnection parent)
                                            throws SQLException
    {
        ExtendedResultSet rsWrapper = null;
        try
        {
            rsWrapper = (ExtendedResultSet )Class.forName(resultSetWrapperClassName).newInstance();
            // This overload passes the statement wrapper; createResultSetWrapperSimple loads the
            // same class and calls init without it. Both swallow an SQLException from init and
            // return null.
            rsWrapper.init(stmtWrapper, rs, parent);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return rsWrapper;
    }

    public ExtendedResultSet createResultSetWrapperSimple(ResultSet rs,
                                            ProtocolConnection parent)
                                                throws SQLException
    {
        ExtendedResultSet rsWrapper = null;
        try
        {
            rsWrapper = (ExtendedResultSet)Class.forName(resultSetWrapperClassName).newInstance();
            rsWrapper.init(rs, parent);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return rsWrapper;
    }

    public PooledStatementWrapper createStatementWrapper(ProtocolConnection parent,
                                                    Statement statement)
    {
        PooledStatementWrapper stmt = null;
        try
        {
            stmt = (PooledStatementWrapper )Class.forName(statementWrapperClassName).newInstance();
            // FinalizingReflectiveClassCreator overrides this method to load
            // FinalizingStatementHandle; this version creates the plain PooledStatementWrapper.
            stmt.init(parent, statement);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return stmt;
    }

    public ErrorFactory createMessages(String m)
                        throws SQLException
    {
        ErrorFactory messages = null;
        try
        {
            messages = (ErrorFactory)Class.forName(messagesClassName).newInstance();
        }
        catch(Exception ex)
        {
            //nothing
        }
        if(messages != null)
        {
            // init(String) runs outside the try, so an SQLException from it propagates.
            // createMessagesWithFlag puts init inside the try, declares no exception and returns
            // null on any failure.
            messages.init(m);
        }
        return messages;
    }

    public ErrorFactory createMessagesWithFlag(BaseMessages m, boolean allowPrivateClasses)
    {
        ErrorFactory messages = null;
        try
        {
            messages = (ErrorFactory)Class.forName(messagesClassName).newInstance();
            messages.init(m, allowPrivateClasses);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return messages;
    }
}
