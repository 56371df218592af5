/*
 * Token wrapper that adds nothing to SqlTokenBase; EscapeHandler builds one for literal escapes.
 */
package macromedia.jdbc.db2base;

public class SqlTokenNode extends SqlTokenBase {
   private static String footprint = "$Revision: #1 $";

   public SqlTokenNode(SqlNode token, ErrorFactory context) {
      super(token, context);
   }
}
