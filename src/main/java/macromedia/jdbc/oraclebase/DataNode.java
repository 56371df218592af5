/*
 * Declares a named BaseData node whose children are reached by index, each child with its own
 * offset.
 */
package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

public abstract
class DataNode extends BaseData
{
	public abstract int size();

	public abstract BaseData getChild( int index ) throws SQLException;

	public abstract String getName();

	public abstract int getOffset( int index );
}
