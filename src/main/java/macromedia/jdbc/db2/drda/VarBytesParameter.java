package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.Diagnostics;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.ValueHolder;

/**
 * A variable-length parameter that is returned as bytes for output parameters and as a string otherwise.
 */
public class VarBytesParameter extends BaseRequest
{
	private static String footprint = "$Revision: #3 $";
	byte [] data;
	
	public VarBytesParameter (DrdaStatement stmt, DrdaConnection conn, boolean extColInfo)
	{
		super (stmt, conn, extColInfo);
		if (extColInfo)
		{
			queryCodepoint = 63;
			extQueryCodepoint = 449;
		}
		else
		{
			queryCodepoint = 62;
			extQueryCodepoint = 448;
		}
		fixed = true;
		isInput = false;
	}

	public void writeParam (DrdaPacketWriter requestor, ErrorFactory factory)
	throws CodecException, SQLException
	{
		requestor.writeShortStringWithConverter (stmt.cursorRef.getString (
			-1, conn.session), conn.charConverter);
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
		// Here the prefix is a plain byte count, not doubled as in the character parameter.
		short len = handler.input.readShort();
		// A negative short would make the buffer size and reads below invalid, so it is rejected
		// before any allocation.
		if (len < 0)
			throw new SQLException ("Invalid data length received from server: " + len);
		if (handler.input.limit - handler.input.position < len) 
			handler.readRows (len, diag);
		
		// The buffer is replaced unless its size matches exactly, because getValue and sendValue
		// use data.length as the value length.
		if (data == null || data.length != len)
			data = new byte[len];
		handler.input.readBytes (data, 0, len);
	}	
		
	public ValueHolder getValue (int resultType, BlockingCursor cursor)
	throws CodecException, SQLException
	{
		ValueHolder holder;
		
		// Output parameters keep the raw bytes; other callers get the bytes decoded as a string.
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
			// Null markers differ by path: 2 for the binary form, 10 for the string form.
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
