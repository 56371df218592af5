package macromedia.jdbc.informixbase;

/**
 * A row of values exposed as a BaseData; getValues gives them, getBaseType their JDBC type and
 * getElementType their holder type code, and reset returns it to its initial state.
 */
public abstract class RowData extends BaseData
{
    public abstract Object[] getValues();
    
    public abstract int getElementType();
    
    public abstract int getBaseType();
    
    public abstract void reset();
}
