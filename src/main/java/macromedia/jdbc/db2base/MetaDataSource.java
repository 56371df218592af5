package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * What the database tells about itself for DatabaseMetaData: the database-specific subclass
 * (Db2Metadata) sets these values for the server it is connected to, and builds the catalog
 * queries. A value left null was not set by the subclass for this server.
 */
public abstract class MetaDataSource {

    private static String footprint = "$Revision: #1 $";

    /** The JDBC connection the metadata belongs to. */
    protected BaseConnection baseConnection;

    // Terms, names and lists of the server
    public String catalogSeparator;
    /**
     * null in any of these strings means the subclass did not set it for this server, not an empty
     * list.
     */
    public String catalogTerm;
    public String dateTimeFunctions;
    public String dbLocation;
    public String extraNameChars;
    public String identifierQuote;
    public String keywords;
    public String numericFunctions;
    public String procedureTerm;
    public String productName;
    public String schemaTerm;
    public String searchEscape;
    public String specialFunctions;
    public String stringFunctions;

    // Limits (null when the server sets none)
    public Integer connectionSequence;
    /**
     * These limits are boxed so that null, meaning no limit set, differs from a limit of 0.
     * Unboxing one that is null throws NullPointerException, so readers must test for null first.
     */
    public Integer defaultFetchSize;
    public Integer defaultNameLength;
    public Integer holdabilityMode;
    public Integer identifierCaseMode;
    public Integer maxAuthIdLength;
    public Integer maxBinaryLength;
    public Integer maxCharLength;
    public Integer maxColumnNameChars;
    public Integer maxColumnNameLength;
    public Integer maxCursorNameLength;
    public Integer maxGraphicLength;
    public Integer maxIdentifierLength;
    public Integer maxLiteralLength;
    public Integer maxOrderByColumns;
    public Integer maxProcedureNameLength;
    public Integer maxRowsPerFetch;
    public Integer maxSchemaNameLength;
    public Integer maxSelectColumns;
    public Integer maxSqlNameLength;
    public Integer maxTableCatalogLength;
    public Integer maxTableNameChars;
    public Integer maxTableNameLength;
    public Integer maxUserNameChars;
    public Integer maxUserNameLength;
    public Integer maxVarcharLength;
    public Integer nullsSortOrder;
    /**
     * The major and minor version form a pair; a check against a server release needs both, and
     * either may be null.
     */
    public Integer serverMajorVersion;
    public Integer serverMinorVersion;

