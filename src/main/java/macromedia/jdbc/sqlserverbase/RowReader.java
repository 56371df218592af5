package macromedia.jdbc.sqlserverbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Rows read column by column (columns from 1): what a bulk load reads and a CSV export writes.
 * Every ResultSource is one.
 */
public interface RowReader {
    public static final String footprint = "$Revision: #1 $";

    /**
     * Columns run from 1 to this count; every column argument below is taken in that range.
     */
    int getColumnCount() throws SQLException;

    boolean isNullable(int column) throws SQLException;

    short getShortPrecision(int column) throws SQLException;

    short getShortScale(int column) throws SQLException;

    int getPrecision(int column) throws SQLException;

    int getColumnType(int column) throws SQLException;

    String getColumnTypeName(int column) throws SQLException;

    String getColumnName(int column) throws SQLException;

    String getCharacterSetName(int column) throws SQLException;

    boolean next() throws SQLException;

    /**
     * Tells a SQL null apart from a real value, which the primitive getters cannot show.
     */
    boolean isNull(int column) throws SQLException;

    boolean getBoolean(int column) throws SQLException;

    byte getByte(int column) throws SQLException;

    short getShort(int column) throws SQLException;

    int getInt(int column) throws SQLException;

    long getLong(int column) throws SQLException;

    double getDouble(int column) throws SQLException;

    float getFloat(int column) throws SQLException;

    BigDecimal getBigDecimal(int column) throws SQLException;

    /**
     * Timestamps come as the driver's SqlDateTime rather than java.sql.Timestamp.
     */
    SqlDateTime getTimestamp(int column) throws SQLException;

    String getString(int column) throws SQLException;

    byte[] getBytes(int column) throws SQLException;

    /**
     * Copies up to len bytes of the column's value from offset into buf; with a null buf, gives
     * the value's length.
     */
    long readBytes(int column, long offset, byte[] buf, int bufOff, int len) throws SQLException;
}
