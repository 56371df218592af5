/*
 * Exposes a list of ParameterRow objects as a ResultSource, so callers can step through rows and
 * read typed values by zero-based column number. next() moves a cursor through the list and sets
 * currentRow, and every value getter and getColumnCount read from currentRow. Because of that,
 * next() must have returned true before any of them is called. Column types come from the first
 * row of the list, while names, type names, character sets, precision and scale are not tracked
 * and come back as null, true or zero. Type conversion is handed to each DataValue together with
 * the shared ErrorFactory.
 */
package macromedia.jdbc.sqlserverbase;

import java.math.BigDecimal;
import java.sql.SQLException;

import macromedia.sqlserverutil.ObjectList;

/**
 * Serves rows from an in-memory list; ParameterRow values are one-based, hence column + 1 throughout.
 */
class ChainedResultSource extends ResultSource {
    /**
     * Row the getters read; null until the first successful next(), and left at the last row once
     * the list runs out.
     */
    ParameterRow currentRow;
    ObjectList rowList;
    /**
     * Cursor position; -1 means before the first row, so the first next() lands on index 0.
     */
    int rowIndex = -1;

    ChainedResultSource(ObjectList list, ErrorFactory context) {
        rowList = list;
        super.context = context;
        currentRow = null;
        // Kind 0 marks a list-backed source; getKind() reports it.
        super.kind = 0;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public int getColumnCount() throws SQLException {
        // Counts the values of the current row, so calling it before next() has set currentRow
        // dereferences null.
        return currentRow.getCount();
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public int getColumnType(int column) throws SQLException {
        // Takes the type from row 0 rather than the current row, so it works before next() but
        // needs a non-empty list; types in later rows are never consulted.
        return ((ParameterRow) rowList.get(0)).getValue(column + 1).jdbcDataType;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public String getColumnTypeName(int column) {
        return null;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public String getColumnName(int column) {
        return null;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public String getCharacterSetName(int column) {
        return null;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public boolean isNullable(int column) {
        return true;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public int getPrecision(int column) {
        return 0;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public short getShortPrecision(int column) {
        return 0;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public short getShortScale(int column) {
        return 0;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public boolean next() throws SQLException {
        if (isFinished()) {
            return false;
        }
        rowIndex++;
        if (rowIndex >= rowList.size()) {
            return false;
        }
        currentRow = (ParameterRow) rowList.get(rowIndex);
        return true;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public boolean isNull(int column) throws SQLException {
        return currentRow.getValue(column + 1).isNull();
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public BigDecimal getBigDecimal(int column) throws SQLException {
        return currentRow.getValue(column + 1).getBigDecimal(super.context);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public boolean getBoolean(int column) throws SQLException {
        return currentRow.getValue(column + 1).getBoolean(super.context);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public byte getByte(int column) throws SQLException {
        return currentRow.getValue(column + 1).getByte(super.context);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public short getShort(int column) throws SQLException {
        return currentRow.getValue(column + 1).getShort(super.context);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public int getInt(int column) throws SQLException {
        return currentRow.getValue(column + 1).getInt(super.context);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public long getLong(int column) throws SQLException {
        return currentRow.getValue(column + 1).getLong(super.context);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public String getString(int column) throws SQLException {
        return currentRow.getValue(column + 1).getString(-1, super.context);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public double getDouble(int column) throws SQLException {
        return currentRow.getValue(column + 1).getDouble(super.context);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public float getFloat(int column) throws SQLException {
        return currentRow.getValue(column + 1).getFloat(super.context);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public byte[] getBytes(int column) throws SQLException {
        return currentRow.getValue(column + 1).getBytes(-1, super.context);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public SqlDateTime getTimestamp(int column) throws SQLException {
        return currentRow.getValue(column + 1).getStream(super.context);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public long readBytes(int column, long offset, byte[] buf, int bufOff, int len) throws SQLException {
        byte[] b = getBytes(column);
        if (buf == null) {
            return (long) b.length;
        }
        if (offset > ((long) b.length)) {
        }
        if (len > b.length - ((int) offset)) {
            len = b.length - ((int) offset);
        }
        System.arraycopy(b, (int) offset, buf, bufOff, len);
        return (long) len;
    }
}
