package macromedia.jdbc.db2base;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import macromedia.db2util.AbstractCodec;

/**
 * Column data holding a packed time value as raw bytes. offset and precision say where and how to
 * unpack it, and the timestamp flag chooses the type that getObject and getString return.
 */
public class PackedTimeData extends BaseData {

	// ***********************************************
	// **************** Constants ******************
	// ***********************************************

	/**
	 * Footprint of this class version
	 */
	private static String footprint = "$Revision: #1 $";

	// ***********************************************
	// **************** Variables ******************
	// ***********************************************

	/**
	 * Packed time/date value
	 */
	private byte[] data;

	/**
	 * Flag to indicate if this data should wrap streams for length-checking
	 */
	private boolean wrapStreams = true;

	/**
	 * Precision of the packed value
	 */
	private int precision;

	/**
	 * Flag to indicate if this represents a timestamp
	 */
	private boolean timestamp = true;

	/**
	 * Offset of the time component
	 */
	private int offset;

	// ***********************************************
	// **************** Constructor ****************
	// ***********************************************

	/**
	 * Default constructor
	 */
	public PackedTimeData() {
		// Type code for this class; populate restores it after copying from another instance.
		super.dataType = 113;
	}

	// ***********************************************
	// ********** Base Data Method Overrides *********
	// ***********************************************

	/**
	 * Sets whether or not this data implementation should wrap streams for length-checking. By default, this is set to <b>true</b>
	 *
	 * @param wrap
	 */
	public void setWrapStreams(boolean wrap) {
		wrapStreams = wrap;
	}

	/**
	 * Populate the fields of this data with those from another
	 *
	 * @param bd
	 * @throws java.sql.SQLException
	 */
	public void populate(BaseData bd) throws java.sql.SQLException {

		// Call super to populate params, isNull, cached
		super.populate(bd);

		// Populate all data attributes
		if (!super.isNull) {
			if (bd instanceof PackedTimeData) {
				PackedTimeData source = (PackedTimeData) bd;
				this.timestamp = source.timestamp;
				this.offset = source.offset;
				this.precision = source.precision;
				// The byte array is shared with the source, not copied, so later changes to either
				// array show in both.
				this.data = source.data;
			} else {
				throw new SQLException("It is a development-time error to call 'populate' " + "with this BaseData object.", "HY000");
			}
		}
		// The super call may have copied the source's sqlType, so the type is put back to this
		// class's own code.
		this.dataType = 113;
	}

	/**
	 * Perform the necessary data conversion(s)
	 * 
	 * @throws java.sql.SQLException
	 */
	protected void loadValue() throws java.sql.SQLException {

		// The first parameter must be a byte array or null; offset and precision are left as they
		// were.
		byte[] tmpValue = (byte[]) params[0];

		// Set IsNull flag
		if (tmpValue == null) {
			isNull = true;
		} else {
			isNull = false;
		}

		// Save record
		data = tmpValue;

		return;
	}

	/**
	 * Use this object to represent a NULL data item
	 *
	 * @param iSqlType
	 * @throws java.sql.SQLException
	 */
	public void setNull(int iSqlType) throws java.sql.SQLException {

		// Verify the sqlType
		if (super.dataType == iSqlType) {
			this.isNull = true;
			super.dataType = iSqlType;
			this.data = null;
			this.hasParams = false;
			this.params = null;
		} else {
			throw new SQLException("It is a development-time error to specify this type to 'setNull' " + "on this BaseData object.", "HY000");
		}
	}

	/**
	 * Clears this column, leaving the sqlType untouched
	 */
	public void clear() {
		this.isNull = true;
		this.data = null;
		this.hasParams = false;
		this.params = null;
	}

	/**
	 * Sets the packed value together with its offset, precision and kind
	 *
	 * @param packedData
	 * @param offset
	 * @param precision
	 * @param timestamp
	 * @param sqlType
	 */
	public void setPackedData(byte[] packedData, int offset, int precision, boolean timestamp, int sqlType) {
		// Set the new sqlType
		this.dataType = sqlType;
		// Save the precision
		this.precision = precision;
		// Clear the cached status and parameter data
		this.hasParams = false;
		this.params = null;
		// Set the way the packed time should be handled
		this.timestamp = (timestamp == true);
		// if the value passed in was null
		if (packedData == null) {
			// We are representing NULl, clear the db2 value
			this.isNull = true;
			this.data = null;
			// With no data the offset is reset, so a stale offset cannot index into a later array.
			this.offset = 0;
		} else {
			this.isNull = false;
			this.data = packedData;
			this.offset = offset;
		}
	}
	
	/**
	 * Used to set values provided by PreparedStatement.setObject by the user
	 *
	 * @param sqlType
	 * @param aObj
	 * @throws java.sql.SQLException
	 */
	public void setObject(int sqlType, Object aObj) throws java.sql.SQLException {

		// Set the new sqlType
		this.dataType = sqlType;

		// Clear the cached status and parameter data
		this.hasParams = false;
		this.params = null;

		if (aObj == null) {
			// We are representing NULl, clear the db2 value
			this.isNull = true;
			this.data = null;
		} else {
			this.isNull = false;
			// Only the bytes are replaced; offset, precision and the timestamp flag keep their
			// earlier values and must still match the new array.
			this.data = (byte[]) aObj;
		}
	}

