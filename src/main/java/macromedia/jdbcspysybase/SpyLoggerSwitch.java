package macromedia.jdbcspysybase;

import java.io.PrintWriter;

// Forwards logging to the target logger only while switched on.
public class SpyLoggerSwitch extends SpyLogger {

	private static String footprint = "$Revision: #1 $";

	// is the logger turned on?
	volatile boolean switchOn;

	// The target is the real logger
	SpyLogger target;

	// Logging methods
	protected PrintWriter getWriter() {
		// While the switch is off, getWriter() returns null, so println and logStackTrace print
		// nothing. target must be set before the switch is turned on.
		if (switchOn) {
			return target.getWriter();
		} else {
			return null;
		}
	}

	// Config
	protected void applyConfig(SpyConfigInterface config) {
		target.applyConfig(config);
	}

	// Logger methods
	final void enterCall() {
		// no-op.
	}

	final void exitCall() {
		// no-op
	}

}
