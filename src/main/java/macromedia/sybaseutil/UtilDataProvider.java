package macromedia.sybaseutil;

/**
 * A source of reply bytes.
 */
public interface UtilDataProvider
{
	/**
	 * Every implementing class inherits this constant, because interface fields are public, static
	 * and final.
	 */
	final static String footprint = "$Revision: #1 $";

	/**
	 * Reads up to length bytes, at least one; -1 when the data has ended.
	 */
	int read(byte[] buffer, int offset, int length) throws UtilException;
}
