package macromedia.db2util;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Interface to a temp buffer.
 *
 */

public interface UtilTempBuffer {

	public static String footprint = "$Revision: #1 $";

	/**
	 * Writes at an absolute byte index; TempBufferOutputStream treats a return of zero as a full
	 * buffer and uses the absolute value as the count written.
	 */
	public int writeByte(long byteIndex, byte b)
		throws CodecException;

	public int writeBytes(long byteIndex, byte[] buffer, int offset, int count)
		throws CodecException;

	public byte readByte(long byteIndex)
		throws CodecException;

	public int readBytes(long byteIndex, byte[] buffer, int offset, int count)
		throws CodecException;

	// get the input stream
	public InputStream getInputStream();

	// get the output stream
	public OutputStream getOutputStream();

	public void flush()
		throws CodecException;

	// set buffer to read only
	public void setReadOnly(boolean readOnly)
		throws CodecException;

	/**
	 * Size in bytes, held as a long so the buffer can go past the int range.
	 */
	public long size();
}
