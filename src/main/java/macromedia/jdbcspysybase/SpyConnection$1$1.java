package macromedia.jdbcspysybase;

import java.io.IOException;
import java.io.Writer;

/**
 * Writer that discards everything written to it. Flush and close do nothing.
 */
class SpyConnection$1$1 extends Writer {

    private final SpyConnection$1 owner;

    SpyConnection$1$1(SpyConnection$1 o) {
        super();
        owner = o;
    }

    public void write(char[] cbuf, int off, int len) throws IOException {
    }

    public void flush() throws IOException {
    }

    public void close() throws IOException {
    }
}
