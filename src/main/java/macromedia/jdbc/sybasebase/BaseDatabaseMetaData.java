/*
 * Implements JDBC DatabaseMetaData and the driver's extension interface over an implementation
 * metadata object whose capability fields are nullable wrappers; the scalar getters read those
 * fields, turning null into false or 0. Catalog methods pack their arguments into a fixed
 * positional array and pass it to catalog(), which tags an internal forward-only, read-only
 * statement with the query number, 1-based parameters and the JDBC column layout from
 * CATALOG_COLUMNS, asks the implementation for the SQL, and runs it. Type info, table types,
 * client information and the unsupported catalogs go through rows() instead, a result set over an
 * in-memory cursor. init must run before any other method, since nearly every method reads
 * connection or meta.
 */
package macromedia.jdbc.sybasebase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;

import macromedia.jdbc.extensions.ExtDatabaseMetaData;
import macromedia.sybaseutil.ObjectList;

/**
 * The driver's java.sql.DatabaseMetaData: the server's capabilities as the implementation
 * metadata (BaseImplDatabaseMetaData) holds them, and the catalog result sets, whose SQL the
 * implementation builds (buildMetadataQuery) and which run on an internal statement that carries
 * the catalog query's number (queryType) and arguments for the result's cursor.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    /** Catalog queries of the implementation metadata. */
    static final int TABLES = 1, COLUMNS = 2, PROCEDURES = 5, PROCEDURE_COLUMNS = 6, BEST_ROW = 7,
        CATALOGS = 8, COLUMN_PRIVILEGES = 9, IMPORTED_KEYS = 10, EXPORTED_KEYS = 11, CROSS_REFERENCE = 12,
        INDEX_INFO = 13, PRIMARY_KEYS = 14, SCHEMAS = 15, TABLE_PRIVILEGES = 16, UDTS = 17,
        VERSION_COLUMNS = 18, FUNCTIONS = 23, FUNCTION_COLUMNS = 24;

    /**
     * Set by init; the catalog and rows results hold this connection, and most methods call its
     * validateState first.
     */
    public BaseConnection connection;
    /**
     * Capability fields and query builder; it may be shared, because init initializes it only when
     * its baseConnection is still null.
     */
    public BaseImplDatabaseMetaData meta;
    /**
     * Taken from connection.exceptions in init and handed to every in-memory result set and its
     * cursor, so errors from them come from the connection's factory.
     */
    public ErrorFactory errorFactory;

    /**
     * Leaves all three fields null; init must run before any other method, or the first use of
     * connection or meta throws a NullPointerException.
     */
    public BaseDatabaseMetaData()
    {
    }

    public BaseDatabaseMetaData(BaseConnection connection, BaseImplDatabaseMetaData meta) throws SQLException
    {
        init(connection, meta);
    }

    /**
     * Stores the connection before reading connection.exceptions, so a null connection fails here;
     * the meta.initialize call happens once per meta object, and a meta already bound to a
     * connection keeps that binding.
     */
    public void init(BaseConnection connection, BaseImplDatabaseMetaData meta) throws SQLException
    {
        this.connection = connection;
        this.meta = meta;
        this.errorFactory = connection.exceptions;
        if (meta.baseConnection == null)
            meta.initialize(connection);
    }

    /**
     * Capability flags the implementation never set are null; they read as false rather than
     * throwing on unboxing.
     */
    private static boolean flag(Boolean value)
    {
        return value != null && value.booleanValue();
    }

    /**
     * Unset numeric capabilities read as 0, the JDBC value for "no limit or unknown" in the getMax
     * methods.
     */
    private static int number(Integer value)
    {
        return (value == null) ? 0 : value.intValue();
    }

    /**
     * Runs catalog query queryIndex with the arguments (1-based as the implementation reads
     * them) on an internal statement, closed with its result set.
     */
    protected ResultSet catalog(int queryIndex, Object[] args) throws SQLException
    {
        // Checked before anything is built, so a closed or broken connection fails before the
        // statement is created.
        connection.validateState();
        ColumnArgs columnArgs = new ColumnArgs();
        ObjectList parameters = new ObjectList();
        // Placeholder at index 0, so args[0] lands at index 1 and each argument sits at the
        // 1-based position the implementation reads; columnArgs gets the same values without the
        // placeholder.
        parameters.add(null);
        for (int i = 0; i < args.length; i++)
        {
            // Null entries are kept, not skipped, because the argument positions carry meaning;
            // getBestRowIdentifier relies on nulls to reach positions 9 to 12.
            columnArgs.add(args[i]);
            parameters.add(args[i]);
        }
        ConnectionStatement statement = new ConnectionStatement();
        // The last argument marks the statement as internal to the driver.
        statement.init(connection, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, true);
        // queryType, parameters and catalogColumns are set before buildMetadataQuery and
        // executeQuery, because the RequestContext wraps this same statement and the result's
        // cursor reads them.
        statement.queryType = queryIndex;
        statement.parameters = parameters;
        // Null for query numbers with no entry, in which case the result keeps the server's own
        // columns.
        statement.catalogColumns = catalogColumns(queryIndex);
        String sql = meta.buildMetadataQuery(queryIndex, columnArgs, new RequestContext(statement));
        ResultSet rs = statement.executeQuery(sql);
        // Set after executeQuery, so the statement closes when the caller closes the returned
        // result set.
        statement.closeOnCompletion();
        return rs;
    }

    /*
     * The columns of the catalog results as JDBC names them, with their types (V varchar,
     * S smallint, I integer, B boolean); the implementation cursor hands out the values in this
     * order, whatever the server's own result looks like.
     */
    private static final String[][] CATALOG_COLUMNS = new String[25][];
    /**
     * The arrays are indexed by the query constants; slots 0, 3, 4 and 19 to 22 stay null, so
     * catalogColumns returns null for them.
     */
    static
    {
        // Each entry is the column name, one space and a type letter; catalogColumns cuts off the
        // last two characters to get the name.
        CATALOG_COLUMNS[TABLES] = new String[] {"TABLE_CAT V", "TABLE_SCHEM V", "TABLE_NAME V", "TABLE_TYPE V",
            "REMARKS V", "TYPE_CAT V", "TYPE_SCHEM V", "TYPE_NAME V", "SELF_REFERENCING_COL_NAME V", "REF_GENERATION V"};
        CATALOG_COLUMNS[COLUMNS] = new String[] {"TABLE_CAT V", "TABLE_SCHEM V", "TABLE_NAME V", "COLUMN_NAME V",
            "DATA_TYPE I", "TYPE_NAME V", "COLUMN_SIZE I", "BUFFER_LENGTH I", "DECIMAL_DIGITS I", "NUM_PREC_RADIX I",
            "NULLABLE I", "REMARKS V", "COLUMN_DEF V", "SQL_DATA_TYPE I", "SQL_DATETIME_SUB I", "CHAR_OCTET_LENGTH I",
            "ORDINAL_POSITION I", "IS_NULLABLE V", "SCOPE_CATALOG V", "SCOPE_SCHEMA V", "SCOPE_TABLE V",
            "SOURCE_DATA_TYPE S", "IS_AUTOINCREMENT V", "IS_GENERATEDCOLUMN V"};
        CATALOG_COLUMNS[PROCEDURES] = new String[] {"PROCEDURE_CAT V", "PROCEDURE_SCHEM V", "PROCEDURE_NAME V",
            "RESERVED1 V", "RESERVED2 V", "RESERVED3 V", "REMARKS V", "PROCEDURE_TYPE S", "SPECIFIC_NAME V"};
        CATALOG_COLUMNS[PROCEDURE_COLUMNS] = new String[] {"PROCEDURE_CAT V", "PROCEDURE_SCHEM V", "PROCEDURE_NAME V",
            "COLUMN_NAME V", "COLUMN_TYPE S", "DATA_TYPE I", "TYPE_NAME V", "PRECISION I", "LENGTH I", "SCALE S",
            "RADIX S", "NULLABLE S", "REMARKS V", "COLUMN_DEF V", "SQL_DATA_TYPE I", "SQL_DATETIME_SUB I",
            "CHAR_OCTET_LENGTH I", "ORDINAL_POSITION I", "IS_NULLABLE V", "SPECIFIC_NAME V"};
        CATALOG_COLUMNS[BEST_ROW] = new String[] {"SCOPE S", "COLUMN_NAME V", "DATA_TYPE I", "TYPE_NAME V",
            "COLUMN_SIZE I", "BUFFER_LENGTH I", "DECIMAL_DIGITS S", "PSEUDO_COLUMN S"};
        // The same array object as BEST_ROW, so a change to one layout changes both.
        CATALOG_COLUMNS[VERSION_COLUMNS] = CATALOG_COLUMNS[BEST_ROW];
        CATALOG_COLUMNS[CATALOGS] = new String[] {"TABLE_CAT V"};
        CATALOG_COLUMNS[COLUMN_PRIVILEGES] = new String[] {"TABLE_CAT V", "TABLE_SCHEM V", "TABLE_NAME V",
            "COLUMN_NAME V", "GRANTOR V", "GRANTEE V", "PRIVILEGE V", "IS_GRANTABLE V"};
        CATALOG_COLUMNS[IMPORTED_KEYS] = new String[] {"PKTABLE_CAT V", "PKTABLE_SCHEM V", "PKTABLE_NAME V",
            "PKCOLUMN_NAME V", "FKTABLE_CAT V", "FKTABLE_SCHEM V", "FKTABLE_NAME V", "FKCOLUMN_NAME V", "KEY_SEQ S",
            "UPDATE_RULE S", "DELETE_RULE S", "FK_NAME V", "PK_NAME V", "DEFERRABILITY S"};
        // Exported keys and cross reference share the imported-key array, which is the standard
        // fourteen-column key layout.
        CATALOG_COLUMNS[EXPORTED_KEYS] = CATALOG_COLUMNS[IMPORTED_KEYS];
        CATALOG_COLUMNS[CROSS_REFERENCE] = CATALOG_COLUMNS[IMPORTED_KEYS];
        CATALOG_COLUMNS[INDEX_INFO] = new String[] {"TABLE_CAT V", "TABLE_SCHEM V", "TABLE_NAME V", "NON_UNIQUE B",
            "INDEX_QUALIFIER V", "INDEX_NAME V", "TYPE S", "ORDINAL_POSITION S", "COLUMN_NAME V", "ASC_OR_DESC V",
            "CARDINALITY I", "PAGES I", "FILTER_CONDITION V"};
        CATALOG_COLUMNS[PRIMARY_KEYS] = new String[] {"TABLE_CAT V", "TABLE_SCHEM V", "TABLE_NAME V", "COLUMN_NAME V",
            "KEY_SEQ S", "PK_NAME V"};
        CATALOG_COLUMNS[SCHEMAS] = new String[] {"TABLE_SCHEM V", "TABLE_CATALOG V"};
        CATALOG_COLUMNS[TABLE_PRIVILEGES] = new String[] {"TABLE_CAT V", "TABLE_SCHEM V", "TABLE_NAME V", "GRANTOR V",
            "GRANTEE V", "PRIVILEGE V", "IS_GRANTABLE V"};
        CATALOG_COLUMNS[UDTS] = new String[] {"TYPE_CAT V", "TYPE_SCHEM V", "TYPE_NAME V", "CLASS_NAME V",
            "DATA_TYPE I", "REMARKS V", "BASE_TYPE S"};
        CATALOG_COLUMNS[FUNCTIONS] = new String[] {"FUNCTION_CAT V", "FUNCTION_SCHEM V", "FUNCTION_NAME V",
            "REMARKS V", "FUNCTION_TYPE S", "SPECIFIC_NAME V"};
        CATALOG_COLUMNS[FUNCTION_COLUMNS] = new String[] {"FUNCTION_CAT V", "FUNCTION_SCHEM V", "FUNCTION_NAME V",
            "COLUMN_NAME V", "COLUMN_TYPE S", "DATA_TYPE I", "TYPE_NAME V", "PRECISION I", "LENGTH I", "SCALE S",
            "RADIX S", "NULLABLE S", "REMARKS V", "CHAR_OCTET_LENGTH I", "ORDINAL_POSITION I", "IS_NULLABLE V",
            "SPECIFIC_NAME V"};
    }

    /** The JDBC columns of catalog query queryIndex (null: the server's own). */
    static ColumnDescriptionList catalogColumns(int queryIndex)
    {
        // Indexes at or past 25 return null rather than throwing ArrayIndexOutOfBoundsException.
        String[] spec = (queryIndex < CATALOG_COLUMNS.length) ? CATALOG_COLUMNS[queryIndex] : null;
        if (spec == null)
            return null;
        ColumnDescriptionList columns = new ColumnDescriptionList();
        for (int i = 0; i < spec.length; i++)
        {
            ColumnInfo info = new ColumnInfo();
            // For "KEY_SEQ S" the length is 9, so substring(0, 7) gives "KEY_SEQ" and charAt(8)
            // gives 'S'.
            info.name = spec[i].substring(0, spec[i].length() - 2);
            info.label = info.name;
            // Each letter fixes three values at once: the JDBC type, the internal type code the
            // cursor reads the value as, and a display precision; "KEY_SEQ S" becomes SMALLINT,
            // code 3, precision 5.
            switch (spec[i].charAt(spec[i].length() - 1))
            {
                case 'S': info.sqlType = Types.SMALLINT; info.dataType = 3; info.precision = 5; break;
                case 'I': info.sqlType = Types.INTEGER; info.dataType = 4; info.precision = 10; break;
                case 'B': info.sqlType = Types.BIT; info.dataType = 9; info.precision = 1; break;
                // Covers 'V' and any other letter, so a mistyped letter silently becomes a
                // 128-character varchar.
                default: info.sqlType = Types.VARCHAR; info.dataType = 10; info.precision = 128; break;
            }
            columns.add(info);
        }
        return columns;
    }

    /** A result set over rows held in memory (MetaRowList), with the columns given. */
    protected ResultSet rows(CursorLink cursor, String[] names, int[] sqlTypes, int[] types) throws SQLException
    {
        // names, sqlTypes and types are parallel arrays; sqlTypes and types must be at least as
        // long as names, or the loop throws ArrayIndexOutOfBoundsException.
        ColumnDescriptionList columns = new ColumnDescriptionList();
        for (int i = 0; i < names.length; i++)
        {
            ColumnInfo info = new ColumnInfo();
            info.name = names[i];
            info.label = names[i];
            info.sqlType = sqlTypes[i];
            info.dataType = types[i];
            columns.add(info);
        }
        // The fields are set directly, with no init call; the cursor supplies rows and the column
        // list supplies the metadata.
        ArrayResultSet rs = new ArrayResultSet();
        rs.connection = connection;
        rs.exceptions = errorFactory;
        rs.cursor = cursor;
        rs.columns = columns;
        // The cursor gets the same factory as the result set, so errors raised while reading rows
        // match those raised by the result set.
        cursor.exceptions = errorFactory;
        return rs;
    }

    /**
     * Column names of getTypeInfo, in the order the implementation rows supply them; entry i lines
     * up with entry i of the two arrays below, 18 entries each.
     */
    private static final String[] TYPE_INFO_NAMES = {"TYPE_NAME", "DATA_TYPE", "PRECISION", "LITERAL_PREFIX",
        "LITERAL_SUFFIX", "CREATE_PARAMS", "NULLABLE", "CASE_SENSITIVE", "SEARCHABLE", "UNSIGNED_ATTRIBUTE",
        "FIXED_PREC_SCALE", "AUTO_INCREMENT", "LOCAL_TYPE_NAME", "MINIMUM_SCALE", "MAXIMUM_SCALE", "SQL_DATA_TYPE",
        "SQL_DATETIME_SUB", "NUM_PREC_RADIX"};
    private static final int[] TYPE_INFO_SQL_TYPES = {Types.VARCHAR, Types.SMALLINT, Types.INTEGER, Types.VARCHAR,
        Types.VARCHAR, Types.VARCHAR, Types.SMALLINT, Types.BIT, Types.SMALLINT, Types.BIT, Types.BIT, Types.BIT,
        Types.VARCHAR, Types.SMALLINT, Types.SMALLINT, Types.INTEGER, Types.INTEGER, Types.INTEGER};
    /** The internal types MetaRowCursor reads the columns as. */
    private static final int[] TYPE_INFO_TYPES = {10, 3, 4, 10, 10, 10, 3, 9, 3, 9, 9, 9, 10, 3, 3, 4, 4, 4};

    public ResultSet getTypeInfo() throws SQLException
    {
        connection.validateState();
        // The RequestContext has no statement because this list comes from the implementation, not
        // from a query.
        MetaRowList types = meta.getTypeInfo(new RequestContext(null));
        return rows(new MetaRowCursor(types), TYPE_INFO_NAMES, TYPE_INFO_SQL_TYPES, TYPE_INFO_TYPES);
    }

    public ResultSet getTableTypes() throws SQLException
    {
        connection.validateState();
        TableTypeList types = meta.getTableTypes();
        // The type list is copied into an Object array because ObjectArrayData takes an array plus
        // one internal type code, here 10, shared by every value.
        Object[] names = new Object[types.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = types.get(i);
        // One varchar column, TABLE_TYPE, with one row per table type the implementation reports.
        return rows(new ObjectArrayData(names, 10), new String[] {"TABLE_TYPE"}, new int[] {Types.VARCHAR}, new int[] {10});
    }

    public ResultSet getTables(String catalog, String schema, String table, String[] types) throws SQLException
    {
        // The types array goes in as a single argument at position 4, not spread out; a null array
        // stays null.
        return catalog(TABLES, new Object[] {catalog, schema, table, types});
    }

    public ResultSet getColumns(String catalog, String schema, String table, String column) throws SQLException
    {
        // Positions 1 to 4 are catalog, schema, table and column patterns; the implementation
        // builds the SQL from them.
        return catalog(COLUMNS, new Object[] {catalog, schema, table, column});
    }

    public ResultSet getProcedures(String catalog, String schema, String procedure) throws SQLException
    {
        return catalog(PROCEDURES, new Object[] {catalog, schema, procedure});
    }

    public ResultSet getProcedureColumns(String catalog, String schema, String procedure, String column) throws SQLException
    {
        return catalog(PROCEDURE_COLUMNS, new Object[] {catalog, schema, procedure, column});
    }

    public ResultSet getFunctions(String catalog, String schema, String function) throws SQLException
    {
        return catalog(FUNCTIONS, new Object[] {catalog, schema, function});
    }

    public ResultSet getFunctionColumns(String catalog, String schema, String function, String column) throws SQLException
    {
        return catalog(FUNCTION_COLUMNS, new Object[] {catalog, schema, function, column});
    }

    /** Arguments 9-11 name the table, 1 the scope and 12 the nullable flag. */
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
    {
        // Positions 2 to 8 are nulls so that the table triple reaches positions 9 to 11; the
        // primitives are boxed because the argument array holds objects.
        return catalog(BEST_ROW, new Object[] {new Integer(scope), null, null, null, null, null, null, null,
            catalog, schema, table, Boolean.valueOf(nullable)});
    }

    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
    {
        // Uses the same positions as getBestRowIdentifier for the table (9 to 11) but leaves scope
        // and nullable out, and shares its result layout.
        return catalog(VERSION_COLUMNS, new Object[] {null, null, null, null, null, null, null, null, catalog, schema, table});
    }

    public ResultSet getCatalogs() throws SQLException
    {
        // No arguments, so parameters holds only the index-0 placeholder.
        return catalog(CATALOGS, new Object[0]);
    }

    public ResultSet getSchemas() throws SQLException
    {
        // Both positions are null, which the implementation reads as no schema pattern and no
        // catalog.
        return catalog(SCHEMAS, new Object[] {null, null});
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        // The schema pattern goes first and the catalog second, the reverse of the parameter
        // order, matching the TABLE_SCHEM, TABLE_CATALOG column order of SCHEMAS.
        return catalog(SCHEMAS, new Object[] {schemaPattern, catalog});
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String column) throws SQLException
    {
        return catalog(COLUMN_PRIVILEGES, new Object[] {catalog, schema, table, column});
    }

    public ResultSet getTablePrivileges(String catalog, String schema, String table) throws SQLException
    {
        return catalog(TABLE_PRIVILEGES, new Object[] {catalog, schema, table});
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
    {
        return catalog(PRIMARY_KEYS, new Object[] {catalog, schema, table});
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
    {
        // Positions 1 to 3 are the primary-key side and 5 to 7 the foreign-key side, as in
        // getCrossReference; imported keys name the foreign-key table, so it sits at 5 to 7 and
        // the front four stay null.
        return catalog(IMPORTED_KEYS, new Object[] {null, null, null, null, catalog, schema, table});
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
    {
        // Exported keys name the primary-key table, so it takes positions 1 to 3 and nothing
        // follows.
        return catalog(EXPORTED_KEYS, new Object[] {catalog, schema, table});
    }

    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable,
                                       String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
    {
        // Position 4 is null, so the foreign table starts at position 5, the same place
        // getImportedKeys puts its table.
        return catalog(CROSS_REFERENCE, new Object[] {parentCatalog, parentSchema, parentTable, null,
            foreignCatalog, foreignSchema, foreignTable});
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
    {
        // Both flags are boxed as Boolean objects at positions 4 and 5.
        return catalog(INDEX_INFO, new Object[] {catalog, schema, table, Boolean.valueOf(unique), Boolean.valueOf(approximate)});
    }

    public ResultSet getUDTs(String catalog, String schema, String type, int[] types) throws SQLException
    {
        return catalog(UDTS, new Object[] {catalog, schema, type, types});
    }

    /** The server has none of these; the results are empty, with the JDBC columns. */
    private ResultSet empty(String[] names) throws SQLException
    {
        // Every column is typed varchar with code 10, numeric names included; with zero rows the
        // types only show up through getMetaData.
        int[] sqlTypes = new int[names.length];
        int[] types = new int[names.length];
        for (int i = 0; i < names.length; i++)
        {
            sqlTypes[i] = Types.VARCHAR;
            types[i] = 10;
        }
        // An empty array gives a cursor with no rows, so the first next() returns false.
        return rows(new ObjectArrayData(new Object[0], 10), names, sqlTypes, types);
    }

    public ResultSet getSuperTypes(String catalog, String schema, String type) throws SQLException
    {
        return empty(new String[] {"TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SUPERTYPE_CAT", "SUPERTYPE_SCHEM", "SUPERTYPE_NAME"});
    }

    public ResultSet getSuperTables(String catalog, String schema, String table) throws SQLException
    {
        return empty(new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "SUPERTABLE_NAME"});
    }

    public ResultSet getAttributes(String catalog, String schema, String type, String attribute) throws SQLException
    {
        return empty(new String[] {"TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "ATTR_NAME", "DATA_TYPE", "ATTR_TYPE_NAME",
            "ATTR_SIZE", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "NULLABLE", "REMARKS", "ATTR_DEF", "SQL_DATA_TYPE",
            "SQL_DATETIME_SUB", "CHAR_OCTET_LENGTH", "ORDINAL_POSITION", "IS_NULLABLE", "SCOPE_CATALOG",
            "SCOPE_SCHEMA", "SCOPE_TABLE", "SOURCE_DATA_TYPE"});
    }

    /**
     * The client information setClientInfo takes: name, maximum length (the server keeps 30
     * characters of the first three; the driver keeps the others), default value, description.
     */
    private static final Object[][] CLIENT_INFO = {
        {"ApplicationName", new Integer(30), null, "The name of the application (set clientapplname)"},
        {"ClientHostname", new Integer(30), null, "The name of the client computer (set clienthostname)"},
        {"ClientUser", new Integer(30), null, "The user of the application (set clientname)"},
        {"AccountingInfo", new Integer(Integer.MAX_VALUE), null, "Accounting information, kept by the driver"},
        {"ProgramID", new Integer(Integer.MAX_VALUE), null, "The identifier of the program, kept by the driver"}};

    /**
     * Its rows come straight from CLIENT_INFO; no server round trip is made.
     */
    public ResultSet getClientInfoProperties() throws SQLException
    {
        connection.validateState();
        // rowPosition is 1-based and column is 1-based, so both are reduced by one to index
        // CLIENT_INFO; for row 1, column 2 the value is CLIENT_INFO[0][1], which is 30.
        CursorLink rows = new CursorLink()
        {
            public BaseData getColumnValue(int column, int type) throws SQLException
            {
                // MAX_LEN, column 2, is built as code 4 (integer) to match its INTEGER
                // declaration; the other three use code 10, and the null defaults pass through as
                // null values.
                return BaseData.create((column == 2) ? 4 : 10, CLIENT_INFO[rowPosition - 1][column - 1], null);
            }
        };
        // Five rows, one per CLIENT_INFO entry; the cursor stops after rowCount.
        rows.rowCount = CLIENT_INFO.length;
        return rows(rows, new String[] {"NAME", "MAX_LEN", "DEFAULT_VALUE", "DESCRIPTION"},
            new int[] {Types.VARCHAR, Types.INTEGER, Types.VARCHAR, Types.VARCHAR}, new int[] {10, 4, 10, 10});
    }

    public ResultSet getPseudoColumns(String catalog, String schema, String table, String column) throws SQLException
    {
        return empty(new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE", "COLUMN_SIZE",
            "DECIMAL_DIGITS", "NUM_PREC_RADIX", "COLUMN_USAGE", "REMARKS", "CHAR_OCTET_LENGTH", "IS_NULLABLE"});
    }

    public String getURL() throws SQLException
    {
        // Built from the connection properties with no validateState call, so it still answers
        // after the connection closes; a missing serverName prints as "null".
        String host = connection.options.getProperty("serverName");
        String port = connection.options.getProperty("portNumber");
        return "jdbc:macromedia_direct:" + connection.packagePath.toLowerCase() + "://" + host + ((port != null) ? ":" + port : "");
    }

    public String getUserName() throws SQLException
    {
        connection.validateState();
        // Unlike most getters it asks the implementation, which may go to the server, so the
        // connection state is checked first.
        return meta.getUserName();
    }

    public String getDriverName() throws SQLException
    {
        return connection.packagePath;
    }

    public String getDriverVersion() throws SQLException
    {
        // Joins the two numbers with a dot, so 5 and 2 give "5.2"; each number reloads the
        // properties file, so this reads it twice.
        return getDriverMajorVersion() + "." + getDriverMinorVersion();
    }

    /** From the driver's properties file (driverMajorVersion, driverMinorVersion). */
    public int getDriverMajorVersion()
    {
        return driverVersion("driverMajorVersion");
    }

    public int getDriverMinorVersion()
    {
        return driverVersion("driverMinorVersion");
    }

    private int driverVersion(String key)
    {
        java.util.Properties p = new java.util.Properties();
        // For packagePath "Abc" the name is "/macromedia/jdbc/abc/abc.properties", resolved from
        // the classpath root because it starts with a slash.
        String name = "/macromedia/jdbc/" + connection.packagePath.toLowerCase() + "/" + connection.packagePath.toLowerCase() + ".properties";
        try
        {
            java.io.InputStream in = BaseDatabaseMetaData.class.getResourceAsStream(name);
            // A missing resource leaves the Properties empty, so the default "0" below applies.
            if (in != null)
            {
                p.load(in);
                in.close();
            }
            // trim lets values with trailing spaces parse; a non-numeric value throws
            // NumberFormatException, which the catch turns into 0.
            return Integer.parseInt(p.getProperty(key, "0").trim());
        }
        catch (Exception e)
        {
            return 0;
        }
    }

    public boolean supportsConvert(int fromType, int toType) throws SQLException
    {
        // Delegated entirely; the two type codes go to the implementation unchanged.
        return meta.areTypesCompatible(fromType, toType);
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        return flag(meta.maxRowSizeIncludesBlobs);
    }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException
    {
        // Levels outside the four named ones, such as TRANSACTION_NONE or an invalid number,
        // report false.
        switch (level)
        {
            case Connection.TRANSACTION_READ_UNCOMMITTED: return flag(meta.supportsReadUncommitted);
            case Connection.TRANSACTION_READ_COMMITTED: return flag(meta.supportsReadCommitted);
            case Connection.TRANSACTION_REPEATABLE_READ: return flag(meta.supportsRepeatableRead);
            case Connection.TRANSACTION_SERIALIZABLE: return flag(meta.supportsSerializable);
            default: return false;
        }
    }

    /**
     * Picks one of three implementation flags by result set type; an unknown type is false, and a
     * null flag is false through flag().
     */
    private static boolean byType(int type, Boolean forwardOnly, Boolean scrollInsensitive, Boolean scrollSensitive)
    {
        switch (type)
        {
            case ResultSet.TYPE_FORWARD_ONLY: return flag(forwardOnly);
            case ResultSet.TYPE_SCROLL_INSENSITIVE: return flag(scrollInsensitive);
            case ResultSet.TYPE_SCROLL_SENSITIVE: return flag(scrollSensitive);
            default: return false;
        }
    }

    /** Forward-only, scroll-insensitive (spooled) and scroll-sensitive (rows read again by key). */
    public boolean supportsResultSetType(int type) throws SQLException
    {
        // Answers from a fixed list and does not read meta; every other type value is false.
        return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE
            || type == ResultSet.TYPE_SCROLL_SENSITIVE;
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
    {
        // Concurrency for an unsupported type is false before either concurrency is considered.
        if (!supportsResultSetType(type))
            return false;
        // Read-only holds for each supported type; any other concurrency value, not only
        // CONCUR_UPDATABLE, falls through to the updatable flags.
        if (concurrency == ResultSet.CONCUR_READ_ONLY)
            return true;
        return byType(type, meta.supportsUpdatableForwardOnly, meta.supportsUpdatableScrollInsensitive, meta.supportsUpdatableScrollSensitive);
    }

    public boolean ownUpdatesAreVisible(int type) throws SQLException
    {
        // This and the next nine methods share one pattern: byType chooses the forward-only,
        // scroll-insensitive or scroll-sensitive flag of the matching meta trio.
        return byType(type, meta.ownUpdatesVisibleForwardOnly, meta.ownUpdatesVisibleScrollInsensitive, meta.ownUpdatesVisibleScrollSensitive);
    }

    public boolean ownDeletesAreVisible(int type) throws SQLException
    {
        return byType(type, meta.ownDeletesVisibleForwardOnly, meta.ownDeletesVisibleScrollInsensitive, meta.ownDeletesVisibleScrollSensitive);
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException
    {
        return byType(type, meta.ownInsertsVisibleForwardOnly, meta.ownInsertsVisibleScrollInsensitive, meta.ownInsertsVisibleScrollSensitive);
    }

    public boolean othersUpdatesAreVisible(int type) throws SQLException
    {
        return byType(type, meta.othersUpdatesVisibleForwardOnly, meta.othersUpdatesVisibleScrollInsensitive, meta.othersUpdatesVisibleScrollSensitive);
    }

    public boolean othersDeletesAreVisible(int type) throws SQLException
    {
        return byType(type, meta.othersDeletesVisibleForwardOnly, meta.othersDeletesVisibleScrollInsensitive, meta.othersDeletesVisibleScrollSensitive);
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
        return byType(type, meta.othersInsertsVisibleForwardOnly, meta.othersInsertsVisibleScrollInsensitive, meta.othersInsertsVisibleScrollSensitive);
    }

    public boolean updatesAreDetected(int type) throws SQLException
    {
        return byType(type, meta.updatesDetectedForwardOnly, meta.updatesDetectedScrollInsensitive, meta.updatesDetectedScrollSensitive);
    }

    public boolean deletesAreDetected(int type) throws SQLException
    {
        return byType(type, meta.deletesDetectedForwardOnly, meta.deletesDetectedScrollInsensitive, meta.deletesDetectedScrollSensitive);
    }

    public boolean insertsAreDetected(int type) throws SQLException
    {
        return byType(type, meta.insertsDetectedForwardOnly, meta.insertsDetectedScrollInsensitive, meta.insertsDetectedScrollSensitive);
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
        // Only the one holdability meta reports matches; when it is unset the result is 0, which
        // equals neither HOLD_CURSORS_OVER_COMMIT (1) nor CLOSE_CURSORS_AT_COMMIT (2), so both
        // report false.
        return holdability == number(meta.resultSetHoldability);
    }

    public Connection getConnection() throws SQLException
    {
        // Returns the same driver connection object these result sets use.
        return connection;
    }

    public int getJDBCMajorVersion() throws SQLException
    {
        // Fixed at 4 and 1; it does not depend on the server.
        return 4;
    }

    public int getJDBCMinorVersion() throws SQLException
    {
        return 1;
    }

    /** LOB values are copies held by the driver. */
    public boolean locatorsUpdateCopy() throws SQLException
    {
        return true;
    }

    public boolean supportsStatementPooling() throws SQLException
    {
        // Asked of the implementation connection rather than meta, so it reflects that
        // connection's own setting.
        return connection.implConnection.supportsStatementPooling();
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException
    {
        return RowIdLifetime.ROWID_UNSUPPORTED;
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
        // Reuses the stored-procedure flag; no separate field exists for stored functions.
        return flag(meta.supportsStoredProcedures);
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        return false;
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        // Reuses supportsGetGeneratedKeys, so both report the same value.
        return flag(meta.supportsGetGeneratedKeys);
    }

    // ExtDatabaseMetaData: longest client information the server keeps (set clientname ...)

    public int getClientApplicationNameLength() throws SQLException { return 30; }
    /**
     * The three lengths the server keeps are 30, matching the MAX_LEN of those rows in
     * CLIENT_INFO; the names kept only by the driver report 0 here.
     */
    public int getClientUserLength() throws SQLException { return 30; }
    public int getClientHostNameLength() throws SQLException { return 30; }
    public int getClientAccountingInfoLength() throws SQLException { return 0; }
    public int getClientProgramIDLength() throws SQLException { return 0; }
    public int getClientActionLength() throws SQLException { return 0; }
    public int getClientIDLength() throws SQLException { return 0; }
    public int getClientModuleLength() throws SQLException { return 0; }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        // WrapperSupport returns null when this object neither is nor wraps iface; that case
        // becomes driver error 6069 with "unwrap" as its argument.
        Object o = WrapperSupport.unwrap(iface, this);
        if (o == null)
            throw errorFactory.createException(6069, new String[] {"unwrap"});
        // iface.cast gives the typed result and throws ClassCastException only if WrapperSupport
        // returned an object of another type.
        return iface.cast(o);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return WrapperSupport.isWrapperFor(iface, this);
    }

    // ------------------------------------------------------------------ capabilities

    public boolean allProceduresAreCallable() throws SQLException
    {
        // From here on each method returns one meta field: booleans through flag, so unset means
        // false; ints through number, so unset means 0; strings as they are, so unset means null.
        return flag(meta.allProceduresAreCallable);
    }

    public boolean allTablesAreSelectable() throws SQLException
    {
        return flag(meta.allTablesAreSelectable);
    }

    public boolean isReadOnly() throws SQLException
    {
        return flag(meta.readOnly);
    }

    public boolean nullsAreSortedHigh() throws SQLException
    {
        return flag(meta.nullsAreSortedHigh);
    }

    public boolean nullsAreSortedLow() throws SQLException
    {
        return flag(meta.nullsAreSortedLow);
    }

    public boolean nullsAreSortedAtStart() throws SQLException
    {
        return flag(meta.nullsAreSortedAtStart);
    }

    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        return flag(meta.nullsAreSortedAtEnd);
    }

    public String getDatabaseProductName() throws SQLException
    {
        // Returned as stored, so it is null if the implementation never set it.
        return meta.databaseProductName;
    }

    public String getDatabaseProductVersion() throws SQLException
    {
        return meta.databaseProductVersion;
    }

    public boolean usesLocalFiles() throws SQLException
    {
        return flag(meta.usesLocalFiles);
    }

    public boolean usesLocalFilePerTable() throws SQLException
    {
        return flag(meta.usesLocalFilePerTable);
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        return flag(meta.supportsMixedCaseIdentifiers);
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
        return flag(meta.storesUpperCaseIdentifiers);
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        return flag(meta.storesLowerCaseIdentifiers);
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
        return flag(meta.storesMixedCaseIdentifiers);
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        return flag(meta.supportsMixedCaseQuotedIdentifiers);
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        return flag(meta.storesUpperCaseQuotedIdentifiers);
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
        return flag(meta.storesLowerCaseQuotedIdentifiers);
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        return flag(meta.storesMixedCaseQuotedIdentifiers);
    }

    public String getIdentifierQuoteString() throws SQLException
    {
        // Returned as meta holds it; JDBC reads a single space as "quoting not supported", while
        // null here is just an unset field.
        return meta.identifierQuoteString;
    }

    public String getSQLKeywords() throws SQLException
    {
        return meta.sqlKeywords;
    }

    public String getNumericFunctions() throws SQLException
    {
        return meta.numericFunctions;
    }

    public String getStringFunctions() throws SQLException
    {
        return meta.stringFunctions;
    }

    public String getSystemFunctions() throws SQLException
    {
        return meta.systemFunctions;
    }

    public String getTimeDateFunctions() throws SQLException
    {
        return meta.timeDateFunctions;
    }

    public String getSearchStringEscape() throws SQLException
    {
        return meta.searchStringEscape;
    }

    public String getExtraNameCharacters() throws SQLException
    {
        return meta.extraNameCharacters;
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        return flag(meta.supportsAlterTableWithAddColumn);
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        return flag(meta.supportsAlterTableWithDropColumn);
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
        return flag(meta.supportsColumnAliasing);
    }

    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        return flag(meta.nullPlusNonNullIsNull);
    }

    public boolean supportsConvert() throws SQLException
    {
        return flag(meta.supportsConvert);
    }

    public boolean supportsTableCorrelationNames() throws SQLException
    {
        return flag(meta.supportsTableCorrelationNames);
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
        return flag(meta.supportsDifferentTableCorrelationNames);
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
        return flag(meta.supportsExpressionsInOrderBy);
    }

    public boolean supportsOrderByUnrelated() throws SQLException
    {
        return flag(meta.supportsOrderByUnrelated);
    }

    public boolean supportsGroupBy() throws SQLException
    {
        return flag(meta.supportsGroupBy);
    }

    public boolean supportsGroupByUnrelated() throws SQLException
    {
        return flag(meta.supportsGroupByUnrelated);
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        return flag(meta.supportsGroupByBeyondSelect);
    }

    public boolean supportsLikeEscapeClause() throws SQLException
    {
        return flag(meta.supportsLikeEscapeClause);
    }

    public boolean supportsMultipleResultSets() throws SQLException
    {
        return flag(meta.supportsMultipleResultSets);
    }

    public boolean supportsMultipleTransactions() throws SQLException
    {
        return flag(meta.supportsMultipleTransactions);
    }

    public boolean supportsNonNullableColumns() throws SQLException
    {
        return flag(meta.supportsNonNullableColumns);
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        return flag(meta.supportsMinimumSQLGrammar);
    }

    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        return flag(meta.supportsCoreSQLGrammar);
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        return flag(meta.supportsExtendedSQLGrammar);
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        return flag(meta.supportsANSI92EntryLevelSQL);
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        return flag(meta.supportsANSI92IntermediateSQL);
    }

    public boolean supportsANSI92FullSQL() throws SQLException
    {
        return flag(meta.supportsANSI92FullSQL);
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        return flag(meta.supportsIntegrityEnhancementFacility);
    }

    public boolean supportsOuterJoins() throws SQLException
    {
        return flag(meta.supportsOuterJoins);
    }

    public boolean supportsFullOuterJoins() throws SQLException
    {
        return flag(meta.supportsFullOuterJoins);
    }

    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        return flag(meta.supportsLimitedOuterJoins);
    }

    public String getSchemaTerm() throws SQLException
    {
        return meta.schemaTerm;
    }

    public String getProcedureTerm() throws SQLException
    {
        return meta.procedureTerm;
    }

    public String getCatalogTerm() throws SQLException
    {
        return meta.catalogTerm;
    }

    public boolean isCatalogAtStart() throws SQLException
    {
        return flag(meta.catalogAtStart);
    }

    public String getCatalogSeparator() throws SQLException
    {
        return meta.catalogSeparator;
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        return flag(meta.supportsSchemasInDataManipulation);
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        return flag(meta.supportsSchemasInProcedureCalls);
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
        return flag(meta.supportsSchemasInTableDefinitions);
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        return flag(meta.supportsSchemasInIndexDefinitions);
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        return flag(meta.supportsSchemasInPrivilegeDefinitions);
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        return flag(meta.supportsCatalogsInDataManipulation);
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        return flag(meta.supportsCatalogsInProcedureCalls);
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        return flag(meta.supportsCatalogsInTableDefinitions);
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        return flag(meta.supportsCatalogsInIndexDefinitions);
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        return flag(meta.supportsCatalogsInPrivilegeDefinitions);
    }

    public boolean supportsPositionedDelete() throws SQLException
    {
        return flag(meta.supportsPositionedDelete);
    }

    public boolean supportsPositionedUpdate() throws SQLException
    {
        return flag(meta.supportsPositionedUpdate);
    }

    public boolean supportsSelectForUpdate() throws SQLException
    {
        return flag(meta.supportsSelectForUpdate);
    }

    public boolean supportsStoredProcedures() throws SQLException
    {
        return flag(meta.supportsStoredProcedures);
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        return flag(meta.supportsSubqueriesInComparisons);
    }

    public boolean supportsSubqueriesInExists() throws SQLException
    {
        return flag(meta.supportsSubqueriesInExists);
    }

    public boolean supportsSubqueriesInIns() throws SQLException
    {
        return flag(meta.supportsSubqueriesInIns);
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        return flag(meta.supportsSubqueriesInQuantifieds);
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        return flag(meta.supportsCorrelatedSubqueries);
    }

    public boolean supportsUnion() throws SQLException
    {
        return flag(meta.supportsUnion);
    }

    public boolean supportsUnionAll() throws SQLException
    {
        return flag(meta.supportsUnionAll);
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        return flag(meta.supportsOpenCursorsAcrossCommit);
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
        return flag(meta.supportsOpenCursorsAcrossRollback);
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        return flag(meta.supportsOpenStatementsAcrossCommit);
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        return flag(meta.supportsOpenStatementsAcrossRollback);
    }

    public int getMaxBinaryLiteralLength() throws SQLException
    {
        return number(meta.maxBinaryLiteralLength);
    }

    public int getMaxCharLiteralLength() throws SQLException
    {
        return number(meta.maxCharLiteralLength);
    }

    public int getMaxColumnNameLength() throws SQLException
    {
        return number(meta.maxColumnNameLength);
    }

    public int getMaxColumnsInGroupBy() throws SQLException
    {
        return number(meta.maxColumnsInGroupBy);
    }

    public int getMaxColumnsInIndex() throws SQLException
    {
        return number(meta.maxColumnsInIndex);
    }

    public int getMaxColumnsInOrderBy() throws SQLException
    {
        return number(meta.maxColumnsInOrderBy);
    }

    public int getMaxColumnsInSelect() throws SQLException
    {
        return number(meta.maxColumnsInSelect);
    }

    public int getMaxColumnsInTable() throws SQLException
    {
        return number(meta.maxColumnsInTable);
    }

    public int getMaxConnections() throws SQLException
    {
        // 0 when unset, which JDBC reads as no limit or unknown, the same for each getMax method.
        return number(meta.maxConnections);
    }

    public int getMaxCursorNameLength() throws SQLException
    {
        return number(meta.maxCursorNameLength);
    }

    public int getMaxIndexLength() throws SQLException
    {
        return number(meta.maxIndexLength);
    }

    public int getMaxSchemaNameLength() throws SQLException
    {
        return number(meta.maxSchemaNameLength);
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
        return number(meta.maxProcedureNameLength);
    }

    public int getMaxCatalogNameLength() throws SQLException
    {
        return number(meta.maxCatalogNameLength);
    }

    public int getMaxRowSize() throws SQLException
    {
        return number(meta.maxRowSize);
    }

    public int getMaxStatementLength() throws SQLException
    {
        return number(meta.maxStatementLength);
    }

    public int getMaxStatements() throws SQLException
    {
        return number(meta.maxStatements);
    }

    public int getMaxTableNameLength() throws SQLException
    {
        return number(meta.maxTableNameLength);
    }

    public int getMaxTablesInSelect() throws SQLException
    {
        return number(meta.maxTablesInSelect);
    }

    public int getMaxUserNameLength() throws SQLException
    {
        return number(meta.maxUserNameLength);
    }

    public int getDefaultTransactionIsolation() throws SQLException
    {
        // An unset value gives 0, which equals Connection.TRANSACTION_NONE.
        return number(meta.defaultTransactionIsolation);
    }

    public boolean supportsTransactions() throws SQLException
    {
        return flag(meta.supportsTransactions);
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
        return flag(meta.supportsDataDefinitionAndDataManipulationTransactions);
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        return flag(meta.supportsDataManipulationTransactionsOnly);
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        return flag(meta.dataDefinitionCausesTransactionCommit);
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        return flag(meta.dataDefinitionIgnoredInTransactions);
    }

    public boolean supportsBatchUpdates() throws SQLException
    {
        return flag(meta.supportsBatchUpdates);
    }

    public boolean supportsSavepoints() throws SQLException
    {
        return flag(meta.supportsSavepoints);
    }

    public boolean supportsNamedParameters() throws SQLException
    {
        return flag(meta.supportsNamedParameters);
    }

    public boolean supportsMultipleOpenResults() throws SQLException
    {
        return flag(meta.supportsMultipleOpenResults);
    }

    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        return flag(meta.supportsGetGeneratedKeys);
    }

    public int getResultSetHoldability() throws SQLException
    {
        // The same field supportsResultSetHoldability compares against, so the two always agree.
        return number(meta.resultSetHoldability);
    }

    public int getDatabaseMajorVersion() throws SQLException
    {
        return number(meta.databaseMajorVersion);
    }

    public int getDatabaseMinorVersion() throws SQLException
    {
        return number(meta.databaseMinorVersion);
    }

    public int getSQLStateType() throws SQLException
    {
        // Unset gives 0, which matches neither sqlStateXOpen (1) nor sqlStateSQL (2).
        return number(meta.sqlStateType);
    }
}
