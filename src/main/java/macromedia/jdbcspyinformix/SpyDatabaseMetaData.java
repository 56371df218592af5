/*
 * Wraps a JDBC DatabaseMetaData object so that each call made through the wrapper is written to a
 * SpyLogger before it is forwarded to the wrapped target. Most methods follow one sequence: print
 * a header naming this instance and the method, print each argument, call logger.beginCall, invoke
 * the same method on target, call logger.endCall, then print the result after "OK". A Throwable
 * from the target is routed through logger.sqlException and rethrown. Most methods that return
 * result sets pass the target's result set to SpyClassUtility.creator, so the caller gets a
 * wrapper built with the same logger and connection. The target, logger and connection fields are
 * shared by all methods and are set only by init, which must run before any other call; a static
 * counter numbers each initialised object for toString.
 */
package macromedia.jdbcspyinformix;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import macromedia.jdbc.extensions.ExtDatabaseMetaData;
import macromedia.jdbc.informixbase.BaseDatabaseMetaData;
import macromedia.jdbcx.informixbase.JdbcxDatabaseMetaData;

/**
 * Declared abstract, so it is only instantiated through a subclass. The forwarding methods up to
 * locatorsUpdateCopy, and toString, are final, so a subclass cannot change their logging sequence;
 * the methods after locatorsUpdateCopy are not final and can be overridden.
 */
public abstract class SpyDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData {

	// This identifies the version of the source code for this class.
	private static String footprint = "$Revision: #2 $";

	// References to other objects.
	protected DatabaseMetaData target;
	/**
	 * Receives every header, argument and result line, and brackets each forwarded call with
	 * beginCall and endCall; it is protected, so subclasses log through the same instance.
	 */
	protected SpyLogger logger;
	/**
	 * The SpyConnection handed to init; it is given to every result-set wrapper built here and is
	 * returned by getConnection in place of the target's own connection.
	 */
	private SpyConnection connection;

	// An identifier for this SpyDatabaseMetaData object instance.
	private int instanceId;

	// Used to allocate instance IDs.
	private static int instanceCount = 0;

	// Wraps a target object, logging through the given SpyLogger for the given SpyConnection.
	public SpyDatabaseMetaData(final DatabaseMetaData paramTarget, final SpyLogger paramLogger, SpyConnection paramConnection) {
		// Delegates to init, so this constructor and the no-argument constructor followed by init
		// leave the object in the same state.
		init(paramTarget, paramLogger, paramConnection);
	}

	/**
	 * Leaves target, logger and connection null and instanceId 0. init must be called before any
	 * other method, because each forwarding method dereferences logger on its first line.
	 */
	public SpyDatabaseMetaData() {

	}

	/**
	 * Stores the three references and draws the next instance number. Calling init again on the
	 * same object rebinds it and gives it a new number; for example, if two objects have already
	 * been initialised, the next init call anywhere yields instanceId 3.
	 */
	public void init(final DatabaseMetaData paramTarget, final SpyLogger paramLogger, SpyConnection paramConnection) {

		target = paramTarget;
		logger = paramLogger;
		connection = paramConnection;
		// The pre-increment makes the first id 1, so 0 marks only an object whose init has not
		// run. instanceCount is static, so the numbering is shared by all instances of the class.
		instanceId = ++instanceCount;
	}

