package macromedia.mysqlutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Widens each byte to one char with no charset decoding, so 0xE9 becomes U+00E9.
 */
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

    public int read(char ac[], int i, int j)
    throws IOException {
        int k = 0;
        if (j <= 0) {
            return 0;
        }
        boolean flag = false;
        // Reads one byte at a time until j chars are filled or the stream ends.
        while (flag == false) {
            int l = read();
            if (l == -1) {
                flag = true;
                continue;
            }
            ac[i + k] = (char) l;
            k++;
            if (k == j) {
                flag = true;
            }
        }
        // Returns -1 only when the stream ended before any char was read.
        if (k == 0) {
            return -1;
        }
        return k;
    }

    public void close()
    throws IOException {
        stream.close();
    }
}
