package macromedia.jdbc.sybasebase;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;

/**
 * The characters SpoolCursor wrote to a segment of its spool file (two bytes each, high byte
 * first, as RandomAccessFile.writeChar writes them), read back from offset for length bytes.
 * The file is shared, so every read seeks to its own position first.
 */
public class FileSegmentReader extends Reader
{
    private static String footprint = "$Revision: #1 $";

    private RandomAccessFile file;
    private long position;
    private long end;

    public FileSegmentReader(RandomAccessFile file, long offset, long length)
    {
        this.file = file;
        this.position = offset;
        // end is exclusive: a segment at offset 100 of length 10 bytes covers bytes 100 to 109,
        // which is 5 chars.
        this.end = offset + length;
    }

    public int read(char[] cbuf, int off, int len) throws IOException
    {
        if (position >= end)
            return -1;
        // Counted in chars, two bytes each: with 6 bytes left and len 10 the read gives 3 chars.
        int count = (int) Math.min(len, (end - position) / 2);
        // Held over both the seek and the reads, so that another reader of the shared file cannot
        // move its pointer in between.
        synchronized (file)
        {
            file.seek(position);
            for (int i = 0; i < count; i++)
                cbuf[off + i] = file.readChar();
        }
        position += count * 2L;
        return count;
    }

    public void close()
    {
        // The shared file stays open; after close every read returns -1.
        position = end;
    }
}
