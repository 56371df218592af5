/*
 * Holds a date column value in raw binary form, as a byte array with an offset, a length and a
 * completeness flag, and converts it on demand. setBytes, setObject, populate and fromParameters
 * fill the array, and setNull and clear drop it. Every getter that yields a date, string or
 * DateTimeValue goes through decodeDate. decodeDate reads a day count from the bytes and turns it
 * into a calendar date using the connection's shared calendar, so each decode changes that
 * calendar's state. getBytes and the binary streams return the stored bytes, either capped or
 * wrapped in a BlobInputStream.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import macromedia.mysqlutil.CharsetCodec;

public class BinaryDateData extends BaseData {

    private static String footprint = "$Revision: #1 $";

    /**
     * Holds a reference to the caller's array. populate copies the reference, so two instances can
     * end up sharing one array.
     */
    private byte[] bytes;

    /**
     * Position of the encoded date inside bytes, and the place decodeDate starts reading.
     */
    private int offset;

    /**
     * Recorded by setBytes and copied by populate. Only getLength reads it back.
     */
    private int length;

    /**
     * Set through setBytes or setComplete, copied by populate and exposed through isComplete.
     */
    private boolean complete;

    /**
     * When true, which is the default, getBinaryStream wraps its stream in a BlobInputStream.
     */
    private boolean streamEnabled;

    public BinaryDateData() {
	super();
        length = 0;
	complete = false;
	streamEnabled = true;
	offset = 0;
        // 112 is the type code this class reports. populate forces it back to the same value.
        super.type = 112;
    }

    public void setStreamEnabled(boolean b) {
	streamEnabled = b;
    }

    /**
     * Runs the inherited copy first. If the value is then non-null, the source must also be a
     * BinaryDateData, otherwise an HY000 SQLException is thrown. The bytes, offset, length and
     * flag are copied field by field, with the array shared rather than cloned.
     */
    public void populate(BaseData baseData) throws SQLException {

        super.populate(baseData);
        if (!super.isNull) {
            if (baseData instanceof BinaryDateData) {
                BinaryDateData bdd = (BinaryDateData) baseData;
		complete = bdd.complete;
		offset = bdd.offset;
		length = bdd.length;
                bytes = bdd.bytes;
            } else {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
        }
        // Whatever type the source carried, this object keeps reporting 112.
        super.type = 112;
    }

    /**
     * Takes the first bound parameter as the byte array, and a null element marks the value SQL
     * NULL. A non-byte[] element fails the cast with a ClassCastException.
     */
    protected void fromParameters() throws SQLException {
        byte[] temp = (byte[]) super.parameters[0];
        if (temp == null) {
            super.isNull = true;
        } else {
            super.isNull = false;
        }
        bytes = temp;
    }

    /**
     * Accepts only the type this object already holds, and any other type raises HY000. It then
     * drops the bytes and any bound parameters.
     */
    public void setNull(int parameterType) throws SQLException {
        if (super.type != parameterType) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        super.isNull = true;
        super.type = parameterType;
        bytes = null;
        super.hasParameters = false;
        super.parameters = null;
    }

    /**
     * Same reset as setNull, but with no type check and with the type left unchanged.
     */
    public void clear() {
        super.isNull = true;
        bytes = null;
        super.hasParameters = false;
        super.parameters = null;
    }


    /**
     * Stores the array by reference. A null array makes the value SQL NULL and resets offset to 0,
     * while length and complete are still taken from the arguments.
     */
    public void setBytes(byte[] bs, int inOffset, int inLength, boolean inComplete, int parameterType) {
        super.type = parameterType;
	length = inLength;
        super.hasParameters = false;
        super.parameters = null;
	complete = inComplete;
        if (bs == null) {
            super.isNull = true;
            bytes = null;
	    offset = 0;
        } else {
            super.isNull = false;
            bytes = bs;
	    offset = inOffset;
        }
    }

    /**
     * The object must be a byte[] or null. offset and length keep their earlier values, so a later
     * decode reads from the last offset that was set.
     */
    public void setObject(int parameterType, Object object) throws SQLException {
	super.type = parameterType;
	super.hasParameters = false;
        super.parameters = null;
        if (object == null) {
            super.isNull = true;
            bytes = null;
        } else {
            super.isNull = false;
            bytes = (byte[]) object;
	}
    }

    /**
     * Returns a decoded java.sql.Date, not the raw bytes.
     */
    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        } else {
            return decodeDate(false);
        }
    }

    /**
     * Returns the stored array itself, or null, without copying it.
     */
    public byte[] getBytes() throws SQLException {
        return bytes;
    }

    public byte[] getBytes(int maxBytes, CharsetCodec codec, ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            byte[] data = bytes;
            // -1 means no limit. A longer array is copied into a new array of maxBytes, so 4
            // stored bytes with maxBytes 3 give the first 3. An array within the limit is returned
            // as is.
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
	if (super.isNull) return null;
	// java.sql.Date.toString renders the date as yyyy-mm-dd.
	return decodeDate(false).toString();
    }

    public String getString(int maxChars, ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
	    String answer = decodeDate(false).toString();
            // Truncation counts characters of the yyyy-mm-dd text, so maxChars 4 keeps only the
            // year.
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
	if (super.isNull) return null;
	return (java.sql.Date)decodeDate(false);
    }

    public java.sql.Date getDate(int maxChars, ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
            return (java.sql.Date)decodeDate(false);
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
	    // Decodes the plain date first, then shifts it into the given calendar with the inherited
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

    public DateTimeValue getDateTime(int maxChars, ErrorFactory errorFactory) throws SQLException {
        if (super.isNull) {
            return null;
        }
        try {
	    return (DateTimeValue)decodeDate(true);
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
            // Adjusts the decoded date to the calendar, wraps it in a type 11 BaseData through
            // BaseData.create, and lets that object build the DateTimeValue.
            java.sql.Date d = adjustToCalendar((java.sql.Date)decodeDate(false), c, false);
            return BaseData.create(11, d, super.connection).getDateTime(maxChars, errorFactory);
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
            java.io.InputStream answer = new java.io.ByteArrayInputStream(bytes);
            int length = bytes.length;
	    
	    // The stream always covers the whole array. With streaming enabled it is wrapped in a
	    // BlobInputStream sized to the array, and when valuesMaxChars is not -1 that value becomes
	    // the read limit.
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

    /**
     * The following helper routines are for handling binary dates.
     */

    public int getOffset() {
	return offset;
    }

    public void setOffset(int inOffset) {
	offset = inOffset;
    }

    public int getLength() {
	return length;
    }

    public void setLength(int inLength) {
	length = inLength;
    }

    public boolean isComplete() {
	return complete;
    }

    public void setComplete(boolean inComplete) {
	complete = inComplete;
    }

    private final Object decodeDate(boolean createDTV) {
	// Only timeVals[0] is used, as a count of days starting at 1 January of year 1.
	int[] timeVals = new int[3];
	readDateField(0, offset, timeVals, bytes);
	// The connection calendar must be a GregorianCalendar, or the cast fails. Moving its Gregorian
	// change to the earliest possible instant makes Gregorian leap rules apply even to year 1,
	// with no Julian period.
	GregorianCalendar gregcal = (GregorianCalendar)super.connection.calendar;
	gregcal.setGregorianChange(new java.util.Date(Long.MIN_VALUE));
	// year 1, January, day = unpacked day count; the calendar rolls it into a real date
	super.connection.calendar.set(1, 0, timeVals[0]);
	// With the calendar's usual lenient handling, a count of 32 gives 1 February of year 1, and
	// 366 gives 1 January of year 2 because year 1 is not a leap year. createDTV selects a
	// DateTimeValue with zeroed time fields, as getDateTime needs. Otherwise the result is a
	// java.sql.Date, whose constructor counts years from 1900 and months from 0, just as
	// Calendar.MONTH does.
	if (createDTV) {
	    return new DateTimeValue(super.connection.calendar.get(Calendar.YEAR), super.connection.calendar.get(Calendar.MONTH), super.connection.calendar.get(Calendar.DATE), 0, 0, 0, 0, null);
	} else {
	    return new java.sql.Date(super.connection.calendar.get(Calendar.YEAR) - 1900, super.connection.calendar.get(Calendar.MONTH), super.connection.calendar.get(Calendar.DATE));
	}
    }
}
