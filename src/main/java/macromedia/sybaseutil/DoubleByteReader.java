/*
 * Turns a byte stream into characters by pairing bytes. The bulk read is built on the
 * single-character read, so both follow the same pairing and end-of-stream rules.
 */
package macromedia.sybaseutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

// Reads characters stored as two bytes each, most significant byte first.
public class DoubleByteReader extends Reader {

    private static String footprint = "$Revision: #1 $";
    InputStream source;

    public DoubleByteReader( InputStream sourceStream ) {
	this.source = sourceStream;
    }

    public int read() throws IOException {
	int high = source.read();
	if( high == -1 ) return( -1 );
	int low = source.read();
	if( low == -1 ) return( -1 );
	// Bytes 0x00 then 0x41 give 0x0041, which is 'A'. A lone trailing byte is dropped and reported
	// as end of stream.
	return( (high << 8) | low );
    }

    public int read( char[] dst, int offset, int length ) throws IOException {
	if( length <= 0 ) return( 0 );
	boolean eofFlag = false;
	int result = 0;
	int c;

	while( !eofFlag ) {
	    c = this.read();
	    if( c == -1 ) {
		eofFlag = true;
	    }
	    else {
		dst[(offset + result)] = (char)c;
		result++;
		if( result == length ) eofFlag = true;
	    }
	}
	// -1 is returned only when no character was read at all; a partial fill returns its count.
	if( result == 0 ) result = -1;	// EOF condition
	return( result );
    }

    public void close() throws IOException {
	this.source.close();
    }
}
