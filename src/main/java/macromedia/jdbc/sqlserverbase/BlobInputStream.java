package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * Reads a blob from its accessor, from its first byte (accessor position 1) up to the length the
 * accessor reports (the blob that opens the stream is passed in but not kept).
 * Accessor errors reach the reader as IOExceptions carrying the SQLException as cause.
 */
public class BlobInputStream extends InputStream {

	private static String footprint = "$Revision: #1 $";

	/** Whether the blob behind the stream may be written (set by the blob that opens it). */
	public boolean m_updatable;

	private final BlobAccessor blob;
	private final ErrorFactory errors;
	private long position;
	private boolean closed;

	public BlobInputStream(SqlServerBlob owner, BlobAccessor blob, ErrorFactory errors) {
		this.blob = blob;
		this.errors = errors;
	}

	/**
	 * Goes through the bulk read, so a single byte follows the same closed, end and error rules.
	 * The mask returns 0..255, so a 0xFF byte is never mistaken for -1.
	 */
	public int read() throws IOException {
		byte[] one = new byte[1];
		return (read(one, 0, 1) == -1) ? -1 : (one[0] & 0xFF);
	}

	public int read(byte[] buffer, int offset, int length) throws IOException {
		if (closed)
			throw new IOException(errors.createError(6009).getMessage());
		if (length == 0)
			return 0;
		try {
			// The length is asked on every call, so the end follows the blob if it changes while
			// the stream is open.
			long remaining = blob.length() - position;
			if (remaining <= 0)
				return -1;
			// Accessor positions start at 1, hence position + 1. The cast cannot overflow because
			// the minimum never exceeds length.
			int n = blob.readAt(buffer, offset, position + 1, (int) Math.min(length, remaining));
			if (n <= 0)
				return -1;
			position += n;
			return n;
		} catch (SQLException e) {
			IOException io = new IOException(e.getMessage());
			io.initCause(e);
			throw io;
		}
	}

	public int available() throws IOException {
		try {
			// Kept within 0..Integer.MAX_VALUE. An accessor error reports nothing available
			// instead of throwing.
			return (int) Math.min(Integer.MAX_VALUE, Math.max(0, blob.length() - position));
		} catch (SQLException e) {
			return 0;
		}
	}

	public void close() throws IOException {
		closed = true;
	}
}
