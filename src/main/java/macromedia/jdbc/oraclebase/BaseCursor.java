/*
 * Holds what the server-specific metadata code reports about the database, for
 * BaseDatabaseMetaData to read. A subclass fills the many protected fields and supplies the
 * catalog SQL, type list, table types and schema term through the abstract methods. init must run
 * before getImplConnection returns anything but null, because it alone assigns the connection and
 * the catalog options. The one concrete lookup, getPropertyDescription, maps a few client info
 * property names to fixed English descriptions.
 */
package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * What the database specific metadata (for Oracle macromedia.jdbc.oracle.OracleDatabaseMetaData,
 * made by BaseImplConnection.createCursor) tells {@link BaseDatabaseMetaData}: the server's
 * product and version, its capabilities and limits (set by the subclass's constructor; null
 * where the subclass sets nothing) and the SQL of the catalog queries.
 */
public abstract class BaseCursor
{
    private static String footprint = "$Revision: #1 $";

    /** The implementation connection the metadata belongs to. */
    protected BaseImplConnection implConnection;
    /**
     * The catalogOptions connect option: 1 reports comments and defaults, 2 includes synonyms,
     * 8 reports user-defined types.
     */
    protected int metadataOptions;

    protected String serverName;
    /**
     * The version and capability fields use the wrapper types Integer and Boolean, so each can
     * hold null as well as a value; a reader has to test for null before unboxing, since unboxing
     * a null Boolean or Integer throws NullPointerException.
     */
    protected Integer majorVersion;
    protected Integer minorVersion;
    protected Boolean isVersion9OrLater;
    protected String userKeyword;
    protected String routineKeyword;
    protected String databaseKeyword;
    protected String productName;
    protected Boolean useLegacyDefaults;
    protected Boolean recycleBinVisible;
    protected Boolean supportsSchemaFilter;
    protected Boolean supportsCatalogs;
    protected Boolean supportsMultipleResults;
    protected Boolean supportsBatchCount;
    protected Boolean supportsSavepoints;
    protected Boolean supportsPositionedUpdate;
    protected Boolean storesMixedCase;
    protected Boolean storesUpperCase;
    protected Boolean storesLowerCase;
    protected Boolean supportsQuotedIdentifiers;
    protected String reservedWordList;
    protected String numericFunctionList;
    protected String stringFunctionList;
    protected String systemFunctionList;
    protected String timeDateFunctionList;
    protected Boolean supportsOuterJoins;
    protected Boolean supportsGroupBy;
    protected Boolean supportsUnion;
    protected Boolean supportsSubqueries;
    protected Boolean supportsOrderByUnrelated;
    protected Boolean supportsLikeEscape;
    protected Boolean supportsAlterView;
    protected Boolean supportsCorrelatedSubqueries;
    protected Boolean supportsExistsSubquery;
    protected Boolean supportsIntersect;
    protected Boolean supportsMinus;
    protected Boolean supportsTransactions;
    protected Boolean supportsDdlInTransaction;
    protected Boolean supportsDmlInTransaction;
    protected Boolean supportsCursorsAcrossCommit;
    protected Boolean supportsStatementsAcrossRollback;
    protected Boolean usesLocalFilePaths;
    protected Boolean storesSqlEscaped;
    protected Boolean supportsCatalogsInDml;
    protected Boolean supportsSchemasInDml;
    protected Boolean supportsMixedCaseQuoted;
    protected Boolean supportsTableTypeFilter;
    protected Boolean supportsPositionedDelete;
    protected Boolean supportsSelectForUpdate;
    protected Boolean supportsStoredProcedures;
    protected Boolean supportsResultSetHoldability;
    protected Boolean supportsBatchUpdateBulk;
    protected Boolean supportsNamedParameters;
    protected Boolean supportsGeneratedKeys;
    protected Boolean supportsMultipleOpenResults;
    protected Boolean supportsReadOnlyMode;
    protected Boolean supportsFetchDirection;
    protected Boolean supportsEscapeProcessing;
    protected Boolean supportsScrollable;
    protected Boolean supportsUpdatableResults;
    protected Boolean supportsNationalChars;
    protected Boolean supportsUnicodeStrings;
    protected Boolean supportsLobs;
    protected Boolean supportsRefCursors;
    protected Boolean supportsSqlComments;
    protected Boolean supportsConvertFunction;
    protected Boolean supportsSqlGrammarOpt;
    protected Boolean supportsAnsi92Entry;
    protected Boolean supportsDatabaseFunctions;
    protected Boolean supportsTimeDateFunctions;
    protected Boolean supportsSystemFunctions;
    protected Boolean supportsSetNames;
    protected Boolean supportsSelectClauseAlias;
    /**
     * Limits are Integer rather than int, so a limit of 0 set by a subclass stays distinct from
     * one left null because it was never set.
     */
    protected Integer maxBinaryLiteralLength;
    protected Integer maxCharLiteralLength;
    protected Integer maxColumnNameLength;
    protected Integer maxTableNameLength;
    protected Integer maxIndexLength;
    protected Integer maxStatementLength;
    protected Integer maxCursorNameLength;
    protected Integer maxUserNameLength;
    protected Integer maxSqlLength;
    protected Integer maxConnections;
    protected Integer maxStatements;
    protected Integer maxColumnsInTable;
    protected Integer maxColumnsInSelect;
    protected Integer maxColumnsInIndex;
    protected Integer maxColumnsInOrderBy;
    protected Integer maxColumnsInGroupBy;
    protected Integer maxColumnsInWhere;
    protected Integer maxSchemaNameLength;
    protected Integer maxRowLength;
    protected Integer maxCatalogNameLength;
    /**
     * Quoting and prefix strings are kept as given; nothing in this class checks or trims them.
     */
    protected String quoteString;
    protected String atSignPrefix;
    protected String backslashEscape;
    protected String specialPrefix;
    protected Boolean supportsLocators;
    protected Boolean supportsBlobAccess;
    protected Boolean supportsArrayTypes;
    protected Boolean supportsStructTypes;
    protected Boolean supportsRefTypes;
    protected Boolean supportsDistinctTypes;
    protected Boolean supportsUserDefinedTypes;
    protected Boolean supportsTypeInheritance;
    protected Boolean supportsSharedPool;
    protected Boolean supportsTempTables;
    protected Boolean supportsViewDefinition;
    protected Boolean supportsTriggers;
    protected Boolean supportsSequences;
    protected Boolean supportsSynonyms;
    protected Boolean supportsPackages;
    protected Boolean supportsIndexHints;
    protected Boolean supportsClusters;
    protected Boolean supportsDatabaseLinks;
    protected Boolean supportsPartitions;
    protected Boolean supportsMaterializedViews;
    protected Boolean supportsDirectories;
    protected Boolean supportsJavaSources;
    protected Boolean supportsRecursiveQueries;
    protected Boolean supportsAnalyticFunctions;
    protected Boolean supportsXmlTypes;
    protected Boolean supportsHints;
    protected Boolean supportsRowIdAccess;
    protected Boolean supportsOuterJoinPlus;
    protected Boolean supportsMergeStatement;
    protected Boolean supportsFlashback;
    protected Boolean supportsDbmsOutput;
    protected Boolean supportsBulkBinds;
    protected Boolean supportsExtendedNames;
    protected Boolean supportsLegacyLongTypes;
    protected Boolean supportsTypeMapping;
    protected Boolean supportsSpatialTypes;
    protected Boolean supportsCaseSensitiveNames;
    protected Boolean supportsMetadataCache;
    protected Boolean supportsTableComments;
    protected Boolean supportsColumnComments;
    protected Boolean supportsSchemaSearch;
    protected Integer nullsSortMode;
    protected Boolean supportsNullableDefaults;
    protected Boolean supportsCheckConstraints;
    protected Boolean supportsForeignKeyNames;
    protected Boolean supportsPrimaryKeyNames;
    protected Boolean supportsUniqueConstraints;
    protected Boolean supportsDeferredConstraints;
    protected Boolean supportsCascadeDelete;
    protected Boolean supportsNotNullConstraints;
    protected Boolean supportsIdentityColumns;
    protected Boolean supportsAutoIncrement;
    protected Boolean supportsDefaultValues;
    protected Boolean supportsReservedWordQuoting;
    protected Boolean supportsLegacyRowId;
    protected Integer defaultTransactionIsolation;
    protected Integer maxTableAliasLength;
    protected Integer maxProcedureNameLength;
    protected Integer maxColumnAliasLength;
    protected Integer maxTypeNameLength;

