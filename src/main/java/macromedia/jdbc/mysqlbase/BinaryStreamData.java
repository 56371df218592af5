/*
 * Holds a column or parameter value as a raw InputStream under type code 15 and converts it on
 * demand. A value arrives through populate from another BaseData, through fromParameters, or
 * through setObject. The stream getters hand out the held stream either as it is or inside a
 * BlobInputStream. Every scalar, date and byte-array getter goes through getString, which reads
 * the whole stream and closes it, so one such call consumes the value. Failures other than
 * SQLException during a conversion are reported as error 6024 from the ErrorFactory.
 */
package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

public class BinaryStreamData extends BaseData {
	private static String footprint = "$Revision: #1 $";
	/**
	 * The setters here store null in this field when they mark the value null. populate leaves it
	 * untouched when the source is null.
	 */
	private InputStream stream;
	/**
	 * Cleared only around the copy call in getBlob. getCharacterStream reads it to decide whether
	 * to put the reader inside a LengthLimitedReader.
	 */
	private boolean conversionEnabled;

	public BinaryStreamData() {
		conversionEnabled = true;
		super.type = 15;
	}

	/**
	 * A BinaryStreamData source shares its stream object with this one instead of copying bytes,
	 * so reading either side advances both. Any other source is asked for its binary stream with
	 * no byte limit (-1).
	 */
	public void populate(BaseData baseData) throws SQLException {
		super.populate(baseData);
		if (!isNull) {
			if (baseData instanceof BinaryStreamData)
				stream = ((BinaryStreamData) baseData).stream;
			else {
				BaseConnection baseConnection = super.connection;
				stream = baseData.getBinaryStream(-1, baseConnection, baseConnection.errorFactory);
			}
		}
		// The type is set back to 15 after copying, so this object keeps its own code whatever the
		// source was.
		super.type = 15;
	}

	/**
	 * The stream comes from the first deferred parameter, and a null parameter marks the value
	 * null. A parameter that is not an InputStream fails the cast with ClassCastException.
	 */
	protected void fromParameters() throws SQLException {
		InputStream inputstream = (InputStream) parameters[0];
		if (inputstream == null)
			isNull = true;
		else
			isNull = false;
		stream = inputstream;
	}

	/**
	 * Only the type code this object already carries is accepted. Any other code raises SQLSTATE
	 * HY000 before any state is changed.
	 */
	public void setNull(int type) throws SQLException {
		if (super.type != type)
			throw new SQLException(
					"It is a development-time error to specify this type to 'setNull' on this BaseData object.",
					"HY000");
		isNull = true;
		super.type = type;
		stream = null;
		this.hasParameters = false;
		parameters = null;
	}

	public void clear() {
		isNull = true;
		stream = null;
		this.hasParameters = false;
		parameters = null;
	}

	/**
	 * Unlike the other setters, this one takes the caller's type code as the new type. A non-null
	 * value is cast to InputStream, so any other object fails with ClassCastException.
	 */
	public void setObject(int type, Object value) throws SQLException {
		super.type = type;
		this.hasParameters = false;
		parameters = null;
		if (value == null) {
			isNull = true;
			stream = null;
		} else {
			isNull = false;
			stream = (InputStream) value;
		}
	}

	public Object getObject() throws SQLException {
		if (isNull)
			return null;
		else
			return stream;
	}

	/**
	 * Returns the field even when isNull is set, unlike getObject.
	 */
	public InputStream getInputStream() throws SQLException {
		return stream;
	}

	/**
	 * Hands back the held stream itself with no wrapper, so maxBytes has no effect and the caller
	 * reads the same object this value holds.
	 */
	public InputStream getBinaryStream(int maxBytes, BaseConnection baseConnection, ErrorFactory errorFactory)
			throws SQLException {
		if (isNull)
			return null;
		else
			return stream;
	}

	/**
	 * An existing BlobInputStream is reused, so a maxBytes other than -1 sets readLimit on the
	 * held stream itself. Any other stream gets a new wrapper of unknown length (-1). For example,
	 * maxBytes = 512 gives the returned stream readLimit 512. updatable is not used.
	 */
	public InputStream getBinaryStream(int maxBytes, BaseConnection baseConnection, ErrorFactory errorFactory,
			boolean updatable) throws SQLException {
		if (isNull)
			return null;
		long streamLength = -1L;
		Object resultStream;
		if (stream == null) {
			resultStream = null;
		} else {
			if (stream instanceof BlobInputStream)
				resultStream = stream;
			else
				resultStream = new BlobInputStream(stream, streamLength, baseConnection, errorFactory);
			if (maxBytes != -1)
				((BlobInputStream) resultStream).readLimit = maxBytes;
		}
		return ((InputStream) (resultStream));
	}

