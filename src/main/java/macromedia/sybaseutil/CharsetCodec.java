/*
 * Converts between Java chars and bytes in one named charset, using a sun.io converter pair looked
 * up once by the constructor and the char and byte buffers inherited from CharsetConverter. The
 * String and array calls reset the converter and turn on substitution for each call, so state from
 * one call does not carry into the next. The stream calls wrap the output in an OutputStreamWriter
 * for the same charset name. openDecodingStream hands its arguments to an anonymous InputStream
 * through the source and limit fields; that stream reads the whole input on first use and serves
 * each decoded char as a high byte followed by a low byte. Converter and I/O failures surface as
 * UtilException.
 */
package macromedia.sybaseutil;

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
 * An implementation of codec services using named charset converters
 */
public class CharsetCodec extends CharsetConverter
{
	private static String footprint = "$Revision: #1 $";

	private String				charsetName;
	private CharToByteConverter	encoder;
	private ByteToCharConverter	decoder;
	/**
	 * Cached from the encoder at construction; encodeInto multiplies the char count by it to bound
	 * the output, e.g. 5 chars at 3 bytes each allow 15 bytes.
	 */
	private int					maxBytesPerChar;
	/**
	 * Cached from the decoder; decode and the decoding stream multiply a byte count by it to size
	 * the char output.
	 */
	private int					maxCharsPerByte;
	/**
	 * Set by openDecodingStream, together with limit, just before the anonymous stream is built,
	 * whose field initializers copy them; that method is synchronized so another call cannot
	 * replace them in between.
	 */
	private InputStream			source;
	private int					limit;
	
	/**
	 * Both converters are looked up once here, and an unknown charset name becomes UtilException
	 * 1007 carrying that name. The maximum sizes are set before initBuffers runs.
	 */
	public CharsetCodec(String encoding) throws UtilException
	{
		try
		{
			charsetName		= encoding;				
			encoder			= CharToByteConverter.getConverter(encoding);
			decoder			= ByteToCharConverter.getConverter(encoding);
			maxBytesPerChar	= encoder.getMaxBytesPerChar();
			maxCharsPerByte	= decoder.getMaxCharsPerByte();
			initBuffers();
		}
		catch (UnsupportedEncodingException exc)
		{
			throw new UtilException(1007, encoding);
		}
	}
	
