/*
 * Logs each Clob operation before forwarding it to the NativeClobWrapper it holds. Every method
 * prints a header with this object's Clob[n] label and its arguments, and brackets the forwarded
 * call with beginCall and endCall on both paths. It then either logs OK, mostly with the result,
 * or rethrows the exception that logger.sqlException builds from any caught Throwable. Labels come
 * from a static counter shared by all instances. When logger.wrapStreams is set, the Reader from
 * getCharacterStream() is wrapped in SpyReader and the InputStream from getAsciiStream() in
 * SpyInputStream; the other returned streams are not wrapped.
 */
package macromedia.jdbcspymysql;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

import macromedia.jdbc.mysqlbase.NativeClobWrapper;

/** A wrapper around a SQL <Code>CLOB</code> column. */
class SpyClob implements Clob
{
    /** SCCS key. */
    private static String footprint = "$Revision: #1 $";

    /** The clob on which to apply all the methods */
    private NativeClobWrapper delegate;
    
    /** The logger to which to log all operations. */
    private SpyLogger logger;
    
    /** The number of this object. The next object number is in
	<code>instanceCount</code>. */
    private int instanceNumber;

    /** The number of the next object. */
    private static int instanceCount = 0;


    /**
     * The argument must be a NativeClobWrapper; any other Clob fails this cast with ClassCastException.
     */
    SpyClob(Clob xclob, SpyLogger logger)
    {
	super();
	this.delegate = (NativeClobWrapper)xclob;
	this.logger = logger;
	// Pre-increment starts numbering at 1: the first SpyClob is labelled Clob[1] and the next
	// Clob[2], counted across all loggers.
	instanceNumber = ++instanceCount;
    }

