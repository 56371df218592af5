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
public class LongVarDataAltParameter extends BaseRequest
{
	private static String footprint = "$Revision: #11 $";
	int dataType;
	long dataLength;
	byte [] dataBytes;
	byte [] locatorBytes;
	public BlockFile stream;
	char [] charBuffer;
	int charCount;

    public LongVarDataAltParameter (DrdaStatement stmt, DrdaConnection conn, boolean extColInfo)
	{
		super (stmt, conn, extColInfo);
		
		if (extColInfo)
		{
			queryCodepoint = 197;
			extQueryCodepoint = 989;
		}
		else
		{
			queryCodepoint = 196;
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
		
		// Version 8 or later servers get a marker byte and an eight-byte length; older ones a
		// four-byte length only.
		if (conn.serverVersion >= 8)
		{
			requestor.writeByte (2);
			// Reader and stream types are buffered into a block file first so their byte size is
			// known.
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
						((ConnectionHolder) conn.holder).connection, conn.session)).getLength();
					
					conn.charConverter.writeBlock (stmt.cursorRef.getObject (-1, 
						((ConnectionHolder) conn.holder).connection, conn.session), 
						(int) len, blob.getOutputStream());
					 
					blob.size();
					LimitedInputStream input = new LimitedInputStream (blob.getInputStream(), blob.size(), 
						((ConnectionHolder) conn.holder).connection, factory);
					// The cursor value is swapped for a type-16 stream over the buffered copy.
					stmt.cursorRef.setObject (16, input);

					// The size is cast to int, so values of 2 GB or more do not fit.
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
					// Other values are encoded first so the length written counts encoded bytes.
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

		// With LOB support only the length is read; dataType is left unchanged.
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
		// This column length means a type byte then an eight-byte length, 9 bytes in all.
		if ((short)stmt.columnCount == -32759)
		{
			if (handler.input.limit - handler.input.position < 9) 
				handler.readRows (9, diag);
			
			dataType = handler.input.readUnsignedByte();
			// The long length is cut to int, so very large lengths become wrong or negative.
			dataLength = (int)handler.input.readLong();
		}
		else
		{
			if (handler.input.limit - handler.input.position < 4) 
				handler.readRows (4, diag);
			dataLength = handler.input.readInt();
		}
		// Type 1 is inline, type 3 an eight-byte locator, anything else a separate stream.
		if (dataType == 1)
		{
			int len = (int)dataLength;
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
		// Precision 32777 with scale 0, or a length past int range, sets precision and fetch size
		// to the maximum.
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
		
		// Zero precision is stored as 32777 to match the unsized-column case.
		if (stmt.columnCount == 0)
			stmt.columnCount = 32777;

	}


	public void readTypeLength (DrdaReplyHandler handler, Diagnostics diag)
	throws CodecException, SQLException
	{
		stmt.columnCount = handler.input.readShort();
		
		// Only fills in precision if the descriptor left it at zero.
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
							// Chars needed are bytes times charSize, e.g. 50 bytes at size 2 gives
							// 100.
							int len = (int)dataLength * stmt.statementHandle.charSize();
							if (charBuffer == null || !reuseCharBuffer || charBuffer.length < len)
								charBuffer = new char[len];
							charCount = stmt.statementHandle.decodeChars (dataBytes, 0, (int)dataLength, charBuffer, 0);
							holder.setClob (new BlobValue(conn.holder, charBuffer, charCount, stmt));
							// The buffer is handed to the clob, so reuse is turned off for the
							// next call.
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
			// This version picks bytes or string by output-parameter status rather than result
			// type.
			if (stmt.isOutputParam)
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
			// Non-inline values are sent only as a type-20 marker, with no data or null check.
			stmt.cursorRef.setInt (20);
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
