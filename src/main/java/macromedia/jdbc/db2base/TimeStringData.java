package macromedia.jdbc.db2base;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import macromedia.db2util.AbstractCodec;

/**
 * Column data that holds a time of day as text. The text is kept as given and only parsed when a
 * temporal getter is called, so a bad value fails on read, not on set.
 */
public class TimeStringData extends BaseData {

	// ***********************************************
	// **************** Constants ******************
	// ***********************************************

	/**
	 * Footprint of this class version
	 */
	private static String footprint = "$Revision: #2 $";

	// ***********************************************
	// **************** Variables ******************
	// ***********************************************

	/**
	 * String form of the time value
	 */
	private String value;

	/**
	 * Flag to indicate if this data should wrap streams for length-checking
	 */
	private boolean wrapStreams = true;

	/**
	 * Whether the parsed timestamp is returned as is instead of being rebuilt for a calendar
	 */
	private boolean ignoreCalendar = true;

	// ***********************************************
	// **************** Constructor ****************
	// ***********************************************

	/**
	 * Default constructor
	 */
	public TimeStringData() {
		// Type code for this class; populate restores it after copying from another instance.
		super.dataType = 208;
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
			if (bd instanceof TimeStringData) {
				TimeStringData source = (TimeStringData) bd;
				// Only copied when the source is not null, so a null source leaves the previous
				// flag in place.
				this.ignoreCalendar = source.ignoreCalendar;
				this.value = source.value;
			} else {
				throw new SQLException("It is a development-time error to call 'populate' " + "with this BaseData object.", "HY000");
			}
		}
		// The super call may have copied the source's sqlType, so the type is put back to this
		// class's own code.
		this.dataType = 208;
	}

	/**
	 * Perform the necessary data conversion(s)
	 * 
	 * @throws java.sql.SQLException
	 */
	protected void loadValue() throws java.sql.SQLException {

		// The first parameter must be a String or null; any other type fails the cast here.
		String tmpValue = (String) params[0];

		// Set IsNull flag
		if (tmpValue == null) {
			isNull = true;
		} else {
			isNull = false;
		}

		// Save record
		value = tmpValue;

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
			this.value = null;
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
		this.value = null;
		this.hasParams = false;
		this.params = null;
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
			this.value = null;
		} else {
			this.isNull = false;
			// Any non-String argument fails this cast with a ClassCastException, which is not
			// turned into an SQLException here.
			this.value = (String) aObj;
		}
	}

	// ********************************************************
	// ************* GETTER FUNCTIONS ********************
	// ********************************************************

	/**
	 * Returns a converted object.
	 * 
	 * @return Object
	 * @throws SQLException
	 */
	public Object getObject() throws SQLException {
		if (super.isNull) {
			return null;
		} else {
			// With the default ignoreCalendar of true this returns the parsed BaseTimestamp, not a
			// Time.
			return convertToTemporal(this.ignoreCalendar);
		}
	}

	/**
	 * Get data as a byte array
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
			// A failure while encoding becomes error 6024 unless it is already an SQLException.
			try {
				// Retrieve bytes
				byte[] bytes = stringToBytes(this.value, positionedOnDescribe, fc);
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

		// No null check is needed here: a null value is held as a null string.
		return this.value;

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
				String s = this.value;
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
	 * Retrieve the time without any argument
	 * 
	 * @param notUsed
	 * @param fc
	 * @return Time
	 * @throws SQLException
	 */
	public Time getTime(int notUsed, ErrorFactory fc) throws SQLException {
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
	 * @param notUsed
	 * @param cal
	 * @param fc
	 * @return Time
	 * @throws SQLException
	 */
	public Time getTimeWithCalendar(int notUsed, Calendar cal, ErrorFactory fc) throws SQLException {
		if (super.isNull)
			return null;
		else {
			try {
				// The Time is built first and only then shifted by the calendar in adjustTime.
				return toCalendarTime(getTime(notUsed, fc), cal, false);
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : fc.createException(6024);
			}
		}
	}

	/**
	 * Retrieve the timestamp without any extra arguments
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
				// Returned as parsed; otherwise the fields are copied into a new timestamp with no
				// calendar and zero nanoseconds.
				if (this.ignoreCalendar) {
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
	 * Retrieve the timestamp with a calendar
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
				// Rebuilt with the caller's calendar and zero nanoseconds before withCalendar
				// applies it.
				if (!this.ignoreCalendar) {
					// rebuild the timestamp with the requested calendar
					pgTimestamp = new DateTimeValue(pgTimestamp.getYear(), pgTimestamp.getMonth(), pgTimestamp.getDay(), pgTimestamp.getHour(), pgTimestamp.getMinute(), pgTimestamp.getSecond(), 0, cal);
				}
				return DateTimeValue.withCalendar(pgTimestamp, cal);
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : fc.createException(6024);
			}
		}
	}

	/**
	 * Retrieve a binary stream
	 * 
	 * @param length
	 * @param con
	 * @param ex
	 * @return InputStream
	 * @throws SQLException
	 */
	public InputStream getBinaryStream(int length, BaseConnection con, ErrorFactory ex) throws SQLException {
		if (super.isNull)
			return null;
		else {
			try {
				// Uses the platform default charset, not the converter used by getBytes, so the
				// byte length can differ from getBytes.
				byte[] bytes = this.value.getBytes();
				InputStream realStream = new ByteArrayInputStream(bytes);
				InputStream is = realStream;
				int originalLength = bytes.length;

				// The wrapper tracks the full length; a length other than -1 sets a read limit on
				// top of it.
				if (is != null && this.wrapStreams)
				{
					if (!(is instanceof LimitedInputStream)) {
						is = new LimitedInputStream(is, originalLength, con, ex);
					}

					if (length != -1) {
						((LimitedInputStream) is).limit = length;
					}
				}
				return is;
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : ex.createException(6024);
			}
		}
	}

	/**
	 * Retrieve a binary stream; the extra flag is not used here
	 * 
	 * @param length
	 * @param con
	 * @param ex
	 * @param checkLength
	 * @return InputStream
	 * @throws SQLException
	 */
	public InputStream getBinaryStream(int length, BaseConnection con, ErrorFactory ex, boolean checkLength) throws SQLException {
		if (super.isNull)
			return null;
		else {
			try {
				byte[] bytes = this.value.getBytes();
				InputStream realStream = new ByteArrayInputStream(bytes);
				InputStream is = realStream;
				int originalLength = bytes.length;
				if (is != null && this.wrapStreams)
				{
					if (!(is instanceof LimitedInputStream)) {
						is = new LimitedInputStream(is, originalLength, con, ex);
					}

					if (length != -1) {
						((LimitedInputStream) is).limit = length;
					}
				}
				return is;
			} catch (Exception e) {
				throw (e instanceof SQLException) ? (SQLException) e : ex.createException(6024);
			}
		}
	}

	// ********************************************************
	// ************* INTERNAL HELPER FUNCTIONS ****************
	// ********************************************************

	/**
	 * Convert the Time value to either a java.sql.Time or BaseTimestamp
	 * 
	 * @param toTimestamp
	 * @return Object
	 * @throws SQLException
	 */
	private final Object convertToTemporal(boolean toTimestamp) throws SQLException {
		// A fixed date is put in front so the time text can be parsed as a full timestamp; for
		// example "12:34:56" becomes "1970-01-01 12:34:56". trim removes trailing spaces in the
		// time text.
		StringBuffer theDateTime = new StringBuffer("1970-01-01 ");
		theDateTime.append(this.value);
		DateTimeValue pgTimestamp = DateTimeValue.parse(theDateTime.toString().trim());
		if (toTimestamp) {
			return pgTimestamp;
		} else {
			// The deprecated Time constructor takes the hour, minute and second in the local time
			// zone.
			return new Time(pgTimestamp.getHour(), pgTimestamp.getMinute(), pgTimestamp.getSecond());
		}
	}
}
