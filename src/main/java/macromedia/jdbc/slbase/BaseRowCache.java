package macromedia.jdbc.slbase;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * Client-side copy of the rows of a scroll-insensitive result set, in a temporary file: rows are
 * read from the driver as far as they are needed and can then be visited in any order. LOB
 * values are kept as their driver objects (BaseImplResultSet.writeBlob/readBlob ...); long data
 * is kept up to the driver's limit (0 for none).
 */
class BaseRowCache
{
	private BaseImplResultSet impl;
	private BaseColumns columns;
	private BaseConnection connection;
	private BaseExceptions exceptions;
	private int maxLongSize;
	private File file;
	private RandomAccessFile raf;
	/**
	 * Entry n-1 holds the file offset of row n, so the size of the list is the number of rows
	 * held.
	 */
	private ArrayList offsets = new ArrayList();
	/**
	 * Set once the driver has no further row; after that no more fetches are made.
	 */
	private boolean complete;
	// A copy begun while the result was read: the rows the driver had passed, and whether the
	// copy begins at the driver's current row.
	private int skipped;
	private boolean atCurrent;

	BaseRowCache(BaseImplResultSet impl, BaseColumns columns, BaseConnection connection, BaseExceptions exceptions,
		int maxLongSize) throws SQLException
	{
		this.impl = impl;
		this.columns = columns;
		this.connection = connection;
		this.exceptions = exceptions;
		this.maxLongSize = maxLongSize;
		try
		{
			file = File.createTempFile("slrows", ".tmp");
			// The file is removed at exit even if close is never called.
			file.deleteOnExit();
			raf = new RandomAccessFile(file, "rw");
		}
		catch (IOException e)
		{
			throw exceptions.getException(6020, e.toString());
		}
	}

	/**
	 * Begins the copy after the driver's first 'skipped' rows; with atCurrent the driver is on the
	 * row after them.
	 */
	void startAt(int skipped, boolean atCurrent)
	{
		this.skipped = skipped;
		this.atCurrent = atCurrent;
	}

	/**
	 * Reads rows from the driver until the cache holds n rows or the result ends; returns the
	 * number of rows held.
	 */
	int fetchUpTo(int n) throws SQLException
	{
		try
		{
			while (!complete && offsets.size() < n)
			{
				// The driver already sits on the first row to copy, so that row is read without
				// moving. This happens only on the first pass.
				if (atCurrent)
					atCurrent = false;
				else if (!impl.fetchAtPosition(skipped + offsets.size() + 1))
				{
					complete = true;
					break;
				}
				// Each row is appended at the end of the file, since getRow may have moved the
				// file pointer between fetches.
				long pos = raf.length();
				raf.seek(pos);
				for (int i = 1; i <= columns.count(0); i++)
					write(impl.getData(i, columns.get(i).baseDataType));
				// The offset is recorded only after every column is written, so a row whose write
				// fails is not counted.
				offsets.add(Long.valueOf(pos));
			}
		}
		catch (IOException e)
		{
			throw exceptions.getException(6020, e.toString());
		}
		return offsets.size();
	}

	/** The number of rows, reading all of them. */
	int fetchAll() throws SQLException
	{
		// A bound of Integer.MAX_VALUE means reading until the result ends.
		return fetchUpTo(Integer.MAX_VALUE);
	}

	boolean isComplete()
	{
		return complete;
	}

