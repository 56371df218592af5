package macromedia.jdbc.slbase;

import java.sql.SQLWarning;

/**
 * The warnings of a connection, statement or result set.
 */
public class BaseWarnings
{
	private BaseMessages messages;
	private SQLWarning first;

	public BaseWarnings(BaseMessages messages)
	{
		this.messages = messages;
	}

	/**
	 * SQLWarning.setNextWarning appends to the end of the chain, so warnings keep the order they
	 * were added in.
	 */
	public void add(SQLWarning warning)
	{
		if (first == null)
			first = warning;
		else
			first.setNextWarning(warning);
	}

	/**
	 * Adds the numbered message with the given SQL state and vendor code.
	 */
	public void add(int id, String[] args, String sqlState, int vendorCode)
	{
		add(new SQLWarning(messages.getMessage(id, args, true), sqlState, vendorCode));
	}

	/**
	 * The vendor code is the message id itself, and the SQL state is the one the messages give for
	 * it.
	 */
	public void add(int id, String[] args)
	{
		add(id, args, messages.getSQLState(id), id);
	}

	public SQLWarning get()
	{
		return first;
	}

	public void clear()
	{
		first = null;
	}
}
