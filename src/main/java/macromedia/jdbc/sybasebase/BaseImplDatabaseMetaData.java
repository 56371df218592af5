/*
 * Keeps the capability answers that a JDBC DatabaseMetaData gives for one server, as public boxed
 * fields where null means not yet known. A subclass may set some fields before initialize runs,
 * for example from what it read while being built. initialize then stores the connection and
 * replaces every field still null with false, zero or an empty string, and never overwrites a
 * value already set. The abstract hooks supply the server-specific answers and SQL.
 * getPropertyDescription goes through baseConnection, so it needs initialize to have run first.
 */
package macromedia.jdbc.sybasebase;

import java.sql.DriverPropertyInfo;
import java.sql.SQLException;

/**
 * What the database metadata reports of the server, as the implementation (for Sybase
 * jdbc.sybase.SybaseDatabaseMetaData) fills it in: the capability values read by the JDBC
 * DatabaseMetaData (BaseDatabaseMetaData), and the catalog queries it builds.
 */
public abstract class BaseImplDatabaseMetaData
{
    private static String footprint = "$Revision: #1 $";

    /** The connection, set by initialize. */
    public BaseConnection baseConnection;

    /** How an insert through an updatable result set fills the columns not set (0: the defaults). */
    public int insertDefaultsStyle;

