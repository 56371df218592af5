package macromedia.jdbc.sybasebase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * One column of a delimited (CSV) file as DelimitedFileParser fills it: the value of each of its
 * row slots (capacity of them), as characters. A slot is in one of three states: STATE_BYTES, a
 * slice of the parser's input buffer kept by reference; STATE_LOB, copied into the column's own
 * growing buffer (when the value came in parts, or its input buffer is about to be reused);
 * STATE_STRING, a "{DD LOBFILE name}" value, whose name (strings) is a file beside the CSV file
 * (url) that is read on demand. modes are the same states as the threaded parser sees them: a
 * reference to its buffer (MODE_REFERENCE) or a value of its own (MODE_PARTS).
 * ColumnStorage is the same for byte input.
 */
class BaseColumn {
	private static String footprint = "$Revision: #1 $";

	public static int STATE_BYTES = 0;
	public static int STATE_LOB = 1;
	public static int STATE_STRING = 2;
	public static int MODE_REFERENCE = STATE_BYTES;
	public static int MODE_PARTS = STATE_LOB;

	public int[] states;
	public int[] modes;
	/** Set for a field with nothing in it (not even ""): a NULL value. */
	public boolean[] emptyFlags;
	/** A released slot is read-only: its value is gone. */
	protected boolean[] released;
	protected String[] strings;
	protected RandomAccessFile[] files;
	protected FileDescriptor[] fileDescriptors;
	protected FileInputStream[] fileStreams;
	protected BufferedReader[] fileReaders;
	protected int[] offsets;
	protected int[] lengths;
	/** The read position in the file of a STATE_STRING slot. */
	protected long[] longValues;
	private char[][] chars;
	private StringBuilder[] lobs;

	int capacity;
	String columnName;
	/** The directory of the CSV file, where LOBFILE names are looked up. */
	String url;
	BaseConnection connection;
	boolean nullable;
	String encoding;
	String serverEncoding;
	String clientEncoding;
	int precision;
	int nullability;
	int sqlType;
	int scale;
	int displaySize;
	int maxLength;
	boolean signed;

	BaseColumn(String url, BaseConnection connection, int capacity) {
		this.url = url;
		this.connection = connection;
		allocate(capacity);
	}

	BaseColumn() {
		allocate(1);
	}

	/** Replaces every per-slot array, so all values held before are dropped. */
	void allocate(int i) {
		capacity = i;
		states = new int[i];
		modes = states;
		emptyFlags = new boolean[i];
		released = new boolean[i];
		strings = new String[i];
		files = new RandomAccessFile[i];
		fileDescriptors = new FileDescriptor[i];
		fileStreams = new FileInputStream[i];
		fileReaders = new BufferedReader[i];
		offsets = new int[i];
		lengths = new int[i];
		chars = new char[i][];
		lobs = new StringBuilder[i];
		longValues = new long[i];
	}

	/** The input buffer a STATE_BYTES slot refers to (null without one). */
	Object getBuffer(int i) {
		return chars[i];
	}

	/** The slot no longer refers to the parser's buffer (the parser holds it from now on). */
	void clearBuffer(int i) {
		chars[i] = null;
	}

	/**
	 * The parts of a slot's value are joined into one value as they arrive; the buffer keeps
	 * its length only, so the memory of the largest value is not held on.
	 */
	void joinParts(int i) {
		if (lobs[i] != null)
			lobs[i].trimToSize();
	}

	/** Drops the parts of a slot the reader is done with. */
	void clearParts(int i) {
		lobs[i] = null;
	}

	/** Returns slot i to an empty STATE_BYTES value; its buffer is kept for reuse. */
	void reset(int i) {
		states[i] = STATE_BYTES;
		emptyFlags[i] = false;
		if (lobs[i] != null)
			lobs[i].setLength(0);
		chars[i] = null;
		offsets[i] = lengths[i] = 0;
		released[i] = false;
		if (strings[i] != null) {
			closeFile(i);
			strings[i] = null;
		}
	}

	/**
	 * A slot that still refers to the input buffer gets its own copy, before the parser reuses
	 * that buffer.
	 */
	void finish(int i) throws SQLException {
		if (released[i] || states[i] != STATE_BYTES)
			return;
		if (lobs[i] == null)
			lobs[i] = new StringBuilder(lengths[i]);
		// A slot that has no part yet refers to no buffer.
		if (chars[i] != null)
			lobs[i].append(chars[i], offsets[i], lengths[i]);
		states[i] = STATE_LOB;
		chars[i] = null;
		offsets[i] = lengths[i] = 0;
	}

	/**
	 * The first part of a value is kept by reference, so the caller must not overwrite it while
	 * the slot is in STATE_BYTES; a later part is appended.
	 */
	void setValue(int i, char[] data, int offset, int length) throws SQLException {
		if (states[i] == STATE_BYTES && lengths[i] == 0) {
			chars[i] = data;
			offsets[i] = offset;
			lengths[i] = length;
		} else {
			appendValue(i, data, offset, length);
		}
	}

