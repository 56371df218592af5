package macromedia.db2util;

import java.io.File;
import java.io.IOException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;

/**
 * This factory creates temp files in the local file system.
 *
 */

public final class TempFileFactory {

	private static String footprint = "$Revision: #1 $";

	/** 
	 * Create a temp file.
	 */
	public static File createFile(String prefix) 
		throws IOException {
		
		File file = null;
		try {

			// Java 2 and later get a unique system temp file; older VMs get a relative file named
			// prefix plus a counter.
			if (JavaVersion.isJava2OrLater()) {

				file = createTempFile(prefix);

			} else {
			
				file = createNumberedFile(prefix);
				
			}

		} catch (NullPointerException npe) {
			// report an unexpected null as an I/O failure
			throw new IOException();
		}
		
		return file;
		
	}
	
	/**
	 * Creates a temp file for Java 2+ uses temp dir property and generated name.
	 */
	private static File createTempFile(final String prefix)
		throws IOException {
		final String tempPrefix = prefix;
		try {
			// Runs privileged so the caller's protection domain does not block reading the
			// property or creating the file.
			return (File)AccessController.doPrivileged(new PrivilegedExceptionAction() {
				public Object run() throws IOException {
					// create the temp dir if necessary
					File dir = new File(System.getProperty("java.io.tmpdir"));
					// A missing temp directory is created first; if that fails, error 1047 is
					// raised as an IOException.
					if (!dir.exists() && !dir.mkdirs()) {
						throw (new CodecException(1047)).toIOException();
					}
					// A null suffix gives the default ".tmp"; a null directory means
					// java.io.tmpdir.
					return File.createTempFile(tempPrefix, null, null);
				} 
			});
		} catch (PrivilegedActionException pae) {
			// we know the exception will be IOException from above
			throw (IOException)pae.getException();
		}
	}

	/**
	 * Generate a file with a numeric suffix for pre-Java 2 temp files.
	 */
	private static File createNumberedFile(String prefix)
		throws IOException {
		int counter = 0;File file = null;
		// Tries prefix0, prefix1 and so on until the name is free; the file is only named here and
		// not created.
		do { file = new File(prefix + Integer.toString(counter++)); } while (file.exists());
		return file;
	}
	
}
