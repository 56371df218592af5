package macromedia.jdbc.informixbase;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Holds date/time field values and converts between them, {@link Calendar}s, {@link Timestamp}s and strings.
 */
public class DateTimeValue {

	static String parseErrorMessage = null;
	static String rangeErrorMessage = null;
	int year, month, day, hour, minute, second, nanos;
	/**
	 * -1 means the epoch value is not yet known; getTimeMillis and the formatters compute it
	 * lazily from the fields in the default time zone.
	 */
	long millis = -1;
	private static String footprint = "$Revision: #5 $";

	/**
	 * Create a {@link DateTimeValue} from a {@link Timestamp} and a {@link java.util.Calendar}. The fields in the
	 * {@link Timestamp} will be translated to values in the Calendar's local time zone.
	 */
	public DateTimeValue(Timestamp timestamp, Calendar calendar) {
		Calendar internal;
		if (null == calendar) {
			internal = new GregorianCalendar();
		} else {
			// Cloned so that setTime does not change the caller's Calendar.
			internal = (Calendar) calendar.clone();
		}
		internal.setTime(timestamp);

		year = internal.get(Calendar.YEAR);
		month = internal.get(Calendar.MONTH);
		day = internal.get(Calendar.DATE);
		hour = internal.get(Calendar.HOUR_OF_DAY);
		minute = internal.get(Calendar.MINUTE);
		second = internal.get(Calendar.SECOND);
		// Millis comes from the calendar, so it has whole-millisecond precision; the sub-second
		// part is kept separately in nanos.
		millis = internal.getTime().getTime();
		nanos = timestamp.getNanos();
	}

	/**
	 * Create a {@link DateTimeValue} from a {@link java.util.Calendar}.
	 */
	DateTimeValue(Calendar cal, int nanos) {
		year = cal.get(Calendar.YEAR);
		month = cal.get(Calendar.MONTH);
		day = cal.get(Calendar.DATE);
		hour = cal.get(Calendar.HOUR_OF_DAY);
		minute = cal.get(Calendar.MINUTE);
		second = cal.get(Calendar.SECOND);
		millis = cal.getTime().getTime();
		this.nanos = nanos;
	}

	/**
	 * Only per-field ranges are checked; a day of 31 in a 30-day month passes and is later rolled
	 * over by a lenient Calendar. A negative year or month above 11 fails with HY000.
	 */
	public static void validateFields(int year, int month, int day, int hour, int minute, int second, int nanos)
			throws SQLException {

		if (year < 0) {
			throw new SQLException(rangeErrorMessage, "HY000");
		}

		if ((month < 0) || (month > 11)) {
			throw new SQLException(rangeErrorMessage, "HY000");
		}

		if ((day < 1) || (day > 31)) {
			throw new SQLException(rangeErrorMessage, "HY000");
		}

		if ((hour < 0) || (hour > 23)) {
			throw new SQLException(rangeErrorMessage, "HY000");
		}

		if ((minute < 0) || (minute > 59)) {
			throw new SQLException(rangeErrorMessage, "HY000");
		}

		if ((second < 0) || (second > 59)) {
			throw new SQLException(rangeErrorMessage, "HY000");
		}

		if (nanos < 0) {
			throw new SQLException(rangeErrorMessage, "HY000");
		}
	}

