package macromedia.jdbc.sqlserverbase;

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
 * Implementation of java.sql.Array.
 */
public class ArrayData implements Array
{
    /**
     * Java type code reported by getBaseType(). With source data it is set from the source's
     * base type and is what getArray() converts each element to.
     */
    private int baseType;
    /**
     * Type code used to build slice arrays and to describe the single result set column. With
     * source data it is set from the source's type code.
     */
    private int typeCode;
    /**
     * Elements handed in by the first constructor. With source data it stays null, and slicing and
     * getResultSet(Map) read the converted source data instead.
     */
    private Object[] elements;
    /**
     * Unconverted rows. When set, getArray() and getResultSet() read from here instead of
     * elements.
     */
    AbstractArrayAccessor sourceData;

    /**
     * Cleared by free(), so no method that uses it may run after freeing.
     */
    private BaseConnection connection;
    /**
     * Null with source data, so toResultSet() builds an ArrayResultSet directly instead of going
     * through DriverFactory.
     */
    private BaseStatement2 context;
    /**
     * Null until toResultSet() first builds it, so getBaseTypeName() returns "" until a result set
     * has been asked for.
     */
    private ColumnInfo typeInfo;
    private ErrorFactory errors;

    /**
     * Set only by free(). Every public accessor checks it first and throws error 6149 once it is
     * true.
     */
    private boolean freed;

    /**
     * Constructor
     */
    public ArrayData(Object[] elements, BaseStatement2 context, int baseType, int typeCode)
    {
        // The caller's array is kept, not copied, so later changes to it show through getArray().
        this.elements = elements;
        this.context = context;
        // The connection and error factory are read from the context here, so the context must not
        // be null.
        this.connection = context.connection;
        this.baseType = baseType;
        this.typeCode = typeCode;
        this.errors = context.errorFactory;
        this.freed = false;
    }

    /**
     * Constructor that holds source data whose conversion is delayed
     * until getArray() or getResultSet() is called.
     */
    public ArrayData(BaseConnection _connection, AbstractArrayAccessor _sourceData)
    {
        this.sourceData = _sourceData;
        this.connection = _connection;
        this.context = null;
        // getArray() later converts every row to the internal type derived from this value.
        this.baseType = _sourceData.getBaseType();
        this.typeCode = _sourceData.getTypeCode();
        // Errors come from the connection because this form has no statement context.
        this.errors = _connection.errorFactory;
        this.freed = false;
    }

    /**
     * @return Object[] the full set of data
     */
    public Object getArray() throws SQLException
    {
        // Checked before anything else because free() clears elements and errors is the only field
        // it leaves.
        if (freed)
        {
            throw errors.createError(6149);
        }

        // Without source data the stored array itself is returned, not a copy, so callers share
        // it.
        if (sourceData == null)
        {
            return elements;
        }

        // Each call converts all rows again; the result is not cached in elements.
        int internalTypeID = BaseData.toInternalType(baseType);
        Object elements[], rows[] = sourceData.getElements();

        // The array is typed from the internal type, such as Integer[] or String[], so callers can
        // cast it to that type.
        elements = newTypedArray(internalTypeID, rows.length);

        for (int i = 0; i < rows.length; i++)
        {
            BaseData data = (BaseData) rows[i];
            Object eltVal = null;
            // Null rows stay null in the result instead of being passed to convertTo().
            if (!data.isNull())
            {
                // Integer.MAX_VALUE lets the conversion keep the full value without a length
                // limit.
                eltVal = data.getObject(internalTypeID, -1, Integer.MAX_VALUE, connection, errors);
            }
            elements[i] = eltVal;
        }

        return elements;
    }

    /**
     * Return the delayed source data.
     */
    public AbstractArrayAccessor getSourceData()
    {
        return sourceData;
    }

