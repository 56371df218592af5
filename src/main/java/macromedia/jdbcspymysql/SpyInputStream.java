/*
 * Wraps an InputStream so each call is logged to a SpyLogger. The call name and arguments are
 * printed, beginCall and endCall bracket the delegated call, and then the result or the exception
 * is printed. Each instance gets a number from a shared static counter, which toString uses to
 * label its log lines. Single-byte reads print their call and result lines only when the logger's
 * wrapResultSets flag is set.
 */
package macromedia.jdbcspymysql;

import java.io.IOException;
import java.io.InputStream;

/**
 *  A JDBCSpy class that logs the calls made to a wrapped InputStream.
 *
 */
class SpyInputStream extends InputStream
{
 	static private String footprint="$Revision: #1 $"; //Inserted by versioning system

    private InputStream delegate;
    private SpyLogger logger;
	/**
	 * Label taken from the shared counter at construction: the first stream is 1, the second 2,
	 * and so on, and toString prints it as InputStream[1].
	 */
	private int streamId;
	private static int instanceCount = 0;	

    SpyInputStream(InputStream delegate, SpyLogger logger)
    {
	    this.delegate = delegate;
	    this.logger = logger;
		streamId = ++instanceCount;
    }

//*****************************************************************************
//  java.io.InputStream methods					     		      
//*****************************************************************************


    public final int available() throws IOException
    {
        int result;
        logger.println ("\n" + this + ".available()");
        logger.beginCall();

		// Each failure branch must call endCall itself, because the endCall after the try is
		// skipped. IO, runtime and Error failures are printed as ***text***, get their stack trace
		// refilled from this point, and are rethrown as the same object.
		try
		{
			result = delegate.available();
			}
		catch (IOException e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}
		catch (RuntimeException e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}
		catch (Error e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}	
		catch (Throwable e)
		{		logger.endCall();
				// Only a checked throwable other than IOException reaches here. It goes to
				// logger.sqlException for logging, and a plain Error is thrown because this
				// signature can declare only IOException.
				logger.sqlException (e);
				throw new Error();
				}	

        // Reached only on success; it closes the call bracket opened by beginCall before the
        // result is printed.
        logger.endCall();

        logger.println ("OK (" + result + ")");
        return result;
    }

    public final void close() throws IOException
    {
        logger.println ("\n" + this + ".close()");
        logger.beginCall();

		try
		{
			delegate.close();
			}
		catch (IOException e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}
		catch (RuntimeException e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}
		catch (Error e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}	
		catch (Throwable e)
		{		logger.endCall();
				logger.sqlException (e);
				throw new Error();
				}	

        logger.endCall();

        logger.println ("OK");
    }

    /**
     * No try block here: mark declares no checked exception, so a runtime failure from the
     * delegate goes straight to the caller with no result line.
     */
    public final void mark (int readlimit)
    {
        logger.println ("\n" + this + ".mark(int readlimit)");
        logger.println ("readlimit = " + readlimit);
        logger.beginCall();
        delegate.mark (readlimit);
        logger.endCall();
        logger.println ("OK");
    }

    public final boolean markSupported()
    {
        logger.println ("\n" + this + ".markSupported()");
        logger.beginCall();
        boolean result = delegate.markSupported();
        logger.endCall();
        logger.println ("OK (" + result + ")");
        return result;
    }
    
    public final int read() throws IOException
    {
        int result;
        // The call line and result of a single-byte read are printed only when wrapResultSets is
        // set; beginCall, endCall and the failure lines run regardless.
        if (logger.wrapResultSets)
			logger.println ("\n" + this + ".read()");
        logger.beginCall();

		try
		{
			result = delegate.read();
			}
		catch (IOException e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}
		catch (RuntimeException e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}
		catch (Error e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}	
		catch (Throwable e)
		{		logger.endCall();
				logger.sqlException (e);
				throw new Error();
				}	

        logger.endCall();

        if (logger.wrapResultSets)
			logger.println ("OK (" + result + ")");
        // Returns the delegate's value as it came: a byte from 0 to 255, or -1 at end of stream.
        return result;
    }

    public final int read (byte[] b) throws IOException
    {
        int result;
        logger.println ("\n" + this + ".read(byte b[])");
        // A null array is logged as b = null instead of its length, and the null is still passed
        // to the delegate.
        if (b != null)
            logger.println ("b.length = " + b.length);
        else logger.println ("b = null");

        logger.beginCall();

		try
		{
			result = delegate.read(b);
			}
		catch (IOException e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}
		catch (RuntimeException e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}
		catch (Error e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}	
		catch (Throwable e)
		{		logger.endCall();
				logger.sqlException (e);
				throw new Error();
				}	

        logger.endCall();

		logger.println ("OK (" + result + ")");
        return result;
    }

    public final int read (byte[] b, int off, int len) throws IOException
    {
        int result;

        logger.println ("\n" + this + ".read(byte b[], int off, int len)");
        if (b != null)
            logger.println ("b.length = " + b.length);
        else logger.println ("b = null");
        logger.println ("off = " + off);
        logger.println ("len = " + len);

        logger.beginCall();

		try
		{
			// off and len go to the delegate unchanged; the logged result is the count read, or -1
			// at end of stream.
			result = delegate.read(b, off, len);
			}
		catch (IOException e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}
		catch (RuntimeException e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}
		catch (Error e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}	
		catch (Throwable e)
		{		logger.endCall();
				logger.sqlException (e);
				throw new Error();
				}	

        logger.endCall();
        
		logger.println ("OK (" + result + ")");
        return result;
    }

    /**
     * The only synchronized method here; it locks this wrapper, not the wrapped stream.
     */
    public final synchronized void reset() throws IOException
    {
        logger.println ("\n" + this + ".reset()");
        logger.beginCall();

		try
		{
			delegate.reset();
			}
		catch (IOException e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}
		catch (RuntimeException e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}
		catch (Error e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}	
		catch (Throwable e)
		{		logger.endCall();
				logger.sqlException (e);
				throw new Error();
				}	

        logger.endCall();
        logger.println ("OK");
    }
    
    

    public final long skip (long n) throws IOException
    {
        long result;
        logger.println ("\n" + this + ".skip(long n)");
        logger.println ("n = " + n);
        logger.beginCall();

		try
		{
			// The delegate may skip fewer than n bytes; the logged result is the count it actually
			// skipped.
			result = delegate.skip(n);
			}
		catch (IOException e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}
		catch (RuntimeException e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}
		catch (Error e)
		{		logger.endCall();
				logger.println ("***" + e.toString() + "***");
				e.fillInStackTrace();
				throw e;
				}	
		catch (Throwable e)
		{		logger.endCall();
				logger.sqlException (e);
				throw new Error();
				}	

        logger.endCall();

		logger.println ("OK (" + result + ")");
        return result;
    }

	/**
	 * Every log line in this class gets its label from here when this is concatenated into the
	 * message.
	 */
	public final String toString()
	{
		return ("InputStream[" + streamId + "]");
		}

}
