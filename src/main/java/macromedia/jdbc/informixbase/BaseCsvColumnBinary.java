package macromedia.jdbc.informixbase;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Holds the data of CSV columns given as bytes, either in memory buffers
 * or in temporary files, and converts it to Java values.
 */
class BaseCsvColumnBinary extends BaseCsvColumn {
	//  footprint of the revision
	private static String footprint = "$Revision: #1 $";

	/**
	 * The byte data passed to the column.
	 */
	private byte[][] byteData;

	/**
	 * The buffers used to hold data.
	 */
	private CsvByteBuffer[] buffers;

	/**
	 * Initial value of encodingMismatch, restored on column reset.
	 */
	private boolean initialMismatch;

	/**
	 * Constructor for empty object
	 */
	BaseCsvColumnBinary() {
		// A single column, with encodingMismatch and initialMismatch left false.
		this.allocateColumns(1);
	}

	/**
	 * Constructor.
	 * @param directory
	 * @param connection
	 * @param numColumns
	 * @param charsetsDiffer
	 */
	BaseCsvColumnBinary(String directory,
			BaseConnection connection,
			int numColumns,
			boolean charsetsDiffer) {
		this.directory = directory;
		this.connection = connection;
		// charsetsDiffer seeds both the live flag and the value restored on each row reset.
		encodingMismatch = charsetsDiffer;
		initialMismatch = charsetsDiffer;
		allocateColumns(numColumns);
	}

	/**
	 * Returns the byte data of the column.
	 */
	final Object getChars(int columnIndex) {
		return byteData[columnIndex];
	}

	/**
	 * Clears the byteData array.
	 */
	final void clearChars(int columnIndex) {
		byteData[columnIndex] = null;
	}

	/**
	 * Drops the buffer of the column.
	 */
	final void clearBuffer(int index) {
		buffers[index] = null;
	}

	/**
	 * Resets the buffer of the column.
	 */
	final void resetBuffer(int index) {
		buffers[index].reset();
	}

	/**
	 * Creates arrays of components of columns.
	 */
	final void allocateColumns(int numColumns) {
		// This override replaces the base allocation, so the base character arrays stay unset.
		// Every base method that uses them is overridden in this class.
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
		byteData = new byte[numColumns][];
		buffers = new CsvByteBuffer[numColumns];
		filePositions = new long[numColumns];
	}

	/**
	 * This is used to reset the column for a new row.
	 */
	final void resetColumn(int columnIndex) {
		// The flag is restored for each row because decodeString can clear it while a row is read.
		encodingMismatch = initialMismatch;
		states[columnIndex] = EMPTY_STATE;
		if (buffers[columnIndex] != null) {
			buffers[columnIndex].clear();
		}
		byteData[columnIndex] = null;
		offsets[columnIndex] = 0;
		lengths[columnIndex] = 0;
		closed[columnIndex] = false;
		quoted[columnIndex] = false;
		if (decodedValues[columnIndex] != null) {
			closeStream(columnIndex);
			decodedValues[columnIndex] = null;
		}
	}

	/**
	 * This method moves data from a local cursor (data) into the
	 * buffers for appending. This must be called before appending data.
	 */
	final void flushToBuffer(int columnIndex) throws SQLException {
		// If this colum is closed, then just return.
		if (closed[columnIndex]) {
			return;
		}
		if (states[columnIndex] == EMPTY_STATE) {
			// Actually doing flush.
			if (buffers[columnIndex] == null) {
				// The buffer is sized to the first chunk and reused across rows; resetColumn only
				// clears it.
				buffers[columnIndex] = new CsvByteBuffer(lengths[columnIndex]);
			}
			buffers[columnIndex].append(
				byteData[columnIndex],
				offsets[columnIndex],
				lengths[columnIndex]);
			states[columnIndex] = BUFFERED_STATE;
			byteData[columnIndex] = null;
			offsets[columnIndex] = 0;
			lengths[columnIndex] = 0;
		}
	}

