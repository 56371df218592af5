package macromedia.jdbc.informixbase;

import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;

/**
 * An InputStream over a Clob's characters as ASCII bytes (one byte per character; characters
 * above 0xFF become '?'), as Clob.getAsciiStream hands them out.
 */
public class ClobReader extends InputStream {
	private static String footprint = "$Revision: #1 $";

	/** When set, close() also flushes the locator. */
	public boolean closeOnClose;

	private ClobCharacterReader chars;

	public ClobReader(ClobImpl con, LobLocator reader, ErrorBuilder context) {
		chars = new ClobCharacterReader(con, reader, context);
	}

	public int read() throws IOException {
		byte[] one = new byte[1];
		int n = read(one, 0, 1);
		// Masked so the byte 0xFF comes back as 255 and not as -1, which would mean end of stream.
		return n <= 0 ? -1 : (one[0] & 0xFF);
	}

	public int read(byte[] b, int off, int len) throws IOException {
		if (len == 0)
			return 0;
		// len characters give at most len bytes, since each character maps to one byte.
		char[] buf = new char[len];
		int n = chars.read(buf, 0, len);
		if (n <= 0)
			return -1;
		for (int i = 0; i < n; i++)
			b[off + i] = buf[i] > 0xFF ? (byte) '?' : (byte) buf[i];
		return n;
	}

	public void close() throws IOException {
		// Copied at close time, so a flag set after construction still applies.
		chars.closeOnClose = closeOnClose;
		chars.close();
	}
}
