package macromedia.jdbcspydb2;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
 * This class implements a PrintWriter that does not close its
 * underlying output stream when you call close().
 */
public class SpyConsolePrintWriter extends PrintWriter {

    private static String footprint = "$Revision: #1 $";
    
/**
 * Create a SpyConsolePrintWriter with the given auto flush setting.
 */
public SpyConsolePrintWriter(OutputStream out, boolean autoFlush1) {
    // The stream stays open after close(), so a shared console stream such as System.out keeps
    // working for other writers.
    super(out, autoFlush1);
}

/**
 * Closing a SpyConsolePrintWriter does not close the underlying
 * output stream.
 */
public void close() {
    // do nothing
}

}
