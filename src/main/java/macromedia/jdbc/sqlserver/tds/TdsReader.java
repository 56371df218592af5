/*
 * Streams the rows of a RowReader to the server as one bulk-load message and records how many rows
 * the server reports inserting. The order of calls matters: open counts the mapped columns, fills
 * the per-column arrays source, wireType, wireLength and wireColumn, and begins the packet with
 * the metadata; each nextRow appends one row built from those arrays; close appends the
 * terminator, sends everything and reads the reply. Each token is assembled in a private Buffer
 * and then passed to the packet writer in one call.
 */
package macromedia.jdbc.sqlserver.tds;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.sql.SQLException;

import macromedia.jdbc.sqlserver.TdsPacketReader;
import macromedia.jdbc.sqlserver.RpcResultHolder;
import macromedia.jdbc.sqlserver.TdsPacketWriter;
import macromedia.jdbc.sqlserverbase.BulkLoadErrorHandler;
import macromedia.jdbc.sqlserverbase.ColumnInfo;
import macromedia.jdbc.sqlserverbase.RowReader;
import macromedia.jdbc.sqlserverbase.SqlDateTime;
import macromedia.sqlserverutil.CodecException;

/**
 * The rows of a bulk load (MS-TDS BULK_LOAD message, packet type 7) after the INSERT BULK
 * statement: COLMETADATA for the columns sent, a ROW token per row of the row source, DONE. The
 * reply is a DONE token with the number of rows the server inserted.
 * <p>
 * Column x of the load takes the row source's column columnMap[x] (from 0) and goes as
 * targetColumns[x] describes it; columns mapped to -1 are not sent. Each row is encoded whole
 * before it goes to the connection, so a value that can't be converted leaves no part of its row
 * in the message.
 */
public class TdsReader
{
    private static String footprint = "$Revision: #1 $";

    private final TdsConnection connection;
    private final TdsPacketReader reader;
    private final TdsPacketWriter request;
    private final RowReader rows;
    private final String tableName;
    private final RpcResultHolder[] targets;
    private final int[] columnMap;
    private final BulkLoadErrorHandler errorHandler;
    /**
     * Read only by chooseWireType, where it sends character columns as 0xE7, or as 0x63 for code
     * 0x23 with a precision other than 65535.
     */
    private final boolean nvarcharMode;

    /** Per column sent: the row source column, the TDS type and length sent, the target column. */
    private int[] source;
    private int[] wireType;
    private int[] wireLength;
    private RpcResultHolder[] wireColumn;

    /**
     * Counts the ROW tokens appended since open, and close falls back to it when the reply has no
     * update count.
     */
    private long rowsWritten;
    /**
     * Set to zero by open and replaced only after close gets a reply, so a close that throws
     * leaves it at zero.
     */
    private long rowsSent;

    public TdsReader(TdsConnection connection, TdsPacketReader reader, TdsPacketWriter writer, RowReader rows,
        String tableName, RpcResultHolder[] targetColumns, int[] columnMap, BulkLoadErrorHandler errorHandler,
        boolean nvarcharMode)
    {
        this.connection = connection;
        this.reader = reader;
        this.request = writer;
        this.rows = rows;
        this.tableName = tableName;
        this.targets = targetColumns;
        this.columnMap = columnMap;
        this.errorHandler = errorHandler;
        this.nvarcharMode = nvarcharMode;
    }

    /**
     * Starts the bulk load message with the columns' COLMETADATA.
     */
    public void open() throws SQLException
    {
        // columnMap is walked twice: first to size the per-column arrays, then to fill them, so k
        // runs from 0 to n-1 in load-column order; for example, columnMap {2,-1,0} gives n=2 and
        // source {2,0}.
        int n = 0;
        for (int x = 0; x < columnMap.length; x++)
            if (columnMap[x] != -1)
                n++;
        source = new int[n];
        wireType = new int[n];
        wireLength = new int[n];
        wireColumn = new RpcResultHolder[n];
        int level = connection.getTdsLevel();
        Buffer meta = new Buffer();
        // 0x81 starts COLMETADATA, followed by the count of columns sent rather than
        // columnMap.length.
        meta.write(0x81);
        meta.short2(n);
        for (int x = 0, k = 0; x < columnMap.length; x++)
        {
            if (columnMap[x] == -1)
                continue;
            RpcResultHolder t = targets[x];
            source[k] = columnMap[x];
            wireColumn[k] = t;
            // This must run before writeTypeInfo, which reads the wireType[k] and wireLength[k]
            // set here.
            chooseWireType(k, t, level);
            // The user type field is four bytes at TDS level 3 and above, and two bytes below
            // that.
            if (level >= 3)
                meta.int4(0);               // user type
            else
                meta.short2(0);
            meta.short2(0x0009);            // nullable, updatable
            writeTypeInfo(meta, k, t, level);
            // The name goes as a one-byte character count followed by two bytes per char.
            String name = ((ColumnInfo) t).name;
            meta.write(name.length());
            meta.ucs2(name);
            k++;
        }
        rowsWritten = 0;
        rowsSent = 0;
        // Everything written from here until close goes into the packet of type 7 begun here.
        request.begin(7);
        write(meta);
    }

