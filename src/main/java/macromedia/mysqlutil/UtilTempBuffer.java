package macromedia.mysqlutil;

/**
 * Positions are long, so buffer contents may run past the int range.
 */
public interface UtilTempBuffer {

    public static final String footprint = "$Revision: #1 $";

    public abstract int writeByteAt(long l, byte byte0)throws ErrorCodeException;

    public abstract int writeBytesAt(long l, byte abyte0[], int i, int j)throws ErrorCodeException;

    public abstract byte readByteAt(long l)throws ErrorCodeException;

    public abstract int readBytesAt(long l, byte abyte0[], int i, int j)throws ErrorCodeException;

    public abstract long length();
}
