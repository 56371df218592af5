/*
 * Keeps a date as a byte array with an offset and length, and decodes it into java.sql.Date,
 * SqlDateTime or text on each read. populate, extractValue and the setters fill the same fields.
 * The date, string, byte and stream getters return null first when isNull is set. Decoding runs
 * through buildValue, which passes offset, length and the array to decodeDateBytes and then turns
 * the day number into year, month and day through the connection's calendar. getBytes and the
 * ASCII streams expose the whole stored array, not the offset/length slice.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import macromedia.sqlserverutil.CharacterConverter;

public class BinaryValue extends BaseData {

    private static String footprint = "$Revision: #1 $";

    /**
     * Shared by reference with the array that a setter or populate received, so outside changes to
     * that array show through here.
     */
    private byte data[];

    /**
     * Start of the encoded value within data; extractValue, setObject and clear leave it
     * unchanged.
     */
    private int          offset = 0;

    private boolean      hasPadding = false;

    /**
     * Byte count given to decodeDateBytes: the whole array after extractValue or setObject, the
     * caller's value after setBytes, and 0 for null input.
     */
    private int length = 0;

    /**
     * When false, getAsciiStream returns the bare stream with no wrapper and no precision limit.
     */
    private boolean streamable = true;

    public BinaryValue() {
        super.jdbcType = 112;
    }

    public void setStreamable(boolean s) {
        streamable = s;
    }

    /**
     * After the base copy, a non-null source must be a BinaryValue or HY000 is thrown; its array
     * is shared, not cloned.
     */
    public void populate(BaseData data) throws SQLException {
        super.populate(data);
        if (!super.isNull) {
            if( data instanceof BinaryValue)
            {
                BinaryValue binaryData = (BinaryValue) data;
                hasPadding = binaryData.hasPadding;
                length = binaryData.length;
                offset = binaryData.offset;
                this.data = binaryData.data;
            }
            else
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
        }
        // Runs on both paths, so jdbcType is 112 whatever the base copy set.
        super.jdbcType  = 112;
    }

    protected void extractValue() throws SQLException {
        byte[] data = (byte[])super.rawValues[0];
        if (data == null) {
            super.isNull = true;
        } else {
            super.isNull = false;
        }
        this.data = data;
        this.length = (data == null) ? 0 : data.length;
    }

    /**
     * Any sqltype other than the one already held throws HY000 before any state changes.
     */
    public void setNull(int sqltype) throws SQLException {
        if (super.jdbcType != sqltype)
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        super.isNull = true;
        super.jdbcType = sqltype;
        data = null;
        super.extractPending = false;
        super.rawValues = null;
    }

    public void clear() {
        super.isNull = true;
        data = null;
        super.extractPending = false;
        super.rawValues = null;
    }

    /**
     * There is no copy and no bounds check, so offset and length must describe a slice that
     * decodeDateBytes can read. With null data, length becomes 0 but offset and hasPadding are
     * still stored.
     */
    public void setBytes(byte[] data, int length,int offset, boolean hasPadding, int sqltype) {
        super.jdbcType = sqltype;
        this.offset = offset;
        super.extractPending = false;
        super.rawValues = null;
        this.hasPadding = hasPadding;

        if (data == null) {
            super.isNull = true;
            this.data = null;
            this.length = 0;
        } else {
            super.isNull = false;
            this.data = data;
            this.length = length;
        }
    }

    /**
     * Non-null data must be a byte[], or the cast throws ClassCastException.
     */
    public void setObject(int sqltype, Object data) throws SQLException {
        super.jdbcType = sqltype;
        super.extractPending = false;
        super.rawValues = null;

        if (data == null) {
            super.isNull = true;
            this.data = null;
            this.length = 0;
        }
        else {
            super.isNull = false;
            // length becomes the array's length, so the value decodes all of it.
            this.data = ((byte[])data);
            this.length = this.data.length;
        }
    }

    public Object getObject() throws SQLException {
        if (super.isNull)
            return null;

        return buildValue(false);
    }

    /**
     * Returns the stored array itself, with no copy and no isNull check.
     */
    public byte[] getBytesValue() throws SQLException {
        return data;
    }

    /**
     * Truncation copies from index 0 of the array and ignores offset; for example, 10 stored bytes
     * at precision 4 yield a new 4-byte array.
     */
    public byte[] getBytes(int precision, CharacterConverter Conn, ErrorFactory hexErrorMessage) throws SQLException {
        byte data[] = null;
        if (super.isNull) {
            return null;
        }
        try {
            data = this.data;

            // -1 means no limit; any other negative precision makes new byte[precision] throw
            // NegativeArraySizeException, which becomes error 6024.
            if (precision != -1 && data.length > precision) {
                byte limitedData[] = new byte[precision];
                System.arraycopy(data, 0, limitedData, 0, precision);
                data = limitedData;
            }
        } catch (Exception e) {
            // SQLExceptions pass through; any other failure is replaced by the factory's 6024
            // error, without the original exception attached.
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
        return data;
    }

    public String getString() throws SQLException {
        // A null value returns null, as getString(int, ErrorFactory) does.
        if (super.isNull) {
            return null;
        }
        return buildValue(false).toString();
    }

    /**
     * Cuts the yyyy-mm-dd text of the Date; precision 7 keeps yyyy-mm.
     */
    public String getString(int precision, ErrorFactory hexErrorMessage) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            String st = buildValue(false).toString();
            if (precision != -1 && st.length() > precision)
                st = st.substring(0, precision);
            return st;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    public Date getDate(int precision, ErrorFactory hexErrorMessage) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return (Date) buildValue(false);
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    /**
     * Decodes through the two-argument getDate, then applies adjustForCalendar with cal and false.
     */
    public Date getDate(int precision, Calendar cal, ErrorFactory hexErrorMessage) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            Date theDate = getDate(precision, hexErrorMessage);
            theDate = adjustForCalendar(theDate, cal, false);
            return theDate;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    /**
     * Has no isNull check, unlike getTimestamp.
     */
    public SqlDateTime getTimestampValue() throws SQLException {
        return (SqlDateTime) buildValue(true);
    }

    public SqlDateTime getTimestamp(int precision, ErrorFactory hexErrorMessage) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return (SqlDateTime) buildValue(true);
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    public SqlDateTime getTimestamp(int precision, Calendar cal, ErrorFactory hexErrorMessage) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // Builds a plain Date so that adjustForCalendar can work on it, then wraps it in a new
            // BaseData of type 11, which produces the timestamp at the same precision.
            Date theDate = (Date)buildValue(false);
            theDate = adjustForCalendar(theDate, cal, false);
            return BaseData.createData(11, theDate, super.connection).getTimestamp(precision, hexErrorMessage);
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw hexErrorMessage.getException(6024);
        }
    }

    /**
     * With streamable set, the stream is wrapped in BaseInputStreamWrapper and any precision other
     * than -1 becomes its limit.
     */
    public InputStream getAsciiStream(int precision, BaseConnection Conn, ErrorFactory hexErrorMessage) throws SQLException {
        if (super.isNull)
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
        if (super.isNull)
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

    public int getLength(){
        return this.length;
    }

    /**
     * Changes the slice that buildValue decodes without touching isNull.
     */
    public void setLength(int length){
        this.length = length;
    }

    public int getOffset(){
        return this.offset;
    }

    public void setOffset(int offset){
        this.offset = offset;
    }

    public boolean hasPadding() {
        return this.hasPadding;
    }

    public void setHasPadding( boolean hasPadding ) {
        this.hasPadding = hasPadding;
    }

    /**
     * vals[0] is used as a day number counted from January 1 of year 1. The connection's calendar
     * is shared state: the cutover change and the fields set here stay on it after the call.
     */
    private final Object buildValue(boolean formTimeStamp) {
        int vals[] = new int[3];

        decodeDateBytes(offset, length, vals, data);

        // Use a purely Gregorian calendar so that early dates are not converted to Julian.
        ((GregorianCalendar)super.connection.calendar).setGregorianChange(new java.util.Date(-9223372036854775808L));
        // Sets YEAR 1, January and DAY_OF_MONTH vals[0]; a lenient calendar carries larger days
        // forward, so 32 reads back as February 1 of year 1.
        super.connection.calendar.set(1, 0, vals[0]);
        if (formTimeStamp)
            return new SqlDateTime(super.connection.calendar.get(1), super.connection.calendar.get(2), super.connection.calendar.get(5), 0, 0, 0, 0, null);

        // Date(int, int, int) takes year minus 1900 and a zero-based month, which matches
        // Calendar.MONTH.
        return new Date(super.connection.calendar.get(1) - 1900, super.connection.calendar.get(2), super.connection.calendar.get(5));
    }

}
