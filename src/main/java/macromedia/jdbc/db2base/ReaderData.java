/*
 * Holds a character stream value as a Reader and serves it through the JDBC getters. getString
 * drains the reader in 1024-character chunks and closes it. Every numeric, boolean, date, time,
 * interval and bytes getter then parses or encodes that text, mostly after trimming. Stream
 * getters hand out the same stored reader, wrapped in ReaderInputStream, LimitedInputStream or
 * TrackingReader, so whatever one caller reads is gone for the next. getBlob and getClob switch
 * wrapStreams off around their inner stream call, and releaseOnError closes the reader.
 */
package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import macromedia.db2util.AbstractCodec;
import macromedia.db2util.ReaderInputStream;

public class ReaderData extends BaseData {
   private static String footprint = "$Revision: #3 $";
   /**
    * The single shared reader. It is neither buffered nor copied, so reading through any getter
    * advances it for all of them.
    */
   private Reader reader;
   /**
    * When true, getCharacterStream wraps the reader in a TrackingReader; ASCII streams are wrapped
    * whatever this flag says.
    */
   private boolean wrapStreams = true;

   public ReaderData() {
      super.dataType = 18;
   }

   public void setWrapStreams(boolean wrapStreams) {
      this.wrapStreams = wrapStreams;
   }

   /**
    * A ReaderData source shares its reader object. Other sources supply a character stream from
    * their own getCharacterStream with no limit and the context connection's error factory.
    */
   public void populate(BaseData source) throws SQLException {
      super.populate(source);
      if (!super.isNull) {
         if (source instanceof ReaderData) {
            this.reader = ((ReaderData)source).reader;
         } else {
            BaseConnection connection = super.context;
            this.reader = source.getCharacterStream(-1, connection, connection.exceptions);
         }
      }

      super.dataType = 18;
   }

   /**
    * The first bound parameter must be a Reader or null; any other type raises ClassCastException
    * here.
    */
   protected void loadValue() throws SQLException {
      Reader param = (Reader)super.params[0];
      if (param == null) {
         super.isNull = true;
      } else {
         super.isNull = false;
      }

      this.reader = param;
   }

   /**
    * Accepts only the current type code, which the setters here set to 18; any other code throws
    * HY000.
    */
   public void setNull(int type) throws SQLException {
      if (super.dataType != type) {
         throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
      } else {
         super.isNull = true;
         super.dataType = type;
         this.reader = null;
         super.hasParams = false;
         super.params = null;
      }
   }

   /**
    * Resets to null and drops params; dataType is left as is.
    */
   public void clear() {
      super.isNull = true;
      this.reader = null;
      super.hasParams = false;
      super.params = null;
   }

   /**
    * Keeps the reader by reference and clears pending params.
    */
   public void setCharacterStream(Reader reader) throws SQLException {
      super.dataType = 18;
      super.hasParams = false;
      super.params = null;
      if (reader == null) {
         super.isNull = true;
         this.reader = null;
      } else {
         super.isNull = false;
         this.reader = reader;
      }

   }

   /**
    * The type argument is ignored. A null value only sets isNull and leaves the previous reader.
    */
   public void setObject(int type, Object value) throws SQLException {
      if (value == null) {
         super.isNull = true;
      } else {
         this.reader = (Reader)value;
         super.isNull = false;
      }

      super.dataType = 18;
      super.hasParams = false;
      super.params = null;
   }

   public Object getObject() throws SQLException {
      return super.isNull ? null : this.reader;
   }

   /**
    * Turns the stored reader into bytes through ReaderInputStream and wraps it in a
    * LimitedInputStream with length -1. maxLength, when not -1, sets the limit.
    */
   public InputStream getAsciiStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         InputStream stream = new ReaderInputStream(this.reader);
         if (stream != null) {
            if (!(stream instanceof LimitedInputStream)) {
               stream = new LimitedInputStream(stream, -1L, connection, errorFactory);
            }

            if (maxLength != -1) {
               ((LimitedInputStream)stream).limit = maxLength;
            }
         }

