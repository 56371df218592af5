/*
 * Wraps ArrayResultSet so that each JDBC ResultSet call first runs connection.checkState() and
 * then hands the work to the superclass method of the same name. Column value getters, cursor
 * moves other than next, cursor-position queries, getCursorName, getConcurrency and refreshRow run
 * inside a try block. When reconnector.isRecoverable accepts the SQLException,
 * reconnector.reconnect(connection) runs and the identical call is made once more, and that second
 * outcome, value or exception, goes straight to the caller. insertRow and updateRow reconnect on a
 * recoverable failure but rethrow the original exception instead of repeating the write. The
 * remaining methods, including next, close, deleteRow and every column update setter, add only the
 * state check.
 */
package macromedia.jdbc.mysqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

public class RowSetAlt extends ArrayResultSet {
    private static String footprint = "$Revision: #1 $";

    /**
     * Builds nothing of its own and relies on ArrayResultSet's no-argument constructor. Every
     * method in this class dereferences connection before doing anything else, so that field has
     * to be non-null before the first call on an instance built this way.
     */
    public RowSetAlt() {
    }

    /**
     * Passes the row source, column metadata and usesCLS cursor unchanged to ArrayResultSet.
     * Nothing extra is stored here, so every piece of state the wrapper methods read, including
     * connection and reconnector, lives in the superclass.
     */
    public RowSetAlt(final ScrollableRowSet source, final ColumnMetaData data,
            final BaseRowCursor usesCLS) throws SQLException {
        super(source, data, usesCLS);
    }

    //-------------------------------------------------------------------------
    // Many calls are retried once when the reconnector can recover from the
    // failure.
    //-------------------------------------------------------------------------

    public boolean isClosed() throws SQLException {
        // The state check runs even for this query, so isClosed can throw instead of returning an
        // answer when the check fails. No reconnect is attempted here.
        connection.checkState();
        return super.isClosed();
    }

    public void close() throws SQLException {
        // If the state check throws, super.close() is never reached, so the superclass close logic
        // does not run for that call.
        connection.checkState();
        super.close();
    }

    public boolean wasNull() throws SQLException {
        // Adds only the state check. A failure here is never passed to the reconnector, even a
        // recoverable one.
        connection.checkState();
        return super.wasNull();
    }

    /**
     * Worked case: reading column 3 throws a SQLException that isRecoverable accepts.
     * reconnect(connection) runs, getString(3) is called a second time, and its string, or the new
     * exception, is what the caller receives. A non-recoverable exception is rethrown untouched,
     * and reconnect is not called.
     */
    public String getString(final int col) throws SQLException {
        String ret = "";
        // Placed outside the try, so a SQLException thrown by the state check bypasses
        // isRecoverable and reconnect entirely and reaches the caller as is.
        connection.checkState();
        try {
            ret = super.getString(col);
        } catch (SQLException e) {
            // Whether to reconnect is decided from the exception alone. The column being read
            // plays no part in the choice.
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            // The second attempt is not guarded. If it also fails, its exception reaches the
            // caller, the first exception is dropped, and no further reconnect happens.
            ret = super.getString(col);
        }
        return ret;
    }

