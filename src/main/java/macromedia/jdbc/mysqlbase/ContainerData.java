/*
 * Abstract value made of columns: exposes column count, each column's data and precision, and a
 * type name.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.SQLException;

public abstract class ContainerData extends BaseData {
	public abstract int getColumnCount();
	public abstract BaseData getColumn(int column) throws SQLException;
	public abstract String getTypeName();
	public abstract int getPrecision(int colidx);
}
