/*
 * Adds a session check and, for many calls, a single recovery retry to every result-set operation
 * it overrides from ExtendedResultSet. Each method first calls session.checkSession() and then
 * delegates to the superclass. Every column-value getter, every cursor-positioning call except
 * next, getCursorName, getConcurrency and refreshRow catch SQLException. If recovery.isRecoverable
 * accepts the exception, they call recovery.recover(session) and repeat the same super call once
 * with the same arguments. insertRow and updateRow recover but then rethrow, and all other
 * methods, including next, close and every column update, only check the session before
 * delegating. The session and recovery objects are inherited state used by all of these methods.
 */
package macromedia.jdbc.informixbase;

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

/**
 * Each public method overrides an ExtendedResultSet method of the same signature and reaches the
 * real work only through super, so behaviour beyond the session check and the retry lives in the
 * superclass.
 */
public class RetryingResultSet extends ExtendedResultSet
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * Supplies no statement, session or wrapped result, unlike the three-argument constructor
	 * below.
	 */
	public RetryingResultSet ()
	{
	}

	/**
	 * Hands all three arguments unchanged to the ExtendedResultSet constructor; nothing else is
	 * set up here.
	 */
	public RetryingResultSet (LoadStatement loadStatement, FailoverSession session, BaseResultSet result) throws SQLException
	{
		super (loadStatement, session, result);
	}

	/**
	 * The session check runs even for this status query, so isClosed can throw whatever
	 * checkSession throws before the superclass is asked.
	 */
	public boolean isClosed () throws SQLException
	{
		session.checkSession();
		return super.isClosed ();
	}

	/**
	 * If checkSession throws, super.close is never reached.
	 */
	public void close () throws SQLException
	{
		session.checkSession();

		super.close ();
	}



	/**
	 * No retry here. wasNull describes the most recent column read, which for a retried getter is
	 * the successful second attempt rather than the failed first one.
	 */
	public boolean wasNull () throws SQLException
	{
		session.checkSession();

		return super.wasNull ();
	}

	/**
	 * Template for the retrying getters. Example: if super.getString(3) throws an exception that
	 * isRecoverable accepts, recover(session) runs and super.getString(3) is called again; that
	 * call's String, or its exception, is what the caller receives.
	 */
	public String getString (int columnIndex) throws SQLException
	{
		// The session check sits outside the try block, so a failure from checkSession is never
		// offered to isRecoverable and never triggers recovery.
		session.checkSession();

		// The empty-string start value is replaced on every normal return, because the catch block
		// either rethrows or assigns the retry's result.
		String value = "";
		try
		{
			value = super.getString (columnIndex);
		}
		catch (SQLException sqlex)
		{
			// Only exceptions accepted by isRecoverable lead to recovery; any other SQLException
			// leaves unchanged, as the same object with its original stack trace.
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			// Recovery must finish before the retry. If recover itself throws, the second read
			// never happens and that exception propagates instead of sqlex.
			recovery.recover(session);
			// This second call is outside any try, so there is at most one retry per call; a
			// second failure, recoverable or not, goes straight to the caller.
			value = super.getString (columnIndex);
		}

		return value;
	}

	/**
	 * Name-based twin of getString(int): the same columnName is passed to both attempts.
	 */
	public String getString (String columnName) throws SQLException
	{
		session.checkSession();

		String value = "";
		try
		{
			value = super.getString (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getString (columnName);
		}

		return value;
	}







	/**
	 * Primitive results get no start value. Java accepts the unassigned local because every path
	 * either assigns it in the try, assigns it in the catch, or throws.
	 */
	public boolean getBoolean (int columnIndex) throws SQLException
	{
		session.checkSession();

		boolean value;
		try
		{
			value = super.getBoolean (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getBoolean (columnIndex);
		}

		return value;
	}

	/**
	 * Same retry shape as getBoolean(int), keyed by column name.
	 */
	public boolean getBoolean (String columnName) throws SQLException
	{
		session.checkSession();

		boolean value;
		try
		{
			value = super.getBoolean (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getBoolean (columnName);
		}

		return value;
	}

	/**
	 * Retries once after a recoverable failure; the byte returned always comes from whichever
	 * super call completed normally.
	 */
	public byte getByte (int columnIndex) throws SQLException
	{
		session.checkSession();

		byte value;
		try
		{
			value = super.getByte (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getByte (columnIndex);
		}

		return value;
	}

	public byte getByte (String columnName) throws SQLException
	{
		session.checkSession();

		byte value;
		try
		{
			value = super.getByte (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getByte (columnName);
		}

		return value;
	}

	/**
	 * Same single-retry shape; a second failure is not caught.
	 */
	public short getShort (int columnIndex) throws SQLException
	{
		session.checkSession();

		short value;
		try
		{
			value = super.getShort (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getShort (columnIndex);
		}

		return value;
	}

	public short getShort (String columnName) throws SQLException
	{
		session.checkSession();

		short value;
		try
		{
			value = super.getShort (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getShort (columnName);
		}

		return value;
	}

	/**
	 * Example: a recoverable failure on getInt(2) leads to recover(session) and one more
	 * getInt(2); if that also fails, its exception reaches the caller.
	 */
	public int getInt (int columnIndex) throws SQLException
	{
		session.checkSession();

		int value;
		try
		{
			value = super.getInt (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getInt (columnIndex);
		}

		return value;
	}

	public int getInt (String columnName) throws SQLException
	{
		session.checkSession();

		int value;
		try
		{
			value = super.getInt (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getInt (columnName);
		}

		return value;
	}




	/**
	 * Same pattern as getInt, for long values.
	 */
	public long getLong (int columnIndex) throws SQLException
	{
		session.checkSession();

		long value;
		try
		{
			value = super.getLong (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getLong (columnIndex);
		}

		return value;
	}

	public long getLong (String columnName) throws SQLException
	{
		session.checkSession();

		long value;
		try
		{
			value = super.getLong (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getLong (columnName);
		}

		return value;
	}

	/**
	 * Same pattern for float values; the retry uses the same column index.
	 */
	public float getFloat (int columnIndex) throws SQLException
	{
		session.checkSession();

		float value;
		try
		{
			value = super.getFloat (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getFloat (columnIndex);
		}

		return value;
	}

	public float getFloat (String columnName) throws SQLException
	{
		session.checkSession();

		float value;
		try
		{
			value = super.getFloat (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getFloat (columnName);
		}

		return value;
	}

	/**
	 * Same pattern for double values.
	 */
	public double getDouble (int columnIndex) throws SQLException
	{
		session.checkSession();

		double value;
		try
		{
			value = super.getDouble (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getDouble (columnIndex);
		}

		return value;
	}

	public double getDouble (String columnName) throws SQLException
	{
		session.checkSession();

		double value;
		try
		{
			value = super.getDouble (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getDouble (columnName);
		}

		return value;
	}

	/**
	 * The null start value is always overwritten on a normal return; a null that the superclass
	 * returns passes through unchanged.
	 */
	public BigDecimal getBigDecimal (int columnIndex) throws SQLException
	{
		session.checkSession();

		BigDecimal value = null;
		try
		{
			value = super.getBigDecimal (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getBigDecimal (columnIndex);
		}

		return value;
	}

	public BigDecimal getBigDecimal (String columnName) throws SQLException
	{
		session.checkSession();

		BigDecimal value = null;
		try
		{
			value = super.getBigDecimal (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getBigDecimal (columnName);
		}

		return value;
	}

	/**
	 * scale is forwarded unchanged to both attempts; any rounding to it is left to the superclass.
	 */
	public BigDecimal getBigDecimal (int columnIndex, int scale) throws SQLException
	{
		session.checkSession();

		BigDecimal value = null;
		try
		{
			value = super.getBigDecimal (columnIndex, scale);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getBigDecimal (columnIndex, scale);
		}

		return value;
	}

	/**
	 * The array returned is whatever the successful super call produced; this wrapper does not
	 * copy it.
	 */
	public byte[] getBytes (int columnIndex) throws SQLException
	{
		session.checkSession();

		byte[] value;
		try
		{
			value = super.getBytes (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getBytes (columnIndex);
		}

		return value;
	}

	public byte[] getBytes (String columnName) throws SQLException
	{
		session.checkSession();

		byte[] value;
		try
		{
			value = super.getBytes (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getBytes (columnName);
		}

		return value;
	}

	// Public Methods to implement the ResultSet interface.

	public Date getDate (int columnIndex) throws SQLException
	{
		// Both attempts ask for the same column; only the superclass decides how the Date is
		// built.
		session.checkSession();

		Date value;
		try
		{
			value = super.getDate (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getDate (columnIndex);
		}

		return value;
	}

	public Time getTime (int columnIndex) throws SQLException
	{
		session.checkSession();

		Time value = null;
		try
		{
			value = super.getTime (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getTime (columnIndex);
		}

		return value;
	}

	/**
	 * Same single-retry shape for Timestamp values by index.
	 */
	public Timestamp getTimestamp (int columnIndex) throws SQLException
	{
		session.checkSession();

		Timestamp value = null;
		try
		{
			value = super.getTimestamp (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getTimestamp (columnIndex);
		}

		return value;
	}

	/**
	 * Only obtaining the stream is retried. Reading from the returned InputStream happens later,
	 * outside this method, so failures during those reads get no recovery here.
	 */
	public InputStream getAsciiStream (int columnIndex) throws SQLException
	{
		session.checkSession();

		InputStream value = null;
		try
		{
			value = super.getAsciiStream (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getAsciiStream (columnIndex);
		}

		return value;
	}

	/**
	@deprecated
	 */
	public InputStream getUnicodeStream (int columnIndex) throws SQLException
	{
		// Same single-retry shape as getAsciiStream(int).
		session.checkSession();

		InputStream value = null;
		try
		{
			value = super.getUnicodeStream (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getUnicodeStream (columnIndex);
		}

		return value;
	}

	/**
	 * As with the other stream getters, the retry covers only the call that hands out the stream,
	 * not later reads from it.
	 */
	public InputStream getBinaryStream (int columnIndex) throws SQLException
	{
		session.checkSession();

		InputStream value = null;
		try
		{
			value = super.getBinaryStream (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getBinaryStream (columnIndex);
		}

		return value;
	}

	/**
		@deprecated
	 */
	public BigDecimal getBigDecimal (String columnName, int scale) throws SQLException
	{
		// Name-based counterpart of getBigDecimal(int, int); the same scale goes to both attempts.
		session.checkSession();

		BigDecimal value = null;
		try
		{
			value = super.getBigDecimal (columnName, scale);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getBigDecimal (columnName, scale);
		}

		return value;
	}

	/**
	 * Same pattern for Date values looked up by column name.
	 */
	public Date getDate (String columnName) throws SQLException
	{
		session.checkSession();

		Date value = null;
		try
		{
			value = super.getDate (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getDate (columnName);
		}

		return value;
	}

	public Time getTime (String columnName) throws SQLException
	{
		session.checkSession();

		Time value = null;
		try
		{
			value = super.getTime (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getTime (columnName);
		}

		return value;
	}

	/**
	 * Same pattern for Timestamp values by column name.
	 */
	public Timestamp getTimestamp (String columnName) throws SQLException
	{
		session.checkSession();

		Timestamp value = null;
		try
		{
			value = super.getTimestamp (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getTimestamp (columnName);
		}

		return value;
	}

	/**
	 * Stream is obtained with one retry; later reads are not covered.
	 */
	public InputStream getAsciiStream (String columnName) throws SQLException
	{
		session.checkSession();

		InputStream value = null;
		try
		{
			value = super.getAsciiStream (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getAsciiStream (columnName);
		}

		return value;
	}

	/**
		@deprecated
	 */
	public InputStream getUnicodeStream (String columnName) throws SQLException
	{
		// Same shape as the index-based getUnicodeStream.
		session.checkSession();

		InputStream value = null;
		try
		{
			value = super.getUnicodeStream (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getUnicodeStream (columnName);
		}

		return value;
	}

	/**
	 * Same shape as getBinaryStream(int), keyed by column name.
	 */
	public InputStream getBinaryStream (String columnName) throws SQLException
	{
		session.checkSession();

		InputStream value = null;
		try
		{
			value = super.getBinaryStream (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getBinaryStream (columnName);
		}

		return value;
	}

	/**
	 * Warnings are read without a retry; an SQLException from the superclass goes straight to the
	 * caller.
	 */
	public SQLWarning getWarnings () throws SQLException
	{
		session.checkSession();

		return super.getWarnings ();
	}

	/**
	 * Only the session check is added; there is no recovery path.
	 */
	public void clearWarnings () throws SQLException
	{
		session.checkSession();

		super.clearWarnings ();
	}

	/**
	 * Unlike getWarnings and getMetaData, the cursor-name lookup is retried once after a
	 * recoverable failure.
	 */
	public String getCursorName () throws SQLException
	{
		session.checkSession();

		String value = null;
		try
		{
			value = super.getCursorName();
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getCursorName();
		}

		return value;
	}

	/**
	 * Metadata is fetched without a retry, so a recoverable failure still reaches the caller.
	 */
	public ResultSetMetaData getMetaData () throws SQLException
	{
		session.checkSession();

		return super.getMetaData ();
	}

	/**
	 * Same retry shape; the Object returned comes from whichever super call succeeded.
	 */
	public Object getObject (int columnIndex) throws SQLException
	{
		session.checkSession();

		Object value = null;
		try
		{
			value = super.getObject (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getObject (columnIndex);
		}

		return value;
	}

	public Object getObject (String columnName) throws SQLException
	{
		session.checkSession();

		Object value = null;
		try
		{
			value = super.getObject (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getObject (columnName);
		}

		return value;
	}

	/**
	 * Column lookup by name has no catch block; its exceptions are not passed to isRecoverable.
	 */
	public int findColumn (String columnName) throws SQLException
	{
		session.checkSession();

		return super.findColumn (columnName);
	}

	/**
	 * The Reader is obtained with one retry; reading from it later is not covered here.
	 */
	public Reader getCharacterStream (int columnIndex) throws SQLException
	{
		session.checkSession();

		Reader value = null;
		try
		{
			value = super.getCharacterStream (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getCharacterStream (columnIndex);
		}

		return value;
	}

	public Reader getCharacterStream (String columnName) throws SQLException
	{
		session.checkSession();

		Reader value = null;
		try
		{
			value = super.getCharacterStream (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getCharacterStream (columnName);
		}

		return value;
	}

	/**
	 * next only checks the session. An SQLException from super.next reaches the caller without
	 * recovery, unlike previous, absolute and the other positioning calls below.
	 */
	public boolean next () throws SQLException
	{
		session.checkSession();

		return super.next ();
	}

	/**
	 * The true start value is always replaced: either super.previous returns, or the catch block
	 * assigns the retry's result or throws.
	 */
	public boolean previous () throws SQLException
	{
		session.checkSession();

		boolean value = true;
		try
		{
			value = super.previous ();
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.previous ();
		}

		return value;
	}

	/**
	 * The same row number goes to both attempts. Absolute positioning does not depend on the
	 * current position, so absolute(5) aims at row 5 on the retry too, wherever recovery left the
	 * cursor.
	 */
	public boolean absolute (int row) throws SQLException
	{
		session.checkSession();

		boolean value = true;
		try
		{
			value = super.absolute (row);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.absolute (row);
		}

		return value;
	}

	/**
	 * The same offset is reused. relative(2) on the retry moves two rows from wherever the cursor
	 * stands after recover returns, so the resulting row depends on the position recovery leaves.
	 */
	public boolean relative (int rows) throws SQLException
	{
		session.checkSession();

		boolean value = true;
		try
		{
			value = super.relative (rows);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.relative (rows);
		}

		return value;
	}

	/**
	 * Same single-retry shape; both attempts aim at the first row.
	 */
	public boolean first () throws SQLException
	{
		session.checkSession();

		boolean value = true;
		try
		{
			value = super.first ();
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.first ();
		}

		return value;
	}

	/**
	 * Same single-retry shape for moving to the last row.
	 */
	public boolean last () throws SQLException
	{
		session.checkSession();

		boolean value = true;
		try
		{
			value = super.last ();
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.last ();
		}

		return value;
	}

	/**
	 * Void methods use the same shape without a result variable; a normal return from either super
	 * call ends the method.
	 */
	public void beforeFirst () throws SQLException
	{
		session.checkSession();

		try
		{
			super.beforeFirst ();
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			super.beforeFirst ();
		}
	}

	/**
	 * Same void retry shape as beforeFirst.
	 */
	public void afterLast () throws SQLException
	{
		session.checkSession();

		try
		{
			super.afterLast ();
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			super.afterLast ();
		}
	}

	/**
	 * Position queries are retried like the getters; the answer reflects the cursor state seen by
	 * the call that succeeded.
	 */
	public boolean isFirst () throws SQLException
	{
		session.checkSession();

		boolean value = true;
		try
		{
			value = super.isFirst ();
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.isFirst ();
		}

		return value;
	}

	public boolean isLast () throws SQLException
	{
		session.checkSession();

		boolean value = true;
		try
		{
			value = super.isLast ();
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.isLast ();
		}

		return value;
	}

	/**
	 * Same retry shape as isFirst.
	 */
	public boolean isBeforeFirst () throws SQLException
	{
		session.checkSession();

		boolean value = true;
		try
		{
			value = super.isBeforeFirst ();
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.isBeforeFirst ();
		}

		return value;
	}

	public boolean isAfterLast () throws SQLException
	{
		session.checkSession();

		boolean value = true;
		try
		{
			value = super.isAfterLast ();
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.isAfterLast ();
		}

		return value;
	}

	/**
	 * Row number query with one retry; after a recovery the number comes from the second call.
	 */
	public int getRow () throws SQLException
	{
		session.checkSession();

		int value;
		try
		{
			value = super.getRow ();
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getRow ();
		}

		return value;
	}

	/**
	 * Declared final and package-private: it cannot be overridden, and only classes in this
	 * package can call it. It has no retry.
	 */
	final void seekRow (int row)  throws SQLException
	{
		session.checkSession();

		super.seekRow (row);
	}

	/**
	 * Fetch settings pass through with only the session check; there is no catch block.
	 */
	public void setFetchDirection (int direction) throws SQLException
	{
		session.checkSession();

		super.setFetchDirection (direction);
	}

	public int getFetchDirection () throws SQLException
	{
		session.checkSession();

		return super.getFetchDirection ();
	}

	public void setFetchSize (int rows) throws SQLException
	{
		session.checkSession();

		super.setFetchSize (rows);
	}

	/**
	 * No retry; the size comes straight from the superclass.
	 */
	public int getFetchSize () throws SQLException
	{
		session.checkSession();

		return super.getFetchSize ();
	}

	/**
	 * getType has no retry, while getConcurrency below does, so the two differ when a recoverable
	 * error occurs.
	 */
	public int getType () throws SQLException
	{
		session.checkSession();

		return super.getType ();
	}

	/**
	 * Retried once after a recoverable failure, like the column getters.
	 */
	public int getConcurrency () throws SQLException
	{
		session.checkSession();

		int value;
		try
		{
			value = super.getConcurrency ();
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getConcurrency ();
		}

		return value;
	}

	/**
	 * rowUpdated, rowInserted and rowDeleted below only check the session and delegate.
	 */
	public boolean rowUpdated () throws SQLException
	{
		session.checkSession();

		return super.rowUpdated ();
	}

	public boolean rowInserted () throws SQLException
	{
		session.checkSession();

		return super.rowInserted ();
	}

	public boolean rowDeleted () throws SQLException
	{
		session.checkSession();

		return super.rowDeleted ();
	}

	/**
	 * The column update methods from here to the end of the class all share this shape: session
	 * check, then a direct super call with no catch, so their failures never trigger recovery.
	 */
	public void updateNull (int columnIndex) throws SQLException
	{
		session.checkSession();

		super.updateNull (columnIndex);
	}

	/**
	 * Value passed through unchanged after the session check.
	 */
	public void updateBoolean (int columnIndex, boolean value) throws SQLException
	{
		session.checkSession();

		super.updateBoolean (columnIndex, value);
	}
	public void updateByte (int columnIndex, byte value) throws SQLException
	{
		session.checkSession();

		super.updateByte (columnIndex, value);
	}

	public void updateShort (int columnIndex, short value) throws SQLException
	{
		session.checkSession();

		super.updateShort (columnIndex, value);
	}

	public void updateInt (int columnIndex, int value) throws SQLException
	{
		session.checkSession();

		super.updateInt (columnIndex, value);
	}

	public void updateLong (int columnIndex, long value) throws SQLException
	{
		session.checkSession();

		super.updateLong (columnIndex, value);
	}

	public void updateFloat (int columnIndex, float value) throws SQLException
	{
		session.checkSession();

		super.updateFloat (columnIndex, value);
	}

	public void updateDouble (int columnIndex, double value) throws SQLException
	{
		session.checkSession();

		super.updateDouble (columnIndex, value);
	}

	public void updateBigDecimal (int columnIndex, BigDecimal value) throws SQLException
	{
		session.checkSession();

		super.updateBigDecimal (columnIndex, value);
	}

	/**
	 * The String, including null, goes to the superclass exactly as given.
	 */
	public void updateString (int columnIndex, String value) throws SQLException
	{
		session.checkSession();

		super.updateString (columnIndex, value);
	}

	public void updateBytes (int columnIndex, byte [] value) throws SQLException
	{
		session.checkSession();

		super.updateBytes (columnIndex, value);
	}

	public void updateDate (int columnIndex, Date value) throws SQLException
	{
		session.checkSession();

		super.updateDate (columnIndex, value);
	}

	public void updateTime (int columnIndex, Time value) throws SQLException
	{
		session.checkSession();

		super.updateTime (columnIndex, value);
	}

	public void updateTimestamp (int columnIndex, Timestamp value) throws SQLException
	{
		session.checkSession();

		super.updateTimestamp (columnIndex, value);
	}

	/**
	 * length is passed on as given; it is not checked here.
	 */
	public void updateAsciiStream (int columnIndex, InputStream value, int length) throws SQLException
	{
		session.checkSession();

		super.updateAsciiStream (columnIndex, value, length);
	}

	public void updateBinaryStream (int columnIndex, InputStream value, int length) throws SQLException
	{
		session.checkSession();

		super.updateBinaryStream (columnIndex, value, length);
	}

	public void updateCharacterStream (int columnIndex, Reader value, int length) throws SQLException
	{
		session.checkSession();

		super.updateCharacterStream (columnIndex, value, length);
	}

	/**
	 * scale is forwarded unchanged; any use of it is up to the superclass.
	 */
	public void updateObject (int columnIndex, Object value, int scale) throws SQLException
	{
		session.checkSession();

		super.updateObject (columnIndex, value, scale);
	}

	public void updateObject (int columnIndex, Object value) throws SQLException
	{
		session.checkSession();

		super.updateObject (columnIndex, value);
	}

	/**
	 * Name-based update methods follow the same check-then-delegate shape as the index-based ones.
	 */
	public void updateNull (String columnName) throws SQLException
	{
		session.checkSession();

		super.updateNull (columnName);
	}

	public void updateBoolean (String columnName, boolean value) throws SQLException
	{
		session.checkSession();

		super.updateBoolean (columnName, value);
	}

	public void updateByte (String columnName, byte value) throws SQLException
	{
		session.checkSession();

		super.updateByte (columnName, value);
	}

	public void updateShort (String columnName, short value) throws SQLException
	{
		session.checkSession();

		super.updateShort (columnName, value);
	}

	public void updateInt (String columnName, int value) throws SQLException
	{
		session.checkSession();

		super.updateInt (columnName, value);
	}

	public void updateLong (String columnName, long value) throws SQLException
	{
		session.checkSession();

		super.updateLong (columnName, value);
	}

	public void updateFloat (String columnName, float value) throws SQLException
	{
		session.checkSession();

		super.updateFloat (columnName, value);
	}

	public void updateDouble (String columnName, double value) throws SQLException
	{
		session.checkSession();

		super.updateDouble (columnName, value);
	}


	/**
	 * The BigDecimal is passed through unchanged.
	 */
	public void updateBigDecimal (String columnName, BigDecimal value) throws SQLException
	{
		session.checkSession();

		super.updateBigDecimal (columnName, value);
	}

	public void updateString (String columnName, String value) throws SQLException
	{
		session.checkSession();

		super.updateString (columnName, value);
	}

	public void updateBytes (String columnName, byte [] value) throws SQLException
	{
		session.checkSession();

		super.updateBytes (columnName, value);
	}

	public void updateDate (String columnName, Date value) throws SQLException
	{
		session.checkSession();

		super.updateDate (columnName, value);
	}

	public void updateTime (String columnName, Time value) throws SQLException
	{
		session.checkSession();

		super.updateTime (columnName, value);
	}

	public void updateTimestamp (String columnName, Timestamp value) throws SQLException
	{
		session.checkSession();

		super.updateTimestamp (columnName, value);
	}

	/**
	 * Stream and length are handed on unchanged; the stream is not read here.
	 */
	public void updateAsciiStream (String columnName, InputStream value, int length) throws SQLException
	{
		session.checkSession();

		super.updateAsciiStream (columnName, value, length);
	}

	public void updateBinaryStream (String columnName, InputStream value, int length) throws SQLException
	{
		session.checkSession();

		super.updateBinaryStream (columnName, value, length);
	}

	public void updateCharacterStream (String columnName, Reader value, int length) throws SQLException
	{
		session.checkSession();

		super.updateCharacterStream (columnName, value, length);
	}

	public void updateObject (String columnName, Object value, int scale) throws SQLException
	{
		session.checkSession();

		super.updateObject (columnName, value, scale);
	}


	/**
	 * Last of the name-based column updates; no recovery path.
	 */
	public void updateObject (String columnName, Object value) throws SQLException
	{
		session.checkSession();

		super.updateObject (columnName, value);
	}

	/**
	 * After a recoverable failure the session is recovered, but super.insertRow is not called
	 * again, and the failure is rethrown. Unrecoverable failures are rethrown unchanged.
	 */
	public void insertRow () throws SQLException
	{
		session.checkSession();
		try
		{
			super.insertRow ();
		}
		catch (SQLException sqlex)
		{
			// The same sqlex object is thrown on both branches, so the exception alone does not
			// show whether recovery ran.
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			// Unlike refreshRow and the getters, there is no second call to super.insertRow, so
			// the failure is rethrown after recovery.
			recovery.recover(session);
			throw sqlex;
		}
	}

	/**
	 * Same shape as insertRow. A recoverable failure leads to recovery and is then rethrown, with
	 * no second call to super.updateRow. Any other SQLException is rethrown.
	 */
	public void updateRow () throws SQLException
	{
		session.checkSession();
		try
		{
			super.updateRow ();
		}
		catch (SQLException sqlex)
		{
			// Unrecoverable failures skip recovery and are rethrown at once.
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			// No repeat of updateRow follows recovery, so the failure is rethrown after it.
			recovery.recover(session);
			throw sqlex;
		}
	}

	/**
	 * deleteRow has no catch at all. Any SQLException reaches the caller without isRecoverable
	 * being consulted, unlike insertRow and updateRow.
	 */
	public void deleteRow () throws SQLException
	{
		session.checkSession();

		super.deleteRow ();
	}

	/**
	 * In contrast to insertRow and updateRow, refreshRow repeats the superclass call after
	 * recovery, so a recoverable failure followed by a successful retry ends normally.
	 */
	public void refreshRow () throws SQLException
	{
		session.checkSession();
		try
		{
			super.refreshRow ();
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			super.refreshRow ();
		}
	}

	/**
	 * No recovery path; only the session check is added.
	 */
	public void cancelRowUpdates () throws SQLException
	{
		session.checkSession();

		super.cancelRowUpdates ();
	}

	/**
	 * Moving to and from the insert row only checks the session; insertRow above is the step that
	 * has recovery.
	 */
	public void moveToInsertRow () throws SQLException
	{
		session.checkSession();

		super.moveToInsertRow ();
	}

	public void moveToCurrentRow () throws SQLException
	{
		session.checkSession();

		super.moveToCurrentRow ();
	}

	/**
	 * Returns the superclass's statement after the session check, with no retry.
	 */
	public Statement getStatement () throws SQLException
	{
		session.checkSession();

		return super.getStatement ();
	}

	/**
	 * The same map is passed to both attempts; this wrapper neither copies nor inspects it.
	 */
	public Object getObject (int columnIndex, Map map) throws SQLException
	{
		session.checkSession();

		Object value;
		try
		{
			value = super.getObject (columnIndex, map);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getObject (columnIndex, map);
		}

		return value;
	}

	/**
	 * Same single-retry shape for Ref values.
	 */
	public Ref getRef (int columnIndex) throws SQLException
	{
		session.checkSession();

		Ref value = null;
		try
		{
			value = super.getRef (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getRef (columnIndex);
		}

		return value;
	}

	/**
	 * Only getting the Blob handle is retried; later calls on the Blob itself are outside this
	 * method.
	 */
	public Blob getBlob (int columnIndex) throws SQLException
	{
		session.checkSession();

		Blob value = null;
		try
		{
			value = super.getBlob (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getBlob (columnIndex);
		}

		return value;
	}

	/**
	 * Like the primitive getters, the local needs no start value because every path assigns it or
	 * throws.
	 */
	public Clob getClob (int columnIndex) throws SQLException
	{
		session.checkSession();

		Clob value;
		try
		{
			value = super.getClob (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getClob (columnIndex);
		}

		return value;
	}

	public Array getArray (int columnIndex) throws SQLException
	{
		session.checkSession();

		Array value = null;
		try
		{
			value = super.getArray (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getArray (columnIndex);
		}

		return value;
	}

	/**
	 * Name-based twin of getObject(int, Map); the same map goes to both attempts.
	 */
	public Object getObject (String columnName, Map map) throws SQLException
	{
		session.checkSession();

		Object value = null;
		try
		{
			value = super.getObject (columnName, map);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getObject (columnName, map);
		}

		return value;
	}

	public Ref getRef (String columnName) throws SQLException
	{
		session.checkSession();

		Ref value = null;
		try
		{
			value = super.getRef (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getRef (columnName);
		}

		return value;
	}

	/**
	 * Same as getBlob(int); only obtaining the handle is retried.
	 */
	public Blob getBlob (String columnName) throws SQLException
	{
		session.checkSession();

		Blob value = null;
		try
		{
			value = super.getBlob (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getBlob (columnName);
		}

		return value;
	}

	public Clob getClob (String columnName) throws SQLException
	{
		session.checkSession();

		Clob value;
		try
		{
			value = super.getClob (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getClob (columnName);
		}

		return value;
	}

	public Array getArray (String columnName) throws SQLException
	{
		session.checkSession();

		Array value = null;
		try
		{
			value = super.getArray (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getArray (columnName);
		}

		return value;
	}

	/**
	 * The caller's Calendar is passed to both attempts.
	 */
	public Date getDate (int columnIndex, Calendar cal) throws SQLException
	{
		session.checkSession();

		Date value = null;
		try
		{
			value = super.getDate (columnIndex, cal);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getDate (columnIndex, cal);
		}

		return value;
	}

	public Date getDate (String columnName, Calendar cal) throws SQLException
	{
		session.checkSession();

		Date value = null;
		try
		{
			value = super.getDate (columnName, cal);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getDate (columnName, cal);
		}

		return value;
	}

	/**
	 * Same Calendar-aware single-retry shape for Time values.
	 */
	public Time getTime (int columnIndex, Calendar cal) throws SQLException
	{
		session.checkSession();

		Time value = null;
		try
		{
			value = super.getTime (columnIndex, cal);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getTime (columnIndex, cal);
		}

		return value;
	}

	public Time getTime (String columnName, Calendar cal) throws SQLException
	{
		session.checkSession();

		Time value = null;
		try
		{
			value = super.getTime (columnName, cal);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getTime (columnName, cal);
		}

		return value;
	}

	/**
	 * Same Calendar-aware single-retry shape for Timestamp values.
	 */
	public Timestamp getTimestamp (int columnIndex, Calendar cal) throws SQLException
	{
		session.checkSession();

		Timestamp value = null;
		try
		{
			value = super.getTimestamp (columnIndex, cal);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getTimestamp (columnIndex, cal);
		}

		return value;
	}

	public Timestamp getTimestamp (String columnName, Calendar cal) throws SQLException
	{
		session.checkSession();

		Timestamp value = null;
		try
		{
			value = super.getTimestamp (columnName, cal);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getTimestamp (columnName, cal);
		}

		return value;
	}

	/**
	 * Same single-retry shape for URL values.
	 */
	public URL getURL (int columnIndex) throws SQLException
	{
		session.checkSession();

		URL value = null;
		try
		{
			value = super.getURL (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getURL (columnIndex);
		}

		return value;
	}

	public URL getURL (String columnName) throws SQLException
	{
		session.checkSession();

		URL value = null;
		try
		{
			value = super.getURL (columnName);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getURL(columnName);
		}

		return value;
	}

	/**
	 * Ref, Blob, Clob and Array updates below use the plain check-then-delegate shape.
	 */
	public void updateRef (int columnIndex, Ref value) throws SQLException
	{
		session.checkSession();

		super.updateRef (columnIndex, value);
	}


	public void updateRef (String columnName, Ref value) throws SQLException
	{
		session.checkSession();

		super.updateRef (columnName, value);
	}


	/**
	 * The Blob is passed on unchanged; failures are not recovered.
	 */
	public void updateBlob (int columnIndex, Blob value) throws SQLException
	{
		session.checkSession();

		super.updateBlob (columnIndex, value);
	}


	public void updateBlob (String columnName, Blob value) throws SQLException
	{
		session.checkSession();

		super.updateBlob (columnName, value);
	}


	public void updateClob (int columnIndex, Clob value) throws SQLException
	{
		session.checkSession();

		super.updateClob (columnIndex, value);
	}


	public void updateClob (String columnName, Clob value) throws SQLException
	{
		session.checkSession();

		super.updateClob (columnName, value);
	}


	public void updateArray (int columnIndex, Array value) throws SQLException
	{
		session.checkSession();

		super.updateArray (columnIndex, value);
	}


	public void updateArray (String columnName, Array value) throws SQLException
	{
		session.checkSession();

		super.updateArray (columnName, value);
	}

	/**
	 * Holdability is read without a retry.
	 */
	public int getHoldability() throws SQLException
	{
		session.checkSession();

		return super.getHoldability();
	}

	/**
	 * The Reader is obtained with one retry; later reads from it are not covered.
	 */
	public Reader getNCharacterStream(int columnIndex) throws SQLException
	{
		session.checkSession();

		Reader value = null;
		try
		{
			value = super.getNCharacterStream (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getNCharacterStream (columnIndex);
		}

		return value;	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException
	{
		session.checkSession();

		Reader value = null;
		try
		{
			value = super.getNCharacterStream (columnLabel);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getNCharacterStream (columnLabel);
		}

		return value;	}

	/**
	 * Same single-retry shape as getString, using the national-character getter.
	 */
	public String getNString(int columnIndex) throws SQLException
	{
		session.checkSession();

		String value = null;
		try
		{
			value = super.getNString (columnIndex);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getNString (columnIndex);
		}

		return value;	}

	/**
	 * Same shape, keyed by column label.
	 */
	public String getNString(String columnLabel) throws SQLException
	{
		session.checkSession();

		String value = null;
		try
		{
			value = super.getNString (columnLabel);
		}
		catch (SQLException sqlex)
		{
			if (!recovery.isRecoverable(sqlex))
			{
				throw sqlex;
			}
			recovery.recover(session);
			value = super.getNString (columnLabel);
		}

		return value;	}

	/**
	 * The overloads without a length, with an int length and with a long length all go to the
	 * superclass method of matching signature.
	 */
	public void updateAsciiStream(int columnIndex, InputStream value)
      throws SQLException
	{
		session.checkSession();

		super.updateAsciiStream (columnIndex, value);
	}

	public void updateAsciiStream(String columnLabel,
                                 InputStream value) throws SQLException
	{
		session.checkSession();

		super.updateAsciiStream (columnLabel, value);
	}

	/**
	 * The long length is forwarded unchanged.
	 */
	public void updateAsciiStream(int columnIndex, InputStream value, long length)
      throws SQLException
	{
		session.checkSession();

		super.updateAsciiStream (columnIndex, value, length);
	}

	public void updateAsciiStream(String columnLabel,
            					InputStream value,
                                 long length) throws SQLException
	{
		session.checkSession();

		super.updateAsciiStream (columnLabel, value, length);
	}

	public void updateBinaryStream(int columnIndex, InputStream value)
      throws SQLException
	{
		session.checkSession();

		super.updateBinaryStream (columnIndex, value);
	}

	public void updateBinaryStream(String columnLabel,
                                  InputStream value) throws SQLException
	{
		session.checkSession();

		super.updateBinaryStream (columnLabel, value);
	}

	public void updateBinaryStream(int columnIndex, InputStream value, long length)
      throws SQLException
	{
		session.checkSession();

		super.updateBinaryStream (columnIndex, value, length);
	}

	public void updateBinaryStream(String columnLabel,
            					InputStream value,
                                 long length) throws SQLException
	{
		session.checkSession();

		super.updateBinaryStream (columnLabel, value, length);
	}

	/**
	 * Stream-based Blob update; the stream is handed on unread.
	 */
	public void updateBlob(int columnIndex, InputStream value)
      throws SQLException
	{
		session.checkSession();

		super.updateBlob (columnIndex, value);
	}

	public void updateBlob(String columnLabel,
                                  InputStream value) throws SQLException
	{
		session.checkSession();

		super.updateBlob (columnLabel, value);
	}

	public void updateBlob(int columnIndex, InputStream value, long length)
      throws SQLException
	{
		session.checkSession();

		super.updateBlob (columnIndex, value, length);
	}

	public void updateBlob(String columnLabel,
            					InputStream value,
                                 long length) throws SQLException
	{
		session.checkSession();

		super.updateBlob (columnLabel, value, length);
	}

	/**
	 * The Reader is passed to the superclass unread.
	 */
	public void updateCharacterStream(int columnIndex, Reader value)
      throws SQLException
	{
		session.checkSession();

		super.updateCharacterStream (columnIndex, value);
	}

	public void updateCharacterStream(String columnLabel,
                                  Reader value) throws SQLException
	{
		session.checkSession();

		super.updateCharacterStream (columnLabel, value);
	}

	public void updateCharacterStream(int columnIndex, Reader value, long length)
      throws SQLException
	{
		session.checkSession();

		super.updateCharacterStream (columnIndex, value, length);
	}

	public void updateCharacterStream(String columnLabel,
            					Reader value,
                                 long length) throws SQLException
	{
		session.checkSession();

		super.updateCharacterStream (columnLabel, value, length);
	}

	public void updateClob(int columnIndex, Reader value)
      throws SQLException
	{
		session.checkSession();

		super.updateClob (columnIndex, value);
	}

	public void updateClob(String columnLabel,
                                  Reader value) throws SQLException
	{
		session.checkSession();

		super.updateClob (columnLabel, value);
	}

	public void updateClob(int columnIndex, Reader value, long length)
      throws SQLException
	{
		session.checkSession();

		super.updateClob (columnIndex, value, length);
	}

	public void updateClob(String columnLabel,
            					Reader value,
                                 long length) throws SQLException
	{
		session.checkSession();

		super.updateClob (columnLabel, value, length);
	}

	/**
	 * National-character stream updates follow the same pass-through shape.
	 */
	public void updateNCharacterStream(int columnIndex, Reader value)
      throws SQLException
	{
		session.checkSession();

		super.updateNCharacterStream (columnIndex, value);
	}

	public void updateNCharacterStream(String columnLabel,
                                  Reader value) throws SQLException
	{
		session.checkSession();

		super.updateNCharacterStream (columnLabel, value);
	}

	public void updateNCharacterStream(int columnIndex, Reader value, long length)
      throws SQLException
	{
		session.checkSession();

		super.updateNCharacterStream (columnIndex, value, length);
	}

	public void updateNCharacterStream(String columnLabel,
            					Reader value,
                                 long length) throws SQLException
	{
		session.checkSession();

		super.updateNCharacterStream (columnLabel, value, length);
	}

	/**
	 * NClob updates only check the session and delegate.
	 */
	public void updateNClob(int columnIndex, Reader value)
      throws SQLException
	{
		session.checkSession();

		super.updateNClob (columnIndex, value);
	}

	public void updateNClob(String columnLabel,
                                  Reader value) throws SQLException
	{
		session.checkSession();

		super.updateNClob (columnLabel, value);
	}

	public void updateNClob(int columnIndex, Reader value, long length)
      throws SQLException
	{
		session.checkSession();

		super.updateNClob (columnIndex, value, length);
	}

	public void updateNClob(String columnLabel,
            					Reader value,
                                 long length) throws SQLException
	{
		session.checkSession();

		super.updateNClob (columnLabel, value, length);
	}

	/**
	 * Final column update; like the others, there is no catch, so failures reach the caller
	 * directly.
	 */
	public void updateNString(int columnIndex, String value)
      throws SQLException
	{
		session.checkSession();

		super.updateNString (columnIndex, value);
	}

	public void updateNString(String columnLabel,
                                  String value) throws SQLException
	{
		session.checkSession();

		super.updateNString (columnLabel, value);
	}

}
