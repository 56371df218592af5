package macromedia.jdbc.oraclebase;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * Each row's value lives in one of three places, chosen by storage[index]: a slice of a byte array
 * (IN_BUFFER), a ByteChunk (IN_CHUNK), or the file objects opened by openFile (IN_FILE). Reads of
 * a row marked freed always fail with error 6156.
 */
class ColumnDataStore extends BaseCsvColumn
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Arrays of raw data of the rows in this set.  The data will need to be converted
	 * using the conversions in BinaryDecoder before it can be used.  It will be stored
	 * in either rawData or chunks but never both.
	 */
	private byte[][] rawData;
	private ByteChunk[] chunks;

	/**
	 * Initial copy-on-read setting, restored by reset().
	 */
	private boolean copyOnRead;

	/**
	 * Constructor (with copy boolean).
	 *
	 * @param encoding	The string mapping to an encoding.
	 * @param conn	The connection for which we are working.
	 * @param numrows	The number of rows.
	 * @param copyOnRead	Initial copy-on-read setting.
	 */
	ColumnDataStore(String encoding, BaseConnection conn, int numrows, boolean copyOnRead)
	{
		this.encoding = encoding;
		connection = conn;
		// decodeString can switch copyOnReadActive off. The copy in this.copyOnRead is what
		// reset() restores.
		copyOnReadActive = copyOnRead;
		this.copyOnRead = copyOnRead;
		// Every per-row array is sized here, so each index passed to the other methods must lie in
		// 0..numrows-1.
		allocate(numrows);
	}

	/**
	 * Constructor for a single row.
	 */
	ColumnDataStore()
	{
		// This constructor sets neither charsetName, connection nor the copy-on-read flags. Error
		// paths that go through connection need it set some other way.
		allocate(1);
	}

	/**
	 * Only the buffer form is returned. For a row already moved into a chunk this is null.
	 */
	final Object getRawData(int index)
	{
		return rawData[index];
	}

	final void clearBytes(int index)
	{
		rawData[index] = null;
	}

	final void clearChunk(int index)
	{
		chunks[index] = null;
	}

	/**
	 * The chunk must exist. clearChunk only drops the reference, while this calls release() on it.
	 */
	final void releaseChunk(int index)
	{
		chunks[index].release();
	}

	/**
	 * Allocate or reallocate internal storage arrays to accomodate the specified
	 * number of rows.
	 */
	final void allocate(int trows)
	{
		// All per-row arrays are replaced, so earlier row contents are no longer referenced.
		// reset() is what closes a row's file, so run it on such rows before reallocating.
		rowCount = trows;
		storage = new int[trows];
		freed = new boolean[trows];
		fileNames = new String[trows];
		files = new RandomAccessFile[trows];
		fileDescriptors = new FileDescriptor[trows];
		fileStreams = new FileInputStream[trows];
		fileReaders = new BufferedReader[trows];
		offsets = new int[trows];
		lengths = new int[trows];
		rawData = new byte[trows][];
		chunks = new ByteChunk[trows];
		readPositions = new long[trows];
	}

	/**
	 * Resets the specified element.
	 */
	final void reset(int index)
	{
		// Restore the copy-on-read state.
		copyOnReadActive = copyOnRead;

		// The copy-on-read flag restored above covers the whole store, so resetting any single row
		// turns it back on for every row.
		storage[index] = BaseCsvColumn.IN_BUFFER;

		// The chunk is reset rather than dropped so moveToChunk can reuse it. moveToChunk
		// allocates only when chunks[index] is null.
		if (chunks[index] != null)
			chunks[index].reset();

		rawData[index] = null;
		offsets[index] = 0;
		lengths[index] = 0;

		freed[index] = false;

		// A non-null file name marks a row whose file objects are closed here before the name is
		// cleared.
		if (fileNames[index] != null)
		{
			closeFile(index);
			fileNames[index] = null;
		}
	}

	/**
	 * Copies a buffer row into a chunk so it can grow. Freed rows and rows already in a chunk or a
	 * file are left as they are. On first use the chunk's capacity is the current length.
	 */
	final void moveToChunk(int index) throws SQLException
	{
		if (freed[index])
			return;

		if (storage[index] == IN_BUFFER)
		{
			if (chunks[index] == null)
				chunks[index] = new ByteChunk(lengths[index]);

			chunks[index].append(
				rawData[index],
				offsets[index],
				lengths[index]);

			// The buffer fields are cleared after the copy, so rawData and chunks never both hold
			// this row. The caller's array is no longer referenced.
			storage[index] = IN_CHUNK;
			rawData[index] = null;
			offsets[index] = 0;
			lengths[index] = 0;
		}
	}

	final void putChars(int index, char[] chars, int offset, int length)
		throws SQLException
	{
		// This store only accepts bytes; the char setters always throw.
		throw new SQLException(
			"This method should not be called by an instance of " +
			"BaseCsvColumnBinary.");
	}

	final void putBytes(int index, byte[] bytes, int offset, int length)
		throws SQLException
	{
		// Writes to freed rows are silently ignored.
		if (freed[index])
			return;

		// Appends never write into rawData, which may be the caller's array kept by setBytesLazy.
		// The row is copied into a chunk first.
		moveToChunk(index);
		chunks[index].append(bytes, offset, length);
	}

	final void setChars(int index, char[] chars, int pos, int length)
		throws SQLException
	{
		throw new SQLException(
			"This method should not be called by an instance of " +
			"BaseCsvColumnBinary.");
	}

	/**
	 * Keeps a reference to the caller's array while nothing is stored yet;
	 * otherwise the bytes are appended to the chunk.
	 */
	final void setBytesLazy(int index, byte[] bytes, int pos, int len)
		throws SQLException
	{
		// A buffer row of length 0 counts as empty, so a zero-length call leaves the next call
		// free to replace the reference. Example: calls with 10 and then 5 bytes give a 15-byte
		// chunk. Its first 10 bytes are a copy of the first array.
		if (storage[index] == IN_BUFFER && lengths[index] == 0)
		{
			rawData[index] = bytes;
			offsets[index] = pos;
			lengths[index] = len;
		}
		else
			putBytes(index, bytes, pos, len);
	}

	/**
	 * Converts the raw data for the specified element to string.
	 * An exception is thrown on error.
	 */
	final void decodeString(int index, int offset, int length)
		throws SQLException
	{
		// offset is relative to the row's data. In buffer mode it is added to offsets[index]; in
		// chunk mode it indexes the chunk bytes directly.
		if (storage[index] == IN_BUFFER)
		{
			try
			{
				fileNames[index] = new String(rawData[index], offsets[index] + offset, length, encoding);
			}
			catch (UnsupportedEncodingException e)
			{
				throw connection.getExceptions().fromException(e);
			}
		}
		else
		{
			try
			{
				fileNames[index] = new String(chunks[index].getBytes(), offset, length, encoding);
			}
			catch (UnsupportedEncodingException e)
			{
				throw connection.getExceptions().fromException(e);
			}
		}

		// From here on, reads of this row go through openFile.
		storage[index] = IN_FILE;
		// Copy-on-read is turned off whenever encoding differs from originalEncoding, ignoring
		// case.
		if (!originalEncoding.equalsIgnoreCase(encoding)) copyOnReadActive = false;
	}

	/**
	 * Shortens the stored data of the specified element by the given
	 * number of bytes.
	 */
	final void advance(int index, int count)
	{
		// Removes count bytes from the end, never the start; offsets stays unchanged. Example: a
		// 20-byte row advanced by 4 reads as its first 16 bytes. count must not exceed the stored
		// length.
		if (storage[index] == IN_BUFFER)
			lengths[index] -= count;
		else
			chunks[index].setLength(chunks[index].getLength() - count);
	}

	/**
	 * Reads characters from a data store at the specified symbolic value into
	 * a char[] array at the specified offset of length. In case of errors, an
	 * exception is thrown to the caller.
	 *
	 * @param index the index to read the characters from
	 * @param size the start position in the bytes
	 * @param dest the char[] where the characters will be read
	 * @param pos the start position in the char[] array
	 * @param len the number of characters to read
	 * @return number of characters read
	 */
	final long readChars(int index, long size, char[] dest, int pos, int len)
		throws SQLException
	{
		if (freed[index])
			throw connection.getExceptions().createErrorCode(6156);

		if (storage[index] == IN_FILE && fileReaders[index] == null)
			openFile(index);

		// A null dest asks for the stored length in bytes instead of reading.
		if (dest == null)
		{
			if (storage[index] == IN_BUFFER)
			{
				return lengths[index];
			}
			else if (storage[index] == IN_CHUNK)
			{
				return chunks[index].getLength();
			}
			else
			{
				try {
					return files[index].length();
				} catch (IOException e) {
					throw connection.getExceptions().fromException(e);
				}
			}
		}

		if (storage[index] == IN_BUFFER)
		{
			if (size > lengths[index])
				throw connection.getExceptions().createErrorCode(6157);

			// Every call decodes the whole row again, so reading a row in n pieces costs n full
			// decodes.
			char[] chars;
			try
			{
				chars = new String(rawData[index],
					offsets[index],
					lengths[index],
					encoding).toCharArray();
			}
			catch (UnsupportedEncodingException e)
			{
				throw connection.getExceptions().fromException(e);
			}

			// Clamps the request to what remains. Example: 10 stored units, size 7 and len 5 give
			// len 3.
			if (size > chars.length)
				throw connection.getExceptions().createErrorCode(6157);

			if (len > chars.length - (int)size)
				len = chars.length - (int)size;

			System.arraycopy(chars, (int)size, dest, pos, len);
		}
		else if (storage[index] == IN_CHUNK)
		{
			if (size > chunks[index].getLength())
				throw connection.getExceptions().createErrorCode(6157);

			char[] chars;
			try
			{
				chars = new String(chunks[index].getBytes(),
					0, chunks[index].getLength(),
					encoding).toCharArray();
			}
			catch (UnsupportedEncodingException e)
			{
				throw connection.getExceptions().fromException(e);
			}

			if (size > chars.length)
				throw connection.getExceptions().createErrorCode(6157);

			if (len > chars.length - (int)size)
				len = chars.length - (int)size;

			System.arraycopy(chars, (int)size, dest, pos, len);
		}
		else
		{
			// A read that continues exactly at readPositions streams from the open reader. Any
			// other position reopens the file and works from a decoded copy.
			if (readPositions[index] == size)
			{
				try
				{
					len = fileReaders[index].read(dest, pos, len);
				}
				catch (IOException e)
				{
					throw new SQLException(e.getMessage());
				}

				// End of stream is reported as 0, not -1.
				if (len == -1)
					return 0;
				readPositions[index] += len;
			}
			else
			{
				closeFile(index);
				openFile(index);

				char[] chars = readString(index).toCharArray();
				readPositions[index] = chars.length;

				if (size > chars.length)
					throw connection.getExceptions().createErrorCode(6157);

				if (len > chars.length - (int)size)
					len = chars.length - (int)size;

				System.arraycopy(chars, (int)size, dest, pos, len);
			}
		}

		return len;
	}

	/**
	 * Reads bytes from a data store at the specified symbolic value into a
	 * byte[] array at the specified offset of length. In case of errors,
	 * an exception is thrown to the caller.
	 *
	 * @param index the index to read the characters from
	 * @param size the start position in the bytes
	 * @param dest the byte[] where the bytes will be read
	 * @param pos the start position in the byte[] array
	 * @param len the number of bytes to read
	 * @return number of bytes read
	 */
	final long readBytes(int index, long size, byte[] dest, int pos, int len)
		throws SQLException
	{
		if (freed[index])
			throw connection.getExceptions().createErrorCode(6156);

		if (storage[index] == IN_FILE && fileStreams[index] == null)
			openFile(index);

		// In buffer and chunk form the length is counted in decoded bytes: two stored bytes per
		// output byte, minus one when hasByteOrderMark is true. Example: 22 stored bytes with the
		// mark give 10. File rows report the raw file length.
		if (dest == null)
		{
			if (storage[index] == IN_BUFFER)
			{
				boolean isAscii = BinaryDecoder.hasByteOrderMark(rawData[index], offsets[index], lengths[index]);
				return (lengths[index]/2 - (isAscii ? 1 : 0));
			}
			else if (storage[index] == IN_CHUNK)
			{
				boolean isAscii = BinaryDecoder.hasByteOrderMark(chunks[index].getBytes(), 0, chunks[index].getLength());
				return (chunks[index].getLength()/2 - (isAscii ? 1 : 0));
			}
			else
			{
				try {
					return files[index].length();
				} catch (IOException e) {
					throw connection.getExceptions().fromException(e);
				}
			}
		}

		if (storage[index] == IN_BUFFER)
		{
			boolean isAscii = BinaryDecoder.hasByteOrderMark(rawData[index], offsets[index], lengths[index]);

			int size2 = (lengths[index]/2 - (isAscii ? 1 : 0));
			if (size > size2)
				throw connection.getExceptions().createErrorCode(6157);

			if (len > size2 - (int)size)
				len = size2 - (int)size;

			// The start position in stored bytes is size*2, plus 2 when the mark is present.
			// Example: size 3 with the mark starts at stored byte 6+2=8, and len 4 decodes 8
			// stored bytes.
			BinaryDecoder.decodeBytes(rawData[index], offsets[index] + ((((int)size)<<1) + (isAscii ? 2:0)), len<<1, dest, pos);
		}
		else if (storage[index] == IN_CHUNK)
		{
			boolean isAscii = BinaryDecoder.hasByteOrderMark(chunks[index].getBytes(), 0, chunks[index].getLength());

			int size2 = (chunks[index].getLength()/2 - (isAscii ? 1 : 0));
			if (size > size2)
				throw connection.getExceptions().createErrorCode(6157);

			if (len > size2 - (int)size)
				len = size2 - (int)size;

			BinaryDecoder.decodeBytes(chunks[index].getBytes(), (((int)size)<<1) + (isAscii ? 2:0), len<<1, dest, pos);
		}
		else
		{
			try {
				final long length = files[index].length();
				if (size > length)
					throw connection.getExceptions().createErrorCode(6157);

				// A start equal to the file length gives len 0.
				if (len > length - size)
					len = (int)(length - size);

				if (files[index].getFilePointer() == size)
				{
					len = fileStreams[index].read(dest, pos, len);
				}
				else
				{
					files[index].seek(size);
					len = fileStreams[index].read(dest, pos, len);
				}
			} catch (IOException e) {
				throw connection.getExceptions().fromException(e);
			}
		}

		return len;
	}

	/**
	 * Reads bytes from a data store at the specified symbolic value into a
	 * byte[] array at the specified offset of length. In case of errors,
	 * an exception is thrown to the caller. Unlike readBytes, the stored
	 * bytes are copied as they are.
	 *
	 * @param index the index to read the bytes from
	 * @param size the start position in the bytes
	 * @param dest the byte[] where the bytes will be read
	 * @param pos the start position in the byte[] array
	 * @param len the number of bytes to read
	 * @return number of bytes read
	 */
	final long peekBytes(int index, long size, byte[] dest, int pos, int len)
		throws SQLException
	{
		if (freed[index])
			throw connection.getExceptions().createErrorCode(6156);

		if (storage[index] == IN_FILE && fileStreams[index] == null)
			openFile(index);

		// Unlike readBytes, lengths and offsets here are raw stored bytes, with no halving and no
		// mark skipping.
		if (dest == null)
		{
			if (storage[index] == IN_BUFFER)
				return lengths[index];
			else if (storage[index] == IN_CHUNK)
				return chunks[index].getLength();
			else
			{
				try {
					return files[index].length();
				} catch (IOException e) {
					throw connection.getExceptions().fromException(e);
				}
			}
		}

		if (storage[index] == IN_BUFFER)
		{
			if (size > lengths[index])
				throw connection.getExceptions().createErrorCode(6157);

			if (len > lengths[index] - (int)size)
				len = lengths[index] - (int)size;

			System.arraycopy(rawData[index], offsets[index] + (int)size, dest, pos, len);
		}
		else if (storage[index] == IN_CHUNK)
		{
			if (size > chunks[index].getLength())
				throw connection.getExceptions().createErrorCode(6157);

			if (len > chunks[index].getLength() - (int)size)
				len = chunks[index].getLength() - (int)size;

			System.arraycopy(chunks[index].getBytes(), (int)size, dest, pos, len);
		}
		else
		{
			try {
				final long length = files[index].length();
				if (size > length)
					throw connection.getExceptions().createErrorCode(6157);

				if (len > length - size)
					len = (int)(length - size);

				if (files[index].getFilePointer() == size)
				{
					len = fileStreams[index].read(dest, pos, len);
				}
				else
				{
					files[index].seek(size);
					len = fileStreams[index].read(dest, pos, len);
				}
			} catch (IOException e) {
				throw connection.getExceptions().fromException(e);
			}
		}

		return len;
	}

	/**
	 * Reads a data store at the specified symbolic value. In case
	 * of errors, an exception is thrown to the caller.
	 *
	 * @param index the index to read the characters from
	 * @return string read at symbolic value
	 */
	final String readString(int index) throws SQLException
	{
		if (freed[index])
			throw connection.getExceptions().createErrorCode(6156);

		// The file is read through a freshly opened reader, so the whole file is returned each time.
		if (storage[index] == IN_FILE)
		{
			closeFile(index);
			openFile(index);
		}

		if (storage[index] == IN_BUFFER)
		{
			try
			{
				return new String(rawData[index], offsets[index], lengths[index], encoding);
			}
			catch (UnsupportedEncodingException e)
			{
				throw connection.getExceptions().fromException(e);
			}
		}
		else if (storage[index] == IN_CHUNK)
		{
			try
			{
				return new String(chunks[index].getBytes(), 0, chunks[index].getLength(), encoding);
			}
			catch (UnsupportedEncodingException e)
			{
				throw connection.getExceptions().fromException(e);
			}
		}
		else
		{
			// Reads the file to its end in 1024-char pieces from the reader opened above.
			StringBuffer str = new StringBuffer();

			char[] buffer = new char[1024];
			int len;

			boolean done = false;
			while (!done)
			{
				try
				{
					len = fileReaders[index].read(buffer, 0, buffer.length);
				}
				catch (IOException e)
				{
					throw connection.exceptions.fromException(e);
				}

				if (len == -1)
					done = true;
				else
					str.append(buffer, 0, len);
			}

			return str.toString();
		}
	}

	/**
	 * Reads a data store at the specified symbolic value as a BigDecimal.
	 * In case of errors, an exception is thrown to the caller.
	 *
	 * @param index the index to read from
	 */
	final BigDecimal readBigDecimal(int index) throws SQLException
	{
		if (freed[index])
			throw connection.getExceptions().createErrorCode(6156);

		// The typed readers handle buffer storage directly and read every other state from
		// chunks[index].
		if (storage[index] == IN_BUFFER)
			return BinaryDecoder.toBigDecimal(rawData[index], offsets[index], lengths[index]);
		else
			return BinaryDecoder.toBigDecimal(chunks[index].getBytes(), 0, chunks[index].getLength());
	}

	/**
	 * Reads a data store at the specified symbolic value as a double.
	 * In case of errors, an exception is thrown to the caller.
	 *
	 * @param index the index to read from
	 */
	final double readDouble(int index) throws SQLException
	{
		if (freed[index])
			throw connection.getExceptions().createErrorCode(6156);

		if (storage[index] == IN_BUFFER)
			return BinaryDecoder.toDouble(rawData[index], offsets[index], lengths[index]);
		else
			return BinaryDecoder.toDouble(chunks[index].getBytes(), 0, chunks[index].getLength());
	}

	/**
	 * Reads a data store at the specified symbolic value as a float.
	 * In case of errors, an exception is thrown to the caller.
	 *
	 * @param index the index to read from
	 */
	final float readFloat(int index) throws SQLException
	{
		if (freed[index])
			throw connection.getExceptions().createErrorCode(6156);

		if (storage[index] == IN_BUFFER)
			return BinaryDecoder.toFloat(rawData[index], offsets[index], lengths[index]);
		else
			return BinaryDecoder.toFloat(chunks[index].getBytes(), 0, chunks[index].getLength());
	}

	/**
	 * Reads a data store at the specified symbolic value as a long.
	 * In case of errors, an exception is thrown to the caller.
	 *
	 * @param index the index to read from
	 */
	final long readLong(int index) throws SQLException
	{
		if (freed[index])
			throw connection.getExceptions().createErrorCode(6156);

		if (storage[index] == IN_BUFFER)
			return BinaryDecoder.toLong(rawData[index], offsets[index], lengths[index]);
		else
			return BinaryDecoder.toLong(chunks[index].getBytes(), 0, chunks[index].getLength());
	}

	/**
	 * Reads a data store at the specified symbolic value as an int.
	 * In case of errors, an exception is thrown to the caller.
	 *
	 * @param index the index to read from
	 */
	final int readInt(int index) throws SQLException
	{
		if (freed[index])
			throw connection.getExceptions().createErrorCode(6156);

		if (storage[index] == IN_BUFFER)
			return BinaryDecoder.toInt(rawData[index], offsets[index], lengths[index]);
		else
			return BinaryDecoder.toInt(chunks[index].getBytes(), 0, chunks[index].getLength());
	}

	/**
	 * Reads a data store at the specified symbolic value as a short.
	 * In case of errors, an exception is thrown to the caller.
	 *
	 * @param index the index to read from
	 */
	final short readShort(int index) throws SQLException
	{
		if (freed[index])
			throw connection.getExceptions().createErrorCode(6156);

		if (storage[index] == IN_BUFFER)
			return BinaryDecoder.toShort(rawData[index], offsets[index], lengths[index]);
		else
			return BinaryDecoder.toShort(chunks[index].getBytes(), 0, chunks[index].getLength());
	}

	/**
	 * Reads a data store at the specified symbolic value as a boolean.
	 * In case of errors, an exception is thrown to the caller.
	 *
	 * @param index the index to read from
	 */
	final boolean readBoolean(int index) throws SQLException
	{
		if (freed[index])
			throw connection.getExceptions().createErrorCode(6156);

		// Any nonzero byte reads as true.
		if (storage[index] == IN_BUFFER)
			return BinaryDecoder.toByte(rawData[index], offsets[index], lengths[index]) != 0;
		else
			return BinaryDecoder.toByte(chunks[index].getBytes(), 0, chunks[index].getLength()) != 0;
	}

	/**
	 * Reads a data store at the specified symbolic value as a SqlDateTime.
	 * In case of errors, an exception is thrown to the caller.
	 *
	 * @param index the index to read from
	 */
	final SqlDateTime readValue(int index) throws SQLException
	{
		if (freed[index])
			throw connection.getExceptions().createErrorCode(6156);

		if (storage[index] == IN_BUFFER)
			return BinaryDecoder.toValue(rawData[index], offsets[index], lengths[index]);
		else
			return BinaryDecoder.toValue(chunks[index].getBytes(), 0, chunks[index].getLength());
	}

	/**
	 * Reads a data store at the specified symbolic value as a byte.
	 * In case of errors, an exception is thrown to the caller.
	 *
	 * @param index the index to read from
	 */
	final byte readByte(int index) throws SQLException
	{
		if (freed[index])
			throw connection.getExceptions().createErrorCode(6156);

		if (storage[index] == IN_BUFFER)
			return BinaryDecoder.toByte(rawData[index], offsets[index], lengths[index]);
		else
			return BinaryDecoder.toByte(chunks[index].getBytes(), 0, chunks[index].getLength());
	}
}
