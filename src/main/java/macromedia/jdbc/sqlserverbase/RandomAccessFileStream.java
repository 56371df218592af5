/*
 * Presents a range of a RandomAccessFile as an InputStream, reading one byte at a time; position
 * counts from 0 and reading stops when it equals endOffset. The file pointer is moved to
 * startOffset only while position is 0, so it must not be moved elsewhere between reads. Mark and
 * reset do nothing, and close leaves the file open.
 */
package macromedia.jdbc.sqlserverbase;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class RandomAccessFileStream extends InputStream implements ExtendedStream {
    private static String footprint = "$Revision: #2 $";
    RandomAccessFile file;
    long endOffset;
    long position;
    long startOffset;

    protected RandomAccessFileStream(RandomAccessFile file2, long startOffset2, long endOffset2) {
        this.file = file2;
        this.startOffset = startOffset2;
        this.endOffset = endOffset2;
        this.position = 0;
    }

    public int available() throws IOException {
        return (int) (this.endOffset - this.position);
    }

    public void close() throws IOException {
    }

    public synchronized void mark(int readlimit) {
    }

    public boolean markSupported() {
        return false;
    }

    public int read() throws IOException {
        // Seeks only on the first access; later reads continue from wherever the file pointer
        // already is.
        if (this.position == 0) {
            this.file.seek(this.startOffset);
        }
        if (this.position == this.endOffset) {
            return -1;
        }
        int result = this.file.readByte() & 255;
        this.position++;
        return result;
    }

    public int read(byte[] b) throws IOException {
        int result = 0;
        int len = 0;
        int i = 0;
        // Fills b with single-byte reads and stops at the first -1; it returns -1 only when no
        // byte was copied.
        while (i < b.length && len > -1) {
            len = read();
            if (len != -1) {
                b[i] = (byte) len;
                result++;
            }
            i++;
        }
        if (result == 0) {
            return -1;
        }
        return result;
    }

    public int read(byte[] b, int off, int len) throws IOException {
        int result = 0;
        int i = 0;
        int len2 = 0;
        // Same single-byte loop, writing from off onward, for at most len bytes.
        while (len2 < len && i > -1) {
            i = read();
            if (i != -1) {
                b[off + len2] = (byte) i;
                result++;
            }
            len2++;
        }
        if (result == 0) {
            return -1;
        }
        return result;
    }

    public synchronized void reset() throws IOException {
    }

    public long skip(long n) throws IOException {
        // Caps n at the bytes left, e.g. position 8, endOffset 10 and n 5 skips at most 2.
        long left = this.endOffset - this.position;
        if (n > left) {
            n = left;
        }
        if (this.position == 0) {
            this.file.seek(this.startOffset);
        }
        int skipped = this.file.skipBytes((int) n);
        this.position += skipped;
        return skipped;
    }
}
