package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.Diagnostics;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.ValueHolder;

/**
 * A variable-length parameter that is returned as bytes for output parameters and as a string otherwise.
 */
public class VarBytesAltParameter extends BaseRequest
{
	private static String footprint = "$Revision: #3 $";
	byte [] data;
	
	public VarBytesAltParameter (DrdaStatement stmt, DrdaConnection conn, boolean extColInfo)
	{
		super (stmt, conn, extColInfo);
		if (extColInfo)
		{
			queryCodepoint = 51;
			extQueryCodepoint = 449;
		}
		else
		{
			queryCodepoint = 50;
			extQueryCodepoint = 448;
		}
		fixed = true;
		isInput = false;
	}

	public void writeParam (DrdaPacketWriter requestor, ErrorFactory factory)
	throws CodecException, SQLException
	{
		// The value is written with the Unicode converter, the only difference in writing from the
		// sibling byte parameter.
		requestor.writeShortStringWithConverter (stmt.cursorRef.getString (
			-1, conn.session), conn.unicodeConverter);
	}

	public void readParam (DrdaReplyHandler handler, Diagnostics diag)
	throws CodecException, SQLException
	{
		if (nullable)
		{
			if (handler.input.limit - handler.input.position < 1) 
				handler.readRows (1, diag);
			
			// a non-zero indicator byte marks a null value
			if (handler.input.readByte() != 0)
			{
				isNull = true;
				return;
			}
		}
		isNull = false;
		if (handler.input.limit - handler.input.position < 2) 
			handler.readRows (2, diag);
		
		// The length is a plain byte count; negative values are rejected before the buffer is
		// sized.
		short len = handler.input.readShort();
		if (len < 0)
			throw new SQLException ("Invalid data length received from server: " + len);
		if (handler.input.limit - handler.input.position < len) 
			handler.readRows (len, diag);
		
		// Exact-size reallocation keeps data.length equal to the value length, which decoding
		// relies on.
		if (data == null || data.length != len)
			data = new byte[len];
		handler.input.readBytes (data, 0, len);
	}	
		
	public ValueHolder getValue (int resultType, BlockingCursor cursor)
	throws CodecException, SQLException
	{
		ValueHolder holder;
		
		// Output parameters are returned as bytes, anything else as a decoded string.
		if (stmt.isOutputParam)
		{
			holder = conn.holder.newBinaryValue();
			if (isNull)
				holder.setNull();
			else
				holder.setBytes (getBytes (data));
		}
		else
		{
			holder = conn.holder.newValue();
			if (isNull)
				holder.setNull();
			else
				holder.setString (stmt.statementHandle.decode (data, 0, data.length));
		}
		return (holder);
	}
	
	public void sendValue ()
	throws CodecException, SQLException
	{
		if (stmt.isOutputParam)
		{
			// A null binary output is marked with 2, a null string with 10.
			if (isNull)
				stmt.cursorRef.setInt (2);
			else
				stmt.cursorRef.setBytes (data);
		}
		else
		{
			if (isNull)
				stmt.cursorRef.setInt (10);
			else
			{
				String x = stmt.statementHandle.decode (data, 0, data.length);
				stmt.cursorRef.setString (x);
			}
		}
	}
}
