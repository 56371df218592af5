package macromedia.mysqlutil;

/**
 * Positions are long, so buffer contents may run past the int range.
 */
public interface UtilTempBuffer {

    public static final String footprint = "$Revision: #1 $";

    public abstract int writeByte(long l, byte byte0)throws ErrorCodeException;

    public abstract int writeBytes(long l, byte abyte0[], int i, int j)throws ErrorCodeException;

    public abstract byte readByte(long l)throws ErrorCodeException;

    public abstract int readBytes(long l, byte abyte0[], int i, int j)throws ErrorCodeException;

    public abstract long getLength();
}
