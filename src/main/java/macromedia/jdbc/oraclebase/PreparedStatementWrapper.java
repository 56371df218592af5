/*
 * Adds the JDBC 4.0 NClob, RowId and SQLXML parameter setters and the wrapper lookup methods to
 * the statement wrapper. Each setter forwards to the attached statement handle and reports a
 * closed statement when that handle is gone.
 */
package macromedia.jdbc.oraclebase;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

public class PreparedStatementWrapper extends StatementWrapper
{
  private static String footprint = "$Revision: #1 $";

  public PreparedStatementWrapper()
  {
  }

  public void setNClob(int i, NClob x) 
    throws SQLException
  {
    try
    {
      ((CursorHandle)delegate).setNClob(i,x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setRowId(
   int parameterIndex,
   RowId x
  ) throws SQLException
  {
    try
    {
      ((CursorHandle)delegate).setRowId(parameterIndex,x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }

  public void setSQLXML(
    int parameterIndex,
    SQLXML x
  ) throws SQLException
  {
    try
    {
      ((CursorHandle)delegate).setSQLXML(parameterIndex,x);
    } catch (NullPointerException e)
    {
      throw createClosedError();
    }
  }
  
  public boolean isWrapperFor(Class<?> iface)
  {
    return WrapperSupport.isWrapperFor(iface, this);    
  }
  
  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    Object unwrapped = WrapperSupport.unwrap(iface, this);
    // A null result from WrapperSupport is not returned but reported as an SQLException naming the
    // requested class.
    if (unwrapped == null)
    {
      throw new SQLException("Cannot unwrap object to class "
          + iface.getCanonicalName());
    }
    return (T) unwrapped;
  }
}
