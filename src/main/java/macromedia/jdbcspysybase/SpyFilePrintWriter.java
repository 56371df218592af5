package macromedia.jdbcspysybase;

import java.io.OutputStream;
import java.io.PrintWriter;

public class SpyFilePrintWriter extends PrintWriter {

    private static String footprint = "$Revision: #1 $";

    public SpyFilePrintWriter(OutputStream outputstream, boolean flag) {
        super(outputstream, flag);
    }

    /**
     * Unlike the console writer, this closes the underlying file stream.
     */
    public void close() {
        super.close();
    }
}
