package macromedia.jdbc.sybasebase;

import macromedia.sybaseutil.ObjectList;

/**
 * Stores the result rows of metadata information (such as a list of columns)
 * for the internal JDBC driver implementation.
 */
public class MetaRowList
{
    private static String footprint = "$Revision: #1 $";       

    /*
     *  Metadata rows.
     */
    ObjectList rows = new ObjectList();      
    
    
    /**
     * Appends the given row to the row list.
     */
    public void addRow(
        TypeInfoRow  row)
    {
        rows.add(row);
    }

    
    /**
     * Returns the specific row.  Top index is zero.
     */
    public TypeInfoRow getRow(
        int index)
    {   
        // Index is zero based, while cursor positions count from 1.
        return (TypeInfoRow)rows.get(index);
    }
   
    
    /**
     * Returns the number of rows in this list.
     */
    public int getRowCount()
    {
        return rows.size();
    }
}
