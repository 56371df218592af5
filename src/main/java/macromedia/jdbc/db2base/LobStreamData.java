package macromedia.jdbc.db2base;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * Wraps an InputStream holding LOB data.
 */
public class LobStreamData extends BaseData {

	/** Source revision marker. */
	private static String footprint = "$Revision: #2 $"; //$NON-NLS-1$

	/** Holds a reference to the underlying InputStream. */
	private InputStream stream;

	/** Flag indicating if reads are allowed on the underlying InputStream. */
	private boolean readEnabled = true;

	/** Default BaseData constructor. */
	public LobStreamData() {
		// The type code is fixed at 14. setNull rejects any other code.
		super.dataType = 14;
	}

	/**
	 * Determines if this object can participate in reads.
	 * <p>
	 * Specifies if the embedded InputStream is wrapped when it is returned.
	 * @param wrap Indicates if this object can be read.
	 */
	public void setWrapStreams(boolean wrap) {
		// When the wrap is false, the binary and character getters return the stream or reader
		// without a limiting wrapper.
		this.readEnabled = wrap;
	}

	/**
	 * Supports conversion of a generic BaseData into this Object.
	 * @param data BaseData object.
	 * @exception SQLException Thrown if the conversion fails.
	 */
	@Override
    public void populate(BaseData data) throws SQLException {
		super.populate(data);

		if (!isNull) {
			if (data instanceof LobStreamData) {

				// Share the underlying stream.
				LobStreamData lobData = (LobStreamData) data;
				this.stream = lobData.stream;

			} else { // Need to acquire it

				BaseConnection conn = super.context;

				// Other sources are fetched as a binary stream with no limit. conn must be
				// non-null.
				this.stream = data.getBinaryStream(-1, conn,
				        conn.exceptions);
			}
		}

		// Always set the type to the supported type.
		super.dataType = 14;

	}

	/**
	 * Performs the initialization based on the incoming Object array. 
	 */
    @Override
	protected void loadValue() throws SQLException {
		// Get first object, it is what we are looking for.
		InputStream value = (InputStream) params[0];

		if (value == null) {
			isNull = true;

		} else {
			isNull = false;
		}

		// Attach the data anyway, even if it is null.
		this.stream = value;

	}

	/**
	 * Sets the value to null.
	 * @param type The incoming type.
	 * @exception SQLException Thrown if the types don't match.
	 */
    @Override
    public void setNull(int type) throws SQLException {
		// Make sure the type is what is expected.
		if (super.dataType != type) {
			throw new SQLException(
					"It is a development-time error to specify this type to 'setNull' on this BaseData object.", //$NON-NLS-1$
					"HY000"); //$NON-NLS-1$
		}

		isNull = true;

		// This is already set to the correct type.
		super.dataType = type;

		// Dereference this object.
		this.stream = null;

		hasParams = false;
		params = null;

	}

	/**
	 * Clears all values to the default.
	 */
    @Override
    public void clear() {
		isNull = true;

		// Dereference this object.
		this.stream = null;

		hasParams = false;
		params = null;
	}

	/**
	 * Sets an InputStream.
	 * @param value Incoming InputStream.
	 * @exception SQLException Thrown if the value can't be set as an InputStream.
	 */
	public void setInputStream(InputStream value) throws SQLException {

		// Always set to the appropriate type.
		super.dataType = 14;

		hasParams = false;
		params = null;

		if (value == null) {
			isNull = true;

			this.stream = null;

		} else {
			isNull = false;

			this.stream = value;
		}

	}

	/**
	 * Method to set a value.
	 * @param type The incoming type.
	 * @param value The incoming Object.
	 * @exception SQLException Thrown if types don't match or
	 *  conversion fails.
	 */
    @Override
	public void setObject(int type, Object value) throws SQLException {
		// A null object leaves the stream reference in place, and only isNull marks the object
		// null.
		if (value == null) {
			isNull = true;
		} else {
			this.stream = (InputStream) value;
			isNull = false;

		}

		super.dataType = 14;

		hasParams = false;
		params = null;

	}

