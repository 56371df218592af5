package macromedia.sequelink.ssp;

import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Random;

import macromedia.sequelink.net.NetOutputStream;
import macromedia.slutil.UtilException;
import macromedia.slutil.UtilTransliterator;

/**
 * Writes SSP protocol values big-endian through a DataOutputStream over the NetOutputStream.
 * setOutputStream must be called before any write, and setTransliterator before writing strings.
 */
public class SspOutputStreamOnDataOutputStream extends SspOutputStream
{
    private DataOutputStream dataOut;
    private NetOutputStream  netOut;
    /**
     * Reused scratch area for BCD encoding. It only ever grows, so one stream keeps the largest
     * size it has needed.
     */
    private byte[]  byteBuffer = new byte[80];
    private UtilTransliterator transliterator;
    private int[]    returnedLength = new int[1];

    // These are for BCD conversion
    private int index;
    /**
     * Alternates per nibble: true means the next nibble starts a new byte in its low half, false
     * means it fills the high half of the current byte.
     */
    private boolean newNibble;

    private final static byte[] SEQUELINK_SIGNATURE = {'S', 'e', 'q', 'u', 'e', 'L', 'i', 'n', 'k'};

    public void setOutputStream(NetOutputStream output)
    {
        this.netOut = output;
        dataOut = new DataOutputStream(output);
    }

    public UtilTransliterator getTransliterator()
    {
        return transliterator;
    }

    public void setTransliterator(UtilTransliterator transliterator)
    {
        this.transliterator = transliterator;
    }

    public int getPosition() throws IOException
    {
        return netOut.getPosition();
    }

    public void setPosition(int offset) throws IOException
    {
        netOut.setPosition(offset);
    }

    @Override
    public void writeSSPInt8(int value)  throws IOException
    {
        dataOut.write((byte)value);
    }

    @Override
    public void writeSSPInt16(int value)  throws IOException
    {
        dataOut.writeShort((short)value);
    }

    @Override
    public void writeSSPFullInt32(int value)  throws IOException
    {
        dataOut.writeInt(value);
    }

    // This methods writes 32-bit value to a given offset in the stream
   public void writeSSPFullInt32(int offset, int value) throws IOException
   {
        // Fills 4 bytes at an earlier offset, then restores the position so later writes continue
        // where they stopped.
        int savedOffset = netOut.getPosition();
        netOut.setPosition(offset);
        dataOut.writeInt(value);
        netOut.setPosition(savedOffset);
    }

    @Override
    public void writeSSPUInt32(int value)  throws IOException
    {
        // Values from 0 to 254 are written as one byte
        if (value >= 0 && value <= 254)
        {
            // A negative int takes the 5-byte form, e.g. -1 becomes FF FF FF FF FF.
            dataOut.write(value);
        }
        // Otherwise - 5 bytes: 255 followed by 32-bit value
        else
        {
            dataOut.write(255);
            dataOut.writeInt(value);
        }
    }


    @Override
    public void writeSSPInt32(int value)  throws IOException
    {
        // Values from -127 to 126 are written as 1 byte
        if (value >= -127 && value < 127)
        {
            // write() keeps the low 8 bits, so -1 goes out as 0xFF. -128 would equal the 0x80
            // marker, so it takes the long form.
            dataOut.write(value);
        }
        // Otherwise - 5 bytes: 128 followed by 32-bit value
        else
        {
            dataOut.write(128);
            dataOut.writeInt(value);
        }
    }

    @Override
    public void writeSSPIndicator(int value)  throws IOException
    {
        // Indicator is written as a signed SSP 32-bit value
        writeSSPInt32(value);
    }

    @Override
    public void writeSSPEnum(int value)  throws IOException
    {
        // Enum is written as a signed SSP 32-bit value
        writeSSPInt32(value);
    }

    @Override
    public void writeSSPErr(int value)  throws IOException
    {
        writeSSPFullInt32(value);
    }

    @Override
    public void writeSSPRefNum(int value)  throws IOException
    {
        writeSSPUInt32(value);
    }

