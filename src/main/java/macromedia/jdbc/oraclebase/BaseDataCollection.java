package macromedia.jdbc.oraclebase;

/**
 * Common methods for data values that hold a collection of values.
 */
public abstract class BaseDataCollection extends BaseData
{
	/**
	 * Gets an array of Objects that were set into this instance.
	 *
	 * @return	The array of Objects that were set into this instance.
	 */
	public abstract Object[] getValues ();

	/**
	 * Gets the number of columns whose values were set into this instance.
	 */
	public abstract int getColumnCount ();

	/**
	 * Gets the number of rows of values whose values were set into this instance.
	 *
	 * @return	The number of rows of values.
	 */
	public abstract int getRowCount ();

	/**
	 * Clears the Object array (and any other columns of data).
	 */
	public abstract void clearValues ();
}
