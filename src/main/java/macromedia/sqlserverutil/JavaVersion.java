package macromedia.sqlserverutil;

import java.security.AccessController;
import java.security.PrivilegedAction;

/**
 * The Java specification version of the running VM as a number ("1.8" gives 1.8, "17" gives 17).
 */
public class JavaVersion {

	private static String footprint = "$Revision: #1 $";

	private static boolean modern;
	private static float version;

	static {
		// Read with this code's rights, so a caller without permission to read properties still
		// gets the value.
		String spec = (String) AccessController.doPrivileged(
				new PrivilegedAction() {
					public Object run() {
						return System.getProperty("java.specification.version");
					}
				});

		try {
			// Keeps the text up to the second dot: "1.8.0" gives 1.8 and "17" gives 17.0.
			int i = spec.indexOf('.', spec.indexOf('.') + 1);
			version = Float.parseFloat((i == -1) ? spec : spec.substring(0, i));
		} catch (Exception e) {
			// A missing (null) or unparsable property gives 1.2, so isModern stays true.
			version = 1.2F;
		}
		modern = version >= 1.2F;
	}

	public static boolean isModern() {
		return modern;
	}

	public static float getVersion() {
		return version;
	}
}
