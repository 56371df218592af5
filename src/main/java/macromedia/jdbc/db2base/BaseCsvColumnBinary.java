/*
 * Byte-based variant of the column slots: each slot holds a byte[] slice or a ByteArrayBuffer in
 * place of chars and follows the same DIRECT, BUFFERED and DECODED states. The char entry points
 * throw, while setByteData and appendBytes move a slot from a direct slice into a buffer. Text
 * comes from decoding the bytes with the encoding field, and decodeString clears the shared
 * encodingMatches flag when that encoding differs from charsetName. reset sets the flag back to
 * the value given to the constructor, and the LOB reads and typed getters match the base class,
 * using the byte arrays.
 */
package macromedia.jdbc.db2base;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;

class BaseCsvColumnBinary extends BaseCsvColumn {
	private static String footprint = "$Revision: #1 $";
	/**
	 * bytes holds each slot's DIRECT slice; byteBuffers holds its copied value once BUFFERED.
	 */
	private byte[][] bytes;
	private ByteArrayBuffer[] byteBuffers;
	/**
	 * The encodingMatches value given to the constructor, which reset restores.
	 */
	private boolean initialEncodingMatch;

	/**
	 * The implicit super() runs BaseCsvColumn(), whose allocate(1) dispatches to this class's
	 * override. allocate(size) then replaces those arrays with ones of the requested size.
	 */
	BaseCsvColumnBinary(String baseDirectory, BaseConnection conn, int size, boolean encodingMatch) {
		this.baseDirectory = baseDirectory;
		this.connection = conn;
		encodingMatches = encodingMatch;
		initialEncodingMatch = encodingMatch;
		allocate(size);
	}

	BaseCsvColumnBinary() {
		allocate(1);
	}

	final Object getCharData(int col) {
		return bytes[col];
	}

	final void clearCharData(int col) {
		bytes[col] = null;
	}

	final void clearCharBuffer(int col) {
		byteBuffers[col] = null;
	}

	final void flushCharBuffer(int col) {
		byteBuffers[col].flush();
	}

	/**
	 * Overrides the base version so that byte arrays and ByteArrayBuffers are created in place of
	 * the char ones, which stay null here.
	 */
	final void allocate(int size) {
		this.size = size;
		states = new int[size];
		closed = new boolean[size];
		stringValues = new String[size];
		files = new RandomAccessFile[size];
		fileDescriptors = new FileDescriptor[size];
		fileStreams = new FileInputStream[size];
		readers = new BufferedReader[size];
		offsets = new int[size];
		lengths = new int[size];
		bytes = new byte[size][];
		nulls = new boolean[size];
		byteBuffers = new ByteArrayBuffer[size];
		filePositions = new long[size];
	}

	final void reset(int col) {
		// Need to reset variables.
		encodingMatches = initialEncodingMatch;
		states[col] = STATE_DIRECT;
		if (byteBuffers[col] != null) {
			byteBuffers[col].clear();
		}
		bytes[col] = null;
		offsets[col] = 0;
		lengths[col] = 0;
		closed[col] = false;
		nulls[col] = false;
		if (stringValues[col] != null) {
			closeFile(col);
			stringValues[col] = null;
		}
	}

	/**
	 * Unlike the char version, this appends the slice without first checking it for null.
	 */
	final void moveToCharBuffer(int col) throws SQLException {
		if (closed[col]) {
			return;
		}
		if (states[col] == STATE_DIRECT) {
			if (byteBuffers[col] == null) {
				byteBuffers[col] = new ByteArrayBuffer(lengths[col]);
			}
			byteBuffers[col].append(
					bytes[col],
					offsets[col],
					lengths[col]);
			states[col] = STATE_BUFFERED;
			bytes[col] = null;
			offsets[col] = 0;
			lengths[col] = 0;
		}
	}

	/**
	 * Byte slots take no char input; the base class routes char data to these methods, so they
	 * reject it with an SQLException.
	 */
	final void appendChars(int col, char[] data, int offset, int length)
			throws SQLException {
		throw new SQLException(
				"This method should not be called by an instance of BaseCsvColumnBinary.");
	}

