/*
 * Rewrites JDBC escape content into Sybase SQL text. The escape processor calls these hooks to
 * count an escape's parameters, build procedure calls, map scalar functions by their numeric code,
 * quote date, time and timestamp literals, and mark outer-join '=' signs with '*'. Only
 * getParamCount reads the server version given to the constructor.
 */
package macromedia.jdbc.sybase;

import java.sql.SQLException;

import macromedia.jdbc.sybasebase.EscapeProcessor;
import macromedia.jdbc.sybasebase.ScalarFunctionInfo;
import macromedia.jdbc.sybasebase.SqlTokenizer;
import macromedia.jdbc.sybasebase.SqlToken;
import macromedia.jdbc.sybasebase.FunctionToken;
import macromedia.jdbc.sybasebase.SqlTextNode;

public class SybaseSqlTranslator extends EscapeProcessor {
	private static String footprint =
		"$Revision: #1 $";

	float serverVersion;

	public SybaseSqlTranslator(float serverVersion) {
		this.serverVersion = serverVersion;
	}

	public int getParamCount(int escapeToken) {
		int	paramCount;
		switch (escapeToken) {
		case 8193:
		case 8194:
		case 8212:
			paramCount = 1;
			break;
		case 8208:
			// With code 8208 the parameter count depends on the server: 1 from version 12.0 up and
			// 2 below it. Codes 8193, 8194 and 8212 always take 1, and any other code takes 2.
			paramCount = (serverVersion >= 12.0) ? 1 : 2;
			break;
		default:
			paramCount = 2;
		}

		return paramCount;
	}

	public String processProcedure(SqlTextNode proc) {
		// For example, a node of type 8210 yields "execute ?=" followed by its SQL text, a space
		// and its remaining text.
		String procString = new String("execute ");

		if (proc.getType() == 8210) {
			// Return value
			procString += "?=";
		}

		procString += proc.buildSqlText() + " " + proc.toText();

		return procString;
	}

