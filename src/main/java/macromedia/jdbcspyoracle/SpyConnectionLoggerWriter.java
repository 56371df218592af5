package macromedia.jdbcspyoracle;

import java.io.IOException;
import java.io.Writer;

/**
 *
 * Writer for the connection logger that discards everything written to it
 *
 */
class SpyConnectionLoggerWriter extends Writer
{
    /**
     * Every write, flush and close below does nothing, so text sent through this writer is dropped
     * without error.
     */
    private final SpyConnectionLogger outer;

    /**
     * @param outer - wrapping connection logger
     */
    SpyConnectionLoggerWriter(SpyConnectionLogger outer)
    {
        this.outer = outer;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void write(char[] cbuf, int off, int len) throws IOException
    {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void flush() throws IOException
    {
    }


    /**
     * {@inheritDoc}
     */
    @Override
    public void close() throws IOException
    {
    }
}
