/*
 * Encodes object and collection values into a StreamBuffer at explicit byte offsets. writeValue
 * starts at offset 0 and hands arrays to writeArray and structs to writeStructFields, which call
 * writeParam for each element or attribute; writeParam recurses for nested arrays and objects and
 * encodes scalars itself. A nested value's length is not known in advance, so a 0xfe marker and
 * four zero bytes are reserved and patchLength fills them in once the body is written. Each method
 * returns the number of bytes it wrote, which the caller adds to its own offset.
 */
package macromedia.jdbc.oracle;

import java.sql.SQLException;

import macromedia.jdbc.oraclebase.BaseData;
import macromedia.jdbc.oraclebase.SqlDateTime;
import macromedia.jdbc.oraclebase.StatementBase;
import macromedia.oracleutil.CodecException;
import macromedia.oracleutil.StreamBuffer;

//*****************************************************************************
/**
 * This class contains routines to convert an object's attribute values into
 * the encoded form used for binding object and collection values.
 */

public class 
  TypeWriter
{
  /**
   * Placeholder for a four-byte length that patchLength fills in later.
   */
  static final byte[] ZEROS4 = {0, 0, 0, 0};
    
  // Shared ScalarTypes for CLOB and VARCHAR
  public static ScalarType CLOB_TYPE = new ScalarType();
  public static ScalarType VARCHAR_TYPE = new ScalarType();
  
  static {
    // Only typeCode is set, so columnIndex stays -1 and string values are read from the whole
    // value.
    CLOB_TYPE.typeCode = 112;
    VARCHAR_TYPE.typeCode = 1;
  }
  
  //--------------------------------------------------------------------------
  /**
   * Write the length indicator for an object attribute value.  Returns the
   * number of bytes consumed by the length in the stream.
   */
  
  public static int
  writeLength(StreamBuffer out, int offset, int length)
    throws CodecException
  {
    // Short form for lengths up to 250: 250 becomes the single byte 0xFA; 300 becomes FE 00 00 01
    // 2C, and the method returns 5.
    if (length <= 250)
    {
      out.putByte(offset, (byte)length);
      return 1;
    }
    
    out.putByte(offset, (byte)0xfe);
    out.putByte(offset+1, (byte)(length >> 24));
    out.putByte(offset+2, (byte)(length >> 16));
    out.putByte(offset+3, (byte)(length >> 8));
    out.putByte(offset+4, (byte)length);
    return 5;
  }
  
  //--------------------------------------------------------------------------
  /**
   * Write a parameter value for a collection or object type.  Arrays and
   * objects are written by writeArray or writeStructFields, scalar values
   * are written in their encoded form.  The isCollection parameter indicates
   * that an object value gets its own length header.
   */
  
  public static int
  writeParam(
    TypeInfo attrType, 
    BaseData param, 
    StreamBuffer out, 
    int offset, 
    OracleImplStatement ref,
    boolean isCollection)
      throws SQLException, CodecException
  {
    int len = 0;
    byte[] data = null;
    String strVal;
    byte[] csBuf;  

    // Handle array types
    if (attrType.isArray)
    {
      // The four zero bytes sit at offset-4 after the advance, where the array's length is patched
      // in; the returned count includes the 5 header bytes.
      out.putByte(offset, (byte)0xfe);
      out.putBytes(offset+1, ZEROS4);
      offset += 5;

      len += writeArray((ArrayData)param, out, offset, ref);
      
      patchLength(out, offset-4, len);
      return len + 5;
    }
    else if (attrType.isObject)
    {
      // Only an object inside a collection gets its own length header; otherwise its fields are
      // written inline.
      if (isCollection)
      {
        out.putByte(offset, (byte)0xfe);
        out.putBytes(offset+1, ZEROS4);
        offset += 5;
      }
      len = writeStructFields((StructData)param, out, offset, 
        ref, isCollection);
      
      if (isCollection)
      {
        patchLength(out, offset-4, len);
        return len + 5;
      }
      else
        return len;
    }

    // Scalar types.
    ScalarType scalarType = (ScalarType)attrType;
    // Cases that return write their own length prefix; cases that break leave encoded bytes in
    // data from index 1, and the one-byte length goes into data[0] at the end.
    switch (scalarType.typeCode)
    {
      case 1:
        strVal = param.getString(scalarType.columnIndex, ref.session.errorFactory);
        if (scalarType.isNational)
        {
          // National values are converted through the session's outBuffer and the others through
          // spareBuffer.
          csBuf = ref.session.outBuffer.toBytes(strVal);
        }
        else
        {
          csBuf = ref.session.spareBuffer.toBytes(strVal);
        }
        len = writeLength(out, offset, csBuf.length);
        out.putRange(offset+len, csBuf, 0, csBuf.length);
        return csBuf.length + len;

      case 6: 
      {
        data = new byte[22];
        // encodeNumber writes from index 1, leaving data[0] free for the length byte.
        len = NumberCodec.encodeNumber(
          data, 1, 
          param.getNumber(ref.session.errorFactory).toString(),
          ref.oracleConnection, ref.session.errorFactory);
        break;
      }
      
      case 12:
      case 180:
      {
        data = new byte[12];
        SqlDateTime timestampVal =
          param.getTimestamp(java.sql.Types.TIMESTAMP, ref.session.errorFactory);
        len += DatumCodec.encodeDate(timestampVal, data, 1);
        int fraction = timestampVal.getNanos();
        // The fraction is appended only when it is nonzero and the scale is above 0, so with scale
        // 0 only the date bytes are written.
        if (fraction > 0 && scalarType.scale > 0)
          len += DatumCodec.encodeNanos(fraction, data, len+1);
        break;
      }

      case 23:
        csBuf = param.getBytes(-1, ref.session.errorFactory);
        len = writeLength(out, offset, csBuf.length);
        out.putRange(offset+len, csBuf, 0, csBuf.length);
        return csBuf.length + len;

      case 96:
        strVal = param.getString(scalarType.columnIndex, ref.session.errorFactory);
        if (scalarType.isNational)
        {
          csBuf = ref.session.outBuffer.toBytes(strVal);
        }
        else
        {
          csBuf = ref.session.spareBuffer.toBytes(strVal);
        }
        len = writeLength(out, offset, csBuf.length);
        out.putRange(offset+len, csBuf, 0, csBuf.length);
        return csBuf.length + len;
      
      case 100:
      {
        data = new byte[5];
        len = DatumCodec.encodeFloat(
          param.getFloat(ref.session.errorFactory),
          data, 1);
        break;
      }
      case 101:
      {
        data = new byte[9];
        len = DatumCodec.encodeDouble(
          param.getDouble(ref.session.errorFactory),
          data, 1);
        break;
      }
      
      case 109:
        strVal = param.getString(scalarType.columnIndex, ref.session.errorFactory);
        if (scalarType.isNational)
        {
          csBuf = ref.session.outBuffer.toBytes(strVal);
        }
        else
        {
          csBuf = ref.session.spareBuffer.toBytes(strVal);
        }
        // Five fixed bytes 1, 0, 0, 0, 4 precede the raw bytes, with no length prefix; the result
        // counts those five bytes.
        out.putByte(offset++, (byte)1);
        out.putByte(offset++, (byte)0);
        out.putByte(offset++, (byte)0);
        out.putByte(offset++, (byte)0);
        out.putByte(offset++, (byte)4);
        out.putRange(offset, csBuf, 0, csBuf.length);
        return csBuf.length + 5;
      
      case 112:
        strVal = param.getString(scalarType.columnIndex, ref.session.errorFactory);
        short csId = 
          scalarType.isNational ? ref.oracleConnection.ncharCsId : ref.oracleConnection.charsetId;
        csBuf = 
          (new OracleClob(
            ref, 
            null, 
            csId, 
            scalarType.isNational, 
            strVal,
            null)).data;
        // len is still 0 here, so the prefix is written at offset itself.
        len = writeLength(out, offset+len, csBuf.length);
        out.putRange(offset+len, csBuf, 0, csBuf.length);
        return csBuf.length + len;
      
      case 113:
        byte[] locBuf = 
          param.getBytes(scalarType.columnIndex, ref.session.errorFactory);
        // The returned locator bytes are wrapped in OracleLobLocator, and its locator is written
        // with a length prefix.
        byte[] longLocBuf = 
          (new OracleLobLocator(ref, null, locBuf)).locator;
        len = writeLength(out, offset, longLocBuf.length);
        out.putRange(offset+len, longLocBuf, 0, longLocBuf.length);
        return longLocBuf.length + len;

      case 181:
      {
        // Value is either a Timestamp, from the binding,
        // or a String, from setObject(type=TIMESTAMP).
        data = new byte[14];
        OracleImplConnection conn = 
          ref.oracleConnection;
        if (param.getType() == java.sql.Types.TIMESTAMP)
        {
          SqlDateTime sessionTimeStamp =
           conn.toSessionTimestamp
              (param.getTimestamp(java.sql.Types.TIMESTAMP, ref.session.errorFactory));
          len += DatumCodec.encodeDate(sessionTimeStamp, data, 1);
          int fraction = sessionTimeStamp.getNanos();
          // Within this case typeCode is 181, so the nanoseconds are always encoded and the zone
          // bytes always written.
          if ((fraction > 0 && scalarType.scale > 0) || 
            scalarType.typeCode == 181)
            len += DatumCodec.encodeNanos(fraction, data, len+1);
          if (scalarType.typeCode == 181)
          {
            // Time-zone hours are stored offset by 20 and minutes by 60, as the parsed offsets below.
            data[12] = (byte)(20 + conn.getSessionTzHours());
            data[13] = (byte)(60 + conn.getSessionTzMinutes());
            len += 2;
          }
        }
        else
        {
          strVal = param.getString(-1, ref.session.errorFactory);
          int[] tzOffsets = new int[2];
          SqlDateTime timestampVal = 
            conn.parseTimestampString(strVal, tzOffsets);
          len += DatumCodec.encodeDate(timestampVal, data, 1);
          int fraction = timestampVal.getNanos();
          len += DatumCodec.encodeNanos(fraction, data, len+1);
          // Here the zone bytes go right after the encoded bytes, with the same 20 and 60 offsets,
          // and len counts both.
          data[1 + len++] = (byte)(20 + tzOffsets[0]);
          data[1 + len++] = (byte)(60 + tzOffsets[1]);
        }
        break;
      }
      
      case 231:
      {
        data = new byte[14];
        SqlDateTime timestampVal =
          param.getTimestamp(java.sql.Types.TIMESTAMP, ref.session.errorFactory);
        // Converted to a local timestamp before encoding, and no zone bytes follow.
        timestampVal = (ref.oracleConnection).toLocalTimestamp(timestampVal);
        len = DatumCodec.encodeDate(timestampVal, data, 1);
        len += DatumCodec.encodeNanos(timestampVal.getNanos(), data, len+1);
        break;
      }
      
      default:
        System.out.println("Unhandled type:"+ scalarType.typeCode);
    }
    // data[0] gets the count of encoded bytes, then len grows to include that byte; a 7-byte date
    // writes 8 bytes.
    data[0] = (byte)len++;
    out.putRange(offset, data, 0, len);
    return len;
  }

  //--------------------------------------------------------------------------
  /**
   * Write an array value, including its length header.
   */

  public static int
  writeArray(ArrayData array, StreamBuffer out, int offset, OracleImplStatement ref)
    throws SQLException, CodecException
  {
    int len = 0;
    // Header bytes 0x88 and 1, then 0xfe with a four-byte length placeholder at lenSpot, then 1,
    // 1, 0 and the element count.
    out.putByte(offset+len++, (byte)0x88);
    out.putByte(offset+len++, (byte)1);
    out.putByte(offset+len++, (byte)0xfe);
    out.putBytes(offset+len, ZEROS4);
    int lenSpot = offset + len;
    len += 4;
    out.putByte(offset+len++, (byte)1);
    out.putByte(offset+len++, (byte)1);
    out.putByte(offset+len++, (byte)0);
    len += writeLength(out, offset+len, array.elements.length);

    for (int i=0;i<array.elements.length; i++)
    {
      BaseData param = array.elements[i];

      // A null element is a single 0xff byte; other elements are written with isCollection true,
      // so objects get their own header.
      if (param != null && !param.isNull())
      {
        len += 
          writeParam(array.descriptor.elementType, param, out, offset+len, ref, true);
      }
      else
        out.putByte(offset+len++, (byte)-1);
    }
    // The patched value counts from offset and includes the header bytes before the placeholder.
    patchLength(out, lenSpot, len);
    return len;
  }

  //--------------------------------------------------------------------------
  /**
   * Write the length at the given offset.
   */

  public static void
  patchLength(StreamBuffer out, int offset, int len)
    throws CodecException
  {
    out.putInt(offset, len);
  }

  //--------------------------------------------------------------------------
  /**
   * Write all of the struct values out.  The length header is only written
   * for collection values.
   */

  public static int
  writeStructFields(StructData value, StreamBuffer out, int offset, 
    OracleImplStatement ref, boolean isCollection)
      throws SQLException, CodecException
  {
    int len = 0;
    int size = value.typeDescriptor.attributes.size(), lenSpot = 0;

    // A type with no attributes takes a special path that reads value.attributes[0] as a string,
    // so that array needs at least one entry.
    if (isCollection || size == 0)
    {
      if (size == 0)
      {
        out.putByte(offset+len++, (byte)0x85);
        out.putByte(offset+len++, (byte)1);
        boolean null1 = true;
        String str = null;
        byte[] strbyte = null;
      
        BaseData param = value.attributes[0];
        if (param != null && !param.isNull())
        {
          null1 = false;
          str = param.getString(-1, ref.session.errorFactory);
          strbyte = ref.session.spareBuffer.toBytes(str);
          // For a 10-byte string the length byte is 18, followed by 1, 0, 0, 0, 4 and the 10
          // bytes, so 18 bytes are written in total.
          if (strbyte.length < 238)
          {
            out.putByte(offset+len++, 
              (byte)(8 + strbyte.length));
          }
          else
          {
            out.putByte(offset+len++, (byte)0xfe);
            out.putInt(offset+len, 12 + strbyte.length);
            len += 4;
          }
        } 
        else
          out.putByte(offset+len++, (byte)9);

        if (null1)
          out.putByte(offset+len++, (byte)-1);
        else
        {
          out.putByte(offset+len++, (byte)1);
          out.putByte(offset+len++, (byte)0);
          out.putByte(offset+len++, (byte)0);
          out.putByte(offset+len++, (byte)0);
          out.putByte(offset+len++, (byte)4);
          out.putRange(offset+len, strbyte, 0, strbyte.length);
          len += strbyte.length;
        }
        return len;
      }
      else
      {
        // Header bytes 0x84 and 1, then 0xfe with a four-byte placeholder at lenSpot.
        out.putByte(offset+len++, (byte)0x84);
        out.putByte(offset+len++, (byte)1);
        out.putByte(offset+len++, (byte)0xfe);
        lenSpot = offset + len;
        out.putBytes(lenSpot, ZEROS4);
        len += 4;
      }
    }

    // Walks value.attributes, which must line up one to one with the type's attributes, in ordinal
    // order.
    for (int i=0; i < value.attributes.length; i++)
    {
      TypeInfo attrType = (TypeInfo)value.typeDescriptor.attributes.get(i);
      BaseData param = value.attributes[i];
      
      if (param == null || param.isNull())
      {
        // A NULL object attribute is written as 0xfd and any other NULL attribute as 0xff.
        if (attrType.isObject)
        {
          out.putByte(offset+len++, (byte)0xfd);
        }
        else
          out.putByte(offset+len++, (byte)0xff);
      }
      else
      {
        // Attributes are written with isCollection false, so nested objects go inline without
        // their own header.
        len += 
          writeParam(attrType, param, out, offset+len, ref, false);
      }
    }
    // The patched length counts from offset and includes the seven header bytes.
    if (isCollection)
      patchLength(out, lenSpot, len);
    return len;
  }
  
  //--------------------------------------------------------------------------
  /**
   * Write an object value out in its encoded form.
   */
  
  public static int
  writeValue(BaseData value, StreamBuffer out, OracleImplStatement ref)
    throws CodecException, SQLException
  {
    int len = 0;
    // A null value writes nothing and returns 0.
    if (value == null)
      len = 0;
    else if (value instanceof ArrayData)  // The user object is an ARRAY
    {
      len = writeArray((ArrayData)value, out, len, ref);
    }
    else if (value instanceof StructData)  // The user object is a STRUCT
    {
      StructData structVal = (StructData)value;
      // Every struct gets a length header unless ownerName equals XMLTYPE; ownerName has to be
      // non-null here.
      len = writeStructFields(structVal, out, len, ref,
        /* all struct values are chunked except xmltype */
        !structVal.typeDescriptor.ownerName.equals("XMLTYPE"));
    }
    else
      throw new SQLException("Invalid object");

    return len;
  }

} // class TypeWriter
