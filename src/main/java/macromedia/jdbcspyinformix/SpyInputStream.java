/*
 * Wraps an InputStream and logs each call through a SpyLogger: a call line with its arguments,
 * beginCall, the delegated call, endCall, then "OK" or "OK (result)". IOException,
 * RuntimeException and Error are logged between *** markers and rethrown, and any other Throwable
 * is handed to logger.sqlException and replaced by a new Error. Single-byte read writes its lines
 * only when the logger's verbose flag is set, to keep byte-by-byte reads from flooding the log.
 * Each instance takes a number from a static counter and shows it as "InputStream[n]" so lines
 * from different streams can be told apart.
 */
package macromedia.jdbcspyinformix;

import java.io.IOException;
import java.io.InputStream;

// ----------------------------------------------------------------------
// SpyInputStream
// ----------------------------------------------------------------------

class SpyInputStream extends InputStream
{

	// ------------------------------------------------------------------
	//
	// Class Members
	//
	// ------------------------------------------------------------------

	private static String footprint = "$Revision: #1 $";

	// ------------------------------------------------------------------
	//
	// Instance Members
	//
	// ------------------------------------------------------------------

	private InputStream wrapped;
	/**
	 * Receives every call and result line; its beginCall and endCall bracket each delegated call.
	 */
	private SpyLogger logger;
	/**
	 * Sequence number shown by toString.
	 */
	private int id;

	// ------------------------------------------------------------------
	//
	// Constructor
	//
	// ------------------------------------------------------------------

	SpyInputStream (InputStream wrapped,
					SpyLogger logger)
	{

						this.wrapped = wrapped;
						this.logger = logger;
						// counter starts at 0, so the first stream logs as InputStream[1].
						this.id = ++counter;

	}

	// ------------------------------------------------------------------
	//
	// InputStream Operations
	//
	// ------------------------------------------------------------------

