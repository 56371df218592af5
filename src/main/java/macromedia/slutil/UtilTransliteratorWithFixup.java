package macromedia.slutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

import sun.io.ByteToCharConverter;
import sun.io.CharToByteConverter;
import sun.io.ConversionBufferFullException;
import sun.io.MalformedInputException;
import sun.io.UnknownCharacterException;

/**
 * A UtilTransliteratorWithFixup that support fixup mapping translation.
 */
public class UtilTransliteratorWithFixup extends UtilTransliterator
{
	private String encoding;
	private CharToByteConverter c2b;
	private ByteToCharConverter b2c;
	private int maxBytesPerChar;
	private int maxCharsPerByte;
	private char[][] fixupMapPut;	// Rules for UTF-16 -> bytes
	private char[][] fixupMapGet;	// Rules for bytes -> UTF-16

	// fixup mapping table between Windows CP932 and Java eucJP
	private static final char[][] MS932_eucJP_Map =
	{
		{'\u2225','\u2016'},    
		{'\uff5e','\u301c'},
		{'\uff0d','\u2212'},
		{'\u2015','\u2014'}
 	};

	private static final char[][] eucJP_MS932_Map =
	{
		{'\u00ac','\uffe2'},
		{'\u2016','\u2225'},
		{'\u301c','\uff5e'},
		{'\u2212','\uff0d'},
		{'\u00a2','\uffe0'},
		{'\u00a3','\uffe1'},
		{'\u2014','\u2015'}
	};

	// The reader wrapped by the Reader returned from decodeAsReader
	private Reader _rdr;
	
	/*
	 * Performs an in memory replacement of characters: every character of the buffer that matches
	 * the first entry of a map row is replaced by the second entry of that row.
	 */
	private void fixup(char[] buf, int numCharsRead, char[][] map)
	{
		int mapSize = map.length;
		char c;
		
		// Only the first numCharsRead entries are touched; the rest of the buffer, which may hold
		// stale cache data, is left as is.
		for (int i = 0; i < numCharsRead; i++)
		{
			c = buf[i];

			// search for matching character in fixup table and replace if false match
			for (int j = 0; j < mapSize; j++)
			{
				if (c == map[j][0])
				{
					// Only the first matching row applies, so a replaced character is never looked
					// up again in the same pass; rows whose targets are other rows' sources do not
					// chain.
					buf[i] = map[j][1];
					break;
				}			
			}
		}
	}

	public UtilTransliteratorWithFixup(String encoding, int pairCode, int className)
		throws UtilException
	{
		try
		{
			this.encoding = encoding;
			c2b = CharToByteConverter.getConverter(encoding);
			b2c = ByteToCharConverter.getConverter(encoding);
			maxBytesPerChar = c2b.getMaxBytesPerChar();
			maxCharsPerByte = b2c.getMaxCharsPerByte();
			setDefaultCacheSize();

			// className and pairCode select the fixup direction: (1,2) and (2,1) swap the roles of
			// the two maps, and every other combination gets an empty map so fixup does nothing.
			switch (className)
			{
			case 1:
				switch (pairCode)
				{
				case 2:
					// The two maps are not mirror images: the put map has extra rows (for example
					// U+00AC, U+00A2, U+00A3) with no reverse row in the get map, so a round trip
					// need not return the input.
					fixupMapPut = eucJP_MS932_Map;
					fixupMapGet = MS932_eucJP_Map;
					break;
				default:
					// A zero-length map makes the inner loop of fixup run zero times, leaving the
					// characters unchanged.
					fixupMapPut = new char [0][0];
					fixupMapGet = fixupMapPut;
					break;
				}
				break;

			case 2:
				switch (pairCode)
				{
					case 1:
						fixupMapPut = MS932_eucJP_Map;
						fixupMapGet = eucJP_MS932_Map;
						break;
					default:
						fixupMapPut = new char [0][0];
						fixupMapGet = fixupMapPut;
						break;
				}
				break;
			default:
				fixupMapPut = new char [0][0];
				fixupMapGet = fixupMapPut;
				break;
			}
		}
		catch (UnsupportedEncodingException e)
		{
			// Both converters are looked up before any field depends on them, so an unknown
			// encoding fails here rather than later.
			throw new UtilException(1007, encoding);
		}     
 	}

