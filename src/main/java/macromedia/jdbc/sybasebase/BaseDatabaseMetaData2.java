package macromedia.jdbc.sybasebase;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;

/**
 * What the database metadata reports of the server, as the implementation (for Sybase
 * jdbc.sybase.SybaseDatabaseMetaData) fills it in: the capability values read by the JDBC
 * DatabaseMetaData (BaseDatabaseMetaData), and the catalog queries it builds.
 */
public abstract class BaseDatabaseMetaData2
{
    private static String footprint = "$Revision: #1 $";

    /** The connection, set by initialize. */
    public BaseConnection baseConnection;

    /** How an insert through an updatable result set fills the columns not set (0: the defaults). */
    public int insertDefaultsStyle;

    public Boolean allProceduresAreCallable;
    public Boolean allTablesAreSelectable;
    public Boolean catalogAtStart;
    public String catalogSeparator;
    public String catalogTerm;
    public Boolean dataDefinitionCausesTransactionCommit;
    public Boolean dataDefinitionIgnoredInTransactions;
    public Integer databaseMajorVersion;
    public Integer databaseMinorVersion;
    public String databaseProductName;
    public String databaseProductVersion;
    public Integer defaultTransactionIsolation;
    public Boolean deletesDetectedForwardOnly;
    public Boolean deletesDetectedScrollInsensitive;
    public Boolean deletesDetectedScrollSensitive;
    public String extraNameCharacters;
    public String identifierQuoteString;
    public Boolean insertsDetectedForwardOnly;
    public Boolean insertsDetectedScrollInsensitive;
    public Boolean insertsDetectedScrollSensitive;
    public Integer maxAttributeNameLength;
    public Integer maxBinaryLiteralLength;
    public Integer maxCatalogNameLength;
    public Integer maxCharLiteralLength;
    public Integer maxColumnNameLength;
    public Integer maxColumnsInGroupBy;
    public Integer maxColumnsInIndex;
    public Integer maxColumnsInOrderBy;
    public Integer maxColumnsInSelect;
    public Integer maxColumnsInTable;
    public Integer maxConnections;
    public Integer maxCursorNameLength;
    public Integer maxIndexLength;
    public Integer maxProcedureNameLength;
    public Integer maxRowSize;
    public Boolean maxRowSizeIncludesBlobs;
    public Integer maxSchemaNameLength;
    public Integer maxStatementLength;
    public Integer maxStatements;
    public Integer maxSuperTypeNameLength;
    public Integer maxTableNameLength;
    public Integer maxTablesInSelect;
    public Integer maxTypeNameLength;
    public Integer maxUserNameLength;
    public Boolean nullPlusNonNullIsNull;
    public Boolean nullsAreSortedAtEnd;
    public Boolean nullsAreSortedAtStart;
    public Boolean nullsAreSortedHigh;
    public Boolean nullsAreSortedLow;
    public String numericFunctions;
    public Boolean othersDeletesVisibleForwardOnly;
    public Boolean othersDeletesVisibleScrollInsensitive;
    public Boolean othersDeletesVisibleScrollSensitive;
    public Boolean othersInsertsVisibleForwardOnly;
    public Boolean othersInsertsVisibleScrollInsensitive;
    public Boolean othersInsertsVisibleScrollSensitive;
    public Boolean othersUpdatesVisibleForwardOnly;
    public Boolean othersUpdatesVisibleScrollInsensitive;
    public Boolean othersUpdatesVisibleScrollSensitive;
    public Boolean ownDeletesVisibleForwardOnly;
    public Boolean ownDeletesVisibleScrollInsensitive;
    public Boolean ownDeletesVisibleScrollSensitive;
    public Boolean ownInsertsVisibleForwardOnly;
    public Boolean ownInsertsVisibleScrollInsensitive;
    public Boolean ownInsertsVisibleScrollSensitive;
    public Boolean ownUpdatesVisibleForwardOnly;
    public Boolean ownUpdatesVisibleScrollInsensitive;
    public Boolean ownUpdatesVisibleScrollSensitive;
    public String procedureTerm;
    public Boolean readOnly;
    public Integer resultSetHoldability;
    public String schemaTerm;
    public String searchStringEscape;
    public String sqlKeywords;
    public Integer sqlStateType;
    public Boolean storesLowerCaseIdentifiers;
    public Boolean storesLowerCaseQuotedIdentifiers;
    public Boolean storesMixedCaseIdentifiers;
    public Boolean storesMixedCaseQuotedIdentifiers;
    public Boolean storesUpperCaseIdentifiers;
    public Boolean storesUpperCaseQuotedIdentifiers;
    public String stringFunctions;
    public Boolean supportsANSI92EntryLevelSQL;
    public Boolean supportsANSI92FullSQL;
    public Boolean supportsANSI92IntermediateSQL;
    public Boolean supportsAlterTableWithAddColumn;
    public Boolean supportsAlterTableWithDropColumn;
    public Boolean supportsBatchUpdates;
    public Boolean supportsCatalogsInDataManipulation;
    public Boolean supportsCatalogsInIndexDefinitions;
    public Boolean supportsCatalogsInPrivilegeDefinitions;
    public Boolean supportsCatalogsInProcedureCalls;
    public Boolean supportsCatalogsInTableDefinitions;
    public Boolean supportsColumnAliasing;
    public Boolean supportsConvert;
    public Boolean supportsCoreSQLGrammar;
    public Boolean supportsCorrelatedSubqueries;
    public Boolean supportsDataDefinitionAndDataManipulationTransactions;
    public Boolean supportsDataManipulationTransactionsOnly;
    public Boolean supportsDifferentTableCorrelationNames;
    public Boolean supportsExpressionsInOrderBy;
    public Boolean supportsExtendedSQLGrammar;
    public Boolean supportsFullOuterJoins;
    public Boolean supportsGetGeneratedKeys;
    public Boolean supportsGroupBy;
    public Boolean supportsGroupByBeyondSelect;
    public Boolean supportsGroupByUnrelated;
    public Boolean supportsIntegrityEnhancementFacility;
    public Boolean supportsLikeEscapeClause;
    public Boolean supportsLimitedOuterJoins;
    public Boolean supportsMinimumSQLGrammar;
    public Boolean supportsMixedCaseIdentifiers;
    public Boolean supportsMixedCaseQuotedIdentifiers;
    public Boolean supportsMultipleOpenResults;
    public Boolean supportsMultipleResultSets;
    public Boolean supportsMultipleTransactions;
    public Boolean supportsNamedParameters;
    public Boolean supportsNonNullableColumns;
    public Boolean supportsOpenCursorsAcrossCommit;
    public Boolean supportsOpenCursorsAcrossRollback;
    public Boolean supportsOpenStatementsAcrossCommit;
    public Boolean supportsOpenStatementsAcrossRollback;
    public Boolean supportsOrderByUnrelated;
    public Boolean supportsOuterJoins;
    public Boolean supportsPositionedDelete;
    public Boolean supportsPositionedUpdate;
    public Boolean supportsReadCommitted;
    public Boolean supportsReadUncommitted;
    public Boolean supportsRepeatableRead;
    public Boolean supportsSavepoints;
    public Boolean supportsSchemasInDataManipulation;
    public Boolean supportsSchemasInIndexDefinitions;
    public Boolean supportsSchemasInPrivilegeDefinitions;
    public Boolean supportsSchemasInProcedureCalls;
    public Boolean supportsSchemasInTableDefinitions;
    public Boolean supportsSelectForUpdate;
    public Boolean supportsSerializable;
    public Boolean supportsStoredProcedures;
    public Boolean supportsSubqueriesInComparisons;
    public Boolean supportsSubqueriesInExists;
    public Boolean supportsSubqueriesInIns;
    public Boolean supportsSubqueriesInQuantifieds;
    public Boolean supportsTableCorrelationNames;
    public Boolean supportsTransactions;
    public Boolean supportsUnion;
    public Boolean supportsUnionAll;
    public Boolean supportsUpdatableForwardOnly;
    public Boolean supportsUpdatableScrollInsensitive;
    public Boolean supportsUpdatableScrollSensitive;
    public String systemFunctions;
    public String timeDateFunctions;
    public Boolean updatesDetectedForwardOnly;
    public Boolean updatesDetectedScrollInsensitive;
    public Boolean updatesDetectedScrollSensitive;
    public Boolean usesLocalFilePerTable;
    public Boolean usesLocalFiles;

