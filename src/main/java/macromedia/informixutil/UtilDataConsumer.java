/*
 * Receives bytes one at a time or as an array slice, plus a flush; every method may throw
 * DriverException.
 */
package macromedia.informixutil;

public interface UtilDataConsumer {
  final static String footprint = "$Revision: #1 $";
  void writeByte(byte b) throws DriverException;
  void writeBytes(byte[] b, int ofs, int len) throws DriverException;
  void flush() throws DriverException;
}
