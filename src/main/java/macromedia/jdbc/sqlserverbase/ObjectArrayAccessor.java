package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Presents an array of values as a two-column cursor whose rows map one-to-one onto the array
 * elements. A null array fails in the constructor.
 */
public class ObjectArrayAccessor extends RowCursorBase {
    private static String footprint = "$Revision: #2 $";
    private Object[] values;
    private int sqlType;

    public ObjectArrayAccessor(Object[] values, int sqlType) {
        this.values = values;
        this.sqlType = sqlType;
        currentRow = 0;
        rowCount = this.values.length;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    /**
     * Reads the element at currentRow; the rowIndex and columnIndex arguments are not used. For an
     * ARRAY (22) or composite (23) type code, the element's own source data is returned instead of
     * a new value.
     */
    @Override
    public DataValue getValue(int rowIndex, int columnIndex) throws SQLException {
        Object placeholder = null;
        DataValue result;

        // currentRow is 1-based
        if (sqlType == 13) {
            result = DataValue.create(sqlType, new SqlDateTime((Timestamp) values[currentRow - 1], null), null);
        } else if (sqlType == 22) {
            return ((ArrayData) values[currentRow - 1]).getSourceData();
        } else {
            if (sqlType == 23) {
                return ((CompositeData) values[currentRow - 1]).getSourceData();
            }

            result = DataValue.create(sqlType, values[currentRow - 1], null);
        }
        return result;
    }

    @Override
    public int getResultSetType() {
        return 1004;
    }

    @Override
    public int getConcurrency() {
        return 1007;
    }
}
