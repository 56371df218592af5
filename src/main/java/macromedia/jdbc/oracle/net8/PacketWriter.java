package macromedia.jdbc.oracle.net8;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import macromedia.jdbc.oracle.RowBuffer;
import macromedia.oracleutil.CharsetConverter;
import macromedia.oracleutil.CodecException;

/**
* Write raw data into a buffer for sending out via the network packet I/O
* API.
*/

public class PacketWriter
{
    private static String footprint = "$Revision: #1 $";

    private NetSession session;
    private OutputStream out;

    public CharsetConverter encoder;
    public CharsetConverter decoder;

    private byte lengthHeaders[][];
    private byte [] buffer;
    private int bufferSize;
    private int position;
    private int type;


    /**
    * Create a writer that takes in a session and writes packets to its
    * socket using automatic buffer flushing.
    *
    */
    public PacketWriter( NetSession session )
    {
        this.session = session;

        this.encoder = this.session.spareBuffer;
        this.decoder = this.session.outBuffer;

        try {
            this.out = this.session.socket.getOutputStream();
        }
        catch ( IOException e )
        {}

        // The session had better have valid values for this by now...
        this.bufferSize = this.session.sduSize;

        // The buffer holds a whole packet including its header, so payload space per packet is
        // bufferSize minus 8 or 10.
        this.buffer = new byte[ this.bufferSize ];
        this.position = 0;
        // The type is still 0 here, so setType must rewrite byte 4 before the first send.
        initHeader( true );

        // Predefined arrays to hold lengths so that we don't have to create
        // new ones every time. Index n holds the length byte n followed by n value bytes.
        lengthHeaders = new byte[9][];

        // Create headers for writing lengths
        lengthHeaders[1] = new byte[2];
        // Byte 0 of each scratch array is the fixed length; the value bytes after it are
        // overwritten on every call, so the arrays are shared state of this writer.
        lengthHeaders[1][0] = 1;
        lengthHeaders[2] = new byte[3];
        lengthHeaders[2][0] = 2;
        lengthHeaders[3] = new byte[4];
        lengthHeaders[3][0] = 3;
        lengthHeaders[4] = new byte[5];
        lengthHeaders[4][0] = 4;
        lengthHeaders[5] = new byte[6];
        lengthHeaders[5][0] = 5;
        lengthHeaders[6] = new byte[7];
        lengthHeaders[6][0] = 6;
        lengthHeaders[7] = new byte[8];
        lengthHeaders[7][0] = 7;
        lengthHeaders[8] = new byte[9];
        lengthHeaders[8][0] = 8;

    }



    /**
    * Change the buffer size that this writer will be using internally. This
    * class copies things into its local buffer, writes packets, and flushes
    * things automatically once the buffer is full. Use this method to change it.
    */
    public void setBufferSize( int newSize )
    {
        if ( newSize != bufferSize )
        {
            this.bufferSize = newSize;
            // The new array is all zeros, so the header written earlier is gone and position is
            // unchanged. The header has to be set up again before the next packet goes out.
            this.buffer = new byte[ bufferSize ];
        }
    }



    /**
    * Setup the header info for a network packet.
    *
    */
    protected void initHeader( boolean firstPacket )
    {
        // Bytes 0 and 1 are filled by finishPacket once the length is known. Byte 4 carries the
        // current type.
        buffer[2] = 0x00;
        buffer[3] = 0x00;
        buffer[4] = ((byte)type);
        buffer[5] = 0x00;
        buffer[6] = 0x00;
        buffer[7] = 0x00;

        // Continuation packets of type 6 carry two extra header bytes
        if ( type == 6 && firstPacket == false )
        {
            buffer[8] = 0x00;
            buffer[9] = 0x00;
            position = 10;

        }
        else
        {
            position = 8;
        }
    }



    // Writes the packet length into the header and marks unfinished packets
    public final void finishPacket( boolean finished )
    {
        // The two-byte big-endian length counts the header too, since position starts after it;
        // position 300 gives bytes 0x01 0x2C. Lengths above 65535 do not fit, so bufferSize must
        // stay at or below that.
        buffer[0] = (byte)(position >> 8);
        buffer[1] = (byte)position;

        if ( finished == false )
        {
            // MORE DATA TO COME -- INDICATE ON LAST 2 BYTES
            buffer[8] = (byte)(0x0);
            // Bytes 8 and 9 are the same two bytes that initHeader reserves on continuation
            // packets, so the flag lands where the reader expects it.
            buffer[9] = (byte)(0x20);
        }
    }