    /**
     * The type a column goes as: the server's own type, with the changes the INSERT BULK statement
     * declares (national characters in nvarchar mode, text for GUID and variant columns and for
     * dates before TDS 7.3) and fixed-length types as their nullable forms.
     */
    private void chooseWireType(int k, RpcResultHolder t, int level)
    {
        // Only the low byte of sqlType selects the case; the length stays the column's own unless
        // a case replaces it.
        int type = t.sqlType & 0xFF;
        int length = ((ColumnInfo) t).length;
        switch (type)
        {
            case 0xA7: case 0xAF:
                if (nvarcharMode)
                {
                    type = 0xE7;
                    // For example, a 100-char column goes as 200 bytes, while 4001 chars or PLP
                    // goes as PLP.
                    length = (length > 4000 || length == TdsTypeInfo.PLP) ? TdsTypeInfo.PLP : 2 * length;
                }
                break;
            case 0x23:
                if (nvarcharMode)
                {
                    // A precision of 65535 sends the column as 0xE7 of PLP length; any other
                    // precision sends it as 0x63.
                    if (t.precision != 65535)
                        type = 0x63;
                    else
                    {
                        type = 0xE7;
                        length = TdsTypeInfo.PLP;
                    }
                }
                break;
            case 0x24: case 0x62:
                // Both codes go as 0xA7 of 8000 bytes, whatever their own length.
                type = 0xA7;
                length = 8000;
                break;
            case 0x28: case 0x29: case 0x2A: case 0x2B:
                // At TDS level 3 and below, these four codes go as 0xE7 of two bytes per precision
                // digit, at least 2; for example, precision 27 gives 54 bytes. Above level 3 they
                // keep their own code.
                if (level <= 3)
                {
                    type = 0xE7;
                    length = 2 * Math.max(t.precision, 1);
                }
                break;
            // The remaining cases pair each code with one whose values carry a length byte, and
            // with the length that writeValue uses to choose the encoding; for example, 0x38 goes
            // as 0x26 of 4 bytes.
            case 0x30: type = 0x26; length = 1; break;
            case 0x34: type = 0x26; length = 2; break;
            case 0x38: type = 0x26; length = 4; break;
            case 0x7F: type = 0x26; length = 8; break;
            case 0x32: type = 0x68; length = 1; break;
            case 0x3B: type = 0x6D; length = 4; break;
            case 0x3E: type = 0x6D; length = 8; break;
            case 0x3A: type = 0x6F; length = 4; break;
            case 0x3D: type = 0x6F; length = 8; break;
            case 0x7A: type = 0x6E; length = 4; break;
            case 0x3C: type = 0x6E; length = 8; break;
            case 0x37: type = 0x6A; length = 17; break;
            case 0x3F: type = 0x6C; length = 17; break;
            default:
                break;
        }
        wireType[k] = type;
        wireLength[k] = length;
    }

