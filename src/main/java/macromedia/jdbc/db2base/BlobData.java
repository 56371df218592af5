/*
 * Holds one BLOB column or parameter value: a raw BlobSource, a BlobAdapter wrapping one, or any
 * other Blob handed in through setObject, params or another BaseData. getBlob is the hub, since
 * getBytes, getString and both getBinaryStream overloads all go through it. Its first call swaps a
 * BlobSource for a BlobAdapter kept in value, so every later getter sees that adapter. Nullness is
 * tracked by isNull, and every getter tests it before touching value.
 */
package macromedia.jdbc.db2base;

import java.io.InputStream;
import java.sql.Blob;
import java.sql.SQLException;
import macromedia.db2util.AbstractCodec;
import macromedia.db2util.StreamUtil;

public class BlobData extends BaseData {
   private static String footprint = "$Revision: #2 $";
   /**
    * The held value; getObject and getBlob return it as it is, except that getBlob replaces a
    * BlobSource here with its adapter.
    */
   private Object value;
   /**
    * When true, the stream getters wrap their stream in a LimitedInputStream and apply maxLength;
    * when false they return the Blob's own stream and ignore maxLength.
    */
   private boolean wrapStreams;

   public BlobData() {
      this.wrapStreams = true;
      // Type code 19 is restored by populate, setValue and setObject, and setNull accepts only the
      // code currently held.
      super.dataType = 19;
   }

   public void setWrapStreams(boolean wrapStreams) {
      this.wrapStreams = wrapStreams;
   }

   public void populate(BaseData otherValue) throws SQLException {
      // super.populate must run first, because the branch below reads the isNull it sets from the
      // source.
      super.populate(otherValue);
      if (!super.isNull) {
         // A BlobData source shares the very same value object, including any BlobAdapter already
         // cached there; any other source is converted by its own getBlob through the context
         // connection.
         if (otherValue instanceof BlobData) {
            this.value = ((BlobData)otherValue).value;
         } else {
            BaseConnection conn = super.context;
            this.value = otherValue.getBlob(conn, conn.exceptions);
         }
      }

      super.dataType = 19;
   }

   /**
    * Takes the bound parameter from params[0]; a null entry marks the value null and also clears
    * value.
    */
   protected void loadValue() throws SQLException {
      Object o = super.params[0];
      if (o == null) {
         super.isNull = true;
      } else {
         super.isNull = false;
      }

      this.value = o;
   }

   /**
    * Any code other than the one already held throws with state HY000; on success value and params
    * are dropped.
    */
   public void setNull(int sqlType) throws SQLException {
      if (super.dataType != sqlType) {
         throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
      } else {
         super.isNull = true;
         super.dataType = sqlType;
         this.value = null;
         super.hasParams = false;
         super.params = null;
      }
   }

   public void clear() {
      super.isNull = true;
      this.value = null;
      super.hasParams = false;
      super.params = null;
   }

   /**
    * Stores the BlobSource unwrapped; getBlob wraps it on first use, with the connection passed at
    * that time.
    */
   public void setValue(BlobSource blobSrc) throws SQLException {
      super.dataType = 19;
      super.hasParams = false;
      super.params = null;
      if (blobSrc == null) {
         super.isNull = true;
         this.value = null;
      } else {
         super.isNull = false;
         this.value = blobSrc;
      }

   }

   public void setObject(int columnIndex, Object o) throws SQLException {
      // A null argument only sets isNull and leaves the previous value in place; getObject and
      // getBlob still return null because they test isNull first.
      if (o == null) {
         super.isNull = true;
      } else {
         this.value = o;
         super.isNull = false;
      }

      super.dataType = 19;
      super.hasParams = false;
      super.params = null;
   }

   public Object getObject() throws SQLException {
      return super.isNull ? null : this.value;
   }

   /**
    * The first call replaces a BlobSource with a BlobAdapter, so later calls return that same Blob
    * instance and ignore their conn argument.
    */
   public Blob getBlob(BaseConnection conn, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            // a raw blob source is wrapped once and cached in place
            if (this.value instanceof BlobSource) {
               this.value = new BlobAdapter((BlobSource)this.value, conn, errorFactory);
            }

            return (Blob)this.value;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * Reads from position 1 up to maxLength bytes, where -1 means the whole Blob: a 100-byte Blob
    * with maxLength 40 reads 40 bytes, with -1 all 100. getBlob is called with a null connection,
    * so a BlobSource first wrapped here gets no connection.
    */
   public byte[] getBytes(int maxLength, AbstractCodec cConv, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            Blob lb = this.getBlob((BaseConnection)null, errorFactory);
            int lLen = (int)lb.length();
            if (maxLength >= 0 && lLen > maxLength) {
               lLen = maxLength;
            }

            byte[] bytes = lb.getBytes(1L, lLen);
            // Second cut in case the Blob returns more bytes than were asked for.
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

   public String getString(int maxLength, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            byte[] bytes = null;
            Blob lb = this.getBlob((BaseConnection)null, errorFactory);
            int lLen = (int)lb.length();
            // only half as many bytes as the character limit are read
            if (maxLength >= 0 && lLen > maxLength / 2) {
               lLen = maxLength / 2;
            }

            // Example: maxLength 10 on a 30-byte Blob reads 5 bytes, converts them, and cuts the
            // text to 10 characters if it is longer; -1 reads every byte.
            bytes = lb.getBytes(1L, lLen);
            String str = StreamUtil.bytesToString(bytes, bytes.length);
            if (maxLength != -1 && str.length() > maxLength) {
               str = str.substring(0, maxLength);
            }

            return str;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   public InputStream getBinaryStream(int maxLength, BaseConnection conn, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            // lLen stays -1, so the wrapper is built without a known length.
            long lLen = -1L;
            InputStream is = this.getBlob(conn, errorFactory).getBinaryStream();
            if (is != null && this.wrapStreams) {
               // An existing LimitedInputStream is reused, and its limit is overwritten whenever
               // maxLength is not -1.
               if (!(is instanceof LimitedInputStream)) {
                  is = new LimitedInputStream(is, lLen, conn, errorFactory);
               }

               if (maxLength != -1) {
                  ((LimitedInputStream)is).limit = maxLength;
               }
            }

            return is;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * Same as the three-argument getBinaryStream, but a BlobAdapter opens its stream through openBinaryStream with the
    * isExtract flag.
    */
   public InputStream getBinaryStream(int maxLength, BaseConnection conn, ErrorFactory errorFactory, boolean isExtract) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            long lLen = -1L;
            InputStream is = null;
            Blob blob = this.getBlob(conn, errorFactory);
            if (blob instanceof BlobAdapter) {
               is = ((BlobAdapter)blob).openBinaryStream(isExtract);
            } else {
               is = blob.getBinaryStream();
            }

            if (is != null && this.wrapStreams) {
               if (!(is instanceof LimitedInputStream)) {
                  is = new LimitedInputStream(is, lLen, conn, errorFactory);
               }

               if (maxLength != -1) {
                  ((LimitedInputStream)is).limit = maxLength;
               }
            }

            return is;
         } catch (Exception e) {
            throw e instanceof SQLException ? (SQLException)e : errorFactory.createException(6024);
         }
      }
   }

   /**
    * Closes the held value as a BlobSource; any exception from the cast or the close is swallowed,
    * so the base release still runs and its exception is returned.
    */
   protected SQLException releaseOnError(ErrorFactory errorContext) throws SQLException {
      try {
         if (this.value != null) {
            ((BlobSource)this.value).close();
         }
      } catch (Exception e) {
      }

      return super.releaseOnError(errorContext);
   }
}
