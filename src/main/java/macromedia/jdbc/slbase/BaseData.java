/*
 * Holds one typed value and converts it on demand. The setters store a boxed or reference value
 * with its type code through set, and each typed getter switches on that code. A getter either
 * returns the value as it is, derives one (numbers through getLong or getBigDecimal, text through
 * getString), or throws the 6006 conversion error. Reading a binary, ASCII or character stream as
 * bytes or text drains it into memory, replaces the stored stream with the bytes or String and
 * changes the type code, so later reads see that value rather than a drained stream. A null value
 * gives null from object getters and 0 or false from primitive ones.
 */
package macromedia.jdbc.slbase;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * One value moving between the application and the driver, tagged with its type:
 * 2 bytes, 4 int, 5 long, 6 float, 7 double, 8 BigDecimal, 9 boolean, 10 String, 11 Date,
 * 12 Time, 13 Timestamp, 14 binary stream, 15 ASCII stream, 18 character stream, 19 Blob,
 * 20 Clob. The getters with a BaseExceptions argument convert to the type asked for; the
 * ...NoConvert getters return the value as stored.
 */
public class BaseData
{
	public static final int BYTES = 2;
	public static final int INTEGER = 4;
	public static final int LONG = 5;
	public static final int FLOAT = 6;
	public static final int DOUBLE = 7;
	public static final int BIGDECIMAL = 8;
	public static final int BOOLEAN = 9;
	public static final int STRING = 10;
	public static final int DATE = 11;
	public static final int TIME = 12;
	public static final int TIMESTAMP = 13;
	public static final int BINARYSTREAM = 14;
	public static final int ASCIISTREAM = 15;
	public static final int CHARACTERSTREAM = 18;
	public static final int BLOB = 19;
	public static final int CLOB = 20;

	/**
	 * One of the constants above; after setNull it still names the SQL type of a value that is
	 * absent.
	 */
	protected int type;
	protected Object data;
	/**
	 * Kept apart from data so that setNull can record a type with no value; the constructor and
	 * set derive it from data == null.
	 */
	protected boolean isNull;
	/**
	 * Used to wrap internal lob implementations and to ask the connection whether long binary or
	 * character values may become lobs; it may be null, which getBlob and getClob test before use.
	 */
	protected BaseConnection connection;

	public BaseData(int type, Object data, BaseConnection connection)
	{
		this.type = type;
		this.data = data;
		this.isNull = (data == null);
		this.connection = connection;
	}

	public int getType()
	{
		return type;
	}

	public boolean isNull()
	{
		return isNull;
	}

	/**
	 * The type is kept, so a later getType still reports what kind of null this is.
	 */
	public void setNull(int type)
	{
		this.type = type;
		this.data = null;
		this.isNull = true;
	}

	/**
	 * Shared by every setter; passing null to an object setter leaves the holder null under that
	 * setter's type.
	 */
	private void set(int type, Object value)
	{
		this.type = type;
		this.data = value;
		this.isNull = (value == null);
	}

	// ------------------------------------------------------------ setters

	public void setBytes(byte[] v) { set(BYTES, v); }
	/**
	 * Primitive values are boxed here, so these setters can never make the holder null.
	 */
	public void setInteger(int v) { set(INTEGER, Integer.valueOf(v)); }
	public void setLong(long v) { set(LONG, Long.valueOf(v)); }
	public void setFloat(float v) { set(FLOAT, Float.valueOf(v)); }
	public void setDouble(double v) { set(DOUBLE, Double.valueOf(v)); }
	public void setBigDecimal(BigDecimal v) { set(BIGDECIMAL, v); }
	public void setBoolean(boolean v) { set(BOOLEAN, Boolean.valueOf(v)); }
	public void setString(String v) { set(STRING, v); }
	public void setDate(Date v) { set(DATE, v); }
	public void setTime(Time v) { set(TIME, v); }
	public void setTimestamp(Timestamp v) { set(TIMESTAMP, v); }
	public void setBinaryStream(InputStream v) { set(BINARYSTREAM, v); }
	public void setASCIIStream(InputStream v) { set(ASCIISTREAM, v); }
	public void setCharacterStreamReader(Reader v) { set(CHARACTERSTREAM, v); }
	public void setBlob(BaseImplBlob v) { set(BLOB, v); }
	public void setBlob(Blob v) { set(BLOB, v); }
	public void setClob(BaseImplClob v) { set(CLOB, v); }
	public void setClob(Clob v) { set(CLOB, v); }

