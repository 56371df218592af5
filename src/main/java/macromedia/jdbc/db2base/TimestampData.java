/*
 * Holds a DateTimeValue with type code 13 and converts it to Date, Time, String and DateTimeValue
 * results. Values come from populate, the first params entry, setDateTime, or setObject, which
 * also accepts a java.sql.Timestamp and wraps it. For DATE, TIME or TIMESTAMP targets, the getters
 * build new objects from the stored fields. For -9999 or any other code, results are derived from
 * the stored value directly, and getDateTime returns it unchanged.
 */
package macromedia.jdbc.db2base;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

public class TimestampData extends BaseData {
	
	private DateTimeValue timestampValue;
	
	public TimestampData() {
	    dataType = 13;
	}

	/**
	 * Other sources are converted with getDateTime(-9999, ...), which returns their stored value
	 * without the target-type branch in both TimeData and this class.
	 */
	public void populate(BaseData source) throws SQLException {
	    super.populate(source);
	    
        if (!isNull) {
            if (source instanceof TimestampData) {
                timestampValue = ((TimestampData) source).timestampValue;
            } else {
                timestampValue = source.getDateTime(-9999, context.exceptions);
            }
        }
        
        dataType = 13;
	}
	
    /**
     * params[0] must be a DateTimeValue or null; a Timestamp here would fail the cast, unlike in
     * setObject.
     */
    protected void loadValue() throws SQLException {
        DateTimeValue dtime = (DateTimeValue) params[0];
        
        if (dtime == null) {
            isNull = true;
        } else {
            isNull =  false;
        }
        
        timestampValue = dtime;
    }
	    
	public void setNull(int dataType) throws SQLException {
	    if (dataType != dataType)
            throw new SQLException(
                "It is a development-time error to specify this type to 'setNull' on this BaseData object.",
                "HY000");
	    
	    isNull = true;
	
	    dataType = dataType; 
	    timestampValue = null;
        hasParams = false;
        params = null;
	}
 
	public void clear() {
        isNull = true;
	    timestampValue = null;
        hasParams = false;
        params = null;
	}

    /**
     * Adopts the caller's type code, and a null value is stored as SQL NULL.
     */
    public void setObject(int dataType, Object value) throws SQLException {
    	
        this.dataType = dataType;
        hasParams = false;
        params = null;
       
        if (value == null) {
            isNull = true;
            timestampValue = null;      
        } 
        else {
            // The object is set to SQL NULL before throwing, so a rejected call still wipes the
            // previous value; the SQLState is HY000.
            if (!(value instanceof DateTimeValue) && !(value instanceof Timestamp)) {
                isNull = true;
                timestampValue = null;
                throw new SQLException(
                    "It is a development-time error to pass this object type to 'setObject' on this BaseData object.",
                    "HY000");
            }
            isNull = false;
	        // A value that is neither DateTime nor Timestamp is rejected above.
	        if (value instanceof DateTimeValue)
	       		timestampValue = (DateTimeValue) value;
    		else if (value instanceof Timestamp)
    			timestampValue = new DateTimeValue((Timestamp) value, null);            
        }
    }
	
	public void setDateTime(DateTimeValue dtime) throws SQLException {
	    dataType = 13;
	    hasParams = false;
	    params = null;
         
        if (dtime == null) {
            isNull = true;
            timestampValue = null;      
        } else {
            isNull = false;
            timestampValue = dtime;            
        }
	}
	
	public java.lang.Object getObject() throws java.sql.SQLException{
		if (isNull) 
		    return null;
		return timestampValue;
	}

	/**
	 * Both branches build the Date the same way from getJdbcYear, getMonth and getDay. Only the
	 * second branch wraps non-SQL failures as error 6024, so exceptions raised for a TIME, DATE or
	 * TIMESTAMP target propagate unchanged.
	 */
	public java.sql.Date getDate(int scale, ErrorFactory errFactory) throws java.sql.SQLException {
	    if (!isNull && scale != -9999
	            && (scale == java.sql.Types.TIMESTAMP || scale == java.sql.Types.TIME || scale == java.sql.Types.DATE)) {
	    	return new Date(timestampValue.getJdbcYear(), timestampValue.getMonth(), timestampValue.getDay());
	    } 			
	    if (isNull) return null;
		
	    try {
	       return new Date(timestampValue.getJdbcYear(), timestampValue.getMonth(), timestampValue.getDay());	
	    }
	    catch(Exception e) {
          if(e instanceof SQLException)	// Preserve SQL exceptions
	    	        throw (SQLException) e;
	        throw errFactory.createException(6024);
	    }	    
	}	 		  
   
