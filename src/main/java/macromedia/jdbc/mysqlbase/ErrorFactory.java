/*
 * Turns driver error numbers and caught exceptions into SQLException objects. The createException
 * and chainException overloads look up the numbered message text through messages and use state
 * HY000 when no state is given. Those without a vendorCode argument add the error number as vendor
 * code only when returnVendorCode is set. translateException first maps an ErrorCodeException or
 * IOException to a state. Apart from the socket-timeout case, each path ends in one of the two
 * private buildException methods, which may reset the attached connection and then pick
 * BaseSQLException or the newSqlException hook that subclasses override. initialize or
 * initializeWith must run before any builder, since only they set messages.
 */
package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.sql.SQLException;

import macromedia.mysqlutil.Assertions;
import macromedia.mysqlutil.ErrorCodeException;
import macromedia.mysqlutil.ResourceProperties;

/**
 * Builds the driver's SQLExceptions from numbered messages. It can attach the error number as
 * vendor code. For SQL state 08S01 (a lost link) it resets the attached connection to protocol
 * level 1 and tries to reconnect it.
 */
public class ErrorFactory {

	///////////////////////////////////////////////
	//                       data members
	///////////////////////////////////////////////
	protected BaseMessages messages;
	/**
	 * When true, buildException returns BaseSQLException instead of calling newSqlException; both
	 * initializers reset it to false, so setUseDriverExceptions must be called after them.
	 */
	protected boolean      useDriverExceptions;
	/**
	 * Decides which buildException overload the builders without a vendorCode argument use: true
	 * passes the error number as vendor code.
	 */
	private   boolean      returnVendorCode = false;
	private BaseConnection connection;
	/**
	 * Shared by all instances and filled on first use in translateException with the message text
	 * of an ErrorCodeException built for code 1046; an IOException counts as a lost link only when
	 * its message equals this text exactly.
	 */
	private static String lostConnectionMessage = null;

	///////////////////////////////////////////////
	//                       constructors
	///////////////////////////////////////////////

	public ErrorFactory() {}

	public ErrorFactory(String jdbcVersion) throws SQLException {
	    this.initialize(jdbcVersion);
	}
	
	public ErrorFactory(BaseMessages msgs, boolean returnVendorCode) throws SQLException {
	    this.initializeWith(msgs, returnVendorCode);
	}

	///////////////////////////////////////////////
	//                       initialization
	///////////////////////////////////////////////
	public void initialize(String jdbcVersion) throws SQLException {
	    // Both flags are reset here, so a reused factory loses any earlier setConnection or
	    // setUseDriverExceptions call.
	    this.useDriverExceptions = false;
	    this.connection = null;
	    
	    // messages is set before checkReturnVendorCode runs, because that method can call
	    // translateException, which reads messages.
	    messages = new BaseMessages(jdbcVersion);

	    // here we are checking the return vendor code variable only
	    returnVendorCode  = checkReturnVendorCode(jdbcVersion);
	}

	public void initializeWith(BaseMessages msgs, boolean vendorCode) throws SQLException {
	    // Unlike initialize, takes the vendor code flag as given and reads no properties file; it
	    // also clears the connection and the driver-exception flag.
	    this.useDriverExceptions = false;
	    this.connection = null;
	    
	    messages = msgs;
	    returnVendorCode = vendorCode;
	}
		
    ///////////////////////////////////////////////////////////////////////////
    //                    accessors
    ///////////////////////////////////////////////////////////////////////////
		
	final public BaseMessages getMessages() {
	    return messages;
	}
	
	final public boolean isReturnVendorCode() 
	{
		return returnVendorCode;
	}
	
	/**
	 * Only while a connection with a non-null implConnection is set does state 08S01 trigger the
	 * reset and reconnect in buildException.
	 */
	final public void setConnection(BaseConnection conn){
		this.connection = conn;
	}
	
    ///////////////////////////////////////////////////////////////////////////
    //                     Public Methods
    ///////////////////////////////////////////////////////////////////////////

