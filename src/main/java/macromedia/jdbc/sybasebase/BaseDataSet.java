package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/**
 * Abstract class from which all BaseData extensions
 * that hold a collection of items inherit
 */
public abstract class BaseDataSet extends BaseData
{
	/**
	 * Collection-valued data: one SQL type for the set, with items read by index.
	 */
	public abstract int getSqlType();

	/**
	 * Access a member of the collection.  
	 * @param index index of the item to access
	 */
	public abstract BaseData getItem(int index) throws SQLException;
	
    /**
     * Get the type name of this object
     */
    public abstract String getTypeName();
    
    /**
     * Returns the precision of this object
     */
    public abstract int getPrecision(int index);
}
