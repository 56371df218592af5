package macromedia.jdbc.sqlserver;

import macromedia.jdbc.sqlserverbase.BaseDriver;

/**
 * The SQL Server driver: accepts jdbc:macromedia_direct:sqlserver://host[:port][;name=value]...
 * Registers itself with the base driver when the class loads, so loading the class is enough to
 * make it available.
 */
public class SQLServerDriver extends BaseDriver
{
	private static String footprint = "$Revision: #1 $";

	static
	{
		// Runs once, when the class is initialized.
		register(new SQLServerDriver());
	}

	/**
	 * Prints the driver's name and version.
	 */
	public static void main(String[] args)
	{
		try
		{
			runMain(new SQLServerDriver());
		}
		catch (Exception e)
		{
			System.err.println(e.getMessage());
		}
	}
}
