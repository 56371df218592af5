package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Properties;

import macromedia.sybaseutil.UtilException;
import macromedia.sybaseutil.Preconditions;
import macromedia.sybaseutil.ResourceLoader;

/**
 * Creates exceptions with different error messages and error codes depending 
 * on the errorCode.
 * <p>
 * This class is using the BaseMessages class, since for each driver this 
 * message will be different.
 */

public class ErrorFactory {
    // Message loader this object will use to generate msg strings.
    protected BaseMessages messages;
    /**
     * Set through setVendorCodeEnabled; when true, exceptions are built as BaseSQLException
     * instead of plain SQLException.
     */
    protected boolean returnVendorCode;
    
    /**
     * Used to determine if the vendor code should be included with the
     * SQLException.
     */
    private boolean vendorCodeEnabled = false;
    /**
     * The connection this factory is associated with.
     */
    private BaseConnection connection;
    
    /**
     * Shared across all instances; filled once with the text of UtilException 1046 to recognise
     * dropped connections from IOExceptions.
     */
    private static String timeoutMessage = null;
	
	public ErrorFactory(){
		// Left empty
	}
	
	public ErrorFactory(String driverPrefix) throws SQLException{
		init(driverPrefix);
	}
	
	public ErrorFactory(BaseMessages bm, boolean bVendor) throws SQLException{
		init(bm, bVendor);
	}
	/**
	 * Reads returnVendorCode from the driver's properties file to decide vendorCodeEnabled.
	 */
	public void init(String driverPrefix) throws SQLException{
		returnVendorCode = false;
		connection = null;
		messages = new BaseMessages(driverPrefix);
		vendorCodeEnabled = checkVendorCode(driverPrefix);
		
	}
	
	public void init(BaseMessages bm, boolean bVendor) throws SQLException{
		returnVendorCode = false;
		connection = null;
		messages = bm;
		vendorCodeEnabled = bVendor;
	}	

	public final BaseMessages getMessages(){
		return messages;
	}
	
    public final boolean isVendorCodeEnabled()
    {
    	return vendorCodeEnabled;
    }

    /**
     * Sets the connection associated with this factory. 
     * @param conn Connection to associate with the factory 
     */
    public final void setConnection(BaseConnection conn)
    {
        connection = conn;
    }
	
	/**
	 * Creates an exception with a unique error number and SQL state.
	 * @param msgString The exception string id
	 * @param argument Argument to append in the exception string
	 * @param SQLState SQL State for the exception
	 * @param errorNum Vendor error code
	 * @return The exception
	 */
	public SQLException createException(SQLException chain, 
									    int chaining, 
										int msgString,
										String[] argument,
										String SQLState,
										int errorNum) 
	{
		// This form always takes the caller's errorNum as vendor code, regardless of
		// vendorCodeEnabled.
		String msg = messages.getMessage(msgString,argument , true);
		return chainException(chain,
						  	  buildException(msgString, msg, 
							  	  				 SQLState, errorNum),
							  chaining);
	}
	

	public SQLException createException(SQLException chain, 
										int chaining, 
										int msgString,
										String SQLState) 
	{
		String msg = messages.getMessage(msgString, null, false);
		SQLException sqlExc;
		if(vendorCodeEnabled)
		{
			sqlExc = buildException(msgString, msg, 
							  		SQLState, msgString);
		}
		else
		{
			sqlExc = buildException(msgString, msg, 
							  		SQLState);
		}

		return chainException(chain,sqlExc , chaining);
	}
	
	
	public SQLException createException(SQLException chain, 
										int chaining, 
										int msgString) 
	{
		String msg = messages.getMessage(msgString, null, false);
		SQLException sqlExc;
		if(vendorCodeEnabled)
		{
			sqlExc = buildException(msgString, msg, 
							  		"HY000", msgString);
		}
		else
		{
			sqlExc = buildException(msgString, msg, 
							  		"HY000");
		}
		
		return chainException(chain,sqlExc,chaining );
	}
	
