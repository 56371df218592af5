/*
 * Decodes each protocol primitive from a DataInputStream built over the packet handed to
 * setInputStream. Fixed-size integers and floats are read big-endian, as DataInputStream reads
 * them. The compact Int32 and UInt32 forms spend one byte on small values and an escape byte plus
 * four bytes on others, and the Enum, Indicator and RefNum readers reuse these. Strings go through
 * a scratch buffer and are decoded by the transliterator, while readSSPASCIIString maps bytes to
 * chars one to one.
 */
package macromedia.sequelink.ssp;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.BigInteger;

import macromedia.slutil.UtilException;
import macromedia.slutil.UtilTransliterator;

/**
 * Input twin of SspOutputStreamOnDataOutputStream: reads each primitive in the layout that class
 * writes it.
 */
public class SspInputStreamOnDataInputStream extends SspInputStream
{
    private DataInputStream dataIn;
    private UtilTransliterator transliterator;
    /**
     * Scratch buffer shared by readBytes callers; it grows to the largest length requested and
     * never shrinks.
     */
    private byte[] byteBuffer = new byte[80];

    private final static byte[] SEQUELINK_SIGNATURE = {'S', 'e', 'q', 'u', 'e', 'L', 'i', 'n', 'k'};

    public void setInputStream(InputStream input)
    {
        // Each packet gets a fresh wrapper; DataInputStream buffers nothing, so no bytes carry
        // over from an earlier packet.
        dataIn = new DataInputStream(input);
    }

    public UtilTransliterator getTransliterator()
    {
        return transliterator;
    }

    public void setTransliterator(UtilTransliterator transliterator)
    {
        this.transliterator = transliterator;
    }

    public int readSSPInt8() throws IOException
    {
        return dataIn.readByte();
    }

    public int readSSPInt16() throws IOException
    {
        return dataIn.readShort();
    }

    public int readSSPFullInt32() throws IOException
    {
        return dataIn.readInt();
    }

    // 0..254 in one byte, else 255 and a 32-bit value
    public int readSSPUInt32() throws IOException
    {
        int first = dataIn.readUnsignedByte();
        // Example: byte 0x2A gives 42, while 300 arrives as FF 00 00 01 2C, the escape byte
        // followed by four bytes.
        return (first == 255) ? dataIn.readInt() : first;
    }

    // -127..126 in one signed byte, else 128 (-128) and a 32-bit value
    public int readSSPInt32() throws IOException
    {
        int first = dataIn.readByte();
        // Example: byte 0xFE gives -2; 127 and -128 fall outside the one-byte range and arrive as
        // 0x80 followed by four bytes.
        return (first == -128) ? dataIn.readInt() : first;
    }

    public int readSSPIndicator() throws IOException
    {
        return readSSPInt32();
    }

    public int readSSPEnum() throws IOException
    {
        return readSSPInt32();
    }

    public int readSSPErr() throws IOException
    {
        return readSSPFullInt32();
    }

    public int readSSPRefNum() throws IOException
    {
        return readSSPUInt32();
    }

    private byte[] readBytes(int length) throws IOException
    {
        // The result is the shared scratch buffer and may be longer than length; callers use only
        // its first length bytes and must finish with them before the next read overwrites or
        // replaces it.
        if (byteBuffer.length < length)
            byteBuffer = new byte[length];
        dataIn.readFully(byteBuffer, 0, length);
        return byteBuffer;
    }

    public String readSSPString() throws IOException, UtilException
    {
        int length = readSSPUInt32();
        byte[] buffer = readBytes(length);
        return transliterator.decode(buffer, 0, length);
    }

    /**
     * maxLength is the size the column was bound with; the string is returned as sent.
     */
    public String readSSPString(int maxLength) throws IOException, UtilException
    {
        return readSSPString();
    }

    public String readSSPASCIIString() throws IOException
    {
        int length = readSSPFullInt32();
        byte[] buffer = readBytes(length);
        // Each byte becomes the char of the same value in the range 0..255.
        char[] chars = new char[length];
        for (int i = 0; i < length; ++i)
            chars[i] = (char) (buffer[i] & 0xFF);
        return new String(chars);
    }

