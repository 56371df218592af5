/*
 * Writes bytes sequentially into a UtilTempBuffer and advances its position by the count the
 * buffer reports. A negative count is taken by its magnitude, and a zero count for a non-empty
 * write raises error 1023 because the buffer is full. After close the buffer is null, so further
 * writes report error 1017.
 */
package macromedia.informixutil;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that writes its bytes into a <code>UtilTempBuffer</code>.
 */
public class TempBufferOutputStream extends OutputStream {
   private static String footprint = "$Revision: #1 $";


  private UtilTempBuffer fBuffer;
  private int fPos;

  public TempBufferOutputStream(UtilTempBuffer tempBuffer) {
    fBuffer = tempBuffer;
    fPos = 0;
  }

  public void write(int b) throws IOException {
    try {
      int nbytes = fBuffer.writeByte(fPos, (byte)b);
      // A count of -10, for example, still advances fPos by 10.
      if(nbytes < 0)
        nbytes = -nbytes;
      fPos += nbytes;

      if(nbytes == 0)
        throw new IOException(errorMessage(1023, "The temp buffer is full"));
    } catch(DriverException dx) {
      throw new IOException(dx.getMessage());
    } catch(java.lang.NullPointerException npe) {
       throw new java.io.IOException(errorMessage(1017));
    }
  }

  public void write(byte b[]) throws IOException {
    write(b, 0, b.length);
  }

  public void write(byte b[], int off, int len) throws IOException {
    try {
      int nbytes = fBuffer.writeBytes(fPos, b, off, len);
      if(nbytes < 0)
        nbytes = -nbytes;
      fPos += nbytes;

      // The len check lets an empty write succeed even though it stores nothing.
      if(nbytes == 0 && len > 0)
        throw new IOException(errorMessage(1023, "The temp buffer is full"));
    } catch(DriverException dx) {
      throw new IOException(dx.getMessage());
    } catch(java.lang.NullPointerException npe) {
       throw new java.io.IOException(errorMessage(1017));
    }
  }

  public void close() throws IOException {
    fBuffer = null;
    fPos    = -1;
  }

  private final String  errorMessage(int errorCode) {
      return (new DriverException(errorCode)).getMessage();
   }

   private final String  errorMessage(int errorCode, String comment) {
      return (new DriverException(errorCode, comment)).getMessage();
   }
}
