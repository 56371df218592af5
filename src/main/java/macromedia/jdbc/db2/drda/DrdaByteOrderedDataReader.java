/*
 * Decodes DRDA data read from the connection socket into bytes, integers, longs and converted
 * strings, hiding the split of each DSS into chunks. The reader reads a chunk header wherever a
 * chunk boundary falls, then copies bytes either from the socket buffer (inputBuffer), from a
 * decompressed copy of a compressed chunk, or from a caller-filled multi-byte buffer, depending on
 * state. Before the socket is read again, bytes saved earlier into a ReplayBuffer are served
 * first. Callers read a DSS header with readHeader, decode its fields, and then call finishRead or
 * skipRemainingData so the next DSS starts at a chunk header.
 */
package macromedia.jdbc.db2.drda;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.Socket;
import java.sql.SQLException;

import macromedia.db2util.BlockFile;
import macromedia.db2util.AbstractCodec;
import macromedia.db2util.CodecException;
import macromedia.db2util.ReplayBuffer;

/**************************************************************************************************
 * This class is used for decoding DRDA data. It provides low level read functions
 * for the different data types (bytes, shorts, strings, longs, etc). It manages DRDA
 * data in fixed length & multibyte buffers and can expose DRDA data through a java.io.InputStream.
 * DRDA chunking is handled transparently for the caller.
 * This Class reads data from a socket that is formatted under the DRDA protocol.
 **************************************************************************************************
 */

