package macromedia.jdbc.db2base;

import java.io.IOException;
import java.sql.SQLException;

/**
 * Creates error messages and SQLExceptions.
 *
 * Messages are looked up through BaseMessages. Whether the vendor code is
 * returned with the SQLState is read from the driver's properties file.
 */
public class ErrorFactory
{
    /*---------------------------------------------------------------
     *  a place to store the returnVendorCode properties flag.
     */
   private boolean returnVendorCode = false;
   /**
    * Set only through setConnection and cleared by both init methods. While it is non-null, any
    * error created with a class 08 SQLState resets and may cancel its connectionHolder.
    */
   private BaseConnection connection;
   /** Set while a connection error cancels the request in progress. */
   private boolean cancelling;

    /**
     * Factory method for an actual SQLException without a vendor code.
     * 
     * @param msg_code
     *            The message code of the error
     * @param msg
     *            The formatted error message string
     * @param sqlState
     *            The SQLState for the error code.
     * 
     * @return a JDBC driver-specific SQLException instance
     */
    public SQLException newSqlException(int msg_code, String msg, String sqlState)
    {
        return new SQLException(msg, sqlState);
    }

    /**
     * Factory method for an actual SQLException with a vendor code.
     * 
     * @param msg_code
     *            The message code of the error
     * @param msg
     *            The formatted error message string
     * @param sqlState
     *            The SQLState for the error code.
     * @param vendorCode
     *            The vendor code of the error.
     * 
     * @return a JDBC driver-specific SQLException instance
     */
    public SQLException newSqlExceptionWithVendorCode(int msg_code, String msg, String sqlState, int vendorCode)
    {
        return new SQLException(msg, sqlState, vendorCode);
    }

    /** ---------------------------------------------------
     * Sets the connection whose state is reset when a connection
     * error (SQLState class 08) is created.
	 *
	 * @param conn	conn object
     */
	public final void setConnection(BaseConnection conn) {
		connection = conn;
	}

	/**
	 * Null until init or initWithMessages runs, so a factory built with the no-argument
	 * constructor cannot create errors until one of them is called.
	 */
	protected BaseMessages messages;

    public final BaseMessages getMessages()	{return messages;}

	/**
	 * Cleared by both init methods, so setTypedErrors must be called after initialization to take
	 * effect.
	 */
	protected boolean typedErrors;

	/**
	 * True if properties file indicated to return the vendor code as well
	 * as the sql state.  False defaults to just sql state.
	 */
	public final boolean isReturnVendorCode()
	{
		return returnVendorCode;
	}

    /**
     * Set up this error factory for use.
     */
    public ErrorFactory()
    {
    }

    /**
     * Loads messages and the returnVendorCode flag for the given protocol package; see init.
     */
    public ErrorFactory(String protocolPackage) throws SQLException
    {
        init(protocolPackage);
    }

    public ErrorFactory(BaseMessages msgs, boolean vendorCode) throws SQLException
    {
        initWithMessages(msgs, vendorCode);
    }

    /**
     * Initializes the factory with the messages of the given protocol package.
	 *
	 * @param protocolPackage	protocol package
     */
    public void init(String protocolPackage) throws SQLException
    {
		// Resetting all three fields lets an existing factory be re-initialized. Typed errors and
		// the connection must be set again afterwards.
		typedErrors = false;
		connection = null;
		messages = new BaseMessages(protocolPackage);

        // messages must already be assigned here: a codec failure while reading the setting is
        // mapped through fromException, which translates its message via messages.
        returnVendorCode = readReturnVendorCodeSetting(protocolPackage);
    }

    /* ---------------------------------------------------------------
     *
     * Initializes the factory with already loaded messages and a known
     * vendor code setting.
     */
    public void initWithMessages(BaseMessages msgs, boolean vendorCode) throws SQLException
    {
	typedErrors = false;
    	connection = null;
	messages = msgs;

	returnVendorCode = vendorCode;
    }

