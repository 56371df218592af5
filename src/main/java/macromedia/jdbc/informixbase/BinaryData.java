/*
 * Holds one nullable binary value as a byte array and converts it into the forms a JDBC getter or
 * setter asks for. Setters and loadFromParams fill the cached array and the null flag and drop any
 * pending params. Converting getters check the null flag before touching the array. Text results
 * (strings, readers and Clobs) carry hex produced by StreamFactory.toHexString, while byte streams
 * and Blobs carry the raw bytes. The wrapEnabled flag decides whether readers and ASCII streams
 * get tracking wrappers; getBlob and getClob turn it off around their inner call and turn it back
 * on afterwards.
 */
package macromedia.jdbc.informixbase;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

import macromedia.informixutil.InputStreamWrapper;
import macromedia.informixutil.StreamFactory;
import macromedia.informixutil.Transcoder;

public class BinaryData extends BaseData {
	private static String footprint = "$Revision: #1 $";

	/**
	 * Cached value.
	 */
	private byte[] bytes;

	/**
	 * Creates a new BinaryData object.
	 */
	public BinaryData() {
		// The type code is fixed at 2, and setNull accepts only this code.
		this.type = 2;
	}

	/**
	 * When true, getCharacterStream and both getAsciiStream overloads wrap their result for
	 * tracking and limits; getBinaryStream does not consult it.
	 */
	private boolean wrapEnabled = true;

    /**
     * wrap stream to be tracked
     */
    public void setWrapEnabled(boolean wrapEnabled) {
        this.wrapEnabled = wrapEnabled;
    }


	/**
	 * Copies the value from another BaseData object of the same type.
	 * @param srcData BaseData    source object
	 */
	public void populate(BaseData srcData) throws SQLException {
		// The base populate runs first and sets isNull from the source, so the value is copied
		// only when the source is not null.
		super.populate(srcData);
		if (!isNull) {
			if (srcData instanceof BinaryData) {
				BinaryData srcString = (BinaryData)srcData;
				// Shares the source's array reference without copying it, so changes to the
				// array's contents are seen by both objects.
				bytes = srcString.bytes;
			} else {
				// Any other kind of data is converted through its own getBytes with no limit (-1),
				// and errors are reported through the connection's exception builder.
				bytes = srcData.getBytes(-1, connection.exceptions);
			}
		}
		this.type = 2;
	}

	/**
	 * Loads value from the value object.
	 * @throws SQLException
	 */
	protected void loadFromParams() throws SQLException {
		// The first pending parameter must be a byte array; any other type fails with
		// ClassCastException.
		byte[] valObj = (byte[])params[0];
		if (valObj == null) {
			isNull = true;
		} else {
			isNull = false;
			bytes = valObj;
		}
	}

	/**
	 * Sets the value.
	 * @param srcBuffer byte    source array
	 */
	public void setBytes(byte[] srcBuffer) throws SQLException {
		this.type = 2;
		// Clearing params and paramsPending keeps a later loadFromParams from overwriting the
		// value set here.
		paramsPending = false;
		params = null;
		if (srcBuffer == null) {
			isNull = true;
			bytes = null;
		} else {
			isNull = false;
			bytes = srcBuffer;
		}
	}

	/**
	 * Sets null value.
	 */
	public void setNull(int targetSqlType) throws SQLException {
		// Any code other than this object's own type is rejected with SQLState HY000 before any
		// state changes.
		if (this.type != targetSqlType) {
			// development-time error
			throw new SQLException(
				"It is a development-time error to specify this type to" +
				" 'setNull' on this BaseData object.",
				"HY000");
		}
		isNull = true;
		this.type = targetSqlType;
		bytes = null;
		paramsPending = false;
		params = null;
	}

	/**
	 * Clears various members of the BaseData object
	 */
	public void clear() {
		isNull = true;
		bytes = null;
		paramsPending = false;
		params = null;
	}

	/**
	 * Sets an object.
	 * @param targetSqlType int         an SQL Type
	 * @param valObj Object    source object
	 */
	public void setObject(int targetSqlType, Object valObj)
            throws SQLException {
		// On null the previous array stays in the field, but getObject and the converting getters
		// return null because they test isNull first.
		if (valObj == null) {
			isNull = true;
		} else {
			// A non-null value must be a byte array; the SQL type argument is ignored and the type
			// is reset to 2.
			bytes = (byte[])valObj;
			isNull = false;
		}
		this.type = 2;
		paramsPending = false;
		params = null;
	}

