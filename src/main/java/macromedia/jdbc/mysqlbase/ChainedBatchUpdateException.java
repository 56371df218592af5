/*
 * Wraps a SQLException as a BatchUpdateException that carries the given update counts. It keeps
 * its own chain of next exceptions: setNextException links each new one after the tracked tail,
 * and getNextException returns the head of that chain.
 */
package macromedia.jdbc.mysqlbase;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

public final class ChainedBatchUpdateException extends BatchUpdateException {
	SQLException firstException;
	SQLException lastException;
	private int[] updateCounts;

	public ChainedBatchUpdateException(SQLException cause, int[] counts) {
		super(
			cause.getMessage(),
			cause.getSQLState(),
			cause.getErrorCode(),
			counts);
		setNextException(cause.getNextException());
		this.updateCounts = counts;
	}

	public void setNextException(SQLException ex) {
		if (firstException == null) {
			firstException = ex;
		}
		if (lastException != null) {
			lastException.setNextException(ex);
		}
		lastException = ex;
	}

	public int[] getUpdateCounts() {
		return this.updateCounts;
	}

	public SQLException getNextException() {
		return firstException;
	}
}
