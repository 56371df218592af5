/*
 * Holds a character value as a String and converts it on demand for the JDBC getters. The setters
 * and populate keep isNull and text in step and drop any pending parameters. Numeric, boolean,
 * date and time getters trim and parse the text, and turn any non-SQL failure into error 6024 from
 * the supplied ErrorFactory. Stream getters wrap the text in length-limited streams. The
 * streamEnabled flag is shared state that getClob switches off around its call to
 * getCharacterStream, so the CLOB gets a plain StringReader.
 */
package macromedia.jdbc.mysqlbase;

import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import macromedia.mysqlutil.CharsetCodec;
import macromedia.mysqlutil.StreamHelper;

public class CharData extends BaseData {
	private static String footprint = "$Revision: #2 $";

	/**
	 * Getters test isNull before reading this, so a stale value left here after a null is never
	 * returned by them.
	 */
	private String text;
	// whether character streams get wrapped in a length-limited reader
	private boolean streamEnabled = true;

	/**
	 * Type code 10 marks character data; setString and populate also force it back to 10.
	 */
	public CharData() {
		super.type = 10;
	}

	public void setStreamEnabled(boolean streamEnabled)
	{
		this.streamEnabled = streamEnabled;
	}

	/**
	 * A CharData source shares its String directly; any other source is read through getString
	 * with -1, meaning no length cap. The type is set to 10 afterwards, so the copy is always
	 * tagged as character data.
	 */
	public void populate(BaseData from) throws SQLException {
		super.populate(from);

		if (!this.isNull) {
			if (from instanceof CharData) {
				this.text = ((CharData)from).text;
			}
			else {
				this.text = from.getString(-1, super.connection.errorFactory);
			}
		}

		super.type = 10;
	}

	/**
	 * The first parameter must be a String or the cast throws ClassCastException; a null parameter
	 * marks the value null.
	 */
	protected void fromParameters() throws SQLException {
		String value = (String)this.parameters[0];
		if (value == null) {
			this.isNull = true;
		}
		else {
			this.isNull = false;
		}
		this.text = value;
	}

	/**
	 * Unlike setString, this keeps the caller's type code. A non-null value must be a String.
	 */
	public void setObject(int type, Object value) throws SQLException {
		super.type = type;
		this.hasParameters = false;
		this.parameters = null;
		if (value == null) {
			this.isNull = true;
			this.text =  null;
		}
		else {
			this.isNull = false;
			this.text =  (String)value;
		}
	}

	public void setObject(Object value) throws SQLException {
		this.setObject(this.typeOf(value), value);
	}

	/**
	 * Only the type already held is accepted; any other code throws SQLState HY000 and leaves the
	 * value untouched.
	 */
	public void setNull(int type) throws SQLException {
		if (super.type != type) {
			throw new SQLException("It is a development-time error to specify this type to 'setNull' on this BaseData object.", "HY000");
		}

		this.isNull = true;
		super.type = type;
		this.text = null;
		this.hasParameters = false;
		this.parameters = null;
	}

	/**
	 * The type code is left as it was.
	 */
	public void clear() {
		this.isNull = true;
		text = null;
		this.hasParameters = false;
		this.parameters = null;
	}

	public void setString(String value) throws SQLException {
		super.type = 10;
		this.hasParameters = false;
		this.parameters = null;

		if (value == null) {
			this.isNull = true;
			this.text = null;
		}
		else {
			this.isNull = false;
			this.text = value;
		}
	}

	public Object getObject() throws SQLException {
		return this.isNull ? null : this.text;
	}

	/**
	 * The stream is wrapped in a BlobInputStream whose length is the character count of the text.
	 * A maxLen other than -1 becomes its readLimit, so maxLen 10 on "abcdefghijkl" stops after 10.
	 */
	public InputStream getAsciiStream(int maxLen, BaseConnection bc, ErrorFactory ef) throws SQLException {
		if(this.isNull) {
			return null;
		}
		String str = this.text;

		InputStream ret = StreamHelper.toStream(str);
		int st_len = str.length();

		if(ret!=null) {
	 		if(!(ret instanceof BlobInputStream)) {
				ret = new BlobInputStream(ret, st_len, bc, ef);
			}
			if(maxLen != -1) {
				// if maxLen is not -1 then cap the length
				((BlobInputStream)ret).readLimit = maxLen;
			}
		}
		return ret;

	}

