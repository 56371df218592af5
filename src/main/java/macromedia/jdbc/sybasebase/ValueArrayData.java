package macromedia.jdbc.sybasebase;

/**
 * A value made up of a fixed-capacity array of row values.
 */
public abstract class ValueArrayData extends BaseData {

	public abstract Object[] getValues();

	public abstract int getRowCount();

	public abstract int getCapacity();

	public abstract void reset();

}
