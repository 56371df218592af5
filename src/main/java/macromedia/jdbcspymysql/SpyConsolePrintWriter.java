package macromedia.jdbcspymysql;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * The internal PrintWriter class for console output that avoids closing the stream.
 *
 */
public class SpyConsolePrintWriter extends PrintWriter 
{
	private static String footprint="$Revision: #1 $"; //Inserted by versioning system

	/**
	 * Create an instance of the PrintWriter class from a given OutputStream
	 * and told whether to auto flush or not.
	 * 
	 *@param out the OutputStream
	 *@param autoFlush whether to flush automatically
	 */
	public SpyConsolePrintWriter (OutputStream out, boolean autoFlush)
		{	super (out, autoFlush);
	}

	
	/*
	 * Do not close the internal stream (used for System.out)
	 */
	public void close() 
	{  // do nothing
	   }
	
}
