/*
 * Keeps a temporal value as a raw byte array and decodes it again on every read, with no cached
 * result. The date, time, timestamp, string and object getters that take no Calendar go through
 * decodeDateTime. The Calendar overloads call decodeDate, decodeTime or decodeDateTimeInCalendar
 * directly. populate, extractValue and the setters store an array reference without copying it.
 * getBytes and the ASCII streams expose those stored bytes rather than a decoded form. Most
 * getters return null when isNull is set and map non-SQL exceptions to the factory's 6024 error.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.sqlserverutil.CharacterConverter;

/**
 * Holds a timestamp as raw bytes; every temporal getter decodes them again through decodeDateTime
 * on each call.
 */
public class BytesValue extends BaseData {

    private static String footprint = "$Revision: #2 $";

    /**
     * Shared by reference with the array handed to a setter or to another BytesValue; it is null
     * after clear, setNull or null input.
     */
    private byte[] data;

    /**
     * When false, getAsciiStream returns the bare stream, unwrapped and with no precision limit.
     */
    private boolean streamable = true;

    public BytesValue() {
        super.jdbcType = 102;
    }

    public void setStreamable(boolean s) {
        streamable = s;
    }

    /**
     * After the base copy, a non-null source must be a BytesValue or HY000 is thrown; jdbcType is
     * forced back to 102 on both paths.
     */
    public void populate(BaseData data) throws SQLException {
        super.populate(data);
        if (!isNull) {
             if( data instanceof BytesValue)
                this.data = ((BytesValue)data).data;
             else
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
        }
        super.jdbcType  = 102;
    }

