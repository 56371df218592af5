package macromedia.jdbc.mysqlbase;

/**
 * A node of a parsed SQL escape: its kind (type), its SQL text and its children, kept as a
 * first child and a chain of next siblings. SqlFormatter builds these trees; the renderers walk
 * them with firstChild/next/lastChild.
 */
public class Token
{
	private static String footprint = "$Revision: #1 $";

	public int type;
	public String text;
	private Token first;
	private Token last;
	private Token sibling;

	public Token(int type, String text)
	{
		this.type = type;
		this.text = text;
	}

	/** Appends child as the last child; returns this. */
	public Token add(Token child)
	{
		// last is read only once first is set, so the first add never dereferences it. The child's
		// own sibling link is left as it was.
		if (first == null)
			first = child;
		else
			last.sibling = child;
		last = child;
		return this;
	}

	public Token firstChild()
	{
		return first;
	}

	public Token lastChild()
	{
		return last;
	}

	public Token next()
	{
		return sibling;
	}
}
