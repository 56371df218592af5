package macromedia.jdbc.oraclebase;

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
 * Holds either a client-side element array (data) or an ArrayDataBase (source); the constructor
 * chosen decides which, and each getter must handle both.
 */
public class OracleArray implements Array
{

    /**
     * The array elements, if the array is not backed by a result column.
     */
    private Object[] data;

    /**
     * The source of the array, if this is backed by a direct result column; null otherwise.
     */
    ArrayDataBase source;

    /**
     * The element type for the array
     */
    private int elementType;

    /**
     * The base type for the array.
     */
    private int baseType;

    /**
     * Column description used for the result set metadata and the base type name.
     */
    private BaseColumnInfo typeInfo;

    /**
     * The Statement from which we originated
     */
    private StatementBase owner;

    /**
     * Internal connection; used for value conversion and result sets
     */
    private BaseConnection connection;

    /**
     * Error factory for constructing SQLException instances
     */
    private ErrorFactory messages;

    /**
     * If true, this object has been freed.
     */
    private boolean freed;

    /**
     * Constructs an OracleArray (a client-side wrapper for a Java array)
     * from data passed in already-instantiated.
     * @param data The data; must be client-side Java objects of the type specified by elementType
     * @param owner The Statement that created this object
     * @param baseType The type of the original value (i.e. from the database)
     * @param elementType The type of the individual elements.
     */
    public OracleArray(Object[] data, StatementBase owner, int baseType, int elementType) {
        this.data = data;
        this.owner = owner;
        // The owner must be non-null here; its connection and error factory are copied so the
        // array still works after the statement is detached.
        this.connection = owner.connection.connection;
        this.baseType = baseType;
        this.elementType = elementType;
        this.messages = owner.connection.errorFactory;
        this.freed = false;
    }

    /**
     * Constructs an OracleArray from a given array column
     */
    public OracleArray(BaseConnection conn, ArrayDataBase x){
        this.source = x;
        this.connection = conn;
        // No owning statement, so toResultSet falls back to an EmptyResultSet bound to the
        // connection.
        this.owner = null;
        this.baseType = source.getBaseType();
        this.elementType = source.getElementType();
        messages = conn.exceptions;
        this.freed = false;
    }

    /**
     * Returns an array in the form of a Java array, with the mapping
     * defined by the <code>getBaseType</code> method.
     *
     * @exception SQLException If the array has been freed.
     */
    public Object getArray()
        throws SQLException
    {
        // Every public accessor checks freed first, because free() nulls the connection and data
        // that the rest of the method would use.
        if (freed) throw messages.createErrorCode(6149);
        if (source == null) {
            return data;
        }
        // Elements are converted to the type implied by the base type, not to elementType, so the
        // returned array class can differ from the one readRange builds.
        int sourceType = BaseData.getElementTypeFor(baseType);
        Object[] sourceData = source.getValues();
        Object[] retData = newElementArray(sourceType, sourceData.length);
        for (int i = 0; i < sourceData.length; i++) {
            BaseData d = (BaseData) sourceData[i];
            Object o = null;
            // SQL nulls stay as null entries instead of being converted.
            if (!d.isNull()) {
                o = d.convertTo(sourceType,
                                Integer.MAX_VALUE,
                                -9999,
                                connection,
                                messages);
            }
            retData[i] = o;
        }
        return retData;
    }

    public ArrayDataBase getSource() {
        return source;
    }

    /**
     * Performs a bounds and consistency check on the given array range (equivalent
     * to a substring operation).  The returned Object[] may be the same instance
     * as the original or it may be a new instance if a copy was needed to implement
     * the range.
     */
    private final Object[] readRange(long startIdx, int length)
        throws SQLException {

        // Callers pass a 1-based index; after this step 1 becomes 0. A column-backed array is
        // read through its converted elements.
        startIdx--;
        Object[] retData;
        Object[] elems = (source == null) ? data : (Object[]) getArray();

        if ( startIdx < 0 || startIdx >= elems.length )
        {
            String[] data = { "index" };
            throw messages.createErrorArgs( 6125, data );
        }
        if ( length <= 0 )
        {
            String[] data = { "count" };
            throw messages.createErrorArgs( 6125, data );
        }

        // For a client-side array the whole range returns the backing array itself, so changes by
        // the caller show in this object.
        if ( startIdx == 0 && length == elems.length )
        {
            retData = elems; //Return reference to the entire array
        }
        else
        {
            // The length is clipped to what remains; with 5 elements, start 4 (index 3) and length
            // 10 gives 2 elements.
            long endIdx = ( (length > (elems.length - startIdx)) ? (elems.length - startIdx) : length);
            retData = BaseData.createArray(elementType, (int)endIdx);
            for (int i = 0; i < endIdx; i++)
                retData[i] = elems[(int) (startIdx) + i];
        }
        return retData;
    }

