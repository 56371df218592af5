/*
 * Adapts a driver ResultSet so that JDBC calls pass through one handle tied to a
 * ProtocolConnection and, optionally, a StatementWrapper. Nearly every method has the same shape.
 * It forwards the call to the resultSet field and turns a NullPointerException into error 6009
 * from the connection's exception factory. Any SQLException goes through owner.reportException,
 * and whatever that returns is thrown. The references are set by the two- or three-argument
 * constructors, or by init or initWithoutStatement after the no-argument constructor, and this
 * must happen before any other call; close, isClosed, getStatement, isWrapperFor and unwrap depart
 * from the common shape.
 */
package macromedia.jdbcx.oraclebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

import macromedia.jdbc.oraclebase.WrapperSupport;

/**
 * A result set obtained through a ProtocolConnection: calls go to the driver's result set, errors
 * go to the connection handle, and getStatement gives the statement handle it came from (null
 * for metadata results). After close every call is refused with 6009.
 */
public class ResultSetWrapper
	implements ResultSet
{
	/**
	 * Source-control revision keyword, kept in the class as a constant string.
	 */
	private static String footprint = "$Revision: #1 $";

	/**
	 * Driver result set that every call is forwarded to. A null value marks this handle as closed,
	 * because forwarding methods then hit a NullPointerException and turn it into error 6009. It
	 * is public, so code outside the class can read or replace it.
	 */
	public ResultSet resultSet;
	/**
	 * Handle returned by getStatement; it stays null when the object is built through
	 * initWithoutStatement or the two-argument constructor.
	 */
	protected StatementWrapper statement;
	/**
	 * Connection handle that supplies the exception factory for error 6009 and reportException for
	 * driver errors. If it is null, the error paths themselves throw a NullPointerException
	 * instead of an SQLException.
	 */
	protected ProtocolConnection owner;

	/**
	 * For the class creator, which makes the object first and then calls init.
	 */
	public ResultSetWrapper()
	{
	}

	/**
	 * Binds all three references through init, so the object is ready for use as soon as the
	 * constructor returns.
	 */
	public ResultSetWrapper(StatementWrapper statementHandle, ResultSet jdbc1ResultSet, ProtocolConnection protocolConnection)
	{
		// Going through init keeps the field assignments in one place, shared with the creator
		// path that calls init after the no-argument constructor.
		init(statementHandle, jdbc1ResultSet, protocolConnection);
	}

	/**
	 * Builds a handle with no statement, so getStatement on it yields null while the result set is
	 * open.
	 */
	public ResultSetWrapper(ResultSet jdbc1ResultSet, ProtocolConnection protocolConnection)
	{
		initWithoutStatement(jdbc1ResultSet, protocolConnection);
	}

	/**
	 * Stores the three references as given, with no null checks. Calling it again rebinds the same
	 * handle, and passing a non-null result set also reopens a handle whose reference close had
	 * cleared.
	 */
	public void init(StatementWrapper statementHandle, ResultSet jdbc1ResultSet, ProtocolConnection protocolConnection)
	{
		statement = statementHandle;
		resultSet = jdbc1ResultSet;
		owner = protocolConnection;
	}

	/**
	 * Same as init with a null statement handle; getStatement then returns null instead of a
	 * StatementWrapper.
	 */
	public void initWithoutStatement(ResultSet jdbc1ResultSet, ProtocolConnection protocolConnection)
	{
		init(null, jdbc1ResultSet, protocolConnection);
	}

	/**
	 * Builds the exception for a cleared resultSet but does not throw it; callers throw the
	 * returned value. The text and state of error 6009 are decided by the connection's exception
	 * factory.
	 */
	protected SQLException nullPointerException()
	{
		return owner.exceptionFactory.createException(6009);
	}

	/**
	 * Closes the driver result set and then clears the reference, so later calls on this handle
	 * take the 6009 path.
	 */
	public void close()
		throws SQLException
	{
		// When resultSet is already null, the dereference below throws a NullPointerException that
		// the empty catch swallows. Closing twice is therefore a no-op, not error 6009.
		try {
			// If the driver close fails, control jumps to the catch before the assignment, so
			// resultSet stays set and a later close calls the driver again.
			resultSet.close();
			// The reference is cleared only after a successful driver close.
			resultSet = null;
		}
		catch (NullPointerException e) {
		}
		catch (SQLException e) {
			// The driver failure goes through the connection's reportException, and the exception
			// it returns is the one the caller sees.
			throw owner.reportException(e);
		}
	}

	/**
	 * Answers without the 6009 path, so it can be asked on a closed handle and returns true
	 * instead of throwing.
	 */
	public boolean isClosed()
		throws SQLException
	{
		// The null test comes first, so short-circuit evaluation never dereferences a cleared
		// reference. Otherwise the driver's own isClosed decides, which covers a set the driver
		// closed itself, for example when its statement was closed.
		try { return resultSet == null || resultSet.isClosed(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Refuses after close even though returning the field alone would not touch resultSet.
	 */
	public Statement getStatement()
		throws SQLException
	{
		// This explicit check is needed because nothing here dereferences resultSet. Without it, a
		// closed handle would hand back its old statement instead of raising 6009.
		if (resultSet == null)
			throw nullPointerException();
		// May be null for a handle built without a statement.
		return statement;
	}

	/**
	 * Answers through WrapperSupport, passing this handle as the object to inspect. It does not
	 * check whether the handle is closed.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return WrapperSupport.isWrapperFor(iface, this);
	}

	/**
	 * Resolves the target through WrapperSupport and turns a null result into an SQLException
	 * instead of returning null.
	 */
	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		Object wrappedObject = WrapperSupport.unwrap(iface, this);
		// A null from WrapperSupport is treated as no match for iface. The message carries the
		// interface's canonical name, for example java.sql.ResultSet.
		if (wrappedObject == null)
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		// Unchecked cast to the erased T, so a mismatch would not fail here but where the caller
		// uses the result.
		return (T) wrappedObject;
	}

	/**
	 * Forwards the row number untouched. Under JDBC, positive values count from the first row and
	 * negative ones from the last, so -1 is the last row and 0 moves before the first.
	 */
	public boolean absolute(int row) throws SQLException
	{
		// The NullPointerException catch turns a call after close, when resultSet is null, into
		// 6009. Every forwarding method below repeats this try/catch shape.
		try { return resultSet.absolute(row); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Positions past the last row so that previous then reaches it. On a forward-only set the
	 * driver rejects this, and its SQLException is routed through reportException like any other.
	 */
	public void afterLast() throws SQLException
	{
		try { resultSet.afterLast(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns the cursor to its start, so a following next lands on row 1.
	 */
	public void beforeFirst() throws SQLException
	{
		try { resultSet.beforeFirst(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Discards update calls made on the current row that have not yet been sent by updateRow.
	 */
	public void cancelRowUpdates() throws SQLException
	{
		try { resultSet.cancelRowUpdates(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Clears the driver's warning chain, so getWarnings returns null until a new warning is
	 * raised.
	 */
	public void clearWarnings() throws SQLException
	{
		try { resultSet.clearWarnings(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Removes the current row from the result set and from the database. It is not allowed while
	 * the cursor is on the insert row.
	 */
	public void deleteRow() throws SQLException
	{
		try { resultSet.deleteRow(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Maps a label to the driver's 1-based index; for example, the second selected column gives 2.
	 * An unknown label comes back as an SQLException through reportException.
	 */
	public int findColumn(String columnLabel) throws SQLException
	{
		try { return resultSet.findColumn(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns false, rather than throwing, when the result set has no rows.
	 */
	public boolean first() throws SQLException
	{
		try { return resultSet.first(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Label-based getters let the driver resolve the label, as findColumn would, and then read the
	 * same value as the matching index form.
	 */
	public Array getArray(String columnLabel) throws SQLException
	{
		try { return resultSet.getArray(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Column indexes start at 1, so 0 or a value above the column count is rejected by the driver.
	 */
	public Array getArray(int columnIndex) throws SQLException
	{
		try { return resultSet.getArray(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The stream belongs to the current row, and under JDBC it must be read before the cursor
	 * moves or another column is read.
	 */
	public InputStream getAsciiStream(String columnLabel) throws SQLException
	{
		try { return resultSet.getAsciiStream(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns null for SQL NULL, as the other object getters do.
	 */
	public InputStream getAsciiStream(int columnIndex) throws SQLException
	{
		try { return resultSet.getAsciiStream(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Deprecated JDBC form whose scale is forwarded as given and fixes the digits after the point;
	 * for example, a scale of 2 gives values like 12.50.
	 */
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException
	{
		try { return resultSet.getBigDecimal(columnLabel, scale); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Without a scale, the driver keeps the column's own precision.
	 */
	public BigDecimal getBigDecimal(String columnLabel) throws SQLException
	{
		try { return resultSet.getBigDecimal(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Index form of the scaled getter, with the same scale rule.
	 */
	public BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException
	{
		try { return resultSet.getBigDecimal(columnIndex, scale); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns null for SQL NULL rather than zero, so wasNull is not needed.
	 */
	public BigDecimal getBigDecimal(int columnIndex) throws SQLException
	{
		try { return resultSet.getBigDecimal(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns the column's bytes as a stream without character conversion.
	 */
	public InputStream getBinaryStream(String columnLabel) throws SQLException
	{
		try { return resultSet.getBinaryStream(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The same stream lifetime rule as getAsciiStream applies.
	 */
	public InputStream getBinaryStream(int columnIndex) throws SQLException
	{
		try { return resultSet.getBinaryStream(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The Blob is returned as the driver built it, so calls on it go to the driver directly and
	 * not through this class's error routing.
	 */
	public Blob getBlob(String columnLabel) throws SQLException
	{
		try { return resultSet.getBlob(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns null for SQL NULL.
	 */
	public Blob getBlob(int columnIndex) throws SQLException
	{
		try { return resultSet.getBlob(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns false for SQL NULL, so only wasNull tells a NULL apart from a stored false.
	 */
	public boolean getBoolean(String columnLabel) throws SQLException
	{
		try { return resultSet.getBoolean(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The same false-for-NULL rule applies to the index form.
	 */
	public boolean getBoolean(int columnIndex) throws SQLException
	{
		try { return resultSet.getBoolean(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Primitive getters return 0 for SQL NULL under JDBC.
	 */
	public byte getByte(String columnLabel) throws SQLException
	{
		try { return resultSet.getByte(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The index form of the byte getter follows the same NULL rule.
	 */
	public byte getByte(int columnIndex) throws SQLException
	{
		try { return resultSet.getByte(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns the raw column bytes, or null for SQL NULL.
	 */
	public byte[] getBytes(String columnLabel) throws SQLException
	{
		try { return resultSet.getBytes(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public byte[] getBytes(int columnIndex) throws SQLException
	{
		try { return resultSet.getBytes(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns character data as a Reader tied to the current row, like the other stream getters.
	 */
	public Reader getCharacterStream(String columnLabel) throws SQLException
	{
		try { return resultSet.getCharacterStream(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns null for SQL NULL.
	 */
	public Reader getCharacterStream(int columnIndex) throws SQLException
	{
		try { return resultSet.getCharacterStream(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The Clob goes out unwrapped, so its own errors do not pass through owner.
	 */
	public Clob getClob(String columnLabel) throws SQLException
	{
		try { return resultSet.getClob(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Clob getClob(int columnIndex) throws SQLException
	{
		try { return resultSet.getClob(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Reports whether the set is read-only or updatable. The update methods further down need an
	 * updatable result set.
	 */
	public int getConcurrency() throws SQLException
	{
		try { return resultSet.getConcurrency(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns the name the driver gives the cursor for positioned update or delete statements.
	 */
	public String getCursorName() throws SQLException
	{
		try { return resultSet.getCursorName(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The Calendar supplies the time zone the driver uses to build the Date when the stored value
	 * carries none.
	 */
	public Date getDate(String columnLabel, Calendar cal) throws SQLException
	{
		try { return resultSet.getDate(columnLabel, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * With no Calendar, the driver uses the JVM default time zone.
	 */
	public Date getDate(String columnLabel) throws SQLException
	{
		try { return resultSet.getDate(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Index form with the same Calendar rule as the label form.
	 */
	public Date getDate(int columnIndex, Calendar cal) throws SQLException
	{
		try { return resultSet.getDate(columnIndex, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Date getDate(int columnIndex) throws SQLException
	{
		try { return resultSet.getDate(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns 0.0 for SQL NULL.
	 */
	public double getDouble(String columnLabel) throws SQLException
	{
		try { return resultSet.getDouble(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The same NULL rule as the label form applies.
	 */
	public double getDouble(int columnIndex) throws SQLException
	{
		try { return resultSet.getDouble(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns the current fetch direction hint, which setFetchDirection changes.
	 */
	public int getFetchDirection() throws SQLException
	{
		try { return resultSet.getFetchDirection(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns the current fetch size hint, which setFetchSize changes.
	 */
	public int getFetchSize() throws SQLException
	{
		try { return resultSet.getFetchSize(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns 0.0 for SQL NULL.
	 */
	public float getFloat(String columnLabel) throws SQLException
	{
		try { return resultSet.getFloat(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public float getFloat(int columnIndex) throws SQLException
	{
		try { return resultSet.getFloat(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Reports whether the cursor stays open or is closed when the transaction commits, as one of
	 * the ResultSet holdability constants.
	 */
	public int getHoldability() throws SQLException
	{
		try { return resultSet.getHoldability(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns 0 for SQL NULL. A NULL column and a stored 0 both yield 0 until wasNull is
	 * consulted.
	 */
	public int getInt(String columnLabel) throws SQLException
	{
		try { return resultSet.getInt(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getInt(int columnIndex) throws SQLException
	{
		try { return resultSet.getInt(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns 0 for SQL NULL, like getInt.
	 */
	public long getLong(String columnLabel) throws SQLException
	{
		try { return resultSet.getLong(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public long getLong(int columnIndex) throws SQLException
	{
		try { return resultSet.getLong(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The metadata object goes out as the driver built it, so its errors are not routed through
	 * owner.
	 */
	public ResultSetMetaData getMetaData() throws SQLException
	{
		try { return resultSet.getMetaData(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * National character set variant of getCharacterStream.
	 */
	public Reader getNCharacterStream(String columnLabel) throws SQLException
	{
		try { return resultSet.getNCharacterStream(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException
	{
		try { return resultSet.getNCharacterStream(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * National character set variant of getClob, likewise returned unwrapped.
	 */
	public NClob getNClob(String columnLabel) throws SQLException
	{
		try { return resultSet.getNClob(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public NClob getNClob(int columnIndex) throws SQLException
	{
		try { return resultSet.getNClob(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * National character set variant of getString; it returns null for SQL NULL.
	 */
	public String getNString(String columnLabel) throws SQLException
	{
		try { return resultSet.getNString(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getNString(int columnIndex) throws SQLException
	{
		try { return resultSet.getNString(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Asks the driver to convert the value to the given class; an unsupported class comes back as
	 * an SQLException.
	 */
	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException
	{
		try { return resultSet.getObject(columnLabel, type); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The map from SQL type names to classes is passed to the driver unchanged and applies to
	 * user-defined types.
	 */
	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException
	{
		try { return resultSet.getObject(columnLabel, map); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The Java type returned follows the driver's default mapping for the column's SQL type.
	 */
	public Object getObject(String columnLabel) throws SQLException
	{
		try { return resultSet.getObject(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Index form of the typed getter, with the same conversion rule.
	 */
	public <T> T getObject(int columnIndex, Class<T> type) throws SQLException
	{
		try { return resultSet.getObject(columnIndex, type); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Index form of the mapped getter.
	 */
	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException
	{
		try { return resultSet.getObject(columnIndex, map); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Object getObject(int columnIndex) throws SQLException
	{
		try { return resultSet.getObject(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns a reference to an SQL structured value, or null for SQL NULL.
	 */
	public Ref getRef(String columnLabel) throws SQLException
	{
		try { return resultSet.getRef(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Ref getRef(int columnIndex) throws SQLException
	{
		try { return resultSet.getRef(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns the 1-based current row, or 0 when there is no current row, for example before the
	 * first row.
	 */
	public int getRow() throws SQLException
	{
		try { return resultSet.getRow(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns the driver's row identifier for the column, or null for SQL NULL.
	 */
	public RowId getRowId(String columnLabel) throws SQLException
	{
		try { return resultSet.getRowId(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public RowId getRowId(int columnIndex) throws SQLException
	{
		try { return resultSet.getRowId(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The SQLXML object goes out unwrapped, like the other LOB-style values.
	 */
	public SQLXML getSQLXML(String columnLabel) throws SQLException
	{
		try { return resultSet.getSQLXML(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException
	{
		try { return resultSet.getSQLXML(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns 0 for SQL NULL.
	 */
	public short getShort(String columnLabel) throws SQLException
	{
		try { return resultSet.getShort(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public short getShort(int columnIndex) throws SQLException
	{
		try { return resultSet.getShort(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns null for SQL NULL, so no wasNull call is needed here.
	 */
	public String getString(String columnLabel) throws SQLException
	{
		try { return resultSet.getString(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getString(int columnIndex) throws SQLException
	{
		try { return resultSet.getString(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The Calendar supplies the time zone used when the stored time carries none.
	 */
	public Time getTime(String columnLabel, Calendar cal) throws SQLException
	{
		try { return resultSet.getTime(columnLabel, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Uses the JVM default time zone.
	 */
	public Time getTime(String columnLabel) throws SQLException
	{
		try { return resultSet.getTime(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Time getTime(int columnIndex, Calendar cal) throws SQLException
	{
		try { return resultSet.getTime(columnIndex, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Time getTime(int columnIndex) throws SQLException
	{
		try { return resultSet.getTime(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The Calendar supplies the time zone used when the stored timestamp carries none.
	 */
	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException
	{
		try { return resultSet.getTimestamp(columnLabel, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Uses the JVM default time zone.
	 */
	public Timestamp getTimestamp(String columnLabel) throws SQLException
	{
		try { return resultSet.getTimestamp(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException
	{
		try { return resultSet.getTimestamp(columnIndex, cal); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Timestamp getTimestamp(int columnIndex) throws SQLException
	{
		try { return resultSet.getTimestamp(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns a forward-only or scrollable type constant. Methods such as previous, absolute and
	 * last need a scrollable type.
	 */
	public int getType() throws SQLException
	{
		try { return resultSet.getType(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The driver reports a value that is not a well-formed URL as an SQLException.
	 */
	public URL getURL(String columnLabel) throws SQLException
	{
		try { return resultSet.getURL(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public URL getURL(int columnIndex) throws SQLException
	{
		try { return resultSet.getURL(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Deprecated JDBC getter in favour of getCharacterStream, forwarded unchanged.
	 */
	public InputStream getUnicodeStream(String columnLabel) throws SQLException
	{
		try { return resultSet.getUnicodeStream(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public InputStream getUnicodeStream(int columnIndex) throws SQLException
	{
		try { return resultSet.getUnicodeStream(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Driver warnings are returned directly, not passed through owner.
	 */
	public SQLWarning getWarnings() throws SQLException
	{
		try { return resultSet.getWarnings(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Sends the insert-row values set by update calls; it is valid only after moveToInsertRow.
	 */
	public void insertRow() throws SQLException
	{
		try { resultSet.insertRow(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Also returns false for an empty result set, so it cannot by itself tell an empty set from
	 * one still being read.
	 */
	public boolean isAfterLast() throws SQLException
	{
		try { return resultSet.isAfterLast(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns false for an empty result set as well.
	 */
	public boolean isBeforeFirst() throws SQLException
	{
		try { return resultSet.isBeforeFirst(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns true only when the cursor is on row 1.
	 */
	public boolean isFirst() throws SQLException
	{
		try { return resultSet.isFirst(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns true only when the cursor is on the final row.
	 */
	public boolean isLast() throws SQLException
	{
		try { return resultSet.isLast(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns false when there are no rows; it needs a scrollable result set.
	 */
	public boolean last() throws SQLException
	{
		try { return resultSet.last(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Leaves the insert row and returns to the row the cursor was on before moveToInsertRow.
	 */
	public void moveToCurrentRow() throws SQLException
	{
		try { resultSet.moveToCurrentRow(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Moves to a buffer row whose values are set by update calls and sent by insertRow.
	 */
	public void moveToInsertRow() throws SQLException
	{
		try { resultSet.moveToInsertRow(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns false once the rows run out; getters called after that fail in the driver.
	 */
	public boolean next() throws SQLException
	{
		try { return resultSet.next(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Returns false when it moves before the first row; it needs a scrollable result set.
	 */
	public boolean previous() throws SQLException
	{
		try { return resultSet.previous(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Reloads the current row from the database and drops update calls not yet sent.
	 */
	public void refreshRow() throws SQLException
	{
		try { resultSet.refreshRow(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Moves by an offset from the current row; for example, relative(-2) on row 5 lands on row 3.
	 * Moving past either end returns false.
	 */
	public boolean relative(int rows) throws SQLException
	{
		try { return resultSet.relative(rows); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Reports whether the current row was detected as deleted.
	 */
	public boolean rowDeleted() throws SQLException
	{
		try { return resultSet.rowDeleted(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Reports whether the current row was detected as inserted.
	 */
	public boolean rowInserted() throws SQLException
	{
		try { return resultSet.rowInserted(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Reports whether the current row was detected as updated.
	 */
	public boolean rowUpdated() throws SQLException
	{
		try { return resultSet.rowUpdated(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Passes a fetch direction hint to the driver; an invalid value comes back as an SQLException.
	 */
	public void setFetchDirection(int direction) throws SQLException
	{
		try { resultSet.setFetchDirection(direction); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Passes a hint for how many rows to fetch per trip; 0 lets the driver choose.
	 */
	public void setFetchSize(int rows) throws SQLException
	{
		try { resultSet.setFetchSize(rows); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Update methods change only the current row or the insert row held by the driver. Nothing
	 * reaches the database until updateRow or insertRow.
	 */
	public void updateArray(String columnLabel, Array x) throws SQLException
	{
		try { resultSet.updateArray(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateArray(int columnIndex, Array x) throws SQLException
	{
		try { resultSet.updateArray(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The int and long length forms are kept apart so each reaches the matching driver method; the
	 * length counts bytes read from the stream.
	 */
	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException
	{
		try { resultSet.updateAsciiStream(columnLabel, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException
	{
		try { resultSet.updateAsciiStream(columnLabel, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * With no length, the driver reads the stream to its end.
	 */
	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException
	{
		try { resultSet.updateAsciiStream(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		try { resultSet.updateAsciiStream(columnIndex, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException
	{
		try { resultSet.updateAsciiStream(columnIndex, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException
	{
		try { resultSet.updateAsciiStream(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * A null BigDecimal is forwarded as is.
	 */
	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException
	{
		try { resultSet.updateBigDecimal(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException
	{
		try { resultSet.updateBigDecimal(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The length counts bytes read from the stream.
	 */
	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException
	{
		try { resultSet.updateBinaryStream(columnLabel, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException
	{
		try { resultSet.updateBinaryStream(columnLabel, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * With no length, the driver reads the stream to its end.
	 */
	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException
	{
		try { resultSet.updateBinaryStream(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException
	{
		try { resultSet.updateBinaryStream(columnIndex, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException
	{
		try { resultSet.updateBinaryStream(columnIndex, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException
	{
		try { resultSet.updateBinaryStream(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Sets a BLOB column from a stream of the given byte length.
	 */
	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException
	{
		try { resultSet.updateBlob(columnLabel, inputStream, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException
	{
		try { resultSet.updateBlob(columnLabel, inputStream); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Sets the column from an existing Blob object.
	 */
	public void updateBlob(String columnLabel, Blob x) throws SQLException
	{
		try { resultSet.updateBlob(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException
	{
		try { resultSet.updateBlob(columnIndex, inputStream, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException
	{
		try { resultSet.updateBlob(columnIndex, inputStream); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBlob(int columnIndex, Blob x) throws SQLException
	{
		try { resultSet.updateBlob(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Sets the boolean in the pending row values.
	 */
	public void updateBoolean(String columnLabel, boolean x) throws SQLException
	{
		try { resultSet.updateBoolean(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBoolean(int columnIndex, boolean x) throws SQLException
	{
		try { resultSet.updateBoolean(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateByte(String columnLabel, byte x) throws SQLException
	{
		try { resultSet.updateByte(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateByte(int columnIndex, byte x) throws SQLException
	{
		try { resultSet.updateByte(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Passes the byte array to the driver as given.
	 */
	public void updateBytes(String columnLabel, byte[] x) throws SQLException
	{
		try { resultSet.updateBytes(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBytes(int columnIndex, byte[] x) throws SQLException
	{
		try { resultSet.updateBytes(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * For Reader values, the length counts characters rather than bytes.
	 */
	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException
	{
		try { resultSet.updateCharacterStream(columnLabel, reader, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
	{
		try { resultSet.updateCharacterStream(columnLabel, reader, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * With no length, the driver reads the Reader to its end.
	 */
	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException
	{
		try { resultSet.updateCharacterStream(columnLabel, reader); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException
	{
		try { resultSet.updateCharacterStream(columnIndex, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException
	{
		try { resultSet.updateCharacterStream(columnIndex, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException
	{
		try { resultSet.updateCharacterStream(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Sets a CLOB column from a Reader of the given character length.
	 */
	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException
	{
		try { resultSet.updateClob(columnLabel, reader, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException
	{
		try { resultSet.updateClob(columnLabel, reader); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Sets the column from an existing Clob object.
	 */
	public void updateClob(String columnLabel, Clob x) throws SQLException
	{
		try { resultSet.updateClob(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException
	{
		try { resultSet.updateClob(columnIndex, reader, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException
	{
		try { resultSet.updateClob(columnIndex, reader); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateClob(int columnIndex, Clob x) throws SQLException
	{
		try { resultSet.updateClob(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * A null Date is forwarded as is.
	 */
	public void updateDate(String columnLabel, Date x) throws SQLException
	{
		try { resultSet.updateDate(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateDate(int columnIndex, Date x) throws SQLException
	{
		try { resultSet.updateDate(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateDouble(String columnLabel, double x) throws SQLException
	{
		try { resultSet.updateDouble(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateDouble(int columnIndex, double x) throws SQLException
	{
		try { resultSet.updateDouble(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateFloat(String columnLabel, float x) throws SQLException
	{
		try { resultSet.updateFloat(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateFloat(int columnIndex, float x) throws SQLException
	{
		try { resultSet.updateFloat(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateInt(String columnLabel, int x) throws SQLException
	{
		try { resultSet.updateInt(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateInt(int columnIndex, int x) throws SQLException
	{
		try { resultSet.updateInt(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateLong(String columnLabel, long x) throws SQLException
	{
		try { resultSet.updateLong(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateLong(int columnIndex, long x) throws SQLException
	{
		try { resultSet.updateLong(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * National character set variant of updateCharacterStream; the length counts characters.
	 */
	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException
	{
		try { resultSet.updateNCharacterStream(columnLabel, reader, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException
	{
		try { resultSet.updateNCharacterStream(columnLabel, reader); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException
	{
		try { resultSet.updateNCharacterStream(columnIndex, x, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException
	{
		try { resultSet.updateNCharacterStream(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * National character set variant of updateClob.
	 */
	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException
	{
		try { resultSet.updateNClob(columnLabel, reader, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException
	{
		try { resultSet.updateNClob(columnLabel, reader); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException
	{
		try { resultSet.updateNClob(columnLabel, nClob); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException
	{
		try { resultSet.updateNClob(columnIndex, reader, length); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException
	{
		try { resultSet.updateNClob(columnIndex, reader); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException
	{
		try { resultSet.updateNClob(columnIndex, nClob); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * National character set variant of updateString.
	 */
	public void updateNString(String columnLabel, String nString) throws SQLException
	{
		try { resultSet.updateNString(columnLabel, nString); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNString(int columnIndex, String nString) throws SQLException
	{
		try { resultSet.updateNString(columnIndex, nString); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Sets the column to SQL NULL in the pending row values.
	 */
	public void updateNull(String columnLabel) throws SQLException
	{
		try { resultSet.updateNull(columnLabel); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNull(int columnIndex) throws SQLException
	{
		try { resultSet.updateNull(columnIndex); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * For BigDecimal values, the third argument is the digits after the point; for stream or
	 * Reader values, it is the length.
	 */
	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException
	{
		try { resultSet.updateObject(columnLabel, x, scaleOrLength); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * The driver picks the SQL type from the Java type of x.
	 */
	public void updateObject(String columnLabel, Object x) throws SQLException
	{
		try { resultSet.updateObject(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException
	{
		try { resultSet.updateObject(columnIndex, x, scaleOrLength); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateObject(int columnIndex, Object x) throws SQLException
	{
		try { resultSet.updateObject(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException
	{
		try { resultSet.updateRef(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException
	{
		try { resultSet.updateRef(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Writes the pending changes of the current row to the database; on the insert row the driver
	 * rejects it.
	 */
	public void updateRow() throws SQLException
	{
		try { resultSet.updateRow(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Sets the column from a RowId in the pending row values.
	 */
	public void updateRowId(String columnLabel, RowId x) throws SQLException
	{
		try { resultSet.updateRowId(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException
	{
		try { resultSet.updateRowId(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Sets the column from an SQLXML object.
	 */
	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException
	{
		try { resultSet.updateSQLXML(columnLabel, xmlObject); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException
	{
		try { resultSet.updateSQLXML(columnIndex, xmlObject); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateShort(String columnLabel, short x) throws SQLException
	{
		try { resultSet.updateShort(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateShort(int columnIndex, short x) throws SQLException
	{
		try { resultSet.updateShort(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * A null String is forwarded as is.
	 */
	public void updateString(String columnLabel, String x) throws SQLException
	{
		try { resultSet.updateString(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateString(int columnIndex, String x) throws SQLException
	{
		try { resultSet.updateString(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateTime(String columnLabel, Time x) throws SQLException
	{
		try { resultSet.updateTime(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateTime(int columnIndex, Time x) throws SQLException
	{
		try { resultSet.updateTime(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Sets the timestamp in the pending row values.
	 */
	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException
	{
		try { resultSet.updateTimestamp(columnLabel, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateTimestamp(int columnIndex, Timestamp x) throws SQLException
	{
		try { resultSet.updateTimestamp(columnIndex, x); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	/**
	 * Refers to the last getter called, so it must follow a getter. For example, getInt returning
	 * 0 followed by wasNull returning true means the column was NULL.
	 */
	public boolean wasNull() throws SQLException
	{
		try { return resultSet.wasNull(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

}