    /**
     * Return a new object array containing a "slice" of the data in this
     * ARRAY. This is a Java array ("Object[]") whose contents are a range of
     * elements in this array. It is not another ARRAY java object.
     * @param index The one-based index in the elements array of the first
     * element to include in the slice.
     * @param count The number of elements in the slice; it is cut down to the
     * elements available.
     * @return The Java array ("Object[]'). Returns the backing array if
     * no slicing is needed.
     * @throws SQLException If the index or the count is invalid.
     */
    private final Object[] slice(long index, int count)
        throws SQLException
    {
        // The index is one-based per java.sql.Array, so index 1 is elements[0].
        long lindex = index - 1;
        Object[] elements = (sourceData != null) ? (Object[]) getArray() : this.elements;

        // An index past the end is rejected, but a count past the end is only cut down below.
        if ((lindex < 0) || (lindex >= elements.length))
        {
            String[] errorParams = { "index" };
            throw errors.createError(6125, errorParams);
        }

        // A zero or negative count is an error, not an empty slice.
        if (count <= 0)
        {
            String[] errorParams = { "count" };
            throw errors.createError(6125, errorParams);
        }

        // The slice covers the whole array.
        if ((lindex == 0) && (count == elements.length))
        {
            // No copy is made in this case, so the caller gets the backing array.
            return elements;
        }

        // Cut the count down to the elements available.
        if (count > (elements.length - lindex))
        {
            // The cast is sound because lindex is already below elements.length.
            count = (int) (elements.length - lindex);
        }

        // Unlike getArray(), the slice is typed by typeCode.
        Object[] result = newTypedArray(typeCode, count);

        // Now copy the elements
        for (int i = 0; i < count; i++)
        {
            result[i] = elements[(int) lindex + i];
        }
        return result;
    }

    /**
     * @param index The index of the first element in the array.
     * @param count The number of elements in the array.
     * @return The slice of the array.
     * (javadoc specification from Array object)
     * Retrieves the contents of the ARRAY object designated by this
     * ARRAY object, starting at index position index and containing up to count
     * successive elements. This method uses the type map associated with the
     * connection for customizations of type mappings. This method will detect
     * the actual array type from the designated ARRAY instance, and return a
     * Java array whose component type is assignable from the array's type.
     * For example, if the Array object produces an object whose elements are of
     * type VARCHAR, then the runtime type of the of this method could be
     * either String[], Object[], or any type that may act as a supertype of
     * java.lang.String. The request need not actually produce an array of the
     * supertype.
     */
    public Object getArray(long index, int count)
        throws SQLException
    {
        if (freed)
        {
            throw errors.createError(6149);
        }

        // With source data, slicing converts the rows first.
        return slice(index, count);
    }

    /**
     * @param index The index of the first element in the array.
     * @param count The number of elements in the array.
     * @param typeMap The Map object containing mappings of SQL type names to
     *                Java classes (java.util.Map).
     * @return The slice of the array.
     * (javadoc specification from Array object)
     * Retrieves a slice of the ARRAY object designated by this Array object,
     * beginning with the specified index and extracting up to count
     * successive elements of the SQL ARRAY. This method uses the specified
     * typeMap for type map customizations. This method will detect the actual
     * array type from the designated ARRAY instance, and return a Java array
     * whose component type is assignable from the array's type.
     * For example, if the Array object produces an object whose elements are of
     * type VARCHAR, then the runtime type of the runtime type of this method
     * could be either String[], Object[], or any type that may act as a
     * supertype of java.lang.String. The request need not actually produce an
     * array of the supertype.
     */
    public Object getArray(long index, int count, Map typeMap)
        throws SQLException
    {
        if (freed)
        {
            throw errors.createError(6149);
        }

        // For now: No typeMap support
        return slice(index, count);
    }

    /**
     * @param typeMap The Map object containing mappings of SQL type names
     *                to Java classes (java.util.Map).
     * @return The contents of the array.
     * (javadoc specification from Array object)
     * Retrieves the contents of the ARRAY object designated by this
     * Array object. This method uses the specified typeMap for type map
     * customizations. This method will detect the actual array type from the
     * designated ARRAY instance, and return a Java array whose component type
     * is assignable from the array's type.
     * For example, if the Array object produces an object whose elements are of
     * type VARCHAR, then the runtime type of the of this method could be
     * either String[], Object[], or any type that may act as a supertype of
     * java.lang.String. The request need not actually produce an array of the
     * supertype.
     */
    public Object getArray(Map typeMap)
        throws SQLException
    {

        if (freed)
        {
            throw errors.createError(6149);
        }
        // For now: No typeMap support
        return getArray();
    }

    /**
     * @see java.sql.Array
     * Retrieves the JDBC type of the elements in the array designated by this
     * Array object.
     *
     * @return  An int that is one of the type codes from the java.sql.Types
     *          class. (java.sql.Types)
     */
    public int getBaseType()
        throws SQLException
    {

        if (freed)
        {
            throw errors.createError(6149);
        }
        return baseType;
    }

