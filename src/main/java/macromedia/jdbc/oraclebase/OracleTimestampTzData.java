/*
 * Stores raw timestamp bytes and a separately supplied hour and minute offset.
 * setBytesWithTimeZone is the only setter that records the offset; setObject and unpackValue fill
 * only the bytes and length, while populate copies both from another holder. Every date, time,
 * string and timestamp getter goes through decodeDateTime, which reads the bytes into one cached
 * GMT Calendar and shifts it by the offset. Getters return null when isNull is set and rethrow
 * non-SQL exceptions as error 6024.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import macromedia.oracleutil.CharsetConverter;

/**
 * Holds an Oracle timestamp-with-time-zone value as bytes plus a separate hour and minute offset,
 * and decodes it to a SqlDateTime after applying that offset.
 */
public class OracleTimestampTzData extends BaseData {

	private static String footprint = "$Revision: #1 $";

	private byte bytes[];
	private boolean streamEnabled = true;

	/**
	 * length counts the meaningful bytes. tzHours and tzMinutes are the offset added to the
	 * decoded time, and only setBytesWithTimeZone and populate write them.
	 */
	private int length, tzHours, tzMinutes;
	/**
	 * Reused by every decodeDateTime call. It is created lazily in GMT and cleared before each
	 * use, so fields from an earlier value do not carry over.
	 */
	private Calendar calendar = null;

	public void setStreamEnabled(boolean enable) {
		streamEnabled = enable;
	}

	public OracleTimestampTzData() {
		sqlType = 111;
	}

	/**
	 * Shares the other holder's byte array and copies its offset. Unlike OracleDateData.populate,
	 * it takes sqlType from the other object rather than resetting it.
	 */
	public void populate(BaseData other) throws SQLException {
		super.populate(other);
		if (!isNull) {
			if (other instanceof OracleTimestampTzData) {
				OracleTimestampTzData od = (OracleTimestampTzData) other;
				tzHours = od.tzHours;
				tzMinutes = od.tzMinutes;
				this.bytes = od.bytes;
				this.length = od.length;
			} else {
				String errorMessage = "It is a development-time error to call 'populate' with this BaseData object.";
				String errorCodeHYOOO = "HY000";
				throw new SQLException(errorMessage, errorCodeHYOOO);
			}
		}
		sqlType = other.sqlType;
	}

	/**
	 * A null packedValue[0] marks the value null and leaves length and the offset as they were.
	 */
	protected void unpackValue() throws SQLException {
		byte unpackedValue[] = (byte[]) packedValue[0];
		if (unpackedValue == null)
			isNull = true;
		else {
			isNull = false;
			length = unpackedValue.length;
		}
		bytes = unpackedValue;
	}

	/**
	 * Only the type code already held is accepted, and the offset fields are not cleared.
	 */
	public void setNull(int sqlType) throws SQLException {
		if (this.sqlType == sqlType) {
			isNull = true;
			this.sqlType = sqlType;
			bytes = null;
			packed = false;
			packedValue = null;
		} else {
			String errorMessage = "It is a development-time error to specify this type to 'setNull' on this BaseData object.";
			String errorCodeHYOOO = "HY000";
			throw new SQLException(errorMessage, errorCodeHYOOO);
		}
	}

	/**
	 * Always sets sqlType to 111, whatever it held before. l may be shorter than b.length, and
	 * only the first l bytes are decoded or copied. For example, tzH = 5 and tzM = 30 later move a
	 * decoded 10:00 to 15:30.
	 */
	public void setBytesWithTimeZone(byte b[], int l, int tzH, int tzM) throws SQLException {
		sqlType = 111;
		tzHours = tzH;
		tzMinutes = tzM;
		packed = false;
		packedValue = null;
		if (b == null) {
			isNull = true;
			bytes = null;
			length = 0;
		} else {
			isNull = false;
			bytes = b;
			length = l;
		}

	}

	/**
	 * Leaves tzHours and tzMinutes alone, so a value set this way decodes with the offset last
	 * stored, which is zero for a new holder.
	 */
	public void setObject(int sqlType, Object object) throws SQLException {
		this.sqlType = sqlType;
		packed = false;
		packedValue = null;
		if (object == null) {
			isNull = true;
			bytes = null;
		} else {
			isNull = false;
			bytes = (byte[]) (byte[]) object;
			length = bytes.length;
		}
	}

	public Object getObject() throws SQLException {
		if (isNull) {
			return null;
		} else {
			return decodeDateTime();
		}
	}

	/**
	 * Copies the first length bytes into a new array, so callers cannot change the stored one.
	 */
	public byte[] getBytes() throws SQLException {
		byte b[] = new byte[length];
		System.arraycopy(bytes, 0, b, 0, length);
		return b;
	}

