/*
 * Implements java.sql.Array for a driver value, handing out plain Java arrays and result sets
 * built from either form of storage. getArray converts each BaseData element of a ValueArrayData
 * into an array typed by newTypedArray, while range requests go through sliceArray, which checks
 * the 1-based index and clips the count. Result sets come from createResultSet, which wraps the
 * values in ObjectArrayData with one-column ArrayMetaData and either initializes an ArrayResultSet
 * directly or asks the statement's class creator. Every accessor except getSource first checks the
 * freed flag and raises error 6149 once free has released the stored values and references.
 */
package macromedia.jdbc.sybasebase;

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
 * Array value backed either by an eagerly supplied object array (statement constructor) or by an
 * ValueArrayData read lazily (connection constructor); exactly one of data and source is set.
 */
public class SybaseArray
        implements Array {

    /**
     * Set only by the statement constructor and returned as is by getArray, so the caller and this
     * object share one array.
     */
    private Object[] data;
    /**
     * Set only by the connection constructor; its elements are BaseData values, converted again on
     * each read.
     */
    ValueArrayData source;
    /**
     * Passed to BaseData.createArray, ObjectArrayData and TypeMapper.describe; the connection
     * constructor fills it from getTypeCode.
     */
    private int fieldLength;
    private int baseType;
    /**
     * Built lazily by createResultSet; until then getBaseTypeName returns an empty string.
     */
    private ColumnDescriptor baseTypeInfo;
    private ConnectionStatement statement;
    private BaseConnection connection;
    /**
     * Kept after free so the 6149 error can still be raised.
     */
    private ErrorFactory errors;
    private boolean freed;

    public SybaseArray(Object[] data, ConnectionStatement stmt, int typeIn, int maxIn) {
        this.data = data;
        this.statement = stmt;
        // stmt must be non-null, since its connection and exceptionFactory are read at once.
        this.connection = stmt.connection;
        this.baseType = typeIn;
        this.fieldLength = maxIn;
        this.errors = stmt.exceptionFactory;
        this.freed = false;
    }


    /**
     * Statement stays null, so result sets come from ArrayResultSet.
     */
    public SybaseArray(BaseConnection conn, ValueArrayData arrayData) {
        this.source = arrayData;
        this.connection = conn;
        this.statement = null;
        this.baseType = arrayData.getBaseType();
        this.fieldLength = arrayData.getTypeCode();
        this.errors = conn.exceptions;
        this.freed = false;
    }

    public Object getArray()
            throws SQLException {
        if (this.freed) {
            throw this.errors.createException(6149);
        }

        if (this.source == null) {
            return this.data;
        }

        // The result's element type follows the object type code of baseType, not the classes of
        // the stored values.
        int objType = BaseData.getObjectType(this.baseType);

        Object[] objData = this.source.getValues();

        Object[] values = newTypedArray(objType, objData.length);

        for (int index = 0; index < objData.length; index++) {
            BaseData objValue = (BaseData) objData[index];

            Object value = null;

            // NULL elements stay null in the result; the rest are converted with Integer.MAX_VALUE
            // as the length argument.
            if (!objValue.isNull()) {
                value = objValue.getObject(objType, 2147483647,
                        -9999, this.connection, this.errors);
            }
            values[index] = value;
        }

        return values;
    }

    public ValueArrayData getSource() {
        return this.source;
    }

    /**
     * JDBC indexes are 1-based: index 1 maps to data[0]. A count past the end is clipped, e.g.
     * length 5, index 4, count 10 gives 2 elements. A source-backed array is sliced from the
     * values getArray() converts.
     */
    private final Object[] sliceArray(long index, int count)
            throws SQLException {
        // A source-backed array is converted in full before slicing, so each slice pays for the
        // whole conversion.
        Object[] data = (this.source == null) ? this.data : (Object[]) getArray();
        long fromIndex = index - 1L;
        if ((fromIndex < 0L) || (fromIndex >= data.length)) {
            String[] missing = {"index"};
            throw this.errors.createException(6125,
                    missing);
        }
        if (count <= 0) {
            String[] missing = {"count"};
            throw this.errors.createException(6125,
                    missing);
        }

        // A request covering the whole array returns that array itself rather than a copy.
        if ((fromIndex == 0L) && (count == data.length)) {
            return data;
        }

        long actualSize = (count > data.length - fromIndex)
                ? data.length - fromIndex
                : count;
        // The slice's element type comes from BaseData.createArray with fieldLength, while
        // getArray() uses newTypedArray with baseType.
        Object[] subset = BaseData.createArray(this.fieldLength,
                (int) actualSize);

        for (int i = 0; i < actualSize; i++) {
            subset[i] = data[((int) fromIndex + i)];
        }

        return subset;
    }

    public Object getArray(long index, int count)
            throws SQLException {
        if (this.freed) {
            throw this.errors.createException(6149);
        }

        return sliceArray(index, count);
    }

    public Object getArray(long index, int count, Map map)
            throws SQLException {
        if (this.freed) {
            throw this.errors.createException(6149);
        }

        // The type map is not used; the result matches getArray(index, count).
        return sliceArray(index, count);
    }

    public Object getArray(Map map)
            throws SQLException {
        if (this.freed) {
            throw this.errors.createException(6149);
        }

        // The type map is not used; the result matches getArray().
        return getArray();
    }

    public int getBaseType()
            throws SQLException {
        if (this.freed) {
            throw this.errors.createException(6149);
        }

        return this.baseType;
    }

    public String getBaseTypeName()
            throws SQLException {
        if (this.freed) {
            throw this.errors.createException(6149);
        }

        // baseTypeInfo is set only inside createResultSet, so a real name appears only after a
        // result set has been made.
        if (this.baseTypeInfo == null) {
            return "";
        }

        return this.baseTypeInfo.typeName;
    }

    private final ResultSet createResultSet(Object[] values)
            throws SQLException {
        ObjectArrayData baseData = new ObjectArrayData(values,
                this.fieldLength);

        ArrayMetaData metaData = new ArrayMetaData();

        if (this.baseTypeInfo == null) {
            // Built once and reused by later result sets from this array.
            this.baseTypeInfo = new ColumnDescriptor(TypeMapper.describe(this.fieldLength));
        }

        metaData.addColumn(this.baseTypeInfo);

        // With no statement, as after the connection constructor, an ArrayResultSet is initialized
        // here; otherwise DriverSupport.classCreator builds one for the statement.
        if (this.statement == null) {
            ArrayResultSet result = new ArrayResultSet();

            if (result != null) {
                result.initialize(this.connection, metaData, baseData);
            }

            return result;
        }

        ResultSet result = DriverSupport.classCreator.createArrayResultSet(this.statement,
                metaData, baseData);

        return result;
    }

    public ResultSet getResultSet()
            throws SQLException {
        if (this.freed) {
            throw this.errors.createException(6149);
        }

        if (this.source == null) {
            // The stored array itself backs the result set; no copy is made.
            return createResultSet(this.data);
        }

        // Converts a copy of the source's values, so the source keeps its BaseData elements.
        Object[] objData = this.source.getValues().clone();

        for (int index = 0; index < objData.length; index++) {
            objData[index] = ((BaseData) objData[index]).getObject();
        }

        return createResultSet(objData);
    }

    public ResultSet getResultSet(long index, int count)
            throws SQLException {
        if (this.freed) {
            throw this.errors.createException(6149);
        }

        Object[] values = sliceArray(index, count);

        return createResultSet(values);
    }

    public ResultSet getResultSet(long index, int count, Map map)
            throws SQLException {
        if (this.freed) {
            throw this.errors.createException(6149);
        }

        Object[] values = sliceArray(index, count);

        return createResultSet(values);
    }

    /**
     * The type map is ignored; same as getResultSet().
     */
    public ResultSet getResultSet(Map map)
            throws SQLException {
        if (this.freed) {
            throw this.errors.createException(6149);
        }

        return getResultSet();
    }

    /**
     * Maps an object type code to a typed array so stored values keep their Java class; several
     * codes share one element type, e.g. 11, 108, 201 and 207 all give Date[], and unlisted codes
     * fall back to Object[]. Storing a value of another class later throws ArrayStoreException.
     */
    final Object[] newTypedArray(int type, int size) {
        Object[] values = null;

        switch (type) {
            case 1:
                values = new Byte[size];
                break;
            case 2:
                values = new byte[size][];

                break;
            case 3:
                values = new Short[size];
                break;
            case 4:
                values = new Integer[size];
                break;
            case 7:
                values = new Double[size];
                break;
            case 6:
                values = new Float[size];
                break;
            case 5:
                values = new Long[size];
                break;
            case 9:
                values = new Boolean[size];
                break;
            case 10:
            case 101:
                values = new String[size];
                break;
            case 12:
            case 202:
                values = new Time[size];
                break;
            case 11:
            case 108:
            case 201:
            case 207:
                values = new Date[size];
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
            case 116:
            case 208:
            case 209:
            case 210:
                values = new Timestamp[size];
                break;
            case 21:
            case 8:
                values = new BigDecimal[size];
                break;
            case 19:
                values = new Blob[size];
                break;
            case 20:
                values = new Clob[size];
                break;
            case 16:
                values = new InputStream[size];
                break;
            case 17:
                values = new InputStream[size];
                break;
            case 14:
                values = new InputStream[size];
                break;
            case 15:
                values = new InputStream[size];
                break;
            case 18:
                values = new Reader[size];
                break;
            case 22:
                values = new SybaseArray[size];
                break;
            case 23:
                values = new SybaseStruct[size];
                break;
            default:
                values = new Object[size];
        }
        return values;
    }


    public void free()
            throws SQLException {
        // Nulling each slot also empties the array passed to the statement constructor, since data
        // refers to it.
        if (this.data != null) {
            for (int i = 0; i < this.data.length; i++) {
                this.data[i] = null;
            }

        }

        this.data = null;

        if (this.source != null) {
            // The source is reset as well as dropped, which clears its own state too.
            this.source.reset();
        }
        this.source = null;
        this.baseTypeInfo = null;
        this.statement = null;
        this.connection = null;

        // After this, calling free again is harmless because data and source are already null.
        this.freed = true;
    }

}