	public final int available ()
					throws IOException
	{
		// The call line goes out before beginCall and the result after endCall, so each call shows
		// as a call line followed by an OK or a *** line.
		logger.println ("\n" + this + ".available()");
		logger.beginCall();
		int __result;
		try
		{
			__result = wrapped.available();
		}
		catch (IOException e)
		{
			// endCall comes first so the call bracket closes before the error line is written.
			logger.endCall();
			logger.println ("***" + e.toString() + "***");
			
			// fillInStackTrace replaces the recorded stack with the current one, so the rethrown
			// exception's trace starts in this wrapper method.
			e.fillInStackTrace ();
			throw e;
		}
		catch (RuntimeException e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");
			
			e.fillInStackTrace ();
			throw e;
		}
		catch (Error e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (Throwable t)
		{
			// Reached only by a Throwable that is none of the three kinds above; it goes to
			// logger.sqlException and a plain Error with no message is thrown in its place.
			logger.endCall();
			logger.sqlException(t);
			throw new Error();
		}
		logger.endCall();
		logger.println ("OK (" + __result + ")");
		return __result;
	}

	
	public final void close ()
					throws IOException
	{
		logger.println ("\n" + this + ".close()");
		logger.beginCall();
		try
		{
			// Closing the wrapper closes the wrapped stream; the OK line is still written
			// afterwards.
			wrapped.close();
		}
		catch (IOException e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (RuntimeException e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (Error e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (Throwable t)
		{
			logger.endCall();
			logger.sqlException(t);
			throw new Error();
		}

		logger.endCall();
		logger.println ("OK");
	}

	public final void mark (int readlimit)
	{
		// The argument is logged before beginCall so it sits next to the call line.
		logger.println ("\n" + this + ".mark(int readlimit)");
		logger.println ("readlimit = " + readlimit);
		logger.beginCall();
		wrapped.mark (readlimit);
		logger.endCall();
		logger.println ("OK");
	}

	
	public final boolean markSupported ()
	{
		logger.println ("\n" + this + ".markSupported()");
		logger.beginCall();
		// Only the boolean answer is logged.
		boolean __result = wrapped.markSupported();
		logger.endCall();
		logger.println ("OK (" + __result + ")");
		return __result;
	}

	public final int read ()
					throws IOException
	{
		// Single-byte reads are logged only when verbose is set, to avoid a log line for
		// every byte; beginCall and endCall still always run.
		if( ((SpyLogger) logger).verbose)
		{	
			logger.println ("\n" + this + ".read()");
		}
		logger.beginCall();
		int __result;
		try
		{
			__result = wrapped.read();
		}
		catch (IOException e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (RuntimeException e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (Error e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (Throwable t)
		{
			logger.endCall();
			logger.sqlException(t);
			throw new Error();
		}
		logger.endCall();
		// The result line follows the same verbose test as the call line, so in quiet mode a byte
		// read leaves no line at all.
		if( ((SpyLogger) logger).verbose)
		{	
			logger.println ("OK (" + __result + ")");
		}
		return __result;
	}

	
	public final int read (   byte[] b)
					throws IOException
	{
		logger.println ("\n" + this + ".read(byte b[])");
		// A null buffer is logged as "b = null" instead of reading its length; the wrapped read
		// then decides, and a NullPointerException from it is logged and rethrown by the
		// RuntimeException branch.
		if (b != null)
		{
			logger.println ("b.length = " + b.length);
		}
		else
		{
			logger.println ("b = null");
		}
		logger.beginCall();
		int __result;
		try
		{
			// The result is the count of bytes read, or -1 at end of stream, which is logged as
			// "OK (-1)".
			__result = wrapped.read(b);
		}
		catch (IOException e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (RuntimeException e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (Error e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (Throwable t)
		{
			logger.endCall();
			logger.sqlException(t);
			throw new Error();
		}
		logger.endCall();
		logger.println ("OK (" + __result + ")");
		return __result;
	}

	public final int read (   byte[] b,
							  int off,
							  int len)
					throws IOException
	{
		logger.println ("\n" + this + ".read(byte b[], int off, int len)");
		if (b != null)
		{
			logger.println ("b.length = " + b.length);
		}
		else
		{
			logger.println ("b = null");
		}
		// off and len are logged as given and checked only by the wrapped stream; bad bounds raise
		// a RuntimeException there, which is logged and rethrown below.
		logger.println ("off = " + off);
		logger.println ("len = " + len);
		logger.beginCall();
		int __result;
		try
		{
			__result = wrapped.read(  b, off, len);
		}
		catch (IOException e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (RuntimeException e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (Error e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (Throwable t)
		{
			logger.endCall();
			logger.sqlException(t);
			throw new Error();
		}
		logger.endCall();
		logger.println ("OK (" + __result + ")");
		return __result;
	}

	/**
	 * Synchronized on this wrapper, so two resets through the same wrapper run one at a time.
	 */
	public final synchronized void reset ()
					throws IOException
	{
		logger.println ("\n" + this + ".reset()");
		logger.beginCall();
		try
		{
			wrapped.reset();
		}
		catch (IOException e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (RuntimeException e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (Error e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (Throwable t)
		{
			logger.endCall();
			logger.sqlException(t);
			throw new Error();
		}
		logger.endCall();
		logger.println ("OK");
	}

	public final long skip (long n)
					throws IOException
	{
		logger.println ("\n" + this + ".skip(long n)");
		logger.println ("n = " + n);
		logger.beginCall();
		long __result;
		try
		{
			// The logged result is the count actually skipped, which can be below n, e.g. OK (30)
			// when n is 100 but the stream skips only 30.
			__result = wrapped.skip(n);
		}
		catch (IOException e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (RuntimeException e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (Error e)
		{
			logger.endCall();
			logger.println ("***" + e.toString() + "***");

			e.fillInStackTrace ();
			throw e;
		}
		catch (Throwable t)
		{
			logger.endCall();
			logger.sqlException(t);
			throw new Error();
		}
		logger.endCall();
		logger.println ("OK (" + __result + ")");
		return __result;
	}

	// ------------------------------------------------------------------
	//
	// Additional Operations
	//
	// ------------------------------------------------------------------

	public final String toString ()
	{
		// The id ties every log line to one stream instance.
		return "InputStream[" + id + "]";
	}

	// ------------------------------------------------------------------
	//
	// Private
	//
	// ------------------------------------------------------------------

	private static int counter = 0;

}
