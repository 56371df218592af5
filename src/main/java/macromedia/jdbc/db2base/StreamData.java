/*
 * Holds a binary value as an InputStream and answers the typed getters by conversion. The numeric,
 * boolean, date, time and byte getters take the text from getString(-1, ...) and parse it,
 * trimming it first except in getBytes. Any failure that is not already an SQLException becomes
 * error 6024. getBinaryStream, getCharacterStream, getBlob and getClob all read from the one
 * stream field, so what one caller reads is gone for the next. When isNull is set, every getter
 * returns null, false or zero.
 */
package macromedia.jdbc.db2base;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import macromedia.db2util.ByteStreamReader;
import macromedia.db2util.AbstractCodec;

public class StreamData extends BaseData {
   private static String footprint = "$Revision: #1 $";
   private InputStream stream;
   /**
    * When true, getCharacterStream wraps its reader in a TrackingReader and applies maxLength;
    * getBinaryStream here wraps regardless. getBlob and getClob turn it off around their stream
    * request and back on afterwards.
    */
   private boolean wrapStreams;

   public StreamData() {
      this.wrapStreams = true;
      super.dataType = 16;
   }

   public void setWrapStreams(boolean wrapStreams) {
      this.wrapStreams = wrapStreams;
   }

   public void populate(BaseData otherValue) throws SQLException {
      super.populate(otherValue);
      // super.populate runs first so isNull reflects the source. A StreamData source shares its
      // InputStream object; any other source is asked for its binary stream with no limit (-1)
      // through the context connection.
      if (!super.isNull) {
         if (otherValue instanceof StreamData) {
            this.stream = ((StreamData)otherValue).stream;
         } else {
            BaseConnection conn = super.context;
            this.stream = otherValue.getBinaryStream(-1, conn, conn.exceptions);
         }
      }

      super.dataType = 16;
   }

   /**
    * Takes the stream from params[0], and a null entry marks the value null; an entry that is not
    * an InputStream fails the cast.
    */
   protected void loadValue() throws SQLException {
      InputStream is = (InputStream)super.params[0];
      if (is == null) {
         super.isNull = true;
      } else {
         super.isNull = false;
      }

      this.stream = is;
   }

   /**
    * Only the code already held is accepted (16 after construction, populate or setObject); any
    * other code throws with state HY000.
    */
   public void setNull(int sqlType) throws SQLException {
      if (super.dataType != sqlType) {
         throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
      } else {
         super.isNull = true;
         super.dataType = sqlType;
         this.stream = null;
         super.hasParams = false;
         super.params = null;
      }
   }

   public void clear() {
      super.isNull = true;
      this.stream = null;
      super.hasParams = false;
      super.params = null;
   }

   public void setObject(int columnIndex, Object o) throws SQLException {
      // A null argument sets isNull but keeps the old stream; an argument that is not an
      // InputStream fails the cast with a ClassCastException, which is not turned into an
      // SQLException.
      if (o == null) {
         super.isNull = true;
      } else {
         this.stream = (InputStream)o;
         super.isNull = false;
      }

      super.dataType = 16;
      super.hasParams = false;
      super.params = null;
   }

   public Object getObject() throws SQLException {
      return super.isNull ? null : this.stream;
   }

