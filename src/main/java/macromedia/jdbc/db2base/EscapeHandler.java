/*
 * Base translator for escape clauses in SQL text. translate wraps the parsed node in the matching
 * helper, hands it to an overridable hook and stores the result for getText; for column lists it
 * also stores a generated WHERE clause for getWhereClause. Every hook here returns null, so
 * subclasses supply the actual syntax. The helpers receive whatever context setContext last
 * stored, and the results of one translate call stay until the next.
 */
package macromedia.jdbc.db2base;

import java.sql.SQLException;
import macromedia.db2util.DebugCheck;

public class EscapeHandler {
   private static String footprint = "$Revision: #1 $";
   protected Db2StatementBase owner;
   private String text = null;
   private String whereClause = null;
   protected StatementRequest settings;
   protected ErrorFactory context;

   public void reset() {
   }

   public void setSettings(StatementRequest settings) {
      this.settings = settings;
   }

   public void setContext(ErrorFactory context) {
      this.context = context;
   }

   protected void setOwner(Db2StatementBase owner) {
      this.owner = owner;
   }

   public String translateFunction(SqlTextProvider provider) {
      return null;
   }

   public String translateCall(FunctionCall call) throws SQLException {
      return null;
   }

   public String translateDateTime(DateTimeString dts) {
      return null;
   }

   public String translateLiteral(SqlTokenNode token) {
      return null;
   }

   public int getDefaultKind(int kind) {
      return 2;
   }

   /**
    * Joins each name with its optional secondary name, separated by commas: entries (ID, INT) and
    * (NAME, null) give "ID INT, NAME".
    */
   public String joinColumnList(ColumnList cl) {
      boolean isFirst = true;
      StringBuffer text = new StringBuffer("");

      while(cl.nextName()) {
         String name = cl.getName();
         String type = cl.getSecondaryName();
         if (isFirst) {
            isFirst = false;
         } else {
            text.append(", ");
         }

         text.append(name);
         if (type != null) {
            text.append(" ");
            text.append(type);
         }
      }

      return text.toString();
   }

   /**
    * Hook that lets a subclass extend each WHERE entry according to its entry type; does nothing
    * here.
    */
   public void appendExtra(StringBuffer text, int extra) {
   }

   /**
    * Joins each entry value with " ) AND ", counting one open parenthesis per join, then inserts
    * the matching " (" markers at offset 6. With no user clause and entries A, B, C, "WHERE A )
    * AND B ) AND C" becomes "WHERE  ( (A ) AND B ) AND C". With a user clause the first entry is
    * joined too, and offset 6 assumes that clause begins with a six-character prefix such as
    * "WHERE ".
    */
   private final String buildWhereClause(ColumnList cl, String userWhereClause) {
      boolean isFirst = true;
      int parens = 0;
      StringBuffer newClause;
      if (userWhereClause == null) {
         newClause = new StringBuffer("WHERE ");
         isFirst = true;
      } else {
         newClause = new StringBuffer(userWhereClause);
         isFirst = false;
      }

      while(cl.nextEntry()) {
         StringBuffer exp = new StringBuffer(cl.getValue());
         this.appendExtra(exp, cl.getEntryType());
         if (isFirst) {
            isFirst = false;
         } else {
            newClause.append(" ) AND ");
            ++parens;
         }

         newClause.append(exp.toString());
      }

      // opening parentheses go right after the leading "WHERE "
      while(parens != 0) {
         newClause.insert(6, " (");
         --parens;
      }

      return newClause.toString();
   }

   public final void translate(SqlNode tok, String whereClause) throws SQLException {
      // Three type codes go to translateDateTime, one to translateCall, one to joinColumnList plus
      // buildWhereClause, two to translateFunction and one to translateLiteral. Only the
      // column-list case sets whereClause; an unknown type only reaches DebugCheck and leaves text
      // and whereClause from the previous call.
      int type = tok.type;
      if (type != 8193 && type != 8194 && type != 8196) {
         if (type == 8200) {
            FunctionCall call = new FunctionCall(tok, this.context);
            this.text = this.translateCall(call);
            this.whereClause = null;
         } else if (type == 8208) {
            ColumnList cl = new ColumnList(tok, this.context);
            this.text = this.joinColumnList(cl);
            this.whereClause = this.buildWhereClause(cl, whereClause);
         } else if (type != 8209 && type != 8210) {
            if (type == 8212) {
               SqlTokenNode ltoken = new SqlTokenNode(tok, this.context);
               this.text = this.translateLiteral(ltoken);
               this.whereClause = null;
            } else {
               DebugCheck.check("Unknown escape type.", false);
            }
         } else {
            SqlTextProvider scalarFunc = new SqlTextProvider(tok, this.context);
            this.text = this.translateFunction(scalarFunc);
            this.whereClause = null;
         }
      } else {
         DateTimeString val = new DateTimeString(tok, this.context);
         this.text = this.translateDateTime(val);
         this.whereClause = null;
      }

   }

   public final String getText() {
      return this.text;
   }

   public final String getWhereClause() {
      return this.whereClause;
   }

   public boolean isRewriteNeeded() {
      return false;
   }
}
