package macromedia.jdbc.mysqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;
import macromedia.mysqlutil.CharsetCodec;

/**
 * Holds a binary-encoded date/time value: a day part and a time part packed into one byte array,
 * decoded on demand through the shared calendar in the connection context.
 */
public class ScaledDateTimeData extends BaseData {

    private static String footprint = "$Revision: #1 $";

    /**
     * After populate this may be the same array object as the source's, so changing its contents
     * affects both objects.
     */
    private byte[] data;

    /**
     * Read only by the getBinaryStream overloads. When false they return the bare
     * ByteArrayInputStream and ignore the read limit.
     */
    private boolean wrapStreams = true;

    /**
     * Handed to the first decoder in toDateTime as given. getBytes and the streams ignore it and
     * always use the whole array.
     */
    private int length;

    private boolean complete = true;

    /**
     * For example, with offset 8 the first decoder gets indexes 0 to 4 and the second gets indexes
     * 5 to 7. An offset below 3 gives a negative start.
     */
    private int offset;

    /**
     * Constructor that initializes the type field to 114.
     */
    public ScaledDateTimeData() {
        super();
        // The type is fixed at 114 here and forced back to 114 after every populate, so a copied
        // value always reports this type.
        super.type = 114;
    }

    /**
     * Associate stream characteristics with this JDBC data object.
     * @param wrapStreams The boolean flag value to use to decide whether to wrap streams.
     */
    public void setStreamEnabled(boolean wrapStreams) {
        this.wrapStreams = wrapStreams;
    }

