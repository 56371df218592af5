package macromedia.jdbc.sybasebase;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

/*
 * This class is used to create a chain of exceptions when multiple
 * batch calls in a prepared statement fail (for example where each
 * row in the server returns it's own set of error messages).
 * This exception extends BatchUpdateException and has the added ability
 * to allow a list of SQLExceptions into the one BatchUpdateException.
 * The SQLExceptions are chained one after the other using the
 * setNextException method in the SQLException class.
 */
public final class ChainedBatchException extends BatchUpdateException
{
	SQLException	nextException;
	SQLException	lastException;
	private int[]	updateCounts = null;

	// constructor takes an existing SQLException to use to create 
	public ChainedBatchException( SQLException e, int[] updateCounts)
	{
		// The given exception becomes this object itself; only the chain that follows it is
		// carried into the list below.
		super( e.getMessage(), e.getSQLState(), e.getErrorCode(), updateCounts );
		setNextException( e.getNextException() );
		this.updateCounts = updateCounts;
	}

	// this method allows new SQLExceptions to be linked onto this exception
	// using SQLException.setNextException.  Linked new SQLExceptions are also
	// kept track of so that we can maintain a list of all linked SQLExceptions
	public void setNextException( SQLException e )
	{
		// The first call stores the head; later calls append after the previous tail, so
		// getNextException walks them in the order added.
		if( nextException == null )
			nextException = e;
		if( lastException != null )
			lastException.setNextException( e );
		lastException = e;
	}

	// this method returns the updateCounts array
	public int[] getUpdateCounts()
	{
		return updateCounts;
	}

	// this method overrides SQLException.getNextException in order
	// to return all SQLExceptions, not just one as implemented in
	// java.sql.SQLException
	public SQLException getNextException()
	{
		// Returns the head of this class's own list, not the superclass chain.
		return nextException;
	}

}
