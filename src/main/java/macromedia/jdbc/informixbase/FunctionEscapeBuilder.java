/*
 * Builds scalar function escapes. indexOfFunction looks a name up case-insensitively in a fixed
 * list of function names. The type accessors and init walk the parse node tree from node to the
 * function's parts.
 */
package macromedia.jdbc.informixbase;

public class FunctionEscapeBuilder extends EscapeTextBuilder
{
	private static String footprint = "$Revision: #1 $";
	/**
	 * indexOfFunction returns positions in this array, so inserting a name shifts the index of
	 * every name after it.
	 */
	protected static String[] functionNames = {"ABS", "ACOS", "ASCII", "ASIN", "ATAN", "ATAN2", "BIT_LENGTH", "CEILING", "CHAR", "CHAR_LENGTH", "CHARACTER_LENGTH", "CONCAT", "CONVERT", "COS", "COT", "CURDATE", "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURTIME", "DATABASE", "DAYNAME", "DAYOFMONTH", "DAYOFWEEK", "DAYOFYEAR", "DEGREES", "DIFFERENCE", "EXP", "EXTRACT", "FLOOR", "HOUR", "IFNULL", "INSERT", "LCASE", "LEFT", "LENGTH", "LOCATE", "LOG", "LOG10", "LTRIM", "MINUTE", "MOD", "MONTH", "MONTHNAME", "NOW", "OCTET_LENGTH", "PI", "POSITION", "POWER", "QUARTER", "RADIANS", "RAND", "REPEAT", "REPLACE", "RIGHT", "ROUND", "RTRIM", "SECOND", "SIGN", "SIN", "SOUNDEX", "SPACE", "SQRT", "SUBSTRING", "TAN", "TIMESTAMPADD", "TIMESTAMPDIFF", "TRUNCATE", "UCASE", "USER", "WEEK", "YEAR", "ATANH", "COSH", "SINH", "TANH"};

	/**
	 * Constructor
	 */
	public FunctionEscapeBuilder(SqlNode nodes, ErrorBuilder ex)
	{
		super(nodes, ex);
	}

	/**
	 * Returns the index of the named function, or -1 if it is not known.
	 */
	protected static int indexOfFunction(String value)
	{
		int i, rc = -1;
		for (i = 0; i < functionNames.length; i++) {
			// The first match wins; a null value throws NullPointerException.
			if (value.equalsIgnoreCase(functionNames[i])) {
				rc = i;
				break;
			}
		}

		return rc;
	}

	public final int getTypeCode()
	{
		SqlNode parent = node;
		// The third child of node supplies the type code, and getTypeName reads the text of that
		// same node.
		return node.child().next().next().type;
	}

	public final String getTypeName()
	{
		SqlNode parent = node;
		return node.child().next().next().text;
	}

	public final String getSignature()
	{
		return getTypeName() + "(" + getFullText() + ')';
	}

	final void init()
	{
		// walk the node chain down to the function's contents
		super.head = node.child();
		// head ends at the first child of node's fourth child; each next() and child() step
		// assumes that node exists.
		super.head = super.head.next();
		super.head = super.head.next();
		super.head = super.head.next();
		super.head = super.head.child();
	}
}
