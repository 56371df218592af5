/*
 * Adapts a byte InputStream to a Reader by turning each byte into the char with the same value, 0
 * to 255, with no charset decoding. The array read pulls bytes one at a time through read() until
 * len chars are filled or the stream ends, and close closes the wrapped stream.
 */
package macromedia.mysqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

public class ByteStreamReader extends Reader {

    private static String footprint = "$Revision: #1 $";
    InputStream stream;

    public ByteStreamReader(InputStream inputstream) {
        stream = inputstream;
    }

    public int read()
    throws IOException {
        return stream.read();
    }

    public int read(char cbuf[], int off, int len)
    throws IOException {
        int count = 0;
        if (len <= 0) {
            return 0;
        }
        boolean done = false;
        // Reads one byte at a time until len chars are filled or the stream ends.
        while (done == false) {
            int c = read();
            if (c == -1) {
                done = true;
                continue;
            }
            cbuf[off + count] = (char) c;
            count++;
            if (count == len) {
                done = true;
            }
        }
        // Returns -1 only when the stream ended before any byte arrived; a count below len
        // otherwise means the stream ended partway.
        if (count == 0) {
            return -1;
        }
        return count;
    }

    public void close()
    throws IOException {
        stream.close();
    }
}
