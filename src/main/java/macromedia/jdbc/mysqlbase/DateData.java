/*
 * Keeps one date value for a column or parameter as a java.sql.Date. The value is filled from
 * another value holder (populate), from pending parameters (fromParameters) or directly
 * (setObject), and is handed back as a Date, a date-time or text. The isNull flag guards every
 * getter, so value is read only when isNull is false. Each accepted input is reduced to a Date,
 * and instants are cut to midnight in the default time zone.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * Holds one date column or parameter value (data code 11) as a java.sql.Date of the default
 * time zone.
 */
public class DateData extends BaseData
{
    private static String footprint = "$Revision: #1 $";
    private Date value;

    public DateData() {
        this.type = 11;
    }

    public void populate(final BaseData source) throws SQLException {
        super.populate(source);
        if (!this.isNull) {
            // Another DateData shares its Date object; any other source is converted by its own
            // getDate.
            if (source instanceof DateData) {
                this.value = ((DateData)source).value;
            }
            else {
                this.value = source.getDate(-1, super.connection.errorFactory);
            }
        }
        // type is set to 11 again as the last step, so it holds whatever super.populate assigned.
        this.type = 11;
    }

    protected void fromParameters() throws SQLException {
        setObject(11, super.parameters[0]);
    }

    /**
     * Takes a java.sql.Date, a Timestamp or java.util.Date (its date in the default zone), a
     * DateTimeValue or the text yyyy-[m]m-[d]d.
     */
    public void setObject(final int n, final Object o) throws SQLException {
        // A direct value replaces any pending parameters, so hasParameters and parameters are
        // cleared even when o is null.
        this.type = 11;
        this.hasParameters = false;
        super.parameters = null;
        if (o == null) {
            this.isNull = true;
            this.value = null;
            return;
        }
        // java.sql.Date is tested first because it is itself a java.util.Date. A Timestamp falls
        // to the next branch and loses its time of day.
        if (o instanceof Date) {
            this.value = (Date)o;
        }
        else if (o instanceof java.util.Date) {
            this.value = dateOf(((java.util.Date)o).getTime());
        }
        else if (o instanceof DateTimeValue) {
            this.value = dateOf(((DateTimeValue)o).getTimeMillis());
        }
        else {
            try {
                // After trimming, Date.valueOf needs the form yyyy-[m]m-[d]d; anything else throws
                // IllegalArgumentException, reported here as SQLSTATE 22007.
                this.value = Date.valueOf(o.toString().trim());
            }
            catch (IllegalArgumentException ex) {
                throw new SQLException("The value " + o + " is not a date.", "22007");
            }
        }
        this.isNull = false;
    }

    /** The date (midnight in the default zone) of an instant. */
    private static Date dateOf(long millis) {
        // Example: an instant at 15:42:10.500 local time becomes 00:00:00.000 of the same local
        // day.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(millis);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return new Date(cal.getTimeInMillis());
    }

    public Object getObject() throws SQLException {
        return this.isNull ? null : this.value;
    }

    public Date getDate() throws SQLException {
        return this.isNull ? null : this.value;
    }

    public Date getDate(final int n, final ErrorFactory errorFactory) throws SQLException {
        return this.isNull ? null : this.value;
    }

    /** Midnight of the date. */
    public DateTimeValue getDateTime(final int n, final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return null;
        }
        return new DateTimeValue(new Timestamp(this.value.getTime()), null);
    }

    public String getString(final int n, final ErrorFactory errorFactory) throws SQLException {
        if (this.isNull) {
            return null;
        }
        String s = this.value.toString();
        // n is a maximum length, with -1 meaning no limit. Date.toString gives the 10 chars
        // yyyy-mm-dd, so n = 7 keeps yyyy-mm.
        if (n != -1 && s.length() > n) {
            s = s.substring(0, n);
        }
        return s;
    }
}