	/**
	 * Creates an SQLException with the given SQL state.
	 * @param chain Exception that will be chained, if necessary. 
	 * @param errorNum The exception string id
	 * @param SQLState SQL state
	 * @return SQL exception
	 */

	public SQLException createException(SQLException chain, 
										int errorNum,
										String SQLState)
	{

		return createException(chain, 0, errorNum,SQLState );
	}
	
	public SQLException createException(SQLException chain, 
										int msgString) 
	{
		return createException(chain, 0, msgString);
	}

	/**
	 * The message msgString with its one argument (SQL state HY000), with chain set as its next
	 * exception.
	 */
	public SQLException wrapException(SQLException chain, 
									  int msgString,
									  String argument) 
	{
		String msg = messages.getMessage(msgString, new String[] {argument}, false);
		SQLException sqlExc;
		if(vendorCodeEnabled)
		{
			sqlExc = buildException(msgString, msg, 
							  		"HY000", msgString);
		}
		else
		{
			sqlExc = buildException(msgString, msg, 
							  		"HY000");
		}
		return chainException(chain, sqlExc, 0);
	}
	//============================================
	//no chaining.
	//============================================
	
	public SQLException createException(int msgString,
										String[] argument,
										String SQLState,
										int errorNum) 
	{
		String msg = messages.getMessage(msgString,argument , true);
		return buildException(msgString, msg, 
							  SQLState, errorNum);
							  				
	}
	
	public SQLException createException(int msgString,
										String[] argument,
										String SQLState) 
	{
		String msg = messages.getMessage(msgString, argument, false);
		SQLException sqlExc;
		if(vendorCodeEnabled)
		{
			sqlExc = buildException(msgString, msg, 
									SQLState, msgString);
		}
		else
		{
			sqlExc = buildException(msgString, msg, 
									SQLState);
		}

		return sqlExc;
	}

	public SQLException createException(int msgString,
										String SQLState) 
	{
		String msg = messages.getMessage(msgString, null, false);
		SQLException sqlExc;
		if(vendorCodeEnabled)
		{
			sqlExc = buildException(msgString, msg, 
									SQLState, msgString);
		}
		else
		{
			sqlExc = buildException(msgString, msg, 
									SQLState);
		}

		return sqlExc;
	}
	public SQLException createException(int msgString,
										String[] argument) 
	{
		String msg = messages.getMessage(msgString, argument, false);
		SQLException sqlExc;
		if(vendorCodeEnabled)
		{
			sqlExc = buildException(msgString, msg, 
									"HY000", msgString);
		}
		else
		{
			sqlExc = buildException(msgString, msg, 
									"HY000");
		}

		return sqlExc;
	}
	
	public SQLException createException(int msgString) 
	{
		String msg = messages.getMessage(msgString, null, false);
		SQLException sqlExc;
		if(vendorCodeEnabled)
		{
			sqlExc = buildException(msgString, msg, 
									"HY000", msgString);
		}
		else
		{
			sqlExc = buildException(msgString, msg, 
									"HY000");
		}

		return sqlExc;
	}	
	
	
	
	/**
	 * Translates a UtilException into an SQLException.
	 * @param ce Core Exception
	 * @return SQLException
	 */
	
