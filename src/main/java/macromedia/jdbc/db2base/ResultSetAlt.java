/*
 * Wraps the JDBC result-set operations of ResultSetImpl so that this.connection.beforeOperation()
 * runs first and the superclass then does the real work. Column getters, cursor moves and position
 * checks, getRow, getCursorName, getConcurrency and refreshRow add one recovery round. A caught
 * SQLException goes to this.handler.isRecoverable; when that returns true,
 * this.handler.recover(this.connection) runs and the same super call is made once more with the
 * same arguments, and a failure in that retry escapes. insertRow and updateRow call recover too
 * but rethrow rather than repeat the write. next, the update setters, deleteRow, close, warnings,
 * metadata and fetch settings only add the pre-call step and pass failures straight through.
 */
package macromedia.jdbc.db2base;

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

/**
 * Result set that prepares the connection before every call and, for most reads
 * and cursor moves, retries once after the handler recovers from a failure.
 */
public class ResultSetAlt extends ResultSetImpl
{
    /**
     * Static and non-final, so a single revision marker string is shared by every instance of the
     * class.
     */
    private static String footprint = "$Revision: #1 $";
    
    /**
     * Leaves all setup to ResultSetImpl's no-argument constructor. Each overriding method
     * dereferences this.connection before anything else, so that field must be non-null by the
     * first call or a NullPointerException follows.
     */
    public ResultSetAlt() {
    }
    
    /**
     * Hands the three handles to ResultSetImpl unchanged and in the same order. This class keeps
     * no per-instance state of its own; only the static footprint string is declared here.
     */
    public ResultSetAlt(StatementBridge connHandle, PoolableHelper stmtHandle, ResultCursor cursorHandle) throws SQLException {
        super(connHandle, stmtHandle, cursorHandle);
    }
    
    /**
     * Only the pre-call step is added. A failure while checking closure is not offered to the
     * handler, so the caller sees the first exception.
     */
    public boolean isClosed() throws SQLException {
        this.connection.beforeOperation();
        return super.isClosed();
    }
    
    /**
     * Preparation runs even when closing, then ResultSetImpl does the close. An SQLException from
     * either step reaches the caller with no recovery attempt.
     */
    public void close() throws SQLException {
        this.connection.beforeOperation();
        super.close();
    }
    
    /**
     * No retry. Under JDBC wasNull reports on the last column read, and a failure here goes
     * straight to the caller.
     */
    public boolean wasNull() throws SQLException {
        this.connection.beforeOperation();
        return super.wasNull();
    }
    
