/*
 * Keeps DirectClassCreator's direct construction but returns FinalizingResultSetHandle and
 * FinalizingStatementHandle in place of the plain result set and statement wrappers. DriverFactory
 * selects it on VMs before 1.6 unless the finalizers property is FALSE.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbcx.sqlserverbase.ProtocolConnection;
import macromedia.jdbcx.sqlserverbase.JdbcxDatabaseMetaData;
import macromedia.jdbcx.sqlserverbase.FinalizingResultSetHandle;
import macromedia.jdbcx.sqlserverbase.FinalizingStatementHandle;
import macromedia.jdbcx.sqlserverbase.ExtendedResultSet;
import macromedia.jdbcx.sqlserverbase.PooledStatementWrapper;

public class FinalizingDirectClassCreator extends DirectClassCreator
{
    private static String footprint = "$Revision: #1 $";

    
    /**
     * Builds the same JdbcxDatabaseMetaData as the inherited method.
     */
    public JdbcxDatabaseMetaData createMetaDataHelper(DatabaseMetaData m,
                                        ProtocolConnection parent)
    {
        return new JdbcxDatabaseMetaData(m, parent);
    }

    public ExtendedResultSet createResultSetWrapper(PooledStatementWrapper stmtWrapper,
                                        ResultSet rs,
                                        ProtocolConnection parent)
                                            throws SQLException
    {
        // Both result set overloads substitute FinalizingResultSetHandle. The declared return type
        // stays ExtendedResultSet, but the runtime type differs from DirectClassCreator's.
        return new FinalizingResultSetHandle(stmtWrapper, rs, parent);
    }

    public ExtendedResultSet createResultSetWrapperSimple(ResultSet rs,
                                                ProtocolConnection parent)
                                                    throws SQLException
    {
        return new FinalizingResultSetHandle(rs, parent);
    }

    public PooledStatementWrapper createStatementWrapper(ProtocolConnection parent,
                                                    Statement statement)
    {
        return new FinalizingStatementHandle(parent, statement);
    }

}
