package macromedia.jdbc.informixbase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * An InputStream over the bytes of a Blob's locator, read from position 1 on. When the locator
 * can grow (updatable), the length is asked again at the end, so bytes appended while reading
 * are still delivered.
 */
public class BlobInputStream extends InputStream {
	private static String footprint = "$Revision: #1 $";

	/** True when the blob may grow while it is read. */
	public boolean updatable;

	private BlobImpl handle;
	private BinaryLocator locator;
	private ErrorBuilder context;
	private long position = 1;
	private long mark = 1;

	public BlobInputStream(BlobImpl con, BinaryLocator locator, ErrorBuilder context) {
		this.handle = con;
		this.locator = locator;
		this.context = context;
	}

	public int read() throws IOException {
		byte[] one = new byte[1];
		int n = read(one, 0, 1);
		// The mask maps the byte to 0..255, so a 0xFF byte is not taken for the end of the stream
		// (-1).
		return n <= 0 ? -1 : (one[0] & 0xFF);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (locator == null) {
			SQLException e = context.newSqlException(6009);
			throw new IOException(e.getMessage());
		}
		if (len == 0)
			return 0;
		try {
			long length = locator.getLength();
			if (position > length)
				return -1;
			// Reads stop at the current length. Example: length 10, position 8, len 5 gives 3
			// bytes.
			if (len > length - position + 1)
				len = (int) (length - position + 1);
			int n = locator.readBytes(b, off, position, len);
			if (n <= 0)
				return -1;
			position += n;
			return n;
		} catch (SQLException sqle) {
			throw new IOException(sqle.getMessage());
		}
	}

	public long skip(long n) throws IOException {
		if (n <= 0)
			return 0;
		// The length is not checked here. Skipping past the end makes the next read return -1.
		position += n;
		return n;
	}

	public boolean markSupported() {
		return true;
	}

	public synchronized void mark(int readlimit) {
		mark = position;
	}

	public synchronized void reset() {
		position = mark;
	}

	public void close() {
		// A read after close throws an IOException with the 6009 message.
		locator = null;
	}
}
