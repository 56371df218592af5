/*
 * Keeps a date as text and parses it with java.sql.Date.valueOf, after trimming, whenever a date,
 * timestamp or object is asked for. getString and the byte and stream getters work on the stored
 * text itself, untrimmed. setDateString and setObject replace the text and drop any pending raw
 * values. setNull accepts only the type already held. Parse failures in the getters that take an
 * ErrorFactory become its 6024 error, while getObject lets the parser's exception out unchanged.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;

import macromedia.sqlserverutil.CharacterConverter;

public class DateStringValue extends BaseData {

    private static String footprint = "$Revision: #1 $";
    /**
     * Must be in the yyyy-[m]m-[d]d form that Date.valueOf accepts after trimming; any other form
     * fails only when a date, timestamp or object getter parses it.
     */
    private String dateText;
    private boolean fixedLength = false;
    /**
     * When false, getAsciiStream returns the bare stream, unwrapped and with no precision limit.
     */
    private boolean streamable = true;

    public DateStringValue() {
        super.jdbcType = 207;
    }

    public void setStreamable(boolean s) {
        streamable = s;
    }

    /**
     * After the base copy, a non-null source must be a DateStringValue or HY000 is thrown;
     * jdbcType is set back to 207 on both paths.
     */
    public void populate(BaseData data) throws SQLException {
        super.populate(data);
        if (!super.isNull) {
            if( data instanceof DateStringValue)
            {
                dateText = ((DateStringValue) data).dateText;
            }
            else
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
        }
        super.jdbcType  = 207;
    }

    /**
     * The first raw value is the text; null marks the value null.
     */
    protected void extractValue() throws SQLException {
        String dateText = (String)rawValues[0];
        if (dateText == null) {
            super.isNull = true;
        } else {
            super.isNull = false;
        }
        this.dateText = dateText;
    }

    /**
     * Any sqltype other than the one already held throws HY000 before any state changes.
     */
    public void setNull(int sqltype) throws SQLException {
        if (super.jdbcType != sqltype)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        super.isNull = true;
        super.jdbcType = sqltype;
        dateText = null;
        super.extractPending = false;
        super.rawValues = null;
    }

    public void clear() {
        super.isNull = true;
        dateText = null;
        super.extractPending = false;
        super.rawValues = null;
    }

    /**
     * Stores the text as given, untrimmed. sqltype replaces jdbcType, so a later setNull must use
     * the same type.
     */
    public void setDateString(String localDate, boolean fixedLength, int sqltype) throws SQLException {
        super.jdbcType = sqltype;
        super.extractPending = false;
        super.rawValues = null;
        this.fixedLength = fixedLength;
        if (localDate == null) {
            super.isNull = true;
            this.dateText = null;
        } else {
            super.isNull = false;
            this.dateText = localDate;
        }
    }

    /**
     * Non-null data must be a String, or the cast throws ClassCastException; fixedLength keeps
     * whatever value it had before.
     */
    public void setObject(int sqltype, Object data) throws SQLException {
        super.jdbcType = sqltype;
        super.extractPending = false;
        super.rawValues = null;

        if (data == null) {
            super.isNull = true;
            dateText = null;
        }
        else {
            super.isNull = false;
            dateText = (String)data;
        }
    }

    /**
     * Unlike getDate, this has no try block, so unparsable text throws IllegalArgumentException
     * from Date.valueOf instead of an SQLException.
     */
    public Object getObject() throws SQLException {
        if (super.isNull)
            return null;

        // As in getDate, the text is trimmed before parsing.
        return Date.valueOf(dateText.trim());
    }

    /**
     * Encodes the untrimmed text through stringToBytes with the given converter, then keeps at
     * most precision bytes; for example, 10 encoded bytes at precision 4 leave the first 4.
     */
    public byte[] getBytes(int precision, CharacterConverter Conn, ErrorFactory hexErrorMessage) throws SQLException {
        byte data[] = null;
        if (super.isNull) {
            return null;
        }
        try {
            data = stringToBytes(dateText, Conn, hexErrorMessage);
            if (precision != -1 && data.length > precision) {
                byte limitedData[] = new byte[precision];
                System.arraycopy(data, 0, limitedData, 0, precision);
                data = limitedData;
            }
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
        return data;
    }

    /**
     * Returns the stored text unchanged, including any surrounding spaces.
     */
    public String getString() throws SQLException {
        if (super.isNull)
            return null;
        return dateText;
    }

    /**
     * Truncates the raw text by characters; precision -1 keeps it whole, and precision 7 on
     * yyyy-mm-dd keeps yyyy-mm.
     */
    public String getString(int precision, ErrorFactory hexErrorMessage) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            String st = dateText;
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
     * Surrounding whitespace is trimmed before parsing, and unparsable text becomes error 6024.
     */
    public Date getDate(int precision, ErrorFactory hexErrorMessage) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return Date.valueOf(dateText.trim());
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    /**
     * Parses the trimmed text and hands the date to adjustForCalendar with cal and false.
     */
    public Date getDate(int precision, Calendar cal, ErrorFactory hexErrorMessage) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            Date theDate = Date.valueOf(dateText.trim());
            theDate = adjustForCalendar(theDate, cal, false);
            return theDate;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    /**
     * Builds the timestamp in a default-zone Calendar that holds the parsed date.
     */
    public SqlDateTime getTimestamp(int precision, ErrorFactory hexErrorMessage) throws SQLException {
        if (super.isNull)
            return null;

        try {
            Calendar theCalendar = Calendar.getInstance();
            Date theDate = Date.valueOf(dateText.trim());
            theCalendar.setTime(theDate);
            // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND. Zeroing them leaves
            // midnight of the parsed day, and the SqlDateTime then gets 0 as its second argument.
            theCalendar.set(11, 0);
            theCalendar.set(12, 0);
            theCalendar.set(13, 0);
            theCalendar.set(14, 0);

            return new SqlDateTime(theCalendar, 0);
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    /**
     * Adjusts the parsed date with cal, then wraps it in a new BaseData of type 11 and lets that
     * object produce the timestamp at the same precision.
     */
    public SqlDateTime getTimestamp(int precision, Calendar cal, ErrorFactory hexErrorMessage) throws SQLException {
        if (super.isNull)
            return null;

        try {
            Date theDate = Date.valueOf(dateText.trim());
            theDate = adjustForCalendar(theDate, cal, false);
            return BaseData.createData(11, theDate, super.connection).getTimestamp(precision, hexErrorMessage);
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    /**
     * Encodes with String.getBytes(), which uses the platform default charset rather than the
     * converter that getBytes uses, so the bytes can differ from getBytes for non-ASCII text. With
     * streamable set, the stream is wrapped and any precision other than -1 becomes its limit.
     */
    public InputStream getAsciiStream(int precision, BaseConnection Conn, ErrorFactory hexErrorMessage) throws SQLException {
        if (super.isNull)
            return null;

        try {
            byte[] theBytes = dateText.getBytes();
            InputStream theStream = new ByteArrayInputStream(theBytes);
            int theLength = theBytes.length;

            if (theStream != null && streamable) {
                if (!(theStream instanceof BaseInputStreamWrapper))
                    theStream = new BaseInputStreamWrapper(theStream, theLength, Conn, hexErrorMessage);
                if (precision != -1) {
                    BaseInputStreamWrapper logStream = (BaseInputStreamWrapper)theStream;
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
        if (super.isNull)
            return null;
        try {
            byte[] theBytes = dateText.getBytes();
            InputStream theStream = new ByteArrayInputStream(theBytes);
            int theLength = theBytes.length;

            if (theStream != null && streamable) {
                if (!(theStream instanceof BaseInputStreamWrapper))
                    theStream = new BaseInputStreamWrapper(theStream, theLength, Conn, hexErrorMessage);
                if (precision != -1) {
                    BaseInputStreamWrapper logStream = (BaseInputStreamWrapper)theStream;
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
