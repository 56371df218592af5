package macromedia.oracleutil;

/**
 * Random-access byte store addressed by long positions, so it can exceed int range.
 */
public interface UtilTempBuffer {
    /**
     * Writes the specified byte to this temporary buffer at position
     * <code>pos</code>.
     *
     * @param pos Position where to write the byte
     * @param val Byte to write
     */
    int writeByte(long pos, byte val)
        throws CodecException;

    /**
     * Writes bytes from <code>buf</code> to this temporary buffer,
     * starting at position <code>pos</code>.
     *
     * @param pos Position where to start writing bytes
     * @param buf Byte buffer to write
     * @param offset Position in <code>buf</code> to read from
     * @param len Number of bytes to write
     * @return Number of bytes written
     */
    int writeBytes(long pos, byte[] buf, int offset, int len)
        throws CodecException;

    /**
     * Reads the byte from this temporary buffer at position
     * <code>pos</code>.
     *
     * @param pos Position where to read the byte
     * @return Byte that was read from <code>pos</code>
     */
    byte readByte(long pos)
        throws CodecException;

    /**
     * Reads len bytes from this temporary buffer into a byte array,
     * starting at position pos.
     *
     * @param pos Position where to start reading bytes
     * @param buf Place to put data that is read.
     * @param offset Position in <code>buf</code> to put first byte
     * @param len Number of bytes to read.
     * @return Number of bytes read
     */
    int readBytes(long pos, byte[] buf, int offset, int len)
        throws CodecException;

    /**
     * Returns the number of bytes in this buffer.
     */
    long length();

    static final String footprint = "$Revision: #1 $";
}
