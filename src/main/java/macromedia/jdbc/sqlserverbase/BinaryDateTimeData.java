package macromedia.jdbc.sqlserverbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

import macromedia.sqlserverutil.CharacterConverter;

/**********************************************************************************************************************
 * This class represents a binary datetime value.
 **********************************************************************************************************************
 */
public class BinaryDateTimeData extends BaseData {
  private static String footprint = "$Revision: #6 $";

  /**
   * Stored by reference, never copied. copyBytes is the only method that returns an independent
   * array.
   */
  private byte[] bytes; // Data bytes of dateTime
  private boolean streaming = true;

  /**
   * This converter is required before any text getter is called. If it is null, formatTimestamp
   * returns null, and the text getters then fail with error 6024.
   */
  CharacterConverter decoder;
  /**
   * When scale is greater than 9, the non-full format is cut to 29 characters: 19 for the date and
   * time, plus a dot and 9 fraction digits.
   */
  int scale;

/**********************************************************************************************************************
 *  Constructor
 **********************************************************************************************************************
 */
  public BinaryDateTimeData() {
    // The constructor, setBytes and populate all set type code 116; only setObject can set a
    // different code.
    super.jdbcType = 116;
  } // BinaryDateTimeData()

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
    super.populate(data);

    // Check to see whether or not the object is null.

    if (!isNull) {
      if (data instanceof BinaryDateTimeData) {
        BinaryDateTimeData copy = (BinaryDateTimeData) data;
        // The bytes, decoder and scale are copied by reference, so both objects share one array.
        this.bytes = copy.bytes;
        this.decoder = copy.decoder;
        this.scale = copy.scale;
      }
      else
        throw new SQLException(
            "It is a development-time error to call 'populate' with this BaseData object.", "HY000");
    }
    // This resets the type code even when the source's code was changed by setObject.
    super.jdbcType = 116;
  } // populate(...)

/**********************************************************************************************************************
 * Ensures that the values in this BaseData object contains the same values as in the values
 * array.
 * 
 * @throws SQLException
 **********************************************************************************************************************
 */
  protected void extractValue() throws SQLException {
    // This assumes values[0] is a byte[]. A fetched value does not reset decoder or scale, so
    // those must already be set.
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
    if (super.jdbcType != newTypeCode) {
      throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
    }
    isNull = true;
    super.jdbcType = newTypeCode;
    // Clearing dirty and values stops a later fetchValue from bringing back the old bytes.
    bytes = null;
    super.extractPending = false;
    super.rawValues = null;
  } // setNull(...)


/**********************************************************************************************************************
 * Assigns an array of bytes for this BaseData values
 * 
 * @param data
 *            The byte array to be stored in this BaseData object.
 * @param decoder
 *            CharacterConverter object used to decode this byte array
 * @param scale
 *            Number of fractional second digits
 * @throws SQLException
 **********************************************************************************************************************
 */
  public void setBytes(byte[] data, CharacterConverter decoder, int scale) throws SQLException {
    super.jdbcType = 116;
    super.extractPending = false;
    super.rawValues = null;
    // The scale and decoder are stored even for null data, so a later value assigned through
    // setObject decodes with them.
    this.scale = scale;
    this.decoder = decoder;
    if (data == null) {
      isNull = true;
      this.bytes = null;
    }
    else {
      isNull = false;
      this.bytes = data;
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
      // This sets only the bytes. The decoder and scale left from earlier calls stay in effect,
      // and the method accepts any sqlType.
      this.bytes = (byte[]) val;
    }
  } // setObject(...)

/**********************************************************************************************************************
 * Abstract method in BaseData class.
 * 
 * @return Returns the sql timestamp value of this BaseData.
 * @throws SQLException
 **********************************************************************************************************************
 */
  public Object getObject() throws SQLException {
    if (isNull) {
      return null;
    }
    // When formatTimestamp fails it returns null, and parseTimestamp then receives null. Unlike
    // the getters, this method does not translate the resulting error.
    return SqlDateTime.parseTimestamp(formatTimestamp(false));
  } // getValue()

