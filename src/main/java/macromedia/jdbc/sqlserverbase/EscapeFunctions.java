/*
 * Keeps a table of function names and moves a token cursor to fixed positions inside a token run
 * that begins at startToken.
 */
package macromedia.jdbc.sqlserverbase;

public class EscapeFunctions extends TokenTextBuilder {
    private static String footprint = "$Revision: #1 $";
    /**
     * A name's position in this array is what findFunction returns, so reordering or inserting
     * entries changes those indexes.
     */
    protected static String[] functionNames = 
        new String[]{"ABS","ACOS","ASCII","ASIN","ATAN","ATAN2","BIT_LENGTH",
                                "CEILING","CHAR","CHAR_LENGTH","CHARACTER_LENGTH","CONCAT","CONVERT","COS","COT","CURDATE",
                                "CURRENT_DATE","CURRENT_TIME","CURRENT_TIMESTAMP","CURTIME","DATABASE","DAYNAME",
                                "DAYOFMONTH","DAYOFWEEK","DAYOFYEAR","DEGREES","DIFFERENCE","EXP","EXTRACT","FLOOR","HOUR",
                                "IFNULL","INSERT","LCASE","LEFT","LENGTH","LOCATE","LOG","LOG10","LTRIM","MINUTE","MOD",
                                "MONTH","MONTHNAME","NOW","OCTET_LENGTH","PI","POSITION","POWER","QUARTER","RADIANS",
                                "RAND","REPEAT","REPLACE","RIGHT","ROUND","RTRIM","SECOND","SIGN","SIN","SOUNDEX",
                                "SPACE","SQRT","SUBSTRING","TAN","TIMESTAMPADD","TIMESTAMPDIFF","TRUNCATE","UCASE","USER",
                                "WEEK","YEAR","ATANH","COSH","SINH","TANH"};

    public EscapeFunctions(SqlToken token, ErrorFactory factory) {
        super(token, factory);
    }

    // Case-insensitive linear lookup; returns -1 when the name is not a known function
    protected static int findFunction(String name) {
        int index = -1;
        for (int i = 0; i < functionNames.length; i++) {
            if (name.equalsIgnoreCase(functionNames[i])) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Steps once with next() and then twice with nextNonSpace() from startToken and returns that
     * token's type; init passes the same token on its third step.
     */
    public final int getTypeCode() {
        return startToken.next().nextNonSpace().nextNonSpace().type;
    }

    /**
     * Walks head one raw step, then three non-space steps, then one raw step, ending one raw step
     * past the token that follows the one getTypeCode reads.
     */
    final void init() {
        super.head = startToken.next();
    	super.head = super.head.nextNonSpace();
    	super.head = super.head.nextNonSpace();   
        super.head = super.head.nextNonSpace();     
        super.head = super.head.next();
    }

}
