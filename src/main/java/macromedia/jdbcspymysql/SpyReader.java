/*
 * Wraps a Reader so that each call is logged through a SpyLogger: first the call name and
 * arguments, then either the result or the exception text between triple asterisks. Each I/O
 * method brackets the real call with beginCall and endCall, and in every method with catch clauses
 * endCall runs before anything else is printed or thrown. An IOException is held until endCall has
 * run, then logged and rethrown. Runtime exceptions and errors are logged and rethrown at once.
 * Any other Throwable goes to the logger's sqlException and is replaced by a new Error. The
 * no-argument read logs only when the logger's wrapResultSets flag is set.
 */
package macromedia.jdbcspymysql;

import java.io.IOException;
import java.io.Reader;

/**
 * Package-private, and every method it overrides is final, so subclasses cannot bypass the
 * logging.
 */
class SpyReader extends Reader
{
    private static String footprint = "$Revision: #1 $";
    /**
     * Every call is forwarded to this reader; only the constructor assigns it.
     */
    private Reader reader;
    private SpyLogger logger;
    /**
     * Number printed by toString. readerCount is shared by all SpyReader objects and starts at 0,
     * so the second reader created prints Reader[2].
     */
    private int readerId;
    private static int readerCount;
    
    SpyReader(final Reader reader, final SpyLogger logger) {
        this.reader = reader;
        this.logger = logger;
        this.readerId = ++SpyReader.readerCount;
    }
    
    @Override
    public final void close() throws IOException {
        this.logger.println("\n" + this + ".close()");
        this.logger.beginCall();
        // The IOException is held instead of thrown from the catch, so endCall below closes the
        // call before the exception is logged and rethrown.
        IOException ioException = null;
        try {
            this.reader.close();
        }
        catch (IOException e) {
            ioException = e;
        }
        catch (RuntimeException e2) {
            this.logger.endCall();
            this.logger.println("***" + e2.toString() + "***");
            // fillInStackTrace replaces the recorded stack with the current one, so the rethrown
            // exception's trace starts in SpyReader rather than where the real reader threw.
            e2.fillInStackTrace();
            throw e2;
        }
        catch (Error e3) {
            this.logger.endCall();
            this.logger.println("***" + e3.toString() + "***");
            e3.fillInStackTrace();
            throw e3;
        }
        catch (Throwable t) {
            this.logger.endCall();
            this.logger.sqlException(t);
            throw new Error();
        }
        this.logger.endCall();
        if (ioException != null) {
            this.logger.println("***" + ioException.toString() + "***");
            ioException.fillInStackTrace();
            throw ioException;
        }
        this.logger.println("OK");
    }
    
    @Override
    public final boolean ready() throws IOException {
        this.logger.println("\n" + this + ".ready()");
        this.logger.beginCall();
        // false is only a starting value; the method returns normally only after the real call has
        // succeeded and overwritten it.
        boolean ready = false;
        IOException ioException = null;
        try {
            ready = this.reader.ready();
        }
        catch (IOException e) {
            ioException = e;
        }
        catch (RuntimeException e2) {
            this.logger.endCall();
            this.logger.println("***" + e2.toString() + "***");
            e2.fillInStackTrace();
            throw e2;
        }
        catch (Error e3) {
            this.logger.endCall();
            this.logger.println("***" + e3.toString() + "***");
            e3.fillInStackTrace();
            throw e3;
        }
        catch (Throwable t) {
            this.logger.endCall();
            this.logger.sqlException(t);
            throw new Error();
        }
        this.logger.endCall();
        if (ioException != null) {
            this.logger.println("***" + ioException.toString() + "***");
            ioException.fillInStackTrace();
            throw ioException;
        }
        this.logger.println("OK (" + ready + ")");
        return ready;
    }
    
