/*
 * Converts DECFLOAT column values between BigDecimal and the IEEE 754 bit layout. readFields
 * copies a row's 8 or 16 bytes into encoded in big-endian order. toBigDecimal splits them into
 * sign, combination field, exponent continuation and 10-bit declets, and createSection or execute
 * pass the result on. writeFields goes the other way through encode. reset and readHeader set
 * descriptor.columnCount, the byte length every other method relies on.
 */
package macromedia.jdbc.db2.drda;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.BaseData;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Codec for DECFLOAT columns (DRDA type 0xBA/0xBB, SQL type 996/997): IEEE 754 decimal64 (8
 * bytes, 16 digits) or decimal128 (16 bytes, 34 digits) with a densely packed decimal
 * coefficient, in the server's byte order. Infinity and NaN cannot be represented as a
 * BigDecimal and are reported as unsupported conversions.
 */
public class DecFloatType extends DrdaDataType
{
  static private String footprint = "$Revision: #1 $";

  public DecFloatType(DrdaDescriptor cursor, DrdaConnection connection, boolean prototype)
  {
    super(cursor, connection, prototype);

    if (prototype)
    {
      drdaType = 187;
      sqlType = 997;
    }
    else
    {
      drdaType = 186;
      sqlType = 996;
    }
  }

  /**
   * Holds the last non-null value read, big-endian, and is reused across rows. It keeps its old
   * bytes after a null row, so readers must check isNull first.
   */
  byte[] encoded;

  public void writeFields(DrdaPacketWriter writer, ErrorFactory errors) throws CodecException, SQLException
  {
    byte[] bytes = encode(descriptor.value.getNumeric(context.exceptions), descriptor.columnCount);
    // encode always builds big-endian bytes, so they are reversed for the same sessions whose
    // replies readFields reverses.
    if (!context.ebcdicSql)
      reverse(bytes);
    writer.writeBytes(bytes);
  }

