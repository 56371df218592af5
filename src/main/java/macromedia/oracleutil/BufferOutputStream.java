package macromedia.oracleutil;

import java.io.IOException;
import java.io.OutputStream;

//    An output stream that appends data to the end of a temp buffer.
public class BufferOutputStream extends OutputStream
{
    private static String footprint = "$Revision: #1 $";

    /**
     * The temp buffer written to.
     */
    private UtilTempBuffer buffer;

    /**
     * Creates an output stream that writes after the current end of a temp buffer.
     * @param buff The temp buffer to write to.
     */
    public BufferOutputStream(UtilTempBuffer buff)
    {
        buffer = buff;
    }

    /**
     * Only the low 8 bits of b are written, as OutputStream.write(int) requires.
     */
    public void write(int b) throws IOException
    {
        try
        {
            // Writing at buffer.length() places the byte after the current end.
            buffer.writeByte(buffer.length(), (byte) b);
        }
        catch (CodecException ex)
        {
            // CodecException is converted because OutputStream methods may only throw IOException.
            throw ex.toIOException();
        }
    }

    public void write(byte[] bytes, int off, int len) throws IOException
    {
        try
        {
            buffer.writeBytes(buffer.length(), bytes, off, len);
        }
        catch (CodecException ex)
        {
            throw ex.toIOException();
        }
    }
}
