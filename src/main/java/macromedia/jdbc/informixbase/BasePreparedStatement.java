package macromedia.jdbc.informixbase;

import java.sql.PreparedStatement;

/**
 * The driver's own prepared statement (PreparedStatementBase implements it), as the spy and the
 * bulk load see it.
 */
public interface BasePreparedStatement extends PreparedStatement {
}