    /**
    * Set the packet type that this network packet is going to
    * correspond to.
    *
    */
    public void setType( int type )
    {
        this.type = type;

        buffer[4] = (byte)this.type;
    }



    /**
    * Start a network packet of the given type: set the type and set up its header.
    *
    */
    public void startPacket( int type )
    {
        setType( type );
        initHeader( true );
    }



    public void writeBoolean( boolean value )
     throws CodecException
    {
        if ( value == true )
        {
            writeByte( (byte)1 );
        }
        else
        {
            writeByte( (byte)0 );
        }
    }



    /**
    * Write a short as a length byte followed by its significant bytes.
    * Zero is written as a single zero byte.
    *
    * @param value The next short value to place into the buffer.
    */
    public void writeShort( short value )
     throws CodecException
    {
        if ( value == 0 )
        {
            writeZero();
            return;
        }

        // A short never exceeds 32767, so two bytes always suffice. Negative values pass this test
        // and are written as one low byte with length 1.
        if ( value < (1 << 8) )
        {
            lengthHeaders[1][1] = (byte)value;
            writeByteArray( lengthHeaders[1], 0, 2 );
        }
        else
        {
            lengthHeaders[2][1] = (byte)( value >> 8 );
            lengthHeaders[2][2] = (byte)value;
            writeByteArray( lengthHeaders[2], 0, 3 );
        }
    }



    /**
    * Write an int as a length byte followed by its significant bytes.
    */
    public void writeInt( int value )
     throws CodecException
    {
        // Check for default sizes first. Leave positive/negative problems alone...
        if ( value == 0 )
        {
            writeZero();
            return;
        }

        // Only significant bytes are sent; 300 becomes 02 01 2C, and 70000 becomes 03 01 11 70.
        if ( value < (1 << 8) )
        {
            lengthHeaders[1][1] = (byte)value;
            writeByteArray( lengthHeaders[1], 0, 2 );
            return;
        }
        else if ( value < (1 << 16) )
        {
            lengthHeaders[2][1] = (byte)( value >> 8 );
            lengthHeaders[2][2] = (byte)value;
            writeByteArray( lengthHeaders[2], 0, 3 );
            return;
        }
        else if ( value < (1 << 24) )
        {
            lengthHeaders[3][1] = (byte)( value >> 16 );
            lengthHeaders[3][2] = (byte)( value >> 8 );
            lengthHeaders[3][3] = (byte)value;
            writeByteArray( lengthHeaders[3], 0, 4 );
            return;
        }
        {
            lengthHeaders[4][1] = (byte)( value >> 24 );
            lengthHeaders[4][2] = (byte)( value >> 16 );
            lengthHeaders[4][3] = (byte)( value >> 8 );
            lengthHeaders[4][4] = (byte)value;
            writeByteArray( lengthHeaders[4], 0, 5 );
        }
    }



    public void writeLong( long value )
     throws CodecException
    {
        // Check for default sizes first. Leave positive/negative problems alone...
        if ( value == 0 )
        {
            writeZero();
            return;
        }

        if ( value < (1L << 8) )
        {
            lengthHeaders[1][1] = (byte)value;
            writeByteArray( lengthHeaders[1], 0, 2 );
            return;
        }
        else if ( value < (1L << 16) )
        {
            lengthHeaders[2][1] = (byte)( value >> 8 );
            lengthHeaders[2][2] = (byte)value;
            writeByteArray( lengthHeaders[2], 0, 3 );
            return;
        }
        else if ( value < (1L << 24) )
        {
            lengthHeaders[3][1] = (byte)( value >> 16 );
            lengthHeaders[3][2] = (byte)( value >> 8 );
            lengthHeaders[3][3] = (byte)value;
            writeByteArray( lengthHeaders[3], 0, 4 );
            return;
        }
        else if ( value < (1L << 32) )
        {
            lengthHeaders[4][1] = (byte)( value >> 24 );
            lengthHeaders[4][2] = (byte)( value >> 16 );
            lengthHeaders[4][3] = (byte)( value >> 8 );
            lengthHeaders[4][4] = (byte)value;
            writeByteArray( lengthHeaders[4], 0, 5 );
        }
        else
        {
            System.out.println( "Error" );
        }
    }



