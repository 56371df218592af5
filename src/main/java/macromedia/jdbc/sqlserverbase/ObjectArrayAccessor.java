package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Presents an array of values as a two-column cursor whose rows map one-to-one onto the array
 * elements. A null array fails in the constructor.
 */
public class ObjectArrayAccessor extends BaseResultRow {
    private static String footprint = "$Revision: #2 $";
    private Object[] values;
    private int sqlType;

    public ObjectArrayAccessor(Object[] values, int sqlType) {
        this.values = values;
        this.sqlType = sqlType;
        position = 0;
        rowLimit = this.values.length;
    }

    public int getColumnCount() {
        return 2;
    }

    /**
     * Reads the element at position; the rowIndex and columnIndex arguments are not used. For an
     * ARRAY (22) or composite (23) type code, the element's own source data is returned instead of
     * a new value.
     */
    @Override
    public BaseData getChunk(int rowIndex, int columnIndex) throws SQLException {
        Object placeholder = null;
        BaseData result;

        // position is 1-based
        if (sqlType == 13) {
            result = BaseData.createData(sqlType, new SqlDateTime((Timestamp) values[position - 1], null), null);
        } else if (sqlType == 22) {
            return ((ArrayData) values[position - 1]).getSourceData();
        } else {
            if (sqlType == 23) {
                return ((StructData) values[position - 1]).getSourceData();
            }

            result = BaseData.createData(sqlType, values[position - 1], null);
        }
        return result;
    }

    public int getResultSetType() {
        return 1004;
    }

    @Override
    public int getConcurrency() {
        return 1007;
    }
}
