/*
 * Wraps a Clob so that each operation is written to a SpyLogger around its forwarding to the
 * underlying object, which the constructor casts to SybaseClob. Each method prints the call name,
 * prefixed by this spy's toString, along with its arguments. It brackets the forwarded call with
 * enterCall and exitCall on both the normal and the throwing path, and it rethrows any Throwable
 * as whatever logger.sqlException produces. On success most methods log OK with the returned
 * value, and the two no-argument read streams can be wrapped in stream spies when the logger asks
 * for it.
 */
package macromedia.jdbcspysybase;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

import macromedia.jdbc.sybasebase.SybaseClob;

/**
 * A wrapper (a.k.a. decorator) for Clob.
 */

class SpyClob implements Clob
{
  private static String footprint = "$Revision: #1 $";
  /**
   * Because the field is typed as SybaseClob, the constructor's cast throws ClassCastException for
   * any other Clob implementation, so only SybaseClob instances can be wrapped.
   */
  private SybaseClob delegate;
  private SpyLogger logger;
  /**
   * instanceCount is shared by all SpyClob objects and only ever increases; ++instanceCount gives
   * 1 to the first spy created, 2 to the second, and so on, and that number appears in toString.
   */
  private int instanceId;
  private static int instanceCount = 0;

  SpyClob(Clob delegate, SpyLogger logger)
  {
    this.delegate = (SybaseClob)delegate;
    this.logger   = logger;
    this.instanceId = ++instanceCount;
  }

