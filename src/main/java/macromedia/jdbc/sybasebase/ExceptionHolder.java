package macromedia.jdbc.sybasebase;

import java.sql.SQLException;

/**
 * Carries an exception out of code that can not throw it (e.g. a privileged action or another
 * thread).
 */
public class ExceptionHolder
{
    private static String footprint = "$Revision: #1 $";

    /**
     * Null means no exception was set.
     */
    private SQLException exception;

    public void setException(SQLException exception)
    {
        this.exception = exception;
    }

    public SQLException getException()
    {
        return exception;
    }
}