    private void writeTypeInfo(Buffer b, int k, RpcResultHolder t, int level)
    {
        // Which fields follow the type byte depends only on the wire type chosen, not on the
        // column's original type.
        int type = wireType[k];
        int length = wireLength[k];
        b.write(type);
        switch (type)
        {
            case 0x26: case 0x68: case 0x6D: case 0x6E: case 0x6F:
                b.write(length);
                break;
            // The length byte is always 17, matching the 17 bytes writeValue writes; precision and
            // scale come from the target column.
            case 0x6A: case 0x6C:
                b.write(17);
                b.write(((ColumnInfo) t).precision);
                b.write(((ColumnInfo) t).scale);
                break;
            case 0x28:
                break;
            // 0x28 carries no scale byte, while these three carry the target's scale, which
            // writeValue also uses to size their time part.
            case 0x29: case 0x2A: case 0x2B:
                b.write(t.scale);
                break;
            // The collation follows the two-byte maximum length only from TDS level 2 on.
            case 0xA7: case 0xAF: case 0xE7: case 0xEF:
                b.short2(length);
                if (level >= 2)
                    b.bytes(collation());
                break;
            case 0xA5: case 0xAD:
                b.short2(length);
                break;
            // These carry a 4-byte maximum length, a collation except for 0x22, a one-byte part
            // count from level 3 on, and the table name as a two-byte char count followed by
            // UTF-16 units.
            case 0x22: case 0x23: case 0x63:
                b.int4(0x7FFFFFFF);
                if (type != 0x22 && level >= 2)
                    b.bytes(collation());
                if (level >= 3)
                    b.write(1);
                b.short2(tableName.length());
                b.ucs2(tableName);
                break;
            case 0xF1:
                b.write(0);                 // no schema collection
                break;
            default:
                // the column's own length-prefixed form (GUID ...)
                b.write(length);
                break;
        }
    }

    private byte[] collation()
    {
        // Without a connection collation, five zero bytes are written so that the field keeps its
        // width.
        byte[] c = connection.getCollation();
        return (c != null) ? c : new byte[5];
    }

    /**
     * Writes the row source's current row as a ROW token.
     */
    public void nextRow() throws SQLException
    {
        // A ROW token has no column count, so a value must be written for every k, in the order
        // open used for the metadata.
        Buffer row = new Buffer();
        row.write(0xD1);
        for (int k = 0; k < source.length; k++)
            writeValue(row, k);
        // If writeValue throws, neither the token nor the count increment happens.
        write(row);
        rowsWritten++;
    }

