/*
 * Traces every Blob call it forwards to the LobStreamBlob it holds. Each method logs a header made
 * of a blank line, this wrapper's toString and the method signature, followed by its arguments. It
 * then brackets the delegate call between logger.beginCall and logger.endCall. Because endCall
 * runs both after a normal return and in the catch block, each beginCall is closed exactly once
 * whether the call returns or throws. A Throwable from the delegate comes back as the SQLException
 * the logger builds. Results are logged as "OK (value)", with byte arrays shown through
 * bytesToHex.
 */
package macromedia.jdbcspymysql;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import macromedia.jdbc.mysqlbase.LobStreamBlob;

class SpyBlob
    implements Blob
{
    SpyBlob(Blob delegate, SpyLogger logger)
    {
        this.logger = logger;
        // The cast makes construction fail with ClassCastException for any Blob that is not a
        // LobStreamBlob; the delegate is kept only under that type.
        blob = (LobStreamBlob)delegate;
        // Numbers instances in creation order from a static counter, so the first wrapper prints
        // as Blob[1] and the second as Blob[2].
        instanceNumber = ++instanceCount;
    }

    public final long length()
        throws SQLException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".length()").toString());
        // beginCall comes after the header and arguments are logged, so only the delegate call
        // itself sits inside the bracket.
        logger.beginCall();
        long result;
        try
        {
            result = blob.length();
        }
        catch(Throwable t)
        {
            // endCall runs before the exception is converted, so the bracket is closed before
            // sqlException(t) is built and thrown.
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println((new StringBuilder()).append("OK (").append(result).append(")").toString());
        return result;
    }

    public final byte[] getBytes(long pos, int length)
        throws SQLException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".getBytes(long pos, int length)").toString());
        logger.println((new StringBuilder()).append("pos = ").append(pos).toString());
        logger.println((new StringBuilder()).append("length = ").append(length).toString());
        logger.beginCall();
        byte result[];
        try
        {
            result = blob.getBytes(pos, length);
        }
        catch(Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        // The bytes are rendered as hex only after endCall, so formatting the result stays outside
        // the bracket around the delegate call.
        logger.println((new StringBuilder()).append("OK (").append(logger.bytesToHex(result)).append(")").toString());
       return result;

    }

    public final InputStream getBinaryStream()
        throws SQLException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".getBinaryStream()").toString());
        logger.beginCall();
        InputStream result;
        try
        {
            result = blob.getBinaryStream();
            // A null stream passes through as null rather than being wrapped. When wrapStreams is
            // off, the caller receives the delegate's own stream and reads through it are not
            // traced.
            if(logger.wrapStreams && result != null)
                result = new SpyInputStream(result, logger);
        }
        catch(Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println((new StringBuilder()).append("OK (").append(result).append(")").toString());
        return result;
    }

    public final long position(byte pattern[], long start)
        throws SQLException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".position(byte[] pattern, long start)").toString());
        // The search pattern is logged as hex before the call, so a failed search still shows
        // which bytes were looked for.
        logger.println((new StringBuilder()).append("pattern = ").append(logger.bytesToHex(pattern)).toString());
        logger.println((new StringBuilder()).append("start = ").append(start).toString());
        logger.beginCall();
        long result;
        try
        {
            result = blob.position(pattern, start);
        }
        catch(Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println((new StringBuilder()).append("OK (").append(result).append(")").toString());
        return result;
    }

    public final long position(Blob pattern, long start)
        throws SQLException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".position(byte[] pattern, long start)").toString());
        // The Blob pattern is logged through its toString and handed to the delegate as given; a
        // SpyBlob argument is not replaced by the Blob it wraps.
        logger.println((new StringBuilder()).append("pattern = ").append(pattern).toString());
        logger.println((new StringBuilder()).append("start = ").append(start).toString());
        logger.beginCall();
        long result;
        try
        {
            result = blob.position(pattern, start);
        }
        catch(Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println((new StringBuilder()).append("OK (").append(result).append(")").toString());
        return result;
    }

    public final int setBytes(long pos, byte bytes[])
        throws SQLException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".setBytes(long pos, byte[] bytes)").toString());
        logger.println((new StringBuilder()).append("pos = ").append(pos).toString());
        logger.println((new StringBuilder()).append("bytes = ").append(logger.bytesToHex(bytes)).toString());
        logger.beginCall();
        int result;
        try
        {
            // Following the JDBC Blob contract, the result is the number of bytes written; it is
            // logged and returned as the delegate reported it.
            result = blob.setBytes(pos, bytes);
        }
        catch(Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println((new StringBuilder()).append("OK (").append(result).append(")").toString());
        return result;
    }

    public final int setBytes(long pos, byte bytes[], int offset, int len)
        throws SQLException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".setBytes(long pos, byte[] bytes, int offset, int len)").toString());
        logger.println((new StringBuilder()).append("pos = ").append(pos).toString());
        // The whole array is logged, although only the len bytes starting at offset are passed on
        // to be written.
        logger.println((new StringBuilder()).append("bytes = ").append(logger.bytesToHex(bytes)).toString());
        logger.println((new StringBuilder()).append("offset = ").append(offset).toString());
        logger.println((new StringBuilder()).append("len = ").append(len).toString());
        logger.beginCall();
        int result;
        try
        {
            result = blob.setBytes(pos, bytes, offset, len);
        }
        catch(Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println((new StringBuilder()).append("OK (").append(result).append(")").toString());
        return result;
    }

    public final OutputStream setBinaryStream(long pos)
        throws SQLException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".setBinaryStream(long pos)").toString());
        logger.println((new StringBuilder()).append("pos = ").append(pos).toString());
        logger.beginCall();
        OutputStream result;
        try
        {
            // The returned OutputStream is not wrapped, so writes made through it leave no trace;
            // only its toString appears in the OK line.
            result = blob.setBinaryStream(pos);
        }
        catch(Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println((new StringBuilder()).append("OK (").append(result).append(")").toString());
        return result;
    }

    public final void truncate(long len)
        throws SQLException
    {
        logger.println((new StringBuilder()).append("\n").append(this).append(".truncate(long len)").toString());
        logger.println((new StringBuilder()).append("len = ").append(len).toString());
        logger.beginCall();
        try
        {
            // The new length is logged before the call, so a failed truncate still shows the
            // length that was requested.
            blob.truncate(len);
        }
        catch(Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
    }

    public final String toString()
    {
        // This label heads every trace block for this wrapper; being final, it cannot be
        // overridden.
        return (new StringBuilder()).append("Blob[").append(instanceNumber).append("]").toString();
    }

    /**
     * The delegate is held under its concrete type, so every call goes to LobStreamBlob's
     * implementation.
     */
    private LobStreamBlob blob;
    private SpyLogger logger;
    private int instanceNumber;
    /**
     * Shared by all SpyBlob instances and only incremented, so each constructor takes the next
     * number.
     */
    private static int instanceCount = 0;
	public void free() throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(".free()").toString());
        // free follows the same bracket as the other calls, so a failure while releasing the
        // delegate still ends the call before being rethrown.
        logger.beginCall();
        try
        {
            blob.free();
        }
        catch(Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
		
	}
	public InputStream getBinaryStream(long pos, long length) throws SQLException {
        logger.println((new StringBuilder()).append("\n").append(this).append(".getBinaryStream(long pos, long length)").toString());
        logger.println((new StringBuilder()).append("pos = ").append(pos).toString());
        logger.println((new StringBuilder()).append("length = ").append(length).toString());
        logger.beginCall();
        InputStream result = null;
        try
        {
            // Unlike getBinaryStream(), this stream is never wrapped, whatever wrapStreams says,
            // and the OK line that follows does not show the stream.
            result = blob.getBinaryStream(pos, length);
        }
        catch(Throwable t)
        {
            logger.endCall();
            throw logger.sqlException(t);
        }
        logger.endCall();
        logger.println("OK");
        return result;
	}
    private static String footprint = "$Revision: #1 $";


}
