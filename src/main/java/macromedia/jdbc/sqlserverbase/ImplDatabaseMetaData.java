package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * The implementation side of the database metadata (ConnectionBase.createImplMetaData makes the
 * server's own): what the server reports of itself, and the catalog queries BaseDatabaseMetaData
 * runs, with ? for each argument, and the result type that tells the result's row source how to
 * map the server's columns onto the JDBC ones; and, as a ClientInfoPropertyList, the client info properties.
 */
public abstract class ImplDatabaseMetaData implements ClientInfoPropertyList
{
    private static String footprint = "$Revision: #1 $";

    /** Catalog queries. */
    public static final int TABLES = 1, COLUMNS = 2, PROCEDURES = 5, PROCEDURE_COLUMNS = 6, BEST_ROW = 7,
        CATALOGS = 8, COLUMN_PRIVILEGES = 9, IMPORTED_KEYS = 10, EXPORTED_KEYS = 11, CROSS_REFERENCE = 12,
        INDEX_INFO = 13, PRIMARY_KEYS = 14, SCHEMAS = 15, TABLE_PRIVILEGES = 16, UDTS = 17,
        VERSION_COLUMNS = 18, TYPE_INFO = 19, TABLE_TYPES = 20, SUPER_TYPES = 21, SUPER_TABLES = 22,
        FUNCTIONS = 23, FUNCTION_COLUMNS = 24, ATTRIBUTES = 25, PSEUDO_COLUMNS = 27;

    /** The connection the metadata describes, set by initialize. */
    public BaseConnection baseConnection;

    /**
     * baseConnection stays null until this runs; it only stores the connection.
     */
    public void initialize(BaseConnection connection) throws SQLException
    {
        baseConnection = connection;
    }

    public abstract String getDatabaseProductName() throws SQLException;

    public abstract String getDatabaseProductVersion() throws SQLException;

    public abstract int getDatabaseMajorVersion() throws SQLException;

    public abstract int getDatabaseMinorVersion() throws SQLException;

    /**
     * Keyword and function lists are comma-separated strings, as DatabaseMetaData returns them.
     */
    public abstract String getSQLKeywords() throws SQLException;

    public abstract String getNumericFunctions() throws SQLException;

    public abstract String getStringFunctions() throws SQLException;

    public abstract String getSystemFunctions() throws SQLException;

    public abstract String getTimeDateFunctions() throws SQLException;

    /** The SQL of catalog query kind, with a ? for each of its arguments. */
    public abstract String getCatalogQuery(int kind) throws SQLException;

    /** How the row source maps the query's columns (BaseStatement.resultType); 0 as they come. */
    public int getResultType(int kind)
    {
        // 0 applies to every kind, TABLES through PSEUDO_COLUMNS, unless a subclass overrides
        // this.
        return 0;
    }
}
