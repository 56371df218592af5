package macromedia.jdbc.db2base;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.sql.SQLException;
import macromedia.db2util.AbstractCodec;
import macromedia.db2util.StreamUtil;

/**
 * Column data holding a GUID as 16 raw bytes. String and character getters format it as
 * 36-character hex text; binary getters return the raw bytes.
 */
public class GuidData extends BaseData {

	// ********************************************
	// *************** Constants ******************
	// ********************************************

	/**
	 * Footprint of this class version
	 */
	private static String footprint = "$Revision: #2 $";

	// *************************************************************
	// ******************* Variables *******************************
	// *************************************************************

	/**
	 * Data stored temporarily between the loadValue call and get call
	 */
	private byte data[];

	/**
	 * Flag to indicate if this data should wrap streams for length-checking
	 */
	private boolean wrapStreams = true;

	// *************************************************************
	// ************ Constructor / Initialization *******************
	// *************************************************************

	/**
	 * Constructor
	 */
	public GuidData() {
		// Type code for this class; populate restores it after copying from another instance.
		super.dataType = 101;
	}

	// ********************************************
	// ************ Overriden Methods *************
	// ********************************************

	/**
	 * Sets whether or not this data implementation should wrap streams for length-checking. By default, this is set to <b>true</b>
	 *
	 * @param wrap
	 */
	public void setWrapStreams(boolean wrap) {
		wrapStreams = wrap;
	}

	/**
	 * Populate the fields of this data with those from another
	 *
	 * @param bd
	 * @throws java.sql.SQLException
	 */
	public void populate(BaseData bd) throws java.sql.SQLException {

		// Call super to populate params, isNull, cached
		super.populate(bd);

		// Populate all data attributes
		if (!this.isNull) {
			if (bd instanceof GuidData) {
				GuidData source = (GuidData) bd;
				// The byte array is shared with the source, not copied.
				this.data = source.data;
			}
			// Wrong argument, giveup
			else {
				throw new SQLException("It is a development-time error to call 'populate' " + "with this BaseData object.", "HY000");
			}
		}
		// Restore the type of this data
		this.dataType = 101;
	}

	/**
	 * Perform the necessary data conversion
	 *
	 * @throws java.sql.SQLException
	 */
	protected void loadValue() throws java.sql.SQLException {
		// The first parameter must be a byte array or null; anything else fails this cast.
		byte[] tmpValue = (byte[]) this.params[0];

		if (tmpValue == null) {
			this.isNull = true;
		} else {
			this.isNull = false;
		}

		// Save record
		this.data = tmpValue;

		return;
	}

	/**
	 * Use this object to represent a NULL data item
	 *
	 * @param iSqlType
	 * @throws java.sql.SQLException
	 */
	public void setNull(int iSqlType) throws java.sql.SQLException {

		// Verify the sqlType
		if (super.dataType == iSqlType) {
			this.isNull = true;
			super.dataType = iSqlType;
			this.data = null;
			this.hasParams = false;
			this.params = null;
		} else {
			throw new SQLException("It is a development-time error to specify this type to 'setNull' " + "on this BaseData object.", "HY000");
		}
	}

	/**
	 * Clears this column, leaving the sqlType untouched
	 */
	public void clear() {
		this.isNull = true;
		this.data = null;
		this.hasParams = false;
		this.params = null;
	}

	/**
	 * Used to set values provided by PreparedStatement.setObject by the user
	 *
	 * @param sqlType
	 * @param aObj
	 * @throws java.sql.SQLException
	 */
	public void setObject(int sqlType, Object aObj) throws java.sql.SQLException {

		// Set the new sqlType
		this.dataType = sqlType;

		// Clear the cached status and parameter data
		this.hasParams = false;
		this.params = null;

		if (aObj == null) {
			// We are representing NULl, clear the db2 value
			this.isNull = true;
			this.data = null;
		} else {
			this.isNull = false;
			this.data = (byte[]) aObj;
		}
	}

	// *************************************************************
	// *********************** GETTERS *****************************
	// *************************************************************

	/**
	 * Object getter
	 *
	 * @return Object
	 * @throws SQLException
	 */
	public Object getObject() throws SQLException {
		if (this.isNull)
			return null;
		else {
			return formatGuid();
		}
	}

	/**
	 * ASCII stream getter
	 *
	 * @param iLength
	 * @param dbCon
	 * @param fc
	 * @return InputStream
	 * @throws SQLException
	 */
	public InputStream getAsciiStream(int iLength, BaseConnection dbCon, ErrorFactory fc) throws SQLException {
		if (this.isNull) {
			return null;
		} else {
			try {
				String realString = formatGuid();
				InputStream realStream = StreamUtil.toInputStream(realString);
				InputStream is = realStream;
				int originalLength = realString.length();

				// Unlike the other getters, this stream is wrapped even when wrapStreams is false.
				if (is != null) {
					if (!(is instanceof LimitedInputStream)) {
						is = new LimitedInputStream(is, originalLength, dbCon, fc);
					}

					if (iLength != -1) {
						((LimitedInputStream) is).limit = iLength;
					}
				}
				return is;
			} catch (Exception ex) {
				throw (ex instanceof SQLException) ? (SQLException) ex : fc.createException(6024);
			}
		}
	}

