package macromedia.jdbc.db2base;

import java.sql.SQLException;

import macromedia.db2util.DebugCheck;

/**
 * A ClobSource wraps a Clob of data.
 */
public abstract class ClobSource {

	/**
	 * A Perforce Revision string, containing version and checkin information.
	 */
	private static String footprint = "$Revision: #1 $";

	/**
	 * Set once by the constructor. Subclasses use it without checking it for null.
	 */
	protected ErrorFactory exceptionGenerator;

	/**
	 * Contructs a ClobSource.
	 * 
	 * @param errors
	 *            an ErrorFactory used to generate SQL exceptions
	 */
	public ClobSource(ErrorFactory errors) {
		// An error factory is required, because subclasses build every SQLException through
		// exceptionGenerator.
		DebugCheck.check("Must supply an exception generator", errors != null);
		exceptionGenerator = errors;
	}

	/**
	 * If this Clob consists of 2-byte unicode characters then this function 
	 * returns <b>true</b> otherwise false is returned.
	 *  
	 * @return <b>true</b> if it supports wide unicode characters
	 */ 
	public boolean isWide() {
		// Narrow by default. A subclass that stores 2-byte characters overrides this, and a
		// delegate forwards the wrapped Clob's answer.
		return false;
	}

	/**
	 * If this Clob supports the search function then this function will return
	 * the offset of the first character in pattern in the current Clob.
	 * Otherwise this throws an exception.
	 * 
	 * @param pattern
	 *            &nbsp;the character pattern to search for
	 * @param offset
	 *            &nbsp;the position at which you want to start the search. The
	 *            first position is 1.
	 */
	public long search(String pattern, long offset) throws SQLException {

		// Searching is unsupported unless a subclass overrides it, so the default always fails
		// with error 6003.
		throw exceptionGenerator.createException(6003);
	}

	/**
	 * Defines the index of the first character returned.
	 * <p>
	 * By default the first character is defined to be 0.
	 * </p>
	 * 
	 * @return <b>0</b>
	 */
	public long getBaseOffset() {

		// The base offset is 0 here, unlike the 1-based positions that getChars and setChars take.
		return 0;
	}
	
	/**
	 * Returns a copy of the data from the Clob object. Start at position and
	 * proceed to position + length.
	 * 
	 * @param b
	 *            the buffer to write into
	 * @param offset
	 *            the offset within the buffer we start writing at.
	 * @param clobOffset
	 *            the position within the Clob to start reading from, The first
	 *            position is 1.
	 * @param numCharsToRead
	 *            the maximum number of characters to read
	 * @return number of characters read
	 * @throws SQLException
	 */
	public abstract int getChars(char[] b, int offset, long clobOffset,
			int numCharsToRead) throws SQLException;

	/**
	 * Writes a buffer of chars to the Clob.
	 * 
	 * @param clobOffset
	 *            the index to start writing to
	 * @param b
	 *            a char[] containing the data to be written.
	 * @param offset
	 *            the index of b that wants to be wrote
	 * @param len
	 *            the length of the data to write
	 * @return the number of characters written.
	 */
	public abstract int setChars(long clobOffset, char[] b, int offset, int len)
			throws SQLException;

	/**
	 * Truncates the Clob down to the number of characters.
	 * 
	 * @param length &nbsp;the length to truncate the Clob to
	 * 
	 */
	public abstract void truncate(long length) throws SQLException;

	/**
	 * The length of the Clob in characters.
	 * 
	 * @return length in characters
	 * @throws SQLException
	 */
	public abstract long length() throws SQLException;

	/**
	 * Closes the Clob.
	 * 
	 * @throws SQLException
	 * 
	 */
	public abstract void free() throws SQLException;

}
