package macromedia.jdbc.informixbase;

import java.sql.PreparedStatement;

/**
 * The driver's own prepared statement (PreparedStatementBase implements it), as the spy and the
 * bulk load see it.
 */
public interface BasePreparedStatement extends PreparedStatement {

    /** Batches go on past a failed row (bulk load): its count is EXECUTE_FAILED. */
    public void enableBulkLoad() throws java.sql.SQLException;

    /** Runs the batch of one row (a bulk load that inserts row by row). */
    public int[] executeRowBatch() throws java.sql.SQLException;
}
