/*
 * Keeps the raw bytes of a seven-byte date-time value, together with a logical length that may be
 * shorter than the array, and turns them into JDBC values when read. The setters and
 * loadFromValues fill bytes, length and isNull. The setters also clear the cached values slot so
 * it is rebuilt later. getObject, getDate, getTime, getTimestamp and getString all go through
 * decodeDate or decodeDateTime. getBytes, getBytesLimited and getBinaryStream hand back the raw
 * bytes, cut to the logical length. In the getters, null input gives null, and any failure that is
 * not an SQLException is rethrown as the ErrorFactory's 6024 error.
 */
package macromedia.jdbc.oraclebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;

/**
 *  Holds a 7-byte Oracle DATE value as raw bytes.
 */

public class BytesData extends BaseData {
  
  private static String footprint = "$Revision: #1 $";

  
  /**
   * To "emulate" bigbytes, the bytes field may be bigger than the length indicates.
   * For instance, logically the length=17, but the byte array has 800 bytes.
   * This allows bigbytes to re-use a byte[] each time.
   */
  private byte[] bytes;
  /**
   * The logical size of the value. Readers use only bytes[0..length) and ignore the rest of the
   * array.
   */
  private int length;
  /**
   * Only getBinaryStream reads this flag, and no code here sets it to false, so returned streams
   * are always wrapped in a LimitedInputStream.
   */
  private boolean wrapStreams = true;
  

  /**
   * Sets the type code to 108. setNull later rejects any other code.
   */
  public BytesData() {
    super();        // Not Needed
    sqlType = 108;
  }


  /**
   * Populate this object with the value of another BaseData
   * of the same concrete class.
   */
  public void populate(BaseData dd) throws SQLException {
    super.populate(dd);
    if (!isNull) {
      if (dd instanceof BytesData) {
        BytesData bvc = (BytesData) dd;
        // The source's array is shared by reference, not copied, so later changes to that buffer
        // show through here.
        bytes = bvc.bytes;
        length = bvc.length;
      }
      else
       throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
    }
    // The type code is set back to 108 even after super.populate, so the source's code is not
    // carried over.
    sqlType = 108;
  }


  /**
   *  values[0] should be null or a byte[].
   */
  protected  void loadFromValues() throws SQLException {
    // A slot holding anything other than a byte[] or null fails here with a ClassCastException.
    byte[] buf = (byte[]) values[0];
    if (buf == null) {
      isNull = true;
    }
    else {
      isNull = false;
      length = buf.length;
    }
    // length is set to the size of the loaded array.
    bytes = buf;
  }  



//
// Set methods
//
  public void setNull(int v) throws SQLException {
    // setNull accepts only the type code this object already holds. For example, a new object
    // accepts 108 and rejects any other code.
    if (sqlType != v) {
      throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");    
    }
    isNull = true;
    sqlType = v;
    bytes = null;
    valuesValid = false;
    values = null;
  }

  /**
   * The caller's array is kept as it is and its full size becomes the logical length.
   */
  public void setBytes(byte[] b0, int v) throws SQLException {
    sqlType = v;
    valuesValid = false;
    values = null;
    if (b0 == null) {
      isNull = true;
      bytes = null;
      length = 0;
    }
    else {
      isNull = false;
      bytes = b0;
      length = b0.length;
    }
  }

  // This is the "emulation" for bigbytes, where we have a byte array whose "length"
  // is less than its actual length.
  public void setBytesWithLength(byte[] b0, int pos, int v) throws SQLException {
    sqlType = v;
    valuesValid = false;
    values = null;
    if (b0 == null) {
      isNull = true;
      bytes = null;
      length = 0;
    }
    else {
      isNull = false;
      bytes = b0;
      // pos becomes the logical length, so a large reused buffer can hold a shorter value. For
      // example, an 800-byte array with pos 17 reads back as 17 bytes.
      length = pos;
    }
  }

  public void setObject(int v, Object o) throws SQLException {
    sqlType = v;
    valuesValid = false;
    values = null;
    if (o == null) {
      isNull = true;
      bytes = null;
    }
    else {
      isNull = false;
      // Any non-null object that is not a byte[] fails this cast with a ClassCastException.
      bytes = (byte[]) o;
      length = bytes.length;
    }
  }

//
// Get methods
//
  public Object getObject() throws SQLException {
    // getObject always returns a java.sql.Date, which holds the date part only. Use getTimestamp
    // to get the hour, minute and second as well.
    return (isNull) ? null : decodeDate();
  }

