/*
 * Wraps another clob and forwards each call to it unchanged, so subclasses can override only the
 * operations they alter while the rest reach the chained clob.
 */
package macromedia.jdbc.oraclebase;

import java.sql.SQLException;

import macromedia.oracleutil.ConnectionSession;

public class DelegatingClob extends AbstractClob {
	
	private static String footprint = "$Revision: #1 $";
	
	protected AbstractClob chained;
	
	public DelegatingClob(AbstractClob chained, ErrorFactory errorFactory) {
		super(errorFactory);
		
		// A null chained clob is rejected here, so every forwarding method can call it without a
		// check.
		ConnectionSession.checkAssertion("Must supply the Clob to chain to",
				chained != null);
		
		this.chained = chained;
	}

	public int setChars(long clobOffset, char[] sourceChars, int offset,
						int count) throws SQLException {
		return chained.setChars(clobOffset, sourceChars, offset, count);
	}

	public void truncate(long charCount) throws SQLException {
		chained.truncate(charCount);
	}

	public long length() throws SQLException {
		return chained.length();
	}

	public void close() throws SQLException {
		chained.close();
	}

	public int getChars(char[] destBytes, int destOffset, long clobOffset, int charsToCopy)
			throws SQLException {
		return chained.getChars(destBytes, destOffset, clobOffset, charsToCopy);
	}

	public boolean supportsSearch() {
		return chained.supportsSearch();
	}

	public long search(String pattern, long start) throws SQLException {
		return chained.search(pattern, start);
	}

	public long getMaxLength() {
		return chained.getMaxLength();
	}

	/**
	 * Package-private and final, so code in this package can reach the wrapped clob but subclasses
	 * cannot replace how it is fetched.
	 */
	final AbstractClob getChained() {
		return chained;
	}
	
	
}
