package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Reader;

/**
 * The characters TempFileResultSet wrote to its temp file (two bytes each, high byte first, as
 * RandomAccessFile.writeChar writes them), read back from offset for length bytes. The file is
 * shared by the values of the result set, so every read seeks to its own position first; closing
 * the reader leaves the file open.
 */
class TempReader extends Reader
{
    private static String footprint = "$Revision: #1 $";

    private RandomAccessFile file;
    private long position;
    private long end;

    TempReader(RandomAccessFile file, long offset, long length)
    {
        this.file = file;
        this.position = offset;
        this.end = offset + length;
    }

    public int read(char[] buffer, int offset, int count) throws IOException
    {
        if (position >= end)
            return -1;
        // Only whole characters are read: 10 bytes left and count 8 gives min(8, 5) = 5, so a
        // trailing odd byte is never read.
        count = (int) Math.min(count, (end - position) / 2);
        // Held across the seek and the reads, so another reader of the same file cannot move the
        // file pointer between them.
        synchronized (file)
        {
            file.seek(position);
            for (int i = 0; i < count; i++)
                buffer[offset + i] = file.readChar();
        }
        // Each character took two bytes in the file.
        position += count * 2L;
        return count;
    }

    public void close()
    {
        position = end;
    }
}
