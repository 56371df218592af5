/*
 * Traces each java.sql.Blob call made on an Informix Blob implementation. Each method logs its
 * name and arguments, brackets the delegate call between logger.beginCall and logger.endCall, and
 * then logs "OK" with the result. On failure endCall still runs before the exception built by
 * logger.sqlException is thrown, so the two calls stay paired. Byte arrays are logged as hex
 * through bytesToHex. The stream from getBinaryStream() is wrapped in SpyInputStream when
 * logger.spyStreams is set, so reads from it can be traced as well.
 */
package macromedia.jdbcspyinformix;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import macromedia.jdbc.informixbase.BlobImpl;

class SpyBlob implements Blob
{
    private static String footprint = "$Revision: #1 $";
    /**
     * Typed as the concrete BlobImpl rather than Blob, so the constructor must cast.
     */
    private BlobImpl delegate;
    private SpyLogger logger;
    private int serialNumber;
    private static int instanceCount = 0;

    SpyBlob (Blob delegate, SpyLogger logger)
    {
        // A Blob of any other class fails here with ClassCastException, at construction time
        // rather than on first use.
        this.delegate = (BlobImpl) delegate;
        this.logger = logger;
        // Serial numbers come from a static counter shared by all SpyBlob instances; the first one
        // created is 1.
        serialNumber = ++instanceCount;
    }


    // Javadoc inherited
    public final long length()
        throws SQLException
    {
        logger.println("\n" + this + ".length()");
        // Every path out of the method, normal or exceptional, calls endCall exactly once after
        // this.
        logger.beginCall();
        long retval;

        try
        {
            retval = delegate.length();
        }
        catch (Throwable e)
        {
            // endCall comes first in the catch, so the call is closed before sqlException builds
            // the exception that leaves the method.
            logger.endCall();
            throw logger.sqlException(e);
        }

        logger.endCall();

        logger.println("OK (" + retval + ")");
        return retval;
    }

    // Javadoc inherited
    public final byte[] getBytes(long pos, int length)
        throws SQLException
    {
        logger.println("\n" + this + ".getBytes(long pos, int length)");
        logger.println("pos = " + pos);
        logger.println("length = " + length);
        logger.beginCall();
        byte[] retval;

        try
        {
            retval = delegate.getBytes(pos, length);
        }
        catch (Throwable e)
        {
            logger.endCall();
            throw logger.sqlException(e);
        }

        logger.endCall();

        // The full returned array is shown in hex, so a large length makes a long log line.
        logger.println("OK (" + logger.bytesToHex(retval) + ")");
        return retval;
    }

    // Javadoc inherited
    public final InputStream getBinaryStream()
        throws SQLException
    {
        logger.println("\n" + this + ".getBinaryStream()");
        logger.beginCall();
        InputStream retval;

        try
        {
            retval = delegate.getBinaryStream();

            // A null stream is returned as-is, with no wrapper.
            if (logger.spyStreams && retval != null)
            {
                // Wrapping happens inside the try, so a failure while building the SpyInputStream
                // is also turned into an SQLException.
                retval = new SpyInputStream(retval, logger);
            }
        }
        catch (Throwable e)
        {
            logger.endCall();
            throw logger.sqlException(e);
        }

        logger.endCall();

        logger.println("OK (" + retval + ")");
        return retval;
    }

    // Javadoc inherited
    public final long position(byte[] pattern, long start)
        throws SQLException
    {
        logger.println("\n" + this + ".position(byte[] pattern, long start)");
        logger.println("pattern = " + logger.bytesToHex(pattern));
        logger.println("start = " + start);
        logger.beginCall();
        long retval;

        try
        {
            retval = delegate.position(pattern, start);
        }
        catch (Throwable e)
        {
            logger.endCall();
            throw logger.sqlException(e);
        }

        logger.endCall();

        logger.println("OK (" + retval + ")");
        return retval;
    }

    // Javadoc inherited
    public final long position(Blob pattern, long start)
        throws SQLException
    {
        logger.println("\n" + this + ".position(Blob pattern, long start)");
        // The pattern is logged through its toString; if it is another SpyBlob, it shows as
        // "Blob[n]".
        logger.println("pattern = " + pattern);
        logger.println("start = " + start);
        logger.beginCall();
        long retval;

        try
        {
            // The pattern is passed on unchanged, wrapper included, to the delegate.
            retval = delegate.position(pattern, start);
        }
        catch (Throwable e)
        {
            logger.endCall();
            throw logger.sqlException(e);
        }

        logger.endCall();

        logger.println("OK (" + retval + ")");
        return retval;
    }