	public String processCall(ScalarFunctionInfo scalar) throws SQLException {
		String call = new String();

		// The precision field is the switch key here. It picks how each function is rewritten.
		switch (scalar.getPrecision()) {
		// functions passed on under their own name
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 7:
		case 8:
		case 13:
		case 14:
		case 25:
		case 26:
		case 27:
		case 29:
		case 37:
		case 38:
		case 39:
		case 46:
		case 48:
		case 50:
		case 51:
		case 54:
		case 55:
		case 56:
		case 58:
		case 59:
		case 60:
		case 61:
		case 62:
		case 63:
		case 64: 
			call = scalar.getTypeName().toLowerCase() +
				"(" + scalar.toText() + ")";
			break;
		case 5:		// ATN2
			call = "ATN2(" + scalar.toText() + ")";
			break;
		case 9:		// CHAR_LENGTH
		case 10:	// CHARACTER_LENGTH
			call = "char_length(" + scalar.toText() + ")";
			break;
		case 11:
			// Each operand is wrapped in its own parentheses, so an argument like a-b keeps its
			// grouping: ((a-b)+(c)).
			call = "((" + scalar.getItem(1) + ")+" + "(" + 
				scalar.getItem(2) + "))";
			break;
		case 12:	// CONVERT
			// map the ODBC type name to the Sybase type name
			String tmp = scalar.getItem(2).toString().toLowerCase();
			if (tmp.startsWith("sql_")) {
				tmp = tmp.substring(4);
			}
			if (tmp.equals("decimal")) 
				tmp = "decimal(8,4)";
			else if (tmp.equals("double"))
				tmp = "float";
			else if (tmp.equals("longvarchar"))
				tmp = "text";
			else if (tmp.equals("longvarbinary"))
				tmp = "image";


			call = "convert(" + tmp + "," +
				scalar.getItem(1) + ")";
			break;
			
		case 15: 	// CURDATE		
			call = "convert(varchar, getdate(), 102)";
			break;
		case 19:	// CURTIME
			call = "convert(varchar, getdate(), 108)";
			break;
		case 20:	// DATABASE
			call = "db_name()";
			break;
		case 21:	// DAYNAME
			call = "datename(weekday," + scalar.toText() + ")";
			break;
		case 22:	// DAYOFMONTH
			call = "datepart(day," + scalar.toText() + ")";
			break;
		case 23:	// DAYOFWEEK
			call = "datepart(weekday," + scalar.toText() + ")";
			break;
		case 24: // DAYOFYEAR
			call = "datepart(dy," + scalar.toText() + ")";
			break;
		case 30:	// hour
		case 40: // MINUTE
		case 42: // MONTH
		case 49:
		case 57:
		case 70:
		case 71:
			// Each of these codes uses the function's own lowercased name as the datepart
			// argument.
			call = "datepart(" + scalar.getTypeName().toLowerCase() + 
				"," + scalar.toText() + ")";
			break;
		case 31:	// IFNULL
			call = "isnull(" + scalar.toText() + ")";
			break;
		case 32:	// insert
			call = "stuff(" + scalar.toText() + ")";
			break;
		case 33:	// LCASE
			call = "lower(" + scalar.toText() + ")";
			break;
		case 34:	// LEFT
			// LEFT(s,n) becomes substring(s,1,n), which starts at character 1.
			call = "substring(" + scalar.getItem(1) + ",1," +
				scalar.getItem(2) + ")";
			break;
		case 35:	// LENGTH
			call = "char_length(" + scalar.toText() + ")";
			break;
		case 36:	// LOCATE
			// A third LOCATE argument is accepted only when it is "1". Any other start position
			// raises error 7018, because charindex takes no start argument.
			if (scalar.countItems() == 3 &&
				!scalar.getItem(3).toString().equals("1")) {
				scalar.getQualifiedName();
				throw messages.createException(7018);
			}
			
				call = "charindex(" + scalar.getItem(1) + "," +
				scalar.getItem(2) + ")";
			break;
		case 41:	// MOD
			call = "((" + scalar.getItem(1) + ")%" + "(" + 
				scalar.getItem(2) + "))";
			break;
		case 43:	// monthname
			call = "datename(month," + scalar.toText() + ")";
			break;
		case 44:	// NOW
			call = "getdate()";
			break;
		case 52: // repeat
			call = "replicate(" + scalar.toText() + ")";
			break;
		case 65:	// timestampadd
		case 66:	// timestampdiff
			// Maps the SQL_TSI interval names to Sybase datepart abbreviations. A name not listed
			// is passed on as written.
			String datePart = scalar.getItem(1).toString();
			if (datePart.equals("SQL_TSI_FRAC_SECOND")) {
				datePart = "ms";
			}
			else if (datePart.equals("SQL_TSI_SECOND")) {
				datePart = "ss";
			}
			else if (datePart.equals("SQL_TSI_MINUTE")) {
				datePart = "mi";
			}
			else if (datePart.equals("SQL_TSI_HOUR")) {
				datePart = "hh";
			}
			else if (datePart.equals("SQL_TSI_DAY")) {
				datePart = "dd";
			}
			else if (datePart.equals("SQL_TSI_WEEK")) {
				datePart = "wk";
			}
			else if (datePart.equals("SQL_TSI_MONTH")) {
				datePart = "mm";
			}
			else if (datePart.equals("SQL_TSI_QUARTER")) {
				datePart = "qq";
			}
			else if (datePart.equals("SQL_TSI_YEAR")) {
				datePart = "yy";
			}
			call = (scalar.getPrecision()==65) ? "dateadd" : "datediff";
			call += "(" + datePart + "," + scalar.getItem(2) + "," +
				scalar.getItem(3) + ")";
			break;
		case 68:	// ucase
			call = "upper(" + scalar.toText() + ")";
			break;
		case 69:	// user
			call = "suser_name()";
			break;
		default:
			// Sybase scalar function and-others
			call = scalar.getQualifiedName();
		}

		return call;
	}

	public String processFunction(FunctionToken lit) {
		String text = null;

		switch (lit.getType()) {
		case 8193:
			// Date and time literals are only wrapped in single quotes.
			text = "'" + lit.getDateText() + "'";
			break;
		case 8194:
			text = "'" + lit.getTimeText() + "'";
			break;
		default:
			text = lit.getTimestampText();
			String DateSubtype = lit.getFraction();
			// A fraction longer than 4 characters cannot be kept, so the timestamp text is cut to
			// its first 23 characters and warning 7007 is recorded before quoting.
			if (DateSubtype != null && DateSubtype.length() > 4) {
				text = text.substring(0,23);
				resultSetInfo.addWarningCode(
					7007);
			}
			text = "'" + text + "'";
		}
		return text;
	}

	public void appendClause(StringBuffer sb, int clauseType) {
		// Clause type 1037 leaves the buffer unchanged.
		if (clauseType == 1037) {
			return;
		}
		int offset = 0;
		SqlTokenizer tok =
			new SqlTokenizer();

		tok.setInput(sb.toString(), '\'', '"');

		while (true) {
			SqlToken t = tok.nextToken();
			// Token type 6 ends the scan, so the buffer is changed in place until then.
			switch (t.type) {
			case 6:
				return;
			default:
				// The offset is now just past the current token, since the lengths of all tokens
				// so far are summed.
				offset+=t.text.length();
				if (t.text.charAt(0) == '=') {
					// For a one-character '=' token, inserting at offset-1 gives *= for a left
					// join, and inserting at offset gives =* otherwise.
					if (clauseType == 1035) {
						// left-outer join
						sb.insert(offset-1, '*');
					} else {
						// right-outer join
						sb.insert(offset, '*');							
					}
					// Counts the inserted '*' so that later offsets still line up with the grown
					// buffer.
					offset++;
				}
			}
		}
	}
}
