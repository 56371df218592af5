package macromedia.oracleutil;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream of hexadecimal text (ASCII digits, either case) as the bytes it spells: the
 * reverse of HexEncodingInputStream. A trailing odd digit is dropped.
 */
public class ConversionInputStream extends InputStream
{
    private static String footprint = "$Revision: #1 $";

    private InputStream source;

    public ConversionInputStream(InputStream source)
    {
        this.source = source;
    }

    public int read() throws IOException
    {
        int high = source.read();
        if (high == -1)
            return -1;
        int low = source.read();
        // A lone last digit with no partner ends the stream.
        if (low == -1)
            return -1;
        // Within 0 to 255, Character.digit accepts only 0-9, a-f and A-F: '4','F' gives 0x4F.
        // Anything else gives -1, and the read fails.
        int h = Character.digit((char) high, 16);
        int l = Character.digit((char) low, 16);
        if (h < 0 || l < 0)
            throw new IOException("invalid hexadecimal data");
        return (h << 4) | l;
    }

    public void close() throws IOException
    {
        source.close();
    }
}
