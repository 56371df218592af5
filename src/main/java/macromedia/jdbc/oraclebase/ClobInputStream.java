/*
 * Presents a clob's characters as a byte InputStream, reading through the native clob from the
 * first character up to the length taken when the stream is built. position counts characters
 * already consumed and is 0-based, so each read asks the native clob for 1-based position position
 * + 1.
 */
package macromedia.jdbc.oraclebase;

import java.io.InputStream;
import java.sql.SQLException;
import macromedia.oracleutil.CharUtil;
import macromedia.oracleutil.ConnectionSession;

public class ClobInputStream extends InputStream
{
    //static storage fields
    private static String footprint = "$Revision: #1 $";

    //instance storage fields
    private long position, limit;
    private AbstractClob nativeClob;
    private ClobImpl clob;
    ErrorFactory exceptions;

    /**
     * If true, close the underlying native clob when this stream closes
     */
    public boolean closeOnClose;

    public ClobInputStream(ClobImpl mimic, AbstractClob impl, ErrorFactory exceptions) throws SQLException
    {
        ConnectionSession.checkAssertion("Must supplay a BaseImplClob derivative", impl != null);
        ConnectionSession.checkAssertion("Must supply an exception generator", exceptions != null);

        clob = mimic;
        position = 0;
        nativeClob = impl;
        this.exceptions = exceptions;

        // limit is fixed here, so characters added to the clob after construction are not read.
        limit = impl.length();
    }

    public int read() throws java.io.IOException
    {
        char retVal[] = new char[1];

        if(position >= limit)
            //end of stream
            return -1;

        int iReadNum = 0;

        try
        {
            iReadNum = nativeClob.getChars(retVal, 0, position + 1, 1);
        }

        catch(SQLException ex)
        {
            throw new java.io.IOException(ex.getMessage());
        }

        // A read that returns no characters is treated as the end of the stream.
        if(iReadNum == 0)
            return -1;

        int iRetVal = (int)retVal[0];
        position++;
        return iRetVal;
    }

    public int read(byte buforRead[]) throws java.io.IOException
    {
        return read(buforRead, 0, buforRead.length);
    }

    public int read(byte buforRead[], int start, int toRead) throws java.io.IOException
    {
        if(position >= limit)
            //end of stream
            return -1;

        // Example: limit 10, position 7 and toRead 8 leave 3, so clob characters 8 to 10 are
        // requested. When 2^31 - 1 or more characters remain, toRead is used as given.
        long iActualLeft = limit - position;

        if(iActualLeft < Integer.MAX_VALUE)
        {
            int iIntLeft = new Long(iActualLeft).intValue();
            if(toRead > iIntLeft)
                toRead = iIntLeft;
        }

        int iReadNum = 0;

        try
        {
            long iClobStart = (position + 1);
            char chars[] = new char[toRead];
            iReadNum = nativeClob.getChars(chars, 0, iClobStart, toRead);
            // The characters actually read are converted into the caller's buffer at start, and
            // position advances by that same count.
            CharUtil.copyCharsToBytes(chars, 0, buforRead, start, iReadNum);
            position += iReadNum;
        }
        catch(SQLException ex)
        {
            // The SQLException is rethrown as an IOException carrying only its message.
            throw new java.io.IOException(ex.getMessage());
        }

        return iReadNum;
    }

    public void close() throws java.io.IOException
    {
        try
        {
            // Without closeOnClose, close changes nothing, and later reads continue from the
            // current position.
            if (closeOnClose) {
                //then close the inner stream
                nativeClob.close();
            }
        }
        catch(SQLException ex)
        {
            throw new java.io.IOException(ex.getMessage());
        }
    }
}
