package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

import macromedia.sqlserverutil.CharacterConverter;

/**********************************************************************************************************************
 * This class represents a scaled binary datetime value.
 **********************************************************************************************************************
 */
public class ScaledBinaryDateTimeData extends BaseData {
  private static String footprint = "$Revision: #4 $";

  private byte[] bytes; // Data bytes of dateTime
  private boolean streaming = true;

  CharacterConverter decoder;
  /**
   * Valid scales are 0 and up. Scales 1 through 9 keep 20+scale characters, and scales above 9 are
   * capped at 29.
   */
  int scale; // Number of fractional second digits
  /**
   * Read only by getValue.
   */
  boolean legacyFormat; // Set to true if datetime to be returned in
  // legacy format

/**********************************************************************************************************************
 * Constructor
 **********************************************************************************************************************
 */
  public ScaledBinaryDateTimeData() {
    // Type code 117 is restored by setBytes and populate; setObject may replace it.
    super.jdbcType = 117;
  } // ScaledBinaryDateTimeData()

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
 * @param data
 *            The fetched value
 * @throws SQLException
 **********************************************************************************************************************
 */
  public void populate(BaseData data) throws SQLException {
    super.populate(data);

    // Check to see whether or not the object is null.

    if (!isNull) {
      if (data instanceof ScaledBinaryDateTimeData) {
        ScaledBinaryDateTimeData copy = (ScaledBinaryDateTimeData) data;
        this.bytes = copy.bytes;
        this.scale = copy.scale;
        this.decoder = copy.decoder;
        // The bytes are shared by reference, not copied.
        this.legacyFormat = copy.legacyFormat;
      }
      else
        throw new SQLException(
            "It is a development-time error to call 'populate' with this BaseData object.", "HY000");
    }
    super.jdbcType = 117;
  } // populate(...)

/**********************************************************************************************************************
 * Ensures that the values in this BaseData object contains the same values as in the values array.
 * 
 * @throws SQLException
 **********************************************************************************************************************
 */
  protected void extractValue() throws SQLException {
    // This assumes values[0] is a byte[] and that decoder and scale were already set by setBytes
    // or populate.
    byte[] val = (byte[]) rawValues[0];
    if (val == null) {
      isNull = true;
    }
    else {
      isNull = false;
    }
    this.bytes = val;

  } // fetchValue()

/**********************************************************************************************************************
 * Assigns a null value to this BaseData object. This method must be called by only code with an explicit understanding
 * of the BaseData architecture.
 * 
 * @param newTypeCode
 *            The type code of this BaseData object. The type code
 *            supplied must agree with typeCode field value specified for this BaseData object.
 * @throws SQLException
 **********************************************************************************************************************
 */
  public void setNull(int newTypeCode) throws SQLException {
    if (super.jdbcType != newTypeCode) {
      throw new SQLException(
          "It is a development-time error to specify this type to 'setNull' on this BaseData object.",
          "HY000");
    }
    isNull = true;
    super.jdbcType = newTypeCode;
    bytes = null;
    super.extractPending = false;
    super.rawValues = null;
  } // setNull(...)

/**********************************************************************************************************************
 * Assigns an array of bytes for this BaseData values
 * 
 * @param b
 *            The byte array to be stored in this BaseData object.
 * @param decoder
 *            CharacterConverter object used to decode this byte array
 * @param scale
 *            Indicates precision of datetime value
 * @param legacyFormat
 *            Together with a scale of at most 9, getValue returns a SqlDateTime;
 *            otherwise it returns the full timestamp string
 * @throws SQLException
 **********************************************************************************************************************
 */
  public void setBytes(byte[] b, CharacterConverter decoder, int scale, boolean legacyFormat)
                                                                                throws SQLException {
    super.jdbcType = 117;
    super.extractPending = false;
    super.rawValues = null;
    this.scale = scale;
    this.decoder = decoder;
    // The decoder, scale and legacyFormat are kept even when b is null.
    this.legacyFormat = legacyFormat;
    if (b == null) {
      isNull = true;
      this.bytes = null;
    }
    else {
      isNull = false;
      this.bytes = b;
    }
  } // setBytes(...)

/**********************************************************************************************************************
 * Assigns an object.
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
      this.bytes = null;
    }
    else {
      isNull = false;
      // The previous decoder, scale and legacyFormat stay in effect for these bytes.
      this.bytes = (byte[]) val;
    }
  } // setObject(...)

/**********************************************************************************************************************
 * Abstract method in BaseData class.
 * 
 * @return Returns the sql timestamp value of this ScaledBinaryDateTimeData.
 * @throws SQLException
 **********************************************************************************************************************
 */
  public Object getObject() throws SQLException {
    if (isNull) {
      return null;
    }
    // Only a legacy value with a scale of at most 9 becomes a SqlDateTime. Every other value is
    // returned as the full String, so callers must handle both types.
    if (legacyFormat && scale <= 9) { // Datetime will be returned in
      // legacy format
      return SqlDateTime.parseTimestamp(formatTimestamp(false));
    }
    // The full text is returned, which is null if decoding fails.
    return formatTimestamp(true);
    
  } // getValue()
  
/**********************************************************************************************************************
 * Returns a copy of the encoded bytes value of this Data.
 * 
 * @return A copy of the encoded bytes.
 * @throws SQLException
 **********************************************************************************************************************
 */
  public byte[] copyBytes() throws SQLException {
    // A null value throws NullPointerException here, because isNull is not checked.
    byte[] data = new byte[bytes.length];
    System.arraycopy(bytes, 0 , data, 0, bytes.length);
    return data;
  } // copyBytes(...)  

/**********************************************************************************************************************
 * Returns the encoded bytes value of this Data.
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
      // When no cut is needed, the internal array is returned uncopied.
      byte[] data = bytes;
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
 * Converts this byte array to a decoded string.
 * 
 * @param getStringLength
 *            The maximum length in characters, or -1 for no limit.
 * @param errorFactoryObj
 *            handles errors for getString calls.
 * @return The String representation of the array.
 * @throws SQLException
 **********************************************************************************************************************
 */
  public String getString(int getStringLength, ErrorFactory errorFactoryObj)
                                                                            throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      // The full text is used here, not the scale-trimmed form.
      String newVal = formatTimestamp(true);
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
 * Interprets this data as a Java date object.
 * 
 * @param getDateLength
 *            The length in bytes of the data.
 * @param errorFactoryObj
 *            handles errors for getDate calls.
 * @return The date representation of the data.
 * @throws SQLException
 **********************************************************************************************************************
 */
  public Date getDate(int getDateLength, ErrorFactory errorFactoryObj)
                                                                       throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      // Trimming to the scale first gives parseTimestamp a string whose length matches the
      // precision.
      SqlDateTime dateTime = SqlDateTime.parseTimestamp(formatTimestamp(false));
      Date date = new Date(dateTime.getJdbcYear(), dateTime.getMonth(), dateTime
          .getDay());
      return date;
    }
    catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw errorFactoryObj.createError(6024);
    }
  } // getDate(...)