    @Override
    public void writeSSPString(String value)
        throws IOException, UtilException
    {
        // Only the first returnedLength[0] bytes of the returned array are sent, and the length
        // prefix uses the compact unsigned form.
        byte[] buffer = transliterator.encode(value, returnedLength);
        final int length = returnedLength[0];
        writeSSPUInt32(length);
        dataOut.write(buffer, 0, length);
    }

    @Override
    public void writeSSPCipherString(String value)
        throws IOException, UtilException
    {
        byte[] buffer = transliterator.encode(value);
        // Byte 1 of the block holds the length, and 2 + 79 must fit in the 100-byte block. Longer
        // encodings are cut to 79 bytes.
        final int data_len = Math.min(79, buffer.length);
        final int enc_len = 100;

        // The block is always 100 bytes whatever the string length, with the rest filled by random
        // bytes.
        buffer = encryptPayload(buffer, data_len, enc_len);

        // 101 marks an encoded string; a zero byte and the encrypted block follow
        writeSSPUInt32(0x65);
        dataOut.write(0x00);
        dataOut.write(buffer);
    }

    /*  Returns the digit string with the decimal point placed by scale,
        prefixed with a minus sign when sign is negative.
        Input value "1234", scale=7 returns "0.0001234"
        Input value "1234", scale=6 returns "0.001234"
    */
    private String getValueString(int sign, String value, int scale)
    {
        int dotPosition = value.length() - scale;
        if (dotPosition == 0)
        {
            // e.g. "1234" with scale 4 gives "0.1234".
            return (sign < 0 ? "-0." + value : "0." + value);
        }
        else if (dotPosition > 0)
        {
            // Non-zero integer parts
            StringBuffer sb = new StringBuffer(value);
            // e.g. "1234" with scale 2 gives "12.34". Scale 0 leaves a trailing dot, giving
            // "1234.".
            sb.insert(dotPosition, '.');
            if (sign < 0) sb.insert(0, '-');
            return sb.toString();
        }
        else
        {
            // dotPosition < 0  means 0.00###,
            StringBuffer sb = new StringBuffer((3 - dotPosition) + value.length());
            sb.append(sign < 0 ? "-0." : "0.");
            for (int i = 0; i < -dotPosition; ++i)
            {
                sb.append('0');
            }
            sb.append(value);
            return sb.toString();
        }
    }

