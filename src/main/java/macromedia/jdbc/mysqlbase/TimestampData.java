/*
 * Stores a timestamp column as wire bytes plus an hour and minute offset, and decodes it again on
 * each typed read. setBytes fills the bytes and offsets and forces type 111; setObject,
 * fromParameters and populate, which copies the template's offsets, array and type, are the other
 * ways in. The decoding getters go through buildDateTime, which decodes the fields, sets them on a
 * reused GMT Calendar, adds the offset and reads the shifted fields back into a DateTimeValue.
 * Byte and stream getters return the raw bytes with no shift applied, copied or cut to maxLength.
 */
package macromedia.jdbc.mysqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.TimeZone;
import macromedia.mysqlutil.CharsetCodec;

/**
 * Holds a timestamp as raw wire bytes; decoding shifts it by the stored
 * time zone offset.
 */
public class TimestampData extends BaseData {

	/**
	 * Type code 111; populate copies the template's type, unlike PackedTimestampData, which always resets
	 * to its own.
	 */
	private static String footprint = "$Revision: #1 $";
	/**
	 * Encoded value; only the first length bytes count, and after populate it can be the same
	 * array another object holds.
	 */
	private byte[] data;
	/**
	 * When true, getAsciiStream returns a BlobInputStream wrapper instead of the bare byte stream.
	 */
	private boolean streaming = true;
	/**
	 * Number of valid bytes in data; nanoseconds are decoded only when this is above 7.
	 */
	private int length;
	/**
	 * Hours added to the decoded time. Only setBytes and populate set the offsets, so setObject
	 * and fromParameters keep whatever offset was stored before.
	 */
	private int tzHours;
	/**
	 * Minutes added after the hours; either may be negative, e.g. tzHours -5 and tzMinutes -30
	 * move 10:00 to 04:30.
	 */
	private int tzMinutes;
	/**
	 * Created in GMT on the first decode and then reused, cleared at the start of each decode on
	 * this object.
	 */
	private Calendar calendar = null;

	public TimestampData() {
		super.type = 111;
	}

	public void setStreamEnabled(boolean streaming) {
		this.streaming = streaming;
	}

	public void populate(BaseData template) throws SQLException {
		super.populate(template);
		// The check runs after super.populate and so sees the copied null flag; a null value needs
		// no TimestampData template and leaves the fields as they were.
		if (!super.isNull) {
			if (!(template instanceof TimestampData)) {
				throw new SQLException(
						"It is a development-time error to call 'populate' with this BaseData object.",
						"HY000");
			}
			TimestampData actualTemplate = (TimestampData) template;
			// Offsets and the array reference are taken over; the array is not copied.
			this.tzHours = actualTemplate.tzHours;
			this.tzMinutes = actualTemplate.tzMinutes;
			this.data = actualTemplate.data;
			this.length = actualTemplate.length;
		}
		super.type = template.type;
	}

	protected void fromParameters() throws SQLException {
		byte[] buffer = (byte[]) super.parameters[0];
		if (buffer == null) {
			super.isNull = true;
		} else {
			super.isNull = false;
		}
		data = buffer;
		length = (buffer == null) ? 0 : buffer.length;
	}

	public void setNull(int columnType) throws SQLException {
		// Fails with HY000 unless columnType equals the current type, which is 111 after setBytes
		// but theType after setObject.
		if (super.type != columnType) {
			throw new SQLException(
					"It is a development-time error to specify this type to 'setNull' on this BaseData object.",
					"HY000");
		}
		super.isNull = true;
		super.type = columnType;
		this.data = null;
		super.hasParameters = false;
		super.parameters = null;
	}

	public void setBytes(byte[] internalData, int internalDataLength,
			int tzHours, int tzMinutes) throws SQLException {
		// Unlike setObject, this setter always sets type 111, whatever code was there before.
		super.type = 111;
		this.tzHours = tzHours;
		this.tzMinutes = tzMinutes;

		super.hasParameters = false;
		super.parameters = null;
		if (internalData == null) {
			super.isNull = true;
			this.data = null;
			this.length = 0;
		} else {
			super.isNull = false;
			this.data = internalData;
			// internalDataLength may cover only a prefix of internalData.
			this.length = internalDataLength;
		}
	}

