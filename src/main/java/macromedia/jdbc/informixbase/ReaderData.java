/*
 * Holds one nullable character value as a Reader and serves it as streams, LOBs, strings, and
 * parsed numbers, dates and times. Setters, populate and loadFromParams store only the Reader
 * reference and the null flag, so nothing is read until a getter runs. Stream, reader and LOB
 * getters hand out the stored Reader, either directly or through tracking wrappers. Every other
 * conversion first drains the Reader through getString, which reads it to the end and closes it.
 * The Reader is therefore consumed by the first text-based conversion, and createError also closes
 * it before building an error.
 */
package macromedia.jdbc.informixbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;


import macromedia.informixutil.Transcoder;

public class ReaderData extends BaseData {
	private static String footprint = "$Revision: #3 $";

	/**
	 * Not buffered: whoever reads this Reader first advances it for every later getter.
	 */
	private Reader reader;

	/**
	 * Creates a new ReaderData object.
	 */
	public ReaderData() {
		// The type code is fixed at 18, and setNull rejects any other code.
		this.type = 18;
	}

	/**
	 * When true, both getCharacterStream overloads wrap the Reader in a LimitedReader;
	 * getAsciiStream wraps its result whether this is set or not.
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
		// The base populate first sets isNull from the source, so the Reader is taken only for
		// non-null sources.
		super.populate(srcData);
		if (!isNull) {
			if (srcData instanceof ReaderData) {
				ReaderData srcReader = (ReaderData)srcData;
				// Both objects now share one Reader, so reading through either one advances the
				// other.
				reader = srcReader.reader;
			} else {
				// Other data is converted through its getCharacterStream with no limit, using this
				// object's connection and that connection's exception builder.
				BaseConnection conn = this.connection; 
				reader = srcData.getCharacterStream(
					-1, conn, conn.exceptions);
			}
		}
		this.type = 18;
	}

	/**
	 * Loads value from the value object.
	 * @throws SQLException
	 */
	protected void loadFromParams() throws SQLException {
		// The Reader reference is stored whatever it is, so a null parameter leaves reader null as
		// well as marking the value null.
		Reader valObj = (Reader)params[0];
		if (valObj == null) {
			isNull = true;
		} else {
			isNull = false;
		}
		reader = valObj;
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
		reader = null;
		paramsPending = false;
		params = null;
	}

	/**
	 * Clears various members of the BaseData object
	 */
	public void clear() {
		isNull = true;
		reader = null;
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
		if (valObj == null) {
			isNull = true;
		} else {
			// On null the previous Reader stays in the field but is hidden behind the null flag;
			// the SQL type argument is ignored.
			reader  = (Reader)valObj;
			isNull = false;
		}
		this.type = 18;
		paramsPending = false;
		params = null;
	}

	/**
	 * Returns value as an Object.
	 * @return Object
	 */
	public Object getObject() throws SQLException {
		// Returns the stored Reader itself, without any tracking wrapper.
		return (isNull) ? null : reader;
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

		// ReaderInputStream adapts the characters to bytes, and the result is wrapped for tracking
		// whether or not wrapEnabled is set.
		InputStream i = new ReaderInputStream(reader);
		if (i != null){
			if (!(i instanceof TrackedLobStream)) {
				// The length is given as -1L; the character count is not known without reading the
				// Reader.
				i = new TrackedLobStream(
					i, -1L, connection, errorBuilder);
			}
			// A limit of -1 means unlimited; any other value is stored on the tracking stream.
			if (limit != -1) {
				((TrackedLobStream)i).limit = limit;
			}
		}
		return i;
	}

	/**
	 * Returns value as a AsciiStream
	 * @return InputStream
	 */
	public InputStream getAsciiStream(
		int limit, BaseConnection connection, ErrorBuilder errorBuilder,
		boolean useMarkStream)
	throws SQLException {
		// useMarkStream is not consulted, so this overload behaves like the three-argument one.
		if (isNull) {
			return null;
		}

		InputStream i = new ReaderInputStream(reader);
		if (i != null){
			if (!(i instanceof TrackedLobStream)) {
				i = new TrackedLobStream(
					i, -1L, connection, errorBuilder);
			}
			if (limit != -1) {
				((TrackedLobStream)i).limit = limit;
			}
		}
		return i;
	}

