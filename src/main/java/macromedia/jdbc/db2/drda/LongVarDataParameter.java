/*
 * Sends and receives a long character value in the DRDA wire format, where the received value is
 * inline bytes, an eight-byte locator, or a BlockFile stream handed in through setReply.
 * writeFields encodes the bound value and writes its length, materialising character streams into
 * a BlockFile so the encoded byte count is known before anything is sent. reset or readHeader
 * first fill precision and columnCount, and readFields uses columnCount to decide how the type and
 * length are laid out. createSection and execute rely on the dataType, dataLength, dataBytes,
 * locatorBytes and stream left by readFields. In execute, unlike createSection's bytes-or-string
 * choice for inline data, the connection's xmlDescribeType alone decides between LOB or bytes
 * values and reference or string values.
 */
package macromedia.jdbc.db2.drda;

import java.sql.SQLException;

import macromedia.db2util.BlockFile;
import macromedia.db2util.CodecException;
import macromedia.jdbc.db2.BlobValue;
import macromedia.jdbc.db2.DB2BlobImpl;
import macromedia.jdbc.db2base.ConnectionHolder;
import macromedia.jdbc.db2base.WarningCollector;
import macromedia.jdbc.db2base.ErrorFactory;
import macromedia.jdbc.db2base.LimitedInputStream;
import macromedia.jdbc.db2base.TrackingReader;
import macromedia.jdbc.db2base.BaseData;

/**
 * A long parameter whose data arrives inline, as a locator or as a separate stream.
 */
public class LongVarDataParameter extends DrdaDataType
{
	private static String footprint = "$Revision: #11 $";
	/**
	 * Form of the received value: 1 is inline bytes, 3 is a locator, and anything else is read
	 * through stream.
	 */
	int dataType;
	/**
	 * Byte length of the value, set by reset and then overwritten by readFields for each row.
	 */
	long dataLength;
	byte [] dataBytes;
	byte [] locatorBytes;
	public BlockFile stream;
	/**
	 * Decoded characters for inline values returned as references, together with charCount, the
	 * number of valid characters.
	 */
	char [] charBuffer;
	int charCount;

    public LongVarDataParameter (DrdaDescriptor stmt, DrdaConnection conn, boolean extColInfo)
	{
		super (stmt, conn, extColInfo);
		
		// extColInfo only chooses between the two type code pairs; every other setting is the same
		// in both cases.
		if (extColInfo)
		{
			drdaType = 199;
			sqlType = 989;
		}
		else
		{
			drdaType = 198;
			sqlType = 988;
		}
		isLob = true;
		isVariableLength = true;
		lengthMode = 1;
		isInput = false;
	}


