package macromedia.jdbc.mysqlbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Holds a value as an InputStream. getBytes reads it to the end and closes it, so later reads of
 * the same value find no data.
 */
public class StreamLobData extends BaseData {
	private static String footprint = "$Revision: #2 $";
	private InputStream stream;
	private boolean conversionEnabled;

	public StreamLobData() {
		conversionEnabled = true;
		super.type = 14;
	}

	/**
	 * When false, getStreamCopy returns the held stream unwrapped and character streams get no
	 * length limit.
	 */
	public void setConversionEnabled(boolean flag) {
		conversionEnabled = flag;
	}

	public void populate(BaseData baseData) throws SQLException {
		super.populate(baseData);
		if (!isNull) {
			if (baseData instanceof StreamLobData)
				stream = ((StreamLobData) baseData).stream;
			else {
				BaseConnection baseConnection = super.connection;
				// A non-stream source is turned into a stream through its own getStreamCopy.
				stream = baseData.getStreamCopy(-1, baseConnection, baseConnection.errorFactory);
			}
		}
		super.type = 14;
	}

	protected void fromParameters() throws SQLException {
		InputStream inputstream = (InputStream) parameters[0];
		if (inputstream == null)
			isNull = true;
		else
			isNull = false;
		stream = inputstream;
	}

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
	 * The type code argument is ignored. A null argument only sets isNull and leaves the old
	 * stream reference in place.
	 */
	public void setObject(int i, Object obj) throws SQLException {
		if (obj == null)
			isNull = true;
		else {
			stream = (InputStream) obj;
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
		Object obj = new macromedia.mysqlutil.ByteArrayStreamWrapper(stream);
		if (obj != null) {
			if (!(obj instanceof BlobInputStream))
				obj = new BlobInputStream(((InputStream) (obj)), -1L, baseConnection, errorFactory);
			if (maxBytes != -1)
				((BlobInputStream) obj).readLimit = maxBytes;
		}
		return ((InputStream) (obj));
	}

	/**
	 * Same as getBinaryStream. The flag is not used.
	 */
	public InputStream getBinaryStream(int maxBytes, BaseConnection baseConnection, ErrorFactory errorFactory,
			boolean updatable) throws SQLException {
		if (isNull)
			return null;
		Object obj = new macromedia.mysqlutil.ByteArrayStreamWrapper(stream);
		if (obj != null) {
			if (!(obj instanceof BlobInputStream))
				obj = new BlobInputStream(((InputStream) (obj)), -1L, baseConnection, errorFactory);
			if (maxBytes != -1)
				((BlobInputStream) obj).readLimit = maxBytes;
		}
		return ((InputStream) (obj));
	}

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

	public byte[] getBytes(int maxBytes, macromedia.mysqlutil.CharsetCodec codec, ErrorFactory errorFactory)
			throws SQLException {
		if (isNull)
			return null;
		Object obj = null;
		try {
			java.io.ByteArrayOutputStream bytearrayoutputstream = new java.io.ByteArrayOutputStream();
			// Reads in 1024-byte chunks until -1, then closes the stream.
			byte abyte0[] = new byte[1024];
			boolean flag = false;
			while(!flag) {
				int j = 0;
				try {
					j = stream.read(abyte0, 0, abyte0.length);
				} catch (IOException ioexception) {
					throw errorFactory.translateException(ioexception);
				}
				if (j == -1) {
					flag = true;
					try {
						stream.close();
					} catch (IOException ioexception1) {
						throw errorFactory.translateException(ioexception1);
					}
				} else {
					bytearrayoutputstream.write(abyte0, 0, j);
				}
			}
			byte abyte1[] = bytearrayoutputstream.toByteArray();
			// -1 keeps every byte. Otherwise, for example, 3000 bytes with maxBytes = 1000 keep the first
			// 1000.
			if (maxBytes != -1 && abyte1.length > maxBytes) {
				byte abyte2[] = new byte[maxBytes];
				System.arraycopy(abyte1, 0, abyte2, 0, maxBytes);
				abyte1 = abyte2;
			}
			return abyte1;
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	public Reader getCharacterStream(int maxChars, BaseConnection baseConnection, ErrorFactory errorFactory)
			throws SQLException {
		if (isNull)
			return null;
		try {
			Object obj = null;
			int j = -1;
			macromedia.mysqlutil.ByteArrayStreamWrapper bytearraystreamwrapper = new macromedia.mysqlutil.ByteArrayStreamWrapper(stream);
			if (stream instanceof BlobInputStream) {
				BlobInputStream blobinputstream = (BlobInputStream) stream;
				j = (int) ((blobinputstream).getStreamLength());
				// The known length is doubled before it becomes the reader limit, for example 500
				// becomes 1000. getCharacterStreamSized does not double it.
				if (j != -1)
					j <<= 1;
			}
			Object obj1 = new macromedia.mysqlutil.ByteStreamReader(bytearraystreamwrapper);
			if (obj1 != null && conversionEnabled) {
				if (!(obj1 instanceof LengthLimitedReader))
					obj1 = new LengthLimitedReader(((java.io.Reader) (obj1)), j, baseConnection,
							errorFactory);
				// The read limit is half of maxChars, for example maxChars = 100 allows 50 characters.
				if (maxChars != -1)
					((LengthLimitedReader) (obj1)).readLimit = maxChars / 2;
			}
			return ((Reader) (obj1));
		} catch (Exception exception) {
			if (exception instanceof SQLException)
				throw (SQLException) exception;
			else
				throw errorFactory.createException(6024);
		}
	}

	public Reader getCharacterStream(int maxChars, BaseConnection baseConnection, ErrorFactory errorFactory,
			boolean updatable) throws SQLException {
		if (isNull)
			return null;
		try {
			Object obj = null;
			int j = -1;
			macromedia.mysqlutil.ByteArrayStreamWrapper bytearraystreamwrapper = new macromedia.mysqlutil.ByteArrayStreamWrapper(stream);
			if (stream instanceof BlobInputStream) {
				BlobInputStream blobinputstream = (BlobInputStream) stream;
				j = (int) ((blobinputstream).getStreamLength());
			}
			Object obj1 = new macromedia.mysqlutil.ByteStreamReader(bytearraystreamwrapper);
			if (obj1 != null && conversionEnabled) {
				if (!(obj1 instanceof LengthLimitedReader))
					obj1 = new LengthLimitedReader(((java.io.Reader) (obj1)), j, baseConnection,
							errorFactory);
				if (maxChars != -1)
					((LengthLimitedReader) (obj1)).readLimit = maxChars / 2;
			}
			return ((Reader) (obj1));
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
			byte abyte0[] = getBytes(maxChars, errorFactory);
			String s = macromedia.mysqlutil.StreamHelper.binaryToString(abyte0, abyte0.length);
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
		Object obj = stream;
		if (obj != null) {
			if (conversionEnabled) {
				if (!(obj instanceof BlobInputStream))
					obj = new BlobInputStream(((InputStream) (obj)), -1L, baseConnection, errorFactory);
				if (maxBytes != -1)
					((BlobInputStream) obj).readLimit = maxBytes;
			}
		}
		return ((InputStream) (obj));
	}

	public InputStream getStreamCopy(int maxBytes, BaseConnection baseConnection, ErrorFactory errorFactory,
			boolean updatable) throws SQLException {
		if (isNull)
			return null;
		Object obj = stream;
		if (obj != null) {
			if (conversionEnabled) {
				if (!(obj instanceof BlobInputStream))
					obj = new BlobInputStream(((InputStream) (obj)), -1L, baseConnection, errorFactory);
				if (maxBytes != -1)
					((BlobInputStream) obj).readLimit = maxBytes;
			}
		}
		return ((InputStream) (obj));
	}

	public InputStream getInputStream() throws SQLException {
		return stream;
	}

	public Clob getClob(BaseConnection baseConnection, ErrorFactory errorFactory) throws SQLException {
		if (isNull)
			return null;
		try {
			// Conversion is switched off so the reader behind the Clob has no length limit.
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

	protected SQLException closeOnError(ErrorFactory errorFactory) throws SQLException {
		try {
			// The stream may be null. Close failures are swallowed so the base class's exception
			// is still returned.
			if (stream != null)
				stream.close();
		} catch (Exception exception) {
		}
		return super.closeOnError(errorFactory);
	}
}
