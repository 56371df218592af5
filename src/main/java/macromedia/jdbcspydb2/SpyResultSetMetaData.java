/*
 * Logs ResultSetMetaData calls made through a wrapper, forwards each one to a delegate metadata
 * object, and logs the outcome. Each wrapped method prints a header naming this object (its
 * numbered toString) and the method, then prints the column argument when it takes one. It
 * brackets the delegate call with the logger's enterCall and exitCall, then prints "OK (value)"
 * and returns the delegate's value unchanged. A failure from the delegate is caught as any
 * Throwable, exitCall still runs, and the logger's sqlException result is thrown instead. init
 * must supply the delegate and logger before any metadata call.
 */
package macromedia.jdbcspydb2;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

/**
 * Declared abstract because the interface's isWrapperFor and unwrap are not defined here;
 * subclasses such as SpyResultSetMetaData40 supply them.
 */
public abstract class SpyResultSetMetaData implements ResultSetMetaData {

    private static String footprint = "$Revision: #1 $";

    /**
     * Metadata object every call is forwarded to; it stays null until init runs.
     */
    private ResultSetMetaData delegate;
    /**
     * Receives the trace lines and the enterCall/exitCall bookkeeping, and turns delegate failures
     * into the exception that is rethrown.
     */
    private SpyLogger logger;
    /**
     * Per-wrapper number shown by toString, so log lines from several metadata objects can be told
     * apart; it is 0 before init.
     */
    private int serialNumber;
    /**
     * Shared by all wrappers and pre-incremented in init, so the first initialised wrapper gets 1,
     * the second 2, and so on.
     */
    private static int instanceCount = 0;

    /**
     * Leaves every field unset for callers that construct first and call init afterwards. Until
     * then toString gives ResultSetMetaData[0] and any metadata method fails on the null logger.
     */
    public SpyResultSetMetaData() {

    }

    public SpyResultSetMetaData(ResultSetMetaData metaData, SpyLogger spyLogger) {

        init(metaData, spyLogger);
    }

    /**
     * Binds the wrapper to its delegate and logger and takes the next serial number. Calling it
     * again on the same object rebinds it and assigns a fresh number: a wrapper numbered 2 becomes
     * 5 if two other inits ran in between.
     */
    public void init(ResultSetMetaData metaData, SpyLogger spyLogger) {

        delegate = metaData;
        logger = spyLogger;
        serialNumber = ++instanceCount;
    }

    /**
     * Shows the pattern every method below follows: header, optional argument line, enterCall,
     * delegate call, exitCall, result line. With serial 3 and a delegate reporting 4 columns, the
     * log gets a blank line, "ResultSetMetaData[3].getColumnCount()", then "OK (4)".
     */
    public final int getColumnCount() throws SQLException {

        // The leading newline separates each call's block from the previous one in the log.
        logger.println("\n" + this + ".getColumnCount()");
        logger.enterCall();
        int columnCount;
        try {
            columnCount = delegate.getColumnCount();
        } catch (Throwable throwable) {
            // exitCall must run on the failure path too; otherwise every failed call would leave
            // the logger's enter/exit pairing one level unbalanced.
            logger.exitCall();
            // Because Throwable is caught, runtime errors from the delegate are also passed to
            // sqlException, and its result is thrown in their place.
            throw logger.sqlException(throwable);
        }
        // Reached only after a successful delegate call; the failure path never prints an OK line.
        logger.exitCall();
        logger.println("OK (" + columnCount + ")");
        return columnCount;
    }