public class DrdaByteOrderedDataReader
{
 private static String footprint = "$Revision: #15 $";

/**
 * Read modes: NORMAL reads inputBuffer, COMPRESSED reads decompressedBuffer, MULTIBYTE reads
 * multiByteBuffer until it is used up and then returns to previousState.
 */
private static final int STATE_NORMAL = 1;
private static final int STATE_COMPRESSED = 2;
private static final int STATE_MULTIBYTE = 3;

public DrdaConnection connection;
protected AbstractCodec charConverter;
public Socket socket;
private java.io.InputStream inputStream = null;

/**
 * previousState holds the mode to return to once a multi-byte read has consumed every buffered
 * byte.
 */
public int state = STATE_NORMAL;
public int previousState = STATE_NORMAL;
/**
 * bufferPos..bufferEnd is the unread part of inputBuffer; bufferEnd is the count returned by the
 * last stream or replay read.
 */
private int bufferEnd;
private int bufferPos;
/**
 * objectType is the first 16-bit word of the DSS header; isObjectComplete treats it as a length
 * unless it equals 0x8004 or 0x8008.
 */
public int objectType = 0;
public int commandCode = 0;
/**
 * dssOffset is the getPosition value where the current DSS header began, so it is relative to
 * whichever buffer was active at that moment.
 */
public long dssOffset = 0;
/**
 * Set only when objectType is 0x8008, from the 4 bytes that follow the command code.
 */
public int correlationToken = 0;
/**
 * Payload of a compressed chunk after it passes through the compressor, read by decompressedPos up
 * to decompressedLength.
 */
private byte[] decompressedBuffer;
private byte[] compressedBuffer;
private int decompressedLength;
private int decompressedPos;
/**
 * Built lazily by decompressChunk from the connection's encryption settings when no copy has been
 * made yet.
 */
DrdaEncryption compressor; 
/**
 * Filled by readRemaining, readAppend, bufferChunk or appendBytes, and consumed after
 * beginMultiByteRead switches to STATE_MULTIBYTE.
 */
private byte[] multiByteBuffer;
private int multiBytePos;
public int multiByteLength;
/**
 * Default size of multiByteBuffer, 65534 bytes; larger buffers are allocated only when a request
 * needs more.
 */
private final int maxBufferSize = 0xFFFE;

/**
 * chunkPos counts bytes of the current chunk consumed, header included; 0 means no header has been
 * read for the next chunk yet.
 */
public int chunkPos;
/**
 * True when the last chunk header had a non-zero high nibble in its fourth byte; fillBuffer also
 * sets it.
 */
public boolean chained;

/**
 * Holds the last 6-byte or 2-byte chunk header; the first 2 bytes give the chunk length and
 * continuation bit.
 */
private byte[] headerBuffer;
public int chunkLength; // could be private
/**
 * Number of header bytes already in inputBuffer when a header straddles a buffer refill.
 */
private int partialHeaderLength;
private boolean compressed = false;
/**
 * moreChunks is the continuation bit of the last header; while it is set the next header is 2
 * bytes instead of 6.
 */
public boolean moreChunks;
/**
 * endOfDss is set by a 2-byte continuation header without a further continuation, and cleared by
 * resetChunk.
 */
public boolean endOfDss;
private int headerSize;
// motorola(true) or intel(false) byte order
public boolean bigEndian;
protected byte[] scratchBuffer;
private byte[] inputBuffer;

/**
 * Holds DSS bytes to be read again before the socket; refillBuffer and fillBufferAtLeast drain it
 * first when it has data.
 */
private ReplayBuffer replayBuffer;

/**
 * Set by close so later finishRead calls return at once.
 */
private boolean closed = false;
/**
 * Limit for the next getInputStream stream; each stream copies it into its own limit field when
 * created.
 */
private int streamLimit;

/**************************************************************************************************
 * Constructor
 **************************************************************************************************
 */
public DrdaByteOrderedDataReader( AbstractCodec charConverter1,  DrdaConnection connection1 )
{
	// This constructor leaves inputBuffer null; fillBuffer acquires it from the connection before
	// the first read.
	socket = connection1.getSocket();
	bigEndian = true;
	scratchBuffer = new byte[ 256 ];
	charConverter = charConverter1;
	connection = connection1;
	headerBuffer = new byte[ 6 ];
	try{ inputStream = socket.getInputStream(); }
	catch( Exception e ) { }	
}

/**************************************************************************************************
 * Constructor
 **************************************************************************************************
 */
public DrdaByteOrderedDataReader( BlockFile witness, int cvn, AbstractCodec charConverter1, 
	DrdaConnection connection1 ) throws CodecException
{
	// The ReplayBuffer is built from the given BlockFile and cvn so saved data can be read before
	// the socket.
	socket = connection1.getSocket();
	replayBuffer = new ReplayBuffer( witness, cvn );
	bigEndian = true;
	scratchBuffer = new byte[ 256 ];
	charConverter = charConverter1;
	connection = connection1;
	headerBuffer = new byte[ 6 ];

	// A cvn of 6 or more starts the reader in chained mode, so the first read expects a chunk
	// header to follow.
	if( cvn >= 6 )
		chained = true;
	else
		chained = false;

	try{ inputStream = socket.getInputStream(); }
	catch( Exception e ) { }

	// The buffer comes from the connection and is given back by close through releaseBuffer.
	if( inputBuffer == null )
		inputBuffer = connection.acquireBuffer();
}

/**
 * Only the socket and its stream change; buffered bytes and chunking state stay as they are.
 */
public void setSocket( Socket socket1 )
{
	socket = socket1;
	try{ inputStream = socket.getInputStream(); }
	catch( Exception e ) { }
}

/**
 * Builds this reader's own DrdaEncryption from c's protocol version, secret key and IV spec
 * instead of sharing c itself.
 */
public void copyCompressor( DrdaEncryption c )
	throws SQLException
{
	compressor = new DrdaEncryption( connection, c.protocolVersion );
	compressor.setSecretKey( c.secretKey );
	compressor.setIvSpec( c.ivSpec );
}

/**
 * True when the active buffer has nothing left: in NORMAL mode the chunk must also announce no
 * continuation, while the other modes compare their own position and length.
 */
final boolean isCurrentChunkConsumed()
{
	switch( state )
	{
		case STATE_NORMAL :
			if( chunkLength == chunkPos && !moreChunks )
				return true;
			break;
		case STATE_COMPRESSED :
			if( decompressedPos == decompressedLength )
				return true;
			break;
		case STATE_MULTIBYTE :
			if( multiBytePos == multiByteLength )
				return true;
			break;
	}
	return false;
}

/**
 * Only meaningful when unchained; a chained DSS never reports a chunk end here.
 */
public boolean isChunkEnd() throws CodecException
{
	return !chained && chunkPos == chunkLength;
}

/**
 * The caller must fill multiByteBuffer first; reads then come from it until multiBytePos reaches
 * multiByteLength, when the saved state returns.
 */
public void beginMultiByteRead()
{
	previousState = state;
	state = STATE_MULTIBYTE;
	multiBytePos = 0;
}

/**
 * Discards buffered multi-byte data without changing the read mode.
 */
public void resetMultiByte()
{
	multiByteLength = 0;
	multiBytePos = 0;
}

/**
 * Reads the rest of the current chunk into multiByteBuffer and returns its length; for example
 * chunkLength 40 with chunkPos 10 buffers 30 bytes.
 */
public int readRemaining()
 throws CodecException, SQLException
{
	if( multiByteBuffer == null )
		multiByteBuffer = new byte[ maxBufferSize ];
	multiByteLength = 0;
	multiByteLength += readBytes( multiByteBuffer, 0, chunkLength - chunkPos );
	// The chunk has been read to its end, so its counters are cleared and the next read starts
	// with a header.
	resetChunk();
	multiBytePos = 0;
	return multiByteLength;
}

/**
 * Reads what is left of the current chunk into multiByteBuffer, appending after the existing bytes
 * when append is true, and returns the count read; length only sizes the buffer. With cutTail, the
 * next continuation header is read right away so the following read starts on data.
 */
public int readAppend( boolean append, int length, boolean cutTail )
 throws CodecException, SQLException
{
	if( multiByteBuffer == null || multiByteBuffer.length < length )
	{
		// Requests above 65534 bytes get a buffer of exactly length bytes, with existing bytes
		// kept when appending.
		if( length > maxBufferSize )
		{
			byte[] temp = new byte[ length ];
			if( append && multiByteLength > 0 )
				System.arraycopy( multiByteBuffer, 0, temp, 0, multiByteLength );
			multiByteBuffer = temp;
		}
		else
			multiByteBuffer = new byte[ maxBufferSize ];
	}

	if( !append )
		multiByteLength = 0;

	int avail;
	int bytes = chunkLength - chunkPos;

	// If the chunk holds more than the free space, only the free space is filled and cutTail is
	// dropped, because the chunk is not finished and no header may be read yet.
	if( bytes > multiByteBuffer.length - multiByteLength )
	{
		bytes = multiByteBuffer.length - multiByteLength;
		cutTail = false;
	}

	avail = readBytes( multiByteBuffer, multiByteLength, bytes );

	multiByteLength += avail;
	multiBytePos = 0;

	if( moreChunks && cutTail )
		readChunkHeader( false );

	return avail;
}

/**
 * Gathers the current chunk and every chained continuation into multiByteBuffer, growing it as
 * needed, and sets multiByteLength to the total.
 */
public void bufferChunk()
 throws CodecException, SQLException
{
	int avail = availableInChunk();
	int length = 0;

	while( avail > 0 )
	{
		if( multiByteBuffer == null )
		{
			if( avail > maxBufferSize )
				multiByteBuffer = new byte[ avail ];
			else
				multiByteBuffer = new byte[ maxBufferSize ];
		}
		else if( multiByteBuffer.length < length + avail )
		{
			byte[] temp = new byte[ length + avail ];
			if( length > 0 )
				System.arraycopy( multiByteBuffer, 0, temp, 0, length );
			multiByteBuffer = temp;
		}

		// Passing false keeps readBytesInto from resetting the chunk or reading headers, so this
		// loop controls the headers itself.
		length += readBytesInto( multiByteBuffer, length, avail, false );

		if( chained && moreChunks )
		{
			readChunkHeader( false );
			// A continuation header is 2 bytes and readChunkHeader sets chunkPos to 2, so
			// chunkLength - 2 is the payload of the new chunk.
			avail = chunkLength-2;
		}
		else
			avail = 0;
	}
	multiByteLength = length;
	multiBytePos = 0;
}

/**
 * Adds exactly bytes more bytes after multiByteLength; the caller must make sure the buffer has
 * room.
 */
public void appendBytes( int bytes )
 throws CodecException, SQLException
{
	if( multiByteBuffer == null )
		multiByteBuffer = new byte[ maxBufferSize ];
	readBytes( multiByteBuffer, multiByteLength, bytes );
	multiByteLength += bytes;
}

/**
 * Reads the 4-byte DSS header (object type, then command code) and returns the command code; for
 * object type 0x8008 a 4-byte correlation token follows.
 */
public int readHeader()
	throws CodecException, SQLException
{
	correlationToken = 0;

	// Fast path used across this class: enough bytes are buffered, a chunk header has been read,
	// the read ends strictly before the chunk end so no reset or new header is needed, and the
	// mode is NORMAL.
	if( bufferEnd - bufferPos >= 4 && 
		chunkLength - chunkPos > 4 && chunkPos != 0 && state == STATE_NORMAL )
	{
		int b = bufferPos;
		chunkPos += 4;
		bufferPos += 4;
		objectType   = ( (inputBuffer[ b ] & 0xFF) << 8 ) | 
				 ( (inputBuffer[ b+1 ] & 0xFF) );
		commandCode = ( (inputBuffer[ b+2 ] & 0xFF) << 8 ) | 
				 ( (inputBuffer[ b+3 ] & 0xFF) );
	}
	else
	{
		objectType = readUnsignedShort();
		commandCode = readUnsignedShort();
	}

	// Marks where the header began, 4 bytes back, in the active buffer's coordinates for
	// isObjectComplete.
	dssOffset = getPosition() - 4;

	if( objectType == 0x8008 )
		correlationToken = readInt();

	return commandCode;
}

/**
 * Reads a string stored as two length-prefixed forms: a mixed-byte one first, then a single-byte
 * one. For example lengths 5 then 0 give a 5-byte string decoded with mixedConverter; lengths 0, 0
 * give replace.
 */
public final String readNullableString( String replace )
	throws CodecException, SQLException
{
	String result;
	int len = readShort();

	if( len != 0 )
	{
		result = readStringWithConverter( len, connection.mixedConverter );
		// When the mixed form is present, the 2-byte length of the single-byte form that follows
		// is skipped.
		skip( 2 );
	}
	else
	{
		// The mixed form was empty, so the single-byte length is read next.
		len = readShort();
		if( len != 0 )
			result = readStringWithConverter( len, connection.sbcsConverter );
		else
			result = replace;
	}
	return result;
}

// This readNullableStringOrInt takes an integer as the
// replacement value for a null 
public final String readNullableStringOrInt( int replace )
	throws CodecException, SQLException
{
	String result;
	int len = readShort();

	if( len != 0 )
	{
		result = readStringWithConverter( len, connection.mixedConverter );
		skip( 2 );
	}
	else
	{
		len = readShort();
		if( len != 0 )
			result = readStringWithConverter( len, connection.sbcsConverter );
		else
		{
			// A replacement of -1 yields an empty string; any other value is returned as its
			// decimal text.
			if( replace == -1 )
				result = new String( "" );
			else
				result = Integer.toString( replace );
		}
	}
	return result;
}

/**
 * Reads len bytes with automatic chunk handling, including header reads and resets at chunk
 * boundaries.
 */
public int readBytes( byte[] buf, int off, int len )
	throws CodecException, SQLException
{
	return readBytesInto( buf, off, len, true );
}

public final byte readByte()
	throws CodecException, SQLException
{
	// Reads within the current chunk straight from inputBuffer; otherwise readRawByte handles
	// headers, refills and other modes.
	if( bufferEnd - bufferPos >= 1 && 
		chunkLength - chunkPos > 1 && chunkPos != 0 && state == STATE_NORMAL )
	{
		chunkPos += 1;
		return inputBuffer[ bufferPos++ ];
	}
	else
		return readRawByte();
}


public final short readUnsignedByteAsShort()
	throws CodecException, SQLException
{
	if( bufferEnd - bufferPos >= 1 && 
		chunkLength - chunkPos > 1 && chunkPos != 0 && state == STATE_NORMAL )
	{
		chunkPos += 1;
		return (short)(inputBuffer[ bufferPos++ ] & 0xFF);
	}
	else
		return (short)(readRawByte() & 0xFF);
}

public final int readUnsignedByteAsInt()
	throws CodecException, SQLException
{
	if( bufferEnd - bufferPos >= 1 && 
		chunkLength - chunkPos > 1 && chunkPos != 0 && state == STATE_NORMAL )
	{
		chunkPos += 1;
		return (inputBuffer[ bufferPos++ ] & 0xFF);
	}
	else
		return (readRawByte() & 0xFF);

}


/**
 * Assembles a signed 16-bit value in the current byte order; only the low byte is masked, so the
 * high byte keeps its sign.
 */
public final short readShort()
	throws CodecException, SQLException
{
	if( bigEndian )
	{
		if( bufferEnd - bufferPos >= 2 && 
			chunkLength - chunkPos > 2 && chunkPos != 0 && state == STATE_NORMAL )
		{
			int b = bufferPos;
			chunkPos += 2;
			bufferPos += 2;
			return (short)(( inputBuffer[ b ] << 8 ) | 
					 ( (inputBuffer[ b+1 ] & 0xFF) ));
		}
		else
		{
			// Java evaluates the left operand first, so the first byte read lands in the high
			// half.
			return (short)(( readRawByte() << 8 ) |
					 ( (readRawByte() & 0xFF) ));
		}
	}
	else
	{
		if( bufferEnd - bufferPos >= 2 && 
			chunkLength - chunkPos > 2 && chunkPos != 0 && state == STATE_NORMAL )
		{
			int b = bufferPos;
			chunkPos += 2;
			bufferPos += 2;
			return (short)((inputBuffer[ b ] & 0xFF) | 
					 ( inputBuffer[ b+1 ] << 8));
		}
		else
		{
			return (short)((readRawByte() & 0xFF) |
					 (readRawByte() << 8));
		}
	}
}

/**
 * Same as readShort but both bytes are masked, giving a value from 0 to 65535.
 */
public final int readUnsignedShort()
	throws CodecException, SQLException
{
	if( bigEndian )
	{
		if( bufferEnd - bufferPos >= 2 && 
			chunkLength - chunkPos > 2 && chunkPos != 0 && state == STATE_NORMAL )
		{
			chunkPos += 2;
			return ((( inputBuffer[ bufferPos++ ] & 0xFF ) <<8 ) |
					 (inputBuffer[ bufferPos++ ] & 0xFF));
		}
		else
		{
			return ((( readRawByte() & 0xFF ) <<8 ) |
					 ((int)readRawByte() & 0xFF));
		}
	}
	else
	{
		if( bufferEnd - bufferPos >= 2 && 
			chunkLength - chunkPos > 2 && chunkPos != 0 && state == STATE_NORMAL )
		{
			chunkPos += 2;
			return ((inputBuffer[ bufferPos++ ] & 0xFF) |
					 (( inputBuffer[ bufferPos++ ] & 0xFF) <<8));
		}
		else
		{
			return ((readRawByte() & 0xFF) |
					 (((int)readRawByte() &0xFF)<<8));
		}
	}
}

/**
 * Reads a 32-bit value in the current byte order, either from inputBuffer or through readBytesInto
 * when the value crosses a buffer or chunk boundary.
 */
public final int readInt()
	throws CodecException, SQLException
{
	if( bufferEnd - bufferPos >= 4 && 
		chunkLength - chunkPos > 4 && chunkPos != 0 && state == STATE_NORMAL )
	{
		int b = bufferPos;
		chunkPos += 4;
		bufferPos += 4;

		// Every byte but the most significant one is ANDed with 0xFF before
		// shifting, so sign extension does not corrupt the upper bits.

		if( bigEndian )
			return  (( inputBuffer[ b ]     ) << 24 ) |
				(( inputBuffer[ b+1 ] & 0xFF ) << 16 ) |
				(( inputBuffer[ b+2 ] & 0xFF ) <<  8 ) |
				  ( inputBuffer[ b+3 ] & 0xFF );
		else
			return  ( inputBuffer[ b ]& 0xFF ) |
				((inputBuffer[ b+1 ] & 0xFF) << 8 ) |
				((inputBuffer[ b+2 ] & 0xFF) << 16 ) |
				 ( inputBuffer[ b+3 ]      << 24 );
	}
	else
	{
		// scratchBuffer collects the 4 bytes across any chunk header or refill before they are
		// combined.
		readBytesInto( scratchBuffer, 0, 4, true );

		if( bigEndian )
			return  ( scratchBuffer[ 0 ] << 24 ) |
				((scratchBuffer[ 1 ] & 0xFF) << 16 ) |
				((scratchBuffer[ 2 ] & 0xFF) <<  8 ) |
				((scratchBuffer[ 3 ] & 0xFF) );
		else
			return ( scratchBuffer[ 0 ] & 0xFF) |
				((scratchBuffer[ 1 ] & 0xFF) << 8 ) |
				((scratchBuffer[ 2 ] & 0xFF) << 16 ) |
				 ( scratchBuffer[ 3 ]      << 24 );
	}
}

/**
 * Builds the 64-bit value from two 32-bit halves; the low half is masked with 0xffffffffL so its
 * sign bit does not turn the addition into a subtraction.
 */
public final long readLong()
	throws CodecException, SQLException
{
	if( bufferEnd - bufferPos >= 8 && 
		chunkLength - chunkPos > 8 && chunkPos != 0 && state == STATE_NORMAL )
	{
		int b = bufferPos;
		chunkPos += 8;
		bufferPos += 8;

		if( bigEndian )
			return ((long)(( inputBuffer[ b ]      << 24 ) |
					(( inputBuffer[ b+1 ] & 0xFF ) << 16 ) |
					(( inputBuffer[ b+2 ] & 0xFF ) <<  8 ) |
					  ( inputBuffer[ b+3 ] & 0xFF )) << 32 ) + 
					( (( inputBuffer[ b+4 ]      << 24 ) |
					(( inputBuffer[ b+5 ] & 0xFF ) << 16 ) |
					(( inputBuffer[ b+6 ] & 0xFF ) <<  8 ) |
					  ( inputBuffer[ b+7 ] & 0xFF )) &
					  0x00000000ffffffffL );
		else
			return ((( inputBuffer[ b ] & 0xFF ) |
					(( inputBuffer[ b+1 ] & 0xFF) << 8 ) |
					(( inputBuffer[ b+2 ] & 0xFF) << 16 ) |
					 ( inputBuffer[ b+3 ]      << 24 )) &
					  0x00000000ffffffffL ) +
					((long)(( inputBuffer[ b+4 ] & 0xFF ) |
					(( inputBuffer[ b+5 ] & 0xFF) << 8 ) |
					(( inputBuffer[ b+6 ] & 0xFF ) << 16 ) |
					 ( inputBuffer[ b+7 ]      << 24 )) << 32 );
	}
	else
	{
		// Slow path for a long that crosses a buffer or chunk boundary, combined the same way from
		// scratchBuffer.
		readBytesInto( scratchBuffer, 0, 8, true );
		if( bigEndian )
			return ((long)(( scratchBuffer[ 0 ] << 24 ) |
					((scratchBuffer[ 1 ] & 0xFF) << 16 ) |
					((scratchBuffer[ 2 ] & 0xFF) <<  8 ) |
					 (scratchBuffer[ 3 ] & 0xFF)) << 32 ) +
					((( scratchBuffer[ 4 ] << 24 ) |
					((scratchBuffer[ 5 ] & 0xFF) << 16 ) |
					((scratchBuffer[ 6 ] & 0xFF) <<  8 ) |
					 (scratchBuffer[ 7 ] & 0xFF)) &
					 0x00000000ffffffffL );
		else
			return ((((long)(scratchBuffer[ 0 ] & 0xFF) |
					((scratchBuffer[ 1 ] & 0xFF) << 8 ) |
					((scratchBuffer[ 2 ] & 0xFF) << 16 ) |
					 (scratchBuffer[ 3 ]      << 24 )) &
					 0x00000000ffffffffL ) +
					 (((long)(scratchBuffer[ 4 ] & 0xFF) |
					((scratchBuffer[ 5 ] & 0xFF) << 8 ) |
					((scratchBuffer[ 6 ] & 0xFF) << 16 ) |
					 (scratchBuffer[ 7 ]      << 24 )) << 32 ));
	}
}

/**
 * Decodes chunk bytes with charConverter, reusing the converter's byte buffer unless chunk is
 * larger than it.
 */
public String readString( int chunk )
	throws CodecException, SQLException
{
	int avail;
	byte[] b = charConverter.getByteBuffer();

	if( chunk > b.length )
		b = new byte[ chunk ];

	if( bufferEnd - bufferPos >= chunk && 
		chunkLength - chunkPos > chunk && chunkPos != 0 && state == STATE_NORMAL )
	{
		System.arraycopy( inputBuffer, bufferPos, b, 0, chunk );
		chunkPos += chunk;
		bufferPos += chunk;
		avail = chunk;
	}
	else
		avail = readBytesInto( b, 0, chunk, true );

	return charConverter.decode( b, 0, avail );
}

/**
 * Swaps in converter for one readString call and restores the previous converter afterwards; a
 * length of 0 returns an empty string without reading.
 */
public String readStringWithConverter( int len, AbstractCodec converter )
	throws CodecException, SQLException
{
	String result;

	if( len == 0 )
		return new String();

	AbstractCodec ps = charConverter;
	charConverter = converter;
	result = readString( len );
	charConverter = ps;
	return result;
}

/***********************************************************************************************
 * Returns a read only input stream over the next len bytes of DRDA data; a negative len
 * means no limit. Closing the stream skips the bytes that were not read.
 ***********************************************************************************************
 */
public InputStream getInputStream( int len )
	throws CodecException, SQLException
{
	// A negative length becomes Integer.MAX_VALUE, so the stream ends only when the data runs out.
	if( len < 0 )
		streamLimit = Integer.MAX_VALUE;
	else
		streamLimit = len;

	return new java.io.InputStream()
	{
		private int position;
		// Each stream copies the limit when created, so a later getInputStream call does not
		// change an open stream.
		private int limit = streamLimit;
		private boolean streamClosed;

		public int read()
			throws IOException
		{
			if( streamClosed )
				return -1;

			if( position < limit )
			{
				try
				{
					switch( state )
					{
						case STATE_NORMAL :
							// chunkPos 0 means the next byte is a chunk header; with no
							// continuation announced the value has ended and the stream reports
							// end of data.
							if( chunkPos == 0 )
							{
								if( !moreChunks )
								{
									if( chained ) 
										readChunkHeader( false );

									streamClosed = true;
									return -1;
								}
								else
								{
									readChunkHeader( false );
									// A new chunk may be compressed; read() is called again so the
									// byte comes from the decompressed buffer.
									if( state != STATE_NORMAL )
										return read();
								}
							}
							if( bufferPos == bufferEnd )
								refillBuffer();
							chunkPos++;
							// Reaching the chunk end clears chunkPos so the next byte triggers a
							// header read.
							if( chunkPos == chunkLength )
								resetChunk();
							position++;
							return inputBuffer[ bufferPos++ ] & 0xFF;

						case STATE_COMPRESSED :
							// The decompressed data is used up, so the reader falls back to NORMAL
							// and the recursive read takes the next chunk header.
							if( decompressedPos == decompressedLength )
							{
								state = STATE_NORMAL;
								resetChunk();
								return read();
							}

							chunkPos++;
							position++;
							return decompressedBuffer[ decompressedPos++ ] & 0xFF;
		
						case STATE_MULTIBYTE :
							String[] parms = { 
								"DRDAByteOrderedDataReader.getInputStream multi-byte read" };
							throw connection.exceptions.createException( 6003, parms );
					}

				}
				catch( CodecException e )
				{
					throw e.toIOException();
				}
				catch( SQLException e )
				{
					throw new IOException( e.getMessage() );
				}
			}
			streamClosed = true;
			return -1;
		}

		public int read( byte[] inputArray, int inputOffset, int size )
			throws IOException
		{
			int chunkSize;
			int total = 0;

			if( streamClosed )
				return -1;

			if( size <= 0 )
				return 0;

			if( position >= limit )
			{
				streamClosed = true;
				return -1;
			}

			// Requests are clipped to the bytes left before the limit, so the stream never reads
			// past its value.
			if( size > limit - position )
				size = limit - position;

			try
			{
				switch( state )
				{
					case STATE_NORMAL : 
						while( total < size )
						{
							if( chunkPos == 0 )
							{
								if( !moreChunks )
								{
									if( chained )
										readChunkHeader( false );
		
									streamClosed = true;
		
									if( total == 0 )
										return -1;
									else
										return total;
								}
								else
								{
									readChunkHeader( false );
									// The new chunk may be compressed, so the read continues in
									// the new state.
									if( state != STATE_NORMAL )
										return total > 0 ? total : read( inputArray, inputOffset, size );
								}
							}
							else
							{
								// Copies at most the rest of the current chunk per pass, so each
								// chunk boundary is handled by the chunkPos check above.
								if( (size-total) <= (chunkLength-chunkPos) )
									chunkSize = (size-total);
								else
									chunkSize = (chunkLength-chunkPos);

								if( bufferEnd - bufferPos >= chunkSize )
								{
									System.arraycopy( inputBuffer, bufferPos, 
										inputArray, inputOffset, chunkSize );
									bufferPos += chunkSize;
									chunkPos   += chunkSize;
									total      += chunkSize;
									position   += chunkSize;
									inputOffset += chunkSize;
								}
								else
								{
									int avail = bufferEnd - bufferPos;
									System.arraycopy( inputBuffer, bufferPos, 
										inputArray, inputOffset, avail );
									// fillBufferAtLeast overwrites inputBuffer from the start, so
									// the avail buffered bytes are copied out first.
									fillBufferAtLeast( chunkSize - avail, false );
									System.arraycopy( inputBuffer, bufferPos, 
										inputArray, inputOffset + avail, 
										chunkSize - avail );
									bufferPos += chunkSize - avail;
									chunkPos += chunkSize;
									total += chunkSize;
									position += chunkSize;
									inputOffset += chunkSize;
								}
		
								if( chunkPos == chunkLength )
									resetChunk();
							}
						}
						// The loop exits only after total reaches size, so size is the byte count.
						return size;

					// A compressed chunk returns at most its remaining decompressed bytes, so this
					// read can be shorter than requested.
					case STATE_COMPRESSED :
						if( decompressedPos == decompressedLength )
						{
							state = STATE_NORMAL;
							resetChunk();

							if( !moreChunks )
							{
								if( chained )
									readChunkHeader( false );

								streamClosed = true;

								if( total == 0 )
									return -1;
								else
									return total;
							}
							else
							{
								readChunkHeader( false );
								return read( inputArray, inputOffset, size );
							}
						}

						int length = Math.min( size, decompressedLength - decompressedPos );

						System.arraycopy( decompressedBuffer, decompressedPos, 
							inputArray, inputOffset, length );
						decompressedPos += length;
						chunkPos += length;
						position += length;
						return length;

					case STATE_MULTIBYTE :
						String[] parms = { "DRDAByteOrderedDataReader.getInputStream multi-byte read" };
						throw connection.exceptions.createException( 6003, parms );

					default :
						return size;
				}
			}
			catch( CodecException e )
			{
				throw e.toIOException();
			}
			catch( SQLException e )
			{
				throw new IOException( e.getMessage() );
			}
		}

		public void close()
			throws IOException
		{
			// Closing consumes the unread remainder up to the limit, so the reader ends up
			// positioned after this value. With no limit, the rest of the value is read until the
			// stream ends.
			int s = limit - position;
			// Without a limit, the remainder is drained byte by byte until read() reports the end.
			if( limit == Integer.MAX_VALUE )
			{
				while( read() != -1 )
					;
				s = 0;
			}
			if( s > 0 )
			{				
				try 
				{
					DrdaByteOrderedDataReader.this.skip( s );
				}
				catch( CodecException e 
					)
				{
					throw e.toIOException();
				}
				catch( SQLException e )
				{
					throw new IOException( e.getMessage() );
				}
			}	
			position = limit;
			streamClosed = true;
			return ;
		}

		public int available()
			throws IOException
		{
			return limit - position;
		}
	};
}

/**
 * True only when a replay buffer exists and still holds unread bytes.
 */
public boolean hasPendingBuffer()
{
	if( (replayBuffer == null) || (replayBuffer.available() == 0) )
		return false;

	return true;
}

/**
* Cleans up a partial read: skips what is left of the current DSS and resets the
* chunking state of the reader.
*/
public final void finishRead()
	throws CodecException, SQLException
{
	// After close there is no buffer to read from, so nothing is skipped.
	if( closed ) return;

	if( availableInChunk() > 0 )
		skip( availableInChunk() );

	// Skips every remaining chunk until no continuation is announced and the unchained reader sits
	// at a chunk end.
	while( !isChunkEnd() || moreChunks )
	{
		if( !moreChunks )
			;
		readChunkHeader( false );
		skip(availableInChunk());
		resetChunk();
	}

	// Saved replay data is discarded along with the rest of the reading state, so the next read
	// starts fresh.
	if( replayBuffer != null ) replayBuffer.reset();

	bufferEnd = 0;
	bufferPos = 0;
	chunkPos = 0;
	chained = false;
	chunkLength = 0;
	endOfDss = false;
	state = STATE_NORMAL;
}

/**
 * Finishes the current read, releases the replay buffer, and gives inputBuffer back to the
 * connection; closed makes later finishRead calls do nothing.
 */
public void close()
 throws SQLException, CodecException
{
	finishRead();

	if( replayBuffer != null  )
	{
		replayBuffer.close();
		replayBuffer = null;
	}

	if( inputBuffer != null )
	{
		connection.releaseBuffer( inputBuffer );
		inputBuffer = null;
	}
	closed = true;
}

/**
 * Starts a new reply: chunk counters are cleared, chained is set so the first read expects a
 * header, and one socket read fills inputBuffer.
 */
public void fillBuffer()
	throws SQLException
{
	try {
		if( inputBuffer == null )
			inputBuffer = connection.acquireBuffer();

		chunkPos = 0;
		chained = true;
		chunkLength = 0;
		endOfDss = false;
		bufferPos = 0;

		try
		{
			// A -1 end of stream sets chained to false and becomes CodecException 1002, which is
			// rethrown as an SQLException with state 08S01.
			bufferEnd = inputStream.read( inputBuffer, 0, connection.bufferSize );
			if( bufferEnd == -1 )
			{
				chained = false;
				throw new CodecException( 1002 );
			}
		}
		catch( InterruptedIOException e )
		{
			// Timeout occurred
                        throw new SQLException( "SOCKETTIMEOUT" );
		}
		catch( IOException e )
		{
			throw new CodecException( 1018, e.getMessage() );
		}
	}
	catch( CodecException e )
	{
		throw connection.exceptions.fromExceptionWithState( e, "08S01" );
	}
}

/**
 * Replaces the whole inputBuffer content; it reads saved replay bytes first and the socket only
 * when the replay buffer is absent or empty.
 */
private final void refillBuffer()
	throws CodecException, SQLException
{
	int cnt;
	if( replayBuffer == null || replayBuffer.available() <= 0 )
	{
		try
		{
			cnt = inputStream.read( inputBuffer,  0,  connection.bufferSize ); 
			bufferEnd = cnt;
			bufferPos = 0;
			if( cnt == -1 )
				throw new CodecException( 1002 );
		}
		catch ( InterruptedIOException e )
		{
                        throw new SQLException( "SOCKETTIMEOUT" );
		}
		catch( IOException e )
		{
			throw new CodecException( 1018, e.getMessage() );
		}
	}
	else
	{
		bufferEnd = replayBuffer.read( inputBuffer, 0, connection.bufferSize );
		bufferPos = 0;
	}
}

/**
 * Refills inputBuffer from position 0 until at least atLeast bytes are present; callers must copy
 * any unread bytes out before calling. With forBufferRemainingDSS set, the replay buffer is
 * bypassed because the data is being written into it.
 */
private final void fillBufferAtLeast( int atLeast, boolean forBufferRemainingDSS )
	throws CodecException, SQLException
{
	int total;

	if( forBufferRemainingDSS == false && replayBuffer != null && replayBuffer.available() > 0 )
	{
		bufferEnd = replayBuffer.read( inputBuffer, 0, connection.bufferSize );
		bufferPos = 0;
	}
	else
	{
		// With no continuation, no chaining and the chunk fully read, no more data belongs to this
		// reply, so CodecException 1001 is thrown.
		if( !moreChunks )
			if( !chained )
				if( chunkPos == chunkLength )
				{
					throw new CodecException( 1001 );
				}
		try
		{
			// One stream read may return fewer bytes than needed, so the loop below keeps
			// appending after bufferEnd.
			total = inputStream.read( inputBuffer, 0, connection.bufferSize );
			bufferEnd = total;

			// stop at end of stream so the closed connection is reported below
			while( bufferEnd < atLeast && total != -1 )
			{
				total = inputStream.read(inputBuffer,bufferEnd, connection.bufferSize - bufferEnd);
				bufferEnd += total;
			}
			bufferPos = 0;
			if( total == -1 )
			{
				throw new CodecException( 1002 );
			}
		}
		catch( InterruptedIOException e )
		{
			throw new SQLException( "SOCKETTIMEOUT" );
		}
		catch( IOException e )
		{
			throw new CodecException( 1018, e.getMessage() );
		}
	}
}

/**
 * Returns one byte in the current mode, reading a chunk header first when chunkPos is 0 and
 * recursing if that header switched the mode.
 */
public final byte readRawByte()
	throws CodecException, SQLException
{
	switch( state )
	{
		case STATE_NORMAL :
			if( chunkPos == 0 )
			{
				readChunkHeader( false );
				if( state != STATE_NORMAL )
					return readRawByte();
			}

			if( bufferPos == bufferEnd )
				refillBuffer();

			chunkPos += 1;

			if( chunkPos == chunkLength )
				resetChunk();

			return inputBuffer[ bufferPos++ ];

		case STATE_COMPRESSED :
			if( decompressedPos == decompressedLength )
			{
				state = STATE_NORMAL;
				resetChunk();
				return readRawByte();
			}

			chunkPos += 1;
			return decompressedBuffer[ decompressedPos++ ];

		// Reading the last buffered byte restores previousState before the byte is returned;
		// reading past the end throws CodecException 1001.
		case STATE_MULTIBYTE :
			if( multiBytePos == multiByteLength )
			{
				throw new CodecException( 1001 );
			}
			else if( ( multiBytePos + 1 ) == multiByteLength )
				state = previousState;

			return multiByteBuffer[ multiBytePos++ ];

		default :
			return 0;
	}
}

/**
 * Copies size bytes, crossing buffer refills and chunk boundaries, and returns the count copied.
 * With resetChunk false, no header is read and chunk counters are not cleared at a chunk end,
 * leaving that to the caller.
 */
public int readBytesInto( byte[] inputArray, int inputOffset, int size, boolean resetChunk )
	throws CodecException, SQLException
{
	int chunkSize,offset, avail;

	if( size <= 0 ) return 0;

	int total = 0;

	switch( state )
	{
		case STATE_NORMAL : 
			int length = size;
			while( total < length )
			{
				// A header is read only when resetChunk is true; if it makes the chunk compressed,
				// the whole request restarts in that mode.
				if( chunkPos == 0 && resetChunk )
				{
					readChunkHeader( false );
					if( state != STATE_NORMAL )
						return readBytesInto( inputArray, inputOffset, size, resetChunk );
				}

				if( (length-total) <= (chunkLength-chunkPos) )
					chunkSize = (length-total);
				else
					chunkSize = (chunkLength-chunkPos);

				if( bufferEnd - bufferPos >= chunkSize )
				{
					System.arraycopy( inputBuffer, bufferPos, inputArray, inputOffset, chunkSize );
					bufferPos += chunkSize;					
					chunkPos += chunkSize;
					total += chunkSize;
					inputOffset += chunkSize;
				}
				else
				{
					avail = bufferEnd - bufferPos;

					System.arraycopy( inputBuffer, bufferPos, inputArray, inputOffset, avail );

					// The avail bytes already buffered were copied out above because the refill
					// overwrites inputBuffer from the start.
					fillBufferAtLeast( chunkSize - avail, false );

					System.arraycopy( inputBuffer, bufferPos, inputArray, inputOffset+avail, chunkSize - avail );
					bufferPos += chunkSize-avail;
					chunkPos += chunkSize;
					total += chunkSize;
					inputOffset += chunkSize;
				}

				if( chunkPos == chunkLength && resetChunk )
					resetChunk();
			}
			return size;

		// Copies up to the remaining decompressed bytes, then reads any rest through the next
		// chunk in NORMAL mode; for example 10 left of a 30-byte request reads 20 more
		// recursively.
		case STATE_COMPRESSED :
			if( decompressedPos == decompressedLength )
			{
				state = STATE_NORMAL;

				if( resetChunk )
					resetChunk();

				return readBytesInto( inputArray, inputOffset, size, resetChunk );
			}

			avail = Math.min( size, decompressedLength-decompressedPos );

			System.arraycopy( decompressedBuffer, decompressedPos, inputArray, inputOffset, avail );
			decompressedPos += avail;
			chunkPos += avail;

			if( avail < size )
				avail += readBytesInto( inputArray, inputOffset+avail, size-avail, resetChunk );

			return avail;

		// A multi-byte read must fit entirely in the buffered bytes; once they are used up the
		// previous mode returns and the buffer counts as empty.
		case STATE_MULTIBYTE :
			if( multiBytePos + size > multiByteLength )
				throw new CodecException( 1001 );

			offset = Math.min( size, multiByteLength - multiBytePos );

			System.arraycopy( multiByteBuffer, multiBytePos, inputArray, inputOffset, offset );
			multiBytePos += offset;

			if( multiBytePos == multiByteLength )
			{
				state = previousState;
				multiByteLength = 0;
			}
			
	}

	return size;
}

/**
 * Skips the current chunk and every continuation after it; it does nothing when the current chunk
 * has no bytes left.
 */
public final void skipRemainingData()
	throws CodecException, SQLException
{
	if( availableInChunk() == 0 )
		return;

	skip(availableInChunk());
	resetChunk();

	while( moreChunks || endOfDss )
	{
		readChunkHeader( false );
		skip( availableInChunk() );
		resetChunk();
	}
}

/**************************************************************************************************
 * This function skips forward the number of bytes passed in.  If the requested number of bytes
 * is greater than the bytes left in the chunk, then the rest of the current chunk is skipped and
 * the next chunk header is read. Its length is used to decide how many more bytes to skip.
 * This process repeats until all the bytes are skipped. The function checks and resets all
 * variables that control the chunking as it does the skip so that it stays in sync with the stream.
 **************************************************************************************************
 */
public final void skip( int cnt )
	throws CodecException, SQLException
{
	int saveCnt = cnt;

	if( cnt <= 0 )
		return;

	switch( state )
	{
		case STATE_NORMAL :
			//
			// Performance optimization: when skipping small numbers of bytes
			// within a chunk, just do the skip.
			//
			if( chunkPos + cnt <= chunkLength &&
				bufferPos + cnt <= bufferEnd )
			{
				bufferPos += cnt;
				chunkPos += cnt;
				if( chunkPos == chunkLength )
					resetChunk();
			}
			else
			{
				int avail;
				int length = cnt;

				// saveCnt keeps the original count for the compressed case, because cnt is reused
				// below as the per-chunk step.
				saveCnt = cnt;
				cnt = 0;
				int total = 0;

				while( total < length )
				{
					if( chunkPos == 0 )
					{
						readChunkHeader( false );
						if( state != STATE_NORMAL )
						{
							// A header switched the reader into compressed mode, so the bytes
							// still left to skip are skipped in that mode.
							skip( length - total );
							return;
						}
					}
					else
					{
						if( (length-total) <= (chunkLength-chunkPos) )
							cnt = (length-total);
						else
							cnt = (chunkLength-chunkPos);
			
						if( bufferEnd - bufferPos >= cnt )
						{
							bufferPos += cnt;
							chunkPos += cnt;
							total += cnt;
						}
						else
						{
							avail = bufferEnd - bufferPos;
							// Only cnt - avail bytes must be present after the refill, since the
							// avail bytes before it are simply dropped.
							fillBufferAtLeast( cnt - avail, false );
							bufferPos += cnt-avail;
							chunkPos += cnt;
							total += cnt;
						}

						if( chunkPos == chunkLength )
							resetChunk();
					}
				}
			}
			break;

		// With the decompressed data used up, the whole count is skipped again in NORMAL mode
		// starting from the next chunk.
		case STATE_COMPRESSED :
			if( decompressedPos == decompressedLength )
			{
				state = STATE_NORMAL;
				resetChunk();
				skip( saveCnt );
			}
			else
			{
				int len = Math.min( cnt, decompressedLength-decompressedPos );
				decompressedPos += len;
				chunkPos += len;

				if( len < cnt )
					skip( cnt-len );
			}
			break;

		// A skip past the buffered multi-byte data throws CodecException 1001; consuming it all
		// restores the previous mode.
		case STATE_MULTIBYTE :
			if( multiBytePos+cnt > multiByteLength )
				throw new CodecException( 1001 );

			multiBytePos += cnt;

			if( multiBytePos == multiByteLength )
				state = previousState;
			break;
	}
}

/**
 * Peeks without consuming to see whether the next object carries 0x14 0x6C in its third and fourth
 * bytes. Unless forcePeek is set, it checks only when the current object is complete, and any
 * error gives false.
 */
public final boolean isNextSqlca( boolean forcePeek )
	throws CodecException
{
	if( !forcePeek && !isObjectComplete() )
		return false;

	try
	{
		boolean rv;
		// The object starts at the current position, so its third and fourth bytes are at offsets
		// 2 and 3.
		if( availableInChunk() >= 4 )
		{
			rv = (peekByte( 2 ) == (byte) 0x14 && peekByte( 3 ) == (byte) 0x6C );
		}
		else if( availableInChunk() == 0 && chained )
		{
			if( state == STATE_COMPRESSED )
			{
				if( bufferPos == bufferEnd )
					refillBuffer();
				readChunkHeader( false );
				rv =  (peekByte( 2 ) == (byte) 0x14 && peekByte( 3 ) == (byte) 0x6C );
			}
			else
			{
				// At a chunk end the next 6-byte chunk header comes first, so the same two bytes
				// are at offsets 8 and 9.
				rv = (peekByte( 8 ) == (byte) 0x14 && peekByte( 9 ) == (byte) 0x6C );
			}
		}
		else
			rv = false;

		return rv;
	}
	catch( Exception e )
	{
		return false;
	}
}

/**
 * Returns the byte off positions ahead in the active buffer without moving; CodecException 1025 is
 * thrown when the position plus off exceeds the buffered length.
 */
public final byte peekByte( int off )
	throws CodecException, SQLException
{
	switch( state )
	{
		case STATE_NORMAL :
			if( bufferPos == bufferEnd )
				refillBuffer();

			if( bufferPos + off > bufferEnd )
				throw new CodecException( 1025 );

			return inputBuffer[ bufferPos+off ];

		case STATE_COMPRESSED :

			if( decompressedPos + off > decompressedLength )
				throw new CodecException( 1025 );

			return decompressedBuffer[decompressedPos+off];

		case STATE_MULTIBYTE :
			if( multiBytePos + off > multiByteLength )
				throw new CodecException( 1025 );
				
			return multiByteBuffer[ multiBytePos+off ];

	}

	return 0;
}

/**************************************************************************************************
 * Reads the next chunk header: 6 bytes when a new DSS starts, 2 bytes when the previous chunk
 * announced a continuation. Updates the chunk length and the continuation, chaining and
 * compression flags. A compressed chunk is decompressed unless forBufferRemainingDSS is set.
 **************************************************************************************************
 */
protected final void readChunkHeader( boolean forBufferRemainingDSS )
	throws CodecException, SQLException
{
	// A new DSS starts with a 6-byte header, a continuation with 2 bytes.
	if( !moreChunks )
		headerSize = 6;
	else
		headerSize = 2;

	if( bufferEnd - bufferPos >= headerSize )
	{
		System.arraycopy( inputBuffer, bufferPos, headerBuffer, 0, headerSize );
		bufferPos += headerSize;
	}
	else
	{
		if( inputBuffer == null )
			throw new CodecException( 1002 );

		// A header split across refills is assembled in headerBuffer from the buffered part and
		// the rest after the refill.
		partialHeaderLength = bufferEnd-bufferPos;
		System.arraycopy( inputBuffer, bufferPos, headerBuffer, 
			0, partialHeaderLength );
			
		fillBufferAtLeast( headerSize - partialHeaderLength, forBufferRemainingDSS);

		System.arraycopy( inputBuffer, bufferPos, headerBuffer, 
			partialHeaderLength, headerSize - partialHeaderLength );

		bufferPos += headerSize - partialHeaderLength;
	}

	// The low 15 bits of the first two bytes give the chunk length, header included; for example
	// 0x80 0x10 means a 16-byte chunk followed by a continuation.
	chunkLength = ( (headerBuffer[ 0 ] & 0x7F) << 8 ) | (headerBuffer[ 1 ] & 0xFF);

	// the chunk length includes the header, so it can never be shorter
	if( chunkLength < headerSize )
		throw new CodecException( 1001 );

	moreChunks  = ( (headerBuffer[ 0 ] & 0x80) != 0 );
	// The fourth header byte holds the flags: a low nibble of 4 marks compression, any non-zero
	// high nibble marks chaining.
	compressed  = ( (headerBuffer[ 3 ] & 0x0F) == 4 );
	chained  = ( (headerBuffer[ 3 ] & 0xF0) != 0 );
	//
	// A 2 byte continuation header without a further continuation
	// ends the DSS.
	//	
	endOfDss = !moreChunks  && headerSize == 2;

	// the header counts toward the chunk length
	chunkPos = headerSize;

	// When the DSS is being copied raw (forBufferRemainingDSS), compressed chunks stay undecoded
	// and the mode is forced back to NORMAL.
	if( compressed )
	{
		if( !forBufferRemainingDSS )
			decompressChunk();
		else if (state == STATE_COMPRESSED )
			state = STATE_NORMAL;
	}
	else if (state == STATE_COMPRESSED )
			state = STATE_NORMAL;
}

/**
 * Clears the counters so the next read starts with a chunk header, and leaves COMPRESSED mode;
 * MULTIBYTE mode is kept.
 */
protected final void resetChunk()
	throws CodecException
{
	chunkPos = 0;
	chunkLength = 0;

	if( endOfDss )
		endOfDss = false;

	if( state == STATE_COMPRESSED )
		state = STATE_NORMAL;
}

/**
 * Bytes left in the current chunk; in COMPRESSED mode this counts decompressed bytes because
 * chunkLength is the decompressed length.
 */
public final int availableInChunk()
	throws CodecException
{
	return chunkLength-chunkPos; 
}

/**
 * Reads the compressed payload of the current chunk and runs it through the compressor, choosing
 * the call by the chunk's place in the DSS. It then switches to COMPRESSED mode with chunkLength
 * set to the decompressed size.
 */
private final void decompressChunk()
	throws CodecException, SQLException
{
	if ( compressor == null )
		copyCompressor ( connection.encryption );

	decompressedLength = 0;
	decompressedPos = 0;
	int bytesWritten = 0;

	if( decompressedBuffer == null )
	{
		// Both buffers hold 32780 bytes, so one chunk payload and its decompressed form must fit
		// in that size.
		decompressedBuffer = new byte[ 32780 ];
		compressedBuffer   = new byte[ 32780 ];
	}

	// A single chunk with no continuation uses decryptInto, the last continuation uses
	// decryptFinal, and a chunk followed by more uses decryptUpdate.
	if( !moreChunks && !endOfDss )
	{
		int length = readBytesInto( compressedBuffer, 0, availableInChunk(), false );
		decompressedLength = compressor.decryptInto( compressedBuffer, 0, length,
			decompressedBuffer, 0 );
	}
	else if( endOfDss )
	{
		int length = readBytesInto( compressedBuffer, 0, availableInChunk(), false );
		decompressedLength = compressor.decryptFinal( compressedBuffer, 0, length,
			decompressedBuffer, 0 );
	}
	else
	{
		int length = readBytesInto( compressedBuffer, 0, availableInChunk(), false );
		decompressedLength = compressor.decryptUpdate( compressedBuffer, 0, length,
			decompressedBuffer, 0 );

	}
	
	resetChunk();

	// From here on chunkPos counts decompressed bytes from 0 up to decompressedLength.
	chunkLength = decompressedLength;
	decompressedPos = 0;
	chunkPos = 0;
	state = STATE_COMPRESSED;
}

/**************************************************************************************************
 * Copies the rest of the current DSS, chunk headers included, into the replay buffer without
 * decoding it, starting from the current chunkPos. The chunking state is restored afterwards.
 **************************************************************************************************
 */
public final boolean bufferRemainingDss()
	throws SQLException,CodecException
{
	// Without chaining and without a current chunk there is nothing left of the DSS to save.
	if( !chained && this.chunkLength == 0 )
		return true;

	if( replayBuffer == null )
		replayBuffer = new ReplayBuffer( 0 );

	// The chunking state is saved so that it can be restored after the copy loop walks the
	// remaining chunks.
	int savedChunkLength = chunkLength;
	int savedChunkPos    = chunkPos;
	boolean savedMoreChunks = moreChunks;
	boolean savedEndOfDss = endOfDss;
	boolean savedChainedFlag = chained;
	boolean savedCompressedFlag = compressed;
	int savedState = state;
	byte[] savedHeader = new byte[ 6 ];

	savedHeader[ 0 ] = headerBuffer[ 0 ];
	savedHeader[ 1 ] = headerBuffer[ 1 ];
	savedHeader[ 2 ] = headerBuffer[ 2 ];
	savedHeader[ 3 ] = headerBuffer[ 3 ];
	savedHeader[ 4 ] = headerBuffer[ 4 ];
	savedHeader[ 5 ] = headerBuffer[ 5 ];

	int n;

	// If the current chunk still has bytes, its rest is copied first without reading a new header.
	boolean readHeader = (availableInChunk() != 0);

	if( !isObjectComplete() )
	{
		// For a length-typed object, objectType is cut to the bytes still unread; for example a
		// 40-byte object at dssOffset 10 with position 25 keeps 25, and dssOffset becomes 0 to
		// match.
		if( objectType != 0x8008 &&
			objectType != 0x8004 )
			objectType = (int)(objectType - (getPosition() - dssOffset));
		dssOffset = 0;
	}

	while( chained || readHeader || moreChunks )
	{
		if( !readHeader )
		{
			// true keeps compressed chunks undecoded, and the raw header is saved with the data.
			readChunkHeader( true );
			n = replayBuffer.write( headerBuffer, 0, headerSize );
		}
		else
		{
			readHeader = false;
		}

		int remaining = availableInChunk();

		// Bytes already moved into multiByteBuffer are written from there first, so they count
		// toward this chunk's remaining bytes.
		if( state == STATE_MULTIBYTE )
		{
			n = Math.min( remaining, multiByteLength-multiBytePos );
			replayBuffer.write( multiByteBuffer, multiBytePos, n );

			multiBytePos += n;

			if( multiBytePos == multiByteLength )
				state = previousState;

			remaining -= n;
		}

		if( state != STATE_COMPRESSED )
		{
			if( bufferEnd-bufferPos >= remaining )
			{
				replayBuffer.write( inputBuffer, bufferPos, remaining );
				bufferPos += remaining;
				chunkPos += remaining;
			}
			else
			{
				int avail = bufferEnd-bufferPos;
				n = replayBuffer.write( inputBuffer, bufferPos, avail );
				fillBufferAtLeast( remaining-avail, true );
				n = replayBuffer.write( inputBuffer, bufferPos, remaining-avail );
				bufferPos += remaining-avail;
				chunkPos += remaining;
			}
		}
		// Clears the chunk counters so the next pass of the loop reads the following header.
		resetChunk();
	}
	// Restores the chunk state saved above; the copied bytes now sit in the replay buffer and are
	// read from there before the socket.
	chunkLength = savedChunkLength;
	chunkPos = savedChunkPos;
	moreChunks = savedMoreChunks;
	endOfDss = savedEndOfDss;
	chained = savedChainedFlag;
	compressed = savedCompressedFlag;
	state = savedState;

	headerBuffer[ 0 ] = savedHeader[ 0 ];
	headerBuffer[ 1 ] = savedHeader[ 1 ];
	headerBuffer[ 2 ] = savedHeader[ 2 ];
	headerBuffer[ 3 ] = savedHeader[ 3 ];
	headerBuffer[ 4 ] = savedHeader[ 4 ];
	headerBuffer[ 5 ] = savedHeader[ 5 ];

	return true;
}

/**************************************************************************************************
 * Writes the rest of the current DSS into replayFile at pos. The first chunk gets a DSS header
 * made of codepoint and correlId (plus the correlation token for 0x8008); chunks that were
 * decompressed are written decompressed with rewritten chunk headers.
 * Returns the position after the last byte written.
 **************************************************************************************************
 */
public final int writeDss( int pos, int codepoint, int correlId, BlockFile replayFile )
  throws java.sql.SQLException,CodecException
{

	// Returns 0 without writing when no DSS data is pending.
	if( !chained && chunkLength == 0 )
		return 0;

	byte[] header = new byte[ 6 ];

	header[ 0 ] = headerBuffer[ 0 ];
	header[ 1 ] = headerBuffer[ 1 ];
	header[ 2 ] = headerBuffer[ 2 ];
	header[ 3 ] = headerBuffer[ 3 ];
	header[ 4 ] = headerBuffer[ 4 ];
	header[ 5 ] = headerBuffer[ 5 ];

	int n;

	//
	// Write a new chunk
	//
	boolean firstTime = true;
	do
	{
		// The first pass writes the chunk already under way; later passes read each continuation
		// header and copy its length bytes, plus the flag bytes when the header is 6 bytes.
		if( !firstTime )
		{
			readChunkHeader( false );
			header[ 0 ] = headerBuffer[ 0 ];
			header[ 1 ] = headerBuffer[ 1 ];
			if( headerSize == 6 )
			{
				header[ 2 ] = headerBuffer[ 2 ];
				header[ 3 ] = headerBuffer[ 3 ];
				header[ 4 ] = headerBuffer[ 4 ];
				header[ 5 ] = headerBuffer[ 5 ];
			}
		}

		//
		// Modify the chunk header if necessary
		//
		if( compressed )
		{
			// Compressed chunks are written decompressed, so the header length is recomputed from
			// the decompressed payload. The first chunk also gets 4 more bytes for the DSS header
			// written below, and 4 more for the correlation token of 0x8008.
			int chunkLength = availableInChunk() + headerSize;

			if( firstTime )
			{
				chunkLength +=4;
				if( codepoint == 0x8008 )
					chunkLength +=4;
			}

			if( moreChunks )
				chunkLength |= 0x8000;

			header[ 0 ] = (byte) (chunkLength >>> 8);
			header[ 1 ] = (byte) (chunkLength);
			// The low nibble becomes 3 so the written chunk is no longer marked compressed when
			// readChunkHeader reads it back; for example 100 decompressed bytes with a 6-byte
			// header on the first chunk of 0x8008 give a length of 114.
			header[ 3 ] = (byte) ((headerBuffer[ 3 ] & 0xF0) | 3);
		}

		//
		// Write the chunk header
		//
		pos += replayFile.writeBytes ( pos, header, 0, headerSize );

		//
		// Write the DSS header if this is the first chunk
		//
		if( firstTime )
		{
			// The 4-byte DSS header is written big-endian after the first chunk header, followed
			// by the correlation token only for codepoint 0x8008.
			replayFile.writeByte( pos++, (byte) (codepoint >>> 8 & 0xFF) );
			replayFile.writeByte( pos++, (byte) (codepoint & 0xFF) );		
			replayFile.writeByte( pos++, (byte) (correlId >>> 8 & 0xFF) );
			replayFile.writeByte( pos++, (byte) (correlId & 0xFF) );	

			if( codepoint == 0x8008 )
			{
				replayFile.writeByte( pos++, (byte)(correlationToken >>> 24 & 0xFF) );
				replayFile.writeByte( pos++, (byte)(correlationToken >>> 16 & 0xFF) );
				replayFile.writeByte( pos++, (byte)(correlationToken >>> 8 & 0xFF) );
				replayFile.writeByte( pos++, (byte)(correlationToken & 0xFF) );	
			}

			firstTime = false;
		}

		// Bytes left in the current chunk; for a compressed chunk this counts decompressed bytes.
		n = availableInChunk();

		//
		// Write some data
		//
		if( compressed )
		{
			// Compressed chunks are written from the decompressed buffer, which matches the
			// lengths rewritten in their headers.
			pos += replayFile.writeBytes( pos, decompressedBuffer, decompressedPos, n );
			decompressedPos += n;
			chunkPos += n;
		}
		else
		{
			if( bufferEnd-bufferPos >= n )
			{
				pos += replayFile.writeBytes( pos, inputBuffer, bufferPos, n );
				bufferPos += n;
				chunkPos += n;
			}
			else
			{
				int avail = bufferEnd - bufferPos;
				pos += replayFile.writeBytes( pos, inputBuffer, bufferPos, avail );
				fillBufferAtLeast( n-avail, true );
				pos += replayFile.writeBytes( pos, inputBuffer, bufferPos, n - avail );
				bufferPos += n-avail;
				chunkPos += n;
			}
		}
	
		//
		// Reset the chunk
		//
		resetChunk();
	}
	while( moreChunks );

	return pos;
}

/**
 * Returns the position in whichever buffer the current mode reads from, so positions from
 * different modes cannot be compared.
 */
public long getPosition()
{
	switch( state )
	{
		case STATE_NORMAL :
			return bufferPos;

		case STATE_COMPRESSED :
			return decompressedPos;

		case STATE_MULTIBYTE :
			return multiBytePos;

		default :
			return bufferPos;
	}
}

/**
 * Tells whether the object started at dssOffset has been read to its end.
 */
public boolean isObjectComplete()
{
        long objEnd;

	// For object type 0x8004 the object ends only with the DSS, after the last continuation chunk
	// is fully read.
	if( objectType == 0x8004 )
	{
		if( !endOfDss )
			return false;
		return chunkLength == chunkPos;
	}

	// For 0x8008, the correlation token serves as the length after the 4-byte header; otherwise
	// objectType is the length, so dssOffset 100 and objectType 20 are complete at position 120.
	if( objectType == 0x8008 )
		objEnd = dssOffset + 4 + correlationToken;
	else
		objEnd = dssOffset + objectType;

	if( objEnd > getPosition() )
		return false;

	return true;
}

}