/**********************************************************************************************************************
 * Returns the value of this BaseData object as a SQL Date using a specified calendar.
 * 
 * @param getDateLength
 *            The length in bytes of the data.
 * 
 * @param cal
 *            The calendar to use in calculating the date
 * 
 * @param errorFactoryObj
 *            handles errors for getDate calls.
 * @return The Date representation of this BaseData object according to the specified calendar.
 * @throws SQLException
 **********************************************************************************************************************
 */
  public Date getDate(int getDateLength, java.util.Calendar cal,
                      ErrorFactory errorFactoryObj) throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      return adjustForCalendar(getDate(getDateLength, errorFactoryObj), cal,
                               false /*
                                       * indicate that values should be adjusted, not
                                       * interpreted
                                       */);
    }
    catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw errorFactoryObj.createError(6024);
    }
  } // getDate(...)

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
  public Time getTime(int getTimeLength, ErrorFactory errorFactoryObj)
                                                                      throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      // Cannot use Time.valueOf(String) as it doesn't
      // accept fraction of seconds.
      SqlDateTime dateTime = SqlDateTime.parseTimestamp(formatTimestamp(true));
      Time time = new Time(dateTime.getHour(), dateTime.getMinute(), dateTime
          .getSecond());
      return time;
    }
    catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw errorFactoryObj.createError(6024);
    }
  } // getTime(...)

