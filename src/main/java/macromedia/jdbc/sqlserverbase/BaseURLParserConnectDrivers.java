package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

/**
 * Parses a JDBC URL of the form jdbc:<prefix>:<driverName>[://server[:port]][;name=value...] by
 * consuming remainingUrl from the front. Each step returns false as soon as its part does not
 * match, and later steps see only what earlier ones left.
 */
public class BaseURLParserConnectDrivers
        implements BaseURLParser {

    private static String footprint = "$Revision: #1 $";

    protected String driverName;

    /**
     * Holds only the unparsed tail. Each step cuts what it consumed from the front, so the steps
     * must run in the order parseUrl calls them.
     */
    protected String remainingUrl;

    /**
     * Null for a test-only parse; the later steps check it before every store.
     */
    protected ConnectionProperties connectionProperties;




    /**
     * All three fields are overwritten on every call, so one instance cannot parse two URLs at
     * once. With null props only the prefix and driver name are checked and nothing is stored;
     * server and properties are parsed only when props is given.
     */
    public boolean parseUrl(final String name, final String url, final ConnectionProperties props) throws SQLException {
        boolean result = false;

        // Kept in fields so the step methods share the name and the shrinking text without passing
        // them along.
        driverName = name;
        remainingUrl = url;
        connectionProperties = props;

        // A URL shorter than five characters simply fails to match here.
        if ("jdbc:".regionMatches(true, 0, remainingUrl, 0, 5)) {
            // After this the prefix starts at index 0, where parseDriverPrefix looks for it.
            remainingUrl = remainingUrl.substring(5);
            if (parseDriverPrefix()) {
                if (props != null) {
                    // The && keeps parseProperties from running after a failed server part.
                    // parseProperties relies on the server text and its separator being gone
                    // already.
                    if (parseServerAndPort() && parseProperties()) {
                        result = true;
                    }
                }
                else {
                    // A test-only call accepts the URL as soon as prefix and driver name match,
                    // whatever follows them.
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Accepts "macromedia_direct", "merant" or "neon" in any case, each followed by ':', and then
     * the driver name. Only the "neon" prefix may go on without the driver name.
     */
    protected final boolean parseDriverPrefix()
    {
        boolean result = false;
        // Set only for "neon", the one prefix that may take a data source name where the driver
        // name would be.
        boolean legacyPrefix = false;
        String prefix = "merant";
        String newPrefix = "macromedia_direct";
        String legacyPrefix2 = "neon";

        // None of the three prefixes starts another, so the order of these checks does not change
        // which one matches.
        if (remainingUrl.regionMatches(true, 0, newPrefix, 0, newPrefix.length()))
        {
             remainingUrl = remainingUrl.substring(newPrefix.length());
             // A prefix not followed by ':' leaves result false, and the shortened text is never
             // used because the URL is rejected.
             if (remainingUrl.charAt(0) == ':')
             {
                  remainingUrl = remainingUrl.substring(1);
                  result = true;
             }
        }
        else if (remainingUrl.regionMatches(true, 0, prefix, 0, prefix.length())) 
        {
            remainingUrl = remainingUrl.substring(prefix.length());
            if (remainingUrl.charAt(0) == ':')
            {
                remainingUrl = remainingUrl.substring(1);
                result = true;             
            }
        }
        else if (remainingUrl.regionMatches(true, 0, legacyPrefix2, 0, legacyPrefix2.length()))
        {
          remainingUrl = remainingUrl.substring(legacyPrefix2.length());
          if (remainingUrl.charAt(0) == ':')
          {
                remainingUrl = remainingUrl.substring(1);
                result = true;  
                legacyPrefix = true;       
          }
        }


        if (result)
        {

             // From here the driver-name check alone decides the result.
             result = false;       

             // The driver name must end at the end of the string, at ':' or at a space, so a
             // longer name with the same start is rejected.
             if (remainingUrl.regionMatches(true, 0, driverName, 0, driverName.length())) 
             {
	            // The match ignores case, as the prefix checks do.
	            remainingUrl = remainingUrl.substring(driverName.length());

               if (remainingUrl.length() == 0 || remainingUrl.charAt(0) == ':' || remainingUrl.charAt(0) == ' ')
        	    {
	                result = true;
               } 
             }
             else if (legacyPrefix == true)
             {
                  // Map the rest of a url of type "jdbc:neon:xxx;..." to the
                  // properties "dataSourceName=xxx;...".


                  int delimiterIdx = remainingUrl.indexOf(';');
                  // Example: "jdbc:neon:myDS;user=a" leaves "dataSourceName=myDS;user=a". That
                  // text starts with neither "://" nor ':', so parseServerAndPort takes its
                  // "Server is optional" branch. parseProperties then reads the data source name
                  // as an ordinary property.
                  if (delimiterIdx == -1)
                  {
                     // url of type jdbc:neon:xxx
                     String dsname = remainingUrl;
                     // The whole rest becomes the name, even when empty. "jdbc:neon:" gives
                     // "dataSourceName=", which parseProperties accepts without storing a value.
                     remainingUrl = "dataSourceName=" + dsname;
                  }
                  else 
                  {
                      // url of type jdbc:neon:xxx;
                      String dsname = remainingUrl.substring(0,delimiterIdx);
                      // The ';' stays at the front of the tail, so parseProperties still sees it
                      // as the separator.
                      remainingUrl = "dataSourceName=" + dsname + remainingUrl.substring(delimiterIdx);
                   }

                   result = true;        
             }
             
        }
           return result;
    }


    /**
     * Accepts "://server[:port]", a bare ':' with no server, or nothing at all. Example:
     * "://db1:1526;user=a" sets serverName "db1" and portNumber "1526" and leaves "user=a".
     */
    protected final boolean parseServerAndPort()
    {
        boolean result = false;
        int serverNameEnd = 0;
        boolean portExpected = false;
        boolean onlyServerNameLeft = false;
        boolean ipv6Address= false;

        if (remainingUrl.regionMatches(true, 0, "://", 0, 3))
        {
            remainingUrl = remainingUrl.substring(3);
            // -- Find the first ';'
            int firstSemicolonPos = remainingUrl.indexOf(";");
            // The colon, backslash and bracket searches stop at the first ';', so a ':' inside a
            // property value is not taken for the port separator.
            int searchEnd = (firstSemicolonPos == -1) ? remainingUrl.length() : firstSemicolonPos;

            // -- Find the last ':' before the first ';'.
            int lastColonPos = remainingUrl.lastIndexOf(":",searchEnd);

            // -- Find the last backslash.
            int lastBackslashPos = remainingUrl.lastIndexOf('\\', searchEnd);
            // With no ';' in the text, the searches run to the end of the text.
            boolean backslashPresent = ((lastBackslashPos < searchEnd) && (lastBackslashPos != -1));
            
            // -- Find the last closing bracket.
            int closeBracketPos1 = remainingUrl.lastIndexOf(']', searchEnd);

           // -- Find the server name (which assumed to always finish at the first occurance of a ':').  
            // IPv6 uses the same ':' as the delimiter of the port number, so need to special case ipv6
            if (remainingUrl.charAt(0) == '[')    // ipv6
            {
            	ipv6Address = true;
            	//  Target Server may be 
            	//  IPv6 address "[nnnn:nnnn::]"    If there is [ at the front, assume rest of url conforms
            	//  Or
            	//  IPv6 address "[nnnn:nnnn::]:nnnn"
            	serverNameEnd = remainingUrl.indexOf("]:");
            	
            	if (serverNameEnd != -1)
            	{
            		// Example: "[::1]:1433" finds "]:" at 4, so serverNameEnd is 5 and the name is
            		// "[::1]" before its brackets are stripped.
            		serverNameEnd += 1;  // to account for bracket
            	}
            	else 
            	{
	            	// Without "]:" a port is looked for only after a backslash instance name, as
	            	// in "[::1]\inst:1433", where serverNameEnd becomes 10. Otherwise it stays -1
	            	// and the name runs to the first ';' below.
	            	if ( (backslashPresent) && (lastColonPos > lastBackslashPos))
	            	{
	            	   serverNameEnd = lastColonPos;
	            	}
            	}
            }
            else  // ipv4 or hostname
            {
                // Only the first ':' counts here, so "db1\inst:1433" keeps the instance name in
                // serverName.
                serverNameEnd = remainingUrl.indexOf(":");    // IPV6 uses same ':' used to separate portnumber
            }

	        // no ':' so check for ';' as end of servername
            if ((serverNameEnd == -1) || (!((firstSemicolonPos == -1) || (firstSemicolonPos > serverNameEnd))))
            {
                // Also reached when the first ';' comes before the ':', as in "db1;url=a:b", so
                // that ':' is left to the properties.
                portExpected = false;
                serverNameEnd = remainingUrl.indexOf(";");
                if ((serverNameEnd == -1))
                {
                    serverNameEnd = remainingUrl.length();
		            // Nothing follows the name, so there is no separator to skip below.
		            onlyServerNameLeft = true;
                }

            }
            else
            {
                portExpected = true;	// ':' comes before ';'
            }

	        // Zero means an empty server name, as in "://;user=a" or "://:1526", and fails the
	        // whole URL.
	        if(serverNameEnd <= 0)
            {	//	found nothing
                // -- leave result as false
            }
	        else
	        {   // -- found the server name    	
                String serverName = null;
                if (connectionProperties != null)
                {
		            serverName = remainingUrl.substring(0, serverNameEnd);
                    // Brackets are stripped. Example: "[::1]\inst" has its ']' at 4 and its
                    // backslash at 5, and becomes "::1" + "\inst" = "::1\inst".
                    if (ipv6Address)
                    {
                    	if (backslashPresent)
    	            	{
    	            		String ipv6server = serverName.substring(1, closeBracketPos1);
    	            		serverName = ipv6server + serverName.substring(lastBackslashPos);	
    	            	}
                    	else
                    		serverName = serverName.substring(1, serverName.length() - 1);
                    }
                    
	            	connectionProperties.setProperty("serverName", serverName);
       		    }

                if (onlyServerNameLeft)
                {
                    remainingUrl = "";
                }
	            else
		        {
		            // The +1 skips the ':' or ';' that ended the server name.
		            remainingUrl = remainingUrl.substring(serverNameEnd + 1);
		        }

                // -- get the port number
                if (portExpected)
                {
		            String possiblePortNumber = null;
                    int portEnd = remainingUrl.indexOf(";");
                    // An empty port, as in "db1:;user=a", gives portEnd 0. That leaves
                    // possiblePortNumber null and so fails.
                    if ((portEnd == -1)) 
                    {
                        // Example: "db1:1526" with nothing after it takes "1526" as the port.
                        possiblePortNumber = remainingUrl;
                    }
		            else if (portEnd > 0)
		            {
			            possiblePortNumber = remainingUrl.substring(0, portEnd);
		            }

		            if (possiblePortNumber != null)
        		    {	//	The following code validates the found port number.

                        boolean numericPortValue = true;

                        try
                        {
		                    // parseInt accepts a leading sign, and no range is checked beyond int.
		                    // The original text, not the parsed value, is what gets stored.
		                    Integer.parseInt(possiblePortNumber);
                        }
                        catch (NumberFormatException numberFormatException)
                        {
                            // A non-numeric port leaves result false, so no portNumber is stored
                            // and the properties are never parsed.
                            numericPortValue = false;
                        }

                        if (numericPortValue) 
                        {
                            result = true;	// portNumber is a numeric value

                            if (connectionProperties != null)
		                    {
			                    connectionProperties.setProperty("portNumber", possiblePortNumber);
		                    }

		                    if (portEnd != -1)
		                    {
			                    // Skips the ';' so parseProperties starts at the first name.
			                    remainingUrl = remainingUrl.substring(portEnd + 1);
		                    }
		                    else
	                    	{
			                    remainingUrl = "";
		                    }
	                	}    //  end if numericPortValue
                    }    //  end if possiblePortNumber != null

		        }
                else
                {	//  didn't expect next characters to be a port #,
                    // The name ended either at a ';', which is already skipped, or at the end of
                    // the text.
                    result = true;
                }
 	        }    // end if(serverNameEnd <= 0)
        }    // end if URL followed URL SPEC
	    else if (remainingUrl.length() > 0 && remainingUrl.charAt(0) == ':')   // URL didn't follow URL SPEC, but it's (ok) by us
        {
            // Example: ":;user=a" after the driver name drops the ':', and no serverName is set.
            remainingUrl = remainingUrl.substring(1);
            result = true;
        }
    	else   // Server is optional
        {
            // Text such as ";user=a" is left whole, and parseProperties skips the leading ';'.
            result = true;
        }

        return result;
    }

    /**
     * Reads ';'-separated name=value pairs until the text is used up. Returns false on a pair with
     * no '=' or with an empty name, or on a '(' value with no closing ')'. Pairs before the
     * failing one have already been stored by then.
     */
    protected boolean parseProperties() {
        // Starts true, so a URL with no properties left is accepted.
        boolean result = true;
        String propertyName = null;
        String propertyValue = null;

        while (remainingUrl.length() > 0 &&
                result == true) {
            // Each pass must set result again to go on. A pass with no usable pair ends the loop
            // with false.
            result = false;

            // First remove any leading semicolon and whitespace.
            int length;

            // Skips leading ';' and whitespace, so ";;user=a" and a single trailing ';' are
            // accepted.
            for (length = 0; length < remainingUrl.length(); ++length) {
                char c = remainingUrl.charAt(length);
                if ((c != ';') && (! Character.isWhitespace(c))) {
                    break;
                }
            }

            remainingUrl = remainingUrl.substring(length);

            int equalsPos = remainingUrl.indexOf("=");

            if (equalsPos <= 0) {
                // Failed to find the equals, leave result as false
            }
            else {
                // Found the equals; propertyName is for sure, propertyValue may be null.
                propertyName = remainingUrl.substring(0, equalsPos);

                // The value is trimmed but the name is not, so "user =a" is stored under "user "
                // and does not match USER below.
                remainingUrl = remainingUrl.substring(equalsPos + 1).trim();

                // "name=" at the very end stores nothing and ends the loop.
                if (remainingUrl.length() <= 0) {
                    // Found the equal sign but no value; nothing is set.
                    result = true;
                }
                else {
                    // Reset on every pass, so a pair with an empty value cannot store the value of
                    // the pair before it.
                    propertyValue = null;
                    int nextSemicolon;
                    // Inside parentheses ';' does not end the value, and nesting is counted.
                    // Example: in "REALOFFSET=(0;0);user=a" the value part "(0;0);user=a" stops i
                    // at the ')' at 4. The ';' at 5 then gives the value "(0;0)", parentheses
                    // kept.
                    if (remainingUrl.charAt(0) == '(')
                    {
                        // jdbc:macromedia:whatever;property=(somestuff;)xyz;moste...'
                        int numLeftParen = 0;
                        int numRightParen = 0;
                        int i=0;

                        while (true)
                        {
                            if (i >= remainingUrl.length())
                            {
                                // Didn't find the closing ')' of a property value enclosed in '(),
                                // but the closing ')' is needed to use ';' as a delimiter of property value.  
                                // E.g.,for a source like     jdbc:sqlserver:localhost;REALOFFSET=(0;0); 
                                // If the ')' is missing, then treat this as an invalid property value to report an error.
                                return false;
                            }
                            char t = remainingUrl.charAt(i);
                            if (t == '(')
                            {
                                numLeftParen++;
                            }
                            else if (t == ')')
                            {
                                numRightParen++;
                            }
                            // Stops at the ')' that balances the '(' at index 0.
                            if (numRightParen < numLeftParen)
                            {
                                i++;
                            }
                            else
                            {
                                break;
                            }
                        }

                        // Search for the delimiter from the last right paren on.
                        nextSemicolon = remainingUrl.indexOf(';', i);
                    }
                    else
                    {
                        // Without '(' the value ends at the first ';', so a plain value cannot
                        // hold a ';'.
                        nextSemicolon = remainingUrl.indexOf(';');
                    }
                    
                    if (nextSemicolon == -1) {
                        // Found no semicolon, rest of remainingUrl is the propertyValue.
                        propertyValue = remainingUrl;
                        remainingUrl = "";
                        result = true;
                    }
                    else if (nextSemicolon > 0) {
                        // Spaces right after '=' were trimmed above, but spaces before the ending
                        // ';' stay in the value. For example, "user= a ;" gives "a ".
                        propertyValue = remainingUrl.substring(0, nextSemicolon);
                        remainingUrl = remainingUrl.substring(nextSemicolon + 1);
                        result = true;
                    }
                    else if (nextSemicolon == 0) {
                        // propertyValue is empty, skip the semicolon and continue;
                        remainingUrl = remainingUrl.substring(1);
                        result = true;
                    }

                    // A null value, from nothing between '=' and ';', leaves the property unset.
                    if (propertyValue != null &&
                        connectionProperties != null)
                    {
                        // Names match in any case. User and passwords go to their own setters as
                        // char arrays and are never stored as ordinary properties.
                        if (propertyName.compareToIgnoreCase("USER") == 0)
                        {
                            connectionProperties.setUser(propertyValue.toCharArray());

                        }
                        else if (propertyName.compareToIgnoreCase("PASSWORD") == 0)
                        {

                            connectionProperties.setPassword(propertyValue.toCharArray());
                        }
                        else if (propertyName.compareToIgnoreCase("NEWPASSWORD") == 0)
                        {
                            connectionProperties.setNewPassword(propertyValue.toCharArray());
                        }
                        else
                        {
                            // Every other name is passed on as written, spaces and case included.
                            connectionProperties.setProperty(propertyName,
                                                          propertyValue);
                        }
                    }
                }
            } // End finding either '=' or emptyString.
        } // End parsing properties.

        return result;
    }
}