  public byte[] getBytes() throws SQLException {
        
    // When the logical length fills the whole array, the stored array itself is returned.
    // Otherwise a copy of just the logical bytes is made, so 17 logical bytes in an 800-byte
    // buffer give a new 17-byte array.
    if (length == bytes.length) {
      return (byte[])bytes;
    }
    else {
      byte[] ba = new byte[length];
      System.arraycopy(bytes, 0, ba, 0, length);
      return ba;
    }
  }
    	
    public byte[] getBytesLimited(int limit, macromedia.oracleutil.CharsetConverter cc, ErrorFactory ef) throws SQLException {
        if (isNull)
            return null;
        try{
            byte[] b1 = null;
            if (length == bytes.length)
                b1 = (byte[])bytes;
            else{
                b1 = new byte[length];
                System.arraycopy(bytes, 0, b1, 0, length);
            }
            
            // A limit of -1 means no cap. Any other limit cuts the result to its first limit
            // bytes, so a limit of 4 on 7 bytes returns a new 4-byte array.
            if (limit == -1)
                return b1;
            
            int blength = b1.length;
            if (blength > limit){
                final byte bytearray[] = new byte[limit];
                System.arraycopy(b1, 0, bytearray, 0, limit);
                return bytearray;
            }else
                return b1;
        }catch(Exception exception) {
            if(exception instanceof SQLException)
                throw (SQLException)exception;
            else
                throw ef.createErrorCode(6024);
        }
        
      }

  public String getDateTimeString() throws SQLException {
    // Passes no Calendar to decodeDateTime.
    return decodeDateTime(null).toString();
  }


  public String getString(int limit, ErrorFactory ef) throws SQLException {
    if (isNull) {
      return null;
    }

    try {
  
      // The text comes from SqlDateTime.toString. With a limit other than -1, the string is cut to
      // that many characters.
      String s = decodeDateTime(null).toString();
      
      if (limit == -1)
        return s;
      else {
        if (s.length() > limit)
			return s.substring(0,limit);
        else
			return s;
      }

    } catch(Exception e) {
      if(e instanceof SQLException)
        throw (SQLException)e;
      else
        throw ef.createErrorCode(6024);
    }
  }  
  
  public Date getDate(int limit, ErrorFactory ef) throws SQLException {
    if (isNull) {
      return null;
    }

    try {
  
      return decodeDate();
    
    } catch(Exception e) {
      if(e instanceof SQLException)
        throw (SQLException)e;
      else
        throw ef.createErrorCode(6024);
    }
  }  

  public Date getDate(int limit, Calendar cal, ErrorFactory ef) throws SQLException {
    if (isNull) {
      return null;
    }

    try {
  
      Date d = getDate(limit, ef);
      // Decodes the date first, then hands it with the caller's Calendar to adjustDate, passing
      // false as its flag.
      return adjustDate(d, cal, false);
    
    } catch(Exception e) {
      if(e instanceof SQLException)
        throw (SQLException)e;
      else
        throw ef.createErrorCode(6024);
    }
  }  


  public Time getTime(int limit, ErrorFactory ef) throws SQLException {
    if (isNull) {
      return null;
    }

    try {
  
      SqlDateTime dateTime = decodeDateTime(null);
      // Only the hour, minute and second bytes are used, so the result carries no date part from
      // the stored value.
      return new Time(dateTime.getHour(),dateTime.getMinute(),dateTime.getSecond());
    
    } catch(Exception e) {
      if(e instanceof SQLException)
        throw (SQLException)e;
      else
        throw ef.createErrorCode(6024);
    }
  }  


  public Time getTime(int limit, Calendar cal, ErrorFactory ef) throws SQLException {
    if (isNull) {
      return null;
    }

    try {
  
      Time t = getTime(limit, ef);
      return adjustTime(t, cal, false);
    
    } catch(Exception e) {
      if(e instanceof SQLException)
        throw (SQLException)e;
      else
        throw ef.createErrorCode(6024);
    }
  }  


  public SqlDateTime getTimestamp(int limit, ErrorFactory ef) throws SQLException {
    if (isNull) {
      return null;
    }

    try {
  
      // Decodes without a Calendar. The Calendar overload below passes its Calendar straight into
      // decodeDateTime instead of adjusting afterwards.
      return decodeDateTime(null);
    
    } catch(Exception e) {
      if(e instanceof SQLException)
        throw (SQLException)e;
      else
        throw ef.createErrorCode(6024);
    }
  }  


