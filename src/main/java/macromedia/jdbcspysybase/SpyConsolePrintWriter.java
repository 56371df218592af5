package macromedia.jdbcspysybase;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * close is a no-op, so closing the log writer leaves System.out open.
 */
public class SpyConsolePrintWriter extends PrintWriter {

    private static String footprint = "$Revision: #1 $";

    public SpyConsolePrintWriter(OutputStream outputstream, boolean flag) {
        super(outputstream, flag);
    }

    /**
     * Deliberately empty.
     */
    public void close() {
    }
}
