package macromedia.jdbc.mysqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.TimeZone;
import macromedia.mysqlutil.CharsetCodec;
import macromedia.mysqlutil.StreamHelper;

/**
 * Holds a value as text. Date and time accessors parse it on demand, and it can carry a trailing
 * numeric zone offset.
 */
public class TextData extends BaseData {

    private static String footprint = "$Revision: #2 $";

    private String text;

    private boolean wrapStreams = true;

    private boolean withOffset = false;

    /**
     * Constructor that initializes the type field to 210.
     */
    public TextData() {
        super();
        // The type is fixed at 210 here and forced back to 210 after every populate.
        super.type = 210;
    }

    /**
     * Associate stream characteristics with this JDBC data object.
     * @param wrapStreams The boolean flag value to use to decide whether to wrap streams.
     */
    public void setStreamEnabled(boolean wrapStreams) {
        this.wrapStreams = wrapStreams;
    }

    /**
	 * Populate this TextData with the values of another BaseData object.
	 * @param source A BaseData object from which to copy the values. 
     * @exception SQLException If the source is not a TextData or the copy fails.
	 */
    public void populate(BaseData source) throws SQLException {
        super.populate(source);
        // Only a non-null source must be a TextData. A null source of any type just leaves this
        // object null.
        if (!super.isNull) {
            if (!(source instanceof TextData)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
            TextData values = (TextData)source;
            text = values.text;
            // The string reference is shared with the source; withOffset is copied along with it.
            withOffset = values.withOffset;
        } else {
            text = null;
        }
        // Reset after super.populate, which may have overwritten the type with the source's.
        super.type = 210;
    }

    /** 
     * Extract the value from the first transfer object; a null value
     * marks this object as SQL NULL.
     * @exception       SQLException    if exception occurs while extracting the value.
     */
    protected void fromParameters() throws SQLException {
        // The first transfer value must be a String or null; any other type fails with
        // ClassCastException.
        String nativeText = (String)super.parameters[0];
        if (nativeText == null) {
            super.isNull = true;
        } else {
            super.isNull = false;
        }
        text = nativeText;
    }

    /**
     * Set this TextData instance to simulate SQL NULL.
     * @param type  the integer JDBC data type representing this TextData instance.
     * @exception   SQLException    if the type differs from the type of this object.
     */
    public void setNull(int type) throws SQLException {
        // setNull only accepts the type this object already has, so it cannot change the type.
        if (super.type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        } else {
            super.isNull = true;
            super.type = type;
            text = null;
            // Clearing the pending flag and the transfer values stops a later extraction from
            // restoring the old text.
            super.hasParameters = false;
            super.parameters = null;
        }
    }

    /**
     * Set this TextData to SQL NULL and drop any transfer values.
     */
    public void clear() {
        super.isNull = true;
        text = null;
        super.hasParameters = false;
        super.parameters = null;
    }

    /**
     * Specify that TextData here is to hold a String as the object.
     * @param type  the integer JDBC data type representing this TextData instance.
     * @param val   the String to be held in this TextData instance.
     * @exception   SQLException    in the event that setting the value fails.
     */
    public void setObject(int type, Object val) throws SQLException {
        super.type = type;
        super.hasParameters = false;
        super.parameters = null;
        if (val == null) {
            super.isNull = true;
            text = null;
        } else {
            super.isNull = false;
            // A non-null value that is not a String fails with ClassCastException.
            text = (String)val;
        }
    }

    /**
     * Returns the held text, parsed as a date/time value when withOffset is set.
     * @return  Object  the held value, or null for SQL NULL.
     */
    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        }
        // When withOffset is false this returns the raw String. When it is true it returns a
        // parsed DateTimeValue, so callers get different result types depending on the flag.
        return parseDateTime(withOffset);
    }

    /**
     * Returns an InputStream that forms the ASCII streamable locator for
     * the held text.
     * @param mLenUnlimVsMaxBinVal is the maximum length allowed for
     * the wrapped stream, or -1 for no limit.
     * @param conn is the BaseConnection with which the stream's
     * connection is to be associated.
     * @param eFactory is the ErrorFactory to be used for the stream.
     * @return InputStream over the held text.
     * @exception   SQLException    in the case that the conversion fails.
     */
    public InputStream getAsciiStream(int mLenUnlimVsMaxBinVal, BaseConnection conn, ErrorFactory eFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            InputStream inputStream = null;
            int inputStreamLen = -1;
            // parseDateTime(false) returns the text unchanged. No date parsing happens for ASCII
            // streams.
            String val = (String)this.parseDateTime(false);
            inputStream = StreamHelper.toInputStream(val);
            // The length is counted in characters, not in the bytes the helper stream produces.
            inputStreamLen = val.length();
            if (inputStream != null) {
                // This method always wraps, ignoring wrapStreams, unlike getBinaryStream and
                // getCharacterStream.
                if (!(inputStream instanceof BlobInputStream)) {
                    inputStream = new BlobInputStream(inputStream, inputStreamLen, conn, eFactory);
                }
                if (mLenUnlimVsMaxBinVal != -1) {
                    ((BlobInputStream)inputStream).readLimit = mLenUnlimVsMaxBinVal;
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
     * Returns an InputStream that forms the ASCII streamable locator for
     * the held text.
     * @param mLenUnlimVsMaxBinVal is the maximum length allowed for
     * the wrapped stream, or -1 for no limit.
     * @param conn is the BaseConnection with which the stream's
     * connection is to be associated.
     * @param eFactory is the ErrorFactory to be used for the stream.
     * @param mightTruncate is not used.
     * @return InputStream over the held text.
     * @exception   SQLException    in the case that the conversion fails.
     */
    public InputStream getAsciiStream(int mLenUnlimVsMaxBinVal, BaseConnection conn, ErrorFactory eFactory, boolean mightTruncate) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            InputStream inputStream = null;
            int inputStreamLen = -1;
            // Same as getAsciiStream; the mightTruncate flag has no effect.
            String val = (String)this.parseDateTime(false);
            inputStream = StreamHelper.toInputStream(val);
            inputStreamLen = val.length();
            if (inputStream != null) {
                if (!(inputStream instanceof BlobInputStream)) {
                    inputStream = new BlobInputStream(inputStream, inputStreamLen, conn, eFactory);
                }
                if (mLenUnlimVsMaxBinVal != -1) {
                    ((BlobInputStream)inputStream).readLimit = mLenUnlimVsMaxBinVal;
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
     * Return the held text encoded as a byte[] array (with at most
     * mLenUnlimVsMaxBinVal bytes).
     * @param mLenUnlimVsMaxBinVal  the maximum number of bytes to be returned
     * (if this value is -1, then there is no limit).
     * @param codec   CharsetCodec that will help encode the string into bytes.
     * @param eFactory for any error objects to be produced.
     * @return  byte[] array holding the encoded text.
     * @exception   SQLException    if the conversion fails.
     */
    public byte[] getBytes(int mLenUnlimVsMaxBinVal, CharsetCodec codec, ErrorFactory eFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // The text is encoded with the connection's codec before the limit is applied, so the
            // limit counts encoded bytes. For example, 3 characters that encode to 6 bytes with a
            // limit of 4 return the first 4 bytes, which can split a multi-byte character.
            byte[] byteVal = encodeString(this.text, codec, eFactory);
            if (mLenUnlimVsMaxBinVal != -1 && byteVal.length > mLenUnlimVsMaxBinVal) {
                byte[] dest = new byte[mLenUnlimVsMaxBinVal];
                System.arraycopy(byteVal, 0, dest, 0, mLenUnlimVsMaxBinVal);
                byteVal = dest;
            }
            return byteVal;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Returns a java.io.Reader over the held text.
     * @param mLenUnlimVsMaxBinVal is twice the maximum length allowed
     * for the wrapped reader, or -1 for no limit.
     * @param conn is the BaseConnection with which the stream's
     * connection is to be associated.
     * @param eFactory is the ErrorFactory to be used for the reader.
     * @return Reader over the held text.
     * @exception   SQLException    in the case that the conversion fails.
     */
    public Reader getCharacterStream(int mLenUnlimVsMaxBinVal, BaseConnection conn, ErrorFactory eFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            Reader reader = null;
            int readerCharLen = -1;
            String val = (String)this.parseDateTime(false);
            reader = new StringReader(val);
            // The reader length is in characters. The limit below halves the byte-based argument
            // to get a character count.
            readerCharLen = val.length();
            if (reader != null) {
                // With wrapping turned off, the plain StringReader is returned and no limit is
                // applied.
                if (this.wrapStreams) {
                    if (!(reader instanceof LengthLimitedReader)) {
                        reader = new LengthLimitedReader(reader, readerCharLen, conn, eFactory);
                    }
                    // A limit of 200 allows 100 characters, which assumes two bytes per character.
                    // An odd limit rounds down; for example, 7 allows 3.
                    if (mLenUnlimVsMaxBinVal != -1) {
                        ((LengthLimitedReader) reader).readLimit = mLenUnlimVsMaxBinVal / 2;
                    }
                }
            }
            return reader;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Returns a java.io.Reader over the held text.
     * @param mLenUnlimVsMaxBinVal is twice the maximum length allowed
     * for the wrapped reader, or -1 for no limit.
     * @param conn is the BaseConnection with which the stream's
     * connection is to be associated.
     * @param eFactory is the ErrorFactory to be used for the reader.
     * @param ignored is not used.
     * @return Reader over the held text.
     * @exception   SQLException    in the case that the conversion fails.
     */
    public Reader getCharacterStream(int mLenUnlimVsMaxBinVal, BaseConnection conn, ErrorFactory eFactory, boolean ignored) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            Reader reader = null;
            int readerCharLen = -1;
            // Same as getCharacterStream; the boolean argument has no effect.
            String val = (String)this.parseDateTime(false);
            reader = new StringReader(val);
            readerCharLen = val.length();
            if (reader != null) {
                if (this.wrapStreams) {
                    if (!(reader instanceof LengthLimitedReader)) {
                        reader = new LengthLimitedReader(reader, readerCharLen, conn, eFactory);
                    }
                    if (mLenUnlimVsMaxBinVal != -1) {
                        ((LengthLimitedReader) reader).readLimit = mLenUnlimVsMaxBinVal / 2;
                    }
                }
            }
            return reader;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Return the held text.
     * @return  the held text.
     * @exception   SQLException    if the conversion fails.
     */
    public String getString() throws SQLException {
        // No null check is needed: on SQL NULL the text field is null and is returned as such.
        return text;
    }

    /**
     * Return the held text, trimmed to the max length specified by the
     * argument (if needed).
     * @param mLenUnlimVsMaxBinVal maximum number of characters in the
     * resulting string to be returned (-1 == unlimited)
     * @param eFactory from which any error objects are to be produced.
     * @return  the held text, possibly truncated.
     * @exception   SQLException    if the conversion fails.
     */
    public String getString(int mLenUnlimVsMaxBinVal, ErrorFactory eFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            String stringVal = text;
            // This limit counts characters, unlike getBytes, which counts encoded bytes.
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
     * the held text parsed as a date/time value.
     * @return java.sql.Date corresponding to the date portion
     * @exception SQLException if the conversion fails.
     */
    public Date getDate() throws SQLException {
        if (super.isNull) {
            return null;
        }
        // Parsing with the offset rule turned on means a trailing zone offset moves the result to
        // GMT before the date is taken.
        DateTimeValue val = (DateTimeValue)parseDateTime(true);
        // java.sql.Date takes the year minus 1900 and a zero-based month, which the DateTimeValue
        // getters supply.
        return new Date(val.getLegacyYear(), val.getMonth(), val.getDay());
    }

    /**
     * Return a java.sql.Date corresponding to the date portion of
     * the held text parsed as a date/time value, or null for SQL NULL.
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
            DateTimeValue val = (DateTimeValue)parseDateTime(true);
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
     * the held text, adjusted by using the calendar supplied.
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
            // getDateChecked repeats the null check. It is done here too so that a null value
            // skips the calendar adjustment.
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
     * the held text parsed as a date/time value, or null for SQL NULL.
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
            DateTimeValue val = (DateTimeValue)parseDateTime(true);
            // Only hours, minutes and seconds are kept. The date and the nanoseconds are dropped,
            // after any offset shift has been applied.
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
     * the held text, adjusted by using the calendar supplied.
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
            return adjustToCalendar(this.getTime(checkGoldenVal, eFactory), cal, false);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Return a DateTimeValue parsed from the held text, or null for SQL NULL.
     * @param checkGoldenVal not used here.
     * @param eFactory is the ErrorFactory for any error
     * objects constructed in the evaluation process.
     * @return DateTimeValue parsed from the held text
     * @exception SQLException if the conversion fails.
     */
    public DateTimeValue getDateTime(int checkGoldenVal, ErrorFactory eFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return (DateTimeValue)parseDateTime(true);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Return a DateTimeValue parsed from the held text, converted by
     * using the calendar supplied.
     * @param checkGoldenVal not used here.
     * @param cal is the Calendar object that is to be used for the conversion.
     * @param eFactory is the ErrorFactory for any error
     * objects constructed in the evaluation process.
     * @return DateTimeValue parsed from the held text
     * @exception SQLException if the conversion fails.
     */
    public DateTimeValue getDateTimeWithCalendar(int checkGoldenVal, Calendar cal, ErrorFactory eFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // A trailing offset is applied first, moving the value to GMT, and the result is then
            // converted into the caller's calendar.
            return DateTimeValue.convertToCalendar((DateTimeValue)this.parseDateTime(true), cal);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eFactory.createException(6024);
        }
    }

    /**
     * Returns a java.io.InputStream over the bytes of the held text
     * in the platform default charset.
     * @param mLenUnlimVsMaxBinVal is the maximum length allowed for
     * the wrapped stream, or -1 for no limit.
     * @param conn is the BaseConnection with which the stream's
     * connection is to be associated.
     * @param eFactory is the ErrorFactory to be used for the stream.
     * @return InputStream over the bytes of the held text.
     * @exception   SQLException    in the case that the conversion fails.
     */
    public InputStream getBinaryStream(int mLenUnlimVsMaxBinVal, BaseConnection conn, ErrorFactory eFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // String.getBytes() with no argument uses the platform default charset, not the codec
            // that getBytes uses, so the two can produce different bytes.
            byte[] bytes = this.text.getBytes();
            InputStream inputStream = new ByteArrayInputStream(bytes);
            // Measured in encoded bytes, which can differ from the text length for characters
            // outside single-byte ranges.
            int inputStreamLen = bytes.length;
            if (inputStream != null) {
                // With wrapping turned off, the plain stream is returned and the limit is not
                // applied.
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
     * Returns a java.io.InputStream over the bytes of the held text
     * in the platform default charset.
     * @param mLenUnlimVsMaxBinVal is the maximum length allowed for
     * the wrapped stream, or -1 for no limit.
     * @param conn is the BaseConnection with which the stream's
     * connection is to be associated.
     * @param eFactory is the ErrorFactory to be used for the stream.
     * @param ignored is not used.
     * @return InputStream over the bytes of the held text.
     * @exception   SQLException    in the case that the conversion fails.
     */
    public InputStream getBinaryStream(int mLenUnlimVsMaxBinVal, BaseConnection conn, ErrorFactory eFactory, boolean ignored) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // Same as getBinaryStream; the boolean argument has no effect.
            byte[] bytes = this.text.getBytes();
            InputStream inputStream = new ByteArrayInputStream(bytes);
            int inputStreamLen = bytes.length;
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
     * Returns the held text as is, or, when isTime is set, parsed as a
     * date/time value shifted in GMT by a trailing "+hh:mm" or "-hh:mm" offset.
     */
    private final Object parseDateTime(boolean isTime) throws SQLException {
        // Without the flag no parsing happens and the raw text is returned, possibly null.
        if (!isTime) {
            return text;
        }
        StringBuffer nativeTimestamp = new StringBuffer();
        String offsetTo = null;
        String t = text;
        int index = t.indexOf('+');
        int minusIndex = -1;
        // A '+' counts as an offset marker only past position 0. Its first occurrence splits the
        // value into timestamp and offset.
        if (index > 0) {
            nativeTimestamp.append(t.substring(0, index));
            offsetTo = t.substring(index + 1, t.length());
        } else {
            // Only a '-' past index 10 counts as an offset sign. That skips the hyphens of a
            // leading "yyyy-mm-dd", which sit at indexes 4 and 7. For example, "2020-01-02
            // 10:00:00-05:30" splits at index 19, giving the offset "05:30".
            minusIndex = t.lastIndexOf('-');
            if (minusIndex > 10) {
                nativeTimestamp.append(t.substring(0, minusIndex));
                offsetTo = t.substring(minusIndex + 1, t.length());
            } else {
                // Reset so that the test below sees no offset when the last '-' belongs to the
                // date or is absent.
                minusIndex = -1;
                nativeTimestamp.append(t);
            }
        }
        // The timestamp part is trimmed, so a space before the offset sign does not reach the
        // parser.
        DateTimeValue dt = DateTimeValue.parse(nativeTimestamp.toString().trim());
        if (index > 0 || minusIndex > 10) {
            // A GMT calendar is used so the shift below is not affected by the local zone's
            // daylight-saving rules.
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            calendar.set(dt.getYear(), dt.getMonth(), dt.getDay(), dt.getHour(), dt.getMinute(), dt.getSecond());
            // Nanoseconds are taken out before the shift and put back afterwards, because the
            // calendar fields below stop at seconds.
            int nanos = dt.getNanos();
            // The offset must contain a ':'. Without one, the substring call below throws, and the
            // callers with a try block turn that into error 6024.
            int semiColon = offsetTo.indexOf(':');
            int hours = Integer.valueOf(offsetTo.substring(0, semiColon)).intValue();
            int minutes = Integer.valueOf(offsetTo.substring(semiColon + 1, offsetTo.length())).intValue();
            // A '+hh:mm' offset is subtracted and a '-hh:mm' offset is added, turning local time
            // into GMT. For example, "12:00:00+02:00" becomes 10:00:00, and "12:00:00-05:30"
            // becomes 17:30:00. The calendar carries any change of day, month or year.
            if (index > 0) {
                calendar.add(Calendar.HOUR, -1 * hours);
                calendar.add(Calendar.MINUTE, -1 * minutes);
            } else {
                calendar.add(Calendar.HOUR, hours);
                calendar.add(Calendar.MINUTE, minutes);
            }
            // The month is read back zero-based, matching what was passed to set above, so the
            // round trip keeps the same month convention.
            dt = new DateTimeValue(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), nanos, null);
        }
        return dt;
    }
}