	public void writeFields (DrdaPacketWriter requestor, ErrorFactory factory)
	throws CodecException, SQLException
	{
		
		// From server major version 8 on, a marker byte and a long length are written; older
		// servers get an int length.
		if (context.productMajor >= 8)
		{
			requestor.writeByte (2);
			// Character-stream codes 14, 15, 17, 18 and 20 are buffered first, code 16 is already
			// a LimitedInputStream, and any other code is sent as an encoded string.
			switch (descriptor.value.getTypeCode())
			{
				case 14:
				case 15:
				case 17:
				case 18:
				case 20:
				{
					// copy the value into a block file so that its size is known before sending
					BlockFile blob = new BlockFile();
					// The first stream is used only to count characters; a second stream from the
					// value is what actually gets encoded.
					long len = ((TrackingReader)descriptor.value.getCharacterStream (-1, 
						context.connection.baseConnection, context.exceptions)).getLength();
					
					context.mixedConverter.encodeTo (descriptor.value.getCharacterStream (-1, 
						context.connection.baseConnection, context.exceptions), 
						(int) len, blob.getOutputStream());
					 
					blob.size();
					// Swapping the bound value for a size-limited stream over the encoded bytes
					// means the length written is the number of encoded bytes.
					LimitedInputStream input = new LimitedInputStream (blob.getInputStream(), blob.size(), 
						context.connection.baseConnection, factory);
					descriptor.value.setTypedValue(16, input);

					requestor.writeLong((int)((LimitedInputStream)descriptor.value.getObject()).getLength());
					break;
				}
				case 16:
				{
					requestor.writeLong((int)((LimitedInputStream)descriptor.value.getObject()).getLength());
					break;
				}
				default:
				{
					// The encoded bytes are stored back into the value, so the length written
					// afterwards is the post-encoding byte count.
					descriptor.value.setBytes(context.mixedConverter.encode(descriptor.value.getStringAt(-1, context.exceptions)));
					requestor.writeLong(descriptor.value.getBytesAt(-1, context.exceptions).length);
					break;
				}
			}						
		}
		else
		{
			descriptor.value.setBytes(context.mixedConverter.encode(descriptor.value.getStringAt(-1, context.exceptions)));
			requestor.writeInt(descriptor.value.getBytesAt(-1, context.exceptions).length);
		}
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

		// With progressive streaming only a four-byte length is read; dataType keeps its earlier value.
		if (context.supportsStreams)
		{
			 dataLength = readLobLength(handler.input);
			if (dataLength > 0)
			{
				descriptor.isUpdatable = true;
				descriptor.isForwardOnly = false;
			}
			else
			{
				descriptor.isUpdatable = false;
				descriptor.isForwardOnly = false;
			}
			return;
		}
		// The value -32759 here is 32777 viewed as a short, the marker reset stores. It means a
		// type byte plus an eight-byte length (nine bytes); any other value means a four-byte
		// length with no type byte.
		if ((short)descriptor.columnCount == -32759)
		{
			if (handler.input.chunkLength - handler.input.chunkPos < 9) 
				handler.readRows (9, diag);
			
			dataType = handler.input.readUnsignedByteAsShort();
			dataLength = (int)handler.input.readLong();
		}
		else
		{
			if (handler.input.chunkLength - handler.input.chunkPos < 4) 
				handler.readRows (4, diag);
			dataLength = handler.input.readInt();
		}
		if (dataType == 1)
		{
			// The long length is narrowed to int and a negative value is refused before any read
			// or allocation.
			int len = (int)dataLength;
			if (len < 0)
				throw new SQLException ("Invalid data length received from server: " + dataLength);
			if (handler.input.chunkLength - handler.input.chunkPos < len) 
				handler.readRows (len, diag);

			// The buffer is reallocated whenever the length differs from the previous row's, even
			// if the new value is shorter.
			if (dataBytes == null || dataBytes.length != len)
				dataBytes = new byte[len];
			handler.input.readBytes (dataBytes, 0, len);			
			// Only inline data makes the descriptor forward-only and read-only; the locator and
			// stream branches leave it updatable.
			descriptor.isUpdatable = false;
			descriptor.isForwardOnly = true;
		}
		else if (dataType == 3)
		{
			if (handler.input.chunkLength - handler.input.chunkPos < 8) 
				handler.readRows (8, diag);
			
			// A locator is a fixed eight bytes, so one buffer serves every row.
			if (locatorBytes == null)
				locatorBytes = new byte[8];
			handler.input.readBytes (locatorBytes, 0, 8);
			descriptor.isUpdatable = true;
			descriptor.isForwardOnly = false;
			descriptor.isClosed = false;
			
		}
		else
		{
			descriptor.isUpdatable = true;
			descriptor.isForwardOnly = false;
		}
	}

	
    public void reset (int precision, int scale, int nullability, long length)
	{
		// Precision 32777 with scale 0, or a length above Integer.MAX_VALUE, makes precision and
		// fetch size unbounded; for example, precision 100 with length 500 gives 500 for both.
		if (scale == 0 && precision == 32777)
		{
			descriptor.precision = Integer.MAX_VALUE;
			descriptor.fetchSize = Integer.MAX_VALUE;
		}
		else if (length > Integer.MAX_VALUE)
		{
			descriptor.precision = Integer.MAX_VALUE;
			descriptor.fetchSize = Integer.MAX_VALUE;
		}
		else
		{
			descriptor.precision = (int)length;
			descriptor.fetchSize = descriptor.precision;
		}
		dataLength = length;
		// columnCount holds the precision; zero is replaced by 32777 so that the short test in
		// readFields sees -32759 and expects the nine-byte form.
		descriptor.columnCount = precision;
		descriptor.rowCount = 0;
		descriptor.scale = 0;
		
		if (descriptor.columnCount == 0)
			descriptor.columnCount = 32777;

	}


	public void readHeader (DrdaReplyHandler handler, WarningCollector diag)
	throws CodecException, SQLException
	{
		// The short read here sets columnCount, and precision follows it only if reset left
		// precision at zero; -32759 gives unbounded precision.
		descriptor.columnCount = handler.input.readShort();
		
		if (descriptor.precision == 0)
		{
			if ((short)descriptor.columnCount == -32759)
			{
				descriptor.precision = Integer.MAX_VALUE;
				descriptor.fetchSize = Integer.MAX_VALUE;
			}
			else
			{
				descriptor.precision = descriptor.columnCount;
				descriptor.fetchSize = descriptor.columnCount;
			}
		}
		
		descriptor.rowCount = 0;
		descriptor.scale = 0;

	}
	
