/*
 * Reads one ResultAccessor through another, so callers can treat it as a separate row source. Most
 * getters pass the same index straight to the delegate, and next advances the delegate while
 * counting rows against maxRows. The constructor installs the error factory and sets currentRow to
 * 1. The inherited fetchSize, fetchDirection and maxRows fields control how far next moves the
 * delegate.
 */
package macromedia.jdbc.db2base;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Presents another accessor's current row through the ResultAccessor interface, forwarding every
 * getter to the delegate with the same index.
 */
class InternalColumnInfo extends ResultAccessor
{
    /**
     * The accessor whose current row is read. The reference is shared, so moving the delegate
     * elsewhere also moves this view.
     */
    ResultAccessor delegate;

    InternalColumnInfo(ResultAccessor delegate, ErrorFactory errors)
    {
        this.delegate = delegate;
        super.errorFactory = errors;
        currentRow = 1;
    }

    public int getColumnCount() throws SQLException
    {
        return delegate.getColumnCount();
    }

    public int getPrecision(int index) throws SQLException
    {
        return delegate.getPrecision(index);
    }

    public String getString(int index) throws SQLException
    {
        return null;
    }

    public String getVarchar(int index) throws SQLException
    {
        return delegate.getVarchar(index);
    }

    public String getFixedString(int index) throws SQLException
    {
        return delegate.getFixedString(index);
    }

    public boolean getBoolean(int index) throws SQLException
    {
        return delegate.getBoolean(index);
    }

    public int getInt(int index) throws SQLException
    {
        return delegate.getInt(index);
    }

    public short getShort(int index) throws SQLException
    {
        return delegate.getShort(index);
    }

    public short getSmallInt(int index) throws SQLException
    {
        return delegate.getSmallInt(index);
    }

    /**
     * While fetchDirection is still 0 and fetchSize exceeds 1, the delegate is first advanced
     * fetchSize - 1 times and those results are ignored; one more delegate.next then selects the
     * row. With fetchSize 3, the delegate moves three rows and the third becomes current.
     * fetchDirection counts successful calls, so once it reaches maxRows, or when isScrollable is
     * true, next returns false without moving the delegate.
     */
    public boolean next() throws SQLException
    {
        if (fetchDirection == 0 && fetchSize > 1)
        {
            for (int i = 1; i < fetchSize; i++)  // Note: the current row doesn't count
            {                               // that's why we start at 1.
                delegate.next();
            }
        }

        if (isScrollable() || fetchDirection >= maxRows)
        {
            return false;
        }
        if(delegate.next()) 
        {
            fetchDirection++;
            return true;
        }
        else return false;
    }

    public boolean getBit(int index) throws SQLException
    {
        return delegate.getBit(index);
    }

    public BigDecimal getBigDecimal(int index) throws SQLException
    {
        return delegate.getBigDecimal(index);
    }

    public boolean getBooleanCheck(int index) throws SQLException
    {
        return delegate.getBooleanCheck(index);
    }

    public byte getByte(int index) throws SQLException
    {
        return delegate.getByte(index);
    }

    public short getSmallIntValue(int index) throws SQLException
    {
        return delegate.getSmallIntValue(index);
    }

    public int getIntValue(int index) throws SQLException
    {
        return delegate.getIntValue(index);
    }

    public long getLong(int index) throws SQLException
    {
        return delegate.getLong(index);
    }

    public String getDateTimeString(int index) throws SQLException
    {
        return delegate.getDateTimeString(index);
    }

    public double getDouble(int index) throws SQLException
    {
        return delegate.getDouble(index);
    }

    public float getFloat(int index) throws SQLException
    {
        return delegate.getFloat(index);
    }

    /**
     * Asks for the length first by reading with a null buffer and zero limit, as
     * ResultSetColumnInfo.readBytesAt answers, then allocates exactly that many bytes and fills
     * them from offset 0. A zero length yields an empty array, not null.
     */
    public byte[] getBytes(int index) throws SQLException
    {
        int length = (int)delegate.readBytesAt(index, 0L, null, 0, 0);
        byte[] value = new byte[length];
        if (length > 0)
            delegate.readBytesAt(index, 0L, value, 0, length);
        return value;
    }

    public DateTimeValue getDateTime(int index) throws SQLException
    {
        return delegate.getDateTime(index);
    }

    public long readBytesAt(int index, long offset, byte[] buffer, int pos, int limit)
            throws SQLException
    {
        return delegate.readBytesAt(index, offset, buffer, pos, limit);
    }
}
