/*
 * Holds one parameter or column value, its metadata and a modified flag, with the value itself
 * kept in a BaseData holder. Each setter keeps the current holder when its type code matches the
 * one the setter needs; otherwise it makes a new holder for the stored connection. The setter then
 * marks the value modified. Getters forward to the holder, some passing columnIndex, and need a
 * holder to exist. isNull reports null until a setter or copyFrom has marked the value modified,
 * whatever the holder contains.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.util.Calendar;
import java.util.Properties;

import macromedia.sqlserverutil.CharacterConverter;
import macromedia.sqlserverutil.CodecException;
import macromedia.sqlserverutil.XmlData;

public class DataValue {
   private static String footprint = "$Revision: #7 $";
   /**
    * Null until a value is set, and null again after a null is set under a type other than the
    * holder's.
    */
   private BaseData valueHolder;
   /**
    * Set by every setter, copied by copyFrom, and cleared only by clearModified.
    */
   private boolean modified;
   
   /**
    * Connection handed to BaseData whenever a new holder is made, including inside copyFrom.
    */
   private BaseConnection connection;
   
   public String label = null;
   /** java.sql.Types code of the value (a parameter's set or registered type). */
   public int jdbcDataType;
   public int scale = -1;
   public Calendar calendar; 
   public String typeName;
   /**
    * Stays Integer.MAX_VALUE unless the index constructor or copyFrom sets it; the date, time,
    * timestamp and getObject reads pass it to the holder.
    */
   public int columnIndex = Integer.MAX_VALUE;
   
   /**
    * copyFrom copies none of flags, converter or converterName.
    */
   public int flags;
   
   public CharacterConverter converter;
   public String converterName;

   public DataValue(BaseConnection connection) {
      this.connection = connection;
      modified = false;
   }
   
   /**
    * s becomes scale; no holder is made until a setter runs.
    */
   public DataValue(int index, int s, BaseConnection connection) {
      this.connection = connection;
      this.columnIndex = index;
      scale = s;
      modified = false;
   }

   /**
    * Starts with a holder of the source's type, which copyFrom then either fills or drops when the
    * source reads as null.
    */
   public DataValue(DataValue value, BaseConnection connection) throws SQLException {
      this.connection = connection;
      valueHolder = BaseData.create(value.getType(), connection);
      this.copyFrom(value, connection);
   }
   
   /**
    * The connection argument is not read; new holders use this object's connection. A source that
    * reads as null, including one never marked modified, leaves this value with no holder, while
    * its metadata and modified flag are still copied.
    */
   public void copyFrom(DataValue value, BaseConnection connection) throws SQLException {
      if (value.isNull()) {
         valueHolder = null;
      } else {
         // An existing holder of the same type is refilled by populate instead of being replaced.
         if (valueHolder == null || valueHolder.getType() != value.getType()) {
            valueHolder = BaseData.create(value.getType(), this.connection);
         }
         valueHolder.populate(value.valueHolder);
      }
      
      columnIndex = value.columnIndex;
      jdbcDataType = value.jdbcDataType;
      scale = value.scale;
      calendar = value.calendar;
      typeName = value.typeName;
      modified = value.modified;
      label = value.label;
   }

   public Time getTime(ErrorFactory log) throws SQLException {
      return valueHolder.getTime(columnIndex, log);
   }
   
   public Date getDate(ErrorFactory log) throws SQLException {
      return valueHolder.getDate(columnIndex, log);
   }

   public SqlDateTime getStream(ErrorFactory log) throws SQLException {
      return valueHolder.getTimestamp(columnIndex, log);
   }
   
   /**
    * Prefers the converter already set, else looks one up by converterName. A CodecException from
    * the lookup is swallowed, so the result is null in that case as well as when neither field is
    * set.
    */
   public CharacterConverter resolveConverter(Properties connectionProps) {
      CharacterConverter converter = null;
      if (this.converter != null) {
         converter = this.converter;
      } else if (this.converterName != null) {
         try {
            converter = CharacterConverter.getConverter(converterName, connectionProps);
         }
         catch (CodecException e) {
            // exception, ignore
         }
      }        
      return converter;
   }
   
   /**
    * 0 when there is no holder, otherwise the holder's own type code.
    */
   public int getType() {
      if (valueHolder == null) {
         return 0;
      }
      return valueHolder.getType();
   }
   
   /**
    * Reports null whenever modified is false, so after clearModified a value that was set reads as
    * null until it is set again.
    */
   public boolean isNull() {
      if (!modified || valueHolder == null) {
         return true;
      }
      return valueHolder.isNull();
   }
   
   public boolean isModified() {
      return modified;
   }
   
   public void clearModified() {
      modified = false;
   }
   
   /**
    * A matching type keeps the holder and nulls its contents; any other type drops the holder. The
    * type is not stored in jdbcDataType.
    */
   public void setNull(int type) throws SQLException {
      if (valueHolder == null) {
         // nothing to clear
      } else if (valueHolder.getType() == type) {
         valueHolder.setNull();
      } else {
         valueHolder = null;
      }
      modified = true;
   }

   public BaseData getValueHolder() {
      return valueHolder;
   }

   /**
    * A null x follows the same path as setNull. A non-null x goes into a holder that createData
    * builds from x itself, unless a holder of the same type already exists, in which case that
    * holder's setObject is used.
    */
   public void setObject(int type, Object x) throws SQLException {
      if (x == null) {
         if (valueHolder == null) {
            // Already null
         } else if (valueHolder.getType() == type) {
            valueHolder.setNull();
         } else {
            valueHolder = null;
         }
      } else {         
         // Only allocate a new value holder if the type has changed
         // (or if this DataValue is brand-new, or if the current value has been
         // explicitly set to null)
         if (valueHolder == null || valueHolder.getType() != type) {
               valueHolder = BaseData.createData(type, x, connection);
         } else {
            valueHolder.setObject(type, x);
         }
      }
      modified = true;
   }
   
   /**
    * Stores the given holder as it is, null included, and marks the value modified.
    */
   public void setValueHolder(BaseData valueHolder) throws SQLException {
      this.valueHolder = valueHolder;
      modified = true;
   }
   
   /**
    * Like every getter, this dereferences valueHolder directly, so callers check isNull first; a
    * missing holder throws NullPointerException.
    */
   public Object getObjectByMap(int type, java.util.Map map) throws SQLException {
      return valueHolder.getObject(type, map);
   }
   
   public BigDecimal getBigDecimalAt(int s, ErrorFactory log) throws SQLException {
      return valueHolder.getBigDecimal(s, log);
   }
   
   public BigDecimal getBigDecimal(ErrorFactory log) throws SQLException {
      return valueHolder.getBigDecimal(log);
   }
   
   public void setBigDecimal(BigDecimal bd) throws SQLException {
      // As in setXml and setBinaryStream, createData builds a new holder from the value itself, so
      // the holder's own setter runs only when an existing holder is reused.
      if (valueHolder == null || valueHolder.getType() != 8) {
            valueHolder = BaseData.createData(8, bd, connection);
      } else {
         valueHolder.setBigDecimal(bd);
      }  
      modified = true;
   }

   public void setXml(XmlData xml) throws SQLException {
      if (valueHolder == null || valueHolder.getType() != 21) {
            valueHolder = BaseData.createData(21, xml, connection);
      } else {
         valueHolder.setXml(xml);
      }  
      modified = true;
   }
   
   public void setBinaryStream(InputStream is) throws SQLException {
      if (valueHolder == null || valueHolder.getType() != 14) {
         valueHolder = BaseData.createData(14, is, connection);
      } else {
         valueHolder.setBinaryStream(is);
      }  
      modified = true;
   }
   
   public Blob getBlob(BaseConnection connection, ErrorFactory log) throws SQLException {
      return valueHolder.getBlob(connection, log);
   }
   
   public boolean getBoolean(ErrorFactory log) throws SQLException {
      return valueHolder.getBoolean(log);
   }
   
   public void setBoolean(boolean b) throws SQLException {
      // The simple setters work differently: they make an empty holder with create when needed and
      // then always call the holder's setter.
      if (valueHolder == null || valueHolder.getType() != 9) {
         valueHolder = BaseData.create(9, connection);
      } 

      valueHolder.setBoolean(b);
      modified = true;
   }
   
   public byte getByte(ErrorFactory log) throws SQLException {
      return valueHolder.getByte(log);
   }
   
   public void setByte(byte b) throws SQLException {
      if (valueHolder == null || valueHolder.getType() != 1) {
         valueHolder = BaseData.create(1, connection);
      } 

      valueHolder.setByte(b);
      modified = true;
   }
   
   /**
    * Passes no converter; getBytesWithConverter passes the caller's converter instead.
    */
   public byte[] getBytes(int col, ErrorFactory log) throws SQLException {
      return valueHolder.getBytes(col, null, log);
   }

   public byte[] getBytesWithConverter(int col, CharacterConverter converter, ErrorFactory log) throws SQLException {
      return valueHolder.getBytes(col, converter, log);
   }

   public void setBytes(byte[] b) throws SQLException {
      if (valueHolder == null || valueHolder.getType() != 2) {
         valueHolder = BaseData.create(2, connection);
      }

      valueHolder.setBytes(b);
      modified = true;
   }
   
   public Reader getReader(int col, BaseConnection connection, ErrorFactory log) throws SQLException {
      return valueHolder.getCharacterStream(col, connection, log);
   }
   
   public Clob getClob(BaseConnection connection, ErrorFactory log) throws SQLException {
      return valueHolder.getClob(connection, log);
   }
   
   public Date getDateWithCalendar(Calendar calendar, ErrorFactory log) throws SQLException {
      return valueHolder.getDate(columnIndex, calendar, log);
   }
   
   public double getDouble(ErrorFactory log) throws SQLException {
      return valueHolder.getDouble(log);
   }
   
   public void setDouble(double d) throws SQLException {
      if (valueHolder == null || valueHolder.getType() != 7) {
         valueHolder = BaseData.create(7, connection);
      }
      valueHolder.setDouble(d);
      modified = true;
   }
   
   public float getFloat(ErrorFactory log) throws SQLException {
      return valueHolder.getFloat(log);
   }
   
   public void setFloat(float f) throws SQLException {
      if (valueHolder == null || valueHolder.getType() != 6) {
         valueHolder = BaseData.create(6, connection);
      }

      valueHolder.setFloat(f);
      modified = true;
   }
   
   public int getInt(ErrorFactory log) throws SQLException {
      return valueHolder.getInt(log);
   }
   
   public void setInt(int i) throws SQLException {
      if (valueHolder == null || valueHolder.getType() != 4) {
         valueHolder = BaseData.create(4, connection);
      }

      valueHolder.setInt(i);
      modified = true;
   }


   public long getLong(ErrorFactory log) throws SQLException {
      return valueHolder.getLong(log);
   }

   public void setLong(long x) throws SQLException {
      if (valueHolder == null || valueHolder.getType() != 5) {
         valueHolder = BaseData.create(5, connection);
      }

      valueHolder.setLong(x);
      modified = true;
   }
   
   /**
    * The caller picks the type code; a holder of any other type is replaced before the bytes are
    * stored.
    */
   public void setBytesWithType(byte[] bytes, int type) throws SQLException {
      if (valueHolder == null || valueHolder.getType() != type) {
         valueHolder = BaseData.create(type, connection);
      }

      valueHolder.setBytes(bytes, type);
      modified = true;
   }
   
   /**
    * The range, the copy flag and the type all go to the holder, which decides what the copy flag
    * means.
    */
   public void setBytesRange(byte[] bytes, int offset, int length, boolean copy, int type) throws SQLException {
      if (valueHolder == null || valueHolder.getType() != type) {
         valueHolder = BaseData.create(type, connection);
      }

      valueHolder.setBytes(bytes, offset, length, copy, type);
      modified = true;
   }

   /**
    * unicode and type go to the holder, which is replaced first when its type code differs.
    */
   public void setStringWithType(String str, boolean unicode, int type) throws SQLException {
      if (valueHolder == null || valueHolder.getType() != type) {
         valueHolder = BaseData.create(type, connection);
      }

      valueHolder.setString(str, unicode, type);
      modified = true;
   }
   
   public Object getObject(int type, int cTypeDesired, BaseConnection connection, ErrorFactory log) throws SQLException {
      return valueHolder.getObject(type, cTypeDesired, columnIndex, connection, log);
   }
   
   public short getShort(ErrorFactory log) throws SQLException {
      return valueHolder.getShort(log);
   }

   public void setShort(short s) throws SQLException {
      if (valueHolder == null || valueHolder.getType() != 3) {
         valueHolder = BaseData.create(3, connection);
      }

      valueHolder.setShort(s);
      modified = true;
   }
   
   /**
    * Uses the col argument, not columnIndex.
    */
   public String getString(int col, ErrorFactory log) throws SQLException {
      return valueHolder.getString(col, log);
   }
   
   public void setString(String s) throws SQLException {
      if (valueHolder == null || valueHolder.getType() != 10) {
         valueHolder = BaseData.create(10, connection);
      }

      valueHolder.setString(s);
      modified = true;
   }
   
   public Time getTimeWithCalendar(Calendar calendar, ErrorFactory log) throws SQLException {
      return valueHolder.getTime(columnIndex, calendar, log);
   }

   public SqlDateTime getTimestampStream(Calendar calendar, ErrorFactory log) throws SQLException {
      return valueHolder.getTimestamp(columnIndex, calendar, log);
   }

   /**
    * Makes an empty holder of its fixed type code when needed, then hands the stream to that
    * holder.
    */
   public void setClobStream(InputStream is) throws SQLException {
      if (valueHolder == null || valueHolder.getType() != 17) {
         valueHolder = BaseData.create(17, connection);
      }
      valueHolder.setClobStream(is);
      modified = true;
   }

}
