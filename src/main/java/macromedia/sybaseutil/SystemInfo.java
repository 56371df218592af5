package macromedia.sybaseutil;

/**
 * Facts about the running Java platform.
 */
public class SystemInfo
{
	private static String footprint = "$Revision: #1 $";

	private static float javaVersion = -1;

	/**
	 * The specification version as a number: 1.4, 1.6 ... for old platforms, 9, 17 ... from
	 * Java 9 on. An unreadable version counts as 1.0.
	 */
	public static float getJavaVersion()
	{
		// The version is worked out on first use and cached, so later calls skip the property
		// lookup and parsing.
		if (javaVersion < 0)
		{
			String spec = System.getProperty("java.specification.version", "1.0");
			try
			{
				int dot = spec.indexOf('.');
				// Keeps only the first two parts, so "1.8.0" becomes "1.8" and parses as 1.8; "17"
				// has no dot and parses as 17.
				if (dot >= 0 && spec.indexOf('.', dot + 1) >= 0)
					spec = spec.substring(0, spec.indexOf('.', dot + 1));
				javaVersion = Float.parseFloat(spec);
			}
			catch (NumberFormatException exc)
			{
				javaVersion = 1.0f;
			}
		}
		return javaVersion;
	}
}
