/*
 * Wraps a driver DatabaseMetaData so that what it hands out belongs to a logical connection, the
 * session. Each call is passed to the held metaData, and every method that returns a ResultSet has
 * that result rewrapped by wrapResultSet against the same session. In the delegating methods, a
 * SQLException from the delegate is passed to session.errorOccurred, and the value it returns is
 * what gets thrown. getConnection answers with the session itself instead of asking the delegate.
 * The ExtDatabaseMetaData methods at the end cast the delegate to that interface before calling
 * it.
 */
package macromedia.jdbcx.mysqlbase;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import macromedia.jdbc.extensions.ExtDatabaseMetaData;
import macromedia.jdbc.mysqlbase.DriverUtils;
import macromedia.jdbc.mysqlbase.TypeChecks;

/**
 * Database metadata obtained through a logical connection: getConnection gives the logical
 * connection and the catalog result sets come back wrapped.
 */
public class MetaDataWrapperJdbcx implements DatabaseMetaData, ExtDatabaseMetaData {

    private static String footprint = "$Revision: #1 $";

    /**
     * Delegate for the metadata calls. The ExtDatabaseMetaData methods also require it to
     * implement that interface.
     */
    protected DatabaseMetaData metaData;
    /**
     * Logical connection behind this wrapper: getConnection returns it, each wrapped ResultSet is
     * given it, and delegate SQLExceptions are handed to it.
     */
    protected SessionHandle session;

    /**
     * Leaves both fields null, so init has to run before any delegating method, because those
     * methods dereference metaData.
     */
    public MetaDataWrapperJdbcx() {
    }

    /**
     * Equivalent to the no-argument constructor followed by init with the same two arguments.
     */
    public MetaDataWrapperJdbcx(DatabaseMetaData metaData, SessionHandle session) {
        init(metaData, session);
    }

    /**
     * Can be called again on an existing instance to point it at other metadata and another
     * session. Neither argument is checked for null.
     */
    public void init(DatabaseMetaData metaData, SessionHandle session) {
        this.metaData = metaData;
        this.session = session;
    }

    protected ResultSet wrapResultSet(ResultSet resultSet) throws SQLException {
        // Passes each ResultSet together with session to
        // DriverUtils.classCreator.createResultSetSimple and returns what that gives back. A null
        // from the delegate is returned as null without calling the creator.
        return resultSet == null ? null : DriverUtils.classCreator.createResultSetSimple(resultSet, session);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Because || short-circuits, the delegate is asked only when TypeChecks.isInstance returns
        // false. A SQLException from the delegate is not routed through session.
        return TypeChecks.isInstance(iface, this) || metaData.isWrapperFor(iface);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // The cast is tried on the wrapper first, and a non-null result is returned as is.
        T result = TypeChecks.castOrNull(iface, this);
        // Only a null cast result falls back to metaData.unwrap. A SQLException from that call
        // goes straight to the caller, bypassing session.
        return result != null ? result : metaData.unwrap(iface);
    }

