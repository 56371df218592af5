package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.sqlserverutil.CharacterConverter;

/**
 * Holds a binary value for the type code 103 and reads it back as bytes, a stream, or a date and
 * time derived from those bytes by decodeDateTime.
 */
public class BinaryTimestampData extends BaseData {
  
    private static String footprint = "$Revision: #2 $";

    /**
     * When false, getStream returns the bare ByteArrayInputStream and no length limit is applied.
     */
    private boolean streamable = true;

    /**
     * extractValue, the setters, setNull and clear keep this null whenever they set isNull.
     */
    private byte[] bytes;

    public BinaryTimestampData() {
        // The type code is fixed at construction, so setNull only accepts this same code until a
        // setter replaces it.
        jdbcType = 103;
    }

    public void setStreamable(boolean b) {
        // Private and read only by the getBinaryStream overloads, so it has no effect on the other
        // getters.
        streamable = b;
    }
    
    /**
     * Copies state from another holder of the same class; the array is shared by reference, not
     * copied, so changes to one are seen by the other.
     */
    public void populate(BaseData orig) throws SQLException {
        super.populate(orig);
        // A null source is taken without a class check, so any BaseData may be passed when its
        // value is null.
        if (!isNull) {
            if (!(orig instanceof BinaryTimestampData)) {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
            BinaryTimestampData other = (BinaryTimestampData) orig;
            bytes = other.bytes;
        }
        // Set after super.populate so the type code is 103 whatever the source carried.
        jdbcType = 103;
    }

    /**
     * Takes the first raw value as the byte array; a null entry marks the holder as null rather
     * than failing.
     */
    protected void extractValue() throws SQLException {
        // Only the first raw value is read. An entry that is not a byte array fails here with a
        // ClassCastException.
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
     * @param new_type the JDBC type to set for the BinaryTimestampData object
     * @exception SQLException the type differs from the current type
     */
    public void setNull(int new_type) throws SQLException {
        // setNull cannot change the type; a different code means the caller has the wrong holder.
        if (jdbcType != new_type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        isNull = true;
        // Leaves jdbcType unchanged, since the check above made the two codes equal.
        jdbcType = new_type;
        bytes = null;
        // Clearing extractPending and rawValues keeps a later extractValue from bringing back the
        // old raw value.
        extractPending = false;
        rawValues = null;
    }

    /**
     * Clear the object so it can be initialized again.
     */
    public void clear() {
        // Unlike setNull, clear takes no type and leaves jdbcType as it was.
        isNull = true;
        bytes = null;
        extractPending = false;
        rawValues = null;
    }

    /**
     * Sets object values from the given byte array
     * @param v the value to be set.
     * @param new_type the JDBC type to set for the BinaryTimestampData object
     */
    public void setBytes(byte[] v, int new_type) throws SQLException {
        // Each setter drops any pending raw value first, so the explicitly set value wins over a
        // deferred extract.
        jdbcType = new_type;
        extractPending = false;
        rawValues = null;
        if (v == null) {
            isNull = true;
            bytes = null;
        } else {
            isNull = false;
            bytes = v;
        }
    }

    /**
     * Sets object values from the given byte array; the length argument is not used.
     * @param v the value to be set.
     * @param length not used
     * @param new_type the JDBC type to set for the BinaryTimestampData object
     */
    public void setBytes(byte[] v, int length, int new_type) throws SQLException {
        // The length argument is ignored; the whole array is stored as given.
        jdbcType = new_type;
        extractPending = false;
        rawValues = null;
        if (v == null) {
            isNull = true;
            bytes = null;
        } else {
            isNull = false;
            bytes = v;
        }
    }

    /**
     * Set the value and type using an Object rather than the more specific
     * types in different calls.
     * @param new_type the JDBC type to set for the BinaryTimestampData object
     * @param value the value for the BinaryTimestampData object, a byte array
     */
    public void setObject(int new_type, Object value) throws SQLException {
        jdbcType = new_type;
        extractPending = false;
        rawValues = null;
        if (value == null) {
            isNull = true;
            bytes = null;
        } else {
            isNull = false;
            // A value that is not a byte array fails here with a ClassCastException.
            bytes = (byte[]) value;
        }
    }	

    /**
     * Returns this object as an Object
     * @return the derived object value
     * @exception SQLException conversion error
     */
    public Object getObject() throws SQLException {
        // Non-null values are returned as the decoded date and time, not as the raw bytes.
        if (isNull)
            return null;
        return decodeDateTime(bytes);
    }

    /**
     * Return the stored bytes
     * @return byte[] the stored value
     */  
    public byte[] getBytes() throws SQLException {
        // No null check here; a null holder simply returns its null array.
        return bytes;
    }
    public byte[] getBytes(int max, CharacterConverter conn, ErrorFactory errFact) throws SQLException {
        byte[] val;
        if (isNull)
            return null;
        try {
            // When no cut is needed, the stored array itself is returned, not a copy, so changes
            // by the caller reach this holder.
            val = bytes;
            // A max of -1 means no limit; for example, with max 4 a 10-byte value returns only its
            // first 4 bytes.
            if (max != -1 && val.length > max) {
                // A max of 0 gives an empty array. Any other negative max than -1 fails here, and
                // the catch turns that into error 6024.
                byte[] truncated = new byte[max];
                System.arraycopy(val, 0, truncated, 0, max);
                val = truncated;
            }
            return val;
        } catch (Exception e) {

            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                // Every non-SQL failure, such as a bad cast or malformed bytes, becomes driver
                // error 6024.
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
        // A null value returns null, as getString(int, ErrorFactory) does.
        if (isNull)
            return null;
        // Unlike the overload with a limit, failures here are not turned into error 6024.
        return decodeDateTime(bytes).toString();
    }
    public String getString(int max, ErrorFactory errFact) throws SQLException {
        String val;
        if (isNull)
            return null;
        try {
            val = decodeDateTime(bytes).toString();
            // The limit applies to the formatted text length, not to the byte length.
            if (max != -1 && val.length() > max) {
                // Example: with max 10, only the first 10 characters of the formatted value are
                // returned.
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
     * Implement a method to solicit a date
     * @return the date derived from the Object
     * @param errFact the factory for conversion errors
     * @exception SQLException Unexpected conversion or other error
     */ 
    public Date getDate(int desiredLength, ErrorFactory errFact) throws SQLException {
        if (isNull)
            return null;
        try {
            // The Date(int, int, int) constructor used next works in the JVM's default time zone.
            // The overload with a Calendar passes one on to decodeDate instead.
            SqlDateTime dt = decodeDateTime(bytes);
            // The date is built from the year, month and day parts only; the time of day is
            // dropped.
            return new Date(dt.getJdbcYear(), dt.getMonth(), dt.getDay());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errFact.createError(6024);
            }
        }
    }

    /**
     * Returns a date with the cal being applied
     * @param desiredCal the calendar that governs the conversion
     * @return the date derived from the Object
     * @param errFact the factory for conversion errors
     * @exception SQLException Unexpected conversion or other error
     */  
    public Date getDate(int max, Calendar desiredCal, ErrorFactory errFact) throws SQLException {
        if (isNull)
            return null;
        try {
            return decodeDate(desiredCal, bytes);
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
            // Time(int, int, int) likewise works in the JVM's default time zone.
            SqlDateTime dt = decodeDateTime(bytes);
            // Only hour, minute and second are kept; any fraction of a second is lost.
            return new Time(dt.getHour(), dt.getMinute(), dt.getSecond());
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
            return decodeTime(c, bytes);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errFact.createError(6024);
            }
        }
    }

    public SqlDateTime getTimestamp() throws SQLException {
        // No null check; the null handling is left to decodeDateTime.
        return decodeDateTime(bytes);
    }
    /**
     * This is needed by some conversions
     * @return timestamp variant for the object
     * @param errFact the factory for conversion errors
     * @exception SQLException Conversion error
     */
    public SqlDateTime getTimestamp(int max, ErrorFactory errFact) throws SQLException {
        // Same decode as getTimestamp(), but here a null holder returns null and other failures
        // become error 6024.
        if (isNull)
            return null;
        try {
            return decodeDateTime(bytes);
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
            // destCal goes to decodeDateTimeInCalendar; decodeDateTime itself takes no calendar.
            return decodeDateTimeInCalendar(destCal, bytes);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errFact.createError(6024);
            }
        }
    }

    /**
     * Return a binary stream where possible 
     * @return the binary stream over the stored bytes
     * @param conn the connection passed to the length-limited stream
     * @exception SQLException bad conversion or disconnect
     */
    public InputStream getBinaryStream(int max, BaseConnection conn, ErrorFactory errFact) throws SQLException {
        if (isNull)
            return null;
        try {
            // The stream reads the stored array directly, so later changes to the array show
            // through an open stream.
            InputStream binStream = new ByteArrayInputStream(bytes);
            // The full stored size is used, whatever max is.
            int length = bytes.length;
            if (binStream != null) {
                if (streamable) {
                    if (!(binStream instanceof LengthLimitedStream)) {
                        // The wrapper is given the full byte length; a max other than -1 then
                        // lowers its read limit.
                        binStream = new LengthLimitedStream(binStream, length, conn, errFact);
                    }
                    if (max != -1) {
                        LengthLimitedStream ll = (LengthLimitedStream) binStream;
                        // The field is set after construction, so the read limit becomes max even
                        // when max is larger than the byte count.
                        ll.limit = max;
                    }
                }
            }
            // When streamable is false, max is ignored and the plain stream reads the whole array.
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
    public InputStream getBinaryStream(int max, BaseConnection conn,
     ErrorFactory errFact, boolean truncationVerification) throws SQLException {
        if (isNull)
            return null;
        try {
            // Built the same way as in the three-argument overload, so max and streamable act
            // identically.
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

}// class BinaryTimestampData