	final void appendBytes(int col, byte[] data, int offset, int length)
			throws SQLException {
		if (closed[col]) {
			return;
		}
		moveToCharBuffer(col);
		byteBuffers[col].append(data, offset, length);
	}

	final void setCharData(int col, char[] data, int offset, int length)
			throws SQLException {
		throw new SQLException(
				"This method should not be called by an instance of BaseCsvColumnBinary.");
	}

	/**
	 * The first non-empty piece is kept by reference; once a slot holds data or is buffered,
	 * pieces are appended to its buffer.
	 */
	final void setByteData(int col, byte[] data, int offset, int length)
			throws SQLException {
		if (states[col] == STATE_DIRECT && lengths[col] == 0) {
			bytes[col] = data;
			offsets[col] = offset;
			lengths[col] = length;
		} else {
			appendBytes(col, data, offset, length);
		}
	}

	/**
	 * Decodes bytes with the encoding field. An unsupported name is reported through the
	 * connection before the state changes, so the slot keeps its previous state.
	 */
	final void decodeString(int col, int offset, int length) throws SQLException {
		if (states[col] == STATE_DIRECT) {
			try {
				stringValues[col] = new String(
						bytes[col],
						offsets[col] + offset,
						length,
						encoding);
			} catch (UnsupportedEncodingException e) {
				throw connection.getExceptions().fromException(e);
			}
		} else {
			try {
				stringValues[col] = new String(
						byteBuffers[col].getArray(),
						offset,
						length,
						encoding);
			} catch (UnsupportedEncodingException e) {
				throw connection.getExceptions().fromException(e);
			}
		}
		states[col] = STATE_DECODED;
		// Names are compared ignoring case. Once cleared, the flag stays false until reset, even
		// if a later decode uses matching names.
		if (!(charsetName.equalsIgnoreCase(encoding))) {
			encodingMatches = false;
		}
	}

	final void truncate(int col, int diff) {
		if (states[col] == STATE_DIRECT) {
			lengths[col] -= diff;
		} else {
			byteBuffers[col].setLength(byteBuffers[col].getLength() - diff);
		}
	}

	/*-------------------------------------------------------------------------
	 | Methods for handling LOB data.
	 -------------------------------------------------------------------------*/

	final long readBytes(int column, long position, byte[] buf, int offset,
			int requested) throws SQLException {
		long rtn = 0;
		if (closed[column]) {
			throw connection.getExceptions().createException(
					6156);
		}

		if (states[column] == STATE_DECODED
				&& fileStreams[column] == null) {
			openFile(column);
		}

		// If buf is null, just return the length of the data.
		if (buf == null) {
			if (states[column] == STATE_DIRECT) {
				boolean hasMark = CsvConverter.hasByteOrderMark(
						bytes[column],
						offsets[column],
						lengths[column]);
				rtn = (lengths[column] / 2) - (hasMark ? 1 : 0);
			} else if (states[column] == STATE_BUFFERED) {
				boolean hasMark = CsvConverter.hasByteOrderMark(
						byteBuffers[column].getArray(),
						0,
						byteBuffers[column].getLength());
				rtn = (byteBuffers[column].getLength() / 2) - (
						hasMark ? 1 : 0);
			} else {
				try {
					rtn = files[column].length();
				} catch (IOException e) {
					throw connection.getExceptions().fromException(e);
				}
			}
		} else {
			if (states[column] == STATE_DIRECT) {
				boolean hasMark = CsvConverter.hasByteOrderMark(
						bytes[column],
						offsets[column],
						lengths[column]);
				int length = (lengths[column] / 2) - (hasMark ? 1 : 0);
				if (position > length) {
					throw connection.getExceptions().createException(
							6157);
				}
				if (requested > length - (int)position) {
					requested = length - (int)position;
				}
				CsvConverter.copyBytes(
					bytes[column],
					offsets[column] + (((int)position << 1) + (hasMark ? 2 : 0)),
					requested << 1,
					buf,
					offset);
				rtn = requested;
			} else if (states[column] == STATE_BUFFERED) {
				boolean hasMark = CsvConverter.hasByteOrderMark(
						byteBuffers[column].getArray(),
						0,
						byteBuffers[column].getLength());
				int length = (byteBuffers[column].getLength() / 2) - (hasMark ? 1 : 0);
				if (position > length) {
					throw connection.getExceptions().createException(
							6157);
				}
				if (requested > length - (int)position) {
					requested = length - (int)position;
				}
				CsvConverter.copyBytes(
					byteBuffers[column].getArray(),
					((int)position << 1) + (hasMark ? 2 : 0),
					requested << 1,
					buf,
					offset);
				rtn = requested;
			} else {
				try {
					long length = files[column].length();
					if (position > length) {
						throw connection.getExceptions().createException(
								6157);
					}
					if (requested > length - position) {
						requested = (int)(length - position);
					}
					if (files[column].getFilePointer() == position) {
						rtn = fileStreams[column].read(buf, offset, requested);
					} else {
						files[column].seek(position);
						rtn = fileStreams[column].read(buf, offset, requested);
					}
				} catch (IOException e) {
					throw connection.getExceptions().fromException(e);
				}
			}
		}
		return rtn;
	}

