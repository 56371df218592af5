package macromedia.jdbc.oracle;

import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;

import macromedia.jdbc.oracle.net8.ByteArrayReader;
import macromedia.jdbc.oraclebase.BaseColumnInfo;
import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbc.oraclebase.BaseData;
import macromedia.jdbc.oraclebase.Cursor;
import macromedia.jdbc.oraclebase.ErrorFactory;
import macromedia.jdbc.oraclebase.ResultSetMetaDataImpl;
import macromedia.jdbc.oraclebase.ResultSetSource;
import macromedia.oracleutil.CodecException;

/**
 * The rows of an Oracle query as the result set reads them, forward only. Each step moves the
 * statement's next fetched row into its described columns (OracleImplStatement.fetchRows), and
 * the value of a column is decoded from the bytes the server sent in the column's Oracle type.
 * The statement is the implementation statement of the JDBC statement the cursor is handed to.
 */
public class ResultCursor extends Cursor
{
    private static String footprint = "$Revision: #1 $";

    /** Rows the result set asks for per fetch; 0 leaves it to the statement. */
    public int fetchSize;

    private BaseConnection connection;
    private short cursorId;
    private int batchIndex;
    private int rowsFetched;
    private boolean exhausted;

    /**
     * Values built by getSubRange are created on this connection.
     */
    public ResultCursor(BaseConnection connection)
    {
        this.connection = connection;
    }

    /**
     * Starts over on server cursor <i>cursorId</i>, whose columns are those of result
     * <i>batchIndex</i> of the statement.
     */
    public void init(short cursorId, int batchIndex)
    {
        // totalRows -1 stands for a count not yet known. It is set when the end is reached.
        this.cursorId = cursorId;
        this.batchIndex = batchIndex;
        rowsFetched = 0;
        rowPosition = 0;
        totalRows = -1;
        exhausted = false;
    }

    /** Number of rows fetched from the server so far. */
    public int getRowsFetched()
    {
        return rowsFetched;
    }

    /**
     * session must be a ResultSetSource whose implStatement is an OracleImplStatement.
     */
    private OracleImplStatement statement()
    {
        return (OracleImplStatement) ((ResultSetSource) session).implStatement;
    }

    /**
     * The described columns, taken from the statement the first time they are asked for (with the
     * select-list aliases the statement applies).
     */
    public ResultSetMetaDataImpl getDescription()
    {
        // The description is built once and kept. Without a session, or when describing fails,
        // null is returned and nothing is kept, so a later call tries again.
        if (rowDescription == null && session != null) {
            try {
                // The statement's own description with aliases comes first. Only when it has none
                // are the cursor's raw columns used.
                ResultSetMetaDataImpl description = statement().describeResultColumns(null);
                if (description == null) {
                    BaseColumnInfo[] columns = statement().describeCursor(batchIndex);
                    description = new ResultSetMetaDataImpl();
                    for (int i = 0; i < columns.length; i++)
                        description.addColumn(columns[i]);
                }
                description.setErrorFactory(statement().session.errorFactory);
                rowDescription = description;
            } catch (SQLException e) {
                return null;
            }
        }
        return rowDescription;
    }

    /**
     * Moves forward to row <i>row</i>; rows already passed can't be read again, so a row before the
     * current one is refused.
     */
    public boolean supports(int row) throws SQLException
    {
        // Rows count from 1. Asking for the current row again succeeds without fetching.
        if (row < rowPosition || row < 1)
            return false;
        while (rowPosition < row) {
            // After the end no further fetch is tried. totalRows becomes the fetched count and the
            // position one past the last row: with 3 rows, asking for row 5 leaves totalRows 3 and
            // rowPosition 4.
            if (exhausted || !statement().fetchRows(false, batchIndex, null)) {
                exhausted = true;
                totalRows = rowsFetched;
                rowPosition = rowsFetched + 1;
                return false;
            }
            rowsFetched++;
            rowPosition++;
        }
        return true;
    }

