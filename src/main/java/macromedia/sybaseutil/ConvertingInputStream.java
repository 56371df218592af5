package macromedia.sybaseutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Decodes the source stream in the converter's charset and hands out each character as two bytes.
 */
class ConvertingInputStream extends InputStream {

    private InputStream source;
    char[] buffer;
    int bufferPos;
    int bufferLen;
    Reader reader;

    /**
     * Constructs a new ConvertingInputStream over the given converter's current input and encoding.
     * @param parent The converter supplying the input stream and encoding.
     */
    ConvertingInputStream( EncodingConverter parent ) throws UtilException {

	super();
	this.source = parent.getInput( parent );
	// Holds up to 8192 decoded characters between calls.
	this.buffer = new char[8192];
	this.bufferPos = 0;
	this.bufferLen = 0;
	try {
	    this.reader = new InputStreamReader( this.source, parent.getEncoding( parent ) );
	}
	catch( Exception e ) {
	    throw new UtilException( 1007, parent.getEncoding( parent ) );
	}
    }

    public int read() throws IOException {
	throw( new IOException( "Single byte reads are not supported by this InputStream derivative" ) );
    }

    /**
     * Decodes characters from the underlying stream and returns each one as two bytes,
     * most significant byte first. An odd length is rounded down to an even byte count.
     */
    public int read(byte[] dst, int offset, int length) throws IOException {
	int bytes = 0;
	// Clearing the low bit keeps each character's two bytes in the same call; for example length 7
	// becomes 6.
	length = length & 0xFFFFFFFE;
	if( length == 0 ) return 0;
	while( bytes < length ) {
	    if( bufferLen > 0 && bufferPos < bufferLen ) {
		// Copies whichever is smaller, the characters that fit in the remaining room or the
		// characters still buffered.
		int toTransfer = ( ( length - bytes ) / 2 < bufferLen - bufferPos )?( ( length - bytes ) / 2 ):bufferLen - bufferPos;
		for( int i = 0; i < toTransfer; i++ ) {
		    dst[offset + bytes++] = (byte)( buffer[bufferPos] >> 8 );
		    dst[offset + bytes++] = (byte)buffer[bufferPos];
		    bufferPos++;
		}
	    }
	    else {
		bufferLen = reader.read( buffer, 0, buffer.length );
		if( bufferLen == -1 ) {
		    // At the end of input, a partly filled buffer is returned first and -1 is reported
		    // only on the next call.
		    return( ( bytes > 0 )?bytes:-1 );
		}
		bufferPos = 0;
	    }
	}
	return( bytes );
    }

    public void close() throws IOException {
	this.source.close();
    }
    
}
