/*
 * Wraps a batch's SQLException as a BatchUpdateException with update counts, keeping its own
 * exception chain: getNextException returns the head, and setNextException links each new
 * exception after the last one added.
 */
package macromedia.jdbc.informixbase;

import java.sql.BatchUpdateException;
import java.sql.SQLException;

public final class ExtendedBatchUpdateException extends BatchUpdateException 
{
    SQLException firstException;
    SQLException lastException;
    private int[] updateCounts;

    public ExtendedBatchUpdateException(SQLException sex, int[] updCnts) 
    {
	super(sex.getMessage(), sex.getSQLState(), sex.getErrorCode(), updCnts);
	// A null next exception here leaves both ends of the chain null.
	setNextException(sex.getNextException());
	updateCounts = updCnts;
    }

    public void setNextException(SQLException ex) 
    {
	if (firstException == null)
	    firstException = ex;
	if (lastException != null)
	    lastException.setNextException(ex);
	lastException = ex;
    }

    public int[] getUpdateCounts() 
    {
	return updateCounts;
    }

    public SQLException getNextException() 
    {
	return firstException;
    }
}       // end of ExtendedBatchUpdateException
