package macromedia.jdbc.oraclebase;

import java.util.Locale;

/**
 * What the driver's JDBC objects share about the connection they work on: the connection, its
 * error factory and locale, and the object's own state. The statements extend it; a connection
 * keeps one for the cursors it makes itself.
 */
public class ConnectionContext
{
    private static String footprint = "$Revision: #1 $";

    /** State of an object that is in use. */
    public static final int STATE_OPEN = 1;
    /** State of a closed object. */
    public static final int STATE_CLOSED = 4;

    public BaseConnection connection;
    public ErrorFactory exceptions;
    /**
     * The JVM default locale at construction time.
     */
    public Locale locale = Locale.getDefault();
    /**
     * Objects start open; STATE_CLOSED marks them closed.
     */
    public int state = STATE_OPEN;

    public ConnectionContext()
    {
    }

    public ConnectionContext(BaseConnection connection)
    {
        setConnection(connection);
    }

    protected void setConnection(BaseConnection connection)
    {
        this.connection = connection;
        // The error factory is taken from the connection when it is set; the no-argument
        // constructor leaves both null.
        this.exceptions = connection.exceptions;
    }
}
