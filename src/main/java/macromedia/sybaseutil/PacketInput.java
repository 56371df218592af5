package macromedia.sybaseutil;

/**
 * Buffers what the socket delivers. The end of the socket's data is a dropped connection
 * (1046): a reply never ends there.
 */
public class PacketInput implements UtilDataProvider
{
	private static String footprint = "$Revision: #1 $";

	private UtilDataProvider source;
	private byte[] buffer = new byte[4096];
	private int start;
	private int end;

	public PacketInput(UtilDataProvider source)
	{
		this.source = source;
	}

	/**
	 * Bytes received and not yet read.
	 */
	public int available()
	{
		return end - start;
	}

	public int read(byte[] target, int offset, int length) throws UtilException
	{
		if (length == 0)
			return 0;
		// Refills only when empty, so one call returns at most what is buffered and may return
		// fewer bytes than asked.
		if (start == end)
		{
			int got = source.read(buffer, 0, buffer.length);
			// 0 or -1 from the source means nothing more will arrive.
			if (got <= 0)
				throw new UtilException(UtilException.CONNECTION_DROPPED);
			start = 0;
			end = got;
		}
		int amount = Math.min(length, end - start);
		System.arraycopy(buffer, start, target, offset, amount);
		start += amount;
		return amount;
	}
}
