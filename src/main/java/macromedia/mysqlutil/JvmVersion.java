package macromedia.mysqlutil;

/**
 * The running Java specification version as a number: "1.4" gives 1.4, "17" gives 17.0.
 */
public class JvmVersion {

	private static String footprint = "$Revision: #1 $";

	private static float version;

	static {
		String spec = System.getProperty("java.specification.version");
		try {
			// keep the text up to the second dot: "1.8.0" gives 1.8
			int i = spec.indexOf('.', spec.indexOf('.') + 1);
			version = Float.parseFloat(i == -1 ? spec : spec.substring(0, i));
		} catch (Exception e) {
			// Any failure falls back to 1.2, so isJava2 stays true. This includes a missing
			// property, where spec is null.
			version = 1.2F;
		}
	}

	public static float getVersion() {
		return version;
	}

	/**
	 * Returns the same value as getVersion.
	 */
	public static float getJavaVersion() {
		return version;
	}

	/** True from Java 1.2 on (File.createTempFile and the other Java 2 APIs exist). */
	public static boolean isJava2() {
		return version >= 1.2F;
	}
}
