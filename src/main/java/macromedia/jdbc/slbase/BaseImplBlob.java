package macromedia.jdbc.slbase;

import java.sql.SQLException;

/**
 * The driver's side of a BLOB: reads and writes its bytes at the server. Positions start at 1.
 */
public abstract class BaseImplBlob
{
	public abstract long length() throws SQLException;

	/**
	 * Reads at most length bytes into buffer from offset, starting at the 1-based position.
	 */
	public abstract int getBytes(long position, byte[] buffer, int offset, int length) throws SQLException;

	public abstract int setBytes(long position, byte[] buffer, int offset, int length) throws SQLException;

	/**
	 * Searches for pattern from the 1-based start.
	 */
	public abstract long position(byte[] pattern, long start) throws SQLException;

	public abstract void truncate(long length) throws SQLException;
}
