package macromedia.jdbc.sqlserver.tds;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

import macromedia.jdbc.sqlserver.TdsPacketReader;
import macromedia.jdbc.sqlserverbase.BaseData;
import macromedia.sqlserverutil.CodecException;

/**
 * One column (or returned parameter) as a COLMETADATA or RETURNVALUE token describes it (MS-TDS
 * TYPE_INFO), and the codec that reads its values from the reply.
 * <p>
 * Values come back in the raw form the value holders take in setRawValues, with the holder's
 * type code from getTypeCode: Short (3), Integer (4), Long (5), Float (6), Double (7), BigDecimal
 * (8), Boolean (9), String (10), byte[] (2) for binary data, and the date/time bytes as the server
 * sends them: DATETIME (102), SMALLDATETIME (103), DATE (112), TIME (113), DATETIME2 (114) and
 * DATETIMEOFFSET (116).
 */
final class TdsTypeInfo
{
    private static String footprint = "$Revision: #1 $";

    /** Length of a column sent in PLP chunks (the max types and XML). */
    static final int PLP = 0xFFFF;

    int tdsType;
    /** Declared length in bytes (PLP for max types); the value's size for fixed types. */
    int maxLength;
    int precision;
    int scale;
    /** Five collation bytes of a character column, null for others. */
    byte[] collation;
    int userType;
    int flags;
    String name;
    String tableName;

    boolean isNullable()
    {
        return (flags & 0x01) != 0;
    }

    boolean isIdentity()
    {
        return (flags & 0x10) != 0;
    }

    /**
     * Reads COLMETADATA after its token byte; null when the token says there is no metadata.
     */
    static TdsTypeInfo[] readColumns(TdsPacketReader in, int tdsLevel) throws CodecException
    {
        int count = in.readUnsignedShort();
        if (count == 0xFFFF)
            return null;
        TdsTypeInfo[] columns = new TdsTypeInfo[count];
        for (int i = 0; i < count; i++)
        {
            TdsTypeInfo c = new TdsTypeInfo();
            c.userType = (tdsLevel >= 3) ? in.readInt() : in.readUnsignedShort();
            c.flags = in.readUnsignedShort();
            c.readTypeInfo(in);
            if (c.tdsType == 0x22 || c.tdsType == 0x23 || c.tdsType == 0x63)
            {
                // text, ntext and image carry the table name (in parts from TDS 7.2 on)
                int parts = (tdsLevel >= 3) ? in.readByte() : 1;
                StringBuffer table = new StringBuffer();
                for (int p = 0; p < parts; p++)
                {
                    if (p > 0)
                        table.append('.');
                    table.append(in.readUSVarChar());
                }
                c.tableName = table.toString();
            }
            c.name = in.readBVarChar();
            columns[i] = c;
        }
        return columns;
    }

    /**
     * Reads a TYPE_INFO: the type byte, then the length, precision/scale or collation it carries.
     */
    void readTypeInfo(TdsPacketReader in) throws CodecException
    {
        tdsType = in.readByte();
        switch (tdsType)
        {
            case 0x1F: maxLength = 0; break;                    // NULLTYPE
            case 0x30: case 0x32: maxLength = 1; break;         // INT1, BIT
            case 0x34: maxLength = 2; break;                    // INT2
            case 0x38: case 0x3A: case 0x3B: case 0x7A: maxLength = 4; break; // INT4, DATETIM4, FLT4, MONEY4
            case 0x3C: case 0x3D: case 0x3E: case 0x7F: maxLength = 8; break; // MONEY, DATETIME, FLT8, INT8
            case 0x28: maxLength = 3; break;                    // DATEN
            case 0x29: case 0x2A: case 0x2B:                    // TIMEN, DATETIME2N, DATETIMEOFFSETN
                scale = in.readByte();
                break;
            case 0x37: case 0x3F: case 0x6A: case 0x6C:         // DECIMAL(N), NUMERIC(N)
                maxLength = in.readByte();
                precision = in.readByte();
                scale = in.readByte();
                break;
            case 0x24: case 0x26: case 0x68: case 0x6D: case 0x6E: case 0x6F: // GUID, INTN, BITN, FLTN, MONEYN, DATETIMN
            case 0x25: case 0x2D:                               // VARBINARY, BINARY
                maxLength = in.readByte();
                break;
            case 0x27: case 0x2F:                               // VARCHAR, CHAR
                maxLength = in.readByte();
                break;
            case 0xA5: case 0xAD:                               // BIGVARBIN, BIGBINARY
                maxLength = in.readUnsignedShort();
                break;
            case 0xA7: case 0xAF: case 0xE7: case 0xEF:         // BIGVARCHR, BIGCHAR, NVARCHAR, NCHAR
                maxLength = in.readUnsignedShort();
                collation = in.readBytes(5);
                break;
            case 0x22:                                          // IMAGE
                maxLength = in.readInt();
                break;
            case 0x23: case 0x63:                               // TEXT, NTEXT
                maxLength = in.readInt();
                collation = in.readBytes(5);
                break;
            case 0xF1:                                          // XML
                maxLength = PLP;
                if (in.readByte() != 0)
                {
                    in.readBVarChar();      // schema database
                    in.readBVarChar();      // owning schema
                    in.readUSVarChar();     // schema collection
                }
                break;
            case 0xF0:                                          // UDT
                maxLength = in.readUnsignedShort();
                in.readBVarChar();
                in.readBVarChar();
                in.readBVarChar();
                in.readUSVarChar();
                break;
            case 0x62:                                          // SSVARIANT
                maxLength = in.readInt();
                break;
            default:
                throw new CodecException(1002);
        }
    }

