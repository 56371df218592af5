/*
 * Exposes a NativeCursor through the ResultAccessor interface, forwarding each column accessor to
 * the cursor with the column number unchanged. getName returns null instead of forwarding. next()
 * layers the fetchSize, fetchMode and maxRows counters from ResultAccessor over the cursor's own
 * next(), and getBytes sizes its array with a probing readBytes call.
 */
package macromedia.jdbc.informixbase;

import java.math.BigDecimal;
import java.sql.SQLException;

class InternalResultSet
    extends ResultAccessor
{
    NativeCursor source;

    /**
     * Besides keeping the cursor, this sets the inherited connection field to the error builder
     * and column to 1.
     */
    InternalResultSet(NativeCursor cur, ErrorBuilder errors)
    {
        source = cur;
        connection = errors;
        column = 1;
    }

    public int getColumnCount() throws SQLException
    {
        return source.getColumnCount();
    }

    public int getDisplaySize(int col) throws SQLException
    {
        return source.getDisplaySize(col);
    }

    public String getName(int col) throws SQLException
    {
        return null;
    }

    public String getLabel(int col) throws SQLException
    {
        return source.getLabel(col);
    }

    public String getTypeName(int col) throws SQLException
    {
        return source.getTypeName(col);
    }

    public boolean getBoolean(int col) throws SQLException
    {
        return source.getBoolean(col);
    }

    public int getPrecision(int col) throws SQLException
    {
        return source.getPrecision(col);
    }

    public short getShort(int col) throws SQLException
    {
        return source.getShort(col);
    }

    public short getScale(int col) throws SQLException
    {
        return source.getScale(col);
    }

    public boolean next() throws SQLException
    {
        // On the first call only (fetchMode still 0), fetchSize-1 rows are skipped and their
        // results ignored. With fetchSize 3 and maxRows 2, call one skips two rows and returns the
        // third (fetchMode 1), call two returns the fourth (fetchMode 2), and call three returns
        // false. A maxRows of 0 makes every call return false.
        if((fetchMode==0) && (fetchSize>1))
        {
            for(int i=1; i<fetchSize; i++)
            {
                source.next();
            }
        }
        if((isForwardOnly()) || (fetchMode>=maxRows))
        {
            return false;
        }
        if(source.next())
        {
            fetchMode++;
            return true;
        }
        return false;
    }

    public boolean wasNull(int col) throws SQLException
    {
        return source.wasNull(col);
    }

    public BigDecimal getBigDecimal(int col) throws SQLException
    {
        return source.getBigDecimal(col);
    }

    public boolean isNullable(int col) throws SQLException
    {
        return source.isNullable(col);
    }

    public byte getByte(int col) throws SQLException
    {
        return source.getByte(col);
    }

    public short getSmallInt(int col) throws SQLException
    {
        return source.getSmallInt(col);
    }

    public int getInt(int col) throws SQLException
    {
        return source.getInt(col);
    }

    public long getLong(int col) throws SQLException
    {
        return source.getLong(col);
    }

    public String getString(int col) throws SQLException
    {
        return source.getString(col);
    }

    public double getDouble(int col) throws SQLException
    {
        return source.getDouble(col);
    }

    public float getFloat(int col) throws SQLException
    {
        return source.getFloat(col);
    }

    public byte[] getBytes(int col) throws SQLException
    {
        // A readBytes call with a null buffer and zero length yields the total size; the array is
        // allocated to that size and a second read fills it. A size of 0 returns an empty array
        // without the second read.
        int size = (int) source.readBytes(col, 0, null, 0, 0);
        byte[] data = new byte[size];
        if(size > 0)
        {
            source.readBytes(col, 0, data, 0, size);
        }
        return data;
    }

    public DateTimeValue getDateTime(int col) throws SQLException
    {
        return source.getDateTime(col);
    }

    public long readBytes(int col,
                          long offset,
                          byte[] buf,
                          int off,
                          int len)
        throws SQLException
    {
        return source.readBytes(col, offset, buf, off, len);
    }
}
