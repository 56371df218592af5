/*
 * Holds a character large object cell under type code 20 and serves it back as a Clob, string,
 * ASCII stream or character reader. The value arrives through populate, setLocator, setObject or
 * the pending params read by loadFromParams, and each of these sets isNull to match; every reader
 * returns null while isNull is set. Each reader goes through getClob, which turns a stored
 * LobLocator into a ClobImpl once and keeps that object so later reads reuse it. Streams are
 * wrapped in TrackedLobStream or LimitedReader so that a maxLength other than -1 can cap them, and
 * exceptions that are not SQLException surface as error 6024.
 */
package macromedia.jdbc.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

public class ClobBaseData extends BaseData {
    /**
     * Read only by the two getCharacterStream methods; the ASCII stream methods wrap their stream
     * whatever this holds.
     */
    private boolean wrapEnabled;
    /**
     * Either a LobLocator, a ClobImpl that getClob built from one, or whatever object setObject or
     * params[0] supplied; getClob casts it to Clob.
     */
    private Object lobValue;
    private static String footprint;
    
    public ClobBaseData() {
        this.wrapEnabled = true;
        super.type = 20;
    }
    
    public void setWrapEnabled(final boolean wrapEnabled) {
        this.wrapEnabled = wrapEnabled;
    }
    
    /**
     * Copies the base state first, then takes the value: another ClobBaseData shares its lobValue
     * reference, while any other source is asked for a Clob through this object's connection. The
     * type is set back to 20 afterwards, whatever super.populate left in it.
     */
    public void populate(final BaseData source) throws SQLException {
        super.populate(source);
        if (!super.isNull) {
            if (source instanceof ClobBaseData) {
                this.lobValue = ((ClobBaseData)source).lobValue;
            }
            else {
                final BaseConnection connection = super.connection;
                this.lobValue = source.getClob(connection, connection.exceptions);
            }
        }
        super.type = 20;
    }
    
    /**
     * params[0] is stored without a type check, so any object passes here and is only cast later,
     * in getClob.
     */
    protected void loadFromParams() throws SQLException {
        final Object value = super.params[0];
        if (value == null) {
            super.isNull = true;
        }
        else {
            super.isNull = false;
        }
        this.lobValue = value;
    }
    
    /**
     * Accepts only the type code this object already holds; any other value throws SQLSTATE HY000
     * and leaves the state unchanged.
     */
    public void setNull(final int typeCode) throws SQLException {
        if (super.type != typeCode) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        super.isNull = true;
        super.type = typeCode;
        this.lobValue = null;
        super.paramsPending = false;
        super.params = null;
    }
    
    /**
     * Clears the value and the pending params but keeps the type code as it is.
     */
    public void reset() {
        super.isNull = true;
        this.lobValue = null;
        super.paramsPending = false;
        super.params = null;
    }
    
    /**
     * A null locator marks the cell null; otherwise the locator is kept as is and becomes a
     * ClobImpl on the first getClob call.
     */
    public void setLocator(final LobLocator locator) throws SQLException {
        super.type = 20;
        super.paramsPending = false;
        super.params = null;
        if (locator == null) {
            super.isNull = true;
            this.lobValue = null;
        }
        else {
            super.isNull = false;
            this.lobValue = locator;
        }
    }
    
