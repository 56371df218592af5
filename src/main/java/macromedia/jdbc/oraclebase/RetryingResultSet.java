package macromedia.jdbc.oraclebase;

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
 Result set that checks the cursor before every call. When a read or move fails with a
 recoverable error, the cursor is recovered and the call is made once more.
 */

public class RetryingResultSet extends EmptyResultSet
{
	private static String footprint="$Revision: #1 $";
	
	/**
	 Constructor for the RetryingResultSet class.
	 */
	
	public RetryingResultSet()
		{ }

	/**
	 Constructor for the RetryingResultSet class.
	 @param connectionContext
	 @param statementContext
	 @param cursor
	 @exception SQLException
	 */
	
	public RetryingResultSet (ResultSetSource connectionContext,
							  ResultOptions statementContext,
							  Cursor cursor)
			throws SQLException
		{ super (connectionContext, statementContext, cursor); }
	
	public boolean isClosed()
			throws SQLException
		{
		this.cursor.checkState();
		return super.isClosed();
		}
	
	public void close()
			throws SQLException
		{
		this.cursor.checkState();
		super.close();
		}

	public boolean wasNull()
			throws SQLException
		{
		this.cursor.checkState();
		return super.wasNull();
		}

	public String getString (int columnIndex)
			throws SQLException
		{
		// The state check sits outside the try, so a failure here goes straight to the caller and
		// is never offered to recovery. Every retrying method in this class keeps that order.
		this.cursor.checkState();
		// Each path below either assigns or throws, so this initial value never reaches the
		// caller.
		String returnValue = "";
		try
			{ returnValue = super.getString (columnIndex); }
		catch (SQLException e)
			{
			// Only errors that recovery accepts get a second attempt. Any other SQLException is
			// rethrown as the same object, with its state and cause unchanged.
			if (recovery.isRecoverable (e))
				{
				// Recovery has to finish before the retry, because the retry reads through the
				// same cursor that recovery works on.
				recovery.recover (cursor);
				// The retry is outside any try. If it fails, even with a recoverable error, that
				// exception goes to the caller, so a call makes at most two reads and one
				// recovery.
				returnValue = super.getString (columnIndex);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Same single-retry rule as the index form. Resolving the name happens inside the retried
	 * call, so a recoverable failure during that lookup also gets one recovery.
	 */
	public String getString (String columnName)
		  throws SQLException
		{
		this.cursor.checkState();
		String returnValue = "";
		try
			{ returnValue = super.getString (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getString (columnName);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	public boolean getBoolean (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
		// There is no initializer. This compiles only because the catch either assigns or
		// rethrows, so a change that lets the catch end without assigning will be rejected by the
		// compiler.
		boolean returnValue;
		try
			{ returnValue = super.getBoolean (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getBoolean (columnIndex);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Boolean read by name. The value returned comes from whichever of the two calls succeeded.
	 */
	public boolean getBoolean (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
		boolean returnValue;
		try
			{ returnValue = super.getBoolean (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getBoolean (columnName);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * The byte comes from the first call if it succeeds, otherwise from the single retry after
	 * recovery.
	 */
	public byte getByte (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
		byte returnValue;
		try
			{ returnValue = super.getByte (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getByte (columnIndex);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Same rules as getByte(int). A failure resolving the name counts the same as a failure
	 * reading the value.
	 */
	public byte getByte (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
		byte returnValue;
		try
			{ returnValue = super.getByte (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getByte (columnName);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Short read with at most one recovery and one retry.
	 */
	public short getShort (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
		short returnValue;
		try
			{ returnValue = super.getShort (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getShort (columnIndex);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Short read by name under the same one-retry rule.
	 */
	public short getShort (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
		short returnValue;
		try
			{ returnValue = super.getShort (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getShort (columnName);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Int read. A second failure, recoverable or not, reaches the caller unchanged.
	 */
	public int getInt (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
		int returnValue;
		try
			{ returnValue = super.getInt (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getInt (columnIndex);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Int read by name under the same one-retry rule.
	 */
	public int getInt (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
		int returnValue;
		try
			{ returnValue = super.getInt (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getInt (columnName);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Long read with at most one recovery and one retry.
	 */
	public long getLong (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
		long returnValue;
		try
			{ returnValue = super.getLong (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getLong (columnIndex);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Long read by name under the same one-retry rule.
	 */
	public long getLong (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
		long returnValue;
		try
			{ returnValue = super.getLong (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getLong (columnName);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Float read with at most one recovery and one retry.
	 */
	public float getFloat (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
		float returnValue;
		try
			{ returnValue = super.getFloat (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getFloat (columnIndex);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Float read by name under the same one-retry rule.
	 */
	public float getFloat (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
		float returnValue;
		try
			{ returnValue = super.getFloat (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getFloat (columnName);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Double read with at most one recovery and one retry.
	 */
	public double getDouble (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
		double returnValue;
		try
			{ returnValue = super.getDouble (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getDouble (columnIndex);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Double read by name under the same one-retry rule.
	 */
	public double getDouble (String columnName)
		  throws SQLException
		{
		this.cursor.checkState();
		double returnValue;
		try
			{ returnValue = super.getDouble (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getDouble (columnName);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	public BigDecimal getBigDecimal (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
                // Each path assigns or throws, so the null initializer is never what the caller
                // receives. A null result can only come from super, for an SQL NULL value.
                BigDecimal returnValue = null;
		try
			{ returnValue = super.getBigDecimal (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getBigDecimal (columnIndex);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * BigDecimal by name. Any null returned comes from super, since every path here assigns or
	 * throws.
	 */
	public BigDecimal getBigDecimal (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
		BigDecimal returnValue = null;
		try
			{ returnValue = super.getBigDecimal (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getBigDecimal (columnName);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * The same scale goes to both attempts, so the retried value is scaled exactly as the first
	 * attempt would have been.
	 */
	public BigDecimal getBigDecimal (int columnIndex,
		   int scale)
		   throws SQLException
		{
		this.cursor.checkState();
		BigDecimal returnValue = null;
		try
			{ returnValue = super.getBigDecimal (columnIndex, scale); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getBigDecimal (columnIndex, scale);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * The array returned belongs to whichever call succeeded. Nothing from a failed first attempt
	 * is kept or merged.
	 */
	public byte[] getBytes (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
		byte[] b = null;
		try
			{ b = super.getBytes (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				b = super.getBytes (columnIndex);
				}
			else
				throw e;
			}
		return b;
		}
	
	/**
	 * Bytes by name. The returned array comes from the call that succeeded.
	 */
	public byte[] getBytes (String columnName)
		  throws SQLException
		{
		this.cursor.checkState();
		byte[] returnValue = null;
		try
			{ returnValue = super.getBytes (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getBytes (columnName);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Date read. A failed first attempt leaves no partial value behind, because returnValue is
	 * assigned only when super returns.
	 */
	public Date getDate (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
		Date returnValue;
		try
			{ returnValue = super.getDate (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getDate (columnIndex);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Time read under the one-retry rule.
	 */
	public Time getTime (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
		Time returnValue = null;
		try
			{ returnValue = super.getTime (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getTime (columnIndex);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Timestamp read under the one-retry rule.
	 */
	public Timestamp getTimestamp (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
		Timestamp returnValue = null;
		try
			{ returnValue = super.getTimestamp (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				returnValue = super.getTimestamp (columnIndex);
				}
			else
				throw e;
			}
		return returnValue;
		}
	
	/**
	 * Only the stream from the call that succeeded is returned. After a recovery, the caller reads
	 * from the stream the retry produced.
	 */
	public InputStream getAsciiStream (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
                InputStream rc = null;
		try
			{ rc = super.getAsciiStream (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getAsciiStream (columnIndex);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * Same as getAsciiStream(int). The returned stream is the one from the successful call.
	 */
	public InputStream getUnicodeStream (int columnIndex)
		   throws SQLException
		{
		this.cursor.checkState();
                InputStream rc = null;
		try
			{ rc = super.getUnicodeStream (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getUnicodeStream (columnIndex);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * The binary stream comes from the call that succeeded. Only one of the two attempts hands a
	 * stream back.
	 */
	public InputStream getBinaryStream (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
                InputStream rc = null;
		try
			{ rc = super.getBinaryStream (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getBinaryStream (columnIndex);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * Scale is passed unchanged to both attempts, as in the index form.
	 */
	public BigDecimal getBigDecimal (String columnName,
		   int scale)
		   throws SQLException
		{
		this.cursor.checkState();
                BigDecimal rc = null;
		try
			{ rc = super.getBigDecimal (columnName, scale); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getBigDecimal (columnName, scale);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * Date by name under the same one-retry rule.
	 */
	public Date getDate (String columnName)
		  throws SQLException
		{
		this.cursor.checkState();
                Date rc = null;
		try
			{ rc = super.getDate (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getDate (columnName);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * Time by name under the same one-retry rule.
	 */
	public Time getTime (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
                Time rc = null;
		try
			{ rc = super.getTime (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getTime (columnName);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * Timestamp by name under the same one-retry rule.
	 */
	public Timestamp getTimestamp (String columnName)
		  throws SQLException
		{
		this.cursor.checkState();
                Timestamp rc = null;
		try
			{ rc = super.getTimestamp (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getTimestamp (columnName);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * The ASCII stream comes from whichever call succeeded.
	 */
	public InputStream getAsciiStream (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
                InputStream rc = null;
		try
			{ rc = super.getAsciiStream (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getAsciiStream (columnName);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 Gets the value of a column in the current row as a Unicode stream.
	 @param columnName the SQL name of the column
	 @return an <code>InputStream</code> object with the column value, or <code>null</code>
	 if the column value is SQL <code>NULL</code>
	 @exception SQLException if a database access error occurs
	 */
	
	public InputStream getUnicodeStream (String columnName)
			throws SQLException
		{
		// The same state check and one-retry rule as the index form apply.
		this.cursor.checkState();
                InputStream rc = null;
		try
			{ rc = super.getUnicodeStream (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getUnicodeStream (columnName);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 Gets the value of a column in the current row as a binary stream.
	 
	 @param columnName the SQL name of the column
	 @return an <code>InputStream</code> object with the column value, or <code>null</code>
	 if the column value is SQL <code>NULL</code>
	 @exception SQLException if a database access error occurs
	 */
	
	public InputStream getBinaryStream (String columnName)
			throws SQLException
		{
		// The same state check and one-retry rule as the index form apply.
		this.cursor.checkState();
                InputStream rc = null;
		try
			{ rc = super.getBinaryStream (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getBinaryStream (columnName);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * Only the state is checked. A recoverable failure from super is not retried here.
	 */
	public SQLWarning getWarnings()
		  throws SQLException
		{
		this.cursor.checkState();
		return super.getWarnings();
		}
	
	/**
	 * Only the state is checked. There is no recovery if clearing fails.
	 */
	public void clearWarnings()
			throws SQLException
		{
		this.cursor.checkState();
		super.clearWarnings();
		}
	
	/**
	 * Retried like the column getters, even though it reads no column.
	 */
	public String getCursorName()
			throws SQLException
		{
		this.cursor.checkState();
                String rc = null;
		try
			{ rc = super.getCursorName();}
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getCursorName();
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * Not retried. A recoverable failure while building the metadata reaches the caller directly.
	 */
	public ResultSetMetaData getMetaData()
		  throws SQLException
		{
		this.cursor.checkState();
		return super.getMetaData();
		}
	
	/**
	 * Object read. A null result can only come from super, since every path assigns or throws.
	 */
	public Object getObject (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
                Object rc = null;
		try
			{ rc = super.getObject (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getObject (columnIndex);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * Object by name under the same one-retry rule.
	 */
	public Object getObject (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
                Object rc = null;
		try
			{ rc = super.getObject (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getObject (columnName);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * Not retried, although every getter taking a column name is. A recoverable failure while
	 * resolving a name here reaches the caller.
	 */
	public int findColumn (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
		return super.findColumn (columnName);
		}
	
	/**
	 * Only the reader from the successful call is returned.
	 */
	public Reader getCharacterStream (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
                Reader rc = null;
		try
			{ rc = super.getCharacterStream (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getCharacterStream (columnIndex);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * Reader by label. Only the successful call's reader is returned.
	 */
	public Reader getCharacterStream (String columnLabel)
			throws SQLException
		{
		this.cursor.checkState();
                Reader rc = null;
		try
			{ rc = super.getCharacterStream (columnLabel); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getCharacterStream (columnLabel);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * next only checks the state and is not retried, unlike previous, absolute and relative. A
	 * recoverable failure while advancing reaches the caller.
	 */
	public boolean next()
			throws SQLException
		{
		this.cursor.checkState();
		return super.next();
		}
	
	/**
	 * Retried after recovery. The retry steps back from wherever recovery leaves the cursor, not
	 * necessarily from where the first attempt started.
	 */
	public boolean previous()
			throws SQLException
		{
		this.cursor.checkState();
		boolean rc = false;
		try
			{ rc = super.previous(); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.previous();
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * The same row number is sent again. Because absolute names a target rather than an offset,
	 * absolute(-1) aims at the last row on both attempts.
	 */
	public boolean absolute (int row)
			throws SQLException
		{
		this.cursor.checkState();
		boolean rc = false;
		try
			{ rc = super.absolute (row); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.absolute (row);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * The same offset is applied again, starting from the position recovery leaves. If recovery
	 * leaves the cursor on row 5, relative(2) lands on row 7 whether or not the first attempt had
	 * moved.
	 */
	public boolean relative (int rows)
			throws SQLException
		{
		this.cursor.checkState();
		boolean rc = false;
		try
			{ rc = super.relative (rows); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.relative (rows);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * first names a fixed target, so the retry aims at the same row as the failed attempt.
	 */
	public boolean first()
			throws SQLException
		{
		this.cursor.checkState();
		boolean rc = false;
		try
			{ rc = super.first(); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.first();
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * last names a fixed target, so the retry aims at the same row as the failed attempt.
	 */
	public boolean last()
			throws SQLException
		{
		this.cursor.checkState();
		boolean rc = false;
		try
			{ rc = super.last(); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.last();
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * There is no return value. Success is simply returning without an exception from either
	 * attempt.
	 */
	public void beforeFirst()
			throws SQLException
		{
		this.cursor.checkState();
		try
			{ super.beforeFirst(); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				super.beforeFirst();
				}
			else
				throw e;
			}
		}
	
	/**
	 * As with beforeFirst, the position is fixed, so repeating the move after recovery aims at the
	 * same place.
	 */
	public void afterLast()
			throws SQLException
		{
		this.cursor.checkState();
		try
			{ super.afterLast(); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				super.afterLast();
				}
			else
				throw e;
			}
		}
	
	/**
	 * After a recovery, the answer describes the cursor position as recovery left it.
	 */
	public boolean isFirst()
			throws SQLException
		{
		this.cursor.checkState();
		boolean rc = false;
		try
			{ rc = super.isFirst(); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.isFirst();
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * After a recovery, the answer describes the position recovery left.
	 */
	public boolean isLast()
			throws SQLException
		{
		this.cursor.checkState();
		boolean rc = false;
		try
			{ rc = super.isLast(); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.isLast();
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * After a recovery, the answer describes the position recovery left.
	 */
	public boolean isBeforeFirst()
			throws SQLException
		{
		this.cursor.checkState();
		boolean rc = false;
		try
			{ rc = super.isBeforeFirst(); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.isBeforeFirst();
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * After a recovery, the answer describes the position recovery left.
	 */
	public boolean isAfterLast()
			throws SQLException
		{
		this.cursor.checkState();
		boolean rc = false;
		try
			{ rc = super.isAfterLast(); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.isAfterLast();
				}
			else
				throw e;
			}
		return rc;
		}
	
	public int getRow()
			throws SQLException
		{
		this.cursor.checkState();
                // Each path assigns or throws, so -1 is never returned from this initializer. Any
                // -1 or 0 the caller sees comes from super.
                int rc = -1;
		try
			{ rc = super.getRow(); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getRow();
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * Final and package-private, so subclasses cannot drop the state check. Not retried: a
	 * recoverable failure during the seek reaches the caller.
	 */
	final void seekRow (int desiredRow)
			throws SQLException
		{
		this.cursor.checkState ();
		super.seekRow (desiredRow);
		}
	
	/**
	 Gives a hint as to the direction in which the rows in this <code>ResultSet</code> object will be processed.
	 */
	
	public void setFetchDirection(int rows)
			throws SQLException
		{
		this.cursor.checkState();
		super.setFetchDirection(rows);
		}
	
	/**
	 Retrieves the fetch direction for this <code>ResultSet</code> object.
	 
	 @return the current fetch direction for this <code>ResultSet</code> object
	 */
	
	public int getFetchDirection()
			throws SQLException
		{
		this.cursor.checkState();
		return super.getFetchDirection();
		}
	
	/**
	 Gives the JDBC driver a hint as to the number of rows that should be fetched from the database
	 when more rows are needed.
	 */
	
	public void setFetchSize(int rows)
			throws SQLException
		{
		this.cursor.checkState();
		super.setFetchSize(rows);
		}
	
	/**
	 Retrieves the fetch size for this <code>ResultSet</code> object.
	 
	 @return the current fetch size for this <code>ResultSet</code> object
	 @exception SQLException if a database-access error occurs
	 @see #setFetchSize
	 */
	
	public int getFetchSize()
			throws SQLException
		{
		this.cursor.checkState();
		return super.getFetchSize();
		}
	
	/**
	 Retrieves the type of this <code>ResultSet</code> object.
	 
	 @return the type of this <code>ResultSet</code> object
	 @exception SQLException if a database-access error occurs
	 */
	
	public int getType()
			throws SQLException
		{
		this.cursor.checkState();
		return super.getType();
		}
	
	/**
	 * Retried after recovery, although getType and getHoldability only check the state.
	 */
	public int getConcurrency()
			throws SQLException
		{
		this.cursor.checkState();
                int rc = -1;
		try
			{ rc = super.getConcurrency(); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getConcurrency();
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 Retrieves whether the current row has been updated.
	 The value returned depends on whether or not the result set can detect updates.
	 
	 @return <code>true</code> if both (1) the row has been visibly updated by the owner or another
	 and (2) updates are detected
	 @exception SQLException if a database-access error occurs
	 */
	
	public boolean rowUpdated()
			throws SQLException
		{
		this.cursor.checkState();
		return super.rowUpdated();
		}
	
	/**
	 Retrieves whether the current row has had an insertion.
	 The value returned depends on whether or not this <code>ResultSet</code> object can detect additions.
	 
	 @return <code>true</code> if a row has had an insertion and insertions are detected, <code>false</code> otherwise
	 @exception SQLException if a database-access error occurs
	 */
	
	public boolean rowInserted()
			throws SQLException
		{
		this.cursor.checkState();
		return super.rowInserted();
		}
	
	/**
	 Retrieves whether a row has been deleted.
	 A deleted row may leave a visible "hole" in a result set.
	 This method can be used to detect holes in a result set.
	 The value returned depends on whether or not this <code>ResultSet</code> object can detect deletions.
	 
	 @return <code>true</code> if a row was deleted and deletions are detected, <code>false</code>
	 otherwise
	 @exception SQLException if a database-access error occurs
	 */
	
	public boolean rowDeleted()
			throws SQLException
		{
		this.cursor.checkState();
		return super.rowDeleted();
		}
	
	/**
	 * Each update method only checks the state before delegating. None of them calls recovery, so
	 * any SQLException from super reaches the caller as thrown.
	 */
	public void updateNull (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
		super.updateNull (columnIndex);
		}
	
	public void updateBoolean (int columnIndex,
		   boolean x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateBoolean (columnIndex, x);
		}
	
	public void updateByte (int columnIndex,
		   byte x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateByte (columnIndex, x);
		}
	
	public void updateShort (int columnIndex,
		   short x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateShort (columnIndex, x);
		}
	
	public void updateInt (int columnIndex,
		   int x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateInt (columnIndex, x);
		}
	
	public void updateLong (int columnIndex,
		   long x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateLong (columnIndex, x);
		}
	
	public void updateFloat (int columnIndex,
		   float x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateFloat (columnIndex, x);
		}
	
	public void updateDouble (int columnIndex,
		   double x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateDouble (columnIndex, x);
		}
	
	public void updateBigDecimal (int columnIndex,
		   BigDecimal x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateBigDecimal (columnIndex, x);
		}
	
	public void updateString (int columnIndex,
		   String x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateString (columnIndex, x);
		}
	
	public void updateBytes (int columnIndex,
		   byte[] x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateBytes (columnIndex, x);
		}
	
	public void updateDate (int columnIndex,
		   Date x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateDate (columnIndex, x);
		}
	
	public void updateTime (int columnIndex,
		   Time x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateTime (columnIndex, x);
		}
	
	public void updateTimestamp (int columnIndex,
		   Timestamp x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateTimestamp (columnIndex, x);
		}
	
	/**
	 * The int length goes to super unchanged. A failure is not retried, so the stream is consumed
	 * at most once by this call.
	 */
	public void updateAsciiStream (int columnIndex,
		   InputStream x,
		   int length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateAsciiStream (columnIndex, x, length);
		}
	
	/**
	 * As with updateAsciiStream, the stream is handed over once and never re-sent after a failure.
	 */
	public void updateBinaryStream (int columnIndex,
		   InputStream x,
		   int length)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateBinaryStream (columnIndex, x, length);
		}
	
	/**
	 * The reader is handed over once. There is no retry that would read it a second time.
	 */
	public void updateCharacterStream (int columnIndex,
		   Reader x,
		   int length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateCharacterStream (columnIndex, x, length);
		}
	
	public void updateObject (int columnIndex,
		   Object x,
		   int scale)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateObject (columnIndex, x, scale);
		}
	
	public void updateObject (int columnIndex,
		   Object x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateObject (columnIndex, x);
		}
	
	/**
	 * The update methods by name follow the same rule as the index forms: a state check, then a
	 * single delegation.
	 */
	public void updateNull (String columnName)
		  throws SQLException
		{
		this.cursor.checkState();
		super.updateNull (columnName);
		}
	
	public void updateBoolean (String columnName,
		   boolean x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateBoolean (columnName, x);
		}
	
	public void updateByte (String columnName,
		   byte x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateByte (columnName, x);
		}
	
	public void updateShort (String columnName,
		   short x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateShort (columnName, x);
		}
	
	public void updateInt (String columnName,
		   int x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateInt (columnName, x);
		}
	
	public void updateLong (String columnName,
		   long x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateLong (columnName, x);
		}
	
	public void updateFloat (String columnName,
		   float x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateFloat (columnName, x);
		}
	
	public void updateDouble (String columnName,
		   double x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateDouble (columnName, x);
		}
	
	public void updateBigDecimal (String columnName,
		   BigDecimal x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateBigDecimal (columnName, x);
		}
	
	public void updateString (String columnName,
		   String x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateString (columnName, x);
		}
	
	public void updateBytes (String columnName,
		   byte[] x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateBytes (columnName, x);
		}
	
	public void updateDate (String columnName,
		   Date x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateDate (columnName, x);
		}
	
	public void updateTime (String columnName,
		   Time x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateTime (columnName, x);
		}
	
	public void updateTimestamp (String columnName,
		   Timestamp x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateTimestamp (columnName, x);
		}
	
	public void updateAsciiStream (String columnName,
		   InputStream x,
		   int length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateAsciiStream (columnName, x, length);
		}
	
	public void updateBinaryStream (String columnName,
		   InputStream x,
		   int length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateBinaryStream (columnName, x, length);
		}
	
	public void updateCharacterStream (String columnName,
		   Reader reader,
		   int length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateCharacterStream (columnName, reader, length);
		}
	
	public void updateObject (String columnName,
		   Object x,
		   int scale)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateObject (columnName, x, scale);
		}
	
	public void updateObject (String columnName,
		   Object x)
		   throws SQLException
		{
		this.cursor.checkState();
		super.updateObject (columnName, x);
		}
	
	public void insertRow()
			throws SQLException
		{
		this.cursor.checkState();
		try
			{ super.insertRow(); }
		catch (SQLException e)
			{
			// after recovery the insert is not repeated
			if (recovery.isRecoverable (e))
				recovery.recover (cursor);
			throw e;
			}
		}
	
	public void updateRow()
			throws SQLException
		{
		this.cursor.checkState();
		try
			{ super.updateRow(); }
		catch (SQLException e)
			{
			// after recovery the update is not repeated
			if (recovery.isRecoverable (e))
				recovery.recover (cursor);
			throw e;
			}
		}
	
	/**
	 * deleteRow gets no recovery at all, while insertRow and updateRow recover on a recoverable
	 * error.
	 */
	public void deleteRow()
			throws SQLException
		{
		this.cursor.checkState();
		super.deleteRow();
		}
	
	/**
	 * Unlike insertRow and updateRow, the refresh is issued again after recovery.
	 */
	public void refreshRow()
			throws SQLException
		{
		this.cursor.checkState();
		try
			{ super.refreshRow(); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				super.refreshRow();
				}
			else
				throw e;
			}
		}
	
	/**
	 * Only the state is checked. There is no recovery on failure.
	 */
	public void cancelRowUpdates()
			throws SQLException
		{
		this.cursor.checkState();
		super.cancelRowUpdates();
		}
	
	/**
	 * Only the state is checked. There is no recovery on failure.
	 */
	public void moveToInsertRow()
			throws SQLException
		{
		this.cursor.checkState();
		super.moveToInsertRow();
		}
	
	/**
	 * Only the state is checked. There is no recovery on failure.
	 */
	public void moveToCurrentRow()
			throws SQLException
		{
		this.cursor.checkState();
		super.moveToCurrentRow();
		}
	
	/**
	 * Only the state is checked before returning the owning statement.
	 */
	public Statement getStatement()
			throws SQLException
		{
		this.cursor.checkState();
		return super.getStatement();
		}
	
	/**
	 * The same map is passed to both attempts, so the retry uses the same type mapping.
	 */
	public Object getObject (int columnIndex,
		   Map exampleIdToClass)
		   throws SQLException
		{
		this.cursor.checkState();
                Object rc = null;
		try
			{ rc = super.getObject (columnIndex, exampleIdToClass); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getObject (columnIndex, exampleIdToClass);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * The Ref returned comes from the call that succeeded.
	 */
	public Ref getRef (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
		Ref rc = null;
		try
			{ rc = super.getRef (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getRef (columnIndex);
				}
			else
				throw e;
			}
		return rc;
		}
        
	/**
	 * The Blob returned comes from the call that succeeded. The first attempt hands nothing back
	 * if it fails.
	 */
	public Blob getBlob (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
                Blob rc = null;
		try
			{ rc = super.getBlob (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getBlob (columnIndex);
				}
			else
				throw e;
			}
		return rc;
		}
        
	/**
	 * The Clob returned comes from the call that succeeded.
	 */
	public Clob getClob (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
                Clob rc = null;
		try
			{ rc = super.getClob (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getClob (columnIndex);
				}
			else
				throw e;
			}
		return rc;
		}
        
	/**
	 * The Array returned comes from the call that succeeded.
	 */
	public Array getArray (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
                Array rc = null;
		try
			{ rc = super.getArray (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getArray (columnIndex);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * The same map is used for both attempts, as in the index form.
	 */
	public Object getObject (String columnName,
		   Map exampleIdToClass)
		   throws SQLException
		{
		this.cursor.checkState();
                Object rc = null;
		try
			{ rc = super.getObject (columnName, exampleIdToClass); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getObject (columnName, exampleIdToClass);
				}
			else
				throw e;
			}
		return rc;
		}
        
	/**
	 Gets the output value of a column in the current row as an SQL <code>REF</code> value.
	 
	 @param columnName the SQL name of the column
	 @return a <code>Ref</code> object encapsulating an SQL <code>REF</code> value
	 @exception SQLException if a database access error occurs
	 */
	
	public Ref getRef (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
		Ref rc = null;
		try
			{ rc = super.getRef (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getRef (columnName);
				}
			else
				throw e;
			}
                return rc;
		}
        
	/**
	 Gets the output value of a column in the current row as an SQL <code>BLOB</code> value.
	 
	 @param columnName the SQL name of the column
	 @return a <code>Blob</code> object encapsulating an SQL <code>BLOB</code> value
	 @exception SQLException if a database access error occurs
	 */
	
	public Blob getBlob (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
		Blob rc = null;
		try
			{ rc = super.getBlob (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getBlob (columnName);
				}
			else
				throw e;
			}
		return rc;
		}
        
	/**
	 Gets the output value of a column in the current row as an SQL <code>CLOB</code> value.
	 
	 @param columnName the SQL name of the column
	 @return a <code>Clob</code> object encapsulating an SQL <code>CLOB</code> value
	 @exception SQLException if a database access error occurs
	 */
	
	public Clob getClob (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
                Clob rc = null;
		try
			{ rc = super.getClob (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getClob (columnName);
				}
			else
				throw e;
			}
                return rc;
		}
	
	public Array getArray (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
		Array rc = null;
		try
			{ rc = super.getArray (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getArray (columnName);
				}
			else
				throw e;
			}
		return rc;
		}
        
	/**
	 * The same Calendar goes to both attempts, so the retried date is interpreted in the same
	 * zone.
	 */
	public Date getDate (int columnIndex,
		   Calendar cal)
		   throws SQLException
		{
		this.cursor.checkState();
                Date rc = null;
		try
			{ rc = super.getDate (columnIndex, cal);}
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getDate (columnIndex, cal);
				}
			else
				throw e;
			}
                return rc;
		}
        
	/**
	 * The same Calendar goes to both attempts.
	 */
	public Date getDate (String columnName,
		   Calendar cal)
		   throws SQLException
		{
		this.cursor.checkState();
		Date rc = null;
		try
			{ rc = super.getDate (columnName, cal);}
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getDate (columnName, cal);
				}
			else
				throw e;
			}
		return rc;
		}
        
	/**
	 * The same Calendar goes to both attempts, so both use the same zone.
	 */
	public Time getTime (int columnIndex,
		   Calendar cal)
		   throws SQLException
		{
		this.cursor.checkState();
		Time rc = null;
		try
			{ rc = super.getTime (columnIndex, cal);}
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getTime (columnIndex, cal);
				}
			else
				throw e;
			}
                return rc;
		}
        
	/**
	 * The same Calendar goes to both attempts.
	 */
	public Time getTime (String columnName,
		   Calendar cal)
		   throws SQLException
		{
		this.cursor.checkState();
                Time rc = null;
		try
			{ rc = super.getTime (columnName, cal);}
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getTime (columnName, cal);
				}
			else
				throw e;
			}
                return rc;
		}
        
	/**
	 * The same Calendar goes to both attempts, so the retried timestamp uses the same zone.
	 */
	public Timestamp getTimestamp (int columnIndex,
		   Calendar cal)
		   throws SQLException
		{
		this.cursor.checkState();
		Timestamp rc = null;
		try
			{ rc = super.getTimestamp (columnIndex, cal);}
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getTimestamp (columnIndex, cal);
				}
			else
				throw e;
			}
                return rc;
		}
        
	/**
	 * The same Calendar goes to both attempts.
	 */
	public Timestamp getTimestamp (String columnName,
		   Calendar cal)
		   throws SQLException
		{
		this.cursor.checkState();
		Timestamp rc = null;
		try
			{ rc = super.getTimestamp (columnName, cal);}
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getTimestamp (columnName, cal);
				}
			else
				throw e;
			}
                return rc;
		}
	
	/**
	 * The URL returned comes from the call that succeeded.
	 */
	public URL getURL (int columnIndex)
			throws SQLException
		{
		this.cursor.checkState();
                URL rc = null;
		try
			{ rc = super.getURL (columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getURL (columnIndex);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * URL by name under the same one-retry rule.
	 */
	public URL getURL (String columnName)
			throws SQLException
		{
		this.cursor.checkState();
		URL rc = null;
		try
			{ rc = super.getURL (columnName); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getURL (columnName);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * Only the state is checked. There is no recovery, as with the other update methods.
	 */
	public void updateRef (int columnIndex,
		   Ref x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateRef (columnIndex, x);
		}
        
	public void updateRef (String columnName,
		   Ref x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateRef (columnName, x);
		}
        
	/**
	 * Only the state is checked, and the Blob is handed to super once.
	 */
	public void updateBlob (int columnIndex,
		   Blob x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateBlob (columnIndex, x);
		}
        
	public void updateBlob (String columnName,
		   Blob x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateBlob (columnName, x);
		}
        
	/**
	 * Only the state is checked, and the Clob is handed to super once.
	 */
	public void updateClob (int columnIndex,
		   Clob x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateClob (columnIndex, x);
		}
        
	public void updateClob (String columnName,
		   Clob x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateClob (columnName, x);
		}
        
	/**
	 * Only the state is checked, with no recovery.
	 */
	public void updateArray (int columnIndex,
		   Array x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateArray (columnIndex, x);
		}
        
	/**
	 Updates the designated column with an <code>Array</code> value.
	 The updater
	 methods are used to update column values in the current row or the insert row.  The updater
	 methods do not update the underlying database; instead the <code>updateRow</code> or
	 <code>insertRow</code> methods are called to update the database.
	 
	 @param columnName the name of the column
	 @param x - the new column value
	 @exception SQLException if a database access error occurs
	 */
	
	public void updateArray (String columnName,
		   Array x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateArray (columnName, x);
		}
	
	/**
	 * Retrieves the holdability of this <code>ResultSet</code> object.
	 * @return the holdability of a <code>ResultSet</code> object; one of
	 * <code>ResultSet.HOLD_CURSOR_OVER_COMMIT</code> or
	 * <code>ResultSet.CLOSE_CURSORS_AT_COMMIT</code>
	 */
	
	public int getHoldability()
			throws SQLException
		{
		this.cursor.checkState();
		return super.getHoldability();
		}
	
	/**
	 * Retrieves the value of the designated column in the current row of this
	 * <code>ResultSet</code> object as a <code>java.io.Reader</code>
	 * object.
	 *
	 * @param columnIndex the first column is 1, the second is 2, ...
	 * @return a <code>java.io.Reader</code> object that contains the column
	 * value; if the value is SQL <code>NULL</code> the value returned is
	 * <code>null</code> in the Java programming language.
	 * @exception SQLException if a database access error occurs or
	 * the cursor is closed
	 */
	
	public Reader getNCharacterStream(int columnIndex)
		throws SQLException
		{
		this.cursor.checkState();
                Reader rc = null;
		try
			{ rc = super.getNCharacterStream(columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable(e))
				{
				recovery.recover(cursor);
				rc = super.getNCharacterStream(columnIndex);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * Retrieves the value of the designated column in the current row of this
	 * <code>ResultSet</code> object as a <code>java.io.Reader</code> object.
	 *
	 * @param columnLabel the label of the column
	 * @return a <code>java.io.Reader</code> object that contains the column
	 * value; if the value is SQL <code>NULL</code> the value returned is
	 * <code>null</code> in the Java programming language
	 * @exception SQLException if a database access error occurs or
	 * the cursor is closed
	 */
	
	public Reader getNCharacterStream(String columnLabel)
		throws SQLException
		{
		this.cursor.checkState();
                Reader rc = null;
		try
			{ rc = super.getNCharacterStream(columnLabel); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable(e))
				{
				recovery.recover(cursor);
				rc = super.getNCharacterStream(columnLabel);
				}
			else
				throw e;
			}
		return rc;
		}
        
	/**
	 * Retrieves the value of the designated column in the current row
	 * of this <code>ResultSet</code> object as
	 * a <code>String</code> in the Java programming language.
	 * It is intended for use when
	 * accessing  NCHAR,NVARCHAR and LONGNVARCHAR columns.
	 *
	 * @param columnIndex the first column is 1, the second is 2, ...
	 * @return the column value; if the value is SQL <code>NULL</code>, the
	 * value returned is <code>null</code>
	 * @exception SQLException if the columnIndex is not valid;
	 * if a database access error occurs or the cursor is closed
	 */
        
	public String getNString(int columnIndex) throws SQLException
		{
		this.cursor.checkState();
                String rc = null;
		try
			{ rc = super.getNString(columnIndex); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable(e))
				{
				recovery.recover(cursor);
				rc = super.getNString(columnIndex);
				}
			else
				throw e;
			}
		return rc;
		}
        
	/**
	 * Retrieves the value of the designated column in the current row
	 * of this <code>ResultSet</code> object as
	 * a <code>String</code> in the Java programming language.
	 * It is intended for use when
	 * accessing  NCHAR,NVARCHAR and LONGNVARCHAR columns.
	 *
	 * @param columnLabel the label of the column
	 * @return the column value; if the value is SQL <code>NULL</code>, the
	 * value returned is <code>null</code>
	 * @exception SQLException if the columnLabel is not valid;
	 * if a database access error occurs or the cursor is closed
	 */
	
	public String getNString (String columnLabel)
		throws SQLException
		{
		this.cursor.checkState();
                String rc = null;
		try
			{ rc = super.getNString (columnLabel); }
		catch (SQLException e)
			{
			if (recovery.isRecoverable (e))
				{
				recovery.recover (cursor);
				rc = super.getNString (columnLabel);
				}
			else
				throw e;
			}
		return rc;
		}
	
	/**
	 * Updates the designated column with an ascii stream value.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param x the new column value
	 * @exception SQLException if a database access error occurs
	 * 
	 */
	
	public void updateAsciiStream (int columnIndex,
		   InputStream x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateAsciiStream (columnIndex, x);
		}
	
	/**
	 * Updates the designated column with an ascii stream value.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnLabel the label of the column
	 * @param x the new column value
	 * @exception SQLException if a database access error occurs
	 * 
	 */
	
	public void updateAsciiStream (String columnLabel,
		   InputStream x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateAsciiStream (columnLabel, x);
		}
	
	/**
	 * Updates the designated column with an ascii stream value, which will have
	 * the specified number of bytes.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param x the new column value
	 * @param length the length of the stream
	 * @exception SQLException if a database access error occurs
	 * 
	 */
	
	public void updateAsciiStream (int columnIndex,
		   InputStream x,
		   long length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateAsciiStream (columnIndex, x, length);
		}
	
	/**
	 * Updates the designated column with an ascii stream value, which will have
	 * the specified number of bytes.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnLabel the label of the column
	 * @param x the new column value
	 * @param length the length of the stream
	 * @exception SQLException if a database access error occurs
	 * 
	 */
	
	public void updateAsciiStream (String columnLabel,
		   InputStream x,
		   long length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateAsciiStream (columnLabel, x, length);
		}
	
	/**
	 * Updates the designated column with a binary stream value.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param x the new column value
	 * @exception SQLException if a database access error occurs
	 * 
	 */
	
	public void updateBinaryStream (int columnIndex,
		   InputStream x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateBinaryStream (columnIndex, x);
		}
	
	/**
	 * Updates the designated column with a binary stream value.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnLabel the label of the column
	 * @param x the new column value
	 * @exception SQLException if a database access error occurs
	 * 
	 */
	
	public void updateBinaryStream (String columnLabel,
		   InputStream x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateBinaryStream (columnLabel, x);
		}
	
	/**
	 * Updates the designated column with a binary stream value, which will have
	 * the specified number of bytes.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param x the new column value
	 * @param length the length of the stream
	 * @exception SQLException if a database access error occurs
	 * 
	 */
	
	public void updateBinaryStream (int columnIndex,
		   InputStream x,
		   long length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateBinaryStream (columnIndex, x, length);
		}
	
	/**
	 * Updates the designated column with a binary stream value, which will have
	 * the specified number of bytes.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnLabel the label of the column
	 * @param x the new column value
	 * @param length the length of the stream
	 * @exception SQLException if a database access error occurs
	 * 
	 */
	
	public void updateBinaryStream(String columnLabel, InputStream x,
		long length)
		throws SQLException
		{
		this.cursor.checkState();
                super.updateBinaryStream(columnLabel, x, length);
		}
	
	/**
	 * Updates the designated column using the given input stream.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param x An object that contains the data to set the parameter
	 * value to.
	 * @throws SQLException if a database access error occurs,
	 * the columnIndex is not valid, the cursor is closed or
	 * row does not exist
	 */
	
	public void updateBlob (int columnIndex,
		   InputStream x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateBlob(columnIndex, x);
		}
	
	/**
	 * Updates the designated column using the given input stream.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnLabel the label of the column
	 * @param x An object that contains the data to set the parameter
	 * value to.
	 * @throws SQLException if a database access error occurs,
	 * the columnLabel is not valid, the cursor is closed or
	 * row does not exist
	 */
	
	public void updateBlob (String columnLabel,
		   InputStream x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateBlob(columnLabel, x);
		}
	
	/**
	 * Updates the designated column using the given input stream, which
	 * will have the specified number of bytes.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param x An object that contains the data to set the parameter
	 * value to.
	 * @param length the number of bytes in the parameter data.
	 * @throws SQLException if a database access error occurs,
	 * the columnIndex is not valid, the cursor is closed or
	 * row does not exist
	 */
	
	public void updateBlob (int columnIndex,
		   InputStream x,
		   long length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateBlob(columnIndex, x, length);
		}
	
	/**
	 * Updates the designated column using the given input stream, which
	 * will have the specified number of bytes.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnLabel the label of the column
	 * @param x An object that contains the data to set the parameter
	 * value to.
	 * @param length the number of bytes in the parameter data.
	 * @throws SQLException if a database access error occurs,
	 * the columnLabel is not valid, the cursor is closed or
	 * row does not exist
	 */
	
	public void updateBlob (String columnLabel,
		   InputStream x,
		   long length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateBlob(columnLabel, x, length);
		}
	
	/**
	 * Updates the designated column with a character stream value.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param x the new column value
	 * @exception SQLException if a database access error occurs
	 * 
	 */
	
	public void updateCharacterStream (int columnIndex,
		   Reader x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateCharacterStream (columnIndex, x);
		}
	
	
	/**
	 * Updates the designated column with a character stream value.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnLabel the label of the column
	 * @param x the new column value
	 * @exception SQLException if a database access error occurs
	 * 
	 */
	
	public void updateCharacterStream (String columnLabel,
		   Reader x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateCharacterStream (columnLabel, x);
		}
	
	/**
	 * Updates the designated column with a character stream value, which will have
	 * the specified number of bytes.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param x the new column value
	 * @param length the length of the stream
	 * @exception SQLException if a database access error occurs
	 * 
	 */
	
	public void updateCharacterStream (int columnIndex,
		   Reader x,
		   long length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateCharacterStream (columnIndex, x, length);
		}
	
	/**
	 * Updates the designated column with a character stream value, which will have
	 * the specified number of bytes.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnLabel the label of the column
	 * @param x the <code>java.io.Reader</code> object containing
	 *        the new column value
	 * @param length the length of the stream
	 * @exception SQLException if a database access error occurs
	 * 
	 */
	
	public void updateCharacterStream (String columnLabel,
		   Reader x,
		   long length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateCharacterStream (columnLabel, x, length);
		}
	
	/**
	 * Updates the designated column using the given Reader object.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param x An object that contains the data to set the parameter
	 * value to.
	 * @throws SQLException if a database access error occurs,
	 * the columnIndex is not valid, the cursor is closed or
	 * row does not exist
	 */
	
	public void updateClob (int columnIndex,
		   Reader x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateClob(columnIndex, x);
		}
	
	/**
	 * Updates the designated column using the given Reader object.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnLabel the label of the column
	 * @param x An object that contains the data to set the parameter
	 * value to.
	 * @throws SQLException if a database access error occurs,
	 * the columnLabel is not valid, the cursor is closed or
	 * row does not exist
	 */
	
	public void updateClob (String columnLabel,
		   Reader x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateClob(columnLabel, x);
		}
	
	/**
	 * Updates the designated column using the given Reader object, which
	 * is the given number of characters long.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param x An object that contains the data to set the parameter
	 * value to.
	 * @param length the number of characters in the parameter data.
	 * @throws SQLException if a database access error occurs,
	 * the columnIndex is not valid, the cursor is closed or
	 * row does not exist
	 */
	
	public void updateClob (int columnIndex,
		   Reader x,
		   long length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateClob(columnIndex, x, length);
		}
	
	/**
	 * Updates the designated column using the given Reader object, which
	 * is the given number of characters long.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnLabel the label of the column
	 * @param x An object that contains the data to set the parameter
	 * value to.
	 * @param length the number of characters in the parameter data.
	 * @throws SQLException if a database access error occurs,
	 * the columnLabel is not valid, the cursor is closed or 
	 * row does not exist
	 */
	
	public void updateClob (String columnLabel,
		   Reader x,
		   long length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateClob(columnLabel, x, length);
		}
	
	/**
	 * Updates the designated column using the given Reader object.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param x An object that contains the data to set the parameter
	 * value to.
	 * @exception SQLException if a database access error occurs,
	 * the columnIndex is not valid, the cursor is closed or
	 * row does not exist
	 */
	
	public void updateNClob (int columnIndex,
		   Reader x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateNClob(columnIndex, x);
		}
	
	/**
	 * Updates the designated column using the given Reader object.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnLabel the label of the column
	 * @param x An object that contains the data to set the parameter
	 * value to.
	 * @exception SQLException if a database access error occurs,
	 * the columnLabel is not valid, the cursor is closed or
	 * row does not exist
	 */
	
	public void updateNClob (String columnLabel,
		   Reader x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateNClob(columnLabel, x);
		}
	
	/**
	 * Updates the designated column using the given Reader object, which
	 * is the given number of characters long.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param x An object that contains the data to set the parameter
	 * value to.
	 * @param length the number of characters in the parameter data.
	 * @throws SQLException if a database access error occurs,
	 * the columnIndex is not valid, the cursor is closed or
	 * row does not exist
	 */
	
	
	public void updateNClob (int columnIndex,
		   Reader x,
		   long length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateNClob(columnIndex, x, length);
		}
	
	/**
	 * Updates the designated column using the given Reader object, which
	 * is the given number of characters long.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnLabel the label of the column
	 * @param x An object that contains the data to set the parameter
	 * value to.
	 * @param length the number of characters in the parameter data.
	 * @throws SQLException if a database access error occurs,
	 * the columnLabel is not valid, the cursor is closed or 
	 * row does not exist
	 */
	
	public void updateNClob (String columnLabel,
		   Reader x,
		   long length)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateNClob(columnLabel, x, length);
		}
	
	/**
	 * Updates the designated column with a String value.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnIndex the first column is 1, the second is 2
	 * @param x the value for the column to be updated
	 * @exception SQLException if a database access error occurs,
	 * the columnIndex is not valid, the cursor is closed or 
	 * row does not exist
	 */
	
	public void updateNString (int columnIndex,
		   String x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateNString(columnIndex, x);
		}
	
	/**
	 * Updates the designated column with a String value.
	 * The updateXXX methods are used to update column values in the
	 * current row or the insert row.  The updateXXX methods do not
	 * update the underlying database; instead the updateRow or insertRow
	 * methods are called to update the database.
	 *
	 * @param columnLabel the label of the column
	 * @param x the value for the column to be updated
	 * @exception SQLException if a database access error occurs,
	 * the columnLabel is not valid, the cursor is closed or 
	 * row does not exist
	 */
	
	public void updateNString (String columnLabel,
		   String x)
		   throws SQLException
		{
		this.cursor.checkState();
                super.updateNString(columnLabel, x);
		}

}
// ----- END of RetryingResultSet.java
