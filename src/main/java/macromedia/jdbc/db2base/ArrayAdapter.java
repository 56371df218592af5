package macromedia.jdbc.db2base;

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
 * Implementation of the java.sql.Array interface over an array of objects
 * or a row source.
 */
public class ArrayAdapter implements Array {

    /**
     * Creates an array over an array of objects, with the type codes for
     * those objects and the execution context used for creating ResultSet
     * objects.
     */
    public ArrayAdapter(Object[] elements,
                        StatementBridge cx,
                        int baseSQLType,
                        int elementType) {
        // The array is kept by reference, not copied. Changes made by the caller show through, and
        // free() nulls the caller's slots.
        this.elements = elements;
        connection = cx.connection;
        this.owner = cx;
        baseType = baseSQLType;
        this.elementType = elementType;
        exceptions = cx.errorFactory;
        freed = false;
    }

    /**
     * Creates an array backed by a row source.
     */
    public ArrayAdapter(BaseConnection conn,
                        RowData backing) {
        this.backing = backing;
        connection = conn;
        owner = null;
        baseType = backing.getBaseType();
        elementType = backing.getElementType();
        exceptions = conn.exceptions;
        freed = false;
    }

    /**
     * This allows backing store to be accessed externally
     */
    RowData backing;     // Access to the data backing this array

    /**
     * The following are not used if we have a non-null backingData
     */
    private Object[] elements;  // The array's elements

    private int elementType; // Type code for elements in the array
    private int baseType; // SQL code for the base type
    private ResultColumn typeInfo;   // Metadata for the base type

    /**
     * The objects used to construct our result sets (maybe null)
     */
    private StatementBridge owner; // The execution context to use for constructing result sets
    private BaseConnection connection;    // The connection from which we originally came.
    private ErrorFactory exceptions;    // The error factory for this connection
    /**
     * The following is set to true when this object is freed
     */
    private boolean freed;

    /**
     * Access to the Array data as an object
     */
    public Object getArray() throws SQLException {
        if (freed) {
            throw exceptions.createException(6149);
        }

        if (backing == null) {
            return elements;
        }

        // Elements are converted to the type derived from baseType.
        int baseOfArrayType = SqlType.toValueType(baseType);

        // Get access to the data from the backing store
        Object data[] = backing.getValues();

        // Convert it to an array of the native types
        Object newData[] = newElementArray(baseOfArrayType, data.length);

        for (int i = 0; i < data.length; i++) {
            BaseData elementData = (BaseData) data[i];
            Object element = null;

            // SQL NULL entries stay null in the result array instead of being converted.
            if (!elementData.isNull()) {
                element = elementData.convertObject(baseOfArrayType,
                                               Integer.MAX_VALUE,  // No truncation
                                               -9999,            // Invalid scale
                                               connection,
                                               exceptions);
            }
            newData[i] = element;
        }

        return newData;
    }

    public RowData getBackingData() {
        return backing;
    }

    /**
     * Uses 1-based begin. For example, with 5 elements, begin 4 and count 10 return
     * elements[3..4], that is 2 entries. Only the elements array is sliced, so a row-source backed
     * array, whose elements are null, fails here with a NullPointerException.
     */
    private final Object[] sliceElements(long begin, int count) throws SQLException {
        // There are two separate error conditions that we check for here.

        long index = begin - 1;

        // An out-of-range start and a non-positive count both produce 6125, told apart only by the
        // argument name.
        if (index < 0 || index >= elements.length) {
            String[] args = {"index"};
            throw exceptions.createException(6125, args);
        }

        if (count <= 0) {
            String[] args = {"count"};
            throw exceptions.createException(6125, args);
        }

        // Try to get the most value out of our existing data element array
        if (index == 0 && count == elements.length) {
            return elements;
        }

        long numElements;

        // A count past the end is clipped to the elements that remain, not rejected.
        if (count > (elements.length - index)) {
            numElements = elements.length - index;
        } else {
            numElements = count;
        }

        Object[] newElements = newElementArray(elementType, (int) numElements);

        // Now copy from the current elements array to the new one
        int index2 = (int) index;

        for (int i = 0; i < numElements; i++) {
            newElements[i] = elements[index2 + i];
        }

        return newElements;
    }

    /**
     * These functions which return an array of elements starting at a subset
     * operate using 1-based rather than 0-based indices, which is why 1 is
     * subtracted from (begin) when the field is accessed
     */
    public Object getArray(long index, int count) throws SQLException {
        if (freed) {
            throw exceptions.createException(6149);
        }

        return sliceElements(index, count);
    }

    /**
     * The type map is ignored. This behaves exactly like getArray(index, count).
     */
    public Object getArray(long index, int count, Map table) throws SQLException {
        if (freed) {
            throw exceptions.createException(6149);
        }

        return sliceElements(index, count);
    }

