/*
 * Logger that sends output to target only while enabled3 is on; otherwise getWriter returns null,
 * so println and logStackTrace write nothing. Configuration always goes to target.
 */
package macromedia.jdbcspymysql;

import java.io.PrintWriter;

public class SpyLoggerSwitch extends SpyLogger
{
    private static String footprint = "$Revision: #1 $";
    SpyLogger target;
    volatile boolean enabled3;
    
    protected PrintWriter getWriter() {
        return this.enabled3 ? this.target.getWriter() : null;
    }
    
    protected void applyConfig(final SpyConfigInterface cfg) {
        this.target.applyConfig(cfg);
    }
    
    final void beginCall() {
    }
    
    final void endCall() {
    }
}