    /**
     * The value holder's type code for this column's values.
     */
    int getTypeCode()
    {
        switch (tdsType)
        {
            case 0x30: case 0x34: return 3;
            case 0x38: return 4;
            case 0x7F: return 5;
            case 0x26: return (maxLength == 1 || maxLength == 2) ? 3 : (maxLength == 4) ? 4 : 5;
            case 0x3B: return 6;
            case 0x3E: return 7;
            case 0x6D: return (maxLength == 4) ? 6 : 7;
            case 0x37: case 0x3F: case 0x6A: case 0x6C: case 0x3C: case 0x7A: case 0x6E: return 8;
            case 0x32: case 0x68: return 9;
            case 0x3D: return 102;
            case 0x3A: return 103;
            case 0x6F: return (maxLength == 4) ? 103 : 102;
            case 0x28: return 11;
            case 0x29: case 0x2A: case 0x2B: return 13;
            case 0x25: case 0x2D: case 0xA5: case 0xAD: case 0x22: case 0xF0: return 2;
            default: return 10;
        }
    }

    /**
     * The value holder's type code for one value of this column: an sql_variant's value is held as
     * its base type's value.
     */
    int getTypeCode(Object value)
    {
        return (tdsType == 0x62 && value != null) ? BaseData.typeCodeOf(value) : getTypeCode();
    }

    /** The JDBC type of the column (java.sql.Types). */
    int getSqlType()
    {
        switch (tdsType)
        {
            case 0x30: return java.sql.Types.TINYINT;
            case 0x34: return java.sql.Types.SMALLINT;
            case 0x38: return java.sql.Types.INTEGER;
            case 0x7F: return java.sql.Types.BIGINT;
            case 0x26: return (maxLength == 1) ? java.sql.Types.TINYINT : (maxLength == 2) ? java.sql.Types.SMALLINT
                : (maxLength == 4) ? java.sql.Types.INTEGER : java.sql.Types.BIGINT;
            case 0x32: case 0x68: return java.sql.Types.BIT;
            case 0x3B: return java.sql.Types.REAL;
            case 0x3E: return java.sql.Types.DOUBLE;
            case 0x6D: return (maxLength == 4) ? java.sql.Types.REAL : java.sql.Types.DOUBLE;
            case 0x37: case 0x6A: case 0x3C: case 0x7A: case 0x6E: return java.sql.Types.DECIMAL;
            case 0x3F: case 0x6C: return java.sql.Types.NUMERIC;
            case 0x28: return java.sql.Types.DATE;
            case 0x3D: case 0x3A: case 0x6F: case 0x29: case 0x2A: case 0x2B: return java.sql.Types.TIMESTAMP;
            case 0x27: case 0xA7: return isPlp() ? java.sql.Types.LONGVARCHAR : java.sql.Types.VARCHAR;
            case 0x2F: case 0xAF: return java.sql.Types.CHAR;
            case 0xE7: return isPlp() ? java.sql.Types.LONGNVARCHAR : java.sql.Types.NVARCHAR;
            case 0xEF: return java.sql.Types.NCHAR;
            case 0x25: case 0xA5: return isPlp() ? java.sql.Types.LONGVARBINARY : java.sql.Types.VARBINARY;
            case 0x2D: case 0xAD: return java.sql.Types.BINARY;
            case 0x23: return java.sql.Types.LONGVARCHAR;
            case 0x63: return java.sql.Types.LONGNVARCHAR;
            case 0x22: return java.sql.Types.LONGVARBINARY;
            case 0xF1: return java.sql.Types.SQLXML;
            default: return java.sql.Types.CHAR;
        }
    }

