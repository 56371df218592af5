package macromedia.jdbcspyoracle;

import java.io.IOException;
import java.io.InputStream;

/**
 * Class used for logging the jdbc calls
 *
 */
class SpyInputStream extends InputStream
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Construct a SpyInputStream
	 *
	 * @param newInputStream The InputStream to use
	 * @param aLogger The SpyLogger object
	 */
	SpyInputStream(InputStream newInputStream, SpyLogger aLogger)
	{
		inputStream = newInputStream;
		logger = aLogger;
		// Ids come from a static counter starting at 1 and identify this stream in log lines
		// through toString.
		streamId = ++instanceCount;
	}

	/**
	 * Returns the number of bytes that can be read (or skipped over) from this InputStream.
	 *
	 * @return The number of bytes that can be read (or skipped over) from this InputStream. 
	 * @throws IOException 
	 */
	public final int available() throws IOException
	{
		// Each method logs the call and its arguments and brackets the delegate call with
		// beginCall and endCall. It then logs the result, or the exception text before rethrowing
		// that same exception. endCall runs on every handled path.
		logger.println("\n" + this + ".available()");
		logger.beginCall();
		
		int result = -1;
		
		try
		{
			result = inputStream.available();
		}
		catch (IOException e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			// fillInStackTrace replaces the recorded trace with the current stack, so the rethrown
			// exception's trace starts in this wrapper.
			e.fillInStackTrace();
			throw e;
		}
		catch (RuntimeException e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (Error e) 
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (Throwable e)
		{
			// The method may throw only IOException or unchecked types. Any other Throwable goes
			// to the logger, and a new Error with no cause is thrown instead.
			logger.endCall();
			logger.sqlException(e);
			throw new Error();
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	/**
	 * Closes this InputStream.
	 *
	 * throws IOException
	 */
	public final void close() throws IOException
	{
		logger.println("\n" + this + ".close()");
		logger.beginCall();
		
		try
		{
			inputStream.close();
		}
		catch (IOException e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (RuntimeException e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (Error e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (Throwable e)
		{
			logger.endCall();
			logger.sqlException(e);
			throw new Error();
		}
		logger.endCall();
		logger.println("OK");
	}
	
	/**
	 * Marks the current position in this input stream.
	 *
	 * @param readlimit number of bytes to seek forward
	 */
	public final void mark(int readlimit)
	{
		logger.println("\n" + this + ".mark(int readlimit)");
		logger.println("readlimit = " + readlimit);
		logger.beginCall();
		
		// mark declares no checked exceptions, so there is no handler around this call.
		inputStream.mark(readlimit);
		
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * TestS if this InputStream supports mark/reset methods.
	 *
	 * @return booleam
	 */
	public final boolean markSupported()
	{
		logger.println("\n" + this + ".markSupported()");
		logger.beginCall();
		
		boolean result = inputStream.markSupported();
		
		logger.endCall();
		logger.println("OK (" + result + ")");
			
		return result;
	}

	/**
	 * Reads the next byte of data from this input stream.
	 *
	 * @return int The next byte of data, or -1 if the end of the stream is reached.
	 * @throws IOException
	 */
	public final int read() throws IOException
	{
		// Single-byte reads log the call and result only when logStreamData is set, to avoid one
		// entry per byte. Exceptions are logged either way.
		if (((SpyLogger) logger).logStreamData)
		{
			logger.println("\n" + this + ".read()");
		}
		logger.beginCall();
		
		int result = -1;
		
		try
		{
			result = inputStream.read();
		}
		catch (IOException e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (RuntimeException e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (Error e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (Throwable e)
		{
			logger.endCall();
			logger.sqlException(e);
			throw new Error();
		}
		logger.endCall();
		
		if (((SpyLogger) logger).logStreamData)
		{
			logger.println("OK (" + result + ")");
		}
			
		return result;
	}
	
		/**
	 * Reads a buffer of data from this input stream.
	 *
	 * @param b buffer to read into.
	 * @return number of bytes read.
	 * @throws IOException
	 */
	public final int read(byte b[]) throws IOException
	{
		logger.println("\n" + this + ".read(byte b[])");
		// A null buffer is logged as such and still passed to the delegate, which decides how to
		// fail.
		if (b != null)
		{
			logger.println("b.length = " + b.length);
		}
		else
		{
			logger.println("b = null");
		}
		
		logger.beginCall();
		
		int result = -1;
		
		try
		{
			result = inputStream.read(b);
		}
		catch (IOException e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (RuntimeException e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (Error e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (Throwable e)
		{
			logger.endCall();
			logger.sqlException(e);
			throw new Error();
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
			
		return result;
	}


	/**
	 * Reads a buffer of data from this input stream.
	 *
	 * @param b buffer read into
	 * @param off start offset
	 * @param len bytes to read
	 * @return int bytes read
	 * @throws IOException
	 */
	public final int read(byte b[], int off, int len) throws IOException
	{
		logger.println("\n" + this + ".read(byte b[], int off, int len)");
		// Logs the buffer length and the requested range; checking them against each other is left
		// to the delegate.
		if (b != null)
		{
			logger.println("b.length = " + b.length);
		}
		else
		{
			logger.println("b = null");
		}
		logger.println("off = " + off);
		logger.println("len = " + len);
		
		logger.beginCall();
		
		int result = -1;
		
		try
		{
			result = inputStream.read(b, off, len);
		}
		catch (IOException e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (RuntimeException e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (Error e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (Throwable e)
		{
			logger.endCall();
			logger.sqlException(e);
			throw new Error();
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
			
		return result;
	}

	/**
	 * Repositions this stream to the position at the time the mark method was
	 * last called on this input stream.
	 *
	 * @throws IOException
	 */
	public final synchronized void reset() throws IOException
	{
		logger.println("\n" + this + ".reset()");
		logger.beginCall();
		
		try
		{
			inputStream.reset();
		}
		catch (IOException e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (RuntimeException e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (Error e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (Throwable e)
		{
			logger.endCall();
			logger.sqlException(e);
			throw new Error();
		}
		logger.endCall();
		logger.println("OK");
	}

	/**
	 * Skips n bytes of input.
	 *
	 * @param n number of bytes
	 * @return long number of bytes skipped
	 * @throws IOException
	 */
	public final long skip(long n) throws IOException
	{
		logger.println("\n" + this + ".skip(long n)");
		// The requested count is logged; the logged result is what the delegate actually skipped,
		// which may be less.
		logger.println("n = " + n);
		logger.beginCall();
		
		long result = -1;
		
		try
		{
			result = inputStream.skip(n);
		}
		catch (IOException e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (RuntimeException e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (Error e)
		{
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		}
		catch (Throwable e)
		{
			logger.endCall();
			logger.sqlException(e);
			throw new Error();
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
			
		return result;
	}


	/**
	 * Returns a string representation of the object. In general, 
	 * the toString method returns a string that "textually represents" this object. 
	 *
	 * @return string
	 */
	public final String toString()
	{ return "InputStream[" + streamId + "]"; }

	/**
	 * Attributes 
	 */
	private InputStream inputStream;
	private SpyLogger logger;
	private int streamId;
	/**
	 * Shared by all streams; each streamId is fixed at construction.
	 */
	private static int instanceCount = 0;
}

// End of file
