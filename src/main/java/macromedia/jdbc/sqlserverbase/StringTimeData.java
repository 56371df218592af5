package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

import macromedia.sqlserverutil.CharacterConverter;

/**********************************************************************************************************************
 * This class represents a time value.
 **********************************************************************************************************************
 */
public class StringTimeData extends BaseData {
  private static String footprint = "$Revision: #2 $";

  /**
   * Null whenever isNull is true. Parsing is deferred, so a malformed value only fails when a
   * getter is called.
   */
  private String text;
  /**
   * When false, getStream returns the bare ByteArrayInputStream, with no length limit applied.
   */
  private boolean streaming = true;

/**********************************************************************************************************************
 *  Constructor
 **********************************************************************************************************************
 */
  public StringTimeData() {
    // The constructor and populate both set type code 202. setString and setObject may replace it
    // with the caller's code, after which setNull only accepts that code.
    super.jdbcType = 202;
  } // constructor

/**********************************************************************************************************************
 * Enables or disables streaming. Streaming is enabled by default.
 * 
 * @param streaming Set to true to enable streaming, false to disable.
 **********************************************************************************************************************
 */
  public void setStreaming(boolean streaming) {
    this.streaming = streaming;
  } // setStreaming(...)

/**********************************************************************************************************************
 * Copies the fetched value of another BaseData object into this one.
 * 
 * @param data The fetched value
 * @throws SQLException 
 **********************************************************************************************************************
 */
  public void populate(BaseData data) throws SQLException {
    // super.populate runs first because it sets isNull, and isNull decides whether the text is
    // copied.
    super.populate(data);
    
    // Check to see whether or not the object is null.
    
     if (!isNull) {
      // Any other BaseData subclass is rejected, because only a StringTimeData carries the text
      // field.
      if (data instanceof StringTimeData) {
        StringTimeData copy = (StringTimeData) data;
        // The String reference is shared, which is harmless because Java strings are immutable.
        this.text = copy.text;
      }
      else
       throw new SQLException(
           "It is a development-time error to call 'populate' with this BaseData object.", "HY000");
    }
     // The type code is reset after the copy, so this object keeps code 202 whatever the source
     // carried.
     super.jdbcType = 202;
  } // populate(...)

/**********************************************************************************************************************
 * Ensures that the values in this BaseData object contains the same values as in the values
 * array.
 * 
 * @throws SQLException 
 **********************************************************************************************************************
 */
  protected void extractValue() throws SQLException {
    // This assumes values[0] holds a String; any other type throws ClassCastException here.
    String val = (String) rawValues[0];
    if (val == null) {
      isNull = true;
    }
    else {
      isNull = false;
    }
    this.text = val;

  } // fetchValue()

/**********************************************************************************************************************
 * Assigns a null value to this BaseData object. This method must be called by only code with an
 * explicit understanding of the BaseData architecture.
 * 
 * @param newTypeCode
 *            The type code of this BaseData object. The type code
 *            supplied must agree with typeCode field value specified for this BaseData object.
 * @throws SQLException 
 **********************************************************************************************************************
 */
  public void setNull(int newTypeCode) throws SQLException {
    // Guards against clearing an object that is registered under a different type code.
    if (super.jdbcType != newTypeCode) {
      throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
    }
    isNull = true;
    super.jdbcType = newTypeCode;
    text = null;
    // A null assignment clears dirty and drops the cached values array, so fetchValue does not run
    // again and restore the old value.
    super.extractPending = false;
    super.rawValues = null;
  } // setNull(...)

/**********************************************************************************************************************
 * Assigns a string value.
 * 
 * @param val
 *            The String to store in this BaseData object.
 * @param typeCode
 *            The type code to assign to this BaseData object.
 * @throws SQLException 
 **********************************************************************************************************************
 */
  public void setString(String val, int typeCode) throws SQLException {
    // The caller's type code is stored unchecked, even when it is not 202.
    super.jdbcType = typeCode;
    super.extractPending = false;
    // The values array is dropped so that a later fetch cannot overwrite the assigned text.
    super.rawValues = null;
    if (val == null) {
      isNull = true;
      this.text = null;
    }
    else {
      isNull = false;
      this.text = val;
    }
  } // setString(...)

/**********************************************************************************************************************
 * Assigns a Time value.
 * 
 * @param sqlType
 *            The type code to assign to this BaseData object.
 * 
 * @param val
 *            The value to be stored in this BaseData object.
 * @throws SQLException 
 **********************************************************************************************************************
 */
  public void setObject(int sqlType, Object val) throws SQLException {
    super.jdbcType = sqlType;
    super.extractPending = false;
    super.rawValues = null;
    if (val == null) {
      isNull = true;
      this.text = null;
    }
    else {
      isNull = false;
      // val must be a String; any other type throws ClassCastException, and this method does not
      // catch it.
      this.text = (String) val;
    }
  } // setObject(...)

/**********************************************************************************************************************
 * Abstract method in BaseData class.
 * 
 * @return Returns the sql time value of this TimeData.
 * @throws SQLException 
 **********************************************************************************************************************
 */
  public Object getObject() throws SQLException {
    if (isNull) {
      return null;
    }
    // Trimmed here, as in getTime, so padded text parses; other text fails as an SQLException.
    try {
      return Time.valueOf(text.trim());
    }
    catch (IllegalArgumentException e) {
      throw new SQLException(e.getMessage(), e);
    }
  } // getValue()

/**********************************************************************************************************************
 * Returns the UTF-16BE encoded bytes value of this Data.
 * 
 * @param getBytesLength
 *            The maximum number of bytes to return, or -1 for no limit.
 * @param charEncoder
 *            character converter used for encoding the data into bytes.
 * @param errorFactoryObj
 *            handles errors for getBytes calls.
 * @return The encoded bytes or null if the value is null.
 * @throws SQLException 
 **********************************************************************************************************************
 */
  public byte[] getBytes(int getBytesLength, CharacterConverter charEncoder, ErrorFactory errorFactoryObj)
                                                                                             throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      // The text is encoded as UTF-16BE, two bytes per char, so "12:30:00" gives 16 bytes.
      byte[] data = text.getBytes("UTF-16BE");
      // -1 means no limit. A limit of 15 on those 16 bytes keeps 15 bytes and splits the last
      // char.
      if (getBytesLength != -1 && data.length > getBytesLength) {
        byte[] newData = new byte[getBytesLength];
        System.arraycopy(data, 0, newData, 0, getBytesLength);
        return newData;
      }
      return data;
    }
    catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw errorFactoryObj.createError(6024);
    }
  } // getBytes(...)

