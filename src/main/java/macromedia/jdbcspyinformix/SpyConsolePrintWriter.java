/*
 * PrintWriter used for console logging; its empty close lets a logger close its writer without
 * ending output on the shared stream.
 */
package macromedia.jdbcspyinformix;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SpyConsolePrintWriter extends PrintWriter {
	
	private static String footprint = "$Revision: #1 $";

	public SpyConsolePrintWriter(OutputStream out, boolean autoFlush) { 
		super(out, autoFlush);
	}

	public void close() {
		// Leaves the underlying console stream open.
	}
}
