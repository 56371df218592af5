/*
 * Declares the metadata state and hooks that a concrete driver supplies. There is one field for
 * each scalar DatabaseMetaData answer, identified by the number in its trailing comment. The
 * methods fill a field by its number, give SQL for result-set answers, and answer questions that
 * take arguments. Every field is a Boolean, Integer or String with no initializer, so each one
 * starts as null until a subclass sets it.
 */
package macromedia.jdbc.slbase;

/**
 * The driver's side of DatabaseMetaData. Each scalar answer has a field, filled by
 * initializeNonResultSetMetaData(number) the first time it is asked for; the numbers are those of
 * the fields below (1 allProceduresAreCallable ... 154 sqlStateType; 150 is not used).
 * Result set answers come from getResultSetSQL or, when it gives no SQL, from the catalog
 * request of the statement (BaseImplStatement.executeCatalog).
 */
public abstract class BaseImplDatabaseMetaData
{
	protected Boolean allProceduresAreCallable; // 1
	protected Boolean allTablesAreSelectable; // 2
	protected Boolean isReadOnly; // 3
	/**
	 * Numbers 4 to 7 are four separate answers about null ordering. Nothing here requires exactly
	 * one of them to be true.
	 */
	protected Boolean nullsAreSortedHigh; // 4
	protected Boolean nullsAreSortedLow; // 5
	protected Boolean nullsAreSortedAtStart; // 6
	protected Boolean nullsAreSortedAtEnd; // 7
	/**
	 * Numbers 8 and 9 hold the product name and version as text, while 152 and 153 hold the
	 * version as numbers. Nothing here keeps the two forms consistent.
	 */
	protected String databaseProductName; // 8
	protected String databaseProductVersion; // 9
	protected Boolean usesLocalFiles; // 10
	protected Boolean usesLocalFilePerTable; // 11
	/**
	 * The unquoted group 12 to 15 and the quoted group 16 to 19 ask the same questions in the same
	 * order. So n and n+4 match; for example, 13 and 17 both concern upper case.
	 */
	protected Boolean supportsMixedCaseIdentifiers; // 12
	protected Boolean storesUpperCaseIdentifiers; // 13
	protected Boolean storesLowerCaseIdentifiers; // 14
	protected Boolean storesMixedCaseIdentifiers; // 15
	protected Boolean supportsMixedCaseQuotedIdentifiers; // 16
	protected Boolean storesUpperCaseQuotedIdentifiers; // 17
	protected Boolean storesLowerCaseQuotedIdentifiers; // 18
	protected Boolean storesMixedCaseQuotedIdentifiers; // 19
	/**
	 * Numbers 20 to 27 are the String answers: the quote and escape strings, the keyword list and
	 * the function lists.
	 */
	protected String identifierQuoteString; // 20
	protected String SQLKeywords; // 21
	protected String numericFunctions; // 22
	protected String stringFunctions; // 23
	protected String systemFunctions; // 24
	protected String timeDateFunctions; // 25
	protected String searchStringEscape; // 26
	protected String extraNameCharacters; // 27
	/**
	 * Every field from 28 to 83 is a Boolean support flag. Number 32 is the argument-free convert
	 * answer; the question about a pair of types goes to the supportsConvert method at the end.
	 */
	protected Boolean supportsAlterTableWithAddColumn; // 28
	protected Boolean supportsAlterTableWithDropColumn; // 29
	protected Boolean supportsColumnAliasing; // 30
	protected Boolean nullPlusNonNullIsNull; // 31
	protected Boolean supportsConvert; // 32
	protected Boolean supportsTableCorrelationNames; // 33
	protected Boolean supportsDifferentTableCorrelationNames; // 34
	protected Boolean supportsExpressionsInOrderBy; // 35
	protected Boolean supportsOrderByUnrelated; // 36
	protected Boolean supportsGroupBy; // 37
	protected Boolean supportsGroupByUnrelated; // 38
	protected Boolean supportsGroupByBeyondSelect; // 39
	protected Boolean supportsLikeEscapeClause; // 40
	protected Boolean supportsMultipleResultSets; // 41
	protected Boolean supportsMultipleTransactions; // 42
	protected Boolean supportsNonNullableColumns; // 43
	protected Boolean supportsMinimumSQLGrammar; // 44
	protected Boolean supportsCoreSQLGrammar; // 45
	protected Boolean supportsExtendedSQLGrammar; // 46
	protected Boolean supportsANSI92EntryLevelSQL; // 47
	protected Boolean supportsANSI92IntermediateSQL; // 48
	protected Boolean supportsANSI92FullSQL; // 49
	protected Boolean supportsIntegrityEnhancementFacility; // 50
	protected Boolean supportsOuterJoins; // 51
	protected Boolean supportsFullOuterJoins; // 52
	protected Boolean supportsLimitedOuterJoins; // 53
	protected String schemaTerm; // 54
	protected String procedureTerm; // 55
	protected String catalogTerm; // 56
	protected Boolean isCatalogAtStart; // 57
	protected String catalogSeparator; // 58
	protected Boolean supportsSchemasInDataManipulation; // 59
	protected Boolean supportsSchemasInProcedureCalls; // 60
	protected Boolean supportsSchemasInTableDefinitions; // 61
	protected Boolean supportsSchemasInIndexDefinitions; // 62
	protected Boolean supportsSchemasInPrivilegeDefinitions; // 63
	protected Boolean supportsCatalogsInDataManipulation; // 64
	protected Boolean supportsCatalogsInProcedureCalls; // 65
	protected Boolean supportsCatalogsInTableDefinitions; // 66
	protected Boolean supportsCatalogsInIndexDefinitions; // 67
	protected Boolean supportsCatalogsInPrivilegeDefinitions; // 68
	protected Boolean supportsPositionedDelete; // 69
	protected Boolean supportsPositionedUpdate; // 70
	protected Boolean supportsSelectForUpdate; // 71
	protected Boolean supportsStoredProcedures; // 72
	protected Boolean supportsSubqueriesInComparisons; // 73
	protected Boolean supportsSubqueriesInExists; // 74
	protected Boolean supportsSubqueriesInIns; // 75
	protected Boolean supportsSubqueriesInQuantifieds; // 76
	protected Boolean supportsCorrelatedSubqueries; // 77
	protected Boolean supportsUnion; // 78
	protected Boolean supportsUnionAll; // 79
	protected Boolean supportsOpenCursorsAcrossCommit; // 80
	protected Boolean supportsOpenCursorsAcrossRollback; // 81
	protected Boolean supportsOpenStatementsAcrossCommit; // 82
	protected Boolean supportsOpenStatementsAcrossRollback; // 83
	/**
	 * Numbers 84 to 104 are Integer limits, except 99, a Boolean about the row size limit of 98.
	 * For these limits, JDBC reads 0 as no limit or unknown.
	 */
	protected Integer maxBinaryLiteralLength; // 84
	protected Integer maxCharLiteralLength; // 85
	protected Integer maxColumnNameLength; // 86
	protected Integer maxColumnsInGroupBy; // 87
	protected Integer maxColumnsInIndex; // 88
	protected Integer maxColumnsInOrderBy; // 89
	protected Integer maxColumnsInSelect; // 90
	protected Integer maxColumnsInTable; // 91
	protected Integer maxConnections; // 92
	protected Integer maxCursorNameLength; // 93
	protected Integer maxIndexLength; // 94
	protected Integer maxSchemaNameLength; // 95
	protected Integer maxProcedureNameLength; // 96
	protected Integer maxCatalogNameLength; // 97
	protected Integer maxRowSize; // 98
	protected Boolean doesMaxRowSizeIncludeBlobs; // 99
	protected Integer maxStatementLength; // 100
	protected Integer maxStatements; // 101
	protected Integer maxTableNameLength; // 102
	protected Integer maxTablesInSelect; // 103
	protected Integer maxUserNameLength; // 104
	/**
	 * The isolation level in 105 takes one of the Connection.TRANSACTION_ constants. Numbers 106
	 * to 114 are Boolean transaction answers.
	 */
	protected Integer defaultTransactionIsolation; // 105
	protected Boolean supportsTransactions; // 106
	protected Boolean supportsTransactionIsolationLevelReadCommited; // 107
	protected Boolean supportsTransactionIsolationLevelReadUncommited; // 108
	protected Boolean supportsTransactionIsolationLevelRepeatableRead; // 109
	protected Boolean supportsTransactionIsolationLevelSerializable; // 110
	protected Boolean supportsDataDefinitionAndDataManipulationTransactions; // 111
	protected Boolean supportsDataManipulationTransactionsOnly; // 112
	protected Boolean dataDefinitionCausesTransactionCommit; // 113
	protected Boolean dataDefinitionIgnoredInTransactions; // 114
	protected Boolean supportsResultSetTypeScrollInsensitive; // 115
	protected Boolean supportsResultSetTypeScrollSensitive; // 116
	/**
	 * From 117 to 143 the fields come in threes: ForwardOnly, ScrollInsensitive and
	 * ScrollSensitive, one for each result set type that the JDBC method of the same stem takes.
	 * For example, othersDeletesAreVisible for the scroll-sensitive type is number 131.
	 */
	protected Boolean ownUpdatesAreVisibleForwardOnly; // 117
	protected Boolean ownUpdatesAreVisibleScrollInsensitive; // 118
	protected Boolean ownUpdatesAreVisibleScrollSensitive; // 119
	protected Boolean ownDeletesAreVisibleForwardOnly; // 120
	protected Boolean ownDeletesAreVisibleScrollInsensitive; // 121
	protected Boolean ownDeletesAreVisibleScrollSensitive; // 122
	protected Boolean ownInsertsAreVisibleForwardOnly; // 123
	protected Boolean ownInsertsAreVisibleScrollInsensitive; // 124
	protected Boolean ownInsertsAreVisibleScrollSensitive; // 125
	protected Boolean othersUpdatesAreVisibleForwardOnly; // 126
	protected Boolean othersUpdatesAreVisibleScrollInsensitive; // 127
	protected Boolean othersUpdatesAreVisibleScrollSensitive; // 128
	protected Boolean othersDeletesAreVisibleForwardOnly; // 129
	protected Boolean othersDeletesAreVisibleScrollInsensitive; // 130
	protected Boolean othersDeletesAreVisibleScrollSensitive; // 131
	protected Boolean othersInsertsAreVisibleForwardOnly; // 132
	protected Boolean othersInsertsAreVisibleScrollInsensitive; // 133
	protected Boolean othersInsertsAreVisibleScrollSensitive; // 134
	protected Boolean updatesAreDetectedForwardOnly; // 135
	protected Boolean updatesAreDetectedScrollInsensitive; // 136
	protected Boolean updatesAreDetectedScrollSensitive; // 137
	protected Boolean deletesAreDetectedForwardOnly; // 138
	protected Boolean deletesAreDetectedScrollInsensitive; // 139
	protected Boolean deletesAreDetectedScrollSensitive; // 140
	protected Boolean insertsAreDetectedForwardOnly; // 141
	protected Boolean insertsAreDetectedScrollInsensitive; // 142
	protected Boolean insertsAreDetectedScrollSensitive; // 143
	/**
	 * Numbers 144 to 149 are Boolean flags for batches, locator updates, savepoints, named
	 * parameters, multiple open results and generated keys.
	 */
	protected Boolean supportsBatchUpdates; // 144
	protected Boolean locatorsUpdateCopy; // 145
	protected Boolean supportsSavepoints; // 146
	protected Boolean supportsNamedParameters; // 147
	protected Boolean supportsMultipleOpenResults; // 148
	protected Boolean supportsGetGeneratedKeys; // 149
	/**
	 * The numbering skips 150, so no field has that number. Numbers 151 to 154 are all Integers.
	 */
	protected Integer resultSetHoldability; // 151
	protected Integer databaseMajorVersion; // 152
	protected Integer databaseMinorVersion; // 153
	/**
	 * Holds one of DatabaseMetaData's SQL state type constants, such as sqlStateSQL.
	 */
	protected Integer sqlStateType; // 154

	/** Fills the field of the given number. */
	public abstract void initializeNonResultSetMetaData(int whichMethod) throws java.sql.SQLException;

	/**
	 * SQL that answers the catalog method (numbers of BaseDatabaseMetaData), or null when the
	 * driver answers it with its catalog request.
	 */
	protected abstract String getResultSetSQL(int whichMethod, BaseResultSetFilterDescriptor filter,
		BaseResultSetSortDescriptor sort) throws java.sql.SQLException;

	/** Whether double quotes are removed from catalog arguments. */
	protected abstract boolean stripDoubleQuotesFromValues();

	/**
	 * This is a method rather than a numbered field, so it has no place in the 1 to 154 numbering.
	 */
	protected abstract String getUserName() throws java.sql.SQLException;

	/**
	 * Shares its name with field 32, which Java allows because fields and methods are kept apart.
	 * The field holds the argument-free answer; this method answers for one pair of java.sql.Types
	 * codes.
	 */
	public abstract boolean supportsConvert(int fromType, int toType) throws java.sql.SQLException;
}
