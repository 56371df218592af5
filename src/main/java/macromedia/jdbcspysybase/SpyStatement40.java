/*
 * Completes the abstract statement spy with the JDBC Wrapper methods, passing both checks to
 * WrapperSupport with this spy as the object examined.
 */
package macromedia.jdbcspysybase;

import java.sql.SQLException;

import macromedia.jdbc.sybasebase.WrapperSupport;

public class SpyStatement40
  extends SpyStatement
{
  private static String footprint = "$Revision: #1 $";

  @Override
  public boolean isWrapperFor(Class<?> paramClass)
  {
    return WrapperSupport.isWrapperFor(paramClass, this);
  }

  @Override
  public <T> T unwrap(Class<T> paramClass)
    throws SQLException
  {
    Object o = WrapperSupport.unwrap(paramClass, this);

    // A null from WrapperSupport means no match.
    if (o == null)
      throw new SQLException("Cannot unwrap object to class " + paramClass.getCanonicalName());

    return (T) o;
  }
}