	public void setObject(int theType, Object theValue) throws SQLException {
		super.type = theType;
		this.hasParameters = false;
		this.parameters = null;
		if (theValue == null) {
			super.isNull = true;
			data = null;
			length = 0;
		} else {
			super.isNull = false;
			// A value that is not a byte array makes this cast throw ClassCastException, which is
			// not turned into an SQLException here.
			data = (byte[]) theValue;
			length = data.length;
		}
	}

	public Object getObject() throws SQLException {
		if (super.isNull) {
			return null;
		}
		return buildDateTime();
	}

	public byte[] getBytes() throws SQLException {
		if (super.isNull) {
			return null;
		}

		// Only the valid prefix is copied into a new array the caller owns.
		byte[] newbuffer = new byte[length];
		System.arraycopy(data, 0, newbuffer, 0, length);

		return newbuffer;
	}

	public byte[] getBytes(int maxLength,
			CharsetCodec sourceToUnicodeCodec, ErrorFactory errorFactory)
			throws SQLException {
		if (super.isNull) {
			return null;
		}
		try {
			byte[] newBuffer = null;
			int limit = length;
			// A full-length array is returned as is, not copied, so writes by the caller change
			// this object's value.
			if (length == data.length) {
				newBuffer = data;
			} else {
				newBuffer = new byte[length];
				System.arraycopy(data, 0, newBuffer, 0, length);
			}
			// maxLength -1 means no limit; otherwise e.g. length 11 with maxLength 7 returns a new
			// 7-byte array.
			if (maxLength != -1 && limit > maxLength) {
				limit = maxLength;
				byte[] returnBuffer = new byte[limit];
				System.arraycopy(newBuffer, 0, returnBuffer, 0, limit);
				newBuffer = returnBuffer;
			}
			return newBuffer;
		} catch (Exception exception) {
			// Other exceptions, such as an index error when data is shorter than 7 bytes, are
			// replaced by the factory's error 6024.
			if (exception instanceof SQLException) {
				throw (SQLException) exception;
			}
			throw errorFactory.createException(6024);
		}
	}

	public java.lang.String getString() throws SQLException {
		if (super.isNull) {
			return null;
		}
		// The text comes from the shifted DateTimeValue, so it shows the time after the offset is
		// added.
		return buildDateTime().toString();
	}

	public String getString(int maxLength, ErrorFactory errorFactory)
			throws SQLException {
		if (super.isNull) {
			return null;
		}
		try {
			String newString = buildDateTime().toString();
			// maxLength -1 keeps the whole text; any other value cuts it to that many characters.
			if (maxLength != -1 && newString.length() > maxLength) {
				newString = newString.substring(0, maxLength);
			}
			return newString;
		} catch (Exception exception) {
			if (exception instanceof SQLException) {
				throw (SQLException) exception;
			}
			throw errorFactory.createException(6024);
		}
	}

	public java.sql.Date getDate() throws SQLException {
		if (super.isNull) {
			return null;
		}
		DateTimeValue actualDate = buildDateTime();
		// The deprecated java.sql.Date(int,int,int) constructor takes a year counted from 1900 and
		// a 0-based month, which buildDateTime returns from Calendar.MONTH.
		return new Date(actualDate.getLegacyYear(), actualDate.getMonth(),
				actualDate.getDay());
	}

	public java.sql.Date getDate(int maxLength,
			ErrorFactory errorFactory) throws SQLException {
		if (super.isNull) {
			return null;
		}
		try {
			DateTimeValue actualDate = buildDateTime();
			return new Date(actualDate.getLegacyYear(), actualDate.getMonth(),
					actualDate.getDay());
		} catch (Exception exception) {
			if (exception instanceof SQLException) {
				throw (SQLException) exception;
			}
			throw errorFactory.createException(6024);
		}
	}

	public java.sql.Date getDateWithCalendar(int maxLength,
			java.util.Calendar internalCalendar, ErrorFactory errorFactory)
			throws SQLException {
		if (super.isNull) {
			return null;
		}
		try {
			// The date is decoded and shifted by getDate first, then handed to the BaseData helper
			// adjustToCalendar with internalCalendar.
			return adjustToCalendar(
					getDate(maxLength, errorFactory),
					internalCalendar, false);
		} catch (Exception exception) {
			if (exception instanceof SQLException) {
				throw (SQLException) exception;
			}
			throw errorFactory.createException(6024);
		}
	}

