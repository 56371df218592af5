package macromedia.db2util;

import java.io.IOException;
import java.io.InputStream;

/**
 * Forward character input stream
 *
 *
 */
public class AlternateByteInputStream extends InputStream  {

    private static String footprint = "$Revision: #1 $";

    InputStream in;

    public AlternateByteInputStream(InputStream in) {
        this.in = in;
    }

    /** Read the next two bytes and keep only the second.
     * @return second byte of the pair
     */
    public int read() throws IOException {
        int char1 = in.read();
        if (char1 == -1) return -1;
        int char2 = in.read();
        if (char2 == -1) return -1;
        return char2;
    }

    /** Put characters into buffer
     *
     * @param   cbuf    Destination buffer
     * @param 	off	Offset at which to start storing characters
     * @param	len	Maximum number of characters to read
     */
    public int read(byte cbuf[], int off, int len) throws IOException {
        // len of 0 or less reads nothing and returns 0, not -1, as InputStream requires.
        if (len <= 0) return 0;
        boolean doit = false;
        int charsRead = 0;
        // Loops until len bytes are stored or the stream ends. This blocks for the full count
        // rather than returning a short read early.
        while (!doit) {
            int nextByte = read();
            if (nextByte == -1) {
                doit = true;
            }
            else {
                cbuf[off + charsRead++] = (byte) nextByte;
                if (charsRead == len) doit = true;
            }
        }

        // -1 only when nothing at all was read. A partial fill returns its count.
        if (charsRead == 0) charsRead = -1;  // In case first charRead fails
        return charsRead;
    }


    /** close resources
     */
    public void close() throws IOException {
        in.close();
    }
}
