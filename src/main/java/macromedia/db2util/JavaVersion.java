package macromedia.db2util;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * The specification version of the running VM as a number: "1.4" gives 1.4, "17" gives 17.0.
 */
public class JavaVersion {

	private static String footprint = "$Revision: #1 $";

	private static boolean java2OrLater;
	private static float version;

	static {
		// Read inside doPrivileged so that a security manager that allows this code lets the
		// property through.
		String spec = (String) AccessController.doPrivileged(
				new PrivilegedAction() {
					public Object run() {
						return System.getProperty("java.specification.version");
					}
				});

		try {
			// Keeps the text up to the second dot: "1.8.0" gives 1.8 and "17" gives 17.0. A null
			// or unparsable value gives 1.2.
			int i = spec.indexOf('.', spec.indexOf('.') + 1);
			if (i == -1)
				version = Float.parseFloat(spec);
			else
				version = Float.parseFloat(spec.substring(0, i));
		} catch (Exception e) {
			version = 1.2F;
		}
		// Only the 1.2 fallback or a parsed value of at least 1.2 sets this; "1.1" gives false.
		java2OrLater = version >= 1.2F;
	}

	public static float getVersion() {
		return version;
	}

	public static boolean isJava2OrLater() {
		return java2OrLater;
	}
}
