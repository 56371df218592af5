package macromedia.sybaseutil;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * Temporary files of the driver, in the system's temporary directory.
 */
public class TempFileUtil
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * A new empty file whose name starts with prefix; it is deleted when the JVM exits at the
	 * latest.
	 */
	public static File createTempFile(final String prefix) throws IOException
	{
		try
		{
			// Runs with the driver's own permissions, so a caller whose code may not write files
			// still gets its temporary file.
			return (File) AccessController.doPrivileged(new PrivilegedExceptionAction()
			{
				public Object run() throws IOException
				{
					File file = File.createTempFile(prefix, ".tmp");
					file.deleteOnExit();
					return file;
				}
			});
		}
		catch (PrivilegedActionException exc)
		{
			// run declares only IOException, so the checked exception wrapped here is always an
			// IOException and the cast holds.
			throw (IOException) exc.getException();
		}
	}
}
