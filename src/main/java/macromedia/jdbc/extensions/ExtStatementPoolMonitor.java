package macromedia.jdbc.extensions;

/**
 * Watches the statement pool of a connection.
 */
public interface ExtStatementPoolMonitor {
}