	public java.sql.Time getTime(int maxLength, ErrorFactory errorFactory)
			throws SQLException {
		if (super.isNull) {
			return null;
		}
		try {
			DateTimeValue actualDate = buildDateTime();

			// Only hour, minute and second reach the java.sql.Time; the nanoseconds are dropped.
			return new Time(actualDate.getHour(), actualDate.getMinute(),
					actualDate.getSecond());
		} catch (Exception exception) {
			if (exception instanceof SQLException) {
				throw (SQLException) exception;
			}
			throw errorFactory.createException(6024);
		}
	}

	public java.sql.Time getTimeWithCalendar(int maxLength,
			java.util.Calendar internalCalendar, ErrorFactory errorFactory)
			throws SQLException {
		if (super.isNull) {
			return null;
		}
		try {
			return adjustToCalendar(
					getTime(maxLength, errorFactory),
					internalCalendar, false);
		} catch (Exception exception) {
			if (exception instanceof SQLException) {
				throw (SQLException) exception;
			}
			throw errorFactory.createException(6024);
		}
	}

	public DateTimeValue getDateTime(int maxLength, ErrorFactory errorFactory)
			throws SQLException {
		if (super.isNull) {
			return null;
		}
		try {
			return buildDateTime();
		} catch (Exception exception) {
			if (exception instanceof SQLException) {
				throw (SQLException) exception;
			}
			throw errorFactory.createException(6024);
		}
	}

	public DateTimeValue getDateTimeWithCalendar(int maxLength, Calendar theCalendar,
			ErrorFactory errorFactory) throws SQLException {
		if (super.isNull) {
			return null;
		}
		try {
			// The result depends only on the stored bytes and offsets, the same as getDateTime.
			return buildDateTime();
		} catch (Exception exception) {
			if (exception instanceof SQLException) {
				throw (SQLException) exception;
			}
			throw errorFactory.createException(6024);
		}
	}

	public InputStream getAsciiStream(int maxLength,
			BaseConnection connectionObject, ErrorFactory errorFactory)
			throws SQLException {
		if (super.isNull) {
			return null;
		}
		try {
			// The stream reads a fresh copy from getBytes, so reading it never touches data.
			InputStream streamdata = new ByteArrayInputStream(getBytes());

			int streamlen = length;
			if (streamdata != null) {
				// With streaming off, the plain ByteArrayInputStream is returned and maxLength is
				// not applied.
				if (streaming) {
					if (!(streamdata instanceof BlobInputStream)) {
						streamdata = new BlobInputStream(streamdata,
								streamlen, connectionObject, errorFactory);
					}
					if (maxLength != -1) {
						((BlobInputStream) streamdata).readLimit = maxLength;
					}
				}
			}
			return streamdata;
		} catch (Exception exception) {
			if (exception instanceof SQLException) {
				throw (SQLException) exception;
			}
			throw errorFactory.createException(6024);
		}
	}

	/**
	 * Builds the stream the same way as the three-argument overload.
	 */
	public InputStream getAsciiStream(int maxLength,
			BaseConnection connectionObject, ErrorFactory errorFactory,
			boolean restartable) throws SQLException {
		if (super.isNull) {
			return null;
		}
		try {
			InputStream streamdata = new ByteArrayInputStream(getBytes());

			int streamlen = length;
			if (streamdata != null) {
				if (streaming) {
					if (!(streamdata instanceof BlobInputStream)) {
						streamdata = new BlobInputStream(streamdata,
								streamlen, connectionObject, errorFactory);
					}
					if (maxLength != -1) {
						((BlobInputStream) streamdata).readLimit = maxLength;
					}
				}
			}
			return streamdata;
		} catch (Exception exception) {
			if (exception instanceof SQLException) {
				throw (SQLException) exception;
			}
			throw errorFactory.createException(6024);
		}
	}

