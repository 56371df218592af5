/*
 * Holds a datetime value in its compact byte form and decodes it on demand into SqlDateTime, Date,
 * Time, String or stream results. The setters and populate store a byte array reference plus a
 * length and clear the packed state, while unpackValue fills the same fields from packedValue[0].
 * Every getter returns null first when isNull is set. Otherwise it goes through decodeDateTime or
 * copies the first length bytes, and any non-SQL exception is rethrown as error 6024 from the
 * ErrorFactory.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import macromedia.oracleutil.CharsetConverter;

public class OracleDateData extends BaseData {

	private static String footprint = "$Revision: #1 $";

	private byte bytes[];
	/**
	 * When false, getBinaryStream returns a plain ByteArrayInputStream with no LimitedInputStream
	 * wrapper and no limit.
	 */
	private boolean streamEnabled = true;

	/**
	 * Number of meaningful bytes in bytes. It may be less than bytes.length after
	 * setBytesWithLength, and every copy and decode reads only this many.
	 */
	private int length;

	public void setStreamEnabled(boolean enable) {
		streamEnabled = enable;
	}

	public OracleDateData() {
		sqlType = 109;
	}

	/**
	 * Copies the byte array reference, not its contents, and the length from another
	 * OracleDateData, so both holders share one array. Any other BaseData subtype raises HY000
	 * unless the value is null, and sqlType is then forced back to 109.
	 */
	public void populate(BaseData other) throws SQLException {
		super.populate(other);
		if (!isNull) {
			if (other instanceof OracleDateData) {
				OracleDateData od = (OracleDateData) other;
				this.bytes = od.bytes;
				this.length = od.length;
			} else {
				String errorMessage = "It is a development-time error to call 'populate' with this BaseData object.";
				String errorCodeHYOOO = "HY000";
				throw new SQLException(errorMessage, errorCodeHYOOO);
			}
		}
		sqlType = 109;
	}

	protected void unpackValue() throws SQLException {
		byte unpackedValue[] = (byte[]) packedValue[0];
		if (unpackedValue == null)
			isNull = true;
		else {
			isNull = false;
			length = unpackedValue.length;
		}
		// length is set to the size of the unpacked array.
		bytes = unpackedValue;
	}

	/**
	 * Accepts only the type code this holder already carries: with sqlType 109, setNull(109)
	 * clears the value and setNull(12) throws HY000. length is not reset, but the getters return
	 * before reading it.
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

	public void setBytes(byte b[], int sqlType) throws SQLException {
		this.sqlType = sqlType;
		packed = false;
		packedValue = null;
		if (b == null) {
			isNull = true;
			bytes = null;
			length = 0;
		} else {
			isNull = false;
			bytes = b;
			length = b.length;
		}
	}

	/**
	 * Sets the bytes.
	 * 
	 * @param b
	 *            bytes representing the compact format of the datetime data.
	 * @param l
	 *            number of bytes used to represent the datetime data.
	 * @param sqlType
	 *            the SQL type code to store.
	 */

	public void setBytesWithLength(byte b[], int l, int sqlType) throws SQLException {
		// Unlike setBytes, length comes from l, so a larger buffer can be passed. For example, a
		// 16-byte buffer with l = 7 decodes with no fractional seconds.
		this.sqlType = sqlType;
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
	 * Expects a byte array, so any other non-null object fails the cast with ClassCastException. A
	 * null object keeps the previous length.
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
			// setObject sets length to the size of the given array.
			bytes = (byte[]) (byte[]) object;
			length = bytes.length;
		}
	}

	public Object getObject() throws SQLException {
		if (isNull) {
			return null;
		} else {
			return decodeDateTime(null);
		}
	}

	public byte[] getBytes() throws SQLException {
		// Returns null for a null value, else a fresh copy of the first length bytes, so callers
		// can change it without touching the stored array.
		if (isNull)
			return null;
		byte b[] = new byte[length];
		System.arraycopy(bytes, 0, b, 0, length);
		return b;
	}

	/**
	 * Returns the stored array itself when length fills it, otherwise a copy of the first length
	 * bytes, then cuts it to limit unless limit is -1. For example, length 11 with limit 7 yields
	 * the first 7 bytes.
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
		SqlDateTime dt = decodeDateTime(null);
		return dt.toString();
	}

	/**
	 * Decodes, formats through SqlDateTime.toString and truncates to limit characters unless limit
	 * is -1.
	 */
	public String getString(int limit, ErrorFactory ef) throws SQLException {
		if (isNull)
			return null;
		try {
			String s = decodeDateTime(null).toString();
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

	public Date getDate(int limit, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			SqlDateTime dt = decodeDateTime(null);
			// The year, month and day come from SqlDateTime and are passed to the Date
			// constructor as they are.
			return new Date(dt.getYear(), dt.getMonth(), dt.getDay());

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else
				throw ef.createErrorCode(6024);
		}
	}

	/**
	 * Builds the plain Date first and hands it to the inherited adjustDate with cal. index is
	 * passed on as the limit argument, which that overload does not read.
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
			SqlDateTime dt = decodeDateTime(null);
			return new Time(dt.getHour(), dt.getMinute(), dt.getSecond());
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else
				throw ef.createErrorCode(6024);
		}
	}

	/**
	 * Builds the plain Time first, then adjusts it through the inherited adjustTime with cal.
	 */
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
			return decodeDateTime(null);
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else
				throw ef.createErrorCode(6024);
		}
	}

	/**
	 * Unlike the two-argument form, this passes cal into the SqlDateTime constructor instead of
	 * null.
	 */
	public SqlDateTime getTimestamp(int index, Calendar cal, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			return decodeDateTime(cal);
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			} else
				throw ef.createErrorCode(6024);
		}
	}

	/**
	 * Streams a fresh copy from getBytes. When streamEnabled is set, it wraps the copy in a
	 * LimitedInputStream sized to length and sets its limit field unless limit is -1.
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
	 * Reads a fixed layout: bytes 0-1 give the year and bytes 2-6 give the month, day, hour,
	 * minute and second. Only when length exceeds 7 are bytes 7-10 read as a big-endian nanosecond
	 * count, so a value longer than 7 bytes must carry at least 11.
	 */
	private final SqlDateTime decodeDateTime(Calendar cal) {
		int value = 0;
		byte b[] = bytes;
		int bytesLength = length;
		// bytes 0 and 1 are the century and year digits, plus 100, respectively
		int year = (b[0] >= 0 ? (int) b[0] : 256 + b[0]);
		year -= 100;
		value = value + year;
		year = value * 100;
		value = (b[1] >= 0 ? (int) b[1] : 256 + b[1]);
		value -= 100;
		year = year + value;

		// compute nanoseconds
		int nano = 0;
		if (bytesLength > 7) {
			// For example, bytes 0x00 0x07 0xA1 0x20 combine to 0x0007A120, which is 500000
			// nanoseconds.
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
		// The month, hour, minute and second bytes are stored one higher and are lowered by one
		// here, while the day byte is passed as is. For example, b[2]=3 passes month 2 and b[4]=11
		// passes hour 10.
		return new SqlDateTime(year, (b[2] - 1), b[3], (b[4] - 1), (b[5] - 1), (b[6] - 1), nano, cal);

	}

}
