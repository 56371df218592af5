package macromedia.oracleutil;

import java.io.IOException;
import java.io.InputStream;

//    An input stream that reads data from a temp buffer.
public class TempBufferInputStream extends InputStream
{
    private static String footprint = "$Revision: #1 $";

    /** 
     * The temp buffer to be read from.
     */
    private UtilTempBuffer buffer;

    /**
     * Starts off at zero, and is advanced by the number of bytes read.
     */
    private int pos;

    /**
     * The size of the buffer.
     */
    private long size;

    /** 
     * Creates an input stream that reads from a temp buffer.
     * @param buff The temp buffer to read from.
     */
    public TempBufferInputStream(UtilTempBuffer buff)
    {
        buffer = buff;
        pos = 0;
        size = buff.length();
    }
  
    /**
     * Reads one byte from the buffer.
     * @throws IOException which could be wrapping a CodecException.
     */
    public int read() throws IOException
    {
        if (pos == size)
            return -1;

        try
            {
            byte b = buffer.readByte(pos);
            pos++;
            return b & 0xff;
        }
        catch (CodecException ex)
        {
            throw new IOException(ex.getMessage());
        }
        catch (NullPointerException ne)
        {
            throw new IOException(errorMessage(1017));
        }
    }

    /**
     * Reads a buffer full of data from the temp buffer's current position.
     * @param bytes Where the read data ends up.
     * @throws IOException which could be wrapping a CodecException.
     */
    public int read(byte []bytes) throws IOException
    {
        return read(bytes, 0, bytes.length);
    }
    
    /**
     * Reads a buffer full of data from the temp buffer's current position.
     * @param bytes Where the read data ends up.
     * @param off The offset into the byte array where the data ends
     * up.
     * @param len The maximum amount of data to copy.
     * @throws IOException which could be wrapping a CodecException.
     */
    public int read(byte[]bytes, int off, int len) throws IOException
    {
        if (pos == size)
            return -1;
        
        try
        {
            int numRead = buffer.readBytes(pos, bytes, off, len);
            pos += numRead;
            return numRead;
        }
        catch (CodecException ex)
        {
            throw new IOException(ex.getMessage());
        }
        catch (NullPointerException ne)
        {
            throw new IOException(errorMessage(1017));
        }
    }

    /**
     * Releases the temp buffer.
     */
    public void close() throws IOException
    {
        buffer = null;
        pos = -1;
        size = 0;
    }
    
    /**
     * Reset the input stream to the beginning of the buffer.
     */
    public void reset()
    {
        pos = 0;
        size = buffer.length();
    }
    
    private final String errorMessage(int code)
    {
        // Create an exception and get the message
        CodecException ex = new CodecException(code);

        return ex.getMessage();
    }
  }
