/*
 * Holds one character large object value for a parameter or column and serves it back as a Clob,
 * an ASCII stream, a reader or a string. A value enters through setClob, setObject, bindValue or
 * populate and is kept as a plain Object, with the isNull flag beside it. Every read method checks
 * isNull first and returns null for SQL NULL. All read paths go through getClob, which on first
 * use replaces a stored AbstractClob with a ClobImpl wrapper and keeps that wrapper for later
 * calls. The wrapStreams flag, on by default, decides whether readers are put inside a
 * TrackingReader.
 */
package macromedia.jdbc.oraclebase;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

public class ClobData extends BaseData {
    private static String footprint;
    /**
     * Either the AbstractClob given to setClob or, once getClob has run, the ClobImpl that wraps
     * it; setObject and bindValue may also store any other object here.
     */
    private Object clobValue;
    /**
     * Read only by the getReader overloads; the ASCII stream methods wrap their stream whatever
     * this flag says.
     */
    private boolean wrapStreams;
    
    public ClobData() {
        this.wrapStreams = true;
        this.type = 20;
    }
    
    public void setWrapStreams(final boolean wrapStreams) {
        this.wrapStreams = wrapStreams;
    }
    
    /**
     * Copies another value into this one after the base class has copied the shared state. A
     * ClobData source hands over the same object reference, so both holders share one clob; any
     * other source is asked for its Clob through this object's connection. The type is reset at
     * the end whatever the source's type was.
     */
    public void populate(final BaseData source) throws SQLException {
        super.populate(source);
        if (!this.isNull) {
            if (!(source instanceof ClobData)) {
                final BaseConnection connection = this.connection;
                this.clobValue = source.getClob(connection, connection.exceptions);
            }
            else {
                this.clobValue = ((ClobData)source).clobValue;
            }
        }
        this.type = 20;
    }
    
    protected void bindValue() throws SQLException {
        // Takes the first pending value without a type check, so any object may end up stored; a
        // null entry marks SQL NULL.
        final Object value = this.pendingValues[0];
        if (value == null) {
            this.isNull = true;
        }
        else {
            this.isNull = false;
        }
        this.clobValue = value;
    }
    
    public void setNull(final int n) throws SQLException {
        // setNull only accepts the type this holder already has, so it can clear the value but
        // never change the type; a mismatch raises SQLState HY000.
        if (this.type != n) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        this.isNull = true;
        this.type = n;
        this.clobValue = null;
        this.pending = false;
        this.pendingValues = null;
    }
    
    public void reset() {
        this.isNull = true;
        this.clobValue = null;
        this.pending = false;
        this.pendingValues = null;
    }
    
    /**
     * Sets the value directly and drops any queued pending value; a null clob stores SQL NULL.
     */
    public void setClob(final AbstractClob clobValue) throws SQLException {
        this.type = 20;
        this.pending = false;
        this.pendingValues = null;
        if (clobValue == null) {
            this.isNull = true;
            this.clobValue = null;
        }
        else {
            this.isNull = false;
            this.clobValue = clobValue;
        }
    }
    
    public void setObject(final int n, final Object clobValue) throws SQLException {
        // A null argument sets isNull but leaves the previous clobValue in place; getObject and
        // getClob still return null because they check isNull first.
        if (clobValue == null) {
            this.isNull = true;
        }
        else {
            this.clobValue = clobValue;
            this.isNull = false;
        }
        this.type = 20;
        this.pending = false;
        this.pendingValues = null;
    }
    
    public Object getObject() throws SQLException {
        if (this.isNull) {
            return null;
        }
        return this.clobValue;
    }
    
