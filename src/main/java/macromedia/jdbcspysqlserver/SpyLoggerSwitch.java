/*
 * Logger whose output is on only while active is set: inactive, getWriter returns null, so println
 * writes nothing. When active it writes through delegate, which must be set before active or
 * applyConfig is used.
 */
package macromedia.jdbcspysqlserver;

import java.io.PrintWriter;

public class SpyLoggerSwitch extends SpyLogger {
	private static String footprint = "$Revision: #1 $";
	
	SpyLogger delegate;
	volatile boolean active;

	public SpyLoggerSwitch() {
	}

	protected PrintWriter getWriter () {
		return active ? delegate.getWriter() : null;
	}

	protected void applyConfig (SpyConfigInterface spc) {
		delegate.applyConfig(spc);
	}

	final void enterCall () {
	}

	final void exitCall () {
	}

}