	/**
	 * Reads return vendor code setting from properties file, if present.
	 *
	 * @param protocolPackage	protocol package
	 *
	 * @return returnVendorCode
	 */
    private final boolean readReturnVendorCodeSetting (String protocolPackage) throws SQLException
	{
		 String vendorCodeConfigProperty = "returnVendorCode";
		 // The package name is used twice: lowercased for the package and the properties file, and
		 // as given for the class prefix. For "Abc" the class is macromedia.jdbc.abc.AbcDriver and
		 // the file abc.properties.
		 String vendorProtocolPackage = protocolPackage.toLowerCase();

		 macromedia.db2util.ResourceLoader rl;
		 java.util.Properties props;

		 try
		 {
			// A missing driver class yields false rather than an exception.
			rl = new macromedia.db2util.ResourceLoader(
					   Class.forName(
						"macromedia.jdbc."
						+ vendorProtocolPackage 
						+ "." + protocolPackage 
						+ "Driver"),
					vendorProtocolPackage +".properties");
			props = rl.loadProperties();

			// An absent property means false. Only "true", ignoring case, enables vendor codes, so
			// "yes" or "1" leave it off.
			String optionString = props.getProperty(vendorCodeConfigProperty, "false");
			return optionString.equalsIgnoreCase("true");
		} catch (macromedia.db2util.CodecException ce) {
		    throw fromException(ce);
		} catch (java.lang.ClassNotFoundException cnfe) {
		    // no driver class for this protocol package
		    return false;
		}
	}

    /**
     * Creates an error for a message code and state and chains it
     * with an existing SQLException.
	 *
	 * @param error		error
	 * @param chainOrder	0 puts the new error at the head of the chain, 1 at the tail
	 * @param msg_code	message code
	 * @param sqlState		sql state string
     *
     * @return new SQLException instance
     */
    public SQLException chainWithVendorState(SQLException error,
		int chainOrder,
		int msg_code,
		String sqlState)
    {
	// With returnVendorCode set, the message code doubles as the vendor code; otherwise only the
	// SQLState is carried.
	String msg = messages.getMessage(msg_code, null, false);
	SQLException new_error;
	if (returnVendorCode)
	    new_error = makeException(msg_code, msg, sqlState, msg_code);
	else
	    new_error = makeStateException(msg_code, msg, sqlState);
	return chainExceptions(error, new_error, chainOrder);
    }

    /**
     * Creates an error for a message code and chains it with an existing
     * SQLException. State assumed to be HY000
	 *
	 * @param error		error
	 * @param chainOrder	0 puts the new error at the head of the chain, 1 at the tail
	 * @param msg_code	message code
     *
     * @return new SQLException instance
     */
    public SQLException chainWithSqlState(SQLException error,
		int chainOrder,
		int msg_code)
    {
	String msg = messages.getMessage(msg_code, null, false);
	SQLException new_error;
	if (returnVendorCode)
	    new_error = makeException(msg_code, msg,
		    // standard state for JDBC runtime error
		    "HY000",
		    msg_code);
	else
	    new_error = makeStateException(msg_code, msg,
		    // standard state for JDBC runtime error
		    "HY000");
	return chainExceptions(error, new_error, chainOrder);
    }

    /**
     * Creates an error for a message code and state and puts it at the
     * head of the chain of an existing SQLException.
	 *
	 * @param error		error
	 * @param msg_code	message code
	 * @param sqlState		sql state string
     *
     * @return new SQLException instance
     */
    public SQLException chainWithMessage(SQLException error, int msg_code, String sqlState)
    {
	// Chain order 0 makes the new error the head, with the whole existing chain after it.
	return chainWithVendorState(error, 0, msg_code, sqlState);
    }

    /**
     * Creates an error for a message code and puts it at the head of the
     * chain of an existing SQLException. State assumed to be HY000
	 *
	 * @param error		error
	 * @param msg_code	message code
     *
     * @return new SQLException instance
     */
    public SQLException chainWithCode(SQLException error, int msg_code)
    {
	return chainWithSqlState(error, 0, msg_code);
    }

