package macromedia.oracleutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Treats each byte as one char (0 to 255) without any decoding.
 */
public class ByteStreamReader extends Reader {
    public ByteStreamReader(InputStream in) {
        this.input = in;
    }

    /** Reads a single character.
     *  @return     The character read, or -1 if the end of the
     *              stream has been reached
     *
     *  @exception  IOException  If an I/O error occurs
     */
    public int read()
        throws IOException
    {
        return input.read();
    }

    /** Reads characters into a portion of an array.
     *  @param      cbuf  Destination buffer
     *  @param      off   Offset at which to start storing characters
     *  @param      len   Maximum number of characters to read
     *
     *  @return     The number of characters read, or -1 if the end
     *              of the stream has been reached
     *
     *  @exception  IOException  If an I/O error occurs
     */
    public int read(char cbuf[], int off, int len)
        throws IOException
    {
        // Reads byte by byte until len chars are read or end of stream; it can block for the full
        // len even when fewer bytes are available.
        int i = 0;
        if (len <= 0)
            return 0;

        boolean done = false;
        while (!done) {
            int c = read();
            if (c == -1) {
                done = true;
            }
            else {
                cbuf[off + i] = (char) c;
                i++;
                if (i == len)
                    done = true;
            }
        }

        // Returns -1 only when end of stream comes before any char is read, as the Reader contract
        // requires.
        if (i == 0)
            return -1;
        else
            return i;
    }

    public void close()
        throws IOException
    {
        input.close();
    }
    private static String footprint = "$Revision: #1 $";
    InputStream input;
}
