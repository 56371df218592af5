package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.BlockFile;
import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.BlobValue;
import macromedia.jdbc.db2.DB2BlobImpl;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.Diagnostics;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.LimitedInputStream;
import macromedia.jdbc.db2base.TrackingReader;
import macromedia.jdbc.db2base.ValueHolder;

/**
 * A long parameter whose data arrives inline, as a locator or as a separate stream.
 */
public class LongVarDataParameter extends BaseRequest
{
	private static String footprint = "$Revision: #11 $";
	int dataType;
	long dataLength;
	byte [] dataBytes;
	byte [] locatorBytes;
	public BlockFile stream;
	char [] charBuffer;
	int charCount;

    public LongVarDataParameter (DrdaStatement stmt, DrdaConnection conn, boolean extColInfo)
	{
		super (stmt, conn, extColInfo);
		
		if (extColInfo)
		{
			queryCodepoint = 199;
			extQueryCodepoint = 989;
		}
		else
		{
			queryCodepoint = 198;
			extQueryCodepoint = 988;
		}
		isLob = true;
		varyingLength = true;
		lengthType = 1;
		isInput = false;
	}


	public void writeParam (DrdaPacketWriter requestor, ErrorFactory factory)
	throws CodecException, SQLException
	{
		
		// Servers at version 8 or later get a one-byte marker and an eight-byte length; older ones
		// get only a four-byte length.
		if (conn.serverVersion >= 8)
		{
			requestor.writeByte (2);
			// Reader and stream source types are first copied into a block file, since their byte
			// size must be written before the data.
			switch (stmt.cursorRef.getType())
			{
				case 14:
				case 15:
				case 17:
				case 18:
				case 20:
				{
					// copy the value into a block file so that its size is known before sending
					BlockFile blob = new BlockFile();
					long len = ((TrackingReader)stmt.cursorRef.getObject (-1, 
						((ConnectionHolder) conn.holder).connection, conn.session)).length();
					
					conn.charConverter.writeBlock (stmt.cursorRef.getObject (-1, 
						((ConnectionHolder) conn.holder).connection, conn.session), 
						(int) len, blob.getOutputStream());
					 
					// The result of this call is discarded; the size is read again for the stream
					// below.
					blob.size();
					LimitedInputStream input = new LimitedInputStream (blob.getInputStream(), blob.size(), 
						((ConnectionHolder) conn.holder).connection, factory);
					// The value is replaced by a type-16 stream so the later write sends the
					// buffered copy.
					stmt.cursorRef.setObject (16, input);

					// The size is narrowed to int before writing, so values of 2 GB or more lose
					// their length.
					requestor.writeLong((int)((LimitedInputStream)stmt.cursorRef.getObject()).size());
					break;
				}
				case 16:
				{
					requestor.writeLong((int)((LimitedInputStream)stmt.cursorRef.getObject()).size());
					break;
				}
				default:
				{
					// Other types are converted to bytes first, so the length sent matches the
					// encoded bytes, not the character count.
					stmt.cursorRef.setValue (ValueHolder.create (stmt.cursorRef.getString (
						-1, conn.session), conn.charConverter, conn.session));
					requestor.writeLong(stmt.cursorRef.getBytes (-1, conn.session).length);
					break;
				}
			}						
		}
		else
		{
			stmt.cursorRef.setValue (ValueHolder.create (stmt.cursorRef.getString (
				-1, conn.session), conn.charConverter, conn.session));
			requestor.writeInt(stmt.cursorRef.getBytes (-1, conn.session).length);
		}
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

		// With LOB support only a four-byte length is read; dataType keeps its earlier value.
		if (conn.isLobSupported())
		{
			 dataLength = (long) handler.input.readInt();
			if (dataLength > 0)
			{
				stmt.isUpdatable = true;
				stmt.isForwardOnly = false;
			}
			else
			{
				stmt.isUpdatable = false;
				stmt.isForwardOnly = false;
			}
			return;
		}
		// This column length marks the form with a type byte plus an eight-byte length, 9 bytes in
		// all.
		if ((short)stmt.columnCount == -32759)
		{
			if (handler.input.limit - handler.input.position < 9) 
				handler.readRows (9, diag);
			
			dataType = handler.input.readUnsignedByte();
			// The eight-byte length is cut to int, so lengths over the int range become wrong or
			// negative.
			dataLength = (int)handler.input.readLong();
		}
		else
		{
			if (handler.input.limit - handler.input.position < 4) 
				handler.readRows (4, diag);
			dataLength = handler.input.readInt();
		}
		// Type 1 is inline data, type 3 an eight-byte locator; any other type leaves the data to a
		// separate stream.
		if (dataType == 1)
		{
			int len = (int)dataLength;
			// A negative length here would break the buffer size and read, so it fails before
			// allocation.
			if (len < 0)
				throw new SQLException ("Invalid data length received from server: " + dataLength);
			if (handler.input.limit - handler.input.position < len) 
				handler.readRows (len, diag);

			if (dataBytes == null || dataBytes.length != len)
				dataBytes = new byte[len];
			handler.input.readBytes (dataBytes, 0, len);			
			stmt.isUpdatable = false;
			stmt.isForwardOnly = true;
		}
		else if (dataType == 3)
		{
			if (handler.input.limit - handler.input.position < 8) 
				handler.readRows (8, diag);
			
			if (locatorBytes == null)
				locatorBytes = new byte[8];
			// The locator buffer is reused across rows and always holds exactly 8 bytes.
			handler.input.readBytes (locatorBytes, 0, 8);
			stmt.isUpdatable = true;
			stmt.isForwardOnly = false;
			stmt.isClosed = false;
			
		}
		else
		{
			stmt.isUpdatable = true;
			stmt.isForwardOnly = false;
		}
	}

	
    public void setDescriptorLength (int precision, int scale, int nullability, long length)
	{
		// Precision 32777 with scale 0 or a length past the int range leaves precision and fetch
		// size at Integer.MAX_VALUE.
		if (scale == 0 && precision == 32777)
		{
			stmt.precision = Integer.MAX_VALUE;
			stmt.fetchSize = Integer.MAX_VALUE;
		}
		else if (length > Integer.MAX_VALUE)
		{
			stmt.precision = Integer.MAX_VALUE;
			stmt.fetchSize = Integer.MAX_VALUE;
		}
		else
		{
			stmt.precision = (int)length;
			stmt.fetchSize = stmt.precision;
		}
		dataLength = length;
		stmt.columnCount = precision;
		stmt.rowCount = 0;
		stmt.scale = 0;
		
		// A zero precision is stored as 32777 so later checks see the same value as an unsized
		// column.
		if (stmt.columnCount == 0)
			stmt.columnCount = 32777;

	}


