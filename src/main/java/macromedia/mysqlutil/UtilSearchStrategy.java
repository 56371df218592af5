package macromedia.mysqlutil;

/**
 * Implementations search byte or char arrays and report failure as ErrorCodeException.
 */
public interface UtilSearchStrategy {

    public abstract int search(byte abyte0[], byte abyte1[], int i)throws ErrorCodeException;

    public abstract int search(char ac[], char ac1[], int i)throws ErrorCodeException;

    public static final String footprint = "$Revision: #1 $";
}
