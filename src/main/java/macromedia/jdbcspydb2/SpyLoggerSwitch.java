package macromedia.jdbcspydb2;

import java.io.PrintWriter;

/**
 * <p>
 * Subclass of SpyLogger which forwards the writer and configuration
 * calls onto another logger, and allows logging to be turned on and off.
 * </p>
 */

public class SpyLoggerSwitch extends SpyLogger {

    private static String footprint = "$Revision: #1 $";

    //------------------------------------------------------------
    // Protected Variables
    //------------------------------------------------------------
    /** When false, no writer is returned and nothing is logged. */
    volatile boolean enabled2;

    /** Writer and configuration calls are forwarded to this logger. */
    SpyLogger target;

    //------------------------------------------------------------
    // Protected Methods
    //------------------------------------------------------------

    protected PrintWriter getWriter() {
        // target must be set before the switch is enabled; a null writer tells the base logger to
        // skip output.
        return enabled2 ? target.getWriter() : null;

    }

    protected void applyConfig(SpyConfigInterface sci) {
        // Configuration always passes to target, even while the switch is off.
        target.applyConfig(sci);
    }

    final void enterCall() {
    }

    final void exitCall() {
    }
}
