package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;
import java.sql.SQLWarning;

/**
 * Maintains the list of warnings to provide.
 * <br><br>
 * This class provides several methods for adding warnings.
 * <br><br>
 * All the methods add to the tail of the warning list.   
 * <br><br>
 * A typical add method will cause a warning node to be created
 * and then appended to the warnings list by calling appendWarning().
 * The appendWarning() routine keeps an additional pointer so that
 * appending ALWAYS occurs immediately because the head and tail 
 * pointers remain up to date.
 * <br><br>
 * The warning node represents the details about a particular warning.
 * Once the node is added, the warning set can be inquired by polling
 * which will cause the linked set of warning nodes to be processed
 * to construct a chain of SQLWarning objects.
 * <br><br>
 * The getWarnings method builds the whole chain, and 
 * getLastWarnings builds only the last warning.
 */
public final class WarningCollector
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Constructs a list of warnings from a bundle of messages.
	 * <br><br>
	 * @param bundle that holds the messages
	 */
	public WarningCollector(BaseMessages bundle) throws SQLException
	{
		this.messages = bundle;
		head = null;
		tail = null;
	}


	/**
	 * A warning with all the bells and whistles...
	 *
	 * @param code the message number to build the warning with
	 * @param args the parameters to build the warning with
	 * @param sqlState the SQL state
	 * @param vendorCode the vendor code
	 */
	public void addWarningWithVendorCode(int code, String args[], String sqlState, int vendorCode)
	{
		// The vendor code is boxed so null can mean "none" in buildChain.
		appendWarning(new WarningNode(code, args, sqlState, new Integer(vendorCode), false));
	}


	/**
	 * Adds an SQL exception to the warning list.
	 *
	 * @param sqle the exception to add
	 */
	public void addSqlException(java.sql.SQLException sqle)
	{
		String args[] = new String[1];
		args[0] = sqle.getMessage();
		// Marked raw so the exception's own message is used as the text instead of a bundle
		// lookup.
		appendWarning(new WarningNode(6001, args, sqle.getSQLState(), new Integer(sqle.getErrorCode()), true));
	}


	/**
	 * Adds a warning to the list of warnings solely from the given code.
	 * @param code the code to create a warning from
	 */
	public void addWarningCode(int code)
	{
		appendWarning(new WarningNode(code, null, null, null, false));
	}


	/**
	 * Adds a warning to the list of warnings with the number and parameters.
	 * @param num the error to get the warning from
	 * @param args the list of parameters for the message
	 */
	public void addWarningWithParams(int num, String[] args)
	{
		appendWarning(new WarningNode(num, args, null, null, false));
	}


	/**
	 * Creates a warning using the given SQL state
	 *
	 * @param msgno the warning number to associate with the warning
	 * @param args the parameters for the warning message
	 * @param sqlState the SQL state to associate with the warning
	 */
	public void addWarningWithState(int msgno, String[] args, String sqlState)
	{
		appendWarning(new WarningNode(msgno, args, sqlState, null, false));
	}


	/**
	 * Adds a warning with the given SQL state and no message parameters.
	 *
	 * @param number the code to associate with the warning
	 * @param problem the SQL state to associate with the warning
	 */
	public void addWarningWithMessage(int number, String problem)
	{
		appendWarning(new WarningNode(number, null, problem, null, false));
	}


	/**
	 * Appends a warning to the end of the list to provide a warning.
	 *
	 * @param warn the node representing a warning to append to the chain
	 */
	private final void appendWarning(WarningNode warn)
	{
		// If head is null, this is the first warning...set the head
		if (null == head)
		{
			// head is set once, by the first warning; after that only tail moves.
			head = warn;
		}
		// If tail is not null, then append the warning, otherwise,
		// we have not tail reference
		if (null != tail)
		{
			tail.setNext(warn);
		}
		tail = warn;
	}


	/**
	 * Builds a chain of SQLWarning objects from a piece of the warning node list.
	 *
	 * @param warn the chain of warning nodes
	 * @return the chain of SQLWarning objects
	 */
	public SQLWarning buildChain(WarningNode warn)
	{
		SQLWarning chain = null;
		SQLWarning last = null;
		SQLWarning current;
		boolean first = true;
		while (null != warn)
		{
			current = null;
			// A missing SQL state becomes an empty string.
			String sqlState = "";
			if (null != warn.sqlState)
			{
				sqlState = warn.sqlState;
			}
			// If the warning has a vendor code...build a warning with it
			if (null != warn.vendorCode)
			{
				if (warn.raw)
				{
					// Raw nodes must carry at least one parameter holding the message text.
					current = new SQLWarning(warn.params[0], sqlState, warn.vendorCode);
				}
				else
				{
					current = new SQLWarning(messages.getMessage(warn.errorCode, warn.params, true), sqlState, warn.vendorCode);
				}
			}
			else
			{
				// Build a warning without a vendor code
				if (warn.raw)
				{
					current = new SQLWarning(warn.params[0], sqlState);
				}
				else
				{
					current = new SQLWarning(messages.getMessage(warn.errorCode, warn.params, false), sqlState);
				}
			}
			// Place the beginning of the sub chain at the head of the main chain
			if (first)
			{
				chain = current;
				last = current;
				first = false;
			}
				// Otherwise, set the next warning for the sub chain
			else
			{
				last.setNextWarning(current);
				last = current;
			}
			warn = warn.next;
		}
		// Returns null when the node list is empty.
		return chain;
	}


	/**
	 * Synthesizes a list of warnings from the chain.
	 * All warnings on the warning node list are processed, 
	 * and the resulting SQLWarnings are chained together.
	 *
	 * @return the SQLWarning chain
	 */
	public SQLWarning getWarnings()
	{
		return buildChain(head);
	}


	/**
	 * Builds the last warning into an SQLWarning node and returns it.   
	 * The warning nodes are processed down the list until there are
	 * no more node to be processed.   Only the last warning 
	 * is processed and a warning node is built and returned.
	 *
	 * @return the last warning
	 */
	public SQLWarning getLastWarnings()
	{
		// Fails with NullPointerException when no warning has been added, since head is null.
		WarningNode rover = head;
		// Iterate down the list not creating a warning chain stopping
		// when the last warning is hit in the list
		while (rover.next != null)
		{
			rover = rover.next;
		}
		// rover has no next node, so the chain is just one warning.
		return buildChain(rover);
	}


	/**
	 * Reset the warnings collected
	 */
	public void clear()
	{
		// Dropping the head releases all nodes; warnings already built are not affected.
		head = null;
		tail = null;
	}


	/**
	 * Message bundle used to build the warning texts.
	 */
	private BaseMessages messages;
	/**
	 * Starting point of the warning list
	 */
	private WarningNode head;
	/**
	 * Ending point of the warning list
	 */
	private WarningNode tail;


	/**
	 * A node in the warning list.
	 */
	private class WarningNode
	{
		/**
		 * Builds up a warning node.
		 * @param number the message number
		 * @param args the arguments for the message
		 * @param sqls the SQL state for the message
		 * @param vend the vendor code for the message
		 * @param raw whether the first argument is the raw message text
		 */
		public WarningNode(int number, String args[], String sqls, Integer vend, boolean raw)
		{
			next = null;
			errorCode = number;
			params = args;
			sqlState = sqls;
			vendorCode = vend;
			this.raw = raw;
		}


		/**
		 * Sets the next warning in the list.
		 * @param warn the next warning
		 */
		public void setNext(WarningNode warn)
		{
			next = warn;
		}

		/**
		 * Next warning in the chain.
		 */
		public WarningNode next = null;
		/**
		 * Code for the warning
		 */
		public int errorCode;
		/**
		 * Parameters to the warning
		 */
		public String[] params;
		/**
		 * SQL state of the warning
		 */
		public String sqlState;
		/**
		 * Vendor code for the warning
		 */
		public Integer vendorCode;
		/**
		 * Flag for raw warnings with no messages
		 */
		public boolean raw;
	}
}
