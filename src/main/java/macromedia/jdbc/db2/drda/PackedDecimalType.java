package macromedia.jdbc.db2.drda;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.BaseData;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Codec for packed DECIMAL columns (DRDA type 0x0E/0x0F, SQL type 484/485): two digits a byte,
 * the last byte holding the final digit in its high nibble and the sign in its low nibble
 * (0xD or 0xB negative, otherwise positive). precision / 2 + 1 bytes.
 */
public class PackedDecimalType extends DrdaDataType
{
  static private String footprint = "$Revision: #1 $";

  public PackedDecimalType(DrdaDescriptor cursor, DrdaConnection connection, boolean prototype)
  {
    super(cursor, connection, prototype);

    if (prototype)
    {
      drdaType = 15;
      sqlType = 485;
    }
    else
    {
      drdaType = 14;
      sqlType = 484;
    }
  }

  byte[] packedBytes;

  public void writeFields(DrdaPacketWriter writer, ErrorFactory errors) throws CodecException, SQLException
  {
    BigDecimal value = descriptor.value.getNumeric(context.exceptions);
    // The value is sent with the column's scale, rounded half up.
    BigInteger unscaled = value.setScale(descriptor.scale, java.math.RoundingMode.HALF_UP).unscaledValue();
    String digits = unscaled.abs().toString();

    // An even precision gets one spare leading digit; precision 4 and precision 5 both give 3
    // bytes and 5 digit places, since the sign takes the last nibble.
    int byteCount = descriptor.precision / 2 + 1;
    int digitCount = byteCount * 2 - 1;
    // more digits than the column holds would lose the low ones
    if (digits.length() > digitCount)
      throw context.exceptions.createException(6104);
    // This left-pads with zeros to exactly digitCount digits, so "123" with 5 places becomes
    // "00123" and pairs line up from the first byte.
    StringBuffer padded = new StringBuffer();
    for (int i = digits.length(); i < digitCount; i++)
      padded.append('0');
    padded.append(digits);

    byte[] packed = new byte[byteCount];
    for (int i = 0; i < byteCount - 1; i++)
      packed[i] = (byte) (((padded.charAt(2 * i) - '0') << 4) | (padded.charAt(2 * i + 1) - '0'));
    // The last byte holds the final digit and the sign nibble: 0xD when negative, 0xC otherwise,
    // so 123 packs as 0x00 0x12 0x3C.
    packed[byteCount - 1] = (byte) (((padded.charAt(digitCount - 1) - '0') << 4)
        | (unscaled.signum() < 0 ? 0x0D : 0x0C));

    writer.writeBytes(packed);
  }

  public void readFields(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException
  {
    if (nullable)
    {
      if (reply.input.chunkLength - reply.input.chunkPos < 1)
        reply.readRows(1, warnings);

      // A nonzero indicator byte marks NULL, and no value bytes follow it.
      if (reply.input.readUnsignedByteAsShort() != 0)
      {
        isNull = true;
        return;
      }
    }

    isNull = false;

    if (reply.input.chunkLength - reply.input.chunkPos < descriptor.columnCount)
      reply.readRows(descriptor.columnCount, warnings);

    // The buffer is reused across rows and reallocated only when the byte length changes.
    if (packedBytes == null || packedBytes.length != descriptor.columnCount)
      packedBytes = new byte[descriptor.columnCount];

    reply.input.readBytes(packedBytes, 0, descriptor.columnCount);
  }

  private final BigDecimal toBigDecimal()
  {
    StringBuffer digits = new StringBuffer();
    int last = packedBytes.length - 1;
    for (int i = 0; i < last; i++)
    {
      digits.append((char) ('0' + ((packedBytes[i] >>> 4) & 0x0F)));
      digits.append((char) ('0' + (packedBytes[i] & 0x0F)));
    }
    digits.append((char) ('0' + ((packedBytes[last] >>> 4) & 0x0F)));

    // Only 0xD and 0xB read as negative; any other sign nibble, including 0xC and 0xF, gives a
    // positive value.
    int sign = packedBytes[last] & 0x0F;
    if (sign == 0x0D || sign == 0x0B)
      digits.insert(0, '-');

    // The digits form the unscaled value, so 0x12 0x3C with scale 2 reads as 1.23.
    return new BigDecimal(new BigInteger(digits.toString()), descriptor.scale);
  }

  /**
   * columnCount is the byte length, precision / 2 + 1; fetchSize is precision + 3 as for the
   * other decimal types. rowCount holds the scale and is copied into scale.
   */
  public void reset(int dataType, int precision, int rowCount, long maxLength)
  {
    descriptor.precision = precision;
    descriptor.fetchSize = precision + 3;
    descriptor.columnCount = precision / 2 + 1;
    descriptor.rowCount = rowCount;
    descriptor.scale = rowCount;
  }

  /**
   * The descriptor entry of a parameter: the type, then precision and scale a byte each (the
   * GDA length of a packed decimal).
   */
  public void writeHeader(DrdaPacketWriter writer, ErrorFactory errors) throws CodecException, SQLException
  {
    writer.writeByte(drdaType);
    writer.writeByte(descriptor.precision);
    writer.writeByte(descriptor.scale);
  }

  public void readHeader(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException
  {
    // Precision and scale each arrive as a single byte.
    descriptor.precision = reply.input.readByte();
    descriptor.rowCount = reply.input.readByte();
    descriptor.scale = descriptor.rowCount;
    // This is the same byte length as in reset, so a header-described column reads the right
    // number of bytes.
    descriptor.columnCount = descriptor.precision / 2 + 1;
    descriptor.fetchSize = descriptor.precision + 3;
  }

  public macromedia.jdbc.db2base.BaseData createSection(int dataType, BlockingCursor cursor) throws CodecException, SQLException
  {
    BaseData numeric = BaseData.create(8, context.connection.baseConnection);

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
