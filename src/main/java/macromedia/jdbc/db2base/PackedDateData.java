/*
 * Wraps a packed date column value held as a byte array and returns it in the forms the JDBC
 * getters ask for. The bytes arrive through loadValue (from params[0]), setBytes, setObject or
 * populate. Every typed getter reads the bytes again instead of caching a decoded value. Date,
 * string, time and DateTimeValue results come from decodeTimestamp, while getBytes and
 * getBinaryStream return the bytes themselves, cut or limited by maxSize when it is not -1. Each
 * getter except getRawValue checks isNull first and returns null without touching the byte field.
 */
package macromedia.jdbc.db2base;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.db2util.AbstractCodec;

/**
 * Holds a packed date as raw bytes and converts them through BaseData helpers on each getter
 * call.
 */
public class PackedDateData extends BaseData {
    private static String footprint = "$Revision: #2 $";
    /**
     * Kept by reference to the array that was passed in or taken from another instance. setNull,
     * clear and null inputs to setBytes, setObject and loadValue set it to null.
     */
    private byte[] bytes;
    /**
     * When false, getBinaryStream returns the bare ByteArrayInputStream, so maxSize and the
     * connection-aware wrapper are skipped; it starts true.
     */
    private boolean readerEnabled;

    public PackedDateData () {
        readerEnabled = true;
        super.dataType = 103;
    }

    public void setWrapStreams(boolean value) {
        readerEnabled = value;
    }

    /**
     * Takes the base state first, then shares the source's byte array when the value is not null.
     * A null source leaves bytes as they were. A non-null source of any other class is treated as
     * a coding error and raises SQLSTATE HY000.
     */
    public void populate (BaseData src) throws SQLException {
        super.populate(src);
        if (!super.isNull) {
            if (src instanceof PackedDateData) {
                PackedDateData src2 = (PackedDateData)src;
				this.bytes = src2.bytes;
            } else {
            	throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
            }
        }
        // Set after the base copy so this object ends with its own type code.
        super.dataType = 103;
    }

    /**
     * params[0] must hold a byte[]; any other type fails the cast with ClassCastException. A null
     * entry marks the value null.
     */
    protected void loadValue () throws SQLException {
        byte[] _value = (byte[])super.params[0];
		if (_value == null) {
			super.isNull = true;
		} else
			super.isNull = false;
        this.bytes = _value;
    }

    /**
     * Only a null of the type already held is accepted; any other type is treated as a coding
     * error (HY000). Pending params are dropped along with the bytes.
     */
    public void setNull (int sqlType)  throws SQLException {
		if (super.dataType != sqlType) {
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
		} else {
			super.isNull = true;
			super.dataType = sqlType;
			this.bytes = null;
			super.hasParams = false;
			super.params = null;
		}
    }

    /**
     * Unlike setNull, this resets without a type check and leaves dataType as it is.
     */
    public void clear () {
        super.isNull = true;
		this.bytes = null;
		super.hasParams = false;
		super.params = null;
    }
	
	//
	// support for setBytes function:
	//

	public void setBytes (byte[] value, int len, int sqlType)  throws SQLException {
		// The caller's type code replaces the current one, and the array is kept by reference.
		super.dataType = sqlType;
		super.hasParams = false;
		super.params = null;
		if (value == null) {
			super.isNull = true;
			this.bytes = null;
        } else
		{
			super.isNull = false;
			this.bytes = value;
		}
    }

    public void setObject (int sqlType, Object value)  throws SQLException {
		super.dataType = sqlType;
		super.hasParams = false;
		super.params = null;
		if (value == null) {
			super.isNull = true;
			this.bytes = null;
        } else
		{
			super.isNull = false;
			// A non-null value must be a byte[]; any other type throws ClassCastException, which
			// is not turned into an SQLException here.
			this.bytes = (byte[])value;
		}
    }

