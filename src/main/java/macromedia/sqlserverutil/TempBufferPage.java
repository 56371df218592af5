package macromedia.sqlserverutil;

class TempBufferPage
{
	private static String footprint = 
		"Contained By: UtilPagedTempBuffer";
	
	public byte [] data;	// buffer for page data
	public long pageId;       // -1 -> page free for use
	
	public boolean inUse;
	
	// create a page of the specified size
	TempBufferPage(int size)
	{
		data = new byte[size];
		pageId = -1;
		inUse = false;
	}
	// return page back to virgin state
	final void reset()
	{
		pageId = -1;
		inUse = false;
	}
}
