package macromedia.jdbc.informixbase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.SQLException;
import java.sql.Types;

/**
 * Holds the data of CSV columns, either in memory buffers or in
 * temporary files, and converts it to Java values. This class handles
 * character data.
 */
class BaseCsvColumn {
	//  footprint of the revision
	private static String footprint = "$Revision: #2 $";

	/**
	 * Constant for empty data state. 
	 */
	public static int EMPTY_STATE = 0;

	/**
	 * Constant for buffered data state.
	 */
	public static int BUFFERED_STATE = 1;

	/**
	 * Constant for stream data state.
	 */
	public static int STREAM_STATE = 2;

	/**
	 * This holds the current data state. Either EMPTY_STATE, BUFFERED_STATE, or
	 * STREAM_STATE. 
	 */
	public int[] states;

	/**
	 * This is the label for the column.
	 */
	String label;

	/**
	 * This is the length of data for the column.
	 */
	int length;

	/**
	 * This is the offset of data.
	 */
	int offset;

	/**
	 * This is the scale for the data type.
	 */
	int scale;

	/**
	 * This is the precision for the data type.
	 */
	int precision;

	/**
	 * If true, the data can be NULL.
	 */
	boolean nullable;

	/**
	 * Max length for this data type.
	 */
	int maxLength;

	/**
	 * JDBC type constant.
	 */
	int sqlType;

	/**
	 * The charset used to decode byte data.
	 */
	String charsetName;

	/**
	 * The charset used to read the temporary files.
	 */
	String declaredCharset;

	String pathName;

	// The number of columns.
	int columnCount;

	/**
	 * This indicates if the column has been explicitly closed. 
	 */
	boolean[] closed;

	/**
	 * Set by DelimitedParser when the row's field was empty (nothing between its separators): the
	 * value is NULL. A quoted empty value ("") is an empty string.
	 */
	boolean[] quoted;

	/**
	 * The decoded name of the file that holds the column's data.
	 */
	protected String[] decodedValues;

	/**
	 * The RandomAccessFile used for files.
	 */
	protected RandomAccessFile[] randomAccessFiles;

	/**
	 * The FileDescriptor of each open file.
	 */
	protected FileDescriptor[] fileDescriptors;

	/**
	 * The file stream used for files.
	 */
	protected FileInputStream[] fileStreams;

	/**
	 * Readers over the file streams.
	 */
	protected BufferedReader[] readers;

	/**
	 * The offsets of data passed to the column.
	 */
	protected int[] offsets;

	/**
	 * The lengths of data passed to the column.
	 */
	protected int[] lengths;

	/**
	 * The character data passed to the column.
	 */
	private char[][] charData;

	/**
	 * The buffers used to hold data.
	 */
	private CsvCharBuffer[] buffers;

	/**
	 * The directory of the temporary files.
	 */
	protected String directory;

	/**
	 * Read positions in the files.
	 */
	protected long[] filePositions;

	// A JDBC Connection.
	BaseConnection connection;

	// Flag cleared when the file charset differs from the decoding charset.
	boolean encodingMismatch;

	/**
	 * Creates arrays of components of columns.
	 */
	void allocateColumns(int numColumns) {
		// Every per-column array is indexed by the 0-based column index. Calling this again
		// discards all earlier row state and every open file reference.
		columnCount = numColumns;
		states = new int[numColumns];
		closed = new boolean[numColumns];
		quoted = new boolean[numColumns];
		decodedValues = new String[numColumns];
		randomAccessFiles = new RandomAccessFile[numColumns];
		fileDescriptors = new FileDescriptor[numColumns];
		fileStreams = new FileInputStream[numColumns];
		readers = new BufferedReader[numColumns];
		offsets = new int[numColumns];
		lengths = new int[numColumns];
		charData = new char[numColumns][];
		buffers = new CsvCharBuffer[numColumns];
		filePositions = new long[numColumns];
	}

