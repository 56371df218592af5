/*
 * Holds four public column values for one row, read by ResultRowAccessor.
 */
package macromedia.jdbc.informixbase;

public class ResultRow
{
	private static String footprint = "$Revision: #1 $";

   public String colA;
   public Integer colB;
   public String colC;
   public String colD;
}
