package macromedia.jdbc.sybasebase;

/**
 * An array value: its element values, with their internal type code and SQL type.
 */
public abstract class ValueArrayData extends BaseData {

	public abstract Object[] getValues();

	public abstract int getTypeCode();

	public abstract int getBaseType();

	public abstract void reset();

}
