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

  public ResultHandle()
  {
  }

  public ResultHandle(AbstractCallableStatement delegate, ParameterSet pooled)
  {
    init(delegate, pooled);
  }

  public void init(AbstractCallableStatement delegate, ParameterSet pooled)
  {
    bind(delegate, pooled);
  }

  public void registerOutParameter(int p0, int p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).registerOutParameter(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void registerOutParameter(int p0, int p1, int p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).registerOutParameter(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public boolean wasNull() throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).wasNull();
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public String getString(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getString(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public boolean getBoolean(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBoolean(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public byte getByte(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getByte(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public short getShort(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getShort(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public int getInt(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getInt(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public long getLong(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getLong(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public float getFloat(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getFloat(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public double getDouble(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getDouble(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public BigDecimal getBigDecimal(int p0, int p1) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBigDecimal(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public byte[] getBytes(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBytes(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Date getDate(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getDate(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Time getTime(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTime(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Timestamp getTimestamp(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTimestamp(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Object getObject(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getObject(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public BigDecimal getBigDecimal(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBigDecimal(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Object getObject(int p0, Map<String, Class<?>> p1) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getObject(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Ref getRef(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getRef(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Blob getBlob(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBlob(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Clob getClob(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getClob(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Array getArray(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getArray(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Date getDate(int p0, Calendar p1) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getDate(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Time getTime(int p0, Calendar p1) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTime(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Timestamp getTimestamp(int p0, Calendar p1) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTimestamp(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void registerOutParameter(int p0, int p1, String p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).registerOutParameter(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void registerOutParameter(String p0, int p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).registerOutParameter(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void registerOutParameter(String p0, int p1, int p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).registerOutParameter(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void registerOutParameter(String p0, int p1, String p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).registerOutParameter(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public URL getURL(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getURL(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setURL(String p0, URL p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setURL(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setNull(String p0, int p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNull(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBoolean(String p0, boolean p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBoolean(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setByte(String p0, byte p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setByte(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setShort(String p0, short p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setShort(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setInt(String p0, int p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setInt(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setLong(String p0, long p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setLong(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setFloat(String p0, float p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setFloat(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setDouble(String p0, double p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setDouble(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBigDecimal(String p0, BigDecimal p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBigDecimal(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setString(String p0, String p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setString(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBytes(String p0, byte[] p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBytes(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setDate(String p0, Date p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setDate(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setTime(String p0, Time p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setTime(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setTimestamp(String p0, Timestamp p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setTimestamp(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setAsciiStream(String p0, InputStream p1, int p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setAsciiStream(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBinaryStream(String p0, InputStream p1, int p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBinaryStream(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setObject(String p0, Object p1, int p2, int p3) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setObject(p0, p1, p2, p3);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setObject(String p0, Object p1, int p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setObject(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setObject(String p0, Object p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setObject(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setCharacterStream(String p0, Reader p1, int p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setCharacterStream(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setDate(String p0, Date p1, Calendar p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setDate(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setTime(String p0, Time p1, Calendar p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setTime(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setTimestamp(String p0, Timestamp p1, Calendar p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setTimestamp(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setNull(String p0, int p1, String p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNull(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public String getString(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getString(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public boolean getBoolean(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBoolean(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public byte getByte(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getByte(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public short getShort(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getShort(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public int getInt(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getInt(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public long getLong(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getLong(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public float getFloat(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getFloat(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public double getDouble(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getDouble(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public byte[] getBytes(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBytes(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Date getDate(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getDate(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Time getTime(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTime(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Timestamp getTimestamp(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTimestamp(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Object getObject(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getObject(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public BigDecimal getBigDecimal(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBigDecimal(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Object getObject(String p0, Map<String, Class<?>> p1) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getObject(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Ref getRef(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getRef(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Blob getBlob(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getBlob(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Clob getClob(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getClob(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Array getArray(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getArray(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Date getDate(String p0, Calendar p1) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getDate(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Time getTime(String p0, Calendar p1) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTime(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Timestamp getTimestamp(String p0, Calendar p1) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getTimestamp(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public URL getURL(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getURL(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public RowId getRowId(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getRowId(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public RowId getRowId(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getRowId(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setRowId(String p0, RowId p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setRowId(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setNString(String p0, String p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNString(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setNCharacterStream(String p0, Reader p1, long p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNCharacterStream(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setNClob(String p0, NClob p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNClob(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setClob(String p0, Reader p1, long p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setClob(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBlob(String p0, InputStream p1, long p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBlob(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setNClob(String p0, Reader p1, long p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNClob(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public NClob getNClob(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getNClob(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public NClob getNClob(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getNClob(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setSQLXML(String p0, SQLXML p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setSQLXML(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public SQLXML getSQLXML(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getSQLXML(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public SQLXML getSQLXML(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getSQLXML(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public String getNString(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getNString(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public String getNString(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getNString(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Reader getNCharacterStream(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getNCharacterStream(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Reader getNCharacterStream(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getNCharacterStream(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Reader getCharacterStream(int p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getCharacterStream(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public Reader getCharacterStream(String p0) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getCharacterStream(p0);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBlob(String p0, Blob p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBlob(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setClob(String p0, Clob p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setClob(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setAsciiStream(String p0, InputStream p1, long p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setAsciiStream(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBinaryStream(String p0, InputStream p1, long p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBinaryStream(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setCharacterStream(String p0, Reader p1, long p2) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setCharacterStream(p0, p1, p2);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setAsciiStream(String p0, InputStream p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setAsciiStream(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBinaryStream(String p0, InputStream p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBinaryStream(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setCharacterStream(String p0, Reader p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setCharacterStream(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setNCharacterStream(String p0, Reader p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNCharacterStream(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setClob(String p0, Reader p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setClob(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setBlob(String p0, InputStream p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setBlob(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setNClob(String p0, Reader p1) throws SQLException
  {
    try
    {
      ((AbstractCallableStatement)delegate).setNClob(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public <T> T getObject(int p0, Class<T> p1) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getObject(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public <T> T getObject(String p0, Class<T> p1) throws SQLException
  {
    try
    {
      return ((AbstractCallableStatement)delegate).getObject(p0, p1);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }
}
