package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * Callers address elements by index from getElement and getScale, together with getColumnCount.
 */
public abstract class AbstractCompositeData extends BaseData {
	
	// Base for data values made of several elements
	
	public abstract int getColumnCount();
	
	public abstract BaseData getElement(int index)
	throws SQLException;
	
	public abstract int getScale(int index);
	
	public abstract String getTypeName();
}
