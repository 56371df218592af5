/*
 * PrintWriter over a raw output stream without automatic flushing; close closes it and the
 * underlying stream.
 */
package macromedia.jdbcspydb2;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SpySocketPrintWriter extends PrintWriter {

    private static String footprint = "$Revision: #1 $";

    public SpySocketPrintWriter(OutputStream stream) {

        super(stream);
    }

    public void close() {

        super.close();
    }

}
