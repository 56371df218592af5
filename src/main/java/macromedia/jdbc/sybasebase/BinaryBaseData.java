package macromedia.jdbc.sybasebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;

import macromedia.sybaseutil.CharsetConverter;

/**
 * Holds a binary value whose getObject, getString and date getters decode it as a server datetime.
 */
public class BinaryBaseData extends BaseData {

	private static String footprint = "$Revision: #1 $";

	private byte[] data;

	private boolean streamable = true;

	private int encoding;

	private boolean bigEndian = true;

	private int dataLength;

	public BinaryBaseData() {
		// populate and the constructor fix the type at 114, but setObject and setBinaryData can
		// set any type.
		super.type = 114;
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
			if (source instanceof BinaryBaseData) {
				BinaryBaseData o = (BinaryBaseData) source;
				bigEndian = o.bigEndian;
				dataLength = o.dataLength;
				encoding = o.encoding;
				// The array is shared with the source, not copied, so a later change to either
				// array shows in both.
				data = o.data;
			} else {
				// this is a development-time error
				throw new SQLException(
						"It is a development-time error to call 'populate' with this BaseData object.",
						"HY000");
			}
		}
		// The type is restored after super.populate so the source's type does not carry over.
		super.type = 114;
	}

	/**
	 * Takes the bytes to bind from the first bound value.
	 * 
	 * @see BaseData
	 */
	protected void bindValue() throws SQLException {
		// Only the first bound value is used; it must be a byte[] or null.
		byte[] b = (byte[]) deferredValues[0];
		if (b == null) {
			isNull = true;
		} else {
			isNull = false;
		}
		data = b;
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
		if (super.type != type) {
			// this is a development-time error
			throw new SQLException(
					"It is a development-time error to specify this type to 'setNull' on this BaseData object.",
					"HY000");
		}
		isNull = true;
		super.type = type;
		data = null;
		super.deferred = false;
		deferredValues = null;
	}

	/**
	 * Set the BaseData to an uninitialized state
	 */
	public void clear() {
		isNull = true;
		data = null;
		super.deferred = false;
		deferredValues = null;
	}

	/**
	 * Sets the BaseData to a binary value
	 * <p>
	 * 
	 * @param data
	 *            byte[] form of this BaseData.
	 * @param sz
	 *            the length of the data
	 * @param encoding
	 *            the encoding type of the original byte[].
	 * @param bigEndian
	 *            whether the data is big-endian
	 * @param type
	 *            the type of this BaseData.
	 */
	public void setBinaryData(byte[] data, int sz, int encoding, boolean bigEndian,
			int type) {
		super.type = type;
		this.encoding = encoding;
		super.deferred = false;
		deferredValues = null;
		this.bigEndian = bigEndian;

		if (data == null) {
			isNull = true;
			this.data = null;
			// A NULL value gets dataLength 0, so decodeDateTime must not run on it; each getter
			// returns early on isNull.
			dataLength = 0;
		} else {
			isNull = false;
			this.data = data;
			// sz is stored as given and is not checked against data.length; decoding uses sz,
			// while getBytes and the streams use the full array.
			dataLength = sz;
		}
	}

	/**
	 * Sets the object at the BaseData given a type. If value is null, the BaseData is
	 * told that it is a NULL value otherwise, value is expected to be a
	 * byte[].
	 * <p>
	 * 
	 * @param type
	 *            the type of this BaseData
	 * @param value
	 *            a Java form of this BaseData.
	 * 
	 * @exception SQLException
	 *                is thrown when an internal error occurs.
	 */
	public void setValue(int type, Object value) throws SQLException {
		super.type = type;
		super.deferred = false;
		deferredValues = null;

		if (value == null) {
			isNull = true;
			// setObject does not change dataLength, so a later decode uses the length from the
			// previous value.
			data = null;
		} else {
			isNull = false;
			data = (byte[]) value;
		}
	}

	/**
	 * Gets the DateTimeValue object decoded from the data.
	 * 
	 * @return a DateTimeValue object that represents the value
	 * @exception SQLException
	 *                is thrown when an internal error occurs.
	 */
	public Object getObject() throws SQLException {
		if (isNull) {
			return null;
		}

		return decodeDateTime();
	}

	/**
	 * Returns the data as a byte[].
	 * 
	 * @return the data as a byte[].
	 */
	public byte[] getData() throws SQLException {
		// Returns the internal array itself, with no isNull check.
		return data;
	}

	/**
	 * Gets the array of bytes held by this BaseData.
	 * 
	 * @param length
	 *            determines the maximum length of the incoming data
	 * @param converter
	 *            not used for binary data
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
			byte[] b = data;

			// Truncate byte array to given length if necessary.
			if (length != -1 && b.length > length) {
				byte[] result = new byte[length];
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

	/** Get the BaseData as a String. */
	public String getString() throws SQLException {
		// A NULL value returns null before decodeDateTime reads the array.
		if (isNull) {
			return null;
		}
		return decodeDateTime().toString();
	}

	/** Gets the BaseData as a String, truncated to the given length. */
	public String getTruncatedString(int length, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			// The text form of the decoded datetime is cut by characters, not bytes.
			String result = decodeDateTime().toString();
			if (length != -1 && result.length() > length) {
				result = result.substring(0, length);
			}
			return result;
		} catch (Exception e) {
			if (e instanceof SQLException)
				throw (SQLException) e;
			else
				throw ef.createException(6024);
		}
	}

	/**
	 * Decodes the data then converts it to java.sql.Date
	 * 
	 * @param length
	 *            determines the maximum length of the incoming data
	 */
	public Date getDate(int length, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			DateTimeValue tv = decodeDateTime();
			// The decoded legacy year is passed to the deprecated java.sql.Date(year, month, day)
			// constructor.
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
	 * Decodes the data then converts it to java.sql.Time.
	 * 
	 * @param length
	 *            determines the maximum length of the incoming data
	 */
	public Time getTime(int length, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			DateTimeValue tv = decodeDateTime();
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
			return decodeDateTime();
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
			return DateTimeValue.convertToCalendar(decodeDateTime(), calendar);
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
			in = new ByteArrayInputStream(data);
			int blen = data.length;
			// When streamable is false, the unwrapped stream is returned and length has no effect.
			if (in != null && streamable) {
				if (!(in instanceof LimitedInputStream)) {
					in = new LimitedInputStream(in, blen, conn, ef);
				}
				// Truncate the length of this stream to length
				if (length != -1)
					((LimitedInputStream) in).limit = length;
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
			in = new ByteArrayInputStream(data);
			int blen = data.length;
			if (in != null && streamable) {
				if (!(in instanceof LimitedInputStream)) {
					in = new LimitedInputStream(in, blen, conn, ef);
				}
				// Truncate the length of this stream to length
				if (length != -1)
					((LimitedInputStream) in).limit = length;
			}

			return in;
		} catch (Exception e) {
			if (e instanceof SQLException)
				throw (SQLException) e;
			else
				throw ef.createException(6024);
		}
	}

	/**
	 * Get the length of the data as passed in from the database.
	 */
	public int getDataLength() {
		return dataLength;
	}

	/**
	 * Set the length of the data explicitly.
	 */
	public void setDataLength(int dataLength) {
		this.dataLength = dataLength;
	}

	public int getEncoding() {
		return encoding;
	}

	public void setEncoding(int encoding) {
		this.encoding = encoding;
	}

	public boolean isBigEndian() {
		return bigEndian;
	}

	public void setBigEndian(boolean bigEndian) {
		this.bigEndian = bigEndian;
	}

	/**
	 * Returns the DateTimeValue representation of the data this BaseData class is
	 * wrapping. The last three bytes hold the sub-second part.
	 */
	private final DateTimeValue decodeDateTime() {
		// day count, seconds, sub-second part
		int[] datetime = new int[3];
		// All bytes except the last three hold the day count and seconds. For example, dataLength
		// 8 gives bytes 0 to 4 for day and seconds and bytes 5 to 7 for the sub-second part.
		decodeTime(0, dataLength - 3, datetime, encoding, data);
		// This needs dataLength of at least 3, or the offsets turn negative.
		decodeDate(dataLength - 3, 3, datetime, data);

		((GregorianCalendar) super.connection.calendar).setGregorianChange(new java.util.Date(Long.MIN_VALUE));
		// days and seconds are counted from 1 January of year 1
		super.connection.calendar.set(1, 0, datetime[0], 0, 0, datetime[1]);
		// The sub-second part passes straight from the unpacked data; it does not go through the
		// calendar.
		DateTimeValue tv = new DateTimeValue(super.connection.calendar.get(Calendar.YEAR),
				super.connection.calendar.get(Calendar.MONTH),
				super.connection.calendar.get(Calendar.DAY_OF_MONTH),
				super.connection.calendar.get(Calendar.HOUR_OF_DAY),
				super.connection.calendar.get(Calendar.MINUTE),
				super.connection.calendar.get(Calendar.SECOND), datetime[2],
				null);
		return tv;

	}

}
