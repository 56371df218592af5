/*
 * Wraps the array-backed result set so that each JDBC call first asks the shared state object
 * whether the set is still open, then forwards the call to the superclass. Reads, most cursor
 * moves and position checks, getCursorName, getConcurrency and refreshRow show any SQLException to
 * retryHandler. When the handler calls the error retryable, it recovers the state and the same
 * superclass call runs exactly once more, and a second failure reaches the caller. Other errors
 * are rethrown unchanged. Column updates and most other calls get only the open check, while
 * insertRow and updateRow recover after a retryable failure but still throw.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;

/*
 * Result set that checks its state before every call and, when a read fails
 * with a retryable error, recovers and repeats the call once.
 */
public class RetryingResultSet extends ArrayResultSet
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Passes nothing to the superclass, so state and retryHandler hold whatever its no-argument
	 * constructor leaves in them. Every override below dereferences state, and most also use
	 * retryHandler, so both must be set before the first call.
	 */
	public RetryingResultSet()
	{
	}


	/**
	 * The handler and the row data are passed to the superclass. The retryHandler and state used by every
	 * override here are the fields it sets up.
	 */
	public RetryingResultSet(ConnectionBase con, RetryHandler h, BaseResultRow rows)
	throws SQLException
	{
		// Any SQLException the superclass raises while taking the rows leaves this constructor
		// uncaught, and no object is returned.
		super(con, h, rows);
	}


	public boolean isClosed() throws SQLException
	{
		// The open check runs before the superclass is asked. If checkOpen raises, the set is no
		// longer open and isClosed answers true.
		try {
			state.checkOpen();
		} catch (SQLException e) {
			return true;
		}
		// Reached only when checkOpen passed. An open state alone does not force false, because
		// the superclass still decides.
		return super.isClosed();
	}


	public void close() throws SQLException
	{
		// Close is guarded like every other call. If checkOpen throws on a state that is already
		// closed, a second close does nothing.
		try {
			state.checkOpen();
		} catch (SQLException e) {
			return;
		}
		// Reached only when the state reported open, so the superclass release runs at most once
		// per open period as seen by checkOpen.
		super.close();
	}


	public boolean wasNull() throws SQLException
	{
		// No retry here. A failure from the superclass is thrown as it is and is never shown to
		// the retry handler.
		state.checkOpen();
		return super.wasNull();
	}


	/**
	 * Template for every retrying read below: an open check, one attempt, and on a SQLException a
	 * single recover-and-repeat when the handler allows it. Example: the first super.getString(2)
	 * fails with a retryable error and the repeat returns "abc", so "abc" is returned. If the
	 * repeat also fails, that second exception reaches the caller.
	 */
	public String getString(int columnIndex) throws SQLException
	{
		// Kept outside the try, so a closed-set error from checkOpen goes straight to the caller
		// and is never offered to isRetryable or recover.
		state.checkOpen();
		// This starting value is never returned. The method either assigns ret from a superclass
		// call or leaves by an exception.
		String ret = "";
		try
		{
			ret = super.getString(columnIndex);
		}
		catch (SQLException e)
		{
			// Only exceptions the handler accepts lead to recovery. Any other SQLException is
			// rethrown as the same object, not wrapped.
			if (retryHandler.isRetryable(e))
			{
				// Recovery must finish before the repeat so that the second read runs against the
				// restored state. If recover itself throws, that exception replaces e.
				retryHandler.recover(state);
				// The repeat sits outside any try, so there is at most one retry per call, and a
				// second failure propagates even if it is retryable.
				ret = super.getString(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}

	/**
	 * Same flow as getString(int). The column name is passed unchanged to both attempts, so a name
	 * that fails to resolve fails the same way twice only if the error is judged retryable.
	 */
	public String getString(String columnName) throws SQLException
	{
		state.checkOpen();
		// As in the index form, this empty string is a placeholder and never reaches the caller.
		String ret = "";
		try
		{
			ret = super.getString(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getString(columnName);
			}
			else
				throw e;
		}
		return ret;
	}

	/**
	 * Boolean read with the single recover-and-retry. The false below is only a placeholder and is
	 * not a result for failed reads.
	 */
	public boolean getBoolean(int columnIndex) throws SQLException
	{
		state.checkOpen();
		boolean ret = false;
		try
		{
			ret = super.getBoolean(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getBoolean(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}

	/**
	 * Name-based boolean read. Both attempts use the same columnName, and the value from whichever
	 * attempt succeeds is returned.
	 */
	public boolean getBoolean(String columnName) throws SQLException
	{
		state.checkOpen();
		boolean ret = false;
		try
		{
			ret = super.getBoolean(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getBoolean(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Byte read. The -1 placeholder is never handed back: a failed read leaves only by exception,
	 * so -1 returned here always came from the column.
	 */
	public byte getByte(int columnIndex) throws SQLException
	{
		state.checkOpen();
		byte ret = -1;
		try
		{
			ret = super.getByte(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getByte(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}

	/**
	 * Name-based byte read with the same one-retry rule as the index form.
	 */
	public byte getByte(String columnName) throws SQLException
	{
		state.checkOpen();
		byte ret = -1;
		try
		{
			ret = super.getByte(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getByte(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Short read. As with getByte, a returned -1 is real data, because the placeholder is
	 * overwritten or the method throws.
	 */
	public short getShort(int columnIndex) throws SQLException
	{
		state.checkOpen();
		short ret = -1;
		try
		{
			ret = super.getShort(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getShort(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}

	/**
	 * Name-based short read. The handler sees only the first exception; the second one propagates
	 * untouched.
	 */
	public short getShort(String columnName) throws SQLException
	{
		state.checkOpen();
		short ret = -1;
		try
		{
			ret = super.getShort(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getShort(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Int read. Example: super.getInt(3) throws a retryable error, recover runs, the repeat
	 * returns 42, and 42 is returned.
	 */
	public int getInt(int columnIndex) throws SQLException
	{
		state.checkOpen();
		int ret = -1;
		try
		{
			ret = super.getInt(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getInt(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}

	/**
	 * Name-based int read following the same check, try, recover and repeat order.
	 */
	public int getInt(String columnName) throws SQLException
	{
		state.checkOpen();
		int ret = -1;
		try
		{
			ret = super.getInt(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getInt(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Long read. The placeholder widens -1 to a long but is never returned.
	 */
	public long getLong(int columnIndex) throws SQLException
	{
		state.checkOpen();
		long ret = -1;
		try
		{
			ret = super.getLong(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getLong(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}

	/**
	 * Name-based long read with one retry after recovery.
	 */
	public long getLong(String columnName) throws SQLException
	{
		state.checkOpen();
		long ret = -1;
		try
		{
			ret = super.getLong(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getLong(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Float read. The -1 placeholder is converted to -1.0f and overwritten on every path that
	 * returns.
	 */
	public float getFloat(int columnIndex) throws SQLException
	{
		state.checkOpen();
		float ret = -1;
		try
		{
			ret = super.getFloat(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getFloat(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}

	/**
	 * Name-based float read. The same columnName is used on retry.
	 */
	public float getFloat(String columnName) throws SQLException
	{
		state.checkOpen();
		float ret = -1;
		try
		{
			ret = super.getFloat(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getFloat(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Double read with the single recover-and-retry.
	 */
	public double getDouble(int columnIndex) throws SQLException
	{
		state.checkOpen();
		double ret = -1;
		try
		{
			ret = super.getDouble(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getDouble(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}

	/**
	 * Name-based double read. A non-retryable error skips recovery entirely.
	 */
	public double getDouble(String columnName) throws SQLException
	{
		state.checkOpen();
		double ret = -1;
		try
		{
			ret = super.getDouble(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getDouble(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * BigDecimal read. Null is the placeholder, so a null result can only come from the superclass
	 * itself.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		state.checkOpen();
		BigDecimal ret = null;
		try
		{
			ret = super.getBigDecimal(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getBigDecimal(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}

	/**
	 * Name-based BigDecimal read with one retry.
	 */
	public BigDecimal getBigDecimal(String columnName) throws SQLException
	{
		state.checkOpen();
		BigDecimal ret = null;
		try
		{
			ret = super.getBigDecimal(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getBigDecimal(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Scaled BigDecimal read. The scale argument is passed unchanged to both attempts.
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		state.checkOpen();
		BigDecimal ret = null;
		try
		{
			ret = super.getBigDecimal(columnIndex, scale);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getBigDecimal(columnIndex, scale);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Byte array read. The array returned is whatever the succeeding superclass call produced;
	 * this method does not copy it.
	 */
	public byte[] getBytes(int columnIndex) throws SQLException
	{
		state.checkOpen();
		byte[] ret = null;
		try
		{
			ret = super.getBytes(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getBytes(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}

	/**
	 * Name-based byte array read with the same one-retry rule.
	 */
	public byte[] getBytes(String columnName) throws SQLException
	{
		state.checkOpen();
		byte[] ret = null;
		try
		{
			ret = super.getBytes(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getBytes(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Date read by index. The repeat reads the same index after the state is recovered.
	 */
	public Date getDate(int columnIndex) throws SQLException
	{
		state.checkOpen();
		Date ret = null;
		try
		{
			ret = super.getDate(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getDate(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Time read by index with one retry.
	 */
	public Time getTime(int columnIndex) throws SQLException
	{
		state.checkOpen();
		Time ret = null;
		try
		{
			ret = super.getTime(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getTime(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Timestamp read by index with one retry.
	 */
	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		state.checkOpen();
		Timestamp ret = null;
		try
		{
			ret = super.getTimestamp(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getTimestamp(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Stream getters follow the same pattern. Only the stream from the succeeding attempt is
	 * returned, since a failing attempt produced no stream.
	 */
	public InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		state.checkOpen();
		InputStream ret = null;
		try
		{
			ret = super.getAsciiStream(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getAsciiStream(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Unicode stream read by index, retried once after recovery.
	 */
	public InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		state.checkOpen();
		InputStream ret = null;
		try
		{
			ret = super.getUnicodeStream(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getUnicodeStream(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Binary stream read by index, retried once after recovery.
	 */
	public InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		state.checkOpen();
		InputStream ret = null;
		try
		{
			ret = super.getBinaryStream(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getBinaryStream(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Name-based scaled BigDecimal read. The columnName and scale are reused on retry.
	 */
	public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
	{
		state.checkOpen();
		BigDecimal ret = null;
		try
		{
			ret = super.getBigDecimal(columnName, scale);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getBigDecimal(columnName, scale);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Date read by name with one retry.
	 */
	public Date getDate(String columnName) throws SQLException
	{
		state.checkOpen();
		Date ret = null;
		try
		{
			ret = super.getDate(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getDate(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Time read by name with one retry.
	 */
	public Time getTime(String columnName) throws SQLException
	{
		state.checkOpen();
		Time ret = null;
		try
		{
			ret = super.getTime(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getTime(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Timestamp read by name with one retry.
	 */
	public Timestamp getTimestamp(String columnName) throws SQLException
	{
		state.checkOpen();
		Timestamp ret = null;
		try
		{
			ret = super.getTimestamp(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getTimestamp(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * ASCII stream read by name. A second failure is not offered to the handler.
	 */
	public InputStream getAsciiStream(String columnName) throws SQLException
	{
		state.checkOpen();
		InputStream ret = null;
		try
		{
			ret = super.getAsciiStream(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getAsciiStream(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Unicode stream read by name, retried once after recovery.
	 */
	public InputStream getUnicodeStream(String columnName) throws SQLException
	{
		state.checkOpen();
		InputStream ret = null;
		try
		{
			ret = super.getUnicodeStream(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getUnicodeStream(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Binary stream read by name, retried once after recovery.
	 */
	public InputStream getBinaryStream(String columnName) throws SQLException
	{
		state.checkOpen();
		InputStream ret = null;
		try
		{
			ret = super.getBinaryStream(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getBinaryStream(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	public SQLWarning getWarnings() throws SQLException
	{
		// Warnings are forwarded with only the open check, so no failure here triggers recovery.
		state.checkOpen();
		return super.getWarnings();
	}


	public void clearWarnings() throws SQLException
	{
		// Clearing warnings needs an open set; any superclass error propagates directly.
		state.checkOpen();
		super.clearWarnings();
	}


	/**
	 * The cursor name is fetched under the same one-retry rule as the column reads.
	 */
	public String getCursorName() throws SQLException
	{
		state.checkOpen();
		String ret = null;
		try
		{
			ret = super.getCursorName();
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getCursorName();
			}
			else
				throw e;
		}
		return ret;
	}


	public ResultSetMetaData getMetaData() throws SQLException
	{
		// Metadata gets only the open check. Unlike getObject, a failure here is not retried.
		state.checkOpen();
		return super.getMetaData();
	}


	/**
	 * Object read by index. Null is the placeholder, so a null result comes from the superclass.
	 */
	public Object getObject(int columnIndex) throws SQLException
	{
		state.checkOpen();
		Object ret = null;
		try
		{
			ret = super.getObject(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getObject(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}

	/**
	 * Object read by name with one retry after recovery.
	 */
	public Object getObject(String columnName) throws SQLException
	{
		state.checkOpen();
		Object ret = null;
		try
		{
			ret = super.getObject(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getObject(columnName);
			}
			else
				throw e;
		}
		return ret;
	}

	public int findColumn(String columnName) throws SQLException
	{
		// Name resolution gets only the open check. Its errors are thrown without recovery.
		state.checkOpen();
		return super.findColumn(columnName);
	}

	/**
	 * Character stream read by index, retried once after recovery.
	 */
	public Reader getCharacterStream(int columnIndex) throws SQLException
	{
		state.checkOpen();
		Reader ret = null;
		try
		{
			ret = super.getCharacterStream(columnIndex);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getCharacterStream(columnIndex);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Character stream read by name, retried once after recovery.
	 */
	public Reader getCharacterStream(String columnName) throws SQLException
	{
		state.checkOpen();
		Reader ret = null;
		try
		{
			ret = super.getCharacterStream(columnName);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.getCharacterStream(columnName);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * Unlike previous, absolute and the other moves below, next has no retry: any SQLException
	 * from the superclass reaches the caller directly.
	 */
	public boolean next() throws SQLException
	{
		state.checkOpen();
		return super.next();
	}


	/**
	 * Retried once after recovery, and the boolean from the attempt that succeeded is returned.
	 */
	public boolean previous() throws SQLException
	{
		state.checkOpen();
		boolean ret = false;
		try
		{
			ret = super.previous();
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.previous();
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * The same row argument is used on both attempts, so absolute(5) is repeated as absolute(5)
	 * after recovery.
	 */
	public boolean absolute(int row) throws SQLException
	{
		state.checkOpen();
		boolean ret = false;
		try
		{
			ret = super.absolute(row);
		}
		catch (SQLException e)
		{
			if (retryHandler.isRetryable(e))
			{
				retryHandler.recover(state);
				ret = super.absolute(row);
			}
			else
				throw e;
		}
		return ret;
	}


	/**
	 * The offset is passed unchanged to the repeat, so relative(-2) retries as relative(-2).
	 */
	public boolean relative(int row) throws SQLException
	{
		state.checkOpen();
		boolean ret = false;
		try {
			ret = super.relative(row);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.relative(row);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Move to the first row, retried once. The result of the succeeding attempt is returned.
	 */
	public boolean first() throws SQLException
	{
		state.checkOpen();
		boolean ret = false;
		try {
			ret = super.first();
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.first();
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Move to the last row, retried once after recovery.
	 */
	public boolean last() throws SQLException
	{
		state.checkOpen();
		boolean ret = false;
		try {
			ret = super.last();
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.last();
			} else
				throw e;
		}
		return ret;
	}

	/**
	 * Nothing is returned, so the retry only reissues the move after recovery.
	 */
	public void beforeFirst() throws SQLException
	{
		state.checkOpen();
		try {
			super.beforeFirst();
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			super.beforeFirst();
			} else
				throw e;
		}
	}


	/**
	 * Same as beforeFirst: on a retryable error the move is reissued once, and otherwise the error
	 * is rethrown.
	 */
	public void afterLast() throws SQLException
	{
		state.checkOpen();
		try {
			super.afterLast();
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			super.afterLast();
			} else
				throw e;
		}
	}


	/**
	 * Position check with the single recover-and-retry, so even a query about the cursor may
	 * trigger recovery.
	 */
	public boolean isFirst() throws SQLException
	{
		state.checkOpen();
		boolean ret = false;
		try {
			ret = super.isFirst();
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.isFirst();
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Last-row check, retried once after recovery.
	 */
	public boolean isLast() throws SQLException
	{
		state.checkOpen();
		boolean ret = false;
		try {
			ret = super.isLast();
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.isLast();
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Before-first check, retried once after recovery.
	 */
	public boolean isBeforeFirst() throws SQLException
	{
		state.checkOpen();
		boolean ret = false;
		try {
			ret = super.isBeforeFirst();
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.isBeforeFirst();
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * After-last check, retried once after recovery.
	 */
	public boolean isAfterLast() throws SQLException
	{
		state.checkOpen();
		boolean ret = false;
		try {
			ret = super.isAfterLast();
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.isAfterLast();
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Row number with one retry. The -1 placeholder is never returned, so any value seen is the
	 * superclass answer.
	 */
	public int getRow() throws SQLException
	{
		state.checkOpen();
		int ret = -1;
		try {
			ret = super.getRow();
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getRow();
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Final and package-private, so subclasses cannot override it and only code in this package
	 * can call it. It is guarded by the open check but has no retry.
	 */
	final void setRowPosition(int row) throws SQLException
	{
		state.checkOpen();
		super.setRowPosition(row);
	}


	public void setFetchDirection(int direction) throws SQLException
	{
		// Fetch hints are forwarded with only the open check; errors propagate without recovery.
		state.checkOpen();
		super.setFetchDirection(direction);
	}


	public int getFetchDirection() throws SQLException
	{
		// Fetch direction read with only the open check.
		state.checkOpen();
		return super.getFetchDirection();
	}


	public void setFetchSize(int rows) throws SQLException
	{
		// The rows value is passed as given; any range check is left to the superclass.
		state.checkOpen();
		super.setFetchSize(rows);
	}


	public int getFetchSize() throws SQLException
	{
		// Fetch size read with only the open check.
		state.checkOpen();
		return super.getFetchSize();
	}


	public int getType() throws SQLException
	{
		// Type read with only the open check, unlike getConcurrency below, which is retried.
		state.checkOpen();
		return super.getType();
	}


	/**
	 * Concurrency is read under the one-retry rule. The -1 placeholder is never returned.
	 */
	public int getConcurrency() throws SQLException
	{
		state.checkOpen();
		int ret = -1;
		try {
			ret = super.getConcurrency();
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getConcurrency();
			} else
				throw e;
		}
		return ret;
	}


	public boolean rowUpdated() throws SQLException
	{
		// Row-state queries get only the open check, with no recovery on failure.
		state.checkOpen();
		return super.rowUpdated();
	}


	public boolean rowInserted() throws SQLException
	{
		// Open check only, as for rowUpdated.
		state.checkOpen();
		return super.rowInserted();
	}


	public boolean rowDeleted() throws SQLException
	{
		// Open check only, as for rowUpdated.
		state.checkOpen();
		return super.rowDeleted();
	}


	/**
	 * Column updates get only the open check. A superclass failure is thrown at once, without
	 * recovery or repeat.
	 */
	public void updateNull(int columnIndex) throws SQLException
	{
		state.checkOpen();
		super.updateNull(columnIndex);
	}


	public void updateBoolean(int columnIndex, boolean value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value goes unchanged to the superclass.
		super.updateBoolean(columnIndex, value);
	}


	public void updateByte(int columnIndex, byte value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value goes unchanged to the superclass.
		super.updateByte(columnIndex, value);
	}


	public void updateShort(int columnIndex, short value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value goes unchanged to the superclass.
		super.updateShort(columnIndex, value);
	}


	public void updateInt(int columnIndex, int value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value goes unchanged to the superclass.
		super.updateInt(columnIndex, value);
	}


	public void updateLong(int columnIndex, long value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value goes unchanged to the superclass.
		super.updateLong(columnIndex, value);
	}


	public void updateFloat(int columnIndex, float value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value goes unchanged to the superclass.
		super.updateFloat(columnIndex, value);
	}


	public void updateDouble(int columnIndex, double value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value goes unchanged to the superclass.
		super.updateDouble(columnIndex, value);
	}



	public void updateBigDecimal(int columnIndex, BigDecimal value) throws SQLException
	{
		state.checkOpen();
		// A null value is passed through as it is; how it is stored is left to the superclass.
		super.updateBigDecimal(columnIndex, value);
	}


	public void updateString(int columnIndex, String value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the string goes unchanged to the superclass.
		super.updateString(columnIndex, value);
	}


	public void updateBytes(int columnIndex, byte[] value) throws SQLException
	{
		state.checkOpen();
		// The array reference is handed to the superclass as received; this method does not copy
		// it.
		super.updateBytes(columnIndex, value);
	}


	public void updateDate(int columnIndex, Date value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the date goes unchanged to the superclass.
		super.updateDate(columnIndex, value);
	}


	public void updateTime(int columnIndex, Time value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the time goes unchanged to the superclass.
		super.updateTime(columnIndex, value);
	}


	public void updateTimestamp(int columnIndex, Timestamp value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the timestamp goes unchanged to the superclass.
		super.updateTimestamp(columnIndex, value);
	}


	public void updateAsciiStream(int columnIndex, InputStream value, int length) throws SQLException
	{
		state.checkOpen();
		// The int length is forwarded with the stream; the stream is not read here.
		super.updateAsciiStream(columnIndex, value, length);
	}


	public void updateBinaryStream(int columnIndex, InputStream value, int length) throws SQLException
	{
		state.checkOpen();
		// The int length is forwarded with the binary stream; nothing is read here.
		super.updateBinaryStream(columnIndex, value, length);
	}


	public void updateCharacterStream(int columnIndex, Reader value, int length) throws SQLException
	{
		state.checkOpen();
		// The reader and length go straight to the superclass after the open check.
		super.updateCharacterStream(columnIndex, value, length);
	}


	public void updateObject(int columnIndex, Object value, int scale) throws SQLException
	{
		state.checkOpen();
		// Scale is forwarded together with the value; no conversion happens in this class.
		super.updateObject(columnIndex, value, scale);
	}


	public void updateObject(int columnIndex, Object value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the object goes unchanged to the superclass.
		super.updateObject(columnIndex, value);
	}


	/**
	 * Name-based updates mirror the index forms: an open check and no retry.
	 */
	public void updateNull(String columnName) throws SQLException
	{
		state.checkOpen();
		super.updateNull(columnName);
	}


	public void updateBoolean(String columnName, boolean value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value goes unchanged to the superclass.
		super.updateBoolean(columnName, value);
	}


	public void updateByte(String columnName, byte value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value goes unchanged to the superclass.
		super.updateByte(columnName, value);
	}


	public void updateShort(String columnName, short value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value goes unchanged to the superclass.
		super.updateShort(columnName, value);
	}


	public void updateInt(String columnName, int value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value goes unchanged to the superclass.
		super.updateInt(columnName, value);
	}


	public void updateLong(String columnName, long value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value goes unchanged to the superclass.
		super.updateLong(columnName, value);
	}


	public void updateFloat(String columnName, float value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value goes unchanged to the superclass.
		super.updateFloat(columnName, value);
	}


	public void updateDouble(String columnName, double value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value goes unchanged to the superclass.
		super.updateDouble(columnName, value);
	}


	public void updateBigDecimal(String columnName, BigDecimal value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value goes unchanged to the superclass.
		super.updateBigDecimal(columnName, value);
	}


	public void updateString(String columnName, String value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the string goes unchanged to the superclass.
		super.updateString(columnName, value);
	}


	public void updateBytes(String columnName, byte[] value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the array reference goes unchanged to the superclass.
		super.updateBytes(columnName, value);
	}


	public void updateDate(String columnName, Date value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the date goes unchanged to the superclass.
		super.updateDate(columnName, value);
	}


	public void updateTime(String columnName, Time value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the time goes unchanged to the superclass.
		super.updateTime(columnName, value);
	}


	public void updateTimestamp(String columnName, Timestamp value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the timestamp goes unchanged to the superclass.
		super.updateTimestamp(columnName, value);
	}


	public void updateAsciiStream(String columnName, InputStream value, int length) throws SQLException
	{
		state.checkOpen();
		// Open check, then the stream and length go unchanged to the superclass.
		super.updateAsciiStream(columnName, value, length);
	}


	public void updateBinaryStream(String columnName, InputStream value, int length) throws SQLException
	{
		state.checkOpen();
		// Open check, then the stream and length go unchanged to the superclass.
		super.updateBinaryStream(columnName, value, length);
	}


	public void updateCharacterStream(String columnName, Reader value, int length) throws SQLException
	{
		state.checkOpen();
		// Open check, then the reader and length go unchanged to the superclass.
		super.updateCharacterStream(columnName, value, length);
	}


	public void updateObject(String columnName, Object value, int scale) throws SQLException
	{
		state.checkOpen();
		// Open check, then the value and scale go unchanged to the superclass.
		super.updateObject(columnName, value, scale);
	}


	public void updateObject(String columnName, Object value) throws SQLException
	{
		state.checkOpen();
		// Open check, then the object goes unchanged to the superclass.
		super.updateObject(columnName, value);
	}


	// After a retryable failure the state is recovered, but the insert is not repeated.
	public void insertRow() throws SQLException
	{
		state.checkOpen();
		try {
			super.insertRow();
		} catch (SQLException e) {
				   // Both branches rethrow the same exception object. The retryable branch differs
				   // only by calling recover first, and if recover throws, its exception is the
				   // one the caller sees.
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
				   throw e;
			} else
				throw e;
		}
	}


	// After a retryable failure the state is recovered, but the update is not repeated.
	public void updateRow() throws SQLException
	{
		state.checkOpen();
		try {
			super.updateRow();
		} catch (SQLException e) {
				   // As in insertRow, the caller always receives an exception here. Recovery only
				   // prepares the state for later calls.
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
				   throw e;
			} else
				throw e;
		}
	}


	/**
	 * No recovery at all, unlike insertRow and updateRow: any failure propagates with the state
	 * untouched.
	 */
	public void deleteRow() throws SQLException
	{
		state.checkOpen();
		super.deleteRow();
	}


	/**
	 * Unlike the other row changes, a refresh is repeated once after a retryable failure, and a
	 * second failure propagates.
	 */
	public void refreshRow() throws SQLException
	{
		state.checkOpen();
		try {
			super.refreshRow();
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			super.refreshRow();
			} else
				throw e;
		}
	}


	public void cancelRowUpdates() throws SQLException
	{
		// Open check only; discarding pending updates is never retried.
		state.checkOpen();
		super.cancelRowUpdates();
	}


	public void moveToInsertRow() throws SQLException
	{
		// Open check only; errors reach the caller directly.
		state.checkOpen();
		super.moveToInsertRow();
	}


	public void moveToCurrentRow() throws SQLException
	{
		// Open check only; errors reach the caller directly.
		state.checkOpen();
		super.moveToCurrentRow();
	}


	public Statement getStatement() throws SQLException
	{
		// Returns the owning statement after the open check, with no retry.
		state.checkOpen();
		return super.getStatement();
	}


	/**
	 * The raw type map is passed unchanged to both attempts.
	 */
	public Object getObject(int columnIndex, Map map) throws SQLException
	{
		state.checkOpen();
		Object ret = null;
		try {
			ret = super.getObject(columnIndex, map);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getObject(columnIndex, map);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Ref read by index with one retry after recovery.
	 */
	public Ref getRef(int columnIndex) throws SQLException
	{
		state.checkOpen();
		Ref ret = null;
		try {
			ret = super.getRef(columnIndex);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getRef(columnIndex);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Blob read by index. The handle from the succeeding attempt is returned.
	 */
	public Blob getBlob(int columnIndex) throws SQLException
	{
		state.checkOpen();
		Blob ret = null;
		try {
			ret = super.getBlob(columnIndex);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getBlob(columnIndex);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Clob read by index, retried once after recovery.
	 */
	public Clob getClob(int columnIndex) throws SQLException
	{
		state.checkOpen();
		Clob ret = null;
		try {
			ret = super.getClob(columnIndex);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getClob(columnIndex);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Array read by index, retried once after recovery.
	 */
	public Array getArray(int columnIndex) throws SQLException
	{
		state.checkOpen();
		Array ret = null;
		try {
			ret = super.getArray(columnIndex);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getArray(columnIndex);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Name-based object read; the map and columnName are reused on retry.
	 */
	public Object getObject(String columnName, Map map) throws SQLException
	{
		state.checkOpen();
		Object ret = null;
		try {
			ret = super.getObject(columnName, map);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getObject(columnName, map);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Ref read by name with one retry.
	 */
	public Ref getRef(String columnName) throws SQLException
	{
		state.checkOpen();
		Ref ret = null;
		try {
			ret = super.getRef(columnName);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getRef(columnName);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Blob read by name with one retry.
	 */
	public Blob getBlob(String columnName) throws SQLException
	{
		state.checkOpen();
		Blob ret = null;
		try {
			ret = super.getBlob(columnName);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getBlob(columnName);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Clob read by name with one retry.
	 */
	public Clob getClob(String columnName) throws SQLException
	{
		state.checkOpen();
		Clob ret = null;
		try {
			ret = super.getClob(columnName);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getClob(columnName);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Array read by name with one retry.
	 */
	public Array getArray(String columnName) throws SQLException
	{
		state.checkOpen();
		Array ret = null;
		try {
			ret = super.getArray(columnName);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getArray(columnName);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * The calendar is passed unchanged to both attempts, so any change the first attempt made to
	 * it carries into the repeat.
	 */
	public Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		state.checkOpen();
		Date ret = null;
		try {
			ret = super.getDate(columnIndex, cal);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getDate(columnIndex, cal);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Name-based date read with a calendar, retried once.
	 */
	public Date getDate(String columnName, Calendar cal) throws SQLException
	{
		state.checkOpen();
		Date ret = null;
		try {
			ret = super.getDate(columnName, cal);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getDate(columnName, cal);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Time read by index with a calendar, retried once.
	 */
	public Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		state.checkOpen();
		Time ret = null;
		try {
			ret = super.getTime(columnIndex, cal);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getTime(columnIndex, cal);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Time read by name with a calendar, retried once.
	 */
	public Time getTime(String columnName, Calendar cal) throws SQLException
	{
		state.checkOpen();
		Time ret = null;
		try {
			ret = super.getTime(columnName, cal);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getTime(columnName, cal);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Timestamp read by index with a calendar, retried once.
	 */
	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
	{
		state.checkOpen();
		Timestamp ret = null;
		try {
			ret = super.getTimestamp(columnIndex, cal);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getTimestamp(columnIndex, cal);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * Timestamp read by name with a calendar, retried once.
	 */
	public Timestamp getTimestamp(String columnName, Calendar cal) throws SQLException
	{
		state.checkOpen();
		Timestamp ret = null;
		try {
			ret = super.getTimestamp(columnName, cal);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getTimestamp(columnName, cal);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * URL read by index. Any malformed-value error surfaces as whatever SQLException the
	 * superclass throws, subject to the same one-retry rule.
	 */
	public URL getURL(int columnIndex) throws SQLException
	{
		state.checkOpen();
		URL ret = null;
		try {
			ret = super.getURL(columnIndex);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getURL(columnIndex);
			} else
				throw e;
		}
		return ret;
	}


	/**
	 * URL read by name with one retry.
	 */
	public URL getURL(String columnName) throws SQLException
	{
		state.checkOpen();
		URL ret = null;
		try {
			ret = super.getURL(columnName);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getURL(columnName);
			} else
				throw e;
		}
		return ret;
	}


	public void updateRef(int columnIndex, Ref value) throws SQLException
	{
		// Ref update with only the open check.
		state.checkOpen();
		super.updateRef(columnIndex, value);
	}


	public void updateRef(String columnName, Ref value) throws SQLException
	{
		// Name-based Ref update with only the open check.
		state.checkOpen();
		super.updateRef(columnName, value);
	}


	public void updateBlob(int columnIndex, Blob value) throws SQLException
	{
		// Blob update with only the open check.
		state.checkOpen();
		super.updateBlob(columnIndex, value);
	}


	public void updateBlob(String columnName, Blob value) throws SQLException
	{
		// Name-based Blob update with only the open check.
		state.checkOpen();
		super.updateBlob(columnName, value);
	}


	public void updateClob(int columnIndex, Clob value) throws SQLException
	{
		// Clob update with only the open check.
		state.checkOpen();
		super.updateClob(columnIndex, value);
	}


	public void updateClob(String columnName, Clob value) throws SQLException
	{
		// Name-based Clob update with only the open check.
		state.checkOpen();
		super.updateClob(columnName, value);
	}


	public void updateArray(int columnIndex, Array value) throws SQLException
	{
		// Array update with only the open check.
		state.checkOpen();
		super.updateArray(columnIndex, value);
	}


	public void updateArray(String columnName, Array value) throws SQLException
	{
		// Name-based Array update with only the open check.
		state.checkOpen();
		super.updateArray(columnName, value);
	}

	//
	// getHoldability
	//
	public int getHoldability() throws SQLException
	{
		// Holdability gets only the open check and no retry.
		state.checkOpen();
		return super.getHoldability();
	}

	//
	// getNCharacterStream
	//
	public Reader getNCharacterStream(final int columnIndex) throws SQLException
	{
		// National character stream read by index, with one retry after recovery.
		state.checkOpen();
		Reader ret = null;
		try {
			ret = super.getNCharacterStream(columnIndex);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getNCharacterStream(columnIndex);
			} else
				throw e;
		}
		return ret;
	}

	//
	// getNCharacterStream
	//
	public Reader getNCharacterStream(final String columnLabel) throws SQLException
	{
		// Same as the index form. The label is reused unchanged on retry.
		state.checkOpen();
		Reader ret = null;
		try {
			ret = super.getNCharacterStream(columnLabel);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getNCharacterStream(columnLabel);
			} else
				throw e;
		}
		return ret;
	}

	//
	// getNString
	//
	public String getNString(final int columnIndex) throws SQLException
	{
		// Null is the placeholder here, whereas getString starts from an empty string. Neither is
		// ever returned.
		state.checkOpen();
		String ret = null;
		try {
			ret = super.getNString(columnIndex);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getNString(columnIndex);
			} else
				throw e;
		}
		return ret;
	}

	//
	// getNString
	//
	public String getNString(final String columnLabel) throws SQLException
	{
		// Name-based national string read with the single recover-and-retry.
		state.checkOpen();
		String ret = null;
		try {
			ret = super.getNString(columnLabel);
		} catch (SQLException e) {
				   if (retryHandler.isRetryable(e))
			   {
				   retryHandler.recover(state);
			ret = super.getNString(columnLabel);
			} else
				throw e;
		}
		return ret;
	}

	// 
	// updateAsciiStream
	//
	public void updateAsciiStream(int columnIndex,
								  InputStream inp) throws SQLException {
		// Stream updates from here on only add the open check before forwarding. This overload
		// carries no length.
		state.checkOpen();
		super.updateAsciiStream(columnIndex,
								inp);
	}

	public void updateAsciiStream(String columnLabel,
								  InputStream inp) throws SQLException {
		// Label form of the length-less ASCII stream update.
		state.checkOpen();
		super.updateAsciiStream(columnLabel,
								inp);
	}

	//
	// updateAsciiStream
	//
	public void updateAsciiStream(int columnIndex,
								  InputStream inp,
								  long length) throws SQLException {
		// The long length is forwarded as it is, with no narrowing to int in this class.
		state.checkOpen();
		super.updateAsciiStream(columnIndex,
								inp,
								length);
	}

	public void updateAsciiStream(String columnLabel,
								  InputStream inp,
								  long length) throws SQLException {
		// Label form with a long length, forwarded unchanged.
		state.checkOpen();
		super.updateAsciiStream(columnLabel,
								inp,
								length);
	}

	//
	// updateBinaryStream
	//
	public void updateBinaryStream(int columnIndex,
								   InputStream inp) throws SQLException {
		// Length-less binary stream update, with an open check and no retry.
		state.checkOpen();
		super.updateBinaryStream(columnIndex,
								 inp);
	}

	public void updateBinaryStream(String columnLabel,
								   InputStream inp) throws SQLException {
		// Label form of the length-less binary stream update.
		state.checkOpen();
		super.updateBinaryStream(columnLabel,
								 inp);
	}

	//
	// updateBinaryStream
	//
	public void updateBinaryStream(int columnIndex,
								   InputStream inp,
								   long length) throws SQLException {
		// Binary stream update with a long length, forwarded unchanged.
		state.checkOpen();
		super.updateBinaryStream(columnIndex,
								 inp,
								 length);
	}

	public void updateBinaryStream(String columnLabel,
								   InputStream inp,
								   long length) throws SQLException {
		// Label form with a long length, forwarded unchanged.
		state.checkOpen();
		super.updateBinaryStream(columnLabel,
								 inp,
								 length);
	}

	//
	// updateBlob
	//
	public void updateBlob(int columnIndex,
						   InputStream inpStream) throws SQLException {
		// Blob content from a stream. The stream is handed over without being read here.
		state.checkOpen();
		super.updateBlob(columnIndex,
						 inpStream);
	}

	public void updateBlob(String columnLabel,
						   InputStream inpStream) throws SQLException {
		// Label form of the stream-fed Blob update.
		state.checkOpen();
		super.updateBlob(columnLabel,
						 inpStream);
	}

	//
	// updateBlob
	//
	public void updateBlob(int columnIndex,
						   InputStream inpStream,
						   long length) throws SQLException {
		// Stream-fed Blob update with a long length.
		state.checkOpen();
		super.updateBlob(columnIndex,
						 inpStream,
						 length);
	}

	public void updateBlob(String columnLabel,
						   InputStream inpStream,
						   long length) throws SQLException {
		// Label form of the stream-fed Blob update with a long length.
		state.checkOpen();
		super.updateBlob(columnLabel,
						 inpStream,
						 length);
	}

	//
	// updateCharacterStream
	//
	public void updateCharacterStream(int columnIndex,
									  Reader reader) throws SQLException {
		// Length-less character stream update, with an open check only.
		state.checkOpen();
		super.updateCharacterStream(columnIndex,
									reader);
	}

	public void updateCharacterStream(String columnLabel,
									  Reader reader) throws SQLException {
		// Label form of the length-less character stream update.
		state.checkOpen();
		super.updateCharacterStream(columnLabel,
									reader);
	}

	//
	// updateCharacterStream
	//
	public void updateCharacterStream(int columnIndex,
									  Reader reader,
									  long length) throws SQLException {
		// Character stream update with a long length.
		state.checkOpen();
		super.updateCharacterStream(columnIndex,
									reader,
									length);
	}

	public void updateCharacterStream(String columnLabel,
									  Reader reader,
									  long length) throws SQLException {
		// Label form of the character stream update with a long length.
		state.checkOpen();
		super.updateCharacterStream(columnLabel,
									reader,
									length);
	}

	//
	// updateClob
	//
	public void updateClob(int columnIndex,
						   Reader reader) throws SQLException {
		// Clob content from a reader, forwarded after the open check.
		state.checkOpen();
		super.updateClob(columnIndex,
						 reader);
	}

	public void updateClob(String columnLabel,
						   Reader reader) throws SQLException {
		// Label form of the reader-fed Clob update.
		state.checkOpen();
		super.updateClob(columnLabel,
						 reader);
	}

	//
	// updateClob
	//
	public void updateClob(int columnIndex,
						   Reader reader,
						   long length) throws SQLException {
		// Reader-fed Clob update with a long length.
		state.checkOpen();
		super.updateClob(columnIndex,
						 reader,
						 length);
	}

	public void updateClob(String columnLabel,
						   Reader reader,
						   long length) throws SQLException {
		// Label form of the reader-fed Clob update with a long length.
		state.checkOpen();
		super.updateClob(columnLabel,
						 reader,
						 length);
	}

	//
	// updateNCharacterStream
	//
	public void updateNCharacterStream(int columnIndex,
									   Reader reader) throws SQLException {
		// National character stream update without a length, with an open check only.
		state.checkOpen();
		super.updateNCharacterStream(columnIndex,
									 reader);
	}

	public void updateNCharacterStream(String columnLabel,
									   Reader reader) throws SQLException {
		// Label form of the length-less national character stream update.
		state.checkOpen();
		super.updateNCharacterStream(columnLabel,
									 reader);
	}

	//
	// updateNCharacterStream
	//
	public void updateNCharacterStream(int columnIndex,
									   Reader reader,
									   long length) throws SQLException {
		// National character stream update with a long length.
		state.checkOpen();
		super.updateNCharacterStream(columnIndex,
									 reader,
									 length);
	}

	public void updateNCharacterStream(String columnLabel,
									   Reader reader,
									   long length) throws SQLException {
		// Label form of the national character stream update with a long length.
		state.checkOpen();
		super.updateNCharacterStream(columnLabel,
									 reader,
									 length);
	}

	//
	// updateNClob
	//
	public void updateNClob(int columnIndex,
							Reader reader) throws SQLException {
		// NClob content from a reader, forwarded after the open check.
		state.checkOpen();
		super.updateNClob(columnIndex,
						  reader);
	}

	public void updateNClob(String columnLabel,
							Reader reader) throws SQLException {
		// Label form of the reader-fed NClob update.
		state.checkOpen();
		super.updateNClob(columnLabel,
						  reader);
	}

	//
	// updateNClob
	//
	public void updateNClob(int columnIndex,
							Reader reader,
							long length) throws SQLException {
		// Reader-fed NClob update with a long length.
		state.checkOpen();
		super.updateNClob(columnIndex,
						  reader,
						  length);
	}

	public void updateNClob(String columnLabel,
							Reader reader,
							long length) throws SQLException {
		// Label form of the reader-fed NClob update with a long length.
		state.checkOpen();
		super.updateNClob(columnLabel,
						  reader,
						  length);
	}

	//
	// updateNString
	//
	public void updateNString(final int columnIndex,
							  final String s) throws SQLException {
		// National string update. Like the other updates, a failure is thrown without recovery.
		state.checkOpen();
		super.updateNString(columnIndex,
							s);
	}

	public void updateNString(final String columnLabel,
							  final String s) throws SQLException {
		// Label form of the national string update, with an open check and no retry.
		state.checkOpen();
		super.updateNString(columnLabel,
							s);
	}

}