	/**
	 * ASCII stream getter; the extra flag is not used here
	 *
	 * @param iLength
	 * @param dbCon
	 * @param fc
	 * @param checkLength
	 * @return InputStream
	 * @throws SQLException
	 */
	public InputStream getAsciiStream(int iLength, BaseConnection dbCon, ErrorFactory fc, boolean checkLength) throws SQLException {
		if (this.isNull) {
			return null;
		} else {
			try {
				String realString = formatGuid();
				InputStream realStream = StreamUtil.toInputStream(realString);
				InputStream is = realStream;
				int originalLength = realString.length();

				if (is != null) {
					if (!(is instanceof LimitedInputStream)) {
						is = new LimitedInputStream(is, originalLength, dbCon, fc);
					}

					if (iLength != -1) {
						((LimitedInputStream) is).limit = iLength;
					}
				}
				return is;
			} catch (Exception ex) {
				throw (ex instanceof SQLException) ? (SQLException) ex : fc.createException(6024);
			}
		}
	}

	/**
	 * byte[] getter
	 *
	 * @return byte[]
	 * @throws SQLException
	 */
	public byte[] getRawValue() throws SQLException {
		return this.data;
	}

	/**
	 * Byte[] getter
	 *
	 * @param iLength
	 * @param condition
	 * @param fc
	 * @return byte[]
	 * @throws SQLException
	 */
	public byte[] getBytes(int iLength, AbstractCodec condition, ErrorFactory fc) throws SQLException {
		if (this.isNull)
			return null;
		else {
			try {
				byte[] bytes = this.data;
				if (iLength != -1 && bytes.length > iLength) {
					byte[] tempbytes = new byte[iLength];
					int len = tempbytes.length;
					System.arraycopy(bytes, 0, tempbytes, 0, len);
					bytes = tempbytes;
				}
				return bytes;
			} catch (Exception ex) {
				throw (ex instanceof SQLException) ? (SQLException) ex : fc.createException(6024);
			}
		}
	}

	/**
	 * Character stream getter
	 *
	 * @param iLength
	 * @param adt
	 * @param fc
	 * @return Reader
	 * @throws SQLException
	 */
	public Reader getCharacterStream(int iLength, BaseConnection adt, ErrorFactory fc) throws SQLException {
		if (this.isNull)
			return null;
		else {
			try {
				String realString = formatGuid();
				Reader realStream = new StringReader(realString);
				Reader is = realStream;
				int originalLength = realString.length();

				if (is != null && this.wrapStreams) {
					if (!(is instanceof TrackingReader)) {
						is = new TrackingReader(is, originalLength, adt, fc);
					}

					// The limit given is set on the reader as a character count, as in getString.
					if (iLength != -1) {
						((TrackingReader) is).limit = iLength;
					}
				}
				return is;
			} catch (Exception ex) {
				throw (ex instanceof SQLException) ? (SQLException) ex : fc.createException(6024);
			}
		}
	}

	/**
	 * Character stream getter; the extra flag is not used here
	 *
	 * @param iLength
	 * @param adt
	 * @param fc
	 * @param checkLength
	 * @return Reader
	 * @throws SQLException
	 */
	public Reader getCharacterStream(int iLength, BaseConnection adt, ErrorFactory fc, boolean checkLength) throws SQLException {
		if (this.isNull)
			return null;
		else {
			try {
				String realString = formatGuid();
				Reader realStream = new StringReader(realString);
				Reader is = realStream;
				int originalLength = realString.length();

				if (is != null && this.wrapStreams) {
					if (!(is instanceof TrackingReader)) {
						is = new TrackingReader(is, originalLength, adt, fc);
					}

					if (iLength != -1) {
						((TrackingReader) is).limit = iLength;
					}
				}
				return is;
			} catch (Exception ex) {
				throw (ex instanceof SQLException) ? (SQLException) ex : fc.createException(6024);
			}
		}
	}

	/**
	 * String getter
	 *
	 * @return String
	 * @throws SQLException
	 */
	public String getString() throws SQLException {
		// A null value returns null without calling formatGuid.
		if (this.isNull)
			return null;
		return formatGuid();
	}

	/**
	 * String getter
	 *
	 * @param iLength
	 * @param fc
	 * @return String
	 * @throws SQLException
	 */
	public String getString(int iLength, ErrorFactory fc) throws SQLException {
		if (this.isNull)
			return null;
		else {
			try {
				String s = formatGuid();
				// Truncation is by characters of the formatted text, so a limit of 8 keeps only
				// the first group.
				if (iLength != -1 && s.length() > iLength) {
					s = s.substring(0, iLength);
				}
				return s;
			} catch (Exception ex) {
				throw (ex instanceof SQLException) ? (SQLException) ex : fc.createException(6024);
			}
		}
	}