    public void writeBigLong( long value )
     throws CodecException
    {
        // Check for default sizes first. Leave positive/negative problems alone...
        if ( value == 0 )
        {
            writeZero();
            return;
        }

        if ( value < (1L << 8) )
        {
            lengthHeaders[1][1] = (byte)value;
            writeByteArray( lengthHeaders[1], 0, 2 );
            return;
        }
        else if ( value < (1L << 16) )
        {
            lengthHeaders[2][1] = (byte)( value >> 8 );
            lengthHeaders[2][2] = (byte)value;
            writeByteArray( lengthHeaders[2], 0, 3 );
            return;
        }
        else if ( value < (1L << 24) )
        {
            lengthHeaders[3][1] = (byte)( value >> 16 );
            lengthHeaders[3][2] = (byte)( value >> 8 );
            lengthHeaders[3][3] = (byte)value;
            writeByteArray( lengthHeaders[3], 0, 4 );
            return;
        }
        else if ( value < (1L << 32) )
        {
            lengthHeaders[4][1] = (byte)( value >> 24 );
            lengthHeaders[4][2] = (byte)( value >> 16 );
            lengthHeaders[4][3] = (byte)( value >> 8 );
            lengthHeaders[4][4] = (byte)value;
            writeByteArray( lengthHeaders[4], 0, 5 );
            return;
        }
        else if ( value < (1L << 40) )
        {
            // From here on, up to eight value bytes are used; 2^40 becomes 06 01 00 00 00 00 00.
            lengthHeaders[5][1] = (byte)( value >> 32 );
            lengthHeaders[5][2] = (byte)( value >> 24 );
            lengthHeaders[5][3] = (byte)( value >> 16 );
            lengthHeaders[5][4] = (byte)( value >> 8 );
            lengthHeaders[5][5] = (byte)value;
            writeByteArray( lengthHeaders[5], 0, 6 );
        }
        else if ( value < (1L << 48) )
        {
            lengthHeaders[6][1] = (byte)( value >> 40 );
            lengthHeaders[6][2] = (byte)( value >> 32 );
            lengthHeaders[6][3] = (byte)( value >> 24 );
            lengthHeaders[6][4] = (byte)( value >> 16 );
            lengthHeaders[6][5] = (byte)( value >> 8 );
            lengthHeaders[6][6] = (byte)value;
            writeByteArray( lengthHeaders[6], 0, 7 );
        }
        else if ( value < (1L << 56) )
        {
            lengthHeaders[7][1] = (byte)( value >> 48 );
            lengthHeaders[7][2] = (byte)( value >> 40 );
            lengthHeaders[7][3] = (byte)( value >> 32 );
            lengthHeaders[7][4] = (byte)( value >> 24 );
            lengthHeaders[7][5] = (byte)( value >> 16 );
            lengthHeaders[7][6] = (byte)( value >> 8 );
            lengthHeaders[7][7] = (byte)value;
            writeByteArray( lengthHeaders[7], 0, 8 );
        }
        else
        {
            lengthHeaders[8][1] = (byte)( value >> 56 );
            lengthHeaders[8][2] = (byte)( value >> 48 );
            lengthHeaders[8][3] = (byte)( value >> 40 );
            lengthHeaders[8][4] = (byte)( value >> 32 );
            lengthHeaders[8][5] = (byte)( value >> 24 );
            lengthHeaders[8][6] = (byte)( value >> 16 );
            lengthHeaders[8][7] = (byte)( value >> 8 );
            lengthHeaders[8][8] = (byte)value;
            writeByteArray( lengthHeaders[8], 0, 9 );
        }
    }



