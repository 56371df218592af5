/*
 * Holds a time value as a reference to a byte buffer plus an offset and a fractional-seconds
 * value, and decodes it on each read. Values arrive through setData, setObject, the first
 * statement parameter in fromParameters, or by copying another instance in populate. Every typed
 * getter first checks the null flag, then calls parseDateTime, which reads the time fields out of
 * the buffer and builds either a DateTimeValue or a java.sql.Time depending on fullDateTime. The
 * byte getters and binary streams hand out the raw buffer instead of a decoded value. String and
 * byte results can be cut to a caller-given length, where -1 means no limit.
 */
package macromedia.jdbc.mysqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import macromedia.mysqlutil.CharsetCodec;

/**
 * Time value held in a binary buffer, read from a given offset together with
 * a fractional-seconds part.
 */
public class ScaledTimeData extends BaseData {

  /**
   * Fractional-seconds value passed to readTimeFields together with the offset; set by setData,
   * setFraction or populate, and left untouched by clear and setNull.
   */
  private int fraction;      // Holds fractional seconds
  /**
   * Buffer the time is decoded from; it is assigned by reference, so an instance filled through
   * populate reads the same array as its source.
   */
  private byte[] bytes;      // Raw value buffer

  private static String footprint = "$Revision: #1 $";

  // Streams are wrapped by default
  private boolean wrapStreams = true;

  /**
   * The offset of the datetime data in the byte buffer.
   */
  private int offset;
  /**
   * When true, getObject and getString produce a DateTimeValue, and when false a Time; getDateTime
   * also uses it to decide whether to rebuild the result without fraction and zone.
   */
  private boolean fullDateTime = true;

  /** public constructor. */
  public ScaledTimeData() {
    // Type code reported until setData or setObject replace it; populate puts this same code back
    // after copying.
    super.type = 113;
  }

  /**
   * Affects only the binary streams: when false they return the plain ByteArrayInputStream without
   * the BlobInputStream wrapper or read limit.
   */
  public void setStreamEnabled(boolean wrapStreams) {
    this.wrapStreams = wrapStreams;
  }

  @Override
  public void populate(BaseData baseData) throws SQLException {
    // The null flag is tested only after the base copy, so whether the fields below are copied
    // depends on the flag that call leaves.
    super.populate(baseData);

    if (!super.isNull) {
      // Only another ScaledTimeData has an offset and fraction to copy; any other kind is rejected
      // with SQLSTATE HY000.
      if (baseData instanceof ScaledTimeData) {
        ScaledTimeData data = (ScaledTimeData) baseData;
        this.fullDateTime = data.fullDateTime;
        this.offset = data.offset; // where in the buffer the actual data begins
        this.fraction = data.fraction;
        // The buffer is shared, not duplicated, so both instances decode the same bytes.
        this.bytes = data.bytes;
      } else {
        throw new SQLException(
            "It is a development-time error to call 'populate' with this BaseData object.",
            "HY000");
      }
    }
    // Reset after the copy so this object keeps its own type code whatever the source held.
    super.type = 113;
  }

  @Override
  protected void fromParameters() throws SQLException {
    // Reads only the first parameter, which must be a byte array or null; any other type fails the
    // cast.
    Object data = this.parameters[0];
    byte[] value = (byte[]) data;
    if (value == null) {
      super.isNull = true;
    } else {
      super.isNull = false;
    }
    // Offset and fraction keep their earlier values, so the new buffer is decoded at whatever
    // offset was set before.
    this.bytes = value;
  }

  /**
   * Change to SQL NULL
   */
  @Override
  public void setNull(int typeCode) throws SQLException {
    // The code must equal the current type, so the assignment below leaves it unchanged; a
    // mismatch raises a HY000 error and changes nothing.
    if (super.type == typeCode) {
      super.isNull = true;

      super.type = typeCode;
      this.bytes = null;
      super.hasParameters = false;
      super.parameters = null;
    } else {
      throw new SQLException(
          "It is a development-time error to specify this type to 'setNull' on this BaseData object.",
          "HY000");
    }
  }

  /**
   * Clear data and set to SQL NULL
   */
  @Override
  public void clear() {
    // Unlike setNull this needs no type code and keeps type, offset and fraction; only the buffer
    // and parameters are dropped.
    super.isNull = true;

    this.bytes = null;
    super.hasParameters = false;
    super.parameters = null;
  }

