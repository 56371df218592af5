/*
 * Declares a class with no behavior, holding only a private revision footprint string.
 */
package macromedia.oracleutil;

public class ResourceAnchor 
{
  private static String footprint = "$Revision: #1 $";
}
