package macromedia.jdbc.slbase;

import java.sql.SQLException;
import java.sql.Savepoint;

/**
 * A savepoint: named, or numbered by the connection.
 */
public class BaseSavepoint implements Savepoint
{
	/**
	 * Exactly one of id and name is set, by whichever constructor built the savepoint.
	 */
	private int id;
	private String name;

	BaseSavepoint(int id)
	{
		this.id = id;
	}

	BaseSavepoint(String name)
	{
		this.name = name;
	}

	/** The name the server knows the savepoint by. */
	String getInternalName()
	{
		// A numbered savepoint gets a generated name: id 3 becomes "SP3".
		return (name != null) ? name : ("SP" + id);
	}

	/**
	 * Throws for a named savepoint, so a caller must know which kind it holds.
	 */
	public int getSavepointId() throws SQLException
	{
		if (name != null)
			throw new SQLException("The savepoint is named.", "HY000");
		return id;
	}

	/**
	 * Throws for a numbered savepoint.
	 */
	public String getSavepointName() throws SQLException
	{
		if (name == null)
			throw new SQLException("The savepoint is not named.", "HY000");
		return name;
	}
}
