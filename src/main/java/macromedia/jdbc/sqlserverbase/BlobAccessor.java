/*
 * Base for random-access byte storage behind a blob: subclasses supply positioned reads and
 * writes, length, truncate and close, while search and update support are off by default. Each
 * instance holds an ErrorFactory, checked non-null at construction, which its methods use to
 * create the SQLExceptions they throw.
 */
package macromedia.jdbc.sqlserverbase;

import java.sql.SQLException;

import macromedia.sqlserverutil.Preconditions;

public abstract class BlobAccessor {
	private static String footprint = "$Revision: #1 $";

	protected ErrorFactory exceptionGenerator;
	
	public BlobAccessor(ErrorFactory exceptionGenerator) 
	{
		Preconditions.check("Must supply an exception generator", exceptionGenerator != null);
		this.exceptionGenerator = exceptionGenerator;
	}
	
	public abstract int readAt(byte[] buffer, int off, long blobOffset, int numBytesToRead) throws SQLException;

	public abstract int writeAt(long blobOffset, byte[] buffer, int off, int numBytesToWrite) throws SQLException;
	
	public abstract long length() throws SQLException;
	
	public abstract void truncate(long offset) throws SQLException;
	
	public abstract void close() throws SQLException;
	
	public boolean isSearchable()
	{
		return false;
	}
	
	public boolean isUpdatable()
	{
		return false;
	}
	
	/**
	 * Default for accessors that cannot search: it fails with error 6003, which
	 * ExtendedErrorFactory turns into SQLFeatureNotSupportedException.
	 */
	public long searchBytes(byte[] pattern, long start) throws SQLException
	{
		throw exceptionGenerator.createError(6003);
	}
	
	public long getStartOffset()
	{
		return 0;
	}
}
