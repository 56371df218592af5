package macromedia.jdbc.db2base;

import java.io.Reader;
import java.sql.SQLException;

import macromedia.db2util.StreamUtil;

/**
 * A ClobSource that keeps its characters as 2-byte big-endian values in a
 * BlockFile.
 */
public class ReaderClobSource extends ClobSource {

	/**
	 * A Perforce Revision string, containing version and checkin information.
	 */
	private static String footprint = "$Revision: #1 $";

	/**
	 * Character position p occupies bytes 2(p-1) and 2(p-1)+1. Length, truncation and offsets all
	 * convert between characters and bytes by a factor of 2.
	 */
	private macromedia.db2util.BlockFile data;

	public ReaderClobSource(ErrorFactory codes,  macromedia.db2util.BlockFile data)
			throws SQLException {
		super(codes);
		this.data = data;
	}

	/**
	 * Copies the data of the reader into a Lob.
	 * 
	 * @param codes
	 *            an ErrorFactory used to generate SQL exceptions
	 * @param reader
	 *            a Reader used to get the data
	 * @throws SQLException
	 */
	public ReaderClobSource(ErrorFactory codes, Reader reader)
			throws SQLException {

		super(codes);

		try {

			data = new macromedia.db2util.BlockFile(2,16);

			// copy the stream to an in memory blob
			// read a kilobyte of characters at a time
			int read_offset = 0;
			int chunksize = 1024;
			char[] tempData = new char[chunksize];
			// Twice the char buffer, because each character becomes two bytes.
			byte[] read_data = new byte[chunksize << 1];
			int read_length = reader.read(tempData);

			long write_offset = 0;
			while (read_length != -1) {
				int j = 0;
				for (int i = 0; i < read_length; i++) {
					// The high byte comes first. For example, 0x0041 is stored as 0x00 followed by
					// 0x41.
					read_data[j++] = (byte) ((tempData[i] >>> 8) & 0xff);
					read_data[j++] = (byte) ((tempData[i]) & 0xff);
				}
				// j is 2 * read_length, so write_offset counts bytes, not characters.
				data.writeBytes(write_offset, read_data, read_offset, j);
				write_offset += j;
				read_length = reader.read(tempData);
			}
		}
		// convert this exception to an SQLException
		catch (Exception e) {
			throw codes.fromException(e);
		}

	}

	/**
	 * This Clob consists of 2-byte unicode characters and therefore this 
	 * property returns <b>true</b>.
	 *  
	 * @return <b>true</b>&nbsp; 
	 */ 
	public boolean isWide() {
		return true;
	}

	/**
	 * Searches the Clob for the pattern, starting at offset.
	 * 
	 * @return the position at which the pattern starts, or -1 if it is not
	 *         found
	 */
	public long search(String pattern, long offset) throws SQLException {

		// determine the size of the of search space
		long upper_bound = 2 * this.length();
		// Converts the 1-based character offset to a byte index. Offset 3 gives byte 4, and the
		// final division maps byte 4 back to position 3.
		long index = (offset - 1) * 2;
		// With an empty pattern the loop never runs and the start offset itself is returned.
		long pattern_size = pattern.length();
		long pattern_index = 0;
		byte[] readBytes = new byte[2];
		long primary_save_index = index;

		// loop through the search space until
		// either the index meets the upper
		// bound (no match found) or a match is
		// found. Using a modified Naive Search
		// algorithm. Could be improved with
		// Rabin-Karp
		try {
			while (pattern_index < pattern_size) {

				// check if we have reached the end of the search space
				if (index == upper_bound)
					return -1;

				// compare the pattern to the data at index
				char testing = pattern.charAt((int) pattern_index++);
				data.readBytes(index, readBytes, 0, 2);
				index += 2;
				// Rebuilds the big-endian character from its two bytes before comparing.
				if (testing != ((char) (((readBytes[0] & 0xff) << 8) + (readBytes[1] & 0xff)))) {

					pattern_index = 0;
					testing = pattern.charAt((int) pattern_index++);

					// reset the pattern pointer. move the index
					// to the next index and compare the pattern
					// and data again
					index = primary_save_index + 2;
					// After a mismatch, scanning resumes one character, or two bytes, past the old
					// candidate start, looking for the pattern's first character.
					do {
						if (index >= upper_bound)
							return -1;
						data.readBytes(index, readBytes, 0, 2);
						index += 2;
					} while (testing != ((char) (((readBytes[0] & 0xff) << 8) + (readBytes[1] & 0xff))));
					// The new candidate start is the byte index of the character that matched
					// pattern[0].
					primary_save_index = index - 2;
				}
			}
		}
		// convert this exception to an SQLException
		catch (Exception e) {
			throw super.exceptionGenerator.fromException(e);
		}

		// convert the byte index to a 1 based character position
		return primary_save_index / 2 + 1;
	}