	// ------------------------------------------------------------ as stored

	public int getIntegerNoConvert() { return ((Integer) data).intValue(); }
	/**
	 * The NoConvert getters cast without checking the type code, so the caller must already know
	 * which type is stored.
	 */
	public long getLongNoConvert() { return ((Long) data).longValue(); }
	public float getFloatNoConvert() { return ((Float) data).floatValue(); }
	public double getDoubleNoConvert() { return ((Double) data).doubleValue(); }
	public BigDecimal getBigDecimalNoConvert() { return (BigDecimal) data; }
	public boolean getBooleanNoConvert() { return ((Boolean) data).booleanValue(); }
	public String getStringNoConvert() { return (String) data; }
	public byte[] getBytesNoConvert() { return (byte[]) data; }
	public Date getDateNoConvert() { return (Date) data; }
	public Time getTimeNoConvert() { return (Time) data; }
	public Timestamp getTimestampNoConvert() { return (Timestamp) data; }
	public InputStream getBinaryStreamNoConvert() { return (InputStream) data; }
	public InputStream getASCIIStreamNoConvert() { return (InputStream) data; }
	public Reader getCharacterStreamReaderNoConvert() { return (Reader) data; }

	/**
	 * A stored BaseImplBlob is wrapped in a new BaseBlob with the connection on each call; any
	 * other Blob, or null, is returned as stored.
	 */
	public Blob getBlobNoConvert()
	{
		if (data instanceof BaseImplBlob)
			return new BaseBlob((BaseImplBlob) data, connection);
		return (Blob) data;
	}

	public Clob getClobNoConvert()
	{
		if (data instanceof BaseImplClob)
			return new BaseClob((BaseImplClob) data, connection);
		return (Clob) data;
	}

	// ------------------------------------------------------------ conversions

	private SQLException conversion(BaseExceptions exceptions, String target)
	{
		// The exception is returned, not thrown, so each caller writes throw conversion(...) and
		// the compiler sees that the branch ends.
		return exceptions.getException(6006, target);
	}

