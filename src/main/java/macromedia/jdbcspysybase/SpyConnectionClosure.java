/*
 * A logger whose call tracking and configuration do nothing and whose writer discards all output,
 * so logging through it writes nothing; it holds the connection it was made for.
 */
package macromedia.jdbcspysybase;

import java.io.PrintWriter;
import java.io.Writer;

class SpyConnectionClosure extends SpyLogger {

    final void enterCall() {
    }

    final void exitCall() {
    }

    protected void applyConfig(SpyConfigInterface config) {
    }

    protected PrintWriter getWriter() {
        Writer w = new SpyNullWriter(this);
        return new PrintWriter(w);
    }

    private final SpyConnection connection;

    SpyConnectionClosure(SpyConnection spyConnection) {
        super();
        connection = spyConnection;
    }
}
