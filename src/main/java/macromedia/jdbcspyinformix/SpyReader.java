/*
 * Wraps a Reader and pairs logger.beginCall with endCall on every path out of each guarded call.
 * IOException, RuntimeException and Error are logged between *** markers, their stack trace is
 * refilled, and the same object is rethrown. Any other Throwable goes to logger.sqlException,
 * whose result is dropped, and a new Error is thrown instead. Single-character read logs its call
 * and result only in verbose mode. Instances are numbered from a static counter for toString.
 */
package macromedia.jdbcspyinformix;

import java.io.IOException;
import java.io.Reader;

/**
 * Implements the Reader class
 * <p>
 * The majority of methods in this class log their action, delegate to the
 * corresponding method of the wrapped Reader, measure elapsed time, then log
 * the result
 * <p>
 * For details on these methods' behavior refer to java.io.Reader
 * <P>
 */
class SpyReader extends java.io.Reader {
	private static String footprint = "$Revision: #1 $";

	/**
	 * The wrapped Reader to which calls are delegated
	 */
	private Reader reader;

	/**
	 * The unique number of this Reader
	 */
	private int readerNumber;

	/**
	 * The number given to the most recently created Reader
	 */
	private static int readerCount = 0;

	/**
	 * Logger that logs the calls made on this Reader
	 */
	private SpyLogger logger;

	/**
	 * Constructs a SpyReader
	 *
	 * @param reader    the Reader to wrap
	 * @param spyLogger Used for logging
	 */
	SpyReader(Reader reader, SpyLogger spyLogger) {
		this.reader = reader;
		this.logger = spyLogger;
		// Pre-incrementing the shared counter numbers readers from 1 in creation order.
		this.readerNumber = ++readerCount;
	}

	public final void close() throws IOException {
		logger.println("\n" + this + ".close()");
		logger.beginCall();

		try {
			reader.close();
		} catch (IOException e) {
			// endCall comes first in each catch, so the call is closed before the failure line is
			// logged.
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			// fillInStackTrace replaces the recorded trace with the current one, so the rethrown
			// exception's trace starts in this method rather than inside the wrapped reader.
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException re) {
			logger.endCall();
			logger.println("***" + re.toString() + "***");
			re.fillInStackTrace();
			throw re;
		} catch (java.lang.Error error) {
			logger.endCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		} catch (Throwable t) {
			logger.endCall();
			logger.sqlException(t);
			// The new Error carries neither a message nor a cause.
			throw new java.lang.Error();
		}

		logger.endCall();

		logger.println("OK");
	}

	public final boolean ready() throws IOException {
		logger.println("\n" + this + ".ready()");
		logger.beginCall();
		// Starting value only; every failure path throws, so false is returned only when the
		// wrapped reader reports it.
		boolean ready = false;

		try {
			ready = reader.ready();
		} catch (IOException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException re) {
			logger.endCall();
			logger.println("***" + re.toString() + "***");
			re.fillInStackTrace();
			throw re;
		} catch (java.lang.Error error) {
			logger.endCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		} catch (Throwable t) {
			logger.endCall();
			logger.sqlException(t);
			throw new java.lang.Error();
		}

		logger.endCall();

		logger.println("OK (" + ready + ")");
		return ready;
	}

	/**
	 * readAheadLimit is logged and passed on unchanged; the wrapped reader decides whether marking
	 * is allowed.
	 */
	public final void mark(int readAheadLimit) throws IOException {
		logger.println("\n" + this + ".mark(int readAheadLimit)");
		logger.println("readAheadLimit = " + readAheadLimit);
		logger.beginCall();

		try {
			reader.mark(readAheadLimit);
		} catch (IOException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException re) {
			logger.endCall();
			logger.println("***" + re.toString() + "***");
			re.fillInStackTrace();
			throw re;
		} catch (java.lang.Error error) {
			logger.endCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		} catch (Throwable t) {
			logger.endCall();
			logger.sqlException(t);
			throw new java.lang.Error();
		}

		logger.endCall();

		logger.println("OK");
	}

	/**
	 * Reader.markSupported declares no checked exception, so the call is made without the catch
	 * chain used elsewhere.
	 */
	public final boolean markSupported() {
		logger.println("\n" + this + ".markSupported()");
		logger.beginCall();
		boolean markSupported = reader.markSupported();
		logger.endCall();

		logger.println("OK (" + markSupported + ")");
		return markSupported;
	}