	public SQLException translateException(Exception ce) {

            int vendorErr = -1;
            boolean isSybaseExc = false;
            boolean connectionDropped = false;
            
            if (ce instanceof UtilException) {
                vendorErr = ((UtilException) ce).getErrorNumber();
                connectionDropped = ((UtilException) ce).isConnectionDropped();
                isSybaseExc = true;
            }

            if (ce instanceof IOException)
            {
                if (timeoutMessage == null)
                {
                    Exception ex = new UtilException(UtilException.CONNECTION_DROPPED, "");
                    timeoutMessage = ex.getMessage();
                }

                connectionDropped =
                    ce.getMessage() != null && ce.getMessage().equals(timeoutMessage);
            }

            // Vendor error 1018 and dropped connections map to 08S01, 1001 to 08006, and 1050 to a
            // 08S01 exception chained to an HYT00 timeout.
            if (vendorErr == 1018)
                return translateException(ce, "08S01");

            if (vendorErr == 1050) {
                SQLException timeout = createException(6192, "HYT00");
                SQLException linkLost = createException(6191, "08S01");
                
                linkLost.setNextException(timeout);
                
                return linkLost;
            }
            if (vendorErr == 1001)
                return translateException(ce, "08006");
            
            // Error 1029 returns a marker exception with message "SOCKETTIMEOUT", skipping message
            // lookup and link reset.
            if (vendorErr == 1029)
            {
                return new BaseSQLException("SOCKETTIMEOUT");
            }
            
            if (connectionDropped)
                return translateException(ce, "08S01");

            SQLException se = null;
            // The UtilException message is used as a lookup key for the message text; the vendor
            // code is attached only when enabled.
            if (isSybaseExc && vendorCodeEnabled) {
                se = buildException(-1,
                            messages.getMessage(ce.getMessage(), null, false),
                            "HY000",
                            ((UtilException) ce).getErrorNumber());

            } else {
                se = buildException(-1, 
                             messages.getMessage(ce.getMessage(),null, false),
                             "HY000");
            };
                  
            return se;
	}
	
	public SQLException translateException(Exception ce, String strState) 
	{
            int vendorErr = -1;
            boolean isSybaseExc = false;
            boolean connectionDropped = false;
      
            if (ce instanceof UtilException) {
                vendorErr = ((UtilException) ce).getErrorNumber();
                connectionDropped = ((UtilException) ce).isConnectionDropped();
                isSybaseExc = true;
            }
            
            if (vendorErr == 1029)
            {
                return new BaseSQLException("SOCKETTIMEOUT");
            }
            
            // A dropped connection overrides the requested state with 08S01.
            if (connectionDropped)
                return buildException(-1, 
                             messages.getMessage(ce.getMessage(),
                             null, false), 
                             "08S01");
            
            SQLException se = null;
            
            if (isSybaseExc && vendorCodeEnabled) {
                se = buildException(-1, 
                        messages.getMessage(ce.getMessage(), null, false),
                        strState,
                        ((UtilException) ce).getErrorNumber());

            } else {
                se = buildException(-1, 
                         messages.getMessage(ce.getMessage(), null, false),
                         strState);
            };
                  
            return se;
	}
        
        /**
         * Allows us to control whether or not we pick up the vendor
         * specific error codes.
         */
        public void setVendorCodeEnabled(boolean isVendorCodeEnabled) {
            this.returnVendorCode = isVendorCodeEnabled;
        }
        
        /**
         * Chains  or not exceptions
         */
        private final SQLException chainException(SQLException chain, 
        										  SQLException createdException,
                                                  int chaining)
        {
            SQLException exception;

            if (chain == null)
                return createdException;

            switch (chaining)
            {
                case 0:
                    /* exception chaining is set in non-ordered mode */
                    createdException.setNextException(chain);
                    exception = createdException;
                    break;
                
                default:
                    /* Exception chaining is set in ordered mode. */
                    Preconditions.check(
                            "Bad chain value specified",
                            (chaining == 1) ? true : false);
                    chain.setNextException(createdException);
                    exception = chain;
                    break;
            }
            
            return exception;
        }
        
    /**
     * Constructs an SQLException, using the returnVendorCode boolean
     * @param errorCode JDBC error code
     * @param msg Error message
     * @param SQLState SQL Error state
     * @param vendorErrCode Vendor-specific error number
     * @return SQLException 
     */
    private final SQLException buildException(int errorCode, 
    									      String msg,
    									      String SQLState, 
    									      int vendorErrCode ) 
    {
        // For connection errors (SQL state class 08) set the link state
        // to 1 and reset the link if its state changed.
        boolean reset = false;
        if (connection != null && SQLState.startsWith("08"))
        {
            ConnectionLink ci = 
                connection.link;
            
            if (ci != null)
            {
                reset = (ci.state != 1);

                ci.setState(
                    1);

                if (reset)
                {
                    try
                    {
                        ci.reset();
                    }
                    catch(Exception ex)
                    {
                        // Ignore it... just trying to reset the link. 
                    }
                }
            }
        }

        return told(returnVendorCode ? new BaseSQLException(msg, SQLState, vendorErrCode)
            : newSQLException(errorCode, msg, SQLState, vendorErrCode), reset);
    }

