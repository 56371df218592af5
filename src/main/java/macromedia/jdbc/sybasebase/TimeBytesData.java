/*
 * Holds a time value as raw bytes with type code 113 and decodes it on demand. setBytes, setValue
 * or a deferred bind store the array, and setBytes also stores its offset, length and hasDate
 * flag. The time and text getters run parseValue, which passes the bytes to decodeTime and builds
 * a DateTimeValue or a java.sql.Time from the result. The byte and stream getters hand out the
 * whole stored array and ignore offset and length. Non-SQL failures during conversion are reported
 * as error 6024 from the given ErrorFactory.
 */
package macromedia.jdbc.sybasebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import macromedia.sybaseutil.CharsetConverter;

public class TimeBytesData extends BaseData {
   private static String footprint = "$Revision: #1 $";
   /**
    * The array is kept by reference, not copied; offset and length tell decodeTime where the
    * encoded time lies within it.
    */
   private byte[] bytes;
   /**
    * When true, binary streams are wrapped in LimitedInputStream so maxLength can cap them; when
    * false the plain ByteArrayInputStream is returned and maxLength has no effect.
    */
   private boolean useStream = true;
   private int length;
   /**
    * Defaults to true, so getObject and getString produce a DateTimeValue rather than a Time until
    * this is set otherwise.
    */
   private boolean hasDate = true;
   private int offset;

   public TimeBytesData() {
      super();
      this.type = 113;
   }

   public void setUseStream(boolean useStream) {
      this.useStream = useStream;
   }

   public void copyFrom(BaseData source) throws SQLException {
      super.copyFrom(source);
      // After the base copy, a non-null source must itself be a TimeBytesData; its array is
      // shared, so later writes to it show in both objects.
      if (!this.isNull) {
         if (!(source instanceof TimeBytesData)) {
            throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
         }

         TimeBytesData other = (TimeBytesData)source;
         this.hasDate = other.hasDate;
         this.offset = other.offset;
         this.length = other.length;
         this.bytes = other.bytes;
      }

      // The type is set back to 113 whatever code the base copy left.
      this.type = 113;
   }

   protected void bindValue() throws SQLException {
      // Only the first deferred value is read, and it must be a byte array or the cast fails;
      // offset, length and hasDate keep their earlier values.
      byte[] value = (byte[]) this.deferredValues[0];
      if (value == null) {
         this.isNull = true;
      } else {
         this.isNull = false;
      }

      this.bytes = value;
   }

   public void setNull(int sqlType) throws SQLException {
      // Only the type code already held is accepted: on a new object the code is 113, so
      // setNull(113) succeeds while setNull(92) throws HY000.
      if (this.type != sqlType) {
         throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
      } else {
         this.isNull = true;
         this.type = sqlType;
         this.bytes = null;
         this.deferred = false;
         this.deferredValues = null;
      }
   }

   /**
    * Keeps type, offset, length and hasDate, so a later setValue decodes with the old framing.
    */
   public void clear() {
      this.isNull = true;
      this.bytes = null;
      this.deferred = false;
      this.deferredValues = null;
   }

   public void setBytes(byte[] value, int offset, int length, boolean hasDate, int sqlType) {
      this.type = sqlType;
      this.length = length;
      this.deferred = false;
      this.deferredValues = null;
      this.hasDate = hasDate;
      // A null array forces offset to 0 but keeps the given length.
      if (value == null) {
         this.isNull = true;
         this.bytes = null;
         this.offset = 0;
      } else {
         this.isNull = false;
         this.bytes = value;
         this.offset = offset;
      }

   }

   /**
    * Unlike setBytes, this leaves offset, length and hasDate unchanged; a non-null value that is
    * not a byte array throws ClassCastException.
    */
   public void setValue(int sqlType, Object value) throws SQLException {
      this.type = sqlType;
      this.deferred = false;
      this.deferredValues = null;
      if (null == value) {
         this.isNull = true;
         this.bytes = null;
      } else {
         this.isNull = false;
         this.bytes = (byte[]) value;
      }

   }