    /**
     * Getters here put the result inside the OK line, unlike SpyCallableStatement40, which logs a
     * bare OK.
     */
    public final long
    length()
        throws SQLException
    {
        logger.println("\n" + this + ".length()");

        logger.beginCall();
        long rv;

        try {
	    rv = delegate.length();
	} catch (Throwable t) {
            // endCall precedes the rethrow so the beginCall bracket closes on failure too.
            logger.endCall();
	    throw logger.sqlException(t);
	}

        logger.endCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

    public final String
    getSubString(long pos, int length)
        throws SQLException
    {
        logger.println("\n" + this + ".getSubString(long pos, int length)");
        logger.println("pos = " + pos);
	logger.println("length = " + length);

        logger.beginCall();
        String rv;

        try {
	    rv = delegate.getSubString(pos, length);
	} catch (Throwable t) {
            logger.endCall();
	    throw logger.sqlException(t);
	}

        logger.endCall();
        // The whole returned substring is written to the log.
        logger.println("OK (" + rv + ")");
        return rv;
    }

    public final Reader getCharacterStream()
        throws SQLException
    {
        logger.println("\n" + this + ".getCharacterStream()");

        logger.beginCall();
        Reader rv;

        try {
	    rv = delegate.getCharacterStream();
	    // A null Reader is returned as is. Wrapping happens inside the try, so an exception from
	    // the SpyReader constructor is also bracketed and converted by sqlException.
	    if (logger.wrapStreams && rv != null)
		rv = new SpyReader(rv, logger);
	} catch (Throwable t) {
            logger.endCall();
	    throw logger.sqlException(t);
	}


        logger.endCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

    public final InputStream getAsciiStream()
        throws SQLException
    {
        logger.println("\n" + this + ".getAsciiStream()");

        logger.beginCall();
        InputStream rv;

        try {
	    rv = delegate.getAsciiStream();
	    if (logger.wrapStreams && rv != null)
		rv = new SpyInputStream(rv, logger);
	} catch (Throwable t) {
            logger.endCall();
	    throw logger.sqlException(t);
	}


        logger.endCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

	/**
	 * For the Clob overload below, the argument prints through its toString, so a SpyClob search
	 * argument shows as its Clob[n] label.
	 */
	public final long
    position(String searchstr, long start)
        throws SQLException
    {
        logger.println("\n" + this + ".position(String searchstr, long start)");
        logger.println("searchstr = " + searchstr);
	logger.println("start = " + start);


        logger.beginCall();
        long rv;

        try {
	    rv = delegate.position(searchstr, start);
	} catch (Throwable t) {
            logger.endCall();
	    throw logger.sqlException(t);
	}

        logger.endCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

    public final long
    position(Clob searchstr, long start)
        throws SQLException
    {
        logger.println("\n" + this + ".position(Clob searchstr, long start)");
        logger.println("searchstr = " + searchstr);
	logger.println("start = " + start);


        logger.beginCall();
        long rv;

        try {
	    // The Clob argument goes to the delegate as given, not unwrapped.
	    rv = delegate.position(searchstr, start);
	} catch (Throwable t) {
            logger.endCall();
	    throw logger.sqlException(t);
	}

        logger.endCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }
    
    /**
     * rv is the count returned by the delegate.
     */
    public final int setString(long pos, String str)
	throws SQLException
    {
	logger.println("\n" + this + ".setString(long pos, String str)");
        logger.println("pos = " + pos);
        logger.println("str = " + str);

        logger.beginCall();
        int rv;

        try {
	    rv = delegate.setString(pos, str);
	} catch (Throwable t) {
            logger.endCall();
	    throw logger.sqlException(t);
	}

        logger.endCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }

    public final int
    setString(long pos, String str, int offset, int len)
	throws SQLException
    {
	// The four-argument form also logs offset and len before forwarding.
	logger.println("\n" + this + ".setString(long pos, String str, int offset, int len)");
        logger.println("pos = " + pos);
        logger.println("str = " + str);
	logger.println("offset = " + offset);
	logger.println("len = " + len);

        logger.beginCall();
        int rv;

        try {
	    rv = delegate.setString(pos, str, offset, len);
	} catch (Throwable t) {
            logger.endCall();
	    throw logger.sqlException(t);
	}

        logger.endCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }
    
    public final OutputStream
    setAsciiStream(long pos) 
	throws SQLException
    {
        logger.println("\n" + this + ".setAsciiStream(long pos)");
        logger.println("pos = " + pos);

        logger.beginCall();
        OutputStream rv;

        try {
	    // The returned OutputStream is never wrapped, even when wrapStreams is set, so writes
	    // through it are not logged; setCharacterStream below does the same with its Writer.
	    rv = delegate.setAsciiStream(pos);
	} catch (Throwable t) {
            logger.endCall();
	    throw logger.sqlException(t);
	}

        logger.endCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }
    
    public final Writer
    setCharacterStream(long pos)
	throws SQLException
    {
        logger.println("\n" + this + ".setCharacterStream(long pos)");
        logger.println("pos = " + pos);


        logger.beginCall();
        Writer rv;

        try {
	    rv = delegate.setCharacterStream(pos);
	} catch (Throwable t) {
            logger.endCall();
	    throw logger.sqlException(t);
	}

        logger.endCall();
        logger.println("OK (" + rv + ")");
        return rv;
    }


    public final void truncate(long len)
	throws SQLException
    {
        logger.println("\n" + this + ".truncate(long len)");
        logger.println("len = " + len);

        logger.beginCall();
        
        try {
	    delegate.truncate(len);
	} catch (Throwable t) {
            logger.endCall();
	    throw logger.sqlException(t);
	}

        logger.endCall();
        logger.println("OK");
    }
    


	public final String
	toString()
	{
		// Every log header embeds this label through string concatenation with this.
		return "Clob[" + instanceNumber + "]";
	}

        public void free() throws SQLException {
        	// free logs no arguments and ends with a bare OK.
        	logger.println("\n" + this + ".free()");
            logger.beginCall();
            
            try {
    	    delegate.free();
    	} catch (Throwable t) {
                logger.endCall();
    	    throw logger.sqlException(t);
    	}

            logger.endCall();
            logger.println("OK");
            return;
        }

        public Reader getCharacterStream(long pos, long length) throws SQLException {
        	// Unlike the no-argument form, pos and length are not logged, and the Reader is
        	// returned without a SpyReader even when wrapStreams is set.
        	logger.println("\n" + this + ".getCharacterStream(long pos, long length)");
            logger.beginCall();
            Reader rv = null;

            try {
    	    rv = delegate.getCharacterStream(pos, length);
    	} catch (Throwable t) {
                logger.endCall();
    	    throw logger.sqlException(t);
    	}

            logger.endCall();
            // Logs a bare OK without the Reader, unlike the other stream getters.
            logger.println("OK");
            return rv;
  
        }
        
        
}
