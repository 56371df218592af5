package macromedia.jdbc.db2base;

/**
 * A growable char array: the value of a CSV column that arrived in several pieces.
 */
final class CharArrayBuffer {
	private static String footprint = "$Revision: #1 $";

	private char[] data;
	private int length;

	CharArrayBuffer(int capacity) {
		// Capacity is at least 16 chars, even when 0 or a negative number is asked for.
		data = new char[Math.max(capacity, 16)];
	}

	void append(char[] source, int offset, int count) {
		if (length + count > data.length) {
			// Grows to double the capacity, or to exactly what fits if that is more. Example:
			// capacity 16, length 10, appending 30 gives 40.
			char[] larger = new char[Math.max(data.length * 2, length + count)];
			System.arraycopy(data, 0, larger, 0, length);
			data = larger;
		}
		System.arraycopy(source, offset, data, length, count);
		length += count;
	}

	/** The array holding the value; the value is the first getLength() chars. */
	char[] getArray() {
		return data;
	}

	int getLength() {
		return length;
	}

	/** Shortens the value (the capacity stays). */
	void setLength(int length) {
		this.length = length;
	}

	/** Empties the value and keeps the capacity for the next one. */
	void clear() {
		length = 0;
	}

	/** Gives back the capacity beyond the value. */
	void flush() {
		if (data.length > length) {
			// After this the capacity equals the length, so the next append reallocates.
			char[] exact = new char[length];
			System.arraycopy(data, 0, exact, 0, length);
			data = exact;
		}
	}
}