	/**
	 * Parses the whole stream text after trimming it. A malformed number becomes error 6024, while
	 * an SQLException from getString passes through unchanged.
	 */
	public BigDecimal getBigDecimal(ErrorFactory errorFactory) throws SQLException {
		if (isNull)
			return null;
		try {
			String s = getString(-1, errorFactory);
			return new BigDecimal(s.trim());
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * The copied stream is buffered in a PagedLobStream and exposed through a LobStreamBlob.
	 * conversionEnabled is set back to true before the buffering starts.
	 */
	public Blob getBlob(BaseConnection baseConnection, ErrorFactory errorFactory) throws SQLException {
		if (isNull)
			return null;
		try {
			conversionEnabled = false;
			InputStream inputstream = getStreamCopy(-1, baseConnection, errorFactory);
			conversionEnabled = true;
			PagedLobStream blobbuffer = new PagedLobStream(errorFactory, inputstream);
			return new LobStreamBlob(blobbuffer, baseConnection, errorFactory);
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * Accepts only true/1 and false/0, ignoring case after trimming. For example, " TRUE " gives
	 * true and "yes" gives error 6024. A null value reads as false.
	 */
	public boolean getBoolean(ErrorFactory errorFactory) throws SQLException {
		if (isNull)
			return false;
		try {
			String s = getString(-1, errorFactory).trim();
			if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("1"))
				return true;
			if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("0"))
				return false;
			else
				throw errorFactory.createException(6024);
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * A null value reads as 0. The trimmed text must be a plain decimal number in byte range, so
	 * "127" gives 127, while "128" or "1.5" fail the parse and become error 6024.
	 */
	public byte getByte(ErrorFactory errorFactory) throws SQLException {
		byte byteValue = 0;
		if (isNull)
			return byteValue;
		try {
			String s = getString(-1, errorFactory);
			byteValue = Byte.parseByte(s.trim());
			return byteValue;
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * The stream is decoded to text through getString and then encoded again with codec through
	 * encodeString. The bytes returned are therefore the encoded text, not the raw stream bytes.
	 */
	public byte[] getBytes(int maxBytes, macromedia.mysqlutil.CharsetCodec codec, ErrorFactory errorFactory)
			throws SQLException {
		if (isNull)
			return null;
		try {
			String s = getString(-1, errorFactory);
			byte bytes[] = encodeString(s, codec, errorFactory);
			// -1 keeps every byte. Otherwise, for example, 100 encoded bytes with maxBytes = 10 keep the
			// first 10.
			if (maxBytes != -1 && bytes.length > maxBytes) {
				byte truncated[] = new byte[maxBytes];
				System.arraycopy(bytes, 0, truncated, 0, maxBytes);
				bytes = truncated;
			}
			return bytes;
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * Follows the same parse pattern as getByte but within the short range, so "40000" fails and
	 * becomes error 6024.
	 */
	public short getShort(ErrorFactory errorFactory) throws SQLException {
		short shortValue = 0;
		if (isNull)
			return shortValue;
		try {
			String s = getString(-1, errorFactory);
			shortValue = Short.parseShort(s.trim());
			return shortValue;
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * Integer.parseInt accepts only an optional sign and digits, so "12.0" fails with error 6024
	 * even though it is a whole number.
	 */
	public int getInt(ErrorFactory errorFactory) throws SQLException {
		int i = 0;
		if (isNull)
			return i;
		try {
			String s = getString(-1, errorFactory);
			i = Integer.parseInt(s.trim());
			return i;
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * A null value reads as 0L. Any parse failure, including text outside the long range, becomes
	 * error 6024.
	 */
	public long getLong(ErrorFactory errorFactory) throws SQLException {
		long l = 0L;
		if (isNull)
			return l;
		try {
			String s = getString(-1, errorFactory);
			l = Long.parseLong(s.trim());
			return l;
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * Float.valueOf accepts decimal and exponent forms, for example "1.5e3" gives 1500.0. Text
	 * that is not a float literal becomes error 6024.
	 */
	public float getFloat(ErrorFactory errorFactory) throws SQLException {
		float f = 0.0F;
		if (isNull)
			return f;
		try {
			String s = getString(-1, errorFactory);
			f = Float.valueOf(s.trim()).floatValue();
			return f;
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * Parses like getFloat but at double precision. A null value reads as 0.0.
	 */
	public double getDouble(ErrorFactory errorFactory) throws SQLException {
		double d = 0.0D;
		if (isNull)
			return d;
		try {
			String s = getString(-1, errorFactory);
			d = Double.valueOf(s.trim()).doubleValue();
			return d;
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * Reads the stream to its end and then closes it, so the value is consumed. An IOException
	 * from read or close is translated by the ErrorFactory.
	 */
	public String getString(int maxChars, ErrorFactory errorFactory) throws SQLException {
		if (isNull)
			return null;
		Object obj = null;
		try {
			// The chunk size is the BlobInputStream's known length when that length is positive
			// and fits in an int, for example 500 gives one 500-byte chunk. Otherwise 10240 is
			// used, which covers an unknown length of -1 and plain streams.
			int chunkSize = -1;
			if (stream instanceof BlobInputStream) {
				long streamLength = ((BlobInputStream) stream).streamLength;
				if (streamLength > 0L && streamLength <= 0x7fffffffL){
					chunkSize = (new Long(streamLength)).intValue();
				}
			}
			if (chunkSize == -1) chunkSize = 10240;
			StringBuffer stringbuffer = new StringBuffer(chunkSize);
			int bytesRead = 0;
			byte chunk[] = new byte[chunkSize];
			boolean endOfStream = false;
			while(!endOfStream) {
				try {
					bytesRead = stream.read(chunk, 0, chunk.length);
				} catch (IOException ioexception) {
					throw errorFactory.translateException(ioexception);
				}
				if (bytesRead == -1) {
					endOfStream = true;
					try {
						stream.close();
					} catch (IOException closeException) {
						throw errorFactory.translateException(closeException);
					}
				}else {
					// Each chunk is turned into text on its own, using only the bytesRead bytes just read.
					String s = macromedia.mysqlutil.StreamHelper.bytesToString(chunk, bytesRead);
					stringbuffer.append(s);
				}
			}
			String text = stringbuffer.toString();
			// The whole stream is read first and only then cut to maxChars characters.
			if (maxChars != -1 && text.length() > maxChars)
				text = text.substring(0, maxChars);
			return text;
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * Puts the raw stream inside a ByteStreamReader. A BlobInputStream's length is narrowed to int
	 * and used as the reader length; any other stream gives -1. maxChars takes effect only when
	 * conversionEnabled is set.
	 */
	public Reader getCharacterStream(int maxChars, BaseConnection baseConnection, ErrorFactory errorFactory)
			throws SQLException {
		if (isNull)
			return null;
		try {
			Object obj = null;
			int readerLength = -1;
			Object reader = new macromedia.mysqlutil.ByteStreamReader(stream);
			if (stream instanceof BlobInputStream) {
				BlobInputStream blobinputstream = (BlobInputStream) stream;
				readerLength = (int) ((blobinputstream).getStreamLength());
			}
			// reader is never null here. With conversion off, the bare ByteStreamReader is returned
			// with no length limit.
			if (reader != null && conversionEnabled) {
				if (!(reader instanceof LengthLimitedReader))
					reader = new LengthLimitedReader(((java.io.Reader) (reader)), readerLength, baseConnection,
							errorFactory);
				// The read limit is half of maxChars, for example maxChars = 100 allows 50 characters.
				if (maxChars != -1)
					((LengthLimitedReader) (reader)).readLimit = maxChars / 2;
			}
			return ((Reader) (reader));
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * Does the same as the three-argument form. updatable is not used.
	 */
	public Reader getCharacterStream(int maxChars, BaseConnection baseConnection, ErrorFactory errorFactory,
			boolean updatable) throws SQLException {
		if (isNull)
			return null;
		try {
			Object obj = null;
			int readerLength = -1;
			Object reader = new macromedia.mysqlutil.ByteStreamReader(stream);
			if (stream instanceof BlobInputStream) {
				BlobInputStream blobinputstream = (BlobInputStream) stream;
				readerLength = (int) ((blobinputstream).getStreamLength());
			}
			if (reader != null && conversionEnabled) {
				if (!(reader instanceof LengthLimitedReader))
					reader = new LengthLimitedReader(((java.io.Reader) (reader)), readerLength, baseConnection,
							errorFactory);
				if (maxChars != -1)
					((LengthLimitedReader) (reader)).readLimit = maxChars / 2;
			}
			return ((Reader) (reader));
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * maxChars is not used: the whole text is read and, after trimming, must be in the
	 * yyyy-[m]m-[d]d form that Date.valueOf accepts. Any other text becomes error 6024.
	 */
	public Date getDate(int maxChars, ErrorFactory errorFactory) throws SQLException {
		if (isNull)
			return null;
		try {
			String s = getString(-1, errorFactory);
			return Date.valueOf(s.trim());
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * Time.valueOf requires hh:mm:ss text after trimming. Any other text becomes error 6024, and
	 * maxChars is not used.
	 */
	public Time getTime(int maxChars, ErrorFactory errorFactory) throws SQLException {
		if (isNull)
			return null;
		try {
			String s = getString(-1, errorFactory);
			return Time.valueOf(s.trim());
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * Parsing is left to DateTimeValue.parse. Any exception it throws that is not an SQLException
	 * becomes error 6024.
	 */
	public DateTimeValue getDateTime(int maxChars, ErrorFactory errorFactory) throws SQLException {
		if (isNull)
			return null;
		try {
			String s = getString(-1, errorFactory);
			return DateTimeValue.parse(s.trim());
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * Closes the stream before handing off to the base class. Any exception from the close is
	 * swallowed, so the base error is still built and returned.
	 */
	protected SQLException closeOnError(ErrorFactory errorFactory) throws SQLException {
		try {
			stream.close();
		} catch (Exception exception) {
		}
		return super.closeOnError(errorFactory);
	}
}
