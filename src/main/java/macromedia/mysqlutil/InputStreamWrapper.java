package macromedia.mysqlutil;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Passes the bytes of an application stream through unchanged.
 */
public class InputStreamWrapper extends FilterInputStream {

    private static String footprint = "$Revision: #1 $";

    /**
     * Every read, skip and mark goes straight to stream; nothing is buffered or changed.
     */
    public InputStreamWrapper(InputStream stream) {
        super(stream);
    }
}
