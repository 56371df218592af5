/*
 * Turns typed request values into bytes and hands them one at a time or in runs to the
 * PacketBuffer, which splits them into packets. Numbers go high byte first: writeLong splits into
 * two writeInt calls, each into two writeShort calls, each into two single bytes. Strings are
 * encoded by the current CharsetConverter, and sendMessage sends the packet that is still open.
 */
package macromedia.sybaseutil;

/**
 * Writes the typed values of a request (big-endian) into the packet layer; strings go through
 * the request charset.
 */
public class DataWriter
{
	private static String footprint = "$Revision: #1 $";

	private PacketBuffer packets;
	private CharsetConverter converter;
	/**
	 * Scratch slot that encodeInto fills with the encoded byte count; it is reused by every string
	 * method, so calls on one writer must not overlap.
	 */
	private int[] lengthHolder = new int[1];

	public DataWriter(PacketBuffer packets, CharsetConverter converter)
	{
		this.packets = packets;
		this.converter = converter;
	}

	public CharsetConverter getConverter()
	{
		return converter;
	}

	public void setEncoding(CharsetConverter converter)
	{
		this.converter = converter;
	}

	public PacketBuffer getPacketBuffer()
	{
		return packets;
	}

	public void writeByte(int value) throws UtilException
	{
		packets.put(value);
	}

	public void writeShort(int value) throws UtilException
	{
		// Only the low 8 bits of each byte go out, so the high byte is shifted down first; e.g.
		// 0x1234 gives 0x12 then 0x34.
		packets.put(value >> 8);
		packets.put(value);
	}

	public void writeInt(int value) throws UtilException
	{
		// writeInt(0x01020304) writes 0x01, 0x02, 0x03, 0x04.
		writeShort(value >> 16);
		writeShort(value);
	}

	public void writeLong(long value) throws UtilException
	{
		writeInt((int) (value >> 32));
		writeInt((int) value);
	}

	public void writeBytes(byte[] value, int offset, int length) throws UtilException
	{
		packets.put(value, offset, length);
	}

	/**
	 * The string in the request charset, without a length.
	 */
	public int writeString(String value) throws UtilException
	{
		// Only lengthHolder[0] bytes of the returned array are written, not the array's full
		// length.
		byte[] bytes = converter.encodeInto(value, lengthHolder);
		int length = lengthHolder[0];
		writeBytes(bytes, 0, length);
		return length;
	}

	/**
	 * The byte length of the string in the request charset.
	 */
	public int getEncodedLength(String value) throws UtilException
	{
		// Encodes just to learn the size; nothing is written.
		converter.encodeInto(value, lengthHolder);
		return lengthHolder[0];
	}

	public void writeByteLengthString(String value) throws UtilException
	{
		byte[] bytes = converter.encodeInto(value, lengthHolder);
		int length = lengthHolder[0];
		// The length prefix comes before the bytes, as in the short and int variants below, which
		// differ only in prefix width.
		writeByte(length);
		writeBytes(bytes, 0, length);
	}

	public void writeShortLengthString(String value) throws UtilException
	{
		byte[] bytes = converter.encodeInto(value, lengthHolder);
		int length = lengthHolder[0];
		writeShort(length);
		writeBytes(bytes, 0, length);
	}

	public void writeIntLengthString(String value) throws UtilException
	{
		byte[] bytes = converter.encodeInto(value, lengthHolder);
		int length = lengthHolder[0];
		writeInt(length);
		writeBytes(bytes, 0, length);
	}

	/**
	 * Ends the message and sends its last packet.
	 */
	public void sendMessage() throws UtilException
	{
		// Until this is called, the last packet stays unsent in the packet layer.
		packets.endPacket();
	}
}
