package macromedia.mysqlutil;

import java.io.IOException;
import java.io.OutputStream;

public class TempBufferOutputStream extends OutputStream
{
    private static String footprint =
        "$Revision: #1 $";

    // Data Members
    private UtilTempBuffer target;   // underlying temporary buffer which backs stuff up
    private int position;   // Insert at location

    // This class can wrap a UtilTempBuffer
    // The parameter buffer is the buffer to be wrapped.
    public TempBufferOutputStream(UtilTempBuffer buffer)
    {
        super();

        target = buffer;
        position = 0;
    }

    // Methods Overridden

    public void write(int b) throws IOException
    {
        // only the low-order 8 bits are written

        try {
            int amt = target.writeByte(position, (byte)b);
            // A negative count is taken as its absolute value and still moves the position; only
            // zero means nothing was stored.
            if (amt <= 0) {
                // a negative amount still counts as written
                if (amt < 0) amt = -amt;
            }
            position += amt;
            // The position is advanced before the full-buffer check, which is harmless because the
            // amount is zero then.
            if (amt == 0) {
                // if zero we NEED to throw exception
                throw new IOException(errorMessageWithDetail(1023,
                                    "The temp buffer is full"));
            }
        } catch (ErrorCodeException ece) {
            throw new IOException(ece.getMessage());
        }
        catch(NullPointerException ne) {
            throw new IOException(errorMessage(1017));
        }
    }

    public void write(byte b[]) throws IOException
    {
        write(b, 0, b.length);
    }

    public void write(byte b[], int offset, int len) throws IOException
    {
        try {
            // The stream position moves by the count writeBytes reports, which may be less than
            // len.
            int amt = target.writeBytes(position, b, offset, len);
            if (amt <= 0) {
                // a negative amount still counts as written
                if (amt < 0) amt = -amt;
            }
            position += amt;
            if (amt == 0 && len > 0) {
                // if zero we NEED to throw exception
                throw new IOException(errorMessageWithDetail(1023,
                                    "The temp buffer is full"));
            }
        } catch (ErrorCodeException ece) {
            throw new IOException(ece.getMessage());
        }
        catch(NullPointerException ne) {
            throw new IOException(errorMessage(1017));
        }
    }

    /**
     * Closes this output stream and drops the reference to the buffer.
     *
     * @exception  IOException  if an I/O error occurs.
     */
    public void close() throws IOException
    {
        // After close, writes reach a null target and fail with error 1017.
        target = null;
        position = -1;
    }

    private final String errorMessage(int reason)
    {
        return new ErrorCodeException(reason).getMessage();
    }

    private final String errorMessageWithDetail(int reason, String aux)
    {
        return new ErrorCodeException(reason, aux).getMessage();
    }

}
