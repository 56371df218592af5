/*
 * Abstract base for byte transforms: a subclass keeps the key string it is built with and maps
 * plain bytes to transformed bytes.
 */
package macromedia.db2util;

public abstract class ByteTransform 
{
	private static String footprint = "$Revision: #1 $";
	protected String key;
	
	public ByteTransform(String _key) throws CodecException
	{
	    key = _key;
	}
	
	public abstract byte[] transform(byte[] plainBytes) 
	    throws CodecException;
}
