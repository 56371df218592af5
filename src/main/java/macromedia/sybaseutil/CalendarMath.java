package macromedia.sybaseutil;

/**
 * Gregorian calendar counts.
 */
public class CalendarMath
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Days of the year before month m (1 to 12) in a year that is no leap year.
	 */
	public static final int[] daysBeforeMonth = { 0, 0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334 };

	public static boolean isLeapYear(int year)
	{
		// 1900 is no leap year; 2000 is.
		return (year % 4 == 0) && ((year % 100 != 0) || (year % 400 == 0));
	}

	/**
	 * Leap days in the first year years counted from a year divisible by 400; 0 for a negative
	 * count.
	 */
	public static int leapDaysBefore(int year)
	{
		if (year < 0)
			return 0;
		// leapDaysBefore(100) gives 25 - 1 + 0 = 24.
		return year / 4 - year / 100 + year / 400;
	}
}
