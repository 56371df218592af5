package macromedia.sequelink.net;

import java.io.OutputStream;

/**
 * Buffer for one outgoing packet. The write position can be moved back to patch a field written
 * earlier (getPosition/setPosition); the packet's length is the highest position written.
 */
public class NetOutputStream extends OutputStream {

    private byte[] buffer = new byte[1024];
    private int position;
    private int length;

    public void write(int b) {
	ensure(position + 1);
	buffer[position++] = (byte) b;
	if (position > length)
	    length = position;
    }

    public void write(byte[] b, int off, int len) {
	ensure(position + len);
	System.arraycopy(b, off, buffer, position, len);
	position += len;
	if (position > length)
	    length = position;
    }

    private void ensure(int capacity) {
	if (capacity > buffer.length) {
	    // Growing at least doubles the capacity, so writing 1500 bytes into a 1024-byte buffer
	    // grows it to 2048.
	    byte[] grown = new byte[Math.max(capacity, buffer.length * 2)];
	    // Only the first length bytes hold packet data, so only they are copied.
	    System.arraycopy(buffer, 0, grown, 0, length);
	    buffer = grown;
	}
    }

    public int getPosition() {
	return position;
    }

    public void setPosition(int offset) {
	// Moving past the end lengthens the packet; the skipped bytes keep whatever the buffer held.
	ensure(offset);
	position = offset;
	if (position > length)
	    length = position;
    }

    public int getLength() {
	return length;
    }

    /**
     * Only the first getLength() bytes of this array belong to the packet.
     */
    byte[] getBuffer() {
	return buffer;
    }

    /**
     * Empties the packet.
     */
    public void reset() {
	// The array and its capacity are kept for the next packet.
	position = 0;
	length = 0;
    }
}
