/*
 * Holds a stream-valued parameter and turns it into other forms on request. Most conversions call
 * getString, which reads the stream to its end and closes it, then parse the text, so a later call
 * reads a drained, closed stream. Failures other than SQLException become error 6024. Binary
 * access wraps the stream in a LimitedInputStream; character access wraps it in a LimitedReader
 * only while wrapReaders is true.
 */
package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;

import macromedia.sybaseutil.DataUtils;

public class StreamData extends BaseData {
	private static String footprint = "$Revision: #1 $";

	//Data
	private InputStream stream;

	//only set this field internally...
	private boolean wrapReaders = true;

	public StreamData() {
		type = 15;
	}

	/**
	 * Another StreamData shares the same stream object, so reading either consumes both. Any other
	 * source is asked for an ASCII stream with maxsize -1.
	 */
	public void copyFrom(BaseData data) throws SQLException {
		super.copyFrom(data);

		if (!isNull) {
			if (data instanceof StreamData)
				stream = ((StreamData) data).stream;
			else {
				//mixed types using setObject..
				BaseConnection conn = super.connection;
				stream =
					data.getAsciiStream(
						-1,
						conn,
						conn.exceptions);
			}
		}
		type = 15;
	}

	/**
	 * The deferred stream is stored even when null, so a null deferred value also clears the held
	 * stream.
	 */
	protected void bindValue() throws SQLException {
		InputStream deferredStream = (InputStream) deferredValues[0];
		if (deferredStream == null) {
			isNull = true;
		} else {
			isNull = false;
		}
		stream = deferredStream;
	}

	public void setNull(int t) throws SQLException {
		// Verify that the type of the null value is the same as the definition
		if (type
			!= t)
			throw new SQLException(
				"It is a development-time error to specify this type to 'setNull' on this BaseData object.",
				"HY000");

		isNull = true;
		type = t;

		//Data

		stream = null;

		deferred = false;
		deferredValues = null;
	}

	public void clear() {
		isNull = true;

		//Data

		stream = null;

		deferred = false;
		deferredValues = null;
	}

	/**
	 * Unlike the constructor and copyFrom, this takes the caller's type code, which setNull must
	 * then match.
	 */
	public void setValue(int type, Object data) throws SQLException {
		this.type = type;
		// clear deferredValues
		deferred = false;
		deferredValues = null;

		if (data == null) {
			isNull = true;
			stream = null;
		} else {
			isNull = false;
			stream = (InputStream) data;
		}

	}

	public Object getObject() throws SQLException {
		if (isNull)
			return null;
		else
			return stream;
	}

	public InputStream getAsciiStream(
		int maxsize,
		BaseConnection conn,
		ErrorFactory ef)
		throws SQLException {
		if (isNull)
			return null;
		else
			return stream;
	}
	/**
	 * A stream that is already a LimitedInputStream is returned itself, so a limit set here stays
	 * on the held stream for later calls. Otherwise each call makes a new wrapper with size -1,
	 * and maxsize becomes its limit unless it is -1.
	 */
	public InputStream getBinaryStream(
		int maxsize,
		BaseConnection conn,
		ErrorFactory ef,
		boolean columnInitialized)
		throws SQLException {
		if (isNull)
			return null;
		else {
			//trim input stream to maxsize if indicated -- wrap in limiting filter stream
			InputStream input = stream;
			int size = -1;
			if (input != null) {
				if (!(input instanceof LimitedInputStream))
					input =
						new LimitedInputStream(
							input,
							size,
							conn,
							ef);
				if (maxsize != -1) {
					((LimitedInputStream) input).limit = maxsize;
				}
			}
			return input;
		}
	}

	/**
	 * Parses the trimmed text; any parse failure, such as an empty stream giving "", becomes error
	 * 6024.
	 */
	public BigDecimal getBigDecimal(ErrorFactory ef) throws SQLException {
		if (isNull)
			return null;
		else {

			try {
				String decimal = getString(-1, ef);
				return (new BigDecimal(decimal.trim()));

			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw ef.createException(
					6024);
			}
		} //end if
	}

	/**
	 * wrapReaders is turned off around getBinaryStream and turned back on after it. The stream is
	 * then handed to a MemoryBlob and wrapped as a SybaseBlob.
	 */
	public Blob getBlob(BaseConnection conn, ErrorFactory ef)
		throws SQLException {
		if (isNull)
			return null;
		else {

			try {
				//turn off wrapping on read - we will pass it - no checks needed.
				wrapReaders = false;
				InputStream instream = getBinaryStream(-1, conn, ef);
				wrapReaders = true; //attempt to set it back..
				MemoryBlob blob =
					new MemoryBlob(
						ef,
						instream);
				return new SybaseBlob(blob, conn, ef);
			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw ef.createException(
					6024);
			}
		} //end if
	}

