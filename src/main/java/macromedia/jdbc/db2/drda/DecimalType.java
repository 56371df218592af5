package macromedia.jdbc.db2.drda;

import java.math.BigDecimal;
import macromedia.jdbc.db2base.BaseData;
import java.math.BigInteger;
import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.WarningCollector;

/**
 * Codec for packed decimal columns. Each digit is stored as a character before packing, and a
 * final sign character is added.
 */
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

  byte[] packedBytes;
  byte signNibble;

  public void writeFields(DrdaPacketWriter writer, ErrorFactory errors) throws CodecException, SQLException 
  {
    // The value is stored back and then read again, so the digits below come from cursorRef's own
    // BigDecimal.
    session.cursorRef.setBigDecimal(session.cursorRef.getNumeric(context.exceptions));
    BigDecimal value = session.cursorRef.getNumeric(context.exceptions);
    if (value.scale() > session.rowCount)
      value = value.setScale(session.rowCount, BigDecimal.ROUND_HALF_UP);
    
    StringBuffer number;

    // From Java 1.5, BigDecimal.toString can produce exponent notation, so a plain-string form is
    // used on those runtimes.
    if(macromedia.db2util.JavaVersion.getVersion() >= 1.5)
      number = new StringBuffer(macromedia.jdbc.db2.drda.DrdaByteOrder.toPlainString(value));
    else
      number = new StringBuffer(value.toString());

    // D marks a negative value and C marks any other value. This character stays last through all
    // the padding below.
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
    // Example: -12.3 with rowCount 2 and precision 5 gives "123D". One scale zero makes "1230D",
    // then one precision zero makes "01230D", which has even length.
    int scalePadding = session.rowCount - value.scale();

    insertPosition = number.length() - 1;
    for (int i = 0; i < scalePadding; i++)
      number.insert(insertPosition, 0);

    int fractionLength = number.length() - 1;
    int precisionPadding = session.precision - fractionLength;

    for (int i = 0; i < precisionPadding; i++)
      number.insert(0, 0);

    // An odd length gets a leading zero so that the digits pair into whole bytes, for example
    // "1230D" becomes "01230D".
    if (number.length() % 2 != 0)
      number.insert(0, 0);

    session.cursorRef.setTypedValue(2, DrdaByteOrder.packDigits(number));

    writer.writeBytes(session.cursorRef.getBytes());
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

    if (reply.input.chunkLength - reply.input.chunkPos < session.columnCount)
      reply.readRows(session.columnCount, warnings);

    // The first columnCount - 1 bytes are read as a block. The last byte holds the sign in its
    // high nibble and the final digit in its low nibble.
    if (packedBytes == null || packedBytes.length != (session.columnCount - 1))
      packedBytes = new byte[session.columnCount - 1];

    reply.input.readBytes(packedBytes, 0, session.columnCount - 1);
    signNibble = reply.input.readByte(); // sign and last digit
  }
  
  private final BigDecimal toBigDecimal() throws CodecException
  {
    StringBuffer value = new StringBuffer(session.codec.decode(packedBytes, 0, session.columnCount - 1));

    // minus sign
    if (((signNibble >>> 4) & 0x0F) == 0x0D)
      value.insert(0, '-');

    value.append(String.valueOf(signNibble & 0x0F));

    // The digits form the unscaled value. For example, digits 1230 with scale 2 give 12.30.
    return new BigDecimal(new BigInteger(value.toString()), session.scale);
  }

  /**
   * precision also sets columnCount, and fetchSize is precision + 3. rowCount holds the scale and
   * is copied into scale.
   */
  public void reset(int dataType, int precision, int rowCount, long maxLength)
  {
    session.precision = precision;
    session.fetchSize = precision + 3;
    session.columnCount = precision;
    session.rowCount = rowCount;
    session.scale = rowCount;
  }

  public void readHeader(DrdaReplyHandler reply, WarningCollector warnings) throws CodecException, SQLException 
  {
    // Precision and scale each arrive as a single signed byte.
    session.precision = reply.input.readByte(); // precision
    session.rowCount = reply.input.readByte(); // scale
    session.scale = session.rowCount;
    session.columnCount = session.precision;
    session.fetchSize = session.precision + 3;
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
      session.cursorRef.setNullOfType(8);
    else
      session.cursorRef.setBigDecimal(toBigDecimal());
  }
}