    /**
     * Pattern shared by every retrying getter below. Example: super.getString(2) throws,
     * isRecoverable returns true and recover runs. The second super.getString(2) then returns a
     * value, and that value is returned. If the second call throws, its exception reaches the
     * caller and recover is not called again.
     */
    public String getString(final int n) throws SQLException {
        // Preparation sits outside the try, so a failure inside beforeOperation never reaches the
        // handler and no retry follows; the same holds in every method of the class.
        this.connection.beforeOperation();
        // This starting value never reaches the caller: the try assigns the superclass result, the
        // catch assigns the retry result, or an exception leaves the method.
        String string = "";
        // Assigned only from the first failure. The retry's own exception is never stored here.
        SQLException ex;
        try {
            string = super.getString(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            // The handler alone decides. A false answer rethrows the caught exception object
            // itself, with no recovery and no second attempt.
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            // Recovery must finish before the retry, because the retry runs against the connection
            // as recover leaves it. If recover throws, that exception propagates and the retry is
            // skipped.
            this.handler.recover(this.connection);
            // Second and last attempt, outside any try. There is no loop, so each invocation makes
            // at most two superclass calls.
            string = super.getString(n);
        }
        return string;
    }
    
    /**
     * Same two-attempt flow keyed by column label. The label s goes unchanged to both attempts, so
     * a second lookup happens only when the handler accepts the first failure as recoverable.
     */
    public String getString(final String s) throws SQLException {
        this.connection.beforeOperation();
        String string = "";
        SQLException ex;
        try {
            string = super.getString(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            string = super.getString(s);
        }
        return string;
    }
    
    /**
     * Retrying boolean read. The false start value is replaced on every path that returns, so a
     * returned false always comes from a superclass call.
     */
    public boolean getBoolean(final int n) throws SQLException {
        this.connection.beforeOperation();
        boolean b = false;
        SQLException ex;
        try {
            // First attempt. On success the catch block is skipped entirely, and the handler is
            // never consulted.
            b = super.getBoolean(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            b = super.getBoolean(n);
        }
        return b;
    }
    
    /**
     * Label form of getBoolean. When the first attempt fails and isRecoverable says no, the exact
     * exception object caught is rethrown, not a wrapper.
     */
    public boolean getBoolean(final String s) throws SQLException {
        this.connection.beforeOperation();
        boolean b = false;
        SQLException ex;
        try {
            b = super.getBoolean(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            b = super.getBoolean(s);
        }
        return b;
    }
    
    /**
     * Index-based byte read with a single retry. The returned byte comes from whichever superclass
     * call completed, first or second.
     */
    public byte getByte(final int n) throws SQLException {
        this.connection.beforeOperation();
        byte b = 0;
        SQLException ex;
        try {
            b = super.getByte(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            b = super.getByte(n);
        }
        return b;
    }
    
    /**
     * Byte read by label. A recoverable failure costs one recover call and one more lookup of the
     * same label.
     */
    public byte getByte(final String s) throws SQLException {
        this.connection.beforeOperation();
        byte b = 0;
        SQLException ex;
        try {
            b = super.getByte(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            b = super.getByte(s);
        }
        return b;
    }
    
    /**
     * Trace: super.getShort(4) throws, isRecoverable returns true, recover runs, and the second
     * super.getShort(4) returns 7. The method returns 7 and the first exception is discarded.
     */
    public short getShort(final int n) throws SQLException {
        this.connection.beforeOperation();
        short n2 = 0;
        SQLException ex;
        try {
            n2 = super.getShort(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            n2 = super.getShort(n);
        }
        return n2;
    }
    
    /**
     * Label form of getShort. An unrecoverable failure is rethrown before recover, so recover only
     * ever runs after isRecoverable has returned true.
     */
    public short getShort(final String s) throws SQLException {
        this.connection.beforeOperation();
        short n = 0;
        SQLException ex;
        try {
            n = super.getShort(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            n = super.getShort(s);
        }
        return n;
    }
    
    /**
     * Both attempts pass the same column index n. Example: getInt(3) makes two calls with 3 when
     * the first fails recoverably.
     */
    public int getInt(final int n) throws SQLException {
        this.connection.beforeOperation();
        int n2 = 0;
        SQLException ex;
        try {
            n2 = super.getInt(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            n2 = super.getInt(n);
        }
        return n2;
    }
    
    /**
     * Example: getInt on a label fails and isRecoverable returns false. That same exception
     * propagates after a single superclass call, and recover never runs.
     */
    public int getInt(final String s) throws SQLException {
        this.connection.beforeOperation();
        int int1 = 0;
        SQLException ex;
        try {
            int1 = super.getInt(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            int1 = super.getInt(s);
        }
        return int1;
    }
    
    /**
     * Returns the first successful result of at most two superclass reads. A zero result is a real
     * superclass value, never the 0L start value.
     */
    public long getLong(final int n) throws SQLException {
        this.connection.beforeOperation();
        long n2 = 0L;
        SQLException ex;
        try {
            n2 = super.getLong(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            n2 = super.getLong(n);
        }
        return n2;
    }
    
    /**
     * Label-based long read with the same one-retry rule. A second failure is not caught and is
     * not passed to the handler.
     */
    public long getLong(final String s) throws SQLException {
        this.connection.beforeOperation();
        long long1 = 0L;
        SQLException ex;
        try {
            long1 = super.getLong(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            long1 = super.getLong(s);
        }
        return long1;
    }
    
    /**
     * Float read by index. The retry repeats super.getFloat(n) exactly, with no change to the
     * argument between attempts.
     */
    public float getFloat(final int n) throws SQLException {
        this.connection.beforeOperation();
        float n2 = 0.0f;
        SQLException ex;
        try {
            n2 = super.getFloat(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            n2 = super.getFloat(n);
        }
        return n2;
    }
    
    /**
     * Float read by label. The recoverable path is check, recover, then retry; any exception in
     * the last two steps ends the method.
     */
    public float getFloat(final String s) throws SQLException {
        this.connection.beforeOperation();
        float float1 = 0.0f;
        SQLException ex;
        try {
            float1 = super.getFloat(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            float1 = super.getFloat(s);
        }
        return float1;
    }
    
    /**
     * Double read by index with a single retry. The 0.0 start value is overwritten before every
     * normal return.
     */
    public double getDouble(final int n) throws SQLException {
        this.connection.beforeOperation();
        double n2 = 0.0;
        SQLException ex;
        try {
            n2 = super.getDouble(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            n2 = super.getDouble(n);
        }
        return n2;
    }
    
    /**
     * Label form of getDouble. Only the first failure is tested with isRecoverable; the outcome of
     * the retry is returned or thrown as it is.
     */
    public double getDouble(final String s) throws SQLException {
        this.connection.beforeOperation();
        double double1 = 0.0;
        SQLException ex;
        try {
            double1 = super.getDouble(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            double1 = super.getDouble(s);
        }
        return double1;
    }
    
    /**
     * Object-valued read. The null start value is overwritten on every normal return, so a
     * returned null means the superclass itself returned null.
     */
    public BigDecimal getBigDecimal(final int n) throws SQLException {
        this.connection.beforeOperation();
        BigDecimal bigDecimal = null;
        SQLException ex;
        try {
            bigDecimal = super.getBigDecimal(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            bigDecimal = super.getBigDecimal(n);
        }
        return bigDecimal;
    }
    
    /**
     * BigDecimal by label, retried once after recovery when the handler accepts the first failure.
     */
    public BigDecimal getBigDecimal(final String s) throws SQLException {
        this.connection.beforeOperation();
        BigDecimal bigDecimal = null;
        SQLException ex;
        try {
            bigDecimal = super.getBigDecimal(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            bigDecimal = super.getBigDecimal(s);
        }
        return bigDecimal;
    }
    
    /**
     * Scale-taking overload. Both attempts get the same index n and scale n2; for example, (5, 2)
     * is passed twice when the first try fails recoverably.
     */
    public BigDecimal getBigDecimal(final int n, final int n2) throws SQLException {
        this.connection.beforeOperation();
        BigDecimal bigDecimal = null;
        SQLException ex;
        try {
            bigDecimal = super.getBigDecimal(n, n2);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            bigDecimal = super.getBigDecimal(n, n2);
        }
        return bigDecimal;
    }
    
    /**
     * The array returned comes from the attempt that succeeded. The first attempt threw, so it
     * produced no array for the caller.
     */
    public byte[] getBytes(final int n) throws SQLException {
        this.connection.beforeOperation();
        byte[] array = null;
        SQLException ex;
        try {
            array = super.getBytes(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            array = super.getBytes(n);
        }
        return array;
    }
    
    /**
     * Byte array by label with one retry; recover runs between the two attempts.
     */
    public byte[] getBytes(final String s) throws SQLException {
        this.connection.beforeOperation();
        byte[] array = null;
        SQLException ex;
        try {
            array = super.getBytes(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            array = super.getBytes(s);
        }
        return array;
    }
    
    /**
     * Date read by index, retried once after a recoverable failure. Callers that need a time zone
     * use the Calendar overload further down.
     */
    public Date getDate(final int n) throws SQLException {
        this.connection.beforeOperation();
        Date date = null;
        SQLException ex;
        try {
            date = super.getDate(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            date = super.getDate(n);
        }
        return date;
    }
    
    /**
     * Time read by index. The catch path mirrors getString: check, recover, retry, return.
     */
    public Time getTime(final int n) throws SQLException {
        this.connection.beforeOperation();
        Time time = null;
        SQLException ex;
        try {
            time = super.getTime(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            time = super.getTime(n);
        }
        return time;
    }
    
    /**
     * Timestamp read by index. A failure in the retry escapes with no second recovery.
     */
    public Timestamp getTimestamp(final int n) throws SQLException {
        this.connection.beforeOperation();
        Timestamp timestamp = null;
        SQLException ex;
        try {
            timestamp = super.getTimestamp(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            timestamp = super.getTimestamp(n);
        }
        return timestamp;
    }
    
    /**
     * Stream getters retry as well. A stream is returned only from a completed superclass call, so
     * the caller never holds one from the failed attempt.
     */
    public InputStream getAsciiStream(final int n) throws SQLException {
        this.connection.beforeOperation();
        InputStream asciiStream = null;
        SQLException ex;
        try {
            asciiStream = super.getAsciiStream(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            asciiStream = super.getAsciiStream(n);
        }
        return asciiStream;
    }
    
    /**
     * Unicode stream by index, with the same single recovery round as the other stream getters.
     */
    public InputStream getUnicodeStream(final int n) throws SQLException {
        this.connection.beforeOperation();
        InputStream unicodeStream = null;
        SQLException ex;
        try {
            unicodeStream = super.getUnicodeStream(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            unicodeStream = super.getUnicodeStream(n);
        }
        return unicodeStream;
    }
    
    /**
     * Binary stream by index. If recover throws, no stream is returned and that exception reaches
     * the caller.
     */
    public InputStream getBinaryStream(final int n) throws SQLException {
        this.connection.beforeOperation();
        InputStream binaryStream = null;
        SQLException ex;
        try {
            binaryStream = super.getBinaryStream(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            binaryStream = super.getBinaryStream(n);
        }
        return binaryStream;
    }
    
    /**
     * Label and scale overload. Both attempts receive the same label s and scale n.
     */
    public BigDecimal getBigDecimal(final String s, final int n) throws SQLException {
        this.connection.beforeOperation();
        BigDecimal bigDecimal = null;
        SQLException ex;
        try {
            bigDecimal = super.getBigDecimal(s, n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            bigDecimal = super.getBigDecimal(s, n);
        }
        return bigDecimal;
    }
    
    /**
     * Date by label, retried once when isRecoverable accepts the first exception.
     */
    public Date getDate(final String s) throws SQLException {
        this.connection.beforeOperation();
        Date date = null;
        SQLException ex;
        try {
            date = super.getDate(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            date = super.getDate(s);
        }
        return date;
    }
    
    /**
     * Time by label. The local starts as null and holds the result of whichever attempt completed.
     */
    public Time getTime(final String s) throws SQLException {
        this.connection.beforeOperation();
        Time time = null;
        SQLException ex;
        try {
            time = super.getTime(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            time = super.getTime(s);
        }
        return time;
    }
    
    /**
     * Timestamp by label with at most two superclass calls.
     */
    public Timestamp getTimestamp(final String s) throws SQLException {
        this.connection.beforeOperation();
        Timestamp timestamp = null;
        SQLException ex;
        try {
            timestamp = super.getTimestamp(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            timestamp = super.getTimestamp(s);
        }
        return timestamp;
    }
    
    /**
     * ASCII stream by label; the second attempt asks the superclass for a fresh stream after
     * recovery.
     */
    public InputStream getAsciiStream(final String s) throws SQLException {
        this.connection.beforeOperation();
        InputStream asciiStream = null;
        SQLException ex;
        try {
            asciiStream = super.getAsciiStream(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            asciiStream = super.getAsciiStream(s);
        }
        return asciiStream;
    }
    
    /**
     * Unicode stream by label, using the same recovery round as its index form.
     */
    public InputStream getUnicodeStream(final String s) throws SQLException {
        this.connection.beforeOperation();
        InputStream unicodeStream = null;
        SQLException ex;
        try {
            unicodeStream = super.getUnicodeStream(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            unicodeStream = super.getUnicodeStream(s);
        }
        return unicodeStream;
    }
    
    /**
     * Binary stream by label. A failure in the retry propagates as the superclass threw it.
     */
    public InputStream getBinaryStream(final String s) throws SQLException {
        this.connection.beforeOperation();
        InputStream binaryStream = null;
        SQLException ex;
        try {
            binaryStream = super.getBinaryStream(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            binaryStream = super.getBinaryStream(s);
        }
        return binaryStream;
    }
    
    /**
     * Warnings are read with no recovery round, so a failure while fetching them is not offered to
     * the handler.
     */
    public SQLWarning getWarnings() throws SQLException {
        this.connection.beforeOperation();
        return super.getWarnings();
    }
    
    /**
     * Clearing warnings adds only the pre-call step, and any exception passes straight through.
     */
    public void clearWarnings() throws SQLException {
        this.connection.beforeOperation();
        super.clearWarnings();
    }
    
    /**
     * Not tied to any column, yet it still gets the recovery retry, unlike getMetaData and
     * findColumn.
     */
    public String getCursorName() throws SQLException {
        this.connection.beforeOperation();
        String cursorName = null;
        SQLException ex;
        try {
            cursorName = super.getCursorName();
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            cursorName = super.getCursorName();
        }
        return cursorName;
    }
    
    /**
     * Metadata access has no retry. A failure here reaches the caller after one superclass call.
     */
    public ResultSetMetaData getMetaData() throws SQLException {
        this.connection.beforeOperation();
        return super.getMetaData();
    }
    
    /**
     * Generic object read by index. The type of the returned object is decided entirely by
     * ResultSetImpl; this wrapper only adds the retry.
     */
    public Object getObject(final int n) throws SQLException {
        this.connection.beforeOperation();
        Object object = null;
        SQLException ex;
        try {
            object = super.getObject(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            object = super.getObject(n);
        }
        return object;
    }
    
    /**
     * Generic object read by label, with the same check, recover and retry sequence.
     */
    public Object getObject(final String s) throws SQLException {
        this.connection.beforeOperation();
        Object object = null;
        SQLException ex;
        try {
            object = super.getObject(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            object = super.getObject(s);
        }
        return object;
    }
    
    /**
     * Label-to-index lookup with no retry. The label getters above have their own recovery round,
     * but this lookup does not.
     */
    public int findColumn(final String s) throws SQLException {
        this.connection.beforeOperation();
        return super.findColumn(s);
    }
    
    /**
     * Character stream by index. Recovery happens before the second request, and the reader
     * returned is the one from that request.
     */
    public Reader getCharacterStream(final int n) throws SQLException {
        this.connection.beforeOperation();
        Reader characterStream = null;
        SQLException ex;
        try {
            characterStream = super.getCharacterStream(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            characterStream = super.getCharacterStream(n);
        }
        return characterStream;
    }
    
    /**
     * Character stream by label, retried at most once.
     */
    public Reader getCharacterStream(final String s) throws SQLException {
        this.connection.beforeOperation();
        Reader characterStream = null;
        SQLException ex;
        try {
            characterStream = super.getCharacterStream(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            characterStream = super.getCharacterStream(s);
        }
        return characterStream;
    }
    
    /**
     * Only the pre-call step. A failure while advancing reaches the caller at once, whereas
     * previous, first, last, absolute and relative go through the handler.
     */
    public boolean next() throws SQLException {
        this.connection.beforeOperation();
        return super.next();
    }
    
    /**
     * Backward move with one retry. The true start value never reaches the caller; the result
     * always comes from a superclass call.
     */
    public boolean previous() throws SQLException {
        this.connection.beforeOperation();
        boolean b = true;
        SQLException ex;
        try {
            b = super.previous();
        }
        catch (SQLException firstFailure) {
            // First failure of the move; it decides whether the cursor operation is tried a second
            // time.
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            b = super.previous();
        }
        return b;
    }
    
    /**
     * The retry sends the same target row. Example: absolute(10) is called twice with 10, which
     * names the same absolute position both times.
     */
    public boolean absolute(final int n) throws SQLException {
        this.connection.beforeOperation();
        boolean b = true;
        SQLException ex;
        try {
            b = super.absolute(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            b = super.absolute(n);
        }
        return b;
    }
    
    /**
     * The retry passes the same offset n. Under JDBC relative moves from the current row, so the
     * second call's target depends on where the cursor stands when it runs.
     */
    public boolean relative(final int n) throws SQLException {
        this.connection.beforeOperation();
        boolean b = true;
        SQLException ex;
        try {
            b = super.relative(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            b = super.relative(n);
        }
        return b;
    }
    
    /**
     * Moves to the first row, retried once after recovery. The boolean result is whatever the
     * completing call returned.
     */
    public boolean first() throws SQLException {
        this.connection.beforeOperation();
        boolean b = true;
        SQLException ex;
        try {
            b = super.first();
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            b = super.first();
        }
        return b;
    }
    
    /**
     * Moves to the last row with the same single retry as first.
     */
    public boolean last() throws SQLException {
        this.connection.beforeOperation();
        boolean b = true;
        SQLException ex;
        try {
            b = super.last();
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            b = super.last();
        }
        return b;
    }
    
    /**
     * Void form of the pattern: the catch works on ex directly because there is no result to
     * carry, and a second beforeFirst runs after recovery.
     */
    public void beforeFirst() throws SQLException {
        this.connection.beforeOperation();
        try {
            super.beforeFirst();
        }
        catch (SQLException ex) {
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            // A failure here leaves the method uncaught, and recover is not called a second time.
            super.beforeFirst();
        }
    }
    
    /**
     * Positions after the last row. The recovery round matches beforeFirst.
     */
    public void afterLast() throws SQLException {
        this.connection.beforeOperation();
        try {
            super.afterLast();
        }
        catch (SQLException ex) {
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            super.afterLast();
        }
    }
    
    /**
     * Position check with a retry. The true start value is replaced before every normal return.
     */
    public boolean isFirst() throws SQLException {
        this.connection.beforeOperation();
        boolean b = true;
        SQLException ex;
        try {
            b = super.isFirst();
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            b = super.isFirst();
        }
        return b;
    }
    
    /**
     * isLast follows the same two-attempt rule; the second answer is returned as it is.
     */
    public boolean isLast() throws SQLException {
        this.connection.beforeOperation();
        boolean b = true;
        SQLException ex;
        try {
            b = super.isLast();
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            b = super.isLast();
        }
        return b;
    }
    
    /**
     * Checks for the before-first position, retried once after recovery.
     */
    public boolean isBeforeFirst() throws SQLException {
        this.connection.beforeOperation();
        boolean b = true;
        SQLException ex;
        try {
            b = super.isBeforeFirst();
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            b = super.isBeforeFirst();
        }
        return b;
    }
    
    /**
     * Checks for the after-last position. Only the first failure goes to isRecoverable.
     */
    public boolean isAfterLast() throws SQLException {
        this.connection.beforeOperation();
        boolean b = true;
        SQLException ex;
        try {
            b = super.isAfterLast();
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            b = super.isAfterLast();
        }
        return b;
    }
    
    /**
     * Example: the first getRow fails recoverably, recover runs, and the second returns 3, so 3 is
     * returned. The 0 start value never leaves the method.
     */
    public int getRow() throws SQLException {
        this.connection.beforeOperation();
        int row = 0;
        SQLException ex;
        try {
            row = super.getRow();
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            row = super.getRow();
        }
        return row;
    }
    
    /**
     * Package-private and final, so subclasses cannot override it and only code in this package
     * can call it. There is no retry.
     */
    final void setFetchRowLimit(final int n) throws SQLException {
        this.connection.beforeOperation();
        super.setFetchRowLimit(n);
    }
    
    /**
     * Fetch direction is passed to the superclass after preparation, with no recovery round.
     */
    public void setFetchDirection(final int n) throws SQLException {
        this.connection.beforeOperation();
        super.setFetchDirection(n);
    }
    
    /**
     * Reads the fetch direction with no retry.
     */
    public int getFetchDirection() throws SQLException {
        this.connection.beforeOperation();
        return super.getFetchDirection();
    }
    
    /**
     * Fetch size setter; a failure reaches the caller directly.
     */
    public void setFetchSize(final int n) throws SQLException {
        this.connection.beforeOperation();
        super.setFetchSize(n);
    }
    
    /**
     * Reads the fetch size with no retry.
     */
    public int getFetchSize() throws SQLException {
        this.connection.beforeOperation();
        return super.getFetchSize();
    }
    
    /**
     * Result-set type read without recovery, in contrast to getConcurrency below.
     */
    public int getType() throws SQLException {
        this.connection.beforeOperation();
        return super.getType();
    }
    
    /**
     * Retried once, while getType and getHoldability are not.
     */
    public int getConcurrency() throws SQLException {
        this.connection.beforeOperation();
        int concurrency = 0;
        SQLException ex;
        try {
            concurrency = super.getConcurrency();
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            concurrency = super.getConcurrency();
        }
        return concurrency;
    }
    
    /**
     * Row status checks add only the pre-call step and have no recovery round.
     */
    public boolean rowUpdated() throws SQLException {
        this.connection.beforeOperation();
        return super.rowUpdated();
    }
    
    /**
     * Same as rowUpdated: one superclass call, and failures pass through.
     */
    public boolean rowInserted() throws SQLException {
        this.connection.beforeOperation();
        return super.rowInserted();
    }
    
    /**
     * No retry. The deleted state is whatever ResultSetImpl reports.
     */
    public boolean rowDeleted() throws SQLException {
        this.connection.beforeOperation();
        return super.rowDeleted();
    }
    
    /**
     * Update setters from here on add only the pre-call step. Under JDBC they stage values for the
     * current or insert row, which insertRow or updateRow later sends, and any failure reaches the
     * caller at once.
     */
    public void updateNull(final int n) throws SQLException {
        this.connection.beforeOperation();
        super.updateNull(n);
    }
    
    /**
     * Stages a boolean for column n; the handler is not involved.
     */
    public void updateBoolean(final int n, final boolean b) throws SQLException {
        this.connection.beforeOperation();
        super.updateBoolean(n, b);
    }
    
    public void updateByte(final int n, final byte b) throws SQLException {
        this.connection.beforeOperation();
        super.updateByte(n, b);
    }
    
    /**
     * Short value staged by index with one superclass call.
     */
    public void updateShort(final int n, final short n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateShort(n, n2);
    }
    
    public void updateInt(final int n, final int n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateInt(n, n2);
    }
    
    /**
     * Long value staged by index; failures are not retried.
     */
    public void updateLong(final int n, final long n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateLong(n, n2);
    }
    
    public void updateFloat(final int n, final float n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateFloat(n, n2);
    }
    
    public void updateDouble(final int n, final double n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateDouble(n, n2);
    }
    
    /**
     * BigDecimal staged by index; the reference is handed to the superclass as given.
     */
    public void updateBigDecimal(final int n, final BigDecimal bigDecimal) throws SQLException {
        this.connection.beforeOperation();
        super.updateBigDecimal(n, bigDecimal);
    }
    
    /**
     * String staged by index with no recovery round.
     */
    public void updateString(final int n, final String s) throws SQLException {
        this.connection.beforeOperation();
        super.updateString(n, s);
    }
    
    /**
     * Byte array handed to ResultSetImpl as passed.
     */
    public void updateBytes(final int n, final byte[] array) throws SQLException {
        this.connection.beforeOperation();
        super.updateBytes(n, array);
    }
    
    public void updateDate(final int n, final Date date) throws SQLException {
        this.connection.beforeOperation();
        super.updateDate(n, date);
    }
    
    public void updateTime(final int n, final Time time) throws SQLException {
        this.connection.beforeOperation();
        super.updateTime(n, time);
    }
    
    /**
     * Timestamp staged by index; failures pass straight through.
     */
    public void updateTimestamp(final int n, final Timestamp timestamp) throws SQLException {
        this.connection.beforeOperation();
        super.updateTimestamp(n, timestamp);
    }
    
    /**
     * Legacy int-length stream update. Both the stream and the length n2 go to the superclass
     * unchanged.
     */
    public void updateAsciiStream(final int n, final InputStream inputStream, final int n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateAsciiStream(n, inputStream, n2);
    }
    
    public void updateBinaryStream(final int n, final InputStream inputStream, final int n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateBinaryStream(n, inputStream, n2);
    }
    
    public void updateCharacterStream(final int n, final Reader reader, final int n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateCharacterStream(n, reader, n2);
    }
    
    /**
     * Object update with a third int argument that is forwarded unchanged; no retry.
     */
    public void updateObject(final int n, final Object o, final int n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateObject(n, o, n2);
    }
    
    public void updateObject(final int n, final Object o) throws SQLException {
        this.connection.beforeOperation();
        super.updateObject(n, o);
    }
    
    /**
     * Label-based setters mirror the index forms above: preparation, one superclass call, no
     * handler.
     */
    public void updateNull(final String s) throws SQLException {
        this.connection.beforeOperation();
        super.updateNull(s);
    }
    
    public void updateBoolean(final String s, final boolean b) throws SQLException {
        this.connection.beforeOperation();
        super.updateBoolean(s, b);
    }
    
    public void updateByte(final String s, final byte b) throws SQLException {
        this.connection.beforeOperation();
        super.updateByte(s, b);
    }
    
    /**
     * Short value staged by label.
     */
    public void updateShort(final String s, final short n) throws SQLException {
        this.connection.beforeOperation();
        super.updateShort(s, n);
    }
    
    public void updateInt(final String s, final int n) throws SQLException {
        this.connection.beforeOperation();
        super.updateInt(s, n);
    }
    
    public void updateLong(final String s, final long n) throws SQLException {
        this.connection.beforeOperation();
        super.updateLong(s, n);
    }
    
    public void updateFloat(final String s, final float n) throws SQLException {
        this.connection.beforeOperation();
        super.updateFloat(s, n);
    }
    
    public void updateDouble(final String s, final double n) throws SQLException {
        this.connection.beforeOperation();
        super.updateDouble(s, n);
    }
    
    public void updateBigDecimal(final String s, final BigDecimal bigDecimal) throws SQLException {
        this.connection.beforeOperation();
        super.updateBigDecimal(s, bigDecimal);
    }
    
    /**
     * String staged by label; the value parameter is forwarded as given.
     */
    public void updateString(final String s, final String value) throws SQLException {
        this.connection.beforeOperation();
        super.updateString(s, value);
    }
    
    public void updateBytes(final String s, final byte[] array) throws SQLException {
        this.connection.beforeOperation();
        super.updateBytes(s, array);
    }
    
    public void updateDate(final String s, final Date date) throws SQLException {
        this.connection.beforeOperation();
        super.updateDate(s, date);
    }
    
    public void updateTime(final String s, final Time time) throws SQLException {
        this.connection.beforeOperation();
        super.updateTime(s, time);
    }
    
    public void updateTimestamp(final String s, final Timestamp timestamp) throws SQLException {
        this.connection.beforeOperation();
        super.updateTimestamp(s, timestamp);
    }
    
    /**
     * Int-length ASCII stream update by label, with a single superclass call.
     */
    public void updateAsciiStream(final String s, final InputStream inputStream, final int n) throws SQLException {
        this.connection.beforeOperation();
        super.updateAsciiStream(s, inputStream, n);
    }
    
    public void updateBinaryStream(final String s, final InputStream inputStream, final int n) throws SQLException {
        this.connection.beforeOperation();
        super.updateBinaryStream(s, inputStream, n);
    }
    
    public void updateCharacterStream(final String s, final Reader reader, final int n) throws SQLException {
        this.connection.beforeOperation();
        super.updateCharacterStream(s, reader, n);
    }
    
    /**
     * Label form of the three-argument updateObject; failures reach the caller directly.
     */
    public void updateObject(final String s, final Object o, final int n) throws SQLException {
        this.connection.beforeOperation();
        super.updateObject(s, o, n);
    }
    
    public void updateObject(final String s, final Object o) throws SQLException {
        this.connection.beforeOperation();
        super.updateObject(s, o);
    }
    
    /**
     * A recoverable failure is handed to the handler and then rethrown: the insert is not sent
     * again, and the original exception reaches the caller once recover completes. A failure
     * that is not recoverable, or a failure inside recover, also propagates.
     */
    public void insertRow() throws SQLException {
        this.connection.beforeOperation();
        try {
            super.insertRow();
        }
        catch (SQLException ex) {
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            throw ex;
        }
    }
    
    /**
     * Same handling as insertRow. After a recoverable failure the update is not repeated, and the
     * original exception is rethrown once the handler has recovered the connection. Failures
     * that are not recoverable, or failures from recover itself, also reach the caller.
     */
    public void updateRow() throws SQLException {
        this.connection.beforeOperation();
        try {
            super.updateRow();
        }
        catch (SQLException ex) {
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            throw ex;
        }
    }
    
    /**
     * No recovery is attempted here. Every SQLException from the superclass reaches the caller
     * without a recovery step, which differs from insertRow and updateRow.
     */
    public void deleteRow() throws SQLException {
        this.connection.beforeOperation();
        super.deleteRow();
    }
    
    /**
     * Unlike insertRow and updateRow, a recoverable failure here leads to a second refreshRow, the
     * same retry the getters use.
     */
    public void refreshRow() throws SQLException {
        this.connection.beforeOperation();
        try {
            super.refreshRow();
        }
        catch (SQLException ex) {
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            // Retried refresh. A failure here propagates, and recover is not called again.
            super.refreshRow();
        }
    }
    
    /**
     * Cancelling staged updates has no recovery round; one superclass call is made.
     */
    public void cancelRowUpdates() throws SQLException {
        this.connection.beforeOperation();
        super.cancelRowUpdates();
    }
    
    /**
     * Moving to the insert row adds only preparation, and failures pass through unchanged.
     */
    public void moveToInsertRow() throws SQLException {
        this.connection.beforeOperation();
        super.moveToInsertRow();
    }
    
    /**
     * Returning from the insert row has no retry.
     */
    public void moveToCurrentRow() throws SQLException {
        this.connection.beforeOperation();
        super.moveToCurrentRow();
    }
    
    /**
     * Returns the owning statement from ResultSetImpl with no recovery round.
     */
    public Statement getStatement() throws SQLException {
        this.connection.beforeOperation();
        return super.getStatement();
    }
    
    /**
     * The type map reference is passed unchanged to both attempts. The raw Map type matches the
     * declared parameter.
     */
    public Object getObject(final int n, final Map map) throws SQLException {
        this.connection.beforeOperation();
        Object object = null;
        SQLException ex;
        try {
            object = super.getObject(n, map);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            object = super.getObject(n, map);
        }
        return object;
    }
    
    /**
     * Ref read by index, retried once after recovery.
     */
    public Ref getRef(final int n) throws SQLException {
        this.connection.beforeOperation();
        Ref ref = null;
        SQLException ex;
        try {
            ref = super.getRef(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            ref = super.getRef(n);
        }
        return ref;
    }
    
    /**
     * Blob read by index. The object returned comes from the completing attempt only.
     */
    public Blob getBlob(final int n) throws SQLException {
        this.connection.beforeOperation();
        Blob blob = null;
        SQLException ex;
        try {
            blob = super.getBlob(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            blob = super.getBlob(n);
        }
        return blob;
    }
    
    /**
     * Clob read by index with the single recovery round.
     */
    public Clob getClob(final int n) throws SQLException {
        this.connection.beforeOperation();
        Clob clob = null;
        SQLException ex;
        try {
            clob = super.getClob(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            clob = super.getClob(n);
        }
        return clob;
    }
    
    /**
     * SQL array read by index, retried once when the handler accepts the failure.
     */
    public Array getArray(final int n) throws SQLException {
        this.connection.beforeOperation();
        Array array = null;
        SQLException ex;
        try {
            array = super.getArray(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            array = super.getArray(n);
        }
        return array;
    }
    
    /**
     * Label form of the map-taking getObject; the same map goes to both calls.
     */
    public Object getObject(final String s, final Map map) throws SQLException {
        this.connection.beforeOperation();
        Object object = null;
        SQLException ex;
        try {
            object = super.getObject(s, map);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            object = super.getObject(s, map);
        }
        return object;
    }
    
    /**
     * Ref by label, with at most two superclass calls.
     */
    public Ref getRef(final String s) throws SQLException {
        this.connection.beforeOperation();
        Ref ref = null;
        SQLException ex;
        try {
            ref = super.getRef(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            ref = super.getRef(s);
        }
        return ref;
    }
    
    /**
     * Blob by label, retried once after recovery.
     */
    public Blob getBlob(final String s) throws SQLException {
        this.connection.beforeOperation();
        Blob blob = null;
        SQLException ex;
        try {
            blob = super.getBlob(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            blob = super.getBlob(s);
        }
        return blob;
    }
    
    /**
     * Clob by label with the same recovery round.
     */
    public Clob getClob(final String s) throws SQLException {
        this.connection.beforeOperation();
        Clob clob = null;
        SQLException ex;
        try {
            clob = super.getClob(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            clob = super.getClob(s);
        }
        return clob;
    }
    
    /**
     * SQL array by label; a failure in the retry escapes unchanged.
     */
    public Array getArray(final String s) throws SQLException {
        this.connection.beforeOperation();
        Array array = null;
        SQLException ex;
        try {
            array = super.getArray(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            array = super.getArray(s);
        }
        return array;
    }
    
    /**
     * The caller's Calendar goes to both attempts, so the retry uses the same calendar object.
     */
    public Date getDate(final int n, final Calendar calendar) throws SQLException {
        this.connection.beforeOperation();
        Date date = null;
        SQLException ex;
        try {
            date = super.getDate(n, calendar);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            date = super.getDate(n, calendar);
        }
        return date;
    }
    
    /**
     * Date by label with a Calendar; the same calendar reference is passed on the retry.
     */
    public Date getDate(final String s, final Calendar calendar) throws SQLException {
        this.connection.beforeOperation();
        Date date = null;
        SQLException ex;
        try {
            date = super.getDate(s, calendar);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            date = super.getDate(s, calendar);
        }
        return date;
    }
    
    /**
     * Time by index with a Calendar, retried once.
     */
    public Time getTime(final int n, final Calendar calendar) throws SQLException {
        this.connection.beforeOperation();
        Time time = null;
        SQLException ex;
        try {
            time = super.getTime(n, calendar);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            time = super.getTime(n, calendar);
        }
        return time;
    }
    
    /**
     * Time by label with a Calendar; only the first failure is checked with isRecoverable.
     */
    public Time getTime(final String s, final Calendar calendar) throws SQLException {
        this.connection.beforeOperation();
        Time time = null;
        SQLException ex;
        try {
            time = super.getTime(s, calendar);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            time = super.getTime(s, calendar);
        }
        return time;
    }
    
    /**
     * Timestamp by index with a Calendar; the retry repeats the call with identical arguments.
     */
    public Timestamp getTimestamp(final int n, final Calendar calendar) throws SQLException {
        this.connection.beforeOperation();
        Timestamp timestamp = null;
        SQLException ex;
        try {
            timestamp = super.getTimestamp(n, calendar);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            timestamp = super.getTimestamp(n, calendar);
        }
        return timestamp;
    }
    
    /**
     * Timestamp by label with a Calendar, at most two superclass calls.
     */
    public Timestamp getTimestamp(final String s, final Calendar calendar) throws SQLException {
        this.connection.beforeOperation();
        Timestamp timestamp = null;
        SQLException ex;
        try {
            timestamp = super.getTimestamp(s, calendar);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            timestamp = super.getTimestamp(s, calendar);
        }
        return timestamp;
    }
    
    /**
     * URL read by index, retried once after recovery.
     */
    public URL getURL(final int n) throws SQLException {
        this.connection.beforeOperation();
        URL url = null;
        SQLException ex;
        try {
            url = super.getURL(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            url = super.getURL(n);
        }
        return url;
    }
    
    /**
     * URL read by label with the same single retry.
     */
    public URL getURL(final String s) throws SQLException {
        this.connection.beforeOperation();
        URL url = null;
        SQLException ex;
        try {
            url = super.getURL(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            url = super.getURL(s);
        }
        return url;
    }
    
    /**
     * Ref update by index: preparation, then one superclass call, no handler.
     */
    public void updateRef(final int n, final Ref ref) throws SQLException {
        this.connection.beforeOperation();
        super.updateRef(n, ref);
    }
    
    public void updateRef(final String s, final Ref ref) throws SQLException {
        this.connection.beforeOperation();
        super.updateRef(s, ref);
    }
    
    /**
     * Blob object staged by index with no recovery round.
     */
    public void updateBlob(final int n, final Blob blob) throws SQLException {
        this.connection.beforeOperation();
        super.updateBlob(n, blob);
    }
    
    public void updateBlob(final String s, final Blob blob) throws SQLException {
        this.connection.beforeOperation();
        super.updateBlob(s, blob);
    }
    
    /**
     * Clob object staged by index; failures reach the caller directly.
     */
    public void updateClob(final int n, final Clob clob) throws SQLException {
        this.connection.beforeOperation();
        super.updateClob(n, clob);
    }
    
    public void updateClob(final String s, final Clob clob) throws SQLException {
        this.connection.beforeOperation();
        super.updateClob(s, clob);
    }
    
    /**
     * Array staged by index with no retry.
     */
    public void updateArray(final int n, final Array array) throws SQLException {
        this.connection.beforeOperation();
        super.updateArray(n, array);
    }
    
    public void updateArray(final String s, final Array array) throws SQLException {
        this.connection.beforeOperation();
        super.updateArray(s, array);
    }
    
    /**
     * Holdability is read with no recovery round, like getType.
     */
    public int getHoldability() throws SQLException {
        this.connection.beforeOperation();
        return super.getHoldability();
    }
    
    /**
     * National-character stream by index, retried once after recovery.
     */
    public Reader getNCharacterStream(final int n) throws SQLException {
        this.connection.beforeOperation();
        Reader nCharacterStream = null;
        SQLException ex;
        try {
            nCharacterStream = super.getNCharacterStream(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            nCharacterStream = super.getNCharacterStream(n);
        }
        return nCharacterStream;
    }
    
    /**
     * National-character stream by label, with the same recovery round.
     */
    public Reader getNCharacterStream(final String s) throws SQLException {
        this.connection.beforeOperation();
        Reader nCharacterStream = null;
        SQLException ex;
        try {
            nCharacterStream = super.getNCharacterStream(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            nCharacterStream = super.getNCharacterStream(s);
        }
        return nCharacterStream;
    }
    
    /**
     * National string by index. The null start value is always replaced before a normal return.
     */
    public String getNString(final int n) throws SQLException {
        this.connection.beforeOperation();
        String nString = null;
        SQLException ex;
        try {
            nString = super.getNString(n);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            nString = super.getNString(n);
        }
        return nString;
    }
    
    /**
     * National string by label, retried at most once.
     */
    public String getNString(final String s) throws SQLException {
        this.connection.beforeOperation();
        String nString = null;
        SQLException ex;
        try {
            nString = super.getNString(s);
        }
        catch (SQLException firstFailure) {
            ex = firstFailure;
            if (!this.handler.isRecoverable(ex)) {
                throw ex;
            }
            this.handler.recover(this.connection);
            nString = super.getNString(s);
        }
        return nString;
    }
    
    /**
     * Stream updates without a length go to the superclass unchanged and are not retried.
     */
    public void updateAsciiStream(final int n, final InputStream inputStream) throws SQLException {
        this.connection.beforeOperation();
        super.updateAsciiStream(n, inputStream);
    }
    
    public void updateAsciiStream(final String s, final InputStream inputStream) throws SQLException {
        this.connection.beforeOperation();
        super.updateAsciiStream(s, inputStream);
    }
    
    /**
     * Long-length overload; the length n2 is forwarded as given.
     */
    public void updateAsciiStream(final int n, final InputStream inputStream, final long n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateAsciiStream(n, inputStream, n2);
    }
    
    public void updateAsciiStream(final String s, final InputStream inputStream, final long n) throws SQLException {
        this.connection.beforeOperation();
        super.updateAsciiStream(s, inputStream, n);
    }
    
    /**
     * Binary stream staged by index without a length, with a single call.
     */
    public void updateBinaryStream(final int n, final InputStream inputStream) throws SQLException {
        this.connection.beforeOperation();
        super.updateBinaryStream(n, inputStream);
    }
    
    public void updateBinaryStream(final String s, final InputStream inputStream) throws SQLException {
        this.connection.beforeOperation();
        super.updateBinaryStream(s, inputStream);
    }
    
    /**
     * Binary stream with a long length; failures pass straight through.
     */
    public void updateBinaryStream(final int n, final InputStream inputStream, final long n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateBinaryStream(n, inputStream, n2);
    }
    
    public void updateBinaryStream(final String s, final InputStream inputStream, final long n) throws SQLException {
        this.connection.beforeOperation();
        super.updateBinaryStream(s, inputStream, n);
    }
    
    /**
     * Blob filled from a stream by index, with no recovery round.
     */
    public void updateBlob(final int n, final InputStream inputStream) throws SQLException {
        this.connection.beforeOperation();
        super.updateBlob(n, inputStream);
    }
    
    public void updateBlob(final String s, final InputStream inputStream) throws SQLException {
        this.connection.beforeOperation();
        super.updateBlob(s, inputStream);
    }
    
    /**
     * Blob from a stream with a long length n2, forwarded unchanged.
     */
    public void updateBlob(final int n, final InputStream inputStream, final long n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateBlob(n, inputStream, n2);
    }
    
    public void updateBlob(final String s, final InputStream inputStream, final long n) throws SQLException {
        this.connection.beforeOperation();
        super.updateBlob(s, inputStream, n);
    }
    
    /**
     * Character stream staged by index without a length.
     */
    public void updateCharacterStream(final int n, final Reader reader) throws SQLException {
        this.connection.beforeOperation();
        super.updateCharacterStream(n, reader);
    }
    
    public void updateCharacterStream(final String s, final Reader reader) throws SQLException {
        this.connection.beforeOperation();
        super.updateCharacterStream(s, reader);
    }
    
    /**
     * Character stream with a long length; no retry.
     */
    public void updateCharacterStream(final int n, final Reader reader, final long n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateCharacterStream(n, reader, n2);
    }
    
    public void updateCharacterStream(final String s, final Reader reader, final long n) throws SQLException {
        this.connection.beforeOperation();
        super.updateCharacterStream(s, reader, n);
    }
    
    /**
     * Clob filled from a reader by index, with one superclass call.
     */
    public void updateClob(final int n, final Reader reader) throws SQLException {
        this.connection.beforeOperation();
        super.updateClob(n, reader);
    }
    
    public void updateClob(final String s, final Reader reader) throws SQLException {
        this.connection.beforeOperation();
        super.updateClob(s, reader);
    }
    
    /**
     * Clob from a reader with a long length n2.
     */
    public void updateClob(final int n, final Reader reader, final long n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateClob(n, reader, n2);
    }
    
    public void updateClob(final String s, final Reader reader, final long n) throws SQLException {
        this.connection.beforeOperation();
        super.updateClob(s, reader, n);
    }
    
    /**
     * National-character stream staged by index, with no handler involvement.
     */
    public void updateNCharacterStream(final int n, final Reader reader) throws SQLException {
        this.connection.beforeOperation();
        super.updateNCharacterStream(n, reader);
    }
    
    public void updateNCharacterStream(final String s, final Reader reader) throws SQLException {
        this.connection.beforeOperation();
        super.updateNCharacterStream(s, reader);
    }
    
    /**
     * National-character stream with a long length; failures reach the caller.
     */
    public void updateNCharacterStream(final int n, final Reader reader, final long n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateNCharacterStream(n, reader, n2);
    }
    
    public void updateNCharacterStream(final String s, final Reader reader, final long n) throws SQLException {
        this.connection.beforeOperation();
        super.updateNCharacterStream(s, reader, n);
    }
    
    /**
     * NClob filled from a reader by index, with no retry.
     */
    public void updateNClob(final int n, final Reader reader) throws SQLException {
        this.connection.beforeOperation();
        super.updateNClob(n, reader);
    }
    
    public void updateNClob(final String s, final Reader reader) throws SQLException {
        this.connection.beforeOperation();
        super.updateNClob(s, reader);
    }
    
    /**
     * NClob from a reader with a long length n2.
     */
    public void updateNClob(final int n, final Reader reader, final long n2) throws SQLException {
        this.connection.beforeOperation();
        super.updateNClob(n, reader, n2);
    }
    
    public void updateNClob(final String s, final Reader reader, final long n) throws SQLException {
        this.connection.beforeOperation();
        super.updateNClob(s, reader, n);
    }
    
    /**
     * National string staged by index; the value s is forwarded as given.
     */
    public void updateNString(final int n, final String s) throws SQLException {
        this.connection.beforeOperation();
        super.updateNString(n, s);
    }
    
    /**
     * National string staged by label. As with every setter, a failure reaches the caller after
     * the single superclass call.
     */
    public void updateNString(final String s, final String value) throws SQLException {
        this.connection.beforeOperation();
        super.updateNString(s, value);
    }
}
