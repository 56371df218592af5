/*
 * Rewrites JDBC escape sequences into DB2 SQL text. Scalar function escapes are rebuilt by type
 * code, and several rewrites depend on the connection's server type. Date, time and timestamp
 * literals are filled into DB2's quoted formats. Procedure call escapes become CALL or plain call
 * text, and the resulting names are recorded on the owning statement when one is set. Any function
 * case that builds no text keeps the escape's original text.
 */
package macromedia.jdbc.db2;

import java.util.StringTokenizer;

import macromedia.db2util.StringUtil;
import macromedia.db2util.DebugCheck;
import macromedia.jdbc.db2base.DateTimeString;
import macromedia.jdbc.db2base.EscapeHandler;
import macromedia.jdbc.db2base.FunctionCall;
import macromedia.jdbc.db2base.SqlTextProvider;

/**
 * A class to handle DB2 specific escape sequences.
 */
public class DB2EscapeTranslator extends EscapeHandler {
	
    private static String footprint="$Revision: #1 $";
	
	/**
	 * Source of the server type, collection id and query-optimization flag that choose between
	 * rewrites.
	 */
	private DB2ImplConnection connection = null;

	public DB2EscapeTranslator(DB2ImplConnection connection){		
		super();
		this.connection = connection;
	}



	/**
	 * Each case builds DB2 text from the escape's arguments. Cases that leave outputText null,
	 * such as types 34 and 54 on servers other than type 8, fall back to the original text.
	 */
	public String translateCall(FunctionCall function) {
		String outputText = null;
		
		switch (function.getType())
        { 
			
			// The first two arguments are written in reverse order: arguments x, y give
			// ATAN2(y,x).
			case 5:
				{
					StringBuffer output = new StringBuffer("ATAN2("); 						
					output.append(function.getArgument(2).toString());
					output.append(",");
					output.append(function.getArgument(1).toString());
					output.append(")");
					outputText = output.toString();
				}
				break;
			case 8:
				// Server type 8 keeps the escape unchanged; the others wrap all the arguments in
				// CHR.
				if (connection.drdaConnection.serverType == 8)
				{
					outputText = function.getOriginalText();
				}
				else
				{					
					outputText = new StringBuffer().append("CHR(").append(function.getArguments()).append(")").toString();										
				}
				break;
				
			case 15:
			case 16:
                outputText = "DATE(CURRENT DATE)";
                break;
            case 17:
			case 19:
                outputText = "TIME(CURRENT TIME)";
                break;
			case 18:
			case 44:			
                outputText = "TIMESTAMP(CURRENT TIMESTAMP)";
                break;

			case 28:
				{
					// the first and third words of the argument become first(third)
					String expression = function.getArgument(1).toString();
					// Example: the argument MONTH FROM hired gives MONTH(hired); fewer than three
					// space-separated words makes nextToken throw NoSuchElementException.
					StringTokenizer tokenizer = new StringTokenizer(expression, " ");
					String unit = tokenizer.nextToken();
					tokenizer.nextToken();
					String value = tokenizer.nextToken();
					outputText = new StringBuffer().append(unit).append("(").append(value).append(")").toString();
				}
				break;
				
			case 65:
                {
                    // The unit picks a suffix that closes the amount: SQL_TSI_WEEK, 2 and t give
                    // TIMESTAMP(TIMESTAMP_ISO(t)) + (2 * 7) DAYS, and SQL_TSI_DAY with 5 gives +
                    // (5)DAYS.
                    String calendarUnits = function.getArgument(1).toString();
                    String amountString = calendarUnits;              
                    if(calendarUnits.equals("SQL_TSI_FRAC_SECOND"))
                    	amountString = ")MICROSECONDS";                   
                    else if(calendarUnits.equals("SQL_TSI_SECOND"))
                    	amountString = ")SECONDS";                 
                    else if(calendarUnits.equals("SQL_TSI_MINUTE"))
                		amountString = ")MINUTES";                 
                    else if(calendarUnits.equals("SQL_TSI_HOUR"))
                    	amountString = ")HOURS";                   
                    else if (calendarUnits.equals("SQL_TSI_DAY"))
                    	amountString = ")DAYS";                    
                    else if(calendarUnits.equals("SQL_TSI_WEEK"))
                    	amountString = " * 7) DAYS";                   
                    else if(calendarUnits.equals("SQL_TSI_MONTH"))
                    	amountString = ")MONTHS";                
                    else if(calendarUnits.equals("SQL_TSI_QUARTER"))
                    	amountString = " * 3) MONTHS";                  
                    else if(calendarUnits.equals("SQL_TSI_YEAR"))
                    	amountString = ")YEARS";                  
                    outputText = new StringBuffer().append("TIMESTAMP(TIMESTAMP_ISO(").append(function.getArgument(3)).append(")) + (").append(function.getArgument(2)).append(amountString).toString();
                }
                break;

			case 31:
				outputText = new StringBuffer().append("COALESCE (").append(function.getArguments()).append(")").toString();											
				break;					
				
			case 34:
				// On server type 8, this produces the leftmost n characters, as SUBSTR(s, 1, n).
				if (connection.drdaConnection.serverType == 8)
				{
					StringBuffer result = new StringBuffer("SUBSTR(");
					result.append(function.getArgument(1).toString());
					result.append(", 1, ");
					result.append(function.getArgument(2).toString());
					result.append(')');
					outputText = result.toString();
				}
				break;				
				
			case 54:
				// On server type 8, this produces the rightmost n characters: a 10-character value
				// with n 3 starts at 10+1-3 = 8 and takes characters 8 to 10.
				if (connection.drdaConnection.serverType == 8)
				{
					StringBuffer result = new StringBuffer("SUBSTR(");
					result.append(function.getArgument(1).toString());
					result.append(", LENGTH(");
					result.append(function.getArgument(1).toString());
					result.append(")+1-(");
					result.append(function.getArgument(2).toString());
					result.append("),");
					result.append(function.getArgument(2).toString());
					result.append(')');
					outputText = result.toString();
				}
				break;				
						
			case 63:
				outputText = new StringBuffer().append("SUBSTR(").append(function.getArguments()).append(")").toString();										
				break;				
			
			case 47:
				outputText = new StringBuffer().append("POSSTR(").append(function.getArguments()).append(")").toString();											
				break;				
                        
			case 35:
                // Trailing blanks are trimmed before the length is measured.
                outputText = new StringBuffer().append("LENGTH(RTRIM(").append(function.getArguments()).append("))").toString();										
                break;                				
 
            case 66:
            	{
            		// Each unit maps to a power of two from 1 to 256, the interval codes that
            		// TIMESTAMPDIFF takes; SQL_TSI_HOUR with a and b gives TIMESTAMPDIFF( 8, CHAR(
            		// (TIMESTAMP(TIMESTAMP_ISO(b))-TIMESTAMP(TIMESTAMP_ISO(a)))))
            		String dateTimeUnit = function.getArgument(1).toString();
            		String intervalString = dateTimeUnit;
            		if (dateTimeUnit.equals("SQL_TSI_FRAC_SECOND"))
                        intervalString = "1";
            		else if (dateTimeUnit.equals("SQL_TSI_SECOND"))
            			intervalString = "2";
            		else if(dateTimeUnit.equals("SQL_TSI_MINUTE"))
            			intervalString = "4";
            		else if(dateTimeUnit.equals("SQL_TSI_HOUR"))
            			intervalString = "8";
            		else if(dateTimeUnit.equals("SQL_TSI_DAY"))
            			intervalString = "16";
            		else if(dateTimeUnit.equals("SQL_TSI_WEEK"))
            			intervalString = "32";
            		else if(dateTimeUnit.equals("SQL_TSI_MONTH"))
            			intervalString = "64";
            		else if (dateTimeUnit.equals("SQL_TSI_QUARTER"))
            			intervalString = "128";
            		else if (dateTimeUnit.equals("SQL_TSI_YEAR"))
            			intervalString = "256";
            		
            		// The first timestamp is subtracted from the second, so the result is
            		// negative when the second timestamp is earlier.
            		outputText = new StringBuffer().append("TIMESTAMPDIFF( ").append(intervalString).append(", ").append("CHAR( (TIMESTAMP(TIMESTAMP_ISO(").append(function.getArgument(3)).append("))").append("-TIMESTAMP(TIMESTAMP_ISO(").append(function.getArgument(2)).append(")))))").toString();            		
            	}
            	break;

            default:
            	break;
		}
		if (outputText == null)
			outputText = function.getOriginalText();
		return outputText;
    }
	