	/**
	 * @param directory
	 * @param connection
	 * @param numColumns
	 */
	BaseCsvColumn(String directory, BaseConnection connection, int numColumns) {
		this.directory = directory;
		this.connection = connection;
		// Character columns start with the mismatch flag false.
		encodingMismatch = false;
		allocateColumns(numColumns);
	}

	/**
	 * To be used by extenders.
	 */
	BaseCsvColumn() {
		// Extenders get a single column, with no directory or connection until they set them.
		allocateColumns(1);
	}

	/**
	 * This does not indicate the number of valid characters.
	 * @param columnIndex
	 */
	Object getChars(int columnIndex) {
		// Returns the held source array, which may be larger than the data. The valid part is the
		// window given by offsets and lengths. The result is null once the data was flushed to the
		// buffer.
		return charData[columnIndex];
	}

	/**
	 * Clears the chars array.
	 * @param columnIndex
	 */
	void clearChars(int columnIndex) {
		charData[columnIndex] = null;
	}

	/**
	 * Drops the buffer of the column.
	 * @param index
	 */
	void clearBuffer(int index) {
		buffers[index] = null;
	}

	/**
	 * Resets the buffer of the column.
	 * @param index
	 */
	void resetBuffer(int index) {
		buffers[index].reset();
	}

	/**
	 * This is used to reset the column for a new row.
	 * @param columnIndex
	 */
	void resetColumn(int columnIndex) {
		// Returns the column to the empty state for the next row. The buffer is cleared rather
		// than dropped, so its capacity is reused.
		states[columnIndex] = EMPTY_STATE;
		if (buffers[columnIndex] != null) {
			buffers[columnIndex].clear();
		}
		charData[columnIndex] = null;
		offsets[columnIndex] = 0;
		lengths[columnIndex] = 0;
		closed[columnIndex] = false;
		quoted[columnIndex] = false;
		// A decoded file name means a file may be open for this row, so it is closed before the
		// name is forgotten.
		if (decodedValues[columnIndex] != null) {
			closeStream(columnIndex);
			decodedValues[columnIndex] = null;
		}
	}

	/**
	 * This method moves data from a local cursor (data) into the 
	 * buffers for appending. This must be called before appending data.
	 */
	void flushToBuffer(int columnIndex) throws SQLException {
		// If this colum is closed, then just return.
		if (closed[columnIndex]) {
			return;
		}
		if (states[columnIndex] == EMPTY_STATE) {
			// Actually doing flush.
			if (buffers[columnIndex] == null) {
				// The buffer is sized to the first chunk and kept across rows; resetColumn only
				// clears it.
				buffers[columnIndex] = new CsvCharBuffer(lengths[columnIndex]);
			}
			// This copies the held window. Afterwards charData is released and the column reads
			// only from the buffer.
			buffers[columnIndex].append(charData[columnIndex], offsets[columnIndex], lengths[columnIndex]);
			states[columnIndex] = BUFFERED_STATE;
			charData[columnIndex] = null;
			offsets[columnIndex] = 0;
			lengths[columnIndex] = 0;
		}
	}

	/**
	 * This appends character data to the column's buffer.
	 * @param columnIndex
	 * @param src
	 * @param srcOffset
	 * @param length
	 */
	void appendChars(int columnIndex, char[] src, int srcOffset,
			int length) throws SQLException {
		// If this colum is closed, then just return.
		if (closed[columnIndex]) {
			return;
		}
		flushToBuffer(columnIndex);
		buffers[columnIndex].append(src, srcOffset, length);
	}

	/**
	 * Not supported for character columns.
	 * @param columnIndex
	 * @param src
	 * @param srcOffset
	 * @param length
	 */
	void appendBytes(int columnIndex, byte[] src, int srcOffset,
			int length) throws SQLException {
		// This always throws here; BaseCsvColumnBinary overrides it for byte data.
		throw new SQLException(
				"This method should only be called by an instance of " +
				"BaseCsvColumnBinary.");
	}

