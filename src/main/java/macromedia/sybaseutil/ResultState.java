package macromedia.sybaseutil;

/**
 * What the server reports about the session of one connection while replies are read
 * (environment changes): current database, language, charset and packet size.
 */
public class ResultState
{
	private static String footprint = "$Revision: #1 $";

	public String databaseName;
	public String language;
	public String charsetName;
	public int packetSize;

	/**
	 * Records an environment change of the given kind (1 database, 2 language, 3 charset,
	 * 4 packet size).
	 */
	public void change(int kind, String value)
	{
		// Kinds other than 1 to 4 are ignored.
		switch (kind)
		{
			case 1:
				databaseName = value;
				break;
			case 2:
				language = value;
				break;
			case 3:
				charsetName = value;
				break;
			case 4:
				try
				{
					// Surrounding blanks are allowed: " 512 " gives 512.
					packetSize = Integer.parseInt(value.trim());
				}
				catch (NumberFormatException exc)
				{
					// A value that is no number leaves the packet size unchanged.
				}
				break;
			default:
				break;
		}
	}
}
