/*
 * Traces a typical metadata request in four steps. It prints a header built from this object's
 * toString, then each argument on its own line. It calls the wrapped DatabaseMetaData between
 * logger.enterCall and logger.exitCall, then prints an OK line with the answer. In the methods
 * that catch, any Throwable from the wrapped call is turned into the thrown exception by
 * logger.sqlException once exitCall has run. Most ResultSet answers are handed to
 * SpyClassUtility.classCreator, which wraps them with the same logger and SpyConnection before
 * they reach the caller. The delegate, logger and connection fields are shared by every method and
 * are filled in by init, which must run first.
 */
package macromedia.jdbcspysybase;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import macromedia.jdbc.extensions.ExtDatabaseMetaData;
import macromedia.jdbcx.sybasebase.DatabaseMetaDataWrapper;

/**
 * Being abstract, this class is only instantiated through subclasses. It implements both
 * DatabaseMetaData and ExtDatabaseMetaData. Every method up to locatorsUpdateCopy is final, as is
 * toString. init and the methods from supportsStatementPooling onward, except toString, can be
 * overridden.
 */
public abstract class SpyDatabaseMetaData
    implements DatabaseMetaData, ExtDatabaseMetaData {
    private static String footprint = "$Revision: #2 $";

    //
    // Instance data
    //

    protected DatabaseMetaData delegate; // wrapped metadata that every call is forwarded to
    /**
     * Read by every method except toString. If it is null, the first logger.println in a method
     * throws NullPointerException before the delegate is reached.
     */
    protected SpyLogger logger;         // logger instance

    /**
     * The SpyConnection passed to init. getConnection returns it without asking the delegate, and
     * every SpyResultSet built by classCreator receives it.
     */
    private SpyConnection connection;

    //
    // Private data
    //
    private int instanceId;                 // identifier for this instance
    /**
     * Static, so one count is shared by this class and all its subclasses: the first init anywhere
     * yields id 1, the next yields 2, and so on.
     */
    private static int instanceCount = 0;  // number of instances created so far

    /**
     * Leaves delegate, logger and connection null and instanceId at 0, so toString gives
     * DatabaseMetaData[0]. A caller using this constructor must call init before any other method,
     * or the first logger.println fails.
     */
    public SpyDatabaseMetaData() {
    }

    /**
     * Equivalent to the no-argument constructor followed by init with the same three arguments, so
     * the new object is ready to use and already has its id.
     */
    public SpyDatabaseMetaData(DatabaseMetaData databaseMetaData, SpyLogger spyLogger, SpyConnection spyConnection) {
        init(databaseMetaData, spyLogger, spyConnection);
    }

    /**
     * Stores the three collaborators and takes the next id. With instanceCount at 4, the call
     * raises it to 5 and sets instanceId to 5. Calling init again on the same object rebinds all
     * three fields and gives a fresh id, so later log headers show the new number.
     */
    public void init(DatabaseMetaData databaseMetaData, SpyLogger spyLogger, SpyConnection spyConnection) {
        delegate = databaseMetaData;
        logger = spyLogger;
        connection = spyConnection;
        // Pre-increment raises the counter before it is read, so the first id handed out is 1
        // rather than the counter's starting value of 0.
        instanceId = ++instanceCount;
    }

    /**
     * Pattern for the forwarding methods that follow. With instanceId 3 and a delegate answering
     * false, the log receives a blank line, then DatabaseMetaData[3].allProceduresAreCallable(),
     * then OK (false). Nothing is cached, so every call asks the delegate again and logs a new
     * block.
     */
    public final boolean allProceduresAreCallable() throws SQLException {
        boolean result;
        // The leading newline separates this call's block from the previous one. Concatenating
        // this calls toString, which supplies the DatabaseMetaData[n] prefix.
        logger.println("\n" + this + ".allProceduresAreCallable()");
        // enterCall and exitCall bracket only the delegate call; the header above and the OK line
        // below are printed outside that bracket.
        logger.enterCall();
        try {
            // result is definitely assigned after the try only because the catch always throws.
            // Without that throw, the later reads of result would not compile.
            result = delegate.allProceduresAreCallable();
        } catch(Throwable t) {
            // The exitCall below is skipped when the catch throws, so it is repeated here. This
            // way each path through the try closes the bracket opened by enterCall exactly once.
            logger.exitCall();
            // Catching Throwable sends unchecked exceptions and Errors through logger.sqlException
            // as well. What it returns is what the caller receives, and since only SQLException is
            // declared, that value must be an SQLException or unchecked for this line to compile.
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // Written only on success, so a failed call leaves a header with no OK line after it in
        // the log.
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Same sequence as allProceduresAreCallable: header, delegate call inside the
     * enterCall/exitCall bracket, then OK (true) or OK (false). A delegate failure produces no OK
     * line.
     */
    public final boolean allTablesAreSelectable() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".allTablesAreSelectable()");
        logger.enterCall();
        try {
            result = delegate.allTablesAreSelectable();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * The URL string is logged through concatenation, so a null from the delegate shows as OK
     * (null) and is returned as null, not replaced.
     */
    public final String getURL() throws SQLException {
        String result;
        logger.println("\n" + this + ".getURL()");
        logger.enterCall();
        try {
            result = delegate.getURL();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Returns the delegate's user name unchanged. The same value also appears on the OK line, so
     * it ends up wherever the logger writes.
     */
    public final String getUserName() throws SQLException {
        String result;
        logger.println("\n" + this + ".getUserName()");
        logger.enterCall();
        try {
            result = delegate.getUserName();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * The boolean comes straight from the delegate; this method adds only the header, the bracket
     * around the call and the OK (true) or OK (false) line.
     */
    public final boolean isReadOnly() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".isReadOnly()");
        logger.enterCall();
        try {
            result = delegate.isReadOnly();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * First of four null-ordering queries with identical structure. Each one asks the delegate
     * separately, and none of them compares its answer with the other three.
     */
    public final boolean nullsAreSortedHigh() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".nullsAreSortedHigh()");
        logger.enterCall();
        try {
            result = delegate.nullsAreSortedHigh();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Forwarded independently of nullsAreSortedHigh, so the trace can show both answers as the
     * delegate reports them, for example OK (false) for each.
     */
    public final boolean nullsAreSortedLow() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".nullsAreSortedLow()");
        logger.enterCall();
        try {
            result = delegate.nullsAreSortedLow();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Same shape as the other null-ordering methods: no arguments, one delegate call, one OK line.
     */
    public final boolean nullsAreSortedAtStart() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".nullsAreSortedAtStart()");
        logger.enterCall();
        try {
            result = delegate.nullsAreSortedAtStart();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Last of the four null-ordering queries; its answer is logged and returned exactly as the
     * delegate gives it.
     */
    public final boolean nullsAreSortedAtEnd() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".nullsAreSortedAtEnd()");
        logger.enterCall();
        try {
            result = delegate.nullsAreSortedAtEnd();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * The product name is printed on the OK line and returned; nothing here depends on its
     * contents.
     */
    public final String getDatabaseProductName() throws SQLException {
        String result;
        logger.println("\n" + this + ".getDatabaseProductName()");
        logger.enterCall();
        try {
            result = delegate.getDatabaseProductName();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * The version string is passed through as text. It is not parsed here, unlike the int values
     * returned by getDatabaseMajorVersion and getDatabaseMinorVersion further down.
     */
    public final String getDatabaseProductVersion() throws SQLException {
        String result;
        logger.println("\n" + this + ".getDatabaseProductVersion()");
        logger.enterCall();
        try {
            result = delegate.getDatabaseProductVersion();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Driver name from the delegate, logged as OK (name) and returned as is.
     */
    public final String getDriverName() throws SQLException {
        String result;
        logger.println("\n" + this + ".getDriverName()");
        logger.enterCall();
        try {
            result = delegate.getDriverName();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Driver version string, logged and returned unchanged. The numeric parts are available
     * separately from getDriverMajorVersion and getDriverMinorVersion.
     */
    public final String getDriverVersion() throws SQLException {
        String result;
        logger.println("\n" + this + ".getDriverVersion()");
        logger.enterCall();
        try {
            result = delegate.getDriverVersion();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Has no try/catch and no throws clause, matching how DatabaseMetaData declares this method.
     * Any exception from the delegate therefore propagates as it is, without going through
     * logger.sqlException.
     */
    public final int getDriverMajorVersion() {
        int result;
        logger.println("\n" + this + ".getDriverMajorVersion()");
        logger.enterCall();
        result = delegate.getDriverMajorVersion();
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Built the same way as getDriverMajorVersion. A delegate returning 2 produces the line OK (2)
     * and the value 2.
     */
    public final int getDriverMinorVersion() {
        int result;
        logger.println("\n" + this + ".getDriverMinorVersion()");
        logger.enterCall();
        result = delegate.getDriverMinorVersion();
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Boolean forwarded unchanged. Like every method here, it logs before and after the delegate
     * call, so a slow delegate shows up as a gap between the header and the OK line.
     */
    public final boolean usesLocalFiles() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".usesLocalFiles()");
        logger.enterCall();
        try {
            result = delegate.usesLocalFiles();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Queried separately from usesLocalFiles; the two answers are logged as separate blocks, each
     * with its own header.
     */
    public final boolean usesLocalFilePerTable() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".usesLocalFilePerTable()");
        logger.enterCall();
        try {
            result = delegate.usesLocalFilePerTable();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * First of eight identifier-case queries with the same forwarding code. Each one makes a
     * single delegate call and adds no logic of its own.
     */
    public final boolean supportsMixedCaseIdentifiers() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsMixedCaseIdentifiers()");
        logger.enterCall();
        try {
            result = delegate.supportsMixedCaseIdentifiers();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Forwards the upper-case storage question. The answer is not checked against
     * storesLowerCaseIdentifiers or storesMixedCaseIdentifiers.
     */
    public final boolean storesUpperCaseIdentifiers() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".storesUpperCaseIdentifiers()");
        logger.enterCall();
        try {
            result = delegate.storesUpperCaseIdentifiers();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Lower-case counterpart of storesUpperCaseIdentifiers, forwarded and logged the same way.
     */
    public final boolean storesLowerCaseIdentifiers() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".storesLowerCaseIdentifiers()");
        logger.enterCall();
        try {
            result = delegate.storesLowerCaseIdentifiers();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Mixed-case storage answer from the delegate, printed as OK (true) or OK (false).
     */
    public final boolean storesMixedCaseIdentifiers() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".storesMixedCaseIdentifiers()");
        logger.enterCall();
        try {
            result = delegate.storesMixedCaseIdentifiers();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Quoted-identifier variant of supportsMixedCaseIdentifiers. It is a separate delegate call,
     * so the two answers may differ.
     */
    public final boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsMixedCaseQuotedIdentifiers()");
        logger.enterCall();
        try {
            result = delegate.supportsMixedCaseQuotedIdentifiers();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Upper-case storage for quoted identifiers. A failure inside the delegate surfaces as
     * whatever logger.sqlException returns.
     */
    public final boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".storesUpperCaseQuotedIdentifiers()");
        logger.enterCall();
        try {
            result = delegate.storesUpperCaseQuotedIdentifiers();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Lower-case storage for quoted identifiers, forwarded without change.
     */
    public final boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".storesLowerCaseQuotedIdentifiers()");
        logger.enterCall();
        try {
            result = delegate.storesLowerCaseQuotedIdentifiers();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Last of the identifier-case group; same header, bracket and OK line as the others.
     */
    public final boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".storesMixedCaseQuotedIdentifiers()");
        logger.enterCall();
        try {
            result = delegate.storesMixedCaseQuotedIdentifiers();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * The quote string is printed between the parentheses, so a one-space answer logs as OK ( )
     * and a null one as OK (null), which keeps the two distinguishable in the trace.
     */
    public final String getIdentifierQuoteString() throws SQLException {
        String result;
        logger.println("\n" + this + ".getIdentifierQuoteString()");
        logger.enterCall();
        try {
            result = delegate.getIdentifierQuoteString();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * The keyword list arrives as one string and is logged whole on a single OK line, however long
     * it is.
     */
    public final String getSQLKeywords() throws SQLException {
        String result;
        logger.println("\n" + this + ".getSQLKeywords()");
        logger.enterCall();
        try {
            result = delegate.getSQLKeywords();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Comma-separated function list from the delegate; this method neither splits nor validates
     * it.
     */
    public final String getNumericFunctions() throws SQLException {
        String result;
        logger.println("\n" + this + ".getNumericFunctions()");
        logger.enterCall();
        try {
            result = delegate.getNumericFunctions();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * String-function list, forwarded and logged as one value like getNumericFunctions.
     */
    public final String getStringFunctions() throws SQLException {
        String result;
        logger.println("\n" + this + ".getStringFunctions()");
        logger.enterCall();
        try {
            result = delegate.getStringFunctions();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * System-function list, handled exactly like the other function-list getters.
     */
    public final String getSystemFunctions() throws SQLException {
        String result;
        logger.println("\n" + this + ".getSystemFunctions()");
        logger.enterCall();
        try {
            result = delegate.getSystemFunctions();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Time and date function list, printed whole on the OK line and returned unchanged.
     */
    public final String getTimeDateFunctions() throws SQLException {
        String result;
        logger.println("\n" + this + ".getTimeDateFunctions()");
        logger.enterCall();
        try {
            result = delegate.getTimeDateFunctions();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * The escape string is returned as the delegate gives it. A null answer is logged as OK (null)
     * and returned as null.
     */
    public final String getSearchStringEscape() throws SQLException {
        String result;
        logger.println("\n" + this + ".getSearchStringEscape()");
        logger.enterCall();
        try {
            result = delegate.getSearchStringEscape();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Extra name characters come back as a single string, logged inside the parentheses of the OK
     * line.
     */
    public final String getExtraNameCharacters() throws SQLException {
        String result;
        logger.println("\n" + this + ".getExtraNameCharacters()");
        logger.enterCall();
        try {
            result = delegate.getExtraNameCharacters();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Boolean capability query with no arguments, forwarded once per call.
     */
    public final boolean supportsAlterTableWithAddColumn() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsAlterTableWithAddColumn()");
        logger.enterCall();
        try {
            result = delegate.supportsAlterTableWithAddColumn();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Drop-column counterpart of supportsAlterTableWithAddColumn, forwarded independently.
     */
    public final boolean supportsAlterTableWithDropColumn() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsAlterTableWithDropColumn()");
        logger.enterCall();
        try {
            result = delegate.supportsAlterTableWithDropColumn();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Column-aliasing support, taken from the delegate and logged as OK (true) or OK (false).
     */
    public final boolean supportsColumnAliasing() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsColumnAliasing()");
        logger.enterCall();
        try {
            result = delegate.supportsColumnAliasing();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Forwards how the delegate treats null concatenation; this wrapper does not interpret the
     * answer.
     */
    public final boolean nullPlusNonNullIsNull() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".nullPlusNonNullIsNull()");
        logger.enterCall();
        try {
            result = delegate.nullPlusNonNullIsNull();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * No-argument form. The two-argument overload below asks about one specific type pair and is
     * logged with its arguments.
     */
    public final boolean supportsConvert() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsConvert()");
        logger.enterCall();
        try {
            result = delegate.supportsConvert();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Overload of supportsConvert. Both type codes are printed as raw numbers on their own lines,
     * for example fromType = 4 and toType = 12, not as type names, and they are passed through
     * unchecked.
     */
    public final boolean supportsConvert(
         int fromType,
         int toType)
     throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsConvert(int fromType, int toType)");
        // Arguments are printed before enterCall, so they are in the log even when the delegate
        // call fails.
        logger.println("fromType = " + fromType);
        logger.println("toType = " + toType);
        logger.enterCall();
        try {
            result = delegate.supportsConvert(fromType, toType);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Correlation-name support, forwarded; this method has no state of its own.
     */
    public final boolean supportsTableCorrelationNames() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsTableCorrelationNames()");
        logger.enterCall();
        try {
            result = delegate.supportsTableCorrelationNames();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Separate call from supportsTableCorrelationNames, so the log shows the two answers as two
     * blocks.
     */
    public final boolean supportsDifferentTableCorrelationNames() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsDifferentTableCorrelationNames()");
        logger.enterCall();
        try {
            result = delegate.supportsDifferentTableCorrelationNames();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * ORDER BY expression support from the delegate, logged and returned.
     */
    public final boolean supportsExpressionsInOrderBy() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsExpressionsInOrderBy()");
        logger.enterCall();
        try {
            result = delegate.supportsExpressionsInOrderBy();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Forwards the unrelated ORDER BY question with the same header, bracket and OK sequence.
     */
    public final boolean supportsOrderByUnrelated() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsOrderByUnrelated()");
        logger.enterCall();
        try {
            result = delegate.supportsOrderByUnrelated();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * First of three GROUP BY queries; each is a standalone delegate call.
     */
    public final boolean supportsGroupBy() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsGroupBy()");
        logger.enterCall();
        try {
            result = delegate.supportsGroupBy();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * GROUP BY on columns outside the select list, as reported by the delegate.
     */
    public final boolean supportsGroupByUnrelated() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsGroupByUnrelated()");
        logger.enterCall();
        try {
            result = delegate.supportsGroupByUnrelated();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Third GROUP BY query; the answer is printed as OK (true) or OK (false) and returned
     * unchanged.
     */
    public final boolean supportsGroupByBeyondSelect() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsGroupByBeyondSelect()");
        logger.enterCall();
        try {
            result = delegate.supportsGroupByBeyondSelect();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * LIKE escape-clause support, forwarded once per call.
     */
    public final boolean supportsLikeEscapeClause() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsLikeEscapeClause()");
        logger.enterCall();
        try {
            result = delegate.supportsLikeEscapeClause();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Multiple result set support, answered by the delegate alone.
     */
    public final boolean supportsMultipleResultSets() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsMultipleResultSets()");
        logger.enterCall();
        try {
            result = delegate.supportsMultipleResultSets();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Multiple-transaction support from the delegate, logged before being returned.
     */
    public final boolean supportsMultipleTransactions() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsMultipleTransactions()");
        logger.enterCall();
        try {
            result = delegate.supportsMultipleTransactions();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Non-nullable column support; a delegate error arrives at the caller through
     * logger.sqlException.
     */
    public final boolean supportsNonNullableColumns() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsNonNullableColumns()");
        logger.enterCall();
        try {
            result = delegate.supportsNonNullableColumns();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * First of three SQL grammar-level queries; the levels are asked separately and not compared
     * here.
     */
    public final boolean supportsMinimumSQLGrammar() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsMinimumSQLGrammar()");
        logger.enterCall();
        try {
            result = delegate.supportsMinimumSQLGrammar();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Core grammar level, forwarded the same way as supportsMinimumSQLGrammar.
     */
    public final boolean supportsCoreSQLGrammar() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsCoreSQLGrammar()");
        logger.enterCall();
        try {
            result = delegate.supportsCoreSQLGrammar();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Extended grammar level, forwarded without any check against the lower levels.
     */
    public final boolean supportsExtendedSQLGrammar() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsExtendedSQLGrammar()");
        logger.enterCall();
        try {
            result = delegate.supportsExtendedSQLGrammar();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * First of three ANSI92 level queries, each one a single delegate call.
     */
    public final boolean supportsANSI92EntryLevelSQL() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsANSI92EntryLevelSQL()");
        logger.enterCall();
        try {
            result = delegate.supportsANSI92EntryLevelSQL();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Intermediate ANSI92 level, logged as OK (true) or OK (false).
     */
    public final boolean supportsANSI92IntermediateSQL() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsANSI92IntermediateSQL()");
        logger.enterCall();
        try {
            result = delegate.supportsANSI92IntermediateSQL();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Full ANSI92 level, the last of the three, forwarded unchanged.
     */
    public final boolean supportsANSI92FullSQL() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsANSI92FullSQL()");
        logger.enterCall();
        try {
            result = delegate.supportsANSI92FullSQL();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Integrity enhancement support from the delegate, with no local processing.
     */
    public final boolean supportsIntegrityEnhancementFacility() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsIntegrityEnhancementFacility()");
        logger.enterCall();
        try {
            result = delegate.supportsIntegrityEnhancementFacility();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * General outer-join support; the full and limited variants below are asked separately.
     */
    public final boolean supportsOuterJoins() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsOuterJoins()");
        logger.enterCall();
        try {
            result = delegate.supportsOuterJoins();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Full outer-join support, forwarded independently of supportsOuterJoins.
     */
    public final boolean supportsFullOuterJoins() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsFullOuterJoins()");
        logger.enterCall();
        try {
            result = delegate.supportsFullOuterJoins();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Limited outer-join support, third of the outer-join group, forwarded the same way.
     */
    public final boolean supportsLimitedOuterJoins() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsLimitedOuterJoins()");
        logger.enterCall();
        try {
            result = delegate.supportsLimitedOuterJoins();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * The vendor term is returned as text. A null term is logged as OK (null).
     */
    public final String getSchemaTerm() throws SQLException {
        String result;
        logger.println("\n" + this + ".getSchemaTerm()");
        logger.enterCall();
        try {
            result = delegate.getSchemaTerm();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Procedure term, logged on the OK line and returned as given.
     */
    public final String getProcedureTerm() throws SQLException {
        String result;
        logger.println("\n" + this + ".getProcedureTerm()");
        logger.enterCall();
        try {
            result = delegate.getProcedureTerm();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Catalog term, forwarded like getSchemaTerm and getProcedureTerm.
     */
    public final String getCatalogTerm() throws SQLException {
        String result;
        logger.println("\n" + this + ".getCatalogTerm()");
        logger.enterCall();
        try {
            result = delegate.getCatalogTerm();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Whether the catalog leads a qualified name, taken from the delegate.
     */
    public final boolean isCatalogAtStart() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".isCatalogAtStart()");
        logger.enterCall();
        try {
            result = delegate.isCatalogAtStart();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Separator string from the delegate, printed inside the parentheses so that surrounding
     * characters stay visible in the log.
     */
    public final String getCatalogSeparator() throws SQLException {
        String result;
        logger.println("\n" + this + ".getCatalogSeparator()");
        logger.enterCall();
        try {
            result = delegate.getCatalogSeparator();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * First of five schema-usage queries; each one asks the delegate once and logs one block.
     */
    public final boolean supportsSchemasInDataManipulation() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsSchemasInDataManipulation()");
        logger.enterCall();
        try {
            result = delegate.supportsSchemasInDataManipulation();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Schema names in procedure calls, forwarded unchanged.
     */
    public final boolean supportsSchemasInProcedureCalls() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsSchemasInProcedureCalls()");
        logger.enterCall();
        try {
            result = delegate.supportsSchemasInProcedureCalls();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Schema names in table definitions, logged and returned.
     */
    public final boolean supportsSchemasInTableDefinitions() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsSchemasInTableDefinitions()");
        logger.enterCall();
        try {
            result = delegate.supportsSchemasInTableDefinitions();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Schema names in index definitions, same forwarding shape.
     */
    public final boolean supportsSchemasInIndexDefinitions() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsSchemasInIndexDefinitions()");
        logger.enterCall();
        try {
            result = delegate.supportsSchemasInIndexDefinitions();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Schema names in privilege definitions, the last of the schema group.
     */
    public final boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsSchemasInPrivilegeDefinitions()");
        logger.enterCall();
        try {
            result = delegate.supportsSchemasInPrivilegeDefinitions();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * First of five catalog-usage queries that mirror the schema group above.
     */
    public final boolean supportsCatalogsInDataManipulation() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsCatalogsInDataManipulation()");
        logger.enterCall();
        try {
            result = delegate.supportsCatalogsInDataManipulation();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Catalog names in procedure calls, forwarded once per call.
     */
    public final boolean supportsCatalogsInProcedureCalls() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsCatalogsInProcedureCalls()");
        logger.enterCall();
        try {
            result = delegate.supportsCatalogsInProcedureCalls();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Catalog names in table definitions, logged as OK (true) or OK (false).
     */
    public final boolean supportsCatalogsInTableDefinitions() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsCatalogsInTableDefinitions()");
        logger.enterCall();
        try {
            result = delegate.supportsCatalogsInTableDefinitions();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Catalog names in index definitions, answered by the delegate.
     */
    public final boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsCatalogsInIndexDefinitions()");
        logger.enterCall();
        try {
            result = delegate.supportsCatalogsInIndexDefinitions();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Catalog names in privilege definitions, the last of the catalog group.
     */
    public final boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsCatalogsInPrivilegeDefinitions()");
        logger.enterCall();
        try {
            result = delegate.supportsCatalogsInPrivilegeDefinitions();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Positioned DELETE support from the delegate, with no local state involved.
     */
    public final boolean supportsPositionedDelete() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsPositionedDelete()");
        logger.enterCall();
        try {
            result = delegate.supportsPositionedDelete();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Positioned UPDATE support, forwarded separately from supportsPositionedDelete.
     */
    public final boolean supportsPositionedUpdate() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsPositionedUpdate()");
        logger.enterCall();
        try {
            result = delegate.supportsPositionedUpdate();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * SELECT FOR UPDATE support, logged and returned.
     */
    public final boolean supportsSelectForUpdate() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsSelectForUpdate()");
        logger.enterCall();
        try {
            result = delegate.supportsSelectForUpdate();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Stored-procedure support as the delegate reports it. The later
     * supportsStoredFunctionsUsingCallSyntax is a separate question that reaches the delegate
     * through a type test.
     */
    public final boolean supportsStoredProcedures() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsStoredProcedures()");
        logger.enterCall();
        try {
            result = delegate.supportsStoredProcedures();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * First of four subquery-context queries, each forwarded on its own.
     */
    public final boolean supportsSubqueriesInComparisons() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsSubqueriesInComparisons()");
        logger.enterCall();
        try {
            result = delegate.supportsSubqueriesInComparisons();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Subqueries in EXISTS, same sequence as the other subquery queries.
     */
    public final boolean supportsSubqueriesInExists() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsSubqueriesInExists()");
        logger.enterCall();
        try {
            result = delegate.supportsSubqueriesInExists();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Subqueries in IN, answered by the delegate.
     */
    public final boolean supportsSubqueriesInIns() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsSubqueriesInIns()");
        logger.enterCall();
        try {
            result = delegate.supportsSubqueriesInIns();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Subqueries in quantified expressions, forwarded unchanged.
     */
    public final boolean supportsSubqueriesInQuantifieds() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsSubqueriesInQuantifieds()");
        logger.enterCall();
        try {
            result = delegate.supportsSubqueriesInQuantifieds();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Correlated subquery support, one delegate call per request.
     */
    public final boolean supportsCorrelatedSubqueries() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsCorrelatedSubqueries()");
        logger.enterCall();
        try {
            result = delegate.supportsCorrelatedSubqueries();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * UNION support; UNION ALL is a separate call below.
     */
    public final boolean supportsUnion() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsUnion()");
        logger.enterCall();
        try {
            result = delegate.supportsUnion();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * UNION ALL support, logged separately from supportsUnion.
     */
    public final boolean supportsUnionAll() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsUnionAll()");
        logger.enterCall();
        try {
            result = delegate.supportsUnionAll();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Cursor behaviour across commit, the first of four open-across queries.
     */
    public final boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsOpenCursorsAcrossCommit()");
        logger.enterCall();
        try {
            result = delegate.supportsOpenCursorsAcrossCommit();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Cursors across rollback, forwarded the same way.
     */
    public final boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsOpenCursorsAcrossRollback()");
        logger.enterCall();
        try {
            result = delegate.supportsOpenCursorsAcrossRollback();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Statements across commit, a separate delegate call.
     */
    public final boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsOpenStatementsAcrossCommit()");
        logger.enterCall();
        try {
            result = delegate.supportsOpenStatementsAcrossCommit();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Statements across rollback, the last of the four open-across queries.
     */
    public final boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsOpenStatementsAcrossRollback()");
        logger.enterCall();
        try {
            result = delegate.supportsOpenStatementsAcrossRollback();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * First of the getMax limit queries. The int is neither interpreted nor range-checked here, so
     * 0 or any other number the delegate reports is logged and returned unchanged.
     */
    public final int getMaxBinaryLiteralLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxBinaryLiteralLength()");
        logger.enterCall();
        try {
            result = delegate.getMaxBinaryLiteralLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Character literal limit, forwarded like getMaxBinaryLiteralLength.
     */
    public final int getMaxCharLiteralLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxCharLiteralLength()");
        logger.enterCall();
        try {
            result = delegate.getMaxCharLiteralLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Column name length limit from the delegate, printed as OK (n).
     */
    public final int getMaxColumnNameLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxColumnNameLength()");
        logger.enterCall();
        try {
            result = delegate.getMaxColumnNameLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Column count limit for GROUP BY, passed through as an int.
     */
    public final int getMaxColumnsInGroupBy() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxColumnsInGroupBy()");
        logger.enterCall();
        try {
            result = delegate.getMaxColumnsInGroupBy();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Column count limit for an index, forwarded once per call.
     */
    public final int getMaxColumnsInIndex() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxColumnsInIndex()");
        logger.enterCall();
        try {
            result = delegate.getMaxColumnsInIndex();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Column count limit for ORDER BY, logged then returned.
     */
    public final int getMaxColumnsInOrderBy() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxColumnsInOrderBy()");
        logger.enterCall();
        try {
            result = delegate.getMaxColumnsInOrderBy();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Column count limit for a select list, answered by the delegate.
     */
    public final int getMaxColumnsInSelect() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxColumnsInSelect()");
        logger.enterCall();
        try {
            result = delegate.getMaxColumnsInSelect();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Column count limit for a table, with no local adjustment.
     */
    public final int getMaxColumnsInTable() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxColumnsInTable()");
        logger.enterCall();
        try {
            result = delegate.getMaxColumnsInTable();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Connection limit as the delegate reports it. This wrapper does not count or track
     * connections itself.
     */
    public final int getMaxConnections() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxConnections()");
        logger.enterCall();
        try {
            result = delegate.getMaxConnections();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Cursor name length limit, forwarded unchanged.
     */
    public final int getMaxCursorNameLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxCursorNameLength()");
        logger.enterCall();
        try {
            result = delegate.getMaxCursorNameLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Index length limit in the delegate's units, returned as given.
     */
    public final int getMaxIndexLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxIndexLength()");
        logger.enterCall();
        try {
            result = delegate.getMaxIndexLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Schema name length limit, logged on the OK line.
     */
    public final int getMaxSchemaNameLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxSchemaNameLength()");
        logger.enterCall();
        try {
            result = delegate.getMaxSchemaNameLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Procedure name length limit from the delegate.
     */
    public final int getMaxProcedureNameLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxProcedureNameLength()");
        logger.enterCall();
        try {
            result = delegate.getMaxProcedureNameLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Catalog name length limit, forwarded the same way.
     */
    public final int getMaxCatalogNameLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxCatalogNameLength()");
        logger.enterCall();
        try {
            result = delegate.getMaxCatalogNameLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Row size limit. Whether it includes large objects is the separate question asked by
     * doesMaxRowSizeIncludeBlobs below.
     */
    public final int getMaxRowSize() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxRowSize()");
        logger.enterCall();
        try {
            result = delegate.getMaxRowSize();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Boolean companion to getMaxRowSize, forwarded as its own delegate call.
     */
    public final boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".doesMaxRowSizeIncludeBlobs()");
        logger.enterCall();
        try {
            result = delegate.doesMaxRowSizeIncludeBlobs();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Statement length limit, printed as OK (n).
     */
    public final int getMaxStatementLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxStatementLength()");
        logger.enterCall();
        try {
            result = delegate.getMaxStatementLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Concurrent statement limit as reported by the delegate.
     */
    public final int getMaxStatements() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxStatements()");
        logger.enterCall();
        try {
            result = delegate.getMaxStatements();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Table name length limit, passed through.
     */
    public final int getMaxTableNameLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxTableNameLength()");
        logger.enterCall();
        try {
            result = delegate.getMaxTableNameLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Limit on tables in one SELECT, forwarded unchanged.
     */
    public final int getMaxTablesInSelect() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxTablesInSelect()");
        logger.enterCall();
        try {
            result = delegate.getMaxTablesInSelect();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * User name length limit, the last of the getMax queries.
     */
    public final int getMaxUserNameLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getMaxUserNameLength()");
        logger.enterCall();
        try {
            result = delegate.getMaxUserNameLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * The default isolation level is logged as its raw int, for example OK (2), not as a constant
     * name.
     */
    public final int getDefaultTransactionIsolation() throws SQLException {
        int result;
        logger.println("\n" + this + ".getDefaultTransactionIsolation()");
        logger.enterCall();
        try {
            result = delegate.getDefaultTransactionIsolation();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Transaction support as a boolean from the delegate.
     */
    public final boolean supportsTransactions() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsTransactions()");
        logger.enterCall();
        try {
            result = delegate.supportsTransactions();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * level is printed before the call and passed on unchecked. An out-of-range value is left for
     * the delegate to accept or reject, and a rejection reaches the caller through
     * logger.sqlException.
     */
    public final boolean supportsTransactionIsolationLevel(int level) throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsTransactionIsolationLevel(int level)");
        logger.println("level = " + level);
        logger.enterCall();
        try {
            result = delegate.supportsTransactionIsolationLevel(level);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Whether DDL and DML can share a transaction, forwarded as given.
     */
    public final boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsDataDefinitionAndDataManipulationTransactions()");
        logger.enterCall();
        try {
            result = delegate.supportsDataDefinitionAndDataManipulationTransactions();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * DML-only transaction support, a separate call from the one above.
     */
    public final boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsDataManipulationTransactionsOnly()");
        logger.enterCall();
        try {
            result = delegate.supportsDataManipulationTransactionsOnly();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Whether DDL commits the current transaction, as the delegate reports it.
     */
    public final boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".dataDefinitionCausesTransactionCommit()");
        logger.enterCall();
        try {
            result = delegate.dataDefinitionCausesTransactionCommit();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Whether DDL inside a transaction is ignored, the last of the transaction-behaviour group.
     */
    public final boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".dataDefinitionIgnoredInTransactions()");
        logger.enterCall();
        try {
            result = delegate.dataDefinitionIgnoredInTransactions();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * First of the ResultSet methods. Each argument is printed on its own line, a null catalog as
     * catalog = null, and the delegate's result set is wrapped before it is returned.
     */
    public final ResultSet getProcedures(
         String catalog,
         String schemaPattern,
         String procedureNamePattern)
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getProcedures(String catalog, String schemaPattern, String procedureNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("procedureNamePattern = " + procedureNamePattern);
        logger.enterCall();
        try {
            resultSet = delegate.getProcedures(catalog, schemaPattern, procedureNamePattern);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // Wrapping happens after exitCall and outside the try, so it sits outside the
        // enterCall/exitCall bracket. The logger and SpyConnection from init are handed on to the
        // new SpyResultSet.
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        // Prints the wrapper rather than the delegate's set, so the wrapper's string form is what
        // appears in the trace.
        logger.println("OK (" + spyResultSet + ")");
        // The declared return type is ResultSet, so the wrapper is itself a ResultSet, and callers
        // receive the wrapper rather than the delegate's set.
        return spyResultSet;
    }
    /**
     * Four pattern arguments are logged in declaration order, then the delegate's set is wrapped
     * the same way as in getProcedures.
     */
    public final ResultSet getProcedureColumns(
         String catalog,
         String schemaPattern,
         String procedureNamePattern,
         String columnNamePattern)
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("procedureNamePattern = " + procedureNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);
        logger.enterCall();
        try {
            resultSet = delegate.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * types is an array, so it is printed through logger.arrayToString. Plain concatenation would
     * show only the array's type and identity hash.
     */
    public final ResultSet getTables(
         String catalog,
         String schemaPattern,
         String tableNamePattern,
         String types[])
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        // The only String[] argument in this class; getUDTs uses the same helper for its int[].
        logger.println("types = " + logger.arrayToString(types));
        logger.enterCall();
        try {
            resultSet = delegate.getTables(catalog, schemaPattern, tableNamePattern, types);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * No-argument form. The two-argument getSchemas further down reaches the delegate through a
     * type test instead of the interface.
     */
    public final ResultSet getSchemas() throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getSchemas()");
        logger.enterCall();
        try {
            resultSet = delegate.getSchemas();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * No arguments to log; the delegate's catalog list is wrapped by classCreator before it is
     * returned.
     */
    public final ResultSet getCatalogs() throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getCatalogs()");
        logger.enterCall();
        try {
            resultSet = delegate.getCatalogs();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * Table type list from the delegate, wrapped like the other ResultSet answers.
     */
    public final ResultSet getTableTypes() throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getTableTypes()");
        logger.enterCall();
        try {
            resultSet = delegate.getTableTypes();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * Column metadata query with four patterns, each logged before the call and passed unchanged
     * to the delegate.
     */
    public final ResultSet getColumns(
         String catalog,
         String schemaPattern,
         String tableNamePattern,
         String columnNamePattern)
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);
        logger.enterCall();
        try {
            resultSet = delegate.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * Takes exact schema and table arguments plus one column pattern. All four are logged before
     * the call, and the result is wrapped.
     */
    public final ResultSet getColumnPrivileges(
         String catalog,
         String schema,
         String table,
         String columnNamePattern)
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.println("columnNamePattern = " + columnNamePattern);
        logger.enterCall();
        try {
            resultSet = delegate.getColumnPrivileges(catalog, schema, table, columnNamePattern);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * Table privilege query with three arguments; same log, bracket and wrap sequence as
     * getColumnPrivileges.
     */
    public final ResultSet getTablePrivileges(
         String catalog,
         String schemaPattern,
         String tableNamePattern)
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        logger.enterCall();
        try {
            resultSet = delegate.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * scope and nullable are logged as an int and a boolean, for example scope = 0 and nullable =
     * true, then passed through with the three names.
     */
    public final ResultSet getBestRowIdentifier(
         String catalog,
         String schema,
         String table,
         int scope,
         boolean nullable)
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.println("scope = " + scope);
        logger.println("nullable = " + nullable);
        logger.enterCall();
        try {
            resultSet = delegate.getBestRowIdentifier(catalog, schema, table, scope, nullable);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * Version-column query for one table; the arguments are logged and the result wrapped.
     */
    public final ResultSet getVersionColumns(
         String catalog,
         String schema,
         String table)
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getVersionColumns(String catalog, String schema, String table)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.enterCall();
        try {
            resultSet = delegate.getVersionColumns(catalog, schema, table);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * catalog, schema and table are printed one per line and passed unchanged to the delegate; the
     * result set is wrapped by classCreator.
     */
    public final ResultSet getPrimaryKeys(
         String catalog,
         String schema,
         String table)
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getPrimaryKeys()");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.enterCall();
        try {
            resultSet = delegate.getPrimaryKeys(catalog, schema, table);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * Imported-key query for one table, logged and wrapped the same way as getPrimaryKeys.
     */
    public final ResultSet getImportedKeys(
         String catalog,
         String schema,
         String table)
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getImportedKeys(String catalog, String schema, String table)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.enterCall();
        try {
            resultSet = delegate.getImportedKeys(catalog, schema, table);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * Exported-key counterpart of getImportedKeys, with the same three arguments and the same
     * wrapping.
     */
    public final ResultSet getExportedKeys(
         String catalog,
         String schema,
         String table)
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getExportedKeys(String catalog, String schema, String table)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.enterCall();
        try {
            resultSet = delegate.getExportedKeys(catalog, schema, table);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * Six arguments, the primary side first and then the foreign side. They are printed one per
     * line and passed to the delegate in that order.
     */
    public final ResultSet getCrossReference(
         String primaryCatalog,
         String primarySchema,
         String primaryTable,
         String foreignCatalog,
         String foreignSchema,
         String foreignTable)
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable)");
        logger.println("primaryCatalog = " + primaryCatalog);
        logger.println("primarySchema = " + primarySchema);
        logger.println("primaryTable = " + primaryTable);
        logger.println("foreignCatalog = " + foreignCatalog);
        logger.println("foreignSchema = " + foreignSchema);
        logger.println("foreignTable = " + foreignTable);
        logger.enterCall();
        try {
            resultSet = delegate.getCrossReference(primaryCatalog, primarySchema, primaryTable, foreignCatalog, foreignSchema, foreignTable);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * No-argument type catalogue from the delegate, wrapped so that reads from it go through the
     * spy layer.
     */
    public final ResultSet getTypeInfo() throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getTypeInfo()");
        logger.enterCall();
        try {
            resultSet = delegate.getTypeInfo();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * unique and approximate are logged as booleans and passed through; the index rows come back
     * wrapped.
     */
    public final ResultSet getIndexInfo(
         String catalog,
         String schema,
         String table,
         boolean unique,
         boolean approximate)
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)");
        logger.println("catalog = " + catalog);
        logger.println("schema = " + schema);
        logger.println("table = " + table);
        logger.println("unique = " + unique);
        logger.println("approximate = " + approximate);
        logger.enterCall();
        try {
            resultSet = delegate.getIndexInfo(catalog, schema, table, unique, approximate);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * type is logged as a raw int and forwarded; the delegate alone decides whether that type is
     * supported.
     */
    public final boolean supportsResultSetType(int type) throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsResultSetType(int type)");
        logger.println("type = " + type);
        logger.enterCall();
        try {
            result = delegate.supportsResultSetType(type);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Both ints are printed on separate lines before the call and forwarded together to the
     * delegate.
     */
    public final boolean supportsResultSetConcurrency(
         int type,
         int concurrency)
     throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsResultSetConcurrency(int type)");
        logger.println("type = " + type);
        logger.println("concurrency = " + concurrency);
        logger.enterCall();
        try {
            result = delegate.supportsResultSetConcurrency(type, concurrency);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * First of nine visibility and detection queries that each take a result set type; the int is
     * logged and forwarded unchanged.
     */
    public final boolean ownUpdatesAreVisible(int type) throws SQLException {
        boolean result;
        logger.println("\n" + this + ".ownUpdatesAreVisible(int type)");
        logger.println("type = " + type);
        logger.enterCall();
        try {
            result = delegate.ownUpdatesAreVisible(type);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Own deletes visibility for the given type, same shape as ownUpdatesAreVisible.
     */
    public final boolean ownDeletesAreVisible(int type) throws SQLException {
        boolean result;
        logger.println("\n" + this + ".ownDeletesAreVisible(int type)");
        logger.println("type = " + type);
        logger.enterCall();
        try {
            result = delegate.ownDeletesAreVisible(type);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Own inserts visibility for the given type, forwarded once per call.
     */
    public final boolean ownInsertsAreVisible(int type) throws SQLException {
        boolean result;
        logger.println("\n" + this + ".ownInsertsAreVisible(int type)");
        logger.println("type = " + type);
        logger.enterCall();
        try {
            result = delegate.ownInsertsAreVisible(type);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Visibility of other transactions' updates; type is logged before the delegate call.
     */
    public final boolean othersUpdatesAreVisible(int type) throws SQLException {
        boolean result;
        logger.println("\n" + this + ".othersUpdatesAreVisible(int type)");
        logger.println("type = " + type);
        logger.enterCall();
        try {
            result = delegate.othersUpdatesAreVisible(type);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Visibility of other transactions' deletes, answered by the delegate.
     */
    public final boolean othersDeletesAreVisible(int type) throws SQLException {
        boolean result;
        logger.println("\n" + this + ".othersDeletesAreVisible(int type)");
        logger.println("type = " + type);
        logger.enterCall();
        try {
            result = delegate.othersDeletesAreVisible(type);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Visibility of other transactions' inserts, printed as OK (true) or OK (false).
     */
    public final boolean othersInsertsAreVisible(int type) throws SQLException {
        boolean result;
        logger.println("\n" + this + ".othersInsertsAreVisible(int type)");
        logger.println("type = " + type);
        logger.enterCall();
        try {
            result = delegate.othersInsertsAreVisible(type);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Update detection for the given type, forwarded unchanged.
     */
    public final boolean updatesAreDetected(int type) throws SQLException {
        boolean result;
        logger.println("\n" + this + ".updatesAreDetected(int type)");
        logger.println("type = " + type);
        logger.enterCall();
        try {
            result = delegate.updatesAreDetected(type);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Delete detection for the given type, same sequence.
     */
    public final boolean deletesAreDetected(int type) throws SQLException {
        boolean result;
        logger.println("\n" + this + ".deletesAreDetected(int type)");
        logger.println("type = " + type);
        logger.enterCall();
        try {
            result = delegate.deletesAreDetected(type);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Insert detection, the last of the type-keyed visibility and detection group.
     */
    public final boolean insertsAreDetected(int type) throws SQLException {
        boolean result;
        logger.println("\n" + this + ".insertsAreDetected(int type)");
        logger.println("type = " + type);
        logger.enterCall();
        try {
            result = delegate.insertsAreDetected(type);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Batch update support from the delegate, with no arguments.
     */
    public final boolean supportsBatchUpdates() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsBatchUpdates()");
        logger.enterCall();
        try {
            result = delegate.supportsBatchUpdates();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * types is an int array and is printed through logger.arrayToString, like the String[] in
     * getTables; the result set is wrapped before return.
     */
    public final ResultSet getUDTs(
         String catalog,
         String schemaPattern,
         String typeNamePattern,
         int types[])
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("typeNamePattern = " + typeNamePattern);
        logger.println("types = " + logger.arrayToString(types));
        logger.enterCall();
        try {
            resultSet = delegate.getUDTs(catalog, schemaPattern, typeNamePattern, types);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * Answers from the stored SpyConnection without consulting the delegate, so there is no
     * enterCall/exitCall pair and no exception conversion, and the caller gets the spy connection.
     */
    public final Connection getConnection() throws SQLException {
        logger.println("\n" + this + ".getConnection()");
        logger.println("OK (" + connection + ")");
        // Returns the field set by init, so metadata obtained from a SpyConnection points back to
        // that same SpyConnection.
        return connection;
    }
    /**
     * Savepoint support, forwarded through the interface.
     */
    public final boolean supportsSavepoints() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsSavepoints()");
        logger.enterCall();
        try {
            result = delegate.supportsSavepoints();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Named parameter support as a boolean from the delegate.
     */
    public final boolean supportsNamedParameters() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsNamedParameters()");
        logger.enterCall();
        try {
            result = delegate.supportsNamedParameters();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Multiple open results support, logged and returned.
     */
    public final boolean supportsMultipleOpenResults() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsMultipleOpenResults()");
        logger.enterCall();
        try {
            result = delegate.supportsMultipleOpenResults();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Generated-key support. The later generatedKeyAlwaysReturned is a separate delegate call.
     */
    public final boolean supportsGetGeneratedKeys() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsGetGeneratedKeys()");
        logger.enterCall();
        try {
            result = delegate.supportsGetGeneratedKeys();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Three arguments logged one per line; the supertype rows are wrapped by classCreator.
     */
    public final ResultSet getSuperTypes(
         String catalog,
         String schemaPattern,
         String typeNamePattern)
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getSuperTypes(String catalog, String schemaPattern, String typeNamePattern");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("typeNamePattern = " + typeNamePattern);
        logger.enterCall();
        try {
            resultSet = delegate.getSuperTypes(catalog, schemaPattern, typeNamePattern);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * Same structure as getSuperTypes, with a table name pattern in place of the type name
     * pattern.
     */
    public final ResultSet getSuperTables(
         String catalog,
         String schemaPattern,
         String tableNamePattern)
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getSuperTables(String catalog, String schemaPattern, String tableNamePattern");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        logger.enterCall();
        try {
            resultSet = delegate.getSuperTables(catalog, schemaPattern, tableNamePattern);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * Four patterns logged before the call; the attribute rows are wrapped before return.
     */
    public final ResultSet getAttributes(
         String catalog,
         String schemaPattern,
         String typeNamePattern,
         String attributeNamePattern)
     throws SQLException {
        ResultSet resultSet;
        logger.println("\n" + this + ".getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("typeNamePattern = " + typeNamePattern);
        logger.println("attributeNamePattern = " + attributeNamePattern);
        logger.enterCall();
        try {
            resultSet = delegate.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    /**
     * holdability is logged as a raw int and passed through unchanged.
     */
    public final boolean supportsResultSetHoldability(int holdability) throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsResultSetHoldability(int holdability)");
        logger.println("holdability = " + holdability);
        logger.enterCall();
        try {
            result = delegate.supportsResultSetHoldability(holdability);
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * The default holdability int from the delegate, printed as OK (n).
     */
    public final int getResultSetHoldability() throws SQLException {
        int result;
        logger.println("\n" + this + ".getResultSetHoldability()");
        logger.enterCall();
        try {
            result = delegate.getResultSetHoldability();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Numeric major version of the database, forwarded through the interface with the usual
     * exception conversion.
     */
    public final int getDatabaseMajorVersion() throws SQLException {
        int result;
        logger.println("\n" + this + ".getDatabaseMajorVersion()");
        logger.enterCall();
        try {
            result = delegate.getDatabaseMajorVersion();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Numeric minor version; pairs with getDatabaseMajorVersion but is a separate call.
     */
    public final int getDatabaseMinorVersion() throws SQLException {
        int result;
        logger.println("\n" + this + ".getDatabaseMinorVersion()");
        logger.enterCall();
        try {
            result = delegate.getDatabaseMinorVersion();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * JDBC major version as reported by the delegate, not by this wrapper.
     */
    public final int getJDBCMajorVersion() throws SQLException {
        int result;
        logger.println("\n" + this + ".getJDBCMajorVersion()");
        logger.enterCall();
        try {
            result = delegate.getJDBCMajorVersion();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * JDBC minor version from the delegate, logged and returned.
     */
    public final int getJDBCMinorVersion() throws SQLException {
        int result;
        logger.println("\n" + this + ".getJDBCMinorVersion()");
        logger.enterCall();
        try {
            result = delegate.getJDBCMinorVersion();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * The SQLSTATE style is returned as a raw int; this method does not map it to a name.
     */
    public final int getSQLStateType() throws SQLException {
        int result;
        logger.println("\n" + this + ".getSQLStateType()");
        logger.enterCall();
        try {
            result = delegate.getSQLStateType();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Whether locator updates change a copy, as the delegate answers.
     */
    public final boolean locatorsUpdateCopy() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".locatorsUpdateCopy()");
        logger.enterCall();
        try {
            result = delegate.locatorsUpdateCopy();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    /**
     * Not final, unlike the methods above, so a subclass may replace it; the body forwards through
     * the interface in the same way.
     */
    public boolean supportsStatementPooling() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsStatementPooling()");
        logger.enterCall();
        try {
            result = delegate.supportsStatementPooling();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * Reaches an ExtDatabaseMetaData method through a cast on delegate. If the delegate does not
     * implement that interface, the ClassCastException is caught below and converted by
     * logger.sqlException like any other failure.
     */
    public int getClientActionLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getClientActionLength()");
        logger.enterCall();
        try {
            // The cast sits inside the try, so a delegate of the wrong type is reported through
            // the same path as an error from the driver.
            result = ((ExtDatabaseMetaData) delegate).getClientActionLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * Same cast-and-forward shape as getClientActionLength; the int length is logged as OK (n).
     */
    public int getClientIDLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getClientIDLength()");
        logger.enterCall();
        try {
            result = ((ExtDatabaseMetaData) delegate).getClientIDLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * Module length from the extension interface, reached through the same cast.
     */
    public int getClientModuleLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getClientModuleLength()");
        logger.enterCall();
        try {
            result = ((ExtDatabaseMetaData) delegate).getClientModuleLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * Program ID length from the extension interface, forwarded unchanged.
     */
    public int getClientProgramIDLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getClientProgramIDLength()");
        logger.enterCall();
        try {
            result = ((ExtDatabaseMetaData) delegate).getClientProgramIDLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * Application name length via ExtDatabaseMetaData, logged and returned.
     */
    public int getClientApplicationNameLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getClientApplicationNameLength()");
        logger.enterCall();
        try {
            result = ((ExtDatabaseMetaData) delegate).getClientApplicationNameLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * Host name length via the same cast on delegate.
     */
    public int getClientHostNameLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getClientHostNameLength()");
        logger.enterCall();
        try {
            result = ((ExtDatabaseMetaData) delegate).getClientHostNameLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * User length via ExtDatabaseMetaData, with the same failure path if the cast fails.
     */
    public int getClientUserLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getClientUserLength()");
        logger.enterCall();
        try {
            result = ((ExtDatabaseMetaData) delegate).getClientUserLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * Accounting info length, the last of the eight cast-and-forward extension methods.
     */
    public int getClientAccountingInfoLength() throws SQLException {
        int result;
        logger.println("\n" + this + ".getClientAccountingInfoLength()");
        logger.enterCall();
        try {
            result = ((ExtDatabaseMetaData) delegate).getClientAccountingInfoLength();
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * The delegate must be either an DatabaseMetaDataWrapper or a
     * macromedia.jdbc.sybasebase.BaseDatabaseMetaData. Any other type fails the cast in the else
     * branch, and that failure is reported through logger.sqlException. This result is returned
     * unwrapped, unlike the ResultSet methods above, so its rows are not logged.
     */
    public ResultSet getClientInfoProperties() throws SQLException {
        ResultSet result;
        logger.println("\n" + this + ".getClientInfoProperties()");
        logger.enterCall();
        try {
            // The instanceof test is checked first, so a delegate that is an DatabaseMetaDataWrapper
            // always takes that branch. The else branch never runs for it.
            if(delegate instanceof DatabaseMetaDataWrapper) {
                result = ((DatabaseMetaDataWrapper) delegate).getClientInfoProperties();
            } else {
                // BaseDatabaseMetaData is named in full here because only DatabaseMetaDataWrapper
                // is imported.
                result = ((macromedia.jdbc.sybasebase.BaseDatabaseMetaData) delegate).getClientInfoProperties();
            }
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * Final and built only from instanceId, so every header written by this class has the form
     * DatabaseMetaData[n]. It does no logging itself, so concatenating this adds nothing to the
     * log.
     */
    public final String toString()
    {
        return "DatabaseMetaData[" + instanceId + "]";
    }
    
    /**
     * Dispatches on the delegate's concrete type like getClientInfoProperties. The wrapper type is
     * tested first and anything else is cast to BaseDatabaseMetaData, so a delegate of neither
     * type ends in a ClassCastException converted by logger.sqlException.
     */
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        boolean result;
        logger.println("\n" + this + ".autoCommitFailureClosesAllResultSets()");
        logger.enterCall();
        try {
            if(delegate instanceof DatabaseMetaDataWrapper) {
                result = ((DatabaseMetaDataWrapper) delegate).autoCommitFailureClosesAllResultSets();
            } else {
                result = ((macromedia.jdbc.sybasebase.BaseDatabaseMetaData) delegate).autoCommitFailureClosesAllResultSets();
            }
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * Uses the same type dispatch as autoCommitFailureClosesAllResultSets, but unlike
     * getClientInfoProperties it wraps the result before returning it.
     */
    public java.sql.ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
    {
        ResultSet result;
        logger.println("\n" + this + ".getFunctions(String catalog, String schemaPattern, String functionNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("functionNamePattern = " + functionNamePattern);
        logger.enterCall();
        try {
            if(delegate instanceof DatabaseMetaDataWrapper) {
                result = ((DatabaseMetaDataWrapper) delegate).getFunctions(catalog, schemaPattern, functionNamePattern);
            } else {
                result = ((macromedia.jdbc.sybasebase.BaseDatabaseMetaData) delegate).getFunctions(catalog, schemaPattern, functionNamePattern);
            }
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // The package-qualified name refers to the same SpyClassUtility used unqualified
        // elsewhere, since both are in this package.
        SpyResultSet spyResultSet = macromedia.jdbcspysybase.SpyClassUtility.classCreator.createResultSet(result, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    
    /**
     * Four patterns logged, the delegate reached by type dispatch, and the result wrapped as in
     * getFunctions.
     */
    public java.sql.ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
    {
        ResultSet result;
        logger.println("\n" + this + ".getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("functionNamePattern = " + functionNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);
        logger.enterCall();
        try {
            if(delegate instanceof DatabaseMetaDataWrapper) {
                result = ((DatabaseMetaDataWrapper) delegate).getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
            } else {
                result = ((macromedia.jdbc.sybasebase.BaseDatabaseMetaData) delegate).getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
            }
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = macromedia.jdbcspysybase.SpyClassUtility.classCreator.createResultSet(result, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    
    /**
     * Two-argument overload of getSchemas. Unlike the no-argument form, it reaches the delegate
     * through the wrapper-or-base type test, then wraps the result.
     */
    public java.sql.ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        ResultSet result;
        logger.println("\n" + this + ".getSchemas(String catalog, String schemaPattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.enterCall();
        try {
            if(delegate instanceof DatabaseMetaDataWrapper) {
                result = ((DatabaseMetaDataWrapper) delegate).getSchemas(catalog, schemaPattern);
            } else {
                result = ((macromedia.jdbc.sybasebase.BaseDatabaseMetaData) delegate).getSchemas(catalog, schemaPattern);
            }
        } catch(Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = macromedia.jdbcspysybase.SpyClassUtility.classCreator.createResultSet(result, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }
    
    /**
     * Type-dispatched boolean query. A delegate that is neither DatabaseMetaDataWrapper nor
     * BaseDatabaseMetaData fails the cast inside the try and is reported through
     * logger.sqlException.
     */
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        boolean result;
        logger.println("\n" + this + ".supportsStoredFunctionsUsingCallSyntax()");
        logger.enterCall();
        try {
            if (delegate instanceof DatabaseMetaDataWrapper) {
                result = ((DatabaseMetaDataWrapper) delegate).supportsStoredFunctionsUsingCallSyntax();
            } else {
                result = ((macromedia.jdbc.sybasebase.BaseDatabaseMetaData) delegate).supportsStoredFunctionsUsingCallSyntax();
            }
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }

    /**
     * Calls through the DatabaseMetaData interface directly, unlike the type-dispatched methods
     * above. All four arguments are logged before enterCall, and the result is wrapped.
     */
    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern,
                                      String columnNamePattern) throws SQLException
    {
        logger.println("\n" + this + ".getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
        logger.println("catalog = " + catalog);
        logger.println("schemaPattern = " + schemaPattern);
        logger.println("tableNamePattern = " + tableNamePattern);
        logger.println("columnNamePattern = " + columnNamePattern);
        logger.enterCall();
        ResultSet resultSet;
        try
        {
            // No cast is needed here, so any delegate that implements this interface method can
            // answer.
            resultSet = delegate.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        SpyResultSet spyResultSet = SpyClassUtility.classCreator.createResultSet(resultSet, logger, connection);
        logger.println("OK (" + spyResultSet + ")");
        return spyResultSet;
    }

    /**
     * Forwards through the interface with the usual bracket and conversion. The answer is
     * independent of supportsGetGeneratedKeys and is printed as OK (true) or OK (false).
     */
    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        logger.println("\n" + this + ".generatedKeyAlwaysReturned()");
        logger.enterCall();
        boolean result;
        try
        {
            result = delegate.generatedKeyAlwaysReturned();
        }
        catch (Throwable t)
        {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + result + ")");
        return result;
    }
}
