/*
 * Reads a UtilTempBuffer sequentially from position 0 and ends at the size captured at
 * construction or at the last reset. Buffer errors surface as an IOException carrying the
 * DriverException message, and use after close surfaces as error 1017.
 */
package macromedia.informixutil;

import java.io.IOException;
import java.io.InputStream;

public class TempBufferInputStream extends InputStream {
   private static String footprint = "$Revision: #1 $";


  private UtilTempBuffer fBuffer;
  private int fPos;
  private long fSize;

  public TempBufferInputStream(UtilTempBuffer buffer) {
    fBuffer = buffer;
    fPos  = 0;
    fSize = buffer.size();
  }

  public int read() throws IOException {
    if(fPos == fSize) {
      return -1;
    } else {
      try {
        byte b= fBuffer.readByte(fPos);
        fPos++;
        // Masking returns 0 to 255, so byte 0xFF is not confused with the -1 end marker.
        return b & 0xFF;
      } catch(DriverException dx) {
         throw new java.io.IOException(dx.getMessage());
      } catch(java.lang.NullPointerException npe) {
         throw new java.io.IOException(errorMessage(1017));
      }
    }
  }

  public int read(byte[]b) throws IOException {
    return read(b, 0, b.length);
  }

  public int read(byte[]b, int ofs, int len) throws IOException {
    if(fPos == fSize)
      return -1;

    try {
      int nbytes = fBuffer.readBytes(fPos, b, ofs, len);
      fPos += nbytes;
      return nbytes;
    } catch(DriverException dx) {
       throw new java.io.IOException(dx.getMessage());
    } catch(java.lang.NullPointerException npe) {
       throw new java.io.IOException(errorMessage(1017));
    }

  }

  public void close() throws IOException {
    // After close, fPos -1 never equals fSize 0, so a later read reaches the null buffer and
    // reports error 1017 instead of end of stream.
    fBuffer = null;
    fPos    = -1;
    fSize   = 0;
  }

  public void reset() {
    fPos  = 0;
    fSize = fBuffer.size();
  }

  private final String  errorMessage(int errorCode) {
      return (new DriverException(errorCode)).getMessage();
   }
}
