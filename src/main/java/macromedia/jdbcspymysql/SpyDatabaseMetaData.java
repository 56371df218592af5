/*
 * Traces every metadata query made through a wrapped java.sql.DatabaseMetaData delegate by writing
 * it to a SpyLogger before and after forwarding it. Nearly every method takes the same path: print
 * a header naming this instance and the call, print each argument as name = value, bracket the
 * delegate call with beginCall and endCall, turn any Throwable into the thrown exception through
 * logger.sqlException, then print OK (result) and return. Methods that return a ResultSet first
 * hand it, with the same logger and the owning SpyConnection, to
 * SpyClassUtility.classCreator.createResultSet and return what that yields. The delegate, logger
 * and connection are set by initialize, which must run before any other call, and a static counter
 * numbers each initialized instance for toString.
 */
package macromedia.jdbcspymysql;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;

import macromedia.jdbc.extensions.ExtDatabaseMetaData;
import macromedia.jdbc.mysqlbase.BaseDatabaseMetaData;
import macromedia.jdbcx.mysqlbase.MetaDataWrapperJdbcx;

/**
 * Abstract, so only subclasses are ever instantiated. Implementing both DatabaseMetaData and
 * ExtDatabaseMetaData lets one object answer standard and extension queries. Most forwarding
 * methods are final, so a subclass cannot change how they log or bracket the delegate call.
 */
public abstract class SpyDatabaseMetaData implements DatabaseMetaData, ExtDatabaseMetaData {

    private static String footprint = "$Revision: #2 $";
    /**
     * The object every query is forwarded to. It is assigned by initialize and is protected so
     * subclasses can reach it; several methods near the end cast it to a more specific type before
     * calling it.
     */
    protected DatabaseMetaData delegate;
    /**
     * Receives every trace line and the beginCall/endCall bracket around each delegate call. It is
     * also passed to createResultSet, so the objects built for returned result sets get this same
     * logger.
     */
    protected SpyLogger logger;
    /**
     * The owning spy connection. getConnection returns it without asking the delegate, and every
     * ResultSet-returning method passes it to createResultSet next to the logger.
     */
    private SpyConnection connection;

    /**
     * Number fixed by initialize and printed by toString, so log lines from different metadata
     * objects can be told apart, e.g. DatabaseMetaData[2].getURL() against
     * DatabaseMetaData[5].getURL().
     */
    private int instanceNumber;
    /**
     * Shared by every instance of the class. It is pre-incremented in initialize, so the first
     * initialized object gets 1, not 0, and the counter then equals the number just handed out.
     */
    private static int instanceCount = 0;

    /**
     * Leaves delegate, logger and connection null. initialize must be called before any other
     * method, because each method except toString dereferences logger on its first line.
     */
    public SpyDatabaseMetaData() {
    }

    /**
     * Routes all setup through initialize, so construction and any later re-initialization assign
     * the three fields and the instance number in exactly the same way.
     */
    public SpyDatabaseMetaData(DatabaseMetaData delegate, SpyLogger logger, SpyConnection connection) {
        this.initialize(delegate, logger, connection);
    }

    /**
     * Stores the three collaborators and takes the next instance number. A second call renumbers
     * the object, e.g. an object first numbered 1 becomes 6 if four other objects were initialized
     * in between, so its log lines change prefix from that point on.
     */
    public void initialize(DatabaseMetaData delegate, SpyLogger logger, SpyConnection connection) {
        this.delegate = delegate;
        this.logger = logger;
        this.connection = connection;

        // instanceCount is static even though it is reached through this. The pre-increment stores
        // the new counter value, not the old one, which is why numbering starts at 1.
        this.instanceNumber = ++this.instanceCount;
    }
    
