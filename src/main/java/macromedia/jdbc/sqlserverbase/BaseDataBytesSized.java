package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;

/**
 * BaseData implementation for values held as seven date bytes, optionally
 * followed by four bytes of nanoseconds.
 */
public class BaseDataBytesSized extends BaseData {

	//
	//Instance Variables
	//

	private static String footprint = "$Revision: #1 $";

	/**
	 * The array is shared with whoever supplied it or with the populate source; it is never copied
	 * on input.
	 */
	private byte[] data;
	/**
	 * This is the count of bytes in use. A value over 7 makes toDateTime read nanoseconds from
	 * bytes 7 to 10.
	 */
	private int length;
	private boolean useWrapper = true;

	//
	// Methods
	//

	/**
	 * Constructor
	 */
	public BaseDataBytesSized() {
		// Type code 109 marks this holder, and populate sets it back after copying.
		super.jdbcType = 109;
	}

	/**
	 * With false, both ASCII streams return the bare byte stream and ignore their length bound.
	 */
	public void setUseWrapper(boolean value) {
		this.useWrapper = value;
	}

	public void populate(BaseData src) throws SQLException {
		super.populate(src);

		if (!super.isNull) {
			// The class check runs only when the source is non-null, so a null value from any
			// BaseData subclass is accepted.
			if (!(src instanceof BaseDataBytesSized))
				throw new SQLException("It is a development-time error to call " +
						"'populate' with this BaseData object.", "HY000");

			BaseDataBytesSized bdbs = (BaseDataBytesSized) src;

			// The source and this object end up sharing one array.
			this.data = bdbs.data;
			this.length = bdbs.length;
		}

		super.jdbcType = 109;
	}

	/* (non-Javadoc)
	 * @see macromedia.jdbc.sqlserverbase.BaseData#loadFromValues()
	 */
	protected void extractValue() throws SQLException {
		byte[] value = (byte[])this.rawValues[0];

		if (value == null)
			super.isNull = true;
		else
			super.isNull = false;

		this.data = value;
		this.length = (value == null) ? 0 : value.length;
	}

	public void setNull(int jdbcType) throws SQLException {
		if (super.jdbcType != jdbcType)
			throw new SQLException("It is a development-time error to " +
					"specify this type to 'setNull' on this BaseData object.", "HY000");

		super.isNull = true;

		super.jdbcType = jdbcType;
		this.data = null;
		this.extractPending = false;
		this.rawValues = null;
	}

	public void setBytes(byte[] b, int jdbcType) throws SQLException {
		super.jdbcType = jdbcType;
		this.extractPending = false;
		this.rawValues = null;

		if (b == null) {
			super.isNull = true;

			this.data = null;
			this.length = 0;
		} else {
			super.isNull = false;

			this.data = b;
			// An array of 8 to 10 bytes is stored here, but it fails later in toDateTime, which
			// then reads up to index 10.
			this.length = b.length;
		}
	}

	/* (non-Javadoc)
	 * @see macromedia.jdbc.sqlserverbase.BaseData#setBytes(byte[], int, int)
	 */
	public void setBytes(byte[] b, int length, int jdbcType)
	throws SQLException {
		super.jdbcType = jdbcType;
		this.extractPending = false;
		this.rawValues = null;

		if (b == null) {
			super.isNull = true;

			this.data = null;
			this.length = 0;
		} else {
			super.isNull = false;

			this.data = b;
			// The length must not exceed b.length, or getRawBytes throws. Any length over 7 also
			// requires at least 11 bytes in the array.
			this.length = length;
		}

	}

	public void setObject(int jdbcType, Object value) throws SQLException {
		super.jdbcType = jdbcType;
		this.extractPending = false;
		this.rawValues = null;

		if (value == null) {
			super.isNull = true;

			this.data = null;
			this.length = 0;
		} else {
			super.isNull = false;

			this.data = (byte[])value;
			this.length = this.data.length;
		}
	}

	public Object getObject() throws SQLException {
		if (super.isNull)
			return null;

		// Unlike BaseDataBytes, this returns the full SqlDateTime, including time and nanoseconds.
		return toDateTime(null);
	}

