/*
 * Converts between Java characters and bytes in one named Java charset that is fixed at
 * construction. It offers one-shot array conversions, chunked stream copies that reuse the
 * inherited byte and char buffers, and a reader or decoding stream over an input.
 * openDecodingStream stores the input in fields that the new ConvertingInputStream reads back
 * through the static getters, so those steps must stay in that order.
 */
package macromedia.sybaseutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

public class EncodingConverter extends CharsetConverter {

    private static String footprint = "$Revision: #1 $";
    private String encoding;
    private InputStream input;
    private int length;

    public EncodingConverter( String charset ) throws UtilException {
	super();
	try {
	    " ".getBytes( charset );	// This fails iff charset is unsupported
	    encoding = charset;
	}
	catch( UnsupportedEncodingException e ) {
	    // Unsupported encoding
	    throw new UtilException( 1007, charset );
	}
	initBuffers();
    }

    public boolean isVariableWidth() { return( false ); }
    public int getMinBytesPerChar() { return( 0 ); }
    public int getMaxBytesPerChar() { return( 1 ); }

    public byte[] encode(String str) throws UtilException {
	try {
		return str.getBytes( encoding );
	}
	catch( UnsupportedEncodingException e ) {
	    throw UtilException.fromMessage( e.getMessage() );
	}
    }
    
    public byte[] encodeChars(char[] chars, int offset, int length) throws UtilException {
	try {
	    return new String( chars, offset, length ).getBytes( encoding );
	}
	catch( UnsupportedEncodingException e ) {
	    throw UtilException.fromMessage( e.getMessage() );
	}
    }

    public byte[] encodeInto( String str, int[] pArrayLength ) throws UtilException {
	byte[] arr = encode( str );
	// The byte count is also written to element zero of pArrayLength, so callers must pass an
	// array with at least one element.
	pArrayLength[0] = arr.length;
	return arr;
    }

    public void decodeStream( InputStream in, int total, OutputStream out ) throws UtilException {
	int chunk, blocked;
	// Both stream copies read into the inherited buffers in chunks of at most bufferSize, so the
	// buffers must hold that many entries before the loop starts.
	ensureCapacity( super.bufferSize );
	try {
	    OutputStreamWriter sw = new OutputStreamWriter( out, encoding );
	    while( total > 0 ) {
		chunk = Math.min( total, super.bufferSize );
		blocked = in.read( super.byteBuffer, 0, chunk);
		// total counts bytes still owed. A read of -1 before total reaches zero means the input
		// ended early, which raises error 1002.
		if( blocked == -1 ) throw new UtilException( 1002 );
		for( int i = 0; i < blocked; i++ ) {
		    // Masking with 0xff widens each byte as unsigned, so byte 0xE9 (-23) becomes char
		    // U+00E9 rather than a negative value. The writer then encodes that char in the target
		    // charset.
		    super.charBuffer[i] = (char)(super.byteBuffer[i] & 0xff);
		} 
		sw.write( super.charBuffer, 0, blocked );
		total -= blocked;
	    }
	    // The writer is flushed but not closed, so buffered bytes reach out while out itself stays
	    // open for the caller.
	    sw.flush();
	}
	catch( IOException e ) {
	    throw UtilException.fromMessage( e.getMessage() );
	}
    }

    public void encodeStream( Reader r, int total, OutputStream out ) throws UtilException {
	int chunk, blocked;
	ensureCapacity( super.bufferSize );
	try {
	    OutputStreamWriter sw = new OutputStreamWriter( out, encoding );
	    while( total > 0 ) {
		chunk = Math.min( total, super.bufferSize );
		// Here total counts characters read from the Reader, not bytes.
		blocked = r.read( super.charBuffer, 0, chunk );
		if( blocked == -1 ) throw new UtilException( 1002 );
		sw.write( super.charBuffer, 0, blocked );
		total -= blocked;
	    }
	    sw.flush();
	}
	catch( IOException e ) {
	    throw UtilException.fromMessage( e.getMessage() );
	}
    }

    public String decode(byte[] buffer, int offset, int length) throws UtilException {
	if( length == 0 ) return( CharsetConverter.EMPTY_STRING );
	try {
	    return new String( buffer, offset, length, encoding );
	}
        catch( UnsupportedEncodingException e ) {
	    throw UtilException.fromMessage( e.getMessage() );
	}
    }

    public Reader openReader( InputStream inStream ) throws UtilException {
	try {
	    return new InputStreamReader( inStream, encoding );
	}
	catch( UnsupportedEncodingException e ) {
	    // Unsupported encoding
	    throw new UtilException( 1007, encoding );
	}
    }

    /**
     * Synchronized because input and length are shared fields that the ConvertingInputStream
     * constructor reads back. Without it, two concurrent calls could hand one stream the other
     * caller's input.
     */
    public synchronized InputStream openDecodingStream( InputStream in, int len ) throws UtilException {
	this.input = in;
	this.length = len;
	return new ConvertingInputStream( this );
    }

    static InputStream getInput( EncodingConverter converter ) {
	return( converter.input );
    }

    static String getEncoding( EncodingConverter converter ) {
	return( converter.encoding );
    }
}
