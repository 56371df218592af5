/*
 * Answers java.sql.DatabaseMetaData for an Informix connection in two ways: fixed constants for
 * what the server supports, and catalog methods that each build one SQL text over the informix
 * system tables and run it through query. Optional name and pattern arguments become bound
 * parameters through where, which appends a clause and its value together so placeholders and
 * values stay in step. The database name is placed in the SQL as an escaped quoted literal. Shared
 * SQL builders such as dataType, typeName, columnSize, partPosition, partMember and udtType turn
 * server codes into JDBC codes inside the query, so rows come back already in the JDBC layout. A
 * connection must be bound through a constructor or init before any catalog or server-version
 * method runs; the driver-version methods read a properties resource and work without one.
 */
package macromedia.jdbc.informixbase;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.RowIdLifetime;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Properties;

/**
 * The java.sql.DatabaseMetaData of a connection: what the server supports, and the catalog
 * queries over the Informix system catalog (systables, informix.syscolumns, informix.sysprocedures,
 * sysproccolumns, informix.sysindexes, informix.sysconstraints). Patterns and names are passed as parameters.
 */
public class BaseDatabaseMetaData implements java.sql.DatabaseMetaData {

    private static String footprint = "$Revision: #1 $";

    /**
     * Supplies the properties (database name, server, port, user), the server version through
     * implConnection, and the connection that every catalog PreparedStatement is created on.
     */
    protected BaseConnection connection;
    /**
     * Taken from connection.exceptions in init; unsupported builds its exceptions with it, so it
     * is null on an object that was never bound to a connection.
     */
    protected ErrorBuilder errorBuilder;

    /** Server type code to java.sql.Types, as SQL over syscolumns.coltype / sysproccolumns.paramtype. */
    private static final int[][] TYPES = {
        { 0, 1 }, { 1, 5 }, { 2, 4 }, { 3, 8 }, { 4, 7 }, { 5, 3 }, { 6, 4 }, { 7, 91 }, { 8, 3 },
        { 10, 93 }, { 11, -4 }, { 12, -1 }, { 13, 12 }, { 15, 1 }, { 16, 12 }, { 17, -5 }, { 18, -5 },
        { 43, 12 }, { 45, 16 }, { 52, -5 }, { 53, -5 } };
    /**
     * Parallel to TYPES by index: TYPE_NAMES[i] names server code TYPES[i][0], so both arrays must
     * keep the same length and order. typeName walks TYPES and reads TYPE_NAMES at the same index,
     * so a missing entry would shift every later name or run past the end.
     */
    private static final String[] TYPE_NAMES = {
        "char", "smallint", "integer", "float", "smallfloat", "decimal", "serial", "date", "money",
        "datetime", "byte", "text", "varchar", "nchar", "nvarchar", "int8", "serial8",
        "lvarchar", "boolean", "bigint", "bigserial" };

    /**
     * Stored by the two-argument init and may be null.
     */
    protected MetaDataInfo info;

    /**
     * Leaves connection, errorBuilder and info null until one of the init methods runs; catalog
     * and server-version methods dereference connection and need that call first.
     */
    public BaseDatabaseMetaData() {
    }

    public BaseDatabaseMetaData(BaseConnection connection) {
        init(connection);
    }

    /**
     * Binds the connection and takes its error builder; a null argument fails at
     * connection.exceptions with a NullPointerException, which is why the two-argument init checks
     * for null before calling here.
     */
    public void init(BaseConnection connection) {
        this.connection = connection;
        this.errorBuilder = connection.exceptions;
    }

    /**
     * The class creators' form; info may be null, and a null connection (printVersion) leaves an
     * object that answers only the driver's own versions.
     */
    public BaseDatabaseMetaData(BaseConnection connection, MetaDataInfo info) {
        init(connection, info);
    }

    public void init(BaseConnection connection, MetaDataInfo info) {
        // info is stored even when null, while the connection is bound only when non-null, so
        // passing null keeps any connection bound earlier.
        this.info = info;
        if (connection != null)
            init(connection);
    }

    /**
     * A version number of the driver's properties file (informix.properties beside the driver
     * class, e.g. driverMajorVersion); 0 when it cannot be read.
     */
    public static int getVersionNumber(String key, Object driver) {
        // Derives the resource name from the driver's simple class name, e.g. a class
        // x.y.InformixDriver gives "informixdriver", then "informix" once the trailing "driver" is
        // cut, so the file read is informix.properties.
        String name = driver.getClass().getName();
        name = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        // The six characters removed are the length of "driver"; a name without that ending is
        // used whole.
        if (name.endsWith("driver"))
            name = name.substring(0, name.length() - 6);
        // Class.getResourceAsStream resolves a name without a leading slash against the driver
        // class's own package, so the file must sit next to that class.
        return readVersion(driver.getClass(), name + ".properties", key);
    }

