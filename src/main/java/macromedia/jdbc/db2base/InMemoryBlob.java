package macromedia.jdbc.db2base;

import java.io.InputStream;
import java.sql.SQLException;

/**
 * A BlobSource whose bytes live in a BlockFile. Callers use 1-based Blob positions while the
 * BlockFile uses 0-based offsets, so every accessor subtracts 1 before it reaches data.
 */
public class InMemoryBlob extends BlobSource {

	/**
	 * A Perforce Revision string, containing version and checkin information.
	 */
	private static String footprint = "$Revision: #1 $";

	private macromedia.db2util.BlockFile data;

	/**
	 * Wraps the data store with a BlobSource.
	 * 
	 * @param codes
	 *            an ErrorFactory to generate SQLExceptions
	 * @param data
	 *            BlockFile containing the data
	 * @throws SQLException
	 */
	public InMemoryBlob(ErrorFactory codes, macromedia.db2util.BlockFile data)
			throws SQLException {
		super(codes);
		this.data = data;
	}

	/**
	 * Wraps the stream with a BlobSource.
	 * 
	 * @param codes
	 *            an ErrorFactory to generate SQLExceptions
	 * @param stream
	 *            an InputStream containing the data
	 * @throws SQLException
	 */
	public InMemoryBlob(ErrorFactory codes, InputStream stream)
			throws SQLException {
		super(codes);

		try {

			data = new macromedia.db2util.BlockFile(2048);

			// copy the stream to an in memory blob
			// read a kilobyte of data at a time
			int read_offset = 0;
			// Each chunk is read into the start of read_data, so read_offset stays 0. write_offset
			// advances by the count actually returned, so short reads leave no gaps. For example,
			// reads of 1024 and then 300 bytes give a Blob of 1324 bytes.
			byte[] read_data = new byte[1024];
			int read_length = stream.read(read_data);

			long write_offset = 0;
			while (read_length != -1) {
				data.writeBytes(write_offset, read_data, read_offset,
						read_length);
				write_offset += read_length;
				read_length = stream.read(read_data);
			}
		}
		// convert this exception to an SQLException
		catch (Exception e) {
			// Any failure, including an IOException from the stream, is turned into an
			// SQLException by the factory passed in.
			throw codes.fromException(e);
		}

	}

	/**
	 * Returns true. The length of this Blob is always known.
	 */
	public boolean isLengthKnown() {

		return true;
	}

	/**
	 * Searches the Blob for the byte pattern, starting at position.
	 * 
	 * @param pattern
	 *            the bytes to search for
	 * @param position
	 *            the position in the Blob at which to start searching. The
	 *            first position is 1.
	 * @return the position at which the pattern starts, or -1 if it is not
	 *         found
	 * @throws SQLException
	 */
	public long writeBytes(byte[] pattern, long position) throws SQLException {

		// determine the size of the of search space
		long upper_bound = this.getSize();
		// Converts the 1-based position to a 0-based offset, so position 1 is offset 0. With an
		// empty pattern the loop never runs and the start position itself is returned.
		long index = position - 1;
		int pattern_size = pattern.length;
		int pattern_index = 0;
		long primary_save_index = index;

		// loop through the search space until
		// either the index meets the upper
		// bound (no match found) or a match is
		// found. Using a modified Naive Search
		// algorithm.
		try {
			// primary_save_index holds the offset where the current candidate match begins. The
			// loop ends only when every pattern byte has matched in a row.
			while (pattern_index < pattern_size) {

				// check if we have reached the end of the search space
				if (index == upper_bound)
					return -1;

				// compare the pattern to the data at index
				byte testing = pattern[pattern_index++];
				if (testing != data.readByte(index++)) {

					// restart the pattern and move forward to the
					// next occurrence of its first byte
					pattern_index = 0;
					testing = pattern[pattern_index++];
					// After a mismatch, scanning resumes one byte past the old candidate start.
					// The first byte equal to pattern[0] becomes the new candidate start.
					index = primary_save_index + 1;
					do {
						if (index == upper_bound)
							return -1;
					} while (testing != data.readByte(index++));
					primary_save_index = index - 1;
				}

			}
		}
		// convert this exception to an SQLException
		catch (Exception e) {
			throw super.exceptionGenerator.fromException(e);
		}

		// positions are 1 based
		return primary_save_index + 1;
	}

	/**
	 * Returns a copy of the data from the Blob object. Start at position and proceed to position + length.
	 * 
	 * @param buf the buffer to write into
	 * @param index the offset within the buffer we start writing at.
	 * @param position the position within the Blob to start reading from, The first position is 1.
	 * @param length the maximum number of bytes to read
	 * @return number of bytes read
	 * @throws SQLException
	 */
	public int readAt(byte[] buf, int index, long position, int length)
			throws SQLException {
		try {
			// Shifts the 1-based position to the BlockFile's 0-based offset. The count returned is
			// whatever readBytes reports.
			return data.readBytes(position - 1, buf, index, length);
		} catch (macromedia.db2util.CodecException e) {
			throw super.exceptionGenerator.fromException(e);
		}
	}

	/**
	 * Writes a sequence of bytes from the source buffer to the Blob.
	 * 
	 * @param position
	 *            the position within the Blob at which to start writing, The
	 *            first position is 1.
	 * @param buf
	 *            the buffer to write from
	 * @param index
	 *            the offset within the buffer to start reading at.
	 * @param length
	 *            the maximum number of bytes to write
	 * @return number of bytes written
	 * @throws SQLException
	 */
	public int writeAt(long position, byte[] buf, int index, int length)
			throws SQLException {

		try {
			return data.writeBytes(position - 1, buf, index, length);
		} catch (macromedia.db2util.CodecException e) {
			throw super.exceptionGenerator.fromException(e);
		}

	}

	/**
	 * Truncates the Blob down to the number of bytes.
	 * 
	 * @param length
	 * @throws SQLException
	 */
	public void truncate(long length) throws SQLException {
		try {
			data.setLength(length);
		} catch (macromedia.db2util.CodecException e) {
			throw super.exceptionGenerator.fromException(e);
		}
	}

	/**
	 * The length of the Blob in bytes.
	 * 
	 * @return length in bytes accessible
	 * @throws SQLException
	 */
	public long getSize() throws SQLException {
		return data.size();
	}

	/**
	 * Closes the Blob.
	 * 
	 * @throws SQLException
	 */
	public void close() throws SQLException {
		try {
			// Closing does not discard the bytes. It only sets the BlockFile read-only.
			data.setReadOnly(true);
		} catch (macromedia.db2util.CodecException e) {
			throw super.exceptionGenerator.fromException(e);
		}
	}

}
