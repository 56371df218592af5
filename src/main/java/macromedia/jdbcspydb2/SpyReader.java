/*
 * Wraps a Reader so that each call on it is written to a SpyLogger and then forwarded to the
 * wrapped reader. A method prints its name and arguments, calls enterCall, forwards, calls
 * exitCall and prints OK with any result. If forwarding throws, it calls exitCall, logs the
 * exception and rethrows. Instances take numbers from a shared static counter, and the number
 * shows as Reader[n] in the heading line of each call. The logger's logReads flag silences only
 * the heading and result lines of the single-character read.
 */
package macromedia.jdbcspydb2;

import java.io.IOException;
import java.io.Reader;

/**
 * A spy class that logs the calls made on a wrapped Reader.
 */
class SpyReader extends Reader {
    private static String footprint = "$Revision: #1 $";
    private Reader wrappedReader;
    private SpyLogger logger;
    /**
     * Set once in the constructor; it tells this reader's log lines apart from those of other
     * SpyReader instances.
     */
    private int instanceNumber;
    /**
     * Shared by all instances. The constructor pre-increments it, so the first reader gets 1 and
     * the second gets 2.
     */
    private static int instanceCount = 0;

    SpyReader(Reader reader, SpyLogger logger) {
        wrappedReader = reader;
        this.logger = logger;
        instanceNumber = ++instanceCount;
    }

    /**
     * Logs the call, then closes the real stream.
     */
    public final void close() throws java.io.IOException {
        logger.println("\n" + this + ".close()");
        logger.enterCall();

        try {
            // The catch clauses go from specific to general. catch Throwable must stay last, since
            // a later clause for IOException, RuntimeException or Error would be unreachable and
            // would fail to compile.
            wrappedReader.close();
        } catch (IOException ex) {
            // exitCall runs before the failure is logged, so each enterCall is matched on the
            // error path too. The exception text is printed between three asterisks on each side.
            logger.exitCall();
            logger.println("***" + ex.toString() + "***");
            // fillInStackTrace replaces the recorded stack with the frames at this point. The
            // rethrown exception's trace therefore starts inside this SpyReader method rather than
            // at its original throw site.
            ex.fillInStackTrace();
            throw ex;
        } catch (RuntimeException ex) {
            logger.exitCall();
            logger.println("***" + ex.toString() + "***");
            ex.fillInStackTrace();
            throw ex;
        } catch (java.lang.Error error) {
            logger.exitCall();
            logger.println("***" + error.toString() + "***");
            error.fillInStackTrace();
            throw error;
        } catch (Throwable ex) {
            logger.exitCall();
            // The caller receives a new Error with no message or cause. The original throwable
            // reaches only logger.sqlException, and its return value is dropped.
            logger.sqlException(ex);
            /* Any other throwable is passed to the logger and then signalled as an Error. */
            throw new java.lang.Error();
        }

        // Reached only when the wrapped call returned normally, since every catch clause ends by
        // throwing.
        logger.exitCall();
        logger.println("OK");
    }

    public final boolean ready() throws java.io.IOException {
        logger.println("\n" + this + ".ready()");
        logger.enterCall();
        boolean ret;

        try {
            ret = wrappedReader.ready();
        } catch (IOException ex) {
            logger.exitCall();
            logger.println("***" + ex.toString() + "***");
            ex.fillInStackTrace();
            throw ex;
        } catch (RuntimeException ex) {
            logger.exitCall();
            logger.println("***" + ex.toString() + "***");
            ex.fillInStackTrace();
            throw ex;
        } catch (java.lang.Error error) {
            logger.exitCall();
            logger.println("***" + error.toString() + "***");
            error.fillInStackTrace();
            throw error;
        } catch (Throwable ex) {
            logger.exitCall();
            logger.sqlException(ex);
            /* Any other throwable is passed to the logger and then signalled as an Error. */
            throw new java.lang.Error();
        }

        logger.exitCall();
        // The result is shown in parentheses, e.g. OK (true) when the wrapped reader reports it
        // can be read without blocking.
        logger.println("OK (" + ret + ")");
        return ret;
    }

