/*
 * Reads chars from a byte stream in which each char is two bytes, high byte first; for example the
 * bytes 0 and 65 give char 65.
 */
package macromedia.mysqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class BigEndianCharReader extends Reader {

    private static String footprint = "$Revision: #1 $";
    InputStream source;

    public BigEndianCharReader(InputStream source) {
        this.source = source;
    }

    public int read() throws IOException {
        int hib = source.read();
        if (hib == -1) {
            return -1;
        }
        int lob = source.read();
        // A lone final byte is discarded and the call reports end of stream.
        if (lob == -1) {
            return -1;
        }
        // Shifting the first byte left by eight puts it in the high half; e.g. bytes 1 and 2 give
        // 258.
        return (hib << 8) | lob;
    }

    /**
     * Returns -1 only when no char was read.
     */
    public int read(char[] chars, int off, int nCharsRequested) throws IOException {
        if (nCharsRequested <= 0) {
            return 0;
        }
        int nCharsRead = 0;
        boolean done = false;
        // Keeps reading until the request is full or the source ends, so it never returns a
        // partial count while data remains.
        while (!done) {
            int b = read();
            if (b == -1) {
                done = true;
            } else {
                chars[off + nCharsRead] = (char) b;
                if (++nCharsRead == nCharsRequested) {
                    done = true;
                }
            }
        }
        return nCharsRead == 0 ? -1 : nCharsRead;
    }

    public void close() throws IOException {
        source.close();
    }
}
