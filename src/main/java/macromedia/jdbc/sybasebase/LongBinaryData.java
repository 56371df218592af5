/*
 * Holds a binary column value as a byte array plus a count of valid bytes, and returns it either
 * as raw bytes and streams or by decoding its leading bytes as a date and time. The set, bind and
 * copy methods fill the shared state: bytes, length, and the inherited isNull, type and deferred
 * fields. Each getter first checks isNull and returns null for a null value. Every date, time,
 * string and object getter goes through toDateTime, which reads seven packed bytes and, when
 * length exceeds seven, four more for nanoseconds. In the getters that take an ErrorFactory, a
 * failure that is not an SQLException becomes error 6024.
 */
package macromedia.jdbc.sybasebase;

import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.sybaseutil.DataBuffer;

/**
 * <strong>Binary Data mapping</strong>
 *
 */
public class LongBinaryData extends BaseData {

  private static String footprint = "$Revision: #1 $";


  /****************************** Sybase Datatype **********************************/

  /**
   * Raw value bytes.
   */
  private byte[] bytes;

  /**
   * Whether binary streams are wrapped; defaults to true.
   */
  private boolean wrapStreams = true;

  /**
   * Number of valid bytes in {@code bytes}.
   */
  private int length;

  /**
   * When false, the stream getters return the bare byte-array stream without the
   * LimitedInputStream wrapper, and their limit argument is then ignored.
   */
  public void setWrapStreams(boolean wrap) {
    wrapStreams = wrap;
  }

  /**
   * Simple no arg constructor for this type; just assigns the type.
   */
  public LongBinaryData() {
    super.type = 109;    // Long Binary data type constructor type.
  }

  /**
   * Overrides the BaseData populate call doing all the basic inherited class stuff and dereferences the BaseData to the
   * specific subclass.
   */
  public void copyFrom(BaseData srcBaseData) throws SQLException {

    super.copyFrom(srcBaseData);
    if (!super.isNull) {
      // The type check runs only when the value is not null after the inherited copy; a non-null
      // source of another class raises SQLSTATE HY000.
      if (!(srcBaseData instanceof LongBinaryData)) {
        throw new SQLException("It is a development-time error to call " + "'populate' with this " + "BaseData object.", "HY000");
      }
      // Dereference to the class specific type!
      LongBinaryData srcBinVal = (LongBinaryData) srcBaseData;
      // The array is shared with the source, not copied, so both objects see any later change to
      // its contents.
      bytes = srcBinVal.bytes;
      length = srcBinVal.length;
    }
    // Type 109 is reassigned after the inherited copy, so this object keeps the long binary type
    // code whatever that copy set.
    super.type = 109; // Long Binary data type constructor type.
  }

  /**
   * Takes the pending value from the first deferred slot; anything there other than a byte[] or
   * null fails with ClassCastException.
   */
  protected void bindValue() throws SQLException {
    // The length field is updated here to match the bound array, or set to zero when it is
    // null.
    byte[] val = (byte[]) deferredValues[0];
    if (val == null) {
      super.isNull = true;
      length = 0;
    } else {
      super.isNull = false;
      length = val.length;
    }
    bytes = val;
  }

  /**
   * Marks the value as null; the given type must match the current type.
   *
   * @param jdbcType the current type
   */
  public void setNull(int jdbcType) throws SQLException {
    if (super.type != jdbcType) {
      throw new SQLException("It is a development-time error to specify " + "this type to 'setNull' on this " + "BaseData object.", "HY000");
    }
    super.isNull = true;
    super.type = jdbcType;
    bytes = null;
    deferred = false;
    deferredValues = null;
  }

  /**
   * dataLength counts the valid bytes and may be less than data.length; getBytes later copies
   * exactly that many, so it must not exceed data.length.
   */
  public void setBytes(byte[] data, int dataLength, int jdbcType) throws SQLException {
    super.type = jdbcType;
    deferred = false;
    deferredValues = null;
    if (data == null) {
      super.isNull = true;
      bytes = null;
      length = 0;
    } else {
      super.isNull = false;
      bytes = data;
      length = dataLength;
    }
  }


  /**
   * The whole array counts as valid here; data that is not a byte[] fails with ClassCastException.
   */
  public void setValue(int jdbcType, Object data) throws SQLException {
    super.type = jdbcType;
    deferred = false;
    deferredValues = null;
    if (data == null) {
      super.isNull = true;
      bytes = null;
      length = 0;
    } else {
      super.isNull = false;
      bytes = ((byte[]) data);
      length = bytes.length;
    }
  }


