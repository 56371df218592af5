/*
 * Sends and receives a variable-length double-byte character value: writeFields encodes the bound
 * string with the connection's DBCS codec, readFields reads the length prefix and bytes, and
 * createSection and execute decode those bytes into a string.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.CodecException;
import macromedia.jdbc.db2base.WarningCollector;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.BaseData;

/**
 * A variable-length character parameter whose length prefix counts two-byte units.
 */
public class VarCharParameter extends DrdaDataType
{
	private static String footprint = "$Revision: #3 $";
	byte [] data;
	/**
	 * Byte count of the last value; it can be smaller than data.length because the buffer only
	 * grows.
	 */
	int len;
	
	public VarCharParameter (DrdaDescriptor stmt, DrdaConnection conn, boolean extColInfo)
	{
		super (stmt, conn, extColInfo);
		if (extColInfo)
		{
			drdaType = 57;
			sqlType = 465;
		}
		else
		{
			drdaType = 56;
			sqlType = 464;
		}
		// The double-byte flag matches readFields doubling the received count to get a byte
		// length.
		isDoubleByte = true;
		fixed = true;
		isInput = false;
	}

	public void writeFields (DrdaPacketWriter requestor, ErrorFactory factory)
	throws CodecException, SQLException
	{
		requestor.writeCharsWithConverter (descriptor.value.getStringAt(-1, context.exceptions), context.dbcsCodec);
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
			
		// the length is given in two-byte characters
		len = (handler.input.readShort() << 1);
		// A count of 5 gives 10 bytes, while a negative count stays negative after the shift and
		// is rejected.
		if (len < 0)
			throw new SQLException ("Invalid data length received from server: " + len);
		if (handler.input.chunkLength - handler.input.chunkPos < len) 
			handler.readRows (len, diag);
		
		// The buffer is kept whenever it is large enough, so a later, shorter value leaves stale
		// bytes past len.
		if (data == null || data.length < len)
			data = new byte[len];
		handler.input.readBytes (data, 0, len);
	}	
		
	public macromedia.jdbc.db2base.BaseData createSection (int resultType, BlockingCursor cursor)
	throws CodecException, SQLException
	{
		BaseData holder;
		
		holder = BaseData.create(10, context.connection.baseConnection);
		if (isNull)
			holder.setNull();
		else
			holder.setString (descriptor.codec.decode (data, 0, len));
		return (holder);
	}
	
	public void execute ()
	throws CodecException, SQLException
	{
		// Null values are stored as a type 10 null, matching the string type used for non-null
		// values.
		if (isNull)
			descriptor.value.setNullOfType(10);
		else
		{
			String x = descriptor.codec.decode (data, 0, len);
			descriptor.value.setString (x);
		}
	}
}