	/**
	 * Accepts only true, false, 1 or 0, in any case, after trimming. The 6024 exception for other
	 * text is caught below and rethrown unchanged because it is an SQLException.
	 */
	public boolean getBoolean(ErrorFactory ef) throws SQLException {
		if (isNull)
			return false;
		else {

			try {
				String boolvalue = getString(-1, ef).trim();
				if (boolvalue.equalsIgnoreCase("true") || boolvalue.equalsIgnoreCase("1"))
					return true; // TRUE

				if (boolvalue.equalsIgnoreCase("false") || boolvalue.equalsIgnoreCase("0"))
					return false; // FALSE


				throw ef.createException(6024);
			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw ef.createException(
					6024);
			}
		} //end if

	}

	public byte getByte(ErrorFactory ef) throws SQLException {
		if (isNull)
			return 0;
		else {

			try {
				String byteStr = getString(-1, ef).trim();
				return Byte.parseByte(byteStr);

			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw ef.createException(
					6024);
			}
		} //end if

	}

	/**
	 * Converts the drained text with stringToBytes and keeps only the first maxsize bytes of a
	 * longer result; maxsize 4 on a 10-byte result returns its first 4 bytes.
	 */
	public byte[] getBytes(
		int maxsize,
		macromedia.sybaseutil.CharsetConverter lob,
		ErrorFactory ef)
		throws SQLException {

		if (isNull)
			return null;
		else {

			try {
				String byteStr = getString(-1, ef);
				byte result[] = stringToBytes(byteStr, lob, ef);
				if (maxsize != -1 && result.length > maxsize) {
					byte shaved[] = new byte[maxsize];
					System.arraycopy(result, 0, shaved, 0, shaved.length);
					result = shaved;
				}
				return result;

			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw ef.createException(
					6024);
			}
		} //end if

	}

	/**
	 * parseShort throws NumberFormatException for both malformed and out-of-range text, so 40000
	 * also surfaces as error 6024.
	 */
	public short getShort(ErrorFactory ef) throws SQLException {
		if (isNull)
			return 0;
		else {

			try {
				String shortStr = getString(-1, ef).trim();
				return (Short.parseShort(shortStr));

			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw ef.createException(
					6024);
			}
		} //end if

	}

	public int getInt(ErrorFactory ef) throws SQLException {
		if (isNull)
			return 0;
		else {

			try {
				String intStr = getString(-1, ef).trim();
				return (Integer.parseInt(intStr));

			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw ef.createException(
					6024);
			}
		} //end if

	}

	public long getLong(ErrorFactory ef) throws SQLException {
		if (isNull)
			return 0;
		else {

			try {

				String longStr = getString(-1, ef).trim();
				return (Long.parseLong(longStr));
			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw ef.createException(
					6024);
			}
		} //end if

	}

	public float getFloat(ErrorFactory ef) throws SQLException {
		if (isNull)
			return 0;
		else {

			try {
				String floatStr = getString(-1, ef).trim();
				return (Float.valueOf(floatStr).floatValue());

			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw ef.createException(
					6024);
			}
		} //end if

	}

	public double getDouble(ErrorFactory ef) throws SQLException {
		if (isNull)
			return 0;
		else {

			try {
				String doubleStr = getString(-1, ef).trim();
				return (Double.valueOf(doubleStr).doubleValue());

			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw ef.createException(
					6024);
			}
		} //end if

	}

	/**
	 * Reads the whole stream in chunks. The buffer size is a LimitedInputStream's length when that
	 * lies between 1 and Integer.MAX_VALUE, else 10240 bytes. Each chunk is converted with
	 * DataUtils.bytesToString, the stream is closed at its end, and the text is cut to maxsize
	 * characters unless maxsize is -1. For example, a known length of 5000 gives a 5000-byte
	 * buffer, and maxsize 3 on "12345" returns "123".
	 */
	public String getString(int maxsize, ErrorFactory ef)
		throws SQLException {
		if (isNull)
			return null;
		else {

			Exception ex = null;
			try {
				int bufsize = -1;
				if (stream instanceof LimitedInputStream) {
					long max =
						((LimitedInputStream) stream)
							.length;
					// A known total length that fits in an int sets the deferredValues size. Otherwise the
					// deferredValues is 10240 bytes, with the same value used for the initial capacity of
					// the StringBuffer.
					if (max > 0
						&& max <= Integer.MAX_VALUE) {
						Long l = new Long(max);
						bufsize = l.intValue();
					}
				}

				if (bufsize == -1)
					bufsize = 1024 * 10;
				StringBuffer string = new StringBuffer(bufsize);
				//drain -- assume an underlying deferredValues.
				int numRead = 0;
				int offset = 0;
				byte deferredValues[] = new byte[bufsize];
				boolean eof = false;
				while (!eof) {
					try {
						numRead =
							stream.read(
								deferredValues,
								0,
								deferredValues.length);
					} catch (IOException ioe) {
						throw ef.translateException(
							ioe);
					}
					if (numRead == -1) {
						eof = true;
						try {
							stream.close();
						} catch (IOException ioe) {
							throw ef.translateException(
								ioe);
						}
					} else
						string.append(
							DataUtils.bytesToString(deferredValues, numRead));
				}
				String result = string.toString();
				if (maxsize != -1
					&& result.length() > maxsize) {
					result = result.substring(0, maxsize);
				}
				return result;

			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw ef.createException(
					6024);
			}
		} //end if

	}

