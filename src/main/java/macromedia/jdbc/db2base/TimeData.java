/*
 * Holds a java.sql.Time with type code 12 and converts it to strings, times and DateTimeValue
 * objects. Values come from populate, the first params entry in loadValue, setObject or setTime.
 * For a TIME, DATE or TIMESTAMP target, getTime rebuilds a fresh Time from hours, minutes and
 * seconds, and getDateTime attaches a date part chosen by the context's date-time mode. For -9999
 * or any other target, getTime returns the stored instance, and getDateTime fixes its date to 1
 * January 1970.
 */
package macromedia.jdbc.db2base;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public class TimeData extends BaseData {
	
	private Time timeValue;
	
	public TimeData() {
	    dataType = 12;
	}
	
	/**
	 * Non-TimeData sources are converted with getTime(-9999, ...), which skips the target-type
	 * rebuild in both this class and TimestampData.
	 */
	public void populate(BaseData source) throws SQLException {
	    super.populate(source);
	    
        if (!isNull) {
            if (source instanceof TimeData) {
                timeValue = ((TimeData) source).timeValue;
            } else {
                timeValue = source.getTime(-9999, context.exceptions);
            }
        }
        
        dataType = 12;
	}
	
    /**
     * params[0] must be a Time or null; the value is stored either way, so a null leaves timeValue
     * null as well.
     */
    protected void loadValue() throws SQLException {
        Time time = (Time) params[0];
        
        if (time == null) {
            isNull = true;
        } else {
            isNull =  false;
        }
        
        timeValue = time;
    }
	    
	public void setNull(int dataType) throws SQLException {
	    if (dataType != dataType)
            throw new SQLException(
                "It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                "HY000");
	    
	    isNull = true;
	    
	    dataType = dataType; 
	    timeValue = null;
        hasParams = false;
        params = null;
	}
 
	public void clear() {
        isNull = true;
        timeValue = null;
        hasParams = false;
        params = null;
	}

    /**
     * Adopts the caller's type code. A non-null value must be a Time, otherwise the cast throws.
     */
    public void setObject(int dataType, Object value) throws SQLException {
    	
    	
        this.dataType = dataType;
        hasParams = false;
        params = null;
       
        if (value == null) {
            isNull = true;
            timeValue = null;      
        } else {
            isNull = false;
            timeValue = (Time) value;            
        }
    }
	
	/**
	 * Forces type code 12. A null time is stored as SQL NULL.
	 */
	public void setTime(Time time) throws SQLException {
	    dataType = 12;
	    hasParams = false;
	    params = null;
         
        if (time == null) {
            isNull = true;
            timeValue = null;      
        } else {
            isNull = false;
            timeValue = time;            
        }
	}
	
	public java.lang.Object getObject() throws java.sql.SQLException{
		if (isNull) 
		    return null;
		return timeValue;
	}
	
	/**
	 * Uses Time.toString, which gives hh:mm:ss, cut to maxByteLength characters when that is not
	 * -1; for example limit 5 turns 13:45:30 into 13:45.
	 */
	public String getString(int maxByteLength, ErrorFactory errFactory) throws java.sql.SQLException {
		if (isNull) return null;		
		String strTime = timeValue.toString();
        if (maxByteLength != -1 && strTime.length() > maxByteLength)
            strTime = strTime.substring(0, maxByteLength);
        return strTime;
	}
    
   	/**
   	 * For a TIME, DATE or TIMESTAMP target, the result is a new Time built only from hour, minute
   	 * and second, so any date part or milliseconds in the stored value are dropped. Any other
   	 * target returns the stored instance itself.
   	 */
   	public java.sql.Time getTime(int targetType, ErrorFactory errFactory) throws java.sql.SQLException {
		if (!isNull && targetType != -9999
		        && (targetType == java.sql.Types.TIMESTAMP || targetType == java.sql.Types.TIME || targetType == java.sql.Types.DATE)) {
		    return new Time(timeValue.getHours(), timeValue.getMinutes(), timeValue.getSeconds());
	    } 		
		if (isNull) return null;
		return timeValue;
	}

	/**
	 * Delegates to toCalendarTime with the given calendar and false.
	 */
	public java.sql.Time getTimeWithCalendar(int targetType, java.util.Calendar calendar, ErrorFactory errFactory) throws java.sql.SQLException {
	    if (isNull) return null;
		return toCalendarTime(timeValue,calendar,false);
	}
 
	/**
	 * Both branches copy the stored time into a default Calendar, replace year, month and day, and
	 * pass nanoseconds as 0. Calendar months start at 0, so month 0 is January. Targets other than
	 * TIME, DATE or TIMESTAMP always get 1 January 1970, inside a try that maps failures to error
	 * 6024.
	 */
	public DateTimeValue getDateTime(int targetType, ErrorFactory errFactory) throws java.sql.SQLException {
		final int DATE = java.sql.Types.DATE;
		final int TIME = java.sql.Types.TIME;
		final int TIMESTAMP = java.sql.Types.TIMESTAMP;				
	    
		if (!isNull && targetType != -9999 && (targetType == TIMESTAMP || targetType == TIME || targetType == DATE)) {
	    	Calendar cal = Calendar.getInstance();
	    	cal.setTime(timeValue);
	    	// mode 2 takes today's date for the date part
	    	if (context.getDateTimeMode() == 2)
	    	{
		    	Date currentDate = new Date(System.currentTimeMillis());
		    	// Date.getYear counts years from 1900, hence the added 1900.
		    	cal.set(Calendar.YEAR, currentDate.getYear() + 1900);
		    	cal.set(Calendar.MONTH, currentDate.getMonth()); //begin at 0
		    	cal.set(Calendar.DAY_OF_MONTH, currentDate.getDate()); //begin at 1			    	
	    	}
	    	else
	    	{
	    		cal.set(Calendar.YEAR, 1970);
	    		cal.set(Calendar.MONTH, 0); //begin at 0
		    	cal.set(Calendar.DAY_OF_MONTH, 1); //begin at 1
	    	}

	    	return new DateTimeValue(cal, 0);
	    } 		
		if (isNull) return null;
		
    	try {
        	Calendar cal = Calendar.getInstance();
        	cal.setTime(timeValue);
        	cal.set(Calendar.YEAR, 1970);
        	cal.set(Calendar.MONTH, 0);
	    	cal.set(Calendar.DAY_OF_MONTH, 1);	        	
	    	return new DateTimeValue(cal, 0);
    	}	
        catch (Exception e) {
          if(e instanceof SQLException)	// Preserve SQL exceptions
	    	        throw (SQLException) e;
	        throw errFactory.createException(6024);
    	}
	}
	
	/**
	 * Adjusts the time with the calendar and wraps it in a new type-12 data object through
	 * BaseData.create. That object's getDateTime then picks the date part for targetType.
	 */
	public DateTimeValue getDateTimeWithCalendar(int targetType, java.util.Calendar calendar, ErrorFactory errFactory) throws java.sql.SQLException {
		if (isNull) return null;
		return BaseData.create(12, toCalendarTime(timeValue,calendar,false),context).getDateTime(targetType, errFactory);
	}

    
 
  private static String footprint = "$Revision: #2 $";
}
