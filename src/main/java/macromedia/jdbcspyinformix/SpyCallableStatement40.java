/*
 * Logs the JDBC 4.0 callable-statement calls (NClob, RowId and SQLXML getters and setters, by
 * position and by name) before passing them to the real statement. Each method follows the same
 * steps. It writes the call and its arguments to the logger, brackets the delegated call with
 * beginCall and endCall, turns any Throwable into a SQLException through logger.sqlException, and
 * logs OK on success. The statement and logger fields come from SpyCallableStatement. isWrapperFor
 * and unwrap answer for this spy object through WrapperHelper.
 */
package macromedia.jdbcspyinformix;

import java.sql.NClob;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLXML;

import macromedia.jdbc.informixbase.WrapperHelper;

public class SpyCallableStatement40 extends SpyCallableStatement
{
  private static String footprint = "$Revision: #1 $";

  @Override
  public NClob getNClob(int parameterIndex)
      throws SQLException
  {
    // Every entry starts on a new line and names this wrapper through its toString. One line per
    // argument follows, so a log reader can match each call to its arguments.
    logger.println("\n" + this + ".getNClob(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    // beginCall and endCall bracket the delegated call, and each path through the method calls
    // endCall once, whether the delegate returns or throws.
    logger.beginCall();
    NClob returnValue = null;
    try
    {
      // The real statement does the work, and a null result from it is passed back unchanged.
      returnValue = statement.getNClob(parameterIndex);
    }
    catch (Throwable e)
    {
      // endCall runs before the rethrow so that the bracket opened by beginCall is closed on
      // failure too. logger.sqlException turns any Throwable, including Errors and runtime
      // exceptions, into the SQLException this method declares.
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();

    // OK is logged only after a successful call. The getters do not log the returned object,
    // whereas the setters log their argument before the call.
    logger.println("OK");
    return returnValue;
  }

  @Override
  public NClob getNClob(String parameterName)
      throws SQLException
  {
    logger.println("\n" + this + ".getNClob(parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.beginCall();
    NClob returnValue = null;
    try
    {
      returnValue = statement.getNClob(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();

    logger.println("OK");
    return returnValue;
  }

  @Override
  public RowId getRowId(int parameterIndex)
      throws SQLException
  {
    logger.println("\n" + this + ".getRowId(int parameterIndex))");
    logger.println("parameterIndex = " + parameterIndex);

    logger.beginCall();
    RowId returnValue = null;
    try
    {
      returnValue = statement.getRowId(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();

    logger.println("OK");
    return returnValue;
  }

  @Override
  public RowId getRowId(String parameterName)
      throws SQLException
  {
    logger.println("\n" + this + ".getRowId(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.beginCall();
    RowId returnValue = null;
    try
    {
      returnValue = statement.getRowId(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();

    logger.println("OK");
    return returnValue;
  }

  @Override
  public SQLXML getSQLXML(int parameterIndex)
      throws SQLException
  {
    logger.println("\n" + this + ".getSQLXML(int parameterIndex)");
    logger.println("parameterIndex = " + parameterIndex);

    logger.beginCall();
    SQLXML returnValue = null;
    try
    {
      returnValue = statement.getSQLXML(parameterIndex);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();

    logger.println("OK");
    return returnValue;
  }

  @Override
  public SQLXML getSQLXML(String parameterName)
      throws SQLException
  {
    logger.println("\n" + this + ".getSQLXML(String parameterName)");
    logger.println("parameterName = " + parameterName);

    logger.beginCall();
    SQLXML returnValue = null;
    try
    {
      returnValue = statement.getSQLXML(parameterName);
    }
    catch (Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();

    logger.println("OK");
    return returnValue;
  }

  @Override
  public void setNClob(String parameterName, NClob x)
      throws SQLException
  {
    logger.println("\n" + this + ".setNClob(String parameterName, NClob x)");
    logger.println("parameterName = " + parameterName);
    // The argument is logged through string concatenation, so a null value prints as null.
    logger.println("x = " + x);
      
    logger.beginCall();
    try
    {
      statement.setNClob(parameterName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();

    logger.println("OK");
  }

  @Override
  public void setRowId(String parameterName, RowId x)
      throws SQLException
  {
    logger.println("\n" + this + ".setRowId(String parameterName, RowId x)");
    logger.println("parameterName = " + parameterName);
    logger.println("x = " + x);
      
    logger.beginCall();
    try
    {
      statement.setRowId(parameterName, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();

    logger.println("OK");
  }

  @Override
  public void setSQLXML(String parameterName, SQLXML xmlObject)
      throws SQLException
  {
    logger.println("\n" + this + ".setSQLXML(String parameterName, SQLXML xmlObject)");
    logger.println("parameterName = " + parameterName);
    logger.println("xmlObject = " + xmlObject);
      
    logger.beginCall();
    try
    {
      statement.setSQLXML(parameterName, xmlObject);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();

    logger.println("OK");
  }

  @Override
  public void setSQLXML(int parameterIndex, SQLXML xmlObject)
      throws SQLException
  {
    logger.println("\n" + this + ".setSQLXML(int parameterIndex, SQLXML xmlObject)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("xmlObject = " + xmlObject);
      
    logger.beginCall();
    try
    {
      statement.setSQLXML(parameterIndex, xmlObject);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();

    logger.println("OK");
  }

  @Override
  public boolean isWrapperFor(Class<?> iface)
  {
    // The check is made against this spy wrapper, not against the underlying statement.
    return WrapperHelper.canCast(iface, this);
  }

  @Override
  public <T> T unwrap(Class<T> iface) throws SQLException
  {
    // castOrNull gives null when this wrapper cannot be cast to iface, and that case becomes a
    // SQLException naming the requested class.
    Object unwrappedClass = WrapperHelper.castOrNull(iface, this);
    if (unwrappedClass == null)
      throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
    // The generic cast is not checked at run time, so the caller's type safety depends on
    // castOrNull returning an object of type iface.
    return (T) unwrappedClass;
  }

  /**
   * Same logging pattern as the named setNClob, but the parameter is chosen by its 1-based
   * position.
   */
  public void setNClob(int parameterIndex, NClob x)
      throws SQLException
  {
    logger.println("\n" + this + ".setNClob(int parameterIndex, NClob x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);

    logger.beginCall();
    try
    {
      statement.setNClob(parameterIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();

    logger.println("OK");
  }

  public void setRowId(int parameterIndex, RowId x)
      throws SQLException
  {
    logger.println("\n" + this + ".setRowId(int parameterIndex, RowId x)");
    logger.println("parameterIndex = " + parameterIndex);
    logger.println("x = " + x);

    logger.beginCall();
    try
    {
      statement.setRowId(parameterIndex, x);
    }
    catch(Throwable e)
    {
      logger.endCall();
      throw logger.sqlException(e);
    }
    logger.endCall();

    logger.println("OK");
  }
}
