/*
 * Supplies bytes one at a time or into an array slice, with readBytes returning an int.
 */
package macromedia.informixutil;

public interface UtilDataProvider {
  final static String footprint = "$Revision: #1 $";
  byte readByte() throws DriverException;
  int  readBytes(byte[]b, int ofs, int len) throws DriverException;
}