  public final long length() throws SQLException
  {
    long ret;

    // For example, with instance id 3 and a delegate of length 42, the log gets a blank line, then
    // "Clob[3].length()", and after the call returns, "OK (42)".
    logger.println("\n" + this + ".length()");

    logger.enterCall();
    try {
      ret = delegate.length();
    } catch (Throwable e) {
      logger.exitCall();
      throw logger.sqlException(e);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }
  
  public final String getSubString(long pos, int length) throws SQLException
  {
    String ret;

    logger.println("\n" + this + ".getSubString(long pos, int length)");
    logger.println("pos = " + pos);
    logger.println("length = " + length);

    logger.enterCall();
    try {
      ret = delegate.getSubString(pos,length);
    } catch (Throwable e) {
      logger.exitCall();
      throw logger.sqlException(e);
    }
    logger.exitCall();

    // The whole substring is written to the log, so the log entry grows with the requested length.
    logger.println("OK (" + ret + ")");
    return ret;
  }
  

  public final Reader getCharacterStream() throws SQLException
  {
    Reader ret;

    logger.println("\n" + this + ".getCharacterStream()");

    logger.enterCall();
    try {
      ret = delegate.getCharacterStream();
      // Wrapping happens only when logger.spyStreams is set and the delegate returned a stream; a
      // null stream is returned and logged as "OK (null)".
      if (logger.spyStreams && ret != null) // handle null stream
      {
        ret = new SpyReader(ret, logger);
      }
    } catch (Throwable e) {
      logger.exitCall();
      throw logger.sqlException(e);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }
  
  public final InputStream getAsciiStream() throws SQLException
  {
    InputStream ret;

    logger.println("\n" + this + ".getAsciiStream()");

    logger.enterCall();
    try {
      ret = delegate.getAsciiStream();
      if (logger.spyStreams && ret != null) // handle null stream
      {
        ret = new SpyInputStream(ret, logger);
      }
    } catch (Throwable e) {
      logger.exitCall();
      throw logger.sqlException(e);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }
  
  public final long position(String searchstr, long start) throws SQLException
  {
    long ret;

    logger.println("\n" + this + ".position(String searchstr, long start)");
    logger.println("searchstr = " + searchstr);
    logger.println("start = " + start);

    logger.enterCall();
    try {
      ret = delegate.position(searchstr, start);
    } catch (Throwable e) {
      logger.exitCall();
      throw logger.sqlException(e);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }
  
  public final long position(Clob searchstr, long start) throws SQLException
  {
    long ret;

    logger.println("\n" + this + ".position(Clob searchstr, long start)");
    logger.println("searchstr = " + searchstr);
    logger.println("start = " + start);

    logger.enterCall();
    try {
      ret = delegate.position(searchstr, start);
    } catch (Throwable e) {
      logger.exitCall();
      throw logger.sqlException(e);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }
  
  public final int setString(long pos, String str) throws SQLException
  {
    int ret;

    logger.println("\n" + this + ".setString(long pos, String str)");
    logger.println("pos = " + pos);
    logger.println("str = " + str);

    logger.enterCall();
    try {
      ret = delegate.setString(pos, str);
    } catch (Throwable e) {
      logger.exitCall();
      throw logger.sqlException(e);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }
  
  public final int setString(long pos, String str, int offset, int len) throws SQLException
  {
    int ret;

    logger.println("\n" + this + ".setString(long pos, String str, int offset, int len)");
    logger.println("pos = " + pos);
    logger.println("str = " + str);
    logger.println("offset = " + offset);
    logger.println("len = " + len);
    logger.enterCall();
    try {
      ret = delegate.setString(pos, str, offset, len);
    } catch (Throwable e) {
      logger.exitCall();
      throw logger.sqlException(e);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }
  
  public final OutputStream setAsciiStream(long pos) throws SQLException
  {
    OutputStream ret;

    logger.println("\n" + this + ".setAsciiStream(long pos)");
    logger.println("pos = " + pos);
    logger.enterCall();
    
    try {
      // Unlike the read streams, the returned OutputStream is not wrapped in a spy, so writes
      // through it bypass this logger.
      ret = delegate.setAsciiStream(pos);
    } catch (Throwable e) {
      logger.exitCall();
      throw logger.sqlException(e);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }
  
  public final Writer setCharacterStream(long pos) throws SQLException
  {
    Writer ret;

    logger.println("\n" + this + ".setCharacterStream(long pos)");
    logger.println("pos = " + pos);
    logger.enterCall();
    try {
      // As with setAsciiStream, the Writer is returned unwrapped.
      ret = delegate.setCharacterStream(pos);
    } catch (Throwable e) {
      logger.exitCall();
      throw logger.sqlException(e);
    }
    logger.exitCall();

    logger.println("OK (" + ret + ")");
    return ret;
  }
  
  public final void truncate(long len) throws SQLException
  {
    logger.println("\n" + this + ".truncate(long len)");
    logger.println("len = " + len);

    logger.enterCall();
    try {
      delegate.truncate(len);
    } catch (Throwable e) {
      logger.exitCall();
      throw logger.sqlException(e);
    }
    logger.exitCall();

    logger.println("OK");
  }

  public void free() throws SQLException
  {
	    logger.println("\n" + this + ".free()");

	    logger.enterCall();
	    try {
	      delegate.free();
	    } catch (Throwable e) {
	      logger.exitCall();
	      throw logger.sqlException(e);
	    }
	    logger.exitCall();

	    logger.println("OK");
  }


  public Reader getCharacterStream(long pos, long length) throws SQLException
  {
  	
	    Reader ret = null;

	    // This variant logs neither pos, length nor the result, and it never wraps the returned
	    // Reader, whatever logger.spyStreams says.
	    logger.println("\n" + this + ".getCharacterStream(long pos, long length)");
	    logger.enterCall();
	    try {
	      ret = delegate.getCharacterStream(pos,length);
	    } catch (Throwable e) {
	      logger.exitCall();
	      throw logger.sqlException(e);
	    }
	    logger.exitCall();
	    logger.println("OK");
	    return ret;
  }

  /**
   * Return String representation of instance.
   */
  public final String toString()
  {
    // Every logged call is prefixed with this value, for example "Clob[3]"; it carries only the
    // instance id and nothing from the delegate.
    return "Clob[" + instanceId + "]";
  }
}
