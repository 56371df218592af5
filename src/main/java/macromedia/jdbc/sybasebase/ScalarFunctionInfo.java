/*
 * Describes a scalar function within an escape node. It holds a static table of function names
 * with a case-insensitive lookup, plus accessors that read precision and type name from fixed
 * child positions in the node tree inherited from FunctionArgs.
 */
package macromedia.jdbc.sybasebase;

public class ScalarFunctionInfo extends FunctionArgs
{
   private static String footprint = "$Revision: #1 $";

   /**
    * indexOfFunction returns positions in this array, so reordering or inserting names changes the
    * numbers callers receive.
    */
   protected static String[] functionNames =
   {
      "ABS", "ACOS", "ASCII", "ASIN", "ATAN", "ATAN2", "BIT_LENGTH", "CEILING", "CHAR",
      "CHAR_LENGTH", "CHARACTER_LENGTH", "CONCAT", "CONVERT", "COS", "COT", "CURDATE",
      "CURRENT_DATE", "CURRENT_TIME", "CURRENT_TIMESTAMP", "CURTIME", "DATABASE", "DAYNAME",
      "DAYOFMONTH", "DAYOFWEEK", "DAYOFYEAR", "DEGREES", "DIFFERENCE", "EXP", "EXTRACT",
      "FLOOR", "HOUR", "IFNULL", "INSERT", "LCASE", "LEFT", "LENGTH", "LOCATE", "LOG", "LOG10", 
      "LTRIM", "MINUTE", "MOD", "MONTH", "MONTHNAME", "NOW", "OCTET_LENGTH", "PI", "POSITION",
      "POWER", "QUARTER", "RADIANS", "RAND", "REPEAT", "REPLACE", "RIGHT", "ROUND", "RTRIM",
      "SECOND", "SIGN", "SIN", "SOUNDEX", "SPACE", "SQRT", "SUBSTRING", "TAN", "TIMESTAMPADD",
      "TIMESTAMPDIFF", "TRUNCATE", "UCASE", "USER", "WEEK", "YEAR", "ATANH", "COSH", "SINH", "TANH"
   };

   
   public ScalarFunctionInfo(EscapeNode container, ErrorFactory factory)
   {
      super(container, factory);
   }


   /**
    * Scans linearly and returns the first matching index, or -1 when the name is absent; "abs"
    * gives 0.
    */
   protected static int indexOfFunction(String fName)
   {
      int funcNum	= -1;
      int i;

      for (i = 0; i < functionNames.length; i++)
      {
         if (fName.equalsIgnoreCase(functionNames[i]))
         {
            funcNum	= i;
            break;
         }
      }

      return funcNum;
   }


   /**
    * Reads the third sibling of node's first child, the same node getTypeName reads.
    */
   public final int getPrecision()
   {
      return node.child().next().next().precision;
   }


   public final String getTypeName()
   {
      return node.child().next().next().typeName;
   }


   public final String getQualifiedName()
   {
      // Joins the type name and the argument text: type name X with text a gives "X(a)".
      return getTypeName() + "(" + toText() + ")";
   }


   /**
    * Sets firstNode to the first child of the fourth sibling under node, stepping one level at a
    * time.
    */
   final void init()
   {
      firstNode	= node.child();
      firstNode	= firstNode.next();
      firstNode	= firstNode.next();
      firstNode	= firstNode.next();
      firstNode	= firstNode.child();
   }
}
