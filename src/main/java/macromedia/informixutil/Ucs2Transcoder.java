package macromedia.informixutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

/**
 * Each char becomes exactly two bytes. The byte order is read from bigEndian on every call, so all
 * methods and readers follow the latest setting.
 */
public class Ucs2Transcoder extends Transcoder {
    private static String footprint = "$Revision: #1 $";
    
    private boolean bigEndian;
    private byte byteBuffer2[];
    private InputStream inputStream;
    private int[] lengthHolder;

    // 
    // Transcoder for the UCS-2 character set
    //

    public Ucs2Transcoder() {
	ensureDefaultCapacity();

	// assume big endian, order can be changed later
	bigEndian  = true;
    }

    public boolean isSingleByte() { return false; }

    public int maxBytesPerChar() { return 2; }

    public int maxCharsPerByte() { return 1; }

    /**
     * There is no way back to big endian. A reader already returned by decodingReader also
     * switches, because it reads the field on each call.
     */
    public void setLittleEndian() { bigEndian = false; }

    public byte[] encode(String s) throws DriverException {

	// inefficient, use char[] based encode method if possible
	// trim result to actual length
	
	if (lengthHolder == null)
	    lengthHolder = new int[1];

	return (ByteArrays.trim(encode(s,lengthHolder), s.length() << 1));
    }

    /**
     * Returns the shared byteBuffer, which the next encode, decode or convert overwrites. Only the
     * first len[0] bytes belong to this string; for "AB", len[0] is 4.
     */
    public byte[] encode(String s, int[] len) throws DriverException {
	
	int inpLen = s.length();

	// resize perm buffers if necessary
	ensureCapacity(inpLen);

	// copy the string into perm char buffer
	s.getChars(0,inpLen,charBuffer,0);

	// dump into perm byte buffer
	if (bigEndian) {
	    // encode into the perm byte buffer
	    for (int i = 0; i < inpLen; i++){
		char curChar = charBuffer[i];
		// Big endian puts the high byte first: U+20AC becomes 0x20, 0xAC.
		byteBuffer[i << 1] = (byte)(curChar >>> 8);
		byteBuffer[(i << 1) + 1] = (byte)curChar;
	    }
	}
	else {
	    // encode into the perm byte buffer
	    for (int i = 0; i < inpLen; i++){
		char curChar = charBuffer[i];
		// Little endian puts the low byte first: U+20AC becomes 0xAC, 0x20.
		byteBuffer[i << 1] = (byte)curChar;
		byteBuffer[(i << 1) + 1] = (byte)(curChar >>> 8);
	    }
	}
	
	// set encodeLength and return byteBuffer
	len[0] = (inpLen << 1);
	return (byteBuffer);
    }

    public byte[] encode(final char[] chars,
			 final int offset,
			 final int length) throws DriverException {
	int inpLen = length;
	int inpIdx = offset;

	// resize encode byte buffer if necessary
	ensureCapacity(inpLen);

	if (bigEndian) {
	    // encode into the enc byte buffer
	    for (int i = 0; i < inpLen; i++){
		char curChar = chars[inpIdx++];
		byteBuffer[i << 1] = (byte)(curChar >>> 8);
		byteBuffer[(i << 1) + 1] = (byte)curChar;
	    }
	}
	else {
	    // encode into the enc byte buffer
	    for (int i = 0; i < inpLen; i++){
		char curChar = chars[inpIdx++];
		byteBuffer[i << 1] = (byte)curChar;
		byteBuffer[(i << 1) + 1] = (byte)(curChar >>> 8);
	    }
	}

	// trim output to actual length and return
	return (ByteArrays.trim(byteBuffer,(inpLen << 1)));
    }

    /**
     * Widens each input byte to one code unit with a zero high byte, so 0xE9 becomes U+00E9 and
     * len input bytes give 2*len output bytes. byteBuffer must hold twice chunkSize bytes for a
     * full chunk.
     */
    public void convert(InputStream inp,
			int len,
			OutputStream outp) throws DriverException {
	// ascii to ucs2 conversion: each byte becomes one char

	ensureCapacity(chunkSize);

	try {
	    if (byteBuffer2 == null)
		byteBuffer2 = new byte[chunkSize];

	    while (len > 0) {
		// read ascii bytes from stream
		int count = Math.min(len, chunkSize);
		int got = inp.read(byteBuffer2, 0, count);

		// A stream that ends before len bytes raises error 1002. Chunks already written stay
		// written.
		if (got == -1) {
		    throw new DriverException(1002);
		}

		if (bigEndian) {
		    for (int i = 0; i < got; i++ ) {
			byteBuffer[i << 1] = (byte)0;
			byteBuffer[(i << 1) + 1] = byteBuffer2[i];
		    }
		}
		else {
		    for (int i = 0; i < got; i++ ) {
			byteBuffer[i << 1] = byteBuffer2[i];
			byteBuffer[(i << 1) + 1] = (byte)0;
		    }
		}

		// send converted chunk
		outp.write(byteBuffer, 0, got << 1);
		// len counts input bytes, not the doubled output.
		len -= got;
	    }
	}
	catch (IOException e) {
	    throw DriverException.fromMessage(e.getMessage());
	}
    }

