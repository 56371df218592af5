package macromedia.slutil;

/**
 * Version of the running JVM.
 */
public class UtilJDKVersionChecker
{
	/**
	 * Returns java.specification.version as a number: "1.4" gives 1.4, "17" gives 17.0.
	 */
	public static float getJVMVersion()
	{
		String version = System.getProperty("java.specification.version", "1.0");
		try
		{
			return Float.parseFloat(version);
		}
		catch (NumberFormatException e)
		{
			// A version such as "1.8.0" does not parse as a float; the part before the first dot
			// is used, so "1.8.0" gives 1.0.
			int dot = version.indexOf('.');
			try
			{
				return Float.parseFloat((dot > 0) ? version.substring(0, dot) : version);
			}
			catch (NumberFormatException f)
			{
				// Anything that still does not parse counts as 1.0.
				return 1.0f;
			}
		}
	}
}
