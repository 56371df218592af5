/*
 * Keeps the field values of a fixed number of column slots, indexed by col, and each slot's state
 * is held in states. A slot starts DIRECT: setCharData keeps a reference to a slice of the
 * caller's char array. Once the slot holds a non-empty slice or is no longer DIRECT, the next
 * piece goes to appendChars, which copies the slice into a CharArrayBuffer and marks the slot
 * BUFFERED. decodeString turns the current chars into a string and marks the slot DECODED; that
 * string then names a file under baseDirectory, which readBytes and getString open lazily. The
 * typed getters convert the slice or buffer through CsvConverter, reset returns a slot to DIRECT
 * and closes its file, and two static helpers map type names to codes and codes to java.sql.Types.
 */
package macromedia.jdbc.db2base;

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

class BaseCsvColumn {
	private static String footprint = "$Revision: #2 $";
	/**
	 * The three values stored per slot in states: DIRECT reads charData through offsets and
	 * lengths, BUFFERED reads charBuffers from index 0, and DECODED reads the file named by
	 * stringValues.
	 */
	public static int STATE_DIRECT = 0;
	public static int STATE_BUFFERED = 1;
	public static int STATE_DECODED = 2;
	public int[] states;
	String value;
	int maxLength;
	int scale;
	int precision;
	int columnFlags;
	boolean overflow;
	int position;
	int sqlType;
	/**
	 * encoding is the charset the binary subclass decodes bytes with; charsetName picks the reader
	 * charset in openFile through CsvCharsets.
	 */
	String encoding;
	String charsetName;
	String label;
	int size;
	/**
	 * A closed slot silently ignores appends and buffering, and every getter and readBytes throws
	 * error 6156 for it.
	 */
	boolean [] closed;
	/** Set by the parser for a field with no value (SQL NULL). */
	boolean [] nulls;
	/**
	 * In the DECODED state this holds the file name relative to baseDirectory. A non-null value
	 * tells reset that a file may be open and must be closed.
	 */
	protected String[] stringValues;
	/**
	 * fileStreams wraps the descriptor of the RandomAccessFile in files, so both share one file
	 * position: a seek on the RandomAccessFile moves where the stream reads next.
	 */
	protected RandomAccessFile[] files;
	protected FileDescriptor[] fileDescriptors;
	protected FileInputStream[] fileStreams;
	protected BufferedReader[] readers;
	/**
	 * offsets and lengths locate the DIRECT slice inside charData. Moving to a buffer sets both
	 * back to 0.
	 */
	protected int[] offsets;
	protected int[] lengths;
	private char[][] charData;
	private CharArrayBuffer[] charBuffers;
	protected String baseDirectory;
	protected long[] filePositions;
	BaseConnection connection;
	boolean encodingMatches;

	/**
	 * Replaces every per-slot array with a new one of this size, so all slots start DIRECT, open,
	 * non-null and empty.
	 */
	void allocate(int size) {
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
		charData = new char[size][];
		nulls = new boolean[size];
		charBuffers = new CharArrayBuffer[size];
		filePositions = new long[size];
	}

	BaseCsvColumn(String baseDirectory, BaseConnection conn, int size) {
		this.baseDirectory = baseDirectory;
		this.connection = conn;
		encodingMatches = false;
		allocate(size);
	}

	/**
	 * One slot. baseDirectory and connection stay null, so openFile and the exception paths need
	 * them assigned before use.
	 */
	BaseCsvColumn() {
		allocate(1);
	}

	/**
	 * Returns Object so the binary subclass can return its byte[] slice through the same call.
	 */
	Object getCharData(int col) {
		return charData[col];
	}

	void clearCharData(int col) {
		charData[col] = null;
	}

	void clearCharBuffer(int col) {
		charBuffers[col] = null;
	}

	/**
	 * Needs a buffer to exist, which is true only after moveToCharBuffer has run for this slot
	 * since the last clearCharBuffer.
	 */
	void flushCharBuffer(int col) {
		charBuffers[col].flush();
	}

