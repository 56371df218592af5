/*
 * Decodes a reply made of a return code, a sequence number, flags, a length and a count, then an
 * optional data block kept for getData and an optional chunked block that is skipped. Writing
 * sends nothing.
 */
package macromedia.jdbc.oracle.net8;

import java.sql.SQLException;

import macromedia.oracleutil.CodecException;

public class ReturnCodeMessage extends Net8Message {
   private static String footprint = "$Revision: #1 $";
   public int returnCode;
   public int sequenceNo;
   public int flags;
   public int packedLength;
   public int extraCount;
   private boolean hasData;
   private byte[] data;

   public ReturnCodeMessage() {
      super.family = 6;
   }

   @Override
   public void writeTo(PacketWriter writer) throws CodecException {
   }

   public byte[] getData() {
      // Returns null when the last read carried no data.
      return this.hasData ? this.data : null;
   }

   @Override
   public void readFrom(PacketReader reader) throws CodecException, SQLException {
      this.returnCode = reader.readByte();
      this.sequenceNo = reader.readB2();
      this.flags = reader.readB2();
      this.packedLength = reader.readB2();
      // A negative value is taken as an unsigned byte, so -56 becomes 200.
      this.packedLength = this.packedLength >= 0 ? this.packedLength : this.packedLength + 256;
      this.extraCount = reader.readB2();
      if (reader.readB2() > 0) {
         // Read as an unsigned byte, so lengths from 0 to 255 are kept.
         int length = reader.readByte() & 0xFF;
         // The data buffer is reused when the new length matches the old one.
         if (this.data == null || this.data.length != length) {
            this.data = new byte[length];
         }

         reader.readBytes(this.data, 0, length);
         this.hasData = true;
      } else {
         this.hasData = false;
      }

      // A trailing chunked block is skipped, so the next message starts at the right place.
      if (reader.readB2() > 0) {
         reader.skipChunked();
      }

   }
}
