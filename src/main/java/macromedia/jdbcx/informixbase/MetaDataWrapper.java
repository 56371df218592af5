/*
 * Forwards each DatabaseMetaData query of a connection handle to the physical metadata, first
 * checking through the handle that it is still open. Queries that return a ResultSet pass it
 * through wrapResult, which wraps it against the handle; scalar answers are returned unchanged.
 * The only state is the physical metadata and the handle, both set by init; the no-argument
 * constructor needs init before any query. getConnection, isWrapperFor, unwrap and the two int
 * driver version getters skip the open check.
 */
package macromedia.jdbcx.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

import macromedia.jdbc.informixbase.DriverFactory;
import macromedia.jdbc.informixbase.WrapperHelper;

/**
 * The database metadata reached through a connection handle of a pooled connection; its result
 * sets are wrapped and getConnection answers with the handle.
 */
public class MetaDataWrapper implements DatabaseMetaData, JdbcxDatabaseMetaData {

    private static String footprint = "$Revision: #1 $";

    /**
     * The physical connection's metadata; its answers are returned only after the handle check.
     */
    DatabaseMetaData metaData;
    /**
     * The handle this metadata came from: it is checked before each query and returned by
     * getConnection.
     */
    ConnectionContext connection;

    /**
     * Leaves both fields null, so init must run before any query, because metaData() dereferences
     * connection.
     */
    public MetaDataWrapper() {
    }

    public MetaDataWrapper(DatabaseMetaData metaData, ConnectionContext connection) {
        init(metaData, connection);
    }

    /**
     * Public and can be called again: a second call points the same object at other metadata and
     * another handle.
     */
    public void init(DatabaseMetaData metaData, ConnectionContext connection) {
        this.metaData = metaData;
        this.connection = connection;
    }

    /** The metadata is usable while the handle it came from is open. */
    final DatabaseMetaData metaData() throws SQLException {
        // Called only for its side effect of throwing the closed error once the handle is closed;
        // the returned physical connection is ignored. Because this runs before the physical call,
        // a query on a closed handle never reaches the physical metadata.
        connection.connection();
        return metaData;
    }

    final ResultSet wrapResult(ResultSet rs) throws SQLException {
        // A null result stays null instead of being wrapped; any other result set is wrapped with
        // the handle alone, with no statement wrapper.
        return (rs == null) ? null : DriverFactory.classCreator.createResultSetWrapperSimple(rs, connection);
    }

    /**
     * Returns the handle, not the physical connection, and does not check that it is open, so it
     * still answers after the handle closes.
     */
    public Connection getConnection() throws SQLException {
        return connection;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        // Works on this wrapper's own types, like unwrap, and needs no open handle.
        return WrapperHelper.canCast(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // A null answer from WrapperHelper becomes an SQLException naming the requested class.
        Object intfObj = WrapperHelper.castOrNull(iface, this);
        if (intfObj == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) intfObj;
    }

    public boolean allProceduresAreCallable() throws SQLException {
        // The boolean and string capability queries from here on return the physical answer
        // unchanged, after the open check in metaData().
        return metaData().allProceduresAreCallable();
    }

    public boolean allTablesAreSelectable() throws SQLException {
        return metaData().allTablesAreSelectable();
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        return metaData().autoCommitFailureClosesAllResultSets();
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        return metaData().dataDefinitionCausesTransactionCommit();
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        return metaData().dataDefinitionIgnoredInTransactions();
    }

    public boolean deletesAreDetected(int type) throws SQLException {
        return metaData().deletesAreDetected(type);
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        return metaData().doesMaxRowSizeIncludeBlobs();
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException {
        return metaData().generatedKeyAlwaysReturned();
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        // Each ResultSet query runs in two steps. metaData() checks the handle and the physical
        // query runs with the same arguments, then wrapResult wraps the answer. If the physical
        // query throws, nothing is wrapped.
        return wrapResult(metaData().getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern));
    }

    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        // scope and nullable are passed as given; this layer checks no range of scope.
        return wrapResult(metaData().getBestRowIdentifier(catalog, schema, table, scope, nullable));
    }

    public String getCatalogSeparator() throws SQLException {
        return metaData().getCatalogSeparator();
    }

    public String getCatalogTerm() throws SQLException {
        return metaData().getCatalogTerm();
    }

    public ResultSet getCatalogs() throws SQLException {
        // Takes no arguments but still fails on a closed handle through metaData().
        return wrapResult(metaData().getCatalogs());
    }

