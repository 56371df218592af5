/*
 * Buffers fetched rows column by column in a paged temporary byte store, recording each cell's
 * length and a running byte total so the bytes can later be read back by offset. writeRow appends
 * the current accessor values, and hasRoom compares the total with a limit derived from the
 * connection's array send size. reset empties both the inherited bookkeeping and the byte store.
 * copyOut and writeBytes give the base class raw access to that store.
 */
package macromedia.jdbc.oracle;

import java.sql.SQLException;

import macromedia.jdbc.oracle.net8.PacketWriter;
import macromedia.jdbc.oraclebase.AbstractRowSource;
import macromedia.jdbc.oraclebase.ErrorFactory;
import macromedia.oracleutil.CodecException;
import macromedia.oracleutil.PagedTempBuffer;

class OracleBufferedRowSet extends RowBuffer {
   private PagedTempBuffer dataBuffer;
   private int bufferLimit;

   OracleBufferedRowSet(OracleImplConnection connection, ColumnMetadata[] columns, ErrorFactory errorFactory, AbstractRowSource rowSource, int[] columnIndexes, int maxRows, int flags) throws SQLException {
      super(connection, columns, errorFactory, rowSource, columnIndexes, maxRows, flags);
      this.defaultFlag = 12;
      this.dataBuffer = new PagedTempBuffer();
      // Shifting by 10 multiplies by 1024, so an arraySendSize of 32 gives a limit of 32768 bytes.
      this.bufferLimit = connection.arraySendSize << 10;
   }

   public void writeRow() throws SQLException {
      // Growth is requested only when every row slot is used, and the byte limit is passed along
      // as the growth hint.
      if (this.rowCount == this.capacity) {
         this.grow(this.bufferLimit);
      }

      // This row's bytes start right after those of earlier rows. totalBytes moves forward only
      // after every column is copied, so a codec failure part way leaves the total unchanged and
      // the partial bytes are written over later.
      int offset = this.totalBytes;

      try {
         int column = 0;

         while(true) {
            if (column >= this.accessors.length) {
               break;
            }

            Accessor reader = this.accessors[column];
            if (reader.isNull()) {
               // A length of -1 marks a null cell and no bytes are written for it, so the next
               // column starts at the same offset.
               this.cellLengths[column][this.rowCount] = -1;
            } else {
               int length = reader.readInto(this.dataBuffer, offset);
               this.cellLengths[column][this.rowCount] = length;
               offset += length;
            }

            ++column;
         }
      } catch (CodecException e) {
         throw this.bufferPool.fromException(e);
      }

      this.totalBytes = offset;
   }

   public boolean hasRoom() {
      return this.totalBytes < this.bufferLimit;
   }

   public void addRow() throws CodecException {
      int[] positions = new int[1];
      int[] pieces = new int[1];
      byte[] pieceStatus = new byte[1];
      positions[0] = 0;
      pieces[0] = 1;
      // When findSplit returns Integer.MAX_VALUE, the row needs no piecewise handling and the base
      // class stores it.
      int start = this.findSplit(this.rowCount);
      if (start == Integer.MAX_VALUE) {
         super.addRow();
      } else {
         int length = this.cellLength(this.rowCount, 0);
         byte rowState = 9;
         int cursor = this.writeChunk((PacketWriter)null, this.rowCount, 1, start, length, positions, pieces);

         // keep reading pieces while the piece status is 3
         do {
            int pieceSize = this.measureChunk(this.rowCount, start, cursor, pieceStatus);
            ++pieces[0];
            cursor = this.writeChunk((PacketWriter)null, this.rowCount, (int)start, pieceSize, cursor, positions, pieces);
            start += pieceSize - 1;
         } while(pieceStatus[0] == 3);

         this.totalLength += pieces[0];
         // The length recorded for the row here is its number of pieces, not a byte count, and
         // totalLength grows by the same piece count.
         this.rowLengths[this.rowCount] = pieces[0];
         this.rowFlags[this.rowCount] = rowState;
         ++this.rowCount;
      }
   }

   public void reset() throws CodecException {
      super.reset();
      // The inherited reset runs first and then the byte store is cleared, so both the counters
      // and the stored cell bytes are dropped.
      this.dataBuffer.clear();
   }

   public void copyOut(int bufferOffset, byte[] toBuffer, int toOffset, int amount) throws CodecException {
      this.dataBuffer.readBytes(bufferOffset, toBuffer, toOffset, amount);
   }

   public void writeBytes(int position, byte[] bytes, int offset, int length) throws CodecException {
      this.dataBuffer.writeBytes(position, bytes, offset, length);
   }
}
