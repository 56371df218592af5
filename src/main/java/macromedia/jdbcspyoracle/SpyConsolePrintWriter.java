package macromedia.jdbcspyoracle;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * This class is the Console PrintWriter object used for logging the JDBC methods.
 *
 */
public class SpyConsolePrintWriter extends PrintWriter
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * close is a no-op, so closing the log writer never closes System.out.
	 */
	public SpyConsolePrintWriter(OutputStream out, boolean autoFlush)
	{ super(out, autoFlush); }

	/** Close does nothing for this solution */
	@Override
	public void close()
	{}
}

// End of file
