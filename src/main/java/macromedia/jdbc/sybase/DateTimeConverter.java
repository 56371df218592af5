package macromedia.jdbc.sybase;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;

import macromedia.jdbc.sybasebase.ErrorFactory;
import macromedia.jdbc.sybasebase.DateTimeValue;
import macromedia.sybaseutil.CalendarMath;

public class DateTimeConverter {
	private static String footprint =
		"$Revision: #1 $";

	// lowest year accepted by validateYear; day counts in toDayAndTicks start here
	private static int cutoverYear = 1753;
	// days from the start of cutoverYear to the server's day zero
	private static int baseDayOffset = 53690;

	private static int maxYear = 9999;
	private static int minYear = 1;

	private static int unixEpochDayOffset = 693596; // 719162 - 25566;

	public static void validateYear(ErrorFactory errorFactory, DateTimeValue dtval)
		throws SQLException {

		if (dtval == null) {
			// just short-circuit if it's a null value.
			// don't bother continuing.
			return;
		}				

		int y = dtval.getYear();
		// Accepted years run from 1753 to 9999, while validateDate below accepts years from 1.
		if (y >= cutoverYear && y <= maxYear)
			return;
		throw errorFactory.createException(7011);
	}

	public static void validateDate(ErrorFactory errorFactory, Date date)
		throws SQLException {
			
		if (date == null) {
			// just short-circuit if it's a null value.
			// don't bother continuing.
			return;
		}	
					
		// Date.getYear counts years from 1900.
		int y = date.getYear() + 1900;
		if (y >= minYear && y <= maxYear)
			return;
		throw errorFactory.createException(7011);
	}

	public static int[] toDayAndTicks(DateTimeValue dtval) {
		int y = dtval.getYear();
		int m = dtval.getMonth() + 1;
		y -= cutoverYear;
		int dayCount = (y*365) + (leapDaysBefore(y + cutoverYear - 1) - leapDaysBefore(cutoverYear - 1)) + CalendarMath.daysBeforeMonth[m];
		dayCount += dtval.getDay();
		if (m > 2 && CalendarMath.isLeapYear(y+cutoverYear)) ++dayCount;
		// getDay is 1-based, hence the extra 1 subtracted here.
		dayCount -= (baseDayOffset + 1);

		// There are 300 ticks per second, so 01:02:03 gives 1080000 + 36000 + 900 = 1116900.
		int tickCount = dtval.getHour()*18000*60 +
						dtval.getMinute()*18000 +
						dtval.getSecond()*300;
		// Nanos are rounded to the nearest tick, in long to avoid int overflow; 500000000 ns gives
		// 150.
		tickCount += (int)(((long) dtval.getNanos() * 300 + 500000000)/1000000000);

		// if there are 11:59.999 PM, then round to midnight
		if (tickCount >= (24*60*60*300)) {
			++dayCount;
			tickCount = 0;
		}

		int ret[] = new int[2];
		ret[0] = dayCount;
		ret[1] = tickCount;
		return ret;

	}

	/**
	 * There is no midnight carry here, so the result may equal 25920000.
	 */
	public static int toTimeTicks(DateTimeValue dtval) {
		int ret = dtval.getHour()*18000*60 +
					dtval.getMinute()*18000 +
					dtval.getSecond()*300;
		ret += (int)(((long) dtval.getNanos() * 300 + 500000000)/1000000000);

		return ret;
	}

	// day count relative to the server's day zero, counted from year 1
	public static int toDayCount(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        int y = cal.get(Calendar.YEAR);
        int m = cal.get(Calendar.MONTH) + 1;
        y -= minYear;
        int dayCount = (y*365) + leapDaysBefore(y) + CalendarMath.daysBeforeMonth[m];
        dayCount += cal.get(Calendar.DATE);
        if (m > 2 && CalendarMath.isLeapYear(y+minYear)) ++dayCount;
        dayCount -= unixEpochDayOffset;

		return dayCount;
	}

    // Returns the number of leap days (Gregorian).
    //
	// Negative years yield 0.
	static int leapDaysBefore(int year) {
		// This equals y/4 - y/100 + y/400 for non-negative y; 100 gives 25 - 1 + 0 = 24.
		if (year < 0) return 0;
		long y = (long)(year);
		return (int)((y>>2) - (y/100) + ((y/100)>>2));
	}
}