	/**
	 * @param columnIndex
	 * @param src
	 * @param srcOffset
	 * @param length
	 */
	void setChars(int columnIndex, char[] src, int srcOffset, int length)
			throws SQLException {
		// The first chunk of a row is kept by reference, not copied. src must stay unchanged until
		// the row is reset or a later chunk makes flushToBuffer copy it.
		if (states[columnIndex] == EMPTY_STATE &&
				lengths[columnIndex] == 0) {
			charData[columnIndex] = src;
			offsets[columnIndex] = srcOffset;
			lengths[columnIndex] = length;
		} else {
			// Further chunks go through appendChars, which first flushes the held window so the
			// order of data is kept.
			appendChars(columnIndex, src, srcOffset, length);
		}
	}

	/**
	 * @param columnIndex
	 * @param src
	 * @param srcOffset
	 * @param length
	 */
	void setBytes(int columnIndex, byte[] src, int srcOffset, int length)
			throws SQLException {
		throw new SQLException(
				"This method should only be called by an instance of " +
				"BaseCsvColumnBinary.");
	}

	/**
	 * Decode the name of the file that holds the data.
	 */
	void decodeString(int columnIndex, int offset, int decodeLength) 
		throws SQLException {
		// offset is relative to the start of the column data. In the empty state the window start
		// is added, while buffered data is indexed from 0. Afterwards all reads come from the
		// named file.
		if (states[columnIndex] == EMPTY_STATE) {
			decodedValues[columnIndex] = new String(charData[columnIndex], 
				offsets[columnIndex] + offset, decodeLength);
		} else {
			decodedValues[columnIndex] = new String(
				buffers[columnIndex].getData(), offset, decodeLength);
		}
		states[columnIndex] = STREAM_STATE;
	}

	/**
	 * Trim length units from the end of the data.
	 * @param columnIndex
	 * @param trimLength
	 */
	void trimData(int columnIndex, int trimLength) {
		if (states[columnIndex] == EMPTY_STATE) {
			// Only the recorded length shrinks; the characters are left in place in the source
			// array or buffer.
			lengths[columnIndex] -= trimLength;
		} else {
			buffers[columnIndex].setLength(buffers[columnIndex].getLength()-trimLength);
		}
	}

	/**
	 * This must be synchronized by other methods.
	 * Open the temporary file for streams.
	 * @param columnIndex
	 * @throws SQLException
	 */
	protected void openStream(int columnIndex) throws SQLException {
		// The decoded text is a file name relative to directory.
		String fileName = directory + File.separator + decodedValues[columnIndex];
		try {
			randomAccessFiles[columnIndex] = new RandomAccessFile(fileName, "r");
			fileDescriptors[columnIndex] = randomAccessFiles[columnIndex].getFD();
			// The stream reads through the RandomAccessFile's descriptor, so both share one file
			// position. A seek on the RandomAccessFile moves where the stream reads next.
			fileStreams[columnIndex] = new FileInputStream(fileDescriptors[columnIndex]);
		} catch (IOException ioe) {
			String[] param = {fileName};
			throw connection.getExceptions().createException(6163, param); // Unable to open file
		}
		// A character reader is created only for these sqlType values; for other types only the
		// byte stream exists.
		if ((sqlType == Types.CHAR) || (sqlType == Types.VARCHAR)
			|| (sqlType == Types.BINARY)) {
			try {
				// The declared charset name is converted by NativeCursor before the reader uses
				// it. Any failure becomes an SQLException.
				String cleanEncoding = NativeCursor.javaEncodingName(declaredCharset);
				readers[columnIndex] =
					new BufferedReader(
						new InputStreamReader(
							fileStreams[columnIndex],
							cleanEncoding));
			} catch (Exception cause) {
				throw connection.getExceptions().translateException(cause);
			}
		}
		// Each open starts reading from the beginning of the file.
		filePositions[columnIndex] = 0;
	}