	public byte[] getRawBytes() throws SQLException {
		// Always hand out a copy of the used part of the array.
		byte[] result = new byte[this.length];

		System.arraycopy(this.data, 0, result, 0, this.length);

		return result;
	}

	public byte[] getBytes(int length, macromedia.sqlserverutil.CharacterConverter encoding, ErrorFactory ef) throws SQLException {
		if (super.isNull)
			return null;

		try {
			Object result = null;
			byte[] bytes;

			if (this.length == this.data.length)
				bytes = this.data;
			else {
				bytes = new byte[this.length];

				System.arraycopy(this.data, 0, bytes, 0, this.length);
			}

			// A length of -1 means no limit. Otherwise only the first length bytes are kept.
			if ((length != -1) &&
					(bytes.length > length)) {

				byte[] tempBytes = new byte[length];

				System.arraycopy(bytes, 0, tempBytes, 0, length);

				bytes = tempBytes;
			}

			return bytes;
		}
		catch (Exception e) {
			// Failures other than SQLException are reported as error 6024.
			if (e instanceof SQLException)
				throw((SQLException)e);
			else
				throw ef.createError(6024);
		}        
	}	
	
	public String getString() throws SQLException {
		if (super.isNull)
			return null;
		return toDateTime(null).toString();
	}


	public String getString(int length, ErrorFactory ef) throws SQLException {
		if (super.isNull)
			return null;

		try {
			String result = toDateTime(null).toString();

			if ((length != -1) &&
					(result.length() > length))
				result = result.substring(0, length);

			return result;
		} catch (Exception e) {
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw ef.createError(6024);
		}
	}

	/* (non-Javadoc)
	 * @see macromedia.jdbc.sqlserverbase.BaseData#getDate()
	 */
	public Date getDate(int length, ErrorFactory ef) throws SQLException {
		if (super.isNull)
			return null;

		try {
			SqlDateTime sqlDate = toDateTime(null);

			// The deprecated constructor expects a year counted from 1900 and a 0-based month. The
			// time and nanoseconds are dropped.
			return new java.sql.Date(sqlDate.getJdbcYear(), sqlDate.getMonth(), sqlDate.getDay());
		} catch (Exception e) {
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw ef.createError(6024);
		}        
	}


	public Date getDate(int length, Calendar cal, ErrorFactory ef) throws SQLException {
		if (super.isNull)
			return null;

		try {
			Date date = getDate(length, ef);
			// The calendar is applied to a date that was built without one, unlike getDateTime
			// with a Calendar.
			Date tempDate = adjustForCalendar(date, cal, false);

			return tempDate;
		}
		catch(Exception e) {
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw ef.createError(6024);
		}
	}

	public java.sql.Time getTime(int length, ErrorFactory ef) throws SQLException {
		if (super.isNull)
			return null;

		try {
			SqlDateTime sqlDate = toDateTime(null);

			// The java.sql.Time constructor sets the date part to the epoch day.
			return new java.sql.Time(sqlDate.getHour(), sqlDate.getMinute(), sqlDate.getSecond());
		}
		catch(Exception e) {
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw ef.createError(6024);
		}
	}


	public java.sql.Time getTime(int length, Calendar cal, ErrorFactory ef) throws SQLException {
		if (super.isNull)
			return null;

		try {
			java.sql.Time time = getTime(length, ef);
			java.sql.Time tempTime = adjustForCalendar(time, cal, false);


			return tempTime;
		}
		catch(Exception e) {
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw ef.createError(6024);
		}
	}

	public SqlDateTime getDateTime() throws SQLException {
		return toDateTime(null);
	}

	public SqlDateTime getDateTime(int length, ErrorFactory ef) throws SQLException {
		if (super.isNull)
			return null;

		try {
			return toDateTime(null);
		}
		catch(Exception e) {
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw ef.createError(6024);
		} 
	}

	public SqlDateTime getDateTime(int length, Calendar cal, ErrorFactory ef) throws SQLException {
		if (super.isNull)
			return null;

		try {
			return toDateTime(cal);
		}
		catch(Exception e) {
			if(e instanceof SQLException)
				throw (SQLException)e;
			else
				throw ef.createError(6024);
		} 
	}


