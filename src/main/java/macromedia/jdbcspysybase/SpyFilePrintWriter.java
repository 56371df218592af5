/*
 * PrintWriter for file logging; unlike the console writer, close passes through and closes the
 * underlying file stream.
 */
package macromedia.jdbcspysybase;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SpyFilePrintWriter extends PrintWriter {

    private static String footprint = "$Revision: #1 $";

    public SpyFilePrintWriter(OutputStream outputStream, boolean autoFlush) {
        super(outputStream, autoFlush);
    }

    public void close() {
        super.close();
    }
}
