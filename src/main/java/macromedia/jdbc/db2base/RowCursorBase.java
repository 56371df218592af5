package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * A result made of rows already read, one BaseData per column: rows[row][column], both 0-based.
 */
public class RowCursorBase extends ResultCursor {

	private static String footprint = "$Revision: #1 $";

	private BaseData[][] rows;

	public RowCursorBase(BaseData[][] rows) {
		this.rows = rows;
		currentRow = 0;
		rowCount = rows.length;
	}

	/**
	 * The column (1-based) of the current row; outside the rows or columns it is error 6064.
	 */
	public BaseData getValueAt(int column, int type) throws SQLException {
		// currentRow is 0 before the first row and rowCount + 1 after the last. The column is
		// checked against the length of its own row, so rows may differ in length.
		if (currentRow < 1 || currentRow > rowCount || column < 1 || column > rows[currentRow - 1].length)
			throw exceptions.createException(6064);
		return rows[currentRow - 1][column - 1];
	}
}
