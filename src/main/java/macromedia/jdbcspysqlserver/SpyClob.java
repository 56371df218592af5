/*
 * Logs each call made on a character large object and forwards it to a driver ClobImpl. Each
 * method prints a header naming the spy as "Clob[id]", logs its arguments, and brackets the
 * delegate call with logger.enterCall and exitCall. It then prints "OK", with the result where
 * there is one. A Throwable from the delegate closes the call and is thrown again as the exception
 * logger.sqlException builds. Read streams are wrapped in SpyReader or SpyInputStream when the
 * logger's wrapStreams flag is set, so reads on them go through those spy classes as well.
 */
package macromedia.jdbcspysqlserver;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.SQLException;

import macromedia.jdbc.sqlserverbase.ClobImpl;

class SpyClob implements Clob {

    private static String footprint = "$Revision: #1 $";

    /**
     * Held as ClobImpl, so the constructor needs a Clob of that type; any other Clob makes the
     * cast throw ClassCastException before the spy exists.
     */
    private ClobImpl delegate;

    private SpyLogger logger;

    private int id;

    /**
     * Counter shared by every SpyClob, used only to number new instances.
     */
    private static int instanceCount = 0;

    SpyClob(Clob clob, SpyLogger spylogger) {
        delegate = (ClobImpl) clob;
        logger = spylogger;
        // The pre-increment gives the first spy id 1 and the second id 2, so the log shows Clob[1]
        // and Clob[2].
        id = ++instanceCount;
    }

    public final long length() throws SQLException {
        logger.println("\n" + this + ".length()");
        logger.enterCall();
        long l = 0L;
        try {
            l = delegate.length();
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        // The result goes into the log line; for example, a 42-character clob logs "OK (42)".
        logger.println("OK (" + l + ")");
        return l;
    }

    public final String getSubString(long pos, int length) throws SQLException {
        logger.println("\n" + this + ".getSubString(long pos, int length)");
        logger.println("pos = " + pos);
        logger.println("length = " + length);
        logger.enterCall();
        String s = null;
        try {
            s = delegate.getSubString(pos, length);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        // The whole returned substring is written to the log, so a large length puts that much
        // text into it; a null result logs "OK (null)".
        logger.println("OK (" + s + ")");
        return s;
    }

    public final Reader getCharacterStream() throws SQLException {
        logger.println("\n" + this + ".getCharacterStream()");
        logger.enterCall();
        Reader reader = null;
        try {
            reader = delegate.getCharacterStream();
            // Wrapping happens only when the logger's wrapStreams is on and the delegate gave a
            // reader; a null reader is returned as null, and with the flag off the raw reader is
            // returned.
            if (logger.wrapStreams && reader != null) {
                reader = new SpyReader(reader, logger);
            }
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + reader + ")");
        return reader;
    }

    public final InputStream getAsciiStream() throws SQLException {
        logger.println("\n" + this + ".getAsciiStream()");
        logger.enterCall();
        InputStream stream = null;
        try {
            stream = delegate.getAsciiStream();
            // Same rule as the reader above, with SpyInputStream placed around a non-null stream.
            if (logger.wrapStreams && stream != null) {
                stream = new SpyInputStream(stream, logger);
            }
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + stream + ")");
        return stream;
    }

    public final long position(String searchstr, long start) throws SQLException {
        logger.println("\n" + this + ".position(String searchstr, long start)");
        logger.println("searchstr = " + searchstr);
        logger.println("start = " + start);
        logger.enterCall();
        long position = 0L;
        try {
            // The result is whatever the delegate reports for the search; this method adds no
            // checks on searchstr or start.
            position = delegate.position(searchstr, start);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + position + ")");
        return position;
    }

    public final long position(Clob searchstr, long start) throws SQLException {
        logger.println("\n" + this + ".position(Clob searchstr, long start)");
        logger.println("searchstr = " + searchstr);
        logger.println("start = " + start);
        logger.enterCall();
        long position = 0L;
        try {
            // The searched Clob is passed on exactly as received, so if it is itself a SpyClob,
            // the delegate gets the spy rather than its ClobImpl.
            position = delegate.position(searchstr, start);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + position + ")");
        return position;
    }

    public final int setString(long pos, String str) throws SQLException {
        logger.println("\n" + this + ".setString(long pos, String str)");
        logger.println("pos = " + pos);
        logger.println("str = " + str);
        logger.enterCall();
        int i = 0;
        try {
            // The count returned by the delegate is logged and returned unchanged.
            i = delegate.setString(pos, str);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + i + ")");
        return i;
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
        int k = 0;
        try {
            // offset and len are logged and forwarded without checks; the delegate decides which
            // part of str is written.
            k = delegate.setString(pos, str, offset, len);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + k + ")");
        return k;
    }

    public final OutputStream setAsciiStream(long pos) throws SQLException {
        logger.println("\n" + this + ".setAsciiStream(long pos)");
        logger.println("pos = " + pos);
        logger.enterCall();
        OutputStream stream = null;
        try {
            // Writing streams are returned as the delegate gives them, without the wrapStreams
            // check the read streams get, so writes through them are not logged here.
            stream = delegate.setAsciiStream(pos);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + stream + ")");
        return stream;
    }

    public final Writer setCharacterStream(long pos) throws SQLException {
        logger.println("\n" + this + ".setCharacterStream(long pos)");
        logger.println("pos = " + pos);
        logger.enterCall();
        Writer writer = null;
        try {
            writer = delegate.setCharacterStream(pos);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK (" + writer + ")");
        return writer;
    }

    public final void truncate(long len) throws SQLException {
        logger.println("\n" + this + ".truncate(long len)");
        logger.println("len = " + len);
        logger.enterCall();
        try {
            delegate.truncate(len);
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /**
     * Used in every header line, so a call on the third spy made prints as "Clob[3].length()".
     */
    public final String toString() {
        return "Clob[" + id + "]";
    }

    /**
     * The function frees any resources associated with this LOB object.
     * 
     * @throws SQLException
     *             if an error occurs
     */
    public void free() throws SQLException {
        logger.println("\n" + this + ".free()");
        logger.enterCall();
        try {
            // The spy keeps its delegate after free; what later calls do is left to the ClobImpl.
            delegate.free();
        } catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.sql.Clob#getCharacterStream(long, long)
     */
    public Reader getCharacterStream(long pos, long length) throws SQLException {
        // Logs neither pos nor length, and returns the delegate's reader without the wrapStreams
        // wrapping that the no-argument getCharacterStream applies.
        logger.println("\n" + this + ".getCharacterStream(long pos, long length)");
        logger.enterCall();
        Reader x = null;
        try {
            x = delegate.getCharacterStream(pos, length);
        }
        catch (Throwable throwable) {
            logger.exitCall();
            throw logger.sqlException(throwable);
        }
        logger.exitCall();
        logger.println("OK");
        return x;
    }
}
