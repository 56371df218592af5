/*
 * Holds a timestamp value as a DateTimeValue and converts it to Date, Time, String or
 * DateTimeValue. The toType argument picks the conversion: codes 91, 92 and 93 strip or replace
 * parts in some getters, while -9999 or any other code falls through to the full stored value. For
 * code 92, getDateTime reads the connection's protocol version to choose the substitute date.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class DateTimeValueData extends BaseData {
	private static String footprint = "$Revision: #2 $";

	private DateTimeValue dateTimeValue;

	/**
	 * Type code 13 marks this kind of data; populate and setDateTimeValue reset it to 13.
	 */
	public DateTimeValueData() {
		super();
		this.type = 13;
	}

	/**
	 * Sources of another kind are read with -9999, which skips any part stripping, so the full
	 * date and time is copied.
	 */
	public void populate(BaseData from) throws SQLException {
		super.populate(from);

		if (!this.isNull) {
			if (from instanceof DateTimeValueData) {
				this.dateTimeValue = ((DateTimeValueData)from).dateTimeValue;
			}
			else {
				this.dateTimeValue = from.getDateTime(-9999, super.connection.errorFactory);
			}
		}

		this.type = 13;
	}

	protected void fromParameters() throws SQLException {
		DateTimeValue value = (DateTimeValue)this.parameters[0];
		if (value == null) {
			this.isNull = true;
		}
		else {
			this.isNull = false;
		}
		this.dateTimeValue = value;
	}

	public void setNull(int type) throws SQLException {
		if (this.type != type) {
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
		}

		this.isNull = true;
		this.type = type;
		this.dateTimeValue = null;
		this.hasParameters = false;
		this.parameters = null;
	}

	public void clear() {
		this.isNull = true;
		dateTimeValue = null;
		this.hasParameters = false;
		this.parameters = null;
	}

	/**
	 * The caller's type code is kept. A DateTimeValue is stored as is, and a Timestamp is wrapped
	 * with a null second argument. Any other non-null object clears isNull but leaves
	 * dateTimeValue as it was.
	 */
	public void setObject(int type, Object value) throws SQLException {
		this.type = type;
		this.hasParameters = false;
		this.parameters = null;
		if (value == null) {
			this.isNull = true;
			this.dateTimeValue = null;
		}
		else {
			this.isNull = false;
			if (value instanceof DateTimeValue) {
				this.dateTimeValue = (DateTimeValue)value;
			}
			else if (value instanceof Timestamp) {
				this.dateTimeValue = new DateTimeValue((Timestamp)value, null);
			}
		}
	}

	/**
	 * Forces type 13 regardless of the previous type.
	 */
	public void setDateTimeValue(DateTimeValue value) throws SQLException {
		type  = 13;
		this.hasParameters = false;
		this.parameters = null;

		if (value == null) {
			this.isNull = true;
			this.dateTimeValue = null;
		}
		else {
			this.isNull = false;
			this.dateTimeValue = value;
		}
	}

	public Object getObject() throws SQLException {
		return this.isNull ? null : this.dateTimeValue;
	}

	/**
	 * Both paths build the same Date, but only the second converts non-SQL failures into 6024. The
	 * java.sql.Date(int,int,int) constructor takes the year minus 1900 and a zero-based month, so
	 * getLegacyYear and getMonth must supply those forms.
	 */
	public Date getDate(int toType, ErrorFactory ef) throws SQLException {
		if (!this.isNull) {
			if (toType != -9999 && (toType == 93 || toType == 92 || toType == 91)) {
				// Time value is stripped off
				return new Date(
					this.dateTimeValue.getLegacyYear(),
					this.dateTimeValue.getMonth(),
					this.dateTimeValue.getDay());
			}
		}

		if (this.isNull) {
			return null;
		}

		try {
			return new Date(
				this.dateTimeValue.getLegacyYear(),
				this.dateTimeValue.getMonth(),
				this.dateTimeValue.getDay());
		}
		catch (Exception cause) {
			if (cause instanceof SQLException) {
				throw (SQLException)cause;
			}

			throw ef.createException(6024);
		}
	}

	/**
	 * The Date comes from getDate with the same toType, then adjustToCalendar shifts it for cal
	 * with the flag false. Failures other than SQLException become 6024.
	 */
	public Date getDateWithCalendar(int toType, Calendar cal, ErrorFactory ef) throws SQLException {
		if (this.isNull) {
			return null;
		}

		try {
			return adjustToCalendar(this.getDate(toType, ef), cal, false);
		}
		catch(Exception cause) {
			if(cause instanceof SQLException) {
				throw (SQLException)cause;
			}
			throw ef.createException(6024);
		}
	}

	/**
	 * The value's own toString is capped to maxLen characters when maxLen is not -1.
	 */
	public String getString(int maxLen, ErrorFactory ef) throws SQLException {
		if (this.isNull) {
			return null;
		}

		String result = this.dateTimeValue.toString();
		if (maxLen != -1 && result.length() > maxLen) {
			result = result.substring(0, maxLen);
		}

		return result;
	}

	/**
	 * The deprecated Time(int,int,int) constructor uses hour, minute and second only, so fractions
	 * of a second are dropped and the date part is the epoch day.
	 */
	public Time getTime(int toType, ErrorFactory ef) throws SQLException {
		if (!this.isNull && toType != -9999 && (toType == 93 || toType == 92 || toType == 91)) {
			// Date value is stripped off
			return new Time(this.dateTimeValue.getHour(), this.dateTimeValue.getMinute(), this.dateTimeValue.getSecond());
		}

		if (this.isNull) {
			return null;
		}

		try {
			return new Time(this.dateTimeValue.getHour(), this.dateTimeValue.getMinute(), this.dateTimeValue.getSecond());
		}
		catch (Exception cause) {
			if (cause instanceof SQLException) {
				throw (SQLException)cause;
			}

			throw ef.createException(6024);
		}
	}

	/**
	 * Code 91 returns the same day at midnight with zero nanos. Code 92 keeps the time, including
	 * nanos, and replaces the date. Every other code, including 93 and -9999, returns the stored
	 * object itself.
	 */
	public DateTimeValue getDateTime(int toType, ErrorFactory ef) throws SQLException {
		if (!this.isNull && toType != -9999) {
			if (toType == 91) {
				// Time value is stripped off
				return new DateTimeValue(
					this.dateTimeValue.getYear(),
					this.dateTimeValue.getMonth(),
					this.dateTimeValue.getDay(),
					0,
					0,
					0,
					0,
					null);
			}
			else if (toType == 92) {
				// Date value is replaced
				DateTimeValue v = this.dateTimeValue;
				// The current-date branch passes getYear() + 1900 and the zero-based month, the
				// same full-year, zero-based form as the 1970, 0, 1 values in the other branch.
				if (super.connection.getProtocolVersion() == 2) {
					// take the date part from the current date
					Date currentDate = new Date(System.currentTimeMillis());
					return new DateTimeValue(
						currentDate.getYear() + 1900,
						currentDate.getMonth(),
						currentDate.getDate(),
						v.getHour(),
						v.getMinute(),
						v.getSecond(),
						v.getNanos(),
						null);
				}
				else {
					// put the date part to 1970-01-01
					return new DateTimeValue(
						1970,
						0,
						1,
						v.getHour(),
						v.getMinute(),
						v.getSecond(),
						v.getNanos(),
						null);
				}
			}
		}

		if (this.isNull) {
			return null;
		}

		return this.dateTimeValue;
	}

	/**
	 * toType is not read; the stored value is converted to cal's time zone by
	 * DateTimeValue.convertToCalendar.
	 */
	public DateTimeValue getDateTimeWithCalendar(int toType, Calendar cal, ErrorFactory ef) throws SQLException {
		return this.isNull ? null : DateTimeValue.convertToCalendar(this.dateTimeValue, cal);
	}
}