	/**
	 * Create a {@link DateTimeValue} from validated field values.
	 * 
	 * @throws SQLException
	 *             if a field is out of range
	 */
	public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int nanos) throws SQLException {

		// Data verification
		validateFields(year, month, day, hour, minute, second, nanos);

		// Millis stays -1 here, so the epoch value is computed on first use in the default time
		// zone.
		this.year = year;
		this.month = month;
		this.day = day;
		this.hour = hour;
		this.minute = minute;
		this.second = second;
		this.nanos = nanos;
	}

	/**
	 * Create a DateTimeValue from a year, month, and so forth, optionally interpreted in a given Calendar.
	 */
	public DateTimeValue(int year, int month, int day, int hour, int minute, int second, int nanos, Calendar planned) {
		// Without a calendar the fields are kept as given, unnormalized, and millis stays -1.
		if (null == planned) {
			this.year = year;
			this.month = month;
			this.day = day;
			this.hour = hour;
			this.minute = minute;
			this.second = second;
		} else {
			Calendar cal = (Calendar) planned.clone();
			// Clearing keeps the clone's existing millisecond field from leaking into the result,
			// since set() leaves it untouched.
			cal.clear(); // zero the state before set()
			cal.set(year, month, day, hour, minute, second);
			// Fields are read back so that lenient overflow is normalized, e.g. month 12 of 2020
			// becomes month 0 of 2021.
			this.year = cal.get(Calendar.YEAR);
			this.month = cal.get(Calendar.MONTH);
			this.day = cal.get(Calendar.DATE);
			this.hour = cal.get(Calendar.HOUR_OF_DAY);
			this.minute = cal.get(Calendar.MINUTE);
			this.second = cal.get(Calendar.SECOND);
			millis = cal.getTime().getTime();
		}
		this.nanos = nanos;
	}

	/**
	 * Convert to a {@link Timestamp}.
	 */
	final Timestamp toTimestamp() {
		// Timestamp(long) keeps milliseconds in its nanos; setNanos then replaces the whole
		// fraction with the stored nanos value.
		Timestamp ts = new Timestamp(getTimeMillis());
		ts.setNanos(nanos);
		return ts;
	}

	/**
	 * Milliseconds since the epoch; computed in the default time zone when not yet known.
	 * 
	 * @return long
	 */
	public long getTimeMillis() {
		// The result is cached, so later field changes would not be reflected.
		if (millis == -1) {
			GregorianCalendar cal = new GregorianCalendar(year, month, day, hour, minute, second);
			millis = cal.getTime().getTime();
		}
		return millis;
	}

	/**
	 * Get the year.
	 */
	public int getYear() {
		return year;
	}

	/**
	 * Years counted from 1900, as used by the deprecated java.util.Date accessors.
	 */
	public int getLegacyYear() {
		return year - 1900;
	}

	/**
	 * Get the month. January is 0, as in {@link GregorianCalendar}.
	 */
	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}

	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}

	public int getNanos() {
		return nanos;
	}

	public String toString() {
		return formatWithScale(-1);
	}

	public String formatWithScale(int scale) {
		// Normalizing rewrites the fields in place, so a value built from e.g. 2021-02-30 prints
		// as 2021-03-02.
		if (millis == -1) {
			// normalize the fields through a Calendar
			Calendar cal = new GregorianCalendar(year, month, day, hour, minute, second);
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DATE);
			hour = cal.get(Calendar.HOUR_OF_DAY);
			minute = cal.get(Calendar.MINUTE);
			second = cal.get(Calendar.SECOND);
			millis = cal.getTime().getTime();
		}

		int y = year;
		int mm = month + 1;
		int d = day;
		int h = hour;
		int mi = minute;
		int s = second;

		String SData = null;
		String NANOSECOND_ZEROS = "000000000";
		String YEAR_ZEROS = "0000";
		String yr;
		String mnth;
		String day;
		String hr;
		String min;
		String sec;
		String fsec = null;

		// Leading zeroes are needed for years less than 1000.
		if (y < 1000) {
			SData = "" + y; // convert int to String.
			// Years below 1000 are padded to four digits, e.g. 87 becomes "0087". A negative year
			// is not covered.
			yr = (YEAR_ZEROS.substring(0, 4 - SData.length())) + SData; // pad with zeroes
		} else
			yr = "" + y; // convert int to String

		if (mm < 10)
			mnth = "0" + mm;
		else
			mnth = Integer.toString(mm);

		if (d < 10)
			day = "0" + d;
		else
			day = Integer.toString(d);

		if (h < 10)
			hr = "0" + h;
		else
			hr = Integer.toString(h);

		if (mi < 10)
			min = "0" + mi;
		else
			min = Integer.toString(mi);

		if (s < 10)
			sec = "0" + s;
		else
			sec = Integer.toString(s);

		int nanos = getNanos();

		// With scale -1 a zero fraction prints as ".0"; otherwise as scale zeroes, or no fraction
		// when scale is 0.
		if (0 == nanos) {
			if (scale == -1) {
				fsec = "0";
			} else
				fsec = NANOSECOND_ZEROS.substring(0, scale);
		} else {
			SData = Integer.toString(nanos); // convert int to String.
			// Pads to nine digits so leading zeroes stay, e.g. 5000000 nanos becomes "005000000".
			SData = (NANOSECOND_ZEROS.substring(0, 9 - SData.length())) + SData;
			char[] temp = new char[SData.length()];
			SData.getChars(0, SData.length(), temp, 0);
			int i;
			// drop trailing zeroes beyond the requested scale
			for (i = 8; (temp[i] == '0') && (i >= scale); i--)
				;
			// Trailing zeroes go only beyond the scale, e.g. "500000000" gives "5" at scale -1 or
			// 0 and "500" at scale 3.
			fsec = new String(temp, 0, i + 1);
		}

		StringBuffer buffer = new StringBuffer();
		buffer.append(yr);
		buffer.append("-");
		buffer.append(mnth);
		buffer.append("-");
		buffer.append(day);

		buffer.append(" ");
		buffer.append(hr);
		buffer.append(":");
		buffer.append(min);
		buffer.append(":");
		buffer.append(sec);

		// append the fraction
		if (fsec != null && fsec.length() > 0) {
			buffer.append(".");
			buffer.append(fsec);
		}

		return buffer.toString();
	}

	public String formatTime() {
		// Same in-place normalization as formatWithScale; only the time is printed.
		if (millis == -1) {
			// normalize the fields through a Calendar
			Calendar cal = new GregorianCalendar(year, month, day, hour, minute, second);
			year = cal.get(Calendar.YEAR);
			month = cal.get(Calendar.MONTH);
			day = cal.get(Calendar.DATE);
			hour = cal.get(Calendar.HOUR_OF_DAY);
			minute = cal.get(Calendar.MINUTE);
			second = cal.get(Calendar.SECOND);
			millis = cal.getTime().getTime();
		}

		int y = year;
		int mm = month + 1;
		int d = day;
		int h = hour;
		int mi = minute;
		int s = second;

		String NANOSECOND_ZEROS = "000000000";
		String YEAR_ZEROS = "0000";

		String hr;
		String min;
		String sec;

		if (h < 10)
			hr = "0" + h;
		else
			hr = Integer.toString(h);

		if (mi < 10)
			min = "0" + mi;
		else
			min = Integer.toString(mi);

		if (s < 10)
			sec = "0" + s;
		else
			sec = Integer.toString(s);

		StringBuffer buffer = new StringBuffer();
		buffer.append(hr);
		buffer.append(":");
		buffer.append(min);
		buffer.append(":");
		buffer.append(sec);
		if (nanos > 0) {
			buffer.append(".");
			String nans = Integer.toString(nanos);
			// pad to nine digits so the fraction keeps its leading zeroes
			if (nans.length() < 9) {
				nans = NANOSECOND_ZEROS.substring(0, 9 - nans.length()) + nans;
			}
			// remove trailing 0s
			char[] temp = new char[nans.length()];
			nans.getChars(0, nans.length(), temp, 0);
			int i;
			// Stops on the first nonzero digit; nanos above 0 guarantees there is one, so i stays
			// in range.
			for (i = nans.length() - 1; (temp[i] == '0'); i--)
				;
			nans = new String(temp, 0, i + 1);
			buffer.append(nans);
		}
		return buffer.toString();
	}

	public static DateTimeValue parseTimestamp(String tsString) throws SQLException {
		// Date and time must be split by the first space; input with no space, or a leading space,
		// is rejected.
		int l = tsString.indexOf(' ');
		if (l > 0) {
			return parseParts(tsString.substring(0, l), tsString.substring(l + 1), 0);
		} else {
			throw new SQLException(parseErrorMessage, "HY000");
		}
	}

	public static DateTimeValue parseWithConnection(String dateString, BaseConnection con) throws SQLException {
		String datePart, timePart;
		// Trimmed so leading spaces do not hide the date/time separator.
		String dIn = dateString.trim();
		int l = dIn.indexOf(' ');
		if (l > 0) {
			datePart = dIn.substring(0, l);
			timePart = dIn.substring(l + 1);
		} else if (dIn.indexOf('-') != -1) { // maybe just a date
			datePart = dIn;
			timePart = null;
		} else if (dIn.indexOf(':') != -1) { // just a time
			datePart = null;
			timePart = dIn;
		} else
			throw new SQLException(parseErrorMessage, "HY000");
		return parseParts(datePart, timePart, con.getDateDefaultMode());
	}

	/**
	 * Converts date and time strings to a {@link DateTimeValue} instance. There are no range checks on the field
	 * values in the strings.
	 * 
	 * @param datePart
	 *            the date part in format YYYY-MM-DD, or null if just a time
	 * @param timePart
	 *            the time part in HH:MM:SS[.fffffffff] format, or null if just a date
	 * @param conventions
	 *            when 2, a missing date defaults to today, otherwise to 1970-01-01
	 */
	public static DateTimeValue parseParts(String datePart, String timePart, int conventions) throws SQLException {
		int yy, mo, dd, h, m, s, f;
		yy = mo = dd = h = m = s = f = 0;
		String NANOSECOND_ZEROS = "000000000";

		int a, b;
		if (datePart == null) {

			if (conventions == 2) {
				// default date is today
				Date date = new Date(System.currentTimeMillis());
				yy = 1900 + date.getYear();
				mo = date.getMonth();
				dd = date.getDate();
			} else {
				// default date is 1970-01-01
				yy = 1970;
				mo = 0;
				dd = 1;
			}
		} else {
			a = datePart.indexOf('-');
			b = datePart.indexOf('-', a + 1);
			// Needs two dashes with a nonempty year and day; a non-numeric part throws
			// NumberFormatException instead.
			boolean valid = ((a > 0) & (b > 0) & (b < (datePart.length() - 1)));
			if (!valid) {
				throw new SQLException(parseErrorMessage, "HY000");
			}
			yy = Integer.parseInt(datePart.substring(0, a));
			// Month is read 1-based and stored 0-based, e.g. "03" becomes 2.
			mo = Integer.parseInt(datePart.substring(a + 1, b)) - 1;
			dd = Integer.parseInt(datePart.substring(b + 1)); // to end of string
		}

		if (timePart != null) {

			a = timePart.indexOf(':');
			b = timePart.indexOf(':', a + 1);
			int c = timePart.indexOf('.', b + 1);

			boolean valid = ((a > 0) & (b > 0) & (b < (timePart.length() - 1)));
			if (!valid) {
				throw new SQLException(parseErrorMessage, "HY000");
			}

			h = Integer.parseInt(timePart.substring(0, a));
			m = Integer.parseInt(timePart.substring(a + 1, b));

			// A fraction is taken only if something follows the dot; a trailing dot falls to the
			// next branch and is rejected.
			if ((c > 0) & (c < (timePart.length() - 1))) {
				s = Integer.parseInt(timePart.substring(b + 1, c));

				String fract = timePart.substring(c + 1); // to end of string
				if (fract.length() > 9) {
					throw new SQLException(parseErrorMessage, "HY000");
				}

				char leading = fract.charAt(0);
				if (!Character.isDigit(leading)) {
					throw new SQLException(parseErrorMessage, "HY000");
				}

				// Right-padded to nine digits, so ".5" gives 500000000 nanos and ".123" gives
				// 123000000.
				fract = fract + NANOSECOND_ZEROS.substring(0, 9 - fract.length());
				f = Integer.parseInt(fract);
			} else if (c > 0) {
				throw new SQLException(parseErrorMessage, "HY000");
			} else {
				s = Integer.parseInt(timePart.substring(b + 1)); // to end of string
			}
		}

		// The four-argument-less form is used, so parsed fields skip validateFields and no range
		// check happens.
		return new DateTimeValue(yy, mo, dd, h, m, s, f, null);
	}

	/**
	 * Return given DateTimeValue, but with Calendar as its local concept of time.
	 * 
	 */
	static DateTimeValue withCalendar(DateTimeValue dtv, Calendar planned) {
		// planned must not be null here; the clone leaves the caller's Calendar unchanged.
		Calendar cal = (Calendar) planned.clone();
		int y = dtv.getYear();
		int mnth = dtv.getMonth();
		int day = dtv.getDay();
		int hr = dtv.getHour();
		int min = dtv.getMinute();
		int sec = dtv.getSecond();
		int nanos = dtv.getNanos();

		cal.clear(); // zero the state before set()
		cal.set(y, mnth, day, hr, min, sec);
		return new DateTimeValue(cal, nanos);
	}
}
