/*
 * PrintWriter for file logging; close passes through to PrintWriter.close, which also closes the
 * FileOutputStream that SpyConfig opened.
 */
package macromedia.jdbcspyinformix;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SpyFilePrintWriter  extends PrintWriter {
	
	private static String footprint = "$Revision: #1 $";

	public SpyFilePrintWriter(OutputStream out, boolean autoFlush) { 
		super(out, autoFlush);
	}

	public void close() {
		super.close();
	}
}
