/*
 * Rewrites JDBC escape syntax into Informix SQL text: feature-support answers, time and timestamp
 * literals, outer-join column lists, procedure calls and scalar functions. Each translate method
 * takes a parsed token or cursor and returns replacement text. translateCall returns null for some
 * function ids and the escape's own source text for ids it does not map. Time choices read the
 * connection's time-date mode, time literal format and server version. The database function reads
 * the session context given to the constructor.
 */
package macromedia.jdbc.informix;

import java.sql.Date;
import java.util.ArrayList;

import macromedia.jdbc.informixbase.ConnectionState;
import macromedia.jdbc.informixbase.EscapeFunction;
import macromedia.jdbc.informixbase.EscapeProcessor;
import macromedia.jdbc.informixbase.DateEscapeNode;
import macromedia.jdbc.informixbase.ParseTreeCursor;
import macromedia.jdbc.informixbase.StatementTextBuilder;

/**
 * Informix formatting of JDBC escapes.
 *
 */
public class ExpressionFormatter
extends EscapeProcessor
{
	private static String footprint = "$Revision: #2 $";

	/**
	 * Session context; only its database name is read, by the database function in translateCall.
	 */
	SessionInfo sqlContext;
	InformixImplConnection connection;

	ExpressionFormatter(InformixImplConnection connection, SessionInfo sqlContext)
	{ this.connection = connection; this.sqlContext = sqlContext; }

	/**
	 * Returns 1 if the given feature is supported, 2 otherwise.
	 */
	public int getFeatureSupport(int feature)
	{
		// Ids 8193 and 8194 can leave the switch and reach the time-date mode check below; 8208 is
		// answered by server version, 8212 always gets 1 and any other id gets 2.
		switch (feature)
		{
			case 8193:
				break;
			case 8194:
				if (connection.timeLiteralFormat != null)
					return 2;
				break;
			case 8208:
				if (connection.serverVersion >= 9020)
					return 1;
				// falls through
			default:
				return 2;
			case 8212:
				return 1;
		}
		// Reached for 8193, and for 8194 when no time literal format is set; a time-date mode of 0
		// means supported.
		if (((ConnectionState)connection).connection.getTimeDateMode() == 0)
			return 1;
		return 2;
	}

	public boolean isPassThrough()
	{ return true; }
	
	public void appendSuffix(StringBuffer s, int tokenCount)
	{ return; }
    
	/**
	 * Translates time and timestamp literals to Informix DATETIME literals.
	 */
	public String translateLiteral(DateEscapeNode token)
	{
		int tokenType = token.getType();
		
		// 8194 tokens are handed whole to the connection, with no date.
		if (tokenType == 8194)
			return connection.translateTimeLiteral((Date)null, token);
		else if (tokenType == 8193)
		{
			String pTime = token.getLiteral();
			
			if (pTime != null) 
			{
				String defaultDate;
				
				// A bare time needs a date part to form a DATETIME literal: mode 1 uses the fixed
				// date below, any other mode today's date in the yyyy-mm-dd form of java.sql.Date.
				if( ((ConnectionState)connection).connection.getTimeDateMode() == 1 )
					defaultDate = "1970-01-01";
				else
					defaultDate = new Date(System.currentTimeMillis()).toString();
				
				int timeLength = pTime.length();
				
				//if only hour , minute , second then we dont want to format the 
				//timestamp(5) . timestamp will be of format '01:01:02'
				if( timeLength == 8 )
				{
					// An 8-character time such as 10:20:30 becomes DATETIME (date 10:20:30) YEAR
					// TO SECOND.
					pTime = "DATETIME (" + defaultDate + " " + pTime + ") YEAR TO SECOND";
				}
				else
				{
					// Any other length is cut to at most 16 characters and always gets the
					// FRACTION(5) end qualifier.
					if (timeLength > 16)
						pTime = pTime.substring(0, 16);
					pTime = "DATETIME (" + defaultDate + " " + 
							pTime + ") YEAR TO FRACTION(5)";	
				}
			}
			
			return pTime;
		}
		else 
		{
			String pTime = token.getText();
			
			if (pTime != null) 
			{
				// Fills a short timestamp out to the full 25 characters: a 21-character text gets
				// the last four characters of this string, 0000, appended.
				String defaultTimespanStr = "1900-01-01 00:00:00.00000";
				int pTimeLen = pTime.length();
				
				// Exactly 19 characters carries no fraction and maps to YEAR TO SECOND; every
				// other length ends as YEAR TO FRACTION(5).
				if(pTimeLen == 19)
					pTime = "DATETIME (" + pTime + ") YEAR TO SECOND";
				else
				{
					if (pTimeLen < 25) 
					{
						pTime = pTime + defaultTimespanStr.substring(pTimeLen);
					} 
					else
						pTime = pTime.substring(0,25);
					pTime = "DATETIME (" + pTime + ") YEAR TO FRACTION(5)";	
				}
			}
			return pTime;			
		}
	}
	
	/*
	 * Rewrites a join list into the Informix outer() syntax.
	 */
	public String translateColumnList(ParseTreeCursor column)
	{
        ArrayList<String> part1 = new ArrayList<String>();
        StringBuffer newstr = new StringBuffer();

        while (column.moveNext())
        {
        	String strMatch = null;
        	String strPart1 = null;
        	String strPart2 = null;
        	
            int jointype = column.getTokenType();
            
            strPart1 = column.getValue();
            strPart2 = column.getSecondValue();
            
            strMatch = strPart1;
            
            if(strPart2 != null)
            	strMatch = strMatch + " " + strPart2;

            // The first column seeds the buffer and gets no outer wrapper.
            if (newstr.length() == 0)
            {
            	newstr.append(strMatch);
            	continue;   
            }
            
             
            // Type 1035 appends the new column as the outer part, so a followed by b gives a,
            // outer(b).
            if (jointype == 1035)
            {
                newstr.append( ", outer(" );
                newstr.append( strMatch );
                newstr.append( ')' );
            }
            else
            {
            	// Other types put the new column in front and wrap everything already built: both
            	// inserts use offset 0, so the later insert lands first and a followed by b gives
            	// b, outer(a).
            	int offset = 0;
            	
                newstr.insert( offset, ", outer(" );
                newstr.insert( offset, strMatch);
                newstr.append( ')' );
            }
        }

        return newstr.toString();
	}
	
	/**
	 * Process a CALL parse tree that corresponds to a stored-procedure invocation.
	 */
	public String translateFunction(StatementTextBuilder callBuilder)
    {
		// Uses buildText as the procedure name part and getFullText inside the parentheses.
		return "execute procedure "+ callBuilder.buildText()+ "("+callBuilder.getFullText()+")";
    }

	public String translateCall(EscapeFunction call)
	{
		// Functions that are not mapped return their source text.
		String funcName = call.getSourceText();
		
		// Each mapped id replaces funcName, the ids below return null, and unmapped ids keep the
		// source text; every non-null result gets a trailing space.
		switch (call.getFunctionId())
		{
			case 2:
			case 8:
			case 26:
			case 32:
			case 33:
			case 36:
			case 52:
			case 54:
			case 60: 
			case 61: 
			case 68:
				return null;

			case 7:
			case 50:
			case 51:
			case 58:
				return null;
				
			case 11:	// 	String concat.
				{
					Object expr0 = call.getArgument(1);
					Object expr1 = call.getArgument(2);
					
					// Joins the first two arguments with the || operator.
					funcName = expr0 + "||" + expr1; 
				}
				break;
				
			case 14:	// 	cotan.
				{
					String expr = call.getArgumentList();
        			
        			funcName = "(1/tan(" + expr + "))";
				}
				break;
				
			case 15:	// 	current_date
				funcName = "today";
				break;
				
			case 19:	//	current_time
				funcName = "current hour to second";
				break;
				
			case 20:	// 	database
				funcName = "'" + sqlContext.databaseName + "'";
		        break;
		        
			case 22:	// 	dayofmonth
				{
					String expr = call.getArgumentList();
					
					funcName = "day(" + expr + ")";
				}
				break;
			case 23:	// 	day of week
				{
					String expr = call.getArgumentList();
					
					// Adds one to the result of weekday.
					funcName = "(weekday(" + expr + ")+1)";
				}
				break;
			case 29:	//	floor
				{
					// For an argument of -2.5 the case form gives -3, because -2.5 is below
					// trunc(-2.5,0), which is -2.
					Object expr = call.getArgument(1);
					
					// The case form repeats the argument, so an argument holding a parameter marker
					// keeps the single trunc, whose marker count the parsed statement binds.
					if (String.valueOf(expr).indexOf('?') != -1)
						funcName = "trunc(" + expr + ",0)";
					else
						funcName = "(case when (" + expr + ") < trunc(" + expr + ",0) then trunc(" + expr + ",0)-1 else trunc(" + expr + ",0) end)";
				}
				break;
			case 34:	// 	left
				{
					Object expr0 = call.getArgument(1);
					Object expr1 = call.getArgument(2);
					
					// Subscript syntax keeps characters 1 through the given count.
					funcName = expr0 + "[1," + expr1 + "]";
				}
				break;
			case 37: 	// 	ln
				{
					String expr = call.getArgumentList();
					
					funcName = "logn(" + expr + ")";
				}
				break;
			case 39:	// 	ltrim
				{
					Object expr = call.getArgument(1);
					
					funcName = "trim(leading from " + expr + ")";
				}
				break;
			case 44:	//	now
				funcName = "current";
				break;
			case 46:	// 	pi
				funcName = "3.14159";
		        break;
			case 48:	// 	power
				{
					String expr = call.getArgumentList();
					
					funcName = "pow(" + expr + ")";
				}
				break;
			case 56:	//	rtrim
				{
					Object expr = call.getArgument(1);
					
					funcName = "trim(trailing from " + expr + ")";
				}
				break;
			case 63:
				{
					Object expr0 = call.getArgument(1);
					Object expr1 = call.getArgument(2);
					Object expr2 = call.getArgument(3);
					
					funcName = "substr(" + expr0 + "," + expr1 + "," + expr2 + ")";
				}
				break;
			case 65:	//	TIME_ADD
				{
					// The unit name is the first argument's text without its first eight
					// characters; units other than DAY, MONTH and YEAR leave funcName as the
					// source text.
					String expr3 = call.getArgument(1).toString().substring(8);
					
					if(expr3.equals("DAY") || 
							expr3.equals("MONTH") ||
							expr3.equals("YEAR"))
					{
						Object expr0 = call.getArgument(3);
						Object expr1 = call.getArgument(2);
						
						// Argument 3 is the date and argument 2 the count, e.g. date(d) + 5 units
						// day.
						funcName = "(date(" + expr0 + ") + " + expr1 + " units " + expr3.toLowerCase() + ")" ;	
					}
				}
			    break;
			    
			case 66:	//	TIME_DIFF
				{
					String expr3 = call.getArgument(1).toString().substring(8);
					int divisor = 0;
					
					// The day difference is divided by the unit's days, e.g. 45 days in MONTH
					// gives trunc(45/30) = 1; an unknown unit breaks out with the source text
					// kept.
					if(expr3.equals("DAY"))
						divisor = 1;
					else if( expr3.equals("MONTH"))
						divisor = 30;		// 30 days per month
					else if( expr3.equals("YEAR"))
						divisor = 365;
					else
						break;
					
					Object expr0 = call.getArgument(3);
					Object expr1 = call.getArgument(2);
					
					funcName = "trunc((date(" + expr0 + ")-date(" + expr1 + "))/" + divisor + ")";
				}
			    break;
			case 67:	// truncate
				{
					String expr = call.getArgumentList();
					
					funcName = "trunc(" + expr + ")";
				}
				break;
			case 69:	//  user name
				funcName = "user";
				break;
			default:
		}
		return funcName+" ";
	}
}
