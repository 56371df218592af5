/*
 * Converts between Java strings and bytes by handing every operation to a JDK charset chosen by
 * name, so it keeps no lookup table of its own. The constructor checks the name and derives the
 * per-character byte bound. The encode, transcode and decode methods then build a String,
 * InputStreamReader or OutputStreamWriter with that name on each call. decodeStream passes its
 * source to a JavaCharsetInputStream through fields on this object, which the stream reads back
 * through the package-level static accessors.
 */
package macromedia.sqlserverutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

// Charset handler backed by a named Java charset.
public class JavaCharsetConverter extends CharsetConverter
{
    private static String footprint = "$Revision: #1 $";
    
    private String charsetName;
    private InputStream source;
    private int bufferSize;
    private int maxBytesPerChar;

    public JavaCharsetConverter(final String charsetName) throws UtilException 
	{
        // Encoding a single space is a cheap probe of the name: an unknown name throws
        // UnsupportedEncodingException here, before any field is set, and becomes UtilException
        // 1007 carrying the name.
        try
		{
            " ".getBytes(charsetName);
            this.charsetName = charsetName;
            // The encoder reports a float bound, so it is rounded up: a bound of 3.0 gives 3, and
            // a fractional bound such as 1.1 gives 2.
            this.maxBytesPerChar = (int) Math.ceil(Charset.forName(charsetName).newEncoder().maxBytesPerChar());
        } 
		catch (UnsupportedEncodingException ex) 
		{
            throw new UtilException(1007, charsetName);
        }
        this.init();
    }

    @Override
    public boolean hasTable() 
	{
        return false;
    }

    @Override
    public int minBytesPerChar() 
	{
        return 0;
    }

    @Override
    public int maxBytesPerChar() 
	{
        return this.maxBytesPerChar;
    }

    @Override
    public byte[] encode(final String s) throws UtilException 
	{
        try 
		{
            return s.getBytes(this.charsetName);
        } 
		catch (UnsupportedEncodingException ex) 
		{
            throw UtilException.fromMessage(ex.getMessage());
        }
    }

    @Override
    public byte[] encodeCounted(final String s, final int[] array) throws UtilException {
        final byte[] encode = this.encode(s);
        // The caller's array needs at least one slot; slot 0 receives the byte count, which is
        // simply the length of the encoded array.
        array[0] = encode.length;
        return encode;
    }

    @Override
    public void transcodeStream(InputStream inputStream, int i, final OutputStream outputStream) throws UtilException 
	{
        this.ensureScratch(this.scratchSize);
        try 
		{
            final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, this.charsetName);
            while (i > 0) 
			{
                final int min = Math.min(i, this.scratchSize);
                final int read = inputStream.read(this.byteScratch, 0, min);
                // A stream that ends before all i bytes are read is reported as UtilException 1002
                // instead of giving short output.
                if (read == -1) 
				{
                    throw new UtilException(1002);
                }
                for (int n = 0; n < read; ++n) 
				{
                    // Each raw byte is widened to a char in U+0000–U+00FF, as if it were Latin-1,
                    // and the writer then encodes that char in the target charset; in UTF-8, byte
                    // 0xE9 becomes char U+00E9 and is written as the two bytes 0xC3 0xA9.
                    this.charScratch[n] = (char)(this.byteScratch[n] & 0xFF);
                }
                outputStreamWriter.write(this.charScratch, 0, read);
                i -= read;
            }
            // The writer can hold encoded bytes internally, so the flush pushes them to the
            // caller's stream; the stream itself stays open.
            outputStreamWriter.flush();
        } 
		catch (IOException ex) 
		{
            throw UtilException.fromMessage(ex.getMessage());
        }
    }

    @Override
    public void transcodeReader(Reader classBuffer, int i, final OutputStream outputStream) throws UtilException 
	{
        this.ensureScratch(this.scratchSize);
        try 
		{
            final OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, this.charsetName);
            while (i > 0) 
			{
                final int min = Math.min(i, this.scratchSize);
                final int read = classBuffer.read(this.charScratch, 0, min);
                if (read == -1) 
				{
                    throw new UtilException(1002);
                }
                outputStreamWriter.write(this.charScratch, 0, read);
                i -= read;
            }
            outputStreamWriter.flush();
        } 
		catch (IOException ex) 
		{
            throw UtilException.fromMessage(ex.getMessage());
        }
    }

    @Override
    public String decode(final byte[] bytes, final int offset, final int length) throws UtilException 
	{
        if (length == 0) 
		{
            // An empty range returns the shared constant without consulting the charset or the
            // array.
            return CharsetConverter.EMPTY_STRING;
        }
		
        try 
		{
            return new String(bytes, offset, length, this.charsetName);
        } 
		catch (UnsupportedEncodingException ex) 
		{
            throw UtilException.fromMessage(ex.getMessage());
        }
    }

    @Override
    public Reader decodeReader(InputStream inputStream) throws UtilException 
	{
        try 
		{
            return new InputStreamReader(inputStream, this.charsetName);
        } 
		catch (UnsupportedEncodingException ex) 
		{
            throw new UtilException(1007, this.charsetName);
        }
    }

    @Override
    public synchronized InputStream decodeStream(final InputStream source, final int bufferSize) throws UtilException 
	{
        // Synchronized because the source reaches the new stream through these instance fields,
        // which JavaCharsetInputStream reads in its constructor; two calls running at once could
        // otherwise swap sources.
        this.source = source;
        this.bufferSize = bufferSize;
        return new JavaCharsetInputStream(this);
    }

    static InputStream getSource(final JavaCharsetConverter converter)
	{
        return converter.source;
    }

    static String getCharsetName(final JavaCharsetConverter converter)
	{
        return converter.charsetName;
    }
}
