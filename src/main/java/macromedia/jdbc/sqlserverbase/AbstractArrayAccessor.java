/*
 * Base for array-valued data: subclasses supply the elements, two type codes and a reset.
 */
package macromedia.jdbc.sqlserverbase;

public abstract class AbstractArrayAccessor extends BaseData {
    public abstract Object[] getElements();

    public abstract int getTypeCode();

    public abstract int getBaseType();

    public abstract void reset();

}
