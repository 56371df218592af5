package macromedia.jdbc.db2base;

/**
 * Abstract row of values.
 */
public abstract class RowData extends BaseData {

	/**
	 * Returns the data values.
	 * @return All of the values for this RowData object.
	 */
	public abstract Object[] getValues();

	/**
	 * Returns the element type.
	 * @return The type code of the values of this RowData object.
	 */
	public abstract int getElementType();

	/**
	 * Returns the base type.
	 * @return The SQL type code of the values of this RowData object.
	 */
	public abstract int getBaseType();

	/**
	 * Resets this RowData object.
	 */
	public abstract void reset();

}