	/**
	 * Returns the stored array itself when length fills it, otherwise a trimmed copy, then cuts it
	 * to limit unless limit is -1.
	 */
	public byte[] getBytesLimited(int limit, CharsetConverter converter, ErrorFactory ef) throws SQLException {
		if (isNull)
			return null;
		try {
			byte limitedBytes[] = null;
			if (length == bytes.length)
				limitedBytes = bytes;
			else {
				limitedBytes = new byte[length];
				System.arraycopy(bytes, 0, limitedBytes, 0, length);
			}
			if (limit != -1 && limitedBytes.length > limit) {
				byte newBytes[] = new byte[limit];
				System.arraycopy(limitedBytes, 0, newBytes, 0, limit);
				limitedBytes = newBytes;
			}
			return limitedBytes;
		} catch (Exception e) {
			if (e instanceof SQLException)
				throw (SQLException) e;
			else
				throw ef.createErrorCode(6024);
		}
	}

	public String getString() throws SQLException {
		if (isNull)
			return null;
		SqlDateTime dt = decodeDateTime();
		return dt.toString();
	}

	public String getString(int limit, ErrorFactory ef) throws SQLException {
		if (isNull)
			return null;
		try {
			String s = decodeDateTime().toString();
			if (limit != -1 && s.length() > limit)
				s = s.substring(0, limit);
			return s;
		} catch (Exception e) {
			if (e instanceof SQLException)
				throw (SQLException) e;
			else
				throw ef.createErrorCode(6024);
		}
	}

