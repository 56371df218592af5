/*
 * Wraps each ResultSet method it overrides so that connection.validateState() runs before the call
 * reaches ArrayResultSet. Column reads, every cursor move except next, the position queries,
 * getRow, getCursorName, getConcurrency and refreshRow go through a guard. An SQLException that
 * recoveryHandler.canRecover accepts leads to recoveryHandler.recover(connection) and then one
 * repeat of the same super call with the same arguments; any other exception is rethrown
 * unchanged. insertRow and updateRow run recovery but rethrow the original exception instead of
 * repeating. Column updates, metadata, warnings, fetch settings and next only validate and
 * delegate, all sharing the inherited connection and recoveryHandler fields.
 */
package macromedia.jdbc.sybasebase;

import java.math.BigDecimal;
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

/**
*<code> SybaseResultSet </code> overwrites implementation of methods
* from interface <code>java.sql.ResultSet</code>.
**/
public class SybaseResultSet extends ArrayResultSet
{
	static private String footprint = "$Revision: #1 $";

	/**
	 * Delegates to the no-argument ArrayResultSet constructor. Every overridden method below
	 * starts with connection.validateState(), so all of them depend on connection being non-null
	 * by the time they run.
	 */
	public SybaseResultSet()
	{
		super();
	}

    /**
	* Constructor for SybaseResultSet when provided with basic parameters
	**/
	/**
	 * The form the class creators use: the statement, the columns of a driver-built result (or
	 * null) and the rows.
	 */
	public SybaseResultSet(ConnectionStatement stmt, ArrayMetaData info, CursorLink cl) throws SQLException
	{
		// The three arguments go straight through; constructors have no recovery guard, so any
		// SQLException raised during superclass setup reaches the caller as is.
		super(stmt, info, cl);
	}

	/**
	 * Variant that takes a connection and a BaseStatement instead of a ConnectionStatement and
	 * ArrayMetaData; the cursor link is passed on unchanged and setup failures propagate without
	 * any recovery attempt.
	 */
	public SybaseResultSet(BaseConnection conn, BaseStatement aStmt, CursorLink cl) throws SQLException
	{
		super(conn, aStmt, cl);
	}

    //==================================================================
	// Overridden Methods
	// Each accessor validates the connection first; recoverable errors
	// trigger a recovery and, for most calls, one retry.
    //==================================================================

	public boolean isClosed() throws SQLException
	{
		// Even this query validates first, so whatever validateState throws reaches the caller
		// directly; no recovery is tried for isClosed.
		connection.validateState();
		return super.isClosed();
	}

    public void close() throws SQLException
	{
		// Validation comes before super.close(), so a state check that throws leaves super.close()
		// uncalled.
		connection.validateState();
		super.close();
	}

	public boolean wasNull() throws SQLException
	{
		// wasNull has no recovery path; an exception from validateState or the superclass reaches
		// the caller as thrown.
		connection.validateState();
		return super.wasNull();
	}


	public String getString(int columnIndex) throws SQLException
	{
		// validateState sits outside the try, so an exception it raises is never passed to
		// canRecover and never retried.
		connection.validateState();
		// The empty-string start value is never returned: the method either returns what the first
		// or the repeated super call produced, or throws.
		String val="";
		try {
		   	val = super.getString(columnIndex);
		}
		catch (SQLException e) {
			// Only exceptions that canRecover accepts lead to recovery; any other SQLException is
			// rethrown as the same object, keeping its message and SQL state.
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			// Recovery runs before the repeat, against the shared connection; if recover itself
			// throws, that exception leaves the method and e is not attached to it.
			recoveryHandler.recover(connection);
   	    	// The repeat sits outside the try, so at most one recovery happens per call. Example:
   	    	// the first read throws a recoverable e, recover succeeds, the repeat returns "abc"
   	    	// and "abc" is returned; if the repeat throws e2 instead, the caller sees e2 and not
   	    	// e.
   	    	val=super.getString(columnIndex);
		}
		return val;
	}

