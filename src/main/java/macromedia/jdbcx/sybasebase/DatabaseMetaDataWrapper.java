/*
 * Stands between callers and a driver's DatabaseMetaData on behalf of a LogicalConnection handle.
 * Nearly every query first asks the handle to pass checkOpen and then forwards to the wrapped
 * metadata. Plain values come back unchanged. Any ResultSet goes through wrap, which has
 * DriverSupport.classCreator build a result set wrapper that is given the same handle.
 * getConnection hands back the handle rather than the connection behind the metadata, and the
 * client field length queries reach the wrapped object through a cast to ExtDatabaseMetaData. Both
 * fields are set together by init, called from the two-argument constructor or after the
 * no-argument one, and they must be set before the object is used.
 */
package macromedia.jdbcx.sybasebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import macromedia.jdbc.extensions.ExtDatabaseMetaData;
import macromedia.jdbc.sybasebase.DriverSupport;
import macromedia.jdbc.sybasebase.WrapperSupport;

/**
 * The database metadata of a pooled connection's handle: its result sets are wrapped and
 * getConnection answers the handle.
 */
public class DatabaseMetaDataWrapper implements DatabaseMetaData, ExtDatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The driver metadata that queries are forwarded to, set by init. Because ext casts it to
     * ExtDatabaseMetaData, it must also implement that interface for the client length queries
     * near the top to work.
     */
    protected DatabaseMetaData metaData;
    /**
     * The logical handle. checkOpen delegates to it, getConnection returns it, wrap passes it to
     * every result set wrapper it builds, and unwrap uses its errorFactory when no match is found.
     */
    protected LogicalConnection connection;

    /**
     * Leaves both fields null, so init must run before the object is used. checkOpen and the
     * forwarding methods dereference the fields without a null check, and a call made too early
     * fails with a NullPointerException.
     */
    public DatabaseMetaDataWrapper()
    {
    }

    /**
     * Builds a ready-to-use wrapper in one step by handing both references straight to init.
     */
    public DatabaseMetaDataWrapper(DatabaseMetaData metaData, LogicalConnection connection)
    {
        init(metaData, connection);
    }

    /**
     * Sets the wrapped metadata and its handle as a pair. A second call replaces both references,
     * so every later query, result set wrapper and getConnection answer follows the new pair.
     */
    public void init(DatabaseMetaData metaData, LogicalConnection connection)
    {
        this.metaData = metaData;
        this.connection = connection;
    }

    /**
     * The gate used by the forwarding methods. Whatever LogicalConnection.checkOpen decides about
     * the handle, a SQLException it throws propagates before the wrapped metadata is touched.
     */
    protected void checkOpen() throws SQLException
    {
        connection.checkOpen();
    }

    /**
     * A null result from the wrapped call stays null, so createResultSetWrapper is never given
     * null. Any other set is wrapped together with the handle, which keeps it associated with the
     * logical connection and not the one behind the metadata.
     */
    protected ResultSet wrap(ResultSet rs) throws SQLException
    {
        return (rs == null) ? null : DriverSupport.classCreator.createResultSetWrapper(rs, connection);
    }

    /**
     * Runs checkOpen first, so a handle that fails its check yields that SQLException instead of
     * itself. Otherwise it returns the logical handle, not the connection that produced the
     * wrapped metadata, so callers going from metadata back to a connection stay on the handle.
     */
    public Connection getConnection() throws SQLException
    {
        checkOpen();
        return connection;
    }

    /**
     * A plain cast of the wrapped metadata. If the wrapped object does not implement
     * ExtDatabaseMetaData, the cast throws ClassCastException at the first client length query.
     */
    private ExtDatabaseMetaData ext()
    {
        return (ExtDatabaseMetaData) metaData;
    }

    /**
     * The eight client field length queries go through ext without calling checkOpen. They answer
     * from the wrapped metadata whatever the handle's state, and any SQLException comes only from
     * the wrapped object.
     */
    public int getClientApplicationNameLength() throws SQLException { return ext().getClientApplicationNameLength(); }
    public int getClientUserLength() throws SQLException { return ext().getClientUserLength(); }
    public int getClientHostNameLength() throws SQLException { return ext().getClientHostNameLength(); }
    public int getClientAccountingInfoLength() throws SQLException { return ext().getClientAccountingInfoLength(); }
    public int getClientProgramIDLength() throws SQLException { return ext().getClientProgramIDLength(); }
    public int getClientActionLength() throws SQLException { return ext().getClientActionLength(); }
    public int getClientIDLength() throws SQLException { return ext().getClientIDLength(); }
    public int getClientModuleLength() throws SQLException { return ext().getClientModuleLength(); }

    /**
     * Searches in two steps, first this wrapper and then the wrapped metadata, keeping the first
     * non-null result. So whatever the lookup on the wrapper returns wins, and the inner object is
     * consulted only when that lookup gives null. Neither step calls checkOpen.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object o = WrapperSupport.unwrap(iface, this);
        // Reached only when the lookup on the wrapper itself returned null.
        if (o == null)
            o = WrapperSupport.unwrap(iface, metaData);
        // Neither lookup matched, so the handle's errorFactory builds the exception, with code
        // 6069 and the method name "unwrap" as its only argument. This path therefore needs init
        // to have set the handle.
        if (o == null)
            throw connection.errorFactory.createException(6069, new String[] {"unwrap"});
        // Class.cast turns the found object into T and throws ClassCastException if the lookup
        // returned something that is not an instance of iface.
        return iface.cast(o);
    }

    /**
     * Uses the same order as unwrap and short-circuits once the wrapper itself matches. It never
     * throws for a non-match and simply returns false, and it does not check the handle.
     */
    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperSupport.isWrapperFor(iface, this) || WrapperSupport.isWrapperFor(iface, metaData);
    }

    /**
     * From here on, apart from the two driver version getters, each query calls checkOpen before
     * forwarding. A handle that fails the check raises its SQLException and the wrapped metadata
     * is never asked. Nothing is cached, so every call costs one check and one forwarded call.
     */
    public boolean allProceduresAreCallable() throws SQLException
    {
        checkOpen();
        return metaData.allProceduresAreCallable();
    }

    public boolean allTablesAreSelectable() throws SQLException
    {
        checkOpen();
        return metaData.allTablesAreSelectable();
    }

    /**
     * The URL and user name are returned as the wrapped metadata gives them, including null if it
     * returns null. The wrapper does not read them from the handle.
     */
    public String getURL() throws SQLException
    {
        checkOpen();
        return metaData.getURL();
    }

    public String getUserName() throws SQLException
    {
        checkOpen();
        return metaData.getUserName();
    }

    /**
     * Read-only status is asked of the wrapped metadata. The wrapper does not consult the handle's
     * own read-only setting.
     */
    public boolean isReadOnly() throws SQLException
    {
        checkOpen();
        return metaData.isReadOnly();
    }

    /**
     * The four null-ordering flags are forwarded independently and are not reconciled here, so
     * whatever combination the wrapped metadata reports reaches the caller.
     */
    public boolean nullsAreSortedHigh() throws SQLException
    {
        checkOpen();
        return metaData.nullsAreSortedHigh();
    }

    public boolean nullsAreSortedLow() throws SQLException
    {
        checkOpen();
        return metaData.nullsAreSortedLow();
    }

    public boolean nullsAreSortedAtStart() throws SQLException
    {
        checkOpen();
        return metaData.nullsAreSortedAtStart();
    }

    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        checkOpen();
        return metaData.nullsAreSortedAtEnd();
    }

    /**
     * The product and driver names and versions come straight from the wrapped metadata, so they
     * describe whatever that object reports, not this wrapper.
     */
    public String getDatabaseProductName() throws SQLException
    {
        checkOpen();
        return metaData.getDatabaseProductName();
    }

    public String getDatabaseProductVersion() throws SQLException
    {
        checkOpen();
        return metaData.getDatabaseProductVersion();
    }

    public String getDriverName() throws SQLException
    {
        checkOpen();
        return metaData.getDriverName();
    }

    public String getDriverVersion() throws SQLException
    {
        checkOpen();
        return metaData.getDriverVersion();
    }

    /**
     * This getter and the next skip checkOpen. The interface declares them without SQLException,
     * and checkOpen throws that checked exception, so calling it here would need a catch. As a
     * result, both answer even when the handle would fail its check.
     */
    public int getDriverMajorVersion()
    {
        return metaData.getDriverMajorVersion();
    }

    public int getDriverMinorVersion()
    {
        return metaData.getDriverMinorVersion();
    }

    public boolean usesLocalFiles() throws SQLException
    {
        checkOpen();
        return metaData.usesLocalFiles();
    }

    public boolean usesLocalFilePerTable() throws SQLException
    {
        checkOpen();
        return metaData.usesLocalFilePerTable();
    }

    /**
     * The identifier case flags here and the quoted-identifier flags below are passed through one
     * at a time. The wrapper adds only the open check and does not derive one flag from another.
     */
    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        checkOpen();
        return metaData.supportsMixedCaseIdentifiers();
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
        checkOpen();
        return metaData.storesUpperCaseIdentifiers();
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        checkOpen();
        return metaData.storesLowerCaseIdentifiers();
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
        checkOpen();
        return metaData.storesMixedCaseIdentifiers();
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        checkOpen();
        return metaData.supportsMixedCaseQuotedIdentifiers();
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        checkOpen();
        return metaData.storesUpperCaseQuotedIdentifiers();
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
        checkOpen();
        return metaData.storesLowerCaseQuotedIdentifiers();
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        checkOpen();
        return metaData.storesMixedCaseQuotedIdentifiers();
    }

    /**
     * The quote string, keyword list and function lists are returned exactly as the wrapped
     * metadata gives them. No trimming, splitting or caching happens here.
     */
    public String getIdentifierQuoteString() throws SQLException
    {
        checkOpen();
        return metaData.getIdentifierQuoteString();
    }

    public String getSQLKeywords() throws SQLException
    {
        checkOpen();
        return metaData.getSQLKeywords();
    }

    public String getNumericFunctions() throws SQLException
    {
        checkOpen();
        return metaData.getNumericFunctions();
    }

    public String getStringFunctions() throws SQLException
    {
        checkOpen();
        return metaData.getStringFunctions();
    }

    public String getSystemFunctions() throws SQLException
    {
        checkOpen();
        return metaData.getSystemFunctions();
    }

    public String getTimeDateFunctions() throws SQLException
    {
        checkOpen();
        return metaData.getTimeDateFunctions();
    }

    public String getSearchStringEscape() throws SQLException
    {
        checkOpen();
        return metaData.getSearchStringEscape();
    }

    public String getExtraNameCharacters() throws SQLException
    {
        checkOpen();
        return metaData.getExtraNameCharacters();
    }

    /**
     * The ALTER TABLE, aliasing and conversion support flags are plain pass-throughs guarded by
     * the open check.
     */
    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        checkOpen();
        return metaData.supportsAlterTableWithAddColumn();
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        checkOpen();
        return metaData.supportsAlterTableWithDropColumn();
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
        checkOpen();
        return metaData.supportsColumnAliasing();
    }

    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        checkOpen();
        return metaData.nullPlusNonNullIsNull();
    }

    public boolean supportsConvert() throws SQLException
    {
        checkOpen();
        return metaData.supportsConvert();
    }

    /**
     * The two type codes go to the wrapped metadata without any range check, so validating
     * fromType and toType is left entirely to it.
     */
    public boolean supportsConvert(int fromType, int toType) throws SQLException
    {
        checkOpen();
        return metaData.supportsConvert(fromType, toType);
    }

    public boolean supportsTableCorrelationNames() throws SQLException
    {
        checkOpen();
        return metaData.supportsTableCorrelationNames();
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
        checkOpen();
        return metaData.supportsDifferentTableCorrelationNames();
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
        checkOpen();
        return metaData.supportsExpressionsInOrderBy();
    }

    public boolean supportsOrderByUnrelated() throws SQLException
    {
        checkOpen();
        return metaData.supportsOrderByUnrelated();
    }

    public boolean supportsGroupBy() throws SQLException
    {
        checkOpen();
        return metaData.supportsGroupBy();
    }

    public boolean supportsGroupByUnrelated() throws SQLException
    {
        checkOpen();
        return metaData.supportsGroupByUnrelated();
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        checkOpen();
        return metaData.supportsGroupByBeyondSelect();
    }

    public boolean supportsLikeEscapeClause() throws SQLException
    {
        checkOpen();
        return metaData.supportsLikeEscapeClause();
    }

    public boolean supportsMultipleResultSets() throws SQLException
    {
        checkOpen();
        return metaData.supportsMultipleResultSets();
    }

    public boolean supportsMultipleTransactions() throws SQLException
    {
        checkOpen();
        return metaData.supportsMultipleTransactions();
    }

    public boolean supportsNonNullableColumns() throws SQLException
    {
        checkOpen();
        return metaData.supportsNonNullableColumns();
    }

    /**
     * The grammar level and ANSI-92 level flags are forwarded separately. The wrapper does not
     * enforce that a higher level implies a lower one.
     */
    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        checkOpen();
        return metaData.supportsMinimumSQLGrammar();
    }

    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        checkOpen();
        return metaData.supportsCoreSQLGrammar();
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        checkOpen();
        return metaData.supportsExtendedSQLGrammar();
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        checkOpen();
        return metaData.supportsANSI92EntryLevelSQL();
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        checkOpen();
        return metaData.supportsANSI92IntermediateSQL();
    }

    public boolean supportsANSI92FullSQL() throws SQLException
    {
        checkOpen();
        return metaData.supportsANSI92FullSQL();
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        checkOpen();
        return metaData.supportsIntegrityEnhancementFacility();
    }

    public boolean supportsOuterJoins() throws SQLException
    {
        checkOpen();
        return metaData.supportsOuterJoins();
    }

    public boolean supportsFullOuterJoins() throws SQLException
    {
        checkOpen();
        return metaData.supportsFullOuterJoins();
    }

    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        checkOpen();
        return metaData.supportsLimitedOuterJoins();
    }

    /**
     * The schema, procedure and catalog terms and the catalog separator come from the wrapped
     * metadata unchanged, including an empty string if that is what it returns.
     */
    public String getSchemaTerm() throws SQLException
    {
        checkOpen();
        return metaData.getSchemaTerm();
    }

    public String getProcedureTerm() throws SQLException
    {
        checkOpen();
        return metaData.getProcedureTerm();
    }

    public String getCatalogTerm() throws SQLException
    {
        checkOpen();
        return metaData.getCatalogTerm();
    }

    public boolean isCatalogAtStart() throws SQLException
    {
        checkOpen();
        return metaData.isCatalogAtStart();
    }

    public String getCatalogSeparator() throws SQLException
    {
        checkOpen();
        return metaData.getCatalogSeparator();
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        checkOpen();
        return metaData.supportsSchemasInDataManipulation();
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        checkOpen();
        return metaData.supportsSchemasInProcedureCalls();
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
        checkOpen();
        return metaData.supportsSchemasInTableDefinitions();
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        checkOpen();
        return metaData.supportsSchemasInIndexDefinitions();
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        checkOpen();
        return metaData.supportsSchemasInPrivilegeDefinitions();
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        checkOpen();
        return metaData.supportsCatalogsInDataManipulation();
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        checkOpen();
        return metaData.supportsCatalogsInProcedureCalls();
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        checkOpen();
        return metaData.supportsCatalogsInTableDefinitions();
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        checkOpen();
        return metaData.supportsCatalogsInIndexDefinitions();
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        checkOpen();
        return metaData.supportsCatalogsInPrivilegeDefinitions();
    }

    /**
     * Positioned update, stored procedure and subquery support flags are reported for the wrapped
     * driver. The wrapper adds no handling of its own for those features.
     */
    public boolean supportsPositionedDelete() throws SQLException
    {
        checkOpen();
        return metaData.supportsPositionedDelete();
    }

    public boolean supportsPositionedUpdate() throws SQLException
    {
        checkOpen();
        return metaData.supportsPositionedUpdate();
    }

    public boolean supportsSelectForUpdate() throws SQLException
    {
        checkOpen();
        return metaData.supportsSelectForUpdate();
    }

    public boolean supportsStoredProcedures() throws SQLException
    {
        checkOpen();
        return metaData.supportsStoredProcedures();
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        checkOpen();
        return metaData.supportsSubqueriesInComparisons();
    }

    public boolean supportsSubqueriesInExists() throws SQLException
    {
        checkOpen();
        return metaData.supportsSubqueriesInExists();
    }

    public boolean supportsSubqueriesInIns() throws SQLException
    {
        checkOpen();
        return metaData.supportsSubqueriesInIns();
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        checkOpen();
        return metaData.supportsSubqueriesInQuantifieds();
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        checkOpen();
        return metaData.supportsCorrelatedSubqueries();
    }

    public boolean supportsUnion() throws SQLException
    {
        checkOpen();
        return metaData.supportsUnion();
    }

    public boolean supportsUnionAll() throws SQLException
    {
        checkOpen();
        return metaData.supportsUnionAll();
    }

    /**
     * The cursor and statement survival flags after commit or rollback describe the wrapped
     * driver. This wrapper does not track open statements across transactions.
     */
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        checkOpen();
        return metaData.supportsOpenCursorsAcrossCommit();
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
        checkOpen();
        return metaData.supportsOpenCursorsAcrossRollback();
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        checkOpen();
        return metaData.supportsOpenStatementsAcrossCommit();
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        checkOpen();
        return metaData.supportsOpenStatementsAcrossRollback();
    }

    /**
     * The size and count limits are forwarded unchanged. A zero, which JDBC uses for no limit or
     * an unknown limit, passes through like any other value.
     */
    public int getMaxBinaryLiteralLength() throws SQLException
    {
        checkOpen();
        return metaData.getMaxBinaryLiteralLength();
    }

    public int getMaxCharLiteralLength() throws SQLException
    {
        checkOpen();
        return metaData.getMaxCharLiteralLength();
    }

    public int getMaxColumnNameLength() throws SQLException
    {
        checkOpen();
        return metaData.getMaxColumnNameLength();
    }

    public int getMaxColumnsInGroupBy() throws SQLException
    {
        checkOpen();
        return metaData.getMaxColumnsInGroupBy();
    }

    public int getMaxColumnsInIndex() throws SQLException
    {
        checkOpen();
        return metaData.getMaxColumnsInIndex();
    }

    public int getMaxColumnsInOrderBy() throws SQLException
    {
        checkOpen();
        return metaData.getMaxColumnsInOrderBy();
    }

    public int getMaxColumnsInSelect() throws SQLException
    {
        checkOpen();
        return metaData.getMaxColumnsInSelect();
    }

    public int getMaxColumnsInTable() throws SQLException
    {
        checkOpen();
        return metaData.getMaxColumnsInTable();
    }

    public int getMaxConnections() throws SQLException
    {
        checkOpen();
        return metaData.getMaxConnections();
    }

    public int getMaxCursorNameLength() throws SQLException
    {
        checkOpen();
        return metaData.getMaxCursorNameLength();
    }

    public int getMaxIndexLength() throws SQLException
    {
        checkOpen();
        return metaData.getMaxIndexLength();
    }

    public int getMaxSchemaNameLength() throws SQLException
    {
        checkOpen();
        return metaData.getMaxSchemaNameLength();
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
        checkOpen();
        return metaData.getMaxProcedureNameLength();
    }

    public int getMaxCatalogNameLength() throws SQLException
    {
        checkOpen();
        return metaData.getMaxCatalogNameLength();
    }

    public int getMaxRowSize() throws SQLException
    {
        checkOpen();
        return metaData.getMaxRowSize();
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        checkOpen();
        return metaData.doesMaxRowSizeIncludeBlobs();
    }

    public int getMaxStatementLength() throws SQLException
    {
        checkOpen();
        return metaData.getMaxStatementLength();
    }

    public int getMaxStatements() throws SQLException
    {
        checkOpen();
        return metaData.getMaxStatements();
    }

    public int getMaxTableNameLength() throws SQLException
    {
        checkOpen();
        return metaData.getMaxTableNameLength();
    }

    public int getMaxTablesInSelect() throws SQLException
    {
        checkOpen();
        return metaData.getMaxTablesInSelect();
    }

    public int getMaxUserNameLength() throws SQLException
    {
        checkOpen();
        return metaData.getMaxUserNameLength();
    }

    /**
     * The default isolation code comes from the wrapped metadata. The wrapper neither reads nor
     * changes the handle's current isolation setting.
     */
    public int getDefaultTransactionIsolation() throws SQLException
    {
        checkOpen();
        return metaData.getDefaultTransactionIsolation();
    }

    public boolean supportsTransactions() throws SQLException
    {
        checkOpen();
        return metaData.supportsTransactions();
    }

    /**
     * level is handed over unvalidated, so an unknown isolation code is judged only by the wrapped
     * metadata.
     */
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException
    {
        checkOpen();
        return metaData.supportsTransactionIsolationLevel(level);
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
        checkOpen();
        return metaData.supportsDataDefinitionAndDataManipulationTransactions();
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        checkOpen();
        return metaData.supportsDataManipulationTransactionsOnly();
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        checkOpen();
        return metaData.dataDefinitionCausesTransactionCommit();
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        checkOpen();
        return metaData.dataDefinitionIgnoredInTransactions();
    }

    /**
     * Every query in this file that returns a ResultSet goes through wrap, so callers receive a
     * wrapper bound to this handle. Catalog, schema and name pattern arguments, including null
     * ones, reach the wrapped metadata untouched.
     */
    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getProcedures(catalog, schemaPattern, procedureNamePattern));
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern));
    }

    /**
     * The types array passed on is the caller's own array; the wrapper makes no copy of it.
     */
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getTables(catalog, schemaPattern, tableNamePattern, types));
    }

    public ResultSet getSchemas() throws SQLException
    {
        checkOpen();
        return wrap(metaData.getSchemas());
    }

    public ResultSet getCatalogs() throws SQLException
    {
        checkOpen();
        return wrap(metaData.getCatalogs());
    }

    public ResultSet getTableTypes() throws SQLException
    {
        checkOpen();
        return wrap(metaData.getTableTypes());
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern));
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getColumnPrivileges(catalog, schema, table, columnNamePattern));
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getTablePrivileges(catalog, schemaPattern, tableNamePattern));
    }

    /**
     * scope and nullable are forwarded without checks, and the resulting set is wrapped like the
     * other catalog results.
     */
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getBestRowIdentifier(catalog, schema, table, scope, nullable));
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getVersionColumns(catalog, schema, table));
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getPrimaryKeys(catalog, schema, table));
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getImportedKeys(catalog, schema, table));
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getExportedKeys(catalog, schema, table));
    }

    /**
     * The parent triple goes first and the foreign triple second, in the interface's order. The
     * wrapper reorders and validates none of the six names.
     */
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getCrossReference(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable));
    }

    public ResultSet getTypeInfo() throws SQLException
    {
        checkOpen();
        return wrap(metaData.getTypeInfo());
    }

    /**
     * The unique and approximate flags are forwarded as given, and wrap applies to the returned
     * index rows as to any other set.
     */
    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getIndexInfo(catalog, schema, table, unique, approximate));
    }

    /**
     * The result set type and concurrency codes are judged by the wrapped metadata, not here. The
     * wrapper only adds the open check.
     */
    public boolean supportsResultSetType(int type) throws SQLException
    {
        checkOpen();
        return metaData.supportsResultSetType(type);
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
    {
        checkOpen();
        return metaData.supportsResultSetConcurrency(type, concurrency);
    }

    /**
     * The nine visibility and detection queries from here each take a result set type code and
     * forward it unchanged, so an invalid code is handled by the wrapped metadata.
     */
    public boolean ownUpdatesAreVisible(int type) throws SQLException
    {
        checkOpen();
        return metaData.ownUpdatesAreVisible(type);
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException
    {
        checkOpen();
        return metaData.ownDeletesAreVisible(type);
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException
    {
        checkOpen();
        return metaData.ownInsertsAreVisible(type);
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException
    {
        checkOpen();
        return metaData.othersUpdatesAreVisible(type);
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException
    {
        checkOpen();
        return metaData.othersDeletesAreVisible(type);
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
        checkOpen();
        return metaData.othersInsertsAreVisible(type);
    }

    public boolean updatesAreDetected(int type) throws SQLException
    {
        checkOpen();
        return metaData.updatesAreDetected(type);
    }

    public boolean deletesAreDetected(int type) throws SQLException
    {
        checkOpen();
        return metaData.deletesAreDetected(type);
    }

    public boolean insertsAreDetected(int type) throws SQLException
    {
        checkOpen();
        return metaData.insertsAreDetected(type);
    }

    public boolean supportsBatchUpdates() throws SQLException
    {
        checkOpen();
        return metaData.supportsBatchUpdates();
    }

    /**
     * The int array of type codes is passed on as the caller's own array, and the returned set is
     * wrapped like the other catalog queries.
     */
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getUDTs(catalog, schemaPattern, typeNamePattern, types));
    }

    /**
     * Savepoint, named parameter, multiple-result and generated-key support flags come straight
     * from the wrapped driver. The wrapper adds no behaviour for those features.
     */
    public boolean supportsSavepoints() throws SQLException
    {
        checkOpen();
        return metaData.supportsSavepoints();
    }

    public boolean supportsNamedParameters() throws SQLException
    {
        checkOpen();
        return metaData.supportsNamedParameters();
    }

    public boolean supportsMultipleOpenResults() throws SQLException
    {
        checkOpen();
        return metaData.supportsMultipleOpenResults();
    }

    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        checkOpen();
        return metaData.supportsGetGeneratedKeys();
    }

    /**
     * The type and table hierarchy queries and the attribute query follow the same check, forward
     * and wrap steps as the earlier catalog queries.
     */
    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getSuperTypes(catalog, schemaPattern, typeNamePattern));
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getSuperTables(catalog, schemaPattern, tableNamePattern));
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern));
    }

    /**
     * Holdability support and the default holdability are reported as the wrapped metadata gives
     * them.
     */
    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
        checkOpen();
        return metaData.supportsResultSetHoldability(holdability);
    }

    public int getResultSetHoldability() throws SQLException
    {
        checkOpen();
        return metaData.getResultSetHoldability();
    }

    /**
     * Unlike the driver version getters, the database and JDBC version numbers do go through
     * checkOpen, since these interface methods declare SQLException.
     */
    public int getDatabaseMajorVersion() throws SQLException
    {
        checkOpen();
        return metaData.getDatabaseMajorVersion();
    }

    public int getDatabaseMinorVersion() throws SQLException
    {
        checkOpen();
        return metaData.getDatabaseMinorVersion();
    }

    public int getJDBCMajorVersion() throws SQLException
    {
        checkOpen();
        return metaData.getJDBCMajorVersion();
    }

    public int getJDBCMinorVersion() throws SQLException
    {
        checkOpen();
        return metaData.getJDBCMinorVersion();
    }

    /**
     * The SQL state type code is passed on unchanged. The wrapper does not map it to either state
     * convention.
     */
    public int getSQLStateType() throws SQLException
    {
        checkOpen();
        return metaData.getSQLStateType();
    }

    public boolean locatorsUpdateCopy() throws SQLException
    {
        checkOpen();
        return metaData.locatorsUpdateCopy();
    }

    public boolean supportsStatementPooling() throws SQLException
    {
        checkOpen();
        return metaData.supportsStatementPooling();
    }

    /**
     * The RowIdLifetime enum constant is returned directly. Only result sets get wrapped, not
     * other objects.
     */
    public RowIdLifetime getRowIdLifetime() throws SQLException
    {
        checkOpen();
        return metaData.getRowIdLifetime();
    }

    /**
     * This overload adds catalog and schema filters, and its result is wrapped the same way as the
     * no-argument getSchemas.
     */
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getSchemas(catalog, schemaPattern));
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
        checkOpen();
        return metaData.supportsStoredFunctionsUsingCallSyntax();
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        checkOpen();
        return metaData.autoCommitFailureClosesAllResultSets();
    }

    /**
     * The client info property rows come from the wrapped metadata and are wrapped like the other
     * sets. This is separate from the client length queries near the top, which go through ext.
     */
    public ResultSet getClientInfoProperties() throws SQLException
    {
        checkOpen();
        return wrap(metaData.getClientInfoProperties());
    }

    /**
     * The function and function column queries follow the same check, forward and wrap steps as
     * the procedure queries.
     */
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getFunctions(catalog, schemaPattern, functionNamePattern));
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern));
    }

    /**
     * A null answer from the wrapped metadata comes back as null here too, because wrap passes
     * null through.
     */
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
    {
        checkOpen();
        return wrap(metaData.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern));
    }

    /**
     * The last flag query is checked and forwarded like the rest, with the boolean returned
     * unchanged.
     */
    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        checkOpen();
        return metaData.generatedKeyAlwaysReturned();
    }
}
