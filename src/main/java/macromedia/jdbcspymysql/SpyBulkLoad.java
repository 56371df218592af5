/*
 * Wraps a bulk-load object and forwards each call to it, writing a trace of every call to a
 * SpyLogger. Each method prints a header naming this instance and the method, then any argument
 * values. It brackets the delegated call between beginCall and endCall, then prints "OK" with the
 * returned value, if there is one. Failures from the delegate are passed through the logger's
 * sqlException and rethrown, except in close, which absorbs them. The delegate and logger are
 * shared by all methods, and a static counter numbers instances so trace lines from different
 * loaders can be told apart.
 */
package macromedia.jdbcspymysql;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.Properties;

import macromedia.jdbc.extensions.DDBulkLoad;
import macromedia.jdbc.mysqlbase.BaseBulkLoad;
import macromedia.jdbc.mysqlbase.BaseConnection;

/**
 * Every public method except close calls endCall exactly once, whether the delegate returns or
 * throws. On success it runs after the try; on failure it runs inside the catch just before the
 * throw. This keeps each beginCall matched by one endCall.
 */
public class SpyBulkLoad implements DDBulkLoad {
    private static String footprint = "$Revision: #1 $";
    /**
     * Target of every forwarded call. The two-argument constructor builds it from a connection,
     * and the no-argument constructor leaves it null.
     */
    protected DDBulkLoad wrappedBulkLoad;
    /**
     * Receives all trace output. It is held by reference, so wrappers given the same logger write
     * through that one object.
     */
    protected SpyLogger logger;
    /**
     * Label printed by toString. It is 0 when the no-argument constructor is used, and otherwise
     * it is the counter value taken at construction.
     */
    private int instanceNumber;
    /**
     * Class-wide count that only the two-argument constructor advances. It starts at 0, so the
     * first such wrapper is numbered 1.
     */
    private static int instanceCounter = 0;

    /**
     * Leaves wrappedBulkLoad and logger null and instanceNumber at 0, and does not touch the
     * counter. Every method except toString dereferences logger first, so both protected fields
     * must be assigned before any other call.
     */
    public SpyBulkLoad() {
    }

    /**
     * Builds its own delegate from the connection instead of accepting one, then takes the next
     * instance number. Pre-increment makes the stored number equal the new counter value: if two
     * wrappers exist, the counter goes from 2 to 3 and this one is numbered 3.
     */
    public SpyBulkLoad(BaseConnection connection, SpyLogger logger) {
        this.wrappedBulkLoad = new BaseBulkLoad(connection);
        this.logger = logger;
        this.instanceNumber = ++instanceCounter;
    }

    /**
     * Used in every header line through string concatenation. For instance 3, a getTimeout call
     * prints a newline followed by "SpyBulkLoad[3].getTimeout()". It is final, so subclasses
     * cannot change the label.
     */
    public final String toString() {
        return "SpyBulkLoad[" + this.instanceNumber + "]";
    }

