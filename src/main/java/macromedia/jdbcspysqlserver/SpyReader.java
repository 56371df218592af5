/*
 * Wraps a java.io.Reader so that each call is logged through a SpyLogger and then forwarded to the
 * real reader. Every method follows the same shape: print the call and its arguments, call
 * logger.enterCall, forward, and call logger.exitCall on every exit path. It then prints OK with
 * any result. Exceptions are logged between asterisks and rethrown as the same object with a
 * refreshed stack trace. Instances are numbered from a static counter so the log can tell readers
 * apart.
 */
package macromedia.jdbcspysqlserver;

import java.io.IOException;
import java.io.Reader;

class SpyReader extends Reader
{

	/**
	 * Each new reader takes the next number from nextReaderId, so the first one built prints as
	 * Reader[1] and the second as Reader[2].
	 */
	SpyReader(Reader reader, SpyLogger spylogger)
	{
		realReader = reader;
		logger = spylogger;
		readerId = ++nextReaderId;
	}


	public final void close() throws IOException
	{
		logger.println("\n" + toString() + ".close()");
		logger.enterCall();
		try
		{
			realReader.close();
		}
		catch(IOException ioexception)
		{
			// exitCall comes first on every exit path, so the nesting opened by enterCall is
			// closed before the error line is printed.
			logger.exitCall();
			logger.println("***" + ioexception.toString() + "***");
			// fillInStackTrace replaces the recorded trace with the current stack, so the rethrown
			// exception's trace begins in this wrapper instead of inside the real reader.
			ioexception.fillInStackTrace();
			throw ioexception;
		}
		catch(RuntimeException runtimeexception)
		{
			logger.exitCall();
			logger.println("***" + runtimeexception.toString() + "***");
			runtimeexception.fillInStackTrace();
			throw runtimeexception;
		}
		catch(Error error)
		{
			logger.exitCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		}
		catch(Throwable throwable)
		{
			// Any other Throwable is reported through logger.sqlException, whose result is
			// discarded, and a new Error with no message is thrown in its place.
			logger.exitCall();
			logger.sqlException(throwable);
			throw new Error();
		}
		logger.exitCall();
		logger.println("OK");
	}


	public final boolean ready() throws IOException
	{
		logger.println("\n" + toString() + ".ready()");
		boolean ready;
		logger.enterCall();
		try
		{
			ready = realReader.ready();
		}
		catch(IOException ioexception)
		{
			logger.exitCall();
			logger.println("***" + ioexception.toString() + "***");
			ioexception.fillInStackTrace();
			throw ioexception;
		}
		catch(RuntimeException runtimeexception)
		{
			logger.exitCall();
			logger.println("***" + runtimeexception.toString() + "***");
			runtimeexception.fillInStackTrace();
			throw runtimeexception;
		}
		catch(Error error)
		{
			logger.exitCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		}
		catch(Throwable throwable)
		{
			logger.exitCall();
			logger.sqlException(throwable);
			throw new Error();
		}
		logger.exitCall();
		logger.println("OK (" + ready + ")");
		return ready;
	}


	public final void mark(int i) throws IOException
	{
		logger.println("\n" + toString() + ".mark(int readAheadLimit)");
		logger.println("readAheadLimit = " + i);
		logger.enterCall();
		try
		{
			realReader.mark(i);
		}
		catch(IOException ioexception)
		{
			logger.exitCall();
			logger.println("***" + ioexception.toString() + "***");
			ioexception.fillInStackTrace();
			throw ioexception;
		}
		catch(RuntimeException runtimeexception)
		{
			logger.exitCall();
			logger.println("***" + runtimeexception.toString() + "***");
			runtimeexception.fillInStackTrace();
			throw runtimeexception;
		}
		catch(Error error)
		{
			logger.exitCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		}
		catch(Throwable throwable)
		{
			logger.exitCall();
			logger.sqlException(throwable);
			throw new Error();
		}
		logger.exitCall();
		logger.println("OK");
	}


	public final boolean markSupported()
	{
		logger.println("\n" + toString() + ".markSupported()");
		logger.enterCall();
		// markSupported declares no exceptions and has no try block; the value is forwarded
		// unchanged.
		boolean supported = realReader.markSupported();
		logger.exitCall();
		logger.println("OK (" + supported + ")");
		return supported;
	}


	public final int read() throws IOException
	{
		// Single-character reads print their call and result lines only when logDetails is set,
		// though failures are still logged; enterCall and exitCall run either way.
		if(logger.logDetails)
		{
			logger.println("\n" + toString() + ".read()");
		}
		logger.enterCall();
		int i;
		try
		{
			i = realReader.read();
		}
		catch(IOException ioexception)
		{
			logger.exitCall();
			logger.println("***" + ioexception.toString() + "***");
			ioexception.fillInStackTrace();
			throw ioexception;
		}
		catch(RuntimeException runtimeexception)
		{
			logger.exitCall();
			logger.println("***" + runtimeexception.toString() + "***");
			runtimeexception.fillInStackTrace();
			throw runtimeexception;
		}
		catch(Error error)
		{
			logger.exitCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		}
		catch(Throwable throwable)
		{
			logger.exitCall();
			logger.sqlException(throwable);
			throw new Error();
		}
		logger.exitCall();
		if(logger.logDetails)
		{
			logger.println("OK (" + i + ")");
		}
		// The value is returned unchanged, so the real reader's -1 at end of stream reaches the
		// caller as is.
		return i;
	}