    /**
     * [digit count][exponent][packed digits, sign in the last nibble]; an even count has a
     * leading zero nibble. A value with fewer decimals than scale is widened to scale.
     */
    public BigDecimal readSSPBcdType(int scale) throws IOException
    {
        int count = dataIn.readUnsignedByte();
        int exponent = dataIn.readByte();
        // Example: count 3, exponent 2, bytes 12 3C give nibbles 1, 2, 3 and sign C, so unscaled
        // 123 with scale 2 is 1.23; count 2 starts at the second nibble, so 01 2C reads as 12.
        int byteCount = count / 2 + 1;
        byte[] packed = readBytes(byteCount);
        char[] digits = new char[count];
        int nibble = (count % 2 == 0) ? 1 : 0;
        for (int i = 0; i < count; ++i, ++nibble)
        {
            int b = packed[nibble / 2];
            digits[i] = (char) ('0' + (((nibble % 2) == 0) ? ((b >> 4) & 0x0F) : (b & 0x0F)));
        }
        // Only 0xD negates; any other sign nibble leaves the value positive.
        int sign = packed[byteCount - 1] & 0x0F;
        // Count 0 still reads one byte, holding only the sign nibble, and yields zero.
        BigInteger unscaled = (count == 0) ? BigInteger.ZERO : new BigInteger(new String(digits));
        if (sign == 0x0D)
            unscaled = unscaled.negate();
        // The exponent serves as the BigDecimal scale, so unscaled 5 with exponent -2 is 5E+2,
        // which setScale(0) turns into plain 500.
        BigDecimal value = new BigDecimal(unscaled, exponent);
        if (value.scale() < 0)
            value = value.setScale(0);
        // Widening only adds zeros and never rounds: 1.2 with scale 3 becomes 1.200, while a value
        // with more decimals than scale keeps them.
        if (value.scale() < scale)
            value = value.setScale(scale);
        return value;
    }

    public byte[] readSSPBinaryType() throws IOException
    {
        // The four-byte length is followed by that many bytes in a new array of their own, not the
        // scratch buffer, so callers may keep it.
        int length = dataIn.readInt();
        byte[] value = new byte[length];
        dataIn.readFully(value);
        return value;
    }

    public byte[] readSSPBinaryType(int maxLength) throws IOException
    {
        return readSSPBinaryType();
    }

    public double readSSPFloatType() throws IOException
    {
        return dataIn.readDouble();
    }

    public float readSSPRealType() throws IOException
    {
        return dataIn.readFloat();
    }

    public SlXid readXid() throws IOException
    {
        int formatId = readSSPFullInt32();
        // Layout: full format id, then both lengths in the compact Int32 form, then the global id
        // bytes and the branch bytes.
        int gtLength = readSSPInt32();
        int bqLength = readSSPInt32();
        byte[] gt = new byte[gtLength];
        byte[] bq = new byte[bqLength];
        dataIn.readFully(gt);
        dataIn.readFully(bq);
        return new SlXid(formatId, gt, bq);
    }

    /**
     * Reads the 9 signature bytes; true when they spell "SequeLink".
     */
    public boolean readSequeLink() throws IOException
    {
        // The nine bytes are consumed even when they don't match.
        byte[] b = readBytes(SEQUELINK_SIGNATURE.length);
        for (int i = 0; i < SEQUELINK_SIGNATURE.length; ++i)
            if (b[i] != SEQUELINK_SIGNATURE[i])
                return false;
        return true;
    }

    /**
     * A chunk of long binary data: 32-bit length, then the bytes (at most maxLength).
     */
    public int readSSPLongVarBinary(byte[] buffer, int offset, int maxLength) throws IOException
    {
        int length = dataIn.readInt();
        // A chunk over maxLength fails after its length is read and before any of its data.
        if (length > maxLength)
            throw new IOException("long data chunk larger than requested");
        dataIn.readFully(buffer, offset, length);
        return length;
    }

    /**
     * A chunk of long character data: SSP UInt32 length, then the bytes (at most maxLength).
     */
    public int readSSPLongVarChar(byte[] buffer, int offset, int maxLength) throws IOException
    {
        // Unlike the binary chunk, this length uses the compact UInt32 form.
        int length = readSSPUInt32();
        if (length > maxLength)
            throw new IOException("long data chunk larger than requested");
        dataIn.readFully(buffer, offset, length);
        return length;
    }

    public void skipRest() throws IOException
    {
        // Does nothing before setInputStream; otherwise skips what the stream reports as
        // available.
        if (dataIn != null)
            while (dataIn.available() > 0)
                dataIn.skip(dataIn.available());
    }
}
