package macromedia.jdbc.slbase;

import java.sql.SQLException;

/**
 * The driver's side of a CLOB: reads and writes its characters at the server. Positions start
 * at 1.
 */
public abstract class BaseImplClob
{
	public abstract long length() throws SQLException;

	/**
	 * The 1-based position counts characters, not bytes.
	 */
	public abstract String getSubString(long position, int length) throws SQLException;

	public abstract int setString(long position, String str) throws SQLException;

	public abstract long position(String pattern, long start) throws SQLException;

	public abstract void truncate(long length) throws SQLException;
}
