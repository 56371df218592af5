/*
 * Wraps a driver Clob so that each call to it is written to a SpyLogger. Each Clob method except
 * toString logs its name and arguments, brackets the delegate call with beginCall and endCall, and
 * logs OK with any result. A Throwable from the delegate is passed to logger.sqlException, and
 * what that returns is thrown. When the logger's logStreams flag is set, getCharacterStream() and
 * getAsciiStream() wrap the returned stream so that reads are logged too. A per-instance number
 * taken from a static counter labels every log line as Clob[n].
 */
package macromedia.jdbcspyoracle;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

import macromedia.jdbc.oraclebase.ClobImpl;

class SpyClob
implements Clob
{	
	private static String footprint = "$Revision: #1 $";

    
    /**
     * Held as the driver's own ClobImpl type rather than Clob; the constructor casts to it.
     */
    private ClobImpl delegate;

    
    private SpyLogger logger;

    
    /**
     * Set once in the constructor and shown by toString, so the log lines of one wrapper can be
     * told apart from another's.
     */
    private int instanceId;

    
    /**
     * Shared by all SpyClob instances; it only grows, so no two wrappers made in one run get the
     * same number.
     */
    private static int instanceCount = 0;

    
	/**     
	 *	Wraps the given Clob, which must be the driver's own Clob implementation.
	 */
	SpyClob (Clob delegate, SpyLogger logger)
    {
       // The cast throws ClassCastException here, at wrap time, if the Clob is any other
       // implementation.
       this.delegate = (ClobImpl) delegate;
       this.logger = logger;

       // Pre-increment, so the first wrapper is Clob[1], the second Clob[2], and none is numbered
       // 0.
       instanceId = ++instanceCount;

    }

    

	public final long     length() throws SQLException
    {
        // this goes through toString, so the line reads like Clob[3].length().
        logger.println("\n" + this + ".length()");	
        logger.beginCall ();
		// The initial 0 is never logged, because a failing delegate call throws before the OK
		// line.
		long r = 0;
		try{
			r = delegate.length();
		}
		catch (Throwable e) 
		{
			// endCall runs before the throw so the logger's call bracket is closed on failure as
			// well as on success.
			logger.endCall();
			// The methods declare only SQLException, so any Throwable from the delegate, including
			// unchecked ones, goes through logger.sqlException before it reaches the caller.
			throw logger.sqlException (e);
		}
		logger.endCall();
        logger.println("OK (" + r + ")");
        return r;
    }

	

    public final String getSubString(long pos, int length) throws SQLException
    {
        logger.println("\n" + this + ".getSubString(long pos, int length)");
        logger.println("pos = " + pos);
        logger.println("length = " + length);
        logger.beginCall ();
		String r = null;
		try{
			r = delegate.getSubString(pos, length);
		}
		catch (Throwable e) 
		{
			logger.endCall();
			throw logger.sqlException (e);
		}
		logger.endCall();
        // The whole substring is written to the log, so long values give long log lines.
        logger.println("OK (" + r + ")");
        return r;
    }

    
   
    public final Reader getCharacterStream() throws SQLException
    {
        logger.println("\n" + this + ".getCharacterStream()");
        logger.beginCall ();
		Reader r = null;
		
		try   {
			        r = delegate.getCharacterStream();
			
			// A null stream is returned unchanged, and with logStreams off the caller gets the
			// delegate's reader itself.
			if (logger.logStreams && r != null) 
			{
			    r = new SpyReader(r, logger);
			}
			
		}
		catch (Throwable e) 
		{
			logger.endCall();
			throw logger.sqlException (e);
		}
		
        logger.endCall();
        
        logger.println("OK (" + r + ")");
        return r;
    }

    
    public final InputStream getAsciiStream() throws SQLException
    {
        logger.println("\n" + this + ".getAsciiStream()");
        logger.beginCall ();
		InputStream r = null;
		
		try   {
			        r = delegate.getAsciiStream();
			
			if (logger.logStreams && r != null) 
			{
			    // Same rule as for the character stream: wrapped only when logStreams is set and
			    // the stream is not null.
			    r = new SpyInputStream(r, logger);
			}
			
		}
		catch (Throwable e) 
		{
			logger.endCall();
			throw logger.sqlException (e);
		}
		
        logger.endCall();
        
        logger.println("OK (" + r + ")");
        return r;
    }
	

    public final long position(String searchstr, long start) throws SQLException
    {
        logger.println("\n" + this + ".position(String searchstr, long start)");
        logger.println("searchstr = " + searchstr);
        logger.println("start = " + start);
        logger.beginCall ();
		long r = 0;
		try{
			r = delegate.position(searchstr, start);
		}
		catch (Throwable e) 
		{
			logger.endCall();
			throw logger.sqlException (e);
		}
		logger.endCall();
        logger.println("OK (" + r + ")");
        return r;
    }
	

    public final long position(Clob searchstr, long start) throws SQLException
    {
        logger.println("\n" + this + ".position(Clob searchstr, long start)");
        // The other Clob is logged through its own toString, which reads Clob[n] if it is itself a
        // SpyClob.
        logger.println("searchstr = " + searchstr);
        logger.println("start = " + start);
        logger.beginCall ();
		long r = 0;
		try{
			r = delegate.position(searchstr, start);
		}
		catch (Throwable e) 
		{
			logger.endCall();
			throw logger.sqlException (e);
		}
		logger.endCall();
        logger.println("OK (" + r + ")");
        return r;
    }
	

    public final int setString(long pos, String str) throws SQLException
    {
        logger.println("\n" + this + ".setString(long pos, String str)");
        logger.println("pos = " + pos);
        logger.println("str = " + str);
        logger.beginCall ();
		int r = 0;
		try{
			r = delegate.setString(pos, str);
		}
		catch (Throwable e) 
		{
			logger.endCall();
			throw logger.sqlException (e);
		}
		logger.endCall();
        logger.println("OK (" + r + ")");
        return r;
    }
	

    public final int setString(long pos, String str, int offset, int len) throws SQLException
    {
        logger.println("\n" + this + ".setString(long pos, String str, int offset, int len)");
        logger.println("pos = " + pos);
        logger.println("str = " + str);
        logger.println("offset = " + offset);
        logger.println("len = " + len);
        logger.beginCall ();
		int r = 0;
		try{
			r = delegate.setString(pos, str, offset, len);
		}
		catch (Throwable e) 
		{
			logger.endCall();
			throw logger.sqlException (e);
		}
		logger.endCall();
        logger.println("OK (" + r + ")");
        return r;
    }
	

    public final OutputStream setAsciiStream(long pos) throws SQLException
    {
        logger.println("\n" + this + ".setAsciiStream(long pos)");
        logger.println("pos = " + pos);
        logger.beginCall ();
		OutputStream r = null;
		try{
			r = delegate.setAsciiStream(pos);
		}
		catch (Throwable e) 
		{
			logger.endCall();
			throw logger.sqlException (e);
		}
		logger.endCall();
        logger.println("OK (" + r + ")");
        return r;
    }
	

    public final Writer setCharacterStream(long pos) throws SQLException
    {
        logger.println("\n" + this + ".setCharacterStream(long pos)");
        logger.println("pos = " + pos);
        logger.beginCall ();
		Writer r = null;
		try{
			r = delegate.setCharacterStream(pos);
		}
		catch (Throwable e) 
		{
			logger.endCall();
			throw logger.sqlException (e);
		}
		logger.endCall();
        logger.println("OK (" + r + ")");
        return r;
    }
	

    public final void truncate(long len) throws SQLException
    {
        logger.println("\n" + this + ".truncate(long len)");
        logger.println("len = " + len);
        logger.beginCall ();
		
		try   {
			delegate.truncate(len);
		}
		catch (Throwable e) 
		{
			logger.endCall();
			throw logger.sqlException (e);
		}
		
        logger.endCall();
        
        logger.println("OK");
    }
	

    public final String toString()
    {
        // Used as the prefix of every log line this wrapper writes.
        return "Clob[" + instanceId + "]";
    }

	// JDBC 4.0 methods

	/*
	 * Releases the resources held by the wrapped Clob.
	 */ 
	@Override
	public void free() throws SQLException 
	{ 		
        logger.println("\n" + this + ".free()");
        logger.beginCall ();
		
		try   {
			delegate.free();
		}
		catch (Throwable e) {
			logger.endCall();
			throw logger.sqlException (e);
		}		
        logger.endCall();		
        logger.println("OK");    
    }
	
	/**
	 * Returns the delegate's reader unwrapped whatever logStreams says, and logs neither pos nor
	 * length.
	 */
	@Override	
	public Reader getCharacterStream(long pos, long length) throws SQLException
	{ 
		logger.println("\n" + this + ".getCharacterStream(long pos, long length)");
        logger.beginCall ();
		Reader r = null;
		
		try   {			
			r = delegate.getCharacterStream(pos, length);			
		}
		catch (Throwable e) 
		{
			logger.endCall();
			throw logger.sqlException (e);
		}
		
        logger.endCall();
        
        logger.println("OK");        
	
		return r; 		
	}
}
