/*
 * Wraps a java.io.Reader so that each call is written to a SpyLogger as it is forwarded. Every
 * method prints a header naming this reader and the method, then its arguments. It calls
 * enterCall, invokes the wrapped reader, calls exitCall, and prints OK with any result. Failures
 * are printed between asterisks and rethrown from the wrapper. Each instance gets its own number,
 * which toString shows so that log lines from separate readers can be told apart.
 */
package macromedia.jdbcspysybase;

import java.io.IOException;
import java.io.Reader;

class SpyReader extends Reader
{

    // INSTANCE VARIABLES
	private static String footprint = "$Revision: #1 $";
    private Reader        reader;
    private SpyLogger spyLogger;

	/**
	 * Taken from nextReaderId at construction; the pre-increment makes the first reader 1, the
	 * second 2, and so on.
	 */
	private int readerId;
	/**
	 * Static, so the sequence is shared by all SpyReader instances, whichever logger they use.
	 */
	private static int nextReaderId = 0;


    // METHODS

    SpyReader(Reader reader, SpyLogger spyLogger)
    {
        this.reader = reader;
        this.spyLogger = spyLogger;
		this.readerId = ++nextReaderId;
    }
	
	
    public final void close()
        throws IOException
    {
        spyLogger.println("\n" + this + ".close()");
		// enterCall and exitCall bracket only the forwarded call; each catch clause calls exitCall
		// before printing, so the pair stays matched on every exit path of this method.
		spyLogger.enterCall();
        try {
            reader.close();
        } catch (IOException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			// fillInStackTrace replaces the recorded trace with the current one, so the rethrown
			// exception's trace starts at this wrapper method rather than where the wrapped reader
			// threw it.
			e.fillInStackTrace();
			throw e; 
		} catch (RuntimeException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Error e) {
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Throwable t) {
			spyLogger.exitCall();
            spyLogger.sqlException(t);
			throw new Error(); 
		}

		spyLogger.exitCall();
        spyLogger.println("OK");
    }


