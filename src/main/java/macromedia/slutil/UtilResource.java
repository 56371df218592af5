package macromedia.slutil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A properties resource found next to a class (Class.getResourceAsStream rules).
 */
public class UtilResource
{
	private Class anchor;
	private String name;

	public UtilResource(Class anchor, String name)
	{
		this.anchor = anchor;
		this.name = name;
	}

	/**
	 * Loads the resource; a missing or unreadable resource gives empty properties.
	 */
	public Properties getAsProperties()
	{
		Properties props = new Properties();
		// A name not starting with '/' resolves against the anchor's package.
		InputStream in = anchor.getResourceAsStream(name);
		if (in != null)
		{
			try
			{
				// A read failure is not reported; the caller just gets whatever properties it has.
				props.load(in);
			}
			catch (IOException e)
			{
			}
			finally
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
				}
			}
		}
		return props;
	}
}
