package macromedia.jdbc.informixbase;

import java.sql.SQLException;

/**  
 * This is the BaseData class that represents the glue between
 * BaseBinding/BaseResultSet and a composite C-type data type.
 *
 * The only implementation required is the ability to handle
 * C-type blocks that represent what in Java would be nonprimitive types,
 * such as object references or Array types.
 */
public abstract class CompositeData extends BaseData 
{

    /**
     * Returns number of elements in this type.
     */
    abstract public int size();

    /**
     * Returns the specified element.
     *
     * @param index	the index of the element to return (between 0 and size()-1)
     * @return		the specified element.
     */
    abstract public BaseData getElement(int index) throws SQLException;

    /**
     * Returns type name of this composite object.
     */
    abstract public String getTypeName();

    /**
     * Returns type of specified element.
     * Returns -1 if type is not supported.
     */
    abstract public int getElementType(int index);

}   // end class CompositeData
