/*
 * Holds one RPC parameter's metadata and value, either as raw bytes or a string, or through a
 * result holder that bind obtains from a TdsStatementRoot. The constructor takes the TdsConnection
 * from the connection's SQLServerImplConnection, which getValueAsString uses to decode bytes.
 */
package macromedia.jdbc.sqlserver;

import java.sql.SQLException;

import macromedia.jdbc.sqlserver.tds.TdsConnection;
import macromedia.jdbc.sqlserver.tds.TdsStatementRoot;
import macromedia.jdbc.sqlserverbase.BaseConnection;
import macromedia.jdbc.sqlserverbase.BaseParamHolder;
import macromedia.jdbc.sqlserverbase.ErrorFactory;
import macromedia.jdbc.sqlserverbase.BaseData;
import macromedia.jdbc.sqlserverbase.ColumnInfo;
import macromedia.sqlserverutil.IndexStore;

public final class RpcResultHolder extends BaseParamHolder
{
	private static String footprint="$Revision: #2 $";
	public byte sqlType;
	public int precision;
	public int scale;
	public String rawString;
	public byte[] rawBytes;
	public boolean isNull = false;
	public BaseData cursor;
	public IndexStore resultHolder;
	public boolean isBound = false;
	/** A text, ntext, image, xml or max column, whose value may come through resultHolder. */
	public boolean isLob = false;
	/**
	 * One-element array passed to createResultHolder on each bind; it starts at 0.
	 */
	private long[] handle = new long[1];	
    public boolean isEncrypted=false;
    public ColumnInfo paramDesc;
    public boolean isOutput = false;
	private TdsConnection tdsConnection;

	public RpcResultHolder(BaseConnection paramconn)
	{
		paramDesc = null;
		sqlType = 0;
		resultHolder = null;
		handle[0] = 0;
		rawBytes = null;
		rawString = null;
		precision = 0;
		tdsConnection = ((SQLServerImplConnection)paramconn.implConnection).tdsConnection;		
	}
	
	/**
	 * Passes the current resultHolder to the root, stores whatever it returns, and then marks the
	 * holder bound.
	 */
	public void bind(int bufferLen,TdsPacketReader opts,int paramIndex,ColumnInfo colDesc,boolean isOutParam,boolean isEncrypted,ErrorFactory conn,
			TdsStatementRoot root) throws SQLException
	{		
		resultHolder = root.createResultHolder(bufferLen, opts, paramIndex, colDesc, isOutParam, handle, isEncrypted, resultHolder, conn);
		isBound = true;		
	}

	/**
	 * Decodes rawBytes when set, otherwise the connection's fallback bytes; returns null when
	 * neither exists.
	 */
	public String getValueAsString()
	{
		String val = null;

		try
		{
			if(null != rawBytes)
			{
				val = tdsConnection.bytesToString(rawBytes);
			}
			else
			{
				if(tdsConnection.getFallbackBytes() != null)
				{
					val = tdsConnection.bytesToString(tdsConnection.getFallbackBytes());
				}
			}
		}
		catch (SQLException e)
		{
			// Ignored; null is returned if an exception occurs.
		}
		
		return val;
	}
	
	public int getSqlType() {
		return sqlType;
	}
}
