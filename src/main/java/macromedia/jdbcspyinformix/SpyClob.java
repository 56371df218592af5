/*
 * Wraps the driver's own Clob so that every operation is written to a SpyLogger before and after
 * it reaches the real object. Each method logs the call and its arguments, brackets the delegated
 * call with beginCall and endCall, and turns any Throwable into a SQLException through
 * logger.sqlException. It then logs OK with the result in parentheses when there is one. A static
 * counter numbers each instance, and toString uses that number, so log lines from different Clobs
 * can be told apart. The two no-argument read streams are wrapped in spy streams when the logger's
 * spyStreams flag is set.
 */
package macromedia.jdbcspyinformix;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

import macromedia.jdbc.informixbase.ClobImpl;

class SpyClob implements Clob
{
  private static String footprint = "$Revision: #1 $";

  /**
   * Typed as the driver's ClobImpl, so only that implementation can be wrapped.
   */
  private ClobImpl delegate;
  private SpyLogger logger;
  private int instanceId;
  /**
   * Shared by all SpyClob objects and incremented once per construction to number each instance.
   */
  private static int instanceCount = 0;
	
  SpyClob(Clob clob, SpyLogger logger)
  {
    // A Clob that is not a ClobImpl makes this constructor throw ClassCastException.
    delegate = (ClobImpl) clob;
    this.logger = logger;
    // Pre-increment gives the first instance the number 1, so its log lines read Clob[1].length()
    // and so on.
    instanceId = ++instanceCount;
  }

  public final long length()
    throws SQLException
  {
    logger.println("\n" + this + ".length()");

    logger.beginCall();
    long returnValue = 0;
    try
    {
      returnValue = this.delegate.length();
    }
    catch (Throwable t)
    {
      logger.endCall();
      throw logger.sqlException(t);
    }
    logger.endCall();

    // The result is printed inside OK (...). For example, a 42-character value logs OK (42).
    logger.println("OK (" + returnValue + ")");
    return returnValue;
  }

  public final String getSubString(long pos, int length)
    throws SQLException
  {
    logger.println("\n" + this + ".getSubString(long pos, int length)");
    logger.println("pos = " + pos);
    logger.println("length = " + length);

    logger.beginCall();
    String returnValue = null;
    try
    {
      returnValue = delegate.getSubString(pos, length);
    }
    catch (Throwable t)
    {
      logger.endCall();
      throw logger.sqlException(t);
    }
    logger.endCall();

    // The substring text itself goes into the log, so large reads produce large log entries.
    logger.println("OK (" + returnValue + ")");
    return returnValue;
  }

  public final Reader getCharacterStream()
    throws SQLException
  {
    logger.println("\n" + this + ".getCharacterStream()");

    logger.beginCall();
    Reader returnValue = null;
    try
    {
      returnValue = delegate.getCharacterStream();
      // Only a non-null reader is wrapped, and only while spyStreams is set. Otherwise the
      // driver's reader is returned as is.
      if (logger.spyStreams && returnValue != null)
          returnValue = new SpyReader(returnValue, logger);
    }
    catch (Throwable t)
    {
      logger.endCall();
      throw logger.sqlException(t);
    }
    logger.endCall();

    // Logs the stream object, which is the spy wrapper when one was made.
    logger.println("OK (" + returnValue + ")");
    return returnValue;
  }

  public final InputStream getAsciiStream()
    throws SQLException
  {
    logger.println("\n" + this + ".getAsciiStream()");

    logger.beginCall();
    InputStream returnValue = null;
    try
    {
      returnValue = delegate.getAsciiStream();
      // Same rule as the character stream: wrap only a non-null stream and only when spyStreams is
      // set.
      if (logger.spyStreams && returnValue != null)
          returnValue = new SpyInputStream(returnValue, logger);
    }
    catch (Throwable t)
    {
      logger.endCall();
      throw logger.sqlException(t);
    }
    logger.endCall();

    logger.println("OK (" + returnValue + ")");
    return returnValue;
  }

  public final long position(String searchStr, long start)
    throws SQLException
  {
    logger.println("\n" + this + ".position(String searchstr, long start)");
    logger.println("searchstr = " + searchStr);
    logger.println("start = " + start);

    logger.beginCall();
    long returnValue = 0;
    try
    {
      // The result is returned as the delegate computes it, with no adjustment to its position
      // numbering.
      returnValue = delegate.position(searchStr, start);
    }
    catch (Throwable t)
    {
      logger.endCall();
      throw logger.sqlException(t);
    }
    logger.endCall();

    logger.println("OK (" + returnValue + ")");
    return returnValue;
  }

