package macromedia.jdbc.mysqlbase;

/**
 * Looks up a single property from a resource bundle found relative to this class.
 */
public class PropertyReader
{

	/**
	 * Version information.
	 */
	static private String footprint = "$Revision: #1 $";

	/**
	 * Reads a property in a resource bundle with the given name.
	 * @param baseName  the base name of the resource
	 * @param key       the key for the property to read
	 * @return			the value of the property or null if the
	 * 					resource or property can't be found. 
	 */
	public String readProperty(String baseName, String key)
	{
		String value = null;
		// Any Throwable is swallowed, so a missing resource, a missing key or a load error all
		// give null.
		try
		{
			macromedia.mysqlutil.ResourceProperties rb
				= new macromedia.mysqlutil.ResourceProperties(
					this.getClass(), baseName);
			value = rb.loadProperties().getProperty(key);
		}
		catch (Throwable t)
		{
			// Either the resource bundle, or the property could not be found.
			// Return a null value.
		}
		return value;
	}
}
