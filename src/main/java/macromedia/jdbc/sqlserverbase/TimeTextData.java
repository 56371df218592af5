package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.sqlserverutil.CharacterConverter;

/**
 * This class holds time values given as text.
 */
public class TimeTextData extends BaseData {

    /**
     * Holds a time of day given as text and parses it into a time or timestamp on demand.
     */
    private static String footprint = "$Revision: #2 $";

    /**
     * When false, getBinaryStream returns a plain ByteArrayInputStream with no length limit.
     */
    private boolean streamable = true;

    /**
     * When true, timestamps keep the parsed zone data; when false, they are rebuilt without it or
     * in the caller's calendar.
     */
    private boolean localized = true;

    private String text;

    public TimeTextData() {
        // The type code is fixed at construction, so setNull only accepts this same code until a
        // setter replaces it.
        jdbcType = 208;
    }

    public void setStreamable(boolean b) {
        streamable = b;
    }

    public void populate(BaseData orig) throws SQLException {
        super.populate(orig);
        // text and localized are copied only from a non-null source; from a null one this object
        // keeps its earlier text and flag, hidden by isNull.
        if (!isNull) {
            // A null source of any class is accepted; only a non-null source must be a
            // TimeTextData.
            if (!(orig instanceof TimeTextData)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
            TimeTextData other = (TimeTextData) orig;
            // The localized flag is copied with the text, so the copy parses and adjusts the same
            // way as the source.
            localized = other.localized;
            text = other.text;
        }
        // Whatever super.populate set, the type always ends as 208.
        jdbcType = 208;
    }

    protected void extractValue() throws SQLException {
        // Takes the first raw value as the text; a null entry marks the holder as null.
        String val = (String) rawValues[0];
        // A raw value that is not a String fails with a ClassCastException on the cast above;
        // localized keeps its earlier setting.
        if (val == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        text = val;
    } // extractValue
    
    /**
     * Set the JDBC type as identified by the parameter. Also, make certain
     * there are no remnants of old data from previous uses of the object.
     *
     * @param new_type the JDBC type to set for the TimeTextData object
     * @exception SQLException the type differs from the current type
     */
    public void setNull(int new_type) throws SQLException {
        // setNull cannot change the type; a different code means the caller has the wrong holder.
        if (jdbcType != new_type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        isNull = true;
        jdbcType = new_type;
        text = null;
        extractPending = false;
        rawValues = null;
    }

    /**
     * Clear the object so it can be initialized again.
     */
    public void clear() {
        // Unlike setNull this accepts any state and keeps jdbcType, localized and streamable for
        // the next fill.
        isNull = true;
        text = null;
        extractPending = false;
        rawValues = null;
    }

    /**
     * Set the value and type from a string.
     * @param value the value for the TimeTextData object.
     * @param isLocalized whether the value is kept as read or rebuilt without zone data
     * @param new_type the JDBC type to set for the TimeTextData object.
     */
    public void setString(String value, boolean isLocalized, int new_type) throws SQLException {
        // The type may change here, after which setNull only accepts the new code.
        jdbcType = new_type;
        extractPending = false;
        rawValues = null;
        // Set even for a null value, so it still applies when a later value arrives through
        // setObject, which leaves it unchanged.
        localized = isLocalized;
        if (value == null) {
            isNull = true;
            text = null;
        } else {
            isNull = false;
            text = value;
        }
    }

    /**
     * Set the value and type using an Object rather than the more specific
     * types in different calls.
     * @param new_type the JDBC type to set for the TimeTextData object.
     * @param value the value for the TimeTextData object, a String.
     */
    public void setObject(int new_type, Object value) throws SQLException {
        jdbcType = new_type;
        extractPending = false;
        rawValues = null;
        if (value == null) {
            isNull = true;
            text = null;
        } else {
            isNull = false;
            // A value that is not a String fails here with a ClassCastException.
            text = (String) value;
        }
    }

    /**
     * Returns this object as an Object
     * @return the derived object value
     */
    public Object getObject() throws SQLException {
        if (isNull)
            return null;
        // Returns a SqlDateTime when localized and a Time otherwise, so the result type depends on
        // the flag.
        return buildValue(localized);
    }

    /**
     * Solicit an object as a byte array.
     * @param max if not -1, the length to truncate to
     * @param conn the converter used for char to byte conversion
     * @param errFact the factory for conversion errors
     * @return byte array from the object
     * @exception SQLException conversion error
     */
    public byte[] getBytes(int max, CharacterConverter conn, ErrorFactory errFact) throws SQLException {
        byte[] val;
        if (isNull)
            return null;
        try {
            // The converter decides the encoding, so max counts encoded bytes, not characters.
            val = stringToBytes(text, conn, errFact);
            // Only -1 means no limit, and the cut counts bytes, so a multibyte character can be
            // split.
            if (max != -1 && val.length > max) {
                byte[] truncated = new byte[max];
                System.arraycopy(val, 0, truncated, 0, max);
                val = truncated;
            }
            return val;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errFact.createError(6024);
            }
        }
    }
    /**
     * Return the value as a string.
     * @return the stored string value
     */
    public String getString() throws SQLException {
        // Returns the stored text as is, with no parsing; a null value returns null, whatever
        // text it still holds.
        if (isNull)
            return null;
        return text;
    }
    public String getString(int max,ErrorFactory errFact) throws SQLException {
        if (isNull)
            return null;
        try {
            String ret = text;
            // The cut counts characters: max 5 on "13:45:00" gives "13:45".
            if (max != -1 && ret.length() > max) {
                ret = ret.substring(0, max);
            }
            return ret;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errFact.createError(6024);
            }
        }
    }

    /**
     * Return a time representation of this object if possible
     * @return object derived as java.sql.Time
     * @param errFact the factory for conversion errors
     */  
    public Time getTime(int max, ErrorFactory errFact) throws SQLException {
        // max is not used; the whole text is always parsed.
        if (isNull)
            return null;
        try {
            // Parse failures come from SqlDateTime.parseTimestamp and surface as its SQLException
            // or as error 6024.
            return (Time) buildValue(false);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errFact.createError(6024);
            }
        }
    }