    /** The driver's version numbers, read from informix.properties beside the driver class. */
    private static int readVersion(Class c, String resource, String key) {
        // Every failure path yields 0: a missing resource, an I/O error, a missing key (defaulting
        // to "0"), or a value that does not parse as an int.
        Properties props = new Properties();
        try {
            InputStream in = c.getResourceAsStream(resource);
            // getResourceAsStream returns null rather than throwing when the resource does not
            // exist.
            if (in == null)
                return 0;
            try {
                props.load(in);
            } finally {
                // Closed in finally so the stream is released even when load throws; that
                // exception then reaches the outer catch and gives 0.
                in.close();
            }
            // Surrounding whitespace is trimmed before parsing, so a value such as " 4 " still
            // reads as 4.
            return Integer.parseInt(props.getProperty(key, "0").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** SQL giving the java.sql.Types code of a server type code expression. */
    private static String dataType(String code) {
        // mod 256 keeps only the low byte of the code, since getColumns treats codes of 256 and up
        // as NOT NULL; e.g. coltype 258 becomes 2 and maps through TYPES to 4,
        // java.sql.Types.INTEGER.
        StringBuffer sb = new StringBuffer("case mod(" + code + ", 256)");
        // One WHEN branch per TYPES row, pairing a server code with its java.sql.Types value (1
        // CHAR, 4 INTEGER, 12 VARCHAR, 93 TIMESTAMP, -5 BIGINT and so on).
        for (int i = 0; i < TYPES.length; i++)
            sb.append(" when ").append(TYPES[i][0]).append(" then ").append(TYPES[i][1]);
        // Codes absent from TYPES, such as 14, fall to 1111, java.sql.Types.OTHER.
        return sb.append(" else 1111 end").toString();
    }

    private static String typeName(String code) {
        // Builds the same CASE shape as dataType but yields the lower-case name at the matching
        // TYPE_NAMES index, or 'other' for codes outside the table.
        StringBuffer sb = new StringBuffer("case mod(" + code + ", 256)");
        for (int i = 0; i < TYPES.length; i++)
            sb.append(" when ").append(TYPES[i][0]).append(" then '").append(TYPE_NAMES[i]).append("'");
        return sb.append(" else 'other' end").toString();
    }

    /**
     * SQL giving the JDBC column size of a syscolumns entry. collength holds precision * 256 +
     * scale for DECIMAL/MONEY, minimum * 256 + maximum for VARCHAR/NVARCHAR and digits * 256 +
     * first * 16 + last qualifier for DATETIME/INTERVAL (a field two apart from the next, FRACTION
     * past 10), whose size counts its separators too; numbers give their precision.
     */
    private static String columnSize(String code, String length) {
        // The high byte of collength, computed by subtracting the remainder before dividing so the
        // division is exact; e.g. DECIMAL(10,2) stored as 10 * 256 + 2 = 2562 gives (2562 - 2) /
        // 256 = 10.
        String high = "(" + length + " - mod(" + length + ", 256)) / 256";
        // Bits 4..7 of collength, the first datetime qualifier; the subtraction again makes the
        // division exact.
        String first = "(mod(" + length + ", 256) - mod(" + length + ", 16)) / 16";
        String last = "mod(" + length + ", 16)";
        // Digits plus separators: with collength 3594, high is 14, first is 0 and last is 10, so
        // the size is 14 + (10 - 0) / 2 = 19; with collength 5135, last is 15 (past 10), so the
        // size is 20 + (10 - 0) / 2 + 1 = 26.
        String datetime = high + " + case when " + last + " > 10 then (10 - " + first + ") / 2 + 1 else (" + last + " - " + first + ") / 2 end";
        // Codes 5 and 8 report their precision from the high byte; codes 13 and 16 report the low
        // byte, e.g. collength 2660 = 10 * 256 + 100 gives 100; fixed-width numbers report their
        // set digit counts and codes 11 and 12 report Integer.MAX_VALUE.
        return "case mod(" + code + ", 256) when 5 then " + high + " when 8 then " + high
            + " when 13 then mod(" + length + ", 256) when 16 then mod(" + length + ", 256)"
            + " when 10 then " + datetime + " when 14 then " + datetime
            + " when 1 then 5 when 2 then 10 when 6 then 10 when 3 then 15 when 4 then 7 when 7 then 10 when 45 then 1"
            + " when 17 then 19 when 18 then 19 when 52 then 19 when 53 then 19 when 11 then 2147483647 when 12 then 2147483647"
            + " else " + length + " end";
    }

    /** Adds "and column like ?" (or = ?) when the pattern is given. */
    private static void where(StringBuffer sql, ArrayList values, String column, String pattern, boolean like) {
        // A null pattern adds no clause, so that argument matches every row; an empty string is
        // not null and adds a clause that compares with ''.
        if (pattern == null)
            return;
        // The placeholder and its value are added in the same call, so the nth ? always lines up
        // with the nth entry in values as long as the callers append no other placeholders.
        sql.append(" and ").append(column).append(like ? " like ?" : " = ?");
        values.add(pattern);
    }

    /** Runs a catalog query; the statement closes with its result set. */
    protected ResultSet query(String sql, ArrayList values) throws SQLException {
        // A forward-only, read-only statement on the bound connection; the catalog SQL built here
        // contains no user text except through the bound parameters and the escaped database name.
        PreparedStatement ps = new PreparedStatementBase(connection, sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
        // JDBC parameter indexes start at 1, so value i binds to placeholder i + 1; every value in
        // the list must be a String.
        for (int i = 0; i < values.size(); i++)
            ps.setString(i + 1, (String) values.get(i));
        // With closeOnCompletion the caller only has to close the returned ResultSet, and the
        // statement closes with it.
        ps.closeOnCompletion();
        return ps.executeQuery();
    }

    private String databaseName() {
        // Null when the connection has no properties; escapeQuotes then turns that into '' in
        // TABLE_CAT.
        return (connection.properties == null) ? null : connection.properties.getValue("databaseName");
    }

    // Catalog queries

    public ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        // Collects the pattern values in the order their placeholders are appended below.
        ArrayList values = new ArrayList();
        // The TABLE_TYPE CASE tests tabtype 'V', then 'S' or 'P', and only then tabid below 100,
        // so a view with a low tabid still reports VIEW.
        StringBuffer sql = new StringBuffer("select '" + escapeQuotes(databaseName()) + "' TABLE_CAT, trim(owner) TABLE_SCHEM, tabname TABLE_NAME,"
            + " case when tabtype = 'V' then 'VIEW' when tabtype in ('S', 'P') then 'SYNONYM' when tabid < 100 then 'SYSTEM TABLE' else 'TABLE' end TABLE_TYPE,"
            + " '' REMARKS, '' TYPE_CAT, '' TYPE_SCHEM, '' TYPE_NAME, '' SELF_REFERENCING_COL_NAME, '' REF_GENERATION"
            + " from informix.systables where 1 = 1");
        where(sql, values, "trim(owner)", schemaPattern, true);
        where(sql, values, "tabname", tableNamePattern, true);
        // A null types array means no type filter; a non-null one builds an OR list that starts
        // from the always-false 1 = 0.
        if (types != null) {
            sql.append(" and (1 = 0");
            // Unknown type names add no branch; an empty array or one with only unknown names
            // leaves "(1 = 0)" and the query returns no rows.
            for (int i = 0; i < types.length; i++) {
                // Upper-casing makes "view" and "VIEW" select the same branch.
                String t = types[i].toUpperCase();
                // Here the filter also requires tabtype 'T', while the TABLE_TYPE column itself
                // labels by tabid without checking tabtype.
                if (t.equals("TABLE")) sql.append(" or (tabtype = 'T' and tabid >= 100)");
                else if (t.equals("SYSTEM TABLE")) sql.append(" or (tabtype = 'T' and tabid < 100)");
                else if (t.equals("VIEW")) sql.append(" or tabtype = 'V'");
                else if (t.equals("SYNONYM")) sql.append(" or tabtype in ('S', 'P')");
            }
            sql.append(")");
        }
        // Sorts by TABLE_TYPE, then TABLE_SCHEM, then TABLE_NAME.
        sql.append(" order by 4, 2, 3");
        return query(sql.toString(), values);
    }

    private static String escapeQuotes(String s) {
        // Doubling each single quote lets the value sit inside a quoted SQL literal, e.g. o'db
        // becomes 'o''db'; null gives an empty literal.
        return (s == null) ? "" : s.replace("'", "''");
    }

    public ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        // The three patterns are added in schema, table, column order, matching the order of their
        // placeholders.
        ArrayList values = new ArrayList();
        // COLUMN_SIZE and CHAR_OCTET_LENGTH both use columnSize, so the two columns carry the same
        // value for every row.
        StringBuffer sql = new StringBuffer("select '" + escapeQuotes(databaseName()) + "' TABLE_CAT, trim(t.owner) TABLE_SCHEM, t.tabname TABLE_NAME, c.colname COLUMN_NAME, "
            + dataType("c.coltype") + " DATA_TYPE, " + typeName("c.coltype") + " TYPE_NAME, " + columnSize("c.coltype", "c.collength") + " COLUMN_SIZE, 0 BUFFER_LENGTH,"
            + " case when mod(c.coltype, 256) in (5, 8) then mod(c.collength, 256) else 0 end DECIMAL_DIGITS, 10 NUM_PREC_RADIX,"
            + " case when c.coltype >= 256 then 0 else 1 end NULLABLE, '' REMARKS, '' COLUMN_DEF, 0 SQL_DATA_TYPE, 0 SQL_DATETIME_SUB,"
            + " " + columnSize("c.coltype", "c.collength") + " CHAR_OCTET_LENGTH, c.colno ORDINAL_POSITION, case when c.coltype >= 256 then 'NO' else 'YES' end IS_NULLABLE,"
            + " '' SCOPE_CATALOG, '' SCOPE_SCHEMA, '' SCOPE_TABLE, 0 SOURCE_DATA_TYPE,"
            + " case when mod(c.coltype, 256) in (6, 18, 53) then 'YES' else 'NO' end IS_AUTOINCREMENT, 'NO' IS_GENERATEDCOLUMN"
            + " from informix.systables t, informix.syscolumns c where t.tabid = c.tabid");
        where(sql, values, "trim(t.owner)", schemaPattern, true);
        where(sql, values, "t.tabname", tableNamePattern, true);
        where(sql, values, "c.colname", columnNamePattern, true);
        // Column 17 is ORDINAL_POSITION, so columns come back per schema and table in colno order.
        sql.append(" order by 2, 3, 17");
        return query(sql.toString(), values);
    }

    public ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {
        // catalog is not used; the bound database supplies PROCEDURE_CAT.
        ArrayList values = new ArrayList();
        StringBuffer sql = new StringBuffer("select '" + escapeQuotes(databaseName()) + "' PROCEDURE_CAT, trim(owner) PROCEDURE_SCHEM, procname PROCEDURE_NAME,"
            + " numargs NUM_INPUT_PARAMS, 0 NUM_OUTPUT_PARAMS, 0 NUM_RESULT_SETS, '' REMARKS,"
            + " case when isproc = 't' then 1 else 2 end PROCEDURE_TYPE, procname SPECIFIC_NAME from informix.sysprocedures where 1 = 1");
        where(sql, values, "trim(owner)", schemaPattern, true);
        where(sql, values, "procname", procedureNamePattern, true);
        // Sorts by PROCEDURE_SCHEM and then PROCEDURE_NAME.
        sql.append(" order by 2, 3");
        return query(sql.toString(), values);
    }

    public ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        // Values are added for schema, procedure name and parameter name in that order, matching
        // the three placeholders.
        ArrayList values = new ArrayList();
        // COLUMN_TYPE keeps paramattr 1..5 as it is (procedureColumnIn through
        // procedureColumnReturn) and sends any other value to 0, procedureColumnUnknown.
        StringBuffer sql = new StringBuffer("select '" + escapeQuotes(databaseName()) + "' PROCEDURE_CAT, trim(p.owner) PROCEDURE_SCHEM, p.procname PROCEDURE_NAME,"
            + " c.paramname COLUMN_NAME, case c.paramattr when 1 then 1 when 2 then 2 when 3 then 3 when 4 then 4 when 5 then 5 else 0 end COLUMN_TYPE, "
            + dataType("c.paramtype") + " DATA_TYPE, " + typeName("c.paramtype") + " TYPE_NAME, c.paramlen PRECISION, c.paramlen LENGTH,"
            + " 0 SCALE, 10 RADIX, 2 NULLABLE, '' REMARKS, '' COLUMN_DEF, 0 SQL_DATA_TYPE, 0 SQL_DATETIME_SUB, c.paramlen CHAR_OCTET_LENGTH,"
            + " c.paramid ORDINAL_POSITION, '' IS_NULLABLE, p.procname SPECIFIC_NAME"
            + " from informix.sysprocedures p, informix.sysproccolumns c where p.procid = c.procid");
        where(sql, values, "trim(p.owner)", schemaPattern, true);
        where(sql, values, "p.procname", procedureNamePattern, true);
        where(sql, values, "c.paramname", columnNamePattern, true);
        // Column 18 is ORDINAL_POSITION, taken from paramid.
        sql.append(" order by 2, 3, 18");
        return query(sql.toString(), values);
    }

    /** The SQL of KEY_SEQ/ORDINAL_POSITION: which of part1..part16 of the index holds the column. */
    private static String partPosition() {
        // The column alias c and index alias i are the ones that getPrimaryKeys and getIndexInfo
        // use in their FROM lists.
        return partPosition("c", "i");
    }

    private static String partMember() {
        // Pairs with partPosition() on the same aliases: partMember filters the join to index
        // columns, partPosition then numbers them.
        return partMember("c", "i");
    }

    /** The position (1..16) of column alias c's colno among the parts of index alias i. */
    private static String partPosition(String c, String i) {
        // CASE picks the first matching part, so a column listed in two parts reports the lower
        // number; one in no part reports 0.
        StringBuffer sb = new StringBuffer("case " + c + ".colno");
        for (int n = 1; n <= 16; n++)
            sb.append(" when abs(" + i + ".part").append(n).append(") then ").append(n);
        return sb.append(" else 0 end").toString();
    }

    private static String partMember(String c, String i) {
        // Builds "c.colno in (abs(i.part1), ..., abs(i.part16))", which keeps from the cross join
        // of columns and indexes only the columns the index holds.
        StringBuffer sb = new StringBuffer(c + ".colno in (");
        for (int n = 1; n <= 16; n++)
            sb.append(n > 1 ? ", " : "").append("abs(" + i + ".part").append(n).append(")");
        return sb.append(")").toString();
    }

    /**
     * The key pairs of the referential constraints (sysreferences): each foreign-key column
     * (part n of the constraint's index) with the column at part n of the referenced primary or
     * unique key's index. Delete rule 'C' is cascade, 'N' set null, else restrict; updates
     * always restrict.
     */
    private ResultSet keys(String ps, String pt, String fs, String ft, String order) throws SQLException {
        ArrayList values = new ArrayList();
        // Escaped once and reused for both PKTABLE_CAT and FKTABLE_CAT.
        String db = escapeQuotes(databaseName());
        // For a foreign-key column at part n of its index, yields the column number at part n of
        // the referenced index; e.g. a foreign-key column at part 2 pairs with abs(pi.part2).
        StringBuffer fkPart = new StringBuffer("case " + partPosition("fc", "fi"));
        for (int n = 1; n <= 16; n++)
            fkPart.append(" when ").append(n).append(" then abs(pi.part").append(n).append(")");
        // -1 when the column sits at no part of the foreign-key index; the partMember filter on
        // the same row already drops such columns.
        fkPart.append(" else -1 end");
        StringBuffer sql = new StringBuffer("select '" + db + "' PKTABLE_CAT, trim(pt.owner) PKTABLE_SCHEM, pt.tabname PKTABLE_NAME, pc.colname PKCOLUMN_NAME,"
            + " '" + db + "' FKTABLE_CAT, trim(ft.owner) FKTABLE_SCHEM, ft.tabname FKTABLE_NAME, fc.colname FKCOLUMN_NAME, "
            + partPosition("fc", "fi") + " KEY_SEQ, case r.updrule when 'C' then 0 else 1 end UPDATE_RULE,"
            + " case r.delrule when 'C' then 0 when 'N' then 2 else 1 end DELETE_RULE, trim(fk.constrname) FK_NAME, trim(pk.constrname) PK_NAME, 7 DEFERRABILITY"
            + " from informix.sysreferences r, informix.sysconstraints fk, informix.sysconstraints pk, informix.systables ft, informix.systables pt,"
            + " informix.sysindexes fi, informix.sysindexes pi, informix.syscolumns fc, informix.syscolumns pc"
            + " where fk.constrid = r.constrid and fk.constrtype = 'R' and pk.constrid = r.primary"
            + " and ft.tabid = fk.tabid and pt.tabid = pk.tabid and fi.idxname = fk.idxname and fi.tabid = fk.tabid"
            + " and pi.idxname = pk.idxname and pi.tabid = pk.tabid and fc.tabid = ft.tabid and pc.tabid = pt.tabid"
            + " and " + partMember("fc", "fi") + " and pc.colno = " + fkPart);
        where(sql, values, "trim(pt.owner)", ps, false);
        where(sql, values, "pt.tabname", pt, false);
        where(sql, values, "trim(ft.owner)", fs, false);
        where(sql, values, "ft.tabname", ft, false);
        // The caller chooses the sort, given as column numbers of the select list.
        sql.append(" order by ").append(order);
        return query(sql.toString(), values);
    }

    public ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        // Filters on the foreign-key table and sorts by PKTABLE_SCHEM, PKTABLE_NAME and KEY_SEQ;
        // null schema or table leaves that filter off.
        return keys(null, null, schema, table, "2, 3, 9");
    }