    /** The value of column <i>column</i> (from 1) of the current row. */
    public BaseData getSubRange(int column, int type) throws SQLException
    {
        OracleImplStatement statement = statement();
        // column counts from 1. The column definition holds the current row's bytes in nameBytes
        // and their length in dataLength.
        ColumnMetadata col = statement.columnDefs[batchIndex][column - 1];
        ErrorFactory errors = statement.session.errorFactory;
        // radix -1 or missing bytes mark SQL NULL. A null value still gets a BaseData of the
        // column's type.
        boolean isNull = col.radix == -1 || col.nameBytes == null;
        byte[] bs = col.nameBytes;
        int length = col.dataLength;
        switch (col.typeCode) {
        case 2:
            // Numbers go through their decimal text so that the column's scale is kept in the
            // BigDecimal.
            return BaseData.create(8, isNull ? null
                : new BigDecimal(NumberCodec.decodeToString(bs, 0, length, col.scale, statement.oracleConnection)), connection);
        case 100:
            return BaseData.create(6, isNull ? null : Float.valueOf(DatumCodec.decodeFloat(bs)), connection);
        case 101:
            return BaseData.create(7, isNull ? null : Double.valueOf(DatumCodec.decodeDouble(bs)), connection);
        case 12:
        case 180:
        case 181:
        case 231:
            // All four codes are decoded the same way, into a Timestamp.
            return BaseData.create(13, isNull ? null : decodeDateTime(bs, length), connection);
        case 23:
        case 24:
            // Only dataLength bytes are copied, so the value neither shares the column's array nor
            // holds bytes past its length.
            return BaseData.create(2, isNull ? null : copy(bs, length), connection);
        case 112:
            return BaseData.create(20, isNull ? null : new OracleClob(copy(bs, length), statement), connection);
        case 113:
            return BaseData.create(19, isNull ? null : new OracleLobLocator(copy(bs, length), statement), connection);
        case 109: {
            // an object or collection value: the image after the byte the row reader puts first
            TypeInfo t = col.typeInfo;
            // A null object or collection is an empty instance of its type, not a null reference.
            if (isNull)
                return t.isObject ? new StructData((StructType) t, true, connection) : new ArrayData((ArrayType) t, -1, connection);
            ByteArrayReader reader = new ByteArrayReader(copy(bs, length));
            reader.skip(1);
            BaseData value = t.isObject ? decodeStruct((StructType) t, reader, true, errors, statement, null)
                : decodeCollection((ArrayType) t, reader, errors, statement, null);
            // An image in a layout the decoders don't know is error 7051.
            if (value == null)
                throw errors.createError(7051);
            return value;
        }
        default:
            try {
                // Other types are decoded as text with the column's own converter, and codec
                // failures become SQL errors.
                return BaseData.create(10, isNull ? null : col.converter.decode(bs, 0, length), connection);
            } catch (CodecException e) {
                throw errors.fromException(e);
            }
        }
    }

    /**
     * An object value from its image, in the layout TypeWriter writes: with <i>header</i> the
     * image starts with 0x84, 1 and its length (0xFE and 4 bytes); then per attribute 0xFF (0xFD
     * for an object attribute) for null, an array (length, then the collection image), a nested
     * object's attributes, or a value with its length (1 byte, or 0xFE and 4). Returns null for an
     * image in another layout.
     */
    public static BaseData decodeStruct(StructType type, ByteArrayReader reader, boolean header,
        ErrorFactory errors, OracleImplStatement statement, char[] scratch) throws SQLException
    {
        if (header) {
            if (reader.readByte() != (byte) 0x84 || reader.readByte() != 1)
                return null;
            // The length is read only to move past it.
            reader.readLength();
        }
        StructData value = new StructData(type, false, statement.oracleConnection.connection);
        for (int i = 0; i < value.attributes.length; i++) {
            TypeInfo attribute = (TypeInfo) type.attributes.get(i);
            // An object attribute is null only by isNullMarker; for the others 0xFF also marks
            // null. The one marker byte is skipped and nothing is stored for the attribute.
            if (reader.isNullMarker() || (!attribute.isObject && isNull(reader))) {
                reader.skip(1);
                continue;
            }
            if (attribute.isArray) {
                // The outer length before the collection image is read only to move past it.
                reader.readLength();
                value.attributes[i] = decodeCollection((ArrayType) attribute, reader, errors, statement, scratch);
            } else if (attribute.isObject) {
                // A nested object has neither header nor length, and its attributes follow
                // directly.
                value.attributes[i] = decodeStruct((StructType) attribute, reader, false, errors, statement, scratch);
            } else {
                value.attributes[i] = decodeScalar((ScalarType) attribute, reader, statement);
            }
            // Any attribute in another layout makes the whole object null, which getSubRange
            // reports as 7051.
            if (value.attributes[i] == null)
                return null;
        }
        return value;
    }