	/**
	 * Fills the marker and the date or time parts into the chosen quoted DB2 format; an unknown
	 * token type adds nothing and returns an empty string.
	 */
	public String translateDateTime(DateTimeString dateTimeString)  {
        // Positions of the parts in the substitution array
        final int flagOffset = 0;
        final int yearOffset = 1;
        final int monthOffset = 2;
        final int dayOffset = 3;
        final int hourOffset = 4;
        final int minuteOffset = 5;
        final int secondOffset = 6;
        final int fractionOffset = 7;
        final int nflags = 8;

        // DB2 forms: yyyy-mm-dd, hh.mm.ss and yyyy-mm-dd-hh.mm.ss.fraction
        String dateFormat = "'?-?-?'";
        String timeFormat = "'?.?.?'";
        String timestampFormat = "'?-?-?-?.?.?.?'";
        String format = null;

        String[] flags = new String[nflags];

        StringBuffer outBuffer = new StringBuffer();

        // The first entry is the substitution marker
        flags[flagOffset] = "?";

        flags[yearOffset] = dateTimeString.getYear();
        flags[monthOffset] = dateTimeString.getMonth();
        flags[dayOffset] = dateTimeString.getDay();
        flags[hourOffset] = dateTimeString.getHour();
        flags[minuteOffset] = dateTimeString.getMinute();
        flags[secondOffset] = dateTimeString.getSecond();
        flags[fractionOffset] = dateTimeString.getFraction();

        switch (dateTimeString.getTokenType()) {
            case 8193:
                format = timeFormat;
                // Only the marker and the hour, minute and second are passed for the time form.
                StringUtil.appendTokens(format, new String[] {flags[flagOffset],
                        flags[hourOffset], flags[minuteOffset],
                        flags[secondOffset]}, outBuffer, false);
                break;

            case 8194:
                format = dateFormat;
                StringUtil.appendTokens(format, new String[] {flags[flagOffset],
                        flags[yearOffset], flags[monthOffset],
                        flags[dayOffset]}, outBuffer, false);
                break;

            case 8196:
                format = timestampFormat;
                // A missing fraction becomes 0, and a fraction that contains a dot loses its first
                // character, so .123 becomes 123.
                if (flags[fractionOffset] == null)
                    flags[fractionOffset] = "0";
                else if (flags[fractionOffset].indexOf(".") != -1) {
                    flags[fractionOffset] = flags[fractionOffset].substring(1,
                            flags[fractionOffset].length());
                }
                StringUtil.appendTokens(format, flags, outBuffer, false);
                break;

            default:
                break;
        }

        return outBuffer.toString();
	}


