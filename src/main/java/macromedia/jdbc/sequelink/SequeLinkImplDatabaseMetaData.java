/*
 * Answers JDBC database-metadata questions for a SequeLink connection by reading numbered
 * properties from the connection's PidList and turning each into the boolean, string or Integer
 * that JDBC expects. initializeNonResultSetMetaData maps a method number to one private getter and
 * stores the answer in an inherited field named after it. Integer properties become booleans
 * through exact-value tests, graded comparisons or single-bit masks, and bit-set properties become
 * comma-separated function lists through commaSeparatedList. The constructor captures the property
 * list and a dummy diagnostic list that every lookup shares, and it reads the default isolation
 * level and catalog support once; the catalog getters depend on that cached flag. Many answers are
 * fixed constants that need no lookup at all.
 */
package macromedia.jdbc.sequelink;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import macromedia.jdbc.slbase.BaseImplDatabaseMetaData;
import macromedia.jdbc.slbase.BaseResultSetFilterDescriptor;
import macromedia.jdbc.slbase.BaseResultSetSortDescriptor;
import macromedia.sequelink.ctxt.PidList;
import macromedia.sequelink.jdbc.Utils;
import macromedia.sequelink.ssp.DiagnosticList;
import macromedia.sequelink.ssp.Message;

/**
 * Keeps only two values read at construction; every other getter queries the property list again
 * each time it runs.
 */
public final class SequeLinkImplDatabaseMetaData extends BaseImplDatabaseMetaData
{
    /**
     * Connection this metadata describes; besides the constructor, it is consulted only to ask
     * whether LOBs are handled natively.
     */
    private					SequeLinkImplConnection		implCon;
    /**
     * Diagnostic list from GetADummyList that is handed to every property lookup and to the
     * catalog check, so all of them share this one instance.
     */
    private					DiagnosticList				dl;
    /**
     * Property list taken from the connection; every getPid helper reads through it, so it must be
     * set before any of them runs.
     */
    private					PidList						pl;
    /**
     * Isolation level in JDBC terms, converted from native property 11167 at construction and
     * never re-read, so later calls return this same number.
     */
    private					int							_defaultTransactionIsolation;
    /**
     * Cached catalog support; when false, the catalog getters return an empty string or false
     * without reading any catalog property.
     */
    private					boolean						supportsCatalogs;

                            SequeLinkImplDatabaseMetaData(SequeLinkImplConnection implCon)
							throws SQLException
    {
        this.implCon = implCon;
        this.dl = DiagnosticList.GetADummyList();
        // Must be assigned before the next statement, because getPidInt reads pl and would
        // otherwise dereference null.
        this.pl = implCon.getPidList();
        // The native value is translated by Utils.NativeToJdbcTxnIsolation once here;
        // getDefaultTransactionIsolation only boxes the stored result.
        _defaultTransactionIsolation =
                            Utils.NativeToJdbcTxnIsolation(getPidInt(11167));
        // Asked through the connection context with the shared diagnostic list; if either this
        // lookup or the isolation lookup throws, the SQLException leaves the constructor and no
        // metadata object is built.
        supportsCatalogs =  implCon.conCtxt.supportsCatalogs(dl);
    }

    /**
     * Reads one integer property by number with the shared diagnostic list; since each getter
     * calls this afresh, two getters that decode the same property perform two separate lookups.
     */
    private int             getPidInt(int pid) throws SQLException
    {
        return pl.getPidInt(pid, dl);
    }

    /**
     * Boxed variant used by the getters whose answers are returned as Integer, mainly the
     * maximum-length and maximum-count limits.
     */
    private Integer         getPidInteger(int pid) throws SQLException
    {
        return pl.getPidInteger(pid, dl);
    }

    /**
     * String lookup for names, terms, keywords and escape strings; the value is returned exactly
     * as the property list supplies it, with no trimming.
     */
    private String          getPidString(int pid) throws SQLException
    {
        return pl.getPidString(pid, dl);
    }

    /**
     * Builds a list of the names whose bits are set: bits[i] pairs with strings[i], each string
     * carries its own leading comma, and output order follows the arrays, not bit value. For
     * example getSystemFunctions with bitmask 3 matches 2 (DBNAME) and 1 (USERNAME) but not 4,
     * giving ",DBNAME,USERNAME" and then "DBNAME,USERNAME". A zero bitmask gives an empty string.
     * strings must be at least as long as bits, since the loop runs over bits.length.
     */
    private String          commaSeparatedList(int bitmask, int bits[], String strings[])
            {
                String s = new String();
                int len = bits.length;
                for(int i=0; i<len; ++i)
                    if((bitmask & bits[i]) != 0) s = s.concat(strings[i]);

                // Trim the leading comma, if any, before returning.

                int slen = s.length();
                // Drops just the first character, which is the comma carried by the first matched
                // entry; an empty result skips this and is returned unchanged.
                if(slen != 0) s = s.substring(1, slen);
                return s;
            }