	public void setObjectInferred(Object value) throws SQLException {
		// typeFor picks a code from the value's class, and setObject then ignores that code and
		// casts the value to a byte array.
		setObject(typeFor(value), value);
	}

	/**
	 * Returns value as an Object.
	 * @return Object
	 */
	public Object getObject() throws SQLException {
		// Returns the cached array itself, not a copy.
		return (isNull) ? null : bytes;
	}

	/**
	 * Returns value as a BinaryStream.
	 * @return InputStream
	 */
	public InputStream getBinaryStream(
		int limit, BaseConnection connection, ErrorBuilder errorBuilder)
	throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			InputStream i = new InputStreamWrapper(
				new ByteArrayInputStream(bytes));
			// The length handed to the tracker is twice the byte count, e.g. 5 bytes give 10.
			int length = (bytes.length << 1);

			if (i != null){
				if (!(i instanceof TrackedLobStream)) {
					i = new TrackedLobStream(
						i, length, connection, errorBuilder);
				}
				// A limit of -1 means unlimited; any other value is stored on the tracking stream.
				if (limit != -1)
					((TrackedLobStream)i).limit = limit;
			}
			return i;
        } catch (Exception e) {
			// SQLExceptions pass through unchanged, and anything else becomes error 6024 from the
			// error builder.
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
        }
	}

	/**
	 * Returns value as a BinaryStream with a useMarkStream parameter.
	 * @return InputStream
	 */
	public InputStream getBinaryStream(
		int limit, BaseConnection connection, ErrorBuilder errorBuilder,
		boolean useMarkStream) throws SQLException {
		// useMarkStream is not consulted, so this overload behaves exactly like the three-argument
		// one.
		if (isNull) {
			return null;
		}

		try {
			InputStream i = new InputStreamWrapper(
				new ByteArrayInputStream(bytes));
			int length = (bytes.length << 1);

			if (i != null){
				if (!(i instanceof TrackedLobStream)) {
					i = new TrackedLobStream(
						i, length, connection, errorBuilder);
				}
				if (limit != -1)
					((TrackedLobStream)i).limit = limit;
			}
			return i;
        } catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
        }
	}

	/**
	 * Returns value as a Blob
	 * @return Blob
	 */
	public Blob getBlob(BaseConnection connection, ErrorBuilder errorBuilder)
		throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			// With wrapping off, getAsciiStream returns a plain ByteArrayInputStream over the raw
			// bytes for TempBufferBlob to read. Wrapping is switched back on right after the call.
			wrapEnabled = false;
			InputStream is = getAsciiStream(-1, connection, errorBuilder);
			wrapEnabled = true;
			TempBufferBlob blobSource = new TempBufferBlob(errorBuilder, is);
			return new BlobImpl(blobSource, connection, errorBuilder);
        } catch (Exception ex) {
			if (ex instanceof SQLException) {
				throw (SQLException)ex;
			}
			throw errorBuilder.newSqlException(6024);
        }
	}

	/**
	 * Returns value as a byte array
	 * @return byte[]
	 */
	public byte[] getBytes() throws SQLException {
		// Returns the field as it is, even when isNull is set and without truncation; the limited
		// overload below checks the null flag.
		return bytes;
	}

	/**
	 * Returns value as a byte array
	 * @return byte[]
	 */
	public byte[] getBytes(
		int limit, Transcoder transcoder, ErrorBuilder errorBuilder)
	throws SQLException {
		if (isNull) {
			return null;
		}

		byte[] buf = bytes;

		try {
			// Keeps only the first limit bytes, e.g. 10 bytes with limit 4 keep bytes 0 to 3. When
			// no truncation is needed, the cached array itself is returned.
			if (limit != -1 && buf.length > limit) {
				byte[] temp = new byte[limit];
				System.arraycopy(buf, 0, temp, 0, limit);
				buf = temp;
			}
			return buf;
        } catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
        }
	}

	/**
	 * Returns value as a character stream.
	 * @return Reader
	 */
	public Reader getCharacterStream(
		int limit, BaseConnection connection, ErrorBuilder errorBuilder)
	throws SQLException {
		if (isNull) {
			return null;
		}

		try {
                // Each byte is rendered as hex text, so the reader yields characters rather than
                // raw bytes.
                String str = StreamFactory.toHexString(bytes, bytes.length);
			Reader r = new StringReader(str);
			// The tracked length is twice the byte count, e.g. 3 bytes give 6.
			int length = (bytes.length << 1);

			if (r != null && wrapEnabled) {
				if (!(r instanceof LimitedReader)) {
					r = new LimitedReader(
						r, length, connection, errorBuilder);
				}
				// The stored limit is half the requested one by integer division, e.g. 10 gives 5
				// and 7 gives 3.
				if (limit != -1) {
					((LimitedReader)r).limit = limit / 2;
				}
			}
			return r; 
        } catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
        }
	}

	/**
	 * Returns value as a character stream with a useSubstring parameter
	 * @return Reader
	 */
	public Reader getCharacterStream(
		int limit, BaseConnection connection, ErrorBuilder errorBuilder,
		boolean useSubstring) throws SQLException {
		// useSubstring is not consulted, so this overload behaves like the three-argument one.
		if (isNull) {
			return null;
		}

		try {
                String str = StreamFactory.toHexString(bytes, bytes.length);
			Reader r = new StringReader(str);
			int length = (bytes.length << 1);

			if (r != null && wrapEnabled) {
				if (!(r instanceof LimitedReader)) {
					r = new LimitedReader(
						r, length, connection, errorBuilder);
				}
				if (limit != -1) {
					((LimitedReader)r).limit = limit / 2;
				}
			}
			return r; 
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
		}
	}

	/**
	 * Returns value as a String
	 * @return String
	 */
	public String getString(int limit, ErrorBuilder errorBuilder) 
		throws SQLException {
		if (isNull) {
			return null;
		}
		try {
                String str = StreamFactory.toHexString(bytes, bytes.length);
			// The limit counts hex characters, e.g. limit 3 on an 8-character hex string keeps the
			// first 3 characters.
			if (limit != -1 && str.length() > limit) {
				str = str.substring(0, limit);
			}
			return str;
        } catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
        }
	}

	/**
	 * Returns value as a AsciiStream
	 * @return InputStream
	 */
	public InputStream getAsciiStream(
		int limit, BaseConnection connection, ErrorBuilder errorBuilder)
		throws SQLException {
		if (isNull) {
			return null;
		}

		try { 
			// Unlike the binary and character streams, this streams the raw bytes and tracks the
			// plain byte count.
			InputStream i = new ByteArrayInputStream(bytes);
			int length = bytes.length;

			// When wrapping is off, the bare ByteArrayInputStream is returned and limit has no
			// effect.
			if (i != null && wrapEnabled){
				if (!(i instanceof TrackedLobStream)) {
					i = new TrackedLobStream(
						i, length, connection, errorBuilder);
				}
				if (limit != -1)
					((TrackedLobStream)i).limit = limit;
			}
			return i;
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
		}
	}

	/**
	 * Returns value as a AsciiStream with a useMarkStream parameter
	 * @return InputStream
	 */
	public InputStream getAsciiStream(
		int limit, BaseConnection connection, ErrorBuilder errorBuilder,
		boolean useMarkStream) throws SQLException {
		// useMarkStream is not consulted, so this overload matches the three-argument one.
		if (isNull) {
			return null;
		}

		try { 
			InputStream i = new ByteArrayInputStream(bytes);
			int length = bytes.length;

			if (i != null && wrapEnabled){
				if (!(i instanceof TrackedLobStream)) {
					i = new TrackedLobStream(
						i, length, connection, errorBuilder);
				}
				if (limit != -1)
					((TrackedLobStream)i).limit = limit;
			}
			return i;
		} catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
		}
	}

	/**
	 * Returns value as a Clob
	 * @return Clob
	 */
	public Clob getClob(BaseConnection connection, ErrorBuilder errorBuilder)
		throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			// With wrapping off, getCharacterStream returns a plain StringReader over the hex
			// text, which ClobSource reads. Wrapping is restored right after the call.
			wrapEnabled = false;
			Reader reader = getCharacterStream(-1, connection, errorBuilder);
			wrapEnabled = true;
			ClobSource clobSource = new ClobSource(errorBuilder, reader); 
			return new ClobImpl(clobSource, connection, errorBuilder);
        } catch (Exception ex) {
			if (ex instanceof SQLException) { 
				throw (SQLException)ex;
			}
			throw errorBuilder.newSqlException(6024);
		}
    }
}
