package macromedia.jdbc.sqlserverbase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbcx.sqlserverbase.ConnectionHandle;
import macromedia.jdbcx.sqlserverbase.DatabaseMetaDataHandle;
import macromedia.jdbcx.sqlserverbase.FinalizingDatabaseMetaDataHandle;
import macromedia.jdbcx.sqlserverbase.FinalizingResultSetHandle;
import macromedia.jdbcx.sqlserverbase.FinalizingStatementHandle;
import macromedia.jdbcx.sqlserverbase.ResultSetHandle;
import macromedia.jdbcx.sqlserverbase.StatementHandle;

/**
 * Replaces the same four products as FinalizingReflectiveClassCreator with Finalizing subclasses.
 * Everything else is built by DirectClassCreator.
 */
public class FinalizingDirectClassCreator extends DirectClassCreator
{
    private static String footprint = "$Revision: #1 $";

    
    public DatabaseMetaDataHandle createMetaDataHelper(DatabaseMetaData m,
                                        ConnectionHandle parent)
    {
        return new FinalizingDatabaseMetaDataHandle(m, parent);
    }

    public ResultSetHandle createResultSetWrapper(StatementHandle stmtWrapper,
                                        ResultSet rs,
                                        ConnectionHandle parent)
                                            throws SQLException
    {
        return new FinalizingResultSetHandle(stmtWrapper, rs, parent);
    }

    public ResultSetHandle createResultSetWrapperSimple(ResultSet rs,
                                                ConnectionHandle parent)
                                                    throws SQLException
    {
        return new FinalizingResultSetHandle(rs, parent);
    }

    public StatementHandle createStatementWrapper(ConnectionHandle parent,
                                                    Statement statement)
    {
        return new FinalizingStatementHandle(parent, statement);
    }

}
