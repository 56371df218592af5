/*
 * Decodes bytes from a converter's source with the converter's charset, through an
 * InputStreamReader, and hands the resulting chars out as pairs of big-endian bytes. Chars wait in
 * an 8192-char buffer between calls: charPos marks the next char to emit and charCount how many
 * chars are valid.
 */
package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

// Decodes the source through the converter's charset and returns each character as two big-endian bytes.
class JavaCharsetInputStream extends InputStream
{
	private InputStream source;
	char[] charBuffer;
	int charPos;
	int charCount;
	Reader decoder;
	private final JavaCharsetConverter codec;

	JavaCharsetInputStream(final JavaCharsetConverter codec) throws UtilException 
	{
		this.codec = codec;
		this.source = JavaCharsetConverter.getSource(codec);
		this.charBuffer = new char[8192];
		this.charPos = 0;
		this.charCount = 0;
		try 
		{
			this.decoder = new InputStreamReader(this.source, JavaCharsetConverter.getCharsetName(codec));
		} 
		catch (Exception ex) 
		{
			throw new UtilException(1007, JavaCharsetConverter.getCharsetName(codec));
		}
	}

	public int read() throws IOException 
	{
		throw new IOException("Single byte reads are not supported by this InputStream derivative");
	}

	public int read(final byte[] output, final int outputOffset, final int count) throws IOException 
	{
		int bytesReturned = 0;
		// Clearing the low bit keeps every char whole: a request for 7 bytes becomes 6, and a
		// request for 1 becomes 0, which returns 0 at once.
		int count2 = count & 0xFFFFFFFE;
		if (count2 == 0) 
		{
			return 0;
		}
		
		while (bytesReturned < count2) 
		{
			// The buffer is refilled only once it is drained. The loop keeps reading until the
			// even count is met, so one call may read the source several times. At end of input it
			// returns what was copied so far, or -1 if nothing was copied.
			if (this.charCount <= 0 || this.charPos >= this.charCount) 
			{
				if ((this.charCount = this.decoder.read(this.charBuffer, 0, this.charBuffer.length)) == -1) 
				{
					if (bytesReturned == 0) 
					{
						return -1;
					}
					
					return bytesReturned;
				} 
				else 
				{
					this.charPos = 0;
				}
			} 
			
			int charsToConvert;
			if ((count2 - bytesReturned) / 2 < this.charCount - this.charPos) 
			{
				charsToConvert = (count2 - bytesReturned) / 2;
			} 
			else 
			{
				charsToConvert = this.charCount - this.charPos;
			}
				
			for (int i = 0; i < charsToConvert; ++i) 
			{
				// High byte first: char U+0152 is written as 0x01 and then 0x52.
				output[outputOffset + bytesReturned++] = (byte)(this.charBuffer[this.charPos] >> 8);
				output[outputOffset + bytesReturned++] = (byte)this.charBuffer[this.charPos];
				++this.charPos;
			}
		}
		
		return bytesReturned;
	}

	public void close() throws IOException 
	{
		this.source.close();
	}
}
