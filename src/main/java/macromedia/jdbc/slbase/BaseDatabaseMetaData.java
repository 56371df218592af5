/*
 * Answers JDBC metadata calls for a connection by delegating to the driver's
 * BaseImplDatabaseMetaData. Each scalar getter checks its field on impl and, when it is null, asks
 * impl to initialize it with a fixed request number before reading it, so fields fill lazily and
 * then stay cached. The scroll and visibility flags go through flag, which does the same by
 * number. Every result set method funnels into catalog, which builds an internal forward-only
 * statement, runs either the driver's SQL or its catalog request, and hands back that statement's
 * result set. On failure, catalog either closes the statement and rethrows or returns an empty
 * result set, as the connection's implementation decides.
 */
package macromedia.jdbc.slbase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

/**
 * java.sql.DatabaseMetaData of the driver. Scalar answers come from the fields of the driver's
 * BaseImplDatabaseMetaData, filled on first use. Result set answers are catalog requests: the
 * SQL the driver gives for the method (getResultSetSQL) or, when it gives none, the catalog
 * request of an internal statement (BaseImplStatement.executeCatalog) with the method's name and
 * arguments (text; null stays null; arrays as comma lists; booleans and ints as their text).
 */
public class BaseDatabaseMetaData implements DatabaseMetaData
{
	/**
	 * Supplies the open check, the connect properties for getURL, the class used to look up driver
	 * versions, and the statements catalog runs on.
	 */
	private BaseConnection connection;
	/**
	 * Holds the cached metadata fields and builds catalog SQL; its fields are read directly here
	 * after they are initialized on demand.
	 */
	private BaseImplDatabaseMetaData impl;
	/**
	 * Taken once from the connection in the constructor; every error this class raises is built
	 * from it.
	 */
	private BaseExceptions exceptions;

	BaseDatabaseMetaData(BaseConnection connection, BaseImplDatabaseMetaData impl)
	{
		this.connection = connection;
		this.impl = impl;
		this.exceptions = connection.getExceptions();
	}

	/**
	 * Maps a number to one Boolean field on impl, initializes that field with the same number if
	 * it is still null, and unboxes it. The numbers run in ranges of three for forward-only,
	 * scroll-insensitive and scroll-sensitive.
	 */
	private boolean flag(int n) throws SQLException
	{
		switch (n)
		{
		// Number 32 backs the no-argument supportsConvert; the two-argument form asks impl
		// directly each time.
		case 32: if (impl.supportsConvert == null) impl.initializeNonResultSetMetaData(32); return impl.supportsConvert.booleanValue();
		// 107 to 110 back supportsTransactionIsolationLevel for read committed, read uncommitted,
		// repeatable read and serializable.
		case 107: if (impl.supportsTransactionIsolationLevelReadCommited == null) impl.initializeNonResultSetMetaData(107); return impl.supportsTransactionIsolationLevelReadCommited.booleanValue();
		case 108: if (impl.supportsTransactionIsolationLevelReadUncommited == null) impl.initializeNonResultSetMetaData(108); return impl.supportsTransactionIsolationLevelReadUncommited.booleanValue();
		case 109: if (impl.supportsTransactionIsolationLevelRepeatableRead == null) impl.initializeNonResultSetMetaData(109); return impl.supportsTransactionIsolationLevelRepeatableRead.booleanValue();
		case 110: if (impl.supportsTransactionIsolationLevelSerializable == null) impl.initializeNonResultSetMetaData(110); return impl.supportsTransactionIsolationLevelSerializable.booleanValue();
		// 115 and 116 are kept as fields, but supportsResultSetType answers from its own fixed
		// rule and does not read them.
		case 115: if (impl.supportsResultSetTypeScrollInsensitive == null) impl.initializeNonResultSetMetaData(115); return impl.supportsResultSetTypeScrollInsensitive.booleanValue();
		case 116: if (impl.supportsResultSetTypeScrollSensitive == null) impl.initializeNonResultSetMetaData(116); return impl.supportsResultSetTypeScrollSensitive.booleanValue();
		// 117 to 125 back the own updates, deletes and inserts visibility methods, three numbers
		// per method.
		case 117: if (impl.ownUpdatesAreVisibleForwardOnly == null) impl.initializeNonResultSetMetaData(117); return impl.ownUpdatesAreVisibleForwardOnly.booleanValue();
		case 118: if (impl.ownUpdatesAreVisibleScrollInsensitive == null) impl.initializeNonResultSetMetaData(118); return impl.ownUpdatesAreVisibleScrollInsensitive.booleanValue();
		case 119: if (impl.ownUpdatesAreVisibleScrollSensitive == null) impl.initializeNonResultSetMetaData(119); return impl.ownUpdatesAreVisibleScrollSensitive.booleanValue();
		case 120: if (impl.ownDeletesAreVisibleForwardOnly == null) impl.initializeNonResultSetMetaData(120); return impl.ownDeletesAreVisibleForwardOnly.booleanValue();
		case 121: if (impl.ownDeletesAreVisibleScrollInsensitive == null) impl.initializeNonResultSetMetaData(121); return impl.ownDeletesAreVisibleScrollInsensitive.booleanValue();
		case 122: if (impl.ownDeletesAreVisibleScrollSensitive == null) impl.initializeNonResultSetMetaData(122); return impl.ownDeletesAreVisibleScrollSensitive.booleanValue();
		case 123: if (impl.ownInsertsAreVisibleForwardOnly == null) impl.initializeNonResultSetMetaData(123); return impl.ownInsertsAreVisibleForwardOnly.booleanValue();
		case 124: if (impl.ownInsertsAreVisibleScrollInsensitive == null) impl.initializeNonResultSetMetaData(124); return impl.ownInsertsAreVisibleScrollInsensitive.booleanValue();
		case 125: if (impl.ownInsertsAreVisibleScrollSensitive == null) impl.initializeNonResultSetMetaData(125); return impl.ownInsertsAreVisibleScrollSensitive.booleanValue();
		// 126 to 134 back the others updates, deletes and inserts visibility methods in the same
		// forward-only, insensitive, sensitive order.
		case 126: if (impl.othersUpdatesAreVisibleForwardOnly == null) impl.initializeNonResultSetMetaData(126); return impl.othersUpdatesAreVisibleForwardOnly.booleanValue();
		case 127: if (impl.othersUpdatesAreVisibleScrollInsensitive == null) impl.initializeNonResultSetMetaData(127); return impl.othersUpdatesAreVisibleScrollInsensitive.booleanValue();
		case 128: if (impl.othersUpdatesAreVisibleScrollSensitive == null) impl.initializeNonResultSetMetaData(128); return impl.othersUpdatesAreVisibleScrollSensitive.booleanValue();
		case 129: if (impl.othersDeletesAreVisibleForwardOnly == null) impl.initializeNonResultSetMetaData(129); return impl.othersDeletesAreVisibleForwardOnly.booleanValue();
		case 130: if (impl.othersDeletesAreVisibleScrollInsensitive == null) impl.initializeNonResultSetMetaData(130); return impl.othersDeletesAreVisibleScrollInsensitive.booleanValue();
		case 131: if (impl.othersDeletesAreVisibleScrollSensitive == null) impl.initializeNonResultSetMetaData(131); return impl.othersDeletesAreVisibleScrollSensitive.booleanValue();
		case 132: if (impl.othersInsertsAreVisibleForwardOnly == null) impl.initializeNonResultSetMetaData(132); return impl.othersInsertsAreVisibleForwardOnly.booleanValue();
		case 133: if (impl.othersInsertsAreVisibleScrollInsensitive == null) impl.initializeNonResultSetMetaData(133); return impl.othersInsertsAreVisibleScrollInsensitive.booleanValue();
		case 134: if (impl.othersInsertsAreVisibleScrollSensitive == null) impl.initializeNonResultSetMetaData(134); return impl.othersInsertsAreVisibleScrollSensitive.booleanValue();
		// 135 to 143 back updatesAreDetected, deletesAreDetected and insertsAreDetected in the
		// same order.
		case 135: if (impl.updatesAreDetectedForwardOnly == null) impl.initializeNonResultSetMetaData(135); return impl.updatesAreDetectedForwardOnly.booleanValue();
		case 136: if (impl.updatesAreDetectedScrollInsensitive == null) impl.initializeNonResultSetMetaData(136); return impl.updatesAreDetectedScrollInsensitive.booleanValue();
		case 137: if (impl.updatesAreDetectedScrollSensitive == null) impl.initializeNonResultSetMetaData(137); return impl.updatesAreDetectedScrollSensitive.booleanValue();
		case 138: if (impl.deletesAreDetectedForwardOnly == null) impl.initializeNonResultSetMetaData(138); return impl.deletesAreDetectedForwardOnly.booleanValue();
		case 139: if (impl.deletesAreDetectedScrollInsensitive == null) impl.initializeNonResultSetMetaData(139); return impl.deletesAreDetectedScrollInsensitive.booleanValue();
		case 140: if (impl.deletesAreDetectedScrollSensitive == null) impl.initializeNonResultSetMetaData(140); return impl.deletesAreDetectedScrollSensitive.booleanValue();
		case 141: if (impl.insertsAreDetectedForwardOnly == null) impl.initializeNonResultSetMetaData(141); return impl.insertsAreDetectedForwardOnly.booleanValue();
		case 142: if (impl.insertsAreDetectedScrollInsensitive == null) impl.initializeNonResultSetMetaData(142); return impl.insertsAreDetectedScrollInsensitive.booleanValue();
		case 143: if (impl.insertsAreDetectedScrollSensitive == null) impl.initializeNonResultSetMetaData(143); return impl.insertsAreDetectedScrollSensitive.booleanValue();
		default:
			// Only numbers in this switch are valid; any other number is a coding error inside
			// this class, so it raises an InternalError rather than an SQLException.
			throw new InternalError("BaseDatabaseMetaData.flag " + n);
		}
	}