	// ********************************************************
	// ************* GETTER FUNCTIONS ********************
	// ********************************************************

	/**
	 * Returns a converted object
	 * 
	 * @return Object
	 * @throws SQLException
	 */
	public Object getObject() throws SQLException {
		if (super.isNull) {
			return null;
		} else {
			// Returns a BaseTimestamp when the timestamp flag is set, otherwise a java.sql.Time.
			return convertToTemporal(this.timestamp);
		}
	}

	/**
	 * Get access to the raw data for this field
	 * 
	 * @return byte[]
	 * @throws SQLException
	 */
	public byte[] getRawValue() throws SQLException {
		// Returns the stored array itself, with no null check and no copy.
		return this.data;
	}

	/**
	 * Return the data as a java.lang.byte[]
	 * 
	 * @param iLength
	 * @param positionedOnDescribe
	 * @param fc
	 * @return byte[]
	 * @throws SQLException
	 */
	public byte[] getBytes(int iLength, AbstractCodec positionedOnDescribe, ErrorFactory fc) throws SQLException {

		if (super.isNull)
			return null;
		else {
			try {
				// Retrieve data
				byte[] bytes = this.data;
				// Adjust size if necessary
				if (iLength != -1 && bytes.length > iLength) {
					byte[] tempbytes = new byte[iLength];
					int len = tempbytes.length;
					System.arraycopy(bytes, 0, tempbytes, 0, len);
					bytes = tempbytes;
				}
				return bytes;
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : fc.createException(6024);
			}
		}
	}

	/**
	 * Return the data as a java.lang.String
	 * 
	 * @return String
	 * @throws SQLException
	 */
	public String getString() throws SQLException {

		// A null value returns null before any unpacking.
		if (super.isNull)
			return null;
		if (timestamp) {
			return ((DateTimeValue) convertToTemporal(true)).toString();
		} else {
			Time t = (Time) convertToTemporal(false);
			return t.toString();
		}
	}

	/**
	 * Return the data as a java.lang.String
	 * 
	 * @param iLength
	 * @param fc
	 * @return String
	 * @throws SQLException
	 */
	public String getString(int iLength, ErrorFactory fc) throws SQLException {

		if (super.isNull)
			return null;
		else {
			try {
				// Retrieve string
				String s = null;
				if (timestamp) {
					s = ((DateTimeValue) convertToTemporal(true)).toString();
				} else {
					Time t = (Time) convertToTemporal(false);
					s = t.toString();
				}
				// Adjust size if necessary
				if (iLength != -1 && s.length() > iLength) {
					s = s.substring(0, iLength);
				}
				return s;
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : fc.createException(6024);
			}
		}
	}

	/**
	 * Return the binary data as a java.sql.Time
	 * 
	 * @param iLength
	 * @param fc
	 * @return Time
	 * @throws SQLException
	 */
	public Time getTime(int iLength, ErrorFactory fc) throws SQLException {
		if (super.isNull)
			return null;
		else {
			try {
				return (Time) convertToTemporal(false);
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : fc.createException(6024);
			}
		}
	}

	/**
	 * Retrieve the time with a calendar argument
	 * 
	 * @param iLength
	 * @param cal
	 * @param fc
	 * @return Time
	 * @throws SQLException
	 */
	public Time getTimeWithCalendar(int iLength, Calendar cal, ErrorFactory fc) throws SQLException {
		if (super.isNull)
			return null;
		else {
			try {
				return toCalendarTime(getTime(iLength, fc), cal, false);
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : fc.createException(6024);
			}
		}
	}

	/**
	 * Get the data as a timestamp
	 * 
	 * @param notUsed
	 * @param fc
	 * @return BaseTimestamp
	 * @throws SQLException
	 */
	public DateTimeValue getDateTime(int notUsed, ErrorFactory fc) throws SQLException {
		if (super.isNull)
			return null;
		else {
			try {
				DateTimeValue pgTimestamp = (DateTimeValue) convertToTemporal(true);
				// With the timestamp flag clear, the value is rebuilt with no calendar and zero
				// nanoseconds.
				if (this.timestamp) {
					return pgTimestamp;
				} else {
					// remove the timezone info prior to returning
					return new DateTimeValue(pgTimestamp.getYear(), pgTimestamp.getMonth(), pgTimestamp.getDay(), pgTimestamp.getHour(), pgTimestamp.getMinute(), pgTimestamp.getSecond(), 0, null);
				}
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : fc.createException(6024);
			}
		}
	}