    /** The server's name of the column's type. */
    String getTypeName()
    {
        switch (tdsType)
        {
            case 0x30: return "tinyint";
            case 0x34: return "smallint";
            case 0x38: return "int";
            case 0x7F: return "bigint";
            case 0x26: return (maxLength == 1) ? "tinyint" : (maxLength == 2) ? "smallint" : (maxLength == 4) ? "int" : "bigint";
            case 0x32: case 0x68: return "bit";
            case 0x3B: return "real";
            case 0x3E: return "float";
            case 0x6D: return (maxLength == 4) ? "real" : "float";
            case 0x37: case 0x6A: return "decimal";
            case 0x3F: case 0x6C: return "numeric";
            case 0x3C: return "money";
            case 0x7A: return "smallmoney";
            case 0x6E: return (maxLength == 4) ? "smallmoney" : "money";
            case 0x3D: return "datetime";
            case 0x3A: return "smalldatetime";
            case 0x6F: return (maxLength == 4) ? "smalldatetime" : "datetime";
            case 0x28: return "date";
            case 0x29: return "time";
            case 0x2A: return "datetime2";
            case 0x2B: return "datetimeoffset";
            case 0x24: return "uniqueidentifier";
            case 0x27: case 0xA7: return "varchar";
            case 0x2F: case 0xAF: return "char";
            case 0xE7: return "nvarchar";
            case 0xEF: return "nchar";
            case 0x25: case 0xA5: return "varbinary";
            case 0x2D: case 0xAD: return "binary";
            case 0x23: return "text";
            case 0x63: return "ntext";
            case 0x22: return "image";
            case 0xF1: return "xml";
            default: return "sql_variant";
        }
    }

    /** A large value: text, ntext or image, or a value sent in PLP chunks. */
    boolean isLob()
    {
        return tdsType == 0x23 || tdsType == 0x63 || tdsType == 0x22 || isPlp();
    }

    boolean isPlp()
    {
        return maxLength == PLP && (tdsType == 0xA5 || tdsType == 0xA7 || tdsType == 0xE7 || tdsType == 0xF1 || tdsType == 0xF0);
    }

    /**
     * Reads one value of this column; null for SQL NULL.
     */
    Object readValue(TdsPacketReader in, TdsConnection conn) throws CodecException, SQLException
    {
        byte[] data;
        if (isPlp())
        {
            data = readPlp(in);
        }
        else
        {
            switch (tdsType)
            {
                case 0x1F:
                    return null;
                case 0x30: case 0x32: case 0x34: case 0x38: case 0x3A: case 0x3B:
                case 0x3C: case 0x3D: case 0x3E: case 0x7A: case 0x7F:
                    data = in.readBytes(maxLength);
                    break;
                case 0x22: case 0x23: case 0x63:
                {
                    int ptr = in.readByte();
                    if (ptr == 0)
                        return null;
                    in.skip(ptr + 8);       // text pointer and timestamp
                    data = in.readBytes(in.readInt());
                    break;
                }
                case 0x62:
                {
                    int length = in.readInt();
                    if (length == 0)
                        return null;
                    return readVariant(in, conn, length);
                }
                case 0xA5: case 0xA7: case 0xAD: case 0xAF: case 0xE7: case 0xEF: case 0xF0:
                {
                    int length = in.readUnsignedShort();
                    if (length == 0xFFFF)
                        return null;
                    data = in.readBytes(length);
                    break;
                }
                default:
                {
                    int length = in.readByte();
                    if (length == 0 && tdsType != 0x27 && tdsType != 0x2F && tdsType != 0x25 && tdsType != 0x2D)
                        return null;
                    if (length == 0xFF)
                        return null;
                    data = in.readBytes(length);
                    break;
                }
            }
        }
        if (data == null)
            return null;
        return decode(tdsType, data, conn);
    }