    // Javadoc inherited
    public final int setBytes(long pos, byte[] bytes)
        throws SQLException
    {
        logger.println("\n" + this + ".setBytes(long pos, byte[] bytes)");
        logger.println("pos = " + pos);
        logger.println("bytes = " + logger.bytesToHex(bytes));
        logger.beginCall();
        int retval;

        try
        {
            retval = delegate.setBytes(pos, bytes);
        }
        catch (Throwable e)
        {
            logger.endCall();
            throw logger.sqlException(e);
        }

        logger.endCall();

        logger.println("OK (" + retval + ")");
        return retval;
    }

    // Javadoc inherited
    public final int setBytes(long pos, byte[] bytes, int offset, int len)
        throws SQLException
    {
        logger.println("\n" + this + ".setBytes(long pos, byte[] bytes, int offset, int len)");
        logger.println("pos = " + pos);
        // The whole array is logged, not only the slice from offset of length len that is actually
        // written.
        logger.println("bytes = " + logger.bytesToHex(bytes));
        logger.println("offset = " + offset);
        logger.println("len = " + len);
        logger.beginCall();
        int retval;

        try
        {
            retval = delegate.setBytes(pos, bytes, offset, len);
        }
        catch (Throwable e)
        {
            logger.endCall();
            throw logger.sqlException(e);
        }

        logger.endCall();

        logger.println("OK (" + retval + ")");
        return retval;
    }

    // Javadoc inherited
    public final OutputStream setBinaryStream(long pos)
        throws SQLException
    {
        logger.println("\n" + this + ".setBinaryStream(long pos)");
        logger.println("pos = " + pos);
        logger.beginCall();
        OutputStream retval;

        try
        {
            retval = delegate.setBinaryStream(pos);
        }
        catch (Throwable e)
        {
            logger.endCall();
            throw logger.sqlException(e);
        }

        logger.endCall();

        // The OutputStream is returned without a spy wrapper, whatever spyStreams is set to.
        logger.println("OK (" + retval + ")");
        return retval;
    }

    // Javadoc inherited
    public final void truncate(long len)
        throws SQLException
    {
        logger.println("\n" + this + ".truncate(long len)");
        logger.println("len = " + len);
        logger.beginCall();

        try
        {
            delegate.truncate(len);
        }
        catch (Throwable e)
        {
            logger.endCall();
            throw logger.sqlException(e);
        }

        logger.endCall();

        logger.println("OK");
    }

    // Javadoc inherited
    public final String toString()
    {
        // For example, the fourth SpyBlob created prints as "Blob[4]".
        return "Blob[" + serialNumber + "]"; 
    }

    /**
     * Logs and forwards the release of the delegate's resources, with the same begin/end
     * bracketing as the other calls.
     */
    public void free()
      throws SQLException
    {
        logger.println("\n" + this + ".free()");
        logger.beginCall();

        try
        {
            delegate.free();
        }
        catch (Throwable e)
        {
            logger.endCall();
            throw logger.sqlException(e);
        }

        logger.endCall();

        logger.println("OK");
    }

    /**
    * Retrieves a stream that can be used to read the BLOB value that this
    * java.sql.Blob represents, starting at position pos, and has length
    * length.
    * java.sql.SQLException - if there is an error accessing the BLOB
    */

    public InputStream getBinaryStream(long pos, long length)
      throws SQLException
    {
        logger.println("\n" + this + ".getBinaryStream(long pos, long length)");
        logger.println("pos = " + pos);
        logger.println("length = " + length);
        logger.beginCall();
        // The null start value is always overwritten or left behind by a throw; each path either
        // assigns the result or exits through the catch.
        InputStream retval=null;

        try
        {
            // Unlike getBinaryStream(), this stream is never wrapped in SpyInputStream, so reads
            // from it are not traced.
            retval = delegate.getBinaryStream(pos,length);
        }
        catch (Throwable e)
        {
            logger.endCall();
            throw logger.sqlException(e);
        }

        logger.endCall();

        // Only a plain "OK" is logged here; the returned stream itself does not appear in the
        // trace.
        logger.println("OK");
        return retval;
    }
}
