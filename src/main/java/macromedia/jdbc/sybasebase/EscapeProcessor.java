package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

import macromedia.sybaseutil.Preconditions;

/**
 * Base class for driver specific escape syntax processors.
 *
 * To support escape syntax for a specific target a new escape 
 * processor class should be derived from this class.
 *
 */
public class EscapeProcessor {
    private static String footprint = "$Revision: #1 $";
    
    // Protected Members
    // The connection context used by this object
    protected BaseImplStatement context;
    // The SQL text and where text produced for the last processed escape.
    private String sqlText;
    private String whereText;
    
    // The WarningCollector object for the current SQL statement, if there is one..
    protected WarningCollector resultSetInfo;
    
    protected ErrorFactory messages;
    
    
    //Public Methods
    public void reset() {
    }
    
    
    public void setResultSetInfo(WarningCollector rsInfo) {
        resultSetInfo = rsInfo;
    }
    
    public void setMessages(ErrorFactory msgs) {
        messages = msgs;
    }
    
    protected void setContext(BaseImplStatement ctx) {
        context = ctx;
    }
    
    /**
     * Called when the parser has come across a procedure invocation. 
     * The base class returns null.
     * 
     * @param proc The information extracted from the token.
     * @return Sql text for procedure.
     */
    public String processProcedure(SqlTextNode proc) {
        return null;
    }
    
    /**
     * Called when the parser has come across a call escape.
     * The base class returns null.
     * 
     * @param funcInfo The information extracted from the token.
     * @return Sql text for the call.
     */
    public String processCall(ScalarFunctionInfo funcInfo) throws SQLException {
        return null;
    }
    
    /**
     * Called when the parser has come across a function invocation.
     * The base class returns null.
     * 
     * @param token The object that represents the syntactic
     * structure at hand.
     * @return The SQL text to send to the backend.
     */
    public String processFunction(FunctionToken token) {
        return null;
    }
    
    /**
     * Called when the parser has come across a NODE escape element.
     * The base class returns null.
     * 
     * @param token The token at the root of the parsed escape syntax.
     * @return The sql to send to the backend.
     */
    public String processNodeToken(NodeToken token) {
        return null;
    }
    
    /**
     * Called when the parser needs to know the number of parameter markers 
     * in an escape token. This implementation simply returns a fixed value
     * of two.
     * 
     * @param pos The zero-based offset of the parameter marker location the
     * driver is requesting a parameter count for.
     * @return The number of parameters assigned a parameter location.
     */
    public int getParamCount(int pos) {
        // The pos argument is ignored; every location reports two parameters.
        return 2;
    }
    
    /**
     * Builds the comma separated column list, with optional aliases,
     * from a column list token.
     */    
    public String buildColumnList(ColumnListToken token) {
        boolean firstTime = true;
        StringBuffer buf = new StringBuffer("");
        
        while (token.moveNextValue()) {
            String column = token.getValue();
            String alias = token.getNextValue();
            
            if (firstTime)
                firstTime = false;
            else
                buf.append(", ");
                
            buf.append(column);
            if (alias != null) {
                buf.append(" ");
                buf.append(alias);
            }
        }

        return buf.toString();
    }
    
    
    /**
     * Called from buildWhereClause for each predicate. The base class does
     * nothing to the predicate.
     * 
     * @param buf The predicate-condition
     * @param paramCount The join type of the predicate (1035 left, 1036 right outer, 1037 other)
     */
    public void appendClause(StringBuffer buf, int paramCount) {
    }
    
    /**
     * With w == null the clause starts with "WHERE " (6 characters), and the parentheses are
     * inserted at offset 6; an existing w is assumed to have the same prefix length.
     */
    private final String buildWhereClause(ColumnListToken clause, String w) {
        boolean bFirst = true;
        int nCount = 0;
        StringBuffer buf;

        // First, determine if we're starting with a new 'WHERE',
        // or whether we're adding to an existing WHERE
        
        if (w == null) {
            buf = new StringBuffer("WHERE ");
            bFirst = true;
        }
        else {
            buf = new StringBuffer(w);
            bFirst = false;
        }

        while (clause.moveNext()) {
            StringBuffer b = new StringBuffer(clause.getKey());
            appendClause(b, clause.getCurrentType());
            
            if (bFirst)
                bFirst = false;
            else {
                // Each extra predicate closes the previous group with " ) AND "; the loop below
                // opens one " (" per close, e.g. three predicates give "WHERE  ( ( a ) AND b ) AND
                // c".
                buf.append(" ) AND ");
                nCount++;
            }
            
            buf.append(b.toString());
        }

        // If we have more than one condition,
        // put open parens around everything.

        while (nCount != 0) {
            buf.insert(6, " (");
            nCount--;
        }
        
        return buf.toString();
    }
    
    /**
     * Handles each type of escape grammar appearing at root level.
     */
    public final void processToken(EscapeNode token, String w) 
                	throws SQLException {
        // sqlText and whereText are overwritten on every call; only the column list escape (8208)
        // produces a where clause, others reset it to null.
        switch (token.type ) {
            case 8193:
            case 8194:
            case 8196:
                sqlText = processFunction(new FunctionToken(token, 
                                                                 messages)); 
                whereText = null;
                break;
                
            case 8200:
                sqlText = processCall(new ScalarFunctionInfo(token,
                							  messages));
                whereText = null;
                break;
                
            case 8208:
            	ColumnListToken clause = 
                    	new ColumnListToken(token, messages);
                sqlText = buildColumnList(clause);
                whereText = buildWhereClause(clause, w);
                break;

            case 8209:
            case 8210:
                sqlText = processProcedure(new SqlTextNode(token, 
                        messages));
                whereText = null;
                break;
                
            case 8212:
                sqlText = processNodeToken(new NodeToken(token, 
                        messages));
                whereText = null;
                
                break;
                
            default:
                // An unrecognised type fails the precondition check and leaves the previous text
                // in place.
                Preconditions.check("Unknown escape type.", false);
        }
    }
    
    
    /**
     * Returns the sql text created by the last call to processToken().
     * 
     * @return The sql text created by the last call to processToken().
     */
    public final String getSqlText() {
        return sqlText;
    }
    
    public final String getWhereText() {
        return whereText;
    }
    
	public boolean isEscapeSupported()
	{
		return false;
	}
}