    public Object getObject () throws SQLException {
        Object javaObject;
        if (super.isNull) {
            javaObject = null;
        } else
	    {
            // The result is the decoded DateTimeValue, the same class getDateTime returns, not a
            // java.sql type.
            javaObject = decodeTimestamp(this.bytes);
        }
        return javaObject;
    }
	
	/**
	 * Skips the isNull check and returns whatever array is held, shared rather than copied.
	 */
	public byte[] getRawValue() throws SQLException {
		return this.bytes;
	}

    public byte[] getBytes (int maxSize, AbstractCodec javaObject, ErrorFactory errorFactory)  throws SQLException {
        byte[] result = null;
		try {
			if (super.isNull) {
				result = null;
			} else
			{
				byte[] value = this.bytes;
				// maxSize -1 means no limit. Otherwise a longer value is cut: 10 held bytes with
				// maxSize 4 give a new 4-byte array holding the first four. A value at or under
				// the limit comes back as the held array itself.
				if (maxSize != -1 && value.length > maxSize) {
					byte[] newBuffer = new byte[maxSize];
					System.arraycopy(value, 0, newBuffer, 0, maxSize);
					value = newBuffer;
				}
				result = value;
			}
		} catch ( Exception ex)
		{
			// SQLExceptions pass through unchanged; any other failure becomes the exception
			// errorFactory builds for code 6024.
			if (ex instanceof SQLException) {
				throw (SQLException) ex;
			} else
	    		throw errorFactory.createException( 6024);
		}
		return result;
    }

    /**
     * Like the overload below, this one returns null for a null value before converting.
     */
    public String getString () throws SQLException {
        if (super.isNull)
            return null;
        return decodeTimestamp(this.bytes).toString();
    }

    public String getString (int maxLen, ErrorFactory errorFactory) throws SQLException {
        String result = null;
		try {
			if (super.isNull) {
				result = null;
			} else
			{
				String str = decodeTimestamp(this.bytes).toString();
				// Cuts the decoded text to maxLen characters: a 26-character string with maxLen 10
				// keeps its first 10, and -1 keeps it whole.
				if (maxLen != -1 && str.length() > maxLen) {
					str = str.substring(0,maxLen);
				}
				result = str;
			}
		} catch ( Exception ex)
		{
			if (ex instanceof SQLException) {
				throw (SQLException) ex;
			} else
	    		throw errorFactory.createException( 6024);
		}
		return result;
    }

    public Date getDate (int maxSize, ErrorFactory errorFactory) throws SQLException {
		Date jdk1Date = null;
		try {
			if (super.isNull) {
				jdk1Date = null;
			} else {
				DateTimeValue timestamp = decodeTimestamp(this.bytes);
				// java.sql.Date(int, int, int) takes the year minus 1900 and a zero-based month,
				// so getJdbcYear and getMonth must supply that form. The time of day is dropped.
				jdk1Date = new Date(timestamp.getJdbcYear(), timestamp.getMonth(), timestamp.getDay());
			}
		} catch (Exception ex) {
			if (ex instanceof SQLException) {
				throw (SQLException) ex;
			} else
				throw errorFactory.createException(6024);
		}
		return jdk1Date;
    }

    /**
     * The calendar-aware getters delegate to decodeDate, decodeTime and decodeDateTimeWithCalendar instead of
     * adjusting the plain result.
     */
    public Date getDateWithCalendar (int maxSize, Calendar calendar, ErrorFactory errorFactory) throws SQLException {
		Date jdk1Date = null;
		try {
			if (super.isNull) {
				jdk1Date = null;
			} else {
				jdk1Date = decodeDate(calendar, this.bytes);
			}
		} catch (Exception ex) {
			if (ex instanceof SQLException) {
				throw (SQLException) ex;
			} else
				throw errorFactory.createException(6024);
		}
		return jdk1Date;
    }

