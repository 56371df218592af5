package macromedia.jdbc.informixbase;

/**
 * A row of values exposed as a BaseData; getValues, getCount and getRowSize describe its contents,
 * and reset returns it to its initial state.
 */
public abstract class RowData extends BaseData
{
    public abstract Object[] getValues();
    
    public abstract int getCount();
    
    public abstract int getRowSize();
    
    public abstract void reset();
}
