package macromedia.jdbc.informixbase;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Output stream that writes into a LOB through a {@link BinaryLocator}, starting at a given position. After close()
 * further writes fail.
 * 
 * 
 */
public class LobOutputStream extends OutputStream {
	private BlobImpl handle;
	private long position;
	private Object lock;
	private ErrorBuilder context;
	private BinaryLocator writer;
	private static String footprint = "$Revision: #1 $";

	/**
	 * Constructor for this class.
	 * 
	 * @param con
	 * @param writer
	 * @param startOffset
	 *            first position to write to; values below 1 are taken as 1
	 * @param performanceLock
	 * @param context
	 */
	public LobOutputStream(BlobImpl con, BinaryLocator writer, long startOffset, Object performanceLock,
			ErrorBuilder context) {
		this.handle = con;
		this.writer = writer;
		this.lock = performanceLock;
		this.context = context;

		// Positions are 1-based; a start of 0 or below begins at the first byte.
		if (startOffset >= 1) {
			position = startOffset;
		} else {
			position = 1;
		}
	}

	/**
	 * create a one-byte array and use the other overload of write().
	 * 
	 * @throws IOException
	 */
	public void write(int bt) throws IOException {
		byte[] buf = new byte[1];
		buf[0] = (byte) bt;
		write(buf, 0, 1);
	}

	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	}

	/**
	 * Writes <code>len</code> bytes from the specified array at the current position and advances the position.
	 * 
	 * @param b
	 *            Array of bytes to be written.
	 * @param off
	 *            The offset into the array.
	 * @param len
	 *            The number of bytes to be written.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		// Calls are serialized on the shared lock passed in, not on this stream.
		synchronized (lock) {

			// Checks if the stream is open, If not exception is thrown
			checkOpen();

			// Precondition
			if (len == 0) {
				return;
			}

			// Precondition : array bounds
			if ((off < 0) || (off + len > b.length)) {
				String[] params = new String[1];
				params[0] = new String("write");
				SQLException e = context.newSqlException(6069, params);
				throw new IOException(e.getMessage());
			}

			try {
				// the no of bytes actually written.
				int written = writer.writeBytes(position, b, off, len);
				// The position advances by what was written before a short write is reported, so a
				// retry resumes after those bytes.
				this.position += written;
				if (written != len) {
					throw context.newSqlException(6079);
				}
			} catch (SQLException sqle) {
				// SQL errors are turned into IOException with only the message, as OutputStream
				// requires.
				throw new IOException(sqle.getMessage());
			}
		}
	}

	/**
	 * Drops the writer; later writes fail.
	 * 
	 * @throws IOException
	 */
	public void close() throws IOException {
		// Nothing is flushed or released; later writes fail in checkOpen.
		writer = null;
	}

	final void checkOpen() throws IOException {
		if (writer == null) {
			SQLException e = context.newSqlException(6009);
			throw new IOException(e.getMessage());
		}
	}
}
