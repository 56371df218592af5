/*
 * Holds only a private revision string and has no behaviour.
 */
package macromedia.jdbc.sybase.tds;

public class TdsVersionInfo {
  private static String footprint = "$Revision: #2 $";
}
