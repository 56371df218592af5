package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

import macromedia.oracleutil.ConnectionSession;

/**
 * Base for Clob implementations; offsets passed to getChars and setChars start at 1, as the
 * subclasses convert them.
 */
public abstract class AbstractClob {

    private static String footprint = "$Revision: #1 $";
    
    protected ErrorFactory exceptions;
    
    public AbstractClob(ErrorFactory errorFactory) {
        
        // A null factory is rejected here because search and the subclasses build all their
        // SQLExceptions through it.
        ConnectionSession.checkAssertion("Must supply an exception generator",
                errorFactory != null);
        
        this.exceptions = errorFactory;
    }

    /**
	 * Indicates whether or not a Clob's search() function can
	 * be used.
	 * 
	 * @return true if search functionality can be used.
	 *         false otherwise 
	 * 
	 * @see #search	
	 */
	public boolean supportsSearch() {
		// Subclasses that return true must also override search, which otherwise always throws.
		return false;
	}

    
    /**
	 * Searching is not supported by default.
	 * @param pattern word to search for
	 * @param start position to start searching at
	 * @exception SQLException searching is not supported.
	 * @see #supportsSearch
	 */
	public long search(String pattern, long start) throws SQLException {
		throw exceptions.createErrorCode(6003);
	}
    
    
    /**
     * 0 is the default; ChunkedClob documents that 0 is what it reports.
     */
    public long getMaxLength() {
        return 0;
    }
    
    /**
     * Reads chars from the Clob.
     * @return the number of chars read.
     */
    public abstract int getChars(char[] destBytes, int destOffset,
            long clobOffset, int charsToCopy) throws SQLException;
    
    
    /**
     * Writes chars to the Clob.
     * @return the number of chars which were actually copied.
     */
    public abstract int setChars(long clobOffset,
            char[] sourceBytes, int offset, int count) throws SQLException;
    
    
    public abstract void truncate(long charCount) throws SQLException;
        
    public abstract long length() throws SQLException;
    
    public abstract void close() throws SQLException;
}
