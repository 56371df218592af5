/*
 * Holds a column or parameter value as a raw InputStream and serves typed getters from it. The
 * numeric, boolean, date and time getters each read the value as text through getString(-1, ec),
 * trim it and parse it, turning any failure that is not an SQLException into error 6024.
 * getBinaryStream wraps the stream in a BlobInputStream, and getCharacterStream puts a
 * LengthLimitedReader over a ByteStreamReader, each with an optional read limit. getBlob and
 * getClob build LOB objects over the same stream.
 */
package macromedia.jdbc.mysqlbase;

import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

public class StreamData extends BaseData {
	private static String footprint = "$Revision: #1 $";
	/**
	 * The only holder of the value; populate from another StreamData shares this same stream
	 * object.
	 */
	private java.io.InputStream stream;
	/**
	 * When false, getCharacterStream returns the plain ByteStreamReader with no
	 * LengthLimitedReader; getClob clears it while it fetches its reader.
	 */
	private boolean streamEnabled = true;

	public void setStreamEnabled(boolean streamEnabled) {
		this.streamEnabled = streamEnabled;
	}

	public StreamData() {
		// Type code 16 is set again by populate and setObject, and setNull accepts only a matching
		// code.
		this.type = 16;
	}

	public void populate(BaseData source) throws SQLException {
		super.populate(source);
		if (!isNull) {
			if (source instanceof StreamData) {
				stream = ((StreamData)source).stream;
			} else {
				BaseConnection conn = super.connection;
				// Other sources are read as a binary stream with no limit (-1), using this
				// object's connection.
				java.io.InputStream strm = source.getBinaryStream(-1, conn, conn.errorFactory);
				stream = strm;
			}
		}
		this.type = 16;
	}

	protected void fromParameters() throws SQLException {
		// The first parameter is cast to InputStream, so any other type fails here with
		// ClassCastException.
		java.io.InputStream val = (java.io.InputStream)this.parameters[0];
		if (val == null) {
			isNull = true;
		} else {
			isNull = false;
		}
		stream = val;
	}

	public void setNull(int type) throws SQLException {
		if (this.type != type) {
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.","HY000");
		}
		isNull = true;
		this.type = type;
		stream = null;
		this.hasParameters = false;
		this.parameters = null;
	}

	public void clear() {
		isNull = true;
		stream = null;
		this.hasParameters = false;
		this.parameters = null;
	}

	public void setObject(int paramIndex, Object paramValue) throws SQLException {
		// A null argument leaves the old stream in place, but every getter checks isNull first.
		if (paramValue == null) {
			isNull = true;
		} else {
			stream = (java.io.InputStream)paramValue;
			isNull = false;
		}
		this.type = 16;
		this.hasParameters = false;
		this.parameters = null;
	}

	public Object getObject() throws SQLException {
		if (isNull) {
			return null;
		} else {
			return stream;
		}
	}

