package macromedia.jdbc.sybasebase;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

/**
 * Holds a java.sql.Time for type 12. Null is tracked by isNull, and the setters also clear
 * time to null.
 */
public class TimeData extends BaseData
{
	private static String	footprint = "$Revision: #2 $";

	private Time	time;

	// constructor
	public TimeData( )
	{
		this.type = 12;
	}

	// copies the value of another BaseData instance
	public void copyFrom( BaseData aBaseData ) throws SQLException
	{
		super.copyFrom( aBaseData );

		// A null source leaves time untouched. Another TimeData hands over its Time object
		// itself, shared rather than copied. Any other BaseData is asked for its time with -9999,
		// which getTime treats as no conversion.
		if( ! isNull )
			if( aBaseData instanceof TimeData )
				time = ( ( TimeData ) aBaseData ).time;
			else
				time = aBaseData.getTime( -9999, super.connection.exceptions );	// -9999: no target type conversion
		
		// This object ends as type 12 whatever the source held.
		this.type = 12;
	}

	/*
	 * Loads the value from the first element of the argument array.
	 */
	protected void bindValue( ) throws SQLException
	{
		// first get the time object in the form that it comes
		Time time = (Time)this.deferredValues[0];
		
		// arguments[0] must be a Time or null; any other object fails the cast above with
		// ClassCastException.
		if( time == null )
			isNull = true;
		else
			isNull = false;

		if( time != null )
		{
			this.time = time;
		}
		else
		{
			this.time = time;
		}
	}

	// set accessors...
	public void setNull( int aDatatype ) throws SQLException
	{
		// Only the type this object already has is accepted, so setNull never changes the
		// type.
		if( type != aDatatype )
			throw new SQLException( "It is a development-time error to specify this type " +
					"to 'setNull' on this BaseData object.","HY000");

		isNull = true;
		type = aDatatype;
		time = null;
        // Resetting loaded and arguments discards any earlier argument held for loadValue.
        this.deferred = false;
        this.deferredValues = null;
	}

	public void clearValue( )
	{
		isNull = true;
		time = null;
        this.deferred = false;
        this.deferredValues = null;
	}

	public void setValue( int aDatatype, Object aTime ) throws SQLException
	{
		// Unlike setTime, this keeps the caller's type. A non-null aTime must be a Time or the
		// cast throws ClassCastException.
		type = aDatatype;
        this.deferred = false;
        this.deferredValues = null;

		if( aTime == null )
		{
			isNull = true;
			this.time = null;
		}
		else
		{
			isNull = false;
			this.time = (Time)aTime;
		}
	}

	public void setTime( Time aTime ) throws SQLException
	{
		type = 12;
        this.deferred = false;
        this.deferredValues = null;

		if( aTime == null )
		{
			isNull = true;
			this.time = null;
		}
		else
		{
			isNull = false;
			this.time = aTime;
		}
	}

	// get accessors...
	public Object getObject( ) throws SQLException
	{
		if( isNull )
			return null;

		return this.time;
	}

	public String getString( int aMaxLength, ErrorFactory anEnv ) throws SQLException
	{
		String nstring;

		if( isNull )
			return null;

		nstring = this.time.toString( );
		// -1 means no limit. With aMaxLength 5, "10:15:30" becomes "10:15".
		if( ( aMaxLength != -1 ) &&( nstring.length( ) > aMaxLength ) )
			nstring = nstring.substring( 0, aMaxLength );

		return nstring;
	}

    /*
	 * Return the value as a SQL Time object.
	 */
	public Time getTime( int aTargetType, ErrorFactory anEnv ) throws SQLException
	{
		Time	result;

		// For target types 91, 92 and 93 a new Time is built from hours, minutes and seconds. That
		// drops milliseconds and sets the date to January 1, 1970, so 10:15:30.250 becomes
		// 10:15:30. Other types and -9999 return the stored object itself.
		if( !isNull && aTargetType != -9999 )
		{
			switch( aTargetType )
			{
			case 93:
			case 92:
			case 91:
				result = new Time( this.time.getHours(), this.time.getMinutes(), this.time.getSeconds() );
				return result;
			}
		}

		if( isNull )
			return null;

		return this.time;
	}

    /* Return the java.sql.Time value of this value adjusted with the given calendar.
     */
	public Time getTimeWithCalendar( int aTargetType, Calendar aCal, ErrorFactory anEnv	 ) throws SQLException
	{
		if( isNull )
			return null;

		// aTargetType is not used; only the calendar adjustment applies.
		return adjustTime( time, aCal, false );
	}

    /*
	 * Return the value as a SQL DateTimeValue.
	 */
	public DateTimeValue getLocator( int aTargetType, ErrorFactory anEnv ) throws SQLException
	{
		Calendar	resultCalendar;
		DateTimeValue   dt;

		if( !isNull && aTargetType != -9999 )
		{
			switch( aTargetType )
			{
			case 93:
			case 92:
			case 91:

				resultCalendar = Calendar.getInstance();
				resultCalendar.setTime( this.time );

				// Time date mode 2 stamps today's date onto the time; any other mode uses
				// 1970-01-01.
				if( super.connection.getTimeOnlyDateMode() == 2 )
				{
					Date javaDate = new Date( System.currentTimeMillis() );
					resultCalendar.set( Calendar.YEAR, javaDate.getYear() + 1900 );
						resultCalendar.set( Calendar.MONTH, javaDate.getMonth() );
						resultCalendar.set( Calendar.DAY_OF_MONTH, javaDate.getDate() );
				}
				else
				{
					// a time has no date part, so use 1970-01-01

					resultCalendar.set( Calendar.YEAR, 1970 );
					resultCalendar.set( Calendar.MONTH, Calendar.JANUARY ); // zero based month
					resultCalendar.set( Calendar.DAY_OF_MONTH, 1 );
				}
				return new DateTimeValue( resultCalendar, 0 );
			}
		}

		if( isNull )
			return null;

		// Outside the switch the date part is always 1970-01-01, whatever the time date mode. Any
		// exception that is not an SQLException is reported as error 6024.
		try
		{
			dt = null;
		    resultCalendar = Calendar.getInstance();
            resultCalendar.setTime( this.time );
            
			resultCalendar.set( Calendar.YEAR, 1970);
                        resultCalendar.set( Calendar.MONTH, Calendar.JANUARY);
                        resultCalendar.set( Calendar.DAY_OF_MONTH, 1);
            dt = new DateTimeValue(resultCalendar, 0);
		        return dt;
		}
		catch( Exception e )
		{
			// rethrow SQLExceptions
			if( e instanceof SQLException )
				throw( SQLException )e;
			else
				throw anEnv.createException( 6024 );
		}
	}

    /* Return the DateTimeValue of this value adjusted with the given calendar.
     */
	public DateTimeValue getLocator( int aTargetType, Calendar aCal, ErrorFactory anEnv ) throws SQLException
	{
		if( isNull )
			return null;

		// The adjusted Time is wrapped again as type 12 so the usual getLocator rules apply
		// to it.
		return BaseData.convert( 12, adjustTime( time, aCal, false ), super.connection ).getLocator( aTargetType, anEnv );
	}
}
