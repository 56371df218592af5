package macromedia.jdbc.informixbase;

import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;

/**
 * A BaseData implementation class for the timestamp data type.
 */
public class TimestampData extends BaseData 
{
    
  private static String footprint = "$Revision: #2 $";
    /**
     * The "real" data.
     */
    private macromedia.jdbc.informixbase.DateTimeValue value;

    public TimestampData() 
    {
	super();
	// Type code 13 is the one used for timestamps.
	this.type = 13;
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
	    if (other instanceof TimestampData) 
	    {
		value = ((TimestampData) other).value;
	    } 
            else 
            {
		// -9999 asks the source for its datetime form without target-type adjustment.
		value = other.getTimestamp(-9999, 
                    super.connection.exceptions);
	    }
	}
	this.type = 13;
    }


    /**
     * This method is called when some values are pulled from
     * the parameters buffer. Namely, our 'value'.
     */
    protected void loadFromParams() throws SQLException 
    {
	macromedia.jdbc.informixbase.DateTimeValue datetimeObj = 
            (macromedia.jdbc.informixbase.DateTimeValue) params[0];
	if (datetimeObj == null) 
        {
	    isNull = true;
	} 
        else 
        {
	    isNull = false;
	}
	value = datetimeObj;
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
     * object.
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
	    if (newValue instanceof macromedia.jdbc.informixbase.DateTimeValue) 
            {
		value = (macromedia.jdbc.informixbase.DateTimeValue) newValue;
	    } 
            else 
            {
		// Objects that are neither DateTimeValue nor Timestamp leave the old value while isNull is
		// false.
		if (newValue instanceof Timestamp) 
                {
		    value = new macromedia.jdbc.informixbase.DateTimeValue((Timestamp) newValue,null);
		}
	    }
	}
    }
    
    /**
     * Sets our internal value, namely 'value', to the specified
     * DateTimeValue. 
     */
    public void setDatetime(macromedia.jdbc.informixbase.DateTimeValue datetime) 
	throws SQLException 
    {
	
	this.type = 13;
	paramsPending = false;
	params = null;
	if (datetime == null) 
        {
	    isNull = true;
	    value = null;
	} 
        else 
        {
	    isNull = false;
	    value = datetime;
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

    
    /**
     * Converts the data to a Date.
     */
    public java.sql.Date getDate(int maxLength, ErrorBuilder err) 
	throws SQLException 
    {
	if (!isNull && maxLength != -9999 
		      && (maxLength==java.sql.Types.TIMESTAMP ||
			  maxLength==java.sql.Types.TIME ||
			  maxLength==java.sql.Types.DATE)) 
        {
	    // The date uses the legacy year accessor, as the deprecated java.sql.Date constructor
	    // takes years since 1900.
	    java.sql.Date date = new java.sql.Date
					( value.getLegacyYear(),
					  value.getMonth(), 
					  value.getDay() );
	    return date;
	}
	if (isNull) return null;
	try 
        {
	    return new java.sql.Date
				(value.getLegacyYear(), 
				 value.getMonth(), 
				 value.getDay() );
	} 
        catch (Exception e) 
        {
	    if (e instanceof SQLException) throw (SQLException) e;
	    throw err.newSqlException(6024);
	}
    }
    
    /**
     * Converts the data to a Date,
     * where the Date will eventually be converted to a java.sql.Date
     * measured relative to that Calendar.
     */
    public java.sql.Date getDate(int maxLength, Calendar cal, ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;
	try 
        {
	    // maxLength passes through as the target type for toDate.
	    return toCalendarDate(getDate(maxLength, err), cal, false);
	} 
        catch (Exception e) 
        {
	    if (e instanceof SQLException) throw (SQLException) e;
	    throw err.newSqlException(6024);
	}
    }
    
    
    /**
     * Converts the data to a string.
     */
    public String getString(int maxLength, ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;
	String result = value.toString();
	if (maxLength != -1) 
        {
	    if (result.length() > maxLength) 
            {
		result = result.substring(0, maxLength);
	    }
	}
	return result;
    }

    
    /**
     * Converts the data to a Time.
     */
    public java.sql.Time getTime(int maxLength, ErrorBuilder err) 
	throws SQLException 
    {
	if (!isNull && maxLength != -9999 
		      && (maxLength==java.sql.Types.TIMESTAMP ||
			  maxLength==java.sql.Types.TIME ||
			  maxLength==java.sql.Types.DATE)) 
        {
	    // Only hour, minute and second are kept; nanoseconds are dropped.
	    Time time = new Time
				(value.getHour(), 
				 value.getMinute(),
				 value.getSecond());
	    return time;
	}
	if (isNull) return null;
	try 
        {
	    java.sql.Time T = new java.sql.Time
						   (value.getHour(), 
						    value.getMinute(),
						    value.getSecond());
	    return T;
	} 
        catch (Exception e) 
        {
	    if (e instanceof SQLException) throw (SQLException) e;
	    throw err.newSqlException(6024);
	}
    }

    public macromedia.jdbc.informixbase.DateTimeValue getTimestamp(int maxLength, ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;
	if (!isNull && maxLength != -9999) {
	  // A DATE target keeps the date with a midnight time.
	  if (maxLength == java.sql.Types.DATE) {
	    return new macromedia.jdbc.informixbase.DateTimeValue(value.getYear(),
			    value.getMonth(), 
			    value.getDay(),
			    0,0,0,0,null);
	  }
	  else if (maxLength == java.sql.Types.TIME) {
	    // Mode 2 takes the date part from the current date.
	    if (super.connection.getTimeDateMode() == 2) 
	    {
		java.sql.Date now = new java.sql.Date(System.currentTimeMillis());
 	  	return new macromedia.jdbc.informixbase.DateTimeValue(now.getYear()+1900,
	  	    now.getMonth(), now.getDate(),
	  	    value.getHour(),
		    value.getMinute(),
		    value.getSecond(),
		    value.getNanos(), null);
	    }
	    else {	    
 	  	return new macromedia.jdbc.informixbase.DateTimeValue(1970, 
	  		Calendar.JANUARY, 1,
	  		value.getHour(),
		  	value.getMinute(),
 		  	value.getSecond(),
			value.getNanos(), null);
	    }
	  }
	}
	// Any other target, or -9999, returns the stored value itself.
	return value;
    }
    

    /**
     * Converts the data to a DateTimeValue that will eventually be converted to a Time
     * measured relative to that Calendar.
     */

    public macromedia.jdbc.informixbase.DateTimeValue getTimestamp(int maxLength, Calendar cal, ErrorBuilder err) 
	throws SQLException 
    {
	if (isNull) return null;
	return macromedia.jdbc.informixbase.DateTimeValue.withCalendar(value, cal);
    }

}   // end class TimestampData