	@Override
	public BigDecimal getBigDecimal(ErrorFactory ec) throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			String text = getString(-1, ec);
			// Surrounding spaces are trimmed, so " 12.50 " gives 12.50; text that is not numeric
			// fails to parse and becomes error 6024.
			return new BigDecimal(text.trim());
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			} else {
				throw ec.createException(6024);
			}
		}
	}

	@Override
	public java.sql.Blob getBlob(BaseConnection conn, ErrorFactory ec) throws SQLException {
		// Each call builds a new PagedLobStream and LobStreamBlob over the one stream.
		if (isNull) {
			return null;
		}
		try {
			java.sql.Blob b = null;
			streamEnabled = false;
			InputStream is = getBinaryStream(-1, conn, ec);
			streamEnabled = true;
			PagedLobStream mcis = new PagedLobStream(ec, is);
			b = new LobStreamBlob(mcis, conn, ec);
			return b;
		} catch(Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			} else {
				throw ec.createException(6024);
			}
		}
	}



	public boolean getBoolean(ErrorFactory ec) throws SQLException {
		boolean result = false;

		if (isNull) {
			return false;
		}
		try {
			int length = 0;
			String text = getString(-1, ec).trim();

			// Only true, false, 1 and 0 are accepted, ignoring case; "yes" raises error 6024.
			if (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("1")) {
				result = true;
			} else if (text.equalsIgnoreCase("false") || text.equalsIgnoreCase("0")) {
				result = false;
			} else {
				throw ec.createException(6024);
			}
			return result;
		} catch (Exception e) {
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw ec.createException(6024);
		}
	}

	public byte getByte(ErrorFactory ec) throws SQLException {
		byte result = 0;
		if (isNull) {
			return 0;
		}
		try {
			int length = 0;
			String text = getString(-1, ec);
			// Values outside -128..127, such as "300", fail to parse and become error 6024.
			result = (Byte.parseByte(text.trim()));
			return result;
		} catch (Exception e) {
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw ec.createException(6024);
		}
	}

	@Override
	public byte[] getBytes( int maxBytes, macromedia.mysqlutil.CharsetCodec codec, ErrorFactory ec ) throws SQLException {
		if (isNull) {
			return null;
		}

		byte[] result = null;

		try {
			int length = -1;
			// The text is encoded with the given codec before any truncation.
			result = encodeString(getString(length, ec), codec, ec );

			// Process maxFieldSize if specified to truncate value
			if (maxBytes != -1 && result.length > maxBytes) {
				byte[] data = new byte[maxBytes];
				System.arraycopy(result, 0, data, 0, maxBytes);
				result = data; // assign the truncated copy back to result
			}

		} catch(Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			} else {
				throw ec.createException(6024);
			}
		}

		return result;
	}

	@Override
	public java.io.Reader getCharacterStream(int truncationLimit,
			BaseConnection conn, ErrorFactory ec) throws SQLException {

		int length = -1;
		if (isNull) {
			return null;
		}
		try {
			java.io.Reader r = null;
			java.io.Reader br = new macromedia.mysqlutil.ByteStreamReader(stream);

			// If we are working on a stream, optimize to return the length of
			// the stream as the length limit of the reader
			if (stream instanceof BlobInputStream) {
				long streamLength = ((BlobInputStream)stream).getStreamLength();
				// The long length is narrowed to int.
				length = (int)streamLength;
			}

			if ((br != null) && (streamEnabled == true)) {
				//   Wrap the reader in custom LengthLimitedReader
				if (!(br instanceof LengthLimitedReader)) {
					br = new LengthLimitedReader(br, length, conn, ec);
				}

				// The reader limit is half the given limit, e.g. 100 becomes 50.
				if (truncationLimit != -1) {
					((LengthLimitedReader) br).readLimit = truncationLimit/2;
				}
			}

			r = br;
			return r;
		} catch(Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			} else {
				throw ec.createException(6024);
			}
		}
	}

	/**
	 * updatable is not used; this behaves like the three-argument getCharacterStream.
	 */
	public java.io.Reader getCharacterStream(int maxFieldSize, BaseConnection conn, ErrorFactory ec, boolean updatable) throws SQLException
    {
        int length = -1;
        if(isNull)
            return null;
        try
        {
            java.io.Reader r = null;
            java.io.Reader br = new macromedia.mysqlutil.ByteStreamReader(stream);
            if(stream instanceof BlobInputStream)
            {
                long streamLength = ((BlobInputStream)stream).getStreamLength();
                length = (int)streamLength;
            }
            if(br != null && streamEnabled)
            {
                if(!(br instanceof LengthLimitedReader))
                    br = new LengthLimitedReader(br, length, conn, ec);
                if(maxFieldSize != -1)
                    ((LengthLimitedReader) br).readLimit = maxFieldSize / 2;
            }
            r = br;
            return r;
        } catch(Exception e)
        {
            if(e instanceof SQLException)
                throw (SQLException)e;
            else
                throw ec.createException(6024);
        }
    }

	public short getShort(ErrorFactory ec) throws SQLException {
		short result = 0;

		if (isNull) {
			return 0;
		}
		try {
			int length = 0;
			String text = getString(-1, ec).trim();
			// Text outside the short range fails to parse and becomes error 6024.
			result = (Short.parseShort(text));
			return result;
		} catch (Exception e) {
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw ec.createException(6024);
		}
	}

	public int getInt(ErrorFactory ec) throws SQLException {
		int getIntResult = 0;

		if (isNull) {
			return 0;
		}
		try {
			int length = 0;
			String text = getString(-1, ec).trim();
            // Text outside the int range, e.g. "3000000000", fails to parse and becomes error
            // 6024.
            getIntResult = (Integer.parseInt(text));
			return getIntResult;
		} catch (Exception e) {
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw ec.createException(6024);
		}
	}

	public long getLong(ErrorFactory ec) throws SQLException {
		long getLongResult = 0;

		if (isNull) {
			return 0;
		}
		try {
			int length = 0;
			String text = getString(-1, ec).trim();
			getLongResult = (Long.parseLong(text));
			return getLongResult;
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			} else {
				throw ec.createException(6024);
			}
		}
	}

	@Override
	public float getFloat(ErrorFactory ec) throws SQLException {
		float getFloatResult = 0.0F;

		if (isNull) {
			return 0;
		}
		try {
			int length = 0;
			String text = getString(-1, ec).trim();
			// Float.valueOf also accepts forms such as "1e3" and "NaN".
			getFloatResult = (Float.valueOf(text)).floatValue();
			return getFloatResult;
		} catch (Exception e) {
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw ec.createException(6024);
		}
	}

	@Override
	public double getDouble(ErrorFactory ec) throws SQLException {
		double getDoubleResult = 0.0;

		if (isNull) {
			return 0;
		}
		try {
			int length = 0;
			String text = getString(-1, ec).trim();
			getDoubleResult = (Double.valueOf(text)).doubleValue();
			return getDoubleResult;
		} catch (Exception e) {
			if (e instanceof SQLException)
				throw (SQLException)e;
			else
				throw ec.createException(6024);
		}
	}

	@Override
	public Date getDate(int maxFieldSize, ErrorFactory ec) throws SQLException {
		// length parameter is ignored here since we're dealing with a stream
		if (isNull) {
			return null;
		}

		Date resultDate = null;

		try {
			int length = -1;
			// Date.valueOf needs the yyyy-[m]m-[d]d form, so "2020/01/02" becomes error 6024.
			resultDate = Date.valueOf(getString(length, ec).trim());
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			} else {
				throw ec.createException(6024);
			}
		}

		return resultDate;
	}

	public Time getTime(int maxFieldSize, ErrorFactory ec) throws SQLException {
		// length parameter is ignored here since we're dealing with a stream
		if (isNull) {
			return null;
		}

		Time resultTime = null;

		try {
			int length = -1;
			// Time.valueOf needs the hh:mm:ss form.
			resultTime = Time.valueOf(getString(length, ec).trim());
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			} else {
				throw ec.createException(6024);
			}
		}

		return resultTime;
	}

	@Override
	public DateTimeValue getDateTime( int maxFieldSize, ErrorFactory ec ) throws SQLException {
		// length parameter is ignored here since we're dealing with a stream
		if (isNull) {
			return null;
		}

		DateTimeValue resultTimestamp = null;

		try {
			int length = -1;
			resultTimestamp = DateTimeValue.parse(getString(length, ec).trim());
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			} else {
				throw ec.createException(6024);
			}
		}

		return resultTimestamp;
	}

	/**
	 * Returns the raw stream with no null check and no wrapper.
	 */
	public java.io.InputStream getInputStream() throws SQLException {
		return stream;
	}

	public java.io.InputStream getBinaryStream(int maxFieldSize, BaseConnection conn, ErrorFactory ec) throws SQLException {
		if (isNull) {
			return null;
		}

		java.io.InputStream resultStream = null;

		try {
			resultStream = stream;
			// streamEnabled is not checked here, so a non-null stream is always wrapped.
			if (resultStream != null) {
				// If we are working on the default stream, we wrap it into a
				// BlobInputStream
				if (!(resultStream instanceof BlobInputStream)) {
					// A new wrapper is made with unknown length (-1) on each call; a stream that
					// is already a BlobInputStream is used as it is.
					resultStream = new BlobInputStream(resultStream, -1L, conn, ec);
				}

				// Process MaxFieldSize if specified to truncate stream
				if (maxFieldSize != -1) {
					((BlobInputStream)resultStream).readLimit = maxFieldSize;
				}
			}
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			} else {
				throw ec.createException(6024);
			}
		}

		return resultStream;
	}

	@Override
	public java.sql.Clob getClob(BaseConnection conn, ErrorFactory ec) throws SQLException {
		if (isNull) {
			return null;
		}

		java.sql.Clob clob = null;

		try {
			// With streamEnabled off, the reader fetched here has no LengthLimitedReader or read
			// limit.
			streamEnabled = false;
			java.io.Reader r = getCharacterStream(-1, conn, ec);
			streamEnabled = true;
			UnicodeClob mclr = new UnicodeClob(ec, r);
			clob = new NativeClobWrapper(mclr, conn, ec);
		} catch(Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			} else {
				throw ec.createException(6024);
			}
		}

		return clob;
	}

	protected SQLException closeOnError(ErrorFactory ec) throws SQLException {
		try {
			// A null stream or a failed close is ignored before the base class's result is
			// returned.
			stream.close();
		} catch (Exception ignore) {
		}
		return super.closeOnError(ec);
	}

}
