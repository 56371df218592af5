/*
 * Holds a time-of-day value as text and converts it on demand into a DateTimeValue or a
 * java.sql.Time. Text arrives through setObject, the first statement parameter in fromParameters,
 * or by copying another instance in populate. The typed getters call parseDateTime, which puts a
 * fixed base date in front of the text and hands the result to DateTimeValue.parse. fullDateTime
 * picks the result type for getObject and tells getDateTime whether to drop fraction and zone.
 * getString returns the stored text unchanged, while the byte and stream getters encode that text
 * rather than the parsed value.
 */
package macromedia.jdbc.mysqlbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import macromedia.mysqlutil.CharsetCodec;

public class StringDateTimeData extends BaseData {

  /**
   * Raw text exactly as supplied; each path that sets the null flag also sets this to null.
   */
  private String text;

  private static String footprint = "$Revision: #2 $";

  // Streams are wrapped by default
  private boolean wrapStreams = true;
  /**
   * Defaults to true; no setter or constructor here changes it, so only populate can copy a false
   * value in from another instance.
   */
  private boolean fullDateTime = true;

  /** public constructor. */
  public StringDateTimeData() {
    // Type code this class reports; populate puts it back after copying.
    super.type = 208;
  }

  /**
   * When false, the binary streams are returned without the BlobInputStream wrapper and read
   * limit.
   */
  public void setStreamEnabled(boolean wrapStreams) {
    this.wrapStreams = wrapStreams;
  }

  @Override
  public void populate(BaseData baseData) throws SQLException {
    super.populate(baseData);

    if (!super.isNull) {
      // Only another StringDateTimeData carries text and fullDateTime to copy; other kinds raise a
      // HY000 error.
      if (baseData instanceof StringDateTimeData) {
        StringDateTimeData data = (StringDateTimeData) baseData;
        this.fullDateTime = data.fullDateTime;
        this.text = data.text;
      } else {
        throw new SQLException(
            "It is a development-time error to call 'populate' with this BaseData object.",
            "HY000");
      }
    } else {
      // On a null source the text is dropped explicitly, so no earlier value survives the copy.
      this.text = null;
    }
    super.type = 208;
  }

  @Override
  protected void fromParameters() throws SQLException {
    // Reads only the first parameter, which must be a String or null; other types fail the cast.
    Object data = this.parameters[0];
    String value = (String) data;
    if (value == null) {
      super.isNull = true;
    } else {
      super.isNull = false;
    }
    text = value;
  }

  /** public methods. */