/**********************************************************************************************************************
 * Returns the string value, cut to the given length.
 * 
 * @param getStringLength
 *            The maximum length in characters, or -1 for no limit.
 * @param errorFactoryObj
 *            handles errors for getString calls.
 * @return The String value.
 * @throws SQLException 
 **********************************************************************************************************************
 */
  public String getString(int getStringLength, ErrorFactory errorFactoryObj) throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      String newVal = text;
      // The string is cut by UTF-16 char count, so a limit of 5 on "12:30:00" gives "12:30".
      if (getStringLength != -1 && newVal.length() > getStringLength) {
        newVal = newVal.substring(0, getStringLength);
      }
      return newVal;
    }
    catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw errorFactoryObj.createError(6024);
    }
  } // getString(...)

/**********************************************************************************************************************
 * Interprets this data as a Java Time object.
 * 
 * @param getTimeLength
 *            The length in bytes of the data.
 * @param errorFactoryObj
 *            handles errors for getTime calls.
 * @return The time representation of the data.
 * @throws SQLException 
 **********************************************************************************************************************
 */
  public Time getTime(int getTimeLength, ErrorFactory errorFactoryObj) throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      // The text is trimmed so that padded values such as "12:30:00  " parse, as in the other
      // getters.
      return Time.valueOf(text.trim());
    }
    catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw errorFactoryObj.createError(6024);
    }
  } // getTime(...)

/**********************************************************************************************************************
 * Returns the value of this TimeData as a Time using a specified calendar.
 * 
 * @param getTimeLength
 *            The length in bytes of the data.
 * 
 * @param cal
 *            The calendar to use in calculating the date
 * 
 * @param errorFactoryObj
 *            handles errors for getTime calls.
 * @return The Time representation of this BaseData object according to the specified calendar.
 * @throws SQLException 
 **********************************************************************************************************************
 */
  public Time getTime(int getTimeLength, java.util.Calendar cal, ErrorFactory errorFactoryObj)
                                                                                              throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      return adjustForCalendar(Time.valueOf(text.trim()), cal, false /*
                                                                 * indicate that values should be adjusted, not interpreted
                                                                 */);
    }
    catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw errorFactoryObj.createError(6024);
    }
  } // getTime(...)

