/*
 * Stores ResultRow objects in an ObjectList. ResultRowAccessor reads the row at index currentRow -
 * 1 and takes size() as its row count.
 */
package macromedia.jdbc.informixbase;

public class RowList
{
	private static String footprint = "$Revision: #1 $";

   macromedia.informixutil.ObjectList rows = new macromedia.informixutil.ObjectList();

   public void addRow(ResultRow row)
   {
     rows.add(row);
   }
   public ResultRow getRow(int rowNum)
   {
     return (ResultRow)rows.get(rowNum);
   }
   public int size()
   {
     return rows.size(); 
   }

}
