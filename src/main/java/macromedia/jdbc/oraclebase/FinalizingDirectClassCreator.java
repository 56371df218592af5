package macromedia.jdbc.oraclebase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * See the comments in {@link DirectClassCreator}.
 */
public class FinalizingDirectClassCreator extends DirectClassCreator {
    /**
     * Overrides the row set and statement handles with their finalizing classes (the meta data
     * handle holds nothing to release, so it is the plain one); the rest come from
     * DirectClassCreator.
     */
    private static String footprint = "$Revision: #1 $";
    
    public macromedia.jdbcx.oraclebase.MetaDataHandle newMetaDataHandle(DatabaseMetaData jdbc1MetaData, macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection) { 
        return new macromedia.jdbcx.oraclebase.MetaDataHandle(jdbc1MetaData, protocolConnection);
    } 
    
    public macromedia.jdbcx.oraclebase.ResultSetWrapper newRowSetHandle(macromedia.jdbcx.oraclebase.StatementWrapper statementHandle, ResultSet jdbc1ResultSet, macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection) throws SQLException {
        return new macromedia.jdbcx.oraclebase.RowSetHandleAlt(statementHandle, jdbc1ResultSet, protocolConnection);
    }

    public macromedia.jdbcx.oraclebase.ResultSetWrapper newRowSetHandleSimple(ResultSet jdbc1ResultSet, macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection) throws SQLException {
        return new macromedia.jdbcx.oraclebase.RowSetHandleAlt(jdbc1ResultSet, protocolConnection);
    }

    public macromedia.jdbcx.oraclebase.StatementWrapper newStatementWrapper(macromedia.jdbcx.oraclebase.ProtocolConnection protocolConnection, Statement jdbc1Statement) {
        return new macromedia.jdbcx.oraclebase.FinalizableStatement(protocolConnection, jdbc1Statement);
    }

} // end of FinalizingDirectClassCreator