    public final void mark(int readLimit) throws java.io.IOException {
        // The log names the argument readAheadLimit, as Reader.mark does, though the parameter
        // here is readLimit.
        logger.println("\n" + this + ".mark(int readAheadLimit)");
        logger.println("readAheadLimit = " + readLimit);
        logger.enterCall();

        try {
            wrappedReader.mark(readLimit);
        } catch (IOException ex) {
            logger.exitCall();
            logger.println("***" + ex.toString() + "***");
            ex.fillInStackTrace();
            throw (ex);
        }catch (RuntimeException ex) {
                logger.exitCall();
                logger.println("***" + ex.toString() + "***");
                ex.fillInStackTrace();
                throw ex;
        }catch (java.lang.Error error) {
                logger.exitCall();
                logger.println("***" + error.toString() + "***");
                error.fillInStackTrace();
                throw error;
        }
         catch (Throwable ex) {
            logger.exitCall();
            logger.sqlException(ex);
            /* Any other throwable is passed to the logger and then signalled as an Error. */
            throw new java.lang.Error();
        }

        logger.exitCall();
        logger.println("OK");
    }

    public final boolean markSupported() {
        logger.println("\n" + this + ".markSupported()");
        logger.enterCall();
        // markSupported declares no checked exception, and the call is forwarded without any catch
        // clauses.
        boolean ret = wrappedReader.markSupported();
        logger.exitCall();
        logger.println("OK (" + ret + ")");
        return ret;
    }

    /**
     * Single-character reads are only logged when the logger asks for it.
     */
    public final int read() throws java.io.IOException {
        // With logReads off, read() still calls enterCall and exitCall and still logs any failure;
        // only its heading line and its OK line are dropped.
        if (logger.logReads)
            logger.println("\n" + this + ".read()");

        int ret;

        logger.enterCall();

        try {
            ret = wrappedReader.read();
        } catch (IOException ex) {
            logger.exitCall();
            logger.println("***" + ex.toString() + "***");
            ex.fillInStackTrace();
            throw ex;
        } catch (RuntimeException ex) {
            logger.exitCall();
            logger.println("***" + ex.toString() + "***");
            ex.fillInStackTrace();
            throw ex;
        } catch (java.lang.Error error) {
            logger.exitCall();
            logger.println("***" + error.toString() + "***");
            error.fillInStackTrace();
            throw error;
        } catch (Throwable ex) {
            logger.exitCall();
            logger.sqlException(ex);
            /* Any other throwable is passed to the logger and then signalled as an Error. */
            throw new java.lang.Error();
        }

        logger.exitCall();

        if (logger.logReads)
            logger.println("OK (" + ret + ")");

        // Returns the character as 0 to 65535, or -1 at end of stream, exactly as the wrapped
        // reader gave it.
        return ret;
    }

     public final int read(char[] cbuf) throws java.io.IOException {
        logger.println("\n" + this + ".read(char[] cbuf)");
         // Only the buffer's length is logged, not its contents. A null buffer is logged as cbuf =
         // null and is still passed to the wrapped reader, which decides how to fail.
         if (cbuf != null)
             logger.println("cbuf.length = " + cbuf.length);
         else
             logger.println("cbuf = null");

        int ret;

        logger.enterCall();
        try {
             ret = wrappedReader.read(cbuf);
        } catch (IOException ex) {
            logger.exitCall();
            logger.println("***" + ex.toString() + "***");
            ex.fillInStackTrace();
            throw ex;
        } catch (RuntimeException ex) {
            logger.exitCall();
            logger.println("***" + ex.toString() + "***");
            ex.fillInStackTrace();
            throw ex;
        } catch (java.lang.Error error) {
            logger.exitCall();
            logger.println("***" + error.toString() + "***");
            error.fillInStackTrace();
            throw error;
        } catch (Throwable ex) {
            logger.exitCall();
            logger.sqlException(ex);
            /* Any other throwable is passed to the logger and then signalled as an Error. */
            throw new java.lang.Error();
        }

        logger.exitCall();
        // ret is the count of characters read, or -1 at end of stream, e.g. OK (-1).
        logger.println("OK (" + ret + ")");
        return ret;
    }

