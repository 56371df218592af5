package macromedia.jdbc.db2base;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * The records of a CSV file as a ResultAccessor (BulkLoader's row source): next() has CsvParser
 * read the next record into its slot of the RowSet columns, and the value getters read that slot;
 * a field with no value is NULL (getBit). The description getters report what the columns hold.
 */
final class CsvRowSource extends ResultAccessor
{
    private CsvParser parser;
    private RowSet rows;
    /**
     * The slot is -1 before the first next() and after the end. The value getters index the column
     * arrays by slot, so they need next() to have returned true.
     */
    private int slot = -1;

    CsvRowSource(CsvParser parser, RowSet rows, ErrorFactory errors)
    {
        this.parser = parser;
        this.rows = rows;
        super.errorFactory = errors;
    }

    private BaseCsvColumn column(int i)
    {
        // The index is used as given, with no 1-based shift.
        return rows.entries[i];
    }

    public int getColumnCount() throws SQLException { return rows.size(); }
    /**
     * The description getters answer from the column entry under unrelated names: getPrecision
     * gives its sqlType, getVarchar its label, getFixedString its charset name, getInt and
     * getShort its precision, and getSmallInt its scale.
     */
    public int getPrecision(int i) throws SQLException { return column(i).sqlType; }
    public String getString(int i) throws SQLException { return null; }
    public String getVarchar(int i) throws SQLException { return column(i).label; }
    public String getFixedString(int i) throws SQLException { return column(i).charsetName; }
    public boolean getBoolean(int i) throws SQLException { return true; }
    public int getInt(int i) throws SQLException { return column(i).precision; }
    public short getShort(int i) throws SQLException { return (short) column(i).precision; }
    public short getSmallInt(int i) throws SQLException { return (short) column(i).scale; }

    /** Reads the next record; false at the end of the file. */
    public boolean next() throws SQLException
    {
        // readBlock returns the slot the record was read into, or -1 at the end.
        slot = parser.readBlock();
        return slot != -1;
    }

    public boolean getBit(int i) throws SQLException { return column(i).nulls[slot]; }
    public BigDecimal getBigDecimal(int i) throws SQLException { return column(i).getBigDecimal(slot); }
    public boolean getBooleanCheck(int i) throws SQLException { return column(i).getBoolean(slot); }
    public byte getByte(int i) throws SQLException { return column(i).getByte(slot); }
    public short getSmallIntValue(int i) throws SQLException { return column(i).getShort(slot); }
    public int getIntValue(int i) throws SQLException { return column(i).getInt(slot); }
    public long getLong(int i) throws SQLException { return column(i).getLong(slot); }
    public String getDateTimeString(int i) throws SQLException { return column(i).getString(slot); }
    public double getDouble(int i) throws SQLException { return column(i).getDouble(slot); }
    public float getFloat(int i) throws SQLException { return column(i).getFloat(slot); }

    public byte[] getBytes(int i) throws SQLException
    {
        // The first call, with no buffer and a limit of 0, is taken as the value's byte length.
        // The second call fills an array of that size.
        byte[] value = new byte[(int) readBytesAt(i, 0L, null, 0, 0)];
        readBytesAt(i, 0L, value, 0, value.length);
        return value;
    }

    public DateTimeValue getDateTime(int i) throws SQLException
    {
        // Parsed with the column's own connection.
        return DateTimeValue.parse(column(i).getString(slot), column(i).connection);
    }

    public long readBytesAt(int i, long offset, byte[] buffer, int pos, int limit) throws SQLException
    {
        return column(i).readBytes(slot, offset, buffer, pos, limit);
    }

    void close()
    {
        // Closes only the parser; the RowSet is left as it is.
        parser.close();
    }
}