    //
    // the following are for chaining exceptions.
    //
	public SQLException chainException(SQLException head,
			int position, 
			int errorCode,
            String sqlState)
	{
	    SQLException head1 = null;
	    
		String message = messages.getMessage(errorCode, null, false);
		if(returnVendorCode)
			head1 = buildException(errorCode, message, sqlState,errorCode);
		else
			head1 = buildException(errorCode, message, sqlState);
		// Position 0 puts the new exception ahead of head and returns it; position 1 adds it after
		// head's chain and returns head.
		return linkExceptions(head, head1, position);
	}

    public SQLException chainException(SQLException head,
                                       int position,
                                       int errorCode)
    {
        SQLException head1 = null;

        // With no state given, the general-error state HY000 is used.
        String sqlState = "HY000";

        String message = messages.getMessage(errorCode, null, false);
        if(returnVendorCode)
			head1 = buildException(errorCode, message, sqlState,errorCode);
		else
			head1 = buildException(errorCode, message, sqlState);
        return linkExceptions(head, head1, position);
    }

	public SQLException chainException(SQLException head, int errorCode, String sqlState)
	{
	    // Without a position the new exception goes in front of head.
	    return chainException(head, 0, errorCode, sqlState);
	}

	public SQLException chainException(SQLException head, int errorCode)
	{
	    return chainException(head, 0, errorCode);
	}

	/** An exception of the code with its one message argument, put in front of head. */
	public SQLException withCode(SQLException head, int errorCode, String arg)
	{
	    return linkExceptions(head, createException(errorCode, new String[] {arg}), 0);
	}

	//
	// these routines are for creating exceptions.
	//
	public SQLException createException(int errorCode,
            String[] args,
            String sqlState,
            int vendorCode)
    {
        // Unlike the other overloads, this one uses vendorCode as given whatever returnVendorCode
        // says, and passes true rather than false as the last argument of getMessage.
        return buildException(errorCode, messages.getMessage(errorCode, args, true), sqlState,vendorCode);
    }

    public SQLException createException(int errorCode,
            String[] args,
            String sqlState)
    {
        SQLException result = null;
        
		String message = messages.getMessage(errorCode, args, false);
		if(returnVendorCode)
			result= buildException(errorCode, message, sqlState,errorCode);
		else
			result= buildException(errorCode, message, sqlState);
		return result;
    }

    public SQLException createException(int errorCode, String sqlState)
    {
        String message;
        SQLException result =  null;
        
		message = messages.getMessage(errorCode, null, false);
		if(returnVendorCode)
			result= buildException(errorCode, message, sqlState,errorCode);
		else
			result= buildException(errorCode, message, sqlState);
		return result;
        
    }

    /**
     * Takes message arguments but no state, so HY000 is used.
     */
    public SQLException createException(int errorCode, String args[])
    {
        SQLException result = null;
        
		String state;
		state = "HY000"; 
		String message = messages.getMessage(errorCode, args, false);
		if(returnVendorCode)
			result= buildException(errorCode, message, state,errorCode);
		else
			result= buildException(errorCode, message, state);
		return result;
    }

    public SQLException createException(int errorCode)
    {
        SQLException result =  null;
        
        String state = "HY000";

        String message = messages.getMessage(errorCode, null, false);
        if(returnVendorCode)
			result= buildException(errorCode, message, state,errorCode);
		else
			result= buildException(errorCode, message, state);
        return result;
    }

