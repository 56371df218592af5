/*
 * Converts between chars and two-byte units, big-endian unless setLittleEndian has been called.
 * The encode methods and String decoding reuse the inherited shared buffers. The wrapped Reader
 * builds each char from a byte pair in the current order. The wrapped InputStream passes bytes
 * through in big-endian mode and swaps each pair in little-endian mode, so its output is always
 * big-endian.
 */
package macromedia.db2util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * The codec for UCS2 byte encoding.
 * 
 *
 */
public class Ucs2Codec extends AbstractCodec {

	private static String footprint = "$Revision: #1 $";
			
	/**
	 * The wrappers read this field on every call rather than copying it. A setLittleEndian made
	 * after wrapping therefore affects them too.
	 */
	private boolean bigEndian;
	
	private int[] lengthHolder;
	
	private InputStream inputStream;

	public Ucs2Codec() {
		super();
		ensureDefaultCapacity();
		bigEndian = true;
	}

	public boolean isUnicode() {
		return true;
	}

	public int getBytesPerChar() {
		return 2;
	}

	public int getCharsPerUnit() {
		return 1;
	}

	/**
	 * No method in this class sets the order back to big-endian.
	 */
	public void setLittleEndian() {
		bigEndian = false;
	}

	public byte[] encode(String value) throws CodecException {
		if (lengthHolder==null)
			lengthHolder = new int[1];
		byte[] temp = encode(value, lengthHolder);
		// Two bytes per char. For example, "AB" gives 4 bytes.
		final int len = value.length() << 1;
		return ByteArrayUtil.truncate(temp, len);
	}

	public byte[] encode(String value, int[] result) throws CodecException {

		// make sure the buffer is large enough to hold the string
		final int len = value.length();
		// Because getBytesPerChar is 2, this sizes byteBuffer to 2×len.
		ensureCapacity(len);

		// convert to characters
		value.getChars(0, len, charBuffer, 0);

		char ucs2;
		if (bigEndian) {
			for (int i=0; i<len; i++) {
				ucs2 = charBuffer[i];
				// 'A' (0x0041) becomes 0x00,0x41 here and 0x41,0x00 in the little-endian branch.
				byteBuffer[i<<1]     = (byte)(ucs2>>>8);
				byteBuffer[(i<<1)+1] = (byte)ucs2;
			}
		} else {
			for (int i=0; i<len; i++) {
				ucs2 = charBuffer[i];
				byteBuffer[i<<1]     = (byte)(ucs2);
				byteBuffer[(i<<1)+1] = (byte)(ucs2>>>8);
			}
		}

		// The result counts bytes, not chars.
		result[0] = len << 1;
		return byteBuffer;

	}

	public byte[] encode(char[] ca, int offset, int chars) throws CodecException {
		ensureCapacity(chars);
		if (bigEndian) {
			for (int i=0; i<chars; i++) {
				char ucs2 = ca[offset++];
				byteBuffer[i<<1]     = (byte)(ucs2>>>8);
				byteBuffer[(i<<1)+1] = (byte)ucs2;
			}
		} else {
			for (int i=0; i<chars; i++) {
				char ucs2 = ca[offset++];
				byteBuffer[i<<1]     = (byte)(ucs2);
				byteBuffer[(i<<1)+1] = (byte)(ucs2>>>8);
			}
		}

		return ByteArrayUtil.truncate(byteBuffer, chars << 1);
	}

	public void encodeTo(Reader r, int bufferLength, OutputStream os) throws CodecException {
		ensureCapacity(chunkSize);

		try {
			final int chunk = chunkSize;
			int bytes;
			for (int i=0; i<bufferLength; i+=bytes) {

				// read into character buffer
				bytes = Math.min(bufferLength - i, chunk);
				// bufferLength and chunk count chars here, and bytes holds the number of chars
				// read. Each pass writes twice that number of bytes.
				bytes = r.read(charBuffer, 0, bytes);

				// error occurred
				if (bytes == -1)
					throw new CodecException(1002);

				char ucs2;
				if (bigEndian) {
					for (int j=0; j<bytes; j++) {
						ucs2 = charBuffer[j];
						byteBuffer[j<<1]     = (byte)(ucs2>>>8);
						byteBuffer[(j<<1)+1] = (byte)ucs2;
					}
				} else {
					for (int j=0; j<bytes; j++) {
						ucs2 = charBuffer[j];
						byteBuffer[j<<1]     = (byte)(ucs2);
						byteBuffer[(j<<1)+1] = (byte)(ucs2>>>8);
					}
				}

				os.write(byteBuffer, 0, bytes << 1);
			}

		} catch (IOException e) {
			throw CodecException.fromMessage(e.getMessage());
		}
		
	}

