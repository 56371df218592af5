/*
 * Supplies SQL Server's answers to the JDBC metadata calls the base class routes here. Product
 * name and version come from the connection's TDS session, which holds what the server reported at
 * login. The keyword and function lists are fixed strings. Each catalog query kind maps to one SQL
 * statement, and getResultType tells the result reader which of those statements need their
 * columns remapped. The client info methods expose a fixed table of three properties by index.
 */
package macromedia.jdbc.sqlserver;

import java.sql.SQLException;

import macromedia.jdbc.sqlserverbase.ClientInfoProperty;
import macromedia.jdbc.sqlserverbase.ImplDatabaseMetaData;

/**
 * The implementation metadata of SQL Server (SQLServerImplConnection.createImplMetaData): the
 * server's version as LOGINACK gave it, and the catalog queries, which run the server's catalog
 * procedures with the JDBC arguments as parameters; ServerCursorResult maps their columns onto
 * the JDBC ones by the result type (the query's kind).
 */
public class SQLServerImplDatabaseMetaData extends ImplDatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The prefix that runs a procedure in another database: [catalog].. (a ] doubled), nothing
     * when no catalog is named.
     */
    public static String quoteName(String catalog)
    {
        // An empty or null catalog gives an empty prefix, so the procedure name that follows is
        // run in the current database.
        if (catalog == null || catalog.length() == 0)
            return "";
        StringBuffer name = new StringBuffer("[");
        // Each closing bracket is doubled so it cannot end the bracketed name early; for example
        // "a]b" becomes "[a]]b]..".
        for (int i = 0; i < catalog.length(); i++)
        {
            char c = catalog.charAt(i);
            name.append(c);
            if (c == ']')
                name.append(']');
        }
        return name.append("]..").toString();
    }

    private String versionText()
    {
        // The cast assumes the implementation connection is always a SQLServerImplConnection. A
        // connection of any other class throws ClassCastException here and in
        // getDatabaseMajorVersion.
        return ((SQLServerImplConnection) baseConnection.implConnection).tdsConnection.getServerVersionText();
    }

    public String getDatabaseProductName() throws SQLException
    {
        return "Microsoft SQL Server";
    }

    public String getDatabaseProductVersion() throws SQLException
    {
        return versionText();
    }

    public int getDatabaseMajorVersion() throws SQLException
    {
        // The major number comes straight from the TDS connection rather than from parsing the
        // version text, so it does not depend on how that text is formatted.
        return ((SQLServerImplConnection) baseConnection.implConnection).tdsConnection.getServerVersion();
    }

    /** The second number of the version (major.minor.build). */
    public int getDatabaseMinorVersion() throws SQLException
    {
        // For "10.50.1600" the parts are "10", "50" and "1600", so the result is 50.
        String[] parts = versionText().split("\\.");
        try
        {
            // Text without a dot yields 0, and so does a second part that is not a number, through
            // the catch below. Callers never see an exception from a malformed version string.
            return (parts.length > 1) ? Integer.parseInt(parts[1]) : 0;
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    /** The server's reserved words that are not SQL:2003 keywords. */
    public String getSQLKeywords() throws SQLException
    {
        return "BACKUP,BREAK,BROWSE,BULK,CHECKPOINT,CLUSTERED,COMPUTE,CONTAINSTABLE,DATABASE,DBCC,DENY,DISK,"
            + "DISTRIBUTED,DUMP,ERRLVL,EXIT,FILE,FILLFACTOR,FREETEXT,FREETEXTTABLE,HOLDLOCK,IDENTITY_INSERT,"
            + "IDENTITYCOL,KILL,LINENO,LOAD,NOCHECK,NONCLUSTERED,OFF,OFFSETS,OPENDATASOURCE,OPENQUERY,OPENROWSET,"
            + "OPENXML,PERCENT,PIVOT,PLAN,PRINT,PROC,RAISERROR,READTEXT,RECONFIGURE,REPLICATION,RESTORE,REVERT,"
            + "ROWCOUNT,ROWGUIDCOL,RULE,SAVE,SETUSER,SHUTDOWN,STATISTICS,TEXTSIZE,TOP,TRAN,TRUNCATE,TSEQUAL,"
            + "UNPIVOT,UPDATETEXT,USE,WAITFOR,WRITETEXT";
    }

    /** The functions the escape translator ({fn ...}) takes, by kind. */
    public String getNumericFunctions() throws SQLException
    {
        return "ABS,ACOS,ASIN,ATAN,ATAN2,CEILING,COS,COT,DEGREES,EXP,FLOOR,LOG,LOG10,MOD,PI,POWER,RADIANS,RAND,"
            + "ROUND,SIGN,SIN,SQRT,TAN,TRUNCATE";
    }

    public String getStringFunctions() throws SQLException
    {
        return "ASCII,BIT_LENGTH,CHAR,CHAR_LENGTH,CHARACTER_LENGTH,CONCAT,DIFFERENCE,INSERT,LCASE,LEFT,LENGTH,"
            + "LOCATE,LTRIM,OCTET_LENGTH,POSITION,REPEAT,REPLACE,RIGHT,RTRIM,SOUNDEX,SPACE,SUBSTRING,UCASE";
    }

    public String getSystemFunctions() throws SQLException
    {
        return "DATABASE,IFNULL,USER";
    }

    public String getTimeDateFunctions() throws SQLException
    {
        return "CURDATE,CURRENT_DATE,CURRENT_TIME,CURRENT_TIMESTAMP,CURTIME,DAYNAME,DAYOFMONTH,DAYOFWEEK,"
            + "DAYOFYEAR,EXTRACT,HOUR,MINUTE,MONTH,MONTHNAME,NOW,QUARTER,SECOND,TIMESTAMPADD,TIMESTAMPDIFF,WEEK,YEAR";
    }

    /**
     * The catalog procedures take the JDBC arguments in the order BaseDatabaseMetaData hands
     * them (object name, owner, qualifier, ...).
     */
    public String getCatalogQuery(int kind) throws SQLException
    {
        // The number of ? markers in each statement must match the values the caller binds for
        // that kind. Kinds that share a procedure share the same statement.
        switch (kind)
        {
            case TABLES: return "exec sp_tables ?, ?, ?, ?";
            case COLUMNS: return "exec sp_columns ?, ?, ?, ?";
            case PROCEDURES: case FUNCTIONS: return "exec sp_stored_procedures ?, ?, ?";
            case PROCEDURE_COLUMNS: case FUNCTION_COLUMNS: return "exec sp_sproc_columns ?, ?, ?, ?";
            case PRIMARY_KEYS: return "exec sp_pkeys ?, ?, ?";
            // Named parameters bind the three values to the foreign-key table's arguments of
            // sp_fkeys. The statement on the next line binds the same three values to the
            // primary-key table's arguments instead.
            case IMPORTED_KEYS: return "exec sp_fkeys @fktable_name = ?, @fktable_owner = ?, @fktable_qualifier = ?";
            case EXPORTED_KEYS: return "exec sp_fkeys @pktable_name = ?, @pktable_owner = ?, @pktable_qualifier = ?";
            case CROSS_REFERENCE: return "exec sp_fkeys ?, ?, ?, ?, ?, ?";
            // The fixed '%' sits between the bound values, so this statement takes five values
            // rather than six.
            case INDEX_INFO: return "exec sp_statistics ?, ?, ?, '%', ?, ?";
            // The literal 'R' here and 'V' on the next line tell the two kinds apart while they
            // share sp_special_columns. Only this kind binds the two extra trailing values.
            case BEST_ROW: return "exec sp_special_columns ?, ?, ?, 'R', ?, ?";
            case VERSION_COLUMNS: return "exec sp_special_columns ?, ?, ?, 'V'";
            case TABLE_PRIVILEGES: return "exec sp_table_privileges ?, ?, ?";
            case COLUMN_PRIVILEGES: return "exec sp_column_privileges ?, ?, ?, ?";
            case TYPE_INFO: return "exec sp_datatype_info";
            case CATALOGS: return "select name TABLE_CAT from master.dbo.sysdatabases order by name";
            // A null catalog turns the isnull test into CATALOG_NAME = CATALOG_NAME, so every
            // catalog passes and only the schema pattern filters rows.
            case SCHEMAS: return "select SCHEMA_NAME TABLE_SCHEM, CATALOG_NAME TABLE_CATALOG from INFORMATION_SCHEMA.SCHEMATA"
                + " where SCHEMA_NAME like ? and CATALOG_NAME = isnull(?, CATALOG_NAME) order by 1";
            case TABLE_TYPES: return "select 'SYSTEM TABLE' TABLE_TYPE union select 'TABLE' union select 'VIEW'";
            // The condition 1 = 0 returns no rows, but the casts still give the result set the
            // JDBC column names and types. This pattern repeats for the UDT, super type, super
            // table, attribute and pseudo column queries.
            case UDTS: return "select cast(null as sysname) TYPE_CAT, cast(null as sysname) TYPE_SCHEM, cast(null as sysname) TYPE_NAME,"
                + " cast(null as varchar(128)) CLASS_NAME, cast(null as int) DATA_TYPE, cast(null as varchar(254)) REMARKS,"
                + " cast(null as smallint) BASE_TYPE where 1 = 0";
            case SUPER_TYPES: return "select cast(null as sysname) TYPE_CAT, cast(null as sysname) TYPE_SCHEM, cast(null as sysname) TYPE_NAME,"
                + " cast(null as sysname) SUPERTYPE_CAT, cast(null as sysname) SUPERTYPE_SCHEM, cast(null as sysname) SUPERTYPE_NAME where 1 = 0";
            case SUPER_TABLES: return "select cast(null as sysname) TABLE_CAT, cast(null as sysname) TABLE_SCHEM, cast(null as sysname) TABLE_NAME,"
                + " cast(null as sysname) SUPERTABLE_NAME where 1 = 0";
            case ATTRIBUTES: return "select cast(null as sysname) TYPE_CAT, cast(null as sysname) TYPE_SCHEM, cast(null as sysname) TYPE_NAME,"
                + " cast(null as sysname) ATTR_NAME, cast(null as int) DATA_TYPE, cast(null as sysname) ATTR_TYPE_NAME, cast(null as int) ATTR_SIZE,"
                + " cast(null as int) DECIMAL_DIGITS, cast(null as int) NUM_PREC_RADIX, cast(null as int) NULLABLE, cast(null as varchar(254)) REMARKS,"
                + " cast(null as varchar(254)) ATTR_DEF, cast(null as int) SQL_DATA_TYPE, cast(null as int) SQL_DATETIME_SUB,"
                + " cast(null as int) CHAR_OCTET_LENGTH, cast(null as int) ORDINAL_POSITION, cast(null as varchar(3)) IS_NULLABLE,"
                + " cast(null as sysname) SCOPE_CATALOG, cast(null as sysname) SCOPE_SCHEMA, cast(null as sysname) SCOPE_TABLE,"
                + " cast(null as smallint) SOURCE_DATA_TYPE where 1 = 0";
            case PSEUDO_COLUMNS: return "select cast(null as sysname) TABLE_CAT, cast(null as sysname) TABLE_SCHEM, cast(null as sysname) TABLE_NAME,"
                + " cast(null as sysname) COLUMN_NAME, cast(null as int) DATA_TYPE, cast(null as int) COLUMN_SIZE, cast(null as int) DECIMAL_DIGITS,"
                + " cast(null as int) NUM_PREC_RADIX, cast(null as varchar(32)) COLUMN_USAGE, cast(null as varchar(254)) REMARKS,"
                + " cast(null as int) CHAR_OCTET_LENGTH, cast(null as varchar(3)) IS_NULLABLE where 1 = 0";
            default:
                // Any kind not listed above ends here, with message 6003 naming the unknown kind.
                throw baseConnection.exceptions.createException(6003, new String[] {"DatabaseMetaData catalog query " + kind});
        }
    }

    /** The client info properties (name, description); each up to 128 characters, no default. */
    private static final String[][] CLIENT_PROPERTIES = {
        {"ApplicationName", "The name of the application (program_name of the session)"},
        {"ClientHostname", "The name of the client computer (host_name of the session)"},
        {"ClientUser", "The user of the application"}};

    public int getCount()
    {
        // The count is 3, the number of rows in CLIENT_PROPERTIES. It is the valid upper bound for
        // the index passed to getColumnInfo.
        return CLIENT_PROPERTIES.length;
    }

    public ClientInfoProperty getColumnInfo(int index)
    {
        // A new object is built on every call, so callers can change the returned property without
        // affecting later calls.
        ClientInfoProperty property = new ClientInfoProperty();
        // The index must lie between 0 and getCount() - 1. Any other value throws
        // ArrayIndexOutOfBoundsException.
        property.name = CLIENT_PROPERTIES[index][0];
        property.count = Integer.valueOf(128);
        property.description = CLIENT_PROPERTIES[index][1];
        return property;
    }

    /** ServerCursorResult reads the procedures' columns by the kind of the query. */
    public int getResultType(int kind)
    {
        // Only these ten kinds return their own value, which signals ServerCursorResult to remap
        // the columns. Every other kind, including the key, privilege, type info and constant
        // queries, returns 0.
        switch (kind)
        {
            case TABLES: case COLUMNS: case PROCEDURES: case FUNCTIONS: case PROCEDURE_COLUMNS: case FUNCTION_COLUMNS:
            case BEST_ROW: case VERSION_COLUMNS: case INDEX_INFO: case SCHEMAS:
                return kind;
            default:
                return 0;
        }
    }
}
