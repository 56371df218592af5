/*
 * Traces each DatabaseMetaData call made through it and forwards the call unchanged to a wrapped
 * driver object held in delegate. A typical method prints a header naming this instance and the
 * method, prints each argument on its own line, brackets the delegate call with logger.enterCall
 * and logger.exitCall, and passes any Throwable from the delegate through logger.sqlException
 * before rethrowing it. On success it prints the result as OK (value); most methods that return a
 * ResultSet first hand the delegate's result to a factory in SpyClassUtility, together with the
 * same logger and SpyConnection. All per-object state is set by initialize, which must run before
 * any other method: the delegate, the logger, the owning SpyConnection and a per-instance number
 * that toString puts in every header line.
 */
package macromedia.jdbcspysqlserver;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import macromedia.jdbc.extensions.ExtDatabaseMetaData;
import macromedia.jdbc.sqlserverbase.BaseDatabaseMetaData;
import macromedia.jdbcx.sqlserverbase.JdbcxDatabaseMetaData;

/**
 * Spy delegate implementation of DatabaseMetaData.
 */
public abstract class SpyDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData {
    //---------------------------------------------------------------------
    // Data members
    //---------------------------------------------------------------------
    private static String footprint = "$Revision: #2 $";
    /**
     * The driver object that receives every forwarded call. It is set only by initialize and is
     * protected, so subclasses can reach it. Most calls use it through the DatabaseMetaData
     * interface, but some cast it at the point of use to ExtDatabaseMetaData,
     * JdbcxDatabaseMetaData or BaseDatabaseMetaData.
     */
    protected DatabaseMetaData delegate;
    /**
     * Receives every trace line and brackets each delegate call with enterCall and exitCall. It is
     * also passed to each result-set wrapper, so the wrapper receives the same logger as this
     * object.
     */
    protected SpyLogger logger;
    /**
     * The spy connection this metadata object belongs to. getConnection returns it directly
     * instead of asking the delegate, and every result-set wrapper is built with it.
     */
    private SpyConnection connection;
    /**
     * Tag printed by toString. It is taken from instanceCount when initialize runs and stays fixed
     * until initialize is called again.
     */
    private int instanceId;
    /**
     * Counter shared by every instance of the class. It counts calls to initialize, not
     * constructions, so a second initialize on the same object consumes a second number.
     */
    private static int instanceCount = 0;

    //---------------------------------------------------------------------
    // Constructors
    //---------------------------------------------------------------------
    public SpyDatabaseMetaData() {/* empty constructor */}

    /**
     * Builds a ready-to-use spy in one step by delegating to initialize. The no-argument
     * constructor instead leaves delegate, logger and connection null, and almost every method
     * starts by calling logger.println. Such an object must therefore be initialized before
     * anything else is called on it.
     */
    public SpyDatabaseMetaData(DatabaseMetaData delegate, SpyLogger logger, SpyConnection connection) {
        this.initialize(delegate, logger, connection);
    }

    /**
     * Stores the three collaborators and gives this object the next instance number. Nothing is
     * checked: null arguments are stored as given, and a null delegate or logger only fails later
     * when a traced method uses it.
     */
    public void initialize(DatabaseMetaData delegate, SpyLogger logger, SpyConnection connection) {
        this.delegate = delegate;
        this.logger = logger;
        this.connection = connection;
        // Pre-increment raises the shared counter before reading it, so numbering starts at 1. For
        // example, if instanceCount is 4 when this runs, the object gets 5 and the counter is left
        // at 5, so toString will print DatabaseMetaData[5].
        this.instanceId = ++instanceCount;
    }

