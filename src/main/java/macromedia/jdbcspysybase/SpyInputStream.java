/*
 * Wraps an InputStream and logs every call to a SpyLogger. Each method prints the call and its
 * arguments, calls enterCall, delegates to the wrapped stream, calls exitCall, then prints OK with
 * any result. IOException, RuntimeException and Error are logged between *** markers, given a
 * fresh stack trace and rethrown. Any other Throwable goes to logger.sqlException and is replaced
 * by a plain Error. Each instance takes the next number from a static counter starting at 1, shown
 * by toString as InputStream[n].
 */
package macromedia.jdbcspysybase;

import java.io.IOException;
import java.io.InputStream;

class SpyInputStream extends InputStream {

	private static String footprint = "$Revision: #1 $";

	SpyInputStream(InputStream stream, SpyLogger spyLogger) {
		wrapped = stream;
		logger = spyLogger;
		// The first stream gets id 1, the next 2, and so on, across all loggers.
		id = ++nextId;
	}

	public final int available() throws IOException {
		logger.println("\n" + this + ".available()");
		logger.enterCall();
		int i = 0;
		try {
			i = wrapped.available();
		} catch (IOException e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			// fillInStackTrace records the current thread's stack, so the rethrown exception's
			// trace now starts in this method.
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable t) {
			// The signature permits only IOException among checked exceptions, so any other
			// Throwable is logged through the logger and replaced by an Error.
			logger.exitCall();
			logger.sqlException(t);
			throw new Error();
		}
		logger.exitCall();
		logger.println("OK (" + i + ")");
		return i;
	}

	public final void close() throws IOException {
		logger.println("\n" + this + ".close()");
		logger.enterCall();
		try {
			wrapped.close();
		} catch (IOException e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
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
		logger.println("\n" + this + ".mark(int readlimit)");
		// readlimit is logged before delegating, so it appears even if the wrapped stream ignores
		// it.
		logger.println("readlimit = " + readlimit);
		logger.enterCall();
		wrapped.mark(readlimit);
		logger.exitCall();
		logger.println("OK");
	}

	public final boolean markSupported() {
		logger.println("\n" + this + ".markSupported()");
		logger.enterCall();
		boolean supported = wrapped.markSupported();
		logger.exitCall();
		logger.println("OK (" + supported + ")");
		return supported;
	}

	public final int read() throws IOException {
		// read() runs once per byte, so the call and its result are logged only when
		// logger.logCalls is set; enterCall and exitCall still run every time.
		if (logger.logCalls)
			logger.println("\n" + this + ".read()");
		logger.enterCall();
		int i = 0;
		try {
			i = wrapped.read();
		} catch (IOException e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable t) {
			logger.exitCall();
			logger.sqlException(t);
			throw new Error();
		}
		logger.exitCall();
		if (logger.logCalls)
			logger.println("OK (" + i + ")");
		return i;
	}

	public final int read(byte b[]) throws IOException {
		logger.println("\n" + this + ".read(byte b[])");
		// Only the buffer length is logged, never its contents; a null buffer is logged as b =
		// null and still passed on, so the wrapped stream decides the error.
		if (b != null)
			logger.println("b.length = " + b.length);
		else
			logger.println("b = null");
		logger.enterCall();
		int count = 0;
		try {
			count = wrapped.read(b);
		} catch (IOException e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable t) {
			logger.exitCall();
			logger.sqlException(t);
			throw new Error();
		}
		logger.exitCall();
		logger.println("OK (" + count + ")");
		return count;
	}

	public final int read(byte b[], int off, int len) throws IOException {
		logger.println("\n" + this + ".read(byte b[], int off, int len)");
		if (b != null)
			logger.println("b.length = " + b.length);
		else
			logger.println("b = null");
		// off and len are logged as given, before the wrapped stream checks them against b.length.
		logger.println("off = " + off);
		logger.println("len = " + len);
		logger.enterCall();
		int count = 0;
		try {
			count = wrapped.read(b, off, len);
		} catch (IOException e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable t) {
			logger.exitCall();
			logger.sqlException(t);
			throw new Error();
		}
		logger.exitCall();
		logger.println("OK (" + count + ")");
		return count;
	}

	/**
	 * Synchronized on this wrapper only; the wrapped stream's own locking is separate.
	 */
	public final synchronized void reset() throws IOException {
		logger.println("\n" + this + ".reset()");
		logger.enterCall();
		try {
			wrapped.reset();
		} catch (IOException e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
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

	public final long skip(long n) throws IOException {
		logger.println("\n" + this + ".skip(long n)");
		logger.println("n = " + n);
		logger.enterCall();
		long skipped = 0L;
		try {
			// The wrapped stream may skip fewer than n bytes, so the logged count can be smaller
			// than n.
			skipped = wrapped.skip(n);
		} catch (IOException e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			logger.exitCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable t) {
			logger.exitCall();
			logger.sqlException(t);
			throw new Error();
		}
		logger.exitCall();
		logger.println("OK (" + skipped + ")");
		return skipped;
	}

	public final String toString() {
		return "InputStream[" + id + "]";
	}

	/**
	 * The stream every call is delegated to.
	 */
	private InputStream wrapped;
	private SpyLogger logger;
	private int id;
	/**
	 * Shared by all instances and advanced in the constructor to number them.
	 */
	private static int nextId = 0;

}
