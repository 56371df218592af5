/*
 * Wraps a Clob so that each operation on it is written to a SpyLogger before being forwarded to
 * the delegate. Every method prints a header naming this wrapper, then its arguments, calls
 * logger.enterCall, forwards, and calls logger.exitCall on both the success and failure paths
 * before logging OK, usually with the result. Failures of any kind are rethrown as produced by
 * logger.sqlException. The character and ASCII read streams can themselves be wrapped for logging
 * when the logger's logStreams flag is on. Each wrapper gets a number from a class-wide counter,
 * which toString uses to label its log lines.
 */
package macromedia.jdbcspydb2;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

import macromedia.jdbc.db2base.ClobAdapter;

/**
 * Logs activity against a Clob object.
 */

class SpyClob implements Clob {
    private static String footprint = "$Revision: #1 $";
    /**
     * Held as ClobAdapter rather than Clob, though the methods here only call Clob operations on
     * it.
     */
    private ClobAdapter delegate;
    private SpyLogger logger;
    private int id;
    /**
     * Shared by all SpyClob instances and pre-incremented, so the first wrapper created is
     * Clob[1], the second Clob[2], and so on.
     */
    private static int counter = 0;

    SpyClob(Clob delegate, SpyLogger logger) {
        // The cast requires the delegate to be a ClobAdapter and throws ClassCastException for any
        // other Clob; a null delegate passes the cast and fails only on the first forwarded call.
        this.delegate = (ClobAdapter) delegate;
        this.logger = logger;
        id = ++counter;
    }

    public final long length()
        throws SQLException {

        // The header uses toString, so the third wrapper logs a line like Clob[3].length().
        logger.println("\n" + this + ".length()");

        logger.enterCall();
        long rc = 0L;
        try {
            rc = delegate.length();
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // The result is shown in parentheses, e.g. OK (42) for a value 42 characters long.
        logger.println("OK (" + rc + ")");
        return rc;

    }

    public final String getSubString(long pos, int length)
        throws SQLException {

        logger.println("\n" + this
            + ".getSubString(long pos, int length)");
        logger.println("pos = " + pos);
        logger.println("length = " + length);

        logger.enterCall();
        String rc = null;
        try {
            rc =  delegate.getSubString(pos, length);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        // The whole returned substring is written into the log line.
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final Reader getCharacterStream()
        throws SQLException {

        logger.println("\n" + this + ".getCharacterStream()");

        logger.enterCall();
        Reader rc = null;
        try {
            rc = delegate.getCharacterStream();
            // Wrapping happens only when stream logging is on and a reader came back; otherwise
            // the delegate's reader is returned directly, and the OK line shows whichever object
            // is returned.
            if (logger.logStreams && rc != null)
                rc = new SpyReader(rc, logger);

        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");

        return rc;
    }

    public final InputStream getAsciiStream()
        throws SQLException {

        logger.println("\n" + this + ".getAsciiStream()");

        logger.enterCall();
        InputStream rc = null;
        try {
            rc = delegate.getAsciiStream();
            // Same rule as getCharacterStream, using SpyInputStream for the byte stream.
            if (logger.logStreams && rc != null)
                rc = new SpyInputStream(rc, logger);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final long position(String searchstr, long start)
        throws SQLException {

        logger.println("\n" + this
            + ".position(String searchstr, long start)");
        logger.println("searchstr = " + searchstr);
        logger.println("start = " + start);

        logger.enterCall();
        long rc = 0L;
        try {
            // position returns the delegate's result unchanged and logs it; the search string is
            // logged in full.
            rc  = delegate.position(searchstr, start);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final long position(Clob searchstr, long start)
        throws SQLException {

        logger.println("\n" + this
            + ".position(Clob searchstr, long start)");
        logger.println("searchstr = " + searchstr);
        logger.println("start = " + start);

        logger.enterCall();
        long rc = 0L;
        try {
            // The Clob search pattern is logged through its toString, which is Clob[n] when it is
            // another SpyClob.
            rc = delegate.position(searchstr, start);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final int setString(long pos, String str)
        throws SQLException {

        logger.println("\n" + this
            + ".setString(long pos, String str)");
        logger.println("pos = " + pos);
        logger.println("str = " + str);

        logger.enterCall();
        int rc = 0;
        try {
            // The returned count of characters written comes straight from the delegate.
            rc = delegate.setString(pos, str);
        }
        catch (Throwable t) {
            logger.exitCall();
        	throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final int setString(long pos, String str, int offset, int len)
        throws SQLException {

        logger.println("\n" + this
            + ".setString(long pos, String str, int offset, int len)");
        logger.println("pos = " + pos);
        logger.println("str = " + str);
        logger.println("offset = " + offset);
        logger.println("len = " + len);

        logger.enterCall();
        int rc = 0;
        try {
            rc = delegate.setString(pos, str, offset, len);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + rc + ")");
        return rc;
    }

    public final OutputStream setAsciiStream(long pos)
        throws SQLException {

        logger.println("\n" + this
            + ".setAsciiStream(long pos)");
        logger.println("pos = " + pos);

        logger.enterCall();
        OutputStream stream = null;
        try {
            // The returned OutputStream is not wrapped even when logStreams is on, so writes
            // through it are not logged here.
            stream = delegate.setAsciiStream(pos);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK (" + stream + ")");
        return stream;
    }

    public final Writer setCharacterStream(long pos)
        throws SQLException {

        logger.println("\n" + this
            + ".setCharacterStream(long pos)");
        logger.println("pos = " + pos);

        logger.enterCall();
        Writer writer = null;
        try {
            // As with setAsciiStream, the Writer is returned as the delegate gave it.
            writer = delegate.setCharacterStream(pos);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall ();
        logger.println("OK (" + writer + ")");
        return writer;
    }

    public final void truncate(long len)
        throws SQLException {

        logger.println("\n"
            + this + ".truncate(long len)");
        logger.println("len = " + len);

        logger.enterCall();
        try {
            delegate.truncate(len);
        }
        catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");

    }

    /**
     * Declared final so every log line for this object keeps the Clob[n] label used in headers.
     */
    @Override
    public final String toString() {
        return "Clob[" + id + "]";
    }

    /**
     * free logs only OK, and the wrapper keeps its delegate reference afterwards.
     */
    public void free() throws SQLException {
        logger.println("\n" + this
                + ".free()");
        logger.enterCall();
        try {
            delegate.free();
        } catch (Throwable t) {
            logger.exitCall();
            throw logger.sqlException(t);
        }
        logger.exitCall();
        logger.println("OK");
        
    }

  
    /**
     * This overload logs neither pos nor length, returns the reader without a SpyReader wrapper
     * regardless of logStreams, and its OK line omits the result.
     */
    public Reader getCharacterStream(long pos, long length) throws SQLException {
        logger.println("\n"+ this
                +".getCharacterStream(long pos, long length)");
        
        logger.enterCall();
        Reader rc = null;
        try {
            rc= delegate.getCharacterStream(pos, length);
        } catch (Throwable t)
        {
            logger.exitCall ();
            throw logger.sqlException (t);
        }
        logger.exitCall();
        logger.println("OK");
        return rc;
    }

   

}
