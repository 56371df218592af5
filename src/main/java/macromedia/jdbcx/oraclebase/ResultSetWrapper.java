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
	private static String footprint = "$Revision: #1 $";

	public ResultSet resultSet;
	protected StatementWrapper statement;
	protected ProtocolConnection owner;

	/**
	 * For the class creator, which makes the object first and then calls init.
	 */
	public ResultSetWrapper()
	{
	}

	public ResultSetWrapper(StatementWrapper p1, ResultSet p2, ProtocolConnection p3)
	{
		init(p1, p2, p3);
	}

	public ResultSetWrapper(ResultSet p1, ProtocolConnection p2)
	{
		initWithoutStatement(p1, p2);
	}

	public void init(StatementWrapper p1, ResultSet p2, ProtocolConnection p3)
	{
		statement = p1;
		resultSet = p2;
		owner = p3;
	}

	public void initWithoutStatement(ResultSet p1, ProtocolConnection p2)
	{
		init(null, p1, p2);
	}

	protected SQLException nullPointerException()
	{
		return owner.exceptionFactory.createException(6009);
	}

	public void close()
		throws SQLException
	{
		try {
			resultSet.close();
			resultSet = null;
		}
		catch (NullPointerException e) {
		}
		catch (SQLException e) {
			throw owner.reportException(e);
		}
	}

	public boolean isClosed()
		throws SQLException
	{
		try { return resultSet == null || resultSet.isClosed(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Statement getStatement()
		throws SQLException
	{
		if (resultSet == null)
			throw nullPointerException();
		return statement;
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return WrapperSupport.isWrapperFor(iface, this);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		// A null result becomes an SQLException naming the requested class.
		Object wrappedObject = WrapperSupport.unwrap(iface, this);
		if (wrappedObject == null)
			throw new SQLException("Cannot unwrap object to class " + iface.getCanonicalName());
		return (T) wrappedObject;
	}

	public boolean absolute(int p1) throws SQLException
	{
		try { return resultSet.absolute(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void afterLast() throws SQLException
	{
		try { resultSet.afterLast(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void beforeFirst() throws SQLException
	{
		try { resultSet.beforeFirst(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void cancelRowUpdates() throws SQLException
	{
		try { resultSet.cancelRowUpdates(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void clearWarnings() throws SQLException
	{
		try { resultSet.clearWarnings(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void deleteRow() throws SQLException
	{
		try { resultSet.deleteRow(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int findColumn(String p1) throws SQLException
	{
		try { return resultSet.findColumn(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean first() throws SQLException
	{
		try { return resultSet.first(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Array getArray(String p1) throws SQLException
	{
		try { return resultSet.getArray(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Array getArray(int p1) throws SQLException
	{
		try { return resultSet.getArray(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public InputStream getAsciiStream(String p1) throws SQLException
	{
		try { return resultSet.getAsciiStream(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public InputStream getAsciiStream(int p1) throws SQLException
	{
		try { return resultSet.getAsciiStream(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public BigDecimal getBigDecimal(String p1, int p2) throws SQLException
	{
		try { return resultSet.getBigDecimal(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public BigDecimal getBigDecimal(String p1) throws SQLException
	{
		try { return resultSet.getBigDecimal(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public BigDecimal getBigDecimal(int p1, int p2) throws SQLException
	{
		try { return resultSet.getBigDecimal(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public BigDecimal getBigDecimal(int p1) throws SQLException
	{
		try { return resultSet.getBigDecimal(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public InputStream getBinaryStream(String p1) throws SQLException
	{
		try { return resultSet.getBinaryStream(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public InputStream getBinaryStream(int p1) throws SQLException
	{
		try { return resultSet.getBinaryStream(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Blob getBlob(String p1) throws SQLException
	{
		try { return resultSet.getBlob(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Blob getBlob(int p1) throws SQLException
	{
		try { return resultSet.getBlob(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean getBoolean(String p1) throws SQLException
	{
		try { return resultSet.getBoolean(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean getBoolean(int p1) throws SQLException
	{
		try { return resultSet.getBoolean(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public byte getByte(String p1) throws SQLException
	{
		try { return resultSet.getByte(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public byte getByte(int p1) throws SQLException
	{
		try { return resultSet.getByte(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public byte[] getBytes(String p1) throws SQLException
	{
		try { return resultSet.getBytes(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public byte[] getBytes(int p1) throws SQLException
	{
		try { return resultSet.getBytes(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Reader getCharacterStream(String p1) throws SQLException
	{
		try { return resultSet.getCharacterStream(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Reader getCharacterStream(int p1) throws SQLException
	{
		try { return resultSet.getCharacterStream(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Clob getClob(String p1) throws SQLException
	{
		try { return resultSet.getClob(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Clob getClob(int p1) throws SQLException
	{
		try { return resultSet.getClob(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getConcurrency() throws SQLException
	{
		try { return resultSet.getConcurrency(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getCursorName() throws SQLException
	{
		try { return resultSet.getCursorName(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Date getDate(String p1, Calendar p2) throws SQLException
	{
		try { return resultSet.getDate(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Date getDate(String p1) throws SQLException
	{
		try { return resultSet.getDate(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Date getDate(int p1, Calendar p2) throws SQLException
	{
		try { return resultSet.getDate(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Date getDate(int p1) throws SQLException
	{
		try { return resultSet.getDate(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public double getDouble(String p1) throws SQLException
	{
		try { return resultSet.getDouble(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public double getDouble(int p1) throws SQLException
	{
		try { return resultSet.getDouble(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getFetchDirection() throws SQLException
	{
		try { return resultSet.getFetchDirection(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getFetchSize() throws SQLException
	{
		try { return resultSet.getFetchSize(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public float getFloat(String p1) throws SQLException
	{
		try { return resultSet.getFloat(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public float getFloat(int p1) throws SQLException
	{
		try { return resultSet.getFloat(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getHoldability() throws SQLException
	{
		try { return resultSet.getHoldability(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getInt(String p1) throws SQLException
	{
		try { return resultSet.getInt(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getInt(int p1) throws SQLException
	{
		try { return resultSet.getInt(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public long getLong(String p1) throws SQLException
	{
		try { return resultSet.getLong(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public long getLong(int p1) throws SQLException
	{
		try { return resultSet.getLong(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		try { return resultSet.getMetaData(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Reader getNCharacterStream(String p1) throws SQLException
	{
		try { return resultSet.getNCharacterStream(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Reader getNCharacterStream(int p1) throws SQLException
	{
		try { return resultSet.getNCharacterStream(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public NClob getNClob(String p1) throws SQLException
	{
		try { return resultSet.getNClob(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public NClob getNClob(int p1) throws SQLException
	{
		try { return resultSet.getNClob(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getNString(String p1) throws SQLException
	{
		try { return resultSet.getNString(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getNString(int p1) throws SQLException
	{
		try { return resultSet.getNString(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public <T> T getObject(String p1, Class<T> p2) throws SQLException
	{
		try { return resultSet.getObject(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Object getObject(String p1, Map<String, Class<?>> p2) throws SQLException
	{
		try { return resultSet.getObject(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Object getObject(String p1) throws SQLException
	{
		try { return resultSet.getObject(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public <T> T getObject(int p1, Class<T> p2) throws SQLException
	{
		try { return resultSet.getObject(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Object getObject(int p1, Map<String, Class<?>> p2) throws SQLException
	{
		try { return resultSet.getObject(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Object getObject(int p1) throws SQLException
	{
		try { return resultSet.getObject(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Ref getRef(String p1) throws SQLException
	{
		try { return resultSet.getRef(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Ref getRef(int p1) throws SQLException
	{
		try { return resultSet.getRef(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getRow() throws SQLException
	{
		try { return resultSet.getRow(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public RowId getRowId(String p1) throws SQLException
	{
		try { return resultSet.getRowId(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public RowId getRowId(int p1) throws SQLException
	{
		try { return resultSet.getRowId(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public SQLXML getSQLXML(String p1) throws SQLException
	{
		try { return resultSet.getSQLXML(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public SQLXML getSQLXML(int p1) throws SQLException
	{
		try { return resultSet.getSQLXML(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public short getShort(String p1) throws SQLException
	{
		try { return resultSet.getShort(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public short getShort(int p1) throws SQLException
	{
		try { return resultSet.getShort(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getString(String p1) throws SQLException
	{
		try { return resultSet.getString(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getString(int p1) throws SQLException
	{
		try { return resultSet.getString(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Time getTime(String p1, Calendar p2) throws SQLException
	{
		try { return resultSet.getTime(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Time getTime(String p1) throws SQLException
	{
		try { return resultSet.getTime(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Time getTime(int p1, Calendar p2) throws SQLException
	{
		try { return resultSet.getTime(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Time getTime(int p1) throws SQLException
	{
		try { return resultSet.getTime(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Timestamp getTimestamp(String p1, Calendar p2) throws SQLException
	{
		try { return resultSet.getTimestamp(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Timestamp getTimestamp(String p1) throws SQLException
	{
		try { return resultSet.getTimestamp(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Timestamp getTimestamp(int p1, Calendar p2) throws SQLException
	{
		try { return resultSet.getTimestamp(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Timestamp getTimestamp(int p1) throws SQLException
	{
		try { return resultSet.getTimestamp(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getType() throws SQLException
	{
		try { return resultSet.getType(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public URL getURL(String p1) throws SQLException
	{
		try { return resultSet.getURL(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public URL getURL(int p1) throws SQLException
	{
		try { return resultSet.getURL(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public InputStream getUnicodeStream(String p1) throws SQLException
	{
		try { return resultSet.getUnicodeStream(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public InputStream getUnicodeStream(int p1) throws SQLException
	{
		try { return resultSet.getUnicodeStream(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public SQLWarning getWarnings() throws SQLException
	{
		try { return resultSet.getWarnings(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void insertRow() throws SQLException
	{
		try { resultSet.insertRow(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean isAfterLast() throws SQLException
	{
		try { return resultSet.isAfterLast(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean isBeforeFirst() throws SQLException
	{
		try { return resultSet.isBeforeFirst(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean isFirst() throws SQLException
	{
		try { return resultSet.isFirst(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean isLast() throws SQLException
	{
		try { return resultSet.isLast(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean last() throws SQLException
	{
		try { return resultSet.last(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void moveToCurrentRow() throws SQLException
	{
		try { resultSet.moveToCurrentRow(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void moveToInsertRow() throws SQLException
	{
		try { resultSet.moveToInsertRow(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean next() throws SQLException
	{
		try { return resultSet.next(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean previous() throws SQLException
	{
		try { return resultSet.previous(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void refreshRow() throws SQLException
	{
		try { resultSet.refreshRow(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean relative(int p1) throws SQLException
	{
		try { return resultSet.relative(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean rowDeleted() throws SQLException
	{
		try { return resultSet.rowDeleted(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean rowInserted() throws SQLException
	{
		try { return resultSet.rowInserted(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean rowUpdated() throws SQLException
	{
		try { return resultSet.rowUpdated(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setFetchDirection(int p1) throws SQLException
	{
		try { resultSet.setFetchDirection(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setFetchSize(int p1) throws SQLException
	{
		try { resultSet.setFetchSize(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateArray(String p1, Array p2) throws SQLException
	{
		try { resultSet.updateArray(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateArray(int p1, Array p2) throws SQLException
	{
		try { resultSet.updateArray(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateAsciiStream(String p1, InputStream p2, int p3) throws SQLException
	{
		try { resultSet.updateAsciiStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateAsciiStream(String p1, InputStream p2, long p3) throws SQLException
	{
		try { resultSet.updateAsciiStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateAsciiStream(String p1, InputStream p2) throws SQLException
	{
		try { resultSet.updateAsciiStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateAsciiStream(int p1, InputStream p2, int p3) throws SQLException
	{
		try { resultSet.updateAsciiStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateAsciiStream(int p1, InputStream p2, long p3) throws SQLException
	{
		try { resultSet.updateAsciiStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateAsciiStream(int p1, InputStream p2) throws SQLException
	{
		try { resultSet.updateAsciiStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBigDecimal(String p1, BigDecimal p2) throws SQLException
	{
		try { resultSet.updateBigDecimal(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBigDecimal(int p1, BigDecimal p2) throws SQLException
	{
		try { resultSet.updateBigDecimal(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBinaryStream(String p1, InputStream p2, int p3) throws SQLException
	{
		try { resultSet.updateBinaryStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBinaryStream(String p1, InputStream p2, long p3) throws SQLException
	{
		try { resultSet.updateBinaryStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBinaryStream(String p1, InputStream p2) throws SQLException
	{
		try { resultSet.updateBinaryStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBinaryStream(int p1, InputStream p2, int p3) throws SQLException
	{
		try { resultSet.updateBinaryStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBinaryStream(int p1, InputStream p2, long p3) throws SQLException
	{
		try { resultSet.updateBinaryStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBinaryStream(int p1, InputStream p2) throws SQLException
	{
		try { resultSet.updateBinaryStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBlob(String p1, InputStream p2, long p3) throws SQLException
	{
		try { resultSet.updateBlob(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBlob(String p1, InputStream p2) throws SQLException
	{
		try { resultSet.updateBlob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBlob(String p1, Blob p2) throws SQLException
	{
		try { resultSet.updateBlob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBlob(int p1, InputStream p2, long p3) throws SQLException
	{
		try { resultSet.updateBlob(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBlob(int p1, InputStream p2) throws SQLException
	{
		try { resultSet.updateBlob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBlob(int p1, Blob p2) throws SQLException
	{
		try { resultSet.updateBlob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBoolean(String p1, boolean p2) throws SQLException
	{
		try { resultSet.updateBoolean(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBoolean(int p1, boolean p2) throws SQLException
	{
		try { resultSet.updateBoolean(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateByte(String p1, byte p2) throws SQLException
	{
		try { resultSet.updateByte(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateByte(int p1, byte p2) throws SQLException
	{
		try { resultSet.updateByte(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBytes(String p1, byte[] p2) throws SQLException
	{
		try { resultSet.updateBytes(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateBytes(int p1, byte[] p2) throws SQLException
	{
		try { resultSet.updateBytes(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateCharacterStream(String p1, Reader p2, int p3) throws SQLException
	{
		try { resultSet.updateCharacterStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateCharacterStream(String p1, Reader p2, long p3) throws SQLException
	{
		try { resultSet.updateCharacterStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateCharacterStream(String p1, Reader p2) throws SQLException
	{
		try { resultSet.updateCharacterStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateCharacterStream(int p1, Reader p2, int p3) throws SQLException
	{
		try { resultSet.updateCharacterStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateCharacterStream(int p1, Reader p2, long p3) throws SQLException
	{
		try { resultSet.updateCharacterStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateCharacterStream(int p1, Reader p2) throws SQLException
	{
		try { resultSet.updateCharacterStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateClob(String p1, Reader p2, long p3) throws SQLException
	{
		try { resultSet.updateClob(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateClob(String p1, Reader p2) throws SQLException
	{
		try { resultSet.updateClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateClob(String p1, Clob p2) throws SQLException
	{
		try { resultSet.updateClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateClob(int p1, Reader p2, long p3) throws SQLException
	{
		try { resultSet.updateClob(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateClob(int p1, Reader p2) throws SQLException
	{
		try { resultSet.updateClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateClob(int p1, Clob p2) throws SQLException
	{
		try { resultSet.updateClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateDate(String p1, Date p2) throws SQLException
	{
		try { resultSet.updateDate(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateDate(int p1, Date p2) throws SQLException
	{
		try { resultSet.updateDate(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateDouble(String p1, double p2) throws SQLException
	{
		try { resultSet.updateDouble(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateDouble(int p1, double p2) throws SQLException
	{
		try { resultSet.updateDouble(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateFloat(String p1, float p2) throws SQLException
	{
		try { resultSet.updateFloat(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateFloat(int p1, float p2) throws SQLException
	{
		try { resultSet.updateFloat(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateInt(String p1, int p2) throws SQLException
	{
		try { resultSet.updateInt(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateInt(int p1, int p2) throws SQLException
	{
		try { resultSet.updateInt(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateLong(String p1, long p2) throws SQLException
	{
		try { resultSet.updateLong(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateLong(int p1, long p2) throws SQLException
	{
		try { resultSet.updateLong(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNCharacterStream(String p1, Reader p2, long p3) throws SQLException
	{
		try { resultSet.updateNCharacterStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNCharacterStream(String p1, Reader p2) throws SQLException
	{
		try { resultSet.updateNCharacterStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNCharacterStream(int p1, Reader p2, long p3) throws SQLException
	{
		try { resultSet.updateNCharacterStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNCharacterStream(int p1, Reader p2) throws SQLException
	{
		try { resultSet.updateNCharacterStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNClob(String p1, Reader p2, long p3) throws SQLException
	{
		try { resultSet.updateNClob(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNClob(String p1, Reader p2) throws SQLException
	{
		try { resultSet.updateNClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNClob(String p1, NClob p2) throws SQLException
	{
		try { resultSet.updateNClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNClob(int p1, Reader p2, long p3) throws SQLException
	{
		try { resultSet.updateNClob(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNClob(int p1, Reader p2) throws SQLException
	{
		try { resultSet.updateNClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNClob(int p1, NClob p2) throws SQLException
	{
		try { resultSet.updateNClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNString(String p1, String p2) throws SQLException
	{
		try { resultSet.updateNString(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNString(int p1, String p2) throws SQLException
	{
		try { resultSet.updateNString(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNull(String p1) throws SQLException
	{
		try { resultSet.updateNull(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateNull(int p1) throws SQLException
	{
		try { resultSet.updateNull(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateObject(String p1, Object p2, int p3) throws SQLException
	{
		try { resultSet.updateObject(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateObject(String p1, Object p2) throws SQLException
	{
		try { resultSet.updateObject(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateObject(int p1, Object p2, int p3) throws SQLException
	{
		try { resultSet.updateObject(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateObject(int p1, Object p2) throws SQLException
	{
		try { resultSet.updateObject(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateRef(String p1, Ref p2) throws SQLException
	{
		try { resultSet.updateRef(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateRef(int p1, Ref p2) throws SQLException
	{
		try { resultSet.updateRef(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateRow() throws SQLException
	{
		try { resultSet.updateRow(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateRowId(String p1, RowId p2) throws SQLException
	{
		try { resultSet.updateRowId(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateRowId(int p1, RowId p2) throws SQLException
	{
		try { resultSet.updateRowId(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateSQLXML(String p1, SQLXML p2) throws SQLException
	{
		try { resultSet.updateSQLXML(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateSQLXML(int p1, SQLXML p2) throws SQLException
	{
		try { resultSet.updateSQLXML(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateShort(String p1, short p2) throws SQLException
	{
		try { resultSet.updateShort(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateShort(int p1, short p2) throws SQLException
	{
		try { resultSet.updateShort(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateString(String p1, String p2) throws SQLException
	{
		try { resultSet.updateString(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateString(int p1, String p2) throws SQLException
	{
		try { resultSet.updateString(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateTime(String p1, Time p2) throws SQLException
	{
		try { resultSet.updateTime(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateTime(int p1, Time p2) throws SQLException
	{
		try { resultSet.updateTime(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateTimestamp(String p1, Timestamp p2) throws SQLException
	{
		try { resultSet.updateTimestamp(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void updateTimestamp(int p1, Timestamp p2) throws SQLException
	{
		try { resultSet.updateTimestamp(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean wasNull() throws SQLException
	{
		try { return resultSet.wasNull(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

}