	/**
	 * Returns the value.
	 * @return The Object associated with this object. Performs no conversion.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
	public Object getObject() throws SQLException {
		if (isNull) {
			return null;
		}

		return this.stream;
	}

	/**
	 * Returns an InputStream.
	 * @param maxField Maximum length in bytes.
	 * @param con Incoming connection. Used by proxy conversions.
	 * @param errors Incoming errors object.
	 * @return An InputStream associated with the corresponding underlying data.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
	public InputStream getAsciiStream(int maxField, BaseConnection con,
			ErrorFactory errors) throws SQLException {
		if (isNull) {
			return null;
		}

		// The stream is always wrapped in a new PlainInputStream, so the instanceof check below is
		// always true and a new LimitedInputStream is always added.
		InputStream wrapping = new macromedia.db2util.PlainInputStream(this.stream);

		if (wrapping != null)

		{
			if (wrapping instanceof LimitedInputStream == false) {
				// Wrap it in a LimitedInputStream.
				wrapping = new LimitedInputStream(wrapping, -1L, con,
						errors);
			}
			// Limit the number of bytes read.
			if (maxField != (-1)) {

				((LimitedInputStream) wrapping).limit = maxField;
			}

		}

		return wrapping;
	}

	/**
	 * Returns an InputStream.
	 * @param maxField Maximum length in bytes.
	 * @param con Incoming connection. Used by proxy conversions.
	 * @param errors Incoming errors object.
	 * @param releaseEnabled Not used.
	 * @return An InputStream associated with the corresponding underlying data
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
	public InputStream getAsciiStream(int maxField, BaseConnection con,
			ErrorFactory errors, boolean releaseEnabled) throws SQLException {
		if (isNull) {
			return null;
		}

		InputStream wrapping = new macromedia.db2util.PlainInputStream(this.stream);

		if (wrapping != null)

		{
			if (wrapping instanceof LimitedInputStream == false) {
				// Wrap it in a LimitedInputStream.
				wrapping = new LimitedInputStream(wrapping, -1L, con,
						errors);
			}
			// Limit the number of bytes read.
			if (maxField != (-1)) {

				((LimitedInputStream) wrapping).limit = maxField;
			}

		}

		return wrapping;
	}

	/**
	 * Returns the underlying InputStream without wrapping it.
	 * @return The underlying InputStream.
	 * @exception SQLException Thrown if the stream is not accessible.
	 */
	public InputStream getRawStream() throws SQLException {
		// Unlike the other getters, this one ignores isNull and returns the stored stream, which
		// may be stale or null.
		return this.stream;
	}

