/*
 * Holds one nullable DateTimeValue and converts it to Date, Time, String or another DateTimeValue,
 * with the requested code i choosing the shape. A value comes from the setValue overloads, from
 * copyFrom via the source's getLocator, or from bindValue reading deferred slot 0. getTimestamp
 * with code 91 strips the time of day. With code 92 it puts the stored time on a date chosen by
 * the connection's time-only date mode; other codes return the stored value. The calendar variants
 * delegate to BaseData.adjustDate and DateTimeValue.convertToCalendar.
 */
package macromedia.jdbc.sybasebase;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class TimestampData extends BaseData
{

    public TimestampData()
    {
        type = 13;
    }

    public void copyFrom(BaseData other)
        throws SQLException
    {
        super.copyFrom(other);
        if(!isNull)
            if(other instanceof TimestampData)
                value = ((TimestampData)other).value;
            else
                value = other.getLocator(-9999, super.connection.exceptions);
        type = 13;
    }

    protected void bindValue()
        throws SQLException
    {
        // Slot 0 must hold a DateTimeValue or null, and a null also clears value.
        DateTimeValue dateTime = (DateTimeValue)deferredValues[0];
        if(dateTime == null)
            isNull = true;
        else
            isNull = false;
        value = dateTime;
    }

    public void setNull(int sqlType)
        throws SQLException
    {
        // Only the current type code is accepted; a mismatch throws with state HY000.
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

    public void clear()
    {
        // Like setNull, but with no type check and the type kept.
        isNull = true;
        value = null;
        deferred = false;
        deferredValues = null;
    }

    public void setValue(int sqlType, Object data)
        throws SQLException
    {
        // The caller's sqlType is stored as given. A DateTimeValue is stored as is, and a
        // Timestamp is wrapped with a null second constructor argument.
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
            if(data instanceof DateTimeValue)
                value = (DateTimeValue)data;
            else
            if(data instanceof Timestamp)
                value = new DateTimeValue((Timestamp)data, null);
        }
    }

    public void setValue(DateTimeValue dateTime)
        throws SQLException
    {
        type = 13;
        deferred = false;
        deferredValues = null;
        if(dateTime == null)
        {
            isNull = true;
            value = null;
        } else
        {
            isNull = false;
            value = dateTime;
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

    public Date getDate(int i, ErrorFactory errorFactory)
        throws SQLException
    {
        if(!isNull && i != -9999 && (i == 93 || i == 92 || i == 91))
        {
            DateTimeValue dateTime = value;
            // Both paths build the same Date from getLegacyYear, month and day; only the second
            // one turns non-SQL exceptions into error 6024.
            return new Date(dateTime.getLegacyYear(), dateTime.getMonth(), dateTime.getDay());
        }
        if(isNull)
            return null;
        try
        {
            DateTimeValue datetimevalue1 = value;
            return new Date(datetimevalue1.getLegacyYear(), datetimevalue1.getMonth(), datetimevalue1.getDay());
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw errorFactory.createException(6024);
        }
    }

    public Date getDateWithCalendar(int i, Calendar calendar, ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return null;
        try
        {
            // The same code i goes to getDate, whose branches give the same Date; adjustDate then
            // shifts it with false as the third argument.
            return adjustDate(getDate(i, errorFactory), calendar, false);
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw errorFactory.createException(6024);
        }
    }

    public String getString(int maxLength, ErrorFactory errorFactory)
        throws SQLException
    {
        if(isNull)
            return null;
        String s = value.toString();
        // A limit of -1 means no truncation; otherwise the text is cut to at most maxLength characters.
        if(maxLength != -1 && s.length() > maxLength)
            s = s.substring(0, maxLength);
        return s;
    }

    public Time getTime(int i, ErrorFactory errorFactory)
        throws SQLException
    {
        if(!isNull && i != -9999 && (i == 93 || i == 92 || i == 91))
        {
            DateTimeValue dateTime = value;
            // The Time keeps hour, minute and second only, so the nanoseconds are dropped.
            return new Time(dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
        }
        if(isNull)
            return null;
        try
        {
            DateTimeValue datetimevalue1 = value;
            return new Time(datetimevalue1.getHour(), datetimevalue1.getMinute(), datetimevalue1.getSecond());
        }
        catch(Exception exception)
        {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw errorFactory.createException(6024);
        }
    }

    public DateTimeValue getTimestamp(int i, ErrorFactory errorFactory)
        throws SQLException
    {
        if(!isNull && i != -9999)
        {
            if(i == 91)
            {
                DateTimeValue dateTime = value;
                // The year comes from getYear, not getLegacyYear, because this constructor takes a
                // full year, as the 1970 and +1900 arguments below show.
                return new DateTimeValue(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay(), 0, 0, 0, 0, null);
            }
            if(i == 92)
            {
                DateTimeValue datetimevalue1 = value;
                // mode 2 puts a time on today's date, otherwise on 1970-01-01
                if(super.connection.getTimeOnlyDateMode() == 2)
                {
                    // Date.getYear counts from 1900, hence the +1900, while getMonth is passed
                    // unchanged as a zero-based month. That matches the 1970, 0, 1 used below for
                    // January 1.
                    java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
                    return new DateTimeValue(date.getYear() + 1900, date.getMonth(), date.getDate(), datetimevalue1.getHour(), datetimevalue1.getMinute(), datetimevalue1.getSecond(), datetimevalue1.getNanos(), null);
                } else
                {
                    return new DateTimeValue(1970, 0, 1, datetimevalue1.getHour(), datetimevalue1.getMinute(), datetimevalue1.getSecond(), datetimevalue1.getNanos(), null);
                }
            }
        }
        // Code 93, code -9999 and every other code return the stored DateTimeValue itself.
        if(isNull)
            return null;
        else
            return value;
    }

    public DateTimeValue getTimestampWithCalendar(int i, Calendar calendar, ErrorFactory errorFactory)
        throws SQLException
    {
        // Conversion to the caller's calendar is done entirely by DateTimeValue.convertToCalendar;
        // code i is not used.
        if(isNull)
            return null;
        else
            return DateTimeValue.convertToCalendar(value, calendar);
    }

    private static String footprint = "$Revision: #2 $";
    /**
     * Null whenever isNull is set, except that copyFrom from a null source leaves the old value in
     * place.
     */
    private DateTimeValue value;
}
