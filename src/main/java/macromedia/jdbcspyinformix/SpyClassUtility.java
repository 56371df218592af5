/*
 * Chooses one SpyClassCreator once, when the class is loaded, from the Java version SecurityUtil
 * reports. It then builds spy connections through that creator.
 */
package macromedia.jdbcspyinformix;

import java.sql.Connection;

import macromedia.informixutil.SecurityUtil;

public class SpyClassUtility
{
  private static String footprint = "$Revision: #1 $";

  public static SpyClassCreator creator = null;

  static
  {
    // JDBC 4.0 wrappers are used from version 1.6 on
    if (SecurityUtil.getJavaVersion() < 1.6)
    {
      creator = new SpyClassCreatorForPreJDBC40();
    }
    else
    {
      creator = new SpyClassCreatorForJDBC40();
    }
  }

  public static SpyConnection createConnection(Connection connection, SpyLogger logger)
  {
    return creator.createConnection(connection, logger);
  }
}
