package macromedia.jdbc.informixbase;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * An OutputStream that writes ASCII bytes into a Clob, one character per byte, from a 1-based
 * start position on.
 */
public class ClobOutputStream extends OutputStream {
	private ClobImpl handle;
	private long position;
	private Object lock;
	private ErrorBuilder context;
	private LobLocator writer;
	private static String footprint = "$Revision: #1 $";

	public ClobOutputStream(ClobImpl con, LobLocator writer, long startOffset, Object performanceLock,
			ErrorBuilder context) {
		this.handle = con;
		this.writer = writer;
		this.lock = performanceLock;
		this.context = context;

		// Positions are 1-based; a start of 0 or below begins at the first character.
		if (startOffset >= 1) {
			position = startOffset;
		} else {
			position = 1;
		}
	}

	public void write(int bt) throws IOException {
		byte[] buf = new byte[1];
		buf[0] = (byte) bt;
		// Only the low 8 bits of bt are written.
		write(buf, 0, 1);
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	public void write(byte[] b, int off, int len) throws IOException {
		// Writes and close hold the lock handed in by the creator, so position and the locator
		// change in one piece across threads.
		synchronized (lock) {
			checkOpen();

			if (len == 0) {
				return;
			}

			// A negative offset or a range past the end of b fails before anything reaches the
			// locator.
			if ((off < 0) || (off + len > b.length)) {
				SQLException e = context.newSqlException(6069, new String[] { "write" });
				throw new IOException(e.getMessage());
			}

			// Each byte becomes the character with the same code, 0 to 255: the byte 0xE9 gives
			// U+00E9, not a negative value.
			char[] chars = new char[len];
			for (int i = 0; i < len; i++)
				chars[i] = (char) (b[off + i] & 0xFF);

			try {
				int written = writer.write(position, chars, 0, len);
				// Position moves by what was written even on a short write, so it matches the Clob
				// before the error is thrown.
				this.position += written;
				if (written != len) {
					throw context.newSqlException(6079);
				}
			} catch (SQLException sqle) {
				throw new IOException(sqle.getMessage());
			}
		}
	}

	/**
	 * Flushes what the locator buffers and drops it; later writes fail.
	 */
	public void close() throws IOException {
		synchronized (lock) {
			if (writer == null)
				return;
			try {
				writer.flush();
			} catch (SQLException sqle) {
				throw new IOException(sqle.getMessage());
			} finally {
				// Cleared in finally, so a flush that fails still leaves the stream closed.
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