    @Override
    public final void mark(final int n) throws IOException {
        // The log names n readAheadLimit, the name Reader gives this parameter.
        this.logger.println("\n" + this + ".mark(int readAheadLimit)");
        this.logger.println("readAheadLimit = " + n);
        this.logger.beginCall();
        IOException ioException = null;
        try {
            this.reader.mark(n);
        }
        catch (IOException e) {
            ioException = e;
        }
        catch (RuntimeException e2) {
            this.logger.endCall();
            this.logger.println("***" + e2.toString() + "***");
            e2.fillInStackTrace();
            throw e2;
        }
        catch (Error e3) {
            this.logger.endCall();
            this.logger.println("***" + e3.toString() + "***");
            e3.fillInStackTrace();
            throw e3;
        }
        catch (Throwable t) {
            this.logger.endCall();
            this.logger.sqlException(t);
            throw new Error();
        }
        this.logger.endCall();
        if (ioException != null) {
            this.logger.println("***" + ioException.toString() + "***");
            ioException.fillInStackTrace();
            throw ioException;
        }
        this.logger.println("OK");
    }
    
    @Override
    public final boolean markSupported() {
        // This method has no catch clauses, so an exception from the real reader propagates
        // without endCall or a log line.
        this.logger.println("\n" + this + ".markSupported()");
        this.logger.beginCall();
        final boolean markSupported = this.reader.markSupported();
        this.logger.endCall();
        this.logger.println("OK (" + markSupported + ")");
        return markSupported;
    }
    
    @Override
    public final int read() throws IOException {
        // read() returns one character per call and can run once for every character, so its entry
        // and result lines depend on wrapResultSets. beginCall and endCall run either way.
        if (this.logger.wrapResultSets) {
            this.logger.println("\n" + this + ".read()");
        }
        this.logger.beginCall();
        int read = 0;
        IOException ioException = null;
        try {
            read = this.reader.read();
        }
        catch (IOException e) {
            ioException = e;
        }
        catch (RuntimeException e2) {
            this.logger.endCall();
            this.logger.println("***" + e2.toString() + "***");
            e2.fillInStackTrace();
            throw e2;
        }
        catch (Error e3) {
            this.logger.endCall();
            this.logger.println("***" + e3.toString() + "***");
            e3.fillInStackTrace();
            throw e3;
        }
        catch (Throwable t) {
            this.logger.endCall();
            this.logger.sqlException(t);
            throw new Error();
        }
        this.logger.endCall();
        if (ioException != null) {
            this.logger.println("***" + ioException.toString() + "***");
            ioException.fillInStackTrace();
            throw ioException;
        }
        if (this.logger.wrapResultSets) {
            // For example, reading the letter A logs OK (65), and end of stream logs OK (-1).
            this.logger.println("OK (" + read + ")");
        }
        return read;
    }
    
    @Override
    public final int read(final char[] cbuf) throws IOException {
        this.logger.println("\n" + this + ".read(char[] cbuf)");
        // Only the buffer length is logged, never its contents, and a null buffer is reported
        // rather than dereferenced. The real reader then decides what null means.
        if (cbuf != null) {
            this.logger.println("cbuf.length = " + cbuf.length);
        }
        else {
            this.logger.println("cbuf = null");
        }
        this.logger.beginCall();
        int read = 0;
        IOException ioException = null;
        try {
            read = this.reader.read(cbuf);
        }
        catch (IOException e) {
            ioException = e;
        }
        catch (RuntimeException e2) {
            this.logger.endCall();
            this.logger.println("***" + e2.toString() + "***");
            e2.fillInStackTrace();
            throw e2;
        }
        catch (Error e3) {
            this.logger.endCall();
            this.logger.println("***" + e3.toString() + "***");
            e3.fillInStackTrace();
            throw e3;
        }
        catch (Throwable t) {
            this.logger.endCall();
            this.logger.sqlException(t);
            throw new Error();
        }
        this.logger.endCall();
        if (ioException != null) {
            this.logger.println("***" + ioException.toString() + "***");
            ioException.fillInStackTrace();
            throw ioException;
        }
        // The value is the number of characters read, or -1 at end of stream, as Reader defines.
        this.logger.println("OK (" + read + ")");
        return read;
    }
    
