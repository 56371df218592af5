/*
 * Implements JDBC's DatabaseMetaData for one connection and draws its answers from three places.
 * Capability flags, limits and word lists come from fields of the database-specific BaseCursor;
 * flag, number and text read a null field as false, zero or a default. Catalog calls go through
 * query, where the cursor builds SQL from a call number, the bound arguments and a wanted column
 * order, and a statement on the same connection runs it. The remaining results are built in memory
 * by rows from fixed or cursor-supplied values. init, directly or through the two-argument
 * constructor, must run first, and most methods call validateState before reading the cursor.
 */
package macromedia.jdbc.oraclebase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;


/**
 * The driver's java.sql.DatabaseMetaData. What the server is and can do comes from the
 * database specific metadata ({@link BaseCursor}, made by the implementation connection); the
 * catalog calls run the SQL it gives for them (numbered as in BaseCursor.getMetaDataSql, with the
 * call's arguments in a {@link ParamBinding}) on a statement of the connection.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Owning connection: it supplies the state check, the connection properties, the driver name
     * and the implementation connection that gives the user name, row-id support and the class
     * used for version lookup.
     */
    protected BaseConnection connection;
    /**
     * Supplies the capability fields and catalog SQL; the methods that read it need it non-null.
     */
    protected BaseCursor info;
    /**
     * Taken from the connection in init; query uses it to build the unsupported-call error and
     * also hands it to the parsed statement stream.
     */
    protected ErrorFactory errorFactory;

    /**
     * Leaves every field null, so init must be called before any other method, since validateState
     * dereferences connection.
     */
    public BaseDatabaseMetaData()
    {
    }

    /**
     * Same as the no-argument constructor followed by init.
     */
    public BaseDatabaseMetaData(BaseConnection connection, BaseCursor info) throws SQLException
    {
        init(connection, info);
    }

    /** <i>info</i> may be null for a metadata object that only reports the driver's version. */
    public void init(BaseConnection connection, BaseCursor info)
    {
        this.connection = connection;
        this.info = info;
        // Reads connection.exceptions, so a null connection fails here with a
        // NullPointerException.
        this.errorFactory = connection.exceptions;
    }

    // ------------------------------------------------------------------ helpers

    protected void validateState() throws SQLException
    {
        // Every catalog call reaches this through query, and the capability getters call it before
        // touching info, so a failing connection check surfaces as that check's SQLException.
        connection.validateState();
    }

    static boolean flag(Boolean b)
    {
        // Treats an unset capability as false: flag(null) and flag(FALSE) give false, flag(TRUE)
        // gives true.
        return b != null && b.booleanValue();
    }

    static int number(Integer i)
    {
        // Unset numbers read as 0; for the getMax methods JDBC takes 0 to mean no limit or an
        // unknown limit.
        return i == null ? 0 : i.intValue();
    }

    static String text(String s, String dflt)
    {
        // Returns the fallback only for null, so an empty string set on the cursor is returned as
        // it is.
        return s == null ? dflt : s;
    }

    /** Version number <i>key</i> from version.properties beside the driver's class. */
    public static int getDriverVersionNumber(String key, BaseDriver driver)
    {
        // The lookup is relative to the runtime class of the driver, so a driver subclass in
        // another package reads the file in its own package.
        return versionNumber(key, driver.getClass());
    }

    private static int versionNumber(String key, Class anchor)
    {
        // A fresh Properties on each call, so nothing is cached and the file is read again each
        // time.
        Properties p = new Properties();
        try {
            // A relative resource name resolves in the anchor class's package.
            java.io.InputStream in = anchor.getResourceAsStream("version.properties");
            // A missing resource leaves p empty, so the default "0" is parsed below and the result
            // is 0.
            if (in != null) {
                p.load(in);
                in.close();
            }
            // The value is trimmed before parsing, so " 12 " gives 12; a missing key gives 0.
            return Integer.parseInt(p.getProperty(key, "0").trim());
        } catch (Exception e) {
            // Any failure, such as an unreadable file or a value like "x" that is not an integer,
            // yields 0 rather than an exception.
            return 0;
        }
    }

    /** The result columns (from 1) each catalog call's rows are ordered by, by call number. */
    private static final int[][] ORDER = {
        null,
        {4, 1, 2, 3},       // 1 getTables: TABLE_TYPE, TABLE_CAT, TABLE_SCHEM, TABLE_NAME
        {1, 2, 3, 17},      // 2 getColumns: TABLE_CAT, TABLE_SCHEM, TABLE_NAME, ORDINAL_POSITION
        null, null,
        {1, 2, 3},          // 5 getProcedures: PROCEDURE_CAT, PROCEDURE_SCHEM, PROCEDURE_NAME
        null,
        {1},                // 7 getBestRowIdentifier: SCOPE
        {1},                // 8 getCatalogs: TABLE_CAT
        {4, 7},             // 9 getColumnPrivileges: COLUMN_NAME, PRIVILEGE
        {5, 6, 7, 9},       // 10 getCrossReference: FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, KEY_SEQ
        {5, 6, 7, 9},       // 11 getExportedKeys: FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME, KEY_SEQ
        {1, 2, 3, 9},       // 12 getImportedKeys: PKTABLE_CAT, PKTABLE_SCHEM, PKTABLE_NAME, KEY_SEQ
        {4, 7, 6, 8},       // 13 getIndexInfo: NON_UNIQUE, TYPE, INDEX_NAME, ORDINAL_POSITION
        {4},                // 14 getPrimaryKeys: COLUMN_NAME
        {2, 1},             // 15 getSchemas: TABLE_CATALOG, TABLE_SCHEM
        {1, 2, 3, 6},       // 16 getTablePrivileges: TABLE_CAT, TABLE_SCHEM, TABLE_NAME, PRIVILEGE
    };

    /** Runs catalog call <i>meth</i> with <i>args</i> (numbered as getMetaDataSql reads them). */
    protected ResultSet query(int meth, Object[] args) throws SQLException
    {
        // The connection is checked before any SQL is built, so a failing connection never reaches
        // the cursor.
        validateState();
        // Wraps the call's arguments in their positional order; args is null for getCatalogs and
        // getSchemas().
        ParamBinding bind = new ParamBinding(args);
        // The order JDBC asks for; the SQL drops it (reset) where it orders the rows itself.
        ColumnBinding cols = new ColumnBinding(meth < ORDER.length ? ORDER[meth] : null);
        // The builder sees both the binding and the wanted order; a null return means this
        // database has no SQL for the call.
        String sql = info.getMetaDataSql(meth, bind, cols);
        // An unsupported call becomes error 6003 naming the call, for example "DatabaseMetaData
        // call 18" when getVersionColumns has no SQL.
        if (sql == null)
            throw errorFactory.createException(6003, new String[] {"DatabaseMetaData call " + meth});
        // The statement is forward-only and read-only and runs on the same connection, so catalog
        // queries run in the caller's session.
        ResultSetSource statement = ConnectionFactory.creator.newCallHandle(connection,
            ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        // Set before execution; the caller receives only the result set, not this statement.
        statement.closeOnCompletion = true;
        // The implementation statement is told the call number and the same cols the builder saw,
        // plus its own new ParamBinding over the same args.
        statement.implStatement.setResultInfo(meth, new ParamBinding(args), cols);
        // The generated SQL is executed as parsed text from offset 0, using the connection's
        // parser options.
        statement.executeParsed(new ResultStream(sql, 0, connection.implConnection.parserOptions, null, errorFactory));
        // The caller gets the result produced by the execution above.
        return statement.currentResults;
    }

    /** A result the driver makes from <i>rows</i> with the columns named and typed. */
    protected ResultSet rows(String[] names, int[] types, Object[][] rows) throws SQLException
    {
        // names, types and every row must line up by index, and names.length sets the width, so a
        // shorter type array or row throws ArrayIndexOutOfBoundsException; an empty rows array
        // gives the columns and no rows.
        ResultSetMetaDataImpl description = new ResultSetMetaDataImpl();
        for (int i = 0; i < names.length; i++) {
            BaseColumnInfo c = new BaseColumnInfo();
            // Clears the new column info before name, type and writability are set.
            c.reset();
            // The same text serves as name, column name and label.
            c.name = c.columnName = c.label = names[i];
            c.setJdbcType(types[i]);
            // Marks each column as not writable.
            c.writable = false;
            description.addColumn(c);
        }
        // One data object per cell, with rows.length rows and names.length columns.
        BaseData[][] values = new BaseData[rows.length][names.length];
        for (int r = 0; r < rows.length; r++)
            for (int i = 0; i < names.length; i++) {
                // The element type comes from the column's JDBC type, so every value in a VARCHAR
                // column is wrapped the same way.
                int type = BaseData.getElementTypeFor(types[i]);
                values[r][i] = BaseData.create(type, rows[r][i], connection);
                // A Java null still gets a data object, which is then marked null with the
                // column's element type.
                if (rows[r][i] == null)
                    values[r][i].setNull(type);
            }
        // The result reads from a cursor over the prepared values and sends no query to the
        // server.
        EmptyResultSet rs = new EmptyResultSet();
        rs.init(connection, description, new ValueCursor(values));
        return rs;
    }

    /**
     * One-letter aliases keep the type arrays below short and aligned with their column names.
     */
    private static final int V = Types.VARCHAR;
    private static final int N = Types.SMALLINT;
    private static final int I = Types.INTEGER;

    // ------------------------------------------------------------------ about the connection

    public String getURL() throws SQLException
    {
        // Rebuilds a URL from the connection properties: the driver's fixed prefix, the
        // lower-cased driver name and "//". For example, serverName "h", portNumber 1234 and SID
        // "S1" give ...//h:1234;SID=S1. A missing server gives an empty host, and a missing port,
        // SID or service name is left out.
        validateState();
        ConnectionProperties p = connection.connectionProperties;
        StringBuffer url = new StringBuffer("jdbc:macromedia_direct:" + connection.driverName.toLowerCase() + "://");
        url.append(text(p.get("serverName"), ""));
        if (p.get("portNumber") != null)
            url.append(':').append(p.get("portNumber"));
        if (p.get("SID") != null)
            url.append(";SID=").append(p.get("SID"));
        if (p.get("serviceName") != null)
            url.append(";serviceName=").append(p.get("serviceName"));
        return url.toString();
    }

    public String getUserName() throws SQLException
    {
        validateState();
        // The name comes from the implementation connection rather than from the connection
        // properties.
        return connection.implConnection.getCurrentUserName();
    }

    public String getDriverName() throws SQLException
    {
        // No validateState, so the driver name is still available after the connection fails its
        // state check.
        return connection.driverName;
    }

    public String getDriverVersion() throws SQLException
    {
        // Joins the two numbers with a dot: major 5 and minor 1 give "5.1", and a missing version
        // file gives "0.0".
        return getDriverMajorVersion() + "." + getDriverMinorVersion();
    }

    public int getDriverMajorVersion()
    {
        // Anchored on the implementation connection's class, so the properties file is read from
        // that class's package, which can differ from the one getDriverVersionNumber reads.
        return versionNumber("driverMajorVersion", connection.implConnection.getClass());
    }

    public int getDriverMinorVersion()
    {
        return versionNumber("driverMinorVersion", connection.implConnection.getClass());
    }

    public String getSchemaTerm() throws SQLException
    {
        validateState();
        // Returned as the cursor gives it, without a text fallback.
        return info.getSchemaTerm();
    }

    public int getDatabaseMajorVersion() throws SQLException
    {
        validateState();
        // An unset server version reads as 0.
        return number(info.majorVersion);
    }

    public int getDatabaseMinorVersion() throws SQLException
    {
        validateState();
        return number(info.minorVersion);
    }

    public int getJDBCMajorVersion()
    {
        // Fixed answers: this class reports JDBC 4.0 whatever the server is.
        return 4;
    }

    public int getJDBCMinorVersion()
    {
        return 0;
    }

    public int getSQLStateType()
    {
        // SQLSTATE values are reported as following the SQL standard form rather than X/Open.
        return sqlStateSQL;
    }

    public RowIdLifetime getRowIdLifetime() throws SQLException
    {
        validateState();
        // Only two lifetimes are possible: ROWID_VALID_FOREVER when row-id access is flagged,
        // otherwise ROWID_UNSUPPORTED.
        return flag(info.supportsRowIdAccess) ? RowIdLifetime.ROWID_VALID_FOREVER : RowIdLifetime.ROWID_UNSUPPORTED;
    }

    public Connection getConnection() throws SQLException
    {
        validateState();
        return connection;
    }

    public int getResultSetHoldability() throws SQLException
    {
        validateState();
        // Reflects the connection's current holdability setting, not a fixed default.
        return connection.getHoldability();
    }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
        validateState();
        // HOLD_CURSORS_OVER_COMMIT is accepted without any check, CLOSE_CURSORS_AT_COMMIT only
        // with the holdability flag, and any other value gives false.
        return holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT
            || (holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT && flag(info.supportsResultSetHoldability));
    }

    public boolean supportsConvert(int fromType, int toType) throws SQLException
    {
        validateState();
        // Both type arguments are ignored, so every pair gets the same answer as
        // supportsConvert().
        return flag(info.supportsConvertFunction);
    }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException
    {
        validateState();
        // Without transactions only TRANSACTION_NONE is accepted. With them only READ_COMMITTED
        // and SERIALIZABLE are, so READ_UNCOMMITTED (1) and REPEATABLE_READ (4) give false.
        if (!flag(info.supportsTransactions))
            return level == Connection.TRANSACTION_NONE;
        return level == Connection.TRANSACTION_READ_COMMITTED || level == Connection.TRANSACTION_SERIALIZABLE;
    }

    public boolean supportsResultSetType(int type) throws SQLException
    {
        // && binds tighter than ||, so the row-id check applies only to TYPE_SCROLL_SENSITIVE;
        // forward-only and scroll-insensitive always pass.
        validateState();
        // The rows of any cursor become scrollable in the driver's cache (TempFileRowCache); those
        // of a query on one table are scroll-sensitive when its rows have a key (SelectCursor).
        return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE
            || type == ResultSet.TYPE_SCROLL_SENSITIVE && connection.implConnection.supportsRowIds();
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
    {
        // The state check happens inside supportsResultSetType. Read-only is allowed for any
        // supported type; updatable also needs the updatable-results flag, so (SCROLL_SENSITIVE,
        // CONCUR_UPDATABLE) needs both row ids and that flag.
        return supportsResultSetType(type) && (concurrency == ResultSet.CONCUR_READ_ONLY
            || (concurrency == ResultSet.CONCUR_UPDATABLE && flag(info.supportsUpdatableResults)));
    }

    /**
     * The cache (UpdatableRowCache) shows new values only until the result leaves the row; a
     * scroll-sensitive result selects the row again.
     */
    public boolean ownUpdatesAreVisible(int type) throws SQLException
    {
        // Uses the same test as othersUpdatesAreVisible: true only for a supported
        // TYPE_SCROLL_SENSITIVE.
        return othersUpdatesAreVisible(type);
    }

    /** A deleted row stays in the cache as it was read; it is a hole in a scroll-sensitive result. */
    public boolean ownDeletesAreVisible(int type) throws SQLException
    {
        // The deletes answer follows the same scroll-sensitive test as updates.
        return othersUpdatesAreVisible(type);
    }

    public boolean ownInsertsAreVisible(int type) throws SQLException
    {
        // Inserts are never reported visible, for any type.
        return false;
    }

    /** A scroll-sensitive result selects each row again when it moves to it (SelectCursor). */
    public boolean othersUpdatesAreVisible(int type) throws SQLException
    {
        // The state check only runs through supportsResultSetType; any other type short-circuits
        // to false without calling validateState.
        return type == ResultSet.TYPE_SCROLL_SENSITIVE && supportsResultSetType(type);
    }

    /** ... and a row deleted since is a hole there (rowDeleted). */
    public boolean othersDeletesAreVisible(int type) throws SQLException
    {
        return othersUpdatesAreVisible(type);
    }

    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
        return false;
    }

    public boolean updatesAreDetected(int type) throws SQLException
    {
        // Update detection is never reported, for any type.
        return false;
    }

    public boolean deletesAreDetected(int type) throws SQLException
    {
        // Deletes count as detected exactly where others' deletes are visible.
        return othersUpdatesAreVisible(type);
    }

    public boolean insertsAreDetected(int type) throws SQLException
    {
        return false;
    }

    // ------------------------------------------------------------------ catalog calls

    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)
        throws SQLException
    {
        // The types array is passed whole as the fourth argument, and the SQL builder decides how
        // it filters. Call 1's rows are ordered by TABLE_TYPE, then catalog, schema and name.
        return query(1, new Object[] {catalog, schemaPattern, tableNamePattern, types});
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern,
        String columnNamePattern) throws SQLException
    {
        // Call 2's rows are ordered by catalog, schema, table and then ORDINAL_POSITION.
        return query(2, new Object[] {catalog, schemaPattern, tableNamePattern, columnNamePattern});
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern)
        throws SQLException
    {
        return query(5, new Object[] {catalog, schemaPattern, procedureNamePattern});
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern,
        String columnNamePattern) throws SQLException
    {
        // Call 6 has a null ORDER entry, so no column order is requested.
        return query(6, new Object[] {catalog, schemaPattern, procedureNamePattern, columnNamePattern});
    }

    /** Scope first; catalog, schema and table at 9 to 11; nullable at 12. */
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope,
        boolean nullable) throws SQLException
    {
        // Positions 2 to 8 are left null only to move the table triple to where the builder reads
        // it; scope and nullable are boxed into the argument array.
        return query(7, new Object[] {Integer.valueOf(scope), null, null, null, null, null, null, null,
            catalog, schema, table, Boolean.valueOf(nullable)});
    }

    public ResultSet getCatalogs() throws SQLException
    {
        // No arguments: args is null.
        return query(8, null);
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
        throws SQLException
    {
        // Call 9's rows are ordered by column name and then privilege.
        return query(9, new Object[] {catalog, schema, table, columnNamePattern});
    }

    /** The parent table at 1 to 3, the foreign one at 5 to 7. */
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable,
        String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
    {
        // Position 4 stays null between the two table triples.
        return query(10, new Object[] {parentCatalog, parentSchema, parentTable, null,
            foreignCatalog, foreignSchema, foreignTable});
    }

    /** The table whose imported keys are asked for at 5 to 7. */
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
    {
        // The table sits in the same positions as the foreign table in getCrossReference.
        return query(12, new Object[] {null, null, null, null, catalog, schema, table});
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
    {
        // The table goes at positions 1 to 3, as the parent table does in getCrossReference, and
        // rows are ordered by the foreign-key table and KEY_SEQ.
        return query(11, new Object[] {catalog, schema, table});
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique,
        boolean approximate) throws SQLException
    {
        // unique and approximate are boxed at positions 4 and 5.
        return query(13, new Object[] {catalog, schema, table, Boolean.valueOf(unique), Boolean.valueOf(approximate)});
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
    {
        return query(14, new Object[] {catalog, schema, table});
    }

    public ResultSet getSchemas() throws SQLException
    {
        // Shares call 15 with the two-argument form but passes null args, so no catalog or pattern
        // is bound.
        return query(15, null);
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        return query(15, new Object[] {catalog, schemaPattern});
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
        throws SQLException
    {
        return query(16, new Object[] {catalog, schemaPattern, tableNamePattern});
    }

    /** Catalog, schema and table at 9 to 11. */
    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
    {
        // Call 18 lies past the end of ORDER, so no order is requested; the catalog triple sits at
        // positions 9 to 11, as in getBestRowIdentifier.
        return query(18, new Object[] {null, null, null, null, null, null, null, null, catalog, schema, table});
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern,
        String attributeNamePattern) throws SQLException
    {
        // Calls 21, 23 and 24 also lie past the end of ORDER; if the cursor has no SQL for them,
        // query throws error 6003.
        return query(21, new Object[] {catalog, schemaPattern, typeNamePattern, attributeNamePattern});
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
        throws SQLException
    {
        return query(23, new Object[] {catalog, schemaPattern, functionNamePattern});
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern,
        String columnNamePattern) throws SQLException
    {
        return query(24, new Object[] {catalog, schemaPattern, functionNamePattern, columnNamePattern});
    }

    public ResultSet getTableTypes() throws SQLException
    {
        validateState();
        // Built in memory: one VARCHAR column, one row per list entry in list order, and no rows
        // for an empty list.
        TableTypeList list = info.getTableTypes();
        Object[][] r = new Object[list.size()][];
        for (int i = 0; i < r.length; i++)
            r[i] = new Object[] {list.get(i)};
        return rows(new String[] {"TABLE_TYPE"}, new int[] {V}, r);
    }

    public ResultSet getTypeInfo() throws SQLException
    {
        validateState();
        // Passes an empty order array, where query passes null for calls with no ORDER entry.
        TypeInfoList list = info.getTypeInfo(new ColumnBinding(new int[0]));
        Object[][] r = new Object[list.size()][];
        for (int i = 0; i < r.length; i++) {
            TypeInfoRow t = list.get(i);
            // Eighteen values per row in the JDBC type-info column order; SQL_DATA_TYPE and
            // SQL_DATETIME_SUB are always null.
            r[i] = new Object[] {t.typeName, t.dataType, t.precision, t.literalPrefix, t.literalSuffix,
                t.createParams, t.nullable, t.caseSensitive, t.searchable, t.unsignedAttribute,
                t.fixedPrecScale, t.autoIncrement, t.localTypeName, t.minimumScale, t.maximumScale,
                null, null, t.numPrecRadix};
        }
        // Names, types and row values match by position, so adding a column means inserting it at
        // the same index in all three.
        return rows(new String[] {"TYPE_NAME", "DATA_TYPE", "PRECISION", "LITERAL_PREFIX", "LITERAL_SUFFIX",
            "CREATE_PARAMS", "NULLABLE", "CASE_SENSITIVE", "SEARCHABLE", "UNSIGNED_ATTRIBUTE",
            "FIXED_PREC_SCALE", "AUTO_INCREMENT", "LOCAL_TYPE_NAME", "MINIMUM_SCALE", "MAXIMUM_SCALE",
            "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "NUM_PREC_RADIX"},
            new int[] {V, N, I, V, V, V, N, Types.BIT, N, Types.BIT, Types.BIT, Types.BIT, V, N, N, I, I, I}, r);
    }

    public ResultSet getClientInfoProperties() throws SQLException
    {
        validateState();
        // Four fixed property names, each reported with a maximum length of 64, no default value
        // and a description taken from the cursor.
        String[] names = {"ApplicationName", "ClientHostname", "ClientUser", "ProgramID"};
        Object[][] r = new Object[names.length][];
        for (int i = 0; i < names.length; i++)
            r[i] = new Object[] {names[i], Integer.valueOf(64), null, info.getPropertyDescription(names[i])};
        return rows(new String[] {"NAME", "MAX_LEN", "DEFAULT_VALUE", "DESCRIPTION"}, new int[] {V, I, V, V}, r);
    }

    // the server has none of these: empty results with the JDBC columns

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)
        throws SQLException
    {
        validateState();
        // The arguments are ignored; only the column layout is built, with an empty row array.
        return rows(new String[] {"TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "CLASS_NAME", "DATA_TYPE", "REMARKS",
            "BASE_TYPE"}, new int[] {V, V, V, V, I, V, N}, new Object[0][]);
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern)
        throws SQLException
    {
        validateState();
        // As with getUDTs, the arguments are ignored and no rows are produced.
        return rows(new String[] {"TYPE_CAT", "TYPE_SCHEM", "TYPE_NAME", "SUPERTYPE_CAT", "SUPERTYPE_SCHEM",
            "SUPERTYPE_NAME"}, new int[] {V, V, V, V, V, V}, new Object[0][]);
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern)
        throws SQLException
    {
        validateState();
        // Arguments ignored; four VARCHAR columns and no rows.
        return rows(new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "SUPERTABLE_NAME"},
            new int[] {V, V, V, V}, new Object[0][]);
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
        String columnNamePattern) throws SQLException
    {
        validateState();
        // Arguments ignored; twelve typed columns and no rows.
        return rows(new String[] {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "COLUMN_NAME", "DATA_TYPE",
            "COLUMN_SIZE", "DECIMAL_DIGITS", "NUM_PREC_RADIX", "COLUMN_USAGE", "REMARKS", "CHAR_OCTET_LENGTH",
            "IS_NULLABLE"}, new int[] {V, V, V, V, I, I, I, I, V, V, I, V}, new Object[0][]);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // Delegates the wrapper test to WrapperSupport with this object.
        return WrapperSupport.isWrapperFor(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        Object o = WrapperSupport.unwrap(iface, this);
        // A null from WrapperSupport becomes an SQLException that names the requested class.
        if (o == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        return (T) o;
    }

    public boolean allProceduresAreCallable() throws SQLException
    {
        validateState();
        // Fixed false answers, the same for any connection.
        return false;
    }

    public boolean allTablesAreSelectable() throws SQLException
    {
        validateState();
        return false;
    }

    public boolean isReadOnly() throws SQLException
    {
        validateState();
        // Follows the connection's current read-only setting.
        return connection.isReadOnly();
    }

    public boolean nullsAreSortedHigh() throws SQLException
    {
        validateState();
        // nullsSortMode maps 0 to nulls at start, 1 to at end, 2 to high and 3 to low. Exactly one
        // of the four getters is true for values 0 to 3, none for any other value, and an unset
        // mode reads as 0 (at start).
        return number(info.nullsSortMode) == 2;
    }

    public boolean nullsAreSortedLow() throws SQLException
    {
        validateState();
        return number(info.nullsSortMode) == 3;
    }

    public boolean nullsAreSortedAtStart() throws SQLException
    {
        validateState();
        return number(info.nullsSortMode) == 0;
    }

    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        validateState();
        return number(info.nullsSortMode) == 1;
    }

    public String getDatabaseProductName() throws SQLException
    {
        validateState();
        // Falls back to the driver name when the cursor has no product name.
        return text(info.productName, connection.driverName);
    }

    public String getDatabaseProductVersion() throws SQLException
    {
        validateState();
        // Taken from the cursor's server-name field; empty when unset.
        return text(info.serverName, "");
    }

    public boolean usesLocalFiles() throws SQLException
    {
        validateState();
        // Both local-file answers read the same flag.
        return flag(info.usesLocalFilePaths);
    }

    public boolean usesLocalFilePerTable() throws SQLException
    {
        validateState();
        return flag(info.usesLocalFilePaths);
    }

    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        validateState();
        // supportsMixedCaseIdentifiers and storesMixedCaseIdentifiers both read storesMixedCase.
        return flag(info.storesMixedCase);
    }

    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
        validateState();
        return flag(info.storesUpperCase);
    }

    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        validateState();
        return flag(info.storesLowerCase);
    }

    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
        validateState();
        return flag(info.storesMixedCase);
    }

    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        validateState();
        return flag(info.supportsMixedCaseQuoted);
    }

    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        validateState();
        // Quoted identifiers are never reported as stored upper- or lower-case; the mixed-case
        // answer follows supportsMixedCaseQuoted.
        return false;
    }

    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
        validateState();
        return false;
    }

    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        validateState();
        return flag(info.supportsMixedCaseQuoted);
    }

    public String getIdentifierQuoteString() throws SQLException
    {
        validateState();
        // An unset quote string gives a single space, which JDBC reads as identifier quoting not
        // being supported.
        return text(info.quoteString, " ");
    }

    public String getSQLKeywords() throws SQLException
    {
        validateState();
        // This and the function lists below read as empty strings when unset, never null.
        return text(info.reservedWordList, "");
    }

    public String getNumericFunctions() throws SQLException
    {
        validateState();
        return text(info.numericFunctionList, "");
    }

    public String getStringFunctions() throws SQLException
    {
        validateState();
        return text(info.stringFunctionList, "");
    }

    public String getSystemFunctions() throws SQLException
    {
        validateState();
        return text(info.systemFunctionList, "");
    }

    public String getTimeDateFunctions() throws SQLException
    {
        validateState();
        return text(info.timeDateFunctionList, "");
    }

    public String getSearchStringEscape() throws SQLException
    {
        validateState();
        // The escape comes from the cursor's backslashEscape field, empty when unset.
        return text(info.backslashEscape, "");
    }

    public String getExtraNameCharacters() throws SQLException
    {
        validateState();
        // Taken from the cursor's specialPrefix field.
        return text(info.specialPrefix, "");
    }

    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        validateState();
        return flag(info.supportsAlterView);
    }

    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        validateState();
        // Dropping columns follows the version-9-or-later flag; an unset flag gives false.
        return flag(info.isVersion9OrLater);
    }

    public boolean supportsColumnAliasing() throws SQLException
    {
        validateState();
        return flag(info.supportsSelectClauseAlias);
    }

    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        validateState();
        // Fixed true answers, whatever the cursor says.
        return true;
    }

    public boolean supportsConvert() throws SQLException
    {
        validateState();
        // Same flag as the two-argument supportsConvert.
        return flag(info.supportsConvertFunction);
    }

    public boolean supportsTableCorrelationNames() throws SQLException
    {
        validateState();
        return true;
    }

    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
        validateState();
        return true;
    }

    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
        validateState();
        // Both ORDER BY answers read supportsOrderByUnrelated.
        return flag(info.supportsOrderByUnrelated);
    }

    public boolean supportsOrderByUnrelated() throws SQLException
    {
        validateState();
        return flag(info.supportsOrderByUnrelated);
    }

    public boolean supportsGroupBy() throws SQLException
    {
        validateState();
        // All three GROUP BY answers share one flag.
        return flag(info.supportsGroupBy);
    }

    public boolean supportsGroupByUnrelated() throws SQLException
    {
        validateState();
        return flag(info.supportsGroupBy);
    }

    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        validateState();
        return flag(info.supportsGroupBy);
    }

    public boolean supportsLikeEscapeClause() throws SQLException
    {
        validateState();
        return flag(info.supportsLikeEscape);
    }

    public boolean supportsMultipleResultSets() throws SQLException
    {
        validateState();
        return flag(info.supportsMultipleResults);
    }

    public boolean supportsMultipleTransactions() throws SQLException
    {
        validateState();
        // Multiple transactions follow the general transactions flag.
        return flag(info.supportsTransactions);
    }

    public boolean supportsNonNullableColumns() throws SQLException
    {
        validateState();
        return flag(info.supportsNotNullConstraints);
    }

    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        validateState();
        // Grammar levels: minimum is always true, core follows a flag, extended is never reported.
        return true;
    }

    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        validateState();
        return flag(info.supportsSqlGrammarOpt);
    }

    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        validateState();
        return false;
    }

    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        validateState();
        // Only ANSI-92 entry level can be true; intermediate and full are fixed false.
        return flag(info.supportsAnsi92Entry);
    }

    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        validateState();
        return false;
    }

    public boolean supportsANSI92FullSQL() throws SQLException
    {
        validateState();
        return false;
    }

    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        validateState();
        // The integrity-enhancement answer follows the check-constraint flag.
        return flag(info.supportsCheckConstraints);
    }

    public boolean supportsOuterJoins() throws SQLException
    {
        validateState();
        return flag(info.supportsOuterJoins);
    }

    public boolean supportsFullOuterJoins() throws SQLException
    {
        validateState();
        // Full outer joins need both the outer-join flag and the version-9 flag; limited outer
        // joins need only the first.
        return flag(info.supportsOuterJoins) && flag(info.isVersion9OrLater);
    }

    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        validateState();
        return flag(info.supportsOuterJoins);
    }

    public String getProcedureTerm() throws SQLException
    {
        validateState();
        // Defaults to "procedure" when the cursor gives no keyword.
        return text(info.routineKeyword, "procedure");
    }

    public String getCatalogTerm() throws SQLException
    {
        validateState();
        // Catalog term and separator read as empty when unset, and the catalog is never placed at
        // the start.
        return text(info.databaseKeyword, "");
    }

    public boolean isCatalogAtStart() throws SQLException
    {
        validateState();
        return false;
    }

    public String getCatalogSeparator() throws SQLException
    {
        validateState();
        return text(info.atSignPrefix, "");
    }

    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        validateState();
        // One flag answers all five schema-usage questions.
        return flag(info.supportsSchemasInDml);
    }

    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        validateState();
        return flag(info.supportsSchemasInDml);
    }

    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
        validateState();
        return flag(info.supportsSchemasInDml);
    }

    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        validateState();
        return flag(info.supportsSchemasInDml);
    }

    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        validateState();
        return flag(info.supportsSchemasInDml);
    }

    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        validateState();
        // DML and procedure calls share the catalogs flag; catalogs in table, index and privilege
        // definitions are fixed false.
        return flag(info.supportsCatalogsInDml);
    }

    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        validateState();
        return flag(info.supportsCatalogsInDml);
    }

    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        validateState();
        return false;
    }

    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        validateState();
        return false;
    }

    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        validateState();
        return false;
    }

    public boolean supportsPositionedDelete() throws SQLException
    {
        validateState();
        return flag(info.supportsPositionedDelete);
    }

    public boolean supportsPositionedUpdate() throws SQLException
    {
        validateState();
        return flag(info.supportsPositionedUpdate);
    }

    public boolean supportsSelectForUpdate() throws SQLException
    {
        validateState();
        return flag(info.supportsSelectForUpdate);
    }

    public boolean supportsStoredProcedures() throws SQLException
    {
        validateState();
        // The same flag also answers supportsStoredFunctionsUsingCallSyntax.
        return flag(info.supportsStoredProcedures);
    }

    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        validateState();
        // Comparisons, IN and quantified subqueries share supportsSubqueries; EXISTS has its own
        // flag.
        return flag(info.supportsSubqueries);
    }

    public boolean supportsSubqueriesInExists() throws SQLException
    {
        validateState();
        return flag(info.supportsExistsSubquery);
    }

    public boolean supportsSubqueriesInIns() throws SQLException
    {
        validateState();
        return flag(info.supportsSubqueries);
    }

    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        validateState();
        return flag(info.supportsSubqueries);
    }

    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        validateState();
        return flag(info.supportsCorrelatedSubqueries);
    }

    public boolean supportsUnion() throws SQLException
    {
        validateState();
        // UNION and UNION ALL share one flag.
        return flag(info.supportsUnion);
    }

    public boolean supportsUnionAll() throws SQLException
    {
        validateState();
        return flag(info.supportsUnion);
    }

    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        validateState();
        // Open cursors across both commit and rollback read the commit flag.
        return flag(info.supportsCursorsAcrossCommit);
    }

    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
        validateState();
        return flag(info.supportsCursorsAcrossCommit);
    }

    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        validateState();
        // Open statements across both commit and rollback read the rollback flag.
        return flag(info.supportsStatementsAcrossRollback);
    }

    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        validateState();
        return flag(info.supportsStatementsAcrossRollback);
    }

    public int getMaxBinaryLiteralLength() throws SQLException
    {
        validateState();
        // Like every limit here, an unset value reads as 0.
        return number(info.maxBinaryLiteralLength);
    }

    public int getMaxCharLiteralLength() throws SQLException
    {
        validateState();
        return number(info.maxCharLiteralLength);
    }

    public int getMaxColumnNameLength() throws SQLException
    {
        validateState();
        return number(info.maxColumnNameLength);
    }

    public int getMaxColumnsInGroupBy() throws SQLException
    {
        validateState();
        return number(info.maxColumnsInGroupBy);
    }

    public int getMaxColumnsInIndex() throws SQLException
    {
        validateState();
        return number(info.maxColumnsInIndex);
    }

    public int getMaxColumnsInOrderBy() throws SQLException
    {
        validateState();
        return number(info.maxColumnsInOrderBy);
    }

    public int getMaxColumnsInSelect() throws SQLException
    {
        validateState();
        return number(info.maxColumnsInSelect);
    }

    public int getMaxColumnsInTable() throws SQLException
    {
        validateState();
        return number(info.maxColumnsInTable);
    }

    public int getMaxConnections() throws SQLException
    {
        validateState();
        return number(info.maxConnections);
    }

    public int getMaxCursorNameLength() throws SQLException
    {
        validateState();
        return number(info.maxCursorNameLength);
    }

    public int getMaxIndexLength() throws SQLException
    {
        validateState();
        return number(info.maxIndexLength);
    }

    public int getMaxSchemaNameLength() throws SQLException
    {
        validateState();
        return number(info.maxSchemaNameLength);
    }

    public int getMaxProcedureNameLength() throws SQLException
    {
        validateState();
        return number(info.maxProcedureNameLength);
    }

    public int getMaxCatalogNameLength() throws SQLException
    {
        validateState();
        return number(info.maxCatalogNameLength);
    }

    public int getMaxRowSize() throws SQLException
    {
        validateState();
        return number(info.maxRowLength);
    }

    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        validateState();
        // The inverse of the LOB flag, so an unset flag gives true.
        return !flag(info.supportsLobs);
    }

    public int getMaxStatementLength() throws SQLException
    {
        validateState();
        return number(info.maxStatementLength);
    }

    public int getMaxStatements() throws SQLException
    {
        validateState();
        return number(info.maxStatements);
    }

    public int getMaxTableNameLength() throws SQLException
    {
        validateState();
        return number(info.maxTableNameLength);
    }

    public int getMaxTablesInSelect() throws SQLException
    {
        validateState();
        // Read from the cursor's maxTableAliasLength field.
        return number(info.maxTableAliasLength);
    }

    public int getMaxUserNameLength() throws SQLException
    {
        validateState();
        return number(info.maxUserNameLength);
    }

    public int getDefaultTransactionIsolation() throws SQLException
    {
        validateState();
        // An unset default reads as 0, the value of Connection.TRANSACTION_NONE.
        return number(info.defaultTransactionIsolation);
    }

    public boolean supportsTransactions() throws SQLException
    {
        validateState();
        return flag(info.supportsTransactions);
    }

    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
        validateState();
        // The DDL and DML flags drive these three answers. For example, DDL unset and DML true
        // make supportsDataManipulationTransactionsOnly and dataDefinitionCausesTransactionCommit
        // true, and this method false.
        return flag(info.supportsDdlInTransaction) && flag(info.supportsDmlInTransaction);
    }

    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        validateState();
        return !flag(info.supportsDdlInTransaction) && flag(info.supportsDmlInTransaction);
    }

    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        validateState();
        return !flag(info.supportsDdlInTransaction);
    }

    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        validateState();
        return false;
    }

    public boolean supportsBatchUpdates() throws SQLException
    {
        validateState();
        // Batch support follows the cursor's batch-count flag.
        return flag(info.supportsBatchCount);
    }

    public boolean supportsSavepoints() throws SQLException
    {
        validateState();
        return flag(info.supportsSavepoints);
    }

    public boolean supportsNamedParameters() throws SQLException
    {
        validateState();
        return flag(info.supportsNamedParameters);
    }

    public boolean supportsMultipleOpenResults() throws SQLException
    {
        validateState();
        return flag(info.supportsMultipleOpenResults);
    }

    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        validateState();
        return flag(info.supportsGeneratedKeys);
    }

    public boolean locatorsUpdateCopy() throws SQLException
    {
        validateState();
        // The inverse of the locator flag, so an unset flag reports that updates are made to a
        // copy.
        return !flag(info.supportsLocators);
    }

    public boolean supportsStatementPooling() throws SQLException
    {
        validateState();
        // Statement pooling is always reported as supported.
        return true;
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
        validateState();
        return flag(info.supportsStoredProcedures);
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        validateState();
        // Fixed false answers for both auto-commit failure and generated keys.
        return false;
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        validateState();
        return false;
    }
}
