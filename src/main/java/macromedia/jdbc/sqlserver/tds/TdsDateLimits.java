package macromedia.jdbc.sqlserver.tds;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The upper limit of the server's DATETIME type (9999-12-31 23:59:59.997), as milliseconds of the
 * VM's default time zone, for values built without a calendar.
 */
public final class TdsDateLimits
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Calendar months count from 0, so 11 is December.
     */
    public static final long MAX_DATETIME_MILLIS = millis(9999, 11, 31, 23, 59, 59, 997);

    private static long millis(int year, int month, int day, int hour, int minute, int second, int ms)
    {
        Calendar c = new GregorianCalendar(year, month, day, hour, minute, second);
        // The six-field constructor leaves milliseconds at 0; they are set here.
        c.set(Calendar.MILLISECOND, ms);
        return c.getTimeInMillis();
    }
}
