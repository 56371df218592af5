/*
 * Implements BaseClassCreator by calling each driver class's constructor with the factory method's
 * own arguments, with no reflection. Three methods read the connection's implementationMode: 0
 * picks the default class and any other value picks the alternate one (BaseStatement2 or
 * AlternateStatement2, ArrayResultSet or RetryingResultSet, DriverStatement or AlternateCursor).
 * The results feed each other: createStatementHelper yields the ProtocolConnection that the jdbcx
 * wrapper methods take as their parent. FinalizingDirectClassCreator extends this class and swaps
 * in other result set and statement wrapper classes.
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

/**
 * Builds every object with new, so constructor exceptions reach the caller instead of becoming
 * null. It is chosen by DriverFactory on VMs older than 1.6.
 */
public class DirectClassCreator implements BaseClassCreator
{
    private static String footprint = "$Revision: #1 $";

    public BaseConnection createConnection()
    {
        // The connection comes back without an implConnection or driverName;
        // DriverFactory.createConnection fills in both right after this call.
        return new BaseConnection();
    }
    
    public XAConnectionBase createXAConnection(XAConnectionSource db, 
                                        BaseConnection conn)
                                            throws SQLException
    {
        // Any SQLException the constructor throws reaches the caller unchanged.
        return new XAConnectionBase(db, conn);
    }

    public CallableStatementBase createCallableStatement(BaseConnection conn,
                                                    String sql,
                                                    int resultSetType,
                                                    int resultSetConcurrency)
                                                        throws SQLException
    {
        return new CallableStatementBase(conn, sql, resultSetType, resultSetConcurrency);
    }

    public ResultHandler createResultHandler(CallableStatementBase stmt, 
                                                StatementPool cb)
    {
        return new ResultHandler(stmt, cb);
    }

    /**
     * createSqlWrapper and createConnectionHelper build the same class through different
     * constructor overloads. This one takes a plain java.sql.Connection, and the other takes the
     * driver's own BaseConnection.
     */
    public BasePooledConnection createSqlWrapper(Connection conn)
    {
        return new BasePooledConnection(conn);
    }

    public BaseDatabaseMetaData createMetaData(BaseConnection conn,
                                                    ImplDatabaseMetaData properties)
                                                        throws SQLException
    {
        return new BaseDatabaseMetaData(conn, properties);
    }
    
    public CallbackHandler createCallbackHandler(CallbackSource cco)
    {
        return new CallbackHandler(cco);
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
        // ReflectiveClassCreator makes the same choice by class name, so a new mode value must be
        // handled the same way in both creators.
        if(conn.implementationMode == 0)
        {
            return new BaseStatement2(conn, sql, resultSetType, 
                                resultSetConcurrency, sqlWarnOnCursorFallback,
                                resultSource, columnNames);
        }
        else
        {
            return new AlternateStatement2(conn, sql, resultSetType, resultSetConcurrency,
                                    sqlWarnOnCursorFallback, resultSource, columnNames);
        }
    }

    public StatementWrapper createRowSetHandler(BaseStatement2 stmt,
                                                    StatementPool cb)
    {
        // ReflectiveClassCreator loads Jdbc4StatementWrapper and calls its initialize method
        // instead, so the two creators return different runtime types here.
        return new StatementWrapper(stmt, cb);
    }

    public ArrayResultSet createResultSet(DriverStatement cursor, 
                                                    RowReader rowSource, 
                                                    BaseResultRow row)
                                                        throws SQLException
    {
        // The mode comes from the cursor's connection, because there is no connection argument.
        if(cursor.connection.implementationMode == 0)
        {
            return new ArrayResultSet(cursor, rowSource, row);
        }
        else
        {
            // The alternate class is built with its no-argument constructor and then init. Its
            // init must therefore do the setup that ArrayResultSet's three-argument constructor
            // does.
            ArrayResultSet rowSet = new RetryingResultSet();
            rowSet.init(cursor, rowSource, row);
            return rowSet;
        }
    }

    public BaseResultSetMetaData createResultSetMetaData(Object databaseSpiValue,
                                    ErrorFactory messages)
    {
        // databaseSpiValue must be a ColumnInfoList, or the cast throws ClassCastException to the
        // caller; null passes the cast. ReflectiveClassCreator passes the Object to init without a
        // cast.
        return new BaseResultSetMetaData((ColumnInfoList) databaseSpiValue, messages);
    }

    /**
     * Mode 0 builds DriverStatement, and any other value builds AlternateCursor.
     */
    public DriverStatement createStatement(BaseConnection conn,
                                    int resultSetType,
                                    int resultSetConcurrency)
                                        throws SQLException
    {
        if(conn.implementationMode == 0)
        {
            // A three-argument constructor; ReflectiveClassCreator's init call adds a fourth
            // argument, false.
            return new DriverStatement(conn, resultSetType, resultSetConcurrency);
        }
        else
        {
            return new AlternateCursor(conn, resultSetType, resultSetConcurrency);
        }
    }

    public ExtendedCallableStatement createCallableWrapper(ProtocolConnection parent,
                                            CallableStatement callableStatement)
    {
        return new ExtendedCallableStatement(parent, callableStatement);
    }

    public ProtocolConnection createStatementHelper(BasePooledConnection stmt,
                                    ErrorFactory messages)
    {
        // The returned ProtocolConnection is the parent handed to createCallableWrapper,
        // createPreparedWrapper, createMetaDataHelper and the statement and result set wrapper
        // methods.
        return new ProtocolConnection(stmt, messages);
    }

    public JdbcxDatabaseMetaData createMetaDataHelper(DatabaseMetaData m,
                                        ProtocolConnection parent)
    {
        return new JdbcxDatabaseMetaData(m, parent);
    }

    public BasePooledConnection createConnectionHelper(BaseConnection conn)
    {
        return new BasePooledConnection(conn);
    }

    public PreparedStatementWrapper createPreparedWrapper(ProtocolConnection parent,
                                        PreparedStatement preparedStatement)
    {
        return new PreparedStatementWrapper(parent, preparedStatement);
    }

    public ExtendedResultSet createResultSetWrapper(PooledStatementWrapper stmtWrapper,
                                        ResultSet rs,
                                        ProtocolConnection parent)
                                            throws SQLException
    {
        // The overload with a statement wrapper; createResultSetWrapperSimple builds the same
        // class without one.
        return new ExtendedResultSet(stmtWrapper, rs, parent);
    }

    public ExtendedResultSet createResultSetWrapperSimple(ResultSet rs,
                                                ProtocolConnection parent)
                                                    throws SQLException
    {
        return new ExtendedResultSet(rs, parent);
    }

    public PooledStatementWrapper createStatementWrapper(ProtocolConnection parent,
                                                    Statement statement)
    {
        return new PooledStatementWrapper(parent, statement);
    }

    public ErrorFactory createMessages(String m)
                throws SQLException
    {
        // Builds ErrorFactory itself, while ReflectiveClassCreator loads ExtendedErrorFactory for
        // both message methods.
        return new ErrorFactory(m);
    }

    public ErrorFactory createMessagesWithFlag(BaseMessages m, boolean allowPrivateClasses)
                throws SQLException
    {
        return new ErrorFactory(m, allowPrivateClasses);
    }
}
