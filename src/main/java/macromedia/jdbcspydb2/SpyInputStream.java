/*
 * Wraps an InputStream and forwards each call to it, writing a trace to the SpyLogger it was
 * given. Each method logs its name and arguments, brackets the forwarded call with enterCall and
 * exitCall, and then logs the result as OK, or logs the failure between asterisks and rethrows it.
 * Per-call lines for read() appear only when the logger's logReads flag is set. Every instance
 * carries a number taken from a counter shared by all instances, and toString puts that number
 * into each log line so streams can be told apart.
 */
package macromedia.jdbcspydb2;

import java.io.IOException;
import java.io.InputStream;

/**
 * JDBCSpy implementation of @link java.io.InputStream.
 * It delegates to a wrapped InputStream instance,
 * but logs all activity to a SpyLogger instance.
 */
class SpyInputStream extends InputStream
{
  // ////////////////////////////////////
  //
  // Fields
  //
  // ////////////////////////////////////

  private static String footprint = "$Revision: #1 $";

	/**
	 * Every call is forwarded to this stream; it is set once in the constructor and never
	 * replaced.
	 */
	private InputStream stream; // Our underlying stream
	/**
	 * Its public flags are read on each call, so changing logReads later takes effect on the next
	 * read.
	 */
	private SpyLogger logger; // Our logger plugin
	// Our object number (for toString)
	private int instanceNumber;
	/**
	 * Counter shared by every SpyInputStream; each constructor bumps it and keeps the new value as
	 * its own number.
	 */
	private static int instanceCount = 0;

	// ////////////////////////////////////
	//
	// Constructor
	//
	// ////////////////////////////////////

	// @param stream Our underlying stream
	// @param logger Our logger instance
	SpyInputStream(InputStream stream, SpyLogger logger) {
		this.stream = stream;
		this.logger = logger;
		// The pre-increment numbers instances from 1: the first wrapper logs as InputStream[1] and
		// the third as InputStream[3].
		instanceNumber = ++instanceCount;
	}

	// ////////////////////////////////////
	//
	// Java 1.0 InputStream methods
	//
	// ////////////////////////////////////

	// @exception java.io.IOException
	public final int available() throws java.io.IOException {
        // The header is logged before the call, so the log shows the request even when the wrapped
        // stream then fails.
        logger.println("\n"+this+".available()");
 		logger.enterCall();
	    // Declared without a value: each catch branch below ends by throwing, so the compiler
	    // knows it is assigned once control reaches exitCall after the try.
	    int retval;
        try {
            retval = stream.available();
        } catch(IOException i) {
            logger.exitCall();
            logger.println("***"+i.toString()+"***");
            // fillInStackTrace resets the trace to the current stack, so the rethrown exception's
            // trace starts in this wrapper.
            i.fillInStackTrace();
            throw i;
        } catch(RuntimeException r) {
            logger.exitCall();
            logger.println("***"+r.toString()+"***");
            r.fillInStackTrace();
            throw r;
        } catch(Error e) {
            logger.exitCall();
            logger.println("***"+e.toString()+"***");
            e.fillInStackTrace();
            throw e;
        } catch (Throwable t) {
            logger.exitCall();
            logger.sqlException(t);
            throw new Error();
        }
		logger.exitCall();
		logger.println("OK ("+retval+")");

		return retval;
	}

	// @exception java.io.IOException
	public final void close() throws java.io.IOException {
        // Close is forwarded like any other call; the wrapper holds no resource of its own to
        // release.
        logger.println("\n"+this+".close()");
 		logger.enterCall();
        try {
            stream.close();
        } catch(IOException i) {
            logger.exitCall();
            logger.println("***"+i.toString()+"***");
            i.fillInStackTrace();
            throw i;
        } catch(RuntimeException r) {
            logger.exitCall();
            logger.println("***"+r.toString()+"***");
            r.fillInStackTrace();
            throw r;
        } catch(Error e) {
            logger.exitCall();
            logger.println("***"+e.toString()+"***");
            e.fillInStackTrace();
            throw e;
        } catch (Throwable t) {
            logger.exitCall();
            logger.sqlException(t);
            throw new Error();
        }
		logger.exitCall();
		logger.println("OK");
	}

	public final void mark(int readlimit) {
        logger.println("\n"+this+".mark(int readlimit)");
        // The argument is logged on its own line after the call header, the form every method here
        // uses for its arguments.
        logger.println("readlimit = "+readlimit);
		logger.enterCall();
		stream.mark(readlimit);
		logger.exitCall();
		logger.println("OK");
	}

	public final boolean markSupported() {
        logger.println("\n"+this+".markSupported()");
 		logger.enterCall();
		boolean retval = stream.markSupported();
		logger.exitCall();
		logger.println("OK ("+retval+")");
		return retval;
	}

	// @exception java.io.IOException
	public final int read() throws java.io.IOException {
		// Unlike the other methods, the single-byte read logs its header and result only when
		// logReads is set; enterCall and exitCall still run every time.
		if (logger.logReads) {
	        logger.println("\n"+this+".read()");
		}
		logger.enterCall();
	    int retval;
        try {
            retval = stream.read();
        } catch(IOException i) {
            logger.exitCall();
            logger.println("***"+i.toString()+"***");
            i.fillInStackTrace();
            throw i;
        } catch(RuntimeException r) {
            logger.exitCall();
            logger.println("***"+r.toString()+"***");
            r.fillInStackTrace();
            throw r;
        } catch(Error e) {
            logger.exitCall();
            logger.println("***"+e.toString()+"***");
            e.fillInStackTrace();
            throw e;
        } catch (Throwable t) {
            logger.exitCall();
            logger.sqlException(t);
            throw new Error();
        }
		logger.exitCall();
		// When logging is on, end of stream shows as OK (-1).
		if (logger.logReads) {
	        logger.println("OK ("+retval+")");
		}
		return retval;
	}

