/*
 * Turns a failed batch's SQLException into a BatchUpdateException that also carries the
 * per-statement update counts. It keeps its own chain of follow-on exceptions, from firstException
 * to lastException, and getNextException returns that chain from its head.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

public final class BatchException extends BatchUpdateException {
    private int[] updateCounts;
    SQLException firstException;
    SQLException lastException;

    public BatchException(SQLException sqle, int[] uc) {
        super(sqle.getMessage(), sqle.getSQLState(), sqle.getErrorCode(), uc);
        setNextException(sqle.getNextException());
        this.updateCounts = uc;
    }

    /**
     * Each call links sqle after the current tail and makes it the new tail, so the chain reads
     * back in the order the exceptions were added.
     */
    public void setNextException(SQLException sqle) {
        if (this.firstException == null) {
            this.firstException = sqle;
        }
        if (this.lastException != null) {
            this.lastException.setNextException(sqle);
        }
        this.lastException = sqle;
    }

    public void setUpdateCounts(int[] uc) {
        this.updateCounts = uc;
        if (this.firstException == this.lastException) {
        }
    }

    public int[] getUpdateCounts() {
        return this.updateCounts;
    }

    public SQLException getNextException() {
        return this.firstException;
    }
}