	/**
	 * Turns a call escape into DB2 call text. Example: proc with arguments ?, ? that returns a
	 * value, with query optimization on, gives ? = CALL proc(?, ?) and stores CALL proc(?, ?) as
	 * the statement's callText.
	 */
	public String translateFunction(SqlTextProvider function)
	{
		StringBuffer functionText = function.getSqlText();
		// On server type 8, an unqualified name is prefixed with the collection id and a dot.
		if(connection.drdaConnection.serverType == 8 && functionText.toString().indexOf(".") == -1){
			functionText = new StringBuffer(connection.collectionId+"."+functionText.toString());
			
		}
		// Taken before the argument list is appended, so cursorName holds only the upper-cased
		// name.
		String cursorName = functionText.toString().toUpperCase();
		String argList = function.buildString();
		boolean returnParameter = (function.getTokenType() == 8210);
		if (super.owner != null)
		{
			((DB2ImplStatement)super.owner).cursorName = cursorName;
			((DB2ImplStatement)super.owner).schemaName = argList;
			((DB2ImplStatement)super.owner).returnsValue = returnParameter;
		}
		// With query optimization on, the text starts with CALL; without it, the bare name and
		// arguments are sent.
		if (connection.drdaConnection.optimizeQueries){
			if (returnParameter) {
				String call = "CALL "+ functionText.append("("+function.buildString() + ")").toString();
				if (super.owner != null)
				{
					((DB2ImplStatement)super.owner).callText = call;
				}
				return "? = " + call;
			} else {
				return "CALL "+ functionText.append("("+function.buildString() + ")");
			}
		}
		else
		{
			if (returnParameter) {
				
				String call = new StringBuffer().append(functionText.toString()).append("(").append(function.buildString()).append(")").toString();
				if (super.owner != null) ((DB2ImplStatement)super.owner).callText = call;
				return "? = "+call;
			} else {
				return functionText.append("("+function.buildString() + ")").toString();
			}
		}
	}



	/**
	 * Six token types default to kind 2 and two to kind 1; any other type returns 0 after a debug
	 * check.
	 */
	public int getDefaultKind(int paramType) {
		int kind = 0;
		switch (paramType) {
			case 8193 :
			case 8194 :
			case 8196 :
			case 8200 :
			case 8209 :
			case 8210 :
				kind = 2;
				break;
			case 8208 :
			case 8212 :
				kind = 1;
				break;
			default :
				DebugCheck.check("Unknown escape type.", false );
				break;
		}
		return kind;
	}

}