    /**
     * Return a time representation of this object if possible with cal
     * @return object derived as java.sql.Time
     * @param c the calendar that governs the conversion
     * @param errFact the factory for conversion errors
     * @exception SQLException Wrong type or conversion failure
     */  
    public Time getTime(int max, Calendar c, ErrorFactory errFact) throws SQLException {
        // max only reaches the other getTime, which ignores it.
        if (isNull)
            return null;
        try {
            // The time is parsed first without a calendar; adjustTime then applies c.
            return adjustForCalendar(getTime(max, errFact), c, false);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errFact.createError(6024);
            }
        }
    }

    /**
     * This is needed by some conversions
     * @return timestamp variant for the object
     * @param errFact the factory for conversion errors
     * @exception SQLException Conversion error
     */
    public SqlDateTime getTimestamp(int max, ErrorFactory errFact) throws SQLException {
        if (isNull)
            return null;

        try { 
            // The date part is the 1970-01-01 prefix added by buildValue; max is not used.
            SqlDateTime dt = (SqlDateTime) buildValue(true);
            if (localized) {
                return dt;
            } else {
                // The rebuilt value drops the fractional seconds and has no calendar.
                return new SqlDateTime(dt.getYear(), dt.getMonth(), dt.getDay(), dt.getHour(),
                        dt.getMinute(), dt.getSecond(), 0, null);
            }
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errFact.createError(6024);
            }
        }
    }
       
    /**
     * This is needed by some conversions in a slight variant form
     * @return timestamp variant for the object
     * @param destCal a calendar to be applied in forming the date
     * @param errFact the factory for conversion errors
     * @exception SQLException Conversion error
     */
    public SqlDateTime getTimestamp(int max, Calendar destCal, ErrorFactory errFact) throws SQLException {
        if (isNull)
            return null;
        try { 
            // A localized value keeps its parsed zone data before the conversion into destCal.
            SqlDateTime dt = (SqlDateTime) buildValue(true);
            if (!localized) {
                // rebuild the value in the destination calendar before converting
                dt = new SqlDateTime(dt.getYear(), dt.getMonth(), dt.getDay(), dt.getHour(),
                        dt.getMinute(), dt.getSecond(), 0, destCal);
            }
            // In both branches the result is converted into destCal; only the non-localized value
            // is rebuilt first.
            return SqlDateTime.convertTimeZone(dt, destCal);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errFact.createError(6024);
            }
        }
    }

    public InputStream getBinaryStream(int max, BaseConnection conn, ErrorFactory errFact) throws SQLException {
        if (isNull)
            return null;
        try {
            // Uses the platform default charset, unlike getBytes, which uses the supplied
            // converter.
            byte[] byteVal = text.getBytes();
            InputStream binStream = new ByteArrayInputStream(byteVal);
            int length = byteVal.length;
            // binStream was just created as a ByteArrayInputStream, so it is never null here and,
            // when streamable, is always wrapped; the cast below therefore cannot fail.
            if (binStream != null) {
                if (streamable) {
                    if (!(binStream instanceof LengthLimitedStream)) {
                        // length is the byte count of the whole text; a max other than -1 then
                        // sets only the limit, which becomes 5 while the length stays 8 for
                        // "13:45:00" in an ASCII-compatible default charset.
                        binStream = new LengthLimitedStream(binStream, length, conn, errFact);
                    }
                    if (max != -1) {
                        LengthLimitedStream ll = (LengthLimitedStream) binStream;
                        ll.limit = max;
                    }
                }
            }
            return binStream;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errFact.createError(6024);
            }
        }
    }

    /**
     * The truncationVerification flag is not used; this behaves like the three-argument overload.
     */
    public InputStream getBinaryStream(int max, BaseConnection conn, ErrorFactory errFact, boolean truncationVerification) throws SQLException {
        if (isNull)
            return null;
        try {
            byte[] byteVal = text.getBytes();
            InputStream binStream = new ByteArrayInputStream(byteVal);
            int length = byteVal.length;
            if (binStream != null) {
                if (streamable) {
                    if (!(binStream instanceof LengthLimitedStream)) {
                        binStream = new LengthLimitedStream(binStream, length, conn, errFact);
                    }
                    if (max != -1) {
                        LengthLimitedStream ll = (LengthLimitedStream) binStream;
                        ll.limit = max;
                    }
                }
            }
            return binStream;
        }
        catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errFact.createError(6024);
            }
        }
    }

    // parses the text as a time on 1970-01-01
    private final Object buildValue(boolean forTimestamp) throws SQLException {

        // Prefixing the epoch date lets a plain time such as "13:45:00" parse as a full timestamp,
        // here "1970-01-01 13:45:00".
        StringBuffer buffer = new StringBuffer("1970-01-01 ");

        // Callers reach this only when isNull is false.
        buffer.append(text);
        // The trim removes surrounding whitespace, including the trailing space left when the text
        // is empty.
        SqlDateTime dt = SqlDateTime.parseTimestamp(buffer.toString().trim());
        // The timestamp keeps the fractional seconds and zone data that parsing produced.
        if (forTimestamp) {
            return dt;
        }

        // Only hour, minute and second are kept, so "13:45:30.250" gives 13:45:30; this deprecated
        // Time constructor puts it on 1970-01-01 in the default time zone.
        return new Time(dt.getHour(), dt.getMinute(), dt.getSecond());
    }
}// class TimeTextData
