package macromedia.jdbc.db2base;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

/* -------------------------------------------------------------------------
 *
 *      BatchUpdateException carrying the message, SQLState and vendor code 
 *      of an exception raised during a batch, the update counts passed in, 
 *      and a chain of further exceptions. The chain is kept as a head 
 *      element and a tail element.
 *
 * -------------------------------------------------------------------------
 */

public final class ChainedBatchUpdateException extends BatchUpdateException {

	/*
	 * Takes message, SQLState and vendor code from the given exception,
	 * chains the exceptions that follow it and keeps the update counts.
	 */
	public ChainedBatchUpdateException(SQLException ex, int[] updateCount)
	{
		// The super constructor stores the counts; they are also kept in the private field read by
		// getUpdateCounts.
		super(ex.getMessage(), ex.getSQLState(), ex.getErrorCode(), updateCount);
		// The given exception's chain is attached here; ex itself is not added to it.
		if (ex.getNextException() != null)
			setNextException(ex.getNextException());
			this.updateCounts = updateCount;
	} 
	
	
	/**
	 * 
	 *  Appends an exception to the chain; the first one set stays at the head.
	 */
	public void setNextException(SQLException ex) {
		
		// Only the first exception set becomes the head returned by getNextException.
		if(firstException == null) 
			firstException = ex;
		 // all the remaining will be put in chain   
		if(lastException != null)
			lastException.setNextException(ex);
		lastException = ex;
		
	}
	
	/**
	 * 
	 *   See Javadoc in JDBC2.0 API.
	 */
	public int[] getUpdateCounts() {
		return updateCounts;
	}

	/**
	 * 
	 *  See Javadoc in JDBC2.0 API.
 	 */
	public SQLException getNextException() {
		
		// Returns the head, or null when nothing has been chained.
		return firstException;
	}
	
	
	SQLException firstException; 
	SQLException lastException;
    
	private int[] updateCounts;       
}
