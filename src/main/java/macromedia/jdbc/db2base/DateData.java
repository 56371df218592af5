/*
 * Holds a date value as a java.sql.Date set to midnight of its day in the default time zone.
 * populate copies from another BaseData, and setObject accepts a DateTimeValue, a java.util.Date
 * or a date-escape String. Each getter calls load() first and returns null while isNull is set.
 */
package macromedia.jdbc.db2base;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A BaseData implementation class for the date data type (type code 11).
 */
public class DateData extends BaseData 
{

    private static String footprint = "$Revision: #1 $";
    
    /**
     * The "real" data: midnight of the day in the default time zone.
     */
    private Date value;

    public DateData() 
    {
	super();
	this.dataType = 11;
    }

    public void populate(BaseData other) throws SQLException 
    {
	super.populate(other);
	if (!isNull) 
        {
	    if (other instanceof DateData) 
		value = ((DateData) other).value;
            else 
		value = other.getDate(-1, errors(null));
	}
	// Set again after super.populate, so the object keeps the date type whatever the superclass
	// copied.
	this.dataType = 11;
    }

    /**
     * Accepts a java.util.Date (the time of day is dropped), a DateTimeValue or a String in
     * JDBC date escape form (yyyy-mm-dd).
     */
    public void setObject(int type, Object object) throws SQLException 
    {
	this.dataType = 11;
	hasParams = false;
	params = null;
	if (object == null) 
        {
	    isNull = true;
	    value = null;
	    return;
	}
	if (object instanceof DateTimeValue)
	{
	    DateTimeValue dtv = (DateTimeValue) object;
	    // dateOf drops the time of day, so every stored value sits at midnight.
	    value = dateOf(dtv.getTimeMillis());
	}
	else if (object instanceof java.util.Date)
	    value = dateOf(((java.util.Date) object).getTime());
	else if (object instanceof String)
	{
	    try
	    {
		value = Date.valueOf(((String) object).trim());
	    }
	    catch (IllegalArgumentException e)
	    {
		throw unsupported(null);
	    }
	}
	else
	    throw unsupported(null);
	isNull = false;
    }

    private static Date dateOf(long millis) 
    {
	Calendar cal = Calendar.getInstance();
	cal.setTimeInMillis(millis);
	// Calendar.getInstance uses the default time zone, so the fields are zeroed at local midnight.
	cal.set(Calendar.HOUR_OF_DAY, 0);
	cal.set(Calendar.MINUTE, 0);
	cal.set(Calendar.SECOND, 0);
	cal.set(Calendar.MILLISECOND, 0);
	return new Date(cal.getTimeInMillis());
    }

    public Object getObject() throws SQLException 
    {
	load();
	if (isNull) return null;
	// Returns the stored instance itself, not a copy.
	return value;
    }

    public Date getDate(int maxLength, ErrorFactory err) throws SQLException 
    {
	load();
	if (isNull) return null;
	// java.sql.Date is mutable, so a copy keeps the caller from changing the stored value.
	return new Date(value.getTime());
    }

    public DateTimeValue getDateTime(int maxLength, ErrorFactory err) throws SQLException 
    {
	load();
	if (isNull) return null;
	return new DateTimeValue(new Timestamp(value.getTime()), null);
    }

    public String getString(int maxLength, ErrorFactory err) throws SQLException 
    {
	load();
	if (isNull) return null;
	String s = value.toString();
	// For example, maxLength 4 turns "yyyy-mm-dd" into its year part alone.
	if (maxLength > 0 && s.length() > maxLength)
	    s = s.substring(0, maxLength);
	return s;
    }
}
