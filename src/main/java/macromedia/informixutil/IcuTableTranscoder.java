/*
 * Converts between Java chars and a one- or two-byte code page using lookup tables parsed from a
 * text resource named by the locale. The constructor parses that resource once per locale and
 * stores the three arrays in a static map shared by every instance, so later instances for the
 * same locale reuse the same arrays. Encoding looks up each char in unicodeToCode and writes one
 * byte for values up to 255, or two bytes lead first otherwise. Decoding reads a byte and, when
 * doubleByteToChar has a row for it, consumes the next byte as the column. The Reader from
 * decodingReader decodes chunk by chunk and completes a pair whose lead byte ended a read.
 */
package macromedia.informixutil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.security.PrivilegedActionException;
import java.util.HashMap;

public class IcuTableTranscoder extends Transcoder {
    private static String footprint = "$Revision: #1 $";
    
    // Table driven transcoder; the mapping is read from a resource
    // with lines of the form <Uxxxx> \xNN[\xNN] |flag

    private int[] unicodeToCode;
    /**
     * Decode table for one-byte codes, indexed by byte value: '?' where no flag-0 entry maps the
     * byte, and -1 where the byte starts a two-byte code.
     */
    private int[] singleByteToChar;
    /**
     * Rows are indexed by lead byte, then by trail byte. A row exists only for a lead byte with at
     * least one flag-0 entry, and a non-null row is what makes the decoders consume a second byte.
     */
    private int[][] doubleByteToChar;

    /**
     * Output area for convert(InputStream), grown there to hold two bytes per input byte.
     */
    protected byte[] byteScratch;
    private int[] charScratch;

    /**
     * Guarded by the class lock and keyed by the locale string. Each entry holds the three arrays
     * by reference, so instances for the same locale read the same arrays.
     */
    private static HashMap tableCache;
    private String tableName;

    /**
     * Handoff slot that the anonymous Reader copies into its own field when decodingReader creates
     * it.
     */
    private InputStream source;

    /**
     * Reuses cached tables for the locale, otherwise parses the resource named by the locale. A
     * resource that is absent or cannot be opened gives error 1005 either way.
     */
    public IcuTableTranscoder(String locale) throws DriverException {
	tableName = locale;

	TableCache cacheEntry;
	// The lookup here and the put in cacheTable are separate locked sections, so two threads
	// building the same locale at once may both parse it, and the later put replaces the earlier
	// entry.
	synchronized (IcuTableTranscoder.class) {
	    if (tableCache == null)
		tableCache = new HashMap();

	    cacheEntry = (TableCache)tableCache.get(locale);
	}

	if (cacheEntry != null) {
	    restoreTable(cacheEntry);
	} else {
	    BufferedReader reader = null;

	    PropertiesLoader loader;
	    
	    loader = new PropertiesLoader(new TranscoderResources().getClass(),
					  locale);
	    InputStream resStream;
	    try {
		resStream = loader.openResource();
	    } catch (PrivilegedActionException pae) {
		throw new DriverException(1005, locale);
	    }

	    if (resStream != null) {
		try {
		    // The resource text is decoded as Cp1252; a JVM without that charset gives error 1007.
		    InputStreamReader isr = new InputStreamReader(resStream,
								  "Cp1252");
		    reader = new BufferedReader(isr);
		    loadTable(reader);
		} catch (UnsupportedEncodingException uee) {
		    throw new DriverException(1007, "Cp1252");
		}
	    }	
	    else {
		throw new DriverException(1005, locale);
	    }

	    // Reached only after loadTable returns, so a resource that fails to parse (1034) or to
	    // read (1008) is never cached and is parsed again by the next constructor.
	    cacheTable(locale);
	}

	ensureCapacity(256);
    }

    private class TableCache {
	int[] unicodeToCode;
	int[] singleByteToChar;
	int[][] doubleByteToChar;
    }

