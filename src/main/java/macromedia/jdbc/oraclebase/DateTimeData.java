/*
 * Holds an encoded time as a byte array, with an offset and a scale, and turns it into a
 * SqlDateTime or java.sql.Time on demand. Setters store the array as given. Every time-valued
 * getter goes through toTimeObject, which hands bytes, offset and scale to the inherited
 * decodeTime and builds a SqlDateTime from the results with year, month and day arguments 1970, 0,
 * 1. The timestamp flag, set by setValue or setTimestamp, picks the result type in getObject and
 * getStringValue and decides what getTimestamp keeps. Getter failures other than SQLException
 * surface as error 6024 from the supplied ErrorFactory.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.Calendar;
import macromedia.oracleutil.CharsetConverter;

public  class DateTimeData
  extends BaseData
{
  private static String footprint = "$Revision: #1 $";
  /**
   * The reference is stored as given. populate shares it with the source object, and getRawBytes
   * and an untruncated getBytes return it directly.
   */
  private byte[] bytes;
  /**
   * When false, getBinaryStream returns the bare ByteArrayInputStream, with no LimitedInputStream
   * and no length limit.
   */
  private boolean wrapStreams = true;
  /**
   * Passed to decodeTime. Only setValue and setScale change it; setObject, setFromParams and
   * clearValue leave it as it was.
   */
  private int scale;
  /**
   * True keeps the decoded value whole in getTimestamp. False makes getTimestamp rebuild it with 0
   * as the seventh SqlDateTime argument.
   */
  private boolean timestamp = true;
  /**
   * Passed to decodeTime. setValue resets it to 0 when given a null array.
   */
  private int offset;

  public DateTimeData()
  {
    this.type = 113;
  }

  public void setWrapStreams(boolean wrapStreams)
  {
    this.wrapStreams = wrapStreams;
  }

  public void populate(BaseData from) throws SQLException
  {
    super.populate(from);
    // If the base copy marks the value null, the fields below keep their old values and the
    // source's class is not checked.
    if (!this.isNull)
    {
      if ((from instanceof DateTimeData))
      {
        DateTimeData d = (DateTimeData)from;
        this.timestamp = d.timestamp;
        this.offset = d.offset;
        this.scale = d.scale;
        // This copies the reference, so both objects read the same array.
        this.bytes = d.bytes;
      }
      else
      {
        throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
      }
    }

    // The type is reset to this class's fixed code even when the source carried another one.
    this.type = 113;
  }

  protected void setFromParams()
    throws SQLException
  {
    boolean nullParam = false;

    // params[0] must be a byte[] or null; any other type fails with ClassCastException. Offset,
    // scale and timestamp are not touched.
    byte[] bytesParam = (byte[])this.params[0];
    if (bytesParam == null) {
      nullParam = true;
    }

    this.isNull = nullParam;
    this.bytes = bytesParam;
  }

  public void setNull(int type)
    throws SQLException
  {
    // Only the type this object already holds is accepted. A fresh instance accepts 113 and
    // rejects anything else with SQLState HY000.
    if (this.type != type)
    {
      throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
    }

    this.isNull = true;
    this.type = type;
    this.bytes = null;

    // Clearing hasParams and params, as every setter here does, discards a previously bound
    // parameter value.
    this.hasParams = false;
    this.params = null;
  }

  public void clearValue()
  {
    // Offset, scale and timestamp survive, so a later setObject decodes with them.
    this.isNull = true;
    this.bytes = null;

    this.hasParams = false;
    this.params = null;
  }

  public void setValue(byte[] val, int offset, int scale, boolean timestamp, int type)
  {
    this.type = type;
    this.scale = scale;

    this.hasParams = false;
    this.params = null;

    this.timestamp = timestamp;

    // A null array also forces offset to 0. Type, scale and timestamp are applied in both
    // branches.
    if (val == null)
    {
      this.isNull = true;
      this.bytes = null;
      this.offset = 0;
    }
    else
    {
      this.isNull = false;
      this.bytes = val;
      this.offset = offset;
    }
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
      this.bytes = null;
    }
    else
    {
      this.isNull = false;
      // Only the array changes. Offset, scale and timestamp keep what setValue or the individual
      // setters last gave them.
      this.bytes = ((byte[])value);
    }
  }

  public Object getObject() throws SQLException {
    if (this.isNull)
    {
      return null;
    }

    // The timestamp flag picks the result type: a SqlDateTime when set, otherwise a
    // java.sql.Time.
    return toTimeObject(this.timestamp);
  }

  public byte[] getRawBytes() throws SQLException {
    return this.bytes;
  }

  public byte[] getBytes(int maxSize, CharsetConverter cc, ErrorFactory ef) throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      byte[] b = this.bytes;
      // maxSize -1 means no limit. For example, an 11-byte value with maxSize 7 returns a new
      // array holding bytes 0 through 6; otherwise the stored array itself is returned.
      if ((maxSize != -1) && (b.length > maxSize))
      {
        byte[] truncated = new byte[maxSize];
        System.arraycopy(b, 0, truncated, 0, maxSize);
        b = truncated;
      }
      return b;
    }
    catch (Exception e) {
      // SQLExceptions pass through unchanged. Anything else, such as a ClassCastException, becomes
      // error 6024.
      if ((e instanceof SQLException))
      {
        throw ((SQLException)e);
      }
      throw ef.createErrorCode(6024); }
  }

  public String getStringValue() throws SQLException {
    // Unlike getString, there is no maxSize truncation and no mapping of errors to 6024.
    if (this.timestamp) {
      return ((SqlDateTime)toTimeObject(true)).toString();
    }
    return ((java.sql.Time)toTimeObject(false)).toString();
  }

  public String getString(int maxSize, ErrorFactory ef) throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      String s;
      if (this.timestamp) {
        s = ((SqlDateTime)toTimeObject(true)).toString();
      } else {
        s = ((java.sql.Time)toTimeObject(false)).toString();
      }
      // Truncation counts characters of the formatted text. A java.sql.Time prints as hh:mm:ss, so
      // maxSize 5 turns 12:34:56 into 12:34.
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

  public java.sql.Time getTime(int maxSize, ErrorFactory ef) throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      // The Time is built from hour, minute and second only, so the decoded seventh SqlDateTime
      // argument is lost.
      return (java.sql.Time)toTimeObject(false);
    }
    catch (Exception e)
    {
      if ((e instanceof SQLException))
      {
        throw ((SQLException)e);
      }
      throw ef.createErrorCode(6024); }
  }

  public java.sql.Time getTimeCal(int maxSize, Calendar cal, ErrorFactory ef) throws SQLException
  {
    if (this.isNull)
    {
      return null;
    }
    try
    {
      // getTime repeats the null check; its zoneless Time is then passed to adjustTime together
      // with cal.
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

      // Without the flag, the value is rebuilt with 0 as the seventh argument and a null calendar.
      if (this.timestamp)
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

      if (!this.timestamp)
      {
        // The calendar is attached before adjust, so SqlDateTime.adjust interprets the zoneless
        // time in that calendar.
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

  public InputStream getBinaryStream(int length, BaseConnection c, ErrorFactory ef) throws SQLException { if (this.isNull)
    {
      return null;
    }
    try
    {
      // The stream covers the whole array from index 0, and the limit starts at the array's full
      // length.
      InputStream b = new ByteArrayInputStream(this.bytes);
      int streamLength = this.bytes.length;
      if ((b != null) && (this.wrapStreams))
      {
        if (!(b instanceof LimitedInputStream))
        {
          b = new LimitedInputStream(b, streamLength, c, ef);
        }
        // length -1 keeps the full-length limit. For example, length 4 on an 11-byte value sets
        // the limit to 4.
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
      // Behaves exactly like the three-argument overload; isAscii does not change the result.
      InputStream b = new ByteArrayInputStream(this.bytes);
      int streamLength = this.bytes.length;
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

  public int getOffset() { return this.offset; }

  public void setOffset(int offset)
  {
    this.offset = offset;
  }

  public int getScale() { return this.scale; }

  public void setScale(int scale)
  {
    this.scale = scale;
  }

  public boolean isTimestamp() { return this.timestamp; }

  public void setTimestamp(boolean isTimestamp)
  {
    this.timestamp = isTimestamp;
  }

  private final Object toTimeObject(boolean isTimestamp) {
    // decodeTime fills this array; only dt[1] and dt[2] are read below.
    int[] dt = new int[3];

    decodeTime(0, this.offset, dt, this.scale, this.bytes);

    // dt[1] goes in the slot that getTimestamp fills with getSecond(), and dt[2] in the slot it
    // zeroes. Hour and minute are fixed at 0.
    SqlDateTime result = new SqlDateTime(1970, 0, 1, 0, 0, dt[1], dt[2], null);

    if (isTimestamp) {
      return result;
    }
    // The deprecated hour-minute-second constructor of java.sql.Time sets the date part to January
    // 1, 1970.
    return new java.sql.Time(result.getHour(), result.getMinute(), result.getSecond());
  }
}
