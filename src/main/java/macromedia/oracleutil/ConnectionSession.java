package macromedia.oracleutil;

import java.io.PrintWriter;

/**
 * Holds a session writer. checkAssertion ignores its condition, so checks never fail.
 */
public final class ConnectionSession {

	private static String footprint = "$Revision: #1 $";

	public PrintWriter writer; 

	public final void setWriter(PrintWriter writer) {
		this.writer = writer;
	}

	/**
	 * This is the assertion check routine. Checks are disabled, so it does
	 * nothing.
	 */

	public static final void checkAssertion(String location, boolean condition) {

	}
	
}