    public boolean isFixedBytesPerChar()
    {
		// Asks the converter again instead of reading maxBytesPerChar; both give the same value
		// because the field is set from the same converter.
		return c2b.getMaxBytesPerChar() == 1;
	}

    public int getMaxBytesPerChar()
    {
		return maxBytesPerChar;
	}

    public int getMaxCharsPerByte()
    {
		return maxCharsPerByte;
	}

	/**
		Encode the string to a byte array and fixup an illegal characters that may be coming in if necessary
	*/
    public byte[] encode(String sourceString)
		throws UtilException
    {
		int length = sourceString.length();
		// A private copy is fixed up so the caller's String is never altered.
		char [] buf = new char [length];
		sourceString.getChars(0, length, buf, 0);
		fixup(buf, length, fixupMapPut);		// fixup the character
		try
		{
			return c2b.convertAll(buf);
		}
		catch (MalformedInputException f)
		{
			throw UtilException.createTransliterationFailedException(f.getMessage());
		}
    }

    /**
		Encode the string to a byte array
	*/
    public byte[] encode(String sourceString, int[] outputLengthRef)
		throws UtilException
    {
		int sourceLength = sourceString.length();
		// Upper bound on the output: for example 10 characters at 3 bytes per character give 30
		// bytes.
		int destLength = sourceLength * maxBytesPerChar;	// Maximum string length. May not be actual length.
		// The cache is sized by sourceLength; the byte cache must hold destLength bytes for
		// convert to succeed.
		setCacheSize(sourceLength);
		try
		{
			c2b.reset();
			// Substitution mode replaces unmappable characters instead of throwing, so
			// UnknownCharacterException is not expected in normal use.
			c2b.setSubstitutionMode(true);
			sourceString.getChars(0, sourceLength, charsCache, 0); // copy "sourceString" into charsCache
			fixup(charsCache, sourceLength, fixupMapPut);	// fixup the character
			// flush starts at nextByteIndex so bytes held back by convert are appended after the
			// converted ones, and the two counts add up to the real length.
			outputLengthRef[0] = c2b.convert(charsCache, 0, sourceLength, bytesCache, 0, destLength) +
				c2b.flush(bytesCache, c2b.nextByteIndex(), destLength);
			// The shared cache is returned, so it may be longer than the result and is overwritten
			// by the next call; only outputLengthRef[0] bytes are valid.
			return bytesCache;
		}
		catch (ConversionBufferFullException e)
		{
			throw UtilException.createTransliterationFailedException(e.getMessage());
		}
		catch (UnknownCharacterException e)
		{
			throw UtilException.createTransliterationFailedException(e.getMessage());
		}
		catch (MalformedInputException e)
		{
			throw UtilException.createTransliterationFailedException(e.getMessage());
		}
    }

	/**
	* Encode bytes sent to the output stream.
	* May throw UtilException(1002) if there is an unexpected end of input.
	*/
    public void encode(InputStream source, int sourceLength, OutputStream sink)
		throws UtilException
    {
		setCacheSize(streamChunkSize);
		try
		{
			// Each byte read is taken as one character; the OutputStreamWriter converts
			// these characters to bytes of the java encoding given by "encoding".

			OutputStreamWriter writer = new OutputStreamWriter(sink, encoding);

			while (sourceLength > 0)
			{
			    // Reads are capped at both the remaining length and the cache size, so the char
			    // cache can never overflow.
			    int maxBytesToRead = Math.min(sourceLength, streamChunkSize);
				int sizeReadJ = source.read(bytesCache, 0, maxBytesToRead);
    
			    // Since "maxBytesToRead" is not greater than "sourceLength",
			    // "sizeReadJ" cannot be greater than "sourceLength".
    
				if (sizeReadJ == -1)
				    throw new UtilException(1002);
	
				// Copy each byte from "bytesCache" to "charsCache".

				for (int i=0; i<sizeReadJ; i++)
					charsCache[i] = (char) (bytesCache[i] & 0xFF);

				fixup(charsCache, sizeReadJ, this.fixupMapPut);		// fixup the character

				writer.write(charsCache, 0, sizeReadJ);
				sourceLength -= sizeReadJ;
			}

			// The writer is flushed but not closed, so the caller's stream stays open.
			writer.flush();
		}
		catch (IOException e)
		{
			throw UtilException.createTransliterationFailedException(e.getMessage());
		}
    }
    
