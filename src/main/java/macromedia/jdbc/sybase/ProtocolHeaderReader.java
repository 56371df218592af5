/*
 * Reads one protocol block header of 8 bytes through the data provider and keeps its first byte as
 * the major version and its second as the flags. Bytes 2 and 3 give the block length. A flags
 * value with bit 1 set marks the last block, which readHeader, parseFlags and canReadMore all
 * test.
 */
package macromedia.jdbc.sybase;

import macromedia.sybaseutil.UtilDataProvider;
import macromedia.sybaseutil.BlockReader;
import macromedia.sybaseutil.UtilException;

/**
 * This class reads the next protocol block from a Connection.
 */
public class ProtocolHeaderReader extends BlockReader {
	private static String footprint =

		"$Revision: #1 $";

	private byte[] headerBuffer;
	private int majorVersion;
	private int flags;

	public ProtocolHeaderReader(UtilDataProvider dataProvider) {
		super(dataProvider);
        headerBuffer = new byte[8];
	}

	/**
	 * Reads the header from the input buffer and sets all the state information.
	 */
	protected void readHeader() throws UtilException {
		// The provider may return fewer bytes than asked, so this loop keeps reading into the rest
		// of the buffer until all 8 header bytes are in.
		int bytesNeeded=8;
		int remaining = bytesNeeded;
		while(remaining > 0) {
			int bytesRead;
			bytesRead = 	super.provider.read(headerBuffer,
									  bytesNeeded-remaining,
									  remaining		);
			remaining -= bytesRead;
		}
		majorVersion = (int)headerBuffer[0];
		flags = (int)headerBuffer[1];
		// Big-endian length; for example, bytes 0x01 and 0x2C give 256 + 44 = 300.
		setBlockLength(((headerBuffer[2]&0xFF)<<8) + (headerBuffer[3]&0xFF));
		// The offset counts the 8 header bytes, so blockLength - offset in canReadMore is measured
		// from the block's first byte.
		super.offset = 8;
	}

	protected void parseFlags() throws UtilException {
		super.parseFlags();
		if ((flags&1) != 0)
			super.atEnd = true;;
	}

	public boolean canReadMore() {
		if (super.atEnd)
			return false;

		// In the last block, report nothing more to read once the packet input already has every
		// unread byte of the block.
		if ((flags&1) != 0)	{
			int bytesRemaining = blockLength - super.offset;
			if (bytesRemaining <= ((macromedia.sybaseutil.PacketInput)super.provider).available())
				return false;
		}

		return true;
	}

	
}
