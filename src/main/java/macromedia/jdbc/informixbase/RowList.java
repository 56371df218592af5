package macromedia.jdbc.informixbase;

public class RowList
{
	private static String footprint = "$Revision: #1 $";

   macromedia.informixutil.ItemList rows = new macromedia.informixutil.ItemList();

   public void addRow(ResultRow row)
   {
     rows.addItem(row);
   }
   /**
    * rowNum is 0-based, and ResultRowAccessor converts its 1-based current row before calling
    * this.
    */
   public ResultRow getRow(int rowNum)
   {
     return (ResultRow)rows.getItem(rowNum);
   }
   public int size()
   {
     return rows.size(); 
   }

}