	/**
	 * This must be synchronized by other methods.
	 * Close the temporary file for streams.
	 * @param columnIndex
	 */
	protected void closeStream(int columnIndex) {
		// Closing the RandomAccessFile releases the descriptor that the stream and reader share.
		// Errors are ignored so a row reset always completes. All references end up null, so the
		// next open starts fresh.
		try {
			if (randomAccessFiles[columnIndex] != null) {
				randomAccessFiles[columnIndex].close();
				randomAccessFiles[columnIndex] = null;
			}
			if (readers[columnIndex] != null) {
				readers[columnIndex].close();
			} else if (fileStreams[columnIndex] != null) {
				fileStreams[columnIndex].close();
			}
		} catch (IOException ioe) {
			// Ignored
		}
		readers[columnIndex] = null;
		fileStreams[columnIndex] = null;
	}

	// Returns the number of bytes read, or the length of the data
	// if requestedBytes is null, or an exception is thrown.
	long getBytes(int columnIndex, long offset, byte[] requestedBytes,
				  int requestOffset, int requestSize) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(
				6156); //Stream is closed
		}
		// Open the stream if it has not been opened already.
		if  (states[columnIndex] == STREAM_STATE &&
				fileStreams[columnIndex] == null) {
			// Files are opened lazily on the first access after decodeString switched the column
			// to stream state. Later calls reuse the open stream.
			openStream(columnIndex);
		}

		// If requestedBytes is null, and return the length of the data.
		if (requestedBytes == null) {
			if (states[columnIndex] == EMPTY_STATE) {
				boolean hasLengthPad =
					CsvValueParser.hasHexPrefix(charData[columnIndex],
						offsets[columnIndex], lengths[columnIndex]);
				// Hex text carries two characters per byte, and a detected prefix costs one byte.
				// Example: 10 characters with a prefix give 10/2 - 1 = 4 bytes. With an odd length
				// the last character is dropped by the integer division.
				return (lengths[columnIndex]/2) - (hasLengthPad ? 1 : 0);
			} else if (states[columnIndex] == BUFFERED_STATE) {
				boolean hasLengthPad =
					CsvValueParser.hasHexPrefix(buffers[columnIndex].getData(), 0, buffers[columnIndex].getLength());
				return (buffers[columnIndex].getLength()/2) - (hasLengthPad ? 1 : 0);
			} else {
				try {
					// For a file, the length is its size in bytes, not half a character count.
					return randomAccessFiles[columnIndex].length();
				} catch (IOException ioe) {
					throw connection.getExceptions().translateException(ioe);
				}
			}
		}

		if (states[columnIndex] == EMPTY_STATE) {
			boolean hasLengthPad =
				CsvValueParser.hasHexPrefix(charData[columnIndex],
					offsets[columnIndex], lengths[columnIndex]);
			int len = (lengths[columnIndex] / 2) - (hasLengthPad ? 1 : 0);
			// An offset equal to the length is allowed and yields zero bytes; only offsets past
			// the end are rejected.
			if (offset > len) {
				throw connection.getExceptions().createException(
					6157); //Position out of range
			}
			// The request is clamped to the bytes left after offset. Example: len 4, offset 1,
			// requestSize 10 gives 3.
			int numBytes = requestSize;
			if (numBytes > len - ((int) offset)) {
				numBytes = len - ((int) offset);
			}
			// The start character is the window start, plus 2 per skipped byte, plus 2 for the
			// prefix. Two characters are decoded per byte. Example: offsets 5, offset 3, prefix
			// present gives a start of 5 + 6 + 2 = 13, and 4 bytes consume 8 characters.
			CsvValueParser.decodeHex(charData[columnIndex],
				offsets[columnIndex] + (((int)offset) << 1) + (hasLengthPad ? 2 : 0),
				numBytes << 1, requestedBytes, requestOffset);
			return numBytes;
		} else if (states[columnIndex] == BUFFERED_STATE) {
			boolean hasLengthPad =
				CsvValueParser.hasHexPrefix(buffers[columnIndex].getData(), 0, buffers[columnIndex].getLength());
			int len = (buffers[columnIndex].getLength() / 2) - (hasLengthPad ? 1 : 0);
			if (offset > len) {
				throw connection.getExceptions().createException(
					6157);
			}
			int numBytes = requestSize;
			if (numBytes > len - ((int) offset)) {
				numBytes = len - ((int) offset);
			}
			// Buffered data always starts at index 0, since flushToBuffer copied only the window.
			CsvValueParser.decodeHex(buffers[columnIndex].getData(),
				(((int)offset) << 1) + (hasLengthPad ? 2 : 0),
				numBytes << 1, requestedBytes, requestOffset);
			return numBytes;
		} else {
			try {
				// Get the length of the stream.
				long len = randomAccessFiles[columnIndex].length();
				// File data is raw, so its length in bytes is used without the hex halving of the
				// in-memory states.
				if (offset > len) {
					throw connection.getExceptions().createException(
						6157); 
				}
				int numBytes = requestSize;
				if (numBytes > len - offset) {
					numBytes = (int) (len - offset);
				}
				// When the shared position already equals offset, sequential reads skip the seek.
				// The read may return fewer than numBytes, or -1 at end of file.
				if (randomAccessFiles[columnIndex].getFilePointer() == offset) {
					return fileStreams[columnIndex].read(requestedBytes, 
						requestOffset, numBytes);
				}
				randomAccessFiles[columnIndex].seek(offset);
				return fileStreams[columnIndex].read(requestedBytes, requestOffset, numBytes);
			} catch (IOException ioe) {
				throw connection.getExceptions().translateException(ioe);
			}
		}
	}

	String getString(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(6156); // Stream is closed
		}
		if (states[columnIndex] == STREAM_STATE &&
				readers[columnIndex] == null) {
			openStream(columnIndex);
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return new String(charData[columnIndex],
				offsets[columnIndex], lengths[columnIndex]);
		} else if (states[columnIndex] == BUFFERED_STATE) {
			return new String(buffers[columnIndex].getData(),
				0, buffers[columnIndex].getLength());
		} else {
			// Reads from the reader's current position to end of file in 1024-character chunks.
			// The whole remaining text is held in memory.
			StringBuffer buffer = new StringBuffer();
			char[] tempBuffer = new char[1024];
			boolean doLoop = true;
			while (doLoop) {
				int numberRead = 0;
				try {
					numberRead = readers[columnIndex].read(tempBuffer, 0, tempBuffer.length);
				}
				catch (IOException ex) {
					throw connection.exceptions.translateException(ex);
				}
				if (numberRead == -1) {
					doLoop = false;
				} else {
					buffer.append(tempBuffer, 0, numberRead);
				}
			}
			return buffer.toString();
		}
	}

	BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(
				6156); //Stream is closed
		}
		// Numeric and temporal getters parse the text in place. The empty state uses the caller's
		// array window; other states use the buffer from index 0.
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseBigDecimal(charData[columnIndex],
				offsets[columnIndex], lengths[columnIndex]);
		} else {
			return CsvValueParser.parseBigDecimal(buffers[columnIndex].getData(),
				0, buffers[columnIndex].getLength());
		}
	}

	double getDouble(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(
				6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseDouble(charData[columnIndex],
				offsets[columnIndex], lengths[columnIndex]);
		} else {
			return CsvValueParser.parseDouble(buffers[columnIndex].getData(),
				0, buffers[columnIndex].getLength());
		}
	}

	float getFloat(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(
				6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseFloat(charData[columnIndex],
				offsets[columnIndex], lengths[columnIndex]);
		} else {
			return CsvValueParser.parseFloat(buffers[columnIndex].getData(),
				0, buffers[columnIndex].getLength());
		}
	}

	long getLong(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(
				6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseLong(charData[columnIndex],
				offsets[columnIndex], lengths[columnIndex]);
		} else {
			return CsvValueParser.parseLong(buffers[columnIndex].getData(),
				0, buffers[columnIndex].getLength());
		}
	}

	int getInt(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(
				6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseInt(charData[columnIndex],
				offsets[columnIndex], lengths[columnIndex]);
		} else {
			return CsvValueParser.parseInt(buffers[columnIndex].getData(),
				0, buffers[columnIndex].getLength());
		}
	}

	short getShort(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(
				6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseShort(charData[columnIndex],
				offsets[columnIndex], lengths[columnIndex]);
		} else {
			return CsvValueParser.parseShort(buffers[columnIndex].getData(),
				0, buffers[columnIndex].getLength());
		}
	}

	boolean getBoolean(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(
				6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			// Any nonzero parsed value is true, not only 1.
			return CsvValueParser.parseByte(charData[columnIndex],
				offsets[columnIndex], lengths[columnIndex]) != 0;
		} else {
			return CsvValueParser.parseByte(buffers[columnIndex].getData(),
				0, buffers[columnIndex].getLength()) != 0;
		}
	}

	DateTimeValue getTemporal(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(
				6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseTemporal(charData[columnIndex],
				offsets[columnIndex], lengths[columnIndex]);
		} else {
			return CsvValueParser.parseTemporal(buffers[columnIndex].getData(),
				0, buffers[columnIndex].getLength());
		}
	}

	byte getByte(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(
				6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseByte(charData[columnIndex],
				offsets[columnIndex], lengths[columnIndex]);
		} else {
			return CsvValueParser.parseByte(buffers[columnIndex].getData(),
				0, buffers[columnIndex].getLength());
		}
	}

	/**
	 * This method returns the constant of the type
	 * corresponding to the given name.
	 * @param name the name of the type to look for
	 * @return the type code corresponding to the name, 0 (CHAR) if unknown
	 */
	static int typeCodeOf(String name) {
		// Matching ignores case. An unknown name yields 0, the same code as CHAR, and a null name
		// throws NullPointerException.
		String upperName = name.toUpperCase();
		int type;
		if (upperName.equals("CHAR")) {
			type = 0;
		} else if (upperName.equals("VARCHAR")) {
			type = 1;
		} else if (upperName.equals("LONGVARCHAR")) {
			type = 2;
		} else if (upperName.equals("UNICODE_CHAR")) {
			type = 3;
		} else if (upperName.equals("UNICODE_VARCHAR")) {
			type = 4;
		} else if (upperName.equals("UNICODE_LONGVARCHAR")) {
			type = 5;
		} else if (upperName.equals("DECIMAL")) {
			type = 6;
		} else if (upperName.equals("BIT")) {
			type = 7;
		} else if (upperName.equals("TINYINT")) {
			type = 8;
		} else if (upperName.equals("SMALLINT")) {
			type = 9;
		} else if (upperName.equals("INTEGER")) {
			type = 10;
		} else if (upperName.equals("BIGINT")) {
			type = 11;
		} else if (upperName.equals("UNSIGNED_TINYINT")) {
			type = 12;
		} else if (upperName.equals("UNSIGNED_SMALLINT")) {
			type = 13;
		} else if (upperName.equals("UNSIGNED_INTEGER")) {
			type = 14;
		} else if (upperName.equals("UNSIGNED_BIGINT")) {
			type = 15;
		} else if (upperName.equals("DECFLOAT_16")) {
			type = 16;
		} else if (upperName.equals("DECFLOAT_34")) {
			type = 17;
		} else if (upperName.equals("SINGLE_PRECISION")) {
			type = 18;
		} else if (upperName.equals("DOUBLE_PRECISION")) {
			type = 19;
		} else if (upperName.equals("BINARY")) {
			type = 20;
		} else if (upperName.equals("VARBINARY")) {
			type = 21;
		} else if (upperName.equals("LONGVARBINARY")) {
			type = 22;
		} else if (upperName.equals("DATE")) {
			type = 23;
		} else if (upperName.equals("TIME")) {
			type = 24;
		} else if (upperName.equals("DATETIME")) {
			type = 25;
		} else if (upperName.equals("DATETIME_WITH_TZ")) {
			type = 26;
		} else if (upperName.equals("INTERVAL_MONTH")) {
			type = 27;
		} else if (upperName.equals("INTERVAL_YEAR")) {
			type = 28;
		} else if (upperName.equals("INTERVAL_YEAR_TO_MONTH")) {
			type = 29;
		} else if (upperName.equals("INTERVAL_DAY")) {
			type = 30;
		} else if (upperName.equals("INTERVAL_HOUR")) {
			type = 31;
		} else if (upperName.equals("INTERVAL_MINUTE")) {
			type = 32;
		} else if (upperName.equals("INTERVAL_SECOND")) {
			type = 33;
		} else if (upperName.equals("INTERVAL_DAY_TO_HOUR")) {
			type = 34;
		} else if (upperName.equals("INTERVAL_DAY_TO_MINUTE")) {
			type = 35;
		} else if (upperName.equals("INTERVAL_DAY_TO_SECOND")) {
			type = 36;
		} else if (upperName.equals("INTERVAL_HOUR_TO_MINUTE")) {
			type = 37;
		} else if (upperName.equals("INTERVAL_HOUR_TO_SECOND")) {
			type = 38;
		} else if (upperName.equals("INTERVAL_MINUTE_TO_SECOND")) {
			type = 39;
		} else if (upperName.equals("GUID")) {
			type = 40;
		} else if (upperName.equals("XML_TEXT")) {
			type = 41;
		} else if (upperName.equals("XML_BINARY")) {
			type = 42;
		} else {
			type = 0;
		}
		return type;
	}

	/**
	 * This method returns the JDBC type constant of the type
	 * corresponding to the given type code.
	 * @param type the type code of the type to look for
	 * @return the JDBC type constant corresponding to the type code
	 */
	static int jdbcTypeOf(int type) {
		int sqlType = -1;

		// Several type codes share one JDBC type. Text codes, DATETIME_WITH_TZ and XML_TEXT read
		// as CHAR. Unsigned integers map to the signed type of the same width, and both DECFLOAT
		// codes map to DOUBLE. Codes 27 to 40 and unknown codes fall to the default CHAR, so -1 is
		// never returned.
		switch (type) {
		case 0:  // CHAR
		case 1:  // VARCHAR
		case 2:  // LONGVARCHAR
		case 3:  // UNICODE_CHAR
		case 4:  // UNICODE_VARCHAR
		case 5:  // UNICODE_LONGVARCHAR
		case 26: // DATETIME_WITH_TZ
		case 41: // XML_TEXT
			sqlType = Types.CHAR;
			break;
		case 6:  // DECIMAL
			sqlType = Types.DECIMAL;
			break;
		case 7:  // BIT
			sqlType = Types.BIT;
			break;
		case 8:  // TINYINT
			sqlType = Types.TINYINT;
			break;
		case 9:  // SMALLINT
			sqlType = Types.SMALLINT;
			break;
		case 10: // INTEGER
			sqlType = Types.INTEGER;
			break;
		case 11: // BIGINT
			sqlType = Types.BIGINT;
			break;
		case 12: // UNSIGNED_TINYINT
			sqlType = Types.TINYINT;
			break;
		case 13: // UNSIGNED_SMALLINT
			sqlType = Types.SMALLINT;
			break;
		case 14: // UNSIGNED_INTEGER
			sqlType = Types.INTEGER;
			break;
		case 15: // UNSIGNED_BIGINT
			sqlType = Types.BIGINT;
			break;
		case 16: // DECFLOAT_16
		case 17: // DECFLOAT_34
			sqlType = Types.DOUBLE;
			break;
		case 18: // SINGLE_PRECISION
			sqlType = Types.REAL;
			break;
		case 19: // DOUBLE_PRECISION
			sqlType = Types.DOUBLE;
			break;
		case 20: // BINARY
		case 21: // VARBINARY
		case 22: // LONGVARBINARY
		case 42: // XML_BINARY
			sqlType = Types.BINARY;
			break;
		case 23: // DATE
			sqlType = Types.DATE;
			break;
		case 24: // TIME
			sqlType = Types.TIME;
			break;
		case 25: // DATETIME
			sqlType = Types.TIMESTAMP;
			break;
		default: {
				// Default
				sqlType = Types.CHAR;
				break;
			}
		}
		return sqlType;
	}
}
