package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

/**
    Cursor over the text of an expression in a parse tree.
*/
public class ExpressionTextCursor extends SqlTextBuilder
{
	static private String footprint = "$Revision: #1 $";

	public ExpressionTextCursor(Token cursor, ErrorFactory errorFactory)
	{
		super(cursor, errorFactory);
	}

/**
    Returns the expression text, or null if it cannot be built.
*/
	final public StringBuffer getExpressionText()
	{
		Token node = token.firstChild();
		// The expression's position among the children depends on the token type: third child for
		// 8209, fifth otherwise.
		if (getTokenType() == 8209)
		{
			node = node.next().next();
		}
		else
		{
			node = node.next().next().next().next();
		}
                try
                {
                     // The settings are taken from this object viewed as a TokenNode; a build
                     // failure is reported as null, not thrown.
                     return new StringBuffer(buffer.toSql(node, false,((TokenNode)this).settings));
                }catch(SQLException e)
                {
                    return null;
                }
	}

/**
    Walks from the token node down to the expression.
*/
	@Override
	void initialize()
	{
		cursor = token.firstChild();
		// Token type 8210 has two extra leading children, so the cursor steps past them before the
		// common three steps.
		if (getTokenType() == 8210)
		{
			cursor = cursor.next();
			cursor = cursor.next();
		}
		cursor = cursor.next();
		cursor = cursor.next();
		cursor = cursor.next();
		// The cursor ends on the first child of the expression node.
		cursor = cursor.firstChild();
	}

}
