package macromedia.jdbc.informixbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLInput;
import java.sql.SQLXML;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

/**
 * The values of a ValueSource read one after the other, as SQLData.readSQL reads the attributes
 * of a value (java.sql.SQLInput). Reading past the last value gives 6125.
 */
public class ValueSourceImpl implements SQLInput
{
	private static String footprint = "$Revision: #1 $";

	private ValueSource source;
	/**
	 * Index of the value the next read takes; init sets it back to 0 so one instance can be reused
	 * for another source.
	 */
	private int next;
	/**
	 * Set only by a read that succeeds; a read past the end throws first and leaves the previous
	 * answer.
	 */
	private boolean lastWasNull;

	public ValueSourceImpl()
	{
	}

	public ValueSourceImpl(ValueSource source)
	{
		init(source);
	}

	public void init(ValueSource source)
	{
		this.source = source;
		this.next = 0;
	}

	/** The next value; null for an SQL NULL (wasNull then answers true). */
	private BaseData read() throws SQLException
	{
		// next is not advanced here, so every further read past the end fails the same way.
		if (next >= source.values.length)
			throw source.errors.newSqlException(6125, new String[] { "index" });
		BaseData data = source.values[next++];
		// A null entry and a value that reports isNull both count as SQL NULL.
		lastWasNull = data == null || data.isNull();
		return lastWasNull ? null : data;
	}

	private Object readAs(int jdbcType) throws SQLException
	{
		BaseData data = read();
		// The requested type goes through objectTypeFor before getObject, so NCLOB is asked for as
		// CLOB.
		return data == null ? null : data.getObject(ValueSource.objectTypeFor(jdbcType), -1, -1, source.connection, source.errors);
	}

	public boolean wasNull() { return lastWasNull; }

	public String readString() throws SQLException { BaseData d = read(); return d == null ? null : d.getString(-1, source.errors); }
	/**
	 * National strings are read exactly like readString.
	 */
	public String readNString() throws SQLException { return readString(); }
	/**
	 * For SQL NULL the primitive readers give false or 0, as SQLInput requires; callers tell NULL
	 * apart only through wasNull.
	 */
	public boolean readBoolean() throws SQLException { BaseData d = read(); return d != null && d.getBoolean(source.errors); }
	public byte readByte() throws SQLException { BaseData d = read(); return d == null ? 0 : d.getByte(source.errors); }
	public short readShort() throws SQLException { BaseData d = read(); return d == null ? 0 : d.getShort(source.errors); }
	public int readInt() throws SQLException { BaseData d = read(); return d == null ? 0 : d.getInt(source.errors); }
	public long readLong() throws SQLException { BaseData d = read(); return d == null ? 0 : d.getLong(source.errors); }
	public float readFloat() throws SQLException { BaseData d = read(); return d == null ? 0 : d.getFloat(source.errors); }
	public double readDouble() throws SQLException { BaseData d = read(); return d == null ? 0 : d.getDouble(source.errors); }
	public BigDecimal readBigDecimal() throws SQLException { BaseData d = read(); return d == null ? null : d.getBigDecimal(source.errors); }
	public byte[] readBytes() throws SQLException { BaseData d = read(); return d == null ? null : d.getBytes(-1, source.errors); }
	public Date readDate() throws SQLException { BaseData d = read(); return d == null ? null : d.getDate(-1, source.errors); }
	public Time readTime() throws SQLException { BaseData d = read(); return d == null ? null : d.getTime(-1, source.errors); }
	public Timestamp readTimestamp() throws SQLException { return (Timestamp) readAs(Types.TIMESTAMP); }
	public Reader readCharacterStream() throws SQLException { BaseData d = read(); return d == null ? null : d.getCharacterStream(-1, source.connection, source.errors); }
	public InputStream readAsciiStream() throws SQLException { BaseData d = read(); return d == null ? null : d.getAsciiStream(-1, source.connection, source.errors); }
	public InputStream readBinaryStream() throws SQLException { BaseData d = read(); return d == null ? null : d.getBinaryStream(-1, source.connection, source.errors); }
	/**
	 * The value's own getObject is used with no target type, so objectTypeFor plays no part here.
	 */
	public Object readObject() throws SQLException { BaseData d = read(); return d == null ? null : d.getObject(); }
	/**
	 * Class.cast throws ClassCastException, not SQLException, when the value is of another class.
	 */
	public <T> T readObject(Class<T> type) throws SQLException { return type.cast(readObject()); }
	public Blob readBlob() throws SQLException { BaseData d = read(); return d == null ? null : d.getBlob(source.connection, source.errors); }
	public Clob readClob() throws SQLException { BaseData d = read(); return d == null ? null : d.getClob(source.connection, source.errors); }
	public NClob readNClob() throws SQLException { return (NClob) readAs(Types.NCLOB); }
	public Array readArray() throws SQLException { return (Array) readAs(Types.ARRAY); }
	public SQLXML readSQLXML() throws SQLException { return (SQLXML) readAs(Types.SQLXML); }

	/** This server has no REF, DATALINK or ROWID values. */
	public Ref readRef() throws SQLException { throw source.errors.newSqlException(6137); }
	/**
	 * URLs fail with the same error.
	 */
	public URL readURL() throws SQLException { throw source.errors.newSqlException(6137); }
	public RowId readRowId() throws SQLException { throw source.errors.newSqlException(6137); }
}