	/**
	 * Returns a Blob.
	 * <p>
	 * Places the embedded InputStream into a InMemoryBlob object,
	 * then wraps that object with a BlobAdapter.
	 * @param con Connection for this Blob.
	 * @param errors Incoming errors object.
	 * @return A BlobAdapter encapsulating the underlying data.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
	public Blob getBlob(BaseConnection con, ErrorFactory errors)
			throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			// Fetch the stream without wrapping it.
			this.readEnabled = false;
			// readEnabled is cleared so the Blob receives the unwrapped stream. If this call
			// throws, the flag stays false.
			InputStream source = getBinaryStream(-1, con, errors);
			this.readEnabled = true;

			InMemoryBlob be = new InMemoryBlob(errors, source);

			Blob blob = new BlobAdapter(be, con, errors);

			return blob;

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);

		}

	}

	/**
	 * Returns an array of bytes representing the embedded stream.
	 * <p>
	 * Operates by consuming the underlying stream and creating
	 * a byte array to place the values from the input into.
	 * @param byteLimit Length of the field in bytes.
	 * @param charset Not used.
	 * @param errors Incoming errors object.
	 * @return An array of bytes that represents the underlying stream.
	 * @exception SQLException Thrown if the stream cannot be consumed.
	 */
    @Override
	public byte[] getBytes(int byteLimit,
			macromedia.db2util.AbstractCodec charset, ErrorFactory errors)
			throws SQLException {
		if (isNull) {
			return null;
		}

		InputStream eofCheck = null;
		byte[] array;

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		boolean eof;

		try {
			eofCheck = this.stream;

			eof = false;

			// The stream is drained in 1 KiB reads. The whole LOB is held in memory before it is
			// trimmed.
			array = new byte[1024];

			while (eof == false) {
				int bytesRead = -1;

				// Read the next chunk into the byte array.
				try {
					bytesRead = eofCheck.read(array, 0, array.length);
				}
				catch (java.io.IOException into) {
					throw errors.fromException(into);
				}

				// Check for a -1.
				if (bytesRead == (-1)) {

					// Reached the end of file.
					eof = true;

					try {
						// The stream is closed at end of stream, so it can be consumed only once.
						eofCheck.close();

					} catch (IOException ie) {
						throw errors.fromException(ie);
					}

					continue;
				}

				// Accumulate the data onto the
				// buffer.
				bytes.write(array, 0, bytesRead);
			}

			byte[] value = bytes.toByteArray();

			// Adjust the length.
			if (byteLimit != (-1)) {
				// byteLimit is applied after the whole stream is read. For example, a 5000-byte
				// LOB with limit 1024 keeps bytes 0..1023.
				if (value.length > byteLimit) {

					// Trim based on the user's request.
					byte[] adjusted = new byte[byteLimit];

					System.arraycopy(value, 0, adjusted, 0, byteLimit);

					// Use it.
					value = adjusted;
				}

			}

			return value;

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);
		}

	}

	/**
	 * Wrap this object in a Reader.
	 * @param maxField Length, in characters, of the field.
	 * @param con Incoming connection.
	 * @param errors Incoming errors object.
	 * @return A Reader over the underlying data.
	 * @exception SQLException Thrown if the value cannot be obtained for this
	 * object.
	 */
    @Override
	public Reader getCharacterStream(int maxField, BaseConnection con,
			ErrorFactory errors) throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			java.io.Reader reader = null;

			int length = (-1);
			macromedia.db2util.PlainInputStream plainStream = new macromedia.db2util.PlainInputStream(
			        this.stream);

			if (this.stream instanceof LimitedInputStream) {

				length = (int) ((LimitedInputStream) this.stream)
						.getLength();

				if (length != (-1)) {
					// When the stream length is known, it is doubled for the tracking reader. For
					// example, 50 bytes gives 100. getReleasableCharacterStream does not double
					// it.
					length = length << 1;
				}

			}

			reader = new macromedia.db2util.ByteInputStreamReader(plainStream);

			if (reader != null && this.readEnabled == true) {

				if (reader instanceof TrackingReader == false) {
					// Wrap it in a TrackingReader.
					reader = new TrackingReader(reader, length, con,
							errors);
				}

				// The character limit is maxField, as in getString.
				if (maxField != (-1)) {
					((TrackingReader) reader).limit = maxField;
				}

			}

			return reader;

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);
		}

	}

    @Override
    public Reader getCharacterStream(int maxField, BaseConnection con, ErrorFactory errors, boolean releaseEnabled) throws SQLException {

        if (isNull)
        {
            return null;
        }

        try
        {
            java.io.Reader reader = null;

            int length = (-1);
            macromedia.db2util.PlainInputStream plainStream = new macromedia.db2util.PlainInputStream(this.stream);

            if (this.stream instanceof LimitedInputStream)
                length = (int) ((LimitedInputStream) this.stream).getLength();

            reader = new macromedia.db2util.ByteInputStreamReader(plainStream);

            if (reader != null && this.readEnabled == true)
            {

                if (reader instanceof TrackingReader == false)
                    // Wrap it in a TrackingReader.
                    reader = new TrackingReader(reader, length, con, errors);

                if (maxField != (-1))
                {
                    ((TrackingReader) reader).limit = maxField;
                }

            }

            return reader;

        } catch (Exception e)
        {
            if (e instanceof SQLException)
                throw (SQLException) e;

            throw errors.createException(6024);
        }

    }

	/**
	 * Returns this object as a String.
	 * @param maxField This length of the output.
	 * @param errors Incoming errors object
	 * @exception SQLException Thrown if the stream cannot be consumed.
	 * @return A String constructed from the underlying stream.
	 */
    @Override
	public String getString(int maxField, ErrorFactory errors)
			throws SQLException {
		if (isNull) {
			return null;
		}

		byte[] array;
		String value;

		try {
			// Drain all of the available bytes.
			array = getBytes(maxField, null, errors);

			// getBytes receives maxField, and the decoded text is trimmed again below because
			// maxField is a character count here.
			value = macromedia.db2util.StreamUtil.bytesToString(array, array.length);

			// Keep trimming this to the maxField number of characters.
			if (maxField != (-1)) {
				if (value.length() > maxField) {
					value = value.substring(0, maxField);
				}

			}

			return value;

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);

		}

	}

	/**
	 * Generates an InputStream for the underlying data.
	 * @param maxField Length, in bytes, of the field.
	 * @param con Incoming connection.
	 * @param errors Incoming errors object.
	 * @return The created InputStream.
	 * @exception SQLException Thrown if the value can't be cast.
	 */
    @Override
	public InputStream getBinaryStream(int maxField, BaseConnection con,
			ErrorFactory errors) throws SQLException {
		if (isNull) {
			return null;
		}

		InputStream wrapping = this.stream;

		// When readEnabled is false, the raw stream is returned so that getBlob can build its
		// source from the unwrapped stream.
		if (wrapping != null && this.readEnabled == true) {

			// An existing LimitedInputStream is reused, and setting readLimit on it changes the
			// shared instance.
			if (wrapping instanceof LimitedInputStream == false) {
				// Wrap it in a LimitedInputStream.
				wrapping = new LimitedInputStream(wrapping, -1,
						con, errors);
			}

			// Limit the number of bytes read.
			if (maxField != (-1)) {

				((LimitedInputStream) wrapping).limit = maxField;
			}

		}

		return wrapping;

	}

	/**
	 * Generates an InputStream for the underlying data.
	 * @param maxField Length, in bytes, of the field.
	 * @param con Incoming connection.
	 * @param errors Incoming errors object.
	 * @param releaseEnabled Not used.
	 * @return The created InputStream.
	 * @exception SQLException Thrown if the value can't be cast.
	 */
    @Override
	public InputStream getBinaryStream(int maxField, BaseConnection con,
			ErrorFactory errors, boolean releaseEnabled) throws SQLException {
		if (isNull) {
			return null;
		}

		InputStream wrapping = this.stream;

		if (wrapping != null && this.readEnabled == true) {

			if (wrapping instanceof LimitedInputStream == false) {
				// Wrap it in a LimitedInputStream.
				wrapping = new LimitedInputStream(wrapping, -1,
						con, errors);
			}

			// Limit the number of bytes read.
			if (maxField != (-1)) {

				((LimitedInputStream) wrapping).limit = maxField;
			}

		}

		return wrapping;
	}

	/**
	 * Returns a Clob object.
	 * <p>
	 * Places a Reader over the embedded stream into a ReaderClobSource,
	 * then wraps that object with a ClobAdapter.
	 * @param con Incoming connection.
	 * @param errors Incoming errors object.
	 * @return Returns a Clob which backs onto a ReaderClobSource.
	 * @exception SQLException Thrown if Clob cannot be created.
	 */
    @Override
	public Clob getClob(BaseConnection con, ErrorFactory errors)
			throws SQLException {

		if (isNull) {
			return null;
		}

		try {
			// Fetch the reader without wrapping it.
			this.readEnabled = false;
			// The reader is taken with wrapping turned off, so the Clob source reads through a
			// plain ByteInputStreamReader. If this call throws, readEnabled stays false.
			Reader source = getCharacterStream(-1, con, errors);
			this.readEnabled = true;

			ReaderClobSource be = new ReaderClobSource(errors, source);

			Clob clob = new ClobAdapter(be, con, errors);

			return clob;

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);

		}

	}

	// ================================================
	// Support methods.

	/**
	 * Performs prescribed operations when an error is encountered.
	 * <p>
	 * Closes the underlying InputStream if possible.
	 * @param errors Errors object
	 * @return The exception produced by the base implementation.
	 * @exception SQLException Thrown if an error
	 * occurs.
	 */
    @Override
    protected SQLException releaseOnError(ErrorFactory errors)
			throws SQLException {
		try {

			// The stream may be null here, because clear, setNull or a null initialize can leave
			// it so. Close errors are ignored.
			if (this.stream != null) {
				this.stream.close();
			}

		} catch (Exception ignore) {
		}

		return super.releaseOnError(errors);
	}

}