	private final DateTimeValue buildDateTime() {
		boolean debug = false;

		byte[] dateinfo = data;
		// This local shadows the field and only decides whether the nanosecond bytes are read.
		int length = this.length;

		int c = 0;

		// Same unsigned century and year layout as PackedTimestampData, e.g. bytes 119 and 199 give
		// 19*100+99 = 1999.
		c = (dateinfo[0] >= 0 ? (int) dateinfo[0] : 256 + dateinfo[0]) - 100;
		c *= 100;
		c += (dateinfo[1] >= 0 ? (int) dateinfo[1] : 256 + dateinfo[1]) - 100;

		int year, month, day, hours, mins, secs, nanos;

		year = c;
		// The month is kept 1-based here because calendar.set below subtracts one, unlike
		// PackedTimestampData, which subtracts it during decoding.
		month = dateinfo[2];
		day = dateinfo[3];
		// Hour, minute and second bytes each carry one extra, so a stored 1 decodes to 0; the day
		// byte is used as is.
		hours = dateinfo[4] - 1;
		mins = dateinfo[5] - 1;
		secs = dateinfo[6] - 1;
		nanos = 0;

		// Reading indices 7 to 10 needs at least 11 bytes; e.g. bytes 0, 0, 3, -24 give 3*256 +
		// 232 = 1000 nanoseconds.
		if (length > 7) {
			nanos = (dateinfo[7] >= 0 ? ((int) dateinfo[7])
					: (256 + dateinfo[7])) << 24 | (dateinfo[8] >= 0 ? ((int) dateinfo[8])
					: (256 + dateinfo[8])) << 16 | (dateinfo[9] >= 0 ? ((int) dateinfo[9])
					: (256 + dateinfo[9])) << 8 | (dateinfo[10] >= 0 ? ((int) dateinfo[10])
					: (256 + dateinfo[10]));
		}

		// The value is built in GMT and then shifted by the stored time zone offset.
		if (calendar == null) {
			calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
		}

		// clear() wipes fields left over from the previous decode, such as ERA and MILLISECOND, so
		// they do not carry into this value.
		calendar.clear();

		// A negative year is set as its absolute value in era 0, e.g. year -44 becomes 44 with ERA
		// set to 0.
		if (year < 0) {
			calendar.set(Calendar.ERA, 0);
			calendar.set(-year, month - 1, day, hours, mins, secs);
		} else
			calendar.set(year, month - 1, day, hours, mins, secs);

		if (debug) {
			System.out.println("Before");
			System.out.println(calendar.getTime().toString());
			System.out.println("Calendar.getYear="
					+ calendar.get(Calendar.YEAR));
			System.out.println("Calendar.getMonth="
					+ calendar.get(Calendar.MONTH));
			System.out.println("Calendar.getDay="
					+ calendar.get(Calendar.DAY_OF_MONTH));
			System.out.println("Calendar.getHour="
					+ calendar.get(Calendar.HOUR_OF_DAY));
			System.out.println("Calendar.getMinute="
					+ calendar.get(Calendar.MINUTE));
			System.out.println("Calendar.getSecond="
					+ calendar.get(Calendar.SECOND));

			System.out.println("Applying TZ adjustment: tzHours=" + tzHours
					+ ",tzMinutes=" + tzMinutes);
		}

		// The offsets are added after the fields are set, and add() carries into larger fields,
		// e.g. 23:30 plus tzHours 2 becomes 01:30 on the next day.
		calendar.add(Calendar.HOUR, tzHours);
		calendar.add(Calendar.MINUTE, tzMinutes);

		if (debug) {
			System.out.println("After");
			System.out.println(calendar.getTime().toString());
			System.out.println("Calendar.getYear="
					+ calendar.get(Calendar.YEAR));
			System.out.println("Calendar.getMonth="
					+ calendar.get(Calendar.MONTH));
			System.out.println("Calendar.getDay="
					+ calendar.get(Calendar.DAY_OF_MONTH));
			System.out.println("Calendar.getHour="
					+ calendar.get(Calendar.HOUR_OF_DAY));
			System.out.println("Calendar.getMinute="
					+ calendar.get(Calendar.MINUTE));
			System.out.println("Calendar.getSecond="
					+ calendar.get(Calendar.SECOND));
		}
		// Calendar.MONTH is 0-based, like the month PackedTimestampData passes. The nanoseconds
		// come from the bytes, not the calendar, and DateTimeValue gets no calendar.
		return new DateTimeValue(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND),
					nanos, null);
	}
}