    /**
     * Every capability field is a boxed Boolean, Integer or String rather than a primitive, so
     * that null can stand for "not yet known". initialize depends on this to fill only the gaps. A
     * primitive field would start at false or 0 and could no longer be told apart from a value the
     * subclass chose on purpose.
     */
    public Boolean allProceduresAreCallable;
    public Boolean allTablesAreSelectable;
    public Boolean catalogAtStart;
    public String catalogSeparator;
    public String catalogTerm;
    public Boolean dataDefinitionCausesTransactionCommit;
    public Boolean dataDefinitionIgnoredInTransactions;
    /**
     * The server's version numbers; if nothing sets them before initialize, they read as 0 and 0.
     */
    public Integer databaseMajorVersion;
    public Integer databaseMinorVersion;
    public String databaseProductName;
    public String databaseProductVersion;
    /**
     * Holds an int isolation constant as used by java.sql.Connection. The value 0 that initialize
     * falls back to is Connection.TRANSACTION_NONE.
     */
    public Integer defaultTransactionIsolation;
    /**
     * The detection and visibility flags come in threes, one per ResultSet type:
     * TYPE_FORWARD_ONLY, TYPE_SCROLL_INSENSITIVE and TYPE_SCROLL_SENSITIVE. A caller asking about
     * one type reads the matching field, so a subclass that supports only some cursor types sets
     * only those and leaves the rest false.
     */
    public Boolean deletesDetectedForwardOnly;
    public Boolean deletesDetectedScrollInsensitive;
    public Boolean deletesDetectedScrollSensitive;
    public String extraNameCharacters;
    public String identifierQuoteString;
    public Boolean insertsDetectedForwardOnly;
    public Boolean insertsDetectedScrollInsensitive;
    public Boolean insertsDetectedScrollSensitive;
    /**
     * Size and count limits. In JDBC DatabaseMetaData a limit of 0 means there is no limit or it
     * is not known. The 0 that initialize writes into any limit still unset therefore reports
     * "unknown" and not "nothing allowed".
     */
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
    /**
     * Four independent flags for NULL sort order. initialize sets each one left unset to false, so
     * unless the subclass sets one, the metadata claims no order at all.
     */
    public Boolean nullPlusNonNullIsNull;
    public Boolean nullsAreSortedAtEnd;
    public Boolean nullsAreSortedAtStart;
    public Boolean nullsAreSortedHigh;
    public Boolean nullsAreSortedLow;
    /**
     * The function lists and sqlKeywords hold the comma-separated names that JDBC DatabaseMetaData
     * returns. The empty string from initialize reports that no such names are known.
     */
    public String numericFunctions;
    /**
     * Whether changes made by other transactions ("others") or through the same result set ("own")
     * show up, per result set type. These fields follow the same three-way split as the detection
     * flags above.
     */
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
    /**
     * The six identifier-case flags start false. A subclass should normally set exactly one of the
     * unquoted group and one of the quoted group to true, in line with how its server folds names.
     */
    public Boolean storesLowerCaseIdentifiers;
    public Boolean storesLowerCaseQuotedIdentifiers;
    public Boolean storesMixedCaseIdentifiers;
    public Boolean storesMixedCaseQuotedIdentifiers;
    public Boolean storesUpperCaseIdentifiers;
    public Boolean storesUpperCaseQuotedIdentifiers;
    public String stringFunctions;
    /**
     * The supports flags are all false until the subclass sets them. A caller therefore sees no
     * feature as supported unless the implementation has said so.
     */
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
     * Sets every value not yet known (the implementation may have read some from the server when
     * it was made) to its most cautious answer (false, 0, empty); the implementation then sets
     * what its server offers.
     */
    public void initialize(BaseConnection connection) throws SQLException
    {
        // Stored first so that getPropertyDescription works once initialize returns. Any call to
        // it before this point fails, because baseConnection is still null.
        baseConnection = connection;
        // Each line sets a field only when it is null, so values set earlier are kept. Example: if
        // the subclass constructor set supportsUnion to TRUE and left supportsUnionAll null, the
        // union line leaves TRUE in place and the union-all line writes FALSE. Calling initialize
        // a second time changes only baseConnection.
        if (allProceduresAreCallable == null) allProceduresAreCallable = Boolean.FALSE;
        if (allTablesAreSelectable == null) allTablesAreSelectable = Boolean.FALSE;
        if (catalogAtStart == null) catalogAtStart = Boolean.FALSE;
        // The string defaults are empty rather than null, so callers of the JDBC metadata get ""
        // for an unknown term, separator or quote string instead of null.
        if (catalogSeparator == null) catalogSeparator = "";
        if (catalogTerm == null) catalogTerm = "";
        if (dataDefinitionCausesTransactionCommit == null) dataDefinitionCausesTransactionCommit = Boolean.FALSE;
        if (dataDefinitionIgnoredInTransactions == null) dataDefinitionIgnoredInTransactions = Boolean.FALSE;
        // The integer defaults use new Integer(0). Each call builds a separate box, so these
        // fields must be compared by value and not by reference.
        if (databaseMajorVersion == null) databaseMajorVersion = new Integer(0);
        if (databaseMinorVersion == null) databaseMinorVersion = new Integer(0);
        if (databaseProductName == null) databaseProductName = "";
        if (databaseProductVersion == null) databaseProductVersion = "";
        // Falls back to TRANSACTION_NONE (0) when the subclass has not given a default isolation
        // level.
        if (defaultTransactionIsolation == null) defaultTransactionIsolation = new Integer(0);
        if (deletesDetectedForwardOnly == null) deletesDetectedForwardOnly = Boolean.FALSE;
        if (deletesDetectedScrollInsensitive == null) deletesDetectedScrollInsensitive = Boolean.FALSE;
        if (deletesDetectedScrollSensitive == null) deletesDetectedScrollSensitive = Boolean.FALSE;
        if (extraNameCharacters == null) extraNameCharacters = "";
        if (identifierQuoteString == null) identifierQuoteString = "";
        if (insertsDetectedForwardOnly == null) insertsDetectedForwardOnly = Boolean.FALSE;
        if (insertsDetectedScrollInsensitive == null) insertsDetectedScrollInsensitive = Boolean.FALSE;
        if (insertsDetectedScrollSensitive == null) insertsDetectedScrollSensitive = Boolean.FALSE;
        // Each limit still unknown becomes 0, which in JDBC DatabaseMetaData means "no limit or
        // unknown", as noted at the field block.
        if (maxAttributeNameLength == null) maxAttributeNameLength = new Integer(0);
        if (maxBinaryLiteralLength == null) maxBinaryLiteralLength = new Integer(0);
        if (maxCatalogNameLength == null) maxCatalogNameLength = new Integer(0);
        if (maxCharLiteralLength == null) maxCharLiteralLength = new Integer(0);
        if (maxColumnNameLength == null) maxColumnNameLength = new Integer(0);
        if (maxColumnsInGroupBy == null) maxColumnsInGroupBy = new Integer(0);
        if (maxColumnsInIndex == null) maxColumnsInIndex = new Integer(0);
        if (maxColumnsInOrderBy == null) maxColumnsInOrderBy = new Integer(0);
        if (maxColumnsInSelect == null) maxColumnsInSelect = new Integer(0);
        if (maxColumnsInTable == null) maxColumnsInTable = new Integer(0);
        if (maxConnections == null) maxConnections = new Integer(0);
        if (maxCursorNameLength == null) maxCursorNameLength = new Integer(0);
        if (maxIndexLength == null) maxIndexLength = new Integer(0);
        if (maxProcedureNameLength == null) maxProcedureNameLength = new Integer(0);
        if (maxRowSize == null) maxRowSize = new Integer(0);
        if (maxRowSizeIncludesBlobs == null) maxRowSizeIncludesBlobs = Boolean.FALSE;
        if (maxSchemaNameLength == null) maxSchemaNameLength = new Integer(0);
        if (maxStatementLength == null) maxStatementLength = new Integer(0);
        if (maxStatements == null) maxStatements = new Integer(0);
        if (maxSuperTypeNameLength == null) maxSuperTypeNameLength = new Integer(0);
        if (maxTableNameLength == null) maxTableNameLength = new Integer(0);
        if (maxTablesInSelect == null) maxTablesInSelect = new Integer(0);
        if (maxTypeNameLength == null) maxTypeNameLength = new Integer(0);
        if (maxUserNameLength == null) maxUserNameLength = new Integer(0);
        // NULL-handling and sort flags fall back to false, so no concatenation or ordering
        // behaviour is claimed until the subclass sets one.
        if (nullPlusNonNullIsNull == null) nullPlusNonNullIsNull = Boolean.FALSE;
        if (nullsAreSortedAtEnd == null) nullsAreSortedAtEnd = Boolean.FALSE;
        if (nullsAreSortedAtStart == null) nullsAreSortedAtStart = Boolean.FALSE;
        if (nullsAreSortedHigh == null) nullsAreSortedHigh = Boolean.FALSE;
        if (nullsAreSortedLow == null) nullsAreSortedLow = Boolean.FALSE;
        if (numericFunctions == null) numericFunctions = "";
        // Visibility flags for all three result set types fall back to false, which tells callers
        // that no change is seen unless the subclass says otherwise.
        if (othersDeletesVisibleForwardOnly == null) othersDeletesVisibleForwardOnly = Boolean.FALSE;
        if (othersDeletesVisibleScrollInsensitive == null) othersDeletesVisibleScrollInsensitive = Boolean.FALSE;
        if (othersDeletesVisibleScrollSensitive == null) othersDeletesVisibleScrollSensitive = Boolean.FALSE;
        if (othersInsertsVisibleForwardOnly == null) othersInsertsVisibleForwardOnly = Boolean.FALSE;
        if (othersInsertsVisibleScrollInsensitive == null) othersInsertsVisibleScrollInsensitive = Boolean.FALSE;
        if (othersInsertsVisibleScrollSensitive == null) othersInsertsVisibleScrollSensitive = Boolean.FALSE;
        if (othersUpdatesVisibleForwardOnly == null) othersUpdatesVisibleForwardOnly = Boolean.FALSE;
        if (othersUpdatesVisibleScrollInsensitive == null) othersUpdatesVisibleScrollInsensitive = Boolean.FALSE;
        if (othersUpdatesVisibleScrollSensitive == null) othersUpdatesVisibleScrollSensitive = Boolean.FALSE;
        if (ownDeletesVisibleForwardOnly == null) ownDeletesVisibleForwardOnly = Boolean.FALSE;
        if (ownDeletesVisibleScrollInsensitive == null) ownDeletesVisibleScrollInsensitive = Boolean.FALSE;
        if (ownDeletesVisibleScrollSensitive == null) ownDeletesVisibleScrollSensitive = Boolean.FALSE;
        if (ownInsertsVisibleForwardOnly == null) ownInsertsVisibleForwardOnly = Boolean.FALSE;
        if (ownInsertsVisibleScrollInsensitive == null) ownInsertsVisibleScrollInsensitive = Boolean.FALSE;
        if (ownInsertsVisibleScrollSensitive == null) ownInsertsVisibleScrollSensitive = Boolean.FALSE;
        if (ownUpdatesVisibleForwardOnly == null) ownUpdatesVisibleForwardOnly = Boolean.FALSE;
        if (ownUpdatesVisibleScrollInsensitive == null) ownUpdatesVisibleScrollInsensitive = Boolean.FALSE;
        if (ownUpdatesVisibleScrollSensitive == null) ownUpdatesVisibleScrollSensitive = Boolean.FALSE;
        if (procedureTerm == null) procedureTerm = "";
        if (readOnly == null) readOnly = Boolean.FALSE;
        if (resultSetHoldability == null) resultSetHoldability = new Integer(0);
        if (schemaTerm == null) schemaTerm = "";
        if (searchStringEscape == null) searchStringEscape = "";
        if (sqlKeywords == null) sqlKeywords = "";
        if (sqlStateType == null) sqlStateType = new Integer(0);
        if (storesLowerCaseIdentifiers == null) storesLowerCaseIdentifiers = Boolean.FALSE;
        if (storesLowerCaseQuotedIdentifiers == null) storesLowerCaseQuotedIdentifiers = Boolean.FALSE;
        if (storesMixedCaseIdentifiers == null) storesMixedCaseIdentifiers = Boolean.FALSE;
        if (storesMixedCaseQuotedIdentifiers == null) storesMixedCaseQuotedIdentifiers = Boolean.FALSE;
        if (storesUpperCaseIdentifiers == null) storesUpperCaseIdentifiers = Boolean.FALSE;
        if (storesUpperCaseQuotedIdentifiers == null) storesUpperCaseQuotedIdentifiers = Boolean.FALSE;
        if (stringFunctions == null) stringFunctions = "";
        // From here to the supports flags' end, each unset capability falls back to false. This
        // keeps callers from sending SQL for a feature the implementation never confirmed.
        if (supportsANSI92EntryLevelSQL == null) supportsANSI92EntryLevelSQL = Boolean.FALSE;
        if (supportsANSI92FullSQL == null) supportsANSI92FullSQL = Boolean.FALSE;
        if (supportsANSI92IntermediateSQL == null) supportsANSI92IntermediateSQL = Boolean.FALSE;
        if (supportsAlterTableWithAddColumn == null) supportsAlterTableWithAddColumn = Boolean.FALSE;
        if (supportsAlterTableWithDropColumn == null) supportsAlterTableWithDropColumn = Boolean.FALSE;
        if (supportsBatchUpdates == null) supportsBatchUpdates = Boolean.FALSE;
        if (supportsCatalogsInDataManipulation == null) supportsCatalogsInDataManipulation = Boolean.FALSE;
        if (supportsCatalogsInIndexDefinitions == null) supportsCatalogsInIndexDefinitions = Boolean.FALSE;
        if (supportsCatalogsInPrivilegeDefinitions == null) supportsCatalogsInPrivilegeDefinitions = Boolean.FALSE;
        if (supportsCatalogsInProcedureCalls == null) supportsCatalogsInProcedureCalls = Boolean.FALSE;
        if (supportsCatalogsInTableDefinitions == null) supportsCatalogsInTableDefinitions = Boolean.FALSE;
        if (supportsColumnAliasing == null) supportsColumnAliasing = Boolean.FALSE;
        if (supportsConvert == null) supportsConvert = Boolean.FALSE;
        if (supportsCoreSQLGrammar == null) supportsCoreSQLGrammar = Boolean.FALSE;
        if (supportsCorrelatedSubqueries == null) supportsCorrelatedSubqueries = Boolean.FALSE;
        if (supportsDataDefinitionAndDataManipulationTransactions == null) supportsDataDefinitionAndDataManipulationTransactions = Boolean.FALSE;
        if (supportsDataManipulationTransactionsOnly == null) supportsDataManipulationTransactionsOnly = Boolean.FALSE;
        if (supportsDifferentTableCorrelationNames == null) supportsDifferentTableCorrelationNames = Boolean.FALSE;
        if (supportsExpressionsInOrderBy == null) supportsExpressionsInOrderBy = Boolean.FALSE;
        if (supportsExtendedSQLGrammar == null) supportsExtendedSQLGrammar = Boolean.FALSE;
        if (supportsFullOuterJoins == null) supportsFullOuterJoins = Boolean.FALSE;
        if (supportsGetGeneratedKeys == null) supportsGetGeneratedKeys = Boolean.FALSE;
        if (supportsGroupBy == null) supportsGroupBy = Boolean.FALSE;
        if (supportsGroupByBeyondSelect == null) supportsGroupByBeyondSelect = Boolean.FALSE;
        if (supportsGroupByUnrelated == null) supportsGroupByUnrelated = Boolean.FALSE;
        if (supportsIntegrityEnhancementFacility == null) supportsIntegrityEnhancementFacility = Boolean.FALSE;
        if (supportsLikeEscapeClause == null) supportsLikeEscapeClause = Boolean.FALSE;
        if (supportsLimitedOuterJoins == null) supportsLimitedOuterJoins = Boolean.FALSE;
        if (supportsMinimumSQLGrammar == null) supportsMinimumSQLGrammar = Boolean.FALSE;
        if (supportsMixedCaseIdentifiers == null) supportsMixedCaseIdentifiers = Boolean.FALSE;
        if (supportsMixedCaseQuotedIdentifiers == null) supportsMixedCaseQuotedIdentifiers = Boolean.FALSE;
        if (supportsMultipleOpenResults == null) supportsMultipleOpenResults = Boolean.FALSE;
        if (supportsMultipleResultSets == null) supportsMultipleResultSets = Boolean.FALSE;
        if (supportsMultipleTransactions == null) supportsMultipleTransactions = Boolean.FALSE;
        if (supportsNamedParameters == null) supportsNamedParameters = Boolean.FALSE;
        if (supportsNonNullableColumns == null) supportsNonNullableColumns = Boolean.FALSE;
        if (supportsOpenCursorsAcrossCommit == null) supportsOpenCursorsAcrossCommit = Boolean.FALSE;
        if (supportsOpenCursorsAcrossRollback == null) supportsOpenCursorsAcrossRollback = Boolean.FALSE;
        if (supportsOpenStatementsAcrossCommit == null) supportsOpenStatementsAcrossCommit = Boolean.FALSE;
        if (supportsOpenStatementsAcrossRollback == null) supportsOpenStatementsAcrossRollback = Boolean.FALSE;
        if (supportsOrderByUnrelated == null) supportsOrderByUnrelated = Boolean.FALSE;
        if (supportsOuterJoins == null) supportsOuterJoins = Boolean.FALSE;
        if (supportsPositionedDelete == null) supportsPositionedDelete = Boolean.FALSE;
        if (supportsPositionedUpdate == null) supportsPositionedUpdate = Boolean.FALSE;
        if (supportsReadCommitted == null) supportsReadCommitted = Boolean.FALSE;
        if (supportsReadUncommitted == null) supportsReadUncommitted = Boolean.FALSE;
        if (supportsRepeatableRead == null) supportsRepeatableRead = Boolean.FALSE;
        if (supportsSavepoints == null) supportsSavepoints = Boolean.FALSE;
        if (supportsSchemasInDataManipulation == null) supportsSchemasInDataManipulation = Boolean.FALSE;
        if (supportsSchemasInIndexDefinitions == null) supportsSchemasInIndexDefinitions = Boolean.FALSE;
        if (supportsSchemasInPrivilegeDefinitions == null) supportsSchemasInPrivilegeDefinitions = Boolean.FALSE;
        if (supportsSchemasInProcedureCalls == null) supportsSchemasInProcedureCalls = Boolean.FALSE;
        if (supportsSchemasInTableDefinitions == null) supportsSchemasInTableDefinitions = Boolean.FALSE;
        if (supportsSelectForUpdate == null) supportsSelectForUpdate = Boolean.FALSE;
        if (supportsSerializable == null) supportsSerializable = Boolean.FALSE;
        if (supportsStoredProcedures == null) supportsStoredProcedures = Boolean.FALSE;
        if (supportsSubqueriesInComparisons == null) supportsSubqueriesInComparisons = Boolean.FALSE;
        if (supportsSubqueriesInExists == null) supportsSubqueriesInExists = Boolean.FALSE;
        if (supportsSubqueriesInIns == null) supportsSubqueriesInIns = Boolean.FALSE;
        if (supportsSubqueriesInQuantifieds == null) supportsSubqueriesInQuantifieds = Boolean.FALSE;
        if (supportsTableCorrelationNames == null) supportsTableCorrelationNames = Boolean.FALSE;
        if (supportsTransactions == null) supportsTransactions = Boolean.FALSE;
        if (supportsUnion == null) supportsUnion = Boolean.FALSE;
        if (supportsUnionAll == null) supportsUnionAll = Boolean.FALSE;
        if (supportsUpdatableForwardOnly == null) supportsUpdatableForwardOnly = Boolean.FALSE;
        if (supportsUpdatableScrollInsensitive == null) supportsUpdatableScrollInsensitive = Boolean.FALSE;
        if (supportsUpdatableScrollSensitive == null) supportsUpdatableScrollSensitive = Boolean.FALSE;
        // The remaining function lists fall back to empty, like numericFunctions and
        // stringFunctions above.
        if (systemFunctions == null) systemFunctions = "";
        if (timeDateFunctions == null) timeDateFunctions = "";
        if (updatesDetectedForwardOnly == null) updatesDetectedForwardOnly = Boolean.FALSE;
        if (updatesDetectedScrollInsensitive == null) updatesDetectedScrollInsensitive = Boolean.FALSE;
        if (updatesDetectedScrollSensitive == null) updatesDetectedScrollSensitive = Boolean.FALSE;
        if (usesLocalFilePerTable == null) usesLocalFilePerTable = Boolean.FALSE;
        // After this line no capability field is null. This holds only for fields declared in this
        // class that are filled here; a new field added above must also get a line here, or it
        // stays null.
        if (usesLocalFiles == null) usesLocalFiles = Boolean.FALSE;
    }

