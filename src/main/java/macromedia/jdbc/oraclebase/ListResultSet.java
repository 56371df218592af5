/*
 * Serves rows held in memory as a row source. A cursor index walks an ObjectList of ColumnRow
 * objects: next() moves the index and sets the current row, and the typed getters convert that
 * row's column values, passing the error factory along. Callers give zero-based column indexes,
 * which are shifted by one before the column lookup, so index 0 reads column 1. Metadata beyond
 * column count and type is fixed: no names, type names or encodings, always nullable, and zero
 * precision and scale.
 */
package macromedia.jdbc.oraclebase;

import java.io.Reader;
import java.math.BigDecimal;
import java.sql.SQLException;

import macromedia.oracleutil.ObjectList;

class ListResultSet extends AbstractRowSource {
    ObjectList rows;
    ColumnRow currentRow;
    /**
     * -1 means before the first row; the first next() brings it to 0.
     */
    int rowIndex = -1;

    ListResultSet(ObjectList rows, ErrorFactory errorFactory) {
        this.rows = rows;
        this.errorFactory = errorFactory;
        // Stays null until next() succeeds, so getColumnCount and the value getters need a
        // positioned row.
        this.currentRow = null;
        this.sourceType = 0;
    }

    public int getColumnCount() throws SQLException {
        return this.currentRow.getColumnCount();
    }

    /**
     * The type is read from the first stored row rather than the current one, so it works before
     * next() but needs a non-empty list.
     */
    public int getColumnType(int index) throws SQLException {
        return ((ColumnRow)this.rows.get(0)).getColumn(index + 1).sqlType;
    }

    public String getColumnTypeName(int index) {
        return null;
    }

    public String getColumnName(int index) {
        return null;
    }

    public String getEncoding(int index) {
        return null;
    }

    public boolean isNullable(int index) {
        return true;
    }

    public int getPrecision(int index) {
        return 0;
    }

    public short getShortPrecision(int index) {
        return 0;
    }

    public short getShortScale(int index) {
        return 0;
    }

    public boolean next() throws SQLException {
        if (this.isClosed()) {
            return false;
        }
        this.rowIndex++;
        // Past the end the index keeps growing: with two rows, the third call makes it 2 and
        // returns false.
        if (this.rowIndex >= this.rows.size()) {
            return false;
        }
        this.currentRow = (ColumnRow)this.rows.get(this.rowIndex);
        return true;
    }

    public boolean isNull(int index) throws SQLException {
        return this.currentRow.getColumn(index + 1).isNull();
    }

    public BigDecimal getBigDecimal(int index) throws SQLException {
        return this.currentRow.getColumn(index + 1).getBigDecimal(this.errorFactory);
    }

    public boolean getBoolean(int index) throws SQLException {
        return this.currentRow.getColumn(index + 1).getBoolean(this.errorFactory);
    }

    public byte getByte(int index) throws SQLException {
        return this.currentRow.getColumn(index + 1).getByte(this.errorFactory);
    }

    public short getShort(int index) throws SQLException {
        return this.currentRow.getColumn(index + 1).getShort(this.errorFactory);
    }

    public int getInt(int index) throws SQLException {
        return this.currentRow.getColumn(index + 1).getInt(this.errorFactory);
    }

    public long getLong(int index) throws SQLException {
        return this.currentRow.getColumn(index + 1).getLong(this.errorFactory);
    }

    public long getChars(int index, long offset, char[] buf, int bufferOffset, int length) throws SQLException {
        String[] args = new String[]{"getChars"};
        // Character-range reads are refused with error 6174, with the method name as argument.
        throw this.errorFactory.createErrorArgs(6174, args);
    }

    public String getString(int index) throws SQLException {
        return this.currentRow.getColumn(index + 1).getString(-1, this.errorFactory);
    }

    public double getDouble(int index) throws SQLException {
        return this.currentRow.getColumn(index + 1).getDouble(this.errorFactory);
    }

    public float getFloat(int index) throws SQLException {
        return this.currentRow.getColumn(index + 1).getFloat(this.errorFactory);
    }

    public byte[] getByteArray(int index) throws SQLException {
        return this.currentRow.getColumn(index + 1).getBytes(-1, this.errorFactory);
    }

    public SqlDateTime getTimestamp(int index) throws SQLException {
        return this.currentRow.getColumn(index + 1).getTimestamp(this.errorFactory);
    }

    public Reader getCharacterStream(int index) throws SQLException {
        return this.currentRow.getColumn(index + 1).getCharacterStream(-1, null, this.errorFactory);
    }

    public long getBytes(int index, long offset, byte[] buf, int bufferOffset, int length) throws SQLException {
        byte[] data = this.getByteArray(index);
        // A null buffer asks only for the total length, so nothing is copied.
        if (buf == null) {
            return data.length;
        }
        if (offset > data.length) {
        }
        // Length is clamped to the bytes left after the offset: with 10 bytes, offset 4 and length
        // 8, six bytes are copied and 6 is returned.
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