  /**
   * Main way to load a value: the buffer is kept by reference and the time is later read starting
   * at offsetMe.
   */
  public void setData(byte[] inMe, int offsetMe, int fractionMe, boolean fullDateTime,
                      int typeCode) {
    super.type = typeCode;

    this.fraction = fractionMe;
    super.hasParameters = false;
    super.parameters = null;

    // Decides whether getObject() returns a full date/time value or only a Time
    this.fullDateTime = fullDateTime;

    // A null buffer marks SQL NULL and resets the offset to 0, while fraction and fullDateTime are
    // still stored.
    if (inMe == null) {
      super.isNull = true;

      this.bytes = null;
      this.offset = 0;
    } else {
      super.isNull = false;

      this.bytes = inMe;
      this.offset = offsetMe;
    }
  }

  /**
   * Takes the value as a raw byte array and keeps the current offset and fraction; a non-byte[]
   * argument fails the cast.
   */
  @Override
  public void setObject(int typeCode, Object theValue) throws SQLException {
    super.type  = typeCode;
    this.hasParameters = false;
    this.parameters = null;

    if (theValue == null) {
      super.isNull = true;
      this.bytes = null;
    } else {
      super.isNull = false;
      this.bytes = (byte[]) theValue;
    }
  }

  @Override
  public Object getObject() throws SQLException {
    if (super.isNull) {
      return null;
    }

    // Decoded afresh on every call; nothing is cached between reads.
    return parseDateTime(fullDateTime);
  }

  @Override
  public byte[] getBytes() throws SQLException {
    // Returns the whole buffer by reference, including any bytes before the offset, without
    // consulting the null flag.
    return this.bytes;
  }

