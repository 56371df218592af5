package macromedia.jdbc.informixbase;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Abstracts over the result of a native query or a java.sql.ResultSet.
 * 
 */
public abstract class ResultAccessor {

	/** Result accessor that wraps a java.sql.ResultSet */
	public static ResultAccessor wrapResultSet(ResultSet result, ErrorBuilder context) {
		// Adapts a JDBC ResultSet to this interface.
		return new ResultSetAdapter(result, context);
	}

	/** Result accessor that wraps the native impl */
	public static ResultAccessor createFromHandle(NativeCursor handle, ErrorBuilder context) {
		// Reads rows through the driver's own handle.
		return new InternalResultSet(handle, context);
	}

	/**
	 * Return the number of columns.
	 */
	public abstract int getColumnCount() throws SQLException;

	/**
	 * Return the boolean value of the specified field.
	 * 
	 * @param fieldIndex field index
	 */
	public abstract boolean getBoolean(int fieldIndex) throws SQLException;

	/**
	 * Return the short value of the specified field.
	 * 
	 * @param fieldIndex field index
	 */
	public abstract short getShort(int fieldIndex) throws SQLException;

	/**
	 * Return the scale of the specified field.
	 * 
	 * @param fieldIndex field index
	 */
	public abstract short getScale(int fieldIndex) throws SQLException;

	/**
	 * Return the precision of the specified field.
	 * 
	 * @param fieldIndex field index
	 */
	public abstract int getPrecision(int fieldIndex) throws SQLException;

	/**
	 * Return the display size of the specified field.
	 * 
	 * @param fieldIndex field index
	 */
	public abstract int getDisplaySize(int fieldIndex) throws SQLException;

	/**
	 * Return the name of the specified field.
	 * 
	 * @param fieldIndex field index
	 */
	public abstract String getName(int fieldIndex) throws SQLException;

	/**
	 * Return the label of the specified field.
	 * 
	 * @param fieldIndex field index
	 */
	public abstract String getLabel(int fieldIndex) throws SQLException;

	/**
	 * Return the type name of the specified field.
	 * 
	 * @param fieldIndex field index
	 */
	public abstract String getTypeName(int fieldIndex) throws SQLException;

	public abstract boolean next() throws SQLException;

	public abstract boolean wasNull(int index) throws SQLException;

	/**
	 * Returns true if the specified field can be nullable, false otherwise.
	 * 
	 * @param fieldIndex field index
	 */
	public abstract boolean isNullable(int fieldIndex) throws SQLException;

	public abstract byte getByte(int fieldIndex) throws SQLException;

	/**
	 * Return the smallint value of the specified field.
	 * 
	 * @param fieldIndex field index
	 */
	public abstract short getSmallInt(int fieldIndex) throws SQLException;

	public abstract int getInt(int fieldIndex) throws SQLException;

	public abstract long getLong(int fieldIndex) throws SQLException;

	public abstract double getDouble(int fieldIndex) throws SQLException;

	public abstract float getFloat(int fieldIndex) throws SQLException;

	public abstract BigDecimal getBigDecimal(int fieldIndex) throws SQLException;

	public abstract DateTimeValue getDateTime(int index) throws SQLException;

	public abstract String getString(int ordinal) throws SQLException;

	/** raw byte array */
	public abstract byte[] getBytes(int fieldIndex) throws SQLException;

	/** blob support */
	public abstract long readBytes(int ordinal, long offset, byte[] buf, int bufOffset, int length)
			throws SQLException;

	/**
	 * Return whether the result is forward only.
	 */
	public boolean isForwardOnly() {
		// Subclasses that cannot scroll back override this.
		return false;
	}

	/** current max-rows limit */
	public long maxRows = Integer.MAX_VALUE;

	public void setMaxRows(long maxRows) {
		this.maxRows = maxRows;
	}

	public void setFetchSize(long hint) {
		// While fetchMode is nonzero the hint is ignored without error.
		if (fetchMode == 0)
			fetchSize = hint;
	}

	/** current rows-at-a-time fetch size. */
	public long fetchSize = 1;

	/** fetch mode; the fetch size is only changed while it is 0 */
	public int fetchMode = 0;

	ErrorBuilder connection;
	int column;
	private static String footprint = "$Revision: #1 $";
}