    public ResultSet getClientInfoProperties() throws SQLException {
        // Wrapped like every other result-set query here; a null physical answer comes back as
        // null.
        return wrapResult(metaData().getClientInfoProperties());
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        return wrapResult(metaData().getColumnPrivileges(catalog, schema, table, columnNamePattern));
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        // Pattern arguments such as schemaPattern and columnNamePattern reach the physical
        // metadata unchanged, so null and empty patterns are handled there.
        return wrapResult(metaData().getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern));
    }

    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        // The six name arguments are passed in order, parent table first, then foreign table.
        return wrapResult(metaData().getCrossReference(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable));
    }

    public int getDatabaseMajorVersion() throws SQLException {
        // Database version numbers need an open handle, unlike the two int driver version getters
        // below.
        return metaData().getDatabaseMajorVersion();
    }

    public int getDatabaseMinorVersion() throws SQLException {
        return metaData().getDatabaseMinorVersion();
    }

    public String getDatabaseProductName() throws SQLException {
        return metaData().getDatabaseProductName();
    }

    public String getDatabaseProductVersion() throws SQLException {
        return metaData().getDatabaseProductVersion();
    }

    public int getDefaultTransactionIsolation() throws SQLException {
        return metaData().getDefaultTransactionIsolation();
    }

    public int getDriverMajorVersion() {
        // Uses the field directly because DatabaseMetaData declares this method without
        // SQLException, so metaData(), which can throw it, cannot be called here. The answer is
        // given even after the handle closes.
        return metaData.getDriverMajorVersion();
    }

    public int getDriverMinorVersion() {
        // Same as getDriverMajorVersion: there is no open check, and it answers after close.
        return metaData.getDriverMinorVersion();
    }

    public String getDriverName() throws SQLException {
        // Declared to throw SQLException, so, unlike the two int driver version getters, it goes
        // through the open check.
        return metaData().getDriverName();
    }

    public String getDriverVersion() throws SQLException {
        return metaData().getDriverVersion();
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        // Exported and imported keys take a single table name rather than a pattern, passed as
        // given.
        return wrapResult(metaData().getExportedKeys(catalog, schema, table));
    }

    public String getExtraNameCharacters() throws SQLException {
        return metaData().getExtraNameCharacters();
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        // Function and function-column queries wrap their result in the same way as the procedure
        // queries below.
        return wrapResult(metaData().getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern));
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        return wrapResult(metaData().getFunctions(catalog, schemaPattern, functionNamePattern));
    }

    public String getIdentifierQuoteString() throws SQLException {
        return metaData().getIdentifierQuoteString();
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        return wrapResult(metaData().getImportedKeys(catalog, schema, table));
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        // unique and approximate are passed through as given; the rows come back wrapped against
        // the handle.
        return wrapResult(metaData().getIndexInfo(catalog, schema, table, unique, approximate));
    }

    public int getJDBCMajorVersion() throws SQLException {
        // The JDBC version reported is the physical metadata's; this wrapper adds none of its own.
        return metaData().getJDBCMajorVersion();
    }

    public int getJDBCMinorVersion() throws SQLException {
        return metaData().getJDBCMinorVersion();
    }

    public int getMaxBinaryLiteralLength() throws SQLException {
        return metaData().getMaxBinaryLiteralLength();
    }

    public int getMaxCatalogNameLength() throws SQLException {
        return metaData().getMaxCatalogNameLength();
    }

    public int getMaxCharLiteralLength() throws SQLException {
        return metaData().getMaxCharLiteralLength();
    }

    public int getMaxColumnNameLength() throws SQLException {
        return metaData().getMaxColumnNameLength();
    }

    public int getMaxColumnsInGroupBy() throws SQLException {
        return metaData().getMaxColumnsInGroupBy();
    }

    public int getMaxColumnsInIndex() throws SQLException {
        return metaData().getMaxColumnsInIndex();
    }

    public int getMaxColumnsInOrderBy() throws SQLException {
        return metaData().getMaxColumnsInOrderBy();
    }

    public int getMaxColumnsInSelect() throws SQLException {
        return metaData().getMaxColumnsInSelect();
    }

    public int getMaxColumnsInTable() throws SQLException {
        return metaData().getMaxColumnsInTable();
    }

    public int getMaxConnections() throws SQLException {
        // The max-limit getters return the physical limits unchanged; nothing is cached here, so
        // each call goes to the physical metadata.
        return metaData().getMaxConnections();
    }

    public int getMaxCursorNameLength() throws SQLException {
        return metaData().getMaxCursorNameLength();
    }

    public int getMaxIndexLength() throws SQLException {
        return metaData().getMaxIndexLength();
    }

    public int getMaxProcedureNameLength() throws SQLException {
        return metaData().getMaxProcedureNameLength();
    }

    public int getMaxRowSize() throws SQLException {
        return metaData().getMaxRowSize();
    }

    public int getMaxSchemaNameLength() throws SQLException {
        return metaData().getMaxSchemaNameLength();
    }

    public int getMaxStatementLength() throws SQLException {
        return metaData().getMaxStatementLength();
    }

    public int getMaxStatements() throws SQLException {
        return metaData().getMaxStatements();
    }

    public int getMaxTableNameLength() throws SQLException {
        return metaData().getMaxTableNameLength();
    }

    public int getMaxTablesInSelect() throws SQLException {
        return metaData().getMaxTablesInSelect();
    }

    public int getMaxUserNameLength() throws SQLException {
        return metaData().getMaxUserNameLength();
    }

    public String getNumericFunctions() throws SQLException {
        return metaData().getNumericFunctions();
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        // Primary keys, procedures and procedure columns follow the same sequence: check, query,
        // then wrap.
        return wrapResult(metaData().getPrimaryKeys(catalog, schema, table));
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        return wrapResult(metaData().getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern));
    }

    public String getProcedureTerm() throws SQLException {
        return metaData().getProcedureTerm();
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        return wrapResult(metaData().getProcedures(catalog, schemaPattern, procedureNamePattern));
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        // Pseudo columns take patterns, passed unchanged as in getColumns.
        return wrapResult(metaData().getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern));
    }

    public int getResultSetHoldability() throws SQLException {
        return metaData().getResultSetHoldability();
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException {
        // RowIdLifetime is an enum value and is returned as is; only ResultSet answers are
        // wrapped.
        return metaData().getRowIdLifetime();
    }

    public String getSQLKeywords() throws SQLException {
        return metaData().getSQLKeywords();
    }

    public int getSQLStateType() throws SQLException {
        return metaData().getSQLStateType();
    }

    public String getSchemaTerm() throws SQLException {
        return metaData().getSchemaTerm();
    }

    public ResultSet getSchemas() throws SQLException {
        // Both getSchemas overloads forward separately and wrap their result; the no-argument form
        // is not routed through the two-argument one.
        return wrapResult(metaData().getSchemas());
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        return wrapResult(metaData().getSchemas(catalog, schemaPattern));
    }

    public String getSearchStringEscape() throws SQLException {
        return metaData().getSearchStringEscape();
    }

    public String getStringFunctions() throws SQLException {
        return metaData().getStringFunctions();
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return wrapResult(metaData().getSuperTables(catalog, schemaPattern, tableNamePattern));
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        return wrapResult(metaData().getSuperTypes(catalog, schemaPattern, typeNamePattern));
    }

    public String getSystemFunctions() throws SQLException {
        return metaData().getSystemFunctions();
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        return wrapResult(metaData().getTablePrivileges(catalog, schemaPattern, tableNamePattern));
    }

    public ResultSet getTableTypes() throws SQLException {
        return wrapResult(metaData().getTableTypes());
    }

    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        // The types array is handed over as the same reference, and a null array passes through as
        // null.
        return wrapResult(metaData().getTables(catalog, schemaPattern, tableNamePattern, types));
    }

    public String getTimeDateFunctions() throws SQLException {
        return metaData().getTimeDateFunctions();
    }

    public ResultSet getTypeInfo() throws SQLException {
        // Type information takes no arguments; a closed handle throws rather than returning rows.
        return wrapResult(metaData().getTypeInfo());
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        // types holds java.sql.Types codes and is passed unchanged along with the patterns.
        return wrapResult(metaData().getUDTs(catalog, schemaPattern, typeNamePattern, types));
    }

    public String getURL() throws SQLException {
        // URL and user name come from the physical metadata, so a closed handle cannot read them
        // through this wrapper.
        return metaData().getURL();
    }

    public String getUserName() throws SQLException {
        return metaData().getUserName();
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        // This is the last of the ResultSet queries; every ResultSet-returning method here goes
        // through wrapResult.
        return wrapResult(metaData().getVersionColumns(catalog, schema, table));
    }

    public boolean insertsAreDetected(int type) throws SQLException {
        // type is a ResultSet type constant passed unchanged; the detection and visibility queries
        // below take the same argument.
        return metaData().insertsAreDetected(type);
    }

    public boolean isCatalogAtStart() throws SQLException {
        return metaData().isCatalogAtStart();
    }

    public boolean isReadOnly() throws SQLException {
        // Read-only as the physical metadata reports it, separate from the handle's isReadOnly,
        // which asks the physical connection.
        return metaData().isReadOnly();
    }

    public boolean locatorsUpdateCopy() throws SQLException {
        return metaData().locatorsUpdateCopy();
    }

    public boolean nullPlusNonNullIsNull() throws SQLException {
        return metaData().nullPlusNonNullIsNull();
    }

    public boolean nullsAreSortedAtEnd() throws SQLException {
        // The four null-ordering queries are independent calls; this wrapper does not derive one
        // answer from another.
        return metaData().nullsAreSortedAtEnd();
    }

    public boolean nullsAreSortedAtStart() throws SQLException {
        return metaData().nullsAreSortedAtStart();
    }

    public boolean nullsAreSortedHigh() throws SQLException {
        return metaData().nullsAreSortedHigh();
    }

    public boolean nullsAreSortedLow() throws SQLException {
        return metaData().nullsAreSortedLow();
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException {
        // The others and own visibility queries each take one ResultSet type and answer for that
        // type alone.
        return metaData().othersDeletesAreVisible(type);
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException {
        return metaData().othersInsertsAreVisible(type);
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException {
        return metaData().othersUpdatesAreVisible(type);
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException {
        return metaData().ownDeletesAreVisible(type);
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException {
        return metaData().ownInsertsAreVisible(type);
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException {
        return metaData().ownUpdatesAreVisible(type);
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException {
        // The identifier case queries are answered by the physical metadata on each call; nothing
        // is cached.
        return metaData().storesLowerCaseIdentifiers();
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        return metaData().storesLowerCaseQuotedIdentifiers();
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException {
        return metaData().storesMixedCaseIdentifiers();
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        return metaData().storesMixedCaseQuotedIdentifiers();
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException {
        return metaData().storesUpperCaseIdentifiers();
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        return metaData().storesUpperCaseQuotedIdentifiers();
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException {
        return metaData().supportsANSI92EntryLevelSQL();
    }

    public boolean supportsANSI92FullSQL() throws SQLException {
        return metaData().supportsANSI92FullSQL();
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException {
        return metaData().supportsANSI92IntermediateSQL();
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException {
        return metaData().supportsAlterTableWithAddColumn();
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException {
        return metaData().supportsAlterTableWithDropColumn();
    }

    public boolean supportsBatchUpdates() throws SQLException {
        return metaData().supportsBatchUpdates();
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException {
        return metaData().supportsCatalogsInDataManipulation();
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        return metaData().supportsCatalogsInIndexDefinitions();
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        return metaData().supportsCatalogsInPrivilegeDefinitions();
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException {
        return metaData().supportsCatalogsInProcedureCalls();
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException {
        return metaData().supportsCatalogsInTableDefinitions();
    }

    public boolean supportsColumnAliasing() throws SQLException {
        return metaData().supportsColumnAliasing();
    }

    public boolean supportsConvert() throws SQLException {
        // Both supportsConvert overloads forward separately; fromType and toType pass as given.
        return metaData().supportsConvert();
    }

    public boolean supportsConvert(int fromType, int toType) throws SQLException {
        return metaData().supportsConvert(fromType, toType);
    }

    public boolean supportsCoreSQLGrammar() throws SQLException {
        return metaData().supportsCoreSQLGrammar();
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException {
        return metaData().supportsCorrelatedSubqueries();
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        return metaData().supportsDataDefinitionAndDataManipulationTransactions();
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        return metaData().supportsDataManipulationTransactionsOnly();
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException {
        return metaData().supportsDifferentTableCorrelationNames();
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException {
        return metaData().supportsExpressionsInOrderBy();
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException {
        return metaData().supportsExtendedSQLGrammar();
    }

    public boolean supportsFullOuterJoins() throws SQLException {
        return metaData().supportsFullOuterJoins();
    }

    public boolean supportsGetGeneratedKeys() throws SQLException {
        return metaData().supportsGetGeneratedKeys();
    }

    public boolean supportsGroupBy() throws SQLException {
        return metaData().supportsGroupBy();
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException {
        return metaData().supportsGroupByBeyondSelect();
    }

    public boolean supportsGroupByUnrelated() throws SQLException {
        return metaData().supportsGroupByUnrelated();
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException {
        return metaData().supportsIntegrityEnhancementFacility();
    }

    public boolean supportsLikeEscapeClause() throws SQLException {
        return metaData().supportsLikeEscapeClause();
    }

    public boolean supportsLimitedOuterJoins() throws SQLException {
        return metaData().supportsLimitedOuterJoins();
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException {
        return metaData().supportsMinimumSQLGrammar();
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException {
        return metaData().supportsMixedCaseIdentifiers();
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        return metaData().supportsMixedCaseQuotedIdentifiers();
    }

    public boolean supportsMultipleOpenResults() throws SQLException {
        // From here the supports queries keep the same pattern: the open check, then the physical
        // boolean.
        return metaData().supportsMultipleOpenResults();
    }

    public boolean supportsMultipleResultSets() throws SQLException {
        return metaData().supportsMultipleResultSets();
    }

    public boolean supportsMultipleTransactions() throws SQLException {
        return metaData().supportsMultipleTransactions();
    }

    public boolean supportsNamedParameters() throws SQLException {
        return metaData().supportsNamedParameters();
    }

    public boolean supportsNonNullableColumns() throws SQLException {
        return metaData().supportsNonNullableColumns();
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        return metaData().supportsOpenCursorsAcrossCommit();
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        return metaData().supportsOpenCursorsAcrossRollback();
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        return metaData().supportsOpenStatementsAcrossCommit();
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        return metaData().supportsOpenStatementsAcrossRollback();
    }

    public boolean supportsOrderByUnrelated() throws SQLException {
        return metaData().supportsOrderByUnrelated();
    }

    public boolean supportsOuterJoins() throws SQLException {
        return metaData().supportsOuterJoins();
    }

    public boolean supportsPositionedDelete() throws SQLException {
        return metaData().supportsPositionedDelete();
    }

    public boolean supportsPositionedUpdate() throws SQLException {
        return metaData().supportsPositionedUpdate();
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        // type and concurrency are passed unchanged; this wrapper rejects no combination.
        return metaData().supportsResultSetConcurrency(type, concurrency);
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException {
        return metaData().supportsResultSetHoldability(holdability);
    }

    public boolean supportsResultSetType(int type) throws SQLException {
        return metaData().supportsResultSetType(type);
    }

    public boolean supportsSavepoints() throws SQLException {
        return metaData().supportsSavepoints();
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException {
        return metaData().supportsSchemasInDataManipulation();
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException {
        return metaData().supportsSchemasInIndexDefinitions();
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        return metaData().supportsSchemasInPrivilegeDefinitions();
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException {
        return metaData().supportsSchemasInProcedureCalls();
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException {
        return metaData().supportsSchemasInTableDefinitions();
    }

    public boolean supportsSelectForUpdate() throws SQLException {
        return metaData().supportsSelectForUpdate();
    }

    public boolean supportsStatementPooling() throws SQLException {
        // Reports statement pooling as the physical metadata sees it; this wrapper pools no
        // statements itself.
        return metaData().supportsStatementPooling();
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        return metaData().supportsStoredFunctionsUsingCallSyntax();
    }

    public boolean supportsStoredProcedures() throws SQLException {
        return metaData().supportsStoredProcedures();
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException {
        return metaData().supportsSubqueriesInComparisons();
    }

    public boolean supportsSubqueriesInExists() throws SQLException {
        return metaData().supportsSubqueriesInExists();
    }

    public boolean supportsSubqueriesInIns() throws SQLException {
        return metaData().supportsSubqueriesInIns();
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException {
        return metaData().supportsSubqueriesInQuantifieds();
    }

    public boolean supportsTableCorrelationNames() throws SQLException {
        return metaData().supportsTableCorrelationNames();
    }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        // level is passed unchanged, so an unknown isolation constant is judged by the physical
        // metadata.
        return metaData().supportsTransactionIsolationLevel(level);
    }

    public boolean supportsTransactions() throws SQLException {
        return metaData().supportsTransactions();
    }

    public boolean supportsUnion() throws SQLException {
        return metaData().supportsUnion();
    }

    public boolean supportsUnionAll() throws SQLException {
        return metaData().supportsUnionAll();
    }

    public boolean updatesAreDetected(int type) throws SQLException {
        // Takes the same type argument as insertsAreDetected and deletesAreDetected.
        return metaData().updatesAreDetected(type);
    }

    public boolean usesLocalFilePerTable() throws SQLException {
        return metaData().usesLocalFilePerTable();
    }

    public boolean usesLocalFiles() throws SQLException {
        // Last forwarded query: like every capability query here except the two int driver version
        // getters, it throws the closed error once the handle is closed.
        return metaData().usesLocalFiles();
    }
}
