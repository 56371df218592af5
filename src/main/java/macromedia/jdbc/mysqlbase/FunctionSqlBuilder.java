/*
 * Reads parts of a scalar-function token by child position: the third child gives the JDBC type
 * code and type name, and initialize moves the inherited cursor onto the first child of the fourth
 * child. A static name table supports a case-insensitive lookup of a function's index.
 */
package macromedia.jdbc.mysqlbase;

/**
 * <p>
 * A <b>FunctionSqlBuilder</b> handles a scalar function token and its type.
 * </p>
 */
public class FunctionSqlBuilder extends SqlTextBuilder
{
	/**
     * Version footprint
     */
	private static String footprint = "$Revision: #1 $";
	
	/**
	 * Array order defines the indices returned by indexOfFunction, so inserting or reordering
	 * names shifts the index of later entries.
	 */
	protected static String[] functionNames = { "ABS", "ACOS", "ASCII", "ASIN",
			"ATAN", "ATAN2", "BIT_LENGTH", "CEILING", "CHAR", "CHAR_LENGTH",
			"CHARACTER_LENGTH", "CONCAT", "CONVERT", "COS", "COT", "CURDATE",
			"CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURTIME",
			"DATABASE", "DAYNAME", "DAYOFMONTH", "DAYOFWEEK", "DAYOFYEAR",
			"DEGREES", "DIFFERENCE", "EXP", "EXTRACT", "FLOOR", "HOUR",
			"IFNULL", "INSERT", "LCASE", "LEFT", "LENGTH", "LOCATE", "LOG",
			"LOG10", "LTRIM", "MINUTE", "MOD", "MONTH", "MONTHNAME", "NOW",
			"OCTET_LENGTH", "PI", "POSITION", "POWER", "QUARTER", "RADIANS",
			"RAND", "REPEAT", "REPLACE", "RIGHT", "ROUND", "RTRIM", "SECOND",
			"SIGN", "SIN", "SOUNDEX", "SPACE", "SQRT", "SUBSTRING", "TAN",
			"TIMESTAMPADD", "TIMESTAMPDIFF", "TRUNCATE", "UCASE", "USER",
			"WEEK", "YEAR", "ATANH", "COSH", "SINH", "TANH" };

	public FunctionSqlBuilder(Token what, ErrorFactory ef) {
		super(what, ef);
	}

	/**
	 * Linear, case-insensitive search returning the first matching index or -1; for example "abs"
	 * gives 0. aName must not be null, since it is the receiver of equalsIgnoreCase.
	 */
	protected static int indexOfFunction(String aName) {
		int i = -1;
		for (int j = 0; j < functionNames.length; j++) {
			if (aName.equalsIgnoreCase(functionNames[j])) {
				i = j;
				break;
			}
		}
		return i;
	}

	/**
	 * Get the jdbc type
	 */
	public final int getJdbcType() {
		// Assumes the token has at least three children.
		return this.token.firstChild().next().next().type;
	}

	public final String getTypeName() {
		return this.token.firstChild().next().next().text;
	}

	/**
	 * Get the full type name
	 */
	public final String getFullTypeName() {
		// A type name of VARCHAR with full text 10 gives VARCHAR(10).
		return (new StringBuffer()).append(getTypeName()).append("(").append(
				getFullText()).append(")").toString();
	}

	/**
	 * Initialize the cursor
	 */
	final void initialize() {
		// Walks to the fourth child and then its first child; each step assumes that node exists.
		super.cursor = token.firstChild();
		super.cursor = super.cursor.next();
		super.cursor = super.cursor.next();
		super.cursor = super.cursor.next();
		super.cursor = super.cursor.firstChild();
	}
}
