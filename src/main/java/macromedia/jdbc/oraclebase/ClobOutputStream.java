/*
 * Writes bytes into a clob at a running 1-based position by converting them to characters with
 * CharUtil. Writes hold the lock shared with the owning ClobImpl. close only drops the native
 * clob, after which writes fail with 6009.
 */
package macromedia.jdbc.oraclebase;

import java.sql.SQLException;
import macromedia.oracleutil.CharUtil;

public class ClobOutputStream extends java.io.OutputStream
{
    //static storage fields
    private static String footprint = "$Revision: #1 $";

    //instance storage fields
    private ClobImpl clob;
    private AbstractClob nativeClob;
    private Object lock;
    private ErrorFactory exceptions;
    private long position;

    private boolean closed;

    public ClobOutputStream(ClobImpl mimic, AbstractClob impl, long startPos, Object syncObject, ErrorFactory inExceptionFactory)
    {
        clob = mimic;
        nativeClob = impl;
        lock = syncObject;
        exceptions = inExceptionFactory;

        // A start below 1 is treated as 1.
        if(startPos >= 1)
            position = startPos;
        else
            //clob positions start at 1
            position = 1;

        closed = false;
    }

    public void write(int parm1) throws java.io.IOException
    {
        // Only the low 8 bits of the int are kept.
        byte bParms[] = new byte[1];
        bParms[0] = (byte)parm1;
        write(bParms, 0, 1);
    }

    public void write(byte parm1[]) throws java.io.IOException
    {
        write(parm1, 0, parm1.length);
    }

    public void write(byte parm1[], int parm2, int parm3) throws java.io.IOException
    {
        synchronized(lock)
        {
            checkOpen();

            if(parm3 == 0)
                //nothing left to do
                return;

            // Example: a 4-byte array with offset 2 and count 3 gives 5 > 4, so error 6069 is
            // raised as an IOException.
            if(
                (parm2 < 0) ||
                (parm2 + parm3 > parm1.length) )
            {
                java.sql.SQLException ex = exceptions.createError(6069, new String[] {"write"});
                throw new java.io.IOException(ex.getMessage());
            }

            try
            {
                int iCharOffset = 0;
                // The conversion takes the offset and count, and its result is written from index
                // 0 of the char array for parm3 characters.
                char chars[] = CharUtil.bytesToChars(parm1, parm2, parm3);

                int written = nativeClob.setChars(position, chars, iCharOffset, parm3);
                // position advances by the requested count before the result is checked, and a
                // short write then raises 6079 as an IOException.
                position += parm3;

                if(written != parm3)
                {
                    throw exceptions.createErrorCode(6079);
                }
            }

            catch(SQLException ex)
            {
                throw new java.io.IOException(ex.getMessage());
            }
        }
    }

    public void close() throws java.io.IOException
    {
        nativeClob = null;
    }

    final void checkOpen() throws java.io.IOException
    {
        if(nativeClob == null)
        {
            java.sql.SQLException ex = exceptions.createErrorCode(6009);
            throw new java.io.IOException(ex.getMessage());
        }
    }
}
