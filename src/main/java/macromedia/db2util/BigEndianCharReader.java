package macromedia.db2util;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Forward character input stream
 *
 *
 */
public class BigEndianCharReader extends Reader  {

    private static String footprint = "$Revision: #1 $";

    InputStream in;

    public BigEndianCharReader(InputStream in) {
        this.in = in;
    }

    /** Read the next character.
     * @return Big-endian UTF-16 character
     */
    public int read() throws IOException {
        int char1 = in.read();
        if (char1 == -1) return -1;
        int char2 = in.read();
        if (char2 == -1) return -1;
        return (char1 << 8) | char2;
    }

    /** Put characters into buffer
     *
     * @param   cbuf    Destination buffer
     * @param 	off	Offset at which to start storing characters
     * @param	len	Maximum number of characters to read
     */
    public int read(char cbuf[], int off, int len) throws IOException {
        if (len <= 0) return 0;
        boolean doit = false;
        int charsRead = 0;
        // Keeps reading until len chars are stored or the input ends, so a short count means end
        // of stream.
        while (!doit) {
            int nextByte = read();
            if (nextByte == -1) {
                doit = true;
            }
            else {
                cbuf[off + charsRead++] = (char) nextByte;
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
