/*
 * Holds a binary value as a byte array with type code 103 and serves it through the BaseData
 * accessors. The setters and bindValue store the caller's array reference and keep isNull in step
 * with it. The date, time and string getters decode the bytes through bytesToDateTime, bytesToDate
 * or bytesToTime. The byte and stream getters return the bytes themselves, either truncated or
 * wrapped in a LimitedInputStream. Getters other than getBytes return null while isNull is set,
 * and those that take an ErrorFactory turn any non-SQL exception into its error 6024.
 */
package macromedia.jdbc.sybasebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import macromedia.sybaseutil.CharsetConverter;

public class BytesData extends BaseData {
   private static String footprint = "$Revision: #2 $";
   private byte[] bytes;
   /**
    * When true, both stream getters wrap their ByteArrayInputStream in a LimitedInputStream; when
    * false they return the plain stream with no limit. Starts true.
    */
   private boolean useStream = true;

   public BytesData() {
      super();
      this.type = 103;
   }

   public void setUseStream(boolean useStream) {
      this.useStream = useStream;
   }

   public void copyFrom(BaseData source) throws SQLException {
      super.copyFrom(source);
      // super.copyFrom runs first and settles isNull. Only a non-null source has to be a
      // BytesData; any other kind raises SQLException with state HY000.
      if (!this.isNull) {
         if (!(source instanceof BytesData)) {
            throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
         }

         // The source's array is shared, not copied, so a later change to its contents shows
         // through both objects.
         this.bytes = ((BytesData)source).bytes;
      }

      // Set to 103 on both the null and non-null paths.
      this.type = 103;
   }

   protected void bindValue() throws SQLException {
      // Reads index 0 of deferredValues, so that array must be filled before this runs. Anything
      // there other than a byte array or null fails the cast with ClassCastException.
      byte[] value = (byte[]) this.deferredValues[0];
      if (value == null) {
         this.isNull = true;
      } else {
         this.isNull = false;
      }

      this.bytes = value;
   }

   public void setNull(int sqlType) throws SQLException {
      // Only the type already held is accepted, so setNull never changes the type; a mismatch
      // throws SQLException with state HY000.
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

   public void clear() {
      this.isNull = true;
      this.bytes = null;
      this.deferred = false;
      this.deferredValues = null;
   }

   public void setBytes(byte[] value, int offset, int sqlType) throws SQLException {
      // The caller's sqlType replaces 103, and below the caller's array reference is kept as given
      // rather than copied.
      this.type = sqlType;
      this.deferred = false;
      this.deferredValues = null;
      if (value == null) {
         this.isNull = true;
         this.bytes = null;
      } else {
         this.isNull = false;
         this.bytes = value;
      }

   }

   public void setValue(int sqlType, Object value) throws SQLException {
      this.type = sqlType;
      this.deferred = false;
      this.deferredValues = null;
      if (value == null) {
         this.isNull = true;
         this.bytes = null;
      } else {
         this.isNull = false;
         // A non-null value must be a byte[] or the cast throws ClassCastException.
         this.bytes = (byte[]) value;
      }

   }

   public Object getObject() throws SQLException {
      // A non-null value comes back as the DateTimeValue that bytesToDateTime decodes, not as the
      // raw bytes.
      return this.isNull ? null : bytesToDateTime(this.bytes);
   }

   public byte[] getBytes() throws SQLException {
      // Returns the stored reference with no isNull check. The setters and bindValue leave it null
      // whenever they mark the value null.
      return this.bytes;
   }

   public byte[] getTruncatedBytes(int maxLength, CharsetConverter converter, ErrorFactory exceptions) throws SQLException {
      if (this.isNull) {
         return null;
      } else {
         try {
            byte[] result = this.bytes;
            // A maxLength of -1 means no limit. For example, a 10-byte value with maxLength 4
            // yields a new 4-byte array of its first bytes, while maxLength 20 returns the stored
            // array itself.
            if (maxLength != -1 && result.length > maxLength) {
               byte[] truncated = new byte[maxLength];
               System.arraycopy(result, 0, truncated, 0, maxLength);
               result = truncated;
            }

            return result;
         } catch (Exception ex) {
            // SQLExceptions pass through unchanged, and any other exception becomes error 6024
            // from the given ErrorFactory. The getters below close the same way.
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
      // The text is the toString of the decoded DateTimeValue, not a rendering of the bytes.
      return bytesToDateTime(this.bytes).toString();
   }

   public String getStringLimited(int maxLength, ErrorFactory exceptions) throws SQLException {
      if (this.isNull) {
         return null;
      } else {
         try {
            String result = bytesToDateTime(this.bytes).toString();
            // For example, a 19-character result with maxLength 10 keeps its first 10 characters;
            // with -1 it is kept whole.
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

   public Date getDate(int maxLength, ErrorFactory exceptions) throws SQLException {
      if (this.isNull) {
         return null;
      } else {
         try {
            DateTimeValue value = bytesToDateTime(this.bytes);
            // The deprecated three-int Date constructor reads its first argument as years since
            // 1900 and its month as zero-based.
            return new Date(value.getLegacyYear(), value.getMonth(), value.getDay());
         } catch (Exception ex) {
            if (ex instanceof SQLException) {
               throw (SQLException)ex;
            } else {
               throw exceptions.createException(6024);
            }
         }
      }
   }

   public Date getDateWithCalendar(int maxLength, Calendar calendar, ErrorFactory exceptions) throws SQLException {
      if (this.isNull) {
         return null;
      } else {
         try {
            return bytesToDate(calendar, this.bytes);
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
            DateTimeValue value = bytesToDateTime(this.bytes);
            // The deprecated Time constructor takes only hour, minute and second, so any fraction
            // of a second in the decoded value is dropped.
            return new Time(value.getHour(), value.getMinute(), value.getSecond());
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
            return bytesToTime(calendar, this.bytes);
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
            return bytesToDateTime(this.bytes);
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
            return bytesToDateTimeWithCalendar(calendar, this.bytes);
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
            // Each call builds a fresh stream over the stored array, so callers never share a read
            // position, although the bytes themselves are not copied.
            Object stream = new ByteArrayInputStream(this.bytes);
            int length = this.bytes.length;
            // With useStream set, the stream is wrapped in a LimitedInputStream that is given the
            // full array length, the connection and the error factory.
            if (stream != null && this.useStream) {
               if (!(stream instanceof LimitedInputStream)) {
                  stream = new LimitedInputStream((InputStream)stream, length, connection, exceptions);
               }

               // A maxLength other than -1 overwrites the wrapper's limit field. When useStream is
               // false, maxLength has no effect.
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

   public InputStream getBinaryStreamWithFlag(int maxLength, BaseConnection connection, ErrorFactory exceptions, boolean flag) throws SQLException {
      if (this.isNull) {
         return null;
      } else {
         try {
            // Builds the stream exactly as getBinaryStream does.
            Object stream = new ByteArrayInputStream(this.bytes);
            int length = this.bytes.length;
            if (stream != null && this.useStream) {
               if (!(stream instanceof LimitedInputStream)) {
                  stream = new LimitedInputStream((InputStream)stream, length, connection, exceptions);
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
}
