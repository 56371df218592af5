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
	 * Returns the column count.
	 * @return The number of columns available for this RowData object.
	 */
	public abstract int getColumnCount();

	/**
	 * Returns the row count.
	 * @return The number of rows for this RowData object.
	 */
	public abstract int getRowCount();

	/**
	 * Resets this RowData object.
	 */
	public abstract void reset();

}
