/*
 * Turns one parsed escape node into SQL text. translateEscape picks a handler by the node's type
 * code and stores its output in translatedSql; only column-list escapes also build whereClause,
 * and callers read both through the getters. Here every translate hook except translateColumnList
 * returns null, and because the hooks are public and non-final a subclass can supply the real
 * text. The context set through setContext is passed to each node wrapper that translateEscape
 * builds.
 */
package macromedia.jdbc.informixbase;

import java.sql.SQLException;
import macromedia.informixutil.Assert;

public class EscapeProcessor
{
    private static String footprint = "$Revision: #1 $";

    private String translatedSql;
    private String whereClause;

    protected StatementOwner owner;
    protected SqlFormatter formatter;
    protected ErrorBuilder context;

    public EscapeProcessor()
    {
	;
    }
  
    public void reset()
    {
    }

    public void setFormatter(SqlFormatter fmt)
    {
	formatter = fmt;
    }
  
    public void setContext(ErrorBuilder erroricontext)
    {
	context = erroricontext;
    }

    protected void setOwner(StatementOwner requester)
    {
	owner = requester;
    }
  
    public String translateFunction(StatementTextBuilder textBuilder)
    {
	return null;
    }

    public String translateCall(EscapeFunction procedureCall) throws SQLException
    {
	return null;
    }

    public String translateLiteral(DateEscapeNode literal)
    {
	return null;
    }

    public String translateTimestamp(EscapeFunctionNode timestampNode)
    {
	return null;
    }

    public int getFeatureSupport(int nodeType)
    {
	return 2;
    } 

    /**
     * Joins the column names with ", " between them, putting a space and the type name after a
     * name when the cursor has one. For example, id with INT followed by name with no type gives
     * "id INT, name". An empty cursor yields an empty string.
     */
    public String translateColumnList(ParseTreeCursor cursor)
    {
	int prefix = 1;
	StringBuffer outType = new StringBuffer("");
	while (cursor.moveNext())
	{
	    String colname = cursor.getValue();
	    String coltypeName = cursor.getSecondValue();
	    if (prefix != 0)
		prefix = 0;
	    else
		outType.append(", ");
	    outType.append(colname);
	    if (coltypeName != null)
	    {
		outType.append(" ");
		outType.append(coltypeName);
	    }
	}
	return outType.toString();
    }

    /**
     * Hook called for each constraint before it is joined; here it leaves the constraint text
     * unchanged.
     */
    public void appendSuffix(StringBuffer stringBuffer, int tokenType)
    {
	return;
    }

    // Joins the constraints with AND, wrapping the earlier ones in parentheses.
    private final String buildWhereClause(ParseTreeCursor constraintList, String clauses)
    {
	boolean of = true;
	int thenum = 0;
	StringBuffer startwith;

	if (clauses == null)
	{
	    startwith = new StringBuffer("WHERE ");
	    of = true;
	}
	else
	{
	    // When clauses are given, of starts false, so even the first constraint is preceded by " )
	    // AND " and counted in thenum.
	    startwith = new StringBuffer(clauses);
	    of = false;
	}
	while (constraintList.advance())
	{
	    StringBuffer withClause = new StringBuffer(constraintList.getKey());
	    appendSuffix(withClause, constraintList.getTokenType());
	    if (of)
		of = false;
	    else
	    {
		startwith.append(" ) AND ");
		++thenum;
	    }
	    startwith.append(withClause.toString());
	}
	// Example with clauses null and constraints a, b, c: the loop gives "WHERE a ) AND b ) AND c"
	// with thenum 2. Inserting " (" twice at offset 6, just after "WHERE ", gives "WHERE  ( (a )
	// AND b ) AND c".
	for (;thenum != 0;--thenum)
	    startwith.insert(6, " (");
	return startwith.toString();
    }

    /**
     * Type codes 8193, 8194 and 8196 go to translateLiteral, 8200 to translateCall, 8208 to
     * translateColumnList plus buildWhereClause, 8209 and 8210 to translateFunction, and 8212 to
     * translateTimestamp. Each handled branch overwrites both result fields; any other code
     * reaches Assert.check with false and assigns neither field.
     */
    public final void translateEscape(SqlNode escapeCtx, String clauses) throws SQLException
    {
	int nodeType = escapeCtx.type;

	if (nodeType == 8193 ||
	  nodeType == 8194 ||
	  nodeType == 8196)
	{
	    DateEscapeNode lsCtx = new DateEscapeNode(escapeCtx, context);
	    translatedSql = translateLiteral(lsCtx);
	    whereClause = null;
	}
	else
	    if (nodeType == 8200)
	    {
		EscapeFunction fatherctx = new EscapeFunction(escapeCtx, context);
		translatedSql = translateCall(fatherctx);
		whereClause = null;
	    }
	    else
		if (nodeType == 8208)
		{
		    ParseTreeCursor fatherctx = new ParseTreeCursor(escapeCtx, context);
		    translatedSql = translateColumnList(fatherctx);
		    // The same cursor object is passed first to the column-list builder and then to the
		    // where-clause builder.
		    whereClause = this.buildWhereClause(fatherctx, clauses);
		}
		else
		    if (nodeType == 8209 ||
		      nodeType == 8210)
		    {
			StatementTextBuilder fatherctx = new StatementTextBuilder(escapeCtx, context);
			translatedSql = translateFunction(fatherctx);
			whereClause = null;
		    }
		    else
			if (nodeType == 8212)
			{
			    EscapeFunctionNode fatherctx = new EscapeFunctionNode(escapeCtx, context);
			    translatedSql = translateTimestamp(fatherctx);
			    whereClause = null;
			}
			else
			{
			    Assert.check("Unknown escape type.", false);
			}
    }

    public final String getTranslatedSql()
    {
	return translatedSql;
    }

    public final String getWhereClause()
    {
	return whereClause;
    }	

    public boolean isPassThrough()
    {
	return false;
    }
    
}
