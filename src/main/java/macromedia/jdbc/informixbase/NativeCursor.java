package macromedia.jdbc.informixbase;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/**
 * The rows of one of the driver's own results (a BaseResultSet and its column descriptions), read
 * without a JDBC result set (ResultAccessor.createFromHandle). Columns are numbered from 0 and the
 * metadata calls follow ResultSetAdapter's: getDisplaySize gives the JDBC type, getLabel the
 * column name, getTypeName the character encoding, getShort the precision and getBoolean the
 * nullability; isNullable and getSmallInt read a boolean and a short value.
 */
public class NativeCursor
{
	private static String footprint = "$Revision: #1 $";

	private final BaseResultSet rows;
	private final ResultDescriptor columns;
	private final ErrorBuilder errors;

	public NativeCursor(BaseResultSet rows, ResultDescriptor columns, ErrorBuilder errors)
	{
		this.rows = rows;
		this.columns = columns;
		this.errors = errors;
	}

	/** The Java name of a character set name (e.g. utf-8 gives UTF-8); one Java does not know is given back as it is. */
	public static String javaEncodingName(String name)
	{
		try
		{
			return Charset.forName(name).name();
		}
		catch (IllegalArgumentException e)
		{
			return name;
		}
	}

	private ColumnInfo column(int col)
	{
		// Columns are numbered from 0 here but from 1 in the descriptor and the rows, so one is
		// added on every lookup.
		return columns.getColumn(col + 1);
	}

	private ColumnValue value(int col, int type) throws SQLException
	{
		return rows.getColumn(col + 1, type);
	}

	public int getColumnCount() throws SQLException
	{
		return columns.getColumnCount(1);
	}

	public int getDisplaySize(int col) throws SQLException
	{
		return column(col).sqlType;
	}

	public String getLabel(int col) throws SQLException
	{
		return column(col).name;
	}

	public String getTypeName(int col) throws SQLException
	{
		return column(col).getEncoding();
	}

	public boolean getBoolean(int col) throws SQLException
	{
		return column(col).nullable == ResultSetMetaData.columnNullable;
	}

	public int getPrecision(int col) throws SQLException
	{
		return column(col).precision;
	}

	public short getShort(int col) throws SQLException
	{
		return (short) column(col).precision;
	}

	public short getScale(int col) throws SQLException
	{
		return (short) column(col).getScale();
	}

	public boolean next() throws SQLException
	{
		return rows.next();
	}

	public boolean wasNull(int col) throws SQLException
	{
		// The value is read with the column's own value type, so the answer does not depend on
		// which getter ran before; a missing value counts as null.
		ColumnValue v = value(col, column(col).valueType);
		return v == null || v.isNull();
	}

	public BigDecimal getBigDecimal(int col) throws SQLException
	{
		// The number passed to value is the BaseData type code of the wanted form, the same codes
		// PreparedStatementBase.typesOf uses (8 decimal, 9 boolean, 1 byte, 3 short, 4 int, 5
		// long, 10 string, 7 double, 6 float, 13 timestamp, 2 bytes).
		return value(col, 8).getBigDecimal(errors);
	}

	public boolean isNullable(int col) throws SQLException
	{
		return value(col, 9).getBoolean(errors);
	}

	public byte getByte(int col) throws SQLException
	{
		return value(col, 1).getByte(errors);
	}

	public short getSmallInt(int col) throws SQLException
	{
		return value(col, 3).getShort(errors);
	}

	public int getInt(int col) throws SQLException
	{
		return value(col, 4).getInt(errors);
	}

	public long getLong(int col) throws SQLException
	{
		return value(col, 5).getLong(errors);
	}

	public String getString(int col) throws SQLException
	{
		// A size of -1 asks for the whole value, with no truncation.
		return value(col, 10).getString(-1, errors);
	}

	public double getDouble(int col) throws SQLException
	{
		return value(col, 7).getDouble(errors);
	}

	public float getFloat(int col) throws SQLException
	{
		return value(col, 6).getFloat(errors);
	}

	public DateTimeValue getDateTime(int col) throws SQLException
	{
		return value(col, 13).getTimestamp(errors);
	}

	/**
	 * As ResultSetAdapter.readBytes: a null buffer asks for the value's length; otherwise up to
	 * len bytes from offset are copied and their number returned.
	 */
	public long readBytes(int col, long offset, byte[] buf, int off, int len) throws SQLException
	{
		byte[] data = value(col, 2).getBytes(-1, errors);
		// A null value reads as zero bytes, so a length query on it gives 0.
		if (data == null)
			data = new byte[0];
		if (buf == null)
			return data.length;
		// The count is clipped to what lies after offset: with 10 bytes, offset 4 and len 8, six
		// bytes are copied and 6 is returned.
		if (len > data.length - (int) offset)
			len = data.length - (int) offset;
		System.arraycopy(data, (int) offset, buf, off, len);
		return len;
	}
}