   /**
    * Parses the trimmed text, so " 12.50 " gives 12.50 with scale 2; text that is not a decimal
    * number becomes error 6024.
    */
   public BigDecimal getBigDecimal(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            String stringVal = this.getString(-1, errorFactory);
            return new BigDecimal(stringVal.trim());
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * Builds a new InMemoryBlob and BlobAdapter on every call, each over the same underlying
    * stream, and passes conn on unchanged.
    */
   public Blob getBlob(BaseConnection conn, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            Object criteria = null;
            // the raw stream is taken unwrapped for the blob source
            this.wrapStreams = false;
            InputStream bs = this.getBinaryStream(-1, conn, errorFactory);
            this.wrapStreams = true;
            InMemoryBlob bc = new InMemoryBlob(errorFactory, bs);
            return new BlobAdapter(bc, conn, errorFactory);
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * Accepts only true, 1, false and 0, ignoring case and surrounding blanks: " TRUE " gives true,
    * while "yes" throws error 6024.
    */
   public boolean getBoolean(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return false;
      } else {
         try {
            boolean result = false;
            String stringVal = this.getString(-1, errorFactory).trim();
            if (!stringVal.equalsIgnoreCase("true") && !stringVal.equalsIgnoreCase("1")) {
               if (!stringVal.equalsIgnoreCase("false") && !stringVal.equalsIgnoreCase("0")) {
                  throw errorFactory.createException(6024);
               }

               return false;
            } else {
               return true;
            }
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * Byte.parseByte allows only -128 to 127, so "300" raises NumberFormatException, reported as
    * error 6024; getShort, getInt and getLong follow the same pattern with their own ranges.
    */
   public byte getByte(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return 0;
      } else {
         try {
            byte result = 0;
            String stringVal = this.getString(-1, errorFactory).trim();
            result = Byte.parseByte(stringVal);
            return result;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * Encodes the text with cConv through stringToBytes, then keeps at most maxLength bytes: 10
    * encoded bytes with maxLength 4 keep the first 4, and -1 keeps all.
    */
   public byte[] getBytes(int maxLength, AbstractCodec cConv, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            byte[] bytes = null;
            String stringVal = this.getString(-1, errorFactory);
            bytes = stringToBytes(stringVal, cConv, errorFactory);
            if (maxLength != -1 && bytes.length > maxLength) {
               byte[] newBuf = new byte[maxLength];
               System.arraycopy(bytes, 0, newBuf, 0, maxLength);
               bytes = newBuf;
            }

            return bytes;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * Decodes the stream through a ByteStreamReader. When the stream is already a
    * LimitedInputStream, its length, cast to int, is passed to the TrackingReader; otherwise -1 is
    * passed.
    */
   public Reader getCharacterStream(int maxLength, BaseConnection conn, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            Reader reader = null;
            int lLen = -1;
            reader = new ByteStreamReader(this.stream);
            if (this.stream instanceof LimitedInputStream) {
               lLen = (int)((LimitedInputStream)this.stream).getLength();
            }

            // The reader is never null at this point, so only wrapStreams decides whether it is
            // wrapped.
            if (reader != null && this.wrapStreams) {
               if (!(reader instanceof TrackingReader)) {
                  reader = new TrackingReader(reader, lLen, conn, errorFactory);
               }

               // The character limit is maxLength, as in getString.
               if (maxLength != -1) {
                  ((TrackingReader)reader).limit = maxLength;
               }
            }

            return reader;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * isExtract is not consulted; this overload returns the same reader as the three-argument form.
    */
   public Reader getCharacterStream(int maxLength, BaseConnection conn, ErrorFactory errorFactory, boolean isExtract) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            Reader reader = null;
            int lLen = -1;
            reader = new ByteStreamReader(this.stream);
            if (this.stream instanceof LimitedInputStream) {
               lLen = (int)((LimitedInputStream)this.stream).getLength();
            }

            if (reader != null && this.wrapStreams) {
               if (!(reader instanceof TrackingReader)) {
                  reader = new TrackingReader(reader, lLen, conn, errorFactory);
               }

               if (maxLength != -1) {
                  ((TrackingReader)reader).limit = maxLength;
               }
            }

            return reader;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   public short getShort(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return 0;
      } else {
         try {
            short result = 0;
            String stringVal = this.getString(-1, errorFactory).trim();
            result = Short.parseShort(stringVal);
            return result;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   public int getInt(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return 0;
      } else {
         try {
            int result = 0;
            String stringVal = this.getString(-1, errorFactory).trim();
            result = Integer.parseInt(stringVal);
            return result;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   public long getLong(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return 0L;
      } else {
         try {
            long result = 0L;
            String stringVal = this.getString(-1, errorFactory).trim();
            result = Long.parseLong(stringVal);
            return result;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * Float.valueOf also accepts forms such as "1e3" and "NaN", and a value too large for float
    * becomes Infinity rather than an error.
    */
   public float getFloat(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return 0.0F;
      } else {
         try {
            float result = 0.0F;
            String stringVal = this.getString(-1, errorFactory).trim();
            result = Float.valueOf(stringVal);
            return result;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   public double getDouble(ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return 0.0D;
      } else {
         try {
            double result = 0.0D;
            String stringVal = this.getString(-1, errorFactory).trim();
            result = Double.valueOf(stringVal);
            return result;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * maxLength is ignored; Date.valueOf needs year-month-day separated by dashes, and any other
    * form throws IllegalArgumentException, reported as 6024.
    */
   public Date getDate(int maxLength, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            String stringVal = this.getString(-1, errorFactory).trim();
            return Date.valueOf(stringVal);
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * maxLength is ignored; Time.valueOf needs hh:mm:ss, and any other form is reported as 6024.
    */
   public Time getTime(int maxLength, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            Time result = null;
            String stringVal = this.getString(-1, errorFactory).trim();
            result = Time.valueOf(stringVal);
            return result;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * DateTimeValue.parse does the parsing; an SQLException from it passes through, and any other
    * exception becomes 6024.
    */
   public DateTimeValue getDateTime(int maxLength, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            DateTimeValue result = null;
            String stringVal = this.getString(-1, errorFactory).trim();
            result = DateTimeValue.parse(stringVal);
            return result;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * Wraps the stream in a LimitedInputStream with unknown length -1 whatever wrapStreams says. A
    * stream that already is one is returned itself, with its limit overwritten when maxLength is
    * not -1, so the new limit affects every holder of that stream.
    */
   public InputStream getBinaryStream(int maxLength, BaseConnection conn, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            long lLen = -1L;
            InputStream result = this.stream;
            if (result != null) {
               if (!(result instanceof LimitedInputStream)) {
                  result = new LimitedInputStream(result, lLen, conn, errorFactory);
               }

               if (maxLength != -1) {
                  ((LimitedInputStream)result).limit = maxLength;
               }
            }

            return result;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * Like getBlob, this builds a fresh ReaderClobSource and ClobAdapter on each call, over a
    * reader on the shared stream.
    */
   public Clob getClob(BaseConnection conn, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            Object criteria = null;
            // the raw reader is taken unwrapped for the clob source
            this.wrapStreams = false;
            Reader cb = this.getCharacterStream(-1, conn, errorFactory);
            this.wrapStreams = true;
            ReaderClobSource rcs = new ReaderClobSource(errorFactory, cb);
            return new ClobAdapter(rcs, conn, errorFactory);
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * Closes the stream; any failure, including a null stream, is swallowed, so the base release
    * still runs and its exception is returned.
    */
   protected SQLException releaseOnError(ErrorFactory errorContext) throws SQLException {
      try {
         this.stream.close();
      } catch (Exception e) {
      }

      return super.releaseOnError(errorContext);
   }
}
