package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

/**
 * Wraps an InputStream.
 * <p>
 * This class encapsulates data that is held by an InputStream.
 */
public class BinaryStreamData extends BaseData {

	/** Source revision marker. */
	private static String footprint = "$Revision: #1 $"; //$NON-NLS-1$

	/** The InputStream. */
	private InputStream stream;

	/** Flag indicating if reads are enabled on an InputStream. */
	private boolean readEnabled = true;

	/** Default BaseData constructor. */
	public BinaryStreamData() {
		// The constructor fixes the type code at 15. convertFrom and the null check in setNull
		// both rely on this code.
		super.dataType = 15;
	}

	/**
	 * Supports conversion of a generic BaseData into this Object.
	 * @param data BaseData object.
	 * @exception SQLException Thrown if the conversion fails.
	 */
	@Override
    public void populate(BaseData data) throws SQLException {
		// The base conversion runs first because it sets isNull and the connection, and the branch
		// below reads both.
		super.populate(data);

		if (!isNull) {
			// When the source is another BinaryStreamData, both objects share one stream, so
			// reading through either one consumes it for both.
			if (data instanceof BinaryStreamData) {

				// Share the underlying stream.
				this.stream = ((BinaryStreamData) data).stream;

			} else { // Need to acquire it
				BaseConnection conn = super.context;
				// Any other source is fetched with -1, meaning no length limit. conn must be
				// non-null at this point.
				this.stream = data.getAsciiStream(-1, conn, conn.exceptions);
			}
		}

		// Always set the type to the supported type.
		super.dataType = 15;
	}

