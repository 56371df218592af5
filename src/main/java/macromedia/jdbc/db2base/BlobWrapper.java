package macromedia.jdbc.db2base;

import java.sql.SQLException;

import macromedia.db2util.DebugCheck;

/**
 * Wraps a Blobs methods with the specified Wrapper class. Used as a base class
 * for other wrapper classes. A wrapper is delegation class that allows you to
 * extend class functionality without create an entire separate class. General
 * usage would be to extend the Wrapper class an implement an override function
 * to replace the wrapped function.
 */
public class BlobWrapper extends BlobSource {

    /**
     * A Perforce Revision string, containing version and checkin information.
     */
    private static String footprint = "$Revision: #1 $";

    /** The Blob you are chaining this Blob to. */
    protected BlobSource wrapped;

    /**
     * Every method forwards to the wrapped Blob unchanged, with the same 1-based positions. A
     * subclass overrides only the calls it needs to change.
     */
    public BlobWrapper(
            /** the Blob to which this Blob will chain its calls. */
            BlobSource blob,
            /** an ErrorFactory used to generate SQL exceptions. */
            ErrorFactory codes) {
        super(codes);

        // A wrapped Blob is required, because every method below dereferences wrapped without a
        // null check.
        DebugCheck.check("Must supply the Blob to chain to", blob != null);

        wrapped = blob;
    }

    /** Returns the length of the Blob in bytes. */
    public long getSize() throws SQLException {
        return wrapped.getSize();
    }

    /**
     * Returns a copy of the data from the Blob object. Start at position and
     * proceed to position + length - 1.
     */
    public int readAt(
            /** the buffer to write into. */
            byte[] buf,
            /** the offset within the buffer we start writing at. */
            int index,
            /**
             * the position within the Blob to start reading from, The first
             * position is 1.
             */
            long position,
            /** the maximum number of bytes to read. */
            int length) throws SQLException {
        return wrapped.readAt(buf, index, position, length);
    }

    /**
     * Writes a sequence of bytes from the source buffer to the blob.
     */
    public int writeAt(
            /**
             * the position within the blob at which to start writing, The first
             * position is 1.
             */
            long position,
            /** the buffer to write from. */
            byte[] buf,
            /** the offset within the buffer to start reading at. */
            int index,
            /** the maximum number of bytes to write. */
            int length) throws SQLException {
        return wrapped.writeAt(position, buf, index, length);
    }

    /**
     * Truncates the blob down to the number of bytes.
     */
    public void truncate(
            /** the length to truncate the blob to. */
            long length)
            throws SQLException {
        wrapped.truncate(length);
    }

    /**
     * Closes the wrapped blob.
     */
    public void close() throws SQLException {
        wrapped.close();
    }

    /** Returns whether the wrapped Blob's length is known. */
    public boolean isLengthKnown() {
        return wrapped.isLengthKnown();
    }

    /**
     * Searches the wrapped Blob for the byte pattern.
     * 
     * @param pattern
     *            the bytes to search for
     * @param position
     *            the position in the Blob at which to start searching. The
     *            first position is 1.
     * @return the result of the wrapped Blob's search.
     * @throws SQLException
     */
    public long writeBytes(byte[] pattern, long position) throws SQLException {
        // This searches rather than writes. It returns the match position from the wrapped Blob's
        // own search.
        return wrapped.writeBytes(pattern, position);
    }

    /**
     * Returns the wrapped Blob's value.
     */
    public long getLength() {
        return wrapped.getLength();
    }

    /** Accessor function to retrieve this Blob's wrapped Blob. */
    final BlobSource getWrapped() {
        // Package-private and final, so only this package can unwrap a chain and subclasses cannot
        // change what is returned.
        return wrapped;
    }

    /**
     * Returns whether the wrapped Blob is mutable.
     */
    public boolean isMutable() {
        // Mutability, like the length and known-length answers, comes entirely from the wrapped
        // Blob.
        return wrapped.isMutable();
    }

}
