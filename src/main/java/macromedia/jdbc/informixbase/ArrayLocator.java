/*
 * Exposes an SQL array value through java.sql.Array, backed either by a ready Java element array
 * or by a native RowData whose entries are BaseData holders converted on demand. getArray
 * materializes the elements, sliceElements cuts a 1-based window from them, and buildResultSet
 * wraps a set of elements in a one-column result set described by a ColumnInfo derived from the
 * element type. All getArray, getResultSet and base-type accessors check the freed flag first.
 * free clears the elements, resets the native array and drops the statement and connection, so any
 * later access throws.
 */
package macromedia.jdbc.informixbase;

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

public class ArrayLocator implements Array {

    /**
     * Elements supplied by the first constructor; null when the instance wraps a native array, and
     * free nulls each slot and then the field.
     */
    private Object elements[];
    /**
     * Native array whose getValues entries are BaseData holders; when non-null it takes precedence
     * over elements in getArray, sliceElements and getResultSet.
     */
    RowData nativeArray;
    /**
     * Type code used to size typed slices in sliceElements and to describe the single result-set
     * column in buildResultSet.
     */
    private int elementType;
    /**
     * Reported by getBaseType and mapped through ColumnInfo.valueTypeFor to choose the conversion
     * target when getArray reads a native array.
     */
    private int baseType;
    /**
     * Built lazily by buildResultSet and then reused, so getBaseTypeName returns the empty string
     * until a result set has been built.
     */
    private ColumnInfo baseTypeInfo;
    /**
     * Null for native-backed arrays, which makes buildResultSet take the standalone result-set
     * path.
     */
    private LoadStatement statement;
    private BaseConnection connection;
    private ErrorBuilder exceptions;
    private boolean freed;

    /**
     * The connection and error builder are read from the statement, so statement must not be null
     * here.
     */
    public ArrayLocator(Object elements[], LoadStatement statement,
                        int baseType, int elementType) {
        this.elements = elements;
        this.statement = statement;
        this.connection = statement.connection;
        this.baseType = baseType;
        this.elementType = elementType;
        this.exceptions = statement.exceptions;
        this.freed = false;
    }

    /**
     * Base and element types come from the native array itself; with no statement, result sets
     * built later take the standalone path.
     */
    public ArrayLocator(BaseConnection connection,
                        RowData nativeArray) {
        this.nativeArray = nativeArray;
        this.connection = connection;
        statement = null;

        this.baseType = nativeArray.getBaseType();
        this.elementType = nativeArray.getElementType();
        this.exceptions = connection.exceptions;
        this.freed = false;
    }

    /**
     * For element-backed arrays the field itself is returned, not a copy; for native arrays a
     * fresh typed array is built on each call.
     */
    public Object getArray() throws SQLException {

        if ( freed )
        {
                throw exceptions.newSqlException(6149);
        }

        Object array [] = null;
        if (nativeArray == null) {
            array = elements;
        }
        else
        {
            // The base type is mapped to a value type code, which both sizes the typed result
            // array and drives each element's conversion.
            int jdbcType = ColumnInfo.valueTypeFor(baseType);
            Object[] values = nativeArray.getValues();
            array = newElementArray(jdbcType, values.length);
            for (int i = 0; i < values.length; i++)
            {
                BaseData nativeRow = (BaseData)values[i];
                Object arrayEntry = null;
                // Null holders are left as null entries, so the result keeps the native array's
                // length and positions.
                if (!nativeRow.isNull())
                {
                    arrayEntry =
                            nativeRow.getObject(jdbcType,
                            Integer.MAX_VALUE,
                            -9999,
                            connection, exceptions);
                }
                array[i] = arrayEntry;
            }
        }
        return array;
    }

    public RowData getNativeArray()
    {
        return nativeArray;
    }

    /**
     * Works on 1-based positions; with 5 elements, indexL 4 and count 10 give index 3, the count
     * is clipped to 5 - 3 = 2 items, and the slice holds elements 3 and 4. An empty array rejects
     * every index, and a count of zero or less is always rejected.
     */
    private final Object[] sliceElements(long indexL, int count)
            throws SQLException 
    {
        Object[] elements = (nativeArray == null) ? this.elements : (Object[]) getArray();
        // JDBC index is 1-based.
        long index = indexL - 1;
        if ((index < 0) || (index >= elements.length)) {
            String[] params = new String[] { "index" };
            throw exceptions.newSqlException(6125, params);
        }

        if (count <= 0) {
            String[] params = new String[] { "count" };
            throw exceptions.newSqlException(6125, params);
        }

        // Take a shortcut in this particular case.
        if ((index == 0) && (count == elements.length)) {
            return elements;
        }

        long items;
        if (count > elements.length - index) {
            // Avoid counting past the end of the array.
            items = elements.length - index;
        } else {
            items = count;
        }

        // Create an array of correct type.
        Object[] slice = newElementArray(elementType, (int)items);

        // Copy elements chosen.
        for (int i = 0; i < items; ++i) {
            slice[i] = elements[(int) index + i];
        }

        return slice;
    }

    public Object getArray(long indexL, int count) throws SQLException {

        if ( freed )
        {
                throw exceptions.newSqlException(6149);
        }

		// Performs no freed check of its own, so the check above must stay ahead of this call.
		return sliceElements(indexL, count);
    }

    /**
     * The type map is ignored.
     *
     * @exception SQLException if the array was freed or the arguments are invalid
     */

    public Object getArray(long indexL, int count, Map map) throws SQLException {

        if ( freed )
        {
                throw exceptions.newSqlException(6149);
        }

		return sliceElements(indexL, count);
	}

	/**
     * The type map is ignored.
     *
     * @exception SQLException
     */