    /**
     * Retrieves a subarray in the form of a Java array, with the
     * mapping defined by the <code>getBaseType</code> method.
     *
     * @param startIdx First element.
     * @param length Number of elements.
     *
     * @exception SQLException If the array has been freed or the range is invalid.
     */
    public Object getArray(long startIdx, int length)
        throws SQLException
    {
        if (freed) throw messages.createErrorCode(6149);
        return readRange(startIdx, length);
    }

    /**
     * Retrieves a slice of this <code>Array</code> object, starting at
     * the specified index. The type map is not used.
     *
     * @param  startIdx the array index of the first element to retrieve;
     *         the first element is at index 1
     * @param  length the number of consecutive Array elements to retrieve
     * @return An array of objects for the elements of this
     * <code>Array</code> object.
     */
    public Object getArray(long startIdx, int length, Map typeMap)
        throws SQLException
    {
        if (freed) throw messages.createErrorCode(6149);
        return readRange(startIdx, length);
    }

    /**
     * Retrieves the contents of this <code>Array</code> object. The type
     * map is not used.
     *
     * @return The array of objects for the elements of this
     * <code>Array</code> object.
     */
    public Object getArray(Map typeMap)
        throws SQLException
    {
        if (freed) throw messages.createErrorCode(6149);
        // The type map is ignored; the result is the same as getArray().
        return getArray();
    }

    /**
     * Returns the SQL type of elements in this array.
     *
     * @return The base type of this array.
     */
    public int getBaseType() throws SQLException
    {
        if (freed) throw messages.createErrorCode(6149);
        return baseType;
    }

    /**
     * Returns the name of the SQL type of elements in this array.
     *
     * @return The base type name of this array, or the empty string if no
     *         type information has been built yet.
     */
    public String getBaseTypeName() throws SQLException
    {
        if (freed) throw messages.createErrorCode(6149);
        // typeInfo is built lazily by toResultSet, so before any result set call the name is
        // empty.
        if (typeInfo == null) return "";
        return typeInfo.dbTypeName;
    }

    private final ResultSet toResultSet(Object[] arrayData) throws SQLException
    {
        //Wrap raw data as rows
        ResultSetRow rs = new ResultSetRow(arrayData, elementType);

        //Create ResultSetMetaData
        ResultSetMetaDataImpl rsmd = new ResultSetMetaDataImpl();

        //Set values & populate ResultSetMetaData object
        if (typeInfo == null)
            typeInfo = ResultSetMetaDataImpl.describe(elementType);
        // The metadata has a single column describing the element type.
        rsmd.addColumn(typeInfo);

        // Arrays built from a column have no owner, so the result set is built on the connection
        // alone.
        if (owner == null)
        {
            //Create EmptyResultSet object
            EmptyResultSet ers = new EmptyResultSet();
            if (ers != null)
                ers.init(connection,
                         rsmd,
                         rs);
            return ers;
        } else {
            EmptyResultSet ers = new EmptyResultSet();
            ers.init(owner.connection.connection, rsmd, rs);
            return ers;
        }
    }