    public final boolean ready()
        throws IOException
    {
        spyLogger.println("\n" + this + ".ready()");
		spyLogger.enterCall();
        boolean ret;
        try {
            ret = reader.ready();
        } catch (IOException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (RuntimeException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Error e) {
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Throwable t) {
			spyLogger.exitCall();
            spyLogger.sqlException(t);
			throw new Error(); 
		}
		spyLogger.exitCall();
        // The boolean result is appended to OK, for example OK (true) when the reader reports it
        // is ready.
        spyLogger.println("OK" + " (" + ret + ")");
        return ret;
    }


    public final void mark(int readAheadLimit)
        throws IOException
    {
        spyLogger.println("\n" + this + ".mark(int readAheadLimit)");
        // Only the limit is logged; setting the mark and checking the limit are left to the
        // wrapped reader.
        spyLogger.println("readAheadLimit = " + readAheadLimit);
		spyLogger.enterCall();
        try {
            reader.mark(readAheadLimit);
        } catch (IOException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (RuntimeException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Error e) {
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Throwable t) {
			spyLogger.exitCall();
            spyLogger.sqlException(t);
			throw new Error(); 
		}
		spyLogger.exitCall();
        spyLogger.println("OK");
    }


    public final boolean markSupported()
    {
        spyLogger.println("\n" + this + ".markSupported()");
		spyLogger.enterCall();
        // markSupported declares no checked exception, so the call is made directly with no catch
        // chain.
        boolean ret = reader.markSupported();
		spyLogger.exitCall();
        spyLogger.println("OK" + " (" + ret + ")");
        return ret;
    }


    public final int read()
        throws IOException
    {
		// Unlike the other methods, the single-character read prints its header and result only
		// when spyLogger.logCalls is set; enterCall and exitCall still run on every call.
		if (spyLogger.logCalls)
		{
        	spyLogger.println("\n" + this + ".read()");
		}
		spyLogger.enterCall();
        int ret;
        try {
            ret = reader.read();
        } catch (IOException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (RuntimeException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Error e) {
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Throwable t) {
			spyLogger.exitCall();
            spyLogger.sqlException(t);
			throw new Error(); 
		}
		spyLogger.exitCall();
		if (spyLogger.logCalls)
		{
        	// ret is the character as an int, or -1 at end of stream, so the log reads OK (-1)
        	// once the data is exhausted.
        	spyLogger.println("OK" + " (" + ret + ")");
		}
        return ret;
    }


    public final int read(char[] cbuf)
        throws IOException
    {
        spyLogger.println("\n" + this + ".read(char[] cbuf)");
        // Only the buffer length is logged, never its contents; a null buffer is noted and still
        // handed to the wrapped reader, which decides how to fail.
        if (cbuf != null)
        	spyLogger.println("cbuf.length = " + cbuf.length);
		else
			spyLogger.println("cbuf = null");
		spyLogger.enterCall();
        int ret;
        try {
            ret = reader.read(cbuf);
        } catch (IOException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (RuntimeException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Error e) {
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Throwable t) {
			spyLogger.exitCall();
            spyLogger.sqlException(t);
			throw new Error(); 
		}
		spyLogger.exitCall();
        // ret is the count of characters read, or -1 at end of stream; a 10-char buffer filled
        // with 4 characters logs OK (4).
        spyLogger.println("OK" + " (" + ret + ")");
        return ret;
    }


    public final int read(char[] cbuf, int off, int len)
        throws IOException
    {

        spyLogger.println("\n" + this + ".read(char[] cbuf, int off, int len)");
        if (cbuf != null)
        	spyLogger.println("cbuf.length = " + cbuf.length);
		else
			spyLogger.println("cbuf = null");
        // off and len are logged but not checked here; range checks are left to the wrapped
        // reader.
        spyLogger.println("off = " + off);
        spyLogger.println("len = " + len);
		spyLogger.enterCall();
        int ret;
        try {
            ret = reader.read(cbuf, off, len);
        } catch (IOException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (RuntimeException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Error e) {
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Throwable t) {
			spyLogger.exitCall();
            spyLogger.sqlException(t);
			throw new Error(); 
		}
		spyLogger.exitCall();
        spyLogger.println("OK" + " (" + ret + ")");
        return ret;
    }


    public final void reset()
        throws IOException
    {
        spyLogger.println("\n" + this + ".reset()");
		spyLogger.enterCall();
        try {
            reader.reset();
        } catch (IOException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (RuntimeException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Error e) {
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Throwable t) {
			spyLogger.exitCall();
            spyLogger.sqlException(t);
			throw new Error(); 
		}
		spyLogger.exitCall();
        spyLogger.println("OK");
    }


    public final long skip(long n)
        throws IOException
    {
        spyLogger.println("\n" + this + ".skip(long n)");
        // n is logged as requested, and the result line gives the count actually skipped, which
        // may be smaller: with n = 100 near the end of the data the log may show OK (37).
        spyLogger.println("n = " + n);
		spyLogger.enterCall();
        long ret;
        try {
            ret = reader.skip(n);
        } catch (IOException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (RuntimeException e) { 
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Error e) {
			spyLogger.exitCall();
			spyLogger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e; 
		} catch (Throwable t) {
			spyLogger.exitCall();
            spyLogger.sqlException(t);
			throw new Error(); 
		}
		spyLogger.exitCall();
        spyLogger.println("OK" + " (" + ret + ")");
        return ret;
    }


    //---------------------------------------------------------------------
    // SUPPORTING METHODS FOR ALL CLASSES.
    //---------------------------------------------------------------------

    public final String toString()
    {
        // Used in every header line, e.g. Reader[3].read() for the third reader created.
        return "Reader[" + readerId + "]";
    }


}