	// @exception java.io.IOException
	public final int read(byte[] b) throws java.io.IOException {
        logger.println("\n"+this+".read(byte b[])");
		// Log either the length of b or null if it's null
		if (b != null) {
			logger.println("b.length = " + b.length);
		} else {
        	logger.println("b = null");
		}
		logger.enterCall();
	    int retval;
        try {
            // A null b is still forwarded; any NullPointerException it raises goes through the
            // RuntimeException branch.
            retval = stream.read(b);
        } catch(IOException i) {
            logger.exitCall();
            logger.println("***"+i.toString()+"***");
            i.fillInStackTrace();
            throw i;
        } catch(RuntimeException r) {
            logger.exitCall();
            logger.println("***"+r.toString()+"***");
            r.fillInStackTrace();
            throw r;
        } catch(Error e) {
            logger.exitCall();
            logger.println("***"+e.toString()+"***");
            e.fillInStackTrace();
            throw e;
        } catch (Throwable t) {
            logger.exitCall();
            logger.sqlException(t);
            throw new Error();
        }
		logger.exitCall();
		logger.println("OK ("+retval+")");
		return retval;
	}

	// @exception java.io.IOException
	public final int read(byte[] b, int off, int len)
		throws java.io.IOException {
        logger.println("\n"+this+".read(byte b[], int off, int len)");
		// Log either the length of b or null if it's null
		if (b != null) {
			logger.println("b.length = " + b.length);
		} else {
        	logger.println("b = null");
		}
        // off and len are logged as passed, without checking them against b.length.
        logger.println("off = "+off);
        logger.println("len = "+len);
		logger.enterCall();
	    int retval;
        try {
            retval = stream.read(b, off, len);
        } catch(IOException i) {
            logger.exitCall();
            logger.println("***"+i.toString()+"***");
            i.fillInStackTrace();
            throw i;
        } catch(RuntimeException r) {
            logger.exitCall();
            logger.println("***"+r.toString()+"***");
            r.fillInStackTrace();
            throw r;
        } catch(Error e) {
            logger.exitCall();
            logger.println("***"+e.toString()+"***");
            e.fillInStackTrace();
            throw e;
        } catch (Throwable t) {
            logger.exitCall();
            logger.sqlException(t);
            throw new Error();
        }
		logger.exitCall();
		logger.println("OK ("+retval+")");
		return retval;
	}

	// @exception java.io.IOException
	public final synchronized void reset()
		throws java.io.IOException {
		// Synchronized on this wrapper, unlike the other forwarding methods.
		logger.println("\n"+this+".reset()");
		logger.enterCall();
        try {
            stream.reset();
        } catch(IOException i) {
            logger.exitCall();
            logger.println("***"+i.toString()+"***");
            i.fillInStackTrace();
            throw i;
        } catch(RuntimeException r) {
            logger.exitCall();
            logger.println("***"+r.toString()+"***");
            r.fillInStackTrace();
            throw r;
        } catch(Error e) {
            logger.exitCall();
            logger.println("***"+e.toString()+"***");
            e.fillInStackTrace();
            throw e;
        } catch (Throwable t) {
            logger.exitCall();
            logger.sqlException(t);
            throw new Error();
        }
		logger.exitCall();
		logger.println("OK");
	}

	// @exception java.io.IOException
	public final long skip(long n) throws java.io.IOException {
        logger.println("\n"+this+".skip(long n)");
        // n is the requested count, while the OK line shows how many bytes the wrapped stream
        // actually skipped, which can be fewer, for example OK (40) when n = 100.
        logger.println("n = "+n);
		logger.enterCall();
        long retval;
        try {
            retval = stream.skip(n);
        } catch(IOException i) {
            logger.exitCall();
            logger.println("***"+i.toString()+"***");
            i.fillInStackTrace();
            throw i;
        } catch(RuntimeException r) {
            logger.exitCall();
            logger.println("***"+r.toString()+"***");
            r.fillInStackTrace();
            throw r;
        } catch(Error e) {
            logger.exitCall();
            logger.println("***"+e.toString()+"***");
            e.fillInStackTrace();
            throw e;
        } catch (Throwable t) {
            logger.exitCall();
            logger.sqlException(t);
            throw new Error();
        }
		logger.exitCall();
		logger.println("OK ("+retval+")");
		return retval;
	}

	// ////////////////////////////////////
	//
	// Object methods
	//
	// ////////////////////////////////////

	/**
	 * Returns a String that represents the value of this object.
	 * The format of the String is:
	 * <p>
	 * InputStream[<i>n</i>]
	 * <p>
	 * where <i>n</i> is the instance number of this InputStream
	 * instance.
	 */
	public final String toString() {
		// This text opens each log line for the wrapper, since every method logs this followed by
		// the method name.
		return ("InputStream[" + instanceNumber + "]");
	}
}
