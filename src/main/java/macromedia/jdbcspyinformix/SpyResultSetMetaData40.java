/*
 * Adds isWrapperFor and unwrap on top of the traced metadata wrapper, writing nothing to the log.
 * Both answer by passing WrapperHelper this spy object, not the wrapped metadata.
 */
package macromedia.jdbcspyinformix;

import java.sql.SQLException;

import macromedia.jdbc.informixbase.WrapperHelper;

//****************************************************************************************************************************
public class SpyResultSetMetaData40 extends SpyResultSetMetaData
{
   private static String footprint = "$Revision: #1 $";

//----------------------------------------------------------------------------------------------------------------------------
   public
   SpyResultSetMetaData40()
   {
   }

   @Override
   public boolean
   isWrapperFor(Class<?> iface)
   {
      return WrapperHelper.canCast(iface, this);
   }

   @Override
   public <T> T
   unwrap(Class<T> iface)
   throws SQLException
   {
      Object result = WrapperHelper.castOrNull(iface, this);
      // A null from castOrNull means the cast is not possible, and it becomes an SQLException that
      // names the requested class.
      if (result == null)
      {
         throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
      }
      return ((T)result);
   }

}
//****************************************************************************************************************************
