package macromedia.oracleutil;

// Represents a page of data in a paged temporary buffer.
class TempBufferPage
{
    private static String footprint = "Contained By: UtilPagedTempBuffer";

    //---------------------------------------------------------------------
	// BEGIN Attributes
	//---------------------------------------------------------------------


	/**
	 * Holds the actual data being held on this page.
	 */
	public byte data[];

	/**
	 * Holds the byte offset of this page within the buffer as a whole.  This is an
	 * absolute value, represented in bytes.
	 */
	public long offset;

	/**
	 * Holds a flag indicating if the data has changed on this page.
	 */
	public boolean dirty;
	
	//---------------------------------------------------------------------
	// END Attributes
	//---------------------------------------------------------------------

	/**
	 * Initializes a Temp Buffer Page.
	 * @param pageSize The size of the page
	 */
	TempBufferPage(int pageSize)
	{
		// Create our data array and then set some defaults.
		data = new byte[pageSize];
		offset = -1;
		dirty = false;
	}
	
	/**
	 * Resets this page for re-use.
	 */
	final void reset()
	{
		offset = -1;
		dirty = false;
	}
}
