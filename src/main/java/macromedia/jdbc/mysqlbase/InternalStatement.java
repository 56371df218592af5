package macromedia.jdbc.mysqlbase;

/**
 * A statement the driver runs for itself (AbstractConnection.testConnectivity): the statement
 * class implements it, and a statement marked internal is not the application's.
 */
public interface InternalStatement
{
    /**
     * Flags this statement as one the driver runs for itself.
     */
    void markInternal();
}