	public long getLength ()
	{
		return (dataLength);
	}
	
	public BlockFile getReply ()
	{
		return (stream);
	}
	
	/**
	 * The BlockFile set here is what createSection and execute wrap for values that are neither
	 * inline nor locators.
	 */
	public void setReply (BlockFile file)
	{
		stream = file;
	}
		
	public macromedia.jdbc.db2base.BaseData createSection (int resultType, BlockingCursor cursor)
	throws CodecException, SQLException
	{
		BaseData holder = null;
		
		// xmlDescribeType 2004 selects LOB holders (type 19, or type 2 bytes for inline data); any
		// other value selects reference holders (type 20, or type 10 strings for inline data when
		// resultType is not 20).
		if (context.connection.xmlDescribeType == 2004)
		{
			holder = BaseData.create(19, context.connection.baseConnection);
			if (isNull)
				holder.setNull();
			else
			{
				switch(dataType)
				{
					case 3:
						// The locator case builds its LOB from the descriptor and cursor instead
						// of from bytes held in this object.
						holder.setLob(new DB2BlobImpl(context.connection, descriptor, cursor));
						break;
					case 1:
						// Inline data discards the LOB holder for a bytes holder, and copies the
						// array because readFields may reuse dataBytes for the next row.
						holder = BaseData.create(2, context.connection.baseConnection);
						holder.setBytes (copyBytes (dataBytes));
						break;
					default:
						holder.setLob(new DB2BlobImpl (dataLength, context.connection, stream));
						break;
				}
			}
		}
		else
		{
			holder = BaseData.create(20, context.connection.baseConnection);
			if (isNull)
				holder.setNull();
			else
			{
				switch(dataType)
				{
					case 3:
						holder.setRef(new BlobValue(context.connection, descriptor, cursor));
						break;
					case 1:
						if (resultType == 20)
						{
							// Space is reserved for dataLength times bytes-per-char; 50 bytes at 3
							// bytes per char gives 150 chars.
							int len = (int)dataLength * descriptor.codec.getBytesPerChar();
							if (charBuffer == null || !charBufferReusable || charBuffer.length < len)
								charBuffer = new char[len];
							charCount = descriptor.codec.decode (dataBytes, 0, (int)dataLength, charBuffer, 0);
							holder.setRef(new BlobValue(context.connection, charBuffer, charCount, descriptor));
							// The BlobValue keeps a reference to charBuffer, so the flag is
							// cleared to stop the next row from overwriting it.
							charBufferReusable = false;
						}
						else
						{
							holder = BaseData.create(10, context.connection.baseConnection);
							holder.setString (descriptor.codec.decode (dataBytes, 0, (int) dataLength));
						}
						break;
					default:
						holder.setRef(new BlobValue(context.connection, stream));
						break;
				}
			}
		}
		return (holder);
	}
	
	public void execute ()
	throws CodecException, SQLException
	{
		// Inline values become raw bytes under xmlDescribeType 2004 and decoded strings otherwise.
		if (dataType == 1)
		{
			if (context.connection.xmlDescribeType == 2004)
			{
				if (isNull)
					descriptor.value.setNullOfType(2);
				else
					descriptor.value.setBytes (dataBytes);
			}
			else
			{
				if (isNull)
					descriptor.value.setNullOfType(10);
				else
				{
					String x = descriptor.codec.decode (dataBytes, 0, (int) dataLength);
					descriptor.value.setString (x);
				}
			}
		}
		else
		{
			if (context.connection.xmlDescribeType == 2004)
			{
				// Non-null non-inline values are passed on as stream-backed objects.
				if (isNull)
					descriptor.value.setNullOfType(19);
				else
					descriptor.value.setLob(new DB2BlobImpl (dataLength, context.connection, stream));
			}
			else
			{
				if (isNull)
					descriptor.value.setNullOfType(20);
				else
					descriptor.value.setRef(new BlobValue(context.connection, stream));
			}
		}
			
	}
	
	public int getType()
	{
		return(dataType);
	}
	
	public byte [] getPayload()
	{
		// Returns the locator read for dataType 3, or the array last given to setPayload.
		return(locatorBytes);
	}
	
	public void setPayload(byte [] bytes)
	{
		locatorBytes = bytes;
	}

}