	private final void copyBytesToChars(byte[] value, int bytes, int offset, 
										char[] dc, int charOffset) {
		int myOffset = 0; // offset into native chars

		final int len = bytes;
		int i = 0; // offset into java chars
		if (bigEndian) {
			while (i<len) {
				dc[i+charOffset] = 
					(char)(((value[myOffset+offset] & 0xFF) << 8) | (value[myOffset+1+offset] & 0xFF));
				myOffset += 2;
				i++;
			}
		} else {
			while (i<len) {
				dc[i+charOffset] = 
					(char)(((value[myOffset+1+offset] & 0xFF) << 8) | (value[myOffset+offset] & 0xFF));
				myOffset += 2;
				i++;
			}
		}
	}

	public String decode(byte[] value, int offset, int bytes) throws CodecException {
		if (bytes==0)
			return emptyString;
		// An odd trailing byte is ignored: 5 bytes decode to 2 chars.
		bytes/=2;
		ensureCapacity(bytes);

		copyBytesToChars(value, bytes, offset, charBuffer, 0);
		return new String(charBuffer, 0, bytes);
	}

	public int decode(byte[] value, int offset, int bytes, char[] dc, int charOffset)
		throws CodecException {
		if (bytes==0)
			return 0;
		bytes/=2;
		// The cap is against the room left in the target after charOffset.
		if (bytes > dc.length - charOffset)
			bytes = dc.length - charOffset;

		copyBytesToChars(value, bytes, offset, dc, charOffset);

		return bytes;
	}

	synchronized public Reader wrapReader(InputStream is) throws CodecException {

		inputStream = is;

		Reader reader = new Reader() {
			private InputStream input = inputStream;
			private byte[] buffer;
			public int read() throws IOException {
				int hi = input.read();
				int lo = input.read();
				// If the stream ends after one byte of a pair, that lone byte is dropped and -1 is
				// returned.
				if (hi==-1 || lo==-1)
					return -1;
				int result;
				if (bigEndian == true)
					result = (((hi & 0xFF) << 8) | (lo & 0xFF));
				else
					result = (((lo & 0xFF) << 8) | (hi & 0xFF));
				return (char)result; 
			}
			public int read(char[] cbuf, int off, int len) throws IOException {
				// len counts chars, so it is doubled to a byte count.
				len <<= 1;	
				if (buffer==null || buffer.length < len) {
					buffer = new byte[len];
				}
				int result = input.read(buffer, 0, len);
				if (result<=0)
					return result;
				// The underlying read can split a pair, so one more byte is fetched. The buffer
				// always has room for it because len is even and an odd result is smaller than
				// len.
				if ((result & 1) != 0) {
					int extra = input.read();
					if (extra != -1)
						buffer[result++] = (byte)extra;
				}
				// Halving drops an odd last byte only at the end of the stream.
				result = result/2;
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

		// reads and closes through the stream captured when wrapped
		InputStream stream = new InputStream() {
			private InputStream input = inputStream; 
			public int read() throws IOException {
				throw new IOException("Single byte reads are not supported by this InputStream derivative");
			}
			public int read(byte[] cbuf, int off, int len) throws IOException {
				// len is rounded down to even so pairs are not split. A len of 1 returns 0.
				len &= 0xfffffffe;
				if (len==0)
					return 0;
				// Reads the captured copy, so a later wrapStream does not change which
				// stream this reads.
				int result = input.read(cbuf, off, len);
				// Little-endian input is swapped pair by pair, so the output is always big-endian;
				// an odd result is completed with one more byte before swapping.
				if (bigEndian == false) {
					// The result > 0 test lets 0 and -1 through. The extra byte always fits
					// because len is even and an odd result is smaller than it.
					if (result > 0 && (result & 1) != 0) {
						int extra = input.read();
						if (extra != -1)
							cbuf[off+result++] = (byte)extra;
					}
					// The i+1 < result bound leaves a lone last byte, possible at the end of the
					// stream, unswapped.
					for (int i=0; i+1<result; i+=2) {
						byte lo = cbuf[off];
						cbuf[off] = cbuf[off+1];
						cbuf[off+1] = lo;
						off+=2;
					}
				}
				return result;
			}
			public void close() throws IOException {
				input.close();
			}
		};	

		return stream;
	}

}
