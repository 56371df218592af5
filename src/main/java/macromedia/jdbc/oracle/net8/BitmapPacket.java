/*
 * Reads a bitmap of a set number of bits from a packet into a buffer that is reused between reads.
 * setBitCount must run before readFrom, which walks the bitmap array.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.oracleutil.CodecException;

public class BitmapPacket extends Net8Message {
   private byte[] bitmap;
   private static String footprint = "$Revision: #1 $";

   public BitmapPacket() {
      super.family = 7;
   }

   public void setBitCount(int bitCount) {
      // Rounds up to whole bytes, so 10 bits need 2 bytes; the array is kept when the size
      // matches.
      int size = bitCount / 8 + (bitCount % 8 == 0 ? 0 : 1);
      if (this.bitmap == null || this.bitmap.length != size) {
         this.bitmap = new byte[size];
      }

   }

   @Override
   public void writeTo(PacketWriter writer) throws CodecException, SQLException {
   }

   @Override
   public void readFrom(PacketReader reader) throws CodecException, SQLException {
      // Clears the old contents, skips a 2-byte value, then fills every byte of the bitmap from
      // the stream.
      for(int index = 0; index < this.bitmap.length; this.bitmap[index++] = 0) {
      }

      reader.readB2();
      reader.readBytes(this.bitmap, 0, this.bitmap.length);
   }

   public byte[] getBitmap() {
      return this.bitmap;
   }
}