    @Override
    public void writeSSPBcdType(BigDecimal value) throws IOException
    {
        int trailingZeros = 0;
        int exponent = 0;
        int decimalPos = 0;
        boolean hasDot = false;
        newNibble = true;

        int sign;
        // The sign travels only in the sign nibble, 0x0D for negative and 0x0C otherwise, as in
        // packed decimal.
        if (value.signum() == -1)
        {
            sign = 0x0D;
            value = value.negate();
        }
        else
        {
            sign = 0x0C;
        }
        // A negative scale (1.2E+5) has its zeros written out as digits of the integer part
        if (value.scale() < 0)
        {
            value = value.setScale(0);
        }

        // value is non-negative here, so getValueString never adds a minus sign.
        String str = value.unscaledValue().abs().toString();
        String valueString = getValueString(value.signum(),
                                            str , value.scale());

        // Determine decimal position and number of trailing zeros
        int length = valueString.length();
        int bottomIndex = length - 1;

        // Skip trailing zeros from scale; a dot passed here marks the end of the integer part
        char digit = valueString.charAt(bottomIndex);
        while (bottomIndex > 0 && (digit == '0' || digit == '.'))
        {
            if (digit == '.')
            {
                length = bottomIndex;
            }
            --bottomIndex;
            digit = valueString.charAt(bottomIndex);
        }

        // Skip leading zeros from integer (or empty) part
        int topIndex = 0;
        digit = valueString.charAt(topIndex);
        while (topIndex < bottomIndex && (digit == '0' || digit == '.'))
        {
            if (digit == '.')
            {
                // e.g. "0.05" gives exponent 2 and a single digit, 5.
                exponent = bottomIndex - topIndex;
                hasDot = true;
            }
            ++topIndex;
            digit = valueString.charAt(topIndex);
        }

        // topIndex is now the position of leftmost digit
        // Next, calculate need for buffer size - each byte holds 2 BCD nibbles
        // plus 3 bytes are needed for header:
        // highest exponent as 2's complement, followed by count
        int bufferLen = 3 + ((bottomIndex - topIndex + 1) / 2);
        // Grow the buffer if needed
        if (byteBuffer.length < bufferLen)
        {
            byteBuffer = new byte[bufferLen];
        }
        // Bytes are filled from the end backwards, so the sign nibble lands in the low half of the
        // last byte and the header in the first two used bytes. Spare bytes at the front are not
        // sent.
        index = bufferLen;

        // First write the sign
        encodeNibble((byte)sign);

        // Write the digits from right to left
        for (int i = bottomIndex; i >= topIndex; --i)
        {
            digit = valueString.charAt(i);
            if (digit == '.')
            {
                exponent = bottomIndex - i;
                hasDot = true;
            }
            else
            {
                encodeNibble((byte)(digit - '0'));
                ++decimalPos;
            }
        }

        // If no dot was found among the encoded digits, the exponent must be
        // corrected by the integer digits that were not actually encoded
        // Eg. valueString #1200# encodes "12" with exponent -2
        if (!hasDot)
        {
            // e.g. 1200 gives "1200.": digits "12", length 4, bottomIndex 1, so the exponent is -2
            // and the bytes sent are 02 FE 01 2C.
            exponent -= length - (bottomIndex + 1);
        }
        else if (bottomIndex == topIndex && valueString.charAt(bottomIndex) == '.')
        {
            // Edge case, # cannot be empty
            ++decimalPos;
        }

        // Encode the integer exponent
        encodeByte((byte)exponent);

        // Encode the number of digits
        encodeByte((byte)decimalPos);

        // Write out encoded buffer, which now holds following in order
        // - number of digits
        // - exponent
        // - digit nibbles
        // - sign nibble
        dataOut.write(byteBuffer, index, (bufferLen - index));
    }

    /**
     * e.g. 12.34 yields 04 02 01 23 4C: count 4, exponent 2, digits 1 2 3 4, then sign C.
     */
    private void encodeNibble(byte nibble)
    {
        if (newNibble)
        {
            byteBuffer[--index] = nibble;
        }
        else
        {
            // Shift to high nibble
            byteBuffer[index] |= (nibble<<4);
        }
        newNibble = !newNibble;
    }

    /**
     * Exponent and digit count are cast to byte before this, so values outside -128..127 wrap.
     */
    private void encodeByte(byte b)
    {
        byteBuffer[--index] = b;
    }

    // Put length of array as first 4 bytes
    @Override
    public void writeSSPBinaryType(byte[] value) throws IOException
    {
        // Write length of array as 32-bit integer
        dataOut.writeInt(value.length);
        dataOut.write(value);
    }

    @Override
    public void writeSSPFloatType(double value) throws IOException
    {
        dataOut.writeDouble(value);
    }

    @Override
    public void writeSSPRealType(float value) throws IOException
    {
        dataOut.writeFloat(value);
    }

    @Override
    public void writeXid(SlXid xid) throws IOException
    {
        // The format id always uses 4 bytes. Both lengths use the compact signed form and are
        // written before both byte arrays.
        writeSSPFullInt32(xid.getFormatId());

        byte[] gtBytes = xid.getGlobalTransactionId();
        byte[] bqBytes = xid.getBranchQualifier();

        writeSSPInt32(gtBytes.length);
        writeSSPInt32(bqBytes.length);
        dataOut.write(gtBytes);
        dataOut.write(bqBytes);
    }

    /**
     *  Writes the "SequeLink" signature bytes.
     */
    public void writeSequeLink() throws IOException
    {
        dataOut.write(SEQUELINK_SIGNATURE);
    }