	/**
	 * This method will return an InputStream that gives access to the data
	 * in the BaseData object.
	 *
	 * @param length an integer greater than 0 if (bounding is to be done)
	 *
	 * @param con the connection passed to the wrapping stream
	 *
	 * @param ef an ErrorFactory used to throw, or add, SQLExceptions as
	 * the need arises
	 */
	public InputStream getAsciiStream(
			int length,
			BaseConnection con,
			ErrorFactory ef) throws SQLException {

		if (super.isNull)
			return null;

		try {
			// Get a 'raw stream' based on our type
			InputStream raw = new ByteArrayInputStream(getRawBytes());

			// Get idx
			int idx = this.length;

			if ((raw != null) &&
					(this.useWrapper)) {
				if (!(raw instanceof LengthLimitedStream))
					raw = new LengthLimitedStream(raw, idx, con, ef);

				// The bound is stored on the wrapper, so it has effect only while useWrapper is
				// true.
				if (length != -1)
					((LengthLimitedStream)raw).limit = length;
			}

			return raw;
		}
		catch(Exception e) {
			if(e instanceof SQLException)
				throw (SQLException)e;
			else
				throw ef.createError(6024);
		}
	}

	/**
	 * This method will return an InputStream that gives access to the data
	 * in the BaseData object.
	 *
	 * @param length an integer greater than 0 if (bounding is to be done)
	 *
	 * @param con the connection passed to the wrapping stream
	 *
	 * @param ef an ErrorFactory used to throw, or add, SQLExceptions as
	 * the need arises
	 */
	public InputStream getAsciiStream(
			int length,
			BaseConnection con,
			ErrorFactory ef,
			boolean genStrProtocol) throws SQLException {

		if (super.isNull)
			return null;

		try {
			// Get a 'raw stream' based on our type
			InputStream raw = new ByteArrayInputStream(getRawBytes());

			// Get idx
			int idx = this.length;

			if ((raw != null) &&
					(this.useWrapper)) {
				if (!(raw instanceof LengthLimitedStream))
					raw = new LengthLimitedStream(raw, idx, con, ef);

				if (length != -1) {
					((LengthLimitedStream)raw).limit = length;
				}
			}

			return raw;
		}
		catch(Exception e) {
			if(e instanceof SQLException)
				throw (SQLException)e;
			else
				throw ef.createError(6024);
		}
	}


	//
	// HELPER METHODS
	//

	/**
	 * Helper method that returns a SqlDateTime built from the stored date bytes,
	 * reading nanoseconds from the four bytes after the seventh when present.
	 */
	private final SqlDateTime toDateTime(Calendar cal) {
		byte[] data = this.data;
		// The used byte count, not data.length, decides whether nanoseconds are present.
		int length = this.length;

		int year0 = (data[0] >= 0) ? data[0] : 256 + data[0];
		int year1 = (data[1] >= 0) ? data[1] : 256 + data[1];
		int year = ((year0 - 100) * 100) + (year1 - 100);
		int month = data[2] - 1;	// SqlDateTime expects values to be 0-based
		int day = data[3];
		int hour =  data[4] - 1;	// SqlDateTime expects values to be 0-based
		int minute = data[5] - 1;	// SqlDateTime expects values to be 0-based
		int second = data[6] - 1;	// SqlDateTime expects values to be 0-based

		int nanos = 0;

		// The nanoseconds are four unsigned bytes, most significant first.
		if (length > 7) {
		    int nanos0 = (data[7] >= 0) ? data[7] : 256 + data[7];
		    int nanos1 = (data[8] >= 0) ? data[8] : 256 + data[8];
		    int nanos2 = (data[9] >= 0) ? data[9] : 256 + data[9];
		    int nanos3 = (data[10] >= 0) ? data[10] : 256 + data[10];

		    // For example, bytes 0x00 0x07 0xA1 0x20 give 7*65536 + 161*256 + 32 = 500000 ns. A
		    // first byte of 128 or more makes the result negative.
		    nanos = (nanos0 << 24) + (nanos1 << 16) + (nanos2 << 8) + nanos3;
		}

		return new SqlDateTime(year, month, day, hour, minute, second, nanos, cal);
	}
}
