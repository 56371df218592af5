package macromedia.jdbc.informix;

import macromedia.jdbc.informixbase.BaseDriver;

/**
 * The Informix driver. Registers itself with the DriverManager when the class loads, so loading
 * the class is enough to make it available; it accepts
 * jdbc:macromedia_direct:informix://host[:port][;name=value]... URLs.
 */
public class InformixDriver extends BaseDriver
{
	private static String footprint = "$Revision: #1 $";


	//driver initialization block
	static
	{
		// Runs once per class load, so exactly one instance is registered.
		registerDriver (new InformixDriver());
	}

	/**
	 * Prints the driver version through the base class's printVersion; on failure only the
	 * exception message is printed.
	 */
	public static void main(String[] args)
	{
	    try
	    {
			// A new instance, separate from the one the static block registered.
			printVersion(new InformixDriver());
	    }
	    catch (Exception e)
	    {
			System.err.println(e.getMessage());
	    }
	}


}