    /**
     * The type argument is not used and the type is always set to 20. On null only isNull is set,
     * so the previous lobValue stays in place, but getters return null.
     */
    public void setObject(final int type, final Object lobValue) throws SQLException {
        if (lobValue == null) {
            super.isNull = true;
        }
        else {
            this.lobValue = lobValue;
            super.isNull = false;
        }
        super.type = 20;
        super.paramsPending = false;
        super.params = null;
    }
    
    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        }
        return this.lobValue;
    }
    
    /**
     * Returns the ASCII stream wrapped in a TrackedLobStream. A limit of -1 means no cap; any
     * other maxLength becomes the stream's byte limit.
     */
    public InputStream getAsciiStream(final int maxLength, final BaseConnection baseConnection, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            final int length = -1;
            InputStream inputStream = this.getClob(baseConnection, errorBuilder).getAsciiStream();
            if (inputStream != null) {
                // A stream that is already a TrackedLobStream is reused rather than wrapped again,
                // so the limit below is set on that same object.
                if (!(inputStream instanceof TrackedLobStream)) {
                    inputStream = new TrackedLobStream(inputStream, length, baseConnection, errorBuilder);
                }
                if (maxLength != -1) {
                    ((TrackedLobStream)inputStream).limit = maxLength;
                }
            }
            return inputStream;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Works as the three-argument form, except that a ClobImpl opens its stream through
     * openAsciiStream with markOriginalReference; any other Clob ignores the flag and uses
     * getAsciiStream.
     */
    public InputStream getAsciiStream(final int maxLength, final BaseConnection baseConnection, final ErrorBuilder errorBuilder, final boolean markOriginalReference) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            InputStream stream = null;
            final int length = -1;
            final Clob clob = this.getClob(baseConnection, errorBuilder);
            if (clob instanceof ClobImpl) {
                stream = ((ClobImpl)clob).openAsciiStream(markOriginalReference);
            }
            else {
                stream = clob.getAsciiStream();
            }
            if (stream != null) {
                if (!(stream instanceof TrackedLobStream)) {
                    stream = new TrackedLobStream(stream, length, baseConnection, errorBuilder);
                }
                if (maxLength != -1) {
                    ((TrackedLobStream)stream).limit = maxLength;
                }
            }
            return stream;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * The character limit is maxLength / 2, which treats maxLength as a byte count at two bytes per
     * char; for example, maxLength = 100 caps the reader at 50 characters.
     */
    public Reader getCharacterStream(final int maxLength, final BaseConnection baseConnection, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            final int length = -1;
            Reader characterStream = this.getClob(baseConnection, errorBuilder).getCharacterStream();
            // When wrapping is disabled, the raw reader is returned and maxLength is ignored.
            if (characterStream != null && this.wrapEnabled) {
                // An existing LimitedReader is kept so its limit can be overwritten; any other
                // reader gets a new wrapper.
                if (!(characterStream instanceof LimitedReader)) {
                    characterStream = new LimitedReader(characterStream, length, baseConnection, errorBuilder);
                }
                if (maxLength != -1) {
                    ((LimitedReader)characterStream).limit = maxLength / 2;
                }
            }
            return characterStream;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Works as the three-argument form, but a ClobImpl opens its reader through
     * OpenCharacterStream with markOriginalReference, while other Clob types ignore the flag. The
     * wrapEnabled and maxLength / 2 rules are the same.
     */
    public Reader getCharacterStream(final int maxLength, final BaseConnection baseConnection, final ErrorBuilder errorBuilder, final boolean markOriginalReference) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            Reader reader = null;
            final int length = -1;
            final Clob clob = this.getClob(baseConnection, errorBuilder);
            if (clob instanceof ClobImpl) {
                reader = ((ClobImpl)clob).OpenCharacterStream(markOriginalReference);
            }
            else {
                reader = clob.getCharacterStream();
            }
            if (reader != null && this.wrapEnabled) {
                if (!(reader instanceof LimitedReader)) {
                    reader = new LimitedReader(reader, length, baseConnection, errorBuilder);
                }
                if (maxLength != -1) {
                    ((LimitedReader)reader).limit = maxLength / 2;
                }
            }
            return reader;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Reads at most maxLength characters, where maxLength is -1 or negative for the whole value. A
     * Clob longer than Integer.MAX_VALUE chars wraps around in intValue.
     */
    public String getString(final int maxLength, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // A null connection is passed, so a LobLocator first converted here becomes a ClobImpl
            // without a connection, and that object is then cached in lobValue.
            final Clob clob = this.getClob(null, errorBuilder);
            int length = new Long(clob.length()).intValue();
            // Example: a 10-char Clob with maxLength 4 asks getSubString(1, 4), while maxLength -1
            // asks for all 10 chars; Clob positions start at 1.
            if (maxLength >= 0 && length > maxLength) {
                length = maxLength;
            }
            String text = clob.getSubString(1L, length);
            // Cuts again in case getSubString returns more characters than were asked for.
            if (maxLength != -1 && text.length() > maxLength) {
                text = text.substring(0, maxLength);
            }
            return text;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Returns the cached Clob. The connection and error builder matter only on the first call
     * after a locator was stored, because the ClobImpl built then replaces lobValue. A stored
     * object that is not a Clob fails the cast and is reported as error 6024.
     */
    public Clob getClob(final BaseConnection baseConnection, final ErrorBuilder errorBuilder) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            Clob clob = null;
            if (this.lobValue instanceof LobLocator) {
                this.lobValue = new ClobImpl((LobLocator)this.lobValue, baseConnection, errorBuilder);
            }
            clob = (Clob)this.lobValue;
            return clob;
        }
        catch (Exception ex) {
            if (ex instanceof SQLException) {
                throw (SQLException)ex;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }
    
    /**
     * Tries to flush the value as a LobLocator before building the base error; any exception from
     * the cast or the flush is swallowed, so the base error is still returned.
     */
    protected SQLException createError(final ErrorBuilder errorBuilder) throws SQLException {
        try {
            if (this.lobValue != null) {
                ((LobLocator)this.lobValue).flush();
            }
        }
        catch (Exception ex) {}
        return super.createError(errorBuilder);
    }
    
    static {
        ClobBaseData.footprint = "$Revision: #2 $";
    }
}