    /**
     * Example line "<U00E9> \xE9 |0": unicode is 0xE9, the backslash is found after index 6, and
     * codepage is 0xE9. With no second backslash the pipe is searched from slashOffset+4, so flag
     * is 0.
     */
    private final void loadTable(BufferedReader reader)
	throws DriverException {
	try {
	    // Any char not named in the resource encodes to '?' (0x3F). The table covers all 65536
	    // char values, so every char indexes it directly.
	    unicodeToCode = new int[65536];
	    for (int i = 0; i < 65536; i++)
		unicodeToCode[i] = '?';

	    singleByteToChar = new int[256];
	    for (int i = 0; i < 256; i++)
		singleByteToChar[i] = '?';

	    doubleByteToChar = new int[256][];

	    // parse the file
	    String line = reader.readLine();
	    while (line != null && line.length() == 0)
		line = reader.readLine();
    
	    while(line != null) {
		// The code point must be exactly four hex digits between "<U" and ">"; other shapes give
		// error 1034.
		if(line.charAt(0) != '<' ||
		   line.charAt(1) != 'U' ||
		   line.charAt(6) != '>')
		    throw new DriverException(1034, tableName);
		int unicode = Integer.parseInt(line.substring(2, 6), 16);
		int slashOffset = line.indexOf('\\', 6);

		if(slashOffset == -1 || line.charAt(slashOffset + 1) != 'x')
		    throw new DriverException(1034, tableName);
		int codepage = Integer.parseInt(line.substring(slashOffset+2,
							       slashOffset+4),
						16);

		// find second part of the codepage (if any)
		int secondSlash = line.indexOf('\\', slashOffset + 4);

		// find flag
		int pipeOffset = line.indexOf('|',
					      secondSlash == -1 ? 
					      slashOffset+4 :
					      secondSlash+4);

		// The flag is the single digit right after the first '|' found past the last byte.
		int flag = Integer.parseInt(line.substring(pipeOffset + 1, 
							   pipeOffset + 2));

		if(secondSlash == -1) {
		    // single byte codepage
		    unicodeToCode[unicode] = codepage;

		    // Only flag-0 entries fill the decode tables. With any other flag the mapping works
		    // for encoding only, so several chars may encode to a byte that decodes to just one of
		    // them.
		    if (flag == 0)
			singleByteToChar[codepage] = unicode;
		} else {
		    if(line.charAt(secondSlash + 1) != 'x')
			throw new DriverException(1034, tableName);
		    int second_byte = Integer.parseInt(line.substring(secondSlash + 2,
								      secondSlash + 4),
						       16);

		    // double byte codepage
		    unicodeToCode[unicode] = (codepage << 8) | second_byte;
		    // Example "<U4E00> \x81\x40 |0": unicodeToCode[0x4E00] becomes 0x8140, byte 0x81 is
		    // marked -1 as a lead, and row 0x81 gets 0x4E00 at column 0x40.
		    singleByteToChar[codepage] = -1;

		    if (flag == 0) {
			// The row is created on its first flag-0 use and pre-filled with '?' for trail bytes
			// the resource does not list.
			if (doubleByteToChar[codepage] == null) {
			    doubleByteToChar[codepage] = new int[256];
			    for (int i = 0; i < 256; i++) {
				doubleByteToChar[codepage][i] = '?';
			    }
			}
			doubleByteToChar[codepage][second_byte] = unicode;
		    }
		}

		line = reader.readLine();
		while (line != null && line.length() == 0)
		    line = reader.readLine();
	    }
	} catch(IOException e) {
	    throw new DriverException(1008, tableName);
	}
    }

    /**
     * Stores references to the loaded arrays, not copies.
     */
    private final void cacheTable(Object locale) {
	TableCache cacheEntry = new TableCache();
	cacheEntry.unicodeToCode = unicodeToCode;
	cacheEntry.singleByteToChar = singleByteToChar;
	cacheEntry.doubleByteToChar = doubleByteToChar;

	// store instance in hashtable
	synchronized (IcuTableTranscoder.class) {
	    tableCache.put(locale, cacheEntry);
	}
    }

    private final void restoreTable(TableCache cacheEntry) {
	unicodeToCode = cacheEntry.unicodeToCode;
	singleByteToChar = cacheEntry.singleByteToChar;
	doubleByteToChar = cacheEntry.doubleByteToChar;
    }

    public boolean isSingleByte() { return false; }

    /**
     * Both array-sizing encode overloads reserve len * 2 bytes from this.
     */
    public int maxBytesPerChar() { return 2; }

    public int maxCharsPerByte() { return 1; }

