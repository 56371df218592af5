package macromedia.jdbc.mysqlbase;

/**
 * Abstract base for array values. Subclasses report the length in use and the capacity separately.
 */
public abstract class ArrayData extends BaseData {
	public abstract void reset();

	public abstract int getLength();

	public abstract int getCapacity();

	public abstract Object[] getValues();

	/** The java.sql.Types code of the elements (ArrayWrapper.getBaseType). */
	public abstract int getBaseType();

	/** The driver's data code of the elements. */
	public abstract int getTypeFlags();

	/** Releases the elements (Array.free). */
	public abstract void free();

	public ArrayData() {
	}
}