    private void writeValue(Buffer b, int k) throws SQLException
    {
        int c = source[k];
        int type = wireType[k];
        int length = wireLength[k];
        boolean isNull = rows.isNull(c);
        // Because && binds tighter than ||, this is true for 0xA5, 0xA7 and 0xE7 only at PLP
        // length, and for 0xF1 at any length.
        boolean plp = (length == TdsTypeInfo.PLP) && (type == 0xA5 || type == 0xA7 || type == 0xE7) || type == 0xF1;
        switch (type)
        {
            case 0x26:
                if (isNull)
                    b.write(0);
                else
                {
                    // The length byte is followed by the low length bytes of the long, low byte
                    // first; for example, 300 with length 2 gives 02 2C 01.
                    b.write(length);
                    b.le(rows.getLong(c), length);
                }
                return;
            case 0x68:
                if (isNull)
                    b.write(0);
                else
                {
                    b.write(1);
                    b.write(rows.getBoolean(c) ? 1 : 0);
                }
                return;
            case 0x6D:
                if (isNull)
                    b.write(0);
                else if (length == 4)
                {
                    b.write(4);
                    b.int4(Float.floatToIntBits(rows.getFloat(c)));
                }
                else
                {
                    b.write(8);
                    b.le(Double.doubleToLongBits(rows.getDouble(c)), 8);
                }
                return;
            case 0x6E:
            {
                if (isNull)
                {
                    b.write(0);
                    return;
                }
                // The value is kept in ten-thousandths: 12.34567 rounds to 12.3457, giving 123457
                // units. The 8-byte form writes the high 32 bits and then the low 32 bits, each
                // little-endian.
                long units = rows.getBigDecimal(c).setScale(4, BigDecimal.ROUND_HALF_UP).unscaledValue().longValue();
                b.write(length);
                if (length == 4)
                    b.int4((int) units);
                else
                {
                    b.int4((int) (units >> 32));
                    b.int4((int) units);
                }
                return;
            }
            case 0x6A: case 0x6C:
            {
                if (isNull)
                {
                    b.write(0);
                    return;
                }
                // The value is rounded to the target column's scale, then a sign byte (1 for zero
                // or positive, 0 for negative) is followed by the magnitude as 16 little-endian
                // bytes. For example, -1.5 at scale 2 gives unscaled -150, sign 0, then 0x96 and
                // fifteen zeros.
                BigDecimal d = rows.getBigDecimal(c).setScale(((ColumnInfo) wireColumn[k]).scale, BigDecimal.ROUND_HALF_UP);
                java.math.BigInteger unscaled = d.unscaledValue();
                byte[] be = unscaled.abs().toByteArray();
                // toByteArray can add a leading zero sign byte, so 17 bytes still fit when that
                // byte is zero; anything larger raises error 6024 before this row reaches the
                // message.
                if (be.length > 17 || (be.length == 17 && be[0] != 0))
                    throw connection.errorFactory.createError(6024);
                b.write(17);
                b.write(unscaled.signum() < 0 ? 0 : 1);
                for (int i = 0; i < 16; i++)
                    b.write(i < be.length ? be[be.length - 1 - i] : 0);
                return;
            }
            case 0x6F:
            {
                if (isNull)
                {
                    b.write(0);
                    return;
                }
                SqlDateTime t = rows.getTimestamp(c);
                // Days are counted from 1900-01-01, and the month is taken as 0-based, hence the
                // +1.
                long days = java.time.LocalDate.of(t.getYear(), t.getMonth() + 1, t.getDay()).toEpochDay()
                    - java.time.LocalDate.of(1900, 1, 1).toEpochDay();
                long millis = ((t.getHour() * 60L + t.getMinute()) * 60 + t.getSecond()) * 1000 + t.getNanos() / 1000000;
                b.write(length);
                if (length == 4)
                {
                    b.short2((int) days);
                    // This rounds to whole minutes; for example, 90000 ms gives
                    // (90000+30000)/60000 = 2.
                    b.short2((int) ((millis + 30000) / 60000));
                }
                else
                {
                    b.int4((int) days);
                    // Milliseconds become three-hundredths of a second with rounding; for example,
                    // 1000 ms gives (3000+5)/10 = 300.
                    b.int4((int) ((millis * 3 + 5) / 10));
                }
                return;
            }
            case 0x28: case 0x29: case 0x2A: case 0x2B:
            {
                if (isNull)
                {
                    b.write(0);
                    return;
                }
                SqlDateTime t = rows.getTimestamp(c);
                int scale = wireColumn[k].scale;
                // The time part is 3 bytes for scale up to 2, 4 bytes up to 4, and 5 bytes above
                // that.
                int timeLength = (scale <= 2) ? 3 : (scale <= 4) ? 4 : 5;
                long nanos = ((t.getHour() * 60L + t.getMinute()) * 60 + t.getSecond()) * 1000000000L + t.getNanos();
                long days = java.time.LocalDate.of(t.getYear(), t.getMonth() + 1, t.getDay()).toEpochDay()
                    - java.time.LocalDate.of(1, 1, 1).toEpochDay();
                // The size is 3 day bytes for 0x28, the time part for 0x29, the time part plus 3
                // day bytes for 0x2A, and 2 more offset bytes for 0x2B.
                int size = (type == 0x28) ? 3 : (type == 0x29) ? timeLength : (type == 0x2A) ? timeLength + 3 : timeLength + 5;
                b.write(size);
                if (type != 0x28)
                    b.le(nanos / (long) Math.pow(10, 9 - scale), timeLength);
                if (type != 0x29)
                    b.le(days, 3);
                if (type == 0x2B)
                    b.short2(0);            // the value's wall time taken as UTC
                return;
            }
            default:
                break;
        }
        // character, binary, text and xml values
        byte[] data = null;
        // Nothing is fetched for a null, and a non-null column whose getter returns null is then
        // sent as null.
        if (!isNull)
        {
            // 0xA7, 0xAF and 0x23 are encoded by the connection's transliterator, and every other
            // code reaching the default goes as two bytes per char.
            switch (type)
            {
                case 0xA5: case 0xAD: case 0x22:
                    data = rows.getBytes(c);
                    break;
                case 0xA7: case 0xAF: case 0x23:
                    data = encode(rows.getString(c));
                    break;
                default:
                    data = ucs2(rows.getString(c));
                    break;
            }
            if (data == null)
                isNull = true;
        }
        // A non-null value begins with the pointer-length byte 16, while a null is a single zero
        // byte.
        if (type == 0x22 || type == 0x23 || type == 0x63)
        {
            if (isNull)
                b.write(0);
            else
            {
                b.write(16);
                b.bytes(new byte[16]);      // text pointer
                b.bytes(new byte[8]);       // timestamp
                b.int4(data.length);
                b.bytes(data);
            }
        }
        else if (plp)
        {
            // A null is a total length of -1 with nothing after it. Otherwise the 8-byte total
            // length is followed by the whole value as one chunk and a zero-length terminator, and
            // an empty value sends only the terminator.
            if (isNull)
                b.le(-1L, 8);
            else
            {
                b.le(data.length, 8);
                if (data.length > 0)
                {
                    b.int4(data.length);
                    b.bytes(data);
                }
                b.int4(0);
            }
        }
        else
        {
            if (isNull)
                b.short2(0xFFFF);
            else
            {
                // The byte count must fit the wire length, so a 200-byte 0xE7 column holds 100
                // chars; a longer value raises 6024 and its row is not added.
                if (data.length > length)
                    throw connection.errorFactory.createError(6024);
                b.short2(data.length);
                b.bytes(data);
            }
        }
    }

