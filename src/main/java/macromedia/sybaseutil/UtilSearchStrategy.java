package macromedia.sybaseutil;

/**
 * Finds a byte pattern in a byte array.
 */
public interface UtilSearchStrategy
{
	/**
	 * Every implementing class inherits this constant, because interface fields are public, static
	 * and final.
	 */
	final static String footprint = "$Revision: #1 $";

	/**
	 * Position of the first occurrence of pattern in source at or after start; -1 when there is
	 * none.
	 */
	int search(byte[] source, byte[] pattern, int start) throws UtilException;
}
