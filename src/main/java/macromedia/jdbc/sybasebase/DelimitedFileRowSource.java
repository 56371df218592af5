package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Row source over a delimited (CSV) file: DelimitedFileParser reads each record into the one row
 * slot of the columns of a ColumnGroup, whose values are handed out converted from their text.
 * A field with nothing in it is NULL (the parser flags it); an empty quoted string ("") is an
 * empty value. The SQL types come
 * from the table the rows go to.
 */
class DelimitedFileRowSource extends ColumnAccessor {

    private static String footprint = "$Revision: #1 $";

    private DelimitedFileParser parser;
    private ColumnGroup columns;
    private int[] sqlTypes;

    DelimitedFileRowSource(DelimitedFileParser parser, ColumnGroup columns, int[] sqlTypes, ErrorFactory msgs) {
        this.parser = parser;
        this.columns = columns;
        this.sqlTypes = sqlTypes;
        super.messages = msgs;
        super.sourceType = 0;
    }

    private BaseColumn column(int columnIndex) {
        // Only row slot 0 is used; each readNext overwrites it with the next record.
        return columns.columns[columnIndex];
    }

    public int rowCount() throws SQLException {
        return columns.size();
    }

    /** Skips the records before firstRow, then reads at most maxRows. */
    public boolean next() throws SQLException {
        // On the first call, the records before firstRow are skipped; a firstRow of 1 or less
        // skips none.
        if (pendingRows == 0) {
            for (long n = 1; n < firstRow; n++)
                if (parser.readNext() == -1)
                    return false;
        }
        // The limit is checked before reading, so no record past maxRows is read; the parser's
        // threads are stopped at the limit or at the end.
        if (pendingRows >= maxRows || parser.readNext() == -1) {
            parser.stopThreads();
            return false;
        }
        pendingRows++;
        return true;
    }

    public boolean isNull(int ColumnIndex) throws SQLException {
        // The parser's NULL flag for an empty field; an empty quoted string is not flagged.
        return column(ColumnIndex).emptyFlags[0];
    }

    // The column's description: its SQL type; the file carries no other.

    public int getUnsignedInt(int ColumnIndex) throws SQLException {
        // sqlTypes is indexed like the columns of the group.
        return sqlTypes[ColumnIndex];
    }

    public boolean getBoolean(int ColumnIndex) {
        return true;
    }

    public int getInt(int ColumnIndex) {
        return 0;
    }

    public short getShort(int ColumnIndex) {
        return 0;
    }

    public short getUnsignedShort(int ColumnIndex) {
        return 0;
    }

    public String getString(int ColumnIndex) {
        return null;
    }

    public String getDateString(int ColumnIndex) {
        return null;
    }

    public String getTypeName(int ColumnIndex) {
        return column(ColumnIndex).encoding;
    }

    // The values of the current record.

    public String getText(int ColumnIndex) throws SQLException {
        return column(ColumnIndex).getString(0);
    }

    public boolean isSigned(int ColumnIndex) throws SQLException {
        return column(ColumnIndex).getBoolean(0);
    }

    public byte getByte(int ColumnIndex) throws SQLException {
        return column(ColumnIndex).getByte(0);
    }

    public short getSmallInt(int ColumnIndex) throws SQLException {
        return column(ColumnIndex).getShort(0);
    }

    public int getLength(int ColumnIndex) throws SQLException {
        return column(ColumnIndex).getInt(0);
    }

    public long getLong(int ColumnIndex) throws SQLException {
        return column(ColumnIndex).getLong(0);
    }

    public double getDouble(int ColumnIndex) throws SQLException {
        return column(ColumnIndex).getDouble(0);
    }

    public float getFloat(int ColumnIndex) throws SQLException {
        return column(ColumnIndex).getFloat(0);
    }

    public BigDecimal getBigDecimal(int ColumnIndex) throws SQLException {
        return column(ColumnIndex).getBigDecimal(0);
    }

    public DateTimeValue getDateTime(int ColumnIndex) throws SQLException {
        return column(ColumnIndex).getUniqueId(0);
    }

    public byte[] getBytes(int ColumnIndex) throws SQLException {
        return column(ColumnIndex).getBinary(0);
    }

    public long getBinaryChunk(int ColumnIndex, long offset, byte[] dest, int startIndex, int size) throws SQLException {
        byte[] value = getBytes(ColumnIndex);
        // A null dest asks only for the total length.
        if (dest == null)
            return value.length;
        // The offset is 0-based. With 10 bytes, offset 8 and size 5 copy 2; an offset equal to the
        // length copies 0.
        int count = (int) Math.max(0, Math.min(size, value.length - offset));
        System.arraycopy(value, (int) offset, dest, startIndex, count);
        return count;
    }
}
