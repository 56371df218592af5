/*
 * Sends a byte stream to a packet writer as one message cut into chunks of up to 32000 bytes, each
 * chunk preceded by a short giving its length. The message header is written lazily, on the first
 * write or on close, so a stream that receives no bytes still sends a header. Bytes collect in the
 * buffer, and a full chunk is sent only when more data arrives. close sends what remains with its
 * real length.
 */
package macromedia.jdbc.informix;

import java.io.IOException;
import java.io.OutputStream;

import macromedia.informixutil.DriverException;
import macromedia.informixutil.PacketOutput;

public class ChunkedOutputStream extends OutputStream
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Holds bytes not yet sent. A full buffer is sent only on the next write or on close.
	 */
	private byte[] buffer = new byte[32000];
	private int bufferCount = 0;
	private int messageId;
	private int messageType;
	private boolean headerWritten;

	PacketOutput packetWriter;

	ChunkedOutputStream (int type, PacketOutput packetWriter, int messageId)
	{
		this.packetWriter = packetWriter;
		this.messageId = messageId;
		this.messageType = type;
		headerWritten = false;
	}

	/**
	 * writeHeader runs once per stream, guarded by headerWritten. Every public method calls it
	 * first, so the header always comes before the first chunk.
	 */
	private final void writeHeader () throws DriverException
	{
		if (!headerWritten)
		{
			packetWriter.writeShort (97);
			packetWriter.writeShort (2);
			packetWriter.writeShort (messageType);
			packetWriter.writeInt (messageId);
			packetWriter.writeShort (32000);
			headerWritten = true;
		}
	}

	public void write (int b) throws IOException
	{
		try
		{
			writeHeader ();
			// A full buffer is flushed before storing the new byte, never after. Because of this,
			// a buffer filled exactly to 32000 waits for the next byte or for close.
			if (bufferCount == 32000)
			{
				packetWriter.writeShort (32000);
				packetWriter.writeBytes (buffer, 0, bufferCount);
				bufferCount = 0;
			}
			buffer[bufferCount++] = (byte)b;
		}
		catch (DriverException ex)
		{
			throw ex.toIOException ();
		}

	}

	public void write (byte[] buf, int off, int sz) throws IOException
	{
		try
		{
			writeHeader ();

			// The partly filled buffer is topped up from buf into one full chunk. Example: with
			// 30000 buffered and sz 5000, the chunk is the 30000 buffered bytes plus 2000 from
			// buf, leaving off+2000 and sz 3000.
			if (bufferCount != 0 && (sz + bufferCount > 32000))
			{
				packetWriter.writeShort (32000);
				packetWriter.writeBytes (buffer, 0, bufferCount);
				packetWriter.writeBytes (buf, off, 32000 - bufferCount);
				off += 32000 - bufferCount;
				sz -= 32000 - bufferCount;

				bufferCount = 0;
			}

			// Whole chunks are written straight from the caller's array without going through the
			// buffer.
			while (sz >= 32000)
			{
				packetWriter.writeShort (32000);
				packetWriter.writeBytes (buf, off, 32000);
				off += 32000;
				sz -= 32000;
			}
			if (sz > 0)
			{
				System.arraycopy (buf, off, buffer, bufferCount, sz);
				bufferCount += sz;
			}

		}
		catch (DriverException ex)
		{
			throw ex.toIOException ();
		}
	}

	public void close () throws IOException
	{
		try
		{
			writeHeader ();

			if (bufferCount > 0)
			{
				packetWriter.writeShort (bufferCount);
				packetWriter.writeBytes (buffer, 0, bufferCount);
				// The last chunk carries its actual length, and an odd count gets one zero byte to
				// keep the data at an even length.
				if (bufferCount % 2 == 1)
					packetWriter.writeByte (0);
			}
		}
		catch (DriverException ex)
		{
			throw ex.toIOException ();
		}
	}
}
