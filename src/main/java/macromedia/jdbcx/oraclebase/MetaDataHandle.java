/*
 * Puts a connection-bound front on a driver's DatabaseMetaData. Each interface call is forwarded
 * to the object stored by init, and the ProtocolConnection held in owner supplies the closed flag,
 * the exception factory and the error reporting. Calls that can throw go through target(), which
 * yields null once owner.closed is set, so the resulting NullPointerException is turned into error
 * 6009 by nullPointerException(). SQLExceptions raised by the driver are handed to
 * owner.reportException, and whatever it returns is thrown. ResultSet answers pass through wrap,
 * which builds a row-set handle tied to owner through ConnectionFactory.creator; init must run,
 * directly or through the two-argument constructor, before any other call.
 */
package macromedia.jdbcx.oraclebase;

import java.sql.*;

import macromedia.jdbc.oraclebase.ConnectionFactory;
import macromedia.jdbc.oraclebase.WrapperSupport;

/**
 * The metadata of a ProtocolConnection: getConnection gives the handle, result sets come back
 * wrapped, errors go to the handle, and once the handle is closed every call is refused (6009).
 */
public class MetaDataHandle
	implements DatabaseMetaData
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Driver-side metadata that every delegating call forwards to. Besides target(), only
	 * getDriverMajorVersion and getDriverMinorVersion read it, and they read it directly, skipping
	 * the closed check.
	 */
	protected DatabaseMetaData metaData;
	/**
	 * Connection this handle answers for. getConnection returns it, target() reads its closed
	 * flag, wrap ties new handles to it, and its exceptionFactory and reportException shape every
	 * SQLException thrown from this class.
	 */
	protected ProtocolConnection owner;

	/**
	 * For the class creator, which makes the object first and then calls init.
	 */
	public MetaDataHandle()
	{
	}

	/**
	 * Equivalent to the no-argument constructor followed by init with the same two arguments, so
	 * both creation paths end in the same state.
	 */
	public MetaDataHandle(DatabaseMetaData jdbc1MetaData, ProtocolConnection protocolConnection)
	{
		init(jdbc1MetaData, protocolConnection);
	}

	/**
	 * Stores both references as given, with no null check, and may be called again to rebind the
	 * handle. Until it has run, owner is null and every method fails, including the error path,
	 * which itself reads owner.
	 */
	public void init(DatabaseMetaData jdbc1MetaData, ProtocolConnection protocolConnection)
	{
		metaData = jdbc1MetaData;
		owner = protocolConnection;
	}

	// A closed handle gives no metadata; the NullPointerException becomes 6009.
	private DatabaseMetaData target()
	{
		// Trace for a closed owner: closed is true, so this returns null; then null.getCatalogs()
		// throws NullPointerException, the caller's catch picks it up, and error 6009 is thrown. A
		// NullPointerException raised inside the driver's own method, or a null metaData, lands in
		// the same catch and also becomes 6009.
		return owner.closed ? null : metaData;
	}

	protected SQLException nullPointerException()
	{
		// Returned rather than thrown, so each catch reads throw nullPointerException(). Being
		// protected, a subclass can substitute another exception. Only the code 6009 is passed;
		// the factory decides the message and state.
		return owner.exceptionFactory.createException(6009);
	}

	private ResultSet wrap(ResultSet rs)
		throws SQLException
	{
		// A null result set stays null and no handle is created. Otherwise the caller gets the
		// row-set handle built from rs and owner, not rs itself. Callers invoke wrap inside their
		// try, so a failure while building the handle goes through the same two catches as the
		// driver call.
		return (rs == null) ? null : ConnectionFactory.creator.newRowSetHandleSimple(rs, owner);
	}

	/**
	 * Returns the wrapping ProtocolConnection, not the connection reported by the driver's own
	 * metadata, and does so without consulting the closed flag.
	 */
	public Connection getConnection()
		throws SQLException
	{
		return owner;
	}

	/**
	 * Passes this handle rather than metaData, so the answer depends on what WrapperSupport finds
	 * reachable from this object.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return WrapperSupport.isWrapperFor(iface, this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		Object wrappedObject = WrapperSupport.unwrap(iface, this);
		// A null from WrapperSupport means iface is not reachable from this handle; for example,
		// iface java.sql.Connection yields the message "Cannot unwrap object to class
		// java.sql.Connection".
		if (wrappedObject == null)
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		// Unchecked cast that relies on WrapperSupport returning an instance of iface. Because of
		// erasure, a mismatch would only surface as a ClassCastException where the caller assigns
		// the result.
		return (T) wrappedObject;
	}

	/**
	 * Pattern shared by the guarded calls below: target() runs first, so a closed owner fails
	 * before the driver is asked, and the driver's boolean is then returned unchanged. Nothing is
	 * cached here, so every call asks the driver again.
	 */
	public boolean allProceduresAreCallable() throws SQLException
	{
		try { return target().allProceduresAreCallable(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Only NullPointerException and SQLException are translated. Any other runtime exception or
	 * error from the driver propagates unchanged past both catches.
	 */
	public boolean allTablesAreSelectable() throws SQLException
	{
		try { return target().allTablesAreSelectable(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * A driver SQLException is not rethrown as is: owner.reportException receives it first, and
	 * the exception it returns is the one the caller sees.
	 */
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException
	{
		try { return target().autoCommitFailureClosesAllResultSets(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Same guard and reporting as the calls above; the answer comes from the driver's metadata,
	 * not from any state held by owner.
	 */
	public boolean dataDefinitionCausesTransactionCommit() throws SQLException
	{
		try { return target().dataDefinitionCausesTransactionCommit(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean dataDefinitionIgnoredInTransactions() throws SQLException
	{
		try { return target().dataDefinitionIgnoredInTransactions(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The result set type is forwarded unchanged with no range check here, so an unknown type
	 * reaches the driver and any SQLException it raises goes through owner.reportException.
	 */
	public boolean deletesAreDetected(int type) throws SQLException
	{
		try { return target().deletesAreDetected(type); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
	{
		try { return target().doesMaxRowSizeIncludeBlobs(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Same guard as every boolean query here. No default answer is supplied when the driver fails;
	 * the failure is reported through owner and thrown.
	 */
	public boolean generatedKeyAlwaysReturned() throws SQLException
	{
		try { return target().generatedKeyAlwaysReturned(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * First of the ResultSet queries. The four arguments, null included, go to the driver
	 * verbatim, and a non-null answer is wrapped inside the try, so errors in building the handle
	 * are also translated.
	 */
	public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException
	{
		try { return wrap(target().getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The scope and nullable arguments are forwarded untouched; this class neither validates nor
	 * narrows them.
	 */
	public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
	{
		try { return wrap(target().getBestRowIdentifier(catalog, schema, table, scope, nullable)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Strings, null included, are returned exactly as the driver gives them; only ResultSet
	 * answers pass through wrap.
	 */
	public String getCatalogSeparator() throws SQLException
	{
		try { return target().getCatalogSeparator(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getCatalogTerm() throws SQLException
	{
		try { return target().getCatalogTerm(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Example with an open owner: the driver returns result set R, wrap(R) calls
	 * newRowSetHandleSimple(R, owner), and the caller receives that handle rather than R.
	 */
	public ResultSet getCatalogs() throws SQLException
	{
		try { return wrap(target().getCatalogs()); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * If the driver answers null, wrap returns null and no handle is built, so callers must still
	 * allow a null result.
	 */
	public ResultSet getClientInfoProperties() throws SQLException
	{
		try { return wrap(target().getClientInfoProperties()); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The exact names and the column pattern are passed on without escaping or case folding; any
	 * pattern meaning is left to the driver.
	 */
	public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException
	{
		try { return wrap(target().getColumnPrivileges(catalog, schema, table, columnNamePattern)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * For example, getColumns(null, "HR", "EMP%", "%") reaches the driver with exactly those four
	 * values, and the rows come back inside a handle bound to owner.
	 */
	public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		try { return wrap(target().getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The six arguments keep their order, parent table first and foreign table second, so swapping
	 * them here would silently change the relationship asked about.
	 */
	public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
	{
		try { return wrap(target().getCrossReference(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Reports what the driver's metadata says about the server; nothing in owner other than the
	 * closed flag is consulted.
	 */
	public int getDatabaseMajorVersion() throws SQLException
	{
		try { return target().getDatabaseMajorVersion(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Guarded like the major-version call, so it is refused with 6009 once owner is closed.
	 */
	public int getDatabaseMinorVersion() throws SQLException
	{
		try { return target().getDatabaseMinorVersion(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getDatabaseProductName() throws SQLException
	{
		try { return target().getDatabaseProductName(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getDatabaseProductVersion() throws SQLException
	{
		try { return target().getDatabaseProductVersion(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The isolation constant is returned as the driver gives it, without mapping to another value.
	 */
	public int getDefaultTransactionIsolation() throws SQLException
	{
		try { return target().getDefaultTransactionIsolation(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The interface gives this method no throws clause, so it cannot go through the SQLException
	 * path. It reads metaData directly: it still answers after owner closes, and before init it
	 * throws a plain NullPointerException.
	 */
	public int getDriverMajorVersion()
	{
		return metaData.getDriverMajorVersion();
	}

	/**
	 * Same unguarded direct read as getDriverMajorVersion, with the same behaviour after close and
	 * before init.
	 */
	public int getDriverMinorVersion()
	{
		return metaData.getDriverMinorVersion();
	}

	/**
	 * Unlike the two driver-version integers, the name goes through target(), so it is refused
	 * with 6009 once owner is closed.
	 */
	public String getDriverName() throws SQLException
	{
		try { return target().getDriverName(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Guarded like getDriverName, so the version string and the version integers differ in whether
	 * they still answer after close.
	 */
	public String getDriverVersion() throws SQLException
	{
		try { return target().getDriverVersion(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The table argument is handed on as given; each call builds a new handle, and handles are
	 * neither cached nor reused here.
	 */
	public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
	{
		try { return wrap(target().getExportedKeys(catalog, schema, table)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getExtraNameCharacters() throws SQLException
	{
		try { return target().getExtraNameCharacters(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The patterns pass through verbatim and the rows come back wrapped; a null answer from the
	 * driver stays null.
	 */
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
	{
		try { return wrap(target().getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Same flow as getFunctionColumns: guard, driver call, then wrap inside the try.
	 */
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
	{
		try { return wrap(target().getFunctions(catalog, schemaPattern, functionNamePattern)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The quote string is returned as is; this class never inserts it into SQL itself.
	 */
	public String getIdentifierQuoteString() throws SQLException
	{
		try { return target().getIdentifierQuoteString(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Mirrors getExportedKeys: the catalog, schema and table are forwarded unchanged and the
	 * result is wrapped.
	 */
	public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
	{
		try { return wrap(target().getImportedKeys(catalog, schema, table)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The unique and approximate flags are forwarded as given, so the choice between exact and
	 * approximate statistics is the driver's.
	 */
	public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
	{
		try { return wrap(target().getIndexInfo(catalog, schema, table, unique, approximate)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Goes through the guard, unlike getDriverMajorVersion, so once owner is closed this call is
	 * refused while the driver integers still answer.
	 */
	public int getJDBCMajorVersion() throws SQLException
	{
		try { return target().getJDBCMajorVersion(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getJDBCMinorVersion() throws SQLException
	{
		try { return target().getJDBCMinorVersion(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Each getMax limit below is returned unchanged, zero included; this class gives no meaning to
	 * any particular value.
	 */
	public int getMaxBinaryLiteralLength() throws SQLException
	{
		try { return target().getMaxBinaryLiteralLength(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxCatalogNameLength() throws SQLException
	{
		try { return target().getMaxCatalogNameLength(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxCharLiteralLength() throws SQLException
	{
		try { return target().getMaxCharLiteralLength(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxColumnNameLength() throws SQLException
	{
		try { return target().getMaxColumnNameLength(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxColumnsInGroupBy() throws SQLException
	{
		try { return target().getMaxColumnsInGroupBy(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxColumnsInIndex() throws SQLException
	{
		try { return target().getMaxColumnsInIndex(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxColumnsInOrderBy() throws SQLException
	{
		try { return target().getMaxColumnsInOrderBy(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxColumnsInSelect() throws SQLException
	{
		try { return target().getMaxColumnsInSelect(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxColumnsInTable() throws SQLException
	{
		try { return target().getMaxColumnsInTable(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The limit is read from the driver's metadata each time, not from owner, and is refused with
	 * 6009 after close.
	 */
	public int getMaxConnections() throws SQLException
	{
		try { return target().getMaxConnections(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxCursorNameLength() throws SQLException
	{
		try { return target().getMaxCursorNameLength(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxIndexLength() throws SQLException
	{
		try { return target().getMaxIndexLength(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxProcedureNameLength() throws SQLException
	{
		try { return target().getMaxProcedureNameLength(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Same pass-through of a driver limit; a failing driver call is reported to owner before the
	 * exception reaches the caller.
	 */
	public int getMaxRowSize() throws SQLException
	{
		try { return target().getMaxRowSize(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxSchemaNameLength() throws SQLException
	{
		try { return target().getMaxSchemaNameLength(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxStatementLength() throws SQLException
	{
		try { return target().getMaxStatementLength(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxStatements() throws SQLException
	{
		try { return target().getMaxStatements(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxTableNameLength() throws SQLException
	{
		try { return target().getMaxTableNameLength(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxTablesInSelect() throws SQLException
	{
		try { return target().getMaxTablesInSelect(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getMaxUserNameLength() throws SQLException
	{
		try { return target().getMaxUserNameLength(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The function list comes back as one unparsed string from the driver.
	 */
	public String getNumericFunctions() throws SQLException
	{
		try { return target().getNumericFunctions(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The key columns come back inside a handle bound to owner; null arguments are forwarded, not
	 * replaced.
	 */
	public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
	{
		try { return wrap(target().getPrimaryKeys(catalog, schema, table)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The four patterns go to the driver untouched, and a non-null answer is wrapped inside the
	 * same try as the call.
	 */
	public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException
	{
		try { return wrap(target().getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getProcedureTerm() throws SQLException
	{
		try { return target().getProcedureTerm(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Same guard-call-wrap sequence as the other ResultSet queries; a closed owner fails before
	 * the driver sees the patterns.
	 */
	public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
	{
		try { return wrap(target().getProcedures(catalog, schemaPattern, procedureNamePattern)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Wrapped like every ResultSet answer here, so the caller always gets a handle tied to owner
	 * or null.
	 */
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
	{
		try { return wrap(target().getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The holdability constant is returned unchanged from the driver.
	 */
	public int getResultSetHoldability() throws SQLException
	{
		try { return target().getResultSetHoldability(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The enum value is returned directly; only ResultSet answers are wrapped.
	 */
	public RowIdLifetime getRowIdLifetime() throws SQLException
	{
		try { return target().getRowIdLifetime(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getSQLKeywords() throws SQLException
	{
		try { return target().getSQLKeywords(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The state-type constant is passed back as the driver reports it, with no mapping here.
	 */
	public int getSQLStateType() throws SQLException
	{
		try { return target().getSQLStateType(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getSchemaTerm() throws SQLException
	{
		try { return target().getSchemaTerm(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The no-argument overload is also wrapped; each call builds a fresh handle through
	 * ConnectionFactory.creator.
	 */
	public ResultSet getSchemas() throws SQLException
	{
		try { return wrap(target().getSchemas()); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The two-argument overload forwards catalog and pattern verbatim and wraps the rows exactly
	 * as the no-argument form does.
	 */
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
	{
		try { return wrap(target().getSchemas(catalog, schemaPattern)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getSearchStringEscape() throws SQLException
	{
		try { return target().getSearchStringEscape(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getStringFunctions() throws SQLException
	{
		try { return target().getStringFunctions(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The patterns are forwarded and the rows wrapped; a null driver answer yields null, not an
	 * empty handle.
	 */
	public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
	{
		try { return wrap(target().getSuperTables(catalog, schemaPattern, tableNamePattern)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
	{
		try { return wrap(target().getSuperTypes(catalog, schemaPattern, typeNamePattern)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getSystemFunctions() throws SQLException
	{
		try { return target().getSystemFunctions(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Same sequence as the other table queries: guard, forward the three arguments, then wrap.
	 */
	public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
	{
		try { return wrap(target().getTablePrivileges(catalog, schemaPattern, tableNamePattern)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public ResultSet getTableTypes() throws SQLException
	{
		try { return wrap(target().getTableTypes()); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The types array is handed to the driver as the same reference, not copied here, so its
	 * contents at call time are what the driver sees.
	 */
	public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
	{
		try { return wrap(target().getTables(catalog, schemaPattern, tableNamePattern, types)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getTimeDateFunctions() throws SQLException
	{
		try { return target().getTimeDateFunctions(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The type rows come back inside a row-set handle bound to owner.
	 */
	public ResultSet getTypeInfo() throws SQLException
	{
		try { return wrap(target().getTypeInfo()); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The int array of type codes is passed by reference, unchecked, alongside the three name
	 * arguments.
	 */
	public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException
	{
		try { return wrap(target().getUDTs(catalog, schemaPattern, typeNamePattern, types)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The URL string is the driver's answer, refused with 6009 once owner is closed.
	 */
	public String getURL() throws SQLException
	{
		try { return target().getURL(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The user name comes from the driver's metadata, not from owner's own state.
	 */
	public String getUserName() throws SQLException
	{
		try { return target().getUserName(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The three arguments are forwarded unchanged and the rows wrapped, like the other key and
	 * column queries.
	 */
	public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
	{
		try { return wrap(target().getVersionColumns(catalog, schema, table)); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The result set type is forwarded unchanged, as in deletesAreDetected and updatesAreDetected.
	 */
	public boolean insertsAreDetected(int type) throws SQLException
	{
		try { return target().insertsAreDetected(type); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean isCatalogAtStart() throws SQLException
	{
		try { return target().isCatalogAtStart(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Answers from the metadata object's own view; this class does not consult any read-only
	 * setting on owner.
	 */
	public boolean isReadOnly() throws SQLException
	{
		try { return target().isReadOnly(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean locatorsUpdateCopy() throws SQLException
	{
		try { return target().locatorsUpdateCopy(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean nullPlusNonNullIsNull() throws SQLException
	{
		try { return target().nullPlusNonNullIsNull(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean nullsAreSortedAtEnd() throws SQLException
	{
		try { return target().nullsAreSortedAtEnd(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean nullsAreSortedAtStart() throws SQLException
	{
		try { return target().nullsAreSortedAtStart(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean nullsAreSortedHigh() throws SQLException
	{
		try { return target().nullsAreSortedHigh(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean nullsAreSortedLow() throws SQLException
	{
		try { return target().nullsAreSortedLow(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Each of the six visibility queries below forwards its result set type unchanged and returns
	 * the driver's boolean, under the same closed guard.
	 */
	public boolean othersDeletesAreVisible(int type) throws SQLException
	{
		try { return target().othersDeletesAreVisible(type); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean othersInsertsAreVisible(int type) throws SQLException
	{
		try { return target().othersInsertsAreVisible(type); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean othersUpdatesAreVisible(int type) throws SQLException
	{
		try { return target().othersUpdatesAreVisible(type); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean ownDeletesAreVisible(int type) throws SQLException
	{
		try { return target().ownDeletesAreVisible(type); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean ownInsertsAreVisible(int type) throws SQLException
	{
		try { return target().ownInsertsAreVisible(type); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean ownUpdatesAreVisible(int type) throws SQLException
	{
		try { return target().ownUpdatesAreVisible(type); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The identifier case queries below all follow the guarded boolean pattern; none of them
	 * consult owner beyond its closed flag and error reporting.
	 */
	public boolean storesLowerCaseIdentifiers() throws SQLException
	{
		try { return target().storesLowerCaseIdentifiers(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
	{
		try { return target().storesLowerCaseQuotedIdentifiers(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean storesMixedCaseIdentifiers() throws SQLException
	{
		try { return target().storesMixedCaseIdentifiers(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
	{
		try { return target().storesMixedCaseQuotedIdentifiers(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean storesUpperCaseIdentifiers() throws SQLException
	{
		try { return target().storesUpperCaseIdentifiers(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
	{
		try { return target().storesUpperCaseQuotedIdentifiers(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The grammar level queries are answered by the driver alone and refused with 6009 after
	 * close.
	 */
	public boolean supportsANSI92EntryLevelSQL() throws SQLException
	{
		try { return target().supportsANSI92EntryLevelSQL(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsANSI92FullSQL() throws SQLException
	{
		try { return target().supportsANSI92FullSQL(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsANSI92IntermediateSQL() throws SQLException
	{
		try { return target().supportsANSI92IntermediateSQL(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsAlterTableWithAddColumn() throws SQLException
	{
		try { return target().supportsAlterTableWithAddColumn(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsAlterTableWithDropColumn() throws SQLException
	{
		try { return target().supportsAlterTableWithDropColumn(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsBatchUpdates() throws SQLException
	{
		try { return target().supportsBatchUpdates(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsCatalogsInDataManipulation() throws SQLException
	{
		try { return target().supportsCatalogsInDataManipulation(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsCatalogsInIndexDefinitions() throws SQLException
	{
		try { return target().supportsCatalogsInIndexDefinitions(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
	{
		try { return target().supportsCatalogsInPrivilegeDefinitions(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsCatalogsInProcedureCalls() throws SQLException
	{
		try { return target().supportsCatalogsInProcedureCalls(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsCatalogsInTableDefinitions() throws SQLException
	{
		try { return target().supportsCatalogsInTableDefinitions(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsColumnAliasing() throws SQLException
	{
		try { return target().supportsColumnAliasing(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The no-argument overload is guarded and forwarded like the other boolean queries.
	 */
	public boolean supportsConvert() throws SQLException
	{
		try { return target().supportsConvert(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The two type codes are forwarded in the given order, from first and to second, with no
	 * validation here.
	 */
	public boolean supportsConvert(int fromType, int toType) throws SQLException
	{
		try { return target().supportsConvert(fromType, toType); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsCoreSQLGrammar() throws SQLException
	{
		try { return target().supportsCoreSQLGrammar(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsCorrelatedSubqueries() throws SQLException
	{
		try { return target().supportsCorrelatedSubqueries(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
	{
		try { return target().supportsDataDefinitionAndDataManipulationTransactions(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsDataManipulationTransactionsOnly() throws SQLException
	{
		try { return target().supportsDataManipulationTransactionsOnly(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsDifferentTableCorrelationNames() throws SQLException
	{
		try { return target().supportsDifferentTableCorrelationNames(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsExpressionsInOrderBy() throws SQLException
	{
		try { return target().supportsExpressionsInOrderBy(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsExtendedSQLGrammar() throws SQLException
	{
		try { return target().supportsExtendedSQLGrammar(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsFullOuterJoins() throws SQLException
	{
		try { return target().supportsFullOuterJoins(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * A driver SQLException is routed through owner.reportException, like every guarded query
	 * here.
	 */
	public boolean supportsGetGeneratedKeys() throws SQLException
	{
		try { return target().supportsGetGeneratedKeys(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsGroupBy() throws SQLException
	{
		try { return target().supportsGroupBy(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsGroupByBeyondSelect() throws SQLException
	{
		try { return target().supportsGroupByBeyondSelect(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsGroupByUnrelated() throws SQLException
	{
		try { return target().supportsGroupByUnrelated(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Pure pass-through of the driver's boolean under the closed guard.
	 */
	public boolean supportsIntegrityEnhancementFacility() throws SQLException
	{
		try { return target().supportsIntegrityEnhancementFacility(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsLikeEscapeClause() throws SQLException
	{
		try { return target().supportsLikeEscapeClause(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsLimitedOuterJoins() throws SQLException
	{
		try { return target().supportsLimitedOuterJoins(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsMinimumSQLGrammar() throws SQLException
	{
		try { return target().supportsMinimumSQLGrammar(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsMixedCaseIdentifiers() throws SQLException
	{
		try { return target().supportsMixedCaseIdentifiers(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
	{
		try { return target().supportsMixedCaseQuotedIdentifiers(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsMultipleOpenResults() throws SQLException
	{
		try { return target().supportsMultipleOpenResults(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsMultipleResultSets() throws SQLException
	{
		try { return target().supportsMultipleResultSets(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Answers reflect the driver's metadata; this handle keeps no transaction state of its own.
	 */
	public boolean supportsMultipleTransactions() throws SQLException
	{
		try { return target().supportsMultipleTransactions(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsNamedParameters() throws SQLException
	{
		try { return target().supportsNamedParameters(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsNonNullableColumns() throws SQLException
	{
		try { return target().supportsNonNullableColumns(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsOpenCursorsAcrossCommit() throws SQLException
	{
		try { return target().supportsOpenCursorsAcrossCommit(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsOpenCursorsAcrossRollback() throws SQLException
	{
		try { return target().supportsOpenCursorsAcrossRollback(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsOpenStatementsAcrossCommit() throws SQLException
	{
		try { return target().supportsOpenStatementsAcrossCommit(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsOpenStatementsAcrossRollback() throws SQLException
	{
		try { return target().supportsOpenStatementsAcrossRollback(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsOrderByUnrelated() throws SQLException
	{
		try { return target().supportsOrderByUnrelated(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsOuterJoins() throws SQLException
	{
		try { return target().supportsOuterJoins(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsPositionedDelete() throws SQLException
	{
		try { return target().supportsPositionedDelete(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsPositionedUpdate() throws SQLException
	{
		try { return target().supportsPositionedUpdate(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The type and concurrency codes are forwarded in that order; invalid codes are left for the
	 * driver to reject.
	 */
	public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
	{
		try { return target().supportsResultSetConcurrency(type, concurrency); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The holdability code is forwarded unchanged, and any rejection goes through owner's
	 * reporting.
	 */
	public boolean supportsResultSetHoldability(int holdability) throws SQLException
	{
		try { return target().supportsResultSetHoldability(holdability); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The result set type is forwarded as given, with no check against the ResultSet constants
	 * here.
	 */
	public boolean supportsResultSetType(int type) throws SQLException
	{
		try { return target().supportsResultSetType(type); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsSavepoints() throws SQLException
	{
		try { return target().supportsSavepoints(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsSchemasInDataManipulation() throws SQLException
	{
		try { return target().supportsSchemasInDataManipulation(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsSchemasInIndexDefinitions() throws SQLException
	{
		try { return target().supportsSchemasInIndexDefinitions(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
	{
		try { return target().supportsSchemasInPrivilegeDefinitions(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsSchemasInProcedureCalls() throws SQLException
	{
		try { return target().supportsSchemasInProcedureCalls(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsSchemasInTableDefinitions() throws SQLException
	{
		try { return target().supportsSchemasInTableDefinitions(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsSelectForUpdate() throws SQLException
	{
		try { return target().supportsSelectForUpdate(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Same guard and reporting; no value is cached between calls.
	 */
	public boolean supportsStatementPooling() throws SQLException
	{
		try { return target().supportsStatementPooling(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
	{
		try { return target().supportsStoredFunctionsUsingCallSyntax(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsStoredProcedures() throws SQLException
	{
		try { return target().supportsStoredProcedures(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsSubqueriesInComparisons() throws SQLException
	{
		try { return target().supportsSubqueriesInComparisons(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsSubqueriesInExists() throws SQLException
	{
		try { return target().supportsSubqueriesInExists(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsSubqueriesInIns() throws SQLException
	{
		try { return target().supportsSubqueriesInIns(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsSubqueriesInQuantifieds() throws SQLException
	{
		try { return target().supportsSubqueriesInQuantifieds(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsTableCorrelationNames() throws SQLException
	{
		try { return target().supportsTableCorrelationNames(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The level, for example Connection.TRANSACTION_SERIALIZABLE, reaches the driver unchanged;
	 * out-of-range values are not caught here.
	 */
	public boolean supportsTransactionIsolationLevel(int level) throws SQLException
	{
		try { return target().supportsTransactionIsolationLevel(level); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsTransactions() throws SQLException
	{
		try { return target().supportsTransactions(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsUnion() throws SQLException
	{
		try { return target().supportsUnion(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean supportsUnionAll() throws SQLException
	{
		try { return target().supportsUnionAll(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Completes the three detection queries, each forwarding its type unchanged under the closed
	 * guard.
	 */
	public boolean updatesAreDetected(int type) throws SQLException
	{
		try { return target().updatesAreDetected(type); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean usesLocalFilePerTable() throws SQLException
	{
		try { return target().usesLocalFilePerTable(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Last guarded query: after close it fails with 6009 like every call that goes through
	 * target().
	 */
	public boolean usesLocalFiles() throws SQLException
	{
		try { return target().usesLocalFiles(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

}
