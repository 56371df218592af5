package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * A result without rows, e.g. when a statement returns no generated key.
 */
public class EmptyResultCursor extends ResultCursor {

	private static String footprint = "$Revision: #1 $";

	public EmptyResultCursor() {
		// Zero rows and no current row, so the cursor starts empty and has nothing to move to.
		currentRow = 0;
		rowCount = 0;
	}

	/**
	 * There is never a current row, so every column position is invalid.
	 */
	public BaseData getValueAt(int column, int type) throws SQLException {
		throw exceptions.createException(6064);
	}
}
