/*
 * Holds a java.sql.Time value, setting jdbcType to 12 and keeping null in the base class's isNull.
 * A value arrives through setObject, setTime, populate from another data object, or extractValue
 * from the first raw value; each setter also clears extractPending and rawValues. The getters
 * return the time as text, as a Time or as a SqlDateTime, adjusting for a Calendar when one is
 * passed.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public class SqlTimeData extends BaseData {
    private static String footprint = "$Revision: #2 $";
    private Time time;

    public SqlTimeData() {
        super.jdbcType = 12;
    }

    /**
     * The base copy runs first so isNull is known; a SqlTimeData source shares its Time object, any
     * other source is converted with target type -9999.
     */
    public void populate(BaseData source) throws SQLException {
        super.populate(source);
        if (!super.isNull) {
            if (source instanceof SqlTimeData) {
                this.time = ((SqlTimeData) source).time;
            } else {
                this.time = source.getTime(-9999, super.connection.errorFactory);
            }
        }
        // Sets jdbcType back to 12, whatever the base copy left in it.
        super.jdbcType = 12;
    }

    protected void extractValue() throws SQLException {
        // The first raw value must be a Time; any other type fails the cast with
        // ClassCastException.
        Time time2 = (Time) super.rawValues[0];
        if (time2 == null) {
            super.isNull = true;
        } else {
            super.isNull = false;
        }
        this.time = time2;
    }

    public void setNull(int jdbcType) throws SQLException {
        // Only the type this object already holds is accepted; any other type raises an
        // SQLException with state HY000.
        if (super.jdbcType != jdbcType) {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        }
        super.isNull = true;
        super.jdbcType = jdbcType;
        this.time = null;
        super.extractPending = false;
        super.rawValues = null;
    }

    public void clear() {
        super.isNull = true;
        this.time = null;
        super.extractPending = false;
        super.rawValues = null;
    }

    public void setObject(int jdbcType, Object value) throws SQLException {
        super.jdbcType = jdbcType;
        super.extractPending = false;
        super.rawValues = null;
        if (value == null) {
            super.isNull = true;
            this.time = null;
            return;
        }
        super.isNull = false;
        this.time = (Time) value;
    }

    public void setTime(Time value) throws SQLException {
        super.jdbcType = 12;
        super.extractPending = false;
        super.rawValues = null;
        if (value == null) {
            super.isNull = true;
            this.time = null;
            return;
        }
        super.isNull = false;
        this.time = value;
    }

    public Object getObject() throws SQLException {
        if (super.isNull) {
            return null;
        }
        return this.time;
    }

    public String getString(int maxLength, ErrorFactory ef) throws SQLException {
        if (super.isNull) {
            return null;
        }
        String str = this.time.toString();
        // A maxLength of -1 means no limit; otherwise the text is cut, e.g. 10:15:30 with
        // maxLength 5 gives 10:15.
        if (maxLength != -1 && str.length() > maxLength) {
            return str.substring(0, maxLength);
        }
        return str;
    }

    public Time getTime(int targetType, ErrorFactory ef) throws SQLException {
        // For target types 93, 92 or 91 a new Time is built from hours, minutes and seconds alone,
        // which drops milliseconds and any date part. Every other target gets the held object
        // itself.
        if (!super.isNull && targetType != -9999 && (targetType == 93 || targetType == 92 || targetType == 91)) {
            Time tval = this.time;
            int hours = tval.getHours();
            int minutes = tval.getMinutes();
            return new Time(hours, minutes, tval.getSeconds());
        } else if (super.isNull) {
            return null;
        } else {
            return this.time;
        }
    }

    public Time getTime(int targetType, Calendar cal, ErrorFactory ef) throws SQLException {
        if (super.isNull) {
            return null;
        }
        return adjustForCalendar(this.time, cal, false);
    }

    public SqlDateTime getTimestamp(int targetType, ErrorFactory ef) throws SQLException {
        if (!super.isNull && targetType != -9999 && (targetType == 93 || targetType == 92 || targetType == 91)) {
            // Starts from the held time in a default-zone Calendar, keeping the time of day and
            // replacing only the year, month and day.
            Calendar dCal = Calendar.getInstance();
            dCal.setTime(this.time);
            // Mode 2 puts the time on today's date; otherwise on 1970-01-01
            if (super.connection.getTimeEscapeDateMode() == 2) {
                Date today = new Date(System.currentTimeMillis());
                dCal.set(1, today.getYear() + 1900);
                dCal.set(2, today.getMonth());
                dCal.set(5, today.getDate());
            } else {
                dCal.set(1, 1970);
                dCal.set(2, 0);
                dCal.set(5, 1);
            }
            return new SqlDateTime(dCal, 0);
        } else if (super.isNull) {
            return null;
        } else {
            // Every other non-null target puts the time on 1970-01-01; any failure that is not an
            // SQLException becomes error 6024.
            try {
                Object today2 = null;
                Calendar dCal2 = Calendar.getInstance();
                dCal2.setTime(this.time);
                dCal2.set(1, 1970);
                dCal2.set(2, 0);
                dCal2.set(5, 1);
                return new SqlDateTime(dCal2, 0);
            } catch (Exception e2) {
                if (e2 instanceof SQLException) {
                    throw ((SQLException) e2);
                }
                throw ef.createError(6024);
            }
        }
    }

    public SqlDateTime getTimestamp(int targetType, Calendar cal, ErrorFactory ef) throws SQLException {
        if (super.isNull) {
            return null;
        }
        // The calendar-adjusted time is wrapped in a new type-12 data object, and that object's
        // getTimestamp applies the date rules above to it.
        return BaseData.createData(12, adjustForCalendar(this.time, cal, false), super.connection).getTimestamp(targetType, ef);
    }
}
