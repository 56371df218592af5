/*
 * Identifies JDBC escape function names and reads parts of a parsed function-call token tree.
 * getDataType and getTypeName read the third node in the token's child chain. init moves head to
 * the first child of the fourth node, the argument list.
 */
package macromedia.jdbc.db2base;

/**
 * Builds the SQL syntax for a JDBC escape function token.
 */

public
class FunctionTokenBuilder
	extends SqlTokenBuilder
{
	//Here we get the version of the CVS tagged file.
	private static String footprint =
		"$Revision: #1 $";

	public
	FunctionTokenBuilder(SqlNode token, ErrorFactory f)
	{
		super(token, f);
	}
	

	protected
	static int
	indexOfFunction(String name) {
		// Linear, case-insensitive search that stops at the first match. Example: "abs" returns 0;
		// an unknown name returns -1.
		int f = -1;
		for(int i = 0; i < functionNames.length; i++) {
			if(name.equalsIgnoreCase(functionNames[i])) {
				f = i;
				break;
			}
		}
		return f;
	}

	public
	final int getDataType() {
	
		SqlNode current = token;
		// Expects the token to have at least three child nodes; a shorter chain throws a
		// NullPointerException.
		return token.child().
			next().
			next().
			type;
	}
	
	public
	final String getTypeName() {
	
		SqlNode current = token;
		return token.child().
			next().
			next().
			text;
	}
	

	public
	final String getSignature() {
		// Joins the function name with the output of the inherited buildString.
		return getTypeName() + "(" + buildString() + ")";
	}

	/**
	 * Positions head on the function's first argument token.
	 */
	final void init() {

		head = token.child();
		head = head.next();
		head = head.next();
		head = head.next();
		head = head.child();
	}

	/**
	 * A name's position in this array is the index indexOfFunction returns. Inserting a name
	 * shifts every index after it; appending keeps existing indices.
	 */
	protected
	static String[] functionNames = {
		"ABS",
		"ACOS",
		"ASCII",
		"ASIN",
		"ATAN",
		"ATAN2",
		"BIT_LENGTH",
		"CEILING",
		"CHAR",
		"CHAR_LENGTH",
		"CHARACTER_LENGTH",
		"CONCAT",
		"CONVERT",
		"COS",
		"COT",
		"CURDATE",
		"CURRENT_DATE",
		"CURRENT_TIME",
		"CURRENT_TIMESTAMP",
		"CURTIME",
		"DATABASE",
		"DAYNAME",
		"DAYOFMONTH",
		"DAYOFWEEK",
		"DAYOFYEAR",
		"DEGREES",
		"DIFFERENCE",
		"EXP",
		"EXTRACT",
		"FLOOR",
		"HOUR",
		"IFNULL",
		"INSERT",
		"LCASE",
		"LEFT",
		"LENGTH",
		"LOCATE",
		"LOG",
		"LOG10",
		"LTRIM",
		"MINUTE",
		"MOD",
		"MONTH",
		"MONTHNAME",
		"NOW",
		"OCTET_LENGTH",
		"PI",
		"POSITION",
		"POWER",
		"QUARTER",
		"RADIANS",
		"RAND",
		"REPEAT",
		"REPLACE",
		"RIGHT",
		"ROUND",
		"RTRIM",
		"SECOND",
		"SIGN",
		"SIN",
		"SOUNDEX",
		"SPACE",
		"SQRT",
		"SUBSTRING",
		"TAN",
		"TIMESTAMPADD",
		"TIMESTAMPDIFF",
		"TRUNCATE",
		"UCASE",
		"USER",
		"WEEK",
		"YEAR",
		"ATANH",
		"COSH",
		"SINH",
		"TANH"
	};
}