  @Override
  public byte[] getBytes(int len, CharsetCodec targetCS_marker, 
                         ErrorFactory errorFactory) throws SQLException {
    if (super.isNull) {
      return null;
    }
    try {
      byte[] bytes = this.bytes;

      // A len of -1 means no limit; otherwise the first len bytes are copied from the buffer
      // start, not from the offset, e.g. a 12-byte buffer with len 8 yields bytes 0 to 7.
      if ((len != -1) && ((bytes.length) > len)) {
        byte[] result = new byte[len];
        System.arraycopy(bytes, 0, result, 0, len);
        bytes = result;
      }
      return bytes;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException) e;
      } else {
        // Any failure that is not already an SQLException, such as a null buffer, is turned into
        // the factory's error 6024.
        throw errorFactory.createException(6024);
      }
    }
  }

  @Override
  public String getString() throws SQLException {
    // SQL NULL is returned as null without decoding.
    if (super.isNull) {
      return null;
    }
    // The text form follows fullDateTime, so the same value prints as a DateTimeValue string or as
    // a Time string.
    if (fullDateTime) {
      return ((DateTimeValue) parseDateTime(true)).toString();
    } else {
      return ((Time) parseDateTime(false)).toString();
    }
  }

  @Override
  public String getString(int len, ErrorFactory errorFactory)
      throws SQLException {
    if (super.isNull) {
      return null;
    }
    try {
      String result;
      if (fullDateTime) {
        result = ((DateTimeValue) parseDateTime(true)).toString();
      } else {
        result = ((Time) parseDateTime(false)).toString();
      }

      // Truncates the decoded text, not the raw bytes; e.g. len 5 on "10:15:30" yields "10:15".
      if ((len != -1) && ((result.length()) > len)) {
        result = result.substring(0, len);
      }
      return result;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException) e;
      } else {
        throw errorFactory.createException(6024);
      }
    }
  }

  @Override
  public Time getTime(int len, ErrorFactory errorFactory)
      throws SQLException {
    if (super.isNull) {
      return null;
    }
    try {
      // Decodes as a Time whatever fullDateTime says; len is not used.
      return (Time) parseDateTime(false);
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException) e;
      } else {
        throw errorFactory.createException(6024);
      }
    }
  }

  @Override
  public Time getTimeWithCalendar(int len, Calendar cal,
                            ErrorFactory errorFactory) throws SQLException {
    if (super.isNull) {
      return null;
    }
    try {
      // Reuses getTime, so its null check and error mapping run first, then the result is passed
      // with the calendar to adjustToCalendar.
      Time time = getTime(len, errorFactory);
      return adjustToCalendar(time, cal, false);
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException) e;
      } else {
        throw errorFactory.createException(6024);
      }
    }
  }

  @Override
  public DateTimeValue getDateTime(int len, ErrorFactory errorFactory)
      throws SQLException {
    if (super.isNull) {
      return null;
    }
    try {
      DateTimeValue timestamp = (DateTimeValue) parseDateTime(true);
      // Only the fraction and zone arguments change; year through second are carried over from the
      // decoded value.
      if (!fullDateTime) {
        // do some surgery - null out the fraction & timezone
        timestamp =
            new DateTimeValue(
                timestamp.getYear(),
                timestamp.getMonth(),
                timestamp.getDay(),
                timestamp.getHour(),
                timestamp.getMinute(),
                timestamp.getSecond(),
                0,
                null);
      }
      return timestamp;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException) e;
      } else {
        throw errorFactory.createException(6024);
      }
    }
  }

  @Override
  public DateTimeValue getDateTimeWithCalendar(int len, Calendar cal,
                                            ErrorFactory errorFactory)
      throws SQLException {
    if (super.isNull) {
      return null;
    }
    try {
      DateTimeValue timestamp = (DateTimeValue) parseDateTime(true);
      // Same rebuild as in getDateTime, except the calendar is passed instead of null.
      if (!fullDateTime) {
        timestamp =
            new DateTimeValue(
                timestamp.getYear(),
                timestamp.getMonth(),
                timestamp.getDay(),
                timestamp.getHour(),
                timestamp.getMinute(),
                timestamp.getSecond(),
                0,
                cal);
      }
      // The conversion runs on both the full value and the rebuilt one.
      return DateTimeValue.convertToCalendar(timestamp, cal);
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException) e;
      } else {
        throw errorFactory.createException(6024);
      }
    }
  }

  @Override
  public InputStream getBinaryStream(
      int len, BaseConnection conn_marker, ErrorFactory errorFactory)
      throws SQLException {
    if (super.isNull) {
      return null;
    }
    try {
      // Streams the whole buffer from index 0, so bytes before the offset are included; a null
      // buffer throws here and surfaces as error 6024.
      InputStream input =
          new ByteArrayInputStream(this.bytes);
      int length = this.bytes.length;

      // The ByteArrayInputStream is never null here, so only wrapStreams decides whether the
      // length-aware wrapper is added.
      if (input != null && this.wrapStreams) {
        if (!(input instanceof BlobInputStream)) {
          input = new BlobInputStream(input, length, conn_marker, errorFactory);
        }

        // A len other than -1 is stored as the wrapper's readLimit.
        if (len != -1) {
          (
(
BlobInputStream)
input).readLimit =
              len;
        }
      }
      return input;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException) e;
      } else {
        throw errorFactory.createException(6024);
      }
    }
  }

  @Override
  public InputStream getBinaryStream(
      int len, BaseConnection conn_marker, ErrorFactory errorFactory,
      boolean extPrecision)
      throws SQLException {
    if (super.isNull) {
      return null;
    }
    try {
      // Same steps as the three-argument form; extPrecision is not consulted.
      InputStream input =
          new ByteArrayInputStream(this.bytes);
      int length = this.bytes.length;

      if (input != null && this.wrapStreams) {
        if (!(input instanceof BlobInputStream)) {
          input = new BlobInputStream(input, length, conn_marker, errorFactory);
        }

        if (len != -1) {
          (
(
BlobInputStream)
input).readLimit =
              len;
        }
      }
      return input;
    } catch (Exception e) {
      if (e instanceof SQLException) {
        throw (SQLException) e;
      } else {
        throw errorFactory.createException(6024);
      }
    }
  }

  /**
   * Changing offset or fraction affects the next decode, since nothing decoded is kept.
   */
  public int getOffset() { return offset; }
  public void setOffset(int newOffset) { offset = newOffset; }

  public int getFraction() { return fraction; }
  public void setFraction(int newFraction) { fraction = newFraction; }

  public boolean getFullDateTime() { return fullDateTime; }
  public void setFullDateTime(boolean newFullDateTime) { fullDateTime = newFullDateTime; }

  //---------------------------------------------------------------------------
  // Nonpublic methods
  //---------------------------------------------------------------------------

  /**
   * Decodes the time stored in the buffer at the current offset and
   * returns it as a client-side object.
   *
   * @return DateTimeValue or Time (java.sql version) instance
   */
  private final Object parseDateTime(boolean getTimestamp) {
    // Three-slot array that readTimeFields fills from the buffer at the current offset, using the
    // stored fraction.
    int [] out = new int [3];
    readTimeFields(0, offset, out, fraction, bytes);
    // The value is built with year 1970, month argument 0 and day 1, with only the second and
    // third array slots supplying values.
    DateTimeValue stamp = new DateTimeValue(1970, 0, 1, 0, 0, out[1], out[2], null);
    if (getTimestamp) {
      return stamp;
    } else {
      // The Time takes only hour, minute and second from that value, so the fraction is dropped.
      return new Time(stamp.getHour(), stamp.getMinute(), stamp.getSecond());
    }
  }

};
