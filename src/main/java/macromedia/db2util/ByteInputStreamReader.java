/*
 * Turns each byte of a stream into one char with a value from 0 to 255 and applies no charset. It
 * reads one byte at a time through read().
 */
package macromedia.db2util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Class to wrap an InputStream in a Reader with no translation
 *
 */
public class ByteInputStreamReader extends Reader {

    private static String footprint = "$Revision: #1 $";
		
    InputStream input;

    public ByteInputStreamReader(InputStream input) {
        this.input = input;
    }

	public int read() throws IOException {
		return input.read();
	}

    public int read(char[] ca, int off, int len) throws IOException {
    	int c;

    	// A non-positive len returns 0 without touching the stream.
    	if (len <= 0)
    		return 0;

		// no buffering, read sequentially
    	boolean done = false;
    	int count = 0;
    	// The loop stops at the end of the stream or after len chars. A partial count is returned
    	// as is, and -1 is returned only when no char was read.
    	while (!done) {
			c = read();
    		if (c == -1) {
    			done = true;
    		} else {
    			ca[off + count] = (char)c;
    			count++;
    			if (count == len)
    				done = true;
    		}
    	}
    	if (count == 0)
    		return -1;
    	return count;
    }

    public void close() throws IOException {
        input.close();
    }

}
