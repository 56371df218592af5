package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

/**
 * This class parses the JDBC connect string.
 *
 */
public class BaseURLParserConnectDrivers
	implements BaseURLParser
{
    private static String footprint = "$Revision: #1 $";

	protected String	url;
	protected String	driverName;
	protected ConnectionProperties	properties;

/**
 * Test if URL is valid.
 *
 * @param driverName driver name
 * @param url connection URL
 * @param properties connection Properties to filled in from URL
 *
 * @returns True if connection URL and properties are valid 
 */
public boolean
parse(String driverName, String url, ConnectionProperties properties)
	throws SQLException
{
	boolean	isValidURL = false;

	this.driverName = driverName;
	this.url = url;
	this.properties = properties;

	// The "jdbc:" scheme is matched without regard to case.
	if ("jdbc:".regionMatches(true, 0, this.url, 0, 5) == true)
	{
		this.url = this.url.substring(5);

		if ( parseDriverPrefix() == true ) 
		{
			// With null properties only the prefix and driver name are checked, which is enough to
			// tell whether the driver accepts the URL.
			if (properties != null)
			{
				if (parseHostAndPort() == true)
				{
					if (parseAttributes() == true)
					{
						isValidURL = true;
					}
				}
			}
			else
			{
				isValidURL = true;
			}
		}
	}

	return  isValidURL;
}

/** 
 * Parse the URL for the subprotocol prefix and the DBMS driver name.
 * 
 * @returns true if a valid driver prefix is defined in the URL
 */
protected final boolean
parseDriverPrefix()
{
	boolean	validDriver = false;
	String	directPrefix = "macromedia_direct";
    String	oldPrefix = "merant";
    String	dsnPrefix   = "neon";
	boolean	hasDsnPrefix = false;

	if (this.url.regionMatches(true, 0, directPrefix, 0, directPrefix.length()) == true)
	{
		this.url = this.url.substring(directPrefix.length());

		// A colon is needed between the prefix and the driver name that follows.
		if (this.url.charAt(0) == ':')
		{
			this.url = this.url.substring(1);
			validDriver = true;
		}
	}
	// Old-style prefix; remove it.
	else if (this.url.regionMatches(true, 0, oldPrefix, 0, oldPrefix.length()) == true)
	{
		this.url = this.url.substring(oldPrefix.length());

		// A colon is needed between the prefix and the driver name that follows.
		if (this.url.charAt(0) == ':')
		{
			this.url = this.url.substring(1);
			validDriver = true;
		}
	}
	// Old-style prefix after which a data source name may follow instead
	// of the driver name.
	else if (this.url.regionMatches(true, 0, dsnPrefix, 0, dsnPrefix.length()) == true)
	{
		this.url = this.url.substring(dsnPrefix.length());

		// A colon is needed between the prefix and what follows.
		if (this.url.charAt(0) == ':')
		{
			this.url = this.url.substring(1);
			validDriver = true;
			hasDsnPrefix = true;
		}
	}

	if (validDriver == true)
	{
		validDriver = false;

		// Check whether the driver name matches the driver we're connecting to.
		if (this.url.regionMatches(true, 0, driverName, 0, driverName.length()) == true)
		{
			this.url = this.url.substring(driverName.length());

			// The driver name may be followed by a colon, a space or nothing.
			if (this.url.length() == 0 || 
			    this.url.charAt(0) == ':' || 
			    this.url.charAt(0) == ' ' )
			{
				validDriver = true;
			}
		}
		// Otherwise, with the data source prefix, the text up to the first
		// semicolon is taken as the data source name.
		else if ( hasDsnPrefix == true )
		{
			int firstSemicolonIndex = this.url.indexOf(';');

			// No semicolons after the data source name
			if( firstSemicolonIndex == -1 )
			{
				String dsn = this.url;
				this.url = "dataSourceName=" + dsn;
			}
			else
			{
				String dsn = this.url.substring( 0, firstSemicolonIndex);
				this.url = "dataSourceName=" + dsn +  this.url.substring( firstSemicolonIndex);
			}
			validDriver = true;
		}
	}

	return validDriver;
}



/**
 * Parse the URL for the server name and an optional port number of format
 * "://host[:port]", which may appear after the driver name.  The server
 * name is required.  If the DBMS provides a default port, then the port
 * number is optional.  For example,
 *
 *	jdbc:<prefix>:<driver>://server.example:1521
 *
 * @returns true if a valid host:port is defined.
 */
protected final boolean
parseHostAndPort()
{
	boolean	isValidOrNotDefined = false;
	int	startOfPort = 0;
	int     endOfServerName = 0;
	boolean hasPortNumber = false;
	boolean foundEndOfString = false;

	if (this.url.regionMatches(true, 0, "://", 0, 3) == true)
	{
		this.url = this.url.substring(3);

		// Returns -1 if not defined
		int scIndex = this.url.indexOf(";");
		int searchEnd = (scIndex == -1) ? this.url.length() : scIndex;
		// Returns -1 if not defined
		int lastColonIndex = this.url.lastIndexOf(":", searchEnd);
		// Returns -1 if not defined
		int backSlashIndex = this.url.lastIndexOf('\\', searchEnd);
		boolean hasBackSlash = (backSlashIndex < searchEnd) && (backSlashIndex != -1) ? true : false;
		int squareBracketRightIndex = this.url.lastIndexOf(']', searchEnd);
		int colonIndex;

        // A bracketed IPv6 host takes its port colon from "]:"; the colon index is moved one place
        // to point at ':' itself.
        if (this.url.charAt(0) == '[')
        {
            colonIndex = this.url.indexOf("]:");
            if (colonIndex != -1)
        		colonIndex++;
            else if (hasBackSlash && lastColonIndex > backSlashIndex)
        	    colonIndex = lastColonIndex;
        }
		else
		{
			colonIndex = this.url.indexOf(":");
		}

		// A colon after the first ';' belongs to the attributes, not to a port.
		if (colonIndex == -1 || (scIndex != -1 && scIndex <= colonIndex) )
		{
			startOfPort = this.url.indexOf(";");

			if (startOfPort == -1)
			{
				// No semicolon and no port were found
				startOfPort = this.url.length();
				foundEndOfString = true;
			}
		}
		else
		{
			startOfPort = colonIndex;
			hasPortNumber = true;
		}

		// An empty host, as in ":///" or "://;", makes startOfPort 0 and the URL invalid.
		if (startOfPort > 0)
		{
			int portNumberLength = 0;
			String portString = null;
			
			if (properties != null)
			{
	     	 	        String hoststr = this.url.substring(0,startOfPort);
					// Remove the square brackets around an IPv6 address
	    				if (this.url.charAt(0) == '[') 
					{
    						if (hasBackSlash)
    						{
    							// For a bracketed host followed by a backslash instance name, the
    							// brackets are dropped and the instance part is kept. For example,
    							// "[::1]\inst" becomes "::1\inst".
    							String address = hoststr.substring(1,squareBracketRightIndex);
    							hoststr = address + hoststr.substring(backSlashIndex); 
    						}
    						else
    						{
    							hoststr = hoststr.substring(1, hoststr.length() -1);
    						}
    					}

    					properties.setProperty("serverName", hoststr );
			}

			if (foundEndOfString == true)
			{
				this.url = "";
			}
			else
			{
				this.url = this.url.substring(startOfPort + 1);
			}

			if (hasPortNumber == true)
			{
				// Find the end of the port number
				int portEndIndex = this.url.indexOf(";");

				// Check to see if port number is the end of the string (no trailing semicolon)
				if (portEndIndex == -1)
				{
					portString = this.url;
				}
				// Check to see if a port number precedes the semicolon
				else if (portEndIndex > 0)
				{
					portString = this.url.substring(0, portEndIndex);
				}

				if (portString != null)
				{
					boolean	validPortNumber = true;

					try
					{
						// The port only has to parse as an int; neither its sign nor its range is
						// checked.
						Integer.parseInt(portString);
					}
					catch (NumberFormatException e)
					{
						validPortNumber = false;
					}

					// If valid --jump over the semicolon after the port number
					if (validPortNumber == true)
					{
						isValidOrNotDefined = true;

						if (properties != null)
						{
							properties.setProperty("portNumber", portString);
						}

						if (portEndIndex != -1)
						{
							// Set the remaining string to the stuff after the port number
							this.url = this.url.substring(portEndIndex +1);
						}
						else
						{
							// Set the remaining string to the stuff after the port number
							this.url = "";
						}
					}
				}
			}
			else
			{
				isValidOrNotDefined = true;
			}
		}
	}
	// If colon next, port number was specified
	else if (this.url.charAt(0) == ':')
	{
		this.url = this.url.substring(1);
		isValidOrNotDefined = true;
	}
	else
	{
		isValidOrNotDefined = true;
	}

	return isValidOrNotDefined ;
}

/**
 * Parse the URL for optional connection attributes of format
 * "attribute (= value)*".
 *
 * @returns true if there's a syntax to any applicable connection attributes
 */
protected boolean
parseAttributes()
{
	boolean	isFormatValid = true;

	int seperatorIndex = 0;

	while (((this.url.length() > 0) && (isFormatValid == true)))
	{
		isFormatValid = false;

		// Leading semicolons and whitespace between attributes are skipped.
		for(seperatorIndex=0;seperatorIndex < this.url.length();seperatorIndex++)
		{
			char	ch;
			
			ch = this.url.charAt(seperatorIndex);
			if (ch == ';' || Character.isWhitespace(ch) == true)
			{
				continue;
			}
			else
			{
				break;
			}
		}

		// Reset the string to the stuff after all the separators
		this.url = this.url.substring(seperatorIndex);

		int	equalsIndex = this.url.indexOf("=");

		// When a segment has no '=', isFormatValid stays false and the loop stops, so the URL is
		// rejected.
		if (equalsIndex > 0)
		{
			String	key = null;
			String	value = null;

			key = this.url.substring(0, equalsIndex);
			this.url = this.url.substring(equalsIndex + 1);
			this.url = this.url.trim();

			if (this.url.length() > 0)
			{
				int si_index = 0; // delimiter index

				// See if value is in parenthesis
				if (this.url.charAt(0) == '(')
				{
					int leftParenthesis = 0;
					int rightParenthesis = 0;
					int index = 0;

					// Find the parenthesis that closes the value
					do
					{
						// Length check
						if (index >= this.url.length() )
						{
							return false;
						}

						char ch = this.url.charAt(index);

						if (ch == '(')
						{
							leftParenthesis++;
						}
						else if (ch == ')')
						{
							rightParenthesis++;
						}
						index++;
					}
					while (rightParenthesis < leftParenthesis);

					si_index = this.url.indexOf(';', index-1);
				}
				else
				{
					si_index = this.url.indexOf(';');
				}

				if (si_index == -1)
				{
					// No semicolon found
					value = this.url;
					this.url = "";
					isFormatValid = true;
				}
				else if (si_index > 0)
				{
					value = this.url.substring(0, si_index);
					// Set the remaining string to the stuff after the semicolon
					this.url = this.url.substring(si_index + 1);
					isFormatValid = true;
				}
				else if (si_index == 0)
				{
					// Remove the semicolon
					this.url = this.url.substring(1);
					isFormatValid = true;
				}

				if (value != null && properties != null)
				{
					// User and password values are stored as char arrays instead of in the general
					// property table.
					if (key.compareToIgnoreCase("USER") == 0)
					{
						properties.setUser(value.toCharArray());
					}
					else if (key.compareToIgnoreCase("PASSWORD") == 0)
					{
						properties.setPassword(value.toCharArray());
					} 
					else if (key.compareToIgnoreCase("NEWPASSWORD") == 0)
					{
						properties.setNewPassword(value.toCharArray());
					} 
					else
					{
						properties.setProperty(key, value);
					}
				}
			}
			else
			{
				// Value is empty string
				isFormatValid = true;
			}
		}
	}

	return isFormatValid;
}
}