	/**
	 * Decodes the stream through a DoubleByteReader. While wrapReaders is true, the reader is
	 * wrapped in a LimitedReader given the stream's known length, or -1. Its limit is half of
	 * chars, so chars 10 gives limit 5.
	 */
	public Reader getCharacterStream(
		int chars,
		BaseConnection connection,
		ErrorFactory errors)
		throws SQLException {
		if (isNull)
			return null;
		else {

			try {
				Reader reader = null;
				int length = -1;
				reader =
					new macromedia.sybaseutil.DoubleByteReader(stream);
				if (stream instanceof LimitedInputStream) {
					LimitedInputStream lis = (LimitedInputStream) stream;
					length = (int)lis.getKnownLength();
				}

				if ((reader != null) && wrapReaders) {
					if (!(reader instanceof LimitedReader)) {
						reader =
							new LimitedReader(
								reader,
								length,
								connection,
								errors);
					}
					if (chars != -1) {
						((LimitedReader) reader).limit = (chars / 2);
					}
				}

				return reader;
			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw errors.createException(
					6024);
			}
		} //end if

	}

	/**
	 * Takes the same steps as getCharacterStream; columnInitialized is not consulted.
	 */
	public Reader getCharacterStreamWithFlag(
		int chars,
		BaseConnection connection,
		ErrorFactory errors,
		boolean columnInitialized)
		throws SQLException {
		if (isNull)
			return null;
		else {

			try {
				Reader reader = null;
				int length = -1;
				reader =
					new macromedia.sybaseutil.DoubleByteReader(stream);
				if (stream instanceof LimitedInputStream)
					length = (int)(((LimitedInputStream) stream).getKnownLength());
				if ((reader != null) && wrapReaders) {
					if (!(reader instanceof LimitedReader)) {
						reader =
							new LimitedReader(
								reader,
								length,
								connection,
								errors);
					}
					if (chars != -1) {
						((LimitedReader) reader).limit = (chars / 2);
					}
				}

				return reader;
			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw errors.createException(
					6024);
			}
		} //end if

	}

	/**
	 * Date.valueOf expects yyyy-[m]m-[d]d after trimming; other text raises
	 * IllegalArgumentException, reported as error 6024.
	 */
	public Date getDate(int maxsize, ErrorFactory ef) throws SQLException {
		if (isNull)
			return null;
		else {

			try {
				String dateStr = getString(-1, ef).trim();
				return (Date.valueOf(dateStr));
			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw ef.createException(
					6024);
			}
		} //end if

	}

	/**
	 * Time.valueOf expects hh:mm:ss after trimming; other text is reported as error 6024.
	 */
	public Time getTime(int maxsize, ErrorFactory ef) throws SQLException {
		if (isNull)
			return null;
		else {

			try {
				String timeStr = getString(-1, ef).trim();
				return (Time.valueOf(timeStr));
			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw ef.createException(
					6024);
			}
		} //end if

	}

	/**
	 * Parsing is left to DateTimeValue.parseDateTime; maxsize is not used here.
	 */
	public DateTimeValue getUniqueId(int maxsize, ErrorFactory ef)
		throws SQLException {
		if (isNull)
			return null;
		else {
			try {
				String dateTimeStr = getString(-1, ef).trim();
				return (DateTimeValue.parseDateTime(dateTimeStr));
			} catch (Exception e) {
				if (e instanceof SQLException)
					throw (SQLException) e;

				throw ef.createException(6024);
			}
		} //end if		
	}

	/**
	 * Attempt to close stream
	 */
	protected SQLException closeWithError(ErrorFactory ef)
		throws SQLException {

		// Close errors are swallowed, including the NullPointerException from a null stream, so
		// the call always reaches the parent's closeWithError.
		try {

			stream.close();
		} catch (Exception ioe) {
		}
		//wrap this exception with parent
		return super.closeWithError(ef);
	}

}
