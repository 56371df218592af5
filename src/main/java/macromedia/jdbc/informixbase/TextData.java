/*
 * Holds a character column value as a String and hands it out as text, bytes, streams or readers,
 * or parses it into a date, time or timestamp. The value arrives through setObject, loadFromParams
 * or populate. The string, text, byte, stream and reader getters return the text itself, while the
 * date, time and timestamp getters call toDateTime(true). That call parses the text with
 * DateTimeValue.parseTimestamp and, when a trailing +hh:mm or -hh:mm offset is present, shifts the
 * result to GMT. getObject parses only when parseAsDateTime is set, and that flag changes only
 * when populate copies it, so by default getObject returns the raw text.
 */
package macromedia.jdbc.informixbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.TimeZone;
import macromedia.informixutil.Transcoder;
import macromedia.informixutil.StreamFactory;

public class TextData extends BaseData {
    // Revision info.
    private static String footprint = "$Revision: #2 $";

    private String text;
    /**
     * Governs only the character-stream and ASCII-stream wrappers; getBinaryStream wraps
     * regardless of it.
     */
    private boolean streamable;
    /**
     * Decides whether getObject parses the text. It starts false and is otherwise changed only
     * when populate copies it.
     */
    private boolean parseAsDateTime;



    public TextData() {
        super();
        streamable = true;
        parseAsDateTime = false;

        // Type code 210 is fixed here and restored by populate, and setNull rejects any other
        // code.
        type = 210;
    }


    public void setWrapEnabled(boolean streamable) {
        this.streamable = streamable;
    }