  /**
   * Change to SQL NULL
   */
  @Override
  public void setNull(int typeCode) throws SQLException {
    // The requested type must equal the current one; otherwise a HY000 error is thrown and nothing
    // changes.
    if (super.type == typeCode) {
      super.isNull = true;

      super.type = typeCode;
      text = null;
      this.hasParameters = false;
      this.parameters = null;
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
    // Keeps the type code and fullDateTime; only the text and parameters are dropped.
    super.isNull = true;

    text = null;
    this.hasParameters = false;
    this.parameters = null;
  }

  public void setObject(int typeCode, Object theValue)
      throws SQLException {
    super.type = typeCode;
    this.hasParameters = false;
    this.parameters = null;

    if (theValue == null) {
      super.isNull = true;
      text = null;
    } else {
      super.isNull = false;
      // Stored as given with no parsing, so badly formed text fails only later, in the typed
      // getters.
      text = (String) theValue;
    }
  }

  public Object getObject() throws SQLException {
    if (super.isNull) return null;

    // Parsed on every call; nothing is cached.
    return parseDateTime(fullDateTime);
  }

  public byte[] getBytes(int len, CharsetCodec targetCS_marker, ErrorFactory errorFactory)
      throws SQLException {
    if (super.isNull) return null;
    try {
      // Encodes the text with the target codec, then keeps the first len bytes unless len is -1,
      // e.g. 8 encoded bytes with len 5 keep bytes 0 to 4.
      byte[] bytes = encodeString(text, targetCS_marker, errorFactory);

      if (len != -1 && bytes.length > len) {
        byte[] result = new byte[len];
        System.arraycopy(bytes, 0, result, 0, len);
        bytes = result;
      }
      return bytes;
    } catch (Exception e) {
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  public String getString() throws SQLException {
    // Returns the stored text directly, with no null check or parsing; it is null for SQL NULL
    // because text is cleared together with the flag.
    return text;
  }

  public String getString(int len, ErrorFactory errorFactory)
      throws SQLException {
    if (super.isNull) return null;
    try {
      String result = text;
      // Truncates the raw text, e.g. "10:15:30.5" with len 8 gives "10:15:30".
      if ((len != -1) && ((result.length()) > len)) {
        result = result.substring(0, len);
      }
      return result;
    } catch (Exception e) {
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  public Time getTime(int len, ErrorFactory errorFactory)
      throws SQLException {
    if (super.isNull) return null;
    try {
      // Parsed as a Time whatever fullDateTime says; len is unused.
      return (Time) parseDateTime(false);
    } catch (Exception e) {
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  public Time getTimeWithCalendar(
      int len, Calendar cal, ErrorFactory errorFactory) throws SQLException {
    if (super.isNull) return null;
    try {
      // Goes through getTime, then hands the result and calendar to adjustToCalendar.
      Time time = getTime(len, errorFactory);
      return adjustToCalendar(time, cal, false);
    } catch (Exception e) {
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  public DateTimeValue getDateTime(int len, ErrorFactory errorFactory)
      throws SQLException {
    if (super.isNull) return null;
    try {
      DateTimeValue timestamp = (DateTimeValue) parseDateTime(true);

      // When fullDateTime is false, year through second are carried over and the fraction and zone
      // arguments become 0 and null.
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
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  public DateTimeValue getDateTimeWithCalendar(
      int len, Calendar cal, ErrorFactory errorFactory) throws SQLException {
    if (super.isNull) return null;
    try {
      DateTimeValue timestamp = (DateTimeValue) parseDateTime(true);
      // Same rebuild, except the calendar is attached before convertToCalendar runs on the result.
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
      return DateTimeValue.convertToCalendar(timestamp, cal);
    } catch (Exception e) {
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  public InputStream getBinaryStream(
      int len,
      BaseConnection conn_marker,
      ErrorFactory errorFactory)
      throws SQLException {
    if (super.isNull) return null;
    try {
      // String.getBytes uses the platform default charset, not the codec given to getBytes, so
      // stream and byte results can differ for non-ASCII text.
      byte[] bytes = text.getBytes();
      InputStream input = new ByteArrayInputStream(bytes);
      int length = bytes.length;

      if (input != null && this.wrapStreams) {
        if (!(input instanceof BlobInputStream))
          input = new BlobInputStream(input, length, conn_marker, errorFactory);

        // A len other than -1 becomes the wrapper's readLimit, e.g. len 4 on "10:15:30" sets it to
        // 4 of 8 available bytes.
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
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  public InputStream getBinaryStream(
      int len,
      BaseConnection conn_marker,
      ErrorFactory errorFactory,
      boolean extPrecision)
      throws SQLException {
    if (super.isNull) return null;
    try {
      // Same steps as the three-argument form; extPrecision is not used.
      byte[] bytes = text.getBytes();
      InputStream input = new ByteArrayInputStream(bytes);
      int length = bytes.length;

      if (input != null && this.wrapStreams) {
        if (!(input instanceof BlobInputStream))
          input = new BlobInputStream(input, length, conn_marker, errorFactory);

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
      if (e instanceof SQLException) throw (SQLException) e;
      else throw errorFactory.createException(6024);
    }
  }

  //---------------------------------------------------------------------------
  // Nonpublic methods
  //---------------------------------------------------------------------------

  private final Object parseDateTime(boolean getTimestamp)
      throws SQLException {

    // base date for parsing a TIMESTAMP string with MySQL
    String smysqlBaseDate = "1970-01-01 ";

    // construct the TIMESTAMP String
    StringBuffer stampString = new StringBuffer();
    // Prefixing the base date turns a bare time such as "10:15:30" into "1970-01-01 10:15:30", so
    // DateTimeValue.parse receives a full timestamp string.
    stampString.append(smysqlBaseDate);
    // Every caller checks isNull first, so text is non-null when it is appended.
    stampString.append(text);

    // parse the time
    DateTimeValue stamp = DateTimeValue.parse(stampString.toString().trim());

    // Timestamp requests get the full parsed value; otherwise only hour, minute and second go into
    // a Time, dropping any fraction.
    if (getTimestamp) {
      return stamp;
    } else {
      return new Time(stamp.getHour(), stamp.getMinute(), stamp.getSecond());
    }
  }
}
