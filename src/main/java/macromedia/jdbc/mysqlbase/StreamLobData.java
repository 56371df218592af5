/*
 * Holds a value as an InputStream under type code 14. A conversionEnabled switch decides whether
 * the stream and reader getters add their limiting wrappers. getStreamCopy returns the held
 * stream, wrapped in a BlobInputStream only while conversion is on. getBlob and getClob turn
 * conversion off around their copy, so the LOB objects are built on the plain stream or reader.
 * getBytes reads the stream to its end and closes it, so it and getString consume the value;
 * failures other than SQLException become error 6024.
 */
package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

public class StreamLobData extends BaseData {
	private static String footprint = "$Revision: #2 $";
	private InputStream stream;
	/**
	 * Changed by setConversionEnabled and cleared for a moment inside getBlob and getClob.
	 * getStreamCopy and getCharacterStream check it.
	 */
	private boolean conversionEnabled;

	public StreamLobData() {
		conversionEnabled = true;
		super.type = 14;
	}

	public void setConversionEnabled(boolean enabled) {
		conversionEnabled = enabled;
	}

	/**
	 * A StreamLobData source shares its stream object with this one. Any other source supplies a
	 * stream through its getStreamCopy with no byte limit (-1).
	 */
	public void populate(BaseData baseData) throws SQLException {
		super.populate(baseData);
		if (!isNull) {
			if (baseData instanceof StreamLobData)
				stream = ((StreamLobData) baseData).stream;
			else {
				BaseConnection baseConnection = super.connection;
				stream = baseData.getStreamCopy(-1, baseConnection, baseConnection.errorFactory);
			}
		}
		super.type = 14;
	}

	/**
	 * The stream comes from the first deferred parameter, and a null parameter marks the value
	 * null. A parameter that is not an InputStream fails the cast.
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
	 * Resets the type to 14 and drops any deferred parameters, so the given stream, or null,
	 * becomes the whole value.
	 */
	public void setStream(InputStream inputstream) throws SQLException {
		super.type = 14;
		this.hasParameters = false;
		parameters = null;
		if (inputstream == null) {
			isNull = true;
			stream = null;
		} else {
			isNull = false;
			stream = inputstream;
		}
	}

	/**
	 * The type argument is ignored and the code is forced to 14. A non-null value must be an
	 * InputStream, or the cast throws ClassCastException.
	 */
	public void setObject(int type, Object value) throws SQLException {
		if (value == null)
			isNull = true;
		else {
			stream = (InputStream) value;
			isNull = false;
		}
		super.type = 14;
		this.hasParameters = false;
		parameters = null;
	}

	public Object getObject() throws SQLException {
		if (isNull)
			return null;
		else
			return stream;
	}

	public InputStream getBinaryStream(int maxBytes, BaseConnection baseConnection, ErrorFactory errorFactory)
			throws SQLException {
		if (isNull)
			return null;
		// Always wraps the stream in a new ByteArrayStreamWrapper and then in a BlobInputStream of
		// unknown length (-1). Any maxBytes other than -1 becomes readLimit.
		Object resultStream = new macromedia.mysqlutil.ByteArrayStreamWrapper(stream);
		if (resultStream != null) {
			if (!(resultStream instanceof BlobInputStream))
				resultStream = new BlobInputStream(((InputStream) (resultStream)), -1L, baseConnection, errorFactory);
			if (maxBytes != -1)
				((BlobInputStream) resultStream).readLimit = maxBytes;
		}
		return ((InputStream) (resultStream));
	}

	/**
	 * Does the same as the three-argument form. updatable is not used.
	 */
	public InputStream getBinaryStream(int maxBytes, BaseConnection baseConnection, ErrorFactory errorFactory,
			boolean updatable) throws SQLException {
		if (isNull)
			return null;
		Object resultStream = new macromedia.mysqlutil.ByteArrayStreamWrapper(stream);
		if (resultStream != null) {
			if (!(resultStream instanceof BlobInputStream))
				resultStream = new BlobInputStream(((InputStream) (resultStream)), -1L, baseConnection, errorFactory);
			if (maxBytes != -1)
				((BlobInputStream) resultStream).readLimit = maxBytes;
		}
		return ((InputStream) (resultStream));
	}