	/**
	 * Binary stream getter
	 *
	 * @param iLength
	 * @param dbCon
	 * @param fc
	 * @return InputStream
	 * @throws SQLException
	 */
	public InputStream getBinaryStream(int iLength, BaseConnection dbCon, ErrorFactory fc) throws SQLException {
		if (this.isNull)
			return null;
		else {
			try {
				InputStream realStream = new ByteArrayInputStream(this.data);
				InputStream is = realStream;
				// The stream gives the 16 raw bytes, not the formatted text.
				int originalLength = this.data.length;

				if (is != null && this.wrapStreams) {
					if (!(is instanceof LimitedInputStream)) {
						is = new LimitedInputStream(is, originalLength, dbCon, fc);
					}

					if (iLength != -1) {
						((LimitedInputStream) is).limit = iLength;
					}
				}
				return is;
			} catch (Exception ex) {
				throw (ex instanceof SQLException) ? (SQLException) ex : fc.createException(6024);
			}
		}
	}

	/**
	 * Binary stream getter; the extra flag is not used here
	 *
	 * @param iLength
	 * @param dbCon
	 * @param fc
	 * @param checkLength
	 * @return InputStream
	 * @throws SQLException
	 */
	public InputStream getBinaryStream(int iLength, BaseConnection dbCon, ErrorFactory fc, boolean checkLength) throws SQLException {
		if (this.isNull)
			return null;
		else {
			try {
				InputStream realStream = new ByteArrayInputStream(this.data);
				InputStream is = realStream;
				int originalLength = this.data.length;
				if (is != null && this.wrapStreams) {
					if (!(is instanceof LimitedInputStream)) {
						is = new LimitedInputStream(is, originalLength, dbCon, fc);
					}

					if (iLength != -1) {
						((LimitedInputStream) is).limit = iLength;
					}
				}
				return is;
			} catch (Exception ex) {
				throw (ex instanceof SQLException) ? (SQLException) ex : fc.createException(6024);
			}
		}
	}

	// *************************************************************
	// ******************* Helper Functions ************************
	// *************************************************************

	/**
	 * Format the GUID according to MS format
	 *
	 * @return String
	 */
	private final String formatGuid() {
		// The array needs at least 16 bytes; a shorter one fails with an index error, and extra
		// bytes are ignored.
		byte[] bytes = this.data;
		char[] hex = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		char[] chars = new char[36];

		// DWORD - 8 characters
		chars[0] = hex[(bytes[3] >> 4) & 15];
		chars[1] = hex[bytes[3] & 15];
		chars[2] = hex[(bytes[2] >> 4) & 15];
		chars[3] = hex[bytes[2] & 15];
		chars[4] = hex[(bytes[1] >> 4) & 15];
		chars[5] = hex[bytes[1] & 15];
		chars[6] = hex[(bytes[0] >> 4) & 15];
		chars[7] = hex[bytes[0] & 15];
		chars[8] = '-';

		// WORD - 4 characters
		chars[9] = hex[(bytes[5] >> 4) & 15];
		chars[10] = hex[bytes[5] & 15];
		chars[11] = hex[(bytes[4] >> 4) & 15];
		chars[12] = hex[bytes[4] & 15];
		chars[13] = '-';

		// WORD - 4 characters
		chars[14] = hex[(bytes[7] >> 4) & 15];
		chars[15] = hex[bytes[7] & 15];
		chars[16] = hex[(bytes[6] >> 4) & 15];
		chars[17] = hex[bytes[6] & 15];
		chars[18] = '-';

		// WORD
		chars[19] = hex[(bytes[8] >> 4) & 15];
		chars[20] = hex[bytes[8] & 15];
		chars[21] = hex[(bytes[9] >> 4) & 15];
		chars[22] = hex[bytes[9] & 15];
		chars[23] = '-';

		// 6 bytes
		chars[24] = hex[(bytes[10] >> 4) & 15];
		chars[25] = hex[bytes[10] & 15];
		chars[26] = hex[(bytes[11] >> 4) & 15];
		chars[27] = hex[bytes[11] & 15];
		chars[28] = hex[(bytes[12] >> 4) & 15];
		chars[29] = hex[bytes[12] & 15];
		chars[30] = hex[(bytes[13] >> 4) & 15];
		chars[31] = hex[bytes[13] & 15];
		chars[32] = hex[(bytes[14] >> 4) & 15];
		chars[33] = hex[bytes[14] & 15];
		chars[34] = hex[(bytes[15] >> 4) & 15];
		chars[35] = hex[bytes[15] & 15];

		// Pass array to String constructor
		return new String(chars);
	}
}
