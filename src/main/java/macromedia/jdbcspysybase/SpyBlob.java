/*
 * Wraps a driver Blob so that each Blob call is logged through SpyLogger and then forwarded to the
 * underlying Sybase blob. Every interface method prints a header with this instance's label and
 * its arguments, then calls enterCall and delegates. It calls exitCall on both the normal and the
 * exception path before printing OK with the result. Failures of any kind are converted by the
 * logger's sqlException and rethrown. Byte arrays are logged as hex, and the no-argument binary
 * stream is wrapped in a SpyInputStream when the logger's spyStreams flag is set.
 */
package macromedia.jdbcspysybase;

import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

import macromedia.jdbc.sybasebase.SybaseBlob;

/**
 * SpyBlob class wraps a Blob class.
 *
 */
class SpyBlob implements Blob {

    /**
     * The instance number of the blob
     */
    private int blobInstanceNumber;
    /**
     * Shared by all instances; each constructor pre-increments it, so the first blob is numbered 1
     * and prints as Blob[1].
     */
    private static int blobInstanceCounter = 0;

    /**
     * Revision id
     */
    private static String footprint =
        "$Revision: #1 $";

    /**
     * Typed as the Sybase class rather than Blob, so the constructor's argument must be a
     * SybaseBlob.
     */
    private SybaseBlob wrappedBlob;
    
    private SpyLogger spyLogger;


    /**
     * SpyBlob constructor sets the SpyBlob instance and log variables
     */

    SpyBlob(Blob blob, SpyLogger pl) {

        // The cast throws ClassCastException for any other Blob implementation. Null passes the
        // cast and fails only at the first delegated call, inside its try block, where
        // sqlException converts it.
        this.wrappedBlob = (SybaseBlob) blob;
        this.spyLogger = pl;
        this.blobInstanceNumber = ++blobInstanceCounter;
    }

    /***********************************************************
    * Blob interface methods
    ***********************************************************/
    
    /**
     * SpyBlob.length, return the length of the Blob
     * @return length of the blob
     */
    public final long length()
    throws SQLException {
        spyLogger.println("\n" + this +".length()");
        // Every enterCall must be matched by exactly one exitCall, which is why the catch block
        // calls exitCall before throwing; without it, a failed call would leave enterCall
        // unmatched.
        spyLogger.enterCall();

        long result;
        try {
            result = wrappedBlob.length();
        } catch (Throwable t) {
            spyLogger.exitCall();
            // exitCall runs first and then sqlException builds the exception that is thrown, so
            // the caller sees the converted form and never the raw Throwable.
            throw spyLogger.sqlException(t);
        }
        spyLogger.exitCall();

        spyLogger.println("OK (" + result + ")");
        return result;
    }

    /**
     * SpyBlob.getBytes, get bytes in the Blob
     * @return the requested bytes
     */
    public final byte[] getBytes(long pos, int length)
    throws SQLException {
        spyLogger.println("\n" + this +".getBytes(long pos, int length)" );
        spyLogger.println("pos = " + pos);
        // pos follows the JDBC convention where 1 is the first byte, and both values are logged
        // before the call so bad arguments still appear if the driver rejects them.
        spyLogger.println("length = " + length);
        spyLogger.enterCall();

        byte[] result;
        try {
            result = wrappedBlob.getBytes(pos, length);
        } catch (Throwable t) {
            spyLogger.exitCall();
            throw spyLogger.sqlException(t);
        }
        spyLogger.exitCall();

        // The bytes are logged in hex via toHexString, and the same array reference the driver
        // returned is handed back.
        spyLogger.println("OK (" + spyLogger.toHexString(result) + ")");
        return result;
    }
    
    
    /**
     * SpyBlob.getBinaryStream, binary stream from the Blob
     * @return stream object
     */
    public final InputStream getBinaryStream()
    throws SQLException {
        spyLogger.println("\n" + this +".getBinaryStream()");
        spyLogger.enterCall();

        InputStream result;
        try {
            result = wrappedBlob.getBinaryStream ();
            
            // Wrapping happens only when stream spying is on and the driver returned a stream. A
            // null result is returned as is and logs as OK (null). When wrapped, the
            // SpyInputStream is what gets logged and returned, so later reads go through it.
            if (spyLogger.spyStreams && result != null){
                result = new SpyInputStream (result, spyLogger);
            }
        } catch (Throwable t) {
            spyLogger.exitCall();
            throw spyLogger.sqlException(t);
        }
        spyLogger.exitCall();
    
        spyLogger.println("OK (" + result + ")");
        
        return result;
    }
    