    //---------------------------------------------------------------------
    // Public methods
    //---------------------------------------------------------------------
    public final boolean allProceduresAreCallable() throws SQLException {
        // Each trace entry starts with a blank line and a header built from toString, such as
        // DatabaseMetaData[2].allProceduresAreCallable(). This lets entries from different
        // metadata objects be told apart in one log.
        logger.println("\n" + this + ".allProceduresAreCallable()");
        boolean returnValue;

        // enterCall runs before the delegate is touched and is matched by exactly one exitCall on
        // each way out, normal return or thrown failure, so the logger's call bracket stays
        // balanced.
        logger.enterCall();

        // Catching Throwable rather than SQLException means runtime exceptions and errors from the
        // driver also leave through logger.sqlException. Without it they would escape with the
        // bracket still open.
        try {
            returnValue = delegate.allProceduresAreCallable();
        } catch (Throwable thrown) {
            // The bracket must be closed before the throw, because no statement after the throw in
            // this block would run.
            logger.exitCall();
            // The logger builds the exception that is actually thrown from whatever was caught.
            // Since the method only declares SQLException, what it returns must be an SQLException
            // or an unchecked type.
            throw logger.sqlException(thrown);
        }

        // The success path closes the bracket first, so the OK line is logged after the call has
        // ended and outside it.
        logger.exitCall();
        // The boolean is printed through string concatenation, so the line reads OK (true) or OK
        // (false).
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Same traced forward as allProceduresAreCallable, asking whether every table returned by
     * getTables can be selected. Nothing is cached, so each call reaches the driver and adds one
     * more header-and-OK pair to the log.
     */
    public final boolean allTablesAreSelectable() throws SQLException {
        logger.println("\n" + this + ".allTablesAreSelectable()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.allTablesAreSelectable();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Traced forward of the JDBC URL question. JDBC allows null when the URL is not known;
     * concatenation then prints OK (null), and the null is returned unchanged to the caller.
     */
    public final String getURL() throws SQLException {
        logger.println("\n" + this + ".getURL()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getURL();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the request for the user name as the database knows it. The name is written into
     * the log verbatim on the OK line, so anything the driver reports here appears in the trace
     * output.
     */
    public final String getUserName() throws SQLException {
        logger.println("\n" + this + ".getUserName()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getUserName();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Asks the delegate whether the database is in read-only mode. The answer is not stored, so a
     * change on the server side shows up on the next call and in its log entry.
     */
    public final boolean isReadOnly() throws SQLException {
        logger.println("\n" + this + ".isReadOnly()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.isReadOnly();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Traced forward of whether NULL values sort high. The four nulls-sorted methods that follow
     * each query the delegate separately and log separately, so the log shows exactly which of
     * them a caller asked.
     */
    public final boolean nullsAreSortedHigh() throws SQLException {
        logger.println("\n" + this + ".nullsAreSortedHigh()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.nullsAreSortedHigh();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether NULLs sort low. Like the other boolean forwards, a driver failure is routed
     * through sqlException only after exitCall has closed the bracket.
     */
    public final boolean nullsAreSortedLow() throws SQLException {
        logger.println("\n" + this + ".nullsAreSortedLow()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.nullsAreSortedLow();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether NULLs sort at the start regardless of sort order. No argument lines are
     * printed because the JDBC method takes none; the header is followed directly by the OK or
     * failure output.
     */
    public final boolean nullsAreSortedAtStart() throws SQLException {
        logger.println("\n" + this + ".nullsAreSortedAtStart()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.nullsAreSortedAtStart();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether NULLs sort at the end regardless of sort order, with the same enter, call,
     * exit and print order as its neighbours.
     */
    public final boolean nullsAreSortedAtEnd() throws SQLException {
        logger.println("\n" + this + ".nullsAreSortedAtEnd()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.nullsAreSortedAtEnd();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Traced forward of the database product name. The string is logged exactly as returned, and a
     * null would print as OK (null).
     */
    public final String getDatabaseProductName() throws SQLException {
        logger.println("\n" + this + ".getDatabaseProductName()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getDatabaseProductName();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the database product version string. The string is returned unparsed; numeric
     * versions come from getDatabaseMajorVersion and getDatabaseMinorVersion further down.
     */
    public final String getDatabaseProductVersion() throws SQLException {
        logger.println("\n" + this + ".getDatabaseProductVersion()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getDatabaseProductVersion();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the driver name. The name comes from the wrapped driver, not from this spy class,
     * so it names the delegate's driver.
     */
    public final String getDriverName() throws SQLException {
        logger.println("\n" + this + ".getDriverName()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getDriverName();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the driver version string from the delegate, traced like the other string queries.
     */
    public final String getDriverVersion() throws SQLException {
        logger.println("\n" + this + ".getDriverVersion()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getDriverVersion();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * The JDBC signature here declares no SQLException, so there is no try block. enterCall, the
     * delegate call and exitCall run straight through. An unchecked exception from the delegate
     * would leave without passing through exitCall or sqlException.
     */
    public final int getDriverMajorVersion() {
        logger.println("\n" + this + ".getDriverMajorVersion()");
        int returnValue;

        logger.enterCall();
        returnValue = delegate.getDriverMajorVersion();
        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Same unguarded shape as getDriverMajorVersion. The int is printed directly, so a minor
     * version of 0 logs as OK (0).
     */
    public final int getDriverMinorVersion() {
        logger.println("\n" + this + ".getDriverMinorVersion()");
        int returnValue;

        logger.enterCall();
        returnValue = delegate.getDriverMinorVersion();
        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether the database stores tables in a local file. The result is logged and
     * returned as the delegate gave it.
     */
    public final boolean usesLocalFiles() throws SQLException {
        logger.println("\n" + this + ".usesLocalFiles()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.usesLocalFiles();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether the database uses one file per table. This method is independent of
     * usesLocalFiles; each makes its own traced delegate call.
     */
    public final boolean usesLocalFilePerTable() throws SQLException {
        logger.println("\n" + this + ".usesLocalFilePerTable()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.usesLocalFilePerTable();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Traced forward of whether unquoted identifiers are treated case-sensitively and stored in
     * mixed case. It is the first of eight case-handling queries, each mapped one to one onto the
     * same delegate method.
     */
    public final boolean supportsMixedCaseIdentifiers() throws SQLException {
        logger.println("\n" + this + ".supportsMixedCaseIdentifiers()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsMixedCaseIdentifiers();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether unquoted identifiers are stored in upper case. It is a boolean pass-through
     * with the standard enter, call, exit and print sequence.
     */
    public final boolean storesUpperCaseIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesUpperCaseIdentifiers()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.storesUpperCaseIdentifiers();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether unquoted identifiers are stored in lower case. Only the delegate decides;
     * this spy never alters or combines the case answers.
     */
    public final boolean storesLowerCaseIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesLowerCaseIdentifiers()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.storesLowerCaseIdentifiers();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether unquoted identifiers are stored case-insensitively in mixed case, traced
     * the same way as the other identifier queries.
     */
    public final boolean storesMixedCaseIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesMixedCaseIdentifiers()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.storesMixedCaseIdentifiers();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the quoted-identifier variant of the mixed-case question. The quoted and unquoted
     * answers come from separate delegate calls, so the log shows each one.
     */
    public final boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        logger.println("\n" + this + ".supportsMixedCaseQuotedIdentifiers()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsMixedCaseQuotedIdentifiers();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether quoted identifiers are stored in upper case.
     */
    public final boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesUpperCaseQuotedIdentifiers()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.storesUpperCaseQuotedIdentifiers();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether quoted identifiers are stored in lower case, logged as OK (true) or OK
     * (false).
     */
    public final boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesLowerCaseQuotedIdentifiers()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.storesLowerCaseQuotedIdentifiers();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether quoted identifiers are stored case-insensitively in mixed case. It is the
     * last of the identifier-case group.
     */
    public final boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        logger.println("\n" + this + ".storesMixedCaseQuotedIdentifiers()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.storesMixedCaseQuotedIdentifiers();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the string used to quote identifiers. JDBC specifies a single space when quoting is
     * not supported, which this trace would show as OK ( ), so the space is easy to miss when
     * reading the log.
     */
    public final String getIdentifierQuoteString() throws SQLException {
        logger.println("\n" + this + ".getIdentifierQuoteString()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getIdentifierQuoteString();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the comma-separated list of the database's extra SQL keywords. The whole list is
     * printed on one OK line, however long it is.
     */
    public final String getSQLKeywords() throws SQLException {
        logger.println("\n" + this + ".getSQLKeywords()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getSQLKeywords();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the comma-separated list of numeric function names. It is logged whole and returned
     * unchanged.
     */
    public final String getNumericFunctions() throws SQLException {
        logger.println("\n" + this + ".getNumericFunctions()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getNumericFunctions();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the comma-separated list of string function names, traced like the other
     * function-list queries.
     */
    public final String getStringFunctions() throws SQLException {
        logger.println("\n" + this + ".getStringFunctions()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getStringFunctions();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the comma-separated list of system function names.
     */
    public final String getSystemFunctions() throws SQLException {
        logger.println("\n" + this + ".getSystemFunctions()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getSystemFunctions();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the comma-separated list of time and date function names. It is the last of the
     * four function-list queries, each a separate delegate call.
     */
    public final String getTimeDateFunctions() throws SQLException {
        logger.println("\n" + this + ".getTimeDateFunctions()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getTimeDateFunctions();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the escape string for the wildcard characters used in catalog search patterns. This
     * is the value a caller needs before building the pattern arguments of getTables or getColumns
     * further down.
     */
    public final String getSearchStringEscape() throws SQLException {
        logger.println("\n" + this + ".getSearchStringEscape()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getSearchStringEscape();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the characters, beyond letters, digits and underscore, that may appear in unquoted
     * identifier names. An empty result logs as OK ().
     */
    public final String getExtraNameCharacters() throws SQLException {
        logger.println("\n" + this + ".getExtraNameCharacters()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getExtraNameCharacters();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether ALTER TABLE with add column is supported. It is a boolean pass-through with
     * no arguments to print.
     */
    public final boolean supportsAlterTableWithAddColumn() throws SQLException {
        logger.println("\n" + this + ".supportsAlterTableWithAddColumn()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsAlterTableWithAddColumn();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether ALTER TABLE with drop column is supported, traced the same way as the
     * add-column query.
     */
    public final boolean supportsAlterTableWithDropColumn() throws SQLException {
        logger.println("\n" + this + ".supportsAlterTableWithDropColumn()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsAlterTableWithDropColumn();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether column aliasing is supported.
     */
    public final boolean supportsColumnAliasing() throws SQLException {
        logger.println("\n" + this + ".supportsColumnAliasing()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsColumnAliasing();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether concatenating NULL with a non-NULL value yields NULL. The spy does not
     * evaluate this itself; it logs what the driver claims.
     */
    public final boolean nullPlusNonNullIsNull() throws SQLException {
        logger.println("\n" + this + ".nullPlusNonNullIsNull()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.nullPlusNonNullIsNull();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * The no-argument overload asks whether CONVERT is supported at all. It is traced separately
     * from the two-argument overload below, and the two share no state.
     */
    public final boolean supportsConvert() throws SQLException {
        logger.println("\n" + this + ".supportsConvert()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsConvert();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Two-argument overload. Both type codes are printed as raw ints before the call, one per
     * line: fromType 12 and toType 4 log fromType = 12 then toType = 4. The codes are passed to
     * the delegate unchanged, so the log records exactly what was asked.
     */
    public final boolean supportsConvert(int fromType, int toType) throws SQLException {
        logger.println("\n" + this + ".supportsConvert(int fromType, int toType)");
        logger.println("fromType = " + fromType);
        logger.println("toType = " + toType);
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsConvert(fromType, toType);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether table correlation names are supported.
     */
    public final boolean supportsTableCorrelationNames() throws SQLException {
        logger.println("\n" + this + ".supportsTableCorrelationNames()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsTableCorrelationNames();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether correlation names must differ from the table names. It is a separate
     * delegate call from supportsTableCorrelationNames.
     */
    public final boolean supportsDifferentTableCorrelationNames() throws SQLException {
        logger.println("\n" + this + ".supportsDifferentTableCorrelationNames()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsDifferentTableCorrelationNames();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether expressions are allowed in ORDER BY lists.
     */
    public final boolean supportsExpressionsInOrderBy() throws SQLException {
        logger.println("\n" + this + ".supportsExpressionsInOrderBy()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsExpressionsInOrderBy();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether ORDER BY may use columns that are not in the SELECT list.
     */
    public final boolean supportsOrderByUnrelated() throws SQLException {
        logger.println("\n" + this + ".supportsOrderByUnrelated()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsOrderByUnrelated();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether GROUP BY is supported. The two GROUP BY refinements below make their own
     * calls and are not derived from this answer.
     */
    public final boolean supportsGroupBy() throws SQLException {
        logger.println("\n" + this + ".supportsGroupBy()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsGroupBy();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether GROUP BY may use columns not in the SELECT list.
     */
    public final boolean supportsGroupByUnrelated() throws SQLException {
        logger.println("\n" + this + ".supportsGroupByUnrelated()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsGroupByUnrelated();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether GROUP BY may use columns outside the SELECT list provided it names all of
     * them.
     */
    public final boolean supportsGroupByBeyondSelect() throws SQLException {
        logger.println("\n" + this + ".supportsGroupByBeyondSelect()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsGroupByBeyondSelect();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether a LIKE escape clause is supported.
     */
    public final boolean supportsLikeEscapeClause() throws SQLException {
        logger.println("\n" + this + ".supportsLikeEscapeClause()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsLikeEscapeClause();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether one execute can return multiple result sets, traced as a plain boolean.
     */
    public final boolean supportsMultipleResultSets() throws SQLException {
        logger.println("\n" + this + ".supportsMultipleResultSets()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsMultipleResultSets();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether several transactions can be open at once on different connections.
     */
    public final boolean supportsMultipleTransactions() throws SQLException {
        logger.println("\n" + this + ".supportsMultipleTransactions()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsMultipleTransactions();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether columns can be defined as NOT NULL.
     */
    public final boolean supportsNonNullableColumns() throws SQLException {
        logger.println("\n" + this + ".supportsNonNullableColumns()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsNonNullableColumns();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the ODBC Minimum SQL grammar question. It is the first of three grammar-level
     * queries, each answered only by the delegate.
     */
    public final boolean supportsMinimumSQLGrammar() throws SQLException {
        logger.println("\n" + this + ".supportsMinimumSQLGrammar()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsMinimumSQLGrammar();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the ODBC Core SQL grammar question.
     */
    public final boolean supportsCoreSQLGrammar() throws SQLException {
        logger.println("\n" + this + ".supportsCoreSQLGrammar()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsCoreSQLGrammar();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the ODBC Extended SQL grammar question.
     */
    public final boolean supportsExtendedSQLGrammar() throws SQLException {
        logger.println("\n" + this + ".supportsExtendedSQLGrammar()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsExtendedSQLGrammar();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards ANSI92 entry-level support. It is the first of three ANSI92 level queries, each
     * logged on its own.
     */
    public final boolean supportsANSI92EntryLevelSQL() throws SQLException {
        logger.println("\n" + this + ".supportsANSI92EntryLevelSQL()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsANSI92EntryLevelSQL();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards ANSI92 intermediate-level support.
     */
    public final boolean supportsANSI92IntermediateSQL() throws SQLException {
        logger.println("\n" + this + ".supportsANSI92IntermediateSQL()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsANSI92IntermediateSQL();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards ANSI92 full-level support.
     */
    public final boolean supportsANSI92FullSQL() throws SQLException {
        logger.println("\n" + this + ".supportsANSI92FullSQL()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsANSI92FullSQL();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether the SQL Integrity Enhancement Facility is supported.
     */
    public final boolean supportsIntegrityEnhancementFacility() throws SQLException {
        logger.println("\n" + this + ".supportsIntegrityEnhancementFacility()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsIntegrityEnhancementFacility();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether any form of outer join is supported. The full and limited variants below
     * make their own calls.
     */
    public final boolean supportsOuterJoins() throws SQLException {
        logger.println("\n" + this + ".supportsOuterJoins()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsOuterJoins();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether full nested outer joins are supported.
     */
    public final boolean supportsFullOuterJoins() throws SQLException {
        logger.println("\n" + this + ".supportsFullOuterJoins()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsFullOuterJoins();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether limited outer joins are supported. The spy does not check this answer
     * against the two outer-join answers above.
     */
    public final boolean supportsLimitedOuterJoins() throws SQLException {
        logger.println("\n" + this + ".supportsLimitedOuterJoins()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsLimitedOuterJoins();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the vendor's preferred term for schema. A null term would log as OK (null).
     */
    public final String getSchemaTerm() throws SQLException {
        logger.println("\n" + this + ".getSchemaTerm()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getSchemaTerm();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the vendor's preferred term for procedure.
     */
    public final String getProcedureTerm() throws SQLException {
        logger.println("\n" + this + ".getProcedureTerm()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getProcedureTerm();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the vendor's preferred term for catalog.
     */
    public final String getCatalogTerm() throws SQLException {
        logger.println("\n" + this + ".getCatalogTerm()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getCatalogTerm();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether the catalog name appears at the start of a fully qualified table name, the
     * companion of getCatalogSeparator below.
     */
    public final boolean isCatalogAtStart() throws SQLException {
        logger.println("\n" + this + ".isCatalogAtStart()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.isCatalogAtStart();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the separator between catalog and table name. A one-character separator is printed
     * verbatim inside the OK parentheses.
     */
    public final String getCatalogSeparator() throws SQLException {
        logger.println("\n" + this + ".getCatalogSeparator()");
        String returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getCatalogSeparator();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether schema names may be used in data manipulation statements. It is the first
     * of five schema-context queries.
     */
    public final boolean supportsSchemasInDataManipulation() throws SQLException {
        logger.println("\n" + this + ".supportsSchemasInDataManipulation()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsSchemasInDataManipulation();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether schema names may be used in procedure calls.
     */
    public final boolean supportsSchemasInProcedureCalls() throws SQLException {
        logger.println("\n" + this + ".supportsSchemasInProcedureCalls()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsSchemasInProcedureCalls();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether schema names may be used in table definitions.
     */
    public final boolean supportsSchemasInTableDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsSchemasInTableDefinitions()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsSchemasInTableDefinitions();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether schema names may be used in index definitions.
     */
    public final boolean supportsSchemasInIndexDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsSchemasInIndexDefinitions()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsSchemasInIndexDefinitions();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether schema names may be used in privilege definitions. It is the last of the
     * schema group; the catalog group that follows mirrors it one for one.
     */
    public final boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsSchemasInPrivilegeDefinitions()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsSchemasInPrivilegeDefinitions();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether catalog names may be used in data manipulation statements.
     */
    public final boolean supportsCatalogsInDataManipulation() throws SQLException {
        logger.println("\n" + this + ".supportsCatalogsInDataManipulation()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsCatalogsInDataManipulation();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether catalog names may be used in procedure calls.
     */
    public final boolean supportsCatalogsInProcedureCalls() throws SQLException {
        logger.println("\n" + this + ".supportsCatalogsInProcedureCalls()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsCatalogsInProcedureCalls();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether catalog names may be used in table definitions.
     */
    public final boolean supportsCatalogsInTableDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsCatalogsInTableDefinitions()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsCatalogsInTableDefinitions();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether catalog names may be used in index definitions.
     */
    public final boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsCatalogsInIndexDefinitions()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsCatalogsInIndexDefinitions();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether catalog names may be used in privilege definitions.
     */
    public final boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        logger.println("\n" + this + ".supportsCatalogsInPrivilegeDefinitions()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsCatalogsInPrivilegeDefinitions();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether positioned DELETE is supported.
     */
    public final boolean supportsPositionedDelete() throws SQLException {
        logger.println("\n" + this + ".supportsPositionedDelete()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsPositionedDelete();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether positioned UPDATE is supported.
     */
    public final boolean supportsPositionedUpdate() throws SQLException {
        logger.println("\n" + this + ".supportsPositionedUpdate()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsPositionedUpdate();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether SELECT FOR UPDATE is supported.
     */
    public final boolean supportsSelectForUpdate() throws SQLException {
        logger.println("\n" + this + ".supportsSelectForUpdate()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsSelectForUpdate();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether stored procedure calls using escape syntax are supported.
     */
    public final boolean supportsStoredProcedures() throws SQLException {
        logger.println("\n" + this + ".supportsStoredProcedures()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsStoredProcedures();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether subqueries are allowed in comparison expressions. It is the first of five
     * subquery queries, each mapped to its own delegate method.
     */
    public final boolean supportsSubqueriesInComparisons() throws SQLException {
        logger.println("\n" + this + ".supportsSubqueriesInComparisons()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsSubqueriesInComparisons();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether subqueries are allowed in EXISTS expressions.
     */
    public final boolean supportsSubqueriesInExists() throws SQLException {
        logger.println("\n" + this + ".supportsSubqueriesInExists()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsSubqueriesInExists();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether subqueries are allowed in IN expressions.
     */
    public final boolean supportsSubqueriesInIns() throws SQLException {
        logger.println("\n" + this + ".supportsSubqueriesInIns()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsSubqueriesInIns();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether subqueries are allowed in quantified expressions.
     */
    public final boolean supportsSubqueriesInQuantifieds() throws SQLException {
        logger.println("\n" + this + ".supportsSubqueriesInQuantifieds()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsSubqueriesInQuantifieds();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether correlated subqueries are supported.
     */
    public final boolean supportsCorrelatedSubqueries() throws SQLException {
        logger.println("\n" + this + ".supportsCorrelatedSubqueries()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsCorrelatedSubqueries();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether UNION is supported. UNION ALL is asked separately below.
     */
    public final boolean supportsUnion() throws SQLException {
        logger.println("\n" + this + ".supportsUnion()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsUnion();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether UNION ALL is supported.
     */
    public final boolean supportsUnionAll() throws SQLException {
        logger.println("\n" + this + ".supportsUnionAll()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsUnionAll();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether cursors stay open across commits. It is the first of four open-across
     * queries, each traced on its own.
     */
    public final boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        logger.println("\n" + this + ".supportsOpenCursorsAcrossCommit()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsOpenCursorsAcrossCommit();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether cursors stay open across rollbacks.
     */
    public final boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        logger.println("\n" + this + ".supportsOpenCursorsAcrossRollback()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsOpenCursorsAcrossRollback();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether statements stay open across commits.
     */
    public final boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        logger.println("\n" + this + ".supportsOpenStatementsAcrossCommit()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsOpenStatementsAcrossCommit();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether statements stay open across rollbacks.
     */
    public final boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        logger.println("\n" + this + ".supportsOpenStatementsAcrossRollback()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsOpenStatementsAcrossRollback();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum number of hex characters in an inline binary literal. For this and the
     * other getMax limits, JDBC uses 0 for no limit or unknown, which logs as OK (0) and is
     * returned as is.
     */
    public final int getMaxBinaryLiteralLength() throws SQLException {
        logger.println("\n" + this + ".getMaxBinaryLiteralLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxBinaryLiteralLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum length of a character literal; 0 here means no limit or unknown.
     */
    public final int getMaxCharLiteralLength() throws SQLException {
        logger.println("\n" + this + ".getMaxCharLiteralLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxCharLiteralLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum column name length, returned without any adjustment by the spy.
     */
    public final int getMaxColumnNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnNameLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxColumnNameLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum number of columns in a GROUP BY clause.
     */
    public final int getMaxColumnsInGroupBy() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnsInGroupBy()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxColumnsInGroupBy();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum number of columns in an index.
     */
    public final int getMaxColumnsInIndex() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnsInIndex()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxColumnsInIndex();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum number of columns in an ORDER BY clause.
     */
    public final int getMaxColumnsInOrderBy() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnsInOrderBy()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxColumnsInOrderBy();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum number of columns in a SELECT list.
     */
    public final int getMaxColumnsInSelect() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnsInSelect()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxColumnsInSelect();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum number of columns in a table.
     */
    public final int getMaxColumnsInTable() throws SQLException {
        logger.println("\n" + this + ".getMaxColumnsInTable()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxColumnsInTable();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum number of concurrent connections. The spy adds no limit of its own; the
     * number comes only from the delegate.
     */
    public final int getMaxConnections() throws SQLException {
        logger.println("\n" + this + ".getMaxConnections()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxConnections();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum cursor name length.
     */
    public final int getMaxCursorNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxCursorNameLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxCursorNameLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum number of bytes in an index.
     */
    public final int getMaxIndexLength() throws SQLException {
        logger.println("\n" + this + ".getMaxIndexLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxIndexLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum schema name length.
     */
    public final int getMaxSchemaNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxSchemaNameLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxSchemaNameLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum procedure name length.
     */
    public final int getMaxProcedureNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxProcedureNameLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxProcedureNameLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum catalog name length.
     */
    public final int getMaxCatalogNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxCatalogNameLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxCatalogNameLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum row size in bytes. Whether it counts LOB data is asked separately by
     * the next method.
     */
    public final int getMaxRowSize() throws SQLException {
        logger.println("\n" + this + ".getMaxRowSize()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxRowSize();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether getMaxRowSize includes LONGVARCHAR and LONGVARBINARY data. It is logged as
     * its own entry even though it qualifies the previous answer.
     */
    public final boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        logger.println("\n" + this + ".doesMaxRowSizeIncludeBlobs()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.doesMaxRowSizeIncludeBlobs();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum length of an SQL statement.
     */
    public final int getMaxStatementLength() throws SQLException {
        logger.println("\n" + this + ".getMaxStatementLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxStatementLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum number of statements open at once. A value of 0 logs as OK (0), meaning
     * no limit or unknown.
     */
    public final int getMaxStatements() throws SQLException {
        logger.println("\n" + this + ".getMaxStatements()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxStatements();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum table name length.
     */
    public final int getMaxTableNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxTableNameLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxTableNameLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum number of tables in a SELECT.
     */
    public final int getMaxTablesInSelect() throws SQLException {
        logger.println("\n" + this + ".getMaxTablesInSelect()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxTablesInSelect();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the maximum user name length. It is the last of the getMax limit queries.
     */
    public final int getMaxUserNameLength() throws SQLException {
        logger.println("\n" + this + ".getMaxUserNameLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getMaxUserNameLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the default isolation level. The level is logged as its raw int, not as the name of
     * a Connection constant, so reading the log requires matching the number against those
     * constants.
     */
    public final int getDefaultTransactionIsolation() throws SQLException {
        logger.println("\n" + this + ".getDefaultTransactionIsolation()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getDefaultTransactionIsolation();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether transactions are supported at all.
     */
    public final boolean supportsTransactions() throws SQLException {
        logger.println("\n" + this + ".supportsTransactions()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsTransactions();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * The requested level is printed as a raw int before the call and passed through untouched, so
     * the log shows both the level asked about and the yes or no answer.
     */
    public final boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        logger.println("\n" + this + ".supportsTransactionIsolationLevel(int level)");
        logger.println("level = " + level);
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsTransactionIsolationLevel(level);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether data definition and data manipulation statements may share a transaction.
     */
    public final boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        logger.println("\n" + this + ".supportsDataDefinitionAndDataManipulationTransactions()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsDataDefinitionAndDataManipulationTransactions();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether transactions may contain only data manipulation statements.
     */
    public final boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        logger.println("\n" + this + ".supportsDataManipulationTransactionsOnly()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsDataManipulationTransactionsOnly();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether a data definition statement inside a transaction forces a commit.
     */
    public final boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        logger.println("\n" + this + ".dataDefinitionCausesTransactionCommit()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.dataDefinitionCausesTransactionCommit();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether data definition statements inside transactions are ignored.
     */
    public final boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        logger.println("\n" + this + ".dataDefinitionIgnoredInTransactions()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.dataDefinitionIgnoredInTransactions();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Logs the three lookup arguments, forwards them unchanged and returns the delegate's rows
     * wrapped as a SpyResultSet. Null arguments are passed through and print as null; what null
     * means for the search is left to the delegate under the JDBC rules.
     */
    public final ResultSet getProcedures(String catalog,
            String schemaPattern,
            String procedureNamePattern) throws SQLException {
        logger.println("\n" + this +
                ".getProcedures(String catalog, String schemaPattern, String procedureNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("procedureNamePattern = " + procedureNamePattern);

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getProcedures(catalog, schemaPattern, procedureNamePattern);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        // Wrapping runs after exitCall and outside the try, so it is not inside the call bracket
        // and a failure while wrapping is not passed through sqlException. The wrapper receives
        // this object's logger and spy connection.
        SpyResultSet resultSet = SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        // The OK line prints the wrapper rather than the driver's result set, so the log shows the
        // wrapper's own toString.
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Same shape as getProcedures, with a fourth argument for the column pattern. All four
     * arguments are logged before the call, so a failing lookup still leaves its arguments in the
     * trace.
     */
    public final ResultSet getProcedureColumns(String catalog,
            String schemaPattern,
            String procedureNamePattern,
            String columnNamePattern) throws SQLException {
        logger.println("\n" + this +
                ".getProcedureColumns(String catalog, String schemaPattern, " +
                "String procedureNamePattern, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("procedureNamePattern = " + procedureNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getProcedureColumns(catalog,
                    schemaPattern,
                    procedureNamePattern,
                    columnNamePattern);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        // The parameter rows are wrapped with the same logger and spy connection as every other
        // metadata result here.
        SpyResultSet resultSet = SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Table lookup with an optional list of table types. The three string arguments print
     * directly; the types array needs a helper, described at its print line.
     */
    public final ResultSet getTables(String catalog,
            String schemaPattern,
            String tableNamePattern,
            String[] types) throws SQLException {
        logger.println("\n" + this +
                ".getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        // The array goes through logger.stringArrayToString instead of plain concatenation,
        // because concatenating a Java array prints only its type and hash code, not its elements.
        logger.println("types = " + logger.stringArrayToString(types));

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getTables(catalog, schemaPattern, tableNamePattern, types);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        // Wrapping follows exitCall, so the log entry is closed before the wrapper is built.
        SpyResultSet resultSet = SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * The no-argument schema list takes nothing to log, so the header is followed directly by the
     * call. The two-argument overload near the end of the class is routed differently, through a
     * concrete delegate type.
     */
    public final ResultSet getSchemas() throws SQLException {
        logger.println("\n" + this + ".getSchemas()");
        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getSchemas();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        SpyResultSet resultSet = SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Forwards the catalog list and wraps it. With no arguments, the only variable parts of the
     * trace are the header and the wrapper's text.
     */
    public final ResultSet getCatalogs() throws SQLException {
        logger.println("\n" + this + ".getCatalogs()");
        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getCatalogs();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Forwards the list of table types the database uses. These rows hold the values a caller may
     * then pass in the types array of getTables.
     */
    public final ResultSet getTableTypes() throws SQLException {
        logger.println("\n" + this + ".getTableTypes()");
        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getTableTypes();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Column lookup with four arguments, each logged on its own line before the call and forwarded
     * in the same order.
     */
    public final ResultSet getColumns(String catalog,
            String schemaPattern,
            String tableNamePattern,
            String columnNamePattern) throws SQLException {
        logger.println("\n" + this + ".getColumns(String catalog, String schemaPattern, " +
                "String tableNamePattern, " +
                "String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);
        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getColumns(catalog,
                    schemaPattern,
                    tableNamePattern,
                    columnNamePattern);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        // The wrapper is built from the delegate's rows with the shared logger and this object's
        // spy connection.
        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Column-privilege lookup. Schema and table are exact names here rather than patterns, as the
     * JDBC signature shows, and only the column argument is a pattern.
     */
    public final ResultSet getColumnPrivileges(String catalog,
            String schema,
            String table,
            String columnNamePattern) throws SQLException {
        logger.println("\n" + this + ".getColumnPrivileges(String catalog, String schema, " +
                "String table, " +
                "String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.println("columnNamePattern = " + columnNamePattern);

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getColumnPrivileges(catalog, schema, table, columnNamePattern);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Table-privilege lookup with schema and table patterns. Its rows are wrapped like every other
     * ResultSet from this class.
     */
    public final ResultSet getTablePrivileges(String catalog,
            String schemaPattern,
            String tableNamePattern) throws SQLException {
        logger.println("\n" + this + ".getTablePrivileges(String catalog, String schemaPattern, " +
                "String tableNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Best-row-identifier lookup. Scope and nullable are logged as raw values, the int as a number
     * and the boolean as true or false, then passed through unchanged.
     */
    public final ResultSet getBestRowIdentifier(String catalog,
            String schema,
            String table,
            int scope,
            boolean nullable) throws SQLException {
        logger.println("\n" + this + ".getBestRowIdentifier(String catalog, String schema, " +
                "String table, int scope, " +
                "boolean nullable)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        // Scope is printed as its raw int rather than a constant name.
        logger.println("scope = " + scope);
        logger.println("nullable = " + nullable);

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getBestRowIdentifier(catalog,
                    schema,
                    table,
                    scope,
                    nullable);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        // The identifier rows come back wrapped, so what the caller receives is the SpyResultSet
        // built here.
        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Forwards the version-column lookup for one table, with exact catalog, schema and table names
     * as the arguments.
     */
    public final ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        logger.println("\n" + this + ".getVersionColumns(String catalog, String schema, String table)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getVersionColumns(catalog, schema, table);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Forwards the primary-key lookup. The three arguments are printed on separate lines after the
     * header, one line each.
     */
    public final ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {
        logger.println("\n" + this + ".getPrimaryKeys()");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getPrimaryKeys(catalog, schema, table);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Forwards the lookup of foreign keys in the given table that refer to other tables' primary
     * keys.
     */
    public final ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        logger.println("\n" + this + ".getImportedKeys(String catalog, String schema, String table)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getImportedKeys(catalog, schema, table);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Forwards the lookup of foreign keys in other tables that refer to the given table's primary
     * key, the reverse direction of getImportedKeys.
     */
    public final ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        logger.println("\n" + this + ".getExportedKeys(String catalog, String schema, String table)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getExportedKeys(catalog, schema, table);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Forwards the cross-reference lookup between a primary-key table and a foreign-key table. All
     * six arguments are logged in signature order, the primary side first, and passed through
     * unchanged.
     */
    public final ResultSet getCrossReference(String primaryCatalog,
            String primarySchema,
            String primaryTable,
            String foreignCatalog,
            String foreignSchema,
            String foreignTable) throws SQLException {
        logger.println("\n" + this + ".getCrossReference(String primaryCatalog, String primarySchema, " +
                "String primaryTable, " +
                "String foreignCatalog, " +
                "String foreignSchema, String foreignTable)");
        logger.println("primaryCatalog = " + primaryCatalog);
        logger.println("primarySchema = " + primarySchema);
        logger.println("primaryTable = " + primaryTable);
        logger.println("foreignCatalog = " + foreignCatalog);
        logger.println("foreignSchema = " + foreignSchema);
        logger.println("foreignTable = " + foreignTable);

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getCrossReference(primaryCatalog,
                    primarySchema,
                    primaryTable,
                    foreignCatalog,
                    foreignSchema,
                    foreignTable);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        // The matching key rows are wrapped before being returned, as in the other key lookups.
        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Forwards the list of SQL types the database supports. It takes no arguments, and its rows
     * are wrapped like the rest.
     */
    public final ResultSet getTypeInfo() throws SQLException {
        logger.println("\n" + this + ".getTypeInfo()");
        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getTypeInfo();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }


    /**
     * Index lookup. The unique and approximate flags are logged as true or false and passed
     * through; what they filter or allow is decided by the delegate.
     */
    public final ResultSet getIndexInfo(String catalog,
            String schema,
            String table,
            boolean unique,
            boolean approximate) throws SQLException {

        logger.println("\n" + this +
                ".getIndexInfo(String catalog, String schema, String table, boolean unique, " +
                "boolean approximate)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.println("unique = " + unique);
        logger.println("approximate = " + approximate);

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getIndexInfo(catalog, schema, table, unique, approximate);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        // The index rows are wrapped after the call bracket is closed.
        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * The result-set type is logged as a raw int and forwarded. The answer concerns the delegate's
     * support, not this spy's.
     */
    public final boolean supportsResultSetType(int type) throws SQLException {
        logger.println("\n" + this + ".supportsResultSetType(int type)");
        logger.println("type = " + type);
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsResultSetType(type);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Logs both the type and the concurrency value, each as a raw int, before forwarding the pair
     * unchanged.
     */
    public final boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        logger.println("\n" + this + ".supportsResultSetConcurrency(int type)");
        logger.println("type = " + type);
        logger.println("concurrency = " + concurrency);
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsResultSetConcurrency(type, concurrency);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether a result set's own updates are visible, for the given result-set type. It
     * is the first of nine visibility and detection queries that each take one type argument.
     */
    public final boolean ownUpdatesAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".ownUpdatesAreVisible(int type)");
        logger.println("type = " + type);
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.ownUpdatesAreVisible(type);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether a result set's own deletes are visible for the given type.
     */
    public final boolean ownDeletesAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".ownDeletesAreVisible(int type)");
        logger.println("type = " + type);
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.ownDeletesAreVisible(type);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether a result set's own inserts are visible for the given type.
     */
    public final boolean ownInsertsAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".ownInsertsAreVisible(int type)");
        logger.println("type = " + type);
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.ownInsertsAreVisible(type);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether updates made by others are visible for the given type.
     */
    public final boolean othersUpdatesAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".othersUpdatesAreVisible(int type)");
        logger.println("type = " + type);
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.othersUpdatesAreVisible(type);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether deletes made by others are visible for the given type.
     */
    public final boolean othersDeletesAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".othersDeletesAreVisible(int type)");
        logger.println("type = " + type);
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.othersDeletesAreVisible(type);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether inserts made by others are visible for the given type.
     */
    public final boolean othersInsertsAreVisible(int type) throws SQLException {
        logger.println("\n" + this + ".othersInsertsAreVisible(int type)");
        logger.println("type = " + type);
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.othersInsertsAreVisible(type);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether ResultSet.rowUpdated can detect a visible update for the given type.
     */
    public final boolean updatesAreDetected(int type) throws SQLException {
        logger.println("\n" + this + ".updatesAreDetected(int type)");
        logger.println("type = " + type);
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.updatesAreDetected(type);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether ResultSet.rowDeleted can detect a visible delete for the given type.
     */
    public final boolean deletesAreDetected(int type) throws SQLException {
        logger.println("\n" + this + ".deletesAreDetected(int type)");
        logger.println("type = " + type);
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.deletesAreDetected(type);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether ResultSet.rowInserted can detect a visible insert for the given type. It is
     * the last of the nine type-argument queries.
     */
    public final boolean insertsAreDetected(int type) throws SQLException {
        logger.println("\n" + this + ".insertsAreDetected(int type)");
        logger.println("type = " + type);
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.insertsAreDetected(type);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether batch updates are supported.
     */
    public final boolean supportsBatchUpdates() throws SQLException {
        logger.println("\n" + this + ".supportsBatchUpdates()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsBatchUpdates();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * User-defined type lookup. The int array of type codes is logged through a helper and
     * forwarded unchanged, including a null array.
     */
    public final ResultSet getUDTs(String catalog,
            String schemaPattern,
            String typeNamePattern,
            int[] types) throws SQLException {
        logger.println("\n" + this + ".getUDTs(String catalog, String schemaPattern, " +
                "String typeNamePattern, int[] types)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("typeNamePattern = " + typeNamePattern);
        // logger.intArrayToString is used for the same reason as the string-array helper in
        // getTables: concatenating an int array would print only its type and hash code.
        logger.println("types = " + logger.intArrayToString(types));

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getUDTs(catalog, schemaPattern, typeNamePattern, types);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        // The UDT rows are wrapped with the shared logger and spy connection.
        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Returns the stored spy connection without consulting the delegate and without enterCall or
     * exitCall, so the log shows a header and an OK line with no call bracket. Callers therefore
     * get the spy connection, not the driver's own; it is null if initialize never ran.
     */
    public final Connection getConnection() throws SQLException {
        logger.println("\n" + this + ".getConnection()");
        Connection returnValue;

        returnValue = this.connection;

        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether savepoints are supported. This is the first of the JDBC 3 queries in this
     * class.
     */
    public final boolean supportsSavepoints() throws SQLException {
        logger.println("\n" + this + ".supportsSavepoints()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsSavepoints();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether named parameters in callable statements are supported.
     */
    public final boolean supportsNamedParameters() throws SQLException {
        logger.println("\n" + this + ".supportsNamedParameters()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsNamedParameters();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether several result sets from one CallableStatement can be open at once.
     */
    public final boolean supportsMultipleOpenResults() throws SQLException {
        logger.println("\n" + this + ".supportsMultipleOpenResults()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsMultipleOpenResults();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether generated keys can be retrieved after a statement runs.
     */
    public final boolean supportsGetGeneratedKeys() throws SQLException {
        logger.println("\n" + this + ".supportsGetGeneratedKeys()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsGetGeneratedKeys();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the lookup of super types for user-defined types and returns the rows wrapped.
     */
    public final ResultSet getSuperTypes(String catalog,
            String schemaPattern,
            String typeNamePattern) throws SQLException {
        logger.println("\n" + this + ".getSuperTypes(String catalog, String schemaPattern, " +
                "String typeNamePattern");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("typeNamePattern = " + typeNamePattern);

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getSuperTypes(catalog, schemaPattern, typeNamePattern);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        // The super-type rows are wrapped after the bracket, as in the other lookups.
        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Forwards the lookup of super tables for the matching tables and returns the rows wrapped.
     */
    public final ResultSet getSuperTables(String catalog,
            String schemaPattern,
            String tableNamePattern) throws SQLException {
        logger.println("\n" + this + ".getSuperTables(String catalog, String schemaPattern, " +
                "String tableNamePattern");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getSuperTables(catalog, schemaPattern, tableNamePattern);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * Forwards the attribute lookup for user-defined types. All four arguments are logged, then
     * passed through in the same order.
     */
    public final ResultSet getAttributes(String catalog,
            String schemaPattern,
            String typeNamePattern, String attributeNamePattern) throws SQLException {
        logger.println("\n" + this + ".getAttributes(String catalog, String schemaPattern, " +
                "String typeNamePattern, String attributeNamePattern");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("typeNamePattern = " + typeNamePattern);
        logger.println("attributeNamePattern = " + attributeNamePattern);

        ResultSet returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        // The attribute rows are wrapped with the shared logger and spy connection.
        SpyResultSet resultSet =
                SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * The holdability value is logged as a raw int and forwarded, and the yes or no answer is
     * printed on the OK line.
     */
    public final boolean supportsResultSetHoldability(int holdability) throws SQLException {
        logger.println("\n" + this + ".supportsResultSetHoldability(int holdability)");
        logger.println("holdability = " + holdability);
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsResultSetHoldability(holdability);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the default holdability of result sets, returned as the delegate's int.
     */
    public final int getResultSetHoldability() throws SQLException {
        logger.println("\n" + this + ".getResultSetHoldability()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getResultSetHoldability();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the database major version number, traced with the standard bracket and logged as a
     * plain int.
     */
    public final int getDatabaseMajorVersion() throws SQLException {
        logger.println("\n" + this + ".getDatabaseMajorVersion()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getDatabaseMajorVersion();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the database minor version number. Combined with the major number above it gives,
     * for example, 11 and 0 as two separate log entries.
     */
    public final int getDatabaseMinorVersion() throws SQLException {
        logger.println("\n" + this + ".getDatabaseMinorVersion()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getDatabaseMinorVersion();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the JDBC major version that the driver reports. This value comes from the delegate,
     * not from this spy layer.
     */
    public final int getJDBCMajorVersion() throws SQLException {
        logger.println("\n" + this + ".getJDBCMajorVersion()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getJDBCMajorVersion();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards the JDBC minor version the driver reports.
     */
    public final int getJDBCMinorVersion() throws SQLException {
        logger.println("\n" + this + ".getJDBCMinorVersion()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getJDBCMinorVersion();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards which SQLSTATE convention the driver uses. The int is logged raw, so matching it to
     * DatabaseMetaData's sqlState constants is left to the reader.
     */
    public final int getSQLStateType() throws SQLException {
        logger.println("\n" + this + ".getSQLStateType()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.getSQLStateType();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards whether changes made through a LOB go to a copy or to the LOB itself.
     */
    public final boolean locatorsUpdateCopy() throws SQLException {
        logger.println("\n" + this + ".locatorsUpdateCopy()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.locatorsUpdateCopy();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Unlike the methods above this one is not final, so a subclass may replace it. As written it
     * traces and forwards like the others.
     */
    public boolean supportsStatementPooling() throws SQLException {
        logger.println("\n" + this + ".supportsStatementPooling()");
        boolean returnValue;

        logger.enterCall();

        try {
            returnValue = delegate.supportsStatementPooling();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * The extension method is not part of DatabaseMetaData, so the delegate is cast to
     * ExtDatabaseMetaData inside the try. If the delegate does not implement that interface, the
     * ClassCastException is caught like any driver failure and leaves through sqlException after
     * exitCall.
     */
    public int getClientActionLength() throws SQLException {
        logger.println("\n" + this + ".getClientActionLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = ((ExtDatabaseMetaData) delegate).getClientActionLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Same cast-inside-try forward as getClientActionLength, for getClientIDLength. The method is
     * non-final, so a subclass may override it.
     */
    public int getClientIDLength() throws SQLException {
        logger.println("\n" + this + ".getClientIDLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = ((ExtDatabaseMetaData) delegate).getClientIDLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards getClientModuleLength through the ExtDatabaseMetaData cast. A delegate without that
     * interface produces a logged failure rather than an unguarded ClassCastException.
     */
    public int getClientModuleLength() throws SQLException {
        logger.println("\n" + this + ".getClientModuleLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = ((ExtDatabaseMetaData) delegate).getClientModuleLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards getClientProgramIDLength through the same cast, logging the returned int.
     */
    public int getClientProgramIDLength() throws SQLException {
        logger.println("\n" + this + ".getClientProgramIDLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = ((ExtDatabaseMetaData) delegate).getClientProgramIDLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards getClientApplicationNameLength through the ExtDatabaseMetaData cast.
     */
    public int getClientApplicationNameLength() throws SQLException {
        logger.println("\n" + this + ".getClientApplicationNameLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = ((ExtDatabaseMetaData) delegate).getClientApplicationNameLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards getClientHostNameLength through the ExtDatabaseMetaData cast.
     */
    public int getClientHostNameLength() throws SQLException {
        logger.println("\n" + this + ".getClientHostNameLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = ((ExtDatabaseMetaData) delegate).getClientHostNameLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards getClientUserLength through the ExtDatabaseMetaData cast.
     */
    public int getClientUserLength() throws SQLException {
        logger.println("\n" + this + ".getClientUserLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = ((ExtDatabaseMetaData) delegate).getClientUserLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Forwards getClientAccountingInfoLength through the ExtDatabaseMetaData cast. It is the last
     * of the eight cast-based extension forwards.
     */
    public int getClientAccountingInfoLength() throws SQLException {
        logger.println("\n" + this + ".getClientAccountingInfoLength()");
        int returnValue;

        logger.enterCall();

        try {
            returnValue = ((ExtDatabaseMetaData) delegate).getClientAccountingInfoLength();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * The call is routed on the delegate's runtime class: a JdbcxDatabaseMetaData delegate is
     * called as that type, and any other is cast to BaseDatabaseMetaData. A delegate that is
     * neither fails the cast inside the try, so the failure is logged through sqlException. The OK
     * line prints the object the delegate returned.
     */
    public ResultSet getClientInfoProperties() throws SQLException {
        logger.println("\n" + this + ".getClientInfoProperties()");
        ResultSet returnValue;

        logger.enterCall();

        try {
            // JdbcxDatabaseMetaData is tested first, so a delegate that is an instance of both
            // classes is always called through JdbcxDatabaseMetaData.
            if (this.delegate instanceof JdbcxDatabaseMetaData)
                returnValue = ((JdbcxDatabaseMetaData) delegate).getClientInfoProperties();
            else
                returnValue = ((BaseDatabaseMetaData) delegate).getClientInfoProperties();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Builds the tag used in every header line from instanceId alone, so it never calls the
     * delegate or writes to the log. With instanceId 7 it returns DatabaseMetaData[7]; before
     * initialize runs it returns DatabaseMetaData[0]. It is final, so every subclass keeps the
     * same tag.
     */
    public final String toString() {
        return new StringBuffer("DatabaseMetaData[").append(instanceId).append("]").toString();
    }

    /**
     * Uses the same runtime-class dispatch as getClientInfoProperties: JdbcxDatabaseMetaData
     * first, BaseDatabaseMetaData otherwise. The boolean answer is logged and returned.
     */
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        logger.println("\n" + this + ".autoCommitFailureClosesAllResultSets()");
        boolean returnValue;

        logger.enterCall();

        try {
            if (this.delegate instanceof JdbcxDatabaseMetaData)
                returnValue = ((JdbcxDatabaseMetaData) delegate).autoCommitFailureClosesAllResultSets();
            else
                returnValue = ((BaseDatabaseMetaData) delegate).autoCommitFailureClosesAllResultSets();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }

    /**
     * Function lookup routed by the delegate's runtime class, then wrapped like the other metadata
     * lookups. The three arguments are logged before the dispatch, so they appear even if the cast
     * fails.
     */
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern)
            throws SQLException {
        logger.println("\n" + this + ".getFunctions(String catalog, String schemaPattern, String functionNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("functionNamePattern = " + functionNamePattern);

        ResultSet returnValue;

        logger.enterCall();

        try {
            if (this.delegate instanceof JdbcxDatabaseMetaData)
                returnValue = ((JdbcxDatabaseMetaData) delegate).getFunctions(catalog, schemaPattern, functionNamePattern);
            else
                returnValue = ((BaseDatabaseMetaData) delegate).getFunctions(catalog, schemaPattern, functionNamePattern);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        // Wrapping happens after the bracket is closed, outside the try, as in the older lookups.
        SpyResultSet resultSet = SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;

    }

    /**
     * Function-column lookup with the same two-way dispatch. All four arguments are forwarded in
     * order to whichever concrete type matched.
     */
    public ResultSet getFunctionColumns(String catalog, String schemaPattern,
                                        String functionNamePattern, String columnNamePattern)
            throws SQLException {
        logger.println("\n" + this +
                ".getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("functionNamePattern = " + functionNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);

        ResultSet returnValue;

        logger.enterCall();

        try {
            if (this.delegate instanceof JdbcxDatabaseMetaData)
                returnValue = ((JdbcxDatabaseMetaData) delegate).getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
            else
                returnValue = ((BaseDatabaseMetaData) delegate).getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        // The rows from either branch are wrapped with the same logger and spy connection.
        SpyResultSet resultSet = SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;
    }

    /**
     * The two-argument schema overload. Unlike the no-argument getSchemas, it goes through the
     * JdbcxDatabaseMetaData-or-BaseDatabaseMetaData dispatch before its result is wrapped.
     */
    public ResultSet getSchemas(String catalog, String schemaPattern)
            throws SQLException {
        logger.println("\n" + this + ".getSchemas(String catalog, String schemaPattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);

        ResultSet returnValue;

        logger.enterCall();

        try {
            if (this.delegate instanceof JdbcxDatabaseMetaData)
                returnValue = ((JdbcxDatabaseMetaData) delegate).getSchemas(catalog, schemaPattern);
            else
                returnValue = ((BaseDatabaseMetaData) delegate).getSchemas(catalog, schemaPattern);
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();

        // Either branch's rows are wrapped identically, so the caller cannot tell which concrete
        // delegate type answered.
        SpyResultSet resultSet = SpyClassUtility.resultSetFactory.wrap(returnValue, logger, this.connection);
        logger.println("OK (" + resultSet + ")");
        return resultSet;

    }

    /**
     * Forwards whether stored functions can be called with the procedure escape syntax, using the
     * same two-way runtime-class dispatch.
     */
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        logger.println("\n" + this + ".supportsStoredFunctionsUsingCallSyntax()");
        boolean returnValue;

        logger.enterCall();

        try {
            if (this.delegate instanceof JdbcxDatabaseMetaData)
                returnValue = ((JdbcxDatabaseMetaData) delegate).supportsStoredFunctionsUsingCallSyntax();
            else
                returnValue = ((BaseDatabaseMetaData) delegate).supportsStoredFunctionsUsingCallSyntax();
        } catch (Throwable thrown) {
            logger.exitCall();
            throw logger.sqlException(thrown);
        }

        logger.exitCall();
        logger.println("OK (" + returnValue + ")");
        return returnValue;
    }


    // JDBC 4.1 methods.

    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        // Called directly on delegate through the DatabaseMetaData interface, with no cast. Here
        // the header is printed before enterCall and the local is declared afterwards, but the
        // enter, call and exit order matches the other forwards.
        logger.println("\n" + this + ".generatedKeyAlwaysReturned()");
        logger.enterCall();
        boolean result;
        // Any Throwable from the delegate closes the bracket first and is then rethrown through
        // sqlException, as elsewhere.
        try {
            result = delegate.generatedKeyAlwaysReturned();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * Pseudo-column lookup. Unlike the other lookups, the delegate's rows are wrapped by
     * SpyClassUtility.factory.createResultSet inside the try. Wrapping therefore happens within
     * the call bracket, and a failure while wrapping is handled through sqlException like a driver
     * failure.
     */
    public java.sql.ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
    {
        logger.println("\n" + this + ".getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);
        logger.enterCall();
        java.sql.ResultSet result;
        try {
            // The delegate call and the wrapping are one expression, so the wrapper is built
            // before exitCall runs, and the OK line prints the wrapper's text.
            result = SpyClassUtility.factory.createResultSet(delegate.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern), logger, this.connection);
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
}
