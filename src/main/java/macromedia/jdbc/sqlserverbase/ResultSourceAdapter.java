/*
 * Wraps another RowReader so it can be used wherever a ResultSource is expected, passing column
 * numbers through unchanged and forwarding almost every call. next() adds the startRow and maxRows
 * window, the source reports kind 1, and column type names always come back as null. getBytes is
 * built from two readBytes calls, one for the length and one for the data.
 */
package macromedia.jdbc.sqlserverbase;

import java.math.BigDecimal;
import java.sql.SQLException;

class ResultSourceAdapter extends ResultSource {
    /**
     * The wrapped reader; value calls and most metadata calls go straight to it.
     */
    RowReader source;

    ResultSourceAdapter(RowReader source, ErrorFactory context) {
        this.source = source;
        super.context = context;
        kind = 1;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public int getColumnCount() throws SQLException {
        return source.getColumnCount();
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public int getColumnType(int column) throws SQLException {
        return source.getColumnType(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public String getColumnTypeName(int column) throws SQLException {
        // Type names are not forwarded; callers always get null from this source.
        return null;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public String getColumnName(int column) throws SQLException {
        return source.getColumnName(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public String getCharacterSetName(int column) throws SQLException {
        return source.getCharacterSetName(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public boolean isNullable(int column) throws SQLException {
        return source.isNullable(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public int getPrecision(int column) throws SQLException {
        return source.getPrecision(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public short getShortPrecision(int column) throws SQLException {
        return source.getShortPrecision(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public short getShortScale(int column) throws SQLException {
        return source.getShortScale(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public boolean next() throws SQLException {
        // On the first read only, startRow - 1 rows are consumed from the source; their results
        // are not checked and they are not counted. With startRow 3 and maxRows 2, the source is
        // advanced twice, rows 3 and 4 are returned, and the next call stops at the maxRows check.
        if (rowCount == 0 && startRow > 1) {
            for (int i = 1; ((long) i) < startRow; i++) {
                source.next();
            }
        }
        if (isFinished() || ((long) rowCount) >= maxRows) {
            return false;
        }
        // Only a row the source actually delivers increments rowCount.
        if (!source.next()) {
            return false;
        }
        rowCount++;
        return true;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public boolean isNull(int column) throws SQLException {
        return source.isNull(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public BigDecimal getBigDecimal(int column) throws SQLException {
        return source.getBigDecimal(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public boolean getBoolean(int column) throws SQLException {
        return source.getBoolean(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public byte getByte(int column) throws SQLException {
        return source.getByte(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public short getShort(int column) throws SQLException {
        return source.getShort(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public int getInt(int column) throws SQLException {
        return source.getInt(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public long getLong(int column) throws SQLException {
        return source.getLong(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public String getString(int column) throws SQLException {
        return source.getString(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public double getDouble(int column) throws SQLException {
        return source.getDouble(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public float getFloat(int column) throws SQLException {
        return source.getFloat(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public byte[] getBytes(int column) throws SQLException {
        // a call without a buffer only reports the length
        int len = (int) source.readBytes(column, 0, null, 0, 0);
        // The array is sized from the reported length, and the data read is skipped for length 0,
        // so an empty column yields an empty array rather than null. A 5-byte value gives a 5-byte
        // array filled in one call.
        byte[] b = new byte[len];
        if (len > 0) {
            source.readBytes(column, 0, b, 0, len);
        }
        return b;
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public SqlDateTime getTimestamp(int column) throws SQLException {
        return source.getTimestamp(column);
    }

    @Override // macromedia.jdbc.sqlserverbase.ResultSource
    public long readBytes(int column, long offset, byte[] buf, int bufOff, int len) throws SQLException {
        // Offset, buffer and length handling, including the length query made with a null buffer,
        // are left to the wrapped reader.
        return source.readBytes(column, offset, buf, bufOff, len);
    }
}