	/**
	 * Performs the initialization based on the incoming Object array. 
	 */
    @Override
	protected void loadValue() throws SQLException {
		// Get first object, it is what we are looking for.
		InputStream value = (InputStream) params[0];

		// A null first deferred value marks the object null. The stream field is still assigned
		// below, so it ends up null too.
		if (value == null) {
			isNull = true;

		} else {
			isNull = false;
		}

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
			// setNull accepts only the type this object already holds. A different type code here
			// is a caller error, not a conversion.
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
	 * Method to set a value.
	 * @param type The incoming type.
	 * @param value The incoming Object.
	 * @exception SQLException Thrown if types don't match or
	 *  conversion fails.
	 */
    @Override
	public void setObject(int type, Object value) throws SQLException {
		// Always set to the appropriate type.
		super.dataType = type;

		// Clearing the deferred state keeps a later loadValue() from overwriting the value set
		// here.
		hasParams = false;
		params = null;

		if (value == null) {
			isNull = true;

			this.stream = null;

		} else {
			isNull = false;

			// A value that is not an InputStream throws ClassCastException, which is not wrapped
			// into an SQLException.
			this.stream = (InputStream) value;
		}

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
	 *  Always lands on an InputStream, so no coercion is performed.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
	public InputStream getAsciiStream(int maxField, BaseConnection con,
			ErrorFactory errors) throws SQLException {
		// The raw stream is returned without a LimitedInputStream wrapper, so maxField is ignored
		// here, unlike in getReleasableAsciiStream.
		if (isNull) {
			return null;
		}
		// As this is already a stream, no real need to adapt through
		// a proxy.
		return this.stream;
	}

	/**
	 * Returns an InputStream.
	 * @param maxField Maximum length in bytes.
	 * @param con Incoming connection. Used by proxy conversions.
	 * @param errors Incoming errors object.
	 * @param releaseEnabled Not used.
	 * @return An InputStream associated with the corresponding underlying data,
	 *  wrapped in a LimitedInputStream.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
	public InputStream getAsciiStream(int maxField, BaseConnection con,
			ErrorFactory errors, boolean releaseEnabled) throws SQLException {
		if (isNull) {
			return null;
		}
		// A total length of -1 tells LimitedInputStream that the length is unknown.
		int streamLength = (-1);

		InputStream fetch = this.stream;

		if (fetch != null) {
			// If the stream is not a proxy, make sure to place a proxy in terms
			// of limiting things.
			if ((fetch instanceof LimitedInputStream) == false) {
				// An existing LimitedInputStream is reused as is, so the readLimit set below
				// changes the shared stream.
				fetch = new LimitedInputStream(fetch, streamLength, con,
						errors);
			}

			// Trim the stream.
			if (maxField != (-1)) {
				((LimitedInputStream) fetch).limit = maxField;
			}
		}

		return fetch;
	}

	/**
	 * Returns a BigDecimal.
	 * <p>
	 * This method reads the value from the underlying InputStream, creating
	 * a String from the retrieved value, which is then used to create the
	 * BigDecimal.
	 * @param errors Incoming errors object.
	 * @return A BigDecimal representation of the value.
	 * @exception SQLException Thrown if the conversion fails. 
	 */
    @Override
    public BigDecimal getBigDecimal(ErrorFactory errors) throws SQLException {
		if (isNull) {
			return null;
		}

		String value;

		try {
			// All numeric getters read the whole stream through getString, which closes it. A
			// second call on the same object reads from a closed stream.
			value = getString(-1, errors);

			return new BigDecimal(value.trim());

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			// Parse failures such as NumberFormatException are reported as error 6024.
			// SQLExceptions from the read are rethrown unchanged.
			throw errors.createException(6024);
		}

	}

	/**
	 * Returns a Blob.
	 * <p>
	 * This method accesses the encapsulated InputStream and places it
	 * into a InMemoryBlob object, which is then wrapped in a BlobAdapter.
	 * @return A Blob wrapped around the underlying data.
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
			readEnabled = false;

			// With readEnabled cleared, the Blob gets the stream without a LimitedInputStream
			// wrapper. If the call throws, readEnabled stays false.
			InputStream source = getBinaryStream(-1, con, errors);

			readEnabled = true;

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
	 * Returns a boolean value.
	 * <p>
	 * This method reads the value from the underlying InputStream, creating
	 * a String from the retrieved value, which is then evaluated. "true" and
	 * "1" are true, "false" and "0" are false, anything else is an error.
	 * @param errors Incoming errors object.
	 * @return The boolean value.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public boolean getBoolean(ErrorFactory errors) throws SQLException {
		if (isNull) {
			return false;
		}

		String value = null;
		boolean results = false;

		try {

			// Only the trimmed text is compared, without regard to case. For example, " TRUE "
			// gives true, "0" gives false, and "yes" raises error 6024.
			value = getString(-1, errors);

			// Now that have the value, see what should be here.
			value = value.trim();

			// Make it easy to do the comparison.
			if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) { //$NON-NLS-1$ //$NON-NLS-2$
				results = true;
			}

			else if (value.equalsIgnoreCase("false") //$NON-NLS-1$
					|| value.equalsIgnoreCase("0")) { //$NON-NLS-1$
				results = false;
			} else {
				// This SQLException is thrown inside the try block. It passes through the catch
				// below unchanged.
				throw errors.createException(6024);
			}

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);
		}

		return results;

	}

	/**
	 * Returns a byte value.
	 * <p>
	 * This method reads the value from the underlying InputStream, creating
	 * a String from the retrieved value, which is then used to create the
	 * byte.
	 * @param errors Incoming errors object.
	 * @return The byte.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public byte getByte(ErrorFactory errors) throws SQLException {
		if (isNull) {
			return 0;
		}

		String value;

		try {
			value = getString(-1, errors);

			// Byte.parseByte rejects values outside -128..127, and the rejection becomes error
			// 6024. For example, "200" fails.
			return Byte.parseByte(value.trim());

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);
		}

	}

	/**
	 * Returns a byte array.
	 * <p>
	 * This method reads the value from the underlying InputStream, creating
	 * a String from the retrieved value, which is then used to create the
	 * byte array.
	 * @param limitLength Length of the field, in bytes.
	 * @param charset Charset associated with this operation.
	 * @param errors Incoming errors object.
	 * @return The byte array.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public byte[] getBytes(int limitLength,
			macromedia.db2util.AbstractCodec charset, ErrorFactory errors)
			throws SQLException {
		if (isNull) {
			return null;
		}

		// The stream will be closed.

		try {
			String value = getString(-1, errors);

			// The text is turned back into bytes with the given charset. The byte count can
			// therefore differ from what the stream originally held.
			byte[] array = stringToBytes(value, charset, errors);

			// Adjust the length.
			if (limitLength != (-1)) {
				// limitLength counts bytes of the encoded result. For example, 10 encoded bytes
				// with limit 4 keep the first 4.
				if (array.length > limitLength) {

					// Trim based on the user's request.
					byte[] adjusted = new byte[limitLength];

					System.arraycopy(array, 0, adjusted, 0, limitLength);

					// Use it.
					array = adjusted;
				}

			}

			return array;

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);

		}

	}

	/**
	 * Returns a short value.
	 * <p>
	 * This method reads the value from the underlying InputStream, creating
	 * a String from the retrieved value, which is then used to create the
	 * short.
	 * @param errors Incoming errors object.
	 * @return The short.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public short getShort(ErrorFactory errors) throws SQLException {
		if (isNull) {
			return 0;
		}

		String value;

		try {
			value = getString(-1, errors);

			return Short.parseShort(value.trim());

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);

		}

	}

	/**
	 * Returns an int value.
	 * <p>
	 * This method reads the value from the underlying InputStream, creating
	 * a String from the retrieved value, which is then used to create the
	 * int.
	 * @param errors Incoming errors object.
	 * @return The int.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public int getInt(ErrorFactory errors) throws SQLException {
		if (isNull) {
			return 0;
		}

		String value;

		try {
			value = getString(-1, errors);

			return Integer.parseInt(value.trim());

		} catch (Exception e) {

			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);
		}

	}

	/**
	 * Returns a long value.
	 * <p>
	 * This method reads the value from the underlying InputStream, creating
	 * a String from the retrieved value, which is then used to create the
	 * long.
	 * @param errors Incoming errors object.
	 * @return The long.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public long getLong(ErrorFactory errors) throws SQLException {
		if (isNull) {
			return 0;
		}

		String value;

		try {
			value = getString(-1, errors);

			return Long.parseLong(value.trim());

		} catch (Exception e) {

			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);
		}

	}

	/**
	 * Returns a float value.
	 * <p>
	 * This method reads the value from the underlying InputStream, creating
	 * a String from the retrieved value, which is then used to create the
	 * float.
	 * @param errors Incoming errors object.
	 * @return The float.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public float getFloat(ErrorFactory errors) throws SQLException {
		if (isNull) {
			return (float) 0;
		}

		String value;

		try {
			// The read and the parse are guarded separately, but both kinds of failure map to
			// error 6024.
			value = getString(-1, errors);

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);
		}
		try {
			// Float.valueOf accepts forms such as "NaN" and "1e3". Values too large for a float
			// become Infinity rather than raising an error.
			return Float.valueOf(value.trim()).floatValue();

		} catch (Exception e) {

			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);
		}

	}

	/**
	 * Returns a double value.
	 * <p>
	 * This method reads the value from the underlying InputStream, creating
	 * a String from the retrieved value, which is then used to create the
	 * double.
	 * @param errors Incoming errors object.
	 * @return The double.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public double getDouble(ErrorFactory errors) throws SQLException {
		if (isNull) {
			return 0;
		}

		String value;

		try {
			value = getString(-1, errors);

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);
		}
		try {
			return Double.valueOf(value.trim()).doubleValue();

		} catch (Exception e) {

			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);
		}

	}

	/**
	 * Returns a String.
	 * <p>
	 * This method reads the value from the underlying InputStream, creating
	 * a byte array of size expectedSize and then converting that
	 * into a String.
	 * @param maxField Length, in bytes, of the field.
	 * @param errors Incoming errors object.
	 * @return A String representation of the value.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public String getString(int maxField, ErrorFactory errors)
			throws SQLException {
		if (isNull) {
			return null;
		}

		byte[] array = null;
		int expectedSize;
		StringBuffer buffer;
		int index;
		boolean eof = false;

		try {
			expectedSize = (-1);

			// The initial size should be related to the total length
			// of the data.

			if (this.stream instanceof LimitedInputStream) {

				// Try to use the length if that information is provided.
				LimitedInputStream validate = (LimitedInputStream) this.stream;
				// The buffer is presized from the known total length. The read size then equals
				// that length, so a known 100-byte stream is read with a 100-byte array.
				long length = validate.knownLength;

				if (length > 0) {

					// Lengths above Integer.MAX_VALUE, or of zero or less, fall back to the 10 KiB
					// default.
					if (length <= Integer.MAX_VALUE) {
						expectedSize = new Long(length).intValue();
					}

				}

			}

			if (expectedSize == (-1)) {
				expectedSize = (10 * 1024);
			}

			buffer = new StringBuffer(expectedSize);

			array = new byte[expectedSize];
			index = 0;

			eof = false;

			while (eof == false) {
				int bytesRead = -1;

				// Read the next chunk into the byte array.
				try {
					// Each read may return fewer bytes than the array holds. Only bytesRead bytes
					// are converted on the next step.
					bytesRead = this.stream.read(array, 0, array.length);
				}
				catch (java.io.IOException into) {
					throw errors.fromException(into);
				}

				// Check for a -1.
				if (bytesRead == (-1)) {

					// Reached the end of file.
					eof = true;

					try {
						// The stream is closed once end of stream is reached. The value can
						// therefore be read only once.
						this.stream.close();

					} catch (IOException ie) {
						throw errors.fromException(ie);
					}

					continue;
				}

				// Each chunk is converted on its own. A multi-byte character split across two
				// chunks is converted in two separate pieces.
				String value = macromedia.db2util.StreamUtil.bytesToString(array, bytesRead);

				buffer.append(value);
			}

			String value = buffer.toString();

			// maxField counts characters of the decoded string, not bytes. For example, maxField 3
			// on "abcdef" gives "abc".
			if (maxField != -1 && value.length() > maxField) {
				value = value.substring(0, maxField);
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
	 * Returns a Reader.
	 * <p>
	 * This method wraps the underlying InputStream in a Reader.
	 * @param maxField Length, in characters, of the field.
	 * @param con Incoming connection.
	 * @param errors Incoming errors object.
	 * @return A Reader representation of the underlying data.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public Reader getCharacterStream(int maxField, BaseConnection con,
			ErrorFactory errors)
			throws SQLException {
		if (isNull) {
			return null;
		}

		java.io.Reader reader = null;

		try {

			int length = (-1);
			reader = new macromedia.db2util.ByteInputStreamReader(this.stream);

			if (this.stream instanceof LimitedInputStream) {
				// A stream length above the int range is truncated by this cast.
				length = (int) ((LimitedInputStream) this.stream).getLength();
			}

			// When readEnabled is false, the plain ByteInputStreamReader is returned with no
			// tracking or limit.
			if (reader != null && readEnabled == true) {

				if (reader instanceof TrackingReader == false) {
					// Wrap it in a TrackingReader.
					reader = new TrackingReader(reader, length, con, errors);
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

    /**
     * This method repeats the logic of getCharacterStream. releaseEnabled is not used.
     */
    @Override
    public Reader getCharacterStream(int maxField, BaseConnection con, ErrorFactory errors, boolean releaseEnabled) throws SQLException {

        if (isNull)
        {
            return null;
        }

        java.io.Reader reader = null;

        try
        {

            int length = (-1);
            reader = new macromedia.db2util.ByteInputStreamReader(this.stream);

            if (this.stream instanceof LimitedInputStream)
                length = (int) ((LimitedInputStream) this.stream).getLength();

            if (reader != null && readEnabled == true)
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
	 * Returns a Date associated with this object.
	 * <p>
	 * This method reads the value from the underlying InputStream, creating
	 * a String from the retrieved value that is then used to obtain the
	 * date.
	 * @param val Not used.
	 * @param errors Incoming errors object.
	 * @return The Date value.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public Date getDate(int val, ErrorFactory errors)
			throws SQLException {
		if (isNull) {
			return null;
		}

		String value;

		try {
			value = this.getString(-1, errors);

			return Date.valueOf(value.trim());

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);

		}

	}

	/**
	 * Returns a Time associated with this object.
	 * <p>
	 * This method reads the value from the underlying InputStream, creating
	 * a String from the retrieved value that is then used to obtain the
	 * time.
	 * @param val Not used.
	 * @param errors Incoming errors object.
	 * @return The Time value.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public Time getTime(int val, ErrorFactory errors)
			throws SQLException {
		if (isNull) {
			return null;
		}

		String value;

		try {
			value = this.getString(-1, errors);

			return Time.valueOf(value.trim());

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);
		}

	}

	/**
	 * Returns a timestamp associated with this object.
	 * <p>
	 * This method reads the value from the underlying InputStream, creating
	 * a String from the retrieved value that is then used to obtain the
	 * timestamp.
	 * @param val Not used.
	 * @param errors Incoming errors object.
	 * @return The timestamp value.
	 * @exception SQLException Thrown if the conversion fails.
	 */
    @Override
    public DateTimeValue getDateTime(int val, ErrorFactory errors)
			throws SQLException {
		if (isNull) {
			return null;
		}

		String value;

		try {
			value = this.getString(-1, errors);

			return DateTimeValue.parse(value.trim());

		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}

			throw errors.createException(6024);
		}

	}

	// ================================================
	// Support methods

	/**
	 * Closes the underlying stream when an error is encountered.
	 * @param errors Errors object.
	 * @return The exception produced by the base implementation.
	 * @exception SQLException Thrown if an error is encountered.
	 */
    @Override
    protected SQLException releaseOnError(ErrorFactory errors)
			throws SQLException {
		try {
			// The stream is closed on error before the base handling runs. Close failures are
			// swallowed so that the base exception is still returned.
			this.stream.close();

		} catch (Exception ignore) {
		}

		return super.releaseOnError(errors);
	}

}
