package macromedia.informixutil;

/**
 * Escapes a name for the text of an SQL statement: inside delimiters each delimiter character of
 * the name is doubled.
 */
public class NameEscaper {
   private static String footprint = "$Revision: #1 $";

   /**
    * kind 2: the name goes between double quotes (a delimited identifier); any other kind: between
    * single quotes (a string literal).
    */
   public static String escape(String name, int kind) {
      char delimiter = (kind == 2) ? '"' : '\'';
      // A null name is returned as null. A name without the delimiter is returned as the same
      // object.
      if (name == null || name.indexOf(delimiter) < 0)
         return name;
      // Only the delimiter is doubled, and no surrounding delimiters are added. For example,
      // O'Brien becomes O''Brien for any kind but 2.
      StringBuffer escaped = new StringBuffer(name.length() + 2);
      for (int i = 0; i < name.length(); i++) {
         char c = name.charAt(i);
         escaped.append(c);
         if (c == delimiter)
            escaped.append(c);
      }
      return escaped.toString();
   }
}
