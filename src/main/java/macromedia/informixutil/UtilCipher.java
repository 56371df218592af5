/*
 * Declares no methods, only a revision footprint constant, so implementing it adds no behavior.
 */
package macromedia.informixutil;

public interface UtilCipher {
  final static String footprint = "$Revision: #1 $";
}