	/**
	 * Gets the plain Date through getDate with the same scale, then passes it to toCalendarDate
	 * with the calendar. Failures from either step become error 6024 unless they are already
	 * SQLExceptions.
	 */
	public java.sql.Date getDateWithCalendar(int scale, java.util.Calendar calendar, ErrorFactory errFactory) throws java.sql.SQLException {
	    if (isNull) return null;
        try {
	       java.sql.Date date = getDate(scale, errFactory);
		   return toCalendarDate(date, calendar, false);
      	}
		catch (Exception e) {
            if(e instanceof SQLException)	// Preserve SQL exceptions
		       throw (SQLException) e;
		   throw errFactory.createException(6024);			
		}   
	}
		
	/**
	 * Uses DateTimeValue.toString, cut to maxByteLength characters when that is not -1.
	 */
	public String getString(int maxByteLength, ErrorFactory errFactory) throws java.sql.SQLException {
		if (isNull) return null;		
		String strTime = timestampValue.toString();
		if (maxByteLength != -1 && strTime.length() > maxByteLength)
			strTime = strTime.substring(0, maxByteLength);
			return strTime;
    }
    	
    	
	/**
	 * Both branches build a new Time from hour, minute and second, so nanoseconds and the date
	 * part are dropped. Only the second branch maps non-SQL failures to error 6024.
	 */
	public java.sql.Time getTime(int scale, ErrorFactory errFactory) throws java.sql.SQLException {
		if (!isNull && scale != -9999
		        && (scale == java.sql.Types.TIMESTAMP || scale == java.sql.Types.TIME || scale == java.sql.Types.DATE)) {
		    return new Time(timestampValue.getHour(), timestampValue.getMinute(), timestampValue.getSecond());
		}
		if (isNull) return null;
        try 
		{
		    java.sql.Time outTime;
		    outTime = new Time(timestampValue.getHour(), timestampValue.getMinute(), timestampValue.getSecond());		    
		    return outTime;
		}	   
	    catch(Exception e) {
          if(e instanceof SQLException)	// Preserve SQL exceptions
	    	        throw (SQLException) e;
	        throw errFactory.createException(6024);
	    } 	
	}
	
	/**
	 * A DATE target yields a new value at midnight with the same year, month and day. A TIME
	 * target keeps hour, minute, second and nanoseconds on a date picked by the context's mode. A
	 * TIMESTAMP target, any other code, or -9999 returns the stored instance itself.
	 */
	public DateTimeValue getDateTime(int scale, ErrorFactory errFactory) throws java.sql.SQLException {
		final int DATE = java.sql.Types.DATE;
		final int TIME = java.sql.Types.TIME;
		if (!isNull && scale != -9999)
		{
	    	if (scale == DATE)
	    	{
				return new DateTimeValue(timestampValue.getYear(), timestampValue.getMonth(), timestampValue.getDay(), 0, 0, 0, 0, null);		    	
	    	}
	    	if (scale == TIME)
	    	{
    			// mode 2 takes today's date for the date part
    			if (context.getDateTimeMode() == 2)
    			{
			    	java.sql.Date currentDate = new Date(System.currentTimeMillis());			    	
					// Date.getYear counts from 1900 and getMonth from 0, in the same form as the
					// 1970, 0, 1 fallback below.
					return new DateTimeValue(currentDate.getYear() + 1900, currentDate.getMonth(), currentDate.getDate(), timestampValue.getHour(), timestampValue.getMinute(), timestampValue.getSecond(), timestampValue.getNanos(), null);
    			}
    			return new DateTimeValue(1970, 0, 1, timestampValue.getHour(), timestampValue.getMinute(), timestampValue.getSecond(), timestampValue.getNanos(), null);
	    	}
		}	
		if (isNull) return null;
		return timestampValue;			
	}

	/**
	 * Delegates the calendar conversion to DateTimeValue.withCalendar on the stored value.
	 */
	public DateTimeValue getDateTimeWithCalendar(int scale, Calendar calendar, ErrorFactory errFactory) throws java.sql.SQLException {
		if (isNull) return null;
        return DateTimeValue.withCalendar(timestampValue, calendar);	
	}		
	
 

  private static String footprint = "$Revision: #2 $";
}