   public Object getObject() throws SQLException {
      return this.isNull ? null : this.parseValue(this.hasDate);
   }

   public byte[] getBytes() throws SQLException {
      return this.bytes;
   }

   public byte[] getTruncatedBytes(int maxLength, CharsetConverter converter, ErrorFactory exceptions) throws SQLException {
      if (this.isNull) {
         return null;
      } else {
         try {
            byte[] result = this.bytes;
            // A maxLength of -1 means no limit. For example, a 10-byte array with maxLength 4
            // yields a new 4-byte copy, while a shorter array is returned as it is.
            if (maxLength != -1 && result.length > maxLength) {
               byte[] truncated = new byte[maxLength];
               System.arraycopy(result, 0, truncated, 0, maxLength);
               result = truncated;
            }

            return result;
         } catch (Exception ex) {
            // SQLExceptions pass through unchanged and any other exception becomes error 6024; the
            // getters below follow the same pattern.
            if (ex instanceof SQLException) {
               throw (SQLException)ex;
            } else {
               throw exceptions.createException(6024);
            }
         }
      }
   }

   public String getString() throws SQLException {
      if (this.isNull) {
         return null;
      }
      return this.hasDate ? ((DateTimeValue)this.parseValue(true)).toString() : ((Time)this.parseValue(false)).toString();
   }

   public String getStringLimited(int maxLength, ErrorFactory exceptions) throws SQLException {
      if (this.isNull) {
         return null;
      } else {
         try {
            String result;
            if (this.hasDate) {
               result = ((DateTimeValue)this.parseValue(true)).toString();
            } else {
               result = ((Time)this.parseValue(false)).toString();
            }

            // The cut counts characters: text of length 8 with maxLength 5 keeps its first five
            // characters.
            if (maxLength != -1 && result.length() > maxLength) {
               result = result.substring(0, maxLength);
            }

            return result;
         } catch (Exception ex) {
            if (ex instanceof SQLException) {
               throw (SQLException)ex;
            } else {
               throw exceptions.createException(6024);
            }
         }
      }
   }

   public Time getTime(int maxLength, ErrorFactory exceptions) throws SQLException {
      if (this.isNull) {
         return null;
      } else {
         try {
            // The value is parsed as a Time whatever hasDate says.
            return (Time)this.parseValue(false);
         } catch (Exception ex) {
            if (ex instanceof SQLException) {
               throw (SQLException)ex;
            } else {
               throw exceptions.createException(6024);
            }
         }
      }
   }

   public Time getTimeWithCalendar(int maxLength, Calendar calendar, ErrorFactory exceptions) throws SQLException {
      if (this.isNull) {
         return null;
      } else {
         try {
            Time time = this.getTime(maxLength, exceptions);
            // The calendar is applied by adjustTime after parsing, and maxLength does not shorten
            // the result.
            return adjustTime(time, calendar, false);
         } catch (Exception ex) {
            if (ex instanceof SQLException) {
               throw (SQLException)ex;
            } else {
               throw exceptions.createException(6024);
            }
         }
      }
   }