	/**
	 * Returns a copy of the data from the Clob object. Start at position and
	 * proceed to position + length.
	 * 
	 * @param b
	 *            the buffer to write into
	 * @param offset
	 *            the offset within the buffer we start writing at.
	 * @param clobOffset
	 *            the position within the Clob to start reading from, The first
	 *            position is 1.
	 * @param numCharsToRead
	 *            the maximum number of characters to read
	 * @return number of characters read.
	 * @throws SQLException
	 */

	public int getChars(char[] b, int offset, long clobOffset,
			int numCharsToRead) throws SQLException {

		try {
			// Two bytes per character. readBytes may return fewer bytes near the end of the data.
			byte[] tempData = new byte[numCharsToRead << 1];
			int numBytes = data.readBytes((clobOffset - 1) * 2, tempData,
					0, numCharsToRead << 1);

			int j = offset;
			for (int i = 0; i < numBytes; i += 2) {
				b[j++] = (char) ((tempData[i] & 0xff) << 8
						| (tempData[i + 1] & 0xff));
			}
			// This counts the characters actually decoded, which can be fewer than requested.
			return (numBytes / 2);
		}
		// convert this exception to an SQLException
		catch (Exception e) {
			throw super.exceptionGenerator.fromException(e);
		}

	}

	/**
	 * Sets data in the clob.
	 * 
	 * @param clobOffset
	 *            the index to start writing to
	 * @param b
	 *            the char array that has the characters to be written
	 * @param offset
	 *            the index of b to start at
	 * @param len
	 *            the number of characters to write
	 * @return the number of characters that was written to the clob
	 * @throws SQLException
	 */
	public int setChars(long clobOffset, char[] b, int offset, int len)
			throws SQLException {
		try {
			// convert char array to byte array
			byte[] tempData;

			tempData = StreamUtil.encodeChars(b, offset, len);
			int numBytesWritten = data.writeBytes((clobOffset - 1) * 2,
					tempData, 0, tempData.length);
			// The count in characters is the number of bytes written divided by two.
			return numBytesWritten / 2;
		} catch (macromedia.db2util.CodecException e) {
			throw super.exceptionGenerator.fromException(e);
		}

	}

	/**
	 * Truncates the Clob down to the number of characters.
	 * 
	 * @param length
	 *            &nbsp;the length to truncate the Clob to
	 * 
	 */
	public void truncate(long length) throws SQLException {
		try {
			// Truncation lengths are given in characters and applied in bytes.
			data.setLength(length * 2);
		} catch (macromedia.db2util.CodecException e) {
			throw super.exceptionGenerator.fromException(e);
		}
	}

	/**
	 * The length of the Clob in characters.
	 * 
	 * @return length in characters
	 * @throws SQLException
	 */
	public long length() throws SQLException {
		// The byte size is halved to give characters.
		return data.size() / 2;
	}

	/**
	 * Closes the Clob.
	 * 
	 * @throws SQLException
	 * 
	 */
	public void free() throws SQLException {
		try {
			// Freeing does not discard the bytes. It only sets the BlockFile read-only.
			data.setReadOnly(true);
		} catch (macromedia.db2util.CodecException e) {
			throw super.exceptionGenerator.fromException(e);
		}
	}

}
