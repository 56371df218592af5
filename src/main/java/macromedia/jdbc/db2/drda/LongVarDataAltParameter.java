/*
 * Sends and receives a long character value in the DRDA wire format, where the received value is
 * one of three forms: inline bytes, an eight-byte locator, or a BlockFile stream supplied through
 * setReply. On send, writeFields encodes the bound value and writes its length, first copying
 * character streams into a BlockFile so the encoded size is known. On receive, reset or readHeader
 * set the descriptor's precision and columnCount, and readFields then reads the null indicator,
 * the optional type byte and the length, followed by the inline bytes or the locator.
 * createSection and execute turn the state left by readFields (dataType, dataLength, dataBytes,
 * locatorBytes, stream) into a value object, so readFields must run first for each row.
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
public class LongVarDataAltParameter extends DrdaDataType
{
	private static String footprint = "$Revision: #11 $";
	/**
	 * Form of the received value: 1 means inline bytes in dataBytes, 3 means a locator in
	 * locatorBytes, and any other value means the data is taken from stream.
	 */
	int dataType;
	/**
	 * Byte length of the value; reset sets it from the described length and readFields overwrites
	 * it for each row.
	 */
	long dataLength;
	byte [] dataBytes;
	byte [] locatorBytes;
	public BlockFile stream;
	/**
	 * Decoded characters for inline values handed out as references; reused across rows only while
	 * charBufferReusable allows it.
	 */
	char [] charBuffer;
	int charCount;

    public LongVarDataAltParameter (DrdaDescriptor stmt, DrdaConnection conn, boolean extColInfo)
	{
		super (stmt, conn, extColInfo);
		
		// The extended-column-info flag only chooses which pair of type codes is used; both
		// variants are variable-length LOBs.
		if (extColInfo)
		{
			drdaType = 197;
			sqlType = 989;
		}
		else
		{
			drdaType = 196;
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
		
		// Servers at major version 8 or later get a marker byte and a long length; earlier servers
		// get an int length of the encoded string bytes.
		if (context.productMajor >= 8)
		{
			requestor.writeByte (2);
			// Codes 14, 15, 17, 18 and 20 are read as character streams, code 16 is already a
			// LimitedInputStream, and every other code is read as a string.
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
					// The value is asked for its character stream twice, first only to learn the
					// character count and then again to encode that many characters.
					long len = ((TrackingReader)descriptor.value.getCharacterStream (-1,
						context.connection.baseConnection, context.exceptions)).getLength();
					
					context.mixedConverter.encodeTo (descriptor.value.getCharacterStream (-1, 
						context.connection.baseConnection, context.exceptions), 
						(int) len, blob.getOutputStream());
					 
					blob.size();
					// The bound value is replaced by a stream over the encoded bytes, limited to
					// the BlockFile's size, so the length written next is the encoded byte count
					// rather than the character count.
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
					// The string is encoded once and stored back as bytes, so the length written
					// is the byte count after encoding, which may differ from the character count.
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

		// With stream support only the LOB length is read and dataType keeps its previous value; a
		// positive length leaves the descriptor updatable, while zero does not.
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
		// When columnCount read as a short is -32759, a one-byte type and an eight-byte length
		// follow (nine bytes). Otherwise only a four-byte length follows and dataType is left
		// unchanged.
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
			// The length is narrowed to int before use; a negative result is rejected before any
			// buffer is allocated.
			int len = (int)dataLength;
			if (len < 0)
				throw new SQLException ("Invalid data length received from server: " + dataLength);
			if (handler.input.chunkLength - handler.input.chunkPos < len) 
				handler.readRows (len, diag);

			// The buffer from the previous row is reused only when its length matches exactly.
			if (dataBytes == null || dataBytes.length != len)
				dataBytes = new byte[len];
			handler.input.readBytes (dataBytes, 0, len);			
			// Inline data makes the descriptor forward-only and not updatable, unlike the locator
			// and stream cases.
			descriptor.isUpdatable = false;
			descriptor.isForwardOnly = true;
		}
		else if (dataType == 3)
		{
			if (handler.input.chunkLength - handler.input.chunkPos < 8) 
				handler.readRows (8, diag);
			
			// A locator is always eight bytes, so the buffer is allocated once and then reused.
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
		// Precision 32777 with scale 0, or a length beyond int range, gives unbounded precision
		// and fetch size; otherwise both equal the length, so length 4096 gives 4096 for each.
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
		// Precision is kept in columnCount, which readFields tests as a short. A zero becomes
		// 32777, and 32777 as a short is -32759, so it selects the nine-byte type-and-length form.
		descriptor.columnCount = precision;
		descriptor.rowCount = 0;
		descriptor.scale = 0;
		
		if (descriptor.columnCount == 0)
			descriptor.columnCount = 32777;

	}


	public void readHeader (DrdaReplyHandler handler, WarningCollector diag)
	throws CodecException, SQLException
	{
		// The two-byte value read here becomes the columnCount that readFields tests; precision is
		// derived from it only when reset has not already set a non-zero one.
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
	 * Supplies the BlockFile that createSection and execute wrap when the value is neither inline
	 * nor a locator.
	 */
	public void setReply (BlockFile file)
	{
		stream = file;
	}
		
	public macromedia.jdbc.db2base.BaseData createSection (int resultType, BlockingCursor cursor)
	throws CodecException, SQLException
	{
		BaseData holder = null;
		
		// With xmlDescribeType 2004 the value becomes a LOB holder (type 19), or a bytes holder
		// when inline. Otherwise it becomes a reference holder (type 20), or a string holder when
		// inline and resultType is not 20.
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
						// A locator-backed LOB is built from the descriptor and cursor rather than
						// from bytes held here.
						holder.setLob(new DB2BlobImpl(context.connection, descriptor, cursor));
						break;
					case 1:
						// Inline bytes replace the LOB holder with a bytes holder, and the array
						// is copied because readFields may refill dataBytes for a later row.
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
							// The buffer is sized as dataLength times bytes-per-char; for example,
							// 100 bytes at 2 bytes per char reserves 200 chars.
							int len = (int)dataLength * descriptor.codec.getBytesPerChar();
							if (charBuffer == null || !charBufferReusable || charBuffer.length < len)
								charBuffer = new char[len];
							charCount = descriptor.codec.decode (dataBytes, 0, (int)dataLength, charBuffer, 0);
							holder.setRef(new BlobValue(context.connection, charBuffer, charCount, descriptor));
							// The buffer now belongs to the BlobValue, so clearing the flag makes
							// the next row allocate a new one.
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
		// Inline values go to output parameters as raw bytes and to all other parameters as
		// decoded strings.
		if (dataType == 1)
		{
			if (descriptor.isOutputParam)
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
			// Non-inline values are passed on as stream-backed objects.
			if (isNull)
				descriptor.value.setNullOfType(20);
			else
				descriptor.value.setRef(new BlobValue(context.connection, stream));
		}
			
	}
	
	public int getType()
	{
		return(dataType);
	}
	
	/**
	 * Returns the eight-byte locator read for dataType 3, or whatever setPayload last stored.
	 */
	public byte [] getPayload()
	{
		return(locatorBytes);
	}
	
	public void setPayload(byte [] bytes)
	{
		locatorBytes = bytes;
	}

}
