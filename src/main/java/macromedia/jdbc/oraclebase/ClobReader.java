package macromedia.jdbc.oraclebase;

import java.io.Reader;
import java.sql.SQLException;
import macromedia.oracleutil.ConnectionSession;

/**
 * Character view of a clob, either the whole clob or a range within it.
 */
public class ClobReader extends Reader
{
    //static storage fields
    private static String footprint = "$Revision: #1 $";

    //instance storage fields
    private long position, limit;
    private AbstractClob nativeClob;
    private ClobImpl clob;
    ErrorFactory exceptions;

    /**
     * If true, close the underlying native clob when this reader closes
     */
    public boolean closeOnClose;

    public ClobReader(ClobImpl mimic, AbstractClob impl, ErrorFactory exceptions) throws SQLException
    {
        ConnectionSession.checkAssertion("Must supplay a BaseImplClob derivative", impl != null);
        ConnectionSession.checkAssertion("Must supply an exception generator", exceptions != null);

        clob = mimic;
        position = 0;
        nativeClob = impl;
        this.exceptions = exceptions;

        limit = impl.length();
    }

    /**
     * Constructs a new ClobReader, with start and length (in characters) descriptions
     *
     * @param mimic ClobImpl object that this reader will be constructed from
     * @param impl The native clob that will be read
     * @param start The start character position of the stream
     * @param length The length of the stream, in characters
     */
    public ClobReader(ClobImpl mimic, AbstractClob impl, long start, long length, ErrorFactory exceptions) throws SQLException
    {
        ConnectionSession.checkAssertion("Must supplay a BaseImplClob derivative", impl != null);
        ConnectionSession.checkAssertion("Must supply an exception generator", exceptions != null);

        clob = mimic;

        //since all operations start at position + 1, we want to automatically adjust by -1
        position = start - 1;
        nativeClob = impl;
        this.exceptions = exceptions;

        //since limit >= position, we want to adjust the limit by the same starting position
        limit = start - 1 + length;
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

        if(iReadNum == 0)
            return -1;

        //let the returned int be from 0 - 65535
        iReadNum = (int)retVal[0] & 0xFFFF;
        position++;
        return iReadNum;
    }

    public int read(char buforRead[]) throws java.io.IOException
    {
        return read(buforRead, 0, buforRead.length);
    }

    public int read(char buforRead[], int start, int toRead) throws java.io.IOException
    {
        if(position >= limit)
            //end of stream
            return -1;

        long iActualLeft = limit - position;

        // The request is capped by what remains only when that amount fits in an int.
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
            iReadNum = nativeClob.getChars(buforRead, start, iClobStart, toRead);
            position += iReadNum;
        }
        catch(SQLException ex)
        {
            ex.printStackTrace();
            throw new java.io.IOException(ex.getMessage());
        }

        // Zero characters for a non-empty request is treated as end of stream. A zero-length
        // request returns 0.
        if(iReadNum == 0 && toRead > 0)
            return -1;

        return iReadNum;
    }

    public void close() throws java.io.IOException
    {
        try
        {
            // Without closeOnClose, closing leaves the reader usable and the native clob open.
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