    /**
     * create an error with the specified code, including the arguments
     * as necessary.
	 *
	 * @param msg_code	message code
	 * @param args		args
	 * @param sqlState		sql state string
	 * @param vendorCode	vendor code
     *
     * @return new SQLException instance
     */
    public SQLException createException(int msg_code, String[] args, String sqlState, int vendorCode)
    {
	// Unlike the other creators, this always attaches the given vendor code, whatever
	// returnVendorCode says, and passes true as the third argument to getMessage.
	String msg = messages.getMessage(msg_code, args, true);
	return makeException(msg_code, msg, sqlState, vendorCode);
    }

    /**
     * create an error with the specified code, including the arguments
     * as necessary.
	 *
	 * @param msg_code	message code
	 * @param args		args
	 * @param sqlState		sql state string
     *
     * @return new SQLException instance
     */
    public SQLException createErrorWithArgs(int msg_code, String[] args, String sqlState)
    {
	String msg = messages.getMessage(msg_code, args, false);
	SQLException new_error;
	if (returnVendorCode)
	    new_error = makeException(msg_code, msg, sqlState, msg_code);
	else
	    new_error = makeStateException(msg_code, msg, sqlState);
	return new_error;
    }

    /**
     * create an error with the specified code and state.
	 *
	 * @param msg_code	message code
	 * @param sqlState		sql state string
     *
     * @return new SQLException instance
     */
    public SQLException createErrorWithState(int msg_code, String sqlState)
    {
	String msg = messages.getMessage(msg_code, null, false);
	SQLException new_error;
	if (returnVendorCode)
	    new_error = makeException(msg_code, msg, sqlState, msg_code);
	else
	    new_error = makeStateException(msg_code, msg, sqlState);
	return new_error;
    }

    /**
     * create an error with the specified code, including the arguments
     * as necessary.
	 *
	 * @param msg_code	message code
	 * @param args		args.  State assumed to be HY000
     *
     * @return new SQLException instance
     */
    public SQLException createException(int msg_code, String[] args)
    {
	String msg = messages.getMessage(msg_code, args, false);
	SQLException new_error;
	if (returnVendorCode)
	    new_error = makeException(msg_code, msg,
		// standard state for JDBC runtime error
		"HY000",
		msg_code);
	else
	    new_error = makeStateException(msg_code, msg,
		// standard state for JDBC runtime error
		"HY000");
	return new_error;
    }

    /**
     * create an error with the specified code. State assumed to be HY000
	 *
	 * @param msg_code	message code
     *
     * @return new SQLException instance
     */
    public SQLException createException(int msg_code)
    {
	String msg = messages.getMessage(msg_code, null, false);
	SQLException new_error;
	if (returnVendorCode)
	    new_error = makeException(msg_code, msg,
		    // standard state for JDBC runtime error
		    "HY000",
		    msg_code);
	else
	    new_error =  makeStateException(msg_code, msg,
		    // standard state for JDBC runtime error
		    "HY000");
	return new_error;
    }

