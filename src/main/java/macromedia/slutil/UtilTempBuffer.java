package macromedia.slutil;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A growable temporary byte store: written through getOutputStream or write, read back from the
 * start through getInputStream.
 */
public interface UtilTempBuffer
{
	/**
	 * position is absolute and independent of the output stream, which appends at the end.
	 */
	public void write(long position, byte[] data, int offset, int length) throws UtilException;

	public OutputStream getOutputStream();

	public InputStream getInputStream();

	public long getSize();

	public void truncate() throws UtilException;

	public void truncate(boolean release) throws UtilException;
}
