package macromedia.jdbcx.informixbase;

import java.sql.PreparedStatement;

/**
 * A prepared statement handed out by a pooled connection's handle (PreparedStatementWrapper
 * implements it); the spy sends it the JDBC 4 stream, LOB and national-character setters.
 */
public interface BasePreparedStatementWrapper extends PreparedStatement, PooledStatement {
}
