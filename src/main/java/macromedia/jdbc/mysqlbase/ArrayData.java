package macromedia.jdbc.mysqlbase;

/**
 * Abstract base for array values. Subclasses report the length in use and the capacity separately.
 */
public abstract class ArrayData extends BaseData {
	public abstract void reset();

	public abstract int getLength();

	public abstract int getCapacity();

	public abstract Object[] getValues();

	public ArrayData() {
	}
}
