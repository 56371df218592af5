package macromedia.mysqlutil;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Hands out the bytes of a value's stream as they are, so the caller's stream classes can wrap it.
 */
public class ByteArrayStreamWrapper extends FilterInputStream {

    private static String footprint = "$Revision: #1 $";

    /**
     * Nothing is overridden. Every read goes straight to the given stream.
     */
    public ByteArrayStreamWrapper(InputStream stream) {
        super(stream);
    }
}
