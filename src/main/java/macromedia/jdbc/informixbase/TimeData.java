package macromedia.jdbc.informixbase;

import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

/**
 * A BaseData implementation class for the time data type.
 */
public class TimeData extends BaseData 
{

    private static String footprint = "$Revision: #2 $";
    
    /**
     * The "real" data.
     */
    private Time value;

    public TimeData() 
    {
	super();
	// Type code 12 is the one used for time values.
	this.type = 12;
    }

    /**
     * Initializes us with the value of the given BaseData.
     * This may convert the incoming value in some way (such as
     * when the incoming BaseData is of a different Type), so
     * the actual value may differ even though the Type remains
     * the same.
     */
    public void populate(BaseData other) throws SQLException 
    {
	super.populate(other);
	if (!isNull) 
        {
	    // If the incoming BaseData object is of the same class as us,
	    // we can optimize a bit by just copying its value.
	    // Otherwise, we'll ask the other object to convert its value
	    // to the one we need.
	    // 
	    if (other instanceof TimeData) 
	    {
		value = ((TimeData) other).value;
	    } 
            else 
            {
		// -9999 is the internal marker meaning "your own instance", not a length.
		value = other.getTime(-9999, 
		    super.connection.exceptions);
	    }
	}
	this.type = 12;
    }

    /**
     * This method is called when some values are pulled from
     * the parameters buffer. Namely, our 'value'.
     */
    protected void loadFromParams() throws SQLException 
    {
	Time timeObj = (Time) params[0];
	if (timeObj == null) 
        {
	    isNull = true;
	} 
        else 
        {
	    isNull = false;
	}
	// Assigned in both branches, so a null parameter also clears the old value.
	value = timeObj;
    }

    /**
     * Sets this BaseData to be NULL of a given type. 
     */
    public void setNull(int type) throws SQLException 
    {
	if (this.type != type) 
        {
	    throw new SQLException("It is a development-time error to specify " +
				   "this type to 'setNull' on this BaseData object.",
                                   "HY000"); 
	}
	isNull = true;
	this.type = type;
	value = null;
	paramsPending = false;
	params = null;
    }

    /**
     * Clears our value.
     */
    public void clear() 
    {
	isNull = true;
	value = null;
	paramsPending = false;
	params = null;
    }

    /**
     * Sets our internal value, namely 'value', to the specified
     * object, which is assumed to be a Time. 
     */
    public void setObject(int type, Object newValue) 
	throws SQLException 
    {
	this.type = type;
	paramsPending = false;
	params = null;
	if (newValue == null) 
        {
	    isNull = true;
	    value = null;
	} 
        else 
        {
	    isNull = false;
	    value = (Time) newValue;
	}
    }

    public void setTime(Time newValue) throws SQLException 
    {
	this.type = 12;
	paramsPending = false;
	params = null;
	if (newValue == null) 
        {
	    isNull = true;
	    value = null;
	}
        else 
        {
	    isNull = false;
	    value = newValue;
	}
    }

    /**
     * Returns our object-form value.
     */
    public Object getObject() throws SQLException 
    {
	if (isNull) return null;
	return value;
    }

    public String getString(int maxLength, ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;

	String result = value.toString();
	if (maxLength != -1) 
        {
	    if (result.length() > maxLength) 
            {
		result = result.substring(0,maxLength);
	    }
	}
	return result;
    }

    /**
     * Converts the data to a Time.
     */
    public Time getTime(int targetType, ErrorBuilder err)
	throws SQLException 
    {
	// For an explicit date/time target type a copy is returned;
	// the internal marker -9999 returns our own instance.
	if (!isNull && targetType != -9999 
		      && (targetType==java.sql.Types.TIMESTAMP || 
			  targetType==java.sql.Types.TIME || 
			  targetType==java.sql.Types.DATE)){
	    // With an explicit TIMESTAMP, TIME or DATE target, a fresh Time holding only hours,
	    // minutes and seconds is returned.
	    Time resultTime = (java.sql.Time) value;
	    // We must copy value to remove potential 
	    // third-party access to our data. 

	    return new Time(resultTime.getHours(),
			    resultTime.getMinutes(),
			    resultTime.getSeconds());
	}
	if (isNull) return null;
	// Other targets, including -9999, return the internal instance itself.
	return value;
    }

    /**
     * Converts the data to a Time,
     * where the Time will eventually be converted to a java.sql.Time
     * measured relative to that Calendar.
     */
    public Time getTime(int targetType, Calendar cal, ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;

	return toCalendarTime(value, cal, false);
    }

    public macromedia.jdbc.informixbase.DateTimeValue getTimestamp(int max, ErrorBuilder err) 
	throws SQLException 
    {
	if (!isNull && max != -9999 
		      && (max==java.sql.Types.TIMESTAMP ||
			  max==java.sql.Types.TIME ||
			  max==java.sql.Types.DATE)) {
	    // With an explicit date/time target, the date part depends on the connection's time-date
	    // mode.
	    java.util.Calendar today = java.util.Calendar.getInstance();
		today.setTime(value);
		// Mode 2 takes the date part from the current date.
		if (super.connection.getTimeDateMode() == 2) 
                {
	 	    java.sql.Date now = new java.sql.Date(System.currentTimeMillis());
	  	    // java.sql.Date years count from 1900, so 1900 is added back.
	  	    today.set(Calendar.YEAR, now.getYear()+1900);
	  	    today.set(Calendar.MONTH, now.getMonth());
	  	    today.set(Calendar.DATE, now.getDate());		
                 } 
                 else 
                 {	    
	  	     // Otherwise the date is fixed at 1970-01-01, so 13:45:00 becomes 1970-01-01 13:45:00.
	  	     today.set(Calendar.YEAR, 1970);
	  	     today.set(Calendar.MONTH, Calendar.JANUARY);
	  	     today.set(Calendar.DATE, 1);
                 }
	    return new macromedia.jdbc.informixbase.DateTimeValue(today, 0);
	}
	if (isNull) return null;
	// Other targets always use the 1970-01-01 date part.
	macromedia.jdbc.informixbase.DateTimeValue result = null;
	try {
	  java.util.Calendar today = null;
	  today = java.util.Calendar.getInstance();
	  today.setTime(value);
	  today.set(Calendar.YEAR, 1970);
	  today.set(Calendar.MONTH, Calendar.JANUARY);
	  today.set(Calendar.DATE, 1);
	  result = new macromedia.jdbc.informixbase.DateTimeValue(today, 0);
	} catch	(Exception e) {
		if (e instanceof SQLException) throw (SQLException) e;
		throw err.newSqlException(6024);
		} 
	return result; 
    }

    /**
     * Converts the data to a DateTimeValue that will eventually be converted to a Time
     * measured relative to that Calendar.
     */
    public macromedia.jdbc.informixbase.DateTimeValue getTimestamp(int max, Calendar cal, ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;

	// The calendar-adjusted time is wrapped in a new time object so the normal toDatetime rules
	// apply.
	return (BaseData.create(12, toCalendarTime(value, cal, false), super.connection)).getTimestamp(max, err);
    }


} // end class TimeData
