/*
 * Forwards ColumnAccessor calls to a ServerRowReader, passing column indexes through unchanged
 * rather than adding one as the JDBC-backed source does. next() applies the inherited firstRow and
 * maxRows limits. Byte access uses the reader's readBytes both to learn a value's length and to
 * copy it.
 */
package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Row source that reads from a ServerRowReader; its metadata-style getters forward to the reader's
 * column metadata under the names declared by ColumnAccessor.
 */
class ServerResultRowSource extends ColumnAccessor {

    ServerRowReader source;

    ServerResultRowSource(ServerRowReader src, ErrorFactory msgs) {
        source = src;
        super.messages = msgs;
        // sourceType 1 tags this as the reader-backed source.
        sourceType = 1;
    }

    public int rowCount() throws SQLException {
        return source.getColumnCount();
    }

    public int getUnsignedInt(int ColumnIndex) throws SQLException {
        return source.getColumnType(ColumnIndex);
    }

    public String getString(int ColumnIndex) throws SQLException {
        // Returns null for every column; the reader is not consulted.
        return null;
    }

    public String getDateString(int ColumnIndex) throws SQLException {
        return source.getColumnName(ColumnIndex);
    }

    public String getTypeName(int ColumnIndex) throws SQLException {
        return source.getCharsetName(ColumnIndex);
    }

    public boolean getBoolean(int ColumnIndex) throws SQLException {
        return source.isNullable(ColumnIndex);
    }

    public int getInt(int ColumnIndex) throws SQLException {
        return source.getPrecision(ColumnIndex);
    }

    public short getShort(int ColumnIndex) throws SQLException {
        return source.getShortPrecision(ColumnIndex);
    }

    public short getUnsignedShort(int ColumnIndex) throws SQLException {
        return source.getShortScale(ColumnIndex);
    }

    public boolean next() throws SQLException {
        // Skips firstRow - 1 rows before the first one returned. Whether each source.next() found
        // a row is ignored, so skipping past the end still falls through to the fetch below.
        if (pendingRows == 0 && firstRow > 1) {
            // skip ahead to the first requested row
            for (int n = 1; n < firstRow; n++) {
                source.next();
            }
        }

        // pendingRows counts the rows returned. Once it reaches maxRows, or when isForwardOnly()
        // is true, false is returned without reading.
        if (!isForwardOnly() && pendingRows < maxRows) {
            if (source.next()) {
                pendingRows++;
                return true;
            }
        }
        return false;
    }

    public boolean isNull(int ColumnIndex) throws SQLException {
        return source.isNull(ColumnIndex);
    }

    public BigDecimal getBigDecimal(int ColumnIndex) throws SQLException {
        return source.getBigDecimal(ColumnIndex);
    }

    public boolean isSigned(int ColumnIndex) throws SQLException {
        return source.getBoolean(ColumnIndex);
    }

    public byte getByte(int ColumnIndex) throws SQLException {
        return source.getByte(ColumnIndex);
    }

    public short getSmallInt(int ColumnIndex) throws SQLException {
        return source.getShort(ColumnIndex);
    }

    public int getLength(int ColumnIndex) throws SQLException {
        return source.getInt(ColumnIndex);
    }

    public long getLong(int ColumnIndex) throws SQLException {
        return source.getLong(ColumnIndex);
    }

    public String getText(int ColumnIndex) throws SQLException {
        return source.getString(ColumnIndex);
    }

    public double getDouble(int ColumnIndex) throws SQLException {
        return source.getDouble(ColumnIndex);
    }

    public float getFloat(int ColumnIndex) throws SQLException {
        return source.getFloat(ColumnIndex);
    }

    public byte[] getBytes(int ColumnIndex) throws SQLException {
        // Works in two passes: a readBytes call with a null buffer returns the length, then an
        // array of that size is filled. A zero length yields an empty array with no second read.
        // The int cast keeps only the low 32 bits of the length.
        int len = (int) source.readBytes(ColumnIndex, 0L, null, 0, 0);
        byte[] buf = new byte[len];
        if (len > 0) {
            source.readBytes(ColumnIndex, 0L, buf, 0, len);
        }
        return buf;
    }

    public DateTimeValue getDateTime(int ColumnIndex) throws SQLException {
        return source.getDateTime(ColumnIndex);
    }

    public long getBinaryChunk(int ColumnIndex, long offset, byte[] dest, int startIndex, int size) throws SQLException {
        // Offset handling, clamping and the null-dest length query are left entirely to the
        // reader.
        return source.readBytes(ColumnIndex, offset, dest, startIndex, size);
    }
}
