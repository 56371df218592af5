/*
 * Turns JDBC escape clauses into SQL Server text: procedure calls become EXEC statements, the
 * CONVERT function becomes an escape with a SQL_ or SQL_TYPE_ type name, and date, time and
 * timestamp literals become either a {ts '...'} or {d '...'} escape or a plain quoted string.
 * Literal translation reads the server version and the date and time settings from the
 * SQLServerImplConnection behind the BaseConnection given to the constructor, and may add a
 * warning to that connection.
 */
package macromedia.jdbc.sqlserver;

import java.sql.Date;

import macromedia.jdbc.sqlserver.tds.TdsDateLimits;
import macromedia.jdbc.sqlserverbase.BaseConnection;
import macromedia.jdbc.sqlserverbase.EscapeFunctions;
import macromedia.jdbc.sqlserverbase.EscapeTranslator;
import macromedia.jdbc.sqlserverbase.DateTimeEscape;
import macromedia.jdbc.sqlserverbase.SqlDateTime;
import macromedia.jdbc.sqlserverbase.QueryTextBuilder;
import macromedia.sqlserverutil.Preconditions;

public final class EscapeProcessor extends EscapeTranslator
{
	private static String footprint="$Revision: #1 $";
	
	/**
	 * Read by translateLiteral for its implementation connection, time-escape date mode and
	 * warnings, so it must be non-null before that method runs.
	 */
	BaseConnection connection = null;

	EscapeProcessor(BaseConnection connection)
	{
		this.connection = connection;
	}
	
	/** Returns number of parameters expected by a particular escape
	 * function or procedure call.
	 * An unknown escape is reported as an assertion failure and yields 0.
	 */
	public int getParamCount(int nCode)
	{
		int result = 0;

		// Six escape codes take two parameters, 8208 takes none and 8212 takes one.
		switch (nCode)
		{
			case 8193 :
			case 8194 :
			case 8196 :
			case 8200 :
			case 8209 :
			case 8210 :
				result = 2;
				break;
			case 8208 :
				result = 0;
				break;
			case 8212 :
				result = 1;
				break;
			default :
				Preconditions.check("Unknown escape type.", false);
				result = 0;
				break;
		}

		return result;
	}

	/**
	 * The result is 'EXEC ', then '? = ' for escape type 8210 only, then the procedure name, one
	 * space and the arguments as given; name p with arguments a gives 'EXEC ? = p a'.
	 */
	public String translateCall(QueryTextBuilder call)
	{
		String s = new String("EXEC ");
		// Check for return parameter
		if (call.getEscapeType() == 8210)
		{
			s += "? = ";
		}
		s += call.getProcedureName();
		s += " ";
		s += call.getArguments();

		return s;
	}

	/** Take an escaped literal function and return an equivalent
	 * TDS escape sequence.
	 */
	public String translateDate(EscapeFunctions ef)
	{
		String s = null;

		// Only function code 12 is handled; any other code returns null.
		switch (ef.getFunctionCode())
		{
			case 12 :
				String convertCall = new String("{fn CONVERT(");
				convertCall += ef.getArgument(1);
				String typeName = ef.getArgument(2).toString();
				// Matching is case-insensitive. SQL_DATE becomes SQL_TYPE_DATE and SQL_INTEGER is
				// kept as given; without the SQL_ prefix, any name starting with TIME or DATE gets
				// SQL_TYPE_, so DATETIME becomes SQL_TYPE_DATETIME, and every other name gets
				// SQL_, so VARCHAR becomes SQL_VARCHAR.
				if(typeName.regionMatches(true,0,"SQL_",0,4)) {

					// Date and time types after "SQL_" become "SQL_TYPE_...".
					if(typeName.regionMatches(true,4,"TIME",0,4)
					|| typeName.regionMatches(true,4,"DATE",0,4)
					|| typeName.regionMatches(true,4,"TIMESTAMP",0,9)) {

						convertCall += ", " + "SQL_TYPE_" + typeName.substring(4) + ")}";
					}
					else {
						convertCall += ", " + typeName + ")}";
					}
				}
				else {

					// Date and time types get the "SQL_TYPE_" prefix,
					// all other types the "SQL_" prefix.
					if(typeName.regionMatches(true,0,"TIME",0,4))
						convertCall += ", " + "SQL_TYPE_" + typeName + ")}";

					else if(typeName.regionMatches(true,0,"DATE",0,4))
						convertCall += ", " + "SQL_TYPE_" + typeName + ")}";

					else if(typeName.regionMatches(true,0,"TIMESTAMP",0,9))
						convertCall += ", " + "SQL_TYPE_" + typeName + ")}";

					else
						convertCall += ", " + "SQL_" + typeName + ")}";
				}
				s = convertCall;
				break;
		}

		return s;
	}

