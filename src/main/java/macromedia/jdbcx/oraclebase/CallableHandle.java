package macromedia.jdbcx.oraclebase;

import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

/**
 * A callable statement made through a ProtocolConnection; see PreparedHandle.
 */
public class CallableHandle extends PreparedHandle
	implements CallableStatement
{
	private static String footprint = "$Revision: #1 $";

	/**
	 * For the class creator, which makes the object first and then calls init.
	 */
	public CallableHandle()
	{
	}

	public CallableHandle(ProtocolConnection p1, CallableStatement p2)
	{
		init(p1, p2);
	}

	public void init(ProtocolConnection p1, CallableStatement p2)
	{
		initialize(p1, p2);
	}

	private CallableStatement callable()
	{
		return (CallableStatement)delegate;
	}

	public Array getArray(String p1) throws SQLException
	{
		try { return callable().getArray(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Array getArray(int p1) throws SQLException
	{
		try { return callable().getArray(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public BigDecimal getBigDecimal(String p1) throws SQLException
	{
		try { return callable().getBigDecimal(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public BigDecimal getBigDecimal(int p1, int p2) throws SQLException
	{
		try { return callable().getBigDecimal(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public BigDecimal getBigDecimal(int p1) throws SQLException
	{
		try { return callable().getBigDecimal(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Blob getBlob(String p1) throws SQLException
	{
		try { return callable().getBlob(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Blob getBlob(int p1) throws SQLException
	{
		try { return callable().getBlob(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean getBoolean(String p1) throws SQLException
	{
		try { return callable().getBoolean(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean getBoolean(int p1) throws SQLException
	{
		try { return callable().getBoolean(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public byte getByte(String p1) throws SQLException
	{
		try { return callable().getByte(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public byte getByte(int p1) throws SQLException
	{
		try { return callable().getByte(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public byte[] getBytes(String p1) throws SQLException
	{
		try { return callable().getBytes(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public byte[] getBytes(int p1) throws SQLException
	{
		try { return callable().getBytes(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Reader getCharacterStream(String p1) throws SQLException
	{
		try { return callable().getCharacterStream(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Reader getCharacterStream(int p1) throws SQLException
	{
		try { return callable().getCharacterStream(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Clob getClob(String p1) throws SQLException
	{
		try { return callable().getClob(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Clob getClob(int p1) throws SQLException
	{
		try { return callable().getClob(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Date getDate(String p1, Calendar p2) throws SQLException
	{
		try { return callable().getDate(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Date getDate(String p1) throws SQLException
	{
		try { return callable().getDate(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Date getDate(int p1, Calendar p2) throws SQLException
	{
		try { return callable().getDate(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Date getDate(int p1) throws SQLException
	{
		try { return callable().getDate(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public double getDouble(String p1) throws SQLException
	{
		try { return callable().getDouble(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public double getDouble(int p1) throws SQLException
	{
		try { return callable().getDouble(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public float getFloat(String p1) throws SQLException
	{
		try { return callable().getFloat(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public float getFloat(int p1) throws SQLException
	{
		try { return callable().getFloat(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getInt(String p1) throws SQLException
	{
		try { return callable().getInt(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public int getInt(int p1) throws SQLException
	{
		try { return callable().getInt(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public long getLong(String p1) throws SQLException
	{
		try { return callable().getLong(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public long getLong(int p1) throws SQLException
	{
		try { return callable().getLong(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Reader getNCharacterStream(String p1) throws SQLException
	{
		try { return callable().getNCharacterStream(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Reader getNCharacterStream(int p1) throws SQLException
	{
		try { return callable().getNCharacterStream(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public NClob getNClob(String p1) throws SQLException
	{
		try { return callable().getNClob(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public NClob getNClob(int p1) throws SQLException
	{
		try { return callable().getNClob(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getNString(String p1) throws SQLException
	{
		try { return callable().getNString(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getNString(int p1) throws SQLException
	{
		try { return callable().getNString(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public <T> T getObject(String p1, Class<T> p2) throws SQLException
	{
		try { return callable().getObject(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Object getObject(String p1, Map<String, Class<?>> p2) throws SQLException
	{
		try { return callable().getObject(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Object getObject(String p1) throws SQLException
	{
		try { return callable().getObject(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public <T> T getObject(int p1, Class<T> p2) throws SQLException
	{
		try { return callable().getObject(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Object getObject(int p1, Map<String, Class<?>> p2) throws SQLException
	{
		try { return callable().getObject(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Object getObject(int p1) throws SQLException
	{
		try { return callable().getObject(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Ref getRef(String p1) throws SQLException
	{
		try { return callable().getRef(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Ref getRef(int p1) throws SQLException
	{
		try { return callable().getRef(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public RowId getRowId(String p1) throws SQLException
	{
		try { return callable().getRowId(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public RowId getRowId(int p1) throws SQLException
	{
		try { return callable().getRowId(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public SQLXML getSQLXML(String p1) throws SQLException
	{
		try { return callable().getSQLXML(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public SQLXML getSQLXML(int p1) throws SQLException
	{
		try { return callable().getSQLXML(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public short getShort(String p1) throws SQLException
	{
		try { return callable().getShort(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public short getShort(int p1) throws SQLException
	{
		try { return callable().getShort(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getString(String p1) throws SQLException
	{
		try { return callable().getString(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public String getString(int p1) throws SQLException
	{
		try { return callable().getString(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Time getTime(String p1, Calendar p2) throws SQLException
	{
		try { return callable().getTime(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Time getTime(String p1) throws SQLException
	{
		try { return callable().getTime(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Time getTime(int p1, Calendar p2) throws SQLException
	{
		try { return callable().getTime(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Time getTime(int p1) throws SQLException
	{
		try { return callable().getTime(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Timestamp getTimestamp(String p1, Calendar p2) throws SQLException
	{
		try { return callable().getTimestamp(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Timestamp getTimestamp(String p1) throws SQLException
	{
		try { return callable().getTimestamp(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Timestamp getTimestamp(int p1, Calendar p2) throws SQLException
	{
		try { return callable().getTimestamp(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public Timestamp getTimestamp(int p1) throws SQLException
	{
		try { return callable().getTimestamp(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public URL getURL(String p1) throws SQLException
	{
		try { return callable().getURL(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public URL getURL(int p1) throws SQLException
	{
		try { return callable().getURL(p1); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void registerOutParameter(String p1, int p2, String p3) throws SQLException
	{
		try { callable().registerOutParameter(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void registerOutParameter(String p1, int p2, int p3) throws SQLException
	{
		try { callable().registerOutParameter(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void registerOutParameter(String p1, int p2) throws SQLException
	{
		try { callable().registerOutParameter(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void registerOutParameter(int p1, int p2, String p3) throws SQLException
	{
		try { callable().registerOutParameter(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void registerOutParameter(int p1, int p2, int p3) throws SQLException
	{
		try { callable().registerOutParameter(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void registerOutParameter(int p1, int p2) throws SQLException
	{
		try { callable().registerOutParameter(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setAsciiStream(String p1, InputStream p2, int p3) throws SQLException
	{
		try { callable().setAsciiStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setAsciiStream(String p1, InputStream p2, long p3) throws SQLException
	{
		try { callable().setAsciiStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setAsciiStream(String p1, InputStream p2) throws SQLException
	{
		try { callable().setAsciiStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBigDecimal(String p1, BigDecimal p2) throws SQLException
	{
		try { callable().setBigDecimal(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBinaryStream(String p1, InputStream p2, int p3) throws SQLException
	{
		try { callable().setBinaryStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBinaryStream(String p1, InputStream p2, long p3) throws SQLException
	{
		try { callable().setBinaryStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBinaryStream(String p1, InputStream p2) throws SQLException
	{
		try { callable().setBinaryStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBlob(String p1, InputStream p2, long p3) throws SQLException
	{
		try { callable().setBlob(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBlob(String p1, InputStream p2) throws SQLException
	{
		try { callable().setBlob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBlob(String p1, Blob p2) throws SQLException
	{
		try { callable().setBlob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBoolean(String p1, boolean p2) throws SQLException
	{
		try { callable().setBoolean(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setByte(String p1, byte p2) throws SQLException
	{
		try { callable().setByte(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setBytes(String p1, byte[] p2) throws SQLException
	{
		try { callable().setBytes(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setCharacterStream(String p1, Reader p2, int p3) throws SQLException
	{
		try { callable().setCharacterStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setCharacterStream(String p1, Reader p2, long p3) throws SQLException
	{
		try { callable().setCharacterStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setCharacterStream(String p1, Reader p2) throws SQLException
	{
		try { callable().setCharacterStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setClob(String p1, Reader p2, long p3) throws SQLException
	{
		try { callable().setClob(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setClob(String p1, Reader p2) throws SQLException
	{
		try { callable().setClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setClob(String p1, Clob p2) throws SQLException
	{
		try { callable().setClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setDate(String p1, Date p2, Calendar p3) throws SQLException
	{
		try { callable().setDate(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setDate(String p1, Date p2) throws SQLException
	{
		try { callable().setDate(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setDouble(String p1, double p2) throws SQLException
	{
		try { callable().setDouble(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setFloat(String p1, float p2) throws SQLException
	{
		try { callable().setFloat(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setInt(String p1, int p2) throws SQLException
	{
		try { callable().setInt(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setLong(String p1, long p2) throws SQLException
	{
		try { callable().setLong(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNCharacterStream(String p1, Reader p2, long p3) throws SQLException
	{
		try { callable().setNCharacterStream(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNCharacterStream(String p1, Reader p2) throws SQLException
	{
		try { callable().setNCharacterStream(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNClob(String p1, Reader p2, long p3) throws SQLException
	{
		try { callable().setNClob(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNClob(String p1, Reader p2) throws SQLException
	{
		try { callable().setNClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNClob(String p1, NClob p2) throws SQLException
	{
		try { callable().setNClob(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNString(String p1, String p2) throws SQLException
	{
		try { callable().setNString(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNull(String p1, int p2, String p3) throws SQLException
	{
		try { callable().setNull(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setNull(String p1, int p2) throws SQLException
	{
		try { callable().setNull(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setObject(String p1, Object p2, int p3, int p4) throws SQLException
	{
		try { callable().setObject(p1, p2, p3, p4); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setObject(String p1, Object p2, int p3) throws SQLException
	{
		try { callable().setObject(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setObject(String p1, Object p2) throws SQLException
	{
		try { callable().setObject(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setRowId(String p1, RowId p2) throws SQLException
	{
		try { callable().setRowId(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setSQLXML(String p1, SQLXML p2) throws SQLException
	{
		try { callable().setSQLXML(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setShort(String p1, short p2) throws SQLException
	{
		try { callable().setShort(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setString(String p1, String p2) throws SQLException
	{
		try { callable().setString(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setTime(String p1, Time p2, Calendar p3) throws SQLException
	{
		try { callable().setTime(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setTime(String p1, Time p2) throws SQLException
	{
		try { callable().setTime(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setTimestamp(String p1, Timestamp p2, Calendar p3) throws SQLException
	{
		try { callable().setTimestamp(p1, p2, p3); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setTimestamp(String p1, Timestamp p2) throws SQLException
	{
		try { callable().setTimestamp(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public void setURL(String p1, URL p2) throws SQLException
	{
		try { callable().setURL(p1, p2); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

	public boolean wasNull() throws SQLException
	{
		try { return callable().wasNull(); }
		catch (NullPointerException e) { throw nullPointerException(); }
		catch (SQLException e) { throw owner.reportException(e); }
	}

}
