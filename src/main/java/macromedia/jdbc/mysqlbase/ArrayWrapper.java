package macromedia.jdbc.mysqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Map;

/**
 * Wraps an array object.
 */
public class ArrayWrapper implements Array
{
    /* array of elements to store */
    private Object elements[];

    /* backing data the element values are read from */
    ArrayData backingData = null;

    /* data type of array */
    private int typeFlags;
    private int baseType;
    private ColumnDescription baseTypeInfo;

    /** The native connection this array belongs to (may be null). */
    private BaseConnection owner;

    /* Connection used to read element values and build result sets */
    private BaseConnection connection;


    private ErrorFactory exceptions;

    /** Controls whether array is live or has been 'freed'. */
    private boolean freed;

    public ArrayWrapper (Object [] data, BaseConnection owner, int base_type, int type_flags)
    {
        // The caller's array is kept by reference, not copied, so later changes to it are visible
        // through this wrapper.
        this.elements = data;
        this.owner = owner;
        // A null owner is not allowed here; this line would throw a NullPointerException.
        this.connection = owner;
        this.baseType = base_type;
        this.typeFlags = type_flags;
        exceptions = owner.errorFactory;

        freed = false;
    }

    public ArrayWrapper (BaseConnection connection, ArrayData array)
    {
        this.backingData = array;
        this.connection = connection;
        this.owner = null;
        this.baseType = array.getBaseType();
        this.typeFlags = array.getTypeFlags();
        exceptions = connection.errorFactory;
        freed = false;
    }

    /**
     * Returns the content of the array object.
    */
    public Object getArray() throws SQLException
    {
        if (freed)
        {
            throw exceptions.createException(6149);
        }
        Object rowData;
        Object result;

        // Arrays built from raw elements return them unchanged. Arrays with backing data convert
        // each element to its normalized base type, and null elements stay null.
        if (backingData == null)
        {
            rowData = elements;
        }
        else
        {
            int getTypeCode = TypeMapper.fromSqlType(baseType);

            Object dataElements[] = backingData.getValues();
            Object [] newArray = newTypedArray(getTypeCode, dataElements.length);
            for (int index = 0; index < dataElements.length; index++) {
                BaseData element = (BaseData) dataElements[index];
                Object newValue = null;
                if (!element.isNull()) {
                    // Integer.MAX_VALUE and -9999 are passed through unchanged as the conversion
                    // arguments.
                    newValue = element.getObjectWithType(getTypeCode, Integer.MAX_VALUE, -9999, connection, exceptions);
                }
                newArray[index] = newValue;
            }
            result = newArray;
            return result;
        }

        return rowData;
    }

    /**
     * Returns the original back data.
    */
    public ArrayData getBackingData()
    {
        return backingData;
    }

    /**
    * Helper function for sub array access functions below to create new sub-array.
    */
    private final Object[] copySubArray (long index, int count) throws SQLException
    {
        Object[] elements = backingData == null ? this.elements : (Object[]) getArray();
        // Index is 1-based. For 5 elements, indexes 1 to 5 are valid and 6 is rejected.
        if (index - 1 < 0 || index - 1 >= elements.length)
        {
            String[] s = {"index"};
            throw exceptions.createException(6125, s);
        }
        if (count <= 0)
        {
            String[] s = {"count"};
            throw exceptions.createException(6125, s);
        }

        // When the whole array is asked for, the internal array itself is returned, not a copy, so
        // callers can change it.
        if (index - 1 == 0 && count == elements.length) {
            return elements;
        }
        else
        {
            long copylength;
            // count is clipped to what remains. For 5 elements, index 4 and count 10 copy 5 - 3 =
            // 2 elements.
            if (count > elements.length - (index - 1))
                copylength = elements.length - (index - 1);
            else
                copylength = count;

            Object afterCount[];
            afterCount = newTypedArray(typeFlags, (int)copylength);

            for (int i=0;i<copylength;i++)
            {
                afterCount[i] = elements[(int)(index - 1) + i];
            }
            return afterCount;
        }
    }