    /**
     * Returns the number of bytes written at ba[boff]; ba must have room for two bytes per char.
     */
    private final int encodeTableChars(char[] ca, int off, int len,
				       byte[] ba, int boff
				       ) throws DriverException {
	int bidx = 0;
	for (int i = 0; i < len; i++) {
	    char c = ca[off + i];
	    int val = unicodeToCode[(int) c];

	    // Values above 255 are written lead byte first, so 0x8140 becomes 0x81, 0x40.
	    if (val > 255) {
		ba[boff + bidx++] = (byte) ((val >> 8) & 0xFF);
		ba[boff + bidx++] = (byte) (val & 0xFF);
	    } else {
		ba[boff + bidx++] = (byte) val;
	    }
	}

	return bidx;
    }

    /**
     * The one-element charScratch receives the length. The bytes are copied out because encode(s,
     * temp) may return the shared byteBuffer.
     */
    public byte[] encode(String s) throws DriverException {
	// fake out nonexistent int ptr equivelent in java
	if (charScratch == null)
	    charScratch = new int[1];

	byte[] encodeBuffer = encode(s, charScratch);
	
	int encodeLength = charScratch[0];
	byte[] trimmedBuffer = new byte[encodeLength];

	System.arraycopy(encodeBuffer, 0, trimmedBuffer, 0, encodeLength);

	return trimmedBuffer;
    }

    public byte[] encode(char[] ca, int off, int len) throws DriverException {
	int space = len * maxBytesPerChar();
	// Reuses the inherited byteBuffer when it is large enough. The result is copied either way, so
	// the caller never holds the shared buffer.
	byte[] ba = byteBuffer.length >= space ? byteBuffer : new byte[space];
	int encodedLength = encodeTableChars(ca, off, len, ba, 0);

	byte[] trimmedBuffer = new byte[encodedLength];
	System.arraycopy(ba, 0, trimmedBuffer, 0, encodedLength);
	return trimmedBuffer;
    }

    /**
     * The returned array may be the shared byteBuffer and longer than the data; temp[0] holds the
     * real length, and the contents last only until the next call.
     */
    public byte[] encode(String s, int[] temp) throws DriverException {
	int len = s.length();
	int space = len * maxBytesPerChar();
	byte[] ba = byteBuffer.length >= space ? byteBuffer : new byte[space];
	char[] ca = charBuffer.length >= len ? charBuffer : new char[len];

	s.getChars(0, len, ca, 0);

	temp[0] = encodeTableChars(ca, 0, len, ba, 0);
	return ba;
    }

    /**
     * Each input byte is taken as a code point from U+0000 to U+00FF and encoded through
     * unicodeToCode, 256 bytes per pass.
     */
    public void convert(InputStream inp,
			int len,
			OutputStream outp) throws DriverException {
	int remaining = len;

	// each input byte is looked up as a unicode code point

	if (byteBuffer.length < 256)
	    byteBuffer = new byte[256];
	// Sized to 512 because each of up to 256 input bytes can produce two output bytes.
	if (byteScratch == null || byteScratch.length < 256)
	    byteScratch = new byte[256 * maxBytesPerChar()];

	try {
	    while(remaining > 0) {
		int len_to_read = Math.min(remaining, 256);
		int read = inp.read(byteBuffer, 0, len_to_read);
		// If the stream ends before len bytes are read, the result is error 1002.
		if(read == -1)
		    throw new DriverException(1002);

		int bidx = 0;
		for (int i = 0; i < read; i++) {
		    int ch = byteBuffer[i] & 0xFF;
		    int val = unicodeToCode[ch];
		    
		    if (val > 255) {
			byteScratch[bidx++] = (byte) ((val >> 8) & 0xFF);
			byteScratch[bidx++] = (byte) (val & 0xFF);
		    } else {
			byteScratch[bidx++] = (byte) val;
		    }
		}

		outp.write(byteScratch, 0, bidx);

		remaining -= read;
	    }
    
	    outp.flush();
	} catch(IOException e) {
	    throw DriverException.fromMessage(e.getMessage());
	}
    }

