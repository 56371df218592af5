package macromedia.jdbcspyoracle;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * This class is the File PrintWriter object used for logging the JDBC methods.
 */
public class SpyFilePrintWriter extends PrintWriter
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Unlike the console writer, close here really closes the underlying file stream.
	 */
	public SpyFilePrintWriter(OutputStream out, boolean autoFlush)
	{ super(out, autoFlush); }

	/** User can close the file writer */ 
	@Override
	public void close()
	{ super.close(); }
}

// End of file
