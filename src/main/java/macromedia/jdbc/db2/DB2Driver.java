package macromedia.jdbc.db2;

import macromedia.jdbc.db2base.BaseDriver;

/**
 * The DB2 driver: jdbc:macromedia_direct:db2://host[:port][;name=value]... Registers itself when
 * the class loads, so loading the class is enough to make it available.
 */
public class DB2Driver extends BaseDriver
{
	private static String footprint = "$Revision: #1 $";

	static
	{
		// Runs once each time the class is loaded by a class loader.
		register(new DB2Driver());
	}

	/**
	 * Prints the driver name and version; on failure only the exception message is printed.
	 */
	public static void main(String[] args)
	{
		try
		{
			runFromCommandLine(new DB2Driver());
		}
		catch (Exception e)
		{
			// Only Exception is caught, so an Error still ends main with a stack trace.
			System.err.println(e.getMessage());
		}
	}
}
