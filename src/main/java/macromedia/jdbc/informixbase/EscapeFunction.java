package macromedia.jdbc.informixbase;

import java.sql.SQLException;

/**
 * A {fn name(arguments)} escape: the function's number in FunctionEscapeBuilder's list, its
 * arguments (numbered from 1) and its own text.
 */
public class EscapeFunction extends EscapeTextBuilder
{
	private static String footprint = "$Revision: #1 $";

	public EscapeFunction(SqlNode node, ErrorBuilder errors)
	{
		super(node, errors);
	}

	/**
	 * head ends on the first child of the argument list, the fourth node of the escape.
	 */
	final void init()
	{
		head = node.firstChild().next().next().next().firstChild();
	}

	private SqlNode nameNode()
	{
		// The third child of the escape is the function name. The node after it holds the rest of
		// the call, such as "(x)" in "abs(x)".
		return node.firstChild().next().next();
	}

	public final int getFunctionId()
	{
		// Trimmed so that blanks around the name do not stop the lookup.
		return FunctionEscapeBuilder.indexOfFunction(text(nameNode()).trim());
	}

	/**
	 * The function as written inside the escape, e.g. "abs(x)".
	 */
	public final String getSourceText()
	{
		return text(nameNode()) + text(nameNode().next());
	}

	private String text(SqlNode part)
	{
		try
		{
			return converter.convert(part, false, context);
		}
		catch (SQLException e)
		{
			// A part that cannot be converted counts as empty text, so no SQLException leaves
			// these accessors.
			return "";
		}
	}

	public final Object getArgument(int index)
	{
		return getNthText(index);
	}

	public final String getArgumentList()
	{
		return getFullText();
	}
}