	/**
	 * With conversion off, getStreamCopy returns the held stream with no BlobInputStream wrapper
	 * and no read limit. The flag is set back to true before that stream is paged into a
	 * LobStreamBlob.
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
	 * codec is not used, so the raw bytes are returned without decoding. The stream is read in
	 * 1024-byte chunks until read returns -1 and is then closed, so the value is consumed.
	 * IOExceptions from read or close go through translateException.
	 */
	public byte[] getBytes(int maxBytes, macromedia.mysqlutil.CharsetCodec codec, ErrorFactory errorFactory)
			throws SQLException {
		if (isNull)
			return null;
		Object obj = null;
		try {
			java.io.ByteArrayOutputStream bytearrayoutputstream = new java.io.ByteArrayOutputStream();
			byte chunk[] = new byte[1024];
			boolean endOfStream = false;
			while(!endOfStream) {
				int bytesRead = 0;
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
				} else {
					bytearrayoutputstream.write(chunk, 0, bytesRead);
				}
			}
			byte bytes[] = bytearrayoutputstream.toByteArray();
			// -1 keeps every byte. Otherwise, for example, 3000 bytes with maxBytes = 1000 keep the first
			// 1000.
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
	 * A BlobInputStream's length is narrowed to int and doubled for the reader, for example 100
	 * becomes 200, while -1 stays -1. The reader decodes a ByteArrayStreamWrapper placed around
	 * the held stream.
	 */
	public Reader getCharacterStream(int maxChars, BaseConnection baseConnection, ErrorFactory errorFactory)
			throws SQLException {
		if (isNull)
			return null;
		try {
			Object obj = null;
			int readerLength = -1;
			macromedia.mysqlutil.ByteArrayStreamWrapper bytearraystreamwrapper = new macromedia.mysqlutil.ByteArrayStreamWrapper(stream);
			if (stream instanceof BlobInputStream) {
				BlobInputStream blobinputstream = (BlobInputStream) stream;
				readerLength = (int) ((blobinputstream).getStreamLength());
				if (readerLength != -1)
					readerLength <<= 1;
			}
			Object reader = new macromedia.mysqlutil.ByteStreamReader(bytearraystreamwrapper);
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
	 * Matches the three-argument form, except that the BlobInputStream length is passed without
	 * doubling, so 100 stays 100. updatable is not used.
	 */
	public Reader getCharacterStream(int maxChars, BaseConnection baseConnection, ErrorFactory errorFactory,
			boolean updatable) throws SQLException {
		if (isNull)
			return null;
		try {
			Object obj = null;
			int readerLength = -1;
			macromedia.mysqlutil.ByteArrayStreamWrapper bytearraystreamwrapper = new macromedia.mysqlutil.ByteArrayStreamWrapper(stream);
			if (stream instanceof BlobInputStream) {
				BlobInputStream blobinputstream = (BlobInputStream) stream;
				readerLength = (int) ((blobinputstream).getStreamLength());
			}
			Object reader = new macromedia.mysqlutil.ByteStreamReader(bytearraystreamwrapper);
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

	public String getString(int maxChars, ErrorFactory errorFactory) throws SQLException {
		if (isNull)
			return null;
		try {
			// maxChars is passed on as the byte limit, and the decoded string is cut to maxChars characters as
			// well.
			byte bytes[] = getBytes(maxChars, errorFactory);
			String s = macromedia.mysqlutil.StreamHelper.binaryToString(bytes, bytes.length);
			if (maxChars != -1 && s.length() > maxChars)
				s = s.substring(0, maxChars);
			return s;
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * With conversion off, this returns the held stream itself and ignores maxChars. With it on, an
	 * existing BlobInputStream is reused, so readLimit is set on the held stream.
	 */
	public InputStream getStreamCopy(int maxBytes, BaseConnection baseConnection, ErrorFactory errorFactory)
			throws SQLException {
		if (isNull)
			return null;
		// No bytes are copied: the result is either the held stream or a wrapper around it. For
		// example, a plain stream with maxBytes = 256 comes back as a new BlobInputStream of
		// unknown length with readLimit 256.
		Object resultStream = stream;
		if (resultStream != null) {
			if (conversionEnabled) {
				if (!(resultStream instanceof BlobInputStream))
					resultStream = new BlobInputStream(((InputStream) (resultStream)), -1L, baseConnection, errorFactory);
				if (maxBytes != -1)
					((BlobInputStream) resultStream).readLimit = maxBytes;
			}
		}
		return ((InputStream) (resultStream));
	}

	/**
	 * Does the same as the three-argument form. updatable is not used.
	 */
	public InputStream getStreamCopy(int maxBytes, BaseConnection baseConnection, ErrorFactory errorFactory,
			boolean updatable) throws SQLException {
		if (isNull)
			return null;
		Object resultStream = stream;
		if (resultStream != null) {
			if (conversionEnabled) {
				if (!(resultStream instanceof BlobInputStream))
					resultStream = new BlobInputStream(((InputStream) (resultStream)), -1L, baseConnection, errorFactory);
				if (maxBytes != -1)
					((BlobInputStream) resultStream).readLimit = maxBytes;
			}
		}
		return ((InputStream) (resultStream));
	}

	public InputStream getInputStream() throws SQLException {
		return stream;
	}

	/**
	 * With conversion off, getCharacterStream returns the ByteStreamReader without a
	 * LengthLimitedReader, so the Clob gets the whole decoded stream. The flag is set back to true
	 * before the UnicodeClob is built.
	 */
	public Clob getClob(BaseConnection baseConnection, ErrorFactory errorFactory) throws SQLException {
		if (isNull)
			return null;
		try {
			conversionEnabled = false;
			Reader reader = getCharacterStream(-1, baseConnection, errorFactory);
			conversionEnabled = true;
			UnicodeClob unicodeclob = new UnicodeClob(errorFactory, reader);
			return new NativeClobWrapper(unicodeclob, baseConnection, errorFactory);
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	/**
	 * The null check skips the close when no stream is held. Any failure from the close is
	 * swallowed, so the base error is still returned.
	 */
	protected SQLException closeOnError(ErrorFactory errorFactory) throws SQLException {
		try {
			if (stream != null)
				stream.close();
		} catch (Exception exception) {
		}
		return super.closeOnError(errorFactory);
	}
}
