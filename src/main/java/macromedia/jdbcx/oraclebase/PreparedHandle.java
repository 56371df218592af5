package macromedia.jdbcx.oraclebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

import macromedia.jdbc.oraclebase.ConnectionFactory;

/**
 * A prepared statement made through a ProtocolConnection: calls go to the driver's prepared
 * statement, result sets come back wrapped, errors go to the connection handle, and closing it
 * while the handle is open is announced to the pooled connection's statement event listeners.
 */
public class PreparedHandle extends UnwrappableStatement
	implements PreparedStatement
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * For the class creator, which makes the object first and then calls init.
	 */
	public PreparedHandle()
	{
	}

	public PreparedHandle(ProtocolConnection p1, PreparedStatement p2)
	{
		init(p1, p2);
	}

	public void init(ProtocolConnection p1, PreparedStatement p2)
	{
		initialize(p1, p2);
	}

	private PreparedStatement prepared()
	{
		return (PreparedStatement)delegate;
	}

	protected ResultSet wrap(ResultSet rs)
		throws SQLException
	{
		return (rs == null) ? null : ConnectionFactory.creator.newRowSetHandle(this, rs, owner);
	}

	public void close()
		throws SQLException
	{
		boolean open = (delegate != null);
		super.close();
		// At the handle's own close the pooled connection sends the closed events itself.
		if (open && delegate == null && !owner.isClosed())
			owner.pooled.getStatementEvents().fireStatementClosed(this);
	}

	public void addBatch() throws SQLException
	{
		try { prepared().addBatch(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void clearParameters() throws SQLException
	{
		try { prepared().clearParameters(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean execute() throws SQLException
	{
		try { return prepared().execute(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public ResultSet executeQuery() throws SQLException
	{
		try { return wrap(prepared().executeQuery()); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int executeUpdate() throws SQLException
	{
		try { return prepared().executeUpdate(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public ResultSetMetaData getMetaData() throws SQLException
	{
		try { return prepared().getMetaData(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public ParameterMetaData getParameterMetaData() throws SQLException
	{
		try { return prepared().getParameterMetaData(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setArray(int p1, Array p2) throws SQLException
	{
		try { prepared().setArray(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setAsciiStream(int p1, InputStream p2, int p3) throws SQLException
	{
		try { prepared().setAsciiStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setAsciiStream(int p1, InputStream p2, long p3) throws SQLException
	{
		try { prepared().setAsciiStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setAsciiStream(int p1, InputStream p2) throws SQLException
	{
		try { prepared().setAsciiStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBigDecimal(int p1, BigDecimal p2) throws SQLException
	{
		try { prepared().setBigDecimal(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBinaryStream(int p1, InputStream p2, int p3) throws SQLException
	{
		try { prepared().setBinaryStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBinaryStream(int p1, InputStream p2, long p3) throws SQLException
	{
		try { prepared().setBinaryStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBinaryStream(int p1, InputStream p2) throws SQLException
	{
		try { prepared().setBinaryStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBlob(int p1, InputStream p2, long p3) throws SQLException
	{
		try { prepared().setBlob(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBlob(int p1, InputStream p2) throws SQLException
	{
		try { prepared().setBlob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBlob(int p1, Blob p2) throws SQLException
	{
		try { prepared().setBlob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBoolean(int p1, boolean p2) throws SQLException
	{
		try { prepared().setBoolean(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setByte(int p1, byte p2) throws SQLException
	{
		try { prepared().setByte(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBytes(int p1, byte[] p2) throws SQLException
	{
		try { prepared().setBytes(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setCharacterStream(int p1, Reader p2, int p3) throws SQLException
	{
		try { prepared().setCharacterStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setCharacterStream(int p1, Reader p2, long p3) throws SQLException
	{
		try { prepared().setCharacterStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setCharacterStream(int p1, Reader p2) throws SQLException
	{
		try { prepared().setCharacterStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setClob(int p1, Reader p2, long p3) throws SQLException
	{
		try { prepared().setClob(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setClob(int p1, Reader p2) throws SQLException
	{
		try { prepared().setClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setClob(int p1, Clob p2) throws SQLException
	{
		try { prepared().setClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setDate(int p1, Date p2, Calendar p3) throws SQLException
	{
		try { prepared().setDate(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setDate(int p1, Date p2) throws SQLException
	{
		try { prepared().setDate(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setDouble(int p1, double p2) throws SQLException
	{
		try { prepared().setDouble(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setFloat(int p1, float p2) throws SQLException
	{
		try { prepared().setFloat(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setInt(int p1, int p2) throws SQLException
	{
		try { prepared().setInt(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setLong(int p1, long p2) throws SQLException
	{
		try { prepared().setLong(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNCharacterStream(int p1, Reader p2, long p3) throws SQLException
	{
		try { prepared().setNCharacterStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNCharacterStream(int p1, Reader p2) throws SQLException
	{
		try { prepared().setNCharacterStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNClob(int p1, Reader p2, long p3) throws SQLException
	{
		try { prepared().setNClob(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNClob(int p1, Reader p2) throws SQLException
	{
		try { prepared().setNClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNClob(int p1, NClob p2) throws SQLException
	{
		try { prepared().setNClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNString(int p1, String p2) throws SQLException
	{
		try { prepared().setNString(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNull(int p1, int p2, String p3) throws SQLException
	{
		try { prepared().setNull(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNull(int p1, int p2) throws SQLException
	{
		try { prepared().setNull(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setObject(int p1, Object p2, int p3, int p4) throws SQLException
	{
		try { prepared().setObject(p1, p2, p3, p4); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setObject(int p1, Object p2, int p3) throws SQLException
	{
		try { prepared().setObject(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setObject(int p1, Object p2) throws SQLException
	{
		try { prepared().setObject(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setRef(int p1, Ref p2) throws SQLException
	{
		try { prepared().setRef(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setRowId(int p1, RowId p2) throws SQLException
	{
		try { prepared().setRowId(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setSQLXML(int p1, SQLXML p2) throws SQLException
	{
		try { prepared().setSQLXML(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setShort(int p1, short p2) throws SQLException
	{
		try { prepared().setShort(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setString(int p1, String p2) throws SQLException
	{
		try { prepared().setString(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setTime(int p1, Time p2, Calendar p3) throws SQLException
	{
		try { prepared().setTime(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setTime(int p1, Time p2) throws SQLException
	{
		try { prepared().setTime(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setTimestamp(int p1, Timestamp p2, Calendar p3) throws SQLException
	{
		try { prepared().setTimestamp(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setTimestamp(int p1, Timestamp p2) throws SQLException
	{
		try { prepared().setTimestamp(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setURL(int p1, URL p2) throws SQLException
	{
		try { prepared().setURL(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setUnicodeStream(int p1, InputStream p2, int p3) throws SQLException
	{
		try { prepared().setUnicodeStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

}
