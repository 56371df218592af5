/*
 * Presents a window of length bytes, starting at startOffset in a RandomAccessFile, as an
 * InputStream, counting the bytes consumed in position. The file is positioned only while position
 * is zero, so nothing else may move the file pointer between calls. close, mark and reset do
 * nothing, so the file stays open and the stream cannot be rewound.
 */
package macromedia.jdbc.db2base;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class RandomAccessFileStream extends InputStream implements ValueMarker {
    private static String footprint = "$Revision: #2 $";
    RandomAccessFile file;
    long position;
    long length;
    long startOffset;
    protected RandomAccessFileStream(
        RandomAccessFile file, 
        long startOffset,
        long length) {
        this.file = file;
        this.startOffset = startOffset;
        this.length = length;
        this.position = 0;
    }
    
     public int available() throws IOException {
        // Returns the bytes left in the window, cast to int.
        return (int)(length - position);
     }
     
     /** close does nothing; the file is left open */
     public void close() throws IOException {
     }
     
     /** stubbed */
     public synchronized void mark(int readlimit) {
     }
     
     /** never true */
     public boolean markSupported() {
         return false;
     }
     
     public int read() throws IOException {
         // Seeks only before the first byte; later reads rely on the file pointer being left where
         // the previous read put it.
         if (this.position == 0) {
             this.file.seek(this.startOffset);
         }
         int rc = 0;
         if (this.position == this.length) {
             rc = -1;
         }
         else {
             // Masking returns 0 to 255, keeping -1 for the end of the window.
             rc = this.file.readByte() & 0xFF; // unsigned byte value
             this.position++;
         }
         return rc;
     } 
    
    public int read(byte[] dest) throws IOException {
        int rc = 0;
        int b = 0;
        // Reads one byte at a time and stops at the end of the window. With length 4 and 3 bytes
        // already read, a 10-byte array receives 1 byte and the call returns 1; the next call
        // returns -1.
        for (int i=0; i < dest.length && b > -1; i++) {
            b = read();
            if (b != -1) {
                dest[i] = (byte)b;
                rc++;
            }
        }
        return rc == 0 ? -1 : rc; // -1 when nothing was read
    }
    
    public int read(byte[] dest, int off, int len) throws IOException {
        int rc = 0;
        int b=0;
        for (int i=0; i< len && b > -1; i++) {
            b = read();
            if (b != -1) {
                dest[off+i] = (byte)b;
                rc++;
            }
        }
        return rc == 0 ? -1 : rc;
    }
    
    /** stubbed */
    public synchronized void reset() throws IOException {
    }

    /** indicate how much was skipped */
    public long skip(long count) throws IOException {
        long rc = 0;
        long bleed = this.length - this.position; 
        // Limits the skip to what remains: with length 10 and position 7, skip(5) skips at most 3.
        if (count < bleed) {
            rc = count;
        }
        else {
            rc = bleed;
        }
        if (this.position == 0) {
            this.file.seek(this.startOffset);
        }
        // position advances by the number skipBytes actually reports, which can be less than
        // requested.
        rc = this.file.skipBytes((int)rc);
        this.position += rc;
        return rc;
    }
}
