/*
 * PrintWriter for console logging whose close does nothing, so closing the log never closes
 * System.out.
 */
package macromedia.jdbcspysybase;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SpyConsolePrintWriter extends PrintWriter {

    private static String footprint = "$Revision: #1 $";

    public SpyConsolePrintWriter(OutputStream outputStream, boolean autoFlush) {
        super(outputStream, autoFlush);
    }

    public void close() {
    }
}
