package macromedia.jdbc.sybasebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.sybaseutil.CharsetConverter;

/**
 * Holds a character value and reads it back as text, bytes, a stream, or a date and time parsed
 * from that text.
 */
public class StringBaseData extends BaseData {

	private static String footprint = "$Revision: #1 $";

	private String value;

	private boolean streamable = true;

	private boolean initialized = true;

	public StringBaseData() {
		super.type = 209;
	}

	public void setStreamable(boolean value) {
		streamable = value;
	}

	/**
	 * Copies the value from another BaseData of the same kind.
	 * 
	 * @param source
	 *            the BaseData populated with server data
	 * @exception SQLException
	 *                is thrown if an incompatible BaseData is used.
	 */
	public void copyFrom(BaseData source) throws SQLException {
		super.copyFrom(source);
		if (!isNull) {
			if (source instanceof StringBaseData) {
				// The String reference is shared with the source; strings are immutable, so
				// nothing can change it later through the source.
				value = ((StringBaseData) source).value;
			} else {
				// this is a development-time error
				throw new SQLException(
						"It is a development-time error to call 'populate' with this BaseData object.",
						"HY000");
			}
		}
		// The type is reset after super.populate, so this object keeps type 209 whatever type the
		// source carried.
		super.type = 209;
	}

	/**
	 * Takes the string to bind from the first bound value.
	 * 
	 * @see BaseData
	 */
	protected void bindValue() throws SQLException {
		// Only the first bound value is used; it must be a String or null, or the cast throws
		// ClassCastException.
		String s = (String) deferredValues[0];
		if (s == null) {
			isNull = true;
		} else {
			isNull = false;
		}
		value = s;
	}

	/**
	 * Sets the NULL value for this BaseData.
	 * 
	 * @param type
	 *            the JDBC type of the NULL.
	 * 
	 * @exception SQLException
	 *                is thrown when the type is different that what was
	 *                expected.
	 * 
	 * @see BaseData
	 */
	public void setNull(int type) throws SQLException {
		// The null type must match the current type; this check does not accept a changed type.
		if (super.type != type) {
			// this is a development-time error
			throw new SQLException(
					"It is a development-time error to specify this type to 'setNull' on this BaseData object.",
					"HY000");
		}
		isNull = true;
		super.type = type;
		value = null;
		super.deferred = false;
		deferredValues = null;
	}

	/**
	 * Set the BaseData to an uninitialized state
	 */
	public void clear() {
		isNull = true;
		value = null;
		super.deferred = false;
		deferredValues = null;
	}

	/**
	 * Sets the object at the BaseData given a type. If obj is null, the BaseData is
	 * told that it is a NULL value otherwise, data is expected to be a
	 * java.lang.String.
	 * <p>
	 * 
	 * @param type
	 *            the type of this BaseData
	 * @param data
	 *            a Java form of this BaseData.
	 * 
	 * @exception SQLException
	 *                is thrown when an internal error occurs.
	 */
	public void setValue(int type, Object data) throws SQLException {
		super.type = type;
		super.deferred = false;
		deferredValues = null;

		// A null object means SQL NULL; any other object must be a String, or the cast throws
		// ClassCastException.
		if (data == null) {
			isNull = true;
			value = null;
		} else {
			isNull = false;
			value = ((String) data);
		}
	}

	/**
	 * Gets the DateTimeValue object parsed from the string value.
	 * 
	 * @return a DateTimeValue object that represents the value
	 * @exception SQLException
	 *                is thrown when an internal error occurs.
	 */
	public Object getObject() throws SQLException {
		if (isNull) {
			return null;
		}

		// The text is parsed as a date and time without trimming, unlike getDateTimeValue, so
		// surrounding blanks reach the parser.
		return DateTimeValue.parseDateTime(value);
	}

