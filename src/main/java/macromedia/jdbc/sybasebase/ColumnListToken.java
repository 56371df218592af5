/*
 * Walks a tree of EscapeNode objects that begins at the third child of the given node, using two
 * separate cursors. moveNext steps one cursor through the column entries, and getKey and
 * getCurrentType report on the entry it lands on. moveNextValue steps the other cursor through the
 * values and ranges, which getValue and getNextValue then format. Both cursors start lazily on
 * their first call, and text formatting goes through the inherited helper.
 */
package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/**
 * Walks the column list of a parsed token.
 */
 
public class ColumnListToken extends ParsedToken
{
    private static String footprint = "$Revision: #1 $";
    
	private EscapeNode start;
	private EscapeNode current;
	private EscapeNode scan;
	private int currentType;
	private EscapeNode valueNode = null;
	private EscapeNode rangeNode = null;
	private boolean first = true;
	private boolean initialized = true;

	public ColumnListToken(EscapeNode node, ErrorFactory messageHelper)
	{
		super(node, messageHelper);
		// The walk begins at the node's third child, reached by taking the first child and then
		// skipping two siblings.
		start = node.child();
		start = start.next();
		start = start.next();
    }

	//Advance to the next column/range.
	//Return true if success, false if no more columns
	public boolean moveNext()
	{
		boolean ret = true;
		if (first)
		{
			current = start;
			// On the first call, each separator-typed node is entered by taking its child and
			// skipping two siblings, until a node of another type is reached.
			while (isSeparator(current.type))
			{
				current = current.child();
				current = current.next();
				current = current.next();
			}
			first = false;
		}
		current = current.next();
		// A sibling whose text is "}" ends the list. Otherwise the following sibling becomes the
		// key node, and current moves up to its parent, whose type is reported.
		if (current.text.equals("}"))
			ret = false;
		if (ret)
		{
			valueNode = current.next();
			current   = current.parent();
			currentType = current.type;
		}
		else
		{
			valueNode = null;
			currentType = 1016;
			ret = false;
		}
		return ret;		
	}

	//Advance to the next value/range.
	//Return true if success, false if no more values
	public boolean moveNextValue()
	{
		boolean ret = true;
		if (initialized)
		{
			// The first call only positions the cursor on start's first child. Later calls skip
			// two siblings and decide from that sibling's type. Any type not tested below leaves
			// rangeNode unchanged and still returns true.
			scan = start;
			currentType = scan.type;
			scan = scan.child();
			rangeNode = scan;
			initialized = false;
		}
		else
		{
			scan = scan.next();
			scan = scan.next();
			if (scan.type == 1023)
			{
				rangeNode = scan;
			}
			else if (isSeparator(scan.type))
			{
				scan = scan.child();
				rangeNode = scan;
			}
			else if (scan.type == 1038)
			{
				ret = false;
				rangeNode = null;
			}
		}
		return ret;
	}
	
	private final boolean isSeparator(int type)
	{
		return (1035 == type ||
				1036 == type ||
				1037 == type);
	}
	
	//Key String: string representation of key
	
	public String getKey()
	{
		// Returns null before a successful moveNext, after the list ends, and when formatting
		// fails.
		if (valueNode == null)
			return null;
		try
		{
			return helper.format(valueNode, false, owner);
		}
		catch( SQLException e )
		{
			return null;
		}
	}

	public int getCurrentType()
	{
		return currentType;
	}
    
	public String getValue()
	{
		// Needs a rangeNode set by a moveNextValue call that returned true.
		EscapeNode n = rangeNode.child();
		try
		{
			return helper.format(n, false, owner);
		}
		catch( SQLException e )
		{
			return null;
		}
	}

	//Get the second value if a range
	public String getNextValue()
	{
		EscapeNode n = rangeNode.child();
		EscapeNode n2 = n.next();
		// A range holds its second value as the sibling of its first child. With only one value,
		// this returns null.
		if (n2 == null)
			return null;
		try
		{
			return helper.format(n2, false, owner);
		}
		catch( SQLException e )
		{
			return null;
		}
	}
}
