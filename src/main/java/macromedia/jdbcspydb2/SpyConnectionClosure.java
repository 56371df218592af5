/*
 * Stands in as a SpyLogger that records nothing: call tracking and configuration do nothing, and
 * getWriter gives a PrintWriter over a SpyNullWriter that drops all text.
 */
package macromedia.jdbcspydb2;

import java.io.PrintWriter;

/**
 * Logger that writes nothing.
 */
class SpyConnectionClosure extends SpyLogger
{
    private final SpyConnection connection;
    
    SpyConnectionClosure(final SpyConnection connection)
    {
        this.connection = connection;
    }
    
    final void enterCall()
    {
    }
    
    final void exitCall()
    {
    }
    
    protected void applyConfig(final SpyConfigInterface config)
    {
    }
    
    protected PrintWriter getWriter()
    {
        final SpyNullWriter nullWriter = new SpyNullWriter(this);
        return new PrintWriter(nullWriter);
    }
}
