/*
 * Exposes a JDBC ResultSet and its metadata through the ResultAccessor interface, taking 0-based
 * column indexes and adding 1 before each JDBC call. Several getters return metadata rather than
 * row values. getPrecision yields the column type code, getString the type name, getVarchar the
 * column name, getBoolean the nullable flag, getInt and getShort the precision, getSmallInt the
 * scale, and getFixedString the column charset. The remaining getters read values from the current
 * row, and next steps the ResultSet using the fetchSize and maxRows counters.
 */
package macromedia.jdbc.db2base;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import macromedia.jdbcspydb2.SpyResultSet;
import macromedia.jdbcx.db2base.ResultSetWrapper;

class ResultSetColumnInfo extends ResultAccessor
{
    ResultSet resultSet;
    ResultSetMetaData metaData;

    /**
     * Metadata is fetched once here and reused by the metadata getters. If getMetaData throws, the
     * exception is dropped and metaData stays null.
     */
    ResultSetColumnInfo(ResultSet resultSet, ErrorFactory cf)
    {
        this.resultSet = resultSet;
        super.errorFactory = cf;
        currentRow = 2;
        try
        {
            metaData = resultSet.getMetaData();
        }
        catch (SQLException e) { }
    }

    public int getColumnCount() throws SQLException
    {
        return metaData.getColumnCount();
    }

    public int getPrecision(int columnIndex) throws SQLException
    {
        return metaData.getColumnType(columnIndex+1);
    }

    public String getString(int columnIndex) throws SQLException
    {
        return metaData.getColumnTypeName(columnIndex+1);
    }

    public String getVarchar(int columnIndex) throws SQLException
    {
        return metaData.getColumnName(columnIndex+1);
    }

    /**
     * Finds the column charset by removing a SpyResultSet layer and then a ResultSetWrapper layer,
     * in that order, to reach QueryResults. For a spy around a wrapper around QueryResults, both
     * layers are removed and the column's getCharsetName is returned. Any other result set yields
     * "UTF-8".
     */
    public String getFixedString(int columnIndex) throws SQLException
    {
        ResultSet rs = resultSet;
        if(rs instanceof SpyResultSet)
        {
            rs = ((SpyResultSet)rs).resultSet;
        }

        if(rs instanceof ResultSetWrapper)
        {
            rs = ((ResultSetWrapper)rs).resultSet;
        }

        if(rs instanceof QueryResults)
        {
            return ((QueryResults)rs).columns.getColumn(columnIndex+1).getCharsetName();
        }

        return "UTF-8";
    }

    public boolean getBoolean(int columnIndex) throws SQLException
    {
        // isNullable returns an int code and only its low bit is tested. So columnNullable (1)
        // gives true, while columnNoNulls (0) and columnNullableUnknown (2) give false.
        return (metaData.isNullable(columnIndex+1) & 1) != 0;
    }

    public int getInt(int columnIndex) throws SQLException
    {
        return metaData.getPrecision(columnIndex+1);
    }

    public short getShort(int columnIndex) throws SQLException
    {
        return (short)metaData.getPrecision(columnIndex+1);
    }

    public short getSmallInt(int columnIndex) throws SQLException
    {
        return (short)metaData.getScale(columnIndex+1);
    }

    /**
     * Follows the same skip-ahead and maxRows rules as InternalColumnInfo.next. The difference is
     * that running out of rows during the initial skip returns false at once.
     */
    public boolean next() throws SQLException
    {
        if (fetchDirection == 0 && fetchSize > 1)
        {
            for (int i = 1; i < fetchSize; i++)    // Note: the current row doesn't count
            {                               // that's why we start at 1.
                if (!resultSet.next())
                {
                    return false;
                }
            }
        }

        if (isScrollable() || fetchDirection >= maxRows)
        {
            return false;
        }
        if (resultSet.next())
        {
            fetchDirection++;
            return true;
        }
        else return false;
    }

    /**
     * Returns true when the current value is SQL NULL, judged by getObject returning null.
     */
    public boolean getBit(int columnIndex) throws SQLException
    {
        return resultSet.getObject(columnIndex+1) == null;
    }

    public BigDecimal getBigDecimal(int columnIndex) throws SQLException
    {
        return resultSet.getBigDecimal(columnIndex+1);
    }

    public boolean getBooleanCheck(int columnIndex) throws SQLException
    {
        return resultSet.getBoolean(columnIndex+1);
    }

    public byte getByte(int columnIndex) throws SQLException
    {
        return resultSet.getByte(columnIndex+1);
    }

    public short getSmallIntValue(int columnIndex) throws SQLException
    {
        return resultSet.getShort(columnIndex+1);
    }

    public int getIntValue(int columnIndex) throws SQLException
    {
        return resultSet.getInt(columnIndex+1);
    }

    public long getLong(int columnIndex) throws SQLException
    {
        return resultSet.getLong(columnIndex+1);
    }

    public String getDateTimeString(int columnIndex) throws SQLException
    {
        return resultSet.getString(columnIndex+1);
    }

    public double getDouble(int columnIndex) throws SQLException
    {
        return resultSet.getDouble(columnIndex+1);
    }

    public float getFloat(int columnIndex) throws SQLException
    {
        return resultSet.getFloat(columnIndex+1);
    }

    public byte[] getBytes(int columnIndex) throws SQLException
    {
        return resultSet.getBytes(columnIndex+1);
    }

    /**
     * Wraps the row's JDBC timestamp, passing null as the second argument; a null timestamp is
     * passed through unchanged.
     */
    public DateTimeValue getDateTime(int columnIndex) throws SQLException
    {
        return new DateTimeValue(resultSet.getTimestamp(columnIndex+1), 
                                                        null);
    }

    /**
     * Fetches the whole column with getBytes on each call and copies a slice of it, returning 0
     * for a null column. The copy length is limit cut down to what remains after offset. For
     * example, with 10 bytes, offset 4 and limit 8, six bytes go to buffer starting at pos and 6
     * is returned.
     */
    public long readBytesAt(int columnIndex, long offset, byte[] buffer, int pos, int limit)
            throws SQLException
    {
        // A null buffer only asks for the total length.
        byte[] arr = resultSet.getBytes(columnIndex+1);
        if (arr == null) return 0L;
        if (buffer == null) return (long)arr.length;
        if (offset > (long)arr.length) {}
        if (limit > arr.length - (int)offset)
            limit = arr.length - (int)offset;
        System.arraycopy(arr, (int)offset, buffer, pos, limit);
        return (long)limit;
    }
}
