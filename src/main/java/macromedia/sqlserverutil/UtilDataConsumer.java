/*
 * Declares no methods; its sole member is a footprint string.
 */
package macromedia.sqlserverutil;

public interface UtilDataConsumer {
  String footprint = "$Revision: #1 $";
}
