/*
 * Keeps ColumnDescriptor rows in an ObjectList in insertion order; getRow takes a zero-based index
 * and getRowCount gives the current size.
 */
package macromedia.jdbc.db2base;

import macromedia.db2util.ObjectList;

public class ColumnTable
{
    private static String footprint = "$Revision: #1 $";

    ObjectList rows;

    public ColumnTable()
    {
        rows = new ObjectList();
    }
    
    public void addRow(ColumnDescriptor desc)
    {
        rows.add(desc);
    }
    
    public ColumnDescriptor getRow(int i)
    {
        return (ColumnDescriptor)rows.get(i);
    }
    
    public int getRowCount()
    {
        return rows.size();
    }
}
