/*
 * Keeps 32-bit ints at byte positions chosen by the caller in a DataBuffer. Each int is encoded as
 * four bytes, high byte first, through one four-byte scratch array shared by readInt and writeInt.
 */
package macromedia.sybaseutil;

/**
 * Ints stored at byte positions (4 bytes each, high byte first).
 */
public class TempIntStore
{
	private static String footprint = "$Revision: #1 $";

	private DataBuffer store = new DataBuffer(4096);
	private byte[] bytes = new byte[4];

	public int readInt(int position) throws UtilException
	{
		if (store.read(position, bytes, 0, 4) != 4)
			throw new UtilException(1002);
		// Masking each byte with 0xFF stops sign extension. For example, bytes 0x00 0x00 0x01 0xFF
		// give 256 + 255 = 511.
		return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
	}

	public void writeInt(int position, int value) throws UtilException
	{
		bytes[0] = (byte) (value >> 24);
		bytes[1] = (byte) (value >> 16);
		bytes[2] = (byte) (value >> 8);
		bytes[3] = (byte) value;
		store.write(position, bytes, 0, 4);
	}

	public void close() throws UtilException
	{
		store.release(true);
	}
}