/**********************************************************************************************************************
 * Returns the value of this BaseData as a SQL Time, adjusted to reflect a specified calendar.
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
  public Time getTime(int getTimeLength, java.util.Calendar cal,
                      ErrorFactory errorFactoryObj) throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      return adjustForCalendar(getTime(getTimeLength, errorFactoryObj), cal,
                               false /*
                                       * indicate that values should be adjusted, not
                                       * interpreted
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
 * Returns the value of this BaseData object as a SqlDateTime. For more information, see the JDBC specification for the
 * getObject methods of ResultSet.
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
  public SqlDateTime getDateTime(int getTimestampLength,
                                 ErrorFactory errorFactoryObj) throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      // The scale-trimmed form is used. For example, scale 3 keeps 23 characters, "yyyy-mm-dd
      // hh:mm:ss.fff".
      return SqlDateTime.parseTimestamp(formatTimestamp(false));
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
  public SqlDateTime getDateTime(int getTimestampLength, java.util.Calendar cal,
                                 ErrorFactory errorFactoryObj) throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      // The value is parsed in the default zone, then converted to cal's zone.
      return SqlDateTime.convertTimeZone(SqlDateTime
          .parseTimestamp(formatTimestamp(false)), cal);

    }
    catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw errorFactoryObj.createError(6024);
    }
  } // getDateTime(...)

/**********************************************************************************************************************
 * Returns a LengthLimitedStream object in which the raw byte array is the source data.
 * 
 * @param streamLength
 *            Maximum length in bytes for the stream data. Pass -1 if you want to make no assumptions about the data
 *            length.
 * @param bc
 *            The Connection object.
 * @param errorFactoryObj
 *            handles errors for getStream calls.
 * @return An InputStream object or null if the data is null.
 * @throws SQLException
 **********************************************************************************************************************
 */
  public InputStream getBinaryStream(int streamLength, BaseConnection bc,
                               ErrorFactory errorFactoryObj) throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      InputStream instream = null;

      // The data is fully buffered in an array.
      instream = new ByteArrayInputStream(bytes);
      int length = bytes.length;
      // The stream is always non-null here, so with streaming on it is wrapped.
      if (instream != null && streaming) {
        if (!(instream instanceof LengthLimitedStream)) {
          instream = new LengthLimitedStream(instream, length, bc, errorFactoryObj);
        }
        if (streamLength != -1)
          ((LengthLimitedStream) instream).limit = streamLength;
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

  /**********************************************************************************************************************
   * Returns a LengthLimitedStream object in which the raw byte array is the source
   * data.
   * @param streamLength Maximum length in bytes for the stream data. Pass -1 if you want to make no assumptions
   * about the data length.
   * @param bc The Connection object.
   * @param errorFactoryObj handles errors for getStream calls.
   * @param temp not used here
   * @return An InputStream object or null if the data is null.
   * @throws SQLException
   **********************************************************************************************************************
   */
    public InputStream getBinaryStream(int streamLength, BaseConnection bc,
            ErrorFactory errorFactoryObj, boolean temp) throws SQLException {
        if (isNull) {
            return null;
        }
       
        try {
            InputStream instream = null;
        
            // The data is fully buffered in an array.
            instream = new ByteArrayInputStream(bytes);
            int length = bytes.length;
            if (instream != null && streaming) {
                if (!(instream instanceof LengthLimitedStream)) {
                    instream = new LengthLimitedStream(instream, length, bc,
                            errorFactoryObj);
                }
                if (streamLength != -1)
                    ((LengthLimitedStream) instream).limit = streamLength;
            }
            return instream;
        } catch (Exception e) {
            if (e instanceof SQLException)
                throw (SQLException) e;
            else
                throw errorFactoryObj.createError(6024);
        }
    }
    
/**********************************************************************************************************************
 * Decodes the bytes to timestamp text, putting ' ' after the date and ':' between hours, minutes and seconds.
 * 
 * @param full
 *            true to return the whole text; false to keep only as many fraction digits as the scale (none for scale 0,
 *            at most 29 characters for a scale greater than 9)
 * @return The string timestamp, or null if it cannot be decoded.
 **********************************************************************************************************************
 */
  private final String formatTimestamp(boolean full) {
    try {
      // Any exception here, such as a null decoder or text that is too short, yields null. Callers
      // then fail with error 6024, except getValue, which passes the null on.
      String val = decoder.decode(bytes, 0, bytes.length);

      StringBuffer timestamp = new StringBuffer(val);
      timestamp.setCharAt(10, ' ');
      timestamp.setCharAt(13, ':');
      timestamp.setCharAt(16, ':');
      String newStr;
      if (full) { // Keep the whole string
        newStr = timestamp.toString();
      }
      else if (scale == 0) {
        // Scale 0 keeps 19 characters, "yyyy-mm-dd hh:mm:ss", which drops any dot.
        newStr = timestamp.substring(0, 19);
      }
      else if (scale > 9) {
        // Scales above 9 are capped at the dot plus 9 digits, 29 characters in total.
        newStr = timestamp.substring(0, 29);
      }
      else {
        // For example, scale 3 gives 20 + 3 = 23 characters, the dot plus 3 digits. If the text is
        // shorter, substring throws and the method returns null.
        newStr = timestamp.substring(0, 20 + scale);
      }
      return newStr;
    }
    catch (Exception e) {
      return null;
    }
  } // formatTimestamp(...)

} // ScaledBinaryDateTimeData