	/**
	 * True when the encoder never needs more than one byte per char; the encoder is asked directly
	 * rather than the cached field.
	 */
	public boolean isSingleByte()
	{
		return encoder.getMaxBytesPerChar() == 1;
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
	 * Copies the string into a new char array and converts it in one call, so the result holds
	 * exactly the encoded bytes; malformed input becomes a UtilException carrying the converter's
	 * message.
	 */
	public byte[] encode(String value) throws UtilException
	{
		int		length = value.length();
		char [] source = new char[length];
		
		value.getChars(0, length, source, 0);
		try
		{
			return encoder.convertAll(source);
		}
		catch (MalformedInputException exc)
		{
			throw UtilException.fromMessage(exc.getMessage());			
		}
	}
	
	public byte[] encodeChars(char[] source, int start, int howMany) throws UtilException
	{
		char [] chars;
		
		// Passes the caller's array straight through when the whole of it is asked for; otherwise
		// copies the range so convertAll sees only those chars.
		if (start == 0 && howMany == source.length)
			chars = source;
		else
		{
			chars = new char[howMany];
			for (int inp = 0; inp < howMany; inp++)
				chars[inp] = source[start + inp];
		}
		try
		{
			return encoder.convertAll(chars);
		}
		catch (MalformedInputException exc)
		{
			throw UtilException.fromMessage(exc.getMessage());			
		}
	}

	/**
	 * Encodes into the shared byteBuffer and reports the byte count in lengthHolder[0]; the
	 * returned array is that buffer itself, so bytes past the count carry no meaning and later
	 * calls that fill byteBuffer overwrite the result.
	 */
	public byte[] encodeInto(String value, int [] lengthHolder) throws UtilException
	{
		int	inCount		= value.length();
		int byteCount	= inCount * maxBytesPerChar;
		
		ensureCapacity(inCount);
		try
		{
			// Reset clears state left by an earlier conversion, and substitution mode makes the
			// converter replace chars the charset cannot map instead of failing on them.
			encoder.reset();
			encoder.setSubstitutionMode(true);
			
			value.getChars(0, inCount, charBuffer, 0);
			int converted = encoder.convert(charBuffer, 0, inCount, byteBuffer, 0, byteCount);
			// flush writes any bytes the encoder still holds, starting where convert stopped, and
			// its count is added to give the total length.
			lengthHolder[0] = converted + encoder.flush(byteBuffer, encoder.nextByteIndex(), byteCount);
			return byteBuffer;
		}
		catch (ConversionBufferFullException exc)
		{
			throw UtilException.fromMessage(exc.getMessage());			
		}
		catch (UnknownCharacterException exc)
		{
			throw UtilException.fromMessage(exc.getMessage());
		}
		catch (MalformedInputException exc)
		{
			throw UtilException.fromMessage(exc.getMessage());
		}
	}

	/**
	 * Reads exactly byteCount bytes in chunks of at most bufferSize, widens each byte to the char
	 * with the same unsigned value, and writes those chars through a writer for charsetName; an
	 * early end of input gives UtilException 1002.
	 */
	public void decodeStream(InputStream input, int byteCount, 
								OutputStream output) throws UtilException
	{
		ensureCapacity(bufferSize);
		try
		{
			OutputStreamWriter writer = new OutputStreamWriter(output, charsetName);
			while (byteCount > 0)
			{
				int inCount = Math.min(byteCount, bufferSize);
				int bytesRead = input.read(byteBuffer, 0, inCount);
				if (bytesRead == -1)
					throw new UtilException(1002);
				
				for (int ix = 0; ix < bytesRead; ix++)
					charBuffer[ix] = (char)(byteBuffer[ix] & 0xFF);
				
				writer.write(charBuffer, 0, bytesRead);
				byteCount	-= bytesRead;
			}
			// The writer buffers internally, so without this flush the last chunk might not reach
			// output; the output stream itself is left open.
			writer.flush();
		}
		catch (IOException exc)
		{
			throw UtilException.fromMessage(exc.getMessage());
		}
	}
	
	/**
	 * byteCount counts chars here: each char read lowers it by one, and the writer turns those
	 * chars into bytes of charsetName.
	 */
	public void encodeStream(Reader input, int byteCount, OutputStream output) 
														throws UtilException
	{
		ensureCapacity(bufferSize);
		try
		{
			OutputStreamWriter writer = new OutputStreamWriter(output, charsetName);
			while (byteCount > 0)
			{
				int inCount = Math.min(byteCount, bufferSize);
				int charsRead = input.read(charBuffer, 0, inCount);
				if (charsRead == -1)
					throw new UtilException(1002);
				
				writer.write(charBuffer, 0, charsRead);
				byteCount	-= charsRead;
			}
			writer.flush();
		}
		catch (IOException exc)
		{
			throw UtilException.fromMessage(exc.getMessage());
		}
	}

	public String decode(byte[] source, int start, int count) throws UtilException
	{
		// Zero bytes return the shared empty string without touching the converter.
		if (count == 0)
			return CharsetConverter.EMPTY_STRING;
		
		// Worst-case char count, e.g. 6 bytes at maxCharsPerByte 1 allow 6 chars; charBuffer is
		// grown to hold it before converting.
		int maxChars	= count * maxCharsPerByte;
		ensureCapacity(maxChars);

		try
		{
			decoder.reset();
			decoder.setSubstitutionMode(true);
			
			int tally	= decoder.convert(source, start, start + count, charBuffer, 0, maxChars);
			// Adds any chars the decoder still held, which flush writes after the ones convert
			// already produced.
			tally		+= decoder.flush(charBuffer, tally, maxChars);
			return new String(charBuffer, 0, tally);
		}
		catch (ConversionBufferFullException exc)
		{
			throw UtilException.fromMessage(exc.getMessage());			
		}
		catch (UnknownCharacterException exc)
		{
			throw UtilException.fromMessage(exc.getMessage());
		}
		catch (MalformedInputException exc)
		{
			throw UtilException.fromMessage(exc.getMessage());
		}
	}
	
	/**
	 * Writes into the caller's array from tStart, bounded by target.length rather than by a
	 * computed size, so the caller must leave room; returns the chars written, including those
	 * from flush.
	 */
	public int decodeToChars(byte[] source, int start, int count, char[] target, int tStart) throws UtilException
	{
		if (count == 0)
			return 0;

		try
		{
			decoder.reset();
			decoder.setSubstitutionMode(true);
			
			int tally	= decoder.convert(source, start, start + count, target, tStart, target.length);
			return tally + decoder.flush(target, tStart + tally, target.length);
		}
		catch (ConversionBufferFullException exc)
		{
			throw UtilException.fromMessage(exc.getMessage());			
		}
		catch (UnknownCharacterException exc)
		{
			throw UtilException.fromMessage(exc.getMessage());
		}
		catch (MalformedInputException exc)
		{
			throw UtilException.fromMessage(exc.getMessage());
		}
	}
	
	/**
	 * Each call builds a new InputStreamReader over source for the same charset; an unsupported
	 * name gives UtilException 1007.
	 */
	public Reader openReader(InputStream source) throws UtilException
	{
		try
		{
			return new InputStreamReader(source, charsetName);
		}
		catch (UnsupportedEncodingException exc)
		{
			throw new UtilException(1007, charsetName);
		}
	}

	public synchronized InputStream openDecodingStream(InputStream tsSrc, final int tsLim) 
																throws UtilException
	{
		try
		{
			source	= tsSrc;
			limit	= tsLim;
		
			return new InputStream()
			{
				private InputStream	input	= source;
				char []				chars	= null;
				int					pos		= 0;
				int					count	= 0;
				// The first buffer in fill is this many bytes plus 8192.
				int					limit	= CharsetCodec.this.limit;
					
				// Reads the whole source and decodes it into chars in one pass
				@SuppressWarnings("unused")
				private final void fill() throws IOException
				{
					// Grows the buffer whenever fewer than 8192 bytes remain free: with limit 0 it
					// starts at 8192, and after one full read it becomes 2 * 8192 + 8192 = 24576
					// bytes, so each later read of up to 8192 bytes fits.
					byte [] bytes	= new byte[limit + 8192];
					int				inx		= 0;
					int input = this.input.read(bytes, inx, bytes.length);
					while (input != -1)
					{
						inx += input;
						if (bytes.length - inx < 8192)
						{
							byte [] grown	= new byte[bytes.length * 2 + 8192];
							System.arraycopy(bytes, 0, grown, 0, inx);
							bytes	= grown;
						}
						input	= this.input.read(bytes, inx, 8192);
					}
					// Sized for the worst case of maxCharsPerByte chars per byte; count then holds
					// the chars actually decoded, and a decode failure becomes a plain
					// IOException.
					chars = new char[inx * maxCharsPerByte];
					try
					{
						count	= decodeToChars(bytes, 0, inx, chars, 0);
					}
					catch (UtilException exc)
					{
						throw new IOException();
					}
				}
						
				public int read() throws IOException
				{
					throw new IOException("Single byte reads are not supported by this InputStream derivative");
				}

				// Each decoded char is returned as two bytes, high byte first
				public int read(byte [] buffer, int offset, int length) throws IOException
				{
					// Rounds the request down to an even byte count because each char yields two
					// bytes: a length of 7 gives 6 bytes, that is 3 chars, while a length of 1
					// returns 0 without reading.
					int amount	= length & ~1;

					if (amount == 0)
						return 0;
					
					// The first read asking for at least two bytes pulls in and decodes the whole
					// source.
					if (chars == null)
						fill();
					
					int written = 0;
					if (count > 0 && pos < count)
					{
						// Takes the smaller of the chars the buffer can hold and the chars left;
						// once pos reaches count, or nothing was decoded, the read returns -1.
						amount = amount / 2 < count - pos ? amount / 2 : count - pos;
						for (int inx	= 0; inx < amount; inx++)
						{
							buffer[offset + written++] 	= (byte)(chars[pos] >> 8);
							buffer[offset + written++]	= (byte) chars[pos];
							pos++;
						}
					}
					else
						return -1;
					return written;
				}
				
				public void close() throws IOException	{	input.close();	}
			};
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

	/**
	 * The unchecked cast lets a checked Throwable leave methods that do not declare it; the
	 * RuntimeException return type exists only so callers can write throw rethrow(e) and the
	 * compiler treats that path as ending.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T)t; }

}
