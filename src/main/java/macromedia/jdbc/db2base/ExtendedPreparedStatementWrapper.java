package macromedia.jdbc.db2base;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

/**
 * Adds the JDBC 4 setters, which exist only on PreparedStatementImpl, and the Wrapper methods.
 */
public class ExtendedPreparedStatementWrapper
  extends PreparedStatementWrapper
{
  private static String footprint = "$Revision: #1 $";
  

  /**
   * The cast assumes the delegate is a PreparedStatementImpl. A null delegate, meaning a closed
   * wrapper, still maps to the closed-statement error.
   */
  @Override
  public void setNClob(int paramInt, NClob paramNClob)
    throws SQLException
  {
    try
    {
      ((PreparedStatementImpl)delegate).setNClob(paramInt, paramNClob);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  @Override
  public void setRowId(int paramInt, RowId paramRowId) throws SQLException {
    try {
      ((PreparedStatementImpl)delegate).setRowId(paramInt, paramRowId);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  @Override
  public void setSQLXML(int paramInt, SQLXML paramSQLXML) throws SQLException {
    try {
      ((PreparedStatementImpl)delegate).setSQLXML(paramInt, paramSQLXML);
    } catch (NullPointerException localNullPointerException) {
      throw closedError();
    }
  }
  
  @Override
  public boolean isWrapperFor(Class<?> paramClass)
  {
    return WrapperUtil.isCastable(paramClass, this);
  }
  
  /**
   * Any class that WrapperUtil cannot resolve for this object raises an SQLException naming that
   * class, rather than returning null.
   */
  @Override
  public <T> T unwrap(Class<T> paramClass)
    throws SQLException
  {
    Object localObject = WrapperUtil.castOrNull(paramClass, this);
    if (localObject == null)
    {
      throw new SQLException("Cannot unwrap object to class " + paramClass.getCanonicalName());
    }
    return (T)localObject;
  }
}