	/**
	 * DIRECT and BUFFERED values are decoded with the encoding field, but DECODED files are read
	 * through the reader that openFile built from charsetName.
	 */
	final String getString(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DECODED) {
			closeFile(col);
			openFile(col);
		}
		if (states[col] == STATE_DIRECT) {
			try {
				return new String(bytes[col], offsets[col], lengths[col],
						encoding);
			} catch (UnsupportedEncodingException e) {
				throw connection.getExceptions().fromException(e);
			}
		}
		if (states[col] == STATE_BUFFERED) {
			try {
				return new String(byteBuffers[col].getArray(), 0,
						byteBuffers[col].getLength(),
						encoding);
			} catch (UnsupportedEncodingException e) {
				throw connection.getExceptions().fromException(e);
			}
		}
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[1024];
		int len;
		boolean hitEOF = false;
		while (!hitEOF) {
			try {
				len = readers[col].read(buf, 0, buf.length);
			} catch (IOException e) {
				throw connection.exceptions.fromException(e);
			}
			if (len == -1) {
				hitEOF = true;
			} else {
				sb.append(buf, 0, len);
			}
		}
		return sb.toString();
	}

	/*-------------------------------------------------------------------------
	 | Conversion Methods
	 -------------------------------------------------------------------------*/
	final BigDecimal getBigDecimal(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toBigDecimal(
					bytes[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toBigDecimal(
					byteBuffers[col].getArray(),
					0,
					byteBuffers[col].getLength());
		}
	}

	final double getDouble(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toDouble(
					bytes[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toDouble(
					byteBuffers[col].getArray(),
					0,
					byteBuffers[col].getLength());
		}
	}

	final float getFloat(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toFloat(
					bytes[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toFloat(
					byteBuffers[col].getArray(),
					0,
					byteBuffers[col].getLength());
		}
	}

	final long getLong(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toLong(
					bytes[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toLong(
					byteBuffers[col].getArray(),
					0,
					byteBuffers[col].getLength());
		}
	}

	final int getInt(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toInt(
					bytes[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toInt(
					byteBuffers[col].getArray(),
					0,
					byteBuffers[col].getLength());
		}
	}

	final short getShort(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toShort(
					bytes[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toShort(
					byteBuffers[col].getArray(),
					0,
					byteBuffers[col].getLength());
		}
	}

	/**
	 * True whenever the parsed byte is anything other than 0.
	 */
	final boolean getBoolean(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toByte(
					bytes[col],
					offsets[col],
					lengths[col]) != (byte)0;
		} else {
			return CsvConverter.toByte(
					byteBuffers[col].getArray(),
					0,
					byteBuffers[col].getLength()) != (byte)0;
		}
	}

	final ParsedValue getObject(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toParsedValue(
					bytes[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toParsedValue(
					byteBuffers[col].getArray(),
					0,
					byteBuffers[col].getLength());
		}
	}

	final byte getByte(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toByte(
					bytes[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toByte(
					byteBuffers[col].getArray(),
					0,
					byteBuffers[col].getLength());
		}
	}
}
