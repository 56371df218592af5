/*
 * Presents a pooled connection's callable statement to the application as a CallableStatement,
 * passing each call unchanged to the AbstractCallableStatement held in the inherited delegate
 * field. Every method follows one shape: cast delegate, make the call, and turn any
 * NullPointerException into the error createClosedError builds, while SQLExceptions from the
 * delegate pass through untouched. The delegate and the pool are attached through init, which
 * hands them to the inherited bind, so init, or the two-argument constructor, has to run before
 * any call here. Index-numbered and name-numbered parameter forms go to the matching delegate
 * overloads.
 */
package macromedia.jdbc.oraclebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/**
 * Wraps a callable statement handed out from a pooled connection, as StatementWrapper does for
 * prepared statements: the CallableStatement calls go to the delegate, a closed wrapper reports
 * the closed-object error.
 */
public class ResultHandle extends StatementWrapper implements CallableStatement
{
  private static String footprint = "$Revision: #1 $";

  /**
   * Leaves the wrapper unbound; init must follow before any CallableStatement method is called.
   */
  public ResultHandle()
  {
  }

  /**
   * Same as the no-argument constructor followed by init.
   */
  public ResultHandle(AbstractCallableStatement delegate, ParameterSet pooled)
  {
    init(delegate, pooled);
  }

  /**
   * The inherited bind receives the delegate already typed as AbstractCallableStatement, which is
   * what every method here relies on when it casts delegate back without a check; a delegate of
   * any other type would surface as ClassCastException, which the catch blocks do not turn into
   * the closed error.
   */
  public void init(AbstractCallableStatement delegate, ParameterSet pooled)
  {
    bind(delegate, pooled);
  }

