/*
 * Swaps in finalizing versions of the statement and result set wrappers, loaded by name, while
 * using the same steps as the parent: load the class, create it with no arguments, then call init.
 * These overrides put init inside the try, so any failure at any step becomes a null return, not
 * an exception.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import macromedia.jdbcx.sqlserverbase.ProtocolConnection;
import macromedia.jdbcx.sqlserverbase.JdbcxDatabaseMetaData;
import macromedia.jdbcx.sqlserverbase.ExtendedResultSet;
import macromedia.jdbcx.sqlserverbase.PooledStatementWrapper;

/**
 * Overrides only the metadata helper, the two result set wrappers and the statement wrapper. All
 * other objects come from ReflectiveClassCreator. It is selected unless ELLEFEN.includeFinalizers is
 * FALSE.
 */
public class FinalizingReflectiveClassCreator extends ReflectiveClassCreator
{
    private static String footprint = "$Revision: #1 $";

    /**
     * These package-private fields hide the parent's private ones of the same names. The parent's
     * methods keep reading their own fields, so only the overrides below see these values.
     */
    static String statementWrapperClassName = "macromedia.jdbcx.sqlserverbase.FinalizingStatementHandle";
    static String resultSetWrapperClassName = "macromedia.jdbcx.sqlserverbase.FinalizingResultSetHandle";
    /**
     * Names the same class as the parent's field, so createMetaDataHelper returns the same type as
     * the inherited method.
     */
    static String metaDataHelperClassName = "macromedia.jdbcx.sqlserverbase.JdbcxDatabaseMetaData";

    public JdbcxDatabaseMetaData createMetaDataHelper(DatabaseMetaData m,
                                        ProtocolConnection parent)
    {
        JdbcxDatabaseMetaData helper = null;
        try
        {
            helper = (JdbcxDatabaseMetaData)Class.forName(metaDataHelperClassName).newInstance();
            helper.init(m, parent);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return helper;
    }

    public ExtendedResultSet createResultSetWrapper(PooledStatementWrapper stmtWrapper,
                                        ResultSet rs,
                                        ProtocolConnection parent)
                                            throws SQLException
    {
        ExtendedResultSet rsWrapper = null;
        try
        {
            // Both result set wrapper methods load resultSetWrapperClassName and differ only in the init
            // overload they call.
            rsWrapper = (ExtendedResultSet )Class.forName(resultSetWrapperClassName).newInstance();
            // init runs inside the try, so an SQLException from it is swallowed and null is
            // returned, even though the method declares SQLException.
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
            // A load, cast or init failure returns null. The caller gets no wrapper and no
            // exception.
            stmt = (PooledStatementWrapper )Class.forName(statementWrapperClassName).newInstance();
            stmt.init(parent, statement);
        }
        catch(Exception ex)
        {
            //nothing
        }
        return stmt;
    }
}