    /**
     * SpyBlob.position, location of the next occurrence of pattern
     * @return byte position 
     */
    public final long position(byte[] pat, long start)
    throws SQLException {
        spyLogger.println("\n" + this + ".position(byte[] pattern, long start)" );
        // The search pattern is shown in hex so binary patterns stay readable in the log.
        spyLogger.println("pattern = " + spyLogger.toHexString(pat));
        spyLogger.println("start = " + start);
        spyLogger.enterCall();

        long result;
        try {
            result = wrappedBlob.position(pat, start);
        } catch (Throwable t) {
            spyLogger.exitCall();
            throw spyLogger.sqlException(t);
        }
        spyLogger.exitCall();

        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * SpyBlob.position, location of the next occurrence of the pattern
     * @return byte position 
     */
    public final long position(Blob pat, long start)
    throws SQLException {
        spyLogger.println("\n" + this + ".position(byte[] pattern, long start)" );
        // The Blob pattern is logged by its toString, which for another instance of this class
        // reads Blob[n].
        spyLogger.println("pattern = " + pat);
        spyLogger.println("start = " + start);
        spyLogger.enterCall();

        long result;
        try {
            result = wrappedBlob.position(pat, start);
        } catch (Throwable t) {
            spyLogger.exitCall();
            throw spyLogger.sqlException(t);
        }
        spyLogger.exitCall();

        spyLogger.println("OK (" + result + ")");
        return result;
    }

    
    /**
     * SpyBlob.setBytes, set bytes into the blob
     * @return number of bytes set 
     */
    public final int setBytes(long pos, byte[] bytes)
    throws SQLException {
        spyLogger.println("\n" + this +".setBytes(long pos, byte[] bytes)");
        spyLogger.println("pos = " + pos);
        // The whole array is logged; the return value is the count of bytes the driver reports as
        // written.
        spyLogger.println("bytes = " + spyLogger.toHexString(bytes));
        spyLogger.enterCall();

        int result;
        try {
            result = wrappedBlob.setBytes(pos, bytes);
        } catch (Throwable t) {
            spyLogger.exitCall();
            throw spyLogger.sqlException(t);
        }
        spyLogger.exitCall();

        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * SpyBlob.setBytes, set bytes into the blob
     * @return number of bytes set 
     */
    public final int setBytes(long pos, byte[] bytes, int offset, int len)
    throws SQLException {
        spyLogger.println("\n" + this +".setBytes(long pos, byte[] bytes, int offset, int len)" );
        spyLogger.println("pos = " + pos);
        // The whole array is logged, not just the slice that is written, so for a 10-byte array
        // with offset 2 and len 3 all ten bytes appear in hex while three are written.
        spyLogger.println("bytes = " + spyLogger.toHexString(bytes));
        spyLogger.println("offset = " + offset);
        spyLogger.println("len = " + len);
        spyLogger.enterCall();

        int result;
        try {
            result = wrappedBlob.setBytes(pos, bytes, offset, len);
        } catch (Throwable t) {
            spyLogger.exitCall();
            throw spyLogger.sqlException(t);
        }
        spyLogger.exitCall();

        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * SpyBlob.setBinaryStream, returns a stream object
     * @return the output stream
     */
    public final OutputStream setBinaryStream(long pos)
    throws SQLException {
        spyLogger.println("\n" + this +".setBinaryStream(long pos)");
        spyLogger.println("pos = " + pos);
        spyLogger.enterCall();

        OutputStream result;
        try {
            result = wrappedBlob.setBinaryStream(pos);
        } catch (Throwable t) {
            spyLogger.exitCall();
            throw spyLogger.sqlException(t);
        }
        spyLogger.exitCall();

        spyLogger.println("OK (" + result + ")");
        return result;
    }
    
    /**
     * SpyBlob.truncate, truncates the blob
     */
    public final void truncate(long len)
    throws SQLException {
        spyLogger.println("\n" + this +".truncate(long len)" );
        // The requested length is logged before the driver applies it, so a rejected truncation
        // still shows the value that was asked for.
        spyLogger.println("len = " + len);
        spyLogger.enterCall();

        try {
            wrappedBlob.truncate(len);
        } catch (Throwable t) {
            spyLogger.exitCall();
            throw spyLogger.sqlException(t);
        }
        spyLogger.exitCall();

        spyLogger.println("OK");
    }


    /**
     * Get the string form of this instance
     * @return the string representation of the object.
     */
    public final String toString(){
        // Combines the fixed Blob label with the instance number, so each wrapper's log lines can
        // be matched across calls.
        return "Blob[" + blobInstanceNumber + "]";
    }


	/** (non-Javadoc)
	 * @see java.sql.Blob#free()
	 */
	public void free() throws SQLException {
	    spyLogger.println("\n" + this +".free()" );
	    spyLogger.enterCall();

	    try {
	        // The log shows OK only if the driver's free returned normally; a failure leaves the
	        // header without it.
	        wrappedBlob.free();
	    } catch (Throwable t) {
	        spyLogger.exitCall();
	        throw spyLogger.sqlException(t);
	    }
	    spyLogger.exitCall();

	    spyLogger.println("OK");
	}


	/* (non-Javadoc)
	 * @see java.sql.Blob#getBinaryStream(long, long)
	 */
	public InputStream getBinaryStream(long pos, long length) throws SQLException {
	    // Both the start position and the byte count are logged before the call, so values the
	    // driver rejects still appear in the log.
	    spyLogger.println("\n" + this +".getBinaryStream(long pos, long length)" );
	    spyLogger.println("pos = " + pos);
	    spyLogger.println("length = " + length);
	    spyLogger.enterCall();

	    InputStream result = null;
	    try {
	        result = wrappedBlob.getBinaryStream(pos, length);
	    } catch (Throwable t) {
	        spyLogger.exitCall();
	        throw spyLogger.sqlException(t);
	    }
	    spyLogger.exitCall();

	    spyLogger.println("OK");
	    return result;
	}
}