    /**
	 * Populate this ScaledDateTimeData with the values of another BaseData object.
	 * @param source A BaseData object from which to copy the values. 
     * @exception SQLException If the source is not a ScaledDateTimeData or the copy fails.
	 */
    public void populate(BaseData source) throws SQLException {
        // The base class copies the shared state first, including the null flag, so the type check
        // below runs only for non-null sources.
        super.populate(source);
        if (!super.isNull) {
            // A null source of any BaseData subclass is accepted; only a non-null source must be a
            // ScaledDateTimeData, because its fields are read below.
            if (!(source instanceof ScaledDateTimeData)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
            ScaledDateTimeData values = (ScaledDateTimeData)source;
            // Offset, length and complete are copied with the array because toDateTime decodes
            // with all three. Copying the array alone would decode the source's bytes at this
            // object's old positions.
            complete = values.complete;
            offset = values.offset;
            length = values.length;
            // The source's array reference is taken as is, so both objects point at the same bytes
            // afterwards.
            data = values.data;
        }
        // Reset after super.populate, which may have overwritten the type with the source's.
        super.type = 114;
    }

    /** 
     * Extract the value from the first transfer object; a null value
     * marks this object as SQL NULL.
     * @exception       SQLException    if exception occurs while extracting the value.
     */
    protected void fromParameters() throws SQLException {
        // The first transfer value must be a byte array or null; any other type fails with
        // ClassCastException.
        byte[] nativeData = (byte[])super.parameters[0];
        if (nativeData == null) {
            super.isNull = true;
        } else {
            super.isNull = false;
        }
        // Only the array is replaced. Offset, length, complete and the type stay as set before, so
        // they must already fit the new array.
        data = nativeData;
    }

    /**
     * Set this ScaledDateTimeData instance to simulate SQL NULL.
     * @param type  the integer JDBC data type representing this ScaledDateTimeData instance.
     * @exception   SQLException    if the type differs from the type of this object.
     */
    public void setNull(int type) throws SQLException {
        // setNull only accepts the type this object already has, so it cannot be used to change
        // the type.
        if (super.type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        } else {
            super.isNull = true;
            super.type = type;
            data = null;
            // Clearing the pending flag and the transfer values stops a later extraction from
            // bringing back the old value.
            super.hasParameters = false;
            super.parameters = null;
        }
    }

    /**
     * Set this ScaledDateTimeData to SQL NULL and drop any transfer values.
     */
    public void clear() {
        // Unlike setNull, this neither checks nor changes the type. Offset, length and complete
        // are kept for a later value.
        super.isNull = true;
        data = null;
        super.hasParameters = false;
        super.parameters = null;
    }

    /**
     * Specify the byte data to be held by this ScaledDateTimeData.
     * @param bytes The byte array of byte data from which to construct the object.
     * @param offset The offset used when decoding the bytes.
     * @param length The length used when decoding the bytes.
     * @param complete Whether the data is complete.
     * @param type  The integer, JDBC data type that produced this extraction.
     */
    public void setBytes(byte[] bytes, int offset, int length, boolean complete, int type) {
        // Unlike setObject, this keeps offset, length and complete. A null array resets offset to
        // 0 but keeps the given length and complete flag.
        super.type = type;
        this.length = length;
        super.hasParameters = false;
        super.parameters = null;
        this.complete = complete;
        if (bytes == null) {
            super.isNull = true;
            data = null;
            this.offset = 0;
        } else {
            super.isNull = false;
            data = bytes;
            this.offset = offset;
        }
    }

    /**
     * Specify that ScaledDateTimeData here is to hold a byte[] array as the object.
     * @param type  the integer JDBC data type representing this ScaledDateTimeData instance.
     * @param val   the byte[] array to be held in this ScaledDateTimeData instance.
     * @exception   SQLException    in the event that setting the value fails.
     */
    public void setObject(int type, Object val) throws SQLException {
        // The previous offset, length and complete flag are left as they were, so toDateTime still
        // decodes with them.
        super.type = type;
        super.hasParameters = false;
        super.parameters = null;
        if (val == null) {
            super.isNull = true;
            data = null;
        } else {
            super.isNull = false;
            // A non-null value that is not a byte array fails here with ClassCastException, before
            // any SQL error is built.
            data = (byte[])val;
        }
    }

    /**
     * Returns the held bytes decoded as a DateTimeValue.
     * @return  Object  the decoded value, or null for SQL NULL.
     */
    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        }
        // The result is a DateTimeValue, not a java.sql.Timestamp. Decode failures are not mapped
        // to error 6024 here, unlike the accessors that take an ErrorFactory.
        return toDateTime();
    }

    /**
     * Return the held byte[] array as is.
     * @return  the held byte[] array.
     */
    public byte[] getRawBytes() throws SQLException {
        // No null check: on SQL NULL this returns the null array, not an error.
        return this.data;
    }

    /**
     * Return the held byte[] array (with at most mLenUnlimVsMaxBinVal bytes).
     * @param mLenUnlimVsMaxBinVal  the maximum number of bytes to be returned
     * (if this value is -1, then there is no limit).
     * @param codec   CharsetCodec, not used here.
     * @param eFactory for any error objects to be produced.
     * @return  the held byte[] array, possibly truncated.
     * @exception   SQLException    if the conversion fails.
     */
    public byte[] getBytes(int mLenUnlimVsMaxBinVal, CharsetCodec codec, ErrorFactory eFactory) throws SQLException {
        // Of the length limits used in this class, -1 means unlimited. Any other negative value
        // reaches the array allocation and fails there.
        if (super.isNull) {
            return null;
        }
        try {
            byte[] byteVal = this.data;
            // The whole array is measured and copied from index 0; offset and length play no part
            // here. For example, 10 held bytes with a limit of 4 return a new 4-byte array holding
            // the first 4.
            if (mLenUnlimVsMaxBinVal != -1 && byteVal.length > mLenUnlimVsMaxBinVal) {
                byte[] dest = new byte[mLenUnlimVsMaxBinVal];
                System.arraycopy(byteVal, 0, dest, 0, mLenUnlimVsMaxBinVal);
                byteVal = dest;
            }
            return byteVal;
        } catch (Exception e) {
            // SQLExceptions pass through unchanged. Any other failure, such as a cast or copy
            // error, becomes driver error 6024. The same pattern is used in every accessor below.
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Return the decoded date/time value as a string.
     * @return  the string form of the decoded value.
     * @exception   SQLException    if the conversion fails.
     */
    public String getString() throws SQLException {
        // SQL NULL is returned as null, like the other accessors; there is no error mapping here.
        if (super.isNull) {
            return null;
        }
        return toDateTime().toString();
    }

    /**
     * Return the decoded date/time value as a string, trimmed to the
     * max length specified by the argument (if needed).
     * @param mLenUnlimVsMaxBinVal maximum number of characters in the
     * resulting string to be returned (-1 == unlimited)
     * @param eFactory from which any error objects are to be produced.
     * @return  the string form of the decoded value.
     * @exception   SQLException    if the conversion fails.
     */
    public String getString(int mLenUnlimVsMaxBinVal, ErrorFactory eFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            String stringVal = toDateTime().toString();
            // The limit counts characters of the string form. For example, a limit of 10 on a
            // 19-character string keeps its first 10 characters.
            if (mLenUnlimVsMaxBinVal != -1 && stringVal.length() > mLenUnlimVsMaxBinVal) {
                stringVal = stringVal.substring(0, mLenUnlimVsMaxBinVal);
            }
            return stringVal;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Return a java.sql.Date corresponding to the date portion of
     * the decoded value.
     * @return java.sql.Date corresponding to the date portion
     * @exception SQLException if the conversion fails.
     */
    public Date getDate() throws SQLException {
        if (super.isNull) {
            return null;
        }
        // No error mapping here, so a decode failure reaches the caller as whatever exception
        // toDateTime throws. The time of day is dropped, and the Date is built at midnight in the
        // JVM's default time zone.
        DateTimeValue val = toDateTime();
        // java.sql.Date takes the year minus 1900 and a zero-based month. The DateTimeValue
        // getters supply values in those forms.
        return new Date(val.getLegacyYear(), val.getMonth(), val.getDay());
    }

    /**
     * Return a java.sql.Date corresponding to the date portion of
     * the decoded value, or null for SQL NULL.
     * @param mLenUnlimVsMaxBinVal not used here.
     * @param eFactory is the ErrorFactory for any error
     * objects constructed in the evaluation process.
     * @return java.sql.Date corresponding to the date portion
     * @exception SQLException if the conversion fails.
     */
    public Date getDate(int mLenUnlimVsMaxBinVal, ErrorFactory eFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            DateTimeValue val = toDateTime();
            // The limit argument plays no part in the result.
            return new Date(val.getLegacyYear(), val.getMonth(), val.getDay());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Return a java.sql.Date corresponding to the date portion of
     * the decoded value, adjusted by using the calendar supplied.
     * @param checkGoldenVal passed on to getDateChecked.
     * @param cal is the Calendar object that is to be used for the adjustment.
     * @param eFactory is the ErrorFactory for any error
     * objects constructed in the evaluation process.
     * @return java.sql.Date corresponding to the date portion
     * @exception SQLException if the conversion fails.
     */
    public Date getDateWithCalendar(int checkGoldenVal, Calendar cal, ErrorFactory eFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // The null check runs again inside getDateChecked. It is repeated here so that a null
            // value skips the calendar adjustment.
            return adjustToCalendar(this.getDate(checkGoldenVal, eFactory), cal, false);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Return a java.sql.Time corresponding to the time portion of
     * the decoded value, or null for SQL NULL.
     * @param checkGoldenVal not used here.
     * @param eFactory is the ErrorFactory for any error
     * objects constructed in the evaluation process.
     * @return java.sql.Time corresponding to the time portion
     * @exception SQLException if the conversion fails.
     */
    public Time getTime(int checkGoldenVal, ErrorFactory eFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // toDateTime reads HOUR_OF_DAY, MINUTE and SECOND back from the calendar, so they are
            // already normalised to 0-23 and 0-59 when the Time is built.
            DateTimeValue val = toDateTime();
            // Only hours, minutes and seconds are kept. The date part and the nanoseconds of the
            // decoded value are dropped.
            return new Time(val.getHour(), val.getMinute(), val.getSecond());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Return a java.sql.Time corresponding to the time portion of
     * the decoded value, adjusted by using the calendar supplied.
     * @param checkGoldenVal passed on to getTime.
     * @param cal is the Calendar object that is to be used for the adjustment.
     * @param eFactory is the ErrorFactory for any error
     * objects constructed in the evaluation process.
     * @return java.sql.Time corresponding to the time portion
     * @exception SQLException if the conversion fails.
     */
    public Time getTimeWithCalendar(int checkGoldenVal, Calendar cal, ErrorFactory eFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // The unadjusted Time comes from getTime above, so its 6024 mapping already applies
            // before the calendar adjustment.
            return adjustToCalendar(this.getTime(checkGoldenVal, eFactory), cal, false);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Return a DateTimeValue corresponding to the full date and time
     * of the decoded value, or null for SQL NULL.
     * @param checkGoldenVal not used here.
     * @param eFactory is the ErrorFactory for any error
     * objects constructed in the evaluation process.
     * @return DateTimeValue corresponding to the decoded value
     * @exception SQLException if the conversion fails.
     */
    public DateTimeValue getDateTime(int checkGoldenVal, ErrorFactory eFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // The limit argument is not used, and no calendar is attached to the result.
            return toDateTime();
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Return a DateTimeValue corresponding to the full date and time
     * of the decoded value, converted by using the calendar supplied.
     * @param checkGoldenVal not used here.
     * @param cal is the Calendar object that is to be used for the conversion.
     * @param eFactory is the ErrorFactory for any error
     * objects constructed in the evaluation process.
     * @return DateTimeValue corresponding to the decoded value
     * @exception SQLException if the conversion fails.
     */
    public DateTimeValue getDateTimeWithCalendar(int checkGoldenVal, Calendar cal, ErrorFactory eFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // The value is decoded first and then converted into the caller's calendar. A null
            // value never reaches the conversion because of the check above.
            return DateTimeValue.convertToCalendar(toDateTime(), cal);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Returns a java.io.InputStream over the held bytes.
     * @param mLenUnlimVsMaxBinVal is the maximum length allowed for
     * the wrapped stream, or -1 for no limit.
     * @param conn is the BaseConnection with which the stream's
     * connection is to be associated.
     * @param eFactory is the ErrorFactory to be used for the stream.
     * @return InputStream over the held bytes.
     * @exception   SQLException    in the case that the conversion fails.
     */
    public InputStream getBinaryStream(int mLenUnlimVsMaxBinVal, BaseConnection conn, ErrorFactory eFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // The stream covers the whole held array, not the offset/length slice that toDateTime
            // decodes.
            InputStream inputStream = new ByteArrayInputStream(this.data);
            // The wrapper is told the full array length, so a limit of -1 lets the stream return
            // every held byte, including any bytes after offset.
            int inputStreamLen = this.data.length;
            if (inputStream != null) {
                // With wrapping turned off, the plain ByteArrayInputStream is returned and the
                // length limit is not applied.
                if (this.wrapStreams) {
                    // A freshly built ByteArrayInputStream is never a BlobInputStream, so this
                    // test always passes and the stream is always wrapped.
                    if (!(inputStream instanceof BlobInputStream)) {
                        inputStream = new BlobInputStream(inputStream, inputStreamLen, conn, eFactory);
                    }
                    // The limit is written only after the wrapper exists, and the cast is valid
                    // only because the stream was wrapped just above.
                    if (mLenUnlimVsMaxBinVal != -1) {
                        ((BlobInputStream)inputStream).readLimit = mLenUnlimVsMaxBinVal;
                    }
                }
            }
            return inputStream;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Returns a java.io.InputStream over the held bytes.
     * @param mLenUnlimVsMaxBinVal is the maximum length allowed for
     * the wrapped stream, or -1 for no limit.
     * @param conn is the BaseConnection with which the stream's
     * connection is to be associated.
     * @param eFactory is the ErrorFactory to be used for the stream.
     * @param ignored is not used.
     * @return InputStream over the held bytes.
     * @exception   SQLException    in the case that the conversion fails.
     */
    public InputStream getBinaryStream(int mLenUnlimVsMaxBinVal, BaseConnection conn, ErrorFactory eFactory, boolean ignored) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // Same as getBinaryStream; the boolean argument has no effect.
            InputStream inputStream = new ByteArrayInputStream(this.data);
            int inputStreamLen = this.data.length;
            if (inputStream != null) {
                if (this.wrapStreams) {
                    if (!(inputStream instanceof BlobInputStream)) {
                        inputStream = new BlobInputStream(inputStream, inputStreamLen, conn, eFactory);
                    }
                    if (mLenUnlimVsMaxBinVal != -1) {
                        ((BlobInputStream)inputStream).readLimit = mLenUnlimVsMaxBinVal;
                    }
                }
            }
            return inputStream;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Position just past the encoded value. toDateTime reads the time part from the three bytes
     * before it.
     */
    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        // No range check here. toDateTime needs an offset of at least 3 and no larger than the
        // array length.
        this.offset = offset;
    }

    /**
     * Passed to the date-part decoder as given; nothing here checks it against the array length.
     */
    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        // Not checked here. The value only matters when toDateTime passes it to the first decoder.
        this.length = length;
    }

    /**
     * Stored and copied by populate, but never read by the decoding in this class.
     */
    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        // Changing this has no effect on any accessor in this class.
        this.complete = complete;
    }

    /**
     * Decodes the held bytes into a date/time value by way of the
     * shared work calendar.
     */
    private final DateTimeValue toDateTime() {
        // Filled by the two decoders: [0] is a day number, [1] a second count and [2] nanoseconds,
        // going by how they are used below.
        int[] time = new int[3];
        // The date part runs from index 0 up to offset - 3, and the last three bytes before offset
        // hold the time part. An offset below 3 leaves no room for the time part.
        readTimeFields(0, offset - 3, time, length, data);
        // After both decoders, the Gregorian change is set to the earliest possible Date, which
        // makes the calendar purely Gregorian. Day numbers counted from year 1 are then not
        // shifted by a Julian switch. The cast fails with ClassCastException if the context
        // calendar is not a GregorianCalendar. The setting stays on the shared calendar after the
        // call.
        readDateField(offset - 3, 3, time, data);
        ((GregorianCalendar)super.connection.calendar).setGregorianChange(new java.util.Date(Long.MIN_VALUE));
        // The calendar is set to year 1, January, day = the day number, midnight plus a second
        // count, so a lenient calendar rolls the excess into real fields. For example, day 32 and
        // 3661 seconds become year 1, February 1, 01:01:01.
        super.connection.calendar.set(1, 0, time[0], 0, 0, time[1]);
        // The field numbers are YEAR, MONTH, DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and SECOND.
        // Nanoseconds skip the calendar and come straight from the decoder. Because the calendar
        // belongs to the shared context, concurrent decodes on the same context would interfere.
        return new DateTimeValue(super.connection.calendar.get(1), super.connection.calendar.get(2), super.connection.calendar.get(5), super.connection.calendar.get(11), super.connection.calendar.get(12), super.connection.calendar.get(13), time[2], null);
    }
}