	/**
	 * The force_string flag is not read; the result is built the same way as in the three-argument
	 * overload.
	 */
	public InputStream getAsciiStream(int maxLen, BaseConnection bc, ErrorFactory ef, boolean force_string) throws SQLException {
		if(this.isNull) {
			return null;
		}
		String str = this.text;

		InputStream ret = StreamHelper.toStream(str);
		int st_len = str.length();

		if(ret!=null) {
	 		if(!(ret instanceof BlobInputStream)) {
				ret = new BlobInputStream(ret, st_len, bc, ef);
			}
			if(maxLen != -1) {
				// if maxLen is not -1 then cap the length
				((BlobInputStream)ret).readLimit = maxLen;
			}
		}
		return ret;

	}

    /**
     * The text is trimmed first, so " 12.50 " gives 12.50. Text that is not a decimal number
     * becomes error 6024.
     */
    public BigDecimal getBigDecimal(ErrorFactory ef) throws SQLException {
		try {
			if (this.isNull) {
				return null;
			}

			return new BigDecimal(this.text.trim());
		}
		catch (Exception cause) {
			if (cause instanceof SQLException) {
				throw (SQLException)cause;
			}

			throw ef.createException(6024);
		}
	}

	/**
	 * Both branches end with the trimmed text, since getString with -1 returns the text uncapped.
	 * Case is ignored for true, t, false and f, but 1 and 0 must match exactly, so "yes" or "2"
	 * raises 6024.
	 */
	public boolean getBoolean(ErrorFactory ef) throws SQLException {
		if (this.isNull) {
			return false;
		}

		String str;
		if (super.type == 10) {
			str = text.trim();
		}
		else {
			// the value may have been set using a setObject() call, but may not have
			// the correct type information.
			str = getString(-1, ef).trim();
		}

		if (str.equalsIgnoreCase("true") || str.equalsIgnoreCase("t") || str.equals("1")) {
			return true;
		}
		else if (str.equalsIgnoreCase("false") || str.equalsIgnoreCase("f") || str.equals("0")) {
			return false;
		}
		else {
			throw ef.createException(6024);
		}
	}

	/**
	 * Parsing is strict: " 127 " gives 127, but "128" or "1.5" throws NumberFormatException, which
	 * is reported as 6024.
	 */
	public byte getByte(ErrorFactory ef) throws SQLException {
		if (this.isNull) {
			return 0;
		}
		try {
            return Byte.parseByte(this.text.trim());
		}
		catch (Exception cause) {
			if (cause instanceof SQLException) {
				throw (SQLException)cause;
			}

			throw ef.createException(6024);
		}
	}

	/**
	 * The text is encoded with the given codec, then cut to maxLen bytes. The cut counts bytes,
	 * not characters.
	 */
	public byte[] getBytes(int maxLen, CharsetCodec c2b, ErrorFactory ef) throws SQLException {
		if (this.isNull) {
			return null;
		}

		byte[] bytes = encodeString(this.text, c2b, ef);

		if (maxLen != -1 && bytes.length > maxLen) {
			byte[] newBytes = new byte[maxLen];
			System.arraycopy(bytes, 0, newBytes, 0, maxLen);
			bytes = newBytes;
		}

		return bytes;
	}

	/**
	 * With streamEnabled set, the reader is wrapped with the character count as its length, and
	 * its readLimit becomes maxLen / 2, so maxLen 100 gives 50. With streamEnabled cleared, a
	 * plain StringReader comes back and maxLen is ignored.
	 */
	public Reader getCharacterStream(int maxLen, BaseConnection bc, ErrorFactory ef) throws SQLException {
		if (this.isNull) {
			return null;
		}

		String str = this.text;

		Reader ret = new StringReader(this.text);
		int st_len = str.length();

		if(ret!=null && this.streamEnabled) {
			if(!(ret instanceof LengthLimitedReader)) {
	  			ret = new LengthLimitedReader(ret, st_len, bc, ef);
			}
			if(maxLen != -1) {
				// if maxLen is not -1 then cap the length
				((LengthLimitedReader)ret).readLimit = maxLen / 2;
			}
		}

		return ret;

	}

	/**
	 * The lengthIsByteCount flag is not read; this behaves like the three-argument overload.
	 */
	public Reader getCharacterStream(int maxLen, BaseConnection bc, ErrorFactory ef, boolean lengthIsByteCount) throws SQLException 
	{
		if (this.isNull) {
			return null;
		}

		String str = this.text;

		Reader ret = new StringReader(this.text);
		int st_len = str.length();

		if(ret!=null && this.streamEnabled) {
			if(!(ret instanceof LengthLimitedReader)) {
	  			ret = new LengthLimitedReader(ret, st_len, bc, ef);
			}
			if(maxLen != -1) {
				// if maxLen is not -1 then cap the length
				((LengthLimitedReader)ret).readLimit = maxLen / 2;
			}
		}

		return ret;

	}