  public final long position(Clob searchClob, long start)
    throws SQLException
  {
    logger.println("\n" + this + ".position(Clob searchstr, long start)");
    logger.println("searchstr = " + searchClob);
    logger.println("start = " + start);

    logger.beginCall();
    long returnValue = 0;
    try
    {
      returnValue = delegate.position(searchClob, start);
    }
    catch (Throwable t)
    {
      logger.endCall();
      throw logger.sqlException(t);
    }
    logger.endCall();

    logger.println("OK (" + returnValue + ")");
    return returnValue;
  }

  public final int setString(long pos, String str)
    throws SQLException
  {
    logger.println("\n" + this + ".setString(long pos, String str)");
    logger.println("pos = " + pos);
    logger.println("str = " + str);

    logger.beginCall();
    int returnValue = 0;
    try
    {
      returnValue = delegate.setString(pos, str);
    }
    catch (Throwable t)
    {
      logger.endCall();
      throw logger.sqlException(t);
    }
    logger.endCall();

    logger.println("OK (" + returnValue + ")");
    return returnValue;
  }

  public final int setString(long pos, String str, int offset, int len)
    throws SQLException
  {
    logger.println("\n" + this + ".setString(long pos, String str, int offset, int len)");
    logger.println("pos = " + pos);
    logger.println("str = " + str);
    logger.println("offset = " + offset);
    logger.println("len = " + len);

    logger.beginCall();
    int returnValue = 0;
    try
    {
      returnValue = delegate.setString(pos, str, offset, len);
    }
    catch (Throwable t)
    {
      logger.endCall();
      throw logger.sqlException(t);
    }
    logger.endCall();

    logger.println("OK (" + returnValue + ")");
    return returnValue;
  }

  public final OutputStream setAsciiStream(long pos)
    throws SQLException
  {
    logger.println("\n" + this + ".setAsciiStream(long pos)");
    logger.println("pos = " + pos);

    logger.beginCall();
    OutputStream returnValue = null;
    try
    {
      // The returned output stream is handed back without a spy wrapper, even when spyStreams is
      // set.
      returnValue = delegate.setAsciiStream(pos);
    }
    catch (Throwable t)
    {
      logger.endCall();
      throw logger.sqlException(t);
    }
    logger.endCall();

    logger.println("OK (" + returnValue + ")");
    return returnValue;
  }

  public final Writer setCharacterStream(long pos)
    throws SQLException
  {
    logger.println("\n" + this + ".setCharacterStream(long pos)");
    logger.println("pos = " + pos);

    logger.beginCall();
    Writer returnValue = null;
    try
    {
      // The writer is returned unwrapped, so writes through it are not logged.
      returnValue = delegate.setCharacterStream(pos);
    }
    catch (Throwable t)
    {
      logger.endCall();
      throw logger.sqlException(t);
    }
    logger.endCall();

    logger.println("OK (" + returnValue + ")");
    return returnValue;
  }

  public final void truncate(long len)
    throws SQLException
  {
    logger.println("\n" + this + ".truncate(long len)");
    logger.println("len = " + len);

    logger.beginCall();
    try
    {
      delegate.truncate(len);
    }
    catch (Throwable t)
    {
      logger.endCall();
      throw logger.sqlException(t);
    }
    logger.endCall();

    logger.println("OK");
  }

  /**
   * Every log line in this class names the object through this method, for example Clob[3].free().
   */
  public final String toString()
  {
    return "Clob[" + instanceId + "]";
  }


  public void free()
    throws SQLException
  {
    logger.println("\n" + this + ".free()");

    logger.beginCall();
    try
    {
      delegate.free();
    }
    catch (Throwable t)
    {
      logger.endCall();
      throw logger.sqlException(t);
    }
    logger.endCall();

    logger.println("OK");
  }

  public Reader getCharacterStream(long pos, long length)
    throws SQLException
  {
    logger.println("\n" + this + ".getCharacterStream(long pos, long length)");

    logger.beginCall();
    Reader returnValue = null;
    try
    {
      // This ranged reader is not wrapped in a spy stream, whatever spyStreams says.
      returnValue = delegate.getCharacterStream(pos, length);
    }
    catch (Throwable t)
    {
      logger.endCall();
      throw logger.sqlException(t);
    }
    logger.endCall();

    logger.println("OK");
    return returnValue;
  }
}