    /**
     * Returns a Java array that is the subset of the SQL ARRAY
     * elements, starting with location 'index' and containing up to 'count'
     * number of successive elements. Method Call: getArray(long, int)
     */
    public Object getArray(long index, int count) throws SQLException
    {
        if (freed)
        {
            throw exceptions.createException(6149);
        }
        return copySubArray(index, count);
    }

    /**
     * Returns a Java array that is the subset of the SQL ARRAY
     * elements, starting with location 'index' and containing up to 'count'
     * number of successive elements. The map is ignored.
     * Method Call: getArray(long, int, Map)
     */
    public Object getArray(long index, int count, Map map) throws SQLException
    {
        if (freed)
        {
            throw exceptions.createException(6149);
        }
        return copySubArray(index, count);
    }

    /**
     * Returns the content of the array object; the map is ignored.
     * Method Call: getArray(Map)
     */
    public Object getArray(Map map) throws SQLException
    {
        if (freed)
        {
            throw exceptions.createException(6149);
        }
        return getArray();
    }

    /**
     * Returns the JDBC type of the base type of an array. Method Call:
     * getBaseType()
     *
     * @return int - JDBC type of the base type of an array.
     */
    public int getBaseType() throws SQLException
    {
        if (freed)
        {
            throw exceptions.createException(6149);
        }

        return baseType;
    }

    /**
     * Retrieves the database-specific type name of the base type of an array.
     *
     * @return String - the type name of the base type of an array.
     */
    public String getBaseTypeName() throws SQLException
    {
        if (freed)
        {
            throw exceptions.createException(6149);
        }
        // The base type name is whatever typeName the column description holds, and it stays
        // empty until buildResultSet() has created that object.
        return baseTypeInfo == null ? "" : baseTypeInfo.typeName;
    }

    /**
     * Helper function to build a resultSet for ResultSet result from an array of objects.
     */
    private final ResultSet buildResultSet(Object[] theData) throws SQLException
    {
        ObjectArrayCursor elementCursor = new ObjectArrayCursor(theData, typeFlags);
        ColumnMetaData useMetadata = new ColumnMetaData();

        // The type info is created lazily and cached, so getBaseTypeName() depends on whether a
        // result set was built earlier.
        if ( baseTypeInfo == null )
        baseTypeInfo = new ColumnDescription(AbstractConnection.mapTypeCode(this.typeFlags));
        useMetadata.setTypeInfo(baseTypeInfo);

        ResultSet rs;

        if (owner == null) {
            ArrayResultSet resultSet = new ArrayResultSet();
            if (resultSet != null)
                resultSet.initialize(connection, useMetadata, elementCursor);
            return resultSet;
        } else {
            BaseClassCreator resultSetCreator = DriverUtils.classCreator;
            rs = resultSetCreator.create(owner, useMetadata, elementCursor);
            return rs;
        }
    }

    /**
     * Retrieves a result set that contains the elements of the SQL ARRAY
     * designated by this object. Method Call: getResultSet()
     *
     * @return ResultSet - a ResultSet containing the ARRAY elements
     *         and column information for those elements
     */
    public ResultSet getResultSet() throws SQLException
    {
        if (freed) {
            throw exceptions.createException(6149);
        }

        // return Resultset by mapping theData to typeFlags
        Object theData[];
        if (backingData == null) {
            theData = elements;
        } else {
            Object[] dataElements = backingData.getValues();
            for (int index = 0; index < dataElements.length; index++) {
                BaseData element = (BaseData) dataElements[index];
                // This replaces the backing array's entries with plain objects in place, so later
                // reads that cast the entries to BaseData fail.
                dataElements[index] = element.getObject();
            }
            theData = dataElements;
        }
        return buildResultSet(theData);
    }

