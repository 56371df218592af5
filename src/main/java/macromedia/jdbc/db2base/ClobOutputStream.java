package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The ASCII output stream of a CLOB: each byte written becomes one character at a one-based
 * position that advances with each write.
 */
public class ClobOutputStream extends OutputStream
{
    private static String footprint = "$Revision: #1 $";

    private ClobWriter writer;

    public ClobOutputStream(ClobAdapter handle, ClobSource source, long position, Object lock,
                            ErrorFactory errorFactory)
    {
        writer = new ClobWriter(handle, source, position, lock, errorFactory);
    }

    public void write(int b) throws IOException
    {
        // Only the low 8 bits of b are used, giving chars 0-255.
        writer.write(new char[] {(char) (b & 0xFF)}, 0, 1);
    }

    public void write(byte[] buffer, int index, int length) throws IOException
    {
        char[] chars = new char[length];
        for (int i = 0; i < length; i++)
            chars[i] = (char) (buffer[index + i] & 0xFF);
        writer.write(chars, 0, length);
    }

    public void close()
    {
        // Nothing is buffered, so close only drops the writer.
        writer.close();
    }
}
