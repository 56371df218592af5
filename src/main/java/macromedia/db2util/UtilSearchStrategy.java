package macromedia.db2util;

/**
 * Strategy interface for pattern search implementations. 
 *
 */

public interface UtilSearchStrategy {

	/**
	 * Implementations return the match index starting the search at position, and report a failure
	 * as CodecException.
	 */
	public static String footprint = "$Revision: #1 $";
 
	/**
	 * Searches for a pattern in a character source.
	 * 
	 * @param source the input buffer to search in.
	 * @param pattern the pattern to search for.
	 * @param position the index in the source to begin the search.
	 * 
	 * @return the index of the pattern.
	 * @throws CodecException if the search fails.
	 */
	public int search(char[] source, char[] pattern, int position)
		throws CodecException;

	/**
	 * Searches for a pattern in a byte source.
	 * 
	 * @param source the input byte array to search.
	 * @param pattern the pattern to search for.
	 * @param position the index to begin searching at.
	 * 
	 * @return the index of the pattern.
	 * @throws CodecException if the search fails.
	 */
	public int search(byte[] source, byte[] pattern, int position)
		throws CodecException;

}