    public void populate(BaseData other) throws SQLException {
        super.populate(other);

        if (!isNull) {
            if (other instanceof TextData) {
                TextData that = (TextData)other;
                // The String reference is shared, and parseAsDateTime travels with it so that
                // getObject behaves the same on the copy.
                this.text = that.text;
                this.parseAsDateTime = that.parseAsDateTime;
            } else {
                throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.",
                        "HY000");
            }
        }
        type = 210;
    }


    /**
     * Takes the first pending parameter as the text. A null entry marks the value null, and a
     * non-String entry fails the cast.
     */
    protected void loadFromParams() throws SQLException {
        String tText = (String)params[0];
        if (tText == null) {
            isNull = true;
        } else {
            isNull = false;
        }
        text = tText;
    }


    public void setNull(int type) throws SQLException {
        // Only the code the object already has is accepted; any other code is reported with
        // SQLState HY000.
        if (this.type != type) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                    "HY000");
        }
        isNull = true;
        this.type = type;
        text = null;
        paramsPending = false;
        params = null;
    }


    public void clear() {
        isNull = true;
        text = null;
        paramsPending = false;
        params = null;
    }


    /**
     * Any non-null object must be a String or the cast throws ClassCastException, and the type is
     * overwritten with whatever the caller passes.
     */
    public void setObject(int type, Object object) throws SQLException {
        this.type = type;
        paramsPending = false;
        params = null;
        if (object == null) {
            isNull = true;
            text = null;
        } else {
            isNull = false;
            text = (String)object;
        }
    }


    public Object getObject() throws SQLException {
        if (isNull) return null;
        // Returns the raw String unless parseAsDateTime is set, and parse failures are not
        // translated into error 6024 here.
        return toDateTime(parseAsDateTime);
    }


    public InputStream getBinaryStream(int maxLength, BaseConnection conn, ErrorBuilder errorBuilder)
    throws SQLException {
        if (isNull) return null;

        try {
            InputStream value = null;
            int length = -1;
            // toDateTime(false) returns the text itself, so the stream carries the unparsed
            // characters, and the character count is the length given to TrackedLobStream.
            String tmp = (toDateTime(false)).toString();
            value = StreamFactory.toInputStream(tmp);
            length = tmp.length();

            // The wrapping here does not depend on streamable, so the maxLength cap applies
            // whenever StreamFactory returns a stream and maxLength is not -1.
            if (value != null) {
                if (! (value instanceof TrackedLobStream)) {
                    value = new TrackedLobStream(value, length, conn, errorBuilder);
                }
                if (maxLength != -1) {
                    ((TrackedLobStream)value).limit = maxLength;
                }
            }

            return value;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }


    /**
     * Behaves exactly like the three-argument overload; the boolean is never read.
     */
    public InputStream getBinaryStream(int maxLength, BaseConnection conn, ErrorBuilder errorBuilder, boolean unused)
    throws SQLException {
        if (isNull) return null;

        try {
            InputStream value = null;
            int length = -1;
            String tmp = (toDateTime(false)).toString();
            value = StreamFactory.toInputStream(tmp);
            length = tmp.length();

            if (value != null) {
                if (! (value instanceof TrackedLobStream)) {
                    value = new TrackedLobStream(value, length, conn, errorBuilder);
                }
                if (maxLength != -1) {
                    ((TrackedLobStream)value).limit = maxLength;
                }
            }

            return value;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }


    public byte[] getBytes(int maxLength, Transcoder driverAdapter,
                           ErrorBuilder eb)
    throws SQLException {
        if (isNull) return null;

        try {
            // Encoding goes through the inherited stringToBytes with the given transcoder, and the
            // cut counts bytes, not characters: a 10-byte encoding with maxLength 4 yields a new
            // 4-byte array.
            byte[] retBytes = stringToBytes(text, driverAdapter, eb);
            if (maxLength != -1 && retBytes.length > maxLength) {
                byte[] tmp = new byte[maxLength];
                System.arraycopy(retBytes, 0, tmp, 0, maxLength);
                retBytes = tmp;
            }
            return retBytes;

        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eb.newSqlException(6024);
        }
    }


    public Reader getCharacterStream(int maxLength, BaseConnection conn, ErrorBuilder errorBuilder)
    throws SQLException {
        if (isNull) return null;
        try {
            Reader value = null;
            int length = -1;
            // The cast holds because toDateTime(false) returns the text field unchanged.
            String tmp = (String)toDateTime(false);
            value = new StringReader(tmp);
            length = tmp.length();

            if (value != null && streamable) {
                if (! (value instanceof LimitedReader)) {
                    value = new LimitedReader(value, length, conn,
                                            errorBuilder);
                }
                // The cap is half of maxLength, so maxLength 100 sets the limit to 50. With
                // streamable off, the bare StringReader is returned and maxLength is ignored.
                if (maxLength != -1) {
                    ((LimitedReader)value).limit = maxLength / 2;
                }
            }

            return value;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }


    /**
     * Behaves exactly like the three-argument overload; the boolean is never read.
     */
    public Reader getCharacterStream(int maxLength, BaseConnection conn, ErrorBuilder errorBuilder, boolean unused)
    throws SQLException {
        if (isNull) return null;

        try {
            Reader value = null;
            int length = -1;
            String tmp = (String)toDateTime(false);
            value = new StringReader(tmp);
            length = tmp.length();

            if (value != null && streamable) {
                if (! (value instanceof LimitedReader)) {
                    value = new LimitedReader(value, length, conn,
                                            errorBuilder);
                }
                if (maxLength != -1) {
                    ((LimitedReader)value).limit = maxLength / 2;
                }
            }

            return value;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }


    /**
     * Returns the field directly, with no isNull check and no truncation.
     */
    public String getText() throws SQLException {
        return text;
    }


    public String getString(int maxLength, ErrorBuilder eb) throws SQLException {
        if (isNull) return null;

        try {
            String str = text;
            // The cut counts chars, so maxLength 5 on "abcdefg" gives "abcde", and -1 means no
            // limit.
            if (maxLength != -1 && str.length() > maxLength) {
                str = str.substring(0, maxLength);
            }
            return str;

        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eb.newSqlException(6024);
        }
    }


    public java.sql.Date getDate(int maxLength, ErrorBuilder eb) throws SQLException {
        if (isNull) return null;

        try {
            // Parsing is forced here whatever parseAsDateTime says, and any zone offset in the
            // text has already been resolved to GMT when the fields are read.
            DateTimeValue ts = (DateTimeValue)toDateTime(true);
            // The deprecated java.sql.Date constructor expects the year minus 1900 and a
            // zero-based month.
            return new java.sql.Date(ts.getLegacyYear(), ts.getMonth(), ts.getDay());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eb.newSqlException(6024);
        }
    }


    public java.sql.Date getDate(int maxLength, Calendar calendar, ErrorBuilder errorBuilder) throws SQLException {
        if (isNull) return null;

        try {
            java.sql.Date dt = getDate(maxLength, errorBuilder);

            // Delegates to getDate, then applies the caller's calendar with the inherited
            // toCalendarDate.
            return toCalendarDate(dt, calendar, false);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }


    public java.sql.Time getTime(int maxLength, ErrorBuilder eb) throws SQLException {
        if (isNull) return null;

        try {
            DateTimeValue ts = (DateTimeValue)toDateTime(true);
            // Builds a time on the epoch day from the parsed hour, minute and second; the fraction
            // is dropped.
            return new java.sql.Time(ts.getHour(), ts.getMinute(), ts.getSecond());
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw eb.newSqlException(6024);
        }
    }


    public java.sql.Time getTime(int maxLength, java.util.Calendar calendar, ErrorBuilder errorBuilder)
        throws SQLException {
        if (isNull) return null;

        try {
            java.sql.Time t = getTime(maxLength, errorBuilder);

            return toCalendarTime(t, calendar, false);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }

    public DateTimeValue getTimestamp(int maxLength, ErrorBuilder errorBuilder)
        throws SQLException {
        if (isNull) return null;
        try {
            return (DateTimeValue)toDateTime(true);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }


    public DateTimeValue getTimestamp(int maxLength, Calendar calendar, ErrorBuilder errorBuilder)
        throws SQLException {
        if (isNull) return null;
        try {
            DateTimeValue ts = (DateTimeValue)toDateTime(true);
            // The parsed fields are reinterpreted in the caller's calendar by
            // DateTimeValue.withCalendar.
            return DateTimeValue.withCalendar(ts, calendar);
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }


    public InputStream getAsciiStream(int maxLength, BaseConnection conn, ErrorBuilder errorBuilder)
    throws SQLException {
        if (isNull) return null;

        try {
            // String.getBytes uses the platform default charset, so the length is the encoded byte
            // count, which can exceed the character count for non-ASCII text.
            byte[] tmpBytes = text.getBytes();
            InputStream value = new ByteArrayInputStream(tmpBytes);
            int length = tmpBytes.length;

            // Only with wrapping enabled does the stream get TrackedLobStream tracking and the
            // maxLength cap.
            if (value != null && streamable) {
                if (! (value instanceof TrackedLobStream)) {
                    value = new TrackedLobStream(value, length, conn, errorBuilder);
                }
                if (maxLength != -1) {
                    ((TrackedLobStream)value).limit = maxLength;
                }
            }

            return value;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }


    /**
     * Behaves exactly like the three-argument overload; the boolean is never read.
     */
    public InputStream getAsciiStream(int maxLength, BaseConnection conn, ErrorBuilder errorBuilder, boolean unused)
    throws SQLException {
        if (isNull) return null;

        try {
            byte[] tmpBytes = text.getBytes();
            InputStream value = new ByteArrayInputStream(tmpBytes);
            int length = tmpBytes.length;

            if (value != null && streamable) {
                if (! (value instanceof TrackedLobStream)) {
                    value = new TrackedLobStream(value, length, conn, errorBuilder);
                }
                if (maxLength != -1) {
                    ((TrackedLobStream)value).limit = maxLength;
                }
            }

            return value;
        } catch (Exception e) {
            if (e instanceof SQLException) {
                throw (SQLException)e;
            }
            throw errorBuilder.newSqlException(6024);
        }
    }


    /**
     * Convert to date-time, if indicated by parseAsDateTime
     *
     * @param parseAsDateTime If false, just return the string.  If true,
     *        return a date-time
     * @exception SQLException Thrown when error.
     */
    private final Object toDateTime(boolean parseAsDateTime) throws SQLException {

        // This path returns the String itself, which the stream and reader getters rely on when
        // they cast the result or call toString on it.
        if (!parseAsDateTime) {
            return text;
        }

        StringBuffer datebuf = new StringBuffer();
        StringBuffer tzbuf = new StringBuffer();
        int index_plus = -1;
        int index_minus = -1;
        String s = text;

        // Split off a trailing hh:mm zone offset; a '-' only counts past the date part
        index_plus = s.indexOf('+');
        // index_plus must be above 0, so a '+' at the very start is not taken as an offset. For
        // example, "2020-01-02 10:00:00+05:30" splits into "2020-01-02 10:00:00" and "05:30".
        if (index_plus > 0 ) {
            datebuf.append(s.substring(0,index_plus));
            tzbuf.append(s.substring(index_plus + 1,s.length()));
        } else {
            index_minus = s.lastIndexOf('-');
            // A yyyy-mm-dd date has its hyphens at indices 4 and 7, so only a '-' beyond index 10
            // counts as a negative offset; "2020-01-02 10:00:00-05:30" splits at index 19.
            if (index_minus > 10) {
                datebuf.append(s.substring(0,index_minus));
                tzbuf.append(s.substring(index_minus + 1,s.length()));
            }
            else {
                datebuf.append(s);
            }
        }

        // trim drops any space left before the offset sign.
        DateTimeValue ts = DateTimeValue.parseTimestamp(datebuf.toString().trim());

        if (index_plus > 0 || index_minus > 10 ) {
            int hr=0;
            int min=0;
            // A GMT calendar keeps the shift free of local daylight-saving jumps. Nanos are saved
            // separately because the fields set on the calendar stop at seconds.
            Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            cal.set(ts.getYear(),ts.getMonth(),ts.getDay(),ts.getHour(),ts.getMinute(),ts.getSecond());
            int nanos = ts.getNanos();
            // The offset must contain a colon: without one, indexOf gives -1 and substring throws,
            // and non-digits throw NumberFormatException; the date, time and timestamp getters
            // turn either one into error 6024.
            int index_colon = tzbuf.toString().indexOf(':');
            hr = (Integer.valueOf(tzbuf.toString().substring(0,index_colon))).intValue();
            min = (Integer.valueOf(tzbuf.toString().substring(index_colon+1,tzbuf.length()))).intValue();

            // Shift by the offset to get GMT
            if (index_plus > 0)  {
                // A "+hh:mm" offset is subtracted, so 10:00:00+05:30 becomes 04:30:00 GMT, and
                // 01:00:00+02:00 on January 2 rolls back to 23:00:00 on January 1.
                cal.add(Calendar.HOUR,-hr);
                cal.add(Calendar.MINUTE,-min);
            }
            else {
                // A "-hh:mm" offset is added, so 10:00:00-05:30 becomes 15:30:00 GMT.
                cal.add(Calendar.HOUR,hr);
                cal.add(Calendar.MINUTE,min);
            }
            // Rebuilds the value from the shifted calendar fields, carrying the original nanos
            // through unchanged.
            DateTimeValue dt = new DateTimeValue(cal.get(Calendar.YEAR),
                                        cal.get(Calendar.MONTH),
                                        cal.get(Calendar.DATE),
                                        cal.get(Calendar.HOUR_OF_DAY),
                                        cal.get(Calendar.MINUTE),
                                        cal.get(Calendar.SECOND),
                                        nanos,null);
            return dt;
        }
        else {
            // With no recognized offset, the parsed value is returned as is, with no zone
            // adjustment.
            return ts;
        }
    }
}
