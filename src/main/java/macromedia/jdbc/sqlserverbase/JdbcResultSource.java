/*
 * Adapts a java.sql.ResultSet to ResultSource, turning the zero-based column numbers of
 * ResultSource callers into JDBC's one-based indexes. Column descriptions come from the
 * ResultSetMetaData captured in the constructor, and values are read straight from the result set.
 * next() applies the inherited startRow and maxRows window and counts rows. A character set name
 * is only known for an ArrayResultSet, which may sit behind spy or extended wrappers.
 */
package macromedia.jdbc.sqlserverbase;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import macromedia.jdbcspysqlserver.SpyResultSet;
import macromedia.jdbcx.sqlserverbase.ExtendedResultSet;

class JdbcResultSource extends ResultSource {
    ResultSetMetaData metaData;
    ResultSet resultSet;

    /**
     * Metadata is fetched once here. Every column-description method dereferences metaData, so
     * they fail if this call threw.
     */
    JdbcResultSource(ResultSet resultSet, ErrorFactory context) {
        this.resultSet = resultSet;
        super.context = context;
        kind = 2;
        try {
            metaData = resultSet.getMetaData();
        } catch (SQLException e) {
            // metadata stays unset
        }
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public int getColumnCount() throws SQLException {
        return metaData.getColumnCount();
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public int getColumnType(int column) throws SQLException {
        return metaData.getColumnType(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public String getColumnTypeName(int column) throws SQLException {
        return metaData.getColumnTypeName(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public String getColumnName(int column) throws SQLException {
        return metaData.getColumnName(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public String getCharacterSetName(int column) throws SQLException {
        // Peels at most one SpyResultSet layer and then one ExtendedResultSet layer, in that
        // order, to reach an ArrayResultSet; any other result set reports UTF-8.
        ResultSet rs = resultSet;
        if (rs instanceof SpyResultSet) {
            rs = ((SpyResultSet) rs).delegate;
        }
        if (rs instanceof ExtendedResultSet) {
            rs = ((ExtendedResultSet) rs).delegate;
        }
        if (rs instanceof ArrayResultSet) {
            return ((ArrayResultSet) rs).columns.getColumn(column + 1).getCharacterSetName();
        }
        return "UTF-8";
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public boolean isNullable(int column) throws SQLException {
        // Bit 1 is set only for ResultSetMetaData.columnNullable (1); columnNoNulls (0) and
        // columnNullableUnknown (2) both give false.
        if ((metaData.isNullable(column + 1) & 1) != 0) {
            return true;
        }
        return false;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public int getPrecision(int column) throws SQLException {
        return metaData.getPrecision(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public short getShortPrecision(int column) throws SQLException {
        // Narrowing cast: a precision above 32767 wraps, so 70000 becomes 4464.
        return (short) metaData.getPrecision(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public short getShortScale(int column) throws SQLException {
        return (short) metaData.getScale(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public boolean next() throws SQLException {
        // On the first call only, rows before startRow are skipped without being counted, and a
        // result set that ends during the skip returns false. Example: with startRow 3 and maxRows
        // 2, rows 3 and 4 are returned and getRowNumber() reports 3 and then 4. The third call
        // stops at the maxRows check because rowCount is 2.
        if (rowCount == 0 && startRow > 1) {
            for (int i = 1; ((long) i) < startRow; i++) {
                if (!resultSet.next()) {
                    return false;
                }
            }
        }
        if (isFinished() || ((long) rowCount) >= maxRows) {
            return false;
        }
        if (!resultSet.next()) {
            return false;
        }
        rowCount++;
        return true;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public boolean isNull(int column) throws SQLException {
        // Tests for null by fetching the column as an object rather than through wasNull(), so it
        // does not depend on another getter having run first on this row.
        return resultSet.getObject(column + 1) == null;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public BigDecimal getBigDecimal(int column) throws SQLException {
        return resultSet.getBigDecimal(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public boolean getBoolean(int column) throws SQLException {
        return resultSet.getBoolean(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public byte getByte(int column) throws SQLException {
        return resultSet.getByte(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public short getShort(int column) throws SQLException {
        return resultSet.getShort(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public int getInt(int column) throws SQLException {
        return resultSet.getInt(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public long getLong(int column) throws SQLException {
        return resultSet.getLong(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public String getString(int column) throws SQLException {
        return resultSet.getString(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public double getDouble(int column) throws SQLException {
        return resultSet.getDouble(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public float getFloat(int column) throws SQLException {
        return resultSet.getFloat(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public byte[] getBytes(int column) throws SQLException {
        return resultSet.getBytes(column + 1);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public SqlDateTime getTimestamp(int column) throws SQLException {
        // A SQL NULL column passes a null Timestamp into the SqlDateTime wrapper.
        return new SqlDateTime(resultSet.getTimestamp(column + 1), null);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public long readBytes(int column, long offset, byte[] buf, int bufOff, int len) throws SQLException {
        byte[] b = resultSet.getBytes(column + 1);
        if (buf == null) {
            return (long) b.length;
        }
        if (offset > ((long) b.length)) {
        }
        if (len > b.length - ((int) offset)) {
            len = b.length - ((int) offset);
        }
        System.arraycopy(b, (int) offset, buf, bufOff, len);
        return (long) len;
    }
}
