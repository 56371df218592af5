/*
 * Presents the bytes from offset to offset + length of a RandomAccessFile as an InputStream, one
 * byte per file read. The file pointer is moved to offset only while position is 0, so other code
 * must not move the shared pointer between calls. close leaves the file open, and mark and reset
 * do nothing.
 */
package macromedia.jdbc.oraclebase;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

class RandomAccessInputStream
  extends InputStream
  implements FeatureMarker
{
  private static String footprint="$Revision: #2 $";
  RandomAccessFile file;
  
  long length;
  
  long position;
  
  long offset;
  
  protected RandomAccessInputStream(RandomAccessFile file, long offset, long length)
  {
    this.file = file;
    this.offset = offset;
    this.length = length;
    this.position = 0L;
  }
  
  public int available()
    throws IOException
  {
    // The bytes left in the window, cast to int.
    return (int)(this.length - this.position);
  }
  
  public void close()
    throws IOException
  {}
  
  public synchronized void mark(int readLimit) {}
  
  public boolean markSupported()
  {
    return false;
  }
  
  public int read()
    throws IOException
  {
    int value;
    // The seek happens only at the start, so later reads continue from wherever the file pointer
    // is.
    if (this.position == 0L) {
      this.file.seek(this.offset);
    }
    if (this.position == this.length) {
      value = -1;
    } else {
      value = this.file.readByte() & 0xFF;
      this.position += 1L;
    }
    return value;
  }
  
  public int read(byte[] buffer)
    throws IOException
  {
    int count = 0;
    int value = 0;
    int i = 0;
    while ((i < buffer.length) && (value > -1))
    {
      value = read();
      if (value != -1)
      {
        buffer[i] = ((byte)value);
        count++;
      }
      i++;
    }
    // Gives -1 only when no byte was read, so a short count means the window ended.
    return count == 0 ? -1 : count;
  }
  
  public int read(byte[] buffer, int off, int len)
    throws IOException
  {
    int count = 0;
    int value = 0;
    int i = 0;
    while ((i < len) && (value > -1))
    {
      value = read();
      if (value != -1)
      {
        buffer[(off + i)] = ((byte)value);
        count++;
      }
      i++;
    }
    return count == 0 ? -1 : count;
  }
  
  public synchronized void reset()
    throws IOException
  {}
  
  public long skip(long count)
    throws IOException
  {
    long remaining = this.length - this.position;
    // The count is capped at what remains: with length 10 and position 7, skip(5) moves 3 bytes.
    count = count > remaining ? remaining : count;
    if (this.position == 0L) {
      this.file.seek(this.offset);
    }
    int skipped = this.file.skipBytes((int)count);
    this.position += skipped;
    return skipped;
  }
}
