/*
 * Common base for the escape-token helpers: it holds the parsed SqlNode, the error factory used
 * when reading its text, and a fresh EscapeState per instance.
 */
package macromedia.jdbc.db2base;

public class SqlTokenBase {
   private static String footprint = "$Revision: #1 $";
   ErrorFactory context;
   EscapeState tokenState;
   SqlNode token;

   public SqlTokenBase(SqlNode token, ErrorFactory context) {
      this.token = token;
      this.context = context;
      this.tokenState = new EscapeState();
   }

   public final int getTokenType() {
      return this.token.type;
   }
}
