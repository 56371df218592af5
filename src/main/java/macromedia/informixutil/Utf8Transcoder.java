/*
 * Converts between Java chars (UTF-16) and UTF-8 bytes. The encode methods build UTF-8 by hand
 * into the inherited byteBuffer and merge a surrogate pair into one four-byte sequence. decode
 * parses one- to four-byte sequences, splits four-byte ones into surrogate pairs, and throws on
 * truncated or malformed input. The stream methods write through the JDK's OutputStreamWriter, and
 * the decodingReader reads through its InputStreamReader, both with the "UTF8" charset name.
 * encode(String, int[]) returns the shared buffer with its length in an array slot, and the
 * one-argument encode copies that into an exact-length array.
 */
package macromedia.informixutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class Utf8Transcoder extends Transcoder {
    private static String footprint = "$Revision: #1 $";
    
    // 
    // Transcoder for the UTF-8 character set
    //

    private String encodingName = "UTF8";

    /**
     * One-element array reused to receive the length from encode(String, int[]).
     */
    private int[] lengthHolder;

    private int pendingCount = 0;

    public Utf8Transcoder() throws DriverException {
	ensureDefaultCapacity();
    }
		    
    public boolean isSingleByte() { return false; }

    /**
     * A single char needs at most three bytes; four are written only for a surrogate pair, which
     * is two chars.
     */
    public int maxBytesPerChar() { return 4; }

    public int maxCharsPerByte() { return 1; }

    /**
     * The bytes are copied out because encode(s, lengthHolder) returns the shared byteBuffer,
     * which the next call overwrites.
     */
    public byte[] encode(String s) throws DriverException {
	byte[] encodeBuffer;
	
	if (lengthHolder == null)
	    lengthHolder = new int[1];

	encodeBuffer = encode(s, lengthHolder);

	int encodeLength = lengthHolder[0];
	
	byte[] trimmedBuffer = new byte[encodeLength];

	System.arraycopy(encodeBuffer, 0, trimmedBuffer, 0, encodeLength);

	return trimmedBuffer;
    }

    /**
     * Encodes chars[offset .. offset+length) and returns a copy trimmed to the bytes written.
     */
    public byte[] encode(final char[] chars,
			 final int offset,
			 final int length)
	throws DriverException {

	ensureCapacity(length);

	int enc_ptr = 0;

	for (int i = 0; i < length; i++) {

	    char ch = chars[offset+i];

	    // Chars up to 0x7F are written as a single byte.
	    if (ch >= 0x0000 && ch <= 0x007F){
		byteBuffer[enc_ptr++]=(byte)ch;
	    }
	    else if (ch > 0x07FF) {
		// A high surrogate followed by a low one within length is consumed with it; a lone
		// surrogate takes three bytes. 0x35FDC00 is (0xD800 << 10) + 0xDC00 - 0x10000, so
		// D83D DE00 gives 0x1F600, written as F0 9F 98 80.
		if ((ch & 0xFC00) == 0xD800 && i + 1 < length && (chars[offset+i+1] & 0xFC00) == 0xDC00) {
		    char ch2 = chars[offset+(++i)];
		    int ch3 = ((ch << 10) + ch2) - 0x35FDC00;
		    
		    byteBuffer[enc_ptr++]=(byte)((ch3 >>> 18) | 240);
		    byteBuffer[enc_ptr++]=(byte)(((ch3 >>> 12) & 63) |128);
		    byteBuffer[enc_ptr++]=(byte)(((ch3 >>> 6) & 63) |128);
		    byteBuffer[enc_ptr++]=(byte)((ch3 & 63) |128);
		} else {
		    // Three-byte form, e.g. U+20AC gives 0x20AC >> 12 = 2 | 0xE0 = E2, then 0x02 | 0x80 =
		    // 82, then 0x2C | 0x80 = AC.
		    byteBuffer[enc_ptr++]=(byte)((ch>>12 & 0x0F)|0xE0);
		    byteBuffer[enc_ptr++]=(byte)((ch>>6 & 0x3F)|0x80);
		    byteBuffer[enc_ptr++]=(byte)((ch & 0x3F)|0x80);
		}

	    }
	    else {
		// Two-byte form for 0x80 to 0x7FF, e.g. U+00E9 gives 3 | 0xC0 = C3, then 0x29 | 0x80 = A9.
		byteBuffer[enc_ptr++]=(byte)((ch>>6 & 0x1F)|0xC0);
		byteBuffer[enc_ptr++]=(byte)((ch & 0x3F)|0x80);
	    }
	}

	// trim output to actual length and return
	return (ByteArrays.trim(byteBuffer,enc_ptr));
    }

    /**
     * Returns the shared byteBuffer, which may be longer than the data; temp[0] holds the byte
     * count, valid until the next call.
     */
    public byte[] encode(String s, int[] temp) throws DriverException {
	
	int inpLen = s.length();

	// resize perm buffers if necessary
	ensureCapacity(inpLen);

	// copy the string into the perm char buffer
	s.getChars(0,inpLen,charBuffer,0);

	int encodeLength = 0;

	for (int i = 0; i < inpLen; i++) {

	    char ch = charBuffer[i];

	    if (ch >= 0x0000 && ch <= 0x007F){
		byteBuffer[encodeLength++]=(byte)ch;
	    }
	    else if (ch > 0x07FF) {
		// Uses the same surrogate merging as the char[] overload; the low half must lie within the
		// string.
		if ((ch & 0xFC00) == 0xD800 && i + 1 < inpLen && (charBuffer[i+1] & 0xFC00) == 0xDC00) {
		    int ch3 = ((ch << 10) + charBuffer[++i]) - 0x35FDC00;

		    byteBuffer[encodeLength++]=(byte)((((ch3>>>18)|240)));
		    byteBuffer[encodeLength++]=(byte)(((ch3 >>> 12) & 63) |
						      128);
		    byteBuffer[encodeLength++]=(byte)(((ch3 >>> 6) & 63) |
						      128);
		    byteBuffer[encodeLength++]=(byte)((ch3 & 63) |
						      128);

		} else {
		    byteBuffer[encodeLength++]=(byte)((ch>>12 & 0x0F)|0xE0);
		    byteBuffer[encodeLength++]=(byte)((ch>>6 & 0x3F)|0x80);
		    byteBuffer[encodeLength++]=(byte)((ch & 0x3F)|0x80);
		}

	    }
	    else {
		byteBuffer[encodeLength++]=(byte)((ch>>6 & 0x1F)|0xC0);
		byteBuffer[encodeLength++]=(byte)((ch & 0x3F)|0x80);
	    }
	}
	
	temp[0] = encodeLength;

	return (byteBuffer);
    }


    /**
     * Each input byte is widened to a char from 0 to 255 before encoding, so byte 0xE9 becomes
     * U+00E9 and is written as C3 A9.
     */
    public void convert(InputStream inp,
			int len,
			OutputStream outp) throws DriverException {
	ensureCapacity(chunkSize);

	try {
	    // The writer is created per call and flushed at the end so encoded bytes held inside it
	    // reach outp. It is not closed, so outp stays open.
	    OutputStreamWriter streamWriter = new OutputStreamWriter(outp,
							       encodingName);
	    while (len > 0) {

		int count = Math.min(len,chunkSize);

		int got = inp.read(byteBuffer, 0, count);

		// If the stream ends before len bytes are read, the result is error 1002.
		if (got == -1) {
		    throw new DriverException(1002);
		}

		for (int i = 0; i < got; i++) 
		    charBuffer[i]=(char)(0xFF&byteBuffer[i]);

		streamWriter.write(charBuffer, 0, got);

		len -= got;
	    }

	    streamWriter.flush();

	}
	catch (IOException e) {
	    throw DriverException.fromMessage(e.getMessage());
	}
    }


    /**
     * Passes chars through unchanged, up to chunkSize per pass, with the same early-end error
     * 1002.
     */
    public void convert(Reader inp,
			int len,
			OutputStream outp) throws DriverException {
	ensureCapacity(chunkSize);

	try {
	    OutputStreamWriter streamWriter = new OutputStreamWriter(outp,
							       encodingName);

	    while (len > 0) {

		int count = Math.min(len,chunkSize);

		int got = inp.read(charBuffer,0,count);

		if (got == -1) {
		    throw new DriverException(1002);
		}

		streamWriter.write(charBuffer, 0, got);

		len -= got;
	    }

	    streamWriter.flush();
	}
	catch (IOException e) {
	    throw DriverException.fromMessage(e.getMessage());
	}
    }

    public void encodeCharStreamLimited(Reader inp,
					long len,
					OutputStream outp)
	throws DriverException {
	ensureCapacity(chunkSize);

	try {
	    OutputStreamWriter streamWriter = new OutputStreamWriter(outp,
								     encodingName);
	    // chunkSize is widened to long so the comparison with the long len needs no cast; len is
	    // narrowed to int only when it is below chunkSize.
	    long chunk = chunkSize;
	    
	    while (len > 0) {
		
		int count;

		if (len < chunk) {
		    count = (int) len;
		} else {
		    count = chunkSize;
		}

		int got = inp.read(charBuffer,0,count);

		if (got == -1) {
		    throw new DriverException(1002);
		}

		streamWriter.write(charBuffer, 0, got);

		len -= got;
	    }

	    streamWriter.flush();

	}
	catch (IOException e) {
	    throw DriverException.fromMessage(e.getMessage());
	}
    }

    public String decode(byte[] inpba, int inpoff, int len) throws DriverException {

	if (len == 0) return empty;
	
	// len chars are enough: each one- to three-byte sequence gives one char and each four-byte
	// sequence gives two.
	int numChar = len;

	ensureCapacity(numChar);

	numChar = decodeUtf8Bytes(inpba,
				  inpoff,
				  len,
				  charBuffer,
				  0);

	return (new String(charBuffer,0,numChar));
    }

    /**
     * Returns the number of chars written at outpca[outpoff] and throws on any malformed or
     * truncated sequence.
     */
    private final int decodeUtf8Bytes(byte[] inpba,
				      int inpoff,
				      int len,
				      char[] outpca,
				      int outpoff) throws DriverException {
	int inpidx,outpidx;
	
	inpidx = 0;
	outpidx = 0;

	while (   inpidx < len
	       && outpidx < outpoff + outpca.length) {
	    
	    int c = ((int) inpba[inpidx + inpoff]) & 0xFF;

	    // The high nibble selects the length: 0 to 7 is one byte, 12 and 13 two, 14 three, 15
	    // four. Nibbles 8 to 11 are continuation bytes and fall to default.
	    switch (c >> 4){
	    case 0: 
	    case 1:
	    case 2:
	    case 3:
	    case 4:
	    case 5: 
	    case 6: 
	    case 7: { // 1 byte format
		inpidx++;
		outpca[outpoff+outpidx++]=(char)c;
		break;
	    }
	    case 12: 
	    case 13: { // 2 byte format

		// inpidx moves past the whole sequence first, so the comparison with len catches
		// truncation, and the trail bytes are then read back from the new position.
		inpidx += 2;
		if (inpidx > len)
		    throw DriverException.fromMessage("invalid UTF8 data");
		int c2 = (int)inpba[inpidx +
				   inpoff - 1];

		if ((c2 & 0xC0) != 0x80)
		    throw DriverException.fromMessage("invalid UTF8 data");
		outpca[outpoff+outpidx++]=(char)(((c & 0x1F) << 6) | 
						   (c2 & 0x3F));
		break;
	    }
	    case 14: { // 3 byte format
		inpidx += 3;
		if (inpidx > len)
		    throw DriverException.fromMessage("invalid UTF8 data");
		
		int c2 = (int)inpba[inpidx +
				   inpoff - 2];
		int c3 = (int)inpba[inpidx +
				   inpoff - 1];

		if (((c2 & 0xC0) != 0x80) ||
		    ((c3 & 0xC0) != 0x80))
		    throw DriverException.fromMessage("invalid UTF8 data");

		outpca[outpoff + outpidx++]=
		    (char)(((c & 0x0F) << 12)  
			   | ((c2 & 0x3F) << 6)
			   | (c3 & 0x3F));
		break;
	    }
	    case 15: { // 4 byte format

		inpidx += 4;

		if (inpidx > len)
		    throw DriverException.fromMessage("invalid UTF8 data");
		    
		// the sequence 1111 1xxx 10xx xxxx 10xx xxxx 10xx xxxx
		// is not valid UTF-8

		if (outpca.length - outpoff < 2) {
		    // no space for surrogate pair, take what we have and 
		    // return
		    return (outpidx);
		}
		
		int c2 = (int)inpba[inpidx +
				   inpoff - 3];
		int c3 = (int)inpba[inpidx +
				   inpoff - 2];
		int c4 = (int)inpba[inpidx +
				   inpoff - 1];

		// A set 0x08 bit rejects lead bytes F8 to FF.
		if (   ((c & 0x08) != 0)
		       || ((c2 & 0xC0) != 0x80)
		       || ((c3 & 0xC0) != 0x80)
		       || ((c4 & 0xC0) != 0x80) )
		    throw DriverException.fromMessage("invalid UTF8 data");

		// convert 4-byte sequence to 21-bit ch3
		int ch3 = ((c & 0x0F) << 18) |
		          ((c2 & 0x3F) << 12)| 
		          ((c3 & 0x3F) << 6) | 
		          (c4 & 0x3F);

		// split ch3 into a high and a low surrogate
		outpca[outpoff + outpidx++]=
		    (char)((ch3 >> 10) + 55232);
		// For F0 9F 98 80, ch3 is 0x1F600. The high surrogate above is 0x7D + 55232 = 0xD83D, and
		// this low one is 0x200 | 0xDC00 = 0xDE00.
		outpca[outpoff + outpidx++]=
		    (char)((ch3 & 1023) | 0xDC00);

		break;
	    }
	    default:
		throw DriverException.fromMessage("invalid UTF8 data");
	    } // switch (c >> 4)
	} // while (inpidx < len)

	return (outpidx);
    }

    /**
     * A JVM without the UTF8 charset gives error 1007.
     */
    public Reader decodingReader(InputStream inp)
	throws DriverException
    {
	try {
	    return new InputStreamReader(inp, encodingName);
	} catch (UnsupportedEncodingException uee) {
	    throw new DriverException(1007, encodingName);
	}
    }

}
