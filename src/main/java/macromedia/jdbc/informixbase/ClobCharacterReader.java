package macromedia.jdbc.informixbase;

import java.io.IOException;
import java.io.Reader;
import java.sql.SQLException;

/**
 * A Reader over the characters of a Clob, from a 1-based start position for a given number of
 * characters (or to the end). Closing it closes the locator only when closeOnClose is set.
 */
public class ClobCharacterReader extends Reader {
	private static String footprint = "$Revision: #1 $";

	/** When set, close() also flushes the locator and drops the owning Clob's locator use. */
	public boolean closeOnClose;

	private ClobImpl handle;
	private LobLocator reader;
	private ErrorBuilder context;
	private long position;
	private long remaining;

	public ClobCharacterReader(ClobImpl con, LobLocator reader, ErrorBuilder context) {
		this(con, reader, 1, -1, context);
	}

	public ClobCharacterReader(ClobImpl con, LobLocator reader, long startPos, long length, ErrorBuilder context) {
		this.handle = con;
		this.reader = reader;
		this.context = context;
		// Positions are 1-based, so a start below 1 is read from the first character.
		this.position = startPos < 1 ? 1 : startPos;
		// A negative length means no limit: reads go on until the locator returns nothing.
		this.remaining = length;
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		if (reader == null) {
			SQLException e = context.newSqlException(6009);
			throw new IOException(e.getMessage());
		}
		if (len == 0)
			return 0;
		if (remaining == 0)
			return -1;
		// Caps a read at what is left of the window; e.g. with 3 left, a len of 10 reads 3.
		if (remaining > 0 && len > remaining)
			len = (int) remaining;
		try {
			int n = reader.read(cbuf, off, position, len);
			// The locator answers 0 or less at the end of the Clob; that ends the stream even if
			// characters are still counted as remaining.
			if (n <= 0)
				return -1;
			position += n;
			if (remaining > 0)
				remaining -= n;
			return n;
		} catch (SQLException sqle) {
			throw new IOException(sqle.getMessage());
		}
	}

	public void close() throws IOException {
		if (reader != null && closeOnClose) {
			try {
				reader.flush();
			} catch (SQLException sqle) {
				throw new IOException(sqle.getMessage());
			}
		}
		// Dropped even without closeOnClose, so any later read fails with 6009.
		reader = null;
	}
}