    /**
     * Returns whatever init last stored, so it is null on an instance whose init has not yet run.
     */
    public BaseImplConnection getImplConnection()
    {
        return implConnection;
    }

    /** Sets the connection and its catalogOptions; BaseConnection.getMetaData calls it. */
    public void init(BaseImplConnection connection, int options)
    {
        // No null check is made, and a second call simply replaces the connection and options from
        // the first.
        implConnection = connection;
        // The options are stored unchanged; nothing here rejects values outside those listed in
        // the field's comment.
        metadataOptions = options;
    }

    /** The SQL of catalog call <i>meth</i> with its arguments. */
    protected abstract String getMetaDataSql(int meth, ParamBinding bind, ColumnBinding cols);

    /**
     * The declaration lets a subclass's SQLException reach the caller, and the ColumnBinding is
     * handed through for the subclass to use.
     */
    protected abstract TypeInfoList getTypeInfo(ColumnBinding cols) throws SQLException;

    /**
     * Unlike its neighbours this method declares no SQLException, so a subclass cannot throw that
     * checked exception from it.
     */
    protected abstract TableTypeList getTableTypes();

    /**
     * May throw SQLException, so a subclass is free to work out the term through the connection
     * rather than return a constant.
     */
    protected abstract String getSchemaTerm() throws SQLException;

    /** Describes a client info property returned in metadata. */
    protected String getPropertyDescription(String property) throws SQLException
    {
        // Matching uses String.equals, so it is exact and case-sensitive: "applicationname"
        // matches nothing and falls through to the empty string, and a null property throws
        // NullPointerException here.
        if (property.equals("ApplicationName"))
            return "Name of the application";
        if (property.equals("ClientUser"))
            return "User of the client";
        if (property.equals("ClientHostname"))
            return "Host name of the client";
        if (property.equals("ProgramID"))
            return "Program of the client";
        // Any name not matched above gets an empty string, never null, so a caller can use the
        // result without a null check; the method is protected and not final, so a subclass can
        // override it to describe more properties.
        return "";
    }
}
