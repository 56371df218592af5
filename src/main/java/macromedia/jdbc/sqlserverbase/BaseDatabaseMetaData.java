/*
 * Implements JDBC's DatabaseMetaData for one connection in three ways: fixed answers for the
 * server's capabilities and limits, calls to an ImplDatabaseMetaData for product, version and
 * function facts, and catalog result sets built by a single helper. Each catalog getter packs its
 * arguments into an Object array in the order the query for its kind binds them, then calls
 * catalog. That method prepares the kind's query, attaches JDBC column names and types from
 * CATALOG_COLUMNS and an optional row ordering, and binds the arguments. It returns the result set
 * with its statement set to close when the set closes. The connection, meta and errorFactory
 * fields are filled by init, which must run before the other methods; getClientInfoProperties
 * alone builds its rows in memory instead of querying.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.util.Properties;

import macromedia.jdbc.extensions.ExtDatabaseMetaData;
import macromedia.sqlserverutil.CodecException;
import macromedia.sqlserverutil.ResourceLoader;

/**
 * The driver's java.sql.DatabaseMetaData: the server's capabilities, what the implementation
 * metadata (ImplDatabaseMetaData) reports of the server, and the catalog result sets, whose
 * queries the implementation metadata gives and which run as internal prepared statements that
 * close with their result set.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The wrapping connection: catalog queries are prepared on it, and the driver name, URL, user
     * name and read-only state are read from it. getConnection returns this object.
     */
    public BaseConnection connection;
    /**
     * Supplies each catalog kind's query text and result type, and the product facts; init
     * initializes it against the connection only while its baseConnection is still null.
     */
    public ImplDatabaseMetaData meta;
    /**
     * Copied from the connection's exceptions in init; unwrap builds its error with it.
     */
    public ErrorFactory errorFactory;

    /**
     * Leaves all three fields null, so init must be called before any method that touches
     * connection, meta or errorFactory.
     */
    public BaseDatabaseMetaData()
    {
    }

    /**
     * Equivalent to the no-argument constructor followed by init.
     */
    public BaseDatabaseMetaData(BaseConnection connection, ImplDatabaseMetaData meta) throws SQLException
    {
        init(connection, meta);
    }

    public void init(BaseConnection connection, ImplDatabaseMetaData meta) throws SQLException
    {
        this.connection = connection;
        this.meta = meta;
        // Reading connection.exceptions here means a null connection fails at init with a
        // NullPointerException rather than at a later call.
        this.errorFactory = connection.exceptions;
        // A meta that already has a connection is not initialized again, so passing an initialized
        // meta to a second init keeps whatever connection it was first initialized with.
        if (meta.baseConnection == null)
            meta.initialize(connection);
    }

    /**
     * Runs catalog query kind with the arguments as its parameters, on an internal statement
     * that closes with the result set.
     */
    protected ResultSet catalog(int kind, Object[] args) throws SQLException
    {
        // The statement comes from the public prepareStatement and is cast to BaseStatement2, so
        // the connection must return that class; the SQL depends only on kind.
        BaseStatement2 statement = (BaseStatement2) connection.prepareStatement(meta.getCatalogQuery(kind));
        statement.setInternal();
        // The result type comes from meta for the kind, and ordering is null for every kind except
        // IMPORTED_KEYS and PRIMARY_KEYS.
        statement.implStatement.setResultOptions(meta.getResultType(kind), null, ordering(kind));
        // catalogColumns yields null for kinds without a CATALOG_COLUMNS entry, such as CATALOGS,
        // SCHEMAS or TABLE_TYPES, so those results keep the columns the query itself names.
        statement.implStatement.catalogColumns = catalogColumns(kind);
        // Arguments bind to parameters 1 to n in array order, so each getter's array must follow
        // the query's placeholder order. An empty array binds nothing, and null elements are bound
        // as null through setObject.
        for (int i = 0; i < args.length; i++)
            statement.setObject(i + 1, args[i]);
        ResultSet rs = statement.executeQuery();
        // Called after executeQuery, this ties the statement's life to the returned set: closing
        // the result set closes the statement, so callers never see or close the statement
        // themselves.
        statement.closeOnCompletion();
        return rs;
    }

    /*
     * The columns of the catalog procedures' results as JDBC names them, with their internal types
     * (V string, S short, I int, B boolean); the procedures' columns stand at these places, or the
     * row source moves them there by the result type.
     */
    private static final String[][] CATALOG_COLUMNS = new String[ImplDatabaseMetaData.FUNCTION_COLUMNS + 1][];
    /**
     * Fills one slot for each kind with JDBC-defined columns; every other slot stays null. The
     * array's size, FUNCTION_COLUMNS + 1, must exceed every kind index assigned here, or class
     * loading fails with ArrayIndexOutOfBoundsException.
     */
    static
    {
        CATALOG_COLUMNS[ImplDatabaseMetaData.TABLES] = new String[] {"TABLE_CAT V", "TABLE_SCHEM V", "TABLE_NAME V",
            "TABLE_TYPE V", "REMARKS V", "TYPE_CAT V", "TYPE_SCHEM V", "TYPE_NAME V", "SELF_REFERENCING_COL_NAME V",
            "REF_GENERATION V"};
        CATALOG_COLUMNS[ImplDatabaseMetaData.COLUMNS] = new String[] {"TABLE_CAT V", "TABLE_SCHEM V", "TABLE_NAME V",
            "COLUMN_NAME V", "DATA_TYPE I", "TYPE_NAME V", "COLUMN_SIZE I", "BUFFER_LENGTH I", "DECIMAL_DIGITS I",
            "NUM_PREC_RADIX I", "NULLABLE I", "REMARKS V", "COLUMN_DEF V", "SQL_DATA_TYPE I", "SQL_DATETIME_SUB I",
            "CHAR_OCTET_LENGTH I", "ORDINAL_POSITION I", "IS_NULLABLE V", "SCOPE_CATALOG V", "SCOPE_SCHEMA V",
            "SCOPE_TABLE V", "SOURCE_DATA_TYPE S", "IS_AUTOINCREMENT V", "IS_GENERATEDCOLUMN V"};
        CATALOG_COLUMNS[ImplDatabaseMetaData.PROCEDURES] = new String[] {"PROCEDURE_CAT V", "PROCEDURE_SCHEM V",
            "PROCEDURE_NAME V", "RESERVED1 I", "RESERVED2 I", "RESERVED3 I", "REMARKS V", "PROCEDURE_TYPE S",
            "SPECIFIC_NAME V"};
        CATALOG_COLUMNS[ImplDatabaseMetaData.PROCEDURE_COLUMNS] = new String[] {"PROCEDURE_CAT V", "PROCEDURE_SCHEM V",
            "PROCEDURE_NAME V", "COLUMN_NAME V", "COLUMN_TYPE S", "DATA_TYPE I", "TYPE_NAME V", "PRECISION I",
            "LENGTH I", "SCALE S", "RADIX S", "NULLABLE S", "REMARKS V", "COLUMN_DEF V", "SQL_DATA_TYPE I",
            "SQL_DATETIME_SUB I", "CHAR_OCTET_LENGTH I", "ORDINAL_POSITION I", "IS_NULLABLE V", "SPECIFIC_NAME V"};
        CATALOG_COLUMNS[ImplDatabaseMetaData.FUNCTIONS] = new String[] {"FUNCTION_CAT V", "FUNCTION_SCHEM V",
            "FUNCTION_NAME V", "REMARKS V", "FUNCTION_TYPE S", "SPECIFIC_NAME V"};
        CATALOG_COLUMNS[ImplDatabaseMetaData.FUNCTION_COLUMNS] = new String[] {"FUNCTION_CAT V", "FUNCTION_SCHEM V",
            "FUNCTION_NAME V", "COLUMN_NAME V", "COLUMN_TYPE S", "DATA_TYPE I", "TYPE_NAME V", "PRECISION I",
            "LENGTH I", "SCALE S", "RADIX S", "NULLABLE S", "REMARKS V", "CHAR_OCTET_LENGTH I", "ORDINAL_POSITION I",
            "IS_NULLABLE V", "SPECIFIC_NAME V"};
        CATALOG_COLUMNS[ImplDatabaseMetaData.BEST_ROW] = new String[] {"SCOPE S", "COLUMN_NAME V", "DATA_TYPE I",
            "TYPE_NAME V", "COLUMN_SIZE I", "BUFFER_LENGTH I", "DECIMAL_DIGITS S", "PSEUDO_COLUMN S"};
        // VERSION_COLUMNS shares BEST_ROW's array object. catalogColumns only reads the specs and
        // builds fresh ColumnInfo objects, so the sharing holds only while no code writes into
        // these arrays.
        CATALOG_COLUMNS[ImplDatabaseMetaData.VERSION_COLUMNS] = CATALOG_COLUMNS[ImplDatabaseMetaData.BEST_ROW];
        CATALOG_COLUMNS[ImplDatabaseMetaData.COLUMN_PRIVILEGES] = new String[] {"TABLE_CAT V", "TABLE_SCHEM V",
            "TABLE_NAME V", "COLUMN_NAME V", "GRANTOR V", "GRANTEE V", "PRIVILEGE V", "IS_GRANTABLE V"};
        CATALOG_COLUMNS[ImplDatabaseMetaData.TABLE_PRIVILEGES] = new String[] {"TABLE_CAT V", "TABLE_SCHEM V",
            "TABLE_NAME V", "GRANTOR V", "GRANTEE V", "PRIVILEGE V", "IS_GRANTABLE V"};
        CATALOG_COLUMNS[ImplDatabaseMetaData.IMPORTED_KEYS] = new String[] {"PKTABLE_CAT V", "PKTABLE_SCHEM V",
            "PKTABLE_NAME V", "PKCOLUMN_NAME V", "FKTABLE_CAT V", "FKTABLE_SCHEM V", "FKTABLE_NAME V", "FKCOLUMN_NAME V",
            "KEY_SEQ S", "UPDATE_RULE S", "DELETE_RULE S", "FK_NAME V", "PK_NAME V", "DEFERRABILITY S"};
        // Exported keys and cross references reuse imported keys' fourteen-column array in the
        // same way.
        CATALOG_COLUMNS[ImplDatabaseMetaData.EXPORTED_KEYS] = CATALOG_COLUMNS[ImplDatabaseMetaData.IMPORTED_KEYS];
        CATALOG_COLUMNS[ImplDatabaseMetaData.CROSS_REFERENCE] = CATALOG_COLUMNS[ImplDatabaseMetaData.IMPORTED_KEYS];
        CATALOG_COLUMNS[ImplDatabaseMetaData.INDEX_INFO] = new String[] {"TABLE_CAT V", "TABLE_SCHEM V", "TABLE_NAME V",
            "NON_UNIQUE B", "INDEX_QUALIFIER V", "INDEX_NAME V", "TYPE S", "ORDINAL_POSITION S", "COLUMN_NAME V",
            "ASC_OR_DESC V", "CARDINALITY I", "PAGES I", "FILTER_CONDITION V"};
        CATALOG_COLUMNS[ImplDatabaseMetaData.PRIMARY_KEYS] = new String[] {"TABLE_CAT V", "TABLE_SCHEM V",
            "TABLE_NAME V", "COLUMN_NAME V", "KEY_SEQ S", "PK_NAME V"};
        CATALOG_COLUMNS[ImplDatabaseMetaData.TYPE_INFO] = new String[] {"TYPE_NAME V", "DATA_TYPE I", "PRECISION I",
            "LITERAL_PREFIX V", "LITERAL_SUFFIX V", "CREATE_PARAMS V", "NULLABLE S", "CASE_SENSITIVE B", "SEARCHABLE S",
            "UNSIGNED_ATTRIBUTE B", "FIXED_PREC_SCALE B", "AUTO_INCREMENT B", "LOCAL_TYPE_NAME V", "MINIMUM_SCALE S",
            "MAXIMUM_SCALE S", "SQL_DATA_TYPE I", "SQL_DATETIME_SUB I", "NUM_PREC_RADIX I"};
    }

    /** The JDBC columns of catalog query kind; null where the query names its columns itself. */
    private static ColumnInfoList catalogColumns(int kind)
    {
        // Kinds at or beyond the array's length and kinds whose slot was never filled both come
        // back as null.
        String[] spec = (kind < CATALOG_COLUMNS.length) ? CATALOG_COLUMNS[kind] : null;
        if (spec == null)
            return null;
        ColumnInfoList columns = new ColumnInfoList();
        for (int i = 0; i < spec.length; i++)
        {
            ColumnInfo column = new ColumnInfo();
            // Each spec ends with a space and one type letter, so dropping the last two characters
            // leaves the name: "KEY_SEQ S" becomes KEY_SEQ, which serves as both name and label.
            column.name = column.label = spec[i].substring(0, spec[i].length() - 2);
            // The letter's index in "VSIB" picks the code: 'V' at 0 gives 10, 'S' at 1 gives 3,
            // 'I' at 2 gives 4, and 'B' at 3 gives 9, so "KEY_SEQ S" gets 3. A letter outside VSIB
            // makes indexOf return -1, and the array access throws.
            column.typeCode = new int[] {10, 3, 4, 9}["VSIB".indexOf(spec[i].charAt(spec[i].length() - 1))];
            // The SQL type is derived from the same internal code, so a column's two type fields
            // always come from its one letter.
            column.sqlType = ConnectionBase.toSqlType(column.typeCode);
            columns.add(column);
        }
        // A new list is built on every call, so no two catalog statements share ColumnInfo
        // objects.
        return columns;
    }

    /**
     * The order JDBC gives the rows where the catalog procedure sorts them otherwise: sp_fkeys by
     * the foreign key's table and KEY_SEQ, sp_pkeys by KEY_SEQ.
     */
    private static ColumnOrdering ordering(int kind)
    {
        // Only these two kinds get an ordering; the integers are the column positions handed to
        // ColumnOrdering. EXPORTED_KEYS and CROSS_REFERENCE share IMPORTED_KEYS' columns but still
        // get null and keep the order the query returns.
        if (kind == ImplDatabaseMetaData.IMPORTED_KEYS)
            return new ColumnOrdering(new int[] {1, 2, 3, 9});
        return (kind == ImplDatabaseMetaData.PRIMARY_KEYS) ? new ColumnOrdering(new int[] {4}) : null;
    }

    /** Table types as sp_tables takes them: 'TABLE','VIEW'. */
    private static String typeList(String[] types)
    {
        // A null array stays null, so the query's type parameter is bound to null. An empty array
        // yields an empty string.
        if (types == null)
            return null;
        StringBuffer list = new StringBuffer();
        for (int i = 0; i < types.length; i++)
        {
            if (i > 0)
                list.append(',');
            // Each type is wrapped in single quotes, with commas between types: {"TABLE", "VIEW"}
            // becomes 'TABLE','VIEW'.
            list.append('\'').append(types[i]).append('\'');
        }
        return list.toString();
    }

    /**
     * Turns null into "%", the match-all pattern. Only the arguments passed through here get this
     * default; every other argument reaches the query as given, null included.
     */
    private static String pattern(String name)
    {
        return (name == null) ? "%" : name;
    }

    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
    {
        // Arguments run name, schema, catalog, the reverse of the JDBC signature, and the same
        // order holds for every getter below. Only the table name pattern is defaulted to "%";
        // schemaPattern, catalog and the type list may reach the query as null.
        return catalog(ImplDatabaseMetaData.TABLES, new Object[] {pattern(tableNamePattern), schemaPattern, catalog, typeList(types)});
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
    {
        // columnNamePattern is bound unchanged, so a null column pattern reaches the query as
        // null, while a null table pattern becomes "%".
        return catalog(ImplDatabaseMetaData.COLUMNS, new Object[] {pattern(tableNamePattern), schemaPattern, catalog, columnNamePattern});
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
    {
        // Unlike getProcedureColumns, the procedure name pattern is not passed through pattern, so
        // null is bound as null; getFunctions treats its name pattern the same way.
        return catalog(ImplDatabaseMetaData.PROCEDURES, new Object[] {procedureNamePattern, schemaPattern, catalog});
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException
    {
        return catalog(ImplDatabaseMetaData.PROCEDURE_COLUMNS, new Object[] {pattern(procedureNamePattern), schemaPattern, catalog, columnNamePattern});
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
    {
        return catalog(ImplDatabaseMetaData.FUNCTIONS, new Object[] {functionNamePattern, schemaPattern, catalog});
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
    {
        return catalog(ImplDatabaseMetaData.FUNCTION_COLUMNS, new Object[] {pattern(functionNamePattern), schemaPattern, catalog, columnNamePattern});
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
    {
        // The key getters bind table, schema and catalog exactly as given.
        return catalog(ImplDatabaseMetaData.PRIMARY_KEYS, new Object[] {table, schema, catalog});
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
    {
        return catalog(ImplDatabaseMetaData.IMPORTED_KEYS, new Object[] {table, schema, catalog});
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
    {
        return catalog(ImplDatabaseMetaData.EXPORTED_KEYS, new Object[] {table, schema, catalog});
    }

    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable,
                                       String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
    {
        // Binds six parameters: the parent triple first, then the foreign triple, each in table,
        // schema, catalog order.
        return catalog(ImplDatabaseMetaData.CROSS_REFERENCE, new Object[] {parentTable, parentSchema, parentCatalog,
            foreignTable, foreignSchema, foreignCatalog});
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
    {
        // Turns the booleans into letters: unique true binds "Y" and false binds "N"; approximate
        // true binds "Q" and false binds "E".
        return catalog(ImplDatabaseMetaData.INDEX_INFO, new Object[] {table, schema, catalog, unique ? "Y" : "N", approximate ? "Q" : "E"});
    }

    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
    {
        // Only bestRowTemporary maps to "C"; bestRowTransaction, bestRowSession and any other int
        // map to "T". nullable true binds "U" and false binds "O".
        return catalog(ImplDatabaseMetaData.BEST_ROW, new Object[] {table, schema, catalog,
            (scope == bestRowTemporary) ? "C" : "T", nullable ? "U" : "O"});
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
    {
        return catalog(ImplDatabaseMetaData.VERSION_COLUMNS, new Object[] {table, schema, catalog});
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
    {
        // The table name pattern defaults to "%", but getColumnPrivileges below binds its table
        // and column pattern unchanged.
        return catalog(ImplDatabaseMetaData.TABLE_PRIVILEGES, new Object[] {pattern(tableNamePattern), schemaPattern, catalog});
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException
    {
        return catalog(ImplDatabaseMetaData.COLUMN_PRIVILEGES, new Object[] {table, schema, catalog, columnNamePattern});
    }

    public ResultSet getTypeInfo() throws SQLException
    {
        // Takes no parameters; getCatalogs and getTableTypes follow the same path with empty
        // argument arrays.
        return catalog(ImplDatabaseMetaData.TYPE_INFO, new Object[0]);
    }

    public ResultSet getCatalogs() throws SQLException
    {
        return catalog(ImplDatabaseMetaData.CATALOGS, new Object[0]);
    }

    public ResultSet getSchemas() throws SQLException
    {
        // Delegates with nulls, so the bound schema pattern becomes "%" and the catalog is null.
        return getSchemas(null, null);
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        // Binds only two parameters, schema pattern before catalog, unlike the name, schema,
        // catalog triple of the other getters.
        return catalog(ImplDatabaseMetaData.SCHEMAS, new Object[] {pattern(schemaPattern), catalog});
    }

    public ResultSet getTableTypes() throws SQLException
    {
        return catalog(ImplDatabaseMetaData.TABLE_TYPES, new Object[0]);
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException
    {
        // Binds no parameters, so the catalog, pattern and types arguments never reach the query;
        // the result depends only on the kind. getSuperTypes, getSuperTables, getAttributes and
        // getPseudoColumns work the same way.
        return catalog(ImplDatabaseMetaData.UDTS, new Object[0]);
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
    {
        return catalog(ImplDatabaseMetaData.SUPER_TYPES, new Object[0]);
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
    {
        return catalog(ImplDatabaseMetaData.SUPER_TABLES, new Object[0]);
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException
    {
        return catalog(ImplDatabaseMetaData.ATTRIBUTES, new Object[0]);
    }

    /** The client info properties the implementation metadata lists, as rows (RowValueAccessor). */
    public ResultSet getClientInfoProperties() throws SQLException
    {
        // Builds the columns inline the same way catalogColumns does: MAX_LEN at index 1 gets code
        // 4, the code of an "I" column, and the other three get 10, the code of a "V" column.
        ColumnInfoList columns = new ColumnInfoList();
        String[] names = {"NAME", "MAX_LEN", "DEFAULT_VALUE", "DESCRIPTION"};
        for (int i = 0; i < names.length; i++)
        {
            ColumnInfo column = new ColumnInfo();
            column.name = column.label = names[i];
            column.typeCode = (i == 1) ? 4 : 10;
            column.sqlType = ConnectionBase.toSqlType(column.typeCode);
            columns.add(column);
        }
        // No statement is prepared; the rows come from a RowValueAccessor over meta, so there is
        // no statement to close with this result set.
        ArrayResultSet rs = new ArrayResultSet();
        rs.initialize(connection, columns, new RowValueAccessor(meta));
        return rs;
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
    {
        return catalog(ImplDatabaseMetaData.PSEUDO_COLUMNS, new Object[0]);
    }

    // ------------------------------------------------------------------ the server and the driver

    public String getDatabaseProductName() throws SQLException
    {
        // These product facts and the function lists below come straight from meta, which init has
        // already initialized.
        return meta.getDatabaseProductName();
    }

    public String getDatabaseProductVersion() throws SQLException
    {
        return meta.getDatabaseProductVersion();
    }

    public int getDatabaseMajorVersion() throws SQLException
    {
        return meta.getDatabaseMajorVersion();
    }

    public int getDatabaseMinorVersion() throws SQLException
    {
        return meta.getDatabaseMinorVersion();
    }

    public String getSQLKeywords() throws SQLException
    {
        return meta.getSQLKeywords();
    }

    public String getNumericFunctions() throws SQLException
    {
        return meta.getNumericFunctions();
    }

    public String getStringFunctions() throws SQLException
    {
        return meta.getStringFunctions();
    }

    public String getSystemFunctions() throws SQLException
    {
        return meta.getSystemFunctions();
    }

    public String getTimeDateFunctions() throws SQLException
    {
        return meta.getTimeDateFunctions();
    }

    public String getDriverName() throws SQLException
    {
        return connection.driverName;
    }

    /** From the version resource beside the implementation connection's class. */
    private String version(String key)
    {
        try
        {
            // Loads the resource on every call, relative to the implementation connection's class,
            // so the properties file found beside that class sets the reported numbers.
            Properties p = new ResourceLoader(connection.implConnection.getClass(), "version.properties").loadProperties();
            // A missing key yields "0", and trimming strips surrounding whitespace so that a value
            // like " 5 " still parses later.
            return p.getProperty(key, "0").trim();
        }
        catch (CodecException e)
        {
            // A failed load also yields "0", so a missing or unreadable resource reports version
            // 0.0 rather than throwing.
            return "0";
        }
    }

    public String getDriverVersion() throws SQLException
    {
        // Loads the resource twice, once per key: major 5 and minor 8 give "5.8", and no resource
        // gives "0.0".
        return version("driverMajorVersion") + "." + version("driverMinorVersion");
    }

    public int getDriverMajorVersion()
    {
        // Parses the trimmed string; the "0" fallback makes this 0 when the key or file is absent,
        // and a non-numeric value throws NumberFormatException, which is not caught here.
        return Integer.parseInt(version("driverMajorVersion"));
    }

    public int getDriverMinorVersion()
    {
        return Integer.parseInt(version("driverMinorVersion"));
    }

    public String getURL() throws SQLException
    {
        // Reads the URL property from the connection's properties, returning null when the
        // connection has no properties object.
        return (connection.properties == null) ? null : connection.properties.getProperty("URL");
    }

    /** The login name the server knows the session by (ConnectionBase.getUserName). */
    public String getUserName() throws SQLException
    {
        // Asked of the implementation connection on every call rather than stored here.
        return connection.implConnection.getUserName();
    }

    public Connection getConnection() throws SQLException
    {
        return connection;
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException
    {
        return RowIdLifetime.ROWID_UNSUPPORTED;
    }

    /** Client information lengths the server keeps (application, user and host names). */
    public int getClientApplicationNameLength() throws SQLException
    {
        return 128;
    }

    public int getClientUserLength() throws SQLException
    {
        return 128;
    }

    public int getClientHostNameLength() throws SQLException
    {
        return 128;
    }

    /**
     * The remaining four client-information kinds report 0.
     */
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

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // isInstance is true for this class, its superclasses, DatabaseMetaData,
        // ExtDatabaseMetaData and Wrapper. No inner object is ever unwrapped, so meta and
        // connection are not reachable through this method.
        if (iface.isInstance(this))
            return iface.cast(this);
        // Raises error 6069 with "unwrap" as its argument through errorFactory, which is set only
        // by init.
        throw errorFactory.createException(6069, new String[] {"unwrap"});
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Uses the same test as unwrap, so it is true exactly when unwrap would return rather than
        // throw.
        return iface.isInstance(this);
    }

    // ------------------------------------------------------------------ what the server supports

    public String getCatalogSeparator() throws SQLException
    {
        // From here down every answer is a constant or a test of the arguments; none of them
        // queries the server.
        return ".";
    }

    public String getCatalogTerm() throws SQLException
    {
        return "database";
    }

    public String getExtraNameCharacters() throws SQLException
    {
        return "$#@";
    }

    public String getIdentifierQuoteString() throws SQLException
    {
        return "\"";
    }

    public String getProcedureTerm() throws SQLException
    {
        return "stored procedure";
    }

    public String getSchemaTerm() throws SQLException
    {
        return "owner";
    }

    public String getSearchStringEscape() throws SQLException
    {
        // Backslash escapes wildcards in patterns; the catalog getters pass patterns to the query
        // without altering them.
        return "\\";
    }

    public boolean allProceduresAreCallable() throws SQLException
    {
        return false;
    }

    public boolean allTablesAreSelectable() throws SQLException
    {
        return false;
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        return false;
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        return false;
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        return false;
    }

    /**
     * Only TYPE_SCROLL_SENSITIVE reports deletes as detected. The same test decides visibility of
     * others' and own deletes and updates, while inserts are never reported visible and
     * updatesAreDetected is false for every type.
     */
    public boolean deletesAreDetected(int type) throws SQLException
    {
        return type == ResultSet.TYPE_SCROLL_SENSITIVE;
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        return false;
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        return false;
    }

    public boolean insertsAreDetected(int type) throws SQLException
    {
        return false;
    }

    public boolean isCatalogAtStart() throws SQLException
    {
        return false;
    }

    public boolean isReadOnly() throws SQLException
    {
        // Follows the connection's current setting, so the answer changes after setReadOnly.
        return connection.isReadOnly();
    }

    public boolean locatorsUpdateCopy() throws SQLException
    {
        return false;
    }

    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        return true;
    }

    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        return false;
    }

    public boolean nullsAreSortedAtStart() throws SQLException
    {
        return false;
    }

    public boolean nullsAreSortedHigh() throws SQLException
    {
        return false;
    }

    /**
     * Of the four null-sorting answers, only this one is true.
     */
    public boolean nullsAreSortedLow() throws SQLException
    {
        return true;
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException
    {
        return type == ResultSet.TYPE_SCROLL_SENSITIVE;
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
        return false;
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException
    {
        return type == ResultSet.TYPE_SCROLL_SENSITIVE;
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException
    {
        return type == ResultSet.TYPE_SCROLL_SENSITIVE;
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException
    {
        return false;
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException
    {
        return type == ResultSet.TYPE_SCROLL_SENSITIVE;
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
        return false;
    }

    /**
     * Identifiers are reported as stored in mixed case whether quoted or not, while only quoted
     * identifiers are reported as supporting mixed case.
     */
    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
        return true;
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        return true;
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        return true;
    }

    public boolean supportsANSI92FullSQL() throws SQLException
    {
        return false;
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        return false;
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        return true;
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        return true;
    }

    public boolean supportsBatchUpdates() throws SQLException
    {
        return true;
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        return true;
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        return true;
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        return false;
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        return true;
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        return true;
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
        return true;
    }

    public boolean supportsConvert() throws SQLException
    {
        return true;
    }

    /**
     * Returns true for every pair of types without examining them.
     */
    public boolean supportsConvert(int fromType, int toType) throws SQLException
    {
        return true;
    }

    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        return true;
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        return true;
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
        return true;
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        // Reports true here as well as for mixed definition and manipulation transactions above.
        return true;
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
        return true;
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
        return true;
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        return false;
    }

    public boolean supportsFullOuterJoins() throws SQLException
    {
        return false;
    }

    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        return true;
    }

    public boolean supportsGroupBy() throws SQLException
    {
        return true;
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        return true;
    }

    public boolean supportsGroupByUnrelated() throws SQLException
    {
        return true;
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        return true;
    }

    public boolean supportsLikeEscapeClause() throws SQLException
    {
        return true;
    }

    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        return true;
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        return true;
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        return false;
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        return true;
    }

    public boolean supportsMultipleOpenResults() throws SQLException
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

    public boolean supportsNamedParameters() throws SQLException
    {
        return true;
    }

    public boolean supportsNonNullableColumns() throws SQLException
    {
        return true;
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        // Cursors are reported closed by commit and rollback, while statements are reported to
        // stay open across both.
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

    public boolean supportsOrderByUnrelated() throws SQLException
    {
        return true;
    }

    public boolean supportsOuterJoins() throws SQLException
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

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
    {
        // Both concurrencies pass for any of the three types: for example, TYPE_SCROLL_SENSITIVE
        // with CONCUR_UPDATABLE gives true, while any type outside the three gives false whatever
        // the concurrency.
        return supportsResultSetType(type) && (concurrency == ResultSet.CONCUR_READ_ONLY || concurrency == ResultSet.CONCUR_UPDATABLE);
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
        // Only HOLD_CURSORS_OVER_COMMIT is accepted, matching getResultSetHoldability;
        // CLOSE_CURSORS_AT_COMMIT gives false.
        return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    public boolean supportsResultSetType(int type) throws SQLException
    {
        return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE || type == ResultSet.TYPE_SCROLL_SENSITIVE;
    }

    public boolean supportsSavepoints() throws SQLException
    {
        return true;
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        return true;
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        return true;
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        return true;
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        return true;
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
        return true;
    }

    public boolean supportsSelectForUpdate() throws SQLException
    {
        return false;
    }

    public boolean supportsStatementPooling() throws SQLException
    {
        return false;
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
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

    public boolean supportsTableCorrelationNames() throws SQLException
    {
        return true;
    }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException
    {
        // Accepts the four isolation levels, including the READ_COMMITTED default reported below;
        // TRANSACTION_NONE and any other int give false.
        return level == Connection.TRANSACTION_READ_UNCOMMITTED || level == Connection.TRANSACTION_READ_COMMITTED
            || level == Connection.TRANSACTION_REPEATABLE_READ || level == Connection.TRANSACTION_SERIALIZABLE;
    }

    public boolean supportsTransactions() throws SQLException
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

    public boolean updatesAreDetected(int type) throws SQLException
    {
        return false;
    }

    public boolean usesLocalFilePerTable() throws SQLException
    {
        return false;
    }

    public boolean usesLocalFiles() throws SQLException
    {
        return false;
    }

    public int getDefaultTransactionIsolation() throws SQLException
    {
        return Connection.TRANSACTION_READ_COMMITTED;
    }

    public int getJDBCMajorVersion() throws SQLException
    {
        // Together with the minor version below, this reports JDBC 4.2.
        return 4;
    }

    public int getJDBCMinorVersion() throws SQLException
    {
        return 2;
    }

    public int getMaxBinaryLiteralLength() throws SQLException
    {
        // Under the JDBC convention, 0 means the limit is unknown or absent; the same holds for
        // every other limit below that returns 0.
        return 0;
    }

    public int getMaxCatalogNameLength() throws SQLException
    {
        return 128;
    }

    public int getMaxCharLiteralLength() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnNameLength() throws SQLException
    {
        return 128;
    }

    public int getMaxColumnsInGroupBy() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnsInIndex() throws SQLException
    {
        return 16;
    }

    public int getMaxColumnsInOrderBy() throws SQLException
    {
        return 0;
    }

    public int getMaxColumnsInSelect() throws SQLException
    {
        return 4096;
    }

    public int getMaxColumnsInTable() throws SQLException
    {
        return 1024;
    }

    public int getMaxConnections() throws SQLException
    {
        return 0;
    }

    public int getMaxCursorNameLength() throws SQLException
    {
        return 128;
    }

    public int getMaxIndexLength() throws SQLException
    {
        return 900;
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
        return 128;
    }

    public int getMaxRowSize() throws SQLException
    {
        return 8060;
    }

    public int getMaxSchemaNameLength() throws SQLException
    {
        return 128;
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
        return 128;
    }

    public int getMaxTablesInSelect() throws SQLException
    {
        return 256;
    }

    public int getMaxUserNameLength() throws SQLException
    {
        return 128;
    }

    public int getResultSetHoldability() throws SQLException
    {
        return ResultSet.HOLD_CURSORS_OVER_COMMIT;
    }

    public int getSQLStateType() throws SQLException
    {
        // sqlStateSQL99 is the DatabaseMetaData constant telling callers to read SQLException
        // states as SQL:1999 codes.
        return sqlStateSQL99;
    }
}
