/*
 * Holds a column or parameter value as a byte array and serves it through the JDBC getters: bytes,
 * text, ASCII, binary and character streams, Blob and Clob. The value arrives through setBytes,
 * setObject, populate from another BaseData, or loadValue from the first element of the inherited
 * params array, and the setters clear any pending params. Text forms come from
 * StreamUtil.bytesToString over the whole array. Streams are wrapped in a LimitedInputStream or
 * TrackingReader so the caller's maxLength applies. getBlob and getClob briefly switch wrapStreams
 * off so their in-memory lob is built over an unwrapped stream.
 */
package macromedia.jdbc.db2base;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import macromedia.db2util.AbstractCodec;
import macromedia.db2util.PlainInputStream;
import macromedia.db2util.StreamUtil;

public class ByteArrayData extends BaseData {
   private static String footprint = "$Revision: #1 $";
   /**
    * The stored value. setObject(null) only sets isNull and leaves the old array here, so
    * getObject and most getters check isNull before reading this field.
    */
   private byte[] bytes;
   /**
    * When true, getBinaryStream and getCharacterStream wrap their result; getAsciiStream wraps
    * whatever this flag says.
    */
   private boolean wrapStreams = true;

   /**
    * Sets type code 2. populate, setBytes and setObject restore this code, and setNull accepts
    * only it.
    */
   public ByteArrayData() {
      super.dataType = 2;
   }

   public void setWrapStreams(boolean wrapStreams) {
      this.wrapStreams = wrapStreams;
   }

   /**
    * Null state is copied by the base populate first. Another ByteArrayData shares its array
    * reference; any other source converts through its getBytes with no length limit (-1) and the
    * context's error factory.
    */
   public void populate(BaseData source) throws SQLException {
      super.populate(source);
      if (!super.isNull) {
         if (source instanceof ByteArrayData) {
            this.bytes = ((ByteArrayData)source).bytes;
         } else {
            this.bytes = source.getBytes(-1, super.context.exceptions);
         }
      }

      super.dataType = 2;
   }

   /**
    * Takes the first bound parameter, which must be a byte array or null; any other type raises
    * ClassCastException here.
    */
   protected void loadValue() throws SQLException {
      byte[] param = (byte[])super.params[0];
      if (param == null) {
         super.isNull = true;
      } else {
         super.isNull = false;
         this.bytes = param;
      }

   }

   /**
    * Drops pending params and keeps the caller's array by reference, so later changes to that
    * array show through this object.
    */
   public void setBytes(byte[] bytes) throws SQLException {
      super.dataType = 2;
      super.hasParams = false;
      super.params = null;
      if (bytes == null) {
         super.isNull = true;
         this.bytes = null;
      } else {
         super.isNull = false;
         this.bytes = bytes;
      }

   }

   /**
    * Only the current type code is accepted. With dataType 2, setNull(2) clears the value and
    * params, while any other code throws SQLState HY000.
    */
   public void setNull(int type) throws SQLException {
      if (super.dataType != type) {
         throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
      } else {
         super.isNull = true;
         super.dataType = type;
         this.bytes = null;
         super.hasParams = false;
         super.params = null;
      }
   }

   /**
    * Resets to null and drops params; dataType is left unchanged.
    */
   public void clear() {
      super.isNull = true;
      this.bytes = null;
      super.hasParams = false;
      super.params = null;
   }

   /**
    * The type argument is ignored. value must be a byte array or null, and null only sets isNull,
    * leaving the previous array in place.
    */
   public void setObject(int type, Object value) throws SQLException {
      if (value == null) {
         super.isNull = true;
      } else {
         this.bytes = (byte[])value;
         super.isNull = false;
      }

      super.dataType = 2;
      super.hasParams = false;
      super.params = null;
   }

   /**
    * Delegates to setObject, where the code from typeOf has no effect on the outcome.
    */
   public void setValue(Object value) throws SQLException {
      this.setObject(typeOf(value), value);
   }

   public Object getObject() throws SQLException {
      return super.isNull ? null : this.bytes;
   }

   /**
    * Wraps the bytes in a PlainInputStream and then a LimitedInputStream whose length is twice the
    * byte count, so 10 bytes give 20. When maxLength is not -1 it becomes the limit.
    */
   public InputStream getAsciiStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            InputStream stream = new PlainInputStream(new ByteArrayInputStream(this.bytes));
            int length = this.bytes.length << 1;
            if (stream != null) {
               if (!(stream instanceof LimitedInputStream)) {
                  stream = new LimitedInputStream(stream, length, connection, errorFactory);
               }

               if (maxLength != -1) {
                  ((LimitedInputStream)stream).limit = maxLength;
               }
            }