    /**
	  * Create an error with a code given the Exception that this error is mapped from.
	  *
	  * @param e	Exception that this error is mapped from
	  */
    public SQLException fromException(Exception e)
	{
		boolean isCodecException = false;
		int code = -1;
		boolean assumedConnectionError = false;

		if (e instanceof macromedia.db2util.CodecException) {
			isCodecException = true;
			code = ((macromedia.db2util.CodecException)e).getErrorCode();
			assumedConnectionError = ((macromedia.db2util.CodecException)e).isConnectionError();
		}

		//  An I/O error carrying the codec's I/O error message
		//  is treated as a connection error.
		if (e instanceof IOException)
		{
			// The reference text is the message of a CodecException with code 1046 and an empty
			// detail. An IOException counts as a connection error only when its message matches
			// that text exactly; a null message never matches.
			if (ioErrorMessage == null) // cache this for performance
				ioErrorMessage = (new macromedia.db2util.CodecException(1046, "")).getMessage();

			assumedConnectionError = e.getMessage() != null && e.getMessage().equals(ioErrorMessage);
		}

		SQLException new_error;
		// Codes are checked in this order: 1018 gives 08S01, 1050 gives a two-entry chain, 1001
		// gives 08006, and all others take the generic branch. Both 1018 and 1001 still end up as
		// 08S01 when the codec marks the exception as a connection error, because
		// fromExceptionWithState checks that first.
		if (code == 1018)
			new_error = fromExceptionWithState(e, "08S01");
		else if (code == 1050)
		{
			// For 1050 the HYT00 error is built first and does not touch the connection. The 08S01
			// error built next triggers the reset once and heads the chain, with the HYT00 error
			// as its next exception.
			SQLException timeoutError = createErrorWithState(6192, "HYT00");
			new_error = createErrorWithState(6191, "08S01");
			new_error.setNextException(timeoutError);
		}
		else if (code == 1001)
			new_error = fromExceptionWithState(e, "08006");
		else 
		{
			// Code 1029 returns before any connection-state handling or message translation.
			if (code == 1029)
				return new BaseSQLException("SOCKETTIMEOUT");

			// Connection errors go through fromExceptionWithState, which never attaches a vendor
			// code, even with returnVendorCode set.
			if (assumedConnectionError)
				new_error = fromExceptionWithState(e, "08S01");
			// a codec exception carries its own code as vendor code
			else if (isCodecException && returnVendorCode)
			    new_error = makeException(-1,
				  messages.translateMessage(e.getMessage(), null, false),
				  "HY000",
				  ((macromedia.db2util.CodecException)e).getErrorCode());
		    else
			    new_error = makeStateException(-1,
				    messages.translateMessage(e.getMessage(), null, false), 
				    "HY000");
		}
		return new_error;
    }

   /**
	  * Create an error with a specified sqlState given the Exception that this error is mapped from.
	  *
	  * @param e	Exception that this error is mapped from
	  * @param sqlState   SQLState for the error
	  */
	public SQLException fromExceptionWithState(Exception e, String sqlState) 
	{
		boolean isCodecException = false;
		int code = -1;
		boolean assumedConnectionError = false;

		if (e instanceof macromedia.db2util.CodecException) {
			isCodecException = true;
			code = ((macromedia.db2util.CodecException)e).getErrorCode();
			assumedConnectionError = ((macromedia.db2util.CodecException)e).isConnectionError();
		}
		// The caller's sqlState is used only when the exception is not a codec connection error. A
		// connection error always maps to 08S01 without a vendor code, overriding sqlState.
		if (code == 1029)
			return new BaseSQLException("SOCKETTIMEOUT");
		else if (assumedConnectionError)
			return makeStateException(-1,
				  messages.translateMessage(e.getMessage(), null, false),
				  "08S01"
				  );
		else 
		{
			SQLException new_error;

		    // Only codec exceptions have an error code to attach. Other exceptions get the state
		    // alone, even with returnVendorCode set.
		    if (isCodecException && returnVendorCode)
			new_error = makeException(-1,
				  messages.translateMessage(e.getMessage(), null, false),
				  sqlState, ((macromedia.db2util.CodecException)e).getErrorCode());
		    else
			new_error = makeStateException(-1,
				  messages.translateMessage(e.getMessage(), null, false),
				  sqlState);
			return new_error;
		}

    }

   /**
	 *
	 *  Set whether or not we are using typed-errors.
	 *
	 *  @param typed  True if we are using typed-errors, false otherwise.
	 */
	public void setTypedErrors(boolean typed) {
		typedErrors = typed;	
	}