	/**
	 * The buffer is cleared rather than dropped, so its capacity is reused by the next row's
	 * value.
	 */
	void reset(int col) {
		states[col] = STATE_DIRECT;
		if (charBuffers[col] != null) {
			charBuffers[col].clear();
		}
		charData[col] = null;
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
	 * Copies a DIRECT slice into the buffer once. Nothing happens when the column is closed or
	 * already BUFFERED or DECODED. The initial capacity is the current length, which may be 0;
	 * a column with no slice yet (charData null) starts an empty buffer.
	 */
	void moveToCharBuffer(int col) throws SQLException {
		if (closed[col]) {
			return;
		}
		if (states[col] == STATE_DIRECT) {
			if (charBuffers[col] == null) {
				charBuffers[col] = new CharArrayBuffer(lengths[col]);
			}
			if (charData[col] != null) {
				charBuffers[col].append(
						charData[col],
						offsets[col],
						lengths[col]);
			}
			// Dropping charData releases the reference to the caller's array; from here on the
			// slot reads only from its own buffer.
			states[col] = STATE_BUFFERED;
			charData[col] = null;
			offsets[col] = 0;
			lengths[col] = 0;
		}
	}

	/**
	 * Example: setCharData(c, a, 0, 3) keeps a[0..3) directly; a following setCharData(c, b, 5, 2)
	 * comes here, copies a[0..3) into a new buffer of capacity 3, then appends b[5..7), so the
	 * buffer length is 5.
	 */
	void appendChars(int col, char[] data, int offset, int length)
			throws SQLException {
		if (closed[col]) {
			return;
		}
		moveToCharBuffer(col);
		charBuffers[col].append(data, offset, length);
	}

	void appendBytes(int col, byte[] data, int offset, int length)
			throws SQLException {
		throw new SQLException(
				"This method should only be called by an instance of BaseCsvColumnBinary.");
	}

	/**
	 * The first piece is kept by reference without copying, so the caller's array must keep those
	 * chars unchanged while the slot stays DIRECT.
	 */
	void setCharData(int col, char[] data, int offset, int length)
			throws SQLException {
		if (states[col] == STATE_DIRECT && lengths[col] == 0) {
			charData[col] = data;
			offsets[col] = offset;
			lengths[col] = length;
		} else {
			appendChars(col, data, offset, length);
		}
	}

	void setByteData(int col, byte[] data, int offset, int length)
			throws SQLException {
		throw new SQLException(
				"This method should only be called by an instance of BaseCsvColumnBinary.");
	}

	/**
	 * offset counts from the slice start in DIRECT but from the buffer start otherwise. Example:
	 * with offsets 10, offset 2 and length 4, the string is built from charData[12..16).
	 */
	void decodeString(int col, int offset, int length) throws SQLException {
		if (states[col] == STATE_DIRECT) {
			stringValues[col] = new String(
						charData[col],
						offsets[col] + offset,
						length);
		} else {
			stringValues[col] = new String(
						charBuffers[col].getArray(),
						offset,
						length);
		}
		states[col] = STATE_DECODED;
	}

	/**
	 * Shortens the value by diff chars from its end; example: DIRECT length 8 with diff 2 leaves
	 * 6.
	 */
	void truncate(int col, int diff) {
		if (states[col] == STATE_DIRECT) {
			lengths[col] -= diff;
		} else {
			charBuffers[col].setLength(charBuffers[col].getLength() - diff);
		}
	}

	/*-------------------------------------------------------------------------
	 | Methods for handling LOB data.
	 -------------------------------------------------------------------------*/

	protected void openFile(int col) throws SQLException {
		// The name is joined to baseDirectory and checked before anything is opened; a name that
		// resolves outside the directory is reported as error 6163 in the same way as a missing
		// file.
		String fileName = baseDirectory + File.separator + stringValues[col];
		try {
			if (!isInsideBaseDirectory(fileName)) {
				throw new IOException(fileName);
			}
			files[col] = new RandomAccessFile(fileName, "r");
			fileDescriptors[col] = files[col].getFD();
			fileStreams[col] = new FileInputStream(fileDescriptors[col]);
		} catch (IOException e) {
			String[] args = { fileName };
			throw connection.getExceptions().createException(
					6163, args);
		}
		// Only CHAR, VARCHAR and BINARY slots get a decoding reader over the byte stream; for
		// other sqlType values readers stays null.
		if (sqlType == Types.CHAR
				|| sqlType == Types.VARCHAR
				|| sqlType == Types.BINARY) {
			try {
				String javaName = CsvCharsets.toJavaEncoding(
						charsetName);
				readers[col] = new BufferedReader(new InputStreamReader(
						fileStreams[col],
						javaName));
			} catch (Exception e) {
				throw connection.getExceptions().fromException(e);
			}
		}
		filePositions[col] = 0;
	}

	/**
	 * Canonical paths resolve "." and ".." segments and symbolic links before the prefix test. The
	 * trailing separator keeps a sibling such as /data/base2/x from matching base /data/base.
	 */
	private boolean isInsideBaseDirectory(String fileName) throws IOException {
		String base = new File(baseDirectory + File.separator).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		String target = new File(fileName).getCanonicalPath();
		return target.startsWith(base);
	}

	/**
	 * Closing the reader also closes the stream it wraps, so only one of the two is closed. Close
	 * errors are ignored so the references are always cleared.
	 */
	protected void closeFile(int col) {
		try {
			if (files[col] != null) {
				files[col].close();
				files[col] = null;
			}
			if (readers[col] != null) {
				readers[col].close();
			} else if (fileStreams[col] != null) {
				fileStreams[col].close();
			}
		} catch(IOException e) {}
		readers[col] = null;
		fileStreams[col] = null;
	}

	/**
	 * With a null buf this returns the value's length; otherwise it copies up to requested units
	 * starting at position into buf at offset and returns how many it read. In the DIRECT and
	 * BUFFERED states the length is the char count halved, minus one unit when CsvConverter finds
	 * a byte order mark, which is then skipped.
	 */
	long readBytes(int column, long position, byte[] buf, int offset,
			int requested) throws SQLException {
		long rtn = 0;
		if (closed[column]) {
			throw connection.getExceptions().createException(
					6156);
		}

		// The file is opened on the first read after decoding and reused by later reads until
		// closeFile.
		if (states[column] == STATE_DECODED
				&& fileStreams[column] == null) {
			openFile(column);
		}

		// If buf is null, just return the length of the data.
		if (buf == null) {
			if (states[column] == STATE_DIRECT) {
				boolean hasMark = CsvConverter.hasByteOrderMark(
						charData[column],
						offsets[column],
						lengths[column]);
				rtn = (lengths[column] / 2) - (hasMark ? 1 : 0);
			} else if (states[column] == STATE_BUFFERED) {
				boolean hasMark = CsvConverter.hasByteOrderMark(
						charBuffers[column].getArray(),
						0,
						charBuffers[column].getLength());
				rtn = (charBuffers[column].getLength() / 2) - (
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
						charData[column],
						offsets[column],
						lengths[column]);
				// Example: lengths 10 with a mark gives 10 / 2 - 1 = 4. Position 1 with requested
				// 10 clamps to 3, and the copy starts at offsets + 2 + 2 and spans 6 chars.
				int length = (lengths[column] / 2) - (hasMark ? 1 : 0);
				if (position > length) {
					throw connection.getExceptions().createException(
							6157);
				}
				if (requested > length - (int)position) {
					requested = length - (int)position;
				}
				CsvConverter.copyBytes(
					charData[column],
					offsets[column] + (((int)position << 1) + (hasMark ? 2 : 0)),
					requested << 1,
					buf,
					offset);
				rtn = requested;
			} else if (states[column] == STATE_BUFFERED) {
				boolean hasMark = CsvConverter.hasByteOrderMark(
						charBuffers[column].getArray(),
						0,
						charBuffers[column].getLength());
				int length = (charBuffers[column].getLength() / 2) - (hasMark ? 1 : 0);
				// A position equal to the length is allowed and clamps requested to 0.
				if (position > length) {
					throw connection.getExceptions().createException(
							6157);
				}
				if (requested > length - (int)position) {
					requested = length - (int)position;
				}
				CsvConverter.copyBytes(
					charBuffers[column].getArray(),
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
					// The seek is skipped when the shared pointer is already at position, so
					// sequential reads continue without repositioning. The stream may return fewer
					// bytes than requested, or -1 at end of file.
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

	String getString(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		// Text is read through a freshly opened reader, so the whole file is returned each time.
		if (states[col] == STATE_DECODED) {
			closeFile(col);
			openFile(col);
		}
		if (states[col] == STATE_DIRECT) {
			return new String(charData[col], offsets[col], lengths[col]);
		}
		if (states[col] == STATE_BUFFERED) {
			return new String(charBuffers[col].getArray(), 0, charBuffers[col].getLength());
		}
		StringBuffer sb = new StringBuffer();
		char[] buf = new char[1024];
		int len;
		boolean hitEOF = false;
		// Reads in chunks of up to 1024 chars until read reports -1.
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
	BigDecimal getBigDecimal(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toBigDecimal(
					charData[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toBigDecimal(
					charBuffers[col].getArray(),
					0,
					charBuffers[col].getLength());
		}
	}

	double getDouble(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toDouble(
					charData[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toDouble(
					charBuffers[col].getArray(),
					0,
					charBuffers[col].getLength());
		}
	}

	float getFloat(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toFloat(
					charData[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toFloat(
					charBuffers[col].getArray(),
					0,
					charBuffers[col].getLength());
		}
	}

	long getLong(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toLong(
					charData[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toLong(
					charBuffers[col].getArray(),
					0,
					charBuffers[col].getLength());
		}
	}

	int getInt(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toInt(
					charData[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toInt(
					charBuffers[col].getArray(),
					0,
					charBuffers[col].getLength());
		}
	}

	short getShort(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toShort(
					charData[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toShort(
					charBuffers[col].getArray(),
					0,
					charBuffers[col].getLength());
		}
	}

	/**
	 * True whenever toByte yields any value other than 0.
	 */
	boolean getBoolean(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toByte(
					charData[col],
					offsets[col],
					lengths[col]) != (byte)0;
		} else {
			return CsvConverter.toByte(
					charBuffers[col].getArray(),
					0,
					charBuffers[col].getLength()) != (byte)0;
		}
	}

	/**
	 * Returns CsvConverter's parsed form of the text rather than a typed Java value.
	 */
	ParsedValue getObject(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toParsedValue(
					charData[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toParsedValue(
					charBuffers[col].getArray(),
					0,
					charBuffers[col].getLength());
		}
	}

	byte getByte(int col) throws SQLException {
		if (closed[col]) {
			throw connection.getExceptions().createException(
					6156);
		}
		if (states[col] == STATE_DIRECT) {
			return CsvConverter.toByte(
					charData[col],
					offsets[col],
					lengths[col]);
		} else {
			return CsvConverter.toByte(
					charBuffers[col].getArray(),
					0,
					charBuffers[col].getLength());
		}
	}
	/*-------------------------------------------------------------------------
	 | Helpers
	 -------------------------------------------------------------------------*/

	static int typeCodeOf(String name) {
		int rtn;
		name = name.toUpperCase();
		if (name.equals("CHAR")) {
			rtn = 0;
		} else if (name.equals("VARCHAR")) {
			rtn = 1;
		} else if (name.equals("LONGVARCHAR")) {
			rtn = 2;
		} else if (name.equals("UNICODE_CHAR")) {
			rtn = 3;
		} else if (name.equals("UNICODE_VARCHAR")) {
			rtn = 4;
		} else if (name.equals("UNICODE_LONGVARCHAR")) {
			rtn = 5;
		} else if (name.equals("DECIMAL")) {
			rtn = 6;
		} else if (name.equals("BIT")) {
			rtn = 7;
		} else if (name.equals("TINYINT")) {
			rtn = 8;
		} else if (name.equals("SMALLINT")) {
			rtn = 9;
		} else if (name.equals("INTEGER")) {
			rtn = 10;
		} else if (name.equals("BIGINT")) {
			rtn = 11;
		} else if (name.equals("UNSIGNED_TINYINT")) {
			rtn = 12;
		} else if (name.equals("UNSIGNED_SMALLINT")) {
			rtn = 13;
		} else if (name.equals("UNSIGNED_INTEGER")) {
			rtn = 14;
		} else if (name.equals("UNSIGNED_BIGINT")) {
			rtn = 15;
		} else if (name.equals("DECFLOAT_16")) {
			rtn = 16;
		} else if (name.equals("DECFLOAT_34")) {
			rtn = 17;
		} else if (name.equals("SINGLE_PRECISION")) {
			rtn = 18;
		} else if (name.equals("DOUBLE_PRECISION")) {
			rtn = 19;
		} else if (name.equals("BINARY")) {
			rtn = 20;
		} else if (name.equals("VARBINARY")) {
			rtn = 21;
		} else if (name.equals("LONGVARBINARY")) {
			rtn = 22;
		} else if (name.equals("DATE")) {
			rtn = 23;
		} else if (name.equals("TIME")) {
			rtn = 24;
		} else if (name.equals("DATETIME")) {
			rtn = 25;
		} else if (name.equals("DATETIME_WITH_TZ")) {
			rtn = 26;
		} else if (name.equals("INTERVAL_MONTH")) {
			rtn = 27;
		} else if (name.equals("INTERVAL_YEAR")) {
			rtn = 28;
		} else if (name.equals("INTERVAL_YEAR_TO_MONTH")) {
			rtn = 29;
		} else if (name.equals("INTERVAL_DAY")) {
			rtn = 30;
		} else if (name.equals("INTERVAL_HOUR")) {
			rtn = 31;
		} else if (name.equals("INTERVAL_MINUTE")) {
			rtn = 32;
		} else if (name.equals("INTERVAL_SECOND")) {
			rtn = 33;
		} else if (name.equals("INTERVAL_DAY_TO_HOUR")) {
			rtn = 34;
		} else if (name.equals("INTERVAL_DAY_TO_MINUTE")) {
			rtn = 35;
		} else if (name.equals("INTERVAL_DAY_TO_SECOND")) {
			rtn = 36;
		} else if (name.equals("INTERVAL_HOUR_TO_MINUTE")) {
			rtn = 37;
		} else if (name.equals("INTERVAL_HOUR_TO_SECOND")) {
			rtn = 38;
		} else if (name.equals("INTERVAL_MINUTE_TO_SECOND")) {
			rtn = 39;
		} else if (name.equals("GUID")) {
			rtn = 40;
		} else if (name.equals("XML_TEXT")) {
			rtn = 41;
		} else if (name.equals("XML_BINARY")) {
			rtn = 42;
		} else {
			rtn = 0;
		}
		return rtn;
	}

	// Maps a type code from typeCodeOf to a java.sql.Types value.
	static int toJdbcType(int typeCode) {
		int rtn;
		switch (typeCode) {
		// Character types.
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		// Codes 26 and 41 are treated as character data as well.
		case 26:
		case 41:
			rtn = Types.CHAR;
			break;

		// Decimal types.
		case 6:
			rtn = Types.DECIMAL;
			break;

			// BIT
		case 7:
			rtn = Types.BIT;
			break;

			// Tiny Integer types.
		case 8:
			rtn = Types.TINYINT;
			break;
		// Unsigned codes 12 to 15 map to the same JDBC types as their signed counterparts.
		case 12:
			rtn = Types.TINYINT;
			break;

			// Small Integer types.
		case 9:
			rtn = Types.SMALLINT;
			break;
		case 13:
			rtn = Types.SMALLINT;
			break;

			// Integer types.
		case 10:
			rtn = Types.INTEGER;
			break;
		case 14:
			rtn = Types.INTEGER;
			break;

			// Big Integer types.
		case 11:
			rtn = Types.BIGINT;
			break;
		case 15:
			rtn = Types.BIGINT;
			break;

			// Floating types.
		case 16:
			rtn = Types.DOUBLE;
			break;
		case 17:
			rtn = Types.DOUBLE;
			break;

			// Single precision
		case 18:
			rtn = Types.REAL;
			break;

			// Double precision.
		case 19:
			rtn = Types.DOUBLE;
			break;

			// Binary types.
		case 20:
		case 21:
		case 22:
		case 42:
			rtn = Types.BINARY;
			break;

			// Date types.
		case 23:
			rtn = Types.DATE;
			break;
		case 24:
			rtn = Types.TIME;
			break;
		case 25:
			rtn = Types.TIMESTAMP;
			break;
		// Codes 27 to 40 have no case of their own and fall to CHAR here.
		default:
			rtn = Types.CHAR;
			break;
		}
		return rtn;
	}
}