	/**
	 * Name form of the string read with the same guard; columnName is passed unchanged to the
	 * first attempt and to the repeat.
	 */
	public String getString(String columnName) throws SQLException
	{
		connection.validateState();
		String val="";
		try {
		   	val = super.getString(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	    	val=super.getString(columnName);
		}
		return val;
	}


	/**
	 * Boolean read under the shared guard; the result is exactly what super.getBoolean returned on
	 * the attempt that succeeded.
	 */
	public boolean getBoolean(int columnIndex) throws SQLException
	{
		connection.validateState();
		// false is overwritten on every path that reaches the return; a failure that is not
		// recovered throws before it.
		boolean val = false;
		try {
		   	val = super.getBoolean(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	    	// Repeats with the same columnIndex after recovery; whatever this call returns or
   	    	// throws is final.
   	    	val = super.getBoolean(columnIndex);
		}
		return val;
	}


	/**
	 * Named-column boolean read; identical control flow to the index form, with columnName
	 * forwarded to both calls.
	 */
	public boolean getBoolean(String columnName) throws SQLException
	{
		connection.validateState();
		boolean val = false;
		try {
		   	val = super.getBoolean(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	    	val = super.getBoolean(columnName);
		}
		return val;
	}

	/**
	 * Byte read; this wrapper converts nothing itself, so the returned byte is exactly what
	 * super.getByte produced.
	 */
	public byte getByte(int columnIndex) throws SQLException
	{
		connection.validateState();
		byte val = 0;
		try {
		   	val = super.getByte(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	    	val = super.getByte(columnIndex);
		}
		return val;
	}


	/**
	 * recover is only reached after canRecover has looked at the exception, so recover never runs
	 * for errors it declines.
	 */
	public byte getByte(String columnName) throws SQLException
	{
		connection.validateState();
		byte val = 0;
		try {
		   	val = super.getByte(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	    	val = super.getByte(columnName);
		}
		return val;
	}

	/**
	 * Short read; the zero start value is never returned, since both successful paths assign val.
	 */
	public short getShort(int columnIndex) throws SQLException
	{
		connection.validateState();
		short val = 0;
		try {
		   	val = super.getShort(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	    	val = super.getShort(columnIndex);
		}
		return val;
	}


	/**
	 * Name-based short read with at most one recovery and one repeat.
	 */
	public short getShort(String columnName) throws SQLException
	{
		connection.validateState();
		short val = 0;
		try {
		   	val = super.getShort(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	    	val = super.getShort(columnName);
		}
		return val;
	}

	/**
	 * Int read. Trace: super.getInt(3) throws e, canRecover(e) is true, recover(connection) runs,
	 * super.getInt(3) returns 42, so 42 is returned; with canRecover(e) false, e escapes and
	 * recover is never called.
	 */
	public int getInt(int columnIndex) throws SQLException
	{
		connection.validateState();
		int val = 0;
		try {
		   	val = super.getInt(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	    	val = super.getInt(columnIndex);
		}
		return val;
	}


	/**
	 * Name form of the int read; the same trace holds with columnName in place of the index.
	 */
	public int getInt(String columnName) throws SQLException
	{
		connection.validateState();
		int val = 0;
		try {
		   	val = super.getInt(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	    	val = super.getInt(columnName);
		}
		return val;
	}

	/**
	 * Long read under the same guard; a value of 0 can come back only when the superclass returns
	 * 0.
	 */
	public long getLong(int columnIndex) throws SQLException
	{
		connection.validateState();
		long val = 0;
		try {
		   	val = super.getLong(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	    	val = super.getLong(columnIndex);
		}
		return val;
	}


	/**
	 * Name form of the long read, forwarding columnName unchanged to both attempts.
	 */
	public long getLong(String columnName) throws SQLException
	{
		connection.validateState();
		long val = 0;
		try {
		   	val = super.getLong(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	    	val = super.getLong(columnName);
		}
		return val;
	}

	/**
	 * Float read; no rounding or conversion happens in this wrapper on either attempt.
	 */
	public float getFloat(int columnIndex) throws SQLException
	{
		connection.validateState();
		float val = 0;
		try {
		   	val = super.getFloat(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	    	val = super.getFloat(columnIndex);
		}
		return val;
	}


	/**
	 * Name form of the float read under the same single-repeat guard.
	 */
	public float getFloat(String columnName) throws SQLException
	{
		connection.validateState();
		float val = 0;
		try {
		   	val = super.getFloat(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	    	val = super.getFloat(columnName);
		}
		return val;
	}

	/**
	 * Double read with validation first, then the guarded call.
	 */
	public double getDouble(int columnIndex) throws SQLException
	{
		connection.validateState();
		double val = 0;
		try {
		   	val = super.getDouble(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	    	val = super.getDouble(columnIndex);
		}
		return val;
	}


	/**
	 * Name form of the double read, same control flow as the index form.
	 */
	public double getDouble(String columnName) throws SQLException
	{
		connection.validateState();
		double val = 0;
		try {
		   	val = super.getDouble(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	    	val = super.getDouble(columnName);
		}
		return val;
	}


	/**
	 * Object-returning reads start at null; null can still be returned, but only when the
	 * superclass returns it, never as this wrapper's own start value.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		connection.validateState();
		BigDecimal val = null;
		try {
		   	val = super.getBigDecimal(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getBigDecimal(columnIndex);
		}
		return val;
	}


	/**
	 * Name form of the BigDecimal read; recovery and repeat behave as in the index form.
	 */
	public BigDecimal getBigDecimal(String columnName) throws SQLException
	{
		connection.validateState();
		BigDecimal val = null;
		try {
		   	val = super.getBigDecimal(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getBigDecimal(columnName);
		}
		return val;
	}



	/**
	 * Deprecated JDBC form with a scale; scale is forwarded unchanged to both attempts, so any
	 * rescaling is done by the superclass.
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		connection.validateState();
		BigDecimal val = null;
		try {
		   	val = super.getBigDecimal(columnIndex, scale);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getBigDecimal(columnIndex, scale);
		}
		return val;
	}

	/**
	 * Byte-array read; the array returned is the one super.getBytes returned on the successful
	 * attempt, and this wrapper makes no copy of it.
	 */
	public byte[] getBytes(int columnIndex) throws SQLException
	{
		connection.validateState();
		byte[] val = null;
		try {
		   	val = super.getBytes(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getBytes(columnIndex);
		}
		return val;
	}


	/**
	 * Name form of the byte-array read under the same guard.
	 */
	public byte[] getBytes(String columnName) throws SQLException
	{
		connection.validateState();
		byte[] val = null;
		try {
		   	val = super.getBytes(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getBytes(columnName);
		}
		return val;
	}


	/**
	 * Date read without a Calendar; the Calendar forms further down use the same guard.
	 */
	public Date getDate(int columnIndex) throws SQLException
	{
		connection.validateState();
		Date val = null;
		try {
		   	val = super.getDate(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getDate(columnIndex);
		}
		return val;
	}




	/**
	 * Declared with the fully qualified java.sql.Time although Time is imported; both name the
	 * same type.
	 */
	public java.sql.Time getTime(int columnIndex) throws SQLException
	{
		connection.validateState();
		Time val = null;
		try {
		   	val = super.getTime(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getTime(columnIndex);
		}
		return val;
	}


	/**
	 * Timestamp read under the shared guard.
	 */
	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		connection.validateState();
		Timestamp val = null;
		try {
		   	val = super.getTimestamp(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getTimestamp(columnIndex);
		}
		return val;
	}


	/**
	 * Stream read: on the repeat path a new stream is requested from the superclass, and the
	 * caller receives only the stream from the attempt that succeeded.
	 */
	public java.io.InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		connection.validateState();
		java.io.InputStream val = null;
		try {
		   	val = super.getAsciiStream(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getAsciiStream(columnIndex);
		}
		return val;
	}


	/**
	 * Deprecated JDBC Unicode stream read, guarded like the other stream reads.
	 */
	public java.io.InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		connection.validateState();
		java.io.InputStream val = null;
		try {
		   	val = super.getUnicodeStream(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getUnicodeStream(columnIndex);
		}
		return val;
	}

	/**
	 * Binary stream read; like the other stream reads, only the successful attempt's stream is
	 * returned.
	 */
	public java.io.InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		connection.validateState();
		java.io.InputStream val = null;
		try {
		   	val = super.getBinaryStream(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getBinaryStream(columnIndex);
		}
		return val;
	}

	/**
	 * Name form of the deprecated scaled BigDecimal read; columnName and scale reach both attempts
	 * unchanged.
	 */
	public BigDecimal getBigDecimal(String columnName, int scale) throws SQLException
	{
		connection.validateState();
		BigDecimal val = null;
		try {
		   	val = super.getBigDecimal(columnName, scale);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getBigDecimal(columnName, scale);
		}
		return val;
	}


	/**
	 * Name form of the date read under the same guard.
	 */
	public Date getDate(String columnName) throws SQLException
	{
		connection.validateState();
		Date val = null;
		try {
		   	val = super.getDate(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getDate(columnName);
		}
		return val;
	}




	/**
	 * Name form of the time read, again spelled with the qualified java.sql.Time return type.
	 */
	public java.sql.Time getTime(String columnName) throws SQLException
	{
		connection.validateState();
		Time val = null;
		try {
		   	val = super.getTime(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getTime(columnName);
		}
		return val;
	}


	/**
	 * Name form of the timestamp read.
	 */
	public Timestamp getTimestamp(String columnName) throws SQLException
	{
		connection.validateState();
		Timestamp val = null;
		try {
		   	val = super.getTimestamp(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getTimestamp(columnName);
		}
		return val;
	}


	/**
	 * Name form of the ASCII stream read; a repeat asks the superclass for a fresh stream.
	 */
	public java.io.InputStream getAsciiStream(String columnName) throws SQLException
	{
		connection.validateState();
		java.io.InputStream val = null;
		try {
		   	val = super.getAsciiStream(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getAsciiStream(columnName);
		}
		return val;
	}


	/**
	 * Name form of the deprecated Unicode stream read.
	 */
	public java.io.InputStream getUnicodeStream(String columnName) throws SQLException
	{
		connection.validateState();
		java.io.InputStream val = null;
		try {
		   	val = super.getUnicodeStream(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getUnicodeStream(columnName);
		}
		return val;
	}

	/**
	 * Name form of the binary stream read.
	 */
	public java.io.InputStream getBinaryStream(String columnName) throws SQLException
	{
		connection.validateState();
		java.io.InputStream val = null;
		try {
		   	val = super.getBinaryStream(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getBinaryStream(columnName);
		}
		return val;
	}


	/**
	 * Warnings are fetched with no recovery guard; only validateState stands between the caller
	 * and the superclass.
	 */
	public SQLWarning getWarnings() throws SQLException
	{
		connection.validateState();
		return super.getWarnings();
	}

	public void clearWarnings() throws SQLException
	{
		// Validation precedes the clear, so a state check that throws leaves the warnings as they
		// were.
		connection.validateState();
		super.clearWarnings();
	}


	/**
	 * Unlike metadata and warnings, the cursor name goes through the recovery guard and may be
	 * requested from the superclass twice.
	 */
	public String getCursorName() throws SQLException
	{
		connection.validateState();
		String val = null;
		try {
		   	val = super.getCursorName();
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getCursorName();
		}
		return val;
	}

	/**
	 * Metadata comes straight from the superclass after validation; a recoverable error here is
	 * not retried.
	 */
	public ResultSetMetaData getMetaData() throws SQLException
	{
		connection.validateState();
		return super.getMetaData();
	}


	/**
	 * Generic object read; the object type is whatever super.getObject chose on the successful
	 * attempt.
	 */
	public Object getObject(int columnIndex) throws SQLException
	{
		connection.validateState();
		Object val = null;
		try {
		   	val = super.getObject(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getObject(columnIndex);
		}
		return val;
	}


	/**
	 * Name form of the generic object read under the same guard.
	 */
	public Object getObject(String columnName) throws SQLException
	{
		connection.validateState();
		Object val = null;
		try {
		   	val = super.getObject(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getObject(columnName);
		}
		return val;
	}


	/**
	 * The name-to-index lookup is not guarded, so findColumn surfaces superclass exceptions
	 * directly, while the name-based getters repeat after recovery.
	 */
	public int findColumn(String columnName) throws SQLException
	{
		connection.validateState();
		return super.findColumn(columnName);
	}

	/**
	 * Character stream read; a repeat requests a new Reader and only that one is returned.
	 */
	public java.io.Reader getCharacterStream(int columnIndex) throws SQLException
	{
		connection.validateState();
		java.io.Reader val = null;
		try {
		   	val = super.getCharacterStream(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getCharacterStream(columnIndex);
		}
		return val;
	}

	/**
	 * Name form of the character stream read.
	 */
	public java.io.Reader getCharacterStream(String columnName) throws SQLException
	{
		connection.validateState();
		java.io.Reader val = null;
		try {
		   	val = super.getCharacterStream(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getCharacterStream(columnName);
		}
		return val;
	}

	/**
	 * next is the one cursor move without the recovery wrapper: a failure while advancing
	 * propagates after validation, whereas previous, absolute, relative, first, last, beforeFirst
	 * and afterLast repeat once.
	 */
	public boolean next() throws SQLException
	{
		connection.validateState();
		return super.next();
	}


	public boolean previous() throws SQLException
	{
		connection.validateState();
		// Cursor moves start val at true, but that value is never returned; the boolean always
		// comes from a super call.
		boolean val = true;
		try {
		   	val = super.previous();
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   // After recovery, previous is called again from whatever position the cursor holds at
   	   	   // that moment.
   	   	   val = super.previous();
		}
		return val;
	}


	/**
	 * absolute(row) is repeated with the same row, so both attempts target the same row number.
	 */
	public boolean absolute(int row) throws SQLException
	{
		connection.validateState();
		boolean val = true;
		try {
		   	val = super.absolute(row);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.absolute(row);
		}
		return val;
	}

	/**
	 * relative(rows) is repeated with the same offset, applied from the cursor's position at the
	 * time of the repeat.
	 */
	public boolean relative(int rows) throws SQLException
	{
		connection.validateState();
		boolean val = true;
		try {
		   	val = super.relative(rows);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.relative(rows);
		}
		return val;
	}


	/**
	 * first, like last, returns the superclass's answer from the successful attempt.
	 */
	public boolean first() throws SQLException
	{
		connection.validateState();
		boolean val = true;
		try {
		   	val = super.first();
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.first();
		}
		return val;
	}

	/**
	 * Moves to the last row under the same guard as first.
	 */
	public boolean last() throws SQLException
	{
		connection.validateState();
		boolean val = true;
		try {
		   	val = super.last();
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.last();
		}
		return val;
	}


	/**
	 * void cursor moves use the same guard without a result variable; success is signalled only by
	 * returning without an exception.
	 */
	public void beforeFirst() throws SQLException
	{
		connection.validateState();
		try {
		   	super.beforeFirst();
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   super.beforeFirst();
		}
	}


	/**
	 * afterLast follows beforeFirst: one recovery and one repeat at most.
	 */
	public void afterLast() throws SQLException
	{
		connection.validateState();
		try {
		   	super.afterLast();
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   super.afterLast();
		}
	}


	/**
	 * Position queries are guarded too, so asking isFirst can trigger a connection recovery.
	 */
	public boolean isFirst() throws SQLException
	{
		connection.validateState();
		boolean val = true;
		try {
		   	val = super.isFirst();
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.isFirst();
		}
		return val;
	}

	/**
	 * Same guarded pattern as isFirst, for the last-row check.
	 */
	public boolean isLast() throws SQLException
	{
		connection.validateState();
		boolean val = true;
		try {
		   	val = super.isLast();
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.isLast();
		}
		return val;
	}

	/**
	 * Before-first check under the guard; the true start value is never returned.
	 */
	public boolean isBeforeFirst() throws SQLException
	{
		connection.validateState();
		boolean val = true;
		try {
		   	val = super.isBeforeFirst();
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.isBeforeFirst();
		}
		return val;
	}

	/**
	 * After-last check, the last of the guarded position queries.
	 */
	public boolean isAfterLast() throws SQLException
	{
		connection.validateState();
		boolean val = true;
		try {
		   	val = super.isAfterLast();
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.isAfterLast();
		}
		return val;
	}


	/**
	 * Row-number read through the guard; the 0 start value is never returned.
	 */
	public int getRow() throws SQLException
	{
		connection.validateState();
		int val = 0;
		try {
		   	val = super.getRow();
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getRow();
		}
		return val;
	}

	/**
	 * Package-private and final: only code in this package can call it, and no subclass can
	 * replace this validate-then-delegate step.
	 */
	final void setRowPosition(int row) throws SQLException
	{
		connection.validateState();
		super.setRowPosition(row);
	}


	/**
	 * Fetch direction goes through after validation without recovery; which values are accepted is
	 * decided by the superclass.
	 */
	public void setFetchDirection(int direction) throws SQLException
	{
		connection.validateState();
		super.setFetchDirection(direction);
	}

	/**
	 * Reads the fetch direction with validation only.
	 */
	public int getFetchDirection() throws SQLException
	{
		connection.validateState();
		return super.getFetchDirection();
	}



	/**
	 * Fetch size is passed through unchanged after validation; range checks, if any, are the
	 * superclass's.
	 */
	public void setFetchSize(int rows) throws SQLException
	{
		connection.validateState();
		super.setFetchSize(rows);
	}

	/**
	 * Reads the fetch size with validation only.
	 */
	public int getFetchSize() throws SQLException
	{
		connection.validateState();
		return super.getFetchSize();
	}


	/**
	 * getType is not guarded, unlike getConcurrency below.
	 */
	public int getType() throws SQLException
	{
		connection.validateState();
		return super.getType();
	}


	/**
	 * Concurrency is read through the recovery guard, while getType and getHoldability go straight
	 * to the superclass.
	 */
	public int getConcurrency() throws SQLException
	{
		connection.validateState();
		int val = 0;
		try {
		   	val = super.getConcurrency();
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getConcurrency();
		}
		return val;
	}


	/**
	 * The three row-state flags are plain validated delegations with no recovery.
	 */
	public boolean rowUpdated() throws SQLException
	{
		connection.validateState();
		return super.rowUpdated();
	}

	public boolean rowInserted() throws SQLException
	{
		connection.validateState();
		return super.rowInserted();
	}

	public boolean rowDeleted() throws SQLException
	{
		connection.validateState();
		return super.rowDeleted();
	}


	/**
	 * Column update methods, index and name forms alike, validate and delegate with no recovery,
	 * so a recoverable error during an update reaches the caller instead of being retried.
	 */
	public void updateNull(int columnIndex) throws SQLException
	{
		connection.validateState();
		super.updateNull(columnIndex);
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		connection.validateState();
		super.updateBoolean(columnIndex, x);
	}


	public void updateByte(int columnIndex, byte x) throws SQLException
	{
		connection.validateState();
		super.updateByte(columnIndex, x);
	}


	public void updateShort(int columnIndex, short x) throws SQLException
	{
		connection.validateState();
		super.updateShort(columnIndex, x);
	}

	public void updateInt(int columnIndex, int x) throws SQLException
	{
		connection.validateState();
		super.updateInt(columnIndex, x);
	}


	public void updateLong(int columnIndex, long x) throws SQLException
	{
		connection.validateState();
		super.updateLong(columnIndex, x);
	}

	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		connection.validateState();
		super.updateFloat(columnIndex, x);
	}


	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		connection.validateState();
		super.updateDouble(columnIndex, x);
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
	{
		connection.validateState();
		super.updateBigDecimal(columnIndex, x);
	}

	public void updateString(int columnIndex, String x) throws SQLException
	{
		connection.validateState();
		super.updateString(columnIndex, x);
	}


	public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		connection.validateState();
		super.updateBytes(columnIndex, x);
	}

	public void updateDate(int columnIndex, Date x) throws SQLException
	{
		connection.validateState();
		super.updateDate(columnIndex, x);
	}

	public void updateTime(int columnIndex, java.sql.Time x) throws SQLException
	{
		connection.validateState();
		super.updateTime(columnIndex, x);
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
	{
		connection.validateState();
		super.updateTimestamp(columnIndex, x);
	}

	/**
	 * Int-length stream update; the long-length and no-length overloads further down follow the
	 * same validate-then-delegate pattern.
	 */
	public void updateAsciiStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
	{
		connection.validateState();
		super.updateAsciiStream(columnIndex, x, length);
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, int length) throws SQLException
	{
		connection.validateState();
		super.updateBinaryStream(columnIndex, x, length);
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, int length) throws SQLException
	{
		connection.validateState();
		super.updateCharacterStream(columnIndex, x, length);
	}

	/**
	 * scale is handed to the superclass unchanged; this wrapper applies no rounding.
	 */
	public void updateObject(int columnIndex, Object x, int scale) throws SQLException
	{
		connection.validateState();
		super.updateObject(columnIndex, x, scale);
	}

	public void updateObject(int columnIndex, Object x) throws SQLException
	{
		connection.validateState();
		super.updateObject(columnIndex, x);
	}


	/**
	 * Name-based column updates mirror the index forms above, one validation each.
	 */
	public void updateNull(String columnName) throws SQLException
	{
		connection.validateState();
		super.updateNull(columnName);
	}
	public void updateBoolean(String columnName, boolean x) throws SQLException
	{
		connection.validateState();
		super.updateBoolean(columnName, x);
	}


	public void updateByte(String columnName, byte x) throws SQLException
	{
		connection.validateState();
		super.updateByte(columnName, x);
	}


	public void updateShort(String columnName, short x) throws SQLException
	{
		connection.validateState();
		super.updateShort(columnName, x);
	}

	public void updateInt(String columnName, int x) throws SQLException
	{
		connection.validateState();
		super.updateInt(columnName, x);
	}


	public void updateLong(String columnName, long x) throws SQLException
	{
		connection.validateState();
		super.updateLong(columnName, x);
	}

	public void updateFloat(String columnName, float x) throws SQLException
	{
		connection.validateState();
		super.updateFloat(columnName, x);
	}


	public void updateDouble(String columnName, double x) throws SQLException
	{
		connection.validateState();
		super.updateDouble(columnName, x);
	}

	public void updateBigDecimal(String columnName, BigDecimal x) throws SQLException
	{
		connection.validateState();
		super.updateBigDecimal(columnName, x);
	}

	public void updateString(String columnName, String x) throws SQLException
	{
		connection.validateState();
		super.updateString(columnName, x);
	}


	public void updateBytes(String columnName, byte[] x) throws SQLException
	{
		connection.validateState();
		super.updateBytes(columnName, x);
	}

	public void updateDate(String columnName, Date x) throws SQLException
	{
		connection.validateState();
		super.updateDate(columnName, x);
	}

	public void updateTime(String columnName, java.sql.Time x) throws SQLException
	{
		connection.validateState();
		super.updateTime(columnName, x);
	}

	public void updateTimestamp(String columnName, Timestamp x) throws SQLException
	{
		connection.validateState();
		super.updateTimestamp(columnName, x);
	}

	/**
	 * Name form of the int-length ASCII stream update; the stream is passed on without being read
	 * here.
	 */
	public void updateAsciiStream(String columnName, java.io.InputStream x, int length) throws SQLException
	{
		connection.validateState();
		super.updateAsciiStream(columnName, x, length);
	}

	public void updateBinaryStream(String columnName, java.io.InputStream x, int length) throws SQLException
	{
		connection.validateState();
		super.updateBinaryStream(columnName, x, length);
	}

    public void updateCharacterStream(String columnName, java.io.Reader x, int length) throws SQLException
	{
		connection.validateState();
		super.updateCharacterStream(columnName, x, length);
	}

	public void updateObject(String columnName, Object x, int scale) throws SQLException
	{
		connection.validateState();
		super.updateObject(columnName, x, scale);
	}

	public void updateObject(String columnName, Object x) throws SQLException
	{
		connection.validateState();
		super.updateObject(columnName, x);
	}

	/**
	 * insertRow recovers the connection on a recoverable error but then rethrows e instead of
	 * repeating the insert, so the caller always receives the original exception and decides
	 * whether to call insertRow again.
	 */
	public void insertRow() throws SQLException
	{
		connection.validateState();
		try {
		   	super.insertRow();
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
			// Rethrowing the same e after recovery keeps its message and SQL state for the caller.
			throw e;
		}
	}

	/**
	 * updateRow follows insertRow: recover, then rethrow, with no second attempt at writing the
	 * row.
	 */
	public void updateRow() throws SQLException
	{
		connection.validateState();
		try {
		   	super.updateRow();
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
			throw e;
		}
	}

	/**
	 * deleteRow has no recovery step at all, unlike insertRow and updateRow; a recoverable error
	 * reaches the caller without recover being run.
	 */
	public void deleteRow() throws SQLException
	{
		connection.validateState();
		super.deleteRow();
	}

	/**
	 * refreshRow, unlike the row writes above, is repeated once after recovery.
	 */
	public void refreshRow() throws SQLException
	{
		connection.validateState();
		try {
		   	super.refreshRow();
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   super.refreshRow();
		}
	}

	/**
	 * Cancelling pending row updates is a plain validated delegation.
	 */
	public void cancelRowUpdates() throws SQLException
	{
		connection.validateState();
		super.cancelRowUpdates();
	}

	/**
	 * Moving to the insert row is unguarded, as is moving back with moveToCurrentRow.
	 */
	public void moveToInsertRow() throws SQLException
	{
		connection.validateState();
		super.moveToInsertRow();
	}

	public void moveToCurrentRow() throws SQLException
	{
		connection.validateState();
		super.moveToCurrentRow();
	}

	/**
	 * Returns the owning Statement as the superclass holds it, after validation only.
	 */
	public Statement getStatement() throws SQLException
	{
		connection.validateState();
		return super.getStatement();
	}

	/**
	 * The type map is passed by reference to both attempts; this wrapper neither reads nor copies
	 * it.
	 */
	public Object getObject(int i, java.util.Map map) throws SQLException
	{
		connection.validateState();
		Object val = null;
		try {
		   	val = super.getObject(i , map);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getObject(i, map);
		}
		return val;
	}

	/**
	 * Ref read under the shared guard.
	 */
	public Ref getRef(int i) throws SQLException
	{
		connection.validateState();
		Ref val = null;
		try {
		   	val = super.getRef(i);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getRef(i);
		}
		return val;
	}

	/**
	 * Blob read; a repeat requests a new Blob, and only the successful attempt's object is
	 * returned.
	 */
	public Blob getBlob(int i) throws SQLException
	{
		connection.validateState();
		Blob val = null;
		try {
		   	val = super.getBlob(i);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getBlob(i);
		}
		return val;
	}

	/**
	 * Clob read, guarded like the Blob read.
	 */
	public Clob getClob(int i) throws SQLException
	{
		connection.validateState();
		Clob val = null;
		try {
		   	val = super.getClob(i);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getClob(i);
		}
		return val;
	}

	/**
	 * Array read, guarded like the other structured reads.
	 */
	public Array getArray(int i) throws SQLException
	{
		connection.validateState();
		Array val = null;
		try {
		   	val = super.getArray(i);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getArray(i);
		}
		return val;
	}

	/**
	 * Name form of the type-mapped object read; colName and map reach both attempts unchanged.
	 */
	public Object getObject(String colName, java.util.Map map) throws SQLException
	{
		connection.validateState();
		Object val = null;
		try {
		   	val = super.getObject(colName, map);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getObject(colName, map);
		}
		return val;
	}

	/**
	 * Name form of the Ref read.
	 */
	public Ref getRef(String colName) throws SQLException
	{
		connection.validateState();
		Ref val = null;
		try {
		   	val = super.getRef(colName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getRef(colName);
		}
		return val;
	}

	/**
	 * Name form of the Blob read.
	 */
	public Blob getBlob(String colName) throws SQLException
	{
		connection.validateState();
		Blob val = null;
		try {
		   	val = super.getBlob(colName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getBlob(colName);
		}
		return val;
	}

	/**
	 * Name form of the Clob read.
	 */
	public Clob getClob(String colName) throws SQLException
	{
		connection.validateState();
		Clob val = null;
		try {
		   	val = super.getClob(colName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getClob(colName);
		}
		return val;
	}

	/**
	 * Name form of the Array read.
	 */
	public Array getArray(String colName) throws SQLException
	{
		connection.validateState();
		Array val = null;
		try {
		   	val = super.getArray(colName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getArray(colName);
		}
		return val;
	}

	/**
	 * Calendar forms pass cal unchanged to both attempts; any time-zone adjustment belongs to the
	 * superclass.
	 */
	public Date getDate(int columnIndex, java.util.Calendar cal) throws SQLException
	{
		connection.validateState();
		Date val = null;
		try {
		   	val = super.getDate(columnIndex, cal);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getDate(columnIndex, cal);
		}
		return val;
	}

	/**
	 * Name form of the Calendar date read.
	 */
	public Date getDate(String columnName, java.util.Calendar cal) throws SQLException
	{
		connection.validateState();
		Date val = null;
		try {
		   	val = super.getDate(columnName, cal);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getDate(columnName, cal);
		}
		return val;
	}

	/**
	 * Calendar time read under the same guard.
	 */
	public Time getTime(int columnIndex, java.util.Calendar cal) throws SQLException
	{
		connection.validateState();
		Time val = null;
		try {
		   	val = super.getTime(columnIndex, cal);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getTime(columnIndex, cal);
		}
		return val;
	}


	/**
	 * Name form of the Calendar time read.
	 */
	public Time getTime(String columnName, java.util.Calendar cal) throws SQLException
	{
		connection.validateState();
		Time val = null;
		try {
		   	val = super.getTime(columnName, cal);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getTime(columnName, cal);
		}
		return val;
	}

	/**
	 * Calendar timestamp read.
	 */
	public Timestamp getTimestamp(int columnIndex, java.util.Calendar cal) throws SQLException
	{
		connection.validateState();
		Timestamp val = null;
		try {
		   	val = super.getTimestamp(columnIndex, cal);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getTimestamp(columnIndex, cal);
		}
		return val;
	}

	/**
	 * Name form of the Calendar timestamp read.
	 */
	public Timestamp getTimestamp(String columnName, java.util.Calendar cal) throws SQLException
	{
		connection.validateState();
		Timestamp val = null;
		try {
		   	val = super.getTimestamp(columnName, cal);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getTimestamp(columnName, cal);
		}
		return val;
	}



	/**
	 * URL reads go through the guard; the java.net.URL built by the superclass is returned as is.
	 */
	public java.net.URL getURL(int columnIndex) throws SQLException
	{

		connection.validateState();
		java.net.URL val = null;
		try {
		   	val = super.getURL(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getURL(columnIndex);
		}
		return val;
	}


	/**
	 * Name form of the URL read.
	 */
	public java.net.URL getURL(String columnName) throws SQLException
	{
		connection.validateState();
		java.net.URL val = null;
		try {
		   	val = super.getURL(columnName);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getURL(columnName);
		}
		return val;
	}

	/**
	 * Ref, Blob, Clob and Array updates, by index or name, are validated delegations with no
	 * repeat.
	 */
	public void updateRef(int columnIndex, Ref x) throws SQLException
	{
		connection.validateState();
		super.updateRef(columnIndex, x);
	}


	public void updateRef(String columnName, Ref x) throws SQLException
	{
		connection.validateState();
		super.updateRef(columnName, x);
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException
	{
		connection.validateState();
		super.updateBlob(columnIndex, x);
	}


	public void updateBlob(String columnName, Blob x) throws SQLException
	{
		connection.validateState();
		super.updateBlob(columnName, x);
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException
	{
		connection.validateState();
		super.updateClob(columnIndex, x);
	}

	public void updateClob(String columnName, Clob x) throws SQLException
	{
		connection.validateState();
		super.updateClob(columnName, x);
	}

	public void updateArray(int columnIndex, Array x) throws SQLException
	{
		connection.validateState();
		super.updateArray(columnIndex, x);
	}

	public void updateArray(String columnName, Array x) throws SQLException
	{
		connection.validateState();
		super.updateArray(columnName, x);
	}

	/**
	 * Holdability is read with validation only.
	 */
	public int getHoldability() throws SQLException
	{
		connection.validateState();
		return super.getHoldability();
	}

	/**
	 * National-character reads use the same single-repeat guard as getCharacterStream and
	 * getString.
	 */
	public java.io.Reader getNCharacterStream(int columnIndex) throws SQLException
	{
		connection.validateState();
		java.io.Reader val = null;
		try {
		   	val = super.getNCharacterStream(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getNCharacterStream(columnIndex);
		}
		return val;
	}

	/**
	 * Name form of the national-character stream read.
	 */
	public java.io.Reader getNCharacterStream(String columnLabel) throws SQLException
	{
		connection.validateState();
		java.io.Reader val = null;
		try {
		   	val = super.getNCharacterStream(columnLabel);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getNCharacterStream(columnLabel);
		}
		return val;
	}

	/**
	 * Starts at null rather than the empty string used by getString; neither start value ever
	 * reaches the caller.
	 */
	public String getNString(int columnIndex) throws SQLException
	{
		connection.validateState();
		String val = null;
		try {
		   	val = super.getNString(columnIndex);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getNString(columnIndex);
		}
		return val;
	}

	/**
	 * Name form of getNString under the same guard.
	 */
	public String getNString(String columnLabel) throws SQLException
	{
		connection.validateState();
		String val = null;
		try {
		   	val = super.getNString(columnLabel);
		}
		catch (SQLException e) {
			if (!recoveryHandler.canRecover(e)) {
				throw e;
			}
			recoveryHandler.recover(connection);
   	   	   val = super.getNString(columnLabel);
		}
		return val;
	}

	/**
	 * Stream update overloads without a length or with a long length; like the int-length forms,
	 * they validate and delegate, and the stream is handed on without being read here.
	 */
	public void updateAsciiStream(int columnIndex, java.io.InputStream x) throws SQLException
	{
		connection.validateState();
		super.updateAsciiStream(columnIndex, x);
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x) throws SQLException
	{
		connection.validateState();
		super.updateAsciiStream(columnLabel, x);
	}

	public void updateAsciiStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
	{
		connection.validateState();
		super.updateAsciiStream(columnIndex, x, length);
	}

	public void updateAsciiStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
	{
		connection.validateState();
		super.updateAsciiStream(columnLabel, x, length);
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x) throws SQLException
	{
		connection.validateState();
		super.updateBinaryStream(columnIndex, x);
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x) throws SQLException
	{
		connection.validateState();
		super.updateBinaryStream(columnLabel, x);
	}

	public void updateBinaryStream(int columnIndex, java.io.InputStream x, long length) throws SQLException
	{
		connection.validateState();
		super.updateBinaryStream(columnIndex, x, length);
	}

	public void updateBinaryStream(String columnLabel, java.io.InputStream x, long length) throws SQLException
	{
		connection.validateState();
		super.updateBinaryStream(columnLabel, x, length);
	}

	/**
	 * InputStream-based Blob updates validate and delegate only.
	 */
	public void updateBlob(int columnIndex, java.io.InputStream x) throws SQLException
	{
		connection.validateState();
		super.updateBlob(columnIndex, x);
	}

	public void updateBlob(String columnLabel, java.io.InputStream x) throws SQLException
	{
		connection.validateState();
		super.updateBlob(columnLabel, x);
	}

	public  void updateBlob(int columnIndex, java.io.InputStream x, long length) throws SQLException
	{
		connection.validateState();
		super.updateBlob(columnIndex, x, length);
	}

	public  void updateBlob(String columnLabel, java.io.InputStream x, long length) throws SQLException
	{
		connection.validateState();
		super.updateBlob(columnLabel, x, length);
	}

	/**
	 * Reader-based character stream updates, no-length and long-length, follow the same pattern.
	 */
	public void updateCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
	{
		connection.validateState();
		super.updateCharacterStream(columnIndex, x);
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader x) throws SQLException
	{
		connection.validateState();
		super.updateCharacterStream(columnLabel, x);
	}

	public void updateCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		connection.validateState();
		super.updateCharacterStream(columnIndex, x, length);
	}

	public void updateCharacterStream(String columnLabel, java.io.Reader x, long length) throws SQLException
	{
		connection.validateState();
		super.updateCharacterStream(columnLabel, x, length);
	}

	/**
	 * Reader-based Clob updates validate and delegate only.
	 */
	public void updateClob(int columnIndex, java.io.Reader x) throws SQLException
	{
		connection.validateState();
		super.updateClob(columnIndex, x);
	}

	public void updateClob(String columnLabel, java.io.Reader x) throws SQLException
	{
		connection.validateState();
		super.updateClob(columnLabel, x);
	}

	public  void updateClob(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		connection.validateState();
		super.updateClob(columnIndex, x, length);
	}

	public  void updateClob(String columnLabel, java.io.Reader x, long length) throws SQLException
	{
		connection.validateState();
		super.updateClob(columnLabel, x, length);
	}

	/**
	 * National-character stream updates validate and delegate only.
	 */
	public void updateNCharacterStream(int columnIndex, java.io.Reader x) throws SQLException
	{
		connection.validateState();
		super.updateNCharacterStream(columnIndex, x);
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader x) throws SQLException
	{
		connection.validateState();
		super.updateNCharacterStream(columnLabel, x);
	}

	public void updateNCharacterStream(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		connection.validateState();
		super.updateNCharacterStream(columnIndex, x, length);
	}

	public void updateNCharacterStream(String columnLabel, java.io.Reader x, long length) throws SQLException
	{
		connection.validateState();
		super.updateNCharacterStream(columnLabel, x, length);
	}

	/**
	 * NClob updates from a Reader validate and delegate only.
	 */
	public void updateNClob(int columnIndex, java.io.Reader x) throws SQLException
	{
		connection.validateState();
		super.updateNClob(columnIndex, x);
	}

	public void updateNClob(String columnLabel, java.io.Reader x) throws SQLException
	{
		connection.validateState();
		super.updateNClob(columnLabel, x);
	}

	public  void updateNClob(int columnIndex, java.io.Reader x, long length) throws SQLException
	{
		connection.validateState();
		super.updateNClob(columnIndex, x, length);
	}

	public  void updateNClob(String columnLabel, java.io.Reader x, long length) throws SQLException
	{
		connection.validateState();
		super.updateNClob(columnLabel, x, length);
	}

	/**
	 * Last of the column update overloads; like every column update method here, a failure is
	 * reported without a recovery attempt.
	 */
	public  void updateNString(int columnIndex, String x) throws SQLException
	{
		connection.validateState();
		super.updateNString(columnIndex, x);
	}

	public  void updateNString(String columnLabel, String x) throws SQLException
	{
		connection.validateState();
		super.updateNString(columnLabel, x);
	}
}