    private byte[] encode(String s) throws SQLException
    {
        if (s == null)
            return null;
        try
        {
            return connection.getTransliterator().encodeString(s);
        }
        catch (CodecException e)
        {
            throw connection.errorFactory.createException(e);
        }
    }

    private static byte[] ucs2(String s)
    {
        if (s == null)
            return null;
        byte[] b = new byte[2 * s.length()];
        for (int i = 0; i < s.length(); i++)
        {
            // Each char becomes two bytes, low byte first, and surrogate pairs pass through as
            // their two chars.
            b[2 * i] = (byte) s.charAt(i);
            b[2 * i + 1] = (byte) (s.charAt(i) >> 8);
        }
        return b;
    }

    private void write(Buffer b) throws SQLException
    {
        try
        {
            // The connection's error factory turns a CodecException from the writer into a
            // SQLException.
            request.writeBytes(b.toByteArray());
        }
        catch (CodecException e)
        {
            throw connection.errorFactory.createException(e);
        }
    }

    /**
     * Ends the message with DONE, sends it and reads the server's reply: the rows it inserted, or
     * its error (told to the error handler, then thrown).
     */
    public void close() throws SQLException
    {
        Buffer done = new Buffer();
        // Status and current command are zero, and the row count is sent as zero in 8 bytes from
        // TDS level 3 on and 4 bytes below.
        done.write(0xFD);
        done.short2(0);
        done.short2(0);
        done.le(0, (connection.getTdsLevel() >= 3) ? 8 : 4);
        write(done);
        TdsStatementRoot reply;
        try
        {
            // This flushes the whole message, including every ROW token since open.
            connection.send(request);
            // reads the reply of the message just sent
            reply = new TdsStatementRoot(connection, reader, request, 7);
            reply.responsePending = true;
            reply.finish();
        }
        catch (CodecException e)
        {
            SQLException error = connection.errorFactory.createException(e);
            // The handler sees the error before it is thrown, and with no handler the error is
            // simply thrown.
            if (errorHandler != null)
                errorHandler.handleError(error);
            throw error;
        }
        catch (SQLException e)
        {
            if (errorHandler != null)
                errorHandler.handleError(e);
            throw e;
        }
        finally
        {
            // This runs whether sending and reading succeed or throw, so the connection always
            // goes back to mode 0.
            connection.setMode(0);
        }
        // A negative update count means the reply gave none, so the rows written are used; for
        // example, 5 rows and no count gives 5.
        rowsSent = (reply.updateCount >= 0) ? reply.updateCount : rowsWritten;
    }

    /** The rows the server took in the last message. */
    public long getRowsSent()
    {
        return rowsSent;
    }

    /** Bytes of a token, little-endian as TDS wants them. */
    private static final class Buffer extends ByteArrayOutputStream
    {
        void short2(int v)
        {
            le(v, 2);
        }

        void int4(int v)
        {
            le(v, 4);
        }

        /**
         * Writes the low n bytes of v, least significant first; ByteArrayOutputStream keeps the
         * low 8 bits of each int, so le(-1, 8) gives eight 0xFF bytes.
         */
        void le(long v, int n)
        {
            for (int i = 0; i < n; i++)
                write((int) (v >> (8 * i)));
        }

        void bytes(byte[] b)
        {
            write(b, 0, b.length);
        }

        /**
         * Writes UTF-16 units with no length, so callers write the count first.
         */
        void ucs2(String s)
        {
            for (int i = 0; i < s.length(); i++)
                short2(s.charAt(i));
        }
    }
}