	/**
	 * Not supported for binary columns.
	 */
	final void appendChars(
		int columnIndex,
		char[] src,
		int srcOffset,
		int length)
		throws SQLException {
		// This always throws; byte columns accept data only through setBytes and appendBytes.
		throw new SQLException(
			"This method should not be called by an instance of " +
				"BaseCsvColumnBinary.");
	}

	/**
	 * This appends byte data to the column's buffer.
	 */
	final void appendBytes(
		int columnIndex,
		byte[] src,
		int srcOffset,
		int length)
		throws SQLException {
		// If this colum is closed, then just return.
		if (closed[columnIndex]) {
			return;
		}
		flushToBuffer(columnIndex);
		buffers[columnIndex].append(src, srcOffset, length);
	}

	final void setChars(int columnIndex, char[] src, int srcOffset, int length)
			throws SQLException {
		throw new SQLException(
				"This method should not be called by an instance of " +
				"BaseCsvColumnBinary.");
	}

	final void setBytes(int columnIndex, byte[] src, int srcOffset, int length)
			throws SQLException {
		// The first chunk of a row is kept by reference. src must stay unchanged until the row is
		// reset or a later chunk makes flushToBuffer copy it.
		if (states[columnIndex] == EMPTY_STATE &&
				lengths[columnIndex] == 0) {
			byteData[columnIndex] = src;
			offsets[columnIndex] = srcOffset;
			lengths[columnIndex] = length;
		} else {
			// Later chunks are appended after the held window is flushed, so their order is kept.
			appendBytes(columnIndex, src, srcOffset, length);
		}
	}

	/**
	 * Decode the name of the file that holds the data.
	 * Clears the encoding flag if the file charset differs from the
	 * decoding charset.
	 */
	final void decodeString(int columnIndex, int offset, int decodeLength)
			throws SQLException {
		if (states[columnIndex] == EMPTY_STATE) {
			try {
				// The file name bytes are decoded with charsetName, and an unknown charset name
				// becomes an SQLException. offset counts from the window start.
				decodedValues[columnIndex] =
						new String(byteData[columnIndex],
								offsets[columnIndex] +
								offset, decodeLength, charsetName);
			} catch (UnsupportedEncodingException ex) {
				throw connection.getExceptions().translateException(ex);
			}
		} else {
			try {
				// Buffered bytes start at index 0 because flushToBuffer copied only the window.
				decodedValues[columnIndex] =
						new String(buffers[columnIndex].getData(),
							offset, decodeLength, charsetName);
			} catch (UnsupportedEncodingException ex) {
				throw connection.getExceptions().translateException(ex);
			}
		}
		states[columnIndex] = STREAM_STATE;
		// When the charset of the temporary files differs from charsetName, ignoring case, the
		// flag is cleared for the rest of the row. declaredCharset must be set before this runs.
		if (!declaredCharset.equalsIgnoreCase(charsetName)) {
			encodingMismatch = false;
		}
	}

	/**
	 * Trim length bytes from the end of the data.
	 */
	final void trimData(int columnIndex, int trimLength) {
		if (states[columnIndex] == EMPTY_STATE) {
			// Only the recorded length shrinks; the bytes stay in the source array or buffer.
			lengths[columnIndex] -= trimLength;
		} else {
			buffers[columnIndex].setLength(
				buffers[columnIndex].getLength() - trimLength);
		}
	}