	/**
	 * Get the data as a timestamp using an alternate timezone
	 * 
	 * @param notUsed
	 * @param cal
	 * @param fc
	 * @return BaseTimestamp
	 * @throws SQLException
	 */
	public DateTimeValue getDateTimeWithCalendar(int notUsed, Calendar cal, ErrorFactory fc) throws SQLException {
		if (super.isNull)
			return null;
		else {
			try {
				DateTimeValue pgTimestamp = (DateTimeValue) convertToTemporal(true);
				// When the value is a plain time, it is rebuilt with the caller's calendar and
				// zero nanoseconds before withCalendar applies it.
				if (!this.timestamp) {
					// replace timezone pointer with requested one
					pgTimestamp = new DateTimeValue(pgTimestamp.getYear(), pgTimestamp.getMonth(), pgTimestamp.getDay(), pgTimestamp.getHour(), pgTimestamp.getMinute(), pgTimestamp.getSecond(), 0, cal);
				}
				// apply the calendar
				return DateTimeValue.withCalendar(pgTimestamp, cal);
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : fc.createException(6024);
			}
		}
	}

	/**
	 * Obtain a stream containing the data
	 * 
	 * @param iLength
	 * @param value
	 * @param fc
	 * @return InputStream
	 * @throws SQLException
	 */
	public InputStream getBinaryStream(int iLength, BaseConnection value, ErrorFactory fc) throws SQLException {
		if (super.isNull)
			return null;
		else {
			try {
				InputStream realStream = new ByteArrayInputStream(this.data);
				InputStream is = realStream;
				// The stream covers the whole array from index 0, ignoring offset, so any bytes
				// before the time part are included.
				int originalLength = this.data.length;

				// The wrapper tracks the full length; a length other than -1 sets a read limit on
				// top of it.
				if (is != null && this.wrapStreams)
				{
					if (!(is instanceof LimitedInputStream)) {
						is = new LimitedInputStream(is, originalLength, value, fc);
					}

					if (iLength != -1) {
						((LimitedInputStream) is).limit = iLength;
					}
				}
				return is;
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : fc.createException(6024);
			}
		}
	}

	/**
	 * Obtain a stream containing the data; the extra flag is not used here
	 * 
	 * @param iLength
	 * @param value
	 * @param fc
	 * @param length
	 * @return InputStream
	 * @throws SQLException
	 */
	public InputStream getBinaryStream(int iLength, BaseConnection value, ErrorFactory fc, boolean length) throws SQLException {
		if (super.isNull)
			return null;
		else {
			try {
				InputStream realStream = new ByteArrayInputStream(this.data);
				InputStream is = realStream;
				int originalLength = this.data.length;

				if (is != null && this.wrapStreams)
				{
					if (!(is instanceof LimitedInputStream)) {
						is = new LimitedInputStream(is, originalLength, value, fc);
					}

					if (iLength != -1) {
						((LimitedInputStream) is).limit = iLength;
					}
				}
				return is;
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : fc.createException(6024);
			}
		}
	}

	// ********************************************************
	// ************* ACCESSOR FUNCTIONS ***********************
	// ********************************************************

	/**
	 * Allow modification of the offset
	 * 
	 * @param val
	 */
	public void setOffset(int val) {
		this.offset = val;
	}

	/**
	 * Allow modification of the precision
	 * 
	 * @param val
	 */
	public void setPrecision(int val) {
		this.precision = val;
	}

	/**
	 * Get the offset
	 * 
	 * @return int
	 */
	public int getOffset() {
		return this.offset;
	}

	/**
	 * Get the precision
	 * 
	 * @return int
	 */
	public int getPrecision() {
		return this.precision;
	}

	/**
	 * Allow modification of the timestamp flag
	 * 
	 * @param val
	 */
	public void setTimestamp(boolean val) {
		this.timestamp = val;
	}
	
	// return an accessor to the timestamp property
	public boolean isTimestamp() {
		return this.timestamp;
	}

	// What a copy takes over (TempFileResultSet), in setPackedData order: offset, precision,
	// timestamp flag.
	public int getMantissa() { return this.offset; }
	public void setNumericPart(int val) { this.offset = val; }
	public int getNumericScale() { return this.precision; }
	public void setScale(int val) { this.precision = val; }
	public boolean getExponent() { return this.timestamp; }
	public void setNumericPart(boolean val) { this.timestamp = val; }

	// ********************************************************
	// ************* ALTERNATE GETTERS ************************
	// ********************************************************

	/**
	 * Convert the value to a temporal type
	 * 
	 * @param timestamp
	 * @return Object
	 */
	private final Object convertToTemporal(boolean timestamp) {
		int[] vals = new int[3];
		// unpackTime fills vals from the bytes at offset using precision. Only vals[1] and vals[2]
		// are read below, so vals[0] is unused here.
		decodeScaledParts(0, this.offset, vals, this.precision, this.data);
		// Hour and minute are passed as 0, so every unpacked amount goes into the seconds field on
		// top of the fixed date; month 0 is passed along as given.
		DateTimeValue pgTimestamp = new DateTimeValue(1970, 0, 1,
				0, 0, vals[1], vals[2], null);

		if (timestamp) {
			return pgTimestamp;
		} else {
			// The deprecated Time constructor takes the hour, minute and second in the local time
			// zone.
			return new Time(pgTimestamp.getHour(), pgTimestamp.getMinute(), pgTimestamp.getSecond());
		}
	}
}
