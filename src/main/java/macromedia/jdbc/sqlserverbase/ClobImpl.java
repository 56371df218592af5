/*
 * Exposes a driver-side ClobValue through the java.sql.Clob interface. Most operations lock on the
 * connection, or on this object when there is none. They fail with error 6009 if the value has
 * been released, or if the connection's implConnection is missing or in state 1. When the
 * connection judges a native failure fatal, it is passed to handleFatalError, the value is dropped
 * and error 6150 is raised, so later calls fail with 6009. Only the most recently opened input
 * stream or reader, and the most recent output stream or writer, are tracked. Opening another
 * closes the previous one, and free closes both and frees the value.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;
import macromedia.sqlserverutil.Preconditions;

public class ClobImpl
implements Clob {
    private static String footprint = "$Revision: #1 $";
    /**
     * prepareNative wraps this value in place with LimitedClob or StreamingClob. It is set to null
     * once freed or after a fatal error.
     */
    private ClobValue nativeClob;
    /**
     * Holds the last reader or input stream handed out, which is closed when a new one is opened
     * or on free.
     */
    private Object lastInput;
    private Object lastOutput;
    /**
     * Stays true until deferred preparation has run, and while it is true, prepareNative skips the
     * StreamingClob wrapping.
     */
    private boolean needsPrepare;
    BaseConnection connection;
    /**
     * Monitor shared by this object and the ClobOutputStream or ClobWriter it creates, so reads
     * and writes through the same connection are serialised.
     */
    Object lock;
    ErrorFactory errors;

    /**
     * Preparation is deferred here, with needsPrepare true, until the first position call. The
     * connection and lock are then set again exactly as the main constructor sets them.
     */
    public ClobImpl(ClobValue clobValue, BaseConnection baseConnection, ErrorFactory errorFactory) throws SQLException {
        this(clobValue, baseConnection, true, errorFactory);
        this.connection = baseConnection;
        if (baseConnection != null) {
            this.lock = baseConnection;
        } else {
            this.lock = this;
        }
    }

    public ClobImpl(ClobValue clobValue, BaseConnection baseConnection, boolean needsPrepare, ErrorFactory errorFactory) throws SQLException {
        Preconditions.check("Must supply a native Clob implementation", clobValue != null);
        Preconditions.check("Must supply a ErrorFactory object", errorFactory != null);
        this.nativeClob = clobValue;
        this.needsPrepare = needsPrepare;
        this.errors = errorFactory;
        this.connection = baseConnection;
        if (baseConnection != null) {
            this.lock = baseConnection;
        } else {
            this.lock = this;
        }
        this.lastInput = null;
        this.lastOutput = null;
        // prepareNative runs last because it reads needsPrepare and may replace nativeClob with a
        // wrapper.
        this.prepareNative();
    }

    public long length() throws SQLException {
        long length;
        synchronized (this.lock) {
            if (this.nativeClob == null || this.connection != null && (this.connection.implConnection == null || this.connection.implConnection.state == 1)) {
                throw this.errors.createError(6009);
            }
            long defaultLength = 0L;
            try {
                length = this.nativeClob.length();
            }
            catch (SQLException sqlException) {
                // A non-fatal SQLException is rethrown unchanged; only a fatal one tears down the
                // connection state. The lock is reentrant, so other methods call length() while
                // already holding it.
                if (this.connection == null || !this.connection.isFatalError(sqlException)) throw sqlException;
                this.connection.handleFatalError((FatalErrorEvent)null);
                this.nativeClob = null;
                throw this.errors.createError(6150);
            }
        }
        return length;
    }

    public String getSubString(long pos, int length) throws SQLException {
        String string;
        // Positions are 1-based, and a zero length is allowed through.
        if (pos <= 0L || length < 0) throw this.errors.createError(6069, new String[]{"Clob.getSubString"});
        synchronized (this.lock) {
            if (this.nativeClob == null || this.connection != null && (this.connection.implConnection == null || this.connection.implConnection.state == 1)) {
                throw this.errors.createError(6009);
            }
            long clobLength = this.length();
            // Starting one past the end is allowed. With a value of length 10, pos 11 passes this
            // check with the length trimmed to 0, while pos 12 raises 6077.
            if (pos - 1L > clobLength) {
                throw this.errors.createError(6077);
            }
            // Requests past the end are trimmed rather than rejected. For a value of length 10,
            // pos 8 with length 5 gives 7 + 5 = 12 > 10, so only 10 - 7 = 3 characters are read.
            if (pos - 1L + (long)length > clobLength) {
                try {
                    length = new Long(clobLength - (pos - 1L)).intValue();
                }
                catch (Exception exception) {
                    throw this.errors.createError(6065);
                }
            }
            char[] chars = new char[length];
            try {
                int count = this.nativeClob.getChars(chars, 0, pos, length);
                // The string uses the count actually returned, which may be smaller than the
                // number requested.
                string = new String(chars, 0, count);
            }
            catch (SQLException sqlException) {
                if (this.connection == null || !this.connection.isFatalError(sqlException)) throw sqlException;
                this.connection.handleFatalError((FatalErrorEvent)null);
                this.nativeClob = null;
                throw this.errors.createError(6150);
            }
        }
        return string;
    }

    public Reader getCharacterStream() throws SQLException {
        LimitedReader limitedReader;
        synchronized (this.lock) {
            if (this.nativeClob == null || this.connection != null && (this.connection.implConnection == null || this.connection.implConnection.state == 1)) {
                throw this.errors.createError(6009);
            }
            // In this chain, ClobReader pulls characters from the value, BufferedReader batches
            // them, and LimitedReader is given the length measured at this moment.
            ClobReader clobReader = new ClobReader(this, this.nativeClob, this.errors);
            BufferedReader bufferedReader = new BufferedReader(clobReader);
            long length = this.nativeClob.length();
            LimitedReader newReader = new LimitedReader(bufferedReader, length, this.connection, this.errors);
            // Registering the new reader closes the one handed out before, so only one tracked
            // reader or input stream is live per Clob.
            this.setLastInput(newReader);
            limitedReader = newReader;
        }
        return limitedReader;
    }

    public Reader getCharacterStreamClosing(boolean closeOnClose) throws SQLException {
        LimitedReader limitedReader;
        synchronized (this.lock) {
            if (this.nativeClob == null || this.connection != null && (this.connection.implConnection == null || this.connection.implConnection.state == 1)) {
                throw this.errors.createError(6009);
            }
            ClobReader clobReader = new ClobReader(this, this.nativeClob, this.errors);
            // With closeOnClose set, closing the returned reader also frees the native value.
            clobReader.closeOnClose = closeOnClose;
            BufferedReader bufferedReader = new BufferedReader(clobReader);
            long length = this.nativeClob.length();
            LimitedReader newReader = new LimitedReader(bufferedReader, length, this.connection, this.errors);
            this.setLastInput(newReader);
            limitedReader = newReader;
        }
        return limitedReader;
    }

    public InputStream getAsciiStream() throws SQLException {
        LengthLimitedStream lengthLimitedStream;
        synchronized (this.lock) {
            InputStream inputStream = null;
            if (this.nativeClob == null || this.connection != null && (this.connection.implConnection == null || this.connection.implConnection.state == 1)) {
                throw this.errors.createError(6009);
            }
            // The ASCII stream is built from the same characters, which ClobInputStream turns into
            // bytes. Registering it also closes any earlier reader, since both share lastInput.
            ClobInputStream clobInputStream = new ClobInputStream(this, this.nativeClob, this.errors);
            BufferedInputStream bufferedInputStream = new BufferedInputStream(clobInputStream);
            long length = this.nativeClob.length();
            LengthLimitedStream newStream = new LengthLimitedStream(bufferedInputStream, length, this.connection, this.errors);
            this.setLastInput(newStream);
            lengthLimitedStream = newStream;
        }
        return lengthLimitedStream;
    }

    public InputStream getAsciiStreamClosing(boolean closeOnClose) throws SQLException {
        LengthLimitedStream lengthLimitedStream;
        synchronized (this.lock) {
            InputStream inputStream = null;
            if (this.nativeClob == null || this.connection != null && (this.connection.implConnection == null || this.connection.implConnection.state == 1)) {
                throw this.errors.createError(6009);
            }
            ClobInputStream clobInputStream = new ClobInputStream(this, this.nativeClob, this.errors);
            // Works the same as getAsciiStream, except that closing the stream can also free the
            // native value.
            clobInputStream.closeOnClose = closeOnClose;
            BufferedInputStream bufferedInputStream = new BufferedInputStream(clobInputStream);
            long length = this.nativeClob.length();
            LengthLimitedStream newStream = new LengthLimitedStream(bufferedInputStream, length, this.connection, this.errors);
            this.setLastInput(newStream);
            lengthLimitedStream = newStream;
        }
        return lengthLimitedStream;
    }

    public long position(String pattern, long start) throws SQLException {
        // The argument and range checks run before the lock is taken, and length() takes the lock
        // itself.
        if (pattern == null || start <= 0L) throw this.errors.createError(6069, new String[]{"Clob.position"});
        if (start > this.length()) {
            throw this.errors.createError(6077);
        }
        // The deferred preparation runs once, on the first search. The flag is cleared first, so
        // prepareNative wraps a value that cannot search in a StreamingClob.
        if (this.needsPrepare) {
            this.needsPrepare = false;
            this.prepareNative();
        }
        long result;
        synchronized (this.lock) {
            if (this.nativeClob == null || this.connection != null && (this.connection.implConnection == null || this.connection.implConnection.state == 1)) {
                throw this.errors.createError(6009);
            }
            long notFound = -1L;
            try {
                result = this.nativeClob.position(pattern, start);
            }
            catch (SQLException sqlException) {
                if (this.connection == null || !this.connection.isFatalError(sqlException)) throw sqlException;
                this.connection.handleFatalError((FatalErrorEvent)null);
                this.nativeClob = null;
                throw this.errors.createError(6150);
            }
        }
        return result;
    }

    public long position(Clob clob, long start) throws SQLException {
        if (clob == null || start <= 0L) throw this.errors.createError(6069, new String[]{"Clob.position"});
        if (start > this.length()) {
            throw this.errors.createError(6077);
        }
        if (this.needsPrepare) {
            this.needsPrepare = false;
            this.prepareNative();
        }
        long result;
        synchronized (this.lock) {
            int searchLength;
            if (this.nativeClob == null || this.connection != null && (this.connection.implConnection == null || this.connection.implConnection.state == 1)) {
                throw this.errors.createError(6009);
            }
            try {
                // The whole other Clob is used as the pattern, and any failure reading its length
                // becomes error 6064.
                searchLength = new Long(clob.length()).intValue();
                result = -1L;
            }
            catch (Exception exception) {
                throw this.errors.createError(6064);
            }
            try {
                // The pattern is fetched as a single string starting at position 1, so it is held
                // in memory in full.
                result = this.nativeClob.position(clob.getSubString(1L, searchLength), start);
            }
            catch (SQLException sqlException) {
                if (this.connection == null || !this.connection.isFatalError(sqlException)) throw sqlException;
                this.connection.handleFatalError((FatalErrorEvent)null);
                this.nativeClob = null;
                throw this.errors.createError(6150);
            }
        }
        return result;
    }

    public OutputStream setAsciiStream(long pos) throws SQLException {
        ClobOutputStream clobOutputStream;
        synchronized (this.lock) {
            if (this.nativeClob == null || this.connection != null && (this.connection.implConnection == null || this.connection.implConnection.state == 1)) {
                throw this.errors.createError(6009);
            }
            // The open-state check comes before argument validation, so a released Clob reports
            // 6009 even when pos is 0.
            if (pos <= 0L) throw this.errors.createError(6069, new String[]{"setAsciiStream"});
            // The stream gets the shared lock and writes straight into the native value starting
            // at pos. Registering it closes any earlier writer or output stream.
            ClobOutputStream newStream = new ClobOutputStream(this, this.nativeClob, pos, this.lock, this.errors);
            this.setLastOutput(newStream);
            clobOutputStream = newStream;
        }
        return clobOutputStream;
    }

    public Writer setCharacterStream(long pos) throws SQLException {
        ClobWriter clobWriter;
        synchronized (this.lock) {
            if (this.nativeClob == null || this.connection != null && (this.connection.implConnection == null || this.connection.implConnection.state == 1)) {
                throw this.errors.createError(6009);
            }
            if (pos <= 0L) throw this.errors.createError(6069, new String[]{"setCharacterStream"});
            // Follows the same pattern as setAsciiStream, but characters are written as they are,
            // with no byte conversion.
            ClobWriter newWriter = new ClobWriter(this, this.nativeClob, pos, this.lock, this.errors);
            this.setLastOutput(newWriter);
            clobWriter = newWriter;
        }
        return clobWriter;
    }

    public int setString(long pos, String string) throws SQLException {
        // Writes the whole string starting at offset 0. A null string fails on this line, before
        // any other check.
        return this.setString(pos, string, 0, string.length());
    }

    public int setString(long pos, String string, int offset, int length) throws SQLException {
        int written;
        synchronized (this.lock) {
            if (this.nativeClob == null || this.connection != null && (this.connection.implConnection == null || this.connection.implConnection.state == 1)) {
                throw this.errors.createError(6009);
            }
            // A zero length returns 0 before pos and offset are checked, so even pos 0 succeeds.
            if (length == 0) {
                return 0;
            }
            // Example: for "abcdef", which has length 6, offset 4 with length 3 ends at 7 > 6 and
            // raises 6069.
            if (pos <= 0L || offset < 0 || offset + length > string.length()) {
                throw this.errors.createError(6069, new String[]{"setString"});
            }
            char[] chars = string.toCharArray();
            int initialCount = 0;
            try {
                // Returns the count the native value reports, which callers can compare against
                // length.
                written = this.nativeClob.setChars(pos, chars, offset, length);
            }
            catch (SQLException sqlException) {
                if (this.connection == null || !this.connection.isFatalError(sqlException)) throw sqlException;
                this.connection.handleFatalError((FatalErrorEvent)null);
                this.nativeClob = null;
                throw this.errors.createError(6150);
            }
        }
        return written;
    }

    public void truncate(long length) throws SQLException {
        synchronized (this.lock) {
            if (this.nativeClob == null || this.connection != null && (this.connection.implConnection == null || this.connection.implConnection.state == 1)) {
                throw this.errors.createError(6009);
            }
            // Truncation can only shorten the value: length must lie between 0 and the current
            // length, inclusive.
            if (length < 0L || length > this.length()) {
                throw this.errors.createError(6069, new String[]{"truncate"});
            }
            try {
                this.nativeClob.truncate(length);
            }
            catch (SQLException sqlException) {
                if (this.connection == null || !this.connection.isFatalError(sqlException)) throw sqlException;
                this.connection.handleFatalError((FatalErrorEvent)null);
                this.nativeClob = null;
                throw this.errors.createError(6150);
            }
        }
    }

    /**
     * Streams are closed first, and then the value is freed once. Setting nativeClob to null makes
     * a second free skip the native call and makes later calls fail with 6009.
     */
    private final void release() throws SQLException {
        this.closeLastInput();
        this.closeLastOutput();
        if (this.nativeClob != null) {
            this.nativeClob.free();
            this.nativeClob = null;
        }
    }

    private final void prepareNative() throws SQLException {
        // A positive maximum length wraps the value in a LimitedClob. When preparation is not
        // deferred and the value cannot search by position, a StreamingClob wrapper is added on
        // top.
        int maxLength = new Long(this.nativeClob.getMaxLength()).intValue();
        if (maxLength > 0) {
            this.nativeClob = new LimitedClob(maxLength, this.nativeClob, this.errors);
        }
        if (this.needsPrepare) return;
        if (this.nativeClob.supportsPosition()) return;
        this.nativeClob = new StreamingClob(this.nativeClob, this.errors);
    }

    private final void setLastInput(Object object) {
        // Closing before replacing keeps at most one tracked input open.
        this.closeLastInput();
        this.lastInput = object;
    }

    private final void closeLastInput() {
        if (this.lastInput == null) return;
        // Errors on close are ignored and the slot is cleared anyway. An object that is neither an
        // InputStream nor a Reader trips the precondition check.
        try {
            if (this.lastInput instanceof InputStream) {
                ((InputStream)this.lastInput).close();
            } else if (this.lastInput instanceof Reader) {
                ((Reader)this.lastInput).close();
            } else {
                Preconditions.check("Invalid lastInputStream object", false);
            }
        }
        catch (IOException ioException) {
            // empty catch block
        }
        this.lastInput = null;
    }

    private final void setLastOutput(Object object) {
        this.closeLastOutput();
        this.lastOutput = object;
    }

    private final void closeLastOutput() {
        // Mirrors closeLastInput for OutputStream and Writer objects, and also clears the slot
        // even if close fails.
        if (this.lastOutput == null) return;
        try {
            if (this.lastOutput instanceof OutputStream) {
                ((OutputStream)this.lastOutput).close();
            } else if (this.lastOutput instanceof Writer) {
                ((Writer)this.lastOutput).close();
            } else {
                Preconditions.check("Invalid lastOutputStream object", false);
            }
        }
        catch (IOException ioException) {
            // empty catch block
        }
        this.lastOutput = null;
    }

    public void free() throws SQLException {
        this.release();
    }

    public Reader getCharacterStream(long pos, long length) throws SQLException {
        LimitedReader limitedReader;
        if (pos <= 0L || length < 0L) throw this.errors.createError(6069, new String[]{"Clob.getCharacterStream"});
        synchronized (this.lock) {
            if (this.nativeClob == null || this.connection != null && (this.connection.implConnection == null || this.connection.implConnection.state == 1)) {
                throw this.errors.createError(6009);
            }
            // Unlike getSubString, a range past the end is an error here rather than being
            // trimmed. For a value of length 10, pos 8 with length 5 gives 12 > 10 and raises
            // 6069.
            long clobLength = this.nativeClob.length();
            if (pos - 1L > clobLength) {
                throw this.errors.createError(6077);
            }
            if (pos - 1L + length > clobLength) throw this.errors.createError(6069, new String[]{"Clob.getCharacterStream"});
            // The reader starts at pos and stops after length characters, and LimitedReader is
            // given the same length.
            ClobReader clobReader = new ClobReader(this, this.nativeClob, pos, length, this.errors);
            BufferedReader bufferedReader = new BufferedReader(clobReader);
            LimitedReader newReader = new LimitedReader(bufferedReader, length, this.connection, this.errors);
            this.setLastInput(newReader);
            limitedReader = newReader;
        }
        return limitedReader;
    }
}