    /**
     * len counts chars. A short read just loops again, and an early end of the reader raises 1002.
     */
    public void convert(Reader inp,
			int len,
			OutputStream outp) throws DriverException {
	ensureCapacity(chunkSize);
	try {
	    while (len > 0) {
		int count = Math.min(len,chunkSize);
		int got = inp.read(charBuffer, 0, count);
		
		if (got == -1) {
		    throw new DriverException(1002);
		}

		if (bigEndian) {
		    for (int i = 0; i < got; i++) {
			char curChar = charBuffer[i];
			byteBuffer[i << 1] = (byte)(curChar >>> 8);
			byteBuffer[(i << 1) + 1] = (byte)curChar;
		    }
		}
		else {
		    for (int i = 0; i < got; i++) {
			char curChar = charBuffer[i];
			byteBuffer[i << 1] = (byte)curChar;
			byteBuffer[(i << 1) + 1] = (byte)(curChar >>> 8);
		    }
		}

		outp.write(byteBuffer, 0, got << 1);
		len -= got;
	    }
	}
	catch (IOException e) {
	    throw DriverException.fromMessage(e.getMessage());
	}
    }

    /**
     * Reads 2*numChar bytes starting at inpoff. The & 0xFF stops sign extension: byte 0xE9 is -23
     * as an int and would otherwise set every high bit.
     */
    private final void decodeToChars(byte[] inpba,
				     int inpoff,
				     char[] outpca,
				     int outpoff,
				     int numChar
				     ) {
	// decode byte pairs into chars using the current byte order
	
	int inpidx = 0;
	if (bigEndian) {
	    for (int outpidx = 0; outpidx < numChar; outpidx++) {
		outpca[outpidx +
		      outpoff] = 
		    (char)
		    (
			((((int)inpba[inpidx +
				      inpoff]) & 0xFF) << 8)
		        |
			(((int)inpba[inpidx +
				     1 +
				     inpoff]) & 0xFF));
		inpidx += 2;
	    }
	}
	else {
	    for (int outpidx = 0; outpidx < numChar; outpidx++) {
		outpca[outpidx +
		      outpoff] = 
		    (char)
		    (
			((((int)inpba[inpidx +
				      1 +
				     inpoff]) & 0xFF) << 8)
		        |
			(((int)inpba[inpidx +
				     inpoff]) & 0xFF));
		inpidx += 2;
	    }
	}
    }

    /**
     * An odd len drops the last byte: len 5 gives 2 chars.
     */
    public String decode(byte[] inpba, int inpoff, int len) throws DriverException {
	if (len == 0) return empty;

	int numChar = (len) / 2;
	
	ensureCapacity(numChar);
	
	decodeToChars(inpba, inpoff, charBuffer, 0, numChar);
	
	// create and return newly allocated correctly sized string
	return (new String(charBuffer, 0, numChar));
    }

    /**
     * The stream reaches the reader through the inputStream field, hence the lock. The reader
     * keeps its own copy in in.
     */
    public synchronized Reader decodingReader(InputStream inp)
	throws DriverException
    {
        this.inputStream = inp;

        return new Reader() {
		private InputStream in = inputStream;
		private byte[] buffer;

		public int read() throws IOException {
		    // If only one byte remains, it is consumed and -1 is returned.
		    int b1 = in.read();
		    int b2 = in.read();

		    if (b1 == -1 || b2 == -1)
			return -1;

		    if (bigEndian)
			return (char)
			    (((b1 & 0xFF) << 8) | (b2 & 0xFF));
		    else
			return (char)
			    (((b2 & 0xFF) << 8) | (b1 & 0xFF));
		}

		public int read(char[] cbuf, int off, int len)
		    throws IOException 
		{
		    // read bytes from stream and pass to the converter
		    int wantedLen = len << 1;
		    if (buffer == null || buffer.length < wantedLen)
			buffer = new byte[wantedLen];

		    int got = in.read(buffer, 0, wantedLen);
		    // An odd byte count is completed with one more byte from the stream.
		    if (got > 0 && (got & 1) != 0) {
			int b = in.read();
			if (b != -1)
			    buffer[got++] = (byte)b;
		    }
		    if (got <= 0)
			return (got);

		    // two bytes per char, an odd trailing byte is dropped only at end of stream
		    int count = got / 2;

		    // decode directly into the caller's buffer
		    decodeToChars(buffer, 0, cbuf, off, count);
		    return (count);
		}

		public void close() throws IOException {
		    in.close();
		}
	    };
    }

}
