package macromedia.jdbc.oraclebase;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

public class ResultSetRow extends Cursor {
    private static String footprint = "$Revision: #2 $";

    private Object[] values;
	private int sqlType;

    public ResultSetRow(Object[] values, int sqlType) {
        this.values = values;
		this.sqlType = sqlType; 

		rowPosition = 0;
        // Each element of values is one row. rowPosition starts before the first row.
        totalRows = this.values.length;
    }

    public boolean isScrollable() {
        return true;
    }

    public int getKind() {
        return 2;
    }

    public BaseData getSubRange(int rowIndex, int colIndex)
        throws SQLException
    {
        BaseData retval =null;
		// Both index arguments are ignored. The value comes from values[rowPosition - 1], so the
		// cursor must be positioned on a row first (rowPosition at least 1).
		if(sqlType == 13)
			retval = BaseData.create(sqlType, new SqlDateTime((Timestamp)values[rowPosition - 1], null), null);
		else if(sqlType == 22)
			return ((OracleArray)values[rowPosition - 1]).getSource();
		else if(sqlType == 23)
			return ((OracleStruct)values[rowPosition - 1]).getData();
		else
            retval = BaseData.create(sqlType, values[rowPosition - 1], null);
        return retval;
    }

	public int getScrollType() {
        return ResultSet.TYPE_SCROLL_INSENSITIVE;
    }

    public int getConcurrency() {
        return ResultSet.CONCUR_READ_ONLY;
    }

}