    /** A pooled connection learns of the lost link (reset) before the error e is thrown. */
    private SQLException told(SQLException e, boolean reset)
    {
        if (reset && connection.link.pooledConnection != null)
            connection.link.pooledConnection.connectionErrorOccurred(e);
        return e;
    }
    
    /**
     * Constructs an SQLException, using the returnVendorCode boolean. 
     * @param errorCode JDBC error code
     * @param msg Error message
     * @param SQLState SQL Error state
     * @return SQLException
     */
    private final SQLException buildException(int errorCode,
    										  String msg,
    										  String SQLState) 
    {
        // For connection errors (SQL state class 08) set the link state
        // to 1 and reset the link if its state changed.
        boolean reset = false;
        if (connection != null && SQLState.startsWith("08"))
        {
            ConnectionLink ci = 
                connection.link;
            
            if (ci != null)
            {
                reset = (ci.state != 1);

                ci.setState(1);

                if (reset)
                {
                    try
                    {
                        ci.reset();
                    }
                    catch(Exception ex)
                    {
                        // Ignore it... just trying to reset the link. 
                    }
                }
            }
        }

        return told(returnVendorCode ? new BaseSQLException(msg, SQLState)
            : newSQLException(errorCode, msg, SQLState), reset);
    }

    /**
     * Constructs an SQLException, independently 
     * of the vendorCodeEnabled/returnvendorCode boolean
     * @param errorCode JDBC error code
     * @param msg Error message
     * @param SQLState SQL Error state
     * @return SQLException 
     */
    
    public  SQLException newSQLException( int errorCode, 
    									      String msg,
    									      String SQLState) 
    {
    	return new SQLException(msg, SQLState);
    }
    
    /**
     * Constructs an SQLException, independently of the 
     * vendorCodeEnabled/returnvendorCode boolean
     * @param errorCode JDBC error code
     * @param msg Error message
     * @param SQLState SQL Error state
     * @param vendorErrCode Vendor-specific error number
     * @return SQLException 
     */
    public  SQLException newSQLException( int errorCode, 
    									 String msg,
    									 String SQLState,
    									 int vendorErrCode) 
    {
    	return new SQLException(msg, SQLState , vendorErrCode);
    }
    
	
    /**
     * Checks if the vendor code should be enabled, depending on the property.
     * @param driverPrefix Driver prefix (i.e: mssqlserver)
     * @return True if it should be enabled, false otherwise.
     * @throws SQLException
     */
	private boolean checkVendorCode(String driverPrefix)
	throws SQLException
	{		
		boolean bVendor = false;

		String lowerPrefix = driverPrefix.toLowerCase();
		try
		{
			Class drvClass = Class.forName("macromedia.jdbc." 
						  			   + lowerPrefix 
			                           + "."
			                           + driverPrefix + "Driver");
			ResourceLoader propFac = 
				new ResourceLoader(
						drvClass, 
						lowerPrefix + ".properties");

			Properties oProperties = propFac.loadProperties();
  	              
			String strParam = 
				oProperties.getProperty("returnVendorCode", "false");

			// Only "true", in any case, enables vendor codes; a missing key defaults to "false".
			if(strParam.equalsIgnoreCase("true"))			
			{
				bVendor = true;
			}
		}
		catch (UtilException e)
		{
			throw translateException(e);
		} 
		catch (ClassNotFoundException ce)
		{
			// Driver class not found: vendor codes stay disabled.
			bVendor = false;
		}

		return bVendor;
	}
}