    /**
     * The column index is passed through unchanged with no range check here, so an out-of-range
     * index reaches the delegate and any error it raises returns through the catch block.
     */
    public final boolean isAutoIncrement(int i) throws SQLException {

        logger.println("\n" + this + ".isAutoIncrement(int column)");
        // Logged before the delegate runs, so the requested column is on record even when the call
        // fails.
        logger.println("column = " + i);
        logger.enterCall();
        boolean autoIncrement;
        try {
            autoIncrement = delegate.isAutoIncrement(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + autoIncrement + ")");
        return autoIncrement;
    }

    public final boolean isCaseSensitive(int i) throws SQLException {

        logger.println("\n" + this + ".isCaseSensitive(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        boolean caseSensitive;
        try {
            caseSensitive = delegate.isCaseSensitive(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + caseSensitive + ")");
        return caseSensitive;
    }

    public final boolean isSearchable(int i) throws SQLException {

        logger.println("\n" + this + ".isSearchable(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        boolean searchable;
        try {
            searchable = delegate.isSearchable(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + searchable + ")");
        return searchable;
    }

    public final boolean isCurrency(int i) throws SQLException {

        logger.println("\n" + this + ".isCurrency(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        boolean currency;
        try {
            currency = delegate.isCurrency(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + currency + ")");
        return currency;
    }

    /**
     * Logs the raw int the delegate returns, for example "OK (1)", rather than the name of a
     * ResultSetMetaData nullability constant.
     */
    public final int isNullable(int i) throws SQLException {

        logger.println("\n" + this + ".isNullable(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        int nullable;
        try {
            nullable = delegate.isNullable(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + nullable + ")");
        return nullable;
    }

    public final boolean isSigned(int i) throws SQLException {

        logger.println("\n" + this + ".isSigned(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        boolean signed;
        try {
            signed = delegate.isSigned(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + signed + ")");
        return signed;
    }

    public final int getColumnDisplaySize(int i) throws SQLException {

        logger.println("\n" + this + ".getColumnDisplaySize(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        int columnDisplaySize;
        try {
            columnDisplaySize = delegate.getColumnDisplaySize(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + columnDisplaySize + ")");
        return columnDisplaySize;
    }

    /**
     * String results are concatenated directly, so a null from the delegate is logged as "OK
     * (null)" and returned as null.
     */
    public final String getColumnLabel(int i) throws SQLException {

        logger.println("\n" + this + ".getColumnLabel(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        String columnLabel;
        try {
            columnLabel = delegate.getColumnLabel(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + columnLabel + ")");
        return columnLabel;
    }

    public final String getColumnName(int i) throws SQLException {

        logger.println("\n" + this + ".getColumnName(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        String columnName;
        try {
            columnName = delegate.getColumnName(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + columnName + ")");
        return columnName;
    }

    public final String getSchemaName(int i) throws SQLException {

        logger.println("\n" + this + ".getSchemaName(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        String schemaName;
        try {
            schemaName = delegate.getSchemaName(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + schemaName + ")");
        return schemaName;
    }

    public final int getPrecision(int i) throws SQLException {

        logger.println("\n" + this + ".getPrecision(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        int precision;
        try {
            precision = delegate.getPrecision(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + precision + ")");
        return precision;
    }

    public final int getScale(int i) throws SQLException {

        logger.println("\n" + this + ".getScale(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        int scale;
        try {
            scale = delegate.getScale(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + scale + ")");
        return scale;
    }

    public final String getTableName(int i) throws SQLException {

        logger.println("\n" + this + ".getTableName(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        String tableName;
        try {
            tableName = delegate.getTableName(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + tableName + ")");
        return tableName;
    }

    public final String getCatalogName(int i) throws SQLException {

        logger.println("\n" + this + ".getCatalogName(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        String catalogName;
        try {
            catalogName = delegate.getCatalogName(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + catalogName + ")");
        return catalogName;
    }

    /**
     * Logged as the raw java.sql.Types number, for example "OK (12)" for a VARCHAR column.
     */
    public final int getColumnType(int i) throws SQLException {

        logger.println("\n" + this + ".getColumnType(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        int columnType;
        try {
            columnType = delegate.getColumnType(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + columnType + ")");
        return columnType;
    }

    public final String getColumnTypeName(int i) throws SQLException {

        logger.println("\n" + this + ".getColumnTypeName(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        String columnTypeName;
        try {
            columnTypeName = delegate.getColumnTypeName(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + columnTypeName + ")");
        return columnTypeName;
    }

    /**
     * This method and the two writability checks below each report only what the delegate says;
     * the wrapper does not check them against one another.
     */
    public final boolean isReadOnly(int i) throws SQLException {

        logger.println("\n" + this + ".isReadOnly(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        boolean readOnly;
        try {
            readOnly = delegate.isReadOnly(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + readOnly + ")");
        return readOnly;
    }

    public final boolean isWritable(int i) throws SQLException {

        logger.println("\n" + this + ".isWritable(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        boolean writable;
        try {
            writable = delegate.isWritable(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + writable + ")");
        return writable;
    }

    public final boolean isDefinitelyWritable(int i) throws SQLException {

        logger.println("\n" + this + ".isDefinitelyWritable(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        boolean definitelyWritable;
        try {
            definitelyWritable = delegate.isDefinitelyWritable(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + definitelyWritable + ")");
        return definitelyWritable;
    }

    public final String getColumnClassName(int i) throws SQLException {

        logger.println("\n" + this + ".getColumnClassName(int column)");
        logger.println("column = " + i);
        logger.enterCall();
        String columnClassName;
        try {
            columnClassName = delegate.getColumnClassName(i);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + columnClassName + ")");
        return columnClassName;
    }

    /**
     * Used in every log header and final, so subclasses cannot change the label that ties log
     * lines to this wrapper; it shows the serial number at the time of the call.
     */
    public final String toString() {

        return "ResultSetMetaData[" + serialNumber + "]";
    }
}