    public int writeStream( InputStream stream )
     throws CodecException
    {
        int chunkSize = 64;
        byte newBuffer[] = null;
        int numRead = -1;
        int position = 0;

        try
        {
            newBuffer = new byte [ chunkSize ];

            numRead = stream.read( newBuffer );
            while ( numRead > 0 && numRead < chunkSize )
            {
                int more = stream.read( newBuffer, numRead, chunkSize - numRead );
                if ( more < 0 )
                {
                    break;
                }
                numRead += more;
            }
            if ( numRead < 0 )
            {
                numRead = 0;
            }

            // If the stream ended within the first chunk, don't do
            // anything fancy here. Just write them as one chunk.
            if ( numRead < chunkSize )
            {
                // A stream shorter than one chunk is written as one plain length-prefixed chunk,
                // with no 0xFE marker and no terminating zero.
                writeByte( (byte)numRead );
                writeByteArray( newBuffer, 0, numRead );
                position += numRead;
            }
            // The first chunk was full, so check whether more data follows.
            else
            {
                byte anotherOne[] = new byte[ chunkSize ];

                if ( (numRead = stream.read( anotherOne ) ) > 0 )
                {
                    // The 0xFE form is used only when a second read returns data. A stream of
                    // exactly 64 bytes gets a single plain chunk.
                    writeByte( (byte) 0xFE );
                    // Write the first 64 bytes
                    writeByte( (byte)chunkSize );
                    writeByteArray( newBuffer, 0, chunkSize );
                    position += chunkSize;

                    // And loop through short ones until you finish reading it.
                    do
                    {
                        writeByte( (byte)numRead );
                        writeByteArray( anotherOne, 0, numRead );
                        position += numRead;

                    } while ( ( numRead = stream.read( anotherOne ) ) > 0 );
                    writeByte( (byte) 0x00 );
                }
                else
                {
                    // Only put in one shot.
                    writeByte( (byte)chunkSize );
                    writeByteArray( newBuffer, 0, chunkSize );
                    position += chunkSize;
                }
            }

            // The count covers data bytes only, not the length, marker or terminator bytes.
            return position;
        }
        catch( IOException inputXcp )
        {
            String message = inputXcp.getMessage();
            // A closed-object message maps to 1017. Every other read failure maps to 1030.
            if( message != null && message.indexOf("Object has been closed") != -1 )
            {
                throw new CodecException(1017);
            }
            else
            {
                throw new CodecException(1030);
            }
        }
    }

    public void writeReader( Reader inReader, CharsetConverter encoder )
      throws CodecException
    {
        int chunkSize = 64;
        char newBuffer[] = null;
        int dataLen = -1;
        boolean firstChunk = true;

        try
        {
            boolean done = false;
            newBuffer = new char[chunkSize];
            while (done == false)
            {
                dataLen = inReader.read( newBuffer );
                if (dataLen > 0)
                {
                    // The encoded length can exceed the 64 chars read when the charset uses
                    // several bytes per char. For example, 150 bytes go out as chunks of 64, 64
                    // and 22.
                    byte[] dataBuf = encoder.toBytes(new String (newBuffer, 0 , dataLen));
                    if (firstChunk == true)
                    {
                        // The marker is written once, before the first chunk. An empty reader
                        // produces only the terminating zero.
                        writeByte((byte)0xFE);
                        firstChunk = false;
                    }

                    if (dataBuf.length <= chunkSize)
                    {
                        //can fit in one chunk
                        writeByte((byte)dataBuf.length);
                        writeByteArray( dataBuf, 0, dataBuf.length );
                    }
                    else
                    {
                        //can't fit data in one chunk
                        int pos=0, toWrite;
                        while(pos < dataBuf.length)
                        {
                            toWrite = (dataBuf.length - pos);
                            if (toWrite > chunkSize)
                            {
                                toWrite = chunkSize;
                            }
                            writeByte((byte)toWrite);
                            writeByteArray(dataBuf, pos, toWrite);
                            pos+=toWrite;
                        }
                    }
                }
                else
                {
                    done = true;
                }
            }//while : false
            // The zero length byte ends the chunk sequence.
            writeByte((byte)0);
        }
        catch( IOException inputXcp )
        {
            throw new CodecException(1030);
        }
    }



    /**
    * Write a stream of bytes directly into the buffer, preceded by its length.
    * If the buffer goes over, it is automatically flushed. If the length is
    * over 64, the data is split into 64-byte chunks between a 0xFE marker
    * and a terminating zero byte.
    *
    * DOES NOT PAD THE INCOMING PACKET TO CORRESPOND to int-4 bytes
    */
    public int writeBytes( byte[] nextByteArray,
                                     int offset, int length )
     throws CodecException
    {
        // A length of 64 or less gets one length byte, so a length of zero writes a single zero
        // byte.
        if ( length <= 64 )
        {
            // [almost] inline byte writing...
            if ( (position + length + 1) <= bufferSize )
            {
                buffer[position++] = (byte)length;

                System.arraycopy( nextByteArray, offset, buffer, position, length );
                position += length;
            }
            else
            {
                writeByte( (byte)length );
                writeByteArray( nextByteArray, offset, length );
            }
        }
        else
        {
            int total = 0;

            // For 150 bytes this writes FE, 40, 64 data bytes, 40, 64 data bytes, 16, 22 data
            // bytes, then 00.
            writeByte( (byte)0xFE );

            do
            {
                int newLength = length - total;
                if ( newLength > 64 )
                {
                    newLength = 64;
                }

                writeByte( (byte) newLength );
                writeByteArray( nextByteArray, offset+total, newLength );

                total += newLength;
            } while ( total < length );

            writeByte( (byte) 0x00 );
        }

        // The return value is the data length, not the number of bytes written into the buffer.
        return length;
    }



