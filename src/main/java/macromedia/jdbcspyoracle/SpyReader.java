/*
 * Decorates a character Reader so that each call is logged through a SpyLogger and then forwarded
 * to the wrapped reader. Every forwarding method brackets the wrapped call with logger.beginCall
 * and logger.endCall. In the methods with a try block, a failure runs endCall first; an
 * IOException, RuntimeException or Error is then logged between *** markers and rethrown. Any
 * other throwable is handed to logger.sqlException and replaced by a new Error. Single-character
 * reads are logged only when logger.logStreamData is set, while every other forwarded call is
 * always logged.
 */
package macromedia.jdbcspyoracle;

import java.io.IOException;
import java.io.Reader;

class SpyReader extends Reader {
	private static String footprint = "$Revision: #1 $";
	private Reader wrappedReader;
	private SpyLogger logger;
	/**
	 * Label number for toString, taken from readerCount at construction: the first SpyReader
	 * created gets 1, the next gets 2, and so on.
	 */
	private int readerId;
	private static int readerCount = 0;

	SpyReader(Reader wrappedReader, SpyLogger logger) {
		this.wrappedReader = wrappedReader;
		this.logger = logger;
		readerId = ++readerCount;
	}

	public final void close() throws IOException {
		logger.println("\n" + this + ".close()");
		logger.beginCall();
		try {
			wrappedReader.close();
		} catch (IOException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			// fillInStackTrace replaces the exception's recorded stack with the current one, so
			// the rethrown trace starts in this method instead of inside the wrapped reader; the
			// other methods do the same.
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable e) {
			logger.endCall();
			// Only a checked throwable that is not an IOException can get here. It is logged
			// through sqlException, whose result is discarded, and the caller gets a plain Error
			// with no message.
			logger.sqlException(e);
			throw new Error();
		}
		logger.endCall();
		logger.println("OK");
	}

	public final boolean ready() throws IOException {
		logger.println("\n" + this + ".ready()");
		logger.beginCall();
		boolean result;
		try {
			result = wrappedReader.ready();
		} catch (IOException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable e) {
			logger.endCall();
			logger.sqlException(e);
			throw new Error();
		}
		logger.endCall();
		logger.println("OK (" + result + ")");
		return result;
	}

	public final void mark(int readAheadLimit) throws IOException {
		logger.println("\n" + this + ".mark(int readAheadLimit)");
		logger.println("readAheadLimit = " + readAheadLimit);
		logger.beginCall();
		try {
			wrappedReader.mark(readAheadLimit);
		} catch (IOException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable e) {
			logger.endCall();
			logger.sqlException(e);
			throw new Error();
		}
		logger.endCall();
		logger.println("OK");
	}

	public final boolean markSupported() {
		logger.println("\n" + this + ".markSupported()");
		logger.beginCall();
		boolean result = wrappedReader.markSupported();
		logger.endCall();
		logger.println("OK" + " (" + result + ")");
		return result;
	}

	public final int read() throws IOException {
		// Per-character reads are logged only when logStreamData is set, but beginCall and endCall
		// still run on every read.
		if (logger.logStreamData)
			logger.println("\n" + this + ".read()");
		logger.beginCall();
		int result;
		try {
			// The Reader contract returns a character from 0 to 65535, or -1 at end of stream, so
			// a finished read logs OK (-1) when stream logging is on.
			result = wrappedReader.read();
		} catch (IOException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable e) {
			logger.endCall();
			logger.sqlException(e);
			throw new Error();
		}
		logger.endCall();
		if (logger.logStreamData)
			logger.println("OK" + " (" + result + ")");
		return result;
	}

	public final int read(char[] cbuf) throws IOException {
		logger.println("\n" + this + ".read(char[] cbuf)");
		// Only the buffer length is logged, never its contents. A null buffer is noted and still
		// passed on, leaving the outcome to the wrapped reader.
		if (cbuf != null)
			logger.println("cbuf.length = " + cbuf.length);
		else
			logger.println("cbuf = null");
		logger.beginCall();
		int result;
		try {
			result = wrappedReader.read(cbuf);
		} catch (IOException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable e) {
			logger.endCall();
			logger.sqlException(e);
			throw new Error();
		}
		logger.endCall();
		// Logs the count of characters read, or -1 at end of stream.
		logger.println("OK" + " (" + result + ")");
		return result;
	}

	public final int read(char[] cbuf, int off, int len) throws IOException {
		logger.println("\n" + this + ".read(char[] cbuf, int off, int len)");
		if (cbuf != null)
			logger.println("cbuf.length = " + cbuf.length);
		else
			logger.println("cbuf = null");
		logger.println("off = " + off);
		logger.println("len = " + len);
		logger.beginCall();
		int result;
		try {
			// off and len are passed through unchecked here; any range check is left to the
			// wrapped reader.
			result = wrappedReader.read(cbuf, off, len);
		} catch (IOException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable e) {
			logger.endCall();
			logger.sqlException(e);
			throw new Error();
		}
		logger.endCall();
		logger.println("OK" + " (" + result + ")");
		return result;
	}

	public final void reset() throws IOException {
		logger.println("\n" + this + ".reset()");
		logger.beginCall();
		try {
			// Under the Reader contract, whether reset succeeds depends on the wrapped reader and
			// any earlier mark; its IOException is logged and rethrown like any other.
			wrappedReader.reset();
		} catch (IOException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable e) {
			logger.endCall();
			logger.sqlException(e);
			throw new Error();
		}
		logger.endCall();
		logger.println("OK");
	}

	public final long skip(long n) throws IOException {
		logger.println("\n" + this + ".skip(long n)");
		logger.println("n = " + n);
		logger.beginCall();
		long result;
		try {
			// The logged result is the number of characters actually skipped, which the Reader
			// contract allows to be smaller than n.
			result = wrappedReader.skip(n);
		} catch (IOException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (RuntimeException e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Error e) {
			logger.endCall();
			logger.println("***" + e.toString() + "***");
			e.fillInStackTrace();
			throw e;
		} catch (Throwable e) {
			logger.endCall();
			logger.sqlException(e);
			throw new Error();
		}
		logger.endCall();
		logger.println("OK" + " (" + result + ")");
		return result;
	}

	public final String toString() {
		// Prefix of every log line, for example Reader[2].read(char[] cbuf).
		return "Reader[" + readerId + "]";
	}

}