	/**
	* Encode charaters sent to the output stream.
	* May throw UtilException(1002) if there is an unexpected end of input.
	*/
    public void encode (Reader source, int sourceLength, OutputStream sink)
		throws UtilException
    {
		setCacheSize(streamChunkSize);
		try
		{
			// Here we use OutputStreamWriter where the type of encoding specified here
			// by "encoding" is java encoding.  The OutputStreamWriter will convert
			// unicode characters to bytes of java encoding.

			OutputStreamWriter writer = new OutputStreamWriter(sink, encoding);
			
			while (sourceLength > 0)
			{
				int sizeReadU;
			    int maxCharsToRead = Math.min(sourceLength, streamChunkSize);

				sizeReadU = source.read(charsCache, 0, maxCharsToRead);

				// Since "maxCharsToRead" is not greater than "sourceLength",
				// "sizeReadU" cannot be greater than "sourceLength".
	
				if (sizeReadU == -1)
				    throw new UtilException(1002);

				fixup(charsCache, sizeReadU, this.fixupMapPut);
				
				writer.write(charsCache, 0, sizeReadU);
				sourceLength -= sizeReadU;
			}

			writer.flush();
		}
		catch (IOException e)
		{
			throw UtilException.createTransliterationFailedException(e.getMessage());
		}
    }

    /**
		Decode a byte array.
	*/
    public String decode(byte[] sourceBytes, int sourceOffset, int sourceLength)
		throws UtilException
    {
		// Handle the 0 length case here.
		if (sourceLength == 0)
		    return EMPTY_STRING;

		// Worst-case number of chars, for example 8 bytes at 1 char per byte give 8 chars.
		int maxLength = sourceLength * maxCharsPerByte;
		setCacheSize(maxLength);
		try
		{
			// Resetting clears state left by a previous call so partial sequences do not leak into
			// this one.
			b2c.reset();
			b2c.setSubstitutionMode(true); // cause unmappable bytes to be replaced.
			int convertedLength =
				b2c.convert(sourceBytes, sourceOffset, sourceOffset+sourceLength, charsCache, 0, maxLength);
			int totalLength = convertedLength +
				b2c.flush(charsCache, convertedLength, maxLength);
			
			// Fixup runs after flush so characters produced by flush are mapped too.
			fixup(charsCache, totalLength, this.fixupMapGet);
			return new String(charsCache, 0, totalLength);
		}
		catch (ConversionBufferFullException e)
		{
			throw UtilException.createTransliterationFailedException(e.getMessage());
		}
		catch (UnknownCharacterException e)
		{
			throw UtilException.createTransliterationFailedException(e.getMessage());
		}
		catch (MalformedInputException e)
		{
			throw UtilException.createTransliterationFailedException(e.getMessage());
		}
    }
    