    /**
     * A collection value from its image, in the layout TypeWriter writes: 0x88, 1, the length,
     * 1, 1, 0, the element count, then the elements (0xFF for null, objects with their own length
     * and header).
     */
    public static BaseData decodeCollection(ArrayType type, ByteArrayReader reader,
        ErrorFactory errors, OracleImplStatement statement, char[] scratch) throws SQLException
    {
        if (reader.readByte() != (byte) 0x88 || reader.readByte() != 1)
            return null;
        reader.readLength();
        // Skips the bytes 1, 1, 0 that follow the length.
        reader.skip(3);
        int count = reader.readLength();
        ArrayData value = new ArrayData(type, count, statement.oracleConnection.connection);
        TypeInfo element = type.elementType;
        for (int i = 0; i < count; i++) {
            if (isNull(reader)) {
                reader.skip(1);
                // a null element is a null value of its type
                BaseConnection connection = statement.oracleConnection.connection;
                value.elements[i] = element.isObject ? new StructData((StructType) element, true, connection)
                    : element.isArray ? new ArrayData((ArrayType) element, -1, connection)
                    : BaseData.create(BaseData.getTypeCode(null, element.oracleType), null, connection);
                continue;
            }
            if (element.isArray) {
                reader.readLength();
                value.elements[i] = decodeCollection((ArrayType) element, reader, errors, statement, scratch);
            } else if (element.isObject) {
                // An object element carries its own length before its header.
                reader.readLength();
                value.elements[i] = decodeStruct((StructType) element, reader, true, errors, statement, scratch);
            } else {
                value.elements[i] = decodeScalar((ScalarType) element, reader, statement);
            }
        }
        return value;
    }

    /** Whether the next byte is 0xFF, the null of a value. */
    private static boolean isNull(ByteArrayReader reader)
    {
        // peekByte gives a signed byte, so 0xFF compares as -1.
        return reader.peekByte() == -1;
    }

    /** A scalar attribute or element: its length, then its bytes in the attribute's Oracle type. */
    private static BaseData decodeScalar(ScalarType type, ByteArrayReader reader,
        OracleImplStatement statement) throws SQLException
    {
        // The bytes are read into a fresh array of exactly length bytes.
        int length = reader.readLength();
        byte[] bs = new byte[length];
        reader.readBytes(bs, 0, length);
        BaseConnection connection = statement.oracleConnection.connection;
        switch (type.typeCode) {
        case 2:
        case 6:
            return BaseData.create(8, new BigDecimal(NumberCodec.decodeToString(bs, 0, length, type.scale,
                statement.oracleConnection)), connection);
        case 100:
            return BaseData.create(6, Float.valueOf(DatumCodec.decodeFloat(bs)), connection);
        case 101:
            return BaseData.create(7, Double.valueOf(DatumCodec.decodeDouble(bs)), connection);
        case 12:
        case 180:
        case 181:
        case 231:
            return BaseData.create(13, decodeDateTime(bs, length), connection);
        case 23:
            // No copy is needed here, as bs is already a fresh array of exactly length bytes.
            return BaseData.create(2, bs, connection);
        case 112:
            return BaseData.create(20, new OracleClob(bs, statement), connection);
        case 113:
            return BaseData.create(19, new OracleLobLocator(bs, statement), connection);
        default:
            try {
                // National types decode with outBuffer, and the others with spareBuffer.
                return BaseData.create(10, (type.isNational ? statement.session.outBuffer
                    : statement.session.spareBuffer).decode(bs, 0, length), connection);
            } catch (CodecException e) {
                throw statement.session.errorFactory.fromException(e);
            }
        }
    }

    /**
     * length must not exceed bs.length.
     */
    private static byte[] copy(byte[] bs, int length)
    {
        byte[] r = new byte[length];
        System.arraycopy(bs, 0, r, 0, length);
        return r;
    }

    /**
     * DATE (7 bytes: century and year + 100, month, day, hour, minute and second + 1) or TIMESTAMP
     * (11 bytes: the same and the nanoseconds, most significant byte first) as a local time.
     */
    static Timestamp decodeDateTime(byte[] b, int length)
    {
        // A 7-byte DATE has no nanoseconds, so this gives 0.
        int nanos = length >= 11
            ? ((b[7] & 0xFF) << 24) | ((b[8] & 0xFF) << 16) | ((b[9] & 0xFF) << 8) | (b[10] & 0xFF) : 0;
        // Century byte c and year byte y give (c - 100) * 100 + y - 100. Month and day are small
        // enough to read as signed bytes, and a field out of range makes LocalDateTime.of throw
        // DateTimeException.
        return Timestamp.valueOf(LocalDateTime.of(((b[0] & 0xFF) - 100) * 100 + (b[1] & 0xFF) - 100,
            b[2], b[3], (b[4] & 0xFF) - 1, (b[5] & 0xFF) - 1, (b[6] & 0xFF) - 1, nanos));
    }
}
