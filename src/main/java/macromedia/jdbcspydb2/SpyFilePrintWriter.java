/*
 * PrintWriter whose close() defers to PrintWriter.close(), so closing it also closes the output
 * stream it wraps.
 */
package macromedia.jdbcspydb2;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SpyFilePrintWriter extends PrintWriter {

    private static String footprint = "$Revision: #1 $";
    
public SpyFilePrintWriter(OutputStream out, boolean autoFlush1) {
    super(out, autoFlush1);
}

public void close() {
    super.close(); // close underlying stream
}

}
