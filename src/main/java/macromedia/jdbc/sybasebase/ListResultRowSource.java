/*
 * Serves rows held in memory as ParameterSet objects through ColumnAccessor, walking the list with
 * rowIndex and reading each column's INPUT value from the current ParameterSet. Most
 * metadata-style getters return constants. next() steps through every list element without
 * applying the firstRow and maxRows window that the other row sources use.
 */
package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.sql.SQLException;

import macromedia.sybaseutil.ObjectList;

/**
 * Row source over rows already held in memory; each element of the list is a ParameterSet.
 */
class ListResultRowSource extends ColumnAccessor {

    ObjectList rows;

    /**
     * This is the row the value getters read. It is null until the first successful next(), so
     * rowCount and the value getters need next() to be called first.
     */
    ParameterSet currentRow;
    /**
     * Index of currentRow in rows, starting at -1 so the first next() moves to element 0.
     */
    int rowIndex;

    ListResultRowSource(ObjectList rows, ErrorFactory msgs) {
        rowIndex = -1;
        this.rows = rows;
        super.messages = msgs;
        currentRow = null;
        super.sourceType = 0;
    }

    public int rowCount() throws SQLException {
        // Counts the current row's entries, so the result reflects the row last reached by next(),
        // not the list size.
        return currentRow.getCount();
    }

    public int getUnsignedInt(int ColumnIndex) throws SQLException {
        // Reads from the first stored row, so it needs at least one row but no current row; column
        // indexes here are 0-based and ParameterSet is 1-based.
        return ((ParameterSet) rows.get(0)).getValue(ColumnIndex + 1, ParameterSet.INPUT).maxLength;
    }

    /**
     * The metadata getters from here to getUnsignedShort return fixed values whatever the column:
     * null for the string getters, true for getBoolean and 0 for the numeric ones.
     */
    public String getString(int ColumnIndex) {
        return null;
    }

    public String getDateString(int ColumnIndex) {
        return null;
    }

    public String getTypeName(int ColumnIndex) {
        return null;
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

    public boolean next() throws SQLException {
        // A forward-only accessor returns false at once, leaving rowIndex unchanged.
        if (isForwardOnly()) {
            return false;
        }

        // rowIndex grows on each call, even past the end. With two rows, the third and later calls
        // return false and currentRow keeps pointing at the second row.
        rowIndex++;
        if (rowIndex >= rows.size()) {
            return false;
        }
        currentRow = (ParameterSet) rows.get(rowIndex);
        return true;
    }

    public boolean isNull(int ColumnIndex) throws SQLException {
        return currentRow.getValue(ColumnIndex + 1, ParameterSet.INPUT).isNull();
    }

    public BigDecimal getBigDecimal(int ColumnIndex) throws SQLException {
        return currentRow.getValue(ColumnIndex + 1, ParameterSet.INPUT).getBigDecimal(super.messages);
    }

    public boolean isSigned(int ColumnIndex) throws SQLException {
        return currentRow.getValue(ColumnIndex + 1, ParameterSet.INPUT).getBoolean(super.messages);
    }

    public byte getByte(int ColumnIndex) throws SQLException {
        return currentRow.getValue(ColumnIndex + 1, ParameterSet.INPUT).getByte(super.messages);
    }

    public short getSmallInt(int ColumnIndex) throws SQLException {
        return currentRow.getValue(ColumnIndex + 1, ParameterSet.INPUT).getShort(super.messages);
    }

    public int getLength(int ColumnIndex) throws SQLException {
        return currentRow.getValue(ColumnIndex + 1, ParameterSet.INPUT).getInt(super.messages);
    }

    public long getLong(int ColumnIndex) throws SQLException {
        return currentRow.getValue(ColumnIndex + 1, ParameterSet.INPUT).getLong(super.messages);
    }

    public String getText(int ColumnIndex) throws SQLException {
        return currentRow.getValue(ColumnIndex + 1, ParameterSet.INPUT).getString(-1, super.messages);
    }

    public double getDouble(int ColumnIndex) throws SQLException {
        return currentRow.getValue(ColumnIndex + 1, ParameterSet.INPUT).getDouble(super.messages);
    }

    public float getFloat(int ColumnIndex) throws SQLException {
        return currentRow.getValue(ColumnIndex + 1, ParameterSet.INPUT).getFloat(super.messages);
    }

    public byte[] getBytes(int ColumnIndex) throws SQLException {
        return currentRow.getValue(ColumnIndex + 1, ParameterSet.INPUT).getBytes(-1, super.messages);
    }

    public DateTimeValue getDateTime(int ColumnIndex) throws SQLException {
        // The date-time value comes from the entry's getLocator, not from a timestamp conversion.
        return currentRow.getValue(ColumnIndex + 1, ParameterSet.INPUT).getLocator(super.messages);
    }

    public long getBinaryChunk(int ColumnIndex, long offset, byte[] dest, int startIndex, int size) throws SQLException {
        // Converts the whole value with getBytes first, then slices it. A null dest returns the
        // full length; otherwise size is clamped to the bytes after offset, so 5 bytes with offset
        // 3 and size 4 copies 2 and returns 2.
        byte[] buff = getBytes(ColumnIndex);

        if (dest == null) {
            return buff.length;
        }

        if (offset > buff.length) {
        }
        if (size > buff.length - (int) offset) {
            size = buff.length - (int) offset;
        }

        System.arraycopy(buff, (int) offset, dest, startIndex, size);
        return size;
    }
}