    /**
     * insertDefaultsStyle is a primitive int that initialize does not touch. It is therefore 0,
     * the defaults style, unless the subclass assigns another value.
     */
    public int getInsertDefaultsStyle()
    {
        return insertDefaultsStyle;
    }

    /** The description of a connection property, from the driver's property list. */
    protected String getPropertyDescription(String propertyName) throws SQLException
    {
        // Looks the name up in the list that the connection's getDriverPropertyList returns, the
        // same source BaseDriver uses for getPropertyInfo. This throws NullPointerException if
        // initialize has not yet set baseConnection.
        DriverPropertyInfo info = baseConnection.getDriverPropertyList().getProperty(propertyName);
        // A name the list does not hold gives null instead of an exception. Example: asking for a
        // property the subclass never declared returns null, so callers must check before using
        // the text.
        return (info == null) ? null : info.description;
    }

    /** Sets the values that depend on the server's version. */
    public abstract void loadVersion(int version) throws SQLException;

    /** Whether a value of JDBC type fromType can be converted to toType (DatabaseMetaData.supportsConvert). */
    public abstract boolean areTypesCompatible(int fromType, int toType) throws SQLException;

    /** The SQL of catalog query queryIndex with the caller's arguments. */
    protected abstract String buildMetadataQuery(int queryIndex, ColumnArgs args, RequestContext context) throws SQLException;

    /** The rows of DatabaseMetaData.getTypeInfo. */
    public abstract MetaRowList getTypeInfo(RequestContext context) throws SQLException;

    /**
     * The table types the implementation reports for DatabaseMetaData.getTableTypes.
     */
    public abstract TableTypeList getTableTypes() throws SQLException;

    /**
     * The user name the implementation reports for this connection's metadata.
     */
    protected abstract String getUserName() throws SQLException;
}
