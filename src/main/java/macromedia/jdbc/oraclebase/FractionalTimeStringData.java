/*
 * Holds a time of day as text and parses it on demand into a SqlDateTime or java.sql.Time. Setters
 * store the string unvalidated. Parsing happens only in toTimeObject, so malformed text fails only
 * in the time-valued getters, while getString, getStringValue, getBytes and the binary streams
 * return or encode the raw text. The preserveZone flag is true by default and changes only when
 * populate copies it. When set, getObject returns a SqlDateTime and getTimestamp keeps the parsed
 * value whole; when clear, getTimestamp zeroes the seventh SqlDateTime argument. Getter failures
 * other than SQLException become error 6024.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import macromedia.oracleutil.CharsetConverter;

public  class FractionalTimeStringData
  extends BaseData
{
  private static String footprint = "$Revision: #2 $";
  /**
   * Raw time-of-day text. setNull, clearValue and the setters set it to null whenever they mark
   * the value null.
   */
  private String text;
  private boolean wrapStreams = true;
  /**
   * Only populate changes it, by copying it from the source.
   */
  private boolean preserveZone = true;

  public FractionalTimeStringData()
  {
    this.type = 208;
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
      if ((baseData instanceof FractionalTimeStringData))
      {
        FractionalTimeStringData oStr = (FractionalTimeStringData)baseData;
        // Copied only for a non-null source; a null source leaves this field and text as they
        // were.
        this.preserveZone = oStr.preserveZone;

        this.text = oStr.text;
      }
      else
      {
        throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
      }
    }

    // The type is reset to this class's fixed code regardless of the source's type.
    this.type = 208;
  }

  protected void setFromParams()
    throws SQLException
  {
    boolean nullParam = false;

    // params[0] must be a String or null; any other type fails with ClassCastException.
    String textParam = (String)this.params[0];
    if (textParam == null) {
      nullParam = true;
    }

    this.isNull = nullParam;
    this.text = textParam;
  }

  public void setNull(int type)
    throws SQLException
  {
    // Only the current type is accepted, which for a fresh instance is 208. Any other type throws
    // with SQLState HY000.
    if (this.type != type)
    {
      throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
    }

    this.isNull = true;
    this.type = type;
    this.text = null;

    this.hasParams = false;
    this.params = null;
  }

  public void clearValue()
  {
    this.isNull = true;
    this.text = null;

    this.hasParams = false;
    this.params = null;
  }

  public void setObject(int type, Object value)
    throws SQLException
  {
    this.type = type;

    this.hasParams = false;
    this.params = null;

    if (value == null)
    {
      this.isNull = true;
      this.text = null;
    }
    else
    {
      this.isNull = false;
      // The string is stored unparsed, so a bad value is detected only when a time getter calls
      // toTimeObject.
      this.text = ((String)value);
    }
  }

  public Object getObject()
    throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }

    // With preserveZone the result is a SqlDateTime; otherwise it is a java.sql.Time.
    return toTimeObject(this.preserveZone);
  }

  public byte[] getBytes(int maxSize, CharsetConverter cc, ErrorFactory ef) throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      // The text is encoded with the supplied converter before truncation, so maxSize counts
      // encoded bytes, not characters.
      byte[] bytes = stringToBytes(this.text, cc, ef);
      if ((maxSize != -1) && (bytes.length > maxSize))
      {
        byte[] truncated = new byte[maxSize];
        System.arraycopy(bytes, 0, truncated, 0, maxSize);
        bytes = truncated;
      }
      return bytes;
    }
    catch (Exception e) {
      if ((e instanceof SQLException))
      {
        throw ((SQLException)e);
      }
      throw ef.createErrorCode(6024); }
  }

  public String getStringValue() throws SQLException {
    // Returns the raw text, not the parsed form, with no limit applied.
    return this.text;
  }

  public String getString(int maxSize, ErrorFactory ef) throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      String s = this.text;
      // Truncates the raw text without parsing it. For example, 10:15:30.125 with maxSize 8
      // becomes 10:15:30, even when the text would not parse.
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

  public Time getTime(int maxSize, ErrorFactory ef) throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      // Parse errors propagate. The Time keeps only hour, minute and second, so 10:15:30.125
      // yields 10:15:30.
      return (Time)toTimeObject(false);
    }
    catch (Exception e)
    {
      if ((e instanceof SQLException))
      {
        throw ((SQLException)e);
      }
      throw ef.createErrorCode(6024); }
  }

  public Time getTimeCal(int maxSize, Calendar cal, ErrorFactory ef) throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      return adjustTime(getTime(maxSize, ef), cal, false);
    }
    catch (Exception e) {
      if ((e instanceof SQLException))
      {
        throw ((SQLException)e);
      }
      throw ef.createErrorCode(6024); }
  }

  public SqlDateTime getTimestamp(int maxSize, ErrorFactory ef) throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      SqlDateTime ts = (SqlDateTime)toTimeObject(true);

      // Without preserveZone, the value is rebuilt with 0 as the seventh argument and a null
      // calendar.
      if (this.preserveZone)
      {
        return ts;
      }

      return new SqlDateTime(ts.getYear(), ts.getMonth(), ts.getDay(), ts.getHour(), ts.getMinute(), ts.getSecond(), 0, null);
    }
    catch (Exception e)
    {
      if ((e instanceof SQLException))
      {
        throw ((SQLException)e);
      }
      throw ef.createErrorCode(6024); }
  }

  public SqlDateTime getTimestamp(int maxSize, Calendar cal, ErrorFactory ef) throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      SqlDateTime ts = (SqlDateTime)toTimeObject(true);

      if (!this.preserveZone)
      {
        // With preserveZone set, the parsed value goes to withCalendar unchanged. Otherwise it is
        // rebuilt first with cal and a zero seventh argument.
        ts = new SqlDateTime(ts.getYear(), ts.getMonth(), ts.getDay(), ts.getHour(), ts.getMinute(), ts.getSecond(), 0, cal);
      }

      return SqlDateTime.withCalendar(ts, cal);
    }
    catch (Exception e) {
      if ((e instanceof SQLException))
      {
        throw ((SQLException)e);
      }
      throw ef.createErrorCode(6024); }
  }

  public InputStream getBinaryStream(int maxSize, BaseConnection bc, ErrorFactory ef) throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      // String.getBytes uses the platform default charset, not the CharsetConverter that getBytes
      // uses. The limit is the encoded length, for example 8 bytes for 10:15:30.
      byte[] bytes = this.text.getBytes();
      InputStream b = new ByteArrayInputStream(bytes);
      int length = bytes.length;
      if ((b != null) && (this.wrapStreams))
      {
        if (!(b instanceof LimitedInputStream))
        {
          b = new LimitedInputStream(b, length, bc, ef);
        }
        // maxSize -1 keeps the full-length limit.
        if (maxSize != -1)
        {
          ((LimitedInputStream)b).limit = maxSize;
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
      byte[] bytes = this.text.getBytes();
      InputStream b = new ByteArrayInputStream(bytes);
      int streamLength = bytes.length;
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

  // The text holds only a time of day, so it is parsed as a timestamp on 1970-01-01.
  private final Object toTimeObject(boolean isTimestamp) throws SQLException
  {
    StringBuffer dtStringBuffer = new StringBuffer("1970-01-01 ");
    dtStringBuffer.append(this.text);
    String dtString = dtStringBuffer.toString();

    // Only the ends are trimmed, and the prefix has no leading space. So a trailing space in the
    // text is dropped, but a leading space stays doubled after the date.
    SqlDateTime result = SqlDateTime.parse(dtString.trim());

    if (isTimestamp) {
      return result;
    }
    // The deprecated hour-minute-second constructor drops any fractional seconds in the parsed
    // value.
    return new java.sql.Time(result.getHour(), result.getMinute(), result.getSecond());
  }
}