    public Object getArray(Map map) throws SQLException {

        if ( freed )
        {
                throw exceptions.newSqlException(6149);
        }

        return getArray();
    }

	public int getBaseType() throws SQLException 
    {
        if ( freed )
        {
              throw exceptions.newSqlException(6149);
        }
    	return baseType;
	}

    /**
     * Returns base type name or empty string (if not determinable).
     *
     * @exception SQLException
     */

    public String getBaseTypeName() throws SQLException  
    {
        if ( freed )
        {
              throw exceptions.newSqlException(6149);
        }
		return baseTypeInfo == null ? "" : ((ColumnInfo)baseTypeInfo).typeName;
    }

    /**
     * Wraps the given values in a single-column result set; the column description is created once
     * from elementType and then shared by every result set built from this array.
     */
    private final ResultSet buildResultSet(Object[] values) throws SQLException {
        ObjectArrayData data = new ObjectArrayData(values, elementType);
        ResultDescriptor colData = new ResultDescriptor();

        if (baseTypeInfo == null)
        {
            baseTypeInfo = new ColumnInfo(ConnectionState.forType(elementType));
        }
        colData.addColumn(baseTypeInfo);
        // With a statement, the driver factory creates the result set bound to that statement;
        // both paths initialize it with the same connection, column description and data.
        if (statement == null) {
            // Without a statement, build a standalone result set.
            ExtendedResultSet rs = new ExtendedResultSet();
            if (rs != null) {
                rs.initialize(connection, colData, data);
            }
            return rs;
        }
        else {
            ExtendedResultSet rs = DriverFactory.classCreator.createResultSetImpl(statement, null, data);
            rs.initialize(connection, colData, data);
            return rs;
        }
    }

    /**
     * Returns a result set over the elements of this array.
     *
     * @return ResultSet interface
     * @exception SQLException
     */
    public ResultSet getResultSet() throws SQLException 
    {
        if ( freed )
        {
              throw exceptions.newSqlException(6149);
        }

        if (nativeArray == null)
        {
            return buildResultSet(elements);
        }
        else
        {
            // Unlike getArray, each holder is converted with the no-argument getObject, and the
            // results are written back into the array obtained from getValues.
            Object[] values = nativeArray.getValues();
            for (int i = 0; i < values.length; i++)
            {
                BaseData nativeRow = (BaseData)values[i];
                values[i] = nativeRow.getObject();
            }
            return buildResultSet(values);
        }
    }

    public ResultSet getResultSet(long indexL, int count) throws SQLException {

        if ( freed )
        {
                throw exceptions.newSqlException(6149);
        }

        return buildResultSet(sliceElements(indexL, count));
    }

    /**
     * The type map is ignored.
     *
     * @exception SQLException  thrown on bad input arguments
     */
    public ResultSet getResultSet(long indexL, int count, Map map) throws SQLException
  {
        if ( freed )
        {
              throw exceptions.newSqlException(6149);
        }
     return buildResultSet(sliceElements(indexL, count));
	}

    /**
     * The type map is ignored.
     *
     * @exception SQLException if the array was freed
     */
    public ResultSet getResultSet(Map map)  throws SQLException
  {
        if ( freed )
        {
                throw exceptions.newSqlException(6149);
        }
     return getResultSet();
    }

    /**
     * Chooses the Java component class so callers can cast the result, for example code 4 to
     * Integer[]. Several codes share one class: 8 and 21 give BigDecimal, 10 and 101 give String,
     * and 14 to 17 give InputStream. Code 2 gives byte[][], so each entry is itself a byte array,
     * and any unlisted code falls back to Object[].
     */
    final Object[] newElementArray(int jdbcType, int length) {
        Object array[];
        switch (jdbcType) {
            case 1:
                array = new Byte[length];
                break;
            case 2:
                array = new byte[length][];
                break;
            case 3:
                array = new Short[length];
                break;
            case 4:
                array = new Integer[length];
                break;
            case 5:
                array = new Long[length];
                break;
            case 6:
                array = new Float[length];
                break;
            case 7:
                array = new Double[length];
                break;
            case 8:
            case 21:
                array = new BigDecimal[length];
                break;
            case 9:
                array = new Boolean[length];
                break;
            case 10:
            case 101:
                array = new String[length];
                break;
            case 11:
            case 108:
            case 207:
                array = new Date[length];
                break;
            case 12:
                array = new Time[length];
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
                array = new Timestamp[length];
                break;
            case 14:
            case 15:
            case 16:
            case 17:
                array = new InputStream[length];
                break;
            case 18:
                array = new Reader[length];
                break;
            case 19:
                array = new Blob[length];
                break;
            case 20:
                array = new Clob[length];
                break;
            case 22:
                array = new ArrayLocator[length];
                break;
            case 23:
                array = new StructLocator[length];
                break;
            case 116:
                array = new Timestamp[length];
                break;
            case 201:
                array = new Date[length];
                break;
            case 202:
                array = new Time[length];
                break;
            default:
                array = new Object[length];
        }
        return array;
    }

    /** The array as a value holder (type code 22), as ObjectArrayData hands out an element. */
    BaseData getData() throws SQLException
    {
        return BaseData.create(22, this, connection);
    }

    /**
     * Does not check freed, so a second call passes through harmlessly because elements and
     * nativeArray are already null. exceptions is kept so later calls can still raise the freed
     * error.
     */
    public void free() throws SQLException
    {
        if (elements != null)
        {
            for (int i = 0; i < elements.length; i++)
            {
                elements[i] = null;
            }
        }
        elements = null;

        if (nativeArray != null)
        {
            nativeArray.reset();
        }
        nativeArray = null;
        baseTypeInfo = null;

        statement = null;
        connection = null;
        // Set last; every guarded accessor reads this flag before touching any other field.
        freed = true;
    }

}
