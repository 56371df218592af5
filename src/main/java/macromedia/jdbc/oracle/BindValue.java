/*
 * Holds one bind parameter's description and data. setup or copyFrom fills the description.
 * writeValue encodes an input value into a packet, taking it from a referenced BindData, from a
 * slice of buffer, or from a stream. readValues decodes count returned rows into values and
 * valueLengths, which the getters then read row by row. When overrideFlags is not -1 it takes
 * precedence over paramFlags in isOutput, and setup resets it to -1.
 */
package macromedia.jdbc.oracle;

import java.sql.SQLException;

import macromedia.jdbc.oraclebase.BaseConnection;
import macromedia.jdbc.oraclebase.BindData;
import macromedia.jdbc.oraclebase.ErrorFactory;
import macromedia.oracleutil.CharsetConverter;
import macromedia.oracleutil.CodecException;
import macromedia.oracleutil.ConnectionSession;
import macromedia.oracleutil.StreamBuffer;

//*****************************************************************************
/**
 * This class represents a bind value, used for parameters and for
 * output values.
 */

public class
  BindValue
{
  private static String footprint = "$Revision: #3 $";
  public int          dataType;    // datatype of value
  public int          bindIndex;   // bind offset.
  public int          colIndex;    // column index
  public long         maxLength;
  /**
   * Bit 0x10 marks an output parameter in isOutput; the default 32 lacks that bit, so a fresh
   * value is not an output.
   */
  public int          paramFlags = 32;
  private int         overrideFlags = -1; // -1: use paramFlags, otherwise, use this
  public int          precision;
  public int          scale;
  public CharsetConverter  conn;  // Used when writing string values
  public int          charsetId;   // charset of the value, 0 for the connection's
  public int          charsetForm; // 2 for a national charset value, else 0

  /**
   * writeValue sends bufferLength bytes of buffer starting at bufferOffset; for most types a null
   * buffer is sent as a single zero byte.
   */
  public byte []      buffer;
  public int          bufferLength;
  public int          bufferOffset;
  /**
   * Only type 109 writes its data from stream, and BindValueList.clear releases it and sets it
   * back to null.
   */
  public StreamBuffer stream;
  /**
   * Both arrays are replaced on each readValues call; a NULL row keeps values[i] null and
   * valueLengths[i] 0.
   */
  private byte[][]    values;
  private int[]       valueLengths;
  
  public BindData ref;
  public ColumnMetadata[] subParams;
  private static byte[] EMPTY_BYTES = new byte[0];
  private int valueCount = 0;
  public TypeInfo typeInfo;

  //--------------------------------------------------------------------------
  /**
   * Set up the description of this value and clear any reference.
   */

  public void
  setup(int dataType, int bindIndex, int colIndex, int length, int precision,
        int scale, TypeInfo typeInfo, CharsetConverter conn)
  {
    this.dataType  = dataType;
    this.bindIndex = bindIndex;
    this.colIndex  = colIndex;
    this.maxLength = length;
    this.precision = precision;
    this.scale     = scale;
    this.typeInfo  = typeInfo;
    this.conn      = conn;
    this.ref       = null;
    // With overrideFlags back at -1, isOutput reads paramFlags again; paramFlags, charsetId,
    // charsetForm and the buffers are left as they were, so a reused value keeps them.
    this.overrideFlags  = -1;
  }

  /**
   * Tests bit 0x10 of overrideFlags when one was set, else of paramFlags; for example, 48 gives
   * true and 32 gives false.
   */
  public boolean
  isOutput()
  {
    if (overrideFlags == -1)
    {
      return((paramFlags & 0x10) != 0);
    }
    return((overrideFlags & 0x10) != 0);
  }

  /**
   * Makes buffer at least size bytes long; the bytes already in it are not kept.
   */
  public void
  allocateBuffer(int size)
  {
    if (buffer == null || buffer.length < size)
      buffer = new byte[size];
  }

  /**
   * Among the shown methods the flags affect only isOutput; passing -1 restores the use of
   * paramFlags.
   */
  public void
  setFlags(int flags)
  {
    overrideFlags = flags;
  }

  /**
   * Copies the description and the ref reference only, so buffer, stream and any values read
   * earlier stay those of this object.
   */
  public void copyFrom ( BindValue src )
  {
    dataType    = src.dataType;
    bindIndex   = src.bindIndex;
    colIndex    = src.colIndex;
    maxLength   = src.maxLength;
    precision   = src.precision;
    scale       = src.scale;
    charsetId   = src.charsetId;
    charsetForm = src.charsetForm;
    conn        = src.conn;
    paramFlags  = src.paramFlags;
    overrideFlags = src.overrideFlags;
    ref         = src.ref;
    typeInfo    = src.typeInfo;

    // we dont copy buffers
  }

  /**
   * Meant for a single-row result: more than one row raises error code 7049, otherwise row 0 is
   * returned, which is null for a NULL row.
   */
  public byte[]
  getFirstBytes(ErrorFactory errorFactory)
    throws SQLException
  {
    if ( valueCount > 1 )
    {
      throw errorFactory.createErrorCode (7049);
    }
    return values[0];
  }

  public int
  getFirstLength(ErrorFactory errorFactory)
    throws SQLException
  {
    if ( valueCount > 1 )
    {
      throw errorFactory.createErrorCode (7049);
    }
    return valueLengths[0];
  }

  /**
   * Only indexes at or past valueCount are reported through the error factory, with code 7049.
   */
  public byte[]
  getBytesAt ( int index, ErrorFactory errorFactory)
    throws SQLException
  {
    if ( index >= valueCount )
      throw errorFactory.createErrorCode (7049);
    return values[index];
  }

  public int
  getLengthAt ( int index, ErrorFactory errorFactory)
    throws SQLException
  {
    if ( index >= valueCount )
      throw errorFactory.createErrorCode (7049);
    return valueLengths[index];
  }

  public byte[][]
  getValues()
  {
    return values;
  }

  /**
   * A single NULL row counts as 0 values; with more than one row the count is returned even when
   * some rows are NULL.
   */
  public int
  getValueCount()
  {
    if ( valueCount == 1 )
    {
      if (values[0] == null )
        return 0;
      else
        return 1;
    }
    return valueCount;
  }

  //--------------------------------------------------------------------------
  /**
   * Make sure the buffer holds at least size bytes.
   */

  public void
  ensureBuffer(int size)
  {
    if (buffer == null || size > buffer.length)
    {
      buffer = new byte[size];
    }
  }

  //--------------------------------------------------------------------------
  /**
   * Read the output values.
   */

  public void
  readValues(int count, macromedia.jdbc.oracle.net8.PacketReader reader)
    throws CodecException, SQLException
  {
    byte[] value = null;

    values = new byte[count][];
    valueLengths = new int[count];
    valueCount = count;

    switch (dataType)
    {
      case 1:
      case 2:
      case 6:
      case 8:
      case 11:
      case 12:
      case 23:
      case 24:
      case 96:
      case 100:
      case 101:
      case 102:
      case 104:
      case 180:
      case 181:
      case 208:
      case 231:
        // Each row is a chunked byte run followed by a two-byte indicator; a nonzero indicator
        // makes the row NULL, and its length stays 0.
        for (int i = 0; i < count; i++)
        {
          value = reader.readChunkedBytes(4000);
          if (reader.readB2() == 0)
          {
            values[i] = value;
            valueLengths[i] = value.length;
          }
          else
          {
            values[i] = null;
          }
        }
        break;

      case 109:
        for (int i = 0; i < count; i++)
        {
          // Skips a block whose size is given by a four-byte count plus 4 further bytes, then
          // reads the data length and skips four more bytes.
          reader.skipBytes(4 + reader.readB4());
          int len = (int)reader.readLongB4();
          reader.skipB4();
          if (len == 0)
          {
            values[i] = null;
            // valueLengths are all 0,
          } else {
            // The array is one byte longer than the data, and the data goes in from index 1; for
            // example, len 10 read in full gives length 11.
            values[i] = new byte[len+1];
            values[i][0] = 0x00; // leading byte stays zero
            valueLengths[i] = reader.readChunkedInto(values[i], 1, len)
                              + 1; // to include the leading byte
          }

          // The trailing indicator is read and dropped here; for these types only a zero length
          // makes a row NULL.
          reader.readB2();
        }
        break;

      case 112:
      case 113:
      case 114:
        for (int i = 0; i < count; i++)
        {
          // A zero four-byte prefix means no data follows, so value is empty. The indicator that
          // comes next still decides whether the row is NULL.
          if (reader.readB4() != 0)
          {
            value = reader.readChunkedBytes((int)maxLength);
          }
          else
            value = EMPTY_BYTES;
          // If the prefix was zero but the indicator is 0, the row is an empty, non-NULL value of
          // length 0.
          if (reader.readB2() == 0)
          {
            values[i] = value;
            valueLengths[i] = value.length;
          }
          else
          {
            values[i] = null;
          }
        }
        break;

      default:
        ConnectionSession.checkAssertion("Unexpected output parameter type", false);
        break;
    }
  }

  //--------------------------------------------------------------------------
  /**
   * Write the value to the packet.
   */

  public void
  writeValue(macromedia.jdbc.oracle.net8.PacketWriter writer)
    throws CodecException
  {
    try
    {
      // Any exception raised inside, including an SQLException from ref, surfaces as
      // CodecException 1030, so callers see only that type.
      switch (dataType)
      {
        case 1:
        case 8:
          {
            // A referenced BindData takes precedence over buffer, and its string is converted with
            // this object's converter.
            if (ref != null)
            {
              BaseConnection conn2 = ref.getConnection();
              writer.writeString(ref.getString(-1, conn2.getExceptions()), this.conn);
            }
            else if (buffer == null)
            {
              writer.writeByte((byte)0); // a single byte for a NULL bind
            }
            else
            {
              writer.writeBytes(buffer, bufferOffset, bufferLength);
            }
          }
          break;

        case 23:
        case 24:
          if (ref != null)
          {
            BaseConnection conn2 = ref.getConnection();
            writer.writeData(ref.getBytes(-1, conn2.getExceptions()));
          }
          else if (buffer == null)
          {
            writer.writeByte((byte)0);  // a single byte for a NULL bind
          }
          else
          {
            writer.writeBytes(buffer, bufferOffset, bufferLength);
          }
          break;

        // These two types get maxLength as a long prefix, then fall through to be written like the
        // scalar types below.
        case 112:
        case 113:
          writer.writeLong(maxLength); /* FALLTHROUGH */
        case 6:
        case 12:
        case 96:
        case 100:
        case 101:
        case 102:
        case 180:
        case 181:
        case 231:
          if (buffer == null)
            writer.writeByte((byte)0);
          else
            writer.writeBytes(buffer, bufferOffset, bufferLength);
          break;

        case 109:
          // After aligning to 4, the stream's bufferLength is written as an int (or a single zero
          // byte when there is no stream), then two bytes of 1, then the stream's data.
          writer.align(4);
          if (stream != null)
          {
            writer.writeInt(bufferLength);
          }
          else
          {
            writer.writeByte((byte)0);
          }
          writer.writeByte((byte)1);
          writer.writeByte((byte)1);
          if (stream != null)
          {
            writer.writeData(stream.getData());
          }
          break;
        default:
          ConnectionSession.checkAssertion("Unexpected data type", false);
      }
    }
    catch(Exception e)
    {
      throw new CodecException (1030);
    }
  }

} // class BindValue