   public DateTimeValue getDateTime(int maxLength, ErrorFactory exceptions) throws SQLException {
      if (this.isNull) {
         return null;
      } else {
         try {
            DateTimeValue value = (DateTimeValue)this.parseValue(true);
            if (this.hasDate) {
               return value;
            } else {
               // Without a date, the value is rebuilt with its seventh constructor argument set to
               // 0, so only year through second carry over.
               value = new DateTimeValue(value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), value.getSecond(), 0, (Calendar)null);
               return value;
            }
         } catch (Exception ex) {
            if (ex instanceof SQLException) {
               throw (SQLException)ex;
            } else {
               throw exceptions.createException(6024);
            }
         }
      }
   }

   public DateTimeValue getDateTimeWithCalendar(int maxLength, Calendar calendar, ErrorFactory exceptions) throws SQLException {
      if (this.isNull) {
         return null;
      } else {
         try {
            DateTimeValue value = (DateTimeValue)this.parseValue(true);
            if (!this.hasDate) {
               // Here the rebuilt value takes the caller's calendar before convertToCalendar runs
               // on it.
               value = new DateTimeValue(value.getYear(), value.getMonth(), value.getDay(), value.getHour(), value.getMinute(), value.getSecond(), 0, calendar);
            }

            value = DateTimeValue.convertToCalendar(value, calendar);
            return value;
         } catch (Exception ex) {
            if (ex instanceof SQLException) {
               throw (SQLException)ex;
            } else {
               throw exceptions.createException(6024);
            }
         }
      }
   }

   public InputStream getBinaryStream(int maxLength, BaseConnection connection, ErrorFactory exceptions) throws SQLException {
      if (this.isNull) {
         return null;
      } else {
         try {
            // The stream reads the whole array from index 0, not the slice that offset and length
            // describe.
            Object stream = new ByteArrayInputStream(this.bytes);
            int streamLength = this.bytes.length;
            if (stream != null && this.useStream) {
               if (!(stream instanceof LimitedInputStream)) {
                  stream = new LimitedInputStream((InputStream)stream, streamLength, connection, exceptions);
               }

               // With -1, the limit stays at the array length given to LimitedInputStream; any
               // other value replaces it.
               if (maxLength != -1) {
                  ((LimitedInputStream)stream).limit = maxLength;
               }
            }

            return (InputStream)stream;
         } catch (Exception ex) {
            if (ex instanceof SQLException) {
               throw (SQLException)ex;
            } else {
               throw exceptions.createException(6024);
            }
         }
      }
   }

   /**
    * Yields the same stream as getBinaryStream; flag does not change the result.
    */
   public InputStream getBinaryStreamWithFlag(int maxLength, BaseConnection connection, ErrorFactory exceptions, boolean flag) throws SQLException {
      if (this.isNull) {
         return null;
      } else {
         try {
            Object stream = new ByteArrayInputStream(this.bytes);
            int streamLength = this.bytes.length;
            if (stream != null && this.useStream) {
               if (!(stream instanceof LimitedInputStream)) {
                  stream = new LimitedInputStream((InputStream)stream, streamLength, connection, exceptions);
               }

               if (maxLength != -1) {
                  ((LimitedInputStream)stream).limit = maxLength;
               }
            }

            return (InputStream)stream;
         } catch (Exception ex) {
            if (ex instanceof SQLException) {
               throw (SQLException)ex;
            } else {
               throw exceptions.createException(6024);
            }
         }
      }
   }

   /**
    * Changing offset, length or hasDate after a set call changes what later reads decode, without
    * touching the bytes.
    */
   public int getOffset() {
      return this.offset;
   }

   public void setOffset(int offset) {
      this.offset = offset;
   }

   public int getLength() {
      return this.length;
   }

   public void setLength(int length) {
      this.length = length;
   }

   public boolean getHasDate() {
      return this.hasDate;
   }

   public void setHasDate(boolean hasDate) {
      this.hasDate = hasDate;
   }

   /**
    * decodeTime reads length bytes starting at offset. With asDateTime true the DateTimeValue
    * itself is returned; otherwise its hour, minute and second go into a java.sql.Time.
    */
   private final Object parseValue(boolean asDateTime) {
      // Decoded parts land in a three-slot array; slots 1 and 2 feed the timestamp below.
      int[] parts = new int[3];
      decodeTime(0, this.offset, parts, this.length, this.bytes);
      DateTimeValue value = new DateTimeValue(1970, 0, 1, 0, 0, parts[1], parts[2], (Calendar)null);
      if (asDateTime) {
         return value;
      } else {
         return new Time(value.getHour(), value.getMinute(), value.getSecond());
      }
   }
}
