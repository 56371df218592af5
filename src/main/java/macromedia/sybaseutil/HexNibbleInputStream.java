/*
 * Presents a byte stream as its hex text, alternating between the high and low nibble of each
 * source byte.
 */
package macromedia.sybaseutil;

import java.io.IOException;
import java.io.InputStream;

// Returns each byte of the underlying stream as two uppercase hex digit characters.
public class HexNibbleInputStream extends InputStream {

    private static String footprint = "$Revision: #1 $";
    InputStream source;
	private int current;
	private int phase;
	private final String hexDigits = "0123456789ABCDEF";
    public HexNibbleInputStream( InputStream sourceStream ) {
		this.source = sourceStream;
		current = phase = 0;
    }

    public int read( ) throws IOException {
		int c = -1;
		// A new source byte is fetched only at the start of a pair. Once current is -1 it stays
		// -1, so every later read returns -1.
		if( phase == 0 && current != -1 ) {
			current = source.read();
		}
		if( current != -1 ) {
			int f;
			if( phase == 0) {
				f = current >> 4;
				phase = 1;
			}
			else {
				f = current & 0x0f;
				phase = 0;
			}
			// Byte 0x3C yields '3' on one call and 'C' on the next.
			c = hexDigits.charAt(f);
		}
		return( c );
    }
}
