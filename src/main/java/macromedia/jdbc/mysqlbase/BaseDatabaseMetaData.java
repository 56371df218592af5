/*
 * Answers JDBC metadata questions for one connection in three ways: constants returned directly,
 * version numbers read from the impl's server info or from a properties resource, and result sets
 * built by the DatabaseMetaDataImpl. The connection and impl must be supplied first, either by the
 * two-argument constructor or by init after the no-argument constructor; until then any method
 * that reads a field fails with a NullPointerException. Catalog queries go through catalog(),
 * which checks the connection's state before handing the call to the impl, while the constant and
 * version answers skip that check. No schema argument is ever passed to the impl, so schema
 * patterns never narrow a result.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

import macromedia.jdbc.extensions.ExtDatabaseMetaData;
import macromedia.mysqlutil.ErrorCodeException;
import macromedia.mysqlutil.ResourceProperties;

/**
 * java.sql.DatabaseMetaData of the driver. The fixed answers are MySQL's; the version answers
 * come from what the server said at open (DatabaseMetaDataImpl.serverInfo) and from the driver's
 * properties file; the result sets are the catalog queries of DatabaseMetaDataImpl. MySQL's
 * catalogs are its databases and it has no schemas. The client information lengths are 0 (no
 * limit): the connection keeps client information itself.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Owner of the connection properties, the driver name and the state check; getConnection hands
	 * this same object back to callers.
	 */
	protected BaseConnection connection;
	/**
	 * Builds every catalog result set, including the empty ones, and holds the serverInfo that the
	 * database version methods read.
	 */
	protected DatabaseMetaDataImpl impl;
	protected ErrorFactory errorFactory;

	/**
	 * Leaves all fields null, so init must be called before any method that reads them.
	 */
	public BaseDatabaseMetaData()
	{
	}

	public BaseDatabaseMetaData(BaseConnection connection, DatabaseMetaDataImpl impl)
	{
		init(connection, impl);
	}

	/**
	 * Reads connection.errorFactory, so connection must be non-null here; calling init again
	 * rebinds all three fields to the new pair.
	 */
	public void init(BaseConnection connection, DatabaseMetaDataImpl impl)
	{
		this.connection = connection;
		this.impl = impl;
		this.errorFactory = connection.errorFactory;
	}

	/** The connection must be open for a catalog query. */
	private DatabaseMetaDataImpl catalog() throws SQLException
	{
		// Runs before every catalog query, so a query on a connection whose state check fails
		// throws instead of reaching the impl.
		connection.checkState();
		return impl;
	}

	/** A driver version number from the driver's properties file (0 if missing). */
	private int driverVersion(String key)
	{
		try
		{
			// The resource is found relative to the implementation connection's class and named
			// from the lower-cased driver name, so a driver name "ABC" looks for "abc.properties".
			// The file is loaded again on each call, which means getDriverVersion reads it twice.
			String value = new ResourceProperties(connection.implConnection.getClass(),
					connection.driverName.toLowerCase() + ".properties").loadProperties().getProperty(key);
			// A missing key gives 0 and surrounding spaces are trimmed: " 4 " gives 4, while "4a"
			// fails to parse and falls to the NumberFormatException branch.
			return value == null ? 0 : Integer.parseInt(value.trim());
		}
		catch (ErrorCodeException e)
		{
			// A properties file that cannot be loaded is reported as version 0 rather than as an
			// error, so getDriverVersion gives "0.0".
			return 0;
		}
		catch (NumberFormatException e)
		{
			return 0;
		}
	}

	/** The URL of the connection's server and database, in the driver's own form. */
	public String getURL() throws SQLException
	{
		ConnectionProperties props = connection.getConnectionProperties();
		String url = "jdbc:macromedia_direct:mysql://" + props.getValue("serverName") + ":" + props.getValue("portNumber");
		String database = props.getValue("databaseName");
		// The database clause is added only when a name is set, so databaseName "sales" appends
		// ";DatabaseName=sales", and null or "" leaves the URL unchanged.
		return (database == null || database.length() == 0) ? url : url + ";DatabaseName=" + database;
	}

	public String getUserName() throws SQLException
	{
		char[] user = connection.getConnectionProperties().getUser();
		// The user is held as a char array; a null array gives null, and otherwise a new String is
		// made from the array's characters.
		return user == null ? null : new String(user);
	}

	public boolean isReadOnly() throws SQLException
	{
		return connection.isReadOnly();
	}

	public String getDatabaseProductName() throws SQLException
	{
		return "MySQL";
	}

	public String getDatabaseProductVersion() throws SQLException
	{
		// Reads the impl's server info directly without calling catalog(), so no connection state
		// check runs here.
		return impl.serverInfo.productVersion;
	}

	public String getDriverName() throws SQLException
	{
		return connection.driverName;
	}

	public String getDriverVersion() throws SQLException
	{
		// Joins the two property values with a dot: major "4" and minor "1" give "4.1".
		return getDriverMajorVersion() + "." + getDriverMinorVersion();
	}

	public int getDriverMajorVersion()
	{
		return driverVersion("driverMajorVersion");
	}

	public int getDriverMinorVersion()
	{
		return driverVersion("driverMinorVersion");
	}

	public int getDatabaseMajorVersion() throws SQLException
	{
		// Like the product version, the major and minor numbers come from serverInfo without a
		// state check.
		return impl.serverInfo.majorVersion;
	}

	public int getDatabaseMinorVersion() throws SQLException
	{
		return impl.serverInfo.minorVersion;
	}

	public int getJDBCMajorVersion() throws SQLException
	{
		return 4;
	}

	public int getJDBCMinorVersion() throws SQLException
	{
		return 1;
	}

	public String getIdentifierQuoteString() throws SQLException
	{
		return "`";
	}

	public String getSQLKeywords() throws SQLException
	{
		return "AUTO_INCREMENT,BINARY,BLOB,ENUM,INFILE,LIMIT,LOAD,MEDIUMINT,OPTION,OUTFILE,REPLACE,SET,SHOW,TEXT,UNSIGNED,ZEROFILL";
	}

	public String getNumericFunctions() throws SQLException
	{
		return "ABS,ACOS,ASIN,ATAN,ATAN2,CEILING,COS,COT,DEGREES,EXP,FLOOR,LOG,LOG10,MOD,PI,POWER,RADIANS,RAND,ROUND,SIGN,SIN,SQRT,TAN,TRUNCATE";
	}

	public String getStringFunctions() throws SQLException
	{
		return "ASCII,CHAR,CONCAT,INSERT,LCASE,LEFT,LENGTH,LOCATE,LTRIM,REPEAT,REPLACE,RIGHT,RTRIM,SPACE,SUBSTRING,UCASE";
	}

	public String getSystemFunctions() throws SQLException
	{
		return "DATABASE,IFNULL,USER";
	}

	public String getTimeDateFunctions() throws SQLException
	{
		return "CURDATE,CURTIME,DAYNAME,DAYOFMONTH,DAYOFWEEK,DAYOFYEAR,HOUR,MINUTE,MONTH,MONTHNAME,NOW,QUARTER,SECOND,TIMESTAMPADD,TIMESTAMPDIFF,WEEK,YEAR";
	}

	public String getSearchStringEscape() throws SQLException
	{
		// A single backslash; callers put it before "%" or "_" in name patterns so that the
		// character matches itself.
		return "\\";
	}

	public String getExtraNameCharacters() throws SQLException
	{
		return "$";
	}

	public String getSchemaTerm() throws SQLException
	{
		// Empty because there are no schemas; this agrees with the false schema answers and with
		// getMaxSchemaNameLength returning 0.
		return "";
	}

	public String getProcedureTerm() throws SQLException
	{
		return "PROCEDURE";
	}

	public String getCatalogTerm() throws SQLException
	{
		// Catalogs are named "database", matching isCatalogAtStart and the catalogs-in-statements
		// answers, which are all true.
		return "database";
	}

	public String getCatalogSeparator() throws SQLException
	{
		return ".";
	}

	public boolean supportsConvert(int fromType, int toType) throws SQLException
	{
		// Returns true for every pair of type codes; neither argument is checked.
		return true;
	}

	public int getDefaultTransactionIsolation() throws SQLException
	{
		return Connection.TRANSACTION_REPEATABLE_READ;
	}

	public boolean supportsTransactionIsolationLevel(int level) throws SQLException
	{
		// Accepts exactly four levels, so TRANSACTION_NONE and any unknown int give false.
		return level == Connection.TRANSACTION_READ_UNCOMMITTED || level == Connection.TRANSACTION_READ_COMMITTED
				|| level == Connection.TRANSACTION_REPEATABLE_READ || level == Connection.TRANSACTION_SERIALIZABLE;
	}

	public boolean supportsResultSetType(int type) throws SQLException
	{
		// JDBC numbers the three types consecutively (1003, 1004, 1005), so this range check
		// accepts forward-only, scroll-insensitive and scroll-sensitive and rejects anything else.
		return type >= ResultSet.TYPE_FORWARD_ONLY && type <= ResultSet.TYPE_SCROLL_SENSITIVE;
	}

	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
	{
		// Any of the three types pairs with either concurrency, so (TYPE_FORWARD_ONLY,
		// CONCUR_UPDATABLE) is reported as supported.
		return supportsResultSetType(type)
				&& (concurrency == ResultSet.CONCUR_READ_ONLY || concurrency == ResultSet.CONCUR_UPDATABLE);
	}

	public boolean supportsResultSetHoldability(int holdability) throws SQLException
	{
		// Only the holdability that getResultSetHoldability returns is accepted;
		// CLOSE_CURSORS_AT_COMMIT gives false.
		return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	public int getResultSetHoldability() throws SQLException
	{
		return ResultSet.HOLD_CURSORS_OVER_COMMIT;
	}

	/** The driver's own updates of an updatable result set are seen in it. */
	public boolean ownUpdatesAreVisible(int type) throws SQLException
	{
		return type != ResultSet.TYPE_FORWARD_ONLY;
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException
	{
		// Follows the same rule as own updates: visible for both scrollable types, not for
		// forward-only.
		return type != ResultSet.TYPE_FORWARD_ONLY;
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException
	{
		// False for every type, including the scrollable ones whose own updates and deletes are
		// visible.
		return false;
	}

	/** A scroll-sensitive result selects each row again when it moves to it (KeyLookupCursor). */
	public boolean othersUpdatesAreVisible(int type) throws SQLException
	{
		return type == ResultSet.TYPE_SCROLL_SENSITIVE;
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException
	{
		// Deletes by others are seen only in scroll-sensitive results, and deletesAreDetected
		// gives true for the same single type.
		return type == ResultSet.TYPE_SCROLL_SENSITIVE;
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException
	{
		return false;
	}

	public boolean updatesAreDetected(int type) throws SQLException
	{
		// Updates are never flagged on the row, even in a scroll-sensitive result where they are
		// visible.
		return false;
	}

	public boolean deletesAreDetected(int type) throws SQLException
	{
		return type == ResultSet.TYPE_SCROLL_SENSITIVE;
	}

	public boolean insertsAreDetected(int type) throws SQLException
	{
		return false;
	}

	public boolean locatorsUpdateCopy() throws SQLException
	{
		return true;
	}

	public int getSQLStateType() throws SQLException
	{
		// Reports SQLSTATE values in the SQL standard form rather than the X/Open form.
		return DatabaseMetaData.sqlStateSQL;
	}

	public RowIdLifetime getRowIdLifetime() throws SQLException
	{
		return RowIdLifetime.ROWID_UNSUPPORTED;
	}

	public Connection getConnection() throws SQLException
	{
		return connection;
	}

	// ------------------------------------------------------------------ catalog queries

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
	{
		// The schema pattern is dropped; only the catalog and name pattern reach the impl.
		return catalog().getProcedures(catalog, procedureNamePattern);
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
			String columnNamePattern) throws SQLException
	{
		return catalog().getProcedureColumns(catalog, procedureNamePattern, columnNamePattern);
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
			throws SQLException
	{
		return catalog().getTables(catalog, tableNamePattern, types);
	}

	public ResultSet getSchemas() throws SQLException
	{
		// A result set with the two schema columns and no rows.
		return catalog().empty(new String[] {"TABLE_SCHEM", "TABLE_CATALOG"});
	}

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
	{
		// Both arguments are ignored and the same empty result is returned whatever they hold.
		return getSchemas();
	}

	public ResultSet getCatalogs() throws SQLException
	{
		return catalog().getCatalogs();
	}

	public ResultSet getTableTypes() throws SQLException
	{
		return catalog().getTableTypes();
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
			throws SQLException
	{
		return catalog().getColumns(catalog, tableNamePattern, columnNamePattern);
	}

	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
			throws SQLException
	{
		return catalog().getColumnPrivileges(catalog, table, columnNamePattern);
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
			throws SQLException
	{
		return catalog().getTablePrivileges(catalog, tableNamePattern);
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
			throws SQLException
	{
		// Scope and nullable are not passed on, so every scope and nullable choice reaches the
		// impl as the same request.
		return catalog().getBestRowIdentifier(catalog, table);
	}

	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
	{
		return catalog().getVersionColumns(catalog, table);
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
	{
		return catalog().getPrimaryKeys(catalog, table);
	}

	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
	{
		// Nulls on the primary-key side leave it open, so the foreign key side is fixed to the
		// given table, and rows are ordered by the referenced table and then KEY_SEQ.
		return catalog().getKeys(null, null, catalog, table, "PKTABLE_CAT, PKTABLE_NAME, KEY_SEQ");
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
	{
		// The mirror of getImportedKeys: the primary-key side is fixed to the given table and the
		// foreign side left null, with rows ordered by the referencing table.
		return catalog().getKeys(catalog, table, null, null, "FKTABLE_CAT, FKTABLE_NAME, KEY_SEQ");
	}

	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable,
			String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
	{
		// Fixes both sides at once and uses the exported-keys ordering.
		return catalog().getKeys(parentCatalog, parentTable, foreignCatalog, foreignTable,
				"FKTABLE_CAT, FKTABLE_NAME, KEY_SEQ");
	}

	public ResultSet getTypeInfo() throws SQLException
	{
		return catalog().getTypeInfo();
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
			throws SQLException
	{
		// The approximate flag is dropped; only the catalog, table and unique flag decide the
		// query.
		return catalog().getIndexInfo(catalog, table, unique);
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
			throws SQLException
	{
		return catalog().getFunctions(catalog, functionNamePattern);
	}

	// MySQL has no user-defined types, type hierarchies, attributes or pseudo columns, and the
	// server defines no client information properties.

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
			throws SQLException
	{
		// Every empty result below still carries the standard JDBC column names, so callers that
		// read columns by name find them even though no rows come back.
		return catalog().empty(new String[] {"TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "CLASS_NAME", "DATA_TYPE",
				"REMARKS", "BASE_TYPE"});
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
	{
		return catalog().empty(new String[] {"TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SUPERTYPE_CAT",
				"SUPERTYPE_SCHEM", "SUPERTYPE_NAME"});
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
			throws SQLException
	{
		return catalog().empty(new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "SUPERTABLE_NAME"});
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
			String attributeNamePattern) throws SQLException
	{
		return catalog().empty(new String[] {"TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "ATTR_NAME", "DATA_TYPE",
				"ATTR_TYPE_NAME", "ATTR_SIZE", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS", "ATTR_DEF",
				"SQL_DATA_TYPE", "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE",
				"SCOPE_CATALOG", "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE"});
	}

	public ResultSet getClientInfoProperties() throws SQLException
	{
		// No properties are listed, which agrees with the client information lengths of 0 below.
		return catalog().empty(new String[] {"NAME", "MAX_LEN", "DEFAULT_VALUE", "DESCRIPTION"});
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern,
			String columnNamePattern) throws SQLException
	{
		// Function columns reuse the procedure-columns query with the function name pattern in
		// place of the procedure pattern.
		return catalog().getProcedureColumns(catalog, functionNamePattern, columnNamePattern);
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
			String columnNamePattern) throws SQLException
	{
		return catalog().empty(new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE",
				"COLUMN_SIZE", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "COLUMN_USAGE", "REMARKS", "CHAR_OCTET_LENGTH",
				"IS_NULLABLE"});
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		// Delegates the type test to TypeChecks with this object as the candidate.
		return TypeChecks.isInstance(iface, this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		T result = TypeChecks.castOrNull(iface, this);
		// A null from castOrNull means this object cannot be returned as the requested interface,
		// and it is reported as an SQLException naming that interface.
		if (result == null)
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		return result;
	}

	// ------------------------------------------------------------------ fixed answers

	public boolean allProceduresAreCallable() throws SQLException
	{
		return true;
	}

	public boolean allTablesAreSelectable() throws SQLException
	{
		return false;
	}

	/**
	 * Of the four null-ordering answers only nullsAreSortedLow is true.
	 */
	public boolean nullsAreSortedHigh() throws SQLException
	{
		return false;
	}

	public boolean nullsAreSortedLow() throws SQLException
	{
		return true;
	}

	public boolean nullsAreSortedAtStart() throws SQLException
	{
		return false;
	}

	public boolean nullsAreSortedAtEnd() throws SQLException
	{
		return false;
	}

	public boolean usesLocalFiles() throws SQLException
	{
		return false;
	}

	public boolean usesLocalFilePerTable() throws SQLException
	{
		return false;
	}

	public boolean supportsMixedCaseIdentifiers() throws SQLException
	{
		return true;
	}

	/**
	 * Unquoted and quoted identifiers are both reported as stored in mixed case, with the upper
	 * and lower case answers false.
	 */
	public boolean storesUpperCaseIdentifiers() throws SQLException
	{
		return false;
	}

	public boolean storesLowerCaseIdentifiers() throws SQLException
	{
		return false;
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException
	{
		return true;
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
	{
		return true;
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
	{
		return false;
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
	{
		return false;
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
	{
		return true;
	}

	public boolean supportsAlterTableWithAddColumn() throws SQLException
	{
		return true;
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException
	{
		return true;
	}

	public boolean supportsColumnAliasing() throws SQLException
	{
		return true;
	}

	public boolean nullPlusNonNullIsNull() throws SQLException
	{
		return true;
	}

	public boolean supportsConvert() throws SQLException
	{
		return true;
	}

	public boolean supportsTableCorrelationNames() throws SQLException
	{
		return true;
	}

	/**
	 * Correlation names are supported, but they need not differ from the table names.
	 */
	public boolean supportsDifferentTableCorrelationNames() throws SQLException
	{
		return false;
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException
	{
		return true;
	}

	public boolean supportsOrderByUnrelated() throws SQLException
	{
		return true;
	}

	public boolean supportsGroupBy() throws SQLException
	{
		return true;
	}

	public boolean supportsGroupByUnrelated() throws SQLException
	{
		return true;
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException
	{
		return true;
	}

	public boolean supportsLikeEscapeClause() throws SQLException
	{
		return true;
	}

	public boolean supportsMultipleResultSets() throws SQLException
	{
		return true;
	}

	public boolean supportsMultipleTransactions() throws SQLException
	{
		return true;
	}

	public boolean supportsNonNullableColumns() throws SQLException
	{
		return true;
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException
	{
		return true;
	}

	public boolean supportsCoreSQLGrammar() throws SQLException
	{
		return true;
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException
	{
		return false;
	}

	public boolean supportsANSI92EntryLevelSQL() throws SQLException
	{
		return true;
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException
	{
		return false;
	}

	public boolean supportsANSI92FullSQL() throws SQLException
	{
		return false;
	}

	public boolean supportsIntegrityEnhancementFacility() throws SQLException
	{
		return false;
	}

	public boolean supportsOuterJoins() throws SQLException
	{
		return true;
	}

	public boolean supportsFullOuterJoins() throws SQLException
	{
		return false;
	}

	public boolean supportsLimitedOuterJoins() throws SQLException
	{
		return true;
	}

	public boolean isCatalogAtStart() throws SQLException
	{
		return true;
	}

	public boolean supportsSchemasInDataManipulation() throws SQLException
	{
		// All five schema answers are false and all five catalog answers are true, matching the
		// empty schema term.
		return false;
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException
	{
		return false;
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException
	{
		return false;
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException
	{
		return false;
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
	{
		return false;
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException
	{
		return true;
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException
	{
		return true;
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException
	{
		return true;
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException
	{
		return true;
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
	{
		return true;
	}

	public boolean supportsPositionedDelete() throws SQLException
	{
		return false;
	}

	public boolean supportsPositionedUpdate() throws SQLException
	{
		return false;
	}

	public boolean supportsSelectForUpdate() throws SQLException
	{
		return true;
	}

	public boolean supportsStoredProcedures() throws SQLException
	{
		return true;
	}

	public boolean supportsSubqueriesInComparisons() throws SQLException
	{
		return true;
	}

	public boolean supportsSubqueriesInExists() throws SQLException
	{
		return true;
	}

	public boolean supportsSubqueriesInIns() throws SQLException
	{
		return true;
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException
	{
		return true;
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException
	{
		return true;
	}

	public boolean supportsUnion() throws SQLException
	{
		return true;
	}

	public boolean supportsUnionAll() throws SQLException
	{
		return true;
	}

	/**
	 * Cursors do not survive commit or rollback, but statements do.
	 */
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException
	{
		return false;
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException
	{
		return false;
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException
	{
		return true;
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException
	{
		return true;
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
	{
		return true;
	}

	public boolean supportsTransactions() throws SQLException
	{
		return true;
	}

	/**
	 * Together with the next three answers: only data manipulation runs in a transaction, and a
	 * data definition statement commits it instead of being ignored.
	 */
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
	{
		return false;
	}

	public boolean supportsDataManipulationTransactionsOnly() throws SQLException
	{
		return true;
	}

	public boolean dataDefinitionCausesTransactionCommit() throws SQLException
	{
		return true;
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException
	{
		return false;
	}

	public boolean supportsBatchUpdates() throws SQLException
	{
		return true;
	}

	public boolean supportsSavepoints() throws SQLException
	{
		return true;
	}

	public boolean supportsNamedParameters() throws SQLException
	{
		return true;
	}

	/**
	 * Only one result of a statement may be open at a time, even though multiple result sets are
	 * supported.
	 */
	public boolean supportsMultipleOpenResults() throws SQLException
	{
		return false;
	}

	public boolean supportsGetGeneratedKeys() throws SQLException
	{
		return true;
	}

	public boolean supportsStatementPooling() throws SQLException
	{
		return false;
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
	{
		return true;
	}

	public boolean autoCommitFailureClosesAllResultSets() throws SQLException
	{
		return false;
	}

	public boolean generatedKeyAlwaysReturned() throws SQLException
	{
		return true;
	}

	public int getMaxBinaryLiteralLength() throws SQLException
	{
		return 16777208;
	}

	public int getMaxCharLiteralLength() throws SQLException
	{
		return 16777208;
	}

	public int getMaxColumnNameLength() throws SQLException
	{
		return 64;
	}

	public int getMaxColumnsInGroupBy() throws SQLException
	{
		return 64;
	}

	public int getMaxColumnsInIndex() throws SQLException
	{
		return 16;
	}

	public int getMaxColumnsInOrderBy() throws SQLException
	{
		return 64;
	}

	public int getMaxColumnsInSelect() throws SQLException
	{
		return 256;
	}

	public int getMaxColumnsInTable() throws SQLException
	{
		return 512;
	}

	public int getMaxConnections() throws SQLException
	{
		// In JDBC a 0 limit means there is no limit or it is unknown; the same holds for statement
		// length and open statements below.
		return 0;
	}

	public int getMaxCursorNameLength() throws SQLException
	{
		return 64;
	}

	public int getMaxIndexLength() throws SQLException
	{
		return 256;
	}

	public int getMaxSchemaNameLength() throws SQLException
	{
		// Zero because there are no schemas to name.
		return 0;
	}

	public int getMaxProcedureNameLength() throws SQLException
	{
		return 64;
	}

	public int getMaxCatalogNameLength() throws SQLException
	{
		return 64;
	}

	public int getMaxRowSize() throws SQLException
	{
		return 2147483639;
	}

	public int getMaxStatementLength() throws SQLException
	{
		return 0;
	}

	public int getMaxStatements() throws SQLException
	{
		return 0;
	}

	public int getMaxTableNameLength() throws SQLException
	{
		return 64;
	}

	public int getMaxTablesInSelect() throws SQLException
	{
		return 256;
	}

	public int getMaxUserNameLength() throws SQLException
	{
		// The longest user name reported.
		return 32;
	}

	public int getClientApplicationNameLength() throws SQLException
	{
		return 0;
	}

	public int getClientUserLength() throws SQLException
	{
		return 0;
	}

	public int getClientHostNameLength() throws SQLException
	{
		return 0;
	}

	public int getClientAccountingInfoLength() throws SQLException
	{
		return 0;
	}

	public int getClientProgramIDLength() throws SQLException
	{
		return 0;
	}

	public int getClientActionLength() throws SQLException
	{
		return 0;
	}

	public int getClientIDLength() throws SQLException
	{
		return 0;
	}

	public int getClientModuleLength() throws SQLException
	{
		return 0;
	}
}
