/*
 * Holds one fixed-size page of bytes; pageIndex -1 marks the slot as empty, dirty marks unsaved
 * changes, and clear resets both while leaving the bytes in place.
 */
package macromedia.informixutil;

class PageBuffer {
   private static String footprint = "Contained By: UtilPagedTempBuffer";



   public byte[] data;
   public long pageIndex;
   public boolean dirty;

   PageBuffer(int pageSize) {
      data = new byte[pageSize];
      pageIndex = -1;
      dirty = false;
   }
   final void clear() {
      pageIndex = -1;
      dirty = false;
   }
}