    /**
     * Retrieves a result set holding the elements of the subarray that starts
     * at index index and contains up to count successive elements.
     * Method Call: getResultSet(long, int)
     *
     * @return ResultSet - a ResultSet containing the ARRAY elements
     *         and column information for those elements
     **/
    public ResultSet getResultSet(long index, int count) throws SQLException
    {
        if (freed)
        {
            throw exceptions.createException(6149);
        }
        Object theData[] = copySubArray(index, count);
        return buildResultSet(theData);
    }

    /**
     * Retrieves a result set holding the elements of the subarray that starts
     * at index index and contains up to count successive elements. The map is
     * ignored.  Method Call: getResultSet(long, int, Map)
     *
     * @return  ResultSet - a ResultSet containing the ARRAY elements
     *         and column information for those elements
     **/
    public ResultSet getResultSet(long index, int count, Map map) throws SQLException
    {
        if (freed)
        {
            throw exceptions.createException(6149);
        }
        Object theData[] = copySubArray(index, count);
        return buildResultSet(theData);
    }

    /**
     * Retrieves a result set holding the stored elements. The map is ignored.
     * Method Call: getResultSet(Map)
     **/
    public ResultSet getResultSet(Map map) throws SQLException
    {
        if (freed)
        {
            throw exceptions.createException(6149);
        }
        // A wrapper built from backing data passes its converted element values.
        return buildResultSet(backingData == null ? elements : (Object[]) getArray());
    }

    /**
     * Generate a typed array, given the filed out type information.
     *
     * @param getTypeCode The type code for the elements in the array.
     * @param numberOfElements The number of elements to put in the array.
     *
     * @return A typed array of the correct size; an Object array if the type
     * code is not known.
     */
    final Object [] newTypedArray (int getTypeCode, int numberOfElements)
    {
        // Type codes that share a Java class map to the same array type; any unknown code falls
        // back to Object[].
        switch (getTypeCode)
        {
            case 1:
                return new Byte [numberOfElements];
            case 2:
                return new byte [numberOfElements][];
            case 3:
                return new Short [numberOfElements];
            case 4:
                return new Integer [numberOfElements];
            case 5:
                return new Long [numberOfElements];
            case 6:
                return new Float [numberOfElements];
            case 7:
                return new Double [numberOfElements];
            case 8:
            case 21:
                return new BigDecimal [numberOfElements];
            case 9:
                return new Boolean [numberOfElements];
            case 10:
            case 101:
                return new String [numberOfElements];
            case 11:
            case 108:
            case 207:
                return new Date [numberOfElements];
            case 12:
                return new Time [numberOfElements];
            case 13:
            case 102:
            case 103:
            case 109:
            case 110:
            case 111:
            case 112:
            case 113:
            case 114:
            case 115:
            case 208:
            case 209:
            case 210:
                return new Timestamp [numberOfElements];
            case 14:
            case 15:
            case 16:
            case 17:
                return new InputStream [numberOfElements];
            case 18:
                return new Reader [numberOfElements];
            case 19:
                return new Blob [numberOfElements];
            case 20:
                return new Clob [numberOfElements];
            case 22:
                return new ArrayWrapper [numberOfElements];
            case 23:
                return new StructData [numberOfElements];
            case 116:
                return new Timestamp [numberOfElements];
            case 201:
                return new Date [numberOfElements];
            case 202:
                return new Time [numberOfElements];
            default:
                return new Object [numberOfElements];
        }
    }

    /**
     * Releases the array and its resources.
     *
     * @throws SQLException (never thrown)
     **/
    public void free() throws SQLException
    {
        // Only this wrapper's reference is dropped; the array may be the caller's own.
        elements = null;
        if (backingData != null) backingData.free();
        backingData = null;
        baseTypeInfo = null;
        owner = null;
        connection = null;

        freed = true;
    }
}
