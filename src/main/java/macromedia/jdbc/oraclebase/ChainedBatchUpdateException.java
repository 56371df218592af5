package macromedia.jdbc.oraclebase;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

/**
 * A subclass of BatchUpdateException, which implements an exception chain.
 */
public final class ChainedBatchUpdateException extends BatchUpdateException
{
	/**
	 * Head and tail of the chain this class keeps itself, separate from the inherited chain.
	 */
	SQLException nextException, lastException;
	private int[] updateCounts;

	/**
	 * Start the chain with the next exception of the given one.
	 */
	public ChainedBatchUpdateException( SQLException sqle, int[] up_counts )
	{
		super(sqle.getMessage(),sqle.getSQLState(),sqle.getErrorCode(),up_counts);
		// Called while the fields are still null, so the given exception's next one starts the
		// chain.
		setNextException(sqle.getNextException());
		updateCounts = up_counts;
	}

	/**
	 * Add an exception to the chain.
	 * Append this to the end of the chain.
	 * @param sqle a <code>SQLException</code> value
	 */
	public void setNextException( SQLException sqle )
	{
		if (nextException==null)
		{
			// Only the first call sets the head; later calls append after the tail.
			nextException = sqle;
		}
		if (lastException!=null)
		{
			// Appending links the old tail to the new exception, so a shared exception is also
			// changed by this.
			lastException.setNextException(sqle);
		}
		lastException=sqle;
	}


	public int[] getUpdateCounts()
	{
		return updateCounts;
	}

	/**
	 * Get the next exception in the chain.
	 *
	 * @return the next <code>SQLException</code> in the
	 *  chain or <code>null</code> if there are none
	 */
	public SQLException getNextException()
	{
		return nextException;
	}
}
