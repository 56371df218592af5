package macromedia.jdbc.oraclebase;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.sql.SQLException;

/**
 * A column of a CSV file as BulkLoadParser fills it: its description (name, ordinal, encodings,
 * SQL type ...) and the values of the rows in the parser's buffers, by row index. This class
 * keeps a value as text; ColumnDataStore keeps the bytes as they were read. A value may name a
 * file instead ({DD LOBFILE "name"}, see decodeString), whose content is then read through
 * openFile.
 */
class BaseCsvColumn
{
	private static String footprint = "$Revision: #1 $";

	/** storage: the value is a slice of the read buffer (offsets/lengths). */
	static final int IN_BUFFER = 0;
	/** storage: the value was copied out of the read buffer. */
	static final int IN_CHUNK = 1;
	/** storage: the value is the content of the file fileNames names. */
	static final int IN_FILE = 2;

	String name;
	BaseConnection connection;
	int ordinal;
	String encoding;
	String originalEncoding;
	String clientEncoding;
	int displaySize;
	int nullable;
	int sqlType;
	int precision;
	int scale;
	int attributes;
	boolean searchable;
	/** The directory relative file names of the values are found in (the CSV file's). */
	File directory;

	int rowCount;
	int[] storage;
	boolean[] freed;
	/** Set for a row whose field is empty (SQL NULL). */
	boolean[] nulls;
	String[] fileNames;
	RandomAccessFile[] files;
	FileDescriptor[] fileDescriptors;
	FileInputStream[] fileStreams;
	BufferedReader[] fileReaders;
	int[] offsets;
	int[] lengths;
	long[] readPositions;
	/** Whether values are copied when read; off once a value's encoding differs. */
	boolean copyOnReadActive;

	private StringBuffer[] text;

	BaseCsvColumn(String columnName, BaseConnection conn, int ordinal)
	{
		this.name = columnName;
		this.connection = conn;
		this.ordinal = ordinal;
		// One row until the parser calls allocate with its buffer's row count, so the per-row
		// arrays exist for row 0 right away.
		allocate(1);
	}

	BaseCsvColumn()
	{
	}

	/**
	 * Replaces every per-row array, so all kept values are dropped. Files still open for the old
	 * rows are not closed here; reset closes them one row at a time. trows must be at least the
	 * highest row index used plus one.
	 */
	void allocate(int trows)
	{
		rowCount = trows;
		storage = new int[trows];
		freed = new boolean[trows];
		nulls = new boolean[trows];
		fileNames = new String[trows];
		files = new RandomAccessFile[trows];
		fileDescriptors = new FileDescriptor[trows];
		fileStreams = new FileInputStream[trows];
		fileReaders = new BufferedReader[trows];
		offsets = new int[trows];
		lengths = new int[trows];
		readPositions = new long[trows];
		text = new StringBuffer[trows];
	}

	/**
	 * Prepares row index for its next value. Offsets and lengths are left as they are, and a file
	 * is closed only if the row named one.
	 */
	void reset(int index)
	{
		storage[index] = IN_BUFFER;
		text[index] = null;
		nulls[index] = false;
		freed[index] = false;
		if (fileNames[index] != null)
		{
			closeFile(index);
			fileNames[index] = null;
		}
	}

	/**
	 * The text is made on first use, so a row that no value was put into reads back as null from
	 * getRawData.
	 */
	private StringBuffer textOf(int index)
	{
		if (text[index] == null)
			text[index] = new StringBuffer();
		return text[index];
	}

	void setChars(int index, char[] chars, int pos, int length) throws SQLException
	{
		putChars(index, chars, pos, length);
	}

	void putChars(int index, char[] chars, int offset, int length) throws SQLException
	{
		// A freed row ignores further characters instead of growing again.
		if (!freed[index])
			textOf(index).append(chars, offset, length);
	}

	void setBytesLazy(int index, byte[] bytes, int pos, int len) throws SQLException
	{
		putBytes(index, bytes, pos, len);
	}

	void putBytes(int index, byte[] bytes, int offset, int length) throws SQLException
	{
		if (freed[index])
			return;
		try
		{
			// Each slice is decoded on its own with the column's encoding and appended. An unknown
			// encoding name becomes the connection's SQLException.
			textOf(index).append(new String(bytes, offset, length, encoding));
		}
		catch (UnsupportedEncodingException e)
		{
			throw connection.getExceptions().fromException(e);
		}
	}

	/** Drops the last <i>count</i> characters (the blanks after an unquoted value). */
	void advance(int index, int count)
	{
		// count must not exceed the text's length, or setLength throws. Example: "abc  " with
		// count 2 leaves "abc".
		StringBuffer value = textOf(index);
		value.setLength(value.length() - count);
	}

	/** The value names a file: the <i>length</i> characters from <i>offset</i> of it. */
	void decodeString(int index, int offset, int length) throws SQLException
	{
		// The offsets index the text built so far, not the read buffer. Example: text "LOBFILE
		// a.dat" with offset 8 and length 5 gives "a.dat".
		fileNames[index] = textOf(index).substring(offset, offset + length);
		storage[index] = IN_FILE;
	}

	/** The text is a copy already; it only counts as taken out of the read buffer. */
	void moveToChunk(int index) throws SQLException
	{
		// A row that names a file keeps IN_FILE; only a row still in the buffer changes.
		if (storage[index] == IN_BUFFER)
			storage[index] = IN_CHUNK;
	}

	Object getRawData(int index)
	{
		return text[index];
	}

	void clearBytes(int index)
	{
		text[index] = null;
	}

	void clearChunk(int index)
	{
		text[index] = null;
	}

	/** Opens the file the value of row <i>index</i> names, relative to the CSV file's directory. */
	final void openFile(int index) throws SQLException
	{
		// An absolute name is used as it is. A relative one is resolved against directory, or
		// against the working directory when directory is null.
		File file = new File(fileNames[index]);
		if (!file.isAbsolute() && directory != null)
			file = new File(directory, fileNames[index]);
		try
		{
			// The stream and the reader share the random access file's descriptor, so closing the
			// file in closeFile ends all of them. readPositions starts again at 0.
			files[index] = new RandomAccessFile(file, "r");
			fileDescriptors[index] = files[index].getFD();
			fileStreams[index] = new FileInputStream(fileDescriptors[index]);
			fileReaders[index] = new BufferedReader(new InputStreamReader(fileStreams[index], encoding));
			readPositions[index] = 0;
		}
		catch (IOException e)
		{
			throw connection.getExceptions().fromException(e);
		}
	}

	final void closeFile(int index)
	{
		try
		{
			// A failed close is ignored, and the fields are cleared either way, so the row can be
			// used again.
			if (files[index] != null)
				files[index].close();
		}
		catch (IOException e)
		{
		}
		files[index] = null;
		fileDescriptors[index] = null;
		fileStreams[index] = null;
		fileReaders[index] = null;
		readPositions[index] = 0;
	}
}