         return stream;
      }
   }

   /**
    * Same result as the three-argument form; the release flag is not used.
    */
   public InputStream getAsciiStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory, boolean release) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         InputStream stream = new ReaderInputStream(this.reader);
         if (stream != null) {
            if (!(stream instanceof LimitedInputStream)) {
               stream = new LimitedInputStream(stream, -1L, connection, errorFactory);
            }

            if (maxLength != -1) {
               ((LimitedInputStream)stream).limit = maxLength;
            }
         }

         return stream;
      }
   }

   /**
    * Parses the trimmed full text, so " 12.50 " gives 12.50. Non-numeric text raises
    * NumberFormatException, which is reported as error 6024.
    */
   public BigDecimal getBigDecimal(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            String text = this.getString(-1, errorFactory);
            return new BigDecimal(text.trim());
         } catch (Exception e) {
            // An SQLException passes through; any other exception, such as a parse failure,
            // becomes error 6024.
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Builds an InMemoryBlob on the inherited getBinaryStream, called with wrapStreams off and then
    * set back to true.
    */
   public Blob getBlob(BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            this.wrapStreams = false;
            InputStream stream = this.getBinaryStream(-1, connection, errorFactory);
            this.wrapStreams = true;
            InMemoryBlob source = new InMemoryBlob(errorFactory, stream);
            return new BlobAdapter(source, connection, errorFactory);
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Trims and matches case-insensitively: "TRUE" or "1" give true, "false" or "0" give false, and
    * anything else, such as "yes", is error 6024. A null value gives false.
    */
   public boolean getBoolean(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return false;
      } else {
         try {
            String text = this.getString(-1, errorFactory).trim();
            if (text.equalsIgnoreCase("true")) {
               return true;
            } else if (text.equalsIgnoreCase("1")) {
               return true;
            } else if (text.equalsIgnoreCase("false")) {
               return false;
            } else if (text.equalsIgnoreCase("0")) {
               return false;
            } else {
               throw errorFactory.createException(6024);
            }
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Parses the trimmed text as a byte. Values outside -128..127, such as "200", fail and become
    * error 6024. A null value gives 0.
    */
   public byte getByte(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return 0;
      } else {
         try {
            String text = this.getString(-1, errorFactory);
            return Byte.parseByte(text.trim());
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Reads the whole text, encodes it with stringToBytes and the given converter, then keeps the
    * first maxLength bytes when the result is longer.
    */
   public byte[] getBytes(int maxLength, AbstractCodec converter, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            String text = this.getString(-1, errorFactory);
            byte[] result = stringToBytes(text, converter, errorFactory);
            if (maxLength != -1 && result.length > maxLength) {
               byte[] truncated = new byte[maxLength];
               System.arraycopy(result, 0, truncated, 0, maxLength);
               result = truncated;
            }

            return result;
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Returns the stored reader itself, wrapped with length -1 when wrapStreams is true. A reader
    * that is already a TrackingReader is not wrapped again; only its limit changes.
    */
   public Reader getCharacterStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            Reader result = this.reader;
            if (result != null && this.wrapStreams) {
               if (!(result instanceof TrackingReader)) {
                  result = new TrackingReader(result, -1L, connection, errorFactory);
               }

               if (maxLength != -1) {
                  ((TrackingReader)result).limit = maxLength;
               }
            }

            return result;
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Same result as the three-argument form; the release flag is not used.
    */
   public Reader getCharacterStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory, boolean release) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            Object result = this.reader;
            if (result != null && this.wrapStreams) {
               if (!(result instanceof TrackingReader)) {
                  result = new TrackingReader((Reader)result, -1L, connection, errorFactory);
               }

               if (maxLength != -1) {
                  ((TrackingReader)result).limit = maxLength;
               }
            }

            return (Reader)result;
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Wraps the raw stored reader, fetched with wrapStreams off, in a ReaderClobSource and a
    * ClobAdapter. Each call builds a new adapter over the same reader.
    */
   public Clob getClob(BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         Object pending = null;

         try {
            Reader result = null;
            this.wrapStreams = false;
            result = this.getCharacterStream(-1, connection, errorFactory);
            this.wrapStreams = true;
            ReaderClobSource source = new ReaderClobSource(errorFactory, result);
            return new ClobAdapter(source, connection, errorFactory);
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Parses the trimmed text as a short; out-of-range or non-numeric text becomes error 6024.
    */
   public short getShort(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return 0;
      } else {
         try {
            String text = this.getString(-1, errorFactory);
            return Short.parseShort(text.trim());
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Works as getShort does, for an int; " 42 " gives 42.
    */
   public int getInt(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return 0;
      } else {
         try {
            String text = this.getString(-1, errorFactory);
            return Integer.parseInt(text.trim());
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Works as getInt does, for a long.
    */
   public long getLong(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return 0L;
      } else {
         try {
            String text = this.getString(-1, errorFactory);
            return Long.parseLong(text.trim());
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Float.valueOf also accepts forms such as "1e3" or "NaN"; other text becomes error 6024.
    */
   public float getFloat(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return 0.0F;
      } else {
         try {
            String text = this.getString(-1, errorFactory);
            return Float.valueOf(text.trim());
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Works as getFloat does, at double precision.
    */
   public double getDouble(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return 0.0D;
      } else {
         try {
            String text = this.getString(-1, errorFactory);
            return Double.valueOf(text.trim());
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Appends chunks until read returns -1; 2500 characters might arrive as 1024, 1024 and 452
    * before the end. The reader is closed at end of input, and the text is then cut to maxLength
    * characters when longer.
    */
   public String getString(int maxLength, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            Object pending = null;
            StringBuffer buffer = new StringBuffer();
            int count = 0;
            char[] chunk = new char[1024];

            // The loop update resets count after each pass; done becomes true only when read
            // returns -1.
            for(boolean done = false; !done; count = 0) {
               try {
                  count = this.reader.read(chunk, 0, chunk.length);
               } catch (IOException readError) {
                  // The factory turns the IOException into an SQLException, which the outer catch
                  // rethrows unchanged.
                  throw errorFactory.fromException(readError);
               }

               if (count != -1) {
                  buffer.append(chunk, 0, count);
               } else {
                  done = true;

                  try {
                     this.reader.close();
                  } catch (IOException closeError) {
                     throw errorFactory.fromException(closeError);
                  }
               }
            }

            String text = buffer.toString();
            if (maxLength != -1 && text.length() > maxLength) {
               text = text.substring(0, maxLength);
            }

            return text;
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * maxLength is ignored. The whole trimmed text must be in JDBC date escape form; anything else
    * raises IllegalArgumentException, reported as error 6024.
    */
   public Date getDate(int maxLength, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            String text = this.getString(-1, errorFactory);
            return Date.valueOf(text.trim());
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Works as getDate does, but the text must be in Time.valueOf's hh:mm:ss form.
    */
   public Time getTime(int maxLength, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            String text = this.getString(-1, errorFactory);
            return Time.valueOf(text.trim());
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * DateTimeValue.parse handles the trimmed full text; maxLength is ignored.
    */
   public DateTimeValue getInterval(int maxLength, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            String text = this.getString(-1, errorFactory);
            return DateTimeValue.parse(text.trim());
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Closes the reader and ignores any failure before returning the base class result.
    */
   protected SQLException releaseOnError(ErrorFactory errorFactory) throws SQLException {
      try {
         if (this.reader != null) {
            this.reader.close();
         }
      } catch (Exception e) {
      }

      return super.releaseOnError(errorFactory);
   }
}