	private byte[] readLimited(InputStream in) throws IOException
	{
		java.io.ByteArrayOutputStream bo = new java.io.ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1)
		{
			bo.write(b, 0, n);
			// The last 4096-byte block can overshoot the limit, so the bytes are cut back below.
			// For example, a limit of 5000 stops after 8192 bytes, and 5000 are kept.
			if (maxLongSize > 0 && bo.size() >= maxLongSize)
				break;
		}
		byte[] all = bo.toByteArray();
		if (maxLongSize > 0 && all.length > maxLongSize)
		{
			byte[] cut = new byte[maxLongSize];
			System.arraycopy(all, 0, cut, 0, maxLongSize);
			return cut;
		}
		return all;
	}

	private String readLimited(Reader in) throws IOException
	{
		StringBuffer sb = new StringBuffer();
		char[] c = new char[4096];
		int n;
		while ((n = in.read(c)) != -1)
		{
			sb.append(c, 0, n);
			if (maxLongSize > 0 && sb.length() >= maxLongSize)
				break;
		}
		// Trims the same overshoot for characters.
		if (maxLongSize > 0 && sb.length() > maxLongSize)
			sb.setLength(maxLongSize);
		return sb.toString();
	}

	private void writeBytes(byte[] b) throws IOException
	{
		raf.writeInt(b.length);
		raf.write(b);
	}

	private void writeString(String s) throws IOException
	{
		// The length counts chars, and writeChars stores two bytes per char, which readString
		// reads back one at a time.
		raf.writeInt(s.length());
		raf.writeChars(s);
	}

	/**
	 * Writes one value: its type (negative for NULL), then the value.
	 */
	private void write(BaseData d) throws IOException, SQLException
	{
		// The type code is stored in one byte and negated for NULL, so codes must be positive and
		// fit in a signed byte for getRow to tell the two apart.
		int type = d.getType();
		if (d.isNull())
		{
			raf.writeByte(-type);
			return;
		}
		raf.writeByte(type);
		switch (type)
		{
		case BaseData.BYTES: writeBytes(d.getBytesNoConvert()); break;
		case BaseData.INTEGER: raf.writeInt(d.getIntegerNoConvert()); break;
		case BaseData.LONG: raf.writeLong(d.getLongNoConvert()); break;
		case BaseData.FLOAT: raf.writeFloat(d.getFloatNoConvert()); break;
		case BaseData.DOUBLE: raf.writeDouble(d.getDoubleNoConvert()); break;
		// The string form of a BigDecimal reads back exactly with new BigDecimal(String).
		case BaseData.BIGDECIMAL: writeString(d.getBigDecimalNoConvert().toString()); break;
		case BaseData.BOOLEAN: raf.writeBoolean(d.getBooleanNoConvert()); break;
		case BaseData.STRING: writeString(d.getStringNoConvert()); break;
		case BaseData.DATE: raf.writeLong(d.getDateNoConvert().getTime()); break;
		case BaseData.TIME: raf.writeLong(d.getTimeNoConvert().getTime()); break;
		case BaseData.TIMESTAMP:
			raf.writeLong(d.getTimestampNoConvert().getTime());
			// The nanos are stored as well because the millisecond time drops precision below a
			// millisecond.
			raf.writeInt(d.getTimestampNoConvert().getNanos());
			break;
		case BaseData.BINARYSTREAM: writeBytes(readLimited(d.getBinaryStreamNoConvert())); break;
		case BaseData.ASCIISTREAM: writeBytes(readLimited(d.getASCIIStreamNoConvert())); break;
		case BaseData.CHARACTERSTREAM: writeString(readLimited(d.getCharacterStreamReaderNoConvert())); break;
		case BaseData.BLOB: impl.writeBlob(raf, (BaseImplBlob) d.data); break;
		case BaseData.CLOB: impl.writeClob(raf, (BaseImplClob) d.data); break;
		// Other types are stored as their string form and restored with setString.
		default: writeString(d.getString(exceptions)); break;
		}
	}

	private byte[] readBytes() throws IOException
	{
		byte[] b = new byte[raf.readInt()];
		raf.readFully(b);
		return b;
	}

	private String readString() throws IOException
	{
		int n = raf.readInt();
		char[] c = new char[n];
		for (int i = 0; i < n; i++)
			c[i] = raf.readChar();
		return new String(c);
	}

	/**
	 * The values of row n (from 1), which must be in the cache.
	 */
	BaseData[] getRow(int n) throws SQLException
	{
		try
		{
			// An n outside 1 to the number of rows held throws IndexOutOfBoundsException from the
			// list.
			raf.seek(((Long) offsets.get(n - 1)).longValue());
			BaseData[] row = new BaseData[columns.count(0)];
			for (int i = 0; i < row.length; i++)
			{
				int type = raf.readByte();
				// Math.abs undoes the negation that marks a NULL.
				BaseData d = new BaseData(Math.abs(type), null, connection);
				row[i] = d;
				if (type <= 0)
				{
					d.setNull(-type);
					continue;
				}
				switch (type)
				{
				case BaseData.BYTES: d.setBytes(readBytes()); break;
				case BaseData.INTEGER: d.setInteger(raf.readInt()); break;
				case BaseData.LONG: d.setLong(raf.readLong()); break;
				case BaseData.FLOAT: d.setFloat(raf.readFloat()); break;
				case BaseData.DOUBLE: d.setDouble(raf.readDouble()); break;
				case BaseData.BIGDECIMAL: d.setBigDecimal(new BigDecimal(readString())); break;
				case BaseData.BOOLEAN: d.setBoolean(raf.readBoolean()); break;
				case BaseData.STRING: d.setString(readString()); break;
				case BaseData.DATE: d.setDate(new Date(raf.readLong())); break;
				case BaseData.TIME: d.setTime(new Time(raf.readLong())); break;
				case BaseData.TIMESTAMP:
				{
					Timestamp ts = new Timestamp(raf.readLong());
					ts.setNanos(raf.readInt());
					d.setTimestamp(ts);
					break;
				}
				case BaseData.BINARYSTREAM: d.setBytes(readBytes()); break;
				// Each stored byte becomes one char under ISO-8859-1.
				case BaseData.ASCIISTREAM: d.setString(new String(readBytes(), java.nio.charset.StandardCharsets.ISO_8859_1)); break;
				case BaseData.CHARACTERSTREAM: d.setString(readString()); break;
				case BaseData.BLOB: d.setBlob(impl.readBlob(raf)); break;
				case BaseData.CLOB: d.setClob(impl.readClob(raf)); break;
				default: d.setString(readString()); break;
				}
			}
			return row;
		}
		catch (IOException e)
		{
			throw exceptions.getException(6020, e.toString());
		}
	}

	void close()
	{
		try
		{
			// Errors on close are ignored so that the file is still deleted.
			raf.close();
		}
		catch (IOException e)
		{
		}
		file.delete();
	}
}