    /**
		Decode a byte array into the given char array, without creating a String object.
		Returns the number of chars written.
	*/
    public int decode(byte[] sourceBytes, int sourceOffset, int sourceLength, char[] outputChars)
		throws UtilException
    {
		// Handle the 0 length case here.
		if (sourceLength == 0)
		    return 0;

		try
		{
			b2c.reset();
			b2c.setSubstitutionMode(true); // cause unmappable bytes to be replaced.
			// The caller's array bounds the output; if it is too small a
			// ConversionBufferFullException is raised.
			int convertedLength =
				b2c.convert(sourceBytes, sourceOffset, sourceOffset+sourceLength, outputChars, 0, outputChars.length);
			int totalLength = convertedLength +
				b2c.flush(outputChars, convertedLength, outputChars.length);

			fixup(outputChars, totalLength, this.fixupMapGet);		// fixup characters {bytes to Unicode}	
			return totalLength;
		}
		catch (ConversionBufferFullException e)
		{
			throw UtilException.createTransliterationFailedException(e.getMessage());
		}
		catch (UnknownCharacterException e)
		{
			throw UtilException.createTransliterationFailedException(e.getMessage());
		}
		catch (MalformedInputException e)
		{
			throw UtilException.createTransliterationFailedException(e.getMessage());
		}
    }

    /**
		Decode a byte array, padding the result with blanks (0x20) up to outputLength.
	*/
    public String decode(byte[] sourceBytes, int sourceOffset, int sourceLength, int outputLength)
		throws UtilException
    {
		int maxLength = sourceLength * maxCharsPerByte;
		// The cache must hold both the decoded chars and the blank padding; for example 4 bytes
		// decoding to 4 chars padded to 10 needs 10 slots.
		int cacheSize = Math.max(maxLength, outputLength);
		setCacheSize(cacheSize);
		try
		{
			b2c.reset();
			b2c.setSubstitutionMode(true); // cause unmappable bytes to be replaced.
			int convertedLength =
				b2c.convert(sourceBytes, sourceOffset, sourceOffset+sourceLength, charsCache, 0, maxLength);
			int totalLength = convertedLength +
				b2c.flush(charsCache, convertedLength, maxLength);

			fixup(charsCache, totalLength, this.fixupMapGet);	// fixup the character
			
			// Add blanks to the end.
			for (int i = totalLength; i < outputLength; i++)
				charsCache[i] = (char) 0x20;

			// If the decoded text is longer than outputLength it is truncated to outputLength
			// chars.
			return new String(charsCache, 0, outputLength);	
		}
		catch (ConversionBufferFullException e)
		{
			throw UtilException.createTransliterationFailedException(e.getMessage());
		}
		catch (UnknownCharacterException e)
		{
			throw UtilException.createTransliterationFailedException(e.getMessage());
		}
		catch (MalformedInputException e)
		{
			throw UtilException.createTransliterationFailedException(e.getMessage());
		}
    }

    /**
        Return a Reader that will decode data from a byte stream
		<p>Remember that clients are responsible for close()ing the returned Reader
    */
    public Reader decodeAsReader(InputStream is) throws UtilException
    {
        try
        {
            // The stream reader is kept in a field that each call to this method overwrites; each
            // returned Reader keeps its own copy in rdr.
            _rdr = new InputStreamReader(is, encoding);

            return new Reader()	// implement a call back Reader to hide the contents of _rdr
            {
                private Reader rdr = _rdr;	// the wrapped reader
				private int length;
                private char[] cache;

                public int read()
                    throws IOException
                {
                    int val = rdr.read();

                    if (val == -1)
						return val;

					if (cache == null || cache.length < 1)
						cache = new char [1];

					cache[0] = (char) val;

					fixup(cache, 1, fixupMapGet);

                    // The fixed-up character is returned as a non-negative int, so it never
                    // collides with the -1 end marker.
                    return cache[0];
                }

                public int read(char[] cbuf, int off, int len)
                    throws IOException
                {
					// Reading goes through a private cache so fixup never touches cbuf beyond the
					// chars actually read; the cache only grows.
					if (cache == null || cache.length < len)
						cache = new char [len];
						
                    int val = rdr.read(cache, 0, len);
					// A result of 0 or -1 is passed straight back without copying.
					if (val <= 0)
						return val;
						
					fixup(cache, val, fixupMapGet);

					System.arraycopy(cache, 0, cbuf, off, val);

                    return val;
                }

                public void close() throws IOException
                {
                    rdr.close();
                }
            };
        }
        catch (UnsupportedEncodingException e)
        {
            throw new UtilException(1007, encoding);
        }
    }
}
