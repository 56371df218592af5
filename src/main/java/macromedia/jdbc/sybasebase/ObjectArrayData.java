package macromedia.jdbc.sybasebase;

import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Walks an in-memory object array like a cursor. rowPosition is 1-based when read, and rowCount is the
 * array length.
 */
public class ObjectArrayData extends CursorLink {
    private static String footprint = "$Revision: #2 $";
    private Object[] values;
    private int type;

    public ObjectArrayData(Object[] objs, int type) {
        values = objs;
        this.type = type;
        rowPosition = 0;
        rowCount = values.length;
    }

    public int getKind() {
        return 2;
    }

    /**
     * Reads the element at rowPosition - 1. Both arguments are ignored; the element is converted by
     * the type given to the constructor.
     */
    public BaseData getColumnValue(int param, int type) throws SQLException {
        BaseData value = null;
        if (this.type == 13) {
            // For type 13, the element must be a Timestamp.
            DateTimeValue dt = (values[(rowPosition - 1)] == null) ? null : new DateTimeValue((Timestamp) values[(rowPosition - 1)], null);
            value = BaseData.create(this.type, dt, null);
        }
        else if (this.type == 22) {
            // Types 22 and 23 return data the element already holds, without creating a new
            // BaseData.
            return ((SybaseArray) values[(rowPosition - 1)]).getSource();
        }
        else if (this.type == 23) {
            return ((SybaseStruct) values[(rowPosition - 1)]).getData();
        } else {
            value = BaseData.create(this.type, values[(rowPosition - 1)], null);
        }
        return value;
    }

    public int getResultSetType() {
        return 1004;
    }

    public int getConcurrency() {
        return 1007;
    }
}