  public SqlDateTime getTimestamp(int limit, Calendar cal, ErrorFactory ef) throws SQLException {
    if (isNull) {
      return null;
    }

    try {
  
      return decodeDateTime(cal);
    
    } catch(Exception e) {
      if(e instanceof SQLException)
        throw (SQLException)e;
      else
        throw ef.createErrorCode(6024);
    }
  }  


 
  public InputStream getBinaryStream(int limit, BaseConnection baseConnection, ErrorFactory ef) throws SQLException {
    if (isNull) {
      return null;
    }
    
    try {

     int bytesSize = -1;

     // The stream reads the array that getBytes returns, so when the logical length is shorter
     // than the buffer it reads a copy of just those bytes.
     InputStream is = new ByteArrayInputStream(getBytes());
     bytesSize = length;
     // The wrapper is told the logical length as the stream size. The caller's limit is copied
     // into the wrapper's limit field only when it is not -1.
     if (is!= null && wrapStreams) {
       if (!(is instanceof LimitedInputStream) )
         is = new LimitedInputStream(is,bytesSize,baseConnection,ef);

       //We need to delegate the 'limit' to LimitedInputStream
       if (limit != -1)
         ((LimitedInputStream)is).limit = limit;
     }

      return is;
            
    } catch(Exception e) {
      if(e instanceof SQLException)
        throw (SQLException)e;
      else
        throw ef.createErrorCode(6024);
    }

  } 


  /**
   * cacheable is not read; this behaves exactly like getBinaryStream.
   */
  public InputStream getBinaryStream(int limit, BaseConnection baseConnection, ErrorFactory ef, boolean cacheable) throws SQLException {
    if (isNull) {
      return null;
    }
    
    try {

     int bytesSize = -1;

     // Follows the same steps as the three-argument getBinaryStream.
     InputStream is = new ByteArrayInputStream(getBytes());
     bytesSize = length;
     if (is!= null && wrapStreams) {
       if (!(is instanceof LimitedInputStream) )
         is = new LimitedInputStream(is,bytesSize,baseConnection,ef);

       //We need to delegate the 'limit' to LimitedInputStream
       if (limit != -1)
         ((LimitedInputStream)is).limit = limit;
     }

      return is;
            
    } catch(Exception e) {
      if(e instanceof SQLException)
        throw (SQLException)e;
      else
        throw ef.createErrorCode(6024);
    }

  } 


  // bytes 0 1 2 3 4 5 6
  // y y m d h m s
  private final SqlDateTime decodeDateTime(Calendar cal)  {
    int year, month, day, hour, minute, second;

    // The method needs at least seven bytes. A shorter array makes the indexing below throw, and
    // the getters turn that into error 6024.
    byte[] chars = (byte[]) this.bytes;

    // First get year; signed bytes to unsigned int
    int i = (int)((chars[0] >= 0) ? chars[0] : 256 + chars[0]);
    // The two year bytes can be above 127, so adding 256 makes a negative Java byte unsigned
    // again. For example, -120 becomes 136.
    int year_high = (int)((chars[1] >= 0) ? chars[1] : 256 + chars[1]);

    // Each year byte carries an offset of 100. Bytes 120 and 110 give (120-100)*100 + (110-100) =
    // 2010.
    year = ((i - 100)*100) + (year_high - 100);
    // The stored month starts at 1 and SqlDateTime takes months from 0, so byte 3 becomes month 2.
    // Hour, minute and second are stored plus 1, so a stored 1 means 0.
    month = chars[2] - 1;
    day = chars[3];
    hour = chars[4] - 1;
    minute = chars[5] - 1;
    second = chars[6] - 1;

    // The fraction of a second is always 0, because the stored bytes hold no fraction.
    return new SqlDateTime(year, month, day, hour, minute, second, 0, cal);
  }

  // Decodes only the date part of the stored bytes
  private final Date decodeDate() {
    int year, month, day;

   	byte[] chars = (byte[]) this.bytes;

    // First get year; signed bytes to unsigned int
    int i = (int)((chars[0] >= 0) ? chars[0] : 256 + chars[0]);
    int year_high = (int)((chars[1] >= 0) ? chars[1] : 256 + chars[1]);

    // Uses the same century and year arithmetic as decodeDateTime. Only the year, month and day
    // bytes are read.
    year = ((i - 100)*100) + (year_high - 100);
    month = chars[2] - 1;
    day = chars[3];


//    Creates a java.sql.Date instance with specified year, month and date. 
//    The time information is set to zero hour, zero minutes, zero seconds and zero milliseconds

    return new Date(year - 1900, month, day);
    
    }

}