    /**
     * First example of the forwarding template every method below repeats: header, delegate call
     * between beginCall and endCall, then an OK line. The answer says whether the current user may
     * call every procedure that getProcedures lists; final, so subclasses cannot alter it.
     */
    public final boolean allProceduresAreCallable() throws SQLException {

        // Concatenating this calls toString, so for instance number 1 the log gets a blank line
        // followed by DatabaseMetaData[1].allProceduresAreCallable(); the leading newline
        // separates each call into its own block.
        this.logger.println("\n" + this + ".allProceduresAreCallable()");

        this.logger.beginCall();

        // This default is never returned: the catch block always throws, so ret is either the
        // delegate's answer or never read.
        boolean ret = false;

        // Only the delegate call sits inside the try; the header before it and the OK line after
        // it are outside both the try and the beginCall/endCall bracket.
        try {
            ret = this.delegate.allProceduresAreCallable();
        }
        catch (Throwable t) {
            // endCall runs before the throw so beginCall and endCall stay paired on the failing
            // path, just as they are paired on the normal path below.
            this.logger.endCall();
            // Catching Throwable means unchecked exceptions and errors raised by the delegate also
            // leave through logger.sqlException, rather than propagating exactly as they were
            // thrown.
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        // Reached only when the delegate returned normally, so an OK line in the log marks a call
        // that succeeded; a boolean prints as OK (true) or OK (false).
        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Asks whether the current user can SELECT from every table getTables returns. There are no
     * arguments, so the header is the only line written before beginCall.
     */
    public final boolean allTablesAreSelectable() throws SQLException {

        this.logger.println("\n" + this + ".allTablesAreSelectable()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.allTablesAreSelectable();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * The URL is written verbatim into the OK line; a null from the delegate prints as OK (null)
     * through string concatenation and is returned as null, with no substitution.
     */
    public final String getURL() throws SQLException {   
        this.logger.println("\n" + this + ".getURL()");

        this.logger.beginCall();

        String ret = null;

        try {
            // The delegate's string is neither copied nor trimmed here; the same reference is
            // logged and returned.
            ret = this.delegate.getURL();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        // String results are concatenated straight into the log line, so any characters the
        // delegate returns, including line breaks, appear in the log as they are.
        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Returns the delegate's user name unchanged and writes it into the log; a null user name
     * prints as OK (null).
     */
    public final String getUserName() throws SQLException {   
        this.logger.println("\n" + this + ".getUserName()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getUserName();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }
    
    /**
     * Forwards the read-only query. Nothing is cached in this object, so each call reaches the
     * delegate again and writes a fresh header and OK line.
     */
    public final boolean isReadOnly() throws SQLException {   

        this.logger.println("\n" + this + ".isReadOnly()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.isReadOnly();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * First of four NULL-ordering queries (sorted high, sorted low, at start, at end). Each is
     * forwarded on its own, and the wrapper never compares their answers with one another.
     */
    public final boolean nullsAreSortedHigh() throws SQLException {
        
        this.logger.println("\n" + this + ".nullsAreSortedHigh()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.nullsAreSortedHigh();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether NULL values sort low. If the delegate fails, endCall still closes the
     * bracket before the converted exception is thrown.
     */
    public final boolean nullsAreSortedLow() throws SQLException {
        
        this.logger.println("\n" + this + ".nullsAreSortedLow()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.nullsAreSortedLow();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether NULL values sort at the start whatever the sort order; same bracket and OK
     * line as its three siblings above and below.
     */
    public final boolean nullsAreSortedAtStart() throws SQLException {
        
        this.logger.println("\n" + this + ".nullsAreSortedAtStart()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.nullsAreSortedAtStart();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether NULL values sort at the end whatever the sort order; logged as OK (true) or
     * OK (false) and returned unchanged.
     */
    public final boolean nullsAreSortedAtEnd() throws SQLException {
        
        this.logger.println("\n" + this + ".nullsAreSortedAtEnd()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.nullsAreSortedAtEnd();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Product name exactly as the delegate reports it, so the OK line records which database
     * product sits behind this wrapper.
     */
    public final String getDatabaseProductName() throws SQLException {   

        this.logger.println("\n" + this + ".getDatabaseProductName()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getDatabaseProductName();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Version string forwarded unchanged. getDatabaseMajorVersion and getDatabaseMinorVersion
     * further down give numeric parts through their own separate delegate calls, which this string
     * is not parsed into.
     */
    public final String getDatabaseProductVersion() throws SQLException {   
        this.logger.println("\n" + this + ".getDatabaseProductVersion()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getDatabaseProductVersion();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * The driver name comes from the delegate, not from this wrapper, so the log shows the
     * underlying driver's name rather than anything identifying the tracing layer.
     */
    public final String getDriverName() throws SQLException {   

        this.logger.println("\n" + this + ".getDriverName()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getDriverName();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Driver version string forwarded as the delegate reports it; the numeric parts come from
     * getDriverMajorVersion and getDriverMinorVersion, which follow.
     */
    public final String getDriverVersion() throws SQLException {   

        this.logger.println("\n" + this + ".getDriverVersion()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getDriverVersion();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * DatabaseMetaData declares this method without throws SQLException, so there is no try/catch
     * and no logger.sqlException conversion here, unlike the surrounding methods.
     */
    public final int getDriverMajorVersion() {   

        this.logger.println("\n" + this + ".getDriverMajorVersion()");

        this.logger.beginCall();

        // The call sits outside any try block; anything the delegate throws here propagates as it
        // was thrown.
        int ret = this.delegate.getDriverMajorVersion();

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Same shape as getDriverMajorVersion: no try/catch, and a delegate answering 2 produces OK
     * (2) after the header.
     */
    public final int getDriverMinorVersion() {   

        this.logger.println("\n" + this + ".getDriverMinorVersion()");

        this.logger.beginCall();

        int ret = this.delegate.getDriverMinorVersion();

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether the database keeps tables in local files; forwarded with the standard
     * bracket and failure conversion.
     */
    public final boolean usesLocalFiles() throws SQLException {
        
        this.logger.println("\n" + this + ".usesLocalFiles()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.usesLocalFiles();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether the database uses one file per table. The value is not derived here, only
     * relayed and logged.
     */
    public final boolean usesLocalFilePerTable() throws SQLException {
        
        this.logger.println("\n" + this + ".usesLocalFilePerTable()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.usesLocalFilePerTable();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether unquoted mixed-case identifiers are case sensitive and stored as written.
     * The three stores* queries that follow are separate delegate calls, not derived from this
     * one.
     */
    public final boolean supportsMixedCaseIdentifiers() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsMixedCaseIdentifiers()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsMixedCaseIdentifiers();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether unquoted identifiers are compared case insensitively and stored in upper
     * case.
     */
    public final boolean storesUpperCaseIdentifiers() throws SQLException {
        
        this.logger.println("\n" + this + ".storesUpperCaseIdentifiers()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.storesUpperCaseIdentifiers();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether unquoted identifiers are stored in lower case. Each identifier-case flag
     * costs one delegate call per invocation, since nothing is cached.
     */
    public final boolean storesLowerCaseIdentifiers() throws SQLException {
        
        this.logger.println("\n" + this + ".storesLowerCaseIdentifiers()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.storesLowerCaseIdentifiers();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether unquoted identifiers are stored in mixed case while being compared case
     * insensitively.
     */
    public final boolean storesMixedCaseIdentifiers() throws SQLException {
        
        this.logger.println("\n" + this + ".storesMixedCaseIdentifiers()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.storesMixedCaseIdentifiers();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Quoted counterpart of supportsMixedCaseIdentifiers. The four quoted-identifier queries
     * mirror the four unquoted ones one for one and are forwarded the same way.
     */
    public final boolean supportsMixedCaseQuotedIdentifiers() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsMixedCaseQuotedIdentifiers()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsMixedCaseQuotedIdentifiers();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether quoted identifiers are compared case insensitively and stored in upper case.
     */
    public final boolean storesUpperCaseQuotedIdentifiers() throws SQLException {
        
        this.logger.println("\n" + this + ".storesUpperCaseQuotedIdentifiers()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.storesUpperCaseQuotedIdentifiers();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether quoted identifiers are stored in lower case.
     */
    public final boolean storesLowerCaseQuotedIdentifiers() throws SQLException {
        
        this.logger.println("\n" + this + ".storesLowerCaseQuotedIdentifiers()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.storesLowerCaseQuotedIdentifiers();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether quoted identifiers are stored in mixed case while being compared case
     * insensitively.
     */
    public final boolean storesMixedCaseQuotedIdentifiers() throws SQLException {
        
        this.logger.println("\n" + this + ".storesMixedCaseQuotedIdentifiers()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.storesMixedCaseQuotedIdentifiers();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * JDBC specifies a single space when identifier quoting is not supported, which the log shows
     * as OK ( ) with the space between the parentheses.
     */
    public final String getIdentifierQuoteString() throws SQLException {   

        this.logger.println("\n" + this + ".getIdentifierQuoteString()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getIdentifierQuoteString();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * The keyword list comes back as one comma-separated string and is printed whole on a single
     * OK line, however long it is.
     */
    public final String getSQLKeywords() throws SQLException {   

        this.logger.println("\n" + this + ".getSQLKeywords()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getSQLKeywords();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Comma-separated list of numeric function names as the delegate reports it, logged in full on
     * one line.
     */
    public final String getNumericFunctions() throws SQLException {   

        this.logger.println("\n" + this + ".getNumericFunctions()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getNumericFunctions();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Comma-separated list of string function names, forwarded and logged in full.
     */
    public final String getStringFunctions() throws SQLException {   

        this.logger.println("\n" + this + ".getStringFunctions()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getStringFunctions();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Comma-separated list of system function names, forwarded and logged in full.
     */
    public final String getSystemFunctions() throws SQLException {   

        this.logger.println("\n" + this + ".getSystemFunctions()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getSystemFunctions();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Comma-separated list of time and date function names, forwarded and logged in full.
     */
    public final String getTimeDateFunctions() throws SQLException {   

        this.logger.println("\n" + this + ".getTimeDateFunctions()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getTimeDateFunctions();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Returns the string used to escape the _ and % wildcards in the pattern arguments of methods
     * such as getTables and getColumns; this wrapper never applies it to the patterns it logs.
     */
    public final String getSearchStringEscape() throws SQLException {   

        this.logger.println("\n" + this + ".getSearchStringEscape()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getSearchStringEscape();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Returns the characters beyond letters, digits and underscore that unquoted names may
     * contain, exactly as the delegate gives them.
     */
    public final String getExtraNameCharacters() throws SQLException {   

        this.logger.println("\n" + this + ".getExtraNameCharacters()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getExtraNameCharacters();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether ALTER TABLE with add column is supported; forwarded with the usual bracket
     * and conversion.
     */
    public final boolean supportsAlterTableWithAddColumn() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsAlterTableWithAddColumn()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsAlterTableWithAddColumn();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether ALTER TABLE with drop column is supported; forwarded with the usual bracket
     * and conversion.
     */
    public final boolean supportsAlterTableWithDropColumn() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsAlterTableWithDropColumn()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsAlterTableWithDropColumn();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether column aliases are supported; the wrapper adds only logging around the
     * delegate's answer.
     */
    public final boolean supportsColumnAliasing() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsColumnAliasing()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsColumnAliasing();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether concatenating NULL with a non-NULL value yields NULL.
     */
    public final boolean nullPlusNonNullIsNull() throws SQLException {
        
        this.logger.println("\n" + this + ".nullPlusNonNullIsNull()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.nullPlusNonNullIsNull();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * The no-argument form asks about CONVERT support in general; the two-argument overload below
     * asks about one specific type pair.
     */
    public final boolean supportsConvert() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsConvert()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsConvert();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Both java.sql.Types codes are logged as plain ints and forwarded unchanged, e.g. fromType =
     * 4 and toType = 12 ask about converting INTEGER to VARCHAR.
     */
    public final boolean supportsConvert(int fromType, int toType) throws SQLException {

        this.logger.println("\n" + this + ".supportsConvert(int fromType, int toType)");
        // Argument lines follow the header and come before beginCall, so they are printed even
        // when the delegate then fails.
        this.logger.println("fromType = " + fromType);
        this.logger.println("toType = " + toType);

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsConvert(fromType, toType);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether table correlation names are supported.
     */
    public final boolean supportsTableCorrelationNames() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsTableCorrelationNames()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsTableCorrelationNames();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether correlation names must differ from the names of the tables they alias.
     */
    public final boolean supportsDifferentTableCorrelationNames() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsDifferentTableCorrelationNames()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsDifferentTableCorrelationNames();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether ORDER BY lists may contain expressions.
     */
    public final boolean supportsExpressionsInOrderBy() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsExpressionsInOrderBy()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsExpressionsInOrderBy();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether ORDER BY may use columns that are not in the SELECT list.
     */
    public final boolean supportsOrderByUnrelated() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsOrderByUnrelated()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsOrderByUnrelated();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether GROUP BY is supported at all; its two refinements follow as separate
     * delegate calls.
     */
    public final boolean supportsGroupBy() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsGroupBy()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsGroupBy();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether GROUP BY may use columns that are not in the SELECT list.
     */
    public final boolean supportsGroupByUnrelated() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsGroupByUnrelated()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsGroupByUnrelated();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether GROUP BY may add columns beyond the SELECT list provided it names every
     * column of that list.
     */
    public final boolean supportsGroupByBeyondSelect() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsGroupByBeyondSelect()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsGroupByBeyondSelect();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether LIKE escape clauses are supported.
     */
    public final boolean supportsLikeEscapeClause() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsLikeEscapeClause()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsLikeEscapeClause();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether a single execute can return several result sets.
     */
    public final boolean supportsMultipleResultSets() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsMultipleResultSets()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsMultipleResultSets();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether transactions may be open on several connections at the same time.
     */
    public final boolean supportsMultipleTransactions() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsMultipleTransactions()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsMultipleTransactions();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether columns may be declared NOT NULL.
     */
    public final boolean supportsNonNullableColumns() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsNonNullableColumns()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsNonNullableColumns();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * First of three ODBC grammar-level queries (minimum, core, extended), each relayed
     * independently.
     */
    public final boolean supportsMinimumSQLGrammar() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsMinimumSQLGrammar()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsMinimumSQLGrammar();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * ODBC core grammar query; the wrapper does not infer it from the minimum-level answer.
     */
    public final boolean supportsCoreSQLGrammar() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsCoreSQLGrammar()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsCoreSQLGrammar();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * ODBC extended grammar query, forwarded like the other two levels.
     */
    public final boolean supportsExtendedSQLGrammar() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsExtendedSQLGrammar()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsExtendedSQLGrammar();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * First of three ANSI92 level queries (entry, intermediate, full), each a separate delegate
     * call.
     */
    public final boolean supportsANSI92EntryLevelSQL() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsANSI92EntryLevelSQL()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsANSI92EntryLevelSQL();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * ANSI92 intermediate level query, relayed as the delegate answers it.
     */
    public final boolean supportsANSI92IntermediateSQL() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsANSI92IntermediateSQL()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsANSI92IntermediateSQL();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * ANSI92 full level query, relayed as the delegate answers it.
     */
    public final boolean supportsANSI92FullSQL() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsANSI92FullSQL()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsANSI92FullSQL();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports support for the SQL Integrity Enhancement Facility.
     */
    public final boolean supportsIntegrityEnhancementFacility() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsIntegrityEnhancementFacility()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsIntegrityEnhancementFacility();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports any outer join support; the full and limited forms follow as separate calls.
     */
    public final boolean supportsOuterJoins() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsOuterJoins()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsOuterJoins();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports support for full nested outer joins.
     */
    public final boolean supportsFullOuterJoins() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsFullOuterJoins()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsFullOuterJoins();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports limited outer join support. JDBC expects this to be true whenever full outer joins
     * are supported, but the wrapper only relays what the delegate says.
     */
    public final boolean supportsLimitedOuterJoins() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsLimitedOuterJoins()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsLimitedOuterJoins();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * The vendor's term for schema, returned as the delegate gives it and logged verbatim.
     */
    public final String getSchemaTerm() throws SQLException {   

        this.logger.println("\n" + this + ".getSchemaTerm()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getSchemaTerm();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * The vendor's term for procedure, returned and logged verbatim.
     */
    public final String getProcedureTerm() throws SQLException {   

        this.logger.println("\n" + this + ".getProcedureTerm()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getProcedureTerm();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * The vendor's term for catalog, returned and logged verbatim.
     */
    public final String getCatalogTerm() throws SQLException {   

        this.logger.println("\n" + this + ".getCatalogTerm()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getCatalogTerm();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether the catalog name comes first in a fully qualified table name; read together
     * with getCatalogSeparator when such names are built.
     */
    public final boolean isCatalogAtStart() throws SQLException {
        
        this.logger.println("\n" + this + ".isCatalogAtStart()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.isCatalogAtStart();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Separator placed between catalog and table name, as the delegate reports it.
     */
    public final String getCatalogSeparator() throws SQLException {   

        this.logger.println("\n" + this + ".getCatalogSeparator()");

        this.logger.beginCall();

        String ret = null;

        try {
            ret = this.delegate.getCatalogSeparator();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * First of five schema-placement queries (data manipulation, procedure calls, table, index and
     * privilege definitions), each forwarded on its own.
     */
    public final boolean supportsSchemasInDataManipulation() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsSchemasInDataManipulation()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsSchemasInDataManipulation();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether schema names may qualify procedure calls.
     */
    public final boolean supportsSchemasInProcedureCalls() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsSchemasInProcedureCalls()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsSchemasInProcedureCalls();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether schema names may appear in table definitions.
     */
    public final boolean supportsSchemasInTableDefinitions() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsSchemasInTableDefinitions()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsSchemasInTableDefinitions();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether schema names may appear in index definitions.
     */
    public final boolean supportsSchemasInIndexDefinitions() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsSchemasInIndexDefinitions()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsSchemasInIndexDefinitions();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether schema names may appear in privilege definitions.
     */
    public final boolean supportsSchemasInPrivilegeDefinitions() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsSchemasInPrivilegeDefinitions()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsSchemasInPrivilegeDefinitions();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * First of five catalog-placement queries matching the five schema queries above.
     */
    public final boolean supportsCatalogsInDataManipulation() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsCatalogsInDataManipulation()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsCatalogsInDataManipulation();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether catalog names may qualify procedure calls.
     */
    public final boolean supportsCatalogsInProcedureCalls() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsCatalogsInProcedureCalls()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsCatalogsInProcedureCalls();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether catalog names may appear in table definitions.
     */
    public final boolean supportsCatalogsInTableDefinitions() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsCatalogsInTableDefinitions()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsCatalogsInTableDefinitions();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether catalog names may appear in index definitions.
     */
    public final boolean supportsCatalogsInIndexDefinitions() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsCatalogsInIndexDefinitions()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsCatalogsInIndexDefinitions();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether catalog names may appear in privilege definitions.
     */
    public final boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsCatalogsInPrivilegeDefinitions()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsCatalogsInPrivilegeDefinitions();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports positioned DELETE support.
     */
    public final boolean supportsPositionedDelete() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsPositionedDelete()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsPositionedDelete();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports positioned UPDATE support.
     */
    public final boolean supportsPositionedUpdate() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsPositionedUpdate()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsPositionedUpdate();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports SELECT FOR UPDATE support.
     */
    public final boolean supportsSelectForUpdate() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsSelectForUpdate()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsSelectForUpdate();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether stored procedure calls through the escape syntax are supported.
     */
    public final boolean supportsStoredProcedures() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsStoredProcedures()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsStoredProcedures();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * First of four subquery-position queries (comparisons, EXISTS, IN, quantified expressions),
     * each a separate delegate call.
     */
    public final boolean supportsSubqueriesInComparisons() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsSubqueriesInComparisons()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsSubqueriesInComparisons();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether subqueries may appear in EXISTS expressions.
     */
    public final boolean supportsSubqueriesInExists() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsSubqueriesInExists()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsSubqueriesInExists();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether subqueries may appear in IN expressions.
     */
    public final boolean supportsSubqueriesInIns() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsSubqueriesInIns()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsSubqueriesInIns();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether subqueries may appear in quantified expressions.
     */
    public final boolean supportsSubqueriesInQuantifieds() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsSubqueriesInQuantifieds()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsSubqueriesInQuantifieds();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports correlated subquery support.
     */
    public final boolean supportsCorrelatedSubqueries() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsCorrelatedSubqueries()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsCorrelatedSubqueries();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports UNION support; UNION ALL is asked separately below.
     */
    public final boolean supportsUnion() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsUnion()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsUnion();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports UNION ALL support.
     */
    public final boolean supportsUnionAll() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsUnionAll()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsUnionAll();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether cursors stay open across commits.
     */
    public final boolean supportsOpenCursorsAcrossCommit() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsOpenCursorsAcrossCommit()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsOpenCursorsAcrossCommit();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether cursors stay open across rollbacks.
     */
    public final boolean supportsOpenCursorsAcrossRollback() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsOpenCursorsAcrossRollback()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsOpenCursorsAcrossRollback();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether statements stay open across commits.
     */
    public final boolean supportsOpenStatementsAcrossCommit() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsOpenStatementsAcrossCommit()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsOpenStatementsAcrossCommit();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether statements stay open across rollbacks.
     */
    public final boolean supportsOpenStatementsAcrossRollback() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsOpenStatementsAcrossRollback()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsOpenStatementsAcrossRollback();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * First of the limit queries returning an int. JDBC uses 0 for no limit or unknown, so OK (0)
     * in the log means that, not a length of zero; here the limit is hex characters in an inline
     * binary literal.
     */
    public final int getMaxBinaryLiteralLength() throws SQLException {

        this.logger.println("\n" + this + ".getMaxBinaryLiteralLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            // The int is returned as the delegate computed it; no range check or clamping is
            // applied here.
            ret = this.delegate.getMaxBinaryLiteralLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        // Prints the decimal value, e.g. OK (16384), or OK (0) for no limit or unknown.
        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum characters in a character literal; 0 again means no limit or unknown.
     */
    public final int getMaxCharLiteralLength() throws SQLException {

        this.logger.println("\n" + this + ".getMaxCharLiteralLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxCharLiteralLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum length of a column name.
     */
    public final int getMaxColumnNameLength() throws SQLException {

        this.logger.println("\n" + this + ".getMaxColumnNameLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxColumnNameLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum number of columns in a GROUP BY clause.
     */
    public final int getMaxColumnsInGroupBy() throws SQLException {

        this.logger.println("\n" + this + ".getMaxColumnsInGroupBy()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxColumnsInGroupBy();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum number of columns in an index.
     */
    public final int getMaxColumnsInIndex() throws SQLException {

        this.logger.println("\n" + this + ".getMaxColumnsInIndex()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxColumnsInIndex();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum number of columns in an ORDER BY clause.
     */
    public final int getMaxColumnsInOrderBy() throws SQLException {

        this.logger.println("\n" + this + ".getMaxColumnsInOrderBy()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxColumnsInOrderBy();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum number of columns in a SELECT list.
     */
    public final int getMaxColumnsInSelect() throws SQLException {

        this.logger.println("\n" + this + ".getMaxColumnsInSelect()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxColumnsInSelect();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum number of columns in a table.
     */
    public final int getMaxColumnsInTable() throws SQLException {

        this.logger.println("\n" + this + ".getMaxColumnsInTable()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxColumnsInTable();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum number of concurrent connections; OK (0) means no limit or unknown.
     */
    public final int getMaxConnections() throws SQLException {

        this.logger.println("\n" + this + ".getMaxConnections()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxConnections();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum length of a cursor name.
     */
    public final int getMaxCursorNameLength() throws SQLException {

        this.logger.println("\n" + this + ".getMaxCursorNameLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxCursorNameLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum bytes in an index, counting all of its parts.
     */
    public final int getMaxIndexLength() throws SQLException {

        this.logger.println("\n" + this + ".getMaxIndexLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxIndexLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum length of a schema name.
     */
    public final int getMaxSchemaNameLength() throws SQLException {

        this.logger.println("\n" + this + ".getMaxSchemaNameLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxSchemaNameLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum length of a procedure name.
     */
    public final int getMaxProcedureNameLength() throws SQLException {

        this.logger.println("\n" + this + ".getMaxProcedureNameLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxProcedureNameLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum length of a catalog name.
     */
    public final int getMaxCatalogNameLength() throws SQLException {

        this.logger.println("\n" + this + ".getMaxCatalogNameLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxCatalogNameLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum bytes in one row; whether that count includes LONGVARCHAR and LONGVARBINARY is asked
     * by the next method.
     */
    public final int getMaxRowSize() throws SQLException {

        this.logger.println("\n" + this + ".getMaxRowSize()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxRowSize();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Companion to getMaxRowSize, forwarded as its own call so both answers sit next to each other
     * in the log.
     */
    public final boolean doesMaxRowSizeIncludeBlobs() throws SQLException {
        
        this.logger.println("\n" + this + ".doesMaxRowSizeIncludeBlobs()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.doesMaxRowSizeIncludeBlobs();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum characters in one SQL statement.
     */
    public final int getMaxStatementLength() throws SQLException {

        this.logger.println("\n" + this + ".getMaxStatementLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxStatementLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum number of statements open at the same time.
     */
    public final int getMaxStatements() throws SQLException {

        this.logger.println("\n" + this + ".getMaxStatements()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxStatements();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum length of a table name.
     */
    public final int getMaxTableNameLength() throws SQLException {

        this.logger.println("\n" + this + ".getMaxTableNameLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxTableNameLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum number of tables in one SELECT.
     */
    public final int getMaxTablesInSelect() throws SQLException {

        this.logger.println("\n" + this + ".getMaxTablesInSelect()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxTablesInSelect();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Maximum length of a user name.
     */
    public final int getMaxUserNameLength() throws SQLException {

        this.logger.println("\n" + this + ".getMaxUserNameLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getMaxUserNameLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Logged as the raw Connection constant, e.g. OK (2) for TRANSACTION_READ_COMMITTED or OK (8)
     * for TRANSACTION_SERIALIZABLE.
     */
    public final int getDefaultTransactionIsolation() throws SQLException {

        this.logger.println("\n" + this + ".getDefaultTransactionIsolation()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getDefaultTransactionIsolation();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports transaction support; when it is false, JDBC treats commit as having no effect and
     * the isolation level as TRANSACTION_NONE.
     */
    public final boolean supportsTransactions() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsTransactions()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsTransactions();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * The level is logged as its int code before forwarding, e.g. level = 4 asks about
     * TRANSACTION_REPEATABLE_READ.
     */
    public final boolean supportsTransactionIsolationLevel(int level) throws SQLException {

        this.logger.println("\n" + this + ".supportsTransactionIsolationLevel(int level)");
        this.logger.println("level = " + level);

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsTransactionIsolationLevel(level);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether data definition and data manipulation statements may share one transaction.
     */
    public final boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsDataDefinitionAndDataManipulationTransactions()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsDataDefinitionAndDataManipulationTransactions();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether transactions accept only data manipulation statements.
     */
    public final boolean supportsDataManipulationTransactionsOnly() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsDataManipulationTransactionsOnly()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsDataManipulationTransactionsOnly();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether a data definition statement inside a transaction forces that transaction to
     * commit.
     */
    public final boolean dataDefinitionCausesTransactionCommit() throws SQLException {
        
        this.logger.println("\n" + this + ".dataDefinitionCausesTransactionCommit()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.dataDefinitionCausesTransactionCommit();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether data definition statements inside a transaction are ignored.
     */
    public final boolean dataDefinitionIgnoredInTransactions() throws SQLException {
        
        this.logger.println("\n" + this + ".dataDefinitionIgnoredInTransactions()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.dataDefinitionIgnoredInTransactions();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * First ResultSet query. Each argument is logged on its own line, and a null prints as catalog
     * = null; JDBC reads a null catalog or schemaPattern as not narrowing the search.
     */
    public final ResultSet getProcedures(String catalog, String schemaPattern, String procedureNamePattern) throws SQLException {

        this.logger.println("\n" + this + ".getProcedures(String catalog, String schemaPattern, String procedureNamePattern)");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schemaPattern = " + schemaPattern);
        this.logger.println("procedureNamePattern = " + procedureNamePattern);

        // Arguments are logged before this point, so a failing query still leaves them in the log.
        this.logger.beginCall();

        ResultSet ret = null;

        try {
            // Only the raw delegate query runs inside the bracket; the wrapping step comes after
            // endCall.
            ret = this.delegate.getProcedures(catalog, schemaPattern, procedureNamePattern);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        // Runs after endCall and outside the try, so anything this step throws is not passed
        // through logger.sqlException. The OK line then prints the object createResultSet
        // returned, not the delegate's result set.
        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Four-argument pattern query; each pattern is logged exactly as passed, so wildcard and
     * escape characters appear verbatim in the log.
     */
    public final ResultSet getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern) throws SQLException {
        

        this.logger.println("\n" + this + ".getProcedureColumns(String catalog, String schemaPattern, String procedureNamePattern, String columnNamePattern)");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schemaPattern = " + schemaPattern);
        this.logger.println("procedureNamePattern = " + procedureNamePattern);
        this.logger.println("columnNamePattern = " + columnNamePattern);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getProcedureColumns(catalog, schemaPattern, procedureNamePattern, columnNamePattern);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        // Same post-processing as getProcedures: the delegate's result set, the logger and the
        // owning connection go to createResultSet.
        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Table query; types may be null, which JDBC reads as all table types, and the array is
     * forwarded unchanged.
     */
    public final ResultSet getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types) throws SQLException {
        

        this.logger.println("\n" + this + ".getTables(String catalog, String schemaPattern, String tableNamePattern, String[] types)");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schemaPattern = " + schemaPattern);
        this.logger.println("tableNamePattern = " + tableNamePattern);
        // stringArrayToString is used because concatenating a String[] directly would print only
        // its type and hash code, not its entries.
        this.logger.println("types = " + this.logger.stringArrayToString(types));

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getTables(catalog, schemaPattern, tableNamePattern, types);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * No-argument schema list. The two-argument overload further down reaches the delegate through
     * a type test instead of through DatabaseMetaData.
     */
    public final ResultSet getSchemas() throws SQLException {

        this.logger.println("\n" + this + ".getSchemas()");

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getSchemas();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;

    }

    /**
     * Catalog list, passed through createResultSet before being returned.
     */
    public final ResultSet getCatalogs() throws SQLException {

        this.logger.println("\n" + this + ".getCatalogs()");

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getCatalogs();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }
    
    /**
     * Table type list, passed through createResultSet before being returned; its values are the
     * ones getTables accepts in types.
     */
    public final ResultSet getTableTypes() throws SQLException {

        this.logger.println("\n" + this + ".getTableTypes()");

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getTableTypes();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Column query; all four arguments are logged before beginCall, so a failing call still
     * records them.
     */
    public final ResultSet getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException {
        

        this.logger.println("\n" + this + ".getColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern)");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schemaPattern = " + schemaPattern);
        this.logger.println("tableNamePattern = " + tableNamePattern);
        this.logger.println("columnNamePattern = " + columnNamePattern);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Unlike most queries here, schema and table are exact names rather than patterns; only
     * columnNamePattern accepts wildcards.
     */
    public final ResultSet getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern) throws SQLException {
        

        this.logger.println("\n" + this + ".getColumnPrivileges(String catalog, String schema, String table, String columnNamePattern)");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schema = " + schema);
        this.logger.println("table = " + table);
        this.logger.println("columnNamePattern = " + columnNamePattern);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getColumnPrivileges(catalog, schema, table, columnNamePattern);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Table privilege query; all three arguments are patterns, logged and then forwarded
     * unchanged.
     */
    public final ResultSet getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        

        this.logger.println("\n" + this + ".getTablePrivileges(String catalog, String schemaPattern, String tableNamePattern)");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schemaPattern = " + schemaPattern);
        this.logger.println("tableNamePattern = " + tableNamePattern);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getTablePrivileges(catalog, schemaPattern, tableNamePattern);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * scope and nullable are printed raw, e.g. scope = 2 for bestRowSession and nullable = true to
     * include columns that may be null.
     */
    public final ResultSet getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable) throws SQLException {
        

        this.logger.println("\n" + this + ".getBestRowIdentifier(String catalog, String schema, String table, int scope, boolean nullable)");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schema = " + schema);
        this.logger.println("table = " + table);
        this.logger.println("scope = " + scope);
        this.logger.println("nullable = " + nullable);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getBestRowIdentifier(catalog, schema, table, scope, nullable);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Columns updated automatically whenever any value in a row changes; schema and table are
     * exact names.
     */
    public final ResultSet getVersionColumns(String catalog, String schema, String table) throws SQLException {
        

        this.logger.println("\n" + this + ".getVersionColumns(String catalog, String schema, String table)");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schema = " + schema);
        this.logger.println("table = " + table);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getVersionColumns(catalog, schema, table);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Primary key columns of one table; schema and table are exact names, each logged on its own
     * line.
     */
    public final ResultSet getPrimaryKeys(String catalog, String schema, String table) throws SQLException {


        this.logger.println("\n" + this + ".getPrimaryKeys()");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schema = " + schema);
        this.logger.println("table = " + table);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getPrimaryKeys(catalog, schema, table);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Primary key columns that the given table's foreign keys refer to.
     */
    public final ResultSet getImportedKeys(String catalog, String schema, String table) throws SQLException {
        

        this.logger.println("\n" + this + ".getImportedKeys(String catalog, String schema, String table)");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schema = " + schema);
        this.logger.println("table = " + table);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getImportedKeys(catalog, schema, table);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Foreign key columns in other tables that refer to the given table's primary key.
     */
    public final ResultSet getExportedKeys(String catalog, String schema, String table) throws SQLException {
        

        this.logger.println("\n" + this + ".getExportedKeys(String catalog, String schema, String table)");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schema = " + schema);
        this.logger.println("table = " + table);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getExportedKeys(catalog, schema, table);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Six arguments, the parent side first and the foreign side second, each logged on its own
     * line in that order before the call.
     */
    public final ResultSet getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable) throws SQLException {
        

        this.logger.println("\n" + this + ".getCrossReference(String primaryCatalog, String primarySchema, String primaryTable, String foreignCatalog, String foreignSchema, String foreignTable)");
        this.logger.println("primaryCatalog = " + primaryCatalog);
        this.logger.println("primarySchema = " + primarySchema);
        this.logger.println("primaryTable = " + primaryTable);
        this.logger.println("foreignCatalog = " + foreignCatalog);
        this.logger.println("foreignSchema = " + foreignSchema);
        this.logger.println("foreignTable = " + foreignTable);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getCrossReference(primaryCatalog, primarySchema, primaryTable, foreignCatalog, foreignSchema, foreignTable);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Type description list; with no arguments only the header precedes beginCall.
     */
    public final ResultSet getTypeInfo() throws SQLException {

        this.logger.println("\n" + this + ".getTypeInfo()");

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getTypeInfo();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * unique = true limits rows to unique indexes, and approximate = true lets the delegate return
     * values that may be out of date; both are logged as true or false.
     */
    public final ResultSet getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate) throws SQLException {
        

        this.logger.println("\n" + this + ".getIndexInfo(String catalog, String schema, String table, boolean unique, boolean approximate)");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schema = " + schema);
        this.logger.println("table = " + table);
        this.logger.println("unique = " + unique);
        this.logger.println("approximate = " + approximate);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getIndexInfo(catalog, schema, table, unique, approximate);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * type is logged as its ResultSet constant, e.g. type = 1003 for TYPE_FORWARD_ONLY or type =
     * 1005 for TYPE_SCROLL_SENSITIVE.
     */
    public final boolean supportsResultSetType(int type) throws SQLException {
        
        this.logger.println("\n" + this + ".supportsResultSetType(int type)");
        this.logger.println("type = " + type);

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsResultSetType(type);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Both codes are logged, e.g. type = 1004 with concurrency = 1008 asks about
     * scroll-insensitive updatable result sets.
     */
    public final boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException {
        
        this.logger.println("\n" + this + ".supportsResultSetConcurrency(int type)");
        this.logger.println("type = " + type);
        this.logger.println("concurrency = " + concurrency);

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsResultSetConcurrency(type, concurrency);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * First of six visibility queries for a given result set type: own and others' updates,
     * deletes and inserts, each a separate delegate call.
     */
    public final boolean ownUpdatesAreVisible(int type) throws SQLException {
        
        this.logger.println("\n" + this + ".ownUpdatesAreVisible(int type)");
        this.logger.println("type = " + type);

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.ownUpdatesAreVisible(type);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether a result set's own deletes are visible for this type.
     */
    public final boolean ownDeletesAreVisible(int type) throws SQLException {
        
        this.logger.println("\n" + this + ".ownDeletesAreVisible(int type)");
        this.logger.println("type = " + type);

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.ownDeletesAreVisible(type);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether a result set's own inserts are visible for this type.
     */
    public final boolean ownInsertsAreVisible(int type) throws SQLException {
        
        this.logger.println("\n" + this + ".ownInsertsAreVisible(int type)");
        this.logger.println("type = " + type);

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.ownInsertsAreVisible(type);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether updates made by others are visible for this type.
     */
    public final boolean othersUpdatesAreVisible(int type) throws SQLException {
        
        this.logger.println("\n" + this + ".othersUpdatesAreVisible(int type)");
        this.logger.println("type = " + type);

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.othersUpdatesAreVisible(type);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether deletes made by others are visible for this type.
     */
    public final boolean othersDeletesAreVisible(int type) throws SQLException {
        
        this.logger.println("\n" + this + ".othersDeletesAreVisible(int type)");
        this.logger.println("type = " + type);

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.othersDeletesAreVisible(type);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether inserts made by others are visible for this type.
     */
    public final boolean othersInsertsAreVisible(int type) throws SQLException {
        
        this.logger.println("\n" + this + ".othersInsertsAreVisible(int type)");
        this.logger.println("type = " + type);

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.othersInsertsAreVisible(type);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether ResultSet.rowUpdated can detect a visible update for this type.
     */
    public final boolean updatesAreDetected(int type) throws SQLException {
        
        this.logger.println("\n" + this + ".updatesAreDetected(int type)");
        this.logger.println("type = " + type);

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.updatesAreDetected(type);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether ResultSet.rowDeleted can detect a visible delete for this type.
     */
    public final boolean deletesAreDetected(int type) throws SQLException {
        
        this.logger.println("\n" + this + ".deletesAreDetected(int type)");
        this.logger.println("type = " + type);

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.deletesAreDetected(type);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether ResultSet.rowInserted can detect a visible insert for this type.
     */
    public final boolean insertsAreDetected(int type) throws SQLException {
        
        this.logger.println("\n" + this + ".insertsAreDetected(int type)");
        this.logger.println("type = " + type);

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.insertsAreDetected(type);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports batch update support.
     */
    public final boolean supportsBatchUpdates() throws SQLException {
        
        this.logger.println("\n" + this + ".supportsBatchUpdates()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsBatchUpdates();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * types filters user-defined types by their java.sql.Types code and may be null, which JDBC
     * reads as all of them.
     */
    public final ResultSet getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types) throws SQLException {
        

        this.logger.println("\n" + this + ".getUDTs(String catalog, String schemaPattern, String typeNamePattern, int[] types)");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schemaPattern = " + schemaPattern);
        this.logger.println("typeNamePattern = " + typeNamePattern);
        // intArrayToString renders the codes, e.g. 2002 and 2001 for STRUCT and DISTINCT; plain
        // concatenation of an int[] would print only its type and hash code.
        this.logger.println("types = " + this.logger.intArrayToString(types));

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getUDTs(catalog, schemaPattern, typeNamePattern, types);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Does not call the delegate and has no beginCall/endCall: it returns the stored
     * SpyConnection, so callers get the spy connection rather than the delegate's own.
     */
    public final Connection getConnection() throws SQLException {   

        this.logger.println("\n" + this + ".getConnection()");
        this.logger.println("OK (" + connection + ")");

        return connection;
    }

    /**
     * Reports savepoint support.
     */
    public final boolean supportsSavepoints() throws SQLException {

        this.logger.println("\n" + this + ".supportsSavepoints()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsSavepoints();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether callable statements accept named parameters.
     */
    public final boolean supportsNamedParameters() throws SQLException {

        this.logger.println("\n" + this + ".supportsNamedParameters()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsNamedParameters();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether several result sets from one CallableStatement can be open at once.
     */
    public final boolean supportsMultipleOpenResults() throws SQLException {

        this.logger.println("\n" + this + ".supportsMultipleOpenResults()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsMultipleOpenResults();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    public final boolean supportsGetGeneratedKeys() throws SQLException {

        this.logger.println("\n" + this + ".supportsGetGeneratedKeys()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsGetGeneratedKeys();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Type hierarchy query; arguments logged one per line like the other pattern queries, then the
     * result goes through createResultSet.
     */
    public final ResultSet getSuperTypes(String catalog, String schemaPattern, String typeNamePattern) throws SQLException {
        

        this.logger.println("\n" + this + ".getSuperTypes(String catalog, String schemaPattern, String typeNamePattern");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schemaPattern = " + schemaPattern);
        this.logger.println("typeNamePattern = " + typeNamePattern);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getSuperTypes(catalog, schemaPattern, typeNamePattern);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Table hierarchy query, passed through createResultSet before being returned.
     */
    public final ResultSet getSuperTables(String catalog, String schemaPattern, String tableNamePattern) throws SQLException {
        

        this.logger.println("\n" + this + ".getSuperTables(String catalog, String schemaPattern, String tableNamePattern");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schemaPattern = " + schemaPattern);
        this.logger.println("tableNamePattern = " + tableNamePattern);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getSuperTables(catalog, schemaPattern, tableNamePattern);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Attribute query for user-defined types; four arguments are logged and then forwarded
     * unchanged.
     */
    public final ResultSet getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern) throws SQLException {
        

        this.logger.println("\n" + this + ".getAttributes(String catalog, String schemaPattern, String typeNamePattern, String attributeNamePattern");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schemaPattern = " + schemaPattern);
        this.logger.println("typeNamePattern = " + typeNamePattern);
        this.logger.println("attributeNamePattern = " + attributeNamePattern);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            ret = this.delegate.getAttributes(catalog, schemaPattern, typeNamePattern, attributeNamePattern);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * holdability is logged as its code, e.g. 1 for HOLD_CURSORS_OVER_COMMIT or 2 for
     * CLOSE_CURSORS_AT_COMMIT.
     */
    public final boolean supportsResultSetHoldability(int holdability) throws SQLException {

        this.logger.println("\n" + this + ".supportsResultSetHoldability(int holdability)");
        this.logger.println("holdability = " + holdability);

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsResultSetHoldability(holdability);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Default holdability, logged with the same codes as above.
     */
    public final int getResultSetHoldability() throws SQLException {

        this.logger.println("\n" + this + ".getResultSetHoldability()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getResultSetHoldability();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Database major version as an int, forwarded and logged; no parsing of
     * getDatabaseProductVersion is involved.
     */
    public final int getDatabaseMajorVersion() throws SQLException {

        this.logger.println("\n" + this + ".getDatabaseMajorVersion()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getDatabaseMajorVersion();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Database minor version as an int, forwarded and logged.
     */
    public final int getDatabaseMinorVersion() throws SQLException {

        this.logger.println("\n" + this + ".getDatabaseMinorVersion()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getDatabaseMinorVersion();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * JDBC major version the delegate reports.
     */
    public final int getJDBCMajorVersion() throws SQLException {

        this.logger.println("\n" + this + ".getJDBCMajorVersion()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getJDBCMajorVersion();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * JDBC minor version the delegate reports.
     */
    public final int getJDBCMinorVersion() throws SQLException {

        this.logger.println("\n" + this + ".getJDBCMinorVersion()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getJDBCMinorVersion();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Logged as an int: 1 for sqlStateXOpen, 2 for sqlStateSQL, which shares its value with
     * sqlStateSQL99.
     */
    public final int getSQLStateType() throws SQLException {

        this.logger.println("\n" + this + ".getSQLStateType()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = this.delegate.getSQLStateType();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Reports whether LOB updates are made to a copy or to the LOB itself.
     */
    public final boolean locatorsUpdateCopy() throws SQLException {
        
        this.logger.println("\n" + this + ".locatorsUpdateCopy()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.locatorsUpdateCopy();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Not final, unlike the methods above, so a subclass may replace this forwarding.
     */
    public boolean supportsStatementPooling() throws SQLException {
        this.logger.println("\n" + this + ".supportsStatementPooling()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            ret = this.delegate.supportsStatementPooling();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Extension query, also not final. The delegate is cast to ExtDatabaseMetaData inside the try,
     * so a delegate that does not implement it fails with a ClassCastException that is converted
     * through logger.sqlException like any other failure.
     */
    public int getClientActionLength() throws SQLException {
        
        this.logger.println("\n" + this + ".getClientActionLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            // The cast happens on every call; nothing records whether the delegate supports the
            // extension.
            ret = ((ExtDatabaseMetaData) this.delegate).getClientActionLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Extension query with the same cast and failure path as getClientActionLength.
     */
    public int getClientIDLength() throws SQLException {
        
        this.logger.println("\n" + this + ".getClientIDLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = ((ExtDatabaseMetaData) this.delegate).getClientIDLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Extension query; the int is logged as returned, with no interpretation by the wrapper.
     */
    public int getClientModuleLength() throws SQLException {
        
        this.logger.println("\n" + this + ".getClientModuleLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = ((ExtDatabaseMetaData) this.delegate).getClientModuleLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Extension query forwarded through the ExtDatabaseMetaData cast, with the same conversion on
     * failure.
     */
    public int getClientProgramIDLength() throws SQLException {
        
        this.logger.println("\n" + this + ".getClientProgramIDLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = ((ExtDatabaseMetaData) this.delegate).getClientProgramIDLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Extension query; same cast inside the try, so a mismatched delegate surfaces as a converted
     * exception.
     */
    public int getClientApplicationNameLength() throws SQLException {
        
        this.logger.println("\n" + this + ".getClientApplicationNameLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = ((ExtDatabaseMetaData) this.delegate).getClientApplicationNameLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Extension query forwarded through the ExtDatabaseMetaData cast and logged as an int.
     */
    public int getClientHostNameLength() throws SQLException {
        
        this.logger.println("\n" + this + ".getClientHostNameLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = ((ExtDatabaseMetaData) this.delegate).getClientHostNameLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Extension query with the same cast and bracket as the others in this group.
     */
    public int getClientUserLength() throws SQLException {
        
        this.logger.println("\n" + this + ".getClientUserLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = ((ExtDatabaseMetaData) this.delegate).getClientUserLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Last extension query of this group; same cast, bracket and conversion.
     */
    public int getClientAccountingInfoLength() throws SQLException {
        
        this.logger.println("\n" + this + ".getClientAccountingInfoLength()");

        this.logger.beginCall();

        int ret = 0;

        try {
            ret = ((ExtDatabaseMetaData) this.delegate).getClientAccountingInfoLength();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * The delegate's type decides the call: a MetaDataWrapperJdbcx is called as that type,
     * anything else is cast to BaseDatabaseMetaData. A delegate of neither type raises a
     * ClassCastException inside the try, which is converted like other failures.
     */
    public ResultSet getClientInfoProperties() throws SQLException {
        this.logger.println("\n" + this + ".getClientInfoProperties()");

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            // The instanceof test is re-evaluated on each call, so the choice follows whatever
            // delegate initialize last stored.
            if (this.delegate instanceof MetaDataWrapperJdbcx)
                ret = ((MetaDataWrapperJdbcx) this.delegate).getClientInfoProperties();
            else 
                ret = ((BaseDatabaseMetaData) this.delegate).getClientInfoProperties();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Used in every header line through string concatenation; being final, subclasses cannot
     * change the DatabaseMetaData[n] format, e.g. DatabaseMetaData[3].
     */
    public final String toString() {
        return "DatabaseMetaData[" + this.instanceNumber + "]";
    }
    
    /**
     * Same type dispatch as getClientInfoProperties, returning a boolean.
     */
    public boolean autoCommitFailureClosesAllResultSets() throws SQLException {
        this.logger.println("\n" + this + ".autoCommitFailureClosesAllResultSets()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            if (this.delegate instanceof MetaDataWrapperJdbcx)
                ret = ((MetaDataWrapperJdbcx) this.delegate).autoCommitFailureClosesAllResultSets();
            else
                ret = ((BaseDatabaseMetaData) this.delegate).autoCommitFailureClosesAllResultSets();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Same dispatch as getClientInfoProperties; the returned result set then goes through
     * createResultSet after endCall.
     */
    @Override
    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException {
        this.logger.println("\n" + this + ".getFunctions(String catalog, String schemaPattern, String functionNamePattern)");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schemaPattern = " + schemaPattern);
        this.logger.println("functionNamePattern = " + functionNamePattern);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            if (this.delegate instanceof MetaDataWrapperJdbcx)
                ret = ((MetaDataWrapperJdbcx)this.delegate).getFunctions(catalog, schemaPattern, functionNamePattern);
            else
                ret = ((BaseDatabaseMetaData)this.delegate).getFunctions(catalog, schemaPattern, functionNamePattern);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Function column query with the same dispatch and the same createResultSet step as
     * getFunctions.
     */
    @Override
    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException {
        this.logger.println("\n" + this + ".getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern)");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schemaPattern = " + schemaPattern);
        this.logger.println("functionNamePattern = " + functionNamePattern);
        this.logger.println("columnNamePattern = " + columnNamePattern);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            if (this.delegate instanceof MetaDataWrapperJdbcx)
                ret = ((MetaDataWrapperJdbcx)this.delegate).getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
            else
                ret = ((BaseDatabaseMetaData)this.delegate).getFunctionColumns(catalog, schemaPattern, functionNamePattern, columnNamePattern);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Two-argument overload using the same dispatch; the no-argument getSchemas above calls the
     * delegate through DatabaseMetaData directly.
     */
    @Override
    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException {
        this.logger.println("\n" + this + ".getSchemas(String catalog, String schemaPattern)");
        this.logger.println("catalog = " + catalog);
        this.logger.println("schemaPattern = " + schemaPattern);

        this.logger.beginCall();

        ResultSet ret = null;

        try {
            if (this.delegate instanceof MetaDataWrapperJdbcx)
                ret = ((MetaDataWrapperJdbcx)this.delegate).getSchemas(catalog, schemaPattern);
            else
                ret = ((BaseDatabaseMetaData)this.delegate).getSchemas(catalog, schemaPattern);
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        ret = SpyClassUtility.classCreator.createResultSet(ret, this.logger, this.connection);

        this.logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Same dispatch, boolean result, logged as OK (true) or OK (false).
     */
    @Override
    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException {
        this.logger.println("\n" + this + ".supportsStoredFunctionsUsingCallSyntax()");

        this.logger.beginCall();

        boolean ret = false;

        try {
            if (this.delegate instanceof MetaDataWrapperJdbcx) 
                ret = ((MetaDataWrapperJdbcx)this.delegate).supportsStoredFunctionsUsingCallSyntax();
            else
                ret = ((BaseDatabaseMetaData)this.delegate).supportsStoredFunctionsUsingCallSyntax();
        }
        catch (Throwable t) {
            this.logger.endCall();
            throw this.logger.sqlException(t);
        }

        this.logger.endCall();

        this.logger.println("OK (" + ret + ")");
        return ret;        
    }

	// JDBC 4.1 methods.

	public boolean generatedKeyAlwaysReturned() throws java.sql.SQLException {
		// Called on the delegate through DatabaseMetaData with no cast, unlike the type-tested
		// methods above.
		logger.println("\n" + this + ".generatedKeyAlwaysReturned()");
		logger.beginCall();
		// Declared without a value; the compiler accepts the return because the catch block always
		// throws, so result is assigned on every path that reaches it.
		boolean result;
		try {
			result = delegate.generatedKeyAlwaysReturned();
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		// Closes the bracket only on the normal path; the failing path closed it inside the catch.
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Pseudo or hidden column query, forwarded through DatabaseMetaData directly with all four
	 * arguments logged first.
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
			result = delegate.getPseudoColumns(catalog, schemaPattern, tableNamePattern, columnNamePattern);
		} catch (Throwable x) {
			logger.endCall();
			throw logger.sqlException(x);
		}
		logger.endCall();
		// Same createResultSet step as the other ResultSet queries, run after endCall so only the
		// delegate query sits inside the bracket.
		result = SpyClassUtility.classCreator.createResultSet(result, this.logger, this.connection);
		logger.println("OK (" + result + ")");
		return result;
	}
}
