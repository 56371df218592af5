/*
 * Wraps an InputStream and logs each call through a SpyLogger: the method name, its arguments and
 * then "OK" with the result, with the delegate call bracketed by enterCall and exitCall. An
 * IOException, RuntimeException or Error is logged between "***" markers and then rethrown as the
 * same object. Any other Throwable goes to logger.sqlException and is replaced by a new Error.
 * Single-byte read logs its lines only when logger.logDetails is set. Every log line starts with
 * toString, which includes a per-instance number.
 */
package macromedia.jdbcspysqlserver;

import java.io.IOException;
import java.io.InputStream;

class SpyInputStream extends InputStream
{
	private static String footprint = 
	   "$Revision: #1 $";
		
	SpyInputStream(InputStream delegate, SpyLogger logger)
	{
		// Numbers instances 1, 2, 3 and so on from the static counter, so that log lines from
		// several streams can be told apart.
		this.id = ++instanceCount;
		this.delegate = delegate;
		this.logger = logger;
	}

	public final int available()
	   throws IOException
	{
		logger.println("\n" + this + ".available()");
		logger.enterCall();
		int i = 0;
		try
		{
			i = delegate.available();
		}
		catch (IOException ioexception)
		{
			logger.exitCall();
			logger.println("***" + ioexception.toString() + "***");
			// fillInStackTrace records the current stack, so the rethrown exception's trace now
			// begins in this wrapper instead of inside the delegate, and the delegate's own frames
			// are lost.
			ioexception.fillInStackTrace();
			throw ioexception;
		}
		catch (RuntimeException runtimeexception)
		{
			logger.exitCall();
			logger.println("***" + runtimeexception.toString() + "***");
			runtimeexception.fillInStackTrace();
			throw runtimeexception;
		}
		catch (Error error)
		{
			logger.exitCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		}
		catch (Throwable throwable)
		{
			// Reached only by a checked Throwable that is not an IOException. The result of
			// sqlException is ignored, and a new Error with no message and no cause is thrown in
			// its place.
			logger.exitCall();
			logger.sqlException(throwable);
			throw new Error();
		}
		// Reached only on success, since each catch above ends by throwing.
		logger.exitCall();
		logger.println("OK (" + i + ")");
		return i;
	}

	public final void close()
	   throws IOException
	{
		logger.println("\n" + this + ".close()");
		logger.enterCall();
		try
		{
			delegate.close();
		}
		catch (IOException ioexception)
		{
			logger.exitCall();
			logger.println("***" + ioexception.toString() + "***");
			ioexception.fillInStackTrace();
			throw ioexception;
		}
		catch (RuntimeException runtimeexception)
		{
			logger.exitCall();
			logger.println("***" + runtimeexception.toString() + "***");
			runtimeexception.fillInStackTrace();
			throw runtimeexception;
		}
		catch (Error error)
		{
			logger.exitCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		}
		catch (Throwable throwable)
		{
			logger.exitCall();
			logger.sqlException(throwable);
			throw new Error();
		}
		logger.exitCall();
		logger.println("OK");
	}

	public final void mark(int readlimit)
	{
		logger.println("\n" + this + ".mark(int readlimit)");
		logger.println("readlimit = " + readlimit);
		logger.enterCall();
		delegate.mark(readlimit);
		logger.exitCall();
		logger.println("OK");
	}

	public final boolean markSupported()
	{
		logger.println("\n" + this + ".markSupported()");
		logger.enterCall();
		boolean supported = delegate.markSupported();
		logger.exitCall();
		logger.println("OK (" + supported + ")");
		return supported;
	}

	public final int read()
	   throws IOException
	{
		// This method can be called once per byte, so its call and result lines are written only
		// when detailed logging is on. enterCall and exitCall still run on every call.
		if (logger.logDetails)
		{
			logger.println("\n" + this + ".read()");
		}
		logger.enterCall();
		int i = 0;
		try
		{
			i = delegate.read();
		}
		catch (IOException ioexception)
		{
			logger.exitCall();
			logger.println("***" + ioexception.toString() + "***");
			ioexception.fillInStackTrace();
			throw ioexception;
		}
		catch (RuntimeException runtimeexception)
		{
			logger.exitCall();
			logger.println("***" + runtimeexception.toString() + "***");
			runtimeexception.fillInStackTrace();
			throw runtimeexception;
		}
		catch (Error error)
		{
			logger.exitCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		}
		catch (Throwable throwable)
		{
			logger.exitCall();
			logger.sqlException(throwable);
			throw new Error();
		}
		logger.exitCall();
		if (logger.logDetails)
		{
			logger.println("OK (" + i + ")");
		}
		return i;
	}

