package macromedia.jdbc.mysqlbase;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * The rows of a CSV file as DelimitedParser reads them (BaseBulkLoad.load(File)): one
 * BaseCsvColumn a field, described as the XML description of the file or the table gives it.
 * Values separated by commas, in double quotes or not; an empty field is NULL; {DD LOBFILE "name"}
 * names the file beside the CSV file that holds the value (CsvWriter's .lob files). The parser
 * runs on the caller's thread with one row slot.
 */
final class CsvRowSource implements RowSource
{
    private static String footprint = "$Revision: #1 $";

    private final BlockList columns;
    private final DelimitedParser parser;
    private final Reader reader;
    /**
     * -1 until next() finds a row; afterwards the slot of the current row.
     */
    private int slot = -1;

    /**
     * Opens csvFile in the Java charset of encoding; columns describe its fields (their
     * connection, folder of the LOB files and one slot each).
     */
    CsvRowSource(File csvFile, String encoding, BaseCsvColumn[] columns, BaseConnection connection,
        int bufferSize) throws SQLException
    {
        // LOB files named in the CSV are looked up in the folder of the CSV file's absolute path.
        this.columns = new BlockList(columns, csvFile.getAbsoluteFile().getParent(), connection, 1, encoding);
        try
        {
            // The file's encoding name is turned into a Java charset for reading.
            reader = new InputStreamReader(new FileInputStream(csvFile), Charsets.toJavaCharset(encoding));
        }
        catch (IOException e)
        {
            // A file that cannot be opened gives 6163 with its path.
            throw connection.getExceptions().createException(6163, new String[] {csvFile.getPath()});
        }
        parser = new DelimitedParser(reader, this.columns, bufferSize, false, connection.getExceptions(), 1,
            Long.MAX_VALUE, true);
    }

    /**
     * Errors on close are ignored, so closing cannot fail.
     */
    void close()
    {
        try
        {
            reader.close();
        }
        catch (IOException e)
        {
        }
    }

    private BaseCsvColumn column(int column)
    {
        // The column number indexes the buffers directly, with no shift.
        return columns.buffers[column];
    }

    public int getColumnCount() { return columns.size(); }
    public int getColumnType(int column) { return column(column).sqlType; }
    public String getColumnName(int column) { return column(column).label; }
    public String getColumnEncoding(int column) { return column(column).encodingName; }
    public boolean isNullable(int column) { return column(column).wasNull; }
    public int getPrecision(int column) { return column(column).precision; }
    public short getShortPrecision(int column) { return (short) column(column).scale; }
    public short getScale(int column) { return (short) column(column).index; }

    public boolean next() throws SQLException
    {
        // A negative slot from the parser means there are no more rows. It is stored as it is, so
        // isNull and the getters after the end use that slot.
        slot = parser.readNextRow();
        return slot >= 0;
    }

    public boolean isNull(int column) { return column(column).closed[slot]; }
    public BigDecimal getBigDecimal(int column) throws SQLException { return column(column).getBigDecimal(slot); }
    public boolean getBoolean(int column) throws SQLException { return column(column).getBoolean(slot); }
    public byte getByte(int column) throws SQLException { return column(column).getByte(slot); }
    public short getShort(int column) throws SQLException { return column(column).getShort(slot); }
    public int getInt(int column) throws SQLException { return column(column).getInt(slot); }
    public long getLong(int column) throws SQLException { return column(column).getLong(slot); }
    public String getString(int column) throws SQLException { return column(column).getString(slot); }
    public double getDouble(int column) throws SQLException { return column(column).getDouble(slot); }
    public float getFloat(int column) throws SQLException { return column(column).getFloat(slot); }
    public DateTimeValue getTimestamp(int column) throws SQLException { return column(column).getDateTime(slot); }

    public long readBytes(int column, long offset, byte[] buffer, int bufferOffset, int length) throws SQLException
    {
        // The offset is a position within the value and is passed through to the column unchanged.
        return column(column).getBytes(slot, offset, buffer, bufferOffset, length);
    }
}