  // methods for getting back deferred data
  public Object getObject() throws SQLException {
    if (super.isNull) {
      return null;
    }
    // A non-null value comes back as a decoded DateTimeValue, not as a byte array; with fewer than
    // seven bytes the decode throws ArrayIndexOutOfBoundsException, which is not converted here.
    return toDateTime(null);
  }


  public byte[] getBytes() throws SQLException {
    if (super.isNull) {
      return null;
    }
    // A fresh copy of the first length bytes is returned, so callers cannot alter the stored
    // array; 11 stored bytes with length 7 give a 7-byte result.
    byte[] tempBytes = new byte[length];
    System.arraycopy(bytes, 0, tempBytes, 0, length);
    return tempBytes;
  }


  public byte[] getBytesTruncated(int limit, DataBuffer intermediateBuffer, ErrorFactory dataStreamExceptions) throws SQLException {
    if (super.isNull) {
      return null;
    }
    try {
      Object javaVal = null;
      byte[] data = null;
      // When every stored byte is valid, the stored array itself is used without a copy; otherwise
      // only the first length bytes are copied.
      if (length == bytes.length) {
        data = bytes;
      } else {
        data = new byte[length];
        System.arraycopy(bytes, 0, data, 0, length);
      }
      // A limit of -1 means no limit; with 10 valid bytes and a limit of 4, the first 4 are
      // returned.
      if (limit != -1) {
        if (data.length > limit) {
          byte[] array = new byte[limit];
          System.arraycopy(data, 0, array, 0, limit);
          data = array;
        }
      }
      return data;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException) e;
      } else {
        throw dataStreamExceptions.createException(6024);
      }
    }
  }


  public String getString() throws SQLException {
    if (super.isNull) {
      return null;
    }
    return toDateTime(null).toString();
  }


  public String getStringTruncated(int limit, ErrorFactory dataStreamExceptions) throws SQLException {
    if (super.isNull) {
      return null;
    }
    try {
      String stringToReturn = toDateTime(null).toString();
      // The limit counts characters of the decoded string, so a 19-character string with a limit
      // of 10 keeps its first 10 characters.
      if (limit != -1) {
        if (stringToReturn.length() > limit) {
          stringToReturn = stringToReturn.substring(0, limit);
        }
      }
      return stringToReturn;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException) e;
      } else {
        throw dataStreamExceptions.createException(6024);
      }
    }
  }

  public Date getDate(int limit, ErrorFactory dataStreamExceptions) throws SQLException {
    if (super.isNull)
      return null;
    try {
      DateTimeValue dtv = toDateTime(null);
      // Only the decoded year, month and day are used, so the time and nanoseconds are dropped.
      return new Date(dtv.getLegacyYear(), dtv.getMonth(), dtv.getDay());
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw dataStreamExceptions.createException(6024);
    }
  }

  public Date getDateWithCalendar(int limit, Calendar cal, ErrorFactory dataStreamExceptions) throws SQLException {
    if (super.isNull)
      return null;
    try {
      Date date = getDate(limit, dataStreamExceptions);
      // The calendar is applied after the plain date is built, through the inherited adjustDate.
      return adjustDate(date, cal, false);
    } catch (Exception ex) {
      if (ex instanceof SQLException)
        throw (SQLException) ex;
      else
        throw dataStreamExceptions.createException(6024);
    }
  }

  public Time getTime(int limit, ErrorFactory dataStreamExceptions) throws SQLException {
    if (super.isNull)
      return null;
    try {
      DateTimeValue dtv = toDateTime(null);
      // Only hour, minute and second are used; the date part and nanoseconds are dropped.
      return new Time(dtv.getHour(), dtv.getMinute(), dtv.getSecond());
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw dataStreamExceptions.createException(6024);
    }
  }

  public Time getTimeWithCalendar(int limit, Calendar cal, ErrorFactory dataStreamExceptions) throws SQLException {
    if (super.isNull)
      return null;
    try {
      Time time = getTime(limit, dataStreamExceptions);
      return adjustTime(time, cal, false);
    } catch (Exception ex) {
      if (ex instanceof SQLException)
        throw (SQLException) ex;
      else
        throw dataStreamExceptions.createException(6024);
    }
  }

  public DateTimeValue getDateTime(int limit, ErrorFactory dataStreamExceptions) throws SQLException {
    if (super.isNull) {
      return null;
    }
    try {
      return toDateTime(null);
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw dataStreamExceptions.createException(6024);
    }
  }

  public DateTimeValue getDateTimeWithCalendar(int limit, Calendar cal, ErrorFactory dataStreamExceptions) throws SQLException {
    if (super.isNull) {
      return null;
    }
    try {
      // Unlike the date and time forms, the calendar goes into the DateTimeValue as it is built
      // rather than being applied afterwards.
      return toDateTime(cal);
    } catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw dataStreamExceptions.createException(6024);
    }
  }

  public java.io.InputStream getBinaryStream(
          int limit,
          BaseConnection conn,
          ErrorFactory dataStreamExceptions)
          throws SQLException {
    if (super.isNull) {
      return null;
    }
    try {
      InputStream stream = null;
      int origLen = -1;
      // The stream reads the copy made by getBytes, so replacing this object's value later does
      // not change what the stream returns.
      byte[] data = getBytes();
      stream = new java.io.ByteArrayInputStream(data);
      origLen = length;
      // When wrapStreams is set, the stream is wrapped in a LimitedInputStream sized to the valid
      // length, and any limit other than -1 is stored on that wrapper.
      if ((stream != null) && wrapStreams) {
        stream = (stream instanceof LimitedInputStream
                                ? stream
                                : new LimitedInputStream(stream, origLen, conn, dataStreamExceptions));
        if (limit != -1) {
          ((LimitedInputStream) stream).limit = limit;
        }
      }
      return stream;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException) e;
      } else {
        throw dataStreamExceptions.createException(6024);
      }
    }
  }


  /**
   * Builds the same wrapped or bare stream that getBinaryStream does, from the same bytes, length,
   * limit and wrapStreams setting.
   */
  public java.io.InputStream getBinaryStreamChecked(
          int limit,
      BaseConnection conn,
      ErrorFactory dataStreamExceptions, boolean check_length)
      throws SQLException {
    if (super.isNull) {
      return null;
    }
    try {
      InputStream stream = null;
      int origLen = -1;
      byte[] data = getBytes();
      stream = new java.io.ByteArrayInputStream(data);
      origLen = length;
      if ((stream != null) && wrapStreams) {
        stream = (stream instanceof LimitedInputStream
                                ? stream
                                : new LimitedInputStream(stream, origLen, conn, dataStreamExceptions));
        if (limit != -1) {
          ((LimitedInputStream) stream).limit = limit;
        }
      }
      return stream;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException) e;
      } else {
        throw dataStreamExceptions.createException(6024);
      }
    }
  }

  // DateTimeValue, used by getObject(), getString(), getDate(), getTime() and getDateTime()
  private final DateTimeValue toDateTime(Calendar cal) {
    // Stays zero when the value has seven bytes or fewer, so such deferredValues carry no fractional
    // seconds.
    long nanoseconds = 0;
    // Indexes 0 to 6 are always read, so at least seven bytes are expected; when length is above
    // seven, indexes 7 to 10 are read as well, so eleven are expected.
    byte[] dBytes = bytes;
    // Only the length field decides whether nanoseconds are read.
    int len = length;

    // Each year byte is read unsigned and offset by 100: year = (b0-100)*100 + (b1-100), so bytes
    // 120 and 124 give 2024. The form (b >= 0 ? b : 256 + b) maps a signed byte to 0..255, so -120
    // reads as 136.
    int ayear = (((dBytes[0] >= 0 ? (int) dBytes[0] : 256 + dBytes[0]) - 100) * 100) +
                ((dBytes[1] >= 0 ? (int) dBytes[1] : 256 + dBytes[1]) - 100);
    // Month, hour, minute and second are stored one higher than their values, so month byte 1
    // gives 0 and hour byte 13 gives 12. The day is used as stored. These bytes are read signed,
    // unlike the year bytes.
    int amonth = dBytes[2] - 1;
    int adayOfMonth = dBytes[3];
    int ahour = dBytes[4] - 1;
    int aminute = dBytes[5] - 1;
    int asecond = dBytes[6] - 1;

    // bytes 7..10 hold the nanoseconds, big-endian
    if (len > 7) {
      // Bytes 7 to 10 form an unsigned count, most significant byte first; for example 0, 0, 1, 44
      // gives 256 + 44 = 300 nanoseconds. The zero tests only skip adding zero.
      nanoseconds = ((dBytes[7] >= 0 ? (int) dBytes[7] : 256 + dBytes[7]) << 24);
      if (dBytes[8] != 0)
        nanoseconds += ((dBytes[8] >= 0 ? (int) dBytes[8] : 256 + dBytes[8]) << 16);
      if (dBytes[9] != 0)
        nanoseconds += ((dBytes[9] >= 0 ? (int) dBytes[9] : 256 + dBytes[9]) << 8);
      if (dBytes[10] != 0)
        nanoseconds += (dBytes[10] >= 0 ? (int) dBytes[10] : 256 + dBytes[10]);
    }
    // Every getter passes a null calendar here except getDateTimeWithCalendar.
    return new DateTimeValue(
      ayear,
      amonth,
      adayOfMonth,
      ahour,
      aminute,
      asecond,
      (int) nanoseconds,
      cal);
  }
}