    public Object getArray(Map table) throws SQLException {
        if (freed) {
            throw exceptions.createException(6149);
        }

        return getArray();
    }

    public int getBaseType() throws SQLException {
        if (freed) {
            throw exceptions.createException(6149);
        }

        return baseType;
    }

    public String getBaseTypeName() throws SQLException {
        if (freed) {
            throw exceptions.createException(6149);
        }

        // typeInfo is only filled by toResultSet, so before any getResultSet call this returns an
        // empty name.
        if (typeInfo == null) {
            return "";
        }

        return typeInfo.typeName;
    }

    private final ResultSet toResultSet(Object[] rawData) throws SQLException {
        // Create a row source that can access the object array
        ObjectArrayData backing = new ObjectArrayData(rawData, elementType);

        // Create reasonable metadata for this row source
        ColumnMetadata meta = new ColumnMetadata();

        if (typeInfo == null) {
            // The metadata is built once and cached for later result sets.
            typeInfo = new ResultColumn(ConnectionHolder.describeType(elementType));
        }

        meta.addColumn(typeInfo);

        // Without an execution context, as with the row-source constructor, a standalone
        // QueryResults is built on the connection. The null check after the constructor always
        // passes.
        if (owner == null) {
            QueryResults queryResults = new QueryResults();
            if (queryResults != null) {
                queryResults.initialize(connection, meta, backing);
            }
            return queryResults;
        } else {
            ResultSetImpl resultSet = DriverSupport.classCreator.createResultSet(owner, null, backing);
            resultSet.initialize(connection, meta, backing);
            return resultSet;
        }
    }

    public ResultSet getResultSet() throws SQLException {
        if (freed) {
            throw exceptions.createException(6149);
        }

        if (backing == null) {
            return toResultSet(elements);
        } else {
            // Convert the backing store to a result set
            Object rawData[] = backing.getValues();

            // Convert the row source elements into array elements
            for (int i = 0; i < rawData.length; i++) {
                // The values array is converted in place. If getValues returns shared storage, the
                // row source's entries are overwritten by plain objects.
                rawData[i] = ((BaseData) rawData[i]).getObject();
            }
            return toResultSet(rawData);
        }
    }

    public ResultSet getResultSet(long index, int count) throws SQLException {
        if (freed) {
            throw exceptions.createException(6149);
        }

        return toResultSet(sliceElements(index, count));
    }

    public ResultSet getResultSet(long index, int count, Map table) throws SQLException {
        if (freed) {
            throw exceptions.createException(6149);
        }

        return toResultSet(sliceElements(index, count));
    }

    /**
     * The type map is ignored. This behaves exactly like getResultSet().
     */
    public ResultSet getResultSet(Map table) throws SQLException {
        if (freed) {
            throw exceptions.createException(6149);
        }

        return getResultSet();
    }

    /**
     * Maps an internal type code to a typed array for getArray() results. Unlisted codes fall back
     * to Object[].
     */
    final Object[] newElementArray(int newType, int size) {
        switch (newType) {

            case 1:

                return new Byte[size];

            case 2:

                // Binary values become byte[] elements, so this is an array of arrays.
                return new byte[size][];

            case 3:

                return new Short[size];

            case 4:

                return new Integer[size];

            case 5:

                return new Long[size];

            case 6:

                return new Float[size];

            case 7:

                return new Double[size];

            case 8:
            case 21:

                return new BigDecimal[size];

            case 9:

                return new Boolean[size];

            case 10:
            case 101:

                return new String[size];

            case 11:
            case 108:
            case 207:

                return new Date[size];

            case 12:

                return new Time[size];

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

                return new Timestamp[size];

            case 14:
            case 15:
            case 16:
            case 17:

                return new InputStream[size];

            case 18:

                return new Reader[size];

            case 19:

                return new Blob[size];

            case 20:

                return new Clob[size];

            case 22:

                return new ArrayAdapter[size];

            case 23:

                return new StructData[size];

            case 116:

                return new Timestamp[size];

            case 201:

                return new Date[size];

            case 202:

                return new Time[size];

            default:
                break;
        }

        return new Object[size];
    }

    public void free() throws SQLException {
        int i;

        // The elements array may be the caller's own array, because it is stored by reference, so
        // the caller sees its slots cleared.
        if (elements != null) {
            // Remove all element references we have so that GC doesn't have to trace any further than necessary.
            for (i = 0; i < elements.length; ++i) {
                elements[i] = null;
            }
        }

        elements = null;

        // Invalidate the backing store.
        if (backing != null) {
            backing.reset();
        }
        // exceptions is kept so that later calls can still raise 6149 after the free.
        backing = null;

        // Remove all remaining references we have, so GC can do its job.
        typeInfo = null;
        owner = null;
        connection = null;

        freed = true;
    }

}