	/**
	 * Reads in 4096-byte chunks until read returns -1; the stream is left open.
	 */
	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		int n;
		while ((n = in.read(b)) != -1)
			bo.write(b, 0, n);
		return bo.toByteArray();
	}

	private static String readAll(Reader in) throws IOException
	{
		StringWriter w = new StringWriter();
		char[] c = new char[4096];
		int n;
		while ((n = in.read(c)) != -1)
			w.write(c, 0, n);
		return w.toString();
	}

	/**
	 * Two hex digits per byte, high half first. For byte 0x3A, (0x3A >> 4) & 0xF is 3 and 0x3A &
	 * 0xF is 10, giving "3a", then "3A" after toUpperCase. For -1 the shift keeps the sign, but
	 * the & 0xF mask still gives 15 and 15, so "FF".
	 */
	private static String hex(byte[] b)
	{
		StringBuffer sb = new StringBuffer(b.length * 2);
		for (int i = 0; i < b.length; i++)
		{
			sb.append(Character.forDigit((b[i] >> 4) & 0xF, 16));
			sb.append(Character.forDigit(b[i] & 0xF, 16));
		}
		return sb.toString().toUpperCase();
	}

	public String getString(BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return null;
		try
		{
			switch (type)
			{
			case STRING:
				return (String) data;
			case BYTES:
				return hex((byte[]) data);
			case BIGDECIMAL:
				// toPlainString avoids exponent notation: a BigDecimal built from "1E+3" gives
				// "1000" here, not "1E+3".
				return ((BigDecimal) data).toPlainString();
			case BINARYSTREAM:
				// The drained stream is replaced by its bytes and the type becomes BYTES, so a
				// second call takes the BYTES branch instead of rereading a stream that is already
				// at its end.
				data = readAll((InputStream) data);
				type = BYTES;
				return hex((byte[]) data);
			case ASCIISTREAM:
				// ISO-8859-1 maps each byte to exactly one character, so a stream of n bytes
				// becomes a String of length n.
				data = new String(readAll((InputStream) data), StandardCharsets.ISO_8859_1);
				type = STRING;
				return (String) data;
			case CHARACTERSTREAM:
				data = readAll((Reader) data);
				type = STRING;
				return (String) data;
			case CLOB:
			{
				Clob c = getClobNoConvert();
				// Lob positions start at 1, and the length is cast to int, so the whole lob is
				// read as one String.
				return c.getSubString(1, (int) c.length());
			}
			case BLOB:
			{
				Blob b = getBlobNoConvert();
				return hex(b.getBytes(1, (int) b.length()));
			}
			default:
				// Covers INTEGER, LONG, FLOAT, DOUBLE, BOOLEAN and the date and time types through
				// their own toString.
				return data.toString();
			}
		}
		catch (IOException e)
		{
			// Read failures from draining a stream come out as error 6020 carrying the
			// IOException's text.
			throw exceptions.getException(6020, e.toString());
		}
	}

	public BigDecimal getBigDecimal(BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return null;
		switch (type)
		{
		case INTEGER:
		case LONG:
			return BigDecimal.valueOf(((Number) data).longValue());
		case FLOAT:
		case DOUBLE:
			// Going through toString keeps the short decimal form: Float 0.1f gives "0.1" and so
			// BigDecimal 0.1, whereas building from the double value would give
			// 0.100000001490116...
			return new BigDecimal(data.toString());
		case BIGDECIMAL:
			return (BigDecimal) data;
		case BOOLEAN:
			return ((Boolean) data).booleanValue() ? BigDecimal.ONE : BigDecimal.ZERO;
		case STRING:
		case ASCIISTREAM:
		case CHARACTERSTREAM:
		case CLOB:
			try
			{
				// The text is trimmed first, so " 12.5 " gives 12.5; text that is not a number
				// gives the 6006 error. Reading a stream here caches it through getString.
				return new BigDecimal(getString(exceptions).trim());
			}
			catch (NumberFormatException e)
			{
				throw conversion(exceptions, "BigDecimal");
			}
		default:
			throw conversion(exceptions, "BigDecimal");
		}
	}

	public int getInteger(BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return 0;
		if (type == INTEGER)
			return ((Integer) data).intValue();
		// Every other type goes through getLong and is then range checked: a long of 3000000000
		// exceeds Integer.MAX_VALUE and throws.
		long l = getLong(exceptions);
		if (l < Integer.MIN_VALUE || l > Integer.MAX_VALUE)
			throw conversion(exceptions, "int");
		return (int) l;
	}

	public long getLong(BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return 0;
		switch (type)
		{
		case INTEGER:
		case LONG:
			return ((Number) data).longValue();
		case FLOAT:
		case DOUBLE:
		{
			double d = ((Number) data).doubleValue();
			// NaN fails both comparisons, so it needs its own test; infinities fail the range
			// test. The cast then truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
			if (d < Long.MIN_VALUE || d > Long.MAX_VALUE || Double.isNaN(d))
				throw conversion(exceptions, "long");
			return (long) d;
		}
		default:
		{
			// Text, BigDecimal and BOOLEAN go through getBigDecimal; longValue drops any fraction,
			// so "12.7" gives 12.
			BigDecimal bd = getBigDecimal(exceptions);
			if (bd.compareTo(BigDecimal.valueOf(Long.MIN_VALUE)) < 0 || bd.compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0)
				throw conversion(exceptions, "long");
			return bd.longValue();
		}
		}
	}

	public double getDouble(BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return 0;
		// Covers every stored Number (INTEGER, LONG, FLOAT, DOUBLE, BIGDECIMAL). Other types go
		// through getBigDecimal, which turns BOOLEAN into 1 or 0 and throws for dates and bytes.
		if (data instanceof Number)
			return ((Number) data).doubleValue();
		return getBigDecimal(exceptions).doubleValue();
	}

	public float getFloat(BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return 0;
		if (data instanceof Number)
			return ((Number) data).floatValue();
		return getBigDecimal(exceptions).floatValue();
	}

	public boolean getBoolean(BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return false;
		switch (type)
		{
		case BOOLEAN:
			return ((Boolean) data).booleanValue();
		case STRING:
		case ASCIISTREAM:
		case CHARACTERSTREAM:
		case CLOB:
		{
			// "true" or "false" in any case wins first; any other text must be a number, which is
			// true when nonzero, so " 0.0 " gives false and "yes" throws.
			String s = getString(exceptions).trim();
			if (s.equalsIgnoreCase("true"))
				return true;
			if (s.equalsIgnoreCase("false"))
				return false;
			try
			{
				return new BigDecimal(s).signum() != 0;
			}
			catch (NumberFormatException e)
			{
				throw conversion(exceptions, "boolean");
			}
		}
		default:
			// Numbers are true when nonzero; types getBigDecimal rejects, such as dates and bytes,
			// throw from there.
			return getBigDecimal(exceptions).signum() != 0;
		}
	}

	public byte[] getBytes(BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return null;
		try
		{
			switch (type)
			{
			case BYTES:
				return (byte[]) data;
			case BINARYSTREAM:
				data = readAll((InputStream) data);
				type = BYTES;
				return (byte[]) data;
			case BLOB:
			{
				Blob b = getBlobNoConvert();
				// The whole Blob is read into one array, with positions starting at 1 and the
				// length cast to int.
				return b.getBytes(1, (int) b.length());
			}
			case STRING:
			case ASCIISTREAM:
			case CHARACTERSTREAM:
			case CLOB:
				// Text is encoded as UTF-8, so one non-ASCII character such as 'é' becomes two
				// bytes.
				return getString(exceptions).getBytes(StandardCharsets.UTF_8);
			default:
				throw conversion(exceptions, "byte[]");
			}
		}
		catch (IOException e)
		{
			throw exceptions.getException(6020, e.toString());
		}
	}

	public Date getDate(BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return null;
		switch (type)
		{
		case DATE:
			return (Date) data;
		case TIMESTAMP:
		{
			Timestamp ts = (Timestamp) data;
			// Keeps only year, month and day from the timestamp's local calendar fields, so the
			// time of day is dropped.
			return new Date(ts.getYear(), ts.getMonth(), ts.getDate());
		}
		case STRING:
		case ASCIISTREAM:
		case CHARACTERSTREAM:
		case CLOB:
		{
			String s = getString(exceptions).trim();
			try
			{
				// A yyyy-mm-dd string is exactly 10 characters; longer text is parsed as a full
				// timestamp and cut to its date. Either parse failure gives 6006.
				if (s.length() > 10)
					return getDateOf(Timestamp.valueOf(s));
				return Date.valueOf(s);
			}
			catch (IllegalArgumentException e)
			{
				throw conversion(exceptions, "Date");
			}
		}
		default:
			throw conversion(exceptions, "Date");
		}
	}

	private static Date getDateOf(Timestamp ts)
	{
		return new Date(ts.getYear(), ts.getMonth(), ts.getDate());
	}

	public Time getTime(BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return null;
		switch (type)
		{
		case TIME:
			return (Time) data;
		case TIMESTAMP:
		{
			Timestamp ts = (Timestamp) data;
			// Keeps hours, minutes and seconds; the fractional seconds are dropped.
			return new Time(ts.getHours(), ts.getMinutes(), ts.getSeconds());
		}
		case STRING:
		case ASCIISTREAM:
		case CHARACTERSTREAM:
		case CLOB:
		{
			String s = getString(exceptions).trim();
			try
			{
				// hh:mm:ss is 8 characters; longer text is parsed as a full timestamp and only its
				// time of day is kept.
				if (s.length() > 8)
				{
					Timestamp ts = Timestamp.valueOf(s);
					return new Time(ts.getHours(), ts.getMinutes(), ts.getSeconds());
				}
				return Time.valueOf(s);
			}
			catch (IllegalArgumentException e)
			{
				throw conversion(exceptions, "Time");
			}
		}
		default:
			throw conversion(exceptions, "Time");
		}
	}

	public Timestamp getTimestamp(BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return null;
		switch (type)
		{
		case TIMESTAMP:
			return (Timestamp) data;
		case DATE:
			// Same milliseconds value, so the time of day is whatever the Date carries.
			return new Timestamp(((Date) data).getTime());
		case TIME:
		{
			Time t = (Time) data;
			// Year field 70 counts from 1900, so the time is placed on the epoch day in local
			// time, with nanos 0.
			return new Timestamp(70, 0, 1, t.getHours(), t.getMinutes(), t.getSeconds(), 0);
		}
		case STRING:
		case ASCIISTREAM:
		case CHARACTERSTREAM:
		case CLOB:
		{
			String s = getString(exceptions).trim();
			try
			{
				// A 10-character date-only string becomes midnight of that day; any other length
				// must fit Timestamp.valueOf.
				if (s.length() == 10)
					return new Timestamp(Date.valueOf(s).getTime());
				return Timestamp.valueOf(s);
			}
			catch (IllegalArgumentException e)
			{
				throw conversion(exceptions, "Timestamp");
			}
		}
		default:
			throw conversion(exceptions, "Timestamp");
		}
	}

	/**
	 * The value as a byte stream, wrapped with its length when known.
	 */
	public InputStream getBinaryStream(long maxLength, String encoding, BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return null;
		switch (type)
		{
		case BINARYSTREAM:
			// A stream that is already wrapped is returned as it is; a bare one is wrapped with
			// -1, meaning its length is not known.
			if (data instanceof BaseInputStreamWrapper)
				return (InputStream) data;
			return new BaseInputStreamWrapper((InputStream) data, -1);
		case BLOB:
			// Lob streams carry the Blob's length.
			return new BaseInputStreamWrapper(getBlobNoConvert().getBinaryStream(), getBlobNoConvert().length());
		default:
		{
			// Other types go through getBytes, so a type it rejects, such as a number, throws
			// here; the array's length is known.
			byte[] b = getBytes(exceptions);
			return new BaseInputStreamWrapper(new ByteArrayInputStream(b), b.length);
		}
		}
	}

	public InputStream getASCIIStream(BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return null;
		// A stored ASCII stream is returned unwrapped. Other values become text encoded as
		// US-ASCII, where each non-ASCII character becomes '?'.
		if (type == ASCIISTREAM)
			return (InputStream) data;
		byte[] b = getString(exceptions).getBytes(StandardCharsets.US_ASCII);
		return new BaseInputStreamWrapper(new ByteArrayInputStream(b), b.length);
	}

	/**
	 * The value as a character stream, wrapped with its length when known.
	 */
	public Reader getCharacterStreamReader(long maxLength, String encoding, BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return null;
		switch (type)
		{
		case CHARACTERSTREAM:
			if (data instanceof BaseCharacterStreamWrapper)
				return (Reader) data;
			return new BaseCharacterStreamWrapper((Reader) data, -1);
		case ASCIISTREAM:
			// Each byte of the ASCII stream is read as one ISO-8859-1 character; the length is
			// left unknown.
			return new BaseCharacterStreamWrapper(new InputStreamReader((InputStream) data, StandardCharsets.ISO_8859_1), -1);
		case CLOB:
			return new BaseCharacterStreamWrapper(getClobNoConvert().getCharacterStream(), getClobNoConvert().length());
		default:
		{
			// Any other type is turned into text first; the length passed is the String's char
			// count.
			String s = getString(exceptions);
			return new BaseCharacterStreamWrapper(new StringReader(s), s.length());
		}
		}
	}

	public Blob getBlob(BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return null;
		if (type == BLOB)
			return getBlobNoConvert();
		// Bytes or a binary stream become an in-memory SerialBlob only when the connection reports
		// offersXlobOnLongVarX; every other case throws.
		if ((type == BINARYSTREAM || type == BYTES) && connection != null
			&& connection.implConnection.offersXlobOnLongVarX())
			return new javax.sql.rowset.serial.SerialBlob(getBytes(exceptions));
		throw conversion(exceptions, "Blob");
	}

	public Clob getClob(BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return null;
		if (type == CLOB)
			return getClobNoConvert();
		// Text types become a SerialClob under the same connection test; everything else throws
		// the conversion error.
		if ((type == CHARACTERSTREAM || type == ASCIISTREAM || type == STRING) && connection != null
			&& connection.implConnection.offersXlobOnLongVarX())
			return new javax.sql.rowset.serial.SerialClob(getString(exceptions).toCharArray());
		throw conversion(exceptions, "Clob");
	}

	/**
	 * The value as the Java object of its type.
	 */
	public Object getObject(BaseExceptions exceptions) throws SQLException
	{
		if (isNull)
			return null;
		switch (type)
		{
		// Streams are drained into bytes or a String, so the caller gets a value it can read more
		// than once and this holder keeps that cached value.
		case BINARYSTREAM:
			return getBytes(exceptions);
		case ASCIISTREAM:
		case CHARACTERSTREAM:
			return getString(exceptions);
		case BLOB:
			return getBlobNoConvert();
		case CLOB:
			return getClobNoConvert();
		default:
			// Numbers, booleans, strings, bytes and date and time values are returned as the
			// stored object, not copied.
			return data;
		}
	}
}
