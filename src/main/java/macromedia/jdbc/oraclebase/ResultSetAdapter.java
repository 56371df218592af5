/*
 * Adapts a JDBC ResultSet to the row source interface. Metadata calls go to the ResultSetMetaData
 * fetched at construction, value calls go straight to the result set, and next() applies the
 * inherited start row and row limit. Callers use zero-based column indexes, which each method
 * turns into JDBC's one-based ones, so index 0 reads column 1. A column-specific encoding is found
 * only when the underlying set, after unwrapping, is an EmptyResultSet.
 */
package macromedia.jdbc.oraclebase;

import java.io.Reader;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import macromedia.jdbcspyoracle.SpyResultSet;
import macromedia.jdbcx.oraclebase.ResultSetWrapper;

class ResultSetAdapter extends AbstractRowSource {
    ResultSet resultSet;
    ResultSetMetaData metaData;

    ResultSetAdapter(ResultSet resultSet, ErrorFactory errorFactory) {
        this.resultSet = resultSet;
        this.errorFactory = errorFactory;
        this.sourceType = 2;
        // If getMetaData throws, the exception is dropped and metaData stays null.
        try {
            this.metaData = resultSet.getMetaData();
        }
        catch (SQLException sQLException) {
        }
    }

    public int getColumnCount() throws SQLException {
        return this.metaData.getColumnCount();
    }

    public int getColumnType(int index) throws SQLException {
        return this.metaData.getColumnType(index + 1);
    }

    public String getColumnTypeName(int index) throws SQLException {
        return this.metaData.getColumnTypeName(index + 1);
    }

    public String getColumnName(int index) throws SQLException {
        return this.metaData.getColumnName(index + 1);
    }

    public String getEncoding(int index) throws SQLException {
        ResultSet rs = this.resultSet;
        // The spy layer is peeled first and then the wrapper layer, so a wrapper held inside a spy
        // is reached.
        if (rs instanceof SpyResultSet) {
            rs = ((SpyResultSet)rs).resultSet;
        }
        if (rs instanceof ResultSetWrapper) {
            rs = ((ResultSetWrapper)rs).resultSet;
        }
        if (rs instanceof EmptyResultSet) {
            return ((EmptyResultSet)rs).columns.getColumn(index + 1).getEncodingName();
        }
        // Any other source reports UTF-8 for every column.
        return "UTF-8";
    }

    public boolean isNullable(int index) throws SQLException {
        int nullable = this.metaData.isNullable(index + 1);
        // JDBC reports 0 for no nulls, 1 for nullable and 2 for unknown; only 1 has bit 0 set, so
        // unknown counts as not nullable.
        return (nullable & 1) != 0;
    }

    public int getPrecision(int index) throws SQLException {
        return this.metaData.getPrecision(index + 1);
    }

    public short getShortPrecision(int index) throws SQLException {
        return (short)this.metaData.getPrecision(index + 1);
    }

    public short getShortScale(int index) throws SQLException {
        return (short)this.metaData.getScale(index + 1);
    }

    public boolean next() throws SQLException {
        int i;
        // on the first call, skip the rows before the start row
        if (this.rowCount == 0 && this.startRow > 1L) {
            // With startRow 3 the loop consumes rows 1 and 2, so the row reached below is row 3;
            // running out of rows while skipping ends the scan.
            for (i = 1; (long)i < this.startRow; ++i) {
                if (this.resultSet.next()) continue;
                return false;
            }
        }
        // rowCount counts only rows returned here, so maxRows limits delivered rows and not
        // skipped ones; the closed check comes after skipping.
        if (this.isClosed() || this.rowCount >= this.maxRows) {
            return false;
        }
        if (this.resultSet.next()) {
            ++this.rowCount;
            return true;
        }
        return false;
    }

    public boolean isNull(int index) throws SQLException {
        // A column counts as null when getObject returns null for it.
        return this.resultSet.getObject(index + 1) == null;
    }

    public BigDecimal getBigDecimal(int index) throws SQLException {
        return this.resultSet.getBigDecimal(index + 1);
    }

    public boolean getBoolean(int index) throws SQLException {
        return this.resultSet.getBoolean(index + 1);
    }

    public byte getByte(int index) throws SQLException {
        return this.resultSet.getByte(index + 1);
    }

    public short getShort(int index) throws SQLException {
        return this.resultSet.getShort(index + 1);
    }

    public int getInt(int index) throws SQLException {
        return this.resultSet.getInt(index + 1);
    }

    public long getLong(int index) throws SQLException {
        return this.resultSet.getLong(index + 1);
    }

    public long getChars(int index, long offset, char[] buf, int bufferOffset, int length) throws SQLException {
        String[] args = new String[]{"getChars"};
        // Character-range reads are refused with error 6174, with the method name as argument.
        throw this.errorFactory.createErrorArgs(6174, args);
    }

    public String getString(int index) throws SQLException {
        return this.resultSet.getString(index + 1);
    }

    public double getDouble(int index) throws SQLException {
        return this.resultSet.getDouble(index + 1);
    }

    public float getFloat(int index) throws SQLException {
        return this.resultSet.getFloat(index + 1);
    }

    public byte[] getByteArray(int index) throws SQLException {
        return this.resultSet.getBytes(index + 1);
    }

    public SqlDateTime getTimestamp(int index) throws SQLException {
        // The JDBC timestamp is wrapped in SqlDateTime with null as the second argument.
        return new SqlDateTime(this.resultSet.getTimestamp(index + 1), null);
    }

    public Reader getCharacterStream(int index) throws SQLException {
        return this.resultSet.getCharacterStream(index + 1);
    }

    public long getBytes(int index, long offset, byte[] buf, int bufferOffset, int length) throws SQLException {
        byte[] data = this.resultSet.getBytes(index + 1);
        // A null buffer asks only for the total length, so nothing is copied.
        if (buf == null) {
            return data.length;
        }
        if (offset > data.length) {
        }
        // Length is clamped to the bytes left after the offset: with 5 bytes, offset 2 and length
        // 10, three bytes are copied and 3 is returned.
        if (length > data.length - (int)offset) {
            length = data.length - (int)offset;
        }
        System.arraycopy(data, (int)offset, buf, bufferOffset, length);
        return length;
    }

    public long getBytesForChar(int index, long offset, byte[] buf, int bufferOffset, int length) throws SQLException {
        String[] args = new String[]{"getBytesForChar"};
        throw this.errorFactory.createErrorArgs(6174, args);
    }
}
