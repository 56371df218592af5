package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * A reader of result rows as they come from the server (ColumnAccessor.forCursor): the column
 * description and the values of the current row, columns numbered as the reader numbers them.
 */
public interface ServerRowReader
{
    /**
     * Column arguments in this interface use the reader's own numbering, and the value getters
     * read the row that next last moved to.
     */
    int getColumnCount() throws SQLException;

    int getColumnType(int column) throws SQLException;

    String getColumnName(int column) throws SQLException;

    String getCharsetName(int column) throws SQLException;

    boolean isNullable(int column) throws SQLException;

    int getPrecision(int column) throws SQLException;

    short getShortPrecision(int column) throws SQLException;

    short getShortScale(int column) throws SQLException;

    /** Moves to the next row; false after the last one. */
    boolean next() throws SQLException;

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

    DateTimeValue getDateTime(int column) throws SQLException;

    /**
     * Copies up to size bytes of the value from offset into dest at startIndex; with a null dest,
     * gives the length of the value.
     */
    long readBytes(int column, long offset, byte[] dest, int startIndex, int size) throws SQLException;
}