	/**
	 * Gets the array of bytes that represents the string value.
	 * 
	 * @param length
	 *            determines the maximum length of the incoming data
	 * @param converter
	 *            the converter used to encode the string
	 * 
	 * @return a array of bytes that represents the value.
	 * @exception SQLException
	 *                is thrown when an internal error occurs.
	 */
	public byte[] getBytes(int length, CharsetConverter converter, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			// The cut happens on encoded bytes, not characters, so a multi-byte character at the
			// limit can be split.
			byte b[] = stringToBytes(value, converter, ef);
			// A length of -1 means no limit. For example, 10 encoded bytes with length 4 keep only
			// bytes 0 to 3.
			if (length != -1 && b.length > length) {
				byte result[] = new byte[length];
				System.arraycopy(b, 0, result, 0, length);
				b = result;
			}

			return b;
		} catch (Exception e) {
			if (e instanceof SQLException)
				throw (SQLException) e;
			else
				throw ef.createException(6024);
		}
	}

	/**
	 * Gets the String from the value. It is the direct representation of the
	 * value.
	 */
	public String getString() throws SQLException {
		// There is no isNull check here; a NULL value returns null only because setNull and clear
		// reset value to null.
		return value;
	}

	/**
	 * Gets the String from the value.
	 * 
	 * @param length
	 *            determines the maximum length of the incoming data
	 */
	public String getTruncatedString(int length, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			String result = value;
			// Cuts by UTF-16 units, so "abcdef" with length 3 gives "abc".
			if (length != -1 && result.length() > length) {
				result = result.substring(0, length);
			}
			return result;
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw ef.createException(6024);
			}
		}
	}

	/**
	 * Parses the value then converts it to java.sql.Date
	 * 
	 * @param length
	 *            determines the maximum length of the incoming data
	 */
	public Date getDate(int length, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			DateTimeValue tv = DateTimeValue.parseDateTime(value);
			// The legacy year is passed to the deprecated java.sql.Date(year, month, day)
			// constructor, which expects a year offset from 1900.
			return new Date(tv.getLegacyYear(), tv.getMonth(), tv.getDay());
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw ef.createException(6024);
			}
		}
	}

	public Date getDateWithCalendar(int length, Calendar calendar, ErrorFactory ef)
			throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			// getDate has already checked isNull, and the calendar adjustment is applied to the
			// plain date afterwards.
			return adjustDate(getDate(length, ef), calendar, false);
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw ef.createException(6024);
			}
		}
	}

	/**
	 * Parses the value then converts it to java.sql.Time.
	 * 
	 * @param length
	 *            determines the maximum length of the incoming data
	 */
	public Time getTime(int length, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			DateTimeValue tv = DateTimeValue.parseDateTime(value);
			// Only hour, minute and second are kept; any fraction of a second is dropped.
			return new Time(tv.getHour(), tv.getMinute(), tv.getSecond());
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw ef.createException(6024);
			}
		}
	}

	public Time getTimeWithCalendar(int length, Calendar calendar, ErrorFactory ef)
			throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			return adjustTime(getTime(length, ef), calendar, false);
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw ef.createException(6024);
			}
		}
	}

	public DateTimeValue getDateTimeValue(int length, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			// Leading and trailing blanks are trimmed before parsing.
			String str = value.trim();
			return DateTimeValue.parseDateTime(str);
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw ef.createException(6024);
			}
		}

	}

	public DateTimeValue getDateTimeWithCalendar(int length, Calendar calendar, ErrorFactory ef)
			throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			String str = value.trim();
			DateTimeValue dt = DateTimeValue.convertToCalendar(DateTimeValue.parseDateTime(str),
					calendar);
			return dt;
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				throw ef.createException(6024);
			}
		}
	}

	/**
	 * Gets this BaseData as an InputStream.
	 * 
	 * @param length
	 *            determines the maximum length of the incoming data
	 * @param conn
	 *            the BaseConnection object associated with this BaseData object
	 * @param ef
	 *            the ErrorFactory associated with this BaseData object
	 * 
	 * @exception SQLException
	 *                is thrown when an internal error occurs
	 */
	public InputStream getAsciiStream(int length, BaseConnection conn, ErrorFactory ef)
			throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			InputStream in = null;
			// getBytes() with no charset uses the platform default encoding, not the
			// CharsetConverter used in getBytes.
			byte[] barray = value.getBytes();
			in = new ByteArrayInputStream(barray);
			int blen = barray.length;
			// When streamable is false, the raw ByteArrayInputStream is returned and length is
			// ignored.
			if (in != null && streamable) {
				// The limit is set after wrapping, so length caps the bytes read below the full
				// array length.
				if (!(in instanceof LimitedInputStream)) {
					in = new LimitedInputStream(in, blen, conn, ef);
				}
				// Truncate the length of this stream to length
				if (length != -1) {
					((LimitedInputStream) in).limit = length;
				}
			}

			return in;
		} catch (Exception e) {
			if (e instanceof SQLException)
				throw (SQLException) e;
			else
				throw ef.createException(6024);
		}
	}

	public InputStream getAsciiStreamWithFlag(int length, BaseConnection conn, ErrorFactory ef,
			boolean buffered) throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			InputStream in = null;
			// The buffered flag is ignored; this behaves exactly like getAsciiStream.
			byte[] barray = value.getBytes();
			in = new ByteArrayInputStream(barray);
			int blen = barray.length;
			if (in != null && streamable) {
				if (!(in instanceof LimitedInputStream)) {
					in = new LimitedInputStream(in, blen, conn, ef);
				}
				// Truncate the length of this stream to length
				if (length != -1) {
					((LimitedInputStream) in).limit = length;
				}
			}

			return in;
		} catch (Exception e) {
			if (e instanceof SQLException)
				throw (SQLException) e;
			else
				throw ef.createException(6024);
		}
	}

}