/**********************************************************************************************************************
 * Returns the value of this BaseData object as a SqlDateTime on January 1, 1970.
 * 
 * @param getTimestampLength
 *            The length in bytes of the data.
 * 
 * @param errorFactoryObj
 *            handles errors for getDateTime calls.
 * 
 * @return A SqlDateTime object representing this BaseData object.
 * @throws SQLException 
 **********************************************************************************************************************
 */
  public SqlDateTime getDateTime(int getTimestampLength, ErrorFactory errorFactoryObj)
                                                                                      throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      // warnings is never read.
      Object warnings = null;
      Time value = Time.valueOf(text.trim());
      // The default time zone is used, both in Time.valueOf and in this Calendar.
      Calendar cal = Calendar.getInstance();
      cal.setTime(value);
      // The time keeps its hours, minutes and seconds, and the date is forced to 1970-01-01.
      cal.set(Calendar.YEAR, 1970);
      cal.set(Calendar.MONTH, 0);
      cal.set(Calendar.DAY_OF_MONTH, 1);
      
      // The second argument passes 0 for fractional precision, since Time.valueOf yields whole
      // seconds only.
      return new SqlDateTime(cal, 0);
    }
    catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw errorFactoryObj.createError(6024);
    }
  } // getDateTime(...)

/**********************************************************************************************************************
 * Returns the value of this BaseData as a SqlDateTime, adjusted to reflect a specified calendar.
 * 
 * @param getTimestampLength
 *            The length in bytes of the data.
 * 
 * @param cal
 *            The calendar to use in calculating the date
 * 
 * @param errorFactoryObj
 *            handles errors for getDateTime calls.
 * @return The SqlDateTime representation of this BaseData object according to the specified calendar.
 * @throws SQLException 
 **********************************************************************************************************************
 */
  public SqlDateTime getDateTime(int getTimestampLength, java.util.Calendar cal, ErrorFactory errorFactoryObj)
                                                                                                               throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      // The calendar-adjusted Time is rewrapped as VARCHAR data on the same connection, and its
      // own getDateTime performs the timestamp conversion.
      BaseData tmpData = BaseData.createData(java.sql.Types.VARCHAR, adjustForCalendar(Time.valueOf(text.trim()), cal,
                                                                                         false /*
                                                                                                 * indicate that values should be
                                                                                                 * adjusted, not interpreted
                                                                                                 */), connection);
      return tmpData.getTimestamp(getTimestampLength, errorFactoryObj);
    }
    catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw errorFactoryObj.createError(6024);
    }
  } // getDateTime(...)

/**********************************************************************************************************************
 * Returns a LengthLimitedStream object in which the UTF-16BE bytes of the value are the source data.
 * 
 * @param streamLength
 *            Maximum length in bytes for the stream data. Pass -1 if you want to make no assumptions about the data length.
 * @param bc
 *            The Connection object.
 * @param errorFactoryObj
 *            handles errors for getStream calls.
 * @return An InputStream object or null if the data is null.
 * @throws SQLException 
 **********************************************************************************************************************
 */
  public InputStream getBinaryStream(int streamLength, BaseConnection bc, ErrorFactory errorFactoryObj)
                                                                                                 throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      byte[] streamData = null;
      // The stream carries UTF-16BE bytes; it is not the decoded Time.
      streamData = text.getBytes("UTF-16BE");
      InputStream instream = new ByteArrayInputStream(streamData);
      int length = streamData.length;
      // instream is never null here. This check and the instanceof check below always pass, so
      // with streaming on the stream is always wrapped.
      if (instream != null && streaming) {
        if (!(instream instanceof LengthLimitedStream)) {
          instream = new LengthLimitedStream(instream, length, bc, errorFactoryObj);
        }
        // The caller's limit replaces the default limit, which is the full byte length.
        if (streamLength != -1) {
          ((LengthLimitedStream) instream).limit = streamLength;
        }
      }
      return instream;
    }
    catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw errorFactoryObj.createError(6024);
    }
  } // getStream(...)
  
  /**
   * This has the same behavior as the three-argument getStream; the temp flag is ignored.
   */
  public InputStream getBinaryStream(int streamLength, BaseConnection bc, ErrorFactory errorFactoryObj, boolean temp)
      throws SQLException {
    
    if (isNull) {
      return null;
    }
    
    try {
      InputStream instream = null;
      byte[] streamData = null;
      streamData = text.getBytes("UTF-16BE");
      instream = new ByteArrayInputStream(streamData);
      int length = streamData.length;
      if (instream != null && streaming) {
        if (!(instream instanceof LengthLimitedStream)) {
          instream = new LengthLimitedStream(instream, length, bc, errorFactoryObj);
        }
        if (streamLength != -1) {
          ((LengthLimitedStream) instream).limit = streamLength;
        }
      }
      return instream;
    }
    catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw errorFactoryObj.createError(6024);
    }
  } // getStream(...)
  
} // StringTimeData