    public InputStream getAsciiStream(final int limit, final BaseConnection baseConnection, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // The raw stream from the Clob is put in a LimitedInputStream unless it already is
            // one.
            InputStream asciiStream = this.getClob(baseConnection, exceptions).getAsciiStream();
            if (asciiStream != null) {
                if (!(asciiStream instanceof LimitedInputStream)) {
                    asciiStream = new LimitedInputStream(asciiStream, -1L, baseConnection, exceptions);
                }
                // A limit of -1 keeps the wrapper's own setting; any other value, such as 4000, is
                // written into the wrapper, including one the clob returned itself.
                if (limit != -1) {
                    ((LimitedInputStream)asciiStream).limit = limit;
                }
            }
            return asciiStream;
        }
        catch (Exception ex) {
            // SQLExceptions pass through unchanged; any other failure becomes error 6024 from the
            // factory, as in every catch block of this class.
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public InputStream getAsciiStream(final int limit, final BaseConnection baseConnection, final ErrorFactory exceptions, final boolean b) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            InputStream stream;
            final Clob clob = this.getClob(baseConnection, exceptions);
            // Only a ClobImpl offers the auto-close variant that takes the flag; any other Clob
            // falls back to the plain stream and the flag has no effect.
            if (clob instanceof ClobImpl) {
                stream = ((ClobImpl)clob).getAsciiStreamAutoClose(b);
            }
            else {
                stream = clob.getAsciiStream();
            }
            if (stream != null) {
                if (!(stream instanceof LimitedInputStream)) {
                    stream = new LimitedInputStream(stream, -1L, baseConnection, exceptions);
                }
                if (limit != -1) {
                    ((LimitedInputStream)stream).limit = limit;
                }
            }
            return stream;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    /**
     * The reader limit is maxAmount characters when maxAmount is not -1, as in ReaderData. It only
     * applies when wrapping is on.
     */
    public Reader getReader(final int maxAmount, final BaseConnection baseConnection, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            Reader characterStream = null;
            final Clob clob = this.getClob(baseConnection, exceptions);
            characterStream = clob.getCharacterStream();
            // Readers are tracked only while wrapStreams is on; with it off the clob's own reader
            // is returned and maxAmount is not applied.
            if (characterStream != null && this.wrapStreams) {
                if (!(characterStream instanceof TrackingReader)) {
                    characterStream = new TrackingReader(characterStream, -1L, baseConnection, exceptions);
                }
                if (maxAmount != -1) {
                    ((TrackingReader)characterStream).limit = maxAmount;
                }
            }
            return characterStream;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public Reader getReader(final int maxAmount, final BaseConnection baseConnection, final ErrorFactory exceptions, final boolean b) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            Reader characterStreamAutoClose = null;
            final Clob clob = this.getClob(baseConnection, exceptions);
            // As in the ASCII stream overload, the flag reaches only a ClobImpl; the wrapping
            // below follows the same rules as the other getReader.
            if (clob instanceof ClobImpl) {
                characterStreamAutoClose = ((ClobImpl)clob).getCharacterStreamAutoClose(b);
            }
            else {
                characterStreamAutoClose = clob.getCharacterStream();
            }
            if (characterStreamAutoClose != null && this.wrapStreams) {
                if (!(characterStreamAutoClose instanceof TrackingReader)) {
                    characterStreamAutoClose = new TrackingReader(characterStreamAutoClose, -1L, baseConnection, exceptions);
                }
                if (maxAmount != -1) {
                    ((TrackingReader)characterStreamAutoClose).limit = maxAmount;
                }
            }
            return characterStreamAutoClose;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public String getString(final int maxAmount, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // A null connection is passed here, so if getClob has not run before, the ClobImpl it
            // creates and caches carries no connection.
            final Clob clob = this.getClob(null, exceptions);
            int intValue = new Long(clob.length()).intValue();
            // Example: length 5000 with maxAmount 100 reads characters 1 to 100; maxAmount -1
            // reads all 5000, and maxAmount 0 reads none.
            if (maxAmount >= 0 && intValue > maxAmount) {
                intValue = maxAmount;
            }
            // getSubString positions start at 1, as JDBC defines them; the check below trims again
            // if the clob returns more than was asked.
            String subString = clob.getSubString(1L, intValue);
            if (maxAmount != -1 && subString.length() > maxAmount) {
                subString = subString.substring(0, maxAmount);
            }
            return subString;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    public Clob getClob(final BaseConnection connection, final ErrorFactory exceptions) throws SQLException {
        if (this.isNull) {
            return null;
        }
        try {
            // An AbstractClob is wrapped once and the wrapper is stored back, so later calls, the
            // stream getters and getObject all see the same ClobImpl and the connection given on
            // that first call.
            if (this.clobValue instanceof AbstractClob) {
                this.clobValue = new ClobImpl((AbstractClob)this.clobValue, connection, exceptions);
            }
            return (Clob)this.clobValue;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw exceptions.createErrorCode(6024);
        }
    }
    
    /**
     * Tries to close the stored clob before the base class builds its exception; any failure here,
     * a failed cast included, is ignored so the base call still runs.
     */
    protected SQLException closeAndWrap(final ErrorFactory exceptions) throws SQLException {
        try {
            if (this.clobValue != null) {
                ((AbstractClob)this.clobValue).close();
            }
        }
        catch (Exception ex) {}
        return super.closeAndWrap(exceptions);
    }
    
    static {
        ClobData.footprint = "$Revision: #2 $";
    }
}