	/**
	 * A number the server does not give counts as 0 (no limit, or not known).
	 */
	private static int intOf(Integer value)
	{
		// Applied after the initialize call, so a value the driver still leaves null reads as 0
		// instead of failing to unbox.
		return (value == null) ? 0 : value.intValue();
	}

	private static String join(String[] values)
	{
		// A null array stays null so the catalog request receives no filter, while an empty array
		// gives "", not null.
		if (values == null)
			return null;
		// Joins with commas and no spaces: {"TABLE", "VIEW"} gives "TABLE,VIEW".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0)
				sb.append(',');
			sb.append(values[i]);
		}
		return sb.toString();
	}

	private static String join(int[] values)
	{
		// Same rule as the String version: {2002, 2003} gives "2002,2003".
		if (values == null)
			return null;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++)
		{
			if (i > 0)
				sb.append(',');
			sb.append(values[i]);
		}
		return sb.toString();
	}

	/**
	 * Runs catalog request number which (method name as DatabaseMetaData has it).
	 */
	private ResultSet catalog(int which, String method, String[] args, String[] sort) throws SQLException
	{
		// Fails on a closed connection before any statement is made.
		connection.checkOpen();
		// When impl asks for it, each non-null argument loses every double quote, so "\"My
		// Table\"" becomes My Table; the array is edited in place, which is harmless because each
		// caller builds a new one.
		if (impl.stripDoubleQuotesFromValues())
			for (int i = 0; i < args.length; i++)
				if (args[i] != null)
					args[i] = args[i].replace("\"", "");
		// The sort columns reach only this SQL builder; executeCatalog receives just the method
		// name and arguments.
		String sql = impl.getResultSetSQL(which, new BaseResultSetFilterDescriptor(args), new BaseResultSetSortDescriptor(sort));
		// Catalog results are always forward-only and read-only, whatever the application's
		// statements use.
		BaseStatement stmt = new BaseStatement(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		stmt.setInternal();
		// Closing the returned result set also closes this internal statement, so the caller never
		// sees it.
		stmt.closeOnCompletion();
		try
		{
			// A null SQL means the driver has no query for this method, and the request goes by
			// method name instead.
			if (sql != null)
				stmt.implStatement.execute(sql);
			else
				stmt.implStatement.executeCatalog(method, args);
			// takeResult reports whether the execution left a result set; if so it becomes the
			// method's answer.
			if (stmt.takeResult())
				return stmt.currentResultSet;
			stmt.close();
			// This 6010 error is thrown inside the try, so the catch below also handles it and may
			// turn it into an empty result set.
			throw exceptions.getException(6010);
		}
		catch (SQLException e)
		{
			// Without the empty-result option, the statement is closed, with any close error
			// dropped, so the original exception reaches the caller.
			if (!connection.implConnection.exposeEmptyDBMDResultSetOnExecutionError())
			{
				try
				{
					stmt.close();
				}
				catch (SQLException ignore)
				{
				}
				throw e;
			}
			// With the option set, earlier results are cleared and an empty result set with no
			// columns is placed on the statement, so the caller can iterate zero rows.
			stmt.clearResults();
			stmt.currentResultSet = new BaseResultSet(stmt, new BaseEmptyImplResultSet(), new BaseColumns());
			return stmt.currentResultSet;
		}
	}

	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
	{
		// Arguments pass through as given, nulls included; the sort order is catalog, schema, then
		// procedure name.
		return catalog(1, "getProcedures", new String[] {catalog, schemaPattern, procedureNamePattern}, new String[] {"PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME"});
	}

	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException
	{
		// The column name pattern is passed as a fourth argument; the sort stops at the procedure
		// name.
		return catalog(2, "getProcedureColumns", new String[] {catalog, schemaPattern, procedureNamePattern, columnNamePattern}, new String[] {"PROCEDURE_CAT", "PROCEDURE_SCHEM", "PROCEDURE_NAME"});
	}

	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
	{
		// The types array is joined into one comma list, so null means no type filter and {} gives
		// "". Rows sort by type first.
		return catalog(3, "getTables", new String[] {catalog, schemaPattern, tableNamePattern, join(types)}, new String[] {"TABLE_TYPE", "TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME"});
	}

	public ResultSet getSchemas() throws SQLException
	{
		// The request number differs from the two-argument overload, though both pass the name
		// "getSchemas"; here the argument array is empty.
		return catalog(4, "getSchemas", new String[] {}, new String[] {"TABLE_SCHEM"});
	}

	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
	{
		// Catalog and schema pattern go as two text arguments; the sort uses TABLE_CATALOG, the
		// column name this form of the result uses.
		return catalog(5, "getSchemas", new String[] {catalog, schemaPattern}, new String[] {"TABLE_CATALOG", "TABLE_SCHEM"});
	}

	public ResultSet getCatalogs() throws SQLException
	{
		// No arguments; the only sort column is TABLE_CAT.
		return catalog(6, "getCatalogs", new String[] {}, new String[] {"TABLE_CAT"});
	}

	public ResultSet getTableTypes() throws SQLException
	{
		// No arguments; rows sort by TABLE_TYPE.
		return catalog(7, "getTableTypes", new String[] {}, new String[] {"TABLE_TYPE"});
	}

	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		// Four pattern arguments; the last sort column, ORDINAL_POSITION, keeps columns in table
		// order within each table.
		return catalog(8, "getColumns", new String[] {catalog, schemaPattern, tableNamePattern, columnNamePattern}, new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "ORDINAL_POSITION"});
	}

	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException
	{
		// Schema and table here are exact names, not patterns, and are passed as given.
		return catalog(9, "getColumnPrivileges", new String[] {catalog, schema, table, columnNamePattern}, new String[] {"COLUMN_NAME", "PRIVILEGE"});
	}

	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
	{
		// Rows sort by table, then by privilege within a table.
		return catalog(10, "getTablePrivileges", new String[] {catalog, schemaPattern, tableNamePattern}, new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "PRIVILEGE"});
	}

	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
	{
		// scope and nullable go as text: scope 1 and nullable true become "1" and "true".
		return catalog(11, "getBestRowIdentifier", new String[] {catalog, schema, table, String.valueOf(scope), String.valueOf(nullable)}, new String[] {"SCOPE"});
	}

	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
	{
		// An empty sort array is passed, so no sort columns reach the SQL builder.
		return catalog(12, "getVersionColumns", new String[] {catalog, schema, table}, new String[0]);
	}

	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
	{
		// Rows sort by column name only.
		return catalog(13, "getPrimaryKeys", new String[] {catalog, schema, table}, new String[] {"COLUMN_NAME"});
	}

	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
	{
		// Sorted by the referenced primary key table, then by KEY_SEQ, the key column's position
		// in the key.
		return catalog(14, "getImportedKeys", new String[] {catalog, schema, table}, new String[] {"PKTABLE_CAT", "PKTABLE_SCHEM", "PKTABLE_NAME", "KEY_SEQ"});
	}

	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
	{
		// Sorted by the referencing foreign key table, then KEY_SEQ.
		return catalog(15, "getExportedKeys", new String[] {catalog, schema, table}, new String[] {"FKTABLE_CAT", "FKTABLE_SCHEM", "FKTABLE_NAME", "KEY_SEQ"});
	}

	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
	{
		// Six arguments, parent table first, then foreign table; the sort matches getExportedKeys.
		return catalog(16, "getCrossReference", new String[] {parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable}, new String[] {"FKTABLE_CAT", "FKTABLE_SCHEM", "FKTABLE_NAME", "KEY_SEQ"});
	}

	public ResultSet getTypeInfo() throws SQLException
	{
		// No arguments; rows sort by DATA_TYPE.
		return catalog(17, "getTypeInfo", new String[] {}, new String[] {"DATA_TYPE"});
	}

	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
	{
		// unique and approximate go as "true" or "false"; the sort puts NON_UNIQUE first.
		return catalog(18, "getIndexInfo", new String[] {catalog, schema, table, String.valueOf(unique), String.valueOf(approximate)}, new String[] {"NON_UNIQUE", "TYPE", "INDEX_NAME", "ORDINAL_POSITION"});
	}

	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException
	{
		// The int type codes are joined into one comma list, or null when no array is given.
		return catalog(19, "getUDTs", new String[] {catalog, schemaPattern, typeNamePattern, join(types)}, new String[] {"DATA_TYPE", "TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME"});
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
	{
		// Three pattern arguments and no sort columns.
		return catalog(20, "getSuperTypes", new String[] {catalog, schemaPattern, typeNamePattern}, new String[0]);
	}

	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
	{
		// Same argument shape as getSuperTypes, also with no sort columns.
		return catalog(21, "getSuperTables", new String[] {catalog, schemaPattern, tableNamePattern}, new String[0]);
	}

	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException
	{
		// Attributes sort by their type, then by ORDINAL_POSITION within the type.
		return catalog(22, "getAttributes", new String[] {catalog, schemaPattern, typeNamePattern, attributeNamePattern}, new String[] {"TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "ORDINAL_POSITION"});
	}

	public ResultSet getClientInfoProperties() throws SQLException
	{
		// No arguments; rows sort by NAME.
		return catalog(23, "getClientInfoProperties", new String[] {}, new String[] {"NAME"});
	}

	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
	{
		// SPECIFIC_NAME is the last sort key, after catalog, schema and function name.
		return catalog(24, "getFunctions", new String[] {catalog, schemaPattern, functionNamePattern}, new String[] {"FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "SPECIFIC_NAME"});
	}

	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
	{
		// The column pattern is the fourth argument; the sort is the same as getFunctions.
		return catalog(25, "getFunctionColumns", new String[] {catalog, schemaPattern, functionNamePattern, columnNamePattern}, new String[] {"FUNCTION_CAT", "FUNCTION_SCHEM", "FUNCTION_NAME", "SPECIFIC_NAME"});
	}

	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		// Four pattern arguments, sorted down to the column name.
		return catalog(26, "getPseudoColumns", new String[] {catalog, schemaPattern, tableNamePattern, columnNamePattern}, new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME"});
	}

	public boolean supportsConvert() throws SQLException { return flag(32); }

	public boolean supportsConvert(int fromType, int toType) throws SQLException
	{
		// Not cached: every call asks impl with the given pair of type codes.
		return impl.supportsConvert(fromType, toType);
	}

	public int getDefaultTransactionIsolation() throws SQLException
	{
		// Filled with request 105 on first use; a value still null reads as 0.
		if (impl.defaultTransactionIsolation == null)
			impl.initializeNonResultSetMetaData(105);
		return intOf(impl.defaultTransactionIsolation);
	}

	public boolean supportsTransactionIsolationLevel(int level) throws SQLException
	{
		switch (level)
		{
		// TRANSACTION_NONE is reported as supported exactly when supportsTransactions is false.
		case Connection.TRANSACTION_NONE: return !supportsTransactions();
		case Connection.TRANSACTION_READ_COMMITTED: return flag(107);
		case Connection.TRANSACTION_READ_UNCOMMITTED: return flag(108);
		case Connection.TRANSACTION_REPEATABLE_READ: return flag(109);
		case Connection.TRANSACTION_SERIALIZABLE: return flag(110);
		// Any level outside the five Connection constants gives error 6018 with "level".
		default: throw exceptions.getException(6018, "level");
		}
	}

	/**
	 * The driver's result sets are read only, forward only or scroll insensitive.
	 */
	public boolean supportsResultSetType(int type) throws SQLException
	{
		// Only these two types pass; TYPE_SCROLL_SENSITIVE and unknown codes give false.
		return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE;
	}

	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
	{
		// Both checks must hold: for example TYPE_FORWARD_ONLY with CONCUR_UPDATABLE gives false.
		return supportsResultSetType(type) && concurrency == ResultSet.CONCUR_READ_ONLY;
	}

	public boolean supportsResultSetHoldability(int holdability) throws SQLException
	{
		// Exactly one holdability is supported: the one getResultSetHoldability reports.
		return holdability == getResultSetHoldability();
	}

	/**
	 * Each one-line getter below follows one pattern: if its impl field is null, it asks impl to
	 * initialize with that getter's own number, then reads the field. Once set, a field is not
	 * requested again on this impl.
	 */
	public boolean allProceduresAreCallable() throws SQLException { if (impl.allProceduresAreCallable == null) impl.initializeNonResultSetMetaData(1); return impl.allProceduresAreCallable.booleanValue(); }
	public boolean allTablesAreSelectable() throws SQLException { if (impl.allTablesAreSelectable == null) impl.initializeNonResultSetMetaData(2); return impl.allTablesAreSelectable.booleanValue(); }
	public boolean isReadOnly() throws SQLException { if (impl.isReadOnly == null) impl.initializeNonResultSetMetaData(3); return impl.isReadOnly.booleanValue(); }
	public boolean nullsAreSortedHigh() throws SQLException { if (impl.nullsAreSortedHigh == null) impl.initializeNonResultSetMetaData(4); return impl.nullsAreSortedHigh.booleanValue(); }
	public boolean nullsAreSortedLow() throws SQLException { if (impl.nullsAreSortedLow == null) impl.initializeNonResultSetMetaData(5); return impl.nullsAreSortedLow.booleanValue(); }
	public boolean nullsAreSortedAtStart() throws SQLException { if (impl.nullsAreSortedAtStart == null) impl.initializeNonResultSetMetaData(6); return impl.nullsAreSortedAtStart.booleanValue(); }
	public boolean nullsAreSortedAtEnd() throws SQLException { if (impl.nullsAreSortedAtEnd == null) impl.initializeNonResultSetMetaData(7); return impl.nullsAreSortedAtEnd.booleanValue(); }
	/**
	 * String getters return the field as it is, so a value the driver leaves null comes back as
	 * null.
	 */
	public String getDatabaseProductName() throws SQLException { if (impl.databaseProductName == null) impl.initializeNonResultSetMetaData(8); return impl.databaseProductName; }
	public String getDatabaseProductVersion() throws SQLException { if (impl.databaseProductVersion == null) impl.initializeNonResultSetMetaData(9); return impl.databaseProductVersion; }
	public boolean usesLocalFiles() throws SQLException { if (impl.usesLocalFiles == null) impl.initializeNonResultSetMetaData(10); return impl.usesLocalFiles.booleanValue(); }
	public boolean usesLocalFilePerTable() throws SQLException { if (impl.usesLocalFilePerTable == null) impl.initializeNonResultSetMetaData(11); return impl.usesLocalFilePerTable.booleanValue(); }
	public boolean supportsMixedCaseIdentifiers() throws SQLException { if (impl.supportsMixedCaseIdentifiers == null) impl.initializeNonResultSetMetaData(12); return impl.supportsMixedCaseIdentifiers.booleanValue(); }
	public boolean storesUpperCaseIdentifiers() throws SQLException { if (impl.storesUpperCaseIdentifiers == null) impl.initializeNonResultSetMetaData(13); return impl.storesUpperCaseIdentifiers.booleanValue(); }
	public boolean storesLowerCaseIdentifiers() throws SQLException { if (impl.storesLowerCaseIdentifiers == null) impl.initializeNonResultSetMetaData(14); return impl.storesLowerCaseIdentifiers.booleanValue(); }
	public boolean storesMixedCaseIdentifiers() throws SQLException { if (impl.storesMixedCaseIdentifiers == null) impl.initializeNonResultSetMetaData(15); return impl.storesMixedCaseIdentifiers.booleanValue(); }
	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { if (impl.supportsMixedCaseQuotedIdentifiers == null) impl.initializeNonResultSetMetaData(16); return impl.supportsMixedCaseQuotedIdentifiers.booleanValue(); }
	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { if (impl.storesUpperCaseQuotedIdentifiers == null) impl.initializeNonResultSetMetaData(17); return impl.storesUpperCaseQuotedIdentifiers.booleanValue(); }
	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { if (impl.storesLowerCaseQuotedIdentifiers == null) impl.initializeNonResultSetMetaData(18); return impl.storesLowerCaseQuotedIdentifiers.booleanValue(); }
	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { if (impl.storesMixedCaseQuotedIdentifiers == null) impl.initializeNonResultSetMetaData(19); return impl.storesMixedCaseQuotedIdentifiers.booleanValue(); }
	/**
	 * Uses request 20; the field's String is returned without change.
	 */
	public String getIdentifierQuoteString() throws SQLException { if (impl.identifierQuoteString == null) impl.initializeNonResultSetMetaData(20); return impl.identifierQuoteString; }
	public String getSQLKeywords() throws SQLException { if (impl.SQLKeywords == null) impl.initializeNonResultSetMetaData(21); return impl.SQLKeywords; }
	public String getNumericFunctions() throws SQLException { if (impl.numericFunctions == null) impl.initializeNonResultSetMetaData(22); return impl.numericFunctions; }
	public String getStringFunctions() throws SQLException { if (impl.stringFunctions == null) impl.initializeNonResultSetMetaData(23); return impl.stringFunctions; }
	public String getSystemFunctions() throws SQLException { if (impl.systemFunctions == null) impl.initializeNonResultSetMetaData(24); return impl.systemFunctions; }
	public String getTimeDateFunctions() throws SQLException { if (impl.timeDateFunctions == null) impl.initializeNonResultSetMetaData(25); return impl.timeDateFunctions; }
	public String getSearchStringEscape() throws SQLException { if (impl.searchStringEscape == null) impl.initializeNonResultSetMetaData(26); return impl.searchStringEscape; }
	public String getExtraNameCharacters() throws SQLException { if (impl.extraNameCharacters == null) impl.initializeNonResultSetMetaData(27); return impl.extraNameCharacters; }
	public boolean supportsAlterTableWithAddColumn() throws SQLException { if (impl.supportsAlterTableWithAddColumn == null) impl.initializeNonResultSetMetaData(28); return impl.supportsAlterTableWithAddColumn.booleanValue(); }
	public boolean supportsAlterTableWithDropColumn() throws SQLException { if (impl.supportsAlterTableWithDropColumn == null) impl.initializeNonResultSetMetaData(29); return impl.supportsAlterTableWithDropColumn.booleanValue(); }
	public boolean supportsColumnAliasing() throws SQLException { if (impl.supportsColumnAliasing == null) impl.initializeNonResultSetMetaData(30); return impl.supportsColumnAliasing.booleanValue(); }
	/**
	 * Request 31 is used here; 32 belongs to supportsConvert, which goes through flag.
	 */
	public boolean nullPlusNonNullIsNull() throws SQLException { if (impl.nullPlusNonNullIsNull == null) impl.initializeNonResultSetMetaData(31); return impl.nullPlusNonNullIsNull.booleanValue(); }
	public boolean supportsTableCorrelationNames() throws SQLException { if (impl.supportsTableCorrelationNames == null) impl.initializeNonResultSetMetaData(33); return impl.supportsTableCorrelationNames.booleanValue(); }
	public boolean supportsDifferentTableCorrelationNames() throws SQLException { if (impl.supportsDifferentTableCorrelationNames == null) impl.initializeNonResultSetMetaData(34); return impl.supportsDifferentTableCorrelationNames.booleanValue(); }
	public boolean supportsExpressionsInOrderBy() throws SQLException { if (impl.supportsExpressionsInOrderBy == null) impl.initializeNonResultSetMetaData(35); return impl.supportsExpressionsInOrderBy.booleanValue(); }
	public boolean supportsOrderByUnrelated() throws SQLException { if (impl.supportsOrderByUnrelated == null) impl.initializeNonResultSetMetaData(36); return impl.supportsOrderByUnrelated.booleanValue(); }
	public boolean supportsGroupBy() throws SQLException { if (impl.supportsGroupBy == null) impl.initializeNonResultSetMetaData(37); return impl.supportsGroupBy.booleanValue(); }
	public boolean supportsGroupByUnrelated() throws SQLException { if (impl.supportsGroupByUnrelated == null) impl.initializeNonResultSetMetaData(38); return impl.supportsGroupByUnrelated.booleanValue(); }
	public boolean supportsGroupByBeyondSelect() throws SQLException { if (impl.supportsGroupByBeyondSelect == null) impl.initializeNonResultSetMetaData(39); return impl.supportsGroupByBeyondSelect.booleanValue(); }
	public boolean supportsLikeEscapeClause() throws SQLException { if (impl.supportsLikeEscapeClause == null) impl.initializeNonResultSetMetaData(40); return impl.supportsLikeEscapeClause.booleanValue(); }
	public boolean supportsMultipleResultSets() throws SQLException { if (impl.supportsMultipleResultSets == null) impl.initializeNonResultSetMetaData(41); return impl.supportsMultipleResultSets.booleanValue(); }
	public boolean supportsMultipleTransactions() throws SQLException { if (impl.supportsMultipleTransactions == null) impl.initializeNonResultSetMetaData(42); return impl.supportsMultipleTransactions.booleanValue(); }
	public boolean supportsNonNullableColumns() throws SQLException { if (impl.supportsNonNullableColumns == null) impl.initializeNonResultSetMetaData(43); return impl.supportsNonNullableColumns.booleanValue(); }
	public boolean supportsMinimumSQLGrammar() throws SQLException { if (impl.supportsMinimumSQLGrammar == null) impl.initializeNonResultSetMetaData(44); return impl.supportsMinimumSQLGrammar.booleanValue(); }
	public boolean supportsCoreSQLGrammar() throws SQLException { if (impl.supportsCoreSQLGrammar == null) impl.initializeNonResultSetMetaData(45); return impl.supportsCoreSQLGrammar.booleanValue(); }
	public boolean supportsExtendedSQLGrammar() throws SQLException { if (impl.supportsExtendedSQLGrammar == null) impl.initializeNonResultSetMetaData(46); return impl.supportsExtendedSQLGrammar.booleanValue(); }
	public boolean supportsANSI92EntryLevelSQL() throws SQLException { if (impl.supportsANSI92EntryLevelSQL == null) impl.initializeNonResultSetMetaData(47); return impl.supportsANSI92EntryLevelSQL.booleanValue(); }
	public boolean supportsANSI92IntermediateSQL() throws SQLException { if (impl.supportsANSI92IntermediateSQL == null) impl.initializeNonResultSetMetaData(48); return impl.supportsANSI92IntermediateSQL.booleanValue(); }
	public boolean supportsANSI92FullSQL() throws SQLException { if (impl.supportsANSI92FullSQL == null) impl.initializeNonResultSetMetaData(49); return impl.supportsANSI92FullSQL.booleanValue(); }
	public boolean supportsIntegrityEnhancementFacility() throws SQLException { if (impl.supportsIntegrityEnhancementFacility == null) impl.initializeNonResultSetMetaData(50); return impl.supportsIntegrityEnhancementFacility.booleanValue(); }
	public boolean supportsOuterJoins() throws SQLException { if (impl.supportsOuterJoins == null) impl.initializeNonResultSetMetaData(51); return impl.supportsOuterJoins.booleanValue(); }
	public boolean supportsFullOuterJoins() throws SQLException { if (impl.supportsFullOuterJoins == null) impl.initializeNonResultSetMetaData(52); return impl.supportsFullOuterJoins.booleanValue(); }
	public boolean supportsLimitedOuterJoins() throws SQLException { if (impl.supportsLimitedOuterJoins == null) impl.initializeNonResultSetMetaData(53); return impl.supportsLimitedOuterJoins.booleanValue(); }
	public String getSchemaTerm() throws SQLException { if (impl.schemaTerm == null) impl.initializeNonResultSetMetaData(54); return impl.schemaTerm; }
	public String getProcedureTerm() throws SQLException { if (impl.procedureTerm == null) impl.initializeNonResultSetMetaData(55); return impl.procedureTerm; }
	public String getCatalogTerm() throws SQLException { if (impl.catalogTerm == null) impl.initializeNonResultSetMetaData(56); return impl.catalogTerm; }
	public boolean isCatalogAtStart() throws SQLException { if (impl.isCatalogAtStart == null) impl.initializeNonResultSetMetaData(57); return impl.isCatalogAtStart.booleanValue(); }
	public String getCatalogSeparator() throws SQLException { if (impl.catalogSeparator == null) impl.initializeNonResultSetMetaData(58); return impl.catalogSeparator; }
	public boolean supportsSchemasInDataManipulation() throws SQLException { if (impl.supportsSchemasInDataManipulation == null) impl.initializeNonResultSetMetaData(59); return impl.supportsSchemasInDataManipulation.booleanValue(); }
	public boolean supportsSchemasInProcedureCalls() throws SQLException { if (impl.supportsSchemasInProcedureCalls == null) impl.initializeNonResultSetMetaData(60); return impl.supportsSchemasInProcedureCalls.booleanValue(); }
	public boolean supportsSchemasInTableDefinitions() throws SQLException { if (impl.supportsSchemasInTableDefinitions == null) impl.initializeNonResultSetMetaData(61); return impl.supportsSchemasInTableDefinitions.booleanValue(); }
	public boolean supportsSchemasInIndexDefinitions() throws SQLException { if (impl.supportsSchemasInIndexDefinitions == null) impl.initializeNonResultSetMetaData(62); return impl.supportsSchemasInIndexDefinitions.booleanValue(); }
	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { if (impl.supportsSchemasInPrivilegeDefinitions == null) impl.initializeNonResultSetMetaData(63); return impl.supportsSchemasInPrivilegeDefinitions.booleanValue(); }
	public boolean supportsCatalogsInDataManipulation() throws SQLException { if (impl.supportsCatalogsInDataManipulation == null) impl.initializeNonResultSetMetaData(64); return impl.supportsCatalogsInDataManipulation.booleanValue(); }
	public boolean supportsCatalogsInProcedureCalls() throws SQLException { if (impl.supportsCatalogsInProcedureCalls == null) impl.initializeNonResultSetMetaData(65); return impl.supportsCatalogsInProcedureCalls.booleanValue(); }
	public boolean supportsCatalogsInTableDefinitions() throws SQLException { if (impl.supportsCatalogsInTableDefinitions == null) impl.initializeNonResultSetMetaData(66); return impl.supportsCatalogsInTableDefinitions.booleanValue(); }
	public boolean supportsCatalogsInIndexDefinitions() throws SQLException { if (impl.supportsCatalogsInIndexDefinitions == null) impl.initializeNonResultSetMetaData(67); return impl.supportsCatalogsInIndexDefinitions.booleanValue(); }
	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { if (impl.supportsCatalogsInPrivilegeDefinitions == null) impl.initializeNonResultSetMetaData(68); return impl.supportsCatalogsInPrivilegeDefinitions.booleanValue(); }
	public boolean supportsPositionedDelete() throws SQLException { if (impl.supportsPositionedDelete == null) impl.initializeNonResultSetMetaData(69); return impl.supportsPositionedDelete.booleanValue(); }
	public boolean supportsPositionedUpdate() throws SQLException { if (impl.supportsPositionedUpdate == null) impl.initializeNonResultSetMetaData(70); return impl.supportsPositionedUpdate.booleanValue(); }
	public boolean supportsSelectForUpdate() throws SQLException { if (impl.supportsSelectForUpdate == null) impl.initializeNonResultSetMetaData(71); return impl.supportsSelectForUpdate.booleanValue(); }
	public boolean supportsStoredProcedures() throws SQLException { if (impl.supportsStoredProcedures == null) impl.initializeNonResultSetMetaData(72); return impl.supportsStoredProcedures.booleanValue(); }
	public boolean supportsSubqueriesInComparisons() throws SQLException { if (impl.supportsSubqueriesInComparisons == null) impl.initializeNonResultSetMetaData(73); return impl.supportsSubqueriesInComparisons.booleanValue(); }
	public boolean supportsSubqueriesInExists() throws SQLException { if (impl.supportsSubqueriesInExists == null) impl.initializeNonResultSetMetaData(74); return impl.supportsSubqueriesInExists.booleanValue(); }
	public boolean supportsSubqueriesInIns() throws SQLException { if (impl.supportsSubqueriesInIns == null) impl.initializeNonResultSetMetaData(75); return impl.supportsSubqueriesInIns.booleanValue(); }
	public boolean supportsSubqueriesInQuantifieds() throws SQLException { if (impl.supportsSubqueriesInQuantifieds == null) impl.initializeNonResultSetMetaData(76); return impl.supportsSubqueriesInQuantifieds.booleanValue(); }
	public boolean supportsCorrelatedSubqueries() throws SQLException { if (impl.supportsCorrelatedSubqueries == null) impl.initializeNonResultSetMetaData(77); return impl.supportsCorrelatedSubqueries.booleanValue(); }
	public boolean supportsUnion() throws SQLException { if (impl.supportsUnion == null) impl.initializeNonResultSetMetaData(78); return impl.supportsUnion.booleanValue(); }
	public boolean supportsUnionAll() throws SQLException { if (impl.supportsUnionAll == null) impl.initializeNonResultSetMetaData(79); return impl.supportsUnionAll.booleanValue(); }
	public boolean supportsOpenCursorsAcrossCommit() throws SQLException { if (impl.supportsOpenCursorsAcrossCommit == null) impl.initializeNonResultSetMetaData(80); return impl.supportsOpenCursorsAcrossCommit.booleanValue(); }
	public boolean supportsOpenCursorsAcrossRollback() throws SQLException { if (impl.supportsOpenCursorsAcrossRollback == null) impl.initializeNonResultSetMetaData(81); return impl.supportsOpenCursorsAcrossRollback.booleanValue(); }
	public boolean supportsOpenStatementsAcrossCommit() throws SQLException { if (impl.supportsOpenStatementsAcrossCommit == null) impl.initializeNonResultSetMetaData(82); return impl.supportsOpenStatementsAcrossCommit.booleanValue(); }
	public boolean supportsOpenStatementsAcrossRollback() throws SQLException { if (impl.supportsOpenStatementsAcrossRollback == null) impl.initializeNonResultSetMetaData(83); return impl.supportsOpenStatementsAcrossRollback.booleanValue(); }
	/**
	 * The int getters from here on pass the field through intOf, so a limit still null after
	 * initialization reads as 0.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException { if (impl.maxBinaryLiteralLength == null) impl.initializeNonResultSetMetaData(84); return intOf(impl.maxBinaryLiteralLength); }
	public int getMaxCharLiteralLength() throws SQLException { if (impl.maxCharLiteralLength == null) impl.initializeNonResultSetMetaData(85); return intOf(impl.maxCharLiteralLength); }
	public int getMaxColumnNameLength() throws SQLException { if (impl.maxColumnNameLength == null) impl.initializeNonResultSetMetaData(86); return intOf(impl.maxColumnNameLength); }
	public int getMaxColumnsInGroupBy() throws SQLException { if (impl.maxColumnsInGroupBy == null) impl.initializeNonResultSetMetaData(87); return intOf(impl.maxColumnsInGroupBy); }
	public int getMaxColumnsInIndex() throws SQLException { if (impl.maxColumnsInIndex == null) impl.initializeNonResultSetMetaData(88); return intOf(impl.maxColumnsInIndex); }
	public int getMaxColumnsInOrderBy() throws SQLException { if (impl.maxColumnsInOrderBy == null) impl.initializeNonResultSetMetaData(89); return intOf(impl.maxColumnsInOrderBy); }
	public int getMaxColumnsInSelect() throws SQLException { if (impl.maxColumnsInSelect == null) impl.initializeNonResultSetMetaData(90); return intOf(impl.maxColumnsInSelect); }
	public int getMaxColumnsInTable() throws SQLException { if (impl.maxColumnsInTable == null) impl.initializeNonResultSetMetaData(91); return intOf(impl.maxColumnsInTable); }
	/**
	 * Uses request 92; a null answer from the driver becomes 0.
	 */
	public int getMaxConnections() throws SQLException { if (impl.maxConnections == null) impl.initializeNonResultSetMetaData(92); return intOf(impl.maxConnections); }
	public int getMaxCursorNameLength() throws SQLException { if (impl.maxCursorNameLength == null) impl.initializeNonResultSetMetaData(93); return intOf(impl.maxCursorNameLength); }
	public int getMaxIndexLength() throws SQLException { if (impl.maxIndexLength == null) impl.initializeNonResultSetMetaData(94); return intOf(impl.maxIndexLength); }
	public int getMaxSchemaNameLength() throws SQLException { if (impl.maxSchemaNameLength == null) impl.initializeNonResultSetMetaData(95); return intOf(impl.maxSchemaNameLength); }
	public int getMaxProcedureNameLength() throws SQLException { if (impl.maxProcedureNameLength == null) impl.initializeNonResultSetMetaData(96); return intOf(impl.maxProcedureNameLength); }
	public int getMaxCatalogNameLength() throws SQLException { if (impl.maxCatalogNameLength == null) impl.initializeNonResultSetMetaData(97); return intOf(impl.maxCatalogNameLength); }
	public int getMaxRowSize() throws SQLException { if (impl.maxRowSize == null) impl.initializeNonResultSetMetaData(98); return intOf(impl.maxRowSize); }
	/**
	 * A Boolean among the int limits; it is unboxed directly, not through intOf.
	 */
	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { if (impl.doesMaxRowSizeIncludeBlobs == null) impl.initializeNonResultSetMetaData(99); return impl.doesMaxRowSizeIncludeBlobs.booleanValue(); }
	public int getMaxStatementLength() throws SQLException { if (impl.maxStatementLength == null) impl.initializeNonResultSetMetaData(100); return intOf(impl.maxStatementLength); }
	public int getMaxStatements() throws SQLException { if (impl.maxStatements == null) impl.initializeNonResultSetMetaData(101); return intOf(impl.maxStatements); }
	public int getMaxTableNameLength() throws SQLException { if (impl.maxTableNameLength == null) impl.initializeNonResultSetMetaData(102); return intOf(impl.maxTableNameLength); }
	public int getMaxTablesInSelect() throws SQLException { if (impl.maxTablesInSelect == null) impl.initializeNonResultSetMetaData(103); return intOf(impl.maxTablesInSelect); }
	public int getMaxUserNameLength() throws SQLException { if (impl.maxUserNameLength == null) impl.initializeNonResultSetMetaData(104); return intOf(impl.maxUserNameLength); }
	/**
	 * Uses 106; supportsTransactionIsolationLevel also reads it for TRANSACTION_NONE.
	 */
	public boolean supportsTransactions() throws SQLException { if (impl.supportsTransactions == null) impl.initializeNonResultSetMetaData(106); return impl.supportsTransactions.booleanValue(); }
	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { if (impl.supportsDataDefinitionAndDataManipulationTransactions == null) impl.initializeNonResultSetMetaData(111); return impl.supportsDataDefinitionAndDataManipulationTransactions.booleanValue(); }
	public boolean supportsDataManipulationTransactionsOnly() throws SQLException { if (impl.supportsDataManipulationTransactionsOnly == null) impl.initializeNonResultSetMetaData(112); return impl.supportsDataManipulationTransactionsOnly.booleanValue(); }
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException { if (impl.dataDefinitionCausesTransactionCommit == null) impl.initializeNonResultSetMetaData(113); return impl.dataDefinitionCausesTransactionCommit.booleanValue(); }
	public boolean dataDefinitionIgnoredInTransactions() throws SQLException { if (impl.dataDefinitionIgnoredInTransactions == null) impl.initializeNonResultSetMetaData(114); return impl.dataDefinitionIgnoredInTransactions.booleanValue(); }
	/**
	 * Requests 144 to 149 back the batch, locator, savepoint, named parameter, multiple results
	 * and generated key answers.
	 */
	public boolean supportsBatchUpdates() throws SQLException { if (impl.supportsBatchUpdates == null) impl.initializeNonResultSetMetaData(144); return impl.supportsBatchUpdates.booleanValue(); }
	public boolean locatorsUpdateCopy() throws SQLException { if (impl.locatorsUpdateCopy == null) impl.initializeNonResultSetMetaData(145); return impl.locatorsUpdateCopy.booleanValue(); }
	public boolean supportsSavepoints() throws SQLException { if (impl.supportsSavepoints == null) impl.initializeNonResultSetMetaData(146); return impl.supportsSavepoints.booleanValue(); }
	public boolean supportsNamedParameters() throws SQLException { if (impl.supportsNamedParameters == null) impl.initializeNonResultSetMetaData(147); return impl.supportsNamedParameters.booleanValue(); }
	public boolean supportsMultipleOpenResults() throws SQLException { if (impl.supportsMultipleOpenResults == null) impl.initializeNonResultSetMetaData(148); return impl.supportsMultipleOpenResults.booleanValue(); }
	public boolean supportsGetGeneratedKeys() throws SQLException { if (impl.supportsGetGeneratedKeys == null) impl.initializeNonResultSetMetaData(149); return impl.supportsGetGeneratedKeys.booleanValue(); }
	/**
	 * Uses 151 and feeds supportsResultSetHoldability, which compares the asked holdability with
	 * this value.
	 */
	public int getResultSetHoldability() throws SQLException { if (impl.resultSetHoldability == null) impl.initializeNonResultSetMetaData(151); return intOf(impl.resultSetHoldability); }
	/**
	 * Major and minor server version come from two separate requests, 152 and 153.
	 */
	public int getDatabaseMajorVersion() throws SQLException { if (impl.databaseMajorVersion == null) impl.initializeNonResultSetMetaData(152); return intOf(impl.databaseMajorVersion); }
	public int getDatabaseMinorVersion() throws SQLException { if (impl.databaseMinorVersion == null) impl.initializeNonResultSetMetaData(153); return intOf(impl.databaseMinorVersion); }
	/**
	 * Uses 154 and reads the sqlStateType field through intOf.
	 */
	public int getSQLStateType() throws SQLException { if (impl.sqlStateType == null) impl.initializeNonResultSetMetaData(154); return intOf(impl.sqlStateType); }

	public boolean ownUpdatesAreVisible(int type) throws SQLException
	{
		switch (type)
		{
		// The scroll type selects one of three flag numbers; the same three-way mapping repeats
		// for every visibility and detection method below.
		case ResultSet.TYPE_FORWARD_ONLY: return flag(117);
		case ResultSet.TYPE_SCROLL_INSENSITIVE: return flag(118);
		case ResultSet.TYPE_SCROLL_SENSITIVE: return flag(119);
		// An unknown result set type gives error 6018 naming "type", as in each of the methods
		// below.
		default: throw exceptions.getException(6018, "type");
		}
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException
	{
		switch (type)
		{
		case ResultSet.TYPE_FORWARD_ONLY: return flag(120);
		case ResultSet.TYPE_SCROLL_INSENSITIVE: return flag(121);
		case ResultSet.TYPE_SCROLL_SENSITIVE: return flag(122);
		default: throw exceptions.getException(6018, "type");
		}
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException
	{
		switch (type)
		{
		case ResultSet.TYPE_FORWARD_ONLY: return flag(123);
		case ResultSet.TYPE_SCROLL_INSENSITIVE: return flag(124);
		case ResultSet.TYPE_SCROLL_SENSITIVE: return flag(125);
		default: throw exceptions.getException(6018, "type");
		}
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException
	{
		switch (type)
		{
		// The others methods use 126 to 134, following the own methods' 117 to 125.
		case ResultSet.TYPE_FORWARD_ONLY: return flag(126);
		case ResultSet.TYPE_SCROLL_INSENSITIVE: return flag(127);
		case ResultSet.TYPE_SCROLL_SENSITIVE: return flag(128);
		default: throw exceptions.getException(6018, "type");
		}
	}

	public boolean othersDeletesAreVisible(int type) throws SQLException
	{
		switch (type)
		{
		case ResultSet.TYPE_FORWARD_ONLY: return flag(129);
		case ResultSet.TYPE_SCROLL_INSENSITIVE: return flag(130);
		case ResultSet.TYPE_SCROLL_SENSITIVE: return flag(131);
		default: throw exceptions.getException(6018, "type");
		}
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException
	{
		switch (type)
		{
		case ResultSet.TYPE_FORWARD_ONLY: return flag(132);
		case ResultSet.TYPE_SCROLL_INSENSITIVE: return flag(133);
		case ResultSet.TYPE_SCROLL_SENSITIVE: return flag(134);
		default: throw exceptions.getException(6018, "type");
		}
	}

	public boolean updatesAreDetected(int type) throws SQLException
	{
		switch (type)
		{
		// The detection methods use 135 to 143 in the same type order.
		case ResultSet.TYPE_FORWARD_ONLY: return flag(135);
		case ResultSet.TYPE_SCROLL_INSENSITIVE: return flag(136);
		case ResultSet.TYPE_SCROLL_SENSITIVE: return flag(137);
		default: throw exceptions.getException(6018, "type");
		}
	}

	public boolean deletesAreDetected(int type) throws SQLException
	{
		switch (type)
		{
		case ResultSet.TYPE_FORWARD_ONLY: return flag(138);
		case ResultSet.TYPE_SCROLL_INSENSITIVE: return flag(139);
		case ResultSet.TYPE_SCROLL_SENSITIVE: return flag(140);
		default: throw exceptions.getException(6018, "type");
		}
	}

	public boolean insertsAreDetected(int type) throws SQLException
	{
		switch (type)
		{
		case ResultSet.TYPE_FORWARD_ONLY: return flag(141);
		case ResultSet.TYPE_SCROLL_INSENSITIVE: return flag(142);
		case ResultSet.TYPE_SCROLL_SENSITIVE: return flag(143);
		default: throw exceptions.getException(6018, "type");
		}
	}

	public String getURL() throws SQLException
	{
		// The lookup is by "url", but BaseConnectionProperties upper-cases names, so it finds a
		// URL value under any case, and a user-specified value wins over one from the URL.
		return connection.connectProperties.get("url");
	}

	public String getUserName() throws SQLException
	{
		// Asked of impl on every call; it is not one of the cached fields.
		return impl.getUserName();
	}

	public String getDriverName() throws SQLException
	{
		// The driver name comes from the exceptions object's messages, which the version methods
		// below also use.
		return exceptions.getMessages().getDriverName();
	}

	public String getDriverVersion() throws SQLException
	{
		// The version is looked up by the connection's runtime class together with that driver
		// name.
		return BaseDriver.getVersion(connection.getClass(), exceptions.getMessages().getDriverName());
	}

	public int getDriverMajorVersion()
	{
		// Looks up the part named driverMajorVersion; the minor version below uses
		// driverMinorVersion.
		return BaseDriver.getVersionPart(connection.getClass(), exceptions.getMessages().getDriverName(), "driverMajorVersion");
	}

	public int getDriverMinorVersion()
	{
		return BaseDriver.getVersionPart(connection.getClass(), exceptions.getMessages().getDriverName(), "driverMinorVersion");
	}

	public Connection getConnection() throws SQLException { return connection; }
	/**
	 * The JDBC version is fixed at 4.2 and is not taken from the driver.
	 */
	public int getJDBCMajorVersion() throws SQLException { return 4; }
	public int getJDBCMinorVersion() throws SQLException { return 2; }
	public boolean supportsStatementPooling() throws SQLException { return false; }
	public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.ROWID_UNSUPPORTED; }
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return false; }
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }
	public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }

	public Object unwrap(Class iface) throws SQLException
	{
		// Only this object can be unwrapped; any interface it does not implement gives error 6018
		// with the interface's name.
		if (iface.isInstance(this))
			return this;
		throw exceptions.getException(6018, iface.getName());
	}

	public boolean isWrapperFor(Class iface) throws SQLException
	{
		// True exactly when unwrap would return this object instead of throwing.
		return iface.isInstance(this);
	}
}
