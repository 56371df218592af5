/*
 * Reads the parts of an escape token list starting at head. head is never assigned in this class,
 * so unless a subclass's init sets it, both readers see an empty list.
 */
package macromedia.jdbc.db2base;

import java.sql.SQLException;

class SqlTokenBuilder extends SqlTokenBase {
   private static String footprint = "$Revision: #1 $";
   SqlNode head;

   public SqlTokenBuilder(SqlNode token, ErrorFactory context) {
      super(token, context);
      // init runs from the constructor after super, so an override runs before the subclass's own
      // field initializers.
      this.init();
   }

   /**
    * Returns the text of the n-th node of type 1024, counting from 1; n of 0 or less, or past the
    * count, gives null. Text that cannot be read is appended as the string "null".
    */
   public final StringBuffer getNthValue(int n) {
      SqlNode tok = this.head;
      int count = 0;

      while(tok != null) {
         if (tok.type == 1024) {
            ++count;
            if (count == n) {
               return (new StringBuffer()).append(this.getTokenText(tok));
            }
         }

         tok = tok.next();
      }

      return null;
   }

   /**
    * Concatenates the text of type-1024 nodes and writes ", " for each type-1019 node, skipping
    * every other node type.
    */
   public final String buildString() {
      StringBuffer b = new StringBuffer();

      for(SqlNode tok = this.head; tok != null; tok = tok.next()) {
         if (tok.type == 1024) {
            b.append(this.getTokenText(tok));
         } else if (tok.type == 1019) {
            b.append(", ");
         }
      }

      return new String(b);
   }

   void init() {
   }

   private final String getTokenText(SqlNode tok) {
      try {
         return this.tokenState.getText(tok, false, super.context);
      } catch (SQLException e) {
         return null;
      }
   }
}