    public ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        // Filters on the referenced table and sorts by FKTABLE_SCHEM, FKTABLE_NAME and KEY_SEQ.
        return keys(schema, table, null, null, "6, 7, 9");
    }

    public ResultSet getCrossReference(String parentCatalog, String parentSchema, String parentTable,
            String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        // Both sides are filtered, each by exact name; the catalog arguments are not used.
        return keys(parentSchema, parentTable, foreignSchema, foreignTable, "6, 7, 9");
    }

    public ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        ArrayList values = new ArrayList();
        // Only constraints of type 'P' are read, and their index supplies the key columns and
        // their KEY_SEQ.
        StringBuffer sql = new StringBuffer("select '" + escapeQuotes(databaseName()) + "' TABLE_CAT, trim(t.owner) TABLE_SCHEM, t.tabname TABLE_NAME, c.colname COLUMN_NAME, "
            + partPosition() + " KEY_SEQ, k.constrname PK_NAME"
            + " from informix.systables t, informix.sysconstraints k, informix.sysindexes i, informix.syscolumns c"
            + " where k.tabid = t.tabid and k.constrtype = 'P' and i.idxname = k.idxname and i.tabid = t.tabid"
            + " and c.tabid = t.tabid and " + partMember());
        where(sql, values, "trim(t.owner)", schema, false);
        where(sql, values, "t.tabname", table, false);
        // Sorts by COLUMN_NAME, column 4 of the select list.
        sql.append(" order by 4");
        return query(sql.toString(), values);
    }

    public ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        ArrayList values = new ArrayList();
        // NON_UNIQUE is 0 only for idxtype 'U'; TYPE 3 is tableIndexOther, ASC_OR_DESC is 'A' on
        // every row, and CARDINALITY and PAGES come from the table row, not the index.
        StringBuffer sql = new StringBuffer("select '" + escapeQuotes(databaseName()) + "' TABLE_CAT, trim(t.owner) TABLE_SCHEM, t.tabname TABLE_NAME,"
            + " case when i.idxtype = 'U' then 0 else 1 end NON_UNIQUE, trim(i.owner) INDEX_QUALIFIER, i.idxname INDEX_NAME, 3 TYPE, "
            + partPosition() + " ORDINAL_POSITION, c.colname COLUMN_NAME, 'A' ASC_OR_DESC, t.nrows CARDINALITY, t.npused PAGES, '' FILTER_CONDITION"
            + " from informix.systables t, informix.sysindexes i, informix.syscolumns c where i.tabid = t.tabid and c.tabid = t.tabid and " + partMember());
        where(sql, values, "trim(t.owner)", schema, false);
        where(sql, values, "t.tabname", table, false);
        // unique adds only the idxtype filter; approximate has no effect on the query.
        if (unique)
            sql.append(" and i.idxtype = 'U'");
        // Sorts by NON_UNIQUE, INDEX_NAME and ORDINAL_POSITION, so unique indexes come first.
        sql.append(" order by 4, 6, 8");
        return query(sql.toString(), values);
    }

    public ResultSet getSchemas() throws SQLException {
        // Null catalog and pattern list every owner in systables.
        return getSchemas(null, null);
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        ArrayList values = new ArrayList();
        // Schemas are the distinct trimmed table owners, so an owner of no table is not listed.
        StringBuffer sql = new StringBuffer("select distinct trim(owner) TABLE_SCHEM, '" + escapeQuotes(databaseName()) + "' TABLE_CATALOG from informix.systables where 1 = 1");
        where(sql, values, "trim(owner)", schemaPattern, true);
        sql.append(" order by 1");
        return query(sql.toString(), values);
    }

    public ResultSet getCatalogs() throws SQLException {
        // Uses the database:table form that getCatalogSeparator reports, reading the server-wide
        // database list instead of the current database's systables.
        return query("select name TABLE_CAT from sysmaster:sysdatabases order by 1", new ArrayList());
    }

    public ResultSet getTableTypes() throws SQLException {
        // Built from the rows present, so a type such as SYNONYM appears only when systables holds
        // one; the CASE matches the TABLE_TYPE column of getTables.
        return query("select distinct case when tabtype = 'V' then 'VIEW' when tabtype in ('S', 'P') then 'SYNONYM'"
            + " when tabid < 100 then 'SYSTEM TABLE' else 'TABLE' end TABLE_TYPE from informix.systables order by 1", new ArrayList());
    }

    /**
     * The privileges of systabauth.tabauth: one letter a privilege at its place (select, update,
     * column-level, insert, delete, index, alter, references), upper case when it may be granted
     * on, '-' when not held.
     */
    private static final String[][] TABLE_PRIVILEGES = {
        { "1", "SELECT" }, { "2", "UPDATE" }, { "4", "INSERT" }, { "5", "DELETE" }, { "6", "INDEX" }, { "7", "ALTER" }, { "8", "REFERENCES" } };

    /** syscolauth.colauth: select, update, references. */
    private static final String[][] COLUMN_PRIVILEGES = { { "1", "SELECT" }, { "2", "UPDATE" }, { "3", "REFERENCES" } };

    /** One select a privilege place, joined by union all; the patterns are given again for each. */
    private ResultSet privileges(String[][] places, String select, String auth, String from, String[][] patterns, String order) throws SQLException {
        // One values list serves the whole union, so each branch appends its own copies of the
        // pattern values.
        ArrayList values = new ArrayList();
        StringBuffer sql = new StringBuffer();
        for (int i = 0; i < places.length; i++) {
            // Picks the single character at this privilege's place, e.g. place 4 of tabauth for
            // INSERT.
            String flag = "substr(" + auth + ", " + places[i][0] + ", 1)";
            // Branches after the first are joined with "union all"; the privileges differ per
            // branch, so no duplicate removal is needed.
            if (i > 0)
                sql.append(" union all ");
            // IS_GRANTABLE is YES when the letter equals its upper-case form, i.e. an upper-case
            // letter.
            sql.append(select).append(" '").append(places[i][1]).append("' PRIVILEGE, case when ").append(flag)
                .append(" = upper(").append(flag).append(") then 'YES' else 'NO' end IS_GRANTABLE ").append(from)
                .append(" and ").append(flag).append(" <> '-'");
            // A non-null third entry makes the compare a LIKE; null makes it =. The values are
            // re-added per branch, e.g. two patterns over seven places give up to 14 parameters.
            for (int p = 0; p < patterns.length; p++)
                where(sql, values, patterns[p][0], patterns[p][1], patterns[p][2] != null);
        }
        // The ORDER BY follows the last branch and applies to the whole union.
        sql.append(" order by ").append(order);
        return query(sql.toString(), values);
    }

    public ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        // The select text ends with a comma because privileges appends the PRIVILEGE and
        // IS_GRANTABLE columns after it.
        return privileges(TABLE_PRIVILEGES, "select '" + escapeQuotes(databaseName()) + "' TABLE_CAT, trim(t.owner) TABLE_SCHEM, t.tabname TABLE_NAME,"
            + " trim(a.grantor) GRANTOR, trim(a.grantee) GRANTEE,", "a.tabauth",
            "from informix.systables t, informix.systabauth a where t.tabid = a.tabid",
            new String[][] { { "trim(t.owner)", schemaPattern, "like" }, { "t.tabname", tableNamePattern, "like" } }, "2, 3, 6");
    }

    public ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        // Joins each syscolauth row to its table and to its column through colno.
        return privileges(COLUMN_PRIVILEGES, "select '" + escapeQuotes(databaseName()) + "' TABLE_CAT, trim(t.owner) TABLE_SCHEM, t.tabname TABLE_NAME,"
            + " c.colname COLUMN_NAME, trim(a.grantor) GRANTOR, trim(a.grantee) GRANTEE,", "a.colauth",
            "from informix.systables t, informix.syscolumns c, informix.syscolauth a where t.tabid = a.tabid and c.tabid = a.tabid and c.colno = a.colno",
            new String[][] { { "trim(t.owner)", schema, null }, { "t.tabname", table, null }, { "c.colname", columnNamePattern, "like" } }, "4, 7");
    }

    /**
     * The built-in types: name, java.sql.Types, precision, literal prefix and suffix, create
     * parameters, case sensitive, searchable (3 all, 2 all but like, 0 none), unsigned, fixed
     * precision and scale, auto-increment, minimum and maximum scale.
     */
    private static final String[][] BUILT_IN_TYPES = {
        { "char", "1", "32767", "'", "'", "length", "1", "3", "null", "0", "0", "null", "null" },
        { "nchar", "1", "32767", "'", "'", "length", "1", "3", "null", "0", "0", "null", "null" },
        { "varchar", "12", "255", "'", "'", "max length", "1", "3", "null", "0", "0", "null", "null" },
        { "nvarchar", "12", "255", "'", "'", "max length", "1", "3", "null", "0", "0", "null", "null" },
        { "lvarchar", "12", "32739", "'", "'", "max length", "1", "3", "null", "0", "0", "null", "null" },
        { "text", "-1", "2147483647", "'", "'", "null", "1", "0", "null", "0", "0", "null", "null" },
        { "byte", "-4", "2147483647", "null", "null", "null", "0", "0", "null", "0", "0", "null", "null" },
        { "smallint", "5", "5", "null", "null", "null", "0", "2", "0", "1", "0", "0", "0" },
        { "integer", "4", "10", "null", "null", "null", "0", "2", "0", "1", "0", "0", "0" },
        { "serial", "4", "10", "null", "null", "start", "0", "2", "0", "1", "1", "0", "0" },
        { "int8", "-5", "19", "null", "null", "null", "0", "2", "0", "1", "0", "0", "0" },
        { "serial8", "-5", "19", "null", "null", "start", "0", "2", "0", "1", "1", "0", "0" },
        { "bigint", "-5", "19", "null", "null", "null", "0", "2", "0", "1", "0", "0", "0" },
        { "bigserial", "-5", "19", "null", "null", "start", "0", "2", "0", "1", "1", "0", "0" },
        { "float", "8", "15", "null", "null", "null", "0", "2", "0", "0", "0", "null", "null" },
        { "smallfloat", "7", "7", "null", "null", "null", "0", "2", "0", "0", "0", "null", "null" },
        { "decimal", "3", "32", "null", "null", "precision,scale", "0", "2", "0", "0", "0", "0", "32" },
        { "money", "3", "32", "null", "null", "precision,scale", "0", "2", "0", "1", "0", "0", "32" },
        { "date", "91", "10", "'", "'", "null", "0", "2", "null", "0", "0", "null", "null" },
        { "datetime year to fraction(5)", "93", "25", "datetime(", ") year to fraction(5)", "null", "0", "2", "null", "0", "0", "0", "5" },
        { "boolean", "16", "1", "'", "'", "null", "0", "2", "null", "0", "0", "null", "null" },
        { "blob", "2004", "2147483647", "null", "null", "null", "0", "0", "null", "0", "0", "null", "null" },
        { "clob", "2005", "2147483647", "null", "null", "null", "1", "0", "null", "0", "0", "null", "null" } };

    private static String literal(String value) {
        // The text "null" becomes an SQL NULL, anything else a quoted escaped literal; fields used
        // as numbers skip this and are placed as they are, so "null" there is also SQL NULL.
        return value.equals("null") ? "null" : "'" + escapeQuotes(value) + "'";
    }

    /**
     * The built-in types (a row each, selected from the catalog's own systables row) and the
     * extended types of sysxtdtypes (distinct, named row and opaque types).
     */
    public ResultSet getTypeInfo() throws SQLException {
        // Built without bound parameters; every value is a constant from BUILT_IN_TYPES or
        // UDT_MODES.
        StringBuffer sql = new StringBuffer();
        for (int i = 0; i < BUILT_IN_TYPES.length; i++) {
            // Row layout: 0 name, 1 java.sql.Types code, 2 precision, 3 and 4 literal prefix and
            // suffix, 5 create parameters, 6 case sensitive, 7 searchable, 8 unsigned, 9 fixed
            // precision, 10 auto-increment, 11 and 12 minimum and maximum scale.
            String[] t = BUILT_IN_TYPES[i];
            sql.append("select '").append(t[0]).append("' TYPE_NAME, ").append(t[1]).append(" DATA_TYPE, ").append(t[2]).append(" PRECISION, ")
                .append(literal(t[3])).append(" LITERAL_PREFIX, ").append(literal(t[4])).append(" LITERAL_SUFFIX, ").append(literal(t[5]))
                .append(" CREATE_PARAMS, 1 NULLABLE, ").append(t[6]).append(" CASE_SENSITIVE, ").append(t[7]).append(" SEARCHABLE, ")
                .append(t[8]).append(" UNSIGNED_ATTRIBUTE, ").append(t[9]).append(" FIXED_PREC_SCALE, ").append(t[10]).append(" AUTO_INCREMENT, '")
                .append(t[0]).append("' LOCAL_TYPE_NAME, ").append(t[11]).append(" MINIMUM_SCALE, ").append(t[12])
                .append(" MAXIMUM_SCALE, 0 SQL_DATA_TYPE, 0 SQL_DATETIME_SUB, 10 NUM_PREC_RADIX from informix.systables where tabid = 1 union all ");
        }
        // Extended types get DATA_TYPE from udtType; only modes D, R and B with a name are listed.
        sql.append("select trim(name) TYPE_NAME, ").append(udtType("mode")).append(" DATA_TYPE, length PRECISION, null LITERAL_PREFIX, null LITERAL_SUFFIX,"
            + " null CREATE_PARAMS, 1 NULLABLE, 0 CASE_SENSITIVE, 2 SEARCHABLE, null UNSIGNED_ATTRIBUTE, 0 FIXED_PREC_SCALE, 0 AUTO_INCREMENT,"
            + " trim(name) LOCAL_TYPE_NAME, null MINIMUM_SCALE, null MAXIMUM_SCALE, 0 SQL_DATA_TYPE, 0 SQL_DATETIME_SUB, 10 NUM_PREC_RADIX"
            + " from informix.sysxtdtypes where mode in ('D', 'R', 'B') and name is not null order by 2, 1");
        return query(sql.toString(), new ArrayList());
    }

    /** sysxtdtypes.mode: D distinct, R named row, B opaque (base) type. */
    private static final String[][] UDT_MODES = { { "D", "2001" }, { "R", "2002" }, { "B", "2000" } };

    private static String udtType(String mode) {
        // Maps mode D to 2001 DISTINCT, R to 2002 STRUCT and B to 2000 JAVA_OBJECT; any other mode
        // gives 1111 OTHER.
        StringBuffer sb = new StringBuffer("case " + mode);
        for (int i = 0; i < UDT_MODES.length; i++)
            sb.append(" when '").append(UDT_MODES[i][0]).append("' then ").append(UDT_MODES[i][1]);
        return sb.append(" else 1111 end").toString();
    }

    public ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        ArrayList values = new ArrayList();
        StringBuffer sql = new StringBuffer("select '" + escapeQuotes(databaseName()) + "' TYPE_CAT, trim(owner) TYPE_SCHEM, trim(name) TYPE_NAME,"
            + " case mode when 'R' then 'java.sql.Struct' else 'java.lang.Object' end CLASS_NAME, " + udtType("mode") + " DATA_TYPE, '' REMARKS,"
            + " case when mode = 'D' then " + dataType("source") + " else null end BASE_TYPE from informix.sysxtdtypes where name is not null");
        where(sql, values, "trim(owner)", schemaPattern, true);
        where(sql, values, "trim(name)", typeNamePattern, true);
        // The list is seeded with the literal '-' so that the IN list is never empty, even when no
        // mode is added.
        sql.append(" and mode in ('-'");
        for (int i = 0; i < UDT_MODES.length; i++) {
            // With types null the loop condition holds on the first pass and the body adds the
            // mode then breaks, so all three modes are added; otherwise it scans the array for
            // this mode's code.
            for (int j = 0; types == null || j < types.length; j++) {
                // Compares the int code as a string with the UDT_MODES code, e.g. 2002 selects
                // mode R; the break adds each mode at most once even if the code repeats.
                if (types == null || String.valueOf(types[j]).equals(UDT_MODES[i][1])) {
                    sql.append(", ?");
                    // Mode values follow the two pattern values in the list, matching the order of
                    // their placeholders.
                    values.add(UDT_MODES[i][0]);
                    break;
                }
            }
        }
        // With an empty or non-matching types array only '-' remains in the list.
        sql.append(") order by 5, 2, 3");
        return query(sql.toString(), values);
    }

    /** The routines that return values (sysprocedures.isproc 'f'). */
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        ArrayList values = new ArrayList();
        // FUNCTION_TYPE 1 is functionNoTable for every row.
        StringBuffer sql = new StringBuffer("select '" + escapeQuotes(databaseName()) + "' FUNCTION_CAT, trim(owner) FUNCTION_SCHEM, procname FUNCTION_NAME,"
            + " '' REMARKS, 1 FUNCTION_TYPE, procname SPECIFIC_NAME from informix.sysprocedures where isproc = 'f'");
        where(sql, values, "trim(owner)", schemaPattern, true);
        where(sql, values, "procname", functionNamePattern, true);
        // Sorts by FUNCTION_SCHEM and then FUNCTION_NAME.
        sql.append(" order by 2, 3");
        return query(sql.toString(), values);
    }

    /**
     * sysproccolumns.paramattr: 1 IN, 2 INOUT, 3 one of several return values, 4 OUT, 5 the
     * return value; as JDBC function column types 1, 2, 4, 3, 4.
     */
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        ArrayList values = new ArrayList();
        // Only parameters of routines with isproc 'f' are listed, through the join condition on
        // p.isproc.
        StringBuffer sql = new StringBuffer("select '" + escapeQuotes(databaseName()) + "' FUNCTION_CAT, trim(p.owner) FUNCTION_SCHEM, p.procname FUNCTION_NAME,"
            + " c.paramname COLUMN_NAME, case c.paramattr when 1 then 1 when 2 then 2 when 3 then 4 when 4 then 3 when 5 then 4 else 0 end COLUMN_TYPE, "
            + dataType("c.paramtype") + " DATA_TYPE, " + typeName("c.paramtype") + " TYPE_NAME, c.paramlen PRECISION, c.paramlen LENGTH,"
            + " 0 SCALE, 10 RADIX, 2 NULLABLE, '' REMARKS, c.paramlen CHAR_OCTET_LENGTH, c.paramid ORDINAL_POSITION, '' IS_NULLABLE, p.procname SPECIFIC_NAME"
            + " from informix.sysprocedures p, informix.sysproccolumns c where p.procid = c.procid and p.isproc = 'f'");
        where(sql, values, "trim(p.owner)", schemaPattern, true);
        where(sql, values, "p.procname", functionNamePattern, true);
        where(sql, values, "c.paramname", columnNamePattern, true);
        // Column 15 is ORDINAL_POSITION, from paramid.
        sql.append(" order by 2, 3, 15");
        return query(sql.toString(), values);
    }

    /** The catalog calls this server's catalog has no source for. */
    private ResultSet unsupported(String method) throws SQLException {
        // Always throws, so callers can write "return unsupported(...)" in a ResultSet method; the
        // message carries the method name.
        throw errorBuilder.newSqlException(6137, new String[] { "DatabaseMetaData." + method });
    }

    /**
     * Every method in this group throws through unsupported whatever its arguments.
     */
    public ResultSet getBestRowIdentifier(String c, String s, String t, int scope, boolean n) throws SQLException { return unsupported("getBestRowIdentifier"); }
    public ResultSet getVersionColumns(String c, String s, String t) throws SQLException { return unsupported("getVersionColumns"); }
    public ResultSet getSuperTypes(String c, String s, String t) throws SQLException { return unsupported("getSuperTypes"); }
    public ResultSet getSuperTables(String c, String s, String t) throws SQLException { return unsupported("getSuperTables"); }
    public ResultSet getAttributes(String c, String s, String t, String a) throws SQLException { return unsupported("getAttributes"); }
    public ResultSet getClientInfoProperties() throws SQLException { return unsupported("getClientInfoProperties"); }
    public ResultSet getPseudoColumns(String c, String s, String t, String p) throws SQLException { return unsupported("getPseudoColumns"); }

    // The connection and the product

    public Connection getConnection() throws SQLException { return connection; }
    public String getURL() throws SQLException {
        ConnectionProperties p = connection.properties;
        // Built from the serverName and portNumber properties only; the database name is not
        // included, and null is returned when the connection has no properties.
        return (p == null) ? null : "jdbc:macromedia_direct:informix://" + p.getValue("serverName") + ":" + p.getValue("portNumber");
    }
    public String getUserName() throws SQLException { return (connection.properties == null) ? null : connection.properties.getValue("user"); }
    public boolean isReadOnly() throws SQLException { return connection.isReadOnly(); }
    public String getDatabaseProductName() throws SQLException { return "Informix"; }
    /**
     * The server reports one integer; e.g. 12010 gives "12.10", and 12001 gives "12.1" because the
     * minor part is not zero-padded.
     */
    public String getDatabaseProductVersion() throws SQLException { int v = connection.implConnection.getServerVersion(); return (v / 1000) + "." + (v % 1000); }
    public String getDriverName() throws SQLException { return "Informix"; }
    /**
     * Each call rereads the properties resource twice; a resource that cannot be read gives "0.0".
     */
    public String getDriverVersion() throws SQLException { return getDriverMajorVersion() + "." + getDriverMinorVersion(); }
    /**
     * The leading slash makes the name absolute on the class path instead of relative to this
     * class's package.
     */
    public int getDriverMajorVersion() { return readVersion(BaseDatabaseMetaData.class, "/macromedia/jdbc/informix/informix.properties", "driverMajorVersion"); }
    public int getDriverMinorVersion() { return readVersion(BaseDatabaseMetaData.class, "/macromedia/jdbc/informix/informix.properties", "driverMinorVersion"); }
    /**
     * Same split as getDatabaseProductVersion: 12010 gives major 12 and minor 10.
     */
    public int getDatabaseMajorVersion() throws SQLException { return connection.implConnection.getServerVersion() / 1000; }
    public int getDatabaseMinorVersion() throws SQLException { return connection.implConnection.getServerVersion() % 1000; }
    public int getJDBCMajorVersion() throws SQLException { return 4; }
    public int getJDBCMinorVersion() throws SQLException { return 1; }

    // What the server supports

    public boolean allProceduresAreCallable() throws SQLException { return true; }
    public boolean allTablesAreSelectable() throws SQLException { return true; }
    public boolean nullsAreSortedHigh() throws SQLException { return false; }
    public boolean nullsAreSortedLow() throws SQLException { return true; }
    public boolean nullsAreSortedAtStart() throws SQLException { return false; }
    public boolean nullsAreSortedAtEnd() throws SQLException { return false; }
    public boolean usesLocalFiles() throws SQLException { return true; }
    public boolean usesLocalFilePerTable() throws SQLException { return true; }
    public boolean supportsMixedCaseIdentifiers() throws SQLException { return false; }
    public boolean storesUpperCaseIdentifiers() throws SQLException { return false; }
    public boolean storesLowerCaseIdentifiers() throws SQLException { return true; }
    public boolean storesMixedCaseIdentifiers() throws SQLException { return false; }
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException { return true; }
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException { return false; }
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException { return false; }
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException { return true; }
    public String getIdentifierQuoteString() throws SQLException { return "\""; }
    /**
     * A comma-separated list with no spaces, the format DatabaseMetaData defines for these
     * strings.
     */
    public String getSQLKeywords() throws SQLException { return "ALIGNMENT,ANSI,ATTACH,AUDIT,BEFORE,BUFFERED,CLUSTER,DATABASE,DBA,DEFINE,DETACH,DIRTY,DISTRIBUTIONS,EXCLUSIVE,EXIT,EXPLAIN,FRAGMENT,INDEXES,INTERVAL,LOCK,LOG,MATCHES,MEDIUM,MODE,MODIFY,MONEY,NVARCHAR,OPTIMIZATION,PDQPRIORITY,RAISE,RECOVER,RESOURCE,RETURN,RETURNING,ROBIN,ROW,SERIAL,SERIAL8,SKIP,STABILITY,START,STATISTICS,STOP,SYNONYM,TEMP,TRACE,UNITS,UNLOCK,WAIT"; }
    public String getNumericFunctions() throws SQLException { return "ABS,ACOS,ASIN,ATAN,ATAN2,COS,EXP,FLOOR,LOG10,MOD,PI,POWER,ROUND,SIN,SQRT,TAN,TRUNCATE"; }
    public String getStringFunctions() throws SQLException { return "CHAR_LENGTH,CONCAT,LCASE,LENGTH,LTRIM,REPLACE,RTRIM,SUBSTRING,UCASE"; }
    public String getSystemFunctions() throws SQLException { return "DATABASE,IFNULL,USER"; }
    public String getTimeDateFunctions() throws SQLException { return "CURDATE,CURTIME,DAYOFMONTH,DAYOFWEEK,MONTH,NOW,YEAR"; }
    /**
     * Callers put this backslash before _ or % to match them literally in the LIKE patterns that
     * the catalog methods accept.
     */
    public String getSearchStringEscape() throws SQLException { return "\\"; }
    public String getExtraNameCharacters() throws SQLException { return "$"; }
    public boolean supportsAlterTableWithAddColumn() throws SQLException { return true; }
    public boolean supportsAlterTableWithDropColumn() throws SQLException { return true; }
    public boolean supportsColumnAliasing() throws SQLException { return true; }
    public boolean nullPlusNonNullIsNull() throws SQLException { return true; }
    public boolean supportsConvert() throws SQLException { return true; }
    /**
     * Reports true for every pair of types without checking the codes.
     */
    public boolean supportsConvert(int fromType, int toType) throws SQLException { return true; }
    public boolean supportsTableCorrelationNames() throws SQLException { return true; }
    public boolean supportsDifferentTableCorrelationNames() throws SQLException { return true; }
    public boolean supportsExpressionsInOrderBy() throws SQLException { return true; }
    public boolean supportsOrderByUnrelated() throws SQLException { return true; }
    public boolean supportsGroupBy() throws SQLException { return true; }
    public boolean supportsGroupByUnrelated() throws SQLException { return true; }
    public boolean supportsGroupByBeyondSelect() throws SQLException { return true; }
    public boolean supportsLikeEscapeClause() throws SQLException { return true; }
    public boolean supportsMultipleResultSets() throws SQLException { return false; }
    public boolean supportsMultipleTransactions() throws SQLException { return true; }
    public boolean supportsNonNullableColumns() throws SQLException { return true; }
    public boolean supportsMinimumSQLGrammar() throws SQLException { return true; }
    public boolean supportsCoreSQLGrammar() throws SQLException { return true; }
    public boolean supportsExtendedSQLGrammar() throws SQLException { return false; }
    public boolean supportsANSI92EntryLevelSQL() throws SQLException { return true; }
    public boolean supportsANSI92IntermediateSQL() throws SQLException { return false; }
    public boolean supportsANSI92FullSQL() throws SQLException { return false; }
    public boolean supportsIntegrityEnhancementFacility() throws SQLException { return true; }
    public boolean supportsOuterJoins() throws SQLException { return true; }
    public boolean supportsFullOuterJoins() throws SQLException { return true; }
    public boolean supportsLimitedOuterJoins() throws SQLException { return true; }
    public String getSchemaTerm() throws SQLException { return "owner"; }
    public String getProcedureTerm() throws SQLException { return "procedure"; }
    public String getCatalogTerm() throws SQLException { return "database"; }
    public boolean isCatalogAtStart() throws SQLException { return true; }
    /**
     * Matches the database:table form used by getCatalogs.
     */
    public String getCatalogSeparator() throws SQLException { return ":"; }
    public boolean supportsSchemasInDataManipulation() throws SQLException { return true; }
    public boolean supportsSchemasInProcedureCalls() throws SQLException { return true; }
    public boolean supportsSchemasInTableDefinitions() throws SQLException { return true; }
    public boolean supportsSchemasInIndexDefinitions() throws SQLException { return true; }
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException { return true; }
    public boolean supportsCatalogsInDataManipulation() throws SQLException { return true; }
    public boolean supportsCatalogsInProcedureCalls() throws SQLException { return false; }
    public boolean supportsCatalogsInTableDefinitions() throws SQLException { return true; }
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException { return false; }
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException { return false; }
    public boolean supportsPositionedDelete() throws SQLException { return true; }
    public boolean supportsPositionedUpdate() throws SQLException { return true; }
    public boolean supportsSelectForUpdate() throws SQLException { return true; }
    public boolean supportsStoredProcedures() throws SQLException { return true; }
    public boolean supportsSubqueriesInComparisons() throws SQLException { return true; }
    public boolean supportsSubqueriesInExists() throws SQLException { return true; }
    public boolean supportsSubqueriesInIns() throws SQLException { return true; }
    public boolean supportsSubqueriesInQuantifieds() throws SQLException { return true; }
    public boolean supportsCorrelatedSubqueries() throws SQLException { return true; }
    public boolean supportsUnion() throws SQLException { return true; }
    public boolean supportsUnionAll() throws SQLException { return true; }
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException { return true; }
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException { return false; }
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException { return true; }
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException { return true; }
    /**
     * In JDBC a maximum of 0 means no limit or an unknown limit.
     */
    public int getMaxBinaryLiteralLength() throws SQLException { return 0; }
    public int getMaxCharLiteralLength() throws SQLException { return 32767; }
    public int getMaxColumnNameLength() throws SQLException { return 128; }
    public int getMaxColumnsInGroupBy() throws SQLException { return 0; }
    public int getMaxColumnsInIndex() throws SQLException { return 16; }
    public int getMaxColumnsInOrderBy() throws SQLException { return 0; }
    public int getMaxColumnsInSelect() throws SQLException { return 0; }
    public int getMaxColumnsInTable() throws SQLException { return 32767; }
    public int getMaxConnections() throws SQLException { return 0; }
    public int getMaxCursorNameLength() throws SQLException { return 128; }
    public int getMaxIndexLength() throws SQLException { return 390; }
    public int getMaxSchemaNameLength() throws SQLException { return 32; }
    public int getMaxProcedureNameLength() throws SQLException { return 128; }
    public int getMaxCatalogNameLength() throws SQLException { return 128; }
    public int getMaxRowSize() throws SQLException { return 32767; }
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException { return false; }
    public int getMaxStatementLength() throws SQLException { return 65535; }
    public int getMaxStatements() throws SQLException { return 0; }
    public int getMaxTableNameLength() throws SQLException { return 128; }
    public int getMaxTablesInSelect() throws SQLException { return 0; }
    public int getMaxUserNameLength() throws SQLException { return 32; }
    public int getDefaultTransactionIsolation() throws SQLException { return java.sql.Connection.TRANSACTION_READ_COMMITTED; }
    public boolean supportsTransactions() throws SQLException { return true; }
    /**
     * Every level except TRANSACTION_NONE is reported as supported, including values that are not
     * JDBC levels.
     */
    public boolean supportsTransactionIsolationLevel(int level) throws SQLException { return level != java.sql.Connection.TRANSACTION_NONE; }
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException { return false; }
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException { return false; }
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException { return true; }
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException { return false; }
    /**
     * The three ResultSet types are the consecutive constants 1003, 1004 and 1005, so this range
     * accepts exactly them.
     */
    public boolean supportsResultSetType(int type) throws SQLException { return type >= ResultSet.TYPE_FORWARD_ONLY && type <= ResultSet.TYPE_SCROLL_SENSITIVE; }
    /**
     * Concurrency is not checked; only the type decides.
     */
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException { return supportsResultSetType(type); }
    public boolean ownUpdatesAreVisible(int type) throws SQLException { return false; }
    public boolean ownDeletesAreVisible(int type) throws SQLException { return false; }
    public boolean ownInsertsAreVisible(int type) throws SQLException { return false; }
    /**
     * Only scroll-sensitive result sets report other updates and deletes, and they alone report
     * deletes as detected.
     */
    public boolean othersUpdatesAreVisible(int type) throws SQLException { return type == ResultSet.TYPE_SCROLL_SENSITIVE; }
    public boolean othersDeletesAreVisible(int type) throws SQLException { return type == ResultSet.TYPE_SCROLL_SENSITIVE; }
    public boolean othersInsertsAreVisible(int type) throws SQLException { return false; }
    public boolean updatesAreDetected(int type) throws SQLException { return false; }
    public boolean deletesAreDetected(int type) throws SQLException { return type == ResultSet.TYPE_SCROLL_SENSITIVE; }
    public boolean insertsAreDetected(int type) throws SQLException { return false; }
    public boolean supportsBatchUpdates() throws SQLException { return true; }
    public boolean supportsSavepoints() throws SQLException { return true; }
    public boolean supportsNamedParameters() throws SQLException { return true; }
    public boolean supportsMultipleOpenResults() throws SQLException { return false; }
    public boolean supportsGetGeneratedKeys() throws SQLException { return true; }
    public boolean supportsResultSetHoldability(int holdability) throws SQLException { return true; }
    public int getResultSetHoldability() throws SQLException { return ResultSet.HOLD_CURSORS_OVER_COMMIT; }
    /**
     * sqlStateSQL is the DatabaseMetaData constant for SQL-standard SQLSTATE codes, inherited from
     * the interface.
     */
    public int getSQLStateType() throws SQLException { return sqlStateSQL; }
    public boolean locatorsUpdateCopy() throws SQLException { return true; }
    public boolean supportsStatementPooling() throws SQLException { return true; }

    /**
     * How an insert of a row with no column values is written (UpdatableResultSet.insertRow):
     * 1 "default values", 2 "values ()", 3 DEFAULT for each column, 4 NULL for each column. The
     * server's INSERT takes neither an empty list nor DEFAULT in VALUES, so NULLs are given.
     */
    public int getInsertRowSupport() { return 4; }
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException { return true; }
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException { return false; }
    public boolean generatedKeyAlwaysReturned() throws SQLException { return false; }
    public long getMaxLogicalLobSize() throws SQLException { return 0; }
    public boolean supportsRefCursors() throws SQLException { return false; }
    public boolean supportsSharding() throws SQLException { return false; }

    public RowIdLifetime getRowIdLifetime() throws SQLException {
        // Row ids are reported as unsupported, so callers should not expect getRowId values.
        return RowIdLifetime.ROWID_UNSUPPORTED;
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        return WrapperHelper.canCast(iface, this);
    }

    public <T> T unwrap(Class<T> iface) throws SQLException {
        // A null from castOrNull leads to the SQLException below, naming the requested class.
        Object result = WrapperHelper.castOrNull(iface, this);
        if (result == null)
            throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
        // Unchecked cast; it rests on castOrNull having returned an object of the requested type.
        return (T) result;
    }
}
