package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.sqlserverutil.CharacterConverter;

/**
 * This class holds time values given as bytes.
 */
public class TimeData extends BaseData {

    /**
     * Holds an encoded time value as bytes with its precision and scale, decoded on demand into a
     * time on 1970-01-01.
     */
    private static String footprint = "$Revision: #1 $";

    private boolean streamable = true;

    private byte[] bytes;

    private int precision;

    private int scale;

    /**
     * Chooses whether getObject and getString return a full timestamp or only a Time.
     */
    private boolean includeDate = true;

    public TimeData() {
        jdbcType = 113;
    }

    public void setStreamable(boolean b) {
        streamable = b;
    }

    public void populate(BaseData orig) throws SQLException {
        super.populate(orig);
        if (!isNull) {
            if (!(orig instanceof TimeData)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
            TimeData other = (TimeData) orig;
            // Precision, scale and the date flag are copied along with the bytes because decoding
            // needs all of them; the array is shared.
            includeDate = other.includeDate;
            precision = other.precision;
            scale = other.scale;
            bytes = other.bytes;
        }
        // Set after super.populate so the type code is 113 whatever the source carried.
        jdbcType = 113;
    }

    protected void extractValue() throws SQLException {
        // Takes the first raw value as the encoded bytes; precision and scale are left as they
        // were.
        byte[] val = (byte[]) rawValues[0];
        if (val == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        bytes = val;
    } // extractValue
    
    /**
     * Set the JDBC type as identified by the parameter. Also, make certain
     * there are no remnants of old data from previous uses of the object.
     *
     * @param new_type the JDBC type to set for the TimeData object
     * @exception SQLException the type differs from the current type
     */
    public void setNull(int new_type) throws SQLException {
        // setNull cannot change the type; a different code means the caller has the wrong holder.
        if (jdbcType != new_type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        isNull = true;
        jdbcType = new_type;
        bytes = null;
        extractPending = false;
        rawValues = null;
    }

    /**
     * Clear the object so it can be initialized again.
     */
    public void clear() {
        isNull = true;
        bytes = null;
        extractPending = false;
        rawValues = null;
    }

    /**
     * Sets object values from the given byte array.
     * @param v the value to be set.
     * @param prec the precision of the value represented by the byte array
     * @param scal the decimal places of the value represented by the byte array
     * @param includeJulianDay true if the value is a date and time, false if just time
     * @param new_type the JDBC type to set for the TimeData object.
     */
    public void setBytes(byte[] v, int prec, int scal, boolean includeJulianDay,
            int new_type) {
        jdbcType = new_type;
        // Scale is kept even for a null value, but precision is reset to 0 in that case.
        scale = scal;
        extractPending = false;
        rawValues = null;

        // The includeJulianDay flag only selects the returned form; buildValue always decodes from
        // offset 0 and fixes the date at 1970-01-01.
        includeDate = includeJulianDay;

        if (v == null) {
            isNull = true;
            bytes = null;
            precision = 0;
        } else {
            isNull = false;
            bytes = v;
            precision = prec;
        }
    }

    /**
     * Set the value and type using an Object rather than the more specific
     * types in different calls.
     * @param new_type the JDBC type to set for the TimeData object
     * @param value the value for the TimeData object, a byte array
     */
    public void setObject(int new_type, Object value) throws SQLException {
        // Unlike setBytes, this leaves precision and scale unchanged, so they must already match
        // the new bytes.
        jdbcType = new_type;
        extractPending = false;
        rawValues = null;
        if (value == null) {
            isNull = true;
            bytes = null;
        } else {
            isNull = false;
            bytes = (byte[]) value;
        }
    }

    /**
     * Returns this object as an Object
     * @return the derived object value
     */
    public Object getObject() throws SQLException {
        if (isNull)
            return null;
        // Returns a SqlDateTime when includeDate is set and a Time otherwise.
        return buildValue(includeDate);
    }

    /**
     * Return the stored bytes
     * @return byte[] the stored value
     */
    public byte[] getBytes() throws SQLException {
        return bytes;
    }

    public byte[] getBytes(int max, CharacterConverter conn, ErrorFactory errFact) throws SQLException {
        byte[] val;
        if (isNull)
            return null;
        try {
            val = bytes;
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
     * @return the derived string value
     * @exception SQLException conversion error
     */
    public String getString() throws SQLException {
        // A null holder returns null, as the other getters do.
        if (isNull) {
            return null;
        }
        if (includeDate) {
            return ((SqlDateTime) buildValue(true)).toString();
        }

        return ((Time) buildValue(false)).toString();
    }

    public String getString(int max,ErrorFactory errFact) throws SQLException {
        String val;
        if (isNull)
            return null;
        try {

            if (includeDate) {
                val = ((SqlDateTime) buildValue(true)).toString();
            } else {
                val = ((Time) buildValue(false)).toString();
            }

            if (max != -1 && val.length() > max) {
                val = val.substring(0, max);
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
     * Return a time representation of this object if possible
     * @return object derived as java.sql.Time
     * @param errFact the factory for conversion errors
     * @exception SQLException Wrong type or conversion failure
     */  
    public Time getTime(int max, ErrorFactory errFact) throws SQLException {
        if (isNull)
            return null;
        try {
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
        if (isNull)
            return null;
        try {
            // The plain time is decoded first; adjustTime then applies the calendar c.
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
            SqlDateTime dt = (SqlDateTime) buildValue(true);
            if (includeDate) {
                return dt;
            } else {
                // The rebuilt value drops the fractional part that buildValue placed in the
                // timestamp.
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

            SqlDateTime dt = (SqlDateTime) buildValue(true);
            // Without a date part the value is rebuilt in destCal before the zone conversion; with
            // one it is converted as decoded.
            if (!includeDate) {
                // rebuild the value in the destination calendar before converting
                dt = new SqlDateTime(dt.getYear(), dt.getMonth(), dt.getDay(), dt.getHour(),
                        dt.getMinute(), dt.getSecond(), 0, destCal);
            }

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
            InputStream binStream = new ByteArrayInputStream(bytes);
            int length = bytes.length;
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
        } catch (Exception e) {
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
            InputStream binStream = new ByteArrayInputStream(bytes);
            int length = bytes.length;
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
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errFact.createError(6024);
            }
        }
    }

    /**
     * @return The precision of the byte array
     */
    public int getPrecision() {
        return precision;
    }

    /**
     * @param prec
     *            The precision for the byte array
     */
    public void setPrecision(int prec) {
        precision = prec;
    }

    /**
     * @return The scale of the data to be represented
     */
    public int getScale() {
        return scale;
    }

    /**
     * @param scal
     *            The number of places to the right of the decimal point
     */
    public void setScale(int scal) {
        scale = scal;
    }

    public boolean isIncludeDate() {
        return includeDate;
    }

    /**
     * @param include
     *            Whether the value is returned with its date part
     */
    public void setIncludeDate(boolean include) {
        includeDate = include;
    }

    // decodes the bytes into a time on 1970-01-01
    private final Object buildValue(boolean forTimestamp) {

        int[] values = new int[3];
        // The scale and precision must match the encoding of the bytes, or the decoded parts will
        // be wrong.
        decodeTimeParts(0, precision, values, scale, bytes);
        // Month 0 here is January, so the date is 1970-01-01. The decoded parts go into the
        // seconds and fraction arguments, leaving hour and minute at 0, so values[1] presumably
        // carries the whole time as seconds.
        SqlDateTime dt = new SqlDateTime(1970, 0, 1, 0, 0, values[1], values[2], null);
        if (forTimestamp) {
            return dt;
        }

        // The Time keeps whole seconds only; values[2] is dropped.
        return new Time(dt.getHour(), dt.getMinute(), dt.getSecond());
    }
}//class TimeData