    /**
     * Unlike the other calls, close declares no SQLException and never lets a delegate failure
     * reach the caller. The trace ends with "OK" whether or not the delegate failed.
     */
    public final void close() {
        // The leading newline separates this call's trace from whatever the previous call printed.
        this.logger.println("\n" + this + ".close()");
        this.logger.beginCall();

        // Errors while closing are swallowed; the call is still logged as OK.
        try {
            this.wrappedBulkLoad.close();
        } catch (Throwable e) {
            this.logger.endCall();
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * Getter pattern: the value read from the delegate is printed inside "OK (...)" after endCall,
     * so a returned timeout of 30 appears in the trace as "OK (30)".
     */
    public final long getTimeout() throws SQLException {
        this.logger.println("\n" + this + ".getTimeout()");
        this.logger.beginCall();
        // The 0 here is never returned when the delegate fails, because the catch block always
        // throws.
        long timeout = 0L;

        try {
            timeout = this.wrappedBulkLoad.getTimeout();
        } catch (Throwable e) {
            // endCall has to run here, before the throw, because nothing after the catch block
            // executes on the failure path.
            this.logger.endCall();
            // Any Throwable, including runtime exceptions and errors, is handed to the logger, and
            // the exception it builds is thrown in place of the original. Callers therefore
            // receive the logger's exception rather than the delegate's.
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + timeout + ")");
        return timeout;
    }

    /**
     * Setter pattern: the argument is printed as "name = value" before beginCall, so it appears in
     * the trace even if the delegate rejects it. Success ends with a bare "OK".
     */
    public final void setTimeout(long timeout) throws SQLException {
        this.logger.println("\n" + this + ".setTimeout(long timeout)");
        this.logger.println("timeout = " + timeout);
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.setTimeout(timeout);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * String getters rely on string concatenation, so an unset name shows as "OK (null)" rather
     * than failing while the result is logged.
     */
    public final String getTableName() throws SQLException {
        this.logger.println("\n" + this + ".getTableName()");
        this.logger.beginCall();
        String tableName = null;

        try {
            tableName = this.wrappedBulkLoad.getTableName();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + tableName + ")");
        return tableName;
    }

    public final void setTableName(String tableName) throws SQLException {
        this.logger.println("\n" + this + ".setTableName(String tableName)");
        // A null argument is logged as "tableName = null" and forwarded unchanged. Any check on it
        // is left to the delegate.
        this.logger.println("tableName = " + tableName);
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.setTableName(tableName);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * Threshold values pass through untouched in both directions. No range check happens in this
     * wrapper, so zero or negative values reach the caller or delegate as given.
     */
    public final long getCharacterThreshold() throws SQLException {
        this.logger.println("\n" + this + ".getCharacterThreshold()");
        this.logger.beginCall();
        long characterThreshold = 0L;

        try {
            characterThreshold = this.wrappedBulkLoad.getCharacterThreshold();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + characterThreshold + ")");
        return characterThreshold;
    }

    /**
     * The parameter name printed in the header and argument line differs from the getter's name,
     * so traces of the pair show "bulkCharThreshold" on the way in.
     */
    public final void setCharacterThreshold(long bulkCharThreshold) throws SQLException {
        this.logger.println("\n" + this + ".setCharacterThreshold(long bulkCharThreshold)");
        this.logger.println("bulkCharThreshold = " + bulkCharThreshold);
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.setCharacterThreshold(bulkCharThreshold);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * Same getter sequence as getCharacterThreshold, kept separate because the delegate holds a
     * distinct binary limit.
     */
    public final long getBinaryThreshold() throws SQLException {
        this.logger.println("\n" + this + ".getBinaryThreshold()");
        this.logger.beginCall();
        long binaryThreshold = 0L;

        try {
            binaryThreshold = this.wrappedBulkLoad.getBinaryThreshold();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + binaryThreshold + ")");
        return binaryThreshold;
    }

    /**
     * The value is logged before the call and forwarded as a long, with no conversion or clamping
     * here.
     */
    public final void setBinaryThreshold(long bulkBinaryThreshold) throws SQLException {
        this.logger.println("\n" + this + ".setBinaryThreshold(long bulkBinaryThreshold)");
        this.logger.println("bulkBinaryThreshold = " + bulkBinaryThreshold);
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.setBinaryThreshold(bulkBinaryThreshold);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * Returns whatever the delegate reports. A failed read never yields the local default of 0,
     * because the catch always throws.
     */
    public final long getErrorTolerance() throws SQLException {
        this.logger.println("\n" + this + ".getErrorTolerance()");
        this.logger.beginCall();
        long errorTolerance = 0L;

        try {
            errorTolerance = this.wrappedBulkLoad.getErrorTolerance();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + errorTolerance + ")");
        return errorTolerance;
    }

    /**
     * Logged as "errorTolerance = value" ahead of beginCall, so even a value the delegate refuses
     * is recorded.
     */
    public final void setErrorTolerance(long errorTolerance) throws SQLException {
        this.logger.println("\n" + this + ".setErrorTolerance(long errorTolerance)");
        this.logger.println("errorTolerance = " + errorTolerance);
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.setErrorTolerance(errorTolerance);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * Mirrors getErrorTolerance but reads the warning limit from the delegate.
     */
    public final long getWarningTolerance() throws SQLException {
        this.logger.println("\n" + this + ".getWarningTolerance()");
        this.logger.beginCall();
        long warningTolerance = 0L;

        try {
            warningTolerance = this.wrappedBulkLoad.getWarningTolerance();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + warningTolerance + ")");
        return warningTolerance;
    }

    /**
     * Forwards the limit unchanged. Whether zero or negative is meaningful is decided by the
     * delegate.
     */
    public final void setWarningTolerance(long warningTolerance) throws SQLException {
        this.logger.println("\n" + this + ".setWarningTolerance(long warningTolerance)");
        this.logger.println("warningTolerance = " + warningTolerance);
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.setWarningTolerance(warningTolerance);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * The code page is a string, so an unset value is logged as "OK (null)" and returned as null.
     */
    public final String getCodePage() throws SQLException {
        this.logger.println("\n" + this + ".getCodePage()");
        this.logger.beginCall();
        String codePage = null;

        try {
            codePage = this.wrappedBulkLoad.getCodePage();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + codePage + ")");
        return codePage;
    }

    /**
     * The string is forwarded exactly as passed. No validation of the name happens in this
     * wrapper.
     */
    public final void setCodePage(String codePage) throws SQLException {
        this.logger.println("\n" + this + ".setCodePage(String codePage)");
        this.logger.println("codePage = " + codePage);
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.setCodePage(codePage);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * Logs the delegate's buffer size, for example "OK (8192)" when the delegate reports 8192.
     */
    public final long getReadBufferSize() throws SQLException {
        this.logger.println("\n" + this + ".getReadBufferSize()");
        this.logger.beginCall();
        long readBufferSize = 0L;

        try {
            readBufferSize = this.wrappedBulkLoad.getReadBufferSize();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + readBufferSize + ")");
        return readBufferSize;
    }

    /**
     * The size is printed before the call, so a size the delegate rejects still appears in the
     * trace just before the exception.
     */
    public final void setReadBufferSize(long readBufferSize) throws SQLException {
        this.logger.println("\n" + this + ".setReadBufferSize(long readBufferSize)");
        this.logger.println("readBufferSize = " + readBufferSize);
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.setReadBufferSize(readBufferSize);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * Reads the batch size through the same begin/end bracket as every other getter.
     */
    public final long getBatchSize() throws SQLException {
        this.logger.println("\n" + this + ".getBatchSize()");
        this.logger.beginCall();
        long batchSize = 0L;

        try {
            batchSize = this.wrappedBulkLoad.getBatchSize();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + batchSize + ")");
        return batchSize;
    }

    /**
     * Forwarded untouched. The wrapper does not relate batch size to numRows or startPosition.
     */
    public final void setBatchSize(long batchSize) throws SQLException {
        this.logger.println("\n" + this + ".setBatchSize(long batchSize)");
        this.logger.println("batchSize = " + batchSize);
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.setBatchSize(batchSize);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * Returns the delegate's start position unchanged after logging it.
     */
    public final long getStartPosition() throws SQLException {
        this.logger.println("\n" + this + ".getStartPosition()");
        this.logger.beginCall();
        long startPosition = 0L;

        try {
            startPosition = this.wrappedBulkLoad.getStartPosition();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + startPosition + ")");
        return startPosition;
    }

    /**
     * Logged and forwarded as given. Any ordering between this, numRows and load is enforced, if
     * at all, by the delegate.
     */
    public final void setStartPosition(long startPosition) throws SQLException {
        this.logger.println("\n" + this + ".setStartPosition(long startPosition)");
        this.logger.println("startPosition = " + startPosition);
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.setStartPosition(startPosition);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * Reports the delegate's current row limit, for example "OK (1000)".
     */
    public final long getNumRows() throws SQLException {
        this.logger.println("\n" + this + ".getNumRows()");
        this.logger.beginCall();
        long numRows = 0L;

        try {
            numRows = this.wrappedBulkLoad.getNumRows();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + numRows + ")");
        return numRows;
    }

    /**
     * Forwarded without checks, so zero or negative counts reach the delegate unchanged.
     */
    public final void setNumRows(long numRows) throws SQLException {
        this.logger.println("\n" + this + ".setNumRows(long numRows)");
        this.logger.println("numRows = " + numRows);
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.setNumRows(numRows);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * The log file name comes back as a string, possibly null, and is echoed inside "OK (...)".
     */
    public final String getLogFile() throws SQLException {
        this.logger.println("\n" + this + ".getLogFile()");
        this.logger.beginCall();
        String logFile = null;

        try {
            logFile = this.wrappedBulkLoad.getLogFile();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + logFile + ")");
        return logFile;
    }

    /**
     * The name is passed exactly as received, with no path resolution or file access in this
     * wrapper.
     */
    public final void setLogFile(String logFileName) throws SQLException {
        this.logger.println("\n" + this + ".setLogFile(String logFileName)");
        this.logger.println("logFileName = " + logFileName);
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.setLogFile(logFileName);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * Same string-getter sequence as getLogFile, reading the discard file name instead.
     */
    public final String getDiscardFile() throws SQLException {
        this.logger.println("\n" + this + ".getDiscardFile()");
        this.logger.beginCall();
        String discardFile = null;

        try {
            discardFile = this.wrappedBulkLoad.getDiscardFile();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + discardFile + ")");
        return discardFile;
    }

    /**
     * The discard file name is recorded in the trace before the delegate sees it.
     */
    public final void setDiscardFile(String discardFileName) throws SQLException {
        this.logger.println("\n" + this + ".setDiscardFile(String discardFileName)");
        this.logger.println("discardFileName = " + discardFileName);
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.setDiscardFile(discardFileName);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * Returns the configuration file name reported by the delegate, logging null as "null".
     */
    public final String getConfigFile() throws SQLException {
        this.logger.println("\n" + this + ".getConfigFile()");
        this.logger.beginCall();
        String configFile = null;

        try {
            configFile = this.wrappedBulkLoad.getConfigFile();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + configFile + ")");
        return configFile;
    }

    /**
     * Unlike its siblings this setter is not final, so a subclass may override it and change or
     * drop the tracing around the call.
     */
    public void setConfigFile(String configFileName) throws SQLException {
        this.logger.println("\n" + this + ".setConfigFile(String configFileName)");
        this.logger.println("configFileName = " + configFileName);
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.setConfigFile(configFileName);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * The Properties object is printed through its own toString in a single line, and the same
     * reference the delegate returned is handed back.
     */
    public final Properties getProperties() throws SQLException {
        this.logger.println("\n" + this + ".getProperties()");
        this.logger.beginCall();
        Properties properties = null;

        try {
            properties = this.wrappedBulkLoad.getProperties();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + properties + ")");
        return properties;
    }

    public final void setProperties(Properties props) throws SQLException {
        this.logger.println("\n" + this + ".setProperties(Properties props)");
        // The whole property set is written into the trace, so every entry the caller passes
        // appears in the log.
        this.logger.println("props = " + props);
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.setProperties(props);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }

    /**
     * The three load overloads differ only in the source they forward: a File, a file name, or a
     * ResultSet. Each logs and returns the delegate's row count, so 500 loaded rows appear as "OK
     * (500)".
     */
    public final long load(File csvFile) throws SQLException {
        this.logger.println("\n" + this + ".load(File csvFile)");
        this.logger.println("csvFile = " + csvFile);
        this.logger.beginCall();
        long rowCount = 0L;

        try {
            rowCount = this.wrappedBulkLoad.load(csvFile);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + rowCount + ")");
        return rowCount;
    }

    public final long load(String csvFileName) throws SQLException {
        this.logger.println("\n" + this + ".load(String csvFileName)");
        // The file name string is logged and forwarded, with no existence check here.
        this.logger.println("csvFileName = " + csvFileName);
        this.logger.beginCall();
        long rowCount = 0L;

        try {
            rowCount = this.wrappedBulkLoad.load(csvFileName);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + rowCount + ")");
        return rowCount;
    }

    public final long load(ResultSet sourceRS) throws SQLException {
        this.logger.println("\n" + this + ".load(ResultSet sourceRS)");
        // Only the ResultSet's toString is logged. The wrapper reads no rows, so the cursor is
        // left entirely to the delegate.
        this.logger.println("sourceRS = " + sourceRS);
        this.logger.beginCall();
        long rowCount = 0L;

        try {
            rowCount = this.wrappedBulkLoad.load(sourceRS);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + rowCount + ")");
        return rowCount;
    }

    /**
     * Both arguments are printed on separate lines before beginCall, and then the delegate's row
     * count is logged on success.
     */
    public final long export(ResultSet sourceRS, File csvFile) throws SQLException {
        this.logger.println("\n" + this + ".export(ResultSet sourceRS, File csvFile)");
        this.logger.println("sourceRS = " + sourceRS);
        this.logger.println("csvFile = " + csvFile);
        this.logger.beginCall();
        long rowCount = 0L;

        try {
            rowCount = this.wrappedBulkLoad.export(sourceRS, csvFile);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + rowCount + ")");
        return rowCount;
    }

    /**
     * This export overload takes only a target file and forwards it, logging the count the
     * delegate returns.
     */
    public final long export(File csvFile) throws SQLException {
        this.logger.println("\n" + this + ".export(File csvFile)");
        this.logger.println("csvFile = " + csvFile);
        this.logger.beginCall();
        long rowCount = 0L;

        try {
            rowCount = this.wrappedBulkLoad.export(csvFile);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + rowCount + ")");
        return rowCount;
    }

    /**
     * Same as the File overload, but the target is given by name and passed through as a string.
     */
    public final long export(String csvFileName) throws SQLException {
        this.logger.println("\n" + this + ".export(String csvFileName)");
        this.logger.println("csvFileName = " + csvFileName);
        this.logger.beginCall();
        long rowCount = 0L;

        try {
            rowCount = this.wrappedBulkLoad.export(csvFileName);
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + rowCount + ")");
        return rowCount;
    }

    /**
     * Takes no argument and returns the delegate's Properties result, echoed whole in the "OK
     * (...)" line.
     */
    public final Properties validateTableFromFile() throws SQLException {
        this.logger.println("\n" + this + ".validateTableFromFile()");
        this.logger.beginCall();
        Properties properties = null;

        try {
            properties = this.wrappedBulkLoad.validateTableFromFile();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK (" + properties + ")");
        return properties;
    }

    /**
     * Warnings are not printed inside "OK (...)". The chain is handed to logWarnings after
     * endCall, followed by a bare "OK".
     */
    public final SQLWarning getWarnings() throws SQLException {
        this.logger.println("\n" + this + ".getWarnings()");
        this.logger.beginCall();
        SQLWarning warnings = null;

        try {
            warnings = this.wrappedBulkLoad.getWarnings();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        // Runs only when the delegate returned normally. The chain is passed on as received, which
        // may be null.
        this.logger.logWarnings(warnings);
        this.logger.println("OK");
        return warnings;
    }

    /**
     * Follows the void pattern with no argument line, so the trace shows only the header and "OK",
     * or the rethrown exception.
     */
    public final void clearWarnings() throws SQLException {
        this.logger.println("\n" + this + ".clearWarnings()");
        this.logger.beginCall();

        try {
            this.wrappedBulkLoad.clearWarnings();
        } catch (Throwable e) {
            this.logger.endCall();
            throw this.logger.sqlException(e);
        }

        this.logger.endCall();
        this.logger.println("OK");
    }
}