	/** Take an escaped date, time or timestamp literal and produce a TDS escape sequence */
	public String translateLiteral(DateTimeEscape dl)
	{
		String scratch = null;
		
		// The cast requires a SQLServerImplConnection as the implementation; the server version
		// read from it selects the rules below.
		SQLServerImplConnection sqliconn = (SQLServerImplConnection)connection.implConnection;
		
		int serverVersion = sqliconn.tdsConnection.getServerVersion();

		switch (dl.getEscapeType())
		{			
			case 8193:
			case 8196:
			{
				// When true, the literal is written as a plain quoted string instead of a {ts
				// '...'} escape.
				boolean isOdbc = false;

				// Values the escape syntax cannot hold are sent as a plain string literal.
				if (serverVersion >= 10)
				{
					 if(sqliconn.sendTimestampEscapeAsString)
					 {
						isOdbc = true;
					 }else
					 {
						if (dl.getEscapeType() == 8196)
						{
							// Only escape type 8196, which carries its own date, is range-checked:
							// years before 1753 go out as a string, and later values are compared
							// with the datetime upper limit.
							if(Integer.parseInt(dl.getYear()) < 1753)
							{
								isOdbc = true;	
							}else
							{
								int year = Integer.parseInt(dl.getYear());
								int month = Integer.parseInt(dl.getMonth()) - 1;
								int day = Integer.parseInt(dl.getDay());
								int hour = Integer.parseInt(dl.getHour());
								int minute = Integer.parseInt(dl.getMinute());
								int second = Integer.parseInt(dl.getSecond());

								int sixteenthsOfSeconds = 0;
							
								// The fraction keeps its leading dot, so substring(1) gives only
								// the digits, which are cut to their first three: for .1234567 the
								// seven digits give 1234567 / 10000 = 123.
								String nanos = dl.getFraction();
								
								if (nanos != null)
								{
									String nanosSubstring = nanos.substring(1);
									
									if(nanosSubstring.length()<=3)
									{
										sixteenthsOfSeconds = Integer.parseInt(nanosSubstring);
									}else if(nanosSubstring.length()==4)
									{
										sixteenthsOfSeconds = Integer.parseInt(nanosSubstring)/10;
									}else if(nanosSubstring.length()==5)
									{
										sixteenthsOfSeconds = Integer.parseInt(nanosSubstring)/100;
									}else if(nanosSubstring.length()==6)
									{
										sixteenthsOfSeconds = Integer.parseInt(nanosSubstring)/1000;
									}else if(nanosSubstring.length()==7)
									{
										sixteenthsOfSeconds = Integer.parseInt(nanosSubstring)/10000;
									}else if(nanosSubstring.length()==8)
									{
										sixteenthsOfSeconds = Integer.parseInt(nanosSubstring)/100000;
									}else
									{
										sixteenthsOfSeconds = Integer.parseInt(nanosSubstring)/1000000;
									}
								}
								
								SqlDateTime dt = new SqlDateTime(year,month,day,hour,minute,second,0,null);
								
								// The literal's milliseconds plus that fraction value must not
								// exceed TdsDateLimits.MAX_DATETIME_MILLIS, or the value is sent
								// as a string.
								if((dt.getTimeMillis() + sixteenthsOfSeconds) > TdsDateLimits.MAX_DATETIME_MILLIS)
								{
									isOdbc = true;
								}
								
							}
						}
					 }
				}

				String fraction = dl.getFraction();
				// More than four characters means more than three digits. Older servers, or input
				// type 1 with truncation on, cut .12345 to .123 and add warning 7008; otherwise
				// the string form keeps .12345 whole.
				if (fraction != null && fraction.length() > 4)
				{
					if (serverVersion < 10 || (sqliconn.dateTimeInputType == 1 && sqliconn.truncateFractionalSeconds))
					{
						// Keep the dot and three digits.
						fraction = fraction.substring(0, 4);
						connection.warnings.addWarning(7008);
					}
					else
					{
						isOdbc = true;
					}
				}

				if (isOdbc == false)
				{
					scratch = new String("{ts '");
				}
				else
				{
					scratch = new String("'");
				}
				// Escape type 8196 supplies its own year, month and day; the other type takes its
				// date from the connection's time-escape date mode.
				if (dl.getEscapeType() == 8196)
				{
					scratch += dl.getYear() + "-" + dl.getMonth() + "-" + dl.getDay();
				}
				else
				{
					// A time literal has no date; the connection decides which one to use.
					switch (connection.getTimeEscapeDateMode())
					{
						// Modes 0 and 2 use the current date with month and day zero-padded, so
						// month 3 and day 7 are written as 03 and 07; mode 1 uses 1970-01-01 and
						// any other mode writes no date.
						case 0:
						case 2:
							// today's date
							Date now = new Date(System.currentTimeMillis());
							scratch += "" + (now.getYear()+1900) + "-";
							if((now.getMonth()+1) < 10)
							{
								scratch += "0";
							}
							scratch += (now.getMonth()+1) + "-";
							
							if(now.getDate() < 10)
							{
								scratch += "0";
							}
							scratch += now.getDate();
							break;
							
						case 1:
							scratch += "1970-01-01";
							break;
							
						default:
							break;
					}
				}
				
				// Hour/Minutes/seconds
				scratch += " " + dl.getHour() +":" + dl.getMinute() + ":" + dl.getSecond();

				// Fraction of a second, if any
				if (null != fraction)
				{
					scratch += fraction;
				}

				// Add trailing stuff
				if (isOdbc == false)
				{
					scratch += "'}";
				}
				else
				{
					scratch += "'";
				}
				break;
			}
			case 8194:
				// On servers at version 10 or above, a date with a year before 1753 is sent as a
				// plain quoted string; otherwise the value goes inside a {d '...'} escape. Other
				// escape types leave the result null.
				if (serverVersion >= 10 && Integer.parseInt(dl.getYear()) < 1753)
				{
					scratch = new String("'");
					scratch += dl.getValue();
					scratch += "'";
				}
				else
				{
					scratch = new String("{d '");
					scratch += dl.getValue();
					scratch += "'}";
				}
				break;
			default:
				break;
		}
		
		return scratch;
	}
}
