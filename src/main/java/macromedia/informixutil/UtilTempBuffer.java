/*
 * Random-access byte store addressed by long positions, whose reads and writes return int counts.
 * TempBufferInputStream and TempBufferOutputStream stream over it, and the output stream treats a
 * zero write count as a full buffer.
 */
package macromedia.informixutil;

public interface UtilTempBuffer {
  final static String footprint = "$Revision: #1 $";

  int     writeByte(long pos, byte b) throws DriverException;
  int     writeBytes(long pos, byte[]b, int ofs, int len) throws DriverException;
  byte    readByte(long pos) throws DriverException;
  int     readBytes(long pos, byte[]b, int ofs, int len) throws DriverException;
  long    size();
}
