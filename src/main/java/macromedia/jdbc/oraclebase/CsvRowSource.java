package macromedia.jdbc.oraclebase;

import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The rows of a CSV file as the bulk load reads them (BulkLoader): BulkLoadParser reads one row
 * at a time into the columns (ColumnDataStore, row 0 of each), whose values the getters turn
 * into the type the target column asks for.
 */
class CsvRowSource extends AbstractRowSource
{
    private static String footprint = "$Revision: #1 $";

    private final BulkLoadParser parser;
    private final ColumnList columns;
    /**
     * -1 until a row is read; afterwards the index readNext() gave for the current row.
     */
    private int row = -1;

    CsvRowSource(BulkLoadParser parser, ColumnList columns, ErrorFactory errorFactory)
    {
        this.parser = parser;
        this.columns = columns;
        this.errorFactory = errorFactory;
        // rows of a file: a failed one is copied from the file to the discard file
        this.sourceType = 1;
    }

    private ColumnDataStore column(int column)
    {
        return (ColumnDataStore) columns.columns[column];
    }

    public boolean next() throws SQLException
    {
        // on the first call, skip the rows before the start row
        if (rowCount == 0 && startRow > 1L) {
            // With start row 3, rows 1 and 2 are read and dropped. They are not counted in
            // rowCount, and a file that ends first yields no rows.
            for (long i = 1; i < startRow; i++)
                if (readRow() < 0)
                    return false;
        }
        // maxRows counts only the rows after the start row.
        if (isClosed() || rowCount >= maxRows)
            return false;
        // A negative result means the file has no more rows.
        if (readRow() < 0)
            return false;
        rowCount++;
        return true;
    }

    private int readRow() throws SQLException
    {
        // An empty field marks its row null; the mark is cleared before the next row is read.
        for (int i = 0; i < columns.size(); i++)
            columns.columns[i].nulls[0] = false;
        // The row index is kept for the getters, which read every column at it.
        row = parser.readNext();
        return row;
    }

    public void close()
    {
        super.close();
        // The parser is closed after the base class closes.
        parser.close();
    }

    public int getColumnCount() throws SQLException
    {
        return columns.size();
    }

    /** The file holds text; BulkLoader binds by the type of the table's column. */
    public int getColumnType(int column) throws SQLException
    {
        // Every column is reported as VARCHAR, whatever its XML description says.
        return Types.VARCHAR;
    }

    public String getColumnTypeName(int column) throws SQLException
    {
        return "VARCHAR";
    }

    public String getColumnName(int column) throws SQLException
    {
        return column(column).name;
    }

    public String getEncoding(int column) throws SQLException
    {
        return column(column).encoding;
    }

    public boolean isNullable(int column) throws SQLException
    {
        // Any field may be empty, and an empty field is null.
        return true;
    }

    public int getPrecision(int column) throws SQLException
    {
        return column(column).precision;
    }

    public short getShortPrecision(int column) throws SQLException
    {
        // The cast keeps the low 16 bits: a precision of 40000 becomes -25536.
        return (short) column(column).precision;
    }

    public short getShortScale(int column) throws SQLException
    {
        return (short) column(column).scale;
    }

    public boolean isNull(int column) throws SQLException
    {
        return column(column).nulls[row];
    }

    public String getString(int column) throws SQLException
    {
        return column(column).readString(row);
    }

    public boolean getBoolean(int column) throws SQLException
    {
        return column(column).readBoolean(row);
    }

    public byte getByte(int column) throws SQLException
    {
        return column(column).readByte(row);
    }

    public short getShort(int column) throws SQLException
    {
        return column(column).readShort(row);
    }

    public int getInt(int column) throws SQLException
    {
        return column(column).readInt(row);
    }

    public long getLong(int column) throws SQLException
    {
        return column(column).readLong(row);
    }

    public double getDouble(int column) throws SQLException
    {
        return column(column).readDouble(row);
    }

    public float getFloat(int column) throws SQLException
    {
        return column(column).readFloat(row);
    }

    public BigDecimal getBigDecimal(int column) throws SQLException
    {
        return column(column).readBigDecimal(row);
    }

    public SqlDateTime getTimestamp(int column) throws SQLException
    {
        return column(column).readValue(row);
    }

    /** The bytes of a binary value (the hex form, or the file it names). */
    public byte[] getByteArray(int column) throws SQLException
    {
        ColumnDataStore store = column(column);
        // The first call, with no buffer and count 0, is taken as the value's full length and
        // sizes the array.
        byte[] bytes = new byte[(int) store.readBytes(row, 0, null, 0, 0)];
        int n = 0;
        while (n < bytes.length) {
            // n serves as both the value offset and the array offset, since both start at 0. If
            // the store stops early, the rest of the array stays zero.
            int got = (int) store.readBytes(row, n, bytes, n, bytes.length - n);
            if (got <= 0)
                break;
            n += got;
        }
        return bytes;
    }

    public Reader getCharacterStream(int column) throws SQLException
    {
        // The whole value is made a String first, then read from memory.
        return new StringReader(getString(column));
    }

    public long getChars(int column, long off, char[] buf, int bufferOffset, int toRead) throws SQLException
    {
        return column(column).readChars(row, off, buf, bufferOffset, toRead);
    }

    public long getBytes(int column, long off, byte[] buf, int bufferOffset, int toRead) throws SQLException
    {
        return column(column).readBytes(row, off, buf, bufferOffset, toRead);
    }

    public long getBytesForChar(int column, long off, byte[] buf, int bufferOffset, int toRead) throws SQLException
    {
        return column(column).peekBytes(row, off, buf, bufferOffset, toRead);
    }
}