    @Override
    public final int read(final char[] cbuf, final int off, final int len) throws IOException {
        this.logger.println("\n" + this + ".read(char[] cbuf, int off, int len)");
        if (cbuf != null) {
            this.logger.println("cbuf.length = " + cbuf.length);
        }
        else {
            this.logger.println("cbuf = null");
        }
        this.logger.println("off = " + off);
        this.logger.println("len = " + len);
        this.logger.beginCall();
        int read = 0;
        IOException ioException = null;
        try {
            // off and len are not checked here. An IndexOutOfBoundsException from the real reader
            // is logged and rethrown through the RuntimeException branch.
            read = this.reader.read(cbuf, off, len);
        }
        catch (IOException e) {
            ioException = e;
        }
        catch (RuntimeException e2) {
            this.logger.endCall();
            this.logger.println("***" + e2.toString() + "***");
            e2.fillInStackTrace();
            throw e2;
        }
        catch (Error e3) {
            this.logger.endCall();
            this.logger.println("***" + e3.toString() + "***");
            e3.fillInStackTrace();
            throw e3;
        }
        catch (Throwable t) {
            this.logger.endCall();
            this.logger.sqlException(t);
            throw new Error();
        }
        this.logger.endCall();
        if (ioException != null) {
            this.logger.println("***" + ioException.toString() + "***");
            ioException.fillInStackTrace();
            throw ioException;
        }
        this.logger.println("OK (" + read + ")");
        return read;
    }
    
    @Override
    public final void reset() throws IOException {
        this.logger.println("\n" + this + ".reset()");
        this.logger.beginCall();
        IOException ioException = null;
        try {
            this.reader.reset();
        }
        catch (IOException e) {
            ioException = e;
        }
        catch (RuntimeException e2) {
            this.logger.endCall();
            this.logger.println("***" + e2.toString() + "***");
            e2.fillInStackTrace();
            throw e2;
        }
        catch (Error e3) {
            this.logger.endCall();
            this.logger.println("***" + e3.toString() + "***");
            e3.fillInStackTrace();
            throw e3;
        }
        catch (Throwable t) {
            this.logger.endCall();
            this.logger.sqlException(t);
            throw new Error();
        }
        this.logger.endCall();
        if (ioException != null) {
            this.logger.println("***" + ioException.toString() + "***");
            ioException.fillInStackTrace();
            throw ioException;
        }
        this.logger.println("OK");
    }
    
    @Override
    public final long skip(final long n) throws IOException {
        this.logger.println("\n" + this + ".skip(long n)");
        this.logger.println("n = " + n);
        this.logger.beginCall();
        long skip = 0L;
        IOException ioException = null;
        try {
            skip = this.reader.skip(n);
        }
        catch (IOException e) {
            ioException = e;
        }
        catch (RuntimeException e2) {
            this.logger.endCall();
            this.logger.println("***" + e2.toString() + "***");
            e2.fillInStackTrace();
            throw e2;
        }
        catch (Error e3) {
            this.logger.endCall();
            this.logger.println("***" + e3.toString() + "***");
            e3.fillInStackTrace();
            throw e3;
        }
        catch (Throwable t) {
            this.logger.endCall();
            this.logger.sqlException(t);
            throw new Error();
        }
        this.logger.endCall();
        if (ioException != null) {
            this.logger.println("***" + ioException.toString() + "***");
            ioException.fillInStackTrace();
            throw ioException;
        }
        this.logger.println("OK (" + skip + ")");
        return skip;
    }
    
    @Override
    public final String toString() {
        // For example, the first reader created prints Reader[1].
        return "Reader[" + this.readerId + "]";
    }
    
    static {
        SpyReader.readerCount = 0;
    }
}
