/*
 * Forwards logging to another logger only while active is set. getWriter returns the delegate's
 * writer when active and null otherwise, which makes the base println write nothing. Configuration
 * always goes to the delegate.
 */
package macromedia.jdbcspyoracle;

import java.io.PrintWriter;

public class SpyLoggerSwitch extends SpyLogger
{
    private static String footprint = "$Revision: #1 $";

    //  logs through the delegate object only while active
    //
    volatile boolean active;
    SpyLogger delegate;

    //      ---------------------------------------------------------------
    //      subclass implementation
    //      ---------------------------------------------------------------

    protected PrintWriter getWriter()
    {
        if ( active )
            return delegate.getWriter();
        else
            return null;
    }

    protected void applyConfig(SpyConfigInterface c)
    {
        delegate.applyConfig( c );
    }

    final void beginCall()
    {
    }

    final void endCall()
    {
    }

}