    /**
     *   Writes the string as a 32-bit length followed by the low byte
     *   of each character, without transliteration.
     */
    public void writeSSPASCIIString(String input) throws IOException
    {
        final int length = input.length();
        writeSSPFullInt32(length);
        byte[] byteArr = new byte[length];
        for (int i = 0; i < length; ++i)
        {
            // Keeps only the low 8 bits of each char, so the byte count always equals
            // input.length().
            byteArr[i] = (byte)input.charAt(i);
        }
        dataOut.write(byteArr);
    }

    // Placeholder key material: 32 rows of 8 bytes
    private static byte[][] KEY_TABLE = new byte[32][8];


    /** Encrypts a string for transmission with a symmetric cipher:<BR>
     *  <code>encrypted = saltByte + origLen + origString + random_pad_bytes</code>
     *  <ol>
     *  <li>B1 = random byte
     *  <li>B2 = string length, B3... = string bytes and padding
     *  <li>K[8] = key selected by upper 5 bits of first byte of output buffer
     *  <li>seed2 = lower 3 bits of first byte of the output buffer
     *  <li>key = K[]
     *  <li>for (int i = 1; i < size; ++i)
     *  <pre>
     *    output[i] = output[i] XOR key[seed2] XOR (key[0] * seed2) <br>
     *    key[seed2] += key[seed2+1] or key[0] if seed2 == 7 <br>
     *    if (key[seed2] == 0) then key[seed2] = 1<br>
     *    seed2 = (seed2 + 1) mod 8 <br>
     *  </pre>
     * </ol>
     */
    private static byte[] encryptPayload(byte[] input_buffer, int data_len, int enc_len)
    {
        byte[] key = new byte[8];

        // Initialize random number generator
        Random random = new Random();
        // seedbyte is 0..255. The upper 5 bits (>>>3, 0..31) pick the KEY_TABLE row and the lower
        // 3 bits the starting key index, e.g. 171 picks row 21, start 3.
        int seedbyte = random.nextInt() & 255;
        int seed2 = seedbyte % 8;
        // A copy is taken because the loop below changes key bytes, which must not alter the table
        // row.
        System.arraycopy(KEY_TABLE[seedbyte>>>3], 0, key, 0, 8);
        byte[] buffer = new byte[enc_len];
        // Byte 0 is never XORed, since the loop starts at 1, so it carries the row and start index
        // as is.
        buffer[0] = (byte)seedbyte;

        // Only the truncated length fits in one byte
        buffer[1] = (byte)data_len;
        System.arraycopy(input_buffer, 0, buffer, 2, data_len);

        // Fill remainder of buffer with random bytes
        for (int i = data_len + 2; i < enc_len; ++i)
        {
            // The random padding makes the block differ between calls even for the same string.
            buffer[i] =(byte) (random.nextInt() & 255);
        }

        for (int i = 1; i < enc_len; ++i)
        {
            // * binds tighter than ^, so this is key[seed2] ^ (key[0] * seed2), computed as an int
            // and cut to a byte by ^=.
            buffer[i] ^= (key[seed2] ^ key[0] * seed2);
            // The sum wraps within byte range. Index 7 adds key[0], closing the ring of 8.
            key[seed2] += (seed2 < 7 ? key[seed2+1] : key[0]);
            if ( key[seed2] == 0 ) key[seed2] = 1;
            if (++seed2 >= 8) seed2 = 0;
        }
        return buffer;
    }

    @Override
    public void writeSSPLongVarBinary(byte[] value, int offset, int length) throws IOException
    {
        // The length is always a full 4-byte int here, while writeSSPLongVarChar uses the compact
        // unsigned form.
        writeSSPFullInt32(length);
        dataOut.write(value, offset, length);
    }

    @Override
    public void writeSSPLongVarChar(byte[] value, int offset, int length) throws IOException
    {
        writeSSPUInt32(length);
        dataOut.write(value, offset, length);
    }
}