	// Returns the number of bytes read, or the length of the data
	// if requestedBytes is null, or an exception is thrown.
	final long getBytes(
		int columnIndex,
		long offset,
		byte[] requestedBytes,
		int requestOffset,
		int requestSize)
		throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(6156); //Stream is closed
		}
		// Open the stream if it has not been opened already.
		if (states[columnIndex] == STREAM_STATE
			&& fileStreams[columnIndex] == null) {
			openStream(columnIndex);
		}

		// If requestedBytes is null, and return the length of the data.
		if (requestedBytes == null) {
			if (states[columnIndex] == EMPTY_STATE) {
				boolean hasLengthPad =
					CsvValueParser.hasHexPrefix(
						byteData[columnIndex],
						offsets[columnIndex],
						lengths[columnIndex]);
				// Two hex bytes make one data byte, minus one for a prefix. Example: 10 bytes with
				// a prefix give 10/2 - 1 = 4.
				return (lengths[columnIndex] / 2) - (hasLengthPad ? 1 : 0);
			}
			else if (states[columnIndex] == BUFFERED_STATE) {
				boolean hasLengthPad =
					CsvValueParser.hasHexPrefix(
						buffers[columnIndex].getData(),
						0,
						buffers[columnIndex].getLength());
				return (buffers[columnIndex].getLength() / 2) - (hasLengthPad ? 1 : 0);
			}
			else {
				try {
					// For a file, the length is its size in bytes, without hex halving.
					return randomAccessFiles[columnIndex].length();
				}
				catch (IOException ioe) {
					throw connection.getExceptions().translateException(ioe);
				}
			}
		}

		if (states[columnIndex] == EMPTY_STATE) {
			boolean hasLengthPad =
				CsvValueParser.hasHexPrefix(
					byteData[columnIndex],
					offsets[columnIndex],
					lengths[columnIndex]);
			int len = (lengths[columnIndex] / 2) - (hasLengthPad ? 1 : 0);
			if (offset > len) {
				// An offset equal to the length yields zero bytes; only offsets past the end are
				// rejected.
				throw connection.getExceptions().createException(6157); //Position out of range
			}
			int numBytes = requestSize;
			if (numBytes > len - ((int) offset)) {
				numBytes = len - ((int) offset);
			}
			// The start is the window start, plus 2 per skipped byte, plus 2 for the prefix.
			// Example: offsets 5, offset 3 with a prefix gives 13, and 4 bytes read 8 input bytes.
			CsvValueParser.decodeHex(
				byteData[columnIndex],
				offsets[columnIndex]
					+ (((int) offset) << 1)
					+ (hasLengthPad ? 2 : 0),
				numBytes << 1,
				requestedBytes,
				requestOffset);
			return numBytes;
		}
		else if (states[columnIndex] == BUFFERED_STATE) {
			boolean hasLengthPad =
				CsvValueParser.hasHexPrefix(buffers[columnIndex].getData(), 0, buffers[columnIndex].getLength());
			int len = (buffers[columnIndex].getLength() / 2) - (hasLengthPad ? 1 : 0);
			if (offset > len) {
				throw connection.getExceptions().createException(6157);
			}
			int numBytes = requestSize;
			if (numBytes > len - ((int) offset)) {
				numBytes = len - ((int) offset);
			}
			CsvValueParser.decodeHex(
				buffers[columnIndex].getData(),
				(((int) offset) << 1) + (hasLengthPad ? 2 : 0),
				numBytes << 1,
				requestedBytes,
				requestOffset);
			return numBytes;
		}
		else {
			try {
				// Get the length of the stream.
				long len = randomAccessFiles[columnIndex].length();
				if (offset > len) {
					throw connection.getExceptions().createException(6157);
				}
				int numBytes = requestSize;
				if (numBytes > len - offset) {
					numBytes = (int) (len - offset);
				}
				// The stream shares its descriptor and position with the RandomAccessFile, so the
				// seek is skipped when the position already matches. A read may return fewer
				// bytes, or -1 at end of file.
				if (randomAccessFiles[columnIndex].getFilePointer() == offset) {
					return fileStreams[columnIndex].read(
						requestedBytes,
						requestOffset,
						numBytes);
				}
				randomAccessFiles[columnIndex].seek(offset);
				return fileStreams[columnIndex].read(
					requestedBytes,
					requestOffset,
					numBytes);
			}
			catch (IOException ioe) {
				throw connection.getExceptions().translateException(ioe);
			}
		}
	}

	/**
	 * This method gets string data.
	 * @param columnIndex 0-based column number.
	 * @return String value.
	 */
	final String getString(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(6156); // Stream is closed
		}
		// A reader exists only when sqlType is CHAR, VARCHAR or BINARY.
		if (states[columnIndex] == STREAM_STATE
			&& readers[columnIndex] == null) {
			openStream(columnIndex);
		}
		if (states[columnIndex] == EMPTY_STATE) {
			try {
				// In memory, the bytes are decoded with charsetName, while a file is read through
				// a reader built from declaredCharset. The two paths can therefore use different
				// charsets.
				return new String(
					byteData[columnIndex],
					offsets[columnIndex],
					lengths[columnIndex],
					charsetName);
			} catch (UnsupportedEncodingException ex) {
				throw connection.getExceptions().translateException(ex);
			}
		} else if (states[columnIndex] == BUFFERED_STATE) {
			try {
				return new String(
					buffers[columnIndex].getData(),
					0,
					buffers[columnIndex].getLength(),
					charsetName);
			} catch (UnsupportedEncodingException ex) {
				throw connection.getExceptions().translateException(ex);
			}
		} else {
			// Reads from the reader's current position to end of file, 1024 characters at a time.
			StringBuffer buffer = new StringBuffer();
			char[] tempBuffer = new char[1024];
			boolean doLoop = true;
			while (doLoop) {
				int numberRead = 0;
				try {
					numberRead =
						readers[columnIndex].read(
							tempBuffer,
							0,
							tempBuffer.length);
				} catch (IOException ex) {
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

	final BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseBigDecimal(
				byteData[columnIndex],
				offsets[columnIndex],
				lengths[columnIndex]);
		} else {
			return CsvValueParser.parseBigDecimal(
				buffers[columnIndex].getData(),
				0,
				buffers[columnIndex].getLength());
		}
	}

	final double getDouble(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseDouble(
				byteData[columnIndex],
				offsets[columnIndex],
				lengths[columnIndex]);
		}
		else {
			return CsvValueParser.parseDouble(
				buffers[columnIndex].getData(),
				0,
				buffers[columnIndex].getLength());
		}
	}

	final float getFloat(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseFloat(
				byteData[columnIndex],
				offsets[columnIndex],
				lengths[columnIndex]);
		}
		else {
			return CsvValueParser.parseFloat(
				buffers[columnIndex].getData(),
				0,
				buffers[columnIndex].getLength());
		}
	}

	final long getLong(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseLong(
				byteData[columnIndex],
				offsets[columnIndex],
				lengths[columnIndex]);
		} else {
			return CsvValueParser.parseLong(
				buffers[columnIndex].getData(),
				0,
				buffers[columnIndex].getLength());
		}
	}

	final int getInt(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseInt(
				byteData[columnIndex],
				offsets[columnIndex],
				lengths[columnIndex]);
		} else {
			return CsvValueParser.parseInt(
				buffers[columnIndex].getData(),
				0,
				buffers[columnIndex].getLength());
		}
	}

	final short getShort(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseShort(
				byteData[columnIndex],
				offsets[columnIndex],
				lengths[columnIndex]);
		} else {
			return CsvValueParser.parseShort(
				buffers[columnIndex].getData(),
				0,
				buffers[columnIndex].getLength());
		}
	}

	final boolean getBoolean(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			// Any nonzero parsed value is true.
			return CsvValueParser.parseByte(
				byteData[columnIndex],
				offsets[columnIndex],
				lengths[columnIndex])
				!= 0;
		} else {
			return CsvValueParser.parseByte(
				buffers[columnIndex].getData(),
				0,
				buffers[columnIndex].getLength())
				!= 0;
		}
	}

	final DateTimeValue getTemporal(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseTemporal(
				byteData[columnIndex],
				offsets[columnIndex],
				lengths[columnIndex]);
		} else {
			return CsvValueParser.parseTemporal(
				buffers[columnIndex].getData(),
				0,
				buffers[columnIndex].getLength());
		}
	}

	final byte getByte(int columnIndex) throws SQLException {
		// Determine if the column is closed.
		if (closed[columnIndex]) {
			throw connection.getExceptions().createException(6156); //Stream is closed
		}
		if (states[columnIndex] == EMPTY_STATE) {
			return CsvValueParser.parseByte(
				byteData[columnIndex],
				offsets[columnIndex],
				lengths[columnIndex]);
		}
		else {
			return CsvValueParser.parseByte(
				buffers[columnIndex].getData(),
				0,
				buffers[columnIndex].getLength());
		}
	}
}