	public final int read(byte b[])
	   throws IOException
	{
		logger.println("\n" + this + ".read(byte b[])");
		// Only the array length is logged, not its contents. A null array is noted and still
		// passed on, and the NullPointerException that InputStream.read raises for it is caught as
		// a RuntimeException, logged and rethrown.
		if (b != null)
		{
			logger.println("b.length = " + b.length);
		}
		else
		{
			logger.println("b = null");
		}
		logger.enterCall();
		int i = 0;
		try
		{
			i = delegate.read(b);
		}
		catch (IOException ioexception)
		{
			logger.exitCall();
			logger.println("***" + ioexception.toString() + "***");
			ioexception.fillInStackTrace();
			throw ioexception;
		}
		catch (RuntimeException runtimeexception)
		{
			logger.exitCall();
			logger.println("***" + runtimeexception.toString() + "***");
			runtimeexception.fillInStackTrace();
			throw runtimeexception;
		}
		catch (Error error)
		{
			logger.exitCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		}
		catch (Throwable throwable)
		{
			logger.exitCall();
			logger.sqlException(throwable);
			throw new Error();
		}
		logger.exitCall();
		logger.println("OK (" + i + ")");
		return i;
	}

	public final int read(byte b[], int off, int len)
	   throws IOException
	{
		logger.println("\n" + this + ".read(byte b[], int off, int len)");
		if (b != null)
		{
			logger.println("b.length = " + b.length);
		}
		else
		{
			logger.println("b = null");
		}
		// The requested range is logged before the call, so it appears in the log even if the
		// delegate rejects it, for example when off plus len exceeds b.length.
		logger.println("off = " + off);
		logger.println("len = " + len);
		logger.enterCall();
		int i = 0;
		try
		{
			i = delegate.read(b, off, len);
		}
		catch (IOException ioexception)
		{
			logger.exitCall();
			logger.println("***" + ioexception.toString() + "***");
			ioexception.fillInStackTrace();
			throw ioexception;
		}
		catch (RuntimeException runtimeexception)
		{
			logger.exitCall();
			logger.println("***" + runtimeexception.toString() + "***");
			runtimeexception.fillInStackTrace();
			throw runtimeexception;
		}
		catch (Error error)
		{
			logger.exitCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		}
		catch (Throwable throwable)
		{
			logger.exitCall();
			logger.sqlException(throwable);
			throw new Error();
		}
		logger.exitCall();
		logger.println("OK (" + i + ")");
		return i;
	}

	/**
	 * Holds this wrapper's monitor during the delegate call; no other method here is synchronized.
	 */
	public final synchronized void reset()
	   throws IOException
	{
		logger.println("\n" + this + ".reset()");
		logger.enterCall();
		try
		{
			delegate.reset();
		}
		catch (IOException ioexception)
		{
			logger.exitCall();
			logger.println("***" + ioexception.toString() + "***");
			ioexception.fillInStackTrace();
			throw ioexception;
		}
		catch (RuntimeException runtimeexception)
		{
			logger.exitCall();
			logger.println("***" + runtimeexception.toString() + "***");
			runtimeexception.fillInStackTrace();
			throw runtimeexception;
		}
		catch (Error error)
		{
			logger.exitCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		}
		catch (Throwable throwable)
		{
			logger.exitCall();
			logger.sqlException(throwable);
			throw new Error();
		}
		logger.exitCall();
		logger.println("OK");
	}

	public final long skip(long n)
	   throws IOException
	{
		logger.println("\n" + this + ".skip(long n)");
		logger.println("n = " + n);
		logger.enterCall();
		long skipped = 0L;
		try
		{
			// The delegate may skip fewer bytes than asked for; skip(100) with 40 bytes left gives
			// 40, and that count is what gets logged and returned.
			skipped = delegate.skip(n);
		}
		catch (IOException ioexception)
		{
			logger.exitCall();
			logger.println("***" + ioexception.toString() + "***");
			ioexception.fillInStackTrace();
			throw ioexception;
		}
		catch (RuntimeException runtimeexception)
		{
			logger.exitCall();
			logger.println("***" + runtimeexception.toString() + "***");
			runtimeexception.fillInStackTrace();
			throw runtimeexception;
		}
		catch (Error error)
		{
			logger.exitCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		}
		catch (Throwable throwable)
		{
			logger.exitCall();
			logger.sqlException(throwable);
			throw new Error();
		}
		logger.exitCall();
		logger.println("OK (" + skipped + ")");
		return skipped;
	}

	/**
	 * Gives the log prefix, for example "InputStream[3].read(byte b[])" for the third instance
	 * created.
	 */
	public final String toString()
	{
		return "InputStream[" + id + "]";
	}

	private InputStream delegate;
	private SpyLogger logger;
	private int id;
	/**
	 * Static and shared by all instances; it only ever rises, so numbers are not reused.
	 */
	private static int instanceCount = 0;

}
