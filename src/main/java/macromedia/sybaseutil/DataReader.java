package macromedia.sybaseutil;

/**
 * Reads the typed values of a reply (big-endian); strings through the reply charset. The end
 * of the reply inside a value is error 1002.
 */
public class DataReader
{
	private static String footprint = "$Revision: #1 $";

	private BufferedReplyStream stream;
	private CharsetConverter converter;
	/**
	 * Holds up to 8 bytes for the number reads and is reused by every call.
	 */
	private byte[] scratch = new byte[8];

	public DataReader(BufferedReplyStream stream, CharsetConverter converter)
	{
		this.stream = stream;
		this.converter = converter;
	}

	public CharsetConverter getConverter()
	{
		return converter;
	}

	public void setCharset(CharsetConverter converter)
	{
		this.converter = converter;
	}

	/**
	 * Called after a request is sent: reading starts on its reply.
	 */
	public void startReply()
	{
		stream.reset();
	}

	/**
	 * Whether the reply has more data.
	 */
	public boolean hasMoreData() throws UtilException
	{
		return stream.hasMore();
	}

	/**
	 * Keeps the rest of the reply to be read later, freeing the connection.
	 */
	public void cacheReply() throws UtilException
	{
		stream.cacheRest();
	}

	public void readBytes(byte[] target, int offset, int length) throws UtilException
	{
		// Loops because the stream may return fewer bytes than asked; a negative count means the
		// reply ended inside the value.
		while (length > 0)
		{
			int got = stream.read(target, offset, length);
			if (got < 0)
				throw new UtilException(1002);
			offset += got;
			length -= got;
		}
	}

	public byte[] readBytes(int length) throws UtilException
	{
		byte[] bytes = new byte[length];
		readBytes(bytes, 0, length);
		return bytes;
	}

	public void skip(int length) throws UtilException
	{
		// The sink is at most 2048 bytes whatever the length; a negative length skips nothing.
		byte[] sink = new byte[Math.min(Math.max(length, 0), 2048)];
		while (length > 0)
		{
			int amount = Math.min(length, sink.length);
			readBytes(sink, 0, amount);
			length -= amount;
		}
	}

	public byte readByte() throws UtilException
	{
		readBytes(scratch, 0, 1);
		return scratch[0];
	}

	public int readUnsignedByte() throws UtilException
	{
		return readByte() & 0xFF;
	}

	public short readShort() throws UtilException
	{
		readBytes(scratch, 0, 2);
		// High byte first: 0x01 0x02 gives 258.
		return (short) (((scratch[0] & 0xFF) << 8) | (scratch[1] & 0xFF));
	}

	public int readUnsignedShort() throws UtilException
	{
		return readShort() & 0xFFFF;
	}

	public int readInt() throws UtilException
	{
		readBytes(scratch, 0, 4);
		return ((scratch[0] & 0xFF) << 24) | ((scratch[1] & 0xFF) << 16)
			| ((scratch[2] & 0xFF) << 8) | (scratch[3] & 0xFF);
	}

	public long readLong() throws UtilException
	{
		// Masking the second int keeps a negative low half from sign-extending over the high half.
		long high = readInt() & 0xFFFFFFFFL;
		return (high << 32) | (readInt() & 0xFFFFFFFFL);
	}

	/**
	 * length bytes decoded in the reply charset.
	 */
	public String readString(int length) throws UtilException
	{
		// Zero or negative lengths read nothing.
		if (length <= 0)
			return CharsetConverter.EMPTY_STRING;
		byte[] bytes = readBytes(length);
		return converter.decode(bytes, 0, length);
	}

	public String readByteLengthString() throws UtilException
	{
		// The prefix is one unsigned byte, so at most 255 bytes follow.
		return readString(readUnsignedByte());
	}

	public String readShortLengthString() throws UtilException
	{
		return readString(readUnsignedShort());
	}
}