    // Capabilities
    public Boolean procedureReturnsValue;
    /**
     * The capabilities are Boolean rather than boolean: null means the subclass left the
     * capability unset for this server. A reader must decide what null means before unboxing.
     */
    public Boolean selectableTablesFlag;
    public Boolean supportsAlterPrimaryKey;
    public Boolean supportsAlterTable;
    public Boolean supportsAuthorization;
    public Boolean supportsAutoIncrement;
    public Boolean supportsBatchReads;
    public Boolean supportsBatchUpdates;
    public Boolean supportsBitwiseOps;
    public Boolean supportsBlobLocators;
    public Boolean supportsBooleanType;
    public Boolean supportsCallableStatements;
    public Boolean supportsCaseExpressions;
    public Boolean supportsCatalogAtStart;
    public Boolean supportsCatalogs;
    public Boolean supportsCheckConstraints;
    public Boolean supportsClobLocators;
    public Boolean supportsColumnAliasing;
    public Boolean supportsCommentOn;
    public Boolean supportsCorrelatedNames;
    public Boolean supportsCorrelatedSubqueries;
    public Boolean supportsCurrentSchema;
    public Boolean supportsCursorHold;
    public Boolean supportsCursorRefresh;
    public Boolean supportsDataDefinition;
    public Boolean supportsDdlInTransactions;
    public Boolean supportsDecfloat;
    public Boolean supportsDefaultValues;
    public Boolean supportsDeleteCascade;
    public Boolean supportsDistinct;
    public Boolean supportsDynamicCursors;
    public Boolean supportsEscapeFunctions;
    public Boolean supportsExcept;
    public Boolean supportsExplainPlan;
    public Boolean supportsFetchFirst;
    public Boolean supportsFloatingCasts;
    public Boolean supportsForeignKeys;
    public Boolean supportsFullOuterJoin;
    public Boolean supportsGeneratedColumns;
    /**
     * supportsGeneratedKeys is set independently of supportsGetGeneratedKeys; nothing here keeps
     * the two in step.
     */
    public Boolean supportsGeneratedKeys;
    public Boolean supportsGetGeneratedKeys;
    public Boolean supportsGrants;
    public Boolean supportsGroupBy;
    public Boolean supportsIdentityColumns;
    public Boolean supportsInsertSelect;
    public Boolean supportsIntersect;
    public Boolean supportsJsonType;
    public Boolean supportsLateralJoins;
    public Boolean supportsLikeEscape;
    public Boolean supportsLimitOffset;
    public Boolean supportsLobCompression;
    public Boolean supportsLobSearch;
    public Boolean supportsLocalTemporaryTables;
    public Boolean supportsLocator;
    public Boolean supportsLockEscalation;
    public Boolean supportsLowerCaseIdentifiers;
    public Boolean supportsMerge;
    public Boolean supportsMetaCatalogs;
    public Boolean supportsMetadataProcedures;
    public Boolean supportsMetaSchemas;
    public Boolean supportsMixedCaseIdentifiers;
    public Boolean supportsMultipleResultSets;
    public Boolean supportsNamedParameters;
    public Boolean supportsNationalChars;
    public Boolean supportsNotNullDefaults;
    public Boolean supportsNullsFirst;
    public Boolean supportsOrderBy;
    public Boolean supportsOuterJoin;
    public Boolean supportsPackages;
    public Boolean supportsPartialUpdates;
    public Boolean supportsPositionedUpdate;
    public Boolean supportsPrimaryKeys;
    public Boolean supportsProcedureOverload;
    public Boolean supportsQuotedIdentifiers;
    public Boolean supportsReadOnlyMode;
    public Boolean supportsRecursiveQueries;
    public Boolean supportsRefCursors;
    /**
     * supportsResultSetHold is separate from supportsCursorHold, and each is read on its own.
     */
    public Boolean supportsResultSetHold;
    public Boolean supportsResultSetType;
    public Boolean supportsReturnedValues;
    public Boolean supportsRevokes;
    public Boolean supportsRoutineOverloads;
    public Boolean supportsRowChangeTimestamp;
    public Boolean supportsRowIds;
    public Boolean supportsRowPatterns;
    public Boolean supportsSavepointRollback;
    /**
     * supportsSavepoints is separate from supportsSavepointRollback; one being true says nothing
     * about the other.
     */
    public Boolean supportsSavepoints;
    public Boolean supportsSchemaQualifiedCalls;
    public Boolean supportsSchemaTerms;
    public Boolean supportsScrollableCursors;
    public Boolean supportsSelectForUpdate;
    public Boolean supportsSelectWithoutFrom;
    public Boolean supportsSequences;
    public Boolean supportsSetNull;
    public Boolean supportsSortByUnrelated;
    public Boolean supportsSqlCommands;
    public Boolean supportsStoredProcedures;
    public Boolean supportsStoredProcOut;
    public Boolean supportsSubqueries;
    public Boolean supportsSynonyms;
    public Boolean supportsTableSamples;
    public Boolean supportsTemporalTables;
    public Boolean supportsTimestampArithmetic;
    public Boolean supportsTransactionReads;
    public Boolean supportsTransactions;
    public Boolean supportsTriggers;
    public Boolean supportsTrimFunctions;
    public Boolean supportsUnicodeIdentifiers;
    public Boolean supportsUnicodeStrings;
    public Boolean supportsUnion;
    public Boolean supportsUniqueConstraints;
    public Boolean supportsUpdatableResults;
    public Boolean supportsUpdateCascade;
    public Boolean supportsViews;
    public Boolean supportsWindowFunctions;
    public Boolean supportsXmlColumns;
    public Boolean supportsXmlType;

    /**
     * Binds the metadata to the connection; the subclass then fills the values for its server.
     */
    public void initialize(BaseConnection connection) throws SQLException {
        // getConnection reads baseConnection, so it throws NullPointerException until this has
        // run. An override must keep this assignment before it runs any catalog query.
        this.baseConnection = connection;
    }

    /**
     * The SQL (or CALL) that answers a DatabaseMetaData call (entryType: 1 tables, 2 columns,
     * 5 procedures, 6 procedure columns, 7 best row identifier, 8 catalogs, 9 column privileges,
     * 10 cross reference, 11 exported keys, 12 imported keys, 13 index info, 14 primary keys,
     * 15 schemas, 16 table privileges, 18 version columns, 23 functions, 24 function columns)
     * with its arguments; null when nothing can match.
     */
    public abstract String buildMetadataQuery(int entryType, CatalogArgs parameters, DatabaseMetaDataRequest request)
            throws SQLException;

    /** The rows of getTypeInfo: one per type the server has, in the order the request sorts. */
    protected abstract ColumnTable buildQuery(DatabaseMetaDataRequest request);

    /** The table types the server knows. */
    protected abstract macromedia.db2util.ObjectList getTableTypeList() throws SQLException;

    /** The user the session runs as. */
    protected abstract String queryCurrentUser() throws SQLException;

    /**
     * Where a client info property is kept, as getClientInfoProperties describes it; empty for a
     * property this server does not keep.
     */
    protected String getPropertyInfo(String prop) throws SQLException {
        // The default keeps no client info property anywhere. A subclass overrides this to name
        // where each property is stored on its server.
        return "";
    }

    /**
     * The implementation connection the catalog queries run on.
     */
    public ConnectionHolder getConnection() {
        // The holder of the connection bound by initialize; every catalog query runs on it.
        return baseConnection.holder;
    }
}