    public final void writeBigEndianShort( int nextValue )
     throws CodecException
    {
        // [almost] inline byte writing...
        if ( (position + 2) <= bufferSize )
        {
            // Taking the fast path only when both bytes fit keeps a short from being split without
            // a packet flush.
            buffer[position++] = (byte)(nextValue >> 8);
            buffer[position++] = (byte)nextValue;
        }
        else
        {
            writeByte( (byte)(nextValue >> 8) );
            writeByte( (byte)nextValue );
        }
    }



    public final void writeLittleEndianShort( int nextValue )
     throws CodecException
    {
        // This writes without checking for room, so the caller must leave at least 2 bytes before
        // bufferSize.
        buffer[position++] = (byte)nextValue;
        buffer[position++] = (byte)(nextValue >> 8);
    }



    public final void writeBigEndianInt( int nextValue )
     throws CodecException
    {
        // This writes without checking for room, so the caller must leave at least 4 bytes before
        // bufferSize.
        buffer[position++] = (byte)(nextValue >> 24);
        buffer[position++] = (byte)(nextValue >> 16);
        buffer[position++] = (byte)(nextValue >> 8);
        buffer[position++] = (byte)nextValue;
    }



    /**
    * Will encode java string to Cp1252, falling back to the platform default.
    *
    */
    public final void writeString( String nextValue )
     throws CodecException
    {
        String charSet = "Cp1252";

        try
        {
            // The bytes go out raw, with no length prefix, so the reader must know the length from
            // elsewhere.
            byte convertedValue[] = nextValue.getBytes( charSet );
            writeByteArray( convertedValue, 0, convertedValue.length );
        }
        catch ( UnsupportedEncodingException e )
        {
            byte convertedValue[] = nextValue.getBytes( );
            writeByteArray( convertedValue, 0, convertedValue.length );
        }
    }



    /**
    * Encode a string with the given converter and write it like writeBytes: a length byte, or
    * 64-byte chunks between 0xFE and a zero byte.
    */
    public final void writeString( String nextValue, CharsetConverter converter )
     throws CodecException
    {
        byte convertedValue[] = converter.toBytes( nextValue );
        writeBytes( convertedValue, 0, convertedValue.length );
    }



    /**
    * Write a whole byte array like writeBytes.
    */
    public final void writeData( byte[] data )
     throws CodecException
    {
        writeBytes( data, 0, data.length );
    }



    /**
    * Pad the current packet with zero bytes until its position is a multiple of the given size.
    */
    public final void align( int size )
     throws CodecException
    {
        while ( position % size != 0 )
        {
            writeByte( (byte)0 );
        }
    }



    /**
    * Write a single byte at the current position and then increment the counter.
    * A full buffer is sent out first.
    */
    public final void writeByte( byte nextValue )
     throws CodecException
    {
        if ( position < bufferSize )
        {
            buffer[position++] = nextValue;
        }
        else
        {
            // The full packet is marked as unfinished and sent, then the byte starts the
            // continuation packet.
            finishPacket( false );
            flushBuffer( );
            initHeader( false );


            buffer[position++] = nextValue;
        }
    }



    /**
    * Copy raw bytes into the buffer, sending out full packets as needed.
    */
    public final void writeByteArray
    (
    	byte[] nextValues,
    	int offset,
    	int length
    )
    throws CodecException
    {
        // This is for the quick test ...
        if ( (position+length) <= bufferSize )
        {
            // If it's REALLY short, copy byte by byte
            if ( length < 15 )
            {
                while ( length > 0 )
                {
                    buffer[position++] = nextValues[offset++];
                    length--;
                }
            }
            else
            {
                System.arraycopy( nextValues, offset, buffer, position, length );
                position += length;
            }
        }
        // This is for when you write across the buffer end point -- finish it and
        // start a new packet. The little code is for optimization
        else
        {
            int newLength = bufferSize-position;

            if ( newLength < 15 )
            {
                int remaining = newLength;
                while ( remaining > 0 )
                {
                    buffer[position++] = nextValues[offset++];
                    remaining--;
                }
            }
            else
            {
                System.arraycopy( nextValues, offset, buffer, position, newLength );
                position += newLength;
                offset += newLength;
            }

            finishPacket( false );
            flushBuffer( );
            // The new packet's header moves position to 8 or 10, so the rest of the data starts
            // after it, not at zero.
            initHeader( false );


            // Do a recursive call till everything's written
            writeByteArray( nextValues, offset, length-newLength );
        }
    }



