/*
 * Holds a GUID as raw bytes and renders it as hyphenated uppercase hex text on demand. Setters
 * store the array by reference. getBytes, getRawBytes and getBinaryStream hand out those bytes,
 * while getObject, the string getters and the character and ASCII streams all go through
 * toGuidString. toGuidString reads indices 0 through 15, so a shorter array fails there. getObject
 * and getStringValue let that ArrayIndexOutOfBoundsException escape; the other text getters turn
 * it into error 6024. wrapStreams governs the binary and character streams, but ASCII streams are
 * always wrapped in a LimitedInputStream.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;
import macromedia.oracleutil.CharsetConverter;
import macromedia.oracleutil.CharUtil;

public  class GuidData
  extends BaseData
{
  private static String footprint = "$Revision: #2 $";
  /**
   * Stored by reference. Any text form needs at least 16 bytes.
   */
  private byte[] guid;
  /**
   * Consulted only by the getBinaryStream and getCharacterStream overloads.
   */
  private boolean wrapStreams = true;

  public GuidData()
  {
    this.type = 101;
  }

  public void setWrapStreams(boolean wrapStreams)
  {
    this.wrapStreams = wrapStreams;
  }

  public void populate(BaseData baseData) throws SQLException
  {
    super.populate(baseData);
    if (!this.isNull)
    {
      if ((baseData instanceof GuidData))
      {
        GuidData oStr = (GuidData)baseData;

        // This copies the reference, so both objects share one array.
        this.guid = oStr.guid;
      }
      else
      {
        throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
      }
    }

    // The type is reset to this class's fixed code regardless of the source's type.
    this.type = 101;
  }

  protected void setFromParams()
    throws SQLException
  {
    boolean nullParam = false;

    // params[0] must be a byte[] or null; any other type fails with ClassCastException.
    byte[] guidParam = (byte[])this.params[0];
    if (guidParam == null) {
      nullParam = true;
    }

    this.isNull = nullParam;
    this.guid = guidParam;
  }

  public void setNull(int type)
    throws SQLException
  {
    // Only the current type is accepted, which for a fresh instance is 101. Any other type throws
    // with SQLState HY000.
    if (this.type != type)
    {
      throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
    }

    this.isNull = true;
    this.type = type;
    this.guid = null;

    this.hasParams = false;
    this.params = null;
  }

  public void clearValue()
  {
    this.isNull = true;
    this.guid = null;

    this.hasParams = false;
    this.params = null;
  }

  public void setBytes(byte[] val, int type)
    throws SQLException
  {
    // Same effect as setObject with a byte[], but without the cast.
    this.type = type;

    this.hasParams = false;
    this.params = null;

    if (val == null)
    {
      this.isNull = true;
      this.guid = null;
    }
    else
    {
      this.isNull = false;
      this.guid = val;
    }
  }

  public void setObject(int type, Object val)
    throws SQLException
  {
    this.type = type;

    this.hasParams = false;
    this.params = null;

    if (val == null)
    {
      this.isNull = true;
      this.guid = null;
    }
    else
    {
      this.isNull = false;
      // A value that is not a byte[] fails here with ClassCastException. The array's length is not
      // checked until text is formed.
      this.guid = ((byte[])val);
    }
  }

  public Object getObject()
    throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }

    // Returns the 36-character String, not the bytes. There is no try block, so a short array
    // throws straight to the caller.
    return toGuidString();
  }

  public InputStream getAsciiStream(int length, BaseConnection bc, ErrorFactory ef) throws SQLException { if (this.isNull)
    {
      return null;
    }
    try
    {
      String uuid = toGuidString();
      InputStream result = CharUtil.stringToInputStream(uuid);
      // The limit is the string's character count, 36. stringToInputStream decides how those
      // characters become bytes.
      int streamLength = uuid.length();
      // Wrapping here ignores wrapStreams, unlike the binary and character streams.
      if (result != null)
      {
        if (!(result instanceof LimitedInputStream))
        {
          result = new LimitedInputStream(result, streamLength, bc, ef);
        }
        // length -1 keeps the 36-character limit. For example, 8 limits reading to the first hex
        // group.
        if (length != -1)
        {
          ((LimitedInputStream)result).limit = length;
        }
      }
      return result;
    }
    catch (Exception e) {
      if ((e instanceof SQLException))
      {
        throw ((SQLException)e);
      }
      throw ef.createErrorCode(6024); }
  }

  public InputStream getAsciiStreamEx(int length, BaseConnection c,
                                       ErrorFactory ef, boolean isAscii)
    throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      String uuid = toGuidString();
      InputStream result = CharUtil.stringToInputStream(uuid);
      // Same as getAsciiStream; isAscii is not consulted.
      int streamLength = uuid.length();
      if (result != null)
      {
        if (!(result instanceof LimitedInputStream))
        {
          result = new LimitedInputStream(result, streamLength, c, ef);
        }
        if (length != -1)
        {
          ((LimitedInputStream)result).limit = length;
        }
      }
      return result;
    }
    catch (Exception e) {
      if ((e instanceof SQLException))
      {
        throw ((SQLException)e);
      }
      throw ef.createErrorCode(6024); }
  }

  public byte[] getRawBytes() throws SQLException {
    return this.guid;
  }

  public byte[] getBytes(int maxSize, CharsetConverter cc, ErrorFactory ef) throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      byte[] b = this.guid;
      // Truncates the raw bytes, not the text. maxSize 4 returns a copy of guid[0] to guid[3],
      // which toGuidString prints in reverse order as the first group.
      if ((maxSize != -1) && (b.length > maxSize))
      {
        byte[] truncated = new byte[maxSize];
        System.arraycopy(b, 0, truncated, 0, maxSize);
        b = truncated;
      }
      return b;
    }
    catch (Exception e) {
      if ((e instanceof SQLException))
      {
        throw ((SQLException)e);
      }
      throw ef.createErrorCode(6024); }
  }

  public Reader getCharacterStream(int maxSize, BaseConnection bc, ErrorFactory ef) throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      String textValue = toGuidString();
      Reader result = new StringReader(textValue);
      int length = textValue.length();
      // With wrapStreams false, the bare StringReader is returned with no limit.
      if ((result != null) && (this.wrapStreams))
      {
        if (!(result instanceof TrackingReader))
        {
          result = new TrackingReader(result, length, bc, ef);
        }
        // maxSize counts characters, as in getString. For example, 36 allows all 36 characters of
        // the GUID text.
        if (maxSize != -1)
        {
          ((TrackingReader)result).limit = maxSize;
        }
      }
      return result;
    }
    catch (Exception e) {
      if ((e instanceof SQLException))
      {
        throw ((SQLException)e);
      }
      throw ef.createErrorCode(6024); }
  }

  public Reader getCharacterStreamEx(int length, BaseConnection c, ErrorFactory ef, boolean isASCII) throws SQLException { if (this.isNull)
    {
      return null;
    }
    try
    {
      // Same as getCharacterStream; isASCII is not consulted.
      String textValue = toGuidString();
      Reader result = new StringReader(textValue);
      int streamLength = textValue.length();
      if ((result != null) && (this.wrapStreams))
      {
        if (!(result instanceof TrackingReader))
        {
          result = new TrackingReader(result, streamLength, c, ef);
        }
        if (length != -1)
        {
          ((TrackingReader)result).limit = length;
        }
      }
      return result;
    }
    catch (Exception e) {
      if ((e instanceof SQLException))
      {
        throw ((SQLException)e);
      }
      throw ef.createErrorCode(6024); }
  }

  public String getStringValue() throws SQLException {
    if (this.isNull)
    {
      return null;
    }
    // Unlike getString, there is no try block, so an array shorter than 16 bytes throws
    // ArrayIndexOutOfBoundsException to the caller.
    return toGuidString();
  }

  public String getString(int maxSize, ErrorFactory ef) throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      String s = toGuidString();
      // For example, maxSize 8 keeps only the first group, which is 03020100 for bytes 00 through
      // 0F.
      if ((maxSize != -1) && (s.length() > maxSize))
      {
        s = s.substring(0, maxSize);
      }
      return s;
    }
    catch (Exception e) {
      if ((e instanceof SQLException))
      {
        throw ((SQLException)e);
      }
      throw ef.createErrorCode(6024); }
  }

  public InputStream getBinaryStream(int length, BaseConnection c, ErrorFactory ef) throws SQLException { if (this.isNull)
    {
      return null;
    }
    try
    {
      // Streams the raw bytes, so length counts bytes: 16 for a standard GUID, and -1 keeps that
      // full length.
      InputStream b = new ByteArrayInputStream(this.guid);
      int streamLength = this.guid.length;
      if ((b != null) && (this.wrapStreams))
      {
        if (!(b instanceof LimitedInputStream))
        {
          b = new LimitedInputStream(b, streamLength, c, ef);
        }
        if (length != -1)
        {
          ((LimitedInputStream)b).limit = length;
        }
      }
      return b;
    }
    catch (Exception e) {
      if ((e instanceof SQLException))
      {
        throw ((SQLException)e);
      }
      throw ef.createErrorCode(6024); }
  }

  public InputStream getBinaryStream(int length, BaseConnection c,
                                        ErrorFactory ef, boolean isAscii)
    throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      // Same as the three-argument overload; isAscii is not consulted.
      InputStream b = new ByteArrayInputStream(this.guid);
      int streamLength = this.guid.length;
      if ((b != null) && (this.wrapStreams))
      {
        if (!(b instanceof LimitedInputStream))
        {
          b = new LimitedInputStream(b, streamLength, c, ef);
        }
        if (length != -1)
        {
          ((LimitedInputStream)b).limit = length;
        }
      }
      return b;
    }
    catch (Exception e) {
      if ((e instanceof SQLException))
      {
        throw ((SQLException)e);
      }
      throw ef.createErrorCode(6024); }
  }

  // Formats the 16 GUID bytes as 8-4-4-4-12 hex digits; the first three groups are little-endian.
  private final String toGuidString() {
    // The digits are uppercase, so bytes 00, 01 through 0F read as
    // 03020100-0504-0706-0809-0A0B0C0D0E0F.
    char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

    // 36 is 32 hex digits plus 4 hyphens.
    char[] buffer = new char[36];
    int offset = 0;
    // Shifting a sign-extended byte and masking with 0xF still yields the right nibble. Byte 0xAB
    // is -85, -85 >> 4 is -6, and -6 & 0xF is 0xA.
    buffer[(offset++)] = hex[(this.guid[3] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[3] & 0xF)];
    buffer[(offset++)] = hex[(this.guid[2] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[2] & 0xF)];
    buffer[(offset++)] = hex[(this.guid[1] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[1] & 0xF)];
    buffer[(offset++)] = hex[(this.guid[0] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[0] & 0xF)];
    buffer[(offset++)] = '-';
    buffer[(offset++)] = hex[(this.guid[5] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[5] & 0xF)];
    buffer[(offset++)] = hex[(this.guid[4] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[4] & 0xF)];
    buffer[(offset++)] = '-';
    buffer[(offset++)] = hex[(this.guid[7] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[7] & 0xF)];
    buffer[(offset++)] = hex[(this.guid[6] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[6] & 0xF)];
    buffer[(offset++)] = '-';
    // The last two groups keep byte order: guid[8] and guid[9], then guid[10] through guid[15].
    buffer[(offset++)] = hex[(this.guid[8] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[8] & 0xF)];
    buffer[(offset++)] = hex[(this.guid[9] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[9] & 0xF)];
    buffer[(offset++)] = '-';
    buffer[(offset++)] = hex[(this.guid[10] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[10] & 0xF)];
    buffer[(offset++)] = hex[(this.guid[11] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[11] & 0xF)];
    buffer[(offset++)] = hex[(this.guid[12] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[12] & 0xF)];
    buffer[(offset++)] = hex[(this.guid[13] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[13] & 0xF)];
    buffer[(offset++)] = hex[(this.guid[14] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[14] & 0xF)];
    buffer[(offset++)] = hex[(this.guid[15] >> 4 & 0xF)];
    buffer[(offset++)] = hex[(this.guid[15] & 0xF)];

    return new String(buffer);
  }
}