	/**
	 * The date fields come from the offset-adjusted SqlDateTime, so an offset that crosses
	 * midnight also changes the day.
	 */
	public Date getDate(int limit, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}
		try {

			SqlDateTime dt = decodeDateTime();
			return new Date(dt.getYear(), dt.getMonth(), dt.getDay());
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else
				throw ef.createErrorCode(6024);
		}
	}

	/**
	 * Adjusts the plain Date through the inherited adjustDate with cal.
	 */
	public Date getDate(int index, Calendar cal, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			Date d = getDate(index, ef);
			return adjustDate(d, cal, false);
		} catch (Exception ex) {
			if (ex instanceof SQLException) {
				throw (SQLException) ex;
			} else {
				throw ef.createErrorCode(6024);
			}
		}
	}

	public Time getTime(int limit, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			SqlDateTime dt = decodeDateTime();
			return new Time(dt.getHour(), dt.getMinute(), dt.getSecond());
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else
				throw ef.createErrorCode(6024);
		}
	}

	public Time getTime(int index, Calendar cal, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			Time t = getTime(index, ef);
			return adjustTime(t, cal, false);
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else
				throw ef.createErrorCode(6024);
		}
	}

	public SqlDateTime getTimestamp(int limit, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			return decodeDateTime();
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else
				throw ef.createErrorCode(6024);
		}
	}

	/**
	 * cal is not read, so the result is the same offset-adjusted value as the two-argument form.
	 */
	public SqlDateTime getTimestamp(int index, Calendar cal, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			return decodeDateTime();
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else
				throw ef.createErrorCode(6024);
		}
	}

	/**
	 * Streams a copy of the raw bytes, not the offset-adjusted value. It wraps the copy in a
	 * LimitedInputStream when streamEnabled is set and applies limit unless it is -1.
	 */
	public InputStream getBinaryStream(int limit, BaseConnection conn, ErrorFactory ef) throws SQLException {
		if (isNull)
			return null;
		try {
			InputStream is = new ByteArrayInputStream(this.getBytes());
			int streamLen = length;
			if (is != null && streamEnabled) {
				if (!(is instanceof LimitedInputStream))
					is = new LimitedInputStream(is, streamLen, conn, ef);
				if (limit != -1) {
					((LimitedInputStream) is).limit = limit;
				}
			}
			return is;
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				// Else convert the exception into a general one for this
				// driver...
				throw ef.createErrorCode(6024);
			}
		}
	}

	/**
	 * Same result as the three-argument form, because isBinary is not read.
	 */
	public InputStream getBinaryStream(int limit, BaseConnection conn, ErrorFactory ef, boolean isBinary) throws SQLException {
		if (isNull)
			return null;
		try {
			InputStream is = new ByteArrayInputStream(this.getBytes());
			int streamLen = length;
			if (is != null && streamEnabled) {
				if (!(is instanceof LimitedInputStream))
					is = new LimitedInputStream(is, streamLen, conn, ef);
				if (limit != -1) {
					((LimitedInputStream) is).limit = limit;
				}
			}
			return is;
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else {
				// Else convert the exception into a general one for this
				// driver...
				throw ef.createErrorCode(6024);
			}
		}
	}

	/**
	 * Decodes the year, month, day, hour, minute and second from bytes 0-6. When length exceeds 7,
	 * it also reads a big-endian nanosecond count from bytes 7-10, so a value longer than 7 bytes
	 * needs at least 11.
	 */
	private final SqlDateTime decodeDateTime() {
		boolean dbg = false;

		int value = 0;
		byte b[] = bytes;
		int bytesLength = length;
		// bytes 0 and 1 are the century and year digits, plus 100, respectively
		int cent = (b[0] >= 0 ? (int) b[0] : 256 + b[0]);
		cent -= 100;
		value = value + cent;

		int year = value * 100;
		value = (b[1] >= 0 ? (int) b[1] : 256 + b[1]);
		value -= 100;
		year = year + value;

		// Month and day stay raw here, and the month is lowered by one only when handed to
		// Calendar, whose months start at 0. Hour, minute and second are lowered now.
		byte month = b[2];
		byte date = b[3];
		int hour = b[4] - 1;
		int minute = b[5] - 1;
		int second = b[6] - 1;

		// compute nanoseconds
		int nano = 0;
		if (bytesLength > 7) {
			// For example, bytes 0x00 0x07 0xA1 0x20 combine to 500000 nanoseconds.
			value = (b[7] >= 0 ? (int) b[7] : 256 + b[7]);
			int nanotemp = value << 24;
			value = (b[8] >= 0 ? (int) b[8] : 256 + b[8]);
			nanotemp |= (value << 16);
			value = (b[9] >= 0 ? (int) b[9] : 256 + b[9]);
			nanotemp |= (value << 8);
			value = (b[10] >= 0 ? (int) b[10] : 256 + b[10]);
			nanotemp |= value;
			nano = nanotemp;
		}

		// The stored value is read in GMT; negative years are set as BC dates.
		if (this.calendar == null) {
			this.calendar = Calendar.getInstance(TimeZone.getTimeZone( "GMT"));
		}
		calendar.clear();
		// A negative year is set as its magnitude in the BC era: year -44 sets 44 with ERA BC.
		if (year < 0) {
			calendar.set(Calendar.ERA, GregorianCalendar.BC);
			calendar.set(-year, month - 1, date, hour, minute, second);
		} else {
			calendar.set(year, month - 1, date, hour, minute, second);
		}

		if (dbg) {
			System.out.println("Before");
			System.out.println(calendar.getTime().toString());
			System.out.println("Calendar.getYear=" + calendar.get(Calendar.YEAR));
			System.out.println("Calendar.getMonth=" + calendar.get(Calendar.MONTH));
			System.out.println("Calendar.getDay=" + calendar.get(Calendar.DAY_OF_MONTH));
			System.out.println("Calendar.getHour=" + calendar.get(Calendar.HOUR_OF_DAY));
			System.out.println("Calendar.getMinute=" + calendar.get(Calendar.MINUTE));
			System.out.println("Calendar.getSecond=" + calendar.get(Calendar.SECOND));
			System.out.println("Applying TZ adjustment: tzHours=" + tzHours + ",tzMinutes=" + tzMinutes);
		}
		// Calendar.add carries overflow into higher fields, so 23:30 on 31 December with tzHours 1
		// becomes 00:30 on 1 January of the next year. Negative offsets move the time back the
		// same way.
		calendar.add(Calendar.HOUR, tzHours);
		calendar.add(Calendar.MINUTE, tzMinutes);
		if (dbg) {
			System.out.println("After");
			System.out.println(calendar.getTime().toString());
			System.out.println("Calendar.getYear=" + calendar.get(Calendar.YEAR));
			System.out.println("Calendar.getMonth=" + calendar.get(Calendar.MONTH));
			System.out.println("Calendar.getDay=" + calendar.get(Calendar.DAY_OF_MONTH));
			System.out.println("Calendar.getHour=" + calendar.get(Calendar.HOUR_OF_DAY));
			System.out.println("Calendar.getMinute=" + calendar.get(Calendar.MINUTE));
			System.out.println("Calendar.getSecond=" + calendar.get(Calendar.SECOND));
		}
		// Fields are read back from the shifted calendar in GMT, and Calendar.MONTH is zero-based.
		// nano passes through unchanged because the offset moves only hours and minutes.
		SqlDateTime dt = new SqlDateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE), calendar
				.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), calendar.get(Calendar.SECOND), nano, null);
		return dt;

	}

}
