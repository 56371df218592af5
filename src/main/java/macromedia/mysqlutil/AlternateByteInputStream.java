/*
 * Turns a stream of two-byte units into a byte stream by keeping only the second byte of each
 * pair, so a source of 2n bytes yields n bytes.
 */
package macromedia.mysqlutil;

import java.io.IOException;
import java.io.InputStream;

public class AlternateByteInputStream extends InputStream {

    private static String footprint = "$Revision: #1 $";
    InputStream source;

    public AlternateByteInputStream(InputStream source) {
        this.source = source;
    }

    // Skips the high byte of each two-byte unit and returns the low byte.
    public int read() throws IOException {
        int hib = source.read();
        if (hib == -1) {
            return -1;
        }
        int lob = source.read();
        // A trailing odd byte is dropped: it ends the stream as -1 instead of being returned.
        if (lob == -1) {
            return -1;
        }
        return lob;
    }

    public int read(byte[] bytes, int off, int nBytesRequested) throws IOException {
        if (nBytesRequested <= 0) {
            return 0;
        }
        int nBytesRead = 0;
        boolean done = false;
        while (!done) {
            int b = read();
            if (b == -1) {
                done = true;
            } else {
                bytes[off + nBytesRead] = (byte) b;
                if (++nBytesRead == nBytesRequested) {
                    done = true;
                }
            }
        }
        // Blocks until the request is filled or the source ends, so a short count means end of
        // stream; -1 is returned only when nothing was read.
        return nBytesRead == 0 ? -1 : nBytesRead;
    }

    public void close() throws IOException {
        source.close();
    }
}
