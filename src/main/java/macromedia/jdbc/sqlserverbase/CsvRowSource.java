/*
 * Adapts the CSV parser to the RowReader the bulk load reads from. Each next call asks the parser
 * to read a row and remembers the slot it was read into. The column getters then ask that column's
 * value store for the value in that slot. The type and size getters read the column description
 * and do not depend on the current row. next must therefore succeed before isNull or any value
 * getter is called.
 */
package macromedia.jdbc.sqlserverbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * The rows of a CSV file as the bulk load reads them: CsvStreamParser reads one row at a time
 * into the columns (a ColumnValueStore each), whose values the getters turn into the type the
 * target column asks for. An empty field is NULL.
 */
final class CsvRowSource implements RowReader {
    private static String footprint = "$Revision: #1 $";
    private final CsvStreamParser parser;
    private final ColumnSet columns;
    /**
     * Slot of the current row; -1 until next succeeds, and an index of -1 into the column arrays
     * would throw.
     */
    private int row = -1;

    CsvRowSource(CsvStreamParser parser, ColumnSet columns) {
        this.parser = parser;
        this.columns = columns;
    }

    /**
     * Columns are indexed exactly as ColumnSet keeps them; the index is passed through unchanged.
     */
    private ColumnValueStore column(int column) {
        return (ColumnValueStore) columns.columns[column];
    }

    public int getColumnCount() throws SQLException {
        return columns.getColumnCount();
    }

    public boolean isNullable(int column) throws SQLException {
        return column(column).nullable;
    }

    public short getShortPrecision(int column) throws SQLException {
        return (short) column(column).precision;
    }

    public short getShortScale(int column) throws SQLException {
        return (short) column(column).scale;
    }

    public int getPrecision(int column) throws SQLException {
        return column(column).precision;
    }

    public int getColumnType(int column) throws SQLException {
        return column(column).sqlType;
    }

    public String getColumnTypeName(int column) throws SQLException {
        return null;
    }

    public String getColumnName(int column) throws SQLException {
        return column(column).name;
    }

    public String getCharacterSetName(int column) throws SQLException {
        return column(column).encoding;
    }

    public boolean next() throws SQLException {
        // fetchRow's result is taken as the slot the row was read into; a negative result means no
        // more rows, and row then stays negative.
        row = parser.fetchRow();
        return row >= 0;
    }

    public boolean isNull(int column) throws SQLException {
        // A slot is marked closed when its field was empty, which counts as NULL.
        return column(column).closed[row];
    }

    public boolean getBoolean(int column) throws SQLException {
        return column(column).getBoolean(row);
    }

    public byte getByte(int column) throws SQLException {
        return column(column).getByte(row);
    }

    public short getShort(int column) throws SQLException {
        return column(column).getShort(row);
    }

    public int getInt(int column) throws SQLException {
        return column(column).getInt(row);
    }

    public long getLong(int column) throws SQLException {
        return column(column).getLong(row);
    }

    public double getDouble(int column) throws SQLException {
        return column(column).getDouble(row);
    }

    public float getFloat(int column) throws SQLException {
        return column(column).getFloat(row);
    }

    public BigDecimal getBigDecimal(int column) throws SQLException {
        return column(column).getBigDecimal(row);
    }

    public SqlDateTime getTimestamp(int column) throws SQLException {
        return column(column).getGuid(row);
    }

    public String getString(int column) throws SQLException {
        return column(column).getString(row);
    }

    /** The bytes of a binary value (its hex form, or the file it names). */
    public byte[] getBytes(int column) throws SQLException {
        // The array is sized by a readBytes call with no buffer and a length of 0, whose result is
        // used as the whole length of the value.
        byte[] bytes = new byte[(int) readBytes(column, 0, null, 0, 0)];
        int n = 0;
        while (n < bytes.length) {
            // Reads from offset n into the array at n, so a short read continues where it stopped:
            // for 10 bytes, reads of 6 and then 4 move n from 0 to 6 to 10. A result of 0 or less
            // ends the loop early and leaves the rest of the array zero.
            int got = (int) readBytes(column, n, bytes, n, bytes.length - n);
            if (got <= 0) {
                break;
            }
            n += got;
        }
        return bytes;
    }

    public long readBytes(int column, long offset, byte[] buf, int bufOff, int len) throws SQLException {
        return column(column).readBytes(row, offset, buf, bufOff, len);
    }
}
