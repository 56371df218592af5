package macromedia.jdbcx.informixbase;

import java.sql.Connection;

import macromedia.jdbc.extensions.ExtConnection;

/**
 * A connection handle of a pooled connection as the spy sees it (ConnectionContext implements
 * it): the JDBC calls and the driver's extension calls, which go to the physical connection.
 */
public interface ProtocolConnection extends Connection, ExtConnection {
}
