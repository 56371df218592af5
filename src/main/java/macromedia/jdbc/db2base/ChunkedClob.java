package macromedia.jdbc.db2base;

import java.sql.SQLException;

/**
 * This is an internal class to be used as a wrapper to a Clob. This will force all
 * requests to the Clob to be done in at most chunk sized numCharsToRead or less.
 * 
 * The ChunkedClob is not intended to be user accessible or exposed.
 */

public class ChunkedClob extends ClobDelegate {

	/**
	 * A Perforce Revision string, containing version and check in information.
	 */
	private static String footprint = "$Revision: #1 $";

	/**
	 * Must be positive. With 0, each pass requests 0 characters and the read loop never advances.
	 */
	private int chunkSize;

	/**
	 * Contructs a ChunkedClob with a maximum size of chunkSize which 
	 * delegates every at most chunkSize call to the underlying Clob.
	 * 
	 * @param chunkSize of the chunk
	 * @param clob the Clob you wish to chain this Clob to
	 * @param codes
	 *            an ErrorFactory used to generate SQL exceptions
	 */
	public ChunkedClob(int chunkSize, ClobSource clob, ErrorFactory codes) {
		super(clob, codes);

		this.chunkSize = chunkSize;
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

		// call getChars on the super class
		// in at most chunk sized requests
		int toRead = numCharsToRead;
		// Each pass advances the buffer offset and Clob position by the count actually returned,
		// so a short read continues where it stopped. For example, 2500 characters with a chunk
		// size of 1000 are read as 1000, 1000 and 500.
		while (toRead > 0) {
			// determine how much should be read in
			// this pass of getChars
			int numCharsToProcess = chunkSize;
			if (toRead < chunkSize)
				numCharsToProcess = toRead;
			// read numCharsToRead in b
			int numActualRead = super.clob.getChars(b, offset, clobOffset,
					numCharsToProcess);
			if (numActualRead <= 0)
				break;
			toRead -= numActualRead;
			offset += numActualRead;
			clobOffset += numActualRead;
		}

		// return the number of characters read
		return numCharsToRead - toRead;
	}

	/**
	 * Writes characters to the Clob in at most chunk sized requests.
	 * 
	 * @param clobOffset
	 *            the index to start writing to
	 * @param b
	 *            the char array to be written
	 * @return number of characters written 
	 */
	public int setChars(long clobOffset, char[] b, int offset, int len)
			throws SQLException {
		int toWrite = len;
		// This is set once and lowered only when the remainder is below chunkSize. For example,
		// 2500 characters are written as 1000, 1000 and 500.
		int amountToWrite = chunkSize;
		while (toWrite > 0) {
			// determine how much is left
			if (toWrite < chunkSize) {
				amountToWrite = toWrite;
			}
			// write the data
			int numActuallyWritten = super.clob.setChars(clobOffset, b, offset,
					amountToWrite);
			toWrite -= numActuallyWritten;
			offset += numActuallyWritten;
			clobOffset += numActuallyWritten;
		}

		// Returns the requested length, not the sum of counts from the wrapped Clob.
		return len;
	}

	/**
	 * Defines the index of the first character returned.
	 * <p>
	 * By default the first character is defined to be 0.
	 * </p>
	 * 
	 * @return <b>0</b>
	 */
	public long getBaseOffset() {
		// This overrides the delegate, which would otherwise forward the wrapped Clob's base
		// offset.
		return 0;
	}

}
