package macromedia.jdbc.sqlserverbase;

public abstract class AbstractArrayAccessor extends BaseData {
    public abstract Object[] getElements();

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract void reset();

}