     public final int read(char[] cbuf, int off, int len) throws java.io.IOException {
        logger.println("\n" + this + ".read(char[] cbuf, int off, int len)");
         if (cbuf != null)
             logger.println("cbuf.length = " + cbuf.length);
         else
             logger.println("cbuf = null");
        logger.println("off = " + off);
        // off and len are logged without any check; range checking is left to the wrapped reader.
        logger.println("len = " + len);

        int ret;

        logger.enterCall();
        try {
             ret = wrappedReader.read(cbuf, off, len);
        } catch (IOException ex) {
            logger.exitCall();
            logger.println("***" + ex.toString() + "***");
            ex.fillInStackTrace();
            throw ex;
        } catch (RuntimeException ex) {
            logger.exitCall();
            logger.println("***" + ex.toString() + "***");
            ex.fillInStackTrace();
            throw ex;
        } catch (java.lang.Error error) {
            logger.exitCall();
            logger.println("***" + error.toString() + "***");
            error.fillInStackTrace();
            throw error;
        } catch (Throwable ex) {
            logger.exitCall();
            logger.sqlException(ex);
            /* Any other throwable is passed to the logger and then signalled as an Error. */
            throw new java.lang.Error();
        }

        logger.exitCall();
        logger.println("OK (" + ret + ")");
        return ret;
    }

    public final void reset() throws java.io.IOException {
        logger.println("\n" + this + ".reset()");
        logger.enterCall();

        try {
            wrappedReader.reset();
        } catch (IOException ex) {
            logger.exitCall();
            logger.println("***" + ex.toString() + "***");
            ex.fillInStackTrace();
            throw ex;
        } catch (RuntimeException ex) {
            logger.exitCall();
            logger.println("***" + ex.toString() + "***");
            ex.fillInStackTrace();
            throw ex;
        } catch (java.lang.Error error) {
            logger.exitCall();
            logger.println("***" + error.toString() + "***");
            error.fillInStackTrace();
            throw error;
        } catch (Throwable ex) {
            logger.exitCall();
            logger.sqlException(ex);
            /* Any other throwable is passed to the logger and then signalled as an Error. */
            throw new java.lang.Error();
        }

        logger.exitCall();
        logger.println("OK");
    }

    public final long skip(long in) throws java.io.IOException {
        logger.println("\n" + this + ".skip(long n)");
         // The parameter is named in but logged as n, matching the name used by Reader.skip.
         logger.println("n = " + in);

        long ret;

        logger.enterCall();
        try {
             ret = wrappedReader.skip(in);
        } catch (IOException ex) {
            logger.exitCall();
            logger.println("***" + ex.toString() + "***");
            ex.fillInStackTrace();
            throw ex;
        } catch (RuntimeException ex) {
            logger.exitCall();
            logger.println("***" + ex.toString() + "***");
            ex.fillInStackTrace();
            throw ex;
        } catch (java.lang.Error error) {
            logger.exitCall();
            logger.println("***" + error.toString() + "***");
            error.fillInStackTrace();
            throw error;
        } catch (Throwable ex) {
            logger.exitCall();
            logger.sqlException(ex);
            /* Any other throwable is passed to the logger and then signalled as an Error. */
            throw new java.lang.Error();
        }

        logger.exitCall();
        // ret is the number of characters actually skipped, which may be less than n.
        logger.println("OK (" + ret + ")");
        return ret;
    }

    public final String toString() {
        StringBuffer returnedString = new StringBuffer();
        // Builds the label Reader[n] from instanceNumber, e.g. Reader[3] for the third reader
        // created. This label prefixes the heading line of every logged call.
        returnedString.append("Reader").append("[").append(instanceNumber).append("]");
        return returnedString.toString();
    }
}
