package macromedia.jdbc.oraclebase;

/**
 * FunctionDescriptor describes a function call, originating typically from an
 * ODBC scalar function escape.
 * 
 */
public class FunctionDescriptor extends ColumnListBuilder
{

    private static String footprint = "$Revision: #1 $";

    /**
     * indexOfFunction returns positions in this array, so reordering or inserting entries changes
     * existing indexes.
     */
    protected static String[] odbcFunctionNames = { "ABS", "ACOS", "ASCII",
            "ASIN", "ATAN", "ATAN2", "BIT_LENGTH", "CEILING", "CHAR",
            "CHAR_LENGTH", "CHARACTER_LENGTH", "CONCAT", "CONVERT", "COS",
            "COT", "CURDATE", "CURRENT_DATE", "CURRENT_TIME",
            "CURRENT_TIMESTAMP", "CURTIME", "DATABASE", "DAYNAME",
            "DAYOFMONTH", "DAYOFWEEK", "DAYOFYEAR", "DEGREES", "DIFFERENCE",
            "EXP", "EXTRACT", "FLOOR", "HOUR", "IFNULL", "INSERT", "LCASE",
            "LEFT", "LENGTH", "LOCATE", "LOG", "LOG10", "LTRIM", "MINUTE",
            "MOD", "MONTH", "MONTHNAME", "NOW", "OCTET_LENGTH", "PI",
            "POSITION", "POWER", "QUARTER", "RADIANS", "RAND", "REPEAT",
            "REPLACE", "RIGHT", "ROUND", "RTRIM", "SECOND", "SIGN", "SIN",
            "SOUNDEX", "SPACE", "SQRT", "SUBSTRING", "TAN", "TIMESTAMPADD",
            "TIMESTAMPDIFF", "TRUNCATE", "UCASE", "USER", "WEEK", "YEAR",
            "ATANH", "COSH", "SINH", "TANH" };

    /**
     * Sets up a function descriptor for the given token.
     * 
     * @param fs
     *            the token associated with this function
     * @param errFactory
     *            error factory to use if we run into trouble.
     */
    public FunctionDescriptor(SqlToken fs, ErrorFactory errFactory)
    {
        super(fs, errFactory);
    }

    /**
     * @return index of the name in odbcFunctionNames (ignoring case), or -1
     */
    protected static int indexOfFunction(String maybeFunctionName)
    {
        int retval = -1;
        int i;

        for (i = 0; i < odbcFunctionNames.length; i++)
        {
            // A null name throws NullPointerException here.
            if (maybeFunctionName.equalsIgnoreCase(odbcFunctionNames[i]))
            {
                retval = i;
                break;
            }
        }
        return retval;
    }

    /**
     * getter used by deparsers
     * 
     * @return function type code (terminal symbol ID)
     */
    public final int getTypeCode()
    {
        SqlToken t = this.rootToken;
        // The function token is taken as the third sibling after the root's first child; this
        // assumes that token layout.
        return t.firstChild().next().next().type;
    }

    /**
     * getter used by deparsers
     * 
     * @return function identifier
     */
    public final String getFunctionName()
    {
        SqlToken t = this.rootToken;
        return t.firstChild().next().next().text;
    }

    /**
     * getter used by deparsers
     * 
     * @return function description
     */
    public final String getSignature()
    {
        return getFunctionName() + "(" + getArguments() + ")";
    }

    /**
     * Internal state initialization for a function descriptor
     */
    final void initialize()
    {
        // Steps to the fourth sibling and then its child, so the column list starts at the
        // function's argument tokens.
        super.tokens = rootToken.firstChild();
        super.tokens = super.tokens.next();
        super.tokens = super.tokens.next();
        super.tokens = super.tokens.next();
        super.tokens = super.tokens.firstChild();
    }
}