    public SQLException translateException(Exception exception) {
		boolean connectionLost = false;
		int error = -1;
		boolean gotErrorCode = false;
		
		// An ErrorCodeException supplies the numeric code and its own lost-connection flag; any
		// other exception keeps error at -1, so none of the code branches below match it.
		if (exception instanceof ErrorCodeException) {
			gotErrorCode = true;
			error = ((ErrorCodeException) exception).getErrorCode();
			connectionLost = ((ErrorCodeException) exception).isConnectionLost();
		}
		
		//check if this is a connection lost exception		
		if( exception instanceof IOException ){
			if (lostConnectionMessage == null) {
				lostConnectionMessage = new ErrorCodeException(
						1046, "").getMessage();
			}
			// For an IOException the flag is recomputed by comparing message text; a null message
			// never counts as a lost link.
			connectionLost = (exception.getMessage() != null
					&& exception.getMessage().equals(lostConnectionMessage));
		}
		
        // Specific codes are checked before the lost-connection flag, so an ErrorCodeException
        // with code 1001 yields state 08006 even when it also reports a lost connection.
        if (error == 1018) {
            return translateException(exception, "08S01");   // correct state for connection lost
        }
        else if (error == 1050) {
            // Code 1050 yields a two-element chain: the 6191 exception with state 08S01 first,
            // then 6192 with HYT00. Building the first may trigger the reconnect in
            // buildException.
            SQLException temp2 = createException(6192, "HYT00");
            SQLException temp1 = createException(6191, "08S01"); // correct state for connection lost
            temp1.setNextException(temp2);
            return temp1;
        }
        else if (error == 1001) {
            return translateException(exception, "08006");
        }
        else if (error == 1029) {
            // Built directly, so it skips buildException: no reconnect, no vendor code, and
            // useDriverExceptions has no effect.
            return new BaseSQLException("SOCKETTIMEOUT");
        }
        if (connectionLost)
        {
            return translateException(exception, "08S01");
        }
        else if( gotErrorCode && returnVendorCode )
        {
            // The message is looked up by the exception's own text, the vendor code is its
            // original code, and -1 goes to newSqlException as the error number.
            return buildException(-1, messages.getMessage(exception.getMessage(), null, false), "HY000", ((ErrorCodeException) exception).getErrorCode() );
        }
        else {

            return buildException(-1, messages.getMessage(exception.getMessage(), null, false), "HY000");
        }
	}

    public SQLException translateException(Exception exception, String sqlState) {
		// Unlike the one-argument form, this one does not examine IOException messages or codes
		// 1018, 1050 and 1001; only an ErrorCodeException's own flag replaces the given state with
		// 08S01.
		boolean gotErrorCode = false;
		
		boolean connectionLost = false;
		int error = -1;
		
		if (exception instanceof ErrorCodeException) {
			gotErrorCode = true;
			error = ((ErrorCodeException) exception).getErrorCode();
			connectionLost = ((ErrorCodeException) exception).isConnectionLost();
		}		
		if (error == 1029) {
            return new BaseSQLException("SOCKETTIMEOUT");
        }
        if (connectionLost)
        {
            return buildException(-1, messages.getMessage(exception.getMessage(), null, false), "08S01");
        }
        else if( gotErrorCode && returnVendorCode )
        {
        	
            return buildException(-1, messages.getMessage(exception.getMessage(), null, false), sqlState, ((ErrorCodeException) exception).getErrorCode() );
        }
        else {

            return buildException(-1, messages.getMessage(exception.getMessage(), null, false), sqlState);
        }
	}

	//
	// set driver exceptions.
	//
	public void setUseDriverExceptions(boolean useDriverExceptions) {
	    this.useDriverExceptions = useDriverExceptions;
	}

	///////////////////////////////////////////////
	//                       private methods
    ///////////////////////////////////////////////
        
	private final SQLException linkExceptions(SQLException old, SQLException cur,
                                        int position)
	{
	    // With old null the new exception is returned alone whatever position is. setNextException
	    // appends to the end of the receiver's chain, so position 0 gives cur, then old and its
	    // followers; position 1 gives old's chain with cur added last. Any other position fails
	    // the assertion check.
	    SQLException head = cur;
	    
	    if (old != null)
	    {
	        if (position == 0) {
	            cur.setNextException(old);
	        }
	        else {
	            Assertions.check("Bad chain value specified", position == 1);
	            old.setNextException(cur);
	            head = old;
	        }
	    }

	    return head;
	}

