package macromedia.sybaseutil;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Cuts a message into packets of capacity bytes (header included). The subclass writes the
 * header (writeHeader, counting its bytes in count) and patches it (finishPacket, endPacket).
 * The header of a packet is written when its first data byte arrives; a full packet is sent
 * as soon as more data follows, the last one by endPacket.
 */
public abstract class PacketBuffer
{
	private static String footprint = "$Revision: #1 $";

	protected OutputStream output;
	protected int capacity;
	/**
	 * Bytes in the current packet, header included; 0 before its header is written.
	 */
	protected int count;
	public int protocolVersion;

	public PacketBuffer(OutputStream output, int capacity, boolean useSharedObjects)
	{
		this.output = output;
		this.capacity = capacity;
	}

	protected abstract void writeHeader() throws UtilException;

	/**
	 * Called before a packet is sent; onemore tells whether another packet of the message follows.
	 */
	public void finishPacket(boolean onemore) throws UtilException
	{
	}

	public void setCapacity(int capacity)
	{
		this.capacity = capacity;
	}

	public int getCapacity()
	{
		return capacity;
	}

	/**
	 * Header bytes, written where the output stands, outside the data count.
	 */
	protected void writeByte(int b) throws UtilException
	{
		try
		{
			output.write(b);
		}
		catch (IOException exc)
		{
			throw new UtilException(UtilException.CONNECTION_DROPPED);
		}
	}

	protected void writeShort(int value) throws UtilException
	{
		writeByte(value >> 8);
		writeByte(value);
	}

	private void startData() throws UtilException
	{
		// A full packet is sent only once more data comes, so endPacket can still finish it as the
		// last one (false there, true here).
		if (count == capacity)
		{
			finishPacket(true);
			sendPacket();
		}
		// The header is written with the first data byte, so a message that ends on a full packet
		// leaves no empty packet behind.
		if (count == 0)
			writeHeader();
	}

	/**
	 * One data byte of the message.
	 */
	public void put(int b) throws UtilException
	{
		startData();
		writeByte(b);
		count++;
	}

	public void put(byte[] b, int off, int len) throws UtilException
	{
		while (len > 0)
		{
			startData();
			// Fills only up to capacity: with capacity 512, count 500 and 30 bytes left, 12 go now
			// and 18 into the next packet.
			int room = Math.min(len, capacity - count);
			try
			{
				output.write(b, off, room);
			}
			catch (IOException exc)
			{
				throw new UtilException(UtilException.CONNECTION_DROPPED);
			}
			count += room;
			off += room;
			len -= room;
		}
	}

	private void sendPacket() throws UtilException
	{
		try
		{
			output.flush();
		}
		catch (IOException exc)
		{
			throw new UtilException(UtilException.CONNECTION_DROPPED);
		}
		// The next data byte starts a new header.
		count = 0;
	}

	/**
	 * Ends the message: the last packet is finished and sent.
	 */
	public void endPacket() throws UtilException
	{
		// When the data ended exactly at a full packet, that packet is finished here as the last
		// one.
		finishPacket(false);
		sendPacket();
	}
}
