/*
 * Answers JDBC metadata calls for one connection from two sources: answers fixed in this class,
 * and server facts held by a MetaDataSource, read through the null-tolerant flag, number and text
 * helpers. Catalog calls pack their arguments with one pattern flag each and go through runQuery.
 * runQuery takes sort columns from SORT_ORDER, asks the MetaDataSource for SQL, runs it on a new
 * forward-only, read-only statement and renames the result columns from COLUMN_NAMES. Both tables
 * are indexed by the same entry type, so a call's number must fit its slot in each. initialize
 * must run before any other call.
 */
package macromedia.jdbc.db2base;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.db2util.ObjectList;
import macromedia.db2util.ResourceLoader;
import macromedia.jdbc.extensions.ExtDatabaseMetaData;

/**
 * The java.sql.DatabaseMetaData of a connection. The server's limits and capabilities are the
 * values the implementation's MetaDataSource holds; a catalog call hands its arguments
 * (CatalogArgs, in the order of the method's parameters, 1-based) to the MetaDataSource, which
 * builds the SQL for the server, and runs that SQL on a statement of its own, which closes with
 * the result set.
 */
public class BaseDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The connection being described. Its checkOpen guards the catalog calls, and its exceptions,
     * driverName and holder supply the error factory, the URL and the driver version.
     */
    protected BaseConnection connection;
    /**
     * Server facts and the catalog SQL builder. Its fields may be null, and the flag, number and
     * text helpers read null as false, 0 and the empty string.
     */
    protected MetaDataSource metadata;
    /**
     * Set from the connection's exceptions by initialize; unwrap raises its error through this
     * factory.
     */
    public ErrorFactory errorFactory;

    /**
     * Leaves every field null, so initialize must be called before any other method.
     */
    public BaseDatabaseMetaData()
    {
    }

    public BaseDatabaseMetaData(BaseConnection connection, MetaDataSource metadata) throws SQLException
    {
        initialize(connection, metadata);
    }

    /**
     * Also used by the two-argument constructor. The connection must be non-null, since its
     * exceptions field is read here.
     */
    public void initialize(BaseConnection connection, MetaDataSource metadata) throws SQLException
    {
        this.connection = connection;
        this.metadata = metadata;
        this.errorFactory = connection.exceptions;
    }

    /**
     * Null reads as false, so a capability the MetaDataSource does not know is reported as
     * unsupported.
     */
    private static boolean flag(Boolean b)
    {
        return b != null && b.booleanValue();
    }

    /**
     * Null reads as 0, which JDBC's getMax methods treat as meaning no limit or an unknown limit.
     */
    private static int number(Integer i)
    {
        return (i == null) ? 0 : i.intValue();
    }

    /**
     * Null reads as the empty string, so the string getters that use it never return null.
     */
    private static String text(String s)
    {
        return (s == null) ? "" : s;
    }

    // ------------------------------------------------------------------ catalog calls

    /**
     * The columns (1-based) each catalog result is ordered by, as JDBC defines the order, by
     * entry type.
     */
    private static final int[][] SORT_ORDER = new int[26][];
    /**
     * Indexes are entry types. An index left null gets no sort columns, as for 18, 20, 21, 22 and
     * 25. Each number is a 1-based position in that entry's COLUMN_NAMES. For example, entry 2
     * sorts by TABLE_CAT, TABLE_SCHEM, TABLE_NAME and then its 17th name, ORDINAL_POSITION.
     */
    static
    {
        // getTables sorts by TABLE_TYPE (4) first, then by catalog, schema and table name.
        SORT_ORDER[1] = new int[] { 4, 1, 2, 3 };
        SORT_ORDER[2] = new int[] { 1, 2, 3, 17 };
        // Procedures sort by catalog, schema and name, then by SPECIFIC_NAME, the 9th procedure
        // column.
        SORT_ORDER[5] = new int[] { 1, 2, 3, 9 };
        // Procedure columns sort by the procedure's catalog, schema and name only.
        SORT_ORDER[6] = new int[] { 1, 2, 3 };
        // Row identifiers sort by SCOPE, and catalogs (entry 8) by TABLE_CAT, each the first
        // column of its entry.
        SORT_ORDER[7] = new int[] { 1 };
        SORT_ORDER[8] = new int[] { 1 };
        // Column privileges sort by COLUMN_NAME (4), then PRIVILEGE (7).
        SORT_ORDER[9] = new int[] { 4, 7 };
        // Cross references (10) and exported keys (11) sort by the foreign table, FKTABLE_CAT to
        // FKTABLE_NAME (5 to 7), then KEY_SEQ (9).
        SORT_ORDER[10] = new int[] { 5, 6, 7, 9 };
        SORT_ORDER[11] = new int[] { 5, 6, 7, 9 };
        // Imported keys sort by the parent table, PKTABLE_CAT to PKTABLE_NAME (1 to 3), then
        // KEY_SEQ.
        SORT_ORDER[12] = new int[] { 1, 2, 3, 9 };
        // Index info sorts by NON_UNIQUE (4), TYPE (7), INDEX_NAME (6), then ORDINAL_POSITION (8).
        SORT_ORDER[13] = new int[] { 4, 7, 6, 8 };
        // Primary keys sort by COLUMN_NAME alone.
        SORT_ORDER[14] = new int[] { 4 };
        // Schemas sort by TABLE_CATALOG (2) before TABLE_SCHEM (1).
        SORT_ORDER[15] = new int[] { 2, 1 };
        SORT_ORDER[16] = new int[] { 1, 2, 3, 6 };
        // UDTs sort by DATA_TYPE (5) before the type's catalog, schema and name.
        SORT_ORDER[17] = new int[] { 5, 1, 2, 3 };
        // Read by getTypeInfo, where position 2 is DATA_TYPE in TYPE_INFO_COLUMNS.
        SORT_ORDER[19] = new int[] { 2 };
        SORT_ORDER[23] = new int[] { 1, 2, 3, 6 };
        // Function columns sort by function catalog, schema and name, then by their 17th name,
        // which is SPECIFIC_NAME for this entry.
        SORT_ORDER[24] = new int[] { 1, 2, 3, 17 };
    }

    /**
     * Runs the catalog query the MetaDataSource builds for the call; no query gives no rows.
     */
    protected ResultSet runQuery(int entryType, Object[] args, boolean[] patterns) throws SQLException
    {
        // Fails on a closed connection before any argument is packed or any SQL is built.
        connection.checkOpen();
        // args and patterns are read in step, so patterns must hold at least args.length flags. A
        // true flag marks that argument as a search pattern rather than an exact value. Places a
        // call does not use are passed as null to keep the later places aligned.
        CatalogArgs parameters = new CatalogArgs();
        for (int i = 0; i < args.length; i++)
            parameters.add(args[i], patterns[i]);
        DatabaseMetaDataRequest request = new DatabaseMetaDataRequest();
        // entryType must be below 26, the size of both tables. Its sort columns are recorded in
        // order, so the first entry is the primary sort key.
        int[] order = SORT_ORDER[entryType];
        // The order != null test lets entry types with no sort order pass through with an empty
        // sort request.
        for (int i = 0; order != null && i < order.length; i++)
            request.addSortColumn(order[i]);
        // The MetaDataSource gets the arguments and the sort request together, and may return null
        // when it has no query for the call.
        String sql = metadata.buildMetadataQuery(entryType, parameters, request);
        // Null SQL gives a result with no columns and no rows, and no statement is created.
        if (sql == null)
            return emptyResult();
        // Each call gets its own forward-only, read-only statement from the driver's class
        // creator.
        StatementBridge statement = DriverSupport.classCreator.createBridge(connection,
                ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        statement.internal = true;
        // Gives the statement's implementation the same entry type, arguments and sort request
        // before the query runs.
        statement.implStatement.setColumnInfo(entryType, parameters, request);
        ResultSet rows = statement.executeQuery(sql);
        statement.closeOnCompletion = true;
        // Splits the entry's names on single spaces, in column order. An entry with no names
        // renames nothing. For entry 8, the single name TABLE_CAT goes to column 1.
        String[] names = (COLUMN_NAMES[entryType] == null) ? new String[0] : COLUMN_NAMES[entryType].split(" ");
        // Renaming only applies to the driver's own QueryResults; any other ResultSet keeps the
        // server's column names. When getColumn gives null for a position, that name is skipped.
        for (int i = 0; i < names.length && rows instanceof QueryResults; i++)
        {
            ResultColumn column = ((QueryResults) rows).columns.getColumn(i + 1);
            // The name and the label both get the JDBC name, so the two stay equal.
            if (column != null)
                column.columnName = column.columnLabel = names[i];
        }
        return rows;
    }

    /**
     * The column names JDBC gives each catalog result, by entry type: the server's catalog SQL
     * selects literals and catalog columns under their own names.
     */
    private static final String[] COLUMN_NAMES = new String[26];
    /**
     * Names are separated by spaces and listed in column order. runQuery applies them by position,
     * so each name must sit at the place where the server's SQL puts that column. Entry 19 has
     * none, because getTypeInfo names its columns from TYPE_INFO_COLUMNS.
     */
    static
    {
        // Ten names for getTables; TABLE_TYPE is the 4th, the first sort column of entry 1.
        COLUMN_NAMES[1] = "TABLE_CAT TABLE_SCHEM TABLE_NAME TABLE_TYPE REMARKS TYPE_CAT TYPE_SCHEM TYPE_NAME "
                + "SELF_REFERENCING_COL_NAME REF_GENERATION";
        // Twenty-four names for getColumns; ORDINAL_POSITION is the 17th, the last sort column of
        // entry 2.
        COLUMN_NAMES[2] = "TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME DATA_TYPE TYPE_NAME COLUMN_SIZE BUFFER_LENGTH "
                + "DECIMAL_DIGITS NUM_PREC_RADIX NULLABLE REMARKS COLUMN_DEF SQL_DATA_TYPE SQL_DATETIME_SUB "
                + "CHAR_OCTET_LENGTH ORDINAL_POSITION IS_NULLABLE SCOPE_CATALOG SCOPE_SCHEMA SCOPE_TABLE "
                + "SOURCE_DATA_TYPE IS_AUTOINCREMENT IS_GENERATEDCOLUMN";
        COLUMN_NAMES[5] = "PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME RESERVED1 RESERVED2 RESERVED3 REMARKS "
                + "PROCEDURE_TYPE SPECIFIC_NAME";
        COLUMN_NAMES[6] = "PROCEDURE_CAT PROCEDURE_SCHEM PROCEDURE_NAME COLUMN_NAME COLUMN_TYPE DATA_TYPE TYPE_NAME "
                + "PRECISION LENGTH SCALE RADIX NULLABLE REMARKS COLUMN_DEF SQL_DATA_TYPE SQL_DATETIME_SUB "
                + "CHAR_OCTET_LENGTH ORDINAL_POSITION IS_NULLABLE SPECIFIC_NAME";
        COLUMN_NAMES[7] = "SCOPE COLUMN_NAME DATA_TYPE TYPE_NAME COLUMN_SIZE BUFFER_LENGTH DECIMAL_DIGITS PSEUDO_COLUMN";
        COLUMN_NAMES[8] = "TABLE_CAT";
        COLUMN_NAMES[9] = "TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME GRANTOR GRANTEE PRIVILEGE IS_GRANTABLE";
        COLUMN_NAMES[10] = "PKTABLE_CAT PKTABLE_SCHEM PKTABLE_NAME PKCOLUMN_NAME FKTABLE_CAT FKTABLE_SCHEM "
                + "FKTABLE_NAME FKCOLUMN_NAME KEY_SEQ UPDATE_RULE DELETE_RULE FK_NAME PK_NAME DEFERRABILITY";
        // Exported keys (11) and imported keys (12) return the same fourteen columns as the cross
        // reference.
        COLUMN_NAMES[11] = COLUMN_NAMES[10];
        COLUMN_NAMES[12] = COLUMN_NAMES[10];
        COLUMN_NAMES[13] = "TABLE_CAT TABLE_SCHEM TABLE_NAME NON_UNIQUE INDEX_QUALIFIER INDEX_NAME TYPE "
                + "ORDINAL_POSITION COLUMN_NAME ASC_OR_DESC CARDINALITY PAGES FILTER_CONDITION";
        COLUMN_NAMES[14] = "TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME KEY_SEQ PK_NAME";
        // Schemas have two columns; TABLE_SCHEM comes first, although TABLE_CATALOG is the first
        // sort column.
        COLUMN_NAMES[15] = "TABLE_SCHEM TABLE_CATALOG";
        COLUMN_NAMES[16] = "TABLE_CAT TABLE_SCHEM TABLE_NAME GRANTOR GRANTEE PRIVILEGE IS_GRANTABLE";
        COLUMN_NAMES[17] = "TYPE_CAT TYPE_SCHEM TYPE_NAME CLASS_NAME DATA_TYPE REMARKS BASE_TYPE";
        // Version columns (18) share the eight names of the row identifier.
        COLUMN_NAMES[18] = COLUMN_NAMES[7];
        COLUMN_NAMES[20] = "TYPE_CAT TYPE_SCHEM TYPE_NAME SUPERTYPE_CAT SUPERTYPE_SCHEM SUPERTYPE_NAME";
        COLUMN_NAMES[21] = "TABLE_CAT TABLE_SCHEM TABLE_NAME SUPERTABLE_NAME";
        COLUMN_NAMES[22] = "TYPE_CAT TYPE_SCHEM TYPE_NAME ATTR_NAME DATA_TYPE ATTR_TYPE_NAME ATTR_SIZE DECIMAL_DIGITS "
                + "NUM_PREC_RADIX NULLABLE REMARKS ATTR_DEF SQL_DATA_TYPE SQL_DATETIME_SUB CHAR_OCTET_LENGTH "
                + "ORDINAL_POSITION IS_NULLABLE SCOPE_CATALOG SCOPE_SCHEMA SCOPE_TABLE SOURCE_DATA_TYPE";
        COLUMN_NAMES[23] = "FUNCTION_CAT FUNCTION_SCHEM FUNCTION_NAME REMARKS FUNCTION_TYPE SPECIFIC_NAME";
        COLUMN_NAMES[24] = "FUNCTION_CAT FUNCTION_SCHEM FUNCTION_NAME COLUMN_NAME COLUMN_TYPE DATA_TYPE TYPE_NAME "
                + "PRECISION LENGTH SCALE RADIX NULLABLE REMARKS CHAR_OCTET_LENGTH ORDINAL_POSITION IS_NULLABLE "
                + "SPECIFIC_NAME";
        COLUMN_NAMES[25] = "TABLE_CAT TABLE_SCHEM TABLE_NAME COLUMN_NAME DATA_TYPE COLUMN_SIZE DECIMAL_DIGITS "
                + "NUM_PREC_RADIX COLUMN_USAGE REMARKS CHAR_OCTET_LENGTH IS_NULLABLE";
    }

    /**
     * No columns and a cursor with no rows; runQuery returns this when the MetaDataSource gives no
     * SQL.
     */
    protected ResultSet emptyResult() throws SQLException
    {
        QueryResults rows = new QueryResults();
        rows.initialize(connection, new ColumnMetadata(), new EmptyResultCursor());
        return rows;
    }

    /** A result of one text column over the values. */
    protected ResultSet listResult(String column, ObjectList values) throws SQLException
    {
        // One VARCHAR column with the caller's name; an empty list gives that column and no rows.
        ColumnMetadata columns = new ColumnMetadata();
        ResultColumn c = new ResultColumn(java.sql.Types.VARCHAR);
        c.columnName = column;
        columns.add(c);
        BaseData[][] rows = new BaseData[values.size()][];
        for (int i = 0; i < rows.length; i++)
            rows[i] = new BaseData[] { BaseData.create(10, values.get(i), connection) };
        QueryResults result = new QueryResults();
        result.initialize(connection, columns, new RowCursorBase(rows));
        return result;
    }

    /**
     * One empty flag array, shared by the catalog calls that take no arguments.
     */
    private static final boolean[] NONE = new boolean[0];

    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException
    {
        // Entry type 1. The types array goes whole into place 4 as an exact value, while schema
        // and table name are patterns.
        return runQuery(1, new Object[] { catalog, schemaPattern, tableNamePattern, types },
                new boolean[] { false, true, true, false });
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
    {
        // Entry type 2. Every argument except the catalog is a pattern.
        return runQuery(2, new Object[] { catalog, schemaPattern, tableNamePattern, columnNamePattern },
                new boolean[] { false, true, true, true });
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException
    {
        // Entry type 5, with the catalog exact and schema and procedure name as patterns.
        return runQuery(5, new Object[] { catalog, schemaPattern, procedureNamePattern }, new boolean[] { false, true, true });
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException
    {
        // Entry type 6, with the same pattern layout as getColumns.
        return runQuery(6, new Object[] { catalog, schemaPattern, procedureNamePattern, columnNamePattern },
                new boolean[] { false, true, true, true });
    }

    /**
     * The catalog queries read the arguments of the row identifier and of the version columns
     * at places of their own: the scope at 1, the table at 9 (catalog), 10 (schema), 11 (name)
     * and the nullable flag at 12.
     */
    public ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException
    {
        // Twelve places, all flagged as exact values. Places 2 to 8 stay null, and scope and
        // nullable go in boxed.
        return runQuery(7, new Object[] { Integer.valueOf(scope), null, null, null, null, null, null, null, catalog, schema,
                table, Boolean.valueOf(nullable) }, new boolean[12]);
    }

    public ResultSet getCatalogs() throws SQLException
    {
        // No arguments, so the MetaDataSource gets an empty CatalogArgs; rows sort by TABLE_CAT.
        return runQuery(8, new Object[0], NONE);
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException
    {
        // Only the column name is a pattern; the table is named exactly.
        return runQuery(9, new Object[] { catalog, schema, table, columnNamePattern }, new boolean[] { false, false, false, true });
    }

    /** The parent table goes at 1 to 3, the foreign table at 5 to 7. */
    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable,
            String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException
    {
        // Place 4 stays null, and all seven places are exact values.
        return runQuery(10, new Object[] { parentCatalog, parentSchema, parentTable, null, foreignCatalog, foreignSchema,
                foreignTable }, new boolean[7]);
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException
    {
        // The table takes places 1 to 3, the parent places of getCrossReference, all exact; rows
        // sort by the foreign table.
        return runQuery(11, new Object[] { catalog, schema, table }, new boolean[3]);
    }

    /** The table goes at the places of the foreign table, 5 to 7. */
    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException
    {
        return runQuery(12, new Object[] { null, null, null, null, catalog, schema, table }, new boolean[7]);
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException
    {
        // unique and approximate go in boxed at places 4 and 5; no argument is a pattern.
        return runQuery(13, new Object[] { catalog, schema, table, Boolean.valueOf(unique), Boolean.valueOf(approximate) },
                new boolean[5]);
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException
    {
        // Entry type 14 with exact catalog, schema and table; rows sort by COLUMN_NAME.
        return runQuery(14, new Object[] { catalog, schema, table }, new boolean[3]);
    }

    public ResultSet getSchemas() throws SQLException
    {
        // Both getSchemas overloads use entry type 15; this one passes no arguments, and the other
        // a catalog and a schema pattern.
        return runQuery(15, new Object[0], NONE);
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        return runQuery(15, new Object[] { catalog, schemaPattern }, new boolean[] { false, true });
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
    {
        // Entry type 16; rows sort by catalog, schema, table name and PRIVILEGE.
        return runQuery(16, new Object[] { catalog, schemaPattern, tableNamePattern }, new boolean[] { false, true, true });
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException
    {
        // The int array of types goes whole into place 4, flagged as exact, like the String array
        // of getTables.
        return runQuery(17, new Object[] { catalog, schemaPattern, typeNamePattern, types }, new boolean[] { false, true, true, false });
    }

    /** The catalog at 1, the schema and table at 10 and 11, as for the row identifier. */
    public ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException
    {
        // Eleven places, all exact, with places 2 to 9 left null. Entry 18 has no sort order, so
        // no sort columns are requested.
        return runQuery(18, new Object[] { catalog, null, null, null, null, null, null, null, null, schema, table },
                new boolean[11]);
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
    {
        // Entry type 23; rows sort by catalog, schema, name and SPECIFIC_NAME.
        return runQuery(23, new Object[] { catalog, schemaPattern, functionNamePattern }, new boolean[] { false, true, true });
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
    {
        // Entry type 24, with the catalog exact and the other three arguments as patterns.
        return runQuery(24, new Object[] { catalog, schemaPattern, functionNamePattern, columnNamePattern },
                new boolean[] { false, true, true, true });
    }

    /** The JDBC columns of getTypeInfo, as ColumnResultCursor returns them. */
    private static final String[] TYPE_INFO_COLUMNS = { "TYPE_NAME", "DATA_TYPE", "PRECISION", "LITERAL_PREFIX",
            "LITERAL_SUFFIX", "CREATE_PARAMS", "NULLABLE", "CASE_SENSITIVE", "SEARCHABLE", "UNSIGNED_ATTRIBUTE",
            "FIXED_PREC_SCALE", "AUTO_INCREMENT", "LOCAL_TYPE_NAME", "MINIMUM_SCALE", "MAXIMUM_SCALE",
            "SQL_DATA_TYPE", "SQL_DATETIME_SUB", "NUM_PREC_RADIX" };
    /**
     * The java.sql.Types code for each name in TYPE_INFO_COLUMNS at the same index, so the two
     * arrays must keep the same length (18) and order. For example, CASE_SENSITIVE, the 8th name,
     * is BIT.
     */
    private static final int[] TYPE_INFO_TYPES = { java.sql.Types.VARCHAR, java.sql.Types.SMALLINT,
            java.sql.Types.INTEGER, java.sql.Types.VARCHAR, java.sql.Types.VARCHAR, java.sql.Types.VARCHAR,
            java.sql.Types.SMALLINT, java.sql.Types.BIT, java.sql.Types.SMALLINT, java.sql.Types.BIT, java.sql.Types.BIT,
            java.sql.Types.BIT, java.sql.Types.VARCHAR, java.sql.Types.SMALLINT, java.sql.Types.SMALLINT,
            java.sql.Types.INTEGER, java.sql.Types.INTEGER, java.sql.Types.INTEGER };

    /** The types the server has, built by the MetaDataSource (no query), ordered by DATA_TYPE. */
    public ResultSet getTypeInfo() throws SQLException
    {
        // Checks the connection like runQuery, but no statement is created and COLUMN_NAMES is not
        // used.
        connection.checkOpen();
        DatabaseMetaDataRequest request = new DatabaseMetaDataRequest();
        // Entry 19 always has a sort order, so it is read without the null test that runQuery
        // needs.
        int[] order = SORT_ORDER[19];
        for (int i = 0; i < order.length; i++)
            request.addSortColumn(order[i]);
        // The MetaDataSource builds the rows from the sort request; the column descriptions are
        // added here.
        ColumnTable rows = metadata.buildQuery(request);
        ColumnMetadata columns = new ColumnMetadata();
        for (int i = 0; i < TYPE_INFO_COLUMNS.length; i++)
        {
            ResultColumn c = new ResultColumn(TYPE_INFO_TYPES[i]);
            c.columnName = TYPE_INFO_COLUMNS[i];
            columns.add(c);
        }
        QueryResults result = new QueryResults();
        result.initialize(connection, columns, new ColumnResultCursor(rows));
        return result;
    }

    public ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException
    {
        // Entry type 20, with catalog exact and schema and type name as patterns; no sort order is
        // set for it.
        return runQuery(20, new Object[] { catalog, schemaPattern, typeNamePattern }, new boolean[] { false, true, true });
    }

    public ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException
    {
        // Entry type 21, with the same pattern layout as getSuperTypes.
        return runQuery(21, new Object[] { catalog, schemaPattern, tableNamePattern }, new boolean[] { false, true, true });
    }

    public ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException
    {
        // Entry type 22; the attribute name is a pattern like the schema and the type name.
        return runQuery(22, new Object[] { catalog, schemaPattern, typeNamePattern, attributeNamePattern },
                new boolean[] { false, true, true, true });
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
    {
        // Entry type 25; no sort order is set for it.
        return runQuery(25, new Object[] { catalog, schemaPattern, tableNamePattern, columnNamePattern },
                new boolean[] { false, true, true, true });
    }

    public ResultSet getTableTypes() throws SQLException
    {
        connection.checkOpen();
        // The type names come as a list from the MetaDataSource, and listResult wraps them in one
        // TABLE_TYPE column with no sort applied here.
        return listResult("TABLE_TYPE", metadata.getTableTypeList());
    }

    /** The client info properties, with where the server keeps each. */
    public ResultSet getClientInfoProperties() throws SQLException
    {
        connection.checkOpen();
        DescriptorList list = new DescriptorList();
        // names and lengths run in parallel. Each property's MAX_LEN comes from the matching
        // getter below: 255 for the first four and 80 for ProgramID.
        String[] names = { "AccountingInfo", "ApplicationName", "ClientHostName", "ClientUser", "ProgramID" };
        int[] lengths = { getClientAccountingInfoLength(), getClientApplicationNameLength(), getClientHostNameLength(),
                getClientUserLength(), getClientProgramIDLength() };
        for (int i = 0; i < names.length; i++)
            list.add(new DescriptorEntry(names[i], lengths[i], "", metadata.getPropertyInfo(names[i])));
        ColumnMetadata columns = new ColumnMetadata();
        // The four columns follow the order of the DescriptorEntry arguments above: name, length,
        // default, description.
        String[] labels = { "NAME", "MAX_LEN", "DEFAULT_VALUE", "DESCRIPTION" };
        int[] types = { java.sql.Types.VARCHAR, java.sql.Types.INTEGER, java.sql.Types.VARCHAR, java.sql.Types.VARCHAR };
        for (int i = 0; i < labels.length; i++)
        {
            ResultColumn c = new ResultColumn(types[i]);
            c.columnName = labels[i];
            columns.add(c);
        }
        QueryResults result = new QueryResults();
        result.initialize(connection, columns, new ResultMetadataCursor(list));
        return result;
    }

    // ------------------------------------------------------------------ the server

    public Connection getConnection() throws SQLException
    {
        // The connection given to initialize, returned without an open check.
        return connection;
    }

    public String getURL() throws SQLException
    {
        // Reads the connection's stored properties without checking that the connection is open.
        String host = connection.holder.connectionInfo.getProperty("serverName");
        String port = connection.holder.connectionInfo.getProperty("portNumber");
        return "jdbc:macromedia_direct:" + connection.driverName.toLowerCase() + "://" + text(host)
                + ((port != null) ? ":" + port : "");
    }

    public String getUserName() throws SQLException
    {
        connection.checkOpen();
        // Asks the MetaDataSource on each call, so the connection must be open.
        return metadata.queryCurrentUser();
    }

    public String getDatabaseProductName() throws SQLException
    {
        return text(metadata.productName);
    }

    /** The server's version, major.minor as the server reported it at the login. */
    public String getDatabaseProductVersion() throws SQLException
    {
        // Read from dbLocation; empty when that is null.
        return text(metadata.dbLocation);
    }

    public int getDatabaseMajorVersion() throws SQLException
    {
        // 0 when the MetaDataSource holds no major version; the minor version works the same way.
        return number(metadata.serverMajorVersion);
    }

    public int getDatabaseMinorVersion() throws SQLException
    {
        return number(metadata.serverMinorVersion);
    }

    public String getDriverName() throws SQLException
    {
        return connection.driverName;
    }

    public String getDriverVersion() throws SQLException
    {
        // Joins the two numbers, so 3 and 5 give 3.5. Without a properties file the result is 0.0.
        // Each part loads the file again.
        return getDriverMajorVersion() + "." + getDriverMinorVersion();
    }

    /** The version numbers of <name>.properties beside the driver's implementation classes. */
    private int driverVersion(String key)
    {
        // A null driverName looks for a file named .properties, with no stem, instead of failing.
        String name = (connection.driverName != null) ? connection.driverName.toLowerCase() : "";
        try
        {
            // Loads the file anew on each call, located relative to the holder's class. The value
            // is trimmed before parsing, so " 5 " reads as 5.
            String value = new ResourceLoader(connection.holder.getClass(), name + ".properties").loadProperties().getProperty(key);
            // A missing key gives 0.
            return (value == null) ? 0 : Integer.parseInt(value.trim());
        }
        catch (CodecException e)
        {
            // A file that cannot be loaded reads as version 0 instead of failing the call.
            return 0;
        }
        catch (NumberFormatException e)
        {
            // A value that is not a whole number, such as 5.1, also reads as 0.
            return 0;
        }
    }

    public int getDriverMajorVersion()
    {
        return driverVersion("driverMajorVersion");
    }

    public int getDriverMinorVersion()
    {
        return driverVersion("driverMinorVersion");
    }

    public int getJDBCMajorVersion() throws SQLException
    {
        // Reports JDBC 4.1 whatever the server is.
        return 4;
    }

    public int getJDBCMinorVersion() throws SQLException
    {
        return 1;
    }

    public boolean isReadOnly() throws SQLException
    {
        // Asks the connection, not the MetaDataSource.
        return connection.isReadOnly();
    }

    public boolean usesLocalFiles() throws SQLException { return false; }
    public boolean usesLocalFilePerTable() throws SQLException { return false; }
    public boolean allProceduresAreCallable() throws SQLException { return false; }
    /**
     * Negated, so the answer is true when selectableTablesFlag is null or false.
     */
    public boolean allTablesAreSelectable() throws SQLException { return !flag(metadata.selectableTablesFlag); }
    /**
     * nullsSortOrder uses 0 for high, 1 for low, 2 for at start and 3 for at end, and null counts
     * as 0. Exactly one of these four methods is true for a value from 0 to 3, and none for any
     * other value.
     */
    public boolean nullsAreSortedHigh() throws SQLException { return number(metadata.nullsSortOrder) == 0; }
    public boolean nullsAreSortedLow() throws SQLException { return number(metadata.nullsSortOrder) == 1; }
    public boolean nullsAreSortedAtStart() throws SQLException { return number(metadata.nullsSortOrder) == 2; }
    public boolean nullsAreSortedAtEnd() throws SQLException { return number(metadata.nullsSortOrder) == 3; }

    /** identifierCaseMode: 0 upper, 1 lower, 2 mixed (stored as given), 3 mixed (case-insensitive). */
    public boolean supportsMixedCaseIdentifiers() throws SQLException { return flag(metadata.supportsMixedCaseIdentifiers); }
    /**
     * A null mode reads as 0, upper case.
     */
    public boolean storesUpperCaseIdentifiers() throws SQLException { return number(metadata.identifierCaseMode) == 0; }
    public boolean storesLowerCaseIdentifiers() throws SQLException { return number(metadata.identifierCaseMode) == 1; }
    /**
     * Covers both mixed modes, 2 and 3, and any higher value.
     */
    public boolean storesMixedCaseIdentifiers() throws SQLException { return number(metadata.identifierCaseMode) >= 2; }
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return flag(metadata.supportsQuotedIdentifiers); }
    /**
     * Quoted identifiers are reported as stored in mixed case, never as upper or lower.
     */
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return false; }
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return flag(metadata.supportsQuotedIdentifiers); }

    /**
     * A single space is JDBC's answer when identifier quoting is not supported.
     */
    public String getIdentifierQuoteString() throws SQLException { return (metadata.identifierQuote == null) ? " " : metadata.identifierQuote; }
    public String getSQLKeywords() throws SQLException { return text(metadata.keywords); }
    public String getNumericFunctions() throws SQLException { return text(metadata.numericFunctions); }
    public String getStringFunctions() throws SQLException { return text(metadata.stringFunctions); }
    public String getSystemFunctions() throws SQLException { return text(metadata.specialFunctions); }
    public String getTimeDateFunctions() throws SQLException { return text(metadata.dateTimeFunctions); }
    public String getSearchStringEscape() throws SQLException { return text(metadata.searchEscape); }
    public String getExtraNameCharacters() throws SQLException { return text(metadata.extraNameChars); }
    public String getSchemaTerm() throws SQLException { return text(metadata.schemaTerm); }
    public String getProcedureTerm() throws SQLException { return text(metadata.procedureTerm); }
    public String getCatalogTerm() throws SQLException { return text(metadata.catalogTerm); }
    public String getCatalogSeparator() throws SQLException { return text(metadata.catalogSeparator); }
    public boolean isCatalogAtStart() throws SQLException { return flag(metadata.supportsCatalogAtStart); }

    /**
     * Adding and dropping columns share one ALTER TABLE flag.
     */
    public boolean supportsAlterTableWithAddColumn() throws SQLException { return flag(metadata.supportsAlterTable); }
    public boolean supportsAlterTableWithDropColumn() throws SQLException { return flag(metadata.supportsAlterTable); }
    public boolean supportsColumnAliasing() throws SQLException { return flag(metadata.supportsColumnAliasing); }
    public boolean nullPlusNonNullIsNull() throws SQLException { return true; }
    public boolean supportsConvert() throws SQLException { return flag(metadata.supportsEscapeFunctions); }
    /**
     * Both overloads answer from the escape-function flag alone; the types given are not checked.
     */
    public boolean supportsConvert(int fromType, int toType) throws SQLException { return flag(metadata.supportsEscapeFunctions); }
    public boolean supportsTableCorrelationNames() throws SQLException { return flag(metadata.supportsCorrelatedNames); }
    public boolean supportsDifferentTableCorrelationNames() throws SQLException { return false; }
    public boolean supportsExpressionsInOrderBy() throws SQLException { return flag(metadata.supportsOrderBy); }
    public boolean supportsOrderByUnrelated() throws SQLException { return flag(metadata.supportsSortByUnrelated); }
    public boolean supportsGroupBy() throws SQLException { return flag(metadata.supportsGroupBy); }
    /**
     * All three GROUP BY answers share one flag.
     */
    public boolean supportsGroupByUnrelated() throws SQLException { return flag(metadata.supportsGroupBy); }
    public boolean supportsGroupByBeyondSelect() throws SQLException { return flag(metadata.supportsGroupBy); }
    public boolean supportsLikeEscapeClause() throws SQLException { return flag(metadata.supportsLikeEscape); }
    public boolean supportsMultipleResultSets() throws SQLException { return flag(metadata.supportsMultipleResultSets); }
    public boolean supportsMultipleTransactions() throws SQLException { return true; }
    public boolean supportsNonNullableColumns() throws SQLException { return flag(metadata.supportsNotNullDefaults); }
    public boolean supportsMinimumSQLGrammar() throws SQLException { return true; }
    public boolean supportsCoreSQLGrammar() throws SQLException { return true; }
    public boolean supportsExtendedSQLGrammar() throws SQLException { return flag(metadata.supportsSqlCommands); }
    public boolean supportsANSI92EntryLevelSQL() throws SQLException { return true; }
    public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
    public boolean supportsANSI92FullSQL() throws SQLException { return false; }
    public boolean supportsIntegrityEnhancementFacility() throws SQLException { return flag(metadata.supportsCheckConstraints); }
    public boolean supportsOuterJoins() throws SQLException { return flag(metadata.supportsOuterJoin); }
    public boolean supportsFullOuterJoins() throws SQLException { return flag(metadata.supportsFullOuterJoin); }
    public boolean supportsLimitedOuterJoins() throws SQLException { return flag(metadata.supportsOuterJoin); }
    /**
     * Schema support in all contexts except procedure calls shares one flag; catalog support
     * shares another for all five contexts.
     */
    public boolean supportsSchemasInDataManipulation() throws SQLException { return flag(metadata.supportsMetaSchemas); }
    public boolean supportsSchemasInProcedureCalls() throws SQLException { return flag(metadata.supportsSchemaQualifiedCalls); }
    public boolean supportsSchemasInTableDefinitions() throws SQLException { return flag(metadata.supportsMetaSchemas); }
    public boolean supportsSchemasInIndexDefinitions() throws SQLException { return flag(metadata.supportsMetaSchemas); }
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return flag(metadata.supportsMetaSchemas); }
    public boolean supportsCatalogsInDataManipulation() throws SQLException { return flag(metadata.supportsMetaCatalogs); }
    public boolean supportsCatalogsInProcedureCalls() throws SQLException { return flag(metadata.supportsMetaCatalogs); }
    public boolean supportsCatalogsInTableDefinitions() throws SQLException { return flag(metadata.supportsMetaCatalogs); }
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return flag(metadata.supportsMetaCatalogs); }
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return flag(metadata.supportsMetaCatalogs); }
    /**
     * Positioned delete and positioned update share one flag.
     */
    public boolean supportsPositionedDelete() throws SQLException { return flag(metadata.supportsPositionedUpdate); }
    public boolean supportsPositionedUpdate() throws SQLException { return flag(metadata.supportsPositionedUpdate); }
    public boolean supportsSelectForUpdate() throws SQLException { return flag(metadata.supportsSelectForUpdate); }
    public boolean supportsStoredProcedures() throws SQLException { return flag(metadata.supportsStoredProcedures); }
    /**
     * All four subquery contexts share one flag; correlated subqueries have their own.
     */
    public boolean supportsSubqueriesInComparisons() throws SQLException { return flag(metadata.supportsSubqueries); }
    public boolean supportsSubqueriesInExists() throws SQLException { return flag(metadata.supportsSubqueries); }
    public boolean supportsSubqueriesInIns() throws SQLException { return flag(metadata.supportsSubqueries); }
    public boolean supportsSubqueriesInQuantifieds() throws SQLException { return flag(metadata.supportsSubqueries); }
    public boolean supportsCorrelatedSubqueries() throws SQLException { return flag(metadata.supportsCorrelatedSubqueries); }
    public boolean supportsUnion() throws SQLException { return flag(metadata.supportsUnion); }
    public boolean supportsUnionAll() throws SQLException { return flag(metadata.supportsUnion); }
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return flag(metadata.supportsCursorHold); }
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return false; }
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return true; }
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return true; }

    public int getMaxBinaryLiteralLength() throws SQLException { return number(metadata.maxBinaryLength); }
    public int getMaxCharLiteralLength() throws SQLException { return number(metadata.maxLiteralLength); }
    public int getMaxColumnNameLength() throws SQLException { return number(metadata.maxColumnNameLength); }
    /**
     * GROUP BY, index and ORDER BY column limits all come from maxOrderByColumns; 0 means the
     * limit is unknown or there is none.
     */
    public int getMaxColumnsInGroupBy() throws SQLException { return number(metadata.maxOrderByColumns); }
    public int getMaxColumnsInIndex() throws SQLException { return number(metadata.maxOrderByColumns); }
    public int getMaxColumnsInOrderBy() throws SQLException { return number(metadata.maxOrderByColumns); }
    public int getMaxColumnsInSelect() throws SQLException { return number(metadata.maxSelectColumns); }
    /**
     * Table width is reported from the SELECT column limit.
     */
    public int getMaxColumnsInTable() throws SQLException { return number(metadata.maxSelectColumns); }
    /**
     * A fixed 0 is JDBC's value for no limit or an unknown limit, as for the other limits that
     * return 0 here.
     */
    public int getMaxConnections() throws SQLException { return 0; }
    public int getMaxCursorNameLength() throws SQLException { return number(metadata.maxCursorNameLength); }
    public int getMaxIndexLength() throws SQLException { return 0; }
    public int getMaxSchemaNameLength() throws SQLException { return number(metadata.maxSchemaNameLength); }
    public int getMaxProcedureNameLength() throws SQLException { return number(metadata.maxProcedureNameLength); }
    public int getMaxCatalogNameLength() throws SQLException { return number(metadata.maxTableCatalogLength); }
    public int getMaxRowSize() throws SQLException { return 0; }
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return false; }
    public int getMaxStatementLength() throws SQLException { return number(metadata.maxSqlNameLength); }
    public int getMaxStatements() throws SQLException { return 0; }
    public int getMaxTableNameLength() throws SQLException { return number(metadata.maxTableNameLength); }
    public int getMaxTablesInSelect() throws SQLException { return 0; }
    public int getMaxUserNameLength() throws SQLException { return number(metadata.maxUserNameLength); }

    public int getDefaultTransactionIsolation() throws SQLException { return Connection.TRANSACTION_READ_COMMITTED; }
    public boolean supportsTransactions() throws SQLException { return flag(metadata.supportsTransactions); }

    public boolean supportsTransactionIsolationLevel(int level) throws SQLException
    {
        // Only the four standard levels, and only when the server supports transactions;
        // TRANSACTION_NONE gives false.
        return flag(metadata.supportsTransactions) && (level == Connection.TRANSACTION_READ_UNCOMMITTED
                || level == Connection.TRANSACTION_READ_COMMITTED || level == Connection.TRANSACTION_REPEATABLE_READ
                || level == Connection.TRANSACTION_SERIALIZABLE);
    }

    /**
     * This and the next method are complements of one flag: a null flag gives false for DDL and
     * DML together and true for DML only.
     */
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return flag(metadata.supportsDdlInTransactions); }
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return !flag(metadata.supportsDdlInTransactions); }
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return false; }
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }

    /**
     * Scroll-insensitive results scroll over their copy (TempFileResultSet); scroll-sensitive ones
     * select each row again by its key (KeyedResultSet) and updatable ones write changes back
     * (UpdatableResultSet), both for a query of one table that selects its primary key.
     */
    public boolean supportsResultSetType(int type) throws SQLException
    {
        return type == ResultSet.TYPE_FORWARD_ONLY || type == ResultSet.TYPE_SCROLL_INSENSITIVE
                || type == ResultSet.TYPE_SCROLL_SENSITIVE;
    }

    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
    {
        // Any of the three types with either concurrency; an unknown type gives false for every
        // concurrency.
        return supportsResultSetType(type)
                && (concurrency == ResultSet.CONCUR_READ_ONLY || concurrency == ResultSet.CONCUR_UPDATABLE);
    }

    /**
     * Only scroll-sensitive results see updates and deletes, their own or others'; inserts are not
     * visible for any type.
     */
    public boolean ownUpdatesAreVisible(int type) throws SQLException { return type == ResultSet.TYPE_SCROLL_SENSITIVE; }
    public boolean ownDeletesAreVisible(int type) throws SQLException { return type == ResultSet.TYPE_SCROLL_SENSITIVE; }
    public boolean ownInsertsAreVisible(int type) throws SQLException { return false; }
    public boolean othersUpdatesAreVisible(int type) throws SQLException { return type == ResultSet.TYPE_SCROLL_SENSITIVE; }
    public boolean othersDeletesAreVisible(int type) throws SQLException { return type == ResultSet.TYPE_SCROLL_SENSITIVE; }
    public boolean othersInsertsAreVisible(int type) throws SQLException { return false; }
    public boolean updatesAreDetected(int type) throws SQLException { return false; }
    /**
     * Deletes are detected only for scroll-sensitive results; updates and inserts never are.
     */
    public boolean deletesAreDetected(int type) throws SQLException { return type == ResultSet.TYPE_SCROLL_SENSITIVE; }
    public boolean insertsAreDetected(int type) throws SQLException { return false; }
    public boolean supportsBatchUpdates() throws SQLException { return flag(metadata.supportsBatchUpdates); }
    public boolean supportsSavepoints() throws SQLException { return flag(metadata.supportsSavepoints); }
    public boolean supportsNamedParameters() throws SQLException { return flag(metadata.supportsNamedParameters); }
    public boolean supportsMultipleOpenResults() throws SQLException { return false; }
    public boolean supportsGetGeneratedKeys() throws SQLException { return true; }
    public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }

    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
        // Closing cursors at commit is always supported; holding them over a commit needs the
        // server's flag.
        return holdability == ResultSet.CLOSE_CURSORS_AT_COMMIT
                || (holdability == ResultSet.HOLD_CURSORS_OVER_COMMIT && flag(metadata.supportsResultSetHold));
    }

    /**
     * The connection's current holdability, not a fixed default.
     */
    public int getResultSetHoldability() throws SQLException { return connection.getHoldability(); }
    /**
     * The interface's own constant for SQLSTATE values in the SQL standard form.
     */
    public int getSQLStateType() throws SQLException { return sqlStateSQL; }
    public boolean locatorsUpdateCopy() throws SQLException { return flag(metadata.supportsLocator); }
    public boolean supportsStatementPooling() throws SQLException { return true; }
    public RowIdLifetime getRowIdLifetime() throws SQLException { return RowIdLifetime.ROWID_UNSUPPORTED; }
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return flag(metadata.procedureReturnsValue); }
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }

    /**
     * The first five lengths also give MAX_LEN in getClientInfoProperties.
     */
    public int getClientApplicationNameLength() throws SQLException { return 255; }
    public int getClientUserLength() throws SQLException { return 255; }
    public int getClientHostNameLength() throws SQLException { return 255; }
    public int getClientAccountingInfoLength() throws SQLException { return 255; }
    public int getClientProgramIDLength() throws SQLException { return 80; }
    /**
     * 0 for the three properties that getClientInfoProperties does not list.
     */
    public int getClientActionLength() throws SQLException { return 0; }
    public int getClientIDLength() throws SQLException { return 0; }
    public int getClientModuleLength() throws SQLException { return 0; }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        // True for DatabaseMetaData, ExtDatabaseMetaData or any other type this object is an
        // instance of; no other object is wrapped.
        return iface.isInstance(this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        if (iface.isInstance(this))
            return iface.cast(this);
        // Any other interface raises the errorFactory's exception for code 6137, with the method
        // name as its argument.
        throw errorFactory.createException(6137, new String[] { "DatabaseMetaData.unwrap" });
    }
}