	/**
	 * sqlState must be non-null whenever a connection is set, since equals is called on it.
	 */
	private final SQLException buildException(int errorCode, String message,
	                                              String sqlState, int vendor)
	{
		// Example: an implementation connection at protocol level 3 is set to 1 and connect() is
		// tried, with any failure ignored so the exception is still returned; one already at level
		// 1 is only set to 1 again, so a repeated 08S01 does not reconnect again.
		if(connection!=null && sqlState.equals("08S01") && connection.implConnection!=null){	
			AbstractConnection mysqlCon = connection.implConnection;
			boolean previouslyDisconnected = false;
		 	if( mysqlCon.protocolLevel != 1 )
		 		previouslyDisconnected = true;
		 	mysqlCon.setProtocolLevel(1);
		 	if( previouslyDisconnected ){
		 		try{
		 			mysqlCon.connect();
		 		}
		 		catch(Exception e){
		 			//do nothing here
		 		}
		 	}
		 }
	    
	    // BaseSQLException bypasses newSqlException, so subclass overrides do not apply in this
	    // mode.
	    if (useDriverExceptions) {
	        return new BaseSQLException(message, sqlState, vendor);
	    }

	    return newSqlException(errorCode, message, sqlState, vendor);
	}
	
	
	private final SQLException buildException(int errorCode, String message,
            String sqlState )
	{
		// Same reset and reconnect as the four-argument form; only the vendor code is missing from
		// the result.
		if(connection!=null && sqlState.equals("08S01") && connection.implConnection!=null){	
			AbstractConnection mysqlCon = connection.implConnection;
			boolean previouslyDisconnected = false;
			if( mysqlCon.protocolLevel != 1 )
				previouslyDisconnected = true;
			mysqlCon.setProtocolLevel(1);
			if( previouslyDisconnected ){
				try{
					mysqlCon.connect();
		 		}
		 		catch(Exception e){
		 			//do nothing here
		 		}
			}
		 }
	    
	    if (useDriverExceptions) {
	        return new BaseSQLException(message, sqlState);
	    }

	    return newSqlException(errorCode, message, sqlState);
	}
	
	/**
	 * Creates a plain SQLException; subclasses may override to return
	 * more specific exception types.
	 */
	public SQLException newSqlException(int errorCode, String message,
	                      String sqlState) {
	    return new SQLException(message, sqlState);
	}

	/**
	 * Creates a plain SQLException with a vendor code; subclasses may
	 * override to return more specific exception types.
	 */
	public SQLException newSqlException(int errorCode, String message,
            String sqlState, int vendorCode) {
	        return new SQLException(message, sqlState, vendorCode);
	    }
		
	/*
	 * This method loads the driver's properties to see whether
	 * returnVendorCode is enabled
	 */
	final private boolean checkReturnVendorCode(String jdbcVersion) throws SQLException
	{
		// Example: jdbcVersion Abc loads class macromedia.jdbc.abc.AbcDriver and reads
		// abc.properties through ResourceProperties with that class; only a returnVendorCode value
		// equal to true in any case enables the flag. A null jdbcVersion throws
		// NullPointerException here.
		String jdbc = jdbcVersion.toLowerCase();
	
		try{
			Class cls = Class.forName("macromedia.jdbc." + jdbc + "." + jdbcVersion + "Driver");
			ResourceProperties rp = new ResourceProperties(cls, jdbc + ".properties");
			String value = rp.loadProperties().getProperty("returnVendorCode", "false");
			
			// we are just checking the return vendor code variable
			if( value.equalsIgnoreCase("true") ) return true;
			
			return false;	
		}
		catch(ErrorCodeException ece)
		{
			// A failure to load the properties is rethrown as a translated SQLException, while a
			// missing driver class only leaves the flag false.
			throw translateException(ece);
		}
    	catch(java.lang.ClassNotFoundException cnfe)
    	{
    		//fall back to false
    	}
    	return false;
	}
}
