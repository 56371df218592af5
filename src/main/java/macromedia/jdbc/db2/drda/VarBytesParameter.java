/*
 * Sends and receives a variable-length value carried as a two-byte length followed by that many
 * bytes. writeFields sends the bound value as a short string through the connection's mixed codec.
 * readFields reads the null indicator, length and bytes into data, and createSection and execute
 * then give output parameters a copy of the bytes and all other uses a decoded string.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.WarningCollector;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.BaseData;

/**
 * A variable-length parameter that is returned as bytes for output parameters and as a string otherwise.
 */
public class VarBytesParameter extends DrdaDataType
{
	private static String footprint = "$Revision: #3 $";
	/**
	 * Bytes of the last row read; the array is shared between rows of equal length, so it is
	 * copied before it leaves this object.
	 */
	byte [] data;
	
	public VarBytesParameter (DrdaDescriptor stmt, DrdaConnection conn, boolean extColInfo)
	{
		super (stmt, conn, extColInfo);
		// The extended-column-info flag only decides which drdaType and sqlType pair is used.
		if (extColInfo)
		{
			drdaType = 63;
			sqlType = 449;
		}
		else
		{
			drdaType = 62;
			sqlType = 448;
		}
		fixed = true;
		isInput = false;
	}

	public void writeFields (DrdaPacketWriter requestor, ErrorFactory factory)
	throws CodecException, SQLException
	{
		requestor.writeShortStringWithConverter (descriptor.value.getStringAt(-1, context.exceptions), context.mixedCodec);
	}

	public void readFields (DrdaReplyHandler handler, WarningCollector diag)
	throws CodecException, SQLException
	{
		if (nullable)
		{
			if (handler.input.chunkLength - handler.input.chunkPos < 1) 
				handler.readRows (1, diag);
			
			// a non-zero indicator byte marks a null value
			if (handler.input.readByte() != 0)
			{
				isNull = true;
				return;
			}
		}
		isNull = false;
		if (handler.input.chunkLength - handler.input.chunkPos < 2) 
			handler.readRows (2, diag);
		// The length prefix is a signed short, and a negative value raises an SQLException before
		// any bytes are read.
		short len = handler.input.readShort();
		if (len < 0)
			throw new SQLException ("Invalid data length received from server: " + len);
		if (handler.input.chunkLength - handler.input.chunkPos < len) 
			handler.readRows (len, diag);
		
		// A new array is made for any change in length, so data.length always matches the value's
		// length.
		if (data == null || data.length != len)
			data = new byte[len];
		handler.input.readBytes (data, 0, len);
	}	
		
	public macromedia.jdbc.db2base.BaseData createSection (int resultType, BlockingCursor cursor)
	throws CodecException, SQLException
	{
		BaseData holder;
		
		// Output parameters receive raw bytes as a type 2 value; anything else receives a type 10
		// string decoded with the descriptor's codec.
		if (descriptor.isOutputParam)
		{
			holder = BaseData.create(2, context.connection.baseConnection);
			if (isNull)
				holder.setNull();
			else
				holder.setBytes (copyBytes(data));
		}
		else
		{
			holder = BaseData.create(10, context.connection.baseConnection);
			if (isNull)
				holder.setNull();
			else
				holder.setString (descriptor.codec.decode (data, 0, data.length));
		}
		return (holder);
	}
	
	public void execute ()
	throws CodecException, SQLException
	{
		if (descriptor.isOutputParam)
		{
			if (isNull)
				descriptor.value.setNullOfType(2);
			else
				descriptor.value.setBytes (copyBytes(data));
		}
		else
		{
			if (isNull)
				descriptor.value.setNullOfType(10);
			else
			{
				String x = descriptor.codec.decode (data, 0, data.length);
				descriptor.value.setString (x);
			}
		}
	}
}
