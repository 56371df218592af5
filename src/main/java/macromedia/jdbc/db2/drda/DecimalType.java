/*
 * Converts decimal values between BigDecimal and the byte form used on the connection. writeFields
 * turns the bound value into a digit string ending in a sign letter, pads it to the descriptor's
 * scale and precision and packs it. readFields buffers the bytes of one row, and createSection or
 * execute later rebuild a BigDecimal from them through toBigDecimal. readHeader or reset must run
 * first, because every method reads precision, scale (kept in both rowCount and scale) and the
 * byte count columnCount from the descriptor.
 */
package macromedia.jdbc.db2.drda;

import java.math.BigDecimal;
import macromedia.jdbc.db2base.BaseData;
import java.math.BigInteger;
import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

public class DecimalType extends DrdaDataType 
{
  static private String footprint = "$Revision: #3 $";

  public DecimalType(DrdaDescriptor cursor, DrdaConnection connection, boolean prototype)
  {
    super(cursor, connection, prototype);

    if (prototype)
    {
      drdaType = 17;
      sqlType = 489;
    }
    else
    {
      drdaType = 16;
      sqlType = 488;
    }
  }

  /**
   * packedBytes holds the first columnCount - 1 bytes of the last row read, and signNibble holds
   * its final byte; both stay as they are until the next readFields.
   */
  byte[] packedBytes;
  byte signNibble;

  public void writeFields(DrdaPacketWriter writer, ErrorFactory errors) throws CodecException, SQLException 
  {
    // The value is stored back and then read again, so the digits below come from the value's own
    // BigDecimal.
    descriptor.value.setBigDecimal(descriptor.value.getNumeric(context.exceptions));
    BigDecimal value = descriptor.value.getNumeric(context.exceptions);
    // rowCount carries the scale here, so a value with more fraction digits is rounded half up:
    // 1.235 at scale 2 becomes 1.24. A value with fewer fraction digits is zero padded further
    // down.
    if (value.scale() > descriptor.rowCount)
      value = value.setScale(descriptor.rowCount, BigDecimal.ROUND_HALF_UP);
    
    StringBuffer number;

    // BigDecimal.toString can give exponent notation, such as 1E+3 for a value of scale -3, and
    // the digit loop below removes only '.' and '-'.
    if(macromedia.db2util.JavaVersion.getVersion() >= 1.5)
      number = new StringBuffer(macromedia.jdbc.db2.drda.DrdaByteOrder.toPlainString(value));
    else
      number = new StringBuffer(value.toString());

    // The sign letter is appended before the '-' is removed, so it records the original sign; it
    // stays last, because every later insert goes in front of it.
    if (number.charAt(0) == '-')
      number.append('D');
    else
      number.append('C');

    // remove decimal points and negative sign
    for (int i = 0; i < number.length(); i++)
    {
      if (number.charAt(i) == '.' || number.charAt(i) == '-')
        number.deleteCharAt(i);
    }

    int insertPosition;
    // Worked example, -12.3 with precision 5 and scale 2: the string becomes "123D", one scale
    // zero gives "1230D", one precision zero gives "01230D", and the length is already even.
    int scalePadding = descriptor.rowCount - value.scale();

    insertPosition = number.length() - 1;
    for (int i = 0; i < scalePadding; i++)
      number.insert(insertPosition, 0);

    int fractionLength = number.length() - 1;
    int precisionPadding = descriptor.precision - fractionLength;

    for (int i = 0; i < precisionPadding; i++)
      number.insert(0, 0);

    // An odd length gets one more leading zero, so packDigits always receives an even number of
    // characters.
    if (number.length() % 2 != 0)
      number.insert(0, 0);

    descriptor.value.setTypedValue(2, DrdaByteOrder.packDigits(number));

    writer.writeBytes(descriptor.value.getBytes());
  }

  public void readFields(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException 
  {
    if (nullable)
    {
      if (reply.input.chunkLength - reply.input.chunkPos < 1)
        reply.readRows(1, warnings);

      if (reply.input.readUnsignedByteAsShort() != 0)
      {
        isNull = true;
        return;
      }
    }

    isNull = false;

    if (reply.input.chunkLength - reply.input.chunkPos < descriptor.columnCount)
      reply.readRows(descriptor.columnCount, warnings);

    // The array is reused across rows and is reallocated only when columnCount changes.
    if (packedBytes == null || packedBytes.length != (descriptor.columnCount - 1))
      packedBytes = new byte[descriptor.columnCount - 1];

    reply.input.readBytes(packedBytes, 0, descriptor.columnCount - 1);
    signNibble = reply.input.readByte(); // sign and last digit
  }
  
  /**
   * packedBytes, decoded through the descriptor's codec, give the leading digits. A high nibble of
   * 0xD in the final byte adds a minus sign, and the low nibble is the last digit. For example,
   * bytes that decode to "123" with a final byte 0xD4 at scale 2 give -1234 unscaled, which is
   * -12.34.
   */
  private final BigDecimal toBigDecimal() throws CodecException
  {
    StringBuffer value = new StringBuffer(descriptor.codec.decode(packedBytes, 0, descriptor.columnCount - 1));

    // minus sign
    if (((signNibble >>> 4) & 0x0F) == 0x0D)
      value.insert(0, '-');

    value.append(String.valueOf(signNibble & 0x0F));

    return new BigDecimal(new BigInteger(value.toString()), descriptor.scale);
  }

  public void reset(int dataType, int precision, int rowCount, long maxLength)
  {
    descriptor.precision = precision;
    descriptor.fetchSize = precision + 3;
    descriptor.columnCount = precision;
    descriptor.rowCount = rowCount;
    descriptor.scale = rowCount;
  }

  public void readHeader(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException 
  {
    // The value reads one byte of precision and then one of scale, and derives the same fields
    // that reset sets from its arguments.
    descriptor.precision = reply.input.readByte(); // precision
    descriptor.rowCount = reply.input.readByte(); // scale
    descriptor.scale = descriptor.rowCount;
    descriptor.columnCount = descriptor.precision;
    descriptor.fetchSize = descriptor.precision + 3;
  }

  /**
   * createSection and execute both rebuild the last row read; createSection returns a new type-8
   * holder, while execute writes into descriptor.value.
   */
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
