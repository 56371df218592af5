/*
 * Keeps a time-of-day string under type code 208. The setters and bindValue store the text and set
 * isNull to match it. The string getters return the text as it is or cut to a maximum length. The
 * byte getters encode it, truncated bytes through stringToBytes and the given converter, streams
 * through String.getBytes. The time and date getters run the text through parseValue and then,
 * where a Calendar is supplied, through adjustTime or DateTimeValue.convertToCalendar. Getters
 * that take an ErrorFactory report any non-SQL exception as its error 6024.
 */
package macromedia.jdbc.sybasebase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import macromedia.sybaseutil.CharsetConverter;

/**
 * Holds a time of day as text and parses it by putting an epoch date in front. asDateTime decides
 * whether getObject yields a DateTimeValue or a Time.
 */
public class TimeTextData extends BaseData {
   private static String footprint = "$Revision: #2 $";
   private String text;
   /**
    * When true, both stream getters wrap their stream in a LimitedInputStream; when false they
    * return the plain ByteArrayInputStream. Starts true.
    */
   private boolean useStream = true;
   private boolean asDateTime = true;

   public TimeTextData() {
      super();
      this.type = 208;
   }

   public void setUseStream(boolean useStream) {
      this.useStream = useStream;
   }

   public void copyFrom(BaseData source) throws SQLException {
      super.copyFrom(source);
      // super.copyFrom settles isNull first. Only a non-null source has to be a TimeTextData; any
      // other kind raises SQLException with state HY000.
      if (!this.isNull) {
         if (!(source instanceof TimeTextData)) {
            throw new SQLException("It is a development-time error to call 'populate' with this BaseData object.", "HY000");
         }

         TimeTextData other = (TimeTextData)source;
         // asDateTime is copied along with the text so the copy returns the same kind of object as
         // the source.
         this.asDateTime = other.asDateTime;
         this.text = other.text;
      }

      // Set to 208 on both the null and non-null paths.
      this.type = 208;
   }

   protected void bindValue() throws SQLException {
      // Index 0 of deferredValues must hold a String or null before this runs, or the cast throws
      // ClassCastException.
      String value = (String)this.deferredValues[0];
      if (value == null) {
         this.isNull = true;
      } else {
         this.isNull = false;
      }

      this.text = value;
   }

   public void setNull(int sqlType) throws SQLException {
      // Only the type already held is accepted, so the type is left as it was; a mismatch throws
      // SQLException with state HY000.
      if (this.type != sqlType) {
         throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
      } else {
         this.isNull = true;
         this.type = sqlType;
         this.text = null;
         this.deferred = false;
         this.deferredValues = null;
      }
   }

   public void clear() {
      this.isNull = true;
      this.text = null;
      this.deferred = false;
      this.deferredValues = null;
   }

   public void setValue(int sqlType, Object value) throws SQLException {
      // The caller's sqlType replaces 208. A non-null value must be a String, or the cast below
      // throws.
      this.type = sqlType;
      this.deferred = false;
      this.deferredValues = null;
      if (null == value) {
         this.isNull = true;
         this.text = null;
      } else {
         this.isNull = false;
         this.text = (String)value;
      }

   }

   public Object getObject() throws SQLException {
      // With asDateTime set this returns a DateTimeValue; without it, a Time.
      return this.isNull ? null : this.parseValue(this.asDateTime);
   }

   public byte[] getTruncatedBytes(int maxLength, CharsetConverter converter, ErrorFactory exceptions) throws SQLException {
      if (this.isNull) {
         return null;
      } else {
         try {
            // The limit counts encoded bytes, not characters. For example, if the converter yields
            // 12 bytes and maxLength is 8, the first 8 bytes are copied to a new array; -1 keeps
            // them all.
            byte[] result = stringToBytes(this.text, converter, exceptions);
            if (maxLength != -1 && result.length > maxLength) {
               byte[] truncated = new byte[maxLength];
               System.arraycopy(result, 0, truncated, 0, maxLength);
               result = truncated;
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

   public String getString() throws SQLException {
      // Returns the text with no isNull check. setNull, clear, setValue and bindValue each set the
      // text to null whenever they mark the value null.
      return this.text;
   }

   public String getStringLimited(int maxLength, ErrorFactory exceptions) throws SQLException {
      if (this.isNull) {
         return null;
      } else {
         try {
            String result = this.text;
            // For example, "12:34:56.789" with maxLength 8 becomes "12:34:56".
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
            // Parsing with false makes parseValue build a Time, so this cast holds whatever
            // asDateTime is set to.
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
            // The unadjusted Time comes from getTime first, and adjustTime then applies the
            // calendar with false as its third argument.
            Time time = this.getTime(maxLength, exceptions);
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
            // parseValue(true) always returns a DateTimeValue, so this cast holds whatever
            // asDateTime is set to.
            DateTimeValue value = (DateTimeValue)this.parseValue(true);
            if (this.asDateTime) {
               return value;
            } else {
               // With asDateTime off, the value is rebuilt from its year-through-second fields,
               // with 0 and a null Calendar passed as the remaining arguments.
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
            // The rebuilt value takes the caller's calendar. Both branches then go through
            // convertToCalendar with that same calendar.
            if (!this.asDateTime) {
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
            // String.getBytes with no argument uses the platform default charset, unlike
            // getTruncatedBytes, which encodes through the supplied converter.
            byte[] data = this.text.getBytes();
            Object stream = new ByteArrayInputStream(data);
            int length = data.length;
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
            byte[] data = this.text.getBytes();
            Object stream = new ByteArrayInputStream(data);
            int length = data.length;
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

   private final Object parseValue(boolean asDateTime) throws SQLException {
      // The stored text is a time only; prefix the epoch date so it parses as a timestamp.
      StringBuffer buffer = new StringBuffer("1970-01-01 ");
      buffer.append(this.text);
      // For example, the text "10:15:30 " becomes "1970-01-01 10:15:30" after trim. trim strips
      // whitespace only at the two ends, so blanks at the start of the text stay after the date.
      DateTimeValue value = DateTimeValue.parseDateTime(buffer.toString().trim());
      if (asDateTime) {
         return value;
      } else {
         // The Time keeps only hour, minute and second, so any fraction of a second in the text is
         // lost on this path.
         return new Time(value.getHour(), value.getMinute(), value.getSecond());
      }
   }
}
