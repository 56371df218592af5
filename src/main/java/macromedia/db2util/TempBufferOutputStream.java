/*
 * Writes bytes one after another into a UtilTempBuffer, starting at position 0 and advancing by
 * the count the buffer reports for each write. A return of zero is treated as a full buffer. Codec
 * failures are rethrown as IOExceptions. After close the buffer reference is null, so any later
 * write ends in the error 1017 message.
 */
package macromedia.db2util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * This is the implementation of the java.io.OutputStream interface for the 
 * temp buffer.
 * 
 *
 */
public class TempBufferOutputStream extends OutputStream {

	private static String footprint = "$Revision: #1 $";
			
	private UtilTempBuffer buffer;
	private int position;

	public TempBufferOutputStream(UtilTempBuffer buffer) {
		this.buffer = buffer;
		position = 0;
	}

	/**
	 * Writes a byte to the buffer.
	 */
	public void write(int b) throws IOException {
		try {
			int retval = buffer.writeByte(position, (byte)b);
			
			// Only the size of the return value counts as bytes written. Zero means nothing fit.
			if (retval < 0)
				retval = -retval;

			position += retval;

			if (retval == 0)
				throw new IOException(errorMessage(1023, 
						"The temp buffer is full"));

		} catch (CodecException e) {

			throw new IOException(e.getMessage());

		} catch (NullPointerException e) {

			// This is reached after close, when buffer is null.
			throw new IOException(errorMessage(1017));

		}
	}

	public void write(byte[] buffer) throws IOException {
		write(buffer, 0, buffer.length);
	}

	public void write(byte[] buffer, int offset, int count) throws IOException {
		try {

			// The parameter hides the field, so this.buffer is the temp buffer and buffer is the
			// caller's data.
			int retval = this.buffer.writeBytes(position, buffer, offset, count);
			
			if (retval < 0)
				retval = -retval;

			position += retval;

			if (retval == 0) 
				throw new IOException(errorMessage(1023, 
						"The temp buffer is full"));

		} catch (CodecException e) {

			throw new IOException(e.getMessage());

		} catch (NullPointerException e) {

			throw new IOException(errorMessage(1017));

		}
	}

	/**
	 * Closes this output stream.
	 */
	public void close() throws IOException {
		buffer = null;
		position = -1;
	}

	private final String errorMessage(int errorCode) {
		return new CodecException(errorCode).getMessage();
	}

	private final String errorMessage(int errorCode, String message) {
		return new CodecException(errorCode, message).getMessage();
	}

}
