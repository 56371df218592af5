/*
 * Holds one nullable java.sql.Date and hands it out as a Date, String, object or DateTimeValue.
 * BaseData supplies the shared state: isNull, type, deferred, deferredValues and connection. A
 * value arrives by a setValue overload, by copyFrom from another BaseData, or through bindValue,
 * which reads the first deferred slot. Each setter clears deferred and deferredValues and keeps
 * isNull and value in step. Every reader checks isNull first and returns null; the timestamp
 * readers rebuild the date at local midnight.
 */
package macromedia.jdbc.sybasebase;

import java.sql.Date;
import java.sql.SQLException;
import java.util.Calendar;

public class DateData extends BaseData
{

    public DateData()
    {
        // Type code 11 is set here, and copyFrom and setValue(Date) restore it.
        type = 11;
    }

    public void copyFrom(BaseData other)
        throws SQLException
    {
        // The value is read only when isNull is false after the base copy. A DateData source
        // shares its Date reference; any other source converts through its getDate with code -9999
        // and the connection's error factory.
        super.copyFrom(other);
        if(!isNull)
            if(other instanceof DateData)
                value = ((DateData)other).value;
            else
                value = other.getDate(-9999, super.connection.exceptions);
        // The type is forced back to 11 after the copy, whatever the base copy left.
        type = 11;
    }

    protected void bindValue()
        throws SQLException
    {
        // Only slot 0 of deferredValues is read, and it must hold a Date or null; null marks the
        // value null and also stores null in value.
        Date date = (Date)deferredValues[0];
        if(date == null)
            isNull = true;
        else
            isNull = false;
        value = date;
    }

    public void setNull(int sqlType)
        throws SQLException
    {
        // setNull accepts only the current type code: a mismatch throws SQLException with state
        // HY000, and a match drops the value and any deferred data.
        if(type != sqlType)
        {
            throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
        } else
        {
            isNull = true;
            type = sqlType;
            value = null;
            deferred = false;
            deferredValues = null;
            return;
        }
    }

    /**
     * clear performs the same reset as setNull, but with no type check and the type left as it is.
     */
    public void clear()
    {
        isNull = true;
        value = null;
        deferred = false;
        deferredValues = null;
    }

    /**
     * The given sqlType is stored instead of 11, and non-null data must be a Date or the cast
     * throws ClassCastException.
     */
    public void setValue(int sqlType, Object data)
        throws SQLException
    {
        type = sqlType;
        deferred = false;
        deferredValues = null;
        if(data == null)
        {
            isNull = true;
            value = null;
        } else
        {
            isNull = false;
            value = (Date)data;
        }
    }

    public void setValue(Date date)
        throws SQLException
    {
        type = 11;
        deferred = false;
        deferredValues = null;
        if(date == null)
        {
            isNull = true;
            value = null;
        } else
        {
            isNull = false;
            value = date;
        }
    }

    public Object getObject()
        throws SQLException
    {
        if(isNull)
            return null;
        else
            return value;
    }

    public String getString(int maxLength, ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return null;
        // Date.toString gives the yyyy-mm-dd form, so a maxLength of 4 keeps just the four year
        // characters; -1 disables the cut.
        String s = value.toString();
        if(maxLength != -1 && s.length() > maxLength)
            s = s.substring(0, maxLength);
        return s;
    }

    public Date getDate(int i, ErrorFactory errorFactory)
        throws SQLException
    {
        // For codes 91, 92 or 93 a new Date is built from year, month and day, which drops any
        // time of day carried in the stored millis. Code -9999 and every other code return the
        // stored reference.
        if(!isNull && i != -9999 && (i == 93 || i == 92 || i == 91))
        {
            Date date = value;
            return new Date(date.getYear(), date.getMonth(), date.getDate());
        }
        if(isNull)
            return null;
        else
            return value;
    }

    public Date getDateWithCalendar(int i, Calendar calendar, ErrorFactory errorFactory)
        throws SQLException
    {
        // The calendar shift is done by BaseData.adjustDate, which is passed false as its third
        // argument.
        if(isNull)
            return null;
        else
            return adjustDate(value, calendar, false);
    }

    public DateTimeValue getTimestamp(int i, ErrorFactory errorFactory)
        throws SQLException
    {
        // Codes 91 to 93 yield the same midnight value as the general path below, but without its
        // exception wrapping.
        if(!isNull && i != -9999 && (i == 93 || i == 92 || i == 91))
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(value);
            // The time fields are cleared, so the timestamp is midnight in the default time zone.
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return new DateTimeValue(calendar, 0);
        }
        if(isNull)
            return null;
        // A non-SQL exception raised while building the timestamp becomes error 6024 from the
        // supplied factory; an SQLException passes through unchanged.
        try
        {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(value);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return new DateTimeValue(calendar, 0);
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw errorFactory.createException(6024);
        }
    }

    public DateTimeValue getTimestampWithCalendar(int i, Calendar calendar, ErrorFactory errorFactory)
        throws SQLException
    {
        // The calendar-adjusted date is wrapped in a new type-11 BaseData on the same connection,
        // and that object's getLocator produces the DateTimeValue for code i.
        if(isNull)
            return null;
        else
            return BaseData.create(11, adjustDate(value, calendar, false), super.connection).getLocator(i, errorFactory);
    }

    private static String footprint = "$Revision: #1 $";
    /**
     * Read only when isNull is false.
     */
    private Date value;
}
