package macromedia.jdbc.db2base;

/**
 * A growable byte array: the value of a CSV column (read as bytes) that arrived in several pieces.
 */
final class ByteArrayBuffer {
	private static String footprint = "$Revision: #1 $";

	private byte[] data;
	private int length;

	ByteArrayBuffer(int capacity) {
		// Capacity is at least 16 bytes, even for a zero or negative request.
		data = new byte[Math.max(capacity, 16)];
	}

	void append(byte[] source, int offset, int count) {
		if (length + count > data.length) {
			// Doubling keeps appends amortized, and a larger piece sets the size exactly. For
			// example, 16 bytes held and 40 appended gives max(32, 56) = 56.
			byte[] larger = new byte[Math.max(data.length * 2, length + count)];
			System.arraycopy(data, 0, larger, 0, length);
			data = larger;
		}
		System.arraycopy(source, offset, data, length, count);
		length += count;
	}

	/** The array holding the value; the value is the first getLength() bytes. */
	byte[] getArray() {
		// This is the live array, not a copy. A later append or flush may replace it.
		return data;
	}

	int getLength() {
		return length;
	}

	/** Shortens the value (the capacity stays). */
	void setLength(int length) {
		// There is no bounds check, so callers must pass a value from 0 to getLength().
		this.length = length;
	}

	/** Empties the value and keeps the capacity for the next one. */
	void clear() {
		length = 0;
	}

	/** Gives back the capacity beyond the value. */
	void flush() {
		if (data.length > length) {
			byte[] exact = new byte[length];
			System.arraycopy(data, 0, exact, 0, length);
			data = exact;
		}
	}
}