	void setValue(int i, byte[] data, int offset, int length) throws SQLException {
		throw new SQLException("This method should only be called by an instance of ColumnStorage.");
	}

	void appendValue(int i, char[] data, int offset, int length) throws SQLException {
		if (released[i])
			return;
		finish(i);
		lobs[i].append(data, offset, length);
	}

	void appendValue(int i, byte[] data, int offset, int length) throws SQLException {
		throw new SQLException("This method should only be called by an instance of ColumnStorage.");
	}

	/**
	 * A "{DD LOBFILE name}" value: the name starts offset chars into the value and is length
	 * chars long.
	 */
	void setReference(int i, int offset, int length) throws SQLException {
		if (states[i] == STATE_BYTES)
			strings[i] = new String(chars[i], offsets[i] + offset, length);
		else
			strings[i] = lobs[i].substring(offset, offset + length);
		states[i] = STATE_STRING;
	}

	/** Drops the blanks that followed an unquoted value. */
	void setTrailingBlanks(int i, int length) {
		if (states[i] == STATE_BYTES)
			lengths[i] -= length;
		else if (states[i] == STATE_LOB)
			lobs[i].setLength(lobs[i].length() - length);
	}

	/*
	 * Values in files ({DD LOBFILE name}), read on demand.
	 */

	protected void openFile(int i) throws SQLException {
		String fileName = url + File.separator + strings[i];
		try {
			files[i] = new RandomAccessFile(fileName, "r");
			fileDescriptors[i] = files[i].getFD();
			fileStreams[i] = new FileInputStream(fileDescriptors[i]);
			fileReaders[i] = new BufferedReader(new InputStreamReader(fileStreams[i],
				encoding == null ? "UTF-8" : encoding));
		} catch (IOException e) {
			throw connection.exceptions.translateException(e);
		}
		longValues[i] = 0;
	}

	/** Close errors are ignored; the next read opens the file again. */
	protected void closeFile(int i) {
		try {
			if (fileReaders[i] != null)
				fileReaders[i].close();
			else if (fileStreams[i] != null)
				fileStreams[i].close();
			if (files[i] != null)
				files[i].close();
		} catch (IOException e) {
		}
		files[i] = null;
		fileReaders[i] = null;
		fileStreams[i] = null;
	}

	/** The characters of the value of slot i (read whole from its file for STATE_STRING). */
	String getString(int i) throws SQLException {
		if (released[i])
			throw connection.exceptions.createException(6156);
		if (states[i] == STATE_BYTES)
			return new String(chars[i] == null ? new char[0] : chars[i], offsets[i], lengths[i]);
		if (states[i] == STATE_LOB)
			return lobs[i].toString();
		closeFile(i);
		openFile(i);
		StringBuffer sb = new StringBuffer();
		char buf[] = new char[1024];
		try {
			for (int n = fileReaders[i].read(buf, 0, buf.length); n != -1; n = fileReaders[i].read(buf, 0, buf.length))
				sb.append(buf, 0, n);
		} catch (IOException e) {
			throw connection.exceptions.translateException(e);
		}
		return sb.toString();
	}

	/** The value's characters for the converters (a file's content read whole). */
	private char[] text(int i) throws SQLException {
		return getString(i).toCharArray();
	}

	BigDecimal getBigDecimal(int i) throws SQLException {
		char[] t = text(i);
		return BinaryConverter.toBigDecimal(t, 0, t.length);
	}

	double getDouble(int i) throws SQLException {
		char[] t = text(i);
		return BinaryConverter.toDouble(t, 0, t.length);
	}

	float getFloat(int i) throws SQLException {
		char[] t = text(i);
		return BinaryConverter.toFloat(t, 0, t.length);
	}

	long getLong(int i) throws SQLException {
		char[] t = text(i);
		return BinaryConverter.toLong(t, 0, t.length);
	}

	int getInt(int i) throws SQLException {
		char[] t = text(i);
		return BinaryConverter.toInt(t, 0, t.length);
	}

	short getShort(int i) throws SQLException {
		char[] t = text(i);
		return BinaryConverter.toShort(t, 0, t.length);
	}

	/** true, 1 (any nonzero number) or yes; anything else is false. */
	boolean getBoolean(int i) throws SQLException {
		String t = getString(i).trim();
		if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("yes"))
			return true;
		try {
			return Double.parseDouble(t) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	DateTimeValue getUniqueId(int i) throws SQLException {
		char[] t = text(i);
		return BinaryConverter.toDateTime(t, 0, t.length);
	}

	byte getByte(int i) throws SQLException {
		char[] t = text(i);
		return BinaryConverter.toByte(t, 0, t.length);
	}

	/** A binary value written as hexadecimal text ("0x" prefix optional). */
	byte[] getBinary(int i) throws SQLException {
		char[] t = text(i);
		int start = BinaryConverter.hasByteOrderMark(t, 0, t.length) ? 2 : 0;
		byte[] b = new byte[(t.length - start) / 2];
		BinaryConverter.copyBytes(t, start, t.length - start, b, 0);
		return b;
	}
}