/**********************************************************************************************************************
 * Returns a copy of the encoded bytes value of this Data.
 * 
 * @return A copy of the encoded bytes.
 * @throws SQLException
 **********************************************************************************************************************
 */
  public byte[] copyBytes() throws SQLException {
    // A null value throws NullPointerException here, because this method does not check isNull.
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
      // When no cut is needed, the internal array itself is returned, so a caller that writes into
      // it changes this object.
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
  public String getString(int getStringLength, ErrorFactory errorFactoryObj) throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      // The full text is used here, so a scale above 9 keeps every fraction digit before any
      // length cut.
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
  public Date getDate(int getDateLength, ErrorFactory errorFactoryObj) throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      SqlDateTime dateTime = SqlDateTime.parseTimestamp(formatTimestamp(false));
      // These values come from SqlDateTime. The year accessor is named getJdbcYear, presumably
      // because the deprecated Date(int, int, int) constructor takes years since 1900 and a
      // 0-based month.
      return new Date(dateTime.getJdbcYear(), dateTime.getMonth(), dateTime.getDay());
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
 * @return The SQL Date representation of this BaseData object according to the specified calendar.
 * @throws SQLException
 **********************************************************************************************************************
 */
  public Date getDate(int getDateLength, java.util.Calendar cal, ErrorFactory errorFactoryObj)
                                                                                              throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      // The unadjusted Date is built first, then shifted to the given calendar's zone.
      return adjustForCalendar(getDate(getDateLength, errorFactoryObj), cal, false /*
                                                                                   * indicate that values should be adjusted, not interpreted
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
  public Time getTime(int getTimeLength, ErrorFactory errorFactoryObj) throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      // Cannot use Time.valueOf(String) as it doesn't
      // accept fraction of seconds.
      SqlDateTime dateTime = SqlDateTime.parseTimestamp(formatTimestamp(false));
      return new Time(dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond());
    }
    catch (Exception e) {
      if (e instanceof SQLException)
        throw (SQLException) e;
      else
        throw errorFactoryObj.createError(6024);
    }
  } // getTime(...)

/**********************************************************************************************************************
 * Returns the value of this BaseData as a Java SQL Time object using a specified calendar.
 * 
 * @param getTimeLength
 *            The length in bytes of the data.
 * 
 * @param cal
 *            The calendar to use in calculating the date
 * 
 * @param errorFactoryObj
 *            handles errors for getTime calls.
 * @return The SQL Time representation of this BaseData object according to the specified calendar.
 * @throws SQLException
 **********************************************************************************************************************
 */
  public Time getTime(int getTimeLength, java.util.Calendar cal, ErrorFactory errorFactoryObj)
                                                                                              throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      return adjustForCalendar(getTime(getTimeLength, errorFactoryObj), cal, false /*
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
  public SqlDateTime getDateTime(int getTimestampLength, ErrorFactory errorFactoryObj)
                                                                                      throws SQLException {
    if (isNull) {
      return null;
    }
    try {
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
  public SqlDateTime getDateTime(int getTimestampLength, java.util.Calendar cal, ErrorFactory errorFactoryObj)
                                                                                                               throws SQLException {
    if (isNull) {
      return null;
    }
    try {
      // The parsed timestamp is moved from the default zone into cal's zone by SqlDateTime.
      return SqlDateTime.convertTimeZone(SqlDateTime.parseTimestamp(formatTimestamp(false)),
                                         cal);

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
      InputStream instream = null;
      // This reads the internal array directly, with no copy.
      instream = new ByteArrayInputStream(bytes);
      int length = bytes.length;
      // The stream is never null at this point, so when streaming is on it is always wrapped.
      if (instream != null && streaming) {
        if (!(instream instanceof LengthLimitedStream)) {
          // The default limit is the full array length. Any value other than -1 replaces it below.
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
        
            // This is the same as the three-argument getStream; temp has no effect.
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
 *            true to return the whole text; false to cut it to 29 characters when the scale is greater than 9
 * @return The timestamp string, or null if it cannot be decoded.
 **********************************************************************************************************************
 */
  private final String formatTimestamp(boolean full) {
    try {
      // Any exception here, such as a null decoder or text shorter than 17 characters, makes the
      // method return null instead of throwing.
      String val = decoder.decode(bytes, 0, bytes.length);

      StringBuffer timestamp = new StringBuffer(val);
      // The fixed offsets assume the decoded text begins yyyy-mm-dd?hh?mm?ss. For example,
      // "2024-01-02T03.04.05" becomes "2024-01-02 03:04:05".
      timestamp.setCharAt(10, ' ');
      timestamp.setCharAt(13, ':');
      timestamp.setCharAt(16, ':');
      String newStr;
      // When full is false and the scale is above 9, the text is cut to 29 characters. With full
      // set, it is never cut.
      if (scale > 9 && !full) {
        newStr = timestamp.substring(0, 29);
      }
      else {
        newStr = timestamp.toString();
      }
      return newStr;
    }
    catch (Exception e) {
      return null;
    }
  } // formatTimestamp(...)
} // BinaryDateTimeData
