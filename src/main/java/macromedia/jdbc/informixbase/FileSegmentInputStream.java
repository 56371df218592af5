/*
 * Presents a fixed-length byte range of a RandomAccessFile, beginning at a start offset, as an
 * InputStream. The position field counts bytes consumed within the segment, and the file pointer
 * is moved to the start only while that count is still zero. Later reads and skips rely on the
 * shared file pointer staying where the previous call left it. Closing does nothing, so the caller
 * keeps ownership of the file, and mark and reset do nothing either.
 */
package macromedia.jdbc.informixbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
 * Reads a segment of a random access file, starting at a given offset, as a stream.
 */
class FileSegmentInputStream extends InputStream implements LobStreamMarker {
    private static String footprint = "$Revision: #2 $";
    RandomAccessFile file;
    long length;
    long position;
    long start;

    protected FileSegmentInputStream(RandomAccessFile file, long start, long length)
    {
        this.file = file;
        this.start = start;
        this.length = length;
        position = 0L;
    }

    public int available()
        throws IOException
    {
        // The remaining segment length is cast to int, so a remainder above Integer.MAX_VALUE does
        // not fit the result.
        return (int)(length - position);
    }

    public void close()
        throws IOException
    {
    }

    public synchronized void mark(int i)
    {
    }

    public boolean markSupported()
    {
        return false;
    }

    public int read()
        throws IOException
    {
        int i;
        if(position == 0L)
            file.seek(start);
        if(position == length)
            i = -1;
        else
        {
            i = file.readByte() & 0xff;
            position++;
        }
        return i;
    }

    public int read(byte buffer[])
        throws IOException
    {
        int count = 0;
        int i = 0;
        // Copies byte by byte through read(), stopping at the segment end; a call that copies no
        // bytes reports -1.
        for(int j = 0; j < buffer.length && i > -1; j++)
        {
            i = read();
            if(i != -1)
            {
                buffer[j] = (byte)i;
                count++;
            }
        }

        return count != 0 ? count : -1;
    }

    public int read(byte buffer[], int off, int len)
        throws IOException
    {
        int count = 0;
        int l = 0;
        for(int k = 0; k < len && l > -1; k++)
        {
            l = read();
            if(l != -1)
            {
                buffer[off + k] = (byte)l;
                count++;
            }
        }

        return count != 0 ? count : -1;
    }

    public synchronized void reset()
        throws IOException
    {
    }

    public long skip(long n)
        throws IOException
    {
        long remaining = length - position;
        // Clamps the skip to the bytes left in the segment, so the position never passes length;
        // skipBytes may skip fewer, and position advances by the count actually skipped.
        if(n > remaining)
            n = remaining;
        if(position == 0L)
            file.seek(start);
        n = file.skipBytes((int)n);
        position += n;
        return n;
    }

}
