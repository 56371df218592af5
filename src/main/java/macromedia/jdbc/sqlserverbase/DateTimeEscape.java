package macromedia.jdbc.sqlserverbase;

/**
 * Implement a date escape.  The same transformation applies for date and time
 * and time stamps.
 *
 * <p>Escape types: 8193 is a time (hh:mm:ss), 8194 a date (yyyy-mm-dd) and
 * 8196 a timestamp (yyyy-mm-dd hh:mm:ss).
 *
 * <p><b>Assertions</b>
 * <ol>
 *   <li>the string converted to this object is in yyyy-mm-dd format,
 *       in hh:mm:ss format, or in yyyy-mm-dd hh:mm:ss format</li>
 * </ol>
 */
public class DateTimeEscape extends EscapeSequence {

    /** revision stamp */
    private static String footprint = "$Revision: #1 $";

    /**
     * the value of this escape sequence
     */
    private String value = "";

    /**
     * Construct an instance of this sequence given the
     * syntax context of the sequence and the error factory
     * for this object
     *
     * <p><b>Assertions</b>
     * <ol>
     *   <li><b>constructor</b>: parameters have valid values</li>
     * </ol>
     *
     * @param context Context containing expression
     * @param errorFactory Factory that creates errors for this sequence
     */
    public DateTimeEscape (EscapeContext context,
                           ErrorFactory errorFactory) {
        // The expression's child is taken to be the quoted literal; the tree shape is assumed,
        // with no null checks.
        super (context, errorFactory);

        // The value is taken as text from the base expression and
        // the surrounding quotes are stripped
        value = context.getExpression().getChild().getChild().text;
        // Must run before any getter: all substring offsets below assume the quotes are already
        // gone.
        stripQuotes();
    }

    /**
     * Strip the quotes and the escape signature
     */
    public final void stripQuotes () {
        // Drops the first and last character; a value shorter than two characters throws
        // StringIndexOutOfBoundsException.
        value = value.substring ( 1, value.length() - 1);
    }

     /**
     * Extract the year from this escape sequence.
     * Assertion: this sequence is in the yyyy-mm-dd format
     * otherwise null value is returned.
     *
     * @return the year; null if the string is not in correct format
     */
    public final String getYear () {
        String result = null;

        // Only types 8194 and 8196 contain a date; for 8193 and any other type the result is null.
        if (8194 ==  getType ()) {
            // yyyy-mm-dd
            result = value.substring (0, 4);
        } else if (8196 ==  getType ()) {
            // yyyy-mm-dd hh:mm:ss
            result = value.substring (0, 4);
        }

        return result;
    }

    /**
     * Extract the month from this escape sequence.
     * Assertion: this sequence is in the yyyy-mm-dd format
     * otherwise null value is returned.
     *
     * @return the month; null if the string is not in correct format
     */
    public final String getMonth () {
        String result = null;

        if (8194 ==  getType ()) {
            // yyyy-mm-dd
            result = value.substring (5, 7);
        } else if (8196 ==  getType ()) {
            // yyyy-mm-dd hh:mm:ss
            result = value.substring (5, 7);
        }

        return result;
    }

    /**
     * Extract the day from this escape sequence.
     * Assertion: this sequence is in the yyyy-mm-dd format
     * otherwise null value is returned.
     *
     * @return the day; null if the string is not in correct format
     */
    public final String getDay () {
        String result = null;

        if (8194 ==  getType ()) {
            // yyyy-mm-dd
            result = value.substring (8, 10);
        } else if (8196 ==  getType ()) {
            // yyyy-mm-dd hh:mm:ss
            result = value.substring (8, 10);
        }

        return result;
    }

     /**
     * Extract the hour from this escape sequence.  The sequence
     * is assumed to be of the form [hh:mm:ss] or [yyyy-mm-dd hh:mm:ss].
     *
     * @return the hour; null if the string is not in correct format
     */
    public final String getHour () {
        String result = null;

        // A time sits at offset 0 for 8193 and after the 11-character "yyyy-mm-dd " prefix for
        // 8196.
        if (8193 ==  getType ()) {
            // hh:mm:ss
            result = value.substring (0, 2);
        }
        else if (8196 ==  getType ()) {
            // yyyy-mm-dd hh:mm:ss
            result = value.substring (11, 13);
        }

        return result;
    }

    /**
     * Extract the minute from this escape sequence.  The sequence
     * is assumed to be of the form [hh:mm:ss] or [yyyy-mm-dd hh:mm:ss].
     *
     * @return the minute; null if the string is not in correct format
     */
    public final String getMinute () {
        String result = null;

        if (8193 ==  getType ()) {
            // hh:mm:ss
            result = value.substring (3, 5);
        }
        else if (8196 ==  getType ()) {
            // yyyy-mm-dd hh:mm:ss
            result = value.substring (14, 16);
        }

        return result;
    }

    /**
     * Extract the second from this escape sequence.  The sequence
     * is assumed to be of the form [hh:mm:ss] or [yyyy-mm-dd hh:mm:ss].
     *
     * @return the second; null if the string is not in correct format
     */
    public final String getSecond () {
        String result = null;
        // The seconds offsets 17..19 require the exact "yyyy-mm-dd hh:mm:ss" layout; shorter
        // values throw.
        if (8193 ==  getType ()) {
            // hh:mm:ss
            result = value.substring (6, 8);
        }
        else if (8196 ==  getType ()) {
            // yyyy-mm-dd hh:mm:ss
            result = value.substring (17, 19);
        }

        return result;
    }

    /**
     * Extract the fraction from this escape sequence.
     * The fraction is defined as everything from the
     * '.' in the seconds field on, the '.' included.
     *
     * @return the fraction; null if there is no fraction
     */
    public final String getFraction () {
        String result = null;
        int dot = value.indexOf ('.');
        // The first '.' anywhere in the value is taken, whatever the type; the result keeps the
        // dot, e.g. ".123".
        if (dot > 0) {
            result = value.substring (dot, value.length());
        }

        return result;
    }

    /**
     * Get the actual value of this escape sequence
     *
     * @return the value of this expression
     */
    public final String getValue() {
        return this.value;
    }
}
