/*
 * Declares a buffer addressed by long offsets, with single-byte and ranged reads and writes plus a
 * length query; the ranged calls take an array offset and count and return an int.
 */
package macromedia.mysqlutil;

public interface UtilTempBuffer {

    public static final String footprint = "$Revision: #1 $";

    public abstract int writeByte(long offset, byte value)throws ErrorCodeException;

    public abstract int writeBytes(long offset, byte buffer[], int bufferOffset, int length)throws ErrorCodeException;

    public abstract byte readByte(long offset)throws ErrorCodeException;

    public abstract int readBytes(long offset, byte buffer[], int bufferOffset, int length)throws ErrorCodeException;

    public abstract long getLength();
}
