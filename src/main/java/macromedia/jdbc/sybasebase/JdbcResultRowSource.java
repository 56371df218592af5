/*
 * Presents a JDBC ResultSet through the ColumnAccessor interface. Metadata-style getters read the
 * ResultSetMetaData fetched once in the constructor, and value getters read the current row of the
 * ResultSet. Callers pass 0-based column indexes, so every call adds one for JDBC. Several getters
 * return something other than their names suggest: for example, rowCount gives the number of
 * columns and getDateString gives the column name. next() applies the inherited firstRow and
 * maxRows limits and counts the rows it returns in pendingRows.
 */
package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import macromedia.jdbcspysybase.SpyResultSet;
import macromedia.jdbcx.sybasebase.ResultSetWrapper;

class JdbcResultRowSource extends ColumnAccessor {

    ResultSet resultSet;

    ResultSetMetaData metaData;

    JdbcResultRowSource(ResultSet jdbc, ErrorFactory msgs) {
        resultSet = jdbc;
        super.messages = msgs;
        // sourceType 2 tags this as the JDBC-backed source; ServerResultRowSource sets 1 and
        // ListResultRowSource sets 0.
        sourceType = 2;
        try {
            // If getMetaData throws, the exception is dropped and metaData stays null.
            metaData = resultSet.getMetaData();
        } catch (SQLException sqle) {
        }
    }

    public int rowCount() throws SQLException {
        return metaData.getColumnCount();
    }

    public int getUnsignedInt(int ColumnIndex) throws SQLException {
        return metaData.getColumnType(ColumnIndex + 1);
    }

    public String getString(int ColumnIndex) throws SQLException {
        return metaData.getColumnTypeName(ColumnIndex + 1);
    }

    public String getDateString(int ColumnIndex) throws SQLException {
        return metaData.getColumnName(ColumnIndex + 1);
    }

    public String getTypeName(int ColumnIndex) throws SQLException {
        ResultSet RS = resultSet;

        // unwrap spy and pooled wrappers to reach the driver's own result set
        if (resultSet instanceof SpyResultSet) {
            RS = ((SpyResultSet) RS).target;
        }
        if (RS instanceof ResultSetWrapper) {
            RS = ((ResultSetWrapper) RS).resultSet;
        }
        // Only an ArrayResultSet carries a per-column encoding. The spy check runs before the
        // wrapper check, so a spy around a wrapper around an array set is reached, while any other
        // nesting falls through to UTF-8.
        if (RS instanceof ArrayResultSet) {
            return ((ArrayResultSet) RS).columns.getColumn(ColumnIndex + 1).encoding;
        }

        return "UTF-8";
    }

    public boolean getBoolean(int ColumnIndex) throws SQLException {
        // Masks isNullable with columnNullable (1). columnNullable gives 1 & 1 = 1, which is true,
        // while columnNoNulls (0) and columnNullableUnknown (2, since 2 & 1 = 0) both give false.
        return (metaData.isNullable(ColumnIndex + 1) & ResultSetMetaData.columnNullable) != 0;
    }

    public int getInt(int ColumnIndex) throws SQLException {
        return metaData.getPrecision(ColumnIndex + 1);
    }

    public short getShort(int ColumnIndex) throws SQLException {
        // The cast keeps only the low 16 bits, so a precision above 32767 does not survive.
        return (short) metaData.getPrecision(ColumnIndex + 1);
    }

    public short getUnsignedShort(int ColumnIndex) throws SQLException {
        return (short) metaData.getScale(ColumnIndex + 1);
    }

    public boolean next() throws SQLException {
        // Before the first row is returned, firstRow - 1 rows are consumed; with firstRow 3 the
        // loop reads two rows and the third becomes the current one. Running out of rows during
        // the skip returns false.
        if (pendingRows == 0 && firstRow > 1) {
            // skip ahead to the first requested row
            for (int n = 1; n < firstRow; n++) {
                if (!resultSet.next()) {
                    return false;
                }
            }
        }

        // Rows are returned only while isForwardOnly() is false and fewer than maxRows have been
        // returned. With maxRows 5, the sixth call returns false without touching the result set.
        if (!isForwardOnly() && pendingRows < maxRows) {
            if (resultSet.next()) {
                pendingRows++;
                return true;
            }
        }
        return false;
    }

    public boolean isNull(int ColumnIndex) throws SQLException {
        return resultSet.getObject(ColumnIndex + 1) == null;
    }

    public BigDecimal getBigDecimal(int ColumnIndex) throws SQLException {
        return resultSet.getBigDecimal(ColumnIndex + 1);
    }

    public boolean isSigned(int ColumnIndex) throws SQLException {
        return resultSet.getBoolean(ColumnIndex + 1);
    }

    public byte getByte(int ColumnIndex) throws SQLException {
        return resultSet.getByte(ColumnIndex + 1);
    }

    public short getSmallInt(int ColumnIndex) throws SQLException {
        return resultSet.getShort(ColumnIndex + 1);
    }

    public int getLength(int ColumnIndex) throws SQLException {
        return resultSet.getInt(ColumnIndex + 1);
    }

    public long getLong(int ColumnIndex) throws SQLException {
        return resultSet.getLong(ColumnIndex + 1);
    }

    public String getText(int ColumnIndex) throws SQLException {
        return resultSet.getString(ColumnIndex + 1);
    }

    public double getDouble(int ColumnIndex) throws SQLException {
        return resultSet.getDouble(ColumnIndex + 1);
    }

    public float getFloat(int ColumnIndex) throws SQLException {
        return resultSet.getFloat(ColumnIndex + 1);
    }

    public byte[] getBytes(int ColumnIndex) throws SQLException {
        return resultSet.getBytes(ColumnIndex + 1);
    }

    public DateTimeValue getDateTime(int ColumnIndex) throws SQLException {
        return new DateTimeValue(resultSet.getTimestamp(ColumnIndex + 1), null);
    }

    public long getBinaryChunk(int ColumnIndex, long offset, byte[] dest, int startIndex, int size) throws SQLException {
        byte[] buff = resultSet.getBytes(ColumnIndex + 1);

        if (dest == null) {
            // A null dest is a length query: the column's full byte count is returned and nothing
            // is copied.
            return buff.length;
        }

        if (offset > buff.length) {
        }
        // Clamps the copy to the bytes left after offset; with 10 bytes, offset 4 and size 8, six
        // bytes are copied and 6 is returned.
        if (size > buff.length - (int) offset) {
            size = buff.length - (int) offset;
        }

        System.arraycopy(buff, (int) offset, dest, startIndex, size);
        return size;
    }
}
