package macromedia.sybaseutil;

import java.io.InputStream;

/**
 * A TEXT, UNITEXT or IMAGE value read from a reply. Image bytes are kept as they came; text is
 * kept as two bytes per character, most significant first, the layout MemoryClob and the
 * double-byte stream readers read.
 */
public class LobValue extends DataBuffer
{
	private static String footprint = "$Revision: #1 $";

	public LobValue(byte[] data) throws UtilException
	{
		// 2048-byte pages; the whole value is copied in at position 0.
		super(2048);
		write(0, data, 0, data.length);
	}

	public LobValue(String text) throws UtilException
	{
		// UTF-16BE gives the two-byte, high-first layout: "AB" becomes 00 41 00 42.
		this(text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE));
	}

	/**
	 * The value as a stream over its bytes.
	 */
	public InputStream getData()
	{
		return getInputStream();
	}
}