	public final int read() throws IOException {
		// Called once per character, so the call and result lines are written only in verbose
		// mode; beginCall and endCall still run on every call.
		if (logger.verbose) {
			logger.println("\n" + this + ".read()");
		}

		logger.beginCall();
		int result = 0;

		try {
			result = reader.read();
		} catch (IOException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException re) {
			logger.endCall();
			logger.println("***" + re.toString() + "***");
			re.fillInStackTrace();
			throw re;
		} catch (java.lang.Error error) {
			logger.endCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		} catch (Throwable t) {
			logger.endCall();
			logger.sqlException(t);
			throw new java.lang.Error();
		}

		logger.endCall();

		// The result is the character code, or -1 at end of stream, as returned by the wrapped
		// reader.
		if (logger.verbose) {
			logger.println("OK (" + result + ")");
		}

		return result;
	}

	public final int read(char[] cbuf) throws IOException {
		logger.println("\n" + this + ".read(char[] cbuf)");

		// Only the array length is logged, never its contents; a null array is logged and still
		// passed on for the wrapped reader to handle.
		if (cbuf != null) {
			logger.println("cbuf.length = " + cbuf.length);
		} else {
			logger.println("cbuf = null");
		}

		logger.beginCall();
		int result = 0;

		try {
			// Forwarded as the one-argument call, so the wrapped reader decides how much of the
			// array to fill.
			result = reader.read(cbuf);
		} catch (IOException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException re) {
			logger.endCall();
			logger.println("***" + re.toString() + "***");
			re.fillInStackTrace();
			throw re;
		} catch (java.lang.Error error) {
			logger.endCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		} catch (Throwable t) {
			logger.endCall();
			logger.sqlException(t);
			throw new java.lang.Error();
		}

		logger.endCall();

		logger.println("OK (" + result + ")");
		return result;
	}

	public final int read(char[] cbuf, int off, int len) throws IOException {
		logger.println("\n" + this + ".read(char[] cbuf, int off, int len)");

		if (cbuf != null) {
			logger.println("cbuf.length = " + cbuf.length);
		} else {
			logger.println("cbuf = null");
		}

		// off and len are logged as given; bounds checking is left to the wrapped reader.
		logger.println("off = " + off);
		logger.println("len = " + len);
		logger.beginCall();
		int result = 0;

		try {
			result = reader.read(cbuf, off, len);
		} catch (IOException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException re) {
			logger.endCall();
			logger.println("***" + re.toString() + "***");
			re.fillInStackTrace();
			throw re;
		} catch (java.lang.Error error) {
			logger.endCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		} catch (Throwable t) {
			logger.endCall();
			logger.sqlException(t);
			throw new java.lang.Error();
		}

		logger.endCall();

		// result is the number of characters read, or -1 at end of stream.
		logger.println("OK (" + result + ")");
		return result;
	}

	public final void reset() throws IOException {
		logger.println("\n" + this + ".reset()");
		logger.beginCall();

		try {
			reader.reset();
		} catch (IOException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException re) {
			logger.endCall();
			logger.println("***" + re.toString() + "***");
			re.fillInStackTrace();
			throw re;
		} catch (java.lang.Error error) {
			logger.endCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		} catch (Throwable t) {
			logger.endCall();
			logger.sqlException(t);
			throw new java.lang.Error();
		}

		logger.endCall();

		logger.println("OK");
	}

	public final long skip(long n) throws IOException {
		logger.println("\n" + this + ".skip(long n)");
		logger.println("n = " + n);
		logger.beginCall();
		long skip = 0L;

		try {
			// The returned count may be smaller than n; both are logged, so the difference shows
			// in the log.
			skip = reader.skip(n);
		} catch (IOException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException re) {
			logger.endCall();
			logger.println("***" + re.toString() + "***");
			re.fillInStackTrace();
			throw re;
		} catch (java.lang.Error error) {
			logger.endCall();
			logger.println("***" + error.toString() + "***");
			error.fillInStackTrace();
			throw error;
		} catch (Throwable t) {
			logger.endCall();
			logger.sqlException(t);
			throw new java.lang.Error();
		}

		logger.endCall();

		logger.println("OK (" + skip + ")");
		return skip;
	}

	/**
	 * Returns a printable representation of this SpyReader.
	 * <P>
	 * The format of the string returned is "Reader" followed by the instance
	 * number of this SpyReader in brackets.
	 *
	 * @return The string representation of this SpyReader
	 */
	public final String toString() {
		// For example, the second SpyReader created prints as Reader[2].
		return "Reader[" + readerNumber + "]";
	}
}
