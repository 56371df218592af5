/*
 * Writes a string through a given Transcoder; its single method may throw any Exception.
 */
package macromedia.informixutil;

public interface UtilStringStream {
  final static String footprint = "$Revision: #1 $";
  void writeString(String s, Transcoder translit) throws Exception;
}
