/*
 * Holds a value as text and parses it on demand with DateTimeValue.parse into dates, times and
 * DateTimeValue objects. setObject, populate and fromParameters set the string, and setNull and
 * clear drop it together with the SQL NULL flag. The text getters return or truncate the string
 * itself. getBytes encodes it with the supplied codec, while the binary streams use the platform
 * default encoding and may wrap the result in a BlobInputStream. The calendar-aware getters parse
 * first, then pass the result to adjustToCalendar or DateTimeValue.convertToCalendar.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;
import java.util.Calendar;

import macromedia.mysqlutil.CharsetCodec;

public class StringData extends BaseData {

    private static String footprint = "$Revision: #1 $";

    /**
     * When true, which is the default, getBinaryStream wraps its stream in a BlobInputStream.
     */
    private boolean streamEnabled;

    private String s;

    private boolean ready;

    public StringData() {
        super();
	streamEnabled = true;
	ready = true;
        // 209 is the type code this class reports. populate forces it back to the same value.
        super.type = 209;
    }

    public void setStreamEnabled(boolean b) {
	streamEnabled = b;
    }

    /**
     * After the inherited copy, a non-null value requires a StringData source, otherwise HY000 is
     * thrown. A null value also clears s, so no earlier text survives.
     */
    public void populate(BaseData baseData) throws SQLException {

        super.populate(baseData);
        if (!super.isNull) {
            if (baseData instanceof StringData) {
                s = ((StringData) baseData).s;
            } else {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
        } else {
            s = null;
        }
        super.type = 209;
    }

    /**
     * Takes the first bound parameter as the string, and a null element marks SQL NULL. A
     * non-String element fails the cast.
     */
    protected void fromParameters() throws SQLException {
        String temp = (String) super.parameters[0];
        if (temp == null) {
            super.isNull = true;
        } else {
            super.isNull = false;
        }
        s = temp;
    }

    /**
     * Only the type already held is accepted, and any other type raises HY000. The text and any
     * bound parameters are dropped.
     */
    public void setNull(int parameterType) throws SQLException {
        if (super.type != parameterType) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        super.isNull = true;
        super.type = parameterType;
        s = null;
        super.hasParameters = false;
        super.parameters = null;
    }

    /**
     * Same reset as setNull, without the type check and with the type kept.
     */
    public void clear() {
        super.isNull = true;
        s = null;
        super.hasParameters = false;
        super.parameters = null;
    }

    /**
     * The object must be a String or null. Any other class throws a ClassCastException that
     * escapes uncaught.
     */
    public void setObject(int parameterType, Object object) throws SQLException {
	super.type = parameterType;
	super.hasParameters = false;
        super.parameters = null;
        if (object == null) {
            super.isNull = true;
            s = null;
        } else {
            super.isNull = false;
            s = (String) object;
	}
    }

    /**
     * Parses the text without trimming it, so surrounding blanks reach the parser as they are.
     */
    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        } else {
            return DateTimeValue.parse(s);
        }
    }

    public byte[] getBytes(int maxChars, CharsetCodec codec, ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            // The limit is applied to the encoded bytes, not to characters. A 5-character string
            // that encodes to 10 bytes, with maxChars 6, keeps only the first 6 bytes.
            byte[] b = encodeString(s, codec, errorFactory);
            int maxBytes = maxChars;
            if ((maxBytes != -1) && (b.length > maxBytes)) {
                byte[] limitedB = new byte[maxBytes];
                System.arraycopy(b, 0, limitedB, 0, maxBytes);
                b = limitedB;
            }
            return b;
        } catch (Exception e) {
            // SQLExceptions pass through unchanged, and any other failure, such as a parse error,
            // is reported as the error factory's exception 6024.
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createException(6024);
            }
        }
    }

    /**
     * Returns the stored text directly. Every path that marks the value SQL NULL also sets s to
     * null, so null comes back in that case.
     */
    public String getString() throws SQLException {
	return s;
    }

    public String getString(int maxChars, ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
	    String answer = s;
            // -1 means no limit. Otherwise "abcdef" with maxChars 3 becomes "abc".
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
        if (super.isNull) {
            return null;
        }
	DateTimeValue dtv = DateTimeValue.parse(s);
	// The parsed fields go straight into the java.sql.Date(year, month, day) constructor, which
	// counts years from 1900 and months from 0.
	return new java.sql.Date(dtv.getLegacyYear(), dtv.getMonth(), 
				 dtv.getDay());
    }

    public java.sql.Date getDate(int maxChars, ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
	    DateTimeValue dtv = DateTimeValue.parse(s);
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
        if (super.isNull) {
            return null;
        }
        try {
	    // Parses the date, then shifts it into the given calendar with the inherited
	    // adjustToCalendar.
	    return adjustToCalendar(getDate(maxChars, errorFactory), calendar, false);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createException(6024);
            }
        }
    }

    public java.sql.Time getTime(int maxChars, ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
	    DateTimeValue dtv = DateTimeValue.parse(s);
            // java.sql.Time(hour, minute, second) places the time on 1 January 1970.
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
        if (super.isNull) {
            return null;
        }
        try {
	    // Parses the time, then shifts it into the given calendar.
	    return adjustToCalendar(getTime(maxChars, errorFactory), calendar, false);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createException(6024);
            }
        }
    }

    public DateTimeValue getDateTime(int maxChars, ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
	    // The text is trimmed here before parsing, unlike in getObject, getDate and getTime.
	    return DateTimeValue.parse(s.trim());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createException(6024);
            }
        }
    }

    public DateTimeValue getDateTimeWithCalendar(int maxChars, Calendar c, ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
	    DateTimeValue dtv = DateTimeValue.parse(s.trim());
	    // Parses the trimmed text, then lets DateTimeValue.convertToCalendar move the value into
	    // the given calendar.
	    return DateTimeValue.convertToCalendar(dtv, c);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException) e;
            } else {
                throw errorFactory.createException(6024);
            }
        }
    }

    public java.io.InputStream getBinaryStream(int valuesMaxChars, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
	    // String.getBytes() with no argument uses the platform default charset, not the codec that
	    // getBytes uses, so the two can give different bytes for non-ASCII text.
	    byte[] b = s.getBytes();
            java.io.InputStream answer = new java.io.ByteArrayInputStream(b);
            int length = b.length;
	    
	    // With streaming enabled, the stream is wrapped in a BlobInputStream sized to the encoded
	    // bytes, and it takes valuesMaxChars as its read limit unless that is -1.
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
        if (super.isNull) {
            return null;
        }
        try {
	    byte[] b = s.getBytes();
            java.io.InputStream answer = new java.io.ByteArrayInputStream(b);
            int length = b.length;
	    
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