    /**
     * @return String  The SQL name of the type of elements in the array
     * designated by this Array object.If the JDBC type of the elements in
     * the array designated by this Array object is a type mapped to a base
     * java.sql.Types, then this method will return the base type from the
     * Types class. (Standard javadoc from Array object).
     */

    public String getBaseTypeName()
        throws SQLException
    {
        if (freed)
        {
            throw errors.createError(6149);
        }

        // The name is filled in only after toResultSet() has created typeInfo.
        if (null == typeInfo)
        {
            return "";       //Basetype name is empty if its not set
        }
        else
        {
            return typeInfo.typeName;
        }
    }

    /**
     * @param elements The Java array containing the source data
     * @return ResultSet Containing the data
     * @throws SQLException On anything but an unconvertable type code.
     * Converts the passed in Java array containing the source data a to a
     * ResultSet.
     */
    private final ResultSet toResultSet(Object[] elements)
        throws SQLException
    {
        // The elements become one column of rows, one row per element.
        ObjectArrayAccessor values = new ObjectArrayAccessor(elements, typeCode);

        ColumnInfoList metadata = new ColumnInfoList();
        // Created once and kept, so later calls reuse the same column description.
        if (typeInfo == null)
        {
            typeInfo = new ColumnInfo();
            typeInfo.typeCode = typeCode;
            typeInfo.sqlType = ConnectionBase.toSqlType(typeCode);
            typeInfo.typeName = java.sql.JDBCType.valueOf(typeInfo.sqlType).getName();
        }
        metadata.add(typeInfo);

        ResultSet df = null;
        // A null context means this came from the source data constructor, which has no statement
        // to build from.
        if (context == null)
        {
            df = new ArrayResultSet();
            if (df != null)
            {
                ((ArrayResultSet) df).initialize(connection, metadata, values);
            }
        }
        else
        {
            df = DriverFactory.classCreator.createResultSet(context, null, values);
            ((ArrayResultSet) df).columns = metadata;
        }
        return df;
    }
    
    /**
     * @return ResultSet  A result set object that contains the data in the
     * array designated by this Array object.
     * Retrieves a result set that contains the elements of the ARRAY object
     * designated by this Array object. If the connection's type map contains
     * an entry for the  base type, the array elements are mapped according to
     * that entry. If not, then the standard mapping for the JDBC data type is
     * used.If the connection uses the connection's type map, the base types
     * of this ARRAY object and the returned ResultSet will be the same. The
     * type of the elements of the array designated by this object matches the
     * base base of the object designated by this object.
     * Standard javadoc from ( Array object)
     */

    public ResultSet getResultSet()
        throws SQLException
    {
        if (freed)
        {
            throw errors.createError(6149);
        }

        if (sourceData == null)
        {
            return toResultSet(elements);
        }

        // The source rows are copied as their Java objects into a new array, so the source array
        // is not changed by this call.
        Object[] rows = sourceData.getElements();
        Object[] values = new Object[rows.length];
        for (int i = 0; i < rows.length; i++)
        {
            BaseData data = (BaseData) rows[i];
            // Unlike getArray(), no conversion to baseType is done here; each row's own object is
            // used.
            values[i] = data.getObject();
        }

        return toResultSet(values);
    }

    /**
     * @param index  Position of the first row to retrieve
     * @param count  The number of rows to get
     * @return ResultSet  A result set object that contains the data in the
     * array designated by this Array object.
     * Retrieves a result set that contains count elements from the ARRAY object
     * designated by this Array object, beginning at position index. If the
     * connection's type map contains an entry for the base type, the elements
     * are mapped according to that entry. If not, then the standard mapping
     * for the JDBC data type is used. If the connection's type map is used,
     * the base types of this ARRAY object and the returned ResultSet will be
     * the same. The type of the elements of the array returned by this method
     * matches the base type of the object designated by this object.
     * Standard javadoc from ( Array object)
     */

    public ResultSet getResultSet(long index, int count)
        throws SQLException
    {
        if (freed)
        {
            throw errors.createError(6149);
        }
        // With source data, the slice is taken from the converted rows.
        return toResultSet(slice(index, count));
    }

