/*
 * Adapts an OutputStream onto a DataWriter. It writes a three-byte zero header once, then sends
 * the data in chunks of at most 2048 bytes, each preceded by a four-byte word equal to
 * Integer.MIN_VALUE plus the chunk length. Bytes collect in a 2048-byte buffer and go out only
 * when a chunk is full or at close, which writes the last partial chunk and then a zero word.
 */
package macromedia.jdbc.sybase.tds;

import java.io.IOException;
import java.io.OutputStream;

import macromedia.sybaseutil.DataWriter;
import macromedia.sybaseutil.UtilException;

public class TdsOutputStream extends OutputStream {
  private static String footprint = "$Revision: #1 $";

  DataWriter packetStream;

  private byte[] buffer;

  private int bufferUsed;

  private long bytesWritten = 0L;

  private boolean headerSent;

  TdsOutputStream(DataWriter packetStream) {
    buffer = new byte[2048];
    bufferUsed = 0;
    this.packetStream = packetStream;
    headerSent = false;
  }

  private final void ensureHeader()
          throws UtilException {
    if (!headerSent) {
      packetStream.writeByte(0);
      packetStream.writeByte(0);
      packetStream.writeByte(0);
      headerSent = true;
    }
  }

  public void write(int i)
          throws IOException {
    try {
      bytesWritten += 1L;
      ensureHeader();
      // A full buffer is flushed only when the next byte arrives, so exactly 2048 written bytes
      // stay buffered until close.
      if (bufferUsed == 2048) {
        packetStream.writeInt(-2147483648 + bufferUsed);
        packetStream.writeBytes(buffer, 0, bufferUsed);
        bufferUsed = 0;
      }
      buffer[(bufferUsed++)] = (byte) i;
    } catch (UtilException ex) {
      throw ex.toIOException();
    }
  }

  public void write(byte[] b, int off, int len)
          throws IOException {
    try {
      ensureHeader();
      bytesWritten += len;
      // A pending buffer is topped up from b to one full chunk; e.g. with 1000 bytes buffered and
      // 1500 new ones, 1000 plus 1048 go out and 452 remain for the loop and buffer.
      if ((bufferUsed != 0) && (len + bufferUsed > 2048)) {
        packetStream.writeInt(-2147481600);
        packetStream.writeBytes(buffer, 0, bufferUsed);
        packetStream.writeBytes(b, off, 2048 - bufferUsed);
        off += 2048 - bufferUsed;
        len -= 2048 - bufferUsed;
        bufferUsed = 0;
      }
      // Whole chunks are written straight from b without copying.
      while (len >= 2048) {
        packetStream.writeInt(-2147481600);
        packetStream.writeBytes(b, off, 2048);
        off += 2048;
        len -= 2048;
      }
      if (len > 0) {
        System.arraycopy(b, off, buffer, bufferUsed, len);
        bufferUsed += len;
      }
    } catch (UtilException ex) {
      throw ex.toIOException();
    }
  }

  public void close()
          throws IOException {
    try
    {
      ensureHeader();
      // Even with nothing written, an empty chunk word (Integer.MIN_VALUE, length 0) is sent
      // before the zero word.
      if (bytesWritten == 0L) {
        packetStream.writeInt(-2147483648);
      } else if (bufferUsed > 0) {
        packetStream.writeInt(-2147483648 + bufferUsed);
        packetStream.writeBytes(buffer, 0, bufferUsed);
      }
      packetStream.writeInt(0);
    } catch (UtilException ex) {
      throw ex.toIOException();
    }
  }
}