	public final int read(char cbuf[]) throws IOException
	{
		logger.println("\n" + toString() + ".read(char[] cbuf)");
		// Only the buffer length is logged, never its contents; a null buffer is still forwarded,
		// leaving the real reader to reject it.
		if(cbuf != null)
		{
			logger.println("cbuf.length = " + cbuf.length);
		} else
		{
			logger.println("cbuf = null");
		}
		logger.enterCall();
		int i;
		try
		{
			i = realReader.read(cbuf);
		}
		catch(IOException ioexception)
		{
			logger.exitCall();
			logger.println("***" + ioexception.toString() + "***");
			ioexception.fillInStackTrace();
			throw ioexception;
		}
		catch(RuntimeException runtimeexception)
		{
			logger.exitCall();
			logger.println("***" + runtimeexception.toString() + "***");
			runtimeexception.fillInStackTrace();
			throw runtimeexception;
		}
		catch(Error error)
		{
			logger.exitCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		}
		catch(Throwable throwable)
		{
			logger.exitCall();
			logger.sqlException(throwable);
			throw new Error();
		}
		logger.exitCall();
		logger.println("OK (" + i + ")");
		return i;
	}


	public final int read(char cbuf[], int off, int len) throws IOException
	{
		logger.println("\n" + toString() + ".read(char[] cbuf, int off, int len)");
		if(cbuf != null)
		{
			logger.println("cbuf.length = " + cbuf.length);
		} else
		{
			logger.println("cbuf = null");
		}
		// off and len are logged but not checked here; range checks are left to the real reader.
		logger.println("off = " + off);
		logger.println("len = " + len);
		logger.enterCall();
		int k;
		try
		{
			k = realReader.read(cbuf, off, len);
		}
		catch(IOException ioexception)
		{
			logger.exitCall();
			logger.println("***" + ioexception.toString() + "***");
			ioexception.fillInStackTrace();
			throw ioexception;
		}
		catch(RuntimeException runtimeexception)
		{
			logger.exitCall();
			logger.println("***" + runtimeexception.toString() + "***");
			runtimeexception.fillInStackTrace();
			throw runtimeexception;
		}
		catch(Error error)
		{
			logger.exitCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		}
		catch(Throwable throwable)
		{
			logger.exitCall();
			logger.sqlException(throwable);
			throw new Error();
		}
		logger.exitCall();
		logger.println("OK (" + k + ")");
		return k;
	}


	public final void reset() throws IOException
	{
		logger.println("\n" + toString() + ".reset()");
		logger.enterCall();
		try
		{
			realReader.reset();
		}
		catch(IOException ioexception)
		{
			logger.exitCall();
			logger.println("***" + ioexception.toString() + "***");
			ioexception.fillInStackTrace();
			throw ioexception;
		}
		catch(RuntimeException runtimeexception)
		{
			logger.exitCall();
			logger.println("***" + runtimeexception.toString() + "***");
			runtimeexception.fillInStackTrace();
			throw runtimeexception;
		}
		catch(Error error)
		{
			logger.exitCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		}
		catch(Throwable throwable)
		{
			logger.exitCall();
			logger.sqlException(throwable);
			throw new Error();
		}
		logger.exitCall();
		logger.println("OK");
	}


	public final long skip(long n) throws IOException
	{
		logger.println("\n" + toString() + ".skip(long n)");
		logger.println("n = " + n);
		logger.enterCall();
		long skipped;
		try
		{
			skipped = realReader.skip(n);
		}
		catch(IOException ioexception)
		{
			logger.exitCall();
			logger.println("***" + ioexception.toString() + "***");
			ioexception.fillInStackTrace();
			throw ioexception;
		}
		catch(RuntimeException runtimeexception)
		{
			logger.exitCall();
			logger.println("***" + runtimeexception.toString() + "***");
			runtimeexception.fillInStackTrace();
			throw runtimeexception;
		}
		catch(Error error)
		{
			logger.exitCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		}
		catch(Throwable throwable)
		{
			logger.exitCall();
			logger.sqlException(throwable);
			throw new Error();
		}
		logger.exitCall();
		// skipped may be less than n; it is the count the real reader reports.
		logger.println("OK (" + skipped + ")");
		return skipped;
	}


	public final String toString()
	{
		// Gives names like Reader[2] that begin every log line of this reader.
		return "Reader[" + readerId + "]";
	}

	/**
	 * Wrapped reader that receives every call; it is assigned only in the constructor.
	 */
	private Reader realReader;
	private SpyLogger logger;
	private int readerId;
	private static int nextReaderId = 0;
	private static String footprint = "$Revision: #1 $";
}
