/*
 * Holds a date-time value as a raw byte array and converts it on demand through inherited helpers.
 * The plain getters use toDateTime, and the calendar-aware getters call toDate, toTime or
 * toDateTime with the calendar, decoding directly with it rather than adjusting a result
 * afterwards. The setters store the array by reference, and setNull and clear drop it. getBytes
 * and the binary streams return the stored bytes, either capped or wrapped in a BlobInputStream.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;
import java.util.Calendar;

import macromedia.mysqlutil.CharsetCodec;

public class TdsDateTimeData extends BaseData {

    private static String footprint = "$Revision: #2 $";

    /**
     * Holds a reference to the caller's array. populate shares it rather than copying the
     * contents.
     */
    private byte[] bytes;

    /**
     * When true, which is the default, getBinaryStream wraps its stream in a BlobInputStream.
     */
    private boolean streamEnabled;

    public TdsDateTimeData() {
	super();
	streamEnabled = true;
        // 102 is the type code this class reports. populate forces it back to the same value.
        super.type = 102;
    }

    public void setStreamEnabled(boolean b) {
	streamEnabled = b;
    }

    /**
     * After the inherited copy, a non-null value requires a TdsDateTimeData source, otherwise
     * HY000 is thrown. Only the array reference is copied.
     */
    public void populate(BaseData baseData) throws SQLException {

        super.populate(baseData);
        if (!isNull) {
            if (baseData instanceof TdsDateTimeData) {
                bytes = ((TdsDateTimeData) baseData).bytes;
            } else {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
        }
        super.type = 102;
    }

    /**
     * Takes the first bound parameter as the byte array, and a null element marks SQL NULL.
     */
    protected void fromParameters() throws SQLException {
        byte[] temp = (byte[]) this.parameters[0];
        if (temp == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        bytes = temp;
    }

    /**
     * Only the type already held is accepted, and any other type raises HY000. The bytes and any
     * bound parameters are dropped.
     */
    public void setNull(int parameterType) throws SQLException {
        if (super.type != parameterType) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        isNull = true;
        super.type = parameterType;
        bytes = null;
        this.hasParameters = false;
        this.parameters = null;
    }

    /**
     * Same reset as setNull, without the type check and with the type kept.
     */
    public void clear() {
        isNull = true;
        bytes = null;
        this.hasParameters = false;
        this.parameters = null;
    }

    /**
     * Stores bs by reference and takes inType as the new type. A null array marks the value SQL
     * NULL.
     */
    public void setBytes(byte[] bs, int l, int inType) throws SQLException {
        super.type = inType;
        this.hasParameters = false;
        this.parameters = null;
        if (bs == null) {
            isNull = true;
            bytes = null;
        } else {
            isNull = false;
            bytes = bs;
        }
    }

    /**
     * The object must be a byte[] or null. Any other class throws a ClassCastException.
     */
    public void setObject(int parameterType, Object object) throws SQLException {
	super.type = parameterType;
	this.hasParameters = false;
        this.parameters = null;
        if (object == null) {
            isNull = true;
            bytes = null;
        } else {
            isNull = false;
            bytes = (byte[]) object;
	}
    }

    /**
     * Returns the decoded DateTimeValue, not the raw bytes.
     */
    public Object getObject() throws SQLException {
        if (isNull) {
            return null;
        } else {
            return toDateTime(bytes);
        }
    }

    /**
     * Returns the stored array itself, or null, without copying it.
     */
    public byte[] getBytes() throws SQLException {
        return bytes;
    }


    public byte[] getBytes(int maxBytes, CharsetCodec codec, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            byte[] data = bytes;
            // -1 means no limit. A longer array is copied into a new one of maxBytes, so 8 stored
            // bytes with maxBytes 4 give the first 4.
            if ((maxBytes != -1) && (data.length > maxBytes)) {
                byte[] limitedData = new byte[maxBytes];
                System.arraycopy(data, 0, limitedData, 0, maxBytes);
                data = limitedData;
            }
            return data;
        } catch (Exception e) {
            // SQLExceptions pass through unchanged, and any other failure is reported as the error
            // factory's exception 6024.
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createException(6024);
            }
        }
    }

    public String getString() throws SQLException {
	// SQL NULL is returned as null, like the other getters.
	if (isNull) return null;
	// Produces the text form given by DateTimeValue.toString on the decoded value.
	return toDateTime(bytes).toString();
    }

    public String getString(int maxChars, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
	    String answer = toDateTime(bytes).toString();
            // The limit counts characters of that text form, not bytes of the stored array.
            if ((maxChars != -1) && (answer.length() > maxChars)) {
                answer = answer.substring(0, maxChars);
            }
	    return answer;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createException(6024);
            }
        }
    }
        
    public java.sql.Date getDate() throws SQLException {
	if (isNull) return null;
	DateTimeValue dtv = toDateTime(bytes);
	// The decoded fields go into the java.sql.Date(year, month, day) constructor, which counts
	// years from 1900 and months from 0.
	return new java.sql.Date(dtv.getLegacyYear(), dtv.getMonth(), 
				 dtv.getDay());
    }

    public java.sql.Date getDate(int maxChars, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
	    DateTimeValue dtv = toDateTime(bytes);
            return new java.sql.Date(dtv.getLegacyYear(), dtv.getMonth(), dtv.getDay());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createException(6024);
            }
        }
    }

    public java.sql.Date getDateWithCalendar(int maxChars, Calendar calendar, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // Decodes the bytes directly against the given calendar through the inherited toDate.
            return toDate(calendar, bytes);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createException(6024);
            }
        }
    }

    public java.sql.Time getTime(int maxChars, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
	    DateTimeValue dtv = toDateTime(bytes);
            // java.sql.Time(hour, minute, second) places the time on 1 January 1970, so the
            // decoded date part is dropped.
            return new java.sql.Time(dtv.getHour(), dtv.getMinute(), dtv.getSecond());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createException(6024);
            }
        }
    }

    public java.sql.Time getTimeWithCalendar(int maxChars, Calendar calendar, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            // Decodes the bytes directly against the given calendar through the inherited toTime.
            return toTime(calendar, bytes);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createException(6024);
            }
        }
    }

    public DateTimeValue getDateTime(int maxChars, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
	    return toDateTime(bytes);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createException(6024);
            }
        }
    }

    public DateTimeValue getDateTimeWithCalendar(int maxChars, Calendar c, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
	    // Uses the calendar-taking overload of toDateTime on the raw bytes.
	    return toDateTime(c, bytes);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createException(6024);
            }
        }
    }

    public java.io.InputStream getBinaryStream(int valuesMaxChars, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            java.io.InputStream answer = new java.io.ByteArrayInputStream(bytes);
            int length = bytes.length;
	    
	    // The stream always covers the whole array. With streaming enabled it is wrapped in a
	    // BlobInputStream sized to the array, and it takes valuesMaxChars as its read limit unless
	    // that is -1.
	    if (answer != null && streamEnabled == true) {
		if (!(answer instanceof BlobInputStream)) {
		    answer = new BlobInputStream(answer, length, connection, errorFactory);
		}
		if (valuesMaxChars != -1) {
		    ((BlobInputStream)answer).readLimit = valuesMaxChars;
		}
	    }
            return answer;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createException(6024);
            }
	}
    }

    /**
     * Behaves exactly like the three-argument form.
     */
    public java.io.InputStream getBinaryStream(int valuesMaxChars, BaseConnection connection, ErrorFactory errorFactory, boolean force) throws SQLException {
        if (isNull) {
            return null;
        }
        try {
            java.io.InputStream answer = new java.io.ByteArrayInputStream(bytes);
            int length = bytes.length;
	    
	    if (answer != null && streamEnabled == true) {
		if (!(answer instanceof BlobInputStream)) {
		    answer = new BlobInputStream(answer, length, connection, errorFactory);
		}
		if (valuesMaxChars != -1) {
		    ((BlobInputStream)answer).readLimit = valuesMaxChars;
		}
	    }
            return answer;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createException(6024);
            }
	}
    }
}
