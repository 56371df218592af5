package macromedia.jdbc.informixbase;

import java.math.BigDecimal;
import java.sql.SQLException;

/**
 * The rows a bulk load copies (BaseBulkLoad): read one row at a time with next, columns
 * numbered from 0. A value that can't be read as the asked type gives a SQLException; a
 * malformed source row gives one with the SQLSTATE "ParserError".
 */
public interface RowSource
{
	public int getColumnCount() throws SQLException;
	/**
	 * The column getters below read the row this moved to.
	 */
	public boolean next() throws SQLException;
	/**
	 * The type code for a column numbered from 0, like the getters.
	 */
	public int getColumnType(int column) throws SQLException;
	/**
	 * Check this first, since the primitive getters cannot return null.
	 */
	public boolean isNull(int column) throws SQLException;
	public boolean getBoolean(int column) throws SQLException;
	public byte getByte(int column) throws SQLException;
	public short getShort(int column) throws SQLException;
	public int getInt(int column) throws SQLException;
	public long getLong(int column) throws SQLException;
	public float getFloat(int column) throws SQLException;
	public double getDouble(int column) throws SQLException;
	public BigDecimal getBigDecimal(int column) throws SQLException;
	public String getString(int column) throws SQLException;
	public byte[] getBytes(int column) throws SQLException;
	public DateTimeValue getTimestampValue(int column) throws SQLException;
}