    /**
     * Computes the one metadata value chosen by whichMethod and stores it in the inherited field
     * of the same name, one value per call. Boolean answers are stored as the shared Boolean.TRUE
     * or Boolean.FALSE instances; strings and Integers are stored exactly as the getters return
     * them.
     */
    public void            initializeNonResultSetMetaData(int whichMethod)
                           throws SQLException
    {
        switch (whichMethod)
            {
            // The "==true ?" form turns the primitive result into one of the two canonical Boolean
            // objects; a SQLException from the lookup propagates and the field is not assigned.
            case  1: allProceduresAreCallable = allProceduresAreCallable()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  2: allTablesAreSelectable = allTablesAreSelectable()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  3: isReadOnly = isReadOnly()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  4: nullsAreSortedHigh = nullsAreSortedHigh()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  5: nullsAreSortedLow = nullsAreSortedLow()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  6: nullsAreSortedAtStart = nullsAreSortedAtStart()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  7: nullsAreSortedAtEnd = nullsAreSortedAtEnd()==true? Boolean.TRUE: Boolean.FALSE; break;
            // String cases store whatever the getter returns, including the empty string the
            // catalog getters give when catalogs are unsupported.
            case  8: databaseProductName = getDatabaseProductName(); break;
            case  9: databaseProductVersion = getDatabaseProductVersion(); break;
            case  10: usesLocalFiles = usesLocalFiles()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  11: usesLocalFilePerTable = usesLocalFilePerTable()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  12: supportsMixedCaseIdentifiers = supportsMixedCaseIdentifiers()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  13: storesUpperCaseIdentifiers = storesUpperCaseIdentifiers()==true? Boolean.TRUE: Boolean.FALSE; break;
            // Cases 84 to 104 store Integer limits; cases 92 and 100 are fixed at 0 without a
            // lookup, and case 104 reuses the schema-name limit.
            case  14: storesLowerCaseIdentifiers = storesLowerCaseIdentifiers()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  15: storesMixedCaseIdentifiers = storesMixedCaseIdentifiers()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  16: supportsMixedCaseQuotedIdentifiers = supportsMixedCaseQuotedIdentifiers()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  17: storesUpperCaseQuotedIdentifiers = storesUpperCaseQuotedIdentifiers()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  18: storesLowerCaseQuotedIdentifiers = storesLowerCaseQuotedIdentifiers()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  19: storesMixedCaseQuotedIdentifiers = storesMixedCaseQuotedIdentifiers()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  20: identifierQuoteString = getIdentifierQuoteString(); break;
            case  21: SQLKeywords = getSQLKeywords(); break;
            case  22: numericFunctions = getNumericFunctions(); break;
            case  23: stringFunctions = getStringFunctions(); break;
            case  24: systemFunctions = getSystemFunctions(); break;
            case  25: timeDateFunctions = getTimeDateFunctions(); break;
            case  26: searchStringEscape = getSearchStringEscape(); break;
            case  27: extraNameCharacters = getExtraNameCharacters(); break;
            case  28: supportsAlterTableWithAddColumn = supportsAlterTableWithAddColumn()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  29: supportsAlterTableWithDropColumn = supportsAlterTableWithDropColumn()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  30: supportsColumnAliasing = supportsColumnAliasing()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  31: nullPlusNonNullIsNull = nullPlusNonNullIsNull()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  32: supportsConvert = supportsConvert()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  33: supportsTableCorrelationNames = supportsTableCorrelationNames()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  34: supportsDifferentTableCorrelationNames = supportsDifferentTableCorrelationNames()==true? Boolean.TRUE: Boolean.FALSE; break;
            // Returns the level cached by the constructor, so this case does not query the
            // property list.
            case  35: supportsExpressionsInOrderBy = supportsExpressionsInOrderBy()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  36: supportsOrderByUnrelated = supportsOrderByUnrelated()==true? Boolean.TRUE: Boolean.FALSE; break;
            // Cases 107 to 110 each ask about one JDBC isolation constant, all answered from the
            // bit set in property 11168.
            case  37: supportsGroupBy = supportsGroupBy()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  38: supportsGroupByUnrelated = supportsGroupByUnrelated()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  39: supportsGroupByBeyondSelect = supportsGroupByBeyondSelect()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  40: supportsLikeEscapeClause = supportsLikeEscapeClause()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  41: supportsMultipleResultSets = supportsMultipleResultSets()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  42: supportsMultipleTransactions = supportsMultipleTransactions()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  43: supportsNonNullableColumns = supportsNonNullableColumns()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  44: supportsMinimumSQLGrammar = supportsMinimumSQLGrammar()==true? Boolean.TRUE: Boolean.FALSE; break;
            // Cases 115 to 144 are answered by fixed values below and need no server property.
            case  45: supportsCoreSQLGrammar = supportsCoreSQLGrammar()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  46: supportsExtendedSQLGrammar = supportsExtendedSQLGrammar()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  47: supportsANSI92EntryLevelSQL = supportsANSI92EntryLevelSQL()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  48: supportsANSI92IntermediateSQL = supportsANSI92IntermediateSQL()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  49: supportsANSI92FullSQL = supportsANSI92FullSQL()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  50: supportsIntegrityEnhancementFacility = supportsIntegrityEnhancementFacility()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  51: supportsOuterJoins = supportsOuterJoins()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  52: supportsFullOuterJoins = supportsFullOuterJoins()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  53: supportsLimitedOuterJoins = supportsLimitedOuterJoins()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  54: schemaTerm = getSchemaTerm(); break;
            case  55: procedureTerm = getProcedureTerm(); break;
            case  56: catalogTerm = getCatalogTerm(); break;
            case  57: isCatalogAtStart = isCatalogAtStart()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  58: catalogSeparator = getCatalogSeparator(); break;
            case  59: supportsSchemasInDataManipulation = supportsSchemasInDataManipulation()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  60: supportsSchemasInProcedureCalls = supportsSchemasInProcedureCalls()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  61: supportsSchemasInTableDefinitions = supportsSchemasInTableDefinitions()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  62: supportsSchemasInIndexDefinitions = supportsSchemasInIndexDefinitions()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  63: supportsSchemasInPrivilegeDefinitions = supportsSchemasInPrivilegeDefinitions()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  64: supportsCatalogsInDataManipulation = supportsCatalogsInDataManipulation()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  65: supportsCatalogsInProcedureCalls = supportsCatalogsInProcedureCalls()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  66: supportsCatalogsInTableDefinitions = supportsCatalogsInTableDefinitions()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  67: supportsCatalogsInIndexDefinitions = supportsCatalogsInIndexDefinitions()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  68: supportsCatalogsInPrivilegeDefinitions = supportsCatalogsInPrivilegeDefinitions()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  69: supportsPositionedDelete = supportsPositionedDelete()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  70: supportsPositionedUpdate = supportsPositionedUpdate()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  71: supportsSelectForUpdate = supportsSelectForUpdate()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  72: supportsStoredProcedures = supportsStoredProcedures()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  73: supportsSubqueriesInComparisons = supportsSubqueriesInComparisons()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  74: supportsSubqueriesInExists = supportsSubqueriesInExists()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  75: supportsSubqueriesInIns = supportsSubqueriesInIns()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  76: supportsSubqueriesInQuantifieds = supportsSubqueriesInQuantifieds()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  77: supportsCorrelatedSubqueries = supportsCorrelatedSubqueries()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  78: supportsUnion = supportsUnion()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  79: supportsUnionAll = supportsUnionAll()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  80: supportsOpenCursorsAcrossCommit = supportsOpenCursorsAcrossCommit()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  81: supportsOpenCursorsAcrossRollback = supportsOpenCursorsAcrossRollback()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  82: supportsOpenStatementsAcrossCommit = supportsOpenStatementsAcrossCommit()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  83: supportsOpenStatementsAcrossRollback = supportsOpenStatementsAcrossRollback()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  84: maxBinaryLiteralLength = getMaxBinaryLiteralLength(); break;
            case  85: maxCharLiteralLength = getMaxCharLiteralLength(); break;
            case  86: maxColumnNameLength = getMaxColumnNameLength(); break;
            case  87: maxColumnsInGroupBy = getMaxColumnsInGroupBy(); break;
            case  88: maxColumnsInIndex = getMaxColumnsInIndex(); break;
            case  89: maxColumnsInOrderBy = getMaxColumnsInOrderBy(); break;
            case  90: maxColumnsInSelect = getMaxColumnsInSelect(); break;
            case  91: maxColumnsInTable = getMaxColumnsInTable(); break;
            case  92: maxConnections = getMaxConnections(); break;
            case  93: maxCursorNameLength = getMaxCursorNameLength(); break;
            case  94: maxIndexLength = getMaxIndexLength(); break;
            case  95: maxSchemaNameLength = getMaxSchemaNameLength(); break;
            case  96: maxProcedureNameLength = getMaxProcedureNameLength(); break;
            case  97: maxCatalogNameLength = getMaxCatalogNameLength(); break;
            case  98: maxRowSize = getMaxRowSize(); break;
            case  99: doesMaxRowSizeIncludeBlobs = doesMaxRowSizeIncludeBlobs()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  100: maxStatementLength = getMaxStatementLength(); break;
            case  101: maxStatements = getMaxStatements(); break;
            case  102: maxTableNameLength = getMaxTableNameLength(); break;
            case  103: maxTablesInSelect = getMaxTablesInSelect(); break;
            case  104: maxUserNameLength = getMaxUserNameLength(); break;
            case  105: defaultTransactionIsolation = getDefaultTransactionIsolation(); break;
            case  106: supportsTransactions = supportsTransactions()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  107: supportsTransactionIsolationLevelReadCommited = supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_COMMITTED)==true? Boolean.TRUE: Boolean.FALSE; break;
            case  108: supportsTransactionIsolationLevelReadUncommited = supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED)==true? Boolean.TRUE: Boolean.FALSE; break;
            case  109: supportsTransactionIsolationLevelRepeatableRead = supportsTransactionIsolationLevel(Connection.TRANSACTION_REPEATABLE_READ)==true? Boolean.TRUE: Boolean.FALSE; break;
            case  110: supportsTransactionIsolationLevelSerializable = supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE)==true? Boolean.TRUE: Boolean.FALSE; break;
            case  111: supportsDataDefinitionAndDataManipulationTransactions = supportsDataDefinitionAndDataManipulationTransactions()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  112: supportsDataManipulationTransactionsOnly = supportsDataManipulationTransactionsOnly()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  113: dataDefinitionCausesTransactionCommit = dataDefinitionCausesTransactionCommit()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  114: dataDefinitionIgnoredInTransactions = dataDefinitionIgnoredInTransactions()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  115: supportsResultSetTypeScrollInsensitive = supportsResultSetTypeScrollInsensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  116: supportsResultSetTypeScrollSensitive = supportsResultSetTypeScrollSensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  117: ownUpdatesAreVisibleForwardOnly = ownUpdatesAreVisibleForwardOnly()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  118: ownUpdatesAreVisibleScrollInsensitive = ownUpdatesAreVisibleScrollInsensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  119: ownUpdatesAreVisibleScrollSensitive = ownUpdatesAreVisibleScrollSensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  120: ownDeletesAreVisibleForwardOnly = ownDeletesAreVisibleForwardOnly()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  121: ownDeletesAreVisibleScrollInsensitive = ownDeletesAreVisibleScrollInsensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  122: ownDeletesAreVisibleScrollSensitive = ownDeletesAreVisibleScrollSensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  123: ownInsertsAreVisibleForwardOnly = ownInsertsAreVisibleForwardOnly()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  124: ownInsertsAreVisibleScrollInsensitive = ownInsertsAreVisibleScrollInsensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  125: ownInsertsAreVisibleScrollSensitive = ownInsertsAreVisibleScrollSensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  126: othersUpdatesAreVisibleForwardOnly = othersUpdatesAreVisibleForwardOnly()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  127: othersUpdatesAreVisibleScrollInsensitive = othersUpdatesAreVisibleScrollInsensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  128: othersUpdatesAreVisibleScrollSensitive = othersUpdatesAreVisibleScrollSensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  129: othersDeletesAreVisibleForwardOnly = othersDeletesAreVisibleForwardOnly()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  130: othersDeletesAreVisibleScrollInsensitive = othersDeletesAreVisibleScrollInsensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  131: othersDeletesAreVisibleScrollSensitive = othersDeletesAreVisibleScrollSensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  132: othersInsertsAreVisibleForwardOnly = othersInsertsAreVisibleForwardOnly()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  133: othersInsertsAreVisibleScrollInsensitive = othersInsertsAreVisibleScrollInsensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  134: othersInsertsAreVisibleScrollSensitive = othersInsertsAreVisibleScrollSensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  135: updatesAreDetectedForwardOnly = updatesAreDetectedForwardOnly()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  136: updatesAreDetectedScrollInsensitive = updatesAreDetectedScrollInsensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  137: updatesAreDetectedScrollSensitive = updatesAreDetectedScrollSensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  138: deletesAreDetectedForwardOnly = deletesAreDetectedForwardOnly()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  139: deletesAreDetectedScrollInsensitive = deletesAreDetectedScrollInsensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  140: deletesAreDetectedScrollSensitive = deletesAreDetectedScrollSensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  141: insertsAreDetectedForwardOnly = insertsAreDetectedForwardOnly()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  142: insertsAreDetectedScrollInsensitive = insertsAreDetectedScrollInsensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  143: insertsAreDetectedScrollSensitive = insertsAreDetectedScrollSensitive()==true? Boolean.TRUE: Boolean.FALSE; break;
            case  144: supportsBatchUpdates = supportsBatchUpdates()==true? Boolean.TRUE: Boolean.FALSE; break;
	    // The LOB case checks the connection before the property list, so its answer depends on
	    // native LOB handling as well as on property 11405.
	    case  145: locatorsUpdateCopy = locatorsUpdateCopy()==true? Boolean.TRUE: Boolean.FALSE; break;
	    case  146: supportsSavepoints = supportsSavepoints()==true? Boolean.TRUE: Boolean.FALSE; break;
	    case  147: supportsNamedParameters = supportsNamedParameters()==true? Boolean.TRUE: Boolean.FALSE; break;
	    case  148: supportsMultipleOpenResults = supportsMultipleOpenResults()==true? Boolean.TRUE: Boolean.FALSE; break;
	    case  149: supportsGetGeneratedKeys = supportsGetGeneratedKeys()==true? Boolean.TRUE: Boolean.FALSE; break;
	    // Holdability is derived from the same commit property, 11126, that
	    // supportsOpenCursorsAcrossCommit reads.
	    case  151: resultSetHoldability = resultSetHoldability(); break;
	    case  152: databaseMajorVersion = databaseMajorVersion(); break;
	    case  153: databaseMinorVersion = databaseMinorVersion(); break;
	    // Fixed constant; no property is read.
	    case  154:	sqlStateType = sqlStateType(); break;

            // Reached for any number without a case above; InternalError is an Error, so callers
            // catching only SQLException will not intercept it.
            default: throw new InternalError("SequeLinkImplDatabaseMetaData.initializeNonResultSetMetaData");
            }
    }

    /**
     * Supplies no SQL text: the result is null for every method number, filter and sort
     * descriptor.
     */
    protected String        getResultSetSQL(int               whichMethod,
                                            BaseResultSetFilterDescriptor         filter,
                                            BaseResultSetSortDescriptor         sort)
    {
        return null;
    }

    /**
     * Returns false unconditionally, whatever values are involved.
     */
    protected boolean       stripDoubleQuotesFromValues()
    {
        return false;
    }

    /**
     * True only when property 11100 is exactly 1; 0, a negative value or any other code gives
     * false.
     */
    private boolean         allProceduresAreCallable()
                            throws SQLException
    {
        return (getPidInt(11100) == 1);
    }

    /**
     * Same exact-1 rule, applied to property 11101.
     */
    private boolean         allTablesAreSelectable()
                            throws SQLException
    {
        return (getPidInt(11101) == 1);
    }

    /**
     * Protected rather than private and has no case number in initializeNonResultSetMetaData; it
     * reads property 11169 anew on each call.
     */
    protected String        getUserName()
                            throws SQLException
    {
        return getPidString(11169);
    }

    /**
     * Property 11014 must be exactly 1 for the connection to be reported read-only.
     */
    private boolean         isReadOnly()
                            throws SQLException
    {
        return (getPidInt(11014) == 1);
    }

    /**
     * The four null-ordering getters all read property 11238 and each claims one value: 0 high, 1
     * low, 2 start, 4 end. A value such as 3 makes all four false, and no value can make two of
     * them true.
     */
    private boolean         nullsAreSortedHigh()
                            throws SQLException
    {
        return (getPidInt(11238) == 0);
    }

    private boolean         nullsAreSortedLow()
                            throws SQLException
    {
        return (getPidInt(11238) == 1);
    }

    private boolean         nullsAreSortedAtStart()
                            throws SQLException
    {
        return (getPidInt(11238) == 2);
    }

    private boolean         nullsAreSortedAtEnd()
                            throws SQLException
    {
        return (getPidInt(11238) == 4);
    }

    /**
     * Name and version come straight from properties 11129 and 11130, with no parsing or checks.
     */
    private String          getDatabaseProductName()
                            throws SQLException
    {
        return getPidString(11129);
    }

    private String          getDatabaseProductVersion()
                            throws SQLException
    {
        return getPidString(11130);
    }

    /**
     * Fixed name that does not touch the property list; initializeNonResultSetMetaData has no case
     * that calls it.
     */
    private String          getDriverName()
                            throws SQLException
    {
        return "SequeLink";
    }

    /**
     * Neither local-file question consults the server; both answer false.
     */
    private boolean         usesLocalFiles()
                            throws SQLException
    {
        return false;
    }

    private boolean         usesLocalFilePerTable()
                            throws SQLException
    {
        return false;
    }

    /**
     * Property 11132 is one code shared by four getters: 1 upper case, 2 lower case, 3 mixed-case
     * support, 4 mixed-case storage. So supportsMixedCaseIdentifiers and
     * storesMixedCaseIdentifiers can never both be true, and a value outside 1 to 4 makes all four
     * false.
     */
    private boolean         supportsMixedCaseIdentifiers()
                            throws SQLException
    {
        return (getPidInt(11132) == 3);
    }

    private boolean         storesUpperCaseIdentifiers()
                            throws SQLException
    {
        return (getPidInt(11132) == 1);
    }

    private boolean         storesLowerCaseIdentifiers()
                            throws SQLException
    {
        return (getPidInt(11132) == 2);
    }

    private boolean         storesMixedCaseIdentifiers()
                            throws SQLException
    {
        return (getPidInt(11132) == 4);
    }

    /**
     * Same code layout as property 11132, applied to quoted identifiers through property 11241.
     */
    private boolean         supportsMixedCaseQuotedIdentifiers()
                            throws SQLException
    {
        return (getPidInt(11241) == 3);
    }

    private boolean         storesUpperCaseQuotedIdentifiers()
                            throws SQLException
    {
        return (getPidInt(11241) == 1);
    }

    private boolean         storesLowerCaseQuotedIdentifiers()
                            throws SQLException
    {
        return (getPidInt(11241) == 2);
    }

    private boolean         storesMixedCaseQuotedIdentifiers()
                            throws SQLException
    {
        return (getPidInt(11241) == 4);
    }

    /**
     * Whatever string property 11133 holds is returned unchanged, including an empty one.
     */
    private String          getIdentifierQuoteString()
                            throws SQLException
    {
        return getPidString(11133);
    }

    /**
     * Keyword list is passed through from property 11228 without reformatting.
     */
    private String          getSQLKeywords()
                            throws SQLException
    {
        return getPidString(11228);
    }

    /**
     * Property 11152 is a bit set; each of its 24 listed bits maps to one function name, with
     * names in alphabetical order while bit values do not rise in step (DEGREES is 262144, EXP is
     * 256). A value of 1 + 256 = 257 yields "ABS,EXP".
     */
    private String          getNumericFunctions()
                            throws SQLException
    {
        return commaSeparatedList(getPidInt(11152),
                new  int[]{1,2,4,8,16,32,64,128,262144,256,512,1024,524288,2048,65536,1048576,2097152,131072,4194304,4096,8192,16384,32768,8388608},
                new  String[]{",ABS",",ACOS",",ASIN",",ATAN",",ATAN2",",CEILING",",COS",",COT",",DEGREES",",EXP",",FLOOR",",LOG",",LOG10",",MOD",",PI",",POWER",",RADIANS",",RAND",",ROUND",",SIGN",",SIN",",SQRT",",TAN",",TRUNCATE"});
    }

    /**
     * Same decoding for property 11162; CONCAT is bit 1 and INSERT bit 2, so a value of 3 yields
     * "CONCAT,INSERT".
     */
    private String          getStringFunctions()
                            throws SQLException
    {
        return commaSeparatedList(getPidInt(11162),
                new  int[]{8192,524288,16384,1048576,2097152,1,32768,2,64,4,16,32,65536,8,4194304,8388608,128,256,512,1024,131072,262144,2048,4096},
                new  String[]{",ASCII",",BIT_LENGTH",",CHAR",",CHAR_LENGTH",",CHARACTER_LENGTH",",CONCAT",",DIFFERENCE",",INSERT",",LCASE",",LEFT",",LENGTH",",LOCATE",",LOCATE_2",",LTRIM",",OCTET_LENGTH",",POSITION",",REPEAT",",REPLACE",",RIGHT",",RTRIM",",SOUNDEX",",SPACE",",SUBSTRING",",UCASE"});
    }

    /**
     * Only three bits of property 11163 are read, listed as 2, 4, 1 so names come out
     * alphabetically: a value of 7 yields "DBNAME,IFNULL,USERNAME".
     */
    private String          getSystemFunctions()
                            throws SQLException
    {
        return commaSeparatedList(getPidInt(11163),
                new  int[]{2,4,1},
                new  String[]{",DBNAME",",IFNULL",",USERNAME"});
    }

    /**
     * Property 11165 is decoded with 22 entries; a value of 2 + 8 = 10 gives "CURDATE,DAYOFWEEK",
     * since CURDATE is paired with 2 and DAYOFWEEK with 8.
     */
    private String          getTimeDateFunctions()
                            throws SQLException
    {
        return commaSeparatedList(getPidInt(11165),
                        new  int[]{2,131072,262144,524288,512,32768,4,8,16,1048576,1024,2048,32,65536,0,1,64,4096,8192,16384,128,256},
                        new  String[]{",CURDATE",",CURRENT_DATE",",CURRENT_TIME",",CURRENT_TIMESTAMP",",CURTIME",",DAYNAME",",DAYOFMONTH",",DAYOFWEEK",",DAYOFYEAR",",EXTRACT",",HOUR",",MINUTE",",MONTH",",MONTHNAME",",NONE",",NOW",",QUARTER",",SECOND",",TIMESTAMPADD",",TIMESTAMPDIFF",",WEEK",",YEAR"});
    }

    /**
     * Escape string is passed through from property 11161 as stored.
     */
    private String          getSearchStringEscape()
                            throws SQLException
    {
        return getPidString(11161);
    }

    /**
     * Extra identifier characters come from property 11245 unchanged.
     */
    private String          getExtraNameCharacters()
                            throws SQLException
    {
        return getPidString(11245);
    }

    /**
     * Property 11201 is a bit set shared with the drop-column check: mask 0xe1 tests bits 0x01,
     * 0x20, 0x40 and 0x80, and any one of them suffices. A value of 0x21 gives true here and false
     * for drop column.
     */
    private boolean         supportsAlterTableWithAddColumn()
                            throws SQLException
    {
		return ((getPidInt(11201) & 0xe1) != 0);
    }

    /**
     * Mask 0xe02 tests bits 0x02, 0x200, 0x400 and 0x800; the two masks share no bit, so each
     * answer depends only on its own bits.
     */
    private boolean         supportsAlterTableWithDropColumn()
                            throws SQLException
    {
        return ((getPidInt(11201) & 0xe02) != 0);
    }

    /**
     * Column aliasing needs property 11207 to be exactly 1.
     */
    private boolean         supportsColumnAliasing()
                            throws SQLException
    {
        return (getPidInt(11207) == 1);
    }

    /**
     * Unlike most checks here, a value of 0 in property 11104 means true and any other value
     * false.
     */
    private boolean         nullPlusNonNullIsNull()
                            throws SQLException
    {
        return (getPidInt(11104) == 0);
    }

    /**
     * Only the lowest bit of property 11113 is tested; the two-argument overload answers per type
     * pair from other properties.
     */
    private boolean         supportsConvert()
                            throws SQLException
    {
        return ((getPidInt(11113) & 1) != 0);
    }

    /**
     * Answers in two steps: fromType selects the property holding that source type's conversion
     * bits, and toType selects one bit in that value. For example INTEGER reads property 11114 and
     * VARCHAR selects bit 256, so a property value of 264 (256 + 8) gives true. Object, structured
     * and LOB types on either side give false, and an unrecognised type code throws SQLException
     * naming the offending argument.
     */
    public boolean          supportsConvert(int fromType,
                                            int toType)
                            throws SQLException
    {
        int                 fromPid;
        int                 toBits;

        // Determine which PID corresponds to the FromType.

        switch(fromType)
            {
            // BIT and BOOLEAN share one property, so both source types report the same
            // conversions.
            case     Types.BIT:
            case     Types.BOOLEAN:       fromPid = 11107; break;
            case     Types.TINYINT:       fromPid = 11122; break;
            case     Types.SMALLINT:      fromPid = 11119; break;
            case     Types.INTEGER:       fromPid = 11114; break;
            case     Types.BIGINT:        fromPid = 11105; break;
            case     Types.FLOAT:         fromPid = 11112; break;
            case     Types.REAL:          fromPid = 11118; break;
            case     Types.DOUBLE:        fromPid = 11111; break;
            case     Types.NUMERIC:       fromPid = 11117; break;
            case     Types.DECIMAL:       fromPid = 11110; break;
            case     Types.CHAR:          fromPid = 11108; break;
            case     Types.VARCHAR:       fromPid = 11124; break;
            case     Types.LONGVARCHAR:   fromPid = 11116; break;
            case     Types.DATE:          fromPid = 11109; break;
            case     Types.TIME:          fromPid = 11120; break;
            case     Types.TIMESTAMP:     fromPid = 11121; break;
            case     Types.BINARY:        fromPid = 11106; break;
            case     Types.VARBINARY:     fromPid = 11123; break;
            case     Types.LONGVARBINARY: fromPid = 11115; break;
            // These source types return before any lookup, so toType is not validated for them and
            // an invalid toType still yields false.
            case     Types.JAVA_OBJECT:
            case     Types.DISTINCT:
            case     Types.STRUCT:
            case     Types.ARRAY:
            case     Types.BLOB:
            case	 Types.CLOB:
            case	 Types.REF:
                return false;
            // An unknown source code throws before the property list is touched.
            default:     throw Message.Gen.getSqlException(Message.INVALID_PARAM, "fromType");
            }

        // The source property is read before toType is checked, so an invalid toType still costs
        // one lookup before the exception.
        int fromBits = getPidInt(fromPid);

        // Find out which types this FromType can be converted to.

        switch(toType)
            {
            // BIT and BOOLEAN targets test the same bit, 4096.
            case     Types.BIT:
            case     Types.BOOLEAN:		toBits = 4096; 		break;
            case     Types.TINYINT:		toBits = 8192; 	break;
            case     Types.SMALLINT:	toBits = 16; 		break;
            case     Types.INTEGER:		toBits = 8; 	break;
            case     Types.BIGINT:		toBits = 16384; 		break;
            case     Types.FLOAT:		toBits = 32; 		break;
            case     Types.REAL:		toBits = 64; 			break;
            case     Types.DOUBLE:		toBits = 128; 		break;
            case     Types.NUMERIC:		toBits = 2; 		break;
            case     Types.DECIMAL:		toBits = 4; 		break;
            case     Types.CHAR:		toBits = 1; 			break;
            case     Types.VARCHAR:		toBits = 256; 		break;
            case     Types.LONGVARCHAR:	toBits = 512;	break;
            case     Types.DATE:		toBits = 32768; 			break;
            case     Types.TIME:		toBits = 65536; 			break;
            case     Types.TIMESTAMP:   toBits = 131072;		break;
            case     Types.BINARY:		toBits = 1024; 		break;
            case     Types.VARBINARY:	toBits = 2048; 	break;
            case     Types.LONGVARBINARY: toBits = 262144; break;
            // Target types without a bit give false, after the source lookup has already been
            // made.
            case     Types.JAVA_OBJECT:			return false;
            case     Types.DISTINCT: 			return false;
            case     Types.STRUCT: 				return false;
            case     Types.ARRAY: 				return false;
            case     Types.BLOB:				return false;
            case	 Types.CLOB:				return false;
            case	 Types.REF:				return false;
            // Any other target code throws even when the source type was valid.
            default:     throw Message.Gen.getSqlException(Message.INVALID_PARAM, "toType");
            }

        // A non-zero overlap means the source property advertises the target bit; 0 from the
        // lookup means no conversions from that type.
        return ((fromBits & toBits) != 0);
    }


    /**
     * Property 11125: any non-zero value allows correlation names, and exactly 1 also allows them
     * to differ from table names. A value of 2 gives true here and false in the next getter.
     */
    private boolean         supportsTableCorrelationNames()
                            throws SQLException
    {
        return (getPidInt(11125) != 0);
    }

    private boolean         supportsDifferentTableCorrelationNames()
                            throws SQLException
    {
        return (getPidInt(11125) == 1);
    }

    private boolean         supportsExpressionsInOrderBy()
                            throws SQLException
    {
        return (getPidInt(11131) == 1);
    }

    /**
     * True for every value of property 11240 except 1, so an unexpected code reports support.
     */
    private boolean         supportsOrderByUnrelated()
                            throws SQLException
    {
        return (getPidInt(11240) != 1);
    }

    /**
     * Property 11226: non-zero enables GROUP BY, 3 reports unrelated columns and 2 columns beyond
     * the select list, so those two are never both true. Value 1 gives true here and false for
     * both others.
     */
    private boolean         supportsGroupBy()
                            throws SQLException
    {
        return (getPidInt(11226) != 0);
    }

    private boolean         supportsGroupByUnrelated()
                            throws SQLException
    {
        return (getPidInt(11226) == 3);
    }

    private boolean         supportsGroupByBeyondSelect()
                            throws SQLException
    {
        return (getPidInt(11226) == 2);
    }

    /**
     * LIKE escape support needs property 11229 to be exactly 1.
     */
    private boolean         supportsLikeEscapeClause()
                            throws SQLException
    {
        return (getPidInt(11229) == 1);
    }

    /**
     * Each of these three single-value checks needs its property to be exactly 1.
     */
    private boolean         supportsMultipleResultSets()
                            throws SQLException
    {
        return (getPidInt(11150) == 1);
    }

    private boolean         supportsMultipleTransactions()
                            throws SQLException
    {
        return (getPidInt(11280) == 1);
    }

    private boolean         supportsNonNullableColumns()
                            throws SQLException
    {
        return (getPidInt(11151) == 1);
    }

    /**
     * Property 11153 is a grammar level where higher includes lower: any non-negative value passes
     * the minimum test, 1 or more passes core, and only 2 counts as extended. A value of 1 gives
     * true, true, false; a negative value gives false for all three.
     */
    private boolean         supportsMinimumSQLGrammar()
                            throws SQLException
    {
        return (getPidInt(11153) >= 0);
    }

    private boolean         supportsCoreSQLGrammar()
                            throws SQLException
    {
        return (getPidInt(11153) >= 1);
    }

    private boolean         supportsExtendedSQLGrammar()
                            throws SQLException
    {
        return (getPidInt(11153) == 2);
    }

    /**
     * Property 11257 keeps each SQL-92 level in its own bit (1 entry, 4 intermediate, 8 full), so
     * levels are not implied by one another: a value of 5 reports entry and intermediate but not
     * full.
     */
    private boolean         supportsANSI92EntryLevelSQL()
                            throws SQLException
    {
        return ((getPidInt(11257) & 1) != 0);
    }

    private boolean         supportsANSI92IntermediateSQL()
                            throws SQLException
    {
        return ((getPidInt(11257) & 4) != 0);
    }

    private boolean         supportsANSI92FullSQL()
                            throws SQLException
    {
        return ((getPidInt(11257) & 8) != 0);
    }

    /**
     * Integrity enhancement needs property 11154 to be exactly 1.
     */
    private boolean         supportsIntegrityEnhancementFacility()
                            throws SQLException
    {
        return (getPidInt(11154) == 1);
    }

    /**
     * Property 11239 is a bit set: any non-zero value reports outer joins, bit 4 full outer joins,
     * and bit 1 or 2 limited ones. A value of 4 gives true, true, false; a value of 3 gives true,
     * false, true.
     */
    private boolean         supportsOuterJoins()
                            throws SQLException
    {
        return (getPidInt(11239) != 0);
    }

    private boolean         supportsFullOuterJoins()
                            throws SQLException
    {
        return ((getPidInt(11239) & 4) != 0);
    }

    private boolean         supportsLimitedOuterJoins()
                            throws SQLException
    {
        // Read once and tested against two bits, so one lookup serves both tests.
        int ojpid = getPidInt(11239);
        return (((ojpid & 1) != 0) ||
                ((ojpid & 2) != 0));
    }

    /**
     * Schema and procedure terms are passed through from properties 11156 and 11158.
     */
    private String          getSchemaTerm()
                            throws SQLException
    {
        return getPidString(11156);
    }

    private String          getProcedureTerm()
                            throws SQLException
    {
        return getPidString(11158);
    }

    /**
     * Gives the empty string without a lookup when the constructor found no catalog support.
     */
    private String          getCatalogTerm()
                            throws SQLException
    {
        if(!supportsCatalogs) return "";
        return getPidString(11160);
    }

    /**
     * Same catalog guard; otherwise property 11205 must equal 1.
     */
    private boolean         isCatalogAtStart()
                            throws SQLException
    {
        if(!supportsCatalogs) return false;
        return (getPidInt(11205) == 1);
    }

    /**
     * Same guard as the catalog term; the separator comes from property 11159 unchanged.
     */
    private String          getCatalogSeparator()
                            throws SQLException
    {
        if(!supportsCatalogs) return "";
        return getPidString(11159);
    }

    /**
     * Property 11244 uses one bit per statement kind: 1 data manipulation, 2 procedure calls, 4
     * table definitions, 8 index definitions, 0x10 privilege definitions. A value of 5 reports
     * data manipulation and table definitions only.
     */
    private boolean         supportsSchemasInDataManipulation()
                            throws SQLException
    {
        return ((getPidInt(11244) & 1) != 0);
    }

    private boolean         supportsSchemasInProcedureCalls()
                            throws SQLException
    {
        return ((getPidInt(11244) & 2) != 0);
    }

    private boolean         supportsSchemasInTableDefinitions()
                            throws SQLException
    {
        return ((getPidInt(11244) & 4) != 0);
    }

    private boolean         supportsSchemasInIndexDefinitions()
                            throws SQLException
    {
        return ((getPidInt(11244) & 8) != 0);
    }

    private boolean         supportsSchemasInPrivilegeDefinitions()
                            throws SQLException
    {
        return ((getPidInt(11244) & 0x10) != 0);
    }

    /**
     * Same bit layout as the schema checks, read from property 11206, but each getter first checks
     * the cached catalog flag and skips the lookup when catalogs are unsupported.
     */
    private boolean         supportsCatalogsInDataManipulation()
                            throws SQLException
    {
        if(!supportsCatalogs) return false;
        return ((getPidInt(11206) & 1) != 0);
    }

    private boolean         supportsCatalogsInProcedureCalls()
                            throws SQLException
    {
        if(!supportsCatalogs) return false;
        return ((getPidInt(11206) & 2) != 0);
    }

    private boolean         supportsCatalogsInTableDefinitions()
                            throws SQLException
    {
        if(!supportsCatalogs) return false;
        return ((getPidInt(11206) & 4) != 0);
    }

    private boolean         supportsCatalogsInIndexDefinitions()
                            throws SQLException
    {
        if(!supportsCatalogs) return false;
        return ((getPidInt(11206) & 8) != 0);
    }

    private boolean         supportsCatalogsInPrivilegeDefinitions()
                            throws SQLException
    {
        if(!supportsCatalogs) return false;
        return ((getPidInt(11206) & 0x10) != 0);
    }

    /**
     * Positioned delete, positioned update and SELECT FOR UPDATE are all reported unsupported
     * without consulting the server.
     */
    private boolean         supportsPositionedDelete()
                            throws SQLException
    {
        return false;
    }

    private boolean         supportsPositionedUpdate()
                            throws SQLException
    {
        return false;
    }

    private boolean         supportsSelectForUpdate()
                            throws SQLException
    {
        return false;
    }

    /**
     * Stored procedures need property 11157 to be exactly 1.
     */
    private boolean         supportsStoredProcedures()
                            throws SQLException
    {
        return (getPidInt(11157) == 1);
    }

    /**
     * Property 11246 bits: 1 comparisons, 2 EXISTS, 4 IN, 8 quantified, 0x10 correlated, one bit
     * per getter. A value of 0x12 reports EXISTS and correlated subqueries only.
     */
    private boolean         supportsSubqueriesInComparisons()
                            throws SQLException
    {
        return ((getPidInt(11246) & 1) != 0);
    }

    private boolean         supportsSubqueriesInExists()
                            throws SQLException
    {
        return ((getPidInt(11246) & 2) != 0);
    }

    private boolean         supportsSubqueriesInIns()
                            throws SQLException
    {
        return ((getPidInt(11246) & 4) != 0);
    }

    private boolean         supportsSubqueriesInQuantifieds()
                            throws SQLException
    {
        return ((getPidInt(11246) & 8) != 0);
    }

    private boolean         supportsCorrelatedSubqueries()
                            throws SQLException
    {
        return ((getPidInt(11246) & 0x10) != 0);
    }

    /**
     * Property 11249 bit 1 reports UNION and bit 2 UNION ALL; the bits are independent, so a value
     * of 2 reports UNION ALL without UNION.
     */
    private boolean         supportsUnion()
                            throws SQLException
    {
        return ((getPidInt(11249) & 1) !=
                0);
    }

    private boolean         supportsUnionAll()
                            throws SQLException
    {
        return ((getPidInt(11249) & 2) != 0);
    }

    /**
     * Properties 11126 (commit) and 11127 (rollback) are graded: 0 reports neither, any non-zero
     * value keeps statements open, and 2 also keeps cursors open. A value of 1 gives statements
     * true and cursors false.
     */
    private boolean         supportsOpenCursorsAcrossCommit()
                            throws SQLException
    {
        return (getPidInt(11126) == 2);
    }

    private boolean         supportsOpenCursorsAcrossRollback()
                            throws SQLException
    {
        return (getPidInt(11127) == 2);
    }

    private boolean         supportsOpenStatementsAcrossCommit()
                            throws SQLException
    {
        return (getPidInt(11126) != 0);
    }

    private boolean         supportsOpenStatementsAcrossRollback()
                            throws SQLException
    {
        return (getPidInt(11127) != 0);
    }

    /**
     * Each limit below is the boxed property value, passed through with no range check.
     */
    private Integer         getMaxBinaryLiteralLength()
                            throws SQLException
    {
        return getPidInteger(11278);
    }

    private Integer         getMaxCharLiteralLength()
                            throws SQLException
    {
        return getPidInteger(11279);
    }

    private Integer         getMaxColumnNameLength()
                            throws SQLException
    {
        return getPidInteger(11144);
    }

    private Integer         getMaxColumnsInGroupBy()
                            throws SQLException
    {
        return getPidInteger(11230);
    }

    private Integer         getMaxColumnsInIndex()
                            throws SQLException
    {
        return getPidInteger(11231);
    }

    private Integer         getMaxColumnsInOrderBy()
                            throws SQLException
    {
        return getPidInteger(11232);
    }

    private Integer         getMaxColumnsInSelect()
                            throws SQLException
    {
        return getPidInteger(11233);
    }

    private Integer         getMaxColumnsInTable()
                            throws SQLException
    {
        return getPidInteger(11234);
    }

    /**
     * Fixed at 0 without consulting any property.
     */
    private Integer         getMaxConnections()
                            throws SQLException
    {
        return new Integer(0);
    }

    private Integer         getMaxCursorNameLength()
                            throws SQLException
    {
        return getPidInteger(11145);
    }

    private Integer         getMaxIndexLength()
                            throws SQLException
    {
        return getPidInteger(11236);
    }

    private Integer         getMaxSchemaNameLength()
                            throws SQLException
    {
        return getPidInteger(11146);
    }

    private Integer         getMaxProcedureNameLength()
                            throws SQLException
    {
        return getPidInteger(11147);
    }

    private Integer         getMaxCatalogNameLength()
                            throws SQLException
    {
        return getPidInteger(11148);
    }

    /**
     * Row size comes from property 11275; whether it includes BLOBs is the separate property
     * 11276, which must equal 1.
     */
    private Integer         getMaxRowSize()
                            throws SQLException
    {
        return getPidInteger(11275);
    }

    private boolean         doesMaxRowSizeIncludeBlobs()
                            throws SQLException
    {
        return (getPidInt(11276) == 1);
    }

    /**
     * Fixed at 0, like the connection limit, with no lookup.
     */
    private Integer         getMaxStatementLength()
                            throws SQLException
    {
        return new Integer(0);
    }

    private Integer         getMaxStatements()
                            throws SQLException
    {
        return getPidInteger(11102);
    }

    private Integer         getMaxTableNameLength()
                            throws SQLException
    {
        return getPidInteger(11149);
    }

    private Integer         getMaxTablesInSelect()
                            throws SQLException
    {
        return getPidInteger(11237);
    }

    /**
     * Reuses the schema-name limit from property 11146 instead of a property of its own, so both
     * answers always match.
     */
    private Integer         getMaxUserNameLength()
                            throws SQLException
    {
        return getMaxSchemaNameLength();
    }

    /**
     * Boxes the value converted in the constructor; no lookup happens here.
     */
    private Integer         getDefaultTransactionIsolation()
                            throws SQLException
    {
        return new Integer(_defaultTransactionIsolation);
    }

    /**
     * Property 11166 is a single code: 1 DML only, 2 DDL and DML, 3 DDL commits, 4 DDL ignored.
     * Any non-zero value reports transaction support, and at most one of the four detail getters
     * below is true for any value.
     */
    private boolean         supportsTransactions()
                            throws SQLException
    {
        return (getPidInt(11166) != 0);
    }

    /**
     * Property 11168 holds one bit per level: 1 read uncommitted, 2 read committed, 4 repeatable
     * read, 8 serializable. A value of 10 (2 + 8) supports read committed and serializable only.
     * TRANSACTION_NONE is true only when no bit is set.
     */
    private boolean         supportsTransactionIsolationLevel(int level)
                            throws SQLException
    {
        int isoBits = getPidInt(11168);
        switch(level)
            {
            case Connection.TRANSACTION_NONE:
                return (isoBits == 0);
            case Connection.TRANSACTION_READ_UNCOMMITTED:
                return ((isoBits & 1) !=
                        0);
            case Connection.TRANSACTION_READ_COMMITTED:
                return ((isoBits & 2) !=
                        0);
            case Connection.TRANSACTION_REPEATABLE_READ:
                return ((isoBits & 4) !=
                        0);
            case Connection.TRANSACTION_SERIALIZABLE:
                return ((isoBits & 8) != 0);
            }
        // Any other level number throws, and only after the property has been read.
        throw Message.Gen.getSqlException(Message.INVALID_PARAM,
                "level");
    }

    private boolean         supportsDataDefinitionAndDataManipulationTransactions()
                            throws SQLException
    {
        return (getPidInt(11166) == 2);
    }

    private boolean         supportsDataManipulationTransactionsOnly()
                            throws SQLException
    {
        return (getPidInt(11166) == 1);
    }

    private boolean         dataDefinitionCausesTransactionCommit()
                            throws SQLException
    {
        return (getPidInt(11166) == 3);
    }

    private boolean         dataDefinitionIgnoredInTransactions()
                            throws SQLException
    {
        return (getPidInt(11166) == 4);
    }

    /**
     * Scroll-insensitive result sets are reported supported and scroll-sensitive ones not, without
     * a lookup.
     */
    private boolean         supportsResultSetTypeScrollInsensitive()
                            throws SQLException
    {
        return true;
    }

    private boolean         supportsResultSetTypeScrollSensitive()
                            throws SQLException
    {
        return false;
    }

    /**
     * Every visibility and detection answer from here through insertsAreDetectedScrollSensitive is
     * fixed false for every result-set type.
     */
    private boolean         ownUpdatesAreVisibleForwardOnly()
                            throws SQLException
    {
        return false;
    }

    private boolean         ownUpdatesAreVisibleScrollInsensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         ownUpdatesAreVisibleScrollSensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         ownDeletesAreVisibleForwardOnly()
                            throws SQLException
    {
        return false;
    }

    private boolean         ownDeletesAreVisibleScrollInsensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         ownDeletesAreVisibleScrollSensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         ownInsertsAreVisibleForwardOnly()
                            throws SQLException
    {
        return false;
    }

    private boolean         ownInsertsAreVisibleScrollInsensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         ownInsertsAreVisibleScrollSensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         othersUpdatesAreVisibleForwardOnly()
                            throws SQLException
    {
        return false;
    }

    private boolean         othersUpdatesAreVisibleScrollInsensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         othersUpdatesAreVisibleScrollSensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         othersDeletesAreVisibleForwardOnly()
                            throws SQLException
    {
        return false;
    }

    private boolean         othersDeletesAreVisibleScrollInsensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         othersDeletesAreVisibleScrollSensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         othersInsertsAreVisibleForwardOnly()
                            throws SQLException
    {
        return false;
    }

    private boolean         othersInsertsAreVisibleScrollInsensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         othersInsertsAreVisibleScrollSensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         updatesAreDetectedForwardOnly()
                            throws SQLException
    {
        return false;
    }

    private boolean         updatesAreDetectedScrollInsensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         updatesAreDetectedScrollSensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         deletesAreDetectedForwardOnly()
                            throws SQLException
    {
        return false;
    }

    private boolean         deletesAreDetectedScrollInsensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         deletesAreDetectedScrollSensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         insertsAreDetectedForwardOnly()
                            throws SQLException
    {
        return false;
    }

    private boolean         insertsAreDetectedScrollInsensitive()
                            throws SQLException
    {
        return false;
    }

    private boolean         insertsAreDetectedScrollSensitive()
                            throws SQLException
    {
        return false;
    }

    /**
     * Batch updates are reported supported regardless of the server.
     */
    private boolean         supportsBatchUpdates()
                            throws SQLException
    {
        return true;
    }

    /**
     * When the connection does not handle LOBs natively the answer is true with no lookup;
     * otherwise property 11405 must equal 1.
     */
    private boolean		locatorsUpdateCopy() throws SQLException
    {
        if (!implCon.supportsLobsNatively())
            return true;
        return (getPidInt(11405) == 1);
    }

    /**
     * Savepoints need property 11400 to be exactly 1.
     */
    private boolean		supportsSavepoints() throws SQLException
    {
    	return getPidInt(11400)
				== 1;
    }

	/**
	 * Named parameters and generated keys are reported unsupported, multiple open results
	 * supported, all without lookups.
	 */
	private boolean		supportsNamedParameters() throws SQLException
	{
		return false;
	}

	private boolean		supportsMultipleOpenResults() throws SQLException
	{
		return true;
	}

	private boolean		supportsGetGeneratedKeys() throws SQLException
	{
		return false;
	}

	/**
	 * Reads the same commit property as supportsOpenCursorsAcrossCommit: only the value 2 yields
	 * HOLD_CURSORS_OVER_COMMIT, while 0, 1 or any other value yields CLOSE_CURSORS_AT_COMMIT.
	 */
	private Integer		resultSetHoldability() throws SQLException
	{
		if(getPidInt(11126) == 2)
			return new Integer(ResultSet.HOLD_CURSORS_OVER_COMMIT);
		else
			return new Integer (ResultSet.CLOSE_CURSORS_AT_COMMIT);
	}

	/**
	 * Major and minor versions come from separate properties 11402 and 11403 and are not parsed
	 * from the product version string.
	 */
	private Integer		databaseMajorVersion() throws SQLException
	{
        return getPidInteger(11402);
	}

	private Integer		databaseMinorVersion() throws SQLException
	{
        return getPidInteger(11403);
	}

	private Integer		sqlStateType() throws SQLException
	{
		// Fixed at the SQL:1999 SQLSTATE convention; no property is read.
		return new Integer(DatabaseMetaData.sqlStateSQL99);
	}
}