	/**
	 * Returns value as a BigDecimal.
	 * @return BigDecimal
	 */
	public BigDecimal getBigDecimal(ErrorBuilder errorBuilder)
	throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			// Parses the whole trimmed text, e.g. " 12.50 " gives 12.50. Non-numeric text raises
			// NumberFormatException, which is reported as error 6024.
			String str = getString(-1, errorBuilder);
			return new BigDecimal(str.trim());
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
			// getAsciiStream does not consult wrapEnabled, so TempBufferBlob still reads through a
			// TrackedLobStream over a ReaderInputStream.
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
	 * Returns value as a boolean.
	 * @return boolean
	 */
	public boolean getBoolean(ErrorBuilder errorBuilder) throws SQLException {
		if (isNull) {
			return false;
		}
		try {
			String temp = getString(-1, errorBuilder);
			String value = temp.trim();
			// Accepts only true, false, 1 and 0, in any case and after trimming, e.g. " TRUE "
			// gives true. Any other text, such as yes, throws error 6024.
			if (value.equalsIgnoreCase("true") || value.equalsIgnoreCase("1")) {
				return true;
			} else if (value.equalsIgnoreCase("false")
			||   value.equalsIgnoreCase("0")) {
				return false;
			}
		 	throw errorBuilder.newSqlException(6024);
        } catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
        }
	}

	/**
	 * Returns value as a byte.
	 * @return byte
	 */
	public byte getByte(ErrorBuilder errorBuilder) throws SQLException {
		if (isNull) {
			return 0;
		}
		try {
			String temp = getString(-1, errorBuilder);
			String value = temp.trim();
			// Byte.parseByte rejects values outside -128 to 127, e.g. "200" fails and becomes
			// error 6024.
			return Byte.parseByte(value);
        } catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
        }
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

		try {
			// Reads the entire text first, then transcodes it into bytes through stringToBytes.
			String str = getString(-1, errorBuilder);
			byte[] buf = stringToBytes(str, transcoder, errorBuilder);

			// The limit counts transcoded bytes, e.g. 6 bytes with limit 4 keep the first 4.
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
			// Hands out the stored Reader, so the caller reads the same stream the other getters
			// drain.
			Reader r = reader;
			if (r != null && wrapEnabled) {
				if (!(r instanceof LimitedReader)) {
					r = new LimitedReader(
						r, -1L, connection, errorBuilder);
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
	 * Returns value as a character stream.
	 * @return Reader
	 */
	public Reader getCharacterStream(
		int limit, BaseConnection connection, ErrorBuilder errorBuilder,
		boolean useMarkStream)
	throws SQLException {
		// useMarkStream is not consulted, so this overload behaves like the three-argument one.
		if (isNull) {
			return null;
		}
		try {
			Reader r = reader;
			if (r != null && wrapEnabled) {
				if (!(r instanceof LimitedReader)) {
					r = new LimitedReader(
						r, -1L, connection, errorBuilder);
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
	 * Returns value as a Clob
	 * @return Clob
	 */
	public Clob getClob(BaseConnection connection, ErrorBuilder errorBuilder)
		throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			Reader reader = null;
			// With wrapping off, getCharacterStream returns the stored Reader unwrapped for
			// ClobSource to read; wrapping is switched back on right after. The local variable
			// shadows the field.
			wrapEnabled = false;
			reader = getCharacterStream(-1, connection, errorBuilder);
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

	/**
	 * Returns value as a short.
	 * @return short
	 */
	public short getShort(ErrorBuilder errorBuilder) throws SQLException {
		if (isNull) {
			return 0;
		}
		try {
			String temp = getString(-1, errorBuilder);
			String value = temp.trim();
			// Short.parseShort accepts only -32768 to 32767, e.g. "40000" fails and becomes error
			// 6024.
			return Short.parseShort(value);
        } catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
        }
	}

	/**
	 * Returns value as an int.
	 * @return int
	 */
	public int getInt(ErrorBuilder errorBuilder) throws SQLException {
		if (isNull) {
			return 0;
		}
		try {
			String str = getString(-1, errorBuilder);
			// Surrounding whitespace is trimmed before parsing, e.g. " 42 " gives 42, while "4.2"
			// fails with error 6024.
			return Integer.parseInt(str.trim());
        } catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
        }
	}

	/**
	 * Returns value as a long.
	 * @return long
	 */
	public long getLong(ErrorBuilder errorBuilder) throws SQLException {
		if (isNull) {
			return 0;
		}
		try {
			String str = getString(-1, errorBuilder);
			return Long.parseLong(str.trim());
        } catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
		}
	}

	/**
	 * Returns value as a float.
	 * @return float
	 */
	public float getFloat(ErrorBuilder errorBuilder) throws SQLException {
		if (isNull) {
			return 0;
		}
		try {
			String str = getString(-1, errorBuilder);
			// Float.valueOf accepts Java floating-point literals after trimming, e.g. "1.5e3"
			// gives 1500.0.
			return Float.valueOf(str.trim()).floatValue();
        } catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
        }
	}

	/**
	 * Returns value as a double.
	 * @return double
	 */
	public double getDouble(ErrorBuilder errorBuilder) throws SQLException {
		if (isNull) {
			return 0;
		}
		try {
			String str = getString(-1, errorBuilder);
			// Uses the same parsing rules as getFloat but at double precision.
			return Double.valueOf(str.trim()).doubleValue();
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
            StringBuffer buf = new StringBuffer();
            int idx;
			// The Reader is read in chunks of up to 1024 characters until read returns -1.
			char[] cbuf = new char[1024];
			boolean done = false;

			while (!done) {
				try {
					// An IOException from the Reader is converted through the error builder's
					// translateException and rethrown unchanged by the outer handler.
					idx = reader.read(cbuf, 0, cbuf.length);
				} catch (IOException ex) {
					throw errorBuilder.translateException(ex);
				}

				if (idx == -1) {
					done = true;
					try {
						// The Reader is closed as soon as end of stream is seen, so this value's
						// characters can be read only once.
						reader.close();
					} catch (IOException ex) {
						throw errorBuilder.translateException(ex);
					}
				} else {
					buf.append(cbuf, 0, idx);
				}
			}
			String str = buf.toString();            
			// Truncation happens after the whole Reader has been read, e.g. limit 5 on "abcdefgh"
			// gives "abcde".
			if (limit != -1 && str.length() > limit) {
				str = str.substring(0, limit);
			}
			return str;
        } catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException) e;
			}
			throw errorBuilder.newSqlException(6024);
        }
	}

	/**
	 * Returns value as Date.
	 * @return Date
	 */
	public Date getDate(int limit, ErrorBuilder errorBuilder)
	throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			String str = getString(-1, errorBuilder);
			// Date.valueOf expects the JDBC date escape form yyyy-mm-dd after trimming; the limit
			// argument is not used.
			return Date.valueOf(str.trim());
        } catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
        }
	}

	/**
	 * Returns value as Time.
	 * @return Time
	 */
	public Time getTime(int limit, ErrorBuilder errorBuilder)
            throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			String str = getString(-1, errorBuilder);
			// Time.valueOf expects hh:mm:ss after trimming; any other form becomes error 6024.
			return Time.valueOf(str.trim());
        } catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
        }
	}

	/**
	 * Returns value as an Interval Value
	 * @return DateTimeValue
	 */
	public DateTimeValue getInterval(int limit, ErrorBuilder errorBuilder)
	throws SQLException {
		if (isNull) {
			return null;
		}
		try {
			String str = getString(-1, errorBuilder);
			// The trimmed text is parsed with DateTimeValue.parseTimestamp, and any non-SQL
			// failure becomes error 6024.
			return DateTimeValue.parseTimestamp(str.trim());
        } catch (Exception e) {
			if (e instanceof SQLException) {
				throw (SQLException)e;
			}
			throw errorBuilder.newSqlException(6024);
        } 
	}

	/**
	 * Closes the Reader before the base class builds the error. Any failure while closing is
	 * ignored, so it cannot replace the error being reported.
	 */
	protected SQLException createError(ErrorBuilder errorBuilder) 
		throws SQLException {
		try {
			if (reader != null) {
				reader.close();
			}
		} catch (Exception ex) {
			// Do nothing.
		}
		return super.createError(errorBuilder);
	}

}