    /**
     * The first raw value is the array; null marks the value null.
     */
    protected void extractValue() throws SQLException {
        byte[] data = (byte[])rawValues[0];
        if (data == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        this.data = data;
    }

    /**
     * Only the type already held is accepted; any other type throws HY000 and leaves state
     * unchanged.
     */
    public void setNull(int sqltype) throws SQLException {
        if (super.jdbcType != sqltype)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        isNull = true;
        super.jdbcType = sqltype;
        data = null;
        extractPending = false;
        rawValues = null;
    }

    public void clear() {
        isNull = true;
        data = null;
        extractPending = false;
        rawValues = null;
    }

    /**
     * The array is stored without copying. sqltype replaces jdbcType, so a later setNull must pass
     * this same type.
     */
    public void setBytes(byte[] data, int sqltype) throws SQLException {
        super.jdbcType = sqltype;
        extractPending = false;
        rawValues = null;

        if (data == null) {
            isNull = true;
            this.data = null;
        }
        else {
            isNull = false;
            this.data = data;
        }
    }

    public void setBytesWithOffset(byte[] data, int offset,int sqltype) throws SQLException {
        super.jdbcType = sqltype;
        extractPending = false;
        rawValues = null;

        if (data == null) {
            isNull = true;
            this.data = null;
        }
        else {
            isNull = false;
            this.data = data;
        }
    }

    /**
     * Non-null data must be a byte[], or the cast throws ClassCastException.
     */
    public void setObject(int sqltype, Object data) throws SQLException {
        super.jdbcType = sqltype;
        extractPending = false;
        rawValues = null;

        if (data == null) {
            isNull = true;
            this.data = null;
        } else {
            isNull = false;
            this.data = ((byte[])data);
        }
    }

    /**
     * Returns the decoded SqlDateTime, not the bytes.
     */
    public Object getObject() throws SQLException {
        if (isNull)
            return null;

        return decodeDateTime(data);
    }

    public byte[] getBytesValue() throws SQLException {
        return data;
    }

    /**
     * Returns the stored array itself, or a copy of its first precision bytes; for example, 8
     * bytes at precision 3 give a new 3-byte array.
     */
    public byte[] getBytes(int precision, CharacterConverter Conn, ErrorFactory hexErrorMessage) throws SQLException {
        byte data[] = null;
        if (isNull) {
            return null;
        }
        try {
            data = this.data;

            // A negative precision other than -1 makes new byte[precision] throw
            // NegativeArraySizeException, which is reported as error 6024.
            if (precision != -1 && data.length > precision) {
                byte limitedData[] = new byte[precision];
                System.arraycopy(data, 0, limitedData, 0, precision);
                data = limitedData;
            }
        } catch (Exception e) {
            // SQLExceptions pass through; any other failure becomes the 6024 error, without the
            // original exception attached.
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
        return data;
    }

    public String getString() throws SQLException {
        // A null value returns null, as getString(int, ErrorFactory) does.
        if (isNull) {
            return null;
        }
        return decodeDateTime(data).toString();
    }

    /**
     * Truncates the decoded text to precision characters; -1 keeps it whole.
     */
    public String getString(int precision, ErrorFactory hexErrorMessage) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            String st = decodeDateTime(data).toString();
            if (precision != -1 && st.length() > precision)
                st = st.substring(0, precision);
            return st;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    /**
     * Date(int, int, int) takes year minus 1900 and a zero-based month, so getJdbcYear and
     * getMonth must already give those forms; the time of day is dropped.
     */
    public Date getDate(int precision, ErrorFactory hexErrorMessage) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            SqlDateTime tmpTime = decodeDateTime(data);
            return new Date(tmpTime.getJdbcYear(), tmpTime.getMonth(), tmpTime.getDay());
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    /**
     * Decoded by decodeDate with cal, not through decodeDateTime.
     */
    public Date getDate(int precision, Calendar cal, ErrorFactory hexErrorMessage) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            return decodeDate(cal, data);
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    /**
     * Only hour, minute and second reach the Time, so any fraction of a second is lost.
     */
    public Time getTime(int precision, ErrorFactory hexErrorMessage) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            SqlDateTime tmpTime = decodeDateTime(data);
            return new Time(tmpTime.getHour(), tmpTime.getMinute(), tmpTime.getSecond());
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    /**
     * Decoded by decodeTime with cal.
     */
    public Time getTime(int precision, Calendar cal, ErrorFactory hexErrorMessage) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            return decodeTime(cal, data);
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    /**
     * Has no isNull check and decodes whatever array is stored.
     */
    public SqlDateTime getTimestampValue() throws SQLException {
        return decodeDateTime(data);
    }

    public SqlDateTime getTimestamp(int precision, ErrorFactory hexErrorMessage) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            return decodeDateTime(data);
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    /**
     * Decoded by decodeDateTimeInCalendar with cal.
     */
    public SqlDateTime getTimestamp(int precision, Calendar cal, ErrorFactory hexErrorMessage) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            return decodeDateTimeInCalendar(cal, data);
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    /**
     * Streams every stored byte. With streamable set, the stream is wrapped in
     * BaseInputStreamWrapper and any precision other than -1 becomes its limit.
     */
    public InputStream getAsciiStream(int precision, BaseConnection Conn, ErrorFactory hexErrorMessage) throws SQLException {
        if (isNull)
            return null;

        try {
            InputStream theStream = new ByteArrayInputStream(data);
            int theLength = data.length;

            if (theStream != null && streamable) {
                if (!(theStream instanceof BaseInputStreamWrapper))
                    theStream = new BaseInputStreamWrapper(theStream, theLength, Conn, hexErrorMessage);
                if (precision != -1) {
                    BaseInputStreamWrapper logStream = (BaseInputStreamWrapper) theStream;
                    logStream.limit = precision;
                    theStream = logStream;
                }
            }
            return theStream;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    /**
     * Same steps and result as the three-argument overload.
     */
    public InputStream getAsciiStream(int precision, BaseConnection Conn, ErrorFactory hexErrorMessage,
                                             boolean isGetBytesAll) throws SQLException {
        if (isNull)
            return null;

        try {
            InputStream theStream = new ByteArrayInputStream(data);
            int theLength = data.length;

            if (theStream != null && streamable) {
                if (!(theStream instanceof BaseInputStreamWrapper))
                    theStream = new BaseInputStreamWrapper(theStream, theLength, Conn, hexErrorMessage);
                if (precision != -1) {
                    BaseInputStreamWrapper logStream = (BaseInputStreamWrapper) theStream;
                    logStream.limit = precision;
                    theStream = logStream;
                }
            }
            return theStream;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

}
