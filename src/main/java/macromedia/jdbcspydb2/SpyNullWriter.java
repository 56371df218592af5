/*
 * A Writer whose write, flush and close all do nothing, so text printed through it vanishes;
 * SpyConnectionClosure wraps one in a PrintWriter.
 */
package macromedia.jdbcspydb2;

import java.io.IOException;
import java.io.Writer;

/**
 * Writer that discards everything written to it.
 */
class SpyNullWriter extends Writer
{
    private final SpyConnectionClosure outer;
    
    SpyNullWriter(final SpyConnectionClosure owner)
    {
        this.outer =  owner;
    }
    
    public void write(final char[] cbuf, final int off, final int len) throws IOException
    {
    }
    
    public void flush() throws IOException
    {
    }
    
    public void close() throws IOException
    {
    }
}
