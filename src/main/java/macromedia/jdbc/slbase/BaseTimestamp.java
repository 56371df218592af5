package macromedia.jdbc.slbase;

import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A timestamp built from its fields: year as an offset from 1900 and month from 0, as the
 * java.sql constructors take them. With a calendar, the fields are read in its time zone.
 */
public class BaseTimestamp extends Timestamp
{
	public BaseTimestamp(int year, int month, int day, int hour, int minute, int second, int nanos, Calendar cal)
	{
		// The time is set from the fields below.
		super(0);
		if (cal == null)
			cal = Calendar.getInstance();
		else
			cal = (Calendar) cal.clone();
		// clear() zeroes the milliseconds, so the fraction comes only from nanos.
		cal.clear();
		cal.set(year + 1900, month, day, hour, minute, second);
		setTime(cal.getTimeInMillis());
		// Must follow setTime, which sets the nanos from the milliseconds.
		setNanos(nanos);
	}
}
