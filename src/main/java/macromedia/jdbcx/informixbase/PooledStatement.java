package macromedia.jdbcx.informixbase;

import java.sql.Statement;

/**
 * A statement handed out by a pooled connection's handle (StatementWrapper implements it); the
 * spy asks it for its closed and poolable state.
 */
public interface PooledStatement extends Statement {
}
