/*
 * Wraps a driver's DatabaseMetaData so that each metadata call first runs the owning
 * ProtocolConnection's check, then forwards to the wrapped object. Any SQLException from the
 * driver goes through the connection's fail before it is rethrown. Calls that yield a ResultSet
 * return an ExtendedResultSet bound to the same connection, while scalar answers come back
 * untouched. getConnection hands out the connection handle itself instead of asking the driver.
 * Both fields are set only by init, which the two-argument constructor calls at once and the
 * no-argument constructor leaves to its caller; until then, methods that reach a field throw a
 * NullPointerException.
 */
package macromedia.jdbcx.sqlserverbase;

import java.sql.*;

/**
 * The metadata of a ProtocolConnection: getConnection gives the handle, result sets come back as
 * ExtendedResultSets.
 */
public class JdbcxDatabaseMetaData implements DatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The driver's metadata object that every forwarded call reaches. It is set only by init, so
     * it stays null after the no-argument constructor until init runs.
     */
    private DatabaseMetaData metaData;
    /**
     * The connection handle this object belongs to. Each forwarded call is gated through its
     * check, driver exceptions go through its fail, getConnection returns it, and it is the parent
     * of each ExtendedResultSet made by wrapResultSet.
     */
    private ProtocolConnection parent;

    /**
     * Builds a ready wrapper in one step, the same as the no-argument constructor followed by init
     * with these two values.
     */
    public JdbcxDatabaseMetaData(DatabaseMetaData metaData, ProtocolConnection parent)
    {
        init(metaData, parent);
    }

    /**
     * For the class creator, which makes the object first and then calls init.
     */
    public JdbcxDatabaseMetaData()
    {
    }

    /**
     * Stores both references with no null test, so a null argument is kept and only shows up later
     * as a NullPointerException in the first method that uses it. Calling init again on a live
     * object simply points it at the new pair, with no check that the two belong together.
     */
    public void init(DatabaseMetaData metaData, ProtocolConnection parent)
    {
        this.metaData = metaData;
        this.parent = parent;
    }

    /**
     * Runs before each forwarded call and sits outside that call's try block. An exception it
     * throws therefore reaches the caller directly, without passing through fail, and the driver's
     * metadata is never asked. What it tests is decided entirely by ProtocolConnection.
     */
    void check() throws SQLException
    {
        parent.check();
    }

    /**
     * Returns the exception instead of throwing it, so each caller writes throw fail(e). The
     * exception actually thrown is whatever parent.fail returns, which need not be e itself, and
     * any error handling the connection does happens inside that call.
     */
    SQLException fail(SQLException e)
    {
        return parent.fail(e);
    }

    /**
     * Keeps null as null, so a driver call that returns no result set yields none here rather than
     * a wrapper around nothing. A non-null set is wrapped with the constructor that takes no
     * statement wrapper, so the result is tied only to the connection. The wrapper is a plain
     * ExtendedResultSet, not the finalizing kind.
     */
    ResultSet wrapResultSet(ResultSet rs)
    {
        return (rs == null) ? null : new ExtendedResultSet(rs, parent);
    }

    /**
     * Answers from this wrapper first. For example, unwrap(DatabaseMetaData.class) returns this
     * object, not the driver's, and only an interface the wrapper does not implement goes to the
     * driver. Neither this method nor isWrapperFor calls check, so the connection is not
     * consulted.
     */
    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this))
            return iface.cast(this);
        // A driver SQLException from this call is not routed through fail and propagates exactly
        // as the driver threw it.
        return metaData.unwrap(iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Short-circuits: when the wrapper matches, the driver is not asked. For example,
        // isWrapperFor(DatabaseMetaData.class) is true without touching metaData, so it works even
        // before init.
        return iface.isInstance(this) || metaData.isWrapperFor(iface);
    }

    /**
     * Each scalar method from here on follows the same two steps: it checks the connection, then
     * forwards to the driver and rethrows any SQLException through fail. The boolean is returned
     * exactly as the driver gives it.
     */
    public boolean allProceduresAreCallable() throws SQLException
    {
        // Must come before the forwarded call. Swapping the two would let the driver run even when
        // the connection's check would refuse.
        check();
        // The catch covers only SQLException. A runtime exception from the driver passes straight
        // through without reaching fail.
        try { return metaData.allProceduresAreCallable(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean allTablesAreSelectable() throws SQLException
    {
        check();
        try { return metaData.allTablesAreSelectable(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * This answer describes the driver's own behaviour after a failed auto-commit. Nothing in this
     * wrapper changes or tracks that behaviour.
     */
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        check();
        try { return metaData.autoCommitFailureClosesAllResultSets(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        check();
        try { return metaData.dataDefinitionCausesTransactionCommit(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        check();
        try { return metaData.dataDefinitionIgnoredInTransactions(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The int is a ResultSet type constant such as TYPE_FORWARD_ONLY. It is forwarded without
     * validation, so the driver decides what an out-of-range value does.
     */
    public boolean deletesAreDetected(int type) throws SQLException
    {
        check();
        try { return metaData.deletesAreDetected(type); } catch (SQLException e) { throw fail(e); }
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        check();
        try { return metaData.doesMaxRowSizeIncludeBlobs(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        check();
        try { return metaData.generatedKeyAlwaysReturned(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * First of the methods that return rows. The driver's result passes through wrapResultSet, so
     * the caller gets an ExtendedResultSet bound to parent. Pattern arguments, including null
     * ones, reach the driver unchanged.
     */
    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException
    {
        check();
        // Wrapping happens inside the try, but wrapResultSet declares no SQLException, so fail
        // only ever sees errors from the driver call itself.
        try { return wrapResultSet(metaData.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern)); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * scope and nullable are handed on as received; this class does not interpret any of its
     * arguments.
     */
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getBestRowIdentifier(catalog, schema, table, scope, nullable)); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Strings are returned as the driver produces them, so a null or empty answer is not replaced
     * with a default.
     */
    public String getCatalogSeparator() throws SQLException
    {
        check();
        try { return metaData.getCatalogSeparator(); } catch (SQLException e) { throw fail(e); }
    }

    public String getCatalogTerm() throws SQLException
    {
        check();
        try { return metaData.getCatalogTerm(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Takes no arguments. The rows are wrapped like every other result set in this class, so
     * reading and closing them go through ExtendedResultSet.
     */
    public ResultSet getCatalogs() throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getCatalogs()); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getClientInfoProperties() throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getClientInfoProperties()); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The table name and column pattern go to the driver untouched. Any escaping of pattern
     * characters is left to the caller, for example by using getSearchStringEscape.
     */
    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getColumnPrivileges(catalog, schema, table, columnNamePattern)); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern)); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Returns the connection handle instead of forwarding to the driver. Code that climbs from
     * metadata back to its connection therefore stays inside the wrapper layer and never reaches
     * the driver's own connection object. check still runs first, so this throws whenever check
     * does.
     */
    public Connection getConnection() throws SQLException
    {
        check();
        // No try block is needed, because reading a field cannot raise an SQLException and fail is
        // never involved.
        return parent;
    }

    /**
     * All six arguments are forwarded in the same order: first the three that name the parent
     * (primary key) table, then the three that name the foreign key table.
     */
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getCrossReference(parentCatalog, parentSchema, parentTable, foreignCatalog, foreignSchema, foreignTable)); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Major and minor versions come from two separate driver calls, each with its own check. A
     * caller building a version pair like 15.0 therefore makes two gated round trips.
     */
    public int getDatabaseMajorVersion() throws SQLException
    {
        check();
        try { return metaData.getDatabaseMajorVersion(); } catch (SQLException e) { throw fail(e); }
    }

    public int getDatabaseMinorVersion() throws SQLException
    {
        check();
        try { return metaData.getDatabaseMinorVersion(); } catch (SQLException e) { throw fail(e); }
    }

    public String getDatabaseProductName() throws SQLException
    {
        check();
        try { return metaData.getDatabaseProductName(); } catch (SQLException e) { throw fail(e); }
    }

    public String getDatabaseProductVersion() throws SQLException
    {
        check();
        try { return metaData.getDatabaseProductVersion(); } catch (SQLException e) { throw fail(e); }
    }

    public int getDefaultTransactionIsolation() throws SQLException
    {
        check();
        try { return metaData.getDefaultTransactionIsolation(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Unlike the other scalar methods, this skips check and has no try block, because the
     * interface method declares no SQLException. It answers even when check would throw, and it
     * fails with a NullPointerException only if init never ran.
     */
    public int getDriverMajorVersion()
    {
        return metaData.getDriverMajorVersion();
    }

    /**
     * Behaves like getDriverMajorVersion: there is no check and no fail, just a direct read from
     * the driver's object.
     */
    public int getDriverMinorVersion()
    {
        return metaData.getDriverMinorVersion();
    }

    /**
     * Unlike the two int driver versions above, the driver name and version strings are gated by
     * check and routed through fail.
     */
    public String getDriverName() throws SQLException
    {
        check();
        try { return metaData.getDriverName(); } catch (SQLException e) { throw fail(e); }
    }

    public String getDriverVersion() throws SQLException
    {
        check();
        try { return metaData.getDriverVersion(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Returns the keys exported by one table as wrapped rows. catalog and schema are forwarded as
     * given, null included.
     */
    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getExportedKeys(catalog, schema, table)); } catch (SQLException e) { throw fail(e); }
    }

    public String getExtraNameCharacters() throws SQLException
    {
        check();
        try { return metaData.getExtraNameCharacters(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Function columns, like the other row-returning methods, are wrapped only when the driver
     * returns a non-null set.
     */
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern)); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getFunctions(catalog, schemaPattern, functionNamePattern)); } catch (SQLException e) { throw fail(e); }
    }

    public String getIdentifierQuoteString() throws SQLException
    {
        check();
        try { return metaData.getIdentifierQuoteString(); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getImportedKeys(catalog, schema, table)); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getIndexInfo(catalog, schema, table, unique, approximate)); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The JDBC version numbers are forwarded just like the database versions. Nothing here caps or
     * adjusts them.
     */
    public int getJDBCMajorVersion() throws SQLException
    {
        check();
        try { return metaData.getJDBCMajorVersion(); } catch (SQLException e) { throw fail(e); }
    }

    public int getJDBCMinorVersion() throws SQLException
    {
        check();
        try { return metaData.getJDBCMinorVersion(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The getMax group returns the driver's limits unchanged. Under JDBC, 0 means no limit or
     * unknown, and this class does not translate that value.
     */
    public int getMaxBinaryLiteralLength() throws SQLException
    {
        check();
        try { return metaData.getMaxBinaryLiteralLength(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxCatalogNameLength() throws SQLException
    {
        check();
        try { return metaData.getMaxCatalogNameLength(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxCharLiteralLength() throws SQLException
    {
        check();
        try { return metaData.getMaxCharLiteralLength(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxColumnNameLength() throws SQLException
    {
        check();
        try { return metaData.getMaxColumnNameLength(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxColumnsInGroupBy() throws SQLException
    {
        check();
        try { return metaData.getMaxColumnsInGroupBy(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxColumnsInIndex() throws SQLException
    {
        check();
        try { return metaData.getMaxColumnsInIndex(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxColumnsInOrderBy() throws SQLException
    {
        check();
        try { return metaData.getMaxColumnsInOrderBy(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxColumnsInSelect() throws SQLException
    {
        check();
        try { return metaData.getMaxColumnsInSelect(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxColumnsInTable() throws SQLException
    {
        check();
        try { return metaData.getMaxColumnsInTable(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The connection limit is the driver's figure; this wrapper does not count or enforce it.
     */
    public int getMaxConnections() throws SQLException
    {
        check();
        try { return metaData.getMaxConnections(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxCursorNameLength() throws SQLException
    {
        check();
        try { return metaData.getMaxCursorNameLength(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxIndexLength() throws SQLException
    {
        check();
        try { return metaData.getMaxIndexLength(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
        check();
        try { return metaData.getMaxProcedureNameLength(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxRowSize() throws SQLException
    {
        check();
        try { return metaData.getMaxRowSize(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxSchemaNameLength() throws SQLException
    {
        check();
        try { return metaData.getMaxSchemaNameLength(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxStatementLength() throws SQLException
    {
        check();
        try { return metaData.getMaxStatementLength(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxStatements() throws SQLException
    {
        check();
        try { return metaData.getMaxStatements(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxTableNameLength() throws SQLException
    {
        check();
        try { return metaData.getMaxTableNameLength(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxTablesInSelect() throws SQLException
    {
        check();
        try { return metaData.getMaxTablesInSelect(); } catch (SQLException e) { throw fail(e); }
    }

    public int getMaxUserNameLength() throws SQLException
    {
        check();
        try { return metaData.getMaxUserNameLength(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Function lists come back as the driver's single comma-separated string, with no parsing or
     * filtering here.
     */
    public String getNumericFunctions() throws SQLException
    {
        check();
        try { return metaData.getNumericFunctions(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Returns the primary key columns of one table as wrapped rows, with the table name forwarded
     * as given.
     */
    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getPrimaryKeys(catalog, schema, table)); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern)); } catch (SQLException e) { throw fail(e); }
    }

    public String getProcedureTerm() throws SQLException
    {
        check();
        try { return metaData.getProcedureTerm(); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getProcedures(catalog, schemaPattern, procedureNamePattern)); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern)); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Returns the ResultSet holdability constant as-is, with no mapping applied.
     */
    public int getResultSetHoldability() throws SQLException
    {
        check();
        try { return metaData.getResultSetHoldability(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The enum value is returned directly. Only ResultSet results are ever wrapped, so non-row
     * objects like this one pass straight from the driver.
     */
    public RowIdLifetime getRowIdLifetime() throws SQLException
    {
        check();
        try { return metaData.getRowIdLifetime(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The keyword list is the driver's own string and is not merged with anything from this layer.
     */
    public String getSQLKeywords() throws SQLException
    {
        check();
        try { return metaData.getSQLKeywords(); } catch (SQLException e) { throw fail(e); }
    }

    public int getSQLStateType() throws SQLException
    {
        check();
        try { return metaData.getSQLStateType(); } catch (SQLException e) { throw fail(e); }
    }

    public String getSchemaTerm() throws SQLException
    {
        check();
        try { return metaData.getSchemaTerm(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Both getSchemas overloads wrap their rows. The two-argument form below forwards catalog and
     * schemaPattern unchanged, null included.
     */
    public ResultSet getSchemas() throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getSchemas()); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getSchemas(catalog, schemaPattern)); } catch (SQLException e) { throw fail(e); }
    }

    public String getSearchStringEscape() throws SQLException
    {
        check();
        try { return metaData.getSearchStringEscape(); } catch (SQLException e) { throw fail(e); }
    }

    public String getStringFunctions() throws SQLException
    {
        check();
        try { return metaData.getStringFunctions(); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getSuperTables(catalog, schemaPattern, tableNamePattern)); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getSuperTypes(catalog, schemaPattern, typeNamePattern)); } catch (SQLException e) { throw fail(e); }
    }

    public String getSystemFunctions() throws SQLException
    {
        check();
        try { return metaData.getSystemFunctions(); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getTablePrivileges(catalog, schemaPattern, tableNamePattern)); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getTableTypes() throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getTableTypes()); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The types array is passed as the same reference, not copied, so a null array reaches the
     * driver as null, and the driver reads whatever the caller's array holds at call time.
     */
    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getTables(catalog, schemaPattern, tableNamePattern, types)); } catch (SQLException e) { throw fail(e); }
    }

    public String getTimeDateFunctions() throws SQLException
    {
        check();
        try { return metaData.getTimeDateFunctions(); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getTypeInfo() throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getTypeInfo()); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The int[] of type codes is also handed to the driver by reference, with no copy or check.
     */
    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getUDTs(catalog, schemaPattern, typeNamePattern, types)); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The URL and user name are returned as the driver reports them. This layer keeps no copy of
     * either.
     */
    public String getURL() throws SQLException
    {
        check();
        try { return metaData.getURL(); } catch (SQLException e) { throw fail(e); }
    }

    public String getUserName() throws SQLException
    {
        check();
        try { return metaData.getUserName(); } catch (SQLException e) { throw fail(e); }
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
    {
        check();
        try { return wrapResultSet(metaData.getVersionColumns(catalog, schema, table)); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The insert, update and delete detection methods take a ResultSet type constant and forward
     * it without checking it.
     */
    public boolean insertsAreDetected(int type) throws SQLException
    {
        check();
        try { return metaData.insertsAreDetected(type); } catch (SQLException e) { throw fail(e); }
    }

    public boolean isCatalogAtStart() throws SQLException
    {
        check();
        try { return metaData.isCatalogAtStart(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean isReadOnly() throws SQLException
    {
        check();
        try { return metaData.isReadOnly(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean locatorsUpdateCopy() throws SQLException
    {
        check();
        try { return metaData.locatorsUpdateCopy(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        check();
        try { return metaData.nullPlusNonNullIsNull(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The four nullsAreSorted answers come from four separate driver calls, each preceded by its
     * own check, so a caller combining them triggers four checks.
     */
    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        check();
        try { return metaData.nullsAreSortedAtEnd(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean nullsAreSortedAtStart() throws SQLException
    {
        check();
        try { return metaData.nullsAreSortedAtStart(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean nullsAreSortedHigh() throws SQLException
    {
        check();
        try { return metaData.nullsAreSortedHigh(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean nullsAreSortedLow() throws SQLException
    {
        check();
        try { return metaData.nullsAreSortedLow(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The others and own visibility methods forward the ResultSet type constant unchanged. Each
     * one is a separate gated driver call.
     */
    public boolean othersDeletesAreVisible(int type) throws SQLException
    {
        check();
        try { return metaData.othersDeletesAreVisible(type); } catch (SQLException e) { throw fail(e); }
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
        check();
        try { return metaData.othersInsertsAreVisible(type); } catch (SQLException e) { throw fail(e); }
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException
    {
        check();
        try { return metaData.othersUpdatesAreVisible(type); } catch (SQLException e) { throw fail(e); }
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException
    {
        check();
        try { return metaData.ownDeletesAreVisible(type); } catch (SQLException e) { throw fail(e); }
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException
    {
        check();
        try { return metaData.ownInsertsAreVisible(type); } catch (SQLException e) { throw fail(e); }
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException
    {
        check();
        try { return metaData.ownUpdatesAreVisible(type); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The six stores*Identifiers methods each make one driver call. This class keeps no cache, so
     * repeated calls reach the driver every time.
     */
    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        check();
        try { return metaData.storesLowerCaseIdentifiers(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
        check();
        try { return metaData.storesLowerCaseQuotedIdentifiers(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
        check();
        try { return metaData.storesMixedCaseIdentifiers(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        check();
        try { return metaData.storesMixedCaseQuotedIdentifiers(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
        check();
        try { return metaData.storesUpperCaseIdentifiers(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        check();
        try { return metaData.storesUpperCaseQuotedIdentifiers(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The three ANSI92 levels are separate driver answers; this wrapper does not infer one level
     * from another.
     */
    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        check();
        try { return metaData.supportsANSI92EntryLevelSQL(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsANSI92FullSQL() throws SQLException
    {
        check();
        try { return metaData.supportsANSI92FullSQL(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        check();
        try { return metaData.supportsANSI92IntermediateSQL(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        check();
        try { return metaData.supportsAlterTableWithAddColumn(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        check();
        try { return metaData.supportsAlterTableWithDropColumn(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsBatchUpdates() throws SQLException
    {
        check();
        try { return metaData.supportsBatchUpdates(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        check();
        try { return metaData.supportsCatalogsInDataManipulation(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        check();
        try { return metaData.supportsCatalogsInIndexDefinitions(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        check();
        try { return metaData.supportsCatalogsInPrivilegeDefinitions(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        check();
        try { return metaData.supportsCatalogsInProcedureCalls(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        check();
        try { return metaData.supportsCatalogsInTableDefinitions(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
        check();
        try { return metaData.supportsColumnAliasing(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsConvert() throws SQLException
    {
        check();
        try { return metaData.supportsConvert(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * This overload maps to the matching driver overload. fromType and toType are java.sql.Types
     * codes forwarded unchanged, and the no-argument supportsConvert above is a separate call.
     */
    public boolean supportsConvert(int fromType, int toType) throws SQLException
    {
        check();
        try { return metaData.supportsConvert(fromType, toType); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        check();
        try { return metaData.supportsCoreSQLGrammar(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        check();
        try { return metaData.supportsCorrelatedSubqueries(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
        check();
        try { return metaData.supportsDataDefinitionAndDataManipulationTransactions(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        check();
        try { return metaData.supportsDataManipulationTransactionsOnly(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
        check();
        try { return metaData.supportsDifferentTableCorrelationNames(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
        check();
        try { return metaData.supportsExpressionsInOrderBy(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        check();
        try { return metaData.supportsExtendedSQLGrammar(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsFullOuterJoins() throws SQLException
    {
        check();
        try { return metaData.supportsFullOuterJoins(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        check();
        try { return metaData.supportsGetGeneratedKeys(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsGroupBy() throws SQLException
    {
        check();
        try { return metaData.supportsGroupBy(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        check();
        try { return metaData.supportsGroupByBeyondSelect(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsGroupByUnrelated() throws SQLException
    {
        check();
        try { return metaData.supportsGroupByUnrelated(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        check();
        try { return metaData.supportsIntegrityEnhancementFacility(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsLikeEscapeClause() throws SQLException
    {
        check();
        try { return metaData.supportsLikeEscapeClause(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        check();
        try { return metaData.supportsLimitedOuterJoins(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        check();
        try { return metaData.supportsMinimumSQLGrammar(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        check();
        try { return metaData.supportsMixedCaseIdentifiers(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        check();
        try { return metaData.supportsMixedCaseQuotedIdentifiers(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Multiple open results is reported purely from the driver. This wrapper neither adds to nor
     * limits that behaviour.
     */
    public boolean supportsMultipleOpenResults() throws SQLException
    {
        check();
        try { return metaData.supportsMultipleOpenResults(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsMultipleResultSets() throws SQLException
    {
        check();
        try { return metaData.supportsMultipleResultSets(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsMultipleTransactions() throws SQLException
    {
        check();
        try { return metaData.supportsMultipleTransactions(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsNamedParameters() throws SQLException
    {
        check();
        try { return metaData.supportsNamedParameters(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsNonNullableColumns() throws SQLException
    {
        check();
        try { return metaData.supportsNonNullableColumns(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        check();
        try { return metaData.supportsOpenCursorsAcrossCommit(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
        check();
        try { return metaData.supportsOpenCursorsAcrossRollback(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        check();
        try { return metaData.supportsOpenStatementsAcrossCommit(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        check();
        try { return metaData.supportsOpenStatementsAcrossRollback(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsOrderByUnrelated() throws SQLException
    {
        check();
        try { return metaData.supportsOrderByUnrelated(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsOuterJoins() throws SQLException
    {
        check();
        try { return metaData.supportsOuterJoins(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsPositionedDelete() throws SQLException
    {
        check();
        try { return metaData.supportsPositionedDelete(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsPositionedUpdate() throws SQLException
    {
        check();
        try { return metaData.supportsPositionedUpdate(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Both ints are forwarded in order, type first and concurrency second, without being checked
     * against the ResultSet constants.
     */
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
    {
        check();
        try { return metaData.supportsResultSetConcurrency(type, concurrency); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
        check();
        try { return metaData.supportsResultSetHoldability(holdability); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsResultSetType(int type) throws SQLException
    {
        check();
        try { return metaData.supportsResultSetType(type); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsSavepoints() throws SQLException
    {
        check();
        try { return metaData.supportsSavepoints(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        check();
        try { return metaData.supportsSchemasInDataManipulation(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        check();
        try { return metaData.supportsSchemasInIndexDefinitions(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        check();
        try { return metaData.supportsSchemasInPrivilegeDefinitions(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        check();
        try { return metaData.supportsSchemasInProcedureCalls(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
        check();
        try { return metaData.supportsSchemasInTableDefinitions(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsSelectForUpdate() throws SQLException
    {
        check();
        try { return metaData.supportsSelectForUpdate(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Reports only the driver's answer. This method adds nothing about pooling done elsewhere in
     * this package.
     */
    public boolean supportsStatementPooling() throws SQLException
    {
        check();
        try { return metaData.supportsStatementPooling(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
        check();
        try { return metaData.supportsStoredFunctionsUsingCallSyntax(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsStoredProcedures() throws SQLException
    {
        check();
        try { return metaData.supportsStoredProcedures(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        check();
        try { return metaData.supportsSubqueriesInComparisons(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsSubqueriesInExists() throws SQLException
    {
        check();
        try { return metaData.supportsSubqueriesInExists(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsSubqueriesInIns() throws SQLException
    {
        check();
        try { return metaData.supportsSubqueriesInIns(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        check();
        try { return metaData.supportsSubqueriesInQuantifieds(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsTableCorrelationNames() throws SQLException
    {
        check();
        try { return metaData.supportsTableCorrelationNames(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * The level is forwarded raw. A value that is not a Connection isolation constant is left for
     * the driver to judge.
     */
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException
    {
        check();
        try { return metaData.supportsTransactionIsolationLevel(level); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsTransactions() throws SQLException
    {
        check();
        try { return metaData.supportsTransactions(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsUnion() throws SQLException
    {
        check();
        try { return metaData.supportsUnion(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean supportsUnionAll() throws SQLException
    {
        check();
        try { return metaData.supportsUnionAll(); } catch (SQLException e) { throw fail(e); }
    }

    public boolean updatesAreDetected(int type) throws SQLException
    {
        check();
        try { return metaData.updatesAreDetected(type); } catch (SQLException e) { throw fail(e); }
    }

    public boolean usesLocalFilePerTable() throws SQLException
    {
        check();
        try { return metaData.usesLocalFilePerTable(); } catch (SQLException e) { throw fail(e); }
    }

    /**
     * Last of the forwarding methods. Adding a new DatabaseMetaData method means repeating the
     * same check, forward and fail pattern, plus wrapResultSet if the method returns rows, so that
     * every path keeps the connection's gating and error handling.
     */
    public boolean usesLocalFiles() throws SQLException
    {
        check();
        try { return metaData.usesLocalFiles(); } catch (SQLException e) { throw fail(e); }
    }

}
