package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;
import macromedia.mysqlutil.Assertions;

/**
 * <p>
 * An <b>LobStream</b> recevies part of a blob in a parameter 
 * or result set column.
 * </p>
 */
public abstract class LobStream
{

    /** 
     * Version footprint
     */
    private static String footprint = "$Revision: #1 $";

    protected ErrorFactory exceptionGenerator;

    public LobStream(ErrorFactory exceptionGenerator)
    {
        // A null generator fails the assertion, since every error path here depends on it.
        Assertions.check("Must supply an exception generator", exceptionGenerator != null);
        this.exceptionGenerator = exceptionGenerator;
    }

    /**
     * Is this LobStream seekable.
     */
    public boolean isSeekable()
    {
        return false;
    }

    /**
     * Find next position of contiguous matching byte[].
     */
    public long findPosition(byte[] matchBytes, long startingPosition) throws SQLException
    {
        // Streams that are not seekable refuse searching with error 6003.
        throw exceptionGenerator.createException(6003);
    }

    /**
     * Get the number of bytes currently available to read from this LOBStream
     * without blocking.
     */
    public long getAvailable() {
        // 0 means no bytes can be read without blocking.
        return 0;
    }

    /**
     * Read a portion of a LOB
     */
    public abstract int readBytes(byte[] b, int off, long offset, int len)
            throws SQLException;

    /**
     * Write a portion of a LOB
     */
    public abstract int writeBytes(long offset, byte[] b, int off, int len)
            throws SQLException;

    /**
     * Get the length of the LOB.
     */
    public abstract long getLength() throws SQLException;

    /**
     * Truncate a portion of a LOB
     * sets the length to bytePos
     */
    public abstract void truncate(long bytePos) throws SQLException;

    /**
     * Is this LobStream able to write bytes.
     */
    public boolean isWritable()
    {
        return false;
    }

    /**
     * Release the underlying storage.
     */
    public abstract void close() throws SQLException;  
}