    /**
     * Reads up to 256 chars per pass, encodes them into byteBuffer and writes them out. A stream
     * ending before len chars gives error 1002.
     */
    public void convert(Reader inp,
			int len,
			OutputStream outp) throws DriverException {
	if (byteBuffer.length < 256)
	    byteBuffer = new byte[256];

	if (charBuffer.length < 256)
	    charBuffer = new char[256];

	try {
	    while (len > 0) {
		int len_to_read = Math.min(len, 256);
		int read = inp.read(charBuffer, 0, len_to_read);

		if (read == -1)
		    throw new DriverException(1002);

		int writtenSoFar = encodeTableChars(charBuffer, 0, read,
						    byteBuffer, 0);
		    
		outp.write(byteBuffer, 0, writtenSoFar);
		len -= read;
	    }
	} catch (IOException e) {
	    throw DriverException.fromMessage(e.getMessage());
	}
    }

    /**
     * Returns the number of chars written at destChars[destOff], never more than len. Example:
     * bytes 41 81 40 with row 0x81 present give two chars.
     */
    private final int decodeTableBytes(byte[] bytes,
				       int offset,
				       int len,
				       char[] destChars,
				       int destOff
				       ) throws DriverException {
	int ch, charsIndex, bytesIndex;
	int ch2;
	charsIndex = 0;
	bytesIndex = 0;
	while (bytesIndex < len) {
	    ch = bytes[bytesIndex + offset] & 0xFF;
	    
	    bytesIndex++;
	    if (doubleByteToChar[ch] != null) {
		// A lead byte as the last byte of the range has no trail byte, so the data is rejected.
		if (bytesIndex >= len)
		    throw DriverException.fromMessage("invalid encoded data");
		ch2 = bytes[bytesIndex + offset] & 0xFF;
		destChars[destOff + charsIndex++] = 
		                         (char) doubleByteToChar[ch][ch2];
		bytesIndex++;
	    } else {
		destChars[destOff + charsIndex++] = (char) singleByteToChar[ch];
	    }
	}

	return (charsIndex);
    }

    public String decode(byte[] bytes,
			 int offset,
			 int len) throws DriverException {
	// Each byte yields at most one char, so len chars always suffice.
	int charsLen = len * 1;
	char[] chars = charBuffer.length >= charsLen ? charBuffer :
	                                               new char[charsLen];

	int numChars = decodeTableBytes(bytes, offset, len, chars, 0);

	return (new String(chars, 0, numChars));
    }

    /**
     * Synchronized because the stream is passed through the shared source field. Each Reader
     * copies it when created, so a later call does not change an earlier Reader.
     */
    public synchronized Reader decodingReader(InputStream inp)
	throws DriverException
    {
	this.source = inp;

	return new Reader() {
		private InputStream in = source;
		private byte[] buffer;

		public int read() throws IOException {
		    int b1 = in.read();

		    if (b1 == -1)
			return -1;

		    int ch = b1 & 0xFF;

		    if (doubleByteToChar[ch] != null) {
			int ch2 = in.read() & 0xFF;
			return doubleByteToChar[ch][ch2];
		    }

		    return singleByteToChar[ch];
		}

		public int read(char[] cbuf, int off, int len) throws IOException {
		    // One spare byte lets a pair split by the read be completed.
		    if (buffer == null || buffer.length < len + 1)
			buffer = new byte[len + 1];

		    // read bytes from stream
		    int got = in.read(buffer, 0, len);
		    if (got <= 0)
			return (got);

		    // complete a pair whose lead byte ended this read
		    if (endsInLead(got)) {
			// If the stream has ended, the lone lead byte stays in the buffer, decodeTableBytes
			// rejects it, and the failure surfaces as an IOException.
			int b = in.read();
			if (b != -1)
			    buffer[got++] = (byte) b;
		    }

		    int numChars = 0;

		    try {
			numChars = decodeTableBytes(buffer, 0, got, cbuf, off);
		    } catch (DriverException de) {
			// undecodable data is reported as an IOException
			throw new IOException(de.getMessage());
		    }

		    return (numChars);
		}

		public void close() throws IOException {
		    in.close();
		}

		// Walks from index 0, stepping 2 over lead bytes and 1 otherwise. Overshooting got means
		// the last byte is a lead without its trail: 41 41 81 steps to 1, 2, 4, and 4 > 3.
		private boolean endsInLead(int got) {
		    int i = 0;
		    while (i < got)
			i += doubleByteToChar[buffer[i] & 0xFF] != null ? 2 : 1;
		    return i > got;
		}
	    };
    }

}
