package macromedia.sqlserverutil;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A buffer that data is written to and read back from by offset.
 */
public
interface UtilTempBuffer
{
    /**
     * Offsets are long, so a buffer may exceed the int range even though each transfer count is an
     * int.
     */
    String footprint = "$Revision: #1 $";

    /**
     * Writes a buffer of bytes to the temp buffer starting at offset.
     *
     * @param offset        the offset in the temp buffer at which to begin writing data
     * @param b             the byte[] buffer containing data to be written to the temp buffer
     * @param startIndex    the index in the buffer at which to start reading data
     * @param numBytes      the number of bytes to write to the temp buffer
     * @return the number of bytes written; a negative value gives the count
     *         as its magnitude
     * @throws CodecException
     */
    public abstract
    int
    writeBytes(long offset, byte[] b, int startIndex, int numBytes)
      throws CodecException;

    /**
     * Writes b to the temp buffer at offset.
     *
     * @param   offset      the offset at which to write the temp buffer
     * @param   b           the byte to write to the temp buffer
     * @return  the number of bytes written; a negative value gives the count
     *          as its magnitude
     * @throws  CodecException
     */
    public abstract
    int
    writeByte(long offset, byte b)
      throws CodecException;

    /**
     * Read n bytes from the temp buffer at offset into b at offset startIndex
     * 
     * @param   offset      the offset in the temp buffer at which to start reading
     * @param   b           the byte array into which to place the bytes read
     * @param   startIndex  the index in b at which to begin placing the bytes read
     * @param   numBytes    the number of bytes to read
     * @return  the number of bytes read
     * @throws  CodecException
     */
    public abstract
    int
        readBytes(long offset, byte[] b, int startIndex, int numBytes)
      throws CodecException;

    /**
     *  Read a byte from the temp buffer at offset
     * @param   offset      the offset in the temp buffer to read from
     * @return  the byte
     * @throws  CodecException
     */
    public abstract
    byte
    readByte(long offset)
      throws CodecException;

    /**
     * Get an InputStream to read from the temp buffer
     * @return the InputStream
     */
    public abstract
    InputStream
    getInputStream();

    /**
     * Get an OutputStream to write to the temp buffer
     * @return the OutputStream
     */
    public abstract
    OutputStream
    getOutputStream();

    /**
     * Flush function used by code that uses temp buffers
     * @throws CodecException  in case anything goes wrong with flushing the buffers
     */
    public abstract
    void
    flush()
      throws CodecException;

    /**
     * Set the temp buffer to or from read only.
     * @param value             if true, temp buffer should go into read only state, otherwise the temp buffer should be made read/write
     * @throws CodecException      in case of errors in reseting the value
     */
    public abstract
    void
    setReadOnly(boolean value)
      throws CodecException;

    /**
     * Get the size of the temp buffer
     * @return  the size of the temp buffer
     */
    public abstract
    long size();
}
