/*
 * Holds a SQL time as java.sql.Time, under type code 12 unless setObject adopts another, and
 * converts it to strings, times and timestamps. Conversions for date and time targets (codes 91,
 * 92, 93) rebuild the value from its time fields. Timestamps place those fields on a fixed or
 * current date chosen by the connection's time literal mode. Calendar-taking getters first shift
 * the value with adjustTime and, for timestamps, route the result back through a fresh TimeData.
 */
package macromedia.jdbc.oraclebase;

import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

public
class TimeData extends BaseData
{
	// do not localize the footprint

	private static String footprint = "$Revision: #2 $";	// $NON-NLS-1$

	private Time			timeValue;

	public TimeData() {
		super.sqlType = 12;
	}

	public void copyFrom(BaseData dataObj) throws SQLException
	{
		super.copyFrom( dataObj );
		if ( !super.isNull ) {
			if ( dataObj instanceof TimeData )	{
				timeValue = ((TimeData)dataObj).timeValue;
			}
			else {
				// Passing -9999 asks the source for its time with no target-type conversion.
				timeValue = dataObj.getTime( -9999, super.context.exceptions );
			}
		}
		super.sqlType	= 12;
	}

	protected void readParams() throws SQLException {
		Time param = (Time) values[0];

		if (param == null)
			isNull = true;
		else {
			isNull = false;
		}
		timeValue = param;
	}
	
	public void setNull(int inSqlType)
	throws SQLException
	{
		if( super.sqlType != inSqlType )
		{
			throw new SQLException( "It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000" );	 // $NON-NLS-1$
		}

		isNull = true;
		super.sqlType = inSqlType;
		timeValue = null;
		modified = false;
		values = null;
	}
	
	public void clearValue(){
		isNull = true;
		timeValue = null;
		modified = false;
		values = null;
	}

	public void setObject( int intype, Object inobj ) throws SQLException
	{
		//
		// We do NOT check the in type against our type.
		//
		super.sqlType = intype;
		modified = false;
		values = null;
		if ( inobj == null ) {
			isNull = true;
			timeValue = null;
		} else {
			isNull = false;
			timeValue = (Time)inobj;
		}
	}


	public void setTimeValue(Time value) throws SQLException {
		super.sqlType = 12;
		modified = false;
		values = null;
		if ( value == null ) {
			isNull = true;
			timeValue = null;
		} else {
			isNull = false;
			timeValue = value;
		}
	}

	public Object getObject() throws SQLException
			{
		if ( isNull )
			return null;
		return timeValue;

			}

	public String getString(int maxChars, ErrorFactory context) throws SQLException
	{
		String ret;

		if ( isNull )
			return null;

		// Time.toString gives hh:mm:ss, so maxChars 5 applied to 14:30:15 yields "14:30".
		ret = timeValue.toString();
		if ( maxChars != -1 && ret.length() > maxChars )
			ret = ret.substring( 0, maxChars );
		return ret;
	}

	public Time getTime( int sqltype, ErrorFactory context) throws SQLException
	{
		//
		// Only date and time targets get a new Time built from the time fields
		//
		if( isNull == true	|| sqltype == -9999
					|| !( sqltype == 93
					|| sqltype == 92
					|| sqltype == 91 ) )
		{
			return (isNull) ? null : timeValue;
		}

		Time backindaytime = timeValue;

		// Rebuilding from hours, minutes and seconds drops any date part and milliseconds the
		// stored Time carries; other targets get the stored object unchanged.
		return new Time( backindaytime.getHours(), backindaytime.getMinutes(), backindaytime.getSeconds() );
	}


	public Time getTime(int sqltype, Calendar cal, ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return null;
		return adjustTime( timeValue, cal, false );
	}

	public SqlDateTime getTimestamp( int targetType, ErrorFactory context)
	throws SQLException
	{
		//
		// Date and time targets get the time on today's date or on 1970-01-01, depending on the date mode
		//
		if( isNull == false	&& targetType != -9999
					&& ( targetType == 93
					|| targetType == 92
					|| targetType == 91 ) )
		{
			Calendar incal = Calendar.getInstance();
			incal.setTime( timeValue );

			// Mode 2 moves the time onto today's local date, and every other mode uses 1970-01-01.
			// Month is zero-based in both Date and Calendar, and getYear needs 1900 added.
			int scal = super.context.getTimeLiteralMode();
			if ( scal == 2 )
			{
				java.sql.Date backindaytoday = new java.sql.Date( System.currentTimeMillis() );
				incal.set( Calendar.YEAR, backindaytoday.getYear() + 1900 );
				incal.set( Calendar.MONTH, backindaytoday.getMonth() );
				incal.set( Calendar.DAY_OF_MONTH, backindaytoday.getDate() );
			}
			else
			{
				incal.set( Calendar.YEAR, 1970 );
				incal.set( Calendar.MONTH, 0 );
				incal.set( Calendar.DAY_OF_MONTH, 1 );
			}

			return new SqlDateTime( incal, 0 );
		}

		if ( isNull )
			return null;

		try {
				SqlDateTime retcal = null;
				// Targets other than 91, 92 and 93, including -9999, always land on 1970-01-01,
				// and milliseconds from the stored Time stay in the calendar.
				Calendar inpcal = Calendar.getInstance();
				inpcal.setTime( timeValue );
				inpcal.set( Calendar.YEAR, 1970 );
				inpcal.set( Calendar.MONTH, 0 );
				inpcal.set( Calendar.DAY_OF_MONTH, 1 );
				return new SqlDateTime( inpcal, 0 );
		}
		catch (Exception e) {
			if( e instanceof SQLException )
				throw (SQLException)e;
			throw context.createErrorCode( 6024 );
		}
	}

	public SqlDateTime getTimestamp( int targetType, Calendar cal, ErrorFactory context) throws SQLException
	{
		if ( isNull )
			return null;

		Time convtime = adjustTime( timeValue, cal, false );
		// Wrapping the shifted time in a new type-12 object reuses the date rules above for the
		// requested target.
		BaseData ourtime = BaseData.createData( 12, convtime, super.context );
		return ourtime.getTimestamp( targetType, context );
	}
}
