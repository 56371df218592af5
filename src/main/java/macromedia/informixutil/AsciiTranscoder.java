/*
 * Converts between Java chars and single bytes one-to-one. Encoding narrows each char to its low 8
 * bits, and decoding widens each byte to a char from 0 to 255. Work goes through the byteBuffer
 * and charBuffer inherited from Transcoder, which ensureCapacity sizes before each use, so results
 * that return byteBuffer are overwritten by the next call. Streams are copied in chunks of
 * chunkSize, and decodingReader wraps a byte stream in a Reader that decodes through the same
 * byte-to-char loop.
 */
package macromedia.informixutil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

public class AsciiTranscoder extends Transcoder {
   private static String footprint = "$Revision: #1 $";


   public AsciiTranscoder() {
      ensureDefaultCapacity();
   }

   public boolean isSingleByte() {
      return true;
   }

   public int maxBytesPerChar() {
      return 1;
   }

   public int maxCharsPerByte() {
      return 1;
   }

   public byte[] encode(String source) throws DriverException {
      // The two-argument encode returns the shared byteBuffer, which may be longer than the
      // string, so the copy is trimmed to source.length(); for "abc" with a 256-byte buffer, that
      // gives 3 bytes.
      if (lengthOut == null) {
         lengthOut = new int[1];
      }
      return ByteArrays.copyOf(encode(source, lengthOut),
         source.length());
   }

   public byte[] encode(char[] source, int start, int length) throws
         DriverException {
      ensureCapacity(length);
      for (int i = 0; i < length; i++) {
         byteBuffer[i] = (byte) source[start + i];
      }
      return ByteArrays.copyOf(byteBuffer, length);
   }

   private int[] lengthOut;

   /**
    * Returns the shared byteBuffer itself, not a copy; only the first lengthOut[0] bytes are
    * valid, and they last only until the next call on this transcoder.
    */
   public byte[] encode(String input, int[] lengthOut) throws DriverException {
      int sourceSize = input.length();
      ensureCapacity(sourceSize);
      input.getChars(0, sourceSize, charBuffer, 0);

      for (int i = 0; i < sourceSize; i++) {
         byteBuffer[i] = (byte) charBuffer[i];
      }

      lengthOut[0] = sourceSize;
      return byteBuffer;
   }

   public void convert(InputStream source, int len, OutputStream destination)
               throws DriverException {
      ensureCapacity(chunkSize);
      try {
         int sourceSize;
         while (len > 0) {
            sourceSize = Math.min(len, chunkSize);
            // A stream that ends before len bytes arrive raises error 1002, while short reads just
            // loop again; len 600 with full reads takes 256, 256 and 88 bytes.
            if ((sourceSize = source.read(byteBuffer, 0, sourceSize)) == -1) {
               throw new DriverException(1002);
            }
            destination.write(byteBuffer, 0, sourceSize);
            len -= sourceSize;
         }
      } catch (IOException ioe) {
         throw DriverException.fromMessage(ioe.getMessage());
      }
   }

   public void convert(Reader source, int len, OutputStream destination)
               throws DriverException {
      ensureCapacity(chunkSize);
      try {
         int sourceSize;
         while (len > 0) {
            sourceSize = Math.min(len, chunkSize);
            // Uses the same chunked loop as the byte-stream version, but each char is narrowed to
            // one byte before writing.
            if ((sourceSize = source.read(charBuffer, 0, sourceSize)) == -1) {
               throw new DriverException(1002);
            }
            for (int i = 0; i < sourceSize; i++) {
               byteBuffer[i] = (byte) charBuffer[i];
            }
            destination.write(byteBuffer, 0, sourceSize);
            len -= sourceSize;
         }
      } catch (IOException ioe) {
         throw DriverException.fromMessage(ioe.getMessage());
      }
   }

   private final void decodeBytes(byte[] b, int ofs, char[] c, int cof, int cn) {
      for (int i = 0; i < cn; i++) {
         // The mask keeps bytes 0x80 to 0xFF as chars U+0080 to U+00FF; without it, byte -1 would
         // sign-extend to U+FFFF.
         c[i + cof] = (char) (b[i + ofs] & 0xff);
      }
   }

   public String decode(byte[] source, int offset, int length)
   throws DriverException {
      // Empty input returns the shared empty string without growing or touching the buffers.
      if (length == 0) {
         return empty;
      }

      ensureCapacity(length);
      decodeBytes(source, offset, charBuffer, 0, length);
      return new String(charBuffer, 0, length);
   }

   public InputStream decodeStream(InputStream inputString)
   throws DriverException {
      /* single byte data is passed through unchanged */
      return inputString;
   }

   public synchronized Reader decodingReader(InputStream inputString)
   throws DriverException {
      // The field hands the stream to the anonymous reader's initializer, which reads it back
      // while this synchronized method still holds the lock.
      this.inputStream = inputString;
      return new Reader() {
         private InputStream stream = getInputStream(AsciiTranscoder.this);
         private byte[] byteBuffer;

         public int read() throws IOException {
            int n = stream.read();
            if (n == -1) {
               return -1;
            } else {
               return (char) (n & 0xFF);
            }
         }

         public int read(char[] cbuf, int cof, int cn) throws IOException {
            if (byteBuffer == null) {
               byteBuffer = new byte[cn];
            } else if (byteBuffer.length < cn) {
               byteBuffer = new byte[cn];
            }
            int readed = stream.read(byteBuffer, 0, cn);
            // End of stream (-1) and zero-length reads are passed through unchanged.
            if (readed <= 0) {
               return readed;
            } else {
               decodeInto(AsciiTranscoder.this, byteBuffer, 0, cbuf, cof, readed);
               return readed;
            }
         }

         public void close() throws IOException {
            stream.close();
         }
      };
   }

   static InputStream getInputStream(AsciiTranscoder transcoder) {
      return transcoder.inputStream;
   }

   static void decodeInto
   (AsciiTranscoder transcoder, byte[] b, int ofs, char[] c, int cof, int cn) {
      transcoder.decodeBytes(b, ofs, c, cof, cn);
   }

   private InputStream inputStream;
}