  /**
   * Under JDBC an OUT parameter is registered before the statement runs; this form gives only the
   * type code, such as Types.INTEGER for parameter 2.
   */
  public void registerOutParameter(int parameterIndex, int sqlType) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).registerOutParameter(parameterIndex, sqlType);
    } catch (NullPointerException e)
    {
      // A null delegate and a NullPointerException raised inside the delegate's own call both land
      // here and are reported the same way; e is not passed to createClosedError.
      throw createClosedError();
    }
  }

  /**
   * The scale form, for NUMERIC or DECIMAL OUT values, passes the number of digits after the
   * decimal point to the delegate unchanged.
   */
  public void registerOutParameter(int parameterIndex, int sqlType, int scale) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).registerOutParameter(parameterIndex, sqlType, scale);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Per JDBC, wasNull reports on the last OUT value read, so it means something only after a
   * getter on this wrapper or on the same delegate.
   */
  public boolean wasNull() throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).wasNull();
    } catch (NullPointerException e)
    {
      // A closed wrapper fails here too, rather than answering false.
      throw createClosedError();
    }
  }

  /**
   * Index forms count parameters from 1, as JDBC does; the index is not checked here, so a bad one
   * is reported by the delegate.
   */
  public String getString(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getString(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Under JDBC a getter for a primitive must still return a value for a SQL NULL; which value that
   * is comes from the delegate, and wasNull tells the cases apart.
   */
  public boolean getBoolean(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBoolean(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public byte getByte(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getByte(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public short getShort(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getShort(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public int getInt(int parameterIndex) throws SQLException
  {
    try
    {
      // The int, long, float and double getters differ only in the delegate overload they reach;
      // narrowing or overflow of the stored number is handled there.
      return ((AbstractCallableStatement)delegate).getInt(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public long getLong(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getLong(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public float getFloat(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getFloat(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public double getDouble(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getDouble(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The deprecated JDBC form with a scale; the scale is handed on and not applied here.
   */
  public BigDecimal getBigDecimal(int parameterIndex, int scale) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBigDecimal(parameterIndex, scale);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public byte[] getBytes(int parameterIndex) throws SQLException
  {
    try
    {
      // The returned array comes straight from the delegate, with no copy made in this wrapper.
      return ((AbstractCallableStatement)delegate).getBytes(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Date getDate(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getDate(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Time getTime(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTime(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Timestamp getters without a Calendar leave time-zone handling to the delegate's default.
   */
  public Timestamp getTimestamp(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTimestamp(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Which Java type the value has is chosen by the delegate; this wrapper adds no conversion.
   */
  public Object getObject(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getObject(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The form without a scale, a different delegate overload from the one taking a scale.
   */
  public BigDecimal getBigDecimal(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBigDecimal(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Object getObject(int parameterIndex, Map<String, Class<?>> map) throws SQLException
  {
    try
    {
      // The type map is handed on without being read; mapping of user-defined types is left to the
      // delegate.
      return ((AbstractCallableStatement)delegate).getObject(parameterIndex, map);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Ref, Blob, Clob and Array getters return the delegate's objects directly, with no wrapper of
   * their own.
   */
  public Ref getRef(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getRef(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Blob getBlob(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBlob(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Clob getClob(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getClob(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Array getArray(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getArray(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Date getDate(int parameterIndex, Calendar cal) throws SQLException
  {
    try
    {
      // The Calendar forms pass cal on; under JDBC it supplies the time zone used to build the
      // value when the database value carries none.
      return ((AbstractCallableStatement)delegate).getDate(parameterIndex, cal);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Time getTime(int parameterIndex, Calendar cal) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTime(parameterIndex, cal);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Timestamp getTimestamp(int parameterIndex, Calendar cal) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTimestamp(parameterIndex, cal);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The typeName form is the JDBC way to register user-defined and named OUT parameters such as
   * STRUCT, ARRAY or REF.
   */
  public void registerOutParameter(int parameterIndex, int sqlType, String typeName) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).registerOutParameter(parameterIndex, sqlType, typeName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Name forms go to the delegate's name overloads; how a name is matched to a declared parameter,
   * and whether names and indexes may be mixed, is decided there.
   */
  public void registerOutParameter(String parameterName, int sqlType) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).registerOutParameter(parameterName, sqlType);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Scale here is the same digits-after-point count as in the index form.
   */
  public void registerOutParameter(String parameterName, int sqlType, int scale) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).registerOutParameter(parameterName, sqlType, scale);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The name and typeName together register a named user-defined OUT parameter, for example an
   * object type returned by a procedure.
   */
  public void registerOutParameter(String parameterName, int sqlType, String typeName) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).registerOutParameter(parameterName, sqlType, typeName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * URL values by index and by name go to the delegate; no parsing of the text happens here.
   */
  public URL getURL(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getURL(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Setters by name hand the value straight on; nothing is checked or copied in this wrapper
   * before the call.
   */
  public void setURL(String parameterName, URL val) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setURL(parameterName, val);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * sqlType is a java.sql.Types code, such as Types.VARCHAR, passed unchanged.
   */
  public void setNull(String parameterName, int sqlType) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNull(parameterName, sqlType);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * A boolean set by name is passed as the primitive; the SQL type it becomes is decided by the
   * delegate.
   */
  public void setBoolean(String parameterName, boolean x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBoolean(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setByte(String parameterName, byte x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setByte(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setShort(String parameterName, short x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setShort(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setInt(String parameterName, int x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setInt(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setLong(String parameterName, long x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setLong(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setFloat(String parameterName, float x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setFloat(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setDouble(String parameterName, double x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setDouble(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * A null x is passed on as it is; how it is bound is the delegate's choice.
   */
  public void setBigDecimal(String parameterName, BigDecimal x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBigDecimal(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setString(String parameterName, String x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setString(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBytes(String parameterName, byte[] x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBytes(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Date, Time and Timestamp setters without a Calendar pass only the value; the Calendar forms
   * further down add the zone.
   */
  public void setDate(String parameterName, Date x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setDate(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setTime(String parameterName, Time x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setTime(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The Timestamp is passed with whatever fractional seconds it holds; any truncation to the
   * column's precision happens in the delegate.
   */
  public void setTimestamp(String parameterName, Timestamp x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setTimestamp(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Stream setters exist with an int length, a long length and no length; each goes to the
   * delegate overload of the same shape, and the length is not checked here.
   */
  public void setAsciiStream(String parameterName, InputStream x, int length) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setAsciiStream(parameterName, x, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The int length counts bytes for a binary stream, per JDBC.
   */
  public void setBinaryStream(String parameterName, InputStream x, int length) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBinaryStream(parameterName, x, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * targetSqlType and scale go to the delegate as given; with x a BigDecimal and scale 2, any
   * rounding happens there, not here.
   */
  public void setObject(String parameterName, Object x, int targetSqlType, int scale) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setObject(parameterName, x, targetSqlType, scale);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setObject(String parameterName, Object x, int targetSqlType) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setObject(parameterName, x, targetSqlType);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The one-argument setObject leaves the choice of SQL type to the delegate, from the Java class
   * of x.
   */
  public void setObject(String parameterName, Object x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setObject(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The reader is handed on unread; the wrapper neither buffers nor closes it.
   */
  public void setCharacterStream(String parameterName, Reader reader, int length) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setCharacterStream(parameterName, reader, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Under JDBC the Calendar tells the driver which time zone to use when turning the value into
   * its SQL form.
   */
  public void setDate(String parameterName, Date x, Calendar cal) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setDate(parameterName, x, cal);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setTime(String parameterName, Time x, Calendar cal) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setTime(parameterName, x, cal);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setTimestamp(String parameterName, Timestamp x, Calendar cal) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setTimestamp(parameterName, x, cal);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * typeName names the user-defined or REF type of the null, per JDBC; it is not looked up here.
   */
  public void setNull(String parameterName, int sqlType, String typeName) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNull(parameterName, sqlType, typeName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Getters by name mirror the index getters one to one, each on the delegate's name overload.
   */
  public String getString(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getString(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public boolean getBoolean(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBoolean(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public byte getByte(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getByte(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public short getShort(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getShort(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public int getInt(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getInt(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public long getLong(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getLong(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public float getFloat(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getFloat(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public double getDouble(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getDouble(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * byte[] results by name come back without a copy, as in the index form.
   */
  public byte[] getBytes(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBytes(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Date getDate(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getDate(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Time getTime(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTime(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Timestamp getTimestamp(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTimestamp(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Object getObject(String parameterName) throws SQLException
  {
    try
    {
      // As with the index form, the Java type of the result is the delegate's choice.
      return ((AbstractCallableStatement)delegate).getObject(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public BigDecimal getBigDecimal(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBigDecimal(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Object getObject(String parameterName, Map<String, Class<?>> map) throws SQLException
  {
    try
    {
      // The map goes to the delegate's name overload untouched.
      return ((AbstractCallableStatement)delegate).getObject(parameterName, map);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Ref getRef(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getRef(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Blob getBlob(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBlob(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Clob getClob(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getClob(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The Array is returned as the delegate made it; its elements are not fetched here.
   */
  public Array getArray(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getArray(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Date getDate(String parameterName, Calendar cal) throws SQLException
  {
    try
    {
      // Calendar getters by name behave as their index forms, with cal passed on unchanged.
      return ((AbstractCallableStatement)delegate).getDate(parameterName, cal);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Time getTime(String parameterName, Calendar cal) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTime(parameterName, cal);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Timestamp getTimestamp(String parameterName, Calendar cal) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTimestamp(parameterName, cal);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public URL getURL(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getURL(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The RowId getters and setter follow the same shape; the RowId object is the delegate's.
   */
  public RowId getRowId(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getRowId(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public RowId getRowId(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getRowId(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setRowId(String parameterName, RowId x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setRowId(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The national-character setters go to the delegate's N overloads rather than the plain string
   * ones.
   */
  public void setNString(String parameterName, String value) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNString(parameterName, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Length counts characters, as JDBC defines for character streams; it is not checked against the
   * reader here.
   */
  public void setNCharacterStream(String parameterName, Reader value, long length) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNCharacterStream(parameterName, value, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * By name there is one setNClob taking an NClob object and others taking a Reader with or
   * without a length.
   */
  public void setNClob(String parameterName, NClob value) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNClob(parameterName, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The long length belongs to the reader; it is passed on without comparison to what the reader
   * holds.
   */
  public void setClob(String parameterName, Reader reader, long length) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setClob(parameterName, reader, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBlob(String parameterName, InputStream inputStream, long length) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBlob(parameterName, inputStream, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setNClob(String parameterName, Reader reader, long length) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNClob(parameterName, reader, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * NClob getters hand back the delegate's object without wrapping it.
   */
  public NClob getNClob(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getNClob(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public NClob getNClob(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getNClob(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The SQLXML object is handed on as given; this wrapper reads nothing from it.
   */
  public void setSQLXML(String parameterName, SQLXML xmlObject) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setSQLXML(parameterName, xmlObject);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * SQLXML values by index and by name come back from the delegate without a wrapper of their own.
   */
  public SQLXML getSQLXML(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getSQLXML(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public SQLXML getSQLXML(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getSQLXML(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Per JDBC, getNString is meant for NCHAR, NVARCHAR and LONGNVARCHAR parameters; it goes to the
   * delegate's own overload.
   */
  public String getNString(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getNString(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public String getNString(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getNString(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The reader comes from the delegate; reading it after this wrapper is closed is not guarded by
   * the catch below, which covers only the call itself.
   */
  public Reader getNCharacterStream(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getNCharacterStream(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The name form of the national-character reader getter; the same limit on the catch applies.
   */
  public Reader getNCharacterStream(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getNCharacterStream(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Under JDBC getCharacterStream serves any character parameter, whereas getNCharacterStream is
   * meant for national-character ones.
   */
  public Reader getCharacterStream(int parameterIndex) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getCharacterStream(parameterIndex);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Reader getCharacterStream(String parameterName) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getCharacterStream(parameterName);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * This form takes a ready Blob, unlike the stream forms nearby.
   */
  public void setBlob(String parameterName, Blob x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBlob(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * Passing a Clob object, not a Reader, selects this overload.
   */
  public void setClob(String parameterName, Clob x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setClob(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setAsciiStream(String parameterName, InputStream x, long length) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setAsciiStream(parameterName, x, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBinaryStream(String parameterName, InputStream x, long length) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBinaryStream(parameterName, x, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setCharacterStream(String parameterName, Reader reader, long length) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setCharacterStream(parameterName, reader, length);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * With no length, how much of the stream is read is up to the delegate.
   */
  public void setAsciiStream(String parameterName, InputStream x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setAsciiStream(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBinaryStream(String parameterName, InputStream x) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBinaryStream(parameterName, x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setCharacterStream(String parameterName, Reader reader) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setCharacterStream(parameterName, reader);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setNCharacterStream(String parameterName, Reader value) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNCharacterStream(parameterName, value);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * setClob and setBlob without a length take a reader or stream rather than a Clob or Blob
   * object.
   */
  public void setClob(String parameterName, Reader reader) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setClob(parameterName, reader);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBlob(String parameterName, InputStream inputStream) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBlob(parameterName, inputStream);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The last of the no-length setters; the reader is consumed, if at all, by the delegate.
   */
  public void setNClob(String parameterName, Reader reader) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNClob(parameterName, reader);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  /**
   * The requested class goes to the delegate, whose result is already typed T, so this wrapper
   * adds no cast.
   */
  public <T> T getObject(int parameterIndex, Class<T> type) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getObject(parameterIndex, type);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public <T> T getObject(String parameterName, Class<T> type) throws SQLException
  {
    try
    {
      // A failure to convert to the requested class comes from the delegate and passes through as
      // it is thrown, since only NullPointerException is caught.
      return ((AbstractCallableStatement)delegate).getObject(parameterName, type);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }
}
