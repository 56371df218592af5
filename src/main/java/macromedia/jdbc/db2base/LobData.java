/*
 * Holds a character large object value and exposes it through the JDBC text getters. The value is
 * a ClobSource, a Clob, or whatever setObject, populate or a bound parameter supplied. getClob is
 * the hub: it turns a stored ClobSource into a ClobAdapter, and getAsciiStream, getCharacterStream
 * and getString all read through the Clob it returns. Setters set type code 20 and drop pending
 * params. releaseOnError frees the source before deferring to the base class.
 */
package macromedia.jdbc.db2base;

import java.io.InputStream;
import java.io.Reader;
import java.sql.Clob;
import java.sql.SQLException;

public class LobData extends BaseData {
   private static String footprint = "$Revision: #2 $";
   /**
    * Holds either a ClobSource not yet wrapped or an object used as a Clob: the adapter getClob
    * created, or what setObject, loadValue or populate stored.
    */
   private Object value;
   private boolean wrapStreams = true;

   public LobData() {
      super.dataType = 20;
   }

   public void setWrapStreams(boolean wrapStreams) {
      this.wrapStreams = wrapStreams;
   }

   /**
    * A LobData source shares its value object. Any other source is converted by its own getClob,
    * using this object's context connection and that connection's error factory.
    */
   public void populate(BaseData source) throws SQLException {
      super.populate(source);
      if (!super.isNull) {
         if (source instanceof LobData) {
            this.value = ((LobData)source).value;
         } else {
            BaseConnection connection = super.context;
            this.value = source.getClob(connection, connection.exceptions);
         }
      }

      super.dataType = 20;
   }

   /**
    * Stores the first bound parameter with no type check; getClob casts it later.
    */
   protected void loadValue() throws SQLException {
      Object param = super.params[0];
      if (param == null) {
         super.isNull = true;
      } else {
         super.isNull = false;
      }

      this.value = param;
   }

   /**
    * Accepts only the current type code, which every setter here sets to 20; any other code throws
    * HY000.
    */
   public void setNull(int type) throws SQLException {
      if (super.dataType != type) {
         throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
      } else {
         super.isNull = true;
         super.dataType = type;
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
    * A null source marks the value null. Otherwise the source is kept unwrapped until getClob
    * runs.
    */
   public void setClob(ClobSource source) throws SQLException {
      super.dataType = 20;
      super.hasParams = false;
      super.params = null;
      if (source == null) {
         super.isNull = true;
         this.value = null;
      } else {
         super.isNull = false;
         this.value = source;
      }

   }

   /**
    * The type argument is ignored and the value is stored uncast. Null only sets isNull and keeps
    * the previous value.
    */
   public void setObject(int type, Object value) throws SQLException {
      if (value == null) {
         super.isNull = true;
      } else {
         this.value = value;
         super.isNull = false;
      }

      super.dataType = 20;
      super.hasParams = false;
      super.params = null;
   }

   public Object getObject() throws SQLException {
      return super.isNull ? null : this.value;
   }

   /**
    * Streams the clob's ASCII form through a LimitedInputStream given length -1 rather than the
    * clob length. maxLength, when not -1, becomes its limit, and wrapStreams is not consulted.
    */
   public InputStream getAsciiStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            int length = -1;
            Clob clob = this.getClob(connection, errorFactory);
            InputStream stream = clob.getAsciiStream();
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

   /**
    * When the clob is a ClobAdapter, isSubStream goes to openAsciiStream; other Clob types fall
    * back to the standard getAsciiStream.
    */
   public InputStream getAsciiStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory, boolean isSubStream) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            Object pending = null;
            int length = -1;
            Clob clob = this.getClob(connection, errorFactory);
            InputStream stream;
            if (clob instanceof ClobAdapter) {
               stream = ((ClobAdapter)clob).openAsciiStream(isSubStream);
            } else {
               stream = clob.getAsciiStream();
            }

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

   /**
    * The clob's reader is wrapped in a TrackingReader with length -1 only while wrapStreams is
    * true.
    */
   public Reader getCharacterStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            Object pending = null;
            int length = -1;
            Clob clob = this.getClob(connection, errorFactory);
            Reader reader = clob.getCharacterStream();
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
    * Passes isSubStream to ClobAdapter.openCharacterStream, falling back to getCharacterStream for
    * other Clob types.
    */
   public Reader getCharacterStream(int maxLength, BaseConnection connection, ErrorFactory errorFactory, boolean isSubStream) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            Object pending = null;
            int length = -1;
            Clob clob = this.getClob(connection, errorFactory);
            Object reader;
            if (clob instanceof ClobAdapter) {
               reader = ((ClobAdapter)clob).openCharacterStream(isSubStream);
            } else {
               reader = clob.getCharacterStream();
            }

            if (reader != null && this.wrapStreams) {
               if (!(reader instanceof TrackingReader)) {
                  reader = new TrackingReader((Reader)reader, length, connection, errorFactory);
               }

               if (maxLength != -1) {
                  ((TrackingReader)reader).limit = maxLength;
               }
            }

            return (Reader)reader;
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
    * Requests at most maxLength characters starting at position 1, because Clob positions are
    * one-based. A 50-character clob with maxLength 20 fetches 20 characters. getClob gets no
    * connection here, so an adapter created by this call holds a null connection.
    */
   public String getString(int maxLength, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            Object pending = null;
            Clob clob = this.getClob((BaseConnection)null, errorFactory);
            int length = new Long(clob.length()).intValue();
            if (maxLength >= 0 && length > maxLength) {
               length = maxLength;
            }

            String text = clob.getSubString(1L, length);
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
    * Any stored value that is neither a ClobSource nor a Clob fails the cast; that
    * ClassCastException is reported as error 6024.
    */
   public Clob getClob(BaseConnection connection, ErrorFactory errorFactory) throws SQLException {
      if (super.isNull) {
         return null;
      } else {
         try {
            Object pending = null;
            // a raw clob source is wrapped once and the wrapper is kept
            if (this.value instanceof ClobSource) {
               this.value = new ClobAdapter((ClobSource)this.value, connection, errorFactory);
            }

            return (Clob)this.value;
         } catch (Exception e) {
            // An SQLException passes through unchanged; anything else becomes error 6024 from the
            // factory.
            if (e instanceof SQLException) {
               throw (SQLException)e;
            } else {
               throw errorFactory.createException(6024);
            }
         }
      }
   }

   /**
    * Tries to free the stored value as a ClobSource and swallows any failure, so the base class
    * result is still returned.
    */
   protected SQLException releaseOnError(ErrorFactory errorFactory) throws SQLException {
      try {
         if (this.value != null) {
            ((ClobSource)this.value).free();
         }
      } catch (Exception e) {
      }

      return super.releaseOnError(errorFactory);
   }
}