    /**
     * Sets every value to its most cautious answer (false, 0, empty); the implementation then
     * sets what its server offers.
     */
    public void initialize(BaseConnection connection) throws SQLException
    {
        baseConnection = connection;
        allProceduresAreCallable = Boolean.FALSE;
        allTablesAreSelectable = Boolean.FALSE;
        catalogAtStart = Boolean.FALSE;
        catalogSeparator = "";
        catalogTerm = "";
        dataDefinitionCausesTransactionCommit = Boolean.FALSE;
        dataDefinitionIgnoredInTransactions = Boolean.FALSE;
        databaseMajorVersion = new Integer(0);
        databaseMinorVersion = new Integer(0);
        databaseProductName = "";
        databaseProductVersion = "";
        defaultTransactionIsolation = new Integer(0);
        deletesDetectedForwardOnly = Boolean.FALSE;
        deletesDetectedScrollInsensitive = Boolean.FALSE;
        deletesDetectedScrollSensitive = Boolean.FALSE;
        extraNameCharacters = "";
        identifierQuoteString = "";
        insertsDetectedForwardOnly = Boolean.FALSE;
        insertsDetectedScrollInsensitive = Boolean.FALSE;
        insertsDetectedScrollSensitive = Boolean.FALSE;
        maxAttributeNameLength = new Integer(0);
        maxBinaryLiteralLength = new Integer(0);
        maxCatalogNameLength = new Integer(0);
        maxCharLiteralLength = new Integer(0);
        maxColumnNameLength = new Integer(0);
        maxColumnsInGroupBy = new Integer(0);
        maxColumnsInIndex = new Integer(0);
        maxColumnsInOrderBy = new Integer(0);
        maxColumnsInSelect = new Integer(0);
        maxColumnsInTable = new Integer(0);
        maxConnections = new Integer(0);
        maxCursorNameLength = new Integer(0);
        maxIndexLength = new Integer(0);
        maxProcedureNameLength = new Integer(0);
        maxRowSize = new Integer(0);
        maxRowSizeIncludesBlobs = Boolean.FALSE;
        maxSchemaNameLength = new Integer(0);
        maxStatementLength = new Integer(0);
        maxStatements = new Integer(0);
        maxSuperTypeNameLength = new Integer(0);
        maxTableNameLength = new Integer(0);
        maxTablesInSelect = new Integer(0);
        maxTypeNameLength = new Integer(0);
        maxUserNameLength = new Integer(0);
        nullPlusNonNullIsNull = Boolean.FALSE;
        nullsAreSortedAtEnd = Boolean.FALSE;
        nullsAreSortedAtStart = Boolean.FALSE;
        nullsAreSortedHigh = Boolean.FALSE;
        nullsAreSortedLow = Boolean.FALSE;
        numericFunctions = "";
        othersDeletesVisibleForwardOnly = Boolean.FALSE;
        othersDeletesVisibleScrollInsensitive = Boolean.FALSE;
        othersDeletesVisibleScrollSensitive = Boolean.FALSE;
        othersInsertsVisibleForwardOnly = Boolean.FALSE;
        othersInsertsVisibleScrollInsensitive = Boolean.FALSE;
        othersInsertsVisibleScrollSensitive = Boolean.FALSE;
        othersUpdatesVisibleForwardOnly = Boolean.FALSE;
        othersUpdatesVisibleScrollInsensitive = Boolean.FALSE;
        othersUpdatesVisibleScrollSensitive = Boolean.FALSE;
        ownDeletesVisibleForwardOnly = Boolean.FALSE;
        ownDeletesVisibleScrollInsensitive = Boolean.FALSE;
        ownDeletesVisibleScrollSensitive = Boolean.FALSE;
        ownInsertsVisibleForwardOnly = Boolean.FALSE;
        ownInsertsVisibleScrollInsensitive = Boolean.FALSE;
        ownInsertsVisibleScrollSensitive = Boolean.FALSE;
        ownUpdatesVisibleForwardOnly = Boolean.FALSE;
        ownUpdatesVisibleScrollInsensitive = Boolean.FALSE;
        ownUpdatesVisibleScrollSensitive = Boolean.FALSE;
        procedureTerm = "";
        readOnly = Boolean.FALSE;
        resultSetHoldability = new Integer(0);
        schemaTerm = "";
        searchStringEscape = "";
        sqlKeywords = "";
        sqlStateType = new Integer(0);
        storesLowerCaseIdentifiers = Boolean.FALSE;
        storesLowerCaseQuotedIdentifiers = Boolean.FALSE;
        storesMixedCaseIdentifiers = Boolean.FALSE;
        storesMixedCaseQuotedIdentifiers = Boolean.FALSE;
        storesUpperCaseIdentifiers = Boolean.FALSE;
        storesUpperCaseQuotedIdentifiers = Boolean.FALSE;
        stringFunctions = "";
        supportsANSI92EntryLevelSQL = Boolean.FALSE;
        supportsANSI92FullSQL = Boolean.FALSE;
        supportsANSI92IntermediateSQL = Boolean.FALSE;
        supportsAlterTableWithAddColumn = Boolean.FALSE;
        supportsAlterTableWithDropColumn = Boolean.FALSE;
        supportsBatchUpdates = Boolean.FALSE;
        supportsCatalogsInDataManipulation = Boolean.FALSE;
        supportsCatalogsInIndexDefinitions = Boolean.FALSE;
        supportsCatalogsInPrivilegeDefinitions = Boolean.FALSE;
        supportsCatalogsInProcedureCalls = Boolean.FALSE;
        supportsCatalogsInTableDefinitions = Boolean.FALSE;
        supportsColumnAliasing = Boolean.FALSE;
        supportsConvert = Boolean.FALSE;
        supportsCoreSQLGrammar = Boolean.FALSE;
        supportsCorrelatedSubqueries = Boolean.FALSE;
        supportsDataDefinitionAndDataManipulationTransactions = Boolean.FALSE;
        supportsDataManipulationTransactionsOnly = Boolean.FALSE;
        supportsDifferentTableCorrelationNames = Boolean.FALSE;
        supportsExpressionsInOrderBy = Boolean.FALSE;
        supportsExtendedSQLGrammar = Boolean.FALSE;
        supportsFullOuterJoins = Boolean.FALSE;
        supportsGetGeneratedKeys = Boolean.FALSE;
        supportsGroupBy = Boolean.FALSE;
        supportsGroupByBeyondSelect = Boolean.FALSE;
        supportsGroupByUnrelated = Boolean.FALSE;
        supportsIntegrityEnhancementFacility = Boolean.FALSE;
        supportsLikeEscapeClause = Boolean.FALSE;
        supportsLimitedOuterJoins = Boolean.FALSE;
        supportsMinimumSQLGrammar = Boolean.FALSE;
        supportsMixedCaseIdentifiers = Boolean.FALSE;
        supportsMixedCaseQuotedIdentifiers = Boolean.FALSE;
        supportsMultipleOpenResults = Boolean.FALSE;
        supportsMultipleResultSets = Boolean.FALSE;
        supportsMultipleTransactions = Boolean.FALSE;
        supportsNamedParameters = Boolean.FALSE;
        supportsNonNullableColumns = Boolean.FALSE;
        supportsOpenCursorsAcrossCommit = Boolean.FALSE;
        supportsOpenCursorsAcrossRollback = Boolean.FALSE;
        supportsOpenStatementsAcrossCommit = Boolean.FALSE;
        supportsOpenStatementsAcrossRollback = Boolean.FALSE;
        supportsOrderByUnrelated = Boolean.FALSE;
        supportsOuterJoins = Boolean.FALSE;
        supportsPositionedDelete = Boolean.FALSE;
        supportsPositionedUpdate = Boolean.FALSE;
        supportsReadCommitted = Boolean.FALSE;
        supportsReadUncommitted = Boolean.FALSE;
        supportsRepeatableRead = Boolean.FALSE;
        supportsSavepoints = Boolean.FALSE;
        supportsSchemasInDataManipulation = Boolean.FALSE;
        supportsSchemasInIndexDefinitions = Boolean.FALSE;
        supportsSchemasInPrivilegeDefinitions = Boolean.FALSE;
        supportsSchemasInProcedureCalls = Boolean.FALSE;
        supportsSchemasInTableDefinitions = Boolean.FALSE;
        supportsSelectForUpdate = Boolean.FALSE;
        supportsSerializable = Boolean.FALSE;
        supportsStoredProcedures = Boolean.FALSE;
        supportsSubqueriesInComparisons = Boolean.FALSE;
        supportsSubqueriesInExists = Boolean.FALSE;
        supportsSubqueriesInIns = Boolean.FALSE;
        supportsSubqueriesInQuantifieds = Boolean.FALSE;
        supportsTableCorrelationNames = Boolean.FALSE;
        supportsTransactions = Boolean.FALSE;
        supportsUnion = Boolean.FALSE;
        supportsUnionAll = Boolean.FALSE;
        supportsUpdatableForwardOnly = Boolean.FALSE;
        supportsUpdatableScrollInsensitive = Boolean.FALSE;
        supportsUpdatableScrollSensitive = Boolean.FALSE;
        systemFunctions = "";
        timeDateFunctions = "";
        updatesDetectedForwardOnly = Boolean.FALSE;
        updatesDetectedScrollInsensitive = Boolean.FALSE;
        updatesDetectedScrollSensitive = Boolean.FALSE;
        usesLocalFilePerTable = Boolean.FALSE;
        usesLocalFiles = Boolean.FALSE;
    }

    public int getInsertDefaultsStyle()
    {
        return insertDefaultsStyle;
    }

    /** The description of a connection property, from the driver's property list. */
    protected String getPropertyDescription(String propertyName) throws SQLException
    {
        DriverPropertyInfo info = baseConnection.getDriverPropertyList().getProperty(propertyName);
        return (info == null) ? null : info.description;
    }

    /** Sets the values that depend on the server's version. */
    public abstract void loadVersion(int version) throws SQLException;

    /** Whether a value of JDBC type type1 can be converted to type2 (DatabaseMetaData.supportsConvert). */
    public abstract boolean areTypesCompatible(int type1, int type2) throws SQLException;

    /** The SQL of catalog query queryIndex with the caller's arguments. */
    protected abstract String buildMetadataQuery(int queryIndex, ColumnArgs args, RequestContext context) throws SQLException;

    /** The rows of DatabaseMetaData.getTypeInfo. */
    public abstract MetaRowList getTypeInfo(RequestContext context) throws SQLException;

    public abstract TableTypeList getTableTypes() throws SQLException;

    protected abstract String getUserName() throws SQLException;
}
