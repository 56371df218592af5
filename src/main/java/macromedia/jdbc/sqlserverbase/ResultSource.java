/*
 * Defines the row-reading contract shared by the list-backed, RowReader-backed and
 * ResultSet-backed sources, and creates each through a static factory. Subclasses set kind to 0, 1
 * or 2 respectively. They also share the row window: startRow and maxRows bound which rows next()
 * returns, and rowCount tracks how many have been returned.
 */
package macromedia.jdbc.sqlserverbase;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

import macromedia.sqlserverutil.ObjectList;

public abstract class ResultSource implements RowReader {
    private static String footprint = "$Revision: #1 $";
    ErrorFactory context;
    int kind;
    /**
     * Incremented by the next() implementations that honour the row window; rows skipped to reach
     * startRow are not counted.
     */
    public int rowCount = 0;
    /**
     * Defaults to Integer.MAX_VALUE, so there is no practical limit unless setMaxRows is called.
     */
    public long maxRows = 2147483647L;
    /**
     * One-based; 1 means no rows are skipped.
     */
    public long startRow = 1L;

    public abstract int getColumnCount() throws SQLException;

    public abstract boolean isNullable(int i) throws SQLException;

    public abstract short getShortPrecision(int i) throws SQLException;

    public abstract short getShortScale(int i) throws SQLException;

    public abstract int getPrecision(int i) throws SQLException;

    public abstract int getColumnType(int i) throws SQLException;

    public abstract String getColumnTypeName(int i) throws SQLException;

    public abstract String getColumnName(int i) throws SQLException;

    public abstract String getCharacterSetName(int i) throws SQLException;

    public abstract boolean next() throws SQLException;

    public abstract boolean isNull(int i) throws SQLException;

    public abstract boolean getBoolean(int i) throws SQLException;

    public abstract byte getByte(int i) throws SQLException;

    public abstract short getShort(int i) throws SQLException;

    public abstract int getInt(int i) throws SQLException;

    public abstract long getLong(int i) throws SQLException;

    public abstract double getDouble(int i) throws SQLException;

    public abstract float getFloat(int i) throws SQLException;

    public abstract BigDecimal getBigDecimal(int i) throws SQLException;

    public abstract SqlDateTime getTimestamp(int i) throws SQLException;

    public abstract String getString(int i) throws SQLException;

    public abstract byte[] getBytes(int i) throws SQLException;

    public abstract long readBytes(int column, long offset, byte[] buf, int bufOff,
                                   int len) throws SQLException;

    public static ResultSource ofChain(ObjectList list, ErrorFactory context) {
        return new ChainedResultSource(list, context);
    }

    public static ResultSource ofAdapter(RowReader source, ErrorFactory context) {
        return new ResultSourceAdapter(source, context);
    }

    public static ResultSource ofResultSet(ResultSet resultSet, ErrorFactory context) {
        return new JdbcResultSource(resultSet, context);
    }

    /**
     * Base sources never report finished; next() implementations check this before reading.
     */
    public boolean isFinished() {
        return false;
    }

    public void setMaxRows(long maxRows) {
        this.maxRows = maxRows;
    }

    /**
     * Ignored once any row has been counted, so the start of the window cannot move mid-read.
     */
    public void setStartRow(long startRow) {
        if (rowCount == 0) {
            this.startRow = startRow;
        }
    }

    /**
     * One-based number of the current row. With startRow 5 after 2 counted rows, the result is 4 +
     * 2 = 6.
     */
    public long getRowNumber() {
        return (startRow - 1) + ((long) rowCount);
    }

    public int getKind() {
        return kind;
    }
}