            return stream;
         } catch (Exception e) {
            // An SQLException passes through unchanged; any other failure is reported as error
            // 6024 from the factory.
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
   public InputStream getAsciiStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory, boolean release) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            InputStream stream = new PlainInputStream(new ByteArrayInputStream(this.bytes));
            int length = this.bytes.length << 1;
            if (stream != null) {
               if (!(stream instanceof LimitedInputStream)) {
                  stream = new LimitedInputStream(stream, length, connection, errorFactory);
               }

               if (maxLength != -1) {
                  ((LimitedInputStream)stream).limit = maxLength;
               }
            }

            return stream;
         } catch (Exception e) {
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   public Blob getBlob(BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            // wrapStreams is off only for this call, so InMemoryBlob reads a bare
            // ByteArrayInputStream; the flag is then set back to true.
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

   public byte[] getBytes() throws SQLException {
      return this.bytes;
   }

   /**
    * Returns the stored array itself when no truncation applies. With 10 stored bytes and
    * maxLength 4, a new 4-byte array holding the first four is returned. The converter is not
    * used.
    */
   public byte[] getBytes(int maxLength, AbstractCodec converter, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         byte[] result = this.bytes;

         try {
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
    * The tracking length is twice the byte count, and the limit is maxLength characters, as in
    * getString.
    */
   public Reader getCharacterStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            // The whole array is decoded and served from a StringReader; whether the reader is
            // wrapped depends on wrapStreams.
            String text = StreamUtil.bytesToString(this.bytes, this.bytes.length);
            Reader reader = new StringReader(text);
            int length = this.bytes.length << 1;
            if (reader != null && this.wrapStreams) {
               if (!(reader instanceof TrackingReader)) {
                  reader = new TrackingReader(reader, length, connection, errorFactory);
               }

               if (maxLength != -1) {
                  ((TrackingReader)reader).limit = maxLength;
               }
            }

            return reader;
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
            String text = StreamUtil.bytesToString(this.bytes, this.bytes.length);
            Reader reader = new StringReader(text);
            int length = this.bytes.length << 1;
            if (reader != null && this.wrapStreams) {
               if (!(reader instanceof TrackingReader)) {
                  reader = new TrackingReader(reader, length, connection, errorFactory);
               }

               if (maxLength != -1) {
                  ((TrackingReader)reader).limit = maxLength;
               }
            }

            return reader;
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
    * Decodes every byte, then cuts the text to maxLength characters. For example, 12 characters
    * with maxLength 5 keep the first 5.
    */
   public String getString(int maxLength, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            String text = StreamUtil.bytesToString(this.bytes, this.bytes.length);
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
    * Reads the stored array directly, with the byte count as the LimitedInputStream length.
    * Wrapping is skipped when wrapStreams is false, which getBlob relies on.
    */
   public InputStream getBinaryStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            InputStream stream = new ByteArrayInputStream(this.bytes);
            int length = this.bytes.length;
            if (stream != null && this.wrapStreams) {
               if (!(stream instanceof LimitedInputStream)) {
                  stream = new LimitedInputStream(stream, length, connection, errorFactory);
               }

               if (maxLength != -1) {
                  ((LimitedInputStream)stream).limit = maxLength;
               }
            }

            return stream;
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
   public InputStream getBinaryStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory, boolean release) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            InputStream stream = new ByteArrayInputStream(this.bytes);
            int length = this.bytes.length;
            if (stream != null && this.wrapStreams) {
               if (!(stream instanceof LimitedInputStream)) {
                  stream = new LimitedInputStream(stream, length, connection, errorFactory);
               }

               if (maxLength != -1) {
                  ((LimitedInputStream)stream).limit = maxLength;
               }
            }

            return stream;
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
    * The text counterpart of getBlob: an unwrapped reader from getCharacterStream feeds a
    * ReaderClobSource inside a ClobAdapter.
    */
   public Clob getClob(BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            this.wrapStreams = false;
            Reader reader = this.getCharacterStream(-1, connection, errorFactory);
            this.wrapStreams = true;
            ReaderClobSource source = new ReaderClobSource(errorFactory, reader);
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
}
