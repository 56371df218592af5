package macromedia.db2util;

import java.io.FilterInputStream;
import java.io.InputStream;

/**
 * Passes every call on to the stream it wraps; used where the wrapped stream's own type (and
 * its limits) must not show through.
 */
public class PlainInputStream extends FilterInputStream {

	private static String footprint = "$Revision: #1 $";

	public PlainInputStream(InputStream in) {
		// Closing this stream closes the wrapped one.
		super(in);
	}
}
