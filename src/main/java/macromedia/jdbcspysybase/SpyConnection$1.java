package macromedia.jdbcspysybase;

import java.io.PrintWriter;
import java.io.Writer;

/**
 * Logger that does nothing: enterCall, exitCall and applyConfig are empty, and its writer discards
 * all output.
 */
class SpyConnection$1 extends SpyLogger {

    final void enterCall() {
    }

    final void exitCall() {
    }

    protected void applyConfig(SpyConfigInterface spyconfiginterface) {
    }

    protected PrintWriter getWriter() {
        // Each call builds a new discarding writer.
        Writer w = new SpyConnection$1$1(this);
        return new PrintWriter(w);
    }

    private final SpyConnection connection;

    SpyConnection$1(SpyConnection spyconnection) {
        super();
        connection = spyconnection;
    }
}