  public void readFields(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException
  {
    if (nullable)
    {
      // The null indicator byte must be buffered before it is read; a nonzero indicator means
      // null, and no value bytes follow it.
      if (reply.input.chunkLength - reply.input.chunkPos < 1)
        reply.readRows(1, warnings);

      if (reply.input.readUnsignedByteAsShort() != 0)
      {
        isNull = true;
        return;
      }
    }

    isNull = false;

    // The value takes exactly columnCount bytes, so readRows is called first when the current
    // chunk holds fewer.
    if (reply.input.chunkLength - reply.input.chunkPos < descriptor.columnCount)
      reply.readRows(descriptor.columnCount, warnings);

    if (encoded == null || encoded.length != descriptor.columnCount)
      encoded = new byte[descriptor.columnCount];

    reply.input.readBytes(encoded, 0, descriptor.columnCount);
    // In the server's byte order: big-endian for QTDSQL370/400/ASC (ebcdicSql), else reversed.
    if (!context.ebcdicSql)
      reverse(encoded);
  }

  private static void reverse(byte[] b)
  {
    for (int i = 0, j = b.length - 1; i < j; i++, j--)
    {
      byte t = b[i];
      b[i] = b[j];
      b[j] = t;
    }
  }

  /** Bit n of a big-endian byte array, counted from the most significant bit (0). */
  private static int bit(byte[] b, int n)
  {
    // b[n >> 3] is the byte holding the bit, and 7 - (n & 7) is its shift; for n = 9 that is byte
    // 1, shift 6. The final & 1 drops the sign-extended bits.
    return (b[n >> 3] >>> (7 - (n & 7))) & 1;
  }

  private static int bits(byte[] b, int from, int count)
  {
    // Collects count bits, most significant first, so bits(b, 1, 5) gives the combination field as
    // 0 to 31.
    int v = 0;
    for (int i = 0; i < count; i++)
      v = (v << 1) | bit(b, from + i);
    return v;
  }

  private static void setBits(byte[] b, int from, int count, int value)
  {
    // The low bit of value lands at from + count - 1. Bits are only ORed in, so the range must
    // start as zero, as it does in encode's fresh array.
    for (int i = count - 1; i >= 0; i--)
    {
      int n = from + i;
      if ((value & 1) != 0)
        b[n >> 3] |= (byte) (0x80 >>> (n & 7));
      value >>>= 1;
    }
  }

  /** The three digits of a densely packed declet. */
  private static int declet(int d)
  {
    int p = (d >> 9) & 1, q = (d >> 8) & 1, r = (d >> 7) & 1;
    int s = (d >> 6) & 1, t = (d >> 5) & 1, u = (d >> 4) & 1;
    int v = (d >> 3) & 1, w = (d >> 2) & 1, x = (d >> 1) & 1, y = d & 1;
    int d2, d1, d0;
    // When v is 0, all three digits are 0 to 7 in three bits each. Otherwise w, x and then s, t
    // tell which digits are 8 or 9, and those digits keep only their low bit. Example: 21
    // (0000010101) has v = 0 and gives 0, 1, 5, so 15; 9 (0000001001) gives d0 = 8 + y = 9.
    if (v == 0)
    {
      d2 = 4 * p + 2 * q + r; d1 = 4 * s + 2 * t + u; d0 = 4 * w + 2 * x + y;
    }
    else if (w == 0 && x == 0)
    {
      d2 = 4 * p + 2 * q + r; d1 = 4 * s + 2 * t + u; d0 = 8 + y;
    }
    else if (w == 0 && x == 1)
    {
      d2 = 4 * p + 2 * q + r; d1 = 8 + u; d0 = 4 * s + 2 * t + y;
    }
    else if (w == 1 && x == 0)
    {
      d2 = 8 + r; d1 = 4 * s + 2 * t + u; d0 = 4 * p + 2 * q + y;
    }
    else if (s == 0 && t == 0)
    {
      d2 = 8 + r; d1 = 8 + u; d0 = 4 * p + 2 * q + y;
    }
    else if (s == 0 && t == 1)
    {
      d2 = 8 + r; d1 = 4 * p + 2 * q + u; d0 = 8 + y;
    }
    else if (s == 1 && t == 0)
    {
      d2 = 4 * p + 2 * q + r; d1 = 8 + u; d0 = 8 + y;
    }
    else
    {
      d2 = 8 + r; d1 = 8 + u; d0 = 8 + y;
    }
    return d2 * 100 + d1 * 10 + d0;
  }

  /** The densely packed declet of three digits (0 to 999). */
  private static int toDeclet(int n)
  {
    int d2 = n / 100, d1 = (n / 10) % 10, d0 = n % 10;
    int a = d2 >> 3, e = d1 >> 3, i = d0 >> 3;
    int b = (d2 >> 2) & 1, c = (d2 >> 1) & 1, d = d2 & 1;
    int f = (d1 >> 2) & 1, g = (d1 >> 1) & 1, h = d1 & 1;
    int j = (d0 >> 2) & 1, k = (d0 >> 1) & 1, m = d0 & 1;
    int p, q, r, s, t, u, v, w, x, y = m;
    // a, e and i are 1 for a digit of 8 or 9, and their combination picks one of eight layouts,
    // the inverse of declet. For example, 15 takes case 0 and gives 21, and 9 takes case 1 and
    // gives 9. n must lie between 0 and 999.
    switch ((a << 2) | (e << 1) | i)
    {
      case 0:  p = b; q = c; r = d; s = f; t = g; u = h; v = 0; w = j; x = k; break;
      case 1:  p = b; q = c; r = d; s = f; t = g; u = h; v = 1; w = 0; x = 0; break;
      case 2:  p = b; q = c; r = d; s = j; t = k; u = h; v = 1; w = 0; x = 1; break;
      case 3:  p = b; q = c; r = d; s = 1; t = 0; u = h; v = 1; w = 1; x = 1; break;
      case 4:  p = j; q = k; r = d; s = f; t = g; u = h; v = 1; w = 1; x = 0; break;
      case 5:  p = f; q = g; r = d; s = 0; t = 1; u = h; v = 1; w = 1; x = 1; break;
      case 6:  p = j; q = k; r = d; s = 0; t = 0; u = h; v = 1; w = 1; x = 1; break;
      default: p = 0; q = 0; r = d; s = 1; t = 1; u = h; v = 1; w = 1; x = 1; break;
    }
    return (p << 9) | (q << 8) | (r << 7) | (s << 6) | (t << 5) | (u << 4) | (v << 3) | (w << 2) | (x << 1) | y;
  }

  private final BigDecimal toBigDecimal() throws SQLException
  {
    boolean wide = encoded.length == 16;
    int expBits = wide ? 12 : 8;
    int declets = wide ? 11 : 5;
    int bias = wide ? 6176 : 398;

    int sign = bit(encoded, 0);
    int g = bits(encoded, 1, 5);
    int expHigh;
    int leading;
    // When the field's top two bits are not 11, they are the exponent's top bits and its low three
    // bits are a leading digit from 0 to 7. Under 11, the next two bits are the exponent bits and
    // the last bit makes the leading digit 8 or 9. The pattern 1111x is infinity or NaN.
    if ((g >> 3) != 3)
    {
      expHigh = g >> 3;
      leading = g & 7;
    }
    else if (((g >> 1) & 3) != 3)
    {
      expHigh = (g >> 1) & 3;
      leading = 8 + (g & 1);
    }
    else
    {
      // Infinity or NaN
      throw context.exceptions.createException(6024);
    }
    int exponent = (expHigh << expBits) | bits(encoded, 6, expBits);

    StringBuffer digits = new StringBuffer();
    digits.append((char) ('0' + leading));
    int pos = 6 + expBits;
    for (int i = 0; i < declets; i++, pos += 10)
    {
      int n = declet(bits(encoded, pos, 10));
      digits.append((char) ('0' + n / 100)).append((char) ('0' + (n / 10) % 10)).append((char) ('0' + n % 10));
    }
    BigInteger coefficient = new BigInteger(digits.toString());
    if (sign == 1)
      coefficient = coefficient.negate();
    // The biased exponent becomes a scale: in decimal64, coefficient 15 with exponent 397 gives
    // scale 398 - 397 = 1, so 1.5.
    return new BigDecimal(coefficient, bias - exponent);
  }

  /** The big-endian decimal64 (8) or decimal128 (16) form of a value, rounded to its precision. */
  private final byte[] encode(BigDecimal value, int size) throws SQLException
  {
    boolean wide = size == 16;
    int expBits = wide ? 12 : 8;
    int declets = wide ? 11 : 5;
    int bias = wide ? 6176 : 398;
    int precision = wide ? 34 : 16;

    // Rounding to 16 or 34 digits makes the coefficient fit in the leading digit plus the declets.
    BigDecimal rounded = value.round(new java.math.MathContext(precision, java.math.RoundingMode.HALF_EVEN));
    BigInteger coefficient = rounded.unscaledValue();
    int exponent = bias - rounded.scale();
    int maxExponent = (3 << expBits) - 1;
    // Bring the exponent into range by adding trailing zeros while the coefficient has room.
    while (exponent > maxExponent && coefficient.abs().toString().length() < precision)
    {
      // In decimal64, 1E+380 has exponent 778 and takes 11 steps, ending at coefficient 10^11 and
      // exponent 767. 1E+400 stops at 16 digits with exponent 783 and is rejected below.
      coefficient = coefficient.multiply(BigInteger.TEN);
      exponent--;
    }
    // A negative exponent comes from a scale larger than the bias; it is not adjusted and is
    // rejected as well.
    if (exponent < 0 || exponent > maxExponent)
      throw context.exceptions.createException(6024);

    String digits = coefficient.abs().toString();
    StringBuffer padded = new StringBuffer();
    for (int i = digits.length(); i < precision; i++)
      padded.append('0');
    padded.append(digits);

    byte[] b = new byte[size];
    setBits(b, 0, 1, coefficient.signum() < 0 ? 1 : 0);
    int leading = padded.charAt(0) - '0';
    int expHigh = exponent >> expBits;
    // For 1.5 in decimal64, padded is 0000000000000015 and the exponent is 397, so expHigh is 1, g
    // = (1 << 3) | 0 = 8, and the last declet encodes 015.
    int g = (leading < 8) ? ((expHigh << 3) | leading) : (0x18 | (expHigh << 1) | (leading & 1));
    setBits(b, 1, 5, g);
    setBits(b, 6, expBits, exponent & ((1 << expBits) - 1));
    int pos = 6 + expBits;
    for (int i = 0; i < declets; i++, pos += 10)
      setBits(b, pos, 10, toDeclet(Integer.parseInt(padded.substring(1 + 3 * i, 4 + 3 * i))));
    return b;
  }

  /**
   * columnCount is the byte length, 8 or 16; fetchSize leaves room for the digits, sign, point
   * and exponent.
   */
  public void reset(int dataType, int precision, int rowCount, long maxLength)
  {
    // Precision 34 gives 16 bytes and fetchSize 42; any precision up to 16 gives 8 bytes and
    // fetchSize 24.
    descriptor.columnCount = (precision > 16) ? 16 : 8;
    descriptor.precision = (descriptor.columnCount == 16) ? 34 : 16;
    descriptor.fetchSize = descriptor.precision + 8;
    descriptor.rowCount = 0;
    descriptor.scale = 0;
  }

  public void readHeader(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException
  {
    // A 2-byte length (8 or 16) is read; precision and scale follow from it.
    descriptor.columnCount = reply.input.readShort();
    descriptor.precision = (descriptor.columnCount == 16) ? 34 : 16;
    descriptor.rowCount = 0;
    descriptor.scale = 0;
    descriptor.fetchSize = descriptor.precision + 8;
  }

  public macromedia.jdbc.db2base.BaseData createSection(int dataType, BlockingCursor cursor) throws CodecException, SQLException
  {
    BaseData numeric = BaseData.create(8, context.connection.baseConnection);

    // An infinity or NaN in encoded surfaces here as the 6024 exception from toBigDecimal.
    if (isNull)
      numeric.setNull();
    else
      numeric.setBigDecimal(toBigDecimal());

    return numeric;
  }

  public void execute() throws CodecException, SQLException
  {
    if (isNull)
      descriptor.value.setNullOfType(8);
    else
      descriptor.value.setBigDecimal(toBigDecimal());
  }
}
