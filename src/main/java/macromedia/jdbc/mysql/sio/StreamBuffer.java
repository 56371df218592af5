package macromedia.jdbc.mysql.sio;

/**
 * Reusable scratch space for sending character streams as long data: the chars read from the
 * application's Reader and their encoded bytes.
 */
public class StreamBuffer {

    private static String footprint = "$Revision: #1 $";

    char[] chars = new char[0];
    int charCount;

    /** Forgets the content, keeping the arrays for reuse. */
    public void clear() {
        // The array is kept for the next stream; only the count is reset.
        charCount = 0;
    }

    /** The char array, grown to hold at least size chars. */
    char[] charArray(int size) {
        // Grows only, and the old chars are not copied, so callers fill the array after each call.
        if (chars.length < size)
            chars = new char[size];
        return chars;
    }
}
