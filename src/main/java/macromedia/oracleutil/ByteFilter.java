package macromedia.oracleutil;

//
// Abstract base for filters that transform data bytes.
// 
public abstract class ByteFilter
{
    private static String footprint = "$Revision: #1 $";

	//---------------------------------------------------------------------
	// BEGIN Attributes
	//---------------------------------------------------------------------
	
	protected String name;

	//---------------------------------------------------------------------
	// END Attributes
	//---------------------------------------------------------------------

	/**
	 * Create a new ByteFilter named <code>pName</code>.
	 *
	 * @param pName name of the filter
	 * @exception CodecException
	 */
	public ByteFilter(String pName) throws CodecException
	{
		name = pName;
	}

	/**
	 * Transform the supplied data bytes.  This base implementation returns
	 * an empty array.
	 * @param buff the data bytes to be filtered
	 * @param size how many of the bytes are valid.
	 * @return <code>byte[]</code>, possibly zero length array.
	 * @exception CodecException
	 */
	public byte[] transform(byte[] buff, int size) throws CodecException
	{
		return new byte[0];
	}

	/**
	 * Flush the filter.
	 * @exception CodecException
	 */
	public abstract void flush() throws CodecException;
}
