package macromedia.jdbc.oracle;

import macromedia.jdbc.oraclebase.BaseDriver;

/**
 * Registers itself with the base driver when the class loads, so loading the class is enough to
 * make it available.
 */
public class OracleDriver extends BaseDriver
{
	private static String footprint = "$Revision: #1 $";


	//driver initialization block
	static
	{
		// Runs once per class load, so exactly one instance is registered.
		registerDriver (new OracleDriver());
	}

	/**
	 * Hands the work to the base class's printVersion; on failure only the exception message is printed
	 * and no stack trace.
	 */
	public static void main(String[] args)
	{
	    try
	    {
			printVersion(new OracleDriver());
	    }
	    catch (Exception e)
	    {
			System.err.println(e.getMessage());
	    }
	}


}
