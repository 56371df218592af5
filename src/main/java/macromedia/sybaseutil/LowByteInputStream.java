/*
 * Keeps the low byte of each big-endian two-byte unit, narrowing 16-bit data to single bytes. The
 * bulk read repeats the single-byte read, so both end the same way.
 */
package macromedia.sybaseutil;

import java.io.IOException;
import java.io.InputStream;

// Returns the second byte of each two-byte pair of the underlying stream.
public class LowByteInputStream extends InputStream {

    private static String footprint = "$Revision: #1 $";
    InputStream source;

    public LowByteInputStream( InputStream sourceStream ) {
	this.source = sourceStream;
    }

    public int read() throws IOException {
	// The first byte of each pair is discarded. If it is present but its partner is missing, the
	// pair counts as end of stream.
	if( source.read() == -1 ) return( -1 );
	int b = source.read();
	if( b == -1 ) return( -1 );
	return( b );
    }

    public int read( byte[] dst, int offset, int length ) throws IOException {
	if( length <= 0 ) return( 0 );
	boolean eofFlag = false;
	int result = 0;
	int b;

	while( !eofFlag ) {
	    b = this.read();
	    if( b == -1 ) {
		eofFlag = true;
	    }
	    else {
		dst[(offset + result)] = (byte)b;
		result++;
		if( result == length ) eofFlag = true;
	    }
	}
	// -1 is returned only when nothing was read; a partial fill returns its count.
	if( result == 0 ) result = -1;	// EOF condition
	return( result );
    }

    public void close() throws IOException {
	this.source.close();
    }
}
