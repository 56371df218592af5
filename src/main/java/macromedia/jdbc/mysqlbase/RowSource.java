package macromedia.jdbc.mysqlbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Rows with their column description, read one row at a time (ResultSetReader.createFromStatement
 * reads them through InternalResultSetMetaData). Columns are 0-based as the reader passes them.
 */
public interface RowSource
{
    /**
     * Column indexes for the methods below run from 0 to getColumnCount() - 1, as the reader
     * passes them.
     */
    int getColumnCount() throws SQLException;
    int getColumnType(int column) throws SQLException;
    String getColumnName(int column) throws SQLException;
    /** The character encoding of the column's data. */
    String getColumnEncoding(int column) throws SQLException;
    boolean isNullable(int column) throws SQLException;
    int getPrecision(int column) throws SQLException;
    short getShortPrecision(int column) throws SQLException;
    short getScale(int column) throws SQLException;

    /** Steps to the next row; false after the last. */
    boolean next() throws SQLException;
    /**
     * The value getters below read the row that next() last stepped to, by the same 0-based column
     * index.
     */
    boolean isNull(int column) throws SQLException;
    BigDecimal getBigDecimal(int column) throws SQLException;
    boolean getBoolean(int column) throws SQLException;
    byte getByte(int column) throws SQLException;
    short getShort(int column) throws SQLException;
    int getInt(int column) throws SQLException;
    long getLong(int column) throws SQLException;
    String getString(int column) throws SQLException;
    double getDouble(int column) throws SQLException;
    float getFloat(int column) throws SQLException;
    DateTimeValue getTimestamp(int column) throws SQLException;
    /** Copies up to length bytes from offset into buffer; with a null buffer, the total length. */
    long readBytes(int column, long offset, byte[] buffer, int bufferOffset, int length) throws SQLException;
}