    public Time getTime (int maxSize, ErrorFactory errorFactory) throws SQLException {
		Time jdk1Time = null;
		try {
			if (super.isNull) {
				jdk1Time = null;
			} else
			{
				DateTimeValue timestamp = decodeTimestamp(this.bytes);
				// Only hour, minute and second reach the Time, so fractional seconds are lost.
				jdk1Time = new Time(timestamp.getHour(), timestamp.getMinute(), timestamp.getSecond());
			}
		} catch ( Exception ex)
		{
			if (ex instanceof SQLException) {
				throw (SQLException) ex;
			} else
	    		throw errorFactory.createException( 6024);
		}
		return jdk1Time;
    }

    public Time getTimeWithCalendar (int maxSize, Calendar calendar, ErrorFactory errorFactory) throws SQLException {
		Time jdk1Time = null;
		try {
			if (super.isNull) {
				jdk1Time = null;
			} else {
				jdk1Time = decodeTime(calendar, this.bytes);
			}
		} catch (Exception ex) {
			if (ex instanceof SQLException) {
				throw (SQLException) ex;
			} else
				throw errorFactory.createException(6024);
		}
		return jdk1Time;
    }

    public DateTimeValue getDateTime (int maxSize, ErrorFactory errorFactory) throws SQLException {
		DateTimeValue timestamp = null;
		try {
			if (super.isNull) {
				timestamp = null;
			} else
			{
				timestamp = decodeTimestamp(this.bytes);
			}
		} catch ( Exception ex)
		{
			if (ex instanceof SQLException) {
				throw (SQLException) ex;
			} else
	    		throw errorFactory.createException( 6024);
		}
		return timestamp;
    }

    public DateTimeValue getDateTimeWithCalendar (int maxSize, Calendar calendar, ErrorFactory errorFactory) throws SQLException {
		DateTimeValue timestamp = null;
		try {
			if (super.isNull) {
				timestamp = null;
			} else
			{
				timestamp = decodeDateTimeWithCalendar(calendar, this.bytes);
			}
		} catch (Exception ex) {
			if (ex instanceof SQLException) {
				throw (SQLException) ex;
			} else
				throw errorFactory.createException(6024);
		}
		return timestamp;
    }

    public InputStream getBinaryStream (int maxSize, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
		InputStream ret = null;
		try {
			if (super.isNull) {
				ret = null;
			} else {
				// The stream reads the held array directly. The array's length, not maxSize, is
				// the size given to LimitedInputStream, and maxSize is stored afterwards in its
				// limit field.
				ret = new ByteArrayInputStream(this.bytes);
				int _length = this.bytes.length;
				// With readerEnabled false the plain stream is returned and maxSize has no effect.
				if (ret != null && readerEnabled) {
					if (! (ret instanceof LimitedInputStream)) {
						ret = new LimitedInputStream(ret, _length, connection, errorFactory);
					}
					if (maxSize != -1) {
						LimitedInputStream _ret = (LimitedInputStream)ret;
						_ret.limit= maxSize;
					}
				}
			}
		} catch (Exception ex) {
			if (ex instanceof SQLException) {
				throw (SQLException) ex;
			} else
				throw errorFactory.createException(6024);
		}
		return ret;
    }

    /**
     * Builds the same stream as the three-argument overload; withMetaData does not change the
     * result.
     */
    public InputStream getBinaryStream (int maxSize, BaseConnection connection, ErrorFactory errorFactory, boolean withMetaData) throws SQLException {
		InputStream ret = null;
		try {
			if (super.isNull) {
				ret = null;
			} else {
				ret = new ByteArrayInputStream(this.bytes);
				int _length = this.bytes.length;
				if (ret != null && readerEnabled) {
					if (! (ret instanceof LimitedInputStream)) {
						ret = new LimitedInputStream(ret, _length, connection, errorFactory);
					}
					if (maxSize != -1) {
						LimitedInputStream _ret = (LimitedInputStream)ret;
						_ret.limit= maxSize;
					}
				}
			}
		} catch (Exception ex) {
			if (ex instanceof SQLException) {
				throw (SQLException) ex;
			} else
				throw errorFactory.createException(6024);
		}
		return ret;
    }

}
