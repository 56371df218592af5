/*
 * Holds a time of day as java.sql.Time and converts it for the JDBC getters. toType codes 91, 92
 * and 93 make getTime rebuild a dateless Time. They make getDateTime attach either today's date or
 * 1970-01-01, depending on the connection's protocol version. The code -9999 asks for the stored
 * value as is; populate uses it to read from other data kinds.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public class TimeData extends BaseData {
	private static String footprint = "$Revision: #2 $";

	private Time timeValue;

	/**
	 * Type code 12 marks time data; populate and setTime reset it to 12.
	 */
	public TimeData() {
		super();
		this.type = 12;
	}

	/**
	 * Sources of another kind are read with getTime(-9999), so no part is stripped before copying.
	 */
	public void populate(BaseData from) throws SQLException {
		super.populate(from);

		if (!this.isNull) {
			if (from instanceof TimeData) {
				this.timeValue = ((TimeData)from).timeValue;
			}
			else {
				this.timeValue = from.getTime(-9999, super.connection.errorFactory);
			}
		}
		this.type = 12;
	}

	protected void fromParameters() throws SQLException {
		Time value = (Time)this.parameters[0];
		if (value == null) {
			this.isNull = true;
		}
		else {
			this.isNull = false;
		}
		this.timeValue = value;
	}

	public void setNull(int type) throws SQLException {
		if (this.type != type) {
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
		}

		this.isNull = true;
		this.type = type;
		this.timeValue = null;
		this.hasParameters = false;
		this.parameters = null;
	}

	public void clear() {
		this.isNull = true;
		timeValue = null;
		this.hasParameters = false;
		this.parameters = null;
	}

	/**
	 * The caller's type code is kept; a non-null value must be a Time or the cast throws.
	 */
	public void setObject(int type, Object value) throws SQLException {
		this.type = type;
		this.hasParameters = false;
		this.parameters = null;
		if (value == null) {
			this.isNull = true;
			this.timeValue = null;
		}
		else {
			this.isNull = false;
			this.timeValue = (Time)value;
		}
	}

	/**
	 * Forces type 12 regardless of the previous type.
	 */
	public void setTime(Time value) throws SQLException {
		this.type = 12;
		this.hasParameters = false;
		this.parameters = null;

		if (value == null) {
			this.isNull = true;
			this.timeValue = null;
		}
		else {
			this.isNull = false;
			this.timeValue = value;
		}
	}

	public Object getObject() throws SQLException {
		return this.isNull ? null : this.timeValue;
	}

	/**
	 * Time.toString gives hh:mm:ss, so maxLen 5 keeps only hours and minutes.
	 */
	public String getString(int maxLen, ErrorFactory ef) throws SQLException {
		if (this.isNull) {
			return null;
		}

		String result = this.timeValue.toString();
		if (maxLen != -1 && result.length() > maxLen) {
			result = result.substring(0, maxLen);
		}
		return result;
	}

	/**
	 * For 91, 92 and 93, a new Time built from hours, minutes and seconds drops any date and
	 * milliseconds held in the stored millis. Other codes return the stored object itself.
	 */
	public Time getTime(int toType, ErrorFactory ef) throws SQLException {
		if (!this.isNull && toType != -9999 && (toType == 93 || toType == 92 || toType == 91)) {
			// Date value is stripped off
			return new Time(this.timeValue.getHours(), this.timeValue.getMinutes(), this.timeValue.getSeconds());
		}

		return this.isNull ? null : this.timeValue;
	}

	public Time getTimeWithCalendar(int toType, Calendar cal, ErrorFactory ef) throws SQLException {
		return this.isNull ? null : adjustToCalendar(this.timeValue, cal, false);
	}

	/**
	 * Calendar.getInstance uses the default time zone, so the fields copied from timeValue are
	 * read in that zone. Codes other than 91..93 also pin the date to 1970-01-01, whatever the
	 * protocol version.
	 */
	public DateTimeValue getDateTime(int toType, ErrorFactory ef) throws SQLException {
		if (!this.isNull) {
			if (toType != -9999 && (toType == 93 || toType == 92 || toType == 91)) {
				Calendar cal = Calendar.getInstance();

				cal.setTime(this.timeValue);

				if (super.connection.getProtocolVersion() == 2) {
					// take the date part from the current date
					Date currentDate = new Date(System.currentTimeMillis());
					cal.set(Calendar.YEAR, currentDate.getYear() + 1900);
					cal.set(Calendar.MONTH, currentDate.getMonth());
					cal.set(Calendar.DAY_OF_MONTH, currentDate.getDate());
				}
				else {
					// put the date part to 1970-01-01
					cal.set(Calendar.YEAR, 1970);
					cal.set(Calendar.MONTH, 0);
					cal.set(Calendar.DAY_OF_MONTH, 1);
				}
				return new DateTimeValue(cal, 0);
			}
		}

		if (this.isNull) {
			return null;
		}

		try {
			java.util.Calendar c = null;
			c = Calendar.getInstance();
			c.setTime(this.timeValue);
			// we are going to ignore the date parts;
			c.set(Calendar.YEAR, 1970);
			c.set(Calendar.MONTH, 0);
			c.set(Calendar.DAY_OF_MONTH, 1);
			return new DateTimeValue(c, 0);
		}
		catch(Exception cause) {
			if(cause instanceof SQLException) {
				throw (SQLException)cause;
			}
			throw ef.createException(6024);
		}
	}

	/**
	 * The calendar-adjusted time is wrapped in a new type-12 data on the same connection, and its
	 * getDateTime applies the same date rules for toType.
	 */
	public DateTimeValue getDateTimeWithCalendar(int toType, Calendar cal, ErrorFactory ef) throws SQLException {
		return
			this.isNull
			? null
			: BaseData.create(12,
								 adjustToCalendar(this.timeValue, cal, false),
								 super.connection).getDateTime(toType, ef);
	}
}
