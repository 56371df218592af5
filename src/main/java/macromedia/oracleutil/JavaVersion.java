/*
 * Reads java.specification.version once, in a privileged block, and keeps two values derived from
 * it.
 */
package macromedia.oracleutil;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class JavaVersion {

	private static String footprint = "$Revision: #1 $";

	private static boolean modern;
	private static float specVersion;

	static {
		String version = (String) AccessController.doPrivileged(
				new PrivilegedAction() {
					public Object run() {
						return System.getProperty("java.specification.version");
					}
				});

		// Compares as strings, so "1.8" and "11" both count as modern.
		if (version == null || "1.2".compareTo(version) <= 0) {
			modern = true;
		} else {
			modern = false;
		}

		try {
			// Cuts at the second dot, so "1.4.2" gives 1.4; a missing property throws here and
			// falls back to 1.2.
			int i =version.indexOf('.', version.indexOf('.') + 1);
			if (i == -1)
				specVersion = Float.parseFloat(version.substring(0, version.length()));
			else
				specVersion = Float.parseFloat(version.substring(0, i));
		} catch (Exception e) {
			specVersion = 1.2F;
		}
	}

	public static boolean isModern() {
		return modern;
	}

	public static float getSpecVersion() {
		return specVersion;
	}
}