	public void readTypeLength (DrdaReplyHandler handler, Diagnostics diag)
	throws CodecException, SQLException
	{
		stmt.columnCount = handler.input.readShort();
		
		// Precision is only set from the column length if the descriptor did not set it before.
		if (stmt.precision == 0)
		{
			if ((short)stmt.columnCount == -32759)
			{
				stmt.precision = Integer.MAX_VALUE;
				stmt.fetchSize = Integer.MAX_VALUE;
			}
			else
			{
				stmt.precision = stmt.columnCount;
				stmt.fetchSize = stmt.columnCount;
			}
		}
		
		stmt.rowCount = 0;
		stmt.scale = 0;

	}
	
	public long getDataLength ()
	{
		return (dataLength);
	}
	
	public BlockFile getStream ()
	{
		return (stream);
	}
	
	public void setStream (BlockFile file)
	{
		stream = file;
	}
		
	public ValueHolder getValue (int resultType, BlockingCursor cursor)
	throws CodecException, SQLException
	{
		ValueHolder holder = null;
		
		// Result type 2004 selects the binary forms; all others produce character forms.
		if (conn.holder.resultType == 2004)
		{
			holder = conn.holder.newBlobValue();
			if (isNull)
				holder.setNull();
			else
			{
				switch(dataType)
				{
					case 3:
						holder.setBlob (new DB2BlobImpl(conn.holder, stmt, cursor));
						break;
					case 1:
						// Inline data replaces the blob holder with a plain binary holder.
						holder = conn.holder.newBinaryValue();
						holder.setBytes (getBytes (dataBytes));
						break;
					default:
						holder.setBlob (new DB2BlobImpl (dataLength, conn.holder, stream));
						break;
				}
			}
		}
		else
		{
			holder = conn.holder.newCharStreamValue();
			if (isNull)
				holder.setNull();
			else
			{
				switch(dataType)
				{
					case 3:
						holder.setClob (new BlobValue(conn.holder, stmt, cursor));
						break;
					case 1:
						if (resultType == 20)
						{
							// The buffer allows charSize chars per byte, so 100 bytes at size 2
							// needs 200 chars.
							int len = (int)dataLength * stmt.statementHandle.charSize();
							// A new buffer is made unless reuse is allowed and the old one is big
							// enough, since the previous clob may still hold it.
							if (charBuffer == null || !reuseCharBuffer || charBuffer.length < len)
								charBuffer = new char[len];
							charCount = stmt.statementHandle.decodeChars (dataBytes, 0, (int)dataLength, charBuffer, 0);
							holder.setClob (new BlobValue(conn.holder, charBuffer, charCount, stmt));
							// The buffer now belongs to the returned clob, so the next call must
							// not overwrite it.
							reuseCharBuffer = false;
						}
						else
						{
							holder = conn.holder.newValue();
							holder.setString (stmt.statementHandle.decode (dataBytes, 0, (int) dataLength));
						}
						break;
					default:
						holder.setClob (new BlobValue(conn.holder, stream));
						break;
				}
			}
		}
		return (holder);
	}
	
	public void sendValue ()
	throws CodecException, SQLException
	{
		if (dataType == 1)
		{
			if (conn.holder.resultType == 2004)
			{
				if (isNull)
					stmt.cursorRef.setInt (2);
				else
					stmt.cursorRef.setBytes (dataBytes);
			}
			else
			{
				if (isNull)
					stmt.cursorRef.setInt (10);
				else
				{
					String x = stmt.statementHandle.decode (dataBytes, 0, (int) dataLength);
					stmt.cursorRef.setString (x);
				}
			}
		}
		else
		{
			if (conn.holder.resultType == 2004)
			{
				// Non-inline values are always passed on as stream-backed objects, without a null
				// check.
				stmt.cursorRef.setBlob (new DB2BlobImpl (dataLength, conn.holder, stream));
			}
			else
			{
				stmt.cursorRef.setClob (new BlobValue(conn.holder, stream));
			}
		}
			
	}
	
	public int getDataType()
	{
		return(dataType);
	}
	
	public byte [] getLocator()
	{
		return(locatorBytes);
	}
	
	public void setLocator(byte [] bytes)
	{
		locatorBytes = bytes;
	}

}