    /**
    * This will copy from a page in the row buffer to the network buffer
    * without an intermediate buffer.
    *
    * This will send out the packet as the network buffer fills up.
    *
    * @param rowBuffer The row buffer to copy from
    * @param start The start offset of the row buffer to start the copying.
    * @param copySize The size of the buffer you want to transfer.
    */
    public void transferFrom(
        RowBuffer rowBuffer,
        int start,
        int copySize
    ) throws CodecException {
        // Each pass fills the packet exactly to bufferSize and sends it, so a 3000-byte copy with
        // 1000 bytes free per packet sends three full packets. A copySize of zero copies and sends
        // nothing.
        while (copySize + position > bufferSize) {
            int actualCopySize = bufferSize-position;
            rowBuffer.copyOut (start, buffer, position, actualCopySize);
            position += actualCopySize;
            finishPacket (false);
            flushBuffer ();
            initHeader (false);
            copySize -= actualCopySize;
            start += actualCopySize;
        }
        if (copySize != 0) {
            rowBuffer.copyOut (start, buffer, position, copySize);
            position += copySize;
        }
    }



    /**
    * Write a single zero byte into the buffer.
    */
    public final void writeZero( )
     throws CodecException
    {
        if ( position < bufferSize )
        {
            buffer[position++] = (byte)0;
        }
        else
        {
            finishPacket( false );
            flushBuffer( );
            initHeader( false );


            buffer[position++] = (byte)0;
        }
    }



    /**
    * Will pad out a stream of zeros to place into the given buffer.
    *
    * @param nBytesToWrite The number of zeros to write.
    */
    public final void writePadding( int nBytesToWrite )
     throws CodecException
    {

        // Do a quick test to see if the length of bytes can fit
        // onto the current index position.
        if ( (position+nBytesToWrite) <= bufferSize )
        {
            // A count of zero or less writes nothing.
            while ( nBytesToWrite > 0 )
            {
                buffer[position++] = (byte)0;
                nBytesToWrite--;
            }
        }
        // Fill the rest of this packet and continue in the next one.
        else
        {
            int newLength = bufferSize-position;

            int remaining = newLength;
            while ( remaining > 0 )
            {
                buffer[position++] = (byte)0;
                remaining--;
            }

            finishPacket( false );
            flushBuffer( );
            initHeader( false );


            // Do a recursive call till everything's written
            writePadding( nBytesToWrite-newLength );
        }
    }



    /**
    * Send whatever's in the buffer as an entire packet and reset the position.
    */
    private final void flushBuffer( )
     throws CodecException
    {
        try
        {
            out.write( buffer, 0, position );
            out.flush( );

        }
        catch ( InterruptedIOException s_xcp)
        {
            // InterruptedIOException is a subclass of IOException, so it must be caught first to
            // get its own message.
            String copy = CodecException.formatMessage(1033,(String[]) null);
            CodecException e = new CodecException( 1018, copy );
            throw e;
        }
        catch ( IOException error )
        {
            throw session.linkLost( error, 1018, error.getMessage() );
        }

        // Position is reset only after a successful write. A failed send leaves the packet data in
        // place.
        position = 0;
    }



    public final void endPacket( )
     throws CodecException
    {
        // The last packet of a message gets no more-data flag, and the buffer is then primed for
        // the next message's first packet.
        finishPacket( true );

        flushBuffer( );
        initHeader( true );
    }



    /**
    * Set the internal encoder that this object will use.
    *
    */
    public void setEncoder( CharsetConverter encoder )
    {
        this.encoder = encoder;
    }


    public void setDecoder( CharsetConverter decoder )
    {
        this.decoder = decoder;
    }



    /**
    * Get the encoder that this instance is using.
    */
    public CharsetConverter getEncoder( )
    {
        return encoder;
    }



    public CharsetConverter getDecoder( )
    {
        return decoder;
    }



}
