/*
 * Serves bytes from a RandomAccessFile as an InputStream, starting at startOffset. Reading stops
 * once the relative position reaches endOffset. Only the first single-byte read, or a skip, seeks
 * the file. Later reads rely on the file pointer not being moved elsewhere between calls. Closing
 * leaves the file open for its owner, and mark and reset do nothing.
 */
package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * An input stream over a range of a RandomAccessFile.
 */

class RandomAccessFileStream extends InputStream implements Marker
{
    private static String footprint = "$Revision: #2 $";

    RandomAccessFile	file;
    long				endOffset;
    long				position;
    long				startOffset;

    protected RandomAccessFileStream( RandomAccessFile file, long startOffset, long endOffset )
    {
    	this.file = file;
    	this.startOffset = startOffset;
    	this.endOffset = endOffset;
    	this.position = 0;
    }


    public int available( ) throws IOException
    {
    	// For example, endOffset 10 and position 4 gives 6.
    	return( int )(endOffset - position);
    }


    public void close( ) throws IOException
    {
        // we do not close the RAF.
    }


    public synchronized void mark( int readLimit )
    {
    	// not implemented
    }


    public boolean markSupported( )
    {
    	// not implemented
    	return false;
    }


    public int read( ) throws IOException
    {
    	int res;

    	if( position == 0 )
    	{
    		file.seek( startOffset );
    	}
    	if( position == endOffset )
    	{
    		res = -1;
    	}
    	else
    	{
    		// The mask keeps a 0xFF byte as 255, so it is never mistaken for the -1 end marker.
    		res = file.readByte( ) & 0xff;
    		position++;
    	}

    	return res;
    }


    public int read( byte buffer[] ) throws IOException
    {
    	int lastRead = 0;
    	int totalRead = 0;
    	int i = 0;

    	// Copies one byte at a time until the buffer is full or the end is reached. With 3 bytes
    	// left and an 8-byte buffer, it returns 3. It returns -1 only when nothing was read.
    	while( i < buffer.length && lastRead > -1 )
    	{
    		lastRead = read( );
    		if( lastRead != -1 )
    		{
    			buffer[i] = ( byte )lastRead;
    			totalRead++;
    		}

    		i++;
    	}

    	if( totalRead == 0 )
    		totalRead = -1;

    	return totalRead;
    }


    public int read( byte buffer[], int offset, int length ) throws IOException
    {
    	int lastRead = 0;
    	int totalRead = 0;
    	int i = 0;

    	while( i < length && lastRead > -1 )
    	{
    		lastRead = read( );
    		if( lastRead != -1 )
    		{
    			buffer[offset + i] = ( byte )lastRead;
    			totalRead++;
    		}

    		i++;
    	}

    	if( totalRead == 0 )
    		totalRead = -1;

    	return totalRead;
    }


    public synchronized void reset( ) throws IOException
    {
    	// not implemented
    }


    public long skip( long numSkipped ) throws IOException
    {
    	// The skip is clamped to what remains. At position 2 with endOffset 10, a request for 20
    	// skips 8.
    	long skipped = endOffset - position;
    	if( numSkipped > skipped ) numSkipped = skipped;
    	file.seek( startOffset + position + numSkipped );
    	position += numSkipped;

    	return numSkipped;
    }
}