    /**
     * Decodes the bytes of a value of the given type.
     */
    Object decode(int type, byte[] data, TdsConnection conn) throws SQLException
    {
        switch (type)
        {
            case 0x30:
                return Short.valueOf((short) (data[0] & 0xFF));
            case 0x34:
                return Short.valueOf((short) littleEndian(data, 0, 2));
            case 0x38:
                return Integer.valueOf((int) littleEndian(data, 0, 4));
            case 0x7F:
                return Long.valueOf(littleEndian(data, 0, 8));
            case 0x26:
                if (data.length == 1)
                    return Short.valueOf((short) (data[0] & 0xFF));
                if (data.length == 2)
                    return Short.valueOf((short) littleEndian(data, 0, 2));
                if (data.length == 4)
                    return Integer.valueOf((int) littleEndian(data, 0, 4));
                return Long.valueOf(littleEndian(data, 0, 8));
            case 0x32: case 0x68:
                return Boolean.valueOf(data[0] != 0);
            case 0x3B:
                return Float.valueOf(Float.intBitsToFloat((int) littleEndian(data, 0, 4)));
            case 0x3E:
                return Double.valueOf(Double.longBitsToDouble(littleEndian(data, 0, 8)));
            case 0x6D:
                if (data.length == 4)
                    return Float.valueOf(Float.intBitsToFloat((int) littleEndian(data, 0, 4)));
                return Double.valueOf(Double.longBitsToDouble(littleEndian(data, 0, 8)));
            case 0x3C: case 0x7A: case 0x6E:
            {
                // money: high 4 bytes first, then the low 4 bytes; smallmoney: one int; scale 4
                long units = (data.length == 4) ? (int) littleEndian(data, 0, 4)
                        : (littleEndian(data, 0, 4) << 32) | (littleEndian(data, 4, 4) & 0xFFFFFFFFL);
                return BigDecimal.valueOf(units, 4);
            }
            case 0x37: case 0x3F: case 0x6A: case 0x6C:
            {
                // sign byte (1 positive), then the magnitude little-endian
                byte[] magnitude = new byte[data.length - 1];
                for (int i = 1; i < data.length; i++)
                    magnitude[data.length - 1 - i] = data[i];
                BigInteger unscaled = new BigInteger(1, magnitude);
                if (data[0] == 0)
                    unscaled = unscaled.negate();
                return new BigDecimal(unscaled, scale);
            }
            case 0x24:
                return guidToString(data);
            case 0x27: case 0x2F: case 0xA7: case 0xAF: case 0x23:
                return bytesToString(data, conn);
            case 0xE7: case 0xEF: case 0x63: case 0xF1:
                return ucs2ToString(data);
            case 0x28: case 0x29: case 0x2A: case 0x2B:
                return decodeDateTime(type, data);
            default:
                // binary data and the date/time bytes go to their holders as they are
                return data;
        }
    }

    private String bytesToString(byte[] data, TdsConnection conn) throws SQLException
    {
        if (collation == null || conn.getCollation() == null
                || TdsConnection.codePageOf(collation) == TdsConnection.codePageOf(conn.getCollation()))
            return conn.bytesToString(data);
        try
        {
            return new String(data, "Cp" + TdsConnection.codePageOf(collation));
        }
        catch (UnsupportedEncodingException e)
        {
            return conn.bytesToString(data);
        }
    }