	/**
	 * A value outside -32768..32767 or with a fraction fails to parse and becomes 6024.
	 */
	public short getShort(ErrorFactory ef) throws SQLException {
		if (this.isNull) {
			return 0;
		}

		try {
			return Short.parseShort(this.text.trim());
		}
		catch (Exception cause) {
			if (cause instanceof SQLException) {
				throw (SQLException)cause;
			}

			throw ef.createException(6024);
		}
	}

	public int getInt(ErrorFactory ef) throws SQLException {
		if (this.isNull) {
			return 0;
		}

		try {
			return Integer.parseInt(text.trim());
		}
		catch (Exception cause) {
			if(cause instanceof SQLException) {
				throw (SQLException)cause;
			}
			throw ef.createException(6024);
		}
	}

	/**
	 * The trimmed text goes through the inherited parseLongValue; its failures other than
	 * SQLException become 6024.
	 */
	public long getLong(ErrorFactory ef) throws SQLException {
		if (this.isNull) {
			return 0;
		}

		try {
			return parseLongValue(this.text.trim());
		}
		catch(Exception cause) {
			if (cause instanceof SQLException) {
				throw (SQLException)cause;
			}
			throw ef.createException(6024);
		}
	}

	public float getFloat(ErrorFactory ef) throws SQLException {
		if (isNull) {
			return 0.0f;
		}

		try {
			return Float.valueOf(this.text.trim()).floatValue();
		}
		catch (Exception cause) {
			if (cause instanceof SQLException) {
				throw (SQLException)cause;
			}

			throw ef.createException(6024);
		}
	}

	/**
	 * Unlike the other numeric getters, the text is passed to parseDoubleValue untrimmed.
	 */
	public double getDouble(ErrorFactory ef) throws SQLException {
		if (isNull) {
			return 0.0;
		}

		try {
			return parseDoubleValue(this.text);
		}
		catch (Exception cause) {
			if (cause instanceof SQLException) {
				throw (SQLException)cause;
			}

			throw ef.createException(6024);
		}
	}

	/**
	 * Returns the raw field without checking isNull.
	 */
	public String getText() throws SQLException {
		return this.text;
	}

	/**
	 * maxLen caps characters, so "abcdef" with maxLen 3 gives "abc"; -1 returns the whole text.
	 */
	public String getString(int maxLen, ErrorFactory ef) throws SQLException {
		if (this.isNull) {
			return null;
		}

		String result = this.text;
		if (maxLen != -1 && result.length() > maxLen) {
			result = result.substring(0, maxLen);
		}

		return result;
	}

	/**
	 * fromType is not read. Date.valueOf needs the yyyy-[m]m-[d]d form after trimming; anything
	 * else becomes 6024.
	 */
	public Date getDate(int fromType, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			return Date.valueOf(this.text.trim());
		}
		catch (Exception cause) {
			if (cause instanceof SQLException) {
				throw (SQLException)cause;
			}

			throw ef.createException(6024);
		}
	}

	/**
	 * fromType is not read. Time.valueOf needs hh:mm:ss after trimming.
	 */
	public Time getTime(int fromType, ErrorFactory ef) throws SQLException {
		if (isNull) {
			return null;
		}

		try {
			return Time.valueOf(this.text.trim());
		}
		catch (Exception cause) {
			if (cause instanceof SQLException) {
				throw (SQLException)cause;
			}

			throw ef.createException(6024);
		}
	}

	/**
	 * A null value also enters this branch, so it returns null before any parse. Other type codes
	 * pass the untrimmed text and this value's connection to parseWithConnection.
	 */
	public DateTimeValue getDateTime(int fromType, ErrorFactory ef) throws SQLException {
		// -9999 asks for a plain parse without the connection's settings
		if ((this.isNull) || (fromType == -9999) )
		{
			if (this.isNull) {
				return null;
			}

			try {
				return DateTimeValue.parse(this.text.trim());
			}
			catch (Exception cause) {
				if (cause instanceof SQLException) {
					throw (SQLException)cause;
				}

				throw ef.createException(6024);
			}
		}else {
			return DateTimeValue.parseWithConnection(this.text, super.connection);
		}
	}

	/**
	 * The stream flag is cleared only for this call, so the CLOB gets an unlimited StringReader
	 * over the whole text. The flag is then turned back on for later stream getters.
	 */
	public Clob getClob(BaseConnection bc, ErrorFactory ef) throws SQLException {
		if(this.isNull) {
			return null;
		}

		this.streamEnabled = false;
		Reader r = getCharacterStream(-1, bc, ef);
		this.streamEnabled = true;

		UnicodeClob ret = new UnicodeClob(ef,r);
		return new NativeClobWrapper (ret,bc,ef);
	}
}