    /**
     * @param index   Position of the first row to retrieve
     * @param count   The number of rows to get
     * @param typeMap The Map object containing mappings of SQL type names
     *                to Java classes (java.util.Map).
     * @return ResultSet  A result set object that contains the data in the
     * array designated by this Array object.
     * Retrieves a result set that contains count elements from the ARRAY object
     * designated by this Array object, beginning at position index. This
     * method uses the specified typeMap for type map customizations. If the
     * base type of the array does not match a user-defined type in typeMap,
     * then the standard mapping for the JDBC data type is used. If the
     * connection uses the specified typeMap, the base types of this ARRAY
     * object and the returned ResultSet will be the same. The type of the
     * elements of the array returned by this method matches the base type of
     * the object designated by this object.
     */

    public ResultSet getResultSet(long index, int count, Map typeMap)
        throws SQLException
    {
        if (freed)
        {
            throw errors.createError(6149);
        }

        return toResultSet(slice(index, count));
    }

    /**
     * @param typeMap The Map object containing mappings of SQL type names to
     *                Java classes (java.util.Map).
     * @return ResultSet  A result set object that contains the data in the
     * array designated by this Array object.
     * Retrieves a result set that contains the elements of the ARRAY object
     * designated by this Array object. This method uses the specified typeMap
     * for type map customizations. If the base type of the array does not match a
     * user-defined type in typeMap, then the standard mapping for the JDBC
     * data type is used. If the connection uses the specified typeMap, the
     * base types of this ARRAY object and the returned ResultSet will be the
     * same. The type of the elements of the array returned by this method
     * matches the base type of the object designated by this object.
     * Standard javadoc from ( Array object)
     */
    public ResultSet getResultSet(Map typeMap)
        throws SQLException
    {
        if (freed)
        {
            throw errors.createError(6149);
        }
        // The type map is ignored, so this gives the same result as getResultSet().
        return getResultSet();
    }

    /**
     * Create a new array based on the internal type code.
     *
     * @param code   the type code
     * @param length number of elements
     */
    final Object[] newTypedArray(int code, int length)
    {
        Object[] result = null;
        // Maps an internal type code to a typed Java array; several codes share one element class,
        // and unknown codes get Object[].
        switch (code)
        {
            case 1:
                result = new Byte[length];
                break;
            case 2:
                // A byte[][] holds one byte array per element.
                result = new byte[length][];
                break;
            case 3:
                result = new Short[length];
                break;
            case 4:
                result = new Integer[length];
                break;
            case 5:
                result = new Long[length];
                break;
            case 6:
                result = new Float[length];
                break;
            case 7:
                result = new Double[length];
                break;
            case 8:
            case 21:
                result = new BigDecimal[length];
                break;
            case 9:
                result = new Boolean[length];
                break;
            case 10:
            case 101:
                result = new String[length];
                break;
            case 11:
            case 108:
            case 207:
                result = new Date[length];
                break;
            case 12:
                result = new Time[length];
                break;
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
                result = new Timestamp[length];
                break;
            case 14:
            case 15:
            case 16:
            case 17:
                result = new InputStream[length];
                break;
            case 18:
                result = new Reader[length];
                break;
            case 19:
                result = new Blob[length];
                break;
            case 20:
                result = new Clob[length];
                break;
            case 22:
                result = new ArrayData[length];
                break;
            case 23:
                result = new StructData[length];
                break;
            case 116:
                result = new Timestamp[length];
                break;
            case 201:
                result = new Date[length];
                break;
            case 202:
                result = new Time[length];
                break;

            // Any code not listed yields a plain Object[], so callers still get an array.
            default:
                result = new Object[length];
                break;
        }
        return result;
    }

    /**
     * Frees this array.
     */
    public void free()
        throws SQLException
    {
        // Elements are nulled in place, so a caller still holding the array returned by getArray()
        // sees only nulls.
        if (elements != null)
        {
            for (int i = 0; i < elements.length; ++i)
            {
                elements[i] = null;
            }
        }
        elements = null;

        if (sourceData != null)
        {
            // The source is reset before the reference is dropped so its held rows are released
            // too.
            sourceData.reset();
        }
        sourceData = null;

        typeInfo = null;
        context = null;
        connection = null;

        // errors is kept, since the freed checks need it to throw 6149.
        freed = true;
    }
}