    /**
     * Retrieves the array designated by this <code>Array</code> object
     * in the form of a <code>ResultSet</code> object.
     *
     * @return A result set containing the elements of the array designated
     *         by this <code>Array</code> object
     */
    public ResultSet getResultSet()
        throws SQLException
    {
        if (freed) throw messages.createErrorCode(6149);
        if (source == null) return toResultSet(data);

        // The column's elements are copied as plain Java objects, so the column keeps its BaseData
        // values for later calls.
        Object[] sourceData = ((ArrayDataBase) source).getValues();
        Object[] rowData = new Object[sourceData.length];
        //Copy each element as its Java object
        for (int i = 0; i < sourceData.length; i++) {
            BaseData d = (BaseData) sourceData[i];
            Object o = d.getObject();
            rowData[i] = o;
        }
        return toResultSet(rowData);
    }

    /**
     * Retrieves a result set for the slice of the <code>Array</code> object
     * that starts at element <code>startIdx</code> and contains up to
     * <code>length</code> successive elements.
     *
     * @param startIdx The starting index.
     * @param length The number of elements to fetch.
     * @return A result set containing the elements of the array that start
     *         at element <code>startIdx</code> and that contains up to
     *         <code>length</code> successive elements.
     */
    public ResultSet getResultSet(long startIdx, int length)
        throws SQLException
    {
        if (freed) throw messages.createErrorCode(6149);
        Object[] retData = readRange(startIdx, length);
        return toResultSet(retData);
    }

    /**
     * Retrieves a <code>ResultSet</code> object that contains a slice
     * of the <code>Array</code> object's elements starting at the
     * specified index.
     *
     * @param  startIdx The array index from which to populate.
     * @param  length The number of elements to populate.
     * @param  typeMap  Unused
     * @return A <code>ResultSet</code> object containing a slice of array data
     */
    public ResultSet getResultSet(long startIdx, int length, Map typeMap)
        throws SQLException
    {
        if (freed) throw messages.createErrorCode(6149);
        Object[] retData = readRange(startIdx, length);
        return toResultSet(retData);
    }

    /**
     * Retrieves the <code>Array</code> object designated by this
     * <code>Array</code> object in the form of a <code>ResultSet</code> object.
     *
     * @param  typeMap Unused
     * @return A result set containing the elements of the array
     * designated by this <code>Array</code> object
     */
    public ResultSet getResultSet(Map typeMap)
        throws SQLException
    {
        if (freed) throw messages.createErrorCode(6149);
        // The type map is ignored; the result is the same as getResultSet().
        return getResultSet();
    }

    /**
     * Creates an array for the given type code.
     * @param type The type code; unknown codes give an Object array.
     * @param length The number of elements in the array.
     */
    final Object[] newElementArray(int type, int length) {
        // Several type codes share one Java class; 2 gives byte[][] so each element is a byte
        // array, and unknown codes give Object[].
        switch (type) {
            case 1:
                return new Byte[length];
            case 2:
                return new byte[length][];
            case 3:
                return new Short[length];
            case 4:
                return new Integer[length];
            case 5:
                return new Long[length];
            case 6:
                return new Float[length];
            case 7:
                return new Double[length];
            case 8:
            case 21:
                return new BigDecimal[length];
            case 9:
                return new Boolean[length];
            case 10:
            case 101:
                return new String[length];
            case 11:
            case 108:
            case 207:
                return new Date[length];
            case 12:
                return new Time[length];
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
                return new Timestamp[length];
            case 14:
            case 15:
            case 16:
            case 17:
                return new InputStream[length];
            case 18:
                return new Reader[length];
            case 19:
                return new Blob[length];
            case 20:
                return new Clob[length];
            case 22:
                return new OracleArray[length];
            case 23:
                return new OracleStruct[length];
            case 116:
                return new Timestamp[length];
            case 201:
                return new Date[length];
            case 202:
                return new Time[length];
            default:
                return new Object[length];
        }
    }

    /**
     * Clears all the cached information (i.e. typeInfo) and scrubs all references
     */
    public void free() throws SQLException {
        // Entries are cleared before dropping the reference because getArray may have handed the
        // same array to a caller.
        if (data != null) {
            for (int i = 0; i < data.length; i++) {
                data[i] = null;
            }
        }
        data = null;
        // The column is released only once, since source is set to null right after.
        if (source != null) source.clearValues();
        source = null;
        typeInfo = null;
        owner = null;
        connection = null;
        freed = true;
    }
}
