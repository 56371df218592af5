/*
 * Writes characters into a Clob through a LobLocator from a 1-based position that moves on by what
 * each write reports. Writes, flush and close all hold the lock object the caller passes in, and
 * checkOpen makes any write or flush after close fail with error 6009.
 */
package macromedia.jdbc.informixbase;

import java.io.IOException;
import java.io.Writer;
import java.sql.SQLException;

/**
 * A Writer into a Clob from a 1-based start position on.
 */
public class ClobWriter extends Writer {
	private ClobImpl handle;
	private long position;
	private Object lockObject;
	private ErrorBuilder context;
	private LobLocator writer;
	private static String footprint = "$Revision: #1 $";

	public ClobWriter(ClobImpl con, LobLocator writer, long startOffset, Object performanceLock,
			ErrorBuilder context) {
		this.handle = con;
		this.writer = writer;
		this.lockObject = performanceLock;
		this.context = context;

		// Offsets below 1 are moved to 1, so a start of 0 writes from the first character.
		if (startOffset >= 1) {
			position = startOffset;
		} else {
			position = 1;
		}
	}

	public void write(char[] cbuf, int off, int len) throws IOException {
		synchronized (lockObject) {
			checkOpen();

			if (len == 0) {
				return;
			}

			if ((off < 0) || (off + len > cbuf.length)) {
				SQLException e = context.newSqlException(6069, new String[] { "write" });
				throw new IOException(e.getMessage());
			}

			try {
				int written = writer.write(position, cbuf, off, len);
				// The position moves by the count actually written before the short-write check,
				// so after error 6079 it already points past the characters that did land.
				this.position += written;
				if (written != len) {
					throw context.newSqlException(6079);
				}
			} catch (SQLException sqle) {
				throw new IOException(sqle.getMessage());
			}
		}
	}

	public void flush() throws IOException {
		synchronized (lockObject) {
			checkOpen();
			try {
				writer.flush();
			} catch (SQLException sqle) {
				throw new IOException(sqle.getMessage());
			}
		}
	}

	/**
	 * Flushes and drops the locator; later writes fail.
	 */
	public void close() throws IOException {
		synchronized (lockObject) {
			if (writer == null)
				return;
			try {
				writer.flush();
			} catch (SQLException sqle) {
				throw new IOException(sqle.getMessage());
			} finally {
				// Dropping the locator in finally closes the writer even when the last flush
				// fails, and a second close then returns at once.
				writer = null;
			}
		}
	}

	final void checkOpen() throws IOException {
		if (writer == null) {
			SQLException e = context.newSqlException(6009);
			throw new IOException(e.getMessage());
		}
	}
}
