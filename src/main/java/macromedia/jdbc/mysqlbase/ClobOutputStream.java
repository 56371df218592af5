/*
 * Widens each byte to the char with the same value (0 to 255) and hands the chars to a ClobWriter,
 * which stores them in the native clob and moves its position forward; closing the stream closes
 * that writer.
 */
package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes ASCII bytes into a native clob from a position (from 1) on, one char a byte.
 */
public class ClobOutputStream extends OutputStream
{
    private static String footprint = "$Revision: #1 $";

    private ClobWriter writer;

    public ClobOutputStream(NativeClobWrapper owner, AbstractClob nativeClob, long start, Object lock, ErrorFactory exceptions)
    {
        writer = new ClobWriter(owner, nativeClob, start, lock, exceptions);
    }

    public void write(int b) throws IOException
    {
        writer.write(new char[] { (char) (b & 0xFF) }, 0, 1);
    }

    public void write(byte[] bytes, int offset, int count) throws IOException
    {
        char[] chars = new char[count];
        // Masking with 0xFF keeps a negative byte from sign-extending, so byte -23 becomes char
        // 233 rather than 0xFFE9.
        for (int i = 0; i < count; i++)
            chars[i] = (char) (bytes[offset + i] & 0xFF);
        writer.write(chars, 0, count);
    }

    public void close() throws IOException
    {
        writer.close();
    }
}
