/*
 * Adapts a byte InputStream to the Reader interface by widening each byte to a char with no
 * charset lookup; Reader's single-char read goes through the bulk read here.
 */
package macromedia.oracleutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reads an ASCII stream as characters, one char per byte (the byte's value, 0 to 255).
 */
public class ConversionReader extends Reader
{
    private static String footprint = "$Revision: #1 $";

    private InputStream source;

    public ConversionReader(InputStream source)
    {
        this.source = source;
    }

    public int read(char[] buffer, int offset, int length) throws IOException
    {
        byte[] bytes = new byte[length];
        // At end of stream count is -1, so the loop is skipped and -1 passes through as Reader
        // expects.
        int count = source.read(bytes, 0, length);
        // The mask turns byte 0xE9 (-23) into char 233 instead of a sign-extended value.
        for (int i = 0; i < count; i++)
            buffer[offset + i] = (char) (bytes[i] & 0xFF);
        return count;
    }

    public void close() throws IOException
    {
        source.close();
    }
}
