package macromedia.jdbc.sqlserver.tds;

import java.math.BigDecimal;
import java.sql.SQLException;

import macromedia.jdbc.sqlserver.TdsPacketWriter;
import macromedia.jdbc.sqlserverbase.BaseData;
import macromedia.jdbc.sqlserverbase.ObjectData;
import macromedia.jdbc.sqlserverbase.ParameterRow;
import macromedia.jdbc.sqlserverbase.ParameterValue;
import macromedia.sqlserverutil.CodecException;

/**
 * One parameter of an RPC request: its name (empty for the positional parameters of the system
 * procedures), its TDS type and the value held in valueHolder. write puts it into the request
 * (MS-TDS ParamMetaData + ParamLenData); a parameter marked output that holds no value goes as
 * an OUTPUT parameter whose value the RETURNVALUE token of the reply brings back.
 */
public class TdsParameter
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Empty writes only a zero length byte, as the positional system-procedure parameters need.
     */
    public String name = "";
    /** The declaration sent in the parameter list of sp_prepare/sp_executesql, e.g. "int". */
    public String declaration;
    public String typeName;
    public BaseData valueHolder;
    public byte tdsType;
    public boolean active;
    public boolean output;
    public int typeCode;
    public int length;
    public int precision;
    public int scale;

    protected TdsConnection connection;
    protected int cursorType;
    private boolean modified;

    public TdsParameter(TdsConnection connection, int cursorType)
    {
        this.connection = connection;
        this.cursorType = cursorType;
    }

    /**
     * Sets type and value: tdsType is the TDS type byte; length the declared length, precision
     * the value's length (-1 for NULL), scale the decimal scale; value is the Java value.
     */
    public void configure(byte tdsType, boolean active, boolean output, int length, int precision, int scale, Object value)
    {
        this.tdsType = tdsType;
        this.active = active;
        this.output = output;
        this.length = length;
        this.precision = precision;
        this.scale = scale;
        // Every field above is still updated; only the value the reply brought is kept.
        if (value == null && valueHolder != null && !active)
            return;             // keeps the value the reply brought (a handle)
        try
        {
            if (value == null)
            {
                if (valueHolder == null)
                    valueHolder = new ObjectData(10);
                // Marks the existing holder null without changing its type.
                valueHolder.setNull(valueHolder.getType());
            }
            else
            {
                valueHolder = new ObjectData(BaseData.typeCodeOf(value));
                valueHolder.setObject(BaseData.typeCodeOf(value), value);
            }
        }
        catch (SQLException e)
        {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        // Set on every new value; bindFromRow clears it when the declaration stays the same.
        modified = true;
    }

    /**
     * Takes parameter index (from 1) of an execution's row: its value (a stream, Blob or Clob is
     * read to its end), the TDS type its JDBC type goes as (unless the statement chose one) and whether it is
     * an output. The cursor's scrollability, row limit and fetch mode leave a parameter's encoding
     * as it is.
     */
    public void bindFromRow(int index, ParameterRow row, boolean scrollable, int rowLimit, int fetchMode) throws SQLException
    {
        ParameterValue p = row.getValue(index);
        Object value = p.isNull() ? null : p.getValueHolder().getObject();
        try
        {
            // Blob and Clob become streams and every stream is read to its end, so the whole value
            // is held in memory.
            if (value instanceof java.sql.Blob)
                value = ((java.sql.Blob) value).getBinaryStream();
            else if (value instanceof java.sql.Clob)
                value = ((java.sql.Clob) value).getCharacterStream();
            if (value instanceof java.io.InputStream)
                value = ((java.io.InputStream) value).readAllBytes();
            else if (value instanceof java.io.Reader)
            {
                StringBuilder text = new StringBuilder();
                char[] buf = new char[4096];
                // Stops at -1, the end of the reader.
                for (int n; (n = ((java.io.Reader) value).read(buf)) > 0;)
                    text.append(buf, 0, n);
                value = text.toString();
            }
        }
        catch (java.io.IOException e)
        {
            // An I/O failure reaches the caller as a SQLException with SQLState HY000.
            throw new SQLException(e.getMessage(), "HY000");
        }
        // a parameter without a name of its own stands for marker @Pn of the statement's text
        name = (p.name != null) ? p.name : "@P" + index;
        byte type = (p.tdsType != 0) ? p.tdsType : typeOf(p.jdbcDataType, p.isOutput());
        // 4000 characters are 8000 bytes at two bytes each, the largest length the NVARCHAR
        // encoding writes.
        if (type == (byte) 0xE7 && value != null && value.toString().length() > 4000)
            type = 0x63;        // longer than an NVARCHAR parameter holds
        else if (type == (byte) 0xA5 && value instanceof byte[] && ((byte[]) value).length > 8000)
            type = 0x22;        // longer than a VARBINARY parameter holds
        // The previous declaration, null on the first bind, so a first bind always stays modified.
        String declared = declaration;
        // Length 8 makes write send a BIGINT as an 8-byte INTN and declarationOf declare it
        // bigint.
        configure(type, true, p.isOutput(), (p.jdbcDataType == java.sql.Types.BIGINT) ? 8 : 0, -1, p.scale, value);
        declaration = declarationOf();
        // the prepared statement is declared again only when a parameter's type changed
        if (declaration.equals(declared))
            modified = false;
    }

    /** The type the parameter is declared with in the parameter list of sp_prepare/sp_executesql. */
    private String declarationOf() throws SQLException
    {
        Object value = (valueHolder == null || valueHolder.isNull()) ? null : valueHolder.getObject();
        String decl;
        switch (tdsType & 0xFF)
        {
            case 0x26: decl = (length == 8 || value instanceof Long) ? "bigint" : "int"; break;
            case 0x68: decl = "bit"; break;
            case 0x6D: decl = "float"; break;
            case 0x6A: case 0x6C:
                // Precision is always 38. The scale comes from the value itself, else from the
                // declared scale; a negative scale becomes 0.
                decl = "decimal(38," + ((value instanceof BigDecimal) ? Math.max(((BigDecimal) value).scale(), 0) : Math.max(scale, 0)) + ")";
                break;
            case 0xA5: decl = "varbinary(8000)"; break;
            case 0x63: decl = "ntext"; break;
            case 0x22: decl = "image"; break;
            case 0x6F: decl = "datetime"; break;
            case 0x28: decl = "date"; break;
            case 0x29: decl = "time(7)"; break;
            case 0x2A: decl = "datetime2(7)"; break;
            case 0x2B: decl = "datetimeoffset(7)"; break;
            default: decl = "nvarchar(4000)"; break;
        }
        return output ? decl + " output" : decl;
    }

    /**
     * The TDS type a JDBC type is sent as. A date, time or timestamp goes as the connection's
     * dateTimeInputParameterType (an output as its dateTimeOutputParameterType) chooses: DATETIMN
     * for datetime and below TDS 7.3, DATETIMEOFFSETN for datetimeoffset, else DATEN, TIMEN or
     * DATETIME2N.
     */
    private byte typeOf(int jdbcType, boolean out)
    {
        if (jdbcType != java.sql.Types.DATE && jdbcType != java.sql.Types.TIME && jdbcType != java.sql.Types.TIMESTAMP)
            return tdsTypeOf(jdbcType);
        macromedia.jdbc.sqlserver.SQLServerImplConnection impl = (macromedia.jdbc.sqlserver.SQLServerImplConnection)
            ((macromedia.jdbc.sqlserverbase.BaseConnection) connection.owner).implConnection;
        int mode = out ? impl.dateTimeOutputType : impl.dateTimeInputType;
        // Mode 1, or a TDS level below 4, always gives DATETIMN.
        if (mode == 1 || connection.getTdsLevel() < 4)
            return 0x6F;
        if (mode == 2)
            return 0x2B;
        return (jdbcType == java.sql.Types.DATE) ? (byte) 0x28 : (jdbcType == java.sql.Types.TIME) ? (byte) 0x29 : (byte) 0x2A;
    }

    /** A date, time or timestamp value as its date and time of day; a time stands on 1900-01-01. */
    private java.time.LocalDateTime dateTimeOf(Object value) throws SQLException
    {
        if (value instanceof java.sql.Time)
            return java.time.LocalDate.of(1900, 1, 1).atTime(((java.sql.Time) value).toLocalTime());
        macromedia.jdbc.sqlserverbase.SqlDateTime t = valueHolder.getTimestamp(-1, connection.errorFactory);
        // getMonth counts from 0 while LocalDateTime counts from 1, hence the + 1.
        return java.time.LocalDateTime.of(t.getYear(), t.getMonth() + 1, t.getDay(), t.getHour(), t.getMinute(), t.getSecond(), t.getNanos());
    }

    /** The TDS type a JDBC type is sent as: INTN, BITN, FLTN, DECIMALN, BIGVARBIN, NTEXT or NVARCHAR. */
    static byte tdsTypeOf(int jdbcType)
    {
        switch (jdbcType)
        {
            case java.sql.Types.TINYINT: case java.sql.Types.SMALLINT: case java.sql.Types.INTEGER: case java.sql.Types.BIGINT:
                return 0x26;
            case java.sql.Types.BIT: case java.sql.Types.BOOLEAN:
                return 0x68;
            case java.sql.Types.REAL: case java.sql.Types.FLOAT: case java.sql.Types.DOUBLE:
                return 0x6D;
            case java.sql.Types.DECIMAL: case java.sql.Types.NUMERIC:
                return 0x6A;
            case java.sql.Types.BINARY: case java.sql.Types.VARBINARY: case java.sql.Types.LONGVARBINARY: case java.sql.Types.BLOB:
                return (byte) 0xA5;
            case java.sql.Types.LONGVARCHAR: case java.sql.Types.LONGNVARCHAR: case java.sql.Types.CLOB: case java.sql.Types.NCLOB:
                return 0x63;
            default:
                return (byte) 0xE7;
        }
    }

    /**
     * Whether the parameter goes as OUTPUT (its value comes back in a RETURNVALUE token): an
     * output of the statement (also one that carries a value in, INOUT), or a driver parameter
     * marked output that holds no value yet (a handle the server returns).
     */
    public boolean isByRef()
    {
        return output && (active || valueHolder == null || valueHolder.isNull());
    }

    public boolean isModified()
    {
        return modified;
    }

    public void clearModified()
    {
        modified = false;
    }

    /**
     * Writes the parameter into the request.
     */
    public void write(TdsPacketWriter out) throws SQLException, CodecException
    {
        Object value = (valueHolder == null || valueHolder.isNull()) ? null : valueHolder.getObject();
        // The name's length in characters fits one byte, so a name holds at most 255 characters.
        out.writeByte(name.length());
        out.writeString(name);
        // 0x01 is the by-reference (OUTPUT) flag of the MS-TDS status byte.
        out.writeByte(isByRef() ? 0x01 : 0x00);
        int type = tdsType & 0xFF;
        switch (type)
        {
            case 0x26: // INTN
            {
                int size = (length == 8 || value instanceof Long) ? 8 : 4;
                out.writeByte(0x26);
                out.writeByte(size);
                // A zero data length marks NULL.
                if (value == null)
                    out.writeByte(0);
                else
                {
                    out.writeByte(size);
                    long v = ((Number) value).longValue();
                    if (size == 8)
                        out.writeLong(v);
                    else
                        out.writeInt((int) v);
                }
                break;
            }
            case 0x68: // BITN
                out.writeByte(0x68);
                out.writeByte(1);
                if (value == null)
                    out.writeByte(0);
                else
                {
                    out.writeByte(1);
                    // Any nonzero number counts as true.
                    out.writeByte(Boolean.TRUE.equals(value) || (value instanceof Number && ((Number) value).intValue() != 0) ? 1 : 0);
                }
                break;
            case 0x6D: // FLTN
                out.writeByte(0x6D);
                out.writeByte(8);
                if (value == null)
                    out.writeByte(0);
                else
                {
                    out.writeByte(8);
                    // A Float is widened and always sent as an 8-byte double.
                    out.writeLong(Double.doubleToLongBits(((Number) value).doubleValue()));
                }
                break;
            case 0x6A: case 0x6C: // DECIMALN, NUMERICN
            {
                BigDecimal d = (value == null) ? null : (value instanceof BigDecimal) ? (BigDecimal) value : new BigDecimal(value.toString());
                // A negative scale is sent as 0: 1.5E+3 (scale -2) goes as 1500 with scale 0.
                int s = (d == null) ? Math.max(scale, 0) : Math.max(d.scale(), 0);
                out.writeByte(type);
                // 17 bytes hold the sign byte and 16 magnitude bytes.
                out.writeByte(17);
                out.writeByte(38);
                out.writeByte(s);
                if (d == null)
                    out.writeByte(0);
                else
                {
                    // Since s is at least d.scale(), setScale never has to round.
                    java.math.BigInteger unscaled = d.setScale(s).unscaledValue();
                    byte[] be = unscaled.abs().toByteArray();
                    out.writeByte(17);
                    // The sign byte is 1 for zero or positive and 0 for negative.
                    out.writeByte(unscaled.signum() < 0 ? 0 : 1);
                    // The magnitude goes little-endian, padded with zeros to 16 bytes: 1500 gives
                    // DC 05 followed by 14 zero bytes.
                    for (int i = 0; i < 16; i++)
                        out.writeByte(i < be.length ? be[be.length - 1 - i] : 0);
                }
                break;
            }
            case 0xA5: // BIGVARBIN
            {
                byte[] b = (value == null) ? null : (byte[]) value;
                out.writeByte(0xA5);
                out.writeShort(8000);
                if (b == null)
                    out.writeShort(0xFFFF);
                else
                {
                    out.writeShort(b.length);
                    out.writeBytes(b);
                }
                break;
            }
            case 0x6F: case 0x28: case 0x29: case 0x2A: case 0x2B: // DATETIMN, DATEN, TIMEN, DATETIME2N, DATETIMEOFFSETN
            {
                java.time.LocalDateTime t = (value == null) ? null : dateTimeOf(value);
                out.writeByte(type);
                // DATETIMN declares its length of 8; the other types declare scale 7 instead,
                // except DATEN, which has none.
                if (type == 0x6F)
                    out.writeByte(8);
                else if (type != 0x28)
                    out.writeByte(7);               // scale: units of 100 ns
                if (t == null)
                {
                    out.writeByte(0);
                    break;
                }
                if (type == 0x6F)
                {
                    // days since 1900-01-01 and 1/300 seconds since midnight
                    long days = t.toLocalDate().toEpochDay() - java.time.LocalDate.of(1900, 1, 1).toEpochDay();
                    // Ticks of 1/300 second: 23:59:59.999 gives 25919999.7, rounded to 25920000, a
                    // full day, so it rolls over to 00:00 of the next day.
                    long ticks = Math.round(t.toLocalTime().toNanoOfDay() * 3 / 1e7);
                    if (ticks == 300L * 86400)
                    {
                        days++;
                        ticks = 0;
                    }
                    out.writeByte(8);
                    out.writeInt((int) days);
                    out.writeInt((int) ticks);
                    break;
                }
                // Data lengths: DATEN 3, TIMEN 5, DATETIME2N 5 + 3, DATETIMEOFFSETN 5 + 3 + 2
                // bytes.
                out.writeByte((type == 0x28) ? 3 : (type == 0x29) ? 5 : (type == 0x2A) ? 8 : 10);
                long units = t.toLocalTime().toNanoOfDay() / 100;
                long days = t.toLocalDate().toEpochDay() - java.time.LocalDate.of(1, 1, 1).toEpochDay();
                // Time as 100 ns units since midnight in 5 bytes, then the date as days since
                // 0001-01-01 in 3 bytes, both little-endian.
                for (int i = 0; type != 0x28 && i < 5; i++)
                    out.writeByte((int) (units >>> (8 * i)) & 0xFF);
                for (int i = 0; type != 0x29 && i < 3; i++)
                    out.writeByte((int) (days >>> (8 * i)) & 0xFF);
                if (type == 0x2B)
                    out.writeShort(0);              // the value's wall time taken as UTC
                break;
            }
            case 0x22: // IMAGE
            {
                byte[] b = (value == null) ? null : (byte[]) value;
                out.writeByte(0x22);
                // 0x7FFFFFFF is the declared largest length; -1 below marks NULL.
                out.writeInt(0x7FFFFFFF);
                out.writeInt(b == null ? -1 : b.length);
                if (b != null)
                    out.writeBytes(b);
                break;
            }
            case 0x63: // NTEXT
            {
                String s = (value == null) ? null : value.toString();
                out.writeByte(0x63);
                out.writeInt(0x7FFFFFFF);
                out.writeBytes(collation());
                // The length counts two bytes per character.
                out.writeInt(s == null ? -1 : 2 * s.length());
                if (s != null)
                    out.writeString(s);
                break;
            }
            default: // NVARCHAR for strings and everything sent as text
            {
                String s = (value == null) ? null : value.toString();
                out.writeByte(0xE7);
                // 8000 bytes, the largest NVARCHAR length without max.
                out.writeShort(8000);
                out.writeBytes(collation());
                if (s == null)
                    out.writeShort(0xFFFF);
                else
                {
                    out.writeShort(2 * s.length());
                    out.writeString(s);
                }
                break;
            }
        }
    }

    private byte[] collation()
    {
        byte[] c = connection.getCollation();
        // Always five bytes, the size of a TDS collation.
        return (c != null) ? c : new byte[5];
    }
}