    public boolean allProceduresAreCallable() throws java.sql.SQLException {
        // This is the shape of the scalar methods that follow. The try block holds only the
        // delegate call, so an exception thrown by session.errorOccurred itself escapes unchanged,
        // and the wrapper keeps no state that either path changes.
        try { return metaData.allProceduresAreCallable(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean allTablesAreSelectable() throws java.sql.SQLException {
        // Reports the delegate's answer as given, with nothing adjusted for the logical
        // connection.
        try { return metaData.allTablesAreSelectable(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean autoCommitFailureClosesAllResultSets() throws java.sql.SQLException {
        // Relates to auto-commit failures on the underlying connection. The wrapper only forwards
        // the delegate's boolean.
        try { return metaData.autoCommitFailureClosesAllResultSets(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean dataDefinitionCausesTransactionCommit() throws java.sql.SQLException {
        // Describes how DDL interacts with transactions on the delegate's side. The wrapper adds
        // no transaction handling here.
        try { return metaData.dataDefinitionCausesTransactionCommit(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean dataDefinitionIgnoredInTransactions() throws java.sql.SQLException {
        try { return metaData.dataDefinitionIgnoredInTransactions(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean deletesAreDetected(int a0) throws java.sql.SQLException {
        // a0 is a ResultSet type constant and is forwarded untouched. The wrapper does not
        // validate it, so only the delegate accepts or rejects an unknown value.
        try { return metaData.deletesAreDetected(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws java.sql.SQLException {
        // Forwarded as is, without an argument or a result to convert.
        try { return metaData.doesMaxRowSizeIncludeBlobs(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean generatedKeyAlwaysReturned() throws java.sql.SQLException {
        // The delegate's boolean is returned unchanged.
        try { return metaData.generatedKeyAlwaysReturned(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getAttributes(String a0, String a1, String a2, String a3) throws java.sql.SQLException {
        // All four pattern arguments reach the delegate verbatim, nulls included. wrapResultSet
        // runs inside the same try, so a SQLException from the wrapping step is also routed
        // through session.
        try { return wrapResultSet(metaData.getAttributes(a0, a1, a2, a3)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getBestRowIdentifier(String a0, String a1, String a2, int a3, boolean a4) throws java.sql.SQLException {
        // a3 is the scope and a4 the nullable flag of the JDBC signature, and both are forwarded
        // unchanged. Only the ResultSet is wrapped.
        try { return wrapResultSet(metaData.getBestRowIdentifier(a0, a1, a2, a3, a4)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getCatalogSeparator() throws java.sql.SQLException {
        // A plain String from the delegate, so there is nothing to wrap.
        try { return metaData.getCatalogSeparator(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getCatalogTerm() throws java.sql.SQLException {
        // Returns the delegate's term for a catalog as given.
        try { return metaData.getCatalogTerm(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getCatalogs() throws java.sql.SQLException {
        // Takes no filter arguments. The delegate's catalog list is wrapped before it is returned.
        try { return wrapResultSet(metaData.getCatalogs()); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getClientInfoProperties() throws java.sql.SQLException {
        // Goes through wrapResultSet like the catalog queries, so this list is also tied to
        // session.
        try { return wrapResultSet(metaData.getClientInfoProperties()); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getColumnPrivileges(String a0, String a1, String a2, String a3) throws java.sql.SQLException {
        // Catalog, schema, table and column-pattern arguments keep their order. The privileges
        // ResultSet is wrapped.
        try { return wrapResultSet(metaData.getColumnPrivileges(a0, a1, a2, a3)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getColumns(String a0, String a1, String a2, String a3) throws java.sql.SQLException {
        // Takes the most used catalog query's four arguments as received and wraps its ResultSet
        // the same way as the rest.
        try { return wrapResultSet(metaData.getColumns(a0, a1, a2, a3)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.Connection getConnection() throws java.sql.SQLException {
        // Returns the field directly, with no delegate call and no try block, so it cannot raise a
        // SQLException. Before init it returns null.
        return session;
    }

    public java.sql.ResultSet getCrossReference(String a0, String a1, String a2, String a3, String a4, String a5) throws java.sql.SQLException {
        // Takes six arguments. In JDBC order, the first three name the parent table and the last
        // three the foreign-key table, and the wrapper keeps that order.
        try { return wrapResultSet(metaData.getCrossReference(a0, a1, a2, a3, a4, a5)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getDatabaseMajorVersion() throws java.sql.SQLException {
        // The version number is the delegate's int, passed through without any change.
        try { return metaData.getDatabaseMajorVersion(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getDatabaseMinorVersion() throws java.sql.SQLException {
        // Paired with getDatabaseMajorVersion. Both come from the delegate separately, one call
        // each.
        try { return metaData.getDatabaseMinorVersion(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getDatabaseProductName() throws java.sql.SQLException {
        // Product name and version below are the delegate's strings, returned without change.
        try { return metaData.getDatabaseProductName(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getDatabaseProductVersion() throws java.sql.SQLException {
        try { return metaData.getDatabaseProductVersion(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getDefaultTransactionIsolation() throws java.sql.SQLException {
        // The isolation constant is the delegate's default, not a setting kept by the session.
        try { return metaData.getDefaultTransactionIsolation(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getDriverMajorVersion() {
        // DatabaseMetaData declares this method without SQLException, so there is no handler. A
        // runtime exception from the delegate reaches the caller directly.
        return metaData.getDriverMajorVersion();
    }

    public int getDriverMinorVersion() {
        // Same shape as getDriverMajorVersion: there is no checked exception, so session is not
        // involved.
        return metaData.getDriverMinorVersion();
    }

    public String getDriverName() throws java.sql.SQLException {
        // Unlike the two int version getters above, this getter declares SQLException and so is
        // routed through session.
        try { return metaData.getDriverName(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getDriverVersion() throws java.sql.SQLException {
        // The delegate's version string is returned as is.
        try { return metaData.getDriverVersion(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getExportedKeys(String a0, String a1, String a2) throws java.sql.SQLException {
        // a0, a1 and a2 are catalog, schema and table, forwarded unchanged. The exported keys come
        // back wrapped.
        try { return wrapResultSet(metaData.getExportedKeys(a0, a1, a2)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getExtraNameCharacters() throws java.sql.SQLException {
        // Returns a String directly, so there is nothing to wrap.
        try { return metaData.getExtraNameCharacters(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getFunctionColumns(String a0, String a1, String a2, String a3) throws java.sql.SQLException {
        // The four pattern arguments pass through in order, and the function-column rows are
        // wrapped.
        try { return wrapResultSet(metaData.getFunctionColumns(a0, a1, a2, a3)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getFunctions(String a0, String a1, String a2) throws java.sql.SQLException {
        // Three pattern arguments, with the ResultSet wrapped like the other catalog queries.
        try { return wrapResultSet(metaData.getFunctions(a0, a1, a2)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getIdentifierQuoteString() throws java.sql.SQLException {
        // The quote string is the delegate's. Callers building SQL for the session use it as
        // given.
        try { return metaData.getIdentifierQuoteString(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getImportedKeys(String a0, String a1, String a2) throws java.sql.SQLException {
        // Mirror of getExportedKeys: the same three arguments, forwarded unchanged, and the result
        // wrapped.
        try { return wrapResultSet(metaData.getImportedKeys(a0, a1, a2)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getIndexInfo(String a0, String a1, String a2, boolean a3, boolean a4) throws java.sql.SQLException {
        // a3 is the unique-only flag and a4 the approximate flag. Both booleans reach the delegate
        // exactly as passed.
        try { return wrapResultSet(metaData.getIndexInfo(a0, a1, a2, a3, a4)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getJDBCMajorVersion() throws java.sql.SQLException {
        // Reports the delegate's JDBC level, even though the object the caller holds is the
        // wrapper.
        try { return metaData.getJDBCMajorVersion(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getJDBCMinorVersion() throws java.sql.SQLException {
        // Minor part of the same delegate-reported JDBC level.
        try { return metaData.getJDBCMinorVersion(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxBinaryLiteralLength() throws java.sql.SQLException {
        // Limits from here through getMaxUserNameLength come straight from the delegate. A zero is
        // passed on as is, which JDBC reads as no limit or unknown.
        try { return metaData.getMaxBinaryLiteralLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxCatalogNameLength() throws java.sql.SQLException {
        try { return metaData.getMaxCatalogNameLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxCharLiteralLength() throws java.sql.SQLException {
        try { return metaData.getMaxCharLiteralLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxColumnNameLength() throws java.sql.SQLException {
        try { return metaData.getMaxColumnNameLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxColumnsInGroupBy() throws java.sql.SQLException {
        // Column-count limits are forwarded one by one, with no caching in the wrapper.
        try { return metaData.getMaxColumnsInGroupBy(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxColumnsInIndex() throws java.sql.SQLException {
        try { return metaData.getMaxColumnsInIndex(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxColumnsInOrderBy() throws java.sql.SQLException {
        try { return metaData.getMaxColumnsInOrderBy(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxColumnsInSelect() throws java.sql.SQLException {
        try { return metaData.getMaxColumnsInSelect(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxColumnsInTable() throws java.sql.SQLException {
        try { return metaData.getMaxColumnsInTable(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxConnections() throws java.sql.SQLException {
        // The count is the delegate's answer. The wrapper keeps no count of logical sessions.
        try { return metaData.getMaxConnections(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxCursorNameLength() throws java.sql.SQLException {
        try { return metaData.getMaxCursorNameLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxIndexLength() throws java.sql.SQLException {
        try { return metaData.getMaxIndexLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxProcedureNameLength() throws java.sql.SQLException {
        try { return metaData.getMaxProcedureNameLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxRowSize() throws java.sql.SQLException {
        // Row-size limit from the delegate. Whether it counts LOBs is answered separately by
        // doesMaxRowSizeIncludeBlobs.
        try { return metaData.getMaxRowSize(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxSchemaNameLength() throws java.sql.SQLException {
        try { return metaData.getMaxSchemaNameLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxStatementLength() throws java.sql.SQLException {
        try { return metaData.getMaxStatementLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxStatements() throws java.sql.SQLException {
        // Statement limits are the delegate's, unchanged by the pooling around the session.
        try { return metaData.getMaxStatements(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxTableNameLength() throws java.sql.SQLException {
        try { return metaData.getMaxTableNameLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxTablesInSelect() throws java.sql.SQLException {
        try { return metaData.getMaxTablesInSelect(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getMaxUserNameLength() throws java.sql.SQLException {
        try { return metaData.getMaxUserNameLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getNumericFunctions() throws java.sql.SQLException {
        // The function lists here and in the String-returning methods below are comma-separated
        // strings from the delegate, returned without parsing.
        try { return metaData.getNumericFunctions(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getPrimaryKeys(String a0, String a1, String a2) throws java.sql.SQLException {
        // Catalog, schema and table are forwarded, and the primary-key rows come back wrapped.
        try { return wrapResultSet(metaData.getPrimaryKeys(a0, a1, a2)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getProcedureColumns(String a0, String a1, String a2, String a3) throws java.sql.SQLException {
        // Four pattern arguments are forwarded, and the parameter rows are wrapped.
        try { return wrapResultSet(metaData.getProcedureColumns(a0, a1, a2, a3)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getProcedureTerm() throws java.sql.SQLException {
        // Returns the delegate's term as given, with no ResultSet involved.
        try { return metaData.getProcedureTerm(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getProcedures(String a0, String a1, String a2) throws java.sql.SQLException {
        // Three pattern arguments, with the procedure list wrapped before it is returned.
        try { return wrapResultSet(metaData.getProcedures(a0, a1, a2)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getPseudoColumns(String a0, String a1, String a2, String a3) throws java.sql.SQLException {
        // Four pattern arguments pass through, and the pseudo-column rows are wrapped like the
        // other metadata rows.
        try { return wrapResultSet(metaData.getPseudoColumns(a0, a1, a2, a3)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getResultSetHoldability() throws java.sql.SQLException {
        // Returns the delegate's default holdability constant unchanged.
        try { return metaData.getResultSetHoldability(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.RowIdLifetime getRowIdLifetime() throws java.sql.SQLException {
        // The enum constant from the delegate is returned as is. There is no ResultSet to wrap.
        try { return metaData.getRowIdLifetime(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getSQLKeywords() throws java.sql.SQLException {
        try { return metaData.getSQLKeywords(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getSQLStateType() throws java.sql.SQLException {
        // The SQLSTATE convention constant is reported exactly as the delegate gives it.
        try { return metaData.getSQLStateType(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getSchemaTerm() throws java.sql.SQLException {
        try { return metaData.getSchemaTerm(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getSchemas() throws java.sql.SQLException {
        // The no-argument overload. The two-argument one below narrows by catalog and schema
        // pattern, and both wrap their result.
        try { return wrapResultSet(metaData.getSchemas()); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getSchemas(String a0, String a1) throws java.sql.SQLException {
        // a0 is the catalog and a1 the schema pattern, forwarded unchanged.
        try { return wrapResultSet(metaData.getSchemas(a0, a1)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getSearchStringEscape() throws java.sql.SQLException {
        // The escape string comes from the delegate and is returned without change.
        try { return metaData.getSearchStringEscape(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getStringFunctions() throws java.sql.SQLException {
        try { return metaData.getStringFunctions(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getSuperTables(String a0, String a1, String a2) throws java.sql.SQLException {
        // Type-hierarchy queries are forwarded with their three patterns, and their rows are
        // wrapped.
        try { return wrapResultSet(metaData.getSuperTables(a0, a1, a2)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getSuperTypes(String a0, String a1, String a2) throws java.sql.SQLException {
        // Same arguments and wrapping as getSuperTables, but for user-defined types.
        try { return wrapResultSet(metaData.getSuperTypes(a0, a1, a2)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getSystemFunctions() throws java.sql.SQLException {
        try { return metaData.getSystemFunctions(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getTablePrivileges(String a0, String a1, String a2) throws java.sql.SQLException {
        // Catalog, schema and table-name pattern are forwarded, and the privilege rows are
        // wrapped.
        try { return wrapResultSet(metaData.getTablePrivileges(a0, a1, a2)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getTableTypes() throws java.sql.SQLException {
        // Takes no arguments, and the list of table types is wrapped before it is returned.
        try { return wrapResultSet(metaData.getTableTypes()); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getTables(String a0, String a1, String a2, String[] a3) throws java.sql.SQLException {
        // a3, the table-type filter array, is passed as the same reference without copying or
        // checking, null included.
        try { return wrapResultSet(metaData.getTables(a0, a1, a2, a3)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getTimeDateFunctions() throws java.sql.SQLException {
        try { return metaData.getTimeDateFunctions(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getTypeInfo() throws java.sql.SQLException {
        // Takes no arguments, and the type rows come back wrapped.
        try { return wrapResultSet(metaData.getTypeInfo()); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getUDTs(String a0, String a1, String a2, int[] a3) throws java.sql.SQLException {
        // a3, the int array of type codes, is passed as the same reference, unchanged.
        try { return wrapResultSet(metaData.getUDTs(a0, a1, a2, a3)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getURL() throws java.sql.SQLException {
        // The URL string is taken from the delegate rather than from the session.
        try { return metaData.getURL(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public String getUserName() throws java.sql.SQLException {
        // Returns the user name reported by the delegate.
        try { return metaData.getUserName(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public java.sql.ResultSet getVersionColumns(String a0, String a1, String a2) throws java.sql.SQLException {
        // Three arguments forwarded, with the version-column rows wrapped.
        try { return wrapResultSet(metaData.getVersionColumns(a0, a1, a2)); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean insertsAreDetected(int a0) throws java.sql.SQLException {
        // a0 is again a ResultSet type constant. Like the other detected and visible checks, it is
        // forwarded without validation.
        try { return metaData.insertsAreDetected(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean isCatalogAtStart() throws java.sql.SQLException {
        // The position rule comes from the delegate, and getCatalogSeparator gives the separator
        // that goes with it.
        try { return metaData.isCatalogAtStart(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean isReadOnly() throws java.sql.SQLException {
        // Answers for the delegate's database. It is not tied to any read-only flag on the
        // session.
        try { return metaData.isReadOnly(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean locatorsUpdateCopy() throws java.sql.SQLException {
        // Forwarded without change.
        try { return metaData.locatorsUpdateCopy(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean nullPlusNonNullIsNull() throws java.sql.SQLException {
        // The NULL-handling and sorting rules from here through nullsAreSortedLow are each a
        // direct boolean from the delegate.
        try { return metaData.nullPlusNonNullIsNull(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean nullsAreSortedAtEnd() throws java.sql.SQLException {
        try { return metaData.nullsAreSortedAtEnd(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean nullsAreSortedAtStart() throws java.sql.SQLException {
        try { return metaData.nullsAreSortedAtStart(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean nullsAreSortedHigh() throws java.sql.SQLException {
        try { return metaData.nullsAreSortedHigh(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean nullsAreSortedLow() throws java.sql.SQLException {
        try { return metaData.nullsAreSortedLow(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean othersDeletesAreVisible(int a0) throws java.sql.SQLException {
        // Each visibility check takes a ResultSet type constant as a0, and each one is answered by
        // the delegate alone.
        try { return metaData.othersDeletesAreVisible(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean othersInsertsAreVisible(int a0) throws java.sql.SQLException {
        try { return metaData.othersInsertsAreVisible(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean othersUpdatesAreVisible(int a0) throws java.sql.SQLException {
        try { return metaData.othersUpdatesAreVisible(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean ownDeletesAreVisible(int a0) throws java.sql.SQLException {
        // The own-change checks use the same ResultSet type argument as the others-change checks
        // above.
        try { return metaData.ownDeletesAreVisible(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean ownInsertsAreVisible(int a0) throws java.sql.SQLException {
        try { return metaData.ownInsertsAreVisible(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean ownUpdatesAreVisible(int a0) throws java.sql.SQLException {
        try { return metaData.ownUpdatesAreVisible(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean storesLowerCaseIdentifiers() throws java.sql.SQLException {
        // The identifier case rules from here through storesUpperCaseQuotedIdentifiers are each a
        // direct boolean from the delegate.
        try { return metaData.storesLowerCaseIdentifiers(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws java.sql.SQLException {
        try { return metaData.storesLowerCaseQuotedIdentifiers(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean storesMixedCaseIdentifiers() throws java.sql.SQLException {
        try { return metaData.storesMixedCaseIdentifiers(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws java.sql.SQLException {
        try { return metaData.storesMixedCaseQuotedIdentifiers(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean storesUpperCaseIdentifiers() throws java.sql.SQLException {
        try { return metaData.storesUpperCaseIdentifiers(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws java.sql.SQLException {
        try { return metaData.storesUpperCaseQuotedIdentifiers(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsANSI92EntryLevelSQL() throws java.sql.SQLException {
        // The SQL-level flags are forwarded one by one. The wrapper never raises or lowers a
        // claimed level.
        try { return metaData.supportsANSI92EntryLevelSQL(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsANSI92FullSQL() throws java.sql.SQLException {
        try { return metaData.supportsANSI92FullSQL(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsANSI92IntermediateSQL() throws java.sql.SQLException {
        try { return metaData.supportsANSI92IntermediateSQL(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsAlterTableWithAddColumn() throws java.sql.SQLException {
        // ALTER TABLE support is reported by the delegate without change.
        try { return metaData.supportsAlterTableWithAddColumn(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsAlterTableWithDropColumn() throws java.sql.SQLException {
        try { return metaData.supportsAlterTableWithDropColumn(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsBatchUpdates() throws java.sql.SQLException {
        // Reports whether the delegate supports batches. The wrapper adds no batching of its own.
        try { return metaData.supportsBatchUpdates(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsCatalogsInDataManipulation() throws java.sql.SQLException {
        // The catalog-placement flags from here through supportsCatalogsInTableDefinitions each
        // ask the delegate separately.
        try { return metaData.supportsCatalogsInDataManipulation(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsCatalogsInIndexDefinitions() throws java.sql.SQLException {
        try { return metaData.supportsCatalogsInIndexDefinitions(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws java.sql.SQLException {
        try { return metaData.supportsCatalogsInPrivilegeDefinitions(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsCatalogsInProcedureCalls() throws java.sql.SQLException {
        try { return metaData.supportsCatalogsInProcedureCalls(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsCatalogsInTableDefinitions() throws java.sql.SQLException {
        try { return metaData.supportsCatalogsInTableDefinitions(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsColumnAliasing() throws java.sql.SQLException {
        try { return metaData.supportsColumnAliasing(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsConvert() throws java.sql.SQLException {
        // The no-argument overload asks about conversion in general.
        try { return metaData.supportsConvert(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsConvert(int a0, int a1) throws java.sql.SQLException {
        // Takes java.sql.Types codes for the source type (a0) and the target type (a1), in that
        // order.
        try { return metaData.supportsConvert(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsCoreSQLGrammar() throws java.sql.SQLException {
        try { return metaData.supportsCoreSQLGrammar(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsCorrelatedSubqueries() throws java.sql.SQLException {
        try { return metaData.supportsCorrelatedSubqueries(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws java.sql.SQLException {
        // The transaction-scope flags come from the delegate. The session adds no transaction
        // rules here.
        try { return metaData.supportsDataDefinitionAndDataManipulationTransactions(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsDataManipulationTransactionsOnly() throws java.sql.SQLException {
        try { return metaData.supportsDataManipulationTransactionsOnly(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsDifferentTableCorrelationNames() throws java.sql.SQLException {
        try { return metaData.supportsDifferentTableCorrelationNames(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsExpressionsInOrderBy() throws java.sql.SQLException {
        try { return metaData.supportsExpressionsInOrderBy(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsExtendedSQLGrammar() throws java.sql.SQLException {
        try { return metaData.supportsExtendedSQLGrammar(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsFullOuterJoins() throws java.sql.SQLException {
        try { return metaData.supportsFullOuterJoins(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsGetGeneratedKeys() throws java.sql.SQLException {
        // Generated-key support is the delegate's answer, forwarded as is.
        try { return metaData.supportsGetGeneratedKeys(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsGroupByBeyondSelect() throws java.sql.SQLException {
        try { return metaData.supportsGroupByBeyondSelect(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsGroupByUnrelated() throws java.sql.SQLException {
        try { return metaData.supportsGroupByUnrelated(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsGroupBy() throws java.sql.SQLException {
        // The GROUP BY flags from here and the two above it are each separate delegate calls.
        try { return metaData.supportsGroupBy(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsIntegrityEnhancementFacility() throws java.sql.SQLException {
        try { return metaData.supportsIntegrityEnhancementFacility(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsLikeEscapeClause() throws java.sql.SQLException {
        try { return metaData.supportsLikeEscapeClause(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsLimitedOuterJoins() throws java.sql.SQLException {
        try { return metaData.supportsLimitedOuterJoins(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsMinimumSQLGrammar() throws java.sql.SQLException {
        try { return metaData.supportsMinimumSQLGrammar(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsMixedCaseIdentifiers() throws java.sql.SQLException {
        try { return metaData.supportsMixedCaseIdentifiers(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws java.sql.SQLException {
        try { return metaData.supportsMixedCaseQuotedIdentifiers(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsMultipleOpenResults() throws java.sql.SQLException {
        // The result-handling flags are forwarded without change.
        try { return metaData.supportsMultipleOpenResults(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsMultipleResultSets() throws java.sql.SQLException {
        try { return metaData.supportsMultipleResultSets(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsMultipleTransactions() throws java.sql.SQLException {
        try { return metaData.supportsMultipleTransactions(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsNamedParameters() throws java.sql.SQLException {
        try { return metaData.supportsNamedParameters(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsNonNullableColumns() throws java.sql.SQLException {
        try { return metaData.supportsNonNullableColumns(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsOpenCursorsAcrossCommit() throws java.sql.SQLException {
        // The open-cursor and open-statement rules across commit and rollback are reported for the
        // delegate.
        try { return metaData.supportsOpenCursorsAcrossCommit(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsOpenCursorsAcrossRollback() throws java.sql.SQLException {
        try { return metaData.supportsOpenCursorsAcrossRollback(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsOpenStatementsAcrossCommit() throws java.sql.SQLException {
        try { return metaData.supportsOpenStatementsAcrossCommit(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsOpenStatementsAcrossRollback() throws java.sql.SQLException {
        try { return metaData.supportsOpenStatementsAcrossRollback(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsOrderByUnrelated() throws java.sql.SQLException {
        try { return metaData.supportsOrderByUnrelated(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsOuterJoins() throws java.sql.SQLException {
        try { return metaData.supportsOuterJoins(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsPositionedDelete() throws java.sql.SQLException {
        // Positioned DELETE and UPDATE support come from the delegate, passed on unchanged.
        try { return metaData.supportsPositionedDelete(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsPositionedUpdate() throws java.sql.SQLException {
        try { return metaData.supportsPositionedUpdate(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsResultSetConcurrency(int a0, int a1) throws java.sql.SQLException {
        // a0 is the ResultSet type and a1 the concurrency. Both are forwarded in the order
        // received.
        try { return metaData.supportsResultSetConcurrency(a0, a1); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsResultSetHoldability(int a0) throws java.sql.SQLException {
        // a0 is a holdability constant, forwarded unchanged.
        try { return metaData.supportsResultSetHoldability(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsResultSetType(int a0) throws java.sql.SQLException {
        // a0 is a ResultSet type constant, checked only by the delegate.
        try { return metaData.supportsResultSetType(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsSavepoints() throws java.sql.SQLException {
        // Savepoint support is reported by the delegate.
        try { return metaData.supportsSavepoints(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsSchemasInDataManipulation() throws java.sql.SQLException {
        // The schema-placement flags from here through supportsSchemasInTableDefinitions mirror
        // the catalog ones above, each a direct delegate call.
        try { return metaData.supportsSchemasInDataManipulation(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsSchemasInIndexDefinitions() throws java.sql.SQLException {
        try { return metaData.supportsSchemasInIndexDefinitions(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws java.sql.SQLException {
        try { return metaData.supportsSchemasInPrivilegeDefinitions(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsSchemasInProcedureCalls() throws java.sql.SQLException {
        try { return metaData.supportsSchemasInProcedureCalls(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsSchemasInTableDefinitions() throws java.sql.SQLException {
        try { return metaData.supportsSchemasInTableDefinitions(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsSelectForUpdate() throws java.sql.SQLException {
        try { return metaData.supportsSelectForUpdate(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsStatementPooling() throws java.sql.SQLException {
        // Answers for the delegate's statement pooling. The wrapper does not pool statements
        // itself.
        try { return metaData.supportsStatementPooling(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws java.sql.SQLException {
        try { return metaData.supportsStoredFunctionsUsingCallSyntax(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsStoredProcedures() throws java.sql.SQLException {
        // Stored-procedure support is the delegate's answer.
        try { return metaData.supportsStoredProcedures(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsSubqueriesInComparisons() throws java.sql.SQLException {
        // The subquery flags through supportsSubqueriesInQuantifieds are forwarded one by one.
        try { return metaData.supportsSubqueriesInComparisons(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsSubqueriesInExists() throws java.sql.SQLException {
        try { return metaData.supportsSubqueriesInExists(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsSubqueriesInIns() throws java.sql.SQLException {
        try { return metaData.supportsSubqueriesInIns(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsSubqueriesInQuantifieds() throws java.sql.SQLException {
        try { return metaData.supportsSubqueriesInQuantifieds(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsTableCorrelationNames() throws java.sql.SQLException {
        try { return metaData.supportsTableCorrelationNames(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsTransactionIsolationLevel(int a0) throws java.sql.SQLException {
        // a0 is a Connection isolation constant, forwarded unchanged.
        try { return metaData.supportsTransactionIsolationLevel(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsTransactions() throws java.sql.SQLException {
        // Returns the delegate's boolean as given.
        try { return metaData.supportsTransactions(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsUnionAll() throws java.sql.SQLException {
        try { return metaData.supportsUnionAll(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean supportsUnion() throws java.sql.SQLException {
        // Answers are separate from supportsUnionAll above, with one delegate call each.
        try { return metaData.supportsUnion(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean updatesAreDetected(int a0) throws java.sql.SQLException {
        // a0 is a ResultSet type constant, like the other detected checks.
        try { return metaData.updatesAreDetected(a0); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean usesLocalFilePerTable() throws java.sql.SQLException {
        try { return metaData.usesLocalFilePerTable(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public boolean usesLocalFiles() throws java.sql.SQLException {
        // Forwarded unchanged, along with usesLocalFilePerTable above.
        try { return metaData.usesLocalFiles(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getClientAccountingInfoLength() throws java.sql.SQLException {
        // Casts metaData to ExtDatabaseMetaData on every call. A delegate without that interface
        // causes a ClassCastException, which is not a SQLException and so bypasses session.
        try { return ((ExtDatabaseMetaData) metaData).getClientAccountingInfoLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getClientActionLength() throws java.sql.SQLException {
        // Same cast as getClientAccountingInfoLength. The length comes from the delegate's
        // ExtDatabaseMetaData side.
        try { return ((ExtDatabaseMetaData) metaData).getClientActionLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getClientApplicationNameLength() throws java.sql.SQLException {
        // Cast and forwarded like the other client-length getters.
        try { return ((ExtDatabaseMetaData) metaData).getClientApplicationNameLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getClientHostNameLength() throws java.sql.SQLException {
        // Cast on each call, because no ExtDatabaseMetaData reference is kept in a field.
        try { return ((ExtDatabaseMetaData) metaData).getClientHostNameLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getClientIDLength() throws java.sql.SQLException {
        // Same pattern: cast, delegate call, and SQLException routed through session.
        try { return ((ExtDatabaseMetaData) metaData).getClientIDLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getClientModuleLength() throws java.sql.SQLException {
        // Same pattern: cast, delegate call, and SQLException routed through session.
        try { return ((ExtDatabaseMetaData) metaData).getClientModuleLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getClientProgramIDLength() throws java.sql.SQLException {
        // Same pattern: cast, delegate call, and SQLException routed through session.
        try { return ((ExtDatabaseMetaData) metaData).getClientProgramIDLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

    public int getClientUserLength() throws java.sql.SQLException {
        // Last of the client-length getters, with the same cast and the same error routing.
        try { return ((ExtDatabaseMetaData) metaData).getClientUserLength(); } catch (java.sql.SQLException e) { throw session.errorOccurred(e); }
    }

}
