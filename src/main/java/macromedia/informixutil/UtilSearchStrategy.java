/*
 * Searches a byte or char array for another array of the same type from a start index and returns
 * an int position.
 */
package macromedia.informixutil;

public interface UtilSearchStrategy {
  final static String footprint = "$Revision: #1 $";
  int indexOf(byte[] source, byte[] search, int start) throws DriverException;
  int indexOf(char[] source, char[] search, int start) throws DriverException;
}
