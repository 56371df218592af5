/*
 * Wraps a DatabaseMetaData delegate so that calls made through it are written to a SpyLogger. Its
 * methods print a header naming this object and the method, print any arguments one per line,
 * bracket the delegate call with beginCall and endCall, and print the result after an OK marker.
 * In most methods, any Throwable from the delegate call goes to logger.sqlException after endCall,
 * and the value that method returns is thrown. Methods returning a ResultSet, except
 * getClientInfoProperties, pass the delegate's result to SpyClassUtility.creator.newResultSet with
 * the same logger and owning SpyConnection and return that wrapper. Instances need their delegate,
 * logger and connection from the three-argument constructor or from initialize before any other
 * method runs, and each initialization takes a number from a class-wide counter that toString puts
 * into every log header.
 */
package macromedia.jdbcspyoracle;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import macromedia.jdbc.extensions.ExtDatabaseMetaData;
import macromedia.jdbc.oraclebase.BaseDatabaseMetaData;
import macromedia.jdbcx.oraclebase.MetaDataHandle;

/**
 * Only concrete subclasses can be instantiated. Most JDBC forwarding methods are final, so a
 * subclass cannot change how they log or forward; the methods from supportsStatementPooling
 * onward, other than toString, are open to overriding.
 */
public abstract class SpyDatabaseMetaData
	implements DatabaseMetaData, ExtDatabaseMetaData {
	private static String footprint = "$Revision: #2 $";

	/**
	 * Target of every forwarded call. It is protected, so subclasses can reach it, and it stays
	 * null until initialize runs. The extension methods further down cast it to
	 * ExtDatabaseMetaData, MetaDataHandle or BaseDatabaseMetaData, so for those methods it must
	 * also be an instance of the type being cast to.
	 */
	protected DatabaseMetaData delegate;
	/**
	 * Receives all trace lines and supplies beginCall, endCall, sqlException and the two array
	 * formatters. The same reference is handed to every SpyResultSet created here, so a wrapper
	 * and this object share one logger.
	 */
	protected SpyLogger logger;
	/**
	 * The spy-level connection that owns this object. getConnection returns it in place of the
	 * delegate's own connection, and each SpyResultSet built here is given it.
	 */
	private SpyConnection connection;
	/**
	 * Number shown by toString. It is fixed when initialize runs and stays zero on an object that
	 * has never been initialized.
	 */
	private int instanceNumber;
	/**
	 * Shared by every instance of the class. Nothing here decrements or resets it, so numbers keep
	 * growing for the life of the class.
	 */
	private static int instanceCount = 0;

	/**
	 * Leaves every field at its default, with the three references null and instanceNumber 0.
	 * initialize must run before any method other than toString: nearly every method uses logger
	 * on its first line and would throw NullPointerException. Before that, toString already works
	 * and yields DatabaseMetaData[0].
	 */
	public SpyDatabaseMetaData() {}

	/**
	 * Hands everything to initialize, so an object built here ends in the same state as one built
	 * empty and then initialized, and either way it uses up one number from the counter.
	 */
	public SpyDatabaseMetaData(DatabaseMetaData delegate,
							   SpyLogger logger,
							   SpyConnection connection) {
		initialize(delegate, logger, connection);
	}

	/**
	 * Stores the three collaborators and assigns the next instance number. Calling it again on a
	 * live object replaces all three references and renumbers it. For example, if object A got 1
	 * and objects B and C then got 2 and 3, a second initialize on A gives it 4, and its log
	 * headers switch from DatabaseMetaData[1] to DatabaseMetaData[4].
	 */
	public void initialize(DatabaseMetaData delegate,
						   SpyLogger logger,
						   SpyConnection connection) {
		this.delegate = delegate;
		this.logger = logger;
		this.connection = connection;
		// Pre-increment followed by assignment: with the counter at 0 it becomes 1 and 1 is
		// stored, so numbering starts at 1 rather than 0.
		this.instanceNumber = ++instanceCount;
	}

	/**
	 * Template for the forwarding methods below: header, beginCall, delegate call, endCall, OK
	 * line, return. result is assigned only inside the try. The compiler accepts its use after the
	 * try because the catch block always ends in a throw.
	 */
	public final boolean allProceduresAreCallable() throws SQLException {
		// The header is toString plus the method name, so for the first initialized object this
		// logs a line break followed by DatabaseMetaData[1].allProceduresAreCallable().
		logger.println("\n" + this + ".allProceduresAreCallable()");
		// beginCall comes after the header (and, in methods with parameters, after the argument
		// lines), so only the delegate call itself lies between beginCall and endCall.
		logger.beginCall();
		boolean result;
		try {
			result = delegate.allProceduresAreCallable();
		} catch (Throwable e) {
			// endCall runs before the exception is built and thrown, so the begin/end bracket is
			// closed on the failure path too. A failed call never reaches the OK line.
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// A boolean result prints as OK (true) or OK (false), on the line after the call bracket
		// closes.
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Same sequence as allProceduresAreCallable. Each of these boolean capability methods makes a
	 * fresh delegate call every time; nothing is cached, so repeated calls produce repeated trace
	 * blocks.
	 */
	public final boolean allTablesAreSelectable() throws SQLException {
		logger.println("\n" + this + ".allTablesAreSelectable()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.allTablesAreSelectable();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * String results are concatenated as they are, so a null from the delegate logs as OK (null)
	 * and null is returned unchanged.
	 */
	public final String getURL() throws SQLException {
		logger.println("\n" + this + ".getURL()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getURL();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The name comes straight from the delegate and is written into the trace in full inside the
	 * OK line.
	 */
	public final String getUserName() throws SQLException {
		logger.println("\n" + this + ".getUserName()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getUserName();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Forwards without adding any state of its own. Whatever the delegate reports is logged and
	 * returned, whether or not the connection has been set read-only through this wrapper.
	 */
	public final boolean isReadOnly() throws SQLException {
		logger.println("\n" + this + ".isReadOnly()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.isReadOnly();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The four nullsAreSorted methods are independent pass-throughs. A caller that checks all four
	 * produces four separate header, call and OK blocks, each with its own delegate call.
	 */
	public final boolean nullsAreSortedHigh() throws SQLException {
		logger.println("\n" + this + ".nullsAreSortedHigh()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.nullsAreSortedHigh();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean nullsAreSortedLow() throws SQLException {
		logger.println("\n" + this + ".nullsAreSortedLow()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.nullsAreSortedLow();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean nullsAreSortedAtStart() throws SQLException {
		logger.println("\n" + this + ".nullsAreSortedAtStart()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.nullsAreSortedAtStart();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean nullsAreSortedAtEnd() throws SQLException {
		logger.println("\n" + this + ".nullsAreSortedAtEnd()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.nullsAreSortedAtEnd();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Product name and version come from the delegate unchanged and are logged whole, however long
	 * the strings are.
	 */
	public final String getDatabaseProductName() throws SQLException {
		logger.println("\n" + this + ".getDatabaseProductName()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getDatabaseProductName();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final String getDatabaseProductVersion() throws SQLException {
		logger.println("\n" + this + ".getDatabaseProductVersion()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getDatabaseProductVersion();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Both driver name and driver version come from the delegate, not from this wrapper, so the
	 * trace shows the underlying driver's own description.
	 */
	public final String getDriverName() throws SQLException {
		logger.println("\n" + this + ".getDriverName()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getDriverName();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final String getDriverVersion() throws SQLException {
		logger.println("\n" + this + ".getDriverVersion()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getDriverVersion();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Unlike its neighbours, this method has no try block, because DatabaseMetaData declares it
	 * without checked exceptions. A runtime exception from the delegate therefore passes to the
	 * caller as it was thrown, without going through logger.sqlException.
	 */
	public final int getDriverMajorVersion() {
		logger.println("\n" + this + ".getDriverMajorVersion()");
		logger.beginCall();
		// The int goes straight into result. A delegate returning 3 makes the trace end with OK
		// (3).
		int result = delegate.getDriverMajorVersion();
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Same shape as getDriverMajorVersion and for the same reason: the interface method declares
	 * no SQLException, so there is nothing checked to catch here.
	 */
	public final int getDriverMinorVersion() {
		logger.println("\n" + this + ".getDriverMinorVersion()");
		logger.beginCall();
		int result = delegate.getDriverMinorVersion();
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * usesLocalFiles and usesLocalFilePerTable are separate delegate calls, each with its own
	 * trace block; neither derives its answer from the other.
	 */
	public final boolean usesLocalFiles() throws SQLException {
		logger.println("\n" + this + ".usesLocalFiles()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.usesLocalFiles();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean usesLocalFilePerTable() throws SQLException {
		logger.println("\n" + this + ".usesLocalFilePerTable()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.usesLocalFilePerTable();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The identifier-case methods from here through storesMixedCaseIdentifiers each ask the
	 * delegate once and report exactly its answer. This class does not check that the answers
	 * agree with one another.
	 */
	public final boolean supportsMixedCaseIdentifiers() throws SQLException {
		logger.println("\n" + this + ".supportsMixedCaseIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsMixedCaseIdentifiers();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean storesUpperCaseIdentifiers() throws SQLException {
		logger.println("\n" + this + ".storesUpperCaseIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.storesUpperCaseIdentifiers();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean storesLowerCaseIdentifiers() throws SQLException {
		logger.println("\n" + this + ".storesLowerCaseIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.storesLowerCaseIdentifiers();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean storesMixedCaseIdentifiers() throws SQLException {
		logger.println("\n" + this + ".storesMixedCaseIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.storesMixedCaseIdentifiers();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The header string is split across two source lines only for width. It is one concatenation,
	 * so the log shows a single header line.
	 */
	public final boolean supportsMixedCaseQuotedIdentifiers()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsMixedCaseQuotedIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsMixedCaseQuotedIdentifiers();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The three stores...QuotedIdentifiers methods mirror the unquoted ones above, differing only
	 * in the delegate method called and the name in the header.
	 */
	public final boolean storesUpperCaseQuotedIdentifiers()
		throws SQLException {
		logger.println("\n"
					   + this + ".storesUpperCaseQuotedIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.storesUpperCaseQuotedIdentifiers();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean storesLowerCaseQuotedIdentifiers()
		throws SQLException {
		logger.println("\n"
					   + this + ".storesLowerCaseQuotedIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.storesLowerCaseQuotedIdentifiers();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean storesMixedCaseQuotedIdentifiers()
		throws SQLException {
		logger.println("\n"
					   + this + ".storesMixedCaseQuotedIdentifiers()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.storesMixedCaseQuotedIdentifiers();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The returned string sits between the parentheses of the OK line with no extra quoting, so
	 * the quote character itself appears in the log.
	 */
	public final String getIdentifierQuoteString() throws SQLException {
		logger.println("\n" + this + ".getIdentifierQuoteString()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getIdentifierQuoteString();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Whatever length the delegate's keyword string has, this code writes it into a single OK line
	 * without truncating it.
	 */
	public final String getSQLKeywords() throws SQLException {
		logger.println("\n" + this + ".getSQLKeywords()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getSQLKeywords();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The four function-list getters (numeric, string, system, time/date) are separate delegate
	 * calls. Each list is logged verbatim on one OK line and returned unchanged.
	 */
	public final String getNumericFunctions() throws SQLException {
		logger.println("\n" + this + ".getNumericFunctions()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getNumericFunctions();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final String getStringFunctions() throws SQLException {
		logger.println("\n" + this + ".getStringFunctions()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getStringFunctions();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final String getSystemFunctions() throws SQLException {
		logger.println("\n" + this + ".getSystemFunctions()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getSystemFunctions();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final String getTimeDateFunctions() throws SQLException {
		logger.println("\n" + this + ".getTimeDateFunctions()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getTimeDateFunctions();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The escape string is logged verbatim. Callers that build LIKE patterns get the delegate's
	 * value unaltered by this wrapper.
	 */
	public final String getSearchStringEscape() throws SQLException {
		logger.println("\n" + this + ".getSearchStringEscape()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getSearchStringEscape();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Extra identifier characters are returned as the delegate gives them, and the same string is
	 * echoed into the trace.
	 */
	public final String getExtraNameCharacters() throws SQLException {
		logger.println("\n" + this + ".getExtraNameCharacters()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getExtraNameCharacters();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The two ALTER TABLE capability checks are forwarded separately. The header for each is built
	 * from "\n", toString and the method name, as elsewhere.
	 */
	public final boolean supportsAlterTableWithAddColumn() throws SQLException {
		logger.println("\n"
					   + this + ".supportsAlterTableWithAddColumn()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsAlterTableWithAddColumn();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsAlterTableWithDropColumn()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsAlterTableWithDropColumn()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsAlterTableWithDropColumn();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Column aliasing, null concatenation behaviour and conversion support follow the same
	 * no-argument pattern: no argument lines, only header, call and OK line.
	 */
	public final boolean supportsColumnAliasing() throws SQLException {
		logger.println("\n" + this + ".supportsColumnAliasing()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsColumnAliasing();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean nullPlusNonNullIsNull() throws SQLException {
		logger.println("\n" + this + ".nullPlusNonNullIsNull()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.nullPlusNonNullIsNull();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * No-argument overload. The two-argument form below also logs its arguments before forwarding
	 * them.
	 */
	public final boolean supportsConvert() throws SQLException {
		logger.println("\n" + this + ".supportsConvert()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsConvert();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Arguments print as name = value lines after the header and before beginCall. A call with 4
	 * and 12 logs fromType = 4 and toType = 12, then OK (...) after the call. The ints are logged
	 * raw and are not translated into type names.
	 */
	public final boolean supportsConvert(int fromType, int toType)
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsConvert(int fromType, int toType)");
		logger.println("fromType = " + fromType);
		logger.println("toType = " + toType);
		logger.beginCall();
		boolean result;
		try {
			// Both ints reach the delegate exactly as received; no range check happens here, so
			// any int pair is passed on.
			result = delegate.supportsConvert(fromType, toType);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The plain and the "different" correlation-name checks are separate questions to the delegate
	 * and may differ; each is logged on its own.
	 */
	public final boolean supportsTableCorrelationNames()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsTableCorrelationNames()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsTableCorrelationNames();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsDifferentTableCorrelationNames()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsDifferentTableCorrelationNames()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsDifferentTableCorrelationNames();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The ORDER BY and GROUP BY capability methods from here through supportsGroupByBeyondSelect
	 * are plain boolean pass-throughs with no arguments.
	 */
	public final boolean supportsExpressionsInOrderBy() throws SQLException {
		logger.println("\n"
					   + this + ".supportsExpressionsInOrderBy()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsExpressionsInOrderBy();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsOrderByUnrelated() throws SQLException {
		logger.println("\n" + this + ".supportsOrderByUnrelated()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsOrderByUnrelated();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsGroupBy() throws SQLException {
		logger.println("\n" + this + ".supportsGroupBy()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsGroupBy();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsGroupByUnrelated() throws SQLException {
		logger.println("\n" + this + ".supportsGroupByUnrelated()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsGroupByUnrelated();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsGroupByBeyondSelect() throws SQLException {
		logger.println("\n"
					   + this + ".supportsGroupByBeyondSelect()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsGroupByBeyondSelect();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Reports the delegate's answer only. This class does not itself rewrite LIKE clauses, so the
	 * value describes the underlying driver.
	 */
	public final boolean supportsLikeEscapeClause() throws SQLException {
		logger.println("\n" + this + ".supportsLikeEscapeClause()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsLikeEscapeClause();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The multiple-result-sets and multiple-transactions checks are forwarded independently. The
	 * headers break after "\n" only in the source text.
	 */
	public final boolean supportsMultipleResultSets() throws SQLException {
		logger.println("\n"
					   + this + ".supportsMultipleResultSets()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsMultipleResultSets();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsMultipleTransactions() throws SQLException {
		logger.println("\n"
					   + this + ".supportsMultipleTransactions()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsMultipleTransactions();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Non-nullable column support is reported as the delegate gives it, logged as OK (true) or OK
	 * (false).
	 */
	public final boolean supportsNonNullableColumns() throws SQLException {
		logger.println("\n"
					   + this + ".supportsNonNullableColumns()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsNonNullableColumns();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The three grammar-level methods (minimum, core, extended) are forwarded separately. Nothing
	 * here enforces any relation between their answers.
	 */
	public final boolean supportsMinimumSQLGrammar() throws SQLException {
		logger.println("\n"
					   + this + ".supportsMinimumSQLGrammar()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsMinimumSQLGrammar();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsCoreSQLGrammar() throws SQLException {
		logger.println("\n"
					   + this + ".supportsCoreSQLGrammar()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsCoreSQLGrammar();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsExtendedSQLGrammar() throws SQLException {
		logger.println("\n"
					   + this + ".supportsExtendedSQLGrammar()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsExtendedSQLGrammar();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The three ANSI92 level checks (entry, intermediate, full) each make their own delegate call
	 * and write their own trace block.
	 */
	public final boolean supportsANSI92EntryLevelSQL() throws SQLException {
		logger.println("\n"
					   + this + ".supportsANSI92EntryLevelSQL()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsANSI92EntryLevelSQL();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsANSI92IntermediateSQL() throws SQLException {
		logger.println("\n"
					   + this + ".supportsANSI92IntermediateSQL()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsANSI92IntermediateSQL();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsANSI92FullSQL() throws SQLException {
		logger.println("\n" + this + ".supportsANSI92FullSQL()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsANSI92FullSQL();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Integrity enhancement support comes from the delegate unchanged, like the other boolean
	 * capability methods.
	 */
	public final boolean supportsIntegrityEnhancementFacility()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsIntegrityEnhancementFacility()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsIntegrityEnhancementFacility();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The outer-join trio (general, full, limited) is forwarded call by call. A caller probing all
	 * three causes three delegate calls and three blocks in the trace.
	 */
	public final boolean supportsOuterJoins() throws SQLException {
		logger.println("\n" + this + ".supportsOuterJoins()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsOuterJoins();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsFullOuterJoins() throws SQLException {
		logger.println("\n" + this + ".supportsFullOuterJoins()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsFullOuterJoins();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsLimitedOuterJoins() throws SQLException {
		logger.println("\n"
					   + this + ".supportsLimitedOuterJoins()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsLimitedOuterJoins();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The schema, procedure and catalog term getters return strings supplied by the delegate,
	 * logged verbatim and returned unchanged.
	 */
	public final String getSchemaTerm() throws SQLException {
		logger.println("\n" + this + ".getSchemaTerm()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getSchemaTerm();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final String getProcedureTerm() throws SQLException {
		logger.println("\n" + this + ".getProcedureTerm()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getProcedureTerm();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final String getCatalogTerm() throws SQLException {
		logger.println("\n" + this + ".getCatalogTerm()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getCatalogTerm();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * isCatalogAtStart and getCatalogSeparator together describe how the delegate expects
	 * qualified names to be formed. This wrapper only relays them and does not use them itself.
	 */
	public final boolean isCatalogAtStart() throws SQLException {
		logger.println("\n" + this + ".isCatalogAtStart()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.isCatalogAtStart();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final String getCatalogSeparator() throws SQLException {
		logger.println("\n" + this + ".getCatalogSeparator()");
		logger.beginCall();
		String result;
		try {
			result = delegate.getCatalogSeparator();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The five supportsSchemasIn methods from here through supportsSchemasInPrivilegeDefinitions
	 * are independent boolean pass-throughs with identical structure.
	 */
	public final boolean supportsSchemasInDataManipulation()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsSchemasInDataManipulation()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsSchemasInDataManipulation();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsSchemasInProcedureCalls() throws SQLException {
		logger.println("\n"
					   + this + ".supportsSchemasInProcedureCalls()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsSchemasInProcedureCalls();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsSchemasInTableDefinitions()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsSchemasInTableDefinitions()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsSchemasInTableDefinitions();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsSchemasInIndexDefinitions()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsSchemasInIndexDefinitions()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsSchemasInIndexDefinitions();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsSchemasInPrivilegeDefinitions()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsSchemasInPrivilegeDefinitions()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsSchemasInPrivilegeDefinitions();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The five supportsCatalogsIn methods mirror the schema group above, one delegate call each.
	 */
	public final boolean supportsCatalogsInDataManipulation()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsCatalogsInDataManipulation()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsCatalogsInDataManipulation();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsCatalogsInProcedureCalls() throws SQLException {
		logger.println("\n"
					   + this + ".supportsCatalogsInProcedureCalls()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsCatalogsInProcedureCalls();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsCatalogsInTableDefinitions()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsCatalogsInTableDefinitions()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsCatalogsInTableDefinitions();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsCatalogsInIndexDefinitions()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsCatalogsInIndexDefinitions()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsCatalogsInIndexDefinitions();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsCatalogsInPrivilegeDefinitions()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsCatalogsInPrivilegeDefinitions()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsCatalogsInPrivilegeDefinitions();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Positioned delete and update support are separate delegate calls. A caller checking both
	 * sees two trace blocks.
	 */
	public final boolean supportsPositionedDelete() throws SQLException {
		logger.println("\n" + this + ".supportsPositionedDelete()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsPositionedDelete();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsPositionedUpdate() throws SQLException {
		logger.println("\n" + this + ".supportsPositionedUpdate()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsPositionedUpdate();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * SELECT FOR UPDATE support is forwarded like the other capability flags. The two-line header
	 * is one logged line.
	 */
	public final boolean supportsSelectForUpdate() throws SQLException {
		logger.println("\n"
					   + this + ".supportsSelectForUpdate()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsSelectForUpdate();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Stored-procedure support is reported from the delegate. The getProcedures and
	 * getProcedureColumns methods further down forward their queries whatever this returns.
	 */
	public final boolean supportsStoredProcedures() throws SQLException {
		logger.println("\n" + this + ".supportsStoredProcedures()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsStoredProcedures();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The four subquery capability methods and supportsCorrelatedSubqueries each ask the delegate
	 * once per call, with no arguments logged.
	 */
	public final boolean supportsSubqueriesInComparisons() throws SQLException {
		logger.println("\n"
					   + this + ".supportsSubqueriesInComparisons()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsSubqueriesInComparisons();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsSubqueriesInExists() throws SQLException {
		logger.println("\n"
					   + this + ".supportsSubqueriesInExists()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsSubqueriesInExists();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsSubqueriesInIns() throws SQLException {
		logger.println("\n" + this + ".supportsSubqueriesInIns()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsSubqueriesInIns();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsSubqueriesInQuantifieds() throws SQLException {
		logger.println("\n"
					   + this + ".supportsSubqueriesInQuantifieds()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsSubqueriesInQuantifieds();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsCorrelatedSubqueries() throws SQLException {
		logger.println("\n"
					   + this + ".supportsCorrelatedSubqueries()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsCorrelatedSubqueries();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * supportsUnion and supportsUnionAll are separate questions to the delegate; this class draws
	 * no link between the two answers.
	 */
	public final boolean supportsUnion() throws SQLException {
		logger.println("\n" + this + ".supportsUnion()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsUnion();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsUnionAll() throws SQLException {
		logger.println("\n" + this + ".supportsUnionAll()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsUnionAll();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The four open-cursor and open-statement methods report delegate behaviour across commit and
	 * rollback; this wrapper neither checks nor acts on the answers.
	 */
	public final boolean supportsOpenCursorsAcrossCommit() throws SQLException {
		logger.println("\n"
					   + this + ".supportsOpenCursorsAcrossCommit()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsOpenCursorsAcrossCommit();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsOpenCursorsAcrossRollback()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsOpenCursorsAcrossRollback()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsOpenCursorsAcrossRollback();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsOpenStatementsAcrossCommit()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsOpenStatementsAcrossCommit()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsOpenStatementsAcrossCommit();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsOpenStatementsAcrossRollback()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsOpenStatementsAcrossRollback()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsOpenStatementsAcrossRollback();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The getMax methods return int limits. Each value is logged in decimal exactly as the
	 * delegate gives it, so a delegate reporting 0 logs OK (0), and this class attaches no meaning
	 * to that value.
	 */
	public final int getMaxBinaryLiteralLength() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxBinaryLiteralLength()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxBinaryLiteralLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getMaxCharLiteralLength() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxCharLiteralLength()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxCharLiteralLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getMaxColumnNameLength() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxColumnNameLength()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxColumnNameLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The four column-count limits (GROUP BY, index, ORDER BY, SELECT) and the table column limit
	 * are forwarded one by one, each as an int.
	 */
	public final int getMaxColumnsInGroupBy() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxColumnsInGroupBy()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxColumnsInGroupBy();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getMaxColumnsInIndex() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxColumnsInIndex()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxColumnsInIndex();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getMaxColumnsInOrderBy() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxColumnsInOrderBy()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxColumnsInOrderBy();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getMaxColumnsInSelect() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxColumnsInSelect()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxColumnsInSelect();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getMaxColumnsInTable() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxColumnsInTable()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxColumnsInTable();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Connection limit as the delegate reports it; this wrapper keeps no count of connections.
	 */
	public final int getMaxConnections() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxConnections()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxConnections();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The cursor, index, schema, procedure and catalog name-length limits that follow are plain
	 * int pass-throughs with identical logging.
	 */
	public final int getMaxCursorNameLength() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxCursorNameLength()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxCursorNameLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getMaxIndexLength() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxIndexLength()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxIndexLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getMaxSchemaNameLength() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxSchemaNameLength()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxSchemaNameLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getMaxProcedureNameLength() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxProcedureNameLength()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxProcedureNameLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getMaxCatalogNameLength() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxCatalogNameLength()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxCatalogNameLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * getMaxRowSize and doesMaxRowSizeIncludeBlobs are read together by callers, but here they are
	 * two independent delegate calls.
	 */
	public final int getMaxRowSize() throws SQLException {
		logger.println("\n" + this + ".getMaxRowSize()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxRowSize();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
		logger.println("\n"
					   + this + ".doesMaxRowSizeIncludeBlobs()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.doesMaxRowSizeIncludeBlobs();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Statement length and statement count limits are forwarded unchanged. This class does not
	 * enforce either against statements created through the connection.
	 */
	public final int getMaxStatementLength() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxStatementLength()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxStatementLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getMaxStatements() throws SQLException {
		logger.println("\n" + this + ".getMaxStatements()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxStatements();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The table-name length, tables-per-SELECT and user-name length limits close the getMax group
	 * with the same int pattern.
	 */
	public final int getMaxTableNameLength() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxTableNameLength()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxTableNameLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getMaxTablesInSelect() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxTablesInSelect()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxTablesInSelect();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getMaxUserNameLength() throws SQLException {
		logger.println("\n"
					   + this + ".getMaxUserNameLength()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getMaxUserNameLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The isolation level is logged as a raw int, not as a constant name, so the trace shows, for
	 * example, OK (2) rather than a symbolic label.
	 */
	public final int getDefaultTransactionIsolation() throws SQLException {
		logger.println("\n"
					   + this + ".getDefaultTransactionIsolation()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getDefaultTransactionIsolation();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * General transaction support is a no-argument pass-through. The level-specific check below
	 * also logs its argument.
	 */
	public final boolean supportsTransactions() throws SQLException {
		logger.println("\n"
					   + this + ".supportsTransactions()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsTransactions();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The level is printed as level = n before beginCall and forwarded unchanged, so any int,
	 * including ones that match no isolation constant, reaches the delegate.
	 */
	public final boolean supportsTransactionIsolationLevel(int level)
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsTransactionIsolationLevel(int level)");
		logger.println("level = " + level);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsTransactionIsolationLevel(level);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The header is built from three concatenated pieces, split for source width, and is printed
	 * as one line.
	 */
	public final boolean supportsDataDefinitionAndDataManipulationTransactions()
		throws SQLException {
		logger.println("\n"
					   + this
					   + ".supportsDataDefinitionAndDataManipulationTransactions()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsDataDefinitionAndDataManipulationTransactions();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The DDL/DML transaction methods from here through dataDefinitionIgnoredInTransactions each
	 * make one delegate call and report its boolean as it is.
	 */
	public final boolean supportsDataManipulationTransactionsOnly()
		throws SQLException {
		logger.println("\n"
					   + this + ".supportsDataManipulationTransactionsOnly()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsDataManipulationTransactionsOnly();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean dataDefinitionCausesTransactionCommit()
		throws SQLException {
		logger.println("\n"
					   + this + ".dataDefinitionCausesTransactionCommit()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.dataDefinitionCausesTransactionCommit();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean dataDefinitionIgnoredInTransactions()
		throws SQLException {
		logger.println("\n"
					   + this + ".dataDefinitionIgnoredInTransactions()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.dataDefinitionIgnoredInTransactions();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * First of the result-set methods. After endCall, the delegate's result set goes to
	 * SpyClassUtility.creator.newResultSet, and the caller receives that SpyResultSet, not the
	 * delegate's object. The wrapping sits outside the try, after endCall, so anything
	 * newResultSet throws reaches the caller as thrown.
	 */
	public final ResultSet getProcedures(String cat, String schema, String procName)
		throws SQLException {
		logger.println("\n"
					   + this
					   + ".getProcedures(String catalog, String schemaPattern, String procedureNamePattern)");
		// The log labels use catalog, schemaPattern and procedureNamePattern while the parameters
		// are named cat, schema and procName; the mapping is by position. A null argument prints
		// as catalog = null through string concatenation.
		logger.println("catalog = " + cat);
		logger.println("schemaPattern = " + schema);
		logger.println("procedureNamePattern = " + procName);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getProcedures(cat, schema, procName);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		// The wrapper receives this object's logger and owning SpyConnection, so it shares the
		// same logger and reports the same connection.
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		// The OK line shows the wrapper's string form, not the delegate result set's.
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * Four pattern arguments are logged, one per line, in parameter order before the call. They
	 * are passed to the delegate unchanged, with no pattern escaping done here.
	 */
	public final ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)
		throws SQLException {
		logger.println("\n" +
					   this +
					   ".getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("procedureNamePattern = " + procedureNamePattern);
		logger.println("columnNamePattern = " + columnNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * Same wrap-and-return flow as getProcedures, with an array argument that needs formatting
	 * before it can be logged.
	 */
	public final ResultSet getTables(String catalog,
									 String schemaPattern,
									 String tableNamePattern,
									 String[] types) throws SQLException {
		logger.println("\n"
					   + this
					   + ".getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("tableNamePattern = " + tableNamePattern);
		// The array is rendered by logger.stringArrayToString, because concatenating an array
		// directly would print only its identity string.
		logger.println("types = " + logger.stringArrayToString(types));
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getTables(catalog, schemaPattern, tableNamePattern, types);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * No-argument overload that goes through the DatabaseMetaData interface directly; the
	 * two-argument getSchemas further down reaches the delegate through a cast instead.
	 */
	public final ResultSet getSchemas() throws SQLException {
		logger.println("\n" + this + ".getSchemas()");
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getSchemas();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * getCatalogs and getTableTypes take no arguments, so their traces hold only the header, the
	 * call bracket and an OK line carrying the wrapper.
	 */
	public final ResultSet getCatalogs() throws SQLException {
		logger.println("\n" + this + ".getCatalogs()");
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getCatalogs();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	public final ResultSet getTableTypes() throws SQLException {
		logger.println("\n" + this + ".getTableTypes()");
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getTableTypes();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * Four arguments are logged before the call and passed through unchanged. Null patterns appear
	 * as "null" in the trace.
	 */
	public final ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
		throws SQLException {
		logger.println("\n" +
					   this +
					   ".getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("tableNamePattern = " + tableNamePattern);
		logger.println("columnNamePattern = " + columnNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * Unlike getColumns, schema and table here are exact names in the labels and only the column
	 * name is labelled as a pattern. The values are logged and forwarded the same way either way.
	 */
	public final ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)
		throws SQLException {
		logger.println("\n" +
					   this +
					   ".getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)");
		logger.println("catalog = " + catalog);
		logger.println("schema = " + schema);
		logger.println("table = " + table);
		logger.println("columnNamePattern = " + columnNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getColumnPrivileges(catalog, schema, table, columnNamePattern);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * Three arguments are logged, then the delegate's privilege result set is wrapped like the
	 * other result-set methods.
	 */
	public final ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)
		throws SQLException {
		logger.println("\n" +
					   this +
					   ".getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("tableNamePattern = " + tableNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * scope is logged as a raw int and nullable as true or false, for example scope = 1 and
	 * nullable = false, before the delegate is called.
	 */
	public final ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)
		throws SQLException {
		logger.println("\n" +
					   this +
					   ".getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)");
		logger.println("catalog = " + catalog);
		logger.println("schema = " + schema);
		logger.println("table = " + table);
		logger.println("scope = " + scope);
		logger.println("nullable = " + nullable);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getBestRowIdentifier(catalog, schema, table, scope, nullable);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * Version-column lookup takes exact catalog, schema and table names, logged one per line and
	 * forwarded as they are.
	 */
	public final ResultSet getVersionColumns(String catalog, String schema, String table)
		throws SQLException {
		logger.println("\n" +
					   this +
					   ".getVersionColumns(String catalog, String schema, String table)");
		logger.println("catalog = " + catalog);
		logger.println("schema = " + schema);
		logger.println("table = " + table);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getVersionColumns(catalog, schema, table);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * The header here carries empty parentheses instead of a parameter list; the three arguments
	 * still follow on their own lines.
	 */
	public final ResultSet getPrimaryKeys(String catalog, String schema, String table)
		throws SQLException {
		logger.println("\n" + this + ".getPrimaryKeys()");
		logger.println("catalog = " + catalog);
		logger.println("schema = " + schema);
		logger.println("table = " + table);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getPrimaryKeys(catalog, schema, table);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * getImportedKeys and getExportedKeys log and forward the same three arguments. Only the
	 * delegate method and the header name differ.
	 */
	public final ResultSet getImportedKeys(String catalog, String schema, String table)
		throws SQLException {
		logger.println("\n" +
					   this +
					   ".getImportedKeys(String catalog, String schema, String table)");
		logger.println("catalog = " + catalog);
		logger.println("schema = " + schema);
		logger.println("table = " + table);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getImportedKeys(catalog, schema, table);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	public final ResultSet getExportedKeys(String catalog, String schema, String table)
		throws SQLException {
		logger.println("\n" +
				   this +
				   ".getExportedKeys(String catalog, String schema, String table)");
		logger.println("catalog = " + catalog);
		logger.println("schema = " + schema);
		logger.println("table = " + table);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getExportedKeys(catalog, schema, table);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * The short parameter names map by position to the primary and foreign labels in the log:
	 * pCatalog, pSchema and pTable are the primary side, fCatalog, fSchema and fTable the foreign
	 * side.
	 */
	public final ResultSet getCrossReference(String pCatalog, String pSchema, String pTable, String fCatalog, String fSchema, String fTable)
		throws SQLException {
		logger.println("\n" +
						this +
						".getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable)");
		logger.println("primaryCatalog = " + pCatalog);
		logger.println("primarySchema = " + pSchema);
		logger.println("primaryTable = " + pTable);
		logger.println("foreignCatalog = " + fCatalog);
		logger.println("foreignSchema = " + fSchema);
		logger.println("foreignTable = " + fTable);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getCrossReference(pCatalog, pSchema, pTable, fCatalog, fSchema, fTable);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * No arguments; the delegate's type-info result set is wrapped before being returned.
	 */
	public final ResultSet getTypeInfo() throws SQLException {
		logger.println("\n" + this + ".getTypeInfo()");
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getTypeInfo();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * The two booleans print as unique = true or false and approximate = true or false, after the
	 * three name lines and before the call.
	 */
	public final ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)
		throws SQLException {
		logger.println("\n" +
					   this +
					   ".getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)");
		logger.println("catalog = " + catalog);
		logger.println("schema = " + schema);
		logger.println("table = " + table);
		logger.println("unique = " + unique);
		logger.println("approximate = " + approximate);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getIndexInfo(catalog, schema, table, unique, approximate);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * The type int is logged raw and forwarded unchanged; no check here limits it to the
	 * result-set type constants.
	 */
	public final boolean supportsResultSetType(int type)
		throws SQLException {
		logger.println("\n"
					   + this
					   + ".supportsResultSetType(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsResultSetType(type);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Both ints get their own name = value lines before the call. The delegate receives type
	 * first, then concurrency, as passed.
	 */
	public final boolean supportsResultSetConcurrency(int type, int concurrency)
		throws SQLException {
		logger.println("\n"
					   + this
					   + ".supportsResultSetConcurrency(int type)");
		logger.println("type = " + type);
		logger.println("concurrency = " + concurrency);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsResultSetConcurrency(type, concurrency);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;

	}

	/**
	 * The six visibility methods and the three detection methods that follow all take a result-set
	 * type int, print it as type = n and pass it through without range checks.
	 */
	public final boolean ownUpdatesAreVisible(int type) throws SQLException {
		logger.println("\n"
					   + this
					   + ".ownUpdatesAreVisible(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.ownUpdatesAreVisible(type);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean ownDeletesAreVisible(int type) throws SQLException {
		logger.println("\n"
					   + this
					   + ".ownDeletesAreVisible(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.ownDeletesAreVisible(type);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean ownInsertsAreVisible(int type) throws SQLException {
		logger.println("\n"
					   + this
					   + ".ownInsertsAreVisible(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.ownInsertsAreVisible(type);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean othersUpdatesAreVisible(int type) throws SQLException {
		logger.println("\n"
					   + this
					   + ".othersUpdatesAreVisible(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.othersUpdatesAreVisible(type);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean othersDeletesAreVisible(int type) throws SQLException {
		logger.println("\n"
					   + this
					   + ".othersDeletesAreVisible(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.othersDeletesAreVisible(type);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean othersInsertsAreVisible(int type) throws SQLException {
		logger.println("\n"
					   + this
					   + ".othersInsertsAreVisible(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.othersInsertsAreVisible(type);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean updatesAreDetected(int type) throws SQLException {
		logger.println("\n"
					   + this
					   + ".updatesAreDetected(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.updatesAreDetected(type);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean deletesAreDetected(int type) throws SQLException {
		logger.println("\n"
					   + this
					   + ".deletesAreDetected(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.deletesAreDetected(type);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean insertsAreDetected(int type) throws SQLException {
		logger.println("\n"
					   + this
					   + ".insertsAreDetected(int type)");
		logger.println("type = " + type);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.insertsAreDetected(type);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Batch-update support is forwarded like the other no-argument capability flags.
	 */
	public final boolean supportsBatchUpdates() throws SQLException {
		logger.println("\n" + this + ".supportsBatchUpdates()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsBatchUpdates();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The int array of type codes is formatted by logger.intArrayToString before the call, since
	 * direct concatenation would print only the array's identity.
	 */
	public final ResultSet getUDTs(String catalog,
								   String schemaPattern,
								   String typeNamePattern,
								   int[] types) throws SQLException {
		logger.println("\n"
					   + this
					   + ".getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("typeNamePattern = " + typeNamePattern);
		logger.println("types = " + logger.intArrayToString(types));
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getUDTs(catalog, schemaPattern, typeNamePattern, types);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * No delegate call happens here, so there is no beginCall or endCall. It returns the stored
	 * SpyConnection, which keeps callers inside the logging layer instead of handing them the
	 * delegate's own connection. If initialize was passed null, null is logged and returned.
	 */
	public final Connection getConnection() throws SQLException {
		logger.println("\n" + this + ".getConnection()");
		logger.println("OK (" + connection + ")");
		return connection;
	}

	/**
	 * The four JDBC 3 capability checks from here through supportsGetGeneratedKeys are plain
	 * boolean pass-throughs.
	 */
	public final boolean supportsSavepoints() throws SQLException {
		logger.println("\n" + this + ".supportsSavepoints()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsSavepoints();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsNamedParameters() throws SQLException {
		logger.println("\n" + this + ".supportsNamedParameters()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsNamedParameters();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsMultipleOpenResults() throws SQLException {
		logger.println("\n" + this + ".supportsMultipleOpenResults()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsMultipleOpenResults();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final boolean supportsGetGeneratedKeys() throws SQLException {
		logger.println("\n" + this + ".supportsGetGeneratedKeys()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsGetGeneratedKeys();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Three arguments are logged one per line. The header string lacks a closing parenthesis, so
	 * the log line ends after typeNamePattern.
	 */
	public final ResultSet getSuperTypes(String catalog,
										 String schemaPattern,
										 String typeNamePattern) throws SQLException {
		logger.println("\n"
					   + this
					   + ".getSuperTypes(String catalog, String schemaPattern, String typeNamePattern");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("typeNamePattern = " + typeNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getSuperTypes(catalog, schemaPattern, typeNamePattern);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * Same structure as getSuperTypes, with tableNamePattern as the third labelled argument.
	 */
	public final ResultSet getSuperTables(String catalog,
										  String schemaPattern,
										  String tableNamePattern) throws SQLException {
		logger.println("\n"
					   + this
					   + ".getSuperTables(String catalog, String schemaPattern, String tableNamePattern");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("tableNamePattern = " + tableNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getSuperTables(catalog, schemaPattern, tableNamePattern);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * Four arguments are logged and forwarded, and the delegate's attribute result set is wrapped
	 * before being returned.
	 */
	public final ResultSet getAttributes(String catalog,
										 String schemaPattern,
										 String typeNamePattern,
										 String attributeNamePattern) throws SQLException {
		logger.println("\n"
					   + this
					   + ".getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("typeNamePattern = " + typeNamePattern);
		logger.println("attributeNamePattern = " + attributeNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * The holdability int is printed raw before the call and forwarded unchanged.
	 */
	public final boolean supportsResultSetHoldability(int holdability)
		throws SQLException {
		logger.println("\n" +
					   this +
					   ".supportsResultSetHoldability(int holdability)");
		logger.println("holdability = " + holdability);
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsResultSetHoldability(holdability);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Default holdability reported by the delegate, logged as an int.
	 */
	public final int getResultSetHoldability() throws SQLException {
		logger.println("\n" + this + ".getResultSetHoldability()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getResultSetHoldability();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The database and JDBC major/minor version getters each make one delegate call and log the
	 * int returned.
	 */
	public final int getDatabaseMajorVersion() throws SQLException {
		logger.println("\n" + this + ".getDatabaseMajorVersion()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getDatabaseMajorVersion();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getDatabaseMinorVersion() throws SQLException {
		logger.println("\n" + this + ".getDatabaseMinorVersion()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getDatabaseMinorVersion();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getJDBCMajorVersion() throws SQLException {
		logger.println("\n" + this + ".getJDBCMajorVersion()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getJDBCMajorVersion();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final int getJDBCMinorVersion() throws SQLException {
		logger.println("\n" + this + ".getJDBCMinorVersion()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getJDBCMinorVersion();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The SQLSTATE type is logged as a raw int, not as a named constant.
	 */
	public final int getSQLStateType() throws SQLException {
		logger.println("\n" + this + ".getSQLStateType()");
		logger.beginCall();
		int result;
		try {
			result = delegate.getSQLStateType();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Last final method. The methods after it, apart from toString, may be overridden by
	 * subclasses.
	 */
	public final boolean locatorsUpdateCopy() throws SQLException {
		logger.println("\n" + this + ".locatorsUpdateCopy()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.locatorsUpdateCopy();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Same sequence as the final methods above, but not final, so a subclass can replace this
	 * method.
	 */
	public boolean supportsStatementPooling() throws SQLException {
		logger.println("\n" + this + ".supportsStatementPooling()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.supportsStatementPooling();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The cast to ExtDatabaseMetaData sits inside the try. If the delegate does not implement that
	 * interface, the ClassCastException is caught like any delegate failure, endCall runs, and
	 * logger.sqlException builds what is thrown.
	 */
	public int getClientActionLength() throws SQLException {
		logger.println("\n" + this + ".getClientActionLength()");
		logger.beginCall();
		int result;
		try {
			result = ((ExtDatabaseMetaData)delegate).getClientActionLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The ExtDatabaseMetaData length getters from here through getClientAccountingInfoLength share
	 * one shape: cast inside the try, forward, log the int result.
	 */
	public int getClientIDLength() throws SQLException {
		logger.println("\n" + this + ".getClientIDLength()");
		logger.beginCall();
		int result;
		try {
			result = ((ExtDatabaseMetaData)delegate).getClientIDLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public int getClientModuleLength() throws SQLException {
		logger.println("\n" + this + ".getClientModuleLength()");
		logger.beginCall();
		int result;
		try {
			result = ((ExtDatabaseMetaData)delegate).getClientModuleLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The length comes from the extension interface, so it is available only when the delegate
	 * implements ExtDatabaseMetaData.
	 */
	public int getClientProgramIDLength() throws SQLException {
		logger.println("\n" + this + ".getClientProgramIDLength()");
		logger.beginCall();
		int result;
		try {
			result = ((ExtDatabaseMetaData)delegate).getClientProgramIDLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public int getClientApplicationNameLength() throws SQLException {
		logger.println("\n" + this + ".getClientApplicationNameLength()");
		logger.beginCall();
		int result;
		try {
			result = ((ExtDatabaseMetaData)delegate).getClientApplicationNameLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public int getClientHostNameLength() throws SQLException {
		logger.println("\n" + this + ".getClientHostNameLength()");
		logger.beginCall();
		int result;
		try {
			result = ((ExtDatabaseMetaData)delegate).getClientHostNameLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Same cast-and-forward pattern as the other client length getters; the int logs as OK (n).
	 */
	public int getClientUserLength() throws SQLException {
		logger.println("\n" + this + ".getClientUserLength()");
		logger.beginCall();
		int result;
		try {
			result = ((ExtDatabaseMetaData)delegate).getClientUserLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public int getClientAccountingInfoLength() throws SQLException {
		logger.println("\n" + this + ".getClientAccountingInfoLength()");
		logger.beginCall();
		int result;
		try {
			result = ((ExtDatabaseMetaData)delegate).getClientAccountingInfoLength();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * The delegate's result set is logged and returned directly, without the SpyResultSet wrapping
	 * that the other result-set methods apply.
	 */
	public ResultSet getClientInfoProperties() throws SQLException {
		logger.println ("\n" + this + ".getClientInfoProperties()");
		logger.beginCall();
		ResultSet result;
		try {
			// The delegate is cast to MetaDataHandle when it is one and to
			// BaseDatabaseMetaData otherwise. If the delegate is neither, the cast throws
			// ClassCastException. The catch block turns that into a SQLException through
			// logger.sqlException, so the caller never sees a raw ClassCastException.
			if (delegate instanceof MetaDataHandle)
			{
				result = ((MetaDataHandle)delegate).getClientInfoProperties();
			}
			else
			{
				result = ((BaseDatabaseMetaData)delegate).getClientInfoProperties();
			}
		} catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		// endCall closes the bracket only after the branch has produced a result; the failure path
		// closes it in the catch.
		logger.endCall();
		logger.println ("OK (" + result + ")");
		return result;
	}

	/**
	 * Builds the prefix used in every header, for example DatabaseMetaData[3]. It makes no
	 * delegate call and writes nothing to the logger, so using this in header strings adds no
	 * trace lines of its own.
	 */
	public final String toString () {
		return ("DatabaseMetaData" + '[' + instanceNumber + ']');
	}

	/**
	 * Uses the same MetaDataHandle-first dispatch as getClientInfoProperties. The boolean logs as
	 * OK (true) or OK (false).
	 */
	public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
		logger.println ("\n" + this + ".autoCommitFailureClosesAllResultSets()");
		logger.beginCall();
		boolean result;
		try {
			// MetaDataHandle is tested first, so a delegate of that type never reaches the
			// BaseDatabaseMetaData cast in the else branch.
			if (delegate instanceof MetaDataHandle)
			{
				result = ((MetaDataHandle)delegate).autoCommitFailureClosesAllResultSets();
			}
			else
			{
				result = ((BaseDatabaseMetaData)delegate).autoCommitFailureClosesAllResultSets();
			}
		} catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println ("OK (" + result + ")");
		return result;
	}

	/**
	 * Combines the cast dispatch with the usual wrapping: whichever branch produced the result
	 * set, it goes through newResultSet with this object's logger and connection.
	 */
	public ResultSet getFunctions(String catalog,
								  String schemaPattern,
								  String functionNamePattern) throws SQLException {
		logger.println("\n" + this +
			".getFunctions(String catalog, String schemaPattern, String functionNamePattern)");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("functionNamePattern = " + functionNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			if (delegate instanceof MetaDataHandle)
			{
				result = ((MetaDataHandle)delegate).getFunctions(catalog, schemaPattern, functionNamePattern);
			}
			else
			{
				result = ((BaseDatabaseMetaData)delegate).getFunctions(catalog, schemaPattern, functionNamePattern);
			}
		} catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println ("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * Four arguments are logged before dispatch. Both branches receive them in the same order, so
	 * the log labels match the forwarded values.
	 */
	public ResultSet getFunctionColumns(String catalog,
									   String schemaPattern,
									   String functionNamePattern,
									   String columnNamePattern) throws SQLException {
		logger.println("\n" + this +
			".getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("functionNamePattern = " + functionNamePattern);
		logger.println("columnNamePattern = " + columnNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			if (delegate instanceof MetaDataHandle)
			{
				result = ((MetaDataHandle)delegate).getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
			}
			else
			{
				result = ((BaseDatabaseMetaData)delegate).getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
			}
		} catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println ("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * This overload takes catalog and schemaPattern and reaches the delegate through a cast, while
	 * the no-argument getSchemas above calls the interface directly.
	 */
	public ResultSet getSchemas(String catalog,
								String schemaPattern) throws SQLException {
		logger.println("\n" + this +
			".getSchemas(String catalog, String schemaPattern)");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.beginCall();
		ResultSet result;
		try {
			if (delegate instanceof MetaDataHandle)
			{
				result = ((MetaDataHandle)delegate).getSchemas(catalog, schemaPattern);
			}
			else
			{
				result = ((BaseDatabaseMetaData)delegate).getSchemas(catalog, schemaPattern);
			}
		} catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println ("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * The boolean comes from whichever typed branch matches the delegate and is logged after
	 * endCall.
	 */
	public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
		logger.println ("\n" + this + ".supportsStoredFunctionsUsingCallSyntax()");
		logger.beginCall();
		boolean result;
		try {
			if (delegate instanceof MetaDataHandle)
			{
				result = ((MetaDataHandle)delegate).supportsStoredFunctionsUsingCallSyntax();
			}
			else
			{
				result = ((BaseDatabaseMetaData)delegate).supportsStoredFunctionsUsingCallSyntax();
			}
		} catch (Throwable t)
		{
			logger.endCall();
			throw logger.sqlException(t);
		}
		logger.endCall();
		logger.println ("OK (" + result + ")");
		return result;
	}

	/**
	 * Called through the DatabaseMetaData interface with no cast, unlike the neighbouring
	 * extension methods, and its result is wrapped like the other result-set methods.
	 */
	public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)
		throws SQLException {
		logger.println("\n" +
					   this +
					   ".getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
		logger.println("catalog = " + catalog);
		logger.println("schemaPattern = " + schemaPattern);
		logger.println("tableNamePattern = " + tableNamePattern);
		logger.println("columnNamePattern = " + columnNamePattern);
		logger.beginCall();
		ResultSet result;
		try {
			result = delegate.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		SpyResultSet spyResult = SpyClassUtility.creator.newResultSet(result, logger, connection);
		logger.println("OK (" + spyResult + ")");
		return spyResult;
	}

	/**
	 * Plain interface pass-through, not final, logged with the standard header and OK line.
	 */
	public boolean generatedKeyAlwaysReturned() throws SQLException {
		logger.println("\n" + this + ".generatedKeyAlwaysReturned()");
		logger.beginCall();
		boolean result;
		try {
			result = delegate.generatedKeyAlwaysReturned();
		} catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException(e);
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}
}
