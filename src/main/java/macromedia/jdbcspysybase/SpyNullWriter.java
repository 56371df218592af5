/*
 * Writer that discards every write, flush and close, giving SpyConnectionClosure a sink that never
 * outputs anything.
 */
package macromedia.jdbcspysybase;

import java.io.IOException;
import java.io.Writer;

class SpyNullWriter extends Writer {

    private final SpyConnectionClosure owner;

    SpyNullWriter(SpyConnectionClosure o) {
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