    /**
	 * chain errors in a particular order
	 *
	a chain constant of zero indicates
	the new error should go at the head of the chain, the old error at
	the tail. One indicates the reverse.

	@param old_error existing SQLException
	@param new_error SQLException to be added to chain
	@param as_head_chain direction of chaining (see above)

	@return an entry point for the new chain of errors
     */
    private final SQLException chainExceptions(
	SQLException old_error,
	SQLException new_error,
	int as_head_chain)
    {
	// A null old_error returns new_error alone, whatever as_head_chain is.
	SQLException head_error = new_error;

	if (old_error != null)
	{
	    if (as_head_chain == 0)
	    {
		head_error = new_error;
		// setNextException appends at the end of the receiver's chain. For an old chain A→B and a
		// new error N, 0 gives N→A→B and 1 gives A→B→N.
		head_error.setNextException(old_error);
	    } else
	    {
		// Any non-zero value takes this branch.
		macromedia.db2util.DebugCheck.check("Bad chain value specified", as_head_chain == 1);
		head_error = old_error;
		head_error.setNextException(new_error);
	    }
	}

	return head_error;
    }

    /**
     * make a new error with a vendor code; a connection error also resets
     * the connection's in-progress state.
	 *
	 * @param msg_code	message code
	 * @param msg		message
	 * @param sqlState		sql state string
	 * @param error		vendor code
     * @return new SQLException instance
     */
    private final SQLException makeException(int msg_code, String msg, String sqlState, int error)
    {
	// The reset runs before the exception is built, for every class 08 state including 08S01 and
	// 08006. sqlState must be non-null whenever a connection is set.
	if (connection != null) {
		final String connectionErrorString = "08";
		if (sqlState.startsWith(connectionErrorString)) {
			ConnectionHolder holder = connection.holder;
			if(holder != null ) {
				//reset the connection state
				boolean wasInProgress = (holder.state != 1);
				// Any state other than 1 counts as in progress. The state is set before cancel, so
				// it is reset even if cancel fails.
				holder.setState(1);
				//cancel only when connection was in progress.
				if (wasInProgress) {
					// Failures from cancel are swallowed, so the caller still receives the error
					// being created.
					try {
						cancelling = true;
						holder.cancel();
					} catch (Exception e) {
					    // do nothing.
					} finally {
						cancelling = false;
					}
				}
			}
		}
	}
	// Without typed errors the overridable newSqlException methods are used, which lets a subclass
	// such as TypedExceptionBuilder choose the exception type.
	if (typedErrors) {
		return reported(new BaseSQLException(msg, sqlState, error));
	}
	else {
		return reported(newSqlExceptionWithVendorCode(msg_code, msg, sqlState, error));
	}
    }

    private final SQLException makeStateException(int msg_code, String msg, String sqlState)
    {
	// Same connection reset as in makeException; the two copies must stay in step.
	if (connection != null) {
		final String connectionErrorString = "08";
		if (sqlState.startsWith(connectionErrorString)) {
			ConnectionHolder holder = connection.holder;
			if(holder != null ) {
				//reset the connection state
				boolean wasInProgress = (holder.state != 1);
				holder.setState(1);
				//cancel only when connection was in progress.
				if (wasInProgress) {
					try {
						cancelling = true;
						holder.cancel();
					} catch (Exception e) {
					    // do nothing.
					} finally {
						cancelling = false;
					}
				}
			}
		}
	}
	if (typedErrors)
		return reported(new BaseSQLException(msg, sqlState));
	else
		return reported(newSqlException(msg_code, msg, sqlState));
    }

    /**
     * Tells the pooled connection over this connection (its listeners) of an error of class 08:
     * the link to the server is gone. The errors of the cancel a reset sends are swallowed, so
     * they are not told. Returns the error.
     */
    private SQLException reported(SQLException e)
    {
	if (!cancelling && connection != null && connection.pooledConnection != null && e.getSQLState() != null
		&& e.getSQLState().startsWith("08"))
		connection.pooledConnection.connectionErrorOccurred(e);
	return e;
    }

	/**
	 * Shared by all factories and filled on the first IOException seen.
	 */
	private static String ioErrorMessage = null;
}