    /**
     * The label itself, not a resolved index, is passed to both attempts. Any lookup the
     * superclass does by name therefore happens again on the retry.
     */
    public String getString(final String colName) throws SQLException {
        String ret = "";
        connection.checkState();
        try {
            ret = super.getString(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getString(colName);
        }
        return ret;
    }

    public boolean getBoolean(final int col) throws SQLException {
        // ret has no initializer. The compiler accepts this because each path through the try and
        // catch either assigns it or leaves the method by throwing.
        boolean ret;
        connection.checkState();
        try {
            ret = super.getBoolean(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getBoolean(col);
        }
        return ret;
    }

    /**
     * Same two-attempt path as the index version, keyed by label. A conversion failure reported as
     * SQLException is also checked by isRecoverable before it is rethrown.
     */
    public boolean getBoolean(final String colName) throws SQLException {
        boolean ret;
        connection.checkState();
        try {
            ret = super.getBoolean(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getBoolean(colName);
        }
        return ret;
    }

    /**
     * Range or conversion errors for this narrow type come from the superclass. They still pass
     * through isRecoverable, and a retry is made only if the reconnector accepts them.
     */
    public byte getByte(final int col) throws SQLException {
        byte ret;
        connection.checkState();
        try {
            ret = super.getByte(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getByte(col);
        }
        return ret;
    }

    public byte getByte(final String colName) throws SQLException {
        byte ret;
        connection.checkState();
        try {
            ret = super.getByte(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getByte(colName);
        }
        return ret;
    }

    /**
     * The short read follows the same single-retry path. The column index is reused unchanged on
     * the second attempt.
     */
    public short getShort(final int col) throws SQLException {
        short ret;
        connection.checkState();
        try {
            ret = super.getShort(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getShort(col);
        }
        return ret;
    }

    public short getShort(final String colName) throws SQLException {
        short ret;
        connection.checkState();
        try {
            ret = super.getShort(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getShort(colName);
        }
        return ret;
    }

    /**
     * Worked case: getInt(2) fails once with a recoverable error and the retry returns 42. The
     * caller receives 42 and gets no sign that a reconnect happened, because the first exception
     * is neither kept nor reported.
     */
    public int getInt(final int col) throws SQLException {
        int ret;
        connection.checkState();
        try {
            ret = super.getInt(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getInt(col);
        }
        return ret;
    }

    /**
     * By-label int read with the same single retry. A label that fails the same way twice surfaces
     * the second exception.
     */
    public int getInt(final String colName) throws SQLException {
        int ret;
        connection.checkState();
        try {
            ret = super.getInt(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getInt(colName);
        }
        return ret;
    }

    /**
     * Both attempts read the column at whatever row the superclass holds when each one runs. This
     * class neither saves nor restores the cursor position around reconnect.
     */
    public long getLong(final int col) throws SQLException {
        long ret;
        connection.checkState();
        try {
            ret = super.getLong(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getLong(col);
        }
        return ret;
    }

    public long getLong(final String colName) throws SQLException {
        long ret;
        connection.checkState();
        try {
            ret = super.getLong(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getLong(colName);
        }
        return ret;
    }

    /**
     * Floating-point reads follow the same path. Any rounding or conversion is done entirely by
     * the superclass on whichever attempt completes.
     */
    public float getFloat(final int col) throws SQLException {
        float ret;
        connection.checkState();
        try {
            ret = super.getFloat(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getFloat(col);
        }
        return ret;
    }

    public float getFloat(final String colName) throws SQLException {
        float ret;
        connection.checkState();
        try {
            ret = super.getFloat(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getFloat(colName);
        }
        return ret;
    }

    /**
     * The double returned comes from the first attempt, or from the retry if the first threw a
     * recoverable exception.
     */
    public double getDouble(final int col) throws SQLException {
        double ret;
        connection.checkState();
        try {
            ret = super.getDouble(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getDouble(col);
        }
        return ret;
    }

    public double getDouble(final String colName) throws SQLException {
        double ret;
        connection.checkState();
        try {
            ret = super.getDouble(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getDouble(colName);
        }
        return ret;
    }

    public BigDecimal getBigDecimal(final int col) throws SQLException {
        // The initial null is overwritten by whichever attempt completes. A null result can still
        // come back when the superclass itself returns one.
        BigDecimal ret = null;
        connection.checkState();
        try {
            ret = super.getBigDecimal(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getBigDecimal(col);
        }
        return ret;
    }

    public BigDecimal getBigDecimal(final String colName)
            throws SQLException {
        BigDecimal ret = null;
        connection.checkState();
        try {
            ret = super.getBigDecimal(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getBigDecimal(colName);
        }
        return ret;
    }

    /**
     * scale is passed unchanged to both attempts, so a retried read is asked for the same scale as
     * the first attempt.
     */
    public BigDecimal getBigDecimal(final int col, final int scale)
            throws SQLException {
        BigDecimal ret = null;
        connection.checkState();
        try {
            ret = super.getBigDecimal(col, scale);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getBigDecimal(col, scale);
        }
        return ret;
    }

    /**
     * The array returned is exactly what the superclass produced on the successful attempt. No
     * copy is made here.
     */
    public byte[] getBytes(final int col) throws SQLException {
        byte[] ret;
        connection.checkState();
        try {
            ret = super.getBytes(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getBytes(col);
        }
        return ret;
    }

    public byte[] getBytes(final String colName) throws SQLException {
        byte[] ret;
        connection.checkState();
        try {
            ret = super.getBytes(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getBytes(colName);
        }
        return ret;
    }

    /**
     * The date getters without a Calendar follow the same single-retry path as the numeric
     * getters.
     */
    public Date getDate(final int col) throws SQLException {
        Date ret;
        connection.checkState();
        try {
            ret = super.getDate(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getDate(col);
        }
        return ret;
    }

    /**
     * When the first attempt fails recoverably, the Time comes from the second call after
     * reconnect. Nothing from the first attempt survives.
     */
    public Time getTime(final int col) throws SQLException {
        Time ret = null;
        connection.checkState();
        try {
            ret = super.getTime(col);

        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getTime(col);
        }
        return ret;
    }

    public Timestamp getTimestamp(final int col) throws SQLException {
        Timestamp ret = null;
        connection.checkState();
        try {
            ret = super.getTimestamp(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getTimestamp(col);
        }
        return ret;
    }

    /**
     * After a recoverable failure, the stream returned is the one produced by the second call.
     * This method neither returns nor closes anything from the first attempt.
     */
    public InputStream getAsciiStream(final int col) throws SQLException {
        InputStream ret = null;
        connection.checkState();
        try {
            ret = super.getAsciiStream(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getAsciiStream(col);
        }
        return ret;
    }

    /**
     * Same single retry as the other stream getters. The stream object is passed back exactly as
     * the superclass created it.
     */
    public InputStream getUnicodeStream(final int col) throws SQLException {
        InputStream ret = null;
        connection.checkState();
        try {
            ret = super.getUnicodeStream(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getUnicodeStream(col);
        }
        return ret;
    }

    /**
     * The byte stream comes from the attempt that completed. A second failure propagates without
     * another reconnect.
     */
    public InputStream getBinaryStream(final int col) throws SQLException {
        InputStream ret = null;
        connection.checkState();
        try {
            ret = super.getBinaryStream(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getBinaryStream(col);
        }
        return ret;
    }

    /**
     * By-label counterpart of the scaled read. Both the label and the scale are reused as given on
     * the retry.
     */
    public BigDecimal getBigDecimal(final String colName, final int scale)
            throws SQLException {
        BigDecimal ret = null;
        connection.checkState();
        try {
            ret = super.getBigDecimal(colName, scale);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getBigDecimal(colName, scale);
        }
        return ret;
    }

    /**
     * By-label date read. The label is handed to both attempts without any lookup or caching in
     * this class.
     */
    public Date getDate(final String colName) throws SQLException {
        Date ret = null;
        connection.checkState();
        try {
            ret = super.getDate(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getDate(colName);
        }
        return ret;
    }

    public Time getTime(final String colName) throws SQLException {
        Time ret = null;
        connection.checkState();
        try {
            ret = super.getTime(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getTime(colName);
        }
        return ret;
    }

    /**
     * By-label timestamp read, retried once after a recoverable failure like the index form.
     */
    public Timestamp getTimestamp(final String colName) throws SQLException {
        Timestamp ret = null;
        connection.checkState();
        try {
            ret = super.getTimestamp(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getTimestamp(colName);
        }
        return ret;
    }

    /**
     * By-label streams behave like their index forms: one reconnect, one retry, and the stream
     * from the last call is returned.
     */
    public InputStream getAsciiStream(final String colName)
            throws SQLException {
        InputStream ret = null;
        connection.checkState();
        try {
            ret = super.getAsciiStream(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getAsciiStream(colName);
        }
        return ret;
    }

    public InputStream getUnicodeStream(final String colName)
            throws SQLException {
        InputStream ret = null;
        connection.checkState();
        try {
            ret = super.getUnicodeStream(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getUnicodeStream(colName);
        }
        return ret;
    }

    public InputStream getBinaryStream(final String colName)
            throws SQLException {
        InputStream ret = null;
        connection.checkState();
        try {
            ret = super.getBinaryStream(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getBinaryStream(colName);
        }
        return ret;
    }

    public SQLWarning getWarnings() throws SQLException {
        // Warnings are read with only the state check. A recoverable error here still reaches the
        // caller without a reconnect.
        connection.checkState();
        return super.getWarnings();
    }

    public void clearWarnings() throws SQLException {
        // Clearing warnings is not retried. Any exception from the superclass passes through
        // unchanged.
        connection.checkState();
        super.clearWarnings();
    }

    /**
     * Unlike the metadata and warning accessors around it, this one goes through the
     * reconnect-and-retry path.
     */
    public String getCursorName() throws SQLException {
        String ret;
        connection.checkState();
        try {
            ret = super.getCursorName();
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getCursorName();
        }
        return ret;
    }

    public ResultSetMetaData getMetaData() throws SQLException {
        // Returned directly after the state check. No retry is attempted, in contrast to
        // getCursorName just above.
        connection.checkState();
        return super.getMetaData();
    }

    /**
     * The untyped read shares the same single-retry path, and the Object from the completing
     * attempt is returned as is.
     */
    public Object getObject(final int col) throws SQLException {
        Object ret = null;
        connection.checkState();
        try {
            ret = super.getObject(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getObject(col);
        }
        return ret;
    }

    public Object getObject(final String colName) throws SQLException {
        Object ret = null;
        connection.checkState();
        try {
            ret = super.getObject(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getObject(colName);
        }
        return ret;
    }

    /**
     * Label-to-index lookup gets only the state check. It is not retried, even though the by-label
     * getters, which also start from a label, are.
     */
    public int findColumn(final String colName) throws SQLException {
        connection.checkState();
        return super.findColumn(colName);
    }

    /**
     * The Reader returned is created by whichever attempt completes. Nothing is buffered or
     * wrapped here.
     */
    public Reader getCharacterStream(final int column) throws SQLException {
        Reader ret;
        connection.checkState();
        try {
            ret = super.getCharacterStream(column);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getCharacterStream(column);
        }
        return ret;
    }

    public Reader getCharacterStream(final String columnName)
            throws SQLException {
        Reader ret;
        connection.checkState();
        try {
            ret = super.getCharacterStream(columnName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getCharacterStream(columnName);
        }
        return ret;
    }

    /**
     * next is the one public forward move with no recovery, so a recoverable failure reaches the
     * caller. By contrast, previous, absolute and the other moves below each retry once after
     * reconnect.
     */
    public boolean next() throws SQLException {
        connection.checkState();
        return super.next();
    }

    /**
     * A failed backward move is retried once. The boolean comes from the second call when a
     * reconnect was needed.
     */
    public boolean previous() throws SQLException {
        connection.checkState();
        boolean ret;
        try {
            ret = super.previous();
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.previous();
        }
        return ret;
    }

    /**
     * The same row number goes to both attempts. For example, absolute(5) after a reconnect still
     * targets row 5, and the caller gets the second call's boolean.
     */
    public boolean absolute(final int
            row) throws SQLException {
        connection.checkState();
        boolean ret;
        try {
            ret = super.absolute(row);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.absolute(row);
        }
        return ret;
    }

    /**
     * The same offset is applied on the retry, counted from wherever the superclass cursor stands
     * when that second call runs. This class keeps no record of the position before the first
     * attempt.
     */
    public boolean relative(final int
            row) throws SQLException {
        connection.checkState();
        boolean ret;
        try {
            ret = super.relative(row);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.relative(row);
        }
        return ret;
    }

    /**
     * Moving to the first row is retried once. The boolean comes from the attempt that completed.
     */
    public boolean first() throws SQLException {
        connection.checkState();
        boolean ret;
        try {
            ret = super.first();
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.first();
        }
        return ret;
    }

    /**
     * Moving to the last row uses the same single-retry path as first.
     */
    public boolean last() throws SQLException {
        connection.checkState();
        boolean ret;
        try {
            ret = super.last();
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.last();
        }
        return ret;
    }

    /**
     * The void moves follow the same path without a result: after a recoverable failure, reconnect
     * runs and the move is issued again.
     */
    public void beforeFirst() throws SQLException {
        connection.checkState();
        try {
            super.beforeFirst();
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            super.beforeFirst();
        }
    }

    /**
     * Positioning after the last row is retried once, exactly like beforeFirst.
     */
    public void afterLast() throws SQLException {
        connection.checkState();
        try {
            super.afterLast();
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            super.afterLast();
        }
    }

    /**
     * The position queries are retried too. The answer reflects the cursor state the superclass
     * reports on the second call.
     */
    public boolean isFirst() throws SQLException {
        connection.checkState();
        boolean ret;
        try {
            ret = super.isFirst();
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.isFirst();
        }
        return ret;
    }

    public boolean isLast() throws SQLException {
        connection.checkState();
        boolean ret;
        try {
            ret = super.isLast();
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.isLast();
        }
        return ret;
    }

    /**
     * Same handling as isFirst and isLast. One reconnect at most, then the second call's boolean
     * is returned.
     */
    public boolean isBeforeFirst() throws SQLException {
        connection.checkState();
        boolean ret;
        try {
            ret = super.isBeforeFirst();
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.isBeforeFirst();
        }
        return ret;
    }

    public boolean isAfterLast() throws SQLException {
        connection.checkState();
        boolean ret;
        try {
            ret = super.isAfterLast();
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.isAfterLast();
        }
        return ret;
    }

    /**
     * Worked case: the first getRow fails recoverably, reconnect runs, and the second call
     * returns, say, 7. The caller receives 7.
     */
    public int getRow() throws SQLException {
        connection.checkState();
        int ret;
        try {
            ret = super.getRow();
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getRow();
        }
        return ret;
    }

    /**
     * Package-private and final, so subclasses cannot override it. It adds only the state check
     * before the superclass positions the cursor at curr, with no retry.
     */
    final void positionAt(final int curr) throws SQLException {
        connection.checkState();
        super.positionAt(curr);
    }

    public void setFetchDirection(final int direction) throws SQLException {
        // The fetch direction is forwarded unchanged after the state check. Any exception from the
        // superclass reaches the caller as is.
        connection.checkState();
        super.setFetchDirection(direction);
    }

    public int getFetchDirection() throws SQLException {
        connection.checkState();
        return super.getFetchDirection();
    }

    public void setFetchSize(final int rows) throws SQLException {
        // The fetch size is passed through as given. Neither setter nor getter goes to the
        // reconnector.
        connection.checkState();
        super.setFetchSize(rows);
    }

    public int getFetchSize() throws SQLException {
        connection.checkState();
        return super.getFetchSize();
    }

    public int getType() throws SQLException {
        // getType has no retry, while getConcurrency just below does. After a failure, the two can
        // therefore behave differently.
        connection.checkState();
        return super.getType();
    }

    public int getConcurrency() throws SQLException {
        // Retried once after a recoverable failure. The int returned comes from the completing
        // attempt.
        connection.checkState();
        int ret;
        try {
            ret = super.getConcurrency();
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getConcurrency();
        }
        return ret;
    }

    public boolean rowUpdated() throws SQLException {
        // The three row-state queries get only the state check. None of them calls the
        // reconnector.
        connection.checkState();
        return super.rowUpdated();
    }

    public boolean rowInserted() throws SQLException {
        connection.checkState();
        return super.rowInserted();
    }

    public boolean rowDeleted() throws SQLException {
        connection.checkState();
        return super.rowDeleted();
    }

    public void updateNull(final int col) throws SQLException {
        // Column update methods such as this one get only the state check. No column update method
        // in this class reaches the reconnector, so any failure goes straight to the caller.
        connection.checkState();
        super.updateNull(col);
    }

    /**
     * The value is forwarded with its column index unchanged. Any conversion error comes from the
     * superclass.
     */
    public void updateBoolean(final int col, final boolean val)
            throws SQLException {
        connection.checkState();
        super.updateBoolean(col, val);
    }

    public void updateByte(final int col, final byte val)
            throws SQLException {
        connection.checkState();
        super.updateByte(col, val);
    }

    public void updateShort(final int col, final short val)
            throws SQLException {
        connection.checkState();
        super.updateShort(col, val);
    }

    public void updateInt(final int col, final int val)
            throws SQLException {
        connection.checkState();
        super.updateInt(col, val);
    }

    public void updateLong(final int col, final long val)
            throws SQLException {
        connection.checkState();
        super.updateLong(col, val);
    }

    public void updateFloat(final int col, final float val)
            throws SQLException {
        connection.checkState();
        super.updateFloat(col, val);
    }

    public void updateDouble(final int col, final double val)
            throws SQLException {
        connection.checkState();
        super.updateDouble(col, val);
    }

    public void updateBigDecimal(final int col, final BigDecimal val)
            throws SQLException {
        connection.checkState();
        super.updateBigDecimal(col, val);
    }

    /**
     * The string is passed to the superclass unchanged, with no retry on failure.
     */
    public void updateString(final int col, final String val)
            throws SQLException {
        connection.checkState();
        super.updateString(col, val);
    }

    /**
     * The array reference is forwarded as given. This method makes no copy of it.
     */
    public void updateBytes(final int col, final byte[] val)
            throws SQLException {
        connection.checkState();
        super.updateBytes(col, val);
    }

    public void updateDate(final int col, final Date val) throws SQLException {
        connection.checkState();
        super.updateDate(col, val);
    }

    public void updateTime(final int col, final Time val) throws SQLException {
        connection.checkState();
        super.updateTime(col, val);
    }

    public void updateTimestamp(final int col, final Timestamp val)
            throws SQLException {
        connection.checkState();
        super.updateTimestamp(col, val);
    }

    /**
     * length is an int in this overload. The long-length and no-length stream overloads further
     * down forward in the same way.
     */
    public void updateAsciiStream(final int col, final InputStream val,
            final int length) throws SQLException {
        connection.checkState();
        super.updateAsciiStream(col, val, length);
    }

    public void updateBinaryStream(final int col, final InputStream val,
            final int length) throws SQLException {
        connection.checkState();
        super.updateBinaryStream(col, val, length);
    }

    public void updateCharacterStream(final int col, final Reader val,
            final int length) throws SQLException {
        connection.checkState();
        super.updateCharacterStream(col, val, length);
    }

    /**
     * scale is passed straight through together with the value. Nothing here validates it.
     */
    public void updateObject(final int col, final Object val,
            final int scale) throws SQLException {
        connection.checkState();
        super.updateObject(col, val, scale);
    }

    public void updateObject(final int col, final Object val)
            throws SQLException {
        connection.checkState();
        super.updateObject(col, val);
    }

    /**
     * By-label update setters mirror the index forms: state check, then delegation, and no
     * recovery step.
     */
    public void updateNull(final String colName) throws SQLException {
        connection.checkState();
        super.updateNull(colName);
    }

    public void updateBoolean(final String colName, final boolean val)
            throws SQLException {
        connection.checkState();
        super.updateBoolean(colName, val);
    }

    public void updateByte(final String colName, final byte val)
            throws SQLException {
        connection.checkState();
        super.updateByte(colName, val);
    }

    public void updateShort(final String colName, final short val)
            throws SQLException {
        connection.checkState();
        super.updateShort(colName, val);
    }

    public void updateInt(final String colName, final int val)
            throws SQLException {
        connection.checkState();
        super.updateInt(colName, val);
    }

    public void updateLong(final String colName, final long val)
            throws SQLException {
        connection.checkState();
        super.updateLong(colName, val);
    }

    public void updateFloat(final String colName, final float val)
            throws SQLException {
        connection.checkState();
        super.updateFloat(colName, val);
    }

    public void updateDouble(final String colName, final double val)
            throws SQLException {
        connection.checkState();
        super.updateDouble(colName, val);
    }

    public void updateBigDecimal(final String colName, final BigDecimal val)
            throws SQLException {
        connection.checkState();
        super.updateBigDecimal(colName, val);
    }

    public void updateString(final String colName, final String val)
            throws SQLException {
        connection.checkState();
        super.updateString(colName, val);
    }

    public void updateBytes(final String colName, final byte[] val)
            throws SQLException {
        connection.checkState();
        super.updateBytes(colName, val);
    }

    public void updateDate(final String colName, final Date val)
            throws SQLException {
        connection.checkState();
        super.updateDate(colName, val);
    }

    public void updateTime(final String colName, final Time val)
            throws SQLException {
        connection.checkState();
        super.updateTime(colName, val);
    }

    public void updateTimestamp(final String colName, final Timestamp val)
            throws SQLException {
        connection.checkState();
        super.updateTimestamp(colName, val);
    }

    public void updateAsciiStream(final String colName, final InputStream val,
            final int length) throws SQLException {
        connection.checkState();
        super.updateAsciiStream(colName, val, length);
    }

    public void updateBinaryStream(final String colName, final InputStream val,
            final int length) throws SQLException {
        connection.checkState();
        super.updateBinaryStream(colName, val, length);
    }

    public void updateCharacterStream(final String colName, final Reader val,
            final int length) throws SQLException {
        connection.checkState();
        super.updateCharacterStream(colName, val, length);
    }

    public void updateObject(final String colName, final Object val,
            final int scale) throws SQLException {
        connection.checkState();
        super.updateObject(colName, val, scale);
    }

    public void updateObject(final String colName, final Object val)
            throws SQLException {
        connection.checkState();
        super.updateObject(colName, val);
    }

    /**
     * After a recoverable failure the connection is re-established, but the insert is not
     * repeated. The caller gets the original exception and decides whether to insert again, so
     * this method never sends a write whose first outcome is unknown a second time.
     */
    public void insertRow() throws SQLException {
        connection.checkState();
        try {
            super.insertRow();
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            // The same exception object e is rethrown, so the caller sees the original failure
            // even though reconnect has already run. If reconnect itself throws, that exception
            // propagates instead.
            throw e;
        }
    }

    /**
     * Same reconnect-then-rethrow handling as insertRow. The row update is never reissued by this
     * method.
     */
    public void updateRow() throws SQLException {
        connection.checkState();
        try {
            super.updateRow();
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            throw e;
        }
    }

    /**
     * Unlike insertRow and updateRow, a failed delete does not trigger a reconnect at all, and the
     * exception passes through unchanged.
     */
    public void deleteRow() throws SQLException {
        connection.checkState();
        super.deleteRow();
    }

    /**
     * refreshRow re-reads the current row and is retried after reconnect, rather than rethrown the
     * way insertRow and updateRow are.
     */
    public void refreshRow() throws SQLException {
        connection.checkState();
        try {
            super.refreshRow();
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            super.refreshRow();
        }
    }

    /**
     * Discarding pending row changes gets only the state check, with no recovery path.
     */
    public void cancelRowUpdates() throws SQLException {
        connection.checkState();
        super.cancelRowUpdates();
    }

    /**
     * Moving to the insert row is forwarded after the state check. A failure is not retried.
     */
    public void moveToInsertRow() throws SQLException {
        connection.checkState();
        super.moveToInsertRow();
    }

    /**
     * Returning from the insert row gets the same plain treatment as moveToInsertRow.
     */
    public void moveToCurrentRow() throws SQLException {
        connection.checkState();
        super.moveToCurrentRow();
    }

    /**
     * The owning Statement is returned from the superclass without a retry.
     */
    public Statement getStatement() throws SQLException {
        connection.checkState();
        return super.getStatement();
    }

    /**
     * The same map instance is handed to both attempts, and the raw Map type is passed through
     * without any check in this method.
     */
    public Object getObject(final int i, final Map map)
            throws SQLException {
        Object ret;
        connection.checkState();
        try {
            ret = super.getObject(i, map);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getObject(i, map);
        }
        return ret;
    }

    /**
     * The Ref comes from whichever attempt completed. A second failure is not retried.
     */
    public Ref getRef(final int i) throws SQLException {
        Ref ret = null;
        connection.checkState();
        try {
            ret = super.getRef(i);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getRef(i);
        }
        return ret;
    }

    /**
     * The Blob returned is the one produced by the completing attempt. No object from a failed
     * first attempt reaches the caller.
     */
    public Blob getBlob(final int i) throws SQLException {
        Blob ret = null;
        connection.checkState();
        try {
            ret = super.getBlob(i);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getBlob(i);
        }
        return ret;
    }

    /**
     * clob reads share the single-retry path. ret needs no initializer because each path assigns
     * or throws.
     */
    public Clob getClob(final int i) throws SQLException {
        Clob ret;
        connection.checkState();
        try {
            ret = super.getClob(i);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getClob(i);
        }
        return ret;
    }

    /**
     * The Array object comes from the attempt that completed after at most one reconnect.
     */
    public Array getArray(final int i) throws SQLException {
        Array ret = null;
        connection.checkState();
        try {
            ret = super.getArray(i);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getArray(i);
        }
        return ret;
    }

    /**
     * By-label map read. The label and the same map instance are reused unchanged on the retry.
     */
    public Object getObject(final String colName, final Map map)
            throws SQLException {
        Object ret = null;
        connection.checkState();
        try {
            ret = super.getObject(colName, map);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getObject(colName, map);
        }
        return ret;
    }

    public Ref getRef(final String colName) throws SQLException {
        Ref ret = null;
        connection.checkState();
        try {
            ret = super.getRef(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getRef(colName);
        }
        return ret;
    }

    /**
     * The by-label LOB and array getters follow the same single-retry path as their index forms.
     */
    public Blob getBlob(final String colName) throws SQLException {
        Blob ret = null;
        connection.checkState();
        try {
            ret = super.getBlob(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getBlob(colName);
        }
        return ret;
    }

    public Clob getClob(final String colName) throws SQLException {
        Clob ret;
        connection.checkState();
        try {
            ret = super.getClob(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getClob(colName);
        }
        return ret;
    }

    public Array getArray(final String colName) throws SQLException {
        Array ret = null;
        connection.checkState();
        try {
            ret = super.getArray(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getArray(colName);
        }
        return ret;
    }

    /**
     * The same Calendar object goes to both attempts. Nothing here copies or resets it between the
     * first try and the retry.
     */
    public Date getDate(final int col, final Calendar cal)
            throws SQLException {
        Date ret = null;
        connection.checkState();
        try {
            ret = super.getDate(col, cal);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getDate(col, cal);
        }
        return ret;
    }

    public Date getDate(final String colName, final Calendar cal)
            throws SQLException {
        Date ret = null;
        connection.checkState();
        try {
            ret = super.getDate(colName, cal);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getDate(colName, cal);
        }
        return ret;
    }

    /**
     * Calendar-based time reads reuse the Calendar argument unchanged on the retry.
     */
    public Time getTime(final int col, final Calendar cal)
            throws SQLException {
        Time ret = null;
        connection.checkState();
        try {
            ret = super.getTime(col, cal);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getTime(col, cal);
        }
        return ret;
    }

    public Time getTime(final String colName, final Calendar cal)
            throws SQLException {
        Time ret = null;
        connection.checkState();
        try {
            ret = super.getTime(colName, cal);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getTime(colName, cal);
        }
        return ret;
    }

    /**
     * The timestamp comes from the completing attempt, computed by the superclass with the given
     * Calendar.
     */
    public Timestamp getTimestamp(final int col, final Calendar cal)
            throws SQLException {
        Timestamp ret = null;
        connection.checkState();
        try {
            ret = super.getTimestamp(col, cal);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getTimestamp(col, cal);
        }
        return ret;
    }

    public Timestamp getTimestamp(final String colName, final Calendar cal)
            throws SQLException {
        Timestamp ret = null;
        connection.checkState();
        try {
            ret = super.getTimestamp(colName, cal);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getTimestamp(colName, cal);
        }
        return ret;
    }

    /**
     * URL reads retry once. A value the superclass cannot turn into a URL is still checked by
     * isRecoverable before being rethrown.
     */
    public URL getURL(final int col) throws SQLException {
        URL ret = null;
        connection.checkState();
        try {
            ret = super.getURL(col);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getURL(col);
        }
        return ret;
    }

    public URL getURL(final String colName) throws SQLException {
        URL ret = null;
        connection.checkState();
        try {
            ret = super.getURL(colName);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getURL(colName);
        }
        return ret;
    }

    /**
     * The LOB, Ref and Array setters add only the state check, like the other column update
     * methods.
     */
    public void updateRef(final int col, final Ref ref) throws SQLException {
        connection.checkState();
        super.updateRef(col, ref);
    }

    public void updateRef(final String colName, final Ref ref)
            throws SQLException {
        connection.checkState();
        super.updateRef(colName, ref);
    }

    public void updateBlob(final int col, final Blob blob) throws SQLException {
        connection.checkState();
        super.updateBlob(col, blob);
    }

    public void updateBlob(final String colName, final Blob blob)
            throws SQLException {
        connection.checkState();
        super.updateBlob(colName, blob);
    }

    public void updateClob(final int col, final Clob clob) throws SQLException {
        connection.checkState();
        super.updateClob(col, clob);
    }

    public void updateClob(final String colName, final Clob clob)
            throws SQLException {
        connection.checkState();
        super.updateClob(colName, clob);
    }

    public void updateArray(final int col, final Array arr) throws SQLException {
        connection.checkState();
        super.updateArray(col, arr);
    }

    public void updateArray(final String colName, final Array arr)
            throws SQLException {
        connection.checkState();
        super.updateArray(colName, arr);
    }

    public int getHoldability() throws SQLException {
            // Holdability is read with only the state check and no retry.
            connection.checkState();
            return super.getHoldability();
        }

        /**
         * The national-character getters use the same single-retry path as getCharacterStream and
         * getString.
         */
        public Reader getNCharacterStream(int i)
            throws SQLException {
        Reader ret = null;
        connection.checkState();
        try {
            ret = super.getNCharacterStream(i);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getNCharacterStream(i);
        }
        return ret;
    }

    public Reader getNCharacterStream(String s)
            throws SQLException {
        Reader ret = null;
        connection.checkState();
        try {
            ret = super.getNCharacterStream(s);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getNCharacterStream(s);
        }
        return ret;
    }

    /**
     * The N-string read is retried once. The string from the completing attempt is returned as is.
     */
    public String getNString(int i) throws SQLException {
        String ret = null;
        connection.checkState();
        try {
            ret = super.getNString(i);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getNString(i);
        }
        return ret;
    }

    public String getNString(String s) throws SQLException {
        String ret = null;
        connection.checkState();
        try {
            ret = super.getNString(s);
        } catch (SQLException e) {
            if (!reconnector.isRecoverable(e)) {
                throw e;
            }
            reconnector.reconnect(connection);
            ret = super.getNString(s);
        }
        return ret;
    }

    /**
     * The stream setters without a length, and the long-length ones below, forward just like the
     * int-length versions above.
     */
    public void updateAsciiStream(int i, InputStream inputstream)
            throws SQLException {
        connection.checkState();
        super.updateAsciiStream(i, inputstream);
    }

    public void updateAsciiStream(String s, InputStream inputstream)
            throws SQLException {
        connection.checkState();
        super.updateAsciiStream(s, inputstream);
    }

    public void updateAsciiStream(int i, InputStream inputstream, long l)
            throws SQLException {
        connection.checkState();
        super.updateAsciiStream(i, inputstream, l);
    }

    public void updateAsciiStream(String s, InputStream inputstream, long l)
            throws SQLException {
        connection.checkState();
        super.updateAsciiStream(s, inputstream, l);
    }

    public void updateBinaryStream(int i, InputStream inputstream)
            throws SQLException {
        connection.checkState();
        super.updateBinaryStream(i, inputstream);
    }

    public void updateBinaryStream(String s, InputStream inputstream)
            throws SQLException {
        connection.checkState();
        super.updateBinaryStream(s, inputstream);
    }

    public void updateBinaryStream(int i, InputStream inputstream, long l)
            throws SQLException {
        connection.checkState();
        super.updateBinaryStream(i, inputstream, l);
    }

    public void updateBinaryStream(String s, InputStream inputstream, long l)
            throws SQLException {
        connection.checkState();
        super.updateBinaryStream(s, inputstream, l);
    }

    /**
     * The input stream is handed to the superclass as given. This method neither reads nor closes
     * it.
     */
    public void updateBlob(int i, InputStream inputstream)
            throws SQLException {
        connection.checkState();
        super.updateBlob(i, inputstream);
    }

    public void updateBlob(String s, InputStream inputstream)
            throws SQLException {
        connection.checkState();
        super.updateBlob(s, inputstream);
    }

    public void updateBlob(int i, InputStream inputstream, long l)
            throws SQLException {
        connection.checkState();
        super.updateBlob(i, inputstream, l);
    }

    public void updateBlob(String s, InputStream inputstream, long l)
            throws SQLException {
        connection.checkState();
        super.updateBlob(s, inputstream, l);
    }

    public void updateCharacterStream(int i, Reader reader)
            throws SQLException {
        connection.checkState();
        super.updateCharacterStream(i, reader);
    }

    public void updateCharacterStream(String s, Reader reader)
            throws SQLException {
        connection.checkState();
        super.updateCharacterStream(s, reader);
    }

    public void updateCharacterStream(int i, Reader reader, long l)
            throws SQLException {
        connection.checkState();
        super.updateCharacterStream(i, reader, l);
    }

    public void updateCharacterStream(String s, Reader reader, long l)
            throws SQLException {
        connection.checkState();
        super.updateCharacterStream(s, reader, l);
    }

    /**
     * The Reader is passed through unchanged. Reading it is left entirely to the superclass.
     */
    public void updateClob(int i, Reader reader) throws SQLException {
        connection.checkState();
        super.updateClob(i, reader);
    }

    public void updateClob(String s, Reader reader)
            throws SQLException {
        connection.checkState();
        super.updateClob(s, reader);
    }

    public void updateClob(int i, Reader reader, long l)
            throws SQLException {
        connection.checkState();
        super.updateClob(i, reader, l);
    }

    public void updateClob(String s, Reader reader, long l)
            throws SQLException {
        connection.checkState();
        super.updateClob(s, reader, l);
    }

    /**
     * The national-character stream setters get only the state check, with no recovery path.
     */
    public void updateNCharacterStream(int i, Reader reader)
            throws SQLException {
        connection.checkState();
        super.updateNCharacterStream(i, reader);
    }

    public void updateNCharacterStream(String s, Reader reader)
            throws SQLException {
        connection.checkState();
        super.updateNCharacterStream(s, reader);
    }

    public void updateNCharacterStream(int i, Reader reader, long l)
            throws SQLException {
        connection.checkState();
        super.updateNCharacterStream(i, reader, l);
    }

    public void updateNCharacterStream(String s, Reader reader, long l)
            throws SQLException {
        connection.checkState();
        super.updateNCharacterStream(s, reader, l);
    }

    public void updateNClob(int i, Reader reader) throws SQLException {
        connection.checkState();
        super.updateNClob(i, reader);
    }

    public void updateNClob(String s, Reader reader)
            throws SQLException {
        connection.checkState();
        super.updateNClob(s, reader);
    }

    public void updateNClob(int i, Reader reader, long l)
            throws SQLException {
        connection.checkState();
        super.updateNClob(i, reader, l);
    }

    public void updateNClob(String s, Reader reader, long l)
            throws SQLException {
        connection.checkState();
        super.updateNClob(s, reader, l);
    }

    /**
     * Like every column setter in this class, it never retries, so a recoverable failure reaches
     * the caller unchanged.
     */
    public void updateNString(int i, String s) throws SQLException {
        connection.checkState();
        super.updateNString(i, s);
    }

    public void updateNString(String s, String s1)
            throws SQLException {
        connection.checkState();
        super.updateNString(s, s1);
    }



}
