package macromedia.jdbc.sqlserverbase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbcx.sqlserverbase.ConnectionHandle;
import macromedia.jdbcx.sqlserverbase.DatabaseMetaDataHandle;
import macromedia.jdbcx.sqlserverbase.ResultSetHandle;
import macromedia.jdbcx.sqlserverbase.StatementHandle;

/**
 * Overrides only the metadata helper, the two result set wrappers and the statement wrapper. All
 * other objects come from ReflectiveClassCreator. It is selected unless ELLEFEN.includeFinalizers is
 * FALSE.
 */
public class FinalizingReflectiveClassCreator extends ReflectiveClassCreator
{
    private static String footprint = "$Revision: #1 $";

    /**
     * These are kept here because the parent's class name fields are private.
     */
    static String statementClassName2 = "macromedia.jdbcx.sqlserverbase.ddw";
    static String resultSetClassName2 = "macromedia.jdbcx.sqlserverbase.ddr";
    static String metaDataClassName2 = "macromedia.jdbcx.sqlserverbase.ddi";

    public DatabaseMetaDataHandle createMetaDataHelper(DatabaseMetaData m,
                                        ConnectionHandle parent)
    {
        DatabaseMetaDataHandle helper = null;
        try
        {
            helper = (DatabaseMetaDataHandle)Class.forName(metaDataClassName2).newInstance();
            helper.init(m, parent);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return helper;
    }

    public ResultSetHandle createResultSetWrapper(StatementHandle stmtWrapper,
                                        ResultSet rs,
                                        ConnectionHandle parent)
                                            throws SQLException
    {
        ResultSetHandle rsWrapper = null;
        try
        {
            // Both result set wrapper methods load resultSetClassName2 and differ only in the init
            // overload they call.
            rsWrapper = (ResultSetHandle )Class.forName(resultSetClassName2).newInstance();
            rsWrapper.init(stmtWrapper, rs, parent);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return rsWrapper;
    }

    public ResultSetHandle createResultSetWrapperSimple(ResultSet rs,
                                            ConnectionHandle parent)
                                                throws SQLException
    {
        ResultSetHandle rsWrapper = null;
        try
        {
            rsWrapper = (ResultSetHandle)Class.forName(resultSetClassName2).newInstance();
            rsWrapper.init(rs, parent);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return rsWrapper;
    }

    public StatementHandle createStatementWrapper(ConnectionHandle parent,
                                                    Statement statement)
    {
        StatementHandle stmt = null;
        try
        {
            stmt = (StatementHandle )Class.forName(statementClassName2).newInstance();
            stmt.init(parent, statement);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return stmt;
    }
}