	/**
	 * Shows the sequence most forwarding methods below share. The header is printed before
	 * beginCall, so a failing call still leaves its name in the log; the OK line is printed only
	 * on success, so a failure never logs a result.
	 */
	public final boolean allProceduresAreCallable() throws SQLException {
		// String concatenation calls toString, so for the first initialised object this prints a
		// blank line and then "DatabaseMetaData[1].allProceduresAreCallable()".
		logger.println("\n" + this + ".allProceduresAreCallable()");
		// Opens the logged call; both the success path and the catch block reach endCall before
		// the method leaves.
		logger.beginCall();
		// Declared outside the try so it can be read after it; the compiler accepts this because
		// the catch block never falls through.
		boolean result;
		try {
			// The answer comes only from the wrapped target; the wrapper adds no logic of its own
			// to the value.
			result = target.allProceduresAreCallable();
		}
		catch (Throwable t) {
			// Closes the call before throwing, which keeps beginCall and endCall paired when the
			// target fails.
			logger.endCall();
			// The caller receives the exception that logger.sqlException returns for the caught
			// Throwable, which need not be the original object.
			throw logger.sqlException(t);
		}
		// endCall comes before the result line, so "OK (true)" or "OK (false)" is written after
		// the call is closed.
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Forwards the query unchanged. Its log entry differs from allProceduresAreCallable only in
	 * the method name, for example "DatabaseMetaData[1].allTablesAreSelectable()" followed by "OK
	 * (false)".
	 */
	public final boolean allTablesAreSelectable() throws SQLException {
		logger.println("\n" + this + ".allTablesAreSelectable()");
		logger.beginCall();
		boolean result;
		try {
			result = target.allTablesAreSelectable();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * A String result is concatenated into the OK line as it is; if the target returns null, the
	 * log reads "OK (null)" and null is returned to the caller.
	 */
	public final String getURL() throws SQLException {
		logger.println("\n" + this + ".getURL()");
		logger.beginCall();
		String result;
		try {
			result = target.getURL();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The user name the target reports is written into the log line verbatim and returned
	 * unchanged.
	 */
	public final String getUserName() throws SQLException {
		logger.println("\n" + this + ".getUserName()");
		logger.beginCall();
		String result;
		try {
			result = target.getUserName();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Reports the target's read-only flag; no state of this wrapper, including the connection
	 * field, is consulted.
	 */
	public final boolean isReadOnly() throws SQLException {
		logger.println("\n" + this + ".isReadOnly()");
		logger.beginCall();
		boolean result;
		try {
			result = target.isReadOnly();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The four null-ordering queries starting here are forwarded separately. The wrapper does not
	 * compare their answers, so the log records each value exactly as the target gave it.
	 */
	public final boolean nullsAreSortedHigh() throws SQLException {
		logger.println("\n" + this + ".nullsAreSortedHigh()");
		logger.beginCall();
		boolean result;
		try {
			result = target.nullsAreSortedHigh();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Second of the four null-ordering queries; read its log line together with nullsAreSortedHigh
	 * to see which answer the target gave.
	 */
	public final boolean nullsAreSortedLow() throws SQLException {
		logger.println("\n" + this + ".nullsAreSortedLow()");
		logger.beginCall();
		boolean result;
		try {
			result = target.nullsAreSortedLow();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Each call to this method or its siblings writes its own header and result, so querying all
	 * four produces four separate blocks in the log.
	 */
	public final boolean nullsAreSortedAtStart() throws SQLException {
		logger.println("\n" + this + ".nullsAreSortedAtStart()");
		logger.beginCall();
		boolean result;
		try {
			result = target.nullsAreSortedAtStart();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Last of the null-ordering group; like the others it takes no arguments and logs a single
	 * boolean.
	 */
	public final boolean nullsAreSortedAtEnd() throws SQLException {
		logger.println("\n" + this + ".nullsAreSortedAtEnd()");
		logger.beginCall();
		boolean result;
		try {
			result = target.nullsAreSortedAtEnd();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The product name string returned by the target is logged and returned without trimming or
	 * any other change.
	 */
	public final String getDatabaseProductName() throws SQLException {
		logger.println("\n" + this + ".getDatabaseProductName()");
		logger.beginCall();
		String result;
		try {
			result = target.getDatabaseProductName();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The version text is whatever the target supplies. The wrapper does not parse it;
	 * getDatabaseMajorVersion and getDatabaseMinorVersion further down return numbers instead.
	 */
	public final String getDatabaseProductVersion() throws SQLException {
		logger.println("\n" + this + ".getDatabaseProductVersion()");
		logger.beginCall();
		String result;
		try {
			result = target.getDatabaseProductVersion();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The name logged here is whatever the wrapped target returns, because the call goes straight
	 * to target.
	 */
	public final String getDriverName() throws SQLException {
		logger.println("\n" + this + ".getDriverName()");
		logger.beginCall();
		String result;
		try {
			result = target.getDriverName();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Returns the target's version string; getDriverMajorVersion and getDriverMinorVersion, just
	 * below, return numbers and use a shorter call shape.
	 */
	public final String getDriverVersion() throws SQLException {
		logger.println("\n" + this + ".getDriverVersion()");
		logger.beginCall();
		String result;
		try {
			result = target.getDriverVersion();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * DatabaseMetaData declares this method without throws SQLException, so there is no try block
	 * and nothing is passed to logger.sqlException; an exception from the target propagates to the
	 * caller as thrown.
	 */
	public final int getDriverMajorVersion() {
		logger.println("\n" + this + ".getDriverMajorVersion()");
		logger.beginCall();
		// Called directly between beginCall and endCall, with no catch around it.
		int result = target.getDriverMajorVersion();
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Same unguarded shape as getDriverMajorVersion; a minor version of 2 is logged as "OK (2)".
	 */
	public final int getDriverMinorVersion() {
		logger.println("\n" + this + ".getDriverMinorVersion()");
		logger.beginCall();
		int result = target.getDriverMinorVersion();
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * A boolean capability query forwarded without arguments; the log shows the method name and
	 * the target's answer.
	 */
	public final boolean usesLocalFiles() throws SQLException {
		logger.println("\n" + this + ".usesLocalFiles()");
		logger.beginCall();
		boolean result;
		try {
			result = target.usesLocalFiles();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Often read together with usesLocalFiles, but each is forwarded and logged on its own, so
	 * reading both produces two log blocks.
	 */
	public final boolean usesLocalFilePerTable() throws SQLException {
		logger.println("\n" + this + ".usesLocalFilePerTable()");
		logger.beginCall();
		boolean result;
		try {
			result = target.usesLocalFilePerTable();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Starts a run of identifier-case queries that take no arguments; each forwards to the method
	 * of the same name on target and logs one boolean.
	 */
	public final boolean supportsMixedCaseIdentifiers() throws SQLException {
		logger.println("\n" + this + ".supportsMixedCaseIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsMixedCaseIdentifiers();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Upper, lower and mixed storage are three separate target calls, and nothing here requires
	 * that at most one of them reports true.
	 */
	public final boolean storesUpperCaseIdentifiers() throws SQLException {
		logger.println("\n" + this + ".storesUpperCaseIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = target.storesUpperCaseIdentifiers();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Forwarded independently of storesUpperCaseIdentifiers; the log shows this answer in its own
	 * block.
	 */
	public final boolean storesLowerCaseIdentifiers() throws SQLException {
		logger.println("\n" + this + ".storesLowerCaseIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = target.storesLowerCaseIdentifiers();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Last of the unquoted storage queries; its answer is relayed without being checked against
	 * the two before it.
	 */
	public final boolean storesMixedCaseIdentifiers() throws SQLException {
		logger.println("\n" + this + ".storesMixedCaseIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = target.storesMixedCaseIdentifiers();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The quoted-identifier variants mirror the unquoted ones above, and each is an independent
	 * call on target.
	 */
	public final boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
		logger.println("\n" + this + ".supportsMixedCaseQuotedIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsMixedCaseQuotedIdentifiers();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Relays the target's answer for quoted identifiers stored in upper case.
	 */
	public final boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
		logger.println("\n" + this + ".storesUpperCaseQuotedIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = target.storesUpperCaseQuotedIdentifiers();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Relays the target's answer for quoted identifiers stored in lower case, in its own log
	 * block.
	 */
	public final boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
		logger.println("\n" + this + ".storesLowerCaseQuotedIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = target.storesLowerCaseQuotedIdentifiers();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Closes the quoted-identifier group; as with the others, the boolean is printed through
	 * string concatenation.
	 */
	public final boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
		logger.println("\n" + this + ".storesMixedCaseQuotedIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = target.storesMixedCaseQuotedIdentifiers();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Under JDBC a single space is returned when identifier quoting is unsupported, which would
	 * appear here as "OK ( )"; the string is passed through untouched.
	 */
	public final String getIdentifierQuoteString() throws SQLException {
		logger.println("\n" + this + ".getIdentifierQuoteString()");
		logger.beginCall();
		String result;
		try {
			result = target.getIdentifierQuoteString();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The keyword list is one comma-separated string, and it is written on a single OK line
	 * however long it is.
	 */
	public final String getSQLKeywords() throws SQLException {
		logger.println("\n" + this + ".getSQLKeywords()");
		logger.beginCall();
		String result;
		try {
			result = target.getSQLKeywords();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The function lists returned here and by the next three methods are comma-separated strings;
	 * the wrapper neither splits nor checks them.
	 */
	public final String getNumericFunctions() throws SQLException {
		logger.println("\n" + this + ".getNumericFunctions()");
		logger.beginCall();
		String result;
		try {
			result = target.getNumericFunctions();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Forwarded and logged the same way as getNumericFunctions.
	 */
	public final String getStringFunctions() throws SQLException {
		logger.println("\n" + this + ".getStringFunctions()");
		logger.beginCall();
		String result;
		try {
			result = target.getStringFunctions();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The system function list goes into the log as one string.
	 */
	public final String getSystemFunctions() throws SQLException {
		logger.println("\n" + this + ".getSystemFunctions()");
		logger.beginCall();
		String result;
		try {
			result = target.getSystemFunctions();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Last of the four function-list queries; the result is returned exactly as the target
	 * produced it.
	 */
	public final String getTimeDateFunctions() throws SQLException {
		logger.println("\n" + this + ".getTimeDateFunctions()");
		logger.beginCall();
		String result;
		try {
			result = target.getTimeDateFunctions();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}


	/**
	 * The escape string is printed between the OK parentheses unescaped, so a backslash result
	 * appears as "OK (\)".
	 */
	public final String getSearchStringEscape() throws SQLException {
		logger.println("\n" + this + ".getSearchStringEscape()");
		logger.beginCall();
		String result;
		try {
			result = target.getSearchStringEscape();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Any characters the target reports are written between the parentheses as they are, with no
	 * quoting around them.
	 */
	public final String getExtraNameCharacters() throws SQLException {
		logger.println("\n" + this + ".getExtraNameCharacters()");
		logger.beginCall();
		String result;
		try {
			result = target.getExtraNameCharacters();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Asks the target about ALTER TABLE with ADD COLUMN; the DROP COLUMN counterpart below is a
	 * separate call.
	 */
	public final boolean supportsAlterTableWithAddColumn() throws SQLException {
		logger.println("\n" + this + ".supportsAlterTableWithAddColumn()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsAlterTableWithAddColumn();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Forwarded and logged independently of supportsAlterTableWithAddColumn.
	 */
	public final boolean supportsAlterTableWithDropColumn() throws SQLException {
		logger.println("\n" + this + ".supportsAlterTableWithDropColumn()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsAlterTableWithDropColumn();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * A boolean capability query with no arguments and one logged result.
	 */
	public final boolean supportsColumnAliasing() throws SQLException {
		logger.println("\n" + this + ".supportsColumnAliasing()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsColumnAliasing();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Relays how the target says null concatenation behaves; the wrapper evaluates no SQL itself.
	 */
	public final boolean nullPlusNonNullIsNull() throws SQLException {
		logger.println("\n" + this + ".nullPlusNonNullIsNull()");
		logger.beginCall();
		boolean result;
		try {
			result = target.nullPlusNonNullIsNull();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The no-argument overload. Its header ends in "()", which tells it apart in the log from
	 * supportsConvert(int fromType, int toType).
	 */
	public final boolean supportsConvert() throws SQLException {
		logger.println("\n" + this + ".supportsConvert()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsConvert();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Both arguments are java.sql.Types codes and are logged as raw integers before the call; for
	 * example, converting INTEGER to VARCHAR logs "fromType = 4" and "toType = 12".
	 */
	public final boolean supportsConvert(int fromType, int toType) throws SQLException {
		logger.println("\n" + this + ".supportsConvert(int fromType, int toType)");
		logger.println("fromType = " + fromType);
		logger.println("toType = " + toType);
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsConvert(fromType, toType);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Forwarded with no arguments; the log pair is the header for this method followed by the
	 * boolean.
	 */
	public final boolean supportsTableCorrelationNames() throws SQLException {
		logger.println("\n" + this + ".supportsTableCorrelationNames()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsTableCorrelationNames();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Read alongside supportsTableCorrelationNames; each answer is its own call on target.
	 */
	public final boolean supportsDifferentTableCorrelationNames() throws SQLException {
		logger.println("\n" + this + ".supportsDifferentTableCorrelationNames()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsDifferentTableCorrelationNames();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * A capability query about ORDER BY, forwarded without arguments.
	 */
	public final boolean supportsExpressionsInOrderBy() throws SQLException {
		logger.println("\n" + this + ".supportsExpressionsInOrderBy()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsExpressionsInOrderBy();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}


	/**
	 * The second ORDER BY query; its answer is logged separately from
	 * supportsExpressionsInOrderBy.
	 */
	public final boolean supportsOrderByUnrelated() throws SQLException {
		logger.println("\n" + this + ".supportsOrderByUnrelated()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsOrderByUnrelated();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The first of three GROUP BY queries, each forwarded and logged on its own.
	 */
	public final boolean supportsGroupBy() throws SQLException {
		logger.println("\n" + this + ".supportsGroupBy()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsGroupBy();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Relays the target's GROUP BY answer with no change.
	 */
	public final boolean supportsGroupByUnrelated() throws SQLException {
		logger.println("\n" + this + ".supportsGroupByUnrelated()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsGroupByUnrelated();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Last of the GROUP BY group; like the other two it logs only the boolean returned.
	 */
	public final boolean supportsGroupByBeyondSelect() throws SQLException {
		logger.println("\n" + this + ".supportsGroupByBeyondSelect()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsGroupByBeyondSelect();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Reports LIKE escape support as the target answers it.
	 */
	public final boolean supportsLikeEscapeClause() throws SQLException {
		logger.println("\n" + this + ".supportsLikeEscapeClause()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsLikeEscapeClause();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Forwarded capability query; the result is printed as true or false.
	 */
	public final boolean supportsMultipleResultSets() throws SQLException {
		logger.println("\n" + this + ".supportsMultipleResultSets()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsMultipleResultSets();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The multiple-transactions answer comes from the target only.
	 */
	public final boolean supportsMultipleTransactions() throws SQLException {
		logger.println("\n" + this + ".supportsMultipleTransactions()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsMultipleTransactions();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Relays the target's answer about NOT NULL columns.
	 */
	public final boolean supportsNonNullableColumns() throws SQLException {
		logger.println("\n" + this + ".supportsNonNullableColumns()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsNonNullableColumns();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The first of three ODBC grammar-level queries; each is forwarded with no arguments and logs
	 * its boolean.
	 */
	public final boolean supportsMinimumSQLGrammar() throws SQLException {
		logger.println("\n" + this + ".supportsMinimumSQLGrammar()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsMinimumSQLGrammar();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The core grammar level, forwarded like the minimum level above.
	 */
	public final boolean supportsCoreSQLGrammar() throws SQLException {
		logger.println("\n" + this + ".supportsCoreSQLGrammar()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsCoreSQLGrammar();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The extended grammar level, the last of the three; the answers are not checked against each
	 * other.
	 */
	public final boolean supportsExtendedSQLGrammar() throws SQLException {
		logger.println("\n" + this + ".supportsExtendedSQLGrammar()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsExtendedSQLGrammar();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The first of three ANSI-92 level queries. The wrapper relays the target's answers without
	 * checking that a higher level implies the lower ones.
	 */
	public final boolean supportsANSI92EntryLevelSQL() throws SQLException {
		logger.println("\n" + this + ".supportsANSI92EntryLevelSQL()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsANSI92EntryLevelSQL();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The intermediate ANSI-92 level, forwarded and logged on its own.
	 */
	public final boolean supportsANSI92IntermediateSQL() throws SQLException {
		logger.println("\n" + this + ".supportsANSI92IntermediateSQL()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsANSI92IntermediateSQL();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The full ANSI-92 level, last of the group.
	 */
	public final boolean supportsANSI92FullSQL() throws SQLException {
		logger.println("\n" + this + ".supportsANSI92FullSQL()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsANSI92FullSQL();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * A boolean capability query relayed without change.
	 */
	public final boolean supportsIntegrityEnhancementFacility() throws SQLException {
		logger.println("\n" + this + ".supportsIntegrityEnhancementFacility()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsIntegrityEnhancementFacility();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The first of three outer-join queries, each a separate call on target.
	 */
	public final boolean supportsOuterJoins() throws SQLException {
		logger.println("\n" + this + ".supportsOuterJoins()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsOuterJoins();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Relays full outer join support; a true here is not cross-checked against supportsOuterJoins.
	 */
	public final boolean supportsFullOuterJoins() throws SQLException {
		logger.println("\n" + this + ".supportsFullOuterJoins()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsFullOuterJoins();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Last of the outer-join group.
	 */
	public final boolean supportsLimitedOuterJoins() throws SQLException {
		logger.println("\n" + this + ".supportsLimitedOuterJoins()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsLimitedOuterJoins();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The term comes from the target and is logged without quotes, so a term containing spaces
	 * runs straight into the closing parenthesis.
	 */
	public final String getSchemaTerm() throws SQLException {
		logger.println("\n" + this + ".getSchemaTerm()");
		logger.beginCall();
		String result;
		try {
			result = target.getSchemaTerm();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Returned and logged the same way as getSchemaTerm.
	 */
	public final String getProcedureTerm() throws SQLException {
		logger.println("\n" + this + ".getProcedureTerm()");
		logger.beginCall();
		String result;
		try {
			result = target.getProcedureTerm();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The catalog term string from the target, logged unchanged.
	 */
	public final String getCatalogTerm() throws SQLException {
		logger.println("\n" + this + ".getCatalogTerm()");
		logger.beginCall();
		String result;
		try {
			result = target.getCatalogTerm();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Reports whether a catalog name comes first in a qualified name, as the target answers it.
	 */
	public final boolean isCatalogAtStart() throws SQLException {
		logger.println("\n" + this + ".isCatalogAtStart()");
		logger.beginCall();
		boolean result;
		try {
			result = target.isCatalogAtStart();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The separator string is logged and returned exactly as the target supplies it.
	 */
	public final String getCatalogSeparator() throws SQLException {
		logger.println("\n" + this + ".getCatalogSeparator()");
		logger.beginCall();
		String result;
		try {
			result = target.getCatalogSeparator();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Starts five schema-placement queries. Each goes to the target separately, so a caller
	 * checking all five sees five header and result pairs.
	 */
	public final boolean supportsSchemasInDataManipulation() throws SQLException {
		logger.println("\n" + this + ".supportsSchemasInDataManipulation()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsSchemasInDataManipulation();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Schemas in procedure calls, forwarded like the data manipulation query above.
	 */
	public final boolean supportsSchemasInProcedureCalls() throws SQLException {
		logger.println("\n" + this + ".supportsSchemasInProcedureCalls()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsSchemasInProcedureCalls();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Relays the answer for table definitions.
	 */
	public final boolean supportsSchemasInTableDefinitions() throws SQLException {
		logger.println("\n" + this + ".supportsSchemasInTableDefinitions()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsSchemasInTableDefinitions();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Relays the answer for index definitions.
	 */
	public final boolean supportsSchemasInIndexDefinitions() throws SQLException {
		logger.println("\n" + this + ".supportsSchemasInIndexDefinitions()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsSchemasInIndexDefinitions();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Last of the schema-placement queries.
	 */
	public final boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
		logger.println("\n" + this + ".supportsSchemasInPrivilegeDefinitions()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsSchemasInPrivilegeDefinitions();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Catalog counterparts of the schema queries above, with the same logging of one call per
	 * question.
	 */
	public final boolean supportsCatalogsInDataManipulation() throws SQLException {
		logger.println("\n" + this + ".supportsCatalogsInDataManipulation()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsCatalogsInDataManipulation();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Catalogs in procedure calls, forwarded on its own.
	 */
	public final boolean supportsCatalogsInProcedureCalls() throws SQLException {
		logger.println("\n" + this + ".supportsCatalogsInProcedureCalls()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsCatalogsInProcedureCalls();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Relays the answer for catalogs in table definitions.
	 */
	public final boolean supportsCatalogsInTableDefinitions() throws SQLException {
		logger.println("\n" + this + ".supportsCatalogsInTableDefinitions()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsCatalogsInTableDefinitions();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Relays the answer for catalogs in index definitions.
	 */
	public final boolean supportsCatalogsInIndexDefinitions() throws SQLException {
		logger.println("\n" + this + ".supportsCatalogsInIndexDefinitions()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsCatalogsInIndexDefinitions();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Last of the catalog-placement group.
	 */
	public final boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
		logger.println("\n" + this + ".supportsCatalogsInPrivilegeDefinitions()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsCatalogsInPrivilegeDefinitions();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Positioned DELETE support as reported by the target.
	 */
	public final boolean supportsPositionedDelete() throws SQLException {
		logger.println("\n" + this + ".supportsPositionedDelete()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsPositionedDelete();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Positioned UPDATE support, logged separately from positioned DELETE.
	 */
	public final boolean supportsPositionedUpdate() throws SQLException {
		logger.println("\n" + this + ".supportsPositionedUpdate()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsPositionedUpdate();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * SELECT FOR UPDATE support is taken from the target with no change.
	 */
	public final boolean supportsSelectForUpdate() throws SQLException {
		logger.println("\n" + this + ".supportsSelectForUpdate()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsSelectForUpdate();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Stored procedure support, forwarded without arguments.
	 */
	public final boolean supportsStoredProcedures() throws SQLException {
		logger.println("\n" + this + ".supportsStoredProcedures()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsStoredProcedures();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The first of four subquery-context queries, each forwarded on its own.
	 */
	public final boolean supportsSubqueriesInComparisons() throws SQLException {
		logger.println("\n" + this + ".supportsSubqueriesInComparisons()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsSubqueriesInComparisons();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Subqueries in EXISTS, relayed from the target.
	 */
	public final boolean supportsSubqueriesInExists() throws SQLException {
		logger.println("\n" + this + ".supportsSubqueriesInExists()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsSubqueriesInExists();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Subqueries in IN, relayed from the target.
	 */
	public final boolean supportsSubqueriesInIns() throws SQLException {
		logger.println("\n" + this + ".supportsSubqueriesInIns()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsSubqueriesInIns();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Subqueries in quantified expressions, the last context query.
	 */
	public final boolean supportsSubqueriesInQuantifieds() throws SQLException {
		logger.println("\n" + this + ".supportsSubqueriesInQuantifieds()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsSubqueriesInQuantifieds();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Correlated subquery support, forwarded without arguments.
	 */
	public final boolean supportsCorrelatedSubqueries() throws SQLException {
		logger.println("\n" + this + ".supportsCorrelatedSubqueries()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsCorrelatedSubqueries();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * UNION support; UNION ALL below is a separate call.
	 */
	public final boolean supportsUnion() throws SQLException {
		logger.println("\n" + this + ".supportsUnion()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsUnion();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Logged independently of supportsUnion, so the two answers can differ in the log.
	 */
	public final boolean supportsUnionAll() throws SQLException {
		logger.println("\n" + this + ".supportsUnionAll()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsUnionAll();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The first of four queries about cursors and statements surviving commit or rollback.
	 */
	public final boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		logger.println("\n" + this + ".supportsOpenCursorsAcrossCommit()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsOpenCursorsAcrossCommit();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Open cursors across rollback, forwarded on its own.
	 */
	public final boolean supportsOpenCursorsAcrossRollback() throws SQLException {
		logger.println("\n" + this + ".supportsOpenCursorsAcrossRollback()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsOpenCursorsAcrossRollback();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Open statements across commit, as the target reports.
	 */
	public final boolean supportsOpenStatementsAcrossCommit() throws SQLException {
		logger.println("\n" + this + ".supportsOpenStatementsAcrossCommit()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsOpenStatementsAcrossCommit();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Last of the commit and rollback group.
	 */
	public final boolean supportsOpenStatementsAcrossRollback() throws SQLException {
		logger.println("\n" + this + ".supportsOpenStatementsAcrossRollback()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsOpenStatementsAcrossRollback();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Starts the maximum-limit queries. Under JDBC, 0 means no limit or an unknown one; the
	 * wrapper passes 0 through and logs "OK (0)" like any other value.
	 */
	public final int getMaxBinaryLiteralLength() throws SQLException {
		logger.println("\n" + this + ".getMaxBinaryLiteralLength()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxBinaryLiteralLength();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * A length limit returned as an int with no range check by the wrapper.
	 */
	public final int getMaxCharLiteralLength() throws SQLException {
		logger.println("\n" + this + ".getMaxCharLiteralLength()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxCharLiteralLength();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The limit the target reports is logged as a plain number.
	 */
	public final int getMaxColumnNameLength() throws SQLException {
		logger.println("\n" + this + ".getMaxColumnNameLength()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxColumnNameLength();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * A column-count limit from the target, returned as it is.
	 */
	public final int getMaxColumnsInGroupBy() throws SQLException {
		logger.println("\n" + this + ".getMaxColumnsInGroupBy()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxColumnsInGroupBy();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Forwarded like the other limits; 0 keeps its JDBC meaning.
	 */
	public final int getMaxColumnsInIndex() throws SQLException {
		logger.println("\n" + this + ".getMaxColumnsInIndex()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxColumnsInIndex();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * A column-count limit for ORDER BY, forwarded unchanged.
	 */
	public final int getMaxColumnsInOrderBy() throws SQLException {
		logger.println("\n" + this + ".getMaxColumnsInOrderBy()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxColumnsInOrderBy();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * A column-count limit for SELECT lists, relayed from the target.
	 */
	public final int getMaxColumnsInSelect() throws SQLException {
		logger.println("\n" + this + ".getMaxColumnsInSelect()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxColumnsInSelect();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The per-table column limit from the target.
	 */
	public final int getMaxColumnsInTable() throws SQLException {
		logger.println("\n" + this + ".getMaxColumnsInTable()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxColumnsInTable();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The connection limit the target reports; this wrapper does not count connections.
	 */
	public final int getMaxConnections() throws SQLException {
		logger.println("\n" + this + ".getMaxConnections()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxConnections();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * A cursor name length limit, forwarded.
	 */
	public final int getMaxCursorNameLength() throws SQLException {
		logger.println("\n" + this + ".getMaxCursorNameLength()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxCursorNameLength();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * An index length limit, forwarded.
	 */
	public final int getMaxIndexLength() throws SQLException {
		logger.println("\n" + this + ".getMaxIndexLength()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxIndexLength();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The schema name length limit, relayed from the target.
	 */
	public final int getMaxSchemaNameLength() throws SQLException {
		logger.println("\n" + this + ".getMaxSchemaNameLength()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxSchemaNameLength();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The procedure name length limit, relayed from the target.
	 */
	public final int getMaxProcedureNameLength() throws SQLException {
		logger.println("\n" + this + ".getMaxProcedureNameLength()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxProcedureNameLength();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The catalog name length limit, relayed from the target.
	 */
	public final int getMaxCatalogNameLength() throws SQLException {
		logger.println("\n" + this + ".getMaxCatalogNameLength()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxCatalogNameLength();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * A row size limit; whether it counts BLOBs comes from the separate call below.
	 */
	public final int getMaxRowSize() throws SQLException {
		logger.println("\n" + this + ".getMaxRowSize()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxRowSize();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Pairs with getMaxRowSize. The limit and whether it includes BLOBs come from two separate
	 * target calls, each with its own log block.
	 */
	public final boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		logger.println("\n" + this + ".doesMaxRowSizeIncludeBlobs()");
		logger.beginCall();
		boolean result;
		try {
			result = target.doesMaxRowSizeIncludeBlobs();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * A statement length limit, forwarded as an int.
	 */
	public final int getMaxStatementLength() throws SQLException {
		logger.println("\n" + this + ".getMaxStatementLength()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxStatementLength();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The open-statement limit the target reports; the wrapper keeps no count of its own.
	 */
	public final int getMaxStatements() throws SQLException {
		logger.println("\n" + this + ".getMaxStatements()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxStatements();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The table name length limit, relayed from the target.
	 */
	public final int getMaxTableNameLength() throws SQLException {
		logger.println("\n" + this + ".getMaxTableNameLength()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxTableNameLength();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The limit on tables in one SELECT, forwarded.
	 */
	public final int getMaxTablesInSelect() throws SQLException {
		logger.println("\n" + this + ".getMaxTablesInSelect()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxTablesInSelect();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The last of the limit queries, logged like the others.
	 */
	public final int getMaxUserNameLength() throws SQLException {
		logger.println("\n" + this + ".getMaxUserNameLength()");
		logger.beginCall();
		int result;
		try {
			result = target.getMaxUserNameLength();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Returns a java.sql.Connection isolation constant as a raw int, for example "OK (2)" for
	 * TRANSACTION_READ_COMMITTED or "OK (8)" for TRANSACTION_SERIALIZABLE.
	 */
	public final int getDefaultTransactionIsolation() throws SQLException {
		logger.println("\n" + this + ".getDefaultTransactionIsolation()");
		logger.beginCall();
		int result;
		try {
			result = target.getDefaultTransactionIsolation();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Transaction support as reported by the target.
	 */
	public final boolean supportsTransactions() throws SQLException {
		logger.println("\n" + this + ".supportsTransactions()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsTransactions();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The level is logged before the call, for example "level = 4" for
	 * TRANSACTION_REPEATABLE_READ; values outside the Connection constants are passed on for the
	 * target to judge.
	 */
	public final boolean supportsTransactionIsolationLevel(int level) throws SQLException {
		logger.println("\n" + this + ".supportsTransactionIsolationLevel(int level)");
		logger.println("level = " + level);
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsTransactionIsolationLevel(level);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The first of four queries about mixing data definition with transactions.
	 */
	public final boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
		logger.println("\n" + this + ".supportsDataDefinitionAndDataManipulationTransactions()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsDataDefinitionAndDataManipulationTransactions();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}


	/**
	 * Forwarded separately from the combined query above, so both answers appear in the log.
	 */
	public final boolean supportsDataManipulationTransactionsOnly() throws SQLException {
		logger.println("\n" + this + ".supportsDataManipulationTransactionsOnly()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsDataManipulationTransactionsOnly();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Reports whether data definition commits the transaction, as the target answers it.
	 */
	public final boolean dataDefinitionCausesTransactionCommit() throws SQLException {
		logger.println("\n" + this + ".dataDefinitionCausesTransactionCommit()");
		logger.beginCall();
		boolean result;
		try {
			result = target.dataDefinitionCausesTransactionCommit();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}


	/**
	 * Last of the data definition group, forwarded without arguments.
	 */
	public final boolean dataDefinitionIgnoredInTransactions() throws SQLException {
		logger.println("\n" + this + ".dataDefinitionIgnoredInTransactions()");
		logger.beginCall();
		boolean result;
		try {
			result = target.dataDefinitionIgnoredInTransactions();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Shows the shape of the result-set methods. Arguments are logged one per line, the target
	 * call is bracketed as before, and the returned result set is wrapped before it is logged and
	 * handed back.
	 */
	public final ResultSet getProcedures(
		String catalog,
		String schemaPattern,
		String procedureNamePattern
	) throws SQLException {

		logger.println(
			"\n" +
			this +
			".getProcedures" +
			"(String catalog, String schemaPattern, String procedureNamePattern)"
		);
		// A null argument prints as "catalog = null" through string concatenation and is passed to
		// the target unchanged, so the log shows what JDBC treats as no filter.
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("procedureNamePattern = " + procedureNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getProcedures(
				catalog,
				schemaPattern,
				procedureNamePattern
			);

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		// Wrapping runs after endCall and outside the try, so it lies outside the logged call. The
		// wrapper receives the same logger and connection as this object.
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		// Prints the wrapper rather than the target result set, so the OK line shows the wrapper's
		// own toString.
		logger.println("OK (" + wrappedResult + ")");
		// The caller receives the wrapper, not the bare target result set.
		return wrappedResult;
	}

	/**
	 * The four arguments are logged in the order they are passed; the pattern arguments go to the
	 * target as given, including any SQL wildcard characters.
	 */
	public final ResultSet getProcedureColumns(
		String catalog,
		String schemaPattern,
		String procedureNamePattern,
		String columnNamePattern
	) throws SQLException {

		logger.println(
			"\n" +
			this +
			".getProcedureColumns" +
			"(String catalog, String schemaPattern" +
			", String procedureNamePattern, String columnNamePattern)"
		);
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("procedureNamePattern = " + procedureNamePattern);
		logger.println("columnNamePattern = " + columnNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getProcedureColumns(
				catalog,
				schemaPattern,
				procedureNamePattern,
				columnNamePattern
			);

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * Table lookups take an array of table types as well as the three name arguments, which are
	 * logged like those of getProcedures.
	 */
	public final ResultSet getTables(
		String catalog,
		String schemaPattern,
		String tableNamePattern,
		String[] types
	) throws SQLException {

		logger.println(
			"\n" +
			this +
			".getTables" +
			"(String catalog, String schemaPattern" +
			", String tableNamePattern, String[] types)"
		);
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("tableNamePattern = " + tableNamePattern);
		// The array is formatted by logger.stringArrayToString, because concatenating an array
		// directly would print only its type and identity hash.
		logger.println("types = " + logger.stringArrayToString(types));
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getTables(
				catalog,
				schemaPattern,
				tableNamePattern,
				types
			);

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * The no-argument overload. The two-argument getSchemas further down chooses the target's
	 * class before calling, instead of calling through DatabaseMetaData.
	 */
	public final ResultSet getSchemas() throws SQLException {

		logger.println(
			"\n" +
			this +
			".getSchemas()"
		);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getSchemas();

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * Takes no arguments, so only the header is logged before the call; the result is wrapped like
	 * the others.
	 */
	public final ResultSet getCatalogs() throws SQLException {

		logger.println(
			"\n" +
			this +
			".getCatalogs()"
		);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getCatalogs();

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * Table type names come back as a wrapped result set, not as a string.
	 */
	public final ResultSet getTableTypes() throws SQLException {

		logger.println(
			"\n" +
			this +
			".getTableTypes()"
		);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getTableTypes();

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * The same four-argument logging as getProcedureColumns, applied to table columns.
	 */
	public final ResultSet getColumns(
		String catalog,
		String schemaPattern,
		String tableNamePattern,
		String columnNamePattern
	) throws SQLException {

		logger.println(
			"\n" +
			this +
			".getColumns" +
			"(String catalog, String schemaPattern" +
			", String tableNamePattern, String columnNamePattern)"
		);
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("tableNamePattern = " + tableNamePattern);
		logger.println("columnNamePattern = " + columnNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getColumns(
				catalog,
				schemaPattern,
				tableNamePattern,
				columnNamePattern
			);

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * Here schema and table are exact names and only the column argument is a pattern; the logged
	 * labels follow the parameter names.
	 */
	public final ResultSet getColumnPrivileges(
		String catalog,
		String schema,
		String table,
		String columnNamePattern
	) throws SQLException {

		logger.println(
			"\n" +
			this +
			".getColumnPrivileges" +
			"(String catalog, String schema" +
			", String table, String columnNamePattern)"
		);
		logger.println("catalog = " + catalog);
		logger.println("schema = " + schema);
		logger.println("table = " + table);
		logger.println("columnNamePattern = " + columnNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getColumnPrivileges(
				catalog,
				schema,
				table,
				columnNamePattern
			);

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * Three arguments are logged, then the wrapped privilege rows are returned.
	 */
	public final ResultSet getTablePrivileges(
		String catalog,
		String schemaPattern,
		String tableNamePattern
	) throws SQLException {

		logger.println(
			"\n" +
			this +
			".getTablePrivileges" +
			"(String catalog, String schemaPattern" +
			", String tableNamePattern)"
		);
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("tableNamePattern = " + tableNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getTablePrivileges(
				catalog,
				schemaPattern,
				tableNamePattern
			);

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * scope is a DatabaseMetaData constant logged as a raw int, for example 2 for bestRowSession;
	 * nullable prints as true or false.
	 */
	public final ResultSet getBestRowIdentifier(
		String catalog,
		String schema,
		String table,
		int scope,
		boolean nullable
	) throws SQLException {

		logger.println(
			"\n" +
			this +
			".getBestRowIdentifier" +
			"(String catalog, String schema" +
			", String table, int scope" +
			", boolean nullable)"
		);
		logger.println("catalog = " + catalog);
		logger.println("schema = " + schema);
		logger.println("table = " + table);
		logger.println("scope = " + scope);
		logger.println("nullable = " + nullable);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getBestRowIdentifier(
				catalog,
				schema,
				table,
				scope,
				nullable
			);

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * Version columns are asked for one exact table; its three identifying arguments are logged
	 * first.
	 */
	public final ResultSet getVersionColumns(
		String catalog,
		String schema,
		String table
	) throws SQLException {

		logger.println(
			"\n" +
			this +
			".getVersionColumns" +
			"(String catalog, String schema" +
			", String table)"
		);
		logger.println("catalog = " + catalog);
		logger.println("schema = " + schema);
		logger.println("table = " + table);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getVersionColumns(
				catalog,
				schema,
				table
			);

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * Primary keys are requested for one exact table; the three arguments are logged before the
	 * target runs.
	 */
	public final ResultSet getPrimaryKeys(
		String catalog,
		String schema,
		String table
	) throws SQLException {

		logger.println(
			"\n" +
			this +
			".getPrimaryKeys()"
		);
		logger.println("catalog = " + catalog);
		logger.println("schema = " + schema);
		logger.println("table = " + table);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getPrimaryKeys(
				catalog,
				schema,
				table
			);

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * Imported keys for one table, logged and wrapped like getPrimaryKeys.
	 */
	public final ResultSet getImportedKeys(
		String catalog,
		String schema,
		String table
	) throws SQLException {

		logger.println(
			"\n" +
			this +
			".getImportedKeys" +
			"(String catalog, String schema" +
			", String table)"
		);
		logger.println("catalog = " + catalog);
		logger.println("schema = " + schema);
		logger.println("table = " + table);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getImportedKeys(
				catalog,
				schema,
				table
			);

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * The exported-key counterpart of getImportedKeys, with the same argument logging.
	 */
	public final ResultSet getExportedKeys(
		String catalog,
		String schema,
		String table
	) throws SQLException {

		logger.println(
			"\n" +
			this +
			".getExportedKeys" +
			"(String catalog, String schema" +
			", String table)"
		);
		logger.println("catalog = " + catalog);
		logger.println("schema = " + schema);
		logger.println("table = " + table);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getExportedKeys(
				catalog,
				schema,
				table
			);

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * Takes three arguments for the primary-key side and three for the foreign-key side, logged in
	 * that order, so all six are in the log before the target runs.
	 */
	public final ResultSet getCrossReference(
		String primaryCatalog,
		String primarySchema,
		String primaryTable,
		String foreignCatalog,
		String foreignSchema,
		String foreignTable
	) throws SQLException {

		logger.println(
			"\n" +
			this +
			".getCrossReference" +
			"(String primaryCatalog, String primarySchema" +
			", String primaryTable, String foreignCatalog" +
			", String foreignSchema, String foreignTable)"
		);
		logger.println("primaryCatalog = " + primaryCatalog);
		logger.println("primarySchema = " + primarySchema);
		logger.println("primaryTable = " + primaryTable);
		logger.println("foreignCatalog = " + foreignCatalog);
		logger.println("foreignSchema = " + foreignSchema);
		logger.println("foreignTable = " + foreignTable);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getCrossReference(
				primaryCatalog,
				primarySchema,
				primaryTable,
				foreignCatalog,
				foreignSchema,
				foreignTable
			);

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * No arguments; the type rows come back inside a wrapper.
	 */
	public final ResultSet getTypeInfo() throws SQLException {

		logger.println(
			"\n" +
			this +
			".getTypeInfo()"
		);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getTypeInfo();

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * unique = true asks only for unique indexes, and approximate = true lets the target report
	 * estimated statistics; both booleans are logged before the call.
	 */
	public final ResultSet getIndexInfo(
		String catalog,
		String schema,
		String table,
		boolean unique,
		boolean approximate
	) throws SQLException {

		logger.println(
			"\n" +
			this +
			".getIndexInfo" +
			"(String catalog, String schema" +
			", String table, boolean unique" +
			", boolean approximate)"
		);
		logger.println("catalog = " + catalog);
		logger.println("schema = " + schema);
		logger.println("table = " + table);
		logger.println("unique = " + unique);
		logger.println("approximate = " + approximate);
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getIndexInfo(
				catalog,
				schema,
				table,
				unique,
				approximate
			);

		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * type is a ResultSet type constant logged as a raw int: 1003 for forward-only, 1004 for
	 * scroll-insensitive, 1005 for scroll-sensitive.
	 */
	public final boolean supportsResultSetType(int type) throws SQLException {
		logger.println("\n" + this + ".supportsResultSetType(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsResultSetType(type);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Takes a type and a concurrency code; concurrency is logged as a raw int, for example 1007
	 * for CONCUR_READ_ONLY or 1008 for CONCUR_UPDATABLE.
	 */
	public final boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
		logger.println("\n" + this + ".supportsResultSetConcurrency(int type)");
		logger.println("type = " + type);
		logger.println("concurrency = " + concurrency);
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsResultSetConcurrency(type, concurrency);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Starts nine visibility and detection queries. Each takes a result-set type code, logs it as
	 * "type = ..." and forwards it unchanged.
	 */
	public final boolean ownUpdatesAreVisible(int type) throws SQLException {
		logger.println("\n" + this + ".ownUpdatesAreVisible(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = target.ownUpdatesAreVisible(type);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Forwards the type code and logs whether the target reports own deletes as visible.
	 */
	public final boolean ownDeletesAreVisible(int type) throws SQLException {
		logger.println("\n" + this + ".ownDeletesAreVisible(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = target.ownDeletesAreVisible(type);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Forwards the type code for own inserts.
	 */
	public final boolean ownInsertsAreVisible(int type) throws SQLException {
		logger.println("\n" + this + ".ownInsertsAreVisible(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = target.ownInsertsAreVisible(type);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The first of the three queries about changes made by others, forwarded with the type code.
	 */
	public final boolean othersUpdatesAreVisible(int type) throws SQLException {
		logger.println("\n" + this + ".othersUpdatesAreVisible(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = target.othersUpdatesAreVisible(type);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Others' deletes, answered by the target for the logged type.
	 */
	public final boolean othersDeletesAreVisible(int type) throws SQLException {
		logger.println("\n" + this + ".othersDeletesAreVisible(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = target.othersDeletesAreVisible(type);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Others' inserts, answered by the target for the logged type.
	 */
	public final boolean othersInsertsAreVisible(int type) throws SQLException {
		logger.println("\n" + this + ".othersInsertsAreVisible(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = target.othersInsertsAreVisible(type);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The first of the three detection queries; the wrapper passes the type through without
	 * checking its range.
	 */
	public final boolean updatesAreDetected(int type) throws SQLException {
		logger.println("\n" + this + ".updatesAreDetected(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = target.updatesAreDetected(type);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Delete detection for the logged type.
	 */
	public final boolean deletesAreDetected(int type) throws SQLException {
		logger.println("\n" + this + ".deletesAreDetected(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = target.deletesAreDetected(type);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Insert detection, the last of the nine type-based queries.
	 */
	public final boolean insertsAreDetected(int type) throws SQLException {
		logger.println("\n" + this + ".insertsAreDetected(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = target.insertsAreDetected(type);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Batch update support, forwarded without arguments.
	 */
	public final boolean supportsBatchUpdates() throws SQLException {
		logger.println("\n" + this + ".supportsBatchUpdates()");
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsBatchUpdates();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}


	/**
	 * The int array of type codes is formatted by logger.intArrayToString, and the call passes the
	 * same array straight to target.
	 */
	public final ResultSet getUDTs(
		String catalog,
		String schemaPattern,
		String typeNamePattern,
		int[] types
	) throws SQLException {
		logger.println(
			"\n" +
			this +
			".getUDTs" +
			"(String catalog, String schemaPattern" +
			", String typeNamePattern, int[] types)"
		);
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("typeNamePattern = " + typeNamePattern);
		logger.println("types = " + logger.intArrayToString(types));
		logger.beginCall();
		ResultSet result;
		try {
			result = target.getUDTs(catalog, schemaPattern, typeNamePattern, types);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * Does not consult the target: it logs and returns the SpyConnection stored by init, so the
	 * caller receives that object rather than the target's own connection. No beginCall or endCall
	 * is written, because no call is forwarded.
	 */
	public final Connection getConnection() throws SQLException {
		logger.println("\n" + this + ".getConnection()");

		// The connection appears through its toString; if init was given null, this prints "OK
		// (null)" and returns null.
		logger.println("OK (" + connection + ")");
		return connection;
	}

	/**
	 * Savepoint support; the blank lines around beginCall and endCall do not change the sequence
	 * used above.
	 */
	public final boolean supportsSavepoints() throws SQLException {
		logger.println("\n" + this + ".supportsSavepoints()");

		logger.beginCall();
		boolean result;
		try {
			result = target.supportsSavepoints();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;

	}

	/**
	 * Named parameter support, forwarded and logged the same way.
	 */
	public final boolean supportsNamedParameters() throws SQLException {
		logger.println("\n" + this + ".supportsNamedParameters()");

		logger.beginCall();
		boolean result;
		try {
			result = target.supportsNamedParameters();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;

	}

	/**
	 * Reports whether several result sets can be open at once, as the target answers it.
	 */
	public final boolean supportsMultipleOpenResults() throws SQLException {
		logger.println("\n" + this + ".supportsMultipleOpenResults()");

		logger.beginCall();
		boolean result;
		try {
			result = target.supportsMultipleOpenResults();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;

	}


	/**
	 * Generated-key support, forwarded without arguments.
	 */
	public final boolean supportsGetGeneratedKeys() throws SQLException {
		logger.println("\n" + this + ".supportsGetGeneratedKeys()");

		logger.beginCall();
		boolean result;
		try {
			result = target.supportsGetGeneratedKeys();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;

	}

	/**
	 * The type hierarchy rows from the target are wrapped through SpyClassUtility.creator like the
	 * other result-set lookups.
	 */
	public final ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
		logger.println("\n" + this + ".getSuperTypes(String catalog, String schemaPattern, String typeNamePattern");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("typeNamePattern = " + typeNamePattern);

		logger.beginCall();
		ResultSet result;
		try {
			result = target.getSuperTypes(catalog, schemaPattern, typeNamePattern);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;

	}

	/**
	 * Three arguments are logged, then the wrapped super-table rows are returned.
	 */
	public final ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
		logger.println("\n" + this + ".getSuperTables(String catalog, String schemaPattern, String tableNamePattern");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("tableNamePattern = " + tableNamePattern);

		logger.beginCall();
		ResultSet result;
		try {
			result = target.getSuperTables(catalog, schemaPattern, tableNamePattern);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;

	}

	/**
	 * Four arguments are logged before the call; the attribute rows come back wrapped.
	 */
	public final ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
		logger.println("\n" + this + ".getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("typeNamePattern = " + typeNamePattern);
		logger.println("attributeNamePattern = " + attributeNamePattern);

		logger.beginCall();
		ResultSet result;
		try {
			result = target.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;

	}


	/**
	 * holdability is logged as a raw int: 1 for HOLD_CURSORS_OVER_COMMIT, 2 for
	 * CLOSE_CURSORS_AT_COMMIT.
	 */
	public final boolean supportsResultSetHoldability(int holdability) throws SQLException {
		logger.println("\n" + this + ".supportsResultSetHoldability(int holdability)");
		logger.println("holdability = " + holdability);
		logger.beginCall();
		boolean result;
		try {
			result = target.supportsResultSetHoldability(holdability);
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;

	}

	/**
	 * Returns one of the same two holdability codes, logged as "OK (1)" or "OK (2)".
	 */
	public final int getResultSetHoldability() throws SQLException {
		logger.println("\n" + this + ".getResultSetHoldability()");

		logger.beginCall();
		int result;
		try {
			result = target.getResultSetHoldability();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}


		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;

	}


	/**
	 * The database major version as an int from the target, not parsed from
	 * getDatabaseProductVersion.
	 */
	public final int getDatabaseMajorVersion() throws SQLException {
		logger.println("\n" + this + ".getDatabaseMajorVersion()");

		logger.beginCall();
		int result;
		try {
			result = target.getDatabaseMajorVersion();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;

	}



	/**
	 * The minor version comes from its own call on target.
	 */
	public final int getDatabaseMinorVersion() throws SQLException {
		logger.println("\n" + this + ".getDatabaseMinorVersion()");

		logger.beginCall();
		int result;
		try {
			result = target.getDatabaseMinorVersion();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;

	}


	/**
	 * The JDBC major version the target reports, logged as a number.
	 */
	public final int getJDBCMajorVersion() throws SQLException {
		logger.println("\n" + this + ".getJDBCMajorVersion()");

		logger.beginCall();
		int result;
		try {
			result = target.getJDBCMajorVersion();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;

	}


	/**
	 * The JDBC minor version, forwarded on its own.
	 */
	public final int getJDBCMinorVersion() throws SQLException {
		logger.println("\n" + this + ".getJDBCMinorVersion()");

		logger.beginCall();
		int result;
		try {
			result = target.getJDBCMinorVersion();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;

	}


	/**
	 * The int is a DatabaseMetaData constant, 1 for sqlStateXOpen or 2 for sqlStateSQL; it is
	 * logged and returned without being mapped to a name.
	 */
	public final int getSQLStateType() throws SQLException {
		logger.println("\n" + this + ".getSQLStateType()");

		logger.beginCall();
		int result;
		try {
			result = target.getSQLStateType();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;

	}


	/**
	 * The last final forwarding method; it relays the target's locator update mode as a boolean.
	 */
	public final boolean locatorsUpdateCopy() throws SQLException {
		logger.println("\n" + this + ".locatorsUpdateCopy()");

		logger.beginCall();
		boolean result;
		try {
			result = target.locatorsUpdateCopy();
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}


		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;

	}


    /**
     * The first method not declared final, so a subclass can replace its logging; the body still
     * forwards through the DatabaseMetaData interface.
     */
    public boolean supportsStatementPooling() throws SQLException {
        logger.println("\n" + this + ".supportsStatementPooling()");

        logger.beginCall();
    	boolean result;

        try {
            result = target.supportsStatementPooling();
        }
        catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;

    }

    /**
     * Reads the value through ExtDatabaseMetaData. The cast is inside the try, so a target that
     * does not implement that interface causes a ClassCastException, which is caught and routed
     * through logger.sqlException like any other failure.
     */
    public int getClientActionLength() throws SQLException {
        logger.println("\n" + this + ".getClientActionLength()");

        logger.beginCall();
    	int result;

        try {
            result = ((ExtDatabaseMetaData)target).getClientActionLength();

        }
        catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;

    }

    /**
     * Uses the same cast to ExtDatabaseMetaData inside the try as getClientActionLength.
     */
    public int getClientIDLength() throws SQLException {
        logger.println("\n" + this + ".getClientIDLength()");

        logger.beginCall();
    	int result;

        try {
            result = ((ExtDatabaseMetaData)target).getClientIDLength();

        }
        catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;

    }

    /**
     * The module length limit, read through the ExtDatabaseMetaData cast.
     */
    public int getClientModuleLength() throws SQLException {
        logger.println("\n" + this + ".getClientModuleLength()");

        logger.beginCall();
    	int result;

        try {
            result = ((ExtDatabaseMetaData)target).getClientModuleLength();

        }
        catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;

    }

    /**
     * The program ID length limit, read through the same cast.
     */
    public int getClientProgramIDLength() throws SQLException {
        logger.println("\n" + this + ".getClientProgramIDLength()");

        logger.beginCall();
    	int result;

        try {
            result = ((ExtDatabaseMetaData)target).getClientProgramIDLength();

        }
        catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;

    }

    /**
     * The application name length limit from the extension interface.
     */
    public int getClientApplicationNameLength() throws SQLException {
        logger.println("\n" + this + ".getClientApplicationNameLength()");

        logger.beginCall();
    	int result;

        try {
            result = ((ExtDatabaseMetaData)target).getClientApplicationNameLength();

        }
        catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;

    }

    /**
     * The host name length limit from the extension interface.
     */
    public int getClientHostNameLength() throws SQLException {
        logger.println("\n" + this + ".getClientHostNameLength()");

        logger.beginCall();
    	int result;

        try {
            result = ((ExtDatabaseMetaData)target).getClientHostNameLength();

        }
        catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;

    }

    /**
     * The user length limit, read through the ExtDatabaseMetaData cast.
     */
    public int getClientUserLength() throws SQLException {
        logger.println("\n" + this + ".getClientUserLength()");

        logger.beginCall();
    	int result;

        try {
            result = ((ExtDatabaseMetaData)target).getClientUserLength();

        }
        catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;

    }


    /**
     * The last of the eight extension length queries; a cast failure is handled like a target
     * failure.
     */
    public int getClientAccountingInfoLength() throws SQLException {
        logger.println("\n" + this + ".getClientAccountingInfoLength()");

        logger.beginCall();
    	int result;

        try {
            result = ((ExtDatabaseMetaData)target).getClientAccountingInfoLength();

        }
        catch (Throwable t) {
            logger.endCall();
            throw logger.sqlException(t);
        }

        logger.endCall();
        logger.println("OK (" + result + ")");
        return result;

    }

	/**
	 * Chooses the call by the target's class: a JdbcxDatabaseMetaData target is asked directly,
	 * otherwise the target is cast to BaseDatabaseMetaData. Unlike the result-set methods above,
	 * the result set is logged and returned as the target produced it, without a SpyResultSet
	 * wrapper.
	 */
	public ResultSet getClientInfoProperties() throws SQLException {
		logger.println("\n" + this + ".getClientInfoProperties()");

		logger.beginCall();
		ResultSet result;

		try {
			// The instanceof test comes first, so a target that is both types takes this branch.
			if(target instanceof JdbcxDatabaseMetaData){
				result = ((JdbcxDatabaseMetaData)target).getClientInfoProperties();
			}
			else{
				// This cast is inside the try, so a target of neither class fails with a
				// ClassCastException that logger.sqlException converts.
				result = ((BaseDatabaseMetaData)target).getClientInfoProperties();
			}
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;

	}


    /**
     * Builds the name used in every header line from instanceId alone, for example
     * "DatabaseMetaData[2]"; before init runs it reads "DatabaseMetaData[0]".
     */
    public final String toString() {
			return "DatabaseMetaData[" + instanceId + "]";
		}

	/**
	 * Uses the same two-way choice by class as getClientInfoProperties and logs the boolean it
	 * returns.
	 */
	public boolean autoCommitFailureClosesAllResultSets()
			throws SQLException {

		logger.println("\n" + this + ".autoCommitFailureClosesAllResultSets()");

		logger.beginCall();
		boolean result;

		try {
			if(target instanceof JdbcxDatabaseMetaData){
				result = ((JdbcxDatabaseMetaData)target).autoCommitFailureClosesAllResultSets();
			}
			else{
				result = ((BaseDatabaseMetaData)target).autoCommitFailureClosesAllResultSets();
			}
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}

		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Chooses the call by class like getClientInfoProperties, but the result set is wrapped with
	 * SpyClassUtility.creator before it is logged and returned.
	 */
	public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
		logger.println(
				"\n" + this + ".getFunctions(String catalog, String schemaPattern, String functionNamePattern)");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("functionNamePattern = " + functionNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			if(target instanceof JdbcxDatabaseMetaData){
				result = ((JdbcxDatabaseMetaData)target).getFunctions(catalog, schemaPattern, functionNamePattern);
			}
			else{
				result = ((BaseDatabaseMetaData)target).getFunctions(catalog, schemaPattern, functionNamePattern);
			}
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * Logs four arguments, then chooses between the Jdbcx and Base target types before wrapping
	 * the function column rows.
	 */
	public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)
			throws SQLException {
		logger.println("\n" + this + ".getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("functionNamePattern = " + functionNamePattern);
		logger.println("columnNamePattern = " + columnNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			if(target instanceof JdbcxDatabaseMetaData){
				result = ((JdbcxDatabaseMetaData)target).getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
			}
			else{
				result = ((BaseDatabaseMetaData)target).getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
			}
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * The two-argument overload; it chooses the call by class, where the no-argument getSchemas
	 * calls through DatabaseMetaData, and both wrap their result.
	 */
	public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
		logger.println("\n" + this + ".getSchemas(String catalog, String schemaPattern)");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.beginCall();
		ResultSet result;
		try {
			if(target instanceof JdbcxDatabaseMetaData){
				result = ((JdbcxDatabaseMetaData)target).getSchemas(catalog, schemaPattern);
			}
			else{
				result = ((BaseDatabaseMetaData)target).getSchemas(catalog, schemaPattern);
			}
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet wrappedResult = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + wrappedResult + ")");
		return wrappedResult;
	}

	/**
	 * Chooses between the two target classes and logs the boolean; the value is not wrapped.
	 */
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		logger.println("\n" + this + ".supportsStoredFunctionsUsingCallSyntax()");
		logger.beginCall();
		boolean result;
		try {
			if(target instanceof JdbcxDatabaseMetaData){
				result = ((JdbcxDatabaseMetaData)target).supportsStoredFunctionsUsingCallSyntax();
			}
			else{
				result = ((BaseDatabaseMetaData)target).supportsStoredFunctionsUsingCallSyntax();
			}
		}
		catch (Throwable t) {
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	// JDBC 4.1 methods.

	public boolean generatedKeyAlwaysReturned() throws java.sql.SQLException {
		// Called on target directly through DatabaseMetaData, with no cast and no choice by class;
		// the catch variable is named x, but the handling matches the other methods.
		logger.println("\n" + this + ".generatedKeyAlwaysReturned()");
		logger.beginCall();
		boolean result;
		try {
			result = target.generatedKeyAlwaysReturned();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Logs all four arguments, forwards them, and wraps the result like the other result-set
	 * lookups.
	 */
	public java.sql.ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws java.sql.SQLException {
		logger.println("\n" + this + ".getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("tableNamePattern = " + tableNamePattern);
		logger.println("columnNamePattern = " + columnNamePattern);
		logger.beginCall();
		java.sql.ResultSet result;
		try {
			result = target.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		// Overwrites result with the wrapper, so the OK line and the return value both use it, the
		// same outcome the separate wrappedResult variable gives elsewhere.
		result = SpyClassUtility.creator.createResultSet(result, logger, connection);
		logger.println("OK (" + result + ")");
		return result;
	}
}
