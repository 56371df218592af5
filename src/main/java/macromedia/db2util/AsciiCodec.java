/*
 * Converts between chars and single bytes by keeping the low 8 bits of each char, and decodes each
 * byte back to a char in the range 0–255. Encoding and String decoding work in the charBuffer and
 * byteBuffer inherited from AbstractCodec, which are reused from call to call. The wrapped Reader
 * widens bytes to chars. The wrapped InputStream turns each source byte into a pair of bytes: a
 * zero byte followed by the source byte.
 */
package macromedia.db2util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * The codec for ASCII byte encoding.
 * 
 *
 */
public class AsciiCodec extends AbstractCodec {

	private static String footprint = "$Revision: #1 $";
			
	/**
	 * Allocated on first use. encode(String) ignores the length written into it and truncates by
	 * the string length instead.
	 */
	private int[] lengthHolder;
	
	/**
	 * Only a handoff to the anonymous wrappers, which copy it into their own field when they are
	 * built. The wrap methods are synchronized so the field cannot be overwritten between the
	 * assignment and the copy.
	 */
	private InputStream inputStream;

	public AsciiCodec() {
		super();
		ensureDefaultCapacity();
	}

	public boolean isUnicode() {
		return true;
	}

	public int getBytesPerChar() {
		return 1;
	}

	public int getCharsPerUnit() {
		return 1;
	}

	public byte[] encode(String value) throws CodecException {
		if (lengthHolder==null)
			lengthHolder = new int[1];
		byte[] temp = encode(value, lengthHolder);
		final int len = value.length();
		// encode(String, int[]) returns the shared byteBuffer, which can be longer than the
		// string, so it is cut to value.length() bytes.
		return ByteArrayUtil.truncate(temp, len);
	}

	public byte[] encode(char[] ca, int offset, int chars) throws CodecException {
		ensureCapacity(chars);
		for (int i=0; i<chars; i++) {			
			byteBuffer[i] = (byte)ca[offset+i];
		}
		byte[] temp = ByteArrayUtil.truncate(byteBuffer, chars);
		return temp;
	}

	public byte[] encode(String value, int[] result) throws CodecException {

		// make sure the buffer is large enough to hold the string
		final int len = value.length();
		ensureCapacity(len);

		// convert to chars
		value.getChars(0, len, charBuffer, 0);

		// copy to bytes
		for (int i=0; i<len; i++) {
			byteBuffer[i] = (byte)charBuffer[i];
		}

		result[0] = len;
		// This is the shared buffer. Only the first result[0] bytes belong to this value, and only
		// until the next call on this codec.
		return byteBuffer;

	}

	public void encodeTo(Reader reader, int bufferLength, OutputStream os) throws CodecException {
		ensureCapacity(chunkSize);
		try {
			int bytes;
			final int chunk = chunkSize; // make variable local

			// Each pass reads at most chunkSize chars and advances i by the count actually read.
			// With bufferLength 600 and full reads, the passes read 256, 256 and 88 chars. An end
			// of input before bufferLength chars raises error 1002.
			for (int i=0; i<bufferLength; i+=bytes) {
			
				// read into character buffer
				bytes = Math.min(bufferLength - i, chunk);
				bytes = reader.read(charBuffer, 0, bytes);
	
				// error occurred
				if (bytes == -1)
					throw new CodecException(1002);
	
				// copy to bytes
				for (int j=0; j<bytes; j++) {
					byteBuffer[j] = (byte)charBuffer[j];
				}

				// write to output stream
				os.write(byteBuffer, 0, bytes);
	
			}

		} catch (IOException e) {
			throw CodecException.fromMessage(e.getMessage());
		}
	}

	private final void copyBytesToChars(byte[] value, int bytes, int offset, 
										char[] dc, int charOffset) {
		for (int i=0; i<bytes; i++) {
			dc[i+charOffset] = (char)(value[i+offset] & 0xFF);
		}
	}

	public String decode(byte[] value, int offset, int bytes) throws CodecException {
		// An empty input returns the shared constant and leaves the buffers untouched.
		if (bytes==0)
			return emptyString;
		ensureCapacity(bytes);

		copyBytesToChars(value, bytes, offset, charBuffer, 0);
		return new String(charBuffer, 0, bytes);
	}

	public int decode(byte[] value, int offset, int bytes, char[] dc, int charOffset)
		throws CodecException {
		if (bytes==0)
			return 0;
		if (bytes > value.length)
			bytes = value.length;

		copyBytesToChars(value, bytes, offset, dc, charOffset);

		return bytes;
	}

	synchronized public Reader wrapReader(InputStream is) throws CodecException {

		inputStream = is;

		Reader reader = new Reader() {
			private InputStream input = inputStream;
			private byte[] buffer;
			public int read() throws IOException {
				int result = input.read();
				if (result==-1)
					return -1;
				return (char)(result & 0xFF);
			}
			public int read(char[] cbuf, int off, int len) throws IOException {	
				// The byte buffer grows to the largest len requested so far and is then reused.
				if (buffer==null || buffer.length < len) {
					buffer = new byte[len];
				}
				int result = input.read(buffer, 0, len);
				// A result of 0 or -1 is passed through unchanged, so the end of the stream
				// reaches the caller as -1.
				if (result<=0)
					return result;
				copyBytesToChars(buffer, result, 0, cbuf, off);
				return result;
			}
			public void close() throws IOException {
				input.close();
			}
		};

		return reader;
	}

	synchronized public InputStream wrapStream(InputStream is, int bufferLength) throws CodecException {

		inputStream = is;

		// reads and closes through the stream captured when it was wrapped
		InputStream stream = new InputStream() {
			private InputStream input = inputStream;
			public int read() throws IOException {
				// Each source byte yields two output bytes, so only the array form of read is
				// usable.
				throw new IOException("Single byte reads are not supported by this InputStream derivative");
			}
			public int read(byte[] cbuf, int off, int len) throws IOException {
				// len is rounded down to an even number, and half of it is read from the source.
				// For example, len 7 becomes 6, which reads 3 bytes.
				len &= 0xfffffffe;
				if (len==0)
					return 0;
				len/=2;
				// This reads the captured copy, so a later wrapStream on the same codec does not
				// change which stream this reads.
				int result = input.read(cbuf, off, len);
				if (result==-1)
					return -1;
				// The source bytes sit in the first half of the range. Walking back from the end
				// moves each byte to an odd slot and puts a zero before it without overwriting
				// bytes not yet moved. For example, A,B at offset 0 becomes 0,A,0,B.
				for (int i = off+(result<<1)-1, j=(off+result-1); j>=off; ) {
					cbuf[i--] = cbuf[j--];
					cbuf[i--] = (byte)0;
				}
				return result<<1;
			}
			public void close() throws IOException {
				input.close();
			}
		};	

		return stream;
	}

}