    static String ucs2ToString(byte[] data)
    {
        char[] chars = new char[data.length / 2];
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) ((data[2 * i] & 0xFF) | ((data[2 * i + 1] & 0xFF) << 8));
        return new String(chars);
    }

    /**
     * The text form of a uniqueidentifier: the first three groups are stored little-endian.
     */
    static String guidToString(byte[] g)
    {
        int[] order = { 3, 2, 1, 0, -1, 5, 4, -1, 7, 6, -1, 8, 9, -1, 10, 11, 12, 13, 14, 15 };
        StringBuffer sb = new StringBuffer(36);
        for (int i = 0; i < order.length; i++)
        {
            if (order[i] < 0)
            {
                sb.append('-');
                continue;
            }
            int b = g[order[i]] & 0xFF;
            sb.append(Character.toUpperCase(Character.forDigit(b >> 4, 16)));
            sb.append(Character.toUpperCase(Character.forDigit(b & 0x0F, 16)));
        }
        return sb.toString();
    }

    /**
     * Reads a value sent in PLP chunks; null when its total length says NULL.
     */
    static byte[] readPlp(TdsPacketReader in) throws CodecException
    {
        long total = in.readLong();
        if (total == -1L)
            return null;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream(total > 0 && total < 0x100000 ? (int) total : 8192);
        int chunk;
        while ((chunk = in.readInt()) != 0)
        {
            byte[] b = in.readBytes(chunk);
            out.write(b, 0, b.length);
        }
        return out.toByteArray();
    }

    /**
     * An sql_variant: the base type, its properties, then the value in the base type's form.
     */
    private Object readVariant(TdsPacketReader in, TdsConnection conn, int length) throws CodecException, SQLException
    {
        int baseType = in.readByte();
        int propBytes = in.readByte();
        TdsTypeInfo base = new TdsTypeInfo();
        base.tdsType = baseType;
        int used = 0;
        switch (baseType)
        {
            case 0x37: case 0x3F: case 0x6A: case 0x6C:
                base.precision = in.readByte();
                base.scale = in.readByte();
                used = 2;
                break;
            case 0x29: case 0x2A: case 0x2B:
                base.scale = in.readByte();
                used = 1;
                break;
            case 0xA5: case 0xAD:
                base.maxLength = in.readUnsignedShort();
                used = 2;
                break;
            case 0xA7: case 0xAF: case 0xE7: case 0xEF:
                base.collation = in.readBytes(5);
                base.maxLength = in.readUnsignedShort();
                used = 7;
                break;
            default:
                break;
        }
        in.skip(propBytes - used);
        byte[] data = in.readBytes(length - 2 - propBytes);
        if (base.getTypeCode() > 100)
        {
            // datetime and smalldatetime come as the server's bytes: their holder makes the Timestamp
            BaseData date = BaseData.create(base.getTypeCode(), null);
            date.setRawValues(new Object[] { data });
            return date.getObject(13, -1, -1, null, conn.errorFactory);
        }
        return base.decode(baseType, data, conn);
    }

    /**
     * DATE (days since 0001-01-01, 3 bytes), TIME (10^-scale seconds since midnight), DATETIME2
     * (time then date) and DATETIMEOFFSET (UTC time and date then the offset in minutes, shown in
     * the offset's local time): a java.sql.Date, or a Timestamp on 1900-01-01 for a time.
     */
    private Object decodeDateTime(int type, byte[] data)
    {
        int timeLength = (type == 0x28) ? 0 : (scale <= 2) ? 3 : (scale <= 4) ? 4 : 5;
        long units = (timeLength == 0) ? 0 : littleEndian(data, 0, timeLength) & ((1L << (8 * timeLength)) - 1);
        long nanos = units;
        for (int i = scale; i < 9; i++)
            nanos *= 10;
        java.time.LocalDate date = (type == 0x29) ? java.time.LocalDate.of(1900, 1, 1)
            : java.time.LocalDate.of(1, 1, 1).plusDays(littleEndian(data, timeLength, 3) & 0xFFFFFF);
        if (type == 0x28)
            return java.sql.Date.valueOf(date);
        java.time.LocalDateTime t = date.atStartOfDay().plusNanos(nanos);
        if (type == 0x2B)
            t = t.plusMinutes(littleEndian(data, timeLength + 3, 2));
        return java.sql.Timestamp.valueOf(t);
    }

    private static long littleEndian(byte[] b, int start, int count)
    {
        long value = 0;
        for (int i = count - 1; i >= 0; i--)
            value = (value << 8) | (b[start + i] & 0xFF);
        // sign-extend values shorter than a long
        if (count < 8)
        {
            int shift = 64 - 8 * count;
            value = (value << shift) >> shift;
        }
        return value;
    }
}
