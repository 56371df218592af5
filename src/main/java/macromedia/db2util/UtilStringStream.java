package macromedia.db2util;

/**
 * Declares one operation, writeTo, which takes a charset name and an AbstractCodec.
 */
public interface UtilStringStream {

	public static String footprint = "$Revision: #1 $";

	public void writeTo(String charset, AbstractCodec codec)
		throws Exception;

}
